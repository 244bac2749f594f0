/*
 * Exposes site-wide styling and layout settings as a GraphQL object, each getter returning the
 * matching static value from eclWebTemplate. Holds no state, so every instance, including each one
 * made by WebTemplate.getStyle, reports the same values, and each value is read at call time, not
 * cached here.
 */
package net.brinovia.graphql.model.portal.cms;

import net.brinovia.eclWebTemplate;

public class WebTemplateStyle
{	
	/**
	 * Core palette: base, border, contrast, accent and background. Each value is returned exactly
	 * as eclWebTemplate reports it, with no defaulting or parsing applied here.
	 */
	public String getBaseColor()
	{
		return eclWebTemplate.getBaseColor();
	}
	
	public String getBorderColor()
	{
		return eclWebTemplate.getBorderColor();
	}
	
	public String getContrastColor()
	{
		return eclWebTemplate.getContrastColor();
	}
	
	public String getAccentColor()
	{
		return eclWebTemplate.getAccentColor();
	}
	
	public String getBgColor()
	{
		return eclWebTemplate.getBgColor();
	}
	
	public String getBgImage()
	{
		return eclWebTemplate.getBgImage();
	}
	
	/**
	 * Body text settings, including the reverse colour and the small and large size variants.
	 */
	public String getTextColor()
	{
		return eclWebTemplate.getTextColor();
	}
	
	public String getTextFont()
	{
		return eclWebTemplate.getTextFont();
	}
	
	public String getTextSize()
	{
		return eclWebTemplate.getTextSize();
	}
	
	public String getTextReverseColor()
	{
		return eclWebTemplate.getTextReverseColor();
	}
	
	public String getTextSizeSmall()
	{
		return eclWebTemplate.getTextSizeSmall();
	}
	
	public String getTextSizeLarge()
	{
		return eclWebTemplate.getTextSizeLarge();
	}
	
	/**
	 * Hover and link styling for body text, in colour, style and weight groups.
	 */
	public String getTextHoverColor()
	{
		return eclWebTemplate.getTextHoverColor();
	}
	
	public String getTextHoverStyle()
	{
		return eclWebTemplate.getTextHoverStyle();
	}
	
	public String getTextHoverWeight()
	{
		return eclWebTemplate.getTextHoverWeight();
	}
	
	public String getTextLinkColor()
	{
		return eclWebTemplate.getTextLinkColor();
	}
	
	public String getTextLinkStyle()
	{
		return eclWebTemplate.getTextLinkStyle();
	}
	
	public String getTextLinkWeight()
	{
		return eclWebTemplate.getTextLinkWeight();
	}
	
	/**
	 * Title, breadcrumb, description and category blocks each follow the same pattern of text
	 * colour, font, size, weight and background. Breadcrumbs and categories also have hover colour
	 * and style.
	 */
	public String getTitleTextColor()
	{
		return eclWebTemplate.getTitleTextColor();
	}
	
	public String getTitleTextFont()
	{
		return eclWebTemplate.getTitleTextFont();
	}
	
	public String getTitleTextSize()
	{
		return eclWebTemplate.getTitleTextSize();
	}
	
	public String getTitleTextWeight()
	{
		return eclWebTemplate.getTitleTextWeight();
	}
	
	public String getTitleBgColor()
	{
		return eclWebTemplate.getTitleBgColor();
	}
	
	public String getCrumbTextColor()
	{
		return eclWebTemplate.getCrumbTextColor();
	}
	
	public String getCrumbTextFont()
	{
		return eclWebTemplate.getCrumbTextFont();
	}
	
	public String getCrumbTextSize()
	{
		return eclWebTemplate.getCrumbTextSize();
	}
	
	public String getCrumbTextWeight()
	{
		return eclWebTemplate.getCrumbTextWeight();
	}
	
	public String getCrumbBgColor()
	{
		return eclWebTemplate.getCrumbBgColor();
	}
	
	public String getCrumbHoverColor()
	{
		return eclWebTemplate.getCrumbHoverColor();
	}
	
	public String getCrumbHoverStyle()
	{
		return eclWebTemplate.getCrumbHoverStyle();
	}
	
	public String getDescTextColor()
	{
		return eclWebTemplate.getDescTextColor();
	}
	
	public String getDescTextFont()
	{
		return eclWebTemplate.getDescTextFont();
	}
	
	public String getDescTextSize()
	{
		return eclWebTemplate.getDescTextSize();
	}
	
	public String getDescTextWeight()
	{
		return eclWebTemplate.getDescTextWeight();
	}
	
	public String getDescBgColor()
	{
		return eclWebTemplate.getDescBgColor();
	}
	
	public String getCategoryTextColor()
	{
		return eclWebTemplate.getCategoryTextColor();
	}
	
	public String getCategoryTextFont()
	{
		return eclWebTemplate.getCategoryTextFont();
	}
	
	public String getCategoryTextSize()
	{
		return eclWebTemplate.getCategoryTextSize();
	}
	
	public String getCategoryTextWeight()
	{
		return eclWebTemplate.getCategoryTextWeight();
	}
	
	public String getCategoryBgColor()
	{
		return eclWebTemplate.getCategoryBgColor();
	}
	
	public String getCategoryHoverColor()
	{
		return eclWebTemplate.getCategoryHoverColor();
	}
	
