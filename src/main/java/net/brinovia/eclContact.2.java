package net.brinovia;
import java.io.Serializable;
import java.util.Vector;
import net.brinovia.external.CallRESTAPI;
import net.brinovia.external.MappingUtil;
import net.brinovia.sprest.vo.ContactUpdateRequest;
import net.brinovia.sprest.vo.ContactUpdateResponse;
import net.brinovia.v2.model.user.classifications.UserClassification;
import net.brinovia.v2.model.user.properties.UserProperty;
import net.brinovia.v2.model.user.properties.UserPropertySet;
import net.brinovia.v2.util.Constants;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A contact held in the session and filled from, or sent to, the ERP system. The XML route is used
 * unless eclSystem.isRestAPIActive(). Each operation records its outcome in status rather than
 * throwing, so callers must check status after every call.
 */
public class eclContact implements Serializable
{
    private Vector<eclTelephone>  telephoneList       = new Vector<eclTelephone>();
    private Vector<eclEmailAddress> emailAddressList  = new Vector<eclEmailAddress>();
    private eclStatus        status               = new eclStatus();
    private eclName          name;
    private eclAddress       address;
    private eclLogin         login;
    private UserPropertySet  userProperties;


    /**
     * Runs the contact update and the preference save, then leaves one combined outcome in
     * getStatus(). If neither step is required, the result is success with nothing sent.
     */
    private boolean updateERPContactAndPrefs(eclUser user, String subDir, String xmlName)
    {
        eclStatus contactUpdateStatus = null;
        eclStatus savePreferencesStatus = null;

        if (isContactUpdateRequired())
        {
            updateERPContact(user);
            // Copied into a separate eclStatus so that later writes to getStatus(), such as the
            // preference save, cannot change the recorded outcome of the contact update.
            contactUpdateStatus = new eclStatus(getStatus());
        }

        // Preferences are only saved if the contact update (when one was needed) succeeded.

        if (isSavePrefsRequired() &&
            (contactUpdateStatus == null || contactUpdateStatus.isSuccess()))
        {
            savePrefsToXMLImpl(subDir, xmlName);
            savePreferencesStatus = new eclStatus(getStatus());
        }

        // A failure in either recorded step makes the whole call fail. Its message is built only
        // from the steps that failed, so a step that was skipped or succeeded adds no text.
        if ((contactUpdateStatus != null && !contactUpdateStatus.isSuccess()) ||
            (savePreferencesStatus != null && !savePreferencesStatus.isSuccess()))
        {
            StringBuilder statusMsg = new StringBuilder();

            if (contactUpdateStatus != null && !contactUpdateStatus.isSuccess())
            {
                statusMsg.append(contactUpdateStatus.getMessage());
            }

            if (savePreferencesStatus != null && !savePreferencesStatus.isSuccess())
            {
                if (statusMsg.length() > 0)
                    statusMsg.append("; ");
                statusMsg.append(savePreferencesStatus.getMessage());
            }

            getStatus().setStatus(false, statusMsg.toString());
        }
        else
        {
            getStatus().setSuccess(true);
        }
        return getStatus().isSuccess();
    }


