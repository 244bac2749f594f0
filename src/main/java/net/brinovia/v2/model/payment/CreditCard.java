/*
 * Models a payment card as strings: holder first and last name, card type, number, cvv, an
 * expiration held either as one slash-separated date or as separate month and year, a device ID, a
 * description, a payment account ID, and a billing Address. updateWith overlays another card's
 * non-empty values onto this one. verifyRequiredFields treats a second card as a template and
 * gathers every problem it finds into one thrown Exception. The accessors ending in Val derive a
 * date, month or year from whichever expiration form is filled.
 */
package net.brinovia.v2.model.payment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.brinovia.v2.model.location.Address;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.StringUtil;

public class CreditCard {
	public static boolean isTestMode = false;

	/**
	 * Every String field starts as the empty string rather than null, so getters return a non-null
	 * value until a setter stores something else.
	 */
	private String authType = "";
	
	private String cardHolderFirstName = "";

	private String cardHolderLastName = "";

	private String cardType = "";

	private String cvv = "";

	/**
	 * Holds a whole date, documented below as month/day/year; when filled, the separate month and
	 * year fields take precedence in getExpirationDateVal, getExpirationMonthVal and
	 * getExpirationYearVal.
	 */
	private String expirationDate = "";

	private String expirationMonth = "";

	private String expirationYear = "";

	private String cardNumber = "";

	private String deviceID = "";

	/**
	 * Each card starts with its own Address; setAddress stores the given instance, so a caller
	 * passing one in shares it with this card.
	 */
	private Address address = new Address();

	private String description = "";

	private String paymentAccountID = "";

	public CreditCard() {
	}

	public CreditCard(final String cardType, final String cardNumber) {
		setCardType(cardType);
		setCardNumber(cardNumber);
	}

	/**
	 * Builds a new Address from src's, so later updateWith calls on this card change this card's
	 * address and not src's.
	 */
	public CreditCard(final CreditCard src) {
		setAddress(new Address(src.getAddress()));
		setAuthType(src.getAuthType());
		// Holder names are assigned directly, since setCardHolder(String) would re-split a
		// combined name and setCardHolder(String, String) would pass both through
		// StringUtil.parse.
		this.cardHolderFirstName = src.getCardHolderFirstName();
		this.cardHolderLastName = src.getCardHolderLastName();
		setCardType(src.getCardType());
		setCvv(src.getCvv());
		setExpirationDate(src.getExpirationDate());
		setExpirationMonth(src.getExpirationMonth());
		setExpirationYear(src.getExpirationYear());
		setCardNumber(src.getCardNumber());
		setDeviceID(src.getDeviceID());
		setDescription(src.getDescription());
		setPaymentAccountID(src.getPaymentAccountID());
	}

	/**
	 * Copies every non-empty value of the given card onto this one.
	 */
	public void updateWith(final CreditCard src) {
		// The address is merged in place through Address.updateWith, so this card keeps its own
		// Address object rather than taking src's.
		getAddress().updateWith(src.getAddress());
		if (!StringUtil.isEmpty(src.getAuthType())) {
			setAuthType(src.getAuthType());
		}
		if (!StringUtil.isEmpty(src.cardHolderFirstName)) {
			this.cardHolderFirstName = src.getCardHolderFirstName();
		}
		if (!StringUtil.isEmpty(src.getCardHolderLastName())) {
			this.cardHolderLastName = src.getCardHolderLastName();
		}
		if (!StringUtil.isEmpty(src.getCardType())) {
			setCardType(src.getCardType());
		}
		if (!StringUtil.isEmpty(src.getCvv())) {
			setCvv(src.getCvv());
		}
		if (!StringUtil.isEmpty(src.getExpirationDate())) {
			setExpirationDate(src.getExpirationDate());
		}
		if (!StringUtil.isEmpty(src.getExpirationMonth())) {
			setExpirationMonth(src.getExpirationMonth());
		}
		if (!StringUtil.isEmpty(src.getExpirationYear())) {
			setExpirationYear(src.getExpirationYear());
		}
		if (!StringUtil.isEmpty(src.getCardNumber())) {
			setCardNumber(src.getCardNumber());
		}
		if (!StringUtil.isEmpty(src.getDeviceID())) {
			setDeviceID(src.getDeviceID());
		}
		if (!StringUtil.isEmpty(src.getDescription())) {
			setDescription(src.getDescription());
		}
		if (!StringUtil.isEmpty(src.getPaymentAccountID())) {
			setPaymentAccountID(src.getPaymentAccountID());
		}
	}

