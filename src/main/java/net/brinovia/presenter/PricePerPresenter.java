/*
 * Builds, once at construction, the per-unit price text for one item: an HTML string for page
 * display, a plain string for export, the unit label and the numeric per-unit price. The branch
 * taken depends on the special-item flag, on whether pricing needs a login, and on whether the
 * user's contact may see prices. The setters let callers overwrite those results afterwards, and
 * the stored pricing, user and page ID are not read again after the constructor.
 */
package net.brinovia.presenter;

import net.brinovia.eclPricing;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;

public class PricePerPresenter {
	private String pageID;
	private eclPricing pricing;
	private eclUser user;
	private boolean specialItem;
	private double perPrice;
	private String perPriceUOM;
	private String pricingDisplay;
	private String exportDisplay;

	/**
	 * For a special item, pricingDisplay becomes a lone non-breaking space while exportDisplay and
	 * perPriceUOM stay empty and perPrice stays 0. The other paths need a non-null user.
	 */
	public PricePerPresenter(eclPricing pricing, eclUser user, String pageID, boolean specialItem) {
		double price;

		this.pricing = pricing;
		this.pageID = pageID;
		this.user = user;
		this.specialItem = specialItem;
		pricingDisplay = "";
		exportDisplay = "";
		perPriceUOM = "";
		if (!specialItem) {
			// Checked before any price visibility, so an anonymous user only gets the login
			// message and perPrice stays 0.
			if (eclSystem.isLoginForPricing(user) && !user.isLoggedIn()) {
				// Display LOGIN FOR PRICING
				pricingDisplay += eclSystem.translate(user.getLanguage(), "LOGIN FOR PRICING");
				exportDisplay += eclSystem.translate(user.getLanguage(), "LOGIN FOR PRICING");
			} else {
				if (!user.getContact().isShowPrices()) {
					// pageID must be non-null here.
					if (pageID.equalsIgnoreCase("shopcart")) {
						// The HTML adds asterisks and trailing spaces, while the export gets the
						// bare translated word.
						pricingDisplay += "*" + eclSystem.translate(user.getLanguage(), "CALL") + "*&nbsp;&nbsp;";
						exportDisplay += eclSystem.translate(user.getLanguage(), "CALL");
					} else {
						// Display CONTRACT PRICING
						pricingDisplay += eclSystem.translate(user.getLanguage(), "CONTRACT PRICING");
						exportDisplay += eclSystem.translate(user.getLanguage(), "CONTRACT PRICING");
					}
				} else {
					price = pricing.getCustomerPrice();
					if (pricing.getPricePer() > 1) {
						// Example: customer price 2.00, pricePer 100 and UMQT 10 give a ratio of
						// 10, so price becomes 20.00 and t is "10".
						price = price * ((double) pricing.getPricePer() / (double) pricing.getQuantity().getUMQT());

						// Prefix the unit with the piece count when it is not one
						String t = eclSystem.DoubleToStringLanguage((double) pricing.getPricePer()
								/ (double) pricing.getQuantity().getUMQT(), 0, user.getLanguage());
						// With a per-UOM of "EA", a quantity UOM of "ea" and t of "10", the label
						// becomes "10EA". If the units differ, only the per-UOM name is used.
						if (!t.equals("1") && pricing.getPerUOM().getName()
								.equalsIgnoreCase(pricing.getQuantity().getUOM())) {
							perPriceUOM += t;
						}
						perPriceUOM += pricing.getPerUOM().getName();
					} else {
						// With pricePer of 1 or less, the customer price is used unscaled.
						perPriceUOM += pricing.getQuantity().getUOM();
					}
					perPrice = price;
					// Both outputs use the system price precision. Only the HTML adds the unit
					// label.
					pricingDisplay += eclSystem
							.DoubleToDollarsLanguage(price, eclSystem.getPricePrecision(), user.getLanguage())
							+ "&nbsp;/&nbsp;" + perPriceUOM + "&nbsp;";
					exportDisplay += eclSystem.DoubleToStringLanguage(price, eclSystem.getPricePrecision(),
							user.getLanguage());
				}
			}
		} else {
			pricingDisplay += "&nbsp;";
		}
	}

	/**
	 * @return the perPrice
	 */
	public double getPerPrice() {
		return perPrice;
	}

	/**
	 * @param perPrice
	 *            the perPrice to set
	 */
	public void setPerPrice(double perPrice) {
		this.perPrice = perPrice;
	}

	/**
	 * @return the perPriceUOM
	 */
	public String getPerPriceUOM() {
		return perPriceUOM;
	}

	/**
	 * @param perPriceUOM
	 *            the perPriceUOM to set
	 */
	public void setPerPriceUOM(String perPriceUOM) {
		this.perPriceUOM = perPriceUOM;
	}

	/**
	 * @return the pricingDisplay
	 */
	public String getPricingDisplay() {
		return pricingDisplay;
	}

	/**
	 * @param pricingDisplay
	 *            the pricingDisplay to set
	 */
	public void setPricingDisplay(String pricingDisplay) {
		this.pricingDisplay = pricingDisplay;
	}

	/**
	 * @return the exportDisplay
	 */
	public String getExportDisplay() {
		return exportDisplay;
	}

	/**
	 * @param exportDisplay
	 *            the exportDisplay to set
	 */
	public void setExportDisplay(String exportDisplay) {
		this.exportDisplay = exportDisplay;
	}

}
