package net.brinovia.v2.util;

/***
 * Contains the list of classes associated with config keys
 *  - All classes will be in the net.brinovia package
 *  - Classes involved in the database will contain entries here for documentation
 */
public enum ConfigClass {
    // Tables
    eclBlog("net.brinovia"),
    eclBranchList("net.brinovia"),
    eclDatafeedConfigList("net.brinovia"),
    eclFraudProtect("net.brinovia"),
    eclRemoteSalesList("net.brinovia"),
    eclStoreFrontList("net.brinovia"),
    eclSystem("net.brinovia"),
    eclUOMList("net.brinovia"),

    // Types
    AccountAccessConfig("net.brinovia.account"),
    AuthNetConfiguration("net.brinovia.payment"),
    CookieComplianceList("net.brinovia.compliance"),
    CustomizationsManager("net.brinovia.customizations"),
    PaymentMethodConfig("net.brinovia"),
    PeriodicTaskSet("net.brinovia.concurrent"),
    SalesTaxConfig("net.brinovia.tax"),
    ScriptRunner("net.brinovia.concurrent"),
    TempConfigRecord("net.brinovia.config"),
    TranslationsManager("net.brinovia.i18n"),
    V2Configuration("net.brinovia.api.v2")

    ;

    /**
     * Package prefix of the class that owns the config key.
     */
    private final String module;

    ConfigClass(String module) {
        this.module = module;
    }
    public String getModule() {
        return module;
    }
    /**
     * The full class name, package prefix plus constant name. For example, SalesTaxConfig gives
     * "net.brinovia.tax.SalesTaxConfig".
     */
    public String getDescription() {
        return getModule() + "." + name();
    }
}
