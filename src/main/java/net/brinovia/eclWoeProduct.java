package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 ********************************************************************************
 * eclWoeProduct is a standard java object (not a java bean).
 * This object tracks data related to a Product, including the name,
 * description, manufacturer, images, and vector lists of part numbers,
 * units of measure and prices.
 ********************************************************************************
*/
public class eclWoeProduct implements Serializable
{
  // internal variables
  private boolean trace = false;

  /**
   * After the no-argument constructor, the eight String fields hold empty strings rather than
   * null. The setters below ignore null, so the scalar getters never return null for such an
   * object.
   */
  private String name;
  private String description;
  private String mfrName;
  private String thumbImage;
  private String detailImage;
  private String auxImage1;
  private String auxImage2;
  private String auxImage3;
  /**
   * The three lists are kept separately. Nothing ties an entry in one list to the entry at the
   * same index in another, so their lengths may differ.
   */
  private Vector partNumbers; 
  private Vector uomList;
  private Vector priceList;


  /**
  ********************************************************************************
  * eclWoeProduct - constructor method.
  ********************************************************************************
  */
  public eclWoeProduct()
  {
    // local lists
    partNumbers = new Vector();
    // The lists are allocated before init() runs because init() only clears them. Calling init()
    // while they are null would throw NullPointerException.
    uomList = new Vector();
    priceList = new Vector();
    
    // perform class level init
    init();
  }

  /**
   * Copy constructor. It builds new Vectors, so adding or removing entries on the copy leaves
   * ref's lists unchanged. The String entries are shared, and String is immutable. init() is not
   * called, and the trace flag is not copied, so it stays false.
   */
  public eclWoeProduct(eclWoeProduct ref)
  {
    name = ref.getName();
    description = ref.getDescription();
    mfrName = ref.getMfrName();
    thumbImage = ref.getThumbImage();
    detailImage = ref.getDetailImage();
    auxImage1 = ref.getAuxImage1();
    auxImage2 = ref.getAuxImage2();
    auxImage3 = ref.getAuxImage3();
    partNumbers = new Vector();
    // i stays within 0..count-1, so the clamping in getPartNumber never applies here. Entries are
    // copied in order, duplicates included.
    for (int i = 0; i < ref.getPartNumberCount(); i++)
    {
      addPartNumber(ref.getPartNumber(i));
    }
    uomList = new Vector();
    for (int i = 0; i < ref.getUomCount(); i++)
    {
      addUom(ref.getUom(i));
    }
    priceList = new Vector();
    for (int i = 0; i < ref.getPriceCount(); i++)
    {
      addPrice(ref.getPrice(i));
    } 
  }

  /**
  ********************************************************************************
  * init - class level init method just sets default values for all data.
  ********************************************************************************
  */
  public void init()
  {
    // Resets every String to empty and empties the lists. The trace flag keeps its current value.
    name = "";
    description = "";
    mfrName = "";
    thumbImage = "";
    detailImage = "";
    auxImage1 = "";
    auxImage2 = "";
    auxImage3 = "";
    partNumbers.clear();
    uomList.clear();
    priceList.clear();
  }

  /**
  ********************************************************************************
  * debug - development diagnostics method.
  ********************************************************************************
  */
  public void debug()
  {
    System.out.println("eclWoeProduct data:");
    System.out.println("name = " + name);
    System.out.println("description = " + description);
    System.out.println("mfr name = " + mfrName);
    System.out.println("thumb image = " + thumbImage);
    System.out.println("detail image = " + detailImage);
    System.out.println("aux image 1 = " + auxImage1);
    System.out.println("aux image 2 = " + auxImage2);
    System.out.println("aux image 3 = " + auxImage3);
    for (int i = 0; i < getPartNumberCount(); i++)
    {
      System.out.println("part number = " + getPartNumber(i));
    }
    for (int i = 0; i < getUomCount(); i++)
    {
      System.out.println("uom = " + getUom(i));
    }
    for (int i = 0; i < getPriceCount(); i++)
    {
      System.out.println("price = " + getPrice(i));
    }
  }
  
