/*
 * Builds a form-encoded request from the card, charge, billing and shipping fields held on the
 * object, posts it over HTTPS to the Authorize.net gateway, and parses the single-line delimited
 * reply into response fields. Callers set properties, or use the four-argument
 * requestAuthorization, and then send. requestAuthorization marks status successful once a reply
 * line is read, and loadResponseData parses only when status reports success, so those two steps
 * must run in that order. init resets the request and response fields and replaces status, so
 * calling it again lets one instance serve another transaction. The trace flag turns on console
 * output of the masked parameter string and the parsed fields.
 */
package net.brinovia;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;

/*****************************************************************************
'eclAuthorizeNet - class that sends an HTTPS post to Authorize.net to 
'              process a credit card transaction
'*****************************************************************************/
public class eclAuthorizeNet implements Serializable
{
    //class variables
    private boolean trace;
    /**
     * Starts unsuccessful in init; set to true with "ok" after a reply line is read, or to false
     * with a message on URL or I/O failure. loadResponseData reads it to decide whether to parse.
     */
    private eclStatus status;

    //authorize.net parameter names
    private final String X_LOGIN = "x_login=";
    /**
     * Each parameter constant already carries its trailing '=', so a pair is built as constant +
     * encoded value, and pairs are joined with '&'.
     */
    private final String X_KEY = "x_tran_key=";
    private final String X_TEST_REQUEST = "x_test_request=";
    private final String X_VERSION = "x_version=";
    private final String X_DELIM_DATA = "x_delim_data=";
    private final String X_DELIM_CHAR = "x_delim_char=";
    private final String X_ENCAP_CHAR = "x_encap_char=";
    private final String X_RELAY_RESP = "x_relay_response=";
    private final String X_DUPLICATE_WIN = "x_duplicate_window=";
    private final String X_METHOD = "x_method=";
    private final String X_TYPE = "x_type=";
    private final String X_AMOUNT = "x_amount=";
    private final String X_CC_NUM = "x_card_num=";
    private final String X_CC_EXP_DATE = "x_exp_date=";
    private final String X_CC_CVC = "x_card_code=";
    private final String X_FIRST_NAME = "x_first_name=";
    private final String X_LAST_NAME = "x_last_name=";
    private final String X_ADDRESS = "x_address=";
    private final String X_CITY = "x_city=";
    private final String X_STATE = "x_state=";
    private final String X_ZIP = "x_zip=";
    private final String X_SHIP_TO_FIRST_NAME = "x_ship_to_first_name=";
    private final String X_SHIP_TO_LAST_NAME = "x_ship_to_last_name=";
    private final String X_SHIP_TO_COMPANY = "x_ship_to_company=";
    private final String X_SHIP_TO_ADDRESS = "x_ship_to_address=";
    private final String X_SHIP_TO_CITY = "x_ship_to_city=";
    private final String X_SHIP_TO_STATE = "x_ship_to_state=";
    private final String X_SHIP_TO_ZIP = "x_ship_to_zip=";
    private final String X_CUST_ID = "x_cust_id=";
    private final String X_PHONE = "x_phone=";
    private final String X_EMAIL = "x_email=";
    private final String X_PO_NUM = "x_po_num=";
    private final String X_TAX = "x_tax=";
    private final String X_NOTES = "notes=";

    //authorize.net URL
    private final String TEST_URL = "https://test.authorize.net/gateway/transact.dll";
    /**
     * Live gateway, used when test is false; TEST_URL is used otherwise.
     */
    private final String X_URL = "https://secure.authorize.net/gateway/transact.dll";

    //number of response field returned when the use delimiter post parameter is set
    private final int VALID_RESPONSE_FIELDS = 40;

