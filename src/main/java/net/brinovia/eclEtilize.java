/*
 * Looks up product details in a remote catalog REST service over HTTP, parses the XML replies and
 * keeps the results for callers. getAttributes builds a fresh name-to-value map on every call,
 * while getDescriptions and getResources first read a per-instance cache keyed by product id. On a
 * cache miss they run the same chain as getAttributes: validate the inputs, build the query, fetch
 * and parse the document, then read the cache again. Each step writes its outcome into the shared
 * status object, so callers read getStatus after a call instead of catching exceptions. init must
 * have run, as the constructor does, before any lookup, because it creates the status and the
 * cache.
 */
package net.brinovia;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * Serializable, but the static endpoint field is not written with an instance, so a deserialized
 * object uses whatever endpoint the receiving JVM holds.
 */
public class eclEtilize  implements Serializable {

    // Member variables
    private static String etilizeURL;
    /**
     * When set, the request URL and any parsed attributes are printed to standard output.
     */
    private boolean trace = false;
    /**
     * Holds the outcome of the latest step; each step overwrites it, so only the last write of a
     * call is visible.
     */
    private eclStatus status;
    /**
     * Maps product id to ProductData; filled only by parseResponse in description or resource
     * mode, and emptied only by init or replaced by setProductData.
     */
    private HashMap productData;

    /**
     * Prints every cached product with its descriptions and resources, then hands off to the
     * status object; relies on init having created both fields.
     */
    public void debug() {
        System.out.println("eclEtilize data:");
        System.out.println("trace = " + trace);

        System.out.println("productData: ");
        for (Iterator iterator = productData.keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next().toString();
            // parseResponse stores only ProductData values, which is what makes this cast hold
            // unless setProductData supplied a map with other values.
            ProductData value = (ProductData) productData.get(key);
            System.out.println("\tProduct = " + key);
            Vector descs = value.getDescriptions();
            for (int j=0 ; j<descs.size() ; j++) {
                ProductDescription desc = (ProductDescription) descs.get(j);
                System.out.println("\t\tDesc = " + desc.getType() + ": " + desc.getDescription());
            }
            Vector resources = value.getResources();
            for (int j=0 ; j<resources.size() ; j++) {
                ProductResource resource = (ProductResource) resources.get(j);
                System.out.println("\t\tResource = " + resource.getType() + ": " + resource.getStatus() + ": " + resource.getUrl());
            }
        }

        status.debug();
    }


    // Default Constructor.
    public eclEtilize()
    {

        // Because the field is static, constructing any instance resets the endpoint seen by all
        // existing instances.
        etilizeURL = "http://ws-na1.spexlive.net/service/rest/catalog?appId=APP_ID_PLACEHOLDER";
        init();
    }

    // This initializes the structures....
    public void init() {
        // Status starts as failed until a lookup succeeds, and the fresh map discards every
        // product cached before.
        status = new eclStatus(false, "Etilize data has not been loaded");
        productData = new HashMap();
    }


    /******************************************************************************
     This method is used to get product attributes from Etilize
     manufID - select internal manufacturing Id to search
     ******************************************************************************/
    public HashMap getAttributes(String url, String prodId, String manufId, String partNo, String logFileName) {

        // A new map on each call, never cached; it keeps whatever pairs were added before a
        // failure, so a failed lookup usually returns it empty.
        HashMap attrs = new HashMap();

        try {
            // Unlike the other lookups, the caller supplies the URL and log file; flags ask for
            // attributes only, with no descriptions or resources.
            if (validateData(url, manufId, partNo, logFileName)) {

                // Build the request to be sent to etilize
                String request = buildRequest(manufId, partNo, true, false, false);

                // Execute the request against Etilize.
                org.w3c.dom.Document response = executeXMLRequest(url, request, logFileName);

                // Parse the response...
                parseResponse(response, attrs, prodId, manufId, partNo, logFileName, true, false, false);
            }
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
            System.out.println("eclEtilize::getAttributes - Exception Error: communication problem with the Etilize server");
            // An empty log file name means file logging is skipped, the same convention as in
            // every other method here.
            if (logFileName.length() > 0) {
                eclSystem.logToFile(logFileName,eclSystem.getCurrentDateTimeShort() + "\tERROR\tException Error: communication problem with the Etilize server: " + e.getMessage() + ".");
            }
            status.setStatus(false, "Exception Error: communication problem with the Etilize server");
        }


        return attrs;
    }


