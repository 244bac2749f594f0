/*
 * Marker for persistables that JSONPersister can write as JSON.
 */
package net.brinovia.v2.persistence;

public interface JSONizable<J> extends PersistableIF 
{
}
