/*
 * Builds and keeps a sorted list of lowercase search keywords and maps of department and
 * manufacturer drill terms, all held in a bean saved as JSON. fileLoad reads that JSON under a
 * class-wide lock. If no JSON bean is read, it migrates a legacy XML file and writes the result
 * back as JSON. The load methods then walk drill item trees recursively, feeding item names and
 * SEO keywords through the addSearchKey filters. getAutoSuggest mixes department map matches,
 * capped at four, with spelling and product suggestions from the cloud index configuration into
 * one result map. status records the outcome of the last load attempt.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.brinovia.v2.util.FileUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the config bean and a status; every keyword list and include flag lives in the bean, so
 * swapping the bean swaps the whole state.
 */
public class eclSearchKeyList implements Serializable {
	/**
	 * Replaced outright by fileLoad when a JSON bean is read, so references taken before a load go
	 * stale.
	 */
	private EclSearchKeyListBean configBean = new EclSearchKeyListBean();
	
	/**
	 * Read from the bean's save directory under the local directory, and only when no JSON bean
	 * could be read.
	 */
	private static String legacyConfigFileName = "SearchKeywords.xml";
	/**
	 * Caps the department entries in an auto-suggest result; with 7 matches, only 4 are shown.
	 */
	private static int maxDeptCount = 4;
	
	/**
	 * Starts false after init; fileLoad and loadSearchKeysFromList update it.
	 */
	private eclStatus status;
	
	public eclSearchKeyList() {
		init();
	}
	
	/**
	 * Called by the constructor, so a new instance starts with a fresh bean and a "not performed"
	 * status.
	 */
	public void init() {
		configBean.init();
		status = new eclStatus(false, "SearchKey Inquiry has not been performed");
	}
	
	public void debug() {
		System.out.println("eclSearchKeyList data:");
		configBean.debug();
		status.debug();
	}
	
	/**
	 * Order matters: the file load comes first, so the drill walks add to the freshly loaded bean.
	 * Each step runs only if the one before returned true, and the sort runs even after a failure.
	 */
	public boolean loadSearchKeys(String deprecatedSubDir, String deprecatedXmlName, eclDrillItem dept, eclMfrDrillItem mfr, eclUser user) {
		boolean ok = fileLoad();
		if (ok) ok = loadSearchKeysFromDrills(dept, user, false);
		if (ok) ok = loadSearchKeysFromDrills(mfr, user, false);
		Collections.sort(configBean.getKeywords(), new StringComparator());
		return ok;
	}
	
	/**
	 * Same sequence as the user variant, but drill activity is tested with isActive() and no user.
	 */
	public boolean loadSearchKeys(String subDir, String xmlName, eclDrillItem dept, eclMfrDrillItem mfr) {
		boolean ok = fileLoad();
		if (ok) ok = loadSearchKeysFromDrills(dept);
		if (ok) ok = loadSearchKeysFromDrills(mfr);
		Collections.sort(configBean.getKeywords(), new StringComparator());
		return ok;
	}
	
	public boolean loadSearchKeysFromDrills(eclDrillItem dept, eclUser user) {
		return loadSearchKeysFromDrills(dept, user, false);
	}
	
