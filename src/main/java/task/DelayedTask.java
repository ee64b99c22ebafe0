package task;

import android.os.Handler;
import android.os.Looper;

/**
 * One runnable that can be scheduled to run once on the main thread after a delay. Scheduling
 * again replaces the pending run; after dispose nothing is scheduled any more.
 */
public class DelayedTask {
    /**
     * Always the main looper, so the runnable runs on the main thread whichever thread schedules
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable task;
    private boolean disposed;

    public DelayedTask(final Runnable runnable) {
        this.task = new Runnable() {
            @Override
            public void run() {
                // A run already queued when dispose was called is skipped.
                if (!isDisposed() && runnable != null) {
                    runnable.run();
                }
            }
        };
    }

    /**
     * A negative delay counts as 0, which still posts, so the run never happens inside this call.
     */
    public synchronized void schedule(long delayMillis) {
        if (disposed) {
            return;
        }
        // Removing first keeps at most one run pending: scheduling 100 and then 50 runs once, 50
        // ms after the second call.
        handler.removeCallbacks(task);
        handler.postDelayed(task, Math.max(0L, delayMillis));
    }

    /**
     * Drops the pending run, if any. The task can be scheduled again.
     */
    public synchronized void cancel() {
        handler.removeCallbacks(task);
    }

    public synchronized void dispose() {
        disposed = true;
        handler.removeCallbacks(task);
    }

    /**
     * Synchronized so the main thread sees a dispose made on another thread.
     */
    private synchronized boolean isDisposed() {
        return disposed;
    }
}
