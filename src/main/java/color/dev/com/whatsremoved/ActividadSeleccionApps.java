/*
 * Shows the installed apps the user can choose from and moves on once at least one is selected.
 * onCreate styles the window, runs checkAuthenticity and stores a high-score flag. It then loads
 * apps on a background thread: entries from AppData.getApps are deduplicated by package name, this
 * app's own package is dropped, each kept package is passed to recordChat, and the list is ordered
 * by MachineLearning.sortByScore. The adapter and the next button are set up back on the UI
 * thread, which also hides the loading overlay.
 */
package color.dev.com.whatsremoved;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apps.AppData;
import apps.AppEntry;
import color.dev.com.whatsremoved.ui.ActivityUtils;
import color.dev.com.whatsremoved.ui.AppsAdapter;
import color.dev.com.whatsremoved.ui.splash.ActividadSplashSeguro;
import navigation.ActivityTarget;

import java.util.ArrayList;
import java.util.List;

public class ActividadSeleccionApps extends WhatsActivity implements AppsAdapter.AppSelectionListener {
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    List<AppEntry> appList = new ArrayList<>();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from any Context, not only from an activity.
     */
    public static void start(Context c) {
        Intent mIntent = new Intent(c, ActividadSeleccionApps.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(mIntent);
    }
    /**
     * Shows or hides the layout_carga overlay and starts or stops its frame animation. Any
     * exception is printed and ignored, so a missing view never breaks the screen.
     */
    void setLoading(boolean visible){
        try {
            ((RelativeLayout) findViewById(R.id.layout_carga)).setVisibility(visible ? View.VISIBLE : View.GONE);
            ImageView img = findViewById(R.id.animacion_cargando);
            if(visible) {
                // The background is set each time the overlay is shown, so the cast just below
                // gets an AnimationDrawable to start.
                img.setBackgroundResource(R.drawable.animacion_loading);
                ((AnimationDrawable)img.getBackground()).start();

            } else {
                // Stopping is attempted separately; if the background is not an AnimationDrawable,
                // the failed cast is ignored and the overlay stays hidden.
                try {
                    ((AnimationDrawable) img.getBackground()).stop();
                } catch (Exception ignored){

                }
            }

        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // Back returns to the secure splash once setup is completed, otherwise to the install
        // flow, and closes this screen either way.
        if (AppSettings.isSetupCompleted(this)) {
            ActividadSplashSeguro.launch(this, ActivityTarget.NORMAL_ACTIVITY);
        }
        else {
            ActividadInstalacion.launchInstallFlow(this);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppSettings.isDarkTheme(this)) {
            setTheme(R.style.AppTheme_Dark);
        }
        setContentView(R.layout.actividad_seleccionar_aplicaciones_new);
        Window window = this.getWindow();
        WindowStyler.styleWindow(window, window.getDecorView(), this);
        if (AppSettings.isDarkTheme(this)) {
            ((LinearLayout)findViewById(R.id.bloque_1)).setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
        }
        checkAuthenticity();
        try {
            // A failure while computing the high-score flag is ignored so the screen still loads.
            AppSettings.setHighScore(MachineLearning.isHighScore(this),this);
        }
        catch (Exception ex) {

        }
        // If an earlier step has already finished the activity, no loading is started.
        if (isFinishing()) {
            return;
        }
        recyclerView = findViewById(R.id.recycler_view);
        setLoading(true);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final AppData mAppNameResolver = new AppData(ActividadSeleccionApps.this);
                List<AppEntry> res = mAppNameResolver.getApps();
                // Keep only the first entry for each package name
                List<AppEntry> temp = new ArrayList<>();
                // Package names are compared ignoring case and the first entry wins. For example,
                // "com.x", "COM.X", "com.y" leave temp with "com.x" and "com.y".
                for (int i = 0; i < res.size(); i++) {
                    boolean skip = false;
                    for (int j = 0; j < temp.size(); j++) {
                        // Once a match is found, later comparisons are skipped, though the inner
                        // loop still runs to the end.
                        if (!skip) {
                            if (temp.get(j).getPackageName().equalsIgnoreCase(res.get(i).getPackageName())) {
                                skip = true;
                            }
                        }
                    }
                    if (!skip) {
                        temp.add(res.get(i));
                    }
                }
                final AppData appNameResolver = new AppData(ActividadSeleccionApps.this);
                for (int i = 0; i < temp.size(); i++) {
                    // This check is exact and case-sensitive, unlike the deduplication above.
                    if (!temp.get(i).getPackageName().equals("color.dev.com.whatsremoved")) {
                        appList.add(temp.get(i));
                        appNameResolver.recordChat(temp.get(i).getPackageName());
                    }
                }
                // appList is replaced before the UI runnable is posted, so the adapter receives
                // the sorted list.
                appList = MachineLearning.sortByScore(appList);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A span count of 1 lays the apps out in a single column.
                        layoutManager = new GridLayoutManager(ActividadSeleccionApps.this, 1);
                        recyclerView.setLayoutManager(layoutManager);
                        adapter = new AppsAdapter(ActividadSeleccionApps.this, appList, ActividadSeleccionApps.this);
                        recyclerView.setAdapter(adapter);
                        ((TextView)findViewById(R.id.siguiente)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.clickFeedback(ActividadSeleccionApps.this);
                                // The check reads the selection saved in AppSettings, not appList,
                                // so at least one app must have been chosen through the adapter.
                                if (AppSettings.getSelectedApps(ActividadSeleccionApps.this).size() > 0) {
                                    ActividadPreguntaGuardarArchivos.launch(ActividadSeleccionApps.this);
                                    ActividadSeleccionApps.this.finish();

                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_se_ha_seleccionado_ninguna_aplicacion), Toast.LENGTH_LONG).show();

                                }
                            }
                        });
                        // The overlay is hidden only after the adapter and the next button are in
                        // place.
                        setLoading(false);

                    }
                });
            }
        });
        t.start();
    }
}
