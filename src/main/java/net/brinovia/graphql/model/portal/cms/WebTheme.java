/*
 * Wraps one eclWebTheme as a GraphQL object, exposing its identity fields, its active flag and its
 * web elements by list, index or name. Each call builds new wrappers from the theme's
 * count-and-index or name lookups.
 */
package net.brinovia.graphql.model.portal.cms;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclWebElement;
import net.brinovia.eclWebTheme;

public class WebTheme
{
	private eclWebTheme theme;
	
	public WebTheme(eclWebTheme theme)
	{
		this.theme = theme;
	}
	
	public String getFolder()
	{
		return theme.getFolder();
	}
	
	public String getName()
	{
		return theme.getName();
	}
	
	public String getThemeId()
	{
		return theme.getThemeID();
	}
	
	public String getType()
	{
		return theme.getType();
	}
	
	/**
	 * Gives an empty list when the theme reports zero elements.
	 */
	public List<WebElement> getWebElements()
	{
		int count = theme.getWebElementCount();
		List<WebElement> rValue = new ArrayList<WebElement>();
		for(int i=0; i < count; i++)
		{
			rValue.add(new WebElement(theme.getWebElement(i)));
		}
		return rValue;
	}
	
	public WebElement getWebElementAt(final DataFetchingEnvironment env)
	{
		Integer index = env.getArgument("index");
		if(index == null)
		{
			return null;
		}
		
		eclWebElement element = theme.getWebElement(index);
		if(element == null)
		{
			return null;
		}
		
		return new WebElement(element);
	}
	
	/**
	 * A null name returns null before any lookup is made.
	 */
	public WebElement getWebElementByName(final DataFetchingEnvironment env)
	{
		String name = env.getArgument("name");
		if(name == null)
		{
			return null;
		}
		
		eclWebElement element = theme.getWebElement(name);
		if(element == null)
		{
			return null;
		}
		
		return new WebElement(element);
	}
	
	public Boolean getIsActive()
	{
		return theme.isActive();
	}
	
	/**
	 * The argument is passed to the theme as read, even when it is absent.
	 */
	public Boolean getIsWebElement(final DataFetchingEnvironment env)
	{
		String element = env.getArgument("elementName");
		return theme.isWebElement(element);
	}
}
