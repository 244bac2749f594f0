/*
 * Models one shipping method. Its ID, descriptions, branch, access list and flags live in an
 * EclShipViaBean, and a separate eclFreight holds the freight detail linked by freight ID.
 * loadShipVia fills an instance from a ShipVia XML element, and createDocElement writes it back.
 * setFreight and setFreightID keep the freight ID the same in the bean and in the freight object.
 * isActive decides whether the ship via is offered by combining the display flag with an access
 * filter parsed from the stored JSON access list.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

import net.brinovia.filter.AccessFilterTree;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class eclShipVia {

    private boolean trace = false;
    
    /**
     * Every constructor assigns this before any freight ID is written, because setFreightID calls
     * methods on it.
     */
    private eclFreight freight = null;
    /**
     * Holds every persisted field; equals compares only this bean, so the freight object and the
     * trace flag play no part in equality.
     */
    private EclShipViaBean configBean = new EclShipViaBean();
    
    public void debug() {
        System.out.println("eclShipVia data:");
        configBean.debug();
        freight.debug();  
    }
    
    public eclShipVia() {
        init();
        setFreight(new eclFreight());
    }
    
    public eclShipVia(String ID, String des) {
        this(ID, des, true, new eclFreight());
    }

    /**
     * Sets each field directly instead of calling init: the web description starts as the ID,
     * branch and access list start empty, and setFreight runs last so the freight's ID is copied
     * into the bean.
     */
    public eclShipVia(String ID, String des, boolean disp, eclFreight frt) {
        setShipViaID(ID);
        setShipViaDescription(des);
        setShipViaWebDescription(this.getShipViaID());
        setShipBranchID("");
        setAccessList("");
        setDisplayShipVia(disp);
        setShipAccountReqd(false);
        setFreight(frt);
    }
    
    /**
     * The bean comes from EclShipViaBean's copy constructor and the freight from ref's copy();
     * setFreight then writes that freight's ID into the new bean again.
     */
    public eclShipVia(eclShipVia ref) {
        configBean = new EclShipViaBean(ref.configBean);
        setFreight(ref.getFreight().copy());
    }
    
    // object init
    public void init() {
        configBean.init();
    }

    // data loader methods
    protected void loadShipVia(Element shipNode) {
        // Copies the ShipVia element's child texts into the bean, passing the trace flag to each
        // read.
        setShipViaID(eclSystem.getTextElement(shipNode, "ShipViaID", isTrace()));
        setShipViaDescription(eclSystem.getTextElement(shipNode, "Description", isTrace()));
        setShipViaWebDescription(eclSystem.getTextElement(shipNode, "WebDescription", isTrace()));
        setShipBranchID(eclSystem.getTextElement(shipNode, "ShipBranchID", isTrace()));
        setAccessList(eclSystem.getTextElement(shipNode, "AccessList", isTrace()));
        // A blank web description is replaced by the ID, so it stays blank only when the ID is
        // blank too.
        if (this.getShipViaWebDescription().length() <= 0) {
            setShipViaWebDescription(getShipViaID());
        }
        // Only a case-insensitive yes or no changes a flag; any other text, including an empty
        // one, keeps the value set earlier.
        String display = eclSystem.getTextElement(shipNode, "DisplayShipVia", isTrace());
        if (display.equalsIgnoreCase("yes")) {
            setDisplayShipVia(true);
        }
        else if (display.equalsIgnoreCase("no")) {
            setDisplayShipVia(false);
        }
        String accountReqd = eclSystem.getTextElement(shipNode, "ShipAccountReqd", isTrace());
        if (accountReqd.equalsIgnoreCase("yes")) {
            setShipAccountReqd(true);
        }
        else if (accountReqd.equalsIgnoreCase("no")) {
            setShipAccountReqd(false);
        }

        // A blank FreightID keeps the current freight's ID; otherwise the ID goes to both the bean
        // and the freight object.
        String freightID = eclSystem.getTextElement(shipNode, "FreightID", isTrace());
        if (!StringUtil.isEmpty(freightID)) {
            setFreightID(freightID);
        }
    }
    
    protected Element createDocElement(Document request, Element listNode) {
        return createDocElement(request, listNode, false);
    }

    protected Element createDocElement(Document request, Element listNode, boolean includeAll) {
        Element svia = eclSystem.createElement(request, listNode, "ShipVia");
        boolean isEclipse = StringUtil.nullEquals("Eclipse", eclSystem.getErpSystem(), false);
        // When the ERP system is Eclipse and the send-empty-ID flag is set, ShipViaID is written
        // empty instead of the real ID.
        eclSystem.createTextElement(request, svia, "ShipViaID", isEclipse && isSendEclipseEmptyID() ? "" : getShipViaID());
        eclSystem.createTextElement(request, svia, "Description", getShipViaDescription());
        eclSystem.createTextElement(request, svia, "WebDescription", getShipViaWebDescription());
        eclSystem.createTextElement(request, svia, "ShipBranchID", getShipBranchID());
        eclSystem.createTextElement(request, svia, "AccessList", getAccessList());
        // The flags are written as Yes/No, the spellings loadShipVia accepts, and the freight ID
        // is taken from the freight object.
        if (includeAll) {
            if (isActive()) {
                eclSystem.createTextElement(request, svia, "DisplayShipVia", "Yes");
            }
            else {
                eclSystem.createTextElement(request, svia, "DisplayShipVia", "No");                
            }
            if (this.isShipAccountReqd()) {
                eclSystem.createTextElement(request, svia, "ShipAccountReqd", "Yes");
            }
            else {
                eclSystem.createTextElement(request, svia, "ShipAccountReqd", "No");                
            }
            eclSystem.createTextElement(request, svia, "FreightID", getFreight().getFreightID());
        }
        return svia;
    }

    @JsonIgnore
    public boolean isActive() {
        return getDisplayShipVia();
    }

    // property methods
    @JsonIgnore
    public void setFreight(eclFreight value) {
        // value must not be null, because its freight ID is read at once and copied into the bean.
        freight = value;
        setFreightID(value.getFreightID());
    }
    
    @JsonIgnore
    public eclFreight getFreight() {
        return freight;
    }
    
    @JsonIgnore
    public boolean isTrace() {
        return trace;
    }

    @JsonIgnore
    public void setTrace(boolean value) {
        trace = value;
    }

    @JsonIgnore
    public String getExternalShipViaID() {
        // Uses the description as the external ID when the system's source setting is
        // shipViaDescription, and the ship via ID for any other setting.
        return StringUtil.nullEquals(eclSystem.getExternalShipViaIDSource(), "shipViaDescription", false) ? getShipViaDescription() : getShipViaID();
    }
    
    public String getFreightID() {
        return configBean.getFreightID();
    }
    /**
     * Writes the ID to both places so they agree; freight must already be set.
     */
    public void setFreightID(String freightID) {
        configBean.setFreightID(freightID);
        getFreight().setFreightID(freightID);
    }

    public String getShipViaID() {
        return configBean.getShipViaID();
    }
    public void setShipViaID(String value) {
        configBean.setShipViaID(value);
    }

    public boolean getDisplayShipVia() {
        return configBean.isDisplayShipVia();
    }
    public void setDisplayShipVia(boolean value) {
        configBean.setDisplayShipVia(value);
    }

    public boolean isShipAccountReqd() {
        return configBean.isShipAccountReqd();
    }
    public void setShipAccountReqd(boolean value) {
        configBean.setShipAccountReqd(value);
    }

    public boolean isUseDeliveryBranch() {
        return configBean.isUseDeliveryBranch();
    }

    public void setUseDeliveryBranch(boolean useDeliveryBranch) {
        configBean.setUseDeliveryBranch(useDeliveryBranch);
    }

    public boolean isSendEclipseEmptyID() {
        return configBean.isSendEclipseEmptyID();
    }

    public void setSendEclipseEmptyID(boolean sendEclipseEmptyID) {
        configBean.setSendEclipseEmptyID(sendEclipseEmptyID);
    }

    public String getShipViaDescription() {
        return configBean.getShipViaDescription();
    }
    public void setShipViaDescription(String value) {
        configBean.setShipViaDescription(value);
    }

    public String getShipViaWebDescription() {
        String webDesc = configBean.getShipViaWebDescription();
        return (!StringUtil.isEmpty(webDesc)) ? webDesc : getShipViaID();
    }
    public void setShipViaWebDescription(String value) {
        configBean.setShipViaWebDescription(value);
    }
    public String getShipBranchID() {
        return configBean.getShipBranchID();
    }
    public void setShipBranchID(String value) {
        configBean.setShipBranchID(value);
    }
    public String getAccessList() {
        return configBean.getAccessList();
    }
    public void setAccessList(String value) {
        // The value is trimmed before it is stored, so a null argument throws a
        // NullPointerException.
        configBean.setAccessList(value.trim());
    }
    /**
     * Short-circuits on the display flag; only when that flag is set is the access list parsed, on
     * each call, and evaluated against the user and the order's shipping address.
     */
    public boolean isActive(eclUser user, eclSalesOrder order) {
        return isActive() && AccessFilterTree.fromJSON(getAccessList()).evaluate(user, order.getShippingInfo().getAddress(), null);
    }

    @Deprecated
    public boolean isActive(eclUser user) {
        return isActive() && AccessFilterTree.fromJSON(getAccessList()).evaluate(user);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        eclShipVia other = (eclShipVia) obj;
        if (!Objects.equals(this.configBean, other.configBean)) {
            return false;
        }
        return true;
    }

}
