package net.brinovia;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class is a holder for all of the identifiers for a given ECLIPSE product.
 *
 */

public class eclPartID implements Serializable {
  private boolean trace = false;

  private String catalogNumber = "";
  private String partNumber = "";
  private String description = "";
  private String keywords = "";
  private String upcPrimary;
  private Vector upcAltList = new Vector();
  private HashMap userDefinedProductCodes = new HashMap();
  private eclLightSpeedIndex eclLSI;
  private String externalID;


  public eclPartID() {
    upcPrimary = "";
    // With no LSI attached, every getter returns the stored fields.
    eclLSI = ( eclLightSpeedIndex ) null;
    externalID = "";
  }


  /**
   * This method debugs the class by writing its contents to the standard output stream.
   *
   */

  public void debug() {
    System.out.println( "eclPartID data:" );
    System.out.println( "catalog number = " + catalogNumber );
    System.out.println( "part number = " + partNumber );
    System.out.println( "upc primary = " + upcPrimary );
    for ( int i = 0; i < upcAltList.size(); i++ )
      System.out.println( "upc alternate = " + ( String ) upcAltList.elementAt( i ) );
    System.out.println( "search description = " + description );
    System.out.println( "keywords = " + keywords );
    userDefinedProductCodes.entrySet().iterator();
    System.out.println( "externalID = " + externalID );
  }


  /**
   * This method is used to load all of the ECLIPSE server supported product identification codes
   * into eclPartID.
   *
   */

  protected void loadPartID( Element partidNode ) {
    setCatalogNumber( eclSystem.getTextElement( partidNode, "CatalogNumber", isTrace() ) );
    setPartNumber( eclSystem.getTextElement( partidNode, "EclipsePartNumber", isTrace() ) );
    setKeywords( eclSystem.getTextElement( partidNode, "ProductKeywords", isTrace() ) );
    setDescription( eclSystem.getTextElement( partidNode, "Description", isTrace() ) );
    // The description can still hold the literal entity text, which is turned back into an
    // apostrophe before it is stored.
    setDescription( getDescription().replaceAll( "&apos;", "'" ) );

    Node udpcNode = partidNode.getElementsByTagName( "UserDefinedProductCodes" ).item( 0 );
    if ( udpcNode != null ) {
      // The "*" query returns every descendant element, each keyed by its own tag name. A repeated
      // tag name overwrites the earlier value, so the last one in document order wins.
      NodeList udpcnodes = ( ( Element ) udpcNode ).getElementsByTagName( "*" );
      for ( int i = 0; i < udpcnodes.getLength(); i++ ) {
        // e.g.
        // <UserDefinedProductCode>value</UserDefinedProductCode>
        Node udpc = udpcnodes.item( i );
        // Null items are skipped so that a gap in the node list does not stop the loop.
        if ( udpc != ( Node ) null ) {
          String nodename = udpc.getNodeName();
          String nodeval = eclSystem.getTextElement( udpc );
          if ( isTrace() )
            System.out.println( nodename + "=" + nodeval );
          userDefinedProductCodes.put( nodename, nodeval );
        }
      }
    }

    NodeList upcnodes = partidNode.getElementsByTagName( "UPC" );
    for ( int i = 0; i < upcnodes.getLength(); i++ ) {
      // <UPC PrimaryUPC="Yes/No">upc_code</UPC>
      Node upcNode = upcnodes.item( i );
      Text upc_data = ( Text ) upcNode.getFirstChild();
      if ( upc_data != ( Text ) null ) {
        if ( isTrace() )
          System.out.println( upcNode.getNodeName() + "=" + upc_data.getNodeValue() );
        if ( upcNode.hasAttributes() ) {
          NamedNodeMap upcAttrs = upcNode.getAttributes();
          Node upcAttr = upcAttrs.getNamedItem( "PrimaryUPC" );
          if ( upcAttr != ( Node ) null ) {
            if ( isTrace() )
              System.out.println( "primary UPC=" + upcAttr.getNodeValue() );
            // A lone UPC becomes the primary whatever its PrimaryUPC value says. With several,
            // only a case-insensitive "Yes" makes one primary, so a later "Yes" replaces an
            // earlier one and every other value goes to the alternate list.
            if ( upcnodes.getLength() == 1 || upcAttr.getNodeValue().equalsIgnoreCase( "Yes" ) )
              setUPCPrimary( upc_data.getNodeValue() );
            else
              setUPCAltList( upc_data.getNodeValue() );
          }
          else {
            // Without the PrimaryUPC attribute the same count rule applies: a lone UPC is primary
            // and any one of several is an alternate.
            if ( upcnodes.getLength() == 1 )
              setUPCPrimary( upc_data.getNodeValue() );
            else
              setUPCAltList( upc_data.getNodeValue() );
            if ( isTrace() )
              System.out.println( "primary UPC attribute is missing" );
          }
        }
      }
      else if ( isTrace() )
        System.out.println( "UPCCode missing value" );
    }
  }


