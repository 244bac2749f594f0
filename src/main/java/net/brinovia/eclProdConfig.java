/*
 * Holds the settings of one product configurator (ID, manufacturer, name, URL parameters, API key,
 * country, language, presentation) and passes every getter and setter through to an
 * EclProdConfigBean. Those settings can be filled from an XML configurator node with load. The
 * trace flag lives only on this wrapper, so copy and equals ignore it. The static sendFeedback
 * path scans a sales order for line items whose comment holds a fixed marker. It packs their part
 * number, quantity and unit price into JSON and posts it to a remote feedback web service, unless
 * the order is a quote.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class eclProdConfig {

	/**
	 * Backing store for every configurator field; copy replaces this object with a new one, and
	 * equals compares it.
	 */
	private EclProdConfigBean configBean = new EclProdConfigBean();
	private boolean trace;

	/** Default constructor */
	public eclProdConfig() {
		// Trace starts off, so the getTextElement lookups in load run without trace output unless
		// setTrace is called first.
		trace = false;
		init();
	}

	public void init() {
		configBean.init();
	}

	public void debug() {
		System.out.println(" ");
		System.out.println("*** eclProdConfig Debug ***");

		configBean.debug();
		System.out.println("trace = " + trace); // not in JSON
	}

	public void copy(eclProdConfig copy) {
		// Swaps in a bean built from the other configurator's bean; this object's trace flag keeps
		// its current value.
		configBean = new EclProdConfigBean(copy.configBean);
	}

	/** This method loads data from an XML node into the object */
	protected void load(Element configNode) {
		// Each value comes from its own child element, named by the quoted tag, so element order
		// in the XML does not matter; note that the APIKey element feeds setApiKey and URLParams
		// feeds setURLParams.
		setID(eclSystem.getTextElement(configNode, "ID", isTrace()));
		setManufacturer(eclSystem.getTextElement(configNode, "Manufacturer", isTrace()));
		setName(eclSystem.getTextElement(configNode, "Name", isTrace()));
		setURLParams(eclSystem.getTextElement(configNode, "URLParams", isTrace()));
		setApiKey(eclSystem.getTextElement(configNode, "APIKey", isTrace()));
		setCountry(eclSystem.getTextElement(configNode, "Country", isTrace()));
		setLanguage(eclSystem.getTextElement(configNode, "Language", isTrace()));
		setPresentation(eclSystem.getTextElement(configNode, "Presentation", isTrace()));
	}

	public static void sendFeedback(eclSalesOrder order, String apiKey) {
		sendSchneiderFeedback(order, apiKey);
	} // End sendFeedback

	// Schneider API
	public static void sendSchneiderFeedback(eclSalesOrder order, String apiKey) {
		// Counts the matching line items; nothing is built or sent unless at least one matches.
		int EZItems = 0;
		String _id = "";
		String _itemQty = "";
		String _itemPrice = "";

		JSONArray prodArray = new JSONArray();

		try {
			for (int i = 0; i < order.getLineItemCount(); i++) {
				String comment = order.getLineItem(i).getComment();
				// The comment is lowercased first, so any capitalisation of the marker matches; a
				// null comment throws NullPointerException, which neither catch clause below
				// handles.
				int pos = comment.toLowerCase().indexOf("configured by schneider");
				if (pos > -1) {
					EZItems++;
					JSONObject prods = new JSONObject();
					eclOrderLineItem item = order.getLineItem(i);
					_id = item.getPartID().getPartNumber();
					// Quantity and unit price go into the JSON as strings, the price formatted by
					// DoubleToString_NoGroup with 2 passed as its precision argument.
					_itemQty = eclSystem.IntToString(item.getQtyOrdered().getNumber());
					_itemPrice = eclSystem.DoubleToString_NoGroup(item.getUnitPrice(), 2);
					prods.put("catalogNo", _id);
					prods.put("quantity", _itemQty);
					prods.put("SalesPrice", _itemPrice);
					prodArray.put(prods);
				}
			}

			if (EZItems > 0) {
				JSONObject retObj = new JSONObject();
				retObj.put("apiKey", apiKey);
				// The item array is embedded as a JSON string rather than a nested array, so the
				// body looks like {"apiKey":"k","EZItemArray":"[{\"catalogNo\":...}]"}.
				String prodStr = prodArray.toString();
				retObj.put("EZItemArray", prodStr);

				String url = "https://quotefast.schneider-electric.com/qfWebService/bom/sendEZOrderFeedback";

				// The payment method is compared ignoring case, so an order paid by "Quote" or
				// "QUOTE" builds the payload but sends nothing.
				if (!order.getPaymentMethod().equalsIgnoreCase("quote")) {

					HttpClient httpClient = new DefaultHttpClient();
					StringEntity payload = new StringEntity(retObj.toString());

					HttpPost httpPost = new HttpPost(url);

					URL u = new URL(eclSystem.getEclServlet());
					URLConnection uc = u.openConnection();
					HttpURLConnection connection = (HttpURLConnection) uc;
					connection.setRequestProperty("Content-Type", "application/json");
					connection.setRequestProperty("Cache-Control", "no-cache");
					connection.setRequestProperty("Access-Control-Allow-Headers", "Authorization,User-Agent");
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setUseCaches(false);
					connection.setRequestMethod("POST");

					// Only httpPost reaches the remote service; the response body is read to the
					// end and thrown away, and an I/O or parse failure is logged as a warning
					// without stopping the caller.
					try {
						httpPost.setEntity(payload);
						HttpResponse ezResponse = httpClient.execute(httpPost);

						HttpEntity resentity = ezResponse.getEntity();
						EntityUtils.toString(resentity, "UTF-8");
					} catch (IOException | ParseException e) {
						eclSystem.alert(LogCategory.ProdConfig, LogLevel.Warn, "EZOrderFeedback Error", "Error processing Schneider EZOrderFeedback: " + e.getMessage());
						e.printStackTrace();
					}
				}
			}
		} catch (IOException | JSONException e) {
			// Failures while building the JSON or setting up the request are reported as a
			// generation error, apart from the send errors caught above.
			eclSystem.alert(LogCategory.ProdConfig, LogLevel.Warn, "EZOrderFeedback Error", "Error generating Schneider EZOrderFeedback: " + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * JsonIgnore keeps the trace accessors out of Jackson serialization, matching the "not in
	 * JSON" note in debug.
	 */
	@JsonIgnore
	public boolean isTrace() {
		return trace;
	}

	@JsonIgnore
	public void setTrace(boolean trace) {
		this.trace = trace;
	} // end setTrace

	public String getID() {
		return configBean.getId();
	}

	public void setID(String id) {
		configBean.setId(id);
	}

	public String getManufacturer() {
		return configBean.getManufacturer();
	}

	public void setManufacturer(String mfr) {
		configBean.setManufacturer(mfr);
	}

	public String getName() {
		return configBean.getName();
	}

	public void setName(String name) {
		configBean.setName(name);
	}

	public String getApiKey() {
		return configBean.getApiKey();
	}

	public void setApiKey(String key) {
		configBean.setApiKey(key);
	}

	public String getURLParams() {
		return configBean.getUrlParams();
	}

	public void setURLParams(String url) {
		configBean.setUrlParams(url);
	}

	public String getCountry() {
		return configBean.getCountry();
	}

	public void setCountry(String country) {
		configBean.setCountry(country);
	}

	public String getLanguage() {
		return configBean.getLanguage();
	}

	public void setLanguage(String language) {
		configBean.setLanguage(language);
	}

	public String getPresentation() {
		return configBean.getPresentation();
	}

	public void setPresentation(String presentation) {
		configBean.setPresentation(presentation);
	}

	/**
	 * Two configurators are equal when their beans are equal under Objects.equals; a difference in
	 * trace alone does not make them unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		eclProdConfig other = (eclProdConfig) obj;
		if (!Objects.equals(this.configBean, other.configBean))
			return false;
		return true;
	}
}
