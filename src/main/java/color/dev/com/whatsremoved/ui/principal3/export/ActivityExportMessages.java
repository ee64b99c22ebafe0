/*
 * Runs the export-progress screen. start packs the export options into an Intent, and onCreate
 * unpacks them into fields, then launches DocumentExporter either at once or after a rewarded ad.
 * Progress and completion come back through ExportListener, which posts ProgressUpdater to move
 * the bar and ResultPoster and ResultFinisher to close this screen and open the result. Every
 * later startExport call reads the fields filled in onCreate, so they must be set before any
 * export begins.
 */
package color.dev.com.whatsremoved.ui.principal3.export;

import app.install.BundleUtils;

import ads.control.ActivityAdsHelper;
import ads.control.AdsManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import es.torrivex.api.activity.ActivityBaseRewarded;
import es.torrivex.sdk.activity.ActivityThemed;

import app.export.DocumentExporter;
import app.list.DeletedItem;

import color.dev.com.whatsremoved.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import listeners.ClickListener;

public class ActivityExportMessages extends ActivityBaseRewarded {

    /**
     * Set once a rewarded ad completes; after that a button press starts the export without
     * showing another ad.
     */
    private boolean confirmed = false;
    private TextView percentText;
    private ProgressBar progressBar;
    boolean exportAll;
    String packageName;
    String searchQuery;
    Calendar date;
    boolean byDate;
    File[] folders;
    ArrayList<DeletedItem> messages;

    /**
     * Each argument travels as an Intent extra under the key that onCreate reads back; the element
     * list goes as a Serializable extra.
     */
    public static void start(boolean exportAll, String packageName, String searchQuery, Calendar date, boolean byDate, File[] folders, ArrayList<DeletedItem> exportMessages, Activity activity) {
        Intent intent = new Intent(activity, ActivityExportMessages.class);
        intent.putExtra("ExportarTodo", exportAll);
        intent.putExtra("Paquete", packageName);
        intent.putExtra("Busqueda", searchQuery);
        // A missing date is sent as -1, and onCreate turns -1 back into null, so a null Calendar
        // survives the trip.
        intent.putExtra("Calendar", date != null ? date.getTimeInMillis() : -1);
        intent.putExtra("ByDate", byDate);
        intent.putExtra("Elementos", exportMessages);

        // Files are sent as absolute path strings. A null array becomes an empty one, and onCreate
        // leaves folders null when it gets zero paths, so null in gives null out.
        String[] aux = new String[folders == null ? 0 : folders.length];

        if (folders != null) {
            for (int i = 0; i < folders.length; i++) {
                aux[i] = folders[i].getAbsolutePath();
            }
        }


        intent.putExtra("Folders", aux);
        activity.startActivity(intent);
    }

    /**
     * Each call passes a new ExportListener bound to this activity, which routes progress and the
     * result Uri back here.
     */
    private void startExport(boolean exportAll, String packageName, String searchQuery, Calendar date, boolean byDate, File[] folders, ArrayList<DeletedItem> messages, ActivityThemed activity) {

        DocumentExporter.startExport(exportAll, packageName, searchQuery, date, byDate, folders, messages, activity, new ExportListener(this));

    }


