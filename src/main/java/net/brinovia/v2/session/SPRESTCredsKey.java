/*
 * Session key that carries only the API key.
 */
package net.brinovia.v2.session;

import net.brinovia.v2.util.StringUtil;

public class SPRESTCredsKey extends SessionCredsKey
{

	public SPRESTCredsKey(String ERPApiKey) 
    {
		super(ERPApiKey);
    }

	@Override 
	public boolean isPopulated() { return StringUtil.hasValue(getERPApiKey()); }
	
	@Override 
	public SessionCredsType getSessionCredsType() { return SessionCredsType.SPRestCreds; }

	
}
