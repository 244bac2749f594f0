package net.brinovia;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Vector;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;
import net.brinovia.v2.util.StringUtil;

// Product lookup by search text, description, keywords, catalog number and part number,
// and the shared retrieval routines.
public class eclProduct implements Serializable
{
    // members variables
    private eclStatus status;

    /**
     * Used only on paths where LSI is active or LSI-only mode is on.
     */
    private eclLightSpeedIndex eclLSI;

    //***** public methods *****

    // Search String should be one of the following:
    // - Customer Part Number (#)
    // - Eclipse Part Number
    // - catalog number
    // - UPC Primary or UPC Secondary
    // - a word or words entered together like a Google search.
    public void getProductBySearchString(eclUser user, String searchString)
    {
        // The user is set first because the lookups below read it through getUser().
        setUser(user);
        //first assume that it is a WebPartNum by calling this
        getProductByCustomerPartNo(user, searchString);

        // A customer part number match wins, and only a failed lookup goes on to LSI or a
        // description search.
        if (getStatus().isSuccess())
            return;

        //if there is no web partnumber look for maybe it is a LSI keyword
        if (this.isLSIActive())
        {
            HashMap allIncludes = this.eclLSI.getAllIncludes(user);
            boolean wildcard = true; //append an asterisk to each search word for LSI
            searchString = searchString.replace('^', '\''); //to search for 1/2 enter ^ will be converted to '
            //if search string starts with a single or double quoted string do not wildcard, or don't wildcard if cloud LSI
            if (searchString.startsWith("'") || searchString.startsWith("\"")) wildcard = false;
            else if (searchString.contains("*") && !this.eclLSI.getConfiguration().isCloudLSI()) wildcard = true;
            else if (this.eclLSI.getConfiguration().isCloudLSI()) wildcard = false;

            // Words are split on "+" and joined again with "+" below, so the LSI query keeps the
            // same separators.
            Vector search_text = eclSystem.splitString(searchString, '+', false);
            //add a wildcard to each search text string
            String comp_text = "";
            for (int i=0; i < search_text.size(); ++i)
            {
                String _search_item = (String)search_text.elementAt(i);
                String orgstext = _search_item;
                //change quot to double quotes if there
                _search_item = _search_item.replaceAll("&quot;", "\"");
                //if text starts with a single or double quoted string do not wildcard - that stops other quoted strings with wildcards.
                if (_search_item.startsWith("'") || _search_item.startsWith("\"")) wildcard = false;
                //if it already contains an asterisk and LSI is not cloud, wildcard it
                else if (_search_item.contains("*") && !this.eclLSI.getConfiguration().isCloudLSI()) wildcard = true;

                if (wildcard)
                {
                    _search_item = _search_item.toLowerCase();
                    _search_item = _search_item.replace("-", "");
                    _search_item = _search_item.replace("_", "");
                    _search_item = _search_item.replace("/", "");
                    _search_item = _search_item.replace("[", "");
                    _search_item = _search_item.replace("]", "");
                    _search_item = _search_item.replace(".", "");

                    // The suffix checks run in order on the already shortened word, so several can
                    // strip in a row; "fittings" loses "s" to give "fitting", then "ing" to give
                    // "fitt", and ends as "fitt*". The length guards keep short words like "as" or
                    // "bed" from being cut to almost nothing.
                    if (_search_item.length() > 2 && _search_item.endsWith("s")) _search_item = _search_item.substring(0, _search_item.length() - 1);
                    if (_search_item.length() > 4 && _search_item.endsWith("ing")) _search_item = _search_item.substring(0, _search_item.length() - 3);
                    if (_search_item.length() > 4 && _search_item.endsWith("ion")) _search_item = _search_item.substring(0, _search_item.length() - 3);
                    if (_search_item.length() > 3 && _search_item.endsWith("ed")) _search_item = _search_item.substring(0, _search_item.length() - 2);
                    if (_search_item.length() > 3 && _search_item.endsWith("er")) _search_item = _search_item.substring(0, _search_item.length() - 2);
                    if (_search_item.length() > 2 && _search_item.endsWith("e")) _search_item = _search_item.substring(0, _search_item.length() - 1);
                    if (_search_item.length() > 2 && _search_item.endsWith("y")) _search_item = _search_item.substring(0, _search_item.length() - 1);

                    // A word the user already starred skips every suffix strip, since none of the
                    // endings match "*", and gets no second asterisk.
                    if (!_search_item.endsWith("*")) _search_item += "*";
                }

                // "+" goes only between items, never before the first.
                if (i > 0) comp_text += "+";
                comp_text += _search_item;
                // When the word was wildcarded, the untouched original word is added after the
                // stem, so both forms go to LSI; "1/2-in" gives "12in*+1/2-in" here, and the pass
                // below turns that into "12in*+1/2in".
                if (wildcard) comp_text += "+" + orgstext;
            }

            //change quot to double quotes if there
            comp_text = comp_text.replaceAll("&quot;", "\"");

            //if text starts with a single or double quoted string do not wildcard - that stops other quoted strings with wildcards.
            if (comp_text.startsWith("'") || comp_text.startsWith("\"")) wildcard = false;
            //if it already contains an asterisk and LSI is not cloud, wildcard it
            else if (comp_text.contains("*") && !this.eclLSI.getConfiguration().isCloudLSI()) wildcard = true;
            // This last pass depends on the flag left by the final word and on whether the whole
            // text starts with a quote. It lowercases and removes "-", "_" and "." from the
            // original words added above, but "/", "[" and "]" stay in them.
            if (wildcard)
            {
                comp_text = comp_text.toLowerCase();
                comp_text = comp_text.replace("-", "");
                comp_text = comp_text.replace("_", "");
                comp_text = comp_text.replace(".", "");
            }

            try
            {
                // The apostrophe is turned back into "^" only in the URL-encoded request text. The
                // second argument keeps the apostrophe. UTF-8 is a charset every Java platform
                // must support, so the catch below is not expected to run.
                eclLSI.loadProducts("text=" + URLEncoder.encode(comp_text.replace('\'','^'), "UTF-8"), comp_text, "", "default", 0, 20, "GENERAL", "", "dept", "thumb", false, allIncludes);
            }
            catch (UnsupportedEncodingException e)
            {
                eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclProduct::getProductBySearchString Exception", "UnsupportedEncodingException error. Search: " + comp_text + " - " + e.getMessage(), e);
                status.setStatus(false, "UnsupportedEncodingException Error: Encoding problem. Search: " + comp_text);
                return;
            }

            // Only product ids stored by the loadProducts call above are tried.
            Vector prod_ids = eclLSI.getStoredProdIds();

            //try each product returned by LSI until one loads
            if (eclLSI.getStatus().isSuccess() && prod_ids.size() > 0)
            {
                for (int i = 0; i < prod_ids.size(); ++i)
                {
                    getProductByPartNo(user, (String)prod_ids.get(i));
                    if (getStatus().isSuccess())
                        return;//first successful product wins and stops lookup
                }
                // If LSI returned ids but none of them loaded, the status left by the last part
                // number attempt is kept.
                return;
            }
            else
            {
                // Sets this object's status. The LSI status is not copied over.
                getStatus().setStatus(false, "Unable to find product in LSI");
            }
        }
        else //not LSI - then search for part in Eclipse by description
        {
            // With the REST API active there is no mass search, so the text is treated as a part
            // number below.
            if (!eclSystem.isRestAPIActive()) 
            {
                try
                {
                    eclMassProduct _emp = new eclMassProduct(getUser(), null);
                    _emp.setCalculateAvailability(true); //get product availability
                    _emp.setCalculatePrice(true); //get product price
                    _emp.setIncludeClassData(isIncludeClassData());
                    _emp.setIncludeImageData(isIncludeImageData());
                    _emp.setIncludeExtendedData(isIncludeExtendedData());
                    _emp.setIncludeKitData(isIncludeKitData());
                    _emp.setIncludeProductNotes(isIncludeProductNotes()); //Eclipse comments
                    _emp.setIncludeRelated(isIncludeRelated()); //load related product items 
                    _emp.setIncludeArrowAPI(isIncludeArrowAPI());
                    _emp.setIncludeReminderNotes(isIncludeReminderNotes());
                    _emp.setIncludeRichContent(isIncludeRichContent());
                    _emp.setIncludeSubstitutes(isIncludeSubstitutes());
                    _emp.setIncludeXRefData(isIncludeXRefData());
                    //if site config excludes catalog parts then exclude them
                    if (eclSystem.isExcludeCatalogParts())
                        _emp.setIncludeCatalogProducts(false);

                    // Availability, price and the include flags are set before the search so that
                    // each returned product carries them.
                    _emp.massProductSearch(user, searchString, 0, 100);
                    if (_emp.getStatus().isSuccess() && _emp.getProductCount() >= 1)
                    {
                        // Each filter narrows whatever the previous one left, and site-wide
                        // settings come before the user's contact settings for each kind of list.
                        if (eclSystem.getProductExcludeStatus().length() > 0)
                        {
                            Vector excludes = eclSystem.splitString(eclSystem.getProductExcludeStatus(), ',');
                            for (int i = 0; i < excludes.size(); ++i)
                            {
                                String _status = (String)excludes.elementAt(i);
                                _emp.narrowProductsByStockStatus(_status, false);
                            }
                        }
                        if (eclSystem.getProductExcludeKeywords().length() > 0)
                        {
                            Vector excludes = eclSystem.splitString(eclSystem.getProductExcludeKeywords(), ',');
                            if (excludes.size() > 0)
                                _emp.narrowProductsByKeywords(excludes, false);
                        }
                        if (user.getContact().getKeywordRestrict().length() > 0)
                        {
                            Vector excludes = eclSystem.splitString(user.getContact().getKeywordRestrict(), ',');
                            if (excludes.size() > 0)
                                _emp.narrowProductsByKeywords(excludes, false);
                        }
                        if (eclSystem.getProductIncludeKeywords().length() > 0)
                        {
                            Vector includes = eclSystem.splitString(eclSystem.getProductIncludeKeywords(), ',');
                            if (includes.size() > 0)
                                _emp.narrowProductsByKeywords(includes, true);
                        }
                        if (user.getContact().getKeywordInclude().length() > 0)
                        {
                            Vector includes = eclSystem.splitString(user.getContact().getKeywordInclude(), ',');
                            if (includes.size() > 0)
                                _emp.narrowProductsByKeywords(includes, true);
                        }
                        if (eclSystem.getExcludePriceLine().length() > 0)
                        {
                            Vector excludes = eclSystem.splitString(eclSystem.getExcludePriceLine(), ',');
                            if (excludes.size() > 0)
                                _emp.narrowProductsByPriceLine(excludes, false);
                        }
                        if (user.getContact().getPriceLineRestrict().length() > 0)
                        {
                            Vector excludes = eclSystem.splitString(user.getContact().getPriceLineRestrict(), ',');
                            if (excludes.size() > 0)
                                _emp.narrowProductsByPriceLine(excludes, false);
                        }
                        if (eclSystem.getIncludePriceLine().length() > 0)
                        {
                            Vector includes = eclSystem.splitString(eclSystem.getIncludePriceLine(), ',');
                            if (includes.size() > 0)
                                _emp.narrowProductsByPriceLine(includes, true);
                        }
                        if (user.getContact().getPriceLineInclude().length() > 0)
                        {
                            Vector includes = eclSystem.splitString(user.getContact().getPriceLineInclude(), ',');
                            if (includes.size() > 0)
                                _emp.narrowProductsByBuyLine(includes, true);
                        }
                        if (eclSystem.getExcludeBuyLine().length() > 0)
                        {
                            Vector excludes = eclSystem.splitString(eclSystem.getExcludeBuyLine(), ',');
                            if (excludes.size() > 0)
                                _emp.narrowProductsByBuyLine(excludes, false);
                        }
                        if (user.getContact().getBuyLineRestrict().length() > 0)
                        {
                            Vector excludes = eclSystem.splitString(user.getContact().getBuyLineRestrict(), ',');
                            if (excludes.size() > 0)
                                _emp.narrowProductsByBuyLine(excludes, false);
                        }
                        if (eclSystem.getIncludeBuyLine().length() > 0)
                        {
                            Vector includes = eclSystem.splitString(eclSystem.getIncludeBuyLine(), ',');
                            if (includes.size() > 0)
                                _emp.narrowProductsByBuyLine(includes, true);
                        }
                        if (user.getContact().getBuyLineInclude().length() > 0)
                        {
                            Vector includes = eclSystem.splitString(user.getContact().getBuyLineInclude(), ',');
                            if (includes.size() > 0)
                                _emp.narrowProductsByBuyLine(includes, true);
                        }
                        if (eclSystem.getIncludeBranches().length() > 0)
                            _emp.narrowProductsByBranch();
                        //remove vendor catalog parts
                        if (eclSystem.isExcludeCatalogParts())
                            _emp.narrowProductsByIndexType("CATALOG", false);
                    }

                    // The count is read again after narrowing, so filters that remove every
                    // product lead to "Product Not Found." below.
                    if (_emp.getStatus().isSuccess() && _emp.getProductCount() == 1)
                    {
                        // Exactly one product is left after narrowing, so it is taken without
                        // ranking.
                        copy(_emp.getProduct(0));
                        getStatus().setStatus(true, "OK");
                    }
                    else if (_emp.getStatus().isSuccess() && _emp.getProductCount() > 1)
                    {
                        // The tiers run in order of preference, and within a tier the first
                        // product in result order wins. Each hit copies that product and returns
                        // at once.
                        for (int i = 0; i < _emp.getProductCount(); i++) //description starts with the search text as a whole word
                        {
                            // The strict "<" makes sure a character follows the match, and that
                            // character must be a space, so "pipe" matches "Pipe Clamp" but not
                            // "Piper". The later prefix tiers use "<=" and accept both.
                            if (searchString.length() < _emp.getProduct(i).getPartID().getDescription().length() && searchString.equalsIgnoreCase(_emp.getProduct(i).getPartID().getDescription().substring(0, searchString.length())) && _emp.getProduct(i).getPartID().getDescription().substring(searchString.length(), searchString.length() + 1).equals(" "))
                            {
                                copy(_emp.getProduct(i));
                                getStatus().setStatus(true, "OK");
                                return;
                            }
                        }
                        for (int i = 0; i < _emp.getProductCount(); i++) //keywords start with the search text as a whole word
                        {
                            if (searchString.length() < _emp.getProduct(i).getPartID().getKeywords().length() && searchString.equalsIgnoreCase(_emp.getProduct(i).getPartID().getKeywords().substring(0, searchString.length())) && _emp.getProduct(i).getPartID().getKeywords().substring(searchString.length(), searchString.length() + 1).equals(" "))
                            {
                                copy(_emp.getProduct(i));
                                getStatus().setStatus(true, "OK");
                                return;
                            }
                        }
                        for (int i = 0; i < _emp.getProductCount(); i++) //description starts with the search text
                        {
                            if (searchString.length() <= _emp.getProduct(i).getPartID().getDescription().length() && searchString.equalsIgnoreCase(_emp.getProduct(i).getPartID().getDescription().substring(0, searchString.length())))
                            {
                                copy(_emp.getProduct(i));
                                getStatus().setStatus(true, "OK");
                                return;
                            }
                        }
                        for (int i = 0; i < _emp.getProductCount(); i++) //keywords start with the search text
                        {
                            if (searchString.length() <= _emp.getProduct(i).getPartID().getKeywords().length() && searchString.equalsIgnoreCase(_emp.getProduct(i).getPartID().getKeywords().substring(0, searchString.length())))
                            {
                                copy(_emp.getProduct(i));
                                getStatus().setStatus(true, "OK");
                                return;
                            }
                        }
                        for (int i = 0; i < _emp.getProductCount(); i++) //primary UPC starts with the search text
                        {
                            if (searchString.length() <= _emp.getProduct(i).getPartID().getUPCPrimary().length() && searchString.equalsIgnoreCase(_emp.getProduct(i).getPartID().getUPCPrimary().substring(0, searchString.length())))
                            {
                                copy(_emp.getProduct(i));
                                getStatus().setStatus(true, "OK");
                                return;
                            }
                        }
                        // Unlike the tiers above, the substring tiers are case-sensitive.
                        for (int i = 0; i < _emp.getProductCount(); i++)
                        {
                            if (_emp.getProduct(i).getPartID().getDescription().indexOf(searchString) >= 0)
                            {
                                copy(_emp.getProduct(i));
                                getStatus().setStatus(true, "OK");
                                return;
                            }
                        }
                        for (int i = 0; i < _emp.getProductCount(); i++)
                        {
                            if (_emp.getProduct(i).getPartID().getKeywords().indexOf(searchString) >= 0)
                            {
                                copy(_emp.getProduct(i));
                                getStatus().setStatus(true, "OK");
                                return;
                            }
                        }

                        // Several products remained, but none matched any tier.
                        getStatus().setStatus(false, "Product Not Found.");
                    }
                    else if (_emp.getStatus().isSuccess() && _emp.getProductCount() == 0)
                    {
                        getStatus().setStatus(false, "Product Not Found.");
                    }
                    else
                    {
                        //if the search text is 12 to 14 characters long, retry with it trimmed to 11 characters in case it is a UPC with check digits
                        if (searchString.length()<15 && searchString.length()>11)
                        {
                            if (searchString.length ()==14)
                                searchString = searchString.substring (2,13);
                            if (searchString.length ()==13)
                                searchString = searchString.substring (1,12);
                            if (searchString.length () == 12)
                                searchString = searchString.substring (0,11);
                            // The retry starts over with the customer part number lookup. It
                            // cannot come back to this branch, because 11 characters is outside
                            // the 12 to 14 range.
                            getProductBySearchString (user, searchString);
                        }
                        else
                            getStatus().setStatus(_emp.getStatus().isSuccess(), _emp.getStatus().getMessage());
                    }
                }
                catch (Exception e)
                {
                    eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclProduct::getProductBySearchString Exception", "Communication problem with the Eclipse data service, Search: " + searchString + " - " + e.getMessage(), e);
                    status.setStatus(false, "Exception Error: communication problem with the Eclipse data service");
                }
            }
            else //sales portal web service api
                getProductByPartNo(user, searchString);
        }
    }

