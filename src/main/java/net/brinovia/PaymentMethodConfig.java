/*
 * Holds the process-wide list of payment methods in one static PaymentMethodConfigBean and answers
 * lookups against it. loadPaymentMethods fills the bean once. It prefers the JSON copy from
 * PaymentMethodConfigBean.readFromJSON; otherwise it imports a legacy XML file and writes the
 * result out as JSON. configLoadState records whether that load is still pending. Lookups scan the
 * list in order, filtering by the checkout or pay-online flag and by isActive for the user, while
 * static provider rules decide which providers checkout and invoice pay online allow, some only
 * when V2Configuration reports V2 as active.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.brinovia.api.v2.V2Configuration;
import net.brinovia.v2.model.order.OrderType;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PaymentMethodConfig implements Serializable {
	/**
	 * Read through isTrace to print the parsed legacy XML document and the data written as JSON.
	 */
	private static boolean trace = false;
	/**
	 * Shared outcome of the last load; init resets it and loadPaymentMethods sets it from the
	 * result.
	 */
	private static eclStatus status = new eclStatus(false, "PaymentMethod List Initialization has not been performed");
	
	/**
	 * null means a load is still required. TRUE or FALSE records the outcome of the last attempt,
	 * and either value stops further loads until init clears it back to null.
	 */
	private static Boolean configLoadState = null;
	
	/**
	 * Replaced wholesale when a JSON copy is read, otherwise filled in place from the legacy XML;
	 * every getter and mutator here works on whichever instance is current.
	 */
	private static PaymentMethodConfigBean configBean = new PaymentMethodConfigBean();
	
	// Legacy Only
	private static String legacyConfigFileName = "PaymentMethods.xml";
	
	/**
	 * Maps a provider name to its default payment type; getDefaultType, allowsPayOnline and
	 * allowsCheckout read it, and a provider missing here has no default type.
	 */
	public static Map<String, String> paymentProvider2DefaultType = new HashMap<String, String>();
	static {
		paymentProvider2DefaultType.put("AuthNetCC", "CreditCard");
		paymentProvider2DefaultType.put("AuthNetECheck", "ACH");
		paymentProvider2DefaultType.put("BillToAccount", "PayAccount");
		paymentProvider2DefaultType.put("CenPOSCC", "CreditCard");
		paymentProvider2DefaultType.put("CenPOSACH", "ACH");
		paymentProvider2DefaultType.put("EclipseElement", "CreditCard");
		paymentProvider2DefaultType.put("ElavonCC", "CreditCard");
		paymentProvider2DefaultType.put("ElavonACH", "ACH");
		paymentProvider2DefaultType.put("OpenPayCC", "CreditCard");
		paymentProvider2DefaultType.put("PayPal", "PayPal");
		paymentProvider2DefaultType.put("PaySimpleACH", "ACH");
		paymentProvider2DefaultType.put("PaySimpleCC", "CreditCard");
		paymentProvider2DefaultType.put("TotalTransact", "ACH");
		paymentProvider2DefaultType.put("WorldpayExpress", "CreditCard");
	}
	
	// This function returns true if a payment provider is to be allowed for InvoicePayOnline
	// The following payment providers are not allowed for invoice pay online:
	//   BillToAccount
	//   AuthNetECheck, CenPOSACH, CenPOSCC, PayPal and OpenPayCC (unless V2 is active)
	//
	//   When V2 is not turned on, these V2 payment providers are blocked.
	//
	public static boolean allowsPayOnline(String paymentProvider) {
	
		// An empty provider is rejected before any name comparison.
		if(StringUtil.isEmpty(paymentProvider)) return false;
		
		// BillToAccount is not allowed for Pay Online for invoices in the invoice section
		if(StringUtil.nullEquals(paymentProvider, "BillToAccount", false)) return false;
		
		// These providers depend only on the V2 switch, so they are checked before the credit card
		// mapping; CenPOSCC maps to CreditCard and would otherwise pass unconditionally.
		if(StringUtil.nullEquals(paymentProvider, "AuthNetECheck", false)) return V2Configuration.isV2Active();
		if(StringUtil.nullEquals(paymentProvider, "CenPOSACH", false))     return V2Configuration.isV2Active();
		if(StringUtil.nullEquals(paymentProvider, "CenPOSCC", false))      return V2Configuration.isV2Active();
		if(StringUtil.nullEquals(paymentProvider, "PayPal", false))        return V2Configuration.isV2Active();
			
		// Any paymentProvider that translates to a CreditCard is allowed.				
		if(StringUtil.nullEquals(paymentProvider2DefaultType.get(paymentProvider),"CreditCard", false)) {
			// OpenPayCC is the one CreditCard provider gated on V2: with V2 off, OpenPayCC gives
			// false while ElavonCC gives true.
			if(StringUtil.nullEquals(paymentProvider, "OpenPayCC", false)) 
					return V2Configuration.isV2Active();
			return true;
		}
			
		// Not explicitly blocked
		return true;

	}
	
	/**
	 * Returns false for an empty provider. Every provider whose default type is ACH, and CenPOSCC,
	 * is allowed only when V2 is active, and all others are allowed, including names absent from
	 * paymentProvider2DefaultType.
	 */
	public static boolean allowsCheckout(String paymentProvider) {
		if(StringUtil.isEmpty(paymentProvider)) return false;

		if(StringUtil.nullEquals(paymentProvider2DefaultType.get(paymentProvider), "ACH", false)) return V2Configuration.isV2Active();
		
		if(StringUtil.nullEquals(paymentProvider, "CenPOSCC", false)) return V2Configuration.isV2Active();

		return true;  // Fall through means default to allow

	}
	
	
	/**
	 * Empties the current bean's list and marks the load as pending, so the next
	 * loadPaymentMethods call reads the configuration again.
	 */
	public static void init() {
		configBean.getPaymentMethods().clear();
		status.setStatus(false, "PaymentMethod List Initialization has not been performed");
		setConfigLoadState(null);
	}
	
	public static void debug() {
		System.out.println("PaymentMethodConfig data:");
		System.out.println("PaymentMethod file name = " + PaymentMethodConfigBean.getLocation());
		System.out.println("save directory = " + PaymentMethodConfigBean.saveDir);

		for(PaymentMethod paymentMethod : configBean.getPaymentMethods()) {
			paymentMethod.debug();
		}

		status.debug();
	}


	/**
	 * Returns the mapped type, or "" for an empty or unmapped provider: "ElavonACH" gives "ACH"
	 * and "Unknown" gives "".
	 */
	public static String getDefaultType(String paymentProvider) {
		String defaultType = !StringUtil.isEmpty(paymentProvider) ? paymentProvider2DefaultType.get(paymentProvider) : null;
		
		return defaultType != null ? defaultType : "";
	}

	/**
	 * With reload true the state is cleared first, forcing a fresh load. The load-required check
	 * runs once without the lock and again inside it, so concurrent callers wait for one load and
	 * then return without repeating it. A failure leaves configLoadState FALSE, which also stops
	 * later calls from retrying until a reload. providersToSkip filters only the legacy XML
	 * import; a JSON copy is taken as is.
	 */
	public static void loadPaymentMethods(boolean reload, String... providersToSkip) {

	    if(reload) {
            init();
        }

		if(!isConfigLoadRequired()) {
			return;
		}
		
		
        synchronized (PaymentMethodConfig.class) {
			if(!isConfigLoadRequired()) {
				return;
			}

			PaymentMethodConfigBean beanOnDisk = null;
			try {
				// A read exception is reported and treated like a missing JSON copy, falling
				// through to the legacy import.
				beanOnDisk = PaymentMethodConfigBean.readFromJSON();
			} catch(Exception exc) {
				eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "PaymentMethodConfig::loadPaymentMethods Exception", "PaymentMethodConfig::loadPaymentMethods - PaymentMethodConfig JSON file load exception while parsing input file " + PaymentMethodConfigBean.getLocation() + " - " + exc.getMessage(), exc);
			}

			boolean success = true;
			String msg = "ok";
			if (beanOnDisk != null) {
				configBean = beanOnDisk;
			} else {
				// Legacy methods are appended to the current bean, and the bean is written as JSON
				// even when no XML file exists, so the next load finds a JSON copy.
				try {
					loadConfigBeanAndDeleteLegacyXML(providersToSkip);
					configBean.writeToJSON();
				} catch (Exception exc) {
					eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "PaymentMethodConfig::loadPaymentMethods Exception", "PaymentMethodConfig::loadPaymentMethods - PaymentMethodConfig JSON file load exception while parsing input file - " + exc.getMessage(), exc);
					success = false;
					msg = exc.getMessage();
				}
			}

			setConfigLoadState(success);
			status.setStatus(success, msg);
        }
    }


	/**
	 * Builds the path localDir/saveDir/PaymentMethods.xml with the system directory separator and
	 * does nothing if that file is absent. Otherwise it parses the file and adds each
	 * PaymentMethod element under the first PaymentMethodList element whose provider is not in
	 * providersToSkip, then passes the file to FileUtil.deprecateFile. A document without
	 * PaymentMethodList is passed there too and then raises an exception.
	 */
	protected static void loadConfigBeanAndDeleteLegacyXML(String... providersToSkip) throws Exception {
		
    String configFilePath = eclSystem.getLocalDir() + eclSystem.getDirSep() + PaymentMethodConfigBean.saveDir + eclSystem.getDirSep() + legacyConfigFileName;

		// Ensure the legacy XML File exists ...
		File f = new File(configFilePath);
		if (!f.isFile()) {
			// We ignore this here.  The UI should deliver us warning/error if there is no XML file at this point
		} else {
			// The three features turn off external general entities, external parameter entities
			// and external DTD loading, so parsing reads only the file itself.
			DOMParser parser = new DOMParser();
			// Do not resolve external entities or DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser.parse(f.getCanonicalPath());
			Document doc = parser.getDocument();

			if(isTrace()) {
				eclSystem.XMLPrintDoc(doc);
			}

			NodeList main = doc.getElementsByTagName("PaymentMethodList");
			if(main.getLength() <= 0) {
				FileUtil.deprecateFile(f);
				throw new Exception("No valid PaymentMethodConfig tags found in XML file " + configFilePath);
			}

			// With no skip arguments the varargs array is empty and every parsed method is kept.
			List<String> providersToSkipList = Arrays.asList(providersToSkip);
			Element _pmList = (Element) main.item(0);
			NodeList listItems = _pmList.getElementsByTagName("PaymentMethod");
			if(listItems.getLength() <= 0) {
				// We ignore an empty list here.  The UI should deliver us warning/error if we are to get no payment methods from config
			} else {
				for(int i=0; i<listItems.getLength(); i++) {
					Element _pmNode = (Element) listItems.item(i);

					PaymentMethod _pmItem = new PaymentMethod();
					_pmItem.loadPaymentMethod(_pmNode);

					// Providers the caller asks to skip are not taken over into the configuration
					if (!providersToSkipList.contains(_pmItem.getProvider())) {
						configBean.getPaymentMethods().add(_pmItem);
					}
				}
			}
			FileUtil.deprecateFile(f);
		}

	}

	/**
	 * Writes the current bean as JSON under the class lock that the load also holds, so a save
	 * does not interleave with a load; returns false after reporting any write exception.
	 */
	public static boolean PaymentMethodFileSave() {

		synchronized(PaymentMethodConfig.class) {

			try {
				configBean.writeToJSON();
				if (isTrace()) {
					System.out.println("");
					System.out.println("Write PaymentMethod JSON Data to File:");
					System.out.println(configBean.toString());
				}
			} catch(Exception e) {
				eclSystem.alert(
						LogCategory.SysConfig,
						LogLevel.Severe,
					true,
					"PaymentMethodConfig::PaymentMethodFileSave Exception",
					"exception writing JSON to file: " + PaymentMethodConfigBean.getLocation() + ", " + e.getMessage(),
					e
				);

				return false;
			}
		}

		return true;

	}


	public static boolean isTrace() {
		return trace;
	}

	public static void setTrace(boolean value) {
		trace = value;
	}


	public static eclStatus getStatus() {
		return status;
	}

	public static int getPaymentMethodCount() {
		return configBean.getPaymentMethods().size();
	}

	/**
	 * Out-of-range indexes are clamped, not rejected: with three methods, -1 returns the first and
	 * 7 returns the third. An empty list returns a new PaymentMethod that is not stored.
	 */
	public static PaymentMethod getPaymentMethod(int index) {

		if(getPaymentMethodCount() <= 0) {
			return new PaymentMethod();
		}

		if(index < 0) index = 0;
		else if(index > getPaymentMethodCount()-1) index = getPaymentMethodCount()-1;
		return configBean.getPaymentMethods().get(index);
	}

	/**
	 * Returns the first method whose index ID matches, or a new, unstored PaymentMethod when none
	 * does.
	 */
	public static PaymentMethod getPaymentMethod(String value) {
		for(PaymentMethod paymentMethod : configBean.getPaymentMethods()) {
			if (StringUtil.nullEquals(paymentMethod.getIndexID(), value, false)) {
				return paymentMethod;
			}
		}
		return new PaymentMethod();
	}

	/**
	 * Returns the first method with the given provider regardless of checkout, pay online or user,
	 * or a new unstored PaymentMethod.
	 */
	public static PaymentMethod getPaymentMethodByProvider(String value) {
	    for(PaymentMethod paymentMethod : configBean.getPaymentMethods()) {
			if(StringUtil.nullEquals(paymentMethod.getProvider(), value, false)) {
				return paymentMethod;
			}
	    }
	    return new PaymentMethod();
	}

	public static PaymentMethod getCheckoutPaymentMethodByProvider(String value, eclUser user) {
		return getPaymentMethodByProvider(value, user, OrderType.ORDER);
	}
	public static PaymentMethod getPayOnlinePaymentMethodByProvider(String value, eclUser user) {
		return getPaymentMethodByProvider(value, user, OrderType.INVOICE);
	}
	/**
	 * Keeps the last method whose provider matches ignoring case, applies to the order type (pay
	 * online for INVOICE, checkout otherwise) and is active for the user. It returns at once on a
	 * match whose access list contains "include": matches A with "exclude" then B with "include"
	 * return B, while matches A and C with neither return C. An empty value or no match returns a
	 * new PaymentMethod.
	 */
	public static PaymentMethod getPaymentMethodByProvider(String value, eclUser user, OrderType orderType) {
		PaymentMethod pm = new PaymentMethod();
		if(StringUtil.isEmpty(value)) return pm;

		for(int i=0; i<PaymentMethodConfig.getPaymentMethodCount(); i++) {
			PaymentMethod thisMethod = PaymentMethodConfig.getPaymentMethod(i);
			boolean applies = OrderType.INVOICE == orderType ? thisMethod.isPayOnline() : thisMethod.isCheckout();
			if(value.equalsIgnoreCase(thisMethod.getProvider()) && applies && thisMethod.isActive(user)) {
				pm = thisMethod;
				// Currently we do not support "exclude" condition so if found prefer it over one which might have "exclude"
				if(pm.getAccessList().toLowerCase().contains("include")) {
					// found an ideal instance of this provider, take it
					return pm;
				}
			}	
		}

		return pm;
	}

	public static PaymentMethod getCheckoutPaymentMethodByType(String value, eclUser user) {
		return getPaymentMethodByType(value, user, OrderType.ORDER);
	}
	public static PaymentMethod getPayOnlinePaymentMethodByType(String value, eclUser user) {
		return getPaymentMethodByType(value, user, OrderType.INVOICE);
	}
	/**
	 * Same selection as getPaymentMethodByProvider but matching the type: a candidate whose access
	 * list contains "include" wins immediately, otherwise the last candidate is returned.
	 */
	public static PaymentMethod getPaymentMethodByType(String value, eclUser user, OrderType orderType) {
		PaymentMethod pm = new PaymentMethod();

		if(StringUtil.isEmpty(value)) return pm;

		for(int i=0; i<PaymentMethodConfig.getPaymentMethodCount(); i++) {
			PaymentMethod thisMethod = PaymentMethodConfig.getPaymentMethod(i);
			boolean applies = OrderType.INVOICE == orderType ? thisMethod.isPayOnline() : thisMethod.isCheckout();
			if (applies && value.equalsIgnoreCase(thisMethod.getType()) && thisMethod.isActive(user)) {
				// At this point we have at least one, possibly the only one, instance of desired type
				pm = thisMethod;
				// Currently we do not support "exclude" condition so if found prefer it over one which might have "exclude"
				if(pm.getAccessList().toLowerCase().contains("include")) {
					// found an ideal instance of this type, take it
					return pm;
				}
			}
		}

		return pm;
	}

	/**
	 * Any index ID already on value is replaced by a newly assigned one before it is added.
	 */
	public static void addPaymentMethod(PaymentMethod value) {
		value.assignNewIndexId();
		configBean.getPaymentMethods().add(value);
	}

	/**
	 * Removes every method with a matching index ID, not just the first; the iterator's remove
	 * avoids the concurrent modification that removing from the list inside the loop would cause.
	 */
	public static void removePaymentMethod(String value) {
		Iterator<PaymentMethod> iter = configBean.getPaymentMethods().iterator();
		while (iter.hasNext()) {
			PaymentMethod paymentMethod = iter.next();
			if (StringUtil.nullEquals(paymentMethod.getIndexID(), value, false)) {
				iter.remove();
			}
		}
	}

	public static Boolean getConfigLoadState() { return configLoadState; }
	/**
	 * @return true while the configuration has not been loaded yet
	 */
	public static Boolean isConfigLoadRequired() {
		// Only null counts as pending, so a failed load (FALSE) also ends further loading.
		return configLoadState == null;
	}
	public static void setConfigLoadState(Boolean value) { configLoadState = value; }
}
