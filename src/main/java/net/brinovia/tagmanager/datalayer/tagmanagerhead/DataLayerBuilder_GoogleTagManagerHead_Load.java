/*
 * Writes the initial tag manager data layer as an array holding one JSON object of session
 * identifiers. Subclasses extend that object by overriding buildSessionInfoObject.
 */
package net.brinovia.tagmanager.datalayer.tagmanagerhead;

import net.brinovia.tagmanager.datalayer.DataLayerBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class DataLayerBuilder_GoogleTagManagerHead_Load extends DataLayerBuilder
{
    @Override
    protected String buildDataLayerInternal()
    {
        StringBuilder sb = new StringBuilder();

        // Plain assignment replaces any existing dataLayer value instead of appending to it.
        sb.append("dataLayer = ["   ).append(buildSessionInfoObject().toString()).append("];");
        
        return sb.toString();
    }
    
    protected JSONObject buildSessionInfoObject() 
    {
        JSONObject sessionInfo = new JSONObject();

        try 
        {
            sessionInfo.put("sessionID" , user.getSessionID());
            sessionInfo.put("contactID" , user.getContactID());
            sessionInfo.put("entityID"  , user.getEntityID());
            sessionInfo.put("anonymous" , user.isLoggedInAnon());
        } 
        catch (JSONException e) { /* TODO: LOGGING */ }
        
        return sessionInfo;
    }
}
