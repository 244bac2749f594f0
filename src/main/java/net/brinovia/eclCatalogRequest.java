/*
 * Collects a requester's name, address, contact details, login and survey answers and submits them
 * as one XML catalog request, recording the server's answer in its status. The ten-argument
 * sendCatalog stores its arguments and hands off to sendCatalog(user). That method builds the
 * request document, sends it through eclSystem.XMLSendRequest and loads the reply into the status.
 * A logged-in user is identified by entity ID alone; otherwise every collected field is sent.
 */
package net.brinovia;

/**
 * This class provides a java object that implements a Catalog request.
 */
public class eclCatalogRequest implements java.io.Serializable
  {
    private boolean trace = false;
    /**
     * Created at declaration so it exists before the constructor's init call uses it. The same
     * object is reused for every request.
     */
    private eclStatus status = new eclStatus ();
    private eclName name;
    private eclAddress addr;
    private String email;
    private String fax;
    private String tele;
    private eclLogin login;
    private String source;
    private String custType;
    /**
     * Defaults to true in init.
     */
    private boolean add2EmailList;

    public void debug()
      {
        System.out.println("eclCatalogRequest data:");
        name.debug();
        addr.debug();
        login.debug();
        System.out.println("telephone: " + tele);
        System.out.println("fax: " + fax);
        System.out.println("email: " + email);
        System.out.println("answer to source question: " + source);
        System.out.println("answer to customer type question: " + custType);
        System.out.println("add to email list: " + add2EmailList);
        status.debug();
      }

    public eclCatalogRequest()
      {init();}

    /**
     * Replaces name, address and login with new objects and blanks the strings. The status object
     * is kept and reset to failed.
     */
    public void init()
      {
        this.status.setStatus( false, "catalog request has not been performed.");
        this.name = new eclName();
        this.addr = new eclAddress ();
        this.email = "";
        this.tele = "";
        this.fax = "";
        this.login = new eclLogin();
        this.source = "";
        this.custType = "";
        this.add2EmailList = true;
      }

    /**
     * Stores each argument in its field before sending; objects are kept by reference, and the
     * fields keep these values after the call.
     */
    public boolean sendCatalog ( eclUser user, eclName _name, eclAddress _addr, String _telephone, String _fax,
                                 String _email, eclLogin _login, String _source, String _customer_type, boolean _add2email )
      {
        setName(_name);
        setAddress(_addr);
        setTelephone(_telephone);
        setFax(_fax);
        setEmail(_email);
        setLogin(_login);
        setSource(_source);
        setCustType(_customer_type);
        setAddToEmailList(_add2email);

        return sendCatalog(user);
      }

    public boolean sendCatalog ( eclUser user )
      {
        try
          {
            org.w3c.dom.Element e1;

            org.w3c.dom.Document request  = eclSystem.createDocument();
            org.w3c.dom.Element IDMS_XML = request.getDocumentElement();
            org.w3c.dom.Element CatalogInquiry = eclSystem.createElement(request, IDMS_XML, "JamestownCatalogRequestSubmit");
            // The security/site element is added before the identity fields.
            eclSystem.addSecuritySiteElement ( request, CatalogInquiry );

            // A logged-in user sends only the entity ID; the name, address, contact, login and
            // survey fields are then left out.
            if ( user.isLoggedIn())
              {eclSystem.createTextElement (request, CatalogInquiry, "EntityID", user.getEntityID () ); }
            else
              {
                e1 = eclSystem.createTextElement (request, CatalogInquiry, "FirstName", this.getName().getFirstName () );
                e1 = eclSystem.createTextElement (request, CatalogInquiry, "LastName", this.getName().getLastName () );
                e1 = eclSystem.createTextElement (request, CatalogInquiry, "StreetLineOne", this.getAddress().getStreetLineOne () );
                e1 = eclSystem.createTextElement (request, CatalogInquiry, "StreetLineTwo", this.getAddress().getStreetLineTwo () );
                e1 = eclSystem.createTextElement (request, CatalogInquiry, "City", this.getAddress().getCity () );
                e1 = eclSystem.createTextElement (request, CatalogInquiry, "State", this.getAddress().getState () );
                e1 = eclSystem.createTextElement (request, CatalogInquiry, "PostalCode", this.getAddress().getPostalCode () );
                e1 = eclSystem.createTextElement (request, CatalogInquiry, "Telephone", this.getTelephone() );
                e1 = eclSystem.createTextElement (request, CatalogInquiry, "Fax", this.getFax() );
                e1 = eclSystem.createTextElement (request, CatalogInquiry, "EmailAddress", this.getEmail() );
                e1 = eclSystem.createTextElement (request, CatalogInquiry, "LoginID", this.getLogin().getLoginID () );
                e1 = eclSystem.createTextElement (request, CatalogInquiry, "Password", this.getLogin().getPassword() );
                e1 = eclSystem.createTextElement (request, CatalogInquiry, "Source", this.getSource() );
                e1 = eclSystem.createTextElement (request, CatalogInquiry, "EntityType", this.getCustType() );
                // Written as "Yes" or "No".
                if ( this.isAddToEmailList() )
                  {e1 = eclSystem.createTextElement (request, CatalogInquiry, "AddToEmailList", "Yes" ); }
                else
                  {e1 = eclSystem.createTextElement (request, CatalogInquiry, "AddToEmailList", "No" ); }
              }
            // XMLSendRequest receives this same status object. loadStatus then sets it from the
            // reply document, and its success flag is the method's result.
            org.w3c.dom.Document doc = eclSystem.XMLSendRequest(request, this.status,"",false);

            this.status.loadStatus (doc);
            return this.status.isSuccess();
          }
        catch ( Exception e )
          {
            // Any exception while building or sending sets a failed status with a communication
            // message and returns false.
            System.out.println ( e );
            System.out.println ( "eclCatalogRequest::sendCatalog - Exception Error: communication problem with the Eclipse server" );
            status.setStatus( false, "eclCatalogRequest::sendCatalog - Exception Error: communication problem with the Eclipse server" );
            return false;
          }
      }

    public eclStatus getStatus() { return this.status; }
    public boolean isTrace() { return this.trace; }
    public void setTrace( boolean value ) { this.trace = value; }

    public eclName getName() { return this.name; }
    public void setName( eclName value ) { this.name = value; }

    public eclAddress getAddress() { return this.addr; }
    public void setAddress( eclAddress value ) { this.addr = value; }

    public eclLogin getLogin() { return this.login; }
    public void setLogin( eclLogin value ) { this.login = value; }

    public String getEmail() { return this.email; }
    public void setEmail( String value ) { this.email = value; }

    public String getTelephone() { return this.tele; }
    public void setTelephone( String value ) { this.tele = value; }

    public String getFax() { return this.fax; }
    public void setFax( String value ) { this.fax = value; }

    public String getSource() { return this.source; }
    public void setSource( String value ) { this.source = value; }

    public String getCustType() { return this.custType; }
    public void setCustType( String value ) { this.custType = value; }

    public boolean isAddToEmailList() { return this.add2EmailList; }
    public void setAddToEmailList( boolean value ) { this.add2EmailList = value; }

  }
