/*
 * Holds the ordered list of eclShipVia entries and persists the whole list as one JSON file, named
 * after the class, in the config directory, through a shared static persister. The list object is
 * created in the constructor, and setShipVias copies into it instead of swapping it out, so a
 * reference obtained earlier from getShipVias keeps seeing the current entries. debug prints the
 * file location and then delegates to each entry's own debug.
 */
package net.brinovia;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

/**
 * The list of ship via method entries.
 * A list of eclShipVia entries.
 * This class is persisted to a file.
 *
 */
public class EclShipViaListBean implements JSONizable<EclShipViaListBean> 
{
	public static String saveDir = eclSystem.getConfigDir();
    private static JSONPersister jsonPersister = new JSONPersister();
    
	/**
	 * Created in the constructor; the shown methods never reassign it, as setShipVias clears and
	 * refills it in place.
	 */
	private List<eclShipVia> shipVias;
    //-----------------------------------------------------------------
    public EclShipViaListBean()
    {
        // The list must exist before init runs, since init calls clear() on it.
        shipVias = new ArrayList<>();
        init();
    }
    //-----------------------------------------------------------------
    public void init()
    {
        shipVias.clear();
    }
    //-----------------------------------------------------------------
    public void debug()
    {
    	// Prints the file location first, then each entry's own debug output in list order.
    	System.out.println("ship via file = " + getLocation());
    	for (eclShipVia shipVia : shipVias) {
    		shipVia.debug();
    	}
    }
    //-----------------------------------------------------------------
    public static EclShipViaListBean readFromJSON() throws Exception
    {
        // Reads the file at getLocation into a new instance; any failure propagates as Exception.
        return jsonPersister.read(getLocation(), EclShipViaListBean.class);     
    }
	//-----------------------------------------------------------------
	public void writeToJSON() throws Exception
	{		
		jsonPersister.upsert( this, getLocation());
	}
	//-----------------------------------------------------------------
	public static FileLocation getLocation(){
		// Built fresh on each call from the simple name "EclShipViaListBean" and the current
		// saveDir.
		return new FileLocation(EclShipViaListBean.class.getSimpleName(), EclShipViaListBean.saveDir);
	}
    //-----------------------------------------------------------------
	public List<eclShipVia> getShipVias() {
		return shipVias;
	}
	public void setShipVias(Collection<eclShipVia> shipVias) {
		// The entries are copied into the existing list; a null collection makes addAll throw
		// NullPointerException after the list has already been cleared.
		this.shipVias.clear();
		this.shipVias.addAll(shipVias);
	}
    //-----------------------------------------------------------------
    @Override
    public String toString()
    {
        try {
            return jsonPersister.toJSON(this);
        } catch (Exception exc) {
            return "EclShipViaListBean.toString() ERROR: "+exc.getMessage();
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
        EclShipViaListBean other = (EclShipViaListBean) obj;
        // The whole comparison rests on StringUtil.listEquals over the two entry lists.
        if (!StringUtil.listEquals(shipVias, other.shipVias))
            return false;
        return true;
    }
}
