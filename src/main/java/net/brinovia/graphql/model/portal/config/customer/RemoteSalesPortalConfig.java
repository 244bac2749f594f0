/*
 * Exposes remote sales users from the static eclRemoteSalesList to GraphQL. Each construction runs
 * salesFileLoad on that shared list before any getter on the instance reads it, so results reflect
 * the most recent load. The list getter wraps every user from position 0 up to the count; the two
 * lookups take a GraphQL argument and return one RemoteSalesUser or null.
 */
package net.brinovia.graphql.model.portal.config.customer;

import graphql.schema.DataFetchingEnvironment;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.eclRemoteSalesList;
import net.brinovia.eclRemoteSalesUser;
import net.brinovia.graphql.model.portal.shared.Status;
import net.brinovia.graphql.model.portal.user.RemoteSalesUser;

public class RemoteSalesPortalConfig {
    
    public RemoteSalesPortalConfig() {
        eclRemoteSalesList.salesFileLoad();
    }
    
    public Integer getERPFileVersion() {
        return eclRemoteSalesList.getERPFileVersion();
    }
    
    public Status getStatus() {
        return(new Status(eclRemoteSalesList.getStatus()));
    }
    
    /**
     * Calls getRemoteSalesUser with each position from 0 to count minus 1; a count of zero gives
     * an empty list.
     */
    public List<RemoteSalesUser> getRemoveSalesUsers() {
        int count = eclRemoteSalesList.getRemoteSalesUserCount();
        List<RemoteSalesUser> rValue = new ArrayList<>();
        
        for(int i=0;i<count;++i) {
            rValue.add(new RemoteSalesUser(eclRemoteSalesList.getRemoteSalesUser(i)));
        }
        
        return(rValue);
    }
    
    /**
     * Null comes back both when the index argument is absent and when the list returns no user for
     * it.
     */
    public RemoteSalesUser getRemoteSalesUserAt(DataFetchingEnvironment env) {
        
        Integer index = env.getArgument("index");
        if(index == null) {
            return(null);
        }
        
        eclRemoteSalesUser user = eclRemoteSalesList.getRemoteSalesUser(index);
        if(user == null) {
            return(null);
        }
        
        return(new RemoteSalesUser(user));
        
    }
    
    public RemoteSalesUser getRemoteSalesUserByUserId(DataFetchingEnvironment env) {
        String userId = env.getArgument("userId");
        if(userId == null) {
            return(null);
        }
        
        eclRemoteSalesUser user = eclRemoteSalesList.getRemoteSalesUserByUserId(userId);
        if(user == null) {
            return(null);
        }
        
        return(new RemoteSalesUser(user));
        
    }
    
}