	/**
	 * Depth-first walk. In normal mode it adds names and/or SEO keywords to the keyword list. In
	 * cloud mode it adds only names, stored as SuggestedTerm entries in the department map, and
	 * skips the SEO block, though it still needs the drill-menu flag to add anything.
	 */
	public boolean loadSearchKeysFromDrills(eclDrillItem dept, eclUser user, boolean isCloudLSIAutoSuggest) {
		// Cloud auto-suggest walks the drill items regardless of the include flags and submenu state
		if (!isCloudLSIAutoSuggest) {
			if (!(isIncludeDeptDrillMenu() || isIncludeDeptDrillKeywords())) return true;
			if (!dept.isSubMenu()) return true;
		}
		for (int i = 0 ; i < dept.getDrillItemCount(); i++) {
			// The continue also skips the recursion below, so an unnamed or inactive item hides
			// its whole subtree.
			if (dept.getDrillItem(i).getName().equals("")) continue;
			if (!dept.getDrillItem(i).isActive(user)) continue;
			if (isIncludeDeptDrillMenu()) {
				if (isCloudLSIAutoSuggest) {
					addSearchKey(dept.getDrillItem(i));
				} else {
					addSearchKey(dept.getDrillItem(i).getName());					
				}
			}
			if (!isCloudLSIAutoSuggest) {
				if (isIncludeDeptDrillKeywords()) {
					String seokeys = dept.getDrillItem(i).getSEO().getKeywords();
					// Spaces become commas so each word is its own key: "red shoes,boots" becomes
					// "red,shoes,boots", giving three keys; addSearchKey drops any blank piece.
					Vector sdkeys = eclSystem.splitString(seokeys.replaceAll(" ", ","), ',', false);
					for (int j = 0; j < sdkeys.size(); j++) {
						addSearchKey((String) sdkeys.elementAt(j));
					}
				}
			}
			// The child gets the same mode flag; in normal mode a child without a submenu returns
			// at the gate above.
			loadSearchKeysFromDrills(dept.getDrillItem(i), user, isCloudLSIAutoSuggest);
		}
		return true;
	}
	/**
	 * Userless twin of the walk above, with no cloud mode.
	 */
	public boolean loadSearchKeysFromDrills(eclDrillItem dept) {
		if (!(isIncludeDeptDrillMenu() || isIncludeDeptDrillKeywords())) return true;
		if (!dept.isSubMenu()) return true;
		for (int i = 0 ; i < dept.getDrillItemCount(); i++) {
			if (dept.getDrillItem(i).getName().equals("")) continue;
			if (!dept.getDrillItem(i).isActive()) continue;
			if (isIncludeDeptDrillMenu()) addSearchKey(dept.getDrillItem(i).getName());
			if (isIncludeDeptDrillKeywords()) {
				String seokeys = dept.getDrillItem(i).getSEO().getKeywords();
				Vector sdkeys = eclSystem.splitString(seokeys.replaceAll(" ", ","), ',', false);
				for (int j = 0; j < sdkeys.size(); j++) {
					addSearchKey((String) sdkeys.elementAt(j));
				}
			}
			loadSearchKeysFromDrills(dept.getDrillItem(i));
		}
		return true;
	}
	public boolean loadSearchKeysFromDrills(eclMfrDrillItem mfr, eclUser user) {
		return loadSearchKeysFromDrills(mfr, user, false);
	}
	/**
	 * Unlike the department walk, the include-flag and submenu gates here apply in cloud mode too.
	 */
	public boolean loadSearchKeysFromDrills(eclMfrDrillItem mfr, eclUser user, boolean isCloudLSIAutoSuggest) {
		if (!(isIncludeMfrDrillMenu() || isIncludeMfrDrillKeywords())) return true;
		if (!mfr.isSubMenu()) return true;
		for (int i = 0 ; i < mfr.getDrillItemCount(); i++) {
			if (mfr.getDrillItem(i).getName().equals("")) continue;
			if (!mfr.getDrillItem(i).isActive(user)) continue;
			if (isIncludeMfrDrillMenu()) {
				if (isCloudLSIAutoSuggest) {
					addSearchKey(mfr.getDrillItem(i));
				} else {
					addSearchKey(mfr.getDrillItem(i).getName());					
				}
			}
			if (!isCloudLSIAutoSuggest) {
				if (isIncludeMfrDrillKeywords()) {
					String seokeys = mfr.getDrillItem(i).getSEO().getKeywords();
					Vector sdkeys = eclSystem.splitString(seokeys.replaceAll(" ", ","), ',', false);
					for (int j = 0; j < sdkeys.size(); j++) {
						addSearchKey((String) sdkeys.elementAt(j));
					}
				}				
			}
			loadSearchKeysFromDrills(mfr.getDrillItem(i), user, isCloudLSIAutoSuggest);
		}
		return true;
	}
	public boolean loadSearchKeysFromDrills(eclMfrDrillItem mfr) {
		if (!(isIncludeMfrDrillMenu() || isIncludeMfrDrillKeywords())) return true;
		if (!mfr.isSubMenu()) return true;
		for (int i = 0 ; i < mfr.getDrillItemCount(); i++) {
			if (mfr.getDrillItem(i).getName().equals("")) continue;
			if (!mfr.getDrillItem(i).isActive()) continue;
			if (isIncludeMfrDrillMenu()) addSearchKey(mfr.getDrillItem(i).getName());
			if (isIncludeMfrDrillKeywords()) {
				String seokeys = mfr.getDrillItem(i).getSEO().getKeywords();
				Vector sdkeys = eclSystem.splitString(seokeys.replaceAll(" ", ","), ',', false);
				for (int j = 0; j < sdkeys.size(); j++) {
					addSearchKey((String) sdkeys.elementAt(j));
				}
			}
			loadSearchKeysFromDrills(mfr.getDrillItem(i));
		}
		return true;
	}
	
