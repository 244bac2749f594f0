/*
 * Base for one typed user setting kept in three layers (a base value, an entity override and a
 * contact override) and tied to the UserProperty that defines it. Subclasses store the layers and
 * resolve them into one effective value, while callers read and write through a ValueType that
 * picks the layer.
 */
package net.brinovia.v2.model.user.properties;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public abstract class AbstractProperty implements Serializable
{
    protected UserProperty userProperty;

    public AbstractProperty(UserProperty property)
    {
        this.userProperty = property;
    }

    public AbstractProperty(AbstractProperty _up)
    {
        this.userProperty = _up.getUserProperty();
    }
    public abstract AbstractProperty createCopy();
    abstract public boolean equals(AbstractProperty _up);
    abstract public boolean setValue(ValueType source, Object value);
    abstract public Object getValue(ValueType source);
    public abstract boolean hasEntityOverride();
    public abstract boolean hasContactOverride();

    public PropertyType getPropertyType() {return this.userProperty.getPropertyType();}

    public UserProperty getUserProperty() {return userProperty;}

    /**
     * Each subclass overrides only the getter for its own type, so asking a BooleanProperty for
     * getStringValue, for example, yields null rather than a converted value.
     */
    public String getStringValue(ValueType source) {return null;}
    public Boolean getBooleanValue(ValueType source) {return null;}
    public Integer getIntegerValue(ValueType source) {return null;}
    public Double getDoubleValue(ValueType source) {return null;}

    @JsonIgnore
    public abstract Object getViewJSON();

}
