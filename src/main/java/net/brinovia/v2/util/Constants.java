package net.brinovia.v2.util;

import java.util.Locale;

/**
 * Values shared across the application. Kept public and non-final, since the deprecated
 * net.brinovia.util.Constants extends it.
 */
public class Constants {

	/** The locale of the standard translations and of content folders without a language. */
	public static final Locale DEFAULT_LOCALE = Locale.US;

	/** Stands in for each hidden group of four card digits, and for a missing last four. */
	public static final String CREDIT_CARD_4DIGIT_PLACEHOLDER = "XXXX";

	/** A credit limit at or above this is unlimited, and is written as "Unlimited". */
	public static final double UNLIMITED_CREDIT = 999999999.0d;

	/** The flags a product image can carry, with the text shown on the flag. */
	public enum ProductImageFlagType {
		DISCONTINUED("Discontinued"),
		SALE("Sale"),
		SUBSTITUTES("Substitutes Available"),
		STOCK("In Stock");

		private final String label;

		ProductImageFlagType(String label) { this.label = label; }

		public String getLabel() { return label; }
	}
}
