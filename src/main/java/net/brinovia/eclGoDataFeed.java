/*
 * Builds a product data feed for one user by running catalog searches through eclMassProduct page
 * by page. Each product is checked, and accepted products add one value per output column to
 * parallel Vectors held in instance fields. The rows are then sorted through an index array and
 * written to a comma-separated file and a tab-delimited file. An HTML report of products with data
 * problems is built next, emailed on a day-based schedule and logged to disk, and finally the rows
 * are written as XML. A run can happen on the caller's thread or on a minimum-priority background
 * thread through Runnable, and the result of the last step is kept in status.
 */
package net.brinovia;

import java.io.File;
import java.io.FileWriter;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class eclGoDataFeed implements Runnable {
	/**
	 * Passed to eclSystem.isXmlTrace so the XML document is printed only when XML tracing is on
	 * for this module type.
	 */
	private static final ModuleType[] MODULE_TYPES = { ModuleType.DATA_FEED };
	// system
	private boolean trace;
	/**
	 * Starts as a failure carrying a "not yet created" message. The file-writing step sets it to
	 * ok, any failure sets it to false with the exception text, and a successful XML write sets it
	 * to ok again.
	 */
	private eclStatus status;
	private boolean processing;
	private boolean dropZeros;
	private boolean includeEPN;
	private boolean includeUOM;
	/**
	 * Used as the decimal count in every DoubleToString_NoGroup call, which covers list price,
	 * sale price, shipping price and weight.
	 */
	private int priceAccuracy; //# of decimal places to carry price
	private eclUser user;
	private String subDir; //sub directory of the local dir
	private String fileDir; //fully qualified path name for csv/txt files
	private String rawFileName; //csv file
	private String textFileName; //tab delimited file
	private String xmlFileName; //xml output file
	private String method; //search or keyword
	private String searchKey;
	// email
	private String email;
	private String email_cc;
	private String email_from;
	private StringBuffer email_text;
	/**
	 * At 1 or less, the report is mailed on every run. Above 1, it is mailed only on days whose
	 * day number leaves remainder 1 when divided by this value.
	 */
	private int daysBetweenEmails;
	/**
	 * Twelve hours in milliseconds (12*60*60*1000 = 43,200,000). Only the accessors read or write
	 * it.
	 */
	private long fileAgeMin;
	// parameters
	private int buffer;
	private EmailBean mailer;
	/**
	 * Set only by makeGoDataFeedFileBg. It stays null for synchronous runs, so destroy depends on
	 * a background run having been started.
	 */
	private Thread godatafeedthread;
	private boolean multiLineDescription;
	private int numDescriptionLines;
	private Vector descriptionHeaders;
	/**
	 * Column key to display label, in insertion order. That order gives the CSV and text header
	 * columns and the XML Fields list, so it must match the order in which the write loops emit
	 * values.
	 */
	private LinkedHashMap fields;
	private eclShipViaList shipvias;
	private eclFreightList freights;
	private String defaultShipViaID;
	private String defaultBranchID;
	private String serverName;
	//product data
	private Vector uniqueIDs;
	private Vector prices;
	private Vector salesprices;
	private Vector descriptions;
	private Vector names;
	private Vector attrs;
	private Vector keywords;
	private Vector urls;
	private Vector mfrs;
	private Vector conditions;
	private Vector imageurls;
	private Vector mfrPNs;
	private Vector brands;
	private Vector categories;
	private Vector shipprices;
	private Vector stockstatuses;
	private Vector quantities;
	private Vector weights;
	private Vector bidprices;
	private Vector promomsgs;
	private Vector onlysubmittos;
	private Vector upcs;
	private Vector asins;
	private Vector ebays;
	
	/**
	 * Sets the defaults, derives the output directory and public server name, and reads the mail
	 * addresses for the user. rawFileName, textFileName and xmlFileName are left unset and must be
	 * given through their setters before a run.
	 */
	public eclGoDataFeed(eclUser gdfuser) {		
		trace = false;
		// Stays as a failure until a run finishes a writing step, so callers that poll getStatus
		// see an error before the first run.
		status = new eclStatus(false, "Error: godatafeed file has not yet been created.");
		processing = false;
		dropZeros = true;
		includeEPN = false;
		includeUOM = true;
		priceAccuracy = 2;
		this.method = "search";
		this.searchKey = "";
		multiLineDescription = false;
		numDescriptionLines = 0;
		this.descriptionHeaders = new Vector();
		user = gdfuser;
		subDir = "ftp_access";
		// The output directory is the local directory plus subDir, with a trailing separator, so
		// file names can be appended to it directly.
		fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir + eclSystem.getDirSep();
		serverName = eclSystem.getServerName();
		// When the server name contains "HTTP/" or "http/", everything before its first colon is
		// replaced with "http". Product and image URLs are then built from the result.
		if (serverName.indexOf("HTTP/") >=0 || serverName.indexOf("http/") >=0) {
			//replace the protocol prefix with "http"
			int cIndx = serverName.indexOf(':');
			if (cIndx >= 0) {
				serverName = "http" + serverName.substring(cIndx);
			}
		}		
		//drop any port
		int cIndx = serverName.indexOf(':', 6);
		if (cIndx >= 0) {
			serverName = serverName.substring(0,cIndx);
		}
		email = eclSystem.getWebEmail(user);
		email_cc = eclSystem.getEmailCC(user);
		email_from = eclSystem.getReceiptEmail();
		email_text = new StringBuffer();
		daysBetweenEmails = 1;
		fileAgeMin = 12*60*60*1000;
		this.buffer = 100;
		mailer = new EmailBean();
		
		shipvias = new eclShipViaList();
		freights = new eclFreightList();
		defaultShipViaID = "";
		defaultBranchID = "";
		
		// Twenty-four columns are registered here. The CSV and text lines write exactly 24 values
		// in this same order, with condition and bid price filled with fixed values.
		fields = new LinkedHashMap(23,1);
		fields.put("uniqueID","Unique ID");
		fields.put("price","List Price");
		fields.put("salesprice","Sale Price");
		fields.put("description","Description");
		fields.put("name","Name");
		fields.put("attrs","Attributes");
		fields.put("keywords","Keywords");
		fields.put("url","URL");
		fields.put("mfr","Manufacturer");
		fields.put("condition","Condition");
		fields.put("imageurl","Image URL");
		fields.put("mfrPN","Manufacturer Part Number");
		fields.put("brand","Brand");
		fields.put("category","Merchant Category");
		fields.put("shipprice","Shipping Price");
		fields.put("stockstatuses","Stock Status");
		fields.put("quantity","Quantity");
		fields.put("weight","Weight");
		fields.put("bidprice","Bid Price");
		fields.put("promomsg","Promotional Message");
		fields.put("onlysubmitto","Only Submit To");
		fields.put("upc","UPC");
		fields.put("asin","ASIN");
		fields.put("ebay","EBAY");
		
		//product data
		uniqueIDs = new Vector();
		prices = new Vector();
		salesprices = new Vector();
		descriptions = new Vector();
		names = new Vector();
		attrs = new Vector();
		keywords = new Vector();
		urls = new Vector();
		mfrs = new Vector();
		conditions = new Vector();
		imageurls = new Vector();
		mfrPNs = new Vector();
		brands = new Vector();
		categories = new Vector();
		shipprices = new Vector();
		stockstatuses = new Vector();
		quantities = new Vector();
		weights = new Vector();
		bidprices = new Vector();
		promomsgs = new Vector();
		onlysubmittos = new Vector();
		upcs = new Vector();
		asins = new Vector();
		ebays = new Vector();
	}
	
	/**
	 * Stores the method and search key in fields first, because run() takes no arguments and reads
	 * them back through the getters.
	 */
	public void makeGoDataFeedFileBg(String method, String search) {
		setMethod(method);
		setSearchKey(search);
		godatafeedthread = new Thread(this);
		godatafeedthread.setPriority(Thread.MIN_PRIORITY);
		godatafeedthread.start();
	}
	
	/**
	 * Entry point for the background thread started by makeGoDataFeedFileBg.
	 */
	@Override
	public void run() {
		makeGoDataFeedFile();
	}

	public void makeGoDataFeedFile() {
		makeGoDataFeedFile(getMethod(), getSearchKey());
	}	

	/**
	 * Runs the whole pipeline in one pass: create files, gather products, sort, write CSV and
	 * text, report and email, write XML. A failure while creating files or gathering data returns
	 * early, before anything is written.
	 */
	public void makeGoDataFeedFile(String method, String search) {
		//make sure the output dir and files exist
		File godatafeedFile = new File(fileDir + rawFileName);
		File godatafeedTextFile = new File(fileDir + textFileName);
		try {
			// mkdir creates only the last directory level. The local directory itself must already
			// exist.
			File godatafeedfilesDir = new File(fileDir);
			if (!godatafeedfilesDir.exists()) {
				godatafeedfilesDir.mkdir();
			}
			// createNewFile returns false when the file already exists. That case is not an error,
			// because the FileWriter later truncates and rewrites the file.
			if (godatafeedFile.createNewFile()) {
				if (isTrace()) {
					System.out.println("New file created: " + godatafeedFile.getName());
				}
			}
			if (godatafeedTextFile.createNewFile()) {
				if (isTrace()) {
					System.out.println("New file created: " + godatafeedTextFile.getName());
				}
			}
		}
		catch(Exception e) {
			String emsg = "Exception in eclGoDataFeed creating dir/file for GoDataFeed File; " + e.toString();
			System.out.println(emsg);
			status.setStatus(false, emsg);
			return;
		}	
		// Exception lists of part numbers for the report. They are local, so each run reports only
		// its own findings.
		Vector badUPC = new Vector();
		Vector purgeStatus = new Vector();
		Vector priceExceptions = new Vector();
		Vector missingNames = new Vector();
		Vector missingDescriptions = new Vector();
		Vector missingPrices = new Vector();
		Vector missingCategories = new Vector();
		Vector missingMfrs = new Vector();
		Vector missingImages = new Vector();
		// load shipvia data
		shipvias.shipViaLoad(user);
		freights.freightFileLoad();
		if (freights.getStatus().isSuccess()) {
			shipvias.loadShipViaFreight(freights);
		}
		//default shipvia
		eclShipVia useShipVia = shipvias.getShipVia(getDefaultShipViaID());
		
		//parse search for '+' creating multiple searches
		try {	

			//List search (comma list) or get all
			if (method.equalsIgnoreCase("keyword") || method.equalsIgnoreCase("search")) {
				// Commas are turned into '+' before splitting, so "a,b+c" becomes three separate
				// searches. Each search is paged independently.
				Vector searches = eclSystem.splitString(search.replace(',','+'), '+', false);
				// Only the "keyword" and "search" methods gather data. Any other method skips
				// gathering, and the files are written with headers only, plus any rows left from
				// earlier runs.
				eclMassProduct mp = new eclMassProduct(user,null);
				for (int i = 0; i < searches.size(); i++) {
					// The status is forced to ok so the paging loop runs at least once for each
					// search term.
					mp.init();
					mp.getStatus().setStatus(true, "ok");
					int start = 0;
					int itemcount = 0;
					// Pages through the results. A failed search ends the loop on the next check,
					// with no retry. A page shorter than the buffer also ends it, through the
					// break below.
					while (mp.getStatus().isSuccess()) { //no retry if search fails
						// init() is called on every page, so every flag has to be set again each
						// time before the search call.
						mp.init();
						mp.setCalculatePrice(true);
						mp.setCalculateAvailability(true);
						mp.setIncludeClassData(true);
						mp.setIncludeImageData(false);
						mp.setIncludeExtendedData(false);
						mp.setIncludeKitData(false);
						mp.setIncludeXRefData(true);
						mp.setIncludeRichContent(false);
						mp.setIncludeCatalogSearch(false);
						
						// "keyword" uses the keyword lookup; any other value that reached here
						// uses the general product search.
						if (method.equalsIgnoreCase("keyword")) {
							mp.getMassProductByKeyWords(user, (String)searches.elementAt(i), start, getBuffer());
						}
						else { //default search method
							mp.massProductSearch(user, (String)searches.elementAt(i), start, getBuffer());
						}
						if (mp.getStatus().isSuccess() && mp.getProductCount() > 0) {
							for (int j = 0; j < mp.getProductCount(); j++) {
								eclProduct item = mp.getProduct(j);
								// Any product with description lines turns multiLineDescription
								// on. Nothing in this method turns it back off.
								if (item.getDescriptionLinesCount() > 0) {
									setMultiLineDescription(true);
								}
								// Skips products whose own status failed. When dropZeros is set,
								// it also skips products with a customer price below 0.0001, so a
								// price of 0.00 is dropped while 0.01 is kept.
								if (item.getStatus().isSuccess() && (!(isDropZeros() && item.getPrice().getCustomerPrice() < 0.0001))) {
									// Products in PURGE stock status are listed in the report but
									// never appear in the feed.
									if (item.getStockStatus().equalsIgnoreCase("PURGE")) {
										purgeStatus.addElement(item.getPartID().getPartNumber());
										if (trace) {System.out.println("\tpart " + item.getPartID().getPartNumber() + " has PURGE status");}
									}
									else {									
										// Tracks whether a required field is blank. It decides,
										// after the checks below, whether the product becomes a
										// feed row.
										boolean datamissing = false;
										// Products with an empty part number are skipped without
										// being reported.
										if (item.getPartID().getPartNumber().length() > 0) {
											boolean foundmfr = false;
											// The manufacturer check passes only when a
											// "Manufacturer" class-data entry exists and its
											// trimmed value is not blank.
											for (int k = 0; k < item.getClassDataCount(); k++) {
												if (item.getClassData(k).getName().equalsIgnoreCase("Manufacturer")) {
													foundmfr = true;
													if (item.getClassData(k).getValue().trim().equals("")) {
														datamissing = true;
													}
												}
											}
											if (!foundmfr || datamissing) {
												missingMfrs.addElement(item.getPartID().getPartNumber());
												datamissing = true;
											}
											// Reset here, so a missing manufacturer is reported
											// but does not keep the product out of the feed. Only
											// a missing QDESC, QNAME or QCATE value in the
											// alternate description does that.
											datamissing = false;
											if (getParameterValue(item.getAltDescription(), "QDESC").equals("")) {
												missingDescriptions.addElement(item.getPartID().getPartNumber());
												datamissing = true;
											}
											if (getParameterValue(item.getAltDescription(), "QNAME").equals("")) {
												missingNames.addElement(item.getPartID().getPartNumber());
												datamissing = true;
											}
											if (getParameterValue(item.getAltDescription(), "QCATE").equals("")) {
												missingCategories.addElement(item.getPartID().getPartNumber());
												datamissing = true;
											}								
											// From this point the product is accepted, and every
											// per-product vector must gain exactly one element for
											// it.
											if (!datamissing) {
											itemcount++;
											uniqueIDs.addElement(item.getPartID().getPartNumber());
												// Maps class-data entries by name, ignoring case, to
												// their columns. A name that appears twice adds two
												// elements to the same vector, which would break the
												// index alignment with uniqueIDs.
												for (int k = 0; k < item.getClassDataCount(); k++) {
													String name = item.getClassData(k).getName();
													// Values are trimmed and have &quot; and &nbsp;
													// decoded before they are stored.
													String value = clean4Output(item.getClassData(k).getValue().trim());
													if (name.equalsIgnoreCase("Manufacturer")) {
														mfrs.addElement(value);
													}
													if (name.equalsIgnoreCase("Stock Status")) {
														stockstatuses.addElement(value);
													}
													if (name.equalsIgnoreCase("Promo Message")) {
														promomsgs.addElement(value);
													}
													if (name.equalsIgnoreCase("Only Submit To")) {
														onlysubmittos.addElement(value);
													}
													if (name.equalsIgnoreCase("ASIN")) {
														asins.addElement(value);
													}
													if (name.equalsIgnoreCase("EBAY")) {
														ebays.addElement(value);
													}
													if (name.equalsIgnoreCase("Name Brand")) {
														brands.addElement(value);
													}
													if (name.equalsIgnoreCase("Mfgr Part#")) {
														mfrPNs.addElement(value);
													}
													if (name.equalsIgnoreCase("Product UPC#")) {
														upcs.addElement(value);
														// A UPC is flagged when it is non-empty and either
														// is not 12 characters long or does not parse as a
														// long. For example, "12345678901" (11 digits) and
														// "12345678901A" are both reported. The value is
														// still written to the feed.
														if (value.length() > 0 && (value.length() != 12 || !checkIfNumber(value))) {
															badUPC.addElement(item.getPartID().getPartNumber());
														}
													}
													if (name.equalsIgnoreCase("Unit Weight")) {
														double _wt = eclSystem.StringToDouble(value);
														// Weights below 0.001, including text that converts
														// to 0, are written as an empty column instead of
														// zero.
														if (_wt < .001 ) {
															weights.addElement("");																
														}
														else {
															weights.addElement(eclSystem.DoubleToString_NoGroup(_wt, getPriceAccuracy()));
														}													
													}
												}
												String data = item.getAltDescription();
												descriptions.addElement(getParameterValue(data,"QDESC"));
												names.addElement(getParameterValue(data,"QNAME"));
												attrs.addElement(getParameterValue(data,"QATTR"));
												keywords.addElement(getParameterValue(data,"QKEYW"));
												categories.addElement(getParameterValue(data,"QCATE"));
												// Class-data columns that got no value for this
												// product are padded here. Each vector still shorter
												// than itemcount gets an empty string, which keeps
												// the vectors aligned for the write loops.
												if (mfrs.size() < itemcount) {mfrs.addElement("");}
												if (stockstatuses.size() < itemcount) {stockstatuses.addElement("");}
												if (promomsgs.size() < itemcount) {promomsgs.addElement("");}
												if (onlysubmittos.size() < itemcount) {onlysubmittos.addElement("");}
												if (asins.size() < itemcount) {asins.addElement("");}
												if (ebays.size() < itemcount) {ebays.addElement("");}												
												if (brands.size() < itemcount) {brands.addElement("");}
												if (mfrPNs.size() < itemcount) {mfrPNs.addElement("");}
												if (upcs.size() < itemcount) {upcs.addElement("");}
												if (weights.size() < itemcount) {weights.addElement("");}
												// The list price column is filled only when the list
												// price is above the customer price. With list
												// 12.00, customer 10.00 and pricePer 1, it writes
												// 12.00. With equal prices, it writes a blank and
												// the part goes into the "List Price <= Sales Price"
												// section of the report.
												if (item.getPrice().getListPrice() > item.getPrice().getCustomerPrice()) {
													prices.addElement(eclSystem.DoubleToString_NoGroup(item.getPrice().getListPrice() * item.getPrice().getPricePer(), getPriceAccuracy()));
												}
												else {
													prices.addElement("");
													missingPrices.addElement(item.getPartID().getPartNumber());													
												}
												// Both prices are multiplied by pricePer. A customer
												// price of 0.25 with pricePer 100 becomes a sale
												// price of 25.00 at two decimals.
												salesprices.addElement(eclSystem.DoubleToString_NoGroup(item.getPrice().getCustomerPrice() * item.getPrice().getPricePer(), getPriceAccuracy()));
												urls.addElement(serverName + "/index.jsp?path=product&part=" + item.getPartID().getPartNumber());
												// A positive total quantity is written as an
												// integer. Otherwise the availability display text
												// goes in the quantity column.
												if (item.getTotalQuantity().getNumber() > 0) {
													quantities.addElement(eclSystem.IntToString(item.getTotalQuantity().getNumber()));
												}
												else {
													quantities.addElement(item.getAvailDisplay());
												}	
												String notAvailImg = eclSystem.getNotFoundImage(user);
												String imageName = "";
												// The image base name comes from an "IMG1:" token in
												// the part keywords, running up to the next space.
												// Keywords "x IMG1:abc y" give "abc". If "IMG1:"
												// ends the string, nothing follows it, so the part
												// number is used instead.
												String _keyword = item.getPartID().getKeywords();
												int imgIndx = _keyword.indexOf("IMG1:");
												if (imgIndx >=0) {
													int endIndx = _keyword.indexOf(" ",imgIndx);
													if (endIndx < 0 && _keyword.length() > imgIndx+5) {
														imageName = _keyword.substring(imgIndx+5);
													}
													else if (endIndx >= 0) {
														imageName = _keyword.substring(imgIndx+5, endIndx);
													}
												}
												// Fallback order: base_MAIN.jpg, then base_MAIN.gif,
												// then base_LARGE.jpg, then the not-found image.
												// Each step is tested with urlCheck, and only
												// reaching the not-found image adds the part to the
												// missing-images list.
												String imgURL = "";
												if (imageName !=null && imageName.length() > 0) {
													imgURL = eclSystem.getImageDir() + "/" + imageName + "_MAIN.jpg";
													if (!eclSystem.urlCheck(imgURL)) {
														imgURL = eclSystem.getImageDir() + "/" + imageName + "_MAIN.gif";
													}
												}
												else {
													imgURL = eclSystem.getImageDir() + "/" + item.getPartID().getPartNumber() + "_MAIN.jpg";
													if (!eclSystem.urlCheck(imgURL)) {
														imgURL = eclSystem.getImageDir() + "/" + item.getPartID().getPartNumber() + "_MAIN.gif";
													}
												}
												if (!eclSystem.urlCheck(imgURL)) {
													if (imageName !=null && imageName.length() > 0) {
														imgURL = eclSystem.getImageDir() + "/" + imageName + "_LARGE.jpg";
													}
													else {
														imgURL = eclSystem.getImageDir() + "/" + item.getPartID().getPartNumber() + "_LARGE.jpg";
													}
													if (!eclSystem.urlCheck(imgURL)) {
														imgURL = notAvailImg;
														missingImages.addElement(item.getPartID().getPartNumber());														
													}									
												}
												// The server name is prefixed to every image URL,
												// including the not-found image path.
												imageurls.addElement(serverName + "/" + imgURL);
												//freight price
												if (!useShipVia.getShipViaID().equals("")) {
													// Quantity 1 is passed to the override loader, so
													// overrides are evaluated for a single unit.
													int quantity = 1;
													eclFreightCalculatorFLI efc = new eclFreightCalculatorFLI();
													// Override handling runs only when the custom
													// setting equals "true", ignoring case. Otherwise
													// the default ship-via's standard freight is used.
													if (eclSystem.getCustom().equalsIgnoreCase("true")) {
														//collect freight overrides from the part's xref data
														String override = "";
														// Builds one string of tagged segments from the
														// part's cross-reference entries, each ending in
														// ';'. For example:
														// "FORMULA-OVERRIDE:f;ADDSHIPVIAS:list;".
														for (int k = 0 ; k < item.getXRefDataCount(); k++) {
															if (item.getXRefData(k).getDescription().equalsIgnoreCase("Freight formula Override")) {
																override += "FORMULA-OVERRIDE:" + item.getXRefData(k).getURL() + ";";
															}
															if (item.getXRefData(k).getDescription().equalsIgnoreCase("Freight ShipVia Override")) {
																override += "ADDSHIPVIAS:" + item.getXRefData(k).getURL()+ ";";
															}
														}
														if (override.length() > 0) {
															efc.loadOverrideData(override, quantity);
															// The candidate ship-vias always start with the
															// default ship-via's description.
															Vector availShipVias = new Vector();
															availShipVias.addElement(useShipVia.getShipViaDescription());
															// Only the first ADDSHIPVIAS segment is parsed. The
															// check iend > istart + 12 requires at least one
															// character after the 12-character tag.
															int  istart = override.indexOf("ADDSHIPVIAS:");
															if (istart >= 0) {
																int iend = override.indexOf(";",istart);
																if (iend > (istart + 12) ) {
																	String svlist = override.substring(istart + 12, iend).trim();
																	// Entries are comma-separated. A leading '+' adds a
																	// ship-via and is stripped, a leading '-' removes
																	// one, and an entry with no prefix adds it. With
																	// default "D" and the list "+B,-D", B is added and D
																	// is then removed, leaving only B.
																	Vector tempSVs = eclSystem.splitString(svlist, ',', true);
																	for (int kk = 0; kk < tempSVs.size(); kk++) {
																		String str = ((String)tempSVs.elementAt(kk)).trim();
																		if (!StringUtil.isEmpty(str) && !StringUtil.startsWith(str, "-")) {
																			if (StringUtil.startsWith(str, "+")) {
																				str = str.substring(1);
																			}
																			availShipVias.addElement(str);
																		}
																	}
																	// Walks backwards so that removing an element does
																	// not shift the positions still to be visited.
																	// Removal compares descriptions without regard to
																	// case.
																	for (int kk = availShipVias.size()-1; kk >= 0; kk--) {
																		for (int ii = 0; ii < tempSVs.size(); ii++) {
																			String tempShipVia = ((String)tempSVs.elementAt(ii));
																			if (tempShipVia.startsWith("-") &&
																				((String)availShipVias.elementAt(kk)).equalsIgnoreCase(tempShipVia.substring(1))) {
																				availShipVias.removeElementAt(kk);
																			}
																		}
																	}
																	availShipVias.trimToSize();
																}
															}
															// 99999.99 serves as "no result yet". Only positive
															// freight amounts can lower it, so a candidate that
															// gives zero or a negative value is ignored.
															double min = 99999.99;
															for (int k = 0; k < availShipVias.size(); k++) {
																String svDescr = (String)availShipVias.elementAt(k);
																eclShipVia esv = shipvias.getShipViaByDescription(svDescr);
																double amount = item.getPrice().getCustomerPrice()*item.getPrice().getPricePer();
																double stdfrt = esv.getFreight().calculateFreight(amount, 0.0);
																double modFrtAmt = efc.modifyShipViaFreight(stdfrt, svDescr, amount); 
																// Each candidate's standard freight for the extended
																// price is passed through the override calculator.
																// The smallest positive result is kept.
																if (modFrtAmt > 0.0 && modFrtAmt < min) {
																	min = modFrtAmt;
																}
															}
															// When no candidate produced a positive amount, min
															// stays at the start value, and the shipping column
															// is left blank.
															if (min < 99999.0) {
																shipprices.addElement(eclSystem.DoubleToString_NoGroup(min, getPriceAccuracy()));//double amount
															}
															else {
																shipprices.addElement(""); //double amount
															}
														}
														else {
															// Override handling is enabled, but this part has no
															// override entries, so the default ship-via's
															// standard freight on the extended price is used.
															double shippingcost = useShipVia.getFreight().calculateFreight(item.getPrice().getCustomerPrice()*item.getPrice().getPricePer(), 0.0);
															shipprices.addElement(eclSystem.DoubleToString_NoGroup(shippingcost, getPriceAccuracy()));//double amount
														}
													}
													else {
														//use standard freight calculation
														double shippingcost = useShipVia.getFreight().calculateFreight(item.getPrice().getCustomerPrice()*item.getPrice().getPricePer(), 0.0);
														shipprices.addElement(eclSystem.DoubleToString_NoGroup(shippingcost, getPriceAccuracy()));//standard double amount
													}
												} //no default ship via ID
												else {
													// No default ship-via, so the column is blank for
													// this product.
													shipprices.addElement("");
												}
											}//not missing data
										}//missing part number
									}//not PURGE
								}//item error or dropped zeros
							}//end of loop thru item hits
						}//mp error or no hits
						// Checked even when the search failed. A short or empty page ends paging
						// for this term; a full page moves start ahead by one buffer. With a
						// buffer of 100 and 250 hits, pages start at 0, 100 and 200, and the
						// 50-item page stops the loop.
						if (mp.getProductCount() < getBuffer()) {
							break;
						}
						else {
							start += getBuffer();
						}
					}//while mp returning results
				}//next product category group
			}//end of if search method is keyword or search  
		}//end of outside try
		catch(Exception e) {
			// Any exception while gathering aborts the run before files, report or XML are
			// written. Rows already collected stay in the instance vectors.
			String emsg = "Exception in eclGoDataFeed in gathering data from eclipse server: " + e.toString();
			System.out.println(emsg);
			status.setStatus(false, emsg);
			return;
		}
		
		//Sort the products that came back
		Vector sortv = new Vector();
		// The sort orders a copy of the part numbers through an index array, so the column vectors
		// themselves are never reordered.
		for (int i = 0; i < uniqueIDs.size(); i++) {
			sortv.addElement(uniqueIDs.elementAt(i));}
		Comparator comp = new StringDoubleComparator();  
		// sortedIndex[i] is the original position of the i-th row in sorted order. The write loops
		// read every column through it.
		int[] sortedIndex = QuickSort.indexSort(sortv, comp);
		
		// Header labels come from the fields map in insertion order, each followed by a comma,
		// with CRLF at the end. The text header is the same string with every comma replaced by a
		// tab.
		String fileHeader_txt = "";
		String fileHeader_csv = "";
		Collection _names = fields.values();
		Iterator iter = _names.iterator();
		while (iter.hasNext()) {
			fileHeader_csv += (String)(iter.next()) + ",";
		}
		fileHeader_csv += "\r\n";
		fileHeader_txt = fileHeader_csv.replaceAll(",","\t");
 	
		//start writing csv file
 		FileWriter jobOut = null;
		// Both writers are opened in one try block, and the finally block closes whichever ones
		// were opened.
		FileWriter jobOutTxt = null;
		try {
			jobOut = new FileWriter(godatafeedFile);
			jobOut.write(fileHeader_csv);
			jobOutTxt = new FileWriter(godatafeedTextFile);
			jobOutTxt.write(fileHeader_txt);
			
			String line ="";
			for (int i = 0; i < uniqueIDs.size(); i++) {
				line = "";
				// Free-text columns go through clean4CSVOutput. Numeric, URL, stock-status,
				// quantity, weight, UPC, ASIN and EBAY columns are written as stored.
				line += clean4CSVOutput((String)uniqueIDs.elementAt(sortedIndex[i])) + ",";
				line += (String)prices.elementAt(sortedIndex[i]) + ",";
				line += (String)salesprices.elementAt(sortedIndex[i]) + ",";
				line += clean4CSVOutput((String)descriptions.elementAt(sortedIndex[i])) + ",";
				line += clean4CSVOutput((String)names.elementAt(sortedIndex[i])) + ",";
				line += clean4CSVOutput((String)attrs.elementAt(sortedIndex[i])) + ",";
				line += clean4CSVOutput((String)keywords.elementAt(sortedIndex[i])) + ",";
				line += (String)urls.elementAt(sortedIndex[i]) + ",";
				line += clean4CSVOutput((String)mfrs.elementAt(sortedIndex[i])) + ",";
				// The condition column is the fixed value NEW, and the condition vector is not
				// read.
				line += "NEW,";
				line += (String)imageurls.elementAt(sortedIndex[i]) + ",";
				line += clean4CSVOutput((String)mfrPNs.elementAt(sortedIndex[i])) + ",";
				line += clean4CSVOutput((String)brands.elementAt(sortedIndex[i])) + ",";
				line += clean4CSVOutput((String)categories.elementAt(sortedIndex[i])) + ",";
				line += (String)shipprices.elementAt(sortedIndex[i]) + ",";
				line += (String)stockstatuses.elementAt(sortedIndex[i]) + ",";
				line += (String)quantities.elementAt(sortedIndex[i]) + ",";
				line += (String)weights.elementAt(sortedIndex[i]) + ",";
				// Bid price is written as an empty column, which keeps the later columns in line
				// with the header.
				line += ","; // no bid price				
				line += clean4CSVOutput((String)promomsgs.elementAt(sortedIndex[i])) + ",";
				line += clean4CSVOutput((String)onlysubmittos.elementAt(sortedIndex[i])) + ",";
				line += (String)upcs.elementAt(sortedIndex[i]) + ",";
				line += (String)asins.elementAt(sortedIndex[i]) + ",";
				line += (String)ebays.elementAt(sortedIndex[i]);
				line += "\r\n";
				jobOut.write(line);				
			}
		
			//write tab delimited file
			for (int i = 0; i < uniqueIDs.size(); i++) {
				// The tab-delimited rows use the same column order but skip the CSV quoting, so
				// values are written as they were stored.
				line = "";
				line += (String)uniqueIDs.elementAt(sortedIndex[i]) + "\t";
				line += (String)prices.elementAt(sortedIndex[i]) + "\t";
				line += (String)salesprices.elementAt(sortedIndex[i]) + "\t";
				line += (String)descriptions.elementAt(sortedIndex[i]) + "\t";
				line += (String)names.elementAt(sortedIndex[i]) + "\t";
				line += (String)attrs.elementAt(sortedIndex[i]) + "\t";
				line += (String)keywords.elementAt(sortedIndex[i]) + "\t";
				line += (String)urls.elementAt(sortedIndex[i]) + "\t";
				line += (String)mfrs.elementAt(sortedIndex[i]) + "\t";
				line += "NEW\t";
				line += (String)imageurls.elementAt(sortedIndex[i]) + "\t";
				line += (String)mfrPNs.elementAt(sortedIndex[i]) + "\t";
				line += (String)brands.elementAt(sortedIndex[i]) + "\t";
				line += (String)categories.elementAt(sortedIndex[i]) + "\t";
				line += (String)shipprices.elementAt(sortedIndex[i]) + "\t";
				line += (String)stockstatuses.elementAt(sortedIndex[i]) + "\t";
				line += (String)quantities.elementAt(sortedIndex[i]) + "\t";
				line += (String)weights.elementAt(sortedIndex[i]) + "\t";
				line += "\t"; // no bid price				
				line += (String)promomsgs.elementAt(sortedIndex[i]) + "\t";
				line += (String)onlysubmittos.elementAt(sortedIndex[i]) + "\t";
				line += (String)upcs.elementAt(sortedIndex[i]) + "\t";
				line += (String)asins.elementAt(sortedIndex[i]) + "\t";
				line += (String)ebays.elementAt(sortedIndex[i]);
				line += "\r\n";
				jobOutTxt.write(line);				
			}

			jobOut.flush();
			jobOutTxt.flush();
			// Set only after both files have been written and flushed. A write exception replaces
			// it with the error message in the catch block.
			status.setStatus(true, "ok");
		}
		catch(Exception e) {
			String emsg = "Exception in eclGoDataFeed - File I/O: " + e.toString();
			System.out.println(emsg);
			status.setStatus(false, emsg);
		}
		finally {
			try { 
				if (jobOut != null) {jobOut.close();} } catch (Exception e) {}
			try { 
				if (jobOutTxt != null) {jobOutTxt.close();} } catch (Exception e) {}
		}
		//email and save copy of report to disk
		//sort exception lists
		Comparator _comp = new StringDoubleComparator();
		//build report email and email it
		email_text.append("<html><body bgcolor=\"white\"><b>Products with Data Exceptions:</b><br><br>\r\n\r\n");
		//PURGE Status
		email_text.append("<b>PURGE status:</b><br>\r\n");
		// Each report section prints NONE when its list is empty. Otherwise it sorts the part
		// numbers with the same comparator used for the feed rows and prints one per line.
		if (purgeStatus.size() <= 0) {
			email_text.append("\tNONE<br>\r\n");
		}
		else {
			QuickSort.sort(purgeStatus, _comp, true);
			for (int i = 0; i < purgeStatus.size(); i++) {
				email_text.append("\t");
				email_text.append((String)(purgeStatus.elementAt(i)));
				email_text.append("<br>\r\n");
			}
		}
		//bad upc format
		email_text.append("<br>\r\n<b>Invalid UPC Format:</b><br>\r\n");
		if (badUPC.size() <= 0) {
			email_text.append("\tNONE<br>\r\n");
		}
		else {
			QuickSort.sort(badUPC, _comp, true);
			for (int i = 0; i < badUPC.size(); i++) {
				email_text.append("\t");
				email_text.append((String)(badUPC.elementAt(i)));
				email_text.append("<br>\r\n");
			}
		}	
		//Missing Prices
		email_text.append("<br>\r\n<b>List Price <= Sales Price:</b><br>\r\n");
		if (missingPrices.size() <= 0) {
			email_text.append("\tNONE<br>\r\n");
		}
		else {
			QuickSort.sort(missingPrices, _comp, true);
			for (int i = 0; i < missingPrices.size(); i++) {
				email_text.append("\t");
				email_text.append((String)(missingPrices.elementAt(i)));
				email_text.append("<br>\r\n");
			}
		}
		//Missing Descriptions
		email_text.append("<br>\r\n<b>Missing Descriptions:</b><br>\r\n");
		if (missingDescriptions.size() <= 0) {
			email_text.append("\tNONE<br>\r\n");
		}
		else {
			QuickSort.sort(missingDescriptions, _comp, true);
			for (int i = 0; i < missingDescriptions.size(); i++) {
				email_text.append("\t");
				email_text.append((String)(missingDescriptions.elementAt(i)));
				email_text.append("<br>\r\n");
			}
		}		
		//missingNames
		email_text.append("<br>\r\n<b>Missing Names:</b><br>\r\n");
		if (missingNames.size() <= 0) {
			email_text.append("\tNONE<br>\r\n");
		}
		else {
			QuickSort.sort(missingNames, _comp, true);
			for (int i = 0; i < missingNames.size(); i++) {
				email_text.append("\t");
				email_text.append((String)(missingNames.elementAt(i)));
				email_text.append("<br>\r\n");
			}
		}
		//missing Manufacturers
		email_text.append("<br>\r\n<b>Missing Manufacturers:</b><br>\r\n");
		if (missingMfrs.size() <= 0) {
			email_text.append("\tNONE<br>\r\n");
		}
		else {
			QuickSort.sort(missingMfrs, _comp, true);
			for (int i = 0; i < missingMfrs.size(); i++) {
				email_text.append("\t");
				email_text.append((String)(missingMfrs.elementAt(i)));
				email_text.append("<br>\r\n");
			}
		}
		//missing Categories
		email_text.append("<br>\r\n<b>Missing Categories:</b><br>\r\n");
		if (missingCategories.size() <= 0) {
			email_text.append("\tNONE<br>\r\n");
		}
		else {
			QuickSort.sort(missingCategories, _comp, true);
			for (int i = 0; i < missingCategories.size(); i++) {
				email_text.append("\t");
				email_text.append((String)(missingCategories.elementAt(i)));
				email_text.append("<br>\r\n");
			}
		}
		//missing images
		email_text.append("<br>\r\n<b>Missing Images:</b><br>\r\n");
		if (missingImages.size() <= 0) {
			email_text.append("\tNONE<br>\r\n");
		}
		else {
			QuickSort.sort(missingImages, _comp, true);
			for (int i = 0; i < missingImages.size(); i++) {
				email_text.append("\t");
				email_text.append((String)(missingImages.elementAt(i)));
				email_text.append("<br>\r\n");
			}
		}
		
		email_text.append("\r\n</body></html>\r\n");  
		if (trace) System.out.println(email_text.toString());

		//send email
		if (getDaysBetweenEmails()<= 1 || (eclSystem.StringToInt(eclSystem.getDay(eclSystem.getCurrentDate())) % getDaysBetweenEmails() == 1)) {
			// Reached when daysBetweenEmails is 1 or less, or when the day number mod
			// daysBetweenEmails is 1. With a value of 3, that is days 1, 4, 7, and so on. A send
			// failure is only printed, and the run goes on.
			boolean ok1 = true;
			mailer = new EmailBean();
			String subject = "Go Data Feed Data Report - " + eclSystem.getCurrentDate();
			if (isTrace()) {
				System.out.println("eclGoDataFeed:makeGoDataFeedFile - send email request to: " + getEmail() + " at " + eclSystem.getCurrentDateTime());
			}
			ok1 = mailer.sendMail(user, getEmail(), getEmailFrom(), subject, getEmailCC(), email_text.toString());
			if (!ok1) {
				System.out.println("eclGoDataFeed::makeGoDataFeedFile: Error emailing data exception report");
			}
		}
		// The report is saved on every run, whether or not it was emailed. Slashes from the date
		// are changed to dashes so they are not read as directory separators.
		String log_filename = "GoDataFeedReport-" + eclSystem.getCurrentDate() + ".htm";
		log_filename = log_filename.replaceAll("/", "-");
		// The XML copy is written after logging and uses the same instance vectors, whatever the
		// outcome of the CSV step.
		eclSystem.logToFile(log_filename, email_text.toString());
		//save xml to file
		saveXMLToFile();
	}
	
	/**
	 * Returns true only when XMLWriteDoc reports success. Any exception is caught, printed, and
	 * turned into false without touching status, while a success sets status to ok.
	 */
	public boolean saveXMLToFile() {
		try {
			Document request = eclSystem.createDocumentGoDataFeed();
			Element GDF = request.getDocumentElement();	
			// Fills the document's root element with the field list and one Product per collected
			// row.
			createDocElement(request, GDF); 
			if (eclSystem.isXmlTrace(null,MODULE_TYPES)) { 
				System.out.println("");
				System.out.println("Write Go Data Feed XML to File:");
				eclSystem.XMLPrintDoc(request);
			}
	
			File XMLFileDir = new File(getFileDir());
			if (!XMLFileDir.exists()) {
				XMLFileDir.mkdir();
			}
			// The path passed here is subDir relative to what XMLWriteDoc resolves against, not
			// the fileDir checked just above.
			boolean ok = eclSystem.XMLWriteDoc(request,subDir + eclSystem.getDirSep() + getXMLFileName());
			if (!ok) {
				System.out.println("eclGoDataFeed::saveXMLToFile - Error writing XML to file: " + getXMLFileName());
			}
			else status.setStatus(true, "ok");
			return ok;
		}
		catch(Exception e) {
			System.out.println(e);
			System.out.println("eclGoDataFeed::saveXMLToFile - Error writing menu XML to file: " + getXMLFileName());
			return false;
		}
	}
	
	/**
	 * Element names are the field labels with spaces removed, so "List Price" becomes ListPrice.
	 * Every value is stored in a CDATA section.
	 */
	protected Element createDocElement(Document request, Element listNode) {
		Element eFields = eclSystem.createElement(request, listNode, "Fields");
		Collection _names = fields.values();
		for (Iterator iter = _names.iterator(); iter.hasNext();)
		{
			Element Field = eclSystem.createElement(request, eFields, "Field");
			String _name = ((String)iter.next()).replaceAll(" ","");
			Field.setAttribute("name", _name);			
		}
		
		Element eProducts = eclSystem.createElement(request, listNode, "Products");
		// Products are added in collection order, by index i, not in the sorted order used for the
		// CSV and text files.
		for (int i =0; i < uniqueIDs.size(); i++) {
			Element Product = eclSystem.createElement(request, eProducts, "Product");

			Element eID = eclSystem.createTextElement(request, Product, ((String)(fields.get("uniqueID"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eID, (String)(uniqueIDs.elementAt(i)));

			Element ePrice = eclSystem.createTextElement(request, Product, ((String)(fields.get("price"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, ePrice, (String)(prices.elementAt(i)));

			Element eSalePrice = eclSystem.createTextElement(request, Product, ((String)(fields.get("salesprice"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eSalePrice, (String)(salesprices.elementAt(i)));

			Element eDescription = eclSystem.createTextElement(request, Product, ((String)(fields.get("description"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eDescription, (String)(descriptions.elementAt(i)));

			Element eName = eclSystem.createTextElement(request, Product, ((String)(fields.get("name"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eName, (String)(names.elementAt(i)));

			Element eAttrs = eclSystem.createTextElement(request, Product, ((String)(fields.get("attrs"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eAttrs, (String)(attrs.elementAt(i)));

			Element eKeywords = eclSystem.createTextElement(request, Product, ((String)(fields.get("keywords"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eKeywords, (String)(keywords.elementAt(i)));

			Element eUrl = eclSystem.createTextElement(request, Product, ((String)(fields.get("url"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eUrl, (String)(urls.elementAt(i)));

			Element eMfr = eclSystem.createTextElement(request, Product, ((String)(fields.get("mfr"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eMfr, (String)(mfrs.elementAt(i)));

			Element eCondition = eclSystem.createTextElement(request, Product, ((String)(fields.get("condition"))).replaceAll(" ",""),"");
			// Condition is the fixed text "New" here, compared with "NEW" in the delimited files.
			eclSystem.createCDATASection(request, eCondition, "New");

			Element eImageurl = eclSystem.createTextElement(request, Product, ((String)(fields.get("imageurl"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eImageurl, (String)(imageurls.elementAt(i)));

			Element eMfrPN = eclSystem.createTextElement(request, Product, ((String)(fields.get("mfrPN"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eMfrPN, (String)(mfrPNs.elementAt(i)));

			Element eBrand = eclSystem.createTextElement(request, Product, ((String)(fields.get("brand"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eBrand, (String)(brands.elementAt(i)));

			Element eCategory = eclSystem.createTextElement(request, Product, ((String)(fields.get("category"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eCategory, (String)(categories.elementAt(i)));

			Element eShipPrice = eclSystem.createTextElement(request, Product, ((String)(fields.get("shipprice"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eShipPrice, (String)(shipprices.elementAt(i)));

			Element eStockStatuses = eclSystem.createTextElement(request, Product, ((String)(fields.get("stockstatuses"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eStockStatuses, (String)(stockstatuses.elementAt(i)));

			Element eQuantity = eclSystem.createTextElement(request, Product, ((String)(fields.get("quantity"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eQuantity, (String)(quantities.elementAt(i)));

			Element eWeight = eclSystem.createTextElement(request, Product, ((String)(fields.get("weight"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eWeight, (String)(weights.elementAt(i)));

			Element eBidPrice = eclSystem.createTextElement(request, Product, ((String)(fields.get("bidprice"))).replaceAll(" ",""),"");
			// Bid price is always an empty CDATA section, matching the empty column in the files.
			eclSystem.createCDATASection(request, eBidPrice, "");

			Element ePromoMsg = eclSystem.createTextElement(request, Product, ((String)(fields.get("promomsg"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, ePromoMsg, (String)(promomsgs.elementAt(i)));

			Element eOnlySubmitTo = eclSystem.createTextElement(request, Product, ((String)(fields.get("onlysubmitto"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eOnlySubmitTo, (String)(onlysubmittos.elementAt(i)));

			Element eUpc = eclSystem.createTextElement(request, Product, ((String)(fields.get("upc"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eUpc, (String)(upcs.elementAt(i)));

			Element eAsin = eclSystem.createTextElement(request, Product, ((String)(fields.get("asin"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eAsin, (String)(asins.elementAt(i)));

			Element eEbay = eclSystem.createTextElement(request, Product, ((String)(fields.get("ebay"))).replaceAll(" ",""),"");
			eclSystem.createCDATASection(request, eEbay, (String)(ebays.elementAt(i)));
		}
		return listNode;
	}
	
	/**
	 * Requires a prior makeGoDataFeedFileBg call. Otherwise the thread field is null.
	 */
	public void destroy() {
		godatafeedthread.stop();
	}
	
	public eclStatus getStatus() {return status;}
	public boolean isTrace() {return trace;}
	public void setTrace(boolean trace) {this.trace = trace;}
	public boolean isDropZeros() {return dropZeros;}
	public void setDropZeros(boolean value) {this.dropZeros = value;}
	public boolean isIncludeEPN() {return includeEPN;}
	public void setIncludeEPN(boolean value) {this.includeEPN = value;}
	public boolean isIncludeUOM() {return includeUOM;}
	public void setIncludeUOM(boolean value) {this.includeUOM = value;}
	public int getPriceAccuracy() {return priceAccuracy;}
	public void setPriceAccuracy(int value) {this.priceAccuracy = value;}
	public String getSubDir() { return subDir;}
	public void setSubDir(String value) {this.subDir = value;}
	public String getFileDir() {return fileDir;}
	public void setFileDir(String value) {this.fileDir = value;}
	public String getRawFileName() {return rawFileName;}
	public void setRawFileName(String value) {this.rawFileName = value;}
	public String getTextFileName() {return textFileName;}
	public void setTextFileName(String value) {this.textFileName = value;}
	public String getXMLFileName() {return xmlFileName;}
	public void setXMLFileName(String value) {this.xmlFileName = value;}
	public String getMethod() {return method;}
	public void setMethod(String value) {this.method = value;}
	public String getSearchKey() {return searchKey;}
	public void setSearchKey(String value) {this.searchKey = value;}
	public String getEmail() {return email;}
	public void setEmail(String value) {this.email = value;}
	public String getEmailCC() {return email_cc;}
	public void setEmailCC(String value) {this.email_cc = value;}
	public String getEmailFrom() {return email_from;}
	public void setEmailFrom(String value) {this.email_from = value;}
	public String getEmailText() {return email_text.toString();}
	/**
	 * Appends to the report buffer rather than replacing it. The run appends its own report after
	 * any text added here.
	 */
	public void setEmailText(String value) {this.email_text.append(value);}
	public int getDaysBetweenEmails() {return daysBetweenEmails;}
	public void setDaysBetweenEmails(int value) {this.daysBetweenEmails = value;}
	public long getFileAgeMin() {return fileAgeMin;}
	public void setFileAgeMin(long value) {this.fileAgeMin = value;}
	public int getBuffer() {return buffer;}
	public void setBuffer(int value) {buffer = value;}
	public String getDefaultShipViaID() {return defaultShipViaID.toString();}
	public void setDefaultShipViaID(String value) {defaultShipViaID = value;}
	public String getDefaultBranchID() {return defaultBranchID.toString();}
	public void setDefaultBranchID(String value) {defaultBranchID = value;}
	public boolean isMultiLineDescription() {return multiLineDescription;}
	public void setMultiLineDescription(boolean value) {multiLineDescription = value;}
	public int getNumDescriptionLines() {return numDescriptionLines;}
	public void setNumDescriptionLines(int value) {this.numDescriptionLines = value;}
	private Vector getDescriptionHeaderList() {return descriptionHeaders;}
	public void setDescriptionHeader(String value) { descriptionHeaders.addElement(value);}
	public int getDescriptionHeadersCount() { return descriptionHeaders.size();}
	/**
	 * Clamps the index to the valid range instead of failing. With 3 headers, index 7 returns
	 * header 2 and index -1 returns header 0. With no headers, it returns "".
	 */
	public String getDescriptionHeader(int index) {
		if (getDescriptionHeadersCount() <= 0) {return "";}
		if (index < 0) {index = 0;}
		else if (index > getDescriptionHeadersCount() -1) {index = getDescriptionHeadersCount() -1 ;}
		return (String)descriptionHeaders.elementAt(index);
	}
	
	/**
	 * Decodes only &quot; and &nbsp;.
	 */
	private String clean4Output(String value) {
		// Only these two entities are decoded; any other entity text passes through unchanged.
		String newStr = value;
		newStr = newStr.replaceAll("&quot;","\"");
		newStr = newStr.replaceAll("&nbsp;"," ");
		return newStr;
	}
	
	private String clean4CSVOutput(String value) {
		String newStr = clean4Output(value);
		// Quotes are doubled in every value, but the value is wrapped in quotes only when it
		// contains a comma. So a"b stays a""b, and x, "y" becomes "x, ""y""".
		newStr = newStr.replaceAll("\"", "\"\"");
		if (newStr.indexOf(',') >= 0) {
			newStr = "\"" + newStr + "\"";
		}
		return newStr;
	}
	
	/**
	 * Finds the first occurrence of param in data and returns the trimmed, entity-decoded text
	 * that follows it. It returns "" when param is absent or when fewer than seven characters
	 * remain from the match.
	 */
	private String getParameterValue(String data, String param) {
		String outStr = "";
		int startIndex = data.indexOf(param);
			// The skip of 6 passes over the five-character tag names used by the callers plus one
			// more character. If param is found at index 10, the value starts at index 16.
			if (startIndex >= 0 && data.substring(startIndex).length() > 6) {
				startIndex += 6;
				//skip any more closing ]
				while (startIndex < data.length() && data.charAt(startIndex) == ']') {
					// Any further ']' characters after the skip are also passed over before the
					// value starts.
					startIndex++;
				}
				if (startIndex < data.length()) {
					// The value ends five characters before the next "=]" found after the start.
					// If that position comes out negative, because "=]" is absent or too close to
					// the start of data, the value runs to the end of data.
					int endIndex = data.indexOf("=]",startIndex) - 5;
					if (endIndex < 0) {
						endIndex = data.length();
					}
					outStr = clean4Output(data.substring(startIndex, endIndex).trim());
				}
			}
		return outStr;
	}
	
	// true if the string parses as a long
	private boolean checkIfNumber(String in) {

		// Long.parseLong accepts a leading sign, so a value such as "-12345678901" (12 characters)
		// also counts as a number.
		try {

			Long.parseLong(in);

		} catch (NumberFormatException ex) {

			return false;
		}
		return true;
	}
}
