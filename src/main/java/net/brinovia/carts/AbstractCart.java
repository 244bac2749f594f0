/*
 * Generic cart of items plus owner, site and summary metadata, with copying, resetting, sorting,
 * XML round-tripping and item list editing. Items live in a `Vector` whose order is the display
 * order. `addCartItem` stamps each item's `loadOrder` with its position at append time, and
 * `setDefaultSortOrder` renumbers it. Subclasses supply the concrete item via `newCartItem` and
 * `copyCartItem`, which the copy constructor, the XML load and the move operations all use.
 * `createDocElement` and `loadSavedCart` write and read the same element names, so a cart saved by
 * one can be restored by the other.
 */
package net.brinovia.carts;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import net.brinovia.QuickSort;
import net.brinovia.Timestamp;
import net.brinovia.TimestampSet;
import net.brinovia.eclCartItem;
import net.brinovia.eclSavedCart;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.util.MathUtil;
import net.brinovia.v2.util.StringUtil;
import net.brinovia.v2.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * When Jackson serializes, it writes a "type" property naming the concrete subclass, and on read
 * it resolves that name to one of the two listed subtypes.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes(
{
    @JsonSubTypes.Type(value = eclSavedCart.class),
    @JsonSubTypes.Type(value = EstimationCart.class)
})
public abstract class AbstractCart<T extends eclCartItem>
{
    // Excluded from JSON, and neither reset by `init` nor copied by `copyFrom`.
    @JsonIgnore
    private boolean trace = false;

    // Excluded from JSON. `init` resets it to false and `copyFrom` carries it over from the
    // reference cart.
    @JsonIgnore
    private boolean productDataLoaded; 

    // Starts as "" in the no-arg constructor. `init()` never resets it, so it survives a reset.
    private String siteCode;
    private String type;
    private String entityID; // entity who "owns" this cart
    private String contactID;
    private String name;
    private String description;
    private String date;
    // Stored as given, or read from XML. Nothing here recomputes it from the items.
    private double total;
    // The order of this list is the display order. Sorts and moves rearrange it in place.
    private Vector<T> cartItemList;
    // `copyFrom` assigns the reference cart's set itself, so a copy and its source share one
    // `TimestampSet`.
    private TimestampSet timestamps;

    // The list and the timestamp set must exist before `init()`, because `init` clears both and
    // would otherwise fail on null.
    public AbstractCart()
    {
        siteCode = "";
        cartItemList = new Vector<T>();
        timestamps = new TimestampSet();
        init();
    }

    // Skips `init()`, so every field comes from `ref`. Only `trace` keeps its default of false.
    public AbstractCart(AbstractCart ref)
    {
        copyFrom(ref);
    }

    // Items are rebuilt with `newCartItem` and `copyCartItem`, so each copy uses this class's item
    // type. Only the fields that `copyCartItem` handles are carried over.
    public void copyFrom(AbstractCart ref)
    {
        this.productDataLoaded = ref.isProductDataLoaded();
        this.entityID = ref.getEntityID();
        this.contactID = ref.getContactID();
        this.type = ref.getType();
        this.name = ref.getName();
        this.description = ref.getDescription();
        this.siteCode = ref.getSiteCode();
        this.date = ref.getDate();
        this.total = ref.getTotal();
        // A fresh list keeps edits to the copy out of the source. `addCartItem` renumbers
        // `loadOrder` from 0 in source order.
        this.cartItemList = new Vector<T>();
        for (int i = 0; i < ref.getCartItemCount(); i++)
        {
            T newCartItem = newCartItem();
            T refCartItem = (T) ref.getCartItem(i);
            copyCartItem(refCartItem, newCartItem);
            this.addCartItem(newCartItem);
        }
        this.timestamps = ref.timestamps;
    }

    // Returns a plain `eclCartItem` behind an unchecked cast. Any subclass whose item type is
    // narrower than `eclCartItem` needs its own version, or code that uses the result as `T` fails
    // with a `ClassCastException`.
    protected T newCartItem()
    {
        T ei = (T) new eclCartItem();
        return ei;
    }