	/**
	 * Uses verificationCC only as a template: each field that is non-empty there must be non-empty
	 * here, and fields empty in the template are not checked. Every check runs before anything is
	 * thrown, so one call reports all problems; with none, the method returns normally.
	 */
	public void verifyRequiredFields(final CreditCard verificationCC) throws Exception {
		final List<String> missingRequiredFields = new ArrayList<>();

		final List<String> otherValidationErrors = new ArrayList<>();

		try {
			// The Address check throws on failure; its message becomes one entry of the missing
			// list, so address problems appear inside the same sentence as card fields.
			getAddress().verifyRequiredFields(verificationCC.getAddress());
		} catch (final Exception e) {
			missingRequiredFields.add(e.getMessage());
		}
		if (!StringUtil.isEmpty(verificationCC.getAuthType()) && StringUtil.isEmpty(getAuthType())) {
			missingRequiredFields.add("authType");
		}
		if (!StringUtil.isEmpty(verificationCC.getCardHolderFirstName()) && StringUtil.isEmpty(getCardHolderFirstName())) {
			missingRequiredFields.add("cardHolderFirstName");
		}
		if (!StringUtil.isEmpty(verificationCC.getCardHolderLastName()) && StringUtil.isEmpty(getCardHolderLastName())) {
			missingRequiredFields.add("cardHolderLastName");
		}
		if (!StringUtil.isEmpty(verificationCC.getCardType()) && StringUtil.isEmpty(getCardType())) {
			missingRequiredFields.add("cardType");
		}
		if (!StringUtil.isEmpty(verificationCC.getCvv()) && StringUtil.isEmpty(getCvv())) {
			missingRequiredFields.add("cvv");
		}
		if (!StringUtil.isEmpty(verificationCC.getDeviceID()) && StringUtil.isEmpty(getDeviceID())) {
			missingRequiredFields.add("deviceID");
		}

		// The expiration is satisfied either by expirationDate alone or by both month and year.
		// Only then is it compared with the current time.
		if (!StringUtil.isEmpty(verificationCC.getExpirationDate())) {
			if (StringUtil.isEmpty(getExpirationDate())
					&& (StringUtil.isEmpty(getExpirationMonth()) || StringUtil.isEmpty(getExpirationYear()))) {
				missingRequiredFields.add("expirationDate");
			} else {
				// A negative compareToNow result counts as expired. It goes to a separate list, so
				// it is not reported as a missing field. Month and year are compared without a
				// day, so a card is valid to the end of its expiration month.
				String expiration = getExpirationMonth().isEmpty() || getExpirationYear().isEmpty() ? getExpirationDateVal()
						: getExpirationMonth() + "/" + getExpirationYear();
				// Example: month "03" and year "2030" give "03/2030"; with both empty, the whole
				// expirationDate is passed instead.
				if (DateUtil.compareToNow(expiration) < 0) {
					// The message shows getExpirationDateVal, so month "03" and year "2020" are
					// reported as "03/01/2020" even though "03/2020" was compared.
					otherValidationErrors.add("Expiration date " + getExpirationDateVal() + " has passed");
				}
			}
		}

		if (!StringUtil.isEmpty(verificationCC.getExpirationMonth()) && StringUtil.isEmpty(getExpirationMonth())) {
			missingRequiredFields.add("expirationMonth");
		}
		if (!StringUtil.isEmpty(verificationCC.getExpirationYear()) && StringUtil.isEmpty(getExpirationYear())) {
			missingRequiredFields.add("expirationYear");
		}
		if (!StringUtil.isEmpty(verificationCC.getCardNumber()) && StringUtil.isEmpty(getCardNumber())) {
			missingRequiredFields.add("cardNumber");
		}
		if (!StringUtil.isEmpty(verificationCC.getDescription()) && StringUtil.isEmpty(getDescription())) {
			missingRequiredFields.add("description");
		}

		// Missing fields form one sentence placed first, each other error follows, and all are
		// joined with ", "; e.g. missing cvv plus a passed date gives "Credit card is missing
		// required fields: cvv, Expiration date 03/01/2020 has passed".
		if (!missingRequiredFields.isEmpty() || !otherValidationErrors.isEmpty()) {
			final List<String> allErrors = new ArrayList<>();
			if (!missingRequiredFields.isEmpty()) {
				allErrors.add("Credit card is missing required fields: " + StringUtil.join(", ", missingRequiredFields.toArray(new String[0])));
			}
			allErrors.addAll(otherValidationErrors);
			throw new Exception(StringUtil.join(", ", allErrors.toArray(new String[0])));
		}
	}

