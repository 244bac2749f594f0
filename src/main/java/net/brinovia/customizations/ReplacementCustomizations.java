package net.brinovia.customizations;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement values for one context: each original value maps to the text used in its place.
 */
public class ReplacementCustomizations extends Customizations {

    private Map<String, String> replacements = new HashMap<>();

    public Map<String, String> getReplacements() {
        return replacements;
    }

    public void setReplacements(Map<String, String> replacements) {
        this.replacements = replacements;
    }
}
