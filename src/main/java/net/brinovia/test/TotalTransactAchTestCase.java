/*
 * Posts one checking-account payment as a URL-encoded form to a hosted payment page, then scans
 * the plain-text reply line by line for three name=value pairs. The request parameters are fixed
 * literals. The program prints the reply's status line and each line it reads, then the three
 * extracted values.
 */
package net.brinovia.test;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts a test ACH payment to TotalTransact and prints the parsed response
 * values.
 */
public class TotalTransactAchTestCase {

	public static void main(String[] args) {

		String message = null;
		String confId = null;
		String transId = null;

		CloseableHttpClient httpclient = HttpClients.createDefault();
		CloseableHttpResponse response = null;
		HttpPost httpPost = new HttpPost("https://secure.modpay.com/payonline/postPayment.cfm");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("clientId", "YOUR_CLIENT_ID"));
		nvps.add(new BasicNameValuePair("clientCode", "YOUR_CLIENT_CODE"));
		nvps.add(new BasicNameValuePair("paymentMethod", "CHECKING"));
		nvps.add(new BasicNameValuePair("amountOwed", "100"));
		nvps.add(new BasicNameValuePair("routingAba", "102000021"));
		nvps.add(new BasicNameValuePair("bankAcctNum", "123456111111"));
		nvps.add(new BasicNameValuePair("acctNum", "1234566"));
		nvps.add(new BasicNameValuePair("firstName", "Alex"));
		nvps.add(new BasicNameValuePair("lastName", "Sample"));
		nvps.add(new BasicNameValuePair("notes", "Test Notes"));
		try {
			// If building or sending the request throws, the error is printed and response stays
			// null for the reading step below.
			httpPost.setEntity(new UrlEncodedFormEntity(nvps));
			response = httpclient.execute(httpPost);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			System.out.println(response.getStatusLine());
			HttpEntity entity = response.getEntity();
			String responseString = EntityUtils.toString(entity, "UTF-8");
			// The body has already been copied into responseString, so this call only makes sure
			// the entity content is fully read and its stream closed.
			EntityUtils.consume(entity);
			StringReader reader = new StringReader(responseString.trim());
			BufferedReader br = new BufferedReader(reader);
			// Each line is echoed before trimming, then matched by its prefix. The value is the
			// piece after the first "=", cut at any second "=", with "<br>" removed, so
			// "Message=Approved<br>" yields "Approved".
			for (String line; (line = br.readLine()) != null;) {
				System.out.println(line);
				line = line.trim();
				if (line.startsWith("Message")) {
					message = line.split("=")[1].replaceAll("<br>", "");
				}
				if (line.startsWith("Confirmation")) {
					confId = line.split("=")[1].replaceAll("<br>", "");;
				}
				// Message and Confirmation lines that come after the TransactionID line are never
				// read, so their variables stay null and print as null.
				if (line.startsWith("TransactionID")) {
					transId = line.split("=")[1].replaceAll("<br>", "");
					// reading stops once the transaction id is found
					break;
				}

			}

			System.out.println("Message: " + message);
			System.out.println("ConfirmationId: " + confId);
			System.out.println("TransactionId: " + transId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				response.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
