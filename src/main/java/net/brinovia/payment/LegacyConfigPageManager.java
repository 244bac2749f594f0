package net.brinovia.payment;

import java.util.HashMap;
import java.util.Map;

import net.brinovia.PaymentMethodConfig;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.eclWebPage;
import net.brinovia.eclWebTemplate;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

/**
 * Maps legacy payment config page IDs to the pages and payment providers that replaced them.
 */
public class LegacyConfigPageManager {
	/**
	 * Keyed by legacy page ID. Registering the same ID again replaces the earlier entry.
	 */
	private static Map<String, LegacyActiveStateParser> legacyPageID2Parser = new HashMap<String, LegacyActiveStateParser>();
	
	/**
	 * Registers a legacy page ID with a page ID and payment provider
	 * @param legacyPageID the pageID that was used before
	 * @param currentPageID the new pageID
	 * @param paymentProvider the equivalent payment provider
	 */
	public static void registerLegacyPaymentConfigPage(String legacyPageID, String currentPageID, String paymentProvider) {
		legacyPageID2Parser.put(legacyPageID, new LegacyActiveStateParser(currentPageID, paymentProvider));
	}
	
	/**
	 * Gets a temporary eclWebPage object to assist with control of legacy UC pages.
	 * 
	 * Use a real eclWebPage if there is one for the legacyPageID input.  If there isn't one, use
	 * this method to create a dummy page and decide if it should be active or not.
	 * 
	 * @param legacyPageID the old pageID
	 * @param silver the eclWebTemplate used to look up the current page
	 * @param user the user information for the logged in user
	 * @return a temporary eclWebPage associated with the provided legacyPageID, or null if legacyPageID has not been registered
	 */
	public static eclWebPage getLegacyPaymentConfigPage(String legacyPageID, eclWebTemplate silver, eclUser user) {
		eclWebPage legacyPaymentConfigPage;
		LegacyActiveStateParser parser = legacyPageID2Parser.get(legacyPageID);
		
		// Unregistered IDs give null, so callers can tell there is no legacy page to stand in.
		if(parser == null) {
			return null;
		}
		
		LogCategory logCat = LogCategory.SysConfig;
		LogLevel alertLevel = LogLevel.Debug;
		
		eclSystem.alert(logCat, alertLevel,
				"Created temporary unregistered page for legacy pageID="+legacyPageID,
				"Created temporary unregistered page for legacy pageID="+legacyPageID+"; "
				+ "this page has been replaced by pageID="+parser.getCurrentPageID());
		
		// A new page is built on each call and is never registered with the template.
		legacyPaymentConfigPage = new eclWebPage();
		legacyPaymentConfigPage.setPageID(legacyPageID);
		legacyPaymentConfigPage.setActive(parser.isActive(silver, user));
		
		return legacyPaymentConfigPage;
	}
	
	private static class LegacyActiveStateParser {
		private String currentPageID;
		private String paymentProviderID;
		
		private LegacyActiveStateParser(String currentPageID, String paymentProviderID) {
			this.currentPageID = currentPageID;
			this.paymentProviderID = paymentProviderID;
		}
		
		private String getCurrentPageID() {
			return currentPageID;
		}
		
		private boolean isActive(eclWebTemplate silver, eclUser user) {
			eclWebPage currentConfigPage = silver.getWebPage(currentPageID);
			// With no user, the page's user-independent active check is used.
			boolean isActive = (user != null) ? currentConfigPage.isActive(user) : currentConfigPage.isActive();
			
			if(isActive) {
				// also require an active checkout or pay online payment method
				boolean isCheckoutActive = PaymentMethodConfig.getCheckoutPaymentMethodByProvider(paymentProviderID, user).isActive();
				boolean isPayOnlineActive = PaymentMethodConfig.getPayOnlinePaymentMethodByProvider(paymentProviderID, user).isActive();
				// The legacy page is active only if the current page is active and the provider
				// has an active checkout or pay-online method.
				isActive = isCheckoutActive || isPayOnlineActive;
			}
			
			return isActive;
		}
	}
}