    //css data
    private String version;
    /**
     * Drives both the x_test_request value and the choice between the test and live URLs.
     */
    private boolean test;
    private boolean relayResponse;
    private boolean useDelimiter;
    /**
     * Sent as x_delim_char and also used to split the reply, so the request and the parser always
     * agree on the same character.
     */
    private char delimiter;
    /**
     * A space means no encapsulation character: requestAuthorization then leaves x_encap_char out
     * of the request.
     */
    private char encapChar;
    private String duplicateWin;
    private String payMethod;
    private String amount;
    private String transactionType;
    private String cardNumber;
    private String ccExpDate;
    private String cvcCode;
    /**
     * requestAuthorization and debug call methods on both address objects, so neither may be set
     * to null.
     */
    private eclAddress address;
    private eclAddress shipAddress;
    private String firstName;
    private String lastName;
    private String company;
    private String phone;
    private String email;
    private String customerID;
    private String poNumber;
    private String tax;
    private String notes;

    //css response data
    private String responseCode;
    private String responseReasonCode;
    private String responseDescription;
    private String approvalCode;
    private String transactionID;
    private String MD5Hash;
    private String cvvResponse;

    //prints the contents of this CSS to the screen
    public void debug()
    {
        // The response code and CVV response print as mapped words, not as the raw values stored
        // in the fields.
        System.out.println("eclAuthorizeNet data:");
        System.out.println("version = " + getVersion());
        System.out.println("test = " + test);
        System.out.println("relay response = " + relayResponse);
        System.out.println("use delimiter = " + useDelimiter);
        System.out.println("delimiter character= " + getDelimiter());
        System.out.println("encapsulation character = " + getEncapChar());
        System.out.println("window of time for duplicate trans check = " + getDuplicateWin());
        System.out.println("payment method = " + getPayMethod());
        System.out.println("amount = " + getAmount());
        System.out.println("transaction type = " + getTransactionType());
        System.out.println("cc number = " + getCardNumber());
        System.out.println("cc expiration date = " + getExpirationDate());
        System.out.println("cc security code = " + getCVVCode());
        System.out.println("first name = " + getFirstName());
        System.out.println("last name = " + getLastName());
        
        //print out billing address
        System.out.println("billing address:");
        address.debug();
        
        //print out ship to address
        System.out.println("shipping address:");
        shipAddress.debug();
        
        //print out other data
        System.out.println("customer ID = " + getCustomerID());
        System.out.println("ship to name = " + getCompany());
        System.out.println("phone = " + getPhone());
        System.out.println("email = " + getEmail());
        System.out.println("PO Number = " + getPONumber());
        System.out.println("tax = " + getTax());
        System.out.println("notes = " + getNotes());
        
        //print out response info
        System.out.println("response code = " + getResponseCode());
        System.out.println("response reason code = " + getResponseReasonCode());
        System.out.println("response description = " + getResponseDescription());
        System.out.println("approval code = " + getApprovalCode());
        System.out.println("transaction ID = " + getTransactionID());
        System.out.println("MD5 Hash = " + getMD5Hash());
        System.out.println("card security code reponse = " + getCVVResponse());
        
        status.debug();
    }
    

