/*
 * Holds a product's extended attributes and copies them between XML elements and fields. These are
 * branch records, the direct-ship and prepaid-FET flags, vendor, duty code, country, e-route
 * values, dimensions, tread depth, hazardous-material data and second buy lines.
 * loadExtendedProduct reads an element's children into the fields, and createDocElement writes
 * them back under an "ExtendedProductData" element using the same tag names. An optional parent
 * eclProduct is handed to each branch record created here. When the parent's LSI is active, it
 * also lets the width, length and depth getters return LSI values ahead of the stored ones.
 * Index-based accessors clamp their index so callers cannot step outside the branch and
 * second-buy-line lists.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *
 * Description: This class will provide access to eclExtendedProduct data.  <br />
 * Usage: protected to the eclProduct class
 * 
 * @see eclProduct
 */
public class eclExtendedProduct implements Serializable {
    /**
     * Passed as the last argument of each eclSystem.getTextElement call in loadExtendedProduct;
     * false unless setTrace is called.
     */
    private boolean trace = false;

    /**
     * Raw Vector of eclBranchData records kept in the order they were added.
     */
    private Vector branchData = new Vector(); // eclBranchData

    private boolean directShipItem;

    private boolean prepaidFET;

    private String originalTreadDepth;

    private String defaultDirectVendor;

    private String dutyHarmonizingCode; 

    private String countryOfMfg;

    private String eRouteTimeMin;

    private String eRouteSpecialVolume;

    private String width;

    private String length;

    private String depth;

    private eclHazMat hazard = new eclHazMat(); // eclHazMat

    private Vector secondBuyLines = new Vector(); // String
    
    /**
     * Null when built with the no-argument constructor; the dimension getters skip the LSI lookup
     * in that case.
     */
    private eclProduct parent = null;

    /**
     * Description:  Constructor
     */
    public eclExtendedProduct() {
        parent = null;
        // The hazard field initializer runs before this body, so the hazard.init() call inside
        // init() has an object to reset.
        init();
    }
    /**
     * Description:  Constructor
     */
    public eclExtendedProduct(eclProduct p) {
    	parent = p;
        init();
    }

    /**
     * Description:  This is a debug method that will print to standard out all of 
     * the data values associated to this class and the data classes associated to 
     * this class.
     */
    public void debug() {
        // Values are read through the getters, so width, length and depth show any LSI override
        // rather than the stored field.
        System.out.println("eclExtendedProduct data:");
        for (int i = 0; i < getBranchDataCount(); i++)
            getBranchData(i).debug();

        System.out.println("direct ship item = " + isDirectShipItem());
        System.out.println("prepaid FET = " + isPrepaidFET());
        System.out
                .println("original tread depth = " + getOriginalTreadDepth());
        System.out.println("duty code = " + getDutyHarmonizingCode());
        System.out.println("country of mfg = " + getCountryOfMfg());
        System.out.println("eroute time min = " + getERouteTimeMin());
        System.out.println("eroute special volume = "
                + getERouteSpecialVolume());
        System.out.println("width = " + getWidth());
        System.out.println("length = " + getLength());
        System.out.println("depth = " + getDepth());

        hazard.debug();
    }

    /**
     * Description:  This method will clear every data value and sub data class.
     */
    public void init() {

        // After this, every string field is "" rather than null, and the setters with a null guard
        // keep it that way.
        branchData.clear();
        secondBuyLines.clear();

        directShipItem = false;
        prepaidFET = false;
        originalTreadDepth = "";
        defaultDirectVendor = "";
        dutyHarmonizingCode = "";
        countryOfMfg = "";
        eRouteTimeMin = "";
        eRouteSpecialVolume = "";
        width = "";
        length = "";
        depth = "";

        hazard.init();
    }

