package net.brinovia;

import java.io.Serializable;

import net.brinovia.v2.util.Constants;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds one card with its holder and billing address, writes and reads the card's XML for the
 * server, and runs the Element setup exchanges. Card number and CVV are kept in full until
 * maskCardNumber is called.
 */
@SuppressWarnings("serial")
public class eclCreditCard implements Serializable {
	/**
	 * Passed to every getTextElement call made by this card; copy does not carry it over.
	 */
	private boolean trace;
            private  eclStatus status;
            private  String cardType;
            private  String cardNumber;
            private  String CVVCode;
            private  String expirationDate;
            private  String expirationMonth;
            private  String expirationYear;
            private  String cardHolder;
            private  String cardHolderFirstName;
            private  String cardHolderLastName;
            private  String streetAddress;
            private  String streetAddress2;
            private  String city;
            private  String state;
            private  String postalCode;
            private  String country;
            private  String emailAddress;
            private  String authType;
            private  String storage;
            private  String deviceId;
			private	boolean saveCard;
            private  String description;
            private  String elementSetupID;
			private String paymentAccountID;

	public eclCreditCard() {
		this.trace = false;
		init();
	}

	/**
	 * Copy constructor.
	 *
	 * @param _cc
	 *            eclCreditCard
	 */
	public eclCreditCard(eclCreditCard _cc) {
		// init is not run here, so every field comes from copy and trace stays false.
		copy(_cc);
	}

	/**
	 * Perform a "copy" on this object using the object passed in.
	 *
	 * @param _cc
	 *            eclCreditCard
	 */
	public void copy(eclCreditCard _cc) {
		cardType = _cc.getCardType();
		cardNumber = _cc.getCardNumber();
		CVVCode = _cc.getCVVCode();
		expirationDate = _cc.getExpirationDate();
		expirationMonth = _cc.getExpirationMonth();
		expirationYear = _cc.getExpirationYear();
		cardHolder = _cc.getCardHolder();
		cardHolderFirstName = _cc.getCardHolderFirstName();
		cardHolderLastName = _cc.getCardHolderLastName();
		streetAddress = _cc.getStreetAddress();
		streetAddress2 = _cc.getStreetAddress2();
		city = _cc.getCity();
		state = _cc.getState();
		postalCode = _cc.getPostalCode();
		country = _cc.getCountry();
		emailAddress = _cc.getEmailAddress();
		authType = _cc.getAuthType();
		storage = _cc.getStorage();
		deviceId = _cc.getDeviceId();
		saveCard = _cc.isSaveCard();
		description = _cc.getDescription();
	    elementSetupID = _cc.getElementSetupID();
		paymentAccountID = _cc.getElementPaymentAccountID();
		status = new eclStatus(true, "ok");
	}

	/**
	 * Every string starts as "" rather than null, because many methods call length() or isEmpty()
	 * on these fields without a null check. Passing null to a setter removes that guarantee.
	 */
	public void init() {
		cardType = "";
		cardNumber = "";
		CVVCode = "";
		expirationDate = "";
		expirationMonth = "";
		expirationYear = "";
		cardHolder = "";
        cardHolderFirstName = "";
        cardHolderLastName = "";
		streetAddress = "";
		streetAddress2 = "";
		city = "";
		state = "";
		postalCode = "";
		country = "";
		emailAddress = "";
		authType = "";
		storage = "";
		deviceId = "";
        saveCard = false;
        description = "";
        elementSetupID = "";
		paymentAccountID = "";
		status = new eclStatus(true, "ok");
	}


        /**
         * output all of the important information from the
         * current instance for debugger
         */
        public void debug() {
          System.out.println("eclCreditCard data:");
          System.out.println("credit card type = " + cardType);
          // card number and cvv are never written out in clear text
          System.out.println("credit card number = " + (StringUtil.isEmpty(cardNumber) ? cardNumber : getMaskedCardNumber()));
          System.out.println("cvv code = " + (StringUtil.isEmpty(CVVCode) ? CVVCode : "***"));
          System.out.println("expiration date = " + expirationDate);
		  System.out.println("expiration month = " + expirationMonth);
		  System.out.println("expiration year = " + expirationYear);
          System.out.println("card holder = " + cardHolder);
          System.out.println("card holder first = " + cardHolderFirstName);
          System.out.println("card holder last = " + cardHolderLastName);
          System.out.println("street address = " + streetAddress);
          System.out.println("street address2 = " + streetAddress2);
          System.out.println("city = " + city);
          System.out.println("state = " + state);
          System.out.println("postal code = " + postalCode);
		  System.out.println("country = " + country);
          System.out.println("email address = " + emailAddress);
          System.out.println("auth type = " + authType);
          System.out.println("store location = " + storage);
          System.out.println("device Id = " + deviceId);
          System.out.println("save card = " + saveCard);
          System.out.println("description = " + description);
          System.out.println("element setup id = " + elementSetupID);
		  System.out.println("element payment account id = " + paymentAccountID);
        }


