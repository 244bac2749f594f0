/*
 * Wraps an EclDatafeedConfigBean and converts it to and from a DatafeedConfig XML element; every
 * getter and setter except the trace pair forwards to the bean. createDocElement writes nine child
 * elements, and loadDatafeedItem reads the same names back. The two booleans are written as "Yes"
 * or "No". The copy constructor and equals both work on the bean alone, so two configs that differ
 * only in their trace flag are equal.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One datafeed definition. All persistent fields live in the bean, and equals compares only the
 * bean. The trace flag is held here and kept out of JSON.
 */
public class eclDatafeedConfig
{
    private boolean trace;
    /**
     * Never null after construction, since it has no setter; every property accessor dereferences
     * it.
     */
    private EclDatafeedConfigBean configBean = new EclDatafeedConfigBean();

    public eclDatafeedConfig()
    {
        this.trace = false;
    }

    /**
     * Copies the other config's bean; the trace flag is not copied.
     */
    public eclDatafeedConfig(eclDatafeedConfig other)
    {
        // Runs the default constructor first, so trace starts false in the copy.
        this();
        // The copy gets a new bean object built from the other's bean rather than sharing it.
        this.configBean = new EclDatafeedConfigBean(other.configBean);
    }

    public void debug()
    {
        System.out.println("eclDatafeedConfig data:");
        // Prints a heading and then delegates the field output to the bean.
        this.configBean.debug();
    }

    /**
     * Reads one DatafeedConfig element as written by createDocElement. Active and StockFilter are
     * true only for "Yes" (any case).
     */
    protected void loadDatafeedItem(Element listNode) {
        // The current trace flag is passed to every lookup, so it has to be set before this call
        // to have any effect here.
        this.setId(eclSystem.getTextElement(listNode, "Id", this.isTrace()));
        this.setName(eclSystem.getTextElement(listNode, "Name", this.isTrace()));
        // Any text other than "Yes" in some case, such as "No", "true" or "Y", makes the flag
        // false.
        this.setActive(eclSystem.getTextElement(listNode, "Active", this.isTrace()).equalsIgnoreCase("Yes"));
        this.setFields(eclSystem.getTextElement(listNode, "Fields", this.isTrace()));
        this.setStockFilter(eclSystem.getTextElement(listNode, "StockFilter", this.isTrace()).equalsIgnoreCase("Yes"));
        this.setDdFilter(eclSystem.getTextElement(listNode, "DDFilter", this.isTrace()));
        this.setMfrFilter(eclSystem.getTextElement(listNode, "MfrFilter", this.isTrace()));
        this.setKeywordFilter(eclSystem.getTextElement(listNode, "KeywordFilter", this.isTrace()));
        this.setXsltFilename(eclSystem.getTextElement(listNode, "XSLTFilename", this.isTrace()));
    }

    protected Element createDocElement(Document request, Element listNode) {
        // The new element is attached under listNode and also returned; its child names match the
        // ones loadDatafeedItem reads.
        Element config = eclSystem.createElement(request, listNode, "DatafeedConfig");
        eclSystem.createTextElement(request, config, "Id", this.getId());
        eclSystem.createTextElement(request, config, "Name", this.getName());
        // Booleans are written as "Yes" or "No", which loadDatafeedItem maps back to true and
        // false.
        eclSystem.createTextElement(request, config, "Active", this.isActive() ? "Yes" : "No");
        eclSystem.createTextElement(request, config, "Fields", this.getFields());
        eclSystem.createTextElement(request, config, "StockFilter", this.isStockFilter() ? "Yes" : "No");
        eclSystem.createTextElement(request, config, "DDFilter", this.getDdFilter());
        eclSystem.createTextElement(request, config, "MfrFilter", this.getMfrFilter());
        eclSystem.createTextElement(request, config, "KeywordFilter", this.getKeywordFilter());
        eclSystem.createTextElement(request, config, "XSLTFilename", this.getXsltFilename());
        return config;
    }

    /**
     * Both the getter and the setter are ignored by Jackson, so the flag is never written to or
     * read from the JSON form.
     */
    @JsonIgnore
    public boolean isTrace() {
        return this.trace;
    }
    @JsonIgnore
    public void setTrace(boolean trace) {
        this.trace = trace;
    }

    public String getId() { return this.configBean.getId(); }
    public void setId(String id) { this.configBean.setId(id); }

    public String getName() { return this.configBean.getName(); }
    public void setName(String name) { this.configBean.setName(name); }

    public boolean isActive() { return this.configBean.isActive(); }
    public void setActive(boolean active) { this.configBean.setActive(active); }

    public String getFields() { return this.configBean.getFields(); }
    public void setFields(String fields) { this.configBean.setFields(fields); }

    public boolean isStockFilter() { return this.configBean.isStockFilter(); }
    public void setStockFilter(boolean stockFilter) { this.configBean.setStockFilter(stockFilter); }

    public String getDdFilter() { return this.configBean.getDdFilter(); }
    public void setDdFilter(String ddFilter) { this.configBean.setDdFilter(ddFilter); }

    public String getMfrFilter() { return this.configBean.getMfrFilter(); }
    public void setMfrFilter(String mfrFilter) { this.configBean.setMfrFilter(mfrFilter); }

    public String getKeywordFilter() { return this.configBean.getKeywordFilter(); }
    public void setKeywordFilter(String keywordFilter) { this.configBean.setKeywordFilter(keywordFilter); }

    public String getXsltFilename() { return this.configBean.getXsltFilename(); }
    public void setXsltFilename(String xsltFilename) { this.configBean.setXsltFilename(xsltFilename); }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        // The getClass comparison rejects subclasses, so only exact eclDatafeedConfig instances
        // can be equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return Objects.equals(this.configBean, ((eclDatafeedConfig) obj).configBean);
    }
}
