/*
 * Runs on the UI thread after DataLoadTask to turn the prepared tabs and adapter into the visible
 * pager. It sets the tab mode and attaches the adapter and PageChangeListener. It links the
 * TabLayout through a TabLayoutMediator whose callback labels each tab by kind. It then wires the
 * activity's actions, opens position 3, starts background components and restores the saved feed
 * or list mode. Finally it hides the spinner at least about one second after onCreate.
 */
package color.dev.com.whatsremoved.ui.principal3;

import apps.AppData;
import prefs.Preferences;

import android.graphics.drawable.Drawable;

import androidx.viewpager2.widget.ViewPager2;

import color.dev.com.whatsremoved.R;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import es.torrivex.sdk.activity.ActivityThemed;

import apps.AppInfo;

class TabSetupTask implements Runnable {
    final Drawable folderIcon;
    final Drawable cacheIcon;
    final DataLoadTask task;

    TabSetupTask(DataLoadTask task, Drawable folderIcon, Drawable cacheIcon) {
        this.task = task;
        this.folderIcon = folderIcon;
        this.cacheIcon = cacheIcon;
    }

    /**
     * An app tab first shows its package value as text. The first appTabs entry whose package
     * matches, ignoring case, replaces it with that app's label and icon, but only when the icon
     * is not null.
     */
    private void applyTabIcon(Drawable folderIcon, Drawable cacheIcon, TabLayout.Tab tab, int position) {
        switch (task.activity.tabs[position].getKind()) {
            case FAVORITOS:
                tab.setText("");
                if (ActivityThemed.getThemeManager().isDarkThemeActive(task.activity.getActivity())) {
                    tab.setIcon(R.drawable.ic_tab_starred2);
                } else {
                    tab.setIcon(R.drawable.ic_tab_starred2);
                }
                break;
            case HISTORIAL_DESACTIVADO:
                tab.setText(R.string.history_tab);
                break;
            case CARPETAS:
                tab.setText("");
                // If the tinted drawable cannot be set, a plain theme resource is used instead.
                try {
                    tab.setIcon(folderIcon);
                } catch (Throwable e) {
                    if (ActivityThemed.getThemeManager().isDarkThemeActive(task.activity.getActivity())) {
                        tab.setIcon(R.drawable.ic_folder_dark);
                    } else {
                        tab.setIcon(R.drawable.ic_folder_light);
                    }
                }
                break;
            case DETECTADO:
                tab.setText(R.string.warning_tab);
                break;
            case CACHE_DOWNLOADER:
                tab.setText("");
                try {
                    tab.setIcon(cacheIcon);
                } catch (Throwable e) {
                    if (ActivityThemed.getThemeManager().isDarkThemeActive(task.activity.getActivity())) {
                        tab.setIcon(R.drawable.ic_downloads);
                    } else {
                        tab.setIcon(R.drawable.ic_downloads);
                    }
                }
                break;
            case APP:
                tab.setText(task.activity.tabs[position].getValue());
                for (AppInfo info : task.activity.appTabs) {
                    if (info.getPackageName().equalsIgnoreCase(task.activity.tabs[position].getValue())) {
                        Drawable appIcon = info.getIcon();
                        if (appIcon != null) {
                            tab.setIcon(AppData.toTabIcon(appIcon, task.activity.getActivity()));
                            tab.setText(info.getLabel());
                        }
                        break;
                    }
                }
                break;

        }
    }

    private void hideProgress() {
        task.activity.getUiHelper().hide(R.id.loading_spinner_layout);
    }

    @Override
    public void run() {
        // TabLayout setup
        TabLayout tabLayout = task.activity.findViewById(R.id.sliding_tabs);
        // Five fixed tabs fit the width when history is off; per-app tabs can exceed it, so they
        // scroll.
        if (!app.prefs.SettingsStore.isHistoryRecord(task.activity.getActivity())) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        // Initialize ViewPager2
        ActivityMain3 actState = task.activity;
        actState.viewPager = (ViewPager2) actState.findViewById(R.id.pager);
        // Keeps one page on each side of the current page alive.
        actState.viewPager.setOffscreenPageLimit(1);
        actState.viewPager.setAdapter(actState.adapter);
        actState.viewPager.registerOnPageChangeCallback(new PageChangeListener(this));
        // Enlazar TabLayout con ViewPager2
        actState.tabMediator = new TabLayoutMediator(tabLayout, actState.viewPager, true, false, (tab, position) -> {
            TabSetupTask nested = this;
            nested.applyTabIcon(this.folderIcon, this.cacheIcon, tab, position);
        });
        actState.tabMediator.attach();

        // Must follow the viewPager assignment, because the handlers and the showFeed and showList
        // calls below read it.
        actState.setupActions();

        // Position 3 is the detected tab that DataLoadTask placed there; false skips the scroll
        // animation.
        actState.viewPager.setCurrentItem(3, false);

        // App components initialization
        try {
            actState.initAppComponents();
        } catch (Throwable e) {
            actState.getLogger().logError(null, null, e);
        }

        // Show contact list or feed
        if (new Preferences().getBoolean(
                "show_contact_list",
                false)) {
            actState.showList();
        } else {
            actState.showFeed();
        }

        // Hide progress bar
        long currentTime = System.currentTimeMillis();
        long wait = 1000;
        // Keeps the spinner up for the rest of one second since onCreate. For example, 300 ms
        // elapsed gives a 700 ms wait, and 1500 ms elapsed gives 10 ms.
        if (currentTime - task.startTime > 1000) {
            wait = 10;
        } else {
            wait = wait - (currentTime - task.startTime);
        }
        task.activity.getUiHelper().postDelayed(wait, () -> hideProgress());
    }
}
