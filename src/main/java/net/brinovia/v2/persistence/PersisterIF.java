/*
 * A persister that upserts one kind of persistable to one kind of location.
 */
package net.brinovia.v2.persistence;

public interface PersisterIF<T extends PersistableIF, L extends PersistableLocation> 
{
	public PersisterType getType();

	public void upsert(T persistable, L persistableLocation) throws Exception;	

}
