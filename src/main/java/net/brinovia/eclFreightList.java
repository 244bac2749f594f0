/*
 * Keeps the configured freight calculators in a bean that is persisted as JSON. When no JSON bean
 * can be read, it converts a legacy XML file into eclFreight objects, then writes the result out
 * as JSON. freightFileLoad reads the JSON or falls back to the XML, and newFreight picks the
 * calculator class for each XML item. Load and save synchronize on the class object, so they never
 * interleave, even across instances. Lookups clamp indexes or fall back to a fresh default freight
 * instead of returning null.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;

import net.brinovia.freight.FreightTable;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * List class for all configured freight calculators
 */

public class eclFreightList {
	public static final String CALCULATOR_TYPE_ATTRIB = "calculatorType";
	public static final String CALCULATOR_TYPE_3RD_PARTY = "thirdparty";
	public static final String CALCULATOR_TYPE_TABLE = "table";
	/**
	 * Owns the freight vector; a successful JSON read replaces this whole bean.
	 */
	private EclFreightListBean configBean = new EclFreightListBean();
	
	// Deprecated
	private static final String legacyConfigFileName = "Freight.xml";

	private boolean trace = false;
	/**
	 * Created in init; debug dereferences it, so init must run first, as the constructor ensures.
	 */
	private eclStatus status;
	
	
	public void debug() {
		System.out.println("eclFreightList data:");
		System.out.println("freight file name = "+EclFreightListBean.getLocation());
		System.out.println("save directory = "+EclFreightListBean.saveDir);
		configBean.debug();
		status.debug();
	}
	
	public eclFreightList() {
		init();
	}
	
	public void init() {
		configBean.init();
		status = new eclStatus(false,"Freight data has not been loaded");
	}
	
	public void freightFileLoad() {
		synchronized(eclFreightList.class) {
			EclFreightListBean beanOnDisk = null;
			// A failed JSON read is only alerted: beanOnDisk stays null, so control falls through
			// to the legacy XML path.
			try { beanOnDisk = EclFreightListBean.readFromJSON(); }
			catch(Exception exc) { eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclFreightList::freightFileLoad Exception", "JSON file load exception while parsing input file " + EclFreightListBean.getLocation() + " - " + exc.getMessage(), exc); }
			
			boolean success = true;
			String msg = "ok";
			status.setStatus(success, msg);
			if (beanOnDisk != null) {
				configBean = beanOnDisk;
			} else {
				// If no legacy file exists, the conversion does nothing, and the current in-memory
				// bean is written out as the new JSON.
				try { loadConfigBeanAndDeleteLegacyXML(); configBean.writeToJSON(); }
				catch(Exception exc) {
					eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclFreightList::freightFileLoad Exception", "JSON file load exception while parsing input file - " + exc.getMessage(), exc);
					success = false;
					msg = exc.getMessage();
				}
			}
			// Records the final outcome: the earlier "ok" holds unless the conversion or the JSON
			// write threw.
			status.setStatus(success, msg);
		}
	}
	
	/**
	 * Load previous XML persistent freight data and rename (deprecate) the legacy file
	 * @throws Exception
	 */
	private void loadConfigBeanAndDeleteLegacyXML()	throws Exception {
		// The legacy file is looked up in the bean's save directory under the local directory.
		String configFilePath = eclSystem.getLocalDir()+eclSystem.getDirSep()+EclFreightListBean.saveDir+eclSystem.getDirSep()+legacyConfigFileName;
		File f = new File(configFilePath);
		if(f.isFile()) {
			clearFreight();
			DOMParser parser = new DOMParser();
			// Turning off external general entities, external parameter entities and external DTD
			// loading keeps the parse confined to the file itself.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(f.getCanonicalPath());
			Document doc = parser.getDocument();
			if(isTrace()) eclSystem.XMLPrintDoc(doc);
			NodeList main = doc.getElementsByTagName("Freight");
			// The file is deprecated before the throw, so later loads do not retry a file without
			// a Freight element.
			if (main.getLength() <= 0) {
				FileUtil.deprecateFile(f);
				throw new Exception("No valid eclFreightList tags found in XML file "+configFilePath);
			}
			Element freightList = (Element)main.item(0);
			NodeList listItems = freightList.getElementsByTagName("FreightItem");
			if(listItems.getLength()>0) {
				for(int i=0; i<listItems.getLength(); i++) {
					org.w3c.dom.Element freightNode = (org.w3c.dom.Element)listItems.item(i);
					// An item whose loadFreight throws is alerted and skipped, while the remaining
					// items still load.
					eclFreight freightItem = newFreight(freightNode);
					try { freightItem.loadFreight(freightNode); }
					catch(Exception exc) {
						eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "Failed to load eclFreight", "Failed to load eclFreight " + freightItem.getCalcMethod() + ":" + freightItem.getCarrierCode() + " - " + exc.getMessage());
						continue;
					}
					addFreight(freightItem);
				}
			}
			// The file is deprecated only after its items are read; clearFreight above means the
			// XML content replaces the in-memory list.
			FileUtil.deprecateFile(f);
		}
	}
	/**
	 * Returns true after a successful write, or false after alerting on any exception.
	 */
	public boolean freightFileSave() {
		synchronized(eclFreightList.class) {
			try { 
				configBean.writeToJSON();
				if(isTrace()) {
					System.out.println("");
					System.out.println("Write eclFreightList JSON Data to File:");
					System.out.println(toString());
				}
				return true;
		  }
		  catch(Exception exc) {
			  eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclFreightList::freightFileSave Exception", "Error writing JSON to file: " + EclFreightListBean.getLocation() + ", " + exc.getMessage(), exc);
			}
		  return false;
		}
	}
	
