/*
 * Lets the user pick folders, then saves them and moves on. onCreate starts a thread that takes
 * FileScanner results and merges in folders already added. It then builds the checklist adapter on
 * the UI thread, and outside SETTINGS mode calls finishSelection right away. A browser panel
 * opened by a button feeds picked folders into the same list through addFolder. finishSelection
 * saves the checked items, may start a background scan and restore, reloads listeners and
 * navigates by launch mode. Back walks up the browser, then closes the panel, then needs a second
 * press within two seconds.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import app.browser.CheckListAdapter;
import app.browser.FileBrowserAdapter;
import app.restore.FileRestorer;
import app.restore.MediaCleaner;
import app.restore.MediaFile;
import alerts.AlertStore;
import storage.scan.FileScanner;
import ui2.UiHelper;
import logging.AppLogger;
import app.prefs.SettingsStore;
import app.reload.ListenerBinder;
import app.storage2.CacheDirs;
import app.storage2.AllFilesAccess;
import analytics.SelectionEvent;
import flow.DialogType;
import listeners.ClickListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.Splash;

import es.torrivex.sdk.ui.views.LinearLayoutManagerFixed;

import java.util.ArrayList;

public class Activity_7_FolderSelection extends OnBoardingWhatsActivity {

    /**
     * Set by the first back press and cleared by a delayed task two seconds later; a press while
     * it is set leaves the screen.
     */
    private boolean backPressedOnce;
    /**
     * Written from both the scan thread and UI callbacks. The scan thread replaces it with the
     * scanner's results, and the checklist adapter is built over whichever list is current at that
     * moment.
     */
    private ArrayList<MediaFile> folders = new ArrayList<MediaFile>();
    /**
     * Null until the scan thread has finished; addFolder and finishSelection both check for that.
     */
    private CheckListAdapter fileAdapter;

    private DialogType launchMode = DialogType.INSTALLER;

    private RecyclerView folderList;
    /**
     * Created only when the folder panel is first opened, so back handling treats null as no
     * browser to walk.
     */
    private FileBrowserAdapter folderPanelCtrl;
    private RelativeLayout folderPanel;

    /**
     * Lets showMessage accept a null listener for taps on the notice panel.
     */
    private static void invokeClickListener(View.OnClickListener listener,View v){
        if(listener!=null) listener.onClick(v);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onHelpClick(View v) {
        showMessage(getResources().getString(R.string.onbFileMessageTap), false, true, null, 3000);
    }

    private void onDoneClick(View v) {
        finishSelection();
    }

    private void scanFolders(AlertStore mediaScanner){
        // Runs on the worker thread started in finishSelection, with the AlertStore built there;
        // the restore and the cleanup run in this order.
        FileRestorer.scanAndRestore(getActivity(),5,mediaScanner);
        MediaCleaner.cleanupAsync(null, getActivity());
    }


    public static void launchFromActivity(Activity c, DialogType launchSource) {
        // Access is checked with the matching helper: all-files access at 30 and above, CacheDirs
        // below. Without it the user is sent to the file detection question instead.
        final int ver = Build.VERSION.SDK_INT;
        final boolean allGranted =
                (ver >= 30 && AllFilesAccess.hasAccess(c))
                || (ver < 30 && CacheDirs.hasAccess(c));
        if (allGranted) {
            Intent i = new Intent(c, Activity_7_FolderSelection.class);
            i.putExtra(DialogType.EXTRA_DIALOG_TYPE,launchSource.getName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(i);
        } else {
            Activity_6A_FileDetection_Question.start(c,launchSource);
        }
    }

    /**
     * Reload restarts the step through launchFromActivity, which rechecks access, and slides this
     * instance away.
     */
    public void onReload() {
        launchFromActivity(getActivity(), launchMode);
        finishWithSlide(true);
    }

    /**
     * Called on the UI thread after the scan. The check listener does nothing, because
     * finishSelection reads the adapter's checked items directly.
     */
    void setupFileAdapter(){
        RecyclerView fileList=findViewById(R.id.fileList);
        fileList.setHasFixedSize(false);
        final LinearLayoutManagerFixed mLayoutManager = new LinearLayoutManagerFixed(this);
        fileList.setLayoutManager(mLayoutManager);

        final CheckListAdapter.Listener listener=new CheckListAdapter.Listener(){
            @Override
            public void onItemChecked(int index, MediaFile selectedFile, boolean selected) {
            }
        };

        fileAdapter = new CheckListAdapter(folders, listener,getActivity());
        fileList.setAdapter(fileAdapter);
        fileList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Adds f only when no entry has the same path ignoring case, so "/a/B" and "/A/b" count as one
     * folder. A null list is replaced by an empty one first.
     */
    void addFolder(MediaFile f) {
        boolean contains = true;

        if (this.folders == null) {
            folders = new ArrayList<MediaFile>();
        }

        for (MediaFile path : folders) {
            if (f.getPath().equalsIgnoreCase(path.getPath())) {
                contains = false;
            }

        }
        if (contains) {
            folders.add(f);
            // fileAdapter may not exist yet, because setupFileAdapter runs after the background
            // scan finishes.
            if (fileAdapter != null) fileAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Any exception while toggling the panel is printed and swallowed, so onCreate and the scan
     * callback go on.
     */
    void setProgressVisible(boolean visible){
        try {
            setViewVisible(R.id.tutorialProgressPanel, visible);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }



    /**
     * An empty message does nothing, and a null one throws inside the try and is only logged.
     * Otherwise the panel shows the text, the progress bar per progressVisible and a tap handler
     * that forwards to a non-null listener. A main-looper task hides it after millis, and a later
     * message does not cancel an earlier hide. With two 3000 ms messages 1000 ms apart, the second
     * disappears after 2000 ms.
     */
    void showMessage(final String message, boolean progressVisible, boolean darkText, final View.OnClickListener listener, long millis){
        try {
            if(message.length() > 0)
            {
                setClickListener(R.id.notifPanel,(v)->{
                    invokeClickListener(listener,v);
                });
                setViewVisible(R.id.progBar1, progressVisible);
                setText(R.id.onbTV, message);

                setViewVisible(R.id.notifPanel, true);

                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable(){
                    @Override
                    public void run (){
                        try {
                            setViewVisible(R.id.notifPanel, false);
                        } catch(Exception ex2)
                        {
                            AppLogger.log(ex2);
                        }
                    }
                }, millis);
            }
        } catch(Exception ex){
            AppLogger.log(ex);
        }
    }



    /**
     * Runs on each tap of the folder button and builds a fresh browser adapter every time,
     * replacing the previous one and its position.
     */
    void setupFolderList()
    {
        folderPanel.setVisibility(View.VISIBLE);
        folderList.setHasFixedSize(false);
        final LinearLayoutManagerFixed mLayoutManager = new LinearLayoutManagerFixed(this);
        folderList.setLayoutManager(mLayoutManager);
        RelativeLayout pathPopLayout = findViewById(R.id.pathPopLayout);
        FileBrowserAdapter.Listener folderController=new FileBrowserAdapter.Listener() {
            @Override
            public void onFileAction(MediaFile selectedFolder) {
                addFolder(selectedFolder);
                showMessage(getResources().getString(R.string.onbFileAdded),false,false,null, 3000);
            }

            @Override
            public void onBackRequested() {
                onBackPressed();
            }
        };
        folderPanelCtrl = new FileBrowserAdapter(pathPopLayout, getActivity(),folderController);
        folderList.setAdapter(folderPanelCtrl);
        folderList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Returns at once until the scan has built the adapter, so an early tap on done is ignored.
     */
    void finishSelection() {
        if (fileAdapter==null) return;
        SettingsStore.setDetectFiles(true, getActivity());
        // The background scan starts only when CacheDirs reports access and the stored detection
        // flag is on.
        if(CacheDirs.hasAccess(getActivity())) {
            final boolean autoSupport = SettingsStore.isDetectFiles(getActivity());
            if(autoSupport){
                try {
                    // The AlertStore is built on the UI thread and handed to the worker; an
                    // InternalError while creating it or starting the thread is logged and the
                    // save below still runs.
                    final AlertStore mediaScanner = new AlertStore(getContentResolver());
                    new Thread(() -> {
                        scanFolders(mediaScanner);
                    }).start();
                } catch (InternalError ex) {
                    AppLogger.log(ex);
                }
            }
        }
        // The checked items are saved and listeners reloaded whether or not the scan started.
        SettingsStore.saveFolders(fileAdapter.getCheckedItems(), getActivity());
        new ListenerBinder();
        ListenerBinder.reloadFolders(getApplicationContext());


        // INSTALLER logs the selection event and moves forward to autostart; SETTINGS and DIALOG
        // return to settings or the splash screen.
        switch(launchMode) {
            case SETTINGS:
                ActivitySettings.start(getActivity());
                finish();
                break;
            case INSTALLER:
                getTracker().logEvent(SelectionEvent.FOLDERS_SELECTED);
                Activity_8_AutostartPermission.launchFromActivity(getActivity(), launchMode);
                finishWithSlide(true);
                break;
            case DIALOG:
                Splash.startSplash(1,getActivity());
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding7);
        // Progress stays up until the scan thread ends; in SETTINGS mode it is hidden there,
        // otherwise finishSelection navigates away.
        setProgressVisible(true);
        final Intent launchIntent = getIntent();
        launchMode = DialogType.fromIntent(launchIntent);

        folderList=(RecyclerView)findViewById(R.id.pathSelectList);
        folderPanel=(RelativeLayout)findViewById(R.id.pathPanel);

        setClickListener(R.id.folderPopBtn, new ClickListener() {
            @Override
            public void onClick(View v) {
                performHapticOnPress();
                setupFolderList();
            }
        });

        setClickListener(R.id.backButton,this::onBackClick);
        setClickListener(R.id.helpBtn,this::onHelpClick);
        setClickListener(R.id.doneButton,this::onDoneClick);



        // Folders are scanned off the UI thread, keeping any added by hand, and the adapter is only
        // built on the UI thread after that.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileScanner folderScanner = new FileScanner(getActivity());
                // Folders added through the browser before the scan finished are kept in added and
                // merged back into the scanned list by addFolder, which also drops duplicates.
                ArrayList<MediaFile> added = folders;
                folders = folderScanner.getResults();
                if (added != null) {
                    for (MediaFile f : added) {
                        addFolder(f);
                    }
                }
                // If the activity died during the scan, the UI work is skipped.
                if (!UiHelper.isActivityAlive(getActivity())) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupFileAdapter();
                        // Outside SETTINGS the selection is completed at once with whatever items
                        // the adapter reports as checked.
                        if (launchMode != DialogType.SETTINGS) {
                            finishSelection();
                        } else {
                            setProgressVisible(false);
                        }
                    }
                });
            }
        }).start();

        addBackCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                try {
                    // Order matters: browser navigation first, then closing the panel, and only
                    // then the double-press exit.
                    if (folderPanelCtrl != null && folderPanelCtrl.navigateBack()) {
                        return;
                    }

                    if (folderPanel.getVisibility() == View.VISIBLE) {
                        folderPanel.setVisibility(View.GONE);
                        return;
                    }

                    if(backPressedOnce) {
                        switch (launchMode) {
                            case SETTINGS:
                                ActivitySettings.start(getActivity());
                                finish();
                                break;
                            case INSTALLER:
                                Activity_6A_FileDetection_Question.start(getActivity(), launchMode);
                                finishWithSlide(false);
                                break;
                            case DIALOG:
                                Splash.startSplash(1,getActivity());
                                finish();
                                break;
                        }
                    } else {
                        // A first press shows a hint and arms the flag. The hint lasts 3000 ms but
                        // the flag resets after 2000 ms, so a press at 2500 ms counts as a first
                        // press again.
                        showMessage(getResources().getString(R.string.onbFileToSkip),false,true,null, 3000);
                        backPressedOnce = true;
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                backPressedOnce = false;
                            }
                        }, 2000);
                    }
                }catch(Exception ex){
                    AppLogger.log(ex);
                }
            }
        });

    }


    @Override
    protected void onStop(){
        super.onStop();
    }


}
