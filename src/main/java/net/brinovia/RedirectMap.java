/*
 * Loads a tab-separated file of request-path to redirect-path pairs into a HashMap once, at
 * construction, and answers lookups against it. Read errors and an empty result are logged through
 * eclSystem.alert and recorded as a false status, which callers can check through getStatus.
 */
package net.brinovia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

public class RedirectMap {
    private String sfMatch;
    private boolean returnAbsolute;

    /**
     * After loading, both keys and values start with "/".
     */
    private Map<String, String> redirectMap;
    private eclStatus status;
    
    public RedirectMap(File mapFile, boolean returnAbsolute) {
        this.init(mapFile, returnAbsolute);
    }

    private void init(File mapFile, boolean returnAbsolute) {
        this.status = new eclStatus();
        this.returnAbsolute = returnAbsolute;

        redirectMap = new HashMap<String, String>();

        String line = null;

        // A line such as "old/page<TAB>new" is stored as "/old/page" mapped to "/new". Lines with
        // fewer than two fields are skipped, fields after the second are ignored, and a repeated
        // source keeps the last destination read.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(mapFile))) {
            /**
             * expects tab separated strings: <source><TAB><destination>
             */
            while ((line = bufferedReader.readLine()) != null) {
                // process one line of the map file
                String[] entry = line.split("\\t");
                if (entry.length >= 2) {                    
                    String requestURL = entry[0].trim();
                    String redirectURL = entry[1].trim();

                    // make sure both URLs start with a forward slash
                    if (!requestURL.startsWith("/")) {
                        requestURL = "/" + requestURL;
                    }
                    if (!redirectURL.startsWith("/")) {
                        redirectURL = "/" + redirectURL;
                    }

                    // add map entry - requestURL [key] redirectURL [value]
                    redirectMap.put(requestURL, redirectURL);                    
                }
            }
        } catch (IOException e) {
            // line holds the last line read before the failure, or null if none was read; entries
            // loaded before the error stay in the map.
            String errmsg = "Error loading " + mapFile.getAbsolutePath() + ": IOException -" + e.getMessage() + "on line " + line;
            net.brinovia.eclSystem.alert(LogCategory.SysConfig, LogLevel.Error, "RedirectMap.init() ", errmsg);
            this.status.setStatus(false, errmsg);
        }

        // Also covers a file that was read without error but yielded no usable lines.
        if (this.redirectMap.isEmpty()) {
            net.brinovia.eclSystem.alert(LogCategory.SysConfig, LogLevel.Info, "RedirectMap.init() ",
                "no redirects loaded");
            this.status.setStatus(false, "no redirects loaded");
        }
    }

    /**
     * getRedirectURL - return the redirectURL given the Key = requestURL
     *
     * @param  requestURL = requested url
     * @return redirect = redirect url for this requestURL, else returns empty string
     */
    public String getRedirectURL(String requestURL) {
        // Lookup is an exact string match, so the request must include the leading slash to hit an
        // entry.
        return redirectMap.getOrDefault(requestURL, ""); 
    }
    
    public int getSize() {
        return redirectMap.size();
    }
    
    public eclStatus getStatus() {
        return this.status;
    }
}
