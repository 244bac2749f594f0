/*
 * Upgrades the system configuration XML document to version 3.0. The version label is read from
 * the document, and a 1.0 label is replaced by the text of an XMLVersion element when that text is
 * present. A 1.0 document runs step 1→2 then 2→3, a label of exactly "2" runs 2→3 alone, 3.0 is
 * returned untouched, and anything else throws. Step 1→2 moves legacy login settings out of
 * SystemConfig into AccountAccessConfig, strips legacy elements and saves the system config when
 * anything changed. Step 2→3 encrypts four password fields in place.
 */
package net.brinovia.versioning;

import net.brinovia.account.AccountAccessConfig;
import net.brinovia.eclSystem;
import net.brinovia.util.XMLUtil;
import net.brinovia.v2.util.StringUtil;

import org.apache.commons.lang3.NotImplementedException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class eclSystemXMLConverter implements XMLConverterIF
{
	
	private static final String LATEST_VERSION = "3.0";
	
	// Converters
	
	@Override
	public Node convert(Node oldNode) throws Exception
	{
		throw new NotImplementedException(getClass().getSimpleName() + " does not support convert(Node)");
	}
	
	@Override
	public Document convert(Document oldDoc) throws Exception
	{
		String oldVersion = XMLUtil.getVersionFromXML(oldDoc);
		
		// Special hack for incorrectly migrated version 2.0 xml
		if ("1.0".equals(oldVersion))
		{
			// Example: a document labelled 1.0 whose XMLVersion element holds "2" is routed to the
			// "2" case below.
			String version2HackValue = eclSystem.getTextElement(oldDoc, "XMLVersion");
			
			// An empty or absent XMLVersion leaves the label as 1.0.
			if (!StringUtil.isEmpty(version2HackValue))
			{
				oldVersion = version2HackValue;
			}
		}
		
		switch (oldVersion)
		{
			case LATEST_VERSION:
				// System is the latest version, no work to do
				return oldDoc;
			case "1.0":
				// Convert from version 1.0 to latest version, then return for processing
				return convert1ToLatest(oldDoc);
			// Matches only the literal label "2"; any other text falls through to the default
			// case.
			case "2":
				return convert2ToLatest(oldDoc);
			default:
				// This acts as a catch-all
				throw new Exception("XML conversion not supported from version=" + oldVersion);
		}
		
	}
	
	private Document convert2ToLatest(Document oldDoc) throws Exception
	{
		String logPrefix = "CustomerPortal - eclSystemXMLConverter.convert2ToLatest - ";
		// traceLog here is the private helper, which writes only when XML tracing is enabled.
		traceLog(logPrefix, "Converting eclSystem XML from version 2.0 to " + LATEST_VERSION);
		
		// Convert 2.0 to 3.0
		convert2to3(oldDoc);
		
		return oldDoc;
	}
	
	private Document convert1ToLatest(Document oldDoc) throws Exception
	{
		String logPrefix = "CustomerPortal - eclSystemXMLConverter.convert1ToLatest - ";
		traceLog(logPrefix, "Converting eclSystem XML from version 1.0 to " + LATEST_VERSION);
		
		// Convert 1.0 to 2.0
		convert1to2(oldDoc);
		
		// Convert 2.0 to 3.0
		convert2to3(oldDoc);
		
		return oldDoc;
	}

	
	public void convert2to3(Document oldDoc)
	{
	    NodeList sysNodes = oldDoc.getElementsByTagName("SystemConfig");
	    // Only the first SystemConfig element is used; the four password fields are all encrypted
	    // on it.
	    Element listNode = (Element) sysNodes.item(0);
	    
	    XMLConverterUtil.encryptPassword(oldDoc, listNode, "AnonPass");
	    XMLConverterUtil.encryptPassword(oldDoc, listNode, "TestPass");
	    XMLConverterUtil.encryptPassword(oldDoc, listNode, "SitePass");
	    XMLConverterUtil.encryptPassword(oldDoc, listNode, "AdminPass");
	}
	
    public void convert1to2(Document oldDocument)
    {
        // Records whether SystemConfig was edited, so the system config is written to disk at most
        // once, at the end.
        boolean doSaveConfig = false;
        
        NodeList sysNodes = oldDocument.getElementsByTagName("SystemConfig");
        Element listNode = (Element) sysNodes.item(0);
        
        // Remove legacy AllowAnonymous value
        String allowAnonymousString = eclSystem.getTextElement(listNode, "AllowAnonymous", eclSystem.isSysTrace());
        boolean hasAllowAnon = !StringUtil.isEmpty(allowAnonymousString);
        
        // Remove legacy AccountMangement value
        String accountMgmtNodeName = "AccountMangement";
        // The misspelled element name is tried first; the correct spelling is read only when this
        // one yields no text.
        String accountLoginString = eclSystem.getTextElement(listNode, accountMgmtNodeName, eclSystem.isSysTrace());
        
        // Check if above node exists, if not, try correct spelling
        if (StringUtil.isEmpty(accountLoginString))
        {
            accountMgmtNodeName = "AccountManagement"; // Wrong spelling is above for backwards compatibility...
            accountLoginString = eclSystem.getTextElement(listNode, accountMgmtNodeName, eclSystem.isSysTrace());
        }
        
        boolean hasAllowAcctLogin = !StringUtil.isEmpty(accountLoginString);
        
        if (hasAllowAnon || hasAllowAcctLogin)
        {
            // Get the current values
            AccountAccessConfig.configFileLoad();
            
            // Only Yes or No, in any case, changes the setting; any other text, such as "true",
            // leaves the loaded value in place.
            if (allowAnonymousString.equalsIgnoreCase("Yes"))
            {
                AccountAccessConfig.setAllowAnonymousLogin(true);
            }
            else if (allowAnonymousString.equalsIgnoreCase("No"))
            {
                AccountAccessConfig.setAllowAnonymousLogin(false);
            }
            
            if (accountLoginString.equalsIgnoreCase("No"))
            {
                AccountAccessConfig.setAllowAccountLogin(false);
            }
            else if (accountLoginString.equalsIgnoreCase("Yes"))
            {
                AccountAccessConfig.setAllowAccountLogin(true);
            }
            
            // Saved before the legacy elements are removed, so their values reach
            // AccountAccessConfig before they leave the XML.
            AccountAccessConfig.configFileSave();
            
            if (hasAllowAnon)
            {
                listNode.removeChild(listNode.getElementsByTagName("AllowAnonymous").item(0));
            }
            
            if (hasAllowAcctLogin)
            {
                // Uses whichever spelling was found above, so the element removed is the one whose
                // value was read.
                listNode.removeChild(listNode.getElementsByTagName(accountMgmtNodeName).item(0));
            }
            
            doSaveConfig = true; // Above code changed loaded XML
        }
        
        // Remove legacy LoginCaseSensitive value
        String loginCaseSensitiveString = eclSystem.getTextElement(listNode, "LoginCaseSensitive", eclSystem.isSysTrace());
        // The element is removed only when its value is Yes; a value of No stays in the XML.
        if (!StringUtil.isEmpty(loginCaseSensitiveString) && loginCaseSensitiveString.equalsIgnoreCase("Yes"))
        {
            listNode.removeChild(listNode.getElementsByTagName("LoginCaseSensitive").item(0));
            doSaveConfig = true; // Above code changed loaded XML
        }
        
        // Remove legacy AccountCaseSensitive value
        String accountCaseSensitiveString = eclSystem.getTextElement(listNode, "AccountCaseSensitive", eclSystem.isSysTrace());
        // Same rule as above: only a Yes value causes removal.
        if (!StringUtil.isEmpty(accountCaseSensitiveString) && accountCaseSensitiveString.equalsIgnoreCase("Yes"))
        {
            listNode.removeChild(listNode.getElementsByTagName("AccountCaseSensitive").item(0));
            doSaveConfig = true; // Above code changed loaded XML
        }
        
        // saveConfig writes the system configuration back to disk and is skipped when nothing was
        // removed.
        if (doSaveConfig)
        {
            // Write back to disk
            eclSystem.saveConfig();
        }
        
    }
	
	/**
	 * Appends prefix and message to XMLTrace.txt, and does nothing when XML tracing is off.
	 */
	private void traceLog(String prefix, String message)
	{
		if (eclSystem.isXmlTrace())
		{
			eclSystem.logToFile("XMLTrace.txt", prefix + message);
		}
	}
}