    //get object from Eclipse by description
    public void getProductByDescription(eclUser user, String description)
    {
        getProduct(user, "Description", description);
    }

    //get object from Eclipse by keywords
    public void getProductByKeyWords(eclUser user, String keys)
    {
        getProduct(user, "ProductKeywords", keys);
    }

    //get object from Eclipse by catalog number
    public void getProductByCatalogNumber(eclUser user, String catno)
    {
        getProduct(user, "CatalogNumber", catno);
    }

    //get object from Eclipse or LSI by Eclipse part number or if "#" start by Customer Part Number
    public void getProductByPartNo(eclUser user, String partno)
    {
        // The "#" is kept here. getProduct strips it and sends the lookup through the customer
        // part number mapping.
        if (partno.startsWith("#"))
            getProduct(user, "CustomerPartNumber", partno);
        else
            getProduct(user, "EclipsePartNumber", partno);
    }

    //get object from Eclipse by Customer Part Number
    public void getProductByCustomerPartNo(eclUser user, String cpn)
    {
        setUser(user); //user is used in eclPartID::setPartNumber() if this class is used by itself

        // The "#" prefix is optional here, and the mapping always sees the bare number.
        if (cpn.startsWith("#")) cpn = cpn.substring(1);
        String epn = user.getContact().mapCPNtoEPN(cpn);
        // A mapped Web Part Number is looked up as an Eclipse part number through the normal
        // retrieval modes.
        if (!StringUtil.isEmpty(epn)) getProduct(user, "EclipsePartNumber", epn); //map Web Part Number to Eclipse Part Number
        else
        {
            // LSI-only and REST modes have no customer part number lookup, so an unmapped number
            // fails at once.
            if (isLSIOnlyMode())
                getStatus().setStatus(false, "Product not found.");
            else if (eclSystem.isRestAPIActive()) //Sales Portal Web Service API
                getStatus().setStatus(false, "Product not found.");
            else
            {
                //check Eclipse for the customer part number
                getProductEclipse(user, "CustomerPartNumber", cpn);
            }
        }
    }

