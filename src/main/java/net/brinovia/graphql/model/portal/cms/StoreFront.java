/*
 * Exposes an eclStoreFront record to GraphQL as a set of read-only getters with no setters. Each
 * getter delegates to the wrapped store front on every call, and nothing is copied at construction
 * or cached. The getters cover names, email addresses, theme and logo files, server, search and
 * webhook values, an SEO record and on/off flags. A change to a getter name or spelling here does
 * not change which store front method it reads.
 */
package net.brinovia.graphql.model.portal.cms;

import net.brinovia.eclStoreFront;

public class StoreFront {
	/**
	 * Must be non-null, because every getter below dereferences it without a check.
	 */
	private eclStoreFront storeFront;

	public StoreFront(eclStoreFront storeFront) {
		this.storeFront = storeFront;
	}
	
	public String getAbandonedCartBCCEmail() {
		return storeFront.getAbandonedCartBCCEmail();
	}
	
	public String getAccessList() {
		return storeFront.getAccessList();
	}
	
	public String getAccountEmail() {
		return storeFront.getAccountEmail();
	}
	
	public String getAnonPass() {
		return storeFront.getAnonPass();
	}
	
	public String getAnonUser() {
		return storeFront.getAnonUser();
	}
	
	public String getBranchList() {
		return storeFront.getBranchList();
	}
	
	public String getCompanyName() {
		return storeFront.getCompanyName();
	}
	
	public String getCompanyShort() {
		return storeFront.getCompanyShort();
	}
	
	public String getConvertibleType() {
		return storeFront.getConvertibleType();
	}
	
	public String getCustomerTemplate() {
		return storeFront.getCustomerTemplate();
	}
	
	public String getDescription() {
		return storeFront.getDescription();
	}
	
	public String getEmailCC() {
		return storeFront.getEmailCC();
	}
	
	public String getEmailPass() {
		return storeFront.getEmailPass();
	}
	
	public String getEmailUser() {
		return storeFront.getEmailUser();
	}
	
	public String getFullThemeName() {
		return storeFront.getFullThemeName();
	}
	
	/**
	 * These three getters and getLsiCatalogId spell Id where the store front getters they call
	 * spell ID.
	 */
	public String getGoogleAdWordsId() {
		return storeFront.getGoogleAdWordsID();
	}
	
	public String getGoogleAnalyticsId() {
		return storeFront.getGoogleAnalyticsID();
	}
	
	public String getGoogleTagManagerId() {
		return storeFront.getGoogleTagManagerID();
	}
	
	public String getLogoFile() {
		return storeFront.getLogoFile();
	}
	
	public String getLsiCatalogId() {
		return storeFront.getLsiCatalogID();
	}
	
	public String getLsiConnector() {
		return storeFront.getLsiConnector();
	}
	
	public String getLsiSearchProfile() {
		return storeFront.getLsiSearchProfile();
	}
	
	public String getMailServer() {
		return storeFront.getMailServer();
	}
	
	public String getMobileThemeName() {
		return storeFront.getMobileThemeName();
	}
	
	public String getName() {
		return storeFront.getName();
	}
	
	public String getNotFoundImage() {
		return storeFront.getNotFoundImage();
	}
	
	public String getOrderNotificationEmail() {
		return storeFront.getOrderNotificationEmail();
	}
	
	public String getPaymentEmail() {
		return storeFront.getPaymentEmail();
	}
	
	public String getPddImageOverrideDir() {
		return storeFront.getPddImageOverrideDir();
	}
	
	public String getPrintLogoFile() {
		return storeFront.getPrintLogoFile();
	}
	
	public String getReceiptEmail() {
		return storeFront.getReceiptEmail();
	}
	
	public String getSalesEmail() {
		return storeFront.getSalesEmail();
	}
	
	public String getSalesPhone() {
		return storeFront.getSalesPhone();
	}
	
	public String getSearchCode() {
		return storeFront.getSearchCode();
	}
	
	public String getServerMatch() {
		return storeFront.getServerMatch();
	}
	
	public String getServerName() {
		return storeFront.getServerName();
	}
	
	public String getServerParam() {
		return storeFront.getServerParam();
	}
	
	/**
	 * Unlike the ID getters above, this one calls a store front getter with the same Id spelling.
	 */
	public String getStoreFrontId() {
		return storeFront.getStoreFrontId();
	}
	
	public String getStructuredDataCache() {
		return storeFront.getStructuredDataCache();
	}
	
	public String getStyleSheet() {
		return storeFront.getStyleSheet();
	}
	
	public String getSupportEmail() {
		return storeFront.getSupportEmail();
	}
	
	public String getSupportPhone() {
		return storeFront.getSupportPhone();
	}
	
	/**
	 * Builds a fresh SEO wrapper on every call over whatever the store front's getSEO returns, so
	 * two reads give two distinct wrappers.
	 */
	public SEO getSEO() {
		return new SEO(storeFront.getSEO());
	}
	
	public String getTagLineFile() {
		return storeFront.getTagLineFile();
	}
	
	public String getTestPass() {
		return storeFront.getTestPass();
	}
	
	public String getTestUser() {
		return storeFront.getTestUser();
	}
	
	public String getWebhooksBottom() {
		return storeFront.getWebhooksBottom();
	}
	
	public String getWebhooksHead() {
		return storeFront.getWebhooksHead();
	}
	
	public String getWebhooksTop() {
		return storeFront.getWebhooksTop();
	}
	
	public String getWebmasterEmail() {
		return storeFront.getWebmasterEmail();
	}
	
	/**
	 * From here down, each flag getter pairs a get-prefixed Is name with the store front's
	 * is-prefixed method of the same base name, except the three noted below.
	 */
	public Boolean getIsAccountLogin() {
		return storeFront.isAccountLogin();
	}
	
	public Boolean getIsActive() {
		return storeFront.isActive();
	}
	
	public Boolean getIsAllowAnonymous() {
		return storeFront.isAllowAnonymous();
	}
	
	public Boolean getIsDefault() {
		return storeFront.isDefault();
	}
	
	/**
	 * This getter and the next two are spelled differently from the flags they read:
	 * isDefaultSubmitQuote, isECommerce and isLoginForAvailability.
	 */
	public Boolean getIsDefaultSubmitQuot() {
		return storeFront.isDefaultSubmitQuote();
	}
	
	public Boolean getIsisECommerce() {
		return storeFront.isECommerce();
	}
	
	public Boolean getIsLoginForAvailabilitys() {
		return storeFront.isLoginForAvailability();
	}
	
	public Boolean getIsLoginForPrice() {
		return storeFront.isLoginForPrice();
	}
	
	public Boolean getIsProductCatalog() {
		return storeFront.isProductCatalog();
	}
	
	public Boolean getIsPunchoutRequired() {
		return storeFront.isPunchoutRequired();
	}
	
	/**
	 * Reads isSubmitQuote, which is a separate flag from the isDefaultSubmitQuote read above.
	 */
	public Boolean getIsSubmitQuote() {
		return storeFront.isSubmitQuote();
	}
}
