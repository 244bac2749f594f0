/*
 * Holds an item quantity with its unit of measure (default "ea") and UMQT value (default 1). It
 * reads these from the text and attributes of a Quantity XML element and writes them back the same
 * way. The copy constructor copies all fields, including trace.
 */
package net.brinovia;

import java.io.Serializable;

import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class eclQuantity implements Serializable
{
    private boolean trace = false;
    
    private int number;
    private String uom;     // default "ea"
    private int umqt;       // default 1
    
    /** Creates a new instance of eclQuantity */
    public eclQuantity()
    {
        trace = false;
        number = 0;
        uom = "ea";
        umqt = 1;
    }
    public eclQuantity( eclQuantity ref )
    {
        trace = ref.isTrace();
        number = ref.getNumber();
        uom = ref.getUOM();
        umqt = ref.getUMQT();
    }
    
    public void debug( )
     {
         System.out.println( "eclQuantity data:" );
         System.out.println( "number = " + number );
         System.out.println( "UOM = " + uom );
         System.out.println( "UMQT = " + umqt );
     }
    
    /**
     * listNode must contain a Quantity element at some depth, because the first one is used
     * without a check. An element with no text child sets number to 0.
     */
    public void loadQuantity( Element listNode )
    {
        NodeList eNodes = listNode.getElementsByTagName("Quantity");
        Node eNode = eNodes.item(0);
        Text e_data = (Text)eNode.getFirstChild();
        if (e_data != (Text)null)
        {
            if ( isTrace() ) System.out.println( eNode.getNodeName()+"="+e_data.getNodeValue() );
            setNumber( eclSystem.StringToInt( e_data.getNodeValue() ) );
        }
        else setNumber( 0 );
        // UOM and UMQT are reset to their defaults only when the element has attributes; an
        // element without attributes keeps the values already held.
        if ( eNode.hasAttributes() )
        {
            String uom = eclSystem.getTextAttribute( eNode, "UOM" );
            setUOM( "ea" );
            if ( !net.brinovia.v2.util.StringUtil.isEmpty(uom) )
            {
                if ( isTrace() ) System.out.println( "UOM = " + uom );
                // A UOM of "1" is ignored, so the value stays "ea".
                if ( !StringUtil.nullEquals(uom,"1") ) setUOM( uom );
            }
            String umqt = eclSystem.getTextAttribute( eNode, "UMQT" );
            setUMQT( 1 );
            if ( !StringUtil.isEmpty(umqt) )
            {
                if ( isTrace() ) System.out.println( "UMQT = " + umqt );
                int umqtInt = eclSystem.StringToInt( umqt );
                // Zero, negative or unparsable UMQT values leave the default of 1 in place.
                if ( umqtInt > 0 ) setUMQT( umqtInt );
            }
            String priceUOM = eclSystem.getTextAttribute( eNode, "PriceUOM" );
            if ( !net.brinovia.v2.util.StringUtil.isEmpty(priceUOM) )
            {
                if ( isTrace() ) System.out.println( "PriceUOM = " + priceUOM );
                // PriceUOM takes precedence over UOM: UOM="cs" with PriceUOM="bx" leaves uom as
                // "bx".
                setUOM( priceUOM );
            }
        }
    }
    public Element createDocElement( Document request, Element listNode )
    {
        Element mainElement = net.brinovia.eclSystem.createTextElement( request, listNode, "Quantity", eclSystem.IntToString( getNumber() ) );

        // UOM is written only when non-empty, and is encoded; UMQT is written only when positive.
        if ( !getUOM().equals("") ) net.brinovia.eclSystem.setAttributeEncoded( mainElement, "UOM", getUOM() );
        if ( getUMQT() > 0 ) mainElement.setAttribute( "UMQT", eclSystem.IntToString( getUMQT() ) );
        
        return mainElement;
    }
    
    public boolean isTrace() { return trace; }
    public void setTrace( boolean value ) { trace = value; }
    
    public int getNumber() { return number; }
    public void setNumber( int value ) { number = value; }
    public String getUOM() { return uom; }
    public void setUOM( String value ) { uom = value; }
    public int getUMQT() { return umqt; }
    public void setUMQT( int value ) { umqt = value; }
    
}