  /**
   * This method will create the partIdentifierList for the ECLIPSE solution
   * request document and return a reference to it.
   *
   */

  protected Element createDocElement( Document request, Element listNode ) {
    Element PID = eclSystem.createElement( request, listNode, "PartIdentifiers" );

    // Empty values are left out of the request. The getters are used, so with an active LSI the
    // index values are written rather than the loaded ones.
    if ( ! getPartNumber().equals( "" ) )
      eclSystem.createTextElement( request, PID, "EclipsePartNumber", getPartNumber() );
    // Alternates are written only when a primary exists. With an empty primary, no UPC elements
    // are sent even if alternates were loaded.
    if ( ! getUPCPrimary().equals( "" ) ) {
      eclSystem.createElement( request, PID, "UPCList" );
      Element upcElement = eclSystem.createTextElement( request, PID, "UPC", getUPCPrimary() );
      upcElement.setAttribute( "PrimaryUPC", "Yes" );
      for ( int i = 0; i < getUPCAltListCount(); i++ ) {
        Element altElement = eclSystem.createTextElement( request, PID, "UPC", getUPCAltList( i ) );
        altElement.setAttribute( "PrimaryUPC", "No" );
      }
    }
    if ( ! getCatalogNumber().equals( "" ) )
      eclSystem.createTextElement( request, PID, "CatalogNumber", getCatalogNumber() );
    if ( ! getKeywords().equals( "" ) )
      eclSystem.createTextElement( request, PID, "ProductKeywords", getKeywords() );
    if ( ! getDescription().equals( "" ) )
      eclSystem.createTextElement( request, PID, "Description", getDescription() );

    return PID;
  }


  /**
   * This property allows the client to get the trace value of the low level
   * debug tracing code.
   *
   */

  public boolean isTrace() {
    return trace;
  }


  /**
   * This property allows the client to set the trace value of the low level
   * debug tracing code.
   *
   */

  public void setTrace( boolean value ) {
    trace = value;
  }


  /**
   * For users who are using a Light Speed Index, this property will attempt to
   * get the catalog number from the LSI.
   *
   */

  public String getCatalogNumber() {
    if ( eclLSI != null && eclLSI.isLSIActive() ) {
      String _value = "";
      // With an active LSI, the part number is the lookup key and the attribute names are tried in
      // this order. An empty result means try the next name, and the loaded field is only used
      // when all of them come back empty.
      _value = eclLSI.getProdAttrValue( getPartNumber(), "CatalogNumber" );
      if ( _value.length() > 0 ) return _value;
      _value = eclLSI.getProdAttrValue( getPartNumber(), "CATALOG_NUMBER" );
      if ( _value.length() > 0 ) return _value;
      _value = eclLSI.getProdAttrValue( getPartNumber(), "ManufacturerPartNumber" );
      if ( _value.length() > 0 ) return _value;
      _value = eclLSI.getProdAttrValue( getPartNumber(), "MANUFACTURER_PART_NUMBER" );
      if ( _value.length() > 0 ) return _value;
    }
    return catalogNumber;
  }


  /**
   * This property allows the client to set the catalog number in eclPartID.
   *
   */

  public void setCatalogNumber( String c ) {
    // A null argument is ignored, so these text fields keep their last value and never become
    // null.
    if ( c != null )
      catalogNumber = c;
  }


  /**
   * This property allows the client to get the ECLIPSEÂ® Part Number for this instance.
   *
   */

  public String getPartNumber() {
    return partNumber;
  }


  /**
   * This property allows the client to set the eclipsePartNumber in eclPartID.
   *
   */

  public void setPartNumber( String p ) {
    if ( p != null )
      partNumber = p;
  }


  /**
   * This property allows the client to get the description text string for a product.
   *
   */

  public String getDescription() {
    if ( eclLSI != null && eclLSI.isLSIActive() ) {
      String _value = "";
      // Same fallback as the catalog number: the LSI names "Description" then "PROD_DESC", then
      // the stored field.
      _value = eclLSI.getProdAttrValue( getPartNumber(), "Description" );
      if ( _value.length() > 0 ) return _value;
      _value = eclLSI.getProdAttrValue( getPartNumber(), "PROD_DESC" );
      if ( _value.length() > 0 ) return _value;
    }
    return description;
  }


