package net.brinovia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.FileSettings;
import net.brinovia.v2.persistence.RetrievalFilter;
import net.brinovia.v2.persistence.XMLPersister;
import net.brinovia.v2.persistence.XMLizable;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;
import net.brinovia.v2.util.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds saved carts, at most one per name ignoring case because every add goes through
 * setSavedCart, plus the status of the last load or save.
 */
public class eclSavedCartList implements XMLizable
{
    private eclStatus status;
    private Vector<eclSavedCart> carts;
    
    //######################################################################
    public eclSavedCartList() 
    {
        carts = new Vector<eclSavedCart>();
        init();
    }
    //######################################################################
    public eclSavedCartList(eclSavedCartList ref)
    {
        // The status object is shared with ref rather than copied, so later status changes on
        // either list show in both; the carts themselves are copied one by one.
        status = ref.getStatus();
        carts = new Vector<eclSavedCart>();
        
        // Going through addSavedCart means carts in ref whose names differ only in case collapse
        // into the last one.
        for (eclSavedCart cart : ref.getSavedCartList()) {
            addSavedCart(new eclSavedCart(cart));
        }
    }

    //######################################################################
    /** Method to initialize the class.
    */
    public void init()
    {
        carts.clear();
        status = new eclStatus(false, "SavedCart Inquiry has not been performed");
    }

    //######################################################################
    /** Debug routine to display variables and their values.
    */
    public void debug()
    {
        System.out.println("eclSavedCartList data:");
        for(int i=0; i<getSavedCartCount(); i++) {
            getSavedCart(i).debug();
        }
        status.debug();
    }
    
    /**
     * Carries the cart type from readCartsFromXML through XMLPersister.load into fromDocument.
     */
    private class TypeFilter implements RetrievalFilter {
    		private String type = "";
    		private TypeFilter(String type) {
    			this.type = type;
    		}
    	
    		@Override
        public Object getFilter() {
        		return type;
        }
    }
    
    /**
     * Thrown only after status has already been set and the read failure logged.
     */
    private class CartReadException extends Exception {
        
    }
    
    
    //######################################################################
    /** Method to create and return a XML Document for this class.
     * @return org.w3c.dom.Document
    */
    @Override
        public Document toDocument()
        {
            Element eList;
            eclSavedCart cart;
            //--------------------------------------------------------
            Document request = XMLUtil.createDocumentSPXML();
            Element SP_XML = request.getDocumentElement();
            eList = XMLUtil.createElement( request, SP_XML, "SavedCartItemList" );
            // Carts without items are left out of the document, so saving drops empty carts from
            // the file.
            for(int i=0; i<getSavedCartCount(); i++) {
                cart = getSavedCart(i);
                if (cart.hasItems()) {
                    // This stamps the cart objects themselves, so a save also changes the
                    // in-memory carts it writes.
                    cart.timestamps().upsertTimestamp("lastPersisted");
                    cart.createDocElement(request, eList);
                }
            }
            if (eclSystem.isXmlTrace()) {
                eclSystem.logToFile("XMLTrace.txt", "Write Saved Carts XML to File:");
                eclSystem.XMLWriteDoc(request, FileSettings.getLogDir()+eclSystem.getDirSep()+"XMLTrace.txt", true);
            }
            return request;
    }

