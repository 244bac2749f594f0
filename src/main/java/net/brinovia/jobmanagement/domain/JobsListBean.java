/*
 * Holds open and completed job header lists and a load status; @Data generates the accessors.
 */
package net.brinovia.jobmanagement.domain;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import net.brinovia.eclStatus;

@Data
public class JobsListBean {

    private eclStatus status;
    private List<JobHeader> openJobsList =  new ArrayList<>();
    private List<JobHeader> completedJobsList = new ArrayList<>();

    public JobsListBean(){
        init();
    }

    /**
     * Replaces both lists with empty ones and sets the status to not loaded; the constructor
     * relies on it.
     */
    public final void init(){
        this.openJobsList = new ArrayList<>();
        this.completedJobsList = new ArrayList<>();
        this.status = new eclStatus(false,"Jobs list data has not been loaded");
    }
}
