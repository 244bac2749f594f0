/*
 * Holds a list of eclQuickPadItem objects. The addLineItem overloads build and append an item, and
 * the get and remove methods clamp the index to the list's range.
 */
package net.brinovia;

import java.util.Vector;

public class eclQuickPadList
{
    private boolean trace = false;
    
    private Vector items = new Vector();
    
    public void debug( )
     {
         System.out.println( "eclQuickPadList data:" );
         
         for ( int i = 0; i < getItemCount(); i++ )
         {
             System.out.println( " QuickPad Item" + i + ":" );
             getItem(i).debug();
         }
     }
    
    public void init()
    {
        items.clear();
    }
    
    public boolean isTrace() { return trace; }
    public void setTrace( boolean value ) { trace = value; }
    
    public void addLineItem( String st, int qty, int count, String pn )
    {
        eclQuickPadItem qp = new eclQuickPadItem();
        qp.setSearchTerm( st );
        qp.setQuantity( qty );
        qp.setSearchCount( count );
        qp.setPartNumber( pn );
        items.addElement( qp );
    }
    /**
     * Fields not passed here keep their init defaults, so the part number is "" here, and the
     * shorter overload below also leaves the search count at 0.
     */
    public void addLineItem( String st, int qty, int count )
    {
        eclQuickPadItem qp = new eclQuickPadItem();
        qp.setSearchTerm( st );
        qp.setQuantity( qty );
        qp.setSearchCount( count );
        items.addElement( qp );
    }
    public void addLineItem( String st, int qty )
    {
        eclQuickPadItem qp = new eclQuickPadItem();
        qp.setSearchTerm( st );
        qp.setQuantity( qty );
        items.addElement( qp );
    }
    
    public int getItemCount() { return items.size(); }
    
    /**
     * On an empty list, returns a new blank item that is not added to the list.
     */
    public eclQuickPadItem getItem( int index )
    {
        if ( getItemCount() <= 0 ) return new eclQuickPadItem();
        if ( index < 0 ) index = 0;
        else if ( index > getItemCount()-1 ) index = getItemCount()-1;
        return (eclQuickPadItem)items.elementAt(index);
    }
    /**
     * Does nothing on an empty list. Otherwise an out-of-range index is clamped rather than
     * rejected: with 3 items, index 9 removes item 2 and -4 removes item 0.
     */
    public void removeItem( int index )
    {
        if ( getItemCount() <= 0 ) return;
        if ( index < 0 ) index = 0;
        else if ( index > getItemCount()-1 ) index = getItemCount()-1;
        items.removeElementAt(index);
        items.trimToSize();
    }
    
}
