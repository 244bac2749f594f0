/*
 * Gates a JSON inspection view of application objects behind an authorization check that is made
 * once in the constructor. Each public add method reads that result first. When access is denied,
 * it writes "access denied" under the key "ViewQuery" instead of the requested entry. The static
 * methods handle keys: generateAuthKey issues an encrypted key that carries an expiry, authorize
 * checks it and records an Authorization for the current session in the shared static map, and
 * revoke deletes it. A ViewQuery later built with that Authorization is authorized while the map
 * holds its key, the session matches and the expiry lies ahead.
 */
package net.brinovia.inspect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.brinovia.eclAdmin;
import net.brinovia.eclAdminUser;
import net.brinovia.eclContact;
import net.brinovia.eclMassProduct;
import net.brinovia.eclMassProductList;
import net.brinovia.eclProduct;
import net.brinovia.eclSalesOrder;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.util.ConfigClass;
import net.brinovia.v2.util.DateUtil;
import net.brinovia.v2.util.StringUtil;
import net.brinovia.v2.util.UseBean;

import org.json.JSONException;

public class ViewQuery extends ViewJSON {

    /**
     * Set only in the constructor; every add method checks it on each call.
     */
    boolean authorized = false;

    /**
     * Shared by all instances and requests and keyed by auth key. authorize adds entries and
     * revoke removes them; the constructor only tests whether a key is present.
     */
    private static Map<String, Authorization> authorizations = new HashMap<>();

    public ViewQuery(javax.servlet.http.HttpServletRequest inputRequest, eclAdmin inputAdmin, Authorization inputAuthorization) {

        // A server name containing "localhost", in any case, grants access with no secure request
        // or key. Otherwise a secure request from a master admin is enough.
        if ((StringUtil.containsIgnoreCase(eclSystem.getServerName(), "localhost")) ||
                (eclSystem.isSecure(inputRequest) && inputAdmin.getAdminUser().isMasterAdmin())) {
            authorized = true;
        } else {
            // The key path needs all of these: a secure request, the key present in the shared
            // map, a session ID equal to the one held in the passed Authorization, and an expiry
            // still ahead.
            if (eclSystem.isSecure(inputRequest) && authorizations.containsKey(inputAuthorization.getAuthKey())) {
                if (StringUtil.nullEquals(inputRequest.getSession().getId(), inputAuthorization.getSessionId())) {
                    // The comparison is strict, so an expiry equal to the current millisecond
                    // counts as expired.
                    if (inputAuthorization.getExpireMs() > DateUtil.getCurrentMs()) {
                        authorized = true;
                    }
                }
            }
        }
    }

    public boolean isAuthorized() {
        return authorized;
    }

    private Object getView(Object bean) {
        return ViewJSON.wrap(bean);
    }

    /**
     * Builds the view from the reflected method list collected in addViewByClassName rather than
     * from a bean.
     */
    private Object getView(Collection<Method> methods) {
        return new ViewJSON(methods);
    }

    private Object getView(Object bean, String loadMethod) {
        return ViewJSON.wrap(bean, loadMethod);
    }

    private Object getContactView(eclContact contact) {
        // An empty contact ID is treated as "not loaded", so a placeholder string is shown instead
        // of the bean.
        if (!contact.getContactID().isEmpty()) {
            return ViewJSON.wrap(contact);
        }
        return ViewJSON.wrap("not loaded");
    }

    private Object getUserView(eclUser user) {
        return ViewJSON.wrap(user);
    }

    private Object getSalesOrderView(eclSalesOrder salesOrder) {
        return ViewJSON.wrap(salesOrder);
    }

    private Object getProductView(eclProduct product) {
        if (!product.getPartNumber().isEmpty()) {
            return ViewJSON.wrap(product);
        }
        return ViewJSON.wrap("not loaded");
    }

    private Object getMassProductView(eclMassProduct massProduct) {
        // Needs both a successful status and at least one product; a successful load with zero
        // products still gives the placeholder. Only the product collection is wrapped.
        if (massProduct.getStatus().isSuccess() && massProduct.getProductCount() > 0) {
            return ViewJSON.wrap(massProduct.getProducts());
        }
        return ViewJSON.wrap("not loaded");
    }

