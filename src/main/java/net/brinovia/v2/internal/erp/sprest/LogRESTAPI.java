package net.brinovia.v2.internal.erp.sprest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brinovia.eclSystem;
import net.brinovia.inspect.ViewJSON;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.LogUtil;
import net.brinovia.v2.util.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Logs calls to SPRest along with pertinent user information as
 * fixed-width entries
 */
public class LogRESTAPI {
    // FIXED WIDTHS FOR LOG

    private static final int STARTTIME_FIXED = 16;

    private static final int DURATION_FIXED = 8;

    private static final int APIKEY_FIXED = 12;

    private static final int TOMCATID_FIXED = 40;

    private static final int SESSIONID_FIXED = 40;

    private static final int URL_FIXED = 80;

    private static final int CALLSTACK_FIXED = 160;

    /**
     * This is a cap, not a fixed width. The data column is abbreviated but never padded, so its
     * length varies.
     */
    private static final int DATA_MAX = 160;

    // MAP LINKING ERP SESSION ID TO TOMCAT SESSION ID

    private static Map<String, String> sessionMap = new HashMap<String, String>();

    /**
     * 
     * Truncates string to max characters
     * 
     * @param value - String to truncate
     * 
     * @param maxWidth - allowed characters for truncated string
     * 
     * @return - String at most maxWidth long, with elipsis if truncated
     * 
     * 
     */
    private static String abbreviate(String value, int maxWidth) {
        if (value == null) {
            value = "null";
        }
        
        // Newlines become spaces so each entry stays on one line. A cut value ends in "...", for
        // example 200 characters at 160 give 157 characters plus "...". StringUtils.abbreviate
        // rejects a maxWidth below 4.
        return StringUtils.abbreviate(value.replace("\n"," "), maxWidth);
    }


     /**
     * 
     * pads or truncates string to fixed width
     * 
     * @param value - String to fixed width
     * 
     * @param fixedWidth - number of characters to fix width to
     * 
     * @return - String exactly of length specified
     * 
     * 
     */    
    private static String fixedWidth(String value, int fixedWidth) {
        if (value == null) {
            value = "null";
        }

        // Truncating and then padding makes every column exactly fixedWidth. For example, "abc" at
        // 8 becomes "abc" plus five spaces. Longer values are cut without an ellipsis.
        return StringUtils.rightPad(StringUtils.truncate(value.replace("\n"," "), fixedWidth), fixedWidth);
    }

    /**
     * Gets current calling stack (just above specific Login and Connect calls)
     * up to but not including the first java code within jsp generated code
     */
    private static String getCallStack() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        
        // Frames 0 to 4 are getStackTrace, this method, writeLogEntry, the public log method and
        // its direct caller. One more frame is skipped for a connect or loginUserImpl wrapper.
        int startLevel = 5;
        
        if (Thread.currentThread().getStackTrace()[startLevel].getMethodName().contains("connect")){
            startLevel++;
        }

        if (Thread.currentThread().getStackTrace()[startLevel].getMethodName().contains("loginUserImpl")){
            startLevel++;
        }
        
        // Each later frame is inserted in front, so the result reads outermost first, for example
        // "index.jsp|Foo.bar:12|inner". A file name "Foo.java" becomes "Foo.".
        StringBuilder callStack = new StringBuilder(Thread.currentThread().getStackTrace()[startLevel].getMethodName() );
        
        for (int level = startLevel + 1; level < trace.length; level++) {
            // The walk stops at the first _jspService frame, which adds only its page name:
            // "index_jsp.java" becomes "index.jsp".
            if (trace[level].getMethodName().contains("_jspService")){
                String jspName = trace[level].getFileName().replace("_jsp.java", ".jsp");
                callStack.insert(0,jspName + "|");
                break;
            }
            String className = trace[level].getFileName().replace(".java",".");
            String methodName = trace[level].getMethodName();
            int lineNumber = trace[level].getLineNumber();
            callStack.insert(0, className + methodName + ":" + lineNumber + "|");
        }