    /******************************************************************************
     This method is used to get product descriptions from Etilize
     prodId - select internal product Id to search
     manufID - select internal manufacturing Id to search
     ******************************************************************************/
    public Vector getDescriptions(String prodId, String manufId, String partNo) {
        // Falls back to this empty Vector when neither the cache nor a fetch yields an entry.
        Vector rtn = new Vector();

        // Get the Etilize data from the locally cached data.
        ProductData data = (ProductData)getProductData().get(prodId);

        // Any cached entry counts as a hit, even one whose lists are empty, so such a product is
        // never fetched again.
        if (data != null) {
            // If the data is cached, then return the data.
            rtn = data.getDescriptions();
        } else {
            // If the data has not been cached, then retrieve it from Etilize...
            try {
                // Uses the static endpoint and an empty log file name, so failures are reported
                // only through status and standard output.
                if (validateData(getEtilizeURL(), manufId, partNo, "")) {

                    // Build the request to be sent to etilize
                    // We need to get both the descriptions and the resources...
                    String request = buildRequest(manufId, partNo, false, true, true);

                    // Execute the request against Etilize.
                    org.w3c.dom.Document response = executeXMLRequest(getEtilizeURL(), request, "");

                    // Parse the response...
                    parseResponse(response, null, prodId, manufId, partNo, "", false, true, true);
                }
            } catch (Exception e) {
                System.out.println(e);
                e.printStackTrace();
                System.out.println("eclEtilize::getDescriptions - Exception Error: communication problem with the Etilize server");
                status.setStatus(false, "Exception Error: communication problem with the Etilize server");
            }
            // parseResponse stores an entry only when the reply has exactly one Product and no
            // error, so after a failed fetch this stays null and the next call fetches again.
            data = (ProductData)getProductData().get(prodId);
            if (data != null) {
                // If the data is cached, then return the data.
                rtn = data.getDescriptions();
            }
        }

        return rtn;
    }


    /******************************************************************************
     This method is used to get product resources from Etilize
     prodId - select internal product Id to search
     manufID - select internal manufacturing Id to search
     ******************************************************************************/
    public Vector getResources(String prodId, String manufId, String partNo) {
        // Same flow as getDescriptions, returning the resource list instead; an empty Vector when
        // nothing could be cached.
        Vector rtn = new Vector();

        // Get the Etilize data from the locally cached data.
        ProductData data = (ProductData)getProductData().get(prodId);

        // Any cached entry is a hit, including one created by an earlier getDescriptions call for
        // the same product id.
        if (data != null) {
            // If the data is cached, then return the data.
            rtn = data.getResources();
        } else {
            // If the data has not been cached, then retrieve it from Etilize...
            try {
                // Empty log file name, so no file logging on this path.
                if (validateData(getEtilizeURL(), manufId, partNo, "")) {

                    // Build the request to be sent to etilize
                    // We need to get both the descriptions and the resources...
                    String request = buildRequest(manufId, partNo, false, true, true);

                    // Execute the request against Etilize.
                    org.w3c.dom.Document response = executeXMLRequest(getEtilizeURL(), request, "");

                    // Parse the response...
                    parseResponse(response, null, prodId, manufId, partNo, "", false, true, true);
                }
            } catch (Exception e) {
                System.out.println(e);
                e.printStackTrace();
                System.out.println("eclEtilize::getResources - Exception Error: communication problem with the Etilize server");
                status.setStatus(false, "Exception Error: communication problem with the Etilize server");
            }
            // Re-read after the fetch, since parseResponse writes into the cache rather than
            // returning data.
            data = (ProductData)getProductData().get(prodId);
            if (data != null) {
                // If the data is cached, then return the data.
                rtn = data.getResources();
            }
        }

        return rtn;
    }





