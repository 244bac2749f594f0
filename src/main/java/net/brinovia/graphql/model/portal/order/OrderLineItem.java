/*
 * Exposes one order line through getters over the wrapped line item. Plain fields pass through
 * unchanged. Product unit of measure, part identifier, pricing and ordered quantity are wrapped in
 * product model types only when present, so absent values come back as null. The list of units is
 * rebuilt by index on each call, and getPartNumber gives the part number directly without going
 * through getPartId.
 */
package net.brinovia.graphql.model.portal.order;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclOrderLineItem;
import net.brinovia.graphql.model.portal.product.PartId;
import net.brinovia.graphql.model.portal.product.Pricing;
import net.brinovia.graphql.model.portal.product.Quantity;
import net.brinovia.graphql.model.portal.product.UOM;

public class OrderLineItem {

    private eclOrderLineItem item;

    public OrderLineItem(eclOrderLineItem item) {
        this.item = item;
    }

    public String getAvailable() {
        return item.getAvailable();
    }

    public String getBranch() {
        return item.getBranch();
    }

    public String getComment() {
        return item.getComment();
    }

    public String getCouponCode() {
        return item.getCouponCode();
    }

    public String getCustomerPartNumber() {
        return item.getCustomerPartNumber();
    }

    public String getDataSheet() {
        return item.getDataSheet();
    }

    public String getFreightClass() {
        return item.getFreightClass();
    }

    public Double getFETPrice() {
        return item.getFETPrice();
    }

    public Double getFreightValue() {
        return item.getFreightValue();
    }

    public String getLineItemId() {
        return item.getLineItemID();
    }

    public String getManufacturer() {
        return item.getManufacturer();
    }

    public String getManufacturerPartId() {
        return item.getManufacturerPartID();
    }

    public Double getMaxDimension() {
        return item.getMaxDimension();
    }

    public Integer getMinUOM() {
        return item.getMinUOM();
    }

    public String getProductNotes() {
        return item.getProductNotes();
    }

    public UOM getProductUOM() {
        // The null check and the wrap each call getProductUOM, so the source is read twice; the
        // other guarded getters below follow the same pattern.
        if (item.getProductUOM() == null) {
            return null;
        }
        return new UOM(item.getProductUOM());
    }

    public PartId getPartId() {
        if (item.getPartID() == null) {
            return null;
        }
        return new PartId(item.getPartID());
    }

    public String getPartNumber() {
        // Returns null when there is no part identifier; otherwise it reads the part number off
        // the same object that getPartId would wrap.
        if (item.getPartID() == null) {
            return null;
        }
        return item.getPartID().getPartNumber();
    }

    public Integer getPricePer() {
        return item.getPricePer();
    }

    public Pricing getPricing() {
        if (item.getPricing() == null) {
            return null;
        }
        return new Pricing(item.getPricing());
    }

    public Integer getProductUOMIndex() {
        return item.getProductUOMIndex();
    }

    public Integer getQtyAvailable() {
        return item.getQtyAvailable();
    }

    public Quantity getQtyOrdered() {
        // Ordered quantity is wrapped as a Quantity object, while getQtyAvailable below returns a
        // plain Integer.
        if (item.getQtyOrdered() == null) {
            return null;
        }
        return new Quantity(item.getQtyOrdered());
    }

    public String getReleaseNumber() {
        return item.getReleaseNumber();
    }

    public String getShipStatus() {
        return item.getShipStatus();
    }

    public String getStockStatus() {
        return item.getStockStatus();
    }

    public Integer getSellPkgQty() {
        return item.getSellPkgQty();
    }

    public String getThumbImageURL() {
        return item.getThumbImageURL();
    }

    public String getUNSPSC() {
        return item.getUNSPSC();
    }

    public String getUPC() {
        return item.getUPC();
    }

    public Double getUnitPrice() {
        return item.getUnitPrice();
    }

    public Double getUnitWeight() {
        return item.getUnitWeight();
    }

    public List<UOM> getUOMs() {
        // Units are wrapped one per index from 0 to count minus 1; with a count of 3 the list
        // holds units 0, 1 and 2, and a zero count gives an empty list. Unlike the single getters
        // above, entries are not tested for null before wrapping.
        int count = item.getUOMCount();
        List<UOM> rValue = new ArrayList<>();
        for(int x = 0; x < count; x++) {
            rValue.add(new UOM(item.getUOM(x)));
        }
        return rValue;
    }

    public Double getWidth() {
        return item.getWidth();
    }

    public Boolean getIsTrace() {
        return item.isTrace();
    }

}
