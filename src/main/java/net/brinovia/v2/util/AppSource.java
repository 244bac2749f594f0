/*
 * Client sources, each with a header theme that is empty unless given, like MOBILE_APP's "MOBILE".
 */
package net.brinovia.v2.util;

public enum AppSource {
    BROWSER,
    MOBILE_APP("MOBILE"),
    MOBILE_BROWSER,
    TABLET_BROWSER;

    private String headerTheme;
    AppSource() {
        this("");
    }
    AppSource(String headerTheme) { this.headerTheme = headerTheme; }
    public String getHeaderTheme() { return headerTheme; }
}
