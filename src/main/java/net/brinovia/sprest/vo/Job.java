/*
 * A job with its line items, invoices and ledger totals; JobDetailResponse carries one job,
 * JobListResponse a list.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Job implements Serializable {
    private String jobId;
    private String jobName;
    private String customerPo;
    private String status;
    private String startDate;
    private List<JobLineItem> lineItems;
    private List<Invoice> invoices;
    private JobLedger jobLedger;
}
