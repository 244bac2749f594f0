package net.brinovia;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;
import net.brinovia.v2.model.user.classifications.UserClassification;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * A sales order built from XML. It holds header data, line items, line comments, images, user data
 * and totals.
 */
public class eclSalesOrder implements Serializable , Comparable<eclSalesOrder>{



    // Order Header
    private eclEntity shipToEntity;
	private eclEntity billToEntity;
	
	private eclPaymentTerm paymentTerms;	
	private eclShippingInfo shippingInfo;
	private eclTaxExemptCode taxExemptCode;	
	private eclTelephone telephone;
	private eclAddlDataList addlData;

	private eclCreditCard creditCard;
	
  // Order Line Items and Comments
	private List<eclOrderLineItem> lineItems;
	private eclDiscount discount;

	/**
	 * Fills this order from a SalesOrder element. SalesOrderNode must contain an OrderHeader.
	 */
	protected void loadSalesOrderData(Element SalesOrderNode)
    {
        Element        e_data;
        Text           s_data;

        // Only the first OrderHeader is read, and every header field below is looked up inside it.
        NodeList       OrderHeader 	   = SalesOrderNode.getElementsByTagName("OrderHeader");
        Element        HeaderNode 		   = (Element) OrderHeader.item(0);

        
        setOrderID(eclSystem.getTextElement(HeaderNode, "OrderID", isTrace()));
        setSalesSource(eclSystem.getTextElement(HeaderNode, "SalesSource", isTrace()));

     // Pricing Branch
        NodeList       priceNode = HeaderNode.getElementsByTagName("PricingBranch");
        if ( priceNode.getLength() > 0 ) 
        {
            // pricingBranch is loaded in place rather than replaced, so it must already exist. The
            // same applies to shippingBranch, paymentTerms, shippingInfo, taxExemptCode,
            // telephone, creditCard, addlData and discount.
            pricingBranch.loadBranch((Element) priceNode.item(0));
        }

     // Shipping Branch
        NodeList       shipNode = HeaderNode.getElementsByTagName("ShippingBranch");
        if ( shipNode.getLength() > 0 ) 
        {
            shippingBranch.loadBranch((Element) shipNode.item(0));
        }
        
     // Bill To.
        NodeList       billNode = HeaderNode.getElementsByTagName("BillTo");
        if ( billNode.getLength() > 0 ) 
        {
            // A new entity replaces any earlier BillTo only when the element is present. Otherwise
            // the previous value stays.
            billToEntity = new eclEntity(); 
            billToEntity.loadEntityData((Element) billNode.item(0)); 
        }

     // Ship To.
        NodeList   shiptoNode     = HeaderNode.getElementsByTagName("ShipTo");
        if ( shiptoNode.getLength() > 0 ) {
     	   shipToEntity = new eclEntity(); 
     	   shipToEntity.loadEntityData((Element) shiptoNode.item(0)); 
     	   setShipToEntity(shipToEntity); 
        }
        
       
        setCustomerPO(eclSystem.getTextElement(HeaderNode, "CustomerPO", isTrace()));
        setPrintStatus(eclSystem.getTextElement(HeaderNode, "PrintStatus", isTrace()));
        setPrintStyle(eclSystem.getTextElement(HeaderNode, "PrintStyle", isTrace()));
        setCustomerReleaseNumber(eclSystem.getTextElement(HeaderNode, "CustomerReleaseNumber", isTrace()));
         
        setDirectCustomerPO(eclSystem.getTextElement(HeaderNode, "DirectCustomerPO", isTrace()));
    
       
        
        setGenerationID(eclSystem.getTextElement(HeaderNode, "GenerationID", isTrace()));

        // Inside Sales Person.
        NodeList   isalesNode     = HeaderNode.getElementsByTagName("InsideSalesPerson");
        if ( isalesNode.getLength() > 0 ) {
            // Only the EclipseID child of InsideSalesPerson is stored.
            setInsideSalesPerson(eclSystem.getTextElement((Element) isalesNode.item(0), "EclipseID",isTrace()));
        }
        

        setInternalNotes(eclSystem.getTextElement(HeaderNode, "InternalNotes", isTrace()));
        

        setInvoiceNumber(eclSystem.getTextElement(HeaderNode, "InvoiceNumber", isTrace()));
        

        NodeList   orderDateNode  = HeaderNode.getElementsByTagName("OrderDate");
        if ( orderDateNode.getLength() > 0 ) {
            setOrderDate(eclSystem.getTextElement((Element) orderDateNode.item(0), "Date", isTrace()));
        }
                
        NodeList   orderedByNode  = HeaderNode.getElementsByTagName("OrderedBy");
        if ( orderedByNode.getLength() > 0 )  {
        	  
        	setOrderedByDescription(eclSystem.getTextElement((Element) orderedByNode.item(0), "Description", isTrace()));
        	
        	// Order By contact..
        	NodeList   contactNode = ((Element)orderedByNode.item(0)).getElementsByTagName("Contact");
        	if  ( contactNode.getLength() > 0 ) {
        		// The contact is replaced only when OrderedBy contains a Contact. It is classified
        		// as ERPCustomClassification.
        		orderedBy = new eclContact();
        		orderedBy.loadContactData((Element) contactNode.item(0), UserClassification.Source.ERPCustomClassification);
        	}

        }
        
        NodeList   orderStatNode  = HeaderNode.getElementsByTagName("OrderStatus");
        if ( orderStatNode.getLength() > 0 ) {
            for (int i = 0; i < orderStatNode.getLength(); i++)
            {
                Element statNode = (Element) orderStatNode.item(i);
                // getElementsByTagName matches every descendant, so only OrderStatus elements that
                // are direct children of the header are applied. If several qualify, the last one
                // wins.
                if (statNode.getParentNode().equals(HeaderNode))
                {
                    // The status text must be the element's first child. An empty element sets the
                    // status to "".
                    s_data = (Text) statNode.getFirstChild();
                    if ( s_data != (Text)  null )
                    {
                    	// Trace output goes to standard output.
                    	if (isTrace())  System.out.println(statNode.getNodeName() + "=" + s_data.getNodeValue());
                    	getOrderStatus().setStatus(s_data.getNodeValue());
                    }
                    else
                    {
                    	if (isTrace()) System.out.println("order status data is missing");
                    	getOrderStatus().setStatus("");
                    }
                    
                    // With no attributes at all, the status code is left as it was. With
                    // attributes but no Code, the code is cleared to "".
                    if ( statNode.hasAttributes())
                    {
                        NamedNodeMap statAttrs = statNode.getAttributes();
                     
                        Node codeAttr = statAttrs.getNamedItem("Code");
                        if ( codeAttr != (Node) null )
                        {
                        	if (isTrace()) System.out.println("Code = " + codeAttr.getNodeValue());
                        	getOrderStatus().setCode(codeAttr.getNodeValue());
                        }
                        else
                        {
                        	if (isTrace()) System.out.println("order status code attribute is missing");
                        	getOrderStatus().setCode("");
                        }
                    }
                }
            }
        }
        
     // Outside Sales Person.
        NodeList   osalesNode = HeaderNode.getElementsByTagName("OutsideSalesPerson");
        if ( osalesNode.getLength() > 0 ) {
            setOutsideSalesPerson(eclSystem.getTextElement((Element) osalesNode.item(0), "EclipseID", isTrace()));
        }
       
        
        setCurrency(eclSystem.getTextElement(HeaderNode, "Currency", isTrace()));
        
        NodeList   payNode  = HeaderNode.getElementsByTagName("PaymentTerms");
        if ( payNode.getLength() > 0 ) {
            paymentTerms.loadPaymentTerm((Element) payNode.item(0));
        }
        
        NodeList   reqDateNode  = HeaderNode.getElementsByTagName("RequiredDate");
        if ( reqDateNode.getLength() > 0 ) {
            setRequiredDate(eclSystem.getTextElement((Element) reqDateNode.item(0), "Date", isTrace()));
        }
        
        NodeList   shipDateNode  = HeaderNode.getElementsByTagName("ShipDate");
        if ( shipDateNode.getLength() > 0 ) {
    	    setShipDate(eclSystem.getTextElement((Element)shipDateNode.item(0), "Date", isTrace()));
        }
            
            NodeList   bidExpireDateNode  = HeaderNode.getElementsByTagName("BidExpireDate");
            if ( bidExpireDateNode.getLength() > 0 ) {
            	setBidExpireDate(eclSystem.getTextElement((Element) bidExpireDateNode.item(0), "Date", isTrace()));
            }

         // InvoiceDueDate.
            NodeList   invDateNode  = HeaderNode.getElementsByTagName("InvoiceDueDate");
            if ( invDateNode.getLength() > 0 ) {
            	setDueDate(eclSystem.getTextElement((Element) invDateNode.item(0), "Date", isTrace()));
            }

          // CompleteDate.
            NodeList   completeDateNode  = HeaderNode.getElementsByTagName("CompleteDate");
            if ( completeDateNode.getLength() > 0 ) {
            		setCompleteDate(eclSystem.getTextElement((Element) completeDateNode.item(0), "Date", isTrace()));
            }	
            
            NodeList   shippingNode  = HeaderNode.getElementsByTagName("ShippingInformation");
            if ( shippingNode.getLength() > 0 ) {
                shippingInfo.loadShippingInfo((Element) shippingNode.item(0));
            }

            NodeList   taxCode  = HeaderNode.getElementsByTagName("TaxExemptCode");
            if ( taxCode.getLength() > 0 ) {
                taxExemptCode.loadTaxExemptCode((Element) taxCode.item(0));
            }
            
            setTaxExemptID(eclSystem.getTextElement(HeaderNode, "TaxExemptID", isTrace()));
            setTaxJurisdiction(eclSystem.getTextElement(HeaderNode, "TaxJurisdiction", isTrace()));
            
            
            NodeList       teleNode  = HeaderNode.getElementsByTagName("Telephone");
            if ( teleNode.getLength() > 0 ) {
          	    // This takes the last Telephone in document order. Because the search covers all
          	    // descendants, that may be one nested inside another header element.
          	    telephone.loadTelephone((Element) teleNode.item(teleNode.getLength()-1));
           }
            
  
            NodeList       writtenNode   = HeaderNode.getElementsByTagName("WrittenBy");
            if ( writtenNode.getLength() > 0 ) {
            	setWrittenBy(eclSystem.getTextElement((Element) writtenNode.item(0), "EclipseID", isTrace()));
           }
            
            

            NodeList     ccNode  = HeaderNode.getElementsByTagName("CreditCard");
            if ( ccNode.getLength() > 0 ) {
        	  // As with Telephone, the last CreditCard found anywhere under the header is loaded.
        	  creditCard.loadCreditCard((Element) ccNode.item(ccNode.getLength()-1));
           }
            
		    NodeList         addlNode = HeaderNode.getElementsByTagName("AddlDataList");
            if (addlNode.getLength() > 0) {
            	addlData.loadAddlData((Element) addlNode.item(0));
            }
            
         
  
            NodeList       userNode  = HeaderNode.getElementsByTagName("UserData");
            // userDataList is only appended to here, so loading twice accumulates entries.
            // imageList and lineItems behave the same way.
            for (int i = 0; i < userNode.getLength(); i++) {
      	      eclUserData data = new eclUserData();
      	      data.loadUserData((Element) userNode.item(i));
      	      
      	      userDataList.addElement(data);
            }
        
            // Images come from exactly one source, checked in this order: ImageIDList, then
            // Attachments, then bare ImageID and FileID elements anywhere under the header.
            NodeList imageIDList = HeaderNode.getElementsByTagName("ImageIDList");
            if (imageIDList.getLength() > 0) 
            {
                NodeList idNodes = ((Element)imageIDList.item(0)).getElementsByTagName("ImageID");
                
                for (int i = 0; i < idNodes.getLength(); i++)
                {
                    Element idNode = (Element) idNodes.item(i);
                    if (idNode.hasAttributes())
                    {
                        NamedNodeMap attrs = idNode.getAttributes();
                        Node sigAttr = attrs.getNamedItem("Sig");
                        // Sig is compared case-insensitively, and only ImageIDs marked as
                        // signatures are kept. Without an Extension attribute they default to bmp.
                        if (sigAttr != (Node)  null && sigAttr.getNodeValue().toUpperCase().equals("YES"))
                        {
                            e_data = idNode;
                            s_data = (Text) e_data.getFirstChild();
        
                            if ( s_data != (Text)  null )
                            {
                                eclImageID data = new eclImageID();
                                data.setSignature(true);
                                data.setFieldName("AttachmentID");
                                data.setImageID(s_data.getNodeValue());
                                Node extAttr = attrs.getNamedItem("Extension");
                                if (extAttr != (Node)  null)
                                {
                                    data.setExtension(extAttr.getNodeValue());
                                }
                                else
                                {
                                    data.setExtension("bmp");
                                }
  
                                imageList.addElement(data);
                            }
                        }
                    }
                }
            }
            else 
            {
            	 NodeList attachList = HeaderNode.getElementsByTagName("Attachments");
                 if (attachList.getLength() > 0) 
                 {
                     NodeList attachNodes = ((Element)attachList.item(0)).getElementsByTagName("Attachment");
                 
                 	 for (int i = 0; i < attachNodes.getLength(); i++)
                 	 {
                 		eclImageID data = new eclImageID();
                 		Element attachNode = (Element) attachNodes.item(i);
                 		String fileId = eclSystem.getTextElement(attachNode,"FileID");
                 		// When FileID is null or empty, the id is read from AttachmentID instead.
                 		// The field name is set only in this fallback case.
                 		if ( (fileId == null) || (fileId.length()==0))
                 		{
                 			data.setFieldName("AttachmentID");
                 			fileId = eclSystem.getTextElement(attachNode,data.getFieldName());
                 		}
                 		data.setImageID(fileId);
                 		// An attachment is kept only if it is a non-empty signature. Description
                 		// must contain SIG or MANIFEST, or Profile must contain SIG, ignoring
                 		// case. For example, "Customer Signature" becomes "CUSTOMER SIGNATURE",
                 		// which contains SIG. All other attachments are dropped.
                 		if (
                 		     ((eclSystem.getTextElement(attachNode,"Description").toUpperCase().indexOf("SIG")>-1)||
                 		     (eclSystem.getTextElement(attachNode,"Description").toUpperCase().indexOf("MANIFEST")>-1)||

                 		     (eclSystem.getTextElement(attachNode,"Profile").toUpperCase().indexOf("SIG")>-1))
                 			
                 			
                 				&& (data.getImageID().length() > 0))
                 		{
                 			data.setExtension("bmp");
                 			data.setSignature(true);
                 			imageList.addElement(data);
                 		}
                 		
                 		
                 	 }           
                 }
                 
                 else
                  
                 {
                	 // Every ImageID and FileID under the header is appended, each parsed by its
                	 // own loadXML.
                	 NodeList imageNode = HeaderNode.getElementsByTagName("ImageID");
                     for (int i = 0; i < imageNode.getLength(); i++) {
                    eclImageID data = new eclImageID();
                    data.loadXML((Element) imageNode.item(i));
                    imageList.addElement(data);                    
                     }
                    
                     NodeList fileNode = HeaderNode.getElementsByTagName("FileID");
                     for (int i = 0; i < fileNode.getLength(); i++) {
                    	 eclImageID data = new eclImageID();
                    data.loadXML((Element) fileNode.item(i));
                    imageList.addElement(data);                    
                     }            
                 }
         }    
         
            // Get Line Items.
            NodeList itemList = SalesOrderNode.getElementsByTagName("LineItemList");
            if (itemList.getLength() > 0) {
                // Any LineItem descendant of the list counts, including nested ones.
                NodeList itemNodes = ((Element)itemList.item(0)).getElementsByTagName("LineItem");
                for (int i = 0; i < itemNodes.getLength(); i++) {
                    eclOrderLineItem line=new eclOrderLineItem();
                    // isAltDescription is passed through so each line can choose its description.
                    line.loadOrderLineItem((Element) itemNodes.item(i), isAltDescription());
                    lineItems.add(line);
                }

                NodeList commentNodes = ((Element)itemList.item(0)).getElementsByTagName("OrderLineComment");
                // Prior comments are replaced only when the list holds at least one new comment.
                // Otherwise they are kept.
                if ( commentNodes.getLength() > 0) {
                    // clear prior comments.
                    orderLineComments.clear();
                }

                for (int i = 0; i < commentNodes.getLength(); i++) {
                    eclOrderLineComment comment =new eclOrderLineComment();
                    comment.loadOrderLineComment((Element)(commentNodes.item(i)));
                    orderLineComments.addElement(comment);
 				
                }
            }


      // Get Totals.
         loadOrderTotals(SalesOrderNode);

	  // This runs after ShipDate and InvoiceDueDate have been read. With no due date, the due date
	  // becomes the ship date.
	  if ( getDueDate().length() <=0) {
		 setDueDate(getShipDate());
	  }
      // Payment method and type are cleared on every load, whatever the XML holds.
      setPaymentMethod("");
      setPaymentType("");
      
        
    }
    
 
    