    //######################################################################
    /** Method to set a Document representing this class..
     * @param doc org.w3c.dom.Document from the source XML 
     * @throws java.lang.Exception
     */
    @Override
	public void fromDocument(Document doc, RetrievalFilter typeFilter) throws Exception
	{
		if (eclSystem.isXmlTrace())
			eclSystem.XMLWriteDoc(doc, eclSystem.getLogDir() + eclSystem.getDirSep() + "XMLTrace.txt", true);
		
		// The filter must hold a String. An empty type or "all" accepts every cart type.
		String type = (String) typeFilter.getFilter();

		// Check for Item List
	    NodeList scartList = doc.getElementsByTagName("SavedCartItemList");
	    int cartsFound = 0;
	    // Only the first SavedCartItemList element is read.
	    if ( scartList.getLength()>0 ) {
	        Element cartListElement = (Element) scartList.item(0);
	        NodeList childNodes = cartListElement.getElementsByTagName("SavedCart");
	        for( int i=0; i<childNodes.getLength(); i++ ) {
	        	// getElementsByTagName returns all descendants, so this parent check keeps
	        	// SavedCart elements nested deeper from being loaded as top-level carts.
	        	if (childNodes.item(i).getParentNode().equals(cartListElement)) {
	                eclSavedCart _evt = new eclSavedCart();
	                _evt.loadSavedCart( (Element)childNodes.item(i) );
	                if ((StringUtil.isEmpty(type) || type.equalsIgnoreCase("all") || _evt.getType().equalsIgnoreCase(type))
	                		&& _evt.hasItems()) {
	                    // Carts are added to whatever the list already holds. A name seen twice
	                    // replaces the earlier cart but still counts twice.
	                    addSavedCart(_evt);
	                    cartsFound++;
	                }
	        	}
	        }
	    }
	    // Success needs at least one cart kept after filtering.
	    if (cartsFound > 0) 
	        status.setStatus(true, "ok");
	    else 
	        status.setStatus(false, "no current carts were found.");
	}

    
  //######################################################################
    /** Method to load Saved Carts from an XML file if it exists, otherwise set 
     * the status to indicate that loading failed. 
     * @param subDir sub directory of the XML file
     * @param xmlName name of the XML file
     * @param type to filter by
     * @return boolean - TRUE if successful, FALSE otherwise 
     */
    public boolean loadSavedCartsFromXML(String subDir, String xmlName, String type)
    {
    	try {
			// If the file loads without an exception but reports failure, this still replaces the
			// carts with an empty list and returns true. getStatus() holds the real outcome.
			Vector<eclSavedCart> xmlCarts = readCartsFromXML(new FileLocation(xmlName, subDir), type);
			carts = xmlCarts;
		} catch (CartReadException e) {
			return false;
		}
    	return true;
    }
    
    //######################################################################
    /** Method to load Saved Carts from XML Document node.
     * @param listNode 
     */
    public void loadSavedCarts(Element listNode)
    {
      // Unlike fromDocument, this clears first, applies no type or empty-cart filter, and takes
      // nested SavedCart elements as well.
      carts.clear();
      //-------------------------------------------------------------------
      // Load all SavedCart evtNodes into this class
      NodeList evtNodes = listNode.getElementsByTagName( "SavedCart" );
      for( int i=0; i<evtNodes.getLength(); i++ ) {
        eclSavedCart _evt = new eclSavedCart();
        _evt.loadSavedCart( (Element)evtNodes.item(i) );
        addSavedCart( _evt );
      }
    }
    
    //######################################################################
    /** Method to save the Saved Carts to an XML file.
     * @param subDir sub directory of the XML file
     * @param extFile name of the XML file
     * @return boolean - TRUE if successful, FALSE otherwise
     */
    public boolean saveCartsToXML(String subDir, String extFile)
    {
        // Locking on the class object serializes writes from every instance in this JVM with
        // mergeXMLAndSave, so a merge's read and write are not interleaved with another save.
        synchronized(eclSavedCartList.class) {
        	return writeCartsToXML(new FileLocation(extFile, subDir), getSavedCartList());
        }
    }
    
  //######################################################################
    /** Method to update the Saved Cart in XML document with the latest 
     *  session cart, removing any named carts. 
     * @param fileLocation 
     * @param cartNamesToDelete The names of the carts to delete
     * @return boolean - TRUE if successful, FALSE otherwise 
     */
    public boolean mergeXMLAndSave(FileLocation fileLocation, String... cartNamesToDelete)
    {
        synchronized(eclSavedCartList.class) {
        	try {
        		// If the read fails, nothing is written.
        		Vector<eclSavedCart> cartsToSave = mergeMemoryAndXMLCarts(fileLocation, cartNamesToDelete);
				return writeCartsToXML(fileLocation, cartsToSave);
			} catch (CartReadException e) {
				return false;
			}
        }
    }
    
