/*
 * Caches, per user entity ID, the active ship-tos returned by a customer inquiry and hands them
 * back filtered to a list of enabled ship-to IDs. One static map shared by all callers holds three
 * states per entity: absent (not yet queried or last inquiry failed), mapped to null (marked by
 * setShipToInquirySuccess), or mapped to a list (customer inquiry succeeded).
 * getShipTosFromCustomerInquiry queries only when the entity is absent, so failures are retried on
 * the next call, and clearEntityAllShipTosMap forces fresh queries for every entity.
 */
package net.brinovia.external;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.brinovia.eclEntity;
import net.brinovia.eclShipTo;
import net.brinovia.eclShipToList;
import net.brinovia.eclSystem;
import net.brinovia.eclUser;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

public class ShipToQueryHelper {
    // entity ID -> ship-tos from customer inquiry; a null value marks a successful ship-to inquiry
    static Map<String, List<eclShipTo>> entityAllShipTosMap = new HashMap<>();

    public static void setShipToInquirySuccess(eclUser user) {
        entityAllShipTosMap.put(user.getEntityID(), null);
    }

    public static boolean isShipToInquirySuccess(eclUser user) {
        return entityAllShipTosMap.containsKey(user.getEntityID()) && entityAllShipTosMap.get(user.getEntityID()) == null;
    }

    public static boolean isCustomerInquirySuccess(eclUser user) {
        return entityAllShipTosMap.containsKey(user.getEntityID()) && entityAllShipTosMap.get(user.getEntityID()) != null;
    }

    public static List<eclShipTo> getAllShipTos(eclUser user) {
        return isCustomerInquirySuccess(user) ? entityAllShipTosMap.get(user.getEntityID()) : new ArrayList<>();
    }

    public static void clearEntityAllShipTosMap() {
        entityAllShipTosMap.clear();
    }

    public static eclShipToList getShipTosFromCustomerInquiry(eclUser user, List<String> enabledShiptoIds) {
        // An entity marked by setShipToInquirySuccess counts as present here, so no customer
        // inquiry runs and the result below carries failure status.
        if (!entityAllShipTosMap.containsKey(user.getEntityID())) {
            eclEntity customerEntity = CallRESTAPI.customerInquiry(user.getEntityID(), user, false);

            if (customerEntity != null) {
                if (customerEntity.getStatus().isSuccess()) {
                    List<eclShipTo> entityShipTos = customerEntity.getActiveShipTos();

                    entityAllShipTosMap.put(user.getEntityID(), entityShipTos);
                } else {
                    eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "ShipToQueryHelper::getAllShipTosFromCustomerInquiry failed", "CallRESTAPI::customerInquiry returned " + customerEntity.getStatus().getMessage());
                }
            } else {
                eclSystem.alert(LogCategory.SprestComm, LogLevel.Error, "ShipToQueryHelper::getAllShipTosFromCustomerInquiry failed", "CallRESTAPI::customerInquiry returned null");
            }
        }

        eclShipToList filteredShipToList = new eclShipToList();

        boolean isSuccess = false;

        if (isCustomerInquirySuccess(user)) {

            List<eclShipTo> allShipTos = getAllShipTos(user);

            for (eclShipTo entityShipTo : allShipTos) {
                // A null or empty ID list keeps every ship-to; otherwise IDs [A, C] over ship-tos
                // A, B, C keep A and C, giving totals 3 and 2.
                if (enabledShiptoIds == null || enabledShiptoIds.isEmpty()
                    || enabledShiptoIds.contains(entityShipTo.getEntityID())
                ) {
                    filteredShipToList.addShipTo(entityShipTo);
                }
            }
            filteredShipToList.setTotalShipTos(allShipTos.size());
            filteredShipToList.setTotalShipTosAfterFilter(filteredShipToList.getShipTos().size());
            // Success needs at least one active ship-to before filtering, so a filter that removes
            // all of them still reports ok with an empty list.
            isSuccess = !allShipTos.isEmpty();
        }
        filteredShipToList.getStatus().setStatus(isSuccess,
            isSuccess ? "ok": "Error: ShipToQueryHelper::getShipTosFromCustomerInquiry: No ship-tos returned from customer inquiry"
        );
        return filteredShipToList;
    }
}
