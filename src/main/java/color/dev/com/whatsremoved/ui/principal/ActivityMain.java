/*
 * Hosts the main screen that lists recovered deleted messages and saved media. The content sits in
 * tabs: Folders, an optional cache downloader, Favourites, Detected, and then either one tab per
 * selected messaging app or a single history-disabled tab. onCreate wires views and listeners on
 * the UI thread, then queues work on a single-thread executor that builds the tab list and tints
 * icons in the background before adding the tabs on the UI thread and selecting Detected.
 * Selecting a tab swaps the one RecyclerView between a SearchAdapter chat list and a two-column
 * FileGridAdapter grid, releasing whichever adapter it replaces. The Folders grid follows the
 * bottom bar: each pick hands a MenuFolderLoader to the executor, which stores the folder pair in
 * currentDir and currentSubdir and reloads the grid on the UI thread. Opening a message, file or
 * profile picture goes through runWithInterstitial, and only its onContinue callback does the
 * opening.
 */
package color.dev.com.whatsremoved.ui.principal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import account.helper.WRActivity;
import color.WRApplication;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.Activity_0_Start;
import color.dev.com.whatsremoved.ui.onboarding.Activity_6A_FileDetection_Question;
import color.dev.com.whatsremoved.ui.principal3.ActivityMain3;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.ActividadSplashSeguro;
import color.dev.com.whatsremoved.ui.viewer.ActivityCacheFileViewer;
import color.dev.com.whatsremoved.ui.principal3.viewer3.ProfilePictureViewer;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase;
import color.dev.com.whatsremoved.ui.yeargraph.ActivityYearGraphGeneration;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.dialogs.DateTimePickerDialog;
import app.dialogs.DeleteConfirmDialog;
import app.list.DeletedItem;
import app.reload.ListenerBinder;
import app.restore.FileRestorer;
import app.review.ReviewPrompter;
import app.share.FileShareHelper;
import app.storage2.AllFilesAccess;
import app.storage2.CacheDirs;
import app.storage2.FileDirs;
import dialogs.WelcomeDialog;

import es.renlarel.activity.AppCompatActivity0;
import es.torrivex.sdk.ui.views.LinearLayoutManagerFixed;
import es.torrivex.api.application.ApplicationBase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import adapters.FileGridAdapter;
import adapters.SearchAdapter;
import callbacks.ActionCallback;
import analytics.AnalyticsEvent;
import analytics.AnalyticsLogger;
import analytics.UsageStats;
import listeners.ClickListener;
import config.AppConfig;
import consent.ConsentForm;
import contacts.ContactsAdapter;
import files.QueryRecorder;
import history.ConsentStorage;
import history.HistoryLoader;
import host.ContactsHost;
import identity.InstanceIdSync;
import keyboard.KeyboardWatcher;
import listeners.ChatListener;
import listeners.ResultListener;
import listeners.StateListener;
import loader.LoaderListener;
import logging.AppLogger;
import logging.QueryLogger;
import apps.AppEntry;
import navigation.ActivityTarget;
import flow.DialogType;
import notices.NoticeChecker;
import privacy.ConsentSync;
import promo.PromoChecker;
import app.prefs.AppSelection;
import app.prefs.SettingsStore;
import state.ScreenState;
import apps.AppInfo;
import apps.ChatInfo;
import theme.ThemeManager;
import update.UpdateChecker;

/**
 * The activity is passed three times to SearchAdapter and once to ContactsAdapter as their
 * listener, so row taps in either list come back here through overrides such as onMessageClicked,
 * onFileClicked and onContactSelected. Most steps sit in their own try and log through AppLogger,
 * so one failing step is recorded without stopping the ones after it.
 */
public class ActivityMain extends WRActivity implements ChatListener, StateListener, ResultListener, ContactsAdapter.Callback {

    // UI
    private RecyclerView recyclerView;
    /**
     * Chooses the folder kind for the Folders grid; every tab selection hides it again and only
     * the Folders tab shows it.
     */
    private BottomNavigationView bottomNavigation;
    /**
     * Like the bottom bar, this view is visible only while the Folders tab is selected.
     */
    private View filesSizeView;

    /**
     * Non-null only while the list shows a file grid; releaseFileAdapter releases and clears it
     * before another adapter takes the list.
     */
    private FileGridAdapter fileAdapter;
    /**
     * Built once by loadChatList and afterwards only repointed with setPackage, but released and
     * cleared whenever a file grid replaces it, so the next chat tab builds a new one.
     */
    private SearchAdapter searchAdapter;
    /**
     * The APP, DETECTADO and FAVORITOS tabs reload it with the same key they pass to the chat
     * list.
     */
    private ContactsAdapter contactsAdapter;

    /**
     * Assigned only when the tab task reaches the UI thread, so it is null before that and again
     * after onDestroy.
     */
    private TabLayout tabLayout;

    /**
     * Indexed by tab position, so tabItems[selectedTab] describes the visible tab. It is filled on
     * the executor in onCreate and stays null until that task runs, which filterChats checks for.
     */
    private ChatInfo[] tabItems;
    /**
     * One AppInfo per selected app, in the order AppSelection returns them; app tabs take their
     * label and icon from here, and SearchAdapter receives the whole array.
     */
    private AppInfo[] appEntries;

    /**
     * Its spinner is driven by setLoading and stopped by refreshContent.
     */
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Read from the application in onCreate and handed to SearchAdapter; it stays false if the
     * attach call before it throws.
     */
    private boolean allowDelete;

    /**
     * Set by the task that startLoader queues, and cleared by the loader's own onFinished callback
     * after release.
     */
    private HistoryLoader loader;

    /**
     * Tasks queued here run one at a time in submission order. So the folder task in onCreate
     * finishes before the tab-building task starts, and both finish before the loader task from
     * startLoader.
     */
    private final ExecutorService executor =
            Executors.newFixedThreadPool(1);
    /**
     * Created in onCreate and released in onDestroy.
     */
    private KeyboardWatcher keyboardWatcher;

    // TAB STATE
    private int selectedTab = 0;

    /**
     * The folder pair shown by the Folders grid: currentDir is the main folder and currentSubdir
     * its matching cache folder. The executor tasks in onCreate and MenuFolderLoader write them,
     * as do onOpenFolder and the Folders tab on the UI thread. They are package-private so
     * MenuFolderLoader and ReloadFilesTask can reach them.
     */
    File currentDir = null;
    File currentSubdir = null;

