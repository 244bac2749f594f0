/*
 * Static checks on an ERP system name: whether it maps to the Prophet 21 type, and whether it
 * names the cloud variant exactly.
 */
package net.brinovia.v2.internal.erp.p21;

import net.brinovia.v2.model.erp.ERPType;

public class Prophet21Helper {

    public static boolean isProphet21ERPType(String erpSystem) {
        return ERPType.PROPHET_21.equals(ERPType.getErpType(erpSystem));
    }

    public static boolean isCloud(String erpSystem) {
        return "Prophet 21 Cloud".equals(erpSystem);
    }
}
