/*
 * Exposes translator English phrases to GraphQL, reading eclTranslator on each call without
 * loading anything first.
 */
package net.brinovia.graphql.model.portal.config.customer;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.brinovia.eclTranslator;
import net.brinovia.graphql.model.portal.shared.TranslatorPhase;

public class TranslatorPortalConfig {
    
    public List<String> getEnglishPhases() {
        // Copies the phrase set into a new list, so the order follows the set's iteration order.
        return(new ArrayList(eclTranslator.getEnglishPhrases()));
    }
    
    public List<TranslatorPhase> getTranslators() {
        Set set = eclTranslator.getEnglishPhrases();
        List<TranslatorPhase> rValue = new ArrayList<>();
        
        for(Object phase : set) {
            rValue.add(new TranslatorPhase((String)phase));
        }
        
        return(rValue);
    }
    
    /**
     * Any non-null phase is wrapped without checking that it appears among the English phrases.
     */
    public TranslatorPhase getTranslator(DataFetchingEnvironment env) {
        String phase = env.getArgument("phase");
        if(phase == null) {
            return(null);
        }
        
        return(new TranslatorPhase(phase));
    }
    
}
