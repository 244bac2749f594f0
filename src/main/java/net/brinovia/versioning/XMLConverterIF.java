/*
 * Turns older-version XML, whole documents or single nodes, into current form.
 */
package net.brinovia.versioning;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public interface XMLConverterIF {
    Document convert(Document oldDoc) throws Exception;
    Node convert(Node oldNode) throws Exception;
}
