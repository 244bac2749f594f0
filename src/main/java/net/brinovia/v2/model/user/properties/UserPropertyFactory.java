/*
 * Builds the map of typed property objects that UserPropertySet owns, either fresh from every
 * UserProperty constant or as a copy of an existing map. Fresh entries get their concrete class
 * from the constant's PropertyType, and copies come from each property's own createCopy.
 */
package net.brinovia.v2.model.user.properties;

import java.util.HashMap;
import java.util.Map;

public class UserPropertyFactory {

	public static Map<UserProperty, AbstractProperty>  createUserPropertyMap() {
        Map<UserProperty, AbstractProperty> map = new HashMap<>();
		for (UserProperty prop : UserProperty.values()) {
			AbstractProperty property = createUserProperty(prop);
			// The key is the property's own UserProperty; a constant whose type has no case here
			// yields null and gets no entry.
			if (property != null) map.put(property.userProperty, property);
		}
		return map;

	}

    public static Map<UserProperty, AbstractProperty>  createUserPropertyMap(Map<UserProperty, AbstractProperty> _map) {
        Map<UserProperty, AbstractProperty> map = new HashMap<>();
        // Keys are rebuilt from each copied value, not taken from _map, and every value is a new
        // object, so edits to the copy leave the source map untouched.
        for (AbstractProperty up : _map.values()) {
            AbstractProperty property = copyUserProperty(up);
            if (property != null) map.put(property.userProperty, property);
        }
        return map;

    }

	private static AbstractProperty createUserProperty(
			UserProperty userProperty) {
		switch (userProperty.getPropertyType()) {
		case BooleanProperty:
			return new BooleanProperty(userProperty);
		case StringProperty:
			return new StringProperty(userProperty);
		case DoubleProperty:
			return new DoubleProperty(userProperty);
		case IntegerProperty:
			return new IntegerProperty(userProperty);
		default:
			// Returning null here makes the caller skip the constant.
			return null;
		}
	}

    private static AbstractProperty copyUserProperty(
            AbstractProperty property) {
        return property.createCopy();
    }
}
