/*
 * Builds a price sheet for one user and writes it as a CSV file and an XLSX workbook in that
 * user's download directory. makePriceFile gathers part numbers by method: the reorder pad, the
 * contact's CPN cart, or a family/keyword/search/partnum/pdwmeta/merchgroup search. Those searches
 * run through mass-product lookups when eclLSI is null, and through LSISearchProcessor otherwise.
 * The part numbers are then priced in batches of getBuffer() by batchWriteToItemList, and
 * addToItemList filters and normalizes each product into a PriceSheetItem. After duplicate removal
 * and sorting, both files are written with matching columns. Progress, status text and
 * cancellation go through eclTask under a task key, and the status field records the outcome.
 */
package net.brinovia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Comparator;
import java.util.Vector;

import net.brinovia.presenter.PricePerPresenter;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFDataFormat;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class eclPriceSheet implements Runnable {

	/**
	 * trace turns on an info alert when the CSV file is newly created.
	 */
	private boolean trace, processing;
	/**
	 * Starts as a failure with "not yet created" and is set to success only after both files are
	 * written; each error path stores false with its message.
	 */
	private eclStatus status;
	/**
	 * dropZeros skips products whose customer price is below 0.0001, and includeNonStock keeps
	 * NONSTOCK products; the other flags each switch one output column on or off.
	 */
	private boolean dropZeros, includeUPC, includeEPN, includeCPN,
			includeFET, includeUOM, includeNonStock, includePriceline, includeListPrice;
	/**
	 * Number of decimal digits used for price strings and in the XLSX number format.
	 */
	private int priceAccuracy;
	/**
	 * fileDir is the full local directory ending in a separator; rawFileName and xlsxFileName are
	 * the CSV and XLSX names inside it.
	 */
	private String priceEntityID, deliveryDir, fileDir, rawFileName,
			xlsxFileName, method,
			searchKey, email, email_cc, email_from, email_text;
	/**
	 * Milliseconds; the default 12 * 60 * 60 * 1000 is 43,200,000.
	 */
	private long fileAgeMin;
	/**
	 * Batch size for part number lookups in batchWriteToItemList, also sent as the LSI items per
	 * page.
	 */
	private int buffer;
	private EmailBean mailer;
	private Thread pricethread;
	/**
	 * multiLineDescription replaces the single DESCRIPTION column with numDescriptionLines
	 * columns; usePricelineSort sorts by priceline descending, but only when the priceline column
	 * is included.
	 */
	private boolean multiLineDescription, usePricelineSort;
	/**
	 * maxPLLen is the longest priceline seen while building items, and it is handed to the
	 * comparator.
	 */
	private int numDescriptionLines, maxPLLen;
	/**
	 * Headings for the description columns, appended by setDescriptionHeader and read by index
	 * with clamping.
	 */
	private Vector descriptionHeaders;
	/**
	 * Optional title lines placed above the column heading row in both files.
	 */
	private String header1, header2;
	
	/**
	 * The user and the menus, index, filters, language and task key below are handed unchanged to
	 * LSISearchProcessor on the LSI path.
	 */
	private eclUser user;
    private eclMfrDrillDown mfrMenu;
    private eclDrillDown deptMenu;
    private eclDrillDown specialsMenu;
    private eclLightSpeedIndex eclLSI;
	private eclFilterItemList filters;
	private String language;
	private String taskKey;
	
	/**
	 * Uses empty menus, a new index and filter list, language "en", a fresh task key and no data
	 * type, so the file names carry no suffix.
	 */
	public eclPriceSheet(eclUser user) {
		init(user, new eclMfrDrillDown(), new eclDrillDown(), new eclDrillDown(), new eclLightSpeedIndex(), new eclFilterItemList(), "en", eclTask.createKey(), "");
	}

	/**
	 * Same as the full constructor with an empty data type.
	 */
	public eclPriceSheet(eclUser user, eclMfrDrillDown mfrMenu, eclDrillDown deptMenu, eclDrillDown specialsMenu, eclLightSpeedIndex eclLSI, eclFilterItemList filters, String language, String taskKey) {
		init(user, mfrMenu, deptMenu, specialsMenu, eclLSI, filters, language, taskKey, "");
	}
	
	/**
	 * dataType becomes the initial method and, when not empty, a "_" suffix on both file names.
	 */
	public eclPriceSheet(eclUser user, eclMfrDrillDown mfrMenu, eclDrillDown deptMenu, eclDrillDown specialsMenu, eclLightSpeedIndex eclLSI, eclFilterItemList filters, String language, String taskKey, String dataType) {
		init(user, mfrMenu, deptMenu, specialsMenu, eclLSI, filters, language, taskKey,dataType);
	}
			
	/**
	 * Shared setup for all constructors: stores the context, sets the column and filter defaults,
	 * and derives paths, file names and email fields from the user.
	 */
	private final void init(eclUser user, eclMfrDrillDown mfrMenu, eclDrillDown deptMenu, eclDrillDown specialsMenu, eclLightSpeedIndex eclLSI, eclFilterItemList filters, String language, String taskKey, String dataType) {
    	this.user = user;
    	this.mfrMenu = mfrMenu;
    	this.deptMenu = deptMenu;
    	this.specialsMenu = specialsMenu;
    	this.eclLSI = eclLSI;
		this.filters = filters;
		this.language = language;
		this.taskKey = taskKey;
		
		method = dataType;
		trace = false;
		// Any caller that reads the status before a run sees this failure message.
		status = new eclStatus(false, "Error: price file has not yet been created.");
		processing = false;
		dropZeros = true;
		includeUPC = true;
		includeUOM = true;
		includeEPN = false;
		includeCPN = true;
		includeFET = false;
		includeNonStock = true;
		includePriceline = false;
		includeListPrice = false;
		// Three decimals, so a price of 2.5 is written as 2.500 in the XLSX format.
		priceAccuracy = 3;
		searchKey = "";
		multiLineDescription = false;
		usePricelineSort = false;
		numDescriptionLines = 0;
		maxPLLen = 0;
		descriptionHeaders = new Vector();

		priceEntityID = user.getEntityID();
		deliveryDir = eclSystem.getUserDownloadDir(user);
		// The trailing separator matters because writePriceFileXLSX builds its path by plain
		// concatenation with the file name.
		fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep()
				+ deliveryDir + eclSystem.getDirSep();
		String methodStr = (!StringUtil.isEmpty(dataType)) ? "_"+dataType: "";
		// The login has '@' and '.' turned into '_': login "x.y" with data type "cpn" gives
		// "x_y_cpn.csv".
		rawFileName = user.getLoginID().replace('@', '_').replace('.', '_')+ methodStr+".csv"; // .csv
		xlsxFileName = user.getLoginID().replace('@', '_').replace('.', '_')+ methodStr+".xlsx"; // xlsx
		// Takes the first email address in the user's contact info.
		email = user.getContactInfo().getEmailAddress(0).getAddress();
		email_cc = eclSystem.getEmailCC(user);
		email_from = eclSystem.getSupportEmail(user);
		email_text = "";
		// 12 hours expressed in milliseconds.
		fileAgeMin = 12 * 60 * 60 * 1000; // default to 12 hours
		buffer = 100;
		header1 = "";
		header2 = "";
		mailer = new EmailBean(user);
	}

	/**
	 * Stores method and search in the fields and starts a minimum-priority thread whose run()
	 * reads them back; the call returns at once, and the result appears later in getStatus().
	 */
	public void makePriceFileBg(String method, String search) {
		setMethod(method);
		setSearchKey(search);
		// Each call replaces the reference used by destroy() with the new thread.
		pricethread = new Thread(this);
		pricethread.setPriority(Thread.MIN_PRIORITY); 
		pricethread.start();
	}

	@Override
	public void run() {
		try {
			makePriceFile();
		} catch (InterruptedException e) {
		}
	}

	// Default - Assume set at thread start
	public void makePriceFile() throws InterruptedException {
		// Relies on setMethod and setSearchKey having been called, as makePriceFileBg does.
		makePriceFile(getMethod(), getSearchKey());
	}

	public void makePriceFile(String method, String search) throws InterruptedException {
		// Wraps the pair in a DatafeedSearchItem with a fresh task key, so progress is reported
		// under that new key and not under this.taskKey.
		makePriceFile(new DatafeedSearchItem(method, search, false), eclTask.createKey());
	}
	
	/**
	 * Prepares the CSV file, collects part numbers for the chosen method and prices them into
	 * itemList. It then sorts the list and writes the CSV followed by the XLSX, reporting progress
	 * on taskKey throughout.
	 */
	public void makePriceFile(DatafeedSearchItem searchItem, String taskKey) throws InterruptedException {
		String method = searchItem.getType();
		setMethod(method);
		String sdata = searchItem.getData();
		// Upper bound on results per search term on the mass-product path.
		int max_items = 100000, _count;
		File pricefilesDir;

		pricefilesDir = new File(fileDir);

		// The CSV path is fileDir plus rawFileName.
		File priceFile = new File(pricefilesDir, getRawFileName()); // this builds the file object
		try {
			// Creates missing parent directories; createNewFile returns false when the file
			// already exists, which is fine because the CSV writer later overwrites it.
			FileUtil.makePathToParent(priceFile);
			if (priceFile.createNewFile()) {
				if (isTrace()) {
					eclSystem.alert(LogCategory.ProdExport,
							LogLevel.Info, "New file created: ",priceFile.getName());
				}
			}
		} catch (IOException e) {
			// A failure here stores the error in the status and returns before any task progress
			// or completion is set.
			String emsg = "Exception in eclPriceSheet creating dir/file for Price File; "
					+ e.toString();
			eclSystem.alert(LogCategory.FileIO, LogLevel.Error,
					"eclPriceSheet::createNewFile Exception", emsg, e);
			status.setStatus(false, emsg);
			return;
		}

		// Stays empty when no method branch matches, in which case both files get only headings.
		Vector<PriceSheetItem> itemList = new Vector();
		
		// The mass-product object only needs prices, so availability and every extra data set are
		// turned off.
		eclMassProduct mp = new eclMassProduct(user, eclLSI);
		mp.getStatus().setStatus(true, "ok");
		mp.setCalculatePrice(true);
		mp.setCalculateAvailability(false);
		mp.setIncludeClassData(false);
		mp.setIncludeImageData(false);
		mp.setIncludeExtendedData(false);
		mp.setIncludeKitData(false);
		mp.setIncludeXRefData(false);
		mp.setIncludeRichContent(false);
		mp.setIncludeCatalogSearch(false);
		// The ERP data override is turned off when anonymous prices come from the LSI.
		mp.setIncludeERPDataOverride(!eclSystem.isAnonPriceFromLSI(user));
		mp.setIncludeSubstitutes(false);
		mp.setIncludeProductNotes(false);
		mp.setIncludeReminderNotes(false);
		mp.setIncludeRelated(false);
		mp.setIncludeArrowAPI(false);
		mp.setEntityID(getPriceEntityID());
		mp.getProducts().clear(); // just in case
		try {
			// The reorder pad and the CPN cart both produce an indexed list of _count entries,
			// read by position into part numbers.
			if (StringUtil.nullEquals(method, "reorderpad", false) || StringUtil.nullEquals(method, "cpn", false)) {
				_count = 0;
				String URL = "";

				eclSavedCart cpns = new eclSavedCart();
				eclReorderPad reorderpad = new eclReorderPad();
				// Progress for this stage runs from the task's current progress up to 30.
				int start_progress = eclSystem.StringToInt(eclTask.getProgress(taskKey));
				eclTask.setProgressRange(taskKey, start_progress, 30);
				
	            if (StringUtil.nullEquals(method, "reorderpad", false)) {
	            	eclTask.setStatus(taskKey, "Getting Reorder Pad Data");
	            	
	    			// Tries the cached reorder data first and reloads without the cache if that
	    			// fails or yields no items.
	    			reorderpad.setUseCache(true);
	    			reorderpad.setCacheDir("reorder");
	    			reorderpad.getReorderPadData(user);
	    			if(!reorderpad.getStatus().isSuccess() || reorderpad.getReorderItemsCount() <= 0){
	    				reorderpad.setUseCache(false);
	    				reorderpad.getReorderPadData(user);
	    			}
	    			_count = reorderpad.getReorderItemsCount();
	            } else {
	            	eclTask.setStatus(taskKey, "Preparing products for price sheet file");
	            	
					// CPN entries come from the contact's saved cart, and URL is passed back when
					// reading each part number.
					cpns = user.getContact().getCPNData();
					URL = cpns.getURL();
					_count = cpns.getCartItemCount();
	            }
				// If doCancel throws inside this try, the general catch below handles it as an
				// error.
				if (eclTask.isCancelRequested(taskKey)) {
					eclTask.doCancel(taskKey);
				}
				
	            Vector productNumbers = new Vector();
				if (_count > 0) {
					eclTask.setProgressTotal(taskKey, _count);
					eclTask.setStatus(taskKey, "Preparing " + _count + " products");
	                
	            	int j;
					// Collects one part number per entry, updating progress per entry so a cancel
					// request is seen between entries.
					for (j = 0; j < _count; j++) {
						if (eclTask.isCancelRequested(taskKey)) {
							eclTask.doCancel(taskKey);
						}
	                	
	                	if (StringUtil.nullEquals(method, "reorderpad", false)){
	                		productNumbers.addElement(reorderpad.getReorderItem(j).getPartID().getPartNumber());
	                	} else {
	                		productNumbers.addElement(cpns.getPartNumber(j, URL));
	                	}
						eclTask.setProgress(taskKey, j);
						eclTask.setStatus(taskKey, j + " of " + _count + " products prepared");
					}
	            
					// The pricing stage maps onto progress 31 to 95 and the final write onto 96 to
					// 99.
					eclTask.setProgressRange(taskKey, 31, 95);
					eclTask.setProgressTotal(taskKey, _count);
					eclTask.setStatus(taskKey, "Writing " + _count + " products");
	                
					itemList = batchWriteToItemList(mp, productNumbers, _count, taskKey);

					eclTask.setProgressRange(taskKey, 96, 99);
					eclTask.setProgressTotal(taskKey, 1);
					eclTask.setStatus(taskKey, "Writing " + priceFile.getName());
	                
					// Drops an item when the item after it has the same trimmed part number.
					removeDuplicates(itemList);//items is where we put price sheet items for sorting and writing to file
					
	                eclTask.setProgress(taskKey, 1);
	            } else {
					eclTask.setStatus(taskKey, "No products found to write to file.");
	            }
				
			} else if (//// ////////// Get product for non-cpn item(s)
				StringUtil.nullEquals(method, "family", false) ||
				StringUtil.nullEquals(method, "keyword", false) ||
				StringUtil.nullEquals(method, "search", false) ||
				StringUtil.nullEquals(method, "partnum", false) ||
				StringUtil.nullEquals(method, "pdwmeta", false) ||
				StringUtil.nullEquals(method, "merchgroup", false)
				) {
	/// getting product data for parametric, keyword, or search item(s)
				
				int start_progress = eclSystem.StringToInt(eclTask.getProgress(taskKey));
				// Without a LightSpeed index each search term is run directly through the
				// mass-product object.
				if (eclLSI == null) {
					eclTask.setProgressRange(taskKey, start_progress, 30);
					eclTask.setStatus(taskKey, "Preparing products for price sheet file");
					eclTask.setProgressTotal(taskKey, 1);

					Vector productNumbers = new Vector();
					// Commas and '+' both separate terms: "a,b+c" becomes the three terms a, b and
					// c.
					Vector searches = eclSystem.splitString(sdata.replace(',', '+'), '+', false);
					int searchesSize = searches.size();
					
					eclTask.setProgress(taskKey, 1);
					eclTask.setProgressRange(taskKey, 31, 60);
					eclTask.setStatus(taskKey, "Loading product search parameters");
					eclTask.setProgressTotal(taskKey, searchesSize);

					for (int i = 0; i < searchesSize; i++) {
						if (eclTask.isCancelRequested(taskKey)) {
							eclTask.doCancel(taskKey);
						}

						// The break makes this run at most once per term; once a search leaves the
						// status unsuccessful, the condition fails and the remaining terms add
						// nothing.
						while (mp.getStatus().isSuccess()) {
							if (StringUtil.nullEquals(method, "family", false)) {
								mp.getMassProductByFamily(user, (String) searches.elementAt(i), 0, max_items);
							} else if (StringUtil.nullEquals(method, "keyword", false)) {
								mp.getMassProductByKeyWords(user, (String) searches.elementAt(i), 0, max_items);
							} else {
								// search, partnum, pdwmeta and merchgroup all use the generic
								// mass-product search here.
								mp.massProductSearch(user, (String) searches.elementAt(i), 0, max_items);
							}
							int mpSize = mp.getProductCount();
							if (mp.getStatus().isSuccess() && mpSize > 0) {
								for (int j = 0; j < mpSize; j++) {
									eclProduct item = mp.getProduct(j);
									productNumbers.add(item.getPartID().getPartNumber());
								}
							}
							break; // one search of up to max_items per term
						}//end while mp.getStatus().isSuccess()
						eclTask.setProgress(taskKey, i);
					}//end for looping through searchesSize
					
					_count = productNumbers.size();

					if (_count > 0){
						eclTask.setProgressRange(taskKey, 61, 95);
						eclTask.setProgressTotal(taskKey, _count);
						eclTask.setStatus(taskKey, "Writing " + _count + " products");
		         
						// Clears products left by the searches so the batch lookup starts from an
						// empty list.
						mp.getProducts().clear(); //clear LSI products if any
		         
						itemList = batchWriteToItemList(mp, productNumbers, _count, taskKey);
						
						eclTask.setProgressRange(taskKey, 96, 99);
						eclTask.setProgressTotal(taskKey, 1);
						eclTask.setStatus(taskKey, "Writing " + priceFile.getName());
		         
						removeDuplicates(itemList);//items is where we put price sheet items for sorting and writing to file
					} else {
						// _count == 0
						eclTask.setStatus(taskKey, "No products found to write to file.");
					}
				} else {
	// now grab output from LS to make the price file
					
					eclTask.setStatus(taskKey, "Loading LSI parameters");
					
		            // With an index, the LSI processor returns the part numbers directly.
		            LSISearchProcessor lsiProcessor = new LSISearchProcessor(user, mfrMenu, deptMenu, specialsMenu, eclLSI, filters, language, taskKey);
					LSIParams lsiParams;
					lsiParams = new LSIParams();
					lsiParams.donarrow = "false";
					lsiParams.dosearch = "true";
					// Page size follows the batch size.
					lsiParams.itemsperpage = String.valueOf(getBuffer());
					lsiParams.path = "find";
					lsiParams.process = "search";
					lsiParams.stext = sdata;
					
					eclTask.setStatus(taskKey, "Loading products from LSI");
					eclTask.setProgressRange(taskKey, start_progress, 90);
					
					if (eclTask.isCancelRequested(taskKey)) {
						eclTask.doCancel(taskKey);
					}
					
					Vector productNumbers = new Vector();
					boolean runmfr = false;
					
					// For family and partnum the search text is cleared, and the raw data travels
					// only in the third argument.
					if (StringUtil.nullEquals(method, "family", false)) {
						lsiParams.stext = "";
						productNumbers = lsiProcessor.searchLSI(lsiParams, runmfr, sdata);
					} else if (StringUtil.nullEquals(method, "search", false)){
						productNumbers = lsiProcessor.searchLSI(lsiParams, runmfr, sdata);
					} else if (StringUtil.nullEquals(method, "keyword", false)){
						productNumbers = lsiProcessor.searchLSI(lsiParams, runmfr, sdata);
					} else if (StringUtil.nullEquals(method, "partnum", false)){
						lsiParams.stext = "";
						productNumbers = lsiProcessor.searchLSI(lsiParams, runmfr, sdata);
					} else if (StringUtil.nullEquals(method, "pdwmeta", false)){
						// "FIELD=value" is split at the first '=': "BRAND=abc" gives search field
						// BRAND and text abc. An empty field falls back to GENERAL and empty text
						// to "*".
						String stext = lsiParams.stext;
						if (stext.contains("=")) {
							int equalsPos = stext.indexOf("=");
							lsiParams.searchField = stext.substring(0, equalsPos);
							lsiParams.stext = stext.substring((equalsPos+1), stext.length());
						}
						if (StringUtil.isEmpty(lsiParams.searchField)) {
							lsiParams.searchField = "GENERAL";
						}
						if (StringUtil.isEmpty(lsiParams.stext)) {
							lsiParams.stext = "*";
						}
						productNumbers = lsiProcessor.searchLSI(lsiParams, runmfr, sdata);
					} else if (StringUtil.nullEquals(method, "merchgroup", false)){
						String stext = lsiParams.stext;
						if (stext.contains("=")) {
							int equalsPos = stext.indexOf("=");
							lsiParams.searchField = stext.substring(0, equalsPos);
							lsiParams.stext = stext.substring((equalsPos+1), stext.length());
						}
						if (StringUtil.isEmpty(lsiParams.searchField)) {
							lsiParams.searchField = "MERCHGROUP";
						}
						if (StringUtil.isEmpty(lsiParams.stext)) {
							lsiParams.stext = "*";
						}
						productNumbers = lsiProcessor.searchLSI(lsiParams, runmfr, sdata);
					} else {
						// Any other method yields no part numbers, so only headings are written.
						productNumbers = new Vector();
					}//end if(method)
					
					_count = productNumbers.size();
					
					if (eclTask.isCancelRequested(taskKey)) {
						eclTask.doCancel(taskKey);
					}
					if (_count > 0) {
						eclTask.setStatus(taskKey, "Writing products to file");
						// On this path, pricing maps onto progress 91 to 95.
						eclTask.setProgressRange(taskKey, 91, 95);
						eclTask.setProgressTotal(taskKey, _count);
						eclTask.setStatus(taskKey, "Writing " + _count + " products");
						
						itemList = batchWriteToItemList(mp, productNumbers, _count, taskKey);
					
						eclTask.setProgressRange(taskKey, 96, 99);
						eclTask.setProgressTotal(taskKey, 1);
						eclTask.setStatus(taskKey, "Writing " + priceFile.getName());
	               
						removeDuplicates(itemList);//items is where we put price sheet items for sorting and writing to file
					} else {
						// _count == 0
						eclTask.setStatus(taskKey, "No products found to write to file.");
					}
				}
			}
		} catch (Exception e) {
			// Any failure while gathering or pricing is logged, stored in the status and ends the
			// run without writing files or calling setComplete.
			String emsg = "Exception in eclPriceSheet in gathering data from ERP/LSI : "
					+ e.toString();
			eclTask.setCancelled(taskKey, false);
			eclSystem.alert(LogCategory.ProdExport,
					LogLevel.Error,
					"eclPriceSheet.makePriceFile() returned an error : ",
					emsg);
			status.setStatus(false, emsg);
			return;
		}

		//grab item list from MassProduct, and write to file
		//items comparator
		Comparator comp;
		// Sort key choice: priceline descending when both priceline flags are set, else UPC when
		// that column is shown, else description.
		if (isUsePricelineSort() && isIncludePriceline()) {
			comp = new PriceSheetItemComparator(PriceSheetItemComparator.SortMethod.PricelineDesc, maxPLLen);
		} else {
			if (isIncludeUPC()) {
				comp = new PriceSheetItemComparator(PriceSheetItemComparator.SortMethod.UPC, maxPLLen);
			} else {
				comp = new PriceSheetItemComparator(PriceSheetItemComparator.SortMethod.Description, maxPLLen);
			}
		}
		
		// Sorting happens after duplicate removal, so the files are written in comparator order.
		QuickSort.sort(itemList, comp, true);
		
		try {
			// The CSV is written first; if it throws, the XLSX is not attempted and the status
			// keeps the CSV error.
			writePriceFileCSV(priceFile, itemList);
			writePriceFileXLSX(itemList);
			status.setStatus(true, "ok");
		} catch (IOException e) {
			eclTask.setCancelled(taskKey, false);
		}
		// Reached after both a successful write and a write failure, so the task ends either way.
		eclTask.setComplete(taskKey, false);
		
    }
    
	/**
	 * Builds the heading row in the same column order as writePriceFileCSV rows. With the default
	 * flags it reads "CPN #, UPC, DESCRIPTION, PRICE, UOM".
	 */
	protected void writePriceFileCSVHeader (FileWriter jobOut) throws IOException {
		String fileHeader = "";
		// if editing add code here to write the user-defined column
		// headings
		// if no user-defined headings below, default to default values:
		if (isIncludeEPN()) {
			fileHeader += "PART #, ";
		}
		if (isIncludeCPN()) {
			fileHeader += "CPN #, ";
		}
		if (isIncludePriceline()) {
			fileHeader += "PRICELINE, ";
		}
		if (isIncludeUPC()) {
			fileHeader += "UPC, ";
		}
		if (isMultiLineDescription()) {
			// getDescriptionHeader clamps the index, so with fewer headings than lines the last
			// heading repeats.
			for (int i = 0; i < numDescriptionLines; i++) {
				fileHeader += getDescriptionHeader(i) + ", ";
			}
		} else {
			fileHeader += "DESCRIPTION, ";
		}
		fileHeader += "PRICE";
		if (isIncludeListPrice())
			fileHeader += ", LIST PRICE";
		if (isIncludeFET())
			fileHeader += ", FET";
		if (isIncludeUOM())
			fileHeader += ", UOM";
		fileHeader += "\r\n";
		if (!StringUtil.isEmpty(header1)) {
			// The leading " , " leaves the first column empty, putting the title in the second
			// column as the XLSX does.
			String hdr1 = " , " + header1 + "\r\n";
			jobOut.write(hdr1);
		}
		if (!StringUtil.isEmpty(header2)) {
			String hdr2 = " , " + header2 + "\r\n";
			jobOut.write(hdr2);
		}
		jobOut.write(fileHeader);
	}
	
	/**
	 * Rewrites the CSV from scratch (append false): optional title lines, a heading row, then one
	 * CRLF-terminated line per item.
	 */
	protected void writePriceFileCSV (File priceFile, Vector<PriceSheetItem> itemList) throws IOException {
		FileWriter jobOut = null;
		try {
			jobOut = new FileWriter(priceFile, false);
			writePriceFileCSVHeader(jobOut);
			
			for (PriceSheetItem PSI : itemList) {
				String line = "";
				String epn = PSI.getPartnum();
				if (isIncludeEPN()) {
					line += epn + ",";
				}
				if (isIncludeCPN()) {
					// The customer part number is looked up per row from the item's part number.
					line += user.getContact().mapEPNtoCPN(epn) + ",";
				}
				if (isIncludePriceline()) {
					line += PSI.getPriceline() + ",";
				}
				if (isIncludeUPC()) {
					line += PSI.getUPC() + ",";
				}
				// if editing, add custom description parts here
				if (isMultiLineDescription()) {
					for (int j = 0; j < numDescriptionLines; j++) {
						line += PSI.getDescriptionLine(j) + ",";
					}
					line += PSI.getPrice();
				} else {
					// Only the description fields pass through clean4Output when items are built,
					// so other values are written as they are.
					line += PSI.getDescription() + "," + PSI.getPrice();
				}
				// end editing for description-related stuff here
				if (isIncludeListPrice())
					line += "," + PSI.getListprice();
				if (isIncludeFET())
					line += "," + PSI.getFET();
				if (isIncludeUOM()) {
					line += "," + PSI.getUOM();
				}
				line += "\r\n";
				jobOut.write(line);
			}
			jobOut.flush();
		} catch (IOException e) {
			// Logs and records the failure, then rethrows so makePriceFile skips the XLSX.
			String emsg = "File I/O: " + e.toString();
			eclSystem.alert(LogCategory.FileIO, LogLevel.Error,
					"eclPriceSheet::writePriceFileCSV Exception", emsg, e);
			status.setStatus(false, emsg);
			throw e;
		} finally {
			try {
				// Closes the writer on every path.
				if(jobOut != null) jobOut.close();
		    } catch(Exception e) { 
		    	throw e;
		    } 
		}
	}

	/**
	 * Writes title rows and the heading row, and returns how many rows they took so data starts
	 * below. Both titles use rows 0 and 1, a blank row 2 and headings on row 3, returning 4; with
	 * no titles the headings sit on row 0 and it returns 1.
	 */
	protected int writePriceFileXLSXHeader (XSSFSheet sheet) {
		// if editing add code here to write the user-defined column headings
		int hdrUsed = 0;//number of rows used by the header
		if (!StringUtil.isEmpty(header1)) {
			XSSFRow hrow = sheet.createRow((short) hdrUsed++);
			// Titles go in the second cell, matching the CSV title offset.
			hrow.createCell(1).setCellValue(header1);
		}
		if (!StringUtil.isEmpty(header2)) {
			XSSFRow hrow = sheet.createRow((short) hdrUsed++);
			hrow.createCell(1).setCellValue(header2);
		}
		// The blank separator row is added only when at least one title row was written.
		if (hdrUsed != 0){hdrUsed++;} //add a blank row if we put anything in
		XSSFRow hrow = sheet.createRow((short) hdrUsed++);
		// cells are zero-based; count the columns as they are added
		// if no user-defined headings below, default to default values:
		int _ncell = 0;
		if (isIncludeEPN()) {
			hrow.createCell((short) _ncell).setCellValue("PART #");
			_ncell++;
		}
		if (isIncludeCPN()) {
			hrow.createCell((short) _ncell).setCellValue("CPN #");
			_ncell++;
		}
		if (isIncludePriceline()) {
			hrow.createCell((short) _ncell).setCellValue("PRICELINE");
			_ncell++;
		}
		if (isIncludeUPC()) {
			hrow.createCell((short) _ncell).setCellValue("UPC");
			_ncell++;
		}
		// if editing, add custom description parts here
		if (isMultiLineDescription()) {
			for (int i = 0; i < numDescriptionLines; i++) {
				hrow.createCell((short) _ncell).setCellValue(getDescriptionHeader(i));
				_ncell++;
			}
		} else {
			hrow.createCell((short) _ncell).setCellValue("DESCRIPTION");
		}
		// end editing for description-related stuff here
		_ncell++;
		hrow.createCell((short) _ncell).setCellValue("PRICE");
		_ncell++;
		if (isIncludeListPrice()) {
			hrow.createCell((short) _ncell).setCellValue("LIST PRICE");
			_ncell++;
		}
		if (isIncludeFET()) {
			hrow.createCell((short) _ncell).setCellValue("FET");
			_ncell++;
		}
		if (isIncludeUOM()) {
			hrow.createCell((short) _ncell).setCellValue("UOM");
			_ncell++;
		}
		return hdrUsed;
	}

	/**
	 * Builds the workbook in memory, writes headings and one row per item with numeric, formatted
	 * price cells, sets the column widths, and then writes everything to fileDir plus the XLSX
	 * name.
	 */
	protected void writePriceFileXLSX (Vector<PriceSheetItem> itemList) throws IOException {
	// new file writer here, overwriting old:
	FileOutputStream fileOut = null;
	int _ncell = 0;
	try {
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet("Sheet1");
		int hdrUsed = writePriceFileXLSXHeader(sheet);

		XSSFCellStyle style = wb.createCellStyle();
		XSSFDataFormat format = wb.createDataFormat();
		// The decimal zeros are appended below: accuracy 3 gives "######0.000".
		String priceFormat = "######0.";//pads for 6 whole numbers
		// one decimal digit per unit of price accuracy
		for (int ii = 0; ii < getPriceAccuracy(); ii++) {
			priceFormat += "0";
		}
		style.setDataFormat(format.getFormat(priceFormat));

		int rowNum = 0;
		for (PriceSheetItem PSI : itemList) {
			// Data rows are offset by the rows the heading used.
			XSSFRow row = sheet.createRow(rowNum++ + hdrUsed);
			_ncell = 0;
			String epn = PSI.getPartnum();
			if (isIncludeEPN()) {
				row.createCell((short) _ncell).setCellValue(epn);
				_ncell++;
			}
			if (isIncludeCPN()) {
				row.createCell((short) _ncell).setCellValue(
						user.getContact().mapEPNtoCPN(epn));
				_ncell++;
			}
			if (isIncludePriceline()) {
				row.createCell((short) _ncell).setCellValue(PSI.getPriceline());
				_ncell++;
			}
			if (isIncludeUPC()) {
				row.createCell((short) _ncell).setCellValue(PSI.getUPC());
				_ncell++;
			}
			// if editing, add custom description parts here
			if (isMultiLineDescription()) {
				for (int j = 0; j < numDescriptionLines; j++) {
					row.createCell((short) _ncell).setCellValue(PSI.getDescriptionLine(j));
					_ncell++;
				}
			} else {
				row.createCell((short) _ncell).setCellValue(PSI.getDescription());
			}
			// end editing for description-related stuff here
			_ncell++;
			XSSFCell cell = row.createCell((short) _ncell);
			_ncell++;
			// Prices are held as strings and parsed back to doubles here so the sheet stores
			// numbers under the price format.
			cell.setCellValue(eclSystem.StringToDouble(PSI.getPrice()));
			cell.setCellStyle(style);
			if (isIncludeListPrice()) {
				XSSFCell cellf = row.createCell((short) _ncell);
				_ncell++;
				cellf.setCellValue(eclSystem.StringToDouble(PSI.getListprice()));
				cellf.setCellStyle(style);
			}
			if (isIncludeFET()) {
				XSSFCell cellf = row.createCell((short) _ncell);
				_ncell++;
				cellf.setCellValue(eclSystem.StringToDouble(PSI.getFET()));
				cellf.setCellStyle(style);
			}
			if (isIncludeUOM()){
				row.createCell((short) _ncell).setCellValue(PSI.getUOM());
				_ncell++;
			}
		}
		//column sizes
		_ncell = 0;
		if (isIncludeEPN()) {
			// Widths are in 1/256 of a character: 3200 is about 12.5 characters and 16000 about
			// 62.5.
			sheet.setColumnWidth((short) _ncell, 3200);
			_ncell++;
		}
		if (isIncludeCPN()) {
			sheet.setColumnWidth((short) _ncell, 3200);
			_ncell++;
		}
		if (isIncludeUPC()){
			sheet.setColumnWidth((short) _ncell, 3200);
			_ncell++;
		}
		if (isIncludePriceline()) {
			sheet.setColumnWidth((short) _ncell, 3200);
			_ncell++;
		}
		if (isMultiLineDescription()) {
			for (int j = 0; j < numDescriptionLines; j++) {
				sheet.setColumnWidth((short) _ncell, 9600);
				_ncell++;
			}
		} else {
			sheet.setColumnWidth((short) _ncell, 16000);
		}
		_ncell++;
		sheet.setColumnWidth((short) _ncell, 3200);
		_ncell++;
		if (isIncludeListPrice()) {
			sheet.setColumnWidth((short) _ncell, 3200);
			_ncell++;
		}
		if (isIncludeFET()) {
			sheet.setColumnWidth((short) _ncell, 3200);
			_ncell++;
		}
		if (isIncludeUOM()){
			sheet.setColumnWidth((short) _ncell, 3200);
			_ncell++;
		}
		// Plain concatenation, which depends on fileDir ending in a separator.
		fileOut = new FileOutputStream(getFileDir()+ getXLSFileName());
		// Nothing reaches disk until the whole workbook has been built.
		wb.write(fileOut);
	} catch (IOException e) {
		String emsg = "File I/O: " + e.toString();
		eclSystem.alert(LogCategory.FileIO, LogLevel.Error,
				"eclPriceSheet::writePriceFileXLSX Exception", emsg, e);
		status.setStatus(false, emsg);
		// Records the failure in the status and rethrows so makePriceFile does not mark success.
		throw e;
	} finally {
		try {
			if (fileOut != null) fileOut.close();
		} catch (Exception e) {
			throw e;
		}
	}
}

    public void destroy() {
        // Only usable after makePriceFileBg has created the thread; before that the field is null.
        pricethread.stop();
    }

    // property accessors
    public eclStatus getStatus() {
        // Read this after a background run to see success or the stored error text.
        return status;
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
        this.dropZeros = value;
    }
    public boolean isIncludeUPC() {
        return includeUPC;
    }
    public void setIncludeUPC(boolean value) {
        this.includeUPC = value;
    }
    public boolean isIncludeEPN() { return includeEPN; }
    public void setIncludeEPN(boolean value) { this.includeEPN = value; }
    public boolean isIncludeCPN() { return includeCPN; }
    public void setIncludeCPN(boolean value) { this.includeCPN = value; }
    public boolean isIncludeFET() {
        return includeFET;
    }
    public void setIncludeFET(boolean value) {
        this.includeFET = value;
    }
    public boolean isIncludeUOM() { return includeUOM; }
    public void setIncludeUOM ( boolean value) { this.includeUOM = value; }
    public boolean isIncludeNonStock() { return includeNonStock; }
    public void setIncludeNonStock(boolean value) { this.includeNonStock = value; }
    public boolean isIncludePriceline() { return includePriceline; }
    public void setIncludePriceline(boolean value) { this.includePriceline = value; }
    public boolean isIncludeListPrice() { return includeListPrice; }
    public void setIncludeListPrice(boolean value) { this.includeListPrice = value; }
    public int getPriceAccuracy() { return priceAccuracy; }
    /**
     * Also sets how many zeros follow the decimal point in the XLSX price format.
     */
    public void setPriceAccuracy(int value) { this.priceAccuracy = value; }
    public String getDeliveryDir() { return deliveryDir; }
    public void setDeliveryDir(String value) { this.deliveryDir = value; }
    public String getFileDir() {
        return fileDir;
    }
    public void setFileDir(String value) {
        // Must end with a separator for the XLSX path to come out right.
        this.fileDir = value;
    }
    public String getRawFileName() {
        return rawFileName;
    }
    public void setRawFileName(String value) {
        // Name of the CSV inside fileDir.
        this.rawFileName = value;
    }
    public String getXLSFileName() {
        return xlsxFileName;
    }
    public void setXLSFileName(String value) {
        this.xlsxFileName = value;
    }
    public String getMethod() {
        return method;
    }
    public void setMethod(String value) {
        this.method = value;
    }
    public String getSearchKey() {
        return searchKey;
    }
    public void setSearchKey(String value) {
        this.searchKey = value;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String value) {
        this.email = value;
    }
    public String getEmailCC() {
        return email_cc;
    }
    public void setEmailCC(String value) {
        this.email_cc = value;
    }
    public String getEmailFrom() {
        return email_from;
    }
    public void setEmailFrom(String value) {
        this.email_from = value;
    }
    public String getEmailText() {
        return email_text;
    }
    public void setEmailText(String value) {
        this.email_text = value;
    }
    public String getPriceEntityID() {
        return priceEntityID;
    }
    public void setPriceEntityID(String value) {
        this.priceEntityID = value;
    }

    public long getFileAgeMin() {
        return fileAgeMin; // default to 12 hours (12 * 60 * 60 * 1000)
    }
    public void setFileAgeMin( long value ) {
        this.fileAgeMin = value;
    }
    public int getBuffer() { return buffer; }
    /**
     * Must be positive, since the batch loop advances by this amount.
     */
    public void setBuffer(int value) { this.buffer = value; }
    public boolean isMultiLineDescription() { return multiLineDescription; }
    public void setMultiLineDescription(boolean value) { this.multiLineDescription = value; }
    public int getNumDescriptionLines() { return numDescriptionLines; }
    /**
     * Sets how many description lines each item holds and how many description columns are
     * written.
     */
    public void setNumDescriptionLines(int value) { this.numDescriptionLines = value; }
    public int getMaxPLLen() { return maxPLLen; }
    public void setMaxPLLen(int value) { this.maxPLLen = value; }
    public boolean isUsePricelineSort() { return usePricelineSort; }
    public void setUsePricelineSort (boolean value) { this.usePricelineSort = value; }
    public String getHeader1() { return header1; }
    public void setHeader1(String value) { this.header1 = value; }
    public String getHeader2() { return header2; }
    public void setHeader2(String value) { this.header2 = value; }
    private Vector getDescriptionHeaderList() { return descriptionHeaders; }
    /**
     * Appends a heading; calling it again adds another rather than replacing one.
     */
    public void setDescriptionHeader(String value) { descriptionHeaders.addElement(value); }
    public int getDescriptionHeadersCount() { return descriptionHeaders.size(); }
    /**
     * Clamps the index into range: with headings [A, B], index 5 gives B and -1 gives A; with no
     * headings it returns "".
     */
    public String getDescriptionHeader(int index) {
        if (getDescriptionHeadersCount() <= 0) {
            return "";
        } else {
            if (index < 0)
                index = 0;
            else if (index > (getDescriptionHeadersCount() - 1))
                index = getDescriptionHeadersCount() - 1;
        }
        return (String) descriptionHeaders.elementAt(index);
    }


    // helper functions
    public String clean4Output (String value) {
    	// value must not be null. Commas become spaces so the text cannot split a CSV field, and
    	// &quot; becomes a double quote.
    	String newStr = value;
    	// "Foo, 1&quot;" becomes "Foo  1" followed by a double quote.
    	newStr = newStr.replace(',',' ');
    	newStr = newStr.replaceAll("&quot;", "\"");
    	return newStr;
    }

    public void addToItemList (eclProduct product, Vector<PriceSheetItem> PriceSheetItemList){
    	// An item is kept when its price passes the zero check (or dropZeros is off), its stock
    	// status is not DELETE, and it is not NONSTOCK unless non-stock items are included.
    	if ((!isDropZeros() || !(product.getPrice().getCustomerPrice() < 0.0001))
    			&& !(StringUtil.nullEquals(product.getStockStatus(), "DELETE", false))
    			&& (isIncludeNonStock() || !(StringUtil.nullEquals(product.getStockStatus(),"NONSTOCK", false)))
    			) {
			if (product.getDescriptionLinesCount() > 0) {
				// A single product with description lines switches multi-line mode on for the rest
				// of the run, and the headings written afterwards follow it.
				setMultiLineDescription(true);
			}
		
			int numDescLines = getNumDescriptionLines();
			// When numDescriptionLines is 0, the item gets no description lines even in multi-line
			// mode.
			PriceSheetItem PSI = new PriceSheetItem(numDescLines);
			PSI.setUPC(product.getPartID().getUPCPrimary());
			PSI.setPartnum(product.getPartID().getPartNumber());
			PSI.setDescription(clean4Output(product.getPartID().getDescription()));
			if (isMultiLineDescription()) {
				for (int k = 0; k < numDescLines; k++) {
					String descr = "";
					// Products with fewer lines than requested are padded with empty strings so
					// every row has the same column count.
					if (product.getDescriptionLinesCount() > k) {
						descr = clean4Output(product.getDescriptionLine(k));
					}
					PSI.addDescriptionLine(descr);
				}
			}
			PSI.setPriceline(product.getPriceLine());
			// The longest priceline is tracked only when priceline sorting is on.
			if (isUsePricelineSort() && product.getPriceLine().length() > maxPLLen)
				setMaxPLLen(product.getPriceLine().length());
			double price = product.getPrice().getCustomerPrice();
			double listprice = product.getPrice().getListPrice();
			// The presenter supplies the unit-of-measure label written in the UOM column.
			PricePerPresenter pricePresenter = new PricePerPresenter(product.getPrice(), user, "", product.isSpecialItem());
			String _uom = pricePresenter.getPerPriceUOM();
			
			// normalize list price and price to the unit of measure quantity and price-per
			double umqt = product.getPrice().getQuantity().getUMQT();
			// With unit quantity 10, price 2.0 and list price 30, the list price 30 is at least
			// 20, so it becomes 3.0.
			if (umqt > 1) {
				if (listprice >= (price * umqt)) {
					listprice = listprice / umqt;
				}
			}
			// With price-per 100, unit quantity 1, price 0.5 and list price 80: 80 exceeds 50, so
			// the list price becomes 0.8; price then becomes 50 and list price 80.
			if (product.getPrice().getPricePer() > 1) {
				if (listprice > ((double) product.getPrice().getPricePer() * price)) {
					listprice = listprice/ (double)product.getPrice().getPricePer();
				}
				price = price * (product.getPrice().getPricePer() / umqt);
				listprice = listprice * (product.getPrice().getPricePer() / umqt);
			}
			// Repeats the unit-quantity check on the values rescaled by price-per.
			if (umqt > 1) {
				if (listprice >= (price * umqt)) {
					listprice = listprice / umqt;
				}
			}

			// Price, list price and FET become strings at the current price accuracy.
			PSI.setPrice(eclSystem.DoubleToString_NoGroup(price, getPriceAccuracy()));
			PSI.setListprice(eclSystem.DoubleToString_NoGroup(listprice, getPriceAccuracy()));
			PSI.setFET(eclSystem.DoubleToString_NoGroup(product.getFETPrice(), getPriceAccuracy()));
			PSI.setUOM(_uom);
			
			PriceSheetItemList.add(PSI);
    	}
	}
	
	// Looks up the given part numbers in batches of getBuffer() and collects price sheet items
	public Vector<PriceSheetItem> batchWriteToItemList (eclMassProduct mp, Vector productNumbers, int _count, String taskKey) {
		Vector<PriceSheetItem> priceSheetItemList = new Vector();
	    int start=0, end; 
	    Vector pnums = new Vector();
	    boolean done=false;
	        
	    while (!done) {
	        // The last slice is cut at _count so get(i) stays in range.
	        if ((start + getBuffer()) > _count)
	            end = _count;
	        else
	            end = start + getBuffer();
	        /* parceling out our requests, so this call can swallow it */
	        pnums.clear();
	        for (int i = start; i < end; i++) {
	            pnums.addElement(productNumbers.get(i));
	        }
	        
	        // Clears products from the previous slice so counts and indexes refer only to this
	        // lookup.
	        mp.getProducts().clear(); // just in case
	        
	        mp.getMassProductByPartNo(user, pnums, 0, getBuffer(), true);
	        if (mp.getStatus().isSuccess() && mp.getProductCount() > 0) {
		        for (int j=0; j < mp.getProductCount(); j++) {
					// Cancellation is checked per product; an InterruptedException from doCancel
					// is logged and processing continues.
					if (eclTask.isCancelRequested(taskKey)) {
						String msg = "Operation cancelled";
						try {
							eclTask.doCancel(taskKey,msg);
						} catch (InterruptedException e) {
							eclSystem.alert(LogCategory.ProdExport, LogLevel.Error,
							"eclPriceSheet::batchWriteToItemList() Exception",
							"eclTask.doCancel Error: "+e.getMessage(),e);
						}
					}
					eclProduct item = mp.getProduct(j);
	
					addToItemList(item, priceSheetItemList); 
		        }
	        }
	        String progMsg = end+" of "+ _count +" products written";
        	// Progress uses the slice end, for example 200 of 250 after the second slice.
        	eclTask.setProgress(taskKey, end);
        	eclTask.setStatus(taskKey, progMsg);
	        // A slice that returns fewer products than the buffer ends the loop. With exactly 200
	        // numbers, a third, empty slice runs and its zero result ends the loop.
	        if (mp.getProductCount() < getBuffer()) {
	            done = true;
	            break;
	        } else {
	            start += getBuffer();
	            // Also ends when the next start lies past the last number.
	            if (start > _count)
	                done = true;
	        }
	    }
	    return priceSheetItemList;
	}
	
	// Removes items whose part number equals that of the following item; expects a sorted list
	public void removeDuplicates(Vector<PriceSheetItem> priceSheetItemList){
		int itemListSize = priceSheetItemList.size();
		if (itemListSize <= 0) {return;}
		String prev_pid = "";
		// Walking backwards keeps the indexes still to be visited valid after each removal.
		for(int i=itemListSize-1;i>=0;i--){//going backwards so removals keep lower indexes valid
			String pid = priceSheetItemList.get(i).getPartnum().trim();
			if(StringUtil.nullEquals(pid,prev_pid, false)) {priceSheetItemList.remove(i);}
			prev_pid = pid;
		}
	}
}
