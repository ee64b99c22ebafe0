package privacy;

import android.app.Activity;

import java.util.concurrent.ExecutorService;

import history.ConsentStorage;

import ui2.UiHelper;

/**
 * Keeps the main screen's ad-personalisation answer current: load reads it on the executor, and
 * update asks for it (once, through the consent form) when the user has not answered yet.
 */
public class ConsentSync {

    public static void load(final ConsentStorage storage, ExecutorService executor) {
        // Runs on the executor so the stored answer is not read on the caller's thread.
        executor.submit(storage::load);
    }

    public static void update(final ConsentStorage storage, final Activity activity, ExecutorService executor) {
        executor.submit(() -> {
            storage.load();
            // The activity is checked on the executor thread, since it may have closed while the
            // answer loaded.
            if (storage.isAnswerNeeded() && UiHelper.isActivityAlive(activity)) {
                storage.getConsentForm(activity).request(null);
            }
        });
    }
}
