/*
 * Brings a remote-sales-list XML document up to version 2.0. The document's version label picks
 * the path: a 2.0 document is returned as is, and a 1.0 document has the Password of every
 * RemoteSales entry encrypted in place. Any other version is logged and rejected with an
 * exception. Only the Document form of convert is supported; the Node form throws.
 */
package net.brinovia.versioning;

import net.brinovia.eclSystem;
import net.brinovia.util.XMLUtil;

import org.apache.commons.lang3.NotImplementedException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class eclRemoteSalesListXMLConverter implements XMLConverterIF
{
	
	private static final String LATEST_VERSION = "2.0";
	
	// Converters
	
	@Override
	public Node convert(Node oldNode) throws Exception
	{
		throw new NotImplementedException(getClass().getSimpleName() + " does not support convert(Node)");
	}
	
	@Override
	public Document convert(Document oldDoc) throws Exception
	{
		String logPrefix = "CustomerPortal - eclRemoteSalesListXMLConverter.convert - ";
		
		String oldVersion = XMLUtil.getVersionFromXML(oldDoc);
		
		switch (oldVersion)
		{
			case LATEST_VERSION:
				// XML is latest version, no work to do
				eclSystem.traceLog(logPrefix, "XML matches latest version, no conversion needed");
				return oldDoc;
			case "1.0":
				// Convert from version 1.0 to latest version, then return for processing
				eclSystem.traceLog(logPrefix, "Converting XML from 1.0 to " + LATEST_VERSION);
				return convert1ToLatest(oldDoc);
			default:
				// This acts as a catch-all
				String message = "XML conversion not supported from version=" + oldVersion;
				eclSystem.traceLog("Error: " + logPrefix, "XML conversion not supported from version " + oldVersion);
				throw new Exception(message);
		}
		
	}
	
	private Document convert1ToLatest(Document oldDoc)
	{
		NodeList salesListNode = oldDoc.getElementsByTagName("RemoteSalesList");
		// Only the first RemoteSalesList is used, and getElementsByTagName below finds RemoteSales
		// entries at any depth beneath it.
		Element listNode = (Element) salesListNode.item(0);
		NodeList remSalesList = listNode.getElementsByTagName("RemoteSales");
		
		for (int i = 0; i < remSalesList.getLength(); i++)
		{
			Element remSalesNode = (Element) remSalesList.item(i);
			// Encrypts in place inside oldDoc, so the same Document object is returned unchanged
			// in identity.
			XMLConverterUtil.encryptPassword(oldDoc, remSalesNode, "Password");
		}
		
		return oldDoc;
	}
}
