/*
 * Holds the settings of one datafeed as mutable fields: an active flag, an identifier and name, a
 * comma-delimited field list, a stock flag, three filter strings, and the XSLT file, output
 * extension and output folder. Every field starts as an empty string or false, init() puts them
 * back there, and the copy constructor duplicates another instance field by field. toString()
 * renders the bean as JSON through a JSONPersister created for that call, and equals() compares
 * every field.
 */
package net.brinovia;

import java.util.Objects;

import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;

public class EclDatafeedConfigBean implements JSONizable<EclDatafeedConfigBean> {

  // datafeed Widget fields

  private boolean active = false;
  private String id = "";       // unique identifier
  private String name = "";     // descriptive name for feed
  private String fields = "";      // comma delimited list of fields to export
  private boolean stockFilter = false;
  private String ddFilter = "";
  private String mfrFilter = "";
  private String keywordFilter = "";
  private String xsltFilename = "";   // file location of xslt template specific to datafeed
  private String fileExtension = "";     // output file extension
  private String outputFolder = "";      // Name of local folder where file is written to

  /**
   * Delegates to init(), so a new bean and a reset bean hold the same defaults; the field
   * initializers already set those same values.
   */
  public EclDatafeedConfigBean() {
    init();
  }

  /**
   * Copies each field of dfc; Strings are immutable, so sharing the references still leaves the
   * two beans independent. A null dfc throws NullPointerException at the first read.
   */
  public EclDatafeedConfigBean(EclDatafeedConfigBean dfc) {
    this.active = dfc.active;
    this.id = dfc.id;
    this.name = dfc.name;
    this.fields = dfc.fields;
    this.stockFilter = dfc.stockFilter;
    this.ddFilter = dfc.ddFilter;
    this.mfrFilter = dfc.mfrFilter;
    this.keywordFilter = dfc.keywordFilter;
    this.xsltFilename = dfc.xsltFilename;
    this.fileExtension = dfc.fileExtension;
    this.outputFolder = dfc.outputFolder;
  }

  /**
   * Overwrites every field, including any null stored through a setter, with an empty string or
   * false.
   */
  public void init() {
    this.active = false;
    this.id = "";
    this.name = "";
    this.fields = "";
    this.stockFilter = false;
    this.ddFilter = "";
    this.mfrFilter = "";
    this.keywordFilter = "";
    this.xsltFilename = "";
    this.fileExtension = ""; 
    this.outputFolder = "";
  }


  /*
* Debugging purposes only
   */
  public void debug() {
    // Writes one labelled line per field to standard output; a null field prints as "null".
    System.out.println("Name = " + this.name);
    System.out.println("Id = " + this.id);
    System.out.println("Active = " + this.active);
    System.out.println("Fields = " + this.fields);
    System.out.println("StockFilter = " + this.stockFilter);
    System.out.println("DDFilter = " + this.ddFilter);
    System.out.println("MfrFilter = " + this.mfrFilter);
    System.out.println("KeywordFilter = " + this.keywordFilter);
    System.out.println("XSLTFilename = " + this.xsltFilename);
    System.out.println("FileExtension = " + this.fileExtension);
    System.out.println("OutputFolder = " + this.outputFolder);
  }


  public boolean isActive() {
    return active;
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public String getId() {
    return id;
  }

  /**
   * No null check is made here, and equals() still copes with a null id because it compares
   * strings through Objects.equals.
   */
  public void setId(String id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getFields() {
    return fields;
  }

  /**
   * The list stays one string; nothing in this class splits or checks it, so "sku,price" is stored
   * and compared exactly as given.
   */
  public void setFields(String fields) {
    this.fields = fields;
  }

  public boolean isStockFilter() {
    return stockFilter;
  }

  public void setStockFilter(boolean stockFilter) {
    this.stockFilter = stockFilter;
  }

  public String getDdFilter() {
    return ddFilter;
  }

  public void setDdFilter(String ddFilter) {
    this.ddFilter = ddFilter;
  }

  public String getMfrFilter() {
    return mfrFilter;
  }

  public void setMfrFilter(String mfrFilter) {
    this.mfrFilter = mfrFilter;
  }

  public String getKeywordFilter() {
    return keywordFilter;
  }

  public void setKeywordFilter(String keywordFilter) {
    this.keywordFilter = keywordFilter;
  }

  public String getXsltFilename() {
    return xsltFilename;
  }

  public void setXsltFilename(String xsltFilename) {
    this.xsltFilename = xsltFilename;
  }

  public String getFileExtension() {
    return fileExtension;
  }

  public void setFileExtension(String fileExtension) {
    this.fileExtension = fileExtension;
  }

  public String getOutputFolder() {
    return outputFolder;
  }

  public void setOutputFolder(String outputFolder) {
    this.outputFolder = outputFolder;
  }

  @Override
  public String toString() {
    // A conversion failure is caught and returned as error text, so toString() never throws from
    // the persister and a logged bean shows the exception message in place of JSON.
    try {
      return new JSONPersister().toJSON(this);
    } catch (Exception exc) {
      return ("EclDatafeedConfigBean.toString() ERROR: " + exc.getMessage());
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Requires the exact same class, so an instance of a subclass never equals an instance of this
    // class.
    if (getClass() != obj.getClass())
      return false;
    EclDatafeedConfigBean other = (EclDatafeedConfigBean) obj;
    // The two booleans are checked first; the strings then go through Objects.equals, under which
    // two nulls match but null and "" do not.
    if (this.active != other.active)
      return false;
    if (this.stockFilter != other.stockFilter)
      return false;
    if (!Objects.equals(this.id, other.id))
      return false;
    if (!Objects.equals(this.name, other.name))
      return false;
    if (!Objects.equals(this.fields, other.fields))
      return false;
    if (!Objects.equals(this.ddFilter, other.ddFilter))
      return false;
    if (!Objects.equals(this.mfrFilter, other.mfrFilter))
      return false;
    if (!Objects.equals(this.keywordFilter, other.keywordFilter))
      return false;
    if (!Objects.equals(this.xsltFilename, other.xsltFilename))
      return false;
    if (!Objects.equals(this.fileExtension, other.fileExtension))
      return false;
    if (!Objects.equals(this.outputFolder, other.outputFolder))
      return false;
    return true;
  }

}
