/*
 * Exposes one eclStatus result: code, message, message list, and the success and trace flags pass
 * through, and the coupon state is turned into text with toString, or left null when absent.
 */
package net.brinovia.graphql.model.portal.shared;

import java.util.List;

import net.brinovia.eclStatus;

public class Status {

    private eclStatus status;

    public Status(eclStatus status){
        this.status = status;
    }

    public String getCode() { return status.getCode(); }

    public String getMessage() { return status.getMessage(); }

    public List<String> getMessages(){ return status.getMessages(); }

    public Boolean isSuccess() { return status.isSuccess(); }

    public Boolean isTrace() { return status.isTrace(); }

    public String getCouponState() {
        if (status.getCouponState() == null) return null;
        return status.getCouponState().toString();
    }
}
