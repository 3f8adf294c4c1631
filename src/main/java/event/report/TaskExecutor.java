/*
 * Runs EventReporter's background work on one shared, statically created pool of 20 core threads.
 * When a task is rejected, it is only logged and never runs.
 */
package event.report;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import report.ReportLogger;

public final class TaskExecutor {
    private final static ScheduledThreadPoolExecutor executor;

    static {
        // The executor is built once, when the class loads, and every call to execute shares it.
        executor = new ScheduledThreadPoolExecutor(20);
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                ReportLogger.logDebug("execute rejected");
            }
        });
    }

    public static void execute(Runnable runnable) {
        // On this executor, execute queues the task with zero delay, so tasks do not run on the
        // caller's thread.
        executor.execute(runnable);
    }
}