    /**
     * Writes the same value to the percent label and the bar; for example, 42 shows "42%" and sets
     * the bar to 42.
     */
    final void updateProgress(int progress) {
        Log.v("SetProgress", "=>" + progress + "%");
        if (progress == 100) {
            percentText.setText(progress + "%");
            progressBar.setProgress(progress);
        } else {
            percentText.setText(progress + "%");
            progressBar.setProgress(progress);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_export);
        percentText = findViewById(R.id.percent_downloaded);
        progressBar = findViewById(R.id.progressBar);
        // Each extra is read in its own try block, so a failing key leaves only that field at its
        // default (false or null) while the rest still load.
        try {
            exportAll = getExtrasBundle().getBoolean("ExportarTodo");
        } catch (Throwable e) {
        }
        try {
            packageName = getExtrasBundle().getString("Paquete");
        } catch (Throwable e) {
        }
        try {
            searchQuery = getExtrasBundle().getString("Busqueda");
        } catch (Throwable e) {
        }
        try {
            long millis = getExtrasBundle().getLong("Calendar");
            if (millis == -1) {
                date = null;
            } else {
                date = Calendar.getInstance();
                date.setTimeInMillis(millis);
            }
        } catch (Throwable e) {
        }
        try {
            byDate = getExtrasBundle().getBoolean("ByDate");
        } catch (Throwable e) {
        }

        try {
            messages = BundleUtils.getSerializable(getExtrasBundle(), "Elementos", ArrayList.class);
        } catch (Throwable e) {
        }
        try {
            String[] aux = getExtrasBundle().getStringArray("Folders");
            if (aux != null && aux.length > 0) {
                folders = new File[aux.length];
                for (int i = 0; i < aux.length; i++) {
                    folders[i] = new File(aux[i]);
                }
            }

        } catch (Throwable e) {
        }

        // The progress view shows first; ProgressUpdater swaps it for the button container on the
        // first progress callback.
        getUiHelper().show(R.id.progressContainer);
        getUiHelper().hide(R.id.btnContainer);

        ActivityAdsHelper adManager = createAdsHelper();
        // When an interstitial is ready, the export starts at once, and the button, relabelled
        // close, runs startExport again when pressed.
        if (adManager.isInterstitialReady()) {
            startExport(exportAll, packageName, searchQuery, date, byDate, folders, messages, this);
            MaterialButton btn = findViewById(R.id.button);
            btn.setEnabled(true);
            btn.setText(R.string.close);
            getUiHelper().setClickListener(R.id.button, new ClickListener() {
                @Override
                public void onClick(View v) {
                    startExport(exportAll, packageName, searchQuery, date, byDate, folders, messages, ActivityExportMessages.this);
                }
            });
        } else {
            // Without a ready interstitial, the button stays disabled behind an ad-loading view
            // until onRewardedAdClosed enables it.
            final MaterialButton button = findViewById(R.id.button);
            button.setEnabled(false);
            getUiHelper().show(R.id.adLoading);
            getUiHelper().setClickListener(R.id.button, new ClickListener() {
                @Override
                public void onClick(View v) {
                    // Once the reward has been earned, later presses export directly instead of
                    // asking for another ad.
                    if (confirmed) {
                        startExport(exportAll, packageName, searchQuery, date, byDate, folders, messages, ActivityExportMessages.this);
                    } else {
                        ActivityAdsHelper adRequest = createAdsHelper();
                        // The export starts only from the rewarded ad's onComplete, which also
                        // sets confirmed and relabels the button.
                        adRequest.showRewarded(new AdsManager.Callback() {
                            @Override
                            public void onComplete() {
                                button.setText(R.string.close);
                                confirmed = true;
                                startExport(exportAll, packageName, searchQuery, date, byDate, folders, messages, ActivityExportMessages.this);
                            }

                        });
                    }
                }
            });
        }

    }

    @Override
    public void onInterstitialFirstShown() {

    }

    @Override
    public void onInterstitialClosed() {

    }

    /**
     * Re-enables the button and hides the loading view that onCreate showed when no interstitial
     * was ready.
     */
    @Override
    public void onRewardedAdClosed() {
        MaterialButton button = findViewById(R.id.button);
        button.setEnabled(true);
        getUiHelper().hide(R.id.adLoading);
    }

    /**
     * Keeps the button disabled while the rewarded ad is on screen.
     */
    @Override
    public void onRewardedAdFirstShown() {
        MaterialButton button = findViewById(R.id.button);
        button.setEnabled(false);
    }

    @Override
    public String getScreenName() {
        return "ActivityExportMessages";
    }
}
