/*
 * Presents an eclSalesOrder to GraphQL, wrapping nested objects in view types; most of these
 * wrappers return null when the nested value is null. Getters for freight, handling, excise tax,
 * total and line items first call calculateFreightAndTax, as do shipping info and ship vias when a
 * web template is set. That method runs once per instance. It collects ship via IDs that the
 * order's products exclude and puts the user, order and template on the request session. It then
 * forwards to a freight page and then a tax page, and copies the ship via's freight estimate and
 * handling onto the order. getShipVias then drops the excluded ship vias.
 */
package net.brinovia.graphql.model.portal.order;

import graphql.GraphQLContext;
import graphql.schema.DataFetchingEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.brinovia.eclCoupon;
import net.brinovia.eclOrderLineItem;
import net.brinovia.eclProduct;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclShipVia;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.eclWebTemplate;
import net.brinovia.graphql.model.portal.shared.Status;
import net.brinovia.graphql.model.portal.user.Contact;
import net.brinovia.graphql.model.portal.user.CreditCard;
import net.brinovia.graphql.model.portal.user.Entity;
import net.brinovia.graphql.model.portal.user.User;
import net.brinovia.graphql.util.ProcessHttpServletRequest;
import net.brinovia.graphql.util.ProcessHttpServletResponse;
import net.brinovia.util.StringUtil;

public class SalesOrder {
    private eclSalesOrder order;
    private User orderUser;
    /**
     * Web template handed to the freight and tax pages as the session attribute silver. When it is
     * null, getShippingInfo skips the calculation and getShipVias returns an empty list, while the
     * other computed getters still run it.
     */
    private eclWebTemplate silver;
    /**
     * Stays null until calculateFreightAndTax first runs. From then on it both marks the
     * calculation as done and holds the IDs of ship vias that at least one line item's product
     * excludes.
     */
    private Set<String> excludeShipViaMethods = null;

    /**
     * orderUser has to be non-null before any getter that runs calculateFreightAndTax, since that
     * method calls asEclUser and getLSI on it directly.
     */
    public SalesOrder(eclSalesOrder order, User orderUser, eclWebTemplate silver) {
        this.order = order;
        this.orderUser = orderUser;
        this.silver = silver;
    }

    public String getAuthnetTxId() {
        return this.order.getAuthnetTxId();
    }

    public String getCompleteDate() {
        return this.order.getCompleteDate();
    }

    public String getCouponCode() {
        return this.order.getCouponCode();
    }

    public String getCourierNo() {
        return this.order.getCourierNo();
    }

    public String getCurrency() {
        return this.order.getCurrency();
    }

    public String getCustomerPO() {
        return this.order.getCustomerPO();
    }

    public String getCustomerReleaseNumber() {
        return this.order.getCustomerReleaseNumber();
    }

    public Float getCachedTax() {
        return this.order.getCachedTax();
    }

    public CreditCard getCreditCard() {
        if (this.order.getCreditCard() == null) {
            return null;
        }
        return new CreditCard(this.order.getCreditCard());
    }

    /**
     * Only non-freight coupons are listed. The wrapped Vector is raw, so each element is cast to
     * eclCoupon. A null Vector gives null and an empty one gives an empty list.
     */
    public List<Coupon> getCoupons() {
        Vector coupons = this.order.getCouponsNonFreight();
        if (coupons == null) {
            return null;
        }

        int count = coupons.size();

        List<Coupon> rValue = new ArrayList<Coupon>();

        for (int i = 0; i < count; i++) {
            rValue.add(new Coupon((eclCoupon) coupons.get(i)));
        }

        return rValue;
    }

    public Entity getBillToEntity() {
        if (this.order.getBillToEntity() == null) {
            return null;
        }
        return new Entity(this.order.getBillToEntity());
    }

    public String getDirectCustomerPO() {
        return this.order.getDirectCustomerPO();
    }

    public String getDueDate() {
        return this.order.getDueDate();
    }

    public Discount getDiscount() {
        return new Discount(this.order.getDiscount());
    }

    /**
     * Runs the one-time freight and tax calculation first, as getFreight, getEstimateFreight,
     * getHandling and getTotal also do, so the value read afterwards reflects it.
     */
    public Double getFederalExciseTax(DataFetchingEnvironment env) throws ServletException, IOException {
        this.calculateFreightAndTax(env);
        return this.order.getFederalExciseTax();
    }

    public Double getFreight(DataFetchingEnvironment env) throws ServletException, IOException {
        this.calculateFreightAndTax(env);
        return this.order.getFreight();
    }

    /**
     * Reads the freight charge on the order's shipping info, whereas getFreight reads the
     * order-level freight that the calculation copies from the ship via's estimate.
     */
    public Double getEstimateFreight(DataFetchingEnvironment env) throws ServletException, IOException {
        this.calculateFreightAndTax(env);
        return this.order.getShippingInfo().getFreightCharge();
    }

