/*
 * Keeps a list of product configurations plus a not-found action and a not-found part ID, stored
 * as one JSON file named after the class in the configuration directory through a shared
 * persister. The constructor calls init, which empties the list and puts the action back to
 * "nonstock" and the part ID to empty. debug prints the location, both settings and then each
 * configuration; toString renders the bean as JSON.
 */
package net.brinovia;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

/**
 * Prod Config list bean.
 */
public class EclProdConfigListBean implements JSONizable<EclProdConfigListBean> {

    //__Constants__
    public static String saveDir = eclSystem.getConfigDir();
    private static JSONPersister jsonPersister = new JSONPersister();	
    /**
     * Used both by the field initializer and by init, so a fresh bean and a reset bean get the
     * same action.
     */
    private static final String DEFAULT_NOTFOUND_ACTION = "nonstock";
    
    //__Member Data__
    private List<eclProdConfig> prodConfigList = new ArrayList<eclProdConfig>();
    private String notFoundAction = DEFAULT_NOTFOUND_ACTION;
    private String notFoundPartID = "";

    public EclProdConfigListBean() {
        init();
    }

    //__Methods__
	public static EclProdConfigListBean readFromJSON() throws Exception {
		return jsonPersister.read(getLocation(), EclProdConfigListBean.class);
	}

	public void writeToJSON() throws Exception {
		jsonPersister.upsert(this, getLocation());
	}

	public static FileLocation getLocation() {
		return new FileLocation(EclProdConfigListBean.class.getSimpleName(), saveDir);
	}
    
    public void init() {
        // Clears the current list in place, so a list passed in through setProdConfigList is
        // emptied as well.
        prodConfigList.clear();
        notFoundAction = DEFAULT_NOTFOUND_ACTION;
        notFoundPartID = "";
    }
    
    public void debug() {
        System.out.println("configFile = " + getLocation());
        System.out.println("notFoundAction = "+notFoundAction);
        System.out.println("notFoundPartID = "+notFoundPartID);
        for(eclProdConfig config : prodConfigList) {
            config.debug();
        }
        
    }
    
    //__getters and setters__
    public List<eclProdConfig> getProdConfigList() {
        return prodConfigList;
    }

    public void setProdConfigList(List<eclProdConfig> prodConfigList) {
        this.prodConfigList = prodConfigList;
    }

    public String getNotFoundAction() {
        return notFoundAction;
    }

    public void setNotFoundAction(String notFoundAction) {
        this.notFoundAction = notFoundAction;
    }

    public String getNotFoundPartID() {
        return notFoundPartID;
    }

    public void setNotFoundPartID(String notFoundPartID) {
        this.notFoundPartID = notFoundPartID;
    }

	@Override
	public String toString() {
		try {
            return jsonPersister.toJSON(this);
		} catch (Exception exc) {
			// On failure returns an error text with the exception message instead of throwing.
			return "EclProdConfigListBean.toString() ERROR: " + exc.getMessage();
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
        EclProdConfigListBean other = (EclProdConfigListBean) obj;

        // Only the configuration list is compared; two beans that differ just in notFoundAction or
        // notFoundPartID are equal.
        if (!StringUtil.listEquals(prodConfigList, other.prodConfigList)) {
            return false;
        }
        
        return true;
    }    
    
    
}
