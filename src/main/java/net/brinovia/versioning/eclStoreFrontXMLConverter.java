/*
 * Upgrades a single store-front XML node to version 4.0 by chaining step converters. The node's
 * version label picks the entry point, and every step from there up to 4.0 runs in ascending order
 * on the same node, editing it in place. Step 1→2 encrypts AnonPass and TestPass, step 2→3 appends
 * a Default element holding No, and step 3→4 moves the AccountMangement value into a new
 * AccountLogin element. Only the Node form of convert is supported; the Document form throws.
 */
package net.brinovia.versioning;

import net.brinovia.eclSystem;
import net.brinovia.util.StringUtil;
import net.brinovia.util.XMLUtil;

import org.apache.commons.lang3.NotImplementedException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class eclStoreFrontXMLConverter implements XMLConverterIF
{
	
	private static final String LATEST_VERSION = "4.0";
	
	// Converters
	
	@Override
	public Document convert(Document oldDoc) throws Exception
	{
		throw new NotImplementedException(getClass().getSimpleName() + " does not support convert(Document)");
	}
	
	@Override
	public Node convert(Node oldStoreFrontNode) throws Exception
	{
		String logPrefix = "CustomerPortal - eclStoreFrontListXMLConverter.convert - ";
		
		// The version is read from the node itself rather than from a whole document.
		String oldVersion = XMLUtil.getVersionFromXML(oldStoreFrontNode);
		
		switch (oldVersion)
		{
			case LATEST_VERSION:
				// XML is latest version, no work to do
				eclSystem.traceLog(logPrefix, "XML matches latest version, no conversion needed");
				return oldStoreFrontNode;
			case "3.0":
				// Convert from version 3.0 to latest version, then return for processing
				eclSystem.traceLog(logPrefix, "Converting XML from 3.0 to " + LATEST_VERSION);
				// Each chain returns the same node it was given, now edited in place.
				return convert3ToLatest(oldStoreFrontNode);
			case "2.0":
				// Convert from version 2.0 to latest version, then return for processing
				eclSystem.traceLog(logPrefix, "Converting XML from 2.0 to " + LATEST_VERSION);
				return convert2ToLatest(oldStoreFrontNode);
			case "1.0":
				// Convert from version 1.0 to latest version, then return for processing
				eclSystem.traceLog(logPrefix, "Converting XML from 1.0 to " + LATEST_VERSION);
				return convert1ToLatest(oldStoreFrontNode);
			default:
				// This acts as a catch-all
				String message = "XML conversion not supported from version=" + oldVersion;
				eclSystem.traceLog("Error: " + logPrefix, "XML conversion not supported from version " + oldVersion);
				throw new Exception(message);
		}
		
	}
	
	private Node convert1To2(Node oldStoreFrontNode)
	{
		XMLConverterUtil.encryptPassword(null, (Element) oldStoreFrontNode, "AnonPass");
		XMLConverterUtil.encryptPassword(null, (Element) oldStoreFrontNode, "TestPass");
		return oldStoreFrontNode;
	}
	
	private Node convert2To3(Node oldStoreFrontNode)
	{
		// The element is created from the node's owner document, since a DOM node can only be
		// appended within the document that made it.
		Element isDefaultElement = oldStoreFrontNode.getOwnerDocument().createElement("Default");
		isDefaultElement.setTextContent("No");
		// Appending is not idempotent: running this step a second time on the same node would add
		// a second Default element.
		oldStoreFrontNode.appendChild(isDefaultElement);
		return oldStoreFrontNode;
	}
	
	private Node convert3To4(Node oldStoreFrontNode)
	{
		Element oldStoreFrontElement = (Element) oldStoreFrontNode;
		// The misspelled name is the element name this step reads and later removes.
		String value = eclSystem.getTextElement(oldStoreFrontElement, "AccountMangement");
		
		// When the AccountMangement element has no text, the method falls back to reading an
		// existing AccountLogin value.
		if (StringUtil.isEmpty(value) || value.equalsIgnoreCase(null))
		{
			value = eclSystem.getTextElement(oldStoreFrontElement, "AccountLogin");
			if (!StringUtil.isEmpty(value) || !value.equalsIgnoreCase(null))
			{
				return oldStoreFrontNode;
			}
		}
		
		// Removes only the first matching AccountMangement descendant, then adds AccountLogin as a
		// new child holding the copied value.
		oldStoreFrontElement.removeChild(oldStoreFrontElement.getElementsByTagName("AccountMangement").item(0));
		eclSystem.createTextElement(oldStoreFrontNode.getOwnerDocument(), oldStoreFrontElement, "AccountLogin", value);
		
		return oldStoreFrontNode;
	}
	
	private Node convert1ToLatest(Node oldStoreFrontNode)
	{
		// Return values are ignored because each step edits the node in place; the steps run 1→2,
		// 2→3, 3→4.
		convert1To2(oldStoreFrontNode);
		convert2To3(oldStoreFrontNode);
		convert3To4(oldStoreFrontNode);
		return oldStoreFrontNode;
	}
	
	private Node convert2ToLatest(Node oldStoreFrontNode)
	{
		convert2To3(oldStoreFrontNode);
		convert3To4(oldStoreFrontNode);
		return oldStoreFrontNode;
	}
	
	private Node convert3ToLatest(Node oldStoreFrontNode)
	{
		convert3To4(oldStoreFrontNode);
		return oldStoreFrontNode;
	}
}