	/**
	 * The class-level lock keeps instances from reading, migrating and writing the shared file at
	 * the same time. It returns false only when migration or the JSON write throws; with no legacy
	 * file present, the current bean is written as is.
	 */
	public boolean fileLoad() {
		synchronized (eclSearchKeyList.class) {
			EclSearchKeyListBean beanOnDisk = null;
			try {
				beanOnDisk = EclSearchKeyListBean.readFromJSON();
			} catch (Exception exc) {
				eclSystem.alert(
						LogCategory.SysConfig,
						LogLevel.Severe,
						true,
						"eclSearchKeyList::fileLoad Exception",
						"JSON file load exception while parsing input file " + EclSearchKeyListBean.getLocation() + " - " + exc.getMessage(),
						exc
					);
			}
			// A read exception leaves beanOnDisk null, so a broken JSON file falls through to the
			// legacy migration.
			if (beanOnDisk != null) {
				configBean = beanOnDisk;
			} else {
				try {
					loadConfigBeanAndDeleteLegacyXML();
					configBean.writeToJSON();
				} catch (Exception exc) {
					eclSystem.alert(
							LogCategory.SysConfig,
							LogLevel.Severe,
							true,
							"eclSearchKeyList::fileLoad Exception",
							"JSON file load exception while parsing input file - " + exc.getMessage(),
							exc
						);
					status.setStatus(false, exc.getMessage());
					return false;
				}
			}
			
			// Sorted here because the bean may have just been replaced by one read from disk.
			Collections.sort(configBean.getKeywords(), new StringComparator());
			status.setStatus(true, "ok");
			return true;
		}
	}
	
	/**
	 * Sets the four include flags from the first SP-XML element, where any text other than "Yes"
	 * in any case means false, then adds each Keyword element's text. A missing or unreadable file
	 * is a silent no-op, and parse errors propagate to fileLoad.
	 */
	public void loadConfigBeanAndDeleteLegacyXML() throws Exception {
		String configFilePath = eclSystem.getLocalDir() + eclSystem.getDirSep() + EclSearchKeyListBean.saveDir + eclSystem.getDirSep() + legacyConfigFileName;
		File f = new File(configFilePath);
		if (!f.isFile() || !eclSystem.fileReadCheck(configFilePath)) {
			return;
		}
		
		DOMParser parser = new DOMParser();
		// Do not resolve external entities or DTDs
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		parser.parse(configFilePath);
		Document doc = parser.getDocument();
		if (eclSystem.isXmlTrace()) eclSystem.XMLPrintDoc(doc);
		
		NodeList topNodes = doc.getElementsByTagName("SP-XML");
		// Only the first SP-XML element is consulted for the flags.
		Element top = (Element) topNodes.item(0);
		if (eclSystem.getTextElement(top, "IncludeDeptDrillMenu").equalsIgnoreCase("Yes")) {
			setIncludeDeptDrillMenu(true);
		} else {
			setIncludeDeptDrillMenu(false);
		}
		if (eclSystem.getTextElement(top, "IncludeDeptDrillKeywords").equalsIgnoreCase("Yes")) {
			setIncludeDeptDrillKeywords(true);
		} else {
			setIncludeDeptDrillKeywords(false);
		}
		if (eclSystem.getTextElement(top, "IncludeMfrDrillMenu").equalsIgnoreCase("Yes")) {
			setIncludeMfrDrillMenu(true);
		} else {
			setIncludeMfrDrillMenu(false);
		}
		if (eclSystem.getTextElement(top, "IncludeMfrDrillKeywords").equalsIgnoreCase("Yes")) {
			setIncludeMfrDrillKeywords(true);
		} else {
			setIncludeMfrDrillKeywords(false);
		}
					
		// getElementsByTagName searches the whole document, not just the element above.
		NodeList evtNodes = doc.getElementsByTagName("Keyword");
		for (int i = 0; i < evtNodes.getLength(); i++) {
			addSearchKey(eclSystem.getTextElement(evtNodes.item(i)));
		}
		
		// Runs only after everything has been read, so an exception earlier leaves the file in
		// place for the next attempt.
		FileUtil.deprecateFile(f);
	}
	
	/**
	 * A null or empty vector sets a failing status and adds nothing; otherwise each element is
	 * cast to String and filtered by addSearchKey.
	 */
	public boolean loadSearchKeysFromList(Vector keys) {
		if (keys == null || keys.size() == 0) {
			status.setStatus(false, "No keys found.");
			return false;
		}
		
		for (int i = 0; i < keys.size(); i++) {
			addSearchKey((String) keys.get(i));
		}
		return true;
	}
	
