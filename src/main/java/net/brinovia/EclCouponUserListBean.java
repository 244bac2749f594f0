/*
 * Holds the list of coupon users and stores it as JSON through a shared JSONPersister under the
 * admin directory, not the config directory. readFromJSON loads an instance from the file named by
 * getLocation, and writeToJSON upserts the current one there.
 */
package net.brinovia;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

public class EclCouponUserListBean implements JSONizable<EclCouponUserListBean> {
	public static String saveDir = eclSystem.getAdminDir();
	private static JSONPersister jsonPersister = new JSONPersister();

	private List<eclCouponUser> couponUsers = new ArrayList<eclCouponUser>();

	public EclCouponUserListBean() {
		// Clears the freshly created list, so a new instance starts empty.
		init();
	}

	public static EclCouponUserListBean readFromJSON() throws Exception {
		return jsonPersister.read(getLocation(), EclCouponUserListBean.class);
	}

	public void writeToJSON() throws Exception {
		jsonPersister.upsert(this, getLocation());			
	}

	public static FileLocation getLocation() {
		return new FileLocation(EclCouponUserListBean.class.getSimpleName(), saveDir);
	}

	public void init() { 
		couponUsers.clear();
	}
	public void debug() {
		// Delegates to each user's own debug output in list order.
		for(eclCouponUser user: getCouponUsers())	{
			user.debug();
			
		}
	}
	public List<eclCouponUser> getCouponUsers() {
		return couponUsers;
	}
	public void setCouponUsers(List<eclCouponUser> couponUsers) {
		this.couponUsers = couponUsers;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EclCouponUserListBean other = (EclCouponUserListBean) obj;
		// Equality depends only on the two coupon-user lists, compared directly without copying.
		if (!StringUtil.listEquals(couponUsers, other.couponUsers)) return false;
		return true;
	}
}
