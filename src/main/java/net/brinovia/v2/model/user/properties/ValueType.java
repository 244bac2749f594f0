/*
 * Names the layer a read or write targets; DerivedValue is the resolved one.
 */
package net.brinovia.v2.model.user.properties;

public enum ValueType
{
    DerivedValue,
    BaseValue,
    EntityOverride,
    ContactOverride
}
