/*
 * Exposes the settings of one wrapped eclFedEx object through getters, most of which return the
 * wrapped value unchanged at call time. The two code lists are copied into new lists and the
 * status is wrapped in a new Status object on each call. The save directory comes from a static
 * field shared by every instance rather than from the wrapped object.
 */
package net.brinovia.graphql.model.portal.config.salesorder;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.EclFedExBean;
import net.brinovia.eclFedEx;
import net.brinovia.graphql.model.portal.shared.Status;

public class FedExPortalConfig {
    /**
     * Set once in the constructor and read by every getter except getSaveDir.
     */
    private eclFedEx fedex;

    public FedExPortalConfig(final eclFedEx fedex) {
        this.fedex = fedex;
    }

    public String getAccessLicenseNumber() {
        return fedex.getAccessLicenseNumber();
    }

    public String getCity() {
        return fedex.getCity();
    }

    public String getCountryCode() {
        return fedex.getCountryCode();
    }

    public String getCurrencyCode() {
        return fedex.getCurrencyCode();
    }

    public String getDefaultFreightClass() {
        return fedex.getDefaultFreightClass();
    }

    public String getDimensionUnits() {
        return fedex.getDimensionUnits();
    }

    public String getMeterNumber() {
        return fedex.getMeterNumber();
    }

    public String getPassword() {
        return fedex.getPassword();
    }

    public String getPickupCode() {
        return fedex.getPickupCode();
    }

    public String getPkgType() {
        return fedex.getPkgType();
    }

    public String getPostalCode() {
        return fedex.getPostalCode();
    }

    /**
     * Copies each element into a new list, casting it to String; a non-null element of another
     * type throws ClassCastException, while null elements pass into the result unchanged;
     * getPkgTypes below works the same way.
     */
    public List<String> getPickUpCodes() {
        List<String> rValue = new ArrayList<>();
        fedex.getPickUpCodes().forEach(obj -> rValue.add((String)obj));
        return rValue;
    }

    public List<String> getPkgTypes() {
        List<String> rValue = new ArrayList<>();
        fedex.getPkgTypes().forEach(obj -> rValue.add((String)obj));
        return rValue;
    }

    /**
     * Static read, so every instance returns the same value whichever eclFedEx object it wraps.
     */
    public String getSaveDir() {
        return EclFedExBean.saveDir;
    }

    public String getServiceURL() {
        return fedex.getServiceURL();
    }

    public String getShipperNumber() {
        return fedex.getShipperNumber();
    }

    public String getStateCode() {
        return fedex.getStateCode();
    }

    public String getStreet() {
        return fedex.getStreet();
    }

    public Status getStatus() {
        return new Status(fedex.getStatus());
    }

    public String getTimezoneOffset() {
        return fedex.getTimezoneOffset();
    }

    public String getWeightUnits() {
        return fedex.getWeightUnits();
    }

    public Boolean getIsNegotiatedRates() {
        return fedex.isNegotiatedRates();
    }

    public Boolean getIsResidential() {
        return fedex.isResidential();
    }

    public Boolean getIsTrace() {
        return fedex.isTrace();
    }
}