    /**
     * trace is set here and not in init, so re-running init keeps the caller's trace setting.
     */
    public eclAuthorizeNet()
    {
		trace = false;

        init();
    }

//******************************* INIT ****************************************
public void init()
{
	//seet the default values
	version = "3.1";  //authorize.net request version
	test = false;     //turn off post to test link
	relayResponse = false;   //do not send HTTP post back to merchant
	useDelimiter = true;    //use a single character to deliminate fields and an encapsulation character for the field itself.
	delimiter = ',';  //delimiter character
	// A space leaves encapsulation off; see the check in requestAuthorization.
	encapChar = ' ';  //encapsulation character
	// Sent as the x_duplicate_window value on every request.
	duplicateWin = "0";    //don't use duplicate transaction validation
	payMethod = "CC";  //credit card payment mode
	amount = "";  //amount of the transaction
	transactionType = "AUTH_CAPTURE";   //transaction type
	cardNumber = "";  //card number for the transaction
	ccExpDate = "";   //credit card expiration date
	cvcCode = "";   //credit card security code

	//default values for billing information
	firstName = "";
	lastName = "";
	// Fresh address objects give requestAuthorization something to read; their getters must return
	// non-null strings for the length checks to work.
	address = new eclAddress();

	//default values for shipping information
	shipAddress = new eclAddress();
	company = "";                
	customerID = "";
	poNumber = "";
	phone = "";
	email = "";
	tax = "";
	notes = "";
	
	//initialize response values
	responseCode = "";
	responseReasonCode = "";
	responseDescription = "";
	approvalCode = "";
	transactionID = "";
	MD5Hash = "";
	cvvResponse = "";
	
	//set the default status
	status = new eclStatus(false, "Authorization transaction not processed or was unsuccessful");
	
}

//**************************** REQUEST AUTHORIZATION *************************************
    //method used to set the charge amount and credit card information
    public void requestAuthorization(String amt, String num, String exp, String code)
    {
        // Overwrites only amount, card number, expiration and security code; every other field
        // keeps its current value before the request is sent.
        setAmount(amt);
        setCardNumber(num);
        setExpirationDate(exp);
        setCVVCode(code);
        requestAuthorization();
    }
    
