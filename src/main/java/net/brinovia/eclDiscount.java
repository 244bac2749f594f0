/*
 * Holds one discount: a free-text ROE discount plus a cash discount with amount, percentage, date
 * string and coupon code. loadDiscount fills it from a DOM element and createDocElement writes it
 * back as a Discount element. isDiscountActive compares the stored date with the current time.
 * Fields start empty or zero, and init() restores those values.
 */
package net.brinovia;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclDiscount implements Serializable {

    /* Instance attributes */
    private boolean trace = false;
    private String ROEDiscount = "";
    private double cashDiscountAmount = 0.00;
    private double cashDiscountPercentage = 0.00;
    private String cashDiscountDate = "";
    private String couponCode = "";


    public void init() {
	ROEDiscount = "";
	cashDiscountAmount = 0.00;
	cashDiscountPercentage = 0.00;
	cashDiscountDate = "";
	couponCode = "";
    }
    public void debug() {
	System.out.println("eclDiscount data:");
	 System.out.println("ROE Discount = " + ROEDiscount);
	 System.out.println("cash discount amount = " + cashDiscountAmount);
	 System.out.println("cash discount percentage = " + cashDiscountPercentage);
	 System.out.println("cash discount date = " +cashDiscountDate);
	 System.out.println("coupon code = " + couponCode);
    }

 /**
  * Only the first CashDiscount descendant is read, and CouponCode is looked up inside it. When
  * there is no CashDiscount, the four cash fields keep their previous values instead of being
  * reset.
  */
 protected void loadDiscount(Element listNode) {
       setROEDiscount(eclSystem.getTextElement(listNode, "ROEDiscount", isTrace()));
       NodeList cashNodes = listNode.getElementsByTagName("CashDiscount");
       if (cashNodes.getLength() > 0) {
	    Element cashNode = (Element)cashNodes.item(0);
	    setCashDiscountAmount(eclSystem.StringToDouble(eclSystem.getTextElement(cashNode, "Amount", isTrace())));
	    setCashDiscountPercentage(eclSystem.StringToDouble(eclSystem.getTextElement(cashNode, "Percentage", isTrace())));
	    setCashDiscountDate(eclSystem.getTextElement(cashNode, "Date", isTrace()));
	    setCouponCode(eclSystem.getTextElement(cashNode, "CouponCode", isTrace()));
       }
 }

  /**
   * Amount goes through the no-grouping formatter with 2 as its argument, while percentage uses
   * DoubleToString. CouponCode is written as a child of Discount, a sibling of CashDiscount.
   */
  protected Element createDocElement(Document request, Element listNode) {
   Element mainElement = eclSystem.createElement(request,  listNode, "Discount");
   eclSystem.createTextElement(request, mainElement, "ROEDiscount", getROEDiscount());
      Element nextElement = eclSystem.createElement(request, mainElement, "CashDiscount");
	 eclSystem.createTextElement(request, nextElement, "Amount", eclSystem.DoubleToString_NoGroup(getCashDiscountAmount(),2));
	 eclSystem.createTextElement(request, nextElement, "Percentage", eclSystem.DoubleToString(getCashDiscountPercentage()));
	 eclSystem.createTextElement(request, nextElement, "Date", getCashDiscountDate());
      eclSystem.createTextElement(request, mainElement, "CouponCode", getCouponCode());
  return mainElement;
  }


    public boolean isTrace() {
	return trace;
    }
    public void setTrace(boolean value) {
	trace = value;
    }

    public String getROEDiscount() {
	return ROEDiscount;
    }
    public void setROEDiscount(String value) {
	ROEDiscount = value;
    }

    public double getCashDiscountAmount() {
	return cashDiscountAmount;
    }
    public void setCashDiscountAmount(double value) {
	cashDiscountAmount = value;
    }
    public double getCashDiscountPercentage() {
	return cashDiscountPercentage;
    }
    public void setCashDiscountPercentage(double value) {
	cashDiscountPercentage = value;
    }

    public String getCashDiscountDate() {
	return cashDiscountDate;
    }
    public void setCashDiscountDate(String value) {
	cashDiscountDate = value;
    }

    public String getCouponCode() {
	return couponCode;
    }
    public void setCouponCode(String value) {
	couponCode = value;
    }

    // returns true if the discount is still valid, false if it has expired
    public boolean isDiscountActive(){
	 // The date must be in MM/dd/yyyy form and parses to midnight at the start of that day. On the
	 // stated day itself the discount therefore already counts as expired. An empty or unparsable
	 // date gives false.
	 Date today = new Date();
	 // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over into a
	 // later date instead of raising ParseException.
	 SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
	 try{
	    Date discountDate = formatter.parse(cashDiscountDate);
	    if (discountDate.after(today))
	        return true;
	    else
	        return false;
	 } catch(ParseException pe) {
	    return false;
	 }
    }
 }
