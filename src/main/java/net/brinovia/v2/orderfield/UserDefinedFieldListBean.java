/*
 * Carries the user defined order fields as a map from integer id to field, and reads or writes
 * itself as JSON through a shared persister. The file location comes from the class's simple name
 * and the directory in saveDir, so readFromJSON and writeToJSON address the same file for a given
 * saveDir. Equality compares only the field maps.
 */
package net.brinovia.v2.orderfield;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

import net.brinovia.eclSystem;
import net.brinovia.v2.persistence.FileLocation;
import net.brinovia.v2.persistence.JSONPersister;
import net.brinovia.v2.persistence.JSONizable;
import net.brinovia.v2.util.StringUtil;

public class UserDefinedFieldListBean implements JSONizable<UserDefinedFieldListBean> {
    
    /**
     * Taken from the system config directory when the class loads; because it is public and not
     * final, reassigning it changes where later reads and writes go.
     */
    public static String saveDir = eclSystem.getConfigDir();
    
    private static JSONPersister jsonPersister = new JSONPersister();
    
    public Map<Integer, UserDefinedField> orderFieldListBean = new HashMap<>();
    
    public UserDefinedFieldListBean() { }
    
    public static UserDefinedFieldListBean readFromJSON() throws Exception {
        return jsonPersister.read(getLocation(), UserDefinedFieldListBean.class);
    }
    
    public void writeToJSON() throws Exception {
        jsonPersister.upsert(this, getLocation());
    }
    
    public static FileLocation getLocation() {
        // Builds a fresh location on each call, so a change to saveDir takes effect on the next
        // read or write.
        return new FileLocation(UserDefinedFieldListBean.class.getSimpleName(),saveDir);
    }

    public void init() {
        orderFieldListBean.clear();
    }
    
    @JsonIgnore
    public void remove(int id) {
        orderFieldListBean.remove(id);
    }
    
    @JsonIgnore
    public void setUserDefinedField(final int id, final UserDefinedField userDefinedBean) {
        orderFieldListBean.put(id, userDefinedBean);
    }
    
    @JsonIgnore
    public UserDefinedField getUserDefinedField(final int id) {
        return orderFieldListBean.get(id);
    }

    public Map<Integer, UserDefinedField> getOrderFieldListBean() {
        return orderFieldListBean;
    }

    public void setOrderFieldListBean(Map<Integer, UserDefinedField> orderFieldListBean) {
        this.orderFieldListBean = orderFieldListBean;
    }    
    
    public String toString() {
        try {
            return jsonPersister.toJSON(this);
        } catch(Exception exc) {
            return "UserDefinedListBean.toString() ERROR: " + exc.getMessage();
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
    	UserDefinedFieldListBean other = (UserDefinedFieldListBean) obj;
        return StringUtil.mapEquals(orderFieldListBean, other.orderFieldListBean);
    }
}
