/*
 * Exposes an eclWebElement's layout and style values, content, page groups and active and visible
 * flags to GraphQL. Each value is read from the wrapped element on every call.
 */
package net.brinovia.graphql.model.portal.cms;

import graphql.schema.DataFetchingEnvironment;

import java.util.List;

import net.brinovia.eclSystem;
import net.brinovia.eclWebElement;

public class WebElement {
	private eclWebElement element;

	public WebElement(eclWebElement element) {
		this.element = element;
	}
	
	public String getBgColor() {
		return element.getBgColor();
	}
	
	public String getBgImage() {
		return element.getBgImage();
	}
	
	public String getColor1() {
		return element.getColor1();
	}
	
	public String getColor2() {
		return element.getColor2();
	}

	public String getColor3() {
		return element.getColor3();
	}
	
	public String getContent() {
		return element.getContent();
	}
	
	public String getElementId() {
		return element.getElementID();
	}
	
	public String getHeight() {
		return element.getHeight();
	}
	
	public String getName() {
		return element.getName();
	}
	
	public String getOverflow() {
		return element.getOverflow();
	}
	
	/**
	 * Returns the page-group string unchanged, alongside the list form below.
	 */
	public String getPageGroupStr() {
		return element.getPageGroup();
	}
	
	/**
	 * Splits the same page-group string at commas using eclSystem.splitStringToList, for fields
	 * that want a list.
	 */
	public List<String> getPageGroup() {
		return eclSystem.splitStringToList(element.getPageGroup(), ',');
	}
	
	public String getStyleClass() {
		return element.getStyleClass();
	}
	
	public String getTextColor() {
		return element.getTextColor();
	}
	
	public Integer getTextSize() {
		return element.getTextSize();
	}
	
	public String getType() {
		return element.getType();
	}
	
	public String getTextFont() {
		return element.getTextFont();
	}
	
	public String getWidth() {
		return element.getWidth();
	}
	
	public Integer getTop() {
		return element.getTop();
	}
	
	/**
	 * Top and ZIndex come back as Integer, like text size, while width and height are strings.
	 */
	public Integer getZIndex() {
		return element.getZIndex();
	}
	
	public Boolean getIsAbsolute() {
		return element.isAbsolute();
	}
	
	public Boolean getIsActive() {
		return element.isActive();
	}
	
	/**
	 * Checks whether the element is active for the group given in the pageGroup argument. If the
	 * query omits that argument, null is passed to isActive.
	 */
	public Boolean getIsPageGroupActive(DataFetchingEnvironment env) {
		String pageGroup = env.getArgument("pageGroup");
		return element.isActive(pageGroup);
	}

	public Boolean getIsVisible() {
		return element.isVisible();
	}
}