	public String getCategoryHoverStyle()
	{
		return eclWebTemplate.getCategoryHoverStyle();
	}
	
	/**
	 * Table header settings, plus a separate background for the table body.
	 */
	public String getTableHeadTextColor()
	{
		return eclWebTemplate.getTableHeadTextColor();
	}
	
	public String getTableHeadTextFont()
	{
		return eclWebTemplate.getTableHeadTextFont();
	}
	
	public String getTableHeadTextSize()
	{
		return eclWebTemplate.getTableHeadTextSize();
	}
	
	public String getTableHeadTextWeight()
	{
		return eclWebTemplate.getTableHeadTextWeight();
	}
	
	public String getTableHeadBgColor()
	{
		return eclWebTemplate.getTableHeadBgColor();
	}
	
	public String getTableBgColor()
	{
		return eclWebTemplate.getTableBgColor();
	}
	
	/**
	 * Button text, background and button bar background settings.
	 */
	public String getButtonTextColor()
	{
		return eclWebTemplate.getButtonTextColor();
	}
	
	public String getButtonTextFont()
	{
		return eclWebTemplate.getButtonTextFont();
	}
	
	public String getButtonTextSize()
	{
		return eclWebTemplate.getButtonTextSize();
	}
	
	public String getButtonTextWeight()
	{
		return eclWebTemplate.getButtonTextWeight();
	}
	
	public String getButtonBgColor()
	{
		return eclWebTemplate.getButtonBgColor();
	}
	
	public String getButtonBarBgColor()
	{
		return eclWebTemplate.getButtonBarBgColor();
	}
	
	/**
	 * Scrollbar colours: base, arrow, track, shadow and dark shadow.
	 */
	public String getScrollbarBaseColor()
	{
		return eclWebTemplate.getScrollbarBaseColor();
	}
	
	public String getScrollbarArrowColor()
	{
		return eclWebTemplate.getScrollbarArrowColor();
	}
	
	public String getScrollbarTrackColor()
	{
		return eclWebTemplate.getScrollbarTrackColor();
	}
	
	public String getScrollbarShadowColor()
	{
		return eclWebTemplate.getScrollbarShadowColor();
	}
	
	public String getScrollbarDarkshadowColor()
	{
		return eclWebTemplate.getScrollbarDarkshadowColor();
	}
	
	/**
	 * Page margins and the default page and server URL, returned as strings with no parsing or
	 * normalising here.
	 */
	public String getTopMargin()
	{
		return eclWebTemplate.getTopMargin();
	}
	
	public String getLeftMargin()
	{
		return eclWebTemplate.getLeftMargin();
	}
	
	public String getDefaultPage()
	{
		return eclWebTemplate.getDefaultPage();
	}
	
	public String getServerURL()
	{
		return eclWebTemplate.getServerURL();
	}
	
	/**
	 * Site width, stylesheet and the default title, description and keywords, followed by site
	 * alignment settings.
	 */
	public String getSiteWidth()
	{
		return eclWebTemplate.getSiteWidth();
	}
	
	public String getStyleSheet()
	{
		return eclWebTemplate.getStyleSheet();
	}
	
	public String getDefaultTitle()
	{
		return eclWebTemplate.getDefaultTitle();
	}
	
	public String getDefaultDescription()
	{
		return eclWebTemplate.getDefaultDescription();
	}
	
	public String getDefaultKeywords()
	{
		return eclWebTemplate.getDefaultKeywords();
	}
	
	public String getSiteAlign()
	{
		return eclWebTemplate.getSiteAlign();
	}
	
	public String getSiteValign()
	{
		return eclWebTemplate.getSiteValign();
	}
	
	/**
	 * Unlike the other getters, these return Boolean or Integer, so the GraphQL fields carry flags
	 * and counts, not strings.
	 */
	public Boolean getIsProductThumbGrid()
	{
		return eclWebTemplate.isProductThumbGrid();
	}
	
	public Integer getProductGridColumns()
	{
		return eclWebTemplate.getProductGridColumns();
	}
	
	public Boolean getIsCategoryThumbGrid()
	{
		return eclWebTemplate.isCategoryThumbGrid();
	}
	
	public Integer getCategoryGridColumns()
	{
		return eclWebTemplate.getCategoryGridColumns();
	}
	
	public Integer getCategoryDisplayLevels()
	{
		return eclWebTemplate.getCategoryDisplayLevels();
	}
	
	/**
	 * Site border and page editor dimensions, kept as strings like the other size settings.
	 */
	public String getSiteBorderColor()
	{
		return eclWebTemplate.getSiteBorderColor();
	}
	
	public String getSiteBorderWidth()
	{
		return eclWebTemplate.getSiteBorderWidth();
	}
	
	public String getPageEditorHeight()
	{
		return eclWebTemplate.getPageEditorHeight();
	}
	
	public String getPageEditorWidth()
	{
		return eclWebTemplate.getPageEditorWidth();
	}
	
	/**
	 * Four general-purpose values, passed through unchanged like every other getter in this class.
	 */
	public String getUserDef1()
	{
		return eclWebTemplate.getUserDef1();
	}
	
	public String getUserDef2()
	{
		return eclWebTemplate.getUserDef2();
	}
	
	public String getUserDef3()
	{
		return eclWebTemplate.getUserDef3();
	}
	
	public String getUserDef4()
	{
		return eclWebTemplate.getUserDef4();
	}
}
