package analytics;

import android.os.Bundle;

import com.google.gson.Gson;

import events.EventParam;
import events.LogEvent;
import events.LogProperty;
import logging.LogLevel;

/**
 * Receives the app's analytics: events, actions, properties and errors, and answers remote
 * settings. AppLogSink stores them; NullLogSink drops them.
 */
public interface AnalyticsLogger {
    void setDebugMode(boolean enabled);

    void recordAction(String name, String values);

    void recordEvent(String name, String activityName, Bundle values);

    void logEvent(LogEvent logEvent);

    void setBooleanProperty(String name, boolean value);

    void setProperty(LogProperty logProperty);

    void logString(String category, String value);

    boolean isDebugMode();

    boolean getBoolean(String key, boolean defValue);

    <T> T getObject(String name, Class<T> clazz);

    <T> T getObjectFromStore(String key, Class<T> clazz);

    boolean isLoggingEnabled();

    int getInt(String key, int defValue);

    <T> T[] getArray(String key, Class<T> clazz);

    void logParams(String category, EventParam... values);

    void logError(LogLevel logLevel, String message, Throwable throwable);

    String getString(String key, String defValue);

    void logCount(String category);

    String getUserId();

    void setUserProperty(String name, String userId);

    // Other names the callers use for the methods above.

    default void log(LogLevel logLevel, String message, Throwable throwable) {
        // Every alias below only forwards; implementations override the abstract methods, not
        // these.
        logError(logLevel, message, throwable);
    }

    default void report(LogLevel logLevel, String message, Throwable throwable) {
        logError(logLevel, message, throwable);
    }

    default void reportError(LogLevel logLevel, String message, Throwable throwable) {
        logError(logLevel, message, throwable);
    }

    default void error(LogLevel logLevel, String message, Throwable throwable) {
        logError(logLevel, message, throwable);
    }

    default void logException(LogLevel logLevel, String message, Throwable throwable) {
        logError(logLevel, message, throwable);
    }

    /**
     * Despite the name, this overload records an error through logError, not an event.
     */
    default void logEvent(LogLevel logLevel, String message, Throwable throwable) {
        logError(logLevel, message, throwable);
    }

    default void log(LogEvent logEvent) {
        logEvent(logEvent);
    }

    default void track(LogEvent logEvent) {
        logEvent(logEvent);
    }

    default void trackEvent(LogEvent logEvent) {
        logEvent(logEvent);
    }

    /**
     * With a category string, logEvent forwards to logParams instead.
     */
    default void logEvent(String category, EventParam... values) {
        logParams(category, values);
    }

    default void trackEvent(String category, EventParam... values) {
        logParams(category, values);
    }

    default void trackEventValue(String category, String value) {
        logString(category, value);
    }

    default void putBoolean(String name, boolean value) {
        setBooleanProperty(name, value);
    }

    /**
     * Same as getObject.
     */
    default <T> T get(String name, Class<T> clazz) {
        return getObject(name, clazz);
    }

    /**
     * Records the opening of a screen as a "screen_view" event carrying the screen name.
     */
    default void logScreen(String screenName, Bundle values) {
        // A null bundle becomes an empty one, so implementations always receive a Bundle.
        recordEvent("screen_view", screenName, values != null ? values : new Bundle());
    }

    /**
     * Reads a JSON text (e.g. a fetched inventory) into an object of the given class.
     */
    default <T> T parse(String json, Class<T> clazz) {
        // A new Gson per call; null input yields null, and malformed JSON makes Gson throw.
        return new Gson().fromJson(json, clazz);
    }

    /**
     * The debug flag; SupportBase.isPaidVersion reads it to show the developer options.
     */
    default boolean isPaid() {
        // Returns the debug flag, not any purchase state.
        return isDebugMode();
    }

    default boolean hasConsent() {
        // Consent is read from the logging-enabled flag.
        return isLoggingEnabled();
    }

    /**
     * The app package the sink was configured with (its user id); ActivityThemed compares it to
     * the running package.
     */
    default String getAppPackage() {
        // Returns the user id as the package.
        return getUserId();
    }
}
