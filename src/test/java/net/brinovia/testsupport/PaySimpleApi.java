package net.brinovia.testsupport;

import java.util.function.UnaryOperator;

/** A PaySimple API that takes a customer and its card or account, then declines the payment. */
public final class PaySimpleApi {
	private PaySimpleApi() {
	}

	public static final UnaryOperator<String> DECLINING = request -> request.startsWith("/v4/payment ")
			? "{\"Meta\":{\"HttpStatus\":\"BadRequest\",\"HttpStatusCode\":400,"
					+ "\"Errors\":{\"ErrorMessages\":[{\"Message\":\"Card declined\"}]}}}"
			: "{\"Meta\":{\"HttpStatus\":\"Created\",\"HttpStatusCode\":201},\"Response\":{\"Id\":"
					+ (request.startsWith("/v4/customer ") ? 11 : 12) + "}}";

	public static String config(Gateway paySimple) {
		return "{\"type\":\"PaySimplePayment\",\"apiURL\":\"" + paySimple.url() + "/v4\",\"userID\":\"u1\",\"apiKey\":\"k1\"}";
	}
}
