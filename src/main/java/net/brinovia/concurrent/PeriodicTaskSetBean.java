/*
 * Holds a list of periodic tasks and reads or writes it as JSON through one shared persister. Both
 * reads and writes use a file location built from the class's simple name and saveDir. Equality
 * compares only the task lists.
 */
package net.brinovia.concurrent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.brinovia.eclSystem;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

/**
 * Simple wrapper bean.
 */
public class PeriodicTaskSetBean implements JSONizable<PeriodicTaskSetBean>
{
    /**
     * Public and not final, and read again on each getLocation call, so changing it moves every
     * later read and write.
     */
    public static String saveDir = eclSystem.getConfigDir();

    private static JSONPersister jsonPersister = new JSONPersister();

    private List<PeriodicTask> periodicTasks = new ArrayList<PeriodicTask>();

    public static PeriodicTaskSetBean readFromJSON() throws Exception
    {
        return (PeriodicTaskSetBean) jsonPersister.read(getLocation(), PeriodicTaskSetBean.class);
    }

    public void writeToJSON() throws Exception
    {
        jsonPersister.upsert(this, getLocation());
    }

    public static FileLocation getLocation()
    {
        return new FileLocation(PeriodicTaskSetBean.class.getSimpleName(), saveDir);
    }

    public List<PeriodicTask> getPeriodicTasks()
    {
        return periodicTasks;
    }

    public void setPeriodicTasks(Collection<PeriodicTask> periodicTasks)
    {
        // Clears and refills the same list instead of swapping the reference, so a list obtained
        // earlier from getPeriodicTasks sees the new contents.
        this.periodicTasks.clear();
        this.periodicTasks.addAll(periodicTasks);
    }

    @Override
    public String toString()
    {
        try
        {
            return jsonPersister.toJSON(this);
        }
        catch (Exception exc)
        {
            // Returns an error text instead of throwing, so logging a bean never fails.
            return "PeriodicTaskSetBean.toString() ERROR: " + exc.getMessage();
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PeriodicTaskSetBean other = (PeriodicTaskSetBean) obj;
        if (!StringUtil.listEquals(periodicTasks, other.periodicTasks))
            return false;
        return true;
    }
}
