/*
 * Loads a product catalogue XML file into three lists and answers lookups by part number.
 * loadXMLFile parses the file and fills pictures, then articles, then products. Products are built
 * by matching each product's ArticleAssignment ids against the articles already loaded, so that
 * order matters. Status records whether a load succeeded, and once it has, later loads return at
 * once until removeProductData resets it. The products list is static and shared by every
 * instance, while pictures and articles belong to each instance.
 */
package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GAProductData implements Serializable {

    /**
     * When true, the loaders and lookups print progress lines and the parsed document; it also
     * changes how many products loadProductData creates per assignment.
     */
    private boolean trace;

    /**
     * Starts as not successful; loadXMLFile sets it to ok after the three sections are processed,
     * and that success is what makes a second load return early.
     */
    private eclStatus status;

    private Vector    pictures;
    private Vector    articles;
    /**
     * Static, so every instance reads and writes the same product list; each new instance's init
     * also clears it, dropping products loaded through any other instance.
     */
    private static Vector    products = new Vector();

    /**
     * Static lock, so loads from all instances run one at a time, and the status check inside it
     * sees a load already finished on the same instance.
     */
    private static final Object inputLock = new Object();

    public GAProductData() {

        trace = false;

        status = new eclStatus(false, "GA Product data not loaded");

        pictures = new Vector();
        articles = new Vector();
        init();
    }

    /**
     * Empties all three lists, including the shared products list, and leaves status unchanged;
     * callers that want a real reload go through removeProductData, which also resets status.
     */
    public void init() {

        pictures.clear();
        articles.clear();
        products.clear();
    }

    /**
     * Prints the status and then every picture, article and product through their own debug
     * methods.
     */
    public void debug () {

        System.out.println("GAXMLPDPD1: GA Product data:");
        status.debug();

        for (int i = 0;i < pictures.size(); i++)
            ((GAPicture)pictures.elementAt(i)).debug();

        for (int i = 0;i < articles.size(); i++)
            ((GAArticle)articles.elementAt(i)).debug();

        for (int i = 0;i < products.size(); i++)
            ((GAProduct)products.elementAt(i)).debug();
    }



    /**
     * Reads the named file from the info directory under the local directory and fills the lists,
     * doing nothing if a load already succeeded. If the path is not a regular file, nothing is
     * parsed and status keeps its current value.
     */
    public void loadXMLFile (String filename) {

        synchronized (inputLock) {

            // Checked inside the lock, so when two threads call at once the file is parsed only
            // once and the second caller sees success and returns.
            if (getStatus().isSuccess()) return;

            try {
                // parse the file into an XML document object
                System.out.println("I'm reading the XMl file");
                // The path is the local dir, a separator, the info dir, a separator and then the
                // file name, all taken from eclSystem.
                File f = new File(eclSystem.getLocalDir() +
                    eclSystem.getDirSep() +
                    eclSystem.getInfoDir() +
                    eclSystem.getDirSep() +
                    filename);

                if (f.isFile()) {
                    DOMParser parser = new DOMParser();
                    // Both features switch off external entities, so entity declarations in the
                    // file do not pull in other files or URLs while parsing.
                    parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    parser.parse(f.getCanonicalPath());
                    Document doc = parser.getDocument();

                    if (isTrace())
                        eclSystem.XMLPrintDoc(doc);

                    // now load the data into the object

                    NodeList pictureNodes = doc.getElementsByTagName("Pictures");
                    // getElementsByTagName searches all descendants and item(0) takes the first
                    // match; if the section is absent, item(0) is null and the loader fails inside
                    // its own try, returning false.
                    loadPictureData((Element)pictureNodes.item(0));

                    // Articles must be loaded before products, since loadProductData copies part
                    // numbers and long descriptions from the articles list.
                    NodeList articleNodes = doc.getElementsByTagName("Articles");
                    loadArticleData((Element)articleNodes.item(0));

                    NodeList productNodes = doc.getElementsByTagName("Products");
                    loadProductData((Element)productNodes.item(0));

                    // The loaders' boolean results are not consulted here, so a section that
                    // failed inside its loader still leaves status ok once parsing finished.
                    status.setStatus(true, "ok");
                }
            } catch (Exception e) {

                System.out.println(e);
                System.out.println("GAProductData::loadXMLFile- File load error: " +
                    eclSystem.getLocalDir() +
                    eclSystem.getDirSep() +
                    eclSystem.getConfigDir() +
                    eclSystem.getDirSep() +
                    filename);

                // Marks the load as failed, so a later call to loadXMLFile will try the file
                // again.
                status.setStatus(false, "Exception Error: GAProductData File load error");
            }
        }
    }

    /**
     * Adds one GAPicture per Picture element under listNode; the Id, PictName, PictFileName and
     * PictPath attributes fill the id, name, file name and path. Any absent attribute leaves its
     * field as an empty string. Returns false if anything throws, including a null listNode, and
     * keeps the pictures added before the failure.
     */
    protected boolean loadPictureData (Element listNode) {

        try {
            NodeList pictureList = listNode.getElementsByTagName("Picture");

            if (pictureList.getLength() > 0) {
                for (int i = 0;i < pictureList.getLength(); i++) {

                    Element pictureNode = (Element)pictureList.item(i);

                    // Picture elements without any attributes are skipped entirely rather than
                    // added as empty pictures.
                    if (pictureNode.hasAttributes()) {

                        GAPicture item = new GAPicture();

                        NamedNodeMap pictureAttrs = pictureNode.getAttributes();

                        Node idAttr = pictureAttrs.getNamedItem("Id");

                        if (idAttr != (Node)null) {
                            if (isTrace())
                                System.out.println ("GAXMLPD2: id = " + idAttr.getNodeValue());

                            item.setID(idAttr.getNodeValue());
                        } else {
                            if (isTrace())
                                System.out.println ("GAXMLPD3: no id attribute");
                        }

                        Node nameAttr = pictureAttrs.getNamedItem("PictName");

                        if (nameAttr != (Node)null) {
                            if (isTrace())
                                System.out.println ("GAXMLPD4: name = " + nameAttr.getNodeValue());

                            item.setName(nameAttr.getNodeValue());
                        } else {
                            if (isTrace())
                                System.out.println ("GAXMLPD4: no picture name attribute");
                        }

                        Node fileNameAttr = pictureAttrs.getNamedItem("PictFileName");

                        if (fileNameAttr != (Node)null) {
                            if (isTrace())
                                System.out.println ("GAXMLPD5: picture file name = " + fileNameAttr.getNodeValue());

                            item.setFileName(fileNameAttr.getNodeValue());
                        } else {
                            if (isTrace())
                                System.out.println ("GAXMLPD6: no picture file name attribute");
                        }

                        Node filePathAttr = pictureAttrs.getNamedItem("PictPath");

                        if (filePathAttr != (Node)null) {
                            if (isTrace())
                                System.out.println ("GAXMLPD5: picture file name = " + filePathAttr.getNodeValue());

                            item.setFilePath(filePathAttr.getNodeValue());
                        } else {
                            if (isTrace())
                                System.out.println ("GAXMLPD6: no picture file name attribute");
                        }

                        setPicture(item);
                    }
                }
            }
        } catch (Exception e) {

            System.out.println(e);
            System.out.println("GAXMLPD7: GAProductData::loadPictureData - Exception Error: unable to load picture data");
            return (false);
        }
        return (true);
    }


    /**
     * Builds one GAArticle per Article element from its Id attribute and its CustomField
     * descendants. A field named Eclipse Number_G, in any case, gives the Eclipse part number, and
     * each field whose name starts with Bullet and whose value is not empty adds to the long
     * description. Only articles with both an id and a part number are kept.
     */
    protected boolean loadArticleData (Element listNode) {

        try {
            String longDesc = "";

            NodeList articleList = listNode.getElementsByTagName("Article");

            if (articleList.getLength() > 0) {

                for (int i = 0; i < articleList.getLength(); i++) {

                    Element articleNode = (Element)articleList.item(i);

                    GAArticle item = new GAArticle();
                    // Reset for each article so that bullets from one article never carry into the
                    // next.
                    longDesc = "";

                    if (articleNode.hasAttributes()) {

                        NamedNodeMap articleAttrs = articleNode.getAttributes();

                        Node idAttr = articleAttrs.getNamedItem("Id");

                        if (idAttr != (Node)null) {
                            if (isTrace())
                                System.out.println ("GAXMLPD8: id = " + idAttr.getNodeValue());

                            item.setID(idAttr.getNodeValue());
                        } else {
                            if (isTrace())
                                System.out.println ("GAXMLPD9: no id attribute");
                        }
                    }

                    NodeList customFieldList = articleNode.getElementsByTagName("CustomField");

                    if (customFieldList.getLength() > 0) {

                        boolean found = false;
                        StringBuilder sb = new StringBuilder();

                        // found is only set after this loop finishes, so every CustomField of the
                        // article is examined.
                        for (int j = 0; j < customFieldList.getLength() && !found; j++) {

                            Element customFieldNode = (Element)customFieldList.item(j);

                            if (customFieldNode.hasAttributes()) {

                                NamedNodeMap customFieldAttrs = customFieldNode.getAttributes();

                                Node nameAttr0 = customFieldAttrs.getNamedItem("Name");

                                if (nameAttr0 != (Node)null &&
                                            nameAttr0.getNodeValue().equalsIgnoreCase("Eclipse Number_G")) {

// we found the Eclipse model number in the custom field

                                    Node valueAttr0 = customFieldAttrs.getNamedItem("Value");

                                    if (valueAttr0 != (Node)null) {

                                        item.setEclipsePN(valueAttr0.getNodeValue());

                                        if (isTrace())
                                            System.out.println ("GAXMLPD10: Eclipse Model Number ID = " + valueAttr0.getNodeValue());
                                    }
                                }

// collect the bullet fields into the long description
                                Node nameAttr = customFieldAttrs.getNamedItem("Name");

                                // startsWith is case-sensitive, unlike the part number match
                                // above, so a field named bullet1 is ignored.
                                if (nameAttr != (Node)null &&  nameAttr.getNodeValue().startsWith("Bullet")) {

                                    Node valueAttr = customFieldAttrs.getNamedItem("Value");

                                    if (valueAttr != (Node)null && valueAttr.getNodeValue().length() > 0) {
                                        // Each value is prefixed with a bullet character (U+2022)
                                        // and no separator between entries: values Soft and Warm
                                        // give •Soft•Warm.
                                        sb.append('\u2022').append(valueAttr.getNodeValue());
                                        longDesc = sb.toString();
                                    }
                                }

                            }
                            // Called after every field, so the long description always holds the
                            // bullets collected so far and ends up with all of them; an article
                            // with no bullet fields gets an empty string.
                            item.setLongDesc(longDesc);
                        }
                        found = true;
                    }

                    // Articles missing either the id or the part number are dropped, so products
                    // can only link to articles that carry both.
                    if (item.getID().length() > 0 && item.getEclipsePN().length() > 0)
                        setArticle(item);
                }
            }
        } catch (Exception e) {

            System.out.println(e);
            System.out.println("GAProductData::loadArticleData - Exception Error: unable to load article data");
            return (false);
        }
        return (true);
    }


    /**
     * For each Product element, reads its Id and takes the Name of the first ProductVariant with a
     * non-empty Name as the short description. It then creates one GAProduct for each
     * ArticleAssignment whose ArticleId matches a loaded article, copying that article's part
     * number and long description. A product with no matching assignment produces nothing.
     */
    protected boolean loadProductData (Element listNode) {

        String shortDescription;

        try {
            NodeList productList = listNode.getElementsByTagName("Product");

            if (isTrace())
                System.out.println ("GMXML11: productlist length is " + productList.getLength());

            if (productList.getLength() > 0) {

                for (int i = 0; i < productList.getLength(); i++) {

                    Element productNode = (Element)productList.item(i);

                    // Reset for each product so that an absent Id or variant name gives an empty
                    // value rather than the previous product's value.
                    String productID = "";
                    shortDescription = "";

                    if (productNode.hasAttributes()) {

                        NamedNodeMap productAttrs = productNode.getAttributes();

                        Node idAttr = productAttrs.getNamedItem("Id");

                        if (idAttr != (Node)null) {
                            if (isTrace())
                                System.out.println ("Product id = " + idAttr.getNodeValue());

                            productID = idAttr.getNodeValue();
                        } else {
                            if (isTrace())
                                System.out.println ("no product id attribute");
                        }
                    }

// the first named ProductVariant gives the short description

                    NodeList customFieldList = productNode.getElementsByTagName("ProductVariant");

                    if (customFieldList.getLength() > 0) {
                        for (int j = 0; j < customFieldList.getLength(); j++) {

                            Element customFieldNode = (Element)customFieldList.item(j);

                            if (customFieldNode.hasAttributes()) {

                                NamedNodeMap customFieldAttrs = customFieldNode.getAttributes();

                                Node nameAttr = customFieldAttrs.getNamedItem("Name");

                                if (nameAttr != (Node)null && nameAttr.getNodeValue().length() > 0) {
                                    if (nameAttr != (Node)null) {

                                        shortDescription = nameAttr.getNodeValue();

                                        if (isTrace())
                                            System.out.println ("Short description = " + nameAttr.getNodeValue());
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // Finds the first Component named 4 Features, in any case, and under trace
                    // prints the text of its first Text element. That text is not stored, and the
                    // loop stops at this component either way.
                    NodeList componentFieldList = productNode.getElementsByTagName("Component");

                    if (componentFieldList.getLength() > 0) {

                        for (int j = 0; j < componentFieldList.getLength(); j++) {

                            Element componentFieldNode = (Element)componentFieldList.item(j);

                            if (componentFieldNode.hasAttributes()) {

                                NamedNodeMap componentFieldAttrs = componentFieldNode.getAttributes();

                                Node nameAttr = componentFieldAttrs.getNamedItem("Name");

                                if (isTrace() && nameAttr != (Node)null)
                                    System.out.println ("GAXMLPD20: Component Name = " + nameAttr.getNodeValue());

                                if (nameAttr != (Node)null && nameAttr.getNodeValue().equalsIgnoreCase("4 Features")) {

                                    NodeList textList = componentFieldNode.getElementsByTagName("Text");

                                    if (textList.getLength() > 0) {
                                        Element line = (Element)textList.item(0);
                                        // Only character data as the first child is read; a Text
                                        // element that is empty or starts with a child element is
                                        // skipped.
                                        if (line.getFirstChild() instanceof CharacterData) {
                                            CharacterData cd = (CharacterData) line.getFirstChild();
                                            if (isTrace())
                                                System.out.println ("GAXMLPD21: found long description\n" + cd.getData());
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    NodeList articleAssignList = productNode.getElementsByTagName("ArticleAssignment");

                    for (int j = 0; j < articleAssignList.getLength(); j++) {

                        Element articleNode = (Element)articleAssignList.item(j);

                        if (articleNode.hasAttributes()) {

                            NamedNodeMap articleAttrs = articleNode.getAttributes();

                            Node idAttr = articleAttrs.getNamedItem("ArticleId");

                            if (idAttr != (Node)null) {
                                if (isTrace())
                                    System.out.println ("ArticleId = " + idAttr.getNodeValue());

                                // Linear search over all articles for each assignment, so the cost
                                // grows with the number of assignments times the number of
                                // articles.
                                for (int k = 0; k < getArticleCount(); k++) {

                                    if (idAttr.getNodeValue().equals(getArticle(k).getID())) {

                                        GAProduct _product = new GAProduct();

                                        _product.setID(productID);
                                        _product.setEclipsePN(getArticle(k).getEclipsePN());
                                        _product.setShortDesc(shortDescription);
                                        _product.setLongDesc(getArticle(k).getLongDesc());

                                        setProduct(_product);

                                        // Without trace, the search stops at the first article
                                        // with this id; with trace on, it continues and adds a
                                        // further product for each other article sharing the id.
                                        if (!isTrace())
                                            break;
                                    }
                                }
                            } else {
                                if (isTrace())
                                    System.out.println ("no article id attribute");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

            System.out.println(e);
            System.out.println("GAProductData::loadProductData - Exception Error: unable to load product data");
            return (false);
        }
        return (true);
    }

    public eclStatus getStatus() { return status; }

    public boolean isTrace() { return trace; }
    public void setTrace (boolean trace) { this.trace = trace; }

    /**
     * Clears all lists, including the shared products list, and marks status as not loaded so that
     * the next loadXMLFile parses the file again.
     */
    public void removeProductData () {

        try {
            init();

            status.setStatus(false, "product data not loaded");

        } catch (Exception e) {

            System.out.println(e);
            System.out.println("GAProductData::removeProductData - Exception Error: unable to remove product data");
        }


    }

    public int getPictureCount() { return pictures.size(); }
    /**
     * Clamps the index into range: with four pictures, -3 gives the first and 10 gives the fourth.
     * With no pictures a new empty GAPicture is returned, so callers never get null.
     */
    public GAPicture getPicture(int index) {

        if (getPictureCount() <= 0) return new GAPicture();

        if (index < 0) index = 0;
        else if (index > getPictureCount() - 1) index = getPictureCount() - 1;

        return ((GAPicture)pictures.elementAt(index));
    }

    /**
     * Returns the first picture whose name is exactly STORE_ plus the part number plus _LG; for
     * example, part 1234 matches STORE_1234_LG. Otherwise it returns a new empty picture, and
     * unlike getImageFilePathLG, a name ending in .jpg does not match.
     */
    public GAPicture getPicture(String partNo) {

        int index = -1;

        for (int i = 0; i < getPictureCount(); i++) {

            if (getPicture(i).getName().equals("STORE_" + partNo + "_LG")) {
                index = i;
                break;
            }
        }

        if (index < 0) return new GAPicture();

        return (getPicture(index));
    }


    public void setPicture(GAPicture item) { pictures.addElement(item); }

    public int getArticleCount() { return articles.size(); }
    /**
     * Same clamping and empty-object rule as getPicture(int), applied to the articles list.
     */
    public GAArticle getArticle(int index) {

        if (getArticleCount() <= 0) return new GAArticle();

        if (index < 0) index = 0;
        else if (index > getArticleCount() - 1) index = getArticleCount() - 1;

        return ((GAArticle)articles.elementAt(index));
    }

    public void setArticle(GAArticle item) { articles.addElement(item); }

    public int getProductCount() { return products.size(); }
    /**
     * Same clamping and empty-object rule as getPicture(int), applied to the shared products list.
     */
    public GAProduct getProduct(int index) {

        if (getProductCount() <= 0) return new GAProduct();

        if (index < 0) index = 0;
        else if (index > getProductCount() - 1) index = getProductCount() - 1;

        return ((GAProduct)products.elementAt(index));
    }

    public void setProduct(GAProduct item) { products.addElement(item); }

    /**
     * Returns the first product whose Eclipse part number equals partNo exactly and
     * case-sensitively; otherwise a new empty GAProduct.
     */
    public GAProduct getProduct(String partNo) {

        int index = -1;

        for (int i = 0; i < getProductCount(); i++) {

            if (getProduct(i).getEclipsePN().equals(partNo)) {
                index = i;
                break;
            }
        }

        if (index < 0) return new GAProduct();

        return (getProduct(index));
    }

    /**
     * Returns the short description of the first product with this part number, or an empty string
     * when none matches.
     */
    public String getProductShortDesc(String partNo) {

        String description = "";

        for (int i = 0; i < getProductCount(); i++) {

            if (getProduct(i).getEclipsePN().equals(partNo)) {

                description = getProduct(i).getShortDesc();
                break;
            }
        }

        return description;
    }

    /**
     * Returns the long description, built from bullets during loading, of the first product with
     * this part number, or an empty string when none matches.
     */
    public String getProductLongDesc(String partNo) {

        String description = "";

        if (isTrace())
            System.out.println ("GAXML:getProductLongDesc: looking for " + partNo);

        if (isTrace())
            System.out.println ("GAXML:getProductLongDesc: product list length is " + getProductCount());

        for (int i = 0; i < getProductCount(); i++) {

            if (getProduct(i).getEclipsePN().equals(partNo)) {

                if (isTrace())
                    System.out.println ("GAXML:getProductLongDesc: found product " + getProductCount() + " idx " + i);

                description = getProduct(i).getLongDesc();

                if (isTrace())
                    System.out.println ("GAXMLPD21: long description is\n" + description);
                break;
            }
        }

        return description;
    }


    /**
     * Accepts names STORE_ plus the part plus _LG, with or without a .jpg suffix. The loop has no
     * break, so when several pictures match, the path of the last one is returned; with no match
     * the result is an empty string.
     */
    public String getImageFilePathLG(String partNo) {

        String imagefilepathLG = "";

        if (isTrace())
            System.out.println ("GAXML:imagefilepath: looking for " + partNo);

        if (isTrace())
            System.out.println ("GAXML:imagefilepath: picture list length is " + getPictureCount());

        for (int i = 0; i < getPictureCount(); i++) {

            if (getPicture(i).getName().equals("STORE_" + partNo + "_LG") || getPicture(i).getName().equals("STORE_" + partNo + "_LG"+ ".jpg")){


                imagefilepathLG = getPicture(i).getFilePath();


            }
        }

        return imagefilepathLG;
    }

        /**
         * Works like getImageFilePathLG but for the _SM name, and it stops at the first match.
         */
        public String getImageFilePathSM(String partNo) {

        String imagefilepathSM = "";

        if (isTrace())
            System.out.println ("GAXML:imagefilepath: looking for " + partNo);

        if (isTrace())
            System.out.println ("GAXML:imagefilepath: picture list length is " + getPictureCount());

        for (int i = 0; i < getPictureCount(); i++) {

            if (getPicture(i).getName().equals("STORE_" + partNo + "_SM") || getPicture(i).getName().equals("STORE_" + partNo + "_SM"+ ".jpg")){

                imagefilepathSM = getPicture(i).getFilePath();


                if (isTrace())
                    System.out.println ("GAXMLPD21: long description is\n" + imagefilepathSM);
                break;
            }
        }

        return imagefilepathSM;
    }
}
