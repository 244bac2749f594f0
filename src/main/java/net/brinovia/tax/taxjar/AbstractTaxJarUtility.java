/*
 * Shared TaxJar logic for calculating and registering order tax. populateParamsMap turns an order
 * into the request map: it folds special line items into shipping, tax and discount totals, then
 * adds ordinary lines through addLineItems and both addresses through addAddressParams. calculate
 * sends that map to taxForOrder, while register adds transaction fields and submits it through
 * registerOrderWithTaxJar. A client exists only after the key-taking constructor runs, so the
 * request methods need an instance built that way. populateLineItemID2Tax and
 * populateOrderLineItemTaxes copy per-line tax from a calculation response back onto the order.
 */
package net.brinovia.tax.taxjar;

import com.taxjar.Taxjar;
import com.taxjar.model.taxes.BreakdownLineItem;
import com.taxjar.model.taxes.TaxResponse;
import com.taxjar.model.transactions.LineItem;
import com.taxjar.model.transactions.OrderResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brinovia.config.TempConfigRecord;
import net.brinovia.eclAddress;
import net.brinovia.eclOrderLineItem;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.tax.TaxAPIType;
import net.brinovia.tax.ThirdPartyTaxLogger;
import net.brinovia.util.GeoUtil;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.StringUtil;

public abstract class AbstractTaxJarUtility {
    /**
     * Set only by the key-taking constructor; the no-argument constructor leaves it null.
     */
    private Taxjar taxJarClient;

    public AbstractTaxJarUtility() {
    }

    public AbstractTaxJarUtility(String taxJarAPIKey) throws Exception {
        // In tax test mode the supplied key is replaced by the fixed test key, so an empty key is
        // accepted there; otherwise an empty key fails construction before any client is made.
        if (TempConfigRecord.isTaxTestMode()) {
            taxJarAPIKey = "YOUR_TAXJAR_TEST_API_KEY"; // test mode API key
        } else {
            if (StringUtil.isEmpty(taxJarAPIKey)) {
                throw new Exception("No TaxJar API Token was provided");
            }
        }
        this.taxJarClient = new Taxjar(taxJarAPIKey);
        // Every request from this client carries a fixed TaxJar API version header.
        taxJarClient.setApiConfig("x-api-version", "2022-01-24");
    }

    protected Taxjar getTaxJarClient() {
        return taxJarClient;
    }

    protected void log(String apiCall, eclSalesOrder order, boolean isExempt, String suffix) {
        // The message starts with a short timestamp, followed by the call name, the exemption
        // flag, the order ID and the caller's suffix.
        String logMessage = DateUtil.getCurrentLogDateTimeShort() + ("TaxJar." + apiCall + ", isExempt=" + isExempt + ", orderID=" + order.getOrderID()) + ", " + suffix;
        eclSystem.alert(LogCategory.TaxCalc, LogLevel.Info, "TaxJar." + apiCall, logMessage);
    }

    protected Float calculate(eclSalesOrder order, eclAddress destinationAddress, boolean isExempt) throws Exception {
        Map<String, Object> paramsMap = new HashMap();
        // The false flag keeps line_items in the map; calculation needs them, while registration
        // drops them.
        populateParamsMap(paramsMap, order, destinationAddress, isExempt, /*forRegistration=*/false);
        long start = System.currentTimeMillis();
        // When XML tracing is on, the full request map and the returned line item IDs are written
        // to XMLTrace.txt.
        if (TempConfigRecord.isXMLTrace()) {
            eclSystem.logToFile("XMLTrace.txt", "TaxJar calculation request: orderID=" + order.getOrderID() + "; paramsMap=" + paramsMap);
        }
        TaxResponse response = getTaxJarClient().taxForOrder(paramsMap);
        Float amountToCollect = response.tax.getAmountToCollect();
        if (TempConfigRecord.isXMLTrace()) {
            List<String> lineItemIDs = new ArrayList<>();
            for (BreakdownLineItem bli : response.tax.getBreakdown().getLineItems()) {
                lineItemIDs.add(bli.getId());
            }
            eclSystem.logToFile("XMLTrace.txt", "TaxJar calculation response: orderID=" + order.getOrderID() + "; amountToCollect=" + response.tax.getAmountToCollect() + "; lineItems=" + lineItemIDs);
        }
        // The elapsed time is measured from just after the map is built, so it covers the request
        // and any tracing.
        ThirdPartyTaxLogger.log(TaxAPIType.TAXJAR, "taxForOrder", order.getOrderID(), "returned amountToCollect=" + amountToCollect, System.currentTimeMillis() - start, /*success=*/false);
        return amountToCollect;
    }

