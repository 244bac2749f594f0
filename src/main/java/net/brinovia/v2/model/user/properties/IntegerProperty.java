/*
 * Holds an Integer setting as a base value and two optional overrides, one per entity and one per
 * contact, and resolves them to a single effective value. New instances take the UserProperty
 * default with no overrides, and copies read every layer of an existing property. setValue changes
 * one layer at a time, honouring whether the UserProperty allows each override. getIntegerValue
 * with DerivedValue applies the precedence, and equals compares through it while getViewJSON
 * exposes the raw layers.
 */
package net.brinovia.v2.model.user.properties;

import net.brinovia.eclSystem;
import net.brinovia.inspect.ViewJSON;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.json.JSONException;

public final class IntegerProperty extends AbstractProperty
{
    /**
     * An override slot left null is treated as not set, both by resolution below and by
     * hasEntityOverride and hasContactOverride.
     */
    Integer baseValue;
    Integer entityOverride;
    Integer contactOverride;

    public IntegerProperty(UserProperty property)
    {
        super(property);
        this.baseValue = (Integer)property.getDefaultValue();
        this.contactOverride = null;
        this.entityOverride = null;
    }

    public IntegerProperty(AbstractProperty _up)
    {
        super(_up);
        // The source's layers must be Integers or the casts throw ClassCastException; the
        // overrideable checks in setValue do not run for these assignments.
        this.baseValue = (Integer)_up.getValue(ValueType.BaseValue);
        this.contactOverride = (Integer)_up.getValue(ValueType.ContactOverride);
        this.entityOverride = (Integer)_up.getValue(ValueType.EntityOverride);
    }


    public AbstractProperty createCopy() {return new IntegerProperty(this);}
    @Override
    public boolean equals(AbstractProperty _up)
    {
        if (_up instanceof IntegerProperty) {

            // Two IntegerProperty objects are equal when their resolved values match, whatever
            // their individual layers hold.
            return getIntegerValue(ValueType.DerivedValue).equals(_up.getIntegerValue(ValueType.DerivedValue));
        }
        return false;
    }

    @Override
    public boolean setValue(ValueType source, Object obj)
    {
        try {
            switch (source) {
                case DerivedValue:
                    // The derived value is written to both the base value and the contact override
                    setValue(ValueType.BaseValue, obj);
                    // The returned flag reflects only the contact write; the base is updated even
                    // when that write is refused.
                    return setValue(ValueType.ContactOverride, obj);
                case BaseValue:
                    // A Long or Double is not converted and fails the cast, while null is accepted
                    // and clears the base.
                    this.baseValue = (Integer) obj;
                    return true;
                case EntityOverride:
                    if (userProperty.isEntityOverrideable())
                    {
                        entityOverride = (Integer)obj;
                        return true;
                    }
                    eclSystem.alert(LogCategory.User, LogLevel.Debug,
                            "IntegerProperty.setValue()", "Property " + this.getUserProperty().name() + ": entity override is not allowed.");
                    return false;
                case ContactOverride:
                    if (userProperty.isContactOverrideable())
                    {
                        contactOverride = (Integer)obj;
                        return true;
                    }
                    eclSystem.alert(LogCategory.User, LogLevel.Debug,
                            "IntegerProperty.setValue()", "Property " + this.getUserProperty().name() + ": contact override is not allowed.");
                    return false;
                default:
                    return false;
            }
        } catch (ClassCastException ex){
            // On a wrong type the slot stays as it was, the mismatch is logged at Debug level and
            // false is returned.
            eclSystem.alert(LogCategory.User, LogLevel.Debug,
                    "IntegerProperty.setValue()", "Property " + this.getUserProperty().name() + ": value must be " + this.getUserProperty().getPropertyType(),ex);
            return false;
        }
    }

    @Override
    public Object getValue(ValueType source) {return getIntegerValue(source);}

    @Override
    public Integer getIntegerValue(ValueType source) {
        switch (source)
        {
            case BaseValue:
                return baseValue;
            case EntityOverride:
                return entityOverride;
            case ContactOverride:
                return contactOverride;
            default:
                // Precedence is contact, then entity, then base, each override only when allowed
                // and non-null. For example, base 10, entity 20 and contact 30 on a property
                // allowing only entity overrides resolve to 20.
                if (userProperty.isContactOverrideable() && contactOverride != null) return contactOverride;
                if (userProperty.isEntityOverrideable() && entityOverride != null) return entityOverride;
                return baseValue;
        }
    }

    @Override
    public boolean hasEntityOverride() {return this.entityOverride != null;}

    @Override
    public boolean hasContactOverride() {return this.contactOverride != null;}

    @Override
    public Object getViewJSON()
    {
        ViewJSON jview = new ViewJSON();
        try {
            jview.put("baseValue", getIntegerValue(ValueType.BaseValue));
            jview.put("contactOverride", getIntegerValue(ValueType.ContactOverride));
            jview.put("entityOverride", getIntegerValue(ValueType.EntityOverride));
            // The UserProperty is added under its own name next to the three layers; if a put
            // throws JSONException the partial view is returned.
            jview.put(this.getUserProperty().name(), ViewJSON.wrap(getUserProperty()));
        } catch (JSONException e) {}
        return jview;

    }
}
