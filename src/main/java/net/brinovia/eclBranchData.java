/*
 * Holds the branch-specific values of a product: the branch itself, its product families,
 * commission group, sell package quantity, price sheet, pass-along discount and label setting.
 * loadBranchData fills these from an XML element, handing the Branch child to eclBranch.loadBranch
 * and each ProductFamily to eclProductFamily. createDocElement writes them back as a
 * BranchDataItem element. The sell package quantity is read through getSellPkgQty, which may
 * replace the stored value with one from the parent product's LSI attributes and returns 1 when
 * extended data loading is off.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Optional;
import java.util.Vector;

import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class eclBranchData implements Serializable {
	
	private boolean 				trace = false;
	private eclBranch 				branch;
	private Vector 					familyList;
	private String 					commissionGroup;
	private int 					sellPkgQty;
	private String 					priceSheet;
	private String 					passAlongDiscount;
	private String 					printOneLabelPer;
	/**
	 * Owning product. It is null when the object is built with the no-argument constructor, and
	 * getSellPkgQty then skips the LSI lookup.
	 */
	private eclProduct 				parent;
	
	/**
	 * familyList must exist before init runs, because init clears it.
	 */
	public eclBranchData() {
		familyList = new Vector();
		parent = (eclProduct) null;
		init();
	}
	public eclBranchData(eclProduct p) {
		familyList = new Vector();
		parent = p;
		init();
	}
	
	public void debug() {
		System.out.println("eclBranchData data:");
		
		branch.debug();		
		for (int i=0; i < getFamilyListCount(); i++) {
			System.out.println("family = " + getFamilyList(i).getFamilyID());
		}
		System.out.println("sell pkg qty = " + getSellPkgQty());
		System.out.println("price sheet = " + getPriceSheet());
		System.out.println("pass along disc = " + getPassAlongDiscount());
		System.out.println("print one label per = " + getPrintOneLabelPer());
	}
	public void init() {
		branch = new eclBranch();
		familyList.clear();
		commissionGroup = "";
		sellPkgQty = 1;
		priceSheet = "";
		passAlongDiscount = "";
		printOneLabelPer = "";
	}
	
	protected void loadBranchData(org.w3c.dom.Element listNode) {
		
		// Only the first Branch element, searched at any depth, is loaded; without one, the
		// default branch from init stays.
		NodeList nodes = listNode.getElementsByTagName("Branch");
		if (nodes.getLength() > 0) {
			eclBranch br = new eclBranch();
			br.loadBranch((org.w3c.dom.Element) nodes.item(0));
			setBranch(br);
		}
		// Appends one family for every ProductFamily element found at any depth, without clearing
		// the current list.
		nodes = listNode.getElementsByTagName("ProductFamily");
		for (int i=0; i<nodes.getLength(); i++) {
			eclProductFamily pf = new eclProductFamily();
			pf.loadProductFamilyID((org.w3c.dom.Element) nodes.item(i));
			addFamilyList(pf);
		}
		setCommissionGroup(eclSystem.getTextElement(listNode, "CommissionGroup", isTrace()));
		setSellPkgQty(eclSystem.StringToInt(eclSystem.getTextElement(listNode, "SellPkgQty", isTrace())));
		// The check reads back through getSellPkgQty, so it sees the LSI value when one is present
		// and 1 when extended data loading is off; in that case the field is left as parsed.
		if (getSellPkgQty() <= 0)
			setSellPkgQty(1);
		setPriceSheet(eclSystem.getTextElement(listNode, "PriceSheet", isTrace()));
		setPassAlongDiscount(eclSystem.getTextElement(listNode, "PassAlongDiscount", isTrace()));
		setPrintOneLabelPer(eclSystem.getTextElement(listNode, "PrintOneLabelPer", isTrace()));		
	}
	
	protected org.w3c.dom.Element createDocElement(Document request, 
											org.w3c.dom.Element listNode) {
				
		org.w3c.dom.Element mainElement = eclSystem.createElement(request, listNode, "BranchDataItem");
		
		getBranch().createDocElement(request, mainElement);
		
		if (getFamilyListCount() > 0) {
			org.w3c.dom.Element e1 = eclSystem.createElement(request, mainElement, "ProductFamilyList");
			for (int i=0; i < getFamilyListCount(); i++)
				getFamilyList(i).createDocElement(request, e1);
		}		
		eclSystem.createTextElement(request, mainElement, "CommissionGroup", getCommissionGroup());
		// Writes the value returned by getSellPkgQty, so an LSI override or the fixed 1 is what
		// appears in the XML.
		eclSystem.createTextElement(request, mainElement, "SellPkgQty", eclSystem.IntToString(getSellPkgQty()));
		eclSystem.createTextElement(request, mainElement, "PriceSheet", getPriceSheet());
		eclSystem.createTextElement(request, mainElement, "PassAlongDiscount", getPassAlongDiscount());
		eclSystem.createTextElement(request, mainElement, "PrintOneLabelPer", getPrintOneLabelPer());
		
		return mainElement;
	}
	
	public boolean isTrace() {
		return trace;
	}
	public void setTrace(boolean value) {
		trace = value;
	}	
	public eclBranch getBranch() {
		return branch;
	}
	public void setBranch(eclBranch value) {
		branch = value;
	}
	public int getFamilyListCount() {
		return familyList.size();
	}
	/**
	 * Clamps the index the same way eclBranch.getShipVia does. On an empty list it returns a new
	 * eclProductFamily that is not stored.
	 */
	public eclProductFamily getFamilyList(int index) {
		if (getFamilyListCount() <= 0)
			return new eclProductFamily();
		if (index < 0)
			index = 0;
		else if (index > (getFamilyListCount() - 1))
			index = getFamilyListCount() - 1;
		return (eclProductFamily) familyList.elementAt(index);
	}
	public void addFamilyList(eclProductFamily value) {
		familyList.addElement(value);
	}
	public void initFamilyList() {
		familyList.clear();
	}
	public String getCommissionGroup() {
		return commissionGroup;
	}
	/**
	 * Unlike the string setters in eclBranch, these setters store values without trimming.
	 */
	public void setCommissionGroup(String value) {
		commissionGroup = value;
	}
	/**
	 * Tries the LSI attribute under three spellings in turn and uses the first one found. Example:
	 * an LSI value of 12 stores 12 in sellPkgQty and returns 12 when extended data loading is on,
	 * or 1 when it is off. Any value found overwrites the field, so the override persists after
	 * the call.
	 */
	public int getSellPkgQty(){
		Optional<Integer> valueFromLSI = Optional.empty();
		int pkg = 1;
		if(parent != null && getParent().getLSI() != null && getParent().getLSI().isLSIActive()) {
			// get data from LSI 
			valueFromLSI = getDataFromLSI("sellpkgqty");
			if(!valueFromLSI.isPresent()) {
				valueFromLSI = getDataFromLSI("SellPkgQty");
			}
			if(!valueFromLSI.isPresent()) {
				valueFromLSI = getDataFromLSI("SELLPKGQTY");
			}
			if(valueFromLSI.isPresent() && valueFromLSI.get() >= 0 ){
				pkg = valueFromLSI.get();
			} 
		}		
		// a negative LSI value resets the quantity to 1
		if(valueFromLSI.isPresent()) {
			sellPkgQty = pkg;
		}
		return eclSystem.isLoadExtendedData() ? sellPkgQty : 1;
	}
	/**
	 * Get the LSI values.
	 * @return optional that contains value, if any.  Or, empty if no value.
	 */
	private Optional<Integer> getDataFromLSI(String propertyName) {
		String lsiValue = getParent().getLSI().getProdAttrValue(getParent().getPartID().getPartNumber(), propertyName);
		if( !StringUtil.isEmpty(lsiValue) ) {
			int intValue = eclSystem.StringToInt(lsiValue);
			return Optional.of(intValue);
		}
		return Optional.empty();
	}
	public void setSellPkgQty(int value) {
		sellPkgQty = value;
	}
	public String getPriceSheet() {
		return priceSheet;
	}
	public void setPriceSheet(String value) {
		priceSheet = value;
	}
	public String getPassAlongDiscount() {
		return passAlongDiscount;
	}
	public void setPassAlongDiscount(String value) {
		passAlongDiscount = value;
	}
	public String getPrintOneLabelPer() {
		return printOneLabelPer;
	}
	public void setPrintOneLabelPer(String value) {
		printOneLabelPer = value;
	}
	public eclProduct getParent() {
		return parent;
	}
	public void setParent(eclProduct p) {
		parent = p;
	}
}
