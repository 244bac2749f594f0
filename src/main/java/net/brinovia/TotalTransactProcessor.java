/*
 * Sends an ACH checking payment for a sales order to a configured payment API as a form-encoded
 * HTTP POST and reads the reply text. The URL, client id and client code are static and come from
 * eclTotalTransACH config loaded by the constructor. Every instance therefore shares the values
 * from the latest construction or init call. postAchPayment builds the request from the order and
 * parses Message, Confirmation and TransactionID lines from the response. It stores the two ids on
 * the order and returns the message.
 */
package net.brinovia;

import java.io.BufferedReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.config.ModuleType;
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

public class TotalTransactProcessor implements Serializable {
	private static final ModuleType[] MODULE_TYPES = new ModuleType[] { ModuleType.PAYMENT_PROCESSING };

	private boolean trace = false;
	private eclStatus status;
	/**
	 * Static, so these are shared by all instances and overwritten whenever init runs.
	 */
	private static String url = "";
	private static String clientId = "";
	private static String clientCode = "";

	private static eclTotalTransACH totalTransACH = new eclTotalTransACH();

	public void debug() {
		System.out.println("TotalTransactProcessor clientId: " + clientId);
		System.out.println("TotalTransactProcessor clientCode: " + clientCode);
		System.out.println("URL = " + url);

		status.debug();
	}//debug

	public TotalTransactProcessor() {
		// Config must be loaded before init copies its values.
		totalTransACH.configFileLoad();
		init();
	}

	public void init() {
		clientId = totalTransACH.getClientId();
		url = totalTransACH.getApiURL();
		clientCode = totalTransACH.getClientCode();
	}

	public String postAchPayment(eclSalesOrder order) {

		// Returned as is when no Message line is read or the request fails before parsing.
		String message = "error";
		String confId = null;
		String transId = null;

		CloseableHttpClient httpclient = null;
		try {
			httpclient = HttpClients.createDefault();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		CloseableHttpResponse response = null;
		HttpPost httpPost = new HttpPost(url);

		// The amount is the order total less the remote discount percent applied to the subtotal:
		// total 110, subtotal 100 and discount 5 give 110 - 100*5/100 = 105 before formatting.
		String orderTotal = eclSystem.DoubleToDollars_EN(order.getTotal() - ((order.getSubTotal()*eclSystem.StringToDouble(order.getBillToEntity().getRemoteDiscount()))/100), 2);
		orderTotal=orderTotal.replaceAll("\\$","");
		// A computed amount of 0.00 falls back to the order's ePay total amount.
		if(orderTotal.equals("0.00")){
			orderTotal = order.getEpayTotalAmt();
		}

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("clientId", clientId));
		nvps.add(new BasicNameValuePair("clientCode", clientCode));
		nvps.add(new BasicNameValuePair("paymentMethod", "CHECKING"));
		nvps.add(new BasicNameValuePair("amountOwed", orderTotal));
		nvps.add(new BasicNameValuePair("routingAba", order.getAchInfo().getRoutingNumber()));
		nvps.add(new BasicNameValuePair("bankAcctNum", order.getAchInfo().getAccountNumber()));
		nvps.add(new BasicNameValuePair("acctNum", order.getBillToEntity().getEntityID()));
		nvps.add(new BasicNameValuePair("companyName", StringUtil.isEmpty(order.getAchInfo().getBusinessName()) ? order.getAchInfo().getFirstName()+" "+order.getAchInfo().getLastName() : order.getAchInfo().getBusinessName()));

		//Check for comments
		String notes = new String();
		for (int i=0; i < order.getOrderLineCommentCount(); i++ )
		{
			// Comments are joined with commas between them: comments a, b and c give a,b,c; no
			// comments give an empty string.
			if(i>0 && i<order.getOrderLineCommentCount()){
				notes+=",";
			}
			notes = notes + order.getOrderLineComment(i).getComment();
		}
		nvps.add(new BasicNameValuePair("notes", notes));

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
			//Send the post request
			response = httpclient.execute(httpPost);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try{
			// Trace output goes to XMLTrace.txt when this instance's trace flag is set or XML
			// tracing is on for payment processing.
			if(trace || eclSystem.isXmlTrace(null, MODULE_TYPES))
			{
				eclSystem.logToFile("XMLTrace.txt", "Total Transact API URL: " + url);
				eclSystem.logToFile("XMLTrace.txt", "Total Transact Response - " +response.getStatusLine());
			}
			System.out.println(response.getStatusLine());
			HttpEntity entity = response.getEntity();
			String responseString = EntityUtils.toString(entity, "UTF-8");
			EntityUtils.consume(entity);

			StringReader sReader = new StringReader(responseString.trim());
			BufferedReader br = new BufferedReader(sReader);
			String line;
			while ((line = br.readLine()) != null) {
				System.out.println(line);
				line = line.trim();
				// Each value is the text between the first and second '=' with <br> removed, so
				// Confirmation=ABC<br> gives ABC.
				if (line.startsWith("Message")) {
					message = line.split("=")[1].replaceAll("<br>", "");
				}
				if (line.startsWith("Confirmation")) {
					confId = line.split("=")[1].replaceAll("<br>", "");
				}
				// The transaction id ends the relevant part of the response
				if (line.startsWith("TransactionID")) {
					transId = line.split("=")[1].replaceAll("<br>", "");
					break;
				}
			}
			if(trace || eclSystem.isXmlTrace(null, MODULE_TYPES))
			{
				eclSystem.logToFile("XMLTrace.txt", "Total Transact Response Message: " +message);
				eclSystem.logToFile("XMLTrace.txt", "Total Transact Confirmation ID: " +confId);
				eclSystem.logToFile("XMLTrace.txt", "Total Transact Transaction ID: " +transId);
			}
			System.out.println("Message: " + message);
			System.out.println("ConfirmationId: " + confId);
			System.out.println("TransactionId: " + transId);

			// Ids missing from the reply are stored as null; if an exception is thrown earlier in
			// this block the order is left unchanged.
			order.setTotalTransactTxId(transId);
			order.setTotalTransactConfirmationId(confId);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				response.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(trace || eclSystem.isXmlTrace(null, MODULE_TYPES))
		{
			eclSystem.logToFile("XMLTrace.txt", "TotalTrans doACHFundsTransfer result: " +message);
		}

		return message;
	}
}
