/*
 * Contract for commands that load their data into a wrapped request before forwarding.
 */
package net.brinovia.graphql.process.portal.cmd;

import net.brinovia.graphql.util.BeanHelper;
import net.brinovia.graphql.util.ProcessHttpServletRequest;

public interface ProcessCmd
{
    public void updateRequest(BeanHelper helper, ProcessHttpServletRequest request);
}
