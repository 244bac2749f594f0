/*
 * Exposes an eclWebPage, with an optional user, to GraphQL. Most getters read straight through to
 * the page on each call. The others take a query argument, guard a missing SEO record, turn the
 * indexed web elements into a list, or choose the user-aware active check.
 */
package net.brinovia.graphql.model.portal.cms;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclUser;
import net.brinovia.eclWebPage;

public class WebPage {
	private eclWebPage webPage;
	/**
	 * May be null; it only decides which isActive check getIsActive uses.
	 */
	private eclUser user;

    public WebPage(eclUser user, eclWebPage webPage) {
    	this.webPage = webPage;
    	this.user = user;
    }
    
    public String getAccessList() {
    	return webPage.getAccessList();
    }
    
    public String getActiveElements() {
    	return webPage.getActiveElements();	
    }
    
    public String getBanner() {
    	return webPage.getBanner();
    }
    
    public String getCanonicalOverride() {
    	return webPage.getCanonicalOverride();
    }
    
    public String getContent() {
    	return webPage.getContent();	
    }
    
    public String getDescription() {
    	return webPage.getDescription();
    }
    
    public String getIframeHeight() {
    	return webPage.getIframeHeight();
    }
    
    public String getIframeMobileHeight() {
    	return webPage.getIframeMobileHeight();	
    }
    
    public String getImage() {
    	return webPage.getImage();
    }
    
    public String getInactiveElements() {
    	return webPage.getInactiveElements();
    }
    
    public String getIndexId() {
    	return webPage.getIndexID();	
    }
    
    public String getInternalComment() {
    	return webPage.getInternalComment();
    }
    
    public String getLowerBanner() {
    	return webPage.getLowerBanner();
    }
    
    public String getName() {
    	return webPage.getName();
    }
    
    public String getPageGroup() {
    	return webPage.getPageGroup();
    }
    
    public String getPageId() {
    	return webPage.getPageID();	
    }
    
    public String getPageParameterByKey(DataFetchingEnvironment env) {
    	// Reads the parameter named by the key argument; an omitted key arrives as null.
    	String name = env.getArgument("key");
    	return webPage.getPageParameter(name);	
    }
    
    public String getPageParameters() {
    	return webPage.getPageParameters();
    }
    
    public String getPageToken() {
    	return webPage.getPageToken();
    }
    
    public String getParentPageId() {
    	return webPage.getParentPageID();
    }

    public SEO getSEO() {
    	// A missing SEO record yields null rather than a wrapper around null.
    	if (webPage.getSEO() == null) {
    		return null;
    	}
    	return new SEO(webPage.getSEO());
    }

    public List<WebElement> getWebElements() {
    	// Copies elements by index from 0 to count minus one. A count of 0 gives an empty list,
    	// never null, and each call builds new wrappers.
    	int count = webPage.getWebElementCount();
		List<WebElement> rValue = new ArrayList<WebElement>();
		for(int i = 0; i < count; i++){
		  rValue.add(new WebElement(webPage.getWebElement(i)));
		}
		return rValue;
    }

    public Boolean getIsActive() {
    	// Without a user, the plain isActive check is used; otherwise the user-specific
    	// isActive(user). Page.getCurrentPage always passes its own user field.
    	if (user == null) {
    		return webPage.isActive();
    	}
    	return webPage.isActive(user);	
    }
    
    public Boolean getIsIframeInclude() {
    	return webPage.isIframeInclude();
    }
    
    public Boolean getIsIframeScroll() {
    	return webPage.isIframeScroll();	
    }
    
    public Boolean getIsLoginRequired() {
    	return webPage.isLoginRequired();	
    }
    
    public Boolean getIsSecurePage() {
    	return webPage.isSecurePage();
    }
}
