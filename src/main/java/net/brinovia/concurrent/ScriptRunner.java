/*
 * Calls a script over HTTP and returns its non-empty response lines joined by newlines. run may
 * first call a shared finder script with pageid=<id>; if that answers with something non-empty,
 * the answer replaces the default script path. runScript turns the path into a URL through
 * eclSystem, opens it via connect and reads either the error stream or the normal stream. connect
 * stores each status code on the instance, so isError and the error messages reflect the most
 * recent request made by that instance.
 */
package net.brinovia.concurrent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclSystem;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

public class ScriptRunner {

	public static String scriptFinderJSP = null;
	private Integer responseCode;

	/**
	 * Set once: the first non-null value sticks and later calls are ignored.
	 */
	public static void setScriptFinderJSP(String scriptFinder) {
		if (scriptFinderJSP==null) {
			scriptFinderJSP = scriptFinder;
		}
	}

	public Integer getResponseCode() {
		return responseCode;
	}

	/**
	 * Any status above 200 counts as an error, so 204 or 302 selects the error stream; a null
	 * code, before any request, does not.
	 */
	public boolean isError() {
		// Unless the Servlet or JSP causes the response code to be something other than 200 "OK"
		// then assume it is NOT an error
		return (this.getResponseCode() != null && this.getResponseCode() > 200) ? true : false;
	}

	public String run(String script) throws Exception {
		return run(null, script, null);
	}

	public String run(String pageId, String defaultScript, String queryParamsStr) throws Exception {
		String targetScript = defaultScript;

		// The finder's own request also overwrites responseCode, and its exceptions propagate
		// before the target script runs.
		if (scriptFinderJSP!=null && !StringUtil.isEmpty(pageId)) {
			String script = runScript(scriptFinderJSP, "pageid="+pageId);
			if (! StringUtil.isEmpty(script)) {
				targetScript = script;
			}
		}

		return this.runScript(targetScript, queryParamsStr);
	}

	private String runScript(String script, String queryParamsStr) throws Exception {
		if (!StringUtil.isEmpty(queryParamsStr)) {
			// Parameters are appended after a "?" exactly as given, with no encoding.
			script += "?" + queryParamsStr;
		}
		HttpURLConnection conn = null;
		Reader streamReader = null;
		BufferedReader reader = null;
		try {
			String path = eclSystem.file2URL(script);
			path = eclSystem.promoteHttp(path);

			eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "ScriptRunner::runScript", "Thread " + Thread.currentThread().getId() + ": Invoking Periodic Task " + path);

			URL url = new URL(path);

			conn = this.connect(url);

			if (this.isError()) {
				streamReader = new InputStreamReader(conn.getErrorStream());
			} else {
				streamReader = new InputStreamReader(conn.getInputStream());
			}

			reader = new BufferedReader(streamReader);

			String line = null;
			List<String> lines = new ArrayList<String>();
			while( (line = reader.readLine())!=null ) {
				if (!StringUtil.isEmpty(line))
					lines.add(line);
			}

			eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "ScriptRunner::runScript", "Thread " + Thread.currentThread().getId() + ": Task " + path + " Complete, responseCode=" + conn.getResponseCode() + "; responseMessage=" + conn.getResponseMessage() +  "; response=\"" + String.join(" | ", lines) + "\"");

			return String.join("\n", lines);

		} catch(SocketTimeoutException ste) {
			eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "ScriptRunner::runScript", "Thread " + Thread.currentThread().getId() + ": Caught SocketTimeoutException", ste);
			// A timeout while connecting is rethrown wrapped; a read timeout (five minutes, set in
			// connect) is returned as a message rather than as an error.
			if( ste.getMessage().toUpperCase().contains("CONNECT") ) {
				throwException(ste);
			} else {
				return "Read timeout: Script executing in background";
			}

		} catch(Exception cause) {
			eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "ScriptRunner::runScript", "Thread " + Thread.currentThread().getId() + ": Caught Exception", cause);
			throwException(cause);

		} finally {
			// Cleanup errors are swallowed so they cannot replace the returned value or the
			// exception already in flight.
			if(conn!=null) {
				try { conn.disconnect(); } catch(Exception e) {};
			}
			if(reader!=null) {
				try { reader.close(); } catch(Exception e) {};
			}
		}
		// Java requires a return here because it cannot tell that throwException always throws.
		return "";  // Should never reach here
	}

	private void throwException(Throwable t) throws Exception {
		// Produces messages such as "(status:500): ..." or, when no code was recorded,
		// "(status:N/A): ...", and keeps the original as the cause.
		String msg = "(status:" + ((this.responseCode!=null) ? this.responseCode : "N/A") + "): " + t.getMessage();
		throw new Exception(msg, t);
	}

	private HttpURLConnection connect(URL url) throws Exception {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setChunkedStreamingMode(7000);
			conn.setDoOutput(true);
			conn.setConnectTimeout(5000);		// TODO Make Setting in UI
			conn.setReadTimeout(5*60*1000);		// TODO Make Setting in UI
			conn.connect();
			// getResponseCode sends the request and waits for the status, so the 300000 ms read
			// timeout can fire here.
			int status = conn.getResponseCode();
			this.responseCode = status;
			return conn;
		} catch(Exception e) {
			// On failure the connection is closed and the original exception is rethrown
			// unchanged, which lets runScript tell connect timeouts apart from other errors.
			if (conn!=null) conn.disconnect();
			throw e;
		}
	}
}
