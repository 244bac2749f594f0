/*
 * Holds one ERP entity's name, ID, type, active flag, address and default tax code as a plain
 * mutable bean. Strings start empty and the address starts as a new Address. The four-argument
 * constructor sets only name, ID, type and active, leaving the address and tax code at those
 * defaults. equals compares all six fields.
 */
package net.brinovia.v2.model.erp;

import java.util.Objects;

import net.brinovia.v2.model.location.Address;

/**
 * A bill-to or ship-to entity of the ERP. EntityList keeps at most one active entity per type.
 */
public class ERPEntity {
	private String name = "";
	private String id = "";
	/**
	 * Only type has no default; it stays null after the no-argument constructor.
	 */
	private ERPEntityType type;
	private boolean active;
	private Address address = new Address();
	private String defaultTaxCode = "";

	public ERPEntity() {}

	public ERPEntity(String name, String id, ERPEntityType type, boolean active) {
		this.name = name;
		this.id = id;
		this.type = type;
		this.active = active;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public ERPEntityType getType() {
		return type;
	}

	public void setType(ERPEntityType type) {
		this.type = type;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public String getDefaultTaxCode() {
		return defaultTaxCode;
	}

	public void setDefaultTaxCode(String defaultTaxCode) {
		this.defaultTaxCode = defaultTaxCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		ERPEntity other = (ERPEntity) obj;
		// Two entities are equal only if every field matches: the address by Address.equals, the
		// strings by Objects.equals, and type by reference.
		return active == other.active && type == other.type && Objects.equals(name, other.name)
				&& Objects.equals(id, other.id) && Objects.equals(address, other.address)
				&& Objects.equals(defaultTaxCode, other.defaultTaxCode);
	}
}
