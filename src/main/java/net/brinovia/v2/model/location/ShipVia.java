package net.brinovia.v2.model.location;

import java.util.Objects;

/**
 * Class representing data required for a ShipVia to be added to an Order.
 */
public class ShipVia {

    private String shipViaID;
    private String externalShipViaID;
    private String shipViaDescription;
    private String shipViaWebDescription;
    private boolean sendEclipseEmptyID;
    private String shipBranchID;
    private boolean displayShipVia;
    private boolean shipAccountReqd;
    private boolean useDeliveryBranch;

    public ShipVia() {
        // Strings start empty. The ship via is displayed by default, while account requirement,
        // delivery branch use and sendEclipseEmptyID start off.
        this.shipViaID = "";
        this.externalShipViaID = "";
        this.shipViaDescription = "";
        this.shipViaWebDescription = "";
        this.shipBranchID = "";
        this.displayShipVia = true;
        this.shipAccountReqd = false;
        this.useDeliveryBranch = false;
        this.sendEclipseEmptyID = false;
    }

    /**
     * @deprecated Moved to getShipViaID()
     */
    @Deprecated
    public String getID() {
        // Plain alias of getShipViaID that returns the same value.
        return this.getShipViaID();
    }

    /**
     * @return the shipViaID
     */
    public String getShipViaID() {
        return shipViaID;
    }

    /**
     * @param shipViaID the shipViaID to set
     */
    public void setShipViaID(String shipViaID) {
        // Setters store values unchanged, null included, so the empty-string defaults hold only
        // until replaced.
        this.shipViaID = shipViaID;
    }

    /**
     * @return the external shipViaID
     */
    public String getExternalShipViaID() {
        return externalShipViaID;
    }

    /**
     * @param externalShipViaID the external shipViaID to set
     */
    public void setExternalShipViaID(String externalShipViaID) {
        this.externalShipViaID = externalShipViaID;
    }

    /**
     * @return the shipViaDescription
     */
    public String getShipViaDescription() {
        return shipViaDescription;
    }

    /**
     * @param shipViaDescription the shipViaDescription to set
     */
    public void setShipViaDescription(String shipViaDescription) {
        this.shipViaDescription = shipViaDescription;
    }

    /**
     * @return the shipViaWebDescription
     */
    public String getShipViaWebDescription() {
        return shipViaWebDescription;
    }

    /**
     * @param shipViaWebDescription the shipViaWebDescription to set
     */
    public void setShipViaWebDescription(String shipViaWebDescription) {
        this.shipViaWebDescription = shipViaWebDescription;
    }

    public boolean isSendEclipseEmptyID() {
        return sendEclipseEmptyID;
    }

    public void setSendEclipseEmptyID(boolean sendEclipseEmptyID) {
        this.sendEclipseEmptyID = sendEclipseEmptyID;
    }

    /**
     * @return the shipBranchID
     */
    public String getShipBranchID() {
        return shipBranchID;
    }

    /**
     * @param shipBranchID the shipBranchID to set
     */
    public void setShipBranchID(String shipBranchID) {
        this.shipBranchID = shipBranchID;
    }

    /**
     * @return the displayShipVia
     */
    public boolean isDisplayShipVia() {
        return displayShipVia;
    }

    /**
     * @param displayShipVia the displayShipVia to set
     */
    public void setDisplayShipVia(boolean displayShipVia) {
        this.displayShipVia = displayShipVia;
    }

    /**
     * @return the shipAccountReqd
     */
    public boolean isShipAccountReqd() {
        return shipAccountReqd;
    }

    /**
     * @param shipAccountReqd the shipAccountReqd to set
     */
    public void setShipAccountReqd(boolean shipAccountReqd) {
        this.shipAccountReqd = shipAccountReqd;
    }

    /**
     * @return the useDeliveryBranch
     */
    public boolean isUseDeliveryBranch() {
        return useDeliveryBranch;
    }

    /**
     * @param useDeliveryBranch the useDeliveryBranch to set
     */
    public void setUseDeliveryBranch(boolean useDeliveryBranch) {
        this.useDeliveryBranch = useDeliveryBranch;
    }

    /**
     * sendEclipseEmptyID takes no part in equality, so two ShipVia objects differing only in that
     * flag compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a ShipVia.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ShipVia other = (ShipVia) obj;
        if (this.displayShipVia != other.displayShipVia) {
            return false;
        }
        if (this.useDeliveryBranch != other.useDeliveryBranch) {
            return false;
        }
        if (this.shipAccountReqd != other.shipAccountReqd) {
            return false;
        }
        // Objects.equals lets two null IDs match without error.
        if (!Objects.equals(this.shipViaID, other.shipViaID)) {
            return false;
        }
        if (!Objects.equals(this.externalShipViaID, other.externalShipViaID)) {
            return false;
        }
        if (!Objects.equals(this.shipViaDescription, other.shipViaDescription)) {
            return false;
        }
        if (!Objects.equals(this.shipViaWebDescription, other.shipViaWebDescription)) {
            return false;
        }
        if (!Objects.equals(this.shipBranchID, other.shipBranchID)) {
            return false;
        }
        return true;
    }
}
