/*
 * Detects script-issued servlet requests by checking the X-Requested-With header for
 * XMLHttpRequest.
 */
package net.brinovia.v2.util;

import javax.servlet.http.HttpServletRequest;

public class HttpUtil {
    public static boolean isRequestAJAX(HttpServletRequest request) {
       return StringUtil.nullEquals("XMLHttpRequest", request.getHeader("X-Requested-With"), false);
    }
}
