/*
 * Makes the comments of a PayPal payment step carry the configured comment type on the transaction
 * ID comment. addPaymentCommentsTo lets the base class fill a fresh list and retypes each comment
 * whose text begins with "transactionID=". It then copies the comments into the caller's list,
 * skipping any that equal one already there.
 */
package net.brinovia.v2.model.payment.paypal;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.item.Comment;
import net.brinovia.v2.model.payment.PaymentResponse;

/**
 * A PayPal step's response. The order comment carrying the transaction ID gets the comment type
 * configured for PayPal (PayPalPayment.commentType) instead of the default one.
 */
public class PayPalPaymentResponse extends PaymentResponse {

	private String commentType = "";

	public PayPalPaymentResponse() {}

	public PayPalPaymentResponse(ProcessType processType, String commentType) {
		super(processType);
		setCommentType(commentType);
	}

	@Override
	public void addPaymentCommentsTo(List<Comment> comments) {
		// A scratch list lets the base comments be retyped before they are compared with the
		// caller's comments.
		List<Comment> paymentComments = new ArrayList<Comment>();
		super.addPaymentCommentsTo(paymentComments);
		for (Comment comment : paymentComments) {
			if (comment.getText().startsWith("transactionID=")) {
				comment.setType(commentType);
			}
			// Comment.equals compares ID, type and text, so this check runs after retyping; a
			// comment that differs from an existing one only in type is still added.
			if (!comments.contains(comment)) {
				comments.add(comment);
			}
		}
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		return Objects.equals(commentType, ((PayPalPaymentResponse) obj).commentType);
	}
}
