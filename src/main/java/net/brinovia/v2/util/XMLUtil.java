package net.brinovia.v2.util;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Static helpers for building, reading, serializing and writing DOM documents.
 */
public class XMLUtil {

	/**
	 * Clones Document, returns cloned DocumentType
	 * 
	 * @param Document
	 * @return Document
	 */
	public static Document clone(Document doc) throws Exception {
		// An identity transform into an empty DOMResult builds a new Document, so later changes to
		// the copy leave the source untouched.
		DOMSource source = new DOMSource(doc);
		DOMResult result = new DOMResult();
		Transformer transformer = TransformerFactory.newInstance()
				.newTransformer();
		transformer.transform(source, result);
		return ((Document) result.getNode());
	}

	/**
	 * removes all sections of xml doc specified by 'elementName'
	 * 
	 * 
	 * @param Document
	 * @param String
	 *            element name of nodes to remove
	 */
	public static void remove(Document doc, String elementName) {

		// The match covers descendants at any depth in document order. Walking backwards removes
		// inner matches before the outer ones that hold them.
		NodeList targetElements = doc.getElementsByTagName(elementName);
		// the node list is live, so walk it backwards while removing
		for (int i = targetElements.getLength() - 1; i >= 0; i--) {
			Element targetElement = (Element) targetElements.item(i);

			Node parentNode = targetElement.getParentNode();
			if (parentNode != null) {
				parentNode.removeChild(targetElement);
			}
		}
	}

	/**
	 * serializes doc to a string without xml declaration or indentation
	 * 
	 * @param doc
	 * @return
	 */
	public static String makeXMLString(Document doc) {
		// A null document and any transform failure both return "", so callers cannot tell an
		// empty result from an error.
		if (doc != null) {
			try {
				Transformer transformer = TransformerFactory.newInstance()
						.newTransformer();
				transformer.setOutputProperty(
						"omit-xml-declaration", "yes");
				transformer.setOutputProperty(
						"indent", "no");
				StringWriter sw = new StringWriter();
				StreamResult result = new StreamResult(sw);
				DOMSource source = new DOMSource(doc);
				transformer.transform(source, result);
				return sw.toString();
			} catch (Exception ignored) {
			}
		}
		return "";
	}

	public static String prettify(Document doc) {
		if (doc != null) {
			try {
				Transformer transformer = TransformerFactory.newInstance()
						.newTransformer();
				transformer.setOutputProperty(
						"encoding", "UTF-8");
				transformer.setOutputProperty(
						"indent", "yes");
				// This indent-amount key is read by Xalan-based transformers, the JDK's built-in
				// one among them. Without it, "indent" alone may add line breaks but no spaces.
				transformer.setOutputProperty(
						"{http://xml.apache.org/xslt}indent-amount", "2");

				StreamResult result = new StreamResult(new StringWriter());
				DOMSource source = new DOMSource(doc);
				transformer.transform(source, result);
				// getWriter() returns the StringWriter passed in above, so this is the prettified
				// text.
				return result.getWriter().toString();
			} catch (Exception ignored) {
			}
		}
		return "";
	}

	/**
	 * obtain version of XML based on version tag
	 * 
	 * @param xml
	 *            document
	 * @return String version
	 */
	public static String getVersionFromXML(Document doc) {
		// A null doc throws a NullPointerException here. It does not reach the "1.0" default.
		return getVersion(doc.getDocumentElement());
	}

	public static String getVersionFromXML(Node node) {
		// A null node passes the cast and yields "1.0". A node that is not an Element throws
		// ClassCastException.
		return getVersion((Element) node);
	}

	private static String getVersion(Element element) {
		// 1.0 is the root or document version
		if (element == null)
			return "1.0";

		// now lets look for the version
		String version = element.getAttribute("version");
		// A missing, empty or blank version attribute falls back to "1.0". Other values come back
		// trimmed, so " 2.1 " gives "2.1".
		if (version == null || version.trim().length() == 0) {
			version = "1.0";
		}
		return (version.trim());
	}

	/**
	 * 
	 * Create XML Document with document type of IDMS
	 * 
	 * @return Document
	 */

