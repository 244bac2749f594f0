/*
 * Base for session credential keys. Every key carries a required API key and a SessionCredsType
 * supplied by its subclass. Subclasses add their own fields, trim them with cleanValue and report
 * completeness through isPopulated.
 */
package net.brinovia.v2.session;

import java.util.Objects;

import net.brinovia.v2.util.StringUtil;

public abstract class SessionCredsKey 
{
	
	private String ERPApiKey;
	
	public SessionCredsKey(String ERPApiKey) 
    {
		// Construction fails at once on an empty API key; setERPApiKey makes no such check.
		if(StringUtil.isEmpty(ERPApiKey))
			throw new RuntimeException("ERPApiKey cannot be null; use SessionManager.create[Entity|Login]CredsKey(..)");
		
		setERPApiKey(ERPApiKey);
    }
	
	public abstract SessionCredsType getSessionCredsType();
	
	protected abstract boolean isPopulated();
	
	protected String cleanValue(String value)
	{
		// Turns empty input into "" and trims the rest: "  abc " becomes "abc".
		return (StringUtil.hasValue(value)) ? StringUtil.trim(value) : ""; 
	}
    
    
    //---- getter/setter ----//
    
    public String getERPApiKey() {
		return ERPApiKey;
	}
	
	public void setERPApiKey(String ERPApiKey) {
		this.ERPApiKey = ERPApiKey;
	}

		
	@Override
	public int hashCode() {
		int hash = 7;
		hash = 71 * hash + Objects.hashCode(this.ERPApiKey);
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
		// An exact class match means that subclasses never equal each other or their parent.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final SessionCredsKey other = (SessionCredsKey) obj;

		return (getSessionCredsType() == other.getSessionCredsType() && StringUtil.nullEquals(this.ERPApiKey, other.ERPApiKey));
	}

	@Override
	public String toString() {
		return "SessionCredsType=" + getSessionCredsType() + "; ERPApiKey=" + ERPApiKey;
	}
        
}
