/*
 * Exposes one eclUOM unit of measure for the GraphQL layer: its plain and display names, the
 * CINXName, CXMLName, OCIName and XCBLName variants, quantity, type and trace flag, each read from
 * the wrapped record on every call with no conversion.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclUOM;

public class UOM {

    private eclUOM uom;

    public UOM(eclUOM uom){
        this.uom = uom;
    }

    public String getCINXName() { return uom.getCINXName(); }

    public String getCXMLName() { return uom.getCXMLName(); }

    public String getDisplayName() { return uom.getDisplayName(); }

    public String getDisplayUOM() { return uom.getDisplayUOM(); }

    public String getName() { return uom.getName(); }

    public String getOCIName() { return uom.getOCIName(); }

    public String getQuantity() { return uom.getQuantity(); }

    public String getType() { return uom.getType(); }

    public String getXCBLName() { return uom.getXCBLName(); }

    public Boolean getIsTrace() { return uom.isTrace(); }

}
