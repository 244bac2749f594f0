/*
 * Fetches a user's open jobs, completed jobs or one job's details through REST calls and converts
 * the results into domain objects. Each method catches any exception from the call or from
 * conversion. It then rethrows it as JobManagementException, keeping the cause's message and
 * tagging it with the method's own name.
 */
package net.brinovia.jobmanagement;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.brinovia.eclUser;
import net.brinovia.external.CallRESTAPI;
import net.brinovia.jobmanagement.domain.Job;
import net.brinovia.jobmanagement.domain.JobHeader;

public class JobManagementService {

    public static List<JobHeader> getOpenJobs(eclUser inputUser) throws JobManagementException {

        try {
            return CallRESTAPI.getOpenJobs(inputUser).stream().map(JobHeader::new).collect(Collectors.toList());
        } catch (Exception e) {
            throw new JobManagementException(e.getMessage(), "getOpenJobs");
        }


    }

    public static List<JobHeader> getCompletedJobs(eclUser inputUser) throws JobManagementException {

        try {
            return CallRESTAPI.getCompletedJobs(inputUser).stream().map(JobHeader::new).collect(Collectors.toList());
        } catch (Exception e) {
            throw new JobManagementException(e.getMessage(), "getCompletedJobs");
        }

    }

    public static Job getJob(String jobId, eclUser inputUser) throws JobManagementException {
        try {
            // A null detail result becomes a NullPointerException here and is rethrown like any
            // other failure; its message is null because no text is given.
            return new Job(Objects.requireNonNull(CallRESTAPI.getJobDetails(jobId,inputUser)));
        } catch (Exception e) {
            throw new JobManagementException(e.getMessage(), "getJob");
        }
    }
}
