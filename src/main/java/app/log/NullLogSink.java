/*
 * AnalyticsLogger that records nothing: event, property and action calls do nothing, getters
 * return the default passed in or null, and both the debug and logging flags read false. Only
 * logError and logCount produce output, each forwarding to AppLogger. getUserId returns text
 * assembled by a TextBuilder chain.
 */
package app.log;

import android.os.Bundle;

import app.text.TextBuilder;
import events.EventParam;
import events.LogEvent;
import events.LogProperty;
import logging.LogLevel;
import logging.AppLogger;
import analytics.AnalyticsLogger;

public class NullLogSink implements AnalyticsLogger {
    @Override
    public void setDebugMode(boolean enabled) {
    }

    @Override
    public void recordAction(String name, String values) {
    }

    @Override
    public void recordEvent(String name, String activityName, Bundle values) {
    }

    @Override
    public void logEvent(LogEvent logEvent) {
    }

    @Override
    public void setBooleanProperty(String name, boolean value) {
    }

    @Override
    public void setProperty(LogProperty logProperty) {
    }

    @Override
    public void logString(String category, String value) {
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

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
        return false;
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
    }

    @Override
    public void logError(LogLevel logLevel, String message, Throwable throwable) {
        // Passes all three values straight on, including nulls.
        AppLogger.logExceptionFrom(logLevel, message, throwable);
    }

    @Override
    public String getString(String key, String defValue) {
        return defValue;
    }

    @Override
    public void logCount(String category) {
        // A count is logged as a warning tagged "event", with the category as its text.
        AppLogger.logWarningWithTag("event", category);
    }

    @Override
    public String getUserId() {
        // The ID is rebuilt by the TextBuilder chain on each call rather than kept in a field.
        return TextBuilder.create()
                .appendChar7()
                .appendChar7()
                .appendChar2()
                .appendChar35()
                .appendChar23()
                .appendChar27()
                .appendChar54()
                .getText();
    }

    @Override
    public void setUserProperty(String name, String userId) {
    }
}