    public FreightList getFreights() {
        if (this.order.getFreights() == null) {
            return null;
        }
        return new FreightList(this.order.getFreights());
    }

    public String getGenerationId() {
        return this.order.getGenerationID();
    }

    public Double getHandling(DataFetchingEnvironment env) throws ServletException, IOException {
        this.calculateFreightAndTax(env);
        return this.order.getHandling();
    }

    public String getInsideSalesPerson() {
        return this.order.getInsideSalesPerson();
    }

    public String getInternalNotes() {
        return this.order.getInternalNotes();
    }

    public String getInvoiceDate() {
        return this.order.getInvoiceDate();
    }

    public String getInvoiceNumber() {
        return this.order.getInvoiceNumber();
    }

    /**
     * Copies images by index; a count of zero gives an empty list, never null.
     */
    public List<ImageId> getImageIds() {
        int count = this.order.getImageCount();

        List<ImageId> rValue = new ArrayList<ImageId>();

        for (int i = 0; i < count; i++) {
            rValue.add(new ImageId(this.order.getImage(i)));
        }

        return rValue;
    }

    /**
     * The null check runs before the calculation, so an order with no line item list returns null
     * without forwarding to the freight and tax pages. getOrderLineItems reads the order's
     * getOrderLineItems list instead and never calculates.
     */
    public List<OrderLineItem> getLineItems(DataFetchingEnvironment env) throws ServletException, IOException {
        if (this.order.getLineItems() == null) {
            return null;
        }

        this.calculateFreightAndTax(env);

        return this.order.getLineItems().stream().map(item -> new OrderLineItem(item))
            .collect(Collectors.toList());
    }

    public Integer getLineItemCount() {
        return this.order.getLineItemCount();
    }

    public Double getMaxDimension() {
        return this.order.getMaxDimension();
    }

    public String getOrderDate() {
        return this.order.getOrderDate();
    }

    public String getOrderId() {
        return this.order.getOrderID();
    }

    public String getOrderIP() {
        return this.order.getOrderIP();
    }

    /**
     * Same index-based copy as getImageIds; zero comments give an empty list.
     */
    public List<OrderLineComment> getOrderLineComments() {
        int count = this.order.getOrderLineCommentCount();

        List<OrderLineComment> rValue = new ArrayList<OrderLineComment>();

        for (int i = 0; i < count; i++) {
            rValue.add(new OrderLineComment(this.order.getOrderLineComment(i)));
        }

        return rValue;
    }

    public Integer getNumberOfOrdreLineItems() {
        return this.order.getOrderLineItems().size();
    }

    public OrderLineItem getOrderLineItem() {
        if (this.order.getOrderLineItem() == null) {
            return null;
        }
        return new OrderLineItem(this.order.getOrderLineItem());
    }

    public List<OrderLineItem> getOrderLineItems() {
        if (this.order.getOrderLineItems() == null) {
            return null;
        }

        return this.order.getOrderLineItems().stream().map(item -> new OrderLineItem(item))
            .collect(Collectors.toList());
    }

    public String getOrderNotes() {
        return this.order.getOrderNotes();
    }

    public OrderStatus getOrderStatus() {
        if (this.order.getOrderStatus() == null) {
            return null;
        }
        return new OrderStatus(this.order.getOrderStatus());
    }

    public User getOrderUser() {
        if (this.orderUser == null) {
            return null;
        }
        return this.orderUser;
    }

    public Contact getOrderedBy() {
        if (this.order.getOrderedBy() == null) {
            return null;
        }
        return new Contact(this.order.getOrderedBy());
    }

    public String getOrderedByDescription() {
        return this.order.getOrderedByDescription();
    }

    public String getPayPalPayerId() {
        return this.order.getPayPalPayerId();
    }

    public String getPayPalToken() {
        return this.order.getPayPalToken();
    }

    public String getPaymentDate() {
        return this.order.getPaymentDate();
    }

    public String getPaymentMethod() {
        return this.order.getPaymentMethod();
    }

    public String getPaymentTransactionId() {
        return this.order.getPaymentTransactionId();
    }

    public String getPaymentType() {
        return this.order.getPaymentType();
    }

    public String getPaymentTypeDisplay() {
        return this.order.getPaymentTypeDisplay();
    }

    public Double getPayment() {
        return this.order.getPayment();
    }

    /**
     * Wraps getPaymentTerms under the singular field name paymentTerm.
     */
    public PaymentTerm getPaymentTerm() {
        if (this.order.getPaymentTerms() == null) {
            return null;
        }
        return new PaymentTerm(this.order.getPaymentTerms());
    }

    public String getPrintStatus() {
        return this.order.getPrintStatus();
    }

