/*
 * Builds the main screen's tab model on the executor's worker thread, then hands off to the UI
 * thread. It fills activity.tabs with four fixed tabs followed by either one tab per selected app
 * or a single history-disabled tab. It also builds appTabs, tints the folder and cache icons from
 * theme attributes and creates the pager adapter. The arrays and adapter are written into the
 * activity's fields before TabSetupTask is posted, and that task reads them to attach the pager.
 */
package color.dev.com.whatsremoved.ui.principal3;

import apps.AppEntry;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.compound.BarraSeleccionar2;

import app.prefs.AppSelection;
import app.prefs.SettingsStore;

import java.util.ArrayList;
import java.util.Objects;

class DataLoadTask implements Runnable {
    final ActivityMain3 activity;
    /**
     * The time onCreate submitted this task; TabSetupTask uses it to work out how long to keep the
     * spinner.
     */
    final long startTime;

    DataLoadTask(ActivityMain3 activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        try {
            // The year-graph banner is posted first, independent of how long the tab loading
            // takes.
            activity.runOnUiThread(activity::setupYearGraphActions);


            ArrayList<AppEntry> appList = AppSelection.getSelectedApps(activity.getActivity());
            if (SettingsStore.isHistoryRecord(activity.getActivity())) {
                // Four fixed slots come first and apps follow; for example two selected apps give
                // six tabs, with apps at positions 4 and 5.
                activity.tabs = new apps.ChatInfo[appList.size() + 4];
                for (int i = 0; i < appList.size(); i++) {
                    activity.tabs[i + 4] = apps.ChatInfo.ofApp(appList.get(i).getPackageName());
                }
            } else {
                // Without history there are five tabs and slot 4 is the history-disabled tab;
                // appTabs is still built below but no app gets a pager tab.
                activity.tabs = new apps.ChatInfo[5];
                activity.tabs[4] = apps.ChatInfo.ofHistoryDisabled();

            }
            activity.tabs[0] = apps.ChatInfo.ofFolders();
            activity.tabs[1] = apps.ChatInfo.ofCacheDownloader();
            activity.tabs[2] = apps.ChatInfo.ofFavorites();
            activity.tabs[3] = apps.ChatInfo.ofDetected();

            // Configure export mode
            activity.exportMode = activity.getExtrasBundle().getBoolean(ActivityMain3.EXPORT_MODE_EXTRA, false);
            if (activity.exportMode) {
                activity.getUiHelper().show(R.id.action_bar);
                activity.adjustToolbar(R.id.action_bar);
                activity.getUiHelper().setClickListener(R.id.back, new BackButtonListener(this));
            } else {
                activity.getUiHelper().hide(R.id.action_bar);
            }

            // Application tabs
            activity.appTabs = new apps.AppInfo[appList.size()];
            for (int i = 0; i < appList.size(); i++) {
                activity.appTabs[i] = new apps.AppInfo(appList.get(i).getPackageName(), activity.getActivity());
            }

            // Tinted tab icons
            Drawable folderIcon = ContextCompat.getDrawable(activity.getActivity(), R.drawable.ic_folder_dark);
            Objects.requireNonNull(folderIcon);
            // mutate gives these drawables their own state, so the colour filters below do not
            // change other uses of the same resources.
            folderIcon = folderIcon.mutate();
            Drawable cacheIcon = ContextCompat.getDrawable(activity.getActivity(), R.drawable.ic_downloads);
            Objects.requireNonNull(cacheIcon);
            cacheIcon = cacheIcon.mutate();
            Resources.Theme theme = activity.getActivity().getTheme();
            TypedValue value = new TypedValue();
            // Resolving with references followed leaves the final colour in value.data; SRC_ATOP
            // tints only the icon's opaque pixels.
            theme.resolveAttribute(R.attr.colorAccent, value, true);
            folderIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(value.data, BlendModeCompat.SRC_ATOP));
            value = new TypedValue();
            theme.resolveAttribute(R.attr.colorWhatsAppIcon, value, true);
            cacheIcon.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(value.data, BlendModeCompat.SRC_ATOP));

            // Create the Adapter
            boolean isPremiumUser = activity.getAdManager().isAdsFree();
            // Export mode offers only export; otherwise share, delete and export are all enabled.
            int toolbarFlags = activity.exportMode ? BarraSeleccionar2.ViewFlags.EXPORT_FLAG : BarraSeleccionar2.ViewFlags.SHARE_FLAG | BarraSeleccionar2.ViewFlags.DELETE_FLAG | BarraSeleccionar2.ViewFlags.EXPORT_FLAG;
            boolean addVideoTab = !activity.exportMode;
            activity.adapter = new tabs.ItemsPagerAdapter(isPremiumUser, toolbarFlags, addVideoTab, activity.tabs, activity.appTabs, activity, activity);

            // Load tabs on UI thread
            if (activity.getUiHelper().isActivityAlive()) {
                activity.runOnUiThread(new TabSetupTask(this, folderIcon, cacheIcon));
            }

        } catch (Throwable e) {
            activity.getLogger().logError(null, null, e);
        }
    }
}
