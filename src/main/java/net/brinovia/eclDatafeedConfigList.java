/*
 * Keeps one shared, static list of datafeed configurations inside a bean and loads it once until
 * init() resets it. loadDatafeedConfigs or fileLoad check configLoadState outside a lock on the
 * class and again inside it. They read the bean from JSON; if that yields nothing they import the
 * legacy XML file, pass it to deprecateFile and write the result out as JSON. Lookups by index, id
 * or name return a new blank config instead of null on a miss. Edits change only the in-memory
 * list until fileSave writes it.
 */
package net.brinovia;

import java.io.File;

import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclDatafeedConfigList {

    /* Static attributes */
    private static boolean trace = false;
    /**
     * Outcome of the last load attempt or of a rejected add; setStatus can swap the object itself.
     */
    private static eclStatus status = new eclStatus(false, "Datafeed Config List Initialization has not been performed");

    /* eclDatafeedConfigList holder */
    private static Boolean configLoadState = null;
    /**
     * fileLoad may replace this holder with the bean read from JSON, so a reference taken before a
     * load can point at a bean no longer in use.
     */
    private static EclDatafeedConfigListBean configBean = new EclDatafeedConfigListBean();
    /**
     * Old XML config file, looked for in the same save directory as the JSON data.
     */
    private static String legacyConfigFileName = "DatafeedConfigs.xml";


    /**
     * Constructing an instance only resets the shared static state.
     */
    public eclDatafeedConfigList() {
	init();
    }
    /**
     * Empties the list and marks it unloaded, so the next load call reads from disk again.
     */
    public static void init() {
	configBean.init();
	status.setStatus(false, "Datafeed Config List has not been loaded.");
	setConfigLoadState(null);
    }
    public static void debug() {
	configBean.debug();
	status.debug();
    }

    /**
     * The first check skips the lock once loaded; the second, inside the lock, keeps two threads
     * that both saw a pending load from both resetting and reloading.
     */
    public static void loadDatafeedConfigs() {
	if (! isConfigLoadRequired()) return;
	synchronized(eclDatafeedConfigList.class){
	    if (! isConfigLoadRequired()) return;
	    // init() leaves the state null, so fileLoad's own checks still pass, and the re-entrant
	    // lock lets its nested synchronized block proceed.
	    init();
	    fileLoad();
	}
    }

    /**
     * Called directly, it does not clear the current bean first, so legacy XML entries are
     * appended to whatever it already holds.
     */
    public static void fileLoad(){
    	if (! isConfigLoadRequired()) return;
    	synchronized(eclDatafeedConfigList.class){
    	    if (! isConfigLoadRequired()) return;

    	    EclDatafeedConfigListBean beanOnDisk = null;
    	    // A JSON read failure is alerted but not fatal: beanOnDisk stays null and the legacy
    	    // XML path below is tried instead.
    	    try{
                beanOnDisk = EclDatafeedConfigListBean.readFromJSON();
    	    }catch(Exception exc){
    		eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true,
    			"eclDatafeedConfigList::fileLoad Exception",
    			"eclDatafeedConfigList::fileLoad - eclDatafeedConfigList JSON file load exception while parsing input file " +
    				EclDatafeedConfigListBean.getLocation() + " - " + exc.getMessage(), exc);
    	    }


    	    boolean success = true;
    	    String msg = "ok";
    	    // Without a JSON bean, the XML import runs into the existing bean and the result is
    	    // written as JSON even when no XML file exists, so later loads take the JSON path.
    	    if (beanOnDisk != null){
    		configBean = beanOnDisk;
    	    }else{
    		try{
    		    loadConfigBeanAndDeleteLegacyXML();
    		    configBean.writeToJSON();
    		}catch(Exception exc){
    		    eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true,
    			"eclDatafeedConfigList::configFileLoad Exception",
    			"eclDatafeedConfigList::fileLoad - eclDatafeedConfigList JSON file load exception while parsing input file - " +
    				exc.getMessage(), exc);
    		    // A failed import or write leaves the state false, not null, so nothing retries
    		    // until init() runs.
    		    success = false;
    		    msg = exc.getMessage();
    		}
    	    }
    	    setConfigLoadState(success);
    	    status.setStatus(success, msg);
    	}

        }

        /**
         * Builds the path from the local dir, the bean's saveDir and legacyConfigFileName. When
         * that names a regular file it parses it and appends one eclDatafeedConfig per
         * DatafeedConfig element. Then it passes the file to FileUtil.deprecateFile, which also
         * runs when no such file exists.
         */
        private static void loadConfigBeanAndDeleteLegacyXML() throws Exception{
            String configFilePath = eclSystem.getLocalDir() + eclSystem.getDirSep() +
        	    EclDatafeedConfigListBean.saveDir + eclSystem.getDirSep() + legacyConfigFileName;
            File f = new File(configFilePath);
            if (f.isFile()) {
                DOMParser parser = new DOMParser();
                // do not resolve external entities or DTDs
                parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                // Without this feature Xerces still fetches a DTD named in a DOCTYPE when
                // validation is off; the two features above cover only entity expansion.
                parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                parser.parse(f.getCanonicalPath());
                Document doc = parser.getDocument();
                if (isTrace()) eclSystem.XMLPrintDoc(doc);

                // Only the first DatafeedConfigList is used, and getElementsByTagName collects
                // DatafeedConfig elements at any depth under it, in document order.
                NodeList main = doc.getElementsByTagName("DatafeedConfigList");
                if (main.getLength() > 0) {
                    Element _pcList = (Element) main.item(0);

                    NodeList listItems = _pcList.getElementsByTagName("DatafeedConfig");
                    if (listItems.getLength() > 0) {
                        for (int i=0; i < listItems.getLength(); i++) {
                            Element _node = (Element) listItems.item(i);
                            eclDatafeedConfig _item = new eclDatafeedConfig();
                            _item.loadDatafeedItem(_node);
                            configBean.getDatafeedConfigs().add(_item);
                        }
                    }
                }else{
                    // A file without a DatafeedConfigList element still goes to deprecateFile
                    // before the exception reaches fileLoad, which marks the load failed.
                    FileUtil.deprecateFile(f);
                    throw new Exception("No valid DatafeedConfigList tags found in XML file " + configFilePath);
                }
            }
            FileUtil.deprecateFile(f);
        }

    /**
     * Writes the whole current bean as JSON under the class lock, so it cannot interleave with a
     * load; on failure it raises a severe alert and returns false instead of throwing.
     */
    public static boolean fileSave() {
        synchronized(eclDatafeedConfigList.class){
	    try{
		configBean.writeToJSON();
		if (isTrace()){
		    System.out.println("");
		    System.out.println("Write eclDatafeedConfigList JSON Data to File:");
		    System.out.println(configBean.toString());
		}
		return true;
	    }catch (Exception exc) {
		eclSystem.alert(LogCategory.SysConfig, LogLevel.Severe, true,
			"eclDatafeedConfigList::fileSave Exception",
			"eclDatafeedConfigList::fileSave - exception writing JSON to file: " +
				EclDatafeedConfigListBean.getLocation() + ", " + exc.getMessage() , exc);
		return false;
	    }
    	}
    }


    /**
     * Appends a DatafeedConfigList element under listNode, and each config in index order adds its
     * own child to it.
     */
    protected static Element createDocElement(Document request, Element listNode) {
	Element e0 = eclSystem.createElement(request, listNode, "DatafeedConfigList");
	for (int i=0; i < getCount(); i++) {
	    eclDatafeedConfig config = getDatafeedConfig(i);
	    config.createDocElement(request, e0);
	}
	return e0;
    }
    public static boolean isTrace() {
	return trace;
    }
    public static void setTrace(boolean value) {
	trace = value;
    }
    public static eclStatus getStatus() {
	return status;
    }
    public static void setStatus(eclStatus status) {
	eclDatafeedConfigList.status = status;
    }


    // eclDatafeedConfig list methods.
    public static int getCount() {
	return configBean.getDatafeedConfigs().size();
    }
    /**
     * Clamps rather than throwing: with no entries it returns a new blank config that is not added
     * to the list, and a negative index gives the first entry. An index past the end gives the
     * last entry, e.g. with 3 entries index 7 returns entry 2.
     */
    public static eclDatafeedConfig getDatafeedConfig(int index) {
	if (getCount() <= 0)
	    return new eclDatafeedConfig();
	if (index < 0)
	    return (eclDatafeedConfig)configBean.getDatafeedConfigs().get(0);
	if (index > getCount()-1)
	    return (eclDatafeedConfig)configBean.getDatafeedConfigs().get(getCount()-1);
	return (eclDatafeedConfig)configBean.getDatafeedConfigs().get(index);
    }
    /**
     * First entry whose id matches by StringUtil.nullEquals, else a new blank config, so a miss is
     * seen only by inspecting the result.
     */
    public static eclDatafeedConfig getDatafeedConfig(String id) {
	for (eclDatafeedConfig config : configBean.getDatafeedConfigs()) {
	    if (StringUtil.nullEquals(config.getId(), id))
		return config;
	}
	return new eclDatafeedConfig();
    }
    public static eclDatafeedConfig getDatafeedConfigByName(String value) {
	for (eclDatafeedConfig config : configBean.getDatafeedConfigs()) {
	    if (StringUtil.nullEquals(config.getName(), value))
		return config;
	}
	return new eclDatafeedConfig();
    }

    /**
     * A duplicate name sets status to false and leaves the list unchanged. The length test relies
     * on a miss returning a newly built config whose name is empty. A successful add leaves status
     * as it was.
     */
    public static void addDatafeedConfig(eclDatafeedConfig config) {
	eclDatafeedConfig existing = getDatafeedConfigByName(config.getName());
	if (existing.getName().length() != 0) {
	    status.setStatus(false, "A data feed config with that name already exists.");
	    return;
	}
	configBean.getDatafeedConfigs().add(config);
    }
    /**
     * Copies the editable fields onto the entry found by id, keeping that entry's own id; a
     * non-empty id on the lookup result marks a real match.
     */
    public static void updateDatafeedConfig(eclDatafeedConfig config) {
	eclDatafeedConfig toUpdate = getDatafeedConfig(config.getId());
	if (!toUpdate.getId().isEmpty()){
	    toUpdate.setName(config.getName());
	    toUpdate.setActive(config.isActive());
	    toUpdate.setFields(config.getFields());
	    toUpdate.setStockFilter(config.isStockFilter());
	    toUpdate.setDdFilter(config.getDdFilter());
	    toUpdate.setMfrFilter(config.getMfrFilter());
	    toUpdate.setKeywordFilter(config.getKeywordFilter());
	    toUpdate.setXsltFilename(config.getXsltFilename());
	}
    }
    /**
     * List.remove drops the first element equal to the config found by id.
     */
    public static void removeDatafeedConfig(String id) {
	configBean.getDatafeedConfigs().remove(getDatafeedConfig(id));
    }
    /**
     * Walks from the last entry back and copies the first case-insensitive id match. The copy gets
     * the current time in milliseconds as its id and a "Copy of " name prefix. It passes through
     * addDatafeedConfig, so copying "Feed" twice is rejected the second time because "Copy of
     * Feed" already exists.
     */
    public static void copyDatafeedConfig(String id) {
	for (int i=getCount() - 1; i >= 0; i--) {
	    if (getDatafeedConfig(i).getId().equalsIgnoreCase(id)) {
		eclDatafeedConfig current = getDatafeedConfig(i);
		eclDatafeedConfig copy = new eclDatafeedConfig(current);
		copy.setName("Copy of " + current.getName());
		copy.setId(Long.toString(System.currentTimeMillis()));
		addDatafeedConfig(copy);
		return;
	    }
	}
    }

    public static Boolean getConfigLoadState() {
        return configLoadState;
    }
    /**
     * True only while configLoadState is null; a failed load counts as done.
     */
    public static Boolean isConfigLoadRequired() {
        return configLoadState == null;
    }
    protected static void setConfigLoadState(Boolean value) {
        configLoadState = value;
    }
}
