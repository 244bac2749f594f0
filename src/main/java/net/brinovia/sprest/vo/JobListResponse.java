/*
 * Job list answer: a status, initialised empty, and the jobs found.
 */
package net.brinovia.sprest.vo;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class JobListResponse extends SPRestResponse {
    private Status status = new Status();
    private List<Job> jobs;
}
