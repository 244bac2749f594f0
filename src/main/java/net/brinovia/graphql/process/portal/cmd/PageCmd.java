/*
 * Holds the search and page options a caller supplies and copies each one that is not null into a
 * wrapped request as a named parameter, so the forwarded page can read them. Lombok generates the
 * getters and setters, which also lets a Jackson ObjectMapper fill or copy it as a bean. Each
 * field maps to one fixed parameter name, such as sortBy to "sortby" or doSearch to "a".
 * Subclasses set session attributes before or after calling updateRequest here.
 */
package net.brinovia.graphql.process.portal.cmd;

import lombok.Getter;
import lombok.Setter;

import net.brinovia.graphql.util.BeanHelper;
import net.brinovia.graphql.util.ProcessHttpServletRequest;

@Getter
@Setter
public class PageCmd implements ProcessCmd
{

    private String term;
    private String path;
    private String campaign;
    /**
     * drillType starts as "dept", so ds=dept is sent unless a caller sets drillType to null; the
     * other strings go out unchanged when set.
     */
    private String newSearch,narrowString, drillType = "dept",filterSelect,text = null, psearch = null,part,partNumber,family;
    /**
     * Boolean wrappers, not primitives, so null can mean "leave the parameter out"; a set value
     * goes out as "true" or "false".
     */
    private Boolean dosort, doNarrow, doAllNarrow;
    /**
     * Defaults to 1, so pagenum=1 is sent when no page is given; setting it to null omits the
     * parameter.
     */
    private Integer pageNum = 1;
    private String display;
    private Boolean doSearch;
    private String process;
    /**
     * Defaults to 12, so itemsperpage=12 is sent unless it is overridden or set to null.
     */
    private Integer itemsPerPage = 12;
    private String narrowBy;
    private String facetField;
    private String facetValue;
    private String allFacets;
    private String sortBy, stock,ddParam, priceLow, priceHigh;
    private String searchField;
    private String drillId;

    public String ggetTerm() {
        return term;
    }

    /**
     * Each check tests only for null, so every option the caller set and every non-null default
     * becomes a parameter. Empty strings are still sent, and no value is validated or trimmed.
     */
    @Override
    public void updateRequest(BeanHelper helper, ProcessHttpServletRequest req) {
        if (campaign != null)
            req.addPrameter("campaign",campaign);
        if (searchField != null)
            req.addPrameter("sf",searchField);
        if (path != null)
            req.addPrameter("path",path);
        if (priceHigh != null)
            req.addPrameter("ph",priceHigh);
        if (priceLow != null)
            req.addPrameter("pl",priceLow);
        if (ddParam != null)
            req.addPrameter("dd",ddParam);
        if (stock != null)
            req.addPrameter("stock",stock);
        if (sortBy != null)
            req.addPrameter("sortby",sortBy);
        if (allFacets != null)
            req.addPrameter("fqall",allFacets);
        if (facetValue != null)
            req.addPrameter("fqv",facetValue);
        if (facetField != null)
            req.addPrameter("fq",facetField);
        if (narrowBy != null)
            req.addPrameter("narrowby",narrowBy);
        if (itemsPerPage != null)
            req.addPrameter("itemsperpage",  Integer.toString(itemsPerPage));
        if (process != null)
            req.addPrameter("process",process);
        if (doSearch != null)
            req.addPrameter("a", Boolean.toString(doSearch));
        if (display != null)
            req.addPrameter("display", display);
        if (doAllNarrow != null)
            req.addPrameter("allnstr",Boolean.toString(doAllNarrow));
        if (doNarrow != null)
            req.addPrameter("n", Boolean.toString(doNarrow));
        if (dosort != null)
            req.addPrameter("s", Boolean.toString(dosort));
        if (family != null)
            req.addPrameter("family", family);
        if (partNumber != null)
            req.addPrameter("partnum", partNumber);
        if (newSearch != null)
            req.addPrameter("newsearch", newSearch);
        if (term != null)
            req.addPrameter("term",term);
        if (narrowString != null)
            req.addPrameter("nstr",narrowString);
        if (newSearch != null)
            req.addPrameter("newsearch",newSearch);
        // Choosing "mfr" adds m=1 alongside ds=mfr; any other value, including the default "dept",
        // sends only ds.
        if (drillType != null) {
            if (drillType.equals("mfr"))
                req.addPrameter("m","1");
            req.addPrameter("ds",drillType);
        }
        if (filterSelect != null)
            req.addPrameter("f",filterSelect);
        if (text != null)
            req.addPrameter("text", text);
        if (part != null)
            req.addPrameter("part", part);
        if (pageNum != null)
            req.addPrameter("pagenum", Integer.toString(pageNum));
        if (drillId != null) {
            // "key=value" adds a named parameter, a bare value is sent as ID
            int index = drillId.indexOf("=");
            if (index < 0)
                req.addPrameter("ID", drillId);
            else if (index > 0)
                req.addPrameter(drillId.substring(0,index),drillId.substring(index+1));
        }
    }

    /**
     * Lists every field with its raw value, nulls included, for logging or debugging.
     */
    @Override
    public String toString() {
        return "ContentCmd{newSearch=" + newSearch + ", narrowString=" + narrowString + ", drillType=" + drillType
                + ", filterSelect=" + filterSelect + ", text=" + text + ", psearch=" + psearch + ", part=" + part
                + ", partNumber=" + partNumber + ", family=" + family + ", dosort=" + dosort + ", doNarrow=" + doNarrow
                + ", pageNum=" + pageNum + ", doAllNarrow=" + doAllNarrow + ", display=" + display + ", doSearch="
                + doSearch + ", process=" + process + ", itemsPerPage=" + itemsPerPage + ", narrowBy=" + narrowBy
                + ", facetField=" + facetField + ", facetValue=" + facetValue + ", allFacets=" + allFacets + ", sortBy="
                + sortBy + ", stock=" + stock + ", ddParam=" + ddParam + ", priceLow=" + priceLow + ", priceHigh="
                + priceHigh + ", searchField=" + searchField + ", drillId=" + drillId + ", path=" + path + '}';
    }

}
