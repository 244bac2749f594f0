/*
 * Drill-head command that first adds the inherited page parameters. It then stores silver, the
 * department, manufacturer, qbMenu, pcddMenu and specials menus, and the user from the helper as
 * session attributes, each under a fixed key.
 */
package net.brinovia.graphql.process.portal.cmd;

import net.brinovia.graphql.util.BeanHelper;
import net.brinovia.graphql.util.ProcessHttpServletRequest;
import net.brinovia.graphql.util.ProcessHttpSession;

public class ProcessDrillHeadCmd extends PageCmd{
    @Override
    public void updateRequest(BeanHelper helper, ProcessHttpServletRequest req)
    {
        super.updateRequest(helper, req);
        ProcessHttpSession session = req.getSession();
        session.setAttribute("silver", helper.getSilver());
        session.setAttribute("deptMenu", helper.getDeptMenu());
        session.setAttribute("mfrMenu", helper.getMfrMenu());
        session.setAttribute("qbMenu",helper.getQbMenu());
        session.setAttribute("pcddMenu",helper.getPcddMenu());
        session.setAttribute("specialsMenu", helper.getSpecialMenu());
        session.setAttribute("user", helper.getUser());
    }
}
