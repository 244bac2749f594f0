/*
 * Holds one product record read from XML: descriptive text, five category codes, two item numbers
 * and two prices. The constructor calls init, which sets every text field to an empty string and
 * both prices to zero. loadXMLData then overwrites each field from the matching child element of a
 * given node. The rest is plain accessors and a debug dump to standard output.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * Serializable, and since no field is transient the trace switch is serialized along with the
 * product data.
 */
public class eclArrowDistAPI implements Serializable {

    /**
     * Only forwarded to eclSystem.getTextElement during loadXMLData.
     */
    private boolean trace = false;

    private String additionalDescription;
    private String webDescription;
    private String catalogDescription;
    private String productTitle;
    private String RVProduct;
    private String MHProduct;
    private String commodityCode;
    private String categoryCode1;
    private String categoryCode2;
    private String categoryCode3;
    private String categoryCode4;
    private String categoryCode5;
    private String arrowNumber;
    private String mfrNumber;
    /**
     * Prices are plain doubles with no currency or rounding, so a value such as 19.99 is held as
     * its nearest binary approximation.
     */
    private double webRetail;
    private double webSpecial;


    /**
     * Runs init so that no text field is null before loadXMLData or the setters fill it.
     */
    public eclArrowDistAPI() {
        init();
    }


    /**
     * Prints through the getters to standard output, in an order that differs from the field
     * declarations, and leaves out trace.
     */
    public void debug() {

        System.out.println("web description = " + getWebDescription());
        System.out.println("additional description = " + getAdditionalDescription());
        System.out.println("catalog description = " + getCatalogDescription());
        System.out.println("product title = " + getProductTitle());
        System.out.println("RV Product = " + getRVProduct());
        System.out.println("MH Product = " + getMHProduct());
        System.out.println("commodity code = " + getCommodityCode());
        System.out.println("categoryCode1 = " + getCategoryCode1());
        System.out.println("categoryCode2 = " + getCategoryCode2());
        System.out.println("categoryCode3 = " + getCategoryCode3());
        System.out.println("categoryCode4 = " + getCategoryCode4());
        System.out.println("categoryCode5 = " + getCategoryCode5());
        System.out.println("arrow number = " + getArrowNumber());
        System.out.println("mfr number = " + getMfrNumber());
        System.out.println("web retail = " + getWebRetail());
        System.out.println("web special = " + getWebSpecial());
    }


    /**
     * Resets every product field but leaves trace as it was, so it can also clear a reused
     * instance before a new load.
     */
    public void init() {

        additionalDescription = "";
        webDescription = "";
        catalogDescription = "";

        productTitle = "";
        RVProduct = "";
        MHProduct = "";

        commodityCode = "";

        categoryCode1 = "";
        categoryCode2 = "";
        categoryCode3 = "";
        categoryCode4 = "";
        categoryCode5 = "";

        arrowNumber = "";
        mfrNumber = "";

        webRetail = 0.00;
        webSpecial = 0.00;
    }



    /**
     * Each setter gets the text of the element named after its field; for example, the
     * WebDescription child fills webDescription. Every field is assigned, so any earlier state is
     * fully replaced.
     */
    protected void loadXMLData(Element listNode) {

        setWebDescription(eclSystem.getTextElement(listNode, "WebDescription", isTrace()));
        setAdditionalDescription(eclSystem.getTextElement(listNode, "AdditionalDescription", isTrace()));
        setCatalogDescription(eclSystem.getTextElement(listNode, "CatalogDescription", isTrace()));
        setProductTitle(eclSystem.getTextElement(listNode, "ProductTitle", isTrace()));
        setRVProduct(eclSystem.getTextElement(listNode, "RVProduct", isTrace()));
        setMHProduct(eclSystem.getTextElement(listNode, "MHProduct", isTrace()));
        setCommodityCode(eclSystem.getTextElement(listNode, "CommodityCode", isTrace()));
        setCategoryCode1(eclSystem.getTextElement(listNode, "CategoryCode1", isTrace()));
        setCategoryCode2(eclSystem.getTextElement(listNode, "CategoryCode2", isTrace()));
        setCategoryCode3(eclSystem.getTextElement(listNode, "CategoryCode3", isTrace()));
        setCategoryCode4(eclSystem.getTextElement(listNode, "CategoryCode4", isTrace()));
        setCategoryCode5(eclSystem.getTextElement(listNode, "CategoryCode5", isTrace()));
        setArrowNumber(eclSystem.getTextElement(listNode, "ArrowNumber", isTrace()));
        setMfrNumber(eclSystem.getTextElement(listNode, "MfrNumber", isTrace()));

        // Price text is converted by eclSystem.StringToDouble before it is stored, and that method
        // decides how empty or malformed text is mapped.
        setWebRetail(eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "WebRetail", isTrace())));
        setWebSpecial(eclSystem.StringToDouble(eclSystem.getTextElement(listNode, "WebSpecial", isTrace())));
    }


    public boolean isTrace() {
        return trace;
    }

    /**
     * Takes effect on the next loadXMLData call, whose element lookups receive this value.
     */
    public void setTrace(boolean value) {
        trace = value;
    }


    public String getWebDescription() {
        return webDescription;
    }

    public void setWebDescription(String value) {
        webDescription = value;
    }

    public String getAdditionalDescription() {
        return additionalDescription;
    }

    public void setAdditionalDescription(String value) {
        additionalDescription = value;
    }

    public String getCatalogDescription() {
        return catalogDescription;
    }

    public void setCatalogDescription(String value) {
        catalogDescription = value;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String value) {
        productTitle = value;
    }

    public String getRVProduct() {
        return RVProduct;
    }

    public void setRVProduct(String value) {
        RVProduct = value;
    }

    public String getMHProduct() {
        return MHProduct;
    }

    public void setMHProduct(String value) {
        MHProduct = value;
    }


    public String getCommodityCode() {
        return commodityCode;
    }

    public void setCommodityCode(String value) {
        commodityCode = value;
    }

    public String getCategoryCode1() {
        return categoryCode1;
    }

    public void setCategoryCode1(String value) {
        categoryCode1 = value;
    }

    public String getCategoryCode2() {
        return categoryCode2;
    }

    public void setCategoryCode2(String value) {
        categoryCode2 = value;
    }

    public String getCategoryCode3() {
        return categoryCode3;
    }

    public void setCategoryCode3(String value) {
        categoryCode3 = value;
    }

    public String getCategoryCode4() {
        return categoryCode4;
    }

    public void setCategoryCode4(String value) {
        categoryCode4 = value;
    }

    public String getCategoryCode5() {
        return categoryCode5;
    }

    public void setCategoryCode5(String value) {
        categoryCode5 = value;
    }

    public String getArrowNumber() {
        return arrowNumber;
    }

    public void setArrowNumber(String value) {
        arrowNumber = value;
    }

    public String getMfrNumber() {
        return mfrNumber;
    }

    public void setMfrNumber(String value) {
        mfrNumber = value;
    }


    /**
     * Returned exactly as parsed, with no rounding applied.
     */
    public double getWebRetail() {
        return webRetail;
    }

    public void setWebRetail(double value) {
        webRetail = value;
    }

    public double getWebSpecial() {
        return webSpecial;
    }

    /**
     * Not validated, so zero or negative values are stored as given.
     */
    public void setWebSpecial(double value) {
        webSpecial = value;
    }
}
