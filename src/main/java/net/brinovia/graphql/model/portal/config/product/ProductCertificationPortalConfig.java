/*
 * Exposes product certification settings from the static eclProductCertificationList to GraphQL;
 * the constructor loads that shared list, and each getter reads it afterwards.
 */
package net.brinovia.graphql.model.portal.config.product;

import java.util.List;
import java.util.stream.Collectors;

import net.brinovia.eclProductCertificationList;
import net.brinovia.graphql.model.portal.product.ProductCertification;

public class ProductCertificationPortalConfig {
    
    public ProductCertificationPortalConfig() {
        eclProductCertificationList.loadProductCertifications();
    }
    
    public String getProductCertificationFileName() {
        return(eclProductCertificationList.getProductCertificationFileName());
    }
    
    public Boolean getIsMatchAllCerts() {
        return(eclProductCertificationList.isMatchAllCerts());
    }
    
    public Boolean getIsTrace() {
        return(eclProductCertificationList.isTrace());
    }
    
    public List<ProductCertification> getCertifications() {
        // Maps every entry of the loaded list to a new ProductCertification, keeping list order,
        // and collects a new list on each call.
        return(eclProductCertificationList.getProductCertificationList().stream().map(obj -> new ProductCertification(obj)).collect(Collectors.toList()));
    }
    
}
