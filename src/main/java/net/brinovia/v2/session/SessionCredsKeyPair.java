/*
 * Pairs a login key (left) with an entity key (right) on top of MutablePair, adding named
 * accessors and a count of present sides. Its equals treats a side that is missing on only one
 * pair as unknown and decides on the other side. hashCode is constant, so pairs that are equal
 * under that rule always hash alike.
 */
package net.brinovia.v2.session;

import org.apache.commons.lang3.tuple.MutablePair;

public class SessionCredsKeyPair<ERPLoginCredsKey, ERPEntityCredsKey> extends MutablePair<ERPLoginCredsKey,ERPEntityCredsKey> 
{
	public SessionCredsKeyPair(ERPLoginCredsKey loginCredsKey, ERPEntityCredsKey entityCredsKey)
	{
		super();
		this.setLeft(loginCredsKey);
		this.setRight(entityCredsKey);
	}
	
	public void setLoginCredsKey(ERPLoginCredsKey key)
	{
		this.setLeft(key);
	}
	
	@SuppressWarnings("unchecked")
	public ERPLoginCredsKey getLoginCredsKey()
	{
		return (ERPLoginCredsKey)this.getLeft();
	}
	
	public void setEntityCredsKey(ERPEntityCredsKey key)
	{
		this.setRight(key);
	}
	
	@SuppressWarnings("unchecked")
	public ERPEntityCredsKey getEntityCredsKey()
	{
		return (ERPEntityCredsKey)this.getRight();
	}
	
	public int size()
	{
		// Counts the non-null sides: 0, 1 or 2.
		if(this.getLeft() == null && this.getRight() == null)
			return 0;
		else if(this.getLeft() != null && this.getRight() != null)
			return 2;
		else
			return 1;
	}
	
	@Override
	public int hashCode()
	{
		return 999;
	}
	
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public boolean equals(Object o)
	{
		boolean retVal = false;
		
		if(o instanceof SessionCredsKeyPair)
		{
			SessionCredsKeyPair<ERPLoginCredsKey, ERPEntityCredsKey> other = (SessionCredsKeyPair)o;
			
			
			Boolean leftKeysMatch = keysMatch((SessionCredsKey)this.getLeft(), (SessionCredsKey)other.getLeft());
			Boolean rightKeysMatch = keysMatch((SessionCredsKey)this.getRight(), (SessionCredsKey)other.getRight());
			
			if(o.getClass() != this.getClass())
				return false;
		
			// Example: (L1, E1) against (L1, null) gives left true and right null, so they are
			// equal. (L1, null) against (null, E1) gives null on both sides, so they are not
			// equal. (L1, E1) against (L1, E2) is not equal.
			if(leftKeysMatch == null && rightKeysMatch == null)
				retVal = false;
			else if(leftKeysMatch == null)
				retVal = rightKeysMatch.booleanValue();
			else if(rightKeysMatch == null)
				retVal = leftKeysMatch.booleanValue();
			else
				retVal = (leftKeysMatch && rightKeysMatch);
		}

		return retVal;
	}
	
	// null when only one of the two keys is present
	private Boolean keysMatch(SessionCredsKey key1, SessionCredsKey key2)
	{
		// Two absent keys count as a match, and two present keys defer to SessionCredsKey.equals.
		if(key1 != null && key2 != null)
			return key1.equals(key2);
		else if(key1 == null && key2 == null)
			return true;
		else
			return null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public String toString()
	{
		ERPLoginCredsKey leftKey = (ERPLoginCredsKey)this.getLeft();
		ERPEntityCredsKey rightKey = (ERPEntityCredsKey)this.getRight();
		
		return "leftKey: " + ((leftKey != null) ? leftKey.toString() : "") + "\n" +
				"rightKey: " + ((rightKey != null) ? rightKey.toString() : "");
	}
	
}