	/**
	 * Read in CreditCard tag from document
	 */
	protected void loadCreditCard(Element listNode) {
		// Tags are read from directly under listNode. The expiration arrives as one Date and goes
		// into expirationDate only. The month and year fields are not touched, so explicitly set
		// ones still win in the getters.
		this.setCardType(eclSystem.getTextElement(listNode, "CreditCardType",
			this.isTrace()));
		this.setCardNumber(eclSystem.getTextElement(listNode,
			"CreditCardNumber", this.isTrace()));
		this.setCVVCode(eclSystem.getTextElement(listNode, "CVVCode",
			this.isTrace()));
		this.setExpirationDate(eclSystem.getTextElement(listNode, "Date",
			this.isTrace()));
		this.setCardHolder(eclSystem.getTextElement(listNode, "CardHolder",
			this.isTrace()));
		this.setStreetAddress(eclSystem.getTextElement(listNode,
			"StreetAddress", this.isTrace()));
		this.setCity(eclSystem.getTextElement(listNode, "City", this.isTrace()));
		this.setState(eclSystem.getTextElement(listNode, "State",
			this.isTrace()));
		this.setPostalCode(eclSystem.getTextElement(listNode, "PostalCode",
			this.isTrace()));
		this.setAuthType(eclSystem.getTextElement(listNode, "AuthType",
			this.isTrace()));

		// The payment account id is read only when Element use is on; otherwise the current one is
		// kept.
		if (eclSystem.isUseElement()) {
			//we have element payment gateway info
			this.setElementPaymentAccountID(eclSystem
					.getTextElement(listNode, "ElementPaymentAccountId",
							this.isTrace()));
		}
	}

	/**
	 * Output credit card's fields in an xml document.
	 *
	 * @param listNode
	 *            Element
	 * @return Element
	 */
	protected Element createDocElement(Document request, Element listNode) {
		Element mainElement = eclSystem.createElement(request, listNode,
				"CreditCard");

		eclSystem.createTextElement(request, mainElement, "CreditCardType",
				this.getCardType());
		eclSystem.createTextElement(request, mainElement, "CreditCardNumber",
				this.getCardNumber());

		Element cvvElement = null;
		// CVVCode and AuthType are written only when non-empty, so an empty value sends no element
		// at all. Both fields must be non-null here.
		if (this.getCVVCode().length() > 0) {
			cvvElement = eclSystem.createTextElement(request, mainElement,
					"CVVCode", this.getCVVCode());
		}

		// The date is nested as ExpirationDate/Date. Its value comes from getExpirationDate, so it
		// is the rebuilt month/last-day/year form rather than the text that was loaded.
		Element expirationElement = eclSystem.createElement(request,
				mainElement, "ExpirationDate");
		eclSystem.createTextElement(request, expirationElement, "Date",
				this.getExpirationDate());
		eclSystem.createTextElement(request, mainElement, "CardHolder",
				this.getCardHolder());
		eclSystem.createTextElement(request, mainElement, "StreetAddress",
				this.getStreetAddress());
		eclSystem.createTextElement(request, mainElement, "City", this.getCity());
		eclSystem.createTextElement(request, mainElement, "State",
				this.getState());
		eclSystem.createTextElement(request, mainElement, "PostalCode",
				this.getPostalCode());

		Element authTypeElement = null;
		if (this.getAuthType().length() > 0) {
			authTypeElement = eclSystem.createTextElement(request, mainElement,
					"AuthType", this.getAuthType());
		}

		// Both branches send the same paymentAccountID field under different tag names. When
		// Element use is on, the Worldpay tag is never written.
		if (eclSystem.isUseElement()) {
			eclSystem.createTextElement(request, mainElement,
					"ElementPaymentAccountId", this.getElementPaymentAccountID());
		}
		else {
			if(eclSystem.isUseWorldpay())	{
				eclSystem.createTextElement( request, mainElement, "WorldpayPaymentAccountId", this.getPaymentAccountID() );
			}
		}
		return (mainElement);
	}

