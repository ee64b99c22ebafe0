/*
 * AnalyticsLogger that keeps records in a local LogBuffer rather than sending them anywhere. The
 * product info given at construction supplies the user ID (its title), the debug flag (its visible
 * flag) and the logging flag (its enabled flag). Event-style calls (logEvent, logParams,
 * logString, logCount, logInt) all pass through logBundle into recordEvent, and property-style
 * calls pass through recordAction, each ending in the buffer. Every read method returns the
 * caller's default or null, since no configuration is kept.
 */
package app.log;

import android.os.Bundle;

import app.support2.ProductInfo;
import events.EventParam;
import events.LogEvent;
import events.LogProperty;
import logging.LogLevel;
import logging.AppLogger;
import analytics.AnalyticsLogger;

/**
 * Log sink that uses internal store
 */

public class AppLogSink implements AnalyticsLogger {
    /**
     * Taken from the product info's title and returned unchanged by getUserId.
     */
    private final String userId;
    private final boolean debugMode;
    private final boolean loggingEnabled;
    /**
     * A new buffer per sink, backed by the "service_log" preferences store.
     */
    private final LogBuffer store;

    public AppLogSink(ProductInfo productInfo) {
        this.userId = productInfo.getTitle();
        this.debugMode = productInfo.isVisible();
        this.loggingEnabled = productInfo.isEnabled();
        this.store = new LogBuffer();
    }

    /**
     * The debug flag is fixed at construction; this setter ignores its argument.
     */
    @Override
    public void setDebugMode(boolean enabled) {
    }

    @Override
    public void recordAction(String name, String values) {
        try {
            this.store.recordAction(name, values);
        } catch (Throwable ex) {
            AppLogger.logException(ex);
        }
    }

    @Override
    public void recordEvent(String name, String activityName, Bundle values) {
        try {
            this.store.recordEvent(name, activityName, values);
        } catch (Throwable ex) {
            // Failures here are reported with the SDK level and no message.
            AppLogger.logExceptionFrom(LogLevel.SDK, null, ex);
        }
    }

    @Override
    public void logEvent(LogEvent logEvent) {
        logBundle(logEvent.getName(), logEvent.getParams());
    }

    @Override
    public void setBooleanProperty(String name, boolean value) {
        // A boolean is stored as the action value "true" or "false".
        recordAction(name, value ? "true" : "false");
    }

    @Override
    public void setProperty(LogProperty logProperty) {
        recordAction(logProperty.getKey(), logProperty.getValue());
    }

    @Override
    public void logString(String category, String value) {
        // Wraps the string as a single param named "value" and logs it as an event.
        logParams(category, new EventParam("value", value));
    }

    @Override
    public boolean isDebugMode() {
        return this.debugMode;
    }

    /**
     * No stored settings exist here, so the default is returned for any key.
     */
    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return defValue;
    }

    @Override
    public <T> T getObject(String name, Class<T> clazz) {
        return null;
    }

    @Override
    public <T> T getObjectFromStore(String key, Class<T> clazz) {
        return null;
    }

    @Override
    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    @Override
    public int getInt(String key, int defValue) {
        return defValue;
    }

    @Override
    public <T> T[] getArray(String key, Class<T> clazz) {
        return null;
    }

    @Override
    public void logParams(String category, EventParam... values) {
        final Bundle data = new Bundle();
        for (EventParam param : values) {
            param.addTo(data);
        }
        logBundle(category, data);
    }

    @Override
    public void logError(LogLevel logLevel, String message, Throwable throwable) {
        // A call with all three arguments null records nothing.
        if (logLevel == null && message == null && throwable == null) {
            return;
        }
        final Bundle params = new Bundle();

        if (message != null) {
            // The message goes under "CODE"; LogBuffer stores the same message under "tag".
            params.putString("CODE", message);
        }
        if (logLevel != null) {
            // Each of the six listed levels becomes a "TYPE" string; a level not listed adds no
            // TYPE.
            switch (logLevel) {
                case ADS:
                    params.putString("TYPE", "ADS");
                    break;
                case SDK:
                    params.putString("TYPE", "SDK");
                    break;
                case CRASH:
                    params.putString("TYPE", "CRASH");
                    break;
                case ERROR:
                    params.putString("TYPE", "ERROR");
                    break;
                case WARNING:
                    params.putString("TYPE", "WARNING");
                    break;
                case CONFIGURATION:
                    params.putString("TYPE", "CONFIGURATION");
                    break;
            }
        }

        if (throwable != null) {
            try {
                StackTraceElement[] trace = throwable.getStackTrace();

                for (int i = 0; i < trace.length; i++) {
                    // Each frame gets its own key, line_0 for the top frame, line_1 for its
                    // caller, and so on.
                    params.putString("line_" + i, trace[i].toString());
                }
            } catch (Throwable ignore) {
            }
        }

        // record error
        this.store.recordError(logLevel, message, throwable);
        // The error is kept twice: in the buffer's error ring and as an "ERROR" event carrying the
        // uppercase-key bundle built here.
        this.recordEvent("ERROR", null, params);
    }

    @Override
    public String getString(String key, String defValue) {
        return defValue;
    }

    @Override
    public void logCount(String category) {
        // A count is an event whose bundle holds value 1.
        this.logInt(category, 1);
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void setUserProperty(String name, String userId) {
    }


    public void logBundle(String category, Bundle values) {
        // All event-style logging ends here, always with no activity name.
        this.recordEvent(category, null, values);
    }

    public void logInt(String category, Integer value) {
        final Bundle bagBundle = new Bundle();
        // putInt takes an int, so the Integer is unboxed and a null value throws here.
        bagBundle.putInt("value", value);

        logBundle(category, bagBundle);
    }

}
