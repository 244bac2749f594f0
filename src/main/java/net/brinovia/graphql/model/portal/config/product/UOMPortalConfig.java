/*
 * Exposes units of measure from the static eclUOMList to GraphQL. Each construction calls loadUOMs
 * on that shared list before the getters read it; UOMs can be listed in full, fetched by position
 * or fetched by name, with null returned when the argument is missing or nothing is found.
 */
package net.brinovia.graphql.model.portal.config.product;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclUOM;
import net.brinovia.eclUOMList;
import net.brinovia.graphql.model.portal.product.UOM;
import net.brinovia.graphql.model.portal.shared.Status;

public class UOMPortalConfig {
    
    public UOMPortalConfig() {
        eclUOMList.loadUOMs();
    }
    
    public String getSaveDir() {
        return(eclUOMList.getSaveDir());
    }
    
    public String getUOMFileName() {
        return(eclUOMList.getUOMFileName());
    }
    
    public Status getStatus() {
        return(new Status(eclUOMList.getStatus()));
    }
    
    /**
     * A count of zero gives an empty list, not null.
     */
    public List<UOM> getUOMs() {
        int count = eclUOMList.getUOMCount();
        List<UOM> rValue = new ArrayList<>();
        
        for(int i=0;i<count;++i) {
            rValue.add(new UOM(eclUOMList.getUOM(i)));
        }
        
        return(rValue);
    }
    
    public UOM getUOMAt(DataFetchingEnvironment env) {
        
        Integer index = env.getArgument("index");
        if(index == null) {
            return(null);
        }
        
        // The index goes to the int overload of getUOM, while getUOMByName uses the String one.
        eclUOM uom = eclUOMList.getUOM(index.intValue());
        if(uom == null) {
            return(null);
        }
        
        return(new UOM(uom));
    }
    
    public UOM getUOMByName(DataFetchingEnvironment env) {
        
        String name = env.getArgument("name");
        if(name == null) {
            return(null);
        }
        
        eclUOM uom = eclUOMList.getUOM(name);
        if(uom == null) {
            return(null);
        }
        
        return(new UOM(uom));
    }
    
}