    /**
     * Returns false without contacting the ERP system when the user is not logged in or the login
     * has no password. Each of those cases leaves its own error text in status.
     */
    private boolean updateERPContact(eclUser user)
   {
        // Sends the current contact data to the ERP system on behalf of the given user.

        if (!user.isLoggedIn())
        {
            status.setStatus(false,"Error: you must be logged in to access this function");
            return false;
        }

        // Reset to OK so that status reflects only this call. The same object is handed to
        // XMLSendRequest and is tested again after the send.
        status.setStatus(true, "OK");

        setUser(user);

        // The actual password should be non-blank by now ...

        if (StringUtil.isEmpty(getLogin().getPassword()))
        {
            status.setStatus(false, "Error: Contact password is unavailable");
            String msg = "Update attempted for contact with empty password";

            // The last ten stack frames are logged so the caller that reached this point with a
            // blank password can be traced.
            eclSystem.alert(LogCategory.User, LogLevel.Warn,      msg,   msg + ": loginID=" + getLogin().getLoginID() +
                            ", contactID=" + getContactID() + "\n" +
                            StringUtil.getStackTrace(10));
            return false;
        }

        if(!eclSystem.isRestAPIActive())
        {
            try
            {
                // The contact is marked as existing before the request is built or mapped, on both
                // routes.
                setNewContact(false);

                Document request = eclSystem.createDocument();
                Element IDMS_XML = request.getDocumentElement();

                Element ContactUpdate = eclSystem.createElement(request, IDMS_XML, "ContactUpdateSubmit");

                eclSystem.addSecurityElement(request, ContactUpdate, user);

                createDocElement(request,ContactUpdate,true);

                Document doc = eclSystem.XMLSendRequest(request,status,"", true);

                // The response is loaded back into this object, so fields the ERP system changes
                // replace the values that were sent.
                loadContactData(user,doc, UserClassification.Source.ERPCustomClassification);
            }
            catch (Exception e)
            {
                eclSystem.alert(   LogCategory.EclipseComm,
                                   LogLevel.Error,
                                   "eclContact::updateContact Exception",
                                   "Communication problem with the Eclipse server"
                                            + ", customer: " + user.getEntityID()   + " " +  user.getEntity().getEntityName()
                                            + " contact: "   + user.getContactID()  + " " +  user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName()
                                            + " - " + e.getMessage(),
                                   e);
                status.setStatus(false,"Exception Error: communication problem with the Eclipse server");
            }
        }
        else
        {
            // false is passed because updateERPEntityCreds runs below on success. Passing true
            // would run it twice.
            updateSPRESTContact(user, false);
        }

        // The update-required flag is cleared only on success, so a failed update stays pending
        // and is retried on the next attempt.
        if (status.isSuccess())
        {
            updateERPEntityCreds(user);
            clearContactUpdateRequired();
        }
        return status.isSuccess();
    }

    /**
     * Maps the REST reply to status. A success value of "Yes" in any case means success. A message
     * containing "Already Exists" becomes a login-ID message. Any other message is passed through
     * unchanged.
     */
    private void updateSPRESTContact(eclUser user, boolean updateEntityCreds)
    {
        try
        {
            setNewContact(false);

            ContactUpdateRequest     updateReq  = new ContactUpdateRequest();
            ContactUpdateResponse    updateResp = new ContactUpdateResponse();
            updateReq.setContact(MappingUtil.mapEclContactToContact(this));
            // The response created above is replaced by this call's return value, so only null
            // needs to be checked.
            updateResp = CallRESTAPI.contactUpdate(updateReq, user);
            if (updateResp != null)
            {
                // A status whose message is null throws here. The catch below then reports it as a
                // communication problem.
                if ("Yes".equalsIgnoreCase(updateResp.getStatus().getSuccess()))
                {
                    status.setStatus(true, "Ok");
                }
                else if (updateResp.getStatus().getMessage().contains("Already Exists") )
                {
                    status.setStatus(false,"LoginID already exists in the ERP system");
                }
                else
                {
                    status.setStatus(false, updateResp.getStatus().getMessage());
                }
            }
            else
            {
                eclSystem.alert(   LogCategory.SprestComm,
                                   LogLevel.Error,
                                   "eclContact::updateSPRESTContact Error",
                                   "Communication problem with the ERP System"
                                            + ", customer: " + user.getEntityID()   + " " +  user.getEntity().getEntityName()
                                            + " contact: "   + user.getContactID()  + " " +  user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName());
                status.setStatus(false,"Exception Error: communication problem with the ERP system");
            }
        }
        catch (Exception e)
        {
            // The message is checked for null first because many exceptions carry no message.
            if(e.getMessage() != null && e.getMessage().contains("RecordAlreadyExist"))
            {
                eclSystem.alert(   LogCategory.SprestComm,
                                   LogLevel.Error,
                                   "eclContact::updateSPRESTContact Error",
                                   "User Name Already Exists - " + e.getMessage(),
                                   e);
                status.setStatus(false,"Exception : User Account Already Exists");
            }
            else
            {
                eclSystem.alert(   LogCategory.SprestComm,
                                   LogLevel.Error,
                                   "eclContact::updateSPRESTContact Exception",
                                   "Communication problem with the ERP System"
                                            + ", customer: " + user.getEntityID()   + " " +  user.getEntity().getEntityName()
                                            + " contact: "   + user.getContactID()  + " " +  user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName()
                                            + " - " + e.getMessage(),
                                   e);
             status.setStatus(false,"Exception Error: communication problem with the ERP system");
            }
        }

        // Entity credentials are updated only when the caller asked for it and the update
        // succeeded.
        if (status.isSuccess() && updateEntityCreds)
        {
            updateERPEntityCreds(user);
        }
    }


