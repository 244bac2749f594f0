/*
 * Exposes an eclWebPageGroup's comment, index ID, name, theme, type and active flag to GraphQL,
 * each read from the wrapped group on every call.
 */
package net.brinovia.graphql.model.portal.cms;

import net.brinovia.eclWebPageGroup;

public class WebPageGroup {
	private eclWebPageGroup group;

    public WebPageGroup(eclWebPageGroup group) {
    	this.group = group;
    }
  
    public String getComment() {
    	return group.getComment();
    }
    
    public String getIndexId() {
    	return group.getIndexID();	
    }
    
    public String getName() {
    	return group.getName();
    }
    
    public String getTheme() {
    	return group.getTheme();
    }
    
    public String getType() {
    	return group.getType();
    }
    
    public Boolean getIsActive() {
    	return group.isActive();
    }
}
