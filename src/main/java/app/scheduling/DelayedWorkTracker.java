/*
 * Delays work until its next run time: schedule posts a runnable to the Alarm that hands the
 * WorkSpec to the WorkScheduler. A map keyed by work id keeps one pending runnable per id, so a
 * new schedule or a cancel can withdraw it.
 */
package app.scheduling;

import app.core.Alarm;
import app.core.Logger;
import app.work.WorkSpec;

import java.util.HashMap;
import java.util.Map;

public class DelayedWorkTracker {
    static final String TAG = Logger.tagFor("DelayedWorkTracker");
    private final Alarm alarm;
    private final Map<String, Runnable> pendingRunnables;
    final WorkScheduler scheduler;

    public DelayedWorkTracker(WorkScheduler scheduler2, Alarm alarm2) {
        scheduler = scheduler2;
        alarm = alarm2;
        pendingRunnables = new HashMap();
    }

    public void schedule(final WorkSpec workSpec) {
        // Rescheduling an id cancels its earlier pending run first, so only the latest schedule
        // fires.
        Runnable remove = pendingRunnables.remove(workSpec.id);
        if (remove != null) {
            alarm.cancel(remove);
        }
        Runnable anonymousClass1 = new Runnable() {
            public void run() {
                Logger.getInstance().debug(DelayedWorkTracker.TAG, String.format("Scheduling work %s", new Object[]{workSpec.id}));
                scheduler.startWork(workSpec);
            }
        };
        pendingRunnables.put(workSpec.id, anonymousClass1);
        long now = System.currentTimeMillis();
        alarm.schedule(workSpec.getNextRunTime() - now, anonymousClass1);
    }

    public void cancel(String str) {
        Runnable remove = pendingRunnables.remove(str);
        if (remove != null) {
            alarm.cancel(remove);
        }
    }
}
