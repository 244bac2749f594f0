/*
 * Holds one shopping-cart line and moves it between three forms: an XML element read by
 * loadCartItem and written by createDocElement, JSON through Jackson, and a product-backed record
 * filled by the loadProductData variants. Those loaders look the part number up through a new
 * eclProduct, then copy description, catalog number, customer part number, price and display
 * strings back into the item and keep the product. Bid items with a nonzero quote price skip the
 * lookup and show the quote instead. getProduct loads lazily on first call, and equality is
 * delegated to a replaceable EqualsMethod that by default matches part number and quantity.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.Comparator;

import net.brinovia.carts.EstimationCartItem;
import net.brinovia.presenter.PricePerPresenter;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Jackson writes a "type" property holding the logical type name, so JSON for an
 * EstimationCartItem deserializes back into that subtype rather than this base class.
 */
@JsonTypeInfo( use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY, property="type")
@JsonSubTypes({
    @JsonSubTypes.Type( value=EstimationCartItem.class)
})
public class eclCartItem implements Serializable
{
    // Passed as the trace argument to every getTextElement call in loadCartItem; it is ignored by
    // JSON and not copied by the copy constructor.
    @JsonIgnore
    private boolean                trace            = false;

    // Strategy used by equals; it starts as a default instance in every constructor, because field
    // initializers run before each constructor body.
    @JsonIgnore
    private EqualsMethod equalsMethod = new EqualsMethod();

    private String                 partNumber;
    private String                 description;
    private String                 catalogNumber;
    private String                 stockStatus;
    private String                 comment;
    private String                 uom;
    private String                 cpn;
    private int                    quantity;
    private double                 price;
    private String                 priceDisplay;
    private String                 availDisplay;
    private int                    loadOrder;
    private String                 thumbnail;
    private boolean                taxable;
    private boolean                available;
    private boolean                bidItem;
    // Only consulted when bidItem is true; a nonzero value makes the loaders display it instead of
    // looking up product pricing.
    private double                 quotePrice;

    // Set by the loaders on a successful lookup and read lazily by getProduct; excluded from JSON,
    // so a deserialized item starts with it null.
    @JsonIgnore
    private eclProduct             product;

    // Goes through init so string fields start empty rather than null and available starts true.
    public eclCartItem()
    {
        init();
    }

    // Copies every listed data field but not product, so getProduct on the copy triggers a fresh
    // lookup; trace falls back to false.
    public eclCartItem(eclCartItem ref)
    {
        partNumber = ref.getPartNumber();
        description = ref.getDescription();
        catalogNumber = ref.getCatalogNumber();
        stockStatus = ref.getStockStatus();
        comment = ref.getComment();
        uom = ref.getUOM();
        cpn = ref.getCPN();
        quantity = ref.getQuantity();
        price = ref.getPrice();
        priceDisplay = ref.getPriceDisplay();
        availDisplay = ref.getAvailDisplay();
        loadOrder = ref.getLoadOrder();
        thumbnail = ref.getThumbnail();
        taxable = ref.isTaxable();
        available = ref.isAvailable();
        bidItem = ref.isBidItem();
        quotePrice = ref.getQuotePrice();
    }

    // Resets every field to an empty or zero value, except available, which becomes true, and
    // drops any cached product.
    public void init()
    {
        this.partNumber = "";
        this.description = "";
        this.comment = "";
        this.uom = "";
        this.cpn = "";
        this.quantity = 0;
        this.price = 0;
        this.priceDisplay = "";
        this.availDisplay = "";
        this.loadOrder = 0;
        this.thumbnail = "";
        this.taxable = false;
        this.available = true;
        this.bidItem = false;
        this.quotePrice = 0;

        this.catalogNumber = "";
        this.stockStatus = "";
        this.product = null;
    }