    //method that sends an HTTPS Post to Authorize.net and returns the response
    public void requestAuthorization()
    {
        // Every appended pair ends in '&', so the finished body has a trailing '&'.
        StringBuffer sb = new StringBuffer();
        try{
			// Credentials are fetched on each call. The key is held in a local so the trace output
			// can rebuild its exact encoded pair and replace it with asterisks.
			sb.append(X_LOGIN + encode(eclSystem.getAuthorizeNetUser()) + "&");
			String key = eclSystem.getAuthorizeNetKey();
			sb.append(X_KEY + encode(key) + "&");
			sb.append(X_VERSION + encode(getVersion()) + "&");

			// The flag is sent as the literal text TRUE or FALSE.
			if(isTest())
				sb.append(X_TEST_REQUEST + "TRUE&");
			else
				sb.append(X_TEST_REQUEST + "FALSE&");
				
			// The delimiter character is sent only when delimited output is requested.
			// loadResponseData likewise splits the reply only in that case.
			if(isUseDelimiter())
			{
				sb.append(X_DELIM_DATA + "TRUE&");
				sb.append(X_DELIM_CHAR + encode(getDelimiter()) + "&");
			}
			else
				sb.append(X_DELIM_DATA + "FALSE&");

            if(isRelayResponse())
                sb.append(X_RELAY_RESP + "TRUE&");
            else
                sb.append(X_RELAY_RESP + "FALSE&");
                
            // Compares against the space default; any other character is percent-encoded and sent.
            if(getEncapChar() != ' ')
                sb.append(X_ENCAP_CHAR + encode(getEncapChar()) + "&");

            //append the charge information
            sb.append(X_AMOUNT + encode(getAmount()) + "&");
            sb.append(X_DUPLICATE_WIN + encode(getDuplicateWin()) + "&");
            sb.append(X_METHOD + encode(getPayMethod()) + "&");
            sb.append(X_TYPE + encode(getTransactionType()) + "&");
            sb.append(X_CC_NUM + encode(getCardNumber()) + "&");
            sb.append(X_CC_EXP_DATE + encode(getExpirationDate()) + "&");
            // Amount, card number and expiration are always sent, even when empty. The security
            // code is left out when it is empty, and in that case the trace masking finds nothing
            // to replace for it.
            if(getCVVCode().length() > 0)
                sb.append(X_CC_CVC + encode(getCVVCode()) + "&");

            //add the billing address information
            if(getFirstName().length() > 0)
                sb.append(X_FIRST_NAME + encode(getFirstName()) + "&");
            if(getLastName().length() > 0)
                sb.append(X_LAST_NAME + encode(getLastName()) + "&");
			// Street and city are trimmed both for the emptiness test and for the value sent.
			// State and postal code are sent exactly as stored.
			if(address.getStreetLineOne().trim().length() > 0)
				sb.append(X_ADDRESS + encode(address.getStreetLineOne().trim()) + "&");
			if(address.getCity().trim().length() > 0)
				sb.append(X_CITY + encode(address.getCity().trim()) + "&");
			if(address.getState().length() > 0)
				sb.append(X_STATE + encode(address.getState()) + "&");
			if(address.getPostalCode().length() > 0)
				sb.append(X_ZIP + encode(address.getPostalCode()) + "&");

            //add the shipping address information
            if(getFirstName().length() > 0)
                sb.append(X_SHIP_TO_FIRST_NAME + encode(getFirstName()) + "&");
            // The ship-to first and last names reuse the billing firstName and lastName fields;
            // only company comes from a separate field.
            if(getLastName().length() > 0)
                sb.append(X_SHIP_TO_LAST_NAME + encode(getLastName()) + "&");
            if(getCompany().length() > 0)
                sb.append(X_SHIP_TO_COMPANY + encode(getCompany()) + "&");
			// Same trimming rules as the billing address, applied to shipAddress.
			if(shipAddress.getStreetLineOne().trim().length() > 0)
				sb.append(X_SHIP_TO_ADDRESS + encode(shipAddress.getStreetLineOne().trim()) + "&");
			if(shipAddress.getCity().trim().length() > 0)
				sb.append(X_SHIP_TO_CITY + encode(shipAddress.getCity().trim()) + "&");
			if(shipAddress.getState().length() > 0)
				sb.append(X_SHIP_TO_STATE + encode(shipAddress.getState()) + "&");
			if(shipAddress.getPostalCode().length() > 0)
				sb.append(X_SHIP_TO_ZIP + encode(shipAddress.getPostalCode()) + "&");

            //add the remaining billing data
            if(getPhone().length() > 0)
                sb.append(X_PHONE + encode(getPhone()) + "&");
            if(getEmail().length() > 0)
                sb.append(X_EMAIL + encode(getEmail()) + "&");
            if(getCustomerID().length() > 0)
                sb.append(X_CUST_ID + encode(getCustomerID()) + "&");
            if(getPONumber().length() > 0)
                sb.append(X_PO_NUM + encode(getPONumber()) + "&");
            if(getTax().length() > 0)
                sb.append(X_TAX + encode(getTax()) + "&");
            if(getNotes().length() > 0)
                sb.append(X_NOTES + encode(getNotes()) + "&");

            //print out the post parameter string with the key and card data masked
            if(isTrace())
                System.out.println("https post paramter string = " + sb.toString()
                        .replace(X_KEY + encode(key) + "&", X_KEY + "****&")
                        .replace(X_CC_NUM + encode(getCardNumber()) + "&", X_CC_NUM + "****&")
                        .replace(X_CC_CVC + encode(getCVVCode()) + "&", X_CC_CVC + "****&"));
				
			//****** SEND THE HTTPS POST AND READ THE RESPONSE ************

            //choose the test or live gateway URL
            URL url = null;
            // The same test flag that set x_test_request selects the endpoint here, so a test
            // request always goes to the test gateway.
            if(this.isTest() == true)
                url = new URL(TEST_URL);
            else
                url = new URL(X_URL);
                
            // setDoOutput(true) makes the connection send a request body, which turns it into a
            // POST. Caching is disabled so each authorization reaches the gateway.
            URLConnection connection = url.openConnection();
                
            //set up the page output request
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Matches the name=value&name=value body built above.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			
			//set up our data output stream and send the POST parameters to Authorize.net
            DataOutputStream _out = new DataOutputStream(connection.getOutputStream());
	        // getBytes uses the platform charset, but every value passed through encode and every
	        // constant is ASCII, so the bytes are the same on any platform.
	        _out.write(sb.toString().getBytes());
	        _out.flush();
	        // The body is flushed and closed before the input stream is requested, so the full
	        // request is written before the reply is read.
	        _out.close();
      
	        //read in the BufferedReader response
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            // Only the first line of the reply is kept; the delimited result is expected on that
            // single line.
            String line = in.readLine();
            in.close();
			
            if(isTrace())
                System.out.println("response = " + line);
			
            //mark the request as sent, then parse the response data
            getStatus().setStatus(true, "ok");
            loadResponseData(line);
        }catch (MalformedURLException malx){
            // On either failure the response fields are left unchanged, so they may still hold
            // values from an earlier transaction.
            System.out.println("\r\neclAuthorizeNet::requestAuthorization: Malformed URL Exception, error sending page data");
            getStatus().setStatus(false, "Improper URL - Unable to send request to Authorize.net");
        }catch (IOException iox){
            System.out.println("\r\neclAuthorizeNet::requestAuthorization: open URL connection failed");
            getStatus().setStatus(false, "Unable to send a request to Authorize.net");
        }
    }

