/*
 * Holds one payment term: a description, a code and a discount. loadPaymentTerm fills it from an
 * XML element, and createDocElement writes it back as a PaymentTerms element containing the code
 * only.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclPaymentTerm implements Serializable
{
   private boolean           trace;
   private String            description;
   private String            code;
   private eclDiscount       discount;

   /**
    * Starts with empty strings and a default discount, so getters never return null before
    * loading.
    */
   public eclPaymentTerm()
   {
      trace = false;
      description = "";
      code = "";
      discount = new eclDiscount();
   }

   public void debug()
   {
      System.out.println("eclPaymentTerm data:");
      System.out.println("description = " + description);
      System.out.println("code = " + code);
      discount.debug();
   }

   /**
    * The discount is loaded only when a Discount child element exists; otherwise the default
    * discount from the constructor stays.
    */
   protected void loadPaymentTerm(Element listNode)
   {
      setDescription (eclSystem.getTextElement(listNode, "Description", isTrace()));
      setCode (eclSystem.getTextElement(listNode, "Code", isTrace()));
      NodeList dnode = listNode.getElementsByTagName("Discount");

      if (dnode.getLength() > 0)
         discount.loadDiscount((Element) dnode.item(0));
   }

   /**
    * Only the code is written; the description and discount are not included in the element.
    */
   protected Element createDocElement(Document request, Element listNode)
   {
      Element mainElement = eclSystem.createElement(request, listNode, "PaymentTerms");
      eclSystem.createTextElement(request, mainElement, "Code", getCode());

      return mainElement;
   }

   public boolean isTrace() {
      return trace;
   }

   public void setTrace(boolean value) {
      trace = value;
   }

   public String getDescription() {
      return description;
   }

   public void setDescription(String value) {
      description = value;
   }

   public String getCode() {
      return code;
   }

   public void setCode(String value) {
      code = value;
   }

   public eclDiscount getDiscount() {
      return discount;
   }
}
