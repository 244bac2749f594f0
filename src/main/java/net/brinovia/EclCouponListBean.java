/*
 * Holds the coupon list and stores it as JSON through a shared JSONPersister in the config
 * directory. readFromJSON builds an instance from the file named by getLocation, and writeToJSON
 * upserts the current instance there.
 */
package net.brinovia;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

public class EclCouponListBean implements JSONizable<EclCouponListBean> {

	/**
	 * Public and non-final; getLocation reads it on each call.
	 */
	public static String saveDir = eclSystem.getConfigDir();
	private static JSONPersister jsonPersister = new JSONPersister();

	public List<eclCoupon> coupons = new ArrayList<eclCoupon>();

	public EclCouponListBean() {
	}
	
	public static EclCouponListBean readFromJSON() throws Exception {
		return jsonPersister.read(getLocation(), EclCouponListBean.class);
	}

	public void writeToJSON() throws Exception {
		jsonPersister.upsert(this, getLocation());			
	}
	
	public static FileLocation getLocation() {
		return new FileLocation(EclCouponListBean.class.getSimpleName(), saveDir);
	}	

	public void	init() {
		coupons.clear();
	}

	public List<eclCoupon> getCoupons() {
		return coupons;
	}
	public void setCoupons(List<eclCoupon> coupons) {
		this.coupons = coupons;
	}

	public String toString() {
		try {
			// Serialization failure yields an error text rather than an exception.
			return jsonPersister.toJSON(this);
		} catch (Exception exc) {
			return "EclCouponListBean.toString() ERROR: " + exc.getMessage();
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass comparison makes an instance of a subclass unequal to this class.
		if (getClass() != obj.getClass())
			return false;
		EclCouponListBean other = (EclCouponListBean) obj;
		// Equality depends only on the coupon lists, as judged by StringUtil.listEquals.
		return StringUtil.listEquals(new ArrayList<eclCoupon>(coupons), new ArrayList<eclCoupon>(other.coupons));
	}
}