    /* user is a user object
    method is the search type, e.g. EclipsePartNumber, CustomerPartNumber, CatalogNumber, ProductKeywords or Description
    data is the string of what the user is trying to look up
     */
    private void getProduct(eclUser user, String method, String data)
    {
        setUser(user); //user is used in eclPartID::setPartNumber() if this class is used by itself

        // A "#"-prefixed customer part number is stripped and routed through the mapping lookup.
        // Without "#" it goes to the data service with method "CustomerPartNumber". The mapping
        // path calls getProduct only with "EclipsePartNumber", so the two methods cannot loop.
        if (method.equalsIgnoreCase("CustomerPartNumber") && data.startsWith("#"))
        {
            data = data.substring(1);
            getProductByCustomerPartNo(user, data);
            return;
        }
        else if (method.equalsIgnoreCase("EclipsePartNumber"))
        {
            // A leading "." is dropped, and the part number is stored on the part ID before any
            // retrieval.
            if (data.startsWith("."))
                data = data.substring(1);
            getPartID().setPartNumber(data);
        }

        // When standalone prices come from SP REST, LSI-only mode still falls through to the
        // Eclipse or REST branch below.
        if (isLSIOnlyMode() && !eclSystem.isGetStandalonePriceFromSPRest())
        {
            // LSI Retrieval
            try
            {
                getProductLSI(data);
            }
            catch(Exception e)
            {
                // The log shows "PartNumber" in place of "EclipsePartNumber".
                eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclProduct::getProduct Exception", "Communication problem with the LSI data service, Search Method: " + method.replaceAll("EclipsePartNumber", "PartNumber") + " Data: " + data + " - " + e.getMessage(), e);
                status.setStatus(false, "Exception Error: communication problem with the LSI data service");
            }
        }
        else if (!eclSystem.isRestAPIActive())
        {
            try
            {
                getProductEclipse(user, method, data);
            }
            catch(Exception e)
            {
                eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclProduct::getProduct Exception", "Communication problem with the Eclipse data service, Search Method: " + method.replaceAll("EclipsePartNumber", "PartNumber") + " Data: " + data + " - " + e.getMessage(), e);
                status.setStatus(false, "Exception Error: communication problem with the Eclipse data service");
            }
        }
        else // Sales Portal Web Service API
        {
            try
            {
                getProductERP(user, data);
            }
            catch(Exception e)
            {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclProduct::getProduct Exception", "Communication problem with the SPREST data service, Search Method: " + method.replaceAll("EclipsePartNumber", "PartNumber") + " Data: " + data + " - " + e.getMessage(), e);
                status.setStatus(false, "Exception Error: communication problem with the ERP data service");
            }
        }
    }