    // `loadOrder` is not among the copied fields. Callers that go through `addCartItem` get a new
    // one, while `insertCartItem` leaves the new item's default.
    protected void copyCartItem(eclCartItem fromCartItem, eclCartItem toCartItem)
    {
        toCartItem.setPartNumber(fromCartItem.getPartNumber());
        toCartItem.setDescription(fromCartItem.getDescription());
        toCartItem.setCatalogNumber(fromCartItem.getCatalogNumber());
        toCartItem.setStockStatus(fromCartItem.getStockStatus());
        toCartItem.setComment(fromCartItem.getComment());
        toCartItem.setPrice(fromCartItem.getPrice());
        toCartItem.setQuotePrice(fromCartItem.getQuotePrice());
        toCartItem.setBidItem(fromCartItem.isBidItem());
        toCartItem.setUOM(fromCartItem.getUOM());
        toCartItem.setCPN(fromCartItem.getCPN());
        toCartItem.setQuantity(fromCartItem.getQuantity());
    }

    // Resets the metadata and empties the items and timestamps. `siteCode` and `trace` are left
    // unchanged.
    public void init()
    {
        productDataLoaded = false;
        entityID = "0";
        contactID = "0";
        type = "";
        name = "";
        description = "";
        date = "01/01/2000";
        total = 0.0d;

        cartItemList.clear();
        timestamps.clear();
    }

    // Keeps the timestamps across a reset: the list is copied aside because `init` clears the set,
    // then written back afterward. Reversing these steps would lose them.
    public void init(eclUser user)
    {
        List<Timestamp> cachedTimestamps = new ArrayList<Timestamp>(timestamps.getTimestamps());
        init(user.getEntityID(), user.getContactID(), user.getSiteCode());
        timestamps.setTimestamps(cachedTimestamps);
    }

    // `setSiteCode` ignores null, so a null site code keeps whatever value the cart already had.
    public void init(String entityID, String contactID, String siteCode)
    {
        init();
        this.entityID = entityID;
        this.contactID = contactID;
        setSiteCode(siteCode);
    }

    // Writes every field and then each item's own debug output to standard output.
    public void debug()
    {
        System.out.println("eclSavedCart data:");
        System.out.println("product data loaded = " + productDataLoaded);
        System.out.println("entityid = " + entityID);
        System.out.println("contactid = " + contactID);
        System.out.println("type = " + type);
        System.out.println("name = " + name);
        System.out.println("description = " + description);
        System.out.println("site code = " + siteCode);
        System.out.println("date = " + date);
        System.out.println("total = " + total);
        System.out.println("timestamps= " + timestamps);
        for (int i = 0; i < getCartItemCount(); i++)
        {
            getCartItem(i).debug();
        }
    }

    public boolean hasItems()
    {
        return getCartItemCount() > 0;
    }

    public int getCartItemCount()
    {
        return getCartItemList().size();
    }

    public void sortItemsByDescription()
    {
        sortItemsByDescription(true);
    }

    // An empty cart returns at once. Otherwise the live vector is sorted in place, ascending or
    // descending as requested.
    public void sortItemsByDescription(boolean ascending)
    {
        if (getCartItemCount() <= 0)
        {
            return;
        }
        Comparator comp = new CartItemDescriptionComparator();
        // Only the order changes. Each item's `loadOrder` keeps its value.
        QuickSort.sort(getCartItemList(), comp, ascending);
    }

    public void sortItemsByCPN()
    {
        sortItemsByCPN(true);
    }

    public void sortItemsByCPN(boolean ascending)
    {
        if (getCartItemCount() <= 0)
        {
            return;
        }
        Comparator comp = new CartItemCPNComparator();
        QuickSort.sort(getCartItemList(), comp, ascending);
    }

    public void sortItemsByEPN()
    {
        sortItemsByEPN(true);
    }

    public void sortItemsByEPN(boolean ascending)
    {
        if (getCartItemCount() <= 0)
        {
            return;
        }
        Comparator comp = new CartItemEPNComparator();
        QuickSort.sort(getCartItemList(), comp, ascending);
    }

    public void sortItemsByPrice()
    {
        sortItemsByPrice(true);
    }

