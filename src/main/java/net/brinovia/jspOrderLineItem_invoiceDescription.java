package net.brinovia;

import net.brinovia.v2.util.StringUtil;

public class jspOrderLineItem_invoiceDescription
        extends jspOrderLineItem {

    @Override
    protected void loadDescription() {

        // Presale lines keep the default description. Invoice lines use the LSI "InvoiceDesc"
        // attribute when LSI is active and the attribute is non-empty.
        if (presale) {

            super.loadDescription();

        }
        else {

            // load the textual description that is associated with
            // the item since this is an invoice

            // do the default, which is the product description, but look
            // for the LSI override
            String pdes = "";
            if ((eclLSI != null) && (eclLSI.isLSIActive())) {
                pdes = eclLSI.getProdAttrValue(item.getPartID()
                        .getPartNumber(), "InvoiceDesc");
            }
            if (StringUtil.isEmpty(pdes)) {
                super.loadDescription();
            }
            else {
                setDescription(pdes);
            }
        }
    }
}
