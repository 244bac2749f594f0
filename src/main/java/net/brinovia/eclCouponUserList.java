/*
 * Holds the shared list of coupon users in an EclCouponUserListBean and moves it between memory
 * and disk. couponUsersFileLoad reads the JSON form first. Only when that yields no bean does it
 * fall back to the legacy CouponUsers.xml: it parses and version-converts the file, builds users
 * with eclCouponUser.loadCouponUserFromXML, retires the file, then writes JSON so the next load
 * takes the JSON path. Load and save both lock on the class object, so across all instances only
 * one runs at a time. Lookups scan the list in order, and updateCodeUses records applied coupons
 * for one contact and saves only when something changed.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;
import net.brinovia.versioning.AbstractXMLConvertible;
import net.brinovia.versioning.XMLConverterFactory;
import net.brinovia.versioning.XMLConverterIF;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclCouponUserList extends AbstractXMLConvertible implements Serializable {

    /**
     * Passed to eclSystem.isXmlTrace in traceLog to decide whether trace lines are written.
     */
    private static final ModuleType[] MODULE_TYPES = { ModuleType.PROMOTIONS };
    
    private eclStatus status;				// information status for method execution
    private EclCouponUserListBean configBean = new EclCouponUserListBean();
    private String saveDir;
    private String couponUsersFileName;
    private String couponUsersSaveDir;

    public void debug() {
        System.out.println("eclCouponUserList data:");
        configBean.debug();
        System.out.println("coupon users file = " + EclCouponUserListBean.getLocation());
        status.debug();
    }

    public eclCouponUserList() {
        init();
    }
    
    public void init() {
        configBean.init();
        couponUsersFileName = "CouponUsers.xml";
        saveDir = eclSystem.getConfigDir();
        couponUsersSaveDir = eclSystem.getAdminDir();
        // Starts as failed, so callers can tell that no load has succeeded yet.
        status = new eclStatus(false, "Coupon user data has not been loaded");
    }




    @Override
    public String getXMLConvertibleVersion() { return "2.0"; }

    @Override
    public String getConvertibleType() { return "eclCouponUserList";  }
    

