/*
 * Names one translation phase and, on each request, fetches that phase's translated phrases from
 * eclTranslator and converts the map into KeyValuePair entries.
 */
package net.brinovia.graphql.model.portal.shared;

import java.util.List;

import net.brinovia.eclTranslator;

public class TranslatorPhase {

    private String phase;

    public TranslatorPhase(String phase){
        this.phase = phase;
    }

    public String getPhase() { return phase; }

    public List<KeyValuePair> getTranslations() {
        return KeyValuePair.fromMap(eclTranslator.getTranslatedPhrases(phase));
    }

}
