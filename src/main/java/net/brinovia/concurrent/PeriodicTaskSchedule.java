/*
 * Stores when a task runs: either every periodMs milliseconds, or at a minute of the day on a
 * given day, where day 0 means daily. The period and minute setters each clear the other when
 * given a non-null value, so at most one is set, and isClockSchedule reports which. The label
 * getters return "" for period schedules.
 */
package net.brinovia.concurrent;

import net.brinovia.util.DateUtil;

public class PeriodicTaskSchedule 
{
  public static final Integer DEFAULT_DAY_VALUE = 0; // zero means daily

    /////////////////////////////
    // Persistent Variables  
    /////////////////////////////

    // This is/must be set for update-periods
    private Long periodMs; 

    // This value will be set for clock schedule tasks
    private Integer day;

    // This value will be set for clock schedule tasks
    private Integer minuteOfDay; 


    /////////////////////////////
    // Constructors  
    /////////////////////////////

    protected PeriodicTaskSchedule()
    {
        // Starts at day 0 with neither period nor minute, so isClockSchedule is false.
        init();
    }

    public PeriodicTaskSchedule(long periodMs)
    {
        this();
        setPeriodMs(periodMs);
    }

    public PeriodicTaskSchedule(int day, int minuteOfDay)
    {
        this();
        setDay(day);
        setMinuteOfDay(minuteOfDay);
    }

    
    /////////////////////////////
    // Methods  
    /////////////////////////////

    public void init()
    {
      setPeriodMs(null);
      setDay(DEFAULT_DAY_VALUE);
      setMinuteOfDay(null);
    }

    public void debug()
    {
        System.out.println("periodMs = " + getPeriodMs());
        System.out.println("day = " + getDay());
        System.out.println("minuteOfDay = " + getMinuteOfDay());
    }

    public Long getPeriodMs() 
    {
        return periodMs;
    }

    public void setPeriodMs(Long periodMs) 
    {
        this.periodMs = periodMs;
        // Setting 60000 after minute 540 leaves only the period; null clears just this field.
        if (periodMs != null)
          setMinuteOfDay(null); // don't allow both settings
    }

    public Integer getMinuteOfDay() 
    {
        return minuteOfDay;
    }

    public String getMinuteOfDayLabel() 
    {
        return isClockSchedule() ? DateUtil.getTimeOfDay(getMinuteOfDay()) : "";
    }

    public void setMinuteOfDay(Integer minuteOfDay) 
    {
        this.minuteOfDay = minuteOfDay;
        if (minuteOfDay != null)
          setPeriodMs(null); // don't allow both settings
    }

    public Integer getDay() 
    {
        return day;
    }

    public String getDayLabel()
    {
        // Day 0 gives "Daily"; other values go to DateUtil.getDayOfWeek.
        return isClockSchedule() ? 
            (getDay() == 0 ? "Daily" : DateUtil.getDayOfWeek(getDay())) : "";
    }

    public void setDay(Integer day) 
    {
        // Null becomes 0 (daily), so getDay never returns null.
        this.day = day != null ? day : DEFAULT_DAY_VALUE;
    }


    public boolean isClockSchedule()
    {
        return getMinuteOfDay() != null;
    }

}
