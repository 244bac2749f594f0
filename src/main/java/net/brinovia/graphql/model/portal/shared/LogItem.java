/*
 * Snapshots the logging settings for one log key. The constructor reads the label, on setting,
 * roll days, roll size, backup count and file size from eclSystem once, so later getters return
 * those stored values even if the settings change afterwards.
 */
package net.brinovia.graphql.model.portal.shared;

import net.brinovia.eclSystem;

public class LogItem {
    private String id;
    private String label;
    private String on;
    private String logFile;

    private Integer rollDays;
    private Integer rollSize;
    private Integer numberOfBackup;
    private Long fileSize;

    public LogItem (String logKey) {
        this.id = logKey;
        this.label = eclSystem.getLoggingLabel(logKey);
        this.on = eclSystem.getLoggingOn(logKey);
        this.rollDays = eclSystem.getLoggingRollDays(logKey);
        this.rollSize = eclSystem.getLoggingRollSize(logKey);
        this.numberOfBackup = eclSystem.getLoggingNumBackups(logKey);
        this.fileSize = eclSystem.getLogFileSize(logKey);
    }

    public String getId() { return this.id; }

    public String getLabel() { return this.label; }

    public String getLoggingOn() { return this.on; }

    /**
     * The file name is derived from the key alone; for example, a key of audit gives audit.txt.
     */
    public String getFileName() { return this.id+".txt"; }

    public Integer getRollDays() { return this.rollDays; }

    public Integer getRollSizeInMB() { return this.rollSize; }

    public Integer getNumberOfBackup() { return this.numberOfBackup; }

    public Long getFileSize() {return this.fileSize; }
}
