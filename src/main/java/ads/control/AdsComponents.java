/*
 * Holds the app context and an analytics logger, an AppLogSink built once in the constructor from
 * the application's createConfig result and returned by getLogger.
 */
package ads.control;

import android.content.Context;

import app.log.AppLogSink;

import es.torrivex.api.application.ApplicationBase;

import analytics.AnalyticsLogger;

public class AdsComponents {
    private final Context context;
    final AnalyticsLogger logger;

    public AdsComponents(ApplicationBase config, Context context) {
        this.context = context;
        this.logger = new AppLogSink(config.createConfig());
    }

    public AnalyticsLogger getLogger() {
        return this.logger;
    }
}