    /**
     * Account managers are included by default.
     */
    public void getContact(eclUser user, String contactID)
    {
        getContact(user, contactID, true);
    }

    /**
     * Fills this contact from whichever ERP route is active. Afterwards the update flag is cleared
     * and preferences are loaded even if the fetch failed, so status must be checked to tell real
     * data from stale data.
     */
    protected void getContact(eclUser user, String contactID, boolean includeAccountManagers)
	{
        if (!user.isLoggedIn())
        {
            status.setStatus(false,"Error: you must be logged in to access this function");
            return;
        }

        setUser(user);
        
        if(!eclSystem.isRestAPIActive())
        {
            getEclipseContact(user, contactID, includeAccountManagers);
        }
        else
        {
            getSPRestContact(user, contactID, includeAccountManagers);
        }
        
        clearContactUpdateRequired();
        loadPreferences(user);
    }


    protected void getEclipseContact(eclUser user, String contact, boolean includeAccountManagers)
    {
        // Create an XML document for the EDI layer to get the contact details
        try
        {
            Document request = eclSystem.createDocument();
            Element IDMS_XML = request.getDocumentElement();

            Element ContactInquiry  = eclSystem.createElement(request,IDMS_XML,"ContactInquiry");

            eclSystem.addSecurityElement(request,ContactInquiry, user);

            eclSystem.createTextElement(request,ContactInquiry,"ContactID",contact);


            // Card data is requested whenever isUseElement() is set. Under AVS alone it is
            // requested only for a login other than the anonymous user, compared without regard to
            // case.
            if (eclSystem.isUseElement() ||
                (eclSystem.isUseElementAVS() && !user.getLoginID().equalsIgnoreCase(eclSystem.getAnonUser(user))))
            	eclSystem.createTextElement(request,ContactInquiry,"IncludeCreditCardData","Yes");
            else
                eclSystem.createTextElement(request,ContactInquiry,"IncludeCreditCardData","No");

            // This is the only inquiry here that passes the user's entity ID to XMLSendRequest.
            Document doc = eclSystem.XMLSendRequest(request,status,"", true, user.getEntityID());

            loadContactData(user,doc, UserClassification.Source.ERPCustomClassification);
        }
        catch (Exception e)
        {
            eclSystem.alert(   LogCategory.EclipseComm,
                               LogLevel.Error,
                               "eclContact::getContact Exception",
                               "Communication problem with the Eclipse server"
                                        + ", customer: " + user.getEntityID()   + " " +  user.getEntity().getEntityName()
                                        + " contact: "   + user.getContactID()  + " " +  user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName()
                                        + " - " + e.getMessage(),
                               e);
            status.setStatus(false,"Exception Error: communication problem with the Eclipse server");
        }
    }
    protected void getSPRestContact(eclUser user, String contact, boolean includeAccountManagers)
    {
        try
        {
            eclContact eContact = CallRESTAPI.contactInquiry(contact,user);
            // The entity ID is set from the user after copy(), so it wins over any value that
            // copy() brought in.
            copy(eContact, includeAccountManagers);

            setEntityID(user.getEntityID());
            status.setStatus(true, "Ok");
        }
        catch (Exception e)
        {
            eclSystem.alert(   LogCategory.SprestComm,
                               LogLevel.Error,
                               "eclContact:getContactFromExternalSystem Exception",
                               "Communication problem with the ERP Service - Contact:" + getContactID() + " - " + e.getMessage(), e);
            status.setStatus(false,"eclContact::getContactFromExternalSystem - Exception Error: communication problem with the ERP Service");
        }
    }

