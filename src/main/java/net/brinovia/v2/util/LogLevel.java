package net.brinovia.v2.util;

public enum LogLevel {
    None(0),  // 0 - debugging off
    Trace(1), // 1 - debugging level lowest
    Debug(2), // 2 - debugging level low
    Info(3),  // 3 - debugging level normal
    Warn(4),  // 4 - debugging level medium, warnings
    Error(5), // 5 - debugging level high
    Severe(6); // 6 - debugging level highest

    private int levelNumber = 0;

    private LogLevel(int n) {
        this.levelNumber = n;
    }

    public String getLogLevel() {
        return name();
    }
    public int getLogLevelNumber() {
        return levelNumber;
    }
    /**
     * A threshold of None makes this false for every level. Otherwise the level must be at or
     * above the threshold, e.g. Warn satisfies Info.
     */
    public boolean satisfiesThreshold(LogLevel threshold) {
        return (threshold != LogLevel.None)? this.getLogLevelNumber() >= threshold.getLogLevelNumber() : false;
    }
    /**
     * Returns the first level whose name occurs in s ignoring case. Empty or unmatched input
     * yields None.
     */
    public static LogLevel toLogLevel(String s) {
        if(!StringUtil.isEmpty(s)) {
            for(LogLevel level : values()) {
                if (StringUtil.containsIgnoreCase(s, level.name())) return level;
            }
        }
        return None;
    }
}
