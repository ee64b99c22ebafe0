package timing;

import android.os.Handler;
import android.os.Looper;

/**
 * Poller run on the main looper: once started, onTick runs every interval until it returns false
 * or the poller is stopped. The onboarding steps use it to notice a permission granted in the
 * system settings while the user is still there.
 */
public abstract class RetryTimer {

    private final long intervalMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True from start until onTick returns false, it throws, or stop/cancel is called.
     */
    private boolean active = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!active) {
                return;
            }
            boolean again;
            try {
                again = onTick();
            } catch (Throwable t) {
                again = false;
            }
            if (again && active) {
                handler.postDelayed(this, intervalMillis);
            } else {
                active = false;
            }
        }
    };

    public RetryTimer(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * Called on the main thread once per interval; returns true to keep polling, false to stop.
     */
    public abstract boolean onTick();

    /**
     * Starts polling; the first tick comes one interval from now. Does nothing while already
     * polling.
     */
    public void start() {
        if (active) {
            return;
        }
        active = true;
        schedule();
    }

    /**
     * Polls again after a screen comes back to the front, but only when a start is still pending
     * (no tick has returned false and no stop was called); the ticks are not doubled.
     */
    public void resume() {
        if (active) {
            schedule();
        }
    }

    /**
     * Stops polling and starts again from a fresh interval, whatever the state was.
     */
    public void restart() {
        stop();
        start();
    }

    /**
     * Stops polling and drops the tick already queued.
     */
    public void stop() {
        active = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Same as stop.
     */
    public void cancel() {
        stop();
    }

    private void schedule() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, intervalMillis);
    }
}
