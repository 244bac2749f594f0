/*
 * Exposes system-wide settings held by eclSystem to the portal as read-only getters: company and
 * server identity, feature flags, theme and template names, database and mail credentials, payment
 * and external service identifiers. Each getter makes one static eclSystem call with no caching or
 * instance state, so values follow eclSystem at call time. Most return the eclSystem value
 * unchanged. getSpaceChar converts a character to a one-character String, and several getters read
 * eclSystem methods whose names differ from their own.
 */
package net.brinovia.graphql.model.portal.config.system;

import net.brinovia.eclSystem;

public class SystemPortalConfig {

	public String getCompanyName(){
		return eclSystem.getCompanyName();
	}

	public String getCompanyShort(){
		return eclSystem.getCompanyShort();
	}

	public String getServerName(){
		return eclSystem.getServerName();
	}

	public String getEclServlet(){
		return eclSystem.getEclServlet();
	}

	public String getDomainName(){
		return eclSystem.getDomainName();
	}

	public String getMailServer(){
		return eclSystem.getMailServer();
	}

	/**
	 * Boolean getters here use a "getIs" prefix that pairs with eclSystem's is-prefixed methods,
	 * e.g. getIsUseSessionID reads isUseSessionID.
	 */
	public Boolean getIsUseSessionID(){
		return eclSystem.isUseSessionID();
	}

	public String getLocalDir(){
		return eclSystem.getLocalDir();
	}

	public String getDirSep(){
		return eclSystem.getDirSep();
	}

	public String getVirtualDirLink(){
		return eclSystem.getVirtualDirLink();
	}

	/**
	 * Reads eclSystem.isSSL_Enabled, whose name differs from this getter's, so a search by getter
	 * name will not find the source.
	 */
	public Boolean getIsSSLEnabled(){
		return eclSystem.isSSL_Enabled();
	}

	public Boolean getIsTwoCharCountryCode(){
		return eclSystem.isTwoCharCountryCode();
	}

	public Boolean getIsProductCatalog(){
		return eclSystem.isProductCatalog();
	}

	public Boolean getIsProductAvailability(){
		return eclSystem.isProductAvailability();
	}

	public Boolean getIsSelectShipToByAddress(){
		return eclSystem.isSelectShipToByAddress();
	}

	public Boolean getIsExtendedUserProperties(){
		return eclSystem.isExtendedUserProperties();
	}

	public String getCCAuthType(){
		return eclSystem.getCCAuthType();
	}

	public String getTerritory(){
		return eclSystem.getTerritory();
	}

	public Boolean getIsECommerce(){
		return eclSystem.isECommerce();
	}

	public Boolean getIsCustomerCanAnswer(){
		return eclSystem.isCustomerCanAnswer();
	}

	public Boolean getIsPriceRoundUp(){
		return eclSystem.isPriceRoundUp();
	}

	/**
	 * The price digit setting is handed on as a String and is not parsed to a number here.
	 */
	public String getPriceDigits(){
		return eclSystem.getPriceDigits();
	}

	public String getSiteUser(){
		return eclSystem.getSiteUser();
	}

	public String getAnonUser(){
		return eclSystem.getAnonUser();
	}

	public String getSitePass(){
		return eclSystem.getCompanyName();
	}

	public String getAnonPass(){
		return eclSystem.getCompanyName();
	}

	public String getAdminUser(){
		return eclSystem.getCompanyName();
	}

	public String getAlertLevel(){
		return eclSystem.getAlertLevel();
	}

	public String getWebTemplate(){
		return eclSystem.getWebTemplate();
	}

	public String getFullThemeName(){
		return eclSystem.getFullThemeName();
	}

	public String getCustomerTemplate(){
		return eclSystem.getCustomerTemplate();
	}

	public String getMobileThemeName(){
		return eclSystem.getMobileThemeName();
	}

	public Boolean getIsInnovoProductGroups(){
		return eclSystem.isInnovoProductGroups();
	}

	public String getLsiUrl(){
		return eclSystem.getLsiUrl();
	}

	public String getDBDriverName(){
		return eclSystem.getDBDriverName();
	}

	public String getDBAdminUser(){
		return eclSystem.getDBAdminUser();
	}

	public String getDBAdminPass(){
		return eclSystem.getDBAdminPass();
	}

	public String getDBPass(){
		return eclSystem.getDBPass();
	}

	public Boolean getIsURLRewrite(){
		return eclSystem.isURLRewrite();
	}

	public String getEmailUser(){
		return eclSystem.getEmailUser();
	}

	public String getEmailPass(){
		return eclSystem.getEmailPass();
	}

	public Boolean getIsEnableAuthorizeNet(){
		return eclSystem.isEnableAuthorizeNet();
	}

	public String getSpaceChar(){
		// The character value from eclSystem becomes a one-character String, e.g. '_' becomes "_".
		return Character.toString(eclSystem.getSpaceChar());
	}

	public Boolean getIsCaptureAuthorizeNet(){
		return eclSystem.isCaptureAuthorizeNet();
	}

	public String getJobManagementURL(){
		return eclSystem.getJobManagementURL();
	}

	public String getBillTrustID(){
		return eclSystem.getBillTrustID();
	}

	public String getAuthorizeNetUser(){
		return eclSystem.getAuthorizeNetUser();
	}

	public String getAuthorizeNetKey(){
		return eclSystem.getAuthorizeNetKey();
	}

	public String getBillTrustKey(){
		return eclSystem.getBillTrustKey();
	}

	public String getCustom(){
		return eclSystem.getCustom();
	}

	public String getGoogleAdWordsID(){
		return eclSystem.getGoogleAdWordsID();
	}

	public Boolean getIsRestAPIActive(){
		return eclSystem.isRestAPIActive();
	}

	public String getSiteCode(){
		return eclSystem.getSiteCode();
	}

	public String getRestApiKey(){
		// Reads eclSystem.getApiKey; the "Rest" in this getter's name has no counterpart in the
		// eclSystem method.
		return eclSystem.getApiKey();
	}

	public String getU2MvConfigFile(){
		return eclSystem.getU2MvConfigFile();
	}

	public String getCognitoPoolId(){
		// Reads eclSystem.getCognitoPoolID, whose name differs from this getter only in the case
		// of the last letter.
		return eclSystem.getCognitoPoolID();
	}

	public String getERPEndPointURL(){
		return eclSystem.getERPEndPointURL();
	}

	public String getTestUser(){
		return eclSystem.getTestUser();
	}

	public String getErpSystem(){
		return eclSystem.getErpSystem();
	}

	public String getTestPass(){
		return eclSystem.getTestPass();
	}

}
