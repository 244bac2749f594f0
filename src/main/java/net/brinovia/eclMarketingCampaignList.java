/*
 * Keeps a site's marketing campaigns, together with a site code and an include-all flag, in a bean
 * that is persisted as JSON. Loading first reads the JSON file. If that yields nothing, it imports
 * a legacy XML file, writes the result out as JSON and deprecates the XML file. A status object
 * records whether a load has succeeded, and getActiveCampaigns uses it to load lazily. Loads and
 * saves lock on the class object, and lookups by index or code return a blank campaign rather than
 * null.
 */
package net.brinovia;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Comparator;
import java.util.Vector;

import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Maintains the list of marketing campaigns
 */
public class eclMarketingCampaignList implements Serializable
{
	/**
	 * Every accessor delegates to this bean, and a successful JSON read replaces it wholesale.
	 */
	private EclMarketingCampaignListBean	configBean;
	private static String					legacyConfigFileName	= "CAMPAIGNS.xml";
	/**
	 * Stays unsuccessful until a load succeeds, which is what triggers the lazy load in
	 * getActiveCampaigns.
	 */
	private eclStatus						status;

	public eclMarketingCampaignList() {
		configBean = new EclMarketingCampaignListBean(); 
		init();
	}

	/**
	 * Also called by the constructor, so a new list starts empty with an unsuccessful status.
	 */
	public void init()
	{
		configBean.init();
		status = new eclStatus(false, "Campaign Inquiry has not been performed");
	}

	public void debug()
	{
		System.out.println("eclMarketingCampaignList data:");
		System.out.println("site code = " + getSiteCode());
		for (int i = 0; i < getCampaignCount(); i++)
		{
			getCampaign(i).debug();
		}
		status.debug();
	}

	public boolean loadCampaigns() {
		return loadCampaignsFromXML();	
	}
	
	public boolean loadCampaignsFromXML()
	{
		// Locking on the class object keeps loads and saves from separate instances from
		// interleaving.
		synchronized (eclMarketingCampaignList.class) {
			boolean success = true;
			EclMarketingCampaignListBean beanOnDisk = null;
			try
			{
				// A read failure is only logged, and beanOnDisk stays null, so control falls
				// through to the legacy XML import.
				beanOnDisk = EclMarketingCampaignListBean.readFromJSON();
			}
			catch (Exception exc) {
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclMarketingCampaignList::loadCampaignsFromXML Exception","JSON file load exception while parsing input file "+EclMarketingCampaignListBean.getLocation()+" - " + exc.getMessage(), exc);
				//IGNORE
			}
			
			if (beanOnDisk!=null) {
				// Any campaigns already held in memory are discarded.
				configBean = beanOnDisk;
			} else {
				// no JSON on disk, need to import from legacy XML
				try {
					String source = eclSystem.getLocalDir() + eclSystem.getDirSep() + EclMarketingCampaignListBean.saveDir+ eclSystem.getDirSep() + legacyConfigFileName;
					// An unreadable legacy file counts as success with nothing loaded, so JSON is
					// still written from the current bean.
					success = loadConfigBeanFromXML(source);
					// Written even when the XML held no campaigns, so the next load finds JSON and
					// does not import again.
					configBean.writeToJSON();
					FileUtil.deprecateFile(new File(source));
				}
				catch (Exception exc) {
					eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclMarketingCampaignList::loadCampaignsFromXML Exception","JSON file load exception while parsing input file - " + exc.getMessage(), exc);
					success = false;
					//IGNORE
				}
			}
			// On failure the status is not touched here; the XML path may already have recorded
			// its own message.
			if (success) {
				status.setStatus(true, "ok");
			}
			return success;
		}
	}