	public static Document createDocument() {

		// The root element takes the same name as the doctype, so the serialized output starts
		// with <!DOCTYPE IDMS-XML> followed by an <IDMS-XML> root.
		DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
		DocumentType docType = impl.createDocumentType("IDMS-XML", null, null);
		return (impl.createDocument(null, "IDMS-XML", docType));
	}

	/**
	 * 
	 * Create XML Document with document type of SP-XML
	 * 
	 * @return Document
	 */

	public static Document createDocumentSPXML() {

		DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
		DocumentType docType = impl.createDocumentType("SP-XML", null, null);
		return (impl.createDocument(null, "SP-XML", docType));
	}

	public static Document createDocumentSPAPI() {

		DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
		DocumentType docType = impl.createDocumentType("SP-API", null, null);
		return (impl.createDocument(null, "SP-API", docType));
	}

	/**
	 * 
	 * Create XML Document with document type of rss
	 * 
	 * @return Document
	 */

	public static Document createDocumentRSS() {

		DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
		DocumentType docType = impl.createDocumentType("rss", null, null);
		return (impl.createDocument(null, "rss", docType));
	}

	/**
	 * 
	 * Create XML document with document type of cxml
	 * 
	 * @return Document
	 */
	public static Document createDocumentCXML() {
		DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
		// The public ID is null and only a system ID is set, so the output carries a SYSTEM DTD
		// reference.
		DocumentType docType = impl.createDocumentType("cXML",//
				null, //
				"http://xml.cxml.org/schemas/cXML/1.2.019/cXML.dtd");
		return (impl.createDocument(null, "cXML", docType));
	}

	/**
	 * 
	 * Create XML document with document type of xcbl
	 * 
	 * @return Document
	 */
	public static Document createDocumentXCBL() {
		DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
		DocumentType docType = impl.createDocumentType("xCBL",//
				null, //
				"http://xml.cxml.org/schemas/cXML/1.2.019/cXML.dtd");
		return (impl.createDocument(null, "xCBL", docType));
	}

	public static Document createDocumentGoDataFeed() {
		DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
		DocumentType docType = impl.createDocumentType("GoDataFeed",//
				null, //
				null);
		return (impl.createDocument(null, "GoDataFeed", docType));
	}

	public static Document createDocumentCinxErpIntegration() {
		DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
		DocumentType docType = impl.createDocumentType("CinxErpIntegration",//
				null, //
				null);
		return (impl.createDocument(null, "CinxErpIntegration", docType));
	}
	
	public static Document createDocumentMarathonMotors() {
		DOMImplementation impl = DOMImplementationImpl.getDOMImplementation();
		DocumentType docType = impl.createDocumentType("DirectVendorAccess", //
				null, //
				null);
		return (impl.createDocument(null, "DirectVendorAccess", docType));
	}	
	
	/*******************************************************************************************************************
	 * Create Elements... Adds to parent element
	 ******************************************************************************************************************/

	/**
	 * Create and Element and add it to parent
	 * 
	 * @param Document
	 *            request = tree to attach Element
	 * @param Element
	 *            parentNode = Parent Node to attach this element to
	 * @param String
	 *            value = name of Element
	 * @return the created Element
	 */
	public static Element createElement(Document request, Element parentNode,
			String value) {
		Element newElement = request.createElement(value);
		parentNode.appendChild(newElement);
		return (newElement);
	}

	/**
	 * createTextElement
	 * 
	 * <p>
	 * create a Element with given name data in it's text and append to parent
	 * returns with new element attached to parent node
	 * </p>
	 * 
	 * @param Document
	 *            request - doc tree for element
	 * @param Element
	 *            parentNode - Parent for new Element
	 * @param String
	 *            name - Element name
	 * @param String
	 *            value - Text data for new Element
	 * 
	 * @return Element
	 */
	public static Element createTextElement(Document request,
			Element parentNode, String name, String value) {
		Element textNode = request.createElement(name);
		// When StringUtil.isEmpty reports the value empty, the element gets no text child and
		// serializes as an empty tag.
		if (!StringUtil.isEmpty(value)) {
			Text textvalue = request.createTextNode(value);
			textNode.appendChild(textvalue);
		}
		parentNode.appendChild(textNode);
		return (textNode);
	}

