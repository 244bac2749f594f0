/*
 * Loads payment method settings when constructed, then exposes them as PaymentMethod models and a
 * trace flag read from static methods on PaymentMethodConfig.
 */
package net.brinovia.graphql.model.portal.config.salesorder;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.graphql.model.portal.order.PaymentMethod;
import net.brinovia.PaymentMethodConfig;

public class PaymentMethodPortalConfig {
  public PaymentMethodPortalConfig() {
    // Runs on every construction, so each new instance triggers a load before its getters read the
    // static count and entries.
    PaymentMethodConfig.loadPaymentMethods(false);
  }

  public List<PaymentMethod> getPaymentMethods() {
    int count = PaymentMethodConfig.getPaymentMethodCount();
    List<PaymentMethod> rValue = new ArrayList<>();
    for (int i=0; i<count; i++) {
      rValue.add(new PaymentMethod(PaymentMethodConfig.getPaymentMethod(i)));
    }
    return rValue;
  }

  public Boolean getIsTrace() {
    return PaymentMethodConfig.isTrace();
  }
}
