package net.brinovia.v2.util;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.CheckoutType;
import net.brinovia.v2.model.erp.ERPType;
import net.brinovia.v2.model.order.Order;
import net.brinovia.v2.model.order.OrderType;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * A simple utility for avoiding null object errors when outputting logs via log4j.
 *
 */
public class LogUtil {

    private static Logger defaultLogger = LogManager.getLogger(LogUtil.class);

    /**
     * The empty name is the root logger, so this sets the level of every logger.
     */
    public static void setLogLevel(Level logLevel) {
        Configurator.setAllLevels("", logLevel);
    }

    /**
     * Reports only the level of LogUtil's own logger, which can differ from other loggers.
     */
    public static Level getLogLevel(){
        return defaultLogger.getLevel();
    }

    public static void debug(Object classObj, Logger log, String checkoutID, String message){
        getLogger(log).debug(createLogText(classObj, checkoutID, message));
    }

    public static void info(Object classObj, Logger log, String checkoutID, String message){
        getLogger(log).info(createLogText(classObj, checkoutID, message));
    }

    public static void warning(Object classObj, Logger log, String checkoutID, String message, Throwable t){
        warning(classObj, log, checkoutID, addThrowable(t, message));
    }

    public static void warning(Object classObj, Logger log, String checkoutID, String message){
        getLogger(log).warn(createLogText(classObj, checkoutID, message));
    }

    public static void error(Object classObj, Logger log, Throwable t){
        // The empty message means only the throwable's text appears.
        error(classObj, log, "", "", t);
    }

    public static void error(Object classObj, Logger log, String checkoutID, String message, Throwable t){
        error(classObj, log, checkoutID,addThrowable(t, message));
    }

    public static void error(Object classObj, Logger log, String message){
        error(classObj, log, "", message);

    }

    public static void error(Object classObj, Logger log, String checkoutID, String message){
        getLogger(log).error(createLogText(classObj, checkoutID, message));

    }

    /**
     * A null checkoutID becomes empty; a null message is printed as "null".
     */
    private static String createLogText(Object classObj,String checkoutID, String message){
        if (checkoutID == null) checkoutID = "";
        return "class=" + (classObj != null ? classObj.getClass().getSimpleName() : "")
                + "\tcheckoutid=" + checkoutID
                + "\tmessage=" + message
                + "\ttimestamp=" + DateUtil.getCurrentLogDateTimeShort();
    }

    public static String addCheckoutType(CheckoutType checkoutType, String message){
        return message + "\tcheckouttype=" + (checkoutType != null ? checkoutType.name() : "");
    }

    public static String addOrderDetails(Order order, String message){
        // order must not be null. Fields are appended in the order erptype, ordertype, orderid.
        message = addERPType(order.getErpType(), message);
        message = addOrderType(order.getOrderType(), message);
        message = addOrderID(order.getOrderID(), message);
        return message;
    }

    public static String addOrderID(String orderID, String message){
        return message + "\torderid=" + (!StringUtil.isEmpty(orderID) ? orderID : "");
    }


    public static String addERPType(ERPType erpType, String message){
        return message + "\terptype=" + (erpType != null ? erpType.name() : "");
    }

    public static String addOrderType(OrderType orderType, String message){
        return message + "\tordertype=" + (orderType != null ? orderType.name() : "");
    }

    private static Logger getLogger(Logger log){
        return log != null ? log : defaultLogger;
    }

    /**
     * Unwraps one level of cause only. t must not be null.
     */
    private static String addThrowable(Throwable t, String message){
        if(t.getCause() != null){
            t = t.getCause();
        }

        String throwableMessage =t.getMessage() + " - " + StringUtil.getStackTrace(t, 3);

        return !StringUtil.isEmpty(message) ? message + " - " + throwableMessage : throwableMessage;
    }

    /**
     * Returns a filtered string list of methods organized to show the
     * flow of the stack.  This method is automatically called by the
     * LogTiming class and is designed to allow you to easily trace
     * back the calling method.
     *
     * @param hideMethod one method name to hide
     * @return a list of strings representing a stack trace
     */
    public static List<String> getStackTraceList(Throwable throwable, String hideMethod) {
        return getStackTraceList(throwable.getStackTrace(), null, hideMethod);
    }

