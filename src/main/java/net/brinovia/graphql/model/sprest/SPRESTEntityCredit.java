/*
 * Wraps one EntitiesCredit from SPRESTEntity.getCredits and returns each field as stored.
 */
package net.brinovia.graphql.model.sprest;

import net.brinovia.sprest.vo.EntitiesCredit;

public class SPRESTEntityCredit {

	private EntitiesCredit credit;

	public SPRESTEntityCredit(EntitiesCredit credit) {
		this.credit = credit;
	}

	public String getCreditVerification() {
		return credit.getCreditVerification();
	}

	/**
	 * Available credit and the credit limit are Strings here, read from getCreditavailable and
	 * getCreditlimit. Unlike the Double from SPRESTContact.getCreditLimit, no numeric parsing is
	 * done.
	 */
	public String getCreditAvailable() {
		return credit.getCreditavailable();
	}

	public String getCreditLimit() {
		return credit.getCreditlimit();
	}

	public String getCurrency() {
		return credit.getCurrency();
	}

	public String getDescription() {
		return credit.getDescription();
	}

	public String getEntityId() {
		return credit.getEntityId();
	}

	public String getOrderEntryOk() {
		return credit.getOrderentryok();
	}

	/**
	 * The one Integer field; a null value is returned as null.
	 */
	public Integer getCreditDaysPastDue() {
		return credit.getCreditDaysPastDue();
	}

}