	public String getCardType() {
		return this.cardType;
	}

	/**
	 * Stored as given, like deviceID, description and paymentAccountID, while cvv, the expiration
	 * parts, authType and cardNumber pass through StringUtil.parse first.
	 */
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCvv() {
		return this.cvv;
	}

	public void setCvv(String cvv) {
		this.cvv = StringUtil.parse(cvv);
	}

	/**
	 * @return expirationDate if both expirationMonth and expirationYear are
	 *         empty, otherwise expirationMonth + "/01/" + expirationYear
	 *         (without a leading slash). If this function returns an empty
	 *         string then the credit card expiration was never specified!
	 */
	public String getExpirationDateVal() {
		String ret = "";
		if (expirationMonth.isEmpty() && expirationYear.isEmpty()) {
			ret = expirationDate;
		} else {
			// Example: month "3" and year "2030" give "3/01/2030", always using the first day of
			// the month.
			ret = expirationMonth + "/01/" + expirationYear;
		}
		// A leading slash arises only when the month is empty and the year is not: year "2030"
		// alone gives "/01/2030", trimmed to "01/2030".
		if (ret.startsWith("/")) {
			ret = ret.substring(1);
		}
		return ret;
	}

	public String getExpirationDate() {
		return this.expirationDate;
	}

	public void setExpirationDate(String value) {
		this.expirationDate = StringUtil.parse(value);
	}

	/**
	 * @return This is either expirationMonth or the month found in
	 *         expirationDate if the former is empty; the expirationDate is in
	 *         mm/dd/yyyy format. If this function returns an empty string then
	 *         the credit card expiration month was never specified!
	 */
	public String getExpirationMonthVal() {
		if (!this.expirationMonth.isEmpty()) {
			return this.expirationMonth;
		}
		// Example: "03/31/2030" gives "03". Splitting an empty date yields one empty element, so
		// an unset date returns "".
		final String[] result = getExpirationDate().split("/");
		if (result.length >= 1) {
			return result[0];
		} else {
			return "";
		}
	}

	public String getExpirationMonth() {
		return this.expirationMonth;
	}

	public void setExpirationMonth(String value) {
		this.expirationMonth = StringUtil.parse(value);
	}

	/**
	 * @return This is either expirationYear or the year found in
	 *         expirationDate if the former is empty; the expirationDate is in
	 *         mm/dd/yyyy format. If this function returns an empty string then
	 *         the credit card expiration year was never specified!
	 */
	public String getExpirationYearVal() {
		if (!this.expirationYear.isEmpty()) {
			return this.expirationYear;
		}
		final String[] result = getExpirationDate().split("/");
		// Needs at least three parts: "03/31/2030" gives "2030", while a two-part "03/2030" gives
		// "".
		if (result.length >= 3) {
			return result[2];
		} else {
			return "";
		}
	}