    /**
     * Posted to the UI thread from the executor in onCreate, since it touches views. Hides the
     * banner when no year graph is available. Tapping the banner opens the graph and closes this
     * screen. The close button dismisses the banner for good through
     * ActivityYearGraphGeneration.dismiss.
     */
    private void setupYearGraph() {

        if (ActivityYearGraphGeneration.hasPendingGraph()) {
            setText(R.id.text_year, ActivityYearGraphGeneration.getPendingGraphText());
            showView(R.id.container_yeargraph);
            setClickListener(R.id.container_yeargraph, new ClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityYearGraphGeneration.open(getThemeContext());
                    // Finishing means the graph screen replaces this one instead of stacking on
                    // top of it.
                    finish();
                }
            });
            setClickListener(R.id.button_yeargraph_close, new ClickListener() {
                @Override
                public void onClick(View view) {
                    hideView(R.id.container_yeargraph);
                    ActivityYearGraphGeneration.clearPendingGraph();
                }
            });
        }else{
            hideView(R.id.container_yeargraph);
        }
    }

    /**
     * Clears the field after releasing, so later calls do nothing. If release throws, the
     * exception is logged and the field keeps its old value.
     */
    private void releaseFileAdapter() {
        try {
            if (fileAdapter != null) {
                fileAdapter.release();
                fileAdapter = null;
            }
        } catch (Throwable tr) {
            AppLogger.log(tr);
        }
    }

    /**
     * Builds the HistoryLoader on the executor, not on the UI thread, and lets its callbacks drive
     * it: onReady starts it, onFinished releases it and sets the field to null, and
     * onRestartRequired relaunches this screen. The other callbacks do nothing. Each callback
     * checks the field for null first, because onFinished clears it.
     */
    private void startLoader(ExecutorService executor) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    loader = new HistoryLoader(getActivity(), getTracker(), new LoaderListener() {
                        @Override
                        public void onReady() {
                            try {
                                if (loader != null) {
                                    loader.start();
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public void onFinished() {
                            try {
                                if (loader != null) {
                                    loader.release();
                                    loader = null;
                                }
                            } catch (Exception e) {
                                AppLogger.log(e);
                            }
                        }

                        @Override
                        public void onStarted() {
                        }

                        @Override
                        public void onFile(String filePath) {
                        }

                        @Override
                        public void onFileMoved(boolean fileDetected, String from, String to) {
                        }

                        @Override
                        public void onProgress() {
                        }

                        @Override
                        public void onRestartRequired() {

                            // A screen already on its way out starts no new main screen.
                            if (isFinishing()) {
                                return;
                            }

                            // relaunchActivity checks isFinishing again and posts its own work to
                            // the UI thread as well.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    relaunchActivity();
                                }
                            });
                        }
                    });
                } catch (Throwable tr) {
                    AppLogger.log(tr);
                }
            }
        });
    }

    /**
     * Chooses the main screen from the remote config. A ui_version of 2 or 3 opens ActivityMain3,
     * and any other value opens this class. A missing config leaves the version at 0, so it also
     * opens this class; a config holding 1 does the same.
     */
    public static void launchMain(Context context) {
        int uiVersion = 0;
        AppConfig cfg = WRApplication.loadConfig(context);
        if (cfg != null) {
            uiVersion = cfg.getInt("ui_version");
        }
        Intent i = null;
        if (uiVersion == 3 || uiVersion == 2) {
            i = new Intent(context, ActivityMain3.class);
        } else {
            i = new Intent(context, ActivityMain.class);
        }
        context.startActivity(i);
    }

    /**
     * Same choice as launchMain, but it takes an Activity so overridePendingTransition(0, 0) can
     * switch screens with no transition animation.
     */
    public static void launchWithoutAnimation(Activity activity) {
        int uiVersion = 0;
        AppConfig cfg = WRApplication.loadConfig(activity);
        if (cfg != null) {
            uiVersion = cfg.getInt("ui_version");
        }
        Intent i = null;
        if (uiVersion == 3 || uiVersion == 2) {
            i = new Intent(activity, ActivityMain3.class);
        } else {
            i = new Intent(activity, ActivityMain.class);
        }
        activity.startActivity(i);
        activity.overridePendingTransition(0, 0);
    }

    ////////////////////////////////////////////////////////
    // ACTIVITY LIFECYCLE
    ////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Setup runs in a fixed order. Base views and application hooks come first. Only when
        // isIntegrityOk passes do the listeners, the splash timer and the executor tasks follow.
        // When the check fails, the layout stays as initBaseViews left it and nothing is queued.
        super.onCreate(savedInstanceState);

        // A non-null bundle means the system is recreating this screen. Instead of restoring it,
        // the screen goes back through the splash screen with the normal target and finishes,
        // skipping all setup below.
        if (savedInstanceState != null) {
            ActividadSplashSeguro.launch(getActivity(), ActivityTarget.NORMAL_ACTIVITY);
            finish();
            return;
        }

        setContentView(R.layout.activity_root_21);

        // Configurar la barra de herramientas
        if (getSupportActionBar() != null) {
            ActionBar ab = getSupportActionBar();
            ab.setTitle("");
            ab.setDisplayShowTitleEnabled(false);
        }

        initBaseViews();

        // The delete permission is read in the same try as attach, so a throw from attach leaves
        // allowDelete false.
        try {
            ((WRApplication) getApplication()).attach(getActivity());
            allowDelete = ((WRApplication) getApplication()).isDeleteAllowed();
        } catch (Throwable tr) {
            AppLogger.log(tr);
        }

        // Kept in its own try so a failure here does not undo the steps above.
        try {
            ((WRApplication) getApplication()).onMainShown();
        } catch (Throwable tr) {
            AppLogger.log(tr);
        }

        if (isIntegrityOk()) {

            // Start of the splash timer; the time spent on the setup below is subtracted from the
            // splash delay.
            long t = System.currentTimeMillis();

            // Result code 2305 from an activity launched by this screen triggers a full
            // refreshContent; any other code is ignored.
            setResultListener(new AppCompatActivity0.ResultListener() {
                @Override
                public void onResult(ActivityResult result) {
                    if (result.getResultCode() == 2305) {
                        refreshContent();
                    }
                }
            });

            // The splash cover stays up until hideSplash runs after the delay computed further
            // down.
            showView(R.id.splash);
            setClickNoop(R.id.splash);
            hideView(R.id.button_save_files_permission);

            FloatingActionButton fab_container_button = findViewById(R.id.fab_container_button);
            FloatingActionButton fab_text = findViewById(R.id.fab_text);
            FloatingActionButton fab_contact = findViewById(R.id.fab_contact);
            FloatingActionButton fab_date = findViewById(R.id.fab_date);
            FloatingActionButton fab_date_hour = findViewById(R.id.fab_date_hour);

            EditText text_search_text = findViewById(R.id.text_search_text);

            // VIEWS
            recyclerView = findViewById(R.id.my_recycler_view);
            bottomNavigation = findViewById(R.id.bottom_navigation);
            filesSizeView = findView(R.id.container_files_size);

            swipeRefresh = findViewById(R.id.swipeRefreshLayout);

            // Dropping the adapter when the list leaves the window detaches the adapter from it,
            // so the adapter stops referring to the list's views once the screen is torn down.
            recyclerView.addOnAttachStateChangeListener(
                new View.OnAttachStateChangeListener() {

                    @Override
                    public void onViewAttachedToWindow(View v) {
                        // no-op
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        try {
                            if (recyclerView != null) {
                                recyclerView.setAdapter(null);
                            }
                        } catch (Exception e) {
                            AppLogger.log(e);
                        }
                    }
                }
            );

            // Images is the starting item, matching the images folder pair that the first executor
            // task stores.
            bottomNavigation.setSelectedItemId(R.id.imagen);

            // Only the keyboard callback does anything. Close, update and runAfterAd are empty,
            // and getScreenState returns null, so the adapter gets no screen state from here.
            contactsAdapter =
                new ContactsAdapter(
                        getActivity(),
                        new ContactsHost() {

                            @Override
                            public void onClose() {
                                // no-op
                            }

                            @Override
                            public void onUpdate() {
                                // no-op
                            }

                            @Override
                            public void onHideKeyboard() {
                                hideKeyboard();
                            }

                            @Override
                            public void runAfterAd(ActionCallback adapter) {
                            }

                            @Override
                            public ScreenState getScreenState() {
                                return null;
                            }
                        },
                        ActivityMain.this);

            // container_hide_keyboard_1 is hidden while the soft keyboard is up and comes back
            // when the keyboard closes.
            keyboardWatcher = new KeyboardWatcher(getActivity(), new KeyboardWatcher.Listener() {
                @Override
                public void onVisibilityChanged(boolean visible) {
                    if (visible) {
                        hideView(R.id.container_hide_keyboard_1);
                    } else {
                        showView(R.id.container_hide_keyboard_1);
                    }
                }
            });

            //Creamos un hilo previo para saber el estado inicial
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // This is the first task on the executor, so the images pair is in place
                    // before the tab task queued below can build tabs that read it.
                    currentDir = FileDirs.getImagesDir(getActivity());
                    currentSubdir = CacheDirs.getImagesDir(getActivity());
                }
            });
            // Registered after the setSelectedItemId above, so that first selection loads nothing.
            // Later picks, including the one the Folders tab makes, go through onNavItemSelected.
            bottomNavigation.setOnItemSelectedListener((MenuItem item) -> onNavItemSelected(item));
            filesSizeView.setVisibility(View.GONE);

            swipeRefresh.setColorSchemeResources(
                    R.color.refresh_progress_1,
                    R.color.refresh_progress_2,
                    R.color.refresh_progress_3
            );
            // Pull-to-refresh reloads whichever adapters exist through refreshContent, which also
            // stops the spinner.
            swipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            refreshContent();
                        }
                    }
            );

            setClickNoop(R.id.container_contactos);
            setClickNoop(R.id.container_loading);
            setClickNoop(R.id.container_loading_two_columns);
            setClickNoop(R.id.loading_intersticial);

            // Opens the onboarding start screen as a dialog. onEmptyState shows this button for
            // every tab index except 1.
            setClickListener(R.id.button_explanation, new ClickListener() {
                @Override
                public void onClick(View view) {
                    Activity_0_Start.launch(getActivity(), DialogType.DIALOG);
                }
            });

            hideView(R.id.container_contactos);
            setClickNoop(R.id.container_search);

            // The contacts list is wired once here, with the adapter built above and a vertical
            // layout; its container starts hidden until a contact search opens it.
            setupRecycler(R.id.recycler_contactos, new LinearLayoutManagerFixed(getActivity(), RecyclerView.VERTICAL, false), contactsAdapter);

            // Mode 1 shows the single-column loading cover and starts the refresh spinner.
            setLoading(true, 1);

            fab_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    collapseFabs();
                    // An empty but non-null text opens the search bar with only the text field,
                    // focused and with the keyboard requested; no filter runs until the user
                    // submits.
                    applySearchFilter("", null, null, true);
                    getTracker().track(AnalyticsEvent.SEARCH_TEXT);
                }
            });

            fab_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    collapseFabs();
                    // Opens the contacts panel; a contact picked there arrives in
                    // onContactSelected, which filters the list and shows the contact chip.
                    showView(R.id.container_contactos);
                    getTracker().track(AnalyticsEvent.SEARCH_CONTACT);
                }
            });

            fab_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    collapseFabs();
                    DateTimePickerDialog dia = new DateTimePickerDialog(getActivity(), false, new DateTimePickerDialog.DateTimeListener() {
                        @Override
                        public void onDateTimeSelected(Calendar calendar) {
                            // The date chip shows the picked moment and the list is filtered with
                            // exactDate true; the hour button below passes false instead.
                            applySearchFilter(null, null, calendar, false);
                            filterChats(null, calendar, true);
                        }
                    });
                    dia.show();

                    getTracker().track(AnalyticsEvent.SEARCH_DATE);
                }
            });

            fab_date_hour.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideKeyboard();
                    collapseFabs();
                    DateTimePickerDialog dia = new DateTimePickerDialog(getActivity(), true,
                            new DateTimePickerDialog.DateTimeListener() {
                                @Override
                                public void onDateTimeSelected(Calendar calendar) {
                                    applySearchFilter(null, null, calendar, false);
                                    filterChats(null, calendar, false);
                                }
                            });
                    dia.show();
                    getTracker().track(AnalyticsEvent.SEARCH_DATE_HOUR);
                }
            });

            fab_container_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The main FAB toggles the small buttons. When expanded, buttons 0 to 3 slide
                    // down with start offsets of 150, 100, 50 and 0 ms, so button 3 leaves first,
                    // and collapseFabs hides the group 300 ms later. When collapsed, expandFabs
                    // shows the group at once and all four slide up together.
                    if (isViewVisible(R.id.container_fabs)) {

                        // Each animation has its own try, so a failure to load or start one leaves
                        // the other buttons and the collapse unaffected.
                        try {
                            Animation animation = AnimationUtils.loadAnimation(
                                    getThemeContext(),
                                    R.anim.slide_down_fab_0
                            );
                            animation.setStartOffset(150);
                            findViewById(R.id.container_fab_0).startAnimation(animation);
                        } catch (Throwable tr) {
                        }

                        try {
                            Animation animation = AnimationUtils.loadAnimation(
                                    getThemeContext(),
                                    R.anim.slide_down_fab_1
                            );
                            animation.setStartOffset(100);
                            findViewById(R.id.container_fab_1).startAnimation(animation);
                        } catch (Throwable tr) {
                        }

                        try {
                            Animation animation = AnimationUtils.loadAnimation(
                                    getThemeContext(),
                                    R.anim.slide_down_fab_2
                            );
                            animation.setStartOffset(50);
                            findViewById(R.id.container_fab_2).startAnimation(animation);
                        } catch (Throwable tr) {
                        }

                        try {
                            Animation animation = AnimationUtils.loadAnimation(
                                    getThemeContext(),
                                    R.anim.slide_down_fab_3
                            );
                            animation.setStartOffset(0);
                            findViewById(R.id.container_fab_3).startAnimation(animation);
                        } catch (Throwable tr) {
                        }

                        postDelayed2(
                                300,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        collapseFabs();
                                    }
                                }
                        );

                    } else {
                        expandFabs();

                        try {
                            Animation animation = AnimationUtils.loadAnimation(
                                    getThemeContext(),
                                    R.anim.slide_up_fab_1
                            );
                            animation.setStartOffset(0);
                            findViewById(R.id.container_fab_0).startAnimation(animation);
                        } catch (Throwable tr) {
                        }

                        try {
                            Animation animation = AnimationUtils.loadAnimation(
                                    getThemeContext(),
                                    R.anim.slide_up_fab_1
                            );
                            animation.setStartOffset(0);
                            findViewById(R.id.container_fab_1).startAnimation(animation);
                        } catch (Throwable tr) {
                        }

                        try {
                            Animation animation = AnimationUtils.loadAnimation(
                                    getThemeContext(),
                                    R.anim.slide_up_fab_2
                            );
                            animation.setStartOffset(0);
                            findViewById(R.id.container_fab_2).startAnimation(animation);
                        } catch (Throwable tr) {
                        }

                        try {
                            Animation animation = AnimationUtils.loadAnimation(
                                    getThemeContext(),
                                    R.anim.slide_up_fab_3
                            );
                            animation.setStartOffset(0);
                            findViewById(R.id.container_fab_3).startAnimation(animation);
                        } catch (Throwable tr) {
                        }
                    }
                }
            });

            setClickListener(R.id.button_settings, new ClickListener() {
                @Override
                public void onClick(View view) {
                    // Settings replaces this screen: it is started and this activity finishes.
                    ActivitySettings.start(getActivity());
                    finish();
                }
            });

            setClickListener(R.id.button_search_text_close, new ClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the bar clears the filter by passing a null query and a null date
                    // before the bar is hidden.
                    filterChats(null, null, false);
                    hideSearchBar();
                }
            });

            setClickListener(R.id.button_search_text_search, new ClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs the typed text as a query; pressing Enter in the field does the same.
                    EditText text_search_text = findViewById(R.id.text_search_text);
                    String query = text_search_text.getText().toString();
                    filterChats(query, null, false);
                }
            });

            setClickListener(R.id.button_search_date, new ClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the picker with its second argument true and filters with exactDate
                    // true, while applySearchFilter shows the date chip.
                    DateTimePickerDialog dia = new DateTimePickerDialog(getActivity(), true,
                            new DateTimePickerDialog.DateTimeListener() {
                                @Override
                                public void onDateTimeSelected(Calendar calendar) {
                                    applySearchFilter(
                                            null,
                                            null,
                                            calendar,
                                            false);
                                    filterChats(null, calendar, true);
                                }
                            });
                    dia.show();
                }
            });

            setClickListener(R.id.button_search_contact, new ClickListener() {
                @Override
                public void onClick(View view) {
                    showView(R.id.container_contactos);
                }
            });

            // Only the key-down of Enter runs the search and consumes the event. Every other key
            // returns false, so the field still handles typing.
            text_search_text.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // If the event is a key-down event on the "enter" button
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        // Perform action on key
                        String query = text_search_text.getText().toString();
                        filterChats(query, null, false);
                        return true;
                    }

                    return false;
                }
            });

            // Starting state: search bar hidden, FAB menu collapsed, and the FAB group itself
            // visible.
            hideSearchBar();
            collapseFabs();
            showFabsAll();

            // If setup took more than a second, the splash hides after 10 ms; otherwise it fills
            // the rest of one second. For example, 300 ms of setup gives a 700 ms delay, and 1500
            // ms of setup gives 10 ms.
            long timeForSplash = System.currentTimeMillis() - t;

            if (timeForSplash > 1000) {
                timeForSplash = 10;
            } else {
                timeForSplash = 1000 - timeForSplash;
            }

            final ActivityMain activity = this;
            postDelayed2(
                     timeForSplash,
                     () -> activity.hideSplash()
            );

            // aqui montamos todo condicional

            executor.execute(new Runnable() {
                @Override
                public void run() {

                    // setupYearGraph touches views, so it is posted to the UI thread, while the
                    // tab list, app entries and tinted icons are built here on the executor.
                    runOnUiThread(() -> setupYearGraph());

                    // ----------- CARGA DATAMODEL
                    ArrayList<AppEntry> containers = AppSelection.getSelectedApps(getActivity());
                    // ------

                    // -------------------- CARGA TABS
                    int checkCachedFilesTab = 2;
                    // checkCachedFilesTab is the tab selected once the tabs exist: 2 without the
                    // cache tab and 3 with it. In both layouts that index is Detected, which comes
                    // after Folders, Favourites and, when temp_files_viewer is on, the cache
                    // downloader.
                    AppConfig cfg = getConfig();
                    boolean tempFilesViewer = cfg != null && cfg.getBoolean("temp_files_viewer");
                    // Per-app tabs appear only when history recording is on; otherwise a single
                    // history-disabled tab takes their place.
                    boolean hasFullStorageAccess = SettingsStore.isHistoryRecord(getActivity());
                    // With temp_files_viewer on, Folders, Cache downloader, Favourites and
                    // Detected fill indexes 0 to 3 and app tabs start at 4. For example, two
                    // selected apps with history on give six tabs, and history off gives five, the
                    // last one history-disabled.
                    if (tempFilesViewer) {

                        checkCachedFilesTab = 3;

                        if (hasFullStorageAccess) {

                            tabItems = new ChatInfo[4 + containers.size()];

                            for (int i = 0; i < containers.size(); i++) {
                                tabItems[i + 4] = ChatInfo.ofApp(containers.get(i).getPackageName());
                            }

                        } else {
                            tabItems = new ChatInfo[5];
                            tabItems[4] = ChatInfo.ofHistoryDisabled();
                        }

                        tabItems[0] = ChatInfo.ofFolders();
                        tabItems[1] = ChatInfo.ofCacheDownloader();
                        tabItems[2] = ChatInfo.ofFavorites();
                        tabItems[3] = ChatInfo.ofDetected();

                    } else {

                        // Without the cache tab the fixed order is Folders, Favourites, Detected
                        // at indexes 0 to 2, so app tabs start at 3; with history off there are
                        // exactly four tabs.
                        if (hasFullStorageAccess) {

                            tabItems = new ChatInfo[3 + containers.size()];

                            for (int i = 0; i < containers.size(); i++) {
                                tabItems[3 + i] = ChatInfo.ofApp(containers.get(i).getPackageName());
                            }

                        } else {
                            tabItems = new ChatInfo[4];
                            tabItems[3] = ChatInfo.ofHistoryDisabled();
                        }

                        tabItems[1] = ChatInfo.ofFavorites();
                        tabItems[0] = ChatInfo.ofFolders();
                        tabItems[2] = ChatInfo.ofDetected();

                    }

                    // appEntries holds every selected app whether or not history recording is on,
                    // so SearchAdapter gets the app data even when no app tabs are shown.
                    appEntries = new AppInfo[containers.size()];

                    for (int i = 0; i < containers.size(); i++) {
                        appEntries[i] =
                                new AppInfo(
                                        containers.get(i).getPackageName(),
                                        getActivity());
                    }

                    // mutate gives each drawable its own state, so the colour filters below do not
                    // tint other uses of the same resources. The folder icon takes colorOnSurface
                    // and the save icon colorTertiary, both resolved from the current theme.
                    Drawable shareDrawable = ContextCompat.getDrawable(
                            getActivity(), R.drawable.carpeta_blanco).mutate();

                    Drawable saveIcon = ContextCompat.getDrawable(
                            getActivity(), R.drawable.ic_manually_save).mutate();

                    Resources.Theme theme = getActivity().getTheme();
                    TypedValue tv = new TypedValue();

                    theme.resolveAttribute(R.attr.colorOnSurface, tv, true);
                    shareDrawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                            tv.data, BlendModeCompat.SRC_ATOP));

                    TypedValue tvTertiary = new TypedValue();
                    theme.resolveAttribute(R.attr.colorTertiary, tvTertiary, true);

                    saveIcon.setColorFilter(
                            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                                    tvTertiary.data,
                                    BlendModeCompat.SRC_ATOP)
                    );

                    // Copied to a final local so the UI-thread runnable can read it.
                    final int check = checkCachedFilesTab;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // From here everything touches views, so it runs on the UI thread
                            // after the background work above has filled tabItems and appEntries.
                            tabLayout = findViewById(R.id.tabs);

                            // With history off there are only four or five tabs, so they are laid
                            // out fixed instead of scrollable.
                            if (!SettingsStore.isHistoryRecord(getActivity())) {
                                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                            }

                            for (ChatInfo tab : tabItems) {

                                TabLayout.Tab tabLayoutTab = tabLayout.newTab();

                                // An APP tab starts with the package name as its text. The first
                                // case-insensitive match in appEntries replaces that with the
                                // app's icon and label, but only if the icon is non-null, and the
                                // search stops at that match either way.
                                switch (tab.getKind()) {
                                    case APP:
                                        tabLayoutTab.setText(tab.getValue());
                                        for (AppInfo entry : appEntries) {
                                            if (entry.getPackageName().equalsIgnoreCase(tab.getValue())) {
                                                if (entry.getIcon() != null) {
                                                    tabLayoutTab.setIcon(entry.getIcon());
                                                    tabLayoutTab.setText(entry.getLabel());
                                                }
                                                break;
                                            }
                                        }
                                        break;
                                    case DETECTADO:
                                        tabLayoutTab.setText(R.string.t_eliminados);
                                        break;
                                    case FAVORITOS:
                                        tabLayoutTab.setText("");
                                        tabLayoutTab.setIcon(isDarkTheme() ? R.drawable.ic_favorite_red : R.drawable.ic_favorite_red);
                                        break;
                                    case HISTORIAL_DESACTIVADO:
                                        tabLayoutTab.setText(R.string.historial_desactivado);
                                        break;
                                    case CARPETAS:
                                        tabLayoutTab.setText("");
                                        // If the tinted drawable cannot be set, a plain resource
                                        // icon is used instead.
                                        try {
                                            tabLayoutTab.setIcon(shareDrawable);
                                        } catch (Throwable tr) {
                                            tabLayoutTab.setIcon(isDarkTheme() ? R.drawable.carpeta_blanco : R.drawable.folder_outlined_lightgrey);
                                        }
                                        break;
                                    case CACHE_DOWNLOADER:
                                        tabLayoutTab.setText("");
                                        try {
                                            tabLayoutTab.setIcon(saveIcon);
                                        } catch (Throwable tr) {
                                            tabLayoutTab.setIcon(isDarkTheme() ? R.drawable.ic_manually_save : R.drawable.ic_manually_save);
                                        }
                                        break;
                                }

                                tabLayout.addTab(tabLayoutTab);
                            }

                            // Each selection first resets the shared views (history panel, bottom
                            // bar, file-size view, cache container and search bar), then each tab
                            // kind shows only what it uses.
                            tabLayout.addOnTabSelectedListener(
                                    new TabLayout.OnTabSelectedListener() {
                                        @Override
                                        public void onTabSelected(TabLayout.Tab tab) {

                                            hideKeyboard();

                                            // filterChats, onMessageClicked and onEmptyState later
                                            // read this index into tabItems.
                                            selectedTab = tab.getPosition();
                                            ChatInfo tabItem = tabItems[selectedTab];

                                            showHistoryState(false);
                                            setVisibility(bottomNavigation, false);

                                            setVisibility(filesSizeView, false);
                                            setViewVisible(R.id.container_files_cache, false);

                                            hideSearchBar();

                                            switch (tabItem.getKind()) {
                                                case APP:
                                                    getTracker().track(
                                                            AnalyticsEvent.TAB_APP);

                                                    showFabsAll();

                                                    // The tab's package name scopes both the chat list
                                                    // and the contacts list.
                                                    loadChatList(tabItem.getValue());
                                                    contactsAdapter.loadContacts(tabItem.getValue());
                                                    break;
                                                case CARPETAS:
                                                    getTracker().track(
                                                            AnalyticsEvent.TAB_FOLDERS);
                                                    hideContactsPanel();

                                                    // Folders hides the FABs and the contacts panel and
                                                    // brings back the bottom bar and file-size view that
                                                    // the reset above hid.
                                                    hideAllFabs();
                                                    setVisibility(bottomNavigation, true);

                                                    setVisibility(filesSizeView, true);

                                                    // Maps currentDir back to its bottom-bar item by
                                                    // comparing absolute paths without regard to case. A
                                                    // null currentDir is reset to the images pair and
                                                    // keeps the Images item, and a path matching none of
                                                    // the known folders selects the archivos item.
                                                    int item_currentDirectory = R.id.imagen;

                                                    if (currentDir == null) {
                                                        currentDir = FileDirs.getImagesDir(getThemeContext());
                                                        currentSubdir = CacheDirs.getImagesDir(getThemeContext());
                                                    } else if (currentDir.getAbsolutePath().equalsIgnoreCase(
                                                            FileDirs.getVideosDir(getActivity()).getAbsolutePath())) {
                                                        item_currentDirectory = R.id.video;
                                                    } else if (currentDir.getAbsolutePath().equalsIgnoreCase(
                                                            FileDirs.getVoiceNotesDir(getActivity()).getAbsolutePath())) {
                                                        item_currentDirectory = R.id.voz;
                                                    } else if (currentDir.getAbsolutePath().equalsIgnoreCase(
                                                            FileDirs.getAudioDir(getActivity()).getAbsolutePath())) {
                                                        item_currentDirectory = R.id.audio;
                                                    } else if (currentDir.getAbsolutePath().equalsIgnoreCase(
                                                            FileDirs.getImagesDir(getActivity()).getAbsolutePath())) {
                                                        item_currentDirectory = R.id.imagen;
                                                    } else {
                                                        item_currentDirectory = R.id.archivos;
                                                    }

                                                    // Selecting the item calls the bottom bar's item
                                                    // listener, which queues a MenuFolderLoader and so
                                                    // loads the grid for that folder.
                                                    bottomNavigation.setSelectedItemId(item_currentDirectory);

                                                    // The save-files button appears unless both storage
                                                    // access and file detection are on; tapping it opens
                                                    // the file-detection question and finishes this
                                                    // screen.
                                                    if (FileDirs.hasStorageAccess(getActivity()) && SettingsStore.isDetectFiles(getActivity())) {
                                                        hideView(R.id.button_save_files_permission);
                                                    } else {
                                                        showView(R.id.button_save_files_permission);

                                                        setClickListener(
                                                                R.id.button_save_files_permission,
                                                                new ClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        Activity_6A_FileDetection_Question.start(getActivity(), DialogType.DIALOG);
                                                                        finish();
                                                                    }
                                                                }
                                                        );
                                                    }

                                                    break;
                                                case DETECTADO:
                                                    getTracker().track(
                                                            AnalyticsEvent.TAB_DETECTED);

                                                    showFabsAll();
                                                    // Detected passes null where app tabs pass their
                                                    // package name, for both the chat list and the
                                                    // contacts.
                                                    loadChatList(null);
                                                    contactsAdapter.loadContacts(null);
                                                    break;
                                                case HISTORIAL_DESACTIVADO:
                                                    getTracker().track(
                                                            AnalyticsEvent.TAB_HISTORY_DISABLED);
                                                    hideAllFabs();
                                                    hideContactsPanel();
                                                    showHistoryState(true);
                                                    break;
                                                case FAVORITOS:
                                                    getTracker().track(
                                                            AnalyticsEvent.TAB_FAVORITES);

                                                    hideAllFabs();

                                                    // Favourites uses this fixed key in place of a
                                                    // package name for both lists, and its FABs stay
                                                    // hidden, so no search menu is offered.
                                                    loadChatList("0.color.dev.com.whatsremoved.favoritos.1");
                                                    contactsAdapter.loadContacts("0.color.dev.com.whatsremoved.favoritos.1");

                                                    break;
                                                case CACHE_DOWNLOADER:
                                                    getTracker().track(
                                                            AnalyticsEvent.TAB_CACHE);

                                                    hideContactsPanel();
                                                    hideAllFabs();
                                                    setViewVisible(R.id.container_files_cache, true);

                                                    // The cache downloader shows its own grid from
                                                    // refreshFileGrid, not the folder pair.
                                                    refreshFileGrid();
                                                    break;
                                            }

                                            hideView(R.id.container_new_elements);
                                        }

                                        @Override
                                        public void onTabUnselected(TabLayout.Tab tab) {
                                        }

                                        @Override
                                        public void onTabReselected(TabLayout.Tab tab) {
                                        }
                                    }
                            );

                            // Delete-all acts on whatever pair currentDir and currentSubdir hold
                            // at the moment of the tap.
                            setClickListener(
                                    R.id.button_delete_all_files,
                                    new ClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            deleteAllFiles();
                                        }
                                    }
                            );

                            // Selecting the start tab fires the onTabSelected listener added
                            // above, which loads that tab's content; adding the listener first is
                            // what makes the start tab load.
                            tabLayout.selectTab(tabLayout.getTabAt(check));
                        }
                    });
                }
            });



            // These start-up helpers all receive the same single-thread executor, so anything they
            // queue there runs after the tab task, one task at a time.
            ConsentSync.load(new ConsentStorage(), executor);

            UpdateChecker.check(
                    getConfig(),
                    1106,
                    getActivity(),
                    executor
            );

           executor.submit(() -> ReviewPrompter.maybeShowReview(ApplicationBase.findComponent(getActivity()), getActivity()));

            WelcomeDialog.showIfNeeded(getActivity(),executor);

            UsageStats.report(getTracker(), getActivity(), executor);

            PromoChecker.check(getActivity(), getConfig(), executor);

           NoticeChecker.checkNotices(getConfig(), getTracker(),getActivity(), executor);

            NoticeChecker.checkMessages(getConfig(), getActivity(), executor);

            startLoader(executor);

            ConsentSync.update(new ConsentStorage(), getActivity(), executor);

        }
    }

    /**
     * Reports whether the panel had been visible, which onBackPressed uses to decide whether to
     * reset the filter.
     */
    private boolean hideContactsPanel() {
        boolean visible = isViewVisible(R.id.container_contactos);
        hideView(R.id.container_contactos);
        return visible;
    }

    @Override
    public void showConsentForm() {
        // Each consent outcome is only tracked as an analytics event; nothing on the screen
        // changes.
        ConsentStorage.getInstance().getConsentForm(getActivity()).request(new ConsentForm.Listener() {
            @Override
            public void onConsentGiven() {
                getTracker().track(
                        AnalyticsEvent.CONSENT_GIVEN
                );
            }

            @Override
            public void onConsentDenied() {
                getTracker().track(
                        AnalyticsEvent.CONSENT_DENIED
                );
            }

            @Override
            public void onConsentFailed() {
                getTracker().track(
                        AnalyticsEvent.CONSENT_FAILED
                );
            }
        });
    }

    /// Loading

    @Override
    public void setLoading(boolean loading, int mode) {

        // Mode 1 toggles the single-column cover and mode 2 the two-column one, and each forces
        // the other cover off. Any other mode changes only the pull-to-refresh spinner.
        if (mode == 1) {
            setViewVisible(R.id.container_loading, loading);
            setViewVisible(R.id.container_loading_two_columns, false);
        }

        if (mode == 2) {
            setViewVisible(R.id.container_loading, false);
            setViewVisible(R.id.container_loading_two_columns, loading);
        }

        swipeRefresh.setRefreshing(loading);
    }
    /////

    private void loadChatList(
            String packageName) {

        try {

            // The list's adapter and layout manager are detached before the grid adapter is
            // released, so the list never draws with a released adapter.
            recyclerView.setAdapter(null);
            recyclerView.setLayoutManager(null);

            releaseFileAdapter();

            try {

                // The SearchAdapter is built on first use with this activity as its listeners and
                // allowDelete and appEntries as fixed inputs; after that only its package is
                // changed.
                if (searchAdapter == null) {

                    searchAdapter =
                            new SearchAdapter(
                                    packageName,

                                    findView(R.id.barra_barra),
                                    findView(R.id.barra_cancelar),
                                    findView(R.id.barra_borrar),

                                    findTextView(R.id.barra_numero),

                                    ActivityMain.this,
                                    ActivityMain.this,
                                    ActivityMain.this,

                                    allowDelete,
                                    appEntries,
                                    getActivity()
                            );
                } else {
                    searchAdapter.setPackage(packageName);
                }

            } catch (Exception e) {
                AppLogger.log(e);
            }

            // Set up in a separate try, so a failed adapter build is logged and the list still
            // gets a fresh layout manager.
            try {

                if (recyclerView != null) {
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(
                            new LinearLayoutManagerFixed(getActivity()));
                    recyclerView.setAdapter(searchAdapter);
                    // With no item animator, swapping or filtering rows redraws without animation.
                    recyclerView.setItemAnimator(null);

                }

            } catch (Exception e) {
                AppLogger.log(e);
            }

        } catch (Exception e) {
            AppLogger.log(e);
        }
    }

    @Override
    public void onOpenFolder(String packageName) {

        try {

            hideKeyboard();

            // Without storage access the folder pair and tab stay as they are.
            if (FileDirs.hasStorageAccess(getActivity())) {

                // cambiar tab
                try {

                    // The folder path is matched by substring in this order: "/Video/", "/Voz/",
                    // "/Audio/" and "/Imagen/" pick that kind, and anything else picks the
                    // documents pair.
                    if (packageName.contains("/Video/")) {
                        currentDir = FileDirs.getVideosDir(getActivity());
                        currentSubdir = CacheDirs.getVideosDir(getActivity());
                    } else if (packageName.contains("/Voz/")) {
                        currentDir = FileDirs.getVoiceNotesDir(getActivity());
                        currentSubdir = CacheDirs.getVoiceNotesDir(getActivity());
                    } else if (packageName.contains("/Audio/")) {
                        currentDir = FileDirs.getAudioDir(getActivity());
                        currentSubdir = CacheDirs.getAudioDir(getActivity());
                    } else if (packageName.contains("/Imagen/")) {
                        currentDir = FileDirs.getImagesDir(getActivity());
                        currentSubdir = CacheDirs.getImagesDir(getActivity());
                    } else {
                        currentDir = FileDirs.getDocumentsDir(getActivity());
                        currentSubdir = new File(CacheDirs.getAllFilesDir(getActivity()), AllFilesAccess.DOCUMENTS_FOLDER);
                    }

                    // Index 0 is Folders in both tab layouts, so selecting it shows the grid for
                    // the new pair.
                    tabLayout.selectTab(tabLayout.getTabAt(0));

                } catch (Exception e) {
                    AppLogger.log(e);
                }
            }

        } catch (Exception e) {
            AppLogger.log(e);
        }
    }

    @Override
    public void onContactSelected(String query) {

        // Closes the contacts panel, then filters by the contact. An empty query also hides the
        // search bar, and a non-empty one shows the contact chip; onContactClicked below does the
        // same but leaves the panel open.
        try {

            hideKeyboard();

            hideContactsPanel();

            filterChats(query, null, false);

            if (query.length() == 0) {
                hideSearchBar();
            } else {
                applySearchFilter(null, query, null, false);
            }

        } catch (Exception e) {
            AppLogger.log(e);
        }
    }

    @Override
    public void onContactClicked(String query) {

        try {

            hideKeyboard();

            filterChats(query, null, false);

            if (query.length() == 0) {
                hideSearchBar();
            } else {
                applySearchFilter(null, query, null, false);
            }

        } catch (Exception e) {
            AppLogger.log(e);
        }
    }

    @Override
    public void onMessageClicked(
            DeletedItem msg,
            String myName,
            String sourceDir,
            File file,
            long fileSize) {
        try {

            hideKeyboard();

            // Opening happens only after the interstitial step calls onContinue. onCancel does
            // nothing here.
            runWithInterstitial(new ActionCallback() {
                @Override
                public void onContinue() {
                    try {
                        // tabItems[selectedTab] is read when onContinue runs, after the
                        // interstitial, not at the moment the row was tapped.
                        ActivityViewerBase.openViewer(msg, tabItems[selectedTab].getValue(), ActivityViewerBase.ViewMode.VIEW, getActivity());


            // A null tab value, as on Detected, is tracked as opened-all; any non-null value is
            // tracked as opened-app.
            if (tabItems[selectedTab].getValue() == null) {
                    getTracker().track(
                            AnalyticsEvent.MESSAGE_OPENED_ALL);
            } else {
                    getTracker().track(
                AnalyticsEvent.MESSAGE_OPENED_APP);
            }


                    }catch(Throwable tr){}
                }

                @Override
                public void onCancel() {}
            });

        } catch (Exception e) {
            AppLogger.log(e);
        }
    }


    public void deleteAllFiles() {

        // Does nothing until a folder pair is set. After the dialog reports confirmation, the grid
        // is rebuilt from the same pair.
        if (currentDir == null) {
            return;
        }

        new DeleteConfirmDialog(
                getActivity(),
                currentDir,
                currentSubdir,
                new DeleteConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirmed() {
                        loadFileGrid(
                                currentDir,
                                currentSubdir);
                    }
                })
                .showConfirmation();
    }

    @Override
    public void onFileClicked(File file) {

        try {

            hideKeyboard();

            runWithInterstitial(new ActionCallback() {
                @Override
                public void onContinue() {
                    try {
                        // The file opens with an external app only after the interstitial
                        // continues. If opening throws, the error is swallowed and the tracking
                        // event is skipped.
                        FileShareHelper.openFileWithApp(
                                file,
                                getActivity());

                        getTracker().track(
                                AnalyticsEvent.FILE_OPENED);

                    }catch(Throwable tr){}
                }

                @Override
                public void onCancel() {}
            });

        } catch (Exception e) {
            AppLogger.log(e);
        }
    }

    final void loadFileGrid(File currentDir, File currentSubdir) {

        // The parameters shadow the fields, so callers pass the pair explicitly; ReloadFilesTask
        // and deleteAllFiles pass the current fields. The search adapter is released and cleared
        // here, so returning to a chat tab builds a new one.
        try {

            if (recyclerView == null) return;

            recyclerView.setAdapter(null);

            if (searchAdapter != null) {
                searchAdapter.release();
                searchAdapter = null;
            }

            releaseFileAdapter();

            // A two-column grid that keeps up to 20 off-screen item views and has rows of varying
            // size.
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setHasFixedSize(false);

            recyclerView.setLayoutManager(
                    new GridLayoutManager(getThemeContext(), 2)
            );

            // The adapter lists both folders of the pair, and reports empty state and file picks
            // back through onEmptyState and openCacheFile.
            fileAdapter =
                    new FileGridAdapter(
                            new File[]{
                                    currentDir,
                                    currentSubdir},
                            getActivity(),
                            ActivityMain.this,
                            new FileGridAdapter.Listener() {
                                @Override
                                public void onEmpty(boolean empty) {
                                    ActivityMain.this.onEmptyState(empty);
                                }

                                @Override
                                public void onFileSelected(
                                        File file) {
                                    openCacheFile(file);
                                }
                            }
                    );

            recyclerView.setAdapter(fileAdapter);

        } catch (Exception e) {
            AppLogger.log(e);
        }
    }

    public void openCacheFile(
            File file) {

        // Opens a folder file in the app's viewer after the interstitial, with a null second
        // argument and view mode. A viewer failure is logged, but the open is still tracked.
        runWithInterstitial(new ActionCallback() {
            @Override
            public void onContinue() {
                try {
                    Long len =
                            file.length();

                    try {

                        ActivityViewerBase.openFile(file.getAbsolutePath(), null, ActivityViewerBase.ViewMode.VIEW, getActivity());

                    } catch (Exception e) {
                        AppLogger.log(
                                e);
                    }

                    getTracker().track(
                            AnalyticsEvent.FOLDER_FILE_OPENED);

                }catch(Throwable tr){}
            }

            @Override
            public void onCancel() {}
        });
    }

    private void refreshFileGrid() {

        // Same teardown and two-column setup as loadFileGrid, but the adapter from
        // FileGridAdapter.forCache lists the cache downloader's files.
        try {

            if (recyclerView == null) return;

            recyclerView.setAdapter(null);

            if (searchAdapter != null) {
                searchAdapter.release();
                searchAdapter = null;
            }

            releaseFileAdapter();

            recyclerView.setItemViewCacheSize(20);
            recyclerView.setHasFixedSize(false);

            recyclerView.setLayoutManager(
                    new GridLayoutManager(getThemeContext(), 2)
            );

            fileAdapter =
                    FileGridAdapter.forCache(
                            getActivity(),
                            ActivityMain.this,
                            new FileGridAdapter.Listener() {
                                @Override
                                public void onEmpty(boolean empty) {
                                    ActivityMain.this.onEmptyState(empty);
                                }

                                @Override
                                public void onFileSelected(
                                        File file) {
                                    try {
                                        runWithInterstitial(new ActionCallback() {
                                            @Override
                                            public void onContinue() {
                                                try {
                                                    // A picked cache file opens ActivityCacheFileViewer
                                                    // through the result launcher after the
                                                    // interstitial, instead of going through
                                                    // openCacheFile.
                                                    getActivityResultLauncher().launch(
                                                            ActivityCacheFileViewer.createIntent(
                                                                    file,
                                                                    getActivity()));
                                                }catch(Throwable tr){}
                                            }

                                            @Override
                                            public void onCancel() {}
                                        });
                                    } catch (Exception e) {
                                        AppLogger.log(e);
                                    }
                                }
                            }
                    );

            recyclerView.setAdapter(fileAdapter);

        } catch (Exception e) {
            AppLogger.log(e);
        }
    }

    @Override
    public void onEmptyState(boolean isEmpty) {

        // The view changes are posted to the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // When the list is not empty, only the empty panel is hidden and its image and
                // text are left as they were.
                setViewVisible(R.id.estaVacio, isEmpty);

                if (isEmpty) {
                    ImageView img = findImageView(R.id.container_empty_image);
                    TextView txt = findTextView(R.id.container_empty_text);

                    // Tab index 1 gets the favourites illustration and text and hides the
                    // explanation button; every other index gets the generic illustration and
                    // shows the button.
                    if (selectedTab == 1) {
                        img.setImageResource(R.drawable.ilustra_empty_favorite);
                        txt.setText(R.string.empty_favorite);
                        hideView(R.id.button_explanation);
                    } else {
                        img.setImageResource(R.drawable.ilustra_empty_street);
                        txt.setText(R.string.nada3);
                        showView(R.id.button_explanation);
                    }
                }
            }
        });
    }




    private void hideAllFabs() {
        hideView(R.id.container_fabs_all);
    }

    /**
     * Hides the small buttons and puts the search icon back on the main FAB; expandFabs does the
     * reverse, shows the close icon and tracks the opening.
     */
    private void collapseFabs() {
        hideView(R.id.container_fabs);
        FloatingActionButton fab_container_button = findViewById(R.id.fab_container_button);
        fab_container_button.setImageResource(R.drawable.ic_search_2d2d2d);
    }

    private void expandFabs() {

        showView(R.id.container_fabs);

        FloatingActionButton fab_container_button = findViewById(R.id.fab_container_button);
        fab_container_button.setImageResource(R.drawable.ic_app_close);

        getTracker().track(AnalyticsEvent.FABS_OPENED);
    }

    private void refreshContent() {

        // Used by pull-to-refresh and by result code 2305. Reload failures are logged silently,
        // and the spinner is stopped in its own try, so it stops even if hiding the banner fails.
        hideSearchBar();

        try {
            if (searchAdapter != null) {
                searchAdapter.reload();
            }

            if (fileAdapter != null) {
                fileAdapter.reload();
            }
        } catch (Throwable tr) {
            AppLogger.logSilently(tr);
        }


        try {
            hideView(R.id.container_new_elements);
        } catch (Exception e) {
            AppLogger.log(e);
        }


        try {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
        } catch (Exception ex) {
        }
    }

    private void showHistoryState(boolean visible) {
        // Either way the empty panel is hidden, and the activate button is bound only when the
        // history panel is shown.
        setViewVisible(R.id.containerHistory, visible);
        setViewVisible(R.id.estaVacio, false);
        if (visible) {
            final ActivityMain activity = this;
            setClickListener(
                    R.id.button_activar_historial,
                    view -> activity.onActivateHistory(view)
            );
        }
    }

    private void onActivateHistory(View view) {
        // Turns history recording on and reloads preferences, then relaunches, because tabItems
        // was sized from that setting in onCreate; the new screen builds the per-app tabs.
        hideKeyboard();
        SettingsStore.setHistoryRecord(true, getActivity());
        new ListenerBinder().reloadPreferences(getApplicationContext());
        relaunchActivity();
    }

    private boolean onNavItemSelected(MenuItem item) {
        // Returns true so the bar marks the item selected. The folder choice and grid reload
        // happen in MenuFolderLoader on the executor, behind any tasks queued earlier.
        hideKeyboard();
        executor.submit(new MenuFolderLoader(this, item));
        return true;
    }


    private void showFabsAll() {
        showView(R.id.container_fabs_all);
    }

    ////////////

    @Override
    public void syncInstanceId() {
        InstanceIdSync.sync(getActivity());
    }

    private void hideSplash() {
        // Runs once, after the splash delay set in onCreate, and then moves the focus to the tabs.
        hideView(R.id.splash);
        onSplashHidden();
    }

    private void applySearchFilter(
            String text,
            String contact,
            Calendar calendar,
            boolean getContacts
    ) {

        // Shows the bar with a chip for each non-null argument: text opens the editable field with
        // the keyboard requested, contact shows the name, and calendar shows the formatted date.
        // When all three are null the bar is hidden instead.
        if (text == null && contact == null && calendar == null) {
            hideSearchBar();
        } else {

            // All three chips are hidden first, so a new filter never leaves an earlier chip
            // showing.
            hideView(R.id.container_search_date);
            hideView(R.id.container_search_contact);
            hideView(R.id.container_search_text);

            if (text != null) {

                showView(R.id.container_search_text);
                EditText text_search_text = findViewById(R.id.text_search_text);
                text_search_text.setText(text);
                text_search_text.requestFocus();
                // Moves the caret to the end of the text so typing continues after it.
                text_search_text.setSelection(text_search_text.getText().toString().length());
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // A failed keyboard request is ignored; the field stays focused either way.
                try {
                    imm.showSoftInput(text_search_text, InputMethodManager.SHOW_IMPLICIT);
                } catch (Throwable tr) {
                }
            }

            if (contact != null) {
                // A trailing colon is dropped from the contact, so "Name:" shows as "Name".
                setText(R.id.text_search_contact, contact.endsWith(":") ? contact.substring(0, contact.length() - 1) : contact);
                showView(R.id.container_search_contact);
            }

            if (calendar != null) {
                // Formatted in the device locale as weekday, day, short month, year and 24-hour
                // time.
                SimpleDateFormat sdf =
                        new SimpleDateFormat("EEEE, dd MMM yyyy HH:mm", Locale.getDefault());

                // Capitalise the first letter of every word
                String capitalized = "";
                // find marks that the next non-space character starts a word. It begins true, so
                // the first character is upper-cased too, and only the first character after each
                // space changes. A lowercase weekday and month name therefore come out
                // capitalised, while digits, the comma and the colon pass through unchanged.
                boolean find = true;
                String formatted = sdf.format(calendar.getTime());
                for (int c = 0; c < formatted.length(); c++) {
                    String letter = formatted.charAt(c) + "";
                    if (letter.contains(" ")) {
                        find = true;
                    } else {
                        if (find) {
                            letter = letter.toUpperCase();
                            find = false;
                        }
                    }
                    capitalized += letter;
                }

                setText(R.id.text_search_date, capitalized);
                showView(R.id.container_search_date);
            }

            showView(R.id.container_search);

            // The bar slides down every time a filter is applied, even when it is already visible.
            try {

                Animation animation =
                        AnimationUtils.loadAnimation(
                                getThemeContext(),
                                R.anim.slide_down_bar);
                animation.setStartOffset(0);
                findViewById(R.id.container_search).startAnimation(animation);

            } catch (
                    Throwable tr) {
            }

        }
    }

    protected void filterChats(String query, Calendar date, boolean exactDate) {
        try {
            // Filters only on APP and DETECTADO tabs; on any other tab, or before tabItems is
            // built, nothing happens. A non-null query is logged and recorded before filtering,
            // and callers reset the filter by passing null query and date.
            if (tabItems != null) {
                ChatInfo tabItem = tabItems[selectedTab];
                if (tabItem.getKind() == ChatInfo.TabType.APP || tabItem.getKind() == ChatInfo.TabType.DETECTADO) {
                    if (query != null) {
                        QueryLogger.log(query, getActivity());
                        QueryRecorder.record(query, getActivity());
                    }
                    if(searchAdapter!=null) {
                        searchAdapter.filter(query, date, exactDate);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.log(e);
        }
    }

    private boolean hideSearchBar() {

        // Returns whether the bar was visible. The slide-up animation starts first and the view is
        // hidden 250 ms later, so the animation is not cut off; an already hidden bar is left
        // alone.
        if (isViewVisible(R.id.container_search)) {

            try {

                Animation animation =
                        AnimationUtils.loadAnimation(
                                getThemeContext(),
                                R.anim.slide_up_bar);
                animation.setStartOffset(0);
                findViewById(R.id.container_search).startAnimation(animation);

            } catch (
                    Throwable tr) {
            }

            postDelayed2(
                    250,
                    new Runnable() {
                        @Override
                        public void run() {
                            hideView(R.id.container_search);
                        }
                    }
            );

            return true;
        }

        return false;
    }

    /////////////////////////////////////////////////////

    public void relaunchActivity() {

        // Replaces this screen with a fresh main screen chosen by launchMain, which can be
        // ActivityMain3 depending on ui_version. It is skipped while finishing and posted to the
        // UI thread, so the loader's callback can call it from the executor.
        if (isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                launchMain(getActivity());
                finish();
            }
        });
    }

    /**
     * Every caller here does its opening in the callback's onContinue and leaves onCancel empty;
     * the loading_intersticial view goes to the application along with the callback.
     */
    public void runWithInterstitial(ActionCallback callback) {
        ((WRApplication) getApplication()).showInterstitial(getActivity(), callback, findView(R.id.loading_intersticial));
    }

    @Override
    public void onProfilePictureClicked(String authorName, String fromWhere) {

        hideKeyboard();

        runWithInterstitial(new ActionCallback() {
            @Override
            public void onContinue() {
                try {
                    ProfilePictureViewer.start(authorName, fromWhere, getThemeContext());
                    getTracker().track(AnalyticsEvent.PROFILE_PICTURE_OPENED);
                }catch(Throwable tr){}
            }

            @Override
            public void onCancel() {}
        });

    }

    // Backpress: a second press within two seconds leaves the screen

    private boolean exitPending = false;

    @Override
    public void onBackPressed() {

        // A second press while exitPending is set leaves through the default back handling.
        if (exitPending) {
            super.onBackPressed();
            return;
        }

        try {

            // The first press closes the contacts panel and the search bar and resets the filter
            // if either was open. It then clears any list selection, shows the exit hint and sets
            // exitPending.
            boolean contactPanelHidden = hideContactsPanel();
            boolean searchBarHidden = hideSearchBar();

            showView(R.id.container_press_again_to_exit);

            if (contactPanelHidden || searchBarHidden) {
                filterChats(null, null, false);
            }

            if (searchAdapter != null) {
                searchAdapter.clearSelection();
            }

            exitPending = true;

            // After 2000 ms on the main looper the flag clears and the hint hides, so the next
            // press starts the two-step exit again.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {

                    try {

                        exitPending = false;
                        hideView(R.id.container_press_again_to_exit);

                    } catch (Exception ignored) {
                    }

                }

            }, 2000);

        } catch (Exception e) {

        }

    }

    @Override
    public void onDestroy() {

        // Both list adapters are released before the view references below are dropped.
        releaseFileAdapter();

        try {
            if (searchAdapter != null) {
                searchAdapter.release();
                searchAdapter = null;
            }
        } catch (Exception ignored) {}

        try {
            // Empties Fresco's in-memory image caches when the screen goes away.
            Fresco.getImagePipeline().clearMemoryCaches();
        } catch (Exception e) {
            AppLogger.log(e);
        }

        try {
            tabItems = null;
            appEntries = null;
            contactsAdapter = null;
            tabLayout = null;
            swipeRefresh = null;
            recyclerView = null;
            bottomNavigation = null;
            filesSizeView = null;
            currentDir = null;
            currentSubdir = null;

            // The keyboard watcher is released as well, since it was created with this activity in
            // onCreate.
            if (keyboardWatcher != null) {
                keyboardWatcher.release();
                keyboardWatcher = null;
            }
        } catch (Exception e) {
            AppLogger.log(e);
        }

        super.onDestroy();

        try {
            // Runs after super.onDestroy on every destroy, including the finish after a relaunch
            // or a recreate; a failure is only logged.
            FileDirs.prepareShareDir(getActivity());
            FileRestorer.cleanDirectories(getActivity());
        } catch (Exception ex) {
            AppLogger.log(ex);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The app's analytics reporter, never null (a silent sink when the app has none).
     */
    public AnalyticsLogger getTracker() {
        return ApplicationBase.findReporter(this);
    }

    /**
     * The remote configuration, or null when none is loaded.
     */
    public AppConfig getConfig() {
        return WRApplication.loadConfig(this);
    }

    public boolean isDarkTheme() {
        return new ThemeManager().isDarkThemeActive(this);
    }

    public void setVisibility(View view, boolean visible) {
        if (view != null) {
            // Hidden means GONE, so the view also gives up its space; a null view is ignored.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setupRecycler(int recyclerId, RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = findViewById(recyclerId);
        // A missing recycler id is ignored; otherwise the layout manager is set before the
        // adapter.
        if (list != null) {
            list.setLayoutManager(layoutManager);
            list.setAdapter(adapter);
        }
    }

    /**
     * Hides the soft keyboard from whichever view holds the focus.
     */
    public void hideKeyboard() {
        try {
            View focus = getCurrentFocus();
            // With nothing focused, the window's decor view supplies the token, so the keyboard
            // still hides.
            if (focus == null) {
                focus = getWindow().getDecorView();
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * The overlays of the layout (selection bar, exit hint, empty and history panels) start
     * hidden; the tabs show them when they apply.
     */
    public void initBaseViews() {
        hideView(R.id.barra_barra);
        hideView(R.id.container_press_again_to_exit);
        hideView(R.id.estaVacio);
        hideView(R.id.containerHistory);
        hideView(R.id.container_new_elements);
    }

    /**
     * Once the start-up cover is gone, the tab bar takes the focus, so keyboard and accessibility
     * navigation start at the tabs instead of the hidden cover.
     */
    public void onSplashHidden() {
        View tabs = findViewById(R.id.tabs);
        if (tabs != null) {
            tabs.requestFocus();
        }
    }
}