    // Prints each field to standard output; the quantity is formatted through
    // eclSystem.IntToString and the other numbers through string concatenation.
    public void debug()
    {
        System.out.println("eclCartItem data:");
        System.out.println("part number = " + getPartNumber());
        System.out.println("description = " + getDescription());
        System.out.println("catalog number = " + getCatalogNumber());
        System.out.println("comment = " + getComment());
        System.out.println("uom = " + getUOM());
        System.out.println("cpn = " + getCPN());
        System.out.println("quantity = " + eclSystem.IntToString(getQuantity()));
        System.out.println("price = " + this.price);
        System.out.println("price display = " + priceDisplay);
        System.out.println("avail display = " + availDisplay);
        System.out.println("load order = " + loadOrder);
        System.out.println("thumbnail = " + thumbnail);
        System.out.println("taxable = " + taxable);
        System.out.println("available = " + available);
        System.out.println("bid item = " + bidItem);
        System.out.println("quote price = " + quotePrice);
    }

    // Reads child elements of listNode by tag name into the item; description and comment are
    // HTML-unescaped and quantity is parsed through StringToInt.
    public void loadCartItem(Element listNode)
    {
        this.setPartNumber(eclSystem.getTextElement(listNode, "PartNumber", isTrace()));
        this.setDescription(eclSystem.unescapeHtml(eclSystem.getTextElement(listNode, "Description", isTrace())));
        this.setCatalogNumber(eclSystem.getTextElement(listNode, "CatalogNumber", isTrace()));
        this.setQuantity(eclSystem.StringToInt(eclSystem.getTextElement(listNode, "Quantity", isTrace())));
        this.setUOM(eclSystem.getTextElement(listNode, "UOM", isTrace()));
        this.setCPN(eclSystem.getTextElement(listNode, "CustomerPartNumber", isTrace()));
        this.setComment(eclSystem.unescapeHtml(eclSystem.getTextElement(listNode, "Comment", isTrace())));
        setThumbnail(eclSystem.getTextElement(listNode, "Thumbnail", isTrace()));

        // Taxable and BidItem only ever set their flag to true here; any other text leaves the
        // current value alone, so an item already marked stays marked.
        String taxStr = eclSystem.getTextElement( listNode, "Taxable", isTrace() );
        if( taxStr.equalsIgnoreCase( "true" ))
            this.setTaxable( true );
        
        String bidItemStr = eclSystem.getTextElement( listNode, "BidItem", isTrace() );
        if( bidItemStr.equalsIgnoreCase( "true" ))
            this.setBidItem( true );
        
        this.setQuotePrice( eclSystem.StringToDouble( eclSystem.getTextElement( listNode, "QuotePrice", isTrace() )));
        
        // A bid item with a nonzero quote shows the quote as dollars with two decimals, for
        // example a quote of 12.5 gives the dollar text for 12.50, with the UOM added when one is
        // present.
        if( isBidItem() && Math.abs( getQuotePrice()) > 0)
        {
            setPriceDisplay( eclSystem.DoubleToDollars_EN( getQuotePrice(), 2 ));
            
    		// append the UOM to the bid price display when known
    		if (!getUOM().isEmpty()) 
    			setPriceDisplay(StringUtil.buildPriceDisplay(getPriceDisplay(), getUOM()));
        }
    }

    // Appends an Item element under listNode holding the same tag names loadCartItem reads, and
    // returns it so the caller can add more.
    public Element createDocElement(Document request, Element listNode)
    {
        Element CartItem = eclSystem.createElement(request, listNode, "Item");

        eclSystem.createTextElement(request, CartItem, "PartNumber", getPartNumber());
        eclSystem.createTextElement(request, CartItem, "Description", getDescription());
        eclSystem.createTextElement(request, CartItem, "CatalogNumber", getCatalogNumber());
        eclSystem.createTextElement(request, CartItem, "Quantity", eclSystem.IntToString(getQuantity()));
        eclSystem.createTextElement(request, CartItem, "UOM", getUOM());
        eclSystem.createTextElement(request, CartItem, "CustomerPartNumber", getCPN());
        eclSystem.createTextElement(request, CartItem, "Comment", getComment());
        eclSystem.createTextElement(request, CartItem, "Thumbnail", getThumbnail());

        // Taxable is always written, as either "true" or "false".
        if( isTaxable() )
            eclSystem.createTextElement(request, CartItem, "Taxable", "true" );
        else
            eclSystem.createTextElement(request, CartItem, "Taxable", "false" );
        
        if( isBidItem() )
        {
            eclSystem.createTextElement(request, CartItem, "BidItem", "true" );

            double qPrice = getQuotePrice();
            // Quotes within 0.000001 of zero are written as an empty QuotePrice, so 0.0000005 goes
            // out as "" while 0.01 is written through DoubleToString_NoGroup.
            if( Math.abs( qPrice ) > 0.000001 )
                eclSystem.createTextElement(request, CartItem, "QuotePrice", eclSystem.DoubleToString_NoGroup( qPrice ) );
            else
                eclSystem.createTextElement(request, CartItem, "QuotePrice", "" );
        }
        else
            eclSystem.createTextElement(request, CartItem, "BidItem", "false" );
        return CartItem;
    }

