/*
 * Deprecated list of module kinds with display labels; constants are resolved by label and
 * converted to the v2 module enum by matching labels.
 */
package net.brinovia.config;

import java.util.ArrayList;
import java.util.List;

import net.brinovia.v2.util.StringUtil;

/**
 * For Tracking what eCommerce Modules exist
 * See also net.brinovia.v2.config.ModuleType
 *
 * @deprecated Moved to net.brinovia.v2.config.ModuleType
 *
 */
@Deprecated
public enum ModuleType {

	ALL("All"),
	CLOUD_LSI("Cloud LSI"),
	DATA_FEED("DataFeed"),
	ERP("ERP"),
	SPREST_API("SPRest API"),
	FREIGHT("Freight"),
	PAYMENT_PROCESSING("Payment"),
	PRICE_CLASS("Price Class"),
	PRODUCT_CONFIGURATOR("Product Configurator"),
	PROMOTIONS("Promotions"),
	REMOTE_SALES("Remote Sales"),

	;


	private String label;

	ModuleType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The output keeps the input's length and order; each position holds whatever the v2
	 * getByLabel returns for that label.
	 */
	public static net.brinovia.v2.config.ModuleType[] toV2(ModuleType... v1Types) {
		List<net.brinovia.v2.config.ModuleType> v2Types = new ArrayList<>();
		for (ModuleType v1Type : v1Types) {
			net.brinovia.v2.config.ModuleType v2Type = net.brinovia.v2.config.ModuleType.getByLabel(v1Type.getLabel());
			v2Types.add(v2Type);
		}
		return v2Types.toArray(new net.brinovia.v2.config.ModuleType[0]);
	}

	/**
	 * Null or empty labels return null without scanning; otherwise the first constant whose label
	 * matches is returned, or null if none does.
	 */
	public static ModuleType getByLabel(String label) {
		ModuleType moduleType = null;
		if (!StringUtil.isEmpty(label)) {
			for (ModuleType type : values()) {
				if (StringUtil.nullEquals(label, type.getLabel())) {
					moduleType = type;
					break;
				}
			}
		}
		return moduleType;
	}

}
