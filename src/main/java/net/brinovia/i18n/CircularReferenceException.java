package net.brinovia.i18n;

/**
 * Thrown when a circular reference exists in a set of translation aliases
 */
public class CircularReferenceException extends Exception {

    /**
     * The message names both the key being resolved and the alias that loops back to it.
     */
    public CircularReferenceException(String key, String aliasKey) {
        super("Translation with key=" + key + " includes circular reference to alias " + aliasKey);
    }
}