    /******************************************************************************
     the following will check to ensure that we have all neccesary data
     ******************************************************************************/
    private boolean validateData (String url, String manufId, String partNo, String logFileName) {
        // Collects every missing input into one message instead of stopping at the first; for
        // example empty manufId and partNo give "Manufacturer Id is not populated ; Part number is
        // not populated ".
        boolean valid = true;
        String msg = "";

        if (url.length() == 0) {
            msg = "Etilize URL is not populated ";
        }

        if (manufId.length() == 0) {
            if (msg.length() > 0) msg += "; ";
            msg += "Manufacturer Id is not populated ";
        }
        if (partNo.length() == 0) {
            if (msg.length() > 0) msg += "; ";
            msg += "Part number is not populated ";
        }

        // Status is written only on failure; a passing check leaves the earlier status in place.
        if (msg.length() > 0) {
            status.setStatus(false, msg);
            // Logging happens only when a log file name is given.
            if (logFileName.length() > 0 && logFileName.length() > 0) eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tData Error: " + msg + ".");
            valid = false;
        }

        return valid;
    }


    /******************************************************************************
     the following code will build the Etilize request for passing data
     ******************************************************************************/
    private String buildRequest (String manufId, String partNo, boolean getAttributes, boolean getDescriptions, boolean getResources) throws UnsupportedEncodingException {
        // Every parameter starts with '&' because the result is appended straight to a base URL
        // that already holds a query string.
        StringBuffer rtn = new StringBuffer();

        rtn.append("&catalog=na");
        rtn.append("&method=getProduct");
        rtn.append("&locale=en_us");
        // Only the two caller-supplied values are URL-encoded; for example manufId "A&B" becomes
        // "A%26B" and partNo "12 34" becomes "12+34".
        rtn.append("&mfgId=" + URLEncoder.encode(manufId, "UTF-8"));
        rtn.append("&partNumber=" + URLEncoder.encode(partNo, "UTF-8"));
        // descriptionTypes is always sent, with "none" unless descriptions are wanted, while
        // resourceTypes is added only when resources are requested.
        String descType = "none";
        if (getDescriptions) {
            descType = "all";
        }
        rtn.append("&descriptionTypes=" + descType);
        if (getResources) {
            rtn.append("&resourceTypes=all");
        }
        // These fixed parameters are sent only in attribute mode, so description and resource
        // queries omit them.
        if (getAttributes) {
            rtn.append("&categories=default");
            rtn.append("&manufacturer=none");
            rtn.append("&displayTemplate=1");
            rtn.append("&accessoryMax=0");
            rtn.append("&categorizeAccessories=false");
            rtn.append("&accessoryMax=0");
            rtn.append("&skuType=none");
        }

        return rtn.toString();
    }

    /******************************************************************************
     this method will execute the etilize query to get the data
     ******************************************************************************/

