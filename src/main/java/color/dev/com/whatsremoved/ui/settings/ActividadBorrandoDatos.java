/*
 * Wipes stored messages from the default store and from every selected app's store, then resets
 * the security method and leaves through the splash screen. A tap on button2 runs the whole
 * sequence in onClearClicked. deleteAllData runs on the UI thread, SecuritySettings then gets
 * method 0, and goBackToPrevious starts Splash and finishes this activity.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import color.dev.com.whatsremoved.ui.splash.Splash;

import app.removed.MessageStore;

import security.SecuritySettings;

import apps.AppEntry;

import app.prefs.AppSelection;

import java.util.ArrayList;

public class ActividadBorrandoDatos extends ActivityNormal {
    /**
     * Deletion comes first, so an exception from any store's deleteAll stops the security reset
     * and the navigation that follow.
     */
    private void onClearClicked(View v) {
        deleteAllData();
        SecuritySettings.setSecurityMethod(0, this);
        goBackToPrevious();
    }

    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, ActividadBorrandoDatos.class));
    }

    @Override
    public void goBackToPrevious() {
        Splash.startSplash(1, getActivity());
        finish();
    }

    @Override
    public String getScreenName() {return "ActividadBorrandoDatos";}

    @Override
    public Integer[] getClickableViewIds() {return new Integer[]{R.id.menuBack, R.id.button};}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_borrando_datos);
        getUiHelper().setClickListener(R.id.button2, (v) -> onClearClicked(v));
    }

    void deleteAllData() {
        ArrayList<AppEntry> apps = AppSelection.getSelectedApps(getActivity());
        ArrayList<String> tablas = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) tablas.add(apps.get(i).getPackageName());
        // Index 0 is a placeholder. The loop opens the store built with a null name for it rather
        // than using the string, so the list always holds one more entry than there are selected
        // apps.
        tablas.add(0, "null");
        for (int i = 0; i < tablas.size(); i++) {
            if (i == 0) {
                MessageStore db = new MessageStore(null, getActivity());
                db.deleteAll();
            } else {
                MessageStore db = new MessageStore(tablas.get(i), getActivity());
                db.deleteAll();
            }
        }
    }
}
