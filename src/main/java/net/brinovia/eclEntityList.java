/*
 * Keeps eclEntity items in a static list shared by all instances, not in the ArrayList this class
 * extends. Construction and init clear that shared list and set the status to not loaded, and
 * loadEntityList swaps in a caller's list and marks the status ok.
 */
package net.brinovia;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * eclEntityList class loads all the entity values.
 */
public class eclEntityList extends ArrayList {
    private static boolean trace = false;
    private eclStatus status = new eclStatus(false, "Entity list has not been loaded");
    /**
     * Static, so creating any new eclEntityList empties the entries seen by every existing
     * instance.
     */
    private static ArrayList<eclEntity> entityList;

    public eclEntityList() {
        init();
    }

    public void init() {
        if (entityList != null) {
            entityList.clear();
        } else {
            entityList = new ArrayList<eclEntity>();
        }
        status = new eclStatus(false, "Entity list has not been loaded");
    }

    public void debug() {
        System.out.println("eclEntitylist data:");
        for (int i = 0; i < getItemCount(); i++) {
            getItem(i).debug();
        }
    }

    public boolean isTrace() {
        return trace;
    }

    public void setTrace(boolean value) {
        trace = value;
    }

    public eclStatus getStatus() {
        return status;
    }

    public void setStatus(eclStatus value) {
        status = value;
    }

    public int getItemCount() {
        return entityList.size();
    }

    /**
     * An out-of-range index is clamped: with three items, -1 gives item 0 and 7 gives item 2; an
     * empty list yields a new eclEntity.
     */
    public eclEntity getItem(int index) {
        if (getItemCount() <= 0) {
            return new eclEntity();
        } else {
            if (index < 0) {
                index = 0;
            } else if (index > getItemCount() - 1) {
                index = getItemCount() - 1;
            }
            return entityList.get(index);
        }
    }

    /**
     * The caller's list becomes the shared list itself, so later adds and removals change it; the
     * current status object is updated in place.
     */
    public void loadEntityList(ArrayList value) {
        entityList = value;
        status.setStatus(true, "ok");
    }

    public void addEntity(eclEntity value) {
        entityList.add(value);
    }

    public void removeEntity(int index) {
        entityList.remove(index);
    }

    /**
     * Duplicates are judged by eclEntity equals and hashCode, and the original order is not kept.
     */
    public void removeDuplicates() {
        Set<eclEntity> set = new HashSet<eclEntity>(entityList);
        entityList.clear();
        entityList.addAll(set);
    }

    public void clearList() {
        entityList.clear();
    }
}
