/*
 * The two entity kinds that EntityList groups, counts and filters by.
 */
package net.brinovia.v2.model.erp;

public enum ERPEntityType {
	BillTo,
	ShipTo;

}
