/*
 * Abstract base for the result of an order operation, extending ModelResponse with the ERP that
 * handled it and an optional tax preview amount. Both constructors lead to the two-argument one,
 * which passes the message and throwable to ModelResponse, defaults erpType to SPREST, leaves
 * taxPreview null and marks the process type as ORDER. Jackson uses the "type" property to create
 * one of the two listed subclasses. equals first requires ModelResponse's equals to agree and then
 * compares the two fields declared here.
 */
package net.brinovia.v2.model.order;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import net.brinovia.v2.model.ModelResponse;
import net.brinovia.v2.model.ProcessType;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.erp.eclipse.EclipseOrderResponse;
import net.brinovia.v2.model.erp.sprest.SPRESTOrderResponse;
import net.brinovia.v2.util.StringUtil;

@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY, property="type")
@JsonSubTypes({
	@JsonSubTypes.Type(value=EclipseOrderResponse.class),
	@JsonSubTypes.Type(value=SPRESTOrderResponse.class)
})
public abstract class OrderResponse extends ModelResponse {

	private ERPType erpType;
	// This is a boxed Double, so it can be null; the constructor leaves it null until a value is
	// set.
	private Double taxPreview;
	
	public OrderResponse() {
		// Delegating with two nulls keeps every default in one constructor.
		this(null, null);
	}
	
	public OrderResponse(String exceptionMessage, Throwable throwable) {
		super(exceptionMessage, throwable);
		
		this.erpType = ERPType.SPREST;
		
		this.taxPreview = null;
		
		setProcessType(ProcessType.ORDER);
	}
	
	@Override
	public String getType() {
		return getClass().getSimpleName();
	}
	
	public ERPType getErpType() {
		return erpType;
	}

	public void setErpType(ERPType erpType) {
		this.erpType = erpType;
	}
	
	public Double getTaxPreview() {
		return taxPreview;
	}
	
	public void setTaxPreview(Double previewOrderTax) {
		this.taxPreview = previewOrderTax;
	}

	@Override
	public boolean equals(Object obj) {
		// A false result from ModelResponse.equals ends the check before anything else, including
		// the identity test below.
		if(!super.equals(obj)) return false;
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OrderResponse other = (OrderResponse) obj;
		if (erpType != other.erpType)
			return false;
		// taxPreview is compared through StringUtil.nullEquals and not with ==, which on two
		// Double objects would compare references.
		if(!StringUtil.nullEquals(taxPreview, other.taxPreview))
			return false;
		return true;
	}
}
