/*
 * Holds a Boolean setting in three nullable slots and resolves them into one effective value. A
 * new instance starts from the UserProperty default with no overrides, and the copy constructor
 * pulls all three slots from the source through getValue. setValue writes one slot and refuses
 * overrides the UserProperty does not allow. getBooleanValue with DerivedValue picks the contact
 * override, then the entity override, then the base, and equals and getViewJSON both build on that
 * getter.
 */
package net.brinovia.v2.model.user.properties;

import net.brinovia.eclSystem;
import net.brinovia.inspect.ViewJSON;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.json.JSONException;

public final class BooleanProperty extends AbstractProperty
{
    /**
     * A null override slot means no override is set; hasEntityOverride and hasContactOverride test
     * exactly that.
     */
    Boolean baseValue;
    Boolean contactOverride;
    Boolean entityOverride;

    public BooleanProperty(UserProperty property)
    {
        super(property);
        this.baseValue = (Boolean)property.getDefaultValue();
        this.contactOverride = null;
        this.entityOverride = null;
    }

    public BooleanProperty(AbstractProperty _up)
    {
        super(_up);
        // The source must hold Boolean values or these casts throw ClassCastException. Fields are
        // assigned directly, so the overrideable checks in setValue are not applied to copied
        // overrides.
        this.baseValue = (Boolean)_up.getValue(ValueType.BaseValue);
        this.contactOverride = (Boolean)_up.getValue(ValueType.ContactOverride);
        this.entityOverride = (Boolean)_up.getValue(ValueType.EntityOverride);
    }


    public AbstractProperty createCopy() {return new BooleanProperty(this);}
    @Override
    public boolean equals(AbstractProperty _up)
    {
        if (_up instanceof BooleanProperty) {

            // Only the resolved values are compared, so two properties with different layers but
            // the same effective value are equal. This overloads Object.equals(Object) rather than
            // replacing it.
            return getBooleanValue(ValueType.DerivedValue).equals(_up.getBooleanValue(ValueType.DerivedValue));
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
                    // The result of the base write is discarded and the flag comes from the
                    // contact write, so when contact overrides are not allowed the base still
                    // changes but false is returned.
                    return setValue(ValueType.ContactOverride, obj);
                case BaseValue:
                    // A null obj casts without error, so passing null clears the slot.
                    this.baseValue = (Boolean) obj;
                    return true;
                case EntityOverride:
                    if (userProperty.isEntityOverrideable())
                    {
                        entityOverride = (Boolean)obj;
                        return true;
                    }
                    eclSystem.alert(LogCategory.User, LogLevel.Debug,
                            "BooleanProperty.setValue()", "Property " + this.getUserProperty().name() + ": entity override is not allowed.");
                    return false;
                case ContactOverride:
                    if (userProperty.isContactOverrideable())
                    {
                        contactOverride = (Boolean)obj;
                        return true;
                    }
                    eclSystem.alert(LogCategory.User, LogLevel.Debug,
                            "BooleanProperty.setValue()", "Property " + this.getUserProperty().name() + ": contact override is not allowed.");
                    return false;
                default:
                    return false;
            }
        } catch (ClassCastException ex){
            eclSystem.alert(LogCategory.User, LogLevel.Debug,
                    "BooleanProperty.setValue()", "Property " + this.getUserProperty().name() + ": value must be " + this.getUserProperty().getPropertyType(),ex);
            return false;
        }
    }

    @Override
    public Object getValue(ValueType source) {return getBooleanValue(source);}

    @Override
    public Boolean getBooleanValue(ValueType source) {
        switch (source)
        {
            case BaseValue:
                return baseValue;
            case EntityOverride:
                return entityOverride;
            case ContactOverride:
                return contactOverride;
            default:
                // The resolution order is contact, then entity, then base. For example, with base
                // true, entity false and contact null on an entity-overrideable property, the
                // result is false; if the property is not entity-overrideable, the stored false is
                // ignored and true is returned.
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
            jview.put("baseValue", getBooleanValue(ValueType.BaseValue));
            jview.put("contactOverride", getBooleanValue(ValueType.ContactOverride));
            jview.put("entityOverride", getBooleanValue(ValueType.EntityOverride));
            // The UserProperty itself is added under its own name. If any put throws
            // JSONException, the object built so far is returned.
            jview.put(this.getUserProperty().name(), ViewJSON.wrap(getUserProperty()));
        } catch (JSONException e) {}
        return jview;

    }
}
