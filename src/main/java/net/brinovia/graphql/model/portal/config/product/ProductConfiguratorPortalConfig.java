/*
 * Exposes product configurators from the static eclProdConfigList to GraphQL. Each construction
 * calls fileLoad on that shared list, and all getters read it afterwards. Configurators can be
 * listed in full, fetched by position or fetched by a string key; the two lookups return null when
 * their argument is missing or the list finds nothing.
 */
package net.brinovia.graphql.model.portal.config.product;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclProdConfig;
import net.brinovia.eclProdConfigList;
import net.brinovia.graphql.model.portal.product.ProductConfigurator;
import net.brinovia.graphql.model.portal.shared.Status;

public class ProductConfiguratorPortalConfig {
    
    public ProductConfiguratorPortalConfig() {
        eclProdConfigList.fileLoad();
    }
    
    public List<String> getManufacturers() {
        // Returns the manufacturer list exactly as eclProdConfigList hands it over, without
        // wrapping.
        return(eclProdConfigList.getManufacturers());
    }
    
    public Status getStatus() {
        return(new Status(eclProdConfigList.getStatus()));
    }
    
    public Boolean getIsTrace() {
        return(eclProdConfigList.isTrace());
    }
    
    /**
     * Wraps entries at positions 0 to count minus 1; a zero count gives an empty list.
     */
    public List<ProductConfigurator> getConfigurators() {
        int count = eclProdConfigList.getProdConfigCount();
        List<ProductConfigurator> rValue = new ArrayList<>();
        
        for(int i=0;i<count;++i) {
            rValue.add(new ProductConfigurator(eclProdConfigList.getProdConfig(i)));
        }
        
        return(rValue);
    }
    
    public ProductConfigurator getConfiguratorAt(DataFetchingEnvironment env) {
        Integer index = env.getArgument("index");
        if(index == null) {
            return(null);
        }
        
        eclProdConfig config = eclProdConfigList.getProdConfig(index.intValue());
        if(config == null) {
            return(null);
        }
        
        return(new ProductConfigurator(config));
    }
    
    public ProductConfigurator getConfiguratorByString(DataFetchingEnvironment env) {
        String string = env.getArgument("string");
        if(string == null) {
            return(null);
        }
        
        // The string argument uses the String overload of getProdConfig, separate from the int one
        // used for lookups by position.
        eclProdConfig config = eclProdConfigList.getProdConfig(string);
        if(config == null) {
            return(null);
        }
        
        return(new ProductConfigurator(config));
    }
    
}
