/*
 * Splash base whose ad placement is ActivityFeatures.combine applied to 2 and 16384.
 */
package es.torrivex.api.splash;

import app.util.ActivityFeatures;

import es.torrivex.sdk.activity.ActivitySplash;

public abstract class ActivityBaseSplash extends ActivitySplash {

    @Override
    public int getAdPlacement() {
        return ActivityFeatures.combine(2, 16384);
    }

}
