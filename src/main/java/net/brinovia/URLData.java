package net.brinovia;

import net.brinovia.v2.util.StringUtil;

/**
 * Utility class for checking URLs
 * 
 * Parse it and figure out if it is a local file and performs some protocol/domain name normalization.
 * Also has methods to return both the cleaned absolute URL and the relative URL
 */
public class URLData {
    
    /**
     * Matches from the first space, semicolon or comma to the end, so "page.html;x=1" truncates to
     * "page.html".
     */
    static String delimiterRegex = "[ ;,].*";
    
    private final eclUser user;
    private final String sfMatch;
    private final boolean returnAbsolute;
    
    private String cleanURL;
    private String relativeURL;
    private String absoluteURL;
    private boolean found;
    private boolean isLocal;
    private boolean serverMismatch;
    // -------------------------------- init -------------------------------------
    /**
     * Constructor with basic inits
     * @param user user whose server match is used
     * @param returnAbsolute whether getURL returns the absolute URL
     */
    public URLData(eclUser user, boolean returnAbsolute) {
        this.user = user;
        this.returnAbsolute = returnAbsolute;
        this.sfMatch = eclSystem.getServerMatch(user);
        cleanURL = "";
    } // URLData
    // -------------------------------- check -------------------------------------
    /**
     * Parse the URL and check for validity
     * @param url the URL to check
     * @return result of the check to see if FileExists
     */
    public boolean check(String url){
        // Clears the previous result so one instance can check several URLs in turn.
        init();
        parse(url, false);
        return isFound();
    } // check
    
    /**
     * Parse the URL and check for validity
     * @param url the URL to check
     * @param truncate cut the URL off at the first space, semicolon or comma
     * @return result of the check to see if FileExists
     */
    public boolean check(String url, boolean truncate){
        init();
        parse(url, truncate);
        return isFound();
    } // check
    
    // -------------------------------- init -------------------------------------
    private void init(){
        isLocal = false;
        serverMismatch = false;
        found = false;
        cleanURL = "";
        relativeURL = "";
        absoluteURL = "";
    }
    
    // -------------------------------- parse -------------------------------------
    /**
     * Parse the url and normalize it
     */
    private void parse(String url, boolean truncate) {
        // Null or empty input leaves every field empty and isFound false.
        if(StringUtil.isEmpty(url)) return;
        
        // Trimming comes first; otherwise a leading space would match the delimiter and erase the
        // whole URL.
        cleanURL = (truncate) ? url.trim().replaceFirst(delimiterRegex,"") : url.trim();
        if(StringUtil.isEmpty(cleanURL)) return;
        
        this.relativeURL = this.cleanURL;
        this.absoluteURL = this.cleanURL;

        // Indexes found in this lowercased copy are applied to cleanURL, so the relative part
        // keeps its case. A match string containing uppercase never matches.
        String matchURL = this.cleanURL.toLowerCase();
        // Anything without an http, https or protocol-relative prefix is treated as a path on this
        // server.
        if (!(matchURL.startsWith("https://")||matchURL.startsWith("http://")||matchURL.startsWith("//"))){
            this.isLocal = true;
        } else {
            int idx = matchURL.indexOf(this.sfMatch);
            if (idx>-1){
                this.isLocal = true;    
                this.serverMismatch = false;
                // The relative part is everything after the match string, wherever in the URL it
                // occurs.
                this.relativeURL = this.cleanURL.substring(idx+this.sfMatch.length());
            } else {
                // Falls back to the system-wide match; a hit here is local but flagged as a server
                // mismatch.
                idx = matchURL.indexOf(eclSystem.getServerMatch());
                if(idx>-1){
                    this.isLocal = true;    
                    this.serverMismatch = true;
                    this.relativeURL = this.cleanURL.substring(idx+eclSystem.getServerMatch().length());
                }
            }
        }
        
        // form abs url and set found
        if (isLocal){
            // Only local URLs are checked on disk; remote ones count as found without any request.
            this.found = eclSystem.fileReadCheck(eclSystem.rel2File(this.relativeURL));
            this.absoluteURL   = eclSystem.getServerName(this.user, true) + "/" + this.relativeURL;
        } else {
            found = true;
        }
    } 
    // -------------------------------Accessors & Mutators----------------------------------
    // ------------------------------------- isFound -----------------------------------
    public boolean isFound() {
        return found;
    } // isFound
    // ------------------------------------- isLocal -----------------------------------
    public boolean isLocal() {
        return isLocal;
    } // isLocal

    public boolean isServerMismatch() {
        return serverMismatch;
    } // isServerMismatch

    // ------------------------------------- getCleanURL -----------------------------------
    public String getCleanURL() {
        return cleanURL;
    } // getCleanURL

    // ------------------------------------- getRelativeURL -----------------------------------
    public String getRelativeURL() {
        return relativeURL;
    } // getRelativeURL

    // ------------------------------------- getAbsoluteURL -----------------------------------
    public String getAbsoluteURL() {
        return absoluteURL;
    } // getAbsoluteURL
    // ------------------------------------- getURL -----------------------------------
    public String getURL(){
        return (returnAbsolute) ? this.absoluteURL : this.relativeURL;
    }
} // class URLData