    // Same lookup with no LightSpeed index.
    public eclStatus loadProductData(eclUser user)
    {
    	return loadProductData(user, null);
    }
    
    // Returns the lookup status from eclProduct, or a fresh success status when no lookup is
    // needed.
    public eclStatus loadProductData(eclUser user, eclLightSpeedIndex eclLSI)
    {
  	    eclStatus _st = null;
        // With no part number there is nothing to look up; product stays unset and the call still
        // reports success.
        if (getPartNumber().length() <= 0)
        {
            return new eclStatus(true, "Ok");
        }

        // bid items with a quote price are displayed from the quote, no product lookup
        if( isBidItem() && Math.abs( getQuotePrice()) > 0)
        {
        	// Unlike the other loaders, this one falls back to "EA" when the UOM is empty, so the
        	// bid display always carries a unit.
        	String uom = "";
        	if (StringUtil.isEmpty(getUOM()))
        		uom = "EA";
        	else
        		uom = getUOM();
            setPriceDisplay(StringUtil.buildPriceDisplay(eclSystem.DoubleToDollars_EN(getQuotePrice(), 2), uom));         
            
            _st = new eclStatus(true, "Ok");
            return _st;
        }        
        
        // The product is created without an index and initialized first; the index is attached
        // afterward through setLSI.
        eclProduct ep = new eclProduct(user, null);
        
        ep.initProduct();
        
        ep.setLSI(eclLSI);
        
        // This lookup asks for image and cross-reference data and leaves class, kit and extended
        // data out.
        ep.setIncludeImageData(true);
        ep.setIncludeClassData(false);
        ep.setIncludeXRefData(true);
        ep.setIncludeKitData(false);
        ep.setIncludeExtendedData(false);
        // Rich content and catalog search are requested only when eclSystem.isIncludePDWData() is
        // true.
        if (eclSystem.isIncludePDWData()) {
			ep.setIncludeRichContent(true);
			ep.setIncludeCatalogSearch(true);
        } else {
			ep.setIncludeRichContent(false);
			ep.setIncludeCatalogSearch(false);
        }
        // Every include flag must be set before this call, because the lookup reads them.
        ep.getProductByPartNo(user, getPartNumber());
        if (ep.getStatus().isSuccess())
        {
            setProduct(ep);

            // A description already on the item wins; the product's invoice description is only
            // copied into an empty one, and never when it matches "P21".
            if (StringUtil.isEmpty(getDescription()) &&
            	!StringUtil.nullEquals(ep.getInvoiceDescription(), "P21", false))
            {
                setDescription(ep.getInvoiceDescription());
            }
            
            setCatalogNumber(ep.getPartID().getCatalogNumber());
            // The contact's mapping for the part number takes precedence; only when it yields an
            // empty string does the product's first customer part number fill in the CPN.
            if (user.getContact().mapEPNtoCPN(ep.getPartID().getPartNumber()).length() > 0)
            {
                setCPN(user.getContact().mapEPNtoCPN(ep.getPartID().getPartNumber()));
            }
            else
            {
                if (ep.getCustomerPartNumberCount() > 0)
                    setCPN(ep.getCustomerPartNumber(0));
            }
            
            // Price is the customer price times the price-per factor, for example 0.25 with a
            // price-per of 100 gives 25.0.
            setPrice(ep.getPrice().getCustomerPrice() * ep.getPrice().getPricePer());
            // Must follow setPrice, because the display is built from getPrice().
            setPriceDisplay(ep, user);

            setAvailDisplay(ep.getAvailDisplay());
            setStockStatus(ep.getStockStatus());
        }
        else
        {
            // A description equal to "P21", in any case, is replaced entirely by the not-found
            // message.
            if (getDescription().equalsIgnoreCase("P21"))
            {
                setDescription("Product #" + getPartNumber() + " not found. Please call technical support or search for alternate.");
            }
            else
            {
                // Any other description gets the message appended once; text already containing
                // "Product #" blocks a second append on repeated failed loads.
                if (getDescription().indexOf("Product #") < 0)
                    setDescription(getDescription() + " Product #" + getPartNumber() + " not found. Please call technical support or search for alternate.");
            }
        }

        // The caller gets the product's own status, so a failed lookup is reported as failure even
        // though the description was updated.
        return ep.getStatus();
    }

