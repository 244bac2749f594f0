/*
 * An object that converts itself to and from a DOM Document for XMLPersister.
 */
package net.brinovia.v2.persistence;

import org.w3c.dom.Document;

public interface XMLizable extends PersistableIF
{
	public Document toDocument();
	
	public void fromDocument(Document doc, RetrievalFilter retrievalFilter) throws Exception;

}
