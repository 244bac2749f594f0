/*
 * Adds a fixed customField entry to the session object built by the parent, so the sandbox data
 * layer carries the parent's four session fields plus that one.
 */
package net.brinovia.tagmanager.datalayer.tagmanagerhead;

import org.json.JSONException;
import org.json.JSONObject;

public class DataLayerBuilder_GoogleTagManagerHead_Load_Sandbox extends DataLayerBuilder_GoogleTagManagerHead_Load
{
    public static final String COMPANY_SHORT                  = "sandbox";
    
    @Override
    protected JSONObject buildSessionInfoObject() 
    {
        JSONObject sessionInfo = super.buildSessionInfoObject();
        
        try 
        {
            sessionInfo.put("customField" , "customValue");
        } 
        catch (JSONException e) { /* TODO: LOGGING */ }
        
        return sessionInfo;
    }
}
