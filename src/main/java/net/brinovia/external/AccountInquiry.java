/*
 * Fetches an account inquiry summary for an entity and as-of date through CallRESTAPI, optionally
 * scoped to a ship-to. Every overload funnels into the four-argument getAccountInquirySummary.
 * That method, like erpAccountInquiry, catches any exception, raises an error alert and returns a
 * fallback value instead of throwing. Instances only hold an eclAccountInquiry passed to the
 * constructor.
 */
package net.brinovia.external;

import java.util.Map;
import java.util.Vector;

import net.brinovia.eclAccountInquiry;
import net.brinovia.eclAccountInquiryItem;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.sprest.vo.AccountInquirySummaryResponse;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

public class AccountInquiry {

    static Map<String,Object> json = null;
    eclAccountInquiry accountInquiry = null;

    public AccountInquiry(eclAccountInquiry accountInquiry) {
        this.accountInquiry = accountInquiry;
    }  
    
    @Deprecated
    public static AccountInquirySummaryResponse getAccountInquirySummary(String entityID, String asOfDate, String deprecatedSessionID,eclUser user) {
        return getAccountInquirySummary(entityID,asOfDate, user);
    }

    public static AccountInquirySummaryResponse getAccountInquirySummary(String entityID, String asOfDate, eclUser user) {
        return getAccountInquirySummary(entityID, asOfDate, user, null);
    }
    
    /**
     * A null shipTo is passed straight to the REST call. On any failure, including a response of
     * another type failing the cast, this returns null after the alert.
     */
    public static AccountInquirySummaryResponse getAccountInquirySummary(String entityID, String asOfDate, eclUser user, String shipTo){
        AccountInquirySummaryResponse accountInquiryResponse = null;
        try{
            accountInquiryResponse = (AccountInquirySummaryResponse) CallRESTAPI.getAccountInquiry(entityID, asOfDate, user, shipTo).getSprestResponse();
        }catch(Exception ex){
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,"AccountInquiry::getAccountInquirySummary Exception", "Error - " + ex.getMessage(),ex);
        }
        return accountInquiryResponse;
    }
    
    /**
     * The vector is created before the try, so callers get a non-null Vector even when the lookup
     * fails and the alert is raised.
     */
    public static Vector erpAccountInquiry(String entityID, String asOfDate, eclUser user){
        Vector accountInquiry = new Vector();
        try{
        AccountInquirySummaryResponse response = AccountInquiry.getAccountInquirySummary(entityID, asOfDate, user);
        response.getAccountInquiry();
        eclAccountInquiryItem inquiry = new eclAccountInquiryItem();
        accountInquiry.add(inquiry);
        }catch(Exception ex){
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Error,"AccountInquiry::erpAccountInquiry Exception", "Error - " + ex.getMessage(),ex);
        }
        return accountInquiry;
    }

    
}
