/*
 * Marker type for the location a PersisterIF stores to.
 */
package net.brinovia.v2.persistence;

public interface PersistableLocation 
{	
}
