/*
 * Lets the user choose an age with a seek bar and deletes stored messages older than it, across a
 * FEED_BORRADO database plus one database per app from AppSettings.getApps. onCreate first finds
 * the earliest stored time on a background thread and derives an exponent that stretches the bar's
 * range to that many days. Only then does it wire the listeners and set the bar to 15. The
 * progreso label holds the day count; refreshCount parses it back, turns it into cutoffTime and
 * counts matching rows off the main thread. Deleting follows a confirmation dialog, runs on
 * another thread and ends with a recount for the same cutoff.
 */
package color.dev.com.whatsremoved;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import java.util.ArrayList;

import color.dev.com.whatsremoved.ui.ActivityUtils;
import color.dev.com.whatsremoved.utils.CrashHandler;
import logging.AppLogger;

public class ActividadOldElementsCleaner extends WhatsActivity {

    SeekBar seekBar;
    /**
     * Maps a bar position p to round((p + 1)^exponent) days; it stays 1, an identity mapping,
     * until onCreate's background search sets it.
     */
    double exponent = 1;
    /**
     * Epoch milliseconds, 0 until refreshCount(true) first runs; written on the UI thread and read
     * by the count thread and the delete button, so a delete uses the cutoff from the last
     * finished drag.
     */
    long cutoffTime = 0L;
    /**
     * False only for the first onResume; every later resume relaunches the screen and finishes
     * this instance.
     */
    boolean resumed = false;

    Context context;

