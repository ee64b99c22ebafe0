/*
 * Exposes the shared State instance held by DefaultStateHolder.
 */
package evmelix;

public final class DefaultState {
    public static final State getDefault() {
        return DefaultStateHolder.getInstance();
    }
}
