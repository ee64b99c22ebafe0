/*
 * Holds a static method that does nothing, for use where an action is required.
 */
package util;

public final class NoOp {

    public static void run() {
        // NO-OP
    }

}