    CrashHandler crashHandler;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen.
     */
    public static void launch(final Context context) {
        Intent i = new Intent(context, ActividadOldElementsCleaner.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Posts to the UI thread, so worker threads can call it too.
     */
    private void setLoading(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final RelativeLayout cargando = ((RelativeLayout) findViewById(R.id.cargando));
                cargando.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void showConfirmDialog() {
        try {
            androidx.appcompat.app.a.a builder = new androidx.appcompat.app.a.a(new ContextThemeWrapper(this, R.style.CustomAlertDialog));

            String title = getResources().getString(R.string.confirmar_borrado);

            builder.a(title);
            // The delete button reads cutoffTime at tap time and hands it to deleteOlderThan,
            // which returns at once and works on its own thread; cancel only dismisses the dialog,
            // and exceptions in either handler are logged.
            builder.a(true).a(getResources().getString(R.string.borrar),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                AppLogger.log("UltrimeFechaSeeleccionada", "=> " + cutoffTime);
                                deleteOlderThan(cutoffTime);
                            } catch (Exception e) {
                                AppLogger.logException(e);
                            }
                        }
                    }).b(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        dialog.cancel();
                    } catch (Exception e) {
                        AppLogger.logException(e);
                    }
                }
            });

            androidx.appcompat.app.a alert11 = builder.b();

            alert11.show();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private void updateDaysLabel(int i) {
        // If the bar's maximum were 100 and the oldest record 1000 days back, exponent is 1.5, so
        // position 15 gives 16^1.5 = 64 days and position 99 gives 100^1.5 = 1000.
        double days = Math.pow(i + 1, exponent);
        days = Math.round(days);
        int days_i = (int) days;
        TextView dias = (TextView) findViewById(R.id.progreso);
        // refreshCount parses this text back as the day count, so it must stay a plain integer.
        dias.setText(days_i + "");
    }

    /**
     * Sums countOlderThan over every database, opening and closing each in turn; this is disk work
     * and runs on refreshCount's worker thread.
     */
    private int countOldElements(long timeToDelete) {

        int numberItems = 0;

        ArrayList<AppSettings.AppInfo> apps = AppSettings.getApps(context);
        ArrayList<String> names = new ArrayList<>();

        for (int i = 0; i < apps.size(); i++) {
            names.add(apps.get(i).getName());
        }

        // Shifts the app names to indexes 1..n so index 0 stands for the FEED_BORRADO database
        // opened with false; the "null" string itself is never used as a database name.
        names.add(0, "null");

        long currentTimeMillis = System.currentTimeMillis();

        for (int i = 0; i < names.size(); i++) {

            MessageDatabase mA;

            if(i == 0) {
                mA = new MessageDatabase(false, "FEED_BORRADO", context);
            } else {
                mA = new MessageDatabase(true, names.get(i), context);
            }

            int numberForThisApp = mA.countOlderThan(timeToDelete);
            mA.close();

            numberItems = numberItems + numberForThisApp;
        }

        return numberItems;
    }

    /** Returns the earliest time of an element in the database. **/
    private long findEarliestDate() {

        AppLogger.log("Empezando a buscar", "aqui");

        ArrayList<AppSettings.AppInfo> apps = AppSettings.getApps(context);
        ArrayList<String> names = new ArrayList<>();

        for (int i = 0; i < apps.size(); i++) {
            names.add(apps.get(i).getName());
        }

        names.add(0, "null");

        // Starting from the current time means the result is never later than now; a database
        // whose earliest time is not smaller leaves it unchanged.
        long earliestSoFar = System.currentTimeMillis();

        for (int i = 0; i < names.size(); i++) {

            MessageDatabase mA;
            long earliest;

            if (i == 0) {
                mA = new MessageDatabase(false, "FEED_BORRADO", context);

                earliest = mA.getEarliestTime();
                mA.close();

                if (earliest < earliestSoFar) {
                    earliestSoFar = earliest;
                }

            } else {

                mA = new MessageDatabase(true, names.get(i), context);

                earliest = mA.getEarliestTime();
                mA.close();

                if (earliest < earliestSoFar) {
                    earliestSoFar = earliest;
                }
            }
        }

        AppLogger.log("termino de buscar", "aqui");

        return earliestSoFar;
    }

    /** Deletes all messages in the database that were created before this timestamp. **/
    private void deleteOlderThan(final long cutoff) {
        // Opens and writes every database in the same order as countOldElements, off the UI
        // thread; the closing recount passes false, so the same cutoff now shows what remains.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Get the names of the databases
                ArrayList<AppSettings.AppInfo> apps = AppSettings.getApps(context);
                ArrayList<String> names = new ArrayList<>();

                for (int i = 0; i < apps.size(); i++) {
                    names.add(apps.get(i).getName());
                }

                names.add(0, "null");

                for (int i = 0; i < names.size(); i++) {

                    MessageDatabase mA;

                    AppLogger.log("Borrar la fecha", "=> " + cutoff);

                    if (i == 0) {
                        mA = new MessageDatabase(false, "FEED_BORRADO", context);
                    } else {
                        mA = new MessageDatabase(true, names.get(i), context);
                    }

                    mA.deleteOlderThan(cutoff);
                    mA.close();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshCount(false);
                    }
                });
            }
        }).start();
    }


    private void refreshCount(boolean recalculateTime) {

        // Reads the day count written by updateDaysLabel; if that text were not an integer,
        // parseInt would throw here.
        int progress = Integer.parseInt(((TextView) findViewById(R.id.progreso)).getText().toString());

        TextView textoBorrados = ((TextView) findViewById(R.id.se_borraran));

        textoBorrados.setText(getResources().getString(R.string.cargando));

        if (recalculateTime) {
            // Only a finished drag or the first setup recalculates the cutoff: 64 days gives now
            // minus 64 × 86,400,000 = 5,529,600,000 ms, and the long literals keep the product
            // from overflowing int.
            cutoffTime = System.currentTimeMillis() - (progress * 24L * 60L * 60L * 1000L);
        }

        AppLogger.log("Empezando a contar", "aqui");

        new Thread(new Runnable() {
            @Override
            public void run() {
                final int elements = countOldElements(cutoffTime);
                AppLogger.log("Terminando de contar", "aqui");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // The resource string carries the literal 12345 as a placeholder for
                            // the count.
                            String mensaje = getResources().getString(R.string.se_borraran_12345_elementos).replace("12345", elements + "");

                            textoBorrados.setText(mensaje);
                        } catch(Exception e) {
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (resumed) {
            launch(this);
            finish();
        } else {
            resumed = true;
        }
    }

    /**
     * Called by the crash callback: starts a new instance of this screen and finishes the current
     * one.
     */
    void restart() {
        launch(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always leads to ActividadAjustes, whatever screen opened this one.
        ActividadAjustes.launch(context);
        finish();

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the inflated views use it.
        if (AppSettings.isDarkMode(this)) {
            this.setTheme(R.style.AppTheme_Dark);
        }

        setContentView(R.layout.actividad_old_elements_cleaner);

        context = this;

        CrashHandler.CrashCallback callback = new CrashHandler.CrashCallback() {
            @Override
            public void onCrash() {
                restart();
            }
        };

        crashHandler = new CrashHandler(callback, context);
        // Replaces the process-wide default handler, so uncaught exceptions on any thread restart
        // this screen while it exists. onDestroy puts the previous handler back.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);

        Window window = getWindow();

        WindowStyler.styleWindow(window, window.getDecorView(), ActividadOldElementsCleaner.this);

        if (AppSettings.isDarkMode(this)) {
            ((LinearLayout) findViewById(R.id.bloque_1)).setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
        }

        // If checkAuthenticity leaves the activity finishing, none of the setup below runs.
        checkAuthenticity();

        if (isFinishing()) {
            return;
        }

        setLoading(true);

        seekBar = (SeekBar) findViewById(R.id.simpleSeekBar);

        new Thread(new Runnable() {
            @Override
            public void run() {
                long earliest = findEarliestDate();

                // Whole days since the earliest record, padded by 10 days and rounded down by
                // integer division: a record 30.5 days old gives 40. The pad keeps the value at
                // least 10 even when findEarliestDate returns now, so the logarithm below stays
                // positive.
                final long earliestDaysAgo = (System.currentTimeMillis() - earliest + 10L*24L*60L*60L*1000L) / (24L*60L*60L*1000L);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Chosen so that getMax()^exponent equals earliestDaysAgo, letting the
                        // bar's top reach the oldest record; 40 days with a maximum of 100 gives
                        // 1.602 / 2 ≈ 0.801.
                        exponent = Math.log10(earliestDaysAgo) / Math.log10(seekBar.getMax());

                        RelativeLayout volver = (RelativeLayout) findViewById(R.id.volver);
                        volver.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityUtils.onButtonPressed(ActividadOldElementsCleaner.this);
                                onBackPressed();
                            }
                        });

                        seekBar.setOnSeekBarChangeListener(
                                new SeekBar.OnSeekBarChangeListener() {

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                        refreshCount(true);
                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                        ActivityUtils.onButtonPressed(ActividadOldElementsCleaner.this);
                                        TextView textoBorrados = ((TextView) findViewById(R.id.se_borraran));
                                        textoBorrados.setText("...");
                                    }

                                    @Override
                                    public void onProgressChanged(SeekBar seekBar,
                                                                  int progress_i, boolean fromUser) {
                                        updateDaysLabel(progress_i);
                                    }
                                });

                        // updateDaysLabel is also called directly because setProgress reports no
                        // change when the bar is already at 15, and refreshCount needs the label
                        // filled before parsing it.
                        seekBar.setProgress(15);
                        updateDaysLabel(15);
                        refreshCount(true);

                        TextView boton = (TextView) findViewById(R.id.borrar);
                        boton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showConfirmDialog();
                            }
                        });

                        setLoading(false);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Restores the handler replaced in onCreate before the activity is torn down.
        crashHandler.uninstall();
        super.onDestroy();
    }
}
