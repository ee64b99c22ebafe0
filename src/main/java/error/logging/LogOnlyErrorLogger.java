/*
 * Like AssertErrorLogger, except that a sends exceptions to the guarded debug log. Its b ignores
 * the source and calls a.
 */
package error.logging;

import com.yandex.div.json.ParsingErrorLogger;

public final class LogOnlyErrorLogger implements ParsingErrorLogger {
    @Override
    public final void a(Exception e) {
        ErrorLoggers.logDebugError(e);
    }

    @Override
    public void b(Exception e, String source) {
        ErrorLoggers.forward(this, e, source);
    }
}
