package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task that completes once with a result or an error; continuations run on the executor they
 * are given once it has completed.
 */
public class TaskRunner<T> {

    /** Runs on the main thread. */
    public static final Executor executor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static final Executor callbackExecutor = executor;

    public static final ExecutorService ioExecutor = Executors.newCachedThreadPool();

    public static final ExecutorService EXECUTOR = ioExecutor;

    public interface Continuation<T, R> {
        R then(TaskRunner<T> task) throws Exception;
    }

    private final Object lock = new Object();
    private boolean completed;
    private T result;
    private Exception error;
    private final List<Runnable> continuations = new ArrayList<>();

    public T getResult() {
        synchronized (lock) {
            return result;
        }
    }

    public Exception getError() {
        synchronized (lock) {
            return error;
        }
    }

    public boolean isCompleted() {
        synchronized (lock) {
            return completed;
        }
    }

    private void complete(T value, Exception failure) {
        List<Runnable> pending;
        synchronized (lock) {
            if (completed) {
                return;
            }
            completed = true;
            result = value;
            error = failure;
            pending = new ArrayList<>(continuations);
            continuations.clear();
        }
        for (Runnable runnable : pending) {
            runnable.run();
        }
    }

    /** A task that completes with null on the main thread after the delay. */
    public static TaskRunner<Void> delay(long delayMillis) {
        TaskRunner<Void> task = new TaskRunner<>();
        new Handler(Looper.getMainLooper()).postDelayed(() -> task.complete(null, null), delayMillis);
        return task;
    }

    /** Runs the callable on the executor; the task holds its result or the exception it threw. */
    public static <T> TaskRunner<T> submit(Callable<T> callable, Executor executor) {
        TaskRunner<T> task = new TaskRunner<>();
        executor.execute(() -> {
            try {
                task.complete(callable.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        });
        return task;
    }

    public static <T> TaskRunner<T> call(Callable<T> callable, Executor executor) {
        return submit(callable, executor);
    }

    /** Runs the callable now, on the caller's thread. */
    public static <T> TaskRunner<T> from(Callable<T> callable) {
        return submit(callable, Runnable::run);
    }

    /**
     * Completes when every task has: with the results in order, or with the first error any of
     * them had.
     */
    public static <T> TaskRunner<List<T>> whenAll(List<TaskRunner<T>> tasks) {
        TaskRunner<List<T>> all = new TaskRunner<>();
        if (tasks.isEmpty()) {
            all.complete(new ArrayList<>(), null);
            return all;
        }
        int[] remaining = {tasks.size()};
        for (TaskRunner<T> task : tasks) {
            task.addContinuation(() -> {
                synchronized (remaining) {
                    if (--remaining[0] > 0) {
                        return;
                    }
                }
                List<T> results = new ArrayList<>();
                Exception firstError = null;
                for (TaskRunner<T> each : tasks) {
                    if (each.getError() != null && firstError == null) {
                        firstError = each.getError();
                    }
                    results.add(each.getResult());
                }
                all.complete(firstError == null ? results : null, firstError);
            });
        }
        return all;
    }

    private void addContinuation(Runnable runnable) {
        synchronized (lock) {
            if (!completed) {
                continuations.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    /** Runs the continuation on the executor once this task completes, whatever its outcome. */
    public <R> TaskRunner<R> then(Continuation<T, R> continuation, Executor executor) {
        TaskRunner<R> next = new TaskRunner<>();
        addContinuation(() -> executor.execute(() -> {
            try {
                next.complete(continuation.then(this), null);
            } catch (Exception e) {
                next.complete(null, e);
            }
        }));
        return next;
    }

    /** Runs the continuation on the executor once this task completes; it reads getError(). */
    public <R> TaskRunner<R> onSuccessOn(Continuation<T, R> continuation, Executor executor) {
        return then(continuation, executor);
    }

    /** Runs the continuation on the completing thread, whatever the outcome. */
    public <R> TaskRunner<R> onSuccess(Continuation<T, R> continuation) {
        return then(continuation, Runnable::run);
    }
}
