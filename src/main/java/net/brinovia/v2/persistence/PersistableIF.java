/*
 * Marker type for any object a PersisterIF can store.
 */
package net.brinovia.v2.persistence;

public interface PersistableIF 
{
}
