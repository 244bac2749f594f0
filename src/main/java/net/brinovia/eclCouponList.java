/*
 * Keeps the coupon list in an EclCouponListBean and persists it as JSON, migrating a legacy
 * Coupon.xml when no JSON can be read. couponsFileLoad resets the bean and reloads the user list,
 * then reads the JSON and assigns any missing coupon IDs, or otherwise parses and deprecates the
 * XML. It writes JSON back only when something changed, and the status records the outcome.
 * Loading and saving lock on the class object, so all instances take turns using the same files.
 * Lookups return either live references into the list or copies, while the active-coupon filters
 * always work on copies. Each coupon added through addCoupon or loaded from JSON is given the
 * shared eclCouponUserList.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;
import net.brinovia.versioning.AbstractXMLConvertible;
import net.brinovia.versioning.XMLConverterFactory;
import net.brinovia.versioning.XMLConverterIF;

import org.apache.commons.lang3.StringUtils;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

//************************************************************************************************************
public class eclCouponList extends AbstractXMLConvertible implements Serializable{

	// module types checked for XML tracing
	private static final ModuleType[] MODULE_TYPES = {ModuleType.PROMOTIONS};
	
	/**
	 * getCoupons returns this bean's list directly, so additions and removals act on stored data;
	 * a successful JSON read replaces the whole bean.
	 */
	private EclCouponListBean configBean = new EclCouponListBean();
	/**
	 * Resolved under EclCouponListBean.saveDir inside the local directory.
	 */
	private static String legacyConfigFileName = "Coupon.xml";

	private boolean trace = false;
	/**
	 * Starts unsuccessful; getProductCoupons checks it to decide whether to load the file first.
	 */
	private eclStatus status;
	/**
	 * Attached to each coupon through setCouponUserList.
	 */
	protected eclCouponUserList bc_couponUserList;

	@Deprecated
	public boolean couponUsersFileSave() {
		return bc_couponUserList.couponUsersFileSave();
	}

	private void initBackwardsCompatible() {
		bc_couponUserList = new eclCouponUserList();
    	bc_couponUserList.couponUsersFileLoad();	
	}

	/**
	 * Prints live coupons through getCoupon(i), then the status.
	 */
	public void debug() {
		System.out.println("eclCouponList data:");
		System.out.println("coupon file = " + EclCouponListBean.getLocation());
		for (int i = 0; i < getCouponCount(); i++) {
			getCoupon(i).debug();
		}
		status.debug();
	}

	/**
	 * Coupons are not read here; status stays unsuccessful until couponsFileLoad runs.
	 */
	public eclCouponList() {
		init();
	}
	
	public void init() {
		initBackwardsCompatible();
		configBean.init();
		status = new eclStatus(false, "Coupon data has not been loaded");
	}
	
	@Override
	public String getXMLConvertibleVersion() {
		return "2.0";
	}

	@Override
	public String getConvertibleType() {
		return "eclCouponList";
	}

	//---------------------------------------------------------------------------
	public void couponsFileLoad() {
		// The lock is on the class rather than the instance because the JSON location and the
		// legacy path are static, so separate instances must not read or write them at the same
		// time.
		synchronized(eclCouponList.class) {
			// reset this property so that we don't accumulate coupons in our collection
			configBean.init();
			bc_couponUserList.couponUsersFileLoad(); // backwards compatibility
			
			// When this invocation completes, we expect the configuration bean to be
			// populated with all of the configuration data. The XML file is deleted,
			// the JSON file has been written.
			
			// First, attempt to generate a bean from the JSON file
			EclCouponListBean beanOnDisk = null;
			try {
				// An exception is alerted and leaves beanOnDisk null, so the legacy XML path below
				// is tried as if no JSON existed.
				beanOnDisk = EclCouponListBean.readFromJSON();
			} catch(Exception exc) {
				eclSystem.alert( LogCategory.SysConfig, LogLevel.Severe, true, "eclCouponList::couponsFileLoad Exception",
					     "JSON file load exception while parsing input file " + EclCouponListBean.getLocation() + " - " + exc.getMessage(), exc);
			}
			
			// Set only when the in-memory data differs from disk, that is, when new IDs were
			// assigned or XML was migrated.
			boolean writeToJSON = false;
			
			if(beanOnDisk != null) {
				configBean = beanOnDisk;
				
				// Assign the coupon ID if it is empty
				for (eclCoupon coupon: getCoupons()) {
					coupon.setCouponUserList(bc_couponUserList); // backwards compatibility, as addCoupon does
					if(StringUtil.isEmpty(coupon.getCouponId())) {
						// For example, a JSON file with two coupons, one with an empty ID, gets a
						// new ID for that coupon, and the file is rewritten so the ID persists.
						coupon.assignNewCouponId();
						writeToJSON = true;
					}
				}
			} else {
				try {
					// If there is no JSON file in the configure directory, there may be a legacy 
					// XML file we can convert
					loadConfigBeanAndDeleteLegacyXML();
					writeToJSON = true; // write out the JSON file
				} catch(Exception exc) {
					eclSystem.alert( LogCategory.SysConfig, LogLevel.Severe, true, "eclCouponList::configFileLoad Exception",
						     "eclCouponList::configFileLoad - eclCouponList XML file load exception while parsing input file - " + exc.getMessage(), exc);
					status.setSuccess(false);
					status.setMessage("Exception Error: unable to parse the coupon data from file");								
				}
			}
			
			// Writing is what reports "ok" on the migration and new-ID paths.
			if(writeToJSON) {
				try {
					configBean.writeToJSON();
					status.setStatus(true, "ok");
				} catch(Exception exc) {
					eclSystem.alert( LogCategory.SysConfig, LogLevel.Severe, true, "eclCouponList::configFileLoad Exception",
							      "eclCouponList::configFileLoad - eclCouponList exception while writing JSON file - " + exc.getMessage(), exc);
					status.setSuccess(false);
					status.setMessage("Exception Error: unable to write the coupon JSON data to file");					
				}
			} else {
				status.setStatus(true, "ok");
			}		
		}
	}
	
	private void loadConfigBeanAndDeleteLegacyXML() throws Exception {
		// Built from the local directory, the bean's save directory and the legacy file name,
		// joined with the system separator.
		String configFilePath = eclSystem.getLocalDir() + eclSystem.getDirSep() + EclCouponListBean.saveDir + eclSystem.getDirSep() + legacyConfigFileName;
		File f = new File(configFilePath);
		
		if (f.isFile()) {
			DOMParser parser = new DOMParser();
			parser.parse(f.getCanonicalPath());
			Document doc = parser.getDocument();

			XMLConverterIF xmlConverter = XMLConverterFactory.getConverter(this, doc);
			// The converter's result replaces doc, and all later reads use the converted document.
			doc = xmlConverter.convert(doc);

			if (isTrace()) {
				eclSystem.XMLPrintDoc(doc);
			}			
			
			Element SP_XML = doc.getDocumentElement(); // Secondphase XML document
			// getElementsByTagName matches descendants at any depth; only the first Coupons
			// element is read.
			NodeList main = SP_XML.getElementsByTagName("Coupons");
			if (main.getLength() > 0) {
				Element couponList = (Element) main.item(0);

				NodeList listItems = couponList.getElementsByTagName("Coupon");
				if (listItems.getLength() > 0) {
					for (int i = 0; i < listItems.getLength(); i++) {		
						Element couponNode = (Element) listItems.item(i);
						eclCoupon couponItem = new eclCoupon();
						couponItem.loadCouponFromXML(couponNode);
						// addCoupon attaches the shared user list, just as the JSON path does.
						addCoupon(couponItem);
					}
				}
				
				// The file is deprecated once read, even when the Coupons element held no Coupon
				// entries.
				FileUtil.deprecateFile(f);
			}		
			else {
				// The file is also deprecated when no Coupons tag exists, and the exception is
				// then alerted by couponsFileLoad.
				FileUtil.deprecateFile(f);
				throw new Exception("No valid Coupons tags found in XML file " + configFilePath);
			}
		}
	}
	
	/**
	 * Writes the current bean as JSON under the class lock; on failure it alerts and returns false
	 * instead of throwing.
	 */
	public boolean couponFileSave() {
		synchronized(eclCouponList.class) {
			try {
				configBean.writeToJSON();		
				if(isTrace()) {
					System.out.println("");
					System.out.println("Write eclCouponList JSON Data to File:");
					System.out.println(configBean.toString());
				}
				return true;
			} catch(Exception e) {
				eclSystem.alert( LogCategory.SysConfig, LogLevel.Severe, true, "eclCouponList::configFileSave Exception",
						     "Error writing JSON to file: " + EclCouponListBean.getLocation() + ", "  + e.getMessage(), e);
				return false;
			}
		}
	}

	@Deprecated
	/**
	 * Adds a document element for each coupon to the given list node
	 */
	public void createCouponDocElements(Document request, Element listNode) {
		for (int i = 0; i < getCouponCount(); i++) {
			eclCoupon coup = getCoupon(i);
			coup.createDocElement(request, listNode);
		}
	}

	/**
	 * Fixed type identifiers; the active filters compare them case-insensitively with
	 * eclCoupon.getType.
	 */
	public String getOrderTypeId() {
		return "order";
	}

	public String getProductTypeId() {
		return "product";
	}

	public String getMerchandisingGroupId() {
		return "Merchandising Group";
	}

	/**
	 * Builds a raw Vector of copies made through the eclCoupon copy constructor, keeping only
	 * coupons that are both global and active.
	 */
	public Vector getActiveGlobalCoupons() {
		Vector rtn = new Vector();

		for (int i = 0; i < getCouponCount(); i++) {
			// Use copy of coupon
			eclCoupon cpn = getCouponCopy(i);
			if (cpn.isGlobal() && cpn.isActive()) {
				rtn.add(cpn);
			}
		}

		return rtn;
	}

	//---------------------------------------------------------------------------
	public Vector getActiveOrderCoupons() {
		Vector rtn = new Vector();

		for (int i = 0; i < getCouponCount(); i++) {
			// Use copy of coupon
			eclCoupon cpn = getCouponCopy(i);
			if (cpn.getType().equalsIgnoreCase(getOrderTypeId()) && cpn.isActive()) {
				rtn.add(cpn);
			}
		}

		return rtn;
	}

	//---------------------------------------------------------------------------
	public Vector getActiveProductCoupons() {
		Vector rtn = new Vector();

		for (int i = 0; i < getCouponCount(); i++) {
			// Use copy of coupon
			eclCoupon cpn = getCouponCopy(i);
			if (cpn.getType().equalsIgnoreCase(getProductTypeId()) && cpn.isActive()) {
				rtn.add(cpn);
			}
		}

		return rtn;
	}

	//---------------------------------------------------------------------------
	public void assignCouponGroupValues(eclCoupon coupon) {
		for(eclCoupon otherCoupon : getCoupons(coupon.getCouponCode())) {
			if( otherCoupon.getCouponId().equals(coupon.getCouponId()) ) {
				continue;
			}
			otherCoupon.setStartDate(coupon.getStartDate());
			otherCoupon.setExpireDate(coupon.getExpireDate());
			otherCoupon.setIsGlobal(coupon.isGlobal());
			otherCoupon.setMaxOrderDiscount(coupon.getMaxOrderDiscount());
			otherCoupon.setNumOfUses(coupon.getNumOfUses());
			otherCoupon.setCouponEclipseId(coupon.getCouponEclipseId());
		}
	}
	//---------------------------------------------------------------------------
	public int getCouponCount() {
		return getCoupons().size();
	}
	
	/**
	 * Returns the bean's own list, not a copy.
	 */
	public List<eclCoupon> getCoupons() {
		return configBean.getCoupons();
	}
	
	protected void setCoupons(List<eclCoupon> coupons) {
		configBean.setCoupons(coupons);
	}
	
	/**
	 * Returns a potentially modifiable reference!
	 */
	public eclCoupon getCoupon(int index) {
		// An empty list yields a new, unstored coupon. Out-of-range indexes are clamped: with 3
		// coupons, index 7 becomes 2 and index -1 becomes 0.
		if (getCouponCount() <= 0)
			return new eclCoupon(); // return empty coupon instead of null
			
		if (index < 0)
			index = 0;
		else if (index > getCouponCount() - 1)
			index = getCouponCount() - 1;
		return (eclCoupon) getCoupons().get(index);
	}

	public List<eclCoupon> getCoupons(String couponCode) {
		// A null or empty code gives an empty list; otherwise every case-insensitive match is
		// returned as a live reference.
		if(StringUtils.isEmpty(couponCode))
			return new ArrayList<eclCoupon>();
		List<eclCoupon> retCoupons = new ArrayList<eclCoupon>();
		for(eclCoupon coupon: getCoupons()) {
			if(couponCode.equalsIgnoreCase(coupon.getCouponCode())) {
				retCoupons.add(coupon);
			}
		}
		return retCoupons;
	}
	
	/**
	 * Returns a potentially modifiable reference!
	 */
	@Deprecated
	public eclCoupon getCoupon(String couponCode) {
		
		// Only the first case-insensitive code match is returned; without a match the result is a
		// new, unstored coupon.
		if(!StringUtils.isEmpty(couponCode)) {
			for (int i = 0; i < getCouponCount(); i++) {
				if (getCoupon(i).getCouponCode().equalsIgnoreCase(couponCode)) {
					return getCoupon(i); // this method returns by reference!
				}
			}
		}
		return new eclCoupon(); // return empty coupon instead of null
	}

	/**
	 * Returns the first coupon whose ID matches in any letter case; when nothing matches, callers
	 * get a fresh, unstored coupon rather than null.
	 */
	public eclCoupon getCouponById(String couponId) {
		eclCoupon retCoupon = new eclCoupon();
		if(StringUtils.isEmpty(couponId)) {
			return retCoupon;
		}
		
		for(eclCoupon coupon: getCoupons()) {
			if(couponId.equalsIgnoreCase(coupon.getCouponId())) {
				retCoupon = coupon;
				break;
			}
		}
		
		return retCoupon;
	}
	
	public eclCoupon getCouponCopy(int index) {
		// The index is clamped by getCoupon before copying.
		return new eclCoupon(getCoupon(index));
	}

	//---------------------------------------------------------------------------
	public Vector getProductCoupons(eclProduct product, eclUser user, eclLightSpeedIndex lsi) {
		Vector rtn = new Vector();

		if (!getStatus().isSuccess())
			couponsFileLoad();

		Vector productCoupons = getActiveProductCoupons();
		for (int i = 0; i < productCoupons.size(); i++) {
			eclCoupon coupon = (eclCoupon) productCoupons.get(i);

			if (coupon.isIncluded(user)) {
				coupon.setLSI(lsi);
				coupon.retrieveRequiredProducts(user);
				for (int j = 0; j < coupon.getRequiredProductCount(); j++) {
					if (product.getPartID().getPartNumber().equalsIgnoreCase(coupon.getRequiredProduct(j)))
						rtn.add(coupon);
				}
			}
		}

		return rtn;
	}

	/**
	 * Add a cloned copy of the given coupon to the configuration
	 * If the given coupon has not already been cloned, name it as a clone
	 * If it has, name it as a clone copy
	 * If there are previous clone copies, increment the clone copy count
	 * @param coupon
	 */
	public void addClone(eclCoupon coupon) {
		
		if(eclSystem.isXmlTrace(null, MODULE_TYPES)) {
			eclSystem.logToFile("XMLTrace.txt", "eclCoupon.addClone: couponCode=" + coupon.getCouponCode());
		}
		
		// The clone gets a new ID so that ID lookups and removals never confuse it with its
		// source.
		eclCoupon clone = new eclCoupon(coupon);
		clone.assignNewCouponId();
		if(eclSystem.isXmlTrace(null, MODULE_TYPES)) {
			eclSystem.logToFile("XMLTrace.txt", "eclCoupon.addClone: new couponId=" + clone.getCouponId());
		}
		
		String couponCodeCopy = StringUtil.appendCopySuffix(coupon.getCouponCode());
		List<eclCoupon> prevCoupons = new ArrayList<eclCoupon>();
		for(eclCoupon thisCoupon: getCoupons()) {
			// Codes whose text after the prefix contains "copy" are left out, so copies of copies
			// don't count toward this numbering.
			if(thisCoupon.getCouponCode().startsWith(couponCodeCopy) && !thisCoupon.getCouponCode().substring(couponCodeCopy.length()).contains("copy")) {
				prevCoupons.add(thisCoupon);
			}
		}
		// Sorted by numeric suffix, highest first, so element 0 carries the largest previous
		// count.
		Collections.sort(prevCoupons, new ReverseCouponCopyCodeComparator());
		int newCopyCount = 1;
		if(!prevCoupons.isEmpty()) {
			String previousCopySuffix = StringUtil.getSuffix(prevCoupons.get(0).getCouponCode());
			try {
				// The new count is the largest parsed suffix plus one; for example, a suffix of 3
				// gives 4. A suffix that does not parse leaves the count at 1.
				int previousCopyCount = Integer.valueOf(previousCopySuffix);
				newCopyCount = newCopyCount + previousCopyCount;
			} catch(NumberFormatException e) {}
			
			if(eclSystem.isXmlTrace(null, MODULE_TYPES)) {
				eclSystem.logToFile("XMLTrace.txt", "eclCoupon.addClone: newCopyCount=" + newCopyCount);
			}
		}
		
		// The final code is the copy prefix, a space, then the count.
		clone.setCouponCode(couponCodeCopy + " " + newCopyCount);
		if(eclSystem.isXmlTrace(null, MODULE_TYPES)) {
			eclSystem.logToFile("XMLTrace.txt", "eclCoupon.addClone: new couponCode=" + clone.getCouponCode());
		}

		addCoupon(clone);
	}
	
	/**
	 * A suffix that does not parse as an integer counts as 1; comparing c2 to c1 reverses the
	 * order, giving descending counts.
	 */
	private class ReverseCouponCopyCodeComparator implements Comparator<eclCoupon> {
		@Override
		public int compare(eclCoupon c1, eclCoupon c2) {
			String c1Suffix = StringUtil.getSuffix(c1.getCouponCode());
			String c2Suffix = StringUtil.getSuffix(c2.getCouponCode());
			
			Integer c1Count = 1;
			try {
				c1Count = Integer.valueOf(c1Suffix);
			} catch(NumberFormatException e) {}
			
			Integer c2Count = 1;
			try {
				c2Count = Integer.valueOf(c2Suffix);
			} catch(NumberFormatException e) {}
			
			return c2Count.compareTo(c1Count);
		}
	}

	/**
	 * An unmatched ID still yields a copy, made from a fresh empty coupon.
	 */
	public eclCoupon getCouponCopyById(String couponId, eclUser user, eclLightSpeedIndex eclLSI) {
		return copy(getCouponById(couponId),user,eclLSI);
	}
	
	@Deprecated
	/**
	 * Looks the coupon up by coupon code, unlike getCouponCopyById
	 */
	public eclCoupon getCouponCopy(String couponCode, eclUser user, eclLightSpeedIndex eclLSI) {
		return copy(getCoupon(couponCode), user, eclLSI);
	}
	
	/**
	 * Returns a new copy of the given coupon, having set required product strings
	 */
	private eclCoupon copy(eclCoupon coupon, eclUser user, eclLightSpeedIndex eclLSI) {
		// Required products are fetched onto the passed coupon, which is usually a stored live
		// reference, so they persist on the stored coupon before the copy is taken.
		retrieveAndSetRequiredProducts(coupon, user, eclLSI);
		return new eclCoupon(coupon);
	}

	/**
	 * Retrieve the products from LightSpeed that are available for this coupon, and 
	 * store them as strings on the coupon
	 * @param coupon
	 * @param user
	 * @param eclLSI
	 */
	//Retrieve eclipse products associated to coupon merch Group
	public void retrieveAndSetRequiredProducts(eclCoupon coupon, eclUser user, eclLightSpeedIndex eclLSI){
		// Products are fetched only when none are held yet and the merchandising group name is
		// non-blank, so a stored coupon fetches at most once through this path.
		if(coupon.getRequiredProductCount() == 0 &&
			coupon.getMerchGroupName() != null &&
			coupon.getMerchGroupName().trim().length() > 0) {
			coupon.setLSI(eclLSI);
			coupon.retrieveRequiredProducts(user);
		}		
	}
	@Deprecated
	public eclCoupon getCouponCopy(String couponID) {
		return new eclCoupon(getCoupon(couponID));
	}

	/**
	 * Stores the given reference itself, with no duplicate check by code or ID.
	 */
	public void addCoupon(eclCoupon coupon) {
		coupon.setCouponUserList(bc_couponUserList); // backwards compatibility
		getCoupons().add(coupon);
	}

	public void removeCoupon(String couponCode) {
		// The iterator removes every match, not only the first, without breaking the loop.
		Iterator<eclCoupon> iter = this.getCoupons().iterator();
		while(iter.hasNext()) {
			if(StringUtil.nullEquals(iter.next().getCouponCode(),couponCode,false)) {
				iter.remove();
			}		
		}
	}

	public void removeCouponById(String couponId) {
		// Same removal by coupon ID; all matches are removed.
		Iterator<eclCoupon> iter = this.getCoupons().iterator();
		while(iter.hasNext()) {
			if(StringUtil.nullEquals(iter.next().getCouponId(),couponId,false)) {
				iter.remove();
			}		
		}
	}
	
	public eclStatus getStatus() {
		return status;
	}

	public boolean isTrace() {
		return trace;
	}

	public void setTrace(boolean value) {
		trace = value;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		eclCouponList other = (eclCouponList) obj;
		if (!Objects.equals(configBean, other.configBean))
			return false;
		return true;
	}
}