    public void sortItemsByPrice(boolean ascending)
    {
        if (getCartItemCount() <= 0)
        {
            return;
        }
        Comparator comp = new CartItemPriceComparator();
        QuickSort.sort(getCartItemList(), comp, ascending);
    }

    // Always ascending, unlike the other sorts, which take a direction.
    public void sortItemsByDefault()
    {
        if (getCartItemCount() <= 0)
        {
            return;
        }
        Comparator comp = new CartItemDefaultComparator();
        QuickSort.sort(getCartItemList(), comp, true);
    }

    // Writes the metadata as text children of a new element under `parentElement`, then the items
    // under "ItemList", then the timestamps. `loadSavedCart` reads back these same names.
    public Element createDocElement(Document request, Element parentElement, String topNodeName)
    {
        Element cartElmt = XMLUtil.createElement(request, parentElement, topNodeName);
        XMLUtil.createTextElement(request, cartElmt, "EntityID", getEntityID());
        XMLUtil.createTextElement(request, cartElmt, "ContactID", getContactID());
        XMLUtil.createTextElement(request, cartElmt, "Type", getType());
        XMLUtil.createTextElement(request, cartElmt, "Name", getName());
        XMLUtil.createTextElement(request, cartElmt, "Description", getDescription());
        XMLUtil.createTextElement(request, cartElmt, "Date", getDate());
        // The total goes through `MathUtil.toString` with 2 as the second argument, as text rather
        // than as a raw double.
        XMLUtil.createTextElement(request, cartElmt, "Total", MathUtil.toString(getTotal(), 2));
        XMLUtil.createTextElement(request, cartElmt, "SiteCode", getSiteCode());
        Element items = eclSystem.createElement(request, cartElmt, "ItemList");
        for (int i = 0; i < getCartItemCount(); i++)
        {
            eclCartItem item = (eclCartItem) getCartItemList().elementAt(i);
            // Each item appends its own element in list order, which `loadSavedCart` later reads
            // back in document order.
            item.createDocElement(request, items);
        }
        // Timestamps sit directly under the cart element, beside "ItemList", which is where
        // `loadSavedCart` looks for them.
        timestamps().createDocElement(request, cartElmt);
        return cartElmt;
    }

