/*
 * Exposes one eclWebTemplate and the optional eclUser it was built for as a GraphQL object. Plain
 * getters pass template values straight through. List getters walk the template's count-and-index
 * accessors and wrap each item in WebPage, WebTheme, WebElement, WebPageGroup or BreadCrumbItem.
 * Resolvers that take a DataFetchingEnvironment first read named arguments, and whether the user
 * is null decides how pages are filtered and how an index argument is counted. The product
 * resolvers can reload lists held on the template, so what they return depends on earlier loads
 * against the same template object.
 */
package net.brinovia.graphql.model.portal.cms;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.BreadCrumbItem;
import net.brinovia.eclUser;
import net.brinovia.eclWebElement;
import net.brinovia.eclWebPage;
import net.brinovia.eclWebPageGroup;
import net.brinovia.eclWebTemplate;
import net.brinovia.eclWebTheme;
import net.brinovia.graphql.model.portal.product.MassProduct;

public class WebTemplate
{
	private eclWebTemplate template;
	/**
	 * May be null; every user-aware method checks it and then takes a path that does not call
	 * isActive(user).
	 */
	private eclUser user;
	
	public WebTemplate(eclUser user, eclWebTemplate template)
	{
		this.user = user;
		this.template = template;
	}

	public String getAccountShipTo()
	{
		return template.getAccountShipTo();
	}
	
	public String getBreadCrumb()
	{
		return template.getBreadCrumb();
	}
	
	/**
	 * Builds a new list on each call from positions 0 to count-1, so a zero count gives an empty
	 * list, not null.
	 */
	public List<BreadCrumbItem> getBreadCrumbItems()
	{
		int count = template.getBreadCrumbItemCount();
		List<BreadCrumbItem> rValue = new ArrayList<BreadCrumbItem>();
		for(int i=0; i < count; i++)
		{
			rValue.add(new BreadCrumbItem(template.getBreadCrumbItem(i)));
		}
		return rValue;
	}
	
	public String getContentFolder()
	{
		return template.getContentFolder();
	}
	
	/**
	 * A new wrapper is made on each call, and the same user is passed on to it; a null current
	 * page gives null.
	 */
	public WebPage getCurrentPage()
	{
		if(template.getCurrentPage() == null)
		{
			return null;
		}
		
		return new WebPage(user, template.getCurrentPage());
	}
	
	public WebTheme getCurrentTemplate()
	{
		if(template.getCurrentTheme() == null)
		{
			return null;
		}
		
		return new WebTheme(template.getCurrentTheme());
	}
	
	public String getDrillId()
	{
		return template.getDrillID();
	}
	
	public String getDrillSet()
	{
		return template.getDrillSet();
	}
	
	public String getDrillTop()
	{
		return template.getDrillTop();
	}
	
	public String getLanguage()
	{
		return template.getLanguage();
	}
	
	public String getPageImage()
	{
		return template.getPageImage();
	}
	
	public String getFeatureSearch()
	{
		return template.getFeatureSearch();
	}
	
	/**
	 * A non-null searchKey reloads the feature list on the template before it is read. A missing
	 * maxItem, or one of zero or below, becomes 12, so maxItem -3 loads 12 items. Without
	 * searchKey nothing is loaded, and the method returns whatever list an earlier load left on
	 * the template, or null.
	 */
	public MassProduct getFeatureProducts(final DataFetchingEnvironment env)
	{
		String searchKey = env.getArgument("searchKey");
		Integer maxItem = env.getArgument("maxItem");
		
		if(searchKey != null)
		{
			if(maxItem == null)
			{
				maxItem = 12;
			}
			else
			{
				if(maxItem <= 0)
				{
					maxItem = 12;
				}
			}
			template.loadFeatureProducts(user, searchKey, maxItem);
		}
		if(template.getFeatureProducts() == null)
		{
			return null;
		}
		
		return new MassProduct(template.getFeatureProducts());
	}
	
	public String getSpecialsSearch()
	{
		return template.getSpecialsSearch();
	}
	
	/**
	 * Same flow as getFeatureProducts, but it loads and reads the specials list.
	 */
	public MassProduct getSpecialProducts(final DataFetchingEnvironment env)
	{
		String searchKey = env.getArgument("searchKey");
		Integer maxItem = env.getArgument("maxItem");
		
		if(searchKey != null)
		{
			if(maxItem == null)
			{
				maxItem = 12;
			}
			else
			{
				if(maxItem <= 0)
				{
					maxItem = 12;
				}
			}
			template.loadSpecialsProducts(user, searchKey, maxItem);
		}
		if(template.getSpecialsProducts() == null)
		{
			return null;
		}
		
		return new MassProduct(template.getSpecialsProducts());
	}
	