    /**
     * Returns the ElementSetupUrl from the response, or "" on any failure. Nothing is thrown, so
     * callers must check getStatus(). The setup id is stored on this card only when Element use is
     * on.
     */
    public String submitElementAccountSetup(eclUser user, String returnURL) {
        String rtn = "";
		try {
            //build XML document
          Document request = eclSystem.createDocument();
          Element IDMS_XML = request.getDocumentElement();
          Element ElementAccountSetup = eclSystem.createElement(request,
            IDMS_XML, "ElementAccountSetup");
          
          if (user.isLoggedIn()) {
                //add user info (security)
              eclSystem.addSecurityElement(request, ElementAccountSetup, user);
          } else {
              eclSystem.addSecurityAnonElement(request, ElementAccountSetup, user);
          }

          Element Data = eclSystem.createElement(request, ElementAccountSetup,
            "ElementAccountSetupData");

          eclSystem.createTextElement(request, Data, "CardHolder", this.getCardHolder());
          eclSystem.createTextElement(request, Data, "StreetAddress", this.getStreetAddress());          
          eclSystem.createTextElement(request, Data, "PostalCode", this.getPostalCode());
          eclSystem.createTextElement(request, Data, "ReturnUrl", returnURL);

          //submit request to server
          Document doc = eclSystem.XMLSendRequest(request, status, "", false);
          // status is handed to the send and updated by it, so this first check covers the
          // exchange itself. loadStatus then sets it from the server's answer, which is checked
          // again before the response is read.
          if (status.isSuccess()) {
		      try {
                //load status
                status.loadStatus(user, doc);
                if (status.isSuccess()) {

                      //get root element from doc
                      NodeList ElementAccountSetupResponse = doc.getElementsByTagName(
			"ElementAccountSetupResponse");

			// Only the first ElementAccountSetupResponse is read. An exception while reading it is
			// caught below and reported as a load failure, not a communication problem.
			Element ElementNode = (Element) ElementAccountSetupResponse.item(0);
			rtn = eclSystem.getTextElement(ElementNode, "ElementSetupUrl", this.isTrace());
			if (eclSystem.isUseElement()) {
				this.setElementSetupID(eclSystem.getTextElement(ElementNode, "ElementSetupId", this.isTrace()));
			}
                }
              } catch (Exception exc) {
                System.out.println("eclCreditCard::submitElementAccountSetup exception");
                System.out.println(exc);
                status.setStatus(false,
                  "Exception Error: unable to load info from ElementAccountSetup submit");
              }
		    }
        } catch (Exception exc) {
          // Any exception while building or sending the request ends here, not only network
          // errors, and is reported as a communication problem.
          System.out.println("eclCreditCard::submitElementAccountSetup exception");
          System.out.println(exc);
          status.setStatus(false,
            "Exception Error: communication problem with the Eclipse server");
        }
		return rtn;
		
	}

	/**
	 * Same exchange as submitElementAccountSetup, plus the order's shipping address and a billing
	 * address built from this card. The order must have shipping info with an address; otherwise
	 * the exception is caught and reported as a communication problem.
	 */
	public String submitElementAccountSetupWithShipping(eclUser user, eclSalesOrder order, String returnURL) {
		String rtn = "";
		try {
			//build XML document
			Document request = eclSystem.createDocument();
			Element IDMS_XML = request.getDocumentElement();
			Element ElementAccountSetup = eclSystem.createElement(request,
					IDMS_XML, "ElementAccountSetup");

			if (user.isLoggedIn()) {
				//add user info (security)
				eclSystem
						.addSecurityElement(request, ElementAccountSetup, user);
			} else {
				eclSystem.addSecurityAnonElement(request, ElementAccountSetup,
						user);
			}

			Element Data = eclSystem.createElement(request, ElementAccountSetup,
					"ElementAccountSetupData");

			eclSystem.createTextElement(request, Data, "CardHolder",
					this.getCardHolder());
			eclSystem.createTextElement(request, Data, "ReturnUrl", returnURL);
			eclSystem.createTextElement(request, Data, "StreetAddress",
					this.getStreetAddress());          
			eclSystem.createTextElement(request, Data, "PostalCode",
					this.getPostalCode());
			Element Shipping = eclSystem.createElement(request, Data, "ShippingInformation");
			
			order.getShippingInfo().getAddress().createDocElement(request, Shipping);

			
			Element Billing = eclSystem.createElement(request, Data, "BillingInformation");
			
			// The billing address carries streetAddress2 and country, which createDocElement on
			// the card itself does not send.
			eclAddress billAddr =
				new eclAddress();
			billAddr.setStreetLineOne(this.getStreetAddress());
			billAddr.setStreetLineTwo(this.getStreetAddress2());
			billAddr.setCity(this.getCity());
			billAddr.setState(this.getState());			
			billAddr.setPostalCode(this.getPostalCode());
			billAddr.setCountry(this.getCountry());
			
			billAddr.createDocElement(request, Billing);

			//submit request to server
			Document doc = eclSystem.XMLSendRequest(request, status, "", false);
			if (status.isSuccess()) {
				try {
					//load status
					status.loadStatus(user, doc);
					if (status.isSuccess()) {

						//get root element from doc
						NodeList ElementAccountSetupResponse = doc
								.getElementsByTagName("ElementAccountSetupResponse");

						Element ElementNode = (Element) ElementAccountSetupResponse
								.item(0);
						rtn = eclSystem.getTextElement(ElementNode,
								"ElementSetupUrl", this.isTrace());
						if (eclSystem.isUseElement()) {
							this.setElementSetupID(eclSystem.getTextElement(
									ElementNode, "ElementSetupId",
									this.isTrace()));
						}
					}
				} catch (Exception exc) {
					System.out
							.println("eclCreditCard::submitElementAccountSetup exception");
					System.out.println(exc);
					status.setStatus(
							false,
							"Exception Error: unable to load info from ElementAccountSetup submit");
				}
			}
		} catch (Exception exc) {
			System.out
					.println("eclCreditCard::submitElementAccountSetup exception");
			System.out.println(exc);
			status.setStatus(false,
					"Exception Error: communication problem with the Eclipse server");
		}
		return rtn;
		
	}

