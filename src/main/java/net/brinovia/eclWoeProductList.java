package net.brinovia;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 ********************************************************************************
 * eclWoeProductList is a standard java object (not a java bean).
 * This object tracks data related to a Product List, including the 
 * name, description, and a vector list of Product data. 
 ********************************************************************************
*/
public class eclWoeProductList implements Serializable
{
  // last operation status class
  private eclStatus status;
  // internal variables
  private String name;
  private String description;
  /**
   * Created at declaration so that init(), called from the constructor, can clear it.
   */
  private Vector woeProducts = new Vector();


  /**
  ********************************************************************************
  * eclWoeProductList - constructor method.
  ********************************************************************************
  */
  public eclWoeProductList()
  {
    // perform class level init
    init();
  }

  /**
  ********************************************************************************
  * init - class level init method just sets default values for all data.
  ********************************************************************************
  */
  public void init()
  {
    woeProducts.clear();
    name = "";
    description = "";
    // Status starts as a failure, so a caller checking getStatus before any load sees false.
    status = new eclStatus(false, "WoeProduct Inquiry has not been performed");
  }

  /**
  ********************************************************************************
  * debug - development diagnostics method.
  ********************************************************************************
  */
  public void debug()
  {
    System.out.println("eclWoeProductList data:");
    System.out.println("name = " + name);
    System.out.println("description = " + description);
    // show products
    for (int i = 0; i < getProductCount(); i++)
    {
      getProduct(i).debug();
    }
    // diags on the class "status" variable
    status.debug();
  }

  /**
   * Loads products from a file, appending them to the current list since init() is not called. The
   * path is localDir + sep + subDir + sep + xmlName. An empty subDir drops the middle part, so
   * subDir "" and xmlName "p.xml" give localDir + sep + "p.xml". A null subDir throws
   * NullPointerException here, before the try block.
   */
  public boolean loadProductsFromXML (String subDir, String xmlName)
  {
    String source = "";
    
    if (subDir.length() > 0)
      source = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir +
               eclSystem.getDirSep() + xmlName;
    else
      source = eclSystem.getLocalDir() + eclSystem.getDirSep() + xmlName;
      
    // When fileReadCheck fails, the outcome goes into status and no parse is attempted.
    if (!eclSystem.fileReadCheck(source))
    {
      status.setStatus(false, "WoeProduct XML file not found.");
      return false;
    }

    try
    {
      DOMParser parser = new DOMParser ();
      // do not resolve external entities
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      parser.parse (source);
      Document doc = parser.getDocument ();
      if (eclSystem.isXmlTrace())
        eclSystem.XMLPrintDoc(doc);
      // product list node of document
      NodeList pMain = doc.getElementsByTagName("WoeProductList");
      // A document that parsed but has no WoeProductList element still counts as a failure.
      if (pMain.getLength() <= 0)
      {
        status.setSuccess (false);
        status.setMessage("Exception Error: no valid WoeProductList tags found in XML input file");
        return false;
      }
      // only the first list element is used
      Element pElement = (Element) pMain.item (0);
      // get list name, description
      setName(eclSystem.getTextElement(pElement, "ListName"));
      setDescription(eclSystem.getTextElement(pElement, "ListDescription"));

      // get product Item node(s)
      NodeList pNodes = pElement.getElementsByTagName("ProductItem");
      // gather the product nodes
      for (int i = 0; i < pNodes.getLength (); i++)
      {
        // ProductItem matches at any depth under the list element, including inside the
        // ProductItemList wrapper that saveProductsToXML writes. Each item gets a new product
        // object.
        eclWoeProduct _pd = new eclWoeProduct();
        _pd.loadProductData ( (Element) pNodes.item (i));
        addProduct(_pd);
      }
      // we successfully got the list of products
      if (pNodes.getLength() > 0) 
      {
        // Success needs at least one ProductItem. With zero items this returns false, even though
        // name and description were already set from the file.
        status.setStatus(true, "ok");
        return true;
      }
      else
      {
        status.setStatus(false, "no products were found.");
        return false;
      }
    }
    catch (Exception e)
    {
      System.out.println(e);
      // Any parse or I/O exception gives false with status set. Products added before the
      // exception stay in the list.
      status.setStatus(false, "eclWoeProductList::loadProductsFromXML() Exception Error - communication problem with the XML database");
      return false;
    }
  }