    /**
     * Reads the first OrderTotals anywhere under the node. If there is none, every total is left
     * unchanged.
     */
    public void loadOrderTotals(Element SalesOrderNode) {
    	
     // Get Totals.
        NodeList OrderTotals = SalesOrderNode.getElementsByTagName("OrderTotals");
        Element TotalNode = (Element) OrderTotals.item(0);
        if ( TotalNode != null) {

            // Each amount is converted from text with StringToDouble.
            setSubTotal(eclSystem.StringToDouble(eclSystem.getTextElement(TotalNode, "Subtotal", isTrace())));

         // Tax fields.
            setTax(eclSystem.StringToDouble(eclSystem.getTextElement(TotalNode, "Tax", isTrace())));

            setFederalExciseTax(eclSystem.StringToDouble(
	        		eclSystem.getTextElement(TotalNode, "FederalExciseTax", isTrace())));

            setFreight(eclSystem.StringToDouble(eclSystem.getTextElement(TotalNode, "Freight", isTrace())));

            setHandling(eclSystem.StringToDouble(eclSystem.getTextElement(TotalNode, "Handling", isTrace())));

            // Payment data.
            NodeList       paymentNode  = TotalNode.getElementsByTagName("Payment");
            if ( paymentNode.getLength() > 0 ) {
            	// Amount and Date come from the first Payment inside the totals. Without a Payment
            	// element, both keep their earlier values.
            	setPayment(eclSystem.StringToDouble( eclSystem.getTextElement((Element)paymentNode.item(0), "Amount",isTrace())));
            	
             	setPaymentDate(eclSystem.getTextElement((Element)paymentNode.item(0), "Date",isTrace()));
            }

            // discount data.
            NodeList       discNode  = TotalNode.getElementsByTagName("Discount");
            if ( discNode.getLength() > 0 ) {
           	  discount.loadDiscount((Element)discNode.item(0));
            }

            // The balance due is taken from the Total element, not computed from the other
            // amounts.
            setBalanceDue(eclSystem.StringToDouble(eclSystem.getTextElement(TotalNode, "Total", isTrace())));
        }
    }


	  //-----------------------------------------------------------------------------
	  // Internal data members.
	  //-----------------------------------------------------------------------------
      private eclBranch pricingBranch;
      private eclBranch shippingBranch;
      private eclContact orderedBy;

      private Vector userDataList;
      private Vector imageList;
    
      private Vector orderLineComments;
        
}
