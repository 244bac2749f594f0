/*
 * Defines module kinds, each with a display label, and maps a label back to its constant by
 * scanning values() in declaration order.
 */
package net.brinovia.v2.config;

import net.brinovia.v2.util.StringUtil;

public enum ModuleType
{
    ALL("All"),
    CLOUD_LSI("Cloud LSI"),
    DATA_FEED("DataFeed"),
    ERP("ERP"),
    SPREST_API("SPRest API"),
    FREIGHT("Freight"),
    PAYMENT_PROCESSING("Payment"),
    PRICE_CLASS("Price Class"),
    PRODUCT_CONFIGURATOR("Product Configurator"),
    PROMOTIONS("Promotions"),
    REMOTE_SALES("Remote Sales");
    
    private String label = "";
    
    private ModuleType(String label)
    {
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }
    
    /**
     * Returns the first constant whose label matches according to StringUtil.nullEquals; for
     * example, "Price Class" gives PRICE_CLASS. A label that StringUtil.isEmpty rejects, or one
     * that matches no constant, yields null rather than throwing, so callers must check the
     * result.
     */
    public static ModuleType getByLabel(final String label)
    {
        ModuleType moduleType = null;
        
        if (!StringUtil.isEmpty(label))
        {
            for (ModuleType type : ModuleType.values())
            {
                if (StringUtil.nullEquals(label, type.getLabel()))
                {
                    moduleType = type;
                    break;
                }
            }
        }
        
        return moduleType;
    }
}
