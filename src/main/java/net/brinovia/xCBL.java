/*
 * Takes one xCBL purchase-order post, read from a string or from the HTTP request body, and turns
 * it into a logged-in user, a filled sales order and a restored shopping cart. After parsing,
 * importPO copies the header identity into the user and logs in. Only if that succeeds does it
 * copy ship-to, bill-to, payment, contact and line-item data into the order, then pass a generated
 * query string to restoreCart. The object's fields keep the header values and an eclStatus that
 * carries the login result through to the reply. Every parsed request is archived through
 * saveDocToXML, and the reply is an xCBL document with status 200, 401 or 500.
 */
package net.brinovia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Holds the header values and status of one purchase order between parsing and building the reply;
 * call init before reusing an instance for another document.
 */
public class xCBL
{
	/**
	 * When true, importPO prints the parsed request, the field dump from debug and the reply
	 * document to standard output.
	 */
	private boolean     trace;
	/**
	 * Starts as the document's timestamp attribute, but importPO replaces it with the current
	 * server time once the header has been read.
	 */
	private String      timeStamp;
	private String      payloadID;
	private String      version;
	private String      billToAddressID;
	private String      shipToAddressID;
	private String      releaseNumber;
	private String      buyerCookie;
	private String      organization;
	private String      returnURL;
	private String      userAgent;
	private String      shipToName;
	private String      contactName;
	private String      contactEmail;
	private String      adminDir;
	private String      defaultUNSPSC;
	/**
	 * Raw Vector whose elements debug casts to String; init empties it.
	 */
	private Vector partlist;
	private String      cartRestore;
	/**
	 * init sets this to true; while it is set, each supplier part number is first passed through
	 * the contact's customer-to-internal part number mapping.
	 */
	private boolean     customerPartNumbers;

	/**
	 * Result of the last step; importPO copies the login result into it, and its success flag
	 * chooses between the 200 and 401 replies.
	 */
	private eclStatus status;

	public xCBL()
	{
		trace = false;

		this.partlist = new Vector();
		// init has to run after partlist is created, because it clears the list.
		init();
	}

	public xCBL(boolean value)
	{
		this.trace = value;

		this.partlist = new Vector();
		init();
	}

	/**
	 * Empties most header strings, rereads the admin directory, clears partlist and marks the
	 * status as failed, so a reused instance does not carry the previous status or most header
	 * values forward; trace is left as it is.
	 */
	public void init()
	{
		buyerCookie = "";
		timeStamp = "";
		payloadID = "";
		version = "";
		billToAddressID = "";
		shipToAddressID = "";
		organization = "";
		returnURL = "";
		userAgent = "";
		shipToName = "";
		contactName = "";
		contactEmail = "";
		defaultUNSPSC = "";
		cartRestore = "";
		customerPartNumbers = true;

		// Read again on every init, so init undoes any earlier setAdminDir.
		adminDir = eclSystem.getAdminDir();

		partlist.clear();

		// The status starts as failed, so callers see a non-success result until a login or a save
		// succeeds.
		status = new eclStatus( false, "xCBL punchout system has not been initialized." );
	}

	/**
	 * Dumps the header fields, then each partlist entry and the status, to standard output;
	 * importPO calls it only in trace mode.
	 */
	public void debug()
	{
		System.out.println( "xCBL data:" );
		System.out.println( "timeStamp = " + getTimeStamp() );
		System.out.println( "payloadID = " + getPayloadID() );
		System.out.println( "version = " + getVersion() );
		System.out.println( "billToAddressID = " + getBillToAddressID() );
		System.out.println( "shipToAddressID = " + getShipToAddressID() );
		System.out.println( "buyerCookie = " + getBuyerCookie() );
		System.out.println( "organization = " + getOrganization() );
		System.out.println( "returnURL = " + getReturnURL() );
		System.out.println( "userAgent = " + getUserAgent() );
		System.out.println( "shipToName = " + getShipToName() );
		System.out.println( "contactName = " + getContactName() );
		System.out.println( "contactEmail = " + getContactEmail() );
		System.out.println( "adminDir = " + getAdminDir() );
		System.out.println( "defaultUNSPSC = " + getDefaultUNSPSC() );
		System.out.println( "customer part numbers = " + customerPartNumbers );
		System.out.println( "cart restore = " + getCartRestore() );

		for ( int i = 0; i < partlist.size(); i++ )
		{
			// The cast throws ClassCastException if anything other than a String was added to
			// partlist.
			System.out.println( "partlist(" + i + ") = " + (String) partlist.elementAt( i ) );
		}

		status.debug();
	}