    public String getPrintStyle() {
        return this.order.getPrintStyle();
    }

    public Branch getPricingBranch() {
        return new Branch(this.order.getPricingBranch());
    }

    public String getRequiredDate() {
        return this.order.getRequiredDate();
    }

    public String getSalesSource() {
        return this.order.getSalesSource();
    }

    public String getSaveName() {
        return this.order.getSaveName();
    }

    public String getSessionId() {
        return this.order.getSessionID();
    }

    public Entity getShipToEntity() {
        if (this.order.getShipToEntity() == null) {
            return null;
        }
        return new Entity(this.order.getShipToEntity());

    }

    public String getShipDate() {
        return this.order.getShipDate();
    }

    /**
     * Calculates only when a web template is set; without one, the shipping info is wrapped as it
     * stands.
     */
    public ShippingInfo getShippingInfo(DataFetchingEnvironment env) throws ServletException, IOException {
        if (this.silver != null) {
            this.calculateFreightAndTax(env);
        }
        return new ShippingInfo(this.order.getShippingInfo());
    }

    public String getShipViaWebDescription() {
        return this.order.getShipViaWebDescription();
    }

    /**
     * Wraps the raw ship via list with no calculation and no filtering, unlike getShipVias.
     */
    public ShipViaList getShipViaList() {
        if (this.order.getShipVias() == null) {
            return null;
        }
        return new ShipViaList(this.order.getShipVias());
    }

    /**
     * Synchronized so that fields resolved concurrently on the same order wait for a single run
     * and then get its result. Returns the exclusion set, and later calls return the same set
     * object without recalculating, so changes made to the order after the first run are not
     * priced again.
     */
    public synchronized Set<String> calculateFreightAndTax(DataFetchingEnvironment env)
            throws ServletException, IOException {
        if (this.excludeShipViaMethods != null) {
            return this.excludeShipViaMethods;
        }

        // The field is assigned before the work starts, so any later call returns this same set at
        // once rather than starting again.
        Set<String> excludeMethods = new HashSet<String>();
        this.excludeShipViaMethods = excludeMethods;

        eclUser user = this.orderUser.asEclUser();

        // For an express user whose ship via list did not load successfully, the list is first
        // loaded for this user, so the ID lookups below have entries to find.
        if (this.order.isExpressUser() && !this.order.getShipVias().getStatus().isSuccess()) {
            this.order.getShipVias().shipViaLoad(user);
        }

        Map<String, String> excludeMsgShipVias = new HashMap<String, String>();

        List<eclOrderLineItem> items = this.order.getLineItems();
        for (eclOrderLineItem item : items) {
            // A new product is loaded for each line item by its part number and the user's LSI,
            // only to read its shipping exclusion attribute; an empty value adds nothing.
            eclProduct prod = new eclProduct(user, this.orderUser.getLSI());
            prod.getProductLSI(user, this.orderUser.getLSI(), item.getPartID().getPartNumber());
            String excludeMethodsStr = prod.getAttribute("_lsi_cn_ExcludeShippingMethods");
            if (!excludeMethodsStr.isEmpty()) {
                // Splits a comma list and drops whitespace around the commas: " AB , CD " trims to
                // "AB , CD" and splits into AB and CD.
                String[] prodExcludeMethods = excludeMethodsStr.trim().split("\\s*,\\s*");
                for (String pem : prodExcludeMethods) {
                    // Each excluded ID is looked up in the order's ship via list to get its web
                    // description.
                    String shipVia = this.order.getShipVias().getShipVia(pem).getShipViaWebDescription();
                    String prods = excludeMsgShipVias.get(shipVia);
                    // Builds, per ship via description, a comma-joined list of the products that
                    // exclude it: products described Bolt then Nut that exclude the same method
                    // give "Bolt, Nut".
                    excludeMsgShipVias.put(shipVia, (StringUtil.isEmpty(prods) ? "" : prods + ", ") + prod.getDescription());
                    excludeMethods.add(pem);
                }
            }
        }

        // Whoever runs the query must place the servlet request in the GraphQL context under
        // "__request__". It is wrapped so the forwards use a ProcessHttpServletRequest.
        GraphQLContext context = env.getContext();
        HttpServletRequest request = context.get("__request__");

        ProcessHttpServletRequest _request = new ProcessHttpServletRequest(request);

        String _process = user.getWebPage("calc-freight").getContent();
        RequestDispatcher rd;
        HttpSession session = _request.getSession();
        // The forwarded pages get the user, order and template through these session attributes.
        // They share this very order object, so whatever the freight page sets on it is seen by
        // the tax page and by the lines below.
        session.setAttribute("user", user);
        session.setAttribute("order", this.order);
        session.setAttribute("silver", this.silver);
        // An empty calc-freight page content falls back to custom/calcFreight.jsp, and a path that
        // eclSystem.urlCheck rejects falls back to silver/calcFreight.jsp. The chosen path is then
        // prefixed with ../, for example ../silver/calcFreight.jsp.
        if (_process.length() <= 0) {
            _process = "custom/calcFreight.jsp";
        }

        if (!eclSystem.urlCheck(_process)) {
            _process = "silver/calcFreight.jsp";
        }

        _process = "../" + _process;
        rd = request.getRequestDispatcher(_process);
        // Forwarded with a new ProcessHttpServletResponse rather than the client's response; the
        // freight page runs before the tax page.
        rd.forward(_request, new ProcessHttpServletResponse());

        // Same fallback chain for the tax page, ending in silver/calcTax.jsp.
        String _process2 = user.getWebPage("calc-tax").getContent();
        if (_process2.length() <= 0) {
            _process2 = "custom/calcTax.jsp";
        }

        if (!eclSystem.urlCheck(_process2)) {
            _process2 = "silver/calcTax.jsp";
        }

        _process = "../" + _process2;
        rd = request.getRequestDispatcher(_process);
        rd.forward(_request, new ProcessHttpServletResponse());

        // After both pages have run, the freight estimate and handling of the shipping info's ship
        // via become the order's freight and handling, which getFreight and getHandling then
        // return.
        this.order.setFreight(this.order.getShippingInfo().getShipVia().getFreight().getEstimate());
        this.order.setHandling(this.order.getShippingInfo().getShipVia().getFreight().getHandling());

        return this.excludeShipViaMethods;
    }

