package net.brinovia;

import java.math.BigDecimal;

import net.authorize.Environment;
import net.authorize.Merchant;
import net.authorize.TransactionType;
import net.authorize.aim.Result;
import net.authorize.aim.Transaction;
import net.authorize.data.Order;

/**
 * AuthNetProcess Uses Authorize.net services to attempt to communicate with
 * their gateway in order to perform customer information processing
 */
public class AuthNetProcess {


    /**
     * Captures the earlier authorization txId for orderTotal, with orderId as invoice number;
     * returns true only when the gateway approves, false on a decline or an error.
     */
    public static boolean capturePreAuthTx(String txId, Double orderTotal, String orderId) {

        // set up login information and get our merchant object
        String apiLoginID = eclSystem.getAuthorizeNetUser();
        String transactionKey = eclSystem.getAuthorizeNetKey();

        // determine which Authorize.net processing instance to use. this prevent the test sandbox
        // from being used in production mode
        Environment env = ((!eclSystem.isOrderTestMode() && !eclSystem.isTestSandboxAuthorizeNet()) ? Environment.PRODUCTION : Environment.SANDBOX);

        // Production is used only when both order test mode and the sandbox flag are off; either
        // one sends the request to the sandbox with the sandbox credentials below.
        if (env == Environment.SANDBOX) {
            System.out.println("Using Test Sandbox for Authorize.net connection ");
            apiLoginID = "YOUR_SANDBOX_API_LOGIN_ID";
            transactionKey = "YOUR_SANDBOX_TRANSACTION_KEY";
        }

        Merchant merchant = Merchant.createMerchant(env, apiLoginID, transactionKey);

        // This text goes to new BigDecimal, which throws NumberFormatException on a grouping
        // separator, so it must be plain digits and a decimal point.
        String total = eclSystem.DoubleToString_NoGroup(orderTotal.doubleValue(), 2);

        //Create an combined transaction object, pass in the Transaction Type.
        Transaction authCaptureTransaction = merchant.createAIMTransaction(TransactionType.PRIOR_AUTH_CAPTURE, new BigDecimal(total));

        Order order = Order.createOrder();
        order.setInvoiceNumber(orderId);

        authCaptureTransaction.setOrder(order);

        authCaptureTransaction.setTransactionId(txId);

        // log the xact for later reference
        String NVPString = authCaptureTransaction.toNVPString();
        // Logged before posting, so a record exists even if the post throws.
        eclSystem.logToFile("AuthorizeNet.txt", eclSystem.getCurrentDateTimeShort() + "\tCapture Transaction Request: " + NVPString);

        //Post the transaction
        Result<Transaction> result = (Result<Transaction>) merchant.postTransaction(authCaptureTransaction);

        // Check response
        if (result.isApproved()) {
            eclSystem.logToFile("AuthorizeNet.txt", eclSystem.getCurrentDateTimeShort() + "\tCapture Transaction Approved, transaction ID " + result.getTarget().getTransactionId());
            return true;

        } else if (result.isDeclined()) {
            eclSystem.logToFile("AuthorizeNet.txt", eclSystem.getCurrentDateTimeShort() + "\tCapture Transaction Declined, transaction ID " + result.getTarget().getTransactionId()
                    + ", reason " + result.getReasonResponseCode() + " : " + result.getResponseText());
            return false;

        } else {
            eclSystem.logToFile("AuthorizeNet.txt", eclSystem.getCurrentDateTimeShort() + "\tCapture Transaction Error, transaction ID " + result.getTarget().getTransactionId()
                    + ", reason " + result.getReasonResponseCode() + " : " + result.getResponseText());
            return false;

        }

    }


    /**
     * Turns on the sandbox flag first so this manual capture never reaches production.
     */
    public static void main(String[] args) {

        eclSystem.setUseTestSandboxAuthorizeNet(true);

        AuthNetProcess.capturePreAuthTx("2210785236", Double.parseDouble("181.67"), "12345");
    }

}
