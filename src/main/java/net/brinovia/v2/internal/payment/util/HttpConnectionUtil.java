package net.brinovia.v2.internal.payment.util;

import java.net.HttpURLConnection;
import java.net.URL;

import net.brinovia.v2.ConnectionSettings;

/**
 * Opens the HTTP connections the payment processors post their XML requests on.
 */
public class HttpConnectionUtil {

	/**
	 * A POST connection to the URL, ready for the request body to be written, with the timeouts
	 * of the connection settings.
	 */
	public static HttpURLConnection getPostConnection(String url, ConnectionSettings connectionSettings) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml");
		connection.setRequestProperty("Accept", "text/xml, */*");
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setUseCaches(false);
		connection.setReadTimeout(connectionSettings.getReadTimeout());
		connection.setConnectTimeout(connectionSettings.getConnectTimeout());
		return connection;
	}
}
