/*
 * Wraps the customer list fetched through a new eclUser as SPRESTEntity objects for GraphQL; the
 * constructor stores the list once and getEntities builds fresh wrappers from it on every call.
 */
package net.brinovia.graphql.model.portal.config.customer;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclUser;
import net.brinovia.graphql.model.sprest.SPRESTEntity;
import net.brinovia.sprest.vo.Entities;

public class CustomerPortalConfig {
    
    private List<Entities> customers;
    
    public CustomerPortalConfig() {
        eclUser siteUser = new eclUser();
        siteUser.loadCustomerList();
        
        customers = siteUser.getCustomerList();
        // Null becomes an empty list, so getEntities returns an empty result instead of failing on
        // size().
        if(customers == null) {
            customers = new ArrayList<>();
        }
    }
    
    public List<SPRESTEntity> getEntities() {
        int count = customers.size();
        List<SPRESTEntity> rValue = new ArrayList<>();
        
        for(int i=0;i<count;++i) {
            rValue.add(new SPRESTEntity(customers.get(i)));
        }
        
        return(rValue);
    }
    
}
