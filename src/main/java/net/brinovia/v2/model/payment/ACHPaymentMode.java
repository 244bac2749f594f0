/*
 * Describes a bank-account payment mode, reported as Type.ACH. It holds the routing and account
 * numbers, bank name, holder names and account type. Every string setter passes its value through
 * StringUtil.parse, so stored text is trimmed and a null becomes an empty string. getName builds
 * the display name from these fields. Equality first requires PaymentMode.equals to hold, then
 * compares every field of this class.
 */
package net.brinovia.v2.model.payment;

import java.util.Objects;

import net.brinovia.v2.util.StringUtil;

/**
 * Payment from a bank account: routing and account number, the holder and the account type.
 */
public class ACHPaymentMode extends PaymentMode {
	public enum AccountType {
		CHECKING,
		SAVINGS,
		BUSINESS_CHECKING
	}

	private String routingNumber = "";
	private String bankAccountNumber = "";
	private String bankName = "";
	private String firstName = "";
	private String lastName = "";
	private String businessName = "";
	/**
	 * Stays CHECKING until setAccountType is called; that setter stores whatever it gets, without
	 * parsing.
	 */
	private AccountType accountType = AccountType.CHECKING;

	@Override
	public Type getType() {
		return Type.ACH;
	}

	/**
	 * Name on the account: the business name when there is one, else first and last name joined
	 * by a space.
	 */
	public String getName() {
		// When a business name is set, the first and last names are ignored entirely.
		if (!StringUtil.isEmpty(businessName)) {
			return businessName;
		}
		// Example: first "A" and last "B" give "A B"; first "" and last "B" give "B" with no
		// leading blank; both empty give "".
		String name = StringUtil.isEmpty(firstName) ? "" : firstName;
		if (!StringUtil.isEmpty(lastName)) {
			name += (name.isEmpty() ? "" : " ") + lastName;
		}
		return name;
	}

	public String getRoutingNumber() {
		return routingNumber;
	}

	public void setRoutingNumber(String routingNumber) {
		this.routingNumber = StringUtil.parse(routingNumber);
	}

	public String getBankAccountNumber() {
		return bankAccountNumber;
	}

	public void setBankAccountNumber(String bankAccountNumber) {
		this.bankAccountNumber = StringUtil.parse(bankAccountNumber);
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = StringUtil.parse(bankName);
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = StringUtil.parse(firstName);
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = StringUtil.parse(lastName);
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = StringUtil.parse(businessName);
	}

	public AccountType getAccountType() {
		return accountType;
	}

	public void setAccountType(AccountType accountType) {
		this.accountType = accountType;
	}

	@Override
	public boolean equals(Object obj) {
		// The getClass check keeps a PaymentMode of another subclass from reaching the cast below,
		// even when its base fields match.
		if (!super.equals(obj) || getClass() != obj.getClass()) {
			return false;
		}
		ACHPaymentMode other = (ACHPaymentMode) obj;
		return Objects.equals(routingNumber, other.routingNumber)
				&& Objects.equals(bankAccountNumber, other.bankAccountNumber)
				&& Objects.equals(bankName, other.bankName) && Objects.equals(firstName, other.firstName)
				&& Objects.equals(lastName, other.lastName) && Objects.equals(businessName, other.businessName)
				&& accountType == other.accountType;
	}
}
