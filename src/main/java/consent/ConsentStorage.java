package consent;

import android.content.Context;

import es.torrivex.api.application.ApplicationBase;

/**
 * Where the terms screen keeps the analytics consent: the app's consent manager, reached through
 * its ads manager.
 */
public class ConsentStorage {

    /**
     * True when the consent can be asked and kept, that is when the app runs with its ads
     * manager (the full app process).
     */
    public static boolean isAnalyticsAvailable(Context context) {
        return ApplicationBase.findComponent(context) != null;
    }
}
