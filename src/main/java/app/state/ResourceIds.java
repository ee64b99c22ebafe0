/*
 * Exposes the savedstate library's view-tree registry owner view id as a constant.
 */
package app.state;

import androidx.savedstate.R;

public final class ResourceIds {

    public static final int view_tree_saved_state_registry_owner =
            R.id.view_tree_saved_state_registry_owner;
}
