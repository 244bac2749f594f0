/*
 * Campaign command that first adds the inherited page parameters. It then stores the admin, the
 * user, the LSI value, the filter item list and the campaign list from the helper as session
 * attributes for the forwarded page.
 */
package net.brinovia.graphql.process.portal.cmd;

import net.brinovia.graphql.util.BeanHelper;
import net.brinovia.graphql.util.ProcessHttpServletRequest;
import net.brinovia.graphql.util.ProcessHttpSession;

public class ProcessCampaignCmd extends PageCmd {
    @Override
    public void updateRequest(BeanHelper helper, ProcessHttpServletRequest req) {
        super.updateRequest(helper, req);
        ProcessHttpSession session = req.getSession();
        session.setAttribute("admin", helper.getAdmin());
        session.setAttribute("user", helper.getUser());
        session.setAttribute("eclLSI", helper.getLSI());
        session.setAttribute("filters", helper.getFilterItemList());
        session.setAttribute("campaignList", helper.getCampaigns());
    }

}
