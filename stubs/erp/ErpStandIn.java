// A plain stand-in for the ERP host program, written for this project: it is not the ERP and not
// a copy of it. It answers the IDMS-XML requests that the webapp posts to the EclServlet setting
// from the small data set in erp-data.xml. Every reply element has the shape that the webapp's own
// parsers read (eclUser, eclEntity, eclContact, eclProduct, eclMassProduct, eclDrillItem,
// eclSalesOrder, ...). Submitted entities, contacts, products and orders are kept in memory only.
// Start: java stubs/erp/ErpStandIn.java [port] [data file]   (default 8081, stubs/erp/erp-data.xml)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ErpStandIn {

    /** Code of the ERP's "invalid session or credentials" error, as EclipseTransferUtils reads it. */
    static final String BAD_LOGIN = "563";
    static final SimpleDateFormat DAY = new SimpleDateFormat("MM/dd/yyyy");

    static Document data;
    static Element root;
    static double taxRate;
    /** SessionID -> {ContactID, EntityID} of the login that opened it. */
    static final Map<String, String[]> sessions = new HashMap<>();

    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String message) { super(message); this.code = code; }
    }

    static Fail fail(String message) { return new Fail("1", message); }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        File file = new File(args.length > 1 ? args[1] : "stubs/erp/erp-data.xml");
        data = parse(new java.io.FileInputStream(file));
        root = data.getDocumentElement();
        taxRate = dbl(root.getAttribute("taxRate"));
        for (Element item : records("Item")) root.replaceChild(product(item), item);
        for (Element order : records("SalesOrder")) priceOrder(order);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ErpStandIn::exchange);
        server.start();
        System.out.println("ERP stand-in answering IDMS-XML POSTs on http://127.0.0.1:" + port + "/ from " + file);
    }

    static synchronized void exchange(HttpExchange ex) {
        try {
            byte[] out;
            int code = 200;
            try {
                if (!"POST".equals(ex.getRequestMethod())) throw new IllegalArgumentException("POST an IDMS-XML document");
                out = serialize(answer(parse(ex.getRequestBody())));
            } catch (Exception e) {
                code = 400;
                out = ("Bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", code == 200 ? "text/xml; charset=UTF-8" : "text/plain");
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            System.err.println("ERP stand-in: " + e);
        } finally {
            ex.close();
        }
    }

    /** One XxxResponse element, led by its StatusResult, for each request element of the document. */
    static Document answer(Document request) throws Exception {
        Document res = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element top = (Element) res.appendChild(res.createElement("IDMS-XML"));
        for (Element r : children(request.getDocumentElement(), null)) {
            Element resp = add(top, r.getTagName() + "Response", null);
            Element status = add(resp, "StatusResult", null);
            try {
                handle(r, resp);
                status.setAttribute("Success", "Yes");
            } catch (RuntimeException e) {
                while (status.getNextSibling() != null) resp.removeChild(status.getNextSibling());
                status.setAttribute("Success", "No");
                Element msg = add(status, "ErrorMessage", null);
                add(msg, "Code", e instanceof Fail ? ((Fail) e).code : "1");
                add(msg, "Description", e instanceof Fail ? e.getMessage() : "Request could not be processed: " + e);
            }
        }
        return res;
    }

    static void handle(Element r, Element resp) {
        String type = r.getTagName();
        String[] who = authenticate(r);
        String entity = text(r, "EntityID").isEmpty() && who != null ? who[1] : text(r, "EntityID");
        switch (type) {
            case "LoginSubmit" -> {
                if (who == null) throw new Fail(BAD_LOGIN, "Invalid login ID or password");
                String sid = UUID.randomUUID().toString();
                sessions.put(sid, who);
                add(resp, "SessionID", sid);
                add(resp, "EntityID", who[1]);
                add(resp, "ContactID", who[0]);
            }
            case "ContactInquiry" -> copyTo(resp, one("Contact", "ContactID", text(r, "ContactID")));
            case "EntityInquiry" -> copyTo(resp, one("Entity", "EntityID", text(r, "EntityID")));
            case "EntityNewSubmit", "EntityUpdateSubmit", "ContactNewSubmit", "ContactUpdateSubmit", "ProductNewSubmit" ->
                copyTo(resp, submit(r, type));
            case "LostLoginInquiry" -> {
                if (records("Contact").stream().noneMatch(c -> has(c, "EmailAddress", text(r, "EmailAddress"))))
                    throw fail("No login has the email address " + text(r, "EmailAddress"));
            }
            case "BranchListInquiry", "ShipViaInquiry" -> records(type.replace("ListInquiry", "").replace("Inquiry", "")).forEach(e -> copyTo(resp, e));
            case "BannerAdInquiry" -> copyTo(resp, find("BannerAd", "BannerAdID", text(r, "BannerAdID"), "BannerAdType", text(r, "BannerAdType")).get(0));
            case "CouponInquiry" -> copyTo(resp, find("Coupon", "CouponCode", text(r, "CouponCode"), "CouponId", text(r, "CouponId")).get(0));
            case "ProductFamilyInquiry" -> children(one("ProductFamily", "FamilyID", text(r, "FamilyID")), null).forEach(e -> copyTo(resp, e));
            case "WebSpecialInquiry" -> records("WebSpecial").forEach(w -> copyTo(resp, one("Product", "EclipsePartNumber", text(w, "EclipsePartNumber"))));
            case "ProductInquiry" -> {
                List<Element> found = products(r, entity, true);
                if (found.isEmpty()) throw fail("Product not found");
                shape(copyTo(resp, found.get(0)), r);
            }
            case "MassProductInquiry" -> massProducts(r, resp, entity);
            case "CustomerPartNumberInquiry" -> customerPartNumbers(resp, entity);
            case "DrillDownInquiry" -> prune(copyTo(resp, drill(text(r, "DrillID"))), Math.max(1, num(text(r, "DrillDepth"))));
            case "JamestownDrillDownInquiry" -> children(child(drill(text(r, "DrillID")), "Extended"), null).forEach(e -> copyTo(resp, e));
            case "SalesOrderSubmit", "SalesOrderSubmitPreview" -> copyTo(resp, submitOrder(r, type.endsWith("Preview")));
            case "SalesOrderInquiry" -> salesOrder(r, resp);
            case "OpenOrderInquiry", "AccountHistoryInquiry" -> orderItems(r, resp, entity, type.startsWith("Open"));
            case "AccountInquiry" -> account(resp, entity);
            case "ReorderPadInquiry" -> reorderPad(resp, entity);
            case "ApproveBid" -> approveBid(r);
            case "OrderAttachmentInquiry", "ImageRequest" -> attachment(r, resp);
            case "AddressValidation" -> validateAddress(el(r, "Address"));
            case "ProductGroupInquiry", "ProductGroupCreate", "ProductGroupUpdate", "ProductGroupDelete" -> productGroups(r, resp, type);
            case "EmailDistributionSubmit" -> emailDistribution(r, resp);
            case "MessageSubmit" -> {
                Element id = children(el(r, "Recipient"), null).stream().findFirst().orElseThrow(() -> fail("No recipient"));
                if (!has(id.getTagName(), text(id, null))) throw fail("Unknown recipient " + text(id, null));
                root.appendChild(data.importNode(el(r, "Message"), true));
            }
            case "JamestownCatalogRequestSubmit" -> catalogRequest(r);
            default -> throw fail("Request type " + type + " is not answered by the ERP stand-in");
        }
    }

    /** {ContactID, EntityID} of the request's Security element, null when it carries no login. */
    static String[] authenticate(Element r) {
        Element sec = el(r, "Security");
        if (sec == null) return null;
        String sid = text(sec, "SessionID");
        if (!sid.isEmpty()) {
            String[] who = sessions.get(sid);
            if (who == null) throw new Fail(BAD_LOGIN, "Invalid or expired session");
            return who;
        }
        String login = text(sec, "LoginID");
        if (login.isEmpty()) return null;
        for (Element c : records("Contact")) {
            if (text(c, "Login/LoginID").equalsIgnoreCase(login) && text(c, "Login/Password").equals(text(sec, "Password"))) {
                String active = text(sec, "ActiveCustomer");
                if (!active.isEmpty()) one("Entity", "EntityID", active);
                return new String[] {text(c, "ContactID"), active.isEmpty() ? text(c, "EntityID") : active};
            }
        }
        throw new Fail(BAD_LOGIN, "Invalid login ID or password");
    }

    // ---- entities, contacts and products: new records get the next free ID, updates replace the sent parts

    static Element submit(Element r, String type) {
        String tag = type.replaceAll("(New|Update)Submit$", "");
        String idTag = tag.equals("Product") ? "ProductID" : tag + "ID";
        Element sent = el(r, tag);
        if (sent == null) throw fail("No " + tag + " in the request");
        if (type.contains("Update")) {
            Element rec = one(tag, idTag, text(sent, idTag));
            merge(rec, sent);
            return rec;
        }
        Element rec = (Element) root.appendChild(data.importNode(sent, true));
        String id = nextId(tag);
        Element idElem = child(rec, idTag) != null ? child(rec, idTag) : add(rec, idTag, null);
        idElem.removeAttribute("New");
        idElem.setTextContent(id);
        if (tag.equals("Product")) {
            add(child(rec, "PartIdentifiers") != null ? child(rec, "PartIdentifiers") : add(rec, "PartIdentifiers", null), "EclipsePartNumber", id);
            return rec;
        }
        Element template = rec("Entity", "EntityID", text(r, "TemplateOverride/EntityID"));
        if (tag.equals("Entity") && template != null) {
            for (Element c : children(template, null))
                if (child(rec, c.getTagName()) == null && !Set.of("ShipToList", "ContactIDList", "BillTo").contains(c.getTagName()))
                    rec.appendChild(c.cloneNode(true));
        }
        Element owner = rec("Entity", "EntityID", text(rec, tag.equals("Entity") ? "BillTo/EntityID" : "EntityID"));
        if (owner != null) {
            String list = tag.equals("Entity") ? "ShipToList" : "ContactIDList";
            add(child(owner, list) != null ? child(owner, list) : add(owner, list, null), idTag, id);
        }
        return rec;
    }

    /** Puts the sent children in place of the record's children of the same names; the others stay. */
    static void merge(Element rec, Element sent) {
        Set<String> tags = new LinkedHashSet<>();
        children(sent, null).forEach(c -> tags.add(c.getTagName()));
        for (String tag : tags) {
            List<Element> old = children(rec, tag);
            for (Element c : children(sent, tag)) rec.insertBefore(data.importNode(c, true), old.isEmpty() ? null : old.get(0));
            old.forEach(rec::removeChild);
        }
    }

    static String nextId(String tag) {
        String key = Map.of("Entity", "EntityID", "Contact", "ContactID", "Product", "EclipsePartNumber").getOrDefault(tag, "OrderID");
        int max = 0;
        for (Element e : records(tag)) max = Math.max(max, num(text(e, key)));
        return String.valueOf(max + 1);
    }

    /** Turns a short Item row of the data file into a Product record of the shape eclProduct reads. */
    static Element product(Element item) {
        String id = item.getAttribute("id"), uom = item.getAttribute("uom");
        Element p = data.createElement("Product");
        add(p, "Description", item.getTextContent().trim());
        Element ids = add(p, "PartIdentifiers", null);
        add(ids, "EclipsePartNumber", id);
        add(ids, "CatalogNumber", item.getAttribute("catalog"));
        add(ids, "ProductKeywords", item.getAttribute("keywords"));
        Element pricing = add(p, "Pricing", null);
        quantity(pricing, "1", uom);
        add(pricing, "ListPrice", item.getAttribute("list"));
        add(pricing, "CustomerPrice", item.getAttribute("price"));
        add(add(p, "UOMList", null), "UOM", uom).setAttribute("UMQT", "1");
        for (String stock : item.getAttribute("stock").trim().split("\\s+")) {
            String[] b = stock.split(":");
            Element avail = add(p, "BranchAvailability", null), branch = add(avail, "Branch", null);
            add(branch, "BranchID", b[0]);
            add(branch, "BranchName", text(one("Branch", "BranchID", b[0]), "BranchName"));
            quantity(add(avail, "NowQuantity", null), b[1], uom);
        }
        add(p, "BuyLine", item.getAttribute("line"));
        add(p, "PriceLine", item.getAttribute("family"));
        add(p, "Status", "Stock");
        Element family = one("ProductFamily", "FamilyID", item.getAttribute("family"));
        add(child(family, "EclipsePartNumberList") != null ? child(family, "EclipsePartNumberList") : add(family, "EclipsePartNumberList", null), "EclipsePartNumber", id);
        return p;
    }

    /** Products that match the request's part identifiers: all of them (ProductInquiry) or any (MassProductInquiry). */
    static List<Element> products(Element r, String entity, boolean matchAll) {
        List<Element> criteria = new ArrayList<>();
        NodeList ids = r.getElementsByTagName("PartIdentifiers");
        for (int i = 0; i < ids.getLength(); i++) {
            NodeList all = ((Element) ids.item(i)).getElementsByTagName("*");
            for (int j = 0; j < all.getLength(); j++)
                if (children((Element) all.item(j), null).isEmpty() && !text((Element) all.item(j), null).isEmpty()) criteria.add((Element) all.item(j));
        }
        if (child(r, "SearchString") != null) criteria.add(child(r, "SearchString"));
        List<Element> found = new ArrayList<>();
        if (matchAll) {
            for (Element p : records("Product"))
                if (!criteria.isEmpty() && criteria.stream().allMatch(c -> matches(p, c.getTagName(), text(c, null), entity))) found.add(p);
        } else {
            for (Element c : criteria)
                for (Element p : records("Product"))
                    if (!found.contains(p) && matches(p, c.getTagName(), text(c, null), entity)) found.add(p);
        }
        return found;
    }

    static boolean matches(Element p, String field, String value, String entity) {
        String pn = text(p, "EclipsePartNumber");
        switch (field) {
            case "EclipsePartNumber", "CatalogNumber", "ProductID": return text(p, field).equalsIgnoreCase(value);
            case "CustomerPartNumber": return !find("CustomerPartNumberSet", "EntityID", entity, "CustomerPartNumber", value, "EclipsePartNumber", pn, null).isEmpty();
            case "FamilyID": return has(one("ProductFamily", "FamilyID", value), "EclipsePartNumber", pn);
            case "DrillID":
                NodeList families = drill(value).getElementsByTagName("FamilyID");
                for (int i = 0; i < families.getLength(); i++) if (matches(p, "FamilyID", text((Element) families.item(i), null), entity)) return true;
                return false;
            default:
                String words = (text(p, "Description") + " " + text(p, "PartIdentifiers") + " " + text(p, "BuyLine")).toLowerCase();
                return Arrays.stream(value.toLowerCase().split("[\\s,+]+")).allMatch(words::contains);
        }
    }

    static void massProducts(Element r, Element resp, String entity) {
        List<Element> found = products(r, entity, false);
        String narrow = text(r, "NarrowSearchString");
        if (!narrow.isEmpty()) found.removeIf(p -> !matches(p, "SearchString", narrow, entity));
        String sortBy = text(r, "SortBy");
        if (sortBy.equals("Price")) found.sort(Comparator.comparingDouble((Element p) -> dbl(text(p, "CustomerPrice"))));
        if (sortBy.equals("Description")) found.sort(Comparator.comparing((Element p) -> text(p, "Description")));
        if (text(r, "SortDirection").equals("Descending")) Collections.reverse(found);
        add(resp, "UnfilteredProductCount", String.valueOf(found.size()));
        int start = num(text(r, "StartIndex")), max = num(text(r, "MaxResults"));
        for (int i = start; i < found.size() && (max <= 0 || i < start + max); i++) shape(copyTo(resp, found.get(i)), r);
    }

    /** Leaves out what the request did not ask for: prices, availability, or branches not listed. */
    static void shape(Element product, Element r) {
        Set<String> branches = new HashSet<>();
        children(el(r, "RequestedAvailabilityBranchList"), "BranchID").forEach(b -> branches.add(text(b, null)));
        for (Element e : children(product, null)) {
            if ((e.getTagName().equals("Pricing") && text(r, "CalculatePriceData").equals("No"))
                    || (e.getTagName().equals("BranchAvailability") && (text(r, "CalculateAvailabilityData").equals("No")
                        || (!branches.isEmpty() && !branches.contains(text(e, "BranchID"))))))
                product.removeChild(e);
        }
    }

    static void customerPartNumbers(Element resp, String entity) {
        Map<String, Element> sets = new LinkedHashMap<>();
        for (Element s : find("CustomerPartNumberSet", "EntityID", entity, null)) {
            String pn = text(s, "EclipsePartNumber"), description = text(one("Product", "EclipsePartNumber", pn), "Description");
            Element set = sets.get(pn);
            if (set == null) {
                set = add(resp, "CustomerPartNumberSet", null);
                sets.put(pn, set);
                add(set, "ProductID", pn);
                add(set, "ProductDesc", description);
                add(set, "EclipsePartNumber", pn);
                add(set, "Description", description);
                add(set, "CustomerPNList", null);
                add(set, "CustomerPartNumberList", null);
            }
            add(child(set, "CustomerPNList"), "CustomerPN", text(s, "CustomerPartNumber"));
            add(child(set, "CustomerPartNumberList"), "CustomerPartNumber", text(s, "CustomerPartNumber"));
        }
    }

    // ---- drill-down menu

    static Element drill(String id) {
        Element top = records("DrillItem").get(0);
        if (id.isEmpty()) return top;
        NodeList items = top.getElementsByTagName("DrillItem");
        for (int i = -1; i < items.getLength(); i++) {
            Element item = i < 0 ? top : (Element) items.item(i);
            if (text(child(item, "DrillID"), null).equals(id)) return item;
        }
        throw fail("Drill-down ID " + id + " not found");
    }

    /** Keeps depth levels of sub-items: deeper DrillItemLists stay, empty, to mark sub-menus. */
    static void prune(Element item, int depth) {
        Element x = child(item, "Extended");
        if (x != null) item.removeChild(x);
        Element list = child(item, "DrillItemList");
        if (list == null) return;
        for (Element sub : children(list, "DrillItem")) {
            if (depth > 0) prune(sub, depth - 1); else list.removeChild(sub);
        }
    }

    // ---- sales orders

    static Element submitOrder(Element r, boolean preview) {
        Element order = (Element) data.importNode(el(r, "SalesOrder"), true);
        Element header = el(order, "OrderHeader");
        priceOrder(order);
        if (!preview) {
            set(header, "OrderID", nextId("SalesOrder"));
            set(header, "GenerationID", "1");
            String today = DAY.format(new Date()), required = text(header, "RequiredDate/Date");
            set(header, "OrderDate/Date", today);
            set(header, "ShipDate/Date", !required.isEmpty() && after(required, today) ? required : today);
            root.appendChild(order);
        }
        return order;
    }

    /** Prices the lines from the product data (unless the order sets a price), names the parties, adds the totals. */
    static void priceOrder(Element order) {
        Element header = el(order, "OrderHeader");
        for (String party : List.of("BillTo", "ShipTo")) {
            Element e = el(header, party);
            if (e != null && text(e, "EntityName").isEmpty()) add(e, "EntityName", text(one("Entity", "EntityID", text(e, "EntityID")), "EntityName"));
        }
        double subtotal = 0;
        int line = 0;
        NodeList items = order.getElementsByTagName("LineItem");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            String pn = text(item, "EclipsePartNumber");
            line++;
            if (text(item, "LineItemID").isEmpty()) set(item, "LineItemID", String.valueOf(line));
            if (pn.isEmpty()) continue;
            Element p = one("Product", "EclipsePartNumber", pn);
            if (text(item, "PartIdentifiers/Description").isEmpty()) set(item, "PartIdentifiers/Description", text(p, "Description"));
            double unit = dbl(text(item, "UnitPrice"));
            if (unit <= 0) unit = dbl(text(p, "CustomerPrice"));
            double extended = Math.round(unit * num(text(item, "QtyOrdered/Quantity")) * 100) / 100.0;
            set(item, "LineItemPrice/UnitPrice", money(unit));
            set(item, "LineItemPrice/ListPrice", text(p, "ListPrice"));
            set(item, "LineItemPrice/ExtendedPrice", money(extended));
            subtotal += extended;
        }
        double tax = Math.round(subtotal * taxRate * 100) / 100.0;
        double freight = dbl(text(header, "FreightCharge")), handling = dbl(text(header, "HandlingCharge"));
        Element totals = child(order, "OrderTotals");
        if (totals != null) order.removeChild(totals);
        totals = add(order, "OrderTotals", null);
        add(totals, "Subtotal", money(subtotal));
        add(totals, "Tax", money(tax));
        add(totals, "Freight", money(freight));
        add(totals, "Handling", money(handling));
        add(totals, "Total", money(subtotal + tax + freight + handling));
    }

    static void salesOrder(Element r, Element resp) {
        List<Element> orders = find("SalesOrder", "OrderID", text(r, "OrderID"), "GenerationID", text(r, "GenerationID"), "InvoiceNumber", text(r, "InvoiceNumber"));
        if (!text(r, "IncludeAllGenerations").equalsIgnoreCase("Yes")) {
            copyTo(resp, orders.get(0));
            return;
        }
        Element order = add(resp, "SalesOrder", null), generations = add(order, "OrderGenerations", null);
        for (Element o : orders) {
            Element generation = add(generations, "OrderGeneration", null);
            children(o, null).stream().filter(c -> !c.getTagName().equals("OrderTotals")).forEach(c -> copyTo(generation, c));
        }
        copyTo(order, child(orders.get(orders.size() - 1), "OrderTotals"));
    }

    static List<Element> ordersOf(String entity) {
        List<Element> orders = new ArrayList<>();
        for (Element o : records("SalesOrder"))
            if (text(o, "BillTo/EntityID").equals(entity) || text(o, "ShipTo/EntityID").equals(entity)) orders.add(o);
        return orders;
    }

    static boolean invoiced(Element order) { return el(order, "OrderStatus") != null && el(order, "OrderStatus").getAttribute("Code").equals("I"); }

    /** Open orders (not invoiced) or the account history, as OpenOrderItem / AccountHistoryItem rows. */
    static void orderItems(Element r, Element resp, String entity, boolean open) {
        Element range = el(r, open ? (el(r, "ShipDateRange") != null ? "ShipDateRange" : "OrderDateRange") : "PostDateRange");
        String dateOf = range != null && range.getTagName().equals("ShipDateRange") ? "ShipDate/Date" : "OrderDate/Date";
        String search = text(r, "SearchString").toLowerCase(), po = text(r, "CustomerPO");
        for (Element o : ordersOf(entity)) {
            Element h = el(o, "OrderHeader");
            if ((open && invoiced(o)) || !o.getTextContent().toLowerCase().contains(search) || !text(h, "CustomerPO").contains(po)) continue;
            if (range != null && !(after(text(h, dateOf), text(range, "StartDate/Date")) && after(text(range, "EndDate/Date"), text(h, dateOf)))) continue;
            Element item = add(resp, open ? "OpenOrderItem" : "AccountHistoryItem", null);
            add(item, "AccountRegisterID", text(h, "InvoiceNumber").isEmpty() ? text(h, "OrderID") : text(h, "InvoiceNumber"));
            for (String f : List.of("OrderID", "GenerationID", "InvoiceNumber", "CustomerPO", "CustomerReleaseNumber")) add(item, f, text(h, f));
            add(item, "BranchID", text(h, "ShippingBranch/BranchID"));
            for (String f : List.of("OrderStatus", "OrderDate", "ShipDate", "ShipTo")) if (el(h, f) != null) copyTo(item, el(h, f));
            add(add(item, "PostDate", null), "Date", text(h, "OrderDate/Date"));
            add(item, "OrderedBy", text(h, "OrderedBy/Description"));
            add(item, "Amount", text(o, "OrderTotals/Total"));
            add(item, "Balance", text(o, "OrderTotals/Total"));
        }
    }

    /** AR summary and open invoices, aged from the ship date of the invoiced orders. */
    static void account(Element resp, String entity) {
        Element credit = el(one("Entity", "EntityID", entity), "Credit");
        double[] buckets = new double[5];
        double total = 0, lastSale = 0;
        String lastSaleDate = "";
        List<Element> items = new ArrayList<>();
        for (Element o : ordersOf(entity)) {
            double amount = dbl(text(o, "OrderTotals/Total"));
            if (after(text(o, "OrderDate/Date"), lastSaleDate)) { lastSale = amount; lastSaleDate = text(o, "OrderDate/Date"); }
            if (!invoiced(o)) continue;
            long age = ageInDays(text(o, "ShipDate/Date"));
            buckets[(int) Math.min(4, Math.max(0, (age - 1) / 30))] += amount;
            total += amount;
            Element item = data.createElement("AccountInquiryItem");
            add(item, "AccountRegisterID", text(o, "InvoiceNumber"));
            add(item, "BranchID", text(o, "ShippingBranch/BranchID"));
            add(item, "CustomerPO", text(o, "CustomerPO"));
            Element tr = add(item, "Transaction", null);
            add(tr, "Amount", money(amount));
            add(tr, "Date", text(o, "ShipDate/Date"));
            add(item, "Balance", money(amount));
            add(item, "Age", String.valueOf(age));
            items.add(item);
        }
        Element summary = add(resp, "AccountInquirySummary", null);
        String[] names = {"Current", "Thirty", "Sixty", "Ninety", "OneTwenty"};
        for (int i = 0; i < 5; i++) add(summary, names[i], money(buckets[i]));
        add(summary, "Future", money(0));
        add(summary, "ARTotal", money(total));
        add(summary, "ARTerms", credit == null ? "" : credit.getAttribute("Terms"));
        double limit = credit == null ? 0 : dbl(credit.getAttribute("CreditLimit"));
        add(summary, "ARCreditLimit", money(limit));
        add(summary, "ARCreditAvail", money(limit - total));
        Element sale = add(summary, "LastSale", null);
        add(sale, "Amount", money(lastSale));
        add(sale, "Date", lastSaleDate);
        items.forEach(i -> copyTo(resp, i));
    }

    /** Every product the customer ordered, with the total ordered and the last order. */
    static void reorderPad(Element resp, String entity) {
        Map<String, Element> pad = new LinkedHashMap<>();
        for (Element o : ordersOf(entity)) {
            String date = text(o, "OrderDate/Date");
            NodeList lines = o.getElementsByTagName("LineItem");
            for (int i = 0; i < lines.getLength(); i++) {
                Element line = (Element) lines.item(i);
                String pn = text(line, "EclipsePartNumber"), qty = text(line, "QtyOrdered/Quantity");
                if (pn.isEmpty()) continue;
                Element item = pad.get(pn);
                if (item == null) {
                    item = add(resp, "ReorderPadItem", null);
                    pad.put(pn, item);
                    add(item, "Quantity", "0");
                    Element last = add(item, "LastOrder", null);
                    add(last, "LastDate", "");
                    add(last, "LastQuantity", "");
                    copyTo(item, one("Product", "EclipsePartNumber", pn));
                }
                set(item, "Quantity", String.valueOf(num(text(item, "Quantity")) + num(qty)));
                if (after(date, text(item, "LastDate"))) {
                    set(item, "LastOrder/LastDate", date);
                    set(item, "LastOrder/LastQuantity", qty);
                }
            }
        }
    }

    static void approveBid(Element r) {
        Element bid = find("SalesOrder", "OrderID", text(r, "BidToApprove"), "GenerationID", text(r, "GenerationID")).get(0);
        Element status = el(bid, "OrderStatus");
        if (status == null || !status.getAttribute("Code").equals("B")) throw fail("Order " + text(r, "BidToApprove") + " is not a bid");
        status.removeAttribute("Code");
        status.setTextContent("Approved Bid");
        if (el(r, "OrderHeader") != null) merge(el(bid, "OrderHeader"), el(r, "OrderHeader"));
    }

    static void attachment(Element r, Element resp) {
        find("SalesOrder", "OrderID", text(r, "OrderID"), "GenerationID", text(r, "GenerationID"), "InvoiceNumber", text(r, "InvoiceNumber"));
        String id = "";
        for (Element c : children(r, null))
            if (!Set.of("Security", "OrderID", "GenerationID", "InvoiceNumber").contains(c.getTagName())) id = text(c, null);
        copyTo(resp, child(one("Attachment", "FileID", id), "Content"));
    }

    static void validateAddress(Element a) {
        if (a == null) throw fail("No address in the request");
        for (String f : List.of("StreetLineOne", "City", "State", "PostalCode"))
            if (text(a, f).isEmpty()) throw fail("The address has no " + f);
        String country = text(a, "Country");
        if ((country.isEmpty() || country.equalsIgnoreCase("US") || country.equalsIgnoreCase("USA"))
                && !text(a, "PostalCode").matches("\\d{5}(-\\d{4})?")) throw fail("Invalid postal code " + text(a, "PostalCode"));
    }

    static void productGroups(Element r, Element resp, String type) {
        String entity = text(r, "EntityProductGroups/EntityID");
        if (!type.endsWith("Inquiry")) {
            Element sent = el(r, "ProductGroup");
            List<Element> same = find("ProductGroup", "EntityID", entity, "GroupName", text(sent, "GroupName"), null);
            if (type.endsWith("Create") == !same.isEmpty()) throw fail(same.isEmpty() ? "No product group " + text(sent, "GroupName") : "Product group " + text(sent, "GroupName") + " already exists");
            same.forEach(root::removeChild);
            if (!type.endsWith("Delete")) add((Element) root.appendChild(data.importNode(sent, true)), "EntityID", entity);
            return;
        }
        Element groups = add(resp, "EntityProductGroups", null);
        add(groups, "EntityID", entity);
        Element list = add(groups, "ProductGroups", null);
        find("ProductGroup", "EntityID", entity, null).forEach(g -> copyTo(list, g));
    }

    static Element emailList() {
        return records("EmailDistribution").isEmpty() ? (Element) root.appendChild(data.createElement("EmailDistribution")) : records("EmailDistribution").get(0);
    }

    static void emailDistribution(Element r, Element resp) {
        Element list = emailList();
        children(el(el(r, "AddToDistributionList"), "EmailAddressList"), "EmailAddress").forEach(e -> {
            if (!has(list, "EmailAddress", text(e, null))) list.appendChild(data.importNode(e, true));
        });
        children(el(el(r, "RemoveFromDistributionList"), "EmailAddressList"), "EmailAddress").forEach(e ->
            children(list, "EmailAddress").stream().filter(x -> text(x, null).equalsIgnoreCase(text(e, null))).forEach(list::removeChild));
        Element out = add(resp, "EmailAddressList", null);
        children(list, "EmailAddress").forEach(e -> copyTo(out, e));
    }

    static void catalogRequest(Element r) {
        if (!text(r, "EntityID").isEmpty()) one("Entity", "EntityID", text(r, "EntityID"));
        else for (String f : List.of("FirstName", "LastName", "StreetLineOne", "City", "State", "PostalCode"))
            if (text(r, f).isEmpty()) throw fail("The catalog request has no " + f);
        Element kept = (Element) root.appendChild(data.createElement("CatalogRequest"));
        children(r, null).stream().filter(c -> !c.getTagName().equals("Security")).forEach(c -> kept.appendChild(data.importNode(c, true)));
        if (text(r, "AddToEmailList").equals("Yes") && !text(r, "EmailAddress").isEmpty() && !has(emailList(), "EmailAddress", text(r, "EmailAddress")))
            add(emailList(), "EmailAddress", text(r, "EmailAddress"));
    }

    // ---- data access

    static List<Element> records(String tag) { return children(root, tag); }

    /** First record whose first key element has the value (ignoring case); null if none or the value is empty. */
    static Element rec(String tag, String key, String value) {
        for (Element e : records(tag)) if (!value.isEmpty() && text(e, key).equalsIgnoreCase(value)) return e;
        return null;
    }

    static Element one(String tag, String key, String value) {
        Element e = rec(tag, key, value);
        if (e == null) throw fail(tag + " " + value + " not found");
        return e;
    }

    /** Records matching every (key, value) pair whose value is not empty; fails when there is none. A trailing null allows none. */
    static List<Element> find(String tag, String... pairs) {
        List<Element> found = new ArrayList<>();
        for (Element e : records(tag)) {
            boolean ok = true;
            for (int i = 0; i + 1 < pairs.length; i += 2)
                if (!pairs[i + 1].isEmpty() && !text(e, pairs[i]).equalsIgnoreCase(pairs[i + 1])) ok = false;
            if (ok) found.add(e);
        }
        if (found.isEmpty() && pairs.length % 2 == 0) throw fail(tag + " not found");
        return found;
    }

    /** Whether any element named tag under e has the value (ignoring case). */
    static boolean has(Element e, String tag, String value) {
        NodeList l = e.getElementsByTagName(tag);
        for (int i = 0; i < l.getLength(); i++) if (text((Element) l.item(i), null).equalsIgnoreCase(value)) return true;
        return false;
    }

    /** Whether any element named tag in the data has the value. */
    static boolean has(String tag, String value) { return !value.isEmpty() && has(root, tag, value); }

    // ---- XML helpers

    /** Follows a path of first-descendant steps ("OrderHeader/BillTo/EntityID"), as the webapp's getTextElement does. */
    static Element el(Element e, String path) {
        for (String step : path.split("/")) {
            if (e == null) return null;
            NodeList l = e.getElementsByTagName(step);
            e = l.getLength() > 0 ? (Element) l.item(0) : null;
        }
        return e;
    }

    static String text(Element e, String path) {
        Element x = path == null ? e : el(e, path);
        return x == null ? "" : x.getTextContent().trim();
    }

    static Element child(Element e, String tag) {
        List<Element> l = children(e, tag);
        return l.isEmpty() ? null : l.get(0);
    }

    static List<Element> children(Element e, String tag) {
        List<Element> l = new ArrayList<>();
        for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (tag == null || n.getNodeName().equals(tag))) l.add((Element) n);
        return l;
    }

    static Element add(Element parent, String tag, String value) {
        Element e = parent.getOwnerDocument().createElement(tag);
        if (value != null) e.setTextContent(value);
        return (Element) parent.appendChild(e);
    }

    /** Sets the text of the element at the path of direct children, creating the missing ones. */
    static void set(Element e, String path, String value) {
        for (String step : path.split("/")) e = child(e, step) != null ? child(e, step) : add(e, step, null);
        e.setTextContent(value);
    }

    static Element copyTo(Element parent, Node n) {
        return (Element) parent.appendChild(parent.getOwnerDocument().importNode(n, true));
    }

    static void quantity(Element parent, String number, String uom) {
        Element q = add(parent, "Quantity", number);
        q.setAttribute("UOM", uom);
        q.setAttribute("UMQT", "1");
    }

    static Document parse(InputStream in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        f.setIgnoringComments(true);
        Document doc = f.newDocumentBuilder().parse(in);
        strip(doc.getDocumentElement());
        return doc;
    }

    /** Drops the layout whitespace, so every leaf's first child is its text, as the parsers expect. */
    static void strip(Node n) {
        for (Node c = n.getFirstChild(), next; c != null; c = next) {
            next = c.getNextSibling();
            if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().isEmpty() && n.getChildNodes().getLength() > 1) n.removeChild(c);
            else strip(c);
        }
    }

    static byte[] serialize(Document doc) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(doc), new StreamResult(w));
        return w.toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- numbers and dates (MM/dd/yyyy, as the webapp writes them)

    static int num(String s) {
        try { return (int) Double.parseDouble(s.trim()); } catch (Exception e) { return 0; }
    }

    static double dbl(String s) {
        try { return Double.parseDouble(s.trim().replace(",", "")); } catch (Exception e) { return 0; }
    }

    static String money(double d) { return String.format(Locale.ROOT, "%.2f", d); }

    static Date day(String s) {
        try { return DAY.parse(s); } catch (Exception e) { return null; }
    }

    /** a is on or after b; an empty or unreadable date on either side does not limit. */
    static boolean after(String a, String b) {
        Date da = day(a), db = day(b);
        return da == null || db == null || !da.before(db);
    }

    static long ageInDays(String date) {
        Date d = day(date);
        return d == null ? 0 : TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - d.getTime());
    }
}
