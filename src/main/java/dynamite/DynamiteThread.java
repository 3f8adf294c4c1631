package dynamite;

/**
 * Does no work: run only sets its priority and waits.
 */
public final class DynamiteThread extends Thread {
    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
        // Keeps the thread parked at the lowest priority until it is interrupted.
        synchronized (this) {
            try {
                while (true) {
                    this.wait();
                }
            }
            catch (InterruptedException ex) {
            }
        }
    }

    public DynamiteThread(ThreadGroup group, String name) {
        // Every instance is named "GmsDynamite", whatever name is passed.
        super(group, "GmsDynamite");
    }
}
