package net.brinovia;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import net.brinovia.external.CallRESTAPI;
import net.brinovia.sprest.vo.CustomerPartNumber;
import net.brinovia.sprest.vo.CustomerPartNumberDeleteRequest;
import net.brinovia.sprest.vo.CustomerPartNumberInquiryResponse;
import net.brinovia.sprest.vo.CustomerPartNumberUpdateRequest;
import net.brinovia.sprest.vo.CustomerPartNumberUpdateResponse;
import net.brinovia.sprest.vo.PartNumber;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Holds one contact's customer part numbers. cpnData is the working set that edits go into, and
 * originalCPNData is the baseline from the last load or save. The save paths send only the
 * differences between the two.
 */
public class eclContact implements Serializable {
	
	private eclStatus status = new eclStatus();
	private eclSavedCartList cpnData = new eclSavedCartList();
	private eclSavedCartList originalCPNData = new eclSavedCartList();

	/**
	 * The REST API, when active, takes precedence over the configured data source. Otherwise
	 * "Eclipse" and "EclipseV2" (case ignored) go to the Eclipse server, and any other source
	 * writes an XML file named eid plus "-cpn" in the admin directory.
	 */
	public boolean saveCustomerPartNumbers(String eid) {
		if (eclSystem.isRestAPIActive()) {
			return saveCPNToErp(eid, this.getUser());
		}
		if (getCPNDataSource().equalsIgnoreCase("Eclipse") || getCPNDataSource().equalsIgnoreCase("EclipseV2")) {
			return saveCPNToEclipse(eid);
		} else {
			return cpnData.saveCartsToXML(FileSettings.getAdminDir(), eid + "-cpn");
		}
	}

	/**
	 * Saves customer part numbers data to an XML, or sends them to Eclipse
	 * when the data source is Eclipse.
	 * 
	 * The XML name will match xmlName, under the subDir directory.
	 */
	public boolean CPNToXML(String subDir, String xmlName) {
		// An empty entity ID means no EntityID element is added to the Eclipse request. subDir and
		// xmlName are not used on this path.
		if (getCPNDataSource().equalsIgnoreCase("Eclipse") || getCPNDataSource().equalsIgnoreCase("EclipseV2")) {
			return saveCPNToEclipse("");
		} else {
			return cpnData.saveCartsToXML(subDir, xmlName);
		}
	}


	public static CustomerPartNumberInquiryResponse getCPNDetails(String ei, eclUser user) {

		CustomerPartNumberInquiryResponse customerPartNumberInquiryResponse;

		try {

			// Any failure is logged and replaced by an empty response object, so callers get no
			// exception from this method.
			customerPartNumberInquiryResponse = CallRESTAPI.getCPNSelect(ei,user);
 
		} catch (Exception ex) {

			eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "Error thrown while fetching user details", "Error - " + ex.getMessage());

			customerPartNumberInquiryResponse = new CustomerPartNumberInquiryResponse();

		}

