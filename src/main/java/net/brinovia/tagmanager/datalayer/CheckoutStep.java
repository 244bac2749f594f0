package net.brinovia.tagmanager.datalayer;

/**
 * An enum detailing checkout step numbers as being specific strings.
 */
public enum CheckoutStep {
	/**
	 * Step numbers are strings "1" to "4", in checkout order.
	 */
	ReviewCart("1"),
	PaymentInfo("2"),
	ConfirmPurchase("3"),
	Receipt("4");

	private final String stepNumber;

	private CheckoutStep(final String stepNumber) {
		this.stepNumber = stepNumber;
	}

	public String getStepNumber() {
		return stepNumber;
	}
}