    /**
     * Adds to the current state without clearing it first: branch records are appended, so loading
     * twice without init() duplicates them, and a missing optional element leaves the previous
     * value in place.
     */
    protected void loadExtendedProduct(Element listNode) {
        // vector of information
        NodeList nodes = listNode.getElementsByTagName("BranchData");
        if (nodes.getLength() > 0) {
        	// getElementsByTagName matches descendants at any depth; only the first BranchData
        	// match in document order is read.
        	Element element = (Element) nodes.item(0);
            NodeList bnodes = element.getElementsByTagName("BranchDataItem");

            for (int i = 0; i < bnodes.getLength(); i++) {
                // Every branch record gets this object's parent product, which may be null.
                eclBranchData bd = new eclBranchData(getParent());
                bd.loadBranchData((Element) bnodes.item(i));
                addBranchData(bd);
            }
        }

        // Only the text "Yes", in any letter case, gives true; any other text gives false.
        if (eclSystem.getTextElement(listNode, "DirectShipItem", isTrace())
                .equalsIgnoreCase("Yes")) {
            setDirectShipItem(true);
        } else {
            setDirectShipItem(false);
        }

        if (eclSystem.getTextElement(listNode, "PrepaidFET", isTrace())
                .equalsIgnoreCase("Yes")) {
            setPrepaidFET(true);
        } else {
            setPrepaidFET(false);
        }

        // Vendor and country sit one level down, inside a wrapper element; without the wrapper the
        // field keeps its previous value.
        nodes = listNode.getElementsByTagName("DefaultDirectVendor");
        if (nodes.getLength() > 0) {
            setDefaultDirectVendor(eclSystem.getTextElement((Element) nodes
                    .item(0), "EntityID", isTrace()));
        }

        // These setters ignore null, so a null read keeps the earlier value.
        setDutyHarmonizingCode(eclSystem.getTextElement(listNode,
                "DutyHarmonizingCode", isTrace()));

        nodes = listNode.getElementsByTagName("CountryOfManufacture");
        if (nodes.getLength() > 0) {
            setCountryOfMfg(eclSystem.getTextElement(
                    (Element) nodes.item(0), "Country", isTrace()));
        }

        setERouteTimeMin(eclSystem.getTextElement(listNode,
                "ERouteTimeToDeliverInMinutes", isTrace()));
        setERouteSpecialVolume(eclSystem.getTextElement(listNode,
                "ERouteSpecialVolume", isTrace()));
        setWidth(eclSystem.getTextElement(listNode, "Width", isTrace()));
        setLength(eclSystem.getTextElement(listNode, "Length", isTrace()));
        setDepth(eclSystem.getTextElement(listNode, "Depth", isTrace()));

        setOriginalTreadDepth(eclSystem.getTextElement(listNode,
                "OriginalTreadDepth", isTrace()));

        // Hazard data is loaded into the existing eclHazMat object, and only when the element is
        // present.
        nodes = listNode.getElementsByTagName("HazardousMaterialsData");
        if (nodes.getLength() > 0) {
            hazard.loadHazMat((Element) nodes.item(0));
        }
    }

    /**
     * Appends an "ExtendedProductData" child to listNode and mirrors loadExtendedProduct's tag
     * names, so the output can be read back by it. BranchData is written only when records exist,
     * while every other element is always written, even with an empty value.
     */
    protected Element createDocElement(Document request, Element listNode) {
        // ExtendedProduct
        Element mainElement = eclSystem.createElement(request, listNode,
                "ExtendedProductData");

        if (getBranchDataCount() > 0) {
            Element e1 = eclSystem.createElement(request, mainElement,
                    "BranchData");
            for (int i = 0; i < getBranchDataCount(); i++)
                getBranchData(i).createDocElement(request, e1);
        }

        Element ee = null;

        if (isDirectShipItem()) {
            ee = eclSystem.createTextElement(request, mainElement,
                    "DirectShipItem", "Yes");
        } else {
            ee = eclSystem.createTextElement(request, mainElement,
                    "DirectShipItem", "No");
        }

        if (isPrepaidFET()) {
            ee = eclSystem.createTextElement(request, mainElement, "PrepaidFET",
                    "Yes");
        } else {
            ee = eclSystem.createTextElement(request, mainElement, "PrepaidFET",
                    "No");
        }

        // The DefaultDirectVendor and CountryOfManufacture wrappers are always written, holding an
        // empty EntityID or Country when the field is "".
        Element subElement = eclSystem.createElement(request, mainElement,
                "DefaultDirectVendor");
        eclSystem.createTextElement(request, subElement, "EntityID",
                getDefaultDirectVendor());

        eclSystem.createTextElement(request, mainElement,
                "DutyHarmonizingCode", getDutyHarmonizingCode());

        // CountryOfManufacture
        subElement = eclSystem.createElement(request, mainElement,
                "CountryOfManufacture");
        eclSystem.createTextElement(request, subElement, "Country",
                getCountryOfMfg());

        eclSystem.createTextElement(request, mainElement,
                "ERouteTimeToDeliverInMinutes", getERouteTimeMin());
        eclSystem.createTextElement(request, mainElement,
                "ERouteSpecialVolume", getERouteSpecialVolume());
        // Written through the getters, so an active LSI value replaces the stored dimension in the
        // output.
        eclSystem.createTextElement(request, mainElement, "Width", getWidth());
        eclSystem.createTextElement(request, mainElement, "Length", getLength());
        eclSystem.createTextElement(request, mainElement, "Depth", getDepth());

        eclSystem.createTextElement(request, mainElement,
                "OriginalTreadDepth", getOriginalTreadDepth());

        // Hazard data is added last, as a child of the ExtendedProductData element.
        hazard.createDocElement(request, mainElement);

        return mainElement;
    }

