/*
 * Splash base whose ad placement is ActivityFeatures.combine of 2, 256 and 16384, adding 256 to
 * ActivityBaseSplash's pair.
 */
package es.torrivex.api.splash;

import app.util.ActivityFeatures;

import es.torrivex.sdk.activity.ActivitySplash;

public abstract class ActivityBaseSplashAdSupported extends ActivitySplash {

    @Override
    public int getAdPlacement() {
        return ActivityFeatures.combine(2, 256, 16384);
    }

}
