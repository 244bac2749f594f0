/*
 * Pairs a quantity with a unit price for one quantity-price break. loadQuantityBreak fills both
 * from one XML element: the quantity goes through eclQuantity.loadQuantity, and the price is read
 * here.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class eclQuantityBreak implements Serializable
{
    private boolean trace = false;
    
    private eclQuantity quantity;
    private double price;
    
    /** Creates a new instance of eclQuantityBreak */
    public eclQuantityBreak()
    {
        quantity = new eclQuantity();
        price = 0;
    }
    
    public void debug( )
    {
        System.out.println( "eclQuantityBreak data:" );

        quantity.debug();
        System.out.println( "price = " + price );
    }
    
    /**
     * The Quantity and Price elements are the first found at any depth under listNode. The parsed
     * price is passed through eclSystem.roundPrice. If Price is missing or has no text, the price
     * stays at its previous value (0 for a new object).
     */
    protected void loadQuantityBreak( Element listNode )
    {
        quantity.loadQuantity( listNode );
        
        NodeList qbpNodes = listNode.getElementsByTagName("Price");
        if ( qbpNodes.getLength() > 0 )
        {
            Node pNode = qbpNodes.item(0);
            Text p_data = (Text)pNode.getFirstChild();
            if (p_data != (Text)null) 
            {
                if ( isTrace() ) System.out.println( pNode.getNodeName()+"="+p_data.getNodeValue() );
                setPrice( eclSystem.StringToDouble( p_data.getNodeValue() ) );
                setPrice( eclSystem.roundPrice( getPrice() ) );
            }
            else if ( isTrace() ) 
                System.out.println( "missing quantity break price" );
        }
    }
    
    public boolean isTrace() { return trace; }
    public void setTrace( boolean value ) { trace = value; }
    public eclQuantity getQuantity() { return quantity; }
    public void setQuantity( eclQuantity value ) { quantity = value; }
    public double getPrice() { return price; }
    public void setPrice( double value ) { price = value; }
    
}