  /**
  ********************************************************************************
  * loadProductData - populates the object state based on the Element node
  * provided by the caller
  * 
  * @param   listNode - element node from a DOM XML document
  *********************************************************************************
  */
  protected void loadProductData (Element listNode)
  {
    // get the basic name, description, etc
    setName(eclSystem.getTextElement(listNode, "Name", isTrace()));
    // If getTextElement returns null, these setters keep the current value, so a missing element
    // does not erase data already held.
    setDescription(eclSystem.getTextElement(listNode, "Description", isTrace()));
    setMfrName(eclSystem.getTextElement(listNode, "MfrName", isTrace()));
    setThumbImage(eclSystem.getTextElement(listNode, "ThumbImage", isTrace()));
    setDetailImage(eclSystem.getTextElement(listNode, "DetailImage", isTrace()));
    setAuxImage1(eclSystem.getTextElement(listNode, "AuxImage1", isTrace()));
    setAuxImage2(eclSystem.getTextElement(listNode, "AuxImage2", isTrace()));
    setAuxImage3(eclSystem.getTextElement(listNode, "AuxImage3", isTrace()));
    
    // load any PartNumbers
    NodeList pnNodes = listNode.getElementsByTagName("PartNumber");
    // getElementsByTagName searches all descendants in document order, not only direct children.
    // PartNumber elements therefore match inside the PartNumberList wrapper that createDocElement
    // writes. Entries are appended, so loading into an object that already holds part numbers adds
    // to them rather than replacing them.
    for (int k = 0; k < pnNodes.getLength (); k++)
    {
      Element pNode = (Element) pnNodes.item (k);
      addPartNumber(eclSystem.getTextElement(pNode));
    }
    // load any UOMs
    NodeList uNodes = listNode.getElementsByTagName("UOM");
    // Same descendant search and append rule as for part numbers.
    for (int k = 0; k < uNodes.getLength (); k++)
    {
      Element uNode = (Element) uNodes.item (k);
      addUom(eclSystem.getTextElement(uNode));
    }
    // load any PRICEs
    NodeList prNodes = listNode.getElementsByTagName("Price");
    // Same descendant search and append rule as for part numbers.
    for (int k = 0; k < prNodes.getLength (); k++)
    {
      Element pNode = (Element) prNodes.item (k);
      addPrice(eclSystem.getTextElement(pNode));
    }
  }


  /**
  ********************************************************************************
  * createDocElement - creates an XML document element for a product item list
  * element.
  * 
  * @param   request - the current document being created
  * @param   listNode - top level "product item list" node to which content is added
  * 
  * @return  Element - the "ProductItem" node created under the list node
  *********************************************************************************
  */
  protected Element createDocElement(Document request, Element listNode)
  {
    // The list entries are written in index order, and loadProductData reads descendants in
    // document order, so a save followed by a load keeps each list's order.
    Element Product = eclSystem.createElement(request, listNode, "ProductItem");
    Element esub = eclSystem.createTextElement(request, Product, "Name", getName());
    esub = eclSystem.createTextElement(request, Product, "Description", getDescription());
    esub = eclSystem.createTextElement(request, Product, "MfrName", getMfrName());
    esub = eclSystem.createTextElement(request, Product, "ThumbImage", getThumbImage());
    esub = eclSystem.createTextElement(request, Product, "DetailImage", getDetailImage());
    esub = eclSystem.createTextElement(request, Product, "AuxImage1", getAuxImage1());
    esub = eclSystem.createTextElement(request, Product, "AuxImage2", getAuxImage2());
    esub = eclSystem.createTextElement(request, Product, "AuxImage3", getAuxImage3());
    esub = eclSystem.createTextElement(request, Product, "MfrName", getMfrName());
    esub = eclSystem.createTextElement(request, Product, "ThumbImage", getThumbImage());
    esub = eclSystem.createTextElement(request, Product, "DetailImage", getDetailImage());
    // create PartNumberList node
    Element PNL = eclSystem.createElement(request, Product, "PartNumberList");
    // add PartNumber(s) if any exist 
    for (int i = 0; i < getPartNumberCount(); i++)
    {
      // The PartNumberList wrapper is always written, so an empty list gives an empty wrapper
      // element rather than no element.
      esub = eclSystem.createTextElement(request, PNL, "PartNumber", getPartNumber(i));
    }
    //create UOMList node
    Element UL = eclSystem.createElement(request, Product, "UOMList");
    // add UOM(s) if any exist
    for (int i = 0; i < getUomCount(); i++)
    {
      esub = eclSystem.createTextElement(request, UL, "UOM", getUom(i));
    }
    // create price list node
    Element PRL = eclSystem.createElement(request, Product, "PriceList");
    // add price data if any exist
    for (int i = 0; i < getPriceCount(); i++)
    {
      esub = eclSystem.createTextElement(request, PRL, "Price", getPrice(i));
    }
    // return to caller
    return Product;
  }