    /**
     * Description:  This property return the current trace value for connex stream data.
     */
    public boolean isTrace() {
        return trace;
    }

    /**
     * Description:  This property will set the trace value for connex stream data.
     */
    public void setTrace(boolean value) {
        // Affects only the getTextElement calls made by this object; branch records and hazard
        // data are loaded by their own methods, which do not receive this flag.
        trace = value;
    }

    public int getBranchDataCount() {
        return branchData.size();
    }

    /**
     * Returns a new record that is not added to the list when the list is empty, so changes to it
     * are not kept. Otherwise the index is clamped: with 3 records, -2 reads record 0 and 7 reads
     * record 2.
     */
    public eclBranchData getBranchData(int index) {
        if (getBranchDataCount() <= 0) {
            return new eclBranchData(getParent());
        }

        if (index < 0) {
            index = 0;
        } else if (index > getBranchDataCount() - 1) {
            index = getBranchDataCount() - 1;
        }

        return (eclBranchData) branchData.elementAt(index);
    }

    /**
     * Compares the branch ID of each record without regard to case and returns the earliest match.
     * When nothing matches it returns the first record, and with an empty list getBranchData(0)
     * yields a new, unattached record.
     */
    public eclBranchData getBranchData(String branchID) {
        for (int i = 0; i < getBranchDataCount(); i++) {
            if (branchID.equalsIgnoreCase(getBranchData(i).getBranch()
                    .getBranchID())) {
                return getBranchData(i);
            }
        }

        if (getBranchDataCount() >= 0) {
            return getBranchData(0);
        }
        return new eclBranchData(getParent());
    }

    /**
     * No duplicate check; if two records share a branch ID, lookup by ID returns the one added
     * first.
     */
    public void addBranchData(eclBranchData value) {
        branchData.addElement(value);
    }

    /**
     * Clears only the branch list; every other field and the hazard data stay as they are.
     */
    public void initBranchData() {
        branchData.clear();
    }

    public boolean isDirectShipItem() {
        return directShipItem;
    }

    public void setDirectShipItem(boolean value) {
        directShipItem = value;
    }

    public boolean isPrepaidFET() {
        return prepaidFET;
    }

    public void setPrepaidFET(boolean value) {
        prepaidFET = value;
    }

    public String getDefaultDirectVendor() {
        return defaultDirectVendor;
    }

    /**
     * A null argument is ignored and keeps the current value; the other string setters below
     * behave the same way, except setERouteSpecialVolume.
     */
    public void setDefaultDirectVendor(String value) {
        if (value != null) {
            defaultDirectVendor = value;
        }
    }

    public String getDutyHarmonizingCode() {
        return dutyHarmonizingCode;
    }

    public void setDutyHarmonizingCode(String value) {
        if (value != null) {
            dutyHarmonizingCode = value;
        }
    }

    public String getCountryOfMfg() {
        return countryOfMfg;
    }

    public void setCountryOfMfg(String value) {
        if (value != null) {
            countryOfMfg = value;
        }
    }

    public String getERouteTimeMin() {
        return eRouteTimeMin;
    }

