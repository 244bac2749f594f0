/*
 * Orders events by name alphabetically, ignoring letter case.
 */
package net.brinovia;

import java.util.Comparator;

public class EventNameComparator implements Comparator<eclEvent> {
    @Override
    public int compare(eclEvent a, eclEvent b) {
        return a.getName().compareToIgnoreCase(b.getName());
    }
}