    protected String register(eclSalesOrder order, eclAddress destinationAddress, boolean isExempt) throws Exception {
        // An order with no line items is never sent and yields an empty transaction ID.
        if (order.getLineItemCount() == 0) {
            return "";
        }
        Map<String, Object> paramsMap = new HashMap();
        // The returned value is the order's tax rounded to cents and becomes sales_tax; the order
        // ID is sent as transaction_id and today's date as transaction_date.
        double totalTax = populateParamsMap(paramsMap, order, destinationAddress, isExempt, /*forRegistration=*/true);
        // additional parameters for registration
        paramsMap.put("transaction_id", order.getOrderID());
        paramsMap.put("transaction_date", DateUtil.getDayWithSlashes(System.currentTimeMillis()));
        paramsMap.put("sales_tax", totalTax);
        long start = System.currentTimeMillis();
        String transactionID = registerOrderWithTaxJar(order, paramsMap);
        ThirdPartyTaxLogger.log(TaxAPIType.TAXJAR, "createOrder", order.getOrderID(), "returned transactionID=" + transactionID, System.currentTimeMillis() - start, /*success=*/true);
        return transactionID;
    }

    protected String registerOrderWithTaxJar(eclSalesOrder order, Map<String, Object> paramsMap) throws Exception {
        if (TempConfigRecord.isXMLTrace()) {
            eclSystem.logToFile("XMLTrace.txt", "TaxJar registration request: orderID=" + order.getOrderID() + "; paramsMap=" + paramsMap);
        }
        OrderResponse response = getTaxJarClient().createOrder(paramsMap);
        String transactionID = response.order.getTransactionId();
        if (TempConfigRecord.isXMLTrace()) {
            List<String> lineItemIDs = new ArrayList<>();
            for (LineItem li : response.order.getLineItems()) {
                lineItemIDs.add(li.getId());
            }
            eclSystem.logToFile("XMLTrace.txt", "TaxJar registration response: orderID=" + order.getOrderID() + "; transactionId=" + transactionID + "; lineItems=" + lineItemIDs);
        }
        return transactionID;
    }

    protected String verifyAddress(eclAddress address, boolean isOriginAddress) throws Exception {
        String state = address.getState();
        String country = address.getCountry();
        String postalCode = address.getPostalCode();
        // Problems are collected rather than thrown one at a time, so a single exception names
        // every invalid field of the address.
        List<String> exceptions = new ArrayList<>();
        try {
            GeoUtil.parseStateCode(state);
        } catch (Exception exc) {
            exceptions.add(exc.getMessage());
        }
        try {
            // If parsing fails, country keeps its raw value for the US check below; if parsing
            // succeeds, the parsed code is what the method returns.
            country = GeoUtil.parseCountryCode(country);
        } catch (Exception exc) {
            exceptions.add(exc.getMessage());
        }
        // Only US addresses need a postal code, and it must match US_POSTAL_CODE_PATTERN; an empty
        // code and a malformed one produce different messages.
        if ("US".equalsIgnoreCase(country)) {
            if (StringUtil.isEmpty(postalCode)) {
                exceptions.add(GeoUtil.getPostalCodeError());
            } else if (!StringUtil.US_POSTAL_CODE_PATTERN.matcher(postalCode).matches()) {
                exceptions.add(GeoUtil.getUSPostalCodeError());
            }
        }
        if (!exceptions.isEmpty()) {
            throw new Exception("Failed to calculate tax rate for " + (isOriginAddress ? "origin" : "destination") + " address: " + exceptions);
        }
        return country;
    }