    /**
     * See the getStackTraceList(StackTraceElement[], String, String) method for details.
     *
     * @param hideClass one class name to hide
     * @param hideMethod one method name to hide
     * @return a list of strings representing a stack trace
     */
    public static List<String> getStackTraceList(Throwable throwable, String hideClass, String hideMethod) {
        return getStackTraceList(throwable.getStackTrace(), hideClass, hideMethod);
    }

    public static List<String> getStackTraceList(String hideMethod) {
        return getStackTraceList(Thread.currentThread().getStackTrace(), null, hideMethod);
    }

    public static List<String> getStackTraceList(String hideClass, String hideMethod) {
        return getStackTraceList(Thread.currentThread().getStackTrace(), hideClass, hideMethod);
    }

    /**
     * Creates a simple output that shows the list of methods that lead up to the
     * point in the code where the stack trace is taken.  It does not try to show
     * every method in the stack trace.<br><br>
     *
     * The trace is walked from the oldest frame towards the newest.  Starting at the
     * first JSP, each JSP name and each net.brinovia method (with its line number)
     * is added to the list.  The walk stops as soon as it reaches LogUtil itself,
     * the hidden class, a getStackTraceList method or the hidden method.
     *
     * @param hideClass one class name to hide
     * @param hideMethod one method name to hide
     * @return a list of strings representing a stack trace
     */
    public static List<String> getStackTraceList(StackTraceElement[] trace, String hideClass, String hideMethod) {
        String jspName = "";
        boolean foundJSP = false;
        boolean foundNetSecondphase = false;
        List<String> callStack = new ArrayList<String>();
        // Walks from the outermost frame inward. Level 0 is never examined; for the current
        // thread's trace that frame is Thread.getStackTrace itself.
        for (int level = trace.length - 1; level > 0; level--) {
            String className = trace[level].getClassName();
            String methodName = trace[level].getMethodName();
            if (className != null && methodName != null) {
                // Reaching the logging code, the hidden class or the hidden method ends the list,
                // so frames from there inward never appear.
                if (StringUtil.endsWith(className, ".LogUtil")
                        || StringUtil.endsWithIgnoreCase(className, "." + hideClass)
                        || StringUtil.nullEquals(methodName, "getStackTraceList")
                        || StringUtil.nullEquals(methodName, hideMethod, false)) {
                    // current method
                    return callStack;
                } else {
                    boolean isJSP = StringUtil.endsWith(className, "_jsp");
                    if (isJSP) {
                        foundJSP = true;
                    }
                    // Nothing is recorded before the first JSP frame, so a trace without JSPs
                    // gives an empty list.
                    if (foundJSP) {
                        if (StringUtil.hasValue(className) && isJSP) {
                            // Example: org.apache.jsp.admin.order_005flist_jsp becomes
                            // admin/order_list.jsp.
                            jspName = className.replaceFirst("^org.apache.jsp.", "").replaceAll("\\.", "/").replaceFirst("_jsp$", ".jsp").replace("_002d", "-").replace("_005f", "_");
                            callStack.add(jspName);
                        } else if (foundNetSecondphase || StringUtil.hasValue(className) && className.contains("net.brinovia.")) {
                            // include class, method and line number for net.brinovia methods
                            className = className.replace("net.brinovia.", "");
                            // Once foundNetSecondphase is set, every later frame is recorded
                            // whatever its package. The prefix is removed wherever it occurs in
                            // the name.
                            int lineNumber = trace[level].getLineNumber();
                            callStack.add(className + "." + methodName + ":" + lineNumber);
                            foundNetSecondphase = true;
                        }
                    }
                }
            }
        }
        return callStack;
    }

    public static String getParentJspName(StackTraceElement[] trace) {
        String jspMethod = "_jspService";
        // Searches from the innermost frame outward, skipping level 0, and returns the nearest JSP
        // service frame. The full class name is kept: org.apache.jsp.index_jsp gives
        // org.apache.jsp.index.jsp. Returns an empty string if there is none.
        for(int level = 1; level < trace.length; level++) {
            String methodName = trace[level].getMethodName();
            if (StringUtil.hasValue(methodName) && methodName.endsWith(jspMethod)) {
                String className = trace[level].getClassName();
                if(className.endsWith("_jsp")) {
                    return className.replace("_jsp", ".jsp").replace("_002d", "-").replace("_005f", "_");
                }
            }
        }
        return "";
    }
}
