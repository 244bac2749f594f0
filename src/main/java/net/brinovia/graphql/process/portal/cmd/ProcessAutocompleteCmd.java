/*
 * Autocomplete command that first copies the user, the search key, the department and manufacturer
 * menus, silver and the LSI value from the helper into session attributes. It then adds the
 * inherited page parameters to the request.
 */
package net.brinovia.graphql.process.portal.cmd;

import net.brinovia.graphql.util.BeanHelper;
import net.brinovia.graphql.util.ProcessHttpServletRequest;
import net.brinovia.graphql.util.ProcessHttpSession;

public class ProcessAutocompleteCmd extends PageCmd {

    @Override
    public void updateRequest(BeanHelper helper, ProcessHttpServletRequest req) {
        ProcessHttpSession session = req.getSession();
        session.setAttribute("user", helper.getUser());
        session.setAttribute("searchkey", helper.getSearchKey());
        session.setAttribute("deptMenu", helper.getDeptMenu());
        session.setAttribute("mfrMenu", helper.getMfrMenu());
        session.setAttribute("silver", helper.getSilver());
        session.setAttribute("eclLSI", helper.getLSI());
        super.updateRequest(helper, req);
    }
}