    private org.w3c.dom.Document executeXMLRequest(String url, String request, String logFileName) {
        // Stays null when any step fails, and parseResponse skips all parsing for a null document.
        org.w3c.dom.Document response = null;


        try {
            // Plain concatenation, which is why the request string from buildRequest begins with
            // '&'.
            URL u = new URL(url + request);
            URLConnection connection = u.openConnection();
            if (isTrace()) System.out.println("Etilize URL = " + connection.getURL());

            InputStream in = connection.getInputStream();

            InputSource source = new InputSource(in);

            DOMParser parser = new DOMParser();
            // Stops the parser from loading an external DTD named in the response.
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Do not resolve external entities from the response
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // Reads the whole stream into a DOM tree before the stream is closed below.
            parser.parse(source);
            response = parser.getDocument();

            // Dumps the parsed document when either of the system-wide trace switches is on.
            if (eclSystem.isSysTrace() || eclSystem.isXmlTrace()) {
                eclSystem.XMLPrintDoc(response);
            }

            in.close();

        } catch (IOException e) {
            // Network and stream failures land here; parser and other errors fall to the next
            // handler, which differs only in its messages.
            e.printStackTrace();
            System.out.println("eclEtilize::executeXMLRequest - IOException Error: communication problem with the Etilize server: " + e.getMessage());
            if (logFileName.length() > 0) eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tIOException Error - executeXMLRequest: communication problem with the Etilize server: " + e.getMessage() + ".");
            status.setStatus(false, "Exception Error: IO communication problem with the Etilize server");
        } catch (Exception x) {
            x.printStackTrace();
            System.out.println("eclEtilize::executeXMLRequest - Exception Error: overall communication problem with the Etilize server: " + x.getMessage());
            if (logFileName.length() > 0) eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tERROR\tException Error - executeXMLRequest: communication problem with the Etilize server: " + x.getMessage() + ".");
            status.setStatus(false, "Exception Error: communication problem with the Etilize server");
        }



        return response;
    }

