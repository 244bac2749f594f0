/*
 * Holds the search keyword settings as one bean: a plain keyword list, four inclusion flags, and
 * two maps of SuggestedTerm keyed by department and by manufacturer. A single static JSONPersister
 * loads the whole bean from a FileLocation and upserts it to that location; the location is built
 * from the class's simple name and the config directory. The constructor runs init, so a new bean
 * starts with empty collections and every flag true, and readFromJSON is how a stored copy is
 * obtained. equals compares the four flags first and then the collections through StringUtil
 * helpers, and toString renders JSON through the same persister.
 */
package net.brinovia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

/**
 * Static data for the Search Keys and their use.
 * This is used when determining the search keywords for each level of
 * inventory processes.
 *
 */
public class EclSearchKeyListBean implements JSONizable<EclSearchKeyListBean> 
{
	/**
	 * Public, static and not final, so it is set once from the config directory when the class
	 * loads, but code that assigns it later changes where every subsequent getLocation call
	 * points.
	 */
	public static String saveDir = eclSystem.getConfigDir();
	/**
	 * One persister is shared by the static readFromJSON, by writeToJSON and by toString on every
	 * instance.
	 */
	private static JSONPersister jsonPersister = new JSONPersister();
	
	/**
	 * setKeywords swaps this reference without copying, so getKeywords hands out whatever list is
	 * currently held, and init clears that same list in place.
	 */
	private List<String> keywords = new ArrayList<>();
	boolean incDeptDrillMenu = true;		// include the search keywords in the Department Drill Down Menus
	boolean incDeptDrillKeys = true;		// include the search keywords in the Department Drill Down Keywords
	boolean incMfrDrillMenu = true;			// include the search keywords in the Manufacturer Drill Down Menus
	boolean incMfrDrillKeys = true;			// include the search keywords in the Manufacturer Drill Down Keywords
	
	private Map<String, SuggestedTerm> deptKeywords = new HashMap<>();	// keywords specific to a product department
	private Map<String, SuggestedTerm> mfrKeywords = new HashMap<>();	// keywords specific to a product manufacturer
	
	//-----------------------------------------------------------------
	public EclSearchKeyListBean()
	{
		// init sets the same values as the field initializers, so a new bean has empty collections
		// and all four flags true.
		init();
	}
	//-----------------------------------------------------------------
	public static EclSearchKeyListBean readFromJSON() throws Exception
	{
		// The persister builds a fresh instance from the file at getLocation(); any failure it
		// raises propagates to the caller as Exception.
		return jsonPersister.read(getLocation(), EclSearchKeyListBean.class);		
	}
	//-----------------------------------------------------------------
	public void writeToJSON() throws Exception
	{		
		// Writes through the upsert call to the same location readFromJSON reads from.
		jsonPersister.upsert( this, getLocation());
	}
	//-----------------------------------------------------------------
	public static FileLocation getLocation(){
		// A new FileLocation is built on each call from the simple name "EclSearchKeyListBean" and
		// the current value of saveDir.
		return new FileLocation(EclSearchKeyListBean.class.getSimpleName(), EclSearchKeyListBean.saveDir);
	}
	//-----------------------------------------------------------------
	public void init()
	{
		// clear() empties the held objects in place, so a list or map passed to a setter
		// beforehand is emptied for its other holders too; if a setter stored null, this line
		// throws NullPointerException.
		keywords.clear();
		deptKeywords.clear();
		mfrKeywords.clear();
		incDeptDrillMenu = true;
		incDeptDrillKeys = true;
		incMfrDrillMenu = true;
		incMfrDrillKeys = true;
	}
	//-----------------------------------------------------------------
	public void debug()
	{
		System.out.println("include Dept Drill Menu: "+this.incDeptDrillMenu);
		System.out.println("include Dept Drill Keywords: "+this.incDeptDrillKeys);
		System.out.println("include Mfr Drill Menu: "+this.incMfrDrillMenu);
		System.out.println("include Mfr Drill Keywords: "+this.incMfrDrillKeys);
		
		// Only the map keys are printed here, not the SuggestedTerm values.
		System.out.println("deptKeywords: "+deptKeywords.keySet());
		System.out.println("mfrKeywords: "+mfrKeywords.keySet());
		System.out.println("keywords: "+keywords);
	}
	//-----------------------------------------------------------------
	public List<String> getKeywords() {
		return keywords;
	}
	public void setKeywords(List<String> keywords) {
		// The reference is stored as given; later changes the caller makes to that list show up in
		// this bean.
		this.keywords = keywords;
	}
	public boolean isIncDeptDrillMenu() {
		return incDeptDrillMenu;
	}
	public void setIncDeptDrillMenu(boolean incDeptDrillMenu) {
		this.incDeptDrillMenu = incDeptDrillMenu;
	}
	public boolean isIncDeptDrillKeys() {
		return incDeptDrillKeys;
	}
	public void setIncDeptDrillKeys(boolean incDeptDrillKeys) {
		this.incDeptDrillKeys = incDeptDrillKeys;
	}
	public boolean isIncMfrDrillMenu() {
		return incMfrDrillMenu;
	}
	public void setIncMfrDrillMenu(boolean incMfrDrillMenu) {
		this.incMfrDrillMenu = incMfrDrillMenu;
	}
	public boolean isIncMfrDrillKeys() {
		return incMfrDrillKeys;
	}
	public void setIncMfrDrillKeys(boolean incMfrDrillKeys) {
		this.incMfrDrillKeys = incMfrDrillKeys;
	}
	public Map<String, SuggestedTerm> getDeptKeywords() {
		return deptKeywords;
	}
	public void setDeptKeywords(Map<String, SuggestedTerm> deptKeywords) {
		// Stored without a copy, like the other collection setters; init will clear this caller's
		// map.
		this.deptKeywords = deptKeywords;
	}
	public Map<String, SuggestedTerm> getMfrKeywords() {
		return mfrKeywords;
	}
	public void setMfrKeywords(Map<String, SuggestedTerm> mfrKeywords) {
		this.mfrKeywords = mfrKeywords;
	}
	//-----------------------------------------------------------------
	@Override
	public String toString()
	{
		try {
			// Any exception from serialization is caught and turned into an error string, so
			// toString does not propagate it.
			return jsonPersister.toJSON(this);
		} catch (Exception exc) {
			return "EclSearchKeyListBean.toString() ERROR: "+exc.getMessage();
		}
	}
	//-----------------------------------------------------------------
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        EclSearchKeyListBean other = (EclSearchKeyListBean) obj;
        // The four primitive flags are checked before the collections, so a flag mismatch returns
        // false without walking any list or map.
        if (incDeptDrillMenu != other.incDeptDrillMenu)
            return false;
        if (incDeptDrillKeys != other.incDeptDrillKeys)
            return false;
        if (incMfrDrillMenu != other.incMfrDrillMenu)
            return false;
        if (incMfrDrillKeys != other.incMfrDrillKeys)
            return false;
        // The keyword list and both maps are compared through StringUtil.listEquals and
        // StringUtil.mapEquals.
        if (!StringUtil.listEquals(keywords, other.keywords))
            return false;
        if (!StringUtil.mapEquals(deptKeywords, other.deptKeywords))
            return false;
        if (!StringUtil.mapEquals(mfrKeywords, other.mfrKeywords))
            return false;
        return true;
    }
	//-----------------------------------------------------------------
}
