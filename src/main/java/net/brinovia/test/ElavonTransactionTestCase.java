/*
 * Runs one card authorization against a payment gateway's demo endpoint. main fills the static
 * card and order with setupCreditCard, builds the body with buildCreditCardXml, posts it with
 * sendToElavon, and prints what parseElavonResponse makes of the reply. Setup changes static
 * fixtures that the builders read, so it must run first. Each request body is a form field named
 * xmldata holding one txn element.
 */
package net.brinovia.test;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.brinovia.ACHInfo;
import net.brinovia.eclCreditCard;
import net.brinovia.eclSalesOrder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ElavonTransactionTestCase {

	private static final String ccUrl = "https://demo.myvirtualmerchant.com/VirtualMerchantDemo/processxml.do";
	private static final String AID = "YOUR_MERCHANT_ID";
	private static final String UID = "apiUser";
	private static final String PIN = "YOUR_PIN";
	private static final String merchantId = "YOUR_MERCHANT_ID";
	/**
	 * Every call to sendToElavon shares this one client and one POST object, replacing the header
	 * and entity on the same request each time.
	 */
	private static HttpClient client = new DefaultHttpClient();
	private static HttpPost post = new HttpPost(ccUrl);
	/**
	 * The setup methods fill these static fixtures in place, except testAchOrder, which setupACH
	 * replaces with a new order.
	 */
	private static eclSalesOrder testAchOrder = new eclSalesOrder();
	private static eclSalesOrder testOrder = new eclSalesOrder();
	private static eclCreditCard card = new eclCreditCard();
	private static ACHInfo ach = new ACHInfo();

	public static void main(String args[]) {
		setupCreditCard();
		String elavonResponse = sendToElavon(buildCreditCardXml(testOrder), ccUrl);
		System.out.println(parseElavonResponse(elavonResponse, testOrder));
	}

	/**
	 * Attaches the card to testOrder and sets the order ID that buildCreditCardXml reads.
	 * buildCreditCardXml does not read the total set here, because it sends a fixed amount.
	 */
	public static void setupCreditCard() {
		card.setCardNumber("4124939999999990");
		card.setCardType("VI");
		card.setCardHolder("Jane Doe");
		card.setCVVCode("123");
		card.setExpirationDate("1219");
		card.setStreetAddress("100 Example St");
		card.setState("CO");
		card.setPostalCode("12345");
		testOrder.setCreditCard(card);
		testOrder.setOrderID("12345578");
		testOrder.setTotalFromExternal("10.00");
	}

	public static void setupACH() {
		ach.setFirstName("Test");
		ach.setLastName("Testerdude");
		ach.setIsBusinessAccount(false);
		ach.setAccountNumber("123456789");
		ach.setRoutingNumber("123456789");
		ach.setIsBusinessAccount(false);

		
		testAchOrder = new eclSalesOrder();
		testAchOrder.setTotalFromExternal("10.00");
		testAchOrder.setAchInfo(ach);
	}

	/**
	 * Builds the Elavon ACH (ecspurchase) XML request for the given order.
	 */
	public static String buildACHXml(eclSalesOrder order) {

		// Maps the business flag to the account-type field, so true gives "1" and false gives "0".
		String bizAcct = order.getAchInfo().getIsBusinessAccount() ? "1" : "0";
		String xml = "xmldata=" + "<txn>"
				+ "<ssl_merchant_ID>" + AID
				+ "</ssl_merchant_ID><ssl_user_id>" + UID
				+ "</ssl_user_id><ssl_pin>" + PIN
				+ "</ssl_pin><ssl_account_id>" + merchantId
				+ "</ssl_account_id><ssl_orderid>" + order.getOrderID() + "</ssl_orderid>"
				+ "<ssl_show_form>false</ssl_show_form>"
				+ "<ssl_transaction_type>ecspurchase</ssl_transaction_type>"
				+ "<ssl_aba_number>" + order.getAchInfo().getRoutingNumber()
				+ "</ssl_aba_number>" + "<ssl_bank_account_number>"
				+ order.getAchInfo().getAccountNumber()
				+ "</ssl_bank_account_number>"
				+ "<ssl_bank_account_type>" + bizAcct
				+ "</ssl_bank_account_type>"
				+ "<ssl_agree>1</ssl_agree>"
				+ "<ssl_first_name>" + order.getAchInfo().getFirstName()
				+ "</ssl_first_name><ssl_last_name>" + order.getAchInfo().getLastName()
				+ "</ssl_last_name><ssl_company></ssl_company>" + "<ssl_amount>" + order.getTotal() + "</ssl_amount>"
				+ "</txn>";
		// Only the logged copy has the PIN replaced by asterisks; the returned body keeps the real
		// PIN.
		System.out.println("ACH xml = " + xml.replace(PIN, "****"));
		return xml;

	}

	/**
	 * Builds a ccauthonly request that takes only the order ID from the order. The amount and
	 * token are literals in the body, so the card details set on the order are not sent.
	 */
	public static String buildCreditCardXml(eclSalesOrder order) {

		String xml = "xmldata=" + "<txn>" + "<ssl_merchant_ID>"
				+ merchantId
				+ "</ssl_merchant_ID><ssl_user_id>" + UID + "</ssl_user_id><ssl_pin>"
				+ PIN + "</ssl_pin><ssl_account_id>"
				+ merchantId
				+ "</ssl_account_id><ssl_orderid>" + order.getOrderID() + "</ssl_orderid><ssl_show_form>false</ssl_show_form>"
				+ "<ssl_transaction_type>ccauthonly</ssl_transaction_type><ssl_amount>" + "10.00" + "</ssl_amount>" + "<ssl_token>" + "7384392094092221" + "</ssl_token>" + "</txn>";
		System.out.println("xml = " + xml.replace(PIN, "****"));

		return xml;
	}

	/**
	 * Posts the request to the configured endpoint; the url parameter is not used.
	 */
	public static String sendToElavon(String xml, String url) {

		System.out.println(xml.replace(PIN, "****"));
		String result = null;
		try {
			HttpEntity entity = new ByteArrayEntity(xml.getBytes("UTF-8"));
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");
			post.setEntity(entity);
			// Reads the whole response body into a string; on any IOException the method prints
			// the message and returns null.
			HttpResponse response = client.execute(post);
			result = EntityUtils.toString(response.getEntity());
			System.out.println("result = " + result);
		} catch (IOException ioe) {
			System.out.println("ERROR: " + ioe.getMessage());

		}
		return result;
	}

	/**
	 * Reduces the XML reply to one line by joining the texts of the first ssl_result_message and
	 * the first ssl_approval_code. For example, "APPROVAL" and "123456" give "APPROVAL with
	 * Transaction ID: 123456".
	 */
	public static String parseElavonResponse(String xml, eclSalesOrder order) {

		String result = "";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// With this Xerces feature on, parse rejects any document that has a DOCTYPE, which
			// shows up as a SAXException and so as a failed result.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(xml));
			Document doc = builder.parse(is);
			NodeList message = doc.getElementsByTagName("ssl_result_message");
			NodeList approvalCode = doc.getElementsByTagName("ssl_approval_code");

			// Both elements must exist; a reply with a message but no approval code leaves result
			// empty.
			if (message.item(0) != null && approvalCode.item(0) != null) {
				result = message.item(0).getTextContent() + " with Transaction ID: " + approvalCode.item(0).getTextContent();
			}
		} catch (ParserConfigurationException | SAXException | IOException ex){
			System.out.println("error parsing Elavon Response "+ex.getMessage());
		}
		// An empty result, whether from missing elements or a caught parse error, is reported as
		// "Transaction Failed".
		return result.isEmpty() ? "Transaction Failed" : result;
	}

}
