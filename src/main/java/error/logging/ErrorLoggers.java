/*
 * Shared bodies for the parsing error loggers. forward routes the two-argument call to the
 * one-argument a and discards the source. The two log methods write only when the library's Log or
 * Assert check passes.
 */
package error.logging;

import com.yandex.div.internal.Assert;
import com.yandex.div.internal.Log;
import com.yandex.div.json.ParsingErrorLogger;

public final class ErrorLoggers {
    // Reads the interface's default logger so that it gets initialized.
    static {
        ParsingErrorLogger defaultLogger = ParsingErrorLogger.a;
    }

    public static void forward(ParsingErrorLogger destination, Exception exception, String source) {
        destination.a(exception);
    }

    public static void logDebugError(Exception exception) {
        if (Log.e()) {
            Log.c("ParsingErrorLogger", "An error occurred during parsing process", exception);
        }
    }

    public static void logAssertError(Exception exception) {
        if (Assert.q()) {
            Assert.l(exception.getMessage(), exception);
        }
    }
}
