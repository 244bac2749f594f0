/*
 * Turns a list of order line items into a view list, keeping input order. For each model line it
 * builds a view object whose class depends on the company code and, for one company, on the user's
 * site code. It then calls init and load on that object. Special lines go to the list's
 * special-line store as type, line and value, and every other line becomes a regular line item.
 */
package net.brinovia;

import java.util.List;

public class JSPOrderLineItemFactory {
	
	public static jspOrderLineItemList createViewLineItemList(List<eclOrderLineItem> modelLineItems, eclWebTemplate silver, eclUser user, eclLightSpeedIndex eclLSI, String pageID, boolean presale, boolean isReturn) {
		jspOrderLineItemList viewItemList = new jspOrderLineItemList();
		for(eclOrderLineItem modelLineItem : modelLineItems) {
			// A new view object is made for each model line, so no state carries over between
			// lines.
			jspOrderLineItem viewLineItem = createViewLineItem(user);
			
			// init receives the model line and page context before load runs, and isSpecialLine is
			// asked only after both calls.
			viewLineItem.init(modelLineItem, silver, user, eclLSI, pageID, presale, isReturn);
			viewLineItem.load();

			// route the special lines to the list
			if(viewLineItem.isSpecialLine()){
				viewItemList.addSpecialLine(viewLineItem.getSpecialLineType(), viewLineItem.getSpecialLine(), viewLineItem.getSpecialLineValue());
				
			}else{ 
			  viewItemList.addLineItem(viewLineItem);
			}
		}
		
		return viewItemList;
	}
	
	/**
	 * Switching on a String throws NullPointerException if the company code is null. SAL, GPS and
	 * STV share one class, and any unlisted code gets the base class.
	 */
	private static jspOrderLineItem createViewLineItem(eclUser user){
		jspOrderLineItem viewLineItem = null;		
		
		// check for any company exceptions
		String companyShort = eclSystem.getCompanyShort();			
	  switch(companyShort) {
		case "EEG":
			viewLineItem = new jspOrderLineItem_edges();
			break;
		case "KEN":
			viewLineItem = new jspOrderLineItem_kendall();
			break;			
		case "KIM":
			viewLineItem = new jspOrderLineItem_kimball();
			break;			
		case "SAL":
			viewLineItem = new jspOrderLineItem_invoiceDescription();
			break;
		case "GPS":
			viewLineItem = new jspOrderLineItem_invoiceDescription();
			break;		
		case "STV":
			viewLineItem = new jspOrderLineItem_invoiceDescription();
			break;
		case "STN":
			// The user is read only in the STN case. Only the exact, case-sensitive site code
			// "steiner" selects the special class, and a null site code would throw here.
			switch(user.getSiteCode()){
			  case "steiner":
				  viewLineItem = new jspOrderLineItem_steiner();
				  break;
			  default:
				  viewLineItem = new jspOrderLineItem();
				  break;
			}
			break;
		default:
		  viewLineItem = new jspOrderLineItem();
		  break;
	  }	
	  
	  return viewLineItem;
	}

}
