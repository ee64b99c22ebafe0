/*
 * A parsing error logger whose a sends exceptions to the assert log. Its b forwards to a and drops
 * the source.
 */
package error.logging;

import com.yandex.div.json.ParsingErrorLogger;

public final class AssertErrorLogger implements ParsingErrorLogger {
    @Override
    public final void a(Exception e) {
        ErrorLoggers.logAssertError(e);
    }

    @Override
    public void b(Exception e, String source) {
        ErrorLoggers.forward(this, e, source);
    }
}