    @SuppressWarnings("unused")
	public eclStatus loadProductData(eclUser user, boolean updateQty)
    {
    	// Same lookup with no LightSpeed index.
    	return loadProductData(user, updateQty, null);
    }
    
    @SuppressWarnings("unused")
	public eclStatus loadProductData(eclUser user, boolean updateQty, eclLightSpeedIndex eclLSI)
    {
        if (this.getPartNumber().length() <= 0)
            return new eclStatus(true, "Ok");

        // This bid branch shows the plain dollar text when the UOM is empty instead of defaulting
        // to "EA".
        if( isBidItem() && Math.abs( getQuotePrice()) > 0)
        {
            setPriceDisplay( eclSystem.DoubleToDollars_EN( getQuotePrice(), 2 ));
            
    		// append the UOM to the bid price display when known
    		if (!getUOM().isEmpty()) 
    			setPriceDisplay(StringUtil.buildPriceDisplay(getPriceDisplay(), getUOM()));
        
            return new eclStatus(true, "Ok");
        }
        
        eclProduct ep = new eclProduct(user, null);
        
        ep.initProduct();
        
        ep.setLSI(eclLSI);
        
        // The lightest lookup: image, class, cross-reference, kit and extended data are all left
        // out.
        ep.setIncludeImageData(false);
        ep.setIncludeClassData(false);
        ep.setIncludeXRefData(false);
        ep.setIncludeKitData(false);
        ep.setIncludeExtendedData(false);
		if (eclSystem.isIncludePDWData()) {
			ep.setIncludeRichContent(true);
			ep.setIncludeCatalogSearch(true);
		} else {
			ep.setIncludeRichContent(false);
			ep.setIncludeCatalogSearch(false);
		}
        ep.getProductByPartNo(user, getPartNumber());
        if (ep.getStatus().isSuccess())
        {
            setProduct(ep);

            if (getDescription().isEmpty() && !ep.getInvoiceDescription().equalsIgnoreCase("P21"))
                setDescription(ep.getInvoiceDescription());
            setCatalogNumber(ep.getPartID().getCatalogNumber());
            if (user.getContact().mapEPNtoCPN(ep.getPartID().getPartNumber()).length() > 0)
                setCPN(user.getContact().mapEPNtoCPN(ep.getPartID().getPartNumber()));
            else
            {
                if (ep.getCustomerPartNumberCount() > 0)
                    setCPN(ep.getCustomerPartNumber(0));
            }

            // When updateQty is true, the item's quantity goes to the price object before the
            // price is read, so this call has to come before setPrice.
            if (updateQty)
                ep.getPrice().updateQuantity(getQuantity());
            setPrice(ep.getPrice().getCustomerPrice() * ep.getPrice().getPricePer());
            
            setPriceDisplay(ep, user);
        }
        else
        {
            if (getDescription().equalsIgnoreCase("P21"))
            {
                setDescription("Product #" + getPartNumber() + " not found. Please call technical support or search for alternate.");
            }
            else
            {
                if (getDescription().indexOf("Product #") < 0)
                    setDescription(getDescription() + " Product #" + getPartNumber() + " not found. Please call technical support or search for alternate.");
            }
        }

        return ep.getStatus();
    }