    /******************************************************************************
     This will parse the etilize response and put the data in various data
     structures for later retrieval
     ******************************************************************************/
    private void parseResponse(org.w3c.dom.Document doc, HashMap attrs, String prodId, String manufId, String partNo, String logFileName, boolean getAttributes, boolean getDescriptions, boolean getResources) {

        // Steps run in a fixed order: error check, product count, attributes, then descriptions
        // and resources, caching, trace output and finally success; every early return leaves its
        // failure status in place.
        if (doc != null) {
            // Check to see if we received a response back that there was an error.
            NodeList statusList = doc.getElementsByTagName("ErrorResponse");
            // Any ErrorResponse element counts as a failure; messages are joined with no
            // separator, so errors "A: x" and "B: y" give "A: xB: y".
            if (statusList.getLength() > 0) {
                String msg = "";
                // Always ends false here, because the loop runs at least once when this branch is
                // taken.
                boolean returnStatus = true;
                for (int i = 0; i < statusList.getLength(); i++) {
                    Element statusNode = (Element) statusList.item(i);

                    msg = msg +  eclSystem.getTextElement(statusNode, "type", isTrace()) + ": " +  eclSystem.getTextElement(statusNode, "message", isTrace());
                    returnStatus = false;
                }
                status.setStatus(returnStatus, msg);
                if (logFileName.length() > 0) eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tWARNING\tError returned by Etilize: " + msg);
                return;
            }

            NodeList prod = doc.getElementsByTagName("Product");
            // Exactly one Product is required; zero or several stop parsing, so nothing is cached
            // and no attributes are added.
            if (prod.getLength() <= 0) {
                status.setStatus(false, "No products returned from Etilize for Manufacturer Id " + manufId + ", Part No " + partNo);
                if (logFileName.length() > 0) eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tWARNING\tNo products returned from Etilize for Manufacturer Id " + manufId + ", Part No " + partNo + ".");
                return;
            } else if (prod.getLength() > 1) {
                status.setStatus(false, "Multiple products returned from Etilize for Manufacturer Id " + manufId + ", Part No " + partNo);
                if (logFileName.length() > 0) eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tWARNING\tMultiple products returned from Etilize for Manufacturer Id " + manufId + ", Part No " + partNo + ".");
                return;
            }

            // Searches below use getElementsByTagName, which matches descendants at any depth, not
            // only direct children.
            Element prodNode = (Element) prod.item(0);

            if (getAttributes) {

                // Get the datasheets...
                NodeList datasheets = prodNode.getElementsByTagName("datasheet");
                // Attribute mode needs at least one datasheet; without one nothing is added and
                // the failure status stays.
                if (datasheets.getLength() <= 0) {
                    status.setStatus(false, "No datasheet for Manufacturer Id " + manufId + ", Part No " + partNo);
                    if (logFileName.length() > 0) eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tWARNING\tNo datasheet for Manufacturer Id " + manufId + ", Part No " + partNo + ".");
                    return;
                }

                // Now process and save the data...
                for (int i = 0; i < datasheets.getLength(); i++) {
                    Element datasheet = (Element) datasheets.item(i);
                    NodeList attrGroups = datasheet.getElementsByTagName("attributeGroup");
                    // A datasheet without attributeGroup elements ends parsing, but pairs already
                    // added from earlier datasheets remain in the caller's map.
                    if (attrGroups.getLength() > 0) {
                        for (int j = 0; j < attrGroups.getLength(); j++) {
                            Element attrGroup = (Element) attrGroups.item(j);
                            NodeList attributes = attrGroup.getElementsByTagName("attribute");
                            if (attributes.getLength() > 0) {
                                for (int k = 0; k < attributes.getLength(); k++) {
                                    Element attribute = (Element) attributes.item(k);
                                    String attrName = attribute.getAttribute("name");
                                    // This is intentional! - we are only getting the content of the first node!
                                    Text attrValue = (Text) attribute.getFirstChild();
                                    if (attrName.length() > 0 && attrValue != null) {
                                        // Map put replaces earlier values, so when a name appears
                                        // twice the last occurrence wins.
                                        attrs.put(attrName, attrValue.getNodeValue());
                                    }
                                }
                            }
                        }
                    } else {
                        status.setStatus(false, "No attributeGroups for Manufacturer Id " + manufId + ", Part No " + partNo);
                        if (logFileName.length() > 0) eclSystem.logToFile(logFileName, eclSystem.getCurrentDateTimeShort() + "\tWARNING\tNo products returned from Etilize for Manufacturer Id " + manufId + ", Part No " + partNo + ".");
                        return;
                    }
                }
            }

            ProductData prodData = null;
            // Attribute mode creates no ProductData, so it never writes to the cache.
            if (getDescriptions || getResources) {
                prodData = new ProductData();
            }

            if (getDescriptions) {
                NodeList descs = prodNode.getElementsByTagName("descriptions");
                if (descs.getLength() > 0) {
                    for (int i = 0; i < descs.getLength(); i++) {
                        Element descElem = (Element) descs.item(i);
                        NodeList descElems = descElem.getElementsByTagName("description");
                        if (descElems.getLength() > 0) {
                            for (int j = 0; j < descElems.getLength(); j++) {
                                Element descE = (Element) descElems.item(j);
                                String type = descE.getAttribute("type");
                                Text desc = (Text) descE.getFirstChild();
                                // Descriptions lacking a type or any content are skipped rather
                                // than stored empty.
                                if (type.length() > 0 && desc != null) {
                                    ProductDescription prodDesc = new ProductDescription();
                                    prodDesc.setType(type);
                                    prodDesc.setDescription(desc.getNodeValue());
                                    // Entries are added in document order, which is the order
                                    // callers see in the returned Vector.
                                    prodData.getDescriptions().add(prodDesc);
                                }
                            }
                        }
                    }
                }
            }

            if (getResources) {
                NodeList resources = prodNode.getElementsByTagName("resources");
                if (resources.getLength() > 0) {
                    for (int i = 0; i < resources.getLength(); i++) {
                        Element resElem = (Element) resources.item(i);
                        NodeList resElems = resElem.getElementsByTagName("resource");
                        if (resElems.getLength() > 0) {
                            for (int j = 0; j < resElems.getLength(); j++) {
                                Element resE = (Element) resElems.item(j);
                                String type = resE.getAttribute("type");
                                String url = resE.getAttribute("url");
                                String stat = resE.getAttribute("status");
                                // A resource is kept only when type, url and status are all
                                // non-empty; DOM getAttribute returns an empty string for an
                                // absent attribute.
                                if (type.length() > 0 && url.length() > 0 && stat.length() > 0) {
                                    ProductResource prodRes = new ProductResource();
                                    prodRes.setType(type);
                                    prodRes.setUrl(url);
                                    prodRes.setStatus(stat);
                                    prodData.getResources().add(prodRes);
                                }
                            }
                        }
                    }
                }
            }

            if (prodData != null) {
                // Replaces any earlier entry for the same product id.
                productData.put(prodId, prodData);
            }
        }

        // In description and resource modes attrs is null, so only attribute lookups print
        // anything here.
        if (isTrace()) {
            if (attrs != null) {
                System.out.println("Attributes for Manufacturer Id " + manufId + ", Part No " + partNo);
                for (Iterator iterator = attrs.keySet().iterator(); iterator.hasNext(); ) {
                    String key = iterator.next().toString();
                    String value = attrs.get(key).toString();
                    System.out.println(key + ": " + value);
                }
            }
        }

        // Reached only when no early return fired above.
        status.setStatus(true, "Success");

        return;
    }


