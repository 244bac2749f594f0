/*
 * Keeps a site code, an include-all flag and a Vector of marketing campaigns, stored as one JSON
 * file named after the class in the configuration directory through a shared persister. The
 * constructor calls init, which empties the campaign list and resets the flag and site code.
 * equals compares the flag, the site code and the campaign list.
 */
package net.brinovia;

import java.util.Objects;
import java.util.Vector;

import net.brinovia.util.StringUtil;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;

/**
 * A marketing campaign list bean;
 */
public class EclMarketingCampaignListBean implements JSONizable<EclMarketingCampaignListBean> {
    
    /**
     * Read by getLocation on every call, so reassigning it moves later reads and writes.
     */
    public static String saveDir = eclSystem.getConfigDir();
    private static JSONPersister jsonPersister = new JSONPersister();	

    //__Member data__
    private boolean includeAll;
    private String siteCode;
    /**
     * Created with the bean so init can clear it; getCampaigns hands out this live Vector, so a
     * caller's edits change the bean, and setCampaigns swaps in the caller's own Vector.
     */
    private Vector<eclMarketingCampaign> campaigns = new Vector<>();
    
    //__Constructor __
    public EclMarketingCampaignListBean() {
        init();
    }
    
    //__Methods__
    public void init() {
        // clear() empties the current Vector in place, so any reference a caller got from
        // getCampaigns sees it emptied too.
        this.campaigns.clear();
        this.includeAll = false;
        this.siteCode = "";
    }
    
	public static EclMarketingCampaignListBean readFromJSON() throws Exception {
		return jsonPersister.read(getLocation(), EclMarketingCampaignListBean.class);
	}

	public void writeToJSON() throws Exception {
		jsonPersister.upsert(this, getLocation());
	}

	public static FileLocation getLocation() {
		return new FileLocation(EclMarketingCampaignListBean.class.getSimpleName(), saveDir);
	}
    
    //__getters and setters__
    public boolean isIncludeAll() {
        return includeAll;
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }
    
    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }
    
    public Vector<eclMarketingCampaign> getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(Vector<eclMarketingCampaign> campaigns) {
        this.campaigns = campaigns;
    }
    
	@Override
	public String toString() {
		try {
            // On failure returns an error text with the exception message instead of throwing.
            return jsonPersister.toJSON(this);
		} catch (Exception exc) {
			return "EclMarketingCampaignListBean.toString() ERROR: " + exc.getMessage();
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EclMarketingCampaignListBean other = (EclMarketingCampaignListBean) obj;
        if (includeAll != other.includeAll)
            return false;
        if (!Objects.equals(siteCode, other.siteCode)) 
            return false;

        // This StringUtil comes from net.brinovia.util, not the v2 util the other list beans
        // use.
        if (!StringUtil.listEquals(campaigns, other.campaigns)) {
            return false;
        }

	    return true;
	}
}
