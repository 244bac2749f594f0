package net.brinovia.v2.internal.payment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.ConnectionSettings;
import net.brinovia.v2.ExecutionMode;
import net.brinovia.v2.SystemSettings;
import net.brinovia.v2.internal.payment.authnet.AuthNetPaymentProcessor;
import net.brinovia.v2.internal.payment.cenpos.CenPOSPaymentProcessor;
import net.brinovia.v2.internal.payment.elavon.ElavonPaymentProcessor;
import net.brinovia.v2.internal.payment.openpay.OpenPayPaymentProcessor;
import net.brinovia.v2.internal.payment.paypal.PayPalPaymentProcessor;
import net.brinovia.v2.internal.payment.paypal.victor.VictorPayPalPaymentProcessor;
import net.brinovia.v2.internal.payment.paysimple.PaySimplePaymentProcessor;
import net.brinovia.v2.internal.payment.totaltransact.TotalTransactPaymentProcessor;
import net.brinovia.v2.internal.payment.worldpay.WorldpayExpressPaymentProcessor;
import net.brinovia.v2.internal.payment.worldpay.WorldpayLitlePaymentProcessor;
import net.brinovia.v2.internal.payment.worldpay.miami.MiamiWorldPayExpressPaymentProcessor;
import net.brinovia.v2.model.payment.Payment;
import net.brinovia.v2.model.payment.PaymentProcessorType;
import net.brinovia.v2.model.user.User;
import net.brinovia.v2.util.StringUtil;

/**
 * A singleton factory to manage the PaymentProcessor implementations avalable
 * within this framework. Ensure to register new implementations; failure to do
 * so results in generation of a Exception.
 */
public class PaymentProcessorFactory {

	/**
	 * Created eagerly when the class loads; the constructor is private, so this is the only
	 * instance.
	 */
	private static final PaymentProcessorFactory instance = new PaymentProcessorFactory();

	private PaymentProcessorFactory() {
	}
	/** Singleton initializer */
	public static PaymentProcessorFactory instance() {
		return instance;
	}

	/**
	 * List of global PaymentProcessor implementations. Add new impl to this
	 * collection.
	 */
	private static final List<PaymentProcessor> processors = new ArrayList<>(
			Arrays.asList(new AuthNetPaymentProcessor(), new CenPOSPaymentProcessor(),
					new ElavonPaymentProcessor(), new OpenPayPaymentProcessor(),
					new PayPalPaymentProcessor(), new PaySimplePaymentProcessor(),
					new TotalTransactPaymentProcessor(), new WorldpayLitlePaymentProcessor(),
					new WorldpayExpressPaymentProcessor()));

	/**
	 * Client-specific PaymentProcessor instances. If there's a match for the
	 * ApiKey, use this instead of the one declared in 'processors'.
	 */
	private static final Map<String, PaymentProcessor> clientProcessors = new HashMap<>();

	/**
	 * Fill a new processor here for client-specific handling
	 */
	static {
		// Keys are compared to the payment's client API key. An entry only replaces a global
		// processor that reports the same processor type.
		clientProcessors.put("victor", new VictorPayPalPaymentProcessor());
		clientProcessors.put("miami", new MiamiWorldPayExpressPaymentProcessor());
	}

	/**
	 * Retrieves the PaymentProcessor associated with the associated
	 * PaymentProcessorType.
	 */
	public PaymentProcessor get(String checkoutID, ExecutionMode executionMode, CheckoutType checkoutType,
			User user, Payment payment, SystemSettings systemSettings, ConnectionSettings connectionSettings)
			throws Exception {

		// The payment must be non-null; its processor type selects the implementation.
		PaymentProcessorType type = payment.getPaymentProcessorType();

		// The first registered processor whose type matches is used; list entries serve as
		// prototypes for newProcessor.
		for (PaymentProcessor processor : processors) {

			if (type == processor.getProcessorType()) {

				// client-specific
				for (Map.Entry<String, PaymentProcessor> mapEntry : clientProcessors.entrySet()) {

					PaymentProcessor clientProcessor = mapEntry.getValue();
					// A client processor reporting a different type is ignored, and the global
					// processor is kept.
					if (StringUtil.nullEquals(payment.getClientApiKey(), mapEntry.getKey(), false) && type == clientProcessor.getProcessorType()) {
						processor = clientProcessor;
					}
				}

				// newProcessor validates the payment and builds the instance used for this
				// checkout; a validation failure propagates as an Exception.
				return processor.newProcessor(checkoutID, executionMode, checkoutType, user, payment, systemSettings,
						connectionSettings);
			}
		}

		// Reached when no registered processor reports the payment's type.
		throw new Exception("No PaymentProcess is associated with type=" + type.getLabel());
	}
}
