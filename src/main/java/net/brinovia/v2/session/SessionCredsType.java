/*
 * Kinds of session credentials; each key class reports one of them.
 */
package net.brinovia.v2.session;

public enum SessionCredsType 
{
	
	LoginCreds,
	SiteUserCreds,
	EntityCreds,
	SPRestCreds
	
}
