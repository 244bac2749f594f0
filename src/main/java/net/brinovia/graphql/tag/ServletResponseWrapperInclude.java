package net.brinovia.graphql.tag;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.jsp.JspWriter;

/**
 * Sends an include's character output into the given JSP writer, so it appears at the writer's
 * current position.
 */
public class ServletResponseWrapperInclude extends HttpServletResponseWrapper {

    private final PrintWriter printWriter;
    private final JspWriter jspWriter;

    /**
     * Creating a new instance.
     *
     * @param response the response the {@code ServletResponseWrapperInclude} wraps
     * @param jspWriter   the output sink
     */
    public ServletResponseWrapperInclude(ServletResponse response, JspWriter jspWriter) {
        // A response that is not an HttpServletResponse fails here with ClassCastException.
        super((HttpServletResponse) response);
        this.printWriter    = new IncludePrintWriter(jspWriter);
        this.jspWriter      = jspWriter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PrintWriter getWriter() throws IOException {
        return printWriter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ServletOutputStream getOutputStream() throws IOException {
        // Always refused, so included content can only write through getWriter.
        throw new IllegalStateException();
    }

    /**
     * Clears the buffer of the JSP writer.
     */
    @Override
    public void resetBuffer() {
        try {
            this.jspWriter.clearBuffer();
        } catch (IOException ex) {
            // failures while clearing the buffer are ignored
        }
    }

}
