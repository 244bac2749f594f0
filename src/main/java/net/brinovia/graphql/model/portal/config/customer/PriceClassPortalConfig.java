/*
 * Exposes the price classes held in the static eclPriceClassList to GraphQL. Every construction
 * calls loadPriceClasses on that shared list, and all getters read it afterwards, so they see the
 * state left by the latest load from any instance. List getters wrap each entry by position;
 * lookup getters read one GraphQL argument and return a PriceClass or null.
 */
package net.brinovia.graphql.model.portal.config.customer;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclPriceClass;
import net.brinovia.eclPriceClassList;
import net.brinovia.graphql.model.portal.product.PriceClass;
import net.brinovia.graphql.model.portal.shared.Status;

public class PriceClassPortalConfig {
    
    public PriceClassPortalConfig() {
        eclPriceClassList.loadPriceClasses();
    }
    
    public Status getStatus() {
        return(new Status(eclPriceClassList.getStatus()));
    }
    
    public List<PriceClass> getPriceClasses() {
        int count = eclPriceClassList.getPriceClassCount();
        List<PriceClass> rValue = new ArrayList<>();
        
        for(int i=0;i<count;++i) {
            rValue.add(new PriceClass(eclPriceClassList.getPriceClass(i)));
        }
        
        return(rValue);
    }

    /**
     * Yields null when the name argument is missing or no price class has that name.
     */
    public PriceClass getPriceClasseByName(DataFetchingEnvironment env) {

        String name = env.getArgument("name");
        if (name == null) {
            return (null);
        }

        eclPriceClass pClass = eclPriceClassList.getPriceClassByName(name);
        if (pClass == null) {
            return (null);
        }

        return(new PriceClass(pClass));
    }

    /**
     * The value argument goes to getPriceClass, the same call the list getters make with each
     * position.
     */
    public PriceClass getPriceClasseByValue(DataFetchingEnvironment env) {

        Integer value = env.getArgument("value");
        if (value == null) {
            return (null);
        }

        eclPriceClass pClass = eclPriceClassList.getPriceClass(value);
        if (pClass == null) {
            return (null);
        }

        return(new PriceClass(pClass));
    }
    
    /**
     * Produces the same list as getPriceClasses.
     */
    public List<PriceClass> getPriceClasseAt() {
        int count = eclPriceClassList.getPriceClassCount();
        List<PriceClass> rValue = new ArrayList<>();
        
        for(int i=0;i<count;++i) {
            rValue.add(new PriceClass(eclPriceClassList.getPriceClass(i)));
        }
        
        return(rValue);
    }
    
}