    /**
     * Returns the ship vias offered for this order. With no web template, it returns an empty list
     * and runs no calculation.
     */
    public List<ShipVia> getShipVias(DataFetchingEnvironment env) throws ServletException, IOException {
        if (this.silver != null) { // calculate freights only when a web template is set
            this.calculateFreightAndTax(env);

            eclUser user = this.orderUser.asEclUser();

            List<ShipVia> rValues = new ArrayList<ShipVia>();

            // A ship via is kept only if it has an ID, is active for this user and order, is not
            // excluded by a product and is not oversize. When its freight has an ID, that
            // freight's status must also be a success.
            for (int i = 0; i < this.order.getShipVias().getShipViaCount(); i++) {
                eclShipVia shipVia = this.order.getShipVias().getShipVia(i);

                if (shipVia.getShipViaID().isEmpty()) {
                    continue;
                }

                if (!shipVia.isActive(user, this.order)) {
                    continue;
                }

                // The exclusion set is non-null here because calculateFreightAndTax ran at the top
                // of this branch.
                if (this.excludeShipViaMethods.contains(shipVia.getShipViaID())) {
                    continue;
                }

                if (shipVia.getFreight().isOverSize()) {
                    continue;
                }

                if (shipVia.getFreight().getFreightID().length() > 0
                        && !shipVia.getFreight().getStatus().isSuccess()) {
                    continue;
                }

                String additionalText = "";
                if (shipVia.getFreight().getCalcMethod().equalsIgnoreCase("FreightCenter")) {
                    if (shipVia.getFreight().getFCdeliveryDays() > 0) {
                        String days = "days";
                        int deliveryDays = shipVia.getFreight().getFCdeliveryDays();
                        if (deliveryDays == 1) {
                            days = "day";
                        }
                        String name = "";
                        if (shipVia.getFreight().getCarrierCode().indexOf("BESTWAY") >= 0) {
                            name = shipVia.getFreight().getFCcarrierName();
                        }
                        additionalText = " (" + eclSystem.IntToString(deliveryDays) + " " + days + ") " + name;
                    }
                }

                rValues.add(new ShipVia(shipVia));
            }

            return rValues;
        }

        return new ArrayList<ShipVia>();
    }

    public Status getStatus() {
        if (this.order.getStatus() == null) {
            return null;
        }
        return new Status(this.order.getStatus());
    }

    public Double getSubTotal() {
        return this.order.getSubTotal();
    }

    public Double getTax() {
        return this.order.getTax();
    }

    /**
     * Calculates first, so the total is read after freight and handling are set on the order.
     */
    public Double getTotal(DataFetchingEnvironment env) throws ServletException, IOException {
        this.calculateFreightAndTax(env);
        return this.order.getTotal();
    }

    public Double getTotalWeight() {
        return this.order.getTotalWeight();
    }

    public String getTotalTransactConfirmationId() {
        return this.order.getTotalTransactConfirmationId();
    }

    public String getTotalTransactTxId() {
        return this.order.getTotalTransactTxId();
    }

    public String getVantivTxId() {
        return this.order.getVantivTxId();
    }

    public String getViewName() {
        return this.order.getViewName();
    }

    public String getWebStatus() {
        return this.order.getWebStatus();
    }

    public String getWrittenBy() {
        return this.order.getWrittenBy();
    }

}