	/**
	 * Asks for the card set up under the given id and, on success, overwrites this card's fields
	 * from the response through loadCreditCard. The id comes from the argument, not from
	 * elementSetupID.
	 */
	public void submitElementSetupQuery(eclUser user, String elementSetupId) {
		try {
            //build XML document
          Document request = eclSystem.createDocument();
          Element IDMS_XML = request.getDocumentElement();
          Element ElementAccountSetup = eclSystem.createElement(request,
            IDMS_XML, "ElementSetupQuery");
          
          if (user.isLoggedIn()) {
                //add user info (security)
              eclSystem.addSecurityElement(request, ElementAccountSetup, user);
          } else {
              eclSystem.addSecurityAnonElement(request, ElementAccountSetup, user);
          }

          
          eclSystem.createTextElement(request, ElementAccountSetup, "ElementSetupId", elementSetupId);

          //submit request to server
          Document doc = eclSystem.XMLSendRequest(request, status, "", false);
          if (status.isSuccess()) {
		      try {
                //load status
                status.loadStatus(user, doc);
                if (status.isSuccess()) {

                      //get root element from doc
                      NodeList ElementSetupQueryResponse = doc.getElementsByTagName(
							"ElementSetupQueryResponse");

					  Element ElementNode = (Element) ElementSetupQueryResponse.item(0);
					  loadCreditCard(ElementNode);
                }
              } catch (Exception exc) {
                System.out.println("eclCreditCard::submitElementSetupQuery exception");
			    System.out.println(exc);
				status.setStatus(false,
					"Exception Error: unable to load info from ElementSetupQuery submit");
              }
		    }
        } catch (Exception exc) {
			System.out.println("eclCreditCard::submitElementSetupQuery exception");
			System.out.println(exc);
			status.setStatus(false,
				"Exception Error: communication problem with the Eclipse server");
        }
		
	}

	/**
	 * AVS only call
	 *
	 * @param user
	 * @param order
	 * @param returnURL
	 * @return the element setup url
	 */
	public String submitElementAVSAccountSetupWithShipping(eclUser user, eclSalesOrder order, String returnURL) {
		String rtn = "";
		try {
			//build XML document
			Document request = eclSystem.createDocument();
			Element IDMS_XML = request.getDocumentElement();
			// The root tag is ElementAvsOnlySetup and the answer is read from
			// ElementAvsOnlySetupResponse. Unlike the non-AVS setup, street and postal code are
			// sent only inside BillingInformation.
			Element ElementAccountSetup =  eclSystem.createElement(request,
					IDMS_XML, "ElementAvsOnlySetup");

			if (user.isLoggedIn()) {
				//add user info (security)
				eclSystem
						.addSecurityElement(request, ElementAccountSetup, user);
			} else {
				eclSystem.addSecurityAnonElement(request, ElementAccountSetup,
						user);
			}

			Element Data =  eclSystem.createElement(request, ElementAccountSetup,
					"ElementAccountSetupData");

			eclSystem.createTextElement(request, Data, "CardHolder",
					this.getCardHolder());
			eclSystem.createTextElement(request, Data, "ReturnUrl", returnURL);

			Element Shipping =  eclSystem.createElement(request, Data, "ShippingInformation");

			order.getShippingInfo().getAddress().createDocElement(request, Shipping);

			Element Billing =  eclSystem.createElement(request, Data, "BillingInformation");

			eclAddress billAddr = new eclAddress();
			billAddr.setStreetLineOne(this.getStreetAddress());
			billAddr.setStreetLineTwo(this.getStreetAddress2());
			billAddr.setCity(this.getCity());
			billAddr.setState(this.getState());
			billAddr.setPostalCode(this.getPostalCode());
			billAddr.setCountry(this.getCountry());

			billAddr.createDocElement(request, Billing);

			//submit request to server
			Document doc = eclSystem.XMLSendRequest(request, status, "", false);
			if (status.isSuccess()) {
				try {
					//load status
					status.loadStatus(user, doc);
					if (status.isSuccess()) {

						//get root element from doc
						NodeList ElementAccountSetupResponse = doc
								.getElementsByTagName("ElementAvsOnlySetupResponse");

						Element ElementNode = (Element) ElementAccountSetupResponse
								.item(0);
						rtn = eclSystem.getTextElement(ElementNode,
								"ElementSetupUrl", this.isTrace());
						if (eclSystem.isUseElement()) {
							this.setElementSetupID(eclSystem.getTextElement(
									ElementNode, "ElementSetupId",
									this.isTrace()));
						}
					}
				} catch (Exception exc) {
					System.out
							.println("eclCreditCard::submitElementAVSAccountSetup exception");
					System.out.println(exc);
					status.setStatus(
							false,
							"Exception Error: unable to load info from ElementAVSAccountSetup submit");
				}
			}
		} catch (Exception exc) {
			System.out
					.println("eclCreditCard::submitElementAVSAccountSetup exception");
			System.out.println(exc);
			status.setStatus(false,
					"Exception Error: communication problem with the Eclipse server");
		}
		return rtn;

	}

