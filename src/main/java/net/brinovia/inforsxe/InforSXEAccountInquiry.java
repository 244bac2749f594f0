/*
 * Extends the base account inquiry with five period-date strings and six balance amounts.
 * setDefaultParameters fills both the inherited aging and sales fields and these extra fields from
 * an AccountInquirySummary. Apart from that method, the class holds plain state behind getters and
 * setters.
 */
package net.brinovia.inforsxe;

import net.brinovia.eclAccountInquiry;
import net.brinovia.sprest.vo.AccountInquirySummary;

public class InforSXEAccountInquiry extends eclAccountInquiry {

	/**
	 * Period dates are kept as the strings the summary supplies, with no parsing;
	 * setDefaultParameters stores "" when the summary has none.
	 */
	private String perioddt1;
	private String perioddt2;
	private String perioddt3;
	private String perioddt4;
	private String perioddt5;
	/**
	 * Boxed Doubles stay null until set; setDefaultParameters replaces a missing summary value
	 * with 0.0.
	 */
	private Double codbal;
	private Double ytdReturns;
	private Double lastStmtBal;
	private Double prStmtBal;
	private Double servChrgBal;
	private Double miscCrBal;

	/**
	 * The account must not be null, since the first getter call on it would throw. Each numeric
	 * value defaults to 0d and each period date to "", so a summary with thirty null and sixty
	 * 125.5 leaves thirty at 0.0 and sixty at 125.5. The setters still accept null when they are
	 * called directly.
	 */
	@Override
	//copies the summary values, defaulting missing ones to 0 or ""
	public void setDefaultParameters(AccountInquirySummary account) {

		// AR terms are copied with no default, so a null value stays null.
		setARTerms(account.getArTerms());
		setFuture((null != account.getFuture())? account.getFuture():0d);
		setCurrent((null != account.getCurrent())? account.getCurrent():0d);
		setThirty((null != account.getThirty())? account.getThirty():0d);
		setSixty((null != account.getSixty())? account.getSixty():0d);
		setNinety((null != account.getNinety())? account.getNinety():0d);
		setOneTwenty((null != account.getOneTwenty())? account.getOneTwenty():0d);
		setARTotal((null != account.getArTotal())? account.getArTotal():0d);
		setLastSaleAmount((null != account.getLastSaleAmount())? account.getLastSaleAmount():0d);
		setYTDSales((null != account.getYtdSales())? account.getYtdSales():0d);
		setPerioddt1((null != account.getPerioddt1())? account.getPerioddt1():"");
		setPerioddt2((null != account.getPerioddt2())? account.getPerioddt2():"");
		setPerioddt3((null != account.getPerioddt3())? account.getPerioddt3():"");
		setPerioddt4((null != account.getPerioddt4())? account.getPerioddt4():"");
		setPerioddt5((null != account.getPerioddt5())? account.getPerioddt5():"");
		setCodbal((null != account.getCodbal())? account.getCodbal():0d);
		setYtdReturns((null != account.getYtdReturns())? account.getYtdReturns():0d);
		setLastStmtBal((null != account.getLastStmtBal())? account.getLastStmtBal():0d);
		setPrStmtBal((null != account.getPrStmtBal())? account.getPrStmtBal():0d);
		setServChrgBal((null != account.getServChrgBal())? account.getServChrgBal():0d);
		setMiscCrBal((null != account.getMiscCrBal())? account.getMiscCrBal():0d);
		setLastPaymentAmount((null != account.getLastPaymentAmount())? account.getLastPaymentAmount():0d);
		setLastSaleAmount((null != account.getLastSaleAmount())? account.getLastSaleAmount():0d);
	}

	public String getPerioddt1() {
		return perioddt1;
	}

	public void setPerioddt1(String perioddt1) {
		this.perioddt1 = perioddt1;
	}

	public String getPerioddt2() {
		return perioddt2;
	}

	public void setPerioddt2(String perioddt2) {
		this.perioddt2 = perioddt2;
	}

	public String getPerioddt3() {
		return perioddt3;
	}

	public void setPerioddt3(String perioddt3) {
		this.perioddt3 = perioddt3;
	}

	public String getPerioddt4() {
		return perioddt4;
	}

	public void setPerioddt4(String perioddt4) {
		this.perioddt4 = perioddt4;
	}

	public String getPerioddt5() {
		return perioddt5;
	}

	public void setPerioddt5(String perioddt5) {
		this.perioddt5 = perioddt5;
	}

	public Double getCodbal() {
		return codbal;
	}

	public void setCodbal(Double codbal) {
		this.codbal = codbal;
	}

	public Double getYtdReturns() {
		return ytdReturns;
	}

	public void setYtdReturns(Double ytdReturns) {
		this.ytdReturns = ytdReturns;
	}

	public Double getLastStmtBal() {
		return lastStmtBal;
	}

	public void setLastStmtBal(Double lastStmtBal) {
		this.lastStmtBal = lastStmtBal;
	}

	public Double getPrStmtBal() {
		return prStmtBal;
	}

	public void setPrStmtBal(Double prStmtBal) {
		this.prStmtBal = prStmtBal;
	}

	public Double getServChrgBal() {
		return servChrgBal;
	}

	public void setServChrgBal(Double servChrgBal) {
		this.servChrgBal = servChrgBal;
	}

	public Double getMiscCrBal() {
		return miscCrBal;
	}

	public void setMiscCrBal(Double miscCrBal) {
		this.miscCrBal = miscCrBal;
	}
}
