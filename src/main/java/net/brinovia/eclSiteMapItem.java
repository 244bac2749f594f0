package net.brinovia;

import java.io.Serializable;

/**
 * Structure class for use with Java Bean list to provide an array a
 * map items.
 *
 */
public class eclSiteMapItem implements Serializable
{
    public String title;		// Display Title
    public String loc;		// Link
    public String lastmod;		// Last date/time item was modifed
    public String priority;		// Priority: "0.0" - "1.0"
    public String changefreq;	// Change Frequency (always, hourly, daily, weekly, monthly, yearly, never)

    public eclSiteMapItem() {
        title = "";
        loc = "";
        lastmod = "";
        // New items default to a middle priority and monthly change frequency rather than empty
        // text.
        priority = "0.5";
        changefreq = "monthly";
    }
    // initialize item with ref passed
    public eclSiteMapItem(eclSiteMapItem ref) {
        // copy is final, so this constructor cannot run a subclass override on a half-built
        // object; a null ref throws NullPointerException.
        copy(ref);
    }
    // load item with data from ref item passed
    public final void copy(eclSiteMapItem ref) {
        title = ref.title;
        loc = ref.loc;
        lastmod = ref.lastmod;
        priority = ref.priority;
        changefreq = ref.changefreq;
    }

}
