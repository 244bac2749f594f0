/*
 * Exposes datafeed configurations from the static eclDatafeedConfigList to GraphQL. Each
 * construction calls loadDatafeedConfigs on that shared list; the getters then read it, returning
 * one DatafeedItem per lookup, or null when the argument is missing or nothing matches.
 */
package net.brinovia.graphql.model.portal.config.product;

import graphql.schema.DataFetchingEnvironment;

import net.brinovia.eclDatafeedConfig;
import net.brinovia.eclDatafeedConfigList;
import net.brinovia.graphql.model.portal.cms.DatafeedItem;
import net.brinovia.graphql.model.portal.shared.Status;

public class DatafeedPortalConfig {
    
    public DatafeedPortalConfig() {
        eclDatafeedConfigList.loadDatafeedConfigs();
    }

    public Status getStatus() {
        return (new Status(eclDatafeedConfigList.getStatus()));
    }

    public DatafeedItem getDatafeedConfigAt(DataFetchingEnvironment env) {
        Integer index = env.getArgument("index");
        if(index == null) {
            return(null);
        }

        // The boxed index is unboxed here; the null check above keeps that unboxing from throwing.
        eclDatafeedConfig config = eclDatafeedConfigList.getDatafeedConfig(index.intValue());
        if (config == null) {
            return (null);
        }

        return (new DatafeedItem(config));
    }

    public DatafeedItem getDatafeedConfigByName(DataFetchingEnvironment env) {
        String name = env.getArgument("name");
        if(name == null) {
            return(null);
        }

        eclDatafeedConfig config = eclDatafeedConfigList.getDatafeedConfigByName(name);
        if (config == null) {
            return (null);
        }

        return (new DatafeedItem(config));
    }
    
    /**
     * Reads the trace flag from the list as a whole, not from any single config.
     */
    public Boolean getIsTrace() {
        return(eclDatafeedConfigList.isTrace());
    }
    
}
