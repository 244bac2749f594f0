/*
 * Copies the material, freight, tax and total amounts from the service's ledger object into a
 * Lombok data class. Each amount is taken as given, so totalAmount is not recomputed from the
 * other three.
 */
package net.brinovia.jobmanagement.domain;

import lombok.Data;

/**
 * One set of ledger totals. A null source leaves every amount null.
 */
@Data
public class JobLedgerAmount {

    private Double materialAmount;
    private Double freightAmount;
    private Double taxAmount;
    private Double totalAmount;

    public JobLedgerAmount(net.brinovia.sprest.vo.JobLedgerAmount sprestAmount) {
        if (sprestAmount != null) {
            this.materialAmount = sprestAmount.getMaterialAmount();
            this.freightAmount = sprestAmount.getFreightAmount();
            this.taxAmount = sprestAmount.getTaxAmount();
            this.totalAmount = sprestAmount.getTotalAmount();
        }
    }
}
