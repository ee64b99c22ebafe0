/*
 * Onboarding step where the user picks which apps to watch. onCreate starts a background thread
 * that scans installed apps other than this one, drops duplicate package names and sorts the rest
 * by AppPriority. It then hands the list to setupList on the UI thread, which binds the grid and
 * wires the buttons. Continuing requires at least one app selected in AppSelection, reloads the
 * listener's app list, then moves on according to the launch source. In the installer flow, back
 * navigation reopens the earlier step that applies.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import components.ComponentToggler;

import apps.AppData;
import apps.AppEntry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.Splash;

import app.reload.ListenerBinder;
import app.prefs.AppSelection;
import ui2.UiHelper;
import app.browser.SelectionAdapter;
import app.priority.AppPriority;
import listeners.BackAction;
import flow.DialogType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Activity_5_AppSelection extends OnBoardingWhatsActivity {

    /**
     * Replaced as a whole by loadApps on the worker thread before setupList reads it on the UI
     * thread.
     */
    List<AppEntry> apps = new ArrayList<>();
    private DialogType source = DialogType.INSTALLER;


    public void onReady() {

    }


    private void onContinueClick(View view) {
        // With no app selected, a toast asks for one and the screen stays as it is.
        if (AppSelection.getSelectedApps(this).size() > 0) {
            new ListenerBinder();
            // Has the listener side reload the chosen apps before the flow continues.
            ListenerBinder.reloadApps(getApplicationContext());

            switch (source) {

                case INSTALLER: {
                    Activity_7b_AllMessages.launchFromActivity(getActivity(), source);
                    finishWithSlide(true);
                    break;
                }

                case SETTINGS: {
                    ActivitySettings.start(getActivity());
                    finish();
                    break;
                }

                case DIALOG: {
                    Splash.startSplash(1, getActivity());
                    break;
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_app), Toast.LENGTH_LONG).show();
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Runs on the UI thread after loading. The buttons are wired only here, so they have no
     * handlers until the scan finishes.
     */
    private void setupList(RecyclerView grid) {
        grid.setLayoutManager(new GridLayoutManager(this, 1));
        grid.setAdapter(new SelectionAdapter(this, apps));


        setClickListener(
                R.id.button_finish
                , view -> onContinueClick(view));

        setClickListener(
                R.id.btnSkip
                , view -> onBackClick(view));

        // Ends the loading state once the grid has its adapter.
        setLoading(false);
    }

    boolean scanning = false;

    private void loadApps(final RecyclerView grid) {

        // This app's own package is passed as the exclusion list, so it is not offered as a
        // choice.
        List<AppEntry> scanned = new AppData(this).getApps(new String[]{getThemeContext().getPackageName()});
        apps = new ArrayList<>();

        // Keeps the first entry for each package name, compared case-insensitively; for example,
        // scanned [a.b, A.B, c.d] yields [a.b, c.d].
        for (int x = 0; x < scanned.size(); x++) {
            boolean foundEntry = false;

            for (int n = 0; n < apps.size(); n++) {

                if (apps.get(n).getPackageName().equalsIgnoreCase(scanned.get(x).getPackageName())) {
                    foundEntry = true;
                    break;
                }
            }

            if (!foundEntry) {
                apps.add(scanned.get(x));
            }
        }

        apps = sortApps(apps);

        // The scan can finish after the screen is gone, so the grid is set up only while the
        // activity is still alive.
        if (UiHelper.isActivityAlive(getActivity())) {

            runOnUiThread(() -> setupList(grid));
        }

    }

    public static void start(Activity source, DialogType launchSource) {
        Intent i = new Intent(source, Activity_5_AppSelection.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(DialogType.EXTRA_DIALOG_TYPE, launchSource.getName());
        source.startActivity(i);
    }

    /**
     * Wraps each entry in AppPriority so Collections.sort uses its natural ordering, which is
     * stable, then unwraps the entries into a new list in sorted order.
     */
    public static List<AppEntry> sortApps(List<AppEntry> list) {
        List<AppPriority> wrapper = new ArrayList<>();

        for (int x = 0; x < list.size(); x++) {
            wrapper.add(new AppPriority(list.get(x)));
        }

        Collections.sort(wrapper);

        List<AppEntry> sorted = new ArrayList<>();

        for (int x = 0; x < wrapper.size(); x++) {
            sorted.add(wrapper.get(x).getInfo());
        }

        return sorted;
    }

    /**
     * Sets the visibility of the gridContent view from the flag; any exception is printed and
     * ignored.
     */
    void setLoading(boolean loading) {

        try {

            setViewVisible(R.id.gridContent, loading);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_selection);
        source = DialogType.fromIntent(getIntent());


        final RecyclerView grid = findViewById(R.id.gridContent2);

        // Shows the loading state, then runs the app scan on a new thread to keep it off the UI
        // thread.
        setLoading(true);
        new Thread(() -> loadApps(grid)).start();


        addBackCallbackFinish(new BackAction() {
            @Override
            public void onBack() {
                boolean finish = false;
                switch (source) {

                    // In the installer flow, back reopens the earlier step that applies: the
                    // notification-permission screen if listener access is missing, else the
                    // low-RAM screen on such devices, else the start screen.
                    case INSTALLER: {
                        if (ComponentToggler.hasListenerAccess(getActivity())) {
                            if (Activity_3_LowRAM.isLowRamDevice(getActivity())) {
                                Activity_3_LowRAM.start(getActivity(), source);
                            } else {
                                Activity_0_Start.launch(getActivity(), source);
                            }
                        } else {
                            Activity_35_ShowNotificationPermission.start(getActivity(), source);
                        }
                        finishWithSlide(false);

                        break;
                    }

                    case SETTINGS: {
                        finish = true;
                        ActivitySettings.start(getActivity());
                        break;
                    }

                    case DIALOG: {
                        finish = true;
                        Splash.startSplash(1, getActivity());
                        break;
                    }
                }

                if (finish) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
