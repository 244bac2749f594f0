package net.brinovia.freight.util;

import java.util.Objects;

import net.brinovia.util.Dimensions;

/**
 * One single item to be boxed: its dimensions, its weight and the part number it comes from.
 * Equal units (same dimensions, weight and identifier) let FreightChargeCache reuse a quote.
 */
public class PackableUnit {

	private Dimensions dimensions;
	private double weight;
	private String identifier;

	public PackableUnit(Dimensions dimensions, double weight, String identifier) {
		this.dimensions = dimensions;
		this.weight = weight;
		this.identifier = identifier;
	}

	public Dimensions getDimensions() { return dimensions; }

	public double getWeight() { return weight; }

	public String getIdentifier() { return identifier; }

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		PackableUnit other = (PackableUnit) obj;
		return weight == other.weight
			&& Objects.equals(dimensions, other.dimensions)
			&& Objects.equals(identifier, other.identifier);
	}

	@Override
	public int hashCode() {
		return Objects.hash(weight, identifier);
	}

}
