package net.brinovia.api;

import net.brinovia.eclEntity;
import net.brinovia.v2.util.StringUtil;

/**
 * Flattened entity (company) for query results. Its strings are never null.
 */
public class CompanyQueryResult implements QueryResult {

	private String entityId;
	private String entityName;
	private AddressQueryResult address;

	/**
	 * The entity must be non-null; an entity without an address gets an empty one.
	 */
	public CompanyQueryResult(eclEntity entity) {
		entityId = StringUtil.isEmpty(entity.getEntityID()) ? "" : entity.getEntityID();
		entityName = StringUtil.isEmpty(entity.getEntityName()) ? "" : entity.getEntityName();
		address = entity.getAddress() == null ? new AddressQueryResult() : new AddressQueryResult(entity.getAddress());
	}

	public String getEntityId() {
		return entityId;
	}

	public String getEntityName() {
		return entityName;
	}

	public AddressQueryResult getAddress() {
		return address;
	}
}
