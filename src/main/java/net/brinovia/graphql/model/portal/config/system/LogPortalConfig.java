/*
 * Lists logging labels for the portal from the keys of the static eclSystem.LOGGING_LABEL map,
 * either as plain strings or as LogItem wrappers. It also looks up one label by the GraphQL "id"
 * argument.
 */
package net.brinovia.graphql.model.portal.config.system;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclSystem;
import net.brinovia.graphql.model.portal.shared.LogItem;

public class LogPortalConfig {

  public List<String> getLogLabels() {
    // Copies the key set into a new list, so callers can change the list without touching the map;
    // order follows the map's key iteration.
    return new ArrayList<>(eclSystem.LOGGING_LABEL.keySet());
  }

  public List<LogItem> getLogs() {

    List<LogItem> rValue = new ArrayList<>();

    eclSystem.LOGGING_LABEL.keySet().forEach(logKey-> rValue.add(new LogItem(logKey)));

    return rValue;

  }

  public LogItem getLogById(DataFetchingEnvironment env) {
    String id = env.getArgument("id");
    // A missing id argument returns null, and so does an id that is not a key in LOGGING_LABEL.
    if (id==null)
      return null;

    if (eclSystem.LOGGING_LABEL.containsKey(id)) {
      return new LogItem(id);
    }
    return null;
  }
}
