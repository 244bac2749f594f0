package net.brinovia;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class eclSalesOrder implements Serializable, Comparable<eclSalesOrder> {
	private eclStatus status;

	// Synchronization lock for thread-safe cart persistence
	private final Object syncLock = new Object();

	// Load sales order from tab-delimited text file
	public void loadFromTextFile(eclUser user, HttpServletRequest req, String orderFile, boolean useEclipsePN, String logFile)
	{
		// Results go back through status, not exceptions. Every path below either leaves it "ok"
		// or sets false with a message for the user.
		status.setStatus(true, "ok");

		try 
		{
			BufferedReader fileIn = new BufferedReader(new FileReader(orderFile));
			
			String customerNumber = "0";

			String cartItemURL = "";
			int pcount = 0;
			// When the reader reports nothing ready, this is treated as a read error, not as an
			// empty order.
			if (fileIn.ready()) 
			{
				if (this.isTrace()) System.out.println("csv order file contents:");
				String fileln = fileIn.readLine();
				while (fileln!=null) 
				{
					if (this.isTrace()) System.out.println(fileln);
					Vector<String> lineValues = eclSystem.splitString(fileln, '\t');

					for (int i=0;i<lineValues.size();i++)
					{
						// Removes one pair of enclosing double quotes, so "ABC" with its quotes
						// becomes ABC. Quotes inside the value are kept.
						if (lineValues.get(i).startsWith("\"") && lineValues.get(i).endsWith("\""))
							lineValues.set(i, lineValues.get(i).substring(1, lineValues.get(i).length()-1));
					}

					if (this.isTrace()) 
					{
						for (int i=0;i<lineValues.size();i++) 
							System.out.print(lineValues.elementAt(i) + " ^^^ ");
						System.out.print(" Size: " + lineValues.size() + "\n");
					}
					if (lineValues.size()>=2)
					{
						String keyColumn = lineValues.elementAt(0).trim().toUpperCase();
						String value = lineValues.elementAt(1).trim().toUpperCase();

						// Every key test below is a substring test and none of them excludes
						// another. One key row can fire several setters, and the ifs run top to
						// bottom in the order written.
						if ((keyColumn.indexOf("#")!=0) && (keyColumn.length()>0) && (value.length()>0))
						{						
							if (keyColumn.contains("CUSTOMER NUMBER") || keyColumn.contains("CUSTOMER-NUMBER") || keyColumn.contains("CUSTOMER #"))
								customerNumber = value;
							
							if (keyColumn.contains("ORDERED"))
								this.setOrderedByDescription(value);

							if (keyColumn.contains("PO") || keyColumn.contains("P.O."))
								this.setCustomerPO(value);

							if (keyColumn.contains("REQUIRED"))
								this.setRequiredDate(value);
							
							if (keyColumn.contains("RELEASE"))
								this.setCustomerReleaseNumber(value);
							
							if (keyColumn.contains("SHIP") && keyColumn.contains("NAME"))
								this.getShippingInfo().setEntityName(value);

							// Line 1 also resets line two to "". A LINE 2 row must come after its
							// LINE 1 row in the file, or the line-two value is lost.
							if (keyColumn.contains("SHIP") && keyColumn.contains("ADDRESS") && keyColumn.contains("LINE") && keyColumn.contains("1"))
							{
								this.getShippingInfo().getAddress().setStreetLineOne(value);
								this.getShippingInfo().getAddress().setStreetLineTwo("");
							}

							if (keyColumn.contains("SHIP") && keyColumn.contains("ADDRESS") && keyColumn.contains("LINE") && keyColumn.contains("2"))
								this.getShippingInfo().getAddress().setStreetLineTwo(value);
							
							if (keyColumn.contains("SHIP") && keyColumn.contains("CITY"))
								this.getShippingInfo().getAddress().setCity(value);
							
							if (keyColumn.contains("SHIP") && keyColumn.contains("STATE"))
								this.getShippingInfo().getAddress().setState(value);
								
							if (keyColumn.contains("SHIP") && (keyColumn.contains("ZIP") || keyColumn.contains("POSTAL")))
								this.getShippingInfo().getAddress().setPostalCode(value);

							if (keyColumn.contains("SHIP") && (keyColumn.contains("EMAIL") || keyColumn.contains("E-MAIL")))
								this.getShippingInfo().getEmailAddress().setAddress(value);

							if (keyColumn.contains("SHIP") && keyColumn.contains("PHONE"))
								this.getTelephone().setNumber(value);

							if (keyColumn.contains("SHIPPING") && keyColumn.contains("BRANCH"))
							{
								// There is no break, so when several active branches match by ID
								// or display name, the last one in the branch list wins.
								for (int i=0; i < eclBranchList.getBranchCount(); i++)
								{
									eclBranch _br = eclBranchList.getBranch(i);
									if (_br.isActive(user)) {
										if (StringUtil.nullEquals(_br.getBranchID(), value, false) || StringUtil.nullEquals(_br.getDisplayName(), value, false))
											this.setShippingBranch(_br);
									}
								}
							}

							if (keyColumn.contains("COMMENTS") || keyColumn.contains("INSTRUCTIONS"))
								this.getShippingInfo().setInstructions(value);

							if (keyColumn.contains("SHIP") && (keyColumn.contains("METHOD") || keyColumn.contains("VIA")))
								this.getShippingInfo().setShipVia(this.getShipVias().getShipVia(value));
								
							if (keyColumn.contains("LINE ITEM") || keyColumn.contains("LINE-ITEM"))
							{
								// Get part number and quantity
								if (lineValues.size()>=3)
								{
									String vqty = lineValues.elementAt(2).trim().toUpperCase();
									// Each line item adds numbered query parameters, for example
									// "&addpnum0=A&addqty0=5&adduom0=EA". pcount rises once per
									// LINE ITEM row even when columns are absent, so numbers stay
									// in step with the rows.
									cartItemURL += "&addpnum"+pcount+"="+value+"&addqty"+pcount+"="+vqty;
								}

								// Get UOM
								if (lineValues.size()>=4)
								{
									String vuom = lineValues.elementAt(3).trim().toUpperCase();
									cartItemURL += "&adduom"+pcount+"="+vuom;
								}

								// Get part comment
								if (lineValues.size()>=5)
								{
									String vcomm = lineValues.elementAt(4).trim().toUpperCase();
									cartItemURL += "&addcom"+pcount+"="+vcomm;
								}

								pcount ++;
							}
						}
					}
					fileln = fileIn.readLine();
				}
				// Checked only after every row has been applied, so a rejected file still leaves
				// its header fields set on this order. The default "0" means a file with no
				// customer-number row is rejected unless the user's entity ID is "0". A rejection
				// skips the upload log and the cart restore.
				if (!customerNumber.equalsIgnoreCase(user.getEntityID())) {
			        eclSystem.alert(LogCategory.SalesOrder, LogLevel.Info, "eclSalesOrder:loadFromTextFile Error", "Customer Number mismatch, import file: " + customerNumber + ", user: " + user.getEntityID() + " " + user.getEntity().getEntityName());
					status.setStatus(false, "An incorrect Customer Number is specified in the purchase order file. Please correct and try again.");
					return;
				}
				if (logFile.length()>0)
					eclSystem.logToFile(logFile, "Purchase Order Text File Upload\t"+eclSystem.getCurrentDateTimeShort()+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+this.getCustomerPO()+"\t"+orderFile);
				if (pcount>0)
				{
					// numaddbox tells the cart restore how many numbered item slots to read. With
					// two item rows it is "&numaddbox=2", covering indices 0 and 1.
					cartItemURL += "&numaddbox=" + pcount;
					this.restoreCart(user, req,cartItemURL,true,true,eclSystem.isLoadExtendedData(),useEclipsePN, logFile);
				}
				if (this.isTrace()) System.out.println("------------------------------\n");

				fileIn.close();
			} 
			else 
			{
		        eclSystem.alert(LogCategory.SalesOrder, LogLevel.Warn, "eclSalesOrder::loadFromTextFile Error", "Error opening or reading CSV purchase order file: " + orderFile + " - " + user.getEntityID() + " " + user.getEntity().getEntityName());
				status.setStatus(false, "File open or read error.");
			}
		} 
		catch(IOException e) 
		{ 
	        eclSystem.alert(LogCategory.SalesOrder, LogLevel.Warn, "eclSalesOrder::loadFromTextFile Exception", "Error opening or reading CSV purchase order file: " + orderFile + " - " + user.getEntityID() + " " + user.getEntity().getEntityName() + " - " + e.getMessage(), e);
			status.setStatus(false, e.getMessage());
		}
		return;
	}
	
	// Load sales order from Excel file; the customer number in the file is checked against the user's
	public void loadFromExcelFile(eclUser user, HttpServletRequest req, String orderFile) {
		this.loadFromExcelFile(user, req, orderFile, true, "");
	}
	
	public void loadFromExcelFile(eclUser user, HttpServletRequest req, String orderFile, boolean useEclipsePN) {
		this.loadFromExcelFile(user, req, orderFile, useEclipsePN, "");
	}
	
	public void loadFromExcelFile(eclUser user, HttpServletRequest req, String orderFile, boolean useEclipsePN, String logFile)
	{
		status.setStatus(true, "ok");
		
		try 
		{
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(orderFile));
			HSSFWorkbook wb = new HSSFWorkbook(fs);

			String customerNumber = "0";
			
			String cartItemURL = "";
			int pcount = 0;
			HSSFSheet sheet = wb.getSheetAt(0);
			// Physical rows skip empty rows, so the last used row index can exceed their count;
			// scanning to twice the count allows for gaps. With 10 physical rows, indices 0 to 19
			// are read and a row at index 25 is never seen.
			int rows = sheet.getPhysicalNumberOfRows() * 2;
			
			for (int r = 0; r < rows; r++)
			{
				HSSFRow row = sheet.getRow(r);
				if(row == null) continue;

				int cells = row.getPhysicalNumberOfCells();

				if (cells>=2)
				{
					HSSFCell cell = row.getCell((short) 0);
					if (cell == null)
						continue;
					if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK)
						continue;
					String keyColumn = "";

					if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) 
						keyColumn = cell.getStringCellValue().trim().toUpperCase();
					else 
					{
						if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
							keyColumn = eclSystem.DoubleToString_NoGroup(cell.getNumericCellValue(),0).trim().toUpperCase();
						else
							continue;
					}

					cell = row.getCell((short) 1);
					if (cell == null)
						continue;
					if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK)
						continue;
					String value = "";

					if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) 
						value = cell.getStringCellValue().trim().toUpperCase();
					else 
					{
						if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC)
							value = eclSystem.DoubleToString_NoGroup(cell.getNumericCellValue(),0).trim().toUpperCase();
						else
							continue;
					}		

					if (this.isTrace()) System.out.println("key = "+keyColumn+", value = "+value);
					
					if ((keyColumn.length()>0) && (value.length()>0))
					{
						if (keyColumn.contains("CUSTOMER NUMBER") || keyColumn.contains("CUSTOMER-NUMBER") || keyColumn.contains("CUSTOMER #"))
						{
							// This is the customer number, it should always be the user's customer number
							// If not, the order is rejected
							customerNumber = value;
						}
						
						if (keyColumn.contains("ORDERED"))
							this.setOrderedByDescription(value);	

						if (keyColumn.contains("PO") || keyColumn.contains("P.O."))
							this.setCustomerPO(value);	
						
						if (keyColumn.contains("REQUIRED"))
						{
							try 
							{
								// cell still refers to column B, so the date comes from the value
								// cell. A text cell throws IllegalStateException here, and the
								// required date becomes "". Month and day are zero-padded: month
								// 3, day 7 gives "03/07/" plus the year.
								Date _dt = cell.getDateCellValue();
								Calendar rDate = new GregorianCalendar();
								rDate.setTime(_dt);
								int year = rDate.get(Calendar.YEAR);
								int month = rDate.get(Calendar.MONTH) + 1;
								int day = rDate.get(Calendar.DATE);
								String monthStr;
								if (month < 10) {
									monthStr = "0" + eclSystem.IntToString(month);
								} else {
									monthStr = eclSystem.IntToString(month);
								}
								String dayStr;
								if (day < 10) {
									dayStr = "0" + eclSystem.IntToString(day);
								} else {
									dayStr = eclSystem.IntToString(day);
								}
								// Replaces value, so the matchers that follow on this row see the
								// formatted date, not the raw cell text.
								value = monthStr + "/" + dayStr + "/" + eclSystem.IntToString(year);
							}
							catch (IllegalStateException | IllegalArgumentException e) 
							{
								value = "";
							}
							this.setRequiredDate(value);
						}
						
						if (keyColumn.contains("RELEASE"))
							this.setCustomerReleaseNumber(value);
						
						if (keyColumn.contains("SHIP") && keyColumn.contains("NAME"))
							this.getShippingInfo().setEntityName(value);

						if (keyColumn.contains("SHIP") && keyColumn.contains("ADDRESS") && keyColumn.contains("LINE") && keyColumn.contains("1"))
						{
							this.getShippingInfo().getAddress().setStreetLineOne(value);
							this.getShippingInfo().getAddress().setStreetLineTwo("");
						}
						
						if (keyColumn.contains("SHIP") && keyColumn.contains("ADDRESS") && keyColumn.contains("LINE") && keyColumn.contains("2"))
							this.getShippingInfo().getAddress().setStreetLineTwo(value);
						
						if (keyColumn.contains("SHIP") && keyColumn.contains("CITY"))
							this.getShippingInfo().getAddress().setCity(value);
						
						if (keyColumn.contains("SHIP") && keyColumn.contains("STATE"))
							this.getShippingInfo().getAddress().setState(value);
							
						if (keyColumn.contains("SHIP") && (keyColumn.contains("ZIP") || keyColumn.contains("POSTAL")))
							this.getShippingInfo().getAddress().setPostalCode(value);

						if (keyColumn.contains("SHIP") && (keyColumn.contains("EMAIL") || keyColumn.contains("E-MAIL")))
							this.getShippingInfo().getEmailAddress().setAddress(value);

						if (keyColumn.contains("SHIP") && keyColumn.contains("PHONE"))
							this.getTelephone().setNumber(value);
						
						if (keyColumn.contains("COMMENTS") || keyColumn.contains("INSTRUCTIONS"))
							this.getShippingInfo().setInstructions(value);

						if (keyColumn.contains("SHIP") && (keyColumn.contains("METHOD") || keyColumn.contains("VIA")))
							this.getShippingInfo().setShipVia(this.getShipVias().getShipVia(value));

						if (keyColumn.contains("SHIPPING") && keyColumn.contains("BRANCH"))
						{
							for(int i=0; i < eclBranchList.getBranchCount(); i++) {
								eclBranch _br = eclBranchList.getBranch(i);
								if (_br.isActive(user)) {									
									if (StringUtil.nullEquals(_br.getBranchID(), value, false) || StringUtil.nullEquals(_br.getDisplayName(), value, false)) {
										this.setShippingBranch(_br);
									}
								}
							}
						}

						if (keyColumn.contains("LINE ITEM") || keyColumn.contains("LINE-ITEM"))
						{
							// Get part number and quantity
							if (cells>=3)
							{
								cell = row.getCell((short) 2);
								if (cell != null && (cell.getCellType() != HSSFCell.CELL_TYPE_BLANK))
								{
									String vqty = "";

									if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) 
										vqty = cell.getStringCellValue().trim().toUpperCase();
									else 
										vqty = eclSystem.DoubleToString_NoGroup(cell.getNumericCellValue(),0).trim().toUpperCase();
									
									cartItemURL += "&addpnum"+pcount+"="+value+"&addqty"+pcount+"="+vqty;
								}
							}
								
							// Get UOM
							if (cells>=4)
							{
								cell = row.getCell((short) 3);
								if (cell != null && (cell.getCellType() != HSSFCell.CELL_TYPE_BLANK))
								{
									String vuom = "";

									if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) 
										vuom = cell.getStringCellValue().trim().toUpperCase();
									else 
										vuom = eclSystem.DoubleToString_NoGroup(cell.getNumericCellValue(),0).trim().toUpperCase();
									
									cartItemURL += "&adduom"+pcount+"="+vuom;
								}
							}
								
							// Get part comment
							if (cells>=5)
							{
								cell = row.getCell((short) 4);
								if (cell != null && (cell.getCellType() != HSSFCell.CELL_TYPE_BLANK))
								{
									String vcomm = "";

									if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) 
										vcomm = cell.getStringCellValue().trim().toUpperCase();
									else 
										vcomm = eclSystem.DoubleToString_NoGroup(cell.getNumericCellValue(),0).trim().toUpperCase();
									
									cartItemURL += "&addcom"+pcount+"="+vcomm;
								}
							}

							pcount ++;
						}
					}
				}
			}
			
			if (!customerNumber.equalsIgnoreCase(user.getEntityID())) {
				eclSystem.alert(LogCategory.SalesOrder, LogLevel.Info, "eclSalesOrder:loadFromExcelFile Error", "Customer Number mismatch, import file: " + customerNumber + ", user: " + user.getEntityID() + " " + user.getEntity().getEntityName());
				status.setStatus(false, "An incorrect Customer Number is specified in the purchase order file. Please correct and try again.");
				return;
			}

			if (logFile.length()>0)
				eclSystem.logToFile(logFile, "Purchase Order Excel File Upload\t"+eclSystem.getCurrentDateTimeShort()+"\t"+user.getEntityID()+"\t"+user.getEntity().getEntityName()+"\t"+this.getCustomerPO()+"\t"+orderFile);
			
			if (pcount>0)
			{
				cartItemURL += "&numaddbox=" + pcount;
				this.restoreCart(user, req,cartItemURL,true,true,eclSystem.isLoadExtendedData(),useEclipsePN, logFile);
			}
		}	
		catch(IOException | IllegalStateException | IllegalArgumentException e) 
		{ 
	        eclSystem.alert(LogCategory.SalesOrder, LogLevel.Warn, "eclSalesOrder::loadFromExcelFile Exception", "Error opening or reading Excel purchase order file: " + orderFile + " - " + user.getEntityID() + " " + user.getEntity().getEntityName() + " - " + e.getMessage(), e);
			status.setStatus(false, e.getMessage());
		}
		
		return;	
	}
	
	public void saveActiveCart() {
		// Saves under the order's own user.
		this.saveActiveCart(this.getOrderUser());
	}
	
	public void saveActiveCart(eclUser user)
	{
		// The in-memory cart overwrites the version on disk; the lock keeps
		// concurrent saves from corrupting the file
		synchronized(syncLock) {
			// The whole rebuild runs under syncLock. The lock is per instance, so it only orders
			// saves and restores made through this same order object.
			eclSavedCart sc = user.getContact().getActiveCart( user );

			if (sc == null)
				sc = new eclSavedCart();
			else
			{
				// The carts are reloaded from XML before the old active cart is deleted. The new
				// cart then replaces it in the merged list saved at the end.
				this.getOrderUser().getContact().loadSavedCartsFromXML(FileSettings.getAdminDir(), this.getOrderUser().getEntityID() + "-cart");
				user.getContact().deleteActiveCart( user );
			}

			// Copied before init and before refilling, because sc's own list is rebuilt below.
			// Without the copy the dirty check would compare the new items with themselves.
			List<eclCartItem> preexistingItems = new ArrayList<>(sc.getCartItemList());

			sc.init(user);
			sc.setName(eclSystem.getActiveSiteCodeCartName(user));
			sc.setType("cart");
			sc.setEntityID(user.getEntityID());
			sc.setDate(eclSystem.getCurrentDate());
			sc.setContactID(user.getContactID());
			sc.setCustomerPO(this.getCustomerPO());
			sc.setReleaseNumber(getCustomerReleaseNumber());

			for (int i = 0; i < getLineItemCount(); i++)
			{
				// Skip discount, tax and promo line items
				eclOrderLineItem lineItem = getLineItem(i);
				// Discount, tax and promo lines are not written to the saved cart. A restored cart
				// holds only ordinary items.
				if (!(lineItem.isDiscountLineItem() || lineItem.isTaxLineItem() || lineItem.isPromoProduct()))
				{
					eclCartItem _item = new eclCartItem();
					_item.setPartNumber(lineItem.getPartID().getPartNumber());
					_item.setDescription(lineItem.getPartID().getDescription());
					_item.setQuantity(lineItem.getQtyOrdered().getNumber());
					_item.setComment(lineItem.getComment());
					_item.setUOM(lineItem.getQtyOrdered().getUOM());
					sc.addCartItem(_item);
				}
			}

			// Dirty check - compare the cart items before and after any changes:
			List<eclCartItem> newItems = new ArrayList<>(sc.getCartItemList());
			eclCartItem.ItemSorter itemSorter = new eclCartItem.ItemSorter();
			// Both lists are sorted with the same sorter, so a change in item order alone does not
			// count as a change. Equality then rests on eclCartItem's equals.
			Collections.sort(preexistingItems, itemSorter);
			Collections.sort(newItems, itemSorter);

			// If anything has changed, bump details on TIMESTAMPS:
			if (!preexistingItems.equals(newItems)) {
				// Upsert lastModified timestamp:
				sc.timestamps().upsertTimestamp("lastModified");
				// Remove abandonedCartFlagged timestamp:
				sc.timestamps().removeTimestamp("abandonedCartFlagged");
				// Remove emailSent timestamp as well, since any changes warrant a further reminder email:
				sc.timestamps().removeTimestamp("emailSent");
			}

			user.getContact().addSavedCart(sc);
			user.getContact().mergeXMLAndSave(new FileLocation(user.getEntityID() + "-cart", FileSettings.getAdminDir()));
		}
	}

	// Reloads the active cart from disk when the on-disk copy is newer than the one in memory
	public void restoreActiveCart(HttpServletRequest req) {
		// Need to lock anything else while we reload any changes from disk:
		synchronized(syncLock) {
			eclUser orderUser = this.getOrderUser();

			// In-memory active cart, used to decide whether we really need to reload from disk:
			eclSavedCart inMemorySavedCart = orderUser.getContact().getActiveCart(orderUser);

			// The in-memory time is read before the disk load, so the comparison is against the
			// state held when the lock was taken.
			long lastPersistedMs_inMemory = this.getLastPersistedTimeMs(inMemorySavedCart);

			// Load a separate on-disk savedCart list and grab the on-disk active cart from it
			// Note: This list needs to be independent so we don't overwrite the in-memory cart list - we want to compare the two carts
			eclSavedCartList onDiskCartList = new eclSavedCartList();
			// This is a separate list, so loading it does not replace the contact's carts until
			// the reload is certain to happen.
			onDiskCartList.loadSavedCartsFromXML(FileSettings.getAdminDir(), orderUser.getEntityID() + "-cart", "");

			eclSavedCart onDiskSavedCart = onDiskCartList.getActiveCart(orderUser);
			long lastPersistedMs_onDisk = this.getLastPersistedTimeMs(onDiskSavedCart);

			// We only reload the active cart from disk if the persisted time of the disk-cart is later than the in-memory one:
			if (lastPersistedMs_onDisk <= lastPersistedMs_inMemory) {										
				return;
			}

			// Clear out any line items currently in the order before we re-add them from disk
			for (int i = this.getLineItemCount() -1; i >= 0; i--)
			{
				this.deleteLineItem(i);
			}

			// Put the on-disk savedCart list into the in-memory user contact object:
			orderUser.getContact().setSavedCarts(onDiskCartList);

			// Lastly, re-add the items to the order from the active cart:
			eclSavedCart scart = orderUser.getContact().getActiveCart(orderUser);
			// When the disk list has no active cart, an empty cart is restored, so the order ends
			// with no lines.
			if (scart == null)
				scart = new eclSavedCart();												
			this.restoreSavedCart(orderUser, req, scart, true, eclSystem.isProductAvailability(), eclSystem.isLoadExtendedData());
			orderUser.getContact().setCurrentCartName(scart.getName());
		}
	}




}
