/*
 * Holds one branch's settings and contact details. loadBranch reads them from a branch XML
 * element, and createDocElement writes them back as a BranchItem element. Construction fills every
 * field with an empty or default value through init; loadBranch then overwrites fields from the
 * XML and appends ship-via codes to whatever list is already held. String setters trim their
 * input, while the address, entity and default ship-via objects are held by reference.
 * isActive(eclUser) combines the active flag, the user's storefront branch list and the JSON
 * access list to decide whether a user may see the branch.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import net.brinovia.filter.AccessFilterTree;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclBranch implements Serializable 
{	
	/**
	 * Static, so one lock is shared by every instance and ID generation in
	 * assignNewBranchWebsiteID is serialized across the whole JVM.
	 */
	private static final Object MUTEX = new Object();
	
	private boolean 	trace;
	private boolean 	active;
	private String		branchWebsiteID;
	private String		branchID;
	private String 		branchName;
	private String 		displayName; 	// optional; defaults to branch name
	private String 		accessList;		// JSON filter tree
	private eclAddress 	address;
	private eclAddress 	remitAddress;	// optional; defaults to address	
	private String 		latlng;
	private String		telephone;
	private String		emailAddress;
	private String		description;
	private String 		image;
	private String 		logo;
	private boolean		willCall;
	private String 		deliveryBranch;
	private String 		zipCodes;
	private String		searchFilter;
	private eclEntity	entity;
	/**
	 * Raw Vector of ship-via code strings; getShipVia casts each element to String, so only
	 * strings may be stored here.
	 */
	private Vector 		shipVias;
	/**
	 * When this is empty, createDocElement writes the ID of defaultShipVia instead.
	 */
	private String 		defaultShipViaID;
	private eclShipVia 	defaultShipVia;
	private String 		lsiSearchProfile;	
	private String		branchInfoURL;
	
	public eclBranch() {
		init();
	}
	
	/**
	 * Copies field by field from the source. Address, remit address, entity and default ship via
	 * are shared with the source rather than duplicated, so a change made through either branch is
	 * seen by both. The ship-via list gets its own Vector. A null source yields a freshly
	 * initialised branch.
	 */
	public eclBranch(eclBranch br) {
		if (br == null) {
			init();
			return;
		}
		
		trace = br.isTrace();
		active = br.isActive();
		branchWebsiteID = br.getBranchWebsiteID();
		branchID = br.getBranchID();
		branchName = br.getBranchName();
		displayName = br.getDisplayName();
		accessList = br.getAccessList();
		address = br.getAddress();
		remitAddress = br.getRemitAddress();
		latlng = br.getLatLng();
		telephone = br.getTelephone();
		emailAddress = br.getEmailAddress();
		description = br.getDescription();
		image = br.getImage();
		logo = br.getLogo();
		willCall = br.isWillCall();
		deliveryBranch = br.getDeliveryBranch();
		zipCodes = br.getZipCodes();
		searchFilter = br.getSearchFilter();
		entity = br.getEntity();
		shipVias = new Vector();
		// getShipVia clamps its index, but i stays within 0 to count-1 here, so every code is
		// copied in order.
		if (br.getShipViaCount() > 0 ) {
			for (int i=0; i < br.getShipViaCount(); i++) {
				shipVias.add(br.getShipVia(i));
			}
		}
		defaultShipViaID = br.getDefaultShipViaID();
		defaultShipVia = br.getDefaultShipVia();
		lsiSearchProfile = br.getLsiSearchProfile();
		branchInfoURL = br.getBranchInfoURL();
	}
	
	/**
	 * Gives every field a non-null value so that debug and createDocElement can dereference them.
	 * The branch starts inactive with willCall true and a new timestamp-based website ID.
	 */
	private void init() {
		assignNewBranchWebsiteID();
		trace = false;
		active = false;
		branchID = "";
		branchName = "";
		displayName = "";
		accessList = "";
		address = new eclAddress();
		remitAddress = new eclAddress();
		latlng = "";
		telephone = "";
		emailAddress = "";
		description = "";
		image = "";
		logo = "";
		willCall = true;
		deliveryBranch = "";
		zipCodes = "";
		searchFilter = "";
		entity = new eclEntity();
		shipVias = new Vector();
		defaultShipViaID = "";
		defaultShipVia = new eclShipVia();
		lsiSearchProfile = "";
		branchInfoURL = "";
	}
	
	/**
	 * Prints every field to standard output, including the address, remit address and default ship
	 * via through their own debug methods.
	 */
	public void debug() {
		System.out.println("eclBranch data:");
		
		System.out.println("active = " + active);
		System.out.println("branch website id = " + branchWebsiteID);
		System.out.println("branch id = " + branchID);
		System.out.println("branch name = " + branchName);
		System.out.println("display name = " + displayName);
		System.out.println("lsiSearchProfile = " + lsiSearchProfile);
		System.out.println("access list = " + accessList);
		System.out.println("entity id = " + entity.getEntityID());
		address.debug();
		remitAddress.debug();		
		System.out.println("latlng = " + latlng);
		System.out.println("telephone = " + telephone);
		System.out.println("email address = " + emailAddress);
		System.out.println("description = " + description);
		System.out.println("image = " + image);
		System.out.println("logo = " + logo);
		System.out.println("will call = " + willCall);
		System.out.println("delivery branch = " + deliveryBranch);
		System.out.println("zipcodes = " + zipCodes);
		System.out.println("search fileter = " + searchFilter);
		System.out.println("Ship Via List:");
		for (int i=0; i < shipVias.size(); i++) {
			System.out.println("   Ship Via = " + shipVias.elementAt(i));
		}
		System.out.println("Default Ship Via ID:" + defaultShipViaID);
		System.out.println("Branch Info URL:" + branchInfoURL);
		System.out.println("Default Ship Via:");
			defaultShipVia.debug();
	}
	
	// retrieves branch data from the xml document for the branch website
	protected void loadBranch(org.w3c.dom.Element listNode) {
		
		// Any value other than No, ignoring case, marks the branch active, and that includes an
		// empty string.
		if (eclSystem.getTextElement(listNode, "Active").equalsIgnoreCase("No"))
			setActive(false);
		else
			setActive(true);				
		
		// Without a stored ID, the timestamp ID assigned by the constructor is replaced by a fresh
		// one, so each load of an ID-less element produces a new ID.
		String xmlBranchWebsiteID = eclSystem.getTextElement(listNode, "BranchWebsiteID", isTrace());
		if (!StringUtil.isEmpty(xmlBranchWebsiteID)) {
			setBranchWebsiteID(xmlBranchWebsiteID);
		}
		else {
			assignNewBranchWebsiteID();
		}
		setBranchID(eclSystem.getTextElement(listNode, "BranchID", isTrace()));
		setBranchName(eclSystem.getTextElement(listNode, "BranchName", isTrace()));
		setDisplayName(eclSystem.getTextElement(listNode, "DisplayName", isTrace()));
		// Example: BranchName Main with an empty DisplayName gives the display name Main.
		if (getDisplayName().length() <= 0)
			setDisplayName(getBranchName());
		setAccessList(eclSystem.getTextElement(listNode, "AccessList", isTrace()));
		setLsiSearchProfile(eclSystem.getTextElement(listNode, "lsiSearchProfile", isTrace()));
		// getElementsByTagName searches all descendants in document order. With a BranchAddress
		// wrapper, the first Address inside it is used; otherwise the first Address anywhere under
		// the node is used, which may sit inside another child such as RemitAddress.
		NodeList nodes = listNode.getElementsByTagName("BranchAddress");
		if (nodes.getLength() > 0) {
			Element banode = (Element) nodes.item(0);
			NodeList banodes = banode.getElementsByTagName("Address");
			if (banodes.getLength() > 0)
				address.loadAddress((Element)(banodes.item(0)));
		}
		else {
			NodeList eanodes = listNode.getElementsByTagName("Address");
			if (eanodes.getLength() > 0)
				address.loadAddress((Element)(eanodes.item(0)));
		}
		// Without a RemitAddress wrapper, the remit address is loaded from the first Address
		// anywhere under the node, the same element the branch address fallback uses.
		NodeList rnodes = listNode.getElementsByTagName("RemitAddress");
		if (rnodes.getLength() > 0) {
			Element ranode = (Element) rnodes.item(0);
			NodeList ranodes = ranode.getElementsByTagName("Address");
			if (ranodes.getLength() > 0)
				remitAddress.loadAddress((Element)(ranodes.item(0)));
		}
		else {
			NodeList eanodes = listNode.getElementsByTagName("Address");
			if (eanodes.getLength() > 0)
				remitAddress.loadAddress((Element)(eanodes.item(0)));			
		}
		setLatLng(eclSystem.getTextElement(listNode, "LatLng", isTrace()));
		setTelephone(eclSystem.getTextElement(listNode, "Telephone", isTrace()));
		setEmailAddress(eclSystem.getTextElement(listNode, "EmailAddress", isTrace()));
		setDescription(eclSystem.getTextElement(listNode, "Description", isTrace()));
		setImage(eclSystem.getTextElement(listNode, "Image", isTrace()));
		setLogo(eclSystem.getTextElement(listNode, "Logo", isTrace()));
		setDeliveryBranch(eclSystem.getTextElement(listNode, "DeliveryBranch", isTrace()));
		setZipCodes(eclSystem.getTextElement(listNode, "ZipCodes", isTrace()));
		setSearchFilter(eclSystem.getTextElement(listNode, "SearchFilter", isTrace()));
		// Only yes or no, ignoring case, change the flag; any other value keeps the current
		// setting, which is true after init.
		String willcall = eclSystem.getTextElement(listNode, "WillCall", isTrace());
		if (willcall.equalsIgnoreCase("yes"))
			setWillCall(true);
		else if (willcall.equalsIgnoreCase("no"))
			setWillCall(false);
		setDefaultShipViaID(eclSystem.getTextElement(listNode, "DefaultShipViaID", isTrace()));
		setBranchInfoURL(eclSystem.getTextElement(listNode, "BranchInfoURL", isTrace()));
		// Codes are appended rather than replacing the list, and they are found at any depth, so
		// the ShipViaList wrapper written by createDocElement is read back. Loading twice into one
		// object duplicates the codes.
		NodeList shipViaList = listNode.getElementsByTagName("ShipVia");
		if (shipViaList.getLength() > 0) {
			for (int j=0; j < shipViaList.getLength(); j++) {
				addShipVia(eclSystem.getTextElement(shipViaList.item(j)));
			}
		}		
		// Only the first Entity element is loaded; without one, the entity keeps its init
		// defaults.
		nodes = listNode.getElementsByTagName("Entity");
		if (nodes.getLength() > 0)
			entity.loadEntityData((Element) nodes.item(0));
	}	
	
	// creates xmldocument for branch item
	protected org.w3c.dom.Element createDocElement(Document	request, 
			org.w3c.dom.Element listNode) {

		org.w3c.dom.Element elem;
		
		// Appends a new BranchItem child under listNode, fills it with the fields below and
		// returns that child.
		org.w3c.dom.Element mainElement = eclSystem.createElement(request, listNode, "BranchItem");
		
		if (isActive())
			eclSystem.createTextElement(request, mainElement, "Active", "Yes");
		else
			elem = eclSystem.createTextElement(request, mainElement, "Active", "No");
		eclSystem.createTextElement(request, mainElement, "BranchWebsiteID", getBranchWebsiteID());
		eclSystem.createTextElement(request, mainElement, "BranchID", getBranchID());
		eclSystem.createTextElement(request, mainElement, "BranchName", getBranchName());
		eclSystem.createTextElement(request, mainElement, "DisplayName", getDisplayName());
		eclSystem.createTextElement(request, mainElement, "AccessList", getAccessList());
		elem = eclSystem.createTextElement(request, mainElement, "lsiSearchProfile", getLsiSearchProfile());
		elem = eclSystem.createElement(request, mainElement, "BranchAddress");
		address.createDocElement(request, elem);
		elem = eclSystem.createElement(request, mainElement, "RemitAddress");
		remitAddress.createDocElement(request, elem);
		eclSystem.createTextElement(request, mainElement, "LatLng", getLatLng());
		eclSystem.createTextElement(request, mainElement, "Telephone", getTelephone());
		eclSystem.createTextElement(request, mainElement, "EmailAddress", getEmailAddress());
		eclSystem.createTextElement(request, mainElement, "Description", getDescription());
		eclSystem.createTextElement(request, mainElement, "Image", getImage());
		eclSystem.createTextElement(request, mainElement, "Logo", getLogo());
		eclSystem.createTextElement(request, mainElement, "DeliveryBranch", getDeliveryBranch());
		eclSystem.createTextElement(request, mainElement, "ZipCodes", getZipCodes());			
		eclSystem.createTextElement(request, mainElement, "SearchFilter", getSearchFilter());
		// isDelivery always returns false, so Delivery is always written as No.
		if (isDelivery())
			eclSystem.createTextElement(request, mainElement, "Delivery", "Yes");
		else
			eclSystem.createTextElement(request, mainElement, "Delivery", "No");
		if (isWillCall())
			eclSystem.createTextElement(request, mainElement, "WillCall", "Yes");
		else
			eclSystem.createTextElement(request, mainElement, "WillCall", "No");
		// Falls back to the default ship-via object's ID when no explicit ID is set.
		if (getDefaultShipViaID().length() > 0)		
			eclSystem.createTextElement(request, mainElement, "DefaultShipViaID", getDefaultShipViaID());
		else
			eclSystem.createTextElement(request, mainElement, "DefaultShipViaID", getDefaultShipVia().getShipViaID());
		// ShipViaList is created before BranchInfoURL, so BranchInfoURL follows it in the output
		// while the ShipVia children still go inside the list.
		org.w3c.dom.Element shipvias = eclSystem.createElement(request, mainElement, "ShipViaList");
		eclSystem.createTextElement(request, mainElement, "BranchInfoURL", getBranchInfoURL());
		for (int i=0; i < getShipViaCount(); i++) {
			eclSystem.createTextElement(request, shipvias, "ShipVia", getShipVia(i));
		}
		// The entity element is omitted when the entity ID is empty.
		if (entity.getEntityID().length() > 0)
			entity.createDocElement(request, mainElement, false);
		return mainElement;
	}
	
	// gets and sets
	public boolean isTrace() {
		return trace;
	}
	public void setTrace(boolean value) {
		trace = value;
	}
	/**
	 * Example: the branch is active, the storefront branch list is "A01, B02" and the branch ID is
	 * B02. Splitting on commas gives A01 and " B02"; the trimmed B02 matches, so the result comes
	 * from the access list filter. With branch ID C03 nothing matches and the method returns
	 * false. When a branch list is present and matches, the filter is evaluated even if the access
	 * list string is empty.
	 */
	public boolean isActive(eclUser user) {
		/**
			1. If the store front branch list and the access list are both empty, the branch passes.
			2. If the store front branch list exists and the branch id is not in the list, return false.
			3. Otherwise the access list filter decides.
		**/
		
		if (!this.isActive()) return false;
		
		// A user without a storefront is treated as having an empty branch list.
		String branchList = (user.getStoreFront() != null)?user.getStoreFront().getBranchList():"";	
		String accessListStr = this.getAccessList();		
		
		//1
		//all branches pass if no access list and no branch list
		if(accessListStr.length() > 0 || !StringUtil.isEmpty(branchList)) { 
			//2
			if(!StringUtil.isEmpty(branchList)){
				//if user storefront branch list is present then the user can see the branch
				//if the branch is in the list
				List<String> branches = Arrays.asList(branchList.split(","));		
            	boolean found = false;
            	for(String branch : branches) {
            		if(StringUtil.nullEquals(branch.trim(), this.getBranchID().trim(), false)) {
            			found = true;
            			break;
            		}
            	}
            	//reference 2 above
            	if(!found) {
            		return false;
            	}
			}
			//3
			return AccessFilterTree.fromJSON(this.getAccessList()).evaluate(user);
		} 			
		return true;
	}
	
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public String getBranchWebsiteID() {
		return branchWebsiteID;
	}
	/**
	 * Like the other string setters, trims the value through StringUtil.trim before storing it.
	 */
	public void setBranchWebsiteID(String branchWebsiteID) {
		this.branchWebsiteID = StringUtil.trim(branchWebsiteID);
	}
	/**
	 * Each call sleeps at least one millisecond while holding MUTEX before it reads the clock.
	 * Successive calls in this JVM therefore read times at least a millisecond apart, giving
	 * distinct IDs as far as the clock's resolution allows. An interrupt during the sleep is
	 * swallowed and the ID is still assigned.
	 */
	public void assignNewBranchWebsiteID() {
		synchronized(MUTEX){
			try {
				Thread.sleep(1);
			}
			catch(Exception e) {}
			branchWebsiteID = String.valueOf(System.currentTimeMillis());	
		}
	}
	public String getBranchID() {
		return branchID;
	}
	public void setBranchID(String value) {
		branchID = StringUtil.trim(value);
	}
	public String getBranchName() {
		return branchName;
	}
	public void setBranchName(String value) {
		branchName = StringUtil.trim(value);
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String value) {
		displayName = StringUtil.trim(value);
	}
	public String getAccessList() {
		return accessList;
	}
	public void setAccessList(String value) {
		accessList = StringUtil.trim(value);
	}
	public eclAddress getAddress() {
		return address;
	}
	/**
	 * <p>
	 * Same as the getAddress method.
	 * @return branch address
	 */	
	public eclAddress getBranchAddress() {
		return address;
	}
	/**
	 * Stores the reference as given; debug and createDocElement dereference it, so it must not be
	 * null.
	 */
	public void setAddress(eclAddress value) {
		address = value;
	}
	/**
	 * <p>
	 * Same as the setAddress method.
	 * @param value the branch address
	 */	
	public void setBranchAddress(eclAddress value) {
		address = value;
	}
	public String getLatLng() {
		return latlng;
	}
	public void setLatLng(String value) {
		latlng = StringUtil.trim(value);
	}
	public eclAddress getRemitAddress() {
		return remitAddress;
	}
	public void setRemitAddress(eclAddress value) {
		remitAddress = value;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String value) {
		telephone = StringUtil.trim(value);
	}
	public String getEmailAddress() {
		return emailAddress;
	}
	public void setEmailAddress(String value) {
		emailAddress = StringUtil.trim(value);
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String value) {
		description = StringUtil.trim(value);
	}
	public String getImage() {
		return image;
	}
	public void setImage(String value) {
		image = StringUtil.trim(value);
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String value) {
		logo = StringUtil.trim(value);
	}
	public String getDeliveryBranch() {
		return deliveryBranch;
	}
	public void setDeliveryBranch(String value) {
		deliveryBranch = StringUtil.trim(value);
	}
	public String getZipCodes() {
		return zipCodes;
	}
	public void setZipCodes(String value) {
		zipCodes = StringUtil.trim(value);
	}
	public String getSearchFilter() {
		return searchFilter;
	}
	public void setSearchFilter(String value) {
		searchFilter = StringUtil.trim(value);
	}
	/**
	 * Always returns false, and the matching setter ignores its argument.
	 */
	@Deprecated
	public boolean isDelivery() {
		return false;
	}
	@Deprecated	
	public void setDelivery(boolean value) {
		// not supported
	}	
	public boolean isWillCall() {
		return willCall;
	}
	public void setWillCall(boolean value) {
		willCall = value;
	}
	public eclEntity getEntity() {
		return entity;
	}
	public void setEntity(eclEntity value) {
		entity = value;
	}
	public String getDefaultShipViaID() {
		return defaultShipViaID;
	}
	public void setDefaultShipViaID(String value) {
		defaultShipViaID = StringUtil.trim(value);
	}
	public eclShipVia getDefaultShipVia() {
		return defaultShipVia;
	}
	public void setDefaultShipVia(eclShipVia value) {
		defaultShipVia = value;
	}
	/**
	 * Empties the ship-via list. loadBranch only appends, so call this first to replace the codes
	 * rather than add to them.
	 */
	public void initShipVias() {
		shipVias.clear();
	}
	public void addShipVia(String value) {
		shipVias.addElement(value);
	}
	/**
	 * Removes every code that equals value, ignoring case. Walking from the end keeps the indices
	 * of unvisited elements valid after each removal. trimToSize then shrinks the Vector's
	 * capacity to its new size.
	 */
	public void removeShipVia(String value) {
		for (int i= getShipViaCount()-1; i >= 0; i--) {
			if (getShipVia(i).equalsIgnoreCase(value))
				shipVias.removeElementAt(i);
		}
		shipVias.trimToSize();
	}
	public int getShipViaCount() {
		return shipVias.size();
	}
	/**
	 * Out-of-range indices are clamped rather than rejected: with three codes, index 5 returns the
	 * third and -1 returns the first. An empty list gives an empty string.
	 */
	public String getShipVia(int index) {
		if (getShipViaCount() <= 0)
			return "";
		if (index < 0)
			index = 0;
		else if (index > (getShipViaCount() - 1))
			index = getShipViaCount() - 1;
		return (String) shipVias.elementAt(index);		
	} 	
	/**
	 * Joins the codes with commas and no spaces, so codes A and B give A,B; an empty list gives an
	 * empty string.
	 */
	public String getShipViaList() {
		String _list = "";
		for (int i=0; i < getShipViaCount(); i++) {
			if (i > 0)
				_list += ",";
			_list += getShipVia(i);
		}
		return _list;
	}
	public String getLsiSearchProfile() {
		return lsiSearchProfile;
	}
	public void setLsiSearchProfile(String lsiSearchProfile) {
		this.lsiSearchProfile = StringUtil.trim(lsiSearchProfile);
	}
	public String getBranchInfoURL() {
		return branchInfoURL;
	}
	public void setBranchInfoURL(String value) {
		this.branchInfoURL = StringUtil.trim(value);
	}
}
