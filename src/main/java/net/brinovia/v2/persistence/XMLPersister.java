/*
 * Stores XMLizable objects as .xml files. load parses the file into a DOM Document with Xerces and
 * lets the object fill itself from it, while upsert writes the object's own Document to the
 * resolved path.
 */
package net.brinovia.v2.persistence;

import java.io.File;

import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.XMLUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;

public class XMLPersister extends AbstractFilePersister
implements PersisterIF<XMLizable, FileLocation> {

	@Override
	public PersisterType getType() {
		return PersisterType.XML;
	}

	public boolean load(XMLizable xmlizable, FileLocation fileLocation, RetrievalFilter filter) throws Exception
	{
		boolean loaded = false;
		String filePath = this.getFilePath(fileLocation, ".xml", false);
				
		if(filePath != null)
		{
			DOMParser parser = new DOMParser();
			parser.parse(filePath);
			Document doc = parser.getDocument();
			
			xmlizable.fromDocument(doc, filter);
			
			loaded = true;
		}
		
		// Returns false only when no readable path was resolved; parse and fromDocument failures
		// propagate as exceptions.
		return loaded;
	}
	
	
	@Override
	public void upsert(XMLizable xmlizable, FileLocation fileLocation) throws Exception {
		String filePath = this.getFilePath(fileLocation, ".xml", true);
		
		if(filePath != null)
		{	
			File xmlFile = new File(filePath);
			FileUtil.makePathToParent(xmlFile);
			XMLUtil.XMLWriteDoc(xmlizable.toDocument(), xmlFile);
		}
		else
			throw new Exception(fileLocation + " not found");
		
	}

}
