package net.brinovia.external;

import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.sprest.vo.SalesOrderHeader;
import net.brinovia.v2.util.StringUtil;

/**
 * Order matters. The bill-to/ship-to test runs before the Associate test, so the order's bill-to
 * and ship-to entities must be non-null even for Associate users. The ERP names are compared
 * ignoring case. When no rule applies, the header is left unchanged.
 */
public class SalesOrderClientModifications {

    /**
     * Empties the ShipToEntityId on the sales order header.
     * -----
     * If the user's API key is Associate then emptystring ShipToEntityId.
     * -----
     * If the bill-to and ship-to entities are the same, the bill-to has at most one ship-to
     * and the ERP is Infor SXE or Infor ION, emptystring ShipToEntityId.
     *
     * @param order the order whose bill-to and ship-to entities are checked
     * @param user the user whose API key is checked
     * @param salesOrderHeader the header whose ShipToEntityId is blanked
     */
	public void updateShipToEntityID(eclSalesOrder order, eclUser user, SalesOrderHeader salesOrderHeader) {
        //       - BillShip - if( BillTo equals ShipTo and BillTo's shipto count <= 1 and (ERP is ION or SXE))
        //       -      - empty ShipToID
        if ( (order.getBillToEntity().getEntityID().equalsIgnoreCase(order.getShipToEntity().getEntityID())
                    && order.getBillToEntity().getShipToCount() <= 1
                    && (eclSystem.getErpSystem().equalsIgnoreCase("Infor SXE")
                    || eclSystem.getErpSystem().equalsIgnoreCase("Infor ION")))

            // - empty ShipToId when the user is an associate
            //   $!ShipToEntityId - if the user$!apiKey equals Associate (case insensitive)
            || StringUtil.nullEquals( eclSystem.getApiKey(user), "Associate", false) ) {

            //set the header's ShipToEntityID to blank
            salesOrderHeader.setShipToEntityId("");
        }
    }


}
