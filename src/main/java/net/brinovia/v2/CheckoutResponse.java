/*
 * Collects the per-step results of a checkout in the order they were added and derives overall
 * outcomes from them. Callers append payment or order results with addResponse, or replace them
 * all with setResponse. isSuccess, getErrorResponses and the lookup methods then scan that one
 * shared list. A checkout with no responses counts as successful.
 */
package net.brinovia.v2;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.model.ModelResponse;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.item.Comment;
import net.brinovia.v2.model.order.OrderResponse;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.util.StringUtil;

/** Contains the responses from payment and/or order of a checkout.
 */
public class CheckoutResponse {

  private String checkoutID = "";

  public String getCheckoutID() {
    return checkoutID;
  }

  public void setCheckoutID(final String checkoutID) {
    this.checkoutID = checkoutID;
  }

  /**
   * Kept in insertion order; the "final" lookups rely on that order and pick the last match.
   */
  private List<ModelResponse> responses = new ArrayList<ModelResponse>();

  public CheckoutResponse() {
  }

  public CheckoutResponse(final String checkoutID) {
    this.checkoutID = checkoutID;
  }

  public List<ModelResponse> getResponses() {
    return this.responses;
  }

  public void addResponse(ModelResponse response) {
    this.responses.add(response);
  }

  /**
   * Clears every earlier response first, so afterwards the list holds exactly this one.
   */
  public void setResponse(ModelResponse singleResponse) {
    responses.clear();
    responses.add(singleResponse);
  }

  public boolean isSuccess() {
    // Starts true so an empty list reports success; the loop stops at the first failure.
    boolean result = true;
    for (ModelResponse response : this.responses) {
      if (!response.isSuccess()) {
        result = false;
        break;
      }
    }
    return result;
  }

  /**
   * Returns the final order response if present
   *
   * @return OrderResponse
   */
  public OrderResponse getFinalOrderResponse() {
    // The last match wins: with responses [order A, payment, order B] this returns B, and null
    // when no order response exists.
    OrderResponse finalOrderResponse = null;
    for (ModelResponse thisResponse : this.responses) {
      if (thisResponse instanceof OrderResponse) {
        finalOrderResponse = (OrderResponse) thisResponse;
      }
    }

    return finalOrderResponse;
  }

  /**
   * Returns the final PaymentResponse if present
   *
   * @return PaymentResponse
   */
  public PaymentResponse getFinalPaymentResponse() {
    // Same last-match scan as for orders; null when no payment response was added.
    PaymentResponse finalPaymentResponse = null;
    for (ModelResponse thisResponse : this.responses) {
      if (thisResponse instanceof PaymentResponse) {
        finalPaymentResponse = (PaymentResponse) thisResponse;
      }
    }

    return finalPaymentResponse;
  }

  public ModelResponse getResponse(ProcessType processType) {
    // Unlike the final lookups, this returns the first response whose process type matches, or
    // null.
    ModelResponse response = null;
    for (ModelResponse thisResponse : this.responses) {
      if (processType == thisResponse.getProcessType()) {
        response = thisResponse;
        break;
      }
    }
    return response;
  }

  public String getErrorResponses() {
    // Returns null, not an empty string, when every response succeeded, including when there are
    // none.
    if (this.isSuccess()) {
      return null;
    }

    final List<String> errors = new ArrayList<String>();

    for (ModelResponse response : this.responses) {
      if (!response.isSuccess()) {
        errors.add(response.getMessage());
      }
    }

    // Two failures with messages "a" and "b" give "a; b".
    return !errors.isEmpty() ? StringUtil.join("; ", errors) : null;
  }

  /*
   * Builds order comments indicating the payment method, followed by the
   * comments of each successful payment response.
   */
  public List<Comment> getOrderCommentFromPayment(PaymentProcessorType paymentType, PaymentMode.Type paymentModeType) {

    List<Comment> comments = new ArrayList<Comment>();

    // The leading comment names the payment method by joining the processor label and the mode
    // label with one space.
    comments.add(new Comment("0", "1", paymentType.getLabel() + " " + paymentModeType.getLabel()));

    for (ModelResponse response : this.getResponses()) {
      // Failed payment responses and all order responses add no comments.
      if (response instanceof PaymentResponse && response.isSuccess()) {

        PaymentResponse paymentResponse = (PaymentResponse) response;
        paymentResponse.addPaymentCommentsTo(comments);

      }
    }
    return comments;

  }

  @Override
  public String toString() {
    return "CheckoutResponse{" + "checkoutID=" + this.checkoutID + ", responses=" + this.responses + '}';
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (this.getClass() != obj.getClass())
      return false;
    final CheckoutResponse other = (CheckoutResponse) obj;
    // Equality covers only the checkout ID and the response list.
    if (!StringUtil.nullEquals(this.checkoutID, other.checkoutID, false))
      return false;
    if (!StringUtil.listEquals(this.responses, other.responses))
      return false;
    return true;
  }

}