    //form-encodes a single post parameter value
    private String encode(Object value) throws UnsupportedEncodingException
    {
        // String.valueOf lets char values pass through the same path. UTF-8 is a charset every
        // Java platform must support, so the declared exception is not raised here. For example,
        // ',' becomes "%2C" and "12 Main St" becomes "12+Main+St".
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

//***************************** LOAD RESPONSE DATA ************************************
	//method used to parse through the delimited response data
    protected void loadResponseData(String response)
	{
		// Does nothing unless status reports success, so a failed send neither parses nor logs.
		if(getStatus().isSuccess())
		{
			// With the delimiter off, data stays empty and no response field is set, but the raw
			// reply line is still logged below.
			Vector data = new Vector();
			if(isUseDelimiter())
				data = eclSystem.splitString(response, getDelimiter(), true);
			
			//the response fields are only read when a delimited response
			//with enough fields was returned
			if(data.size() > VALID_RESPONSE_FIELDS)
			{
				// Indexes are zero-based positions in the split reply, and positions 1 and 5 are
				// not read. The size test requires more than 40 fields, i.e. at least 41; a
				// 40-field reply is skipped and the previous values remain.
				setResponseCode((String)data.elementAt(0));
				setResponseReasonCode((String)data.elementAt(2));
				setResponseDescription((String)data.elementAt(3));
				setApprovalCode((String)data.elementAt(4));
				setTransactionID((String)data.elementAt(6));
				setMD5Hash((String)data.elementAt(37));
				setCVVResponse((String)data.elementAt(38));
			}

            // Prints the mapped words, so an unknown or blank code shows as an empty string.
            if(isTrace())
            {
                System.out.println("response code = " + getResponseCode());
                System.out.println("response reason code = " + getResponseReasonCode());
                System.out.println("response description = " + getResponseDescription());
                System.out.println("approval code = " + getApprovalCode());
                System.out.println("transaction ID = " + getTransactionID());
                System.out.println("MD5Hash = " + getMD5Hash());
                System.out.println("CVV response = " + getCVVResponse());
            }

			//log the raw response data to file
			eclSystem.logToFile("AuthorizeNet.txt", eclSystem.getCurrentDateTimeShort() + "\tTransaction Result: " + response);
		}
	}

//************************************ PROPERTIES ************************************
    public String getVersion(){return version;}
    /**
     * Plain accessors with no checks: string values are sent after form-encoding only, with no
     * other formatting or validation.
     */
    public void setVersion(String value){version = value;}

    public boolean isTest(){return test;}
    public void  setTest(boolean value){test = value;}

    public boolean isRelayResponse(){return relayResponse;}
    public void  setRelayResponse(boolean value){relayResponse = value;}

    public boolean isUseDelimiter(){return useDelimiter;}
    public void  setUseDelimiter(boolean value){useDelimiter = value;}

    public char getDelimiter(){return delimiter;}
    public void setDelimiter(char value){delimiter = value;}

    public char getEncapChar(){return encapChar;}
    public void setEncapChar(char value){encapChar = value;}

    public String getDuplicateWin(){return duplicateWin;}
    public void setDuplicateWin(String value){duplicateWin = value;}

    public String getPayMethod(){return payMethod;}
    public void setPayMethod(String value){payMethod = value;}

    public String getAmount(){return amount;}
    public void setAmount(String value){amount = value;}
        
    public String getTransactionType(){return transactionType;}
    public void setTransactionType(String value){transactionType = value;}

    public String getCardNumber(){return cardNumber;}
    public void setCardNumber(String value){cardNumber = value;}

    public String getExpirationDate(){return ccExpDate;}
    public void setExpirationDate(String value){ccExpDate = value;}

    public String getCVVCode(){return cvcCode;}
    public void setCVVCode(String value){cvcCode = value;}

    public eclAddress getAddress(){return address;}
    public void setAddress(eclAddress add){address = add;}
    
    public eclAddress getShipAddress(){return shipAddress;}
    public void setShipAddress(eclAddress add){shipAddress = add;}

    public String getFirstName(){return firstName;}
    public void setFirstName(String value){firstName = value;}
        
    public String getLastName(){return lastName;}
    public void setLastName(String value){lastName = value;}
    
    public String getCompany(){return company;}
    public void setCompany(String value){company = value;}

    public String getPhone(){return phone;}
    public void setPhone(String value){phone = value;}
        
    public String getEmail(){return email;}
    public void setEmail(String value){email = value;}

    public String getCustomerID(){return customerID;}
    public void setCustomerID(String value){customerID = value;}

    public String getPONumber(){return poNumber;}
    public void setPONumber(String value){poNumber = value;}

    public String getTax(){return tax;}
    public void setTax(String value){tax = value;}
        
    public String getNotes(){return notes;}
    public void setNotes(String value){notes = value;}

	/**
	 * Maps raw codes to words, e.g. "2" returns "Declined". Any other value, including the blank
	 * set by init, returns "". setResponseCode stores the raw code unchanged.
	 */
	public String getResponseCode()
	{
		String response = "";
		if(responseCode.equals("1"))
			response = "Approved";
		else if (responseCode.equals("2"))
			response = "Declined";
		else if (responseCode.equals("3"))
			response = "Error";
			
		return response;
	}
	public void setResponseCode(String value){responseCode = value;}
    
	public String getResponseReasonCode(){return responseReasonCode;}
	public void setResponseReasonCode(String value){responseReasonCode = value;}

	public String getResponseDescription(){return responseDescription;}
	public void setResponseDescription(String value){responseDescription = value;}
    
	public String getApprovalCode(){return approvalCode;}
	public void setApprovalCode(String value){approvalCode = value;}

	public String getTransactionID(){return transactionID;}
	public void setTransactionID(String value){transactionID = value;}

	public String getMD5Hash(){return MD5Hash;}
	public void setMD5Hash(String value){MD5Hash = value;}

	/**
	 * Maps the single-letter CVV result to text, e.g. "N" returns "No Match"; any letter outside
	 * the five listed, or a blank, returns "".
	 */
	public String getCVVResponse()
	{
		String response = "";
		if(cvvResponse.equals("M"))
			response = "Match";
		else if (cvvResponse.equals("N"))
			response = "No Match";
		else if (cvvResponse.equals("P"))
			response = "Not Processed";
		else if (cvvResponse.equals("S"))
			response = "CVV Should have been present";
		else if (cvvResponse.equals("U"))
			response = "Issuer unable to process request";
			
		return response;
	}
	public void setCVVResponse(String value){cvvResponse = value;}

	
    /**
     * There is no setter: status is replaced only by init, and its contents are changed through
     * setStatus on the object returned here.
     */
    public eclStatus getStatus(){return status;}
    
	/**
	 * Not reset by init; it controls the trace output in requestAuthorization and
	 * loadResponseData.
	 */
	public boolean isTrace() {return trace;}
	public void setTrace(boolean value) {trace = value;}

}
