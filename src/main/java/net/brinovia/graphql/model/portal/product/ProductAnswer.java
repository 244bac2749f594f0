/*
 * Exposes an eclProductAnswer to GraphQL: each getter returns the matching value of the wrapped
 * answer unchanged, and the trace flag is published as getIsTrace.
 */
package net.brinovia.graphql.model.portal.product;

import net.brinovia.eclProductAnswer;

public class ProductAnswer {

    /**
     * Set once by the constructor and read by every getter. The class does not check it for null,
     * so a null answer fails on the first getter call.
     */
    private eclProductAnswer answer;

    public ProductAnswer(eclProductAnswer answer) {
        this.answer = answer;
    }

    public String getAnswerStatus() {
		return answer.getAnswerStatus();
	}

	public String getAnswerText() {
		return answer.getAnswerText();
	}

	public String getCreatedDate() {
		return answer.getCreatedDate();
	}

	public String getEmail() {
		return answer.getEmail();
	}

	public String getLocation() {
		return answer.getLocation();
	}

	public String getName() {
		return answer.getName();
	}

	public String getProdDesc() {
		return answer.getProdDesc();
	}

	public String getProdId() {
		return answer.getProdId();
	}

	public Integer getAnswerId() {
		return answer.getAnswerId();
	}

	public Boolean getIsTrace() {
		return answer.isTrace();
	}

}
