/*
 * Supplies an EASYPAY processor that does no payment work. The factory method builds a bare
 * instance and ignores every argument. Paying always yields an empty response list.
 */
package net.brinovia.v2.internal.payment.easypay;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.internal.payment.PaymentProcessor;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.model.user.User;

/**
 * EasyPay payment processor; payments are not processed and return no responses
 */
public class EasyPayPaymentProcessor extends PaymentProcessor
{

	
	
	public EasyPayPaymentProcessor()
	{
		super();
	}
	
	@Override
	public PaymentProcessorType getProcessorType()
	{
		return PaymentProcessorType.EASYPAY;
	}
	
	@Override
	public PaymentProcessor newProcessor(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType, User user, Payment payment, SystemSettings systemSettings, ConnectionSettings connectionSettings)
	{
		// The new instance gets no user, payment or settings, unlike processors that copy these
		// onto the instance they return.
		return new EasyPayPaymentProcessor();
	}
	
	@Override
	public List<PaymentResponse> pay(ExecutionMode executionMode, CheckoutType checkoutType) throws Exception
	{
		// Returns an empty list rather than null, so callers that loop over the responses find
		// nothing and see no exception.
		List<PaymentResponse> responses = new ArrayList<PaymentResponse>();
		return responses;
	}
	

	
	
	
	
}
