package net.brinovia.concurrent;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.brinovia.eclSystem;
import net.brinovia.util.StringMutexFactory;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

/**
 * @see java.util.concurrent.ScheduledThreadPoolExecutor
 *
 * The ExecutionManager manages multiple ScheduledExecutorService tasks thread
 * pools.
 */
public class ExecutionManager
{
    /**
     * Guards the check-then-put in initExecutor so two callers can't each create a pool for the
     * same id and leave one of them running unregistered.
     */
    private static final Object MUTEX = new Object();

    static { Runtime.getRuntime().addShutdownHook(new Thread() { public void run() { stopAll(); } }); }

    /**
     * Core size for pools created implicitly by submit and schedule calls that don't give a size.
     */
    private static int DEFAULT_THREAD_POOL_SIZE = 50;

    /**
     * A concurrent map, so closeAll and stopAll can iterate its keys while close removes entries
     * without a ConcurrentModificationException.
     */
    private static Map<String, ScheduledExecutorService> id2ScheduledExecutor = new ConcurrentHashMap<>();

    public static final String DEFAULT_THREAD_POOL_ID = "DEFAULT_THREAD_POOL_ID";

    /** The max age a future can be to remain in the taskTrackerId2Future map before being removed */
    public static final Long FUTURE_EXPIRATION_AGE_MS = (1000 * 60 * 60 * 24 * 3L);    // 3 days

    /** Map of CallableTask id to Future object. These futures will be "self-expiring"
     * which makes sure old Futures (and their ref to the object holding the
     * return object) don't stick around forever
     */
    private static SelfExpiringFuturesMap taskTrackerId2Future = new SelfExpiringFuturesMap(FUTURE_EXPIRATION_AGE_MS);

    /**
     * Create a ScheduledExecutorService for the given key if one does not already exist.
     *
     *
     * @param threadPoolId
     *            key used to identify the thread pool
     * @param corePoolSize
     *            max threads allowed in the thread pool
     * @return true, executor not previously defined with the given key
     */
    public static boolean initExecutor(String threadPoolId, int corePoolSize) {
        // containsKey and put must be atomic together; the concurrent map alone would let two
        // threads both see the id as missing.
        synchronized (MUTEX) {
            boolean initialized = false;
            if (!id2ScheduledExecutor.containsKey(threadPoolId)) {
                // A scheduled pool runs a fixed number of threads equal to corePoolSize.
                // Remove-on-cancel drops cancelled tasks from the queue at once instead of keeping
                // them until their delay elapses.
                ScheduledExecutorService executorService = Executors.newScheduledThreadPool(corePoolSize);
                ((ScheduledThreadPoolExecutor) executorService).setRemoveOnCancelPolicy(true);
                id2ScheduledExecutor.put(threadPoolId, executorService);
                initialized = true;
            }
            // False when the id already exists; the existing pool keeps its original size.
            return initialized;
        }
    }

    public static boolean initExecutor(String threadPoolId) {
        return initExecutor(threadPoolId, DEFAULT_THREAD_POOL_SIZE);
    }

    /**
     * Closes a thread pool; previously submitted tasks are still executed,
     * but no new tasks are accepted. Does not wait for the tasks to complete.
     *
     * @param threadPoolId  id of thread pool to close
     */
    public static void close(String threadPoolId) {
        close(threadPoolId, false);
    }

