/*
 * Collects per-request response state: success status, HTTP response code and type, pending
 * cookies, and text buffers for structured data, page-head, top and bottom snippets and
 * console-log script. Cookies are kept in a map keyed by name, so a later add or delete for the
 * same name replaces an earlier one. They are emitted either as JavaScript calls by
 * getCookieScript or as response cookies by setResponseCookies. In both paths a lifetime of zero
 * or less in days, hours and minutes means delete. setUser links the user back to this object and
 * cleanup unlinks it. getWebhooksBottom also ends the request timing that logTimingInit starts.
 */
package net.brinovia;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PreDestroy;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.brinovia.v2.util.LogTiming;

public class eclRequestData  {
	private boolean processingComplete; 
	private boolean active; 
	private eclStatus status;
	private boolean errorResponseSupported;
	private boolean htmlPageBeginWritten;
	private boolean htmlPageEndWritten;
	private int responseCode;
	private ResponseType responseType;
	private HashMap<String,CookieData> cookies;
	private StringBuffer structuredData; 
	private StringBuffer webhooksHead; 
	private StringBuffer webhooksTop; 
	private StringBuffer webhooksBottom; 
	private StringBuffer consoleLogBuffer;
	private eclUser wuser; 
	private boolean sysParamsInvoked;
	private boolean logTimingInitialized;
	
	/**
	 * Lifetime is split into days, hours and minutes. When all three are zero or negative, the
	 * cookie is deleted instead of set.
	 */
	private class CookieData {
		String value; 
		int days = 0; 
		int hours = 0;
		int minutes = 0; 
		String path = "/";
		String domain = "";
		String samesite = "";	// None or Lax; empty when unset
		String secure = "";		// Secure; empty when unset

		/**
		 * This form keeps the field defaults: path "/" and empty domain, samesite and secure.
		 */
		CookieData(String val, int d, int h, int m) {
			value = val; 
			days = d; 
			hours = h; 
			minutes = m; 
		}
		
		CookieData(String val, int d, int h, int m, String p, String dom) {
			value = val; 
			days = d; 
			hours = h; 
			minutes = m; 
			path = p;
			domain = dom;		
		}

		CookieData(String val, int d, int h, int m, String p, String dom, String sam, String sec) {
			value = val; 
			days = d; 
			hours = h; 
			minutes = m; 
			path = p;
			domain = dom;
			samesite = sam;
			secure = sec;
		}
	}
	
	public eclRequestData() {
		init();
	}

	private void init() {
		status = new eclStatus();
		active = true;
		errorResponseSupported = false;
		htmlPageBeginWritten = false;
		htmlPageEndWritten = false;
		// Each request starts at HTTP 200 with an undefined response type until handlers change
		// them.
		responseCode = HttpServletResponse.SC_OK;
		responseType = ResponseType.UNDEFINED;
		cookies = new HashMap<String,CookieData>();
		structuredData = new StringBuffer();
		webhooksHead = new StringBuffer(); 
		webhooksTop = new StringBuffer(); 
		webhooksBottom = new StringBuffer(); 
		consoleLogBuffer = new StringBuffer();
		wuser = null; 
		sysParamsInvoked =false;
		processingComplete = false;
		logTimingInitialized = false;
	}
	
