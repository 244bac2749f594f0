package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import net.brinovia.filter.AccessFilterTree;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Element;

/**
 * One configured payment method: a provider (e.g. "AuthNetCC") of a payment type, where it may be
 * used (checkout, invoice pay online), to whom (access list) and the fee it adds.
 */
public class PaymentMethod {
	private boolean trace = false;

	private String indexID = "";
	private String provider = "";
	private String type = "";
	private String description = "";
	private String displayName = "";
	private String infoLink = "";
	private String logo = "";
	private String accessList = "";
	// a blank method, as the config hands out when none matches, is not active
	private boolean active = false;
	private boolean checkout = true;
	private boolean payOnline = false;
	private Double paymentFeeBaseAmt = null;
	private Double paymentFeePercentage = null;

	public void debug() {
		System.out.println("PaymentMethod data:");
		System.out.println("index ID = " + indexID);
		System.out.println("provider = " + provider);
		System.out.println("type = " + type);
		System.out.println("description = " + description);
		System.out.println("display name = " + displayName);
		System.out.println("info link = " + infoLink);
		System.out.println("logo = " + logo);
		System.out.println("access list = " + accessList);
		System.out.println("active = " + active);
		System.out.println("checkout = " + checkout);
		System.out.println("pay online = " + payOnline);
		System.out.println("payment fee base amount = " + paymentFeeBaseAmt);
		System.out.println("payment fee percentage = " + paymentFeePercentage);
	}

	/**
	 * Reads one PaymentMethod element of the legacy PaymentMethods.xml. A type left empty takes
	 * the provider's default type; a flag is on for "Yes", "Y" or "true", and a missing Active or
	 * Checkout flag leaves the method active for checkout.
	 */
	protected void loadPaymentMethod(Element node) {
		setIndexID(eclSystem.getTextElement(node, "IndexID", isTrace()));
		setProvider(eclSystem.getTextElement(node, "Provider", isTrace()));
		setType(eclSystem.getTextElement(node, "Type", isTrace()));
		if (StringUtil.isEmpty(getType())) {
			setType(PaymentMethodConfig.getDefaultType(getProvider()));
		}
		setDescription(eclSystem.getTextElement(node, "Description", isTrace()));
		setDisplayName(eclSystem.getTextElement(node, "DisplayName", isTrace()));
		setInfoLink(eclSystem.getTextElement(node, "InfoLink", isTrace()));
		setLogo(eclSystem.getTextElement(node, "Logo", isTrace()));
		setAccessList(eclSystem.getTextElement(node, "AccessList", isTrace()));
		setActive(isOn(eclSystem.getTextElement(node, "Active", isTrace()), true));
		setCheckout(isOn(eclSystem.getTextElement(node, "Checkout", isTrace()), true));
		setPayOnline(isOn(eclSystem.getTextElement(node, "PayOnline", isTrace()), false));
		String baseAmt = eclSystem.getTextElement(node, "PaymentFeeBaseAmt", isTrace());
		setPaymentFeeBaseAmt(StringUtil.isEmpty(baseAmt) ? null : MathUtil.stringToDouble(baseAmt));
		String percentage = eclSystem.getTextElement(node, "PaymentFeePercentage", isTrace());
		setPaymentFeePercentage(StringUtil.isEmpty(percentage) ? null : MathUtil.stringToDouble(percentage));
		if (StringUtil.isEmpty(getIndexID())) {
			assignNewIndexId();
		}
	}

	private static boolean isOn(String flag, boolean missing) {
		return StringUtil.isEmpty(flag) ? missing : StringUtil.isYes(flag);
	}

	public void assignNewIndexId() {
		setIndexID(StringUtil.createID());
	}

	/**
	 * Active and allowed for the user by the access list.
	 */
	public boolean isActive(eclUser user) {
		return isActive() && AccessFilterTree.fromJSON(getAccessList()).evaluate(user);
	}

	/**
	 * Fee for paying the amount with this method: the base amount plus the percentage of the
	 * amount, in dollars and cents; null when the method has no fee.
	 */
	public Double getPaymentFee(double amount) {
		if (paymentFeeBaseAmt == null && paymentFeePercentage == null) {
			return null;
		}
		double base = paymentFeeBaseAmt != null ? paymentFeeBaseAmt : 0.0;
		double percentage = paymentFeePercentage != null ? paymentFeePercentage : 0.0;
		return MathUtil.toDollarsAndCents(base + amount * percentage / 100.0);
	}

	@JsonIgnore
	public boolean isTrace() {
		return trace;
	}

	@JsonIgnore
	public void setTrace(boolean trace) {
		this.trace = trace;
	}

	public String getIndexID() {
		return indexID;
	}

	public void setIndexID(String indexID) {
		this.indexID = StringUtil.parse(indexID);
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = StringUtil.parse(provider);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = StringUtil.parse(type);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = StringUtil.parse(description);
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = StringUtil.parse(displayName);
	}

	public String getInfoLink() {
		return infoLink;
	}

	public void setInfoLink(String infoLink) {
		this.infoLink = StringUtil.parse(infoLink);
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = StringUtil.parse(logo);
	}

	public String getAccessList() {
		return accessList;
	}

	public void setAccessList(String accessList) {
		this.accessList = StringUtil.parse(accessList).trim();
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isCheckout() {
		return checkout;
	}

	public void setCheckout(boolean checkout) {
		this.checkout = checkout;
	}

	public boolean isPayOnline() {
		return payOnline;
	}

	public void setPayOnline(boolean payOnline) {
		this.payOnline = payOnline;
	}

	public Double getPaymentFeeBaseAmt() {
		return paymentFeeBaseAmt;
	}

	public void setPaymentFeeBaseAmt(Double paymentFeeBaseAmt) {
		this.paymentFeeBaseAmt = paymentFeeBaseAmt;
	}

	public Double getPaymentFeePercentage() {
		return paymentFeePercentage;
	}

	public void setPaymentFeePercentage(Double paymentFeePercentage) {
		this.paymentFeePercentage = paymentFeePercentage;
	}
}
