/*
 * Holds an order for the Eclipse ERP on top of the shared Order fields: purchase-order, sales and
 * tax strings, a federal excise tax amount, a TaxExemption, and two string maps for extra and
 * user-defined data. The copy constructor builds on Order's copy constructor and then fills fields
 * through the setters. equals adds its own field checks on top of Order.equals.
 */
package net.brinovia.v2.model.erp.eclipse;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.order.TaxExemption;
import net.brinovia.v2.util.StringUtil;

/**
 * A concrete {@link Order} implementation for Eclipse
 */
public class EclipseOrder extends Order{

	/**
	 * Strings default to "" rather than null. Setters store any value as given, including null,
	 * and Objects.equals in equals treats null and "" as different.
	 */
	private String directCustomerPO = "";
	private String insideSalesPerson = "";
	private String salesSource = "";
	
	private String taxExemptID = ""; // Tax Exemption ID
	private double federalExciseTax = 0.00;
	private String description = "";
	private String code = "";
	private TaxExemption taxExemption = new TaxExemption();
	// Supports additional data fields
	private Map<String, String> additionalData = new HashMap<String, String>();
	private Map<String, String> userDefinedFields = new HashMap<String, String>();
	

	/**
	 * Empties the map held now, then keeps a reference to the given map instead of copying its
	 * entries. Pass a non-null map, since the next call runs clear on whatever is stored.
	 */
	public void setUserDefinedFields(Map<String, String> userDefinedFields){
		this.userDefinedFields.clear();
		this.userDefinedFields = userDefinedFields;
	}
	
	public Map<String, String> getUserDefinedFields(){
		return this.userDefinedFields;
	}
	
	public EclipseOrder() {
		//No Op
	}

	/**
	 * The TaxExemption and both maps are assigned by reference, so the source and the copy end up
	 * holding the same objects and a put on one shows in the other. The strings and the double are
	 * immutable values.
	 */
	public EclipseOrder(EclipseOrder order){
		super(order);
		setDirectCustomerPO(order.getDirectCustomerPO());
		setInsideSalesPerson(order.getInsideSalesPerson());
		setSalesSource(order.getSalesSource());
		setTaxExemptID(order.getTaxExemptID());
		setTaxExemption(order.getTaxExemption());
		setFederalExciseTax(order.getFederalExciseTax());
		setAdditionalData(order.getAdditionalData());
		setUserDefinedFields(order.getUserDefinedFields());
	}


	public TaxExemption getTaxExemption() {
		return taxExemption;
	}

	public void setTaxExemption(TaxExemption taxExemption) {
		this.taxExemption = taxExemption;
	}

	public String getTaxExemptID() {
		return taxExemptID;
	}

	public void setTaxExemptID(String taxExemptID) {
		this.taxExemptID = taxExemptID;
	}

	public double getFederalExciseTax() {
		return federalExciseTax;
	}

	public void setFederalExciseTax(double federalExciseTax) {
		this.federalExciseTax = federalExciseTax;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Supports additional data fields
	 */
	public Map<String, String> getAdditionalData() {
		return additionalData;
	}
	public void setAdditionalData(Map<String, String> additionalData) {
		this.additionalData = additionalData;
	}
	/**
	 * Writes into whichever map is held now, so after the copy constructor or setAdditionalData
	 * the entry also appears for the source or caller sharing that map.
	 */
	public void putAdditionalData(String key, String value){
		this.additionalData.put(key, value);
	}

	public String getDirectCustomerPO() {
		return directCustomerPO;
	}

	public void setDirectCustomerPO(String directCustomerPO) {
		this.directCustomerPO = directCustomerPO;
	}

	public String getInsideSalesPerson() {
		return insideSalesPerson;
	}

	public void setInsideSalesPerson(String insideSalesPerson) {
		this.insideSalesPerson = insideSalesPerson;
	}

	@Override
	public String getSalesSource() {
		return salesSource;
	}

	@Override
	public void setSalesSource(String salesSource) {
		this.salesSource = salesSource;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match rather than instanceof, so an EclipseOrder never equals a subclass
		// instance, which keeps equality symmetric.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final EclipseOrder other = (EclipseOrder) obj;
		// Bit patterns are compared, so two NaN taxes count as equal while 0.0 and -0.0 do not,
		// unlike with ==.
		if (Double.doubleToLongBits(this.federalExciseTax) != Double.doubleToLongBits(other.federalExciseTax)) {
			return false;
		}
		if (!Objects.equals(this.directCustomerPO, other.directCustomerPO)) {
			return false;
		}
		if (!Objects.equals(this.insideSalesPerson, other.insideSalesPerson)) {
			return false;
		}
		if (!Objects.equals(this.salesSource, other.salesSource)) {
			return false;
		}
		if (!Objects.equals(this.taxExemptID, other.taxExemptID)) {
			return false;
		}
		if (!Objects.equals(this.description, other.description)) {
			return false;
		}
		if (!Objects.equals(this.code, other.code)) {
			return false;
		}
		if (!Objects.equals(this.taxExemption, other.taxExemption)) {
			return false;
		}
		if (!StringUtil.mapEquals(this.additionalData, other.additionalData)) {
			return false;
		}
		return true;
	}

}
