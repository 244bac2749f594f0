package net.brinovia;

import java.io.Serializable;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class <code>eclAddress</code> holds Address information.
 <p><small>
 * <table border='0' cellpadding='0' cellspacing='0'>
 * <tr><td><h3>XML Element Schema:</h3></td></tr>
 * <TR><TD><b>Element</b></td><TD><b>Content Type</b></td><td><b>Attribute</b></td><td><b>Description</b></td><td><b>Notes</b></td></TR>
 * <TR><TD>[Address]</TD></TR>
 * <TR><TD>&nbsp;-StreetLineOne</TD><TD>(string)</TD><TD> </TD><td>Designates an address for street
 *                           one line.</td><td> </td></TR>
 * <TR><TD>&nbsp;-StreetLineTwo</TD><TD>(string)</TD><TD> </TD><td>Designates an address for street
 *                           two line.</td><td> </td></TR>
 * <TR><TD>&nbsp;-City</TD><TD>(string)</TD><TD> </TD><td>Designates an address for city.</td><td> </td></TR>
 * <TR><TD>&nbsp;-State</TD><TD>(string)</TD><TD> </TD><td>Designates an address for state.</td><td> </td></TR>
 * <TR><TD>&nbsp;-PostalCode</TD><TD>(string)</TD><TD> </TD><td>Designates an address for zip code.</td><td> </td></TR>
 * <TR><TD>&nbsp;-Country</TD><TD>(string)</TD><TD> </TD><td>Designates an address for country.</td><td> </td></TR>
 * </table>
 </small></p>
 <p>
 * This class is used for both the structure and contents of an address. 
 * An example of the use of this class is the Validate Address function
 * (method <code>verifyAddress()</code>).
 * <br><br>
 * Example 
 * 

 <pre>
 * eclAddress address = new eclAddress();
 * String streetLineOne = "100 Example Lane";
 * address.setStreetLineOne(streetLineOne);
 * address.setCity("Sampletown");
 * address.setState("XX");
 * address.setPostalCode("00000");
 * eclStatus status = address.verifyAddress(user);
 * </pre>
 * </p>

 * 
 * 
 */
public class eclAddress implements Serializable
{
    public static final String PARENT_ELMT_NAME = "Address";
    
    private boolean trace;
    private String streetLineOne;
    private String streetLineTwo;
    private String city;
    private String state;
    private String postalCode;
    private String country;
    private eclStatus status;


    public eclAddress()
    {
       // initialize the class
       init();
    }


    public void init()
    {
       trace = false;
        this.streetLineOne = "";
        this.streetLineTwo = "";
        this.city = "";
        this.state = "";
        this.postalCode = "";
        this.country = "";
    }
    
    
    public eclAddress(eclAddress add)
    {
        this.trace = false;
        this.streetLineOne = add.getStreetLineOne();
        this.streetLineTwo = add.getStreetLineTwo();
        this.city = add.getCity();
        this.state = add.getState();
        this.postalCode = add.getPostalCode();
        this.country = add.getCountry();
    }

   // debug print routines
   public void debug()
   {
      
      System.out.println("eclAddress data:");
      System.out.println("street line one = " + streetLineOne);
      System.out.println("street line two = " + streetLineTwo);
      System.out.println("city = " + city);
      System.out.println("state = " + state);
      System.out.println("postal code = " + postalCode);
      System.out.println("country = " + country);
      
   }

   public void loadAddress(Element listNode)
   {
      setStreetLineOne(eclSystem.getTextElement(listNode, "StreetLineOne" ,isTrace()));
      setStreetLineTwo(eclSystem.getTextElement(listNode, "StreetLineTwo" ,isTrace()));
      setCity(eclSystem.getTextElement(listNode, "City" ,isTrace()));
      setState(eclSystem.getTextElement(listNode, "State" ,isTrace()));
      setPostalCode(eclSystem.getTextElement(listNode, "PostalCode" ,isTrace()));
      setCountry(eclSystem.getTextElement(listNode, "Country" ,isTrace()));
   }

   public Element createDocElement(Document request , Element listNode)
   {


      Element Address =  eclSystem.createElement(request, listNode, "Address");

      eclSystem.createTextElement(request, Address, "StreetLineOne",getStreetLineOne() );
      eclSystem.createTextElement(request, Address, "StreetLineTwo",getStreetLineTwo() );
      eclSystem.createTextElement(request, Address, "City",getCity() );
      eclSystem.createTextElement(request, Address, "State",getState() );
      eclSystem.createTextElement(request, Address, "PostalCode",getPostalCode() );
      eclSystem.createTextElement(request, Address, "Country",getCountry() );

      return Address;
   }

