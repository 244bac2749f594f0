package net.brinovia.v2.model.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Class representing a PartID required for an Item to be added to an Order.
 */
public class ItemPartID {
	private String catalogNumber;
	private String partNumber;
	private String description;
	private String keywords;
	private String upcPrimary;
	private String externalID;
	private List<String> upcAltList;
	/**
	 * Raw map whose values are read back by casting to String.
	 */
	private HashMap userDefinedProductCodes;
	
	/**
	 * @return the catalogNumber
	 */
	public String getCatalogNumber() {
		return catalogNumber;
	}

	/**
	 * @param c the catalogNumber to set
	 */
	public void setCatalogNumber(String c) {
		// A null argument is ignored and the current value kept. The string setters that check for
		// null therefore never make their field null.
		if (c != null) {
			catalogNumber = c;
		}
	}
	/**
	 * @return the partNumber
	 */
	public String getPartNumber() {
		return partNumber;
	}

	/**
	 * @param p the partNumber to set
	 */
	public void setPartNumber(String p) {
		if (p != null) {
		    partNumber = p;
		}
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
		
	/**
	 * @param d the description to set
	 */
	public void setDescription(String d) {
		if (d != null) {
			description = d;
		}
	}

	/**
	 * @return the keywords
	 */
	public String getKeywords() {
		return keywords;
	}

	/**
	 * @param k the keywords to set
	 */
	public void setKeywords(String k) {
		if (k != null) {
			keywords = k;
		}
	}

    /**
     * @return the UPC
     */
    public String getUPC() {
        // Alias of getUPCPrimary.
        return this.getUPCPrimary();
    }
    
    /**
     * @return the UPC
     */
    public String getUPCPrimary() {
        return this.upcPrimary;
    }

    /**
     * @param UPC the UPC to set
     */
    public void setUPCPrimary(String UPC) {
        if (UPC != null) {
            this.upcPrimary = UPC;
        }
    }

    /**
     * @return the upcAltList
     */
    public List<String> getUPCAltList() {
        return this.upcAltList;
    }

    /**
     * @param upcAltList the upcAltList to set
     */
    public void setUPCAltList(List<String> upcAltList) {
        // Unlike the string setters, this accepts null. It also keeps the caller's list itself, so
        // later changes to either side are shared.
        this.upcAltList = upcAltList;
    }
	/**
	 * Will add the listMember string to end of the UPC Alternate List
	 * @param listMember upc to add to the List
	 */
	public void addUPCAltList(String listMember) {
		// Appends even if the value is already present, and keeps insertion order. Needs a
		// non-null list: the constructor provides one, but setUPCAltList can replace it.
		this.upcAltList.add(listMember);
	}

        /**
         * Will fetch a user defined product coded requested. If non-existent in the current product 
         * defined code hashmap will return blank string.
         * @param code user defined product code to retrieve.
         * @return String value of userDefinedProductCodes code key or blank string.
         */
        public String getUserDefinedProductCode(String code) {
                // The map starts empty, so every code returns "" until entries exist. A key mapped
                // to null returns null, not "". A non-String value throws ClassCastException at
                // the cast.
                if (this.userDefinedProductCodes.containsKey(code)) {
                        return (String)this.userDefinedProductCodes.get(code);
                } else {
                        return "";
                }
        }

        /**
         * @return the external ID
         */
        public String getExternalID() {
            return externalID;
        }

        /**
         * @param externalId the external ID to set
         */
        public void setExternalID(String externalId) {
            // Stores null as given, unlike the other string setters.
            this.externalID = externalId;
        }

	/**
	 * Constructor
	 */
	public ItemPartID() {
		catalogNumber = "";
		partNumber = "";
		description = "";
		keywords = "";
		upcPrimary = "";
		externalID = "";
                userDefinedProductCodes = new HashMap();
		upcAltList = new ArrayList<String>();
	}
	
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final ItemPartID other = (ItemPartID) obj;
	if (!Objects.equals(this.catalogNumber, other.catalogNumber)) {
		return false;
	}
	if (!Objects.equals(this.partNumber, other.partNumber)) {
		return false;
	}
	if (!Objects.equals(this.description, other.description)) {
		return false;
	}
	if (!Objects.equals(this.keywords, other.keywords)) {
		return false;
	}
	if (!Objects.equals(this.upcPrimary, other.upcPrimary)) {
		return false;
	}
	if (!Objects.equals(this.externalID, other.externalID)) {
		return false;
	}
	// List equality is order-sensitive, so the same UPCs in a different order make two parts
	// unequal.
	if (!Objects.equals(this.upcAltList, other.upcAltList)) {
		return false;
	}
	if (!Objects.equals(this.userDefinedProductCodes, other.userDefinedProductCodes)) {
		return false;
	}
        return true;
    }
}
