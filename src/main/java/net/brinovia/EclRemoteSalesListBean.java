/*
 * Holds the list of remote sales users, stored as one JSON file named after the class in the
 * configuration directory through a shared persister, and compares two beans by that list alone.
 */
package net.brinovia;

import java.util.List;

import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

public class EclRemoteSalesListBean implements JSONizable<EclRemoteSalesListBean> {

	// Class constants
	public static String saveDir = eclSystem.getConfigDir();
	private static JSONPersister jsonPersister = new JSONPersister();

	/**
	 * Not initialized anywhere in this class, so on a new bean it is null until setSalesUserList
	 * is called; callers of getSalesUserList must allow for that.
	 */
	private List<eclRemoteSalesUser> salesUserList;

	public static EclRemoteSalesListBean readFromJSON() throws Exception {
		return jsonPersister.read(getLocation(), EclRemoteSalesListBean.class);
	}

	public void writeToJSON() throws Exception {
		jsonPersister.upsert(this, getLocation());
	}

	public static FileLocation getLocation() {
		return new FileLocation(EclRemoteSalesListBean.class.getSimpleName(), saveDir);
	}

	public List<eclRemoteSalesUser> getSalesUserList() {
		return salesUserList;
	}

	public void setSalesUserList(List<eclRemoteSalesUser> salesUserList) {
		this.salesUserList = salesUserList;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EclRemoteSalesListBean other = (EclRemoteSalesListBean) obj;

		if (!StringUtil.listEquals(salesUserList, other.salesUserList)) {
			return false;
		}

		return true;
	}

}