	private boolean loadConfigBeanFromXML(String source) throws Exception
	{
		// A missing or unreadable file is not an error and leaves the current campaigns untouched.
		if (!eclSystem.fileReadCheck(source))
		{
			return true;
		}

		try
		{

			// parse the XML input file into a DOM document reference
			DOMParser parser = new DOMParser();
			// do not resolve external entities or DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(source);
			Document doc = parser.getDocument();

			if (eclSystem.isXmlTrace())
			{
				eclSystem.XMLPrintDoc(doc);
			}

			// drop any previously loaded campaigns
			clearCampaigns();

			// search the document for campaign item nodes
			NodeList evtNodes = doc.getElementsByTagName("CampaignItem");

			// parse the campaign nodes into campaign records
			for (int i = 0; i < (evtNodes.getLength()); i++)
			{
				// parse all the campaign info
				eclMarketingCampaign _evt = new eclMarketingCampaign();
				// addCampaign skips codes already present, so for repeated codes in the XML the
				// first item wins.
				_evt.loadCampaignData((Element) evtNodes.item(i));
				addCampaign(_evt);
			}

			// With zero items, the list has already been cleared and the method reports failure.
			if (evtNodes.getLength() > 0)
			{
				return true;
			}
			else
			{
				status.setStatus(false, "no current campaigns were found.");
				return false;
			}
		}
		catch (IOException | SAXException e)
		{
			// Only I/O and parse errors are handled here; any other exception reaches the caller's
			// catch.
			System.out.println(e);
			status.setStatus(false, "eclMarketingCampaignList::loadCampaignsFromXML() Exception Error - communication problem with the XML database");
			return false;
		}
	}

	public boolean saveCampaigns()
	{
		synchronized (eclMarketingCampaignList.class) {
			try {
				configBean.writeToJSON();		
				if (eclSystem.isXmlTrace())
				{
					System.out.println("");
					System.out.println("Write eclMarketingCampaignList JSON Data to File:");
					System.out.println(configBean.toString());
				}
				return true;
			}
			catch (Exception exc) {
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclMarketingCampaignList::saveCampaigns Exception","Exception writing JSON to file: "+EclMarketingCampaignListBean.getLocation()+", " + exc.getMessage(), exc);
				return false;
			}
		}
	}

	public void sortCampaignsByName()
	{
		Comparator<eclMarketingCampaign> comp = new MarketingCampaignNameComparator();
		QuickSort.sort(getCampaignList(), comp, true);
	}

	public void sortCampaignsByStartDate()
	{
		Comparator<eclMarketingCampaign> comp = new MarketingCampaignStartDateComparator();
		QuickSort.sort(getCampaignList(), comp, true);
	}

	public Vector<eclMarketingCampaign> getActiveCampaigns()
	{
		// The result of loadCampaigns is ignored, so after a failed load the filter runs over
		// whatever is in memory.
		if (!status.isSuccess())
		{
			loadCampaigns();
		}
		Vector<eclMarketingCampaign> activeCampaigns = new Vector<eclMarketingCampaign>();
		for (eclMarketingCampaign campaign : getCampaignList())
		{
			if (campaign.isActive())
			{
				activeCampaigns.add(campaign);
			}
		}
		return activeCampaigns;
	}

	public String generateCampaignCode()
	{
		String code = "CPGNXXXXX";
		Vector<eclMarketingCampaign> campaigns = getCampaignList();

		// check for unique code starting with 1 and comparing to all defined campaigns
		// if a unique code isn't generated, the highest generated code will be returned
		for (int i = 1; i <= campaigns.size() + 1; i++)
		{
			boolean found = false;
			// Five digits zero-padded, e.g. i=7 gives CPGN00007.
			code = "CPGN" + String.format("%05d", i);
			for (eclMarketingCampaign campaign : campaigns)
			{
				if (campaign.getCampaignCode().equals(code))
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				return code;
			}
		}
		return code;
	}

	public String getSiteCode() {return configBean.getSiteCode();}
	public void setSiteCode(String value) {configBean.setSiteCode(value);}

	public boolean isIncludeAll() {return configBean.isIncludeAll();}
	public void setIncludeAll(boolean value) {configBean.setIncludeAll(value);}

