/*
 * Wraps one map from each UserProperty to its typed property object and gives access by property
 * and layer. The no-argument constructor fills the map with defaults through UserPropertyFactory,
 * and the copy constructor copies another set's properties one by one. Setters forward to the
 * property's setValue and return its success flag. Typed getters check the declared PropertyType
 * before casting, and equals compares resolved values across every UserProperty constant.
 */
package net.brinovia.v2.model.user.properties;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Map;

import net.brinovia.eclSystem;
import net.brinovia.inspect.ViewJSON;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

public class UserPropertySet
{

    /**
     * Every method below assumes the given UserProperty has an entry; properties.get returns null
     * for a missing key and the following call would throw NullPointerException.
     */
    private final Map<UserProperty, AbstractProperty> properties;

    public UserPropertySet()
    {
        this.properties = UserPropertyFactory.createUserPropertyMap();
    }

    public UserPropertySet(UserPropertySet _ups)
    {
        // Each property is copied through createCopy, so the new set shares no property objects
        // with _ups.
        this.properties = UserPropertyFactory.createUserPropertyMap(_ups.properties);
    }

    public Boolean equals(UserPropertySet _ups)
    {
        Map<UserProperty, AbstractProperty> _properties = _ups.getProperties();
        for (UserProperty property : UserProperty.values())
        {
            // Only DerivedValue is compared, via the boxed types' equals, so override layers may
            // differ. For example, base 5 with an allowed contact override of 7 equals base 7 with
            // no overrides.
            if (!properties.get(property).getValue(ValueType.DerivedValue).equals(_properties.get(property).getValue(ValueType.DerivedValue)))
                return false;
        }
        return true;
    }

    /**
     * The live map is returned, not a copy, so changes through it alter this set.
     */
    public Map<UserProperty, AbstractProperty> getProperties() {return this.properties;}

    private boolean setValue(UserProperty property, ValueType source, Object value)
    {
        return properties.get(property).setValue(source, value);
    }

    /**
     * A derived write sets both the base and the contact slot, and returns false when contact
     * overrides are not allowed even though the base changed.
     */
    public boolean setDerivedValue(UserProperty property, Object value) {return setValue(property, ValueType.DerivedValue, value);}
    public boolean setBaseValue(UserProperty property, Object value) {return setValue(property, ValueType.BaseValue, value);}
    public boolean setContactOverride(UserProperty property, Object value) {return setValue(property, ValueType.ContactOverride, value);}
    public boolean setEntityOverride(UserProperty property, Object value) {return setValue(property, ValueType.EntityOverride, value);}

    public boolean hasContactOverride(UserProperty property) {return properties.get(property).hasContactOverride();}
    public boolean hasEntityOverride(UserProperty property) {return properties.get(property).hasEntityOverride();}

    public Boolean getBooleanValue(UserProperty property, ValueType source) {
        AbstractProperty prop = properties.get(property);
        // A null result means either a type mismatch, logged at Debug level, or an empty slot in
        // the requested layer; the value alone does not tell them apart.
        if (prop.getPropertyType() == PropertyType.BooleanProperty) return (Boolean)prop.getValue(source);
        eclSystem.alert(LogCategory.User, LogLevel.Debug,
                "UserPropertySet.getBooleanValue()", "Type mismatch: requested Boolean value, however property type is " + prop.getPropertyType());
        return null;
    }

    public Double getDoubleValue(UserProperty property, ValueType source) {
        AbstractProperty prop = properties.get(property);
        if (prop.getPropertyType() == PropertyType.DoubleProperty) return (Double)prop.getValue(source);
        eclSystem.alert(LogCategory.User, LogLevel.Debug,
                "UserPropertySet.getDoubleValue()", "Type mismatch: requested Double value, however property type is " + prop.getPropertyType());
        return null;
    }

    public Integer getIntegerValue(UserProperty property, ValueType source) {
        AbstractProperty prop = properties.get(property);
        if (prop.getPropertyType() == PropertyType.IntegerProperty) return (Integer)prop.getValue(source);
        eclSystem.alert(LogCategory.User, LogLevel.Debug,
                "UserPropertySet.getIntegerValue()", "Type mismatch: requested Integer value, however property type is " + prop.getPropertyType());
        return null;
    }

    public String getStringValue(UserProperty property, ValueType source) {
        AbstractProperty prop = properties.get(property);
        if (prop.getPropertyType() == PropertyType.StringProperty) return (String)prop.getValue(source);
        eclSystem.alert(LogCategory.User, LogLevel.Debug,
                "UserPropertySet.getStringValue()", "Type mismatch: requested String value, however property type is " + prop.getPropertyType());
        return null;
    }
    
    @JsonIgnore
    public Object getViewJSON()
    {
        ViewJSON jview = new ViewJSON(properties,"name","getViewJSON");
        return jview.sortByKey();
    }


}
