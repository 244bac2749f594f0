/*
 * Builds an AvaTax create-transaction request from an order and posts it. submitRequest turns the
 * order's addresses and line items into JSON. post sends it with Basic credentials to the live or
 * sandbox endpoint, and the reply is logged and returned. Subclasses choose commit: false only
 * prices the order, true records it. One shared ObjectMapper builds every request and parses every
 * reply.
 */
package net.brinovia.tax.avalara;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;

import net.brinovia.config.TempConfigRecord;
import net.brinovia.eclAddress;
import net.brinovia.eclOrderLineItem;
import net.brinovia.eclSalesOrder;
import net.brinovia.tax.SalesTaxConfig;
import net.brinovia.tax.TaxAPIType;
import net.brinovia.tax.ThirdPartyTaxLogger;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.StringUtil;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Sends an order to Avalara AvaTax as a transaction (REST, JSON), with the account ID and API key
 * of the sales tax settings. The sandbox is used in tax test mode.
 */
public abstract class AbstractAvalaraUtility {
    /**
     * The sandbox URL replaces this one whenever TempConfigRecord.isTaxTestMode() is true at post
     * time.
     */
    private static final String API_URL = "https://rest.avatax.com/api/v2/transactions/create";
    private static final String API_URL_sandbox = "https://sandbox-rest.avatax.com/api/v2/transactions/create";
    /**
     * One mapper serves all instances; Jackson's ObjectMapper can be shared across threads, and
     * this private one is never reconfigured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * With commit the order is recorded as a committed sales invoice (registration); without, it
     * is only priced as a sales order. Products, the shipping (freight plus handling, from special
     * lines when there are any) and the discount are sent; tax lines are not. Returns Avalara's
     * transaction ("id", "totalTax", ...); an error reply throws with Avalara's message.
     */
    protected JsonNode submitRequest(eclSalesOrder order, eclAddress destinationAddress, boolean commit, boolean isExempt) throws Exception {
        // The bill-to entity's ID is both the Avalara customerCode and the key for the exemption
        // code lookup.
        String entityID = order.getBillToEntity().getEntityID();
        ObjectNode request = MAPPER.createObjectNode();
        request.put("type", commit ? "SalesInvoice" : "SalesOrder");
        request.put("companyCode", SalesTaxConfig.getAvalaraCompanyCode());
        request.put("code", order.getOrderID());
        // The transaction date is today's local date in ISO form (yyyy-MM-dd), not a date taken
        // from the order.
        request.put("date", LocalDate.now().toString());
        request.put("customerCode", entityID);
        request.put("commit", commit);
        // Non-exempt orders send no entityUseCode at all.
        if (isExempt) {
            request.put("entityUseCode", SalesTaxConfig.getAvalaraExemptionCode(entityID));
        }
        ObjectNode addresses = request.putObject("addresses");
        addresses.set("shipFrom", toJSON(order.getShippingBranch().getAddress()));
        addresses.set("shipTo", toJSON(destinationAddress));

        // Freight and handling start from the order's own fields. A freight or handling line item
        // replaces that value rather than adding to it, so with several such lines the last one
        // wins. Discount instead accumulates the absolute values of the order's cash discount and
        // of every discount line: a cash discount of -5 and a discount line of -2.50 give 7.50.
        double freight = order.getFreight();
        double handling = order.getHandling();
        double discount = Math.abs(order.getDiscount().getCashDiscountAmount());
        ArrayNode lines = request.putArray("lines");
        for (eclOrderLineItem lineItem : order.getOrderLineItems()) {
            if (lineItem.isFreightLineItem()) {
                freight = lineItem.getExtendedPrice();
            } else if (lineItem.isHandlingLineItem()) {
                handling = lineItem.getExtendedPrice();
            } else if (lineItem.isDiscountLineItem()) {
                discount += Math.abs(lineItem.getExtendedPrice());
            } else if (!lineItem.isTaxLineItem()) {
                // The amount is unit price times ordered quantity, rounded to cents: 3 at 4.50
                // gives 13.50. The line's extended price is not used here.
                int quantity = lineItem.getQtyOrdered().getNumber();
                ObjectNode line = lines.addObject();
                line.put("number", lineItem.getLineItemID());
                line.put("quantity", quantity);
                line.put("amount", MathUtil.toDollarsAndCents(lineItem.getUnitPrice() * quantity));
                line.put("itemCode", lineItem.getPartID().getPartNumber());
                line.put("description", lineItem.getPartID().getDescription());
                if (!StringUtil.isEmpty(lineItem.getProductTaxCode())) {
                    line.put("taxCode", lineItem.getProductTaxCode());
                }
                // Every product line is marked discounted, so AvaTax spreads the document-level
                // discount field over the product lines only; the shipping line is not marked and
                // takes none of it.
                line.put("discounted", true);
            }
        }
        // Freight and handling go out as one shipping line with tax code FR: freight 10 plus
        // handling 2.50 gives 12.50. A total of 0 or less sends no shipping line.
        double shipping = MathUtil.toDollarsAndCents(freight + handling);
        if (shipping > 0) {
            ObjectNode line = lines.addObject();
            line.put("number", "shipping");
            line.put("quantity", 1);
            line.put("amount", shipping);
            line.put("taxCode", "FR");
        }
        // The discount is always sent as a non-negative amount, including 0.
        request.put("discount", MathUtil.toDollarsAndCents(discount));

        // Only the HTTP round trip is timed. post throws before this log on a non-2xx status, so
        // failed calls are not logged here.
        long start = System.currentTimeMillis();
        JsonNode response = post(request);
        ThirdPartyTaxLogger.log(TaxAPIType.AVALARA, "createTransaction", order.getOrderID(), "returned id=" + response.path("id").asText() + ", totalTax=" + response.path("totalTax").asText(),
                System.currentTimeMillis() - start, commit);
        return response;
    }

    private ObjectNode toJSON(eclAddress address) {
        ObjectNode json = MAPPER.createObjectNode();
        json.put("line1", address.getStreetLineOne());
        json.put("line2", address.getStreetLineTwo());
        json.put("city", address.getCity());
        json.put("region", address.getState());
        json.put("country", address.getCountry());
        json.put("postalCode", address.getPostalCode());
        return json;
    }

    private JsonNode post(ObjectNode request) throws Exception {
        // The endpoint is chosen on each call, so a change of test mode takes effect with the next
        // request.
        HttpPost httpPost = new HttpPost(TempConfigRecord.isTaxTestMode() ? API_URL_sandbox : API_URL);
        String credentials = SalesTaxConfig.getAvalaraAccountID() + ":" + SalesTaxConfig.getAvalaraApiKey();
        httpPost.setHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        httpPost.setEntity(new StringEntity(MAPPER.writeValueAsString(request), ContentType.APPLICATION_JSON));
        // A fresh client is created for each request and closed together with the response.
        try (CloseableHttpClient httpClient = HttpClients.createDefault(); CloseableHttpResponse httpResponse = httpClient.execute(httpPost)) {
            String body = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            // An empty body becomes an empty object, so callers reading id or totalTax get missing
            // nodes rather than a parse error.
            JsonNode response = StringUtil.isEmpty(body) ? MAPPER.createObjectNode() : MAPPER.readTree(body);
            int status = httpResponse.getStatusLine().getStatusCode();
            if (status < 200 || status > 299) {
                // The message is Avalara's error.message when the body has one, else the raw body
                // text.
                throw new Exception("Avalara request failed with HTTP " + status + ": " + response.path("error").path("message").asText(body));
            }
            return response;
        }
    }
}
