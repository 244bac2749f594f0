package net.brinovia.jobmanagement.domain;

import lombok.Data;

/**
 * The vendor of a job line item. A null source gives a vendor with null fields.
 */
@Data
public class Vendor {

    private String vendorId;
    private String name;

    public Vendor(net.brinovia.sprest.vo.Vendor sprestVendor) {
        if (sprestVendor != null) {
            this.vendorId = sprestVendor.getVendorId();
            this.name = sprestVendor.getName();
        }
    }
}
