/*
 * Tells whether a part number names one of the special line items: the tax, freight or handling
 * part number, or the part ID that eclProdConfigList.getNotFoundPartID returns. Each check goes
 * through partNumberEquals, which also compares values after eclSystem.decryptProductID.
 */
package net.brinovia.util;

import net.brinovia.eclProdConfigList;
import net.brinovia.eclSystem;
import net.brinovia.tax.SalesTaxConfig;

public class LineItemUtil
{
  public static boolean isSpecialLineItem(String partNumber)
  {
    return isTaxLineItem(partNumber) ||
           isFreightLineItem(partNumber) ||
           isHandlingLineItem(partNumber) ||
           isProductConfiguratorStandInItem(partNumber);
  }

  public static boolean isTaxLineItem(String partNumber)
  {
    return partNumberEquals(partNumber, SalesTaxConfig.getTaxLineItemPartNumber());
  }

  public static boolean isFreightLineItem(String partNumber)
  {
    return partNumberEquals(partNumber, eclSystem.getFreightPartNumber());
  }

  public static boolean isHandlingLineItem(String partNumber)
  {
    return partNumberEquals(partNumber, eclSystem.getHandlingPartNumber());
  }

  public static boolean isProductConfiguratorStandInItem(String partNumber)
  {
    return partNumberEquals(partNumber, eclProdConfigList.getNotFoundPartID());
  }

  /**
   * Values that StringUtil.isEmpty accepts never match, even when both are empty. Otherwise the
   * pair matches if the values are equal as given, or equal once either side is passed through
   * eclSystem.decryptProductID.
   */
  public static boolean partNumberEquals(String pn1, String pn2)
  {
    if (StringUtil.isEmpty(pn1) || StringUtil.isEmpty(pn2)) { return false; }
    return StringUtil.nullEquals(pn1, pn2) ||
           StringUtil.nullEquals(eclSystem.decryptProductID(pn1), pn2) ||
           StringUtil.nullEquals(pn1, eclSystem.decryptProductID(pn2));
  }
}
