package net.brinovia.jobmanagement.domain;

import lombok.Data;

/**
 * The header fields of a job, as listed among the open or completed jobs.
 */
@Data
public class JobHeader {

    private String jobId;
    private String jobName;
    private String customerPo;
    private String status;
    private String startDate;

    public JobHeader(net.brinovia.sprest.vo.Job sprestJob) {
        this.jobId = sprestJob.getJobId();
        this.jobName = sprestJob.getJobName();
        this.customerPo = sprestJob.getCustomerPo();
        this.status = sprestJob.getStatus();
        this.startDate = sprestJob.getStartDate();
    }
}
