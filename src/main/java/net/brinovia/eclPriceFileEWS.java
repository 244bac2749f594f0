/*
 * Builds a customer's price list in the background and emails the customer when it is ready or
 * when a step fails. run() first reuses a recent output file or clears stale ones, then walks back
 * through the user's account history window by window, loads the sales orders behind each batch of
 * history items, and prices each part number once. The collected columns live in parallel Vectors
 * that share one position per priced part, and an index array reorders them as they are written to
 * a comma-separated .dat file, a fixed-width 128-character trade file and an .xls sheet. External
 * cp and zip commands then bundle these with the files in includeDir, and a link to the zip is
 * mailed. The setters change fields that run() reads, so they should be called before
 * makePriceFile() starts the thread.
 */
package net.brinovia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Comparator;
import java.util.Vector;

public class eclPriceFileEWS implements Runnable {
	
	/**
	 * When true, run() prints dates, counts and created file names to standard output.
	 */
	private boolean trace = false;
    private boolean processing = false;
    /**
     * When true, parts whose customer price is below 0.0015 are left out of every output; such a
     * price shows as 0.00 at two places and at most 0.001 at three.
     */
    private boolean dropZeros = true;
	
    private eclUser   user;
	private String   deliveryDir;
	private String   includeDir;
	private String   fileDir;
	private String   rawFileName;
	private String   xlsFileName;
    private String   tradeFileName;
	private String   zipFileName;
	private String   email;
	private String   email_cc;
	private String   email_from;
	/**
	 * Milliseconds for which an existing .dat file counts as fresh; the default 43200000 is 12
	 * hours.
	 */
	private long     fileAgeMin;
    /**
     * Number of account history items handled per sales-order and pricing batch.
     */
    private int      buffer;
    /**
     * How many months back the history search reaches, kept within 1 to 12 by setNumMonths.
     */
    private int      numMonths;
    /**
     * Width in months of each history window; it must be at least 1 or the window loop in run()
     * never ends.
     */
    private int      monthInterval;
    private EmailBean mailer;
    private Thread pricethread;
    
