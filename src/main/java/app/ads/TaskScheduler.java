/*
 * Shared pool of 12 core threads for delayed and immediate background tasks. schedule returns the
 * future that cancelTask later takes, and rejected tasks are silently dropped.
 */
package app.ads;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(12);

    static {
        executor.setKeepAliveTime(60, TimeUnit.SECONDS);
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            } // rejected tasks are dropped
        });
    }

    public static void cancelTask(RunnableScheduledFuture<?> task) {
        if (task == null) {
            return;
        }
        task.cancel(true);
        // Cancelling alone leaves the task in the queue until its delay expires, because the pool
        // does not remove cancelled tasks by default. Removing it frees that slot now.
        executor.remove(task);
    }

    public static RunnableScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        // The cast holds because the executor wraps each command in a RunnableScheduledFuture when
        // scheduling it.
        return (RunnableScheduledFuture<?>) executor.schedule(command, delay, unit);
    }

    public static void execute(Runnable command) {
        executor.execute(command);
    }
}
