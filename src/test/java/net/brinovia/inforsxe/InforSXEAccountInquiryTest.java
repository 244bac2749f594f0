/*
 * Checks that setDefaultParameters copies the last payment amount and the last statement balance
 * into their own getters. Using the distinct values 125.0 and 980.5 shows that neither value is
 * read from the other field.
 */
package net.brinovia.inforsxe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.brinovia.sprest.vo.AccountInquirySummary;

class InforSXEAccountInquiryTest {
	@Test
	void theLastPaymentIsNotTheLastStatementBalance() {
		AccountInquirySummary account = new AccountInquirySummary();
		account.setLastPaymentAmount(125.0);
		account.setLastStmtBal(980.5);
		InforSXEAccountInquiry inquiry = new InforSXEAccountInquiry();
		inquiry.setDefaultParameters(account);
		assertEquals(125.0, inquiry.getLastPaymentAmount());
		assertEquals(980.5, inquiry.getLastStmtBal());
	}
}