   /**
    * Method <code>verifyAddress</code> sends this <code>eclAddress</code> to
    * the Eclipse server for address validation.
    * <br><br>
 * Example 
 * 

 <pre>
 * eclAddress address = new eclAddress();
 * String streetLineOne = "100 Example Lane";
 * address.setStreetLineOne(streetLineOne);
 * address.setCity("Sampletown");
 * address.setState("XX");
 * address.setPostalCode("00000");
 * eclStatus status = address.verifyAddress(user);
 * </pre>
 * </p>

    * If communication with the server fails, the returned status is set
    * to unsuccessful with the exception message.
    * 
    * @param user 
    *        <code>eclUser</code> - input value; the user whose security
    *        information is sent with the request.
    * 
    * @return <code>eclStatus</code> object.
    * 
    * 
    */

    public eclStatus verifyAddress(eclUser user)
    {
      // create the status
      status =  new eclStatus();
   
      try
      {
         Document request = null;
         Element IDMS_XML = null;
         Element AddressValidation = null;
   
         // create the DOM document tree 
         request = eclSystem.createDocument();
         IDMS_XML = request.getDocumentElement();
         AddressValidation = eclSystem.createElement(request, IDMS_XML, "AddressValidation");
   
         // get the security portion of the document
         if (user.isLoggedIn())
            eclSystem.addSecurityElement(request, AddressValidation, user);
         else
           eclSystem.addSecurityAnonElement(request, AddressValidation, user);
   
         // create the Address tree portion of the document
   
          Element address =  eclSystem.createElement(request, AddressValidation, "Address");
          eclSystem.createTextElement(request, address, "StreetLineOne",getStreetLineOne() );
          eclSystem.createTextElement(request, address, "StreetLineTwo",getStreetLineTwo() );
          eclSystem.createTextElement(request, address, "City",getCity() );
          eclSystem.createTextElement(request, address, "State",getState() );
          eclSystem.createTextElement(request, address, "PostalCode",getPostalCode() );
          eclSystem.createTextElement(request, address, "Country",getCountry() );
         
   
         // send the request
         Document doc = eclSystem.XMLSendRequest(request, status, "",true);
         // process the response document
         status.loadStatus(user,doc);
      }
      catch (Exception e)
      {
         eclSystem.alert(
             LogCategory.EclipseComm, 
             LogLevel.Error, 
             "eclAddress::verifyAddress Exception", 
             "Communication problem with the Eclipse server, " + e.getMessage(), 
             e);
         status.setStatus(false, "Exception Error: communication problem with the Eclipse server");
         status.setMessage(e.getMessage());
      }
   
      return status;
   }

   public boolean isTrace()
   {
      return trace;
   }

   public void setTrace(boolean value)
   {
      trace = value;
   }

   public String getStreetLineOne()
   {
      return streetLineOne;
   }

   public void setStreetLineOne(String value)
   {
      streetLineOne = value;
   }

   public String getStreetLineTwo()
   {
      return streetLineTwo;
   }

   public void setStreetLineTwo(String value)
   {
      streetLineTwo = value;
   }

   public String getCity()
   {
      return city;
   }

   public void setCity(String value)
   {
      city = value;
   }

   public String getState()
   {
      return state;
   }

   public void setState(String value)
   {
      state = value;
   }

   public String getPostalCode()
   {
      return postalCode;
   }

   public void setPostalCode(String value)
   {
      postalCode = value;
   }

   public String getCountry()
   {
      return country;
   }

   public void setCountry(String value)
   {
      country = value;
   }
    
    public String toString() {
        StringBuffer buf = new StringBuffer("eclAddress: ");
        
        buf.append("street1=").append(!StringUtil.isEmpty(this.getStreetLineOne()) ? this.getStreetLineOne() : "")
                .append(", street2=").append(!StringUtil.isEmpty(this.getStreetLineTwo()) ? this.getStreetLineTwo() : "")
                .append(", city=").append(!StringUtil.isEmpty(this.getCity()) ? this.getCity() : "")
                .append(", state=").append(!StringUtil.isEmpty(this.getState()) ? this.getState() : "")
                .append(", postalCode=").append(!StringUtil.isEmpty(this.getPostalCode()) ? this.getPostalCode() : "")
                .append(", country=").append(!StringUtil.isEmpty(this.getCountry()) ? this.getCountry() : "");
        
        return buf.toString();
    }
    
    public boolean equals(Object o) {
        if (!(o instanceof eclAddress)) {
            return false;
        }
        
        eclAddress other = (eclAddress) o;
        return StringUtil.nullEquals(this.getStreetLineOne(), other.getStreetLineOne()) &&
            StringUtil.nullEquals(this.getStreetLineTwo(), other.getStreetLineTwo()) &&
            StringUtil.nullEquals(this.getCity(), other.getCity()) &&
            StringUtil.nullEquals(this.getState(), other.getState()) &&
            StringUtil.nullEquals(this.getPostalCode(), other.getPostalCode()) &&
            StringUtil.nullEquals(this.getCountry(), other.getCountry());
    }
}