    private Object getMassProductListView(eclMassProductList massProductList) {
        if (massProductList.getStatus().isSuccess() && massProductList.getMassProductCount() > 0) {
            return ViewJSON.wrap(massProductList.getMassProducts());
        }
        return ViewJSON.wrap("not loaded");
    }

    /**
     * Lists the qualifying methods of a class named at runtime under the given description. A
     * JSONException from any put is swallowed, so that call records nothing.
     */
    public void addViewByClassName(String configClassName, String description) {
        try {
            if (!this.isAuthorized()) {
                this.put("ViewQuery", "access denied");
            } else {
                try {
                    Class cls = Class.forName(configClassName);
                    // getMethods returns public methods only, including inherited ones.
                    Method[] methods = cls.getMethods();
                    List<Method> methodList = new ArrayList<Method>();
                    for (Method method : methods) {
                        // ViewJSON decides which methods qualify, using fixed flag arguments; only
                        // accepted methods reach the view.
                        if (ViewJSON.isQualifyingMethod(method, true, false)) {
                            methodList.add(method);
                        }
                    }
                    if (methodList.size() > 0) {
                        this.put(description, getView(methodList));
                    } else {
                        this.put(description, ViewJSON.wrap("no qualifying methods found"));
                    }
                } catch (ClassNotFoundException ex) {
                    // This entry is keyed by the class name rather than by the description.
                    this.put(configClassName, ViewJSON.wrap("Class " + configClassName + " not found"));
                }
            }
        } catch (JSONException e) {
        }
    }

    public void addViewByConfigClass(ConfigClass configClass) {
        try {
            if (!this.isAuthorized()) {
                this.put("ViewQuery", "access denied");
            } else {
                // Builds the qualified name from module and constant name; for example, module
                // "a.b" and name "C" give "a.b.C". The authorization check runs again inside the
                // called method.
                addViewByClassName(configClass.getModule() + "." + configClass.name(), configClass.getDescription());
            }
        } catch (JSONException e) {
        }
    }

    public void addView(UseBean useBean, Object bean) {
        try {
            if (!this.isAuthorized()) {
                this.put("ViewQuery", "access denied");
            } else {
                this.put(useBean.getDescription(), getView(bean));
            }
        } catch (JSONException e) {
        }
    }

    public void addView(UseBean useBean, Object bean, String loadMethod) {
        try {
            if (!this.isAuthorized()) {
                this.put("ViewQuery", "access denied");
            } else {
                this.put(useBean.getDescription(), getView(bean, loadMethod));
            }
        } catch (JSONException e) {
        }
    }

    public void addContactView(UseBean useBean, eclContact contact) {
        try {
            if (!this.isAuthorized()) {
                this.put("ViewQuery", "access denied");
            } else {
                // Appending the contact ID makes the key differ for each contact, e.g. "Contact
                // contactID=42".
                this.put(useBean.getDescription() + " contactID=" + contact.getContactID(), getContactView(contact));
            }
        } catch (JSONException e) {
        }
    }

    public void addUserView(UseBean useBean, eclUser user) {
        try {
            if (!this.isAuthorized()) {
                this.put("ViewQuery", "access denied");
            } else {
                // The key joins the description with the entity, contact and ship-to IDs, so users
                // that differ in any of these get distinct keys.
                this.put(useBean.getDescription() +
                        " entityID=" + user.getEntityID() +
                        "; contactID=" + user.getContactID() +
                        "; shipToID=" + user.getShipToID(), getUserView(user));
            }
        } catch (JSONException e) {
        }
    }

    public void addSalesOrderView(UseBean useBean, eclSalesOrder salesOrder) {
        try {
            if (!this.isAuthorized()) {
                this.put("ViewQuery", "access denied");
            } else {
                this.put(useBean.getDescription() + " name=" + salesOrder.getSaveName(), getSalesOrderView(salesOrder));
            }

        } catch (JSONException e) {
        }
    }

