package listeners;

import app.device.Throttle;

/**
 * A click listener that ignores a repeated tap: UiHelper delivers a click to it only when
 * acceptClick() allows it, at most once per second.
 */
public abstract class NoDoubleClickListener implements ClickListener {

    private static final long MIN_INTERVAL_MS = 1000L;

    /**
     * One throttle per listener, so taps on different buttons do not block each other.
     */
    private final Throttle throttle = new Throttle(MIN_INTERVAL_MS);

    /**
     * True for the first click and for any click a second or more after the last accepted one.
     */
    public boolean acceptClick() {
        return throttle.tryAcquire();
    }

}
