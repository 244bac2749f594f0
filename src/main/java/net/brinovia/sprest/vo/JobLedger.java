/*
 * Three amount breakdowns of a job: the initial completed, adjusted and current totals.
 */
package net.brinovia.sprest.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class JobLedger implements Serializable {
    private JobLedgerAmount initialCompletedTotal;
    private JobLedgerAmount adjustedTotal;
    private JobLedgerAmount currentTotal;
}