        return callStack.toString();
    }

    /**
     * Builds fixed-width log entry using supplied input
     */
    private static void writeLogEntry(long startTime, String apiKey, String tomcatId, String sessionId, String url, String action, String data) {
        // A null session ID becomes empty, so both the map lookup and the emptiness check below
        // treat it as absent.
        if (sessionId == null) {
            sessionId="";
        }
        
        StringBuilder entry = new StringBuilder();
        entry.append(DateUtil.getCurrentDateTimeShort()).append("\t");
        entry.append(fixedWidth(Long.toString(startTime), STARTTIME_FIXED)).append("\t");
        
        // A duration is shown only when getTimeSince exceeds 10. Request entries are written at
        // their start time and normally show "-".
        if (DateUtil.getTimeSince(startTime)>10 ) {
            entry.append(fixedWidth(DateUtil.getTimeSinceString(startTime), DURATION_FIXED)).append("\t");
        } else {
            entry.append(fixedWidth("-", DURATION_FIXED)).append("\t");
        }
        
        entry.append(fixedWidth(apiKey, APIKEY_FIXED)).append("\t");

        //  get tomcat session from input or from map if sessionID supplied (ie for logout, session invalid and response too late since died already)

        if (!StringUtil.isEmpty(tomcatId)) {
            entry.append(fixedWidth(tomcatId, TOMCATID_FIXED)).append("\t");
        } else if (sessionMap.containsKey(sessionId)) {
            entry.append(fixedWidth(sessionMap.get(sessionId), TOMCATID_FIXED)).append("\t");        
        } else {
            entry.append(fixedWidth("-", TOMCATID_FIXED)).append("\t");
        }

        if (!StringUtil.isEmpty(sessionId)) {
            entry.append(fixedWidth(sessionId, SESSIONID_FIXED)).append("\t");
        } else {
            entry.append(fixedWidth("-", SESSIONID_FIXED)).append("\t");
        }

        StringBuilder urlAction =  new StringBuilder();
        if (!StringUtil.isEmpty(url)) {
            //Truncate URL to abbreviate ERP Host when present
            if (url.contains("8775/")){
                url = url.substring(url.indexOf("8775/")+5);
            }else if (url.startsWith("/")) {
                url = url.substring(1);
            }
            
            urlAction.append(url);
        } else  {
            urlAction.append("-");
        } 
        
        if (!StringUtil.isEmpty(action)) {
            urlAction.append(" ").append(action);
        } else  {
            // With no action, "-" is appended with no space, giving "url-".
            urlAction.append("-");
        }  
        
        entry.append(fixedWidth(urlAction.toString(), URL_FIXED)).append("\t");
        entry.append(fixedWidth(LogRESTAPI.getCallStack(), CALLSTACK_FIXED));
        
        if (!StringUtil.isEmpty(data)) {
            // Data is cut one character after the first "password", for example
            // {"u":"a","password":"x"} becomes {"u":"a","password"... Math.min keeps the cut
            // inside the string.
            if (data.contains("password")) {
                data = data.substring(0, Math.min(data.indexOf("password")+9, data.length())) + "...";
            }
            
            entry.append(LogRESTAPI.abbreviate(data, DATA_MAX)).append("\t");
        } else {
            entry.append(LogRESTAPI.abbreviate("-", DATA_MAX)).append("\t");
        }

        eclSystem.logToFile("sprest_api.txt", entry.toString());
    }
    
    /* LOG REQUEST */

    /**
     * Log request executions
     */
    
    public static long logRequest(String apiKey, String sessionId, String url, String data) {
        // The returned start time must be passed to the matching response or exception call so
        // that its duration is measured from here.
        long startTime = DateUtil.getCurrentMs();

        writeLogEntry(startTime, apiKey, null, sessionId, url, "request", data);

        return startTime;
    }

    /* LOG RESPONSE */

    /**
     * Log Response
     */

    public static void logResponse(long startTime, String apiKey, String sessionId, String url, String data) {
        writeLogEntry(startTime, apiKey, null, sessionId, url, "response", data);
    }

    /**
     * Log Null Response
     */

    public static void logNullResponse(long startTime, String apiKey, String sessionId, String url) {
        writeLogEntry(startTime, apiKey, null, sessionId, url, "null_response", null);
    }

    /**
     * Log SPREST Defined Exception
     */
    public static void logErrorResponse(long startTime, String apiKey, String sessionId, String url) {
        writeLogEntry(startTime, apiKey, null, sessionId, url, "error_response", null);
    }

    /**
     * Log SPREST Defined (and throws) Exception
     */
    public static void logExceptionResponse(long startTime, String apiKey, String sessionId, String url) {
        writeLogEntry(startTime, apiKey, null, sessionId, url, "exception_response", null);
    }

    /**
     * 
     * Thrown Exception (still throwing exception up)
     */
    public static void logThrownException(Exception ex,  String message, HttpURLConnection connection, boolean isErpTrace, long startTime, String apiKey, String sessionId, String url) {
        // The exception message goes into the data column before the alert is raised. The handled
        // and rethrown variants follow the same order.
        writeLogEntry(startTime, apiKey, null, sessionId, url, "thrown_exception", ex.getMessage());
        logExceptionAlert("Threw", message, ex, sessionId, url, connection, isErpTrace);
    }

    /**
     * 
     * Rethrown Exception (truly rethrowing exception up)
     */
    public static void logRethrownException(Exception ex, String message,  HttpURLConnection connection, boolean isErpTrace, long startTime, String apiKey, String sessionId, String url) {
        writeLogEntry(startTime, apiKey, null, sessionId, url, "rethrown_exception", ex.getMessage());
        logExceptionAlert("Rethrew", message, ex, sessionId, url, connection, isErpTrace);
    }

    /**
     * 
     * Handled Exception (exception handled rather than rethrown up)
     */
    public static void logHandledException(Exception ex,  String message, HttpURLConnection connection, boolean isErpTrace, long startTime, String apiKey, String sessionId, String url) {
        writeLogEntry(startTime, apiKey, null, sessionId, url, "caught_exception", ex.getMessage());
        logExceptionAlert("Handled", message, ex, sessionId, url, connection, isErpTrace);
    }

    /**
     * 
     * Send Login Request data to system log (insert ERP detail after)
     * 
     * @return startTime
     */
    public static long logLogin(String action, String apiKey, String tomcatSessionID, String url, String userName) {
        long startTime = DateUtil.getCurrentMs();

        // No ERP session exists before login, so the entry is keyed by the tomcat ID alone.
        writeLogEntry(startTime, apiKey, tomcatSessionID, null, url, action, userName);
        return startTime;
    }

    /**
     * 
     * Update results of Login in system log (key tomcatID, sessionID)
     */
    public static void logLoginResult(long startTime, String apiKey, String tomcatId, String sessionId, String url, String data) {
        // This links the ERP session to the tomcat ID so that later entries carrying only the ERP
        // session can show the tomcat ID. Links are removed only in logLogoutResult.
        sessionMap.put(sessionId, tomcatId);
        writeLogEntry(startTime, apiKey, tomcatId, sessionId, url, "login_result", data);
    }


    /**
     * 
     * Send Logout Request data to system log (insert result of logout after)
     *  
     * @return startTime
     */

    public static long logLogout(String action, String apiKey, String tomcatId, String sessionId, String url) {
        long startTime = DateUtil.getCurrentMs();

          writeLogEntry(startTime, apiKey, tomcatId, sessionId, url, action, null);
          return startTime;
    }

    /**
     * 
     * Update results of Logout in system log
     */
    public static void logLogoutResult(long startTime, String apiKey, String sessionId, String url, String data) {
        // An unknown session only raises a warning. The logout entry is still written.
        if (sessionMap.containsKey(sessionId)) {
            try {
                sessionMap.remove(sessionId);
            } catch(Exception ex) {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Warn, "LogRESTAPI.logLogoutResult", "Could not remove ERP session " + sessionId + " from session map " + ex.toString());
            }
        }else {
            eclSystem.alert(LogCategory.SprestComm, LogLevel.Warn, "LogRESTAPI.logLogoutResult", "ERP session " + sessionId + " not found in session map ");
        }

        // This is written after the link is removed and with a null tomcat ID, so the tomcat
        // column shows "-".
        writeLogEntry(startTime, apiKey, null, sessionId, url, "logout_result", data);
    }
    
    /**
     * 
     * logs user (session) change, which may impact sessions 
     */

    public static void logUserSessionChange(String apiKey, String tomcatId, String previousSessionId, String newSessionId, String message) {
	// The entry is logged under the previous session ID.
	writeLogEntry(DateUtil.getCurrentMs(), apiKey, tomcatId, previousSessionId, null, "user_session_change", message);
    }

    
    /**
     * Writes a log entry for logging in XMLTrace and sends an alert for exceptions
     */

    private static void logExceptionAlert(String action, String message, Exception ex, String tomcatId, String url, HttpURLConnection connection,  boolean isErpTrace) {
        List<String> logList = new ArrayList<String>();
        // Fields are joined with " | " into a single alert message.
        logList.add(action.trim() + " " + ex.getClass().getName() + " " + message);

        // Callers pass the ERP session ID in this parameter.
        if (!StringUtil.isEmpty(tomcatId)){
            logList.add("ERP Session ID=" + tomcatId);
        }
        if (!StringUtil.isEmpty(url)){
            logList.add("Request URL=" + url);
        }
        
        if (connection != null) {
            // Lines added before a failure here are kept.
            try {
                logList.add("Response Code=" + connection.getResponseCode());
                logList.add("Error Code=" + connection.getHeaderField("errorcode"));
                logList.add("Error Message=" + connection.getHeaderField("errormessage"));
                logList.add("Exception Type=" + ex.getClass().getSimpleName());
                logList.add("Exception Message=" + ex.getMessage());
            } catch (Exception e) {
                // Prevent exception getting the response details from stopping processing
            }
        }

        StringBuilder logMsg = new StringBuilder();
        String prepend = "";
        for(String item : logList) {
            logMsg.append(prepend).append(item);
            prepend = " | ";
        }

        // The alert is always raised. XMLTrace output is written only when isErpTrace is set.
        eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "SPRest Exception", logMsg.toString(), ex);

        if (isErpTrace) {
            List<String> stackTraceList = LogUtil.getStackTraceList(ex,"logExceptionAlert");
            StringBuilder stackTraceText = new StringBuilder();
            prepend = "";
            for(String level : stackTraceList) {
                stackTraceText.append(prepend).append(level);
                prepend = ";";
            }

            eclSystem.logToFile("XMLTrace.txt", DateUtil.getCurrentLogDateTimeMsShort() + "\tSPRest Response");
            // A JSON failure here is ignored, so the item lines below are still written.
            try { eclSystem.logToFile("XMLTrace.txt", "    StackTrace: " + new ViewJSON().put("Stack", new JSONArray(LogUtil.getStackTraceList(""))).toString()); } catch (JSONException e) { }
            for(String item : logList) {
                eclSystem.logToFile("XMLTrace.txt", "    " + item);
            }
        }
    }

}
