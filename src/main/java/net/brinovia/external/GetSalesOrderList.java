/*
 * Reads sales order fields from a map keyed by external field names. ReadProps.getProps translates
 * each internal name, such as "orderid", into the map key. The getters convert the value and
 * substitute defaults for absent entries. The static history item and list are shared by every
 * call, so concurrent use would interleave them.
 */
package net.brinovia.external;

import java.util.Map;
import java.util.Vector;

import net.brinovia.eclAccountHistoryItem;
import net.brinovia.eclSystem;

public class GetSalesOrderList {

    private static eclAccountHistoryItem historyItem;
    private static Vector<eclAccountHistoryItem> historyItems;
    
    private static void mapSalesOrderToEclSystem(Map<String,Object> salesOrder) {
        
        historyItem = new eclAccountHistoryItem();
        
        ReadProps.loadOrderMapping();

        historyItem.setOrderID(getString("orderid", salesOrder));
        historyItem.setAccountRegisterID(getString("orderid", salesOrder));
        historyItem.setInvoiceNumber(getString("invoicenumber", salesOrder));
        historyItem.setAmount(getDouble("amount", salesOrder));
        historyItem.setShipDate(getString("shipdate", salesOrder));
        historyItem.setPostDate(eclSystem.addDaysToDate(getString("shipdate", salesOrder),1));
        
        historyItems.add(historyItem);
        
    }
    
    /**
     * Values are cast to String, so a map entry of any other type throws ClassCastException. A
     * null value goes through GetItemProductSelect.checkNull.
     */
    public static String getString(String obj, Map<String,Object> salesOrder){
        String param = ReadProps.getProps(obj);
        String value = (String)salesOrder.get(param);
        
        return GetItemProductSelect.checkNull(value);
    }
    
    /**
     * A missing value gives 0. Text that is not an integer, such as "1.5", throws
     * NumberFormatException.
     */
    public static int getInt(String obj, Map<String,Object> salesOrder){
        String param = ReadProps.getProps(obj);
        String value = (String)salesOrder.get(param);
        
        if (value == null)
            return 0;
        else
            return Integer.valueOf(value).intValue();
    }
    
    /**
     * A missing value gives 0.0. Text that cannot be parsed as a double throws
     * NumberFormatException.
     */
    public static double getDouble(String obj, Map<String,Object> salesOrder){
        String param = ReadProps.getProps(obj);
        String value = (String)salesOrder.get(param);
        
        if (value == null)
            return 0;
        else
            return Double.valueOf(value).doubleValue();
    }
    
    /**
     * Replaces every slash with a hyphen, so "x/y/z" becomes "x-y-z". Input that checkNull maps to
     * "" returns "".
     */
    public static String replaceSlash(String date) {
        
        String replacedDate = "";
        
        if (!("".equals(GetItemProductSelect.checkNull(date)))) {
            replacedDate = date.replaceAll("/", "-");
        }
        
        return replacedDate;
        
    }
}
