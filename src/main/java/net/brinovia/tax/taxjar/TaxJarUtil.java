/*
 * Static TaxJar helpers. parseException maps authorization failures to readable key messages,
 * verifyTaxJarAPIKey checks a key by making a categories request with a fresh client, and
 * getNexusRegions lists the regions returned by the nexus regions call.
 */
package net.brinovia.tax.taxjar;

import com.taxjar.Taxjar;
import com.taxjar.exception.TaxjarException;
import com.taxjar.model.nexus.Region;
import com.taxjar.model.nexus.RegionResponse;

import java.util.HashMap;
import java.util.Map;

public class TaxJarUtil {
    public static final String INVALID_KEY_MSG = "Invalid TaxJar API Token";
    public static final String EXPIRED_KEY_MSG = "TaxJar API Token has expired";

    public static Exception parseException(Exception exc, String taxJarApiKey) {
        Exception ret = exc;
        if (exc instanceof TaxjarException) {
            TaxjarException tjex = (TaxjarException) exc;
            // Status 401 becomes the invalid-token message and 403 the expired-token message; any
            // other status, or any exception that is not a TaxjarException, is returned unchanged.
            if (tjex.getStatusCode().intValue()==401) {
                return new Exception(INVALID_KEY_MSG);
            } else
            if (tjex.getStatusCode().intValue()==403) {
                return new Exception(EXPIRED_KEY_MSG);
            }
        }
        return ret;
    }

    public static void verifyTaxJarAPIKey(String taxJarApiKey) throws Exception {
        try {
            Taxjar client = new Taxjar(taxJarApiKey);
            // Any failure of this request, of whatever kind, goes through parseException before it
            // is thrown.
            client.categories();
        } catch (Exception exc) {
            throw parseException(exc, taxJarApiKey);
        }
    }

    public static Map<String,String> getNexusRegions(String taxJarApiKey) throws Exception {
        Taxjar client = new Taxjar(taxJarApiKey);
        return getNexusRegions(client);
    }

    public static Map<String,String> getNexusRegions(Taxjar taxJarClient) throws Exception {
        Map<String,String> nexusRegion2Codes = new HashMap<String,String>();
        RegionResponse res = taxJarClient.nexusRegions();
        for (Region region: res.regions) {
            // Keys are region codes and values are region names; a repeated code keeps the last
            // region seen.
            nexusRegion2Codes.put(region.getRegionCode(), region.getRegion());
        }
        return nexusRegion2Codes;
    }
}
