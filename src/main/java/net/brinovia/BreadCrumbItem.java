/*
 * Holds one breadcrumb link (URL, display name and format string) and renders it as HTML with
 * String.format. The constructors start from init's defaults and then apply setters that ignore
 * null, so fields keep their defaults when given null. The copy constructor skips init and takes
 * the three values straight from the source item.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.IllegalFormatException;

public class BreadCrumbItem implements Serializable {
    
    private String url;
    private String name;
    private String format;
    
    /** Creates a new instance of BreadCrumbItem */
    public BreadCrumbItem() {
        init();
    }
    
    public BreadCrumbItem(String url, String name) {
        init();
        setURL(url);
        setName(name);
    }
    
    public BreadCrumbItem(String url, String name, String format) {
        init();
        setURL(url);
        setName(name);
        setFormat(format);
    }

    public BreadCrumbItem(BreadCrumbItem ref) {
        this.url = ref.getURL();
        this.name = ref.getName();
        this.format = ref.getFormat();
    }
    
    public final void init() {
        url = "";
        name = "";
        format = "<a class=\"breadcrumblink\" href=\"%1\" + >%2</a>";
    }

    public void debug() {
        System.out.println("Bread Crumb Item data:");
        System.out.println("URL    = " + url);
        System.out.println("Name   = " + name);
        System.out.println("Format = " + format);
    }
    
    // property accessors
    public final String getName() {
        return name;
    }
    
    public final void setName(String value) {
        if (value != null) {
            name = value;
        }
    }
    
    public final String getURL() {
        return url;
    }
    
    public final void setURL(String value) {
        if (value != null) {
            url = value;
        }
    }
    
    public final String getFormat() {
        return format;
    }
    
    public final void setFormat(String value) {
        if (value != null) {
            format = value;
        }
    }

    /**
     * Passes the name as the first format argument and the URL as the second. For example, "<a
     * href=\"%2$s\">%1$s</a>" with name "Home" and URL "/" gives <a href="/">Home</a>. If
     * formatting throws an IllegalFormatException, it is printed and an empty string is returned.
     */
    public final String getHTML(String f) {
        String html = "";
        try {
            html = String.format(f, getName(), getURL());
        }
        catch (IllegalFormatException e) {
            System.out.println(e);
        }
        return(html);
    }

    /**
     * Renders with the item's own stored format.
     */
    public final String getHTML() {
        return(getHTML(getFormat()));
    }

}