    public eclStatus loadProductDataWithThumbnails(eclUser user)
    {
    	return loadProductDataWithThumbnails(user, null);
    }
    
    // Variant that also fills the thumbnail and prices per unit of measure instead of per
    // price-per factor.
    public eclStatus loadProductDataWithThumbnails(eclUser user, eclLightSpeedIndex eclLSI)
    {
        if (getPartNumber().length() <= 0)
            return new eclStatus(true, "Ok");

        if( isBidItem() && Math.abs( getQuotePrice()) > 0)
        {
            setPriceDisplay( eclSystem.DoubleToDollars_EN( getQuotePrice(), 2 ));
            
    		// append the UOM to the bid price display when known
    		if (!getUOM().isEmpty()) 
    			setPriceDisplay(StringUtil.buildPriceDisplay(getPriceDisplay(), getUOM()));
        
            return new eclStatus(true, "Ok");
        }
        
        eclProduct ep = new eclProduct(user, null);
        
        ep.initProduct();
        
        ep.setLSI(eclLSI);

        ep.setIncludeImageData(true);
        ep.setIncludeClassData(false);
        ep.setIncludeXRefData(true);
        ep.setIncludeKitData(false);
        ep.setIncludeExtendedData(false);
		if (eclSystem.isIncludePDWData()) {
			ep.setIncludeRichContent(true);
			ep.setIncludeCatalogSearch(true);
		} else {
			ep.setIncludeRichContent(false);
			ep.setIncludeCatalogSearch(false);
		}
        ep.setDefaultUOM(-1);
        ep.getProductByPartNo(user, getPartNumber());
        if (ep.getStatus().isSuccess())
        {
            setProduct(ep);

            if (getDescription().isEmpty() && !ep.getInvoiceDescription().equalsIgnoreCase("P21"))
                setDescription(ep.getInvoiceDescription());
            setCatalogNumber(ep.getPartID().getCatalogNumber());
            if (user.getContact().mapEPNtoCPN(ep.getPartID().getPartNumber()).length() > 0)
                setCPN(user.getContact().mapEPNtoCPN(ep.getPartID().getPartNumber()));
            else
            {
                if (ep.getCustomerPartNumberCount() > 0)
                    setCPN(ep.getCustomerPartNumber(0));
            }

            // price per unit of measure: price-per divided by the UOM quantity
            setPrice( ep.getPrice().getCustomerPrice() * ((double) ep.getPrice().getPricePer() / ep.getPrice().getQuantity().getUMQT()) );
            // Runs after the per-UOM price is set, for example a customer price of 0.25, price-per
            // of 100 and UMQT of 10 gives 2.5; the double cast keeps the division fractional.
            setPriceDisplay(ep, user);
            
            // The thumbnail is replaced by the product's thumbnail URL only on a successful
            // lookup.
            setThumbnail(ep.getThumbImageURL());
        }
        else
        {
            if (getDescription().equalsIgnoreCase("P21"))
            {
                setDescription("Product #" + getPartNumber() + " not found. Please call technical support or search for alternate.");
            }
            else
            {
                if (getDescription().indexOf("Product #") < 0)
                    setDescription(getDescription() + " Product #" + getPartNumber() + " not found. Please call technical support or search for alternate.");
            }
        }

        return ep.getStatus();
    }

    public boolean isTrace()
    {
        return trace;
    }

    public void setTrace(boolean value)
    {
        trace = value;
    }

    public String getPartNumber()
    {
        return partNumber;
    }

    public void setPartNumber(String value)
    {
        partNumber = value;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        description = value;
    }

    public String getCatalogNumber()
    {
        return catalogNumber;
    }

    public void setCatalogNumber(String value)
    {
        catalogNumber = value;
    }

    public String getStockStatus()
    {
        return stockStatus;
    }

    public void setStockStatus(String value)
    {
        stockStatus = value;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String value)
    {
        comment = value;
    }

