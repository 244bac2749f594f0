package net.brinovia.filter;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import net.brinovia.eclAddress;
import net.brinovia.eclProduct;
import net.brinovia.eclUser;

/**
 * A node of an access filter: a leaf AccessFilter or an AccessFilterTree of child nodes. Trees
 * hold their children as this type, so the JSON "type" name property tells Jackson which class to
 * rebuild.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes(
{
	@JsonSubTypes.Type(value = AccessFilter.class),
	@JsonSubTypes.Type(value = AccessFilterTree.class)
})
public interface AccessFilterIF {

	public boolean isLeafNode();

	public String toLabel();

	/**
	 * Callers pass null for the arguments they do not have.
	 */
	public boolean evaluate(eclUser user, eclAddress address, eclProduct product);

}
