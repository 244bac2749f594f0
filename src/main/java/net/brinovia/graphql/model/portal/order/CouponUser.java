/*
 * Wraps a single coupon user, exposing its contact identifier and wrapping its status in the
 * shared Status type on each read.
 */
package net.brinovia.graphql.model.portal.order;

import net.brinovia.eclCouponUser;
import net.brinovia.graphql.model.portal.shared.Status;

public class CouponUser {

    private eclCouponUser user;

    public CouponUser(eclCouponUser user) {
        this.user = user;
    }

    public String getContactId() {
        return user.getContactID();
    }

    public Status getStatus() {
        return new Status(user.getStatus());
    }

}
