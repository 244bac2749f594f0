/*
 * Defines a freight option whose charge comes from a lookup table that maps an order attribute
 * value (price or weight, chosen by tableType) to a charge. Its base-class attributes are locked
 * to zero: their setters store nothing and throw NotImplementedException for any value other than
 * zero or the attribute's default. Their getters are hidden from JSON. Entries can be set from
 * parallel string arrays, with rollback on bad input, or loaded from an XML freight element. copy
 * and copyFrom move state between freight objects.
 */
package net.brinovia.freight;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Map;
import java.util.TreeMap;

import net.brinovia.eclFreight;
import net.brinovia.v2.util.StringUtil;
import net.brinovia.v2.util.XMLUtil;

import org.apache.commons.lang3.NotImplementedException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FreightTable extends eclFreight {

	/**
	 * Tells FreightTableCalculator whether to compare the order subtotal or the order weight
	 * against the table keys.
	 */
	public static enum FreightTableType {

		PRICE_BASED("Price"), WEIGHT_BASED("Weight");

		private String label;

		FreightTableType(String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}
	};

	private FreightTableType tableType = FreightTableType.PRICE_BASED;
	/**
	 * The TreeMap keeps keys in ascending order, and FreightTableCalculator relies on that when it
	 * takes the first key that is not below the order value.
	 */
	private Map<Double, Double> orderAttributeValue2Charge = new TreeMap<Double, Double>();

	/**
	 * The table goes through copyTable, so later edits to either object's table do not affect the
	 * other.
	 */
	@Override
	public eclFreight copy() {

		FreightTable out = new FreightTable();
		super.copyTo(out);

		out.tableType = getTableType();
		out.orderAttributeValue2Charge = copyTable(getTable());

		return out;
	}

	/**
	 * Works on the result of freight.copy(). The attributes this class rejects are cleared on that
	 * object before copyTo(this). The table and tableType of this object are not changed by this
	 * method directly.
	 */
	public void copyFrom(eclFreight freight) {

		freight = freight.copy();

		// clear attributes that cannot be set on a freight table
		freight.setCarrierCode("");
		freight.setBaseAmount(0);
		freight.setMinAmount(0);
		freight.setMinWeight(0);
		freight.setMaxWeight(0);
		freight.setMaxSingleDim(0);
		freight.setMaxCombinedDim(0);
		freight.setPercentage(0);
		freight.setThreshold(0);

		freight.copyTo(this);

	}

	public Map<Double, Double> getOrderAttributeValue2Charge() {
		return orderAttributeValue2Charge;
	}

	/**
	 * Stores the given map itself, so the calculator's scan order then follows that map's own
	 * ordering.
	 */
	public void setOrderAttributeValue2Charge(Map<Double, Double> orderAttributeValue2Charge) {
		this.orderAttributeValue2Charge = orderAttributeValue2Charge;
	}

	public FreightTableType getTableType() {
		return tableType;
	}

	public void setTableType(FreightTableType tableType) {
		this.tableType = tableType;
	}

	@JsonIgnore
	public Map<Double, Double> getTable() {
		return orderAttributeValue2Charge;
	}

	@JsonIgnore
	public void setTableEntry(Double attribValue, Double freightCharge) {
		orderAttributeValue2Charge.put(attribValue, freightCharge);
	}

	/**
	 * Returns the removed charge, or null when no entry has that key.
	 */
	public Double removeTableEntry(Double attribValue) {
		return orderAttributeValue2Charge.remove(attribValue);
	}

	@JsonIgnore
	public void setTableEntries(String[] attribValues, String[] freightCharges) throws Exception {

		// A length mismatch fails before the table is touched.
		if (attribValues.length != freightCharges.length) {
			throw new Exception("attribValues.length " + attribValues.length + " must match freightCharges.length " + freightCharges.length);
		}

		// Any later failure assigns a new copy of this backup to the field, so the table's
		// previous contents come back.
		Map<Double, Double> backupTable = copyTable(orderAttributeValue2Charge);
		orderAttributeValue2Charge.clear();

		for (int i = 0; i < attribValues.length; ++i) {

			String attribValueStr = attribValues[i];
			String freightChargeStr = freightCharges[i];

			if (StringUtil.isEmpty(attribValueStr) && StringUtil.isEmpty(freightChargeStr)) {
				continue;
			}

			Double attribValue = null;
			Double freightCharge = null;

			try {
				attribValue = Double.valueOf(attribValueStr.trim());
			} catch (NumberFormatException nfe) {
				orderAttributeValue2Charge = copyTable(backupTable);
				throw new Exception(attribValueStr + " is not a valid attribValue");
			}

			try {
				freightCharge = Double.valueOf(freightChargeStr.trim());
			} catch (NumberFormatException nfe) {
				orderAttributeValue2Charge = copyTable(backupTable);
				throw new Exception(freightChargeStr + " is not a valid freightCharge");
			}

			setTableEntry(attribValue, freightCharge);

		}

		// If every row was blank, the old table is restored and the call fails.
		if (orderAttributeValue2Charge.isEmpty()) {
			orderAttributeValue2Charge = copyTable(backupTable);
			throw new Exception("No table entries were defined");
		}

	}

	@Override
	protected void loadFreight(Element freightNode) throws Exception {
		orderAttributeValue2Charge.clear();
		super.loadFreight(freightNode);
		String tableTypeStr = XMLUtil.getTextElement(freightNode, "FreightTableType");
		// valueOf needs the exact constant name, such as WEIGHT_BASED, and throws
		// IllegalArgumentException otherwise.
		setTableType(FreightTableType.valueOf(tableTypeStr));
		NodeList entriesParent = freightNode.getElementsByTagName("FreightTableEntries");
		// Only the first FreightTableEntries element is read, and getElementsByTagName matches
		// entries nested at any depth below it.
		if (entriesParent.getLength() > 0) {
			Element entriesNode = (Element) entriesParent.item(0);
			NodeList entries = entriesNode.getElementsByTagName("FreightTableEntry");
			for (int i = 0; i < entries.getLength(); ++i) {
				Element entry = (Element) entries.item(i);
				String attributeValue = XMLUtil.getTextElement(entry, "AttributeValue");
				String freightCharge = XMLUtil.getTextElement(entry, "FreightCharge");
				orderAttributeValue2Charge.put(Double.valueOf(attributeValue), Double.valueOf(freightCharge));
			}
		}
	}

	/**
	 * Builds a new TreeMap with the same entries. Double keys and values are immutable, so sharing
	 * them is harmless.
	 */
	private TreeMap<Double, Double> copyTable(Map<Double, Double> orig) {
		TreeMap<Double, Double> copy = new TreeMap<Double, Double>();
		for (Double key : orig.keySet()) {
			copy.put(key, orig.get(key));
		}
		return copy;
	}

	@Override
	@JsonIgnore
	public void setCarrierCode(String value) {
		if (!StringUtil.isEmpty(value)) {
			throw new NotImplementedException("Attribute carrierCode cannot be set on FreightTables");
		}
	}

	@Override
	@JsonIgnore
	public void setBaseAmount(double value) {
		throwNotImplemented(value, "baseAmount");
	}

	@Override
	@JsonIgnore
	public void setMinAmount(double value) {
		// Also accepts the base class's default minimum amount.
		throwNotImplemented(value, getDefaultMinAmount(), "minAmount");
	}

	@Override
	@JsonIgnore
	public void setMinWeight(double value) {
		throwNotImplemented(value, "minWeight");
	}

	@Override
	@JsonIgnore
	public void setMaxWeight(double value) {
		throwNotImplemented(value, "maxWeight");
	}

	@Override
	@JsonIgnore
	public void setMaxSingleDim(double value) {
		throwNotImplemented(value, "maxSingleDim");
	}

	@Override
	@JsonIgnore
	public void setMaxCombinedDim(double value) {
		throwNotImplemented(value, "maxCombinedDim");
	}

	@Override
	@JsonIgnore
	public void setPercentage(double value) {
		throwNotImplemented(value, getDefaultPercentage(), "percentage");
	}

	@Override
	@JsonIgnore
	public void setThreshold(double value) {
		throwNotImplemented(value, getDefaultThreshold(), "threshold");
	}

	@Override
	@JsonIgnore
	public double getMaxCombinedDim() {
		return super.getMaxCombinedDim();
	}

	@Override
	@JsonIgnore
	public double getThreshold() {
		return super.getThreshold();
	}

	@Override
	@JsonIgnore
	public double getPercentage() {
		return super.getPercentage();
	}

	@Override
	@JsonIgnore
	public double getMaxSingleDim() {
		return super.getMaxSingleDim();
	}

	@Override
	@JsonIgnore
	public double getMaxWeight() {
		return super.getMaxWeight();
	}

	@Override
	@JsonIgnore
	public double getMinWeight() {
		return super.getMinWeight();
	}

	@Override
	@JsonIgnore
	public double getMinAmount() {
		return super.getMinAmount();
	}

	@Override
	@JsonIgnore
	public double getBaseAmount() {
		return super.getBaseAmount();
	}

	private void throwNotImplemented(double value, String attrib) {
		throwNotImplemented(value, 0d, attrib);
	}

	/**
	 * A value passes if it is zero or equals defaultValue. For example, with a default of 5, both
	 * 0 and 5 pass and 3 throws.
	 */
	private void throwNotImplemented(double value, double defaultValue, String attrib) {
		if (value != defaultValue && value != 0d) {
			throw new NotImplementedException("Attribute " + attrib + " cannot be set on FreightTables");
		}
	}

}