	/**
	 * Sends ElementTransactionAccountCreate with the setup id, holder and both addresses at the
	 * top level, with no ElementAccountSetupData wrapper. On success it overwrites this card's
	 * fields from the response.
	 */
	public void submitElementAVSSetupQuery(eclUser user,
			eclSalesOrder order, String elementSetupId) {
		try {
			//build XML document
			Document request = eclSystem.createDocument();
			Element IDMS_XML = request.getDocumentElement();
			Element ElementAccountSetup = eclSystem.createElement(request,
					IDMS_XML, "ElementTransactionAccountCreate");

			if (user.isLoggedIn()) {
				//add user info (security)
				eclSystem
						.addSecurityElement(request, ElementAccountSetup, user);
			} else {
				eclSystem.addSecurityAnonElement(request, ElementAccountSetup,
						user);
			}

			eclSystem.createTextElement(request, ElementAccountSetup,
					"ElementSetupId", elementSetupId);
			eclSystem.createTextElement(request, ElementAccountSetup,
					"CardHolder", this.getCardHolder());

			Element Shipping = eclSystem.createElement(request, ElementAccountSetup, "ShippingInformation");

			order.getShippingInfo().getAddress().createDocElement(request, Shipping);
			
			Element Billing = eclSystem.createElement(request, ElementAccountSetup, "BillingInformation");
			
			eclAddress billAddr =
				new eclAddress();
            billAddr.setStreetLineOne(this.getStreetAddress());
            billAddr.setStreetLineTwo(this.getStreetAddress2());
            billAddr.setCity(this.getCity());
            billAddr.setState(this.getState());			
            billAddr.setPostalCode(this.getPostalCode());
            billAddr.setCountry(this.getCountry());
			
			billAddr.createDocElement(request, Billing);
			
			//submit request to server
			Document doc = eclSystem.XMLSendRequest(request, status, "", false);
			if (status.isSuccess()) {
				try {
					//load status
					status.loadStatus(user, doc);
					if (status.isSuccess()) {

						//get root element from doc
						NodeList ElementSetupQueryResponse = doc
								.getElementsByTagName("ElementTransactionAccountCreateResponse");

						Element ElementNode = (Element) ElementSetupQueryResponse
								.item(0);
						loadCreditCard(ElementNode);
					}
				} catch (Exception exc) {
					System.out
							.println("eclCreditCard::submitElementAVSSetupQuery exception");
					System.out.println(exc);
					status.setStatus(
							false,
							"Exception Error: unable to load info from ElementAVSSetupQuery submit");
				}
			}
		} catch (Exception exc) {
			System.out
					.println("eclCreditCard::submitElementAVSSetupQuery exception");
			System.out.println(exc);
			status
					.setStatus(false,
							"Exception Error: communication problem with the Eclipse server");
		}
	}


	/**
	 * Gets the trace attribute of the eclCreditCard object
	 *
	 * @return The trace value
	 */
	public boolean isTrace() {
		return trace;
	}

	/**
	 * Sets the trace attribute of the eclCreditCard object
	 *
	 * @param value
	 *            The new trace value
	 */
	public void setTrace(boolean value) {
		trace = value;
	}

	/**
	 * Gets the cardType attribute of the eclCreditCard object
	 *
	 * @return The cardType value
	 */
	public String getCardType() {
		return (cardType);
	}

	/**
	 * Sets the cardType attribute of the eclCreditCard object
	 *
	 * @param value
	 *            The new cardType value
	 */
	public void setCardType(String value) {
		cardType = value;
	}

	/**
	 * Gets the cardNumber attribute of the eclCreditCard object
	 *
	 * @return The cardNumber value
	 */
	public String getCardNumber() {
		return (cardNumber);
	}

	/**
	 * Sets the cardNumber attribute of the eclCreditCard object
	 *
	 * @param value
	 *            The new cardNumber value
	 */
	public void setCardNumber(String value) {
		cardNumber = value;
	}

	/**
	 * Mask the card number. Only the last four digits will remain.
	 */
	public void maskCardNumber() {
		// Overwrites the full number for good. Afterwards getCardNumber and createDocElement only
		// have the last four digits, and calling this again leaves them unchanged.
		cardNumber = getLastFourCardNumbers();
	}

	/**
	 *
	 * @return String last four digits of the card number, or the placeholder if no number is set
	 */
	public String getLastFourCardNumbers() {
		// "4111111111111111" gives "1111". A number of one to four characters is returned whole,
		// an empty number gives the placeholder, and a null number throws.
		if (cardNumber.length() > 4) {
			return cardNumber.substring(cardNumber.length() - 4);
		} else if (cardNumber.length() == 0) {
			return Constants.CREDIT_CARD_4DIGIT_PLACEHOLDER;
		}

		return cardNumber;
	}

