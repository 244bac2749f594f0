/*
 * Holds a single quick-pad entry: part number, quantity, search count and search term, with empty
 * strings and zeros as defaults.
 */
package net.brinovia;

public class eclQuickPadItem
{
    private String partNumber;
    private int quantity;
    private int searchCount;
    private String searchTerm;
    
    /** Creates a new instance of eclQuickPadItem */
    public eclQuickPadItem()
    {
        init();
    }
    
    public void debug( )
    {
        System.out.println( "eclQuickPadItem data:" );
        
        System.out.println( "  partNumber = " + partNumber );
        System.out.println( "  quantity = " + quantity );
        System.out.println( "  searchCount = " + searchCount );
        System.out.println( "  searchTerm = " + searchTerm );
    }
    
    /**
     * Called by the constructor. It can also be called later to clear an item for reuse.
     */
    public void init()
    {
        partNumber = "";
        quantity = 0;
        searchCount = 0;
        searchTerm = "";
    }
    
    public String getPartNumber() { return partNumber; }
    public void setPartNumber( String value ) { partNumber = value; }
    
    public int getQuantity() { return quantity; }
    public void setQuantity( int value ) { quantity = value; }
    
    public int getSearchCount() { return searchCount; }
    public void setSearchCount( int value ) { searchCount = value; }
    
    public String getSearchTerm() { return searchTerm; }
    public void setSearchTerm( String value ) { searchTerm = value; }
    
}