	/**
	 * Both overloads pass 1.0 as the second argument to calculateFreightDisplay.
	 */
	public String calculateFreight(eclFreight freight, double amount) {
		return freight.calculateFreightDisplay(amount, 1.0);
	}
	
	public String calculateFreight(eclShipVia shipVia, double amount) {
		return shipVia.getFreight().calculateFreightDisplay(amount, 1.0);
	}
	
	@JsonIgnore
	public int getFreightCount() {
		return configBean.getFreights().size();
	}
	
	@JsonIgnore
	public eclFreight getFreight(int index) {
		if(getFreightCount() <= 0) {
			return newFreight(null);
		}
		if(index < 0) {
			index = 0;
		}
		else if(index > getFreightCount()-1) {
			index = getFreightCount()-1;
		}
		return (eclFreight)configBean.getFreights().elementAt(index);
	}
	
	@JsonIgnore
	public eclFreight getFreight(String freightID) {
		if(freightID.length() > 0) {
			for(int i=0; i<getFreightCount(); i++) {
				if(getFreight(i).getFreightID().equalsIgnoreCase(freightID)) {
					return getFreight(i);
				}
			}
		}
		return newFreight(null);
	}
	
	public void addFreight(eclFreight value) {
		configBean.getFreights().addElement(value);
	}
	
	public void clearFreight() {
		configBean.getFreights().clear();
	}
	
	public void removeFreight(String value) {
		// Walks backward so that a removal never shifts an index still to be visited, and it
		// removes every match, ignoring case.
		for(int i=getFreightCount()-1; i>=0; i--) {
			if(getFreight(i).getFreightID().equalsIgnoreCase(value)) {
				configBean.getFreights().removeElementAt(i);
			}
		}
		configBean.getFreights().trimToSize();
	}
	
	@JsonIgnore
	public eclStatus getStatus() {
		return status;
	}
	
	@JsonIgnore
	public boolean isTrace() {
		return trace;
	}
	
	@JsonIgnore
	public void setTrace(boolean value) {
		trace = value;
	}

	/**
	 * This factory method allows for subclassing eclFreight. If null is
	 * passed as the legacyFreightItemElement, then a default eclFreight is returned.  If
	 * <FreightItem calculatorType="table"> then a FreightTable object is returned. New calculators
	 * should be put into a <FreightItem> variant and tested in this factory method.
	 */
	private eclFreight newFreight(Element legacyFreightItemElement) {
		
		// DOM getAttribute returns an empty string for an absent attribute, so an item without
		// calculatorType, like a null element, gets a plain eclFreight.
		String calculatorType = (legacyFreightItemElement != null ? legacyFreightItemElement.getAttribute(CALCULATOR_TYPE_ATTRIB) : CALCULATOR_TYPE_3RD_PARTY);
		
		// Check for eclFreight subclass: FreightTable
		if (StringUtil.nullEquals(CALCULATOR_TYPE_TABLE, calculatorType)) {
			return new FreightTable();
		}
		
		return new eclFreight();
	}
}