	private Vector<eclSavedCart> readCartsFromXML(FileLocation fileLocation, String type) throws CartReadException
	{ 
		// Loading goes into a throwaway list, so this list's carts are untouched here. Only its
		// status is set.
		Vector<eclSavedCart> xmlCarts = new Vector<eclSavedCart>();
        try {
        	eclSavedCartList cartLoaderList = new eclSavedCartList();
        	boolean loaded = new XMLPersister().load(cartLoaderList, fileLocation, new TypeFilter(type));
        	status.setStatus(loaded, loaded ? "Carts loaded" : "Failed to load carts");
            if ( loaded ) {
            		xmlCarts.addAll(cartLoaderList.getSavedCartList());
            }
        } catch (Exception e) {
            status.setStatus(false, "eclSavedCartList::loadSavedCartsFromXML() Exception Error - communication problem with the XML database");
            eclSystem.alert( LogCategory.SysConfig, LogLevel.Warn, "eclSavedCartList.readCartsFromXML", "Failed to read carts from " + fileLocation.toString() + ": " + e.getMessage());
            throw new CartReadException();
        }
        return xmlCarts;
	}

	private Vector<eclSavedCart> mergeMemoryAndXMLCarts(FileLocation fileLocation, String... cartNamesToDelete)
			throws CartReadException {
		// Reads every type so that carts of other types already in the file survive the rewrite.
		Vector<eclSavedCart> xmlCarts = readCartsFromXML(fileLocation, "all");
		
		// Keys here are case-sensitive. A file cart and a memory cart whose names differ only in
		// case end up as two separate carts.
		Map<String, eclSavedCart> name2XMLCart = 
				xmlCarts.stream().collect(Collectors.toMap(eclSavedCart::getName, cart -> cart));
		Map<String, eclSavedCart> name2MemoryCart = 
				this.getSavedCartList().stream().collect(Collectors.toMap(eclSavedCart::getName, cart -> cart));

		// A HashSet does not keep order, so carts are written in no fixed order.
		Set<String> allCartNames = new HashSet<String>(name2XMLCart.keySet());
		allCartNames.addAll(name2MemoryCart.keySet());
		
		List<String> namesToDeleteList = cartNamesToDelete != null ? Arrays.asList(cartNamesToDelete) : new ArrayList<String>();

		Vector<eclSavedCart> cartsToSave = new Vector<eclSavedCart>();
		for (String cartName : allCartNames) {
			// Deletions match case-insensitively and drop the cart from both the file and memory
			// sources.
			if (StringUtil.containsIgnoreCase(namesToDeleteList, cartName)) 
				continue;

			eclSavedCart xmlCart = name2XMLCart.get(cartName);
			eclSavedCart inMemoryCart = name2MemoryCart.get(cartName);
			
			if (xmlCart != null && inMemoryCart != null) {
				// The file's cart object is kept and filled from the in-memory one.
				xmlCart.copyFrom(inMemoryCart);
				cartsToSave.add(xmlCart);
			} else 
				cartsToSave.add(xmlCart != null ? xmlCart : inMemoryCart);
		}
		return cartsToSave;
	}

	private boolean writeCartsToXML(FileLocation fileLocation, Vector<eclSavedCart> cartsToWrite) {
		try {
			eclSavedCartList cartWriterList = new eclSavedCartList();
			cartWriterList.carts = cartsToWrite;
			new XMLPersister().upsert(cartWriterList, fileLocation);
			status.setStatus(true, "ok");
		} catch (Exception e) {
			status.setStatus(false, "problem writing XML file " +    
					XMLPersister.toFilePath(fileLocation, ".xml"));
		}
		// Returns the outcome of this write, which overwrites any earlier status.
		return status.isSuccess();
	}
    
