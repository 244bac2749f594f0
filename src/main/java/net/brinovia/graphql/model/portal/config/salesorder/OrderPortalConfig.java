/*
 * Exposes order, payment card, bid, return and cart settings by reading static values on eclSystem
 * at each call; the class holds no state, so any instance returns the same values as any other.
 */
package net.brinovia.graphql.model.portal.config.salesorder;

import net.brinovia.eclSystem;

public class OrderPortalConfig {

    /**
     * Flag and value getters are read independently, so a value such as a card code or part number
     * is returned even when its related flag is false.
     */
    public Boolean getIsSubmitQuote() {
        return eclSystem.isSubmitQuote();
    }

    public Boolean getIsAllowCCMaint() {
        return eclSystem.isAllowCCMaint();
    }

    public Boolean getIsDisplayOrderComments() {
        return eclSystem.isDisplayOrderComments();
    }

    public Boolean getIsCartImageDisplay() {
        return eclSystem.isCartImageDisplay();
    }

    public Integer getAbandonedCartAgeDays() {
        return eclSystem.getAbandonedCartAgeDays();
    }

    /**
     * Named without the Is prefix, so its bean property is sendAbandonedCartEmails rather than
     * isSendAbandonedCartEmails.
     */
    public Boolean getSendAbandonedCartEmails() {
        return eclSystem.sendAbandonedCartEmails();
    }

    public Boolean getIsUseElementAVS() {
        return eclSystem.isUseElementAVS();
    }

    public Boolean getIsUseWorldpay() {
        return eclSystem.isUseWorldpay();
    }

    public String getVisaCode() {
        return eclSystem.getVisaCode();
    }

    public Boolean getIsMasterCard() {
        return eclSystem.isMasterCard();
    }

    public String getMasterCardCode() {
        return eclSystem.getMasterCardCode();
    }

    public Boolean getIsAmericanExpress() {
        return eclSystem.isAmericanExpress();
    }

    public String getAmericanExpressCode() {
        return eclSystem.getAmericanExpressCode();
    }

    public Boolean getIsDiscover() {
        return eclSystem.isDiscover();
    }

    public String getDiscoverCode() {
        return eclSystem.getDiscoverCode();
    }

    public Boolean getIsDinersClub() {
        return eclSystem.isDinersClub();
    }

    /**
     * Returns the getDinersClubCode string under the bean property isDinersCode.
     */
    public String getIsDinersCode() {
        return eclSystem.getDinersClubCode();
    }

    public String getBidTerm() {
        return eclSystem.getBidTerm();
    }

    /**
     * Bid term, expiry days and code are each passed through as stored, with no range check on the
     * day count.
     */
    public Integer getBidExpireDays() {
        return eclSystem.getBidExpireDays();
    }

    public String getOrderCode() {
        return eclSystem.getOrderCode();
    }

    public String getBidCode() {
        return eclSystem.getBidCode();
    }

    public Integer getReturnExpireDays() {
        return eclSystem.getReturnExpireDays();
    }

    /**
     * Whether freight is a line item and which part number to use are separate reads;
     * getFreightPartNumber returns its value either way, and the handling pair below behaves the
     * same.
     */
    public Boolean getIsFreightAsLineItem() {
        return eclSystem.isFreightAsLineItem();
    }

    public String getFreightPartNumber() {
        return eclSystem.getFreightPartNumber();
    }

    public Boolean getIsHandlingAsLineItem() {
        return eclSystem.isHandlingAsLineItem();
    }

    public String getHandlingPartNumber() {
        return eclSystem.getHandlingPartNumber();
    }

    public Boolean getIsShippingBranchSelect() {
        return eclSystem.isShippingBranchSelect();
    }

    public Boolean getIsSelectOrderStatus() {
        return eclSystem.isSelectOrderStatus();
    }

    public String getOrderWriter() {
        return eclSystem.getOrderWriter();
    }

    public Boolean getIsShowRequiredDate() {
        return eclSystem.isShowRequiredDate();
    }

    /**
     * Returned as read, with no check against getIsShowRequiredDate.
     */
    public Integer getDefaultRequiredDateOffset() {
        return eclSystem.getDefaultRequiredDateOffset();
    }

    public Boolean getIsEmailAcknowledgement() {
        return eclSystem.isEmailAcknowledgement();
    }

    public Boolean getIsDropShip() {
        return eclSystem.isDropShip();
    }

    /**
     * Passed through unchanged; no bounds are applied to the day value here.
     */
    public Integer getStatementEndDay() {
        return eclSystem.getStatementEndDay();
    }

    public Boolean getIsUseCoupons() {
        return eclSystem.isUseCoupons();
    }
}
