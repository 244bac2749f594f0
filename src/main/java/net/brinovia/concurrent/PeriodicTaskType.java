/*
 * Catalogues the kinds of periodic task, each carrying a display label, an id prefix, a default
 * script path, a default page id, a default query string and a default schedule. getTaskTemplate
 * turns those defaults into a new PeriodicTask, asking the schedule whether to use the clock-based
 * constructor (day and minute of day) or the fixed-period one (milliseconds). createId joins the
 * prefix and a suffix with a hyphen, and fromLabel maps a display label back to its constant.
 */
package net.brinovia.concurrent;

import net.brinovia.v2.util.StringUtil;

/**
 * Used to track all valid PeriodicTask Types in one place
 *
 */
public enum PeriodicTaskType {
    /**
     * GENERIC is the only constant here with a null script and page id, so the setters on its
     * template receive null for both.
     */
    GENERIC(
            "Generic",
            "generic",
            null,
            null,
            "",
            new PeriodicTaskSchedule(0, 12*60)
    ),
    ABANDONED_CARTS(
            "Abandoned Cart Tracking",
            "abcart",
            "silver/processAbandonedCarts.jsp",
            "process-abandonedcarts",
            "",
            new PeriodicTaskSchedule(0, 0)
    ),
    DATAFEED(
            "Datafeed",
            "datafeed",
            "silver/processDatafeed.jsp",
            "process-datafeed",
            "outbase=datafeed-&process=runkeyword&id=1579742237228",
            new PeriodicTaskSchedule(
                    1,
                    7*60
            )
    ),
    /**
     * This entry and PRODUCT_SITEMAP have an empty page id; if that value is passed to
     * ScriptRunner.run, the finder lookup is skipped and the default script is used as given.
     */
    PRODUCT_BESTSELLER_CACHE(
            "Product Best-Seller Cache",
            "prodbestsellercache",
            "silver/bestSellerCache.jsp",
            "",
            "sitecode=",
            new PeriodicTaskSchedule(
                    0,
                    4*60
            )
    ),
    PRODUCT_SITEMAP(
            "Product Sitemap",
            "prodsitemap",
            "silver/processSiteMapProducts.jsp",
            "",
            "sitecode=",
            new PeriodicTaskSchedule(
                    7,
                    6*60
            )
    ),
    ;
    private String label;
    private String idPrefix;
    private String defaultScript;
    private String defaultPageId;
    private String defaultParamsStr;
    private PeriodicTaskSchedule defaultSchedule;

    PeriodicTaskType(String label, String idPrefix, String defaultScript, String defaultPageId, String defaultParamsStr, PeriodicTaskSchedule defaultSchedule) {
        this.label = label;
        this.idPrefix = idPrefix;
        this.defaultScript = defaultScript;
        this.defaultPageId = defaultPageId;
        this.defaultParamsStr = defaultParamsStr;
        this.defaultSchedule = defaultSchedule;
    }

    /**
     * Decides by the id prefix rather than by enum identity, so any constant given the prefix
     * "generic" would count as well.
     */
    public boolean isGeneric() {
        return (StringUtil.nullEquals("generic", idPrefix)) ? true : false;
    }

    public PeriodicTask getTaskTemplate() {
        PeriodicTask template;
        PeriodicTaskSchedule schedule = this.getDefaultSchedule();
        // Clock schedules pass the day and minute of day; every other schedule passes its period
        // in milliseconds.
        if (schedule.isClockSchedule()) {
            template = new PeriodicTask("", this,
                    "", "", "", false, schedule.getDay(), schedule.getMinuteOfDay()
            );
        } else {
            template = new PeriodicTask("", this,
                    "", "", "", schedule.getPeriodMs(), false
            );
        }
        // Page id, script and parameter string come from this type's defaults; besides the type
        // and schedule, the constructors above receive only empty strings.
        template.setPageId(this.getDefaultPageId());
        template.setScript(this.getDefaultScript());
        template.setScriptParamsString(this.getDefaultParamStr());
        return template;
    }

    public String getLabel() {
        return label;
    }

    public String getDefaultScript() {
        return defaultScript;
    }

    public String getDefaultPageId() {
        return defaultPageId;
    }

    public String getDefaultParamStr() {
        return defaultParamsStr;
    }

    public PeriodicTaskSchedule getDefaultSchedule() {
        return defaultSchedule;
    }

    /**
     * A null suffix becomes empty, so DATAFEED.createId(null) yields "datafeed-" and
     * DATAFEED.createId("7") yields "datafeed-7".
     */
    public String createId(String idSuffix) {
        if (idSuffix == null) idSuffix = "";
        return idPrefix + "-" + idSuffix;

    }

    /**
     * Exact, case-sensitive match on the label; returns null when nothing matches, including for a
     * null label, because every label here is non-null.
     */
    public static PeriodicTaskType fromLabel(String label) {
        for (PeriodicTaskType tt : values()) {
            if (tt.getLabel().equals(label)) {
                return tt;
            }
        }
        return null;
    }
}
