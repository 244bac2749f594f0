/*
 * Holds one account receivable record that loadInquiryData fills from an XML element. The
 * constructor starts every string at "" and every number at 0, and the load then overwrites fields
 * from child elements. Transaction, Payment and OrderedBy are nested groups read from their first
 * match, and the trace flag is handed to each text lookup, so set it before loading.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class <code>eclAccountInquiryItem</code> holds information about an
 * individual account receivable record.
 */
public class eclAccountInquiryItem implements Serializable
{
   /**
    * Read by loadInquiryData and passed to every eclSystem.getTextElement call there.
    */
   private boolean trace;
   private String accountRegisterID;
   private String branchID;
   private String customerPO;
   private double transactionAmount;
   private String transactionDate;
   private double paymentAmount;
   private String paymentDate;
   private double balance;
   private String age;
   private String orderedByDescription;

   /**
    * These defaults are what a caller sees for a group such as Payment when the element is absent,
    * because loadInquiryData then skips its setters.
    */
   public eclAccountInquiryItem()
   {
      trace = false;
      accountRegisterID = "";
      branchID = "";
      customerPO = "";
      transactionAmount = 0;
      transactionDate = "";
      paymentAmount = 0;
      paymentDate = "";
      balance = 0;
      age = "";
      orderedByDescription = "";
   }

   /**
    * Must be called after the constructor, since absent groups rely on the defaults set there.
    */
   protected void loadInquiryData(Element listNode)
   {
      NodeList listItems = null;

      // optional elements
      setAccountRegisterID(eclSystem.getTextElement(listNode, "AccountRegisterID", isTrace()));
      setBranchID(eclSystem.getTextElement(listNode, "BranchID", isTrace()));
      setCustomerPO(eclSystem.getTextElement(listNode, "CustomerPO", isTrace()));

      // Transaction
      listItems = listNode.getElementsByTagName("Transaction");
      // getElementsByTagName searches all descendants, so item(0) is the first Transaction in
      // document order, even if it is nested deeper.
      if (listItems.getLength() > 0)
      {
         // The Amount text goes through eclSystem.StringToDouble before it is stored. Date stays
         // the raw string, with no parsing.
         setTransactionAmount(eclSystem.StringToDouble(
		           eclSystem.getTextElement((Element)listItems.item(0), "Amount" ,isTrace())));
         setTransactionDate(eclSystem.getTextElement((Element)listItems.item(0), "Date", isTrace()));
      }

      // Payment
      listItems = listNode.getElementsByTagName("Payment");
      // Same pattern as Transaction: with no Payment element, the amount stays 0 and the date
      // stays "" on a fresh object.
      if (listItems.getLength() > 0)
      {
         setPaymentAmount(eclSystem.StringToDouble(
		           eclSystem.getTextElement((Element)listItems.item(0), "Amount" ,isTrace())));
         setPaymentDate(eclSystem.getTextElement((Element)listItems.item(0), "Date", isTrace()));
      }

      // balance
      setBalance(eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "Balance" ,isTrace())));
      // Age is kept as text and is not converted the way Balance is.
      setAge(eclSystem.getTextElement(listNode, "Age", isTrace()));

      // order by
      listItems = listNode.getElementsByTagName("OrderedBy");
      // Only the Description child of OrderedBy is read. Any other children are ignored.
      if (listItems.getLength() > 0)
      {
         setOrderedByDescription(eclSystem.getTextElement((Element)listItems.item(0), "Description", isTrace()));
      }
   }

   public boolean isTrace()
   {
      return trace;
   }

   public void setTrace(boolean value)
   {
      trace = value;
   }

   public String getAccountRegisterID()
   {
      return accountRegisterID;
   }

   public void setAccountRegisterID(String value)
   {
      accountRegisterID = value;
   }

	public String getBranchID() {
		return branchID;
	}

	public void setBranchID(String value) {
		branchID = value;
	}

	public String getCustomerPO() {
		return customerPO;
	}

	public void setCustomerPO(String value) {
		customerPO = value;
	}

   public String getTransactionDate()
   {
      return transactionDate;
   }

   public void setTransactionDate(String value)
   {
      transactionDate = value;
   }

   public double getTransactionAmount()
   {
      return transactionAmount;
   }

   public void setTransactionAmount(double value)
   {
      transactionAmount = value;
   }

   public String getPaymentDate()
   {
      return paymentDate;
   }

   public void setPaymentDate(String value)
   {
      paymentDate = value;
   }

   public double getPaymentAmount()
   {
      return paymentAmount;
   }
 
   public void setPaymentAmount(double value)
   {
      paymentAmount = value;
   }

   public double getBalance()
   {
      return balance;
   }
 
   public void setBalance(double value)
   {
      balance = value;
   }

   public String getAge()
   {
      return age;
   }

   public void setAge(String value)
   {
      age = value;
   }

   public String getOrderedByDescription()
   {
      return orderedByDescription;
   }

   /**
    * Unlike the other setters, this parameter shadows the field, so this. is needed.
    */
   public void setOrderedByDescription(String orderedByDescription)
   {
      this.orderedByDescription = orderedByDescription;
   }


}
