package net.brinovia.v2.model.user.properties;

import static net.brinovia.v2.model.user.properties.PropertyType.BooleanProperty;
import static net.brinovia.v2.model.user.properties.PropertyType.DoubleProperty;
import static net.brinovia.v2.model.user.properties.PropertyType.IntegerProperty;
import static net.brinovia.v2.model.user.properties.PropertyType.StringProperty;

/**
 * The typed settings of a contact, each with its default base value and where it lives:
 * <ul>
 * <li>ERP - an Eclipse contact field (read from and written to the contact record when the ERP is
 * Eclipse, otherwise kept in the contact preferences);</li>
 * <li>EXTENDED - set by an ERP classification (EUPClassification); entity and contact
 * classifications override it;</li>
 * <li>STICKY - remembered from the session, saved only when Contact.stickySessionPreferences is
 * yes;</li>
 * <li>PREFERENCE - a plain contact preference.</li>
 * </ul>
 * Every property takes a contact override; only the extended ones take an entity override.
 */
public enum UserProperty
{
	AllowOrder(BooleanProperty, true, Kind.EXTENDED),
	BidApproval(BooleanProperty, true, Kind.EXTENDED),
	ShowPrices(BooleanProperty, true, Kind.EXTENDED),
	AllowAccess(BooleanProperty, true, Kind.EXTENDED),
	ShowAccounting(BooleanProperty, true, Kind.EXTENDED),
	AccountManagement(BooleanProperty, true, Kind.EXTENDED),
	EditProfile(BooleanProperty, true, Kind.EXTENDED),
	GroupModification(BooleanProperty, true, Kind.EXTENDED),
	DoNotEditShipInfo(BooleanProperty, false, Kind.EXTENDED),
	ShowAvailability(BooleanProperty, true, Kind.EXTENDED),
	Disabled(BooleanProperty, false, Kind.EXTENDED),
	KeywordRestrict(StringProperty, "", Kind.EXTENDED),
	KeywordInclude(StringProperty, "", Kind.EXTENDED),
	PriceLineRestrict(StringProperty, "", Kind.EXTENDED),
	PriceLineInclude(StringProperty, "", Kind.EXTENDED),
	BuyLineRestrict(StringProperty, "", Kind.EXTENDED),
	BuyLineInclude(StringProperty, "", Kind.EXTENDED),
	BuyersGuide(StringProperty, "", Kind.EXTENDED),

	IsSuperuser(BooleanProperty, false, Kind.ERP),
	HideAccountInquiry(BooleanProperty, false, Kind.ERP),
	HideOrderHistory(BooleanProperty, false, Kind.ERP),
	PreventModification(BooleanProperty, false, Kind.ERP),
	EnableJobManagementLogin(BooleanProperty, false, Kind.ERP),
	IsCreditDecisionMaker(BooleanProperty, false, Kind.ERP),
	CreditLimit(DoubleProperty, 0.0d, Kind.ERP),

	ProductsPerPage(IntegerProperty, 10, Kind.STICKY),
	DefaultProductSort(StringProperty, "", Kind.STICKY),
	GridView(BooleanProperty, false, Kind.STICKY),

	AllShipTosEnabled(BooleanProperty, true, Kind.PREFERENCE),
	ShowImages(BooleanProperty, true, Kind.PREFERENCE),
	OrderConfirmation(BooleanProperty, true, Kind.PREFERENCE),
	AbandonedCartEmail(BooleanProperty, true, Kind.PREFERENCE),
	OrderSummary(BooleanProperty, false, Kind.PREFERENCE),
	ShowNonStocks(BooleanProperty, true, Kind.PREFERENCE),
	ShowZeroAvailItems(BooleanProperty, true, Kind.PREFERENCE),
	ShowPriceMarkUp(BooleanProperty, false, Kind.PREFERENCE),
	PriceMarkUpPercent(DoubleProperty, 0.0d, Kind.PREFERENCE),
	PriceMarkUpBase(DoubleProperty, 0.0d, Kind.PREFERENCE),
	ShowMoneySaverAlert(BooleanProperty, false, Kind.PREFERENCE),
	BillTrustOK(BooleanProperty, false, Kind.PREFERENCE),
	QuickPadLines(IntegerProperty, 10, Kind.PREFERENCE),
	Catalog(StringProperty, "", Kind.PREFERENCE),
	DefaultShippingInstructions(StringProperty, "", Kind.PREFERENCE),
	DefaultShipToId(StringProperty, "", Kind.PREFERENCE),
	DefaultShipBranch(StringProperty, "", Kind.PREFERENCE),
	DefaultShipVia(StringProperty, "", Kind.PREFERENCE),
	DefaultPaymentType(StringProperty, "", Kind.PREFERENCE),

	/** Stands behind EUPClassification.NOMATCH; nothing overrides it. */
	NoMatch(BooleanProperty, false, Kind.NONE);

	private enum Kind { ERP, EXTENDED, STICKY, PREFERENCE, NONE }

	private final PropertyType propertyType;
	private final Object defaultValue;
	private final Kind kind;

	private UserProperty(PropertyType propertyType, Object defaultValue, Kind kind)
	{
		this.propertyType = propertyType;
		this.defaultValue = defaultValue;
		this.kind = kind;
	}

	public PropertyType getPropertyType() {return propertyType;}

	/** A Boolean, Double, Integer or String, matching the property type. */
	public Object getDefaultValue() {return defaultValue;}

	/** Decimal places of a Double property when written as text. */
	public int getDigits() {return propertyType == DoubleProperty ? 2 : 0;}

	/** No property here stores its value under another one. */
	public UserProperty getUpdateProperty() {return null;}

	public boolean isEclipseProperty() {return kind == Kind.ERP;}

	public boolean isExtendedProperty() {return kind == Kind.EXTENDED;}

	public boolean isStickyProperty() {return kind == Kind.STICKY;}

	public boolean isEntityOverrideable() {return kind == Kind.EXTENDED;}

	public boolean isContactOverrideable() {return kind != Kind.NONE;}
}