  /**
   * This property allows the client to set the description for the product in eclPartID.
   *
   */

  public void setDescription( String d ) {
    if ( d != null )
      description = d;
  }


  /**
   * This property allows the client to get the keywords that are associated with a product.
   *
   */

  public String getKeywords() {
    if ( eclLSI != null && eclLSI.isLSIActive() ) {
      String _value = "";
      // LSI names "Keywords" then "PROD_KEYWORDS", then the stored field.
      _value = eclLSI.getProdAttrValue( getPartNumber(), "Keywords" );
      if ( _value.length() > 0 ) return _value;
      _value = eclLSI.getProdAttrValue( getPartNumber(), "PROD_KEYWORDS" );
      if ( _value.length() > 0 ) return _value;
    }
    return keywords;
  }


  /**
   * This property allows the client to set the keywords for the product in eclPartID.
   *
   */

  public void setKeywords( String k ) {
    if ( k != null ) keywords = k;
  }


  /**
   * This property allows the client to get the Universal Product Code for a
   * product.  The retrieved value is sensitive to the optional Light Speed
   * Index.  It returns the same value as getUPCPrimary().
   *
   */

  public String getUPC() {
    return getUPCPrimary();
  }


  /**
   * This property allows the client to get the Primary Universal Product Code
   * for a product.  The retrieved value is sensitive to the optional Light
   * Speed Index.
   *
   */

  public String getUPCPrimary() {
    if ( eclLSI != null && eclLSI.isLSIActive() ) {
      String _value = "";
      // LSI names "UPC" then "PROD_UPC", then the stored field. This also decides whether
      // createDocElement writes any UPCs.
      _value = eclLSI.getProdAttrValue( getPartNumber(), "UPC" );
      if ( _value.length() > 0 ) return _value;
      _value = eclLSI.getProdAttrValue( getPartNumber(), "PROD_UPC" );
      if ( _value.length() > 0 ) return _value;
    }
    return upcPrimary;
  }


  /**
   * This property allows the client to set the primary upc in eclPartID.
   *
   */

  public void setUPCPrimary( String value ) {
    if ( value != null )
      upcPrimary = value;
  }


  /**
   * This property allows the client to know the total number of alternate UPC
   * codes that were received during the loadPartID() method.
   *
   */

  public int getUPCAltListCount() {
    return upcAltList.size();
  }


  /**
   * This property allows the client to look up an alternate UPC code by index.
   * An out of range index is clamped to the list bounds; an empty list yields
   * an empty string.
   *
   */

  public String getUPCAltList( int index ) {
    if ( getUPCAltListCount() <= 0 )
      return "";
    // The index is clamped rather than rejected. With 3 alternates, index 7 returns the third
    // entry and -1 returns the first.
    if ( index < 0 )
      index = 0;
    else if ( index > getUPCAltListCount() - 1 )
      index = getUPCAltListCount() - 1;
    return ( String ) upcAltList.elementAt( index );
  }


  /**
   * This property allows the client to load the array of alternate upcs.
   *
   */

  public void setUPCAltList( String value ) {
    // Each call appends, so values accumulate over repeated loads and duplicates are kept.
    upcAltList.addElement( value );
  }


  /**
   * This property returns the number of user defined product codes that were
   * received during the loadPartID() method.
   *
   */

  public int getUserDefinedProductCodeCount() {
    return userDefinedProductCodes.size();
  }


  /**
   * This property returns the user defined product code with the given name,
   * or an empty string if there is none.
   *
   */

  public String getUserDefinedProductCode( String code ) {
    // A missing code and an empty code value both come back as an empty string.
    if ( userDefinedProductCodes.containsKey( code ) )
      return ( String ) userDefinedProductCodes.get( code );
    return "";
  }


  /**
   * This method returns the eclipse Light Speed Index reference.
   *
   */

  public eclLightSpeedIndex getLSI() {
    return eclLSI;
  }


  /**
   * This method sets the eclLSI reference.
   *
   */

  public void setLSI( eclLightSpeedIndex lsi ) {
    eclLSI = lsi;
  }


  // returns the external product ID in decrypted form
  public String getExternalID() {
    // The ID is held in its stored form and is decrypted on every read.
    return eclSystem.decryptProductID( externalID );
  }


  public void setExternalID( String externalID ) {
    this.externalID = externalID;
  }
}
