/*
 * Maps each constant name to a package and a simple class name, held as two final strings that the
 * constructor sets once per constant. getModule and getClassName return those parts as given, and
 * getDescription joins them with the constant's own name. Many constants share one class, such as
 * eclDrillDown, eclUser or eclMassProduct, so only the constant name tells such entries apart.
 */
package net.brinovia.v2.util;

/**
 * Constants are sorted by name with case ignored, so case variants of one name sit next to each
 * other.
 */
public enum UseBean {
	acctHistory("net.brinovia", "eclAccountHistory"),
	acctInquiry("net.brinovia", "eclAccountInquiry"),
	admin("net.brinovia", "eclAdmin"),
	/**
	 * Entries in java.util name standard collection types such as Vector, HashMap and HashSet, so
	 * the first argument is a package path and not a project module.
	 */
	adminContactList("java.util", "Vector"),
	adminkey("net.brinovia", "eclSearchKeyList"),
	approvalMasterUser("net.brinovia", "eclUser"),
	bestsellers("net.brinovia", "eclMassProduct"),
	blog("net.brinovia", "eclBlog"),
	cachedSearchResults("java.util", "HashMap"),
	campaignList("net.brinovia", "eclMarketingCampaignList"),
	catalogs("net.brinovia", "eclCatalogList"),
	compareList("net.brinovia", "eclMassProduct"),
	contact("net.brinovia", "eclContact"),
	couponApplier("net.brinovia.promotion.application", "GeneralCouponApplier"),
	couponEvaluator("net.brinovia.promotion.evaluation", "GeneralCouponSalesOrderEvaluator"),
	coupons("net.brinovia", "eclCouponList"),
	couponUsers("net.brinovia", "eclCouponUserList"),
	customerList("net.brinovia", "eclEntityList"),
	/**
	 * cvtMenu, ddMenu and deptMenu, like pcddMenu, priceMenu, qbMenu, showMenu and specialsMenu
	 * further down, all point at the same eclDrillDown class under different names.
	 */
	cvtMenu("net.brinovia", "eclDrillDown"),
	ddMenu("net.brinovia", "eclDrillDown"),
	deptMenu("net.brinovia", "eclDrillDown"),
	display("net.brinovia", "eclSalesOrder"),
	displayOrderList("net.brinovia", "eclSalesOrderList"),
	ecl_sv("net.brinovia", "eclShipViaList"),
	eclDB("net.brinovia", "eclMassProduct"),
	eclEmails("net.brinovia", "eclEmailDistribution"),
	eclLSI("net.brinovia", "eclLightSpeedIndex"),
	eclLSIAutocomplete("net.brinovia", "eclLightSpeedIndex"),
	eclTask("net.brinovia", "eclTask"),
	eclTrans("net.brinovia", "eclTranslator"),
	elavonProcessor("net.brinovia", "ElavonProcessor"),
	emailer("net.brinovia.email", "Emailer"),
	entity("net.brinovia", "eclEntity"),
	entityList("java.util", "HashSet"),
	eventList("net.brinovia", "eclEventList"),
	fedex("net.brinovia", "eclFedEx"),
	filters("net.brinovia", "eclFilterItemList"),
	fraud("net.brinovia", "eclFraudProtect"),
	freight("net.brinovia", "eclFreight"),
	freightApplier("net.brinovia.freight.application", "OrderFreightApplier"),
	freightcenter("net.brinovia", "eclFreightCenter"),
	freights("net.brinovia", "eclFreightList"),
	freightTableCalculator("net.brinovia.freight", "FreightTableCalculator"),
	items("net.brinovia", "eclMassProduct"),
	jobs("net.brinovia", "CustomerJobList"),
	kitItems("net.brinovia", "eclMassProduct"),
	loginlockout("net.brinovia", "eclLoginLockout"),
	/**
	 * loginlockout and loginLockout differ only in case and both map to eclLoginLockout;
	 * Enum.valueOf matches names exactly, so dropping either spelling would make a lookup by that
	 * spelling throw IllegalArgumentException.
	 */
	loginLockout("net.brinovia", "eclLoginLockout"),
	loomis("net.brinovia", "eclLoomis"),
	lsi("net.brinovia", "eclLightSpeedIndex"),
	mail("net.brinovia", "EmailBean"),
	mailer("net.brinovia", "EmailBean"),
	masteruser("net.brinovia", "eclUser"),
	masterUser("net.brinovia", "eclUser"),
	mfrMenu("net.brinovia", "eclMfrDrillDown"),
	monp("net.brinovia", "eclProduct"),
	multiAccountUser("net.brinovia", "eclUser"),
	openbids("net.brinovia", "eclOpenOrder"),
	openorders("net.brinovia", "eclOpenOrder"),
	openPayACH("net.brinovia", "eclOpenPay"),
	openpayCC("net.brinovia", "eclOpenPay"),
	openPayCC("net.brinovia", "eclOpenPay"),
	order("net.brinovia", "eclSalesOrder"),
	orderhistory("net.brinovia", "eclAccountHistory"),
	orderList("net.brinovia", "eclSalesOrderList"),
	orderSetLineItemList("net.brinovia", "eclOrderSetLineItemList"),
	/**
	 * OrderSetLineItemList starts with a capital letter but is still a constant distinct from
	 * orderSetLineItemList, with the same package and class.
	 */
	OrderSetLineItemList("net.brinovia", "eclOrderSetLineItemList"),
	orderSum("net.brinovia", "eclSalesOrder"),
	paymentFeeApplier("net.brinovia.payment.application", "PaymentFeeApplier"),
	paymentSetupFormArgsCache("java.util", "HashMap"),
	payorder("net.brinovia", "eclSalesOrder"),
	payPal("net.brinovia", "eclPayPal"),
	paySimpleACH("net.brinovia", "eclPaySimple"),	
	paySimpleCC("net.brinovia", "eclPaySimple"),
	pcddItem("net.brinovia", "eclDrillItem"),
	pcddMenu("net.brinovia", "eclDrillDown"),
	priceMenu("net.brinovia", "eclDrillDown"),
	prodConfigList("net.brinovia", "eclProdConfigList"),
	product("net.brinovia", "eclProduct"),
	product_lists("net.brinovia", "eclMassProductList"),
	productHistory("net.brinovia", "eclProductHistory"),
	products("net.brinovia", "eclMassProduct"),
	punchout("net.brinovia", "eclPunchoutList"),
	qbMenu("net.brinovia", "eclDrillDown"),	
	quickpad("net.brinovia", "eclQuickPad"),
	quickpadList("net.brinovia", "eclQuickPadList"),
	recents("net.brinovia", "eclMassProduct"),
	remit("net.brinovia", "eclEntity"),
	remsales("net.brinovia", "eclRemoteSales"),
	remsalesMasterUser("net.brinovia", "eclUser"),
	reorderpad("net.brinovia", "eclReorderPad"),
	returnDisplay("net.brinovia", "eclSalesOrder"),
	salestaxconfig("net.brinovia.tax", "SalesTaxConfig"),
	searchkey("net.brinovia", "eclSearchKeyList"),
	shipvias("net.brinovia", "eclShipViaList"),
	showMenu("net.brinovia", "eclDrillDown"),
	silver("net.brinovia", "eclWebTemplate"),
	specialsMenu("net.brinovia", "eclDrillDown"),
	subsItems("net.brinovia", "eclMassProduct"),
	superuserMasterUser("net.brinovia", "eclUser"),
	taxapplier("net.brinovia.tax.application", "OrderTaxApplier"),
	taxregister("net.brinovia.tax.registration", "OrderTaxRegister"),
	termsList("net.brinovia", "eclProductTermList"),
	totalTransactAchProcessor("net.brinovia", "TotalTransactProcessor"),
	totalTransactProcessor("net.brinovia", "TotalTransactProcessor"),
	updateAdmin("net.brinovia", "eclUser"),
	ups("net.brinovia", "eclUPS"),
	user("net.brinovia", "eclUser"),
	userContactList("java.util", "Vector"),
	userFormSelectionsCache("java.util", "HashMap"),
	usps("net.brinovia", "eclUSPS"),
	v2taxapplier("net.brinovia.v2.tax.application", "V2OrderTaxApplier"),
	validator("net.brinovia.promotion.validation", "CouponApplicationValidator"),
	vantivProcessor("net.brinovia", "VantivProcessor"),
	wishlist("net.brinovia", "eclSalesOrder"),
	worldpayExpressProcessor("net.brinovia", "WorldpayExpressProcessor"),
	/**
	 * The semicolon closes the constant list, and it is required because fields and methods
	 * follow; the comma before it is allowed by the language.
	 */
	;
	
	/**
	 * Holds a dotted package path with no trailing dot, for example "net.brinovia.tax";
	 * getDescription inserts the dot between it and the class name.
	 */
	private final String module;
	private final String className;
	
	/**
	 * Enum constructors are implicitly private and run once per constant when the enum is
	 * initialized, so both fields are fixed for the program's lifetime.
	 */
	UseBean(String module, String className){
		this.module = module;
		this.className = className;
	}
	
	/**
	 * Returns the stored string as it is; nothing here loads the class or checks that it exists.
	 */
	public String getModule() {
		return module;
	}
	
	/**
	 * Returns only the simple name, such as "eclUser"; callers that need the full name must prefix
	 * getModule and a dot.
	 */
	public String getClassName() {
		return className;
	}
	
	/**
	 * The result is package, dot, class, then the constant name in parentheses. For example, user
	 * gives "net.brinovia.eclUser (user)".
	 */
	public String getDescription() {
		// name() returns the declared identifier, so masterUser and masteruser give different
		// descriptions even though their package and class parts are equal.
		return getModule() + "." + getClassName() + " (" + name() + ")";
	}
}
