/*
 * Session key made of the API key plus a contact ID and an entity ID, both trimmed through
 * cleanValue on every set. Equality requires the exact same class, the same API key and
 * credentials type, and equal IDs. hashCode mixes the same fields, so equal keys hash alike.
 */
package net.brinovia.v2.session;

import java.util.Objects;

import net.brinovia.v2.util.StringUtil;

public class ERPEntityCredsKey extends SessionCredsKey
{
	private String contactID = "";	
	private String entityID = "";
	
	public ERPEntityCredsKey(String ERPApiKey, String contactID, String entityID)
    {
    	super(ERPApiKey);
    	
    	setContactID(contactID);
    	setEntityID(entityID);
    }
	
	@Override 
	public SessionCredsType getSessionCredsType() { return SessionCredsType.EntityCreds; }
	
	@Override
	protected boolean isPopulated() {
		// Complete only when both IDs are non-empty; the API key is already required by the
		// superclass constructor.
		return (StringUtil.hasValue(getContactID()) && StringUtil.hasValue(getEntityID()));
	}
    
    
    //---- Getters/Setters ----//
    
    public String getContactID() {
		return contactID;
	}
	public void setContactID(String contactID) {
		this.contactID = cleanValue(contactID);
	}
	
	public String getEntityID() {
		return entityID;
	}
	public void setEntityID(String entityID) {
		this.entityID = cleanValue(entityID);
	}
	
	
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 79 * hash + Objects.hashCode(this.contactID);
		hash = 79 * hash + Objects.hashCode(this.entityID);
		// Adding the superclass hash folds in the API key, matching the super.equals check.
		hash = 79 * hash + super.hashCode();
		return hash;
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
		final ERPEntityCredsKey other = (ERPEntityCredsKey)obj;
		
		return (super.equals(obj) && StringUtil.nullEquals(this.contactID, other.contactID) && StringUtil.nullEquals(this.entityID, other.entityID));
	}

	@Override
	public String toString() {
		return super.toString() + "; contactID=" + contactID + "; entityID=" + entityID;
	}
    
    
}
