package net.brinovia.customizations;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * One set of customizations that applies in a context (null means no particular context). The
 * lists in CustomizationsBean hold this base type, so the JSON "type" name property tells Jackson
 * which subclass to rebuild.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes(
{
    @JsonSubTypes.Type(value = ReplacementCustomizations.class)
})
public abstract class Customizations {

    private String context;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
