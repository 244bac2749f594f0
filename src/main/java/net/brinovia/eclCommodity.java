/*
 * Records a commodity name, ordered lists of distinct types and sizes, and a price table indexed
 * by size and type. All types and sizes must be added before initPrices, which sizes the table
 * once from the current counts. setPrice and getPrice then address cells by the positions that
 * getSizeIndex and getTypeIndex report. Position lookups clamp out-of-range indexes, and an unset
 * price reads as an empty string.
 */
package net.brinovia;

import java.util.Vector;

/**
 * A commodity is used to save the basic information from the Commodity files.
 * It contains the name, and collections of types,
 * sizes and prices.
 */
public class eclCommodity implements java.io.Serializable
  {
    private boolean trace = false;
    private String name = "";
    private Vector types = new Vector();
    private Vector sizes = new Vector();
    /**
     * Rows are sizes and columns are types; null until initPrices.
     */
    String prices [][];

    public void debug()
        {
            System.out.println("eclCommodity data:");
            System.out.println ("name = " + name);
            System.out.println ("types: ");
            for (int i=0; i<types.size(); i++)
                System.out.println ("    " + (String)types.elementAt(i));
            System.out.println ("sizes: ");
            for (int i=0; i<sizes.size(); i++)
                System.out.println ("    " + (String)sizes.elementAt(i));
            if (prices != null)
              {
                System.out.println ("prices: ");
                for (int i=0; i<prices.length; i++)
                  {
                    for (int j=0; j<prices[i].length; j++)
                        System.out.println ("    prices[" + i + "][" + j + "] = "  + prices[i][j]);
                  }
              }
        }

    public boolean isTrace() {return this.trace;}
    public void setTrace( boolean value)
        {this.trace = value;}

    public String getName()
        {return this.name;}
    public void setName( String value)
        { this.name = value; }

    /* Types methods */
    public Vector getTypes() {return this.types;}
    /**
     * Adds only if no equal string is already present, so each type keeps its position once added.
     */
    public void addUniqueType (String value)
        {
            if (types.indexOf(value) < 0)
                this.types.addElement( value );
        }
    public int getTypeIndex(String type)
        {
            return types.indexOf(type);
        }

    public int getTypeCount()
        {return this.types.size(); }

    /**
     * With 2 types, index 5 gives the second type and -3 the first; with no types it returns "".
     */
    public String getType(int index)
         {
            if(this.getTypeCount() <= 0)
                { return ""; }
            if (index < 0)
                index = 0;
            else if(index > this.getTypeCount() -1)
                index = this.getTypeCount() -1;
            return (String) types.elementAt(index);
         }

    /* Sizes methods */
    public Vector getSizes() {return this.sizes;}
    /**
     * Adds only if no equal string is already present, so each size keeps its position once added.
     */
    public void addUniqueSize (String value)
        {
            if (sizes.indexOf(value) < 0)
                this.sizes.addElement( value );
        }
    public int getSizeIndex(String size)
        {
            return sizes.indexOf(size);
        }

    public int getSizeCount()
        {return this.sizes.size(); }

    public String getSize(int index)
         {
            if(this.getSizeCount() <= 0)
                { return ""; }
            if (index < 0)
                index = 0;
            else if(index > this.getSizeCount() -1)
                index = this.getSizeCount() -1;
            return (String) sizes.elementAt(index);
         }

    /* Prices methods */
    public void initPrices()
        {
            // Creates the table only once; with 2 sizes and 3 types it is 2 by 3. Later calls do
            // nothing, so sizes or types added afterwards get no cells.
            if (this.prices == null)
                this.prices = new String [sizes.size()][types.size()];
        }
    public void setPrice(int sizeIndex, int typeIndex, String price)
        {
            // Does nothing before initPrices, or when an index is past the table's rows or
            // columns.
            if(this.prices != null &&
               sizeIndex < this.prices.length &&
               typeIndex < this.prices[0].length)
                this.prices[sizeIndex][typeIndex] = price;
        }
    public String getPrice(int sizeIndex, int typeIndex)
        {
            String returnValue = "";
            // Returns "" when the table is missing, an index is not below the current size or type
            // count, or the cell was never set. For example, after setPrice(1, 2, "9.50"),
            // getPrice(1, 2) returns "9.50".
            if(this.prices != null &&
               sizeIndex < this.getSizeCount() &&
               typeIndex < this.getTypeCount() &&
               this.prices[sizeIndex][typeIndex] != null)
                returnValue = this.prices[sizeIndex][typeIndex];
            return returnValue;
        }
  }
