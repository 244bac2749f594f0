/*
 * Holds availability data read from an XML element and turns it into a single display string.
 * loadAvailability copies branch, quantities, dates, package quantity, stock and drop-ship data
 * from the first matching descendant elements. It then picks availDisplay from the on-hand
 * quantity, the drop-ship flag and eclSystem's display settings. getEarliestStockDate chooses
 * between the earliest-more date and the plenty date and feeds the date-based displays.
 */
package net.brinovia;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class eclAvailability implements Serializable {
    /**
     * Passed to every eclSystem.getTextElement call in loadAvailability, so it must be set before
     * loading to take effect there.
     */
    private boolean trace = false;
    /**
     * The three eclQuantity fields are created up front because loadAvailability fills them in
     * place through loadQuantity; setting one to null through its setter would make
     * loadAvailability and debug throw a NullPointerException.
     */
    private eclQuantity nowQuantity = new eclQuantity();
    private eclQuantity displayQuantity = new eclQuantity();
    private String branchName = "";
    private String branchID = "";
    private String moreDate = "";
    private eclQuantity moreQuantity = new eclQuantity();
    private String plentyDate = "";
    private String availDisplay = "";
    /**
     * Defaults to 1 and keeps that value when the XML has no SellPkgQty element.
     */
    private int  sellPkgQty = 1;
    private String stock = "";
    private boolean dropShip = false;
    
    /**
     * Prints to standard output whatever the trace flag, and does not print the trace value
     * itself.
     */
    public void debug() {
        System.out.println("eclAvailability data:");
        System.out.println("now quantity = " +  nowQuantity.getNumber() );
        System.out.println("display quantity = " +  displayQuantity.getNumber() );
        System.out.println("branch name = " + branchName );
        System.out.println("branch ID = " + branchID );
        System.out.println("moreDate = " + moreDate );
        System.out.println("moreQuantity = " + moreQuantity.getNumber() );
        System.out.println("plenty date =" + plentyDate );
        System.out.println("availability display = " + availDisplay );
        System.out.println("custom: sell pkg qty = " + getSellPkgQty() );
        System.out.println("stock = " + getStock() );
        if( isDropShip() == true ) {
            System.out.println("dropShip = true" );
        } else {
            System.out.println("dropShip = false" );            
        }
    }

    /**
     * getElementsByTagName searches all descendants, not only direct children, and each block
     * takes the first match in document order. No field is cleared first, so on a reused object
     * any element missing from the new XML leaves the previous value in place.
     */
    protected void loadAvailability( Element listNode ) {
        NodeList nodes = null;
        nodes = listNode.getElementsByTagName("Branch");
        if( nodes.getLength() > 0 ) {
            Node branchNode = nodes.item(0);
            setBranchID ( eclSystem.getTextElement ((Element) branchNode, "BranchID", isTrace()));
            setBranchName( eclSystem.getTextElement ((Element) branchNode, "BranchName", isTrace()));    
        }
        nodes = listNode.getElementsByTagName("NowQuantity");
        if( nodes.getLength() > 0 ) {
            nowQuantity.loadQuantity ((Element) nodes.item(0));
        }
        nodes = listNode.getElementsByTagName("DisplayQuantity");
        if( nodes.getLength() > 0 ) {
            displayQuantity.loadQuantity ((Element) nodes.item(0));
        }
        nodes = listNode.getElementsByTagName("SellPkgQty");
        if( nodes.getLength() > 0 ) {
            // Reads SellPkgQty from listNode itself rather than from the node found above; the
            // text goes through eclSystem.StringToInt before it is stored.
            setSellPkgQty( eclSystem.StringToInt( eclSystem.getTextElement ( listNode, "SellPkgQty", isTrace() )) );
        }        
        nodes = listNode.getElementsByTagName("EarliestMoreDate");
        if( nodes.getLength() > 0 ) {
            setMoreDate( eclSystem.getTextElement ( (Element) nodes.item(0), "Date", isTrace() ) );
        }
        nodes = listNode.getElementsByTagName("StockInformation");
        if( nodes.getLength() > 0 ) {
            setStock( eclSystem.getTextElement( (Element) nodes.item(0), "STOCK", isTrace() ) );
        }

        nodes = listNode.getElementsByTagName("DropShipInformation");
        if( nodes.getLength() > 0 ) {
            // Yes, Y and Only in any letter case set the flag; any other text, the empty string
            // included, clears it, while a missing DropShipInformation element leaves it
            // unchanged.
            String dropShipValue = eclSystem.getTextElement( (Element) nodes.item(0), "DropShip", isTrace() );
            if( (dropShipValue.equalsIgnoreCase("Yes") == true) || (dropShipValue.equalsIgnoreCase("Y") == true) || (dropShipValue.equalsIgnoreCase("Only") == true) ) {
                setDropShip(true);
            } else {
                setDropShip(false);
            }
        }
        nodes = listNode.getElementsByTagName("EarliestMoreQty");
        if( nodes.getLength() > 0 ) {
            moreQuantity.loadQuantity( (Element) nodes.item(0) );
        }
        nodes = listNode.getElementsByTagName("PlentyDate");
        if( nodes.getLength() > 0 ) {
            setPlentyDate( eclSystem.getTextElement( (Element) nodes.item(0), "Date", isTrace() ) );
        }
        // Set the availability text correctly.
        setAvailDisplay( "Call for Avail" ); 
        // Branch order sets priority: stock on hand beats drop-ship, drop-ship beats the
        // date-range mode, and that beats the plain date mode; with none of these the back-order
        // text from eclSystem is shown. Example: nowQuantity 12 with quantity display on shows 12
        // plus the unit of measure, and with it off shows "In Stock".
        if( nowQuantity.getNumber() > 0 ) {
            if( eclSystem.isAvailabilityQty() == true ) {
                setAvailDisplay( getNowQuantity().getNumber() + " " + getNowQuantity().getUOM() );
            }
            else {
                setAvailDisplay( "In Stock" );
            }
        }
        else if( isDropShip() == true ) {
            setAvailDisplay( eclSystem.getDropShipText() ); 
        }
        else if( eclSystem.isAvailabilityDateRange() == true ) {
            // Buckets below are tested in rising order and the first limit the day difference
            // meets wins: a difference of 4 gives "3-5 days", 9 gives "7-10 days", 30 gives "2-4
            // weeks", anything above 60 gives "Call for Avail", and any result up to 2, zero or
            // negative included, gives "1-2 days".
            String date = getEarliestStockDate();

            // A date that is not exactly 10 characters long, including the empty string when
            // neither date was loaded, shows "Call for Avail".
            if( date.length() != 10 || date.equalsIgnoreCase("Call for Avail") ) {
                setAvailDisplay( "Call for Avail" ); 
            }
            else if( eclSystem.subtractDate( date, eclSystem.getCurrentDate() ) <= 2 ) {
                setAvailDisplay( "1-2 days" ); 
            }
            else if( eclSystem.subtractDate( date, eclSystem.getCurrentDate() ) <= 5 ) {
                setAvailDisplay( "3-5 days" ); 	
            }
            else if( eclSystem.subtractDate( date, eclSystem.getCurrentDate() ) <= 8 ) {
                setAvailDisplay( "5-8 days" ); 	
            }
            else if( eclSystem.subtractDate( date, eclSystem.getCurrentDate() ) <= 10 ) {
                setAvailDisplay( "7-10 days" ); 	
            }
            else if( eclSystem.subtractDate( date, eclSystem.getCurrentDate() ) <= 14 ) {
                setAvailDisplay( "1-2 weeks" ); 	
            }
            else if( eclSystem.subtractDate( date, eclSystem.getCurrentDate() ) <= 21 ) {
                setAvailDisplay( "2-3 weeks" ); 	
            }
            else if( eclSystem.subtractDate( date, eclSystem.getCurrentDate() ) <= 60 ) {
                setAvailDisplay( "2-4 weeks" ); 	
            }
            else {
                setAvailDisplay( "Call for Avail" ); 	
            }
        }
        else if( eclSystem.isAvailabilityDate() == true ) {
            // Shows the chosen date string as is, with no length check, so an empty date shows as
            // blank.
            setAvailDisplay( getEarliestStockDate() );
        }
        else {
            setAvailDisplay( eclSystem.getBackOrderText() );
        }
    }

    public boolean isTrace() {
	    return trace;
	}
	public void setTrace(boolean trace) {
	    this.trace = trace;
	}

    public eclQuantity getNowQuantity() {
        return nowQuantity;
    }

    public void setNowQuantity( eclQuantity value ) {
        this.nowQuantity = value;
    }

    public eclQuantity getDisplayQuantity() {
        return displayQuantity;
    }

    public void setDisplayQuantity( eclQuantity value ) {
        this.displayQuantity = value;
    }

    public String getMoreDate() {
        return moreDate;
    }

    public void setMoreDate( String value ) {
        this.moreDate = value;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName( String value ) {
        this.branchName = value;
    }

    public String getBranchID() {
        return branchID;
    }

    public void setBranchID( String value ) {
        this.branchID = value;
    }

    public eclQuantity getMoreQuantity() {
        return moreQuantity;
    }

    public void setMoreQuantity( eclQuantity value ) {
        this.moreQuantity = value;
    }

    public String getPlentyDate() {
        return plentyDate;
    }

    public void setPlentyDate( String value ) {
        this.plentyDate = value;
    }

    public String getAvailDisplay() {
        return availDisplay;
    }

    public void setAvailDisplay( String value ) {
        this.availDisplay = value;
    }
    
    /**
     * Prefers moreDate, but falls back to plentyDate when moreDate is empty, when moreQuantity is
     * zero or less, or when eclSystem selects plenty-date mode. Example: moreDate set with
     * moreQuantity 5 and plenty mode off returns moreDate; the same with moreQuantity 0 returns
     * plentyDate.
     */
    public String getEarliestStockDate() {
        String date = getMoreDate();
        if( (date.length() == 0) || (getMoreQuantity().getNumber() <= 0) || (eclSystem.isAvailabilityPlentyDate() == true) ) {
            date = getPlentyDate();
        }
        return date;
    }
    
    public int getSellPkgQty() {
        return sellPkgQty;
    }
    public void setSellPkgQty( int value ) {
        this.sellPkgQty = value;
    }
    public String getStock() {
        return stock;
    }
    public void setStock( String value ) {
        this.stock = value;
    }
    public boolean isDropShip() {
        return dropShip;
    }

    public void setDropShip( boolean value ) {
        this.dropShip = value;
    }    
}
