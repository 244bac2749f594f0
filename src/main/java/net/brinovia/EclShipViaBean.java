/*
 * Describes one ship via method entry: six string fields for IDs, descriptions, branch, access
 * list and freight ID, plus four boolean flags. The no-arg constructor calls init, which sets
 * every string to empty, displayShipVia to true and the other three flags to false. The copy
 * constructor copies all ten fields through the setters. Unlike the list beans it has no file
 * location of its own; toString builds a new JSONPersister on every call. equals checks the four
 * flags and then the six strings with StringUtil.nullEquals.
 */
package net.brinovia;

import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

/**
 * Ship Via method entry
 *
 */
public class EclShipViaBean implements JSONizable<EclShipViaBean> 
{
    private String shipViaID;
    private String shipViaDescription;
    private String shipViaWebDescription;
    private String shipBranchID;
    private String accessList;
    private boolean displayShipVia;
    private boolean shipAccountReqd;
    private String freightID;
    private boolean useDeliveryBranch;
    /**
     * Its initializer gives false, and both constructors then set the value again: init writes
     * false and the copy constructor writes the source's value.
     */
    private boolean sendEclipseEmptyID = false;
    
	//-----------------------------------------------------------------
    public EclShipViaBean()
    {
        // init gives every string field an empty value rather than null.
        init();
    }
	//-----------------------------------------------------------------
    public EclShipViaBean(EclShipViaBean other)
    {
        // Copies all ten fields; the strings are shared references, which is harmless because
        // String is immutable. A null other throws NullPointerException on this first getter call.
        setShipViaID(other.getShipViaID());
        setShipViaDescription(other.getShipViaDescription());
        setShipViaWebDescription(other.getShipViaWebDescription());
        setShipBranchID(other.getShipBranchID());
        setAccessList(other.getAccessList());
        setDisplayShipVia(other.isDisplayShipVia());
        setShipAccountReqd(other.isShipAccountReqd());
        setFreightID(other.getFreightID());
        setUseDeliveryBranch(other.isUseDeliveryBranch());
        setSendEclipseEmptyID(other.isSendEclipseEmptyID());
    }
	//-----------------------------------------------------------------
    public void init()
    {
        // Strings start as "" rather than null, so a fresh bean's string fields print and compare
        // as empty text.
        shipViaID = "";
        shipViaDescription = "";
        shipViaWebDescription = "";
        shipBranchID = "";
        accessList = "";
        // displayShipVia is the only flag whose default is true.
        displayShipVia = true;
        shipAccountReqd = false;
        freightID = "";
        useDeliveryBranch = false;
        sendEclipseEmptyID = false;
    }
	//-----------------------------------------------------------------
    public void debug()
    {
        // Prints all ten fields, one per line, to standard output.
        System.out.println("ship via ID = "+shipViaID);
        System.out.println("ship via description = "+shipViaDescription);
        System.out.println("ship via web description = "+shipViaWebDescription);
        System.out.println("ship branch ID = "+shipBranchID);
        System.out.println("access list = "+accessList);
        System.out.println("display ship via = "+displayShipVia);
        System.out.println("ship account required = "+shipAccountReqd);
        System.out.println("freight ID = "+freightID);
        System.out.println("useDeliveryBranch = "+useDeliveryBranch);
        System.out.println("sendEclipseEmptyID = "+sendEclipseEmptyID);
    }
	//-----------------------------------------------------------------
	public String getShipViaID() {
		return shipViaID;
	}
	public void setShipViaID(String shipViaID) {
		this.shipViaID = shipViaID;
	}
	public String getShipViaDescription() {
		return shipViaDescription;
	}
	public void setShipViaDescription(String shipViaDescription) {
		this.shipViaDescription = shipViaDescription;
	}
	public String getShipViaWebDescription() {
		return shipViaWebDescription;
	}
	public void setShipViaWebDescription(String shipViaWebDescription) {
		this.shipViaWebDescription = shipViaWebDescription;
	}
	public String getShipBranchID() {
		return shipBranchID;
	}
	public void setShipBranchID(String shipBranchID) {
		this.shipBranchID = shipBranchID;
	}
	public String getAccessList() {
		return accessList;
	}
	public void setAccessList(String accessList) {
		this.accessList = accessList;
	}
	public boolean isDisplayShipVia() {
		return displayShipVia;
	}
	public void setDisplayShipVia(boolean displayShipVia) {
		this.displayShipVia = displayShipVia;
	}
	public boolean isShipAccountReqd() {
		return shipAccountReqd;
	}
	public void setShipAccountReqd(boolean shipAccountReqd) {
		this.shipAccountReqd = shipAccountReqd;
	}
	public String getFreightID() {
		return freightID;
	}
	public void setFreightID(String freightID) {
		this.freightID = freightID;
	}
	public boolean isUseDeliveryBranch() {
		return useDeliveryBranch;
	}
	public void setUseDeliveryBranch(boolean useDeliveryBranch) {
		this.useDeliveryBranch = useDeliveryBranch;
	}
	public boolean isSendEclipseEmptyID() {
		return sendEclipseEmptyID;
	}
	public void setSendEclipseEmptyID(boolean sendEclipseEmptyID) {
		this.sendEclipseEmptyID = sendEclipseEmptyID;
	}
	//-----------------------------------------------------------------
	@Override
	public String toString()
	{
		try {
			// A new persister is created on each call instead of sharing a static one as the list
			// beans do; serialization errors become an error string rather than propagating.
			return (new JSONPersister()).toJSON(this);
		} catch (Exception exc) {
			return "EclShipViaBean.toString() ERROR: "+exc.getMessage();
		}		
	}
	//-----------------------------------------------------------------
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        EclShipViaBean other = (EclShipViaBean) obj;
        // The cheap boolean comparisons run first; any mismatch returns false before a string is
        // compared.
        if (displayShipVia != other.displayShipVia)
            return false;
        if (shipAccountReqd != other.shipAccountReqd)
            return false;
        if (useDeliveryBranch != other.useDeliveryBranch)
            return false;
        if (sendEclipseEmptyID != other.sendEclipseEmptyID)
            return false;
        // The six string fields are compared through StringUtil.nullEquals.
        if (!StringUtil.nullEquals(shipViaID, other.shipViaID))
            return false;
        if (!StringUtil.nullEquals(shipViaDescription, other.shipViaDescription))
            return false;
        if (!StringUtil.nullEquals(shipViaWebDescription, other.shipViaWebDescription))
            return false;
        if (!StringUtil.nullEquals(shipBranchID, other.shipBranchID))
            return false;
        if (!StringUtil.nullEquals(accessList, other.accessList))
            return false;
        if (!StringUtil.nullEquals(freightID, other.freightID))
            return false;
        return true;
    }
}
