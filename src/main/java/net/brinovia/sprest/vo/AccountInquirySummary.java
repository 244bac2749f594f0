/*
 * Lombok data holder for an account inquiry: credit limit and availability, sales and payment
 * figures, aged balances and statement balances as nullable Doubles, plus terms, period dates,
 * payment days and the order history list.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class AccountInquirySummary implements Serializable {
    private Double arCreditLimit;
    private Double lastPaymentAmount;
    private Double arCreditAvail;
    private Double ytdSales;
    private Double mtdSales;
    private Double future;
    private Double current;
    private Double thirty;
    private Double sixty;
    private Double ninety;
    private Double oneTwenty;
    private Double arTotal;
    private Double lastSaleAmount;
    private Double sixMonthAverage;
    private Double codbal;
    private Double ytdReturns;
    private Double lastStmtBal;
    private Double prStmtBal;
    private Double servChrgBal;
    private Double miscCrBal;
    /**
     * arTerms and the five perioddt fields are plain strings; nothing here parses them.
     */
    private String arTerms;
    private String perioddt1;
    private String perioddt2;
    private String perioddt3;
    private String perioddt4;
    private String perioddt5;
    private Integer paymentDays;
    private List<OrderHistory> orderHistory;
}
