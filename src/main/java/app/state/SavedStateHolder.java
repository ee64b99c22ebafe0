/*
 * An s_2 that also supplies a SavedStateRegistryHolder.
 */
package app.state;

import androidx.lifecycle.s_2;

public interface SavedStateHolder extends s_2 {
    SavedStateRegistryHolder getRegistryHolder();
}
