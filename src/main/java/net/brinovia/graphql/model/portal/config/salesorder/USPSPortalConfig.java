/*
 * Exposes a wrapped eclUSPS object through pass-through getters, with the status wrapped in a new
 * Status per call and the save directory read from a static field shared by all instances.
 */
package net.brinovia.graphql.model.portal.config.salesorder;

import net.brinovia.EclUSPSBean;
import net.brinovia.eclUSPS;
import net.brinovia.graphql.model.portal.shared.Status;

public class USPSPortalConfig {
    /**
     * Set once in the constructor and read by every getter except getSaveDir.
     */
    private eclUSPS usps;
    public USPSPortalConfig(final eclUSPS usps) {
        this.usps = usps;
    }

    public String getAddressValidation() {
        return usps.getAddressValidation();
    }

    public String getContainer() {
        return usps.getContainer();
    }

    public String getCountryCode() {
        return usps.getCountryCode();
    }

    public String getCurrencyCode() {
        return usps.getCurrencyCode();
    }

    /**
     * Exposes getPackageID under the bean property packageId; getUserId below does the same for
     * getUserID.
     */
    public String getPackageId() {
        return usps.getPackageID();
    }

    public String getPassword() {
        return usps.getPassword();
    }

    /**
     * Static read: every instance returns the same directory.
     */
    public String getSaveDir() {
        return EclUSPSBean.saveDir;
    }

    public String getServiceURL() {
        return usps.getServiceURL();
    }

    public String getSize() {
        return usps.getSize();
    }

    public String getUserId() {
        return usps.getUserID();
    }

    public String getZipOrigination() {
        return usps.getZipOrigination();
    }

    public Status getStatus() {
        return new Status(usps.getStatus());
    }

    public Boolean getIsInsurance() {
        return usps.isAddressValidation();
    }

    public Boolean getIsTrace() {
        return usps.isTrace();
    }
}
