/*
 * Brings admin-list XML up to version 2.0 by switching on the document's version attribute.
 * Version 2.0 passes through, 1.0 is rewritten in place, and any other version is logged and
 * raises an exception. The 1.0 rewrite renames each admin user's Password element to
 * EncryptedPassword and leaves its text untouched. Node-level conversion is not supported.
 */
package net.brinovia.versioning;

import net.brinovia.eclSystem;
import net.brinovia.util.XMLUtil;

import org.apache.commons.lang3.NotImplementedException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class eclAdminListXMLConverter implements XMLConverterIF {
    private static final String LATEST_VERSION = "2.0";

    @Override
    public Node convert(Node oldNode) throws Exception {
        throw new NotImplementedException(this.getClass().getSimpleName() + " does not supper convert(Node)");
    }

    @Override
    public Document convert(Document oldDoc) throws Exception {
        String logPrefix = "CustomerPortal - eclAdminListXMLConverter.convert - ";
        String oldVersion = XMLUtil.getVersionFromXML(oldDoc);
        switch (oldVersion) {
            case LATEST_VERSION:
                eclSystem.traceLog(logPrefix, "XML matches latest version, no conversion needed");
                return oldDoc;
            case "1.0":
                eclSystem.traceLog(logPrefix, "Converting XML from 1.0 to 2.0");
                return convert1ToLatest(oldDoc);
            default:
                eclSystem.traceLog("Error: " + logPrefix, "XML conversion not supported from version " + oldVersion);
                throw new Exception("XML conversion not supported from version=" + oldVersion);
        }
    }

    /**
     * Edits and returns the same Document, so the caller's original changes too; only the first
     * AdminUsers element is walked.
     */
    private Document convert1ToLatest(Document oldDoc) {
        NodeList adminUsersNode = oldDoc.getElementsByTagName("AdminUsers");
        Element listNode = (Element) adminUsersNode.item(0);
        NodeList adminUserList = listNode.getElementsByTagName("AdminUser");
        for (int i = 0; i < adminUserList.getLength(); i++) {
            Element adminUser = (Element) adminUserList.item(i);
            // Only the first Password element under each AdminUser is renamed.
            Node passwordNode = adminUser.getElementsByTagName("Password").item(0);
            oldDoc.renameNode(passwordNode, null, "EncryptedPassword");
        }

        return oldDoc;
    }
}
