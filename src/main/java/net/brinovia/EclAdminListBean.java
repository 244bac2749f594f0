/*
 * Holds the list of admin users and stores it as JSON through a shared JSONPersister. readFromJSON
 * builds an instance from the file, writeToJSON upserts the current one, and both resolve the file
 * through getLocation.
 */
package net.brinovia;

import java.util.ArrayList;
import java.util.Vector;

import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

public class EclAdminListBean implements JSONizable<EclAdminListBean> {
	/**
	 * Public and non-final; getLocation reads it on every call, so changing it moves later reads
	 * and writes.
	 */
	public static String saveDir = eclSystem.getConfigDir();
	private static JSONPersister jsonPersister = new JSONPersister();

	private Vector<eclAdminUser> adminUsers = new Vector<eclAdminUser>();

	public EclAdminListBean() {
	}	
	
	public void init() {
		adminUsers.clear();
	}

	public static EclAdminListBean readFromJSON() throws Exception {
		return jsonPersister.read(getLocation(), EclAdminListBean.class);
	}

	public void writeToJSON() throws Exception {
		jsonPersister.upsert(this, getLocation());			
	}
	
	public static FileLocation getLocation() {
		// The file is named after the class's simple name inside saveDir.
		return new FileLocation(EclAdminListBean.class.getSimpleName(), saveDir);
	}	
		
	public Vector<eclAdminUser> getAdminUsers() {
		return adminUsers;
	}

	public void setAdminUsers(Vector<eclAdminUser> adminUsers) {
		this.adminUsers = adminUsers;
	}
	
	public String toString() {
		try {
			// Returns an error text instead of throwing when serialization fails.
			return jsonPersister.toJSON(this);
		} catch (Exception exc) {
			return "EclAdminListBean.toString() ERROR: " + exc.getMessage();
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof EclAdminListBean)) return false;
		
		EclAdminListBean other = (EclAdminListBean)obj;
		// Both vectors are copied into ArrayLists so StringUtil.listEquals receives matching list
		// types.
		return StringUtil.listEquals(new ArrayList<eclAdminUser>(adminUsers), new ArrayList<eclAdminUser>(other.adminUsers));
	}
}
