/*
 * Exposes an eclCredit's currency, description, terms, limits and trace flag through getters that
 * each forward one call to the wrapped credit.
 */
package net.brinovia.graphql.model.portal.user;

import net.brinovia.eclCredit;

public class Credit {
	private eclCredit credit;

	public Credit(eclCredit credit) {
		this.credit = credit;
	}

	public String getCurrency() {
		return credit.getCurrency();
	}
	public String getDescription() {
		return credit.getDescription();
	}
	/**
	 * The property orderEntryOk forwards the wrapped getOrderEntryOK string as is, without
	 * converting it to a Boolean.
	 */
	public String getOrderEntryOk() {
		return credit.getOrderEntryOK();
	}
	public String getTerms() {
		return credit.getTerms();
	}

	public Double getCreditAvailable() {
		return credit.getCreditAvailable();
	}
	public Double getCreditLimit() {
		return credit.getCreditLimit();
	}
	public Boolean getIsTrace() {
		return credit.isTrace();
	}
}