		return customerPartNumberInquiryResponse;


	}


	private void loadCPNFromEclipse(String eid) {
		// create document and setup the xml structure for an inquiry request
		try {
			Document request = eclSystem.createDocument(); // create an empty
															// Document
			Element IDMS_XML = request.getDocumentElement();
			Element CustomerPartNumberInquiry = eclSystem.createElement(request, IDMS_XML,
			"CustomerPartNumberInquiry");
			eclSystem.addSecurityElement(request, CustomerPartNumberInquiry, getUser());
			// EntityID is sent only for a non-empty eid. An empty string sends the inquiry without
			// it.
			if (eid.length() > 0) {
				eclSystem.createTextElement(request, CustomerPartNumberInquiry, "EntityID", eid);
			}
			Document doc = eclSystem.XMLSendRequest(request, this.status, "", true);
			
			// Will return the cpn list of one contact, so need to clear the object everytime.
			cpnData.init();
			// Both sets are cleared together so the baseline matches what is about to be loaded. A
			// leftover baseline would make the next save send stale updates or deletes.
			this.originalCPNData.init();
			loadCPNData(getUser(), doc);
		} catch (Exception e) {
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclContact::loadCPNFromEclipse Exception", "Communication problem with the Eclipse server, contact: " + this.getContactID() +
					" " + this.getName().getFirstName() + " " +
					this.getName().getLastName() + " - " + e.getMessage(), e);
			status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
		}
	}

	protected void loadCPNData(eclUser user, Document doc) {

		try {
			// Only a successful status is parsed, and only the first
			// CustomerPartNumberInquiryResponse element is read.
			this.status.loadStatus(user, doc);
			if (this.status.isSuccess()) {
				NodeList response = doc.getElementsByTagName("CustomerPartNumberInquiryResponse");
				Element responseNode = (Element) response.item(0);
				loadCPNData(responseNode);
			}
		} catch (Exception e) {
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclContact::loadCPNData1 Exception", "Unable to load CPN data from the Eclipse server, customer: " + user.getEntityID() +
					" " + user.getEntity().getEntityName() + " contact: " + user.getContactID() + " " +
					user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName() + " - " +
					e.getMessage(), e);
			status.setStatus(false, "Exception Error: unable to load CPN data from the Eclipse server");
		}

	}

	/**
	 * Builds a single saved cart named "Customer Part Numbers", and the save methods look it up by
	 * that exact name. Each CPN becomes its own item, so a product with three CPNs gives three
	 * items sharing one part number. A product with no CPN list, or CPN elements without text,
	 * adds nothing.
	 */
	protected void loadCPNData(Element responseNode) {
		if (this.isTrace()) {
			System.out.println(" ");
			System.out.println("*** eclContact load CPN data ***");
		}
		// Only DOMException is caught here. Other exceptions reach loadCPNData(user, doc), which
		// catches them and marks the status failed.
		try {
			eclSavedCart sc = new eclSavedCart();
			sc.setContactID(this.getContactID());
			sc.setDataSource("Eclipse");

			sc.setDate(eclSystem.getCurrentDate());
			sc.setDescription("Customer Part Numbers");
			sc.setEntityID(this.getEntityID());
			sc.setName("Customer Part Numbers");
			sc.setType("CPN");
			NodeList prodList = responseNode.getElementsByTagName("CustomerPartNumberSet");
			Vector<String> pnSet = new Vector<String>();

			for (int i = 0; i < prodList.getLength(); i++) {
				Element setNode = (Element) prodList.item(i);
				String prodID = eclSystem.getTextElement(setNode, "ProductID");
				String prodDesc = eclSystem.getTextElement(setNode, "ProductDesc");
				// EclipseV2 uses different tag names
				if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2"))
					prodID = eclSystem.getTextElement(setNode, "EclipsePartNumber");
				if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2"))
					prodDesc = eclSystem.getTextElement(setNode, "Description");

				String cpntag = "CustomerPN";
				if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2"))
					cpntag = "CustomerPartNumber";

				String cpnlisttag = "CustomerPNList";
				if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2"))
					cpnlisttag = "CustomerPartNumberList";

				// Only the first CPN list element of each set is read.
				NodeList cpnList = setNode.getElementsByTagName(cpnlisttag);
				if (cpnList.getLength() > 0) {
					Element listNode = (Element) cpnList.item(0);
					NodeList cpns = listNode.getElementsByTagName(cpntag);
					for (int j = 0; j < cpns.getLength(); j++) {
						Element cNode = (Element) cpns.item(j);
						if (cNode != null) {
							Text data = (Text) cNode.getFirstChild();
							if (data != null) {
								eclCartItem item = new eclCartItem();
								item.setPartNumber(prodID);
								item.setDescription(prodDesc);
								item.setCPN(data.getNodeValue());
								sc.addCartItem(item);
							}
						}
					}
				}
				pnSet.addElement(prodID);
			}
			this.cpnData.setSavedCart(sc);
			// The baseline gets its own eclSavedCart built from sc, so that later edits to the
			// working cart can be compared against it at save time.
			this.originalCPNData.setSavedCart(new eclSavedCart(sc));
		} catch (DOMException e) {
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclContact::loadCPNData2 Exception", "Unable to load CPN data2 from the Eclipse server, contact: " + this.getContactID() +
					" " + this.getName().getFirstName() + " " +
					this.getName().getLastName() + " - " + e.getMessage(), e);
			status.setStatus(false, "Exception Error: unable to load CPN data2 from the Eclipse server");
		}

		if (this.isTrace()) {
			debug();
		}

	}
	
	/**
	 * Compares cpnData with the baseline and sends REST update and delete calls. Returns true
	 * whenever no exception is thrown, and eid is not used here.
	 */
	private boolean saveCPNToErp (String eid, eclUser user) {

		CustomerPartNumberUpdateRequest cpnUpdateRequest = new CustomerPartNumberUpdateRequest();
		CustomerPartNumberDeleteRequest cpnDeleteRequest = new CustomerPartNumberDeleteRequest();

		try {
			eclSavedCart sc = this.cpnData.getSavedCart("Customer Part Numbers");
			eclSavedCart orgSc = this.originalCPNData.getSavedCart("Customer Part Numbers");

			boolean doUpdate = false;
			int originalToRemove = -1;
			// Items pair up when the part number (case ignored) and the load order both match. A
			// changed CPN sets doUpdate and records the index of a working item with that part
			// number and load order but a different CPN.
			for (int i = 0; i < sc.getCartItemCount(); i++) {
				eclCartItem scItem = sc.getCartItem(i);
				for (int j = 0; j < orgSc.getCartItemCount(); j++) {


					eclCartItem orgScItem = orgSc.getCartItem(j);
					if (scItem.getPartNumber().equalsIgnoreCase(orgScItem.getPartNumber()) && scItem.getLoadOrder() == orgScItem.getLoadOrder()) {
						// check if the lists are different, if not continue
						if (scItem.getCPN().equalsIgnoreCase(orgScItem.getCPN())) {
							break;
						} else {
							// we don't want to remove the old matching item yet
							doUpdate = true;
							// check if we will remove an item later
							for (int k = 0; k < sc.getCartItemCount(); k++) {
								eclCartItem orgItem = sc.getCartItem(k);
								if (scItem.getPartNumber().equalsIgnoreCase(orgItem.getPartNumber()) && scItem.getLoadOrder() == orgItem.getLoadOrder() && !scItem.getCPN().equalsIgnoreCase(orgItem.getCPN())) {
									originalToRemove = k;
								}
							}
						}
					}
				}
			}
			// now we can remove the old matching item
			if (originalToRemove >= 0) {
				// Removal waits until the loops finish so the indexes of sc don't shift while they
				// are walked. Only one index is kept, so at most one item is removed per save.
				sc.deleteCartItem(originalToRemove);
			}
			
			List<PartNumber> partNumberList_U_New = new ArrayList<PartNumber>();
			List<PartNumber> partNumberList_U_Old = new ArrayList<PartNumber>();

			// Working items whose CPN (case ignored) matches no baseline item are sent as an
			// old/new pair for their part number.
			for (int i = 0; i < sc.getCartItemCount(); i++) {
				boolean found = false;
				eclCartItem scItem = sc.getCartItem(i);
				eclCartItem orgScItem = new eclCartItem();
				for (int j = 0; j < orgSc.getCartItemCount(); j++) {
					orgScItem = orgSc.getCartItem(j);
					if (scItem.getCPN().equalsIgnoreCase(orgSc.getCartItem(j).getCPN())) {
						found = true;
						break;
					}
				}
				if (!found) {
					PartNumber pn_u_old = new PartNumber();
					
					pn_u_old.setEntityId(user.getEntityID());
					pn_u_old.setPartNum(scItem.getPartNumber());
					pn_u_old.setDescription(scItem.getDescription());
	
					CustomerPartNumber cpno = new CustomerPartNumber();
					cpno.setPartNum(scItem.getPartNumber());
					cpno.setCustomerPartNum(orgSc.getCartItem(i).getCPN());
	
					List<CustomerPartNumber> customerPartNumberList_U_Old = new ArrayList<CustomerPartNumber>();
					customerPartNumberList_U_Old.add(cpno);
	
					pn_u_old.setCustomerPartNumberList(customerPartNumberList_U_Old);
	
					partNumberList_U_Old.add(pn_u_old);
	
					PartNumber pn_u_new = new PartNumber();
					
					pn_u_new.setEntityId(user.getEntityID());
					pn_u_new.setPartNum(scItem.getPartNumber());
					pn_u_new.setDescription(scItem.getDescription());
	
					CustomerPartNumber cpnn = new CustomerPartNumber();
					cpnn.setPartNum(scItem.getPartNumber());
					cpnn.setCustomerPartNum(scItem.getCPN());
					
					List<CustomerPartNumber> customerPartNumberList_U_New = new ArrayList<CustomerPartNumber>();
					customerPartNumberList_U_New.add(cpnn);
					
					pn_u_new.setCustomerPartNumberList(customerPartNumberList_U_New);
	
					partNumberList_U_New.add(pn_u_new);
	
					doUpdate = true;
				}
			}
			
			// Both lists are set even when empty, but the call itself is made only when doUpdate
			// is true.
			cpnUpdateRequest.setPartNumberListOld(partNumberList_U_Old);
			cpnUpdateRequest.setPartNumberListNew(partNumberList_U_New);
			
			if (doUpdate) {
				CustomerPartNumberUpdateResponse sprestResponse =
						(CustomerPartNumberUpdateResponse) (Object) CallRESTAPI.saveCPN(cpnUpdateRequest, user).getSprestResponse();
			}
			
			
			
			// delete cpn
			List<PartNumber> partNumberList_D = new ArrayList<PartNumber>();
			PartNumber pn_d = new PartNumber();
			List<CustomerPartNumber> customerPartNumberList_D = new ArrayList<CustomerPartNumber>();

			
			boolean doDelete = false;
			// Baseline items whose part number no longer appears anywhere in the working set are
			// deleted. Removing one CPN from a part number that keeps others sends no delete.
			for (int i = 0; i < orgSc.getCartItemCount(); i++) {
				boolean found = false;
				eclCartItem orgScItem = orgSc.getCartItem(i);
				for (int j = 0; j < sc.getCartItemCount(); j++) {
					eclCartItem scItem = sc.getCartItem(j);
					if (orgScItem.getPartNumber().equalsIgnoreCase(scItem.getPartNumber())) {
						found = true;
						break;
					}
				}
				if (!found) {
					
					pn_d.setEntityId(user.getEntityID());
					pn_d.setPartNum(orgScItem.getPartNumber());
					pn_d.setDescription(orgScItem.getDescription());
					CustomerPartNumber cpn = new CustomerPartNumber();
					cpn.setPartNum(orgScItem.getPartNumber());
					cpn.setCustomerPartNum(orgScItem.getCPN());
					
					customerPartNumberList_D.add(cpn);
					pn_d.setCustomerPartNumberList(customerPartNumberList_D);
					
					partNumberList_D.add(pn_d);
					
					doDelete = true;
				}
			}
			
			cpnDeleteRequest.setPartNumberList(partNumberList_D);
			
			if (doDelete) {
				CallRESTAPI.deleteCPN(cpnDeleteRequest, user).getSprestResponse();
			}
			
			// The baseline is replaced by the working cart only on success, so after a failed save
			// the next attempt compares against the same baseline.
			if (this.status.isSuccess()) {
				this.originalCPNData.init();
				this.originalCPNData.setSavedCart(new eclSavedCart(sc));
			}

			return true;

		} catch (Exception e) {
			eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclContact::saveCPNToERP Exception", "Communication problem with the sprest server, contact: " + this.getContactID() +
					" " + this.getName().getFirstName() + " " +
					this.getName().getLastName() + " - " + e.getMessage(), e);
			status.setStatus(false, "Exception Error: communication problem with the sprest server");
		}

		return false;
	}

	/**
	 * Performs the same comparison as the REST path, but sends two XML requests: an update, then a
	 * delete.
	 */
	private boolean saveCPNToEclipse(String eid) {
		// create document and setup the xml structure for an update request
		try {
			Document request = eclSystem.createDocument(); // create an empty
															// Document
			Element IDMS_XML = request.getDocumentElement();
			Element CustomerPartNumberUpdate = eclSystem.createElement(request, IDMS_XML, "CustomerPartNumberUpdate");
			Element Security = eclSystem.addSecurityElement(request, CustomerPartNumberUpdate, getUser());
			if (eid.length() > 0) {
				eclSystem.createTextElement(request, CustomerPartNumberUpdate, "EntityID", eid);
			}
			Element CustomerPartNumberList = eclSystem.createElement(request, CustomerPartNumberUpdate, "CustomerPartNumberList");
			// For EclipseV2 the sets are appended to a CustomerPartNumbers element instead.
			if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2")) 
				CustomerPartNumberList = eclSystem.createElement(request, CustomerPartNumberUpdate, "CustomerPartNumbers");

			eclSavedCart sc = this.cpnData.getSavedCart("Customer Part Numbers");
			eclSavedCart orgSc = this.originalCPNData.getSavedCart("Customer Part Numbers");

			boolean doUpdate = false;
			int originalToRemove = -1;
			for (int i = 0; i < sc.getCartItemCount(); i++) {
				eclCartItem scItem = sc.getCartItem(i);
				for (int j = 0; j < orgSc.getCartItemCount(); j++) {

					eclCartItem orgScItem = orgSc.getCartItem(j);
					if (scItem.getPartNumber().equalsIgnoreCase(orgScItem.getPartNumber()) && scItem.getLoadOrder() == orgScItem.getLoadOrder()) {
						// check if the lists are different, if not continue
						if (scItem.getCPN().equalsIgnoreCase(orgScItem.getCPN())) {
							break;
						} else {
							// A changed CPN is sent with both its old and new values under the
							// baseline item's part number.
							Element CustomerPartNumberSet = eclSystem.createElement(request, CustomerPartNumberList, "CustomerPartNumberSet");
							if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2")) {
								eclSystem.createTextElement(request, CustomerPartNumberSet, "EclipsePartNumber", orgScItem.getPartNumber());
								Element CustomerPNList = eclSystem.createElement(request, CustomerPartNumberSet, "CustomerPartNumberList");
								eclSystem.createTextElement(request, CustomerPNList, "OldCustomerPartNumber", orgScItem.getCPN());
								eclSystem.createTextElement(request, CustomerPNList, "CustomerPartNumber", scItem.getCPN());
							} else {
								eclSystem.createTextElement(request, CustomerPartNumberSet, "ProductID", orgScItem.getPartNumber());
								Element CustomerPNList = eclSystem.createElement(request, CustomerPartNumberSet, "CustomerPNList");
								eclSystem.createTextElement(request, CustomerPNList, "OldCustomerPN", orgScItem.getCPN());
								eclSystem.createTextElement(request, CustomerPNList, "CustomerPN", scItem.getCPN());
							}
							// we don't want to remove the old matching item yet
							doUpdate = true;
							// check if we will remove an item later
							for (int k = 0; k < sc.getCartItemCount(); k++) {
								eclCartItem orgItem = sc.getCartItem(k);
								if (scItem.getPartNumber().equalsIgnoreCase(orgItem.getPartNumber()) && scItem.getLoadOrder() == orgItem.getLoadOrder() && !scItem.getCPN().equalsIgnoreCase(orgItem.getCPN())) {
									originalToRemove = k;
								}
							}
						}
					}
				}
			}
			// now we can remove the old matching item
			if (originalToRemove >= 0) {
				sc.deleteCartItem(originalToRemove);
			}

			// Additions are keyed on part number only. A working item is added only when no
			// baseline item has its part number.
			for (int i = 0; i < sc.getCartItemCount(); i++) {
				boolean found = false;
				eclCartItem scItem = sc.getCartItem(i);
				for (int j = 0; j < orgSc.getCartItemCount(); j++) {
					if (scItem.getPartNumber().equalsIgnoreCase(orgSc.getCartItem(j).getPartNumber())) {
						found = true;
						break;
					}
				}
				if (!found) {

					Element CustomerPartNumberSet = eclSystem.createElement(request, CustomerPartNumberList, "CustomerPartNumberSet");
					if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2")) {
						eclSystem.createTextElement(request, CustomerPartNumberSet, "EclipsePartNumber", scItem.getPartNumber());
						Element CustomerPNList = eclSystem.createElement(request, CustomerPartNumberSet, "CustomerPartNumberList");
						eclSystem.createTextElement(request, CustomerPNList, "CustomerPartNumber", scItem.getCPN());
					} else {
						eclSystem.createTextElement(request, CustomerPartNumberSet, "ProductID", scItem.getPartNumber());
						Element CustomerPNList = eclSystem.createElement(request, CustomerPartNumberSet, "CustomerPNList");
						eclSystem.createTextElement(request, CustomerPNList, "CustomerPN", scItem.getCPN());
					}
					doUpdate = true;
				}
			}
			if (doUpdate) {
				Document doc = eclSystem.XMLSendRequest(request, this.status, "", false);
				this.status.loadStatus(getUser(), doc);
			}

			// issue delete request variant of the xml
			
			request = eclSystem.createDocument();
			// The delete uses a fresh document so no update sets are sent a second time.
			IDMS_XML = request.getDocumentElement();
			Element CustomerPartNumberDelete = eclSystem.createElement(request, IDMS_XML, "CustomerPartNumberDelete");
			Security = eclSystem.addSecurityElement(request, CustomerPartNumberDelete, getUser());
			if (eid.length() > 0) {
				eclSystem.createTextElement(request, CustomerPartNumberDelete, "EntityID", eid);
			}
			CustomerPartNumberList = eclSystem.createElement(request, CustomerPartNumberDelete, "CustomerPartNumberList");
			if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2"))
				CustomerPartNumberList = eclSystem.createElement(request, CustomerPartNumberDelete, "CustomerPartNumbers");


			boolean doDelete = false;
			for (int i = 0; i < orgSc.getCartItemCount(); i++) {
				boolean found = false;
				eclCartItem orgScItem = orgSc.getCartItem(i);
				for (int j = 0; j < sc.getCartItemCount(); j++) {
					eclCartItem scItem = sc.getCartItem(j);
					if (orgScItem.getPartNumber().equalsIgnoreCase(scItem.getPartNumber())) {
						found = true;
						break;
					}
				}
				if (!found) {

					Element CustomerPartNumberSet = eclSystem.createElement(request, CustomerPartNumberList, "CustomerPartNumberSet");
					if (this.getCPNDataSource().equalsIgnoreCase("EclipseV2")) { 
						eclSystem.createTextElement(request, CustomerPartNumberSet, "EclipsePartNumber", orgScItem.getPartNumber());
						Element CustomerPNList = eclSystem.createElement(request, CustomerPartNumberSet, "CustomerPartNumberList");
						eclSystem.createTextElement(request, CustomerPNList, "CustomerPartNumber", orgScItem.getCPN());
					} else {
						eclSystem.createTextElement(request, CustomerPartNumberSet, "ProductID", orgScItem.getPartNumber());
						Element CustomerPNList = eclSystem.createElement(request, CustomerPartNumberSet, "CustomerPNList");
						eclSystem.createTextElement(request, CustomerPNList, "CustomerPN", orgScItem.getCPN());
					}
					doDelete = true;
				}
			}
			if (doDelete) {
				Document doc = eclSystem.XMLSendRequest(request, this.status, "", false);
				// The delete response's status replaces the one from the update, so the baseline
				// check below reflects the last request sent.
				this.status.loadStatus(getUser(), doc);
			}
			if (this.status.isSuccess()) {
				this.originalCPNData.init();
				this.originalCPNData.setSavedCart(new eclSavedCart(sc));
			}

			// Returns true when no exception occurs, even if the server reported a failure.
			// Callers must read the status for the outcome.
			return true;

		} catch (Exception e) {
			eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclContact::saveCPNToEclipse Exception", "Communication problem with the Eclipse server, contact: " + this.getContactID() +
					" " + this.getName().getFirstName() + " " +
					this.getName().getLastName() + " - " + e.getMessage(), e);
			status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
		}

		return false;
	}

}
