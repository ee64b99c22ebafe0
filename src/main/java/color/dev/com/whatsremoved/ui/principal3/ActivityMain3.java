/*
 * Runs the main screen: a tabbed ViewPager2 with a toolbar that switches between feed, list,
 * contact, text, date and file search modes. onCreate shows a spinner and submits a DataLoadTask
 * to a one-thread executor. That task fills the tab arrays and pager adapter, then TabSetupTask on
 * the UI thread attaches the pager, calls setupActions and initAppComponents, and restores list or
 * feed mode. The mode field is shared state read by the click handlers, goBackToPrevious and
 * isListMode. The current page's fragment is looked up by the tag "f" plus the pager's current
 * position.
 */
package color.dev.com.whatsremoved.ui.principal3;

import ads.control.AdsManager;
import analytics.AnalyticsEvent;
import analytics.UsageStats;
import app.avatar2.FileCache;
import app.restore.MediaCleaner;
import app.dialogs.DateTimePickerDialog;
import app.dialogs.FileDetectionDialogs;
import feed.ActionFragment;
import feed.ChatListListener;
import feed.FeedHost;
import listeners.ClickListener;
import app.notification.ListenerCheck;
import app.notification.MessageNameTracker;
import search.SearchMode;
import app.storage2.FileDirs;
import ui.ReloadFlag;
import prefs.Preferences;
import ui2.UiHelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ProfilePictureViewer;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.Splash;
import color.dev.com.whatsremoved.ui.yeargraph.ActivityYearGraphGeneration;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayoutMediator;

import es.torrivex.api.activity.ActivityBasePurchableIntersticial;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements FeedHost, so the pages can ask this activity for list mode, app tabs, contact
 * searches, haptics, ads and back handling.
 */
public class ActivityMain3 extends ActivityBasePurchableIntersticial implements FeedHost {

    /**
     * Intent extra read by DataLoadTask; true shows the back action bar and limits the selection
     * toolbar to the export action.
     */
    public static String EXPORT_MODE_EXTRA = "flag_export_mode";
    TabLayoutMediator tabMediator;
    ViewPager2 viewPager;
    /**
     * Filled by DataLoadTask; an index here is the pager position, and slots 0 to 3 always hold
     * the folders, cache downloader, favorites and detected tabs in that order.
     */
    apps.ChatInfo[] tabs;
    /**
     * One entry per selected app; TabSetupTask searches it by package name to label and icon app
     * tabs.
     */
    apps.AppInfo[] appTabs;
    tabs.ItemsPagerAdapter adapter;
    /**
     * Starts at -2 so the first onPageSelected call only records the position; PageChangeListener
     * updates pages and bars only once this is 0 or more.
     */
    int lastSelectedPage = -2;
    /**
     * True for 2 seconds after a first back press has reset the screen; a second press inside that
     * window finishes the activity.
     */
    private boolean exiting = false;
    /**
     * A single worker runs the submitted tasks one at a time in submission order, so the data load
     * always finishes before later submissions such as the counter reset start.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(1);
    boolean exportMode = false;
    private ListenerCheck listenerCheck;
    /**
     * showFeed and showList clear the page filter only when leaving one of the search or contact
     * modes, so this must match what the toolbar shows.
     */
    private SearchMode mode = SearchMode.MODE_FEED;
    /**
     * Created lazily by the profile-picture tap or by searchContact, whichever runs first.
     */
    private FileCache fileCache;

    public static void startWithExportMode(boolean exportMode, Context context) {
        Intent intent = new Intent(context, ActivityMain3.class);
        intent.putExtra(EXPORT_MODE_EXTRA, exportMode);
        context.startActivity(intent);
    }