	/**
	 * Loading is gated on startDate, and maxItem defaults to 12 as above. isRandom and the two
	 * include flags are passed on as given, so each may be null. The load receives a newly
	 * constructed eclUser, not the user field.
	 */
	public MassProduct getBestSellerProducts(final DataFetchingEnvironment env)
	{
		String startDate = env.getArgument("startDate");
		Integer maxItem = env.getArgument("maxItem");
		Boolean isRandom = env.getArgument("isRandom");
		Boolean includedPrice = env.getArgument("includedPrice");
		Boolean includedAvailability = env.getArgument("includedAvailability");
		
		if(startDate != null)
		{
			if(maxItem == null)
			{
				maxItem = 12;
			}
			else
			{
				if(maxItem <= 0)
				{
					maxItem = 12;
				}
			}
			template.loadBestSellerProducts(new eclUser(), startDate, maxItem, isRandom, includedPrice, includedAvailability);
		}
		if(template.getBestSellerProducts() == null)
		{
			return null;
		}
		
		return new MassProduct(template.getBestSellerProducts());
	}
	
	public String getWebPageLanguage()
	{
		return template.getWebPageLanguage();
	}
	
	/**
	 * Lists every element, with no activity check.
	 */
	public List<WebElement> getWebElements()
	{
		int count = template.getWebElementCount();
		List<WebElement> rValue = new ArrayList<WebElement>();
		for(int i=0; i < count; i++)
		{
			rValue.add(new WebElement(template.getWebElement(i)));
		}
		return rValue;
	}
	
	/**
	 * The index goes to the template unchanged; a null element from it gives null.
	 */
	public WebElement getWebElementAt(final DataFetchingEnvironment env)
	{
		Integer index = env.getArgument("index");
		if(index == null)
		{
			return null;
		}
		
		eclWebElement element = template.getWebElement(index);
		if(element == null)
		{
			return null;
		}
		
		return new WebElement(element);
	}
	
	public WebElement getWebElementByName(final DataFetchingEnvironment env)
	{
		String name = env.getArgument("name");
		
		eclWebElement element = template.getWebElement(name);
		if(element == null)
		{
			return null;
		}
		
		return new WebElement(element);
	}
	
	/**
	 * With no user, every page is returned. With a user, only pages for which isActive(user) is
	 * true are kept, and each kept page is fetched a second time by index to build its wrapper.
	 */
	public List<WebPage> getWebPages()
	{
		int count = template.getWebPageCount();
		List<WebPage> rValue = new ArrayList<WebPage>();
		
		if(user == null)
		{
			for(int i=0; i < count; i++)
			{
				rValue.add(new WebPage(user, template.getWebPage(i)));
			}
		}
		else
		{
			for(int i=0; i < count; i++)
			{
				eclWebPage page = template.getWebPage(i);
				if(page.isActive(user))
				{
					rValue.add(new WebPage(user, template.getWebPage(i)));
				}
			}
		}
		
		return rValue;
	}
	
	/**
	 * Unlike getWebPages, the no-user branch also filters, using the user-free isActive().
	 */
	public List<WebPage> getActiveWebPages()
	{
		int count = template.getWebPageCount();
		List<WebPage> rValue = new ArrayList<WebPage>();
		
		if(user == null)
		{
			for(int i=0; i < count; i++)
			{
				eclWebPage page = template.getWebPage(i);
				if(page.isActive())
				{
					rValue.add(new WebPage(user, page));
				}
			}
		}
		else
		{
			for(int i=0; i < count; i++)
			{
				eclWebPage page = template.getWebPage(i);
				if(page.isActive(user))
				{
					rValue.add(new WebPage(user, page));
				}
			}
		}
		
		return rValue;
	}
	
	/**
	 * Without a user, index is a raw position and no activity check is made. With a user, inactive
	 * pages are skipped when counting.
	 */
	public WebPage getActiveWebPageAt(final DataFetchingEnvironment env)
	{
		Integer index = env.getArgument("index");
		if(index == null)
		{
			return null;
		}
		
		if(user == null)
		{
			eclWebPage page = template.getWebPage(index);
			if(page == null)
			{
				return null;
			}
			return new WebPage(user, page);
		}
		else
		{
			int count = template.getWebPageCount();
			
			// index counts only the pages active for the user
			int indexCount = 0;
			
			for(int i=0; i < count; i++)
			{
				eclWebPage page = template.getWebPage(i);
				if(page.isActive(user))
				{
					// Example: pages A active, B inactive, C active, index 1. A is seen at
					// indexCount 0, which then becomes 1. B is skipped, and C matches, so C is
					// returned. An index past the last active page falls through to null.
					if(indexCount == index)
					{
						return new WebPage(user, page);
					}
					else
					{
						indexCount++;
					} 
				}
			}
			return null;
		}
	}
	
