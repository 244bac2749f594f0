/*
 * Converts the external record's three ledger totals, each into a JobLedgerAmount. The record must
 * be non-null, which Job checks before calling.
 */
package net.brinovia.jobmanagement.domain;

import lombok.Data;

@Data
public class JobLedger {
    private JobLedgerAmount initialCompletedTotal;
    private JobLedgerAmount adjustedTotal;
    private JobLedgerAmount currentTotal;

    public JobLedger(net.brinovia.sprest.vo.JobLedger sprestJobLedger) {
        this.initialCompletedTotal = new JobLedgerAmount(sprestJobLedger.getInitialCompletedTotal());
        this.adjustedTotal = new JobLedgerAmount(sprestJobLedger.getAdjustedTotal());
        this.currentTotal = new JobLedgerAmount(sprestJobLedger.getCurrentTotal());
    }
}
