/*
 * Builds one batched XML product inquiry for a list of part numbers, sends it through eclSystem,
 * and keeps one eclProduct per response together with a list-level eclStatus. Set the include
 * flags before calling loadProducts, because each flag is read while the request is built.
 * calculatePrice and calculateAvailability are stored and printed but not read while loading. The
 * status starts as not successful, is handed to XMLSendRequest, and is set to failure if any
 * exception occurs. Results are kept in response order, and getProduct clamps its index instead of
 * throwing.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclProductList
     implements Serializable {

    /**
     * Only stored and returned; this class passes it to no other call.
     */
    private boolean trace = false;
    private eclStatus status;
    /**
     * Holds eclProduct objects, one per ProductInquiryResponse element; init clears it but
     * loadProducts does not, so a second load appends to the earlier results.
     */
    private Vector products = new Vector();
    private boolean calculatePrice;
    private boolean calculateAvailability;
    private boolean includeClassData;
    private boolean includeImageData;
    private boolean includeExtendedData;
    private boolean includeKitData;
    private boolean includeRelated;

    public eclProductList() {

        init();
    }

    /**
     * Calls init before loading, so every include flag is false for this request; to ask for
     * class, image, extended, kit or related data, use the no-argument constructor, set the flags,
     * then call loadProducts.
     */
    public eclProductList(eclUser user, Vector partNums) {

        init();
        loadProducts(user, partNums);
    }

    /**
     * Resets to the pre-inquiry state: empties products, clears all seven flags and replaces
     * status with a new non-success status; trace is left unchanged.
     */
    public void init() {

        products.clear();
        calculatePrice = false;
        calculateAvailability = false;
        includeClassData = false;
        includeImageData = false;
        includeExtendedData = false;
        includeKitData = false;
        includeRelated = false;
        status = new eclStatus(false, "Product Inquiry has not been performed");
    }

    /**
     * Prints the flags, then each product's own debug output, then the status, all to standard
     * output.
     */
    public void debug() {

        System.out.println("eclProductList data:");

        System.out.println("calculate price data = " + calculatePrice);
        System.out.println("caclulate availability = " + calculateAvailability);
        System.out.println("include class data = " + includeClassData);
        System.out.println("include image data = " + includeImageData);
        System.out.println("include extended data = " + includeExtendedData);
        System.out.println("include kit data = " + includeKitData);
        System.out.println("include related product data = " + includeRelated);

        for (int i = 0; i < getProductCount(); i++) {
            getProduct(i).debug();
        }

        status.debug();
    }

    /**
     * Sends a single request for all parts: one ProductInquiry per part number, then one
     * eclProduct per response element. With an empty partNums the request carries no inquiries but
     * is still sent. Each element of partNums must be a String. A cast failure, a null argument or
     * a send failure lands in the catch block, and any products already appended stay in the list.
     */
    public void loadProducts(eclUser user, Vector partNums) {

        try {

            Document request = eclSystem.createDocument();
            Element IDMS_XML = request.getDocumentElement();

            // Add each requested part as a separate Product Inquiry XML batch
            for (int i = 0; i < partNums.size(); i++) {
                Element ProductInquiry = eclSystem.createElement(request, IDMS_XML, "ProductInquiry");
                // Logged-in users get a security element built from their session; everyone else
                // gets the anonymous variant. Both are added by eclSystem helpers.
                if (user.isLoggedIn()) {
                    eclSystem.addSecurityElement(request, ProductInquiry, user);
                } else {
                    eclSystem.addSecurityAnonElement(request, ProductInquiry, user);
                }

                Element PartID = eclSystem.createElement(request, ProductInquiry, "PartIdentifiers");
                Element ec = eclSystem.createTextElement(request, PartID, "EclipsePartNumber", (String) partNums.elementAt(i));

                // If the "UsePricingBranch" property is set to yes, the inquiry includes the user's branch ID as pricing branch
                if (eclSystem.getProperties().getProperty("UsePricingBranch") != null && eclSystem.getProperties().getProperty("UsePricingBranch").equalsIgnoreCase("yes")) {
                    // The property match ignores case, so "yes" and "YES" both add the branch; a
                    // missing property or any other value leaves PricingBranch out of the inquiry.
                    Element Pricing = eclSystem.createElement(request, ProductInquiry, "PricingBranch");
                    ec = eclSystem.createTextElement(request, Pricing, "BranchID", user.getEntity().getBranchID());
                }

                // Each of the five include flags is always written, as "Yes" or "No", so every
                // inquiry carries all five elements whatever the flag values.
                if (isIncludeClassData()) {
                    ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeClassificationData", "Yes");
                } else {
                    ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeClassificationData", "No");
                }

                if (isIncludeImageData()) {
                    ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeEclipseImagingData", "Yes");
                } else {
                    ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeEclipseImagingData", "No");
                }

                if (isIncludeExtendedData()) {
                    ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeExtendedProductData", "Yes");
                } else {
                    ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeExtendedProductData", "No");
                }

                if (isIncludeKitData()) {
                    ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeKitData", "Yes");
                } else {
                    ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeKitData", "No");
                }

                if (isIncludeRelated()) {
                    ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeRelated", "Yes");
                } else {
                    ec = eclSystem.createTextElement(request, ProductInquiry, "IncludeRelated", "No");
                }

            }

            // send the request and load the data response
            Document doc = eclSystem.XMLSendRequest(request, status, "", true);
            // Responses are taken in document order; this loop does not compare their count with
            // partNums.size().
            NodeList ProductList = doc.getElementsByTagName("ProductInquiryResponse");

            for (int i = 0; i < ProductList.getLength(); i++) {
                eclProduct item = new eclProduct(user, null);
                // The product is appended before its status is read, so a failed part still takes
                // a slot and positions keep matching the responses. Product data is loaded only
                // when that product's own status reports success.
                products.addElement(item);
                Element ProductNode = (Element) ProductList.item(i);
                item.getStatus().loadStatus(user, ProductNode);
                if (item.getStatus().isSuccess()) {
                    // The user's active branches and the system-wide excluded-branch set are
                    // passed on for the product to use while reading its data.
                    item.loadProductDataEclipse(ProductNode, user, user.getActiveBranches(), eclSystem.getExcludeBranchesSet());
                }
            }

        } catch (Exception e) {
            System.out.println("eclProductList::loadProducts exception");
            System.out.println(e);
            // Overwrites whatever XMLSendRequest left in status, so callers see a failure even
            // when the send itself had completed before the exception.
            status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
        }
    }

    public int getProductCount() {

        return products.size();
    }

    /**
     * Never returns null and never throws for a bad index. An empty list yields a fresh eclProduct
     * that is not stored, and out-of-range indexes are clamped. For example, with 3 products,
     * getProduct(-2) returns element 0 and getProduct(7) returns element 2.
     */
    public eclProduct getProduct(int index) {

        if (getProductCount() <= 0) {
            return new eclProduct();
        }

        if (index < 0) {
            index = 0;
        } else if (index > getProductCount() - 1) {
            index = getProductCount() - 1;
        }
        return ((eclProduct) products.elementAt(index));
    }

    public eclStatus getStatus() {

        return status;
    }
    // Basic interface call for server software trace and/or user interaction debugging

    public boolean isTrace() {

        return trace;
    }

    public void setTrace(boolean value) {
        trace = value;
    }

    public boolean isCalculatePrice() {
        return calculatePrice;
    }

    public void setCalculatePrice(boolean p) {
        calculatePrice = p;
    }

    public boolean isCalculateAvailability() {
        return calculateAvailability;
    }

    public void setCalculateAvailability(boolean c) {
        calculateAvailability = c;
    }

    public boolean isIncludeClassData() {
        return includeClassData;
    }

    public void setIncludeClassData(boolean b) {
        includeClassData = b;
    }

    public boolean isIncludeImageData() {
        return includeImageData;
    }

    public void setIncludeImageData(boolean b) {
        includeImageData = b;
    }

    public boolean isIncludeExtendedData() {
        return includeExtendedData;
    }

    public void setIncludeExtendedData(boolean b) {
        includeExtendedData = b;
    }

    public boolean isIncludeKitData() {
        return includeKitData;
    }

    public void setIncludeKitData(boolean b) {
        includeKitData = b;
    }

    public boolean isIncludeRelated() {
        return includeRelated;
    }

    public void setIncludeRelated(boolean b) {
        includeRelated = b;
    }
}
