/*
 * Posts HTML source and CSS as JSON to a remote conversion endpoint and writes the response body
 * to a .pdf file in the download directory. The five-argument method does all the work. The
 * shorter overloads pass zoom 0.6 and sandbox false. Exceptions inside the request and file-write
 * blocks are logged through eclSystem.alert rather than thrown, so callers get no result back.
 */
package net.brinovia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Base64;

import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class pdfShift implements Serializable {

    private static final String pdfShiftKey = "YOUR_PDFSHIFT_API_KEY:";

    public void createPDF(String data, String css, String filename, double zoom, boolean sandbox) {
        // The key constant is Base64-encoded as HTTP Basic credentials.
        String encoding = Base64.getEncoder()
                .encodeToString(pdfShiftKey.getBytes());
        HttpPost httppost = new HttpPost("https://api.pdfshift.io/v2/convert/");
        httppost.setHeader("Authorization", "Basic " + encoding);
        httppost.setHeader("Content-type", "application/json");
        // The body is built by string concatenation. The sandbox and zoom values go inside quotes,
        // and disable_links is fixed to true.
        HttpEntity postingString = new StringEntity("{\"source\":\"" + data + "\",\"css\":\"" + css + "\",\"sandbox\":\"" + sandbox+ "\",\"zoom\":\"" + zoom + "\",\"disable_links\":true}",
                "UTF-8");
        httppost.setEntity(postingString);
        CloseableHttpClient client = HttpClients.createDefault();
        try (CloseableHttpResponse response = client.execute(httppost)) {
            HttpEntity entity = response.getEntity();

            // resolve the download directory
            String absdname = eclSystem.file2Absolute(eclSystem.getDownloadDir());

            // open the file
            String absname = absdname + eclSystem.getDirSep() + filename + ".pdf";
            File outFile = new File(absname);
            
            // FileOutputStream replaces any existing file with that name.
            try (OutputStream out = new FileOutputStream(outFile)) {
                entity.writeTo(out);
                out.close();

            }
            catch (Exception e) {
                // Write failures are logged here. The outer catch handles failures in the request
                // itself.
                eclSystem.alert(LogCategory.FileIO, LogLevel.Error, "pdfShift::createPDF Exception", "exception creating PDF in pdfShift: " + e.getMessage(), e);
            }
        }
        catch (Exception e) {
            eclSystem.alert(LogCategory.FileIO, LogLevel.Error, "pdfShift::createPDF Exception", "exception creating PDF in pdfShift: " + e.getMessage(), e);
        }
    }
    public void createPDF(String data, String css, String filename, double zoom) {
        createPDF(data, css, filename, zoom, false);
    }

    public void createPDF(String data, String css, String filename) {
        createPDF(data, css, filename, 0.6, false);
    }

}