    public String getUOM()
    {
        return uom;
    }

    public void setUOM(String value)
    {
        uom = value;
    }

    public String getCPN()
    {
        return cpn;
    }

    public void setCPN(String value)
    {
        cpn = value;
    }

    public int getQuantity()
    {
        return quantity;
    }

    public void setQuantity(int value)
    {
        quantity = value;
    }

    public double getPrice()
    {
        return price;
    }

    public void setPrice(double value)
    {
        price = value;
    }

    public String getPriceDisplay()
    {
        return priceDisplay;
    }

    public void setPriceDisplay(String value)
    {
        priceDisplay = value;
    }
    
    // Builds the display with a default-constructed user rather than a real one.
    public void setPriceDisplay(eclProduct product) {
    	setPriceDisplay(product, new eclUser());
    }
    
    // Formats the already-set item price as dollars with two decimals and joins it with the
    // per-price UOM text from PricePerPresenter, which also considers whether the product is a
    // special item.
    public void setPriceDisplay(eclProduct product, eclUser user) {
        PricePerPresenter pricePresenter = new PricePerPresenter(product.getPrice(), user, "", product.isSpecialItem());
    	setPriceDisplay(StringUtil.buildPriceDisplay(eclSystem.DoubleToDollars_EN(getPrice(), 2), pricePresenter.getPerPriceUOM()));
    }

    public String getAvailDisplay()
    {
        return availDisplay;
    }

    public void setAvailDisplay(String value)
    {
        availDisplay = value;
    }

    public int getLoadOrder()
    {
        return loadOrder;
    }

    public void setLoadOrder(int value)
    {
        loadOrder = value;
    }

    // Orders items by part number with String.compareTo, which is case-sensitive and
    // character-wise, so "10" sorts before "9".
    public static class ItemSorter implements Comparator<eclCartItem>
    {
        @Override
        public int compare(eclCartItem o1, eclCartItem o2)
        {
            return o1.getPartNumber().compareTo(o2.getPartNumber());
        }
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isTaxable() {
        return taxable;
    }

    public void setTaxable(boolean taxable) {
        this.taxable = taxable;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setBidItem( boolean bidItem )
    {
        this.bidItem = bidItem;
    }

    public boolean isBidItem()
    {
        return bidItem;
    }

    public void setQuotePrice( double quotePrice )
    {
        this.quotePrice = quotePrice;
    }

    public double getQuotePrice()
    {
        return quotePrice;
    }

    public eclProduct getProduct(eclUser user)
    {
    	return getProduct(user, null);
    }

    // loads the product on first use; on failure keeps an empty product carrying the error status
    public eclProduct getProduct(eclUser user, eclLightSpeedIndex eclLSI)
    {
        // A successful load with no part number, or a bid item with a quote, sets no product, so
        // this returns null and retries the load on the next call.
        if(product == null)
        {
            eclStatus _st = loadProductData( user, eclLSI );
            if(!_st.isSuccess())
            {
                product = new eclProduct(user, eclLSI);
                product.getStatus().setStatus(_st.isSuccess(), _st.getMessage());
            }
        }
        return product;
    }

    public void setProduct(eclProduct prd)
    {
        product = prd;
    }
    // Default equality rule: part numbers match through StringUtil.nullEquals and quantities are
    // equal, so the same part at a different quantity is not equal.
    public static class EqualsMethod {
        public boolean isEqual(eclCartItem a,  eclCartItem b){
            return StringUtil.nullEquals(a.getPartNumber(), b.getPartNumber()) &&
                    a.getQuantity() == b.getQuantity();
        }
        
    }
    // Swapping the strategy changes what equals considers a match for this item only.
    public void setEqualsMethod(EqualsMethod equalsMethod) {
        this.equalsMethod = equalsMethod;
    }

    // Rejects anything that is not an eclCartItem, including null, and then applies this item's
    // strategy with this item first.
    @Override
    public boolean equals(Object o){
        if(! (o instanceof eclCartItem))
            return false;
        eclCartItem other = (eclCartItem) o;
        return equalsMethod.isEqual(this, other);
    }
}
