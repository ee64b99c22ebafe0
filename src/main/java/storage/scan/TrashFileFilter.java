/*
 * Decides whether a directory counts as cleanable by string tests on its lowercased path, using
 * built-in path markers and the directory names of the apps selected in settings. Exclusions are
 * checked first, so the first matching rule decides, and any exception yields false.
 */
package storage.scan;

import apps.AppEntry;

import android.content.Context;

import app.prefs.AppSelection;
import app.text.TextBuilder;

import java.io.File;
import java.util.ArrayList;

public class TrashFileFilter {
    private final Context context;
    private final ArrayList<AppEntry> selectedApps;

    public TrashFileFilter(Context context) {
        this.context = context;
        this.selectedApps = AppSelection.getSelectedApps(context);
    }

    public boolean isCleanable(File file) {
        if (file == null) {
            return false;
        }
        try {
            String path = file.getPath().toLowerCase();
            // Makes suffix tests uniform: Foo/bar and Foo/bar/ both become foo/bar/.
            if (!path.endsWith("/")) {
                path = path + "/";
            }
            if (path.contains("whatsremoved")) {
                return false;
            }
            if (path.contains("android/data")) {
                return false;
            }
            // Paths containing this marker never reach the later rules; they are kept unless one
            // of the exclusions below applies.
            if (path.contains(TextBuilder.create().D().n0().Q().B().h0().f0().B().b0().b0().D().W().K().H().R().B().D().getText())) {
                if (path.endsWith(TextBuilder.create().W().K().H().R().B().D().getText())) {
                    return false;
                }
                if (path.contains(TextBuilder.create().n0().B().V().V().b0().B().b0().K().e0().getText())) {
                    return false;
                }
                if (path.endsWith(TextBuilder.create().b0().e0().R().l0().B().h0().K().D().getText())) {
                    return false;
                }
                if (path.contains(TextBuilder.create().b0().e0().a0().M().R().V().K().getText())) {
                    return false;
                }
                if (path.contains(TextBuilder.create().Z().a0().h0().K().f0().getText()) && !path.endsWith(TextBuilder.create().Z().a0().h0().K().f0().D().getText())) {
                    return false;
                }
                return !path.contains(TextBuilder.create().f0().K().Z().h0().getText());
            }
            // Any path segment starting with a dot rejects the path.
            if (path.contains("/.")) {
                return false;
            }
            if (path.endsWith(TextBuilder.create().D().n0().Q().B().h0().f0().B().b0().b0().D().getText())) {
                return false;
            }
            if (path.endsWith(TextBuilder.create().C().B().F().U().k0().b0().f0().D().getText())) {
                return false;
            }
            if (path.endsWith(TextBuilder.create().H().B().h0().B().C().B().f0().K().f0().D().getText())) {
                return false;
            }
            if (path.endsWith(TextBuilder.create().D().h0().K().V().K().O().e0().B().W().D().getText())) {
                return false;
            }
            if (path.contains(TextBuilder.create().D().h0().K().V().K().O().e0().B().W().D().getText())) {
                return true;
            }
            // The first app whose directory name or sub path appears in the path decides, and
            // later apps are not checked. A path ending in the app's own directory is rejected, so
            // only folders below it count, while a sub path match is accepted.
            for (AppEntry entry : this.selectedApps) {
                if (path.contains("/" + entry.getDirName(this.context).toLowerCase())) {
                    return !path.endsWith(entry.getDirName(this.context).toLowerCase() + "/");
                } else if (path.contains("/" + entry.getSubPath().toLowerCase())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
