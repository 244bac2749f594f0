/*
 * A serializable pair of a part number and a type string, with accessors and a console dump.
 */
package net.brinovia;

import java.io.Serializable;

public class eclRecommendedProduct
    implements Serializable
{

    private String partNumber;
    private String type;

    public eclRecommendedProduct()
    {
        // The no-arg constructor starts both fields as empty strings through init().
        init();
    }

    public void init()
    {
        partNumber = "";
        type = "";
    }

    /**
     * Skips init() and stores the given values as they are, including null.
     */
    public eclRecommendedProduct(String prodId, String type)
    {
        partNumber = prodId;
        this.type = type;
    }

    public void debug()
    {

        System.out.println("eclRecommendedProduct data:");
        System.out.println("  partNumber = " + partNumber);
        System.out.println("  type = " + type);
    }

    /**
     * @return the partNumber
     */
    public String getPartNumber() {
        return partNumber;
    }

    /**
     * @param partNumber the partNumber to set
     */
    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

}
