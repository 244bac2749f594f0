package net.brinovia;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;
import org.w3c.dom.Element;

/**
 * Product record built from a column map. It holds availability, units of measure, pricing and
 * description lines, and several getters prefer LSI attributes over stored fields when LSI is
 * active.
 */
public class eclProduct
  implements Serializable
{

  private eclStatus status;
  private String description,altDescription;
  private eclPartID partID;
  private Vector UOMList;
  private int minSellQty;
  private Vector descriptionLines;
  private eclLightSpeedIndex eclLSI;
  private eclPricing price;
  private Vector availability;
  private eclQuantity totalQuantity;
  private String availDisplay;
  private eclPriceMatrix matrix;
  private eclArrowDistAPI arrowAPI;
  private eclCostOfGoods costOfGoods;
  private boolean containsHazMat;

    
    /**
     * Initializes the product values from a map
     * <P>
     * @param productDataMap product values keyed by CSV column name
     * @param pFieldDelimiter separator between name/value entries
     * @param pDataDelimiter separator between a name and its value
     */    
    
     protected void loadProductDataMap(Map<String, String> productDataMap, String pFieldDelimiter, String pDataDelimiter)
     {
       Element productNode = null;
   
       // Every later log message quotes this part number, so it is set before anything that can
       // fail.
       this.getPartID().setPartNumber(productDataMap.get("ECL PN"));
       try
       {
         // A missing column makes replaceAll throw on null; the catch below then stores "" so
         // later callers never see a null description.
         this.setDescription( productDataMap.get("PROD DESC LSI").replaceAll("&apos;", "'") );
       }
       catch (Exception e)
       {
         //log an error
         eclSystem.alert(LogCategory.Product, LogLevel.Warn, "eclProduct::loadProductDataMap Exception", "Unable to load product description from CSV data, part #" +
           this.getPartID().getPartNumber() + " - " + e.getMessage(), e);
         //set the description to "" so that we don't have a null exception anywhere else.
         this.setDescription("");
       } //end of try/catch
       try
       {
         this.setAltDescription( productDataMap.get("ALT.DESC.LSI").replaceAll("&apos;", "'") );
       }
       catch (Exception e)
       {
           e.printStackTrace();
         eclSystem.alert(LogCategory.Product, LogLevel.Warn, "eclProduct::loadProductDataMap Exception", "Unable to load product alternate description from CSV data, part #" +
           this.getPartID().getPartNumber() + " - " + e.getMessage(), e);
         //set the description to "" so that we don't have a null exception anywhere else.
         this.setAltDescription("");
       } //end of try/catch

       // Any exception thrown from here on skips the rest of the load and ends with a failed
       // status, while fields already set keep their values.
       try
       {
         this.getPartID().setUPCPrimary( productDataMap.get("UPC") );
         this.getPartID().setKeywords( productDataMap.get("KEYWORDS LSI") );
         // flag hazardous materials by keyword
         if (this.getKeywords().toUpperCase().contains("HAZMAT"))
         {
           // This is only ever set to true, never reset, so a flag raised by an earlier load on
           // the same object stays set.
           containsHazMat = true;
         }
           
         this.getPartID().setCatalogNumber( productDataMap.get("Catalog") );
         this.getPartID().setDescription( productDataMap.get("PROD DESC LSI") );
         
         //Load quantity using the eclQuantity object.
         try 
         {             
            // A missing or non-numeric "Avail" value gives a quantity of 0. That includes a
            // delimited list, which is handled further down.
            this.totalQuantity.setNumber(Integer.parseInt(productDataMap.get("Avail")));                                
         }     
         catch (Exception nfe)
         {
            this.totalQuantity.setNumber(0);
         }
         //make sure to set UM on the quantity object as well as the UMQT
         this.totalQuantity.setUMQT(1);
         // This overload always uses "EA". The metaProps overload reads the unit from the map
         // instead.
         this.totalQuantity.setUOM("EA");
         
         // This default stays in place when the date-range branch finds a date more than 60 away
         // and none of its cases match.
         this.setAvailDisplay("Call for Avail");
         // The order of this chain matters: no availability rows beats everything, then stock on
         // hand, then drop ship, then the date settings.
         if (!this.isAvailabilityData())
         {
            //no availability data: display "Call for Avail"
            this.setAvailDisplay("Call for Avail");
         }
         else if (this.totalQuantity.getNumber() > 0)
         {
            //the system config setting,'AvailabilityQty', determines whether to display In Stock or the actual qty.
            if (eclSystem.isAvailabilityQty())
            {
               this.setAvailDisplay(this.getTotalQuantity().getNumber()+" "+this.getTotalQuantity().getUOM());
            }
            else
            {
               //display "In Stock".
               this.setAvailDisplay("In Stock");
            }
         }
         else if (this.isDropShip())
         {
            this.setAvailDisplay(eclSystem.getDropShipText());
         }
         //ONLY if there is NO quantity data .... then we can USE the date info.
         //use current date to convert to a number of days between the two dates which are STRINGS.
         else if (eclSystem.isAvailabilityDateRange())
         {
            // This is either a 10-character date or the literal "Call for Avail".
            String date = this.getEarliestStockDate();
            //first check: if this is a VALID date string:
            if (date.length() == 10 && !date.equalsIgnoreCase("Call for Avail"))
            {
               //use subtractDate() to convert the dateDiff to a number of days.
               if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 2)
               {
                  this.setAvailDisplay("1-2 days");
               }
               else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 5)
               {
                  this.setAvailDisplay("3-5 days");
               }
               else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 8)
               {
                  this.setAvailDisplay("5-8 days");
               }
               else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 14)
               {
                  this.setAvailDisplay("1-2 weeks");
               }
               else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 60)
               {
                  this.setAvailDisplay("2-4 weeks");
               }
            }
            else
            {
               this.setAvailDisplay(eclSystem.getBackOrderText());
            }
         }
         else if (eclSystem.isAvailabilityDate())
         {
            this.setAvailDisplay(this.getEarliestStockDate());
         }
         else
         {
            this.setAvailDisplay(eclSystem.getBackOrderText());
         }

         // When "Avail" holds delimited name/value text, the raw string replaces whatever the
         // chain above chose. Its quantity is already 0, because parseInt failed on it.
         if (productDataMap.get( "Avail" ) != null &&
           productDataMap.get( "Avail" ).contains(pFieldDelimiter) &&
           productDataMap.get( "Avail" ).contains(pDataDelimiter) )
         {
            this.setAvailDisplay(productDataMap.get( "Avail" ));
         }
         
       // Any pricing object set before this load is replaced here.
       price = new eclPricing(this);
   //Price
       try
       {
         // Both prices come from the same "LIST" column, so a bad value zeroes both.
         price.setListPrice( Double.parseDouble(productDataMap.get("LIST")) );
         //customer price = list price
         price.setCustomerPrice( Double.parseDouble(productDataMap.get("LIST")) );
       } //price or price type are invalid
       catch (Exception dpe)
       {
         // the price could not be parsed, so fall back to zero
          price.setListPrice(0D);
          price.setCustomerPrice(0D);
       } //end of try/catch
   //BuyLine
       this.setBuyLine(productDataMap.get("Buy Line"));
   //Price Line
       this.setPriceLine(productDataMap.get("Price Line"));
   //Stock Status
       this.setStockStatus(productDataMap.get("Stat"));
   //Hits
       try
       {
         // Integer.valueOf normalizes the text, so "007" is stored as "7". A null or non-numeric
         // value throws NumberFormatException, is logged, and leaves the previous value in place.
         this.setTotalTimesOrdered(Integer.valueOf(productDataMap.get("Hits")).toString());
       }
       catch(NumberFormatException e)
       {
         eclSystem.alert(LogCategory.Product, LogLevel.Warn, "eclProduct::loadProductDataMap Exception", "Invalid data when loading Hits from CSV data, part #" +
           this.getPartID().getPartNumber() + " - " + e.getMessage(), e);
       }
       //get the product class data.

       String prodClasses = productDataMap.get("PROD.CLASSES");
       if (prodClasses != null)
       {
         //split into name/value entries
         String productClasses[] = prodClasses.split("\\" + pFieldDelimiter);

         for (String prodClass : productClasses)
         {
           String productClass[] = prodClass.split("\\" + pDataDelimiter);

           eclProdClassData cdata = new eclProdClassData();
           // Only entries with exactly one name and one value are kept. "Color~Red~Dark" splits
           // into 3 parts and "Color~" into 1, so both are skipped.
           if (productClass != null && productClass.length == 2)
           {
             cdata.setName(productClass[0]);
             cdata.setValue(productClass[1]);
           this.setClassData(cdata);
           }
         }
       }
       
       // get rich content data
       String prodMetas = productDataMap.get("PDW.META.LSI");
       if (prodMetas != null)
       {
         //split into name/value entries
         String productMetas[] = prodMetas.split("\\" + pFieldDelimiter);

         for (String prodMeta : productMetas)
         {
           String productMeta[] = prodMeta.split("\\" + pDataDelimiter);

           eclRichContent rdata = new eclRichContent();
           if (productMeta != null && productMeta.length == 2)
           {
             rdata.setName(productMeta[0]);
             rdata.setValue(productMeta[1]);
           this.setRichContentData(rdata);
           }
         }
       }

     // This is reached only when nothing above threw outside its own inner catch.
     status.setStatus(true, "Product loaded from Map successfully");
       } 
       catch (Exception e)
       {
           e.printStackTrace();
         eclSystem.alert(LogCategory.Product, LogLevel.Error, "eclProduct::loadProductDataMap Exception", 
           "Unable to load product data from CSV data, part #" + this.getPartID().getPartNumber() + " - " + e.getMessage(), e);
         //log a failure status
         this.status.setStatus(false, "Exception Error: unable to load product data from CSV data");
       } 
   } // loadProductDataMap()
     
     
     /**
      * Initializes the product values from a map
      *
      * @param productDataMap product values keyed by CSV column name
      * @param metaProps maps product field names to CSV column names
      */
     protected void loadProductDataMap(Map<String, String> productDataMap, Properties metaProps)
     {
       Element productNode = null;

       // metaProps maps logical field names such as "uniqueId" to the column names used in
       // productDataMap.
       this.getPartID().setPartNumber(productDataMap.get(metaProps.get("uniqueId")));
       try
       {
         this.setDescription( productDataMap.get(metaProps.get("description")).replaceAll("&apos;", "'") );
       }
       catch (Exception e)
       {
         //log an error
         eclSystem.alert(LogCategory.Product, LogLevel.Warn, "eclProduct::loadProductDataMap Exception", "Unable to load product description from CSV data, part #" +
           this.getPartID().getPartNumber() + " - " + e.getMessage(), e);
         //set the description to "" so that we don't have a null exception anywhere else.
         this.setDescription("");
       } //end of try/catch
       try
       {
         this.setAltDescription( productDataMap.get(metaProps.get("altDescription")).replaceAll("&apos;", "'") );
       }
       catch (Exception e)
       {
           e.printStackTrace();
         eclSystem.alert(LogCategory.Product, LogLevel.Warn, "eclProduct::loadProductDataMap Exception", "Unable to load product alternate description from CSV data, part #" +
           this.getPartID().getPartNumber() + " - " + e.getMessage(), e);
         //set the description to "" so that we don't have a null exception anywhere else.
         this.setAltDescription("");
       } //end of try/catch

       // Unlike the other overload, this one sets no hazmat flag, stock status or hits.
       try
       {
         this.getPartID().setUPCPrimary( productDataMap.get(metaProps.get("UPC")) );
         this.getPartID().setKeywords( productDataMap.get(metaProps.get("keyword")) );
         this.getPartID().setCatalogNumber( productDataMap.get(metaProps.get("catalog")) );
         this.getPartID().setDescription( productDataMap.get(metaProps.get("description")) );

         //Load quantity using the eclQuantity object.
         try
         {
            this.totalQuantity.setNumber(Integer.parseInt(productDataMap.get(metaProps.get("availability"))));
         }
         catch (Exception nfe)
         {
            this.totalQuantity.setNumber(0);
         }
         //make sure to set UM on the quantity object as well as the UMQT
         this.totalQuantity.setUMQT(1);
         // Falls back to "EA" when the mapped UOM column is absent.
         this.totalQuantity.setUOM( (productDataMap.get(metaProps.get("UOM")) != null) ? productDataMap.get(metaProps.get("UOM")) : "EA" );


         this.setAvailDisplay("Call for Avail");
         if (!this.isAvailabilityData())
         {
            //no availability data: display "Call for Avail"
            this.setAvailDisplay("Call for Avail");
         }
         else if (this.totalQuantity.getNumber() > 0)
         {
            //the system config setting,'AvailabilityQty', determines whether to display In Stock or the actual qty.
            if (eclSystem.isAvailabilityQty())
            {
               this.setAvailDisplay(this.getTotalQuantity().getNumber()+" "+this.getTotalQuantity().getUOM());
            }
            else
            {
               //display "In Stock".
               this.setAvailDisplay("In Stock");
            }
         }
         else if (this.isDropShip())
         {
            this.setAvailDisplay(eclSystem.getDropShipText());
         }
         //ONLY if there is NO quantity data .... then we can USE the date info.
         //use current date to convert to a number of days between the two dates which are STRINGS.
         else if (eclSystem.isAvailabilityDateRange())
         {
            String date = this.getEarliestStockDate();
            //first check: if this is a VALID date string:
            if (date.length() == 10 && !date.equalsIgnoreCase("Call for Avail"))
            {
               //use subtractDate() to convert the dateDiff to a number of days.
               if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 2)
               {
                  this.setAvailDisplay("1-2 days");
               }
               else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 5)
               {
                  this.setAvailDisplay("3-5 days");
               }
               else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 8)
               {
                  this.setAvailDisplay("5-8 days");
               }
               else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 14)
               {
                  this.setAvailDisplay("1-2 weeks");
               }
               else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <= 60)
               {
                  this.setAvailDisplay("2-4 weeks");
               }
            }
            else
            {
               this.setAvailDisplay(eclSystem.getBackOrderText());
            }
         }
         else if (eclSystem.isAvailabilityDate())
         {
            this.setAvailDisplay(this.getEarliestStockDate());
         }
         else
         {
            this.setAvailDisplay(eclSystem.getBackOrderText());
         }


       price = new eclPricing(this);
   //Price
       try
       {
         price.setListPrice( Double.parseDouble(productDataMap.get(metaProps.get("listPrice"))) );
         //customer price falls back to the list price
         price.setCustomerPrice( Double.parseDouble((productDataMap.get(metaProps.get("customerPrice")) != null)
                                                      ? productDataMap.get(metaProps.get("customerPrice"))
                                                      : productDataMap.get(metaProps.get("listPrice"))) );
       } //price or price type are invalid
       catch (Exception dpe)
       {
         // the price could not be parsed, so fall back to zero
          price.setListPrice(0D);
          price.setCustomerPrice(0D);
       } //end of try/catch
   //BuyLine
       this.setBuyLine(productDataMap.get(metaProps.get("buyLine")));
   //Price Line
       this.setPriceLine(productDataMap.get(metaProps.get("priceLine")));

       //get the classification data.
       String prodClasses = productDataMap.get(metaProps.get("classification"));
       if (prodClasses != null)
       {
       //split into name/value entries
       String productClasses[] = prodClasses.split("\\|");

       for (String prodClass : productClasses)
       {
         String productClass[] = prodClass.split("\\~");

         eclProdClassData cdata = new eclProdClassData();
         if (productClass != null && productClass.length == 2)
         {
           cdata.setName(productClass[0]);
           cdata.setValue(productClass[1]);
         this.setClassData(cdata);
         }
       }
       }

       // get the content of the extended data
       String prodMetas = productDataMap.get(metaProps.get("extended"));
       if (prodMetas != null)
       {
       //split into name/value entries
       String productMetas[] = prodMetas.split("\\|");

       for (String prodMeta : productMetas)
       {
         String productMeta[] = prodMeta.split("\\~");

         eclRichContent rdata = new eclRichContent();
         if (productMeta != null && productMeta.length == 2)
         {
           rdata.setName(productMeta[0]);
           rdata.setValue(productMeta[1]);
         this.setRichContentData(rdata);
         }
       }
       }

     status.setStatus(true, "Product loaded from Map successfully");
       }
       catch (Exception e)
       {
           e.printStackTrace();
         eclSystem.alert(LogCategory.Product, LogLevel.Error, "eclProduct::loadProductDataMap Exception",
           "Unable to load product data from CSV data, part #" + this.getPartID().getPartNumber() + " - " + e.getMessage(), e);
         //log a failure status
         this.status.setStatus(false, "Exception Error: unable to load product data from CSV data");
       }
   } // loadProductDataMap()
     
     
   /**
    * Matches family IDs without regard to case across every branch's family list. A null value
    * never matches.
    */
   public boolean isProductInFamily(String value)
   {
      for(int j=0; j<this.getExtendedData().getBranchDataCount(); j++)
      {
         for(int k=0; k<this.getExtendedData().getBranchData(j).getFamilyListCount(); k++)
         {
            String family = this.getExtendedData().getBranchData(j).getFamilyList(k).getFamilyID();
            if(family.equalsIgnoreCase(value))
            {
               return true;
            }
         }
      }
      return false;
   }  

   /**
    * True when any availability row has a stock value of "Yes", in any case.
    */
   public boolean isStock()
   {
      boolean stock = false;
      for(int i=0; i<this.getAvailabilityCount(); i++)
      {
         if(this.getAvailability(i).getStock().equalsIgnoreCase("Yes"))
         {
            stock = true;
            break;
         }
      }
      return stock;
   }
   
   /**
    * An LSI "DropShip" attribute of "Yes" or "Y" (any case) decides first. Otherwise any
    * availability row flagged drop ship is enough.
    */
   public boolean isDropShip()
   {
     // if the LSI DropShip attribute is set, the product is drop ship.
     boolean dropShip = false;
     if (this.isLSIActive())
     {
        String attrVal = eclLSI.getProdAttrValue(this.getPartID().getPartNumber(),"DropShip");
        if (attrVal != null && !attrVal.isEmpty() && (attrVal.equalsIgnoreCase("Yes") || attrVal.equalsIgnoreCase("Y") ) )
           dropShip = true;
     }
     
     // ONLY look at availability.isDropShip() if the LSI check failed.
     if (!dropShip)
     {   
        for(int i=0; i<this.getAvailabilityCount(); i++)
        {
           if(this.getAvailability(i).isDropShip())
           {
              dropShip = true;
              break;
           }
        }
     }
     return dropShip;
   }
  
   
   public boolean isHidePrice()
   {
       return ( isHidePriceKeyword() || isHidePriceBuyLine() );
   }
   
   /**
    * This match is case-sensitive, unlike the hazmat keyword check, which upper-cases the keywords
    * first.
    */
   public boolean isHidePriceKeyword()
   {
       return getKeywords().contains("HIDEPRICE");
   }

   
   /**
    * The configured list is comma separated and the buy line must equal one whole entry. With a
    * list of "A12,B7", "B7" matches but "B" does not. Spaces after commas are not trimmed, so in
    * "A12, B7" the entry " B7" does not match "B7".
    */
   public boolean isHidePriceBuyLine()
   {
       String keyword = getBuyLine().trim();
       String string = eclSystem.getHidePriceBuyLine().trim();
       
       if ( keyword.isEmpty() || string.isEmpty() ) return false;
       
       // match the buy line as a whole entry of the comma separated list
       String regex = "(,|^)"+ Pattern.quote(keyword) +"(,|$)";
       Pattern pattern = Pattern.compile(regex);
       Matcher matcher = pattern.matcher(string);

       boolean b = matcher.find();
       return b;
   }

   public eclStatus getStatus()
   {
      return status;
   }

   public String getDescription()
   {
       // With LSI active, the first non-empty value wins: the language attribute, then
       // "PROD_DESC", then "prod_desc".
       if ( isLSIActive() )
       {
           // Get description from the language specific attribute
           String _value = this.getAttributeLang("Description");
           if (_value.length() > 0)
               return _value;

           // if that fails, use the PROD_DESC attribute
           _value = this.getAttribute("PROD_DESC");
           if (_value.length() > 0)
               return _value;

           // if that fails, use the prod_desc attribute
           _value = this.getAttribute("prod_desc");
           if (_value.length() > 0)
               return _value;
       }
     
     // The "_empty_" marker is returned only for null. An empty string set by a failed load is
     // returned as it is.
     if(description == null)
     {
      //log when no product description is set
      eclSystem.alert(LogCategory.Product, LogLevel.Info, false, "eclProduct::getDescription", "no description found for part: " + this.getPartID().getPartNumber());
      return "_empty_";
     }
      return description;
   }

   public void setDescription(String d)
   {
      this.description = d;
   }

   
   public String getAltDescription()
   {
      if ( isLSIActive() )
      {
          // Get description from the language specific attribute
          String _value = this.getAttributeLang("AltDesc");
          if (_value.length() > 0)
              return _value;

          // if that fails, use the PROD_ALT_DESC attribute
          _value = this.getAttribute("PROD_ALT_DESC");
          if (_value.length() > 0)
              return _value;
      }
    // This can be null if nothing non-null was ever set.
    return altDescription;
   }

   public void setAltDescription(String d)
   {
         // A null is ignored, so an earlier value is kept.
         if (d != null) { this.altDescription = d;}
   }

   
   //use getDescriptionLine(index) to return a description line based on its index value;
   public int getDescriptionLinesCount()
   {
      return descriptionLines.size();
   }

   /**
    * An out-of-range index is clamped to the first or last line, and an empty list gives "".
    */
   public String getDescriptionLine(int index)
   {
      //line count is 0 based.
      if(this.getDescriptionLinesCount() <= 0)
      {
         return "";
      }
      else if(index < 0)
      {
         index = 0;
      }
      else if(index > this.getDescriptionLinesCount() - 1)
      {
         index = this.getDescriptionLinesCount() - 1; //line count is 0 based.
      }
      return (String) descriptionLines.elementAt(index);
   }

   private Vector getDescriptionLinesList()
   {
      return descriptionLines;
   }

   public void setDescriptionLine(String description)
   {
      setDescriptionLine(description, false, -1, -1, "");
   }

   public void setDescriptionLine(String description, String delimiter)
   {
      setDescriptionLine(description, false, -1, -1, delimiter);
   }

    /**
     *
     * @param description The description line to be parsed.
     * @param allowMultipleLines Whether this description should be parsed into multiple lines.
     * @param maxLineLen If allowMultipleLines is true, this is the maximum number of characters per line.
     * @param maxLines If allowMultipleLines is true, this is the maximum number of lines to parse this description into
     * @param delimiter The text put in front of each stored line.
     */
   public void setDescriptionLine(String description, boolean allowMultipleLines, int maxLineLen, int maxLines, String delimiter)
   {
      if(!allowMultipleLines)
      {
         // In single-line mode, the length and line limits are ignored and even an empty
         // description adds a line.
         descriptionLines.addElement(delimiter+description);
      }
      else if(description.length() > 0)
      {
         String tempDesc = description;
         //i is 0 based, so we want to start at i = 0, and go to less than maxLines.
         for(int i=0; i<maxLines; i++)
         {
            //on every line but the first, a single character delimiter gets a '+' appended to mark continuation lines.
            if (i > 0 && delimiter.length() == 1)
            {
               // Only the second line changes the delimiter. After that it is 2 characters long,
               // so "-" becomes "-+" and stays that way for later lines. Multi-character
               // delimiters never change.
               delimiter = delimiter + '+';
         }

         if(tempDesc.length() <= maxLineLen)
         {
            descriptionLines.addElement(delimiter+tempDesc);
            break; //if the length is <= max len, then we're done processing:
         }
         int startindex = 0;
         int index = 0;
         /* As long as our index is less than max length
            find the next index that we can split on */
         while(index < maxLineLen && index >= 0)
         {
            index = tempDesc.indexOf(' ', startindex+1);
            if (index < maxLineLen && index >= 0)
            {
               startindex = index;
            }
         }
         // When no usable space is found, the line is cut hard at maxLineLen.
         if(startindex == 0)
         {
            startindex = maxLineLen;
         }
         descriptionLines.addElement(delimiter+tempDesc.substring(0, startindex));
         if(startindex < tempDesc.length())
         {
            // The space at the break stays at the start of the next line, so the example continues
            // with " copper wire". Any text left after maxLines lines is dropped.
            tempDesc = tempDesc.substring(startindex);
         }
         else
         {
            tempDesc = "";
         }
      } //end of for loop to parse the line out into more lines.
      } //end of else if (we do have some text to split)
   }

   public void initDescriptionLines()
   {
      descriptionLines.clear();
   }

   public eclPartID getPartID()
   {
      return partID;
   }

   // when LSI is active, the minimum sell quantity comes from the MinSellQty attribute
   public int getMinSellQty()
   {
     // With LSI active, every call overwrites the stored value from the "MinSellQty" attribute.
     if ( this.isLSIActive() )
     {
         int value = eclSystem.StringToInt(getAttribute("MinSellQty"));
         minSellQty = value;
     }
     return minSellQty;     
   }
   
   public eclQuantity getTotalQuantity()
   {
      return totalQuantity;
   }

   /** Returns the earliest stock date. */
   public String getEarliestStockDate()
   {
      String date = "";
      for(int j=0; j<this.getAvailabilityCount(); j++)
      {
         eclAvailability brAvail = this.getAvailability(j);
         // When home-branch dates are configured, only rows for the user's branch count.
         if(!eclSystem.isUseHomeBranchStockDate() || StringUtil.nullEquals(brAvail.getBranchID(), this.getUser().getEntity().getBranchID()))
         {
            String brdate = brAvail.getEarliestStockDate();
            //1st case, if there is no current date and there is a brdate with valid length of 10, then use brdate.
            if(date.length() == 0 && brdate.length() == 10)
            {
               date = brdate;
            } /* For all other cases, we only want to use a valid 10 digit date string: */
            else if(date.length() == 10 && brdate.length() == 10)
            {
               // The current pick is replaced whenever isLaterDate(date, brdate) is true.
               if(eclSystem.isLaterDate(date, brdate))
               {
                  date = brdate;
               }
            }
         }
      }
      /* If there is no date, or its year is before the current year, then there was no
         correct date to use.  So tell the user to call for avail            */
      if(date.length() == 0 ||
         (eclSystem.StringToInt(eclSystem.getYear(date)) <
          eclSystem.StringToInt(eclSystem.getYear(eclSystem.getCurrentDate()))))
      {
         date = "Call for Avail";
      }
      return date;
   }

   public void setAvailDisplay(String value)
   {
      this.availDisplay = value;
   }
   
   public String getAvailDisplay()
   {
      return this.availDisplay;
   }

   public boolean isAvailabilityData()
   {
      if(availability.size() > 0)
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   public int getAvailabilityCount()
   {
      return availability.size();
   }

   /**
    * An out-of-range index is clamped. With no rows, a new, unstored eclAvailability is returned.
    */
   public eclAvailability getAvailability(int index)
   {
      if(this.getAvailabilityCount() <= 0)
      {
         return new eclAvailability();
      }
      else if(index < 0)
      {
         index = 0;
      }
      else if(index > this.getAvailabilityCount() - 1)
      {
         index = this.getAvailabilityCount() - 1; //line count is 0 based.
      }
      return (eclAvailability) availability.elementAt(index);
   }

   public eclAvailability getAvailability(String brID)
   {
      return getHomeBranchAvailability(brID);
   }

   /** Home Branch ID will select which select branch availability to display.
    *  If no branch matches the passed branch ID, the first available branch
    *  will be utilized instead.
    */
   public eclAvailability getHomeBranchAvailability(String brID)
   {
      for(int i=0; i<getAvailabilityCount(); i++)
      {
         if(brID.equals(getAvailability(i).getBranchID()))
         {
            return getAvailability(i);
         }
      }
      if(getAvailabilityCount() > 0)
      {
         return getAvailability(0);
      }
      return new eclAvailability();
   }

   public void setAvailability(eclAvailability a)
   {
      availability.addElement(a);
   }

   private Vector getAvailabilityList()
   {
      return availability;
   }

   public eclPricing getPrice()
   {
      // Unlike the getters below, a created default is stored, so changes made to it persist.
      if(price == (eclPricing)null)
      {
         setPrice(new eclPricing(this));
         return price;
      }
      return price;
   }

   public void setPrice(eclPricing p)
   {
      // The field holds a new eclPricing built from p, not p itself.
      p.setParent(this);
      price = new eclPricing(p);
   }

   public eclPriceMatrix getPriceMatrix()
   {
      // This default is not stored, so changes made to it are lost. The same holds for the next
      // two getters.
      if(matrix == (eclPriceMatrix)null)
      {
         return new eclPriceMatrix();
      }
      return matrix;
   }

   public eclArrowDistAPI getArrowDistAPI()
   {
      if(arrowAPI == (eclArrowDistAPI)null)
      {
         return new eclArrowDistAPI();
      }
      return arrowAPI;
   }

   public eclCostOfGoods getCostOfGoods()
   {
      if(costOfGoods == (eclCostOfGoods)null)
      {
         return new eclCostOfGoods();
      }
      return costOfGoods;
   }

   public int getUOMCount()
   {
      return UOMList.size();
   }

   public eclUOM getUOM(int index)
   {
      if(this.getUOMCount() <= 0)
      {
         return new eclUOM();
      }
      else if(index < 0)
      {
         index = 0;
      }
      else if(index > this.getUOMCount() - 1)
      {
         index = this.getUOMCount() - 1; //line count is 0 based.
      }
      return (eclUOM) UOMList.elementAt(index);
   }

   /**
    * Names are compared without regard to case; -1 means no match.
    */
   public int getUOMIndex(String u)
   {
   int result = -1;
       for (int i=0; i<getUOMCount(); i++)
    {
        eclUOM uom = (eclUOM) UOMList.elementAt(i);
        if (uom.getName().equalsIgnoreCase(u))
        {
          result = i;
          break;
        }
    }
       return result;
   }

   /**
    * A unit whose name already exists, in any case, is ignored.
    */
   public void setUOM(eclUOM u)
   {
      //verify it doesn't already exist.
      if (getUOMIndex(u.getName()) == -1)
      {
         UOMList.addElement(u);
      }
   }

   public void removeUOM(int idx)
   {
    // An out-of-range index is ignored.
    if (idx>=0 && idx<getUOMCount())
    {
            UOMList.removeElementAt(idx);
        UOMList.trimToSize();
    }
   }

   private Vector getUOMList()
   {
      return UOMList;
   }
   
   /**
    * This lookup is case-sensitive, unlike getUOMIndex, and a miss returns a new, unstored eclUOM.
    */
   public eclUOM getUOMByName(String uomName)
   {   
     List<eclUOM> uomList = this.getUOMList();
     for (eclUOM uom : uomList)
     {
       if (uom.getName().equals(uomName))
         return uom;
     }
     return new eclUOM();
   }

    public void sortUOMList() {
        Comparator comp = new UomComparator();
        QuickSort.sort(this.UOMList, comp, true);

    }

}