	/**
	 * Builds localDir + separator + subDir, creates that last directory level if it is missing,
	 * then hands the relative path subDir + separator + extFile to eclSystem.XMLWriteDoc. Returns
	 * the writer's result and raises an alert when it is false.
	 */
	public boolean saveDocToXML( Document doc, String subDir, String extFile )
	{
		try
		{
			String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
			File XMLFileDir = new File( fileDir );
			if ( ! XMLFileDir.exists() )
			{
				// mkdir creates only the final path level and does not create missing parents.
				XMLFileDir.mkdir();
			}
			boolean ok = eclSystem.XMLWriteDoc( doc, subDir + eclSystem.getDirSep() + extFile );
			if ( ! ok )
			{
				eclSystem.alert( LogCategory.FileIO, LogLevel.Error, "xCBL::saveDocToXML Exception", "Error writing XML to file: " + subDir + eclSystem.getDirSep() + extFile );
			} else
			{
				// A successful write sets the shared status to true with "ok"; importPO takes a
				// snapshot of its status first, so this cannot hide an earlier failure.
				status.setStatus( true, "ok" );
			}
			return ok;
		}
		catch ( Exception e )
		{
			// An exception from building the path, creating the directory or writing is logged
			// with its cause and reported as false; the status is left unchanged.
			eclSystem.alert( LogCategory.FileIO, LogLevel.Error, "xCBL::saveDocToXML Exception", "Error writing XML to file: " + subDir + eclSystem.getDirSep() + extFile + " - " + e.getMessage(), e );
			return false;
		}
	}