    // note: non-special line items are passed in as TaxJar "line_items"
    protected double populateParamsMap(Map<String, Object> paramsMap, eclSalesOrder order, eclAddress destinationAddress, boolean isExempt, boolean forRegistration) throws Exception {
        paramsMap.put("plugin", "secondphase");
        // Order-level freight, handling and tax are starting values that a matching special line
        // item replaces (the last match wins), while discount line items add to the cash discount.
        double orderTax = order.getTax();
        double freight = order.getFreight();
        double handling = order.getHandling();
        double discount = Math.abs(order.getDiscount().getCashDiscountAmount());
        List<eclOrderLineItem> nonSpecialLineItems = new ArrayList<>();
        for (eclOrderLineItem lineItem : order.getOrderLineItems()) {
            if (lineItem.isFreightLineItem()) {
                freight = lineItem.getExtendedPrice();
                continue;
            }
            if (lineItem.isTaxLineItem()) {
                orderTax = lineItem.getExtendedPrice();
                continue;
            }
            if (lineItem.isHandlingLineItem()) {
                handling = lineItem.getExtendedPrice();
                continue;
            }
            if (lineItem.isDiscountLineItem()) {
                // line item discounts are added to the order discount to get the total discount
                discount += Math.abs(lineItem.getExtendedPrice());
                continue;
            }
            nonSpecialLineItems.add(lineItem);
        }

        // Each total is rounded to cents before use, so the amount and the returned tax carry no
        // fractional cents.
        freight = MathUtil.toDollarsAndCents(freight);
        handling = MathUtil.toDollarsAndCents(handling);
        discount = MathUtil.toDollarsAndCents(discount);
        orderTax = MathUtil.toDollarsAndCents(orderTax);

        // TaxJar receives freight and handling together as a single shipping charge.
        paramsMap.put("shipping", freight + handling);
        paramsMap.put("exemption_type", isExempt ? "other" : "non_exempt");

        // Line items are built even for registration because their summed price is needed for
        // amount; the list is then dropped from the registration request.
        double nonSpecialAmount = addLineItems(paramsMap, nonSpecialLineItems, orderTax, discount);
        if (forRegistration) {
            paramsMap.remove("line_items");
        }

        // For example, line items totalling 100.00 with freight 10.00, handling 5.00 and a 15.00
        // discount give amount 100.00 and shipping 15.00.
        double amount = nonSpecialAmount + freight + handling - discount;
        paramsMap.put("amount", amount);

        addAddressParams(paramsMap, order.getShippingBranch().getAddress(), /*isOriginAddress=*/true);
        addAddressParams(paramsMap, destinationAddress, /*isOriginAddress=*/false);

        return orderTax;
    }

    protected void addAddressParams(Map<String, Object> paramsMap, eclAddress address, Boolean isOriginAddress) throws Exception {
        String prefix = "";
        // A null flag writes the address fields without a prefix; true gives from_ keys and false
        // gives to_ keys.
        if (isOriginAddress != null) {
            prefix = isOriginAddress ? "from_" : "to_"; // controls address type (origin vs destination)
        }

        // Unlike verifyAddress, a failed state or country parse here propagates at once.
        String state = GeoUtil.parseStateCode(address.getState());
        String country = GeoUtil.parseCountryCode(address.getCountry());

        paramsMap.put(prefix + "street", address.getStreetLineOne());
        paramsMap.put(prefix + "city", address.getCity());
        paramsMap.put(prefix + "state", state);
        paramsMap.put(prefix + "country", country);
        // The zip key is left out entirely when the postal code is empty.
        if (!StringUtil.isEmpty(address.getPostalCode())) {
            paramsMap.put(prefix + "zip", address.getPostalCode());
        }
    }

