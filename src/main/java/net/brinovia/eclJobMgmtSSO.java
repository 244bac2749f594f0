/*
 * Logs a user into a JSF/RichFaces web application by replaying browser requests and scraping the
 * returned HTML line by line. launchConnect runs the steps in a fixed order: initWebsite fetches
 * the start page for the JSESSIONID cookie and the first view state, doLogin posts the credentials
 * with both values, and gotoDashboard follows the returned redirect link with the same cookie. The
 * cookie string is passed from call to call and sent by prepareConnection on every later request,
 * so all requests stay in one server session. Attribute values are cut from raw lines by
 * getAttributeValue rather than by an HTML parser.
 */
package net.brinovia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

/**
 * This class performs the single sign-on (SSO) functionality between the MIS/MRP system
 * and Eclipse job management software.
 */
public class eclJobMgmtSSO implements Serializable
{
    /**
     * Failures never reach the caller: a missing redirect link is reported as a warning and any
     * exception as an error through eclSystem.alert.
     */
    public void launchConnect(String baseURL, String userId, String userPassword) {
        try {
            // display page and collect cookie information
            String[] basicData = initWebsite(baseURL);
            String cookie = basicData[0];
            String stateId = basicData[1];
            // doLogin needs the cookie and view state from the start page, so initWebsite must run
            // first.
            String dashboardLink = doLogin(baseURL, userId, userPassword, cookie, stateId);
            if (dashboardLink != null) {
                // read dashboard page information
                gotoDashboard(baseURL, dashboardLink, cookie, stateId);
            }
            else {
                eclSystem.alert(LogCategory.EclipseComm, LogLevel.Warn,
                    "eclJobMgmtSSO::launchConnect Error",
                    "Error launching Eclipse job management: login failed");
            }
        }
        catch (Exception e) {
            eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error,
                "eclJobMgmtSSO::launchConnect Exception",
                "Exception launching Eclipse job management: " + e.getMessage(), e);
        }
    }

    /**
     * Returns a two-element array: index 0 holds the session id, index 1 the view state, or an
     * empty string if no view state line was found.
     */
    private String[] initWebsite(String baseURL) throws IOException {
        //create object of the URL class and pass the URL of required webpage.
        URL url = new URL(baseURL);
        //open the connection with the webpage.
        URLConnection connection = url.openConnection();
        connection.setRequestProperty("User-Agent",
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.100 Safari/537.36");

        //read the webpage.
        InputStream in = connection.getInputStream();
        // extract the session id from the cookie header
        String cookie = connection.getHeaderField("Set-Cookie");
        // Adding the length of "JSESSIONID=" (11) moves the index past the prefix, so a header
        // "JSESSIONID=abc; Path=/" yields "abc".
        int index = cookie.indexOf("JSESSIONID=") + 11;
        cookie = cookie.substring(index, cookie.indexOf(";", index));

        // read line at a time and parse data
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String stateId = "";
        String line;

        // Every matching line overwrites stateId, so the last view state on the page is the one
        // returned; a match at column 0 is not counted because the test is i > 0.
        while ((line = reader.readLine()) != null) {
            int i = line.indexOf("javax.faces.ViewState");
            if (i > 0) {
                stateId = getViewState(line);
            }
        }
        reader.close();
        in.close();
        return new String[] {cookie, stateId};
    }

    /**
     * Each line containing "form id" starts a new FormData, and later view state lines fill in the
     * id and value of the most recent form; view state lines seen before any form are dropped.
     */
    private List<FormData> gotoDashboard(String baseURL, String url2, String cookie, String firstStateId) throws IOException {
        URL url = new URL(baseURL + url2);
        HttpURLConnection loginConnection = (HttpURLConnection) url.openConnection();
        prepareConnection(baseURL, cookie, loginConnection);
        InputStream in = loginConnection.getInputStream();

        List<FormData> result = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        String line;
        FormData data = null;
        while ((line = reader.readLine()) != null) {
            int i = line.indexOf("form id");
            if (i > 0) {
                data = new FormData();
                result.add(data);

                String formId = getAttributeValue(line, "id");
                data.setFormId(formId);
                String formMethod = getAttributeValue(line, "method");
                data.setFormMethod(formMethod);
                String formAction = getAttributeValue(line, "action");
                data.setFormAction(formAction);
            } else {
                i = line.indexOf("javax.faces.ViewState");
                if (i > 0) {
                    String viewId = getViewStateId(line);
                    String viewValue = getViewState(line);
                    if (data != null) {
                        data.setViewStateId(viewId);
                        data.setViewStateValue(viewValue);
                    }
                }
            }
        }

        reader.close();
        in.close();
        return result;
    }

    /**
     * The first "id=" on the line is used, so the result is the id of whichever attribute with
     * that name appears first.
     */
    private String getViewStateId(String line) {
        return getAttributeValue(line, "id");
    }

    private String getViewState(String line) {
        return getAttributeValue(line, "value");
    }

    /**
     * The value is taken to start just after attrName=" (name length plus two for the equals sign
     * and opening quote) and to end at the next double quote; for attrName "value" and the text
     * value="xyz" this gives xyz. An attribute not on the line gives an empty string.
     */
    private String getAttributeValue(String line, String attrName) {
        if (attrName == null) return "";
        int i = line.indexOf(attrName + "=");
        if (i >= 0) {
            i = i + attrName.length() + 2;
            int j = line.indexOf('"', i + 1);
            String text = line.substring(i, j);
            return text;
        }
        return "";
    }

    /**
     * Builds a RichFaces partial Ajax login request and returns the redirect link from the reply,
     * or null when the reply has none.
     */
    private String doLogin(String baseURL, String userName, String userPasswd, String cookie, String firstStateId) throws IOException {
        StringBuilder postData = new StringBuilder();
        Map<String,String> params = new HashMap<String, String>();
        params.put("loginForm", "loginForm");
        params.put("loginForm:username", userName);
        params.put("loginForm:password", userPasswd);
        params.put("javax.faces.ViewState", firstStateId);
        params.put("javax.faces.source", "loginForm:loginAction");
        params.put("javax.faces.partial.event", "click");
        params.put("javax.faces.partial.execute", "loginForm:loginAction @component");
        params.put("javax.faces.partial.render", "@component");
        params.put("org.richfaces.ajax.component", "loginForm:loginAction");
        params.put("loginForm:loginAction", "loginForm:loginAction");
        params.put("rfExt", "null");
        params.put("AJAX:EVENTS_COUNT", "1");
        params.put("javax.faces.partial.ajax", "true");
        // Keys and values are URL-encoded as UTF-8 and joined with '&'; HashMap gives no fixed
        // order, which form encoding does not need.
        for (Map.Entry<String,String> param : params.entrySet()) {
            if (postData.length() != 0) postData.append('&');
            postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
            postData.append('=');
            postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        byte[] postDataBytes = postData.toString().getBytes("UTF-8");

        // create login data
        URL url = new URL(baseURL + "/login.xhtml");
        HttpURLConnection loginConnection = (HttpURLConnection) url.openConnection();
        prepareConnection(baseURL, cookie, loginConnection);
        // The Faces-Request header makes the server answer with a partial response, which is where
        // the redirect element is looked for.
        loginConnection.setRequestProperty("Faces-Request", "partial/ajax");
        loginConnection.setRequestProperty("Referer", baseURL + "/login.xhtml");
        loginConnection.setRequestMethod("POST");
        loginConnection.getOutputStream().write(postDataBytes);

        BufferedReader reader = new BufferedReader(new InputStreamReader(loginConnection.getInputStream()));
        String line;
        String result = null;
        while ((line = reader.readLine()) != null) {
            int index = line.indexOf("redirect url=");
            if (index > 0) {
                // Adding 14 skips "redirect url=" (13 characters) plus the opening quote; the text
                // up to the next quote is the link, and a later match replaces an earlier one.
                index = index + 14;
                result = line.substring(index, line.indexOf("\"", index));
            }
        }
        reader.close();
        return result;
    }

    /**
     * Sets the headers shared by the login post and the dashboard request; the JSESSIONID cookie
     * ties each request to the session opened by initWebsite.
     */
    private void prepareConnection(String baseURL, String cookie, HttpURLConnection loginConnection) {
        loginConnection.setDoOutput(true);
        loginConnection.setRequestProperty("Cache-Control", "no-cache" );
        loginConnection.setRequestProperty("Connection", "keep-alive" );
        loginConnection.setRequestProperty("User-Agent",
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.100 Safari/537.36");
        loginConnection.setRequestProperty("Accept-Language", "en-US,en;q=0.9,th;q=0.8,ko;q=0.7" );
        loginConnection.setRequestProperty("Cookie", "JSESSIONID=" + cookie);
        loginConnection.setRequestProperty("Accept", "*/*");
        loginConnection.setRequestProperty("Pragma", "no-cache");
        loginConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=UTF-8");
        loginConnection.setRequestProperty("Origin", baseURL.substring(0, baseURL.lastIndexOf('/')));
        loginConnection.setRequestProperty("Host", baseURL.substring(0, baseURL.lastIndexOf('/')));
    }

    /**
     * Holds what gotoDashboard scrapes for one form: its id, method and action attributes and the
     * id and value of the view state field inside it.
     */
    private class FormData {
        String formId;
        String formMethod;
        String formAction;
        String viewStateId;
        String viewStateValue;

        @Override
        public String toString() {
            return "FormData{" +
                "formId='" + formId + '\'' +
                ", formMethod='" + formMethod + '\'' +
                ", formAction='" + formAction + '\'' +
                ", viewStateId='" + viewStateId + '\'' +
                ", viewStateValue='" + viewStateValue + '\'' +
                '}';
        }

        public String getFormId() {
            return formId;
        }

        public void setFormId(String formId) {
            this.formId = formId;
        }

        public String getFormMethod() {
            return formMethod;
        }

        public void setFormMethod(String formMethod) {
            this.formMethod = formMethod;
        }

        public String getFormAction() {
            return formAction;
        }

        public void setFormAction(String formAction) {
            this.formAction = formAction;
        }

        public String getViewStateId() {
            return viewStateId;
        }

        public void setViewStateId(String viewStateId) {
            this.viewStateId = viewStateId;
        }

        public String getViewStateValue() {
            return viewStateValue;
        }

        public void setViewStateValue(String viewStateValue) {
            this.viewStateValue = viewStateValue;
        }
    }
}
