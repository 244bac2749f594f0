/*
 * Returns each node or document unchanged; the factory hands it out whenever no conversion is
 * needed or known.
 */
package net.brinovia.versioning;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class PassthroughXMLConverter implements XMLConverterIF {

    @Override
    public Node convert(Node oldNode) throws Exception {
        return oldNode;
    }

    @Override
    public Document convert(Document oldDoc) throws Exception {
        return oldDoc;
    }
}
