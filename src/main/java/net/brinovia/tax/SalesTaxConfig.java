package net.brinovia.tax;

import java.io.File;

import net.brinovia.eclSalesOrder;
import net.brinovia.eclStatus;
import net.brinovia.eclSystem;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.LogUtil;
import net.brinovia.v2.util.StringUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static facade over one SalesTaxConfigBean. Every getter and setter acts on whichever bean is
 * current, and a load can swap that bean for another.
 */
public class SalesTaxConfig 
{	
	private static final Logger log = LogManager.getLogger(SalesTaxConfig.class);
	
	private static eclStatus status= new eclStatus(false, "Sales Tax Config data has not been loaded");
	private static boolean trace=false;	
	/**
	 * Null means a load is still needed, TRUE means the last load succeeded and FALSE means it
	 * failed. A FALSE state is not retried until init() resets it to null.
	 */
	private static Boolean configLoadState = null;
	private static SalesTaxConfigBean configBean = new SalesTaxConfigBean(); // set to new; required for when no config file exists
	private static String legacyConfigFileName = "SalesTaxConfig.xml";
	
	
	/**
	 * Resets the load state so the next configFileLoad reads from disk again.
	 */
	public static void init()
	{
		setConfigLoadState(null);
	}//init()
	
	
	/**
	 * Locks on the class, like configFileLoad, so a save never overlaps a swap of configBean.
	 * Returns false after raising a severe alert if the write throws.
	 */
	public static boolean configFileSave()
	{
		synchronized(SalesTaxConfig.class)
		{
			try
			{
				SalesTaxConfig.configBean.writeToJSON();
				
				if(SalesTaxConfig.isTrace())
				{
					System.out.println(""); 
					System.out.println("Write SalesTaxConfig JSON Data to File:");
					System.out.println(SalesTaxConfig.configBean.toString());
				}
				
				return true;
			}
			catch(Exception exc)
			{
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "SalesTaxConfig::configFileSave exception ",
								"salesTaxConfig::configFileSave - exception writing JSON to file: "
								+ SalesTaxConfigBean.getLocation() + ", "
								+ exc.getMessage(), exc);
			}

			return false;
		}//synchronized(SalesTaxConfig.class
		
	}//configFileSave()	
	
	
	/**
	 * JSON is preferred. If it yields no bean, the legacy XML is migrated and the result is
	 * written as JSON, so later loads take the JSON path.
	 */
	public static void configFileLoad()
	{
		// if config file is already loaded, no need to queue up and load again
		if(!isConfigLoadRequired())
		{
			return;
		}
		
		synchronized(SalesTaxConfig.class)
		{
			// if config has been loaded while we were waiting for thread access, no need to load again
			if(!isConfigLoadRequired())
			{
				return;
			}
			
			SalesTaxConfigBean beanOnDisk = null;
			
			try 
			{
				// A read failure is alerted but does not fail the load. beanOnDisk stays null and
				// the legacy path runs.
				beanOnDisk = SalesTaxConfigBean.readFromJSON();
			}
			catch (Exception exc)
			{
					eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "salesTaxConfig::configFileLoad Exception",
									"JSON file load exception while parsing input file " 
									+ SalesTaxConfigBean.getLocation()
									+ " - "
									+ exc.getMessage(), exc);
			}
			
			boolean success = true;
			String msg = "ok";
			
			if(beanOnDisk != null)
			{
				// The whole bean is replaced, so any values set through the setters before this
				// load are discarded.
				configBean = beanOnDisk;				
			}//if(beanOnDisk != null)
			else
			{
				try
				{
					// Migration must come before the write so the migrated values get persisted.
					// With no XML file the default bean is written.
					loadConfigBeanAndDeleteLegacyXML();
					configBean.writeToJSON();
				}
				catch (Exception exc)
				{
					eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "salesTaxConfig::configFileLoad Exception",
							"salesTaxConfig::configFileLoad - SalesTaxConfig JSON file load exception while parsing input file - "
							+ exc.getMessage(), exc);
					
					success = false;
					msg = exc.getMessage();
				}
			}//else
			
			// The state is set even on failure. A FALSE state turns off isConfigLoadRequired, so
			// later calls return at once.
			setConfigLoadState(success);
			status.setStatus(success, msg);
			
			return;
			
		}//synchronized(SalesTaxConfig.class
		
	}//configFileLoad()	
	
	/**
	 * Path is localDir/saveDir/SalesTaxConfig.xml. After a successful parse the file is
	 * deprecated, even when it holds no SalesTaxConfig tag, so it is processed only once. A parse
	 * exception propagates before deprecation and leaves the file in place.
	 */
	private static void loadConfigBeanAndDeleteLegacyXML() throws Exception
	{
		String configFilePath = eclSystem.getLocalDir() 
				+ eclSystem.getDirSep() 
				+ getSaveDir() 
				+ eclSystem.getDirSep()
				+ legacyConfigFileName;
		
		File f = new File(configFilePath);
		
		if(!f.isFile())			
		{
			return;
		}
		
		// if we have reached here, XML file exists so read it and deprecate it
		DOMParser parser = new DOMParser();
		// do not resolve external entities or DTDs
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		parser.parse(f.getCanonicalPath());
		Document doc = parser.getDocument();
		
		if(isTrace())
		{
			eclSystem.XMLPrintDoc(doc);
		}
		
		NodeList main = doc.getElementsByTagName("SalesTaxConfig");

		if(main.getLength() <= 0)			
		{
			// file contains no valid tags, deprecate it and throw exception
			FileUtil.deprecateFile(f);
			throw new Exception("No valid SalesTaxConfig tags found in XML file " + configFilePath);
		}

		// Only the first SalesTaxConfig element is read; any others are ignored.
		loadLegacySalesTaxConfig((Element) main.item(0));
		FileUtil.deprecateFile(f);
		
	}//loadConfigBeanAndDeleteLegacyXML()
	
	
	@SuppressWarnings("deprecation")
	private static void loadLegacySalesTaxConfig(Element salesTaxConfigNode) throws Exception
	{
		setActiveTaxAPI(eclSystem.getTextElement(salesTaxConfigNode, "ActiveTaxAPI", false));				
		setTaxJarApiKey(eclSystem.getTextElement(salesTaxConfigNode, "TaxJarApiKey", false));

		// Older tag names are tried in turn, and the first non-empty value wins.
		String useAsBackup= eclSystem.getTextElement(salesTaxConfigNode, "TaxJarAsERPBackup", false);
		
		if(StringUtil.isEmpty(useAsBackup))
		{
			// later name change...still work if user has not updated eclsystem.ini
			useAsBackup= eclSystem.getTextElement(salesTaxConfigNode, "TaxAPIAsERPBackup", false);
		}
		
		if(StringUtil.isEmpty(useAsBackup))
		{
			// later name change...still work if user has not updated eclsystem.ini
			useAsBackup= eclSystem.getTextElement(salesTaxConfigNode, "TaxAPIAsEstimator", false);
		}
		
		if(StringUtil.isEmpty(useAsBackup))
		{
			// later name change...still work if user has not updated eclsystem.ini
			useAsBackup= eclSystem.getTextElement(salesTaxConfigNode, "TaxAPIAsEstimator", false);
		}					
		
		setTaxAPIAsEstimator(useAsBackup);
		
		setTaxAPIEstimateAsTaxCharge(eclSystem.getTextElement(salesTaxConfigNode, "TaxAPIEstimateAsTaxCharge", false));
				
		setTaxLineItemPartNumber(eclSystem.getTextElement(salesTaxConfigNode, "TaxLineItemPartNumber", false));
		setRegisterTransactions(eclSystem.getTextElement(salesTaxConfigNode, "RegisterTransactions", false));
		setTaxAppliedByERP(eclSystem.getTextElement(salesTaxConfigNode, "TaxAppliedByERP", false));
		
		setAvalaraCompanyCode(eclSystem.getTextElement(salesTaxConfigNode, "AvalaraCompanyCode", false));
		setAvalaraAccountID(eclSystem.getTextElement(salesTaxConfigNode, "AvalaraAccountID", false));
		setAvalaraApiKey(eclSystem.getTextElement(salesTaxConfigNode, "AvalaraApiKey", false));
		
		// The older TaxAPIAsEstimatorForGuest tag is read only when this tag is empty. Its value
		// never triggers the implied flags below.
		String taxAPIAsEstimatorForGuest = eclSystem.getTextElement(salesTaxConfigNode, "TaxAsLineItemForGuest", false);
		
		if(StringUtil.isEmpty(taxAPIAsEstimatorForGuest)) 
		{
			// later name change...still work if user has not updated eclsystem.ini
			taxAPIAsEstimatorForGuest= eclSystem.getTextElement(salesTaxConfigNode, "TaxAPIAsEstimatorForGuest", false);
		}
		else if(Boolean.valueOf(taxAPIAsEstimatorForGuest.trim().toLowerCase()))
		{
			// TaxAsLineItemForGuest=TRUE also implies TaxAPIEstimateAsTaxCharge=TRUE and TaxAppliedByERP=TRUE so change these variables
			setTaxAPIEstimateAsTaxCharge(true);
			setTaxAppliedByERP(true);
		}
		
		setTaxAPIAsEstimatorForGuest(taxAPIAsEstimatorForGuest);
		
		
		// Only the first AvalaraExemptionCodes element is used. Its text and comment nodes are
		// skipped.
		NodeList list = salesTaxConfigNode.getElementsByTagName("AvalaraExemptionCodes");
		 
		if(list.getLength() > 0)
		{
			NodeList codeNodeList= list.item(0).getChildNodes();

			for(int i=0; i<codeNodeList.getLength(); i++)
			{
				Node codeNode= codeNodeList.item(i);
				
				if(codeNode.getNodeType()==Node.ELEMENT_NODE)
				{										
					// Drops the first nine characters without checking that they match the prefix.
					// For example, "entityID-1042" yields "1042", and a name shorter than nine
					// characters throws StringIndexOutOfBoundsException.
					String entityID= codeNode.getNodeName().substring("entityID-".length());
					String exemptionCode= codeNode.getTextContent().trim();
					
					// A repeated entity ID overwrites the code read earlier.
					setAvalaraExemptionCode(entityID, exemptionCode);
				}					
			}//for i
						
		}//if(list.getLength() > 0) 
		
		
	}//loadLegacySalesTaxConfig()	
	
	
	public static String getSaveDir() 
	{
		return SalesTaxConfigBean.saveDir;
	}		
	
	public static eclStatus getStatus()
	{
		return status;
	}
	
	public static void setStatus(eclStatus status)
	{
		
	}

	public static boolean isTrace()
	{
		return SalesTaxConfig.trace;
	}
	
	public static void setTrace(boolean value)
	{
		SalesTaxConfig.trace = value;
	}

	public static String getActiveTaxAPIString()
	{
		// Returns an empty string rather than null when no API is set.
		return getActiveTaxAPI() != null ? getActiveTaxAPI().name() : "";
	}
	
	public static TaxAPIType getActiveTaxAPI()
	{
		return configBean.getActiveTaxAPI();
	}
	
	/**
	 * Matching ignores case and surrounding whitespace, so " avalara " becomes AVALARA. Null or
	 * empty input clears the API silently, while an unknown name clears it and logs a warning.
	 */
	private static void setActiveTaxAPI(String activeTaxAPIStr)
	{
		// allow for null or empty String to incorporate possibility of not having SalesTaxConfig in eclSystem.ini
		if(!StringUtil.isEmpty(activeTaxAPIStr))
		{
			try
			{
				TaxAPIType taxAPI= TaxAPIType.valueOf(activeTaxAPIStr.trim().toUpperCase());
				setActiveTaxAPI(taxAPI);
				return;
			}
			catch(Exception e)
			{
				LogUtil.warning(SalesTaxConfig.class, log, "", activeTaxAPIStr
						+ " is not a valid SalesTaxConfig.TaxAPI; assigning null to SalesTaxConfig.activeTaxAPI");
			}			
		}		
		
		setActiveTaxAPI((TaxAPIType)null);
	}
	
	public static void setActiveTaxAPI(TaxAPIType activeAPI)
	{
		configBean.setActiveTaxAPI(activeAPI);
	}
	
	
	public static String getTaxJarApiKey()
	{
		return configBean.getTaxJarApiKey();
	}
	
	public static void setTaxJarApiKey(String key)
	{
		configBean.setTaxJarApiKey(key);
	}
	
	
	public static String getAvalaraCompanyCode()
	{
		return configBean.getAvalaraCompanyCode();
	}
	
	public static void setAvalaraCompanyCode(String avalaraCompanyCode)
	{
		configBean.setAvalaraCompanyCode(avalaraCompanyCode);
	}
	
	/**
	 * Never returns null. An unknown entity, or one mapped to null, gives "".
	 */
	public static String getAvalaraExemptionCode(String entityID)
	{
		String code = configBean.getEntityID2AvalaraExemptionCode().get(entityID);
		return code != null ? code : "";
	}
	
	/**
	 * Writes straight into the current bean's map and replaces any existing code for that entity.
	 */
	public static void setAvalaraExemptionCode(String entityID, String avalaraExemptionCode)
	{
		configBean.getEntityID2AvalaraExemptionCode().put(entityID, avalaraExemptionCode);
	}
	
	
	public static String getAvalaraAccountID()
	{
		return configBean.getAvalaraAccountID();
	}
	
	public static void setAvalaraAccountID(String avalaraAccountID)
	{
		configBean.setAvalaraAccountID(avalaraAccountID);
	}
	
	public static String getAvalaraApiKey()
	{
		return configBean.getAvalaraApiKey();
	}
	
	public static void setAvalaraApiKey(String avalaraApiKey)
	{
		configBean.setAvalaraApiKey(avalaraApiKey);
	}
	
	
	/**
	 * apply TaxAPI only as estimate and only within the order entry GUI
	 */
	public static boolean isTaxAPIAsEstimatorForGuest()
	{
		return configBean.isTaxAPIAsEstimatorForGuest();
	}
	
	public static void setTaxAPIAsEstimatorForGuest(boolean apply)
	{
		configBean.setTaxAPIAsEstimatorForGuest(apply);
	}
	
	public static void setTaxAPIAsEstimatorForGuest(String apply)
	{
		// Null or empty gives false. Otherwise only "true", in any case, gives true, and
		// Boolean.valueOf does not trim, so " true" is false. The same rule applies to the other
		// String setters.
		setTaxAPIAsEstimatorForGuest(StringUtil.isEmpty(apply) ? false : Boolean.valueOf(apply));
	}
	
	
	/**
	 * apply TaxAPI as estimate everywhere order entry is done and total tax charge assigned based on the ERP's order entry
	 */
	public static Boolean isTaxAPIAsEstimator()
	{
		return configBean.isTaxAPIAsEstimator();
	}
	
	/**
	 * Return true if sales tax should be calculated and stored as a backup solution on sales orders.
	 * 
	 * The system admin must enable tax calculation that should be calculated as backup. We do not calculate tax
	 * for express orders.
	 */
	public static boolean calculateTaxAsERPBackup(eclSalesOrder order)
	{
		// do not calculate as backup for express orders
		return !order.isExpressUser() && isTaxAPIAsEstimator();  
	}
	
	public static void setTaxAPIAsEstimator(boolean apply)
	{
		configBean.setTaxAPIAsEstimator(apply);
	}
	
	public static void setTaxAPIAsEstimator(String apply)
	{
		setTaxAPIAsEstimator(StringUtil.isEmpty(apply) ? false : Boolean.valueOf(apply));
	}
	
	
	/**
	 * apply TaxAPI WITHIN the order entry only using the TaxLineItemPartNumber for tax charge line item. No ERP-Rate calculation at all.
	 */
	public static boolean isTaxAPIEstimateAsTaxCharge()
	{
		return configBean.isTaxAPIEstimateAsTaxCharge();
	}
	
	public static void setTaxAPIEstimateAsTaxCharge(boolean apply)
	{
		configBean.setTaxAPIEstimateAsTaxCharge(apply);
	}
	
	public static void setTaxAPIEstimateAsTaxCharge(String apply)
	{
		setTaxAPIEstimateAsTaxCharge(StringUtil.isEmpty(apply) ? false : Boolean.valueOf(apply));
	}
	

	public static String getTaxLineItemPartNumber()
	{
		return configBean.getTaxLineItemPartNumber();
	}
	
	public static void setTaxLineItemPartNumber(String partNumber)
	{
		configBean.setTaxLineItemPartNumber(partNumber);
	}
	
	
	public static boolean isRegisterTransactions()
	{
		return configBean.isRegisterTransactions();
	}
	
	public static void setRegisterTransactions(boolean registerTransactions)
	{
		configBean.setRegisterTransactions(registerTransactions);
	}
	
	public static void setRegisterTransactions(String registerTransactions)
	{
		setRegisterTransactions(StringUtil.isEmpty(registerTransactions) ? false : Boolean.valueOf(registerTransactions));
	}
	
	
	public static boolean isTaxAppliedByERP()
	{
		return configBean.isTaxAppliedByERP();
	}
	
	public static void setTaxAppliedByERP(boolean taxAppliedByERP)
	{
		configBean.setTaxAppliedByERP(taxAppliedByERP);
	}
	
	public static void setTaxAppliedByERP(String taxAppliedByERP)
	{
		setTaxAppliedByERP(StringUtil.isEmpty(taxAppliedByERP) ? false : Boolean.valueOf(taxAppliedByERP));
	}
	
	
	
	public static Boolean getConfigLoadState()
	{
		return SalesTaxConfig.configLoadState;
	}
	
	/**
	 * True only while the state is null, whether after init() or before any load.
	 */
	public static Boolean isConfigLoadRequired()
	{
		return configLoadState == null; 
	}
	

	protected static void setConfigLoadState(Boolean value)
	{
		SalesTaxConfig.configLoadState = value;
	}
	
	
}//SalesTaxConfig
