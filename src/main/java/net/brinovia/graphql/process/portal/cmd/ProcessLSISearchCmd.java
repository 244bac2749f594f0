/*
 * LSI search command that first stores the user, the LSI value, the filter item list, the
 * department, manufacturer and specials menus, silver and the quickpad list from the helper as
 * session attributes. It then adds the inherited page parameters to the request.
 */
package net.brinovia.graphql.process.portal.cmd;

import net.brinovia.graphql.util.BeanHelper;
import net.brinovia.graphql.util.ProcessHttpServletRequest;
import net.brinovia.graphql.util.ProcessHttpSession;

public class ProcessLSISearchCmd extends PageCmd
{
    @Override
    public void updateRequest(BeanHelper helper, ProcessHttpServletRequest req) {
        ProcessHttpSession session = req.getSession();
        session.setAttribute("user", helper.getUser());
        session.setAttribute("eclLSI", helper.getLSI());
        session.setAttribute("filters",helper.getFilterItemList());
        session.setAttribute("deptMenu", helper.getDeptMenu());
        session.setAttribute("mfrMenu", helper.getMfrMenu());
        session.setAttribute("specialsMenu", helper.getSpecialMenu());
        session.setAttribute("silver", helper.getSilver());
        session.setAttribute("quickpadList",helper.getQuickPadList());
        super.updateRequest(helper,req);
    }
}