    //######################################################################
    /** Method to sort Saved Carts based on a particular field.
     * @param field name to sort by
     */
    public void sortSavedCarts(String field) 
    {
        Comparator comp;
        //-------------------------------------------------------------------
        if (getSavedCartCount() <= 0) return;
        // Select which comparator to use
        if( field.equalsIgnoreCase("name_ascending") ) {
            comp = new SavedCartNameComparator();
            // Sort the carts
            QuickSort.sort( carts, comp, true );
        }
    }

    //---------------------------------------------------------------------------------------------
    //                  Get Methods
    //---------------------------------------------------------------------------------------------
    /** Method to get the number of Saved Carts.
     * @return int number of saved carts
     */
    public int getSavedCartCount() {
      return carts.size();
    }
    
    /** Method to get the Saved Cart from a string.
     * @param cName search name
     * @return eclSavedCart the SavedCart
     */    
    public eclSavedCart getSavedCart(String cName)
    {
    		eclSavedCart savedCart = getCart(cName);
      	// Never returns null. An unknown name gives a fresh cart that is not added to the list.
      	return savedCart != null ? savedCart : new eclSavedCart();
    }

    /**
     * Tries the site-code name first, then the legacy active name, then "active-cart". The cart
     * found is renamed in place to the site-code name, so later lookups find it directly. Returns
     * null if none match.
     */
    public eclSavedCart getActiveCart(eclUser user) {
    		String activeCartSiteCodeName = eclSystem.getActiveSiteCodeCartName(user);
    		eclSavedCart activeCart = getCart(activeCartSiteCodeName);
    		if (activeCart == null) 
    			activeCart = getCart(eclSystem.getActiveCartName(user));
    		if (activeCart == null) 
    			activeCart = getCart("active-cart");
    		if (activeCart != null)
    			activeCart.setName(activeCartSiteCodeName);
    		return activeCart;
    }
    
    /** Method to get the index of a particular Saved Cart from a string.
     * @param cName search name
     * @return int index of the SavedCart
     */
    public int getSavedCartIndex(String cName) {
        // Matches ignoring case and returns the first match, or -1 if there is none.
        for(int i=0; i<getSavedCartCount(); i++)
            if( getSavedCart(i).getName().equalsIgnoreCase(cName) )
                return i;
        return -1;
    }
    
  //######################################################################
    /** Method to get the Saved Cart from an index. Note:  If the index is 
     * not within range, then this method will collapse the index to the first
     * (i=0) or the last (i=getSavedCartCount()-1) index. A new cart will be 
     * returned if the list is empty.
     * @param i 
     * @return returns SavedCart
     */
    public eclSavedCart getSavedCart(int i) {
      // For example, with 5 carts, i=9 returns index 4 and i=-2 returns index 0.
      if( getSavedCartCount()<=0 )
        return new eclSavedCart();
      if( i<0 )
        i=0;
      else if( i>getSavedCartCount()-1 )
        i=getSavedCartCount()-1;
      return carts.elementAt(i);
    }    
    //######################################################################
    /** Method to get a list of Saved Cart objects based upon a type search
     * parameter.
     * 
     * @param value search Type String
     * @return Vector (eclSavedCart) of Saved Carts
     */    
    public Vector<eclSavedCart> getSavedCarts(String value)
    {
        // An empty value returns every cart. The vector is new but holds the same cart objects.
        Vector<eclSavedCart> list = new Vector<eclSavedCart>();
        //-----------------------------------------------------------
        for( int i=0; i<getSavedCartCount(); i++ )
            if( StringUtil.isEmpty(value) || getSavedCart(i).getType().equalsIgnoreCase(value) )
                list.addElement( getSavedCart(i) );
        return list;
    }

    /** Method to get Saved Cart list
     * @return Vector (eclSavedCart)
     */
    public Vector<eclSavedCart> getSavedCartList() {
        // Returns the live vector, so changes to it change this list.
        return carts;
    }
    
    /** Method to add a Saved Cart to the list.
     * @param value
     */
    public void addSavedCart(eclSavedCart value) {
        setSavedCart(value);
    }

    public eclStatus getStatus() {
        return status;
    }

