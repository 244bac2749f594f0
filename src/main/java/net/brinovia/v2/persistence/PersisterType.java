/*
 * Kinds of persister. The cookie kinds are flagged, and every other kind except None counts as
 * standard: DB and XML are standard, GuestCookie is not.
 */
package net.brinovia.v2.persistence;

public enum PersisterType 
{	
	None,
	DB,
	GenericStandard,
	GuestCookie(true),
	JSON,
	PunchoutCookie(true),
	XML;
		
	private boolean isCookieType = false;

	private PersisterType()
	{
	}
	
	private PersisterType(boolean isCookieType)
	{
		this.isCookieType = isCookieType;
	}

	public boolean isStandardType()
	{
		return (this != PersisterType.None && !isCookieType());
	}

	public boolean isCookieType()
	{
		return this.isCookieType;
	}
	
}
