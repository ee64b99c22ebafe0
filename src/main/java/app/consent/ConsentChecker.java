/*
 * Answers every permission query with true; the passed context is never read.
 */
package app.consent;

import android.content.Context;

public class ConsentChecker {
    public static boolean isAllowed(Context context) {
        return true;
    }

}