	/**
	 * A null user returns the page whatever its state; a user only gets it when isActive(user) is
	 * true.
	 */
	public WebPage getWebPageByPageId(final DataFetchingEnvironment env)
	{
		String name = env.getArgument("pageId");
		if(name == null)
		{
			return null;
		}
		
		eclWebPage page = template.getWebPage(name);
		if(page == null)
		{
			return null;
		}
		
		if(user == null)
		{
			return new WebPage(user, page);
		}
		
		if(page.isActive(user))
		{
			return new WebPage(user, page);
		}
		
		return null;
	}
	
	/**
	 * Both branches require the page to be active, by the user-free check when there is no user.
	 */
	public WebPage getActiveWebPageByPageId(final DataFetchingEnvironment env)
	{
		String name = env.getArgument("pageId");
		if(name == null)
		{
			return null;
		}
		
		eclWebPage page = template.getWebPage(name);
		if(page == null)
		{
			return null;
		}
		
		if(user == null)
		{
			if(page.isActive())
			{
				return new WebPage(user, page);
			}
			
		}
		else
		{
			if(page.isActive(user))
			{
				return new WebPage(user, page);
			}
		}
		
		return null;
	}
	
	public List<WebTheme> getWebThemes()
	{
		int count = template.getWebThemeCount();
		List<WebTheme> rValue = new ArrayList<WebTheme>();
		for(int i=0; i < count; i++)
		{
			rValue.add(new WebTheme(template.getWebTheme(i)));
		}
		return rValue;
	}
	
	/**
	 * Keeps only themes whose isActive() is true; this check takes no user.
	 */
	public List<WebTheme> getActiveWebThemes()
	{
		int count = template.getWebThemeCount();
		List<WebTheme> rValue = new ArrayList<WebTheme>();
		for(int i=0; i < count; i++)
		{
			eclWebTheme theme = template.getWebTheme(i);
			if(theme.isActive())
			{
				rValue.add(new WebTheme(theme));
			}
		}
		return rValue;
	}
	
	public WebTheme getWebThemeAt(final DataFetchingEnvironment env)
	{
		Integer index = env.getArgument("index");
		if(index == null)
		{
			return null;
		}
		
		eclWebTheme element = template.getWebTheme(index);
		if(element == null)
		{
			return null;
		}
		
		return new WebTheme(element);
	}
	
	/**
	 * The user only chooses the counting mode. With no user, index is a raw position with no
	 * activity check. With a user, index counts only active themes, still tested by isActive()
	 * without the user.
	 */
	public WebTheme getActiveWebThemeeAt(final DataFetchingEnvironment env)
	{
		Integer index = env.getArgument("index");
		if(index == null)
		{
			return null;
		}
		
		if(user == null)
		{
			eclWebTheme theme = template.getWebTheme(index);
			if(theme == null)
			{
				return null;
			}
			return new WebTheme(theme);
		}
		else
		{
			int count = template.getWebThemeCount();
			
			int indexCount = 0;
			
			for(int i=0; i < count; i++)
			{
				eclWebTheme theme = template.getWebTheme(i);
				if(theme.isActive())
				{
					if(indexCount == index)
					{
						return new WebTheme(theme);
					}
					else
					{
						indexCount++;
					} 
				}
			}
			return null;
		}
	}
	
	public WebTheme getWebThemeByName(final DataFetchingEnvironment env)
	{
		String name = env.getArgument("name");
		if(name == null)
		{
			return null;
		}
		
		eclWebTheme element = template.getWebTheme(name);
		if(element == null)
		{
			return null;
		}
		
		return new WebTheme(element);
	}
	
	/**
	 * Returns null both for an unknown name and for a theme that exists but is inactive.
	 */
	public WebTheme getActiveWebThemeByName(final DataFetchingEnvironment env)
	{
		String name = env.getArgument("name");
		if(name == null)
		{
			return null;
		}
		
		eclWebTheme element = template.getWebTheme(name);
		if(element == null)
		{
			return null;
		}
		
		if(element.isActive() == false)
		{
			return null;
		}
		
		return new WebTheme(element);
	}
	
	public List<WebPageGroup> getWebPageGroups()
	{
		int count = template.getWebPageGroupCount();
		List<WebPageGroup> rValue = new ArrayList<WebPageGroup>();
		for(int i=0; i < count; i++)
		{
			rValue.add(new WebPageGroup(template.getWebPageGroup(i)));
		}
		return rValue;
	}
	