	/**
	 * Sorts before writing so the JSON holds an ordered list; it uses the same lock as fileLoad.
	 */
	public boolean fileSave() {
		synchronized (eclSearchKeyList.class) {
			Collections.sort(configBean.getKeywords(), new StringComparator());
			
			try {
				configBean.writeToJSON();
				if (eclSystem.isXmlTrace()) {
					System.out.println("");
					System.out.println("Write eclSearchKeyList JSON Data to File:");
					System.out.println(configBean.toString());
				}
				return true;
			} catch (Exception exc) {
				eclSystem.alert(
						LogCategory.SysConfig,
						LogLevel.Severe,
						true,
						"eclSearchKeyList::fileSave Exception",
						"Exception writing JSON to file: " + EclSearchKeyListBean.getLocation() + ", " + exc.getMessage(),
						exc
					);
				return false;
			}
		}
	}
	
	public int getSearchKeyCount() {
		return configBean.getKeywords().size();
	}
	
	/**
	 * Clamps instead of failing: with 5 keys, index 9 gives the key at 4 and index -2 gives the
	 * key at 0; with no keys it returns "".
	 */
	public String getSearchKey(int index) {
		int count = getSearchKeyCount();
		if (count <= 0) return "";		
		if (index < 0) index = 0;
		else if (index > count-1) index = count-1;
		return (String) configBean.getKeywords().get(index);
	}
	
	/**
	 * Out-of-range indexes are ignored silently rather than thrown.
	 */
	public void removeSearchKey(int index) {
		int count = getSearchKeyCount();
		if (count <= 0) return;		
		if (index < 0) return;
		else if (index > count-1) return;
		configBean.getKeywords().remove(index);
	}
	
	/**
	 * Iterator removal lets every matching entry be dropped in one pass without a concurrent
	 * modification error.
	 */
	public void removeSearchKeyByName(String value) {
		for (Iterator<String> iter = configBean.getKeywords().iterator(); iter.hasNext();) {
			if (StringUtil.nullEquals(iter.next(), value, false)) {
				iter.remove();
			}
		}
	}
	
