/*
 * Abstract themed activity base whose final getPlacementId combines 4096, 2048, 1024, 16, 64 and 4
 * through ActivityFeatures.combine.
 */
package es.torrivex.api.activity;

import app.util.ActivityFeatures;

import es.torrivex.sdk.activity.ActivityThemed;

public abstract class ActivityBaseRewarded extends ActivityThemed {
    // Feature flags of this activity type
    @Override
    public final int getPlacementId() {
        return ActivityFeatures.combine(4096, 2048, 1024, 16, 64, 4);
    }
}
