/*
 * Holds one named field of a collection type: numeric ids, names, a master product value and an
 * optional map of metadata entries. Instances sort by name through compareTo, and debug prints
 * every value including each metadata entry.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Map;

public class eclLSICollectionField implements Serializable, Comparable
{
    private Integer id;
    private String name;
    private String displayName;
    private Integer collectionTypeId;
    private String collectionTypeName;
    private String masterProduct;
    /**
     * Not set by either constructor, so it stays null until setMetaDatas is called.
     */
    private Map<String,String> metaDatas;

    /**
     * Constructor for an empty object.
     */
    public eclLSICollectionField() {
    }

    /**
     * Sets every field but the metadata map; the empty constructor leaves all fields null.
     */
    public eclLSICollectionField(Integer id, String name, String displayName, Integer collectionTypeId, String collectionTypeName, String masterProduct) {
        init(id, name, displayName, collectionTypeId, collectionTypeName, masterProduct);
    }

    /**
     * Initialize an object.
     */
    private void init(Integer id, String name, String displayName, Integer collectionTypeId, String collectionTypeName, String masterProduct)
    {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.collectionTypeId = collectionTypeId;
        this.collectionTypeName = collectionTypeName;
        this.masterProduct = masterProduct;
    }

    /**
     * Orders by name with String.compareTo, which compares character codes and so puts "Zeta"
     * before "alpha"; the argument is cast, so comparing with another type throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return getName().compareTo(((eclLSICollectionField) another).getName());
    }

    /**
     * This function debugs the contents of the object.
     */
    public void debug()
    {
        System.out.println("LSICollectionField data:");
        System.out.println("id = " + id);
        System.out.println("name = " + name);
        System.out.println("displayName = " + displayName);
        System.out.println("collectionTypeId = " + collectionTypeId);
        System.out.println("collectionTypeName = " + collectionTypeName);
        System.out.println("masterProduct = " + masterProduct);
        // The null test covers objects whose metadata map was never set.
        if (metaDatas != null) {
            for (Map.Entry<String,String> item : metaDatas.entrySet()) {
                System.out.println("metaData = " + item.getKey() + ": " + item.getValue());
            }
        }
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Integer getCollectionTypeId() {
        return collectionTypeId;
    }

    public void setCollectionTypeId(Integer collectionTypeId) {
        this.collectionTypeId = collectionTypeId;
    }

    public String getCollectionTypeName() {
        return collectionTypeName;
    }

    public void setCollectionTypeName(String collectionTypeName) {
        this.collectionTypeName = collectionTypeName;
    }

    /**
     * Returns the stored map itself, so changes made through it show in this object.
     */
    public Map<String, String> getMetaDatas() {
        return metaDatas;
    }

    public String getMasterProduct() {
        return masterProduct;
    }

    public void setMasterProduct(String masterProduct) {
        this.masterProduct = masterProduct;
    }

    public void setMetaDatas(Map<String, String> metaDatas) {
        this.metaDatas = metaDatas;
    }
}
