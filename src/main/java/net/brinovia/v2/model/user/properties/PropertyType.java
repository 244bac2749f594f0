/*
 * Lists the value types a UserProperty can declare, one per AbstractProperty subclass.
 */
package net.brinovia.v2.model.user.properties;

public enum PropertyType
{
	BooleanProperty,
	DoubleProperty,
	IntegerProperty,
	StringProperty;
}
