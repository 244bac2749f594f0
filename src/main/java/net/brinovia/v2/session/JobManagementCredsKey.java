/*
 * A login key of its own class, so equals never matches a plain ERPLoginCredsKey.
 */
package net.brinovia.v2.session;

public class JobManagementCredsKey extends ERPLoginCredsKey
{
    
	public JobManagementCredsKey(String ERPApiKey, String username, String password)
	{
		super(ERPApiKey, username, password);
	}
	
}
