/*
 * Builds a domain job from an external job record. Line items and invoices are converted element
 * by element, and a missing list becomes empty. The header is built from the whole record, and the
 * ledger is set only when the record has one, otherwise staying null.
 */
package net.brinovia.jobmanagement.domain;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.Data;

@Data
public class Job {

    private JobHeader jobHeader;
    private JobLedger jobLedger;
    private List<JobLineItem> lineItems;
    private List<Invoice> invoices;

    public Job(net.brinovia.sprest.vo.Job sprestJob) {
        List<JobLineItem> lineItems = new ArrayList<>();
        if (sprestJob.getLineItems() != null) {
            lineItems = sprestJob.getLineItems().stream().map(JobLineItem::new).collect(Collectors.toList());
        }
        List<Invoice> invoices = new ArrayList<>();
        if (sprestJob.getInvoices() != null) {
            invoices = sprestJob.getInvoices().stream().map(Invoice::new).collect(Collectors.toList());
        }
        this.jobHeader = new JobHeader(sprestJob);
        if (sprestJob.getJobLedger() != null) {
            this.jobLedger = new JobLedger(sprestJob.getJobLedger());
        }
        this.lineItems = lineItems;
        this.invoices = invoices;

    }

}
