/*
 * Paged ship-to search for an entity, narrowed by search text and allowed ship-to and branch ids;
 * page size and number default to zero.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ShipToQueryRequest implements Serializable {
    private String entityId;
    private String searchString;
    private int resultsPerPage;
    private int pageNo;
    private List<String> enabledShipToIds;
    private List<String> allowedBranchIds;
    private boolean includeErpTrace;
}