  /**
  ********************************************************************************
  * saveProductsToXML - saves the product list XML file
  * 
  * @return   Boolean - true if successful
  ********************************************************************************
  */
  public boolean saveProductsToXML(String subDir, String extFile)
  {
    try
    {
      Document request = eclSystem.createDocumentSPXML();
      Element SP_XML = request.getDocumentElement();
      // create top level nodes
      // make WoeProductList sub list node
      Element emain = eclSystem.createElement(request, SP_XML, "WoeProductList");
      eclSystem.createTextElement(request, emain, "ListName", getName());
      eclSystem.createTextElement(request, emain, "ListDescription", getDescription());
      // make ProductItemList node
      Element eList = eclSystem.createElement(request, emain, "ProductItemList");
      // Each product appends its own ProductItem under ProductItemList, in list order.
      for(int i = 0; i < getProductCount(); i++)
      {
        // create product sub list node 
        getProduct(i).createDocElement(request, eList);
      }
      
      // display document if trace
      if (eclSystem.isXmlTrace())
      {
        System.out.println("");
        System.out.println("Write Woe Product List XML to File:");
        eclSystem.XMLPrintDoc(request);
      }

      // check folder existence
      String fileDir = eclSystem.getLocalDir() + eclSystem.getDirSep() + subDir;
      // mkdir creates only the last directory level, so the local directory itself must already
      // exist.
      File XMLFileDir = new File(fileDir);
      if (!XMLFileDir.exists())
        XMLFileDir.mkdir();

      // write document
      boolean ok = eclSystem.XMLWriteDoc(request, subDir +
                                                  eclSystem.getDirSep() +
                                                  extFile + ".xml");
      if (!ok)
        System.out.println("eclWoeProductList::saveProductsToXML - Error writing XML to file: " + extFile);
      else
        status.setStatus(true, "ok");

      return ok;
    }
    catch (Exception e)
    {
      System.out.println(e);
      System.out.println("eclWoeProductList::saveProductsToXML - Error writing menu XML to file: " + extFile);
      return false;
    }
  }  
  // --------------------------------------------------------------------------
  // GET and SET methods below this point
  // --------------------------------------------------------------------------

  /**
  ********************************************************************************
  * getName - returns a String of the "name" variable.
  *
  * @return    name - the value of this variable.
  ********************************************************************************
  */
  public String getName()
  {
    return name;
  }

  /**
  ********************************************************************************
  * setName - sets the value of the class "name" variable.
  *
  * @param     value - new String value to assign to this property.
  ********************************************************************************
  */
  public void setName(String value)
  {
    // Unlike the setters in eclWoeProduct, null is stored as given.
    name = value;
  }

  /**
  ********************************************************************************
  * getDescription - returns the value of the "description" variable
  *
  * @return    description - the value of this variable.
  ********************************************************************************
  */
  public String getDescription()
  {
    return description;
  }

  /**
  ********************************************************************************
  * setDescription - sets the value of the class "description" variable.
  *
  * @param     value - new String value to assign to this property.
  ********************************************************************************
  */
  public void setDescription(String value)
  {
    description = value;
  }
  
  /**
  ********************************************************************************
  * getProductCount - returns the total number of entries in the Product
  * vector list.
  *
  * @return    int - the value of this variable.
  ********************************************************************************
  */
  public int getProductCount()
  {
    return woeProducts.size();
  }

  /**
  ********************************************************************************
  * getProduct - returns a Product at the provided
  * index position.
  *
  * @param     index - index position for the "Product" variable to return.
  *
  * @return    Product - the value of this variable.
  ********************************************************************************
  */
  public eclWoeProduct getProduct(int index)
  {
    // number in vector list
    if (getProductCount() <= 0) 
      return new eclWoeProduct();
    // validate index parameter
    if (index < 0)
        index = 0;
    else if (index > getProductCount()-1)
        index = getProductCount()-1;

    // Clamped like the product getters. On an empty list a new empty product is returned; it is
    // not added to the list, so changes to it are lost.
    return (eclWoeProduct) woeProducts.elementAt(index);
  }

  /**
  ********************************************************************************
  * addProduct - appends the specified product to the end of the product
  * vector list.
  *
  * @param     value - the product to append to our list of products
  ********************************************************************************
  */
  public void addProduct(eclWoeProduct value)
  {
    woeProducts.addElement(value);
  }

  /**
  ********************************************************************************
  * setProduct - replaces the product at the specified position, if it exists.
  *
  * @param     index - position in our product list to set.
  * @param     value - product to assign at the specified position.
  ********************************************************************************
  */
  public void setProduct(int index, eclWoeProduct value)
  {
    // number in list
    if (index < getProductCount())
      woeProducts.setElementAt(value, index);
  }

  /**
  ********************************************************************************
  * remProduct - removes the entry in the product vector list at the
  * specified position.
  *
  * @param     index - position in our product list to remove.
  ********************************************************************************
  */
  public void remProduct(int index)
  {
    // number in vector list
    if (getProductCount() > index)
    {
      // An index at or past the end is ignored, and a negative index throws
      // ArrayIndexOutOfBoundsException.
      woeProducts.removeElementAt(index);
      woeProducts.trimToSize();
    }
  }

  /**
  ********************************************************************************
  * getProductList - provides direct access to a vector list of products
  *                  contained within this list
  * 
  * @return    vector - list of products within the list
  ********************************************************************************
  */
  public Vector getProductList()
  {
    // Returns the internal Vector itself, so changes made through it change this list.
    return woeProducts;
  }

  /**
  ********************************************************************************
  * getStatus - provides direct access to the status class.
  * 
  * @return    eclStatus - the value of the status implementation.
  ********************************************************************************
  */
  public eclStatus getStatus()
  {
    return status;
  }
}  // end of class

// end of file
