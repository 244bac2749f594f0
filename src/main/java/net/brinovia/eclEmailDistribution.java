/*
 * Mirrors a server-side email distribution list in memory. Every operation, including a plain
 * fetch, goes through updateList. It builds an EmailDistributionSubmit request with optional add
 * and remove sections and sends it. loadEmailData then copies the EmailAddress elements of the
 * reply into emailList. status records the last exchange, and isEmailOnList fetches the list when
 * no exchange has yet succeeded.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class eclEmailDistribution implements Serializable {

    /* Instance attributes. */
    private boolean trace = false;
    /**
     * Created by init(), so it is non-null after construction, and updated by each request and
     * reply.
     */
    private eclStatus status;
    /**
     * Raw Vector of eclEmailAddress; replies are appended to it and only init() empties it.
     */
    private Vector emailList = new Vector();

    public void debug() {
   System.out.println("eclEmailDistribution data:");
   System.out.println("Email List Count = " + getEmailCount());
   for (int i=0; i < getEmailCount(); i++) {
    getEmail(i).debug();
   }
   status.debug();
   }

    /* Default constructor */
    public eclEmailDistribution() {
	init();
    }
      public void init() {
 	emailList.clear();
 	status = new eclStatus(false, "Email Distribution Inquiry has not been performed");
    }

    // create email list methods.
    public int getList() {
	// Empty add and remove vectors produce a request with neither section, which serves as a
	// fetch. The returned count includes entries held before the call.
	Vector adds = new Vector();
	Vector removes = new Vector();
	updateList(adds,removes);
	return getEmailCount();
    }
    public void addToList(Vector adds) {
	Vector removes = new Vector();
	updateList(adds,removes);
    }
    // used to add a single email address
    public void addToList(eclEmailAddress eadd) {
	// isEmailOnList may fetch the list first; an address already present, compared ignoring case,
	// is not sent again.
	if (isEmailOnList(eadd.getAddress())) return;
	Vector adds = new Vector();
	adds.addElement(eadd);
	addToList(adds);
    }
    public void removeFromList(Vector removes) {
	Vector adds = new Vector();
	updateList(adds,removes);
    }
    // used to remove a single email address
    public void removeFromList(eclEmailAddress eadd) {
	// Only an address found on the list is sent for removal.
	if (!isEmailOnList(eadd.getAddress())) return;
	Vector removes = new Vector();
	removes.addElement(eadd);
	removeFromList(removes);
    }
    /**
     * Each section is built only when its vector is non-empty, and each address appends itself
     * through createDocElement. Any exception while building, sending or loading is printed and
     * becomes a failed status instead of being thrown.
     */
    public void updateList(Vector adds, Vector removes) {
	try {
	    Document request = eclSystem.createDocument();
	    Element IDMS_XML = request.getDocumentElement();
	    Element EmailInquiry = eclSystem.createElement(request, IDMS_XML, "EmailDistributionSubmit");
	    eclSystem.addSecuritySiteElement(request, EmailInquiry);
	    if (adds.size() > 0) {
		Element aList = eclSystem.createElement(request, EmailInquiry, "AddToDistributionList");
		Element eList = eclSystem.createElement(request, aList, "EmailAddressList");
		for (int i=0; i < adds.size(); i++) {
		    eclEmailAddress eadd = (eclEmailAddress)adds.elementAt(i);
		    eadd.createDocElement(request, eList);
		}
	    }
	    if (removes.size() > 0) {
		Element rList = eclSystem.createElement(request, EmailInquiry, "RemoveFromDistributionList");
		Element eList = eclSystem.createElement(request, rList, "EmailAddressList");
		for (int i=0; i < removes.size(); i++) {
		    eclEmailAddress eadd = (eclEmailAddress)removes.elementAt(i);
		    eadd.createDocElement(request, eList);
		}
	    }
	    Document doc = null;
	    doc = eclSystem.XMLSendRequest(request, status, "", false);
	    loadEmailData(doc);
	}
	 catch (Exception e){
	    System.out.println(e);
	    System.out.println("eclEmailDistribution::updateList - Exception Error: communication problem with the Eclipse server");
	    status.setStatus(false, "eclEmailDistribution::emailListLoad - Exception Error: communication problem with the Eclipse server");
	}
    }
    /**
     * Reads the reply's status first and collects addresses only on success. Every EmailAddress
     * element in the reply is appended after the existing entries.
     */
    private void loadEmailData(Document doc) {
   try {
    status.loadStatus(doc);
    if (status.isSuccess()) {
        NodeList eList = doc.getElementsByTagName("EmailAddress");
        for (int i=0; i < eList.getLength(); i++) {
            Element eNode = (Element)eList.item(i);
            eclEmailAddress emailListItem = new eclEmailAddress();
            emailListItem.loadEmailAddress(eNode);
            emailList.addElement(emailListItem);
        }
   }
  }
  catch (Exception e) {
      System.out.println(e);
      System.out.println("eclEmailDistriubtion::loadEmailData - Exception Error: unable to retrieve email distribution from the Eclipse server");
      status.setStatus(false, "eclEmailDistribution::loadEmailData - Exception Error: unable to retrieve email distribution from the Eclipse server");
  }
   }
    public int getEmailCount() {
	return emailList.size();
    }
    /**
     * Clamps the index: an empty list gives a new blank address, -2 gives entry 0, and 9 with
     * three entries gives entry 2.
     */
    public eclEmailAddress getEmail(int index) {
	if (getEmailCount() <= 0) return new eclEmailAddress();
	if (index < 0)
	    index = 0;
	else if (index > getEmailCount()-1)
	    index = getEmailCount()-1;
	return (eclEmailAddress)emailList.elementAt(index);
    }
    /**
     * Returns false both when the address is absent and when the list could not be loaded, so a
     * failed fetch reads as "not on list".
     */
    public boolean isEmailOnList(String addr){
	// Load the email list if it has not been loaded successfully yet
	if (!getStatus().isSuccess())
	    getList();
	if(getStatus().isSuccess() && getEmailCount()>0){
	    for (int i=0; i<getEmailCount();i++){
        	if(getEmail(i).getAddress().equalsIgnoreCase(addr))
        	    return true;
	    }
	}else
	    return false;

	return false;

    }

    public eclStatus getStatus() {
	return status;
    }
    public boolean isTrace() {
	return trace;
    }
    public void setTrace(boolean value) {
	trace = value;
    }
}
