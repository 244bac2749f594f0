package net.brinovia.v2.model.payment.cenpos;

import java.util.Objects;

import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.payment.PaymentResponse;

/**
 * Response of a CenPOS step. The setup step carries the URL of the CenPOS page the shopper
 * submits the card or check on.
 */
public class CenPOSPaymentResponse extends PaymentResponse {

	private String cenPOSPaymentMethodSubmitterURL = "";

	public CenPOSPaymentResponse() {}

	public CenPOSPaymentResponse(ProcessType processType) {
		super(processType);
	}

	public String getCenPOSPaymentMethodSubmitterURL() {
		return cenPOSPaymentMethodSubmitterURL;
	}

	public void setCenPOSPaymentMethodSubmitterURL(String cenPOSPaymentMethodSubmitterURL) {
		this.cenPOSPaymentMethodSubmitterURL = cenPOSPaymentMethodSubmitterURL;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		return Objects.equals(cenPOSPaymentMethodSubmitterURL, ((CenPOSPaymentResponse) obj).cenPOSPaymentMethodSubmitterURL);
	}
}
