/*
 * Lets the user pick which installed apps to watch, then moves to the next onboarding step.
 * onCreate shows a spinner and loads the apps on a background thread. loadApps drops duplicate
 * package names, sorts the rest by AppPriority and posts setupList to the UI thread, which binds
 * the list and the continue button and hides the spinner. On continue, the selection is read back
 * from AppSelection rather than from the list, and the DialogType from the intent decides where
 * continue and back lead.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import apps.AppData;
import apps.AppEntry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.SelectionAdapter;
import app.priority.AppPriority;
import app.prefs.AppSelection;
import app.reload.ListenerBinder;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import listeners.ClickListener;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.Splash;

import flow.DialogType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class Activity_6_AppSelection extends ActivityNormal {

    /**
     * Replaced as a whole by loadApps on the background thread; the adapter is built from it only
     * afterwards, in setupList.
     */
    List<AppEntry> entries = new ArrayList<>();
    private DialogType dialogType = DialogType.INSTALLER;

    /**
     * Wraps each entry in an AppPriority, sorts them with AppPriority's natural ordering and
     * unwraps them into a new list. An empty input yields an empty list.
     */
    public static List<AppEntry> sortApps(List<AppEntry> currentEntries) {
        List<AppPriority> appPriorities = new ArrayList<>();
        for (int i = 0; i < currentEntries.size(); i++) {
            AppPriority appPriority = new AppPriority(currentEntries.get(i));
            appPriorities.add(appPriority);
        }
        Collections.sort(appPriorities);

        // Reassigning the parameter to a fresh list returns the sorted order without reordering
        // the list the caller passed in.
        currentEntries = new ArrayList<>();
        for (int i = 0; i < appPriorities.size(); i++) {
            currentEntries.add(appPriorities.get(i).getInfo());
        }

        return currentEntries;
    }

    /**
     * Reads the stored selection; when it is empty a long toast asks for at least one app and the
     * screen stays where it is.
     */
    private void onContinueClicked(View view) {
        List<AppEntry> selectedApps = AppSelection.getSelectedApps(this);
        if (selectedApps.isEmpty()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.install_error_select_at_least_one), Toast.LENGTH_LONG).show();
        } else {
            // The listener's app list is reloaded before navigating, whatever the flow type.
            ListenerBinder.reloadApps(getApplicationContext());
            switch (dialogType) {
                // Installer goes on to the file-detection question, settings returns to the
                // settings screen, and the dialog flow restarts at the splash screen.
                case INSTALLER:
                    Activity_7_FileDetection_Question.launch(getActivity(), dialogType);
                    setUiState(true);
                    break;
                case SETTINGS:
                    ActivitySettings.start(getActivity());
                    finish();
                    break;
                case DIALOG:
                    Splash.startSplash(1, getActivity());
                    break;
            }
        }
    }

    void setupList() {

        RecyclerView recyclerView = findViewById(R.id.list_apps);

        // single-column grid
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);

        SelectionAdapter adapter = new SelectionAdapter(this, entries);
        recyclerView.setAdapter(adapter);

        // The continue button is wired only once the list exists, so a tap while apps are still
        // loading does nothing here.
        getUiHelper().setClickListener(R.id.action_next, new ClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClicked(v);
            }
        });
        setSpinnerVisible(false);
    }

    /**
     * Runs on the background thread started in onCreate, passing this app's own package name to
     * AppData.getApps in the array argument.
     */
    private void loadApps() {
        AppData appData = new AppData(this);
        List<AppEntry> currentEntries = appData.getApps(new String[]{getActivity().getPackageName()});

        entries = new ArrayList<>();
        // Keeps the first entry for each package name, compared case-insensitively; entries for
        // "a.b" and then "A.B" leave only the "a.b" one. The inner scan makes this quadratic in
        // the number of apps.
        for (int i = 0; i < currentEntries.size(); i++) {
            boolean add = true;
            for (int j = 0; j < entries.size(); j++) {
                if (entries.get(j).getPackageName().equalsIgnoreCase(currentEntries.get(i).getPackageName())) {
                    add = false;
                    break;
                }
            }
            if (add) {
                entries.add(currentEntries.get(i));
            }
        }
        entries = sortApps(entries);
        // The list is built on the UI thread and only if the activity is still alive, so leaving
        // during loading skips setup.
        getUiHelper().runOnUiThreadIfAlive(new Runnable() {
            @Override
            public void run() {
                setupList();
            }
        });
    }

    public static void launch(Activity activity, DialogType permRequest) {
        Intent launcher = new Intent(activity, Activity_6_AppSelection.class);
        launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launcher.putExtra(DialogType.EXTRA_TYPE, permRequest.getKey());
        activity.startActivity(launcher);
    }

    /**
     * A failure toggling the spinner is logged instead of thrown.
     */
    void setSpinnerVisible(boolean visible) {
        try {
            getUiHelper().setVisible(R.id.action_next_spinner, visible);
        } catch (Exception e) {
            getLogger().log(null, null, e);
        }
    }

    @Override
    public void goBackToPrevious() {
        // In the installer flow, back leads to the history-mode screen rather than to the listener
        // check.
        switch (dialogType) {
            case INSTALLER:
                Activity_3_HistoryMode.launch(getActivity(), dialogType);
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

    @Override
    public String getScreenName() {
        return "Activity_6_AppSelection";
    }

    @Override
    public Integer[] getClickableViewIds() {
        // Only the back button is registered with the base class as clickable.
        return new Integer[]{R.id.action_back};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_6_select_apps);
        dialogType = DialogType.fromIntent(getIntent());

        // The spinner stays visible until setupList hides it after loading.
        setSpinnerVisible(true);
        getUiHelper().runInBackground(new Runnable() {
            @Override
            public void run() {
                loadApps();
            }
        });

    }

}
