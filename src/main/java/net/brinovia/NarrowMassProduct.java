/*
 * Narrows a product set held in an eclMassProduct by calling its narrow methods in a fixed order.
 * The filters use system settings, the user's contact and entity settings, and the current filter
 * selection. Pass 1 applies the stock, keyword, price line, buy line, branch, catalog and
 * zero-price rules, then any selected filter, then the contact's zero-availability rule. Pass 2
 * applies the user's refine request and logs it as a web search event. Both passes read the user,
 * and pass 1 also reads filters, so objects built with the no-argument constructor leave these
 * fields null.
 */
package net.brinovia;

import java.io.Serializable;
import java.util.Vector;

public class NarrowMassProduct implements Serializable {
    /**
     * Supplies the contact and entity settings for both passes and the entity details for the
     * search log.
     */
    private eclUser  user;
    /**
     * Pass 1 reads only its current selection and that filter's search key.
     */
    private eclFilterItemList filters;
    
    // Constructors and Initialization
    public NarrowMassProduct() {
        init();
    }
    public void init() {
    }
    public NarrowMassProduct(eclUser newUser, eclFilterItemList newFilters ) {
        user = newUser;
        filters = newFilters;
        init();
    }

    /*
     * Reduces the product set by the system and contact include/exclude settings and active filters
     */
    public void narrowProductsPass1(eclMassProduct mp, 
    		String stock, String donarrow, String narrowby, String narrowstr, String pricelow, String pricehigh) {
        // get rid of any non-stock items
        if (eclSystem.isProductAvailability() == true) {
            // When the system tracks availability, items with no stock are dropped before any
            // other filter runs.
            mp.narrowProductsByDeleteNoStock();
        }
        // Each comma-separated status in the system exclude list is removed, except NonStock when
        // stock is "no" or "false" in any case. For example, with "NonStock,Discontinued" and
        // stock "no", only Discontinued is removed.
        if (eclSystem.getProductExcludeStatus().length() > 0) {
           Vector excludes = eclSystem.splitString(eclSystem.getProductExcludeStatus(),',');
           for (int i = 0; i < excludes.size(); i++) {
                String _status = (String)excludes.elementAt(i);
                if (_status.equalsIgnoreCase("NonStock") == true 
                    && (stock.equalsIgnoreCase("no") || stock.equalsIgnoreCase("false")) == true) {
                    // keep non-stock items when stock is explicitly turned off
                } else {
                    mp.narrowProductsByStockStatus(_status,false);
                }
           }
        }
        // Keywords, price lines and buy lines each follow the same order: system excludes, contact
        // restricts, system includes, then contact includes. Each step runs only when its comma
        // list is non-empty, so the include steps narrow what the exclude steps left.
        if (eclSystem.getProductExcludeKeywords().length() > 0) {
           Vector excludes = eclSystem.splitString(eclSystem.getProductExcludeKeywords(),',');
           if (excludes.size() > 0) {
               mp.narrowProductsByKeywords(excludes,false);
           }
        }
        if (user.getContact().getKeywordRestrict().length() > 0) {
           Vector excludes = eclSystem.splitString(user.getContact().getKeywordRestrict(),',');
           if (excludes.size() > 0) {
               mp.narrowProductsByKeywords(excludes,false);
           }
        }
        if (eclSystem.getProductIncludeKeywords().length() > 0) {
           Vector includes = eclSystem.splitString(eclSystem.getProductIncludeKeywords(),',');
           if (includes.size() > 0) {
               mp.narrowProductsByKeywords(includes,true);
           }
        }
        if (user.getContact().getKeywordInclude().length() > 0) {
           Vector includes = eclSystem.splitString(user.getContact().getKeywordInclude(),',');
           if (includes.size() > 0) {
               mp.narrowProductsByKeywords(includes,true);
           }
        }

        // Price lines use the same four-step exclude-then-include order as keywords.
        if (eclSystem.getExcludePriceLine().length() > 0) {
           Vector excludes = eclSystem.splitString(eclSystem.getExcludePriceLine(),',');
           if (excludes.size() > 0) {
               mp.narrowProductsByPriceLine(excludes,false);
           }
        }
        if (user.getContact().getPriceLineRestrict().length() > 0) {
           Vector excludes = eclSystem.splitString(user.getContact().getPriceLineRestrict(),',');
           if (excludes.size() > 0) {
               mp.narrowProductsByPriceLine(excludes,false);
           }
        }
        if (eclSystem.getIncludePriceLine().length() > 0) {
           Vector includes = eclSystem.splitString(eclSystem.getIncludePriceLine(),',');
           if (includes.size() > 0) {
               mp.narrowProductsByPriceLine(includes,true);
           }
        }
        if (user.getContact().getPriceLineInclude().length() > 0) {
           Vector includes = eclSystem.splitString(user.getContact().getPriceLineInclude(),',');
           if (includes.size() > 0) {
               mp.narrowProductsByPriceLine(includes,true);
           }
        }
        
        // Buy lines use the same four-step order again.
        if (eclSystem.getExcludeBuyLine().length() > 0) {
           Vector excludes = eclSystem.splitString(eclSystem.getExcludeBuyLine(),',');
           if (excludes.size() > 0) {
               mp.narrowProductsByBuyLine(excludes,false);
           }
        }
        if (user.getContact().getBuyLineRestrict().length() > 0) {
           Vector excludes = eclSystem.splitString(user.getContact().getBuyLineRestrict(),',');
           if (excludes.size() > 0) {
               mp.narrowProductsByBuyLine(excludes,false);
           }
        }
        if (eclSystem.getIncludeBuyLine().length() > 0) {
           Vector includes = eclSystem.splitString(eclSystem.getIncludeBuyLine(),',');
           if (includes.size() > 0) {
               mp.narrowProductsByBuyLine(includes,true);
           }
        }
        if (user.getContact().getBuyLineInclude().length() > 0) {
           Vector includes = eclSystem.splitString(user.getContact().getBuyLineInclude(),',');
           if (includes.size() > 0) {
               mp.narrowProductsByBuyLine(includes,true);
           }
        }

        // reduce the set down if the system is set for it
        if (eclSystem.getIncludeBranches().length() > 0) {
            // Branch narrowing takes no argument here; it runs only when the system
            // include-branches setting is non-empty.
            mp.narrowProductsByBranch();
        }

        if ( eclSystem.isExcludeCatalogParts() == true) {
            // Removes items indexed as CATALOG when the system excludes catalog parts.
            mp.narrowProductsByIndexType("CATALOG",false);
        }

        if (eclSystem.isExcludeZeroPrice() == true
            || user.getEntity().isHideZeroPrice() == true) {
            // Runs when either the system or the user's entity hides zero prices. The range from
            // -100000.0 to 0.001 covers zero and negative prices, and the false flag matches the
            // exclude calls above.
            mp.narrowProductsByPrice(-100000.0,0.001,false);
        }

        // If we have filters active, run them before we apply topic search filters
        if (filters.getCurrentSelection() > 0) {
            // A selection above zero means a filter is chosen, and its search key narrows the set
            // like a search string.
            mp.narrowProducts(filters.getCurrentFilterItem().getSearchKey());
        }

        // Should be last operation.......
        // If the contact doesn't show zero availability items, remove them
        if (user.getContact().isShowZeroAvailItems() == false) {
            // The avail refine in pass 2 makes this same call with the same arguments.
            mp.narrowProductsByInStock(1,true);     // Eliminate all items too low
        }
    }

