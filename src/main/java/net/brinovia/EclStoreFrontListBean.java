/*
 * Holds a Vector of eclStoreFront entries and persists it as one JSON file, named after the class,
 * in the config directory through a shared static persister. The constructor runs init, which
 * clears the Vector. setStoreFronts replaces the held Vector rather than copying into it. equals
 * uses Objects.equals, so two beans match when their Vectors hold equal elements in the same
 * order, or when both are null.
 */
package net.brinovia;

import java.util.Objects;
import java.util.Vector;

import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;

public class EclStoreFrontListBean implements JSONizable<EclStoreFrontListBean> 
{
	/**
	 * Private here, unlike the public saveDir of the other beans, so the location stays at the
	 * config directory read when the class loads.
	 */
	private static String saveDir = eclSystem.getConfigDir();
	private static JSONPersister jsonPersister = new JSONPersister();
	/**
	 * Vector synchronizes each of its own method calls.
	 */
	private Vector<eclStoreFront> storeFronts = new Vector<>();
	
	//-----------------------------------------------------------------
	public EclStoreFrontListBean()
	{
		init();
	}
	//-----------------------------------------------------------------
	public static EclStoreFrontListBean readFromJSON() throws Exception
	{
		return jsonPersister.read(getLocation(), EclStoreFrontListBean.class);		
	}
	//-----------------------------------------------------------------
	public void writeToJSON() throws Exception
	{		
		jsonPersister.upsert( this, getLocation());
	}
	//-----------------------------------------------------------------
	public static FileLocation getLocation(){
		return new FileLocation(EclStoreFrontListBean.class.getSimpleName(), EclStoreFrontListBean.saveDir);
	}
	//-----------------------------------------------------------------
	public void init()
	{
		// Clears whichever Vector is currently held; a null stored through setStoreFronts makes
		// this throw NullPointerException.
		storeFronts.clear();
	}
	//-----------------------------------------------------------------
	public Vector<eclStoreFront> getStoreFronts() {
		return storeFronts;
	}
	public void setStoreFronts(Vector<eclStoreFront> storeFronts) {
		// The caller's Vector becomes this bean's storage with no copy, so later changes on either
		// side are shared.
		this.storeFronts = storeFronts;
	}
	//-----------------------------------------------------------------
	@Override
	public String toString()
	{
		try {
			return jsonPersister.toJSON(this);
		} catch (Exception exc) {
			return "EclStoreFrontListBean.toString() ERROR: "+exc.getMessage();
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
        EclStoreFrontListBean other = (EclStoreFrontListBean) obj;
        // Vector.equals compares size and then each element in order with its equals.
        if (!Objects.equals(storeFronts, other.storeFronts))
            return false;
        return true;
    }
	//-----------------------------------------------------------------
}
