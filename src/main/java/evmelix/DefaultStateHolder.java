/*
 * Holds one StateImpl, built eagerly at class load from five K_2.i() values.
 */
package evmelix;

import kotlin.collections.K_2;

public final class DefaultStateHolder {
    private static final State instance = new StateImpl(K_2.i(), K_2.i(), K_2.i(), K_2.i(), K_2.i());

    public static final State getInstance() {
        return instance;
    }
}
