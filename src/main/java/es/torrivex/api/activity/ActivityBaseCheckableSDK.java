/*
 * Abstract themed activity base whose final getPlacementId combines the checkable flags 4096, 2048
 * and 1024 with 2.
 */
package es.torrivex.api.activity;

import app.util.ActivityFeatures;

import es.torrivex.sdk.activity.ActivityThemed;

public abstract class ActivityBaseCheckableSDK extends ActivityThemed {
    // Feature flags of this activity type
    @Override
    public final int getPlacementId() {
        return ActivityFeatures.combine(4096, 2048, 1024, 2);
    }
}
