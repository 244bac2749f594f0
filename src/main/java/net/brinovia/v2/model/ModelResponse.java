/*
 * Base response carrying a success flag, message text, an optional DOM document and a timestamp.
 * Lombok generates the remaining accessors, plus an equals and hashCode that skip the document.
 * Text setters pass values through StringUtil.parse, and addMessage and setError append to any
 * existing message instead of replacing it; setError also clears the success flag.
 */
package net.brinovia.v2.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import net.brinovia.v2.model.order.OrderResponse;
import net.brinovia.v2.model.payment.PaymentResponse;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;

/**
 * Jackson writes a "type" property holding the subtype name. This class and the two listed
 * subtypes can be read back; other types, such as the controller's error response, are read as
 * this class.
 */
@Data
@NoArgsConstructor
@JsonTypeInfo(
	use = JsonTypeInfo.Id.NAME,
	property = "type",
	defaultImpl = ModelResponse.class
)
@JsonSubTypes({
	@JsonSubTypes.Type(OrderResponse.class),
	@JsonSubTypes.Type(PaymentResponse.class)
})
public class ModelResponse{
	private boolean success = true;
	private String orderID = "";
	private String code = "";
	private String message = "";
	private String cause = "";
	@EqualsAndHashCode.Exclude
	private Document responseDocument;
	private long responseEpochTimeMs = 0;
	private ProcessType processType;

	public ModelResponse(ProcessType processType) {
		setProcessType(processType);
	}

	// The message is set first so that setError appends the throwable's message after it.
	public ModelResponse(String message, Throwable throwable) {
		setMessage(message);
		setError(throwable);
	}

	public String getType() {return this.getClass().getSimpleName(); }

	public void setCode(String code) { this.code = StringUtil.parse(code); }

	// Example: message "A" plus "B" gives "A; B"; an empty message simply becomes "B".
	public void addMessage(final String message) {
		String preexistingMessage = getMessage();
		String actualizedMessage = !StringUtil.isEmpty(preexistingMessage) ? preexistingMessage + "; " + message : message;
		setMessage(actualizedMessage);
	}
	
	public void setMessage(String message) {
		this.message = StringUtil.parse(message);
	}

	public void setCause(String cause) {
		this.cause = StringUtil.parse(cause);
	}

	public String getCause() {return cause; }

	// Example: message "Declined" with a throwable whose message is "timeout" gives "Declined:
	// timeout", cause "timeout" and success false; a null throwable changes nothing.
	public void setError(Throwable t) {
		if(t != null) {
			String preexistingMessage = getMessage();
			String actualizedMessage = StringUtil.isEmpty(preexistingMessage) ? t.getMessage() : preexistingMessage + ": " + t.getMessage();
			setMessage(actualizedMessage);
			setCause(t.getMessage());
			setSuccess(false);
		}
	}

	public void setResponseTimeToNow() { setResponseEpochTimeMs(System.currentTimeMillis()); }

}
