/*
 * Lombok-generated mutable holder for one checkout's inputs: the user, payment, order, system
 * settings and connection settings.
 */
package net.brinovia.v2;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.user.User;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class CheckoutRequest {

  private String checkoutID = "";
  /**
   * By default a checkout runs both the payment step and the order step.
   */
  private CheckoutType checkoutType = CheckoutType.PAYMENT_AND_ORDER;
  private ExecutionMode executionMode = ExecutionMode.STANDARD;
  private User user;
  private Payment payment;
  private Order order;
  private SystemSettings systemSettings;
  private ConnectionSettings connectionSettings;

}