    /**
     * Loads the site-wide web contact, using the web contact ID and company-level security instead
     * of the user's own contact.
     */
    public void getCompanyWebContact(eclUser user)
    {
        if(!eclSystem.isRestAPIActive())
		{
	        // Create an XML document for the EDI layer to get the contact details
	        try
	        {
	            Document request = eclSystem.createDocument();
	            Element IDMS_XML = request.getDocumentElement();
	
	            Element ContactInquiry  = eclSystem.createElement(request,IDMS_XML,"ContactInquiry");
	
	            eclSystem.addSecurityCompanyElement(request,ContactInquiry,user);
	
	            eclSystem.createTextElement(request,ContactInquiry,"ContactID",eclSystem.getWebContactID());
	
	            Document doc = eclSystem.XMLSendRequest(request,status,"", true);
	
	            loadContactData(user,doc, UserClassification.Source.ERPCustomClassification);
	        }
	        catch (Exception e)
	        {
	            eclSystem.alert(   LogCategory.EclipseComm,
	                               LogLevel.Error,
	                               "eclContact::getCompanyWebContact Exception",
	                               "Communication problem with the Eclipse server, web contact: " + eclSystem.getWebContactID() + " - " + e.getMessage(), e);
	            status.setStatus(false,"Exception Error: communication problem with the Eclipse server");
	        }  
		}
		else
		{
			if(!user.isLoggedIn()){
				// On the REST route the site user is logged in on demand. If that fails, the
				// login's own error message is returned in status.
				user.eclMasterUserLogin(eclSystem.getCompanyID(),"",user.getTomcatID());
				if(!user.isLoggedIn()){
					eclSystem.alert(LogCategory.Login, LogLevel.Error, "eclEntity::getCompanyWebContact Error", "Communication problem with the external system for site user login");
		            status.setStatus(false,user.getStatus().getMessage());
		            return;
		        }
			}
			try
			{
				eclContact eContact = CallRESTAPI.contactInquiry(eclSystem.getWebContactID(),user);
				copy(eContact, true);

				setEntityID(user.getEntityID());
	            status.setStatus(true, "Ok");
			}
	        catch (Exception e)
	        {
	            eclSystem.alert(   LogCategory.SprestComm,
	                               LogLevel.Error,
	                               "eclEntity::getCompanyWebContact Exception",
	                               "Communication problem with the external system, contact#: " + eclSystem.getWebContactID(), e);
	            status.setStatus(false,"Exception Error: communication problem with the external system");
	        }
        }	        
        clearContactUpdateRequired();
        loadPreferences(user);
    }


    
    /**
     * Loads a contact under site-pass security. Unlike getContact, it does not clear the
     * update-required flag, and it always loads preferences after the fetch.
     */
    public void getContactSitePass(eclUser user, String contact)
    {
        if (!user.isLoggedIn())
        {
            status.setStatus(false,"Error: you must be logged in to access this function");
            return;
        }
        
        if(!eclSystem.isRestAPIActive())
        {
	        // Create an XML document for the EDI layer to get the contact details
	        try
	        {
	            Document request = eclSystem.createDocument();
	            Element IDMS_XML = request.getDocumentElement();
	
	            Element ContactInquiry  = eclSystem.createElement(request,IDMS_XML,"ContactInquiry");
	
	            eclSystem.addSecuritySitePassElement(request,ContactInquiry, user);
	
	            eclSystem.createTextElement(request,ContactInquiry,"ContactID",contact);
	
	            if (eclSystem.isUseElement() ||
	                (eclSystem.isUseElementAVS() && !user.getLoginID().equalsIgnoreCase(eclSystem.getAnonUser(user))))
	            	eclSystem.createTextElement(request,ContactInquiry,"IncludeCreditCardData","Yes");
	            else
	                eclSystem.createTextElement(request,ContactInquiry,"IncludeCreditCardData","No");
	
	            Document doc = eclSystem.XMLSendRequest(request,status,"", true);
	
	            loadContactData(user,doc, UserClassification.Source.ERPCustomClassification);
	        }
	        catch (Exception e)
	        {
	            eclSystem.alert(   LogCategory.EclipseComm,
	                               LogLevel.Error,
	                               "eclContact::getContactSitePass Exception",
	                               "Communication problem with the Eclipse server, contact: " + contact + " - " + e.getMessage(), e);
	            status.setStatus(false,"Exception Error: communication problem with the Eclipse server");
	        }
        }
        else
        {
    		try
    		{
	            eclContact eContact = CallRESTAPI.contactInquiry(contact, user);
	            copy(eContact, true);
	            setEntityID(user.getEntityID());
	            status.setStatus(true, "Ok");
    		}
            catch (Exception e)
            {
                eclSystem.alert(   LogCategory.SprestComm,
                                   LogLevel.Error,
                                   "eclEntity::getContactSitePass Exception",
                                   "Communication problem with the external system, contact#: " + contact + " - " + e.getMessage(), e);
                status.setStatus(false,"Exception Error: communication problem with the external system");
            }
	    }
        loadPreferences(user);
    }