	/**
	 * The container calls this before discarding the object. Clearing the user's back-reference
	 * stops the user from pointing at a finished request.
	 */
	@PreDestroy
	public void cleanup() {
		active = false;
		if(wuser != null) {
			wuser.setRequestData(null);
		}
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setProcessingComplete() {
		processingComplete = true; 
	}
	
	public boolean isProcessingComplete() {
		return processingComplete;
	}

	public void debug() {
		System.out.println("structured data = " + getStructuredData());
		System.out.println("webhooksHead = " + getWebhooksHead());
		System.out.println("webhooksTop = " + getWebhooksTop());
		System.out.println("webhooksBottom = " + getWebhooksBottom());
		System.out.println("consoleLogBuffer = " + getConsoleLogBuffer());
		for (Map.Entry<String,CookieData> entry : cookies.entrySet()) {
			System.out.println("Cookie: " + entry.getKey());
			System.out.println("\tvalue: " + entry.getValue().value + " days: " + entry.getValue().days + " hours: " + entry.getValue().hours + " minutes: " + entry.getValue().minutes + " path: " + entry.getValue().path + " domain: " + entry.getValue().domain + " samesite: " + entry.getValue().samesite + " secure: " + entry.getValue().secure);
		}
	}
	
	public eclUser getUser() {
		return wuser;
	}
	
	public void setUser(eclUser user) {
		wuser = user;
		// If linking throws, for example because user is null, no user is kept. So setUser(null)
		// leaves getUser returning null.
		try {
			wuser.setRequestData(this);
		} catch(Exception e) {
			wuser = null; 
		}
	}
	
	public void setSuccess(boolean value) {
		status.setSuccess(value);
	}
	
	public void setStatus(boolean s, String m) {
		status.setStatus(s, m);
	}

	/**
	 * The code is set after the success flag and message.
	 */
	public void setStatus(boolean s, String m, String c) {
		status.setStatus(s, m);
		status.setCode(c);
	}

	public void setStatusCode(String c) {
		status.setCode(c);
	}

	public void setStatusMessage(String m) {
		status.setMessage(m);
	}

	public boolean isSuccess() {
		return status.isSuccess();
	}

	public String getStatusCode() {
		return status.getCode();
	}
	
	public String getStatusMessage() {
		return status.getMessage();
	}

	public void addCookie(String name, String value, int days, int hours, int minutes) {
		cookies.put(name, new CookieData(value, days, hours, minutes));
	}

	public void addCookie(String name, String value, int days, int hours, int minutes, String path, String domain) {
		cookies.put(name, new CookieData(value, days, hours, minutes, path, domain));
	}

	public void addCookie(String name, String value, int days, int hours, int minutes, String path, String domain, String samesite, String secure) {
		cookies.put(name, new CookieData(value, days, hours, minutes, path, domain, samesite, secure));
	}

	public void deleteCookie(String name) {
		// This stores an entry with zero lifetime, which replaces any pending add under the same
		// name and is emitted as a delete.
		cookies.put(name, new CookieData("", 0, 0, 0));
	}

	public void deleteCookie(String name, String path, String domain) {
		cookies.put(name, new CookieData("", 0, 0, 0, path, domain));
	}

	public String getCookieScript() {
		StringBuilder str = new StringBuilder();
		
		// With no cookies pending, the result is an empty string, with no script tags at all.
		if(cookies.size() > 0) {
			str.append("    <script type=\"text/javascript\" src=\"silver/js/sp_functions.js\"></script>\n");
			str.append("    <script type=\"text/javascript\">\n");
			
			for (Map.Entry<String,CookieData> entry : cookies.entrySet()) {
				CookieData cookie = entry.getValue();
				
				if(cookie.days <=0 && cookie.hours <= 0 && cookie.minutes <=0) {
					str.append("        deleteCookie(\"");
					str.append(entry.getKey());
					str.append("\");\n");
					
				} else {
					str.append("        setCookie(\"");
					str.append(entry.getKey());
					str.append("\", \"");
					// Decoding before encoding means a value passed in already encoded is encoded
					// only once, and a raw value is encoded normally.
					str.append(eclSystem.URLEncode(eclSystem.URLDecode(cookie.value)));
					str.append("\", ");
					str.append("getExpDate(");
					str.append(cookie.days);
					str.append(", ");
					str.append(cookie.hours);
					str.append(", ");
					str.append(cookie.minutes);
					str.append(")");
					
					// The path and domain arguments must be written whenever a secure or samesite
					// flag follows them, because those flags are positional. For example, a cookie
					// marked only Secure yields getExpDate(1, 0, 0), '/', '', 1.
					if(!cookie.domain.isEmpty() || !cookie.path.equals("/") || cookie.secure.equalsIgnoreCase("Secure") || cookie.samesite.equalsIgnoreCase("None")) { 
						str.append(", ");
						str.append("'"+cookie.path+"'");
						str.append(", ");
						str.append("'"+cookie.domain+"'");
					}
					
					// Secure adds one trailing 1, and SameSite None adds another after it.
					if(cookie.secure.equalsIgnoreCase("Secure")) {
						str.append(", 1");
					}
					if(cookie.samesite.equalsIgnoreCase("None")) {
						str.append(", 1");
					}
					
					str.append(");\n");
				}
			}
			
			str.append("    </script>\n");
		}
		
		return str.toString();
	}
	
	public void setResponseCookies(HttpServletRequest req, HttpServletResponse res) {
		for (Map.Entry<String,CookieData> entry : cookies.entrySet()) {
			
			// The same zero-lifetime rule as getCookieScript decides between delete and save.
			if(entry.getValue().days <=0 && entry.getValue().hours <= 0 && entry.getValue().minutes <=0) {
				eclSystem.deleteCookie(req, res, entry.getKey());
			} else {
				eclSystem.saveCookie(req, res, entry.getKey(), entry.getValue().value);
			}
		}
	}
	
	public void setSysParamsInvoked() {
		sysParamsInvoked = true; 
	}
	
	public boolean isSysParamsInvoked() {
		return sysParamsInvoked; 
	}
	
	public void setErrorResponseSupported(boolean val) {
		errorResponseSupported = val; 
	}
	
	public boolean isErrorResponseSupported() {
		return errorResponseSupported; 
	}

	public void setHtmlPageBeginWritten(boolean val) {
		htmlPageBeginWritten = val; 
	}
	
	public boolean isHtmlPageBeginWritten() {
		return htmlPageBeginWritten;
	}

	public void setHtmlPageEndWritten(boolean val) {
		htmlPageEndWritten = val; 
	}
	
	public boolean isHtmlPageEndWritten() {
		return htmlPageEndWritten;
	}
	
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	
	public int getResponseCode() {
		return responseCode;
	}
	
	public ResponseType getResponseType() {
		return responseType;
	}

	public void setResponseType(ResponseType responseType) {
		this.responseType = responseType;
	}

	// Structured Data
	public void clearStructuredData() {
		structuredData.setLength(0);
	}
	
	public void appendStructuredData(String str) {
		// A newline is added after each piece, so every appended string ends up on its own line.
		structuredData.append(str + "\n");
	}
	
	public String getStructuredData() {
		return structuredData.toString(); 
	}
	
	// Webhooks
	public void clearWebhooksHead() {
		webhooksHead.setLength(0);
	}
	
	public void appendWebhooksHead(String str) {
		webhooksHead.append(str + "\n");
	}
	
	public String getWebhooksHead() {
		return webhooksHead.toString(); 
	}

	public void clearWebhooksTop() {
		webhooksTop.setLength(0);
	}
	
	public void appendWebhooksTop(String str) {
		webhooksTop.append(str + "\n");
	}
	
	public String getWebhooksTop() {
		return webhooksTop.toString(); 
	}

	public void clearWebhooksBottom() {
		webhooksBottom.setLength(0);
	}
	
	public void appendWebhooksBottom(String str) {
		webhooksBottom.append(str + "\n");
	}
	
	public String getWebhooksBottom() {
		// The overall request timing ends here, and each call logs another end.
		LogTiming.logEnd("</request>", null, null, null);
		// The result is the bottom snippets, then a newline, then the console-log script, which is
		// empty when nothing was logged.
		return webhooksBottom.toString() + "\n" + getConsoleLogBuffer(); 
	}

	// Console Log
	public void appendConsoleLogBuffer(String str) {
		// The opening script tag is written lazily with the first entry. getConsoleLogBuffer adds
		// the closing tag only when the buffer is non-empty, so the tags stay paired. Entries are
		// appended as given, with no newline added.
		if (consoleLogBuffer.length() == 0) {
			consoleLogBuffer.append("    <script type = \"text/javascript\">\n");
		}
		consoleLogBuffer.append(str);
	}
	
	public String getConsoleLogBuffer() {
		if (consoleLogBuffer.length() == 0) {
			return "";
		}
		return consoleLogBuffer.toString() + "    </script>\n"; 
	}
	    
    public void logTimingInit(HttpServletRequest request) {
    	// The flag ensures the request start is logged once per request object, however many times
    	// this is called.
    	if(!logTimingInitialized) {
    		// log the overall request time
    		LogTiming.logStart("<request>", null, null, null, request);
    		logTimingInitialized = true;
    	}
    }
}
