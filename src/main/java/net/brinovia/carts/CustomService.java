package net.brinovia.carts;

import java.util.Objects;

/**
 * A service added to an estimation cart by name, with an optional price (null means no charge is
 * added to the estimate total).
 */
public class CustomService {

	private String serviceName;
	private Double price;

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof CustomService)) return false;
		CustomService other = (CustomService) o;
		return Objects.equals(serviceName, other.serviceName) && Objects.equals(price, other.price);
	}

	@Override
	public int hashCode() {
		return Objects.hash(serviceName, price);
	}
}
