/*
 * Exposes one PeriodicTask to GraphQL, with identity, script, timing and state flags read from the
 * task at call time, so repeated queries see its current values. Script parameters are offered
 * three ways: as the task's own string form, as a single value looked up by a query argument, and
 * as a list of key-value pairs built from the task's map.
 */
package net.brinovia.graphql.model.portal.shared;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.concurrent.PeriodicTask;

public class TaskItem {

    private PeriodicTask task;

    public TaskItem(PeriodicTask task) {
        this.task = task;
    }

    public String getName() { return task.getName(); }

    public String getPageId() { return task.getPageId(); }

    public String getScript() { return task.getScript(); }

    public String getScriptId() { return task.getScriptId(); }

    public String getScriptParamsString() {
        return task.getScriptParamsString();
    }

    /**
     * Reads the key argument from the field's data-fetching environment; a missing key returns
     * null without asking the task.
     */
    public String getScriptParamValueByKey(DataFetchingEnvironment env) {
        String key = env.getArgument("key");
        if (key == null) return null;
        return task.getScriptParamValue(key);
    }

    /**
     * Pairs come out in the order the task's map iterates, which depends on that map's type.
     */
    public List<KeyValuePair> getScriptParams() {
        List<KeyValuePair> rValue = new ArrayList<KeyValuePair>();
        task.getScriptParams().forEach((key, value) -> {
            rValue.add(new KeyValuePair(key, value));
        });
        return rValue;
    }

    public Integer getDay() {
        return task.getDay();
    }

    public Long getLastExecutedTimeMs() {
        return task.getLastExecutedTimeMs();
    }

    public Integer getMinuteOfDay() {
        return task.getMinuteOfDay();
    }

    public Long getPeriodMs() {
        return task.getPeriodMs();
    }

    public String getType() {
        return task.getType().toString();
    }

    public TaskSchedule getSchedule() {
        if (task.getSchedule() == null) return null;
        return new TaskSchedule(task.getSchedule());
    }

    public Boolean getIsActive() {
        return task.isActive();
    }

    public Boolean getIsClockSchedule() {
        return task.isClockSchedule();
    }

    public Boolean getIsDefaultTask() {
        return task.isDefaultTask();
    }

    public Boolean getIsRunning() {
        return task.isRunning();
    }

}
