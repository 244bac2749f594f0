/*
 * Builds a commodity price sheet for one user. Products are fetched by family, keyword or search
 * through eclMassProduct and filtered, and those with a non-empty "commodity category" class value
 * are grouped into eclCommodity categories, each collecting its sizes and types. After gathering,
 * each category's size-by-type grid is filled with price strings and written twice, first as a CSV
 * file and then as an XLS workbook through Apache POI, into a per-user directory fixed in the
 * constructor. makeCommodityFileBg runs the same work on a background thread, and callers read the
 * outcome from getStatus.
 */
package net.brinovia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class eclCommoditySheet implements Runnable
{
	private boolean 							trace			=false;
	/**
	 * Starts as a failure so a caller polling before any run finishes sees an error; only a
	 * completed XLS write sets it to success.
	 */
	private eclStatus							status			=new eclStatus(false,"Error: commodity file has not yet been created.");
	private boolean								processing		=false;

	// configurable data elements
	private boolean								dropZeros		=false;
	private boolean								includeUOM		=false;
	/**
	 * When false, items whose stock status is NONSTOCK (any case) are left out of the sheet.
	 */
	private boolean								includeNonStock	=true;
	/**
	 * Decimal places handed to eclSystem.DoubleToString when each price string is built.
	 */
	private int									priceAccuracy	=2; // default to 2 decimal places
	
	private eclUser								user;
	private String								commodityEntityID;
	/**
	 * HMAC_MD5 of contact ID, login ID and entity ID joined with "^", used as the per-user
	 * subdirectory name under commodityDir.
	 */
	private String								deliveryDir;
	private String								fileDir;
	private String								commodityDir;
	private String								rawFileName;
	private String								xlsFileName;
	private String								method			="";
	private String								searchKey		="";
	private String								email;
	private String								email_cc;
	private String								email_from;
	private String								email_text;
	private long								fileAgeMin;
	/**
	 * Page size for keyword and search queries; a page shorter than this ends paging for the
	 * current term.
	 */
	private int									buffer;
	private EmailBean							mailer;

	private Thread								commoditythread;

	private boolean						multiLineDescription			=false;
	private int							numDescriptionLines				=0;	
	/**
	 * Headers, categories and description headers only grow through their set methods; nothing
	 * here removes entries.
	 */
	private Vector						descriptionHeaders				=new Vector();
	private Vector						headers							=new Vector();
	private Vector						categories						=new Vector();


	public eclCommoditySheet(eclUser commodityuser)
	{
		user				=commodityuser;
		commodityEntityID	=user.getEntityID();
		// fileDir is derived here from deliveryDir and commodityDir, so the later setters for
		// those fields do not change fileDir.
		deliveryDir			=eclSystem.HMAC_MD5(user.getContactID()+"^"+user.getLoginID()+"^"+user.getEntityID());
		commodityDir		=eclSystem.getLocalDir()+eclSystem.getDirSep()+"commodityfiles";
		fileDir				=commodityDir+eclSystem.getDirSep()+deliveryDir+eclSystem.getDirSep();
		// Both file names come from the login ID with '@' and '.' turned into '_'; for example
		// login "ab.cd" gives "ab_cd.csv" and "ab_cd.xls".
		rawFileName			=user.getLoginID().replace('@','_').replace('.','_')+".csv";
		xlsFileName			=user.getLoginID().replace('@','_').replace('.','_')+".xls";
		email				=user.getContactInfo().getEmailAddress(0).getAddress();
		email_cc			=eclSystem.getEmailCC(user);
		email_from			=eclSystem.getSupportEmail(commodityuser);
		email_text			="";
		fileAgeMin			=12*60*60*1000; // 12 hours in milliseconds
		
		// number of products requested per batch
		buffer				=100;
		mailer				=new EmailBean(commodityuser);
	}

	/**
	 * Stores method and search on the instance because run() takes no arguments and reaches them
	 * through the no-argument makeCommodityFile. Returns at once; callers poll getStatus for the
	 * result.
	 */
	public void makeCommodityFileBg(String method,String search) {
		setMethod(method);
		setSearchKey(search);
		commoditythread=new Thread(this);
		commoditythread.setPriority(Thread.MIN_PRIORITY);
		commoditythread.start();
	}

	public void run() {
		makeCommodityFile();
	}
	
	public void makeCommodityFile() {
		makeCommodityFile(getMethod(),getSearchKey());
	}
	
	// gathers products by family, keyword or search and writes the commodity price grids as CSV and XLS
	public void makeCommodityFile(String method,String search) {
		File commodityFile=new File(fileDir+rawFileName);
		// try to create the file/paths
		try {
			// mkdir creates one level only, so commodityDir must exist before fileDir, which lies
			// inside it, is created.
			File commDir=new File(commodityDir);
			if (!commDir.exists()) commDir.mkdir();
			File commodityfilesDir=new File(fileDir);
			if (!commodityfilesDir.exists()) commodityfilesDir.mkdir();
			// createNewFile returns false when the file already exists; the FileWriter below then
			// overwrites it.
			if ((commodityFile.createNewFile())&&(isTrace())) System.out.println("New file created: "+commodityFile.getName());
		}
		catch (Exception e) {
			String emsg="Exception in eclCommoditySheet creating dir/file for Commodity File; "+e.toString();
			System.out.println(emsg);
			status.setStatus(false,emsg);
			return;
		}
		// Parallel lists: index i in every one describes the same accepted product. partnums also
		// prevents a part number from being added twice across pages and search terms.
		Vector p_categories	=new Vector();
		Vector p_types		=new Vector();
		Vector p_sizes		=new Vector();
		Vector partnums		=new Vector();
		Vector p_prices		=new Vector();
		try {
			// A method other than family, keyword or search gathers nothing, yet the files below
			// are still written from the headers and any categories already held.
			if (method.equalsIgnoreCase("family")) {
				eclMassProduct mp=new eclMassProduct(user,null);
				mp.init();
				mp.setCalculatePrice(true);
				mp.setCalculateAvailability(false);
				mp.setIncludeClassData(true);
				mp.setIncludeImageData(false);
				mp.setIncludeExtendedData(false);
				mp.setIncludeKitData(false);
				mp.setIncludeXRefData(false);
				mp.setIncludeRichContent(false);
				mp.setIncludeCatalogSearch(false);
				mp.setEntityID(getCommodityEntityID());
				// Commas in the family list become '+', and one request with a limit of 1000000
				// fetches the whole family without paging.
				mp.getMassProductByFamily(user,search.replace(',','+'),1000000); 
				if (mp.getStatus().isSuccess()&&mp.getProductCount()>0) {
					for (int j=0;j<mp.getProductCount();j++) {
						eclProduct item=mp.getProduct(j);
						if (item.getDescriptionLinesCount()>0) setMultiLineDescription(true);
						// An item is kept only if it loaded successfully, its part number is new,
						// its customer price is at least 0.0001 when dropZeros is set, its stock
						// status is not DELETE, and it is stock or includeNonStock is true.
						if (item.getStatus().isSuccess()&&!partnums.contains(item.getPartID().getPartNumber())&&
								(!isDropZeros()||!(item.getPrice().getCustomerPrice()<0.0001))&&
								(!item.getStockStatus().equalsIgnoreCase("DELETE"))&&
								(isIncludeNonStock()||!item.getStockStatus().equalsIgnoreCase("NONSTOCK"))) { // skip deleted and, unless wanted, non-stock items
							String catName=item.getClassDataValue("commodity category").trim();
							// Items without a commodity category are skipped before their part
							// number is recorded, so they never reach the grids.
							if (catName.length()>0) {
								partnums.addElement(item.getPartID().getPartNumber());
								p_categories.addElement(catName);
								p_types.addElement(clean4Output(item.getClassDataValue("commodity type").trim()));
								p_sizes.addElement(clean4Output(item.getClassDataValue("commodity size").trim()));
									// Price per pricing unit followed by "/" and the unit name;
									// for example a customer price of 0.125 with pricePer 100
									// gives 12.5, formatted to priceAccuracy places.
									p_prices.addElement(eclSystem.DoubleToString(item.getPrice().getCustomerPrice()*item.getPrice().getPricePer(),getPriceAccuracy())+"/"+item.getPrice().getPerUOM().getName());
								// The first item of a category creates its eclCommodity; later
								// items only add their size and type to it. Size and type are
								// cleaned the same way as the values stored in p_sizes and
								// p_types, so the index lookups below find them.
								if (!containsCategory(catName)) {
									eclCommodity eCom	=new eclCommodity();
									eCom.setName(catName);
									eCom.addUniqueSize(clean4Output(item.getClassDataValue("commodity size").trim()));
									eCom.addUniqueType(clean4Output(item.getClassDataValue("commodity type").trim()));
									setCategory(eCom);
								}
								else {
									eclCommodity eCom=getCommodity(catName);
									eCom.addUniqueSize(clean4Output(item.getClassDataValue("commodity size").trim()));
									eCom.addUniqueType(clean4Output(item.getClassDataValue("commodity type").trim()));
								}
							}
						}
					}
				}
			}
			else if (method.equalsIgnoreCase("keyword")||method.equalsIgnoreCase("search")) {
				// Commas and '+' both separate terms, so "pipe,valve" becomes "pipe+valve" and
				// then two terms, each searched and paged on its own.
				Vector searches=eclSystem.splitString(search.replace(',','+'),'+',false);
				eclMassProduct mp=new eclMassProduct(user,null);
				for (int i=0;i<searches.size();i++) {
					mp.init();
					// Forces success so the paging loop starts for each term even if the previous
					// term's last request failed.
					mp.getStatus().setStatus(true,"ok");
					int start=0;
					while (mp.getStatus().isSuccess()) {
						// init is called before every page, so all the include and calculate
						// options are set again each time.
						mp.init();
						mp.setCalculatePrice(true);
						mp.setCalculateAvailability(false);
						mp.setIncludeClassData(true);
						mp.setIncludeImageData(false);
						mp.setIncludeExtendedData(false);
						mp.setIncludeKitData(false);
						mp.setIncludeXRefData(false);
						mp.setIncludeRichContent(false);
						mp.setIncludeCatalogSearch(false);
						mp.setEntityID(getCommodityEntityID());
						if (method.equalsIgnoreCase("keyword")) mp.getMassProductByKeyWords(user,(String)searches.elementAt(i),start,getBuffer()); 
						else mp.massProductSearch(user,(String)searches.elementAt(i),start,getBuffer()); 
						if (mp.getStatus().isSuccess()&&mp.getProductCount()>0) {
							for (int j=0;j<mp.getProductCount();j++) {
								eclProduct item=mp.getProduct(j);
								if (item.getDescriptionLinesCount()>0) setMultiLineDescription(true);
								if (item.getStatus().isSuccess()&&!partnums.contains(item.getPartID().getPartNumber())&&
											(!isDropZeros()||!(item.getPrice().getCustomerPrice()<0.0001))&&
											(!item.getStockStatus().equalsIgnoreCase("DELETE"))&&
										(isIncludeNonStock()||!item.getStockStatus().equalsIgnoreCase("NONSTOCK"))) { // skip deleted and, unless wanted, non-stock items
									String catName=item.getClassDataValue("commodity category").trim();
									if (catName.length()>0) {
										partnums.addElement(item.getPartID().getPartNumber());
										p_categories.addElement(catName);
										p_types.addElement(clean4Output(item.getClassDataValue("commodity type").trim()));
										p_sizes.addElement(clean4Output(item.getClassDataValue("commodity size").trim()));
										p_prices.addElement(eclSystem.DoubleToString(item.getPrice().getCustomerPrice()*item.getPrice().getPricePer(),getPriceAccuracy())+"/"+item.getPrice().getPerUOM().getName());
										if (!containsCategory(catName)) {
											eclCommodity eCom	=new eclCommodity();
											eCom.setName(catName);
											eCom.addUniqueSize(clean4Output(item.getClassDataValue("commodity size").trim()));
											eCom.addUniqueType(clean4Output(item.getClassDataValue("commodity type").trim()));
											setCategory(eCom);
										}
										else {
											eclCommodity eCom=getCommodity(catName);
											eCom.addUniqueSize(clean4Output(item.getClassDataValue("commodity size").trim()));
											eCom.addUniqueType(clean4Output(item.getClassDataValue("commodity type").trim()));
										}
									}
								}
							}
						}
						// A short page ends the term. With buffer 100 and 250 matches, pages start
						// at 0, 100 and 200, and the third returns 50. When the total is an exact
						// multiple, one more request returns 0 and ends the loop.
						if (mp.getProductCount()<getBuffer()) break;
						start+=getBuffer();
					}
				}
			}
			
		}		
		catch (Exception e) {
			String emsg="Exception in eclCommoditySheet in gathering data from eclipse server: "+e.toString();
			System.out.println(emsg);
			status.setStatus(false,emsg);
			return;
		}
		// build the size/type price grids of each category
		for (int i=0;i<getCategoriesCount();i++) {
			eclCommodity eComm=getCategory(i);
			eComm.initPrices();
		}
		// Each accepted product fills one cell at its size row and type column. A later product
		// with the same category, size and type goes through setPrice for the same cell.
		for (int i=0;i<partnums.size();i++) {
			eclCommodity ec		=getCommodity((String)p_categories.elementAt(i));
			int sizeIndex		=ec.getSizeIndex((String)p_sizes.elementAt(i));
			int typeIndex		=ec.getTypeIndex((String)p_types.elementAt(i));
			ec.setPrice(sizeIndex,typeIndex,(String)p_prices.elementAt(i));
		}
		if (trace) {
			for (int i=0;i<getCategoriesCount();i++) getCategory(i).debug();
		}
		String fileHeader="";
		// Each header becomes its own line, and an extra blank line separates the headers from the
		// first category.
		for (int i=0;i<getHeadersCount();i++) fileHeader+=getHeader(i)+"\r\n";
		fileHeader+="\r\n";
		FileWriter jobOut=null;
		try {
			jobOut=new FileWriter(commodityFile);
			jobOut.write(fileHeader);
			// CSV layout per category: a name line, a type line led by two empty columns, then one
			// line per size with an empty column, the size, and one price per type.
			for (int i=0;i<getCategoriesCount();i++) {
				String line="";
				eclCommodity eCom=getCategory(i);
				line+=eCom.getName()+"\r\n";
				jobOut.write(line);
				line=",,";
				for (int j=0;j<eCom.getTypeCount();j++) line+=eCom.getType(j)+",";
				line+="\r\n";
				jobOut.write(line);
				for (int j=0;j<eCom.getSizeCount();j++) {
					line="";
					line+=","+eCom.getSize(j)+",";
					for (int k=0;k<eCom.getTypeCount();k++) {
						String price=eCom.getPrice(j,k);
						// Commas are stripped from the price text so a price always stays in a
						// single CSV column.
						price=price.replaceAll(",","");
						line+=price+",";
					}
					line+="\r\n";
					jobOut.write(line);
				}
			}
			// The CSV writer is flushed here but closed only in the finally block, which also runs
			// when workbook creation fails.
			jobOut.flush();
			HSSFWorkbook wb=new HSSFWorkbook();
			HSSFSheet sheet=wb.createSheet("Sheet1");
			HSSFFont fontHeader=wb.createFont();
			fontHeader.setFontName("Arial");
			fontHeader.setFontHeightInPoints((short)14);//font size
			fontHeader.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);//make it bold
			HSSFCellStyle style=wb.createCellStyle();
			style.setFont(fontHeader);
			int rowNum=0;
			int cellIndex=0;
			// Headers go one per row in column 0, in the same order as in the CSV.
			for (int i=0;i<getHeadersCount();i++) {
				HSSFRow hrow	=sheet.createRow((short)rowNum++);
				HSSFCell cell	=hrow.createCell((short)cellIndex);
				cell.setCellValue(getHeader(i));
				cell.setCellStyle(style);
			}
			// Write some more rows/columns/cells using normal POI idioms...
			HSSFFont	fontBold	=wb.createFont();
			fontBold.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			HSSFCellStyle botBorder=wb.createCellStyle();
			botBorder.setBorderBottom(HSSFCellStyle.BORDER_THIN);
			HSSFCellStyle left_botBorder=wb.createCellStyle();
			left_botBorder.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			left_botBorder.setBorderBottom(HSSFCellStyle.BORDER_THIN);
			// Skips a row so the first category starts below a blank row after the headers.
			rowNum++;
			for (int i=0;i<getCategoriesCount();i++) {
				eclCommodity eCom=getCategory(i);
				HSSFRow row		=sheet.createRow((short)rowNum++);
				HSSFCell comCell=row.createCell((short)0);
				comCell.setCellValue(eCom.getName());
				style.setFont(fontBold);
				comCell.setCellStyle(style);
				row=sheet.createRow(rowNum++);
				// Column 1 of the type row holds no text and only a bottom border; types start at
				// column 2 so they line up with the prices below.
				cellIndex=1;
				HSSFCell tCell	=row.createCell((short)cellIndex);
				tCell.setCellStyle(botBorder);
				cellIndex++;

				for (int j=0;j<eCom.getTypeCount();j++) {
					tCell=row.createCell((short)cellIndex);
					tCell.setCellValue(eCom.getType(j));
					tCell.setCellStyle(style);
					tCell.setCellStyle(left_botBorder);
					cellIndex++;
				}
				// Each size row puts the size in column 1 and the price for type k in column 2+k,
				// matching the type row above.
				for (int j=0;j<eCom.getSizeCount();j++) {
					row=sheet.createRow(rowNum++); // auto-increment
					cellIndex=1;
					HSSFCell dCell	=row.createCell((short)cellIndex);
					dCell.setCellValue(eCom.getSize(j));
					dCell.setCellStyle(botBorder);
					cellIndex++;
					for (int k=0;k<eCom.getTypeCount();k++) {
						dCell=row.createCell((short)cellIndex);
						dCell.setCellValue(eCom.getPrice(j,k));
						cellIndex++;
						dCell.setCellStyle(left_botBorder);
					}
				}
				rowNum++; // blank line between sub tables
			}
			// Price columns from 2 up to the widest category's type count get width 3000, which
			// POI measures in 1/256 of a character, about 11.7 characters.
			int maxCols=0;
			for (int i=0;i<getCategoriesCount();i++) {
				eclCommodity ec=getCategory(i);
				if (ec.getTypeCount()>maxCols) maxCols=ec.getTypeCount();
			}
			cellIndex=2;
			for (int i=0;i<maxCols;i++) {
				sheet.setColumnWidth((short)cellIndex,(short)3000);
				cellIndex++;
			}
			// Write the output to a file
			FileOutputStream fileOut = new FileOutputStream(fileDir+xlsFileName);
			wb.write(fileOut);
			fileOut.close();
			status.setStatus(true,"ok");
		}
		catch (Exception e) {
			String emsg="Exception in eclPriceSheet - File I/O: "+e.toString();
			System.out.println(emsg);
			status.setStatus(false,emsg);
			return;
		}
		finally {
			try {
				// Close errors are ignored so they cannot replace the status set above.
				if (jobOut!=null) jobOut.close();
			}
			catch (Exception e) {
			}
		}
	}
	
	public void destroy() {
		// Thread.stop on the background thread; commoditythread is null unless makeCommodityFileBg
		// has been called, and then this throws NullPointerException.
		commoditythread.stop();
	}

	public eclStatus getStatus() {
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
		this.dropZeros=value;
	}
	public boolean isIncludeUOM() {
		return includeUOM;
	}
	public void setIncludeUOM(boolean value) {
		this.includeUOM=value;
	}
	public boolean isIncludeNonStock() {
		return includeNonStock;
	}
	public void setIncludeNonStock(boolean value) {
		this.includeNonStock=value;
	}
	public int getPriceAccuracy() {
		return priceAccuracy;
	}
	public void setPriceAccuracy(int value) {
		this.priceAccuracy=value;
	}
	
	
	public String getDeliveryDir() {
		return deliveryDir;
	}
	public void setDeliveryDir(String deliveryDir) {
		this.deliveryDir = deliveryDir;
	}
	public String getFileDir() {
		return fileDir;
	}
	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}
	public String getRawFileName() {
		return rawFileName;
	}
	public void setRawFileName(String value) {
		this.rawFileName = value;
	}
	public String getXLSFileName() {
		return xlsFileName;
	}
	public void setXLSFileName(String value) {
		this.xlsFileName = value;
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
	public void setEmail(String email) {
		this.email = email;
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
	public void setEmailFrom(String email_from) {
		this.email_from = email_from;
	}
	public String getEmailText() {
		return email_text;
	}
	public void setEmailText(String value) {
		this.email_text = value;
	}
	public String getCommodityEntityID() {
		return commodityEntityID;
	}
	public void setCommodityEntityID(String value) {
		this.commodityEntityID = value;
	}
	public long getFileAgeMin() {
		return fileAgeMin;
	}
	public void setFileAgeMin(long fileAgeMin) {
		this.fileAgeMin = fileAgeMin;
	}
	public int getBuffer() {
		return buffer;
	}
	public void setBuffer(int value) {
		this.buffer = value;
	}
	public boolean isMultiLineDescription() {
		return multiLineDescription;
	}
	public void setMultiLineDescription(boolean value) {
		this.multiLineDescription=value;
	}
	public int getNumDescriptionLines() {
		return numDescriptionLines;
	}
	public void setNumDescriptionLines(int value) {
		this.numDescriptionLines=value;
	}
	
	private Vector getDescriptionHeaderList() {
		return descriptionHeaders;
	}
	public void setDescriptionHeader(String value) {
		descriptionHeaders.addElement(value);
	}
	public int getDescriptionHeadersCount() {
		return descriptionHeaders.size();
	}
	/**
	 * Clamps the index instead of failing: an empty list gives "", a negative index gives the
	 * first entry, and with 3 headers index 7 gives the third.
	 */
	public String getDescriptionHeader(int index) {
		if (getDescriptionHeadersCount()<=0) return "";
		if (index<0) index=0;
		else if (index>getDescriptionHeadersCount()-1) index=getDescriptionHeadersCount()-1;
		return (String)descriptionHeaders.elementAt(index);
	}	
	private Vector getHeaderList() {
		return headers;
	}
	public void setHeader(String value) {
		headers.addElement(value);
	}
	public int getHeadersCount() {
		return headers.size();
	}
	public String getHeader(int index) {
		if (getHeadersCount()<=0) return "";
		if (index<0) index=0;
		else if (index>getHeadersCount()-1) index=getHeadersCount()-1;
		return (String)headers.elementAt(index);
	}	
	private Vector getCategories() {
		return categories;
	}
	public void setCategory(eclCommodity value) {
		categories.addElement(value);
	}
	public int getCategoriesCount() {
		return categories.size();
	}
	/**
	 * Returns a new, unstored eclCommodity when the list is empty, so edits to it are lost.
	 * Out-of-range indexes clamp as in getDescriptionHeader.
	 */
	public eclCommodity getCategory(int index) {
		if (getCategoriesCount()<=0) return new eclCommodity();
		if (index<0) index=0;
		else if (index>getCategoriesCount()-1) index=getCategoriesCount()-1;
		return (eclCommodity)categories.elementAt(index);
	}
		
	/**
	 * Commas become spaces so a value cannot split a CSV column, and &quot; becomes a double
	 * quote. For example, 1/2&quot; gives 1/2".
	 */
	private String clean4Output(String value) {
		String newStr=value;
		newStr=newStr.replace(',',' ');
		newStr=newStr.replaceAll("&quot;","\"");
		return newStr;
	}
	
	/**
	 * Exact, case-sensitive name match, so "Pipe" and "pipe" count as different categories.
	 */
	private boolean containsCategory(String value) {
		boolean match=false;
		for (int i=0;i<categories.size();i++) {
			if (value.equals(((eclCommodity)categories.elementAt(i)).getName())) {
				match=true;
				break;
			}
		}
		return match;
	}
	
	/**
	 * A name that is not found yields a new, unstored eclCommodity. In makeCommodityFile every
	 * name looked up was added to categories during gathering, so the stored object is returned.
	 */
	private eclCommodity getCommodity(String name) {
		for (int i=0;i<categories.size();i++) {
			if (name.equals(((eclCommodity)categories.elementAt(i)).getName())) return (eclCommodity)categories.elementAt(i);
		}
		return new eclCommodity();
	}
}