	/**
	 * Returns a masked card number where only the last four digits are present.
	 *
	 * @return String masked card number: three placeholder groups followed by the last four digits
	 */
	public String getMaskedCardNumber() {
		// With placeholder P and a number ending in 1111, the result is P-P-P-1111 whatever the
		// real length of the number.
		return Constants.CREDIT_CARD_4DIGIT_PLACEHOLDER + "-"
				+ Constants.CREDIT_CARD_4DIGIT_PLACEHOLDER + "-"
				+ Constants.CREDIT_CARD_4DIGIT_PLACEHOLDER + "-"
				+ getLastFourCardNumbers();
	}

	/**
	 * Gets the CVVCode attribute of the eclCreditCard object
	 *
	 * @return The CVVCode value
	 */
	public String getCVVCode() {
		return (CVVCode);
	}

	/**
	 * Sets the CVVCode attribute of the eclCreditCard object
	 *
	 * @param value
	 *            The new CVVCode value
	 */
	public void setCVVCode(String value) {
		CVVCode = value;
	}

	/**
	 * Gets the expirationDate attribute of the eclCreditCard object. Expiration
	 * date is returned with the last day of that month. Example: Input :
	 * Month=12, Year=15. Output=12/31/15
	 *
	 * @return The expirationDate value
	 */
	public String getExpirationDate() {
		// The stored expirationDate is never returned as is. The result is rebuilt from month and
		// year, so a value given to setExpirationDate only shows up through the fallback parsing
		// in those two getters. An empty part gives "", and a non-numeric part is logged as a
		// warning and also gives "".
		String monthStr = getExpirationMonth();
		String yearStr = getExpirationYear();

		if (StringUtil.isEmpty(monthStr) || StringUtil.isEmpty(yearStr)) {
			return "";
		}

		try {
			int monthInt = Integer.parseInt(monthStr);
			int yearInt = Integer.parseInt(yearStr);

			String lastDayOfMonth = DateUtil.getLastDayOfMonth(monthInt,
					yearInt);

			// The year is appended exactly as given, not reformatted. Month "12" and year "15" end
			// in "/15", while year "2015" would keep all four digits.
			return DateUtil.getMM(monthInt) + "/" + lastDayOfMonth
					+ "/" + yearStr;
		} catch (NumberFormatException nfe) {
			eclSystem.alert(LogCategory.Payment, LogLevel.Warn,
					"Invalid expiration month/year",
					"Expiration month/year (" + monthStr + "/" +
							yearStr + ") is invalid");
		}

		return "";
	}

	/**
	 * Sets the expirationDate attribute of the eclCreditCard object
	 *
	 * @param value
	 *            The new expirationDate value
	 */
	public void setExpirationDate(String value) {
		expirationDate = value;
	}

	/**
	 * Provide the expiration month, if it has not been set, then determine it from the expiration date.
	 * @return String month portion of the credit card expiration date
	 */
	public String getExpirationMonth() {

		// An explicitly set month wins over expirationDate. After loadCreditCard reads a new Date,
		// the old month is still returned unless it is cleared.
		if ( !StringUtil.isEmpty( expirationMonth ) )
			return expirationMonth;

		if ( StringUtil.isEmpty( expirationDate ) )
			return "";

		// "12/31/15" and "12/15" both yield "12". A date made only of slashes splits into an empty
		// array, which is why the length is checked.
		String[] result = expirationDate.split("/");

		return result.length >= 1 ? result[0] : "";
	}

	/**
	 * Set the expiration month of the credit card expiration date
	 * @param month String
	 */
	public void setExpirationMonth(String month) {
		expirationMonth = month;
	}

	/**
	 * Provide the expiration year, if it has not been set, then determine it from the expiration date.
	 * @return String - year portion of the credit card expiration date
	 */
	public String getExpirationYear() {

		// if the field has already been set, just return it
		if (!StringUtil.isEmpty( expirationYear ))
			return expirationYear;

		// no expiration date has been set
		if ( StringUtil.isEmpty( expirationDate ) )
			return "";

		// "12/31/15" gives "15" from the third part and "12/15" gives "15" from the second. A date
		// with no slash gives no year.
		String[] result = expirationDate.split("/");

		if (result.length >= 3)
			return result[2]; // return the year from mm/dd/yy format
		else if (result.length == 2)
			return result[1]; // return the year from mm/yy format

		// else no year can be returned
		return "";
	}

	/**
	 * Set the expiration year of the credit card expiration date
	 * @param year String
	 */
	public void setExpirationYear(String year) {
		expirationYear = year;
	}

	/**
	 * Gets the cardHolder attribute of the eclCreditCard object
	 *
	 * @return The cardHolder value
	 */
	public String getCardHolder() {
        // if we have first/last name used that first.
        if (!cardHolderFirstName.isEmpty() || !cardHolderLastName.isEmpty()) {
            // Either name part alone still gets the space, so a first name "Ann" with no last name
            // returns "Ann ".
            return cardHolderFirstName + " " + cardHolderLastName;
        } else {
            return (cardHolder);
        }
	}

