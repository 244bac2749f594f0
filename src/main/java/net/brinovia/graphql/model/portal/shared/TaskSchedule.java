/*
 * Read-only view of a PeriodicTaskSchedule that gives its day and minute-of-day values with their
 * labels and the clock-schedule flag, each read from the schedule on every call.
 */
package net.brinovia.graphql.model.portal.shared;

import net.brinovia.concurrent.PeriodicTaskSchedule;

public class TaskSchedule {

    private PeriodicTaskSchedule schedule;

    public TaskSchedule(PeriodicTaskSchedule schedule) {
        this.schedule = schedule;
    }

    public String getDayLabel() { return schedule.getDayLabel(); }

    public String getMinuteOfDayLabel() { return schedule.getMinuteOfDayLabel(); }

    public Integer getDay() { return schedule.getDay(); }

    public Integer getMinuteOfDay() {
        return schedule.getMinuteOfDay();
    }

    public Long getScriptParamsString() {
        return schedule.getPeriodMs();
    }

    public Boolean getIsClockSchedule() { return schedule.isClockSchedule(); }

}
