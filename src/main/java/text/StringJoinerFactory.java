/*
 * Creates a java.util.StringJoiner, passing the delimiter, prefix and suffix straight to its
 * constructor.
 */
package text;

import java.util.StringJoiner;

public final class StringJoinerFactory {

    public static StringJoiner newJoiner(CharSequence dlim, CharSequence prefix, CharSequence suffix) {
        return new StringJoiner(dlim, prefix, suffix);
    }
}