public void couponUsersFileLoad(){ // loads coupon users from disk
	
	synchronized(eclCouponUserList.class) {
		// The bean is re-initialized before reading, so users loaded earlier are not kept when the
		// load falls through to the XML path.
		configBean.init();

		//Get the coupon user list from local file via JSON
        EclCouponUserListBean beanOnDisk = null;
		
		try {
			// A read exception is logged as Severe but not rethrown; beanOnDisk stays null and the
			// XML fallback runs.
			beanOnDisk = EclCouponUserListBean.readFromJSON();
		} catch (Exception exc) {
			eclSystem.alert(
					LogCategory.SysConfig,
                    LogLevel.Severe,
                    true,
                    "eclCouponUserList::couponUsersFileLoad Exception",
                    "JSON file load exception while parsing input file " + EclCouponUserListBean.getLocation() + " - " + exc.getMessage(),
                    exc);
		}
		
		if (beanOnDisk != null) {
			// The bean read from disk replaces the current one wholesale.
			configBean = beanOnDisk;
	        status.setStatus(true, "ok");
		} else {

	        try {
	    		// If no legacy XML file exists, nothing is added and the re-initialized bean is
	    		// written out with an ok status.
	    		loadConfigBeanAndDeleteLegacyXML();
				//Resave config as JSON - this will be the next load
	            configBean.writeToJSON();
	            status.setStatus(true, "ok");
	        }
	        catch (Exception exc) { // an error occurred
		        eclSystem.alert(
		        		LogCategory.SysConfig,
                        LogLevel.Severe,
                        true,
                        "eclCouponUserList::couponUsersFileLoad Exception",
                        "XML file load exception while parsing input file - " + exc.getMessage(), exc);
		
		        // On failure, users appended from the XML before the exception stay in the bean,
		        // but status reports an error.
		        status.setSuccess(false);
		        status.setMessage("Exception Error: unable to parse coupon user data from file");
	        }			
		}
	}
}


    /**
     * Builds the legacy path from the local dir, the bean's saveDir and CouponUsers.xml. The
     * parser has external entities and external DTD loading turned off. If parsing or conversion
     * throws, deprecateFile is not reached, so the next load tries the XML again.
     */
    private void loadConfigBeanAndDeleteLegacyXML() throws Exception {
        final String logPrefix = "CustomerPortal - eclCouponUserList.couponUsersFileLoad - ";
        //Look for local coupon user list xml
        String configFilePath = eclSystem.getLocalDir() + eclSystem.getDirSep() + EclCouponUserListBean.saveDir + eclSystem.getDirSep() + "CouponUsers.xml";
        File f = new File(configFilePath);
        if (f.isFile()) {
        	DOMParser parser = new DOMParser();
        	// do not resolve external entities or DTDs
        	parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        	parser.parse(f.getCanonicalPath());
        	traceLog(logPrefix, "Loading Coupon Users from file " + f.getCanonicalPath());
            Document doc = parser.getDocument();

            // The factory picks a converter from this object and the document, and the converted
            // document replaces the parsed one before any reads.
            XMLConverterIF xmlConverter = XMLConverterFactory.getConverter(this, doc);
            doc = xmlConverter.convert(doc);

            Element SP_XML = doc.getDocumentElement();

            // Each user is added even when its own load sets a failed status, for example a
            // CouponUser with no contactId.
            NodeList couponUserNodes = SP_XML.getElementsByTagName("CouponUser");
            for (int i=0; i<couponUserNodes.getLength(); i++) {
                Element couponUserNode = (Element) couponUserNodes.item(i);
                eclCouponUser user = new eclCouponUser();
                user.loadCouponUserFromXML(couponUserNode);
                configBean.getCouponUsers().add(user);
            }
             
            FileUtil.deprecateFile(f);
        }
    }

    /**
     * Returns false after logging when the write throws. It shares the class-level lock with
     * couponUsersFileLoad.
     */
    public boolean couponUsersFileSave(){	// saves the coupon user records to disk
		    
		synchronized(eclCouponUserList.class) {
	        try {
	        	configBean.writeToJSON();
	            traceLog("eclCouponUserList.couponUsersFileSave", "Write eclCouponList JSON Data to File:\n" + configBean.toString());
	        	return true;
	        	
	        } catch (Exception exc) { // an error occurred
		        eclSystem.alert(LogCategory.SysConfig,
				                LogLevel.Severe,
				                true,
				                "eclCouponUserList::couponUsersFileSave Exception",
				                "Exception writing JSON to file: " + EclCouponUserListBean.getLocation() + ", " + exc.getMessage(), exc);
	        	return false;
	        	
	        }
		}
    }

    /**
     * Appends one CouponUser element under listNode per user, in list order.
     */
    public void createCouponUserDocElements(Document request, Element listNode) { // create document elements for entire list of coupon user records
       
    	for (int i = 0; i < getCouponUserCount(); i++) {
            eclCouponUser couponUser = getCouponUser(i);
            couponUser.createDocElement(request, listNode);
        }
    
	}
    
    /**
     * An unknown contact records nothing and does not save; unlike getCouponUser(String), it never
     * creates a user. Each code counts once per call, and coupons with zero uses or that are
     * inactive are skipped. Example: applied A, A, B where B has getNumOfUses() 0 increments A
     * once, leaves B alone, and saves once.
     */
    public void updateCodeUses(String userContactID, List<eclCoupon> appliedCoupons){
        eclCouponUser couponUser = findCouponUser(userContactID);
        if (couponUser == null) {
            return;
        }
        Set<String> appliedCouponCodes = new HashSet<String>();
        boolean updated = false;

        for(eclCoupon appliedCoupon : appliedCoupons){
            String couponCode = appliedCoupon.getCouponCode();
            if(appliedCouponCodes.add(couponCode) && appliedCoupon.getNumOfUses() > 0 && appliedCoupon.isActive()){
                couponUser.updateCodeUses(couponCode);
                updated = true;
            }
            
        }
        if(updated){
            couponUsersFileSave();
        }
        
    }
    
    public int getCouponUserCount() { return(configBean.getCouponUsers().size()); }    
    
    /**
     * Out-of-range indexes are clamped: with 5 users, -1 gives index 0 and 9 gives index 4. An
     * empty list returns a new user that is not added to the list.
     */
    public eclCouponUser getCouponUser(int index) {	// returns a coupon user

        int count = getCouponUserCount();
        if(count <= 0) return(new eclCouponUser());  // return is empty
        if(index < 0) index = 0;
        else if(index > count - 1) index = count - 1;
        return((eclCouponUser) configBean.getCouponUsers().get(index));
    }
    
    /**
     * Creates and adds a user for an unknown contact, but does not save the list.
     */
    public eclCouponUser getCouponUser(String contactId) {
        eclCouponUser user = findCouponUser(contactId);
        if (user == null) {
            user = new eclCouponUser(contactId);
            addCouponUser(user);
        }
        return user;
    }

    /**
     * Matching ignores case and the first match wins. contactId must not be null, because
     * equalsIgnoreCase is called on it.
     */
    public eclCouponUser findCouponUser(String contactId) {
        eclCouponUser user = null;
        for (eclCouponUser thisUser : configBean.getCouponUsers()) {
            if (contactId.equalsIgnoreCase(thisUser.getContactID())) {
                user = thisUser;
                break;
            }
        }
        return user;
    }

    /**
     * Uses the clamped index and the copy constructor, so the copy has its own map but shares
     * usage records with the listed user.
     */
    public eclCouponUser getCouponUserCopy(int index) {	// returns a coupon user that is a copy so it can be modified
    
        return(new eclCouponUser(getCouponUser(index)));
    }

    
    public void addCouponUser(eclCouponUser value) {
    	configBean.getCouponUsers().add(value);
    }

    /**
     * Removes every matching user, not just the first, and does not save the list.
     */
    public void removeCoupon(String contactId) {
        Iterator<eclCouponUser> iter = configBean.getCouponUsers().iterator();
        while (iter.hasNext()) {
            eclCouponUser user = iter.next();
            if (StringUtil.nullEquals(user.getContactID(), contactId, false)) {
                iter.remove();
            }
        }
    }

public eclStatus getStatus() {
	return status;
}

    /**
     * Writes to XMLTrace.txt only while XML tracing is on for the PROMOTIONS module.
     */
    private void traceLog(String prefix, String message) {
        if(eclSystem.isXmlTrace(null, MODULE_TYPES)){
            eclSystem.logToFile("XMLTrace.txt", prefix + message);
        }
    }
    
    
}
