/*
 * Holds a Double setting as a base value plus optional entity and contact overrides, and resolves
 * them into one effective value. Construction from a UserProperty takes its default and leaves
 * both overrides unset, and the copy constructor reads each layer of the source. setValue writes a
 * single layer, refusing overrides the UserProperty forbids and reporting wrong types through
 * eclSystem.alert. getDoubleValue with DerivedValue resolves the layers, and equals and
 * getViewJSON rely on it.
 */
package net.brinovia.v2.model.user.properties;

import net.brinovia.eclSystem;
import net.brinovia.inspect.ViewJSON;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.json.JSONException;

public final class DoubleProperty extends AbstractProperty
{
    /**
     * Null in either override slot means that override is absent; the has...Override methods
     * report exactly that.
     */
    Double baseValue;
    Double entityOverride;
    Double contactOverride;

    public DoubleProperty(UserProperty property)
    {
        super(property);
        this.baseValue = (Double)property.getDefaultValue();
        this.contactOverride = null;
        this.entityOverride = null;
    }

    public DoubleProperty(AbstractProperty _up)
    {
        super(_up);
        // The casts expect a DoubleProperty source; any other subclass makes this constructor
        // throw ClassCastException. The overrideable checks of setValue are skipped here.
        this.baseValue = (Double)_up.getValue(ValueType.BaseValue);
        this.contactOverride = (Double)_up.getValue(ValueType.ContactOverride);
        this.entityOverride = (Double)_up.getValue(ValueType.EntityOverride);
    }


    public AbstractProperty createCopy() {return new DoubleProperty(this);}
    @Override
    public boolean equals(AbstractProperty _up)
    {
        if (_up instanceof DoubleProperty) {

            // Equality is decided by the effective values alone, e.g. base 1.5 with contact 2.0
            // equals base 2.0 with no overrides when contact overrides are allowed.
            return getDoubleValue(ValueType.DerivedValue).equals(_up.getDoubleValue(ValueType.DerivedValue));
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
                    // The base write happens first and its result is ignored, so a refused contact
                    // write still leaves the base changed while returning false.
                    return setValue(ValueType.ContactOverride, obj);
                case BaseValue:
                    // Casting null succeeds, so null resets the base; an Integer or other boxed
                    // number is not converted and lands in the catch below.
                    this.baseValue = (Double) obj;
                    return true;
                case EntityOverride:
                    if (userProperty.isEntityOverrideable())
                    {
                        entityOverride = (Double)obj;
                        return true;
                    }
                    eclSystem.alert(LogCategory.User, LogLevel.Debug,
                            "DoubleProperty.setValue()", "Property " + this.getUserProperty().name() + ": entity override is not allowed.");
                    return false;
                case ContactOverride:
                    if (userProperty.isContactOverrideable())
                    {
                        contactOverride = (Double)obj;
                        return true;
                    }
                    eclSystem.alert(LogCategory.User, LogLevel.Debug,
                            "DoubleProperty.setValue()", "Property " + this.getUserProperty().name() + ": contact override is not allowed.");
                    return false;
                default:
                    return false;
            }
        } catch (ClassCastException ex){
            // The failed cast leaves the targeted slot unchanged and the caller sees false.
            eclSystem.alert(LogCategory.User, LogLevel.Debug,
                    "DoubleProperty.setValue()", "Property " + this.getUserProperty().name() + ": value must be " + this.getUserProperty().getPropertyType(),ex);
            return false;
        }
    }

    @Override
    public Object getValue(ValueType source) {return getDoubleValue(source);}

    @Override
    public Double getDoubleValue(ValueType source) {
        switch (source)
        {
            case BaseValue:
                return baseValue;
            case EntityOverride:
                return entityOverride;
            case ContactOverride:
                return contactOverride;
            default:
                // Contact wins over entity, and entity wins over base, but each override counts
                // only if non-null and allowed by the UserProperty. For example, base 1.5, entity
                // 3.0 and contact 2.0 on a property allowing both give 2.0; with contact
                // disallowed they give 3.0.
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
            jview.put("baseValue", getDoubleValue(ValueType.BaseValue));
            jview.put("contactOverride", getDoubleValue(ValueType.ContactOverride));
            jview.put("entityOverride", getDoubleValue(ValueType.EntityOverride));
            // Besides the three raw layers, the wrapped UserProperty is stored under its name; a
            // JSONException leaves the view partly filled.
            jview.put(this.getUserProperty().name(), ViewJSON.wrap(getUserProperty()));
        } catch (JSONException e) {}
        return jview;

    }
}