    /**
     * Gets the cardHolder first name attribute of the eclCreditCard object
     *
     * @return The cardHolderFirstName value
     */
    public String getCardHolderFirstName() {
        // if we have first name used that value
        if (!cardHolderFirstName.isEmpty()) {
            return (cardHolderFirstName);
        // try to use the full name if set
        } else if (getCardHolder() != null) {
            // Splits on single whitespace characters, so "Ann B Lee" gives "Ann". An empty holder
            // gives one empty element, and "" comes back.
            String[] result = getCardHolder().split("\\s");

            return result.length >= 1 ? result[0] : "";
        }
        // else no first name can be determined
        return "";
    }

    /**
     * Gets the cardHolder last name attribute of the eclCreditCard object
     *
     * @return The cardHolderLastName value
     */
    public String getCardHolderLastName() {
        // if we have the last name, just return it.
        if (!cardHolderLastName.isEmpty()) {
            return (cardHolderLastName);
            // try to use the full name if set
        } else if (getCardHolder() != null) {
            // Takes the final word, so "Ann B Lee" gives "Lee" and middle names are dropped. The
            // text comes from getCardHolder, so a first name alone ("Ann ") yields "Ann" here too.
            String[] result = getCardHolder().split("\\s");
            return (result[result.length-1]);
        }
        // else no last name can be determined
        return "";
    }

    /**
     * Sets the cardHolder attribute of the eclCreditCard object
     *
     * @param value
     *            The new cardHolder value
     */
    public void setCardHolder(String value) {
        cardHolder = value;
    }

    /**
     * Sets the cardHolder attribute of the eclCreditCard object
     *
     * @param First
     *            The new cardHolder First Name value
     * @param Last
     *            The new cardHolder Last
     */
    public void setCardHolder(String First, String Last) {
        // Both parts must be non-null, since getCardHolder and the name getters call isEmpty on
        // them without a check.
        cardHolderFirstName = First;
        cardHolderLastName = Last;
    }

	/**
	 * Gets the streetAdress attribute of the eclCreditCard object
	 *
	 * @return The streetAddress value
	 */
	public String getStreetAddress() {
		return (streetAddress);
	}

	/**
	 * Sets the streetAddress attribute of the eclCreditCard object
	 *
	 * @param value
	 *            The new streetAddress value
	 */
	public void setStreetAddress(String value) {
		streetAddress = value;
	}

	/**
	 * Gets the city attribute of the eclCreditCard object
	 *
	 * @return The city value
	 */
	public String getCity() {
		return (city);
	}

	/**
	 * Sets the city attribute of the eclCreditCard object
	 *
	 * @param value
	 *            The new city value
	 */
	public void setCity(String value) {
		city = value;
	}

	/**
	 * Gets the state attribute of the eclCreditCard object
	 *
	 * @return The state value
	 */
	public String getState() {
		return (state);
	}

	/**
	 * Sets the state attribute of the eclCreditCard object
	 *
	 * @param value
	 *            The new state value
	 */
	public void setState(String value) {
		state = value;
	}

	/**
	 * Gets the postalCode attribute of the eclCreditCard object
	 *
	 * @return The postalCode value
	 */
	public String getPostalCode() {
		return (postalCode);
	}

	/**
	 * Sets the postalCode attribute of the eclCreditCard object
	 *
	 * @param value
	 *            The new postalCode value
	 */
	public void setPostalCode(String value) {
		postalCode = value;
	}

	/**
	 * Gets the emailAddress attribute of the eclCreditCard object
	 *
	 * @return The emailAddress value
	 */
	public String getEmailAddress() {
		return (emailAddress);
	}

	/**
	 * Sets the emailAddress attribute of the eclCreditCard object
	 *
	 * @param value
	 *            The new emailAddress value
	 */
	public void setEmailAddress(String value) {
		emailAddress = value;
	}

	/**
	 * Gets the authType attribute of the eclCreditCard object
	 *
	 * @return The authType value
	 */
	public String getAuthType() {
		return (authType);
	}

	/**
	 * Sets the authType attribute of the eclCreditCard object
	 *
	 * @param value
	 *            The new authType value
	 */
	public void setAuthType(String value) {
		authType = value;
	}


	/**
	 * Gets the storage attribute of the eclCreditCard object
	 *
	 * @return The storage value
	 */
	public String getStorage () {
		return (storage);
	}

	/**
	 * Sets the storage attribute of the eclCreditCard object
	 *
	 * @param value
	 *            The new storage value
	 */
	public void setStorage(String value) {
		storage = value;
	}


	/**
	 * Gets the deviceId attribute of the eclCreditCard object
	 *
	 * @return The deviceId value
	 */
	public String getDeviceId () {
		return (deviceId);
	}

	/**
	 * Sets the deviceId attribute of the eclCreditCard object
	 *
	 * @param value
	 *            The new deviceId value
	 */
	public void setDeviceId(String value) {
		deviceId = value;
	}


    /**
     * Gets the saveCard attribute of the eclCreditCard object
     *
     * @return The saveCard value
     */
    public boolean isSaveCard () {
        return (saveCard);
    }

