/*
 * Holds a page's search-engine settings (title, description, keywords, canonical URL, page rank,
 * change frequency and an index flag) with defaults set by init, copying from another instance,
 * and XML load and save through eclSystem helpers. loadXMLData reads child text elements of a
 * given node, and createDocElement writes an SEO element whose Index child is "Yes" or "No", which
 * loadXMLData reads back. Page rank and change frequency fall back to their defaults when read
 * while empty, and equals compares every stored setting but not the trace flag.
 */
package net.brinovia;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;


public class eclSEO implements JSONizable<eclSEO> {
    /**
     * Default page rank used by init, by setPageRank on empty input and by getPageRank when the
     * stored value is empty.
     */
    private static String DEFAULT_PAGE_RANK = "0.5";
    /**
     * Passed to eclSystem.getTextElement when the Index element is read; it is hidden from JSON
     * through its annotated accessors and left out of equals.
     */
    private boolean trace = false;

    private String title;
    private String description;
    private String keywords;
    private String canonicalURL;
    private String pageRank;
    private String changeFrequency;
    private boolean index;

    public eclSEO() {
        init();
    }

    /**
     * Copies each setting from ref through its getters without calling init, so trace stays false.
     * Because getPageRank and getChangeFrequency replace empty values, an empty page rank or
     * change frequency in ref arrives here as "0.5" or "monthly", and that default is also stored
     * back into ref.
     */
    public eclSEO(eclSEO ref) {
        title = ref.getTitle();
        description = ref.getDescription();
        keywords = ref.getKeywords();
        canonicalURL = ref.getCanonicalURL();
        index = ref.isIndex();
        pageRank = ref.getPageRank();
        changeFrequency = ref.getChangeFrequency();
    }
    
    public void init() {
        title = "";
        description = "";
        keywords = "";
        canonicalURL = "";		
        pageRank = DEFAULT_PAGE_RANK;
        changeFrequency = "monthly";
        index = true;
    }

    /**
     * init runs first so every field starts from its default, then each setting is overwritten
     * from copy; trace keeps its current value.
     */
    public void copy(eclSEO copy) {
        init();
        this.title = copy.getTitle();
        this.keywords = copy.getKeywords();
        this.canonicalURL = copy.getCanonicalURL();
        this.description = copy.getDescription();
        this.pageRank = copy.getPageRank();
        this.changeFrequency = copy.getChangeFrequency();
        this.index = copy.isIndex();
    }

    public void debug() {
        System.out.println("eclSEO data:");
        System.out.println("title = " + title);
        System.out.println("descriptions = " + description);
        System.out.println("keywords = " + keywords);
        System.out.println("canonical URL = " + canonicalURL);
        System.out.println("page rank = " + pageRank);
        System.out.println("change frequency = " + changeFrequency);
        System.out.println("index = " + index);

    }

    /**
     * Reads each setting from a child element of listNode through the setters, so an empty
     * PageRank becomes the default and an empty Title becomes "". Any exception is printed and
     * ends the load, leaving the fields already set in place.
     */
    protected void loadXMLData(Element listNode) {
        try {
            setKeywords(eclSystem.getTextElement(listNode, "Keywords"));
            setDescription(eclSystem.getTextElement(listNode, "Description"));
            setTitle(eclSystem.getTextElement(listNode, "Title"));
            setPageRank(eclSystem.getTextElement(listNode, "PageRank"));
            setChangeFrequency(eclSystem.getTextElement(listNode, "ChangeFrequency"));
            // Only "No" in any letter case clears the flag; for example "NO" gives false, while
            // "Yes" or "N" gives true.
            if (eclSystem.getTextElement(listNode, "Index", isTrace()).equalsIgnoreCase("No")) {
                setIndex(false);
            } else {
                setIndex(true);
            }
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclSEO: XML Load Error");
        }

    }

    /**
     * Appends an SEO element under listNode and writes each setting as an encoded text child. Page
     * rank and change frequency are read through their getters, so empty values are written as
     * their defaults. Exceptions are printed rather than thrown.
     */
    protected void createDocElement(Document request, Element listNode) {
        try {
            Element e1 = eclSystem.createElement(request, listNode, "SEO");
            eclSystem.createTextElementEncoded(request, e1, "Title", getTitle());			
            eclSystem.createTextElementEncoded(request, e1, "Description", getDescription());
            eclSystem.createTextElementEncoded(request, e1, "Keywords", getKeywords());
            eclSystem.createTextElementEncoded(request, e1, "PageRank", getPageRank());
            eclSystem.createTextElementEncoded(request, e1, "ChangeFrequency", getChangeFrequency());
            if (isIndex()) {
                eclSystem.createTextElement(request, e1, "Index", "Yes");
            } else {
                eclSystem.createTextElement(request, e1, "Index", "No");
            }
        } catch (Exception e) {
            System.out.println(e);
            System.out.println("eclSEO: XML Load Error");
        }

    }

	@JsonIgnore
    public boolean isTrace() {
        return trace;
    }

	@JsonIgnore
    public void setTrace(boolean value) {
        trace = value;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String value) {
        if (keywords != null) {
            keywords = value;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        if (description != null) {		
            description = value;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        // Input that StringUtil.isEmpty rejects, including null, is stored as "", so this setter
        // never leaves the title null.
        title = !StringUtil.isEmpty(value)? value : "";
    }

    public String getCanonicalURL() {
        return canonicalURL;
    }

    public void setCanonicalURL(String value) {
        if (canonicalURL != null) {		
            canonicalURL = value;
        }
    }

    /**
     * Replaces an empty stored rank with the default and keeps it, so a plain read can change the
     * object's state and what equals compares.
     */
    public String getPageRank() {
        if (StringUtil.isEmpty(pageRank)) {
            pageRank = DEFAULT_PAGE_RANK;
        }		
        return pageRank;
    }

    public void setPageRank(String value) {
        pageRank = !StringUtil.isEmpty(value)? value : DEFAULT_PAGE_RANK;
    }

    /**
     * An empty value is replaced with "monthly", the same default init uses, and is stored.
     */
    public String getChangeFrequency() {
        if (changeFrequency.length() <= 0) {
            changeFrequency = "monthly";
        }
        return changeFrequency;
    }

    public void setChangeFrequency(String value) {
        if (changeFrequency != null) {
            changeFrequency = value;
        }
    }

    public boolean isIndex() {
        return index;
    }

    public void setIndex(boolean value) {
        index = value;
    }
    
	/**
	 * Two instances are equal only when they are of the same class and all seven settings match,
	 * with null fields compared through Objects.equals; trace is ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		eclSEO other = (eclSEO) obj;
		if (index != other.index)
			return false;
		if (!Objects.equals(title, other.title))
			return false;
		if (!Objects.equals(description, other.description))
			return false;
		if (!Objects.equals(keywords, other.keywords))
			return false;
		if (!Objects.equals(canonicalURL, other.canonicalURL))
			return false;
		if (!Objects.equals(pageRank, other.pageRank))
			return false;
		if (!Objects.equals(changeFrequency, other.changeFrequency))
			return false;
		return true;
	}  
}
