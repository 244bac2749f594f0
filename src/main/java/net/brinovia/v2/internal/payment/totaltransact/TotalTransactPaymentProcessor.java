/*
 * Checks that an ACH payment has a client ID, client code and API URL, then charges it by posting
 * a URL-encoded form to that URL. It reads the plain-text reply line by line for a message, a
 * confirmation ID and a transaction ID. newProcessor validates the payment first and only then
 * builds a configured processor, and pay() is run on that processor. MOCK mode, other test modes
 * and simulated test failures all return one response without any HTTP call.
 */
package net.brinovia.v2.internal.payment.totaltransact;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.internal.payment.PaymentProcessor;
import net.brinovia.v2.model.item.Comment;
import net.brinovia.v2.model.payment.ACHPaymentMode;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.model.payment.totaltransact.TotalTransactPayment;
import net.brinovia.v2.model.payment.totaltransact.TotalTransactPaymentResponse;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.util.StringUtil;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class TotalTransactPaymentProcessor extends PaymentProcessor {
		


	public TotalTransactPaymentProcessor() {

	}

	@Override
	public PaymentProcessorType getProcessorType() {
		return PaymentProcessorType.TOTAL_TRANSACT;
	}

	/**
	 * Validation runs before construction, so an invalid payment throws and no processor is built.
	 * The result is a new instance holding the checkout ID, user, payment and settings.
	 */
	@Override
	public PaymentProcessor newProcessor(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType, User u, Payment p, SystemSettings systemSettings, ConnectionSettings connectionSettings) throws Exception {
		prevalidatePayment(checkoutID, executionMode, checkoutType, p);
		
		TotalTransactPaymentProcessor ipp = new TotalTransactPaymentProcessor();
		ipp.setCheckoutID(checkoutID);
		ipp.setUser(u);
		ipp.setPayment(p);
		ipp.setSystemSettings(systemSettings);
		ipp.setConnectionSettings(connectionSettings);
		
		return ipp;
	}

	@Override
	protected void prevalidatePayment(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType, Payment renewalPayment) throws Exception {
		// The base checks run first; the ACH mode check must come before the cast to
		// TotalTransactPayment below.
		super.prevalidatePayment(checkoutID, executionMode, checkoutType, renewalPayment);

		if(PaymentMode.Type.ACH != renewalPayment.getPaymentMode().getType()) {
			throw new Exception("PaymentMode must be " + PaymentMode.Type.ACH.getLabel() + "; found " + renewalPayment.getPaymentMode().getType().getLabel());
		}
     		
		// Shared message fragment, e.g. "A clientID must be associated with <label>
		// totalTransactPayments".
		String clause = "must be associated with " + getProcessorType().getLabel();      
		
		TotalTransactPayment totalTransactPayment = ((TotalTransactPayment)renewalPayment);
		
		if(StringUtil.isEmpty(totalTransactPayment.getClientID())) {
			throw new Exception("A clientID " + clause + " totalTransactPayments");
		}
		
		if(StringUtil.isEmpty(totalTransactPayment.getClientCode())) {
			throw new Exception("A clientCode " + clause + " totalTransactPayments");
		}

		if(StringUtil.isEmpty(totalTransactPayment.getApiURL())) {
			throw new Exception("An apiURL " + clause + " totalTransactPayments");
		}
	}
	
	@Override
	public List<PaymentResponse> pay(ExecutionMode executionMode, CheckoutType checkoutType) throws Exception {
		List<PaymentResponse> responses = new ArrayList<PaymentResponse>();
		TotalTransactPaymentResponse totalTransactResponse = new TotalTransactPaymentResponse(getCreditCard(getPayment()));
		
		// A simulated test failure returns the response as handlePaymentTestFailure left it, and
		// nothing is sent.
		if(handlePaymentTestFailure(totalTransactResponse)) {
			responses.add(totalTransactResponse);
			return responses;
		}
		
		
		TotalTransactPayment totalTransactPayment = (TotalTransactPayment)getPayment();
		ACHPaymentMode achPaymentMode = ((ACHPaymentMode)getPayment().getPaymentMode());
		
        // MOCK is tested before isTestMode, so MOCK gets mock data instead of the fixed test
        // message.
        if(ExecutionMode.MOCK == executionMode) {
        	populateMockResponse(totalTransactResponse);
        	responses.add(totalTransactResponse);
        	return responses;
        }
        
        // Other test modes report success with a fixed message and make no request.
        if(executionMode.isTestMode()) {
        	 totalTransactResponse.setSuccess(true);
        	 totalTransactResponse.addMessage("TotalTransact ACH payment test completed");
        	 responses.add(totalTransactResponse);
        	 return responses;
        }
		
		CloseableHttpClient httpclient = HttpClients.createDefault();
		HttpPost httpPost = new HttpPost(totalTransactPayment.getApiURL());
		
		String orderTotal = StringUtil.formatPayAmount(totalTransactPayment.getPaymentAmount());
		// Strips dollar signs for the amountOwed field; if the formatter gives "$12.50", "12.50"
		// is sent.
		orderTotal = orderTotal.replaceAll("\\$", "");
		
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		
		nvps.add(new BasicNameValuePair("routingAba", achPaymentMode.getRoutingNumber()));
		nvps.add(new BasicNameValuePair("bankAcctNum", achPaymentMode.getBankAccountNumber()));
		// The account number comes from the TotalTransact payment, separate from the bank account
		// number above.
		nvps.add(new BasicNameValuePair("acctNum", getTotalTransactPayment().getAchAccountNumber()));
		nvps.add(new BasicNameValuePair("paymentMethod", achPaymentMode.getAccountType().name()));
		
		String businessName = achPaymentMode.getBusinessName();
		// If there is no business name, the account holder's name is used, so companyName falls
		// back to a person's name.
		if(StringUtil.isEmpty(businessName))
		{
			businessName = achPaymentMode.getName();
		}
		
		nvps.add(new BasicNameValuePair("companyName", businessName));
		
		nvps.add(new BasicNameValuePair("clientId", totalTransactPayment.getClientID()));
		nvps.add(new BasicNameValuePair("clientCode", totalTransactPayment.getClientCode()));
		nvps.add(new BasicNameValuePair("amountOwed", orderTotal));
		

		// Defaults to an empty string, so the notes field is sent even when there are no comments.
		String notes = new String();
		
		List<Comment> comments = totalTransactPayment.getComments();
		
		if(!comments.isEmpty())
		{
			List<String> commentTextList= new ArrayList<String>();
			for(Comment comment : comments)
			{
				commentTextList.add(comment.getText());
			}
			// Comment texts are joined with commas and no spaces, e.g. "Rush" and "Call first"
			// become "Rush,Call first".
			notes = StringUtil.join(",", commentTextList.toArray(new String[0]));
		}
		
		nvps.add(new BasicNameValuePair("notes", notes));
		
		CloseableHttpResponse response = null;
		BufferedReader br = null;
		
        try {
        	httpPost.setEntity(new UrlEncodedFormEntity(nvps));
        	response = httpclient.execute(httpPost);
        	HttpEntity entity2 = response.getEntity();

		    // The whole body is read as UTF-8 and then parsed from memory.
		    String responseString = EntityUtils.toString(entity2, "UTF-8");
		    EntityUtils.consume(entity2);
		    String line;
		    
		    StringReader reader = new StringReader(responseString.trim());
		    br = new BufferedReader(reader);
		    String message = "";
		    String confId = "";
		    String transId = "";
		   
		    // Response lines are key=value pairs, stripped of <br> tags
		    while((line = br.readLine())!= null)
 	    	{	
		    	line = line.trim();
 	    		if(line.startsWith("Message"))
 	    		{
 	    			// split("=")[1] takes the text between the first and second '=' signs. A
 	    			// matching line with nothing after '=' throws, and the catch below records
 	    			// that as the error. startsWith also matches longer keys that share the
 	    			// prefix.
 	    			message = line.split("=")[1].replaceAll("<br>", "");
 	    		}
 	    		else if (line.startsWith("Confirmation"))
 	    		{
 	    			confId = line.split("=")[1].replaceAll("<br>", "");
 	    		}
 	    		else if (line.startsWith("TransactionID"))
 	    		{
 	    			transId = line.split("=")[1].replaceAll("<br>", "");
 	    		}
	
 				// Reading stops once all three values are found; otherwise it runs to the end, and
 				// any value not found stays "".
 				if(!StringUtil.isEmpty(message) && !StringUtil.isEmpty(confId) && !StringUtil.isEmpty(transId)) {
 					break;
 				}

 	    	}
		    
        	// Success depends only on getting here without an exception, so any of the three
        	// values may still be empty.
        	totalTransactResponse.setSuccess(true);
        	totalTransactResponse.addMessage(message);
        	totalTransactResponse.setTransactionID(transId);
        	totalTransactResponse.setTransactionConfirmationID(confId);
         
            	
        } catch (Exception exc) {
        	// Failures in sending, reading or parsing are stored on the response rather than
        	// thrown, so the caller still gets a one-element list.
        	totalTransactResponse.setError(exc);
        } finally {
        	// Errors while closing are ignored so they cannot replace the result already recorded.
        	if(response != null) {
        		try { response.close(); } catch (Exception iexc) { /*ignore*/ }
        	}

        	if(br != null) {
        	 try { br.close(); } catch (Exception exc2) { /* ignore */ }
        	}
        }
        
        responses.add(totalTransactResponse);
        return responses;
	}
	
	/**
	 * Cast helper returning the same object as getPayment().
	 */
	private TotalTransactPayment getTotalTransactPayment() {
		return (TotalTransactPayment)getPayment();
	}

}
