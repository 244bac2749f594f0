package net.brinovia.v2;

  public enum CheckoutType {
  PAYMENT_SETUP(0, "Payment setup", false), PAYMENT_AND_ORDER(2, "Payment and Order", true), ORDER_ONLY(3,
      "Order only", false);
  /**
   * Adding new types should take into consideration previous inclusions for
   * leverage.
   */
  private int inclusionCode;
  /**
   * The initializer is always overwritten by the constructor.
   */
  private boolean requiresPaymentValue = true;
  private String label;

  private CheckoutType(int inclusionCode, String label, boolean requiresPaymentValue) {
    this.inclusionCode = inclusionCode;
    this.requiresPaymentValue = requiresPaymentValue;
    this.label = label;
  }

  public boolean requiresPaymentValue() {
    return requiresPaymentValue;
  }

  /**
   * Need to setup payment authorization
   * 
   * @return true if includes payment and false otherwise
   */
  public boolean includesPayment() {
    // Payment covers codes up to 2 and order covers codes from 2, so PAYMENT_AND_ORDER (2)
    // includes both. A new code must be placed with both ranges in mind.
    return this.inclusionCode <= 2;
  }

  /**
   * Process an order in Eclipse
   * 
   * @return true if includes order and false otherwise
   */
  public boolean includesOrder() {
    return this.inclusionCode >= 2;
  }

  public String getLabel() {
    return this.label;
  }

}
