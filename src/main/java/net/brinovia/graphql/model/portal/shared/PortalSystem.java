/*
 * Serves as the GraphQL root for portal-wide data, built around an InternalBeanHelper that is
 * shared by every object it creates. Menus and the site template are built fresh from the helper
 * on each call, while company, server and login settings are read directly from static eclSystem
 * accessors. The five admin module getters repeat one gate: a module object is returned only when
 * the helper has an admin session, that admin is logged in, and the admin user is a super admin or
 * holds the module's own role; every other case yields null rather than an error.
 */
package net.brinovia.graphql.model.portal.shared;

import net.brinovia.eclAdmin;
import net.brinovia.eclAdminUser;
import net.brinovia.eclSystem;
import net.brinovia.graphql.model.portal.cms.DrillDown;
import net.brinovia.graphql.model.portal.cms.MfrDrillDown;
import net.brinovia.graphql.model.portal.cms.WebTemplate;
import net.brinovia.graphql.model.portal.config.ContentModule;
import net.brinovia.graphql.model.portal.config.CustomerModule;
import net.brinovia.graphql.model.portal.config.ProductModule;
import net.brinovia.graphql.model.portal.config.SalesModule;
import net.brinovia.graphql.model.portal.config.SystemModule;
import net.brinovia.graphql.util.InternalBeanHelper;

public class PortalSystem {

    private InternalBeanHelper helper;

    public PortalSystem(InternalBeanHelper helper){
        super();
        this.helper = helper;
    }

    /**
     * Maintenance mode comes from whether the template's page named maintenance is active, not
     * from a separate setting.
     */
    public Boolean getIsMaintenance() {
        return helper.getSilver().getWebPage("maintenance").isActive();
    }

    /**
     * The two drill-down menus differ only in the source menu and the key string they pass, dept
     * here and qb below; both pass null as the first argument.
     */
    public DrillDown getDeptMenu() {
        return new DrillDown(null, helper.getDeptMenu(), helper, "dept");
    }
    public DrillDown getQbMenu() {
        return new DrillDown(null, helper.getQbMenu(), helper, "qb");
    }
    public MfrDrillDown getMfrMenu() {
        return new MfrDrillDown(null, helper.getMfrMenu(), helper);
    }
    public WebTemplate getSilver() {
        return new WebTemplate(null, helper.getSilver());
    }

    public String getERPSystem() {
        return eclSystem.getErpSystem();
    }

    public String getERPEndpointURL() {
        return eclSystem.getERPEndPointURL();
    }

    public String getCompanyId() {
        return eclSystem.getCompanyID();
    }

    public String getCompanyShortName() {
        return eclSystem.getCompanyShort();
    }

    public String getCompanyName() {
        return eclSystem.getCompanyName();
    }

    public String getAccountEmail() {
        return eclSystem.getAccountEmail();
    }

    public String getDomainName() {
        return eclSystem.getDomainName();
    }

    public String getServerName() {
        return eclSystem.getServerName();
    }

    public String getMaxLoginAttempts() {
        return eclSystem.getMaxLoginAttempts();
    }

    public String getLoginLockoutTimeout() {
        return eclSystem.getLoginLockoutTimeout();
    }

    /**
     * Null is returned at three points: no admin session, an admin that is not logged in, or a
     * user that is missing or has neither super-admin nor content-admin rights. A super admin
     * passes every module gate in this class.
     */
    public ContentModule getContentModule() {
        eclAdmin admin = helper.getAdmin();
        if(admin == null){
            return null;
        }
        if(admin.isLoggedIn()){
            // The null check keeps a session with no user object from throwing here.
            eclAdminUser adminUser = admin.getAdminUser();
            if(adminUser != null && (adminUser.isSuperAdmin()  || adminUser.isContentAdmin() )){
                return new ContentModule(helper);
            }
        }
        return null;
    }

    /**
     * Same gate as the content module, with customer-admin as the granting role.
     */
    public CustomerModule getCustomerModule() {
        eclAdmin admin = helper.getAdmin();
        if(admin == null){
            return null;
        }
        if(admin.isLoggedIn()){
            eclAdminUser adminUser = admin.getAdminUser();
            if(adminUser != null && (adminUser.isSuperAdmin()  || adminUser.isCustomerAdmin() )){
                return new CustomerModule(helper);
            }
        }
        return null;
    }

    /**
     * Same gate as the content module, with product-admin as the granting role.
     */
    public ProductModule getProductModule() {
        eclAdmin admin = helper.getAdmin();
        if(admin == null){
            return null;
        }
        if(admin.isLoggedIn()){
            eclAdminUser adminUser = admin.getAdminUser();
            if(adminUser != null && (adminUser.isSuperAdmin()  || adminUser.isProductAdmin() )){
                return new ProductModule(helper);
            }
        }
        return null;
    }

    /**
     * Same gate as the content module, with sales-admin as the granting role.
     */
    public SalesModule getSalesModule() {
        eclAdmin admin = helper.getAdmin();
        if(admin == null){
            return null;
        }
        if(admin.isLoggedIn()){
            eclAdminUser adminUser = admin.getAdminUser();
            if(adminUser != null && (adminUser.isSuperAdmin()  || adminUser.isSalesAdmin() )){
                return new SalesModule(helper);
            }
        }
        return null;
    }

    /**
     * Same gate as the content module, with system-admin as the granting role.
     */
    public SystemModule getSystemModule() {
        eclAdmin admin = helper.getAdmin();
        if(admin == null){
            return null;
        }
        if(admin.isLoggedIn()){
            eclAdminUser adminUser = admin.getAdminUser();
            if(adminUser != null && (adminUser.isSuperAdmin()  || adminUser.isSystemAdmin() )){
                return new SystemModule(helper);
            }
        }
        return null;
    }

}