    // Every String setter ignores null, so a field whose lookup returns null keeps its current
    // value instead of being cleared.
    protected void loadSavedCart(Element topElement)
    {
        setEntityID(XMLUtil.getTextElement(topElement, "EntityID"));
        setContactID(XMLUtil.getTextElement(topElement, "ContactID"));
        setType(XMLUtil.getTextElement(topElement, "Type"));
        setName(XMLUtil.getTextElement(topElement, "Name"));
        setDescription(XMLUtil.getTextElement(topElement, "Description"));
        setDate(XMLUtil.getTextElement(topElement, "Date"));
        setTotal(MathUtil.stringToDouble(XMLUtil.getTextElement(topElement, "Total")));
        setSiteCode(XMLUtil.getTextElement(topElement, "SiteCode"));
        // The existing items are cleared first, so a load replaces the cart's contents instead of
        // adding to them.
        getCartItemList().clear();
        NodeList childNodes = topElement.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++)
        {
            Node childNode = childNodes.item(i);
            // Only direct children are scanned, and the break stops at the first "ItemList", so
            // any later one is ignored.
            if (childNode.getNodeName().equals("ItemList"))
            {
                NodeList itemNodes = childNode.getChildNodes();
                for (int j = 0; j < itemNodes.getLength(); j++)
                {
                    Node itemNode = itemNodes.item(j);
                    // Non-"Item" children, such as whitespace text nodes, are skipped.
                    if (itemNode.getNodeName().equals("Item"))
                    {
                        eclCartItem item = (eclCartItem) newCartItem(); // has to be a cartItem to load!
                        item.loadCartItem((Element) itemNode);
                        // `addCartItem` gives each item a `loadOrder` equal to its position in the
                        // document.
                        this.addCartItem((T)item);
                    }
                }
                break; // done, found itemlist
            }
        }
        timestamps().loadFromXML(topElement);
    }

    // ////////////////
    // //////////////////////////////////////
    // get and set methods
    // ////////////////////////////////////
    // ////////////////
    public boolean isTrace()
    {
        return trace;
    }

    public void setTrace(boolean value)
    {
        this.trace = value;
    }

    public boolean isProductDataLoaded()
    {
        return productDataLoaded;
    }

    public void setProductDataLoaded(boolean value)
    {
        this.productDataLoaded = value;
    }

    
    public String getEntityID()
    {
        return entityID;
    }

    // Null is ignored and the current value stays. The other String setters below follow the same
    // rule.
    public void setEntityID(String value)
    {
        if (value != null)
        {
            this.entityID = value;
        }
    }

    
    public String getContactID()
    {
        return contactID;
    }

    public void setContactID(String value)
    {
        if (value != null)
        {
            this.contactID = value;
        }
    }

    
    public String getType()
    {
        return type;
    }

    public void setType(String value)
    {
        if (value != null)
        {
            this.type = value;
        }
    }

    public String getSiteCode()
    {
        return this.siteCode;
    }

    public void setSiteCode(String val)
    {
        if (val != null)
        {
            this.siteCode = val;
        }
    }

    
    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        if (value != null)
        {
            this.name = value;
        }
    }

    
    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        if (value != null)
        {
            this.description = value;
        }
    }

    
    public String getDate()
    {
        return date;
    }

    public void setDate(String value)
    {
        if (value != null)
        {
            this.date = value;
        }
    }

    
    public double getTotal()
    {
        return total;
    }

    // Nothing checks this value against the items' prices.
    public void setTotal(double value)
    {
        this.total = value;
    }

    // Returns the live set, not a copy. `getTimestamps` returns the same object.
    public TimestampSet timestamps()
    {
        return timestamps;
    }

    // Replaces the set outright. `init()` later calls `clear()` on whatever set is here.
    public void setTimestamps(TimestampSet timestamps)
    {
        this.timestamps = timestamps;
    }

    public TimestampSet getTimestamps()
    {
        return timestamps();
    }

    
    // Never fails on a bad index: out-of-range values are clamped to the ends. With 3 items, index
    // 7 returns item 2 and index -1 returns item 0.
    public T getCartItem(int index)
    {
        if (getCartItemCount() <= 0)
        {
            // On an empty cart the result is a new item that is not in the list, so changes made
            // to it are not kept.
            return (T) newCartItem();
        }
        if (index < 0)
        {
            index = 0;
        }
        else if (index > (getCartItemCount() - 1))
        {
            index = getCartItemCount() - 1;
        }
        return (T) cartItemList.elementAt(index);
    }

    // Returns true on the first item whose part number matches by `StringUtil.nullEquals`.
    public boolean hasItem(String partNumber)
    {
        for (T ci : getCartItemList())
        {
            if (StringUtil.nullEquals(partNumber, ci.getPartNumber()))
            {
                return true;
            }
        }
        return false;
    }

    // Adopts the caller's vector as it is, without renumbering `loadOrder`.
    public void setCartItemList(Vector<T> cartItemList)
    {
        this.cartItemList = cartItemList;
    }

    
    // Returns the live vector, so changes made through it change the cart directly.
    public Vector<T> getCartItemList()
    {
        return cartItemList;
    }

    // `loadOrder` is the index at which the item is appended: 0 on an empty cart, 2 for a third
    // item. Later deletes and inserts do not renumber it.
    public void addCartItem(T value)
    {
        value.setLoadOrder(this.cartItemList.size());
        this.cartItemList.addElement(value);
    }

    // Replaces every item whose part number and UOM both match, and appends only when nothing
    // matched. If the list holds duplicates, each of those positions ends up holding this same
    // object.
    public void setCartItem(T item)
    {
        boolean match = false;
        for (int i = 0; i < getCartItemCount(); i++)
        {
            T thisItem = getCartItem(i);
            if (StringUtil.nullEquals(item.getPartNumber(), thisItem.getPartNumber(), false)
                    && StringUtil.nullEquals(item.getUOM(), thisItem.getUOM(), false))
            {
                match = true;
                cartItemList.setElementAt(item, i);
            }
        }
        if (!match)
        {
            addCartItem(item);
        }
    }

    // Indexes outside the list are ignored. `trimToSize` shrinks the vector's capacity to its new
    // size.
    public void deleteCartItem(int idx)
    {
        if (idx < 0 || idx >= getCartItemCount())
        {
            return;
        }
        cartItemList.removeElementAt(idx);
        cartItemList.trimToSize();
    }

    // Removes only the first case-insensitive match. `pnum` must be non-null because
    // `equalsIgnoreCase` is called on it.
    public void deleteCartItem(String pnum)
    {
        for (int i = 0; i < getCartItemCount(); i++)
        {
            if (pnum.equalsIgnoreCase(getCartItem(i).getPartNumber()))
            {
                deleteCartItem(i);
                break;
            }
        }
    }

    // `idx` may equal the count, which appends. Any other out-of-range `idx` is ignored.
    // `loadOrder` is left as the item has it.
    public void insertCartItem(T item, int idx)
    {
        if (idx < 0 || idx > getCartItemCount())
        {
            return;
        }
        cartItemList.insertElementAt(item, idx);
    }

    // Moves a copy of the item, not the original, one place up. For [A,B,C] with index 2, deleting
    // C leaves [A,B], and inserting at 1 gives [A,C',B]. Index 0 and indexes past the end do
    // nothing.
    public void moveCartItemUp(int index)
    {
        if (index <= 0)
        {
            return;
        }
        if (index >= getCartItemCount())
        {
            return;
        }
        T newCartItem = newCartItem();
        copyCartItem(getCartItem(index), newCartItem);
        deleteCartItem(index);
        insertCartItem(newCartItem, index - 1);
    }

    // The copy is inserted at index+2 while the original still sits at index, and the original is
    // removed afterward. For [A,B,C] with index 0, the list becomes [A,B,A',C] and then [B,A',C].
    // The last item has nothing below it, so it is rejected.
    public void moveCartItemDown(int index)
    {
        if (index < 0)
        {
            return;
        }
        if (index >= getCartItemCount() - 1)
        {
            return;
        }
        T newCartItem = newCartItem();
        copyCartItem(getCartItem(index), newCartItem);
        insertCartItem(newCartItem, index + 2);
        deleteCartItem(index);
    }

    // Sets each item's `loadOrder` to its current position, for example after a sort or a move.
    public void setDefaultSortOrder()
    {
        for (int i = 0; i < getCartItemCount(); i++)
        {
            getCartItem(i).setLoadOrder(i);
        }
    }

    // Compares the item count, the exact double total and the String metadata, then checks that
    // each item here has some equal item in `other`. `productDataLoaded`, `trace` and the
    // timestamps are not compared.
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof AbstractCart))
        {
            return false;
        }
        AbstractCart other = (AbstractCart)o;
        boolean equals = getCartItemCount() == other.getCartItemCount() &&
                            getTotal() == other.getTotal() &&
                            StringUtil.nullEquals(getContactID(), other.getContactID()) &&
                            StringUtil.nullEquals(getDate(), other.getDate()) &&
                            StringUtil.nullEquals(getDescription(), other.getDescription()) &&
                            StringUtil.nullEquals(getEntityID(), other.getEntityID()) &&
                            StringUtil.nullEquals(getName(), other.getName()) &&
                            StringUtil.nullEquals(getSiteCode(), other.getSiteCode()) &&
                            StringUtil.nullEquals(getType(), other.getType());
        if (!equals)
        {
            return false;
        }
        // Matching ignores order and does not use up matched items. With equal counts, [A,A]
        // matches [A,B] because each A finds the A in `other`.
        for (T item : getCartItemList())
        {
            boolean foundMatch = false;
            Vector<T> otherList = other.getCartItemList();
            for (T otherItem : otherList)
            {
                if (item.equals(otherItem))
                {
                    foundMatch = true;
                    break;
                }
            }
            if (!foundMatch)
            {
                return false;
            }
        }
        return true;
    }
}
