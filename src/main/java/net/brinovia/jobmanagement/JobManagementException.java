/*
 * Checked exception that carries a message plus the name of the service method that failed;
 * callers can read or replace that name.
 */
package net.brinovia.jobmanagement;

public class JobManagementException extends Exception {

    private String failedMethod;

    public JobManagementException(String inputMessage, String inputMethod) {
        super(inputMessage);
        failedMethod = inputMethod;
    }

    public String getFailedMethod() {
        return failedMethod;
    }

    public void setFailedMethod(String failedMethod) {
        this.failedMethod = failedMethod;
    }

}