    // Looks a product up by part number; catnum, keys and descript are only passed on to the Eclipse lookup
    public void getProduct(eclUser user, String partnum, String catnum, String keys, String descript)
    {
        setUser(user); //user is used in eclPartID::setPartNumber() if this class is used by itself

        // An empty part number fails before any service call, with the status set directly.
        if (StringUtil.isEmpty(partnum))
        {
            status.setSuccess(false);
            status.setMessage("Error: attempt to retrieve product with empty partnum");
            return;
        }
        else if (partnum.startsWith("#"))
        {
            partnum = partnum.substring(1);
            getProductByCustomerPartNo(user, partnum);
            return;
        }
        else if (partnum.startsWith("."))
            partnum = partnum.substring(1);

        // Stored before retrieval so the error logs below report the number without its "#" or "."
        // prefix.
        getPartID().setPartNumber(partnum);

        // Unlike the search-method overload, this LSI branch does not check
        // isGetStandalonePriceFromSPRest.
        if (isLSIOnlyMode())
        {
            // LSI Retrieval
            try
            {
                getProductLSI(partnum);
            }
            catch(Exception e)
            {
                eclSystem.alert(LogCategory.LsiComm, LogLevel.Error, "eclProduct::getProduct Exception", "Communication problem with the LSI data service, part# " + getPartID().getPartNumber() + " - " + e.getMessage(), e);
                status.setStatus(false, "Exception Error: communication problem with the LSI data service");
            }
        }
        else if (!eclSystem.isRestAPIActive())
        {
            // Eclipse Retrieval
            try
            {
                getProductEclipse(user, partnum, catnum, keys, descript);
            }
            catch(Exception e)
            {
                eclSystem.alert(LogCategory.EclipseComm, LogLevel.Error, "eclProduct::getProduct Exception", "Communication problem with the Eclipse data service, part# " + getPartID().getPartNumber() + " - " + e.getMessage(), e);
                status.setStatus(false, "Exception Error: communication problem with the Eclipse data service");
            }
        }
        else // Sales Portal Web Service API
        {
            try
            {
                getProductERP(user, partnum);
            }
            catch(Exception e)
            {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "eclProduct::getProduct Exception", "Communication problem with the SPRest data service, part# " + getPartID().getPartNumber() + " - " + e.getMessage(), e);
                status.setStatus(false, "Exception Error: communication problem with the ERP data service");
            }
        }
    }
}
