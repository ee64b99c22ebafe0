/*
 * Lists the selected apps under an "all" row and asks for confirmation before returning through
 * the splash screen. onCreate starts a background thread that builds the rows in loadApps and
 * hands them to setupList on the UI thread. Taps reach cleanApp through AppSelectListener.
 * Confirming logs a clean-by-app event, starts Splash and finishes this activity.
 */
package color.dev.com.whatsremoved.ui.settings;

import apps.AppData;

import apps.AppEntry;

import analytics.AnalyticsEvent;

import app.dialogs.DeleteConfirmDialog;

import app.prefs.AppSelection;

import app.list2.ItemAdapter;

import app.list2.ListItem;

import logging.LogLevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import color.dev.com.whatsremoved.ui.splash.Splash;

import java.util.ArrayList;

public class ActividadElementsCleanerByApp extends ActivityNormal {
    final void cleanApp(String pkg) {
        // Failures while building or showing the dialog are logged here instead of reaching the
        // row's click handler.
        try {
            new DeleteConfirmDialog(
                    getActivity(),
                    AppData.getAppIcon(pkg, getActivity()),
                    pkg,
                    null,
                    null,
                    false,
                    new DeleteConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirmed() {
                    getLogger().logEvent(AnalyticsEvent.CLEAN_BY_APP);
                    Splash.startSplash(1, getActivity());
                    finish();
                }
            }
            ).showConfirmation();
        } catch (Throwable th) {
            getLogger().log(LogLevel.ERROR, null, th);
        }
    }

    private void setupList(RecyclerView rv, ArrayList<ListItem> items) {
        // A grid with one column gives a single vertical list.
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        rv.setAdapter(new ItemAdapter(getActivity(), items, new color.dev.com.whatsremoved.ui.settings.AppSelectListener(this)));
    }

    private void loadApps(RecyclerView rv) {
        ArrayList<AppEntry> apps = AppSelection.getSelectedApps(getActivity());
        ArrayList<ListItem> items = new ArrayList<>();
        String all = getActivity().getResources().getString(R.string.app_list_all);
        // The all row carries a null value, which AppSelectListener passes straight to cleanApp as
        // the package.
        items.add(new ListItem(all, null));
        for (int i = 0; i < apps.size(); i++) items.add(new ListItem(apps.get(i).getLabel(getActivity()), apps.get(i).getPackageName()));
        // The rows are built off the UI thread, so the adapter is attached only if the activity is
        // still alive when loading ends.
        if (getUiHelper().isActivityAlive())
            runOnUiThread(() -> setupList(rv, items));
    }

    public static void launch(Context activity) {
        activity.startActivity(new Intent(activity, ActividadElementsCleanerByApp.class));
    }

    @Override
    public void goBackToPrevious() {
        ActivitySettings.start(getActivity());
        finish();
    }

    @Override
    public String getScreenName() {return "ActivityLimpiador";}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_select_app);
        // Does not start the loader thread when the activity is already finishing.
        if (this.isFinishing()) return;
        final RecyclerView rv = findViewById(R.id.main_recycler);
        new Thread(() -> loadApps(rv)).start();
    }
}