    /**
     * Called once by TabSetupTask after viewPager and tabs are set; the handlers read both, so
     * calling this earlier would fail on the first click.
     */
    final void setupActions() {
        ClickListener settingsClick = new ClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySettings.start(getActivity());
                // Settings is opened in place of this screen, not on top of it.
                finish();
            }
        };
        getUiHelper().setClickListener(R.id.empty_settings, settingsClick);
        getUiHelper().setClickListener(R.id.opciones, settingsClick);
        getUiHelper().setClickListener(R.id.view_menu_settings, settingsClick);
        getUiHelper().setClickListener(R.id.about, settingsClick);
        getUiHelper().setClickListener(R.id.option_image_profile, new ClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The name comes from the toolbar text that searchContact set, with any
                    // trailing colon already removed; an empty toolbar does nothing.
                    String contact = ((TextView) findViewById(R.id.text_toolbar)).getText().toString();
                    if (contact != null && contact.length() > 0) {
                        if (fileCache == null) {
                            fileCache = new FileCache(getActivity());
                        }
                        // The cache key is the current tab's value, so the same contact name can
                        // map to a different picture on another tab.
                        String key = tabs[viewPager.getCurrentItem()].getValue();
                        File myFile = fileCache.getCachedFile(key, contact);
                        if (myFile != null) {
                            // The viewer opens only after the interstitial callback completes, and
                            // only when a cached file exists; every failure here is swallowed.
                            createAdsHelper().showInterstitialOn(new AdsManager.Callback() {
                                @Override
                                public void onComplete() {
                                    try {
                                        ProfilePictureViewer.start(key,contact,getActivity());
                                        getLogger().logEvent(AnalyticsEvent.PROFILE_PICTURE_OPENED);
                                    } catch (Throwable e) {
                                    }
                                }
                            },findViewById(R.id.banner_profile_picture2));
                        }
                    }
                } catch (Throwable e) {
                }
            }
        });
        getUiHelper().setClickListener(R.id.drop_down_modo, new ClickListener() {
            @Override
            public void onClick(View v) {
                // Any mode other than list, including the search modes, switches to list.
                if (mode == SearchMode.MODE_LIST) {
                    showFeed();
                } else {
                    showList();
                }
            }
        });
        getUiHelper().setClickListener(R.id.action_buscar, new ClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Pages that are ChatListListener have their selection reset; ActionFragment
                    // pages open their selection mode instead.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + viewPager.getCurrentItem());
                    if (fragment instanceof ChatListListener) {
                        ((ChatListListener) fragment).resetSelection();
                    } else if (fragment instanceof ActionFragment) {
                        ((ActionFragment) fragment).openSelection();
                    }
                } catch (Throwable e) {
                    try {
                        getLogger().logError(null, null, e);
                    } catch (Throwable e2) {
                    }
                }
            }
        });
        ClickListener showListClick = new ClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        };
        // Unlike the other empty-state buttons, this one switches to the feed.
        getUiHelper().setClickListener(R.id.empty_list, new ClickListener() {
            @Override
            public void onClick(View v) {
                showFeed();
            }
        });
        getUiHelper().setClickListener(R.id.empty_etiqueta, showListClick);
        getUiHelper().setClickListener(R.id.contact_list, showListClick);
        getUiHelper().setClickListener(R.id.view_menu_contacts, showListClick);
        getUiHelper().setClickListener(R.id.buscar, new ClickListener() {
            @Override
            public void onClick(View v) {
                EditText etSearch = findViewById(R.id.filter_search);
                searchText(etSearch.getText().toString());
            }
        });
        adjustToolbar(R.id.toolbar_bar);
        ((EditText) findViewById(R.id.filter_search)).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event runs the search, so the matching key-up does not run it
                // a second time; returning true consumes the Enter key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    EditText etSearch = findViewById(R.id.filter_search);
                    searchText(etSearch.getText().toString());
                    return true;
                }
                return false;
            }
        });
        getUiHelper().setTaggedClickListener(R.id.fab_text, "fab text", new ClickListener() {
            @Override
            public void onClick(View v) {
                hideFabMenu();
                // An empty query opens the search bar and keyboard and applies an empty filter.
                searchText("");
                getLogger().logEvent(AnalyticsEvent.FAB_TEXT);
            }
        });
        getUiHelper().setTaggedClickListener(R.id.fab_date, "fab date", new ClickListener() {
            @Override
            public void onClick(View v) {
                hideFabMenu();
                // Passes false here and true for the date-and-time button; both routes end in
                // searchByDate with the picked calendar.
                new DateTimePickerDialog(getActivity(), false, new DateTimePickerDialog.DateTimeListener() {
                    @Override
                    public void onDateTimeSelected(Calendar calendar) {
                        searchByDate(calendar);
                    }
                }).show();
                getLogger().logEvent(AnalyticsEvent.FAB_DATE);
            }
        });
        getUiHelper().setTaggedClickListener(R.id.fab_date_time, "fab date hour", new ClickListener() {
            @Override
            public void onClick(View v) {
                hideFabMenu();
                new DateTimePickerDialog(getActivity(), true, new DateTimePickerDialog.DateTimeListener() {
                    @Override
                    public void onDateTimeSelected(Calendar calendar) {
                        searchByDate(calendar);
                    }
                }).show();
                getLogger().logEvent(AnalyticsEvent.FAB_DATE_TIME);
            }
        });
        getUiHelper().setTaggedClickListener(R.id.fab, "fab container button", new ClickListener() {
            @Override
            public void onClick(View v) {
                // Closing: the bottom item starts first (50 ms), then the middle (100 ms), then
                // the top (150 ms); the menu view itself is hidden at 300 ms so the animations can
                // play before it disappears.
                if (findViewById(R.id.fab_menu).getVisibility() == View.VISIBLE) {
                    try {
                        Animation hide = AnimationUtils.loadAnimation(getActivity(),
                                R.anim.hide_fab_top);
                        hide.setStartOffset(150);
                        findViewById(R.id.fab_date_time_container).startAnimation(hide);
                    } catch (Throwable e) {
                    }
                    try {
                        Animation hide = AnimationUtils.loadAnimation(getActivity(),
                                R.anim.hide_fab_middle);
                        hide.setStartOffset(100);
                        findViewById(R.id.fab_date_container).startAnimation(hide);
                    } catch (Throwable e) {
                    }
                    try {
                        Animation hide = AnimationUtils.loadAnimation(getActivity(),
                                R.anim.hide_fab_bottom);
                        hide.setStartOffset(50);
                        findViewById(R.id.fab_text_container).startAnimation(hide);
                    } catch (Throwable e) {
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideFabMenu();
                        }
                    }, 300);
                } else {
                    // Opening: the menu is made visible first so the three show animations, all
                    // with no offset, run on visible views.
                    showFabMenu();
                    try {
                        Animation hide = AnimationUtils.loadAnimation(getActivity(),
                                R.anim.show_fab);
                        hide.setStartOffset(0);
                        findViewById(R.id.fab_date_time_container).startAnimation(hide);
                    } catch (Throwable e) {
                    }
                    try {
                        Animation hide = AnimationUtils.loadAnimation(getActivity(),
                                R.anim.show_fab);
                        hide.setStartOffset(0);
                        findViewById(R.id.fab_date_container).startAnimation(hide);
                    } catch (Throwable e) {
                    }
                    try {
                        Animation hide = AnimationUtils.loadAnimation(getActivity(),
                                R.anim.show_fab_bottom);
                        hide.setStartOffset(0);
                        findViewById(R.id.fab_text_container).startAnimation(hide);
                    } catch (Throwable e) {
                    }
                }
            }
        });
        // Starts with the menu closed and the search icon on the button.
        hideFabMenu();

    }

    /**
     * Posted to the UI thread by DataLoadTask before loading starts. With a pending graph the
     * banner is shown; tapping it opens the graph screen and finishes this one, while the dismiss
     * option hides it and clears the pending graph so it is not shown again.
     */
    final void setupYearGraphActions() {
        if (ActivityYearGraphGeneration.hasPendingGraph()) {
            getUiHelper().setText(R.id.year_graph_text_toolbar,
                    "" + ActivityYearGraphGeneration.getPendingGraphText());
            getUiHelper().show(R.id.empty_graph_layout);
            getUiHelper().setClickListener(R.id.empty_graph_layout,
                    new ClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityYearGraphGeneration.open(getActivity());
                            finish();
                        }
                    });
            getUiHelper().setClickListener(R.id.option_graph_exportar,
                    new ClickListener() {
                        @Override
                        public void onClick(View v) {
                            getUiHelper().hide(R.id.empty_graph_layout);
                            ActivityYearGraphGeneration.clearPendingGraph();
                        }
                    });
        } else {
            getUiHelper().hide(R.id.empty_graph_layout);
        }
    }

    /**
     * The button shows a close icon while the menu is open; hideFabMenu puts the search icon back.
     */
    private void showFabMenu() {
        getUiHelper().show(R.id.fab_menu);
        ((FloatingActionButton) findViewById(R.id.fab)).setImageResource(R.drawable.ic_close);
        getLogger().logEvent(AnalyticsEvent.FAB_MENU);
    }

    /**
     * Hiding the bottom bar also closes the search menu, so the menu never stays open without its
     * bar.
     */
    final void hideBottomBar() {
        hideFabMenu();
        getUiHelper().hide(R.id.delete_bar);
    }

    final void showBottomBar() {
        getUiHelper().show(R.id.delete_bar);
    }

    /**
     * Builds the same intent as start, but returns it instead of starting it.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ActivityMain3.class);
        intent.putExtra(EXPORT_MODE_EXTRA, false);
        return intent;
    }

    /**
     * Favorites, detected and app tabs show the bottom bar; history-disabled, folders and
     * cache-downloader tabs hide it. Kinds not listed leave it as it is.
     */
    private void updateFabForTab() {
        switch (tabs[viewPager.getCurrentItem()].getKind()) {
            case FAVORITOS:
            case DETECTADO:
            case APP:
                showBottomBar();
                break;
            case HISTORIAL_DESACTIVADO:
            case CARPETAS:
            case CACHE_DOWNLOADER:
                hideBottomBar();
                break;

        }
    }

    private void hideFabMenu() {
        getUiHelper().hide(R.id.fab_menu);
        ((FloatingActionButton) findViewById(R.id.fab)).setImageResource(R.drawable.ic_search);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the system recreated the activity; rather than restore the pager, it
        // restarts through the splash screen and returns before any layout is set.
        if (savedInstanceState != null) {
            Splash.startSplash(1, getActivity());
            finish();
            return;
        }
        setContentView(R.layout.activity_main3);
        getUiHelper().show(R.id.loading_spinner_layout);
        // Passed to DataLoadTask so TabSetupTask can keep the spinner up for about one second from
        // this point.
        long startTime = System.currentTimeMillis();
        executor.submit(new DataLoadTask(this, startTime));
    }

    /**
     * Called once by TabSetupTask on the UI thread; the counter reset, file dialogs, usage report
     * and cache cleanup all go through the same single-thread executor, after the data load.
     */
    final void initAppComponents() {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    MessageNameTracker.resetCounters();
                } catch (Throwable e) {
                }
            }
        });
        // Kept in a field so onStop can stop it.
        listenerCheck = new ListenerCheck(getActivity(),
                ListenerCheck.callbackFor(getActivity())).start();
        FileDetectionDialogs.showDialogAsync(getActivity(), executor);
        UsageStats.report(getLogger(), getActivity(), executor);
        FileCache.cleanOldFiles(getActivity(), executor);
    }

    /**
     * Only pages that are ChatListListener receive the filter; other pages, and any failure, leave
     * the page as it is. The date flag is true only when a calendar is given, and showFeed and
     * showList pass both as null when leaving a search.
     */
    private void applySearch(final String text, final Calendar calendarMin) {
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + viewPager.getCurrentItem());
            if (fragment instanceof ChatListListener) {
                ((ChatListListener) fragment).setFooterVisible(false);
                ((ChatListListener) fragment).applyFilter(text, calendarMin, calendarMin != null);
            }
        } catch (Throwable e) {
            getLogger().logError(null, null, e);
        }
    }

    /**
     * The fixed marker string that searchFiles uses is sent to file search instead of being
     * treated as a contact name.
     */
    private void searchContact(String text) {
        if (text.equalsIgnoreCase("📷 \uD83C\uDFA4 \uD83C\uDFA5")) {
            searchFiles();
            return;
        }
        mode = SearchMode.MODE_CONTACT;
        getUiHelper().hide(R.id.filter_text);
        getUiHelper().show(R.id.toolbar_bar);
        getUiHelper().hide(R.id.tabs_bar);
        getUiHelper().hide(R.id.filter_files);
        getUiHelper().hide(R.id.time_bar);
        getUiHelper().hide(R.id.filter_search_bar);
        getUiHelper().hide(R.id.filter_contact);
        mode = SearchMode.MODE_CONTACT;
        // Swiping is turned off so the page cannot change while its filter and toolbar belong to
        // this contact.
        viewPager.setUserInputEnabled(false);
        hideBottomBar();
        try {
            // A trailing colon is dropped, so "Team:" is shown and searched as "Team".
            if (text.endsWith(":")) {
                text = text.substring(0, text.length() - 1);
            }
        } catch (Throwable e) {

        }
        getUiHelper().setText(R.id.text_toolbar, text);
        getUiHelper().show(R.id.filter_contact);
        boolean imageLoaded = false;
        try {
            if (fileCache == null) {
                fileCache = new FileCache(getActivity());
            }
            // The picture is looked up by the current tab's value and the contact name; the Fresco
            // request skips the disk cache and loads the file directly.
            File myFile = fileCache.getCachedFile(tabs[viewPager.getCurrentItem()].getValue(), text);
            if (myFile != null && myFile.exists() && myFile.isFile()) {
                SimpleDraweeView drawee = findViewById(R.id.option_image_profile);
                ImageRequestBuilder imgRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(myFile));
                drawee.setImageRequest(imgRequest.disableDiskCache().build());
                imageLoaded = true;
            }
        } catch (Throwable e) {
        }
        // Without a cached picture, the contact's initial is shown instead
        try {
            if (imageLoaded) {
                getUiHelper().show(R.id.option_image_profile);
                getUiHelper().hide(R.id.option_text_profile);
                getUiHelper().hide(R.id.option_profile_border);
            } else {
                getUiHelper().hide(R.id.option_image_profile);
                getUiHelper().show(R.id.option_text_profile);
                getUiHelper().show(R.id.option_profile_border);
                // charAt(0) throws for an empty name, for example a lone ":" after stripping; the
                // catch lets the search still run.
                getUiHelper().setText(R.id.option_text_profile, "" + text.charAt(0));
            }
        } catch (Throwable e) {
        }
        applySearch(text, null);
    }

    /**
     * Stores the choice so the next launch opens the feed. Leaving a search clears the filter and
     * brings back the filter bar; swiping is enabled and the bottom bar follows the current tab.
     */
    final void showFeed() {
        new Preferences().putBoolean("show_contact_list", false);
        if ((mode == SearchMode.MODE_SEARCH_FILES || mode == SearchMode.MODE_CONTACT || mode == SearchMode.MODE_SEARCH_DATE
                || mode == SearchMode.MODE_SEARCH_TEXT)) {
            applySearch(null, null);
            getUiHelper().hide(R.id.toolbar_bar);
            getUiHelper().show(R.id.filter_text);
        }
        getUiHelper().show(R.id.tabs_bar);
        mode = SearchMode.MODE_FEED;
        updateFabForTab();
        viewPager.setUserInputEnabled(true);
        try {
            getUiHelper().getMaterialButton(R.id.drop_down_modo).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_feed));
        } catch (Throwable e) {

        }
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + viewPager.getCurrentItem());
            if (fragment instanceof ChatListListener) {
                ((ChatListListener) fragment).setFooterVisible(false);
            }
        } catch (Throwable e) {
            getLogger().logError(null, null, e);
        }
    }

    /**
     * Stores the choice so the next launch opens the list. Unlike the feed, swiping stays off, the
     * page footer is shown, and the bottom bar is not updated for the tab.
     */
    final void showList() {
        new Preferences().putBoolean("show_contact_list", true);
        if ((mode == SearchMode.MODE_SEARCH_FILES || mode == SearchMode.MODE_CONTACT || mode == SearchMode.MODE_SEARCH_DATE
                || mode == SearchMode.MODE_SEARCH_TEXT)) {
            applySearch(null, null);
            getUiHelper().hide(R.id.toolbar_bar);
            getUiHelper().show(R.id.filter_text);
        }
        getUiHelper().show(R.id.tabs_bar);
        mode = SearchMode.MODE_LIST;
        viewPager.setUserInputEnabled(false);
        try {
            getUiHelper().getMaterialButton(R.id.drop_down_modo).setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_list));
        } catch (Throwable e) {

        }
        try {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + viewPager.getCurrentItem());
            if (fragment instanceof ChatListListener) {
                ((ChatListListener) fragment).setFooterVisible(true);
            }
        } catch (Throwable e) {
            getLogger().logError(null, null, e);
        }
    }

    /**
     * Hides every bar, then shows only the date bar with a formatted label, and filters the page
     * with minTime as the calendar and no text.
     */
    private void searchByDate(Calendar minTime) {
        mode = SearchMode.MODE_SEARCH_DATE;
        viewPager.setUserInputEnabled(false);
        getUiHelper().hide(R.id.filter_text);
        getUiHelper().show(R.id.toolbar_bar);
        getUiHelper().hide(R.id.tabs_bar);
        getUiHelper().hide(R.id.filter_files);
        getUiHelper().hide(R.id.time_bar);
        getUiHelper().hide(R.id.filter_search_bar);
        getUiHelper().hide(R.id.filter_contact);
        hideBottomBar();
        mode = SearchMode.MODE_SEARCH_DATE;
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMM yyyy", Locale.getDefault());
        String date = dateFormat.format(minTime.getTime());
        String text = "";
        // Starts true so the first letter is capitalised; after that, the first non-space
        // character after each space is capitalised. For example "lunes, 03 ene" becomes "Lunes,
        // 03 Ene"; digits are unchanged by toUpperCase.
        boolean nextWill = true;
        for (int i = 0; i < date.length(); i++) {
            String actual = date.charAt(i) + "";
            if (actual.contains(" ")) {
                nextWill = true;
            } else {
                if (nextWill) {
                    nextWill = false;
                    actual = actual.toUpperCase();
                }
            }
            text = text + actual;
        }
        getUiHelper().setText(R.id.date_text_toolbar, text);
        getUiHelper().show(R.id.time_bar);
        applySearch(null, minTime);
    }

    /**
     * The files bar is hidden with the others and then shown again. The page is filtered with the
     * fixed marker string as text, the same string that searchText and searchContact redirect
     * here.
     */
    private void searchFiles() {
        mode = SearchMode.MODE_SEARCH_FILES;
        viewPager.setUserInputEnabled(false);
        getUiHelper().hide(R.id.filter_text);
        getUiHelper().show(R.id.toolbar_bar);
        getUiHelper().hide(R.id.tabs_bar);
        getUiHelper().hide(R.id.filter_files);
        getUiHelper().hide(R.id.time_bar);
        getUiHelper().hide(R.id.filter_search_bar);
        getUiHelper().hide(R.id.filter_contact);
        hideBottomBar();
        getUiHelper().show(R.id.filter_files);
        applySearch("📷 \uD83C\uDFA4 \uD83C\uDFA5", null);
    }

    /**
     * Fills the search field, puts the cursor at the end and asks for the keyboard. A failure in
     * showSoftInput is ignored, so the search bar and filter still apply.
     */
    private void searchText(String text) {
        if (text.equalsIgnoreCase("📷 \uD83C\uDFA4 \uD83C\uDFA5")) {
            searchFiles();
            return;
        }
        mode = SearchMode.MODE_SEARCH_TEXT;
        viewPager.setUserInputEnabled(false);
        getUiHelper().hide(R.id.filter_text);
        getUiHelper().show(R.id.toolbar_bar);
        getUiHelper().hide(R.id.tabs_bar);
        getUiHelper().hide(R.id.filter_files);
        getUiHelper().hide(R.id.time_bar);
        getUiHelper().hide(R.id.filter_search_bar);
        getUiHelper().hide(R.id.filter_contact);
        mode = SearchMode.MODE_SEARCH_TEXT;
        EditText etSearch = findViewById(R.id.filter_search);
        etSearch.setText(text);
        etSearch.requestFocus();
        etSearch.setSelection(etSearch.getText().toString().length());
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT);
        } catch (Throwable e) {
        }
        getUiHelper().show(R.id.filter_search_bar);
        applySearch(text, null);
    }

    @Override
    public void onInterstitialClosed() {
    }

    @Override
    public void onInterstitialFirstShown() {

    }

    /**
     * Clears Fresco's memory caches, then prepares the share directory and runs the due media
     * cleanup. Each step has its own try, so a failure in the first does not skip the others.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Fresco.getImagePipeline().clearMemoryCaches();
        } catch (Exception e) {
            getLogger().logError(null, null, e);
        }
        try {
            FileDirs.prepareShareDir(getActivity());
            MediaCleaner.cleanIfDue(getActivity());
        } catch (Exception e) {
            getLogger().logError(null, null, e);
        }
    }

    public static void start(Context ctx) {
        startWithExportMode(false,ctx);
    }

    @Override
    public boolean isListMode() {
        return mode == SearchMode.MODE_LIST;
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public apps.AppInfo[] getAppTabs() {
        return appTabs;
    }

    /**
     * Handles back presses. A first press closes any selection on the current page and returns to
     * the list from contact mode, or to the feed otherwise; it then sets exiting for 2000 ms. A
     * second press within that window finishes the activity. For example, presses at 0 s and 1.5 s
     * finish, while a press at 2.5 s resets the screen again.
     */
    @Override
    public void goBackToPrevious() {
        try {
            if (exiting) {
                finish();
            } else {
                // viewPager is null until TabSetupTask runs, so an early back press skips the page
                // step.
                if (viewPager != null) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + viewPager.getCurrentItem());
                    if (fragment instanceof ChatListListener) {
                        ((ChatListListener) fragment).hideSelectionBar();
                    }
                    if (fragment instanceof ActionFragment) {
                        ((ActionFragment) fragment).closeSelection();
                    }
                }
                if (mode == SearchMode.MODE_CONTACT) {
                    showList();
                } else {
                    showFeed();
                }
                exiting = true;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            exiting = false;
                        } catch (Exception e) {
                        }
                    }
                }, 2000);
            }
        } catch (Throwable e) {
            getLogger().logError(null, null, e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (listenerCheck != null) {
                listenerCheck.stop();
            }
        } catch (Throwable e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity restarts only when the reload request check returns true.
        if (ReloadFlag.consumeReloadRequest()) {
            restartActivity();
        }
    }

    @Override
    public String getScreenName() {
        return "ActivityMain3";
    }

    @Override
    public boolean shouldConfirmExit() {
        return false;
    }

    /**
     * A null or empty name returns to the feed instead of starting a contact search.
     */
    @Override
    public void onSearch(String contact) {
        if (contact != null && !contact.isEmpty()) {
            searchContact(contact);
        } else {
            showFeed();
        }
    }

    /**
     * A tap on a row or a bar button of a page plays the haptic feedback.
     */
    @Override
    public void onInteraction() {
        getUiHelper().performHaptic();
    }

    /**
     * Opens and shares from the pages wait for this screen's interstitial.
     */
    @Override
    public void runAfterAd(AdsManager.Callback callback) {
        createAdsHelper().showInterstitial(callback);
    }

    /**
     * Moves a toolbar below the status bar when the window is laid out behind it (translucent
     * status bar); otherwise the window already starts below it and nothing changes.
     */
    final void adjustToolbar(int viewId) {
        try {
            View toolbar = findViewById(viewId);
            boolean behindStatusBar = (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                    || (getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0;
            if (toolbar != null && behindStatusBar) {
                // The top padding is replaced, not added to, so calling this twice for the same
                // view does not double the offset.
                toolbar.setPadding(toolbar.getPaddingLeft(), UiHelper.getStatusBarHeight(getActivity()),
                        toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            }
        } catch (Throwable e) {
            getLogger().logError(null, null, e);
        }
    }
}
