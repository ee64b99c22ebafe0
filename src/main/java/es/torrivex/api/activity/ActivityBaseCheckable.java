/*
 * Abstract themed activity base whose final getPlacementId passes the flags 4096, 2048 and 1024 to
 * ActivityFeatures.combine.
 */
package es.torrivex.api.activity;

import app.util.ActivityFeatures;

import es.torrivex.sdk.activity.ActivityThemed;

public abstract class ActivityBaseCheckable extends ActivityThemed {
    // Feature flags of this activity type
    @Override
    public final int getPlacementId() {
        return ActivityFeatures.combine(4096, 2048, 1024);
    }
}
