package net.brinovia.v2.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.eclStatus;
import net.brinovia.eclSystem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class that logs timing information for the current thread.  All of the logging
 * methods only log when XML timing is enabled, and each output file
 * (http_request_timing.txt, erp_request_timing.txt and lsi_request_timing.txt) has its own
 * switch.  Most of the logging is done to http_request_timing.txt; ERP and LSI intervals are
 * additionally written to erp_request_timing.txt and lsi_request_timing.txt.<br><br>
 *
 * Each line includes a filtered stack trace as JSON, see
 * {@link LogUtil#getStackTraceList(String, String) LogUtil.getStackTraceList()}.
 */
public class LogTiming {
    /**
     * Placeholder for any empty or unknown field, so every line keeps the same number of
     * tab-separated columns.
     */
    private static final String EMPTY = "  -  ";
    private static final String TAB = "\t";
    private static final String HTTP_REQUEST_TIMING_LOG_FILENAME = "http_request_timing.txt";
    private static final String ERP_REQUEST_TIMING_LOG_FILENAME = "erp_request_timing.txt";
    private static final String LSI_REQUEST_TIMING_LOG_FILENAME = "lsi_request_timing.txt";

    /**
     * Per-thread state keyed by thread id. The maps are static and shared by all request threads,
     * hence the synchronized wrappers. Pooled threads reuse ids, so whatever a thread leaves here
     * is seen by the next request on that thread.
     */
    private static final Map<Long, Long> THREAD_START_TIMES = Collections.synchronizedMap(new HashMap<>());
    private static final Map<Long, Long> THREAD_ELAPSED_TIMES = Collections.synchronizedMap(new HashMap<>());
    private static final Map<Long, String> THREAD_SESSION_IDS = Collections.synchronizedMap(new HashMap<>());
    private static final Map<Long, String> THREAD_UNIQUE_IDS = Collections.synchronizedMap(new HashMap<>());
    private static final Map<Long, String> THREAD_REQUEST_URLS = Collections.synchronizedMap(new HashMap<>());

    /**
     * Records the start of the request for the current thread and logs a message to the
     * timing log file, using the current time.  The duration column is set to "-".
     *
     * @param context class name, short method description, other categorizing information,
     *                can be null
     * @param description arbitrary description for the timing, can be null
     * @param result result of the timing, like order id, ccauth decision, seat id,
     *               count of items, etc., can be null
     * @param hideMethod method to hide from the stack trace
     * @param request http request object
     * @return now in ms
     */
    public static Long logStart(String context, String description, String result, String hideMethod, HttpServletRequest request) {
        // The time is taken and returned even when timing is off, so callers can always pass it
        // back as startMs to logInterval.
        Long currentMs = DateUtil.getCurrentMs();
        if (eclSystem.isXmlTiming()) {
            String requestURL = request.getRequestURI();
            if (StringUtil.hasValue(request.getQueryString())) {
                requestURL += "?" + request.getQueryString();
            }
            // getSession() creates a session if the request has none, so with timing on this call
            // can start one.
            String sessionId = request.getSession().getId();
            // A new id for each logStart tells apart requests on the same thread and session.
            String uniqueId = String.valueOf(StringUtil.createLongID());
            logStartInternal(context, description, result, hideMethod, requestURL, sessionId, uniqueId, currentMs);
        }
        return currentMs;
    }

    /**
     * Logs a message to the timing log file, using the current time.  The duration column
     * is set to "-".
     *
     * @param context class name, short method description, other categorizing information,
     *                can be null
     * @param description arbitrary description for the timing, can be null
     * @param result result of the timing, like order id, ccauth decision, seat id,
     *               count of items, etc., can be null
     * @param hideMethod method to hide from the stack trace
     * @return now in ms
     */
    public static Long logNow(String context, String description, String result, String hideMethod) {
        // A null startMs leaves the interval column as the placeholder and measures the gap up to
        // now.
        return logInterval(context, description, result, hideMethod, null);
    }

    /**
     * Logs a message to the timing log file, using the current time minus the startTime
     * parameter.
     *
     * @param context class name, short method description, other categorizing information,
     *                can be null
     * @param description arbitrary description for the timing, can be null
     * @param result result of the timing, like order id, ccauth decision, seat id, count
     *               of items, etc. can be null
     * @param hideMethod method to hide from the stack trace
     * @param startMs start time used to calculate the duration
     * @return now in ms
     */
    public static Long logInterval(String context, String description, String result, String hideMethod, Long startMs) {
        Long currentMs = DateUtil.getCurrentMs();
        if (eclSystem.isXmlTiming()) {
            logInternal(context, description, result, hideMethod, startMs, currentMs,
                    false, false);
        }
        return currentMs;
    }

    /**
     * Logs a message to the timing log file, using the current time minus the startTime
     * parameter for the duration time.  Also writes a separate line to the
     * erp_request_timing.txt file.
     *
     * @param context class name, short method description, other categorizing information,
     *                can be null
     * @param description arbitrary description for the timing, can be null
     * @param result result of the timing, like order id, ccauth decision, seat id, count
     *               of items, etc. can be null
     * @param hideMethod method to hide from the stack trace
     * @param startMs start time used to calculate the duration
     * @return now in ms
     */
    public static Long logIntervalErp(String context, String description, String result, String hideMethod, Long startMs) {
        Long currentMs = DateUtil.getCurrentMs();
        if (eclSystem.isXmlTiming()) {
            // Only the ERP flag is set. The ERP line is skipped when startMs is null, because its
            // interval column would be empty.
            logInternal(context, description, result, hideMethod, startMs, currentMs,
                    true, false);
        }
        return currentMs;
    }

    /**
     * Logs a message to the timing log file, using the current time minus the startTime
     * parameter for the duration time. Also writes a separate line to the
     * lsi_request_timing.txt file.
     *
     * @param context class name, short method description, other categorizing information,
     *                can be null
     * @param description arbitrary description for the timing, can be null
     * @param result result of the timing, like order id, ccauth decision, seat id, count
     *               of items, etc. can be null
     * @param hideMethod method to hide from the stack trace
     * @param startMs start time used to calculate the duration
     * @return now in ms
     */
    public static Long logIntervalLsi(String context, String description, String result, String hideMethod, Long startMs) {
        Long currentMs = DateUtil.getCurrentMs();
        if (eclSystem.isXmlTiming()) {
            // Only the LSI flag is set. The LSI line is skipped when startMs is null, because its
            // interval column would be empty.
            logInternal(context, description, result, hideMethod, startMs, currentMs,
                    false, true);
        }
        return currentMs;
    }

    /**
     * Logs a message to the timing log file, using the current time, and removes the
     * start time, elapsed time and request URL of the thread from the timing maps.
     * The duration column is set to "-".
     *
     * @param context class name, short method description, other categorizing information,
     *                can be null
     * @param description arbitrary description for the timing, can be null
     * @param result result of the timing, like order id, ccauth decision, seat id,
     *               count of items, etc., can be null
     * @param hideMethod method to hide from the stack trace
     * @return now in ms
     */
    public static Long logEnd(String context, String description, String result, String hideMethod) {
        Long currentMs = DateUtil.getCurrentMs();
        if (eclSystem.isXmlTiming()) {
            logEndInternal(context, description, result, hideMethod, currentMs);
        }
        return currentMs;
    }

    /**
     * Adds data about the current thread to the timing maps and logs the message.
     *
     * @param context class name, short method description, other categorizing information
     * @param description arbitrary description for the timing
     * @param result result of the timing, like order id, ccauth decision, seat id, count of items, etc.
     * @param hideMethod method to hide from the stack trace.  This will typically be the method that
     *                   is calling the LogTiming.logStart() method
     * @param requestURL http URL for the currently executing JSP
     * @param sessionId application context JSESSIONID from the HttpServletRequest object
     * @param uniqueId unique id to identify the request
     * @param currentMs current time in ms
     */
    private static void logStartInternal(String context, String description, String result,
            String hideMethod, String requestURL, String sessionId, String uniqueId, Long currentMs) {
        // Everything is caught so a timing failure never breaks the request being timed.
        try {
            Long threadId = Thread.currentThread().getId();
            THREAD_START_TIMES.put(threadId, currentMs);
            // Seeding the last-logged time with the start time makes the gap on the start line
            // 0.000.
            THREAD_ELAPSED_TIMES.put(threadId, currentMs);
            THREAD_SESSION_IDS.put(threadId, sessionId);
            THREAD_REQUEST_URLS.put(threadId, requestURL);
            THREAD_UNIQUE_IDS.put(threadId, uniqueId);
            // Must run after the puts, so the start line already carries this request's session,
            // id and URL.
            logInternal(context, description, result, hideMethod, null, currentMs, false, false);
        } catch (Exception e) {
            // Prevent exceptions from killing the request flow
        }
    }

    /**
     * Looks up data about the current thread from the timing maps, logs the message, and then
     * updates the maps with the current time.  See logStartInternal() for parameter details.
     *
     * @param startMs use null for a single message, or a passed in time for a range of times,
     *                used in the duration column
     * @param isErpInterval if true also logs the interval to the ERP timing file
     * @param isLsiInterval if true also logs the interval to the LSI timing file
     */
    private static void logInternal(String context, String description,
            String result, String hideMethod, Long startMs, Long currentMs,
            Boolean isErpInterval, Boolean isLsiInterval) {
        // Empty values become the placeholder so the columns stay aligned.
        if (StringUtil.isEmpty(context)) {
            context = EMPTY;
        }
        if (StringUtil.isEmpty(description)) {
            description = EMPTY;
        }
        if (StringUtil.isEmpty(result)) {
            result = EMPTY;
        }
        JSONObject stackTraceJson = new JSONObject();
        try {
            // Passing "LogTiming" as the hidden class stops the walk at this class's frames.
            // hideMethod also cuts off the caller's own frame. If building the JSON fails, the
            // line is still written with an empty object.
            List<String> stackTraceList = LogUtil.getStackTraceList("LogTiming", hideMethod);
            stackTraceJson.put("stackTrace", new JSONArray(stackTraceList));
        } catch (JSONException e) {
            // ignore
        }
        Long threadId = Thread.currentThread().getId();
        String sessionId = THREAD_SESSION_IDS.get(threadId);
        if (sessionId == null) {
            sessionId = EMPTY;
        }
        String uniqueId = THREAD_UNIQUE_IDS.get(threadId);
        if (uniqueId == null) {
            uniqueId = EMPTY;
        }
        String requestURL = THREAD_REQUEST_URLS.get(threadId);
        if (requestURL == null) {
            requestURL = EMPTY;
        }
        // Falls back to the start time when no earlier line is recorded. If neither is known, the
        // gap stays the placeholder.
        Long gapStartMs = THREAD_ELAPSED_TIMES.get(threadId);
        if (gapStartMs == null) {
            gapStartMs = THREAD_START_TIMES.get(threadId);
        }
        // Gap is the idle time since the previous line on this thread. With startMs it runs only
        // up to startMs, so the timed interval is not counted twice. Example: last line at 1000
        // ms, startMs 1200, now 1500 gives gap 0.200 and interval 0.300. Negative values are
        // clamped to 0.000, e.g. for a startMs taken before the previous line.
        String gapSeconds = EMPTY;
        if (gapStartMs != null) {
            if (startMs != null) {
                gapSeconds = eclSystem.DoubleToString_NoGroup(Double.max(((double)(startMs-gapStartMs))/1000.00,0.00), 3);
            } else {
                gapSeconds = eclSystem.DoubleToString_NoGroup(Double.max(((double)(currentMs-gapStartMs))/1000.00,0.00), 3);
            }
        }
        String intervalSeconds = EMPTY;
        if (startMs != null) {
            intervalSeconds = eclSystem.DoubleToString_NoGroup(Double.max(((double)(currentMs-startMs))/1000.00,0.00), 3);
        }
        // Elapsed is the total time since logStart on this thread. It is the placeholder if
        // logStart never ran on it or logEnd already removed the start time.
        String elapsedSeconds = EMPTY;
        Long threadStartMs = THREAD_START_TIMES.get(threadId);
        if (threadStartMs != null) {
            elapsedSeconds = eclSystem.DoubleToString_NoGroup(Double.max(((double)(currentMs-threadStartMs))/1000.00,0.00), 3);
        }
        // Version  Date  SessionId  ThreadId  UniqueId  GapSeconds  IntervalSeconds  ElapsedSeconds
        // Context  Description  Result  RequestURL  StackTraceJSON
        if (eclSystem.isHttpRequestTiming()) {
            eclSystem.logToFile(HTTP_REQUEST_TIMING_LOG_FILENAME, "1.0" + TAB + DateUtil.getLogDateTimeMsShort(currentMs) + TAB + sessionId + TAB + threadId + TAB +
                    uniqueId + TAB + gapSeconds + TAB + intervalSeconds + TAB + elapsedSeconds + TAB + context + TAB + description + TAB + result + TAB +
                    requestURL + TAB + stackTraceJson.toString());
        }
        // Version  Date  IntervalSeconds  Context  Description  Result  RequestURL  StackTraceJSON
        if (eclSystem.isErpRequestTiming() && isErpInterval && !StringUtil.nullEquals(intervalSeconds, EMPTY)) {
            eclSystem.logToFile(ERP_REQUEST_TIMING_LOG_FILENAME, "1.0" + TAB + DateUtil.getLogDateTimeMsShort(currentMs) + TAB + intervalSeconds + TAB + context
                    + TAB + description + TAB + result + TAB + requestURL + TAB + stackTraceJson.toString());
        }
        // Version  Date  RequestURL  IntervalSeconds  Context  Description  Result  RequestURL  StackTraceJSON
        if (eclSystem.isLsiRequestTiming() && isLsiInterval && !StringUtil.nullEquals(intervalSeconds, EMPTY)) {
            eclSystem.logToFile(LSI_REQUEST_TIMING_LOG_FILENAME, "1.0" + TAB + DateUtil.getLogDateTimeMsShort(currentMs) + TAB + requestURL + TAB
                    + intervalSeconds + TAB + context + TAB + description + TAB + result + TAB + requestURL + TAB + stackTraceJson.toString());
        }
        // Must stay last. The gap calculation above reads the previous value, and moving this
        // earlier would make every gap 0.000.
        THREAD_ELAPSED_TIMES.put(threadId, currentMs);
    }

    /**
     * Logs the message and removes data about the current thread from the timing maps.
     *
     * @param context class name, short method description, other categorizing information
     * @param description arbitrary description for the timing
     * @param result result of the timing, like order id, ccauth decision, seat id, count of items, etc.
     * @param hideMethod method to hide from the stack trace
     * @param endMs end time in ms
     */
    private static void logEndInternal(String context, String description,
            String result, String hideMethod, Long endMs) {
        // Logged before the clean-up so the end line still shows the elapsed time and URL.
        logInternal(context, description, result, hideMethod, null, endMs, false, false);
        // clean up
        Long thread = Thread.currentThread().getId();
        // Only the start, elapsed and URL entries are removed. Session and unique ids stay until
        // the next logStart on this thread overwrites them.
        THREAD_START_TIMES.remove(thread);
        THREAD_ELAPSED_TIMES.remove(thread);
        THREAD_REQUEST_URLS.remove(thread);
    }

    /**
     * Used for unit testing.
     *
     * Records the start time for the request.
     *
     * @param context class name, short method description, other categorizing information
     * @param description arbitrary description for the timing
     * @param result result of the timing, like order id, ccauth decision, seat id, count of items, etc.
     * @param hideMethod method to hide from the stack trace
     * @param sessionId application context JSESSIONID from the HttpServletRequest object
     * @param requestURL http URL for the currently executing JSP
     * @return now in ms
     */
    public static Long logStartTest(String context, String description,
            String result, String hideMethod, String sessionId, String requestURL) {
        // Same as logStart but takes session and URL directly, so no HttpServletRequest is needed.
        Long now = DateUtil.getCurrentMs();
        if (eclSystem.isXmlTiming()) {
            String uniqueId = String.valueOf(StringUtil.createLongID());
            logStartInternal(context, description, result, hideMethod, requestURL, sessionId, uniqueId, now);
        }
        return now;
    }

    /**
     * Test populating the thread maps and then returning the results.
     */
    public static List<eclStatus> testThreadMaps_returnResults() {
        // Writes straight into the shared static maps. The count checks expect exactly 4 entries,
        // so they pass only when no other thread holds entries at the time.
        List<eclStatus> results = new ArrayList<>();
        try {
            // create two threads for each of two sessions
            String sessionA = "SessionA";
            Long threadA1 = Thread.currentThread().getId();
            String urlA1 = "/sessionAthread1.jsp";
            // Only threadA1 is a real thread id. The others are offsets from it and may coincide
            // with the ids of live threads.
            Long threadA2 = threadA1 + 1;
            String urlA2 = "/sessionAthread2.jsp";
            String sessionB = "SessionB";
            Long threadB1 = threadA1 + 100;
            String urlB1 = "/sessionBthread1.jsp";
            Long threadB2 = threadB1 + 1;
            String urlB2 = "/sessionBthread2.jsp";

            THREAD_SESSION_IDS.put(threadA1, sessionA);
            THREAD_REQUEST_URLS.put(threadA1, urlA1);
            THREAD_UNIQUE_IDS.put(threadA1, String.valueOf(StringUtil.createLongID()));
            THREAD_START_TIMES.put(threadA1, DateUtil.getCurrentMs());
            // The pauses make each later timestamp strictly greater, which the elapsed-time check
            // needs because it compares with >.
            DateUtil.pause(10L);
            THREAD_SESSION_IDS.put(threadA2, sessionA);
            THREAD_REQUEST_URLS.put(threadA2, urlA2);
            THREAD_UNIQUE_IDS.put(threadA2, String.valueOf(StringUtil.createLongID()));
            THREAD_START_TIMES.put(threadA2, DateUtil.getCurrentMs());
            DateUtil.pause(10L);
            THREAD_SESSION_IDS.put(threadB1, sessionB);
            THREAD_REQUEST_URLS.put(threadB1, urlB1);
            THREAD_UNIQUE_IDS.put(threadB1, String.valueOf(StringUtil.createLongID()));
            THREAD_START_TIMES.put(threadB1, DateUtil.getCurrentMs());
            DateUtil.pause(10L);
            THREAD_SESSION_IDS.put(threadB2, sessionB);
            THREAD_REQUEST_URLS.put(threadB2, urlB2);
            THREAD_UNIQUE_IDS.put(threadB2, String.valueOf(StringUtil.createLongID()));
            THREAD_START_TIMES.put(threadB2, DateUtil.getCurrentMs());
            DateUtil.pause(10L);
            THREAD_ELAPSED_TIMES.put(threadA1, DateUtil.getCurrentMs());
            DateUtil.pause(5L);
            THREAD_ELAPSED_TIMES.put(threadA2, DateUtil.getCurrentMs());
            DateUtil.pause(5L);
            THREAD_ELAPSED_TIMES.put(threadB1, DateUtil.getCurrentMs());
            DateUtil.pause(5L);
            THREAD_ELAPSED_TIMES.put(threadB2, DateUtil.getCurrentMs());

            List<Long> threads = Arrays.asList(threadA1, threadA2, threadB1, threadB2);
            checkThreadElapsedTimes_updateResults("Test Positive Elapsed Times", threads, results);

            checkThreadMapCounts_updateResults("Test Thread Count Add", 4, 4, 4, 4, 4, results);

            // test valid removal
            THREAD_SESSION_IDS.remove(threadA2);
            THREAD_REQUEST_URLS.remove(threadA2);
            THREAD_UNIQUE_IDS.remove(threadA2);
            THREAD_START_TIMES.remove(threadA2);
            THREAD_ELAPSED_TIMES.remove(threadA2);
            checkThreadMapCounts_updateResults("Test Thread Count Valid Remove", 3, 3, 3, 3, 3, results);

            // test invalid removal
            THREAD_SESSION_IDS.remove(null);
            THREAD_REQUEST_URLS.remove(-1L);
            THREAD_UNIQUE_IDS.remove(-1L);
            THREAD_START_TIMES.remove(5L);
            THREAD_ELAPSED_TIMES.remove(99999L);
            checkThreadMapCounts_updateResults("Test Thread Count Invalid Remove", 3, 3, 3, 3, 3, results);
        } catch (Exception ex) {
            results.add(new eclStatus(false, "Exception: " + ex.getMessage() + " - " + LogUtil.getStackTraceList(ex, null)));
        }
        return results;
    }

    /**
     * A missing entry unboxes null and throws. The catch turns that into a failed status so the
     * loop goes on to the other threads.
     */
    private static void checkThreadElapsedTimes_updateResults(String context, List<Long> threads, List<eclStatus> results) {
        for (Long thread : threads) {
            try {
                results.add(new eclStatus((THREAD_ELAPSED_TIMES.get(thread)) > (THREAD_START_TIMES.get(thread)),
                        context + ": thread=" + thread + " duration=" + (THREAD_ELAPSED_TIMES.get(thread) - THREAD_START_TIMES.get(thread))));
            } catch (Exception ex) {
                results.add(new eclStatus(false, context + "Exception: thread=" + thread + " - " + ex.getMessage() + " - " + LogUtil.getStackTraceList(ex, null)));
            }
        }
    }

    private static void checkThreadMapCounts_updateResults(String context,
            int expected_session_id_count, int expected_request_url_count, int expected_unique_ids_count,
            int expected_start_time_count, int expected_elapsed_time_count, List<eclStatus> results) {
        try {
            results.add(new eclStatus((THREAD_SESSION_IDS.size() == expected_session_id_count),
                    context + ": THREAD_SESSION_IDS;size=" + THREAD_SESSION_IDS.size()));
            results.add(new eclStatus((THREAD_REQUEST_URLS.size() == expected_request_url_count),
                    context + ": THREAD_REQUEST_URLS;size=" + THREAD_REQUEST_URLS.size()));
            results.add(new eclStatus((THREAD_UNIQUE_IDS.size() == expected_unique_ids_count),
                    context + ": THREAD_UNIQUE_IDS;size=" + THREAD_UNIQUE_IDS.size()));
            results.add(new eclStatus((THREAD_START_TIMES.size() == expected_start_time_count),
                    context + ": THREAD_START_TIMES;size=" + THREAD_START_TIMES.size()));
            results.add(new eclStatus((THREAD_ELAPSED_TIMES.size() == expected_elapsed_time_count),
                    context + ": THREAD_ELAPSED_TIMES;size=" + THREAD_ELAPSED_TIMES.size()));
        } catch (Exception ex) {
            results.add(new eclStatus(false, context + "Exception: " + ex.getMessage() + " - " + LogUtil.getStackTraceList(ex, null)));
        }
    }
}
