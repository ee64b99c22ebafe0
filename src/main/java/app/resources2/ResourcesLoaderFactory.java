/*
 * Returns a new, empty ResourcesLoader on each call.
 */
package app.resources2;

import android.content.res.loader.ResourcesLoader;

public final class ResourcesLoaderFactory {
    public static ResourcesLoader create() {
        return new ResourcesLoader();
    }
}