    public void addProductView(UseBean useBean, eclProduct product) {
        try {
            if (!this.isAuthorized()) {
                this.put("ViewQuery", "access denied");
            } else {
                this.put(useBean.getDescription() + " productID=" + product.getPartNumber(), getProductView(product));
            }
        } catch (JSONException e) {
        }
    }

    public void addMassProductView(UseBean useBean, eclMassProduct massProduct) {
        try {
            if (!this.isAuthorized()) {
                this.put("ViewQuery", "access denied");
            } else {
                this.put(useBean.getDescription(), getMassProductView(massProduct));
            }
        } catch (JSONException e) {
        }
    }

    public void addMassProductListView(UseBean useBean, eclMassProductList massProductList) {
        try {
            if (!this.isAuthorized()) {
                this.put("ViewQuery", "access denied");
            } else {
                this.put(useBean.getDescription(), getMassProductListView(massProductList));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Issues a key only for a master admin or on a localhost server, and returns null otherwise.
     * The lifetime is at least 30 minutes: an input of 10 becomes 30, which adds 30 * 60 * 1000 =
     * 1,800,000 ms to the current time.
     */
    public static String generateAuthKey(eclAdminUser inputAdmin, int inputMinutes) {
        if (inputAdmin.isMasterAdmin() || StringUtil.containsIgnoreCase(eclSystem.getServerName(), "localhost")) {
            int minutes = Math.max(inputMinutes, 30);
            Long expireMs = DateUtil.getCurrentMs() + (minutes * 60 * 1000);
            // Encrypted with the license key. The expiry string is the third value passed, and
            // authorize reads it back as component index 2.
            return StringUtil.createEncryptedAuthKey(eclSystem.getLicenseKey(), "inspect", expireMs.toString());
        }
        return null;
    }

    public static Authorization authorize(javax.servlet.http.HttpServletRequest inputRequest, String inputAuthKey) {
        // Outside localhost a secure request is required, and a missing "authkey" parameter is
        // refused; both cases return the same "connection not secure" message.
        if ((!StringUtil.containsIgnoreCase(eclSystem.getServerName(), "localhost") && !eclSystem.isSecure(inputRequest)) || !StringUtil.hasValue(inputRequest.getParameter("authkey"))) {
            return new Authorization("connection not secure");
        }
        // A key already held by a different session is refused. The same session may authorize
        // again, and its entry is replaced below.
        if (authorizations.containsKey(inputAuthKey)) {
            if (!StringUtil.nullEquals(authorizations.get(inputAuthKey).getSessionId(), inputRequest.getSession().getId())) {
                return new Authorization("authkey already in use by session " + authorizations.get(inputAuthKey).getSessionId());
            }
        }
        // Decrypts the request's "authkey" parameter, while the map lookup and registration use
        // the inputAuthKey argument.
        String[] authKeyComponents = StringUtil.unpackEncryptedAuthKey(eclSystem.getLicenseKey(), inputRequest.getParameter("authkey"));
        // Fewer than three components falls through to "authkey not valid".
        if (authKeyComponents.length >= 3) {
            Long expire = eclSystem.StringToLong(authKeyComponents[2]);
            if (expire > DateUtil.getCurrentMs()) {
                // Records the current session ID and the decoded expiry so that the constructor
                // can later match both.
                Authorization auth = new Authorization(inputAuthKey, inputRequest.getSession().getId(), expire);
                authorizations.put(inputAuthKey, auth);
                return auth;
            } else {
                return new Authorization("authkey expired");
            }
        }

        return new Authorization("authkey not valid");
    }

    /**
     * Returns true only when the key was registered. Once it is removed, new instances fall back
     * to the localhost or master-admin checks.
     */
    public static boolean revoke(String authkey) {
        Authorization revoked = authorizations.get(authkey);
        if (revoked != null) {
            authorizations.remove(authkey);
            return true;
        }
        return false;
    }
}
