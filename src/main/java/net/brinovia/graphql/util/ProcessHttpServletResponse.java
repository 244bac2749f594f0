/*
 * Stands in for a response while a JSP is forwarded to. All body text goes into one in-memory
 * StringWriter, which getWriter and getOutputStream both feed. Headers, status, content type and
 * locale are only recorded, and cookies and content length are dropped. Callers read the body
 * through getInternalBuffer after the forward returns.
 */
package net.brinovia.graphql.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.output.WriterOutputStream;

/**
 * A response that keeps what a forwarded JSP writes instead of sending it: the body is
 * getInternalBuffer().toString(). Bytes written to the output stream are decoded in the
 * response's character encoding (UTF-8 when none is set).
 */
public class ProcessHttpServletResponse implements HttpServletResponse {

    /**
     * This is the only place the body goes; the writer, the output stream, resetBuffer and
     * getInternalBuffer all work on this one StringWriter.
     */
    private final StringWriter buffer = new StringWriter();
    private PrintWriter writer;
    private OutputStream bytes;
    private ServletOutputStream outputStream;
    private final Map<String, List<String>> headers = new LinkedHashMap<>();
    private int status = SC_OK;
    private String contentType;
    private String characterEncoding;
    private Locale locale = Locale.getDefault();
    private int bufferSize = 8192;

    /**
     * Flushing first makes stream bytes still held by the decoder appear in the buffer. The
     * returned StringWriter is the live buffer, so later writes keep extending it.
     */
    public StringWriter getInternalBuffer() {
        try {
            flushBuffer();
        } catch (IOException e) {
            // the buffer is in memory
        }
        return buffer;
    }

    @Override
    public PrintWriter getWriter() {
        if (writer == null) {
            writer = new PrintWriter(buffer);
        }
        return writer;
    }

    @Override
    public ServletOutputStream getOutputStream() {
        if (outputStream == null) {
            // The charset is fixed on the first call, so setting an encoding or content type
            // afterwards does not change how stream bytes are decoded. An unknown charset name
            // makes Charset.forName throw here.
            Charset charset = characterEncoding == null ? StandardCharsets.UTF_8 : Charset.forName(characterEncoding);
            // With the final true, decoded text reaches the buffer on every write, and only an
            // unfinished multi-byte sequence waits for the bytes that follow; 1024 sizes the
            // decoder's internal buffers.
            bytes = new WriterOutputStream(buffer, charset, 1024, true);
            outputStream = new ServletOutputStream() {
                @Override
                public void write(int b) throws IOException {
                    bytes.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    bytes.write(b, off, len);
                }

                @Override
                public boolean isReady() {
                    return true;
                }

                @Override
                public void setWriteListener(WriteListener listener) {
                }
            };
        }
        return outputStream;
    }

    @Override
    public void flushBuffer() throws IOException {
        // Either stream may never have been opened, hence the null checks; flushing moves pending
        // text from both into the buffer.
        if (writer != null) {
            writer.flush();
        }
        if (bytes != null) {
            bytes.flush();
        }
    }

    @Override
    public void resetBuffer() {
        try {
            flushBuffer();
        } catch (IOException e) {
            // the buffer is in memory
        }
        // Flushing before clearing keeps bytes still pending in the writer or decoder from turning
        // up after the buffer has been emptied.
        buffer.getBuffer().setLength(0);
    }

    @Override
    public void reset() {
        // Clears body, headers, status and content type; the character encoding, locale and buffer
        // size stay as they were set.
        resetBuffer();
        headers.clear();
        status = SC_OK;
        contentType = null;
    }

    @Override
    public boolean isCommitted() {
        return false;
    }

    @Override
    public String getCharacterEncoding() {
        return characterEncoding == null ? StandardCharsets.ISO_8859_1.name() : characterEncoding;
    }

    @Override
    public void setCharacterEncoding(String charset) {
        characterEncoding = charset;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    /**
     * A charset parameter in the type sets the character encoding.
     */
    @Override
    public void setContentType(String type) {
        contentType = type;
        // Example: in "text/html; Charset=UTF-8; q=1" the lowercase search finds "charset=" at
        // index 11. The 8 characters of that token are skipped, and the rest is cut at the first
        // ";" and trimmed, giving "UTF-8". A null type, or one without a charset, leaves the
        // earlier encoding unchanged.
        int index = type == null ? -1 : type.toLowerCase(Locale.ROOT).indexOf("charset=");
        if (index >= 0) {
            characterEncoding = type.substring(index + 8).split(";")[0].trim();
        }
    }

    @Override
    public void setContentLength(int len) {
    }

    @Override
    public void setContentLengthLong(long len) {
    }

    @Override
    public void setBufferSize(int size) {
        bufferSize = size;
    }

    @Override
    public int getBufferSize() {
        return bufferSize;
    }

    @Override
    public void setLocale(Locale loc) {
        locale = loc;
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public void addCookie(Cookie cookie) {
    }

    @Override
    public boolean containsHeader(String name) {
        // The lookup is case-sensitive, so "Location" and "location" count as different headers.
        return headers.containsKey(name);
    }

    @Override
    public String encodeURL(String url) {
        return url;
    }

    @Override
    public String encodeRedirectURL(String url) {
        return url;
    }

    @Override
    @Deprecated
    public String encodeUrl(String url) {
        return url;
    }

    @Override
    @Deprecated
    public String encodeRedirectUrl(String url) {
        return url;
    }

    @Override
    public void sendError(int sc, String msg) {
        // Only the status is kept; the message is ignored and the body is left as it is.
        status = sc;
    }

    @Override
    public void sendError(int sc) {
        status = sc;
    }

    @Override
    public void sendRedirect(String location) {
        // Records 302 and a Location header holding the location exactly as given; nothing is
        // written to the body.
        status = SC_FOUND;
        setHeader("Location", location);
    }

    @Override
    public void setDateHeader(String name, long date) {
        // Dates are stored as decimal milliseconds, not as HTTP date text; for example, 0 is
        // stored as "0".
        setHeader(name, Long.toString(date));
    }

    @Override
    public void addDateHeader(String name, long date) {
        addHeader(name, Long.toString(date));
    }

    @Override
    public void setHeader(String name, String value) {
        // Removing the name first leaves the header with a single value and moves its name to the
        // end of the insertion order.
        headers.remove(name);
        addHeader(name, value);
    }

    @Override
    public void addHeader(String name, String value) {
        headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    @Override
    public void setIntHeader(String name, int value) {
        setHeader(name, Integer.toString(value));
    }

    @Override
    public void addIntHeader(String name, int value) {
        addHeader(name, Integer.toString(value));
    }

    @Override
    public void setStatus(int sc) {
        status = sc;
    }

    @Override
    @Deprecated
    public void setStatus(int sc, String sm) {
        status = sc;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public String getHeader(String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    @Override
    public Collection<String> getHeaders(String name) {
        List<String> values = headers.get(name);
        // The returned list is a copy, so callers cannot change the stored values; a name that is
        // absent gives an empty list.
        return values == null ? new ArrayList<>() : new ArrayList<>(values);
    }

    @Override
    public Collection<String> getHeaderNames() {
        return new ArrayList<>(headers.keySet());
    }
}