	/**
	 * Group activity is tested without the user, so the result is the same for every user.
	 */
	public List<WebPageGroup> getActiveWebPageGroups()
	{
		int count = template.getWebPageGroupCount();
		List<WebPageGroup> rValue = new ArrayList<WebPageGroup>();
		for(int i=0; i < count; i++)
		{
			eclWebPageGroup group = template.getWebPageGroup(i);
			if(group.isActive())
			{
				rValue.add(new WebPageGroup(group));
			}
		}
		return rValue;
	}
	
	public WebPageGroup getWebPageGroupAt(final DataFetchingEnvironment env)
	{
		Integer index = env.getArgument("index");
		if(index == null)
		{
			return null;
		}
		
		eclWebPageGroup group = template.getWebPageGroup(index);
		if(group == null)
		{
			return null;
		}
		
		return new WebPageGroup(group);
	}
	
	/**
	 * Same counting scheme as getActiveWebThemeeAt, applied to page groups.
	 */
	public WebPageGroup getActiveWebPageGroupeAt(final DataFetchingEnvironment env)
	{
		Integer index = env.getArgument("index");
		if(index == null)
		{
			return null;
		}
		
		if(user == null)
		{
			eclWebPageGroup theme = template.getWebPageGroup(index);
			if(theme == null)
			{
				return null;
			}
			return new WebPageGroup(theme);
		}
		else
		{
			int count = template.getWebPageGroupCount();
			
			int indexCount = 0;
			
			for(int i=0; i < count; i++)
			{
				eclWebPageGroup theme = template.getWebPageGroup(i);
				if(theme.isActive())
				{
					if(indexCount == index)
					{
						return new WebPageGroup(theme);
					}
					else
					{
						indexCount++;
					} 
				}
			}
			return null;
		}
	}
	
	public WebPageGroup getWebPageGroupByName(final DataFetchingEnvironment env)
	{
		String name = env.getArgument("name");
		
		if(name == null)
		{
			return null;
		}
		
		eclWebPageGroup group = template.getWebPageGroup(name);
		if(group == null)
		{
			return null;
		}
		
		return new WebPageGroup(group);
	}
	
	public WebPageGroup getActiveWebPageGroupByName(final DataFetchingEnvironment env)
	{
		String name = env.getArgument("name");
		if(name == null)
		{
			return null;
		}
		
		eclWebPageGroup group = template.getWebPageGroup(name);
		if(group == null)
		{
			return null;
		}
		
		if(group.isActive() == false)
		{
			return null;
		}
		
		return new WebPageGroup(group);
	}
	
	/**
	 * Takes no arguments and loads nothing; it returns the list the template already holds, or
	 * null.
	 */
	public MassProduct getRecentViewProducts()
	{
		if(template.getRecentViewProducts() == null)
		{
			return null;
		}
		
		return new MassProduct(template.getRecentViewProducts());
	}
	
	public Boolean getIsBotRequest(final DataFetchingEnvironment env)
	{
		String userAgent = env.getArgument("userAgent");
		
		return template.isBotRequest(userAgent);
	}
	
	public Boolean getIsElementActive(final DataFetchingEnvironment env)
	{
		String name = env.getArgument("name");
		
		return template.isElementActive(name);
	}
	
	public Boolean getIsMaintenanceMode()
	{
		return template.isMaintenanceMode();
	}
	
	public Boolean getIsMobileDevice()
	{
		return template.isMobileDevice();
	}
	
	public Boolean getIsMobileDeviceDetermined()
	{
		return template.isMobileDeviceDetermined();
	}
	
	public Boolean getIsWebTheme(final DataFetchingEnvironment env)
	{
		String themeName = env.getArgument("themeName");
		
		return template.isWebTheme(themeName);
	}
	
	/**
	 * When indexId is given, the two-argument overload is used, with indexId passed first and
	 * pageId second.
	 */
	public Boolean getIsWebPage(final DataFetchingEnvironment env)
	{
		String pageId = env.getArgument("pageId");
		String indexId = env.getArgument("indexId");
		
		if(indexId == null)
		{
			return template.isWebPage(pageId);
		}
		else
		{
			return template.isWebPage(indexId, pageId);
		}
	}
	
	/**
	 * groupName takes priority, and groupId is read only when groupName is absent. With neither
	 * argument the answer is false.
	 */
	public Boolean getIsWebPageGroup(final DataFetchingEnvironment env)
	{
		String groupName = env.getArgument("groupName");
		if(groupName != null)
		{
			return template.isWebPageGroup(groupName);
		}
		
		String groupId = env.getArgument("groupId");
		if(groupId != null)
		{
			return template.isWebPageGroupID(groupId);
		}
		
		return false;
	}
	
	/**
	 * A new object on each call; it keeps no reference to this template, since its values come
	 * from static eclWebTemplate methods.
	 */
	public WebTemplateStyle getStyle()
	{
		return new WebTemplateStyle();
	}
}