	public int getCampaignCount() {return configBean.getCampaigns().size();}

	/**
	 * Out-of-range indexes are clamped: with three campaigns, -1 gives the first and 10 gives the
	 * third. An empty list gives a new blank campaign.
	 */
	public eclMarketingCampaign getCampaign(int index)
	{
		Vector<eclMarketingCampaign> campaigns = getCampaignList();
		if (campaigns.isEmpty())
		{
			return new eclMarketingCampaign();
		}
		if (index < 0)
		{
			return campaigns.elementAt(0);
		}
		if (index > getCampaignCount() - 1)
		{
			return campaigns.elementAt(campaigns.size() - 1);
		}
		return (eclMarketingCampaign) campaigns.elementAt(index);
	}

	/**
	 * With no match, a new blank campaign is returned instead of null.
	 */
	public eclMarketingCampaign getCampaign(String code)
	{
		for (eclMarketingCampaign campaign : getCampaignList())
		{
			if (StringUtil.nullEquals(campaign.getCampaignCode(), code))
			{
				return campaign;
			}
		}
		return new eclMarketingCampaign();
	}

	@SuppressWarnings("unchecked")
	public Vector<eclMarketingCampaign> getCampaignList()
	{
		return configBean.getCampaigns();
	}

	public void clearCampaigns()
	{
		((Vector<eclMarketingCampaign>) configBean.getCampaigns()).clear();
	}

	/**
	 * A campaign whose code is already present is silently ignored.
	 */
	public void addCampaign(eclMarketingCampaign value)
	{
		for (eclMarketingCampaign campaign : configBean.getCampaigns())
		{
			if (StringUtil.nullEquals(campaign.getCampaignCode(), value.getCampaignCode()))
			{
				return;
			}
		}
		configBean.getCampaigns().addElement(value);
	}

	// Move the campaign to the specified index in the list
	public void moveCampaign(String id, int index)
	{
		// check that the id is in the list

		int curr_index = -1;
		// The lookup here uses case-sensitive equals, while the removal below ignores case.
		for (int i = 0; i < getCampaignCount(); i++)
		{
			if (id.equals(getCampaign(i).getCampaignCode()))
			{
				curr_index = i;
				break;
			}
		}

		if (curr_index < 0)
		{
			return;
		}

		// create a duplicate campaign at the new position specified

		eclMarketingCampaign addEvt = new eclMarketingCampaign(getCampaign(curr_index));

		Vector<eclMarketingCampaign> campaigns = getCampaignList();

		// An index equal to the size appends the copy at the end, and a negative index inserts
		// nothing.
		if (index >= campaigns.size())
		{
			campaigns.addElement(addEvt);
		}
		else if (index >= 0)
		{
			campaigns.insertElementAt(addEvt, index);
		}

		// Remove the campaign from the former position

		int count = campaigns.size();

		// remove all occurrences of the id except for the
		// one at the insertion point

		for (int i = count - 1; i >= 0; i--)
		{
			// Every entry whose code matches id, ignoring case, is removed except the one at
			// index; moving C to 0 in A,B,C gives C,A,B,C, then position 3 is removed, leaving
			// C,A,B.
			if (i != index && getCampaign(i).getCampaignCode().equalsIgnoreCase(id))
			{
				campaigns.removeElementAt(i);
			}
		}
		campaigns.trimToSize();
	}

	public void removeCampaign(String value)
	{
		Vector<eclMarketingCampaign> campaigns = getCampaignList();
		// Walking backwards keeps the indexes not yet visited valid as elements are removed.
		for (int i = campaigns.size() - 1; i >= 0; i--)
		{
			// Matching ignores case, so every campaign whose code differs only in case is removed
			// too.
			if (getCampaign(i).getCampaignCode().equalsIgnoreCase(value))
			{
				campaigns.removeElementAt(i);
			}
		}
		campaigns.trimToSize();
	}

	public eclStatus getStatus() {return status;}
}
