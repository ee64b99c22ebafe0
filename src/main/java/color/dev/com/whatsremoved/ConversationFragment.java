package color.dev.com.whatsremoved;

import android.content.Context;

/**
 * A page of the main screen for one app: its message history, shown and searched as the deleted
 * messages are (SearchFragment).
 */
public class ConversationFragment extends SearchFragment {

    private AppSettings.AppInfo entry;

    public ConversationFragment setup(int position, ActividadPrincipal.OnResultListener resultListener, AppSettings.AppInfo entry, SearchBar searchBar) {
        super.setup(position, resultListener, searchBar);
        this.entry = entry;
        return this;
    }

    @Override
    MessageDatabase openStore(Context context) {
        // A page with no entry opens the history named "null" instead of the feed, because a null
        // name would select the feed.
        return new MessageDatabase(true, entry != null ? entry.getPackageName() : "null", context);
    }
}
