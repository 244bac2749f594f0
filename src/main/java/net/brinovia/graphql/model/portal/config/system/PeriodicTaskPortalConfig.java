/*
 * Serves periodic-task configuration to GraphQL resolvers: the file location, the current and
 * default task sets from PeriodicTaskSet, and lookups by the "id" and "type" arguments. Each task
 * returned is wrapped in a TaskItem. Lookups return null on a missing argument or no match.
 */
package net.brinovia.graphql.model.portal.config.system;

import graphql.schema.DataFetchingEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import net.brinovia.concurrent.PeriodicTaskSet;
import net.brinovia.concurrent.PeriodicTaskType;
import net.brinovia.eclSystem;
import net.brinovia.graphql.model.portal.shared.TaskItem;

public class PeriodicTaskPortalConfig {

  public String getConfigDir() {
    // Joins the local directory and config directory with the separator and ends with a separator,
    // so getFileName can be appended; e.g. "/srv" + "/" + "conf" + "/" gives "/srv/conf/".
    return eclSystem.getLocalDir() + eclSystem.getDirSep() + eclSystem.getConfigDir() + eclSystem.getDirSep();
  }

  public String getFileName() {
    // The file name is fixed in this method rather than read from eclSystem.
    return "PERIODIC_TASKS.xml";
  }

  public List<TaskItem> getTasks() {
    return PeriodicTaskSet.getPeriodicTasks().stream().map(task->new TaskItem(task)).collect(Collectors.toList());
  }

  public List<TaskItem> getDefaultTasks() {
    return PeriodicTaskSet.getDefaultPeriodicTasks().stream().map(task->new TaskItem(task)).collect(Collectors.toList());
  }

  public TaskItem getTaskById(DataFetchingEnvironment env) {
    String id = env.getArgument("id");
    if (id==null)
      return null;
    else {
      net.brinovia.concurrent.PeriodicTask task = PeriodicTaskSet.getPeriodicTask(id);
      if (task==null)
        return null;
      else
        return new TaskItem(task);
    }
  }

  public List<TaskItem> getTasksByType(DataFetchingEnvironment env) {
    // The type argument must match a PeriodicTaskType constant name exactly, because Enum.valueOf
    // is case-sensitive.
    String type = env.getArgument("type");
    if (type==null)
      return null;

    try {
      PeriodicTaskType pType = PeriodicTaskType.valueOf(type);
      if (pType == null)
        return null;
      else
        return PeriodicTaskSet.getPeriodicTasks(pType).stream().map(task -> new TaskItem(task)).collect(Collectors.toList());
    } catch (IllegalArgumentException exception) {
      // valueOf throws IllegalArgumentException for an unknown name, and that case returns null
      // just like a missing argument, so callers cannot tell the two apart.
      return null;
    }
  }
}