	public boolean isSearchKey(String value) {
		for (String key : configBean.getKeywords()) {
			if (StringUtil.nullEquals(key, value, false)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A new Vector copies the list, so callers can change it without touching the bean.
	 */
	public Vector getSearchKeyList() {
		return new Vector<String>(configBean.getKeywords());
	}
	
	/**
	 * The duplicate check sees the raw value, while the stored form is trimmed and lowercased, so
	 * " Shoes " is stored as "shoes". Nothing is sorted here; the load and save paths sort
	 * afterwards.
	 */
	public void addSearchKey(String value) {
		if (isSearchKey(value)) return;
		if (value.trim().length() <= 0) return;
		if (value.equalsIgnoreCase("and")) return;
		if (value.equalsIgnoreCase("a")) return;
		if (value.equalsIgnoreCase("the")) return;
		if (value.equalsIgnoreCase("to")) return;
		if (value.equalsIgnoreCase("our")) return;
		if (value.equalsIgnoreCase("of")) return;
		configBean.getKeywords().add(value.trim().toLowerCase());
	}
	
	public eclStatus getStatus() {
		return status;
	}
	
	public boolean isIncludeDeptDrillMenu() {
		return configBean.isIncDeptDrillMenu();
	}
	
	public void setIncludeDeptDrillMenu(boolean value) {
		configBean.setIncDeptDrillMenu(value);
	}
	
	public boolean isIncludeDeptDrillKeywords() {
		return configBean.isIncDeptDrillKeys();
	}
	
	public void setIncludeDeptDrillKeywords(boolean value) {
		configBean.setIncDeptDrillKeys(value);
	}
	
	public boolean isIncludeMfrDrillMenu() {
		return configBean.isIncMfrDrillMenu();
	}
	
	public void setIncludeMfrDrillMenu(boolean value) {
		configBean.setIncMfrDrillMenu(value);
	}
	
	public boolean isIncludeMfrDrillKeywords() {
		return configBean.isIncMfrDrillKeys();
	}
	
	public void setIncludeMfrDrillKeywords(boolean value) {
		configBean.setIncMfrDrillKeys(value);
	}
	
	/**
	 * Walks only the department tree, in cloud mode, filling the department map.
	 */
	public boolean loadSearchKeysAutoSuggest(String subDir, eclDrillItem dept, eclMfrDrillItem mfr, eclUser user) {
		boolean ok = loadSearchKeysFromDrills(dept, user, true);
		return ok;
	}
	
	public Map<String,Object> getAutoSuggest(String term, int maxCount, eclLightSpeedIndex eclLSI) {
		return getAutoSuggest(term, maxCount, eclLSI, null);
	}
	
	/**
	 * Returns an empty map when maxCount is not positive. Otherwise department matches take up to
	 * four slots, the cloud index fills the rest, duplicates are removed and the term is
	 * highlighted with span tags.
	 */
	public Map<String,Object> getAutoSuggest(String term, int maxCount, eclLightSpeedIndex eclLSI, String additionalParms) {
		long deptFiltered, lsiFiltered, start, doneFiguring;
		start = System.currentTimeMillis();
		
		Map<String, Object> rtn = new HashMap<String, Object>();
		if (maxCount > 0) {
			int deptSize = 0;
			// The term is lowercased because the map keys are stored lowercase.
			List<SuggestedTerm> dept = filterDeptDrilldown(term.toLowerCase());
			deptFiltered = System.currentTimeMillis();
			if (dept != null && dept.size() > 0) {
				deptSize = dept.size();
				// With maxCount 10 and 6 department matches, deptSize becomes 4 and the cloud
				// index is asked for 6.
				if (deptSize > maxDeptCount) deptSize = maxDeptCount;
			}
			int asCount = maxCount - deptSize;

			Map<String, List<String>> lsiterms = eclLSI.getConfiguration().getCloudLSIAutoSuggest(term, asCount, deptSize, additionalParms);
			lsiFiltered = System.currentTimeMillis();
			List<String> spell = new ArrayList<String>();
			List<String> suggestions = new ArrayList<String>();
			int spellSize = 0;
			int sugSize = 0;
			// When the index returns nothing, spell and suggestions stay as the empty lists
			// created above.
			if (lsiterms != null && lsiterms.size() > 0) {
				spell = lsiterms.get("spellcheck");
				suggestions = lsiterms.get("suggestions");
				spellSize = spell.size();
				sugSize = suggestions.size();
			}
			if (eclLSI.isTrace()) {
				System.out.println("***************");
				System.out.println("Auto Suggest: " + term + ": spellSize = " + spellSize + ", sugSize = " + sugSize + ", dept = " + deptSize + ", max = " + maxCount);
			}
			

			// The map is a HashMap, so which matches land in the first deptSize slots is not
			// defined.
			List<SuggestedTerm> deptFinal = dept;
			if (deptSize < dept.size()) {
				deptFinal = dept.subList(0, deptSize);
			}
			rtn.put("suggestedSpell", spell);
			// Drops a product suggestion that repeats a kept department term once span tags are
			// stripped. The break removes one match per term and also stops the loop right after
			// the list changes.
			if (deptSize > 0 && suggestions.size() > 0) {
				for (SuggestedTerm d : deptFinal) {
					for (String sug : suggestions) {
						if (d.term.equalsIgnoreCase(sug.replaceAll("<span>", "").replaceAll("</span>", ""))) {
							suggestions.remove(sug);
							break;
						}
					}
				}				
			}
			// Wraps the first case-insensitive hit while keeping the original case: term "sho" in
			// "Shoes" gives "<span>Sho</span>es". This edits the copies made by
			// filterDeptDrilldown.
			for (SuggestedTerm df : deptFinal) {
				int pos = df.term.toLowerCase().indexOf(term.toLowerCase());
				if (pos > -1) {
					df.term = df.term.substring(0, pos) + "<span>" + df.term.substring(pos, pos+term.length()) + "</span>" + df.term.substring(pos+term.length());
				}
			}
			rtn.put("dept", deptFinal);
			// With maxCount 10, 1 spelling entry and 4 department entries, at most 5 products are
			// kept.
			int maxSugSize = maxCount - spellSize - deptSize;
			if (suggestions.size() > 0 && suggestions.size() > maxSugSize) {
				rtn.put("suggestedProd", suggestions.subList(0, maxSugSize));
			} else {
				rtn.put("suggestedProd", suggestions);
			}
			doneFiguring = System.currentTimeMillis();
			if (eclLSI.isTrace()) {
				System.out.println("Auto Suggest0: " + term + ": timings: total = " + (doneFiguring - start) + ", dept suggestions = " + (deptFiltered - start) + ", lsi suggestions = " + (lsiFiltered - deptFiltered) + ", building map = " + (doneFiguring - lsiFiltered)) ;
			}
			
		}
		
		return rtn;
	}
	
	/**
	 * Splits maxCount evenly across the types and caps each one by its size: maxCount 10 over 3
	 * types gives 3 each, so an lsiSize of 2 stays 2. A maxCount of 0, or a share that rounds to
	 * 0, gives all zeros.
	 */
	private Map<String,Integer> getAutoSuggestCounts(int lsiSize, int deptSize, int mfrSize, int numberOfTypes, int maxCount) {
		Map<String,Integer> rtn = new HashMap<String,Integer>();
		rtn.put("lsi", 0);
		rtn.put("dept", 0);
		rtn.put("mfr", 0);
		if (maxCount == 0) return rtn;
		int maxPerList = maxCount / numberOfTypes;
		if (maxPerList == 0) return rtn;
		if (lsiSize < maxPerList) {
			rtn.put("lsi", lsiSize);
		} else {
			rtn.put("lsi", maxPerList);
		}
		if (deptSize < maxPerList) {
			rtn.put("dept", deptSize);
		} else {
			rtn.put("dept", maxPerList);
		}
		if (mfrSize < maxPerList) {
			rtn.put("mfr", mfrSize);
		} else {
			rtn.put("mfr", maxPerList);
		}
		return rtn;
	}
	/**
	 * Stores a SuggestedTerm keyed by the lowercase name, holding the index id, the top item's
	 * name and the name. A later item with the same lowercase name replaces the earlier one, and
	 * the duplicate check looks at the keyword list, not this map.
	 */
	private void addSearchKey(eclDrillItem drillitem) {
		String value = drillitem.getName().trim();
		if (isSearchKey(value)) return;
		if (value.trim().length() <= 0) return;
		if (value.equalsIgnoreCase("and")) return;
		if (value.equalsIgnoreCase("a")) return;
		if (value.equalsIgnoreCase("the")) return;
		if (value.equalsIgnoreCase("to")) return;
		if (value.equalsIgnoreCase("our")) return;
		if (value.equalsIgnoreCase("of")) return;
		SuggestedTerm term = new SuggestedTerm(drillitem.getIndexID(), drillitem.getTop().getName().trim(), value);
		configBean.getDeptKeywords().put(value.toLowerCase(), term);
	}
	
	/**
	 * Manufacturer counterpart, keyed the same way but using the drill id and the manufacturer
	 * map.
	 */
	private void addSearchKey(eclMfrDrillItem drillitem) {
		String value = drillitem.getName().trim();
		if (isSearchKey(value)) return;
		if (value.trim().length() <= 0) return;
		if (value.equalsIgnoreCase("and")) return;
		if (value.equalsIgnoreCase("a")) return;
		if (value.equalsIgnoreCase("the")) return;
		if (value.equalsIgnoreCase("to")) return;
		if (value.equalsIgnoreCase("our")) return;
		if (value.equalsIgnoreCase("of")) return;
		SuggestedTerm term = new SuggestedTerm(drillitem.getDrillID(), drillitem.getTop().getName().trim(), value);
		configBean.getMfrKeywords().put(value.toLowerCase(), term);
	}
	
	/**
	 * A substring match on the lowercase keys, so "sho" matches both "shoes" and "horseshoe".
	 */
	private List<SuggestedTerm> filterDeptDrilldown(String term) {
		List<SuggestedTerm> rtn = new ArrayList<SuggestedTerm>();
		Map<String, SuggestedTerm> deptKeywordsMap = configBean.getDeptKeywords();
		for (String key : deptKeywordsMap.keySet()) {
			if (key.contains(term)) {
				// a copy, so the highlighting in getAutoSuggest leaves the stored term as it is
				SuggestedTerm t = deptKeywordsMap.get(key);
				rtn.add(new SuggestedTerm(t.id, t.name, t.term));
			}
		}
		return rtn;
	}
	
	/**
	 * Returns the stored objects themselves, not copies, so edits to them change the map.
	 */
	private List<SuggestedTerm> filterMfrDrilldown(String term) {
		List<SuggestedTerm> rtn = new ArrayList<SuggestedTerm>();
		Map<String, SuggestedTerm> deptKeywordsMap = configBean.getMfrKeywords();
		for (String key : deptKeywordsMap.keySet()) {
			if (key.contains(term)) {
				rtn.add(deptKeywordsMap.get(key));
			}
		}
		return rtn;
	}

}
