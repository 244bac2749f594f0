package net.brinovia;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

public class eclSalesOrder implements Serializable, Comparable<eclSalesOrder> {
private eclStatus  status   = null;
private eclUser oUser = null;
private List<eclOrderLineItem> lineItems = null;
private eclDiscount    discount    = null;
public eclStatus  salesOrderListFileImport  ( eclUser    user, String filePath,HttpServletRequest httpreq, String logfile) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException{
		
		/** Write the logging information to the specified logfile.
		 *  This logfile will contain date & time  stamp and the values from the import file */
		//If the logged in user belongs to a different entity then logout and login with Master User
		
	
		eclSystem.logToFile(logfile,eclSystem.getCurrentDateTimeShort()+"\t"+ "salesOrderList import started");
		 StringBuilder sbe  = new StringBuilder();
		 
		 
			try {	
				
				BufferedReader fileIn  = new BufferedReader(new FileReader(filePath));
				StringBuilder sb = new StringBuilder();
				
				String  strD  =  "~";
				String strEmpty ="";
				String strZero="0";
				String strDoubZero="0.0";
				String Order1 = null; // this is for lineitem comparision

				newSalesOrder();
				
				boolean toSubmit = false;
				int count=0;
				int lineNo=1;
				if (fileIn.ready()) {
					
					String fileln = fileIn.readLine(); //first line is the header line
					fileln = fileIn.readLine();
					
					while (fileln != null && !fileln.trim().equals("")) {
						
						String[] splitElements = fileln.split("\t",-1);
						
						for ( int i=0;i < splitElements.length;i++){
							if(splitElements[i].startsWith("\"") && (splitElements[i].endsWith("\""))){
								splitElements[i]=splitElements[i].substring(1, splitElements[i].length()-1);
							}
						}
						String entityID = splitElements[1] != null ? ((splitElements[1].trim().length()> 30)? splitElements[1].trim().substring(0, 29) :splitElements[1].trim()) : strEmpty ;
						
						if(StringUtil.isEmpty(entityID)){
							fileln = fileIn.readLine();
							continue;
						}
						if (user.isLoggedIn() && !StringUtil.nullEquals(user.getEntityID(),entityID ) ) {
							user.eclUserLogout();
						}
						if(!user.isLoggedIn())		 
							user.eclMasterUserLogin(entityID,strEmpty );	
						
						if(!user.isLoggedIn()){
							fileln = fileIn.readLine();
							continue;
						}
										
						String OrderID=(!StringUtil.isEmpty(splitElements[0]))?splitElements[0].trim():strEmpty;
						
							eclEntity entity = new eclEntity(user,entityID);
				     	 if (StringUtil.isEmpty(entity.getEntityID())) {
				     		 eclSystem.logToFile(logfile,"EntityId - "+ entityID+" doesn't exit in the DB. #orderId - "+OrderID+" is skipped to read from the import file");
				     		if(count==0){
				     			sbe.append("Skipping the following records since the Customer doesn't exit in ERP or DB ");
				     			
				     		}
				     		count++;
				     		sbe.append("Line no : ");
				     		sbe.append(lineNo);
				     		lineNo=lineNo+1;
				     		sbe.append(", #EntityId - "+entityID);
				     		sbe.append(", #orderId - "+OrderID);
				            fileln = fileIn.readLine();
				            continue;
				       }
				setSessionID (user.getSessionID());
				setOrderUser (user);
				sb.append(splitElements[0]);
				sb.append(strD);
				eclOrderLineItem lineItemList = new eclOrderLineItem();
				if(OrderID.equalsIgnoreCase(Order1)){
				eclPartID partId = new eclPartID();
				  //Item No
				sb.append(splitElements[40]);
				sb.append(strD);
				partId.setPartNumber((!StringUtil.isEmpty(splitElements[40]))?((splitElements[40].trim().length()> 100)? splitElements[40].trim().substring(0, 99) :splitElements[40].trim()) : strEmpty);
				//UPC
				sb.append(splitElements[41]);
				sb.append(strD);
				partId.setUPCPrimary((!StringUtil.isEmpty(splitElements[41]))?((splitElements[41].trim().length()> 20)? splitElements[41].trim().substring(0, 19) :splitElements[41].trim()) : strEmpty);
				//Sequence No
				sb.append(splitElements[42]);
				sb.append(strD);
				lineItemList.setLineItemID((!StringUtil.isEmpty(splitElements[42]))?((splitElements[42].trim().length()> 11)? splitElements[42].trim().substring(0, 10) :splitElements[42].trim()) : strEmpty);
				eclQuantity qtyOrd=new eclQuantity();
			    //Qty Ordered	qtyOrd
				sb.append(splitElements[43]);
				sb.append(strD);
				splitElements[43] = (!StringUtil.isEmpty(splitElements[43]))?((splitElements[43].trim().length()> 11)? splitElements[43].trim().substring(0, 10) :splitElements[43].trim()) : strZero;
			    qtyOrd.setNumber(Integer.parseInt(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[43]) ));
			    //qtyShipped
				eclQuantity qtyShp=new eclQuantity();
				sb.append(splitElements[44]);
				sb.append(strD);
				splitElements[44] = (!StringUtil.isEmpty(splitElements[44]))?((splitElements[44].trim().length()> 11)? splitElements[44].trim().substring(0, 10) :splitElements[44].trim()) : strZero;			
				qtyShp.setNumber(Integer.parseInt(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[44]) ));
				lineItemList.setQtyShipped(qtyShp);
				 //UnitPrice
				sb.append(splitElements[45]);
				sb.append(strD);
				splitElements[45] = !StringUtil.isEmpty(splitElements[45]) ? splitElements[45].trim() :  strDoubZero;
				lineItemList.setUnitPrice(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[45])));
				
				  //MerchandiseAmount
				sb.append(splitElements[46]);
				sb.append(strD);
				splitElements[46] = !StringUtil.isEmpty(splitElements[46]) ? splitElements[46].trim() : strDoubZero ;
				lineItemList.setExtendedPrice(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[46])));
				//Description
				sb.append(splitElements[47]);
				sb.append(strD);
				partId.setDescription((!StringUtil.isEmpty(splitElements[47]))?((splitElements[47].trim().length()> 255)? splitElements[47].trim().substring(0, 254) :splitElements[47].trim()) : strEmpty);
				lineItemList.setPartID(partId);
				//UOM
				sb.append(splitElements[48]);
				sb.append(strD);
				
				qtyOrd.setUOM((!StringUtil.isEmpty(splitElements[48]))?((splitElements[48].trim().length()> 5)? splitElements[48].trim().substring(0, 4) :splitElements[48].trim()) : strEmpty);	
				lineItemList.setQtyOrdered(qtyOrd);
				
				lineItems.add(lineItemList);
				Order1 = OrderID ;
				toSubmit = true;
				fileln = fileIn.readLine();
				continue;
				}
				else {
					if (Order1 != null) {
						setOrderLineItems(lineItems);
						submitSalesOrder(oUser);
					    if (! getStatus().isSuccess()) {
							eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclSalesOrderList:getErpSalesOrderList Error", "Error, communication problem with the external ERP system for Order Update !!!  - Code = " + getStatus().getCode() + " MSG = " + getStatus().getMessage());
							return new eclStatus (false, "Error, communication problem with the external ERP system for Order Update !!! - Contact Admin");
						}
					    newSalesOrder();
						toSubmit = false;
					}

				toSubmit = true;
				//we are in a new order
				lineItems = new Vector<eclOrderLineItem>();
				lineItemList = new eclOrderLineItem();
				
				/* set all required values */
				setSessionID (user.getSessionID());
				setOrderUser (user);
				setOrderID(OrderID);
				Order1 = OrderID ;
				if (Order1.isEmpty()) {
					Order1 = null ;
				}
				
				sb.append(entityID);
				sb.append(strD);
				eclShippingInfo shipInfo = new eclShippingInfo();
				//Entity Name
				sb.append(splitElements[2]);
				sb.append(strD);
				String EntityName = !StringUtil.isEmpty(splitElements[2]) ? ((splitElements[2].trim().length()> 100)? splitElements[2].trim().substring(0, 99) :splitElements[2].trim()) : strEmpty ;
				shipInfo.setEntityName(EntityName);
				//Generation ID
				sb.append(splitElements[3]);
				sb.append(strD);
				setGenerationID(!StringUtil.isEmpty(splitElements[3]) ? splitElements[3].trim() :splitElements[3] );
				//Invoice#
				sb.append(splitElements[4]);
				sb.append(strD);
				setInvoiceNumber(!StringUtil.isEmpty(splitElements[4]) ? splitElements[4].trim() :splitElements[4] );
				//Print status
				sb.append(splitElements[5]);
				sb.append(strD);
				setPrintStatus((!StringUtil.isEmpty(splitElements[5]))?((splitElements[5].trim().length()> 5)? splitElements[5].trim().substring(0, 4) :splitElements[5].trim()) : strEmpty);
				//Customr PO
				
				sb.append(splitElements[7]);
				sb.append(strD);
				setCustomerPO((!StringUtil.isEmpty(splitElements[7]))?((splitElements[7].trim().length()> 30)? splitElements[7].trim().substring(0, 29) :splitElements[7].trim()) : strEmpty);
				//Order Date
				sb.append(splitElements[8]);
				sb.append(strD);
				setOrderDate((!StringUtil.isEmpty(splitElements[8]))?((splitElements[8].trim().length()> 50)? splitElements[8].trim().substring(0, 49) :splitElements[8].trim()) : strEmpty);				
				//ShipToID
				eclEntity shpEntity=new eclEntity();
				sb.append(splitElements[11]);
				sb.append(strD);
				shpEntity.setEntityID((!StringUtil.isEmpty(splitElements[11]))?((splitElements[11].trim().length()> 30)? splitElements[11].trim().substring(0, 29) :splitElements[11].trim()) : strEmpty);
				setShipToEntity(shpEntity);
				//Pricing branch ID
				eclBranch prBranch = new eclBranch();
				sb.append(splitElements[9]);
				sb.append(strD);
				prBranch.setBranchID((!StringUtil.isEmpty(splitElements[9]))?((splitElements[9].trim().length()> 30)? splitElements[9].trim().substring(0, 29) :splitElements[9].trim()) : strEmpty);
				setPricingBranch(prBranch);
				//Shipping BranchID
				eclBranch shpBranch = new eclBranch();
				sb.append(splitElements[10]);
				sb.append(strD);
			    shpBranch.setBranchID((!StringUtil.isEmpty(splitElements[10]))?((splitElements[10].trim().length()> 30)? splitElements[10].trim().substring(0, 29) :splitElements[10].trim()) : strEmpty);
			    setShippingBranch(shpBranch);
				//Required 
				sb.append(splitElements[12]);
				sb.append(strD);
			    setRequiredDate(!StringUtil.isEmpty(splitElements[12]) ? splitElements[12].trim() : strEmpty);
				//ShipDate
			    sb.append(splitElements[13]);
				sb.append(strD);
				setShipDate(!StringUtil.isEmpty(splitElements[13]) ? splitElements[13].trim() : strEmpty);
				//InvoiceDate
				sb.append(splitElements[14]);
				sb.append(strD);
				setInvoiceDate(!StringUtil.isEmpty(splitElements[14]) ? splitElements[14].trim() : strEmpty);
				//Due Date
				sb.append(splitElements[15]);
				sb.append(strD);
				setDueDate(!StringUtil.isEmpty(splitElements[15]) ? splitElements[15].trim() : strEmpty);
				//SalesPerson
				sb.append(splitElements[16]);
				sb.append(strD);
				setOutsideSalesPerson((!StringUtil.isEmpty(splitElements[16]))?((splitElements[16].trim().length()> 50)? splitElements[16].trim().substring(0, 49) :splitElements[16].trim()) : strEmpty);
				//Order By Description
				sb.append(splitElements[17]);
				sb.append(strD);
				setOrderedByDescription((!StringUtil.isEmpty(splitElements[17]))?((splitElements[17].trim().length()> 50)? splitElements[17].trim().substring(0, 49) :splitElements[17].trim()) : strEmpty);
				//Email Address
				eclEmailAddress email=new eclEmailAddress();
				sb.append(splitElements[18]);
				sb.append(strD);
				email.setAddress((!StringUtil.isEmpty(splitElements[18]))?((splitElements[18].trim().length()> 100)? splitElements[18].trim().substring(0, 99) :splitElements[18].trim()) : strEmpty);
				shipInfo.setEmailAddress(email);
				//CurrencyID
				sb.append(splitElements[19]);
				sb.append(strD);
				setCurrency((!StringUtil.isEmpty(splitElements[19]))?((splitElements[19].trim().length()> 10)? splitElements[19].trim().substring(0, 9) :splitElements[19].trim()) : strEmpty);
				//Tax jurisdiction
				sb.append(splitElements[20]);
				sb.append(strD);
				setTaxJurisdiction((!StringUtil.isEmpty(splitElements[20]))?((splitElements[20].trim().length()> 50)? splitElements[20].trim().substring(0, 49) :splitElements[20].trim()) : strEmpty);
				//Internal Notes
				sb.append(splitElements[21]);
				sb.append(strD);
				setInternalNotes((!StringUtil.isEmpty(splitElements[21]))?((splitElements[21].trim().length()> 150)? splitElements[21].trim().substring(0, 149) :splitElements[21].trim()) : strEmpty);
				//WrittenBy
				sb.append(splitElements[22]);
				sb.append(strD);
				setWrittenBy((!StringUtil.isEmpty(splitElements[22]))?((splitElements[22].trim().length()> 20)? splitElements[22].trim().substring(0, 19) :splitElements[22].trim()) : strEmpty);
				//Status
				sb.append(splitElements[23]);
				sb.append(strD);
				String Status = (!StringUtil.isEmpty(splitElements[23]))?((splitElements[23].trim().length()> 5)? splitElements[23].trim().substring(0, 4) :splitElements[23].trim()) : strEmpty;
				if (Status.equalsIgnoreCase("B")){ 
					setPaymentMethod("quote");
				}else{
					setPaymentMethod("order");	
				}
				//OrderSatus
				sb.append(splitElements[24]);
				sb.append(strD);
				getOrderStatus().setCode((!StringUtil.isEmpty(splitElements[24]))?((splitElements[24].trim().length()> 30)? splitElements[24].trim().substring(0, 29) :splitElements[24].trim()) : strEmpty);
				eclTelephone phone=new eclTelephone();
				//PhoneNo
				 sb.append(splitElements[25]);
				 sb.append(strD);
				phone.setNumber((!StringUtil.isEmpty(splitElements[25]))?((splitElements[25].trim().length()> 20)? splitElements[25].trim().substring(0, 19) :splitElements[25].trim()) : strEmpty);
				//Contact Details
				 sb.append(splitElements[26]);
				 sb.append(strD);
				phone.setDescription((!StringUtil.isEmpty(splitElements[26]))?((splitElements[26].trim().length()> 100)? splitElements[26].trim().substring(0, 99) :splitElements[26].trim()) : strEmpty);
				setTelephone(phone);
				//Subtotal
				sb.append(splitElements[27]);
				sb.append(strD);
				splitElements[27] = !StringUtil.isEmpty(splitElements[27]) ? splitElements[27].trim() : strDoubZero; 
				setSubTotal(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[27])));
				//Tax
				sb.append(splitElements[28]);
				sb.append(strD);
				splitElements[28] = !StringUtil.isEmpty(splitElements[28]) ? splitElements[28].trim() : strDoubZero; 
				setTax(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[28])));
				//FederalExcise tax
				sb.append(splitElements[29]);
				sb.append(strD);
				splitElements[29] = !StringUtil.isEmpty(splitElements[29]) ? splitElements[29].trim() : strDoubZero; 
				setFederalExciseTax(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[29])));
				//Freight
			    sb.append(splitElements[30]);
				sb.append(strD);
				splitElements[30] = !StringUtil.isEmpty(splitElements[30]) ? splitElements[30].trim() : strDoubZero; 
				setFreight(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[30])));
				//Handling
				sb.append(splitElements[31]);
				sb.append(strD);
				splitElements[31] = !StringUtil.isEmpty(splitElements[31]) ? splitElements[31].trim() : strDoubZero; 
				setHandling(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[31])));
				//NetOrder
				sb.append(splitElements[32]);
				sb.append(strD);
				setTotalFromExternal((!StringUtil.isEmpty(splitElements[32]))?((splitElements[32].trim().length()> 50)? splitElements[32].trim().substring(0, 49) :splitElements[32].trim()) : strZero);
				//Discout Amount
				eclDiscount discount = new eclDiscount();
				sb.append(splitElements[35]);
				sb.append(strD);
				splitElements[35] = !StringUtil.isEmpty(splitElements[35]) ? splitElements[35].trim() : strDoubZero; 
				discount.setCashDiscountAmount(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[35])));
				setDiscount(discount);
				//ReleaseNumber
				 sb.append(splitElements[38]);
				 sb.append(strD);
				setCustomerReleaseNumber((!StringUtil.isEmpty(splitElements[38]))?((splitElements[38].trim().length()> 25)? splitElements[38].trim().substring(0, 24) :splitElements[38].trim()) : strEmpty);
				//tracking number
				sb.append(splitElements[39]);
				sb.append(strD);
				setCourierNo((!StringUtil.isEmpty(splitElements[39]))?((splitElements[39].trim().length()> 45)? splitElements[39].trim().substring(0, 44) :splitElements[39].trim()) : strEmpty);
				eclPartID partId = new eclPartID();
				  //Item No
				sb.append(splitElements[40]);
				sb.append(strD);
				partId.setPartNumber((!StringUtil.isEmpty(splitElements[40]))?((splitElements[40].trim().length()> 100)? splitElements[40].trim().substring(0, 99) :splitElements[40].trim()) : strEmpty);
				//UPC
				sb.append(splitElements[41]);
				sb.append(strD);
				partId.setUPCPrimary((!StringUtil.isEmpty(splitElements[41]))?((splitElements[41].trim().length()> 20)? splitElements[41].trim().substring(0, 19) :splitElements[41].trim()) : strEmpty);
				//Sequence No
				sb.append(splitElements[42]);
				sb.append(strD);
				lineItemList.setLineItemID((!StringUtil.isEmpty(splitElements[42]))?((splitElements[42].trim().length()> 11)? splitElements[42].trim().substring(0, 10) :splitElements[42].trim()) : strEmpty);

				
				eclQuantity qtyOrd=new eclQuantity();
			 //Qty Ordered	
				sb.append(splitElements[43]);
				sb.append(strD);
				splitElements[43] = (!StringUtil.isEmpty(splitElements[43]))?((splitElements[43].trim().length()> 11)? splitElements[43].trim().substring(0, 10) :splitElements[43].trim()) : strZero;
			    qtyOrd.setNumber(Integer.parseInt(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[43]) ));
			  //qtyShipped
				eclQuantity qtyShp=new eclQuantity();
				sb.append(splitElements[44]);
				sb.append(strD);
				splitElements[44] = (!StringUtil.isEmpty(splitElements[44]))?((splitElements[44].trim().length()> 11)? splitElements[44].trim().substring(0, 10) :splitElements[44].trim()) : strZero;			
				qtyShp.setNumber(Integer.parseInt(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[44]) ));
				lineItemList.setQtyShipped(qtyShp);
				 //UnitPrice
				sb.append(splitElements[45]);
				sb.append(strD);
				splitElements[45] = !StringUtil.isEmpty(splitElements[45]) ? splitElements[45].trim() :  strDoubZero;
			    lineItemList.setUnitPrice(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[45])));
				
				  //MerchandiseAmount
				sb.append(splitElements[46]);
				sb.append(strD);
				splitElements[46] = !StringUtil.isEmpty(splitElements[46]) ? splitElements[46].trim() : strDoubZero ;
				lineItemList.setExtendedPrice(Double.parseDouble(eclSystem.RemoveDecimalAndSpecialCharac(splitElements[46])));
				//Description
				sb.append(splitElements[47]);
				sb.append(strD);
				partId.setDescription((!StringUtil.isEmpty(splitElements[47]))?((splitElements[47].trim().length()> 255)? splitElements[47].trim().substring(0, 254) :splitElements[47].trim()) : strEmpty);
				lineItemList.setPartID(partId);
				//UOM
				sb.append(splitElements[48]);
				sb.append(strD);
				
				qtyOrd.setUOM((!StringUtil.isEmpty(splitElements[48]))?((splitElements[48].trim().length()> 5)? splitElements[48].trim().substring(0, 4) :splitElements[48].trim()) : strEmpty);	
				lineItemList.setQtyOrdered(qtyOrd);
				
				lineItems.add(lineItemList);
				
				eclAddress bAdd = new eclAddress();
				//Street1
				sb.append(splitElements[49]);
				sb.append(strD);
				bAdd.setStreetLineOne((!StringUtil.isEmpty(splitElements[49]))?((splitElements[49].trim().length()> 100)? splitElements[49].trim().substring(0, 99) :splitElements[49].trim()) : strEmpty);
				//Street2
				sb.append(splitElements[50]);
				sb.append(strD);
				bAdd.setStreetLineTwo((!StringUtil.isEmpty(splitElements[50]))?((splitElements[50].trim().length()> 100)? splitElements[50].trim().substring(0, 99) :splitElements[50].trim()) : strEmpty);
				//City
				sb.append(splitElements[51]);
				sb.append(strD);
				bAdd.setCity((!StringUtil.isEmpty(splitElements[51]))?((splitElements[51].trim().length()> 30)? splitElements[51].trim().substring(0, 29) :splitElements[51].trim()) : strEmpty);
				//State
				sb.append(splitElements[52]);
				sb.append(strD);
				bAdd.setState((!StringUtil.isEmpty(splitElements[52]))?((splitElements[52].trim().length()> 30)? splitElements[52].trim().substring(0, 29) :splitElements[52].trim()) : strEmpty);
				//PostCode
				sb.append(splitElements[53]);
				sb.append(strD);
				bAdd.setPostalCode((!StringUtil.isEmpty(splitElements[53]))?((splitElements[53].trim().length()> 15)? splitElements[53].trim().substring(0, 14) :splitElements[53].trim()) : strEmpty);
				//Country
				sb.append(splitElements[54]);
				sb.append(strD);
				bAdd.setCountry((!StringUtil.isEmpty(splitElements[54]))?((splitElements[54].trim().length()> 20)? splitElements[54].trim().substring(0, 19) :splitElements[54].trim()) : strEmpty);
				
				entity.setAddress(bAdd);
				setBillToEntity(entity);
				eclAddress shAdd = new eclAddress();
				eclShipVia shipVia = new eclShipVia();
				//Ship Via
				sb.append(splitElements[55]);
				sb.append(strD);
				shipVia.setShipViaID((!StringUtil.isEmpty(splitElements[55]))?((splitElements[55].trim().length()> 30)? splitElements[55].trim().substring(0, 29) :splitElements[55].trim()) : strEmpty);
				shipInfo.setShipVia(shipVia);
				//Street1
				sb.append(splitElements[56]);
				sb.append(strD);
				shAdd.setStreetLineOne((!StringUtil.isEmpty(splitElements[56]))?((splitElements[56].trim().length()> 100)? splitElements[56].trim().substring(0, 99) :splitElements[56].trim()) : strEmpty);
				//Street2
				sb.append(splitElements[57]);
				sb.append(strD);
				shAdd.setStreetLineTwo((!StringUtil.isEmpty(splitElements[57]))?((splitElements[57].trim().length()> 100)? splitElements[57].trim().substring(0, 99) :splitElements[57].trim()) : strEmpty);
				//City
				sb.append(splitElements[58]);
				sb.append(strD);
				shAdd.setCity((!StringUtil.isEmpty(splitElements[58]))?((splitElements[58].trim().length()> 30)? splitElements[58].trim().substring(0, 29) :splitElements[58].trim()) : strEmpty);
				//State
				sb.append(splitElements[59]);
				sb.append(strD);
				shAdd.setState((!StringUtil.isEmpty(splitElements[59]))?((splitElements[59].trim().length()> 30)? splitElements[59].trim().substring(0, 29) :splitElements[59].trim()) : strEmpty);
				//PostCode
				sb.append(splitElements[60]);
				sb.append(strD);
				shAdd.setPostalCode((!StringUtil.isEmpty(splitElements[60]))?((splitElements[60].trim().length()> 15)? splitElements[60].trim().substring(0, 14) :splitElements[60].trim()) : strEmpty);
				//Country
				sb.append(splitElements[61]);
				sb.append(strD);
				shAdd.setCountry((!StringUtil.isEmpty(splitElements[61]))?((splitElements[61].trim().length()> 20)? splitElements[61].trim().substring(0, 19) :splitElements[61].trim()) : strEmpty);
				shipInfo.setAddress(shAdd);
				///Signed by Name
				sb.append(splitElements[62]);
				sb.append(strD);
				shipInfo.setSignedByName((!StringUtil.isEmpty(splitElements[62]))?((splitElements[62].trim().length()> 50)? splitElements[62].trim().substring(0, 49) :splitElements[62].trim()) : strEmpty);
				//Signed for Time
				sb.append(splitElements[63]);
				sb.append(strD);
				shipInfo.setSignedForTime((!StringUtil.isEmpty(splitElements[63]))?((splitElements[63].trim().length()> 50)? splitElements[63].trim().substring(0, 49) :splitElements[63].trim()) : strEmpty);
				//Instruction
				sb.append(splitElements[64]);
				sb.append(strD);
				shipInfo.setInstructions((!StringUtil.isEmpty(splitElements[64]))?((splitElements[64].trim().length()> 250)? splitElements[64].trim().substring(0, 249) :splitElements[64].trim()) : strEmpty);
				setShippingInfo(shipInfo);
				try{
				sb.append(splitElements[65]);
				sb.append(strD);
				setExternalOrderId(!StringUtil.isEmpty(splitElements[65]) ? splitElements[65].trim() : strEmpty);
				}catch(Exception ex)
				{
				eclSystem.logToFile(logfile,eclSystem.getCurrentDateTimeShort()+"\t"+ "External Order Id is not included in the import file"+ ex.toString());
				}
				
				eclSystem.logToFile(logfile,sb.toString());
				sb.setLength(0);
				

				if ( OrderID.equalsIgnoreCase(strEmpty)) {
					setOrderLineItems(lineItems);
					submitSalesOrder(oUser);	
					if (! getStatus().isSuccess()) {
						eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclSalesOrderList:getErpSalesOrderList Error", "Error, communication problem with the external ERP system for Order Update !!!  - Code = " + getStatus().getCode() + " MSG = " + getStatus().getMessage());
						return new eclStatus (false, "Error, communication problem with the external ERP system for Order Update !!! - Contact Admin");
					}
				    newSalesOrder();
					toSubmit = false;
                 }
			}
									fileln = fileIn.readLine();
								}
								if ( toSubmit ) {
									setOrderLineItems(lineItems);
									submitSalesOrder(oUser);	
								    if (! getStatus().isSuccess() ) { 
								    	eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclSalesOrderList:getErpSalesOrderList Error", "Error, communication problem with the external ERP system for Order Update !!!  - Code = " + getStatus().getCode() + " MSG = " + getStatus().getMessage());
										return new eclStatus (false, "Error, communication problem with the external ERP system for Order Update !!! - Contact Admin");
									}
								    newSalesOrder();
								}
							}
						} catch (IOException iEx) {  
							eclSystem.logToFile(logfile,eclSystem.getCurrentDateTimeShort()+"\t"+ "Problem while processing record: " + iEx.toString());
							status.setStatus (false, "Problem while processing record: " + iEx.toString());
							return new eclStatus (false, "Problem while processing record: " + iEx.toString());
						} 
				eclSystem.logToFile(logfile,eclSystem.getCurrentDateTimeShort()+"\t"+ "salesOrderList import complete");
				
				return new eclStatus (true, sbe.toString());
	}
}