	/**
	 * Parses the post, reads the xCBL and Header values, logs in, copies the first OrderRequest
	 * into the order, rebuilds the cart from the ItemOut elements, archives the request and
	 * returns a reply document. The user and order arguments are filled in place.
	 */
	public Document importPO( eclUser user, String xmldata, HttpServletRequest htreq, eclSalesOrder order, HttpServletResponse htres )
	{
		try
		{
			InputSource source;
			// A non-empty xmldata string takes priority; otherwise the raw request body is parsed,
			// so nothing earlier in the request should have read that stream.
			if ( xmldata != null && xmldata.length() > 0 )
			{
				StringReader sr = new StringReader( xmldata );
				source = new InputSource( sr );
			} else
			{
				InputStream in = htreq.getInputStream();
				source = new InputSource( in );
			}

			DOMParser parser = new DOMParser();
			try
			{
				// Turns off loading of external DTDs and resolution of external general and
				// parameter entities before parsing.
				parser.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
				parser.setFeature( "http://xml.org/sax/features/external-general-entities", false );
				parser.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			}
			catch (SAXNotRecognizedException | SAXNotSupportedException e)
			{
				// The first feature the parser rejects skips the setFeature calls after it, and
				// parsing still goes ahead.
				System.out.println( "external DTD load setting is not available for this parser" );
			}
			parser.parse( source );
			Document doc = parser.getDocument();

			if ( isTrace() )
			{
				eclSystem.XMLPrintDoc( doc );
			}

			// getElementsByTagName searches the whole tree in document order, so item(0) is the
			// first xCBL element anywhere, which need not be the root.
			NodeList xcbl = doc.getElementsByTagName( "xCBL" );
			if ( xcbl.getLength() > 0 )
			{
				Node xmlNode = xcbl.item( 0 );
				// If the attributes are missing, version, timestamp and payloadID keep the values
				// init gave them.
				if ( xmlNode.hasAttributes() )
				{
					NamedNodeMap xmlAttrs = xmlNode.getAttributes();

					// version
					Node xmlAttr = xmlAttrs.getNamedItem( "version" );
					if ( xmlAttr != null )
					{
						setVersion( xmlAttr.getNodeValue() );
					}
					// timestamp
					xmlAttr = xmlAttrs.getNamedItem( "timestamp" );
					if ( xmlAttr != null )
					{
						setTimeStamp( xmlAttr.getNodeValue() );
					}
					// payloadID
					xmlAttr = xmlAttrs.getNamedItem( "payloadID" );
					if ( xmlAttr != null )
					{
						setPayloadID( xmlAttr.getNodeValue() );
					}
				}
			}

			NodeList header = doc.getElementsByTagName( "Header" );
			if ( header.getLength() > 0 )
			{
				// From/Identity becomes the login ID and Sender/SharedSecret the password; both
				// are read from the first Header element only.
				NodeList from = ( (Element) header.item( 0 ) ).getElementsByTagName( "From" );
				if ( from.getLength() > 0 )
				{
					user.setLoginID( eclSystem.getTextElement( (Element) from.item( 0 ), "Identity" ) );
				}

				NodeList sender = ( (Element) header.item( 0 ) ).getElementsByTagName( "Sender" );
				if ( sender.getLength() > 0 )
				{
					setOrganization( eclSystem.getTextElement( (Element) sender.item( 0 ), "Identity" ) );
					user.setPassword( eclSystem.getTextElement( (Element) sender.item( 0 ), "SharedSecret" ) );
					setUserAgent( eclSystem.getTextElement( (Element) sender.item( 0 ), "UserAgent" ) );
				}
			}

			// Overwrites the timestamp just read from the document with the current server time;
			// the 200 and 401 replies carry this value.
			setTimeStamp();

			if ( isTrace() )
			{
				debug();
			}

			// log in with the credentials from the header
			if ( user.getLoginID().length() > 0 && user.getPassword().length() > 0 )
			{
				// The login runs only when both credentials are non-empty. Its result becomes this
				// object's status, which gates order reading, item reading and the reply code.
				user.eclUserLogin();
				getStatus().setStatus( user.getStatus().isSuccess(), user.getStatus().getMessage() );

				// The order is reset and its defaults loaded before the OrderRequest is read, so
				// the values copied below are set after those steps.
				order.newSalesOrder();
				// The save name is companyShort + "importPO", with the contact ID appended unless
				// anonymous use is allowed for this user.
				String saveName = eclSystem.getCompanyShort() + "importPO";
				if ( ! eclSystem.isAllowAnonymous( user ) )
				{
					saveName += user.getContactID();
				}
				order.loadCartDefaults( user, htreq, saveName, true, "shopcart.txt", false );
			} else
			{
				// login credentials missing from the header
				eclSystem.alert( LogCategory.FileIO, LogLevel.Error, "xCBL::importPO Exception", "Missing header data in the xCBL purchase order document. " + getOrganization() );
				// The status is now failed, so the order and item steps are skipped and the reply
				// is 401 with this message as its text.
				getStatus().setStatus( false, "Error: missing header data in the xCBL purchase order document." );
			}

			// A failed login or missing header skips all order and item reading; the request is
			// still archived below.
			if ( getStatus().isSuccess() )
			{
				// read orders from xmldata
				NodeList rdata = doc.getElementsByTagName( "OrderRequest" );
				// Only the first OrderRequest is read, and its header attributes come from the
				// first OrderRequestHeader anywhere in the document.
				if ( rdata.getLength() > 0 )
				{
					String _orderDate = "";
					String _orderID = "";
					String _orderType = "";
					NodeList oh = doc.getElementsByTagName( "OrderRequestHeader" );
					if ( oh.getLength() > 0 )
					{
						Node ohNode = oh.item( 0 );
						if ( ohNode.hasAttributes() )
						{
							NamedNodeMap xmlAttrs = ohNode.getAttributes();

							// order date
							Node xmlAttr = xmlAttrs.getNamedItem( "orderDate" );
							if ( xmlAttr != null )
							{
								_orderDate = xmlAttr.getNodeValue();
							}
							// order ID
							xmlAttr = xmlAttrs.getNamedItem( "orderID" );
							if ( xmlAttr != null )
							{
								_orderID = xmlAttr.getNodeValue();
							}
							// order type
							xmlAttr = xmlAttrs.getNamedItem( "type" );
							if ( xmlAttr != null )
							{
								_orderType = xmlAttr.getNodeValue();
							}
						}
					}

					// orderID becomes the customer PO number, or an empty string if the attribute
					// is absent.
					order.setCustomerPO( _orderID );

					// get ship to info
					NodeList st = ( (Element) rdata.item( 0 ) ).getElementsByTagName( "ShipTo" );
					if ( st.getLength() > 0 )
					{
						order.getShippingInfo().setEntityName( eclSystem.getTextElement( (Element) st.item( 0 ), "Name" ) );
						setShipToName( eclSystem.getTextElement( (Element) st.item( 0 ), "Name" ) );
						order.setOrderedByDescription( eclSystem.getTextElement( (Element) st.item( 0 ), "DeliverTo" ) );

						NodeList shipaddline = ( (Element) st.item( 0 ) ).getElementsByTagName( "Address" );
						if ( shipaddline.getLength() > 0 )
						{
							// Attributes
							Node shNode = shipaddline.item( 0 );
							if ( shNode.hasAttributes() )
							{
								NamedNodeMap xmlAttrs = shNode.getAttributes();

								// address ID
								Node xmlAttr = xmlAttrs.getNamedItem( "addressID" );
								if ( xmlAttr != null )
								{
									setShipToAddressID( xmlAttr.getNodeValue() );
								}
							}
						}

						NodeList streetline = ( (Element) st.item( 0 ) ).getElementsByTagName( "Street" );
						if ( streetline.getLength() > 0 )
						{
							order.getShippingInfo().getAddress().setStreetLineOne( eclSystem.getTextElement( streetline.item( 0 ) ) );
							// Line two is cleared first, so only a second Street element can give
							// it a value.
							order.getShippingInfo().getAddress().setStreetLineTwo( "" );
						}
						if ( streetline.getLength() > 1 )
						{
							order.getShippingInfo().getAddress().setStreetLineTwo( eclSystem.getTextElement( streetline.item( 1 ) ) );
						}
						order.getShippingInfo().getAddress().setCity( eclSystem.getTextElement( (Element) st.item( 0 ), "City" ) );
						order.getShippingInfo().getAddress().setState( eclSystem.getTextElement( (Element) st.item( 0 ), "State" ) );
						order.getShippingInfo().getAddress().setPostalCode( eclSystem.getTextElement( (Element) st.item( 0 ), "PostalCode" ) );
						order.getShippingInfo().getAddress().setCountry( eclSystem.getTextElement( (Element) st.item( 0 ), "Country" ) );
						order.getShippingInfo().getEmailAddress().setAddress( eclSystem.getTextElement( (Element) st.item( 0 ), "Email" ) );

						NodeList ph = ( (Element) st.item( 0 ) ).getElementsByTagName( "Phone" );
						if ( ph.getLength() > 0 )
						{
							// The phone is joined as area-number: area "AA" and number "NNN" give
							// "AA-NNN", and an empty area code leaves only the number.
							String area = eclSystem.getTextElement( (Element) ph.item( 0 ), "AreaOrCityCode" );
							if ( area.length() > 0 )
							{
								area += "-";
							}
							order.getTelephone().setNumber( area + eclSystem.getTextElement( (Element) ph.item( 0 ), "Number" ) );
						}

						// look for the shipTo that was sent
						for ( int i = 0; i < user.getEntity().getShipToCount(); i++ )
						{
							// Only ship-to entities whose credit allows order entry are compared,
							// by postal code and ignoring case; the loop has no break, so the last
							// match is the one set on the order.
							if ( user.getEntity().getShipTo( i ).getEntity().getCredit().isOrderEntryOK() )
							{
								if ( user.getEntity().getShipTo( i ).getEntity().getAddress().getPostalCode().equalsIgnoreCase( order.getShippingInfo().getAddress().getPostalCode() ) )
								{
									order.setShipToEntity( user.getEntity().getShipTo( i ) );
								}
							}
						}
					}

					// bill to data
					String billname = "";
					String billstreet1 = "";
					String billstreet2 = "";
					String billcity = "";
					String billstate = "";
					String billcountry = "";
					String billzip = "";
					String billemail = "";
					String billphone = "";
					String billfax = "";
					// Bill-to values are kept in locals rather than on the order; billToAddressID
					// is stored on this object, and the street, city, state and zip feed the
					// credit card below.
					NodeList bt = ( (Element) rdata.item( 0 ) ).getElementsByTagName( "BillTo" );
					if ( bt.getLength() > 0 )
					{
						billname = eclSystem.getTextElement( (Element) bt.item( 0 ), "Name" );

						NodeList billaddline = ( (Element) bt.item( 0 ) ).getElementsByTagName( "Address" );
						if ( billaddline.getLength() > 0 )
						{
							// Attributes
							Node shNode = billaddline.item( 0 );
							if ( shNode.hasAttributes() )
							{
								NamedNodeMap xmlAttrs = shNode.getAttributes();

								// address ID
								Node xmlAttr = xmlAttrs.getNamedItem( "addressID" );
								if ( xmlAttr != null )
								{
									setBillToAddressID( xmlAttr.getNodeValue() );
								}
							}
						}

						NodeList streetline = ( (Element) bt.item( 0 ) ).getElementsByTagName( "Street" );
						if ( streetline.getLength() > 0 )
						{
							billstreet1 = eclSystem.getTextElement( streetline.item( 0 ) );
						}
						if ( streetline.getLength() > 1 )
						{
							billstreet2 = eclSystem.getTextElement( streetline.item( 1 ) );
						}
						billcity = eclSystem.getTextElement( (Element) bt.item( 0 ), "City" );
						billstate = eclSystem.getTextElement( (Element) bt.item( 0 ), "State" );
						billzip = eclSystem.getTextElement( (Element) bt.item( 0 ), "PostalCode" );
						billcountry = eclSystem.getTextElement( (Element) bt.item( 0 ), "Country" );
						billemail = eclSystem.getTextElement( (Element) bt.item( 0 ), "Email" );

						NodeList ph = ( (Element) bt.item( 0 ) ).getElementsByTagName( "Phone" );
						if ( ph.getLength() > 0 )
						{
							String area = eclSystem.getTextElement( (Element) ph.item( 0 ), "AreaOrCityCode" );
							if ( area.length() > 0 )
							{
								area += "-";
							}
							billphone = area + eclSystem.getTextElement( (Element) ph.item( 0 ), "Number" );
						}
					}

					// payment info
					NodeList pay = ( (Element) rdata.item( 0 ) ).getElementsByTagName( "Payment" );
					// Two payment paths depend on eclSystem.isUseElement(): when false, the PCard
					// fills the order's credit card; when true, the card details go only into the
					// first order line comment.
					if ( pay.getLength() > 0 && eclSystem.isUseElement() == false )
					{
						String _expDate = "";
						String _cardNum = "";
						String _cardName = "";
						// PCard is searched across the whole document, not only under Payment, and
						// the first match is used.
						NodeList pc = doc.getElementsByTagName( "PCard" );
						if ( pc.getLength() > 0 )
						{
							Node pcNode = pc.item( 0 );
							if ( pcNode.hasAttributes() )
							{
								NamedNodeMap xmlAttrs = pcNode.getAttributes();

								// pcard expiration date
								Node xmlAttr = xmlAttrs.getNamedItem( "expiration" );
								if ( xmlAttr != null )
								{
									_expDate = xmlAttr.getNodeValue();
								}

								// pcard number
								xmlAttr = xmlAttrs.getNamedItem( "number" );
								if ( xmlAttr != null )
								{
									_cardNum = xmlAttr.getNodeValue();
								}

								// pcard name
								xmlAttr = xmlAttrs.getNamedItem( "name" );
								if ( xmlAttr != null )
								{
									_cardName = xmlAttr.getNodeValue();
								}
							}

							eclCreditCard card = order.getCreditCard();
							card.setCardType( "VI" );
							card.setCardNumber( _cardNum );
							card.setCVVCode( "" );
							// An expiration of ten or more characters is read as YYYY-MM-DD and
							// reordered by position: characters 5-6 month, 8-9 day, 0-3 year,
							// giving MM/DD/YYYY. Shorter values pass through as they are.
							if ( _expDate.length() >= 10 )
							{
								card.setExpirationDate( _expDate.substring( 5, 7 ) + "/" + _expDate.substring( 8, 10 ) + "/" + _expDate.substring( 0, 4 ) );
							} else
							{
								card.setExpirationDate( _expDate );
							}
							card.setCardHolder( _cardName );
							// Street one and street two are joined with a space, so an empty
							// second line leaves a trailing space.
							card.setStreetAddress( billstreet1 + " " + billstreet2 );
							card.setCity( billcity );
							card.setState( billstate );
							card.setPostalCode( billzip );
							card.setAuthType( eclSystem.getCCAuthType() );

							order.setCustomerPO( _orderID );
						}

					} else if ( pay.getLength() > 0 && eclSystem.isUseElement() == true )
					{
						String _expDate = "";
						String _cardNum = "";
						String _cardName = "";
						NodeList pc = doc.getElementsByTagName( "PCard" );
						if ( pc.getLength() > 0 )
						{
							Node pcNode = pc.item( 0 );
							if ( pcNode.hasAttributes() )
							{
								NamedNodeMap xmlAttrs = pcNode.getAttributes();

								// pcard expiration date
								Node xmlAttr = xmlAttrs.getNamedItem( "expiration" );
								if ( xmlAttr != null )
								{
									_expDate = xmlAttr.getNodeValue();
								}

								// pcard number
								xmlAttr = xmlAttrs.getNamedItem( "number" );
								if ( xmlAttr != null )
								{
									_cardNum = xmlAttr.getNodeValue();
								}

								// pcard name
								xmlAttr = xmlAttrs.getNamedItem( "name" );
								if ( xmlAttr != null )
								{
									_cardName = xmlAttr.getNodeValue();
								}
							}
							// A comment is written only when the card name is non-empty. It
							// overwrites the fields of the first existing order line comment, or
							// adds a new one, with item ID "0" and type "1".
							if ( ! _cardName.equals( "" ) )
							{
								String comstr = "*** Payment by PCard: " + _cardName + " / " + _cardNum + " / " + _expDate + " ***";
								if ( order.getOrderLineCommentCount() >= 1 )
								{
									order.getOrderLineComment( 0 ).setItemID( "0" );
									order.getOrderLineComment( 0 ).setType( "1" );
									order.getOrderLineComment( 0 ).setComment( comstr );
								} else
								{
									eclOrderLineComment comment = new eclOrderLineComment();
									comment.setItemID( "0" );
									comment.setType( "1" );
									comment.setComment( comstr );
									order.setOrderLineComment( comment );
								}
							}
						}
					}

					// contact data
					NodeList ct = ( (Element) rdata.item( 0 ) ).getElementsByTagName( "Contact" );
					if ( ct.getLength() > 0 )
					{
						// The whole Contact Name goes into the first name and the last name is
						// cleared; the email and phone are written into the contact's first email
						// and telephone entries.
						user.getContact().getName().setFirstName( eclSystem.getTextElement( (Element) ct.item( 0 ), "Name" ) );
						user.getContact().getName().setLastName( "" );
						user.getContact().getEmailAddress( 0 ).setAddress( eclSystem.getTextElement( (Element) ct.item( 0 ), "Email" ) );
						String area = eclSystem.getTextElement( (Element) ct.item( 0 ), "AreaOrCityCode" );
						if ( area.length() > 0 )
						{
							area += "-";
						}
						user.getContact().getTelephone( 0 ).setNumber( area + eclSystem.getTextElement( (Element) ct.item( 0 ), "Number" ) );
					}

					// comments
					order.getShippingInfo().setInstructions( eclSystem.getTextElement( (Element) rdata.item( 0 ), "Comments" ) );
				}

				// get line item ID data
				NodeList idata = doc.getElementsByTagName( "ItemOut" );
				// Items are taken from every ItemOut in the document, even when no OrderRequest
				// was found.
				int numitems = idata.getLength();

				// build text for cart restore
				String cartItemURL = "&numaddbox=" + numitems;

				// Builds the restoreCart fragment with indexes starting at 0. With two items it
				// reads &numaddbox=2&addpnum0=..&addqty0=..&adduom0=..&addlnum0=..&addpnum1=.. and
				// so on, with the values appended exactly as read.
				for ( int i = 0; i < numitems; i++ )
				{
					String _qty = "";
					String _line = "";

					// Attributes
					Node itNode = idata.item( i );
					if ( itNode.hasAttributes() )
					{
						NamedNodeMap xmlAttrs = itNode.getAttributes();

						// quantity
						Node xmlAttr = xmlAttrs.getNamedItem( "quantity" );
						if ( xmlAttr != null )
						{
							_qty = xmlAttr.getNodeValue();
							// Thousands separators are stripped, so "1,200" becomes "1200".
							_qty = _qty.replaceAll( ",", "" );
						}

						// line number
						Node xmlAttr2 = xmlAttrs.getNamedItem( "lineNumber" );
						if ( xmlAttr2 != null )
						{
							_line = xmlAttr2.getNodeValue();
						}
					}

					// part number
					String _pnum = eclSystem.getTextElement( (Element) idata.item( i ), "SupplierPartID" );

					// description
					eclSystem.getTextElement( (Element) idata.item( i ), "Description" );

					// unit of measure
					String _uom = eclSystem.getTextElement( (Element) idata.item( i ), "UnitOfMeasure" );

					if ( isCustomerPartNumbers() )
					{
						// A non-empty mapping result replaces the supplier part number; an empty
						// result keeps the number as sent.
						String epn = user.getContact().mapCPNtoEPN( _pnum );
						if ( epn.length() > 0 )
						{
							_pnum = epn;
						}
					}

					// build text for cart restore
					cartItemURL += "&addpnum" + i + "=" + _pnum + "&addqty" + i + "=" + _qty + "&adduom" + i + "=" + _uom + "&addlnum" + i + "=" + _line;
				}

				// restoreCart runs only when at least one ItemOut exists.
				if ( numitems > 0 )
				{
					// rebuild cart data
					order.restoreCart( user, htreq, cartItemURL, true, true, true, true );
				}
			}

			// save to file
			eclStatus savestat = new eclStatus();
			// The status is copied before archiving, because saveDocToXML sets it to success when
			// the write works. A failed copy is put back below, so archiving cannot turn a failed
			// login into a 200.
			savestat.setStatus( getStatus().isSuccess(), getStatus().getMessage() );

			// The file name is the current time in milliseconds since the epoch plus "-PO.xml",
			// stored under the admin directory; the save result does not change the reply.
			String filename = ( new Date() ).getTime() + "-PO.xml";
			saveDocToXML( doc, getAdminDir(), filename );

			if ( ! savestat.isSuccess() )
			{
				getStatus().setStatus( savestat.isSuccess(), savestat.getMessage() );
			}

			// The success reply echoes version, the server timestamp and payloadID on the root
			// element, with Response/Status code 200 and the text OK.
			if ( getStatus().isSuccess() )
			{
				// build output xml
				Document resp = eclSystem.createDocumentXCBL();

				Element cdoc = resp.getDocumentElement();
				cdoc.setAttribute( "version", getVersion() );
				cdoc.setAttribute( "timestamp", getTimeStamp() );
				cdoc.setAttribute( "payloadID", getPayloadID() );

				Element response = eclSystem.createElement( resp, cdoc, "Response" );

				Element stat = eclSystem.createElement( resp, response, "Status" );
				stat.setAttribute( "code", "200" );
				stat.setAttribute( "text", "OK" );

				if ( isTrace() )
				{
					eclSystem.XMLPrintDoc( resp );
				}

				return resp;
			} else
			{
				// error with login information or system
				// build output xml
				Document resp = eclSystem.createDocumentXCBL();

				Element cdoc = resp.getDocumentElement();
				cdoc.setAttribute( "version", getVersion() );
				cdoc.setAttribute( "timestamp", getTimeStamp() );
				cdoc.setAttribute( "payloadID", getPayloadID() );

				Element response = eclSystem.createElement( resp, cdoc, "Response" );

				Element stat = eclSystem.createElement( resp, response, "Status" );
				stat.setAttribute( "code", "401" );
				// The message is upper-cased before the search for LOGINID, so any casing of that
				// word selects the generic Invalid Login Information text; other messages are
				// returned as they are.
				if ( getStatus().getMessage().toUpperCase().indexOf( "LOGINID" ) >= 0 )
				{
					stat.setAttribute( "text", "Invalid Login Information" );
					eclSystem.alert( LogCategory.FileIO, LogLevel.Error, "xCBL::importPO Exception", "Invalid Login Information - " + getOrganization() + " " + user.getLoginID() );
				} else
				{
					stat.setAttribute( "text", getStatus().getMessage() );
					eclSystem.alert( LogCategory.FileIO, LogLevel.Error, "xCBL::importPO Exception", getStatus().getMessage() + " - " + getOrganization() + " " + user.getLoginID() );
				}

				if ( isTrace() )
				{
					eclSystem.XMLPrintDoc( resp );
				}

				return resp;
			}

		}
		catch ( IOException | DOMException | SAXException e )
		{
			// problem reading or parsing the document
			eclSystem.alert( LogCategory.FileIO, LogLevel.Error, "xCBL::importPO Exception", e.getMessage() + " - " + getOrganization() + " " + user.getLoginID(), e );

			// error
			Document resp = eclSystem.createDocumentXCBL();

			// Only I/O, DOM and SAX exceptions reach this point. Fields not yet read still hold
			// the values init gave them, so the root attributes can be empty, and the 500 reply
			// adds an empty OrderRequestResponse/StartPage/URL.
			Element cdoc = resp.getDocumentElement();
			cdoc.setAttribute( "version", getVersion() );
			cdoc.setAttribute( "timestamp", getTimeStamp() );
			cdoc.setAttribute( "payloadID", getPayloadID() );

			Element response = eclSystem.createElement( resp, cdoc, "Response" );

			Element stat = eclSystem.createElement( resp, response, "Status" );
			stat.setAttribute( "code", "500" );
			stat.setAttribute( "text", "System Error - " + e.getMessage() );

			Element setup = eclSystem.createElement( resp, response, "OrderRequestResponse" );
			Element start = eclSystem.createElement( resp, setup, "StartPage" );
			eclSystem.createElement( resp, start, "URL" );

			if ( isTrace() )
			{
				eclSystem.XMLPrintDoc( resp );
			}

			return resp;
		}
	}

