/*
 * Keeps quick-pad line items as three parallel Vectors of strings (part number, quantity and
 * search count) that share one index. Each addLineItem call appends to all three, so they stay the
 * same length, and getCount uses the part-number Vector. Getters clamp the index, while setters
 * ignore an out-of-range index.
 */
package net.brinovia;

import java.util.Vector;

public class eclQuickPad
{
    private boolean trace = false;
    
    private Vector partnums = new Vector();
    private Vector quantities = new Vector();
    /**
     * Counts are stored as strings; getSearchCount and setSearchCount convert through eclSystem.
     */
    private Vector searchCounts = new Vector();
    
    public void debug( )
    {
        System.out.println( "eclQuickPad data:" );
        for ( int i = 0; i < partnums.size(); i++ )
        {
            System.out.println( "  partnums" + i + "= " + (String)partnums.elementAt( i ) );
        }
        for ( int i = 0; i < quantities.size(); i++ )
        {
            System.out.println( "  quantities" + i + "= " + (String)quantities.elementAt( i ) );
        }
        for ( int i = 0; i < searchCounts.size(); i++ )
        {
            System.out.println( "  searchCounts" + i + "= " + (String)searchCounts.elementAt( i ) );
        }
    }
    
    public void init()
    {
        partnums.clear();
        quantities.clear();
        searchCounts.clear();
    }
    
    public boolean isTrace() { return trace; }
    public void setTrace( boolean value ) { trace = value; }
    
    public void addLineItem( String pn, String qty, String count )
    {
        partnums.addElement( pn );
        quantities.addElement( qty );
        searchCounts.addElement( count );
    }
    public void addLineItem( String pn, String qty )
    {
        partnums.addElement( pn );
        quantities.addElement( qty );
        // Without an explicit count, the search count is stored as "0".
        searchCounts.addElement( "0" );
    }
    
    public int getCount() { return partnums.size(); }
    
    /**
     * Returns "" on an empty pad; otherwise the index is clamped, so with 2 items index 5 returns
     * item 1.
     */
    public String getPartNum( int index )
    {
        if ( getCount() <= 0 ) return "";
        if ( index < 0 ) index = 0;
        else if ( index > getCount()-1 ) index = getCount()-1;
        return (String)partnums.elementAt(index);
    }
    /**
     * An index outside 0..count-1 is ignored silently, and no item is added.
     */
    public void setPartNum( int index, String pn )
    {
        if ( index >= 0 && index < getCount() ) partnums.setElementAt( pn, index );
    }
 
    public String getQuantity( int index )
    {
        if ( getCount() <= 0 ) return "";
        if ( index < 0 ) index = 0;
        else if ( index > getCount()-1 ) index = getCount()-1;
        return (String)quantities.elementAt(index);
    }
    public void setQuantity( int index, String qt )
    {
        if ( index >= 0 && index < getCount() ) quantities.setElementAt( qt, index );
    }

    public int getSearchCount( int index )
    {
        if ( getCount() <= 0 ) return 0;
        if ( index < 0 ) index = 0;
        else if ( index > getCount()-1 ) index = getCount()-1;
        return eclSystem.StringToInt((String)searchCounts.elementAt(index));
    }
    public void setSearchCount( int index, int count )
    {
        if ( index >= 0 && index < getCount() ) searchCounts.setElementAt( eclSystem.IntToString(count), index );
    }
    
}
