/*
 * Upgrades punchout-list XML to version 2.0 in place by switching on the document's version
 * attribute. Version 2.0 passes through, 1.0 is rewritten, and other versions raise an exception.
 * In the 1.0 rewrite, each Punchout's Desc1 becomes TestUser, and Desc2's text is encrypted and
 * the element renamed EncryptedTestPass. Tracing goes through a local helper that writes to a file
 * only when XML tracing is on.
 */
package net.brinovia.versioning;

import net.brinovia.eclSystem;
import net.brinovia.util.XMLUtil;

import org.apache.commons.lang3.NotImplementedException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class eclPunchoutListXMLConverter implements XMLConverterIF {
    private static final String LATEST_VERSION = "2.0";

    @Override
    public Node convert(Node oldNode) throws Exception {
        throw new NotImplementedException(this.getClass().getSimpleName() + " does not supper convert(Node)");
    }

    @Override
    public Document convert(Document oldDoc) throws Exception {
        String logPrefix = "CustomerPortal - eclPunchoutListXMLConverter.convert - ";
        String oldVersion = XMLUtil.getVersionFromXML(oldDoc);
        switch (oldVersion) {
            case LATEST_VERSION:
                traceLog(logPrefix, "XML matches latest version, no conversion needed");
                return oldDoc;
            case "1.0":
                traceLog(logPrefix, "Converting XML from 1.0 to 2.0");
                return convert1ToLatest(oldDoc);
            default:
                traceLog("Error: " + logPrefix, "XML conversion not supported from version " + oldVersion);
                throw new Exception("XML conversion not supported from version=" + oldVersion);
        }
    }

    /**
     * Works on and returns the caller's own document; only the first PunchoutList element, and the
     * first Desc1 and Desc2 of each Punchout, are touched.
     */
    private Document convert1ToLatest(Document oldDoc) {
        NodeList punchoutNodeList = oldDoc.getElementsByTagName("PunchoutList");
        Element listNode = (Element) punchoutNodeList.item(0);
        NodeList punchoutList = listNode.getElementsByTagName("Punchout");
        for (int i = 0; i < punchoutList.getLength(); i++) {
            Element punchout = (Element)punchoutList.item(i);
            Node userNode = punchout.getElementsByTagName("Desc1").item(0);
            oldDoc.renameNode(userNode, null, "TestUser");
            Node passwordNode = punchout.getElementsByTagName("Desc2").item(0);
            passwordNode.setTextContent(eclSystem.encryptStringGlobal(passwordNode.getTextContent()));
            oldDoc.renameNode(passwordNode, null, "EncryptedTestPass");
        }

        return oldDoc;
    }

    /**
     * Checks eclSystem.isXmlTrace and, when it is set, appends the prefix and message, joined
     * without a separator, to XMLTrace.txt.
     */
    private static void traceLog(String prefix, String message) {
        if (eclSystem.isXmlTrace()) {
            eclSystem.logToFile("XMLTrace.txt", prefix + message);
        }
    }
}
