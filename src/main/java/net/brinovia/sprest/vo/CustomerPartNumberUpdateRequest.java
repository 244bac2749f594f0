/*
 * Update request pairing the old list of part numbers with the new one, plus the ERP trace flag,
 * which is primitive and so false unless set.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class CustomerPartNumberUpdateRequest implements Serializable {
    private boolean includeErpTrace;
    private List<PartNumber> partNumberListOld;
    private List<PartNumber> partNumberListNew;
}
