package net.brinovia.concurrent;

/**
 * Exception used to signify the ExecutionManager has no executor
 * registered with the specified id.
 */
public class ExecutorNotFoundException extends Exception
{
    /**
     * The message reads e.g. "Executor reports is not registered" for id "reports".
     */
    public ExecutorNotFoundException(String executorId)
    {
        super("Executor " + executorId + " is not registered");
    }
} // class ExecutorNotFoundException
