/*
 * Picks the converter for a convertible object by comparing the version stored in its XML with the
 * object's own version, then looking up a converter by the object's type string in a static table
 * filled once when the class loads. Both public overloads read the version from their input and
 * pass it to one private method. That method returns a passthrough converter when the versions
 * match, when the type is null, or when no converter is registered for the type.
 */
package net.brinovia.versioning;

import java.util.HashMap;
import java.util.Map;

import net.brinovia.eclSystem;
import net.brinovia.util.XMLUtil;
import net.brinovia.v2.util.StringUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class XMLConverterFactory {
    public static final String CONVERTIBLE_TYPE_COUPON_USER_LIST = "eclCouponUserList";
    public static final String CONVERTIBLE_TYPE_COUPON_LIST = "eclCouponList";
    public static final String CONVERTIBLE_TYPE_ECL_SYSTEM = "eclSystem";
    public static final String CONVERTIBLE_TYPE_ADMIN_LIST = "eclAdminList";
    public static final String CONVERTIBLE_TYPE_PUNCHOUT_LIST = "eclPunchoutList";
    public static final String CONVERTIBLE_TYPE_REM_SALES_LIST = "eclRemoteSalesList";
    public static final String CONVERTIBLE_TYPE_STOREFRONT = "eclStoreFront";

    /**
     * Shared by every caller; it is written only in the static block, so later lookups only read
     * it.
     */
    private static Map<String, XMLConverterIF> typeToConverter = new HashMap<>();

    static {
        // These two keys are literals equal to the coupon constants, so a lookup by either
        // spelling hits the same entry.
        typeToConverter.put("eclCouponUserList",new eclCouponUserListXMLConverter());
        typeToConverter.put("eclCouponList", new eclCouponListXMLConverter());
        typeToConverter.put(CONVERTIBLE_TYPE_ECL_SYSTEM, new eclSystemXMLConverter());
        typeToConverter.put(CONVERTIBLE_TYPE_ADMIN_LIST, new eclAdminListXMLConverter());
        typeToConverter.put(CONVERTIBLE_TYPE_PUNCHOUT_LIST, new eclPunchoutListXMLConverter());
        typeToConverter.put(CONVERTIBLE_TYPE_REM_SALES_LIST, new eclRemoteSalesListXMLConverter());
        typeToConverter.put(CONVERTIBLE_TYPE_STOREFRONT, new eclStoreFrontXMLConverter());
    }

    public static XMLConverterIF getConverter(XMLConvertibleIF convertible, Document docToConvert) {
        String versionOfXML = XMLUtil.getVersionFromXML(docToConvert);
        return getConverter(convertible, versionOfXML, "Document");
    }

    public static XMLConverterIF getConverter(XMLConvertibleIF convertible, Node nodeToConvert) {
        String versionOfXML = XMLUtil.getVersionFromXML(nodeToConvert);
        return getConverter(convertible, versionOfXML, "Node");
    }

    private static XMLConverterIF getConverter(XMLConvertibleIF convertible, String versionOfXML, String logLabel) {
        String logPrefix = "CustomerPortal - XMLConverterFactory.getConverter(" + logLabel + ") - ";
        if (StringUtil.nullEquals(convertible.getXMLConvertibleVersion(), versionOfXML)) {
            eclSystem.traceLog(logPrefix, "Version of document and latest version are the same, no conversion needed");
            return new PassthroughXMLConverter();
        }

        String type = convertible.getConvertibleType();
        XMLConverterIF converter = null;
        if (type != null) {
            eclSystem.traceLog(logPrefix, "Getting converter of type " + type);
            converter = typeToConverter.get(type);
        }

        // Null or unregistered types fall back to passthrough, so this method never returns null
        // and an unrecognized type leaves the XML as it is.
        return converter != null ? converter : new PassthroughXMLConverter();
    }
}
