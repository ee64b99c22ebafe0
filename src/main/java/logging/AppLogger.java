/*
 * Static logging entry points. Each convenience overload forwards to one of logException,
 * logInfoWithTag or logWarningWithTag, so any change to output belongs in those base methods.
 */
package logging;

import android.content.Context;

import logging.LogLevel;

public class AppLogger {
	public static void logInfo(String message) {
	}
	public static void logInfoWithTag(String message, String tag){
	}

	public static void logWarningWithTag( String tag,String message) {
	}
	public static void logWarning(String message) {
	}

	public static void logErrorWithTag(String tag,String message) {
	}
	public static void logException(Throwable t) {
	}
	public static void logExceptionFrom(LogLevel level, String tag, Throwable t){
	}

	public static void initialize() {
	}
	public static void log(Throwable t) {
		logException(t);
	}
	public static void log(Throwable t, Context context) {
		// The context is not used; this behaves like log(Throwable).
		logException(t);
	}
	public static void log(String tag, String message) {
		// logInfoWithTag takes the message first, so the tag and message arguments swap places
		// here.
		logInfoWithTag(message, tag);
	}
	public static void debug(String tag, String message) {
		logInfoWithTag(message, tag);
	}
	public static void LOG_WARN_MINIMAL(String tag, String message) {
		logWarningWithTag(tag, message);
	}
	public static void logError(Throwable t) {
		logException(t);
	}
	public static void error(Throwable t) {
		logException(t);
	}
	public static void logSilently(Throwable t) {
		logException(t);
	}
}