    /*
    * Narrows the product set by the user's refine request (string, price range or availability) and logs it
    */
    public void narrowProductsPass2(eclMassProduct mp, String stock, String donarrow, 
    		String narrowby, String narrowstr, String pricelow, String pricehigh, String remoteaddr) {
        // A refine runs only when donarrow is exactly the lowercase "true", while narrowby is
        // matched ignoring case. An unknown narrowby value does nothing and logs nothing.
        if (donarrow.equals("true")) {
            if (narrowby.equalsIgnoreCase("string")) {
                // An empty refine string neither narrows the set nor writes a log entry.
                if (narrowstr.length() > 0) {
                    StringBuffer narrow_str = new StringBuffer(narrowstr);
                    // unencode before pass in as search string; may have special chars
                    narrow_str = eclSystem.unencodeTags(narrow_str);
                    mp.narrowProducts(narrow_str.toString());

                    // Logs a tab-separated line with the timestamp, entity ID, entity name, remote
                    // address, the word refine, the raw narrowstr, and the number of products left
                    // after narrowing.
                    eclSystem.logWebSearchEvent(user, 
                    		eclSystem.getCurrentDateTimeShort() + "\t"+ user.getEntityID() + 
                    		"\t"+ user.getEntity().getEntityName() + 
                    		"\t"+remoteaddr+ "\trefine\t" + narrowstr + "\t" + 
                    		String.valueOf(mp.getProductCount()));
                }
            } else if (narrowby.equalsIgnoreCase("price")) {
                // The price bounds are parsed by the helper. When low is greater than high,
                // nothing is narrowed but the request is still logged with the raw strings. For
                // example, low 50 and high 20 leave the set unchanged and log "50-20".
                double low = eclSystem.StringToDouble(pricelow);
                double high = eclSystem.StringToDouble(pricehigh);
                if(low <= high) {
                    mp.narrowProductsByPrice(low,high, true);
                }

                eclSystem.logWebSearchEvent(user, 
                		eclSystem.getCurrentDateTimeShort() + "\t" + 
                		user.getEntityID() + "\t" + 
                		user.getEntity().getEntityName() + 
                		"\t" + remoteaddr + "\trefineByPriceRange\t" + 
                		pricelow + "-" + pricehigh+"\t" + 
                		String.valueOf(mp.getProductCount()));

            } else if (narrowby.equalsIgnoreCase("avail")) {
                // Logs the remaining product count without any refine value, since this request
                // carries none.
                mp.narrowProductsByInStock(1,true);

                eclSystem.logWebSearchEvent(user, 
                		eclSystem.getCurrentDateTimeShort() + "\t" + 
                		user.getEntityID() + "\t" + 
                		user.getEntity().getEntityName() + "\t" + 
                		remoteaddr + "\trefineByAvailable\t" + 
                		String.valueOf(mp.getProductCount()));
            }
        }
    }

}
