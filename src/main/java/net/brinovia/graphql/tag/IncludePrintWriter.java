package net.brinovia.graphql.tag;

import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

/**
 * The writer that an included servlet gets from ServletResponseWrapperInclude: it writes into the
 * page's JspWriter. Closing it only flushes, because the page keeps writing after the include.
 */
public class IncludePrintWriter extends PrintWriter {

    public IncludePrintWriter(JspWriter jspWriter) {
        super(jspWriter);
    }

    @Override
    public void close() {
        flush();
    }
}