	public String getTimeStamp()
	{
		return timeStamp;
	}

	public void setTimeStamp( String value )
	{
		this.timeStamp = value;
	}

	/**
	 * Formats the date and the time separately and joins them with "T". In SimpleDateFormat, zzz
	 * gives the zone's short name, so the text has the shape yyyy-MM-ddTHH:mm:ss-ZONE in the
	 * server's default time zone.
	 */
	public void setTimeStamp()
	{
		Date now = new Date();
		SimpleDateFormat fdate = new SimpleDateFormat( "yyyy-MM-dd" );
		SimpleDateFormat ftime = new SimpleDateFormat( "HH:mm:ss-zzz" );

		setTimeStamp( fdate.format( now ) + "T" + ftime.format( now ) );
	}

	public String getPayloadID()
	{
		return payloadID;
	}

	public void setPayloadID( String value )
	{
		this.payloadID = value;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion( String value )
	{
		this.version = value;
	}

	public String getBillToAddressID()
	{
		return billToAddressID;
	}

	public void setBillToAddressID( String value )
	{
		this.billToAddressID = value;
	}

	public String getShipToAddressID()
	{
		return shipToAddressID;
	}

	public void setShipToAddressID( String value )
	{
		this.shipToAddressID = value;
	}

	public String getBuyerCookie()
	{
		return buyerCookie;
	}

	public void setBuyerCookie( String cookie )
	{
		this.buyerCookie = cookie;
	}

	public String getOrganization()
	{
		return organization;
	}

	public void setOrganization( String org )
	{
		this.organization = org;
	}

	public eclStatus getStatus()
	{
		return status;
	}

	public String getUserAgent()
	{
		return userAgent;
	}

	public void setUserAgent( String value )
	{
		this.userAgent = value;
	}

	public String getShipToName()
	{
		return shipToName;
	}

	public void setShipToName( String value )
	{
		this.shipToName = value;
	}

	public String getContactEmail()
	{
		return contactEmail;
	}

	public void setContactEmail( String value )
	{
		this.contactEmail = value;
	}

	public String getContactName()
	{
		return contactName;
	}

	public void setContactName( String value )
	{
		this.contactName = value;
	}

	public String getReturnURL()
	{
		return returnURL;
	}

	public void setReturnURL( String value )
	{
		this.returnURL = value;
	}

	/**
	 * importPO passes this value to saveDocToXML as the subdirectory where received orders are
	 * archived.
	 */
	public String getAdminDir()
	{
		return adminDir;
	}

	public void setAdminDir( String value )
	{
		this.adminDir = value;
	}

	public String getDefaultUNSPSC()
	{
		return defaultUNSPSC;
	}

	public void setDefaultUNSPSC( String value )
	{
		this.defaultUNSPSC = value;
	}

	public boolean isCustomerPartNumbers()
	{
		return customerPartNumbers;
	}

	/**
	 * init sets this back to true, so call it after any init.
	 */
	public void setCustomerPartNumbers( boolean value )
	{
		this.customerPartNumbers = value;
	}

	public String getCartRestore()
	{
		return cartRestore;
	}

	public void setCartRestore( String value )
	{
		this.cartRestore = value;
	}

	public boolean isTrace()
	{
		return trace;
	}

	/**
	 * Can be changed after construction; init does not reset it.
	 */
	public void setTrace( boolean value )
	{
		this.trace = value;
	}
}
