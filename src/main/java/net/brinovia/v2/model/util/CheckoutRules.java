package net.brinovia.v2.model.util;

import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.payment.PaymentMode;
import net.brinovia.v2.model.payment.PaymentProcessorType;

/**
 * Encodes the functional field rules of checkout common to all processors.
 */
public class CheckoutRules {
	
	/** Does the creditCard.nameOnCard field require a display? */
	public static boolean creditCardRequiresNameFieldDisplay(PaymentProcessorType processorType) {
	    // Only CENPOS hides the name-on-card field. Every other processor gets true, and so does a
	    // null processorType.
	    return (PaymentProcessorType.CENPOS != processorType);        
	}
	
	/** Require < creditCard > data to be sent to ERP? */
	public static boolean includeCreditCardDataInOrder(PaymentProcessorType processorType,ERPType erpType, boolean useCaptureOnOrderSubmit) {
		return true;
	}

	/** Capture the credit card before placing the order */
	public static boolean requiresCapture(PaymentProcessorType processorType,ERPType erpType, PaymentMode.Type paymentModeType) {
		// The payment mode's own answer is only the default. It is kept just for processors not
		// listed below. paymentModeType must not be null because it is read before the processor
		// is checked.
		boolean requiresCapture = paymentModeType.supportsPayment();
		if(PaymentProcessorType.WORLDPAY_EXPRESS == processorType) {
            // For WORLDPAY_EXPRESS the ERP alone decides and the payment mode is ignored: capture
            // unless the ERP is PROPHET_21.
            requiresCapture = (ERPType.PROPHET_21 != erpType);
		} else if(PaymentProcessorType.WORLDPAY_LITLE == processorType) {
			requiresCapture = (ERPType.ECLIPSE != erpType);
		} else if(PaymentProcessorType.AUTHNET == processorType ||
                  PaymentProcessorType.CENPOS == processorType) {
            // For these two processors only ACH payments are captured before the order is placed.
            requiresCapture = (paymentModeType == PaymentMode.Type.ACH);            
            
		} else if(PaymentProcessorType.PAYPAL == processorType) {
			requiresCapture = false;
		}
		
		return requiresCapture;		
	}

    /** Save < creditCard > data inside eCL? */
    public static boolean canSaveCreditCard(PaymentProcessorType processorType,ERPType erpType) {
            // Saving is allowed for WORLDPAY_EXPRESS with any ERP but ECLIPSE, and for
            // WORLDPAY_LITLE only with ECLIPSE. All other processors get false.
            return	(PaymentProcessorType.WORLDPAY_EXPRESS == processorType && ERPType.ECLIPSE != erpType)
                            ||
                    (PaymentProcessorType.WORLDPAY_LITLE   == processorType && ERPType.ECLIPSE == erpType);
    }

    /** Pay with saved < creditCard > data that presumably has been stored previously? */
    public static boolean canPayWithSavedCreditCard(PaymentProcessorType processorType, ERPType erpType,boolean useCaptureOnOrderSubmit) {
            // Both pairs named below already pass canSaveCreditCard, so they allow saved-card
            // payment even when useCaptureOnOrderSubmit is false. For example, WORLDPAY_EXPRESS
            // with ECLIPSE is always false.
            return	canSaveCreditCard(processorType,erpType)
                            &&
                    (
                            useCaptureOnOrderSubmit
                                    ||
                                    (PaymentProcessorType.WORLDPAY_EXPRESS == processorType && ERPType.PROPHET_21 == erpType)
                                    ||
                                    (PaymentProcessorType.WORLDPAY_LITLE 	== processorType && ERPType.ECLIPSE    == erpType)
                    );
    }
	
}