    public void setERouteTimeMin(String value) {
        if (value != null) {
            eRouteTimeMin = value;
        }
    }

    public String getERouteSpecialVolume() {
        return eRouteSpecialVolume;
    }

    public void setERouteSpecialVolume(String value) {
            // Stores the argument as given; unlike the neighbouring setters it has no null guard.
            eRouteSpecialVolume = value;
    }

    public String getWidth() {
    	// When a parent exists and its LSI is non-null and active, the "PacWidth" attribute for
    	// the parent's part number is requested. A non-empty result wins, so an LSI value "12"
    	// overrides a stored "10", while "" falls back to "10". getLength and getDepth do the same
    	// with "PacLength" and "PacDepth".
    	if((parent!=null) && (this.getParent().getLSI()!=null) && this.getParent().getLSI().isLSIActive()){
    		String value = "";
    		value = this.getParent().getLSI().getProdAttrValue(this.getParent().getPartID().getPartNumber(), "PacWidth");
    		if(value.length()>0){
    			return value;
    		}
    	}
        return width;
    }

    public void setWidth(String value) {
        if (value != null) {
            width = value;
        }
    }

    public String getLength() {
    	if((parent!=null) && (this.getParent().getLSI()!=null) && this.getParent().getLSI().isLSIActive()){
    		String value = "";
    		value = this.getParent().getLSI().getProdAttrValue(this.getParent().getPartID().getPartNumber(), "PacLength");
    		if(value.length()>0){
    			return value;
    		}
    	}
        return length;
    }

    public void setLength(String value) {
        if (value != null) {
            length = value;
        }
    }

    public String getDepth() {
    	if((parent!=null) && (this.getParent().getLSI()!=null) && this.getParent().getLSI().isLSIActive()){
    		String value = "";
    		value = this.getParent().getLSI().getProdAttrValue(this.getParent().getPartID().getPartNumber(), "PacDepth");
    		if(value.length()>0){
    			return value;
    		}
    	}
        return depth;
    }

    public void setDepth(String value) {
        if (value != null) {
            depth = value;
        }
    }

    /**
     * this function returns the original tread depth
     * 
     * @return
     */
    public String getOriginalTreadDepth() {
        return originalTreadDepth;
    }

    /**
     * this function sets the original tread depth
     * 
     * @param value
     */
    public void setOriginalTreadDepth(String value) {
        if (value != null) {
            originalTreadDepth = value;
        }
    }

    public eclHazMat getHazard() {
        return hazard;
    }

    public void setHazard(eclHazMat value) {
        // Replaces the object that loadExtendedProduct, createDocElement, init and debug all use.
        hazard = value;
    }

    /**
     * True only when hazard is non-null and its MSDS sheet number is not empty as judged by
     * StringUtil.isEmpty.
     */
    public boolean isContainsHazMat() {
        if (hazard != null) //MSDSSheetNumber
        {
            return !StringUtil.isEmpty(hazard.getMSDSSheetNumber());
        } else {
            return false;
        }
    }

    public int getSecondBuyLineCount() {
        return secondBuyLines.size();
    }

    /**
     * Same clamping as getBranchData(int), but an empty list returns "" instead of a new object.
     */
    public String getSecondBuyLine(int index) {
        if (getSecondBuyLineCount() <= 0) {
            return "";
        }

        if (index < 0) {
            index = 0;
        } else if (index > getSecondBuyLineCount() - 1) {
            index = getSecondBuyLineCount() - 1;
        }

        return (String) secondBuyLines.elementAt(index);
    }

    /**
     * addSecondBuyLine is the only way this class fills the list; loadExtendedProduct does not
     * read second buy lines and createDocElement does not write them.
     */
    public void addSecondBuyLine(String value) {
        secondBuyLines.addElement(value);
    }

    public void initSecondBuyLine() {
        secondBuyLines.clear();
    }
   /**
     * private data property accessor
     * @return
     */
    public eclProduct getParent() {
    	return parent;
    }
   /**
     * private data property accessor
     * @param p
     */
    public void setParent(eclProduct p) {
    	// Changes the parent that the dimension getters consult and that branch records created
    	// afterwards receive.
    	parent = p;
    }
}
