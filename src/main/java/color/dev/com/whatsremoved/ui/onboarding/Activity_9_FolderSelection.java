/*
 * Lets the user choose which folders to watch for files, merging the folders a FileScanner finds
 * with any picked by hand in a file browser panel. onCreate wires the buttons and, on a background
 * thread, merges the scanned results with folders added by hand. Back on the UI thread it builds
 * the checklist, then either finishes at once in the installer and dialog flows or hides the
 * spinner and waits in the settings flow. finishSelection starts a background scan-and-restore
 * when storage access allows, saves the checked folders, reloads the listener's folders and
 * navigates by DialogType. Back first steps out of the browser, then needs a second press within
 * two seconds to leave.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.CheckListAdapter;
import app.browser.FileBrowserAdapter;
import app.prefs.SettingsStore;
import app.reload.ListenerBinder;
import app.restore.FileRestorer;
import app.restore.MediaCleaner;
import app.restore.MediaFile;
import app.storage2.AllFilesAccess;
import app.storage2.FileDirs;
import analytics.AnalyticsEvent;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.Splash;

import es.torrivex.sdk.ui.views.LinearLayoutManagerFixed;

import alerts.AlertStore;
import flow.DialogType;
import logging.LogLevel;
import listeners.ClickListener;
import listeners.NoDoubleClickListener;
import storage.scan.FileScanner;

import java.util.ArrayList;

public class Activity_9_FolderSelection extends ActivityNormal {

    /**
     * Overlay holding the manual browser; its visibility decides what a back press does.
     */
    private RelativeLayout browserPanel;
    /**
     * Set by the first back press and cleared 2 s later, so leaving needs two presses within that
     * window.
     */
    private boolean backPressedOnce = false;
    /**
     * Null until the user opens the manual browser; once set, back asks it to navigate first.
     */
    private FileBrowserAdapter browserAdapter;
    private RecyclerView browserList;
    private CheckListAdapter checkAdapter;
    /**
     * Shared by the background task in onCreate, addFile and the checklist adapter; the background
     * task replaces it with the scan results.
     */
    private ArrayList<MediaFile> selectedFiles = new ArrayList<>();
    private DialogType dialogType = DialogType.INSTALLER;

    /**
     * Lets showMessage take a null listener, in which case tapping the message does nothing.
     */
    private static void invokeListener(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    private void onHelpClicked(View view) {
        // The hint is shown for 3 s without the error close button.
        showMessage(getResources().getString(R.string.storage_folder_permission_hint), false, true, null, 3000L);
    }

    private void onDoneClicked(View view) {
        finishSelection();
    }

    /**
     * Runs on the thread started in finishSelection: scan and restore first, then MediaCleaner's
     * async cleanup.
     */
    private void scanFolder(AlertStore folderScanner) {
        FileRestorer.scanAndRestore(getActivity(), 5, folderScanner);
        MediaCleaner.cleanupAsync(null, getActivity());
    }

    /**
     * && binds tighter than ||, so the screen opens only when the check for the running version
     * passes: all-files access on R and newer, storage access below R. Otherwise it hands off to
     * Activity_8A's launch, which itself routes older versions to the legacy permission screen.
     */
    public static void launch(Activity activity, DialogType permRequest) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && AllFilesAccess.hasAccess(activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.R && FileDirs.hasStorageAccess(activity)) {
            Intent launcher = new Intent(activity, Activity_9_FolderSelection.class);
            launcher.putExtra(DialogType.EXTRA_TYPE, permRequest.getKey());
            launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(launcher);
        } else {
            Activity_8A_FolderPerm_NewAPI.launch(activity, permRequest);
        }
    }

    /**
     * Builds the checklist over selectedFiles. The per-item callback does nothing because
     * finishSelection reads the checked state from the adapter.
     */
    void setupList() {

        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setHasFixedSize(false);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManagerFixed(this);
        recyclerView.setLayoutManager(layoutManager);

        CheckListAdapter.Listener checkHandler = new CheckListAdapter.Listener() {
            @Override
            public void onItemChecked(int index, MediaFile mediaFile, boolean isChecked) {
            }
        };
        checkAdapter = new CheckListAdapter(selectedFiles, checkHandler, this);

        recyclerView.setAdapter(checkAdapter);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Appends a folder unless one with the same path, compared case-insensitively, is already
     * present; "/Media/X" is not added when "/media/x" exists. The checklist refreshes only once
     * its adapter exists.
     */
    void addFile(MediaFile mediaFile) {
        // A null list is replaced with an empty one before the duplicate check.
        if (selectedFiles == null) {
            selectedFiles = new ArrayList<>();
        }

        boolean add = true;
        for (MediaFile current : selectedFiles) {
            if (mediaFile.getPath().equalsIgnoreCase(current.getPath())) {
                add = false;
            }
        }
        if (add) {
            selectedFiles.add(mediaFile);
            if (checkAdapter != null) {
                checkAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A failure toggling the spinner is logged instead of thrown.
     */
    void setSpinnerVisible(boolean visible) {
        try {
            getUiHelper().setVisible(R.id.action_next_spinner, visible);
        } catch (Throwable e) {
            getLogger().log(null, null, e);
        }
    }

    /**
     * Shows message in the status bar for duration milliseconds; an empty message shows nothing.
     * The close button appears only for errors, taps go to clickListener, and any failure is
     * logged rather than thrown.
     */
    void showMessage(String message, boolean isError, boolean isImportant, View.OnClickListener clickListener, long duration) {
        try {
            if (!message.isEmpty()) {
                getUiHelper().setClickListener(R.id.message_status_layout, new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        invokeListener(clickListener, v);
                    }
                });
                getUiHelper().setVisible(R.id.message_x_button, isError);
                getUiHelper().setText(R.id.message_status_text, message);
                getUiHelper().setVisible(R.id.message_status_layout, true);
                // The bar is hidden after the given delay, for example 3000L for the hints in this
                // screen.
                getUiHelper().postDelayed(duration, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getUiHelper().setVisible(R.id.message_status_layout, false);
                        } catch (Throwable t) {
                            getLogger().log(null, null, t);
                        }
                    }
                });
            }
        } catch (Throwable t) {
            getLogger().log(null, null, t);
        }
    }

    /**
     * Back unwinds in order: the browser navigates first, then an open browser panel is hidden,
     * then a first press shows the exit hint, and only a second press within 2 s leaves according
     * to the flow type.
     */
    @Override
    public void goBackToPrevious() {
        try {
            // With no browser, or when navigateBack returns false, the press is handled by this
            // screen.
            if (browserAdapter == null || !browserAdapter.navigateBack()) {
                if (browserPanel.getVisibility() == View.VISIBLE) {
                    browserPanel.setVisibility(View.GONE);
                } else {
                    if (!backPressedOnce) {
                        showMessage(getResources().getString(R.string.info_exit_app), false, true, null, 3000L);
                        backPressedOnce = true;
                        // The hint stays 3 s but the second-press window lasts only 2 s.
                        getUiHelper().postDelayed(2000L, new Runnable() {
                            @Override
                            public void run() {
                                backPressedOnce = false;
                            }
                        });
                    } else {
                        switch (dialogType) {
                            // In the installer flow, back returns to the file-detection question.
                            case INSTALLER:
                                Activity_7_FileDetection_Question.launch(getActivity(), dialogType);
                                setUiState(false);
                                break;
                            case SETTINGS:
                                ActivitySettings.start(getActivity());
                                finish();
                                break;
                            case DIALOG:
                                Splash.startSplash(1, getActivity());
                                finish();
                                break;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure during back handling is logged and the screen stays as it is.
            getLogger().log(null, null, t);
        }
    }

    @Override
    public String getScreenName() {
        return "Activity_9_FolderSelection";
    }

    /**
     * Runs on each tap of the manual button and builds a fresh FileBrowserAdapter each time.
     * Chosen folders go through addFile with a short confirmation, and the browser's own back
     * request is passed to onBackPressed.
     */
    void setupBrowser() {

        browserPanel.setVisibility(View.VISIBLE);

        browserList.setHasFixedSize(false);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManagerFixed(this);
        browserList.setLayoutManager(layoutManager);

        RelativeLayout placeholder = findViewById(R.id.placeholder);

        browserAdapter = new FileBrowserAdapter(placeholder, getActivity(), new FileBrowserAdapter.Listener() {
            @Override
            public void onFileAction(MediaFile mediaFile) {
                addFile(mediaFile);
                showMessage(getResources().getString(R.string.info_folder_appended), false, false, null, 3000L);
            }

            @Override
            public void onBackRequested() {
                onBackPressed();
            }
        });

        browserList.setAdapter(browserAdapter);

        browserList.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Returns early until setupList has created the checklist, so tapping next before the scan has
     * finished does nothing.
     */
    void finishSelection() {
        if (checkAdapter == null) {
            return;
        }
        // File detection is switched on before the check below, whatever was stored earlier.
        SettingsStore.setDetectFiles(true, getActivity());
        if (FileDirs.hasStorageAccess(getActivity()) && SettingsStore.isDetectFiles(getActivity())) {
            try {
                // The AlertStore is created here with the content resolver and handed to the new
                // scan thread; if creating it fails, the error is logged and the folders are still
                // saved.
                final AlertStore folderScanner = new AlertStore(getContentResolver());
                new Thread(() -> scanFolder(folderScanner)).start();
            } catch (Throwable t) {
                getLogger().log(LogLevel.ERROR, null, t);
            }
        }
        // Only the checked folders are saved, not the whole of selectedFiles.
        SettingsStore.saveFolders(checkAdapter.getCheckedItems(), getActivity());
        ListenerBinder.reloadFolders(getApplicationContext());
        switch (dialogType) {
            case INSTALLER:
                // Only the installer flow records the onboarding step event.
                getLogger().track(AnalyticsEvent.ONBOARDING_STEP);
                Activity_10_AutostartPermission.launch(getActivity(), dialogType);
                setUiState(true);
                break;
            case SETTINGS:
                ActivitySettings.start(getActivity());
                finish();
                break;
            case DIALOG:
                Splash.startSplash(1, getActivity());
                finish();
                break;
        }
    }

    @Override
    public Integer[] getClickableViewIds() {
        return new Integer[]{R.id.action_close};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_9_select_folders);
        // The spinner stays visible until the background scan ends; in the settings flow it is
        // hidden then, otherwise finishSelection navigates away.
        setSpinnerVisible(true);
        dialogType = DialogType.fromIntent(getIntent());
        // Kept in fields because setupBrowser and goBackToPrevious use them later.
        browserList = (RecyclerView) findViewById(R.id.list2);
        browserPanel = (RelativeLayout) findViewById(R.id.browserPanelLayout);
        // The manual button performs haptic feedback and then opens the browser panel.
        getUiHelper().setClickListener(R.id.action_manual, new NoDoubleClickListener() {
            @Override
            public void onClick(View v) {
                getUiHelper().performHaptic();
                setupBrowser();
            }
        });
        getUiHelper().setClickListener(R.id.action_help, new ClickListener() {
            @Override
            public void onClick(View v) {
                onHelpClicked(v);
            }
        });

        getUiHelper().setClickListener(R.id.action_next, new ClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked(v);
            }
        });
        // Detected folders replace selectedFiles off the UI thread, keeping any added by hand; the
        // list is built only if the screen is still active.
        getUiHelper().runInBackground(new Runnable() {
            @Override
            public void run() {
                FileScanner fileScanner = new FileScanner(getActivity());
                // Keeps the current list before replacing it, so folders added by hand during the
                // scan are merged back through addFile's duplicate check.
                ArrayList<MediaFile> added = selectedFiles;
                selectedFiles = fileScanner.getResults();
                if (added != null) {
                    for (MediaFile mediaFile : added) {
                        addFile(mediaFile);
                    }
                }
                if (getUiHelper().isActivityAlive()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupList();
                            // Outside the settings flow the detected folders are accepted without
                            // waiting for the user; the settings flow leaves the list on screen
                            // for review.
                            if (dialogType != DialogType.SETTINGS) {
                                finishSelection();
                            } else {
                                setSpinnerVisible(false);
                            }
                        }
                    });
                }
            }
        });
    }

}
