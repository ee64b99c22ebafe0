/*
 * Abstract themed activity base whose final getPlacementId returns ActivityFeatures.combine of the
 * single flag 4096.
 */
package es.torrivex.api.activity;

import app.util.ActivityFeatures;

import es.torrivex.sdk.activity.ActivityThemed;

public abstract class ActivityBaseReviewable extends ActivityThemed {
    // Feature flags of this activity type
    @Override
    public final int getPlacementId() {
        return ActivityFeatures.combine(4096);
    }
}