    /**
     * Sets the saveCard attribute of the eclCreditCard object
     *
     * @param value
     *            The new saveCard value
     */
    public void setSaveCard(boolean value) {
        saveCard = value;
    }

	/**
	 * Get the element payment account id
	 *
	 * @return the payment account id
	 */
	public String getElementPaymentAccountID() {
		// The Element payment account id, the Elavon token and the payment account id are one
		// field, so setting any of them changes all three.
		return this.getPaymentAccountID();
	}

	/**
	 * Set the element payment account id
	 *
	 * @param elementPaymentAccountID
	 */
	public void setElementPaymentAccountID(String elementPaymentAccountID) {
		this.setPaymentAccountID(elementPaymentAccountID);
	}

	/**
	 * Return the element setup id
	 *
	 * @return the element setup id
	 */
	public String getElementSetupID() {
		return this.elementSetupID;
	}

	/**
	 * Set the element setup id
	 *
	 * @param elementSetupID
	 */
	public void setElementSetupID(String elementSetupID) {
		this.elementSetupID = elementSetupID;
	}

	/**
	 * Gets the payment account id
	 *
	 * @return the payment account id
	 */
	public String getPaymentAccountID() {
		return this.paymentAccountID;
	}

	/**
	 * Sets the payment account id
	 *
	 * @param paymentAccountID
	 */
	public void setPaymentAccountID(String paymentAccountID) {
        this.paymentAccountID =  paymentAccountID;
	}

	/**
	 * Gets the status of the eclCreditCard object
	 *
	 * @return The status value
	 */
	public eclStatus getStatus() {
		return (status);
	}

	/**
	 * Sets the status attribute of the eclCreditCard object
	 *
	 * @param status
	 *            The new status value
	 */
	public void setStatus(eclStatus status) {
		this.status = status;
	}
    
    public String getCountry() {
      return country;
    }
    
    public void setCountry(String country) {
      this.country = country;
    }

    /**
    * Returns the second street address
    * @return The second street address
    */
    public String getStreetAddress2() {
        return streetAddress2;
    }

    /**
    * Sets the second street address
    * @param streetAddress2 The new second street address
    */
    public void setStreetAddress2(String streetAddress2) {
        this.streetAddress2 = streetAddress2;
    }

	/**
	* Gets the description attribute of the eclCreditCard object
	*
	* @return The description value
	*/
	public String getDescription() {
		return (description);
	}

	/**
	* Sets the description attribute of the eclCreditCard object
	*
	* @param value
	*            The new description value
	*/
	public void setDescription(String value) {
		description = value;
	}

	/**
	 * Returns the Elavon token, stored as the payment account id.
	 * @return String
	 */
	public String getElavonCreditCardToken() {

		return( this.getPaymentAccountID() );
	}

	/**
	 * Stores the Elavon token as the payment account id.
	 * @param elavonToken String
	 */
	public void setElavonCreditCardToken( String elavonToken ) {

		this.setPaymentAccountID( elavonToken );
	}

	/**
	 * Perform an auth-only transaction with the payment processor
	 *
	 * @param orderTotal
	 * @return always false here
	 */
	public boolean doAuthOnlyTransaction( double orderTotal ) {
		return false;
	}

	/**
	 * Perform an auth-capture transaction with the payment processor
	 *
	 * @param orderTotal
	 * @return always false here
	 */
	public boolean doAuthCaptureTransaction( double orderTotal ) {
		return false;
	}

	/**
	 * Capture a previously authorized transaction with the payment processor
	 *
	 * @param orderTotal
	 * @param txId
	 * @return always false here
	 */
	public boolean doPriorAuthCaptureTransaction( double orderTotal, String txId ) {
		return false;
	}

	/*
	 ******* Methods for Credit Card transaction processing. ********
	 */

	public boolean isApproved() {
		return false;
	}

	/* If the credit card transaction was declined. */
	public boolean isDeclined() {
		return false;
	}

	/* If the credit card authorization requires additional review. */
	public boolean isReview() {
		return false;
	}

	/* If there was an error trying to process the credit card. */
	public boolean isError() {
		// With isApproved false and isError true, a card of this class always reports a failed
		// transaction.
		return true;
	}

	/* The transaction id from the payment processor. */
	public String getTransactionId() {
		return "";
	}

	/* A numeric code provided by the payment processor for this transaction. */
	public int getResponseCode() {
		return -1;
	}

	/*
	 * Text representation of getResponseCode() transaction status as defined by
	 * the payment processor.
	 */
	public String getResponseCodeText() {
		return "";
	}

	/* A numeric sub-code for this transaction. */
	public int getResponseSubCode() {
		return -1;
	}

	/*
	 * Text representation of getResponseSubCode() transaction status as defined
	 * by the payment processor.
	 */
	public String getResponseSubCodeText() {
		return "";
	}

	/* A short message from the payment processor about this transaction. */
	public String getResponseMessageShort() {
		return "";
	}

	/* A complete message from the payment processor about this transaction. */
	public String getResponseMessageFull() {
		return "";
	}

}