    public void setSavedCart(eclSavedCart cart)
    {
        boolean match = false;
        int i;
        // Replaces every cart whose name matches ignoring case, keeping its position. The new
        // cart's name must not be null.
        for(i=0; i<carts.size(); i++)
            if(cart.getName().equalsIgnoreCase( getSavedCart(i).getName() ) ) {
                match = true;
                carts.setElementAt(cart, i);
            }
        if (!match)
            carts.addElement(cart);
    }

    /**
     * Removes the cart under any of the three names an active cart may have, and returns the names
     * actually removed.
     */
    public List<String> deleteActiveCart(eclUser user) {
		String legacyActiveCartName = eclSystem.getActiveCartName(user);
		String activeSiteCodeCartName = eclSystem.getActiveSiteCodeCartName(user);
		
		return deleteCartsByName(legacyActiveCartName, activeSiteCodeCartName, "active-cart");
	}
    public List<String> deleteSavedCart(String cartname)
    {
    		return deleteCartsByName(cartname);
    }
    
    public void deleteSavedCart(int idx)
    {
    	if(idx<0 || idx>=getSavedCartCount()) return;
		carts.removeElementAt(idx);
		carts.trimToSize();
    }

    public void insertSavedCart( eclSavedCart item, int idx ) 
    {
        // idx equal to the count is allowed and appends.
        if( idx<0 || idx>getSavedCartCount() ) return;
        carts.insertElementAt( item, idx );
   }

   /** Moves an existing saved cart to a new place in the saved cart sequence.
    * 
    * @param index of original cart
    */
    public void moveSavedCartUp(int index)
    {
        if( index<=0 ) return;
        if( index>=getSavedCartCount() ) return;
        // The cart is copied before removal, so the list then holds a new object, not the one
        // callers had.
        eclSavedCart addSC = new eclSavedCart( getSavedCart(index) );
        deleteSavedCart(index);
        insertSavedCart(addSC, index-1);
    }
    
    public void moveSavedCartDown(int index)
    {
        if( index<0 ) return;
        if( index>=getSavedCartCount()-1 ) return;
        eclSavedCart addSC = new eclSavedCart( getSavedCart(index) );
        // Inserting before deleting keeps indexes valid. For [A,B,C] with index 0, inserting at 2
        // gives [A,B,A',C], and deleting index 0 gives [B,A',C].
        insertSavedCart(addSC, index+2);
        deleteSavedCart(index);
    }
	
	/**
	 * Returns the first match or null, unlike getSavedCart(String).
	 */
	private eclSavedCart getCart(String cName) {
		eclSavedCart savedCart = null;
    		for(int i=0; i<getSavedCartCount(); i++) {
    			eclSavedCart loadedAndInMemoryCarts = getSavedCart(i);
    			if (StringUtil.nullEquals(loadedAndInMemoryCarts.getName(), cName, false)) {
    				savedCart = loadedAndInMemoryCarts;
    				break;
    			}
    		}
		return savedCart;
	}

	private List<String> deleteCartsByName(String... cartNames) {
		List<String> targetCartNames = Arrays.asList(cartNames);
		List<String> deletedCartNames = new ArrayList<String>();
		boolean deleted = false;
		
	    	// Walking backwards keeps removals from shifting positions not yet visited. Every
	    	// match is removed, not just the first.
	    	for (int i=carts.size()-1; i >= 0; i--) {
	    		eclSavedCart thisCart = getSavedCart(i);
	    		if (StringUtil.containsIgnoreCase(targetCartNames, thisCart.getName())) {
	    			carts.removeElementAt(i);
	    			deletedCartNames.add(thisCart.getName());
	    			deleted = true;
	    		}
	    	}
	    	
	    	if (deleted)
	    		carts.trimToSize();
	    	
	    	return deletedCartNames;
	}

	/**
	 * Compares only the carts; status is ignored.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		eclSavedCartList other = (eclSavedCartList) obj;
		
		if (!StringUtil.listEquals(carts, other.carts))
			return false;
		
		return true;
	}
}
