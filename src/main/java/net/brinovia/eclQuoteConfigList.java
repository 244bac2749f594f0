/*
 * Keeps a list of eclQuoteConfig objects and moves them to and from an XML file under the local
 * directory, with an eclStatus recording the outcome. loadConfigFromXML reads every ConfigItem
 * element in the file and builds one configuration from each. saveConfigToXML writes each
 * configuration under a QuoteConfigList element, using the ConfigItem tag the loader looks for.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclQuoteConfigList implements Serializable
{

	// --------------------------------------------------
	// internal quote configuration
	// this defines a configuration for internal
	// quoting module.
	// --------------------------------------------------

	private eclStatus 	status;
	/**
	 * Expected to hold only eclQuoteConfig objects, because debug and saveConfigToXML cast each
	 * element.
	 */
	private Vector 		configItems;

	// -----------------------------------------------
	// Public Functions
	// -----------------------------------------------
	public eclQuoteConfigList() {
		configItems = new Vector();
		
		init();
	}

	public void init() 
	{
		configItems.clear();
		// Until a load or save succeeds, the status reads false with this message.
		status = new eclStatus(false,"Quote Configuration has not been performed");
	}

	// Diagnostics:
	public void debug() {
		
		System.out.println("eclQuoteConfigList data:");
		
		for (int i = 0; i < getConfigItems().size(); i++) 
		{
			eclQuoteConfig item = (eclQuoteConfig) getConfigItems().get(i);
			item.debug();
		}
		
		status.debug();

	}

	// function to load an XML config file from disk:
	public boolean loadConfigFromXML(String subDir, String xmlName, String _type)
	{
		// get the directory, file name
		String source = "";
		// subDir must not be null. With subDir "quotes" and xmlName "cfg.xml", the path is
		// localDir + sep + "quotes" + sep + "cfg.xml"; an empty subDir gives localDir + sep +
		// "cfg.xml". Unlike saveConfigToXML, xmlName is used as given, with no extension added.
		if ( subDir.length() > 0 )
			source = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep() + xmlName;
		else
			source = eclSystem.getLocalDir() + eclSystem.getDirSep() + xmlName;
		
		if ( !eclSystem.fileReadCheck(source) )
		{
			status.setStatus(false,"Quote Config XML file not found.");
			return false;
		
		} else 
		{

			try 
			{
				DOMParser parser = new DOMParser();
				// do not resolve external entities
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				parser.parse(source);
				Document doc = parser.getDocument();
				if (eclSystem.isXmlTrace())
					eclSystem.XMLPrintDoc(doc);

		 		// read each configuration item
		 		NodeList nodes = doc.getElementsByTagName("ConfigItem");
		
				// The list is cleared only after parsing succeeds, so a missing or unparsable file
				// leaves the previous configurations in place. A parsed file with no ConfigItem
				// leaves the list empty and returns false.
				configItems.clear();
				for(int i = 0; i < nodes.getLength(); i++)
				{
					eclQuoteConfig config = new eclQuoteConfig();
					config.loadConfigData((Element) nodes.item(i));
					configItems.add(config);
				}
				
				if ( configItems.size() > 0 ) { 
					status.setStatus(true,"ok");
					return true;
				} else {
					status.setStatus(false,"No current configuration were found.");
					return false;
				}

			} catch (Exception e){
				System.out.println(e);
				status.setStatus(false, "eclQuoteConfigList::loadConfigFromXML() Exception Error - communication problem with the XML database");
				return false;
			}


		}
	}

	// function to save a XML configuration to the local path
	public boolean saveConfigToXML(String subDir, String extFile)
	{
		try
		{
			// create base DOC
			Document request = eclSystem.createDocumentSPXML();
			Element SP_XML = request.getDocumentElement();
			
			// Create parent element
			Element eCategory = eclSystem.createElement(request, SP_XML, "QuoteConfigList");
				
			for(int i=0; i < getConfigItems().size(); i++)
			{
				eclQuoteConfig config = (eclQuoteConfig)getConfigItems().get(i);
				config.createDocElement(request,eCategory);
			}
	
			if (eclSystem.isXmlTrace())
			{
				System.out.println("");
				System.out.println("Writing Quote Config List XML to File:");
				eclSystem.XMLPrintDoc(request);
			}
			
			// ensure local path exists
			String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
	 		File XMLFileDir = new File(fileDir);
			// mkdir creates only the last directory level, so the local directory itself must
			// already exist. Its result is not checked, so a failure only surfaces when the write
			// fails.
			if ( !XMLFileDir.exists() )
				XMLFileDir.mkdir();
					
			// Compose XML File Result
			boolean ok = eclSystem.XMLWriteDoc(request, subDir + eclSystem.getDirSep() + extFile + ".xml");
			if (!ok)
			{
				System.out.println("eclQuoteConfigList::saveConfigToXML - Error writing XML to file: " + extFile);
			} else 
			{
				// Status is updated only on success. A failed write or an exception returns false
				// and leaves the earlier status unchanged.
				status.setStatus(true,"ok");	
			}
			return ok;
			

		} catch (Exception e)
		{
			System.out.println(e);
			System.out.println("eclQuoteConfigList::saveConfigToXML - Error creating XML for file: " + extFile);
			return false;
		}
	}

	// -----------------------------------------
	// Access Methods
	// -----------------------------------------

	public Vector getConfigItems() {
		return configItems;
	}

	public void setConfigItems(Vector configItems) {
		this.configItems = configItems;
	}

	public eclStatus getStatus() {
		return status;
	}

}