	/**
	 * getTextElement
	 * 
	 * <p>
	 * get Text element from passed in node, for element name specified
	 * </p>
	 * 
	 * @param Element
	 *            listNode - list node that contains named Element
	 * @param String
	 *            item - name of list item to extract
	 * 
	 * @return String
	 */

	public static String getTextElement(Element listNode, String item) {
		NodeList nlist = listNode.getElementsByTagName(item);
		if (nlist.getLength() > 0) {
			Node firstNode = nlist.item(0);
			// Only the first matching element at any depth is read, and only its first child. A
			// CDATA child passes this cast because CDATASection extends Text. An element child
			// throws ClassCastException.
			Text the_data = (Text) firstNode.getFirstChild();
			if (the_data != (Text) null) {
				StringBuffer sdata = new StringBuffer(the_data.getNodeValue());
				return (StringUtil.unescapeHtml(sdata.toString()));
			}
			// A match with no children and no match at all both yield "".
			return "";
		}
		return "";
	}

	/**
	 * createCDATASection
	 * 
	 * <p>
	 * create a CDATA Section and add to parent node
	 * </p>
	 * 
	 * @param Document
	 *            request - document that maintains node references
	 * @param Element
	 *            parentNode - parent element to link to
	 * @param String
	 *            value - String value to add to create CDATA
	 * @return the created CDATA node
	 */
	public static CDATASection createCDATASection(Document request,
			Element parentNode, String value) {
		CDATASection newCDATA = request.createCDATASection(value);
		parentNode.appendChild(newCDATA);
		return (newCDATA);
	}

	/**
	 * Called once for each element in the document, root included.
	 */
	public static interface NodeTextReplacer {
		public void replaceText(Node node);
	}

	/**
	 * Replaces node text useing a NodeTextReplacer implementation.
	 * 
	 * @throws Exception
	 */
	public static void replaceNodeText(Document doc, NodeTextReplacer replacer)
			throws Exception {

		// "*" matches every element. The list is live and its length is re-read each pass, so
		// elements the replacer adds or removes change which ones get visited.
		NodeList nodeList = doc.getElementsByTagName("*");

		for (int i = 0; i < nodeList.getLength(); i++) {

			replacer.replaceText(nodeList.item(i));
		}
	}

	/**
	 * writes xml to file.
	 */
	public static void XMLWriteDoc(Document doc, File xmlFile) throws Exception {

		// Overwrites any existing file content.
		XMLWriteDoc(doc, xmlFile, false);
	}

	public static void XMLWriteDoc(Document doc, File xmlFile, boolean append)
			throws Exception {

		FileWriter outfile = null;
		// The lock key is the bare file name, not the full path.
		synchronized (StringMutexFactory.getMutex(xmlFile.getName())) {
			try {
				if (append) {
					outfile = new FileWriter(xmlFile, true);
				} else {
					outfile = new FileWriter(xmlFile);
				}
				OutputFormat ifmt = new OutputFormat(doc);
				ifmt.setIndenting(true);
				ifmt.setIndent(3);
				// Any separator other than "/" (a backslash, for example) selects CRLF line
				// endings. Otherwise "\n" is used.
				if (!System.getProperty("file.separator").equals("/")) {
					ifmt.setLineSeparator("\r\n");
				} else {
					ifmt.setLineSeparator("\n");
				}
				XMLSerializer iserializer = new XMLSerializer(outfile, ifmt);
				iserializer.serialize(doc);
			} finally {
				// Failures from flush and close are swallowed, so only an exception from
				// serialization or from opening the file reaches the caller.
				if (outfile != null) {
					try {
						outfile.flush();
					} catch (Exception ignored) {
					}
					try {
						outfile.close();
					} catch (Exception ignored) {
					}
				}
				// This runs whether or not the write succeeded, while the lock is still held.
				StringMutexFactory.clear(xmlFile.getName());
			}
		}
	}
}