    protected void loadContactData(eclUser user, Document doc, UserClassification.Source source)
    {
        setUser(user);
        try
        {
            // The reply's status is read first, and the contact is parsed only if it reports
            // success, so a failed reply leaves the current fields untouched.
            status.loadStatus(user,doc);
            if (status.isSuccess())
            {
                NodeList contactList = doc.getElementsByTagName("Contact");

                // Only the first Contact element in the reply is used.
                Element contactNode = (Element) contactList.item(0);

                loadContactData(contactNode, source);
            }
        }
        catch (Exception e)
        {
            eclSystem.alert(   LogCategory.EclipseComm,
                               LogLevel.Error,
                               "eclContact::loadContactData1 Exception",
                               "Unable to load contact data from the Eclipse server"
                                        + ", customer: " + user.getEntityID()   + " " +  user.getEntity().getEntityName()
                                        + " contact: "   + user.getContactID()  + " " +  user.getContact().getName().getFirstName() + " " + user.getContact().getName().getLastName()
                                        + " - " + e.getMessage(),
                               e);
            status.setStatus(false,"Exception Error: unable to load contact data from the Eclipse server");
        }
    }


    /**
     * Parses one Contact element. Name, address and login are reloaded only when their elements
     * are present; otherwise earlier values stay. Telephones, email addresses, credit cards and
     * account managers are cleared and rebuilt, never merged.
     */
    protected void loadContactData(Element contactNode, UserClassification.Source source)
    {
        if (isTrace())
        {
            System.out.println(" ");
            System.out.println("*** eclContact load contact data ***");
        }

        try
        {
            setContactID(  eclSystem.getTextElement(contactNode,"ContactID"));
            setEntityID(   eclSystem.getTextElement(contactNode,"EntityID"));

            NodeList namelist = contactNode.getElementsByTagName("ContactName");

            if(namelist.getLength() > 0)
            {
                Element nameNode = (Element) namelist.item(0);

                name.loadName(nameNode);
            }

            // Load the classifications that may be attached to the contact.

            getClassifications().loadFromXML(contactNode);

            // Any value other than "Yes", in any case, turns use of the entity address off.
            if (eclSystem.getTextElement(contactNode,"UseEntityAddress").equalsIgnoreCase("Yes"))
                setUseEntityAddress(true);
            else
                setUseEntityAddress(false);

            NodeList addlist = contactNode.getElementsByTagName("Address");

            if(addlist.getLength() > 0)
            address.loadAddress((Element) addlist.item(0));

            NodeList teleList = contactNode.getElementsByTagName("Telephone");
            telephoneList.clear();

            for (int i = 0; i < teleList.getLength(); i++)
            {
                Element teleNode = (Element)teleList.item(i);
                eclTelephone teleItem = new eclTelephone();

                teleItem.loadTelephone(teleNode);
                telephoneList.addElement(teleItem);
            }

            setTitle(eclSystem.getTextElement(contactNode,"Title"));

            NodeList emailList = contactNode.getElementsByTagName("EmailAddress");
            emailAddressList.clear();

            for (int i = 0; i < emailList.getLength(); i++)
            {
                Element emailNode = (Element)emailList.item(i);
                eclEmailAddress emailItem = new eclEmailAddress();

                emailItem.loadEmailAddress(emailNode);
                emailAddressList.addElement(emailItem);
            }

            NodeList ccList = contactNode.getElementsByTagName("CreditCard");
            initCreditCardList();

            for (int i = 0; i < ccList.getLength(); i++)
            {
                Element ccNode = (Element)ccList.item(i);
eclCreditCard ccItem = new eclCreditCard();

                ccItem.loadCreditCard(ccNode);

                // Cards read here are tagged as stored on the contact.
                ccItem.setStorage("contact");

                setCreditCard(ccItem);
            }

            setWebAddress(eclSystem.getTextElement(contactNode,"WebAddress"));

            NodeList loginlist = contactNode.getElementsByTagName("Login");
            if(loginlist.getLength() > 0)
            {
                login.loadLogin((Element) loginlist.item(0));
            }

            // Contact-level overrides of the user properties, applied only where a value is present.
            String option = eclSystem.getTextElement(contactNode,"IsSuperuser");
            // An override is set only when the element has a value. If it is absent or blank, the
            // property keeps whatever value it gets from elsewhere.
            if (StringUtil.hasValue(option))
                userProperties.setContactOverride(UserProperty.IsSuperuser, StringUtil.isYes(option));

            option = eclSystem.getTextElement(contactNode,"HideAccountInquiry");
            if (StringUtil.hasValue(option))
                userProperties.setContactOverride(UserProperty.HideAccountInquiry, StringUtil.isYes(option));

            option = eclSystem.getTextElement(contactNode,"HideOrderHistory");
            if (StringUtil.hasValue(option))
                userProperties.setContactOverride(UserProperty.HideOrderHistory, StringUtil.isYes(option));

            option = eclSystem.getTextElement(contactNode, "PreventModification");
            if (StringUtil.hasValue(option))
                userProperties.setContactOverride(UserProperty.PreventModification, StringUtil.isYes(option));

            option = eclSystem.getTextElement(contactNode, "EnableJobManagementLogin");
            if (StringUtil.hasValue(option))
                userProperties.setContactOverride(UserProperty.EnableJobManagementLogin, StringUtil.isYes(option));

            // The current element name takes precedence. The older CreditDecisionMaker is read
            // only when IsCreditDecisionMaker is empty.
            option = eclSystem.getTextElement(contactNode,"IsCreditDecisionMaker");
            if (StringUtil.hasValue(option))
                userProperties.setContactOverride(UserProperty.IsCreditDecisionMaker, StringUtil.isYes(option));
            else
            {
                // Support a previous option name for credit decision maker ...
                option = eclSystem.getTextElement(contactNode,"CreditDecisionMaker");
                if (StringUtil.hasValue(option))
                    userProperties.setContactOverride(UserProperty.IsCreditDecisionMaker, StringUtil.isYes(option));
            }

            String cLimit = eclSystem.getTextElement(contactNode, "CreditLimit");
            if (StringUtil.hasValue(cLimit))
            {
                // "Unlimited", in any case, maps to the unlimited-credit constant. Any other text
                // is passed to StringToDouble, so "2500" becomes 2500.0.
                if (cLimit.equalsIgnoreCase("Unlimited"))
                {
                    userProperties.setContactOverride(UserProperty.CreditLimit, Constants.UNLIMITED_CREDIT);
                }
                else
                {
                    userProperties.setContactOverride(UserProperty.CreditLimit, eclSystem.StringToDouble(cLimit));
                }
            }

            clearAccountManagerList();
            NodeList acctManagerList = contactNode.getElementsByTagName("AccountManager");
            for (int i =0; i<acctManagerList.getLength(); i++)
            {
                Element manager = (Element)acctManagerList.item(i);
                // Each account manager is parsed as a full contact with the same source, through
                // this same method.
                eclContact managerItem = new eclContact();

                managerItem.loadContactData(manager, source);
                addAccountManager(managerItem);
            }
        }
        catch (Exception e)
        {
            eclSystem.alert(   LogCategory.EclipseComm,
                               LogLevel.Error,
                               "eclContact::loadContactData2 Exception",
                               "Unable to load contact data from the Eclipse server"
                                        + ", contact: "   + getContactID() + " " + getName().getFirstName() + " " + getName().getLastName()
                                        + " - " + e.getMessage(),
                               e);
            // Fields loaded before the exception keep their new values. Only the status marks the
            // load as incomplete.
            status.setStatus(false,"Exception Error: unable to load contact data from the Eclipse server");
        }

        // The trace dump runs whether or not the load succeeded.
        if (isTrace())
            debug();
    }
}