	public String getExpirationYear() {
		return this.expirationYear;
	}

	public void setExpirationYear(String value) {
		this.expirationYear = StringUtil.parse(value);
	}

	/**
	 * Adds a separating space only when both names are non-empty, so a last name alone comes back
	 * without a leading space.
	 */
	public String getCardHolder() {
		String cardHolder = "";
		if (!StringUtil.isEmpty(this.cardHolderFirstName)) {
			cardHolder += this.cardHolderFirstName;
		}
		if (!StringUtil.isEmpty(this.cardHolderLastName)) {
			cardHolder += (StringUtil.isEmpty(cardHolder) ? "" : " ") + this.cardHolderLastName;
		}
		return cardHolder;
	}

	public String getCardHolderFirstName() {
		return this.cardHolderFirstName;
	}

	public String getCardHolderLastName() {
		return this.cardHolderLastName;
	}

	/**
	 * The trimmed name is split at its first space: "A B C" gives first name "A" and last name "B
	 * C". A name with no space goes wholly into the last name and clears the first. After the
	 * trim, any space found lies past position 0.
	 */
	public void setCardHolder(String name) {
		if (StringUtil.isEmpty(name)) {
			this.cardHolderFirstName = "";
			this.cardHolderLastName = "";
		} else {
			name = name.trim();
			final int index = name.indexOf(" ");
			if (index > 0) {
				this.cardHolderFirstName = name.substring(0, index);
				this.cardHolderLastName = name.substring(this.cardHolderFirstName.length() + 1);
			} else {
				this.cardHolderFirstName = "";
				this.cardHolderLastName = name;
			}
		}
	}

	public void setCardHolder(final String first, final String last) {
		this.cardHolderFirstName = StringUtil.parse(first);
		this.cardHolderLastName = StringUtil.parse(last);
	}

	public String getAuthType() {
		return this.authType;
	}

	public void setAuthType(final String value) {
		this.authType = StringUtil.parse(value);
	}

	public String getCardNumber() {
		return this.cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = StringUtil.parse(cardNumber);
	}

	public String getDeviceID() {
		return this.deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public Address getAddress() {
		return this.address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPaymentAccountID() {
		return this.paymentAccountID;
	}

	public void setPaymentAccountID(String paymentAccountID) {
		this.paymentAccountID = paymentAccountID;
	}

	/**
	 * Compares every instance field, the Address through its own equals; Objects.equals makes a
	 * null field equal only to null, and the exact class must match.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final CreditCard other = (CreditCard) obj;
		if (!Objects.equals(cardType, other.cardType)) {
			return false;
		}
		if (!Objects.equals(cvv, other.cvv)) {
			return false;
		}
		if (!Objects.equals(expirationDate, other.expirationDate)) {
			return false;
		}
		if (!Objects.equals(expirationMonth, other.expirationMonth)) {
			return false;
		}
		if (!Objects.equals(expirationYear, other.expirationYear)) {
			return false;
		}
		if (!Objects.equals(cardHolderFirstName, other.cardHolderFirstName)) {
			return false;
		}
		if (!Objects.equals(cardHolderLastName, other.cardHolderLastName)) {
			return false;
		}
		if (!Objects.equals(authType, other.authType)) {
			return false;
		}
		if (!Objects.equals(cardNumber, other.cardNumber)) {
			return false;
		}
		if (!Objects.equals(deviceID, other.deviceID)) {
			return false;
		}
		if (!Objects.equals(address, other.address)) {
			return false;
		}
		if (!Objects.equals(description, other.description)) {
			return false;
		}
		if (!Objects.equals(paymentAccountID, other.paymentAccountID)) {
			return false;
		}
		return true;
	}
}
