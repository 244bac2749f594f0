/*
 * Pairs an order's status text with its code, both starting empty. Two statuses are equal only
 * when both the text and the code match exactly.
 */
package net.brinovia.v2.model.status;

import java.util.Objects;

/**
 * Status text and code of an order, e.g. "B-Bid" with code "B".
 */
public class OrderStatus {
	private String status = "";
	private String code = "";

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		OrderStatus other = (OrderStatus) obj;
		return Objects.equals(status, other.status) && Objects.equals(code, other.code);
	}
}
