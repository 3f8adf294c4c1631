package executor;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the ad SDK's UI work on the main thread.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /** Runs at once when called on the main thread, else posts to it. */
    public void execute(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /** Always posts to the main thread, to run after the current work. */
    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