    /******************************************************************************
     This provides a set of getters and setters...
     ******************************************************************************/

    public eclStatus getStatus() {
        // Returns the live status object, which later lookups keep changing.
        return status;
    }

    public void setStatus(eclStatus status) {
        // Replacing the status also replaces what debug prints and what later steps write into.
        this.status = status;
    }

    public boolean isTrace() {
        // Checked by executeXMLRequest and parseResponse before printing.
        return trace;
    }

    public void setTrace(boolean trace) {
        this.trace = trace;
    }

    public static String getEtilizeURL() {
        // Endpoint used by getDescriptions and getResources, shared by all instances.
        return etilizeURL;
    }

    public static void setEtilizeURL(String etilizeURL) {
        // Affects every instance, but the next constructor call overwrites it again.
        eclEtilize.etilizeURL = etilizeURL;
    }

    public HashMap getProductData() {
        // Returns the live cache; changes made through it are seen by later lookups.
        return productData;
    }

    public void setProductData(HashMap productData) {
        // Replaces the cache; values must be ProductData for the casts in the lookups and debug to
        // hold.
        this.productData = productData;
    }


    // Data holder for product data from Etilize
    public class ProductData implements Serializable {
        // Member variables
        private Vector descriptions;
        /**
         * Resources and descriptions are separate lists, each filled only when its flag was
         * requested.
         */
        private Vector resources;

        /**
         * Both lists start empty, so the getters return non-null lists unless a setter passed
         * null; as an inner class, each instance also refers to its enclosing object, which is
         * serialized along with it.
         */
        public ProductData () {
            super();
            descriptions = new Vector();
            resources = new Vector();
        }


        public Vector getDescriptions() {
            // The list itself is handed out, and parseResponse adds to it directly through this
            // getter.
            return descriptions;
        }

        public void setDescriptions(Vector descriptions) {
            this.descriptions = descriptions;
        }

        public Vector getResources() {
            // Like getDescriptions, this exposes the stored list that parseResponse appends to.
            return resources;
        }

        public void setResources(Vector resources) {
            this.resources = resources;
        }

    }

    /**
     * One description entry; parseResponse sets both fields only from a non-empty type attribute
     * and the element's first child node value.
     */
    public class ProductDescription implements Serializable{
        private String type;
        private String description;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getType() {
            // Holds the type attribute as read, never empty for entries built by parseResponse.
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

    }
    /**
     * One resource entry with type, URL and status, each copied as read from the element's
     * attributes, and all non-empty for entries built by parseResponse.
     */
    public class ProductResource implements Serializable{
        private String type;
        private String url;
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            // The URL attribute as sent in the reply, stored without decoding or checking.
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

    }
}
