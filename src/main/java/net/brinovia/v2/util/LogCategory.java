/*
 * Log categories with a lenient parser: toLogCategory returns the first constant, in declaration
 * order, whose name appears anywhere in the string ignoring case, or Unspecified.
 */
package net.brinovia.v2.util;

public enum LogCategory {
    AbandonedCart,
    Checkout,
    Coupon,
    Database,
    EclipseComm,
    Email,
    Encryption,
    FileIO,
    FreightCalc,
    JspException,
    Logging,
    Login,
    LsiComm,
    User,
    Payment,
    PeriodicTask,
    Product,
    ProdExport,
    ProdGroup,
    ProdConfig,
    Punchout,
    RemoteSales,
    ReorderPad,
    SprestComm,
    SalesOrder,
    Security,
    ErpSession,
    System,
    SysConfig,
    TaxCalc,
    UnitTest,
    Unspecified;

    public String getLogCategory() {
        return name();
    }
    public static LogCategory toLogCategory(String s) {
        if(!StringUtil.isEmpty(s)) {
            for(LogCategory category : values()) {
                // Declaration order decides overlaps; SalesOrderPayment matches Payment because
                // Payment is declared before SalesOrder.
                if (StringUtil.containsIgnoreCase(s, category.name())) return category;
            }
        }
        return Unspecified;
    }
}