    protected double addLineItems(Map<String, Object> paramsMap, List<eclOrderLineItem> nonSpecialLineItems, double totalTax, double totalDiscount) {
        double totalAmount = 0;
        double remainingDiscount = totalDiscount;
        List<Map> lineItems = new ArrayList<>();
        for (eclOrderLineItem lineItem : nonSpecialLineItems) {
            double unitPrice = lineItem.getUnitPrice();
            int quantity = lineItem.getQtyOrdered().getNumber();
            // This running total also caps each line's discount below.
            totalAmount += (unitPrice * quantity);

            Map<String, Object> lineItemMap = new HashMap<>();
            // Each line's own stored tax is sent as its sales_tax.
            lineItemMap.put("sales_tax", lineItem.getLineItemTax());
            // keep the discount applied so far below the running total amount
            double suggestedDiscount = totalAmount - 1.0D;
            double thisDiscount = MathUtil.toDollarsAndCents(remainingDiscount > suggestedDiscount ? suggestedDiscount : remainingDiscount);
            lineItemMap.put("discount", thisDiscount);
            remainingDiscount = MathUtil.toDollarsAndCents(remainingDiscount - thisDiscount);

            lineItemMap.put("id", getTaxJarLineItemID(lineItem));

            String partID = lineItem.getPartID().getPartNumber();
            // When the part number is empty or StringUtil.isCloudLSIEncrypted is true for it, the
            // external ID is sent as product_identifier instead.
            if (StringUtil.isEmpty(partID) || StringUtil.isCloudLSIEncrypted(partID)) {
                partID = lineItem.getPartID().getExternalID();
            }

            lineItemMap.put("product_identifier", partID);
            lineItemMap.put("description", lineItem.getPartID().getDescription());
            lineItemMap.put("unit_price", unitPrice);
            lineItemMap.put("quantity", quantity);
            // product_tax_code is sent only when the line has one.
            if (!StringUtil.isEmpty(lineItem.getProductTaxCode())) {
                lineItemMap.put("product_tax_code", lineItem.getProductTaxCode());
            }
            lineItems.add(lineItemMap);
        }
        paramsMap.put("line_items", lineItems);
        return totalAmount; // return pre-tax, pre-discount and pre-shipping amount
    }

    protected String getTaxJarLineItemID(eclOrderLineItem lineItem) {
        // Line item IDs sent in requests and matched in responses both come from this method, so
        // an override changes both sides together.
        return lineItem.getLineItemID();
    }

    protected Map<String, Float> populateLineItemID2Tax(eclSalesOrder order, TaxResponse taxResponse) {
        Map<String, Float> lineItemID2Tax = new HashMap<>();
        for (BreakdownLineItem lineItemBreakdown : taxResponse.tax.getBreakdown().getLineItems()) {
            Float lineItemTax = lineItemBreakdown.getTaxCollectable();
            // Only lines with positive collectable tax are kept, so lines with zero tax are absent
            // from the map.
            if (lineItemTax > 0) {
                lineItemID2Tax.put(lineItemBreakdown.getId(), lineItemTax);
            }
        }
        return lineItemID2Tax;
    }

    protected void populateOrderLineItemTaxes(eclSalesOrder order, Map<String, Float> lineItemID2Tax) {
        if (lineItemID2Tax.isEmpty()) {
            return;
        }
        for (eclOrderLineItem lineItem : order.getOrderLineItems()) {
            // Special lines are skipped, and a line missing from the map keeps whatever tax it
            // already had.
            if (lineItem.isSpecial()) {
                continue;
            }
            Float lineItemTax = lineItemID2Tax.get(getTaxJarLineItemID(lineItem));
            if (lineItemTax != null) {
                lineItem.setLineItemTax(MathUtil.floatToDouble(lineItemTax));
            }
        }
    }
}
