package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.annotations.VisibleForTesting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.brinovia.sprest.vo.Entities;
import net.brinovia.sprest.vo.Telephone;
import net.brinovia.v2.config.ModuleType;
import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;
import net.brinovia.versioning.AbstractXMLConvertible;
import net.brinovia.versioning.XMLConverterFactory;
import net.brinovia.versioning.XMLConverterIF;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.csv.QuoteMode;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclRemoteSalesList extends AbstractXMLConvertible {
    private static boolean trace = false;
    private static eclStatus status = new eclStatus(false, "Remote Sales Reps Initialization has not been performed");
    protected static EclRemoteSalesListBean configBean = new EclRemoteSalesListBean();
    private static String legacyConfigFileName = "RemoteSales.xml";
    private static List<eclEntity> customerList; // Sales Rep's customers
    private static Boolean customerListState = null;
    private static Boolean salesUserListState = null;
    private static String erpFileDir = eclSystem.getAdminDir() + eclSystem.getDirSep() + "remotesales";
    private static final String baseErpFileName = "remotesales";
    private static final String erpFileNameExt = ".csv";
    private static final String[] erpFileName_versions = {"_v3", "_v2", ""};
    private static final eclRemoteSalesList SINGLETON = new eclRemoteSalesList();

    public eclRemoteSalesList() {
        init();
    }

    public eclRemoteSalesList(EclRemoteSalesListBean configBean) {
        eclRemoteSalesList.configBean = configBean;
    }

    /**
     * (re)initializes the contents of this object
     */
    public static void init() {
        synchronized (eclRemoteSalesList.class) {
            clearSalesUserList();
            clearCustomerList();
        }
        status = new eclStatus(false, "Remote Sales User List not initialized");
    }

    public static void initSalesUserList() {
        synchronized (eclRemoteSalesList.class) {
            clearSalesUserList();
        }
    }

    public static void initCustomerList() {
        synchronized (eclRemoteSalesList.class) {
            clearCustomerList();
        }
    }

    /**
     * utility for development
     */
    public static void debug() {
        System.out.println(" ");
        System.out.println("*** eclSalesList Debug ***");
        System.out.println("trace = " + trace);
        status.debug();
        System.out.println("configFileName = " + EclRemoteSalesListBean.getLocation().getFileName());
        System.out.println("legacyConfigFileName = " + legacyConfigFileName);
        System.out.println("saveDir = " + EclRemoteSalesListBean.saveDir);
        synchronized (eclRemoteSalesList.class) {
            for (eclRemoteSalesUser salesrep : configBean.getSalesUserList()) {
                salesrep.debug();
            }
            for (eclEntity cust : customerList) {
                System.out.println("Customer name = " + cust.getEntityName());
                System.out.println("Customer id = " + cust.getEntityID());
                System.out.println("Customer sales rep = " + cust.getInsideSalesperson());
            }
        }
    }

    @Override
    public String getXMLConvertibleVersion() {
        return "2.0";
    }

    @Override
    public String getConvertibleType() {
        return "eclRemoteSalesList";
    }

    /**
     * Log in the user by searching the list of sales users account names
     *
     * @param userid - login ID
     * @param pass   - password
     * @param suser  - populate this with ALL the info about this sales rep for subsequent use
     * @return true if the user was authenticated
     */
    public static boolean login(String userid, String pass, eclRemoteSalesUser suser) {
        return login(userid, pass, suser, null);
    }

    /**
     * Log in the user by searching the list of sales users account names
     *
     * @param userid     - login ID
     * @param pass       - password
     * @param suser      - populate this with ALL the info about this sales rep for subsequent use
     * @param storefront - a storefront to check for valid access. if null (or not supplied), skips this check
     * @return true if the user was authenticated
     */
    public static boolean login(String userid, String pass, eclRemoteSalesUser suser, String storefront) {
        salesFileLoad();
        synchronized (eclRemoteSalesList.class) {
            for (eclRemoteSalesUser salesrep : configBean.getSalesUserList()) {
                if (userid.trim().equals(salesrep.getUserID()) &&
                        pass.trim().equals(salesrep.getPassword())) {
                    suser.copy(salesrep);
                    /** if authStoreFronts is populated and a storefront is provided, check to see if the user is authorized for it **/
                    if (!StringUtil.isEmpty(suser.getAuthStoreFronts()) && !StringUtil.isEmpty(storefront)) {
                        String[] authStoreFronts = suser.getAuthStoreFronts().split(",");
                        boolean authorized = false;
                        for (String asf : authStoreFronts) {
                            if (asf.equalsIgnoreCase(storefront)) {
                                authorized = true;
                                break;
                            }
                        }
                        if (authorized) { // good to go
                            status.setStatus(true, "login succeeded");
                            return true;
                        }
                        // authorization failed
                        status.setStatus(false, "Remote Sales Person is not authorized on storefront: " + storefront);
                        return false;
                    }
                    status.setStatus(true, "login succeeded");
                    return true;
                }
            }
            status.setStatus(false, "Invalid Username/Password");
            return false;
        }
    }

    /**
     * Get the RemoteSales Master file version
     *
     * @return file version or null if file not found or no version data found in file name
     */
    public static Integer getERPFileVersion() {
        Integer fileVersion = null;
        File f = getERPFile();
        if (!f.exists()) {
            return fileVersion;
        }
        String fileName = f.getName();
        for (String version : erpFileName_versions) {
            if (fileName.endsWith(version + erpFileNameExt)) {
                if (StringUtil.isEmpty(version)) {
                    return 1; // the original
                }
                String versionNum = version.substring(2); // should look like _v[n] with n being the version number
                try {
                    fileVersion = Integer.parseInt(versionNum);
                    return fileVersion;
                } catch (NumberFormatException nfe) {
                    eclSystem.alert(LogCategory.RemoteSales, LogLevel.Warn, "eclRemoteSalesList::getERPFileVersion Exception",
                            "Invalid " + baseErpFileName + "_v[n]" + erpFileNameExt + " version number - " + fileName + " is not a valid " + baseErpFileName + "_v[n]" + erpFileNameExt + " filename.", nfe);
                }
            }
        }
        return fileVersion;
    }

    /**
     * populate the Sales File record list from the remotesales csv file exported from the ERP system
     */
    public static void salesFileLoad() {
        if (!isSalesUserListLoadRequired()) return;
        synchronized (eclRemoteSalesList.class) {
            if (!isSalesUserListLoadRequired()) return; // check once more inside the lock in case the list was loaded while waiting
            configBean.getSalesUserList().clear();
            String recordsMessage = "";
            // handle ERP-managed sales users
            if (!isSPRestManaged()) {
                File f = getERPFile();
                // TODO: Make sure in the failure case that we are failing when sales users are being used - not when the file is legitimately missing since all ecommerce users will not be using the sales features
                if (f.exists() && f.isFile()) {
                    int recordCount = 0;
                    int invalidRecordCount = 0;
                    try (CSVParser csvParser = new CSVParser(new BufferedReader(new FileReader(f)), CSVFormat.DEFAULT.withHeader().withQuoteMode(QuoteMode.MINIMAL))) {
                        Iterator<CSVRecord> iter = csvParser.iterator();
                        while (true) {
                            try {
                                if (!iter.hasNext()) break;
                            } catch (Exception recordException) {
                                recordCount++;
                                invalidRecordCount++;
                                iter.next();
                                continue;
                            }
                            recordCount++;
                            CSVRecord record = iter.next();
                            // TODO: finish unit testing RemoteSalesUser handling of this and when SP is initialized, need to check to not load RemoteSalesUsers if using SPRest
                            // TODO: double check that all unit test cases are covered in account and strongly consider using the mockfile tests in general
                            String[] tokens = new String[record.size()];
                            for (int i = 0; i < tokens.length; i++)
                                tokens[i] = record.get(i);
                            if (tokens.length < 5 || tokens[2] == null || tokens[2].length() <= 0 || tokens[0].equalsIgnoreCase("BT_ID"))
                                continue; // we know it is the header row or an invalid record, not worth complaining about
                            String repId = tokens[2];
                            boolean found = false;
                            for (eclRemoteSalesUser salesUser : configBean.getSalesUserList()) {
                                if (repId.equalsIgnoreCase(salesUser.getSalesRepID())) {
                                    found = true; // salesRep already loaded in salesFileLoad() for another retail customer
                                    break;
                                }
                            }
                            if (!found) { // as in there are no duplicate Sales user login ids
                                eclRemoteSalesUser salesRep = new eclRemoteSalesUser();
                                salesRep.setSalesRepID(repId);
                                salesRep.setName(tokens[3]);
                                salesRep.setEmail(tokens[4]);
                                if (tokens.length > 5) salesRep.setPhone(tokens[5]);
                                salesRep.setIsERPManaged(true);
                                configBean.getSalesUserList().add(salesRep);
                            }
                        }
                        if (invalidRecordCount > 0) {
                            recordsMessage += " - " + (invalidRecordCount < recordCount ? invalidRecordCount + " unique" : "All") + " records were unreadable";
                            eclSystem.alert(LogCategory.RemoteSales, LogLevel.Warn, "eclRemoteSalesList:salesFileLoad", "SalesList File record(s): " + f.getName() + recordsMessage + " out of " + recordCount + " records");
                        }
                    } catch (Exception exc) {
                        String alert = "Unable to parse the SalesList file:" + f.getName() + " - " + exc.getMessage();
                        eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, "eclRemoteSalesList::salesFileLoad Exception", alert, exc);
                        recordsMessage += " - " + alert;
                        status.setStatus(false, recordsMessage);
                        setSalesUserListState(false);
                        return;
                    }
                } else { // the remotesales.csv file we are looking for is missing, so look in the customer list instead
                    eclReorderPad pad = new eclReorderPad(); // use this to parse the customerList
                    pad.setCacheDir("reorder");
                    pad.createCustomerListCache("customerList.csv", null);
                    customerList = pad.getEclCustomerList();
                    for (eclEntity cust : customerList) {
                        String salesRepID = cust.getInsideSalesperson();
                        boolean found = false;
                        for (eclRemoteSalesUser salesrep : configBean.getSalesUserList()) {
                            if (salesrep.getSalesRepID().equals(salesRepID) || salesRepID == null) {
                                // salesRep already loaded in salesFileLoad() for another retail customer
                                found = true;
                            }
                        }
                        if (!found) { // as in there are no duplicate Sales user login ids
                            eclRemoteSalesUser salesRep = new eclRemoteSalesUser();
                            salesRep.setName(cust.getInsideSalesperson());
                            salesRep.setSalesRepID(cust.getInsideSalesperson());
                            salesRep.setIsERPManaged(false);
                            configBean.getSalesUserList().add(salesRep);
                        }
                    }
                }
            }
            boolean saveRequired = !configBean.getSalesUserList().isEmpty();
            EclRemoteSalesListBean beanOnDisk = null;
            try {
                beanOnDisk = EclRemoteSalesListBean.readFromJSON();
            } catch (Exception exc) {
                eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclRemoteSalesList::salesFileLoad Exception",
                        "JSON file load exception while parsing input file " + EclRemoteSalesListBean.getLocation() + " - " + exc.getMessage(), exc);
            }
            if (beanOnDisk != null) {
                combinePortalSalesRepsAndERP(beanOnDisk, configBean);
            } else {
                try {
                    saveRequired = loadConfigBeanAndDeleteLegacyXML(recordsMessage);
                } catch (Exception exc) {
                    eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclRemoteSalesList::salesFileLoad Exception",
                            "EclRemoteSalesListBean JSON file load exception while parsing input file - " + exc.getMessage(), exc);
                }
            }
            if (saveRequired) salesListFileSave();
            status.setStatus(true, "sales file loaded");
            setSalesUserListState(true);
        }
    }

    /**
     * There is a chance that someone hosting on SP has salesReps added to
     * the portal without previously being defined in the ERP system. Thus when
     * toggling from SP to ERP mode, the ERP system won't know about some sales
     * reps. Thus we merge the two types of salesReps here, using the ERP system
     * sales rep attributes, while retaining the attributes available only to salesReps
     * added via SP.
     */
    @VisibleForTesting
    protected static void combinePortalSalesRepsAndERP(EclRemoteSalesListBean beanOnDisk, EclRemoteSalesListBean configBean) {
        for (eclRemoteSalesUser erpSalesUser : configBean.getSalesUserList()) {
            handleERPSalesUser(beanOnDisk, erpSalesUser);
            beanOnDisk.getSalesUserList().add(erpSalesUser);
        }
        configBean.setSalesUserList(beanOnDisk.getSalesUserList());
    }

    /**
     * For each erpSalesUser we bring in to configBean we need to remove
     * the corresponding SP-added user that is saved in beanOnDisk, as
     * well as any other ERP-added users that have been removed.
     */
    @VisibleForTesting
    protected static void handleERPSalesUser(EclRemoteSalesListBean beanOnDisk, eclRemoteSalesUser erpSalesUser) {
        List<eclRemoteSalesUser> usersToRemove = new ArrayList<>();
        for (eclRemoteSalesUser portalSalesUser : beanOnDisk.getSalesUserList()) {
            if (portalSalesUser.isERPManaged()) {
                removeDeletedERPManagedUser(portalSalesUser, usersToRemove);
            }
            if (portalSalesUser.getSalesRepID().equals(erpSalesUser.getSalesRepID())) {
                usersToRemove.add(portalSalesUser);
                erpSalesUser.getConfigBean().adoptAttributesFrom(portalSalesUser.getConfigBean());
            }
        }
        beanOnDisk.getSalesUserList().removeAll(usersToRemove);
    }

    @VisibleForTesting
    protected static void removeDeletedERPManagedUser(eclRemoteSalesUser portalSalesUser, List<eclRemoteSalesUser> usersToRemove) {
        for (eclRemoteSalesUser erpSalesUser : configBean.getSalesUserList()) {
            if (erpSalesUser.getSalesRepID().equals(portalSalesUser.getSalesRepID())) {
                return;
            }
        }
        usersToRemove.add(portalSalesUser);
    }

    /**
     * For backward compatibility, if we cannot load the json config file, load an old xml config file
     * and delete it. If no xml config, just log an error (we have no json or xml sales user data).
     *
     * @return false if the legacy xml config file could not be loaded
     */
    private static boolean loadConfigBeanAndDeleteLegacyXML(String recordsMessage) {
        String configFilePath = eclSystem.getLocalDir() + eclSystem.getDirSep() +
                EclRemoteSalesListBean.saveDir + eclSystem.getDirSep() + legacyConfigFileName;
        try {
            File f = new File(configFilePath);
            if (f.isFile()) {
                DOMParser parser = new DOMParser();
                // do not resolve external entities or DTDs from the config file
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                parser.parse(f.getCanonicalPath());
                Document doc = parser.getDocument();
                if (isTrace()) eclSystem.XMLPrintDoc(doc);
                NodeList main = doc.getElementsByTagName("RemoteSalesList");
                if (main.getLength() > 0) {
                    // convert legacy file formats to the current version
                    XMLConverterIF xmlConverter = XMLConverterFactory.getConverter(SINGLETON, doc);
                    Document convertedDoc = xmlConverter.convert(doc);
                    main = convertedDoc.getElementsByTagName("RemoteSalesList");
                    Element _admList = (Element) main.item(0);
                    NodeList listItems = _admList.getElementsByTagName("RemoteSales");
                    for (int i = 0; i < listItems.getLength(); i++) {
                        Element remSalesNode = (Element) listItems.item(i);
                        eclRemoteSalesUser remSalesUser = new eclRemoteSalesUser();
                        remSalesUser.loadRemoteSales(remSalesNode);
                        eclRemoteSalesUser erpSalesUser = getRemoteSalesUser(remSalesUser.getSalesRepID());
                        if (remSalesUser.isERPManaged() || erpSalesUser != null) {
                            if (erpSalesUser != null) {
                                //if sales user is in both ERP and "local config", configure user to prepopulate web user info into the updated SalesRep, be wary of the potential of issues with the contact id/name &/or email.
                                erpSalesUser.setUserID(remSalesUser.getUserID());
                                erpSalesUser.setPassword(remSalesUser.getPassword());
                                erpSalesUser.setIsSuperSales(remSalesUser.getIsSuperSales());
                                erpSalesUser.setAuthStoreFronts(remSalesUser.getAuthStoreFronts());
                                erpSalesUser.setManagedBranchIds(remSalesUser.getManagedBranchIds());
                                erpSalesUser.setLastPasswordChangeEpochTime(remSalesUser.getLastPasswordChangeEpochTime());
                                erpSalesUser.setForcePasswordChange(remSalesUser.isForcePasswordChange());
                            } else {
                                // salesRep was deleted in ERP system, so delete it or warn the user that it is not in the ERP system.
                                configBean.getSalesUserList().remove(remSalesUser);
                            }
                        } else {
                            boolean found = false;
                            //check for duplicate for safety until XML file has been deprecated
                            for (eclRemoteSalesUser salesUser : configBean.getSalesUserList()) {
                                if (remSalesUser.getSalesRepID().equalsIgnoreCase(salesUser.getSalesRepID())) {
                                    found = true; // salesRep already loaded in salesFileLoad() for another retail customer
                                    break;
                                }
                            }
                            if (!found) { // as in there are no duplicate Sales user login ids
                                configBean.getSalesUserList().add(remSalesUser);
                            }
                        }
                    }
                } else {
                    String alert = "No valid Remote Sales Reps tags found in XML input file " + configFilePath;
                    eclSystem.alert(LogCategory.RemoteSales, LogLevel.Info, "eclRemoteSalesList::salesFileLoad", alert);
                    recordsMessage += " - " + alert;
                    status.setStatus(configBean.getSalesUserList().isEmpty(), recordsMessage);
                }
            }
            FileUtil.deprecateFile(f);
        } catch (Exception e) {
            String errMsg = "SalesList File load exception: " + configFilePath + " - " + e.getMessage();
            eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, "eclRemoteSalesList::salesFileLoad Exception", errMsg, e);
            recordsMessage += " - " + errMsg;
            status.setStatus(configBean.getSalesUserList().isEmpty(), recordsMessage);
            return false;
        }
        if (configBean.getSalesUserList().isEmpty()) {
            status.setStatus(false, "Error: no Remote Sales User data loaded: " + recordsMessage);
            setSalesUserListState(false);
        } else {
            status.setStatus(true, "Remote Sales User data loaded: " + recordsMessage);
            setSalesUserListState(true);
        }
        return true;
    }


    /**
     * populate the customer list from the remotesales csv file exported from the ERP system
     */
    private static void customerFileLoad() {
        if (!isCustomerListLoadRequired()) return;
        synchronized (eclRemoteSalesList.class) {
            if (!isCustomerListLoadRequired()) return; // check once more inside the lock in case the list was loaded while waiting
            if (isSPRestManaged()) setCustomerListState(false); // billTos are loaded through the master user in getCustomerListFor
            else {
                String recordsMessage = "";
                File f = getERPFile();
                if (getERPFileVersion() == null) {
                    setCustomerListState(false);
                    eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "eclRemoteSalesList:customerFileLoad Error", "ERP remote sales data file not found");
                    status.setStatus(false, "Error: ERP Remote Sales data file not found");
                    return;
                }
                int tokensPerChunk = 10;
                boolean version2 = (2 == getERPFileVersion());
                if (version2) tokensPerChunk = 11;
                eclUser remsalesMasterUser = new eclUser(); // dummy user with basic services requiring minimal context
                remsalesMasterUser.setLoggedIn(true);
                if (f.exists() && f.isFile()) {
                    try (CSVParser csvParser = new CSVParser(new BufferedReader(new FileReader(f)), CSVFormat.DEFAULT.withHeader().withQuoteMode(QuoteMode.MINIMAL))) {
                        clearCustomerList();
                        String fileln = "";
                        String[] tokens = null;
                        int recordLength = 0;
                        int lineno = 1; // skip header
                        int recordCount = 0;
                        int invalidRecordCount = 0;
                        Iterator<CSVRecord> iter = csvParser.iterator();
                        while (true) {
                            try {
                                if (!iter.hasNext()) break;
                            } catch (Exception recordException) {
                                recordCount++;
                                invalidRecordCount++;
                                eclSystem.logToFile("remotesales.txt", eclSystem.getCurrentDateTimeShort() + "\t" + "Master" + "\t(N/A))\t" + "as " + "Master" + "\t" + "N/A" + "\t" + "(N/A)" + "\t" + "N/A" + "\t" + "N/A" + "\t" + "customerFileLoad" + "\t" + "Exception " + recordException.toString() + " while parsing billTo customer data on line " + lineno);
                                iter.next();
                                continue;
                            }
                            recordCount++;
                            CSVRecord record = iter.next();
                            fileln = record.toString();
                            recordLength = record.size();
                            tokens = new String[recordLength];
                            for (int i = 0; i < recordLength; i++)
                                tokens[i] = record.get(i);
                            if (tokens.length > tokensPerChunk) {
                                if (StringUtil.arrayHasValueAt(tokens, 0) && StringUtil.arrayHasValueAt(tokens, 1) && StringUtil.arrayHasValueAt(tokens, 2) && StringUtil.arrayHasValueAt(tokens, 3)) {
                                    eclEntity cust = new eclEntity();
                                    cust.setEntityID(tokens[0]);
                                    cust.setBillToID(tokens[0]);
                                    cust.setEntityName(tokens[1]);
                                    cust.setInsideSalesperson(tokens[3]);
                                    if (StringUtil.arrayHasValueAt(tokens, 4)) {
                                        eclEmailAddress email = new eclEmailAddress();
                                        email.setAddress(tokens[4]);
                                        cust.setEmailAddress(email);
                                    }
                                    if (StringUtil.arrayHasValueAt(tokens, 5)) {
                                        Telephone phone = new Telephone();
                                        phone.setTelephoneNumber(tokens[5]);
                                        List<Telephone> phoneList = new ArrayList<Telephone>();
                                        phoneList.add(phone);
                                        cust.setTelephoneList(phoneList);
                                    }
                                    if (StringUtil.arrayHasValueAt(tokens, tokensPerChunk)) {
                                        eclShipTo st = new eclShipTo();
                                        st.setEntityID(tokens[tokensPerChunk]);
                                        cust.setShipTo(st);
                                    }
                                    if (version2 && StringUtil.arrayHasValueAt(tokens, 10)) cust.setBranchID(tokens[10]);
                                    customerList.add(cust);
                                    // handle all possible shipTo as separate Entities - do we actually need to do this? we only want the sales users assigned entities
                                    for (int i = tokensPerChunk; i < tokens.length; i += tokensPerChunk) {
                                        if (StringUtil.arrayHasValueAt(tokens, i) && StringUtil.arrayHasValueAt(tokens, i + 1) && StringUtil.arrayHasValueAt(tokens, i + 2) && StringUtil.arrayHasValueAt(tokens, i + 3)) {
                                            cust = new eclEntity();
                                            cust.setEntityID(tokens[i]);
                                            cust.setBillToID(tokens[0]);
                                            cust.setEntityName(tokens[i + 1]);
                                            cust.setInsideSalesperson(tokens[i + 3]);
                                            if (StringUtil.arrayHasValueAt(tokens, i + 4)) {
                                                eclEmailAddress email = new eclEmailAddress();
                                                email.setAddress(tokens[i + 4]);
                                                cust.setEmailAddress(email);
                                            }
                                            if (StringUtil.arrayHasValueAt(tokens, i + 5)) {
                                                Telephone phone = new Telephone();
                                                phone.setTelephoneNumber(tokens[i + 5]);
                                                List<Telephone> phoneList = new ArrayList<Telephone>();
                                                phoneList.add(phone);
                                                cust.setTelephoneList(phoneList);
                                            }
                                            eclShipTo st = new eclShipTo();
                                            st.setEntityID(tokens[i]);
                                            cust.setShipTo(st);
                                            customerList.add(cust);
                                        }
                                    }
                                } else {
                                    invalidRecordCount++;
                                    if (eclSystem.isXmlTrace(remsalesMasterUser, ModuleType.REMOTE_SALES))
                                        eclSystem.logToFile("remotesales.txt", eclSystem.getCurrentDateTimeShort() + "\t" + "Master" + "\t(N/A))\t" + "as " + "Master" + "\t" + "N/A" + "\t" + "(N/A)" + "\t" + "N/A" + "\t" + "N/A" + "\t" + "customerFileLoad" + "\t" + "Invalid billTo customer data on line " + lineno + ": " + fileln);
                                }

                            } else {
                                invalidRecordCount++;
                                if (eclSystem.isXmlTrace(remsalesMasterUser, ModuleType.REMOTE_SALES))
                                    eclSystem.logToFile("remotesales.txt", eclSystem.getCurrentDateTimeShort() + "\t" + "Master" + "\t(N/A))\t" + "as " + "Master" + "\t" + "N/A" + "\t" + "(N/A)" + "\t" + "N/A" + "\t" + "N/A" + "\t" + "customerFileLoad" + "\t" + "Incomplete billTo customer data on line " + lineno + " " + tokens.length + "/11 fields found: " + fileln);
                            }
                            lineno++;
                        }
                        int validRecordcount = customerList.size();
                        if (invalidRecordCount > 0) {
                            recordsMessage = " - " + (invalidRecordCount < recordCount ? invalidRecordCount + " unique" : "All") + " records were unreadable";
                            eclSystem.alert(LogCategory.RemoteSales, LogLevel.Warn, "eclRemoteSalesList:customerFileLoad", "Customer File record(s): " + f.getName() + recordsMessage + " out of " + recordCount + " records");
                            eclSystem.logToFile("remotesales.txt", eclSystem.getCurrentDateTimeShort() + "\t" + "Master" + "\t(N/A))\t" + "as " + "Master" + "\t" + "N/A" + "\t" + "(N/A)" + "\t" + "N/A" + "\t" + "N/A" + "\t" + "customerFileLoad" + "\t" + "Not loaded " + recordsMessage);
                        }
                        eclSystem.alert(LogCategory.RemoteSales, LogLevel.Info, "eclRemoteSalesList:customerFileLoad", "Loaded " + validRecordcount + " records from " + f.getName() + " having a total of " + recordCount + " customer records");
                        eclSystem.logToFile("remotesales.txt", eclSystem.getCurrentDateTimeShort() + "\t" + "Master" + "\t(N/A))\t" + "as " + "Master" + "\t" + "N/A" + "\t" + "(N/A)" + "\t" + "N/A" + "\t" + "N/A" + "\t" + "customerFileLoad" + "\t" + "Loaded - " + validRecordcount + " records from " + f.getName() + " having a total of " + recordCount + " customer records");
                        setCustomerListState(true);
                    } catch (Exception e) {
                        eclSystem.alert(LogCategory.RemoteSales, LogLevel.Error, "eclRemoteSalesList:customerFileLoad Exception", "Customer File load error: " + f.getName() + " - " + e.getMessage(), e);
                        eclSystem.logToFile("remotesales.txt", eclSystem.getCurrentDateTimeShort() + "\t" + "Master" + "\t(N/A))\t" + "as " + "Master" + "\t" + "N/A" + "\t" + "(N/A)" + "\t" + "N/A" + "\t" + "N/A" + "\t" + "customerFileLoad" + "\t" + "Customer File load error: " + f.getName() + " - " + e.getMessage());
                        setCustomerListState(false);
                    }
                }
                status.setStatus(true, "Remote Sales Customer List loaded" + recordsMessage);
            }
            if (customerList.isEmpty()) {
                status.setStatus(false, "Error: no Remote Sales Customer data loaded");
                setCustomerListState(false);
            } else {
                status.setStatus(true, "Remote Sales Customer data loaded for " + customerList.size() + " customers");
                setCustomerListState(true);
            }
        }
    }

    /**
     * sort the list of sales users
     */
    private static void sortSalesUserList() {
        Comparator<eclRemoteSalesUser> cmp = new RemoteSalesUserSalesRepIDComparator();
        configBean.getSalesUserList().sort(cmp);
    }

    /**
     * save the list of sales user to the sales users file
     *
     * @return status of save attempt
     */
    public static boolean salesListFileSave() {
        synchronized (eclRemoteSalesList.class) {
            if ((getSalesUserListState() != null) && !getSalesUserListState())
                eclSystem.alert(LogCategory.FileIO, LogLevel.Error, "eclRemoteSales::salesListFileSave Error", "Attempt to save Sales File List after load failure");
            sortSalesUserList();
            try {
                configBean.writeToJSON();
            } catch (Exception e) {
                eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true, "eclRemoteSalesList::salesListFileSave Exception", "Exception writing JSON to file: " + EclRemoteSalesListBean.getLocation() + ", " + e.getMessage(), e);
                return false;
            }
        }
        status.setStatus(true, "sales file saved");
        return true;
    }

    /**
     * add a new sales user to the list
     *
     * @param salesrep - the sales user to add
     */
    public static void addRemoteSalesUser(eclRemoteSalesUser salesrep) {
        synchronized (eclRemoteSalesList.class) {
            for (eclRemoteSalesUser rep : configBean.getSalesUserList()) {
                if (StringUtil.nullEquals(rep.getSalesRepID(), salesrep.getSalesRepID(), false)) {
                    status.setStatus(false, "Remote Sales User with ERP ID \"" + salesrep.getSalesRepID() + "\" already exists.");
                    return;
                }
            }
            configBean.getSalesUserList().add(salesrep);
        }
    }

    /**
     * remove a sales user from the list
     *
     * @param ignored unused
     */
    public static void removeRemoteSalesUser(String id, eclUser ignored) {
        synchronized (eclRemoteSalesList.class) {
            for (eclRemoteSalesUser salesrep : configBean.getSalesUserList()) {
                if (salesrep.getSalesRepID().equalsIgnoreCase(id)) {
                    configBean.getSalesUserList().remove(salesrep);
                    salesListFileSave();
                    break;
                }
            }
            for (eclEntity cust : customerList) {
                if (StringUtil.nullEquals(cust.getInsideSalesperson(), id)) {
                    cust.setInsideSalesperson("");
                }
            }
        }
    }

    /**
     * provides the number of customers for the Sales Rep whose logged-in eclUser is provided
     *
     * @param remsales           - the context RemoteSales object
     * @param remsalesMasterUser - eclUser instance for sp-rest mode
     * @return the count of customers
     */
    public static Integer getNumberOfCustomersFor(eclRemoteSales remsales, eclUser remsalesMasterUser) {
        List<eclEntity> customers = getCustomerListFor(remsales, remsalesMasterUser);
        return customers.size();
    }

    /**
     * provides the customer list for the Sales Rep whose logged-in eclUser is provided
     *
     * @param remsales           - the context RemoteSales object
     * @param remsalesMasterUser - eclUser instance for sp-rest mode
     * @return the customer list
     */
    public static List<eclEntity> getCustomerListFor(eclRemoteSales remsales, eclUser remsalesMasterUser) {
        ArrayList<eclEntity> salespersonCustomers;
        synchronized (eclRemoteSalesList.class) {
            if (isSPRestManaged()) {
                if (isCustomerListLoadRequired()) {
                    // load the masterERPUser's billTos then
                    remsalesMasterUser.loadCustomerList();
                    customerList.clear();
                    for (Entities voEnt : remsalesMasterUser.getCustomerList()) {
                        eclEntity ent = new eclEntity(voEnt);
                        customerList.add(ent);
                    }
                    setCustomerListState(true);
                }
            } else customerFileLoad();
            salespersonCustomers = new ArrayList<eclEntity>();
            if (remsales.getSalesUser().isSuperSales()) {
                List<String> managedBranchIds = remsales.getSalesUser().getManagedBranchIds();
                for (eclEntity cust : customerList) {
                    // if super sales without branch restrictions or branch restrictions matching user branch then add to customer list else (if not super or branches don't match) then fall thru to the next level of check
                    String homeBranchID = cust.getBranchID();
                    if (managedBranchIds.isEmpty() || managedBranchIds.contains(homeBranchID) && eclBranchList.isBranchActive(homeBranchID) || managesCustomer(remsales, cust)) {
                        salespersonCustomers.add(cust);
                    }
                }
            } else {
                for (eclEntity cust : customerList) {
                    if (managesCustomer(remsales, cust)) salespersonCustomers.add(cust);
                }
            }
        }
        return salespersonCustomers;
    }

    /**
     * Test if this is a managed customer: a customer without an inside salesperson,
     * or whose inside salesperson matches the sales user's name or rep ID.
     **/
    private static boolean managesCustomer(eclRemoteSales remsales, eclEntity customer) {
        return ((customer.getInsideSalesperson() == null) || customer.getInsideSalesperson().isEmpty() || customer.getInsideSalesperson().equalsIgnoreCase("null")
                || (customer.getInsideSalesperson() != null && customer.getInsideSalesperson().equals(remsales.getSalesUser().getName()))
                || (customer.getInsideSalesperson() != null && customer.getInsideSalesperson().equals(remsales.getSalesUser().getSalesRepID())));
    }

    /**
     * provides the remote sales user list for the given user (eg. customer login)
     *
     * @param remsalesMasterUser unused
     * @return the remote sales user list
     */
    public static List<eclRemoteSalesUser> getRemoteSalesUserListFor(eclUser user, eclUser remsalesMasterUser) {
        List<eclRemoteSalesUser> salesreps = new ArrayList<eclRemoteSalesUser>();
        String salesperson = user.getEntity().getInsideSalesperson();
        if ((salesperson != null) && (salesperson.length() > 0)) {
            eclRemoteSalesUser suser = getRemoteSalesUser(salesperson);
            if (suser != null) salesreps.add(suser);
        }
        synchronized (eclRemoteSalesList.class) {
            for (eclRemoteSalesUser salesrep : configBean.getSalesUserList()) {
                if (salesrep.isSuperSales()) salesreps.add(salesrep);
            }
        }
        Set<eclRemoteSalesUser> uniqueList = new HashSet<eclRemoteSalesUser>(salesreps);
        salesreps = new ArrayList<eclRemoteSalesUser>(uniqueList);
        return salesreps;
    }

    // ---------- accessors ----------

    public static boolean isTrace() {
        return trace;
    }

    public static void setTrace(boolean value) {
        trace = value;
    }

    public static eclStatus getStatus() {
        return status;
    }

    private static File getERPFile() {
        File dir = new File(eclSystem.getLocalDir() + eclSystem.getDirSep() + erpFileDir);
        File f = new File(dir, "notfound" + erpFileNameExt);
        for (String version : erpFileName_versions) {
            f = new File(dir, baseErpFileName + version + erpFileNameExt);
            if (f.exists()) {
                break;
            }
        }
        return f;
    }

    /**
     * @return the number of sales users in the list
     */
    @JsonIgnore
    public static int getRemoteSalesUserCount() {
        return configBean.getSalesUserList().size();
    }

    /**
     * retrieves the sales users list
     *
     * @return the sales users list
     */
    public static List<eclRemoteSalesUser> getRemoteSalesList() {
        return configBean.getSalesUserList();
    }

    /**
     * retrieves the sales user object specified by its array index
     *
     * @param index - array index
     * @return the user object found at the index provided in the argument or an unusable [empty] sales user if none are found
     */
    public static eclRemoteSalesUser getRemoteSalesUser(int index) {
        synchronized (eclRemoteSalesList.class) {
            if (getRemoteSalesUserCount() <= 0)
                return new eclRemoteSalesUser();
            if (index < 0)
                return configBean.getSalesUserList().get(0);
            if (index > (getRemoteSalesUserCount() - 1))
                return configBean.getSalesUserList().get(getRemoteSalesUserCount() - 1);
            return configBean.getSalesUserList().get(index);
        }
    }

    /**
     * retrieves the sales user object specified by its sales rep id
     *
     * @param id - sales rep id
     * @return the user object found given the ID provided in the argument or null if none is found
     */
    public static eclRemoteSalesUser getRemoteSalesUser(String id) {
        synchronized (eclRemoteSalesUser.class) {
            for (eclRemoteSalesUser salesrep : configBean.getSalesUserList()) {
                if (StringUtil.nullEquals(id, salesrep.getSalesRepID(), false)) return salesrep;
            }
            return null;
        }
    }

    /**
     * retrieves the sales user object specified by its user id
     *
     * @param id - login user id
     * @return the user object found given the ID provided in the argument or null if none is found
     */
    public static eclRemoteSalesUser getRemoteSalesUserByUserId(String id) {
        synchronized (eclRemoteSalesUser.class) {
            for (eclRemoteSalesUser salesrep : configBean.getSalesUserList()) {
                if (StringUtil.nullEquals(id, salesrep.getUserID(), false)) return salesrep;
            }
            return null;
        }
    }

    /**
     * tests if the sales user list is editable or not
     */
    public static boolean isRemoteSalesUserEditable() {
        File f = getERPFile();
        boolean exportedRemoteSales = f.exists();
        return ((isSPRestManaged()) || !exportedRemoteSales);
    }

    /**
     * Raw Duplicate check of sales user IDs
     *
     * @param userID     - user ID to test for
     * @param salesRepID - the rep ID to exempt from the test or null to check all accounts
     * @return true if the user ID is already used on an account with a different Rep ID
     */
    public static boolean isDuplicateSalesUser(String userID, String salesRepID) {
        synchronized (eclRemoteSalesUser.class) {
            for (eclRemoteSalesUser salesrep : configBean.getSalesUserList()) {
                if (salesrep.getSalesRepID().equalsIgnoreCase(salesRepID))
                    continue;
                if (eclSystem.isLoginCaseSensitive()) {
                    if (salesrep.getUserID().equals(userID)) return true;
                } else {
                    if (salesrep.getUserID().equalsIgnoreCase(userID)) return true;
                }
            }
            return false;
        }
    }

    private static void clearSalesUserList() {
        if (configBean.getSalesUserList() != null) configBean.getSalesUserList().clear();
        else configBean.setSalesUserList(new ArrayList<eclRemoteSalesUser>());
        setSalesUserListState(null);
    }

    private static void clearCustomerList() {
        if (customerList != null) customerList.clear();
        else customerList = new ArrayList<eclEntity>();
        setCustomerListState(null);
    }

    public static boolean isSPRestManaged() {
        return eclSystem.getErpSystem().equalsIgnoreCase("Standalone") || eclSystem.getErpSystem().equalsIgnoreCase("QuickBooks Online") || eclSystem.getErpSystem().equalsIgnoreCase("QuickBooks Enterprise") || eclSystem.getErpSystem().equalsIgnoreCase("Covestone");
    }

    public static Boolean getCustomerListState() {
        return customerListState;
    }

    public static Boolean isCustomerListLoadRequired() {
        return (customerListState == null);
    }

    private static void setCustomerListState(Boolean value) {
        customerListState = value;
    }

    public static Boolean getSalesUserListState() {
        return salesUserListState;
    }

    public static Boolean isSalesUserListLoadRequired() {
        return (salesUserListState == null);
    }

    public static void setSalesUserListState(Boolean value) {
        salesUserListState = value;
    }
}
