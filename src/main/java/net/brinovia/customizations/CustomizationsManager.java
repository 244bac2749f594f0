package net.brinovia.customizations;

import java.util.List;
import java.util.Map;

import net.brinovia.eclSystem;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

/**
 * Responsible for loading, holding and providing access to the config settings defined by the Customizations JSON file.
 *
 */
public class CustomizationsManager {
    /**
     * null means no load has been tried, true means the last load worked, and false means it
     * failed. A failed load keeps any customizations from an earlier successful load.
     */
    private static Boolean configLoadState = null;
    private static CustomizationsBean customizations;

    public static Boolean getConfigLoadState() {
        return configLoadState;
    }

    public static Boolean isConfigLoadRequired() {
        return configLoadState == null;
    }

    /**
     * Parses the customizations config file and loads the customizations into memory.
     */
    public static void loadCustomizations() {
        // Only loads take this lock. getReplacement reads customizations without it.
        synchronized (CustomizationsManager.class) {
            try {
                customizations = CustomizationsBean.readFromJSON();
                 configLoadState = true;
            } catch (Exception exc) {
                eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, true, "CustomizationsManager::configFileLoad Exception",
                        "CustomizationsManager::loadCustomizations - Customizations JSON file load exception while parsing input file " +
                                CustomizationsBean.getLocation() + " - " + exc.getMessage(), exc);
                configLoadState = false;
            }
        }
    }

    /**
     * Returns a string value to be used in place of what is passed in.  If there is no replacement found
     * the originalValue is passed back.
     *
     * @param originalValue The name of the value being replaced
     * @param context The context that dictates which replacements are possible.  Can be Null
     * @return A string to use in place of originalValue.
     */
    public static String getReplacement(String originalValue, String context) {
        String replacementValue;
        // Values pass through unchanged until a load succeeds, and also for null or empty input.
        if (customizations == null || StringUtil.isEmpty(originalValue)) return originalValue;

        // Fetch the replacement customizations
        List<Customizations> replacementCustomizations = customizations.getType2Customizations().get(CustomizationType.REPLACEMENT);

        // bail should we have no replacement customization defined
        if (replacementCustomizations == null) return originalValue;

        // Loop through all the defined replacement customizations
        Map<String, String> replacements;
        // Only the first entry whose context matches is used. If it has no mapping for the value,
        // the original is returned and later entries with the same context are never checked.
        for (Customizations c : replacementCustomizations) {
            // Look for the right customization context and ensure to factor in nullable contexts
            if (StringUtil.nullEquals(context, c.getContext())) {
                // Throws ClassCastException if a REPLACEMENT entry is another Customizations type.
                ReplacementCustomizations rcs = (ReplacementCustomizations) c;

                // Check to see if there is any work to do for the given parameter we're parsing
                replacements = rcs.getReplacements();
                replacementValue = replacements.get(originalValue);
                return replacementValue != null ? replacementValue : originalValue;
            }
        }

        return originalValue;
    }
}
