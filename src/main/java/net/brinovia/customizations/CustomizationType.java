/*
 * Kinds of customization; keys the type-to-customizations map of the config.
 */
package net.brinovia.customizations;

public enum CustomizationType {
    REPLACEMENT
}
