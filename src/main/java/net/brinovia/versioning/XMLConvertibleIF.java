/*
 * An object whose XML carries a version and a type string; the converter factory reads both.
 */
package net.brinovia.versioning;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface XMLConvertibleIF {
    void addVersionToXML(Document doc);
    void addVersionToXML(Element element);
    String getXMLConvertibleVersion();
    String getConvertibleType();

}
