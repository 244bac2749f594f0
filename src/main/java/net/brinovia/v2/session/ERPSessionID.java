/*
 * Holds a contact ID and an entity ID, both empty by default.
 */
package net.brinovia.v2.session;

public class ERPSessionID 
{
	private String contactID = "";	
	private String entityID = "";
	
}
