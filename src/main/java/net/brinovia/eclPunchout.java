/*
 * Describes one punchout configuration: name, type, access rules, pricing and product codes, units
 * of measure, lead times, vendor and test login. loadXML reads it from the child text elements of
 * a Punchout element, and createDocElement writes the same tags back. The test password is kept
 * encrypted in the XML and in plain form in memory. Each new or re-initialised instance gets a
 * time-based index ID checked against a static last-issued value shared by all instances. isActive
 * decides visibility for a user by evaluating the access list as a JSON filter tree.
 */
package net.brinovia;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import net.brinovia.filter.AccessFilterTree;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class eclPunchout {
	
	private String indexID;
	private String name;
	private String type;
	private String accessList;
	private String UNSPSC;
	private String LSIunspsc;
	private String priceAccuracy;
	private String priceOverride;
	private String nonStockProduct;
	private String uomsStr;
	/**
	 * Built from uomsStr by loadXML. setUoms and setUomsStr do not update each other, and only
	 * uomsStr is written to XML, so a change made through setUoms alone is not saved.
	 */
	private HashMap uoms;
	private String currency;
	private String leadtime;
	private String boleadtime;
	private String vendor;
	private int descLen;
	private String testUser;
	private String testPass;
	private String testUrl;
	/**
	 * Last index ID issued by any instance; assignNewIndexID checks it so it does not hand out the
	 * same value twice in a row.
	 */
	private static String lastIndex;

	/**
	 * init fills this with five default access levels; copy replaces them with the source's
	 * entries one by one.
	 */
	private Vector accessOrder;
	
	public eclPunchout() {
		init();
	}
	
	/**
	 * Assigns a fresh index ID, so every call, including the one inside copy, advances lastIndex.
	 */
	public void init() {
		assignNewIndexID();
		name = "new";
		type = "";
		accessList = "";
		UNSPSC = "";
		priceAccuracy = "";
		priceOverride = "";
		nonStockProduct = "";
		uomsStr = "";
		LSIunspsc = "";
		uoms = new HashMap();
		currency = "";
		leadtime = "";
		boleadtime = "";
		vendor = "";
		descLen = 0;
		testUser = "";
		testPass = "";
		testUrl = "";
		
		accessOrder = new Vector();
		accessOrder.addElement(":CONTACT");
		accessOrder.addElement(":CUSTOMER");
		accessOrder.addElement(":BRANCH");
		accessOrder.addElement(":CUSTOMERTYPE");
		accessOrder.addElement(":SITECODE");
	}
	
	/**
	 * The ID generated by init is overwritten with the source's, so the copy keeps the same index
	 * ID. The uoms map is shared by reference, while accessOrder gets its own Vector holding the
	 * same elements.
	 */
	public void copy(eclPunchout copy) {
		init();

		indexID = copy.getIndexID();
		name = copy.getName();
		type = copy.getType();
		accessList = copy.getAccessList();
		UNSPSC = copy.getUNSPSC();
		priceAccuracy = copy.getPriceAccuracy();
		priceOverride = copy.getPriceOverride();
		nonStockProduct = copy.getNonStockProduct();
		uomsStr = copy.getUomsStr();
		LSIunspsc = copy.getLSIunspsc();
		uoms = copy.getUoms();
		currency = copy.getCurrency();
		leadtime = copy.getLeadtime();
		boleadtime = copy.getBOLeadtime();
		vendor = copy.getVendor();
		descLen = copy.getDescLen();
		testUser = copy.getTestUser();
		testPass = copy.getTestPass();
		testUrl = copy.getTestUrl();
		
		accessOrder.clear();
		for (int i=0; i<copy.getAccessOrder().size(); i++) {
			accessOrder.add(copy.getAccessOrder().elementAt(i));
		}
	}	
	
	public void debug() {
		System.out.println("\n------ DEBUG eclPunchout ------");
    System.out.println("index ID = " + indexID);
    System.out.println("name = " + name);
    System.out.println("type = " + type);
    System.out.println("accessList = " + accessList);
    System.out.println("UNSPSC = " + UNSPSC);
    System.out.println("LSIunspsc = " + LSIunspsc);
    System.out.println("priceAccuracy = " + priceAccuracy);
    System.out.println("priceOverride = " + priceOverride);
    System.out.println("nonStockProduct = " + nonStockProduct);
    System.out.println("uomsStr = " + uomsStr);
    System.out.println("uoms Hash Map = " + uoms.toString());
    System.out.println("currency = " + currency);
    System.out.println("leadtime = " + leadtime);
    System.out.println("b/o leadtime = " + boleadtime);
    System.out.println("vendor = " + vendor);
    System.out.println("descLen = " + descLen);
    System.out.println("testUser = " + testUser);
    // Shows only whether a test password is set, never its value.
    System.out.println("testPass = " + ((testPass == null || testPass.length() == 0) ? "" : "********"));
    System.out.println("testUrl = " + testUrl);

		for (int i=0; i<accessOrder.size(); i++) {
			System.out.println("accessOrder" + i + " = " + accessOrder.elementAt(i));
		}
	}
	
	protected void loadXML(Element listNode) {		
		setIndexID(eclSystem.getTextElement(listNode, "IndexID"));
		// An empty IndexID in the XML is replaced by a newly generated one.
		if (getIndexID().length() <= 0) {
			assignNewIndexID();
		}
		setName(eclSystem.getTextElement(listNode, "Name"));
		setType(eclSystem.getTextElement(listNode, "Type"));
		setAccessList(eclSystem.getTextElement(listNode, "AccessList"));
		setUNSPSC(eclSystem.getTextElement(listNode, "UNSPSC"));
		setPriceAccuracy(eclSystem.getTextElement(listNode, "PriceAccuracy"));
		setPriceOverride(eclSystem.getTextElement(listNode, "PriceOverride"));
		setNonStockProduct(eclSystem.getTextElement(listNode, "NonStockProduct"));
		setLSIunspsc(eclSystem.getTextElement(listNode, "LSIunspsc"));
		
		// Uoms is a semicolon-separated list of key:value pairs. Each entry longer than two
		// characters is split at its first colon, so "EA:1;BX:12" gives {EA=1, BX=12}, and an
		// entry such as "A:" is skipped.
		String uomstr = eclSystem.getTextElement(listNode, "Uoms");
		setUomsStr(uomstr);
		Vector uomValues = eclSystem.splitString(uomstr, ';');
		// The map is cleared in place, so a punchout that shares it through copy sees the change
		// too.
		uoms.clear();
		for (int i=0; i<uomValues.size(); i++) {
			String uom = (String)uomValues.elementAt(i);
			if (uom.length() > 2) {
				uoms.put(uom.substring(0, uom.indexOf(":")), uom.substring(uom.indexOf(":")+1));
			}
		}
		
		setCurrency(eclSystem.getTextElement(listNode, "Currency"));
		setLeadtime(eclSystem.getTextElement(listNode, "Leadtime"));
		setBOLeadtime(eclSystem.getTextElement(listNode, "BOLeadtime"));
		setVendor(eclSystem.getTextElement(listNode, "Vendor"));
		setDescLen(eclSystem.StringToInt(eclSystem.getTextElement(listNode, "DescLen")));
		setTestUser(eclSystem.getTextElement(listNode, "TestUser"));
		// The XML holds only the encrypted form; createDocElement re-encrypts with
		// encryptStringGlobal, so the EncryptedTestPass tag name must match in both methods.
		setTestPass(eclSystem.decryptStringGlobal(eclSystem.getTextElement(listNode, "EncryptedTestPass")));
		// The lower-case testUrl tag matches the one createDocElement writes; changing either
		// alone breaks the round trip.
		setTestUrl(eclSystem.getTextElement(listNode, "testUrl"));
	}
	
	protected Element createDocElement(Document request, Element listNode) {
		Element Punchout = eclSystem.createElement(request, listNode, "Punchout");
		Element elem = eclSystem.createTextElement(request, Punchout, "IndexID", getIndexID());
		// Name and Type go through the encoded writer. If it throws, an empty element is written
		// instead, so the Punchout element still carries every tag.
		try {
			elem = eclSystem.createTextElementEncoded(request, Punchout, "Name", getName());
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("eclPunchout: XML Output Error on Name");
			elem = eclSystem.createTextElement(request, Punchout, "Name", "");
		}
		try {
			elem = eclSystem.createTextElementEncoded(request, Punchout, "Type", getType());
		} catch (Exception e) {
			System.out.println(e);
			System.out.println("eclPunchout: XML Output Error on Type");
			elem = eclSystem.createTextElement(request, Punchout, "Type", "");
		}
		elem = eclSystem.createTextElement(request, Punchout, "AccessList", getAccessList());
		elem = eclSystem.createTextElement(request, Punchout, "UNSPSC", getUNSPSC());
		elem = eclSystem.createTextElement(request, Punchout, "PriceAccuracy", getPriceAccuracy());
		elem = eclSystem.createTextElement(request, Punchout, "PriceOverride", getPriceOverride());
		elem = eclSystem.createTextElement(request, Punchout, "NonStockProduct", getNonStockProduct());
		elem = eclSystem.createTextElement(request, Punchout, "LSIunspsc", getLSIunspsc());
		elem = eclSystem.createTextElement(request, Punchout, "Uoms", getUomsStr());
		elem = eclSystem.createTextElement(request, Punchout, "Currency", getCurrency());
		elem = eclSystem.createTextElement(request, Punchout, "Leadtime", getLeadtime());
		elem = eclSystem.createTextElement(request, Punchout, "BOLeadtime", getBOLeadtime());
		elem = eclSystem.createTextElement(request, Punchout, "Vendor", getVendor());
		// Written as text with IntToString and parsed back with StringToInt in loadXML.
		elem = eclSystem.createTextElement(request, Punchout, "DescLen", eclSystem.IntToString(getDescLen()));
		elem = eclSystem.createTextElement(request, Punchout, "TestUser", getTestUser());
		elem = eclSystem.createTextElement(request, Punchout, "EncryptedTestPass", eclSystem.encryptStringGlobal(getTestPass()));
		elem = eclSystem.createTextElement(request, Punchout, "testUrl", getTestUrl());
		
		return Punchout;
	}
	
	public boolean isActive(eclUser user) {
		// The access list is parsed from JSON on every call, so a change made with setAccessList
		// applies from the next check.
		return AccessFilterTree.fromJSON(getAccessList()).evaluate(user);
	}
	
	public void assignNewIndexID() {
		// Uses the current time in milliseconds. If that equals the last issued ID, the loop spins
		// until the clock reaches a new millisecond; on the first call lastIndex is null and
		// equalsIgnoreCase returns false.
		indexID = String.valueOf((new Date()).getTime());
		while (indexID.equalsIgnoreCase(lastIndex)) {
			setIndexID(String.valueOf((new Date()).getTime()));
		}
		lastIndex = indexID;
	}

	public String getIndexID() {
		return indexID;
	}

	public void setIndexID(String indexID) {
		this.indexID = indexID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public String getAccessList() {
		return accessList;
	}

	public void setAccessList(String accessList) {
		this.accessList = accessList;
	}

	public String getUNSPSC() {
		return UNSPSC;
	}
	
	public void setUNSPSC(String UNSPSC) {
		this.UNSPSC = UNSPSC;
	}
	
	public String getPriceAccuracy() {
		return priceAccuracy;
	}
	
	public void setPriceAccuracy(String priceAccuracy) {
		this.priceAccuracy = priceAccuracy;
	}
	
	public String getPriceOverride() {
		return priceOverride;
	}
	
	public void setPriceOverride(String priceOverride) {
		this.priceOverride = priceOverride;
	}
	
	public String getNonStockProduct() {
		return nonStockProduct;
	}
	
	public void setNonStockProduct(String data) {
		nonStockProduct = data;
	}

	public String getLSIunspsc() {
		return LSIunspsc;
	}
	
	public void setLSIunspsc(String data) {
		LSIunspsc = data;
	}
	
	public String getUomsStr() {
		return uomsStr;
	}

	public void setUomsStr(String data) {
		uomsStr = data;
	}
	
	public HashMap getUoms() {
		return uoms;
	}

	public void setUoms(HashMap data) {
		uoms = data;
	}
	
	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String data) {
		currency = data;
	}
	
	public String getLeadtime() {
		return leadtime;
	}

	public void setLeadtime(String data) {
		leadtime = data;
	}
	
	public String getBOLeadtime() {
		return boleadtime;
	}

	public void setBOLeadtime(String data) {
		boleadtime = data;
	}
	
	public String getVendor() {
		return vendor;
	}

	public void setVendor(String data) {
		vendor = data;
	}
	
	public int getDescLen() {
		return descLen;
	}
	
	public void setDescLen(int data) {
		descLen = data;
	}
	
	public String getTestUser() {
		return testUser;
	}

	public void setTestUser(String data) {
		testUser = data;
	}
	
	/**
	 * Desc1 is another name for the test user field.
	 */
	public String getDesc1() {
		return getTestUser();
	}

	public void setDesc1(String data) {
		setTestUser(data);
	}
	
	public String getTestPass() {
		return testPass;
	}

	public void setTestPass(String data) {
		testPass = data;
	}
	
	/**
	 * Desc2 is another name for the test password field, in its decrypted form.
	 */
	public String getDesc2() {
		return getTestPass();
	}

	public void setDesc2(String data) {
		setTestPass(data);
	}
	
	public String getTestUrl() {
		return testUrl;
	}

	public void setTestUrl(String data) {
		testUrl = data;
	}
	
	/**
	 * Returns the live Vector, so changes made by the caller alter this punchout's order.
	 */
	public Vector getAccessOrder() {
		return accessOrder;
	}

}
