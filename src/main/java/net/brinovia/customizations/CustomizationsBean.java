/*
 * Models the root of the customizations config: a map from customization type to a list of
 * customizations. A shared JSON persister reads a bean from the file and upserts the current one
 * back. Both use a location built from the class's simple name and the config directory.
 */
package net.brinovia.customizations;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brinovia.eclSystem;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;

/**
 * This class has the responsibility of being the root of the JSON customizations config file.
 *
 */
public class CustomizationsBean implements JSONizable<CustomizationsBean> {
    /**
     * Read on each getLocation call, so changing it redirects later reads and writes.
     */
    public static String saveDir = eclSystem.getConfigDir();
    private static JSONPersister jsonPersister = new JSONPersister();

    /**
     * Starts empty; the setter replaces the whole map.
     */
    private Map<CustomizationType, List<Customizations>> type2Customizations = new HashMap<>();

    public static CustomizationsBean readFromJSON() throws Exception {
        return jsonPersister.read(getLocation(), CustomizationsBean.class);
    }

    public void writeToJSON()  throws Exception {
        jsonPersister.upsert(this, getLocation());
    }

    public static FileLocation getLocation() {
        return new FileLocation(CustomizationsBean.class.getSimpleName(), saveDir);
    }


    public Map<CustomizationType, List<Customizations>> getType2Customizations() {
        return type2Customizations;
    }

    public void setType2Customizations(Map<CustomizationType, List<Customizations>> type2Customizations) {
        this.type2Customizations = type2Customizations;
    }
}
