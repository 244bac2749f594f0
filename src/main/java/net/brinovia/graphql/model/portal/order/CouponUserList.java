/*
 * Wraps a coupon user list and turns its indexed entries into CouponUser wrappers; Coupon reuses
 * getCouponUsers for its own user list.
 */
package net.brinovia.graphql.model.portal.order;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.EclCouponUserListBean;
import net.brinovia.eclCouponUserList;
import net.brinovia.graphql.model.portal.shared.Status;

public class CouponUserList {

    private eclCouponUserList list;

    public CouponUserList(eclCouponUserList list) {
        this.list = list;
    }

    public String getConvertibleType() {
        return list.getConvertibleType();
    }

    public String getCouponUsersSaveDir() {
        // Reads a static field of EclCouponUserListBean, so the value does not depend on the
        // wrapped list.
        return EclCouponUserListBean.saveDir;
    }

    public String getXMLConvertibleVersion() {
        return list.getXMLConvertibleVersion();
    }

    public Status getStatus() {
        return new Status(list.getStatus());
    }

    public List<CouponUser> getCouponUsers() {
        // Entries are read by index, in order; a zero count yields an empty list.
        int count = list.getCouponUserCount();
        List<CouponUser> rValue = new ArrayList<>();
        for(int x = 0; x < count; x++) {
            rValue.add(new CouponUser(list.getCouponUser(x)));
        }
        return rValue;
    }

}
