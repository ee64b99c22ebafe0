package logging;

import logs.LogLevel;

/**
 * Every method is empty, so calls here produce no output.
 */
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
}