    /**
     * With force, running threads are interrupted and the caller blocks up to 10 seconds. Without
     * force, this returns at once and queued tasks still run.
     */
    public static void close(String threadPoolId, boolean force) {
        // The entry is removed first, so a later submit under the same id creates a fresh pool
        // instead of reaching this shut-down one.
        ScheduledExecutorService executorService = id2ScheduledExecutor.remove(threadPoolId);
        if (executorService != null) {
            if (force) {
                executorService.shutdownNow();
                try {
                    if (!executorService.awaitTermination(10, TimeUnit.SECONDS)) {
                        List<Runnable> stillExecuting = executorService.shutdownNow();
                        String msg = "Thread pool '" + threadPoolId
                                + "' did not terminate within 10 seconds of shutdown; "
                                + stillExecuting.size() + " tasks may still be executing";
                        // A pool that won't terminate is only logged; nothing is thrown to the
                        // caller.
                        eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Info, msg, msg);
                    }
                } catch (InterruptedException ie) {
                    // If interrupted while waiting, shut down again and restore the interrupt flag
                    // so callers up the stack still see it.
                    executorService.shutdownNow();
                    Thread.currentThread().interrupt(); // Preserve interrupt status
                }
            } else {
                executorService.shutdown();
            }
        }
    }

    /**
     * Closes all thread pools created using the initExecutor method;
     * previously submitted tasks are still executed, but no new tasks
     * are accepted.
     */
    public static void closeAll() {
        // The weakly consistent key iterator tolerates close removing the entry being visited.
        for (String threadPoolId : id2ScheduledExecutor.keySet()) {
            close(threadPoolId);
        }
    }

    /**
     * Stops a thread pool and sends a log message if it is still
     * running after 10 seconds; don't wait for scheduled tasks to complete,
     * just shutdown as soon as it can (e.g., may interrupt threads that
     * are sleeping or waiting to be notified on a lock).
     *
     * @param threadPoolId  id of thread pool to stop
     */
    public static void stop(String threadPoolId) {
        close(threadPoolId, true);
    }

    /**
     * Stops all thread pools created using the initExecutor method;
     * don't wait for scheduled tasks to complete, just shutdown as soon
     * as it can (e.g., may interrupt threads that are sleeping or waiting
     * to be notified on a lock).
     */
    public static void stopAll() {
        // Also run by the shutdown hook at JVM exit. Pools are stopped one after another, and each
        // may block up to 10 seconds.
        for (String threadPoolId : id2ScheduledExecutor.keySet()) {
            stop(threadPoolId);
        }
    }

    /**
     * Only futures of TaskTrackingCallable submissions are recorded. They expire after
     * FUTURE_EXPIRATION_AGE_MS: 3 days = 259,200,000 ms.
     */
    public static Future getTaskFuture(String taskTrackerId) {
        return taskTrackerId2Future.getFuture(taskTrackerId);
    }
    /**
     * Submit a Callable to be executed by the thread pool associated with
     * the key in the id2ScheduledExecutor map
     * @param threadPoolId      thread pool id to use to run the command (run at first idle)
     * @param command           Callable command to execute
     * @return                  the scheduled future object (you can hold onto it for
     *                              cancellation, etc.)
     */
    public static Future submit(String threadPoolId, Callable command) {
        return submit(threadPoolId, command, false);
    }

    public static Future submit(Callable command) {
        return submit(DEFAULT_THREAD_POOL_ID, command);
    }

    /**
     * Submit a Callable to be executed by the thread pool associated with
     * the key in the id2ScheduledExecutor map.  This call will not run
     * the command if any other comand is already running (tied to this thread
     * pool) - in this case it will return null
     * @param threadPoolId      thread pool id to use to run the command (run at first idle)
     * @param command           Callable command to execute
     * @return                  the scheduled future object (you can hold onto it for
     *                              cancellation, etc.)
     */
    public static Future submitExclusive(String threadPoolId, Callable command) {
        return submit(threadPoolId, command, true);
    }

    public static Future submitExclusive(Callable command) {
        return submitExclusive(DEFAULT_THREAD_POOL_ID, command);
    }

    /**
     * Submit a Callable to be executed by the thread pool associated with
     * the key in the id2ScheduledExecutor map
     * @param threadPoolId      thread pool id to use to run the command (run at first idle)
     * @param command           Callable command to execute
     * @param isExclusive       true if execution should skip/reject the command
     *                              if any other command tied to this thread pool
     *                              is currently running
     * @return                  the scheduled future object (you can hold onto it for
     *                              cancellation, etc.)
     */
    private static Future submit(String threadPoolId, Callable command, boolean isExclusive) {
        // Creates the pool with 50 threads if the id is unknown; an existing pool keeps its size.
        initExecutor(threadPoolId);
        ScheduledExecutorService executorService = id2ScheduledExecutor.get(threadPoolId);

        /** To protect against concurrent execution of the isExecuting and execute
         * calls, wrap in mutex based on thread pool id so these operations do not
         * allow an execution to beat another because the isExecuting call is based on
         * a Boolean possibly false but will be only until after it returns
         */
        synchronized (StringMutexFactory.getMutex(threadPoolId)) {
            try {
                // getActiveCount is approximate and counts only running tasks. Queued tasks that
                // haven't started don't block an exclusive submission.
                if (!isExclusive || !isExecuting(threadPoolId)) {
                    eclSystem.alert(LogCategory.PeriodicTask, LogLevel.Debug, "ExecutionManager::submit", "Thread " + Thread.currentThread().getId() + ": Submitting " + (isExclusive ? " Exclusive Command " : " Command ") + command.toString());
                    Future f = executorService.submit(command);
                    // Recorded under the tracker id so getTaskFuture can find the result later.
                    if( command instanceof TaskTrackingCallable ) {
                        taskTrackerId2Future.putFuture(((TaskTrackingCallable) command).getTaskTrackerId(), f);
                    }
                    return f;
                }
            } finally {
                StringMutexFactory.clear(threadPoolId);
            }
        }
        // Reached only for an exclusive submission while the pool is busy.
        return null;
    }

    /**
     * False after close or stop, since both remove the entry.
     */
    public static boolean hasThreadPool(String threadPoolId) {
        return id2ScheduledExecutor.get(threadPoolId) != null;
    }

    /**
     * Check if the specified thread pool has any currently executing tasks
     * @param threadPoolId  thread pool id to check for work
     * @return true if it is currently running any tasks
     */
    public static boolean isExecuting(String threadPoolId) {
        ScheduledExecutorService executorService = id2ScheduledExecutor.get(threadPoolId);
        // The cast holds because initExecutor only creates ScheduledThreadPoolExecutor instances.
        // An unknown id counts as idle.
        return executorService != null ? ((ThreadPoolExecutor) executorService).getActiveCount() > 0 : false;
    }

    public static int getPoolSize(String threadPoolId) {
        ScheduledExecutorService executorService = id2ScheduledExecutor.get(threadPoolId);
        // Threads are started lazily, so this grows toward the core size as tasks arrive; 0 for an
        // unknown id.
        return executorService != null ? ((ThreadPoolExecutor) executorService).getPoolSize() : 0;
    }

    /**
     * Submit the given command to the specified thread pool and block until
     * it returns a value. The thread pool is created if it does not exist yet.
     *
     * This method does not catch the ExecutionExceptions thrown by the Callable object.
     *
     * @param threadPoolId  thread pool id to use to run the command
     * @param command       given command callable object
     * @return Callable.call() return value; null if the calling thread is interrupted
     */
    public static Object submitBlocking(String threadPoolId, Callable command)
    throws ExecutorNotFoundException, Exception {
        try {
            // An interrupt returns null, which looks the same as a callable that returned null.
            // Failures in the callable surface as ExecutionException.
            return submit(threadPoolId, command, false).get();
        } catch (InterruptedException ie) {
            return null;
        }
    }

    public static Object submitBlocking(Callable command) throws ExecutorNotFoundException, Exception {
        return submitBlocking(DEFAULT_THREAD_POOL_ID, command);
    }

    /**
         * Submit the given command to the specified thread pool and wait at most
         * the given timeout for its return value. The thread pool is created if
         * it does not exist yet.
         *
         * This method does not catch the ExecutionExceptions thrown by the Callable object.
         *
         * @param threadPoolId  thread pool id to use to run the command
         * @param command       given command callable object
         * @return Callable.call() return value; null if the timeout elapsed first
         */
        public static Object submitWaiting(String threadPoolId, Callable command, long timeout, TimeUnit timeUnit)
        throws ExecutorNotFoundException, Exception {
            try {
                // On timeout the task is not cancelled and keeps running in the pool.
                return submit(threadPoolId, command).get(timeout, timeUnit);
            } catch (TimeoutException toe) {
                return null;
            }
        }

        public static Object submitWaiting(Callable command, long timeout, TimeUnit timeUnit)
        throws ExecutorNotFoundException, Exception {
            return submitWaiting(DEFAULT_THREAD_POOL_ID, command, timeout, timeUnit);
        }

    /**
     * Submit a Runnable to the specified thread pool executor to be executed
     * at the specified period.  The command runs at first available
     * @param threadPoolId
     * @param command
     * @param initialExecutionDelay
     * @param executionPeriod
     * @param timeUnit
     */
    public static ScheduledFuture<?> scheduleAtFixedRate(String threadPoolId, Runnable command, long initialExecutionDelay, long executionPeriod, TimeUnit timeUnit) {
        initExecutor(threadPoolId);
        ScheduledExecutorService executorService = id2ScheduledExecutor.get(threadPoolId);
        // If a run throws, later runs are suppressed. Runs never overlap; a late run just starts
        // late.
        return executorService.scheduleAtFixedRate(command, initialExecutionDelay, executionPeriod, timeUnit);
    }

    public static ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialExecutionDelay, long executionPeriod, TimeUnit timeUnit) {
        return scheduleAtFixedRate(DEFAULT_THREAD_POOL_ID, command, initialExecutionDelay, executionPeriod, timeUnit);
    }

    /**
     * day 0 means daily. Days 1 to 7 are Calendar.DAY_OF_WEEK values (1 = Sunday), giving a weekly
     * run. minuteOfDay counts minutes after local midnight.
     */
    public static ScheduledFuture<?> scheduleAt(String threadPoolId, Runnable command, int day, int minuteOfDay) {
        if (day < 0 || day > 7) {
            throw new RuntimeException("day argument must be an integer between 0 and 7");
        }

        // Folds the value into 0..1439, e.g. 1500 becomes 60 (01:00) and -90 becomes 90 (01:30).
        minuteOfDay = Math.abs(minuteOfDay) % (24*60);
        if (minuteOfDay == 24*60) {
            minuteOfDay = 0;
        }

        // Figure out the initial execution time - the calendar time must be > current time
        Calendar calendar = Calendar.getInstance();
        // Times are taken in the JVM's default time zone.
        calendar.setTimeZone(TimeZone.getDefault());
        // Milliseconds are left at the current value, so the first run may be up to a second off
        // the exact minute.
        calendar.set(Calendar.HOUR_OF_DAY, minuteOfDay / 60);
        calendar.set(Calendar.MINUTE, minuteOfDay % 60);
        calendar.set(Calendar.SECOND, 0);
        if (day > 0) {
            // This stays within the calendar's current week, so the result may already be in the
            // past.
            calendar.set(Calendar.DAY_OF_WEEK, day);
        }

        // Run daily when no day is given, otherwise weekly; if the computed time has
        // already passed, move it forward by one period.
        int periodAdjuster = (day == 0) ? 1 : 7;

        // Example: daily at 02:00 called at 09:00 moves to tomorrow 02:00, a delay of about 17
        // hours.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, periodAdjuster);
        }
        // 86,400,000 ms daily, or 604,800,000 ms weekly. The fixed period ignores DST, so across a
        // DST change the wall-clock run time shifts by an hour.
        long periodInMs = (24*60*60*1000) * periodAdjuster;
        long initialExecutionDelay = calendar.getTime().getTime() - System.currentTimeMillis();
        return scheduleAtFixedRate(threadPoolId, command, initialExecutionDelay, periodInMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Submit a Runnable to the specified thread pool executor to be
     * executed with the period beginning after the completion of the
     * executon of the command
     * @param threadPoolId
     * @param command
     * @param initialExecutionDelay
     * @param executionDelay
     * @param timeUnit
     */
    public static ScheduledFuture scheduleWithFixedDelay(String threadPoolId, Runnable command, long initialExecutionDelay, long executionDelay, TimeUnit timeUnit) {
        initExecutor(threadPoolId);
        ScheduledExecutorService executorService = id2ScheduledExecutor.get(threadPoolId);
        // Each run starts executionDelay after the previous one finishes, so slow runs push later
        // ones back.
        return executorService.scheduleWithFixedDelay(command, initialExecutionDelay, executionDelay, timeUnit);
    }

    public static ScheduledFuture scheduleWithFixedDelay(Runnable command, long initialExecutionDelay, long executionDelay, TimeUnit timeUnit) {
        return scheduleWithFixedDelay(DEFAULT_THREAD_POOL_ID, command, initialExecutionDelay, executionDelay, timeUnit);
    }
} // class ExecutionManager