    public eclPriceFileEWS(eclUser priceuser) {
    	user = priceuser;
	  	deliveryDir = eclSystem.getUserDownloadDir(user);
	  	// fileDir is built once here from deliveryDir, so a later setDeliveryDir does not change
	  	// where files are written.
	  	fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + deliveryDir + eclSystem.getDirSep();
	  	includeDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + "pricefiles" +
	  			eclSystem.getDirSep() + "includes" + eclSystem.getDirSep();
	  	// The three output names are the login ID with each '@' and '.' replaced by '_', plus the
	  	// file extension.
	  	rawFileName = user.getLoginID().replace('@', '_').replace('.', '_') + ".dat";
	  	xlsFileName = user.getLoginID().replace('@', '_').replace('.', '_') + ".xls";
	  	zipFileName = user.getLoginID().replace('@', '_').replace('.', '_') + ".zip";
	  	tradeFileName = "TRADE.DAT";
	  	// The first email address in the user's contact info receives every notice this class
	  	// sends.
	  	email = user.getContactInfo().getEmailAddress(0).getAddress();
	  	email_cc = "";
		email_from = "support@" + eclSystem.getDomainName();
		fileAgeMin = 43200000;
        buffer = 40;
        numMonths = 12;
        monthInterval = 3;
        mailer = new EmailBean(priceuser);
    }

    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean trace) {
        this.trace = trace;
    }
    
    public boolean isDropZeros() {
        return dropZeros;
    }

    public void setDropZeros(boolean value) {
        dropZeros = value;
    }

    public String getDeliveryDir() {
        return deliveryDir;
    }

    public void setDeliveryDir(String value) {
    	deliveryDir = value;
    }
    
    public String getIncludeDir() {
        return includeDir;
    }

    public void setIncludeDir(String value) {
    	includeDir = value;
    }
    
    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String value) {
    	fileDir = value;
    }
    
    public String getRawFileName() {
        return rawFileName;
    }

    public void setRawFileName(String value) {
    	rawFileName = value;
    }

    public String getXLSFileName() {
        return xlsFileName;
    }

    public void setXLSFileName(String value) {
    	xlsFileName = value;
    }

    public String getTradeFileName() {
        return tradeFileName;
    }

    public void setTradeFileName(String value) {
    	tradeFileName = value;
    }
    
    public String getZipFileName() {
        return zipFileName;
    }

    public void setZipFileName(String value) {
    	zipFileName = value;
    }
    
    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
    	email = value;
    }
    
    public String getEmailCC() {
        return email_cc;
    }

    public void setEmailCC(String value) {
    	email_cc = value;
    }
    
    public String getEmailFrom() {
        return email_from;
    }

    public void setEmailFrom(String value) {
    	email_from = value;
    }
    
    public long getFileAgeMin() {
        return fileAgeMin;
    }

    public void setFileAgeMin(long value) {
    	fileAgeMin = value;
    }
    
    public int getBuffer() {
        return buffer;
    }

    public void setBuffer(int value) {
    	buffer = value;
    }
    
    public int getNumMonths() {
        return numMonths;
    }

    public void setNumMonths(int value) {
    	// Clamps the value, so 0 becomes 1 and 24 becomes 12.
    	if (value < 1) numMonths = 1;
    	else if (value > 12) numMonths = 12;
    	else numMonths = value;
    }
    
    public int getMonthInterval() {
        return monthInterval;
    }

    public void setMonthInterval(int value) {
    	monthInterval = value;
    }
    
    public void makePriceFile() {
        // run() executes on its own low-priority thread, so this returns at once and the caller
        // learns the outcome only from the emails it sends.
        pricethread = new Thread(this);
        pricethread.setPriority(Thread.MIN_PRIORITY);
        pricethread.start();
    }

    public void run() {
		// Header for the .dat file; each data row written below follows the same five-column
		// order.
		String fileHeader = "UPC, PART#, DESCRIPTION, UOM, PRICE\r\n";
    	
		File pricefilesDir;
		File priceFile = new File(fileDir + rawFileName);
		File tradeFile = new File(fileDir + tradeFileName);
		File zipFile   = new File(fileDir + zipFileName);
		
		try {
			// mkdir creates only the last directory level, so the parent of fileDir must already
			// exist.
			pricefilesDir = new File(fileDir);
			if (!pricefilesDir.exists()) {
				pricefilesDir.mkdir();
			}
			
			if (priceFile.exists()) {
				long lastMod = priceFile.lastModified();
				java.util.Calendar currentDate = new java.util.GregorianCalendar();
				
				// A .dat file modified within fileAgeMin is reused: if its zip exists the download
				// link is mailed again, and if not the run ends quietly with no mail.
				if (currentDate.getTime().getTime() - lastMod <= fileAgeMin) {
					if (!zipFile.exists()) {
						return;
					}
					String subject = "Acme Trade Depot Price File";
					String message = "<html><body bgcolor=\"white\">\r\n" +
							"<p>Your Acme Trade Depot Price File is now ready for download." +
							"<br>&nbsp;<br>\r\n" +
							"Below is a link to your price file. Inside the zip file is a raw data file (.dat)," +
							"<br>\r\n" +
							"an Excel file (.xls) and a README file to help you utilize your pricing data. You" +
							"<br>\r\n" +
							"will need a program like WinZip or Winrar to open this file. Users of Windows XP" +
							"<br>\r\n" +
							"can open it like a regular folder." +
							"<br>\r\n" +
							"<a href='" + eclSystem.getServerName() + "/jsp/downloadFile.jsp?fileName=" + zipFileName + "'>" +
							eclSystem.getServerName() + "/jsp/downloadFile.jsp?fileName=" + zipFileName + "</a>" +
							"<br>&nbsp;<br>\r\n" +
							"Please contact our corporate office if you have any difficulties downloading this file." +
							"<br>&nbsp;<br>\r\n" +
							"</p>\r\n" +
							"</body></html>\r\n";

					mailer.sendMail(email, email_from, subject, null, message);
					return;
				}
				// An older file is deleted together with its zip so that both are rebuilt from
				// scratch.
				priceFile.delete();
				if (zipFile.exists()) {
					zipFile.delete();
				}
			}
			// createNewFile returns false when the file already exists, which only skips the trace
			// message.
			if (priceFile.createNewFile()) {
				if (isTrace()) System.out.println("New file created: " + priceFile.getName());
			}
		}
		catch (Exception e) {
			// Any failure in this setup mails an error notice, copied to email_cc, and ends the
			// run before any history is read.
			System.out.println("Exception in eclPriceFile creating dir/file for Price File; " + e.toString());
			String subject = "Acme Trade Depot Price File Error";
			String message = "<html><body bgcolor=\"white\">\r\n" +
					"<p>An I/O Error has occured while generating your Acme Trade Depot" +
					"<br>\r\n" +
					"Price File. Please try again and if you continue to experience problems, please contact" +
					"<br>\r\n" +
					"our corporate office for support. We appologize for the inconvenience." +
					"<br>\r\n" +
					"</p>\r\n" +
					"</body></html>\r\n";

			mailer.sendMail(email, email_from, subject, email_cc, message);
			return;
		}
		
		// These six Vectors are parallel: each priced part adds one entry to every one of them at
		// the same position, so they must always grow together.
		Vector descriptions = new Vector();
		Vector partnums = new Vector();
		Vector prices = new Vector();
		Vector prices2 = new Vector();
		Vector upcs = new Vector();
		Vector uoms = new Vector();
		// Holds every part number met in any window or batch, so a part ordered many times is
		// priced and listed once.
		Vector all_parts_seen = new Vector();
		
		String sMonth = "";
		String sDay = "";
		String sYear = "";
		String startDate = "";
		// endDate starts as today, and each window's start date becomes the next window's end
		// date.
		String endDate = eclSystem.getCurrentDate();
		
		sMonth = eclSystem.getMonth(endDate);
		sDay = eclSystem.getDay(endDate);
		sYear = eclSystem.getYear(endDate);
		int month = eclSystem.StringToInt(sMonth);
		int pastMonth = 0;
		eclAccountHistory orderhistory = new eclAccountHistory();
		// Adding factor and taking mod 12 steps the month back by monthInterval; for example,
		// month 5 with interval 3 gives (5+9)%12 = 2.
		int factor = 12 - monthInterval;
				
		try {
			// This walks back from today in windows of monthInterval months, and each window ends
			// where the previous one started. With month 5, interval 3 and numMonths 12, the start
			// months are 2, 11 of the previous year, 8, then 5, so four windows cover a year. The
			// last window uses only the months left, so 2 leftover months reach back 2. The count
			// is a copy, so the setting holds for the next run.
			int numMonths = this.numMonths;
			while (numMonths > 0) {
				if (numMonths > monthInterval) pastMonth = (month + factor) % 12;
				else pastMonth = (month + (12 - numMonths)) % 12;
				numMonths -= monthInterval;
				
				// A result of 0 means December: month 3 with interval 3 gives (3+9)%12 = 0, which
				// becomes 12.
				if (pastMonth == 0) pastMonth = 12;
				// A start month later in the year than the end month means the window crossed into
				// the previous year, so the year drops by one; sYear carries over from one window
				// to the next.
				if (pastMonth > month) sYear = eclSystem.IntToString(eclSystem.StringToInt(sYear) - 1);
				
				if (pastMonth < 10) sMonth = "0" + eclSystem.IntToString(pastMonth);
				else sMonth = eclSystem.IntToString(pastMonth);
				
				// The day of the month stays today's day for every start date.
				startDate = sMonth + "/" + sDay + "/" + sYear;
				
				if (isTrace()) System.out.println("startdate: " + startDate + ", enddate: " + endDate);

				// The same history object is re-initialised for each window before it is filled
				// again.
				orderhistory.initAccountHistory();
				orderhistory.getAccountHistory(user, user.getEntityID(), startDate, endDate, "");
				
				if (isTrace()) System.out.println("number of account history items: " + orderhistory.getHistoryItemCount());
					
				Vector orderNums = new Vector();
				Vector invNums = new Vector();
				Vector genIds = new Vector();
				eclSalesOrderList orderList = new eclSalesOrderList();
				int startIndex = 0;
				int count = orderhistory.getHistoryItemCount();
				
				// History items are processed in batches of size buffer. With 95 items and buffer
				// 40, startIndex goes 0, 40, 80 and the last batch takes items 80 to 94, while
				// count falls 95, 55, 15 and then -25, which stops the loop.
				while (count > 0) {
					orderNums.clear();
					orderList.init();
					invNums.clear();
					genIds.clear();
					
					int endIndex = (count > buffer) ? buffer + startIndex : count + startIndex;
					for (int j = startIndex; j < endIndex; j++) {
						eclAccountHistoryItem historyItem = orderhistory.getHistoryItem(j);
						// Only items whose register ID begins with S, in either case, contribute
						// their order, generation and invoice numbers; an empty ID throws, and the
						// outer catch handles it.
						if (historyItem.getAccountRegisterID().trim().substring(0,1).equalsIgnoreCase("S")) {
							orderNums.addElement (historyItem.getOrderID());
							genIds.addElement (historyItem.getGenerationID());
							invNums.addElement(historyItem.getInvoiceNumber());
						}
					}

					// The three Vectors are passed together, and their entries are matched by
					// position.
					orderList.loadSalesOrders(user, orderNums, genIds, invNums);
					if (isTrace()) System.out.println("    collected sales order count: " + orderList.getSalesOrderCount());
						
					Vector part_list = new Vector();
					for (int k = 0; k < orderList.getSalesOrderCount(); k++) {
						eclSalesOrder thisorder = orderList.getSalesOrder(k);
						for (int m = 0; m < thisorder.getLineItemCount(); m++) {
							eclOrderLineItem item = thisorder.getLineItem(m);
							// A part is queued for pricing only the first time it is seen across
							// the whole run.
							if (!all_parts_seen.contains (item.getPartID().getPartNumber())) {
								all_parts_seen.addElement(item.getPartID().getPartNumber());
								part_list.addElement (item.getPartID().getPartNumber());
							}
						}
					}
						
					// now, get prices
					eclMassProduct mp = new eclMassProduct(user, null);
					// Only prices are requested; availability is not computed.
					mp.setCalculatePrice(true);
					mp.setCalculateAvailability(false);
					// The mass lookup is skipped when the batch has no new parts.
					if (part_list.size() > 0)
						mp.getMassProductByPartNo (user, part_list, 0, 1000);
					if (isTrace()) System.out.println("    collected product count: " + mp.getProductCount());
						
					eclProduct item;
					// If the mass lookup fails, the else branch fetches each part one at a time
					// with eclProduct and adds it to mp, then runs the same filter and collection
					// loop.
					if (mp.getStatus().isSuccess()) {
						for (int mm = 0; mm < mp.getProductCount(); mm++) {
							item = mp.getProduct(mm);
							if (item.getStatus().isSuccess()) {
								if (isDropZeros() && item.getPrice().getCustomerPrice() < 0.0015) continue;
								partnums.addElement (item.getPartID().getPartNumber());
								// Commas in descriptions become spaces so that they cannot split a
								// row of the comma-separated .dat file.
								descriptions.addElement (item.getPartID().getDescription().replace(',', ' '));
								// The price is kept at 3 places for the .dat and .xls files, and
								// at 2 places in prices2 for the fixed-width trade file.
								prices.addElement(eclSystem.DoubleToString_NoGroup (item.getPrice().getCustomerPrice(), 3 /*decimalPlaces*/));
								prices2.addElement(eclSystem.DoubleToString_NoGroup (item.getPrice().getCustomerPrice(), 2 /*decimalPlaces*/));
								upcs.addElement (item.getPartID().getUPCPrimary());
								uoms.addElement (item.getPrice().getQuantity().getUOM());
							} else {
								System.out.println ("eclPriceFile: bad part number encountered = " + (String)part_list.elementAt(mm));
								System.out.println ("eclPriceFile: status = " + item.getStatus().getMessage());
							}
						}
					} else {
						for (int i = 0; i < part_list.size(); i++) {
							eclProduct prod = new eclProduct(user, null);
							prod.initProduct();
							prod.getProductByPartNo (user, (String)part_list.elementAt(i));
							mp.setProduct(prod);
						}
						for (int mm = 0; mm < mp.getProductCount(); mm++) {
							item = mp.getProduct(mm);
							if (item.getStatus().isSuccess()) {
								if (isDropZeros() && item.getPrice().getCustomerPrice() < 0.0015) continue;
								partnums.addElement (item.getPartID().getPartNumber());
								descriptions.addElement (item.getPartID().getDescription().replace(',', ' '));
								prices.addElement(eclSystem.DoubleToString_NoGroup (item.getPrice().getCustomerPrice(), 3));
								prices2.addElement(eclSystem.DoubleToString_NoGroup (item.getPrice().getCustomerPrice(), 2));
								upcs.addElement (item.getPartID().getUPCPrimary());
								uoms.addElement (item.getPrice().getQuantity().getUOM());
							} else {
								System.out.println ("eclPriceFile: bad part number encountered = " + (String)part_list.elementAt(mm));
								System.out.println ("eclPriceFile: status = " + item.getStatus().getMessage());
							}
						}
					}					
							
					count -= buffer;
					startIndex += buffer;
				}
				month = pastMonth;
				endDate = startDate;
			}
		}
		catch (Exception e) {
			// A failure while gathering mails an error notice but does not return, so the files
			// below are still written from whatever parts were collected before it.
			System.out.println("eclPriceFile: Exception in gathering data from eclipse server: " + e.toString());
			String subject = "Acme Trade Depot Price File Error";
			String message = "<html><body bgcolor=\"white\">\r\n" +
					"<p>An I/O Error has occured while generating your Acme Trade Depot" +
					"<br>\r\n" +
					"Price File. Please try again and if you continue to experience problems, please contact" +
					"<br>\r\n" +
					"our corporate office for support. We appologize for the inconvenience." +
					"<br>\r\n" +
					"</p>\r\n" +
					"</body></html>\r\n";

			mailer.sendMail(email, email_from, subject, email_cc, message);
		}

		Comparator comp = new UPCComparator();
		// index maps each output row to a position in the parallel Vectors, and the part,
		// description, UOM and price columns are read through it; it comes from
		// QuickSort.indexSort over upcs with a UPCComparator.
		int index[] = QuickSort.indexSort(upcs, comp);
		
		FileWriter jobOut = null;
		try
		{
			// write statements 
			jobOut = new FileWriter(priceFile);
			jobOut.write(fileHeader);
			
			for (int i = 0; i < partnums.size(); i++) {
				jobOut.write (upcs.elementAt(i) + "," +
						partnums.elementAt(index[i]) + "," +
						descriptions.elementAt(index[i]) + "," +
						uoms.elementAt(index[i]) + "," +
						prices.elementAt(index[i]) + "\r\n"
						);
			}
			jobOut.flush();
			// The .dat writer is closed here because jobOut is then reused for the trade file,
			// which the finally block closes.
			jobOut.close();
			
			jobOut = new FileWriter(tradeFile);
			StringBuffer buf = new StringBuffer();
			// Each trade record is a 128-character fixed-width line built in this one buffer, and
			// the buffer is reset to spaces for each record so that no characters carry over from
			// the previous part.
			buf.setLength(128);
			int slen=0; 
			int slen2=0;
			String sstr = "";
			for (int i = 0; i < partnums.size(); i++) {
				// zero out buffer
				for (int j = 0; j < 128; j++)
					buf.setCharAt(j,' ');
				// record, item 1
				slen = ((String)upcs.elementAt(i)).length();
				// The UPC fills columns 0 to 10 at most; a longer one loses its tail and an empty
				// one leaves the field blank.
				if (slen > 11) slen=11;		//truncate if needed
				if (slen > 0)
					buf.replace(0,slen,((String)upcs.elementAt(i)).substring(0,slen));
				// These characters at fixed columns are the same in every record.
				buf.setCharAt(18,'1');
				buf.setCharAt(19,'V');
				buf.setCharAt(20,'-');
				// record, item 2
				sstr = getTradeDescription((String)partnums.elementAt(index[i]));
				slen = sstr.length();
				if (slen > 35) slen=35;		//truncate if needed
				buf.replace(21,21+slen,sstr.substring(0,slen));
				buf.setCharAt(60,'0');
				buf.setCharAt(63,'0');
				buf.setCharAt(75,'1');
				buf.setCharAt(78,'E');
				buf.replace(85,88,"000");
				buf.replace(93,96,"000");
				buf.replace(101,104,"000");
				// price, split into whole and cents parts; records with unusable prices are skipped
				slen = ((String)prices2.elementAt(index[i])).length();
				// prices2 holds two-place text such as 1234.50 (length 7); text under 3
				// characters, or over 8 characters (more than five whole digits), cannot fit.
				if ((slen < 3) || (slen > 8)) continue;
				// For 1234.50, the whole part 1234 is right-aligned to end at column 109 (columns
				// 106 to 109) and the cents 50 fill columns 110 and 111; the character at length
				// minus 3 is the decimal separator and is not written.
				sstr = ((String)prices2.elementAt(index[i])).substring(0,slen-3);
				buf.replace(110-sstr.length(),110,sstr);
				sstr = ((String)prices2.elementAt(index[i])).substring(slen-2);
				buf.replace(110,112,sstr);
				buf.replace(117,120,"000");
				// params
				buf.setCharAt(123,'0');
				buf.setCharAt(127,'0');
				jobOut.write (buf.toString() + "\r\n");
			}
			jobOut.flush();
			
			// The spreadsheet has a header in row 0 and one data row per part at row i+1, with the
			// same columns as the .dat file.
			org.apache.poi.hssf.usermodel.HSSFWorkbook wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
			org.apache.poi.hssf.usermodel.HSSFSheet sheet = wb.createSheet("Sheet1");
			org.apache.poi.hssf.usermodel.HSSFRow hrow = sheet.createRow((short)0);
			hrow.createCell((short) 0).setCellValue("UPC");
			hrow.createCell((short) 1).setCellValue("PART#");
			hrow.createCell((short) 2).setCellValue("DESCRIPTION");
			hrow.createCell((short) 3).setCellValue("UOM");
			hrow.createCell((short) 4).setCellValue("PRICE");
			
			// Create a new cell style and apply it to the column of numbers.
			org.apache.poi.hssf.usermodel.HSSFCellStyle style = wb.createCellStyle();
			org.apache.poi.hssf.usermodel.HSSFDataFormat format = wb.createDataFormat();
			// The price column is stored as a number and shown with three decimal places.
			style.setDataFormat(format.getFormat("######0.000"));
			
			// Create data
			for (int i = 0; i < partnums.size(); i++) {
				org.apache.poi.hssf.usermodel.HSSFRow row = sheet.createRow((short)i+1);
				
				row.createCell((short) 0).setCellValue((String)upcs.elementAt(i));
				row.createCell((short) 1).setCellValue((String)partnums.elementAt(index[i]));
				row.createCell((short) 2).setCellValue((String)descriptions.elementAt(index[i]));
				row.createCell((short) 3).setCellValue((String)uoms.elementAt(index[i]));
				
				org.apache.poi.hssf.usermodel.HSSFCell cell = row.createCell((short) 4);
				// The three-place price text is parsed back to a double for the numeric cell.
				cell.setCellValue(eclSystem.StringToDouble((String)prices.elementAt(index[i])));
				cell.setCellStyle(style);
			}

			// POI column widths are in 1/256ths of a character, so 3200 is about 12.5 characters
			// and 16000 about 62.
			sheet.setColumnWidth((short)0, (short)3200);
			sheet.setColumnWidth((short)1, (short)3200);
			sheet.setColumnWidth((short)2, (short)16000);
			sheet.setColumnWidth((short)3, (short)2000);
			sheet.setColumnWidth((short)4, (short)3000);

			FileOutputStream fileOut = new FileOutputStream(fileDir + xlsFileName);
			wb.write(fileOut);
			fileOut.close();
			
			Vector incFileList = new Vector();
			Vector incFileListNames = new Vector();
			try {
				File incfilesDir = new File(includeDir);
				if (!incfilesDir.exists()) {
					incfilesDir.mkdir();
				}
				// Every entry in includeDir is bundled; if the path cannot be listed, listFiles
				// returns null, the loop throws, and the catch below mails an error and returns.
				File incFiles[] = incfilesDir.listFiles();
				for (int i = 0; i < incFiles.length; i++) {
					// cp gets a path relative to its working directory pricefilesDir, while zip
					// later gets the bare names of the copies in that directory.
					incFileList.addElement("../includes/" + incFiles[i].getName());
					incFileListNames.addElement(incFiles[i].getName());
				}
			}
			catch (Exception e) {
				System.out.println("eclPriceFile: error handling included files\r\n" + e.toString());
				String subject = "Acme Trade Depot Price File Error";
				String message = "<html><body bgcolor=\"white\">\r\n" +
						"<p>An I/O Error has occured while generating your Acme Trade Depot" +
						"<br>\r\n" +
						"Price File. Please try again and if you continue to experience problems, please contact" +
						"<br>\r\n" +
						"our corporate office for support. We appologize for the inconvenience." +
						"<br>\r\n" +
						"</p>\r\n" +
						"</body></html>\r\n";

				mailer.sendMail(email, email_from, subject, email_cc, message);
				return;
			}
			
			Runtime Run;
			try {
				Run = Runtime.getRuntime();
				Vector cpCmd = new Vector();
				cpCmd.addElement("cp");
				cpCmd.addAll(incFileList);
				cpCmd.addElement(".");
				// Both commands run with fileDir as their working directory, so the zip named
				// zipFileName is created beside the files it contains.
				Run.exec ((String[])cpCmd.toArray(new String[0]), (String[])null, pricefilesDir);
				Vector zipCmd = new Vector();
				zipCmd.addElement("/usr/local/bin/zip");
				zipCmd.addElement(zipFileName);
				zipCmd.addElement(rawFileName);
				zipCmd.addElement(xlsFileName);
				zipCmd.addElement(tradeFileName);
				zipCmd.addAll(incFileListNames);
				Run.exec (
						(String[])zipCmd.toArray(new String[0]),
						(String[])null, pricefilesDir);
			}
			catch (IOException ioe) {
				System.out.println("eclPriceFile: error zipping file\r\n" + ioe.toString());
				String subject = "Acme Trade Depot Price File Error";
				String message = "<html><body bgcolor=\"white\">\r\n" +
						"<p>An I/O Error has occured while generating your Acme Trade Depot" +
						"<br>\r\n" +
						"Price File. Please try again and if you continue to experience problems, please contact" +
						"<br>\r\n" +
						"our corporate office for support. We appologize for the inconvenience." +
						"<br>\r\n" +
						"</p>\r\n" +
						"</body></html>\r\n";

				mailer.sendMail(email, email_from, subject, email_cc, message);
				return;
			}

			// The success mail has no CC and links to the download page, with the zip name as its
			// parameter.
			String subject = "Acme Trade Depot Price File";
			String message = "<html><body bgcolor=\"white\">\r\n" +
					"<p>Your Acme Trade Depot Price File is now ready for download." +
					"<br>&nbsp;<br>\r\n" +
					"Below is a link to your price file. Inside the zip file is a raw data file (.dat)," +
					"<br>\r\n" +
					"an Excel file (.xls) and a README file to help you utilize your pricing data. You" +
					"<br>\r\n" +
					"will need a program like WinZip or Winrar to open this file. Users of Windows XP" +
					"<br>\r\n" +
					"can open it like a regular folder." +
					"<br>\r\n" +
					"<a href='" + eclSystem.getServerName() + "/jsp/downloadFile.jsp?fileName=" + zipFileName + "'>" +
					eclSystem.getServerName() + "/jsp/downloadFile.jsp?fileName=" + zipFileName + "</a>" +
					"<br>&nbsp;<br>\r\n" +
					"Please contact our corporate office if you have any difficulties downloading this file." +
					"<br>&nbsp;<br>\r\n" +
					"</p>\r\n" +
					"</body></html>\r\n";

			mailer.sendMail(email, email_from, subject, null, message);
		}
		catch (Exception e) {
			// Any other failure while writing or bundling mails an error notice, copied to
			// email_cc.
			System.out.println("Exception in eclPriceFile - File I/O: " + e.toString());
			String subject = "Acme Trade Depot Price File Error";
			String message = "<html><body bgcolor=\"white\">\r\n" +
					"<p>An I/O Error has occured while generating your Acme Trade Depot" +
					"<br>\r\n" +
					"Price File. Please try again and if you continue to experience problems, please contact" +
					"<br>\r\n" +
					"our corporate office for support. We appologize for the inconvenience." +
					"<br>\r\n" +
					"</p>\r\n" +
					"</body></html>\r\n";

			mailer.sendMail(email, email_from, subject, email_cc, message);
		}
		finally {
			try {
				// Closes whichever writer is still open, and close errors are ignored.
				if (jobOut != null) jobOut.close();
			} catch (Exception e) {}
		}
    }
    
    /**
     * Fetches a part's trade description by POSTing an empty body to the servlet, with the part
     * number in the query string, and returning the first line of the reply. Any exception,
     * including a connection or HTTP error status, is logged and yields an empty string, as does a
     * reply with no lines.
     */
    protected String getTradeDescription(String pnum) {
        String resout = "";
    	try {
			URL u = new URL(eclSystem.getEclServlet() + "?PROCID=JL.WEB.TRADE.DAT.NAME&ID=" + pnum);
			URLConnection uc = u.openConnection();
			HttpURLConnection connection = (HttpURLConnection) uc;
	
			connection.setRequestProperty("Accept", "text/xml, */*");
			connection.setRequestProperty("Content-Type", "text/xml");
			connection.setRequestProperty("Cache-Control", "no-cache");
			// setDoOutput is required to open the output stream; closing it with nothing written
			// sends the request with an empty body.
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");

			OutputStream outpost = connection.getOutputStream();
			outpost.flush();
			outpost.close();		

			InputStream inpost = connection.getInputStream();
			BufferedReader inread = new BufferedReader(new InputStreamReader(inpost));
	
			resout = inread.readLine();
			
			// an empty response yields no line
			return (resout == null) ? "" : resout;
			
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("eclSystem::URLSendRequest - Exception Error: communication problem with the Eclipse server");
			return "";
		}
    }

    public void destroy(){
        // Stops the worker thread started by makePriceFile; before that call pricethread is null,
        // so this throws.
        pricethread.stop();
    }
}
