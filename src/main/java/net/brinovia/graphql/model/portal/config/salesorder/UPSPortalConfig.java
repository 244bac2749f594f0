/*
 * Exposes the settings of one wrapped eclUPS object, including parcel and freight service details,
 * through getters that read the wrapped object at call time. The status is wrapped in a new Status
 * on every call, and the save directory is read from a static field shared by all instances
 * instead of the wrapped object.
 */
package net.brinovia.graphql.model.portal.config.salesorder;

import net.brinovia.EclUPSBean;
import net.brinovia.eclUPS;
import net.brinovia.graphql.model.portal.shared.Status;

public class UPSPortalConfig {
    /**
     * Set once in the constructor; every getter except getSaveDir reads it.
     */
    private eclUPS ups;

    public UPSPortalConfig(final eclUPS ups) {
        this.ups = ups;
    }

    public String getAccessLicenseNumber() {
        return ups.getAccessLicenseNumber();
    }

    public String getCODFundsCode() {
        return ups.getCODFundsCode();
    }

    public String getCurrencyCode() {
        return ups.getCurrencyCode();
    }

    public String getDimensionUnits() {
        return ups.getDimensionUnits();
    }

    /**
     * The four freight getters read freight-service values separately from the parcel service URL
     * and credentials.
     */
    public String getFreightApiKey() {
        return ups.getFreightApiKey();
    }

    public String getFreightServiceAccountNumber() {
        return ups.getFreightServiceAccountNumber();
    }

    public String getFreightServiceURL() {
        return ups.getFreightServiceURL();
    }

    public String getFreightServiceUsername() {
        return ups.getFreightServiceUsername();
    }

    public String getPassword() {
        return ups.getPassword();
    }

    public String getPickupCode() {
        return ups.getPickupCode();
    }

    public String getPkgType() {
        return ups.getPkgType();
    }

    public String getPostalCode() {
        return ups.getPostalCode();
    }

    /**
     * Static read, so the value is the same for every instance whatever object it wraps.
     */
    public String getSaveDir() {
        return EclUPSBean.saveDir;
    }

    public String getServiceURL() {
        return ups.getServiceURL();
    }

    public String getShipperNumber() {
        return ups.getShipperNumber();
    }

    public String getStateCode() {
        return ups.getStateCode();
    }

    public Status getStatus() {
        return new Status(ups.getStatus());
    }

    /**
     * Exposes the wrapped getUserID value under the bean property userId.
     */
    public String getUserId() {
        return ups.getUserID();
    }

    public String getWeightUnits() {
        return ups.getWeightUnits();
    }

    public Boolean getIsInsurance() {
        return ups.isInsurance();
    }

    public Boolean getIsNegotiatedRates() {
        return ups.isNegotiatedRates();
    }

    public Boolean getIsResidential() {
        return ups.isResidential();
    }

    public Boolean getIsTrace() {
        return ups.isTrace();
    }
}
