package net.brinovia;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * A product record built either from the XML feed or from the index. Each load also records its
 * outcome in the status object.
 */
public class eclProduct implements Serializable
{

    private eclStatus status;
    
    private eclPartID partID;
    
    private int defaultUOM;

    private Vector descriptionLines;

    private eclPricing price;

    private Vector availability;

    private eclQuantity totalQuantity;

    private eclPriceMatrix matrix;

    private eclArrowDistAPI arrowAPI;

    private eclCostOfGoods costOfGoods;

    private eclExtendedProduct extendedData;

    private eclKit kitData;


    // imports data from the Eclipse data feed
    protected void loadProductDataEclipse(Element productNode, eclUser user, Map<String, eclBranch> activeBranches, Set<String> excludeBranches)
    {
        // The index is detached for the whole parse and reattached at line 508. Every try block
        // here catches Exception, so a parse failure still reaches the restore. The substitute and
        // related lookups after it run with the index back in place.
        eclLightSpeedIndex _storeLSI = getLSI();
        setLSI(null);
        
        try
        {
            // Entity text left in the value as "&apos;" is turned into a plain apostrophe. The
            // same is done for every description field below.
            setDescription(eclSystem.getTextElement(productNode, "Description", this.isTrace()).replaceAll("&apos;", "\'"));
        }
        catch (Exception e)
        {
            eclSystem.alert(LogCategory.EclipseComm, LogLevel.Warn, "eclProduct::loadProductDataEclipse Exception",
                            "Unable to load product description from the Eclipse data service, part #" + getPartID().getPartNumber() + " - " + e.getMessage(), e);
            // The description falls back to an empty string so later code never sees it unset
            // after a failure.
            setDescription("");
        }

        try
        {
            setAltDescription(eclSystem.getTextElement(productNode, "AlternateDescription", this.isTrace()).replaceAll("&apos;", "\'"));
        }
        catch (Exception e)
        {
            eclSystem.alert(LogCategory.EclipseComm, LogLevel.Warn, "eclProduct::loadProductDataEclipse Exception",
                            "Unable to load product alternate description from the Eclipse data service, part #"  + getPartID().getPartNumber() + " - " + e.getMessage(), e);
            setAltDescription("");
        }
        
        try
        {
            int lineno = 1;
            // Numbered lines are read as DescriptionLine1, DescriptionLine2 and so on. Reading
            // stops at the first missing number, so a gap drops every later line.
            while (productNode.getElementsByTagName("DescriptionLine" + lineno).getLength() > 0)
            {
                String descLineText = eclSystem.getTextElement(productNode, "DescriptionLine" + lineno, this.isTrace());
                descLineText = descLineText.replaceAll("&apos;", "\'");
                setDescriptionLine(descLineText);              
                lineno++;
            }
        }
        catch (Exception e)
        {
            eclSystem.alert(LogCategory.EclipseComm, LogLevel.Warn, "eclProduct::loadProductDataEclipse Exception",
                            "Unable to load multiple product description lines from the Eclipse data service, part #" + getPartID().getPartNumber() + " - " + e.getMessage(), e);
            // On any failure the whole list is cleared, so a half-read set of lines is never kept.
            descriptionLines.clear();
        }

        try
        {
            NodeList productDescrLineNodes = productNode.getElementsByTagName("ProductDescriptionLine");
            // initDescriptionLines is called only when at least one ProductDescriptionLine exists.
            // When none exist, the lines from the numbered loop above are left untouched.
            if (productDescrLineNodes.getLength() > 0)
                initDescriptionLines();

            for ( int k=0; k < productDescrLineNodes.getLength(); k++ )
            {
                Element pdLineNode = (Element) productDescrLineNodes.item(k);
                String descLineText = eclSystem.getTextElement(pdLineNode, "DescriptionValue", this.isTrace());
                descLineText = descLineText.replaceAll("&apos;", "\'");
                setDescriptionLine(descLineText);
            }
        }
        catch (Exception e)
        {
            eclSystem.alert(LogCategory.EclipseComm, LogLevel.Warn, "eclProduct::loadProductDataEclipse Exception",
                            "Unable to load multiple product description lines from the Eclipse data service, part #" + getPartID().getPartNumber() + " - " + e.getMessage(), e);
            // Same as above: a partial list from this block is discarded.
            descriptionLines.clear();
        }         

        try
        {
                                
            // eclipse identifiers
            getPartID().setUPCPrimary(eclSystem.getTextElement(productNode, "UniformProductCode", this.isTrace()));
            // Only the first PartIdentifiers element is used.
            NodeList partids = productNode.getElementsByTagName("PartIdentifiers");
            if (partids.getLength() > 0)
                partID.loadPartID((Element) partids.item(0));
            
            NodeList productID = productNode.getElementsByTagName("ProductID");
            // A ProductID present in the feed replaces the part number taken from the identifiers.
            if (productID.getLength() > 0)
                partID.setPartNumber(eclSystem.getTextElement(productNode, "ProductID", this.isTrace()));
  
            // total quantity
            totalQuantity.setNumber(0);
            totalQuantity.setUMQT(1);
            totalQuantity.setUOM("EA");
            
            // The first included branch seeds the number, UMQT and UOM of the total. With no
            // included branch the total stays at 0, 1 and EA from the lines above.
            boolean initialbrload = false;
            NodeList avNodes = productNode.getElementsByTagName("BranchAvailability");
            for (int j=0; j< avNodes.getLength(); j++)
            {
                eclAvailability avail = new eclAvailability();
                avail.loadAvailability((Element) avNodes.item(j));
                
                // only branches in the active set count (all branches when no set is given)
                boolean includeBranch = (activeBranches == null || activeBranches.containsKey(avail.getBranchID()));
                if (includeBranch)
                {
                    availability.addElement(avail);
                    if (!initialbrload )
                    {
                        totalQuantity.setNumber(avail.getNowQuantity().getNumber());
                        totalQuantity.setUMQT(avail.getNowQuantity().getUMQT());
                        totalQuantity.setUOM(avail.getNowQuantity().getUOM());
                        initialbrload=true;
                    }
                    else
                    {
                        // Both quantities are converted to base units (count times UMQT) before
                        // adding. For example, 2 at UMQT 12 plus 5 at UMQT 1 gives 29; the smaller
                        // UMQT (1) is then kept, so the total reads 29 in that unit.
                        totalQuantity.setNumber((totalQuantity.getNumber() * totalQuantity.getUMQT()) + (avail.getNowQuantity().getNumber() * avail.getNowQuantity().getUMQT()));
                        if ( avail.getNowQuantity().getUMQT() < totalQuantity.getUMQT() )
                        {
                            totalQuantity.setUMQT(avail.getNowQuantity().getUMQT());
                            totalQuantity.setUOM(avail.getNowQuantity().getUOM());
                        }
                        // This converts the base-unit sum back to the kept unit. For example, 2 at
                        // UMQT 12 plus 3 at UMQT 12 gives 60, and with UMQT still 12 the total
                        // becomes 5. A zero sum or a UMQT of 1 leaves the number as is.
                        if ( totalQuantity.getNumber() > 0 && totalQuantity.getUMQT() > 1 )
                        {
                            totalQuantity.setNumber(totalQuantity.getNumber() / totalQuantity.getUMQT());
                        }
                    }                            
                }
            }
            
            setAvailDisplay("Call for Avail");
            // The branch order below sets the precedence: stock on hand, then drop ship, then the
            // date range, then the single date, then back order.
            if (!isAvailabilityData())
                setAvailDisplay("Call for Avail");
            else
            {
                if (totalQuantity.getNumber() > 0)
                {
                    if(eclSystem.isAvailabilityQty())
                        setAvailDisplay(getTotalQuantity().getNumber()+" "+getTotalQuantity().getUOM());
                    else
                        setAvailDisplay("In Stock");
                }
                else if (isDropShip()) 
                    setAvailDisplay(eclSystem.getDropShipText());
                else if (eclSystem.isAvailabilityDateRange())
                {
                    String date = getEarliestStockDate();
                    // Only a 10-character date that is not the placeholder text is bucketed;
                    // anything else gets the back-order text. A date more than 60 days out matches
                    // no bucket and keeps the "Call for Avail" set at line 164.
                    if(date.length() == 10 && !date.equalsIgnoreCase("Call for Avail"))
                    {
                        if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <=2)
                            setAvailDisplay("1-2 days");
                        else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <=5)
                            setAvailDisplay("3-5 days");
                        else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <=8)
                            setAvailDisplay("5-8 days");
                        else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <=14)
                            setAvailDisplay("1-2 weeks");
                        else if(eclSystem.subtractDate(date, eclSystem.getCurrentDate()) <=60)
                            setAvailDisplay("2-4 weeks");
                    }
                    else
		            setAvailDisplay(eclSystem.getBackOrderText());
                        
                }
                else if (eclSystem.isAvailabilityDate())
                {
                    setAvailDisplay(getEarliestStockDate());
                }
                else
                {
                    setAvailDisplay(eclSystem.getBackOrderText());
                }
            }            
 
            // The UOM list has to be loaded before pricing, because the default-UOM search at line
            // 249 looks up UOMs by index.
            NodeList uomListNodes = productNode.getElementsByTagName("UOMList");
            for ( int k=0; k<uomListNodes.getLength(); k++)
            {
                Element uListNode = (Element) uomListNodes.item(0);
                NodeList uomNodes = uListNode.getElementsByTagName("UOM");
                for( int kk=0; kk<uomNodes.getLength(); kk++)
                {
                    Element uNode = (Element) uomNodes.item(kk);
                    eclUOM uom = new eclUOM();
                    uom.loadUOM(uNode);
                    setUOM(uom);
                }
            }
            
            
            NodeList pricing = productNode.getElementsByTagName("Pricing");
            if (pricing.getLength() > 0)
            {
                Element pricingNode = (Element) pricing.item(0);
                price = new eclPricing(this);
                
                NodeList puomnodes = productNode.getElementsByTagName("PricingUOM");
                if (puomnodes.getLength() > 0)
                {
                    // The per-UOM is set on the pricing object before loadPricing reads the
                    // pricing element.
                    Element puNode = (Element) puomnodes.item(0);
                    
                    NodeList uomnodes = puNode.getElementsByTagName("UOM");
                    if (uomnodes.getLength() > 0)
                    {
                        Element _puom = (Element) uomnodes.item(0);
                        eclUOM uom = new eclUOM();
                        uom.loadUOM(_puom);
                        price.setPerUOM(uom);
                    }
                }
                
                price.loadPricing(pricingNode);               
                
                // set default UOM
                defaultUOM=0;
                
                // defaultUOM is the first UOM whose name equals the pricing quantity's UOM. It
                // stays 0 when none matches or when no UOM was loaded.
                for (int ii = 0; ii< getUOMCount(); ii++)
                {
                    if ( price.getQuantity().getUOM().equals(getUOM(ii).getName()))
                    {
                        defaultUOM=ii;
                        break;
                    }                    
                }

            } 
            
            NodeList productprice = productNode.getElementsByTagName("ProductPrice");
            initProductPriceList();
            for ( int i=0; i<productprice.getLength(); i++)
            {
                Element ppNode = (Element) productprice.item(i);
                eclProductPrice ppdata = new eclProductPrice();
                ppdata.loadXMLData(ppNode);
                setProductPrice(ppdata);
            }
            
            NodeList mxinfo = productNode.getElementsByTagName("MatrixInformation");
            if (mxinfo.getLength() > 0)
            {
                Element matrixNode = (Element) mxinfo.item(0);
                matrix = new eclPriceMatrix();
                matrix.loadXML(matrixNode);
            }       

            if (isIncludeArrowAPI())
            {
                arrowAPI = new eclArrowDistAPI();
                arrowAPI.loadXMLData(productNode);
            }
            
            NodeList costs = productNode.getElementsByTagName("CostOfGoods");
            if (costs.getLength() > 0)
            {
                Element costNode = (Element) costs.item(0);
                costOfGoods = new eclCostOfGoods();
                costOfGoods.loadCostOfGoods(costNode);
            }
            
            NodeList volumeNodes = productNode.getElementsByTagName("Volume");
            if (volumeNodes.getLength()>0)
            {
                Element volumeNode = (Element) volumeNodes.item(0);
                // The first child is read as the text value and is parsed only when it exists.
                // When the element has attributes but no Unit, the unit becomes an empty string.
                // When it has no attributes at all, the unit is left unchanged.
                Text v_data = (Text) volumeNode.getFirstChild();
                if (v_data != ((Text)null))
                {
                    if (this.isTrace())
                        System.out.println(volumeNode.getNodeName()+"="+v_data.getNodeValue());
                    
                    setVolume(eclSystem.StringToDouble(v_data.getNodeValue()));
                }
                if (volumeNode.hasAttributes())
                {
                    NamedNodeMap volumeAttrs = volumeNode.getAttributes();
                    Node volAttr = volumeAttrs.getNamedItem("Unit");
                    if (volAttr != ((Node)null))
                    {
                        if (this.isTrace())
                            System.out.println("volume unit="+volAttr.getNodeValue());
                        
                        setVolumeUnit(volAttr.getNodeValue());
                    }
                    else
                    {
                        if (this.isTrace())
                            System.out.println("volume unit attribute missing");
                        
                        setVolumeUnit("");
                    }
                }
            }

            NodeList weightNodes = productNode.getElementsByTagName("Weight");
            if (weightNodes.getLength()>0)
            {
                Element weightNode = (Element) weightNodes.item(0);
                // Same rules as for Volume: the value comes only from an existing first child, and
                // the unit is emptied only when other attributes are present.
                Text w_data = (Text) weightNode.getFirstChild();
                if (w_data != ((Text)null))
                {
                    if (this.isTrace())
                        System.out.println(weightNode.getNodeName()+"="+w_data.getNodeValue());
                    
                    setWeight(eclSystem.StringToDouble(w_data.getNodeValue()));
                }
                if (weightNode.hasAttributes())
                {
                    NamedNodeMap wAttrs = weightNode.getAttributes();
                    Node wAttr = wAttrs.getNamedItem("Unit");
                    if (wAttr != ((Node)null))
                    {
                        if (this.isTrace())
                            System.out.println("weight unit="+wAttr.getNodeValue());
                        
                        setWeightUnit(wAttr.getNodeValue());
                    }
                    else
                    {
                        if (this.isTrace())
                            System.out.println("weight unit attribute missing");
                        
                        setWeightUnit("");
                    }
                }
            }
            
            setFETPrice(eclSystem.StringToDouble(eclSystem.getTextElement(productNode, "FETPrice", this.isTrace())));
            setBuyLine(eclSystem.getTextElement(productNode, "BuyLine", this.isTrace()));
            setPriceLine(eclSystem.getTextElement(productNode, "PriceLine", this.isTrace()));
            setStockStatus(eclSystem.getTextElement(productNode, "Status", this.isTrace()));
            setCost(eclSystem.StringToDouble(eclSystem.getTextElement(productNode, "Cost", this.isTrace())));
            
            // When present, StockStatus overrides the value just taken from Status.
            NodeList stockStatusNodes = productNode.getElementsByTagName("StockStatus");
            if (stockStatusNodes.getLength() > 0)
                setStockStatus(eclSystem.getTextElement(productNode, "StockStatus", this.isTrace()));
            
            setIndexType(eclSystem.getTextElement(productNode, "IndexType", this.isTrace()));
            setProductType(eclSystem.getTextElement(productNode, "ProductType", this.isTrace()));
            
            NodeList pnotes = productNode.getElementsByTagName("Note");
            for ( int i=0; i<pnotes.getLength(); i++)
            {
                setProductNotes(eclSystem.getTextElement((Element) pnotes.item(i), "UserDefinedDescription"),
                        eclSystem.getTextElement((Element) pnotes.item(i), "Text"));
            }
            
            NodeList rmnotes = productNode.getElementsByTagName("Reminder");
            for (int i=0; i<rmnotes.getLength(); i++)
            {
                setReminderNotes(eclSystem.getTextElement((Element) rmnotes.item(i), "Text", this.isTrace()));
            }
            
            NodeList nclass = productNode.getElementsByTagName("ProductClassification");
            for ( int i=0; i<nclass.getLength(); i++)
            {
                Element cNode = (Element) nclass.item(i);
                eclProdClassData cdata = new eclProdClassData();
                cdata.loadProdClassData(cNode);
                setClassData(cdata);
            }      
 
            NodeList nimg = productNode.getElementsByTagName("EclipseImagingItem");
            for ( int i=0; i<nimg.getLength(); i++)
            {
                Element iNode = (Element) nimg.item(i);
                // getElementsByTagName searches every descendant. Checking the grandparent keeps
                // only imaging items that sit directly under the Product's own list, not ones
                // nested deeper in the product tree.
                Node pNode = iNode.getParentNode().getParentNode();
                if (pNode.getNodeName().equalsIgnoreCase("Product"))
                {
                    eclImage idata = new eclImage();
                    idata.loadImage(iNode);
                    setImageData(idata);
                }
            }
            
            getExtendedData().setWidth(eclSystem.getTextElement(productNode, "Width", this.isTrace()));
            getExtendedData().setLength(eclSystem.getTextElement(productNode, "Length", this.isTrace()));
            getExtendedData().setDepth(eclSystem.getTextElement(productNode, "Depth", this.isTrace()));
            NodeList elist = productNode.getElementsByTagName("ExtendedProductData");
            if (elist.getLength() > 0)
            {
                Element eNode = (Element) elist.item(0);
                extendedData.loadExtendedProduct(eNode);
                // This runs only after the extended data has been loaded, since the options depend
                // on it.
                loadUOMOptionsPerSellPkgQty();
            }
            // This must follow the extended-data load. The flag is set when an MSDS sheet number
            // exists or when the keywords contain HAZMAT in any letter case.
            if ((extendedData.getHazard().getMSDSSheetNumber().length() > 0) || (getPartID().getKeywords().toUpperCase().contains("HAZMAT")))
                setContainsHazMat(true);
            else
                setContainsHazMat(false);
            
            NodeList klist = productNode.getElementsByTagName("KitData");
            if (klist.getLength() > 0)
            {
                Element kNode = (Element) klist.item(0);
                kitData.loadKit(kNode);
            }
            
            NodeList nkitcomp = productNode.getElementsByTagName("KitComponent");
            initKitComponentList();
            for ( int i=0; i<nkitcomp.getLength(); i++)
            {
                Element kcNode = (Element) nkitcomp.item(i);
                eclKitComponent kcdata = new eclKitComponent();
                kcdata.loadXMLData(kcNode);
                setKitComponent(kcdata);
            }    
            
            NodeList nref = productNode.getElementsByTagName("ExternalReferenceItem");
            for ( int i=0; i<nref.getLength(); i++)
            {
                Element xNode = (Element) nref.item(i);
                // Same grandparent check as for images: only external references belonging to the
                // Product itself are kept.
                Node pNode = xNode.getParentNode().getParentNode();
                
                if (pNode.getNodeName().equalsIgnoreCase("Product"))
                {
                    eclXRef xdata = new eclXRef();
                    xdata.loadXRef(xNode);
                    setXRefData(xdata);
                }
            }
 
            NodeList nrich = productNode.getElementsByTagName("RichContentItem");
            for ( int i=0; i<nrich.getLength(); i++)
            {
                Element rNode = (Element) nrich.item(i);
                eclRichContent rdata = new eclRichContent();
                rdata.loadXMLData(rNode);
                setRichContentData(rdata);
            }           
            
            NodeList cpnlist = productNode.getElementsByTagName("CustomerPartNumber");
            for ( int i=0; i<cpnlist.getLength(); i++)
            {
                Element cNode = (Element) cpnlist.item(i);
                Text c_data = (Text) cNode.getFirstChild();
                if (c_data != ((Text)null))
                {
                    if (this.isTrace())
                        System.out.println(cNode.getNodeName()+"="+c_data.getNodeValue());
                    
                    setCustomerPartNumber(c_data.getNodeValue());
                } 
            }
            
            // load mapped CPN if no customer part number was returned in the data feed
            if ( getCustomerPartNumberCount() <= 0 )
            {
                String _cpn = user.getContact().mapEPNtoCPN(getPartID().getPartNumber());
                if ( !_cpn.isEmpty() )
                    setCustomerPartNumber(_cpn);
            }
                        
            NodeList sublist = productNode.getElementsByTagName("Substitute");
            for ( int i=0; i<sublist.getLength(); i++)
            {
                Element sNode = (Element) sublist.item(i);
                setSubstitutePartNumber(eclSystem.getTextElement(sNode, "EclipsePartNumber", this.isTrace()));
            }
            
            NodeList rlist = productNode.getElementsByTagName("RelatedProduct");
            for ( int i=0; i<rlist.getLength(); i++)
            {
                Element rNode = (Element) rlist.item(i);
                eclRelatedProduct rdata = new eclRelatedProduct();
                rdata.loadXMLData(rNode);
                // Related products with a blank or whitespace-only part number are dropped.
                if ( !rdata.getPartNumber().trim().isEmpty() )
                    setRelatedProductData(rdata);
            }

        }
        catch (Exception e)
        {
            eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclProduct::loadProductDataEclipse Exception", 
                            "Unable to load product data from the Eclipse data service, part #" + getPartID().getPartNumber() + " - " + e.getMessage(), e);
            // Fields loaded before the failure stay on the product; only the status records the
            // error.
            status.setStatus(false, "Exception Error: unable to load product data from the Eclipse data service");
        }
        
        setLSI(_storeLSI);
        
        if (isIncludeSubstitutes())
            loadSubstituteProductsLSI(user);
        
        if (isIncludeRelated())
            loadRelatedProductsLSI(user);
        
        if (isIncludeRelated())
            loadRequiredProductsLSI(user);
        
        
    }

        
    /**
     * includeERPPricing is ignored; the call behaves like the three-argument form.
     */
    @Deprecated
    public void getProductLSI(eclUser user, eclLightSpeedIndex lsi, String partno, boolean includeERPPricing)
    {
        getProductLSI(user, lsi, partno);
    }
    
    public void getProductLSI(eclUser user, eclLightSpeedIndex lsi, String partno)
    {
        // With a null or inactive index this returns before the index or the user is set.
        if ( (lsi == null || !lsi.isLSIActive()) )
        {
            getStatus().setStatus(false, "Cannot retrieve product - LSI inactive.");
            return;
        }
        
        // use the supplied LSI
        setLSI(lsi);
        
        // The user must be set before the lookup, because getProductLSI(String) reads the user's
        // contact to map the part number.
        setUser(user);
        
        getProductLSI(partno);
    }

    public void getProductLSI(String partno)
    {   
        // This needs an index and a user already set on this product.
        if ( !isLSIActive() )
        {
            getStatus().setStatus(false, "Cannot retrieve product - LSI inactive.");
            return;            
        }
    
        // The part number and any mapped customer part number are set even when the product is
        // then not found.
        getPartID().setPartNumber(partno);
        
        String _cpn = getUser().getContact().mapEPNtoCPN(getPartID().getPartNumber());
        if ( !_cpn.isEmpty() )
            setCustomerPartNumber(_cpn);
            
        // Substitutes and related products are loaded only for a product found in the index.
        // Status is "Ok" only on this path.
        if (isInCloudLSI())
        {
            loadProductLSI();
            
            if (isIncludeSubstitutes())
                loadSubstituteProductsLSI(getUser());

            if (isIncludeRelated())
                loadRelatedProductsLSI(getUser());

            if (isIncludeRelated())
                loadRequiredProductsLSI(getUser());
            
            getStatus().setStatus(true, "Ok");
            return;
        }
        else 
            getStatus().setStatus(false, "Product not found.");  
    }

    /**
     * This only forwards to getProductLSI with the same arguments.
     */
    @Deprecated
    public void loadDataFromLSI(eclUser user, eclLightSpeedIndex lsi, String partno)
    {
        getProductLSI(user, lsi, partno);
    }

}