  // --------------------------------------------------------------------------
  // GET and SET methods below this point
  // --------------------------------------------------------------------------

  /**
  ********************************************************************************
  * isTrace - returns the value of the "trace" variable
  *
  * @return    trace - the value of this variable.
  ********************************************************************************
  */
  public boolean isTrace()
  {
    return trace;
  }

  /**
  ********************************************************************************
  * setTrace - sets the value of the class "trace" variable.
  *
  * @param     value - new value to assign to this property.
  ********************************************************************************
  */
  public void setTrace(boolean value)
  {
    // Only affects later loadProductData calls, which pass the flag on to getTextElement.
    trace = value;
  }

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
    // A null value is ignored and the previous value kept, while an empty string is stored. The
    // other String setters of this class follow the same rule.
    if (null != value)
        name = value;
  }  

  /**
  ********************************************************************************
  * getAuxImage1 - returns a String of the "auxImage1" variable.
  *
  * @return    auxImage1 - the value of this variable.
  ********************************************************************************
  */
  public String getAuxImage1()
  {
    return auxImage1;
  }

  /**
  ********************************************************************************
  * setAuxImage1 - sets the value of the class "auxImage1" variable.
  *
  * @param     value - new String value to assign to this property.
  ********************************************************************************
  */
  public void setAuxImage1(String value)
  {
    if (null != value)
        auxImage1 = value;
  }

  /**
  ********************************************************************************
  * getAuxImage2 - returns a String of the "auxImage2" variable.
  *
  * @return    auxImage2 - the value of this variable.
  ********************************************************************************
  */
  public String getAuxImage2()
  {
    return auxImage2;
  }

  /**
  ********************************************************************************
  * setAuxImage2 - sets the value of the class "auxImage2" variable.
  *
  * @param     value - new String value to assign to this property.
  ********************************************************************************
  */
  public void setAuxImage2(String value)
  {
    if (null != value)
        auxImage2 = value;
  }

  /**
  ********************************************************************************
  * getAuxImage3 - returns a String of the "auxImage3" variable.
  *
  * @return    auxImage3 - the value of this variable.
  ********************************************************************************
  */
  public String getAuxImage3()
  {
    return auxImage3;
  }

  /**
  ********************************************************************************
  * setAuxImage3 - sets the value of the class "auxImage3" variable.
  *
  * @param     value - new String value to assign to this property.
  ********************************************************************************
  */
  public void setAuxImage3(String value)
  {
    if (null != value)
        auxImage3 = value;
  }

  /**
  ********************************************************************************
  * getMfrName - returns a String of the "mfrName" variable.
  *
  * @return    mfrName - the value of this variable.
  ********************************************************************************
  */
  public String getMfrName()
  {
    return mfrName;
  }

  /**
  ********************************************************************************
  * setMfrName - sets the value of the class "mfrName" variable.
  *
  * @param     value - new String value to assign to this property.
  ********************************************************************************
  */
  public void setMfrName(String value)
  {
    if (null != value)
        mfrName = value;
  }
  
  /**
  ********************************************************************************
  * getThumbImage - returns a String of the "thumbImage" variable.
  *
  * @return    thumbImage - the value of this variable.
  ********************************************************************************
  */
  public String getThumbImage()
  {
    return thumbImage;
  }

  /**
  ********************************************************************************
  * setThumbImage - sets the value of the class "thumbImage" variable.
  *
  * @param     value - new String value to assign to this property.
  ********************************************************************************
  */
  public void setThumbImage(String value)
  {
    if (null != value)
        thumbImage = value;
  }
  
  /**
  ********************************************************************************
  * getDetailImage - returns a String of the "detailImage" variable.
  *
  * @return    detailImage - the value of this variable.
  ********************************************************************************
  */
  public String getDetailImage()
  {
    return detailImage;
  }

  /**
  ********************************************************************************
  * setDetailImage - sets the value of the class "detailImage" variable.
  *
  * @param     value - new String value to assign to this property.
  ********************************************************************************
  */
  public void setDetailImage(String value)
  {
    if (null != value)
        detailImage = value;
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
    if (null != value)
        description = value;
  }

  /**
  ********************************************************************************
  * getPartNumberCount - returns the total number of entries in the part number
  * vector list.
  *
  * @return    int - the value of this variable.
  ********************************************************************************
  */
  public int getPartNumberCount()
  {
    return partNumbers.size();
  }

  /**
  ********************************************************************************
  * getPartNumber(int) - returns a String of the "partNumber" at the provided
  * index position.
  *
  * @param     index - index position for the "partNumber" variable to return.
  *
  * @return    partNumber - the value of this variable.
  ********************************************************************************
  */
  public String getPartNumber(int index)
  {
    // number in vector list
    if (getPartNumberCount() <= 0) return "";
    // validate index parameter
    if (index < 0)
        index = 0;
    else if (index > getPartNumberCount()-1)
        index = getPartNumberCount()-1;

    // The index is clamped instead of rejected. With three entries, -1 returns entry 0 and 7
    // returns entry 2. An empty list returns an empty string, so a caller cannot tell an
    // out-of-range index from a valid one.
    return (String) partNumbers.elementAt(index);
  }

  /**
  ********************************************************************************
  * getPartNumber - returns a String of the "partNumber" at the first 
  * index position.
  *
  * @return    partNumber - the value of this variable.
  ********************************************************************************
  */
  public String getPartNumber()
  {
    int index = 0;
    // number in vector list
    if (getPartNumberCount() <= 0) return "";

    // Same result as getPartNumber(0): the first entry, or an empty string when the list is empty.
    return (String) partNumbers.elementAt(index);
  }

  /**
  ********************************************************************************
  * addPartNumber - appends the specified value to the end of the part number
  * vector list.
  *
  * @param     value - the new String value to append to our list of part
  *               numbers
  ********************************************************************************
  */
  public void addPartNumber(String value)
  {
    // Null and duplicate values are stored as given. A null entry is later returned as null by the
    // getters.
    partNumbers.addElement(value);
  }

  /**
  ********************************************************************************
  * setPartNumber - sets the value of the class part number at the specified position.
  *
  * @param     index - position in our part number list to set.
  * @param     value - new String value to assign to the part number at the
  *                    specified position.
  ********************************************************************************
  */
  public void setPartNumber(int index, String value)
  {
    // number in vector list
    while (getPartNumberCount() < (index + 1))
      addPartNumber("");
    
    // Pads with empty strings up to index first. Setting index 4 on a two-entry list leaves
    // entries 2 and 3 empty and the size 5. A negative index skips the loop, and setElementAt then
    // throws ArrayIndexOutOfBoundsException.
    partNumbers.setElementAt(value, index);
  }

  /**
  ********************************************************************************
  * remPartNumber - removes the entry in the part number vector list at the
  * specified position.
  *
  * @param     index - position in our part number list to remove.
  ********************************************************************************
  */
  public void remPartNumber(int index)
  {
    // number in vector list
    if (getPartNumberCount() > index)
    {
      // An index at or past the end is ignored. A negative index passes the check, and
      // removeElementAt throws ArrayIndexOutOfBoundsException.
      partNumbers.removeElementAt(index);
      // Shrinks the capacity to the new size after each removal.
      partNumbers.trimToSize();
    }
  }
  
  /**
  ********************************************************************************
  * getUomCount - returns the total number of entries in the UOM
  * vector list.
  *
  * @return    int - the value of this variable.
  ********************************************************************************
  */
  public int getUomCount()
  {
    return uomList.size();
  }

  /**
  ********************************************************************************
  * getUom(int) - returns a String of the "uom" at the provided
  * index position.
  *
  * @param     index - index position for the "uom" variable to return.
  *
  * @return    uom - the value of this variable.
  ********************************************************************************
  */
  public String getUom(int index)
  {
    // number in vector list
    if (getUomCount() <= 0) return "";
    // validate index parameter
    if (index < 0)
        index = 0;
    else if (index > getUomCount()-1)
        index = getUomCount()-1;

    // Clamped as in getPartNumber(int): an out-of-range index returns the first or last entry, and
    // an empty list returns an empty string.
    return (String) uomList.elementAt(index);
  }

  /**
  ********************************************************************************
  * getUom - returns a String of the "uom" at the first 
  * index position.
  *
  * @return    uom - the value of this variable.
  ********************************************************************************
  */
  public String getUom()
  {
    int index = 0;
    // number in vector list
    if (getUomCount() <= 0) return "";

    return (String) uomList.elementAt(index);
  }
  
  /**
  ********************************************************************************
  * addUom - appends the specified value to the end of the UOM
  * vector list.
  *
  * @param     value - the new String value to append to our list of UOMs
  ********************************************************************************
  */
  public void addUom(String value)
  {
    uomList.addElement(value);
  }

  /**
  ********************************************************************************
  * setUom - sets the value of the class UOM at the specified position.
  *
  * @param     index - position in our UOM list to set.
  * @param     value - new String value to assign to the UOM at the
  *                    specified position.
  ********************************************************************************
  */
  public void setUom(int index, String value)
  {
    // number in vector list
    while (getUomCount() < (index + 1))
      addUom("");
    
    // Pads with empty strings as setPartNumber does, and a negative index throws in the same way.
    uomList.setElementAt(value, index);
  }

  /**
  ********************************************************************************
  * remUom - removes the entry in the UOM vector list at the
  * specified position.
  *
  * @param     index - position in our UOM list to remove.
  ********************************************************************************
  */
  public void remUom(int index)
  {
    // number in vector list
    if (getUomCount() > index)
    {
      // An index at or past the end is ignored, and a negative index throws.
      uomList.removeElementAt(index);
      uomList.trimToSize();
    }
  }

  /**
  ********************************************************************************
  * getPriceCount - returns the total number of entries in the price list
  * vector list.
  *
  * @return    int - the value of this variable.
  ********************************************************************************
  */
  public int getPriceCount()
  {
    return priceList.size();
  }

  /**
  ********************************************************************************
  * getPrice(int) - returns a String of the "price" at the provided
  * index position.
  *
  * @param     index - index position for the "price" variable to return.
  *
  * @return    price - the value of this variable.
  ********************************************************************************
  */
  public String getPrice(int index)
  {
    // number in vector list
    if (getPriceCount() <= 0) return "";
    // validate index parameter
    if (index < 0)
        index = 0;
    else if (index > getPriceCount()-1)
        index = getPriceCount()-1;

    // Clamped as in getPartNumber(int). Prices are held and returned as strings and are never
    // parsed as numbers here.
    return (String) priceList.elementAt(index);
  }

  /**
  ********************************************************************************
  * getPrice - returns a String of the "price" at the first 
  * index position.
  *
  * @return    price - the value of this variable.
  ********************************************************************************
  */
  public String getPrice()
  {
    int index = 0;
    // number in vector list
    if (getPriceCount() <= 0) return "";

    return (String) priceList.elementAt(index);
  }
  
  /**
  ********************************************************************************
  * addPrice - appends the specified value to the end of the price
  * vector list.
  *
  * @param     value - the new String value to append to our price list
  ********************************************************************************
  */
  public void addPrice(String value)
  {
    priceList.addElement(value);
  }

  /**
  ********************************************************************************
  * setPrice - sets the value of the class price at the specified position.
  *
  * @param     index - position in our price list to set.
  * @param     value - new String value to assign to the price at the
  *                    specified position.
  ********************************************************************************
  */
  public void setPrice(int index, String value)
  {
    // number in vector list
    while (getPriceCount() < (index + 1))
      addPrice("");
    
    // Pads with empty strings as setPartNumber does, and a negative index throws in the same way.
    priceList.setElementAt(value, index);
  }

  /**
  ********************************************************************************
  * remPrice - removes the entry in the price vector list at the
  * specified position.
  *
  * @param     index - position in our price list to remove.
  ********************************************************************************
  */
  public void remPrice(int index)
  {
    // number in vector list
    if (getPriceCount() > index)
    {
      // An index at or past the end is ignored, and a negative index throws.
      priceList.removeElementAt(index);
      priceList.trimToSize();
    }
  }
  
  
}  // end of class

// end of file
