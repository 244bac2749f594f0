package net.brinovia.tagmanager.datalayer.functiongenerator;

import com.google.common.annotations.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

public class DataLayerFunctionGeneratorFactory {
	
	private final static Map<String, DataLayerFunctionGenerator> GENERATOR_MAP;
	static {
		GENERATOR_MAP = new HashMap<String, DataLayerFunctionGenerator>();
		// The map is filled once here and then only read, so one generator instance is shared by
		// every caller.
		GENERATOR_MAP.put(getGeneratorIdentifier("", ""), new DataLayerFunctionGenerator());
		// this mapping should be used for generic functionality
		// if client-specific differences are needed, make a generator extending DataLayerFunctionGenerator with the differences and map the client-specific generator under the client's companyShort initial and storefront name
	}
	
	/**
	 * Falls back from companyShort;storefront to companyShort; and then to ";". For example, ABC
	 * and Main try "ABC;Main", then "ABC;", then ";".
	 */
	public static DataLayerFunctionGenerator getGenerator(String companyShort, String storefrontName) {
		String generatorIdentifier = getGeneratorIdentifier(companyShort, storefrontName);
		if (!GENERATOR_MAP.containsKey(generatorIdentifier)) {
			generatorIdentifier = getGeneratorIdentifier(companyShort, "");
		}
		if (!GENERATOR_MAP.containsKey(generatorIdentifier)) {
			generatorIdentifier = getGeneratorIdentifier("", "");
		}
		return GENERATOR_MAP.get(generatorIdentifier);
	}

	@VisibleForTesting
	protected static String getGeneratorIdentifier(String companyShort, String storefrontName) {
		// A semicolon separates the two parts, so an empty storefront gives "ABC;".
		return companyShort + ";" + storefrontName;
	}
}
