/*
 * Writes the implementing object's version string, trimmed of surrounding whitespace, as a
 * "version" attribute on a given element or on a document's root element.
 */
package net.brinovia.versioning;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractXMLConvertible implements XMLConvertibleIF {

    public void addVersionToXML(Document doc) {
        Element parent = doc.getDocumentElement();
        parent.setAttribute("version", this.getXMLConvertibleVersion().trim());
    }

    public void addVersionToXML(Element element) {
        element.setAttribute("version", this.getXMLConvertibleVersion().trim());
    }

}
