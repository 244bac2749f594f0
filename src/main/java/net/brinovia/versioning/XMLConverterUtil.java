/*
 * Reads a named child's text under a list element, encrypts it with eclSystem's global encryption,
 * writes the result into the first descendant of that name, and renames that element with an
 * "Encrypted" prefix. For example, "Password" becomes "EncryptedPassword".
 */
package net.brinovia.versioning;

import net.brinovia.eclSystem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLConverterUtil {
    public static void encryptPassword(Document optionalDoc, Element listNode, String passwordElmtName) {
        String password = eclSystem.getTextElement(listNode, passwordElmtName, eclSystem.isSysTrace());
        password = eclSystem.encryptStringGlobal(password);
        NodeList nlist = listNode.getElementsByTagName(passwordElmtName);
        if(nlist.getLength()>0) {
            Node passwordNode = nlist.item(0);
            passwordNode.setTextContent(password);
            // Renaming needs the owning document, so a null argument falls back to the list
            // element's owner.
            if (optionalDoc == null) {
                optionalDoc = listNode.getOwnerDocument();
            }
            optionalDoc.renameNode(passwordNode, null, "Encrypted"+passwordElmtName);
        }
    }
}
