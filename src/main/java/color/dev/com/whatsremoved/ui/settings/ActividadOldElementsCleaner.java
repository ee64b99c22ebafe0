/*
 * Lets the user pick an age in days with a slider and deletes older messages from the default
 * store and from every selected app's store. onCreate shows a loading overlay and looks up the
 * oldest stored message on a background thread to size the slider's scale. setupSlider then wires
 * the slider, the count and the clean button. refreshCount sets the shared cutoff oldestTimestamp
 * from the days label, and both the count path and the delete path read it. Work runs on plain
 * threads and posts back to the UI only while the activity is alive.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import analytics.AnalyticsEvent;

import apps.AppEntry;

import app.prefs.AppSelection;

import app.removed.MessageStore;

import logging.LogLevel;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;

import java.util.ArrayList;

public class ActividadOldElementsCleaner extends ActivityNormal {

    // ── State ───────────────────────────────────────────────────────

    /** Exponent applied to the slider position to get the number of days. */
    double scaleExponent = 1.0;

    /** Cutoff epoch timestamp; messages older than this are counted and deleted. */
    long oldestTimestamp = 0L;

    // ── Slider ──────────────────────────────────────────────────────

    /** Updates the label showing the selected days. */
    final void updateDaysLabel(int value) {
        // Offset of 1 so position 0 maps to 1 day
        int days = (int) Math.round(Math.pow(value + 1, scaleExponent));
        // With scaleExponent 0.5, position 15 gives round(16^0.5) = 4 days; with 1.0 it gives 16.
        // The label text is the only place the day count is kept, and refreshCount parses it back.
        TextView tvDays = findViewById(R.id.set_low_type_textview);
        tvDays.setText(String.valueOf(days));
    }

    // ── Count refresh ────────────────────────────────────────────

    private void updateProgressVisibility(final boolean visible) {
        // Called from onCreate and from setupSlider, so the change goes through runOnUiThread and
        // is dropped once the activity is no longer alive.
        if (getUiHelper().isActivityAlive())
            runOnUiThread(() -> setProgressVisible(visible));
    }

    /**
     * Counts messages older than {@code cutoffMs} across all selected apps.
     */
    private int countDeletable(long cutoffMs) {
        ArrayList<AppEntry> apps = AppSelection.getSelectedApps(getActivity());
        ArrayList<String> tablas = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) tablas.add(apps.get(i).getPackageName());
        // Slot 0 stands for the default store, opened with ofDefault instead of by name; each
        // later slot is an app package.
        tablas.add(0, "null");
        int total = 0;
        // An exception from any store ends the loop, and the total counted so far is returned.
        try {
            for (int i = 0; i < tablas.size(); i++) {
                if (i == 0) {
                    MessageStore db = MessageStore.ofDefault(getActivity());
                    total += db.countOlderThan(cutoffMs);
                    db.release();
                } else {
                    MessageStore db = MessageStore.of(tablas.get(i), getActivity());
                    total += db.countOlderThan(cutoffMs);
                    db.release();
                }
            }
        } catch (Exception ignore) {}
        return total;
    }

    // ── Confirm + delete ─────────────────────────────────────────

    private void showConfirmDialog() {
        try {
            AlertDialog.Builder
                    builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(this,
                            R.style.myDialog));

            builder.setTitle(getResources().getString(R.string.confirmcleaner));

            builder
                    .setCancelable(true)
                    .setPositiveButton(
                            getResources().getString(R.string.confirmdelete_yes),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        getLogger().logEvent(AnalyticsEvent.CLEAN_OLD_ELEMENTS);

                                        // The cutoff is read when the button is tapped, so it is
                                        // the last one set by refreshCount, not one recomputed at
                                        // confirm time.
                                        deleteOlderThan(oldestTimestamp);
                                    } catch (Throwable th) {
                                        getLogger().log(LogLevel.ERROR, null, th);
                                    }
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.confirmdelete_no),
                            (dialog, id) -> cancelDialog(dialog, id));
            // Create the Alert dialog
            AlertDialog alertDialog = builder.create();
            // Show the Alert Dialog box
            alertDialog.show();
        } catch (Throwable th) {
            getLogger().log(LogLevel.ERROR, null, th);
        }
    }

    // ── Actions ──────────────────────────────────────────────────

    /**
     * Deletes, on a background thread, messages older than the cutoff across all selected apps.
     */
    private void deleteOlderThan(long cutoffMs) {
        // The thread receives the cutoff as a value, so a later refreshCount that changes
        // oldestTimestamp does not move the cutoff of a deletion already running.
        final long cutoff = cutoffMs;
        new Thread(() -> deleteMessagesOlderThan(cutoff)).start();
    }

    private void setProgressVisible(boolean visible) {
        RelativeLayout ll_loading = findViewById(R.id.ll_loading);
        ll_loading.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void cancelDialog(DialogInterface dialog, int id) {
        try {
            dialog.cancel();
        } catch (Throwable th) {
            getLogger().log(LogLevel.ERROR, null, th);
        }
    }

    final void refreshCount(final boolean resetTime) {
        // The day count comes back from the label written by updateDaysLabel; text that is not an
        // integer makes parseInt throw.
        int valor = Integer.parseInt(((TextView) findViewById(R.id.set_low_type_textview)).getText().toString());
        final TextView tv = findViewById(R.id.textView4);
        tv.setText(getResources().getString(R.string.calculating));
        // The product is computed as a long: 16 days gives 16 × 86,400,000 = 1,382,400,000 ms
        // before now. With resetTime false the previous cutoff is kept, which is how the recount
        // after a deletion reuses the same cutoff.
        if (resetTime) this.oldestTimestamp = System.currentTimeMillis() - (valor * 86400000L);
        new Thread(() -> updateCount(tv)).start();
    }

    /** Counts and shows the number of messages to be deleted. */
    private void updateCount(TextView tv) {
        final int count = countDeletable(oldestTimestamp);
        if (getUiHelper().isActivityAlive())
            runOnUiThread(() -> showDeletedCount(count, tv));
    }

    /** Shows the deletable count in the label. */
    private void showDeletedCount(int count, TextView tv) {
        try {
            tv.setText(getResources().getString(R.string.deleted_n).replace("12345", count + ""));
        } catch (Throwable th) {
            getLogger().log(LogLevel.ERROR, null, th);
        }
    }

    private void deleteMessagesOlderThan(long cutoffMs) {
        ArrayList<AppEntry> apps = AppSelection.getSelectedApps(getActivity());
        ArrayList<String> tablas = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) tablas.add(apps.get(i).getPackageName());
        tablas.add(0, "null");
        // An exception from one store skips the stores after it, but the recount below still runs.
        try {
            for (int i = 0; i < tablas.size(); i++) {
                if (i == 0) {
                    MessageStore db = MessageStore.ofDefault(getActivity());
                    db.deleteOlderThan(cutoffMs);
                    db.release();
                } else {
                    MessageStore db = MessageStore.of(tablas.get(i), getActivity());
                    db.deleteOlderThan(cutoffMs);
                    db.release();
                }
            }
        } catch (Exception ignore) {}

        // Refresh the count on the UI thread
        if (getUiHelper().isActivityAlive())
            runOnUiThread(() -> refreshCountWithoutReset());
    }

    /**
     * Recounts with the existing cutoff, so the label shows what still matches the cutoff that was
     * just used for deletion.
     */
    private void refreshCountWithoutReset() {
        refreshCount(false);
    }

    @Override
    public void goBackToPrevious() {
        ActivitySettings.start(getActivity());
        finish();
    }

    @Override
    public String getScreenName() {return "ActivityOldElementsCleaner";}

    // ── Entry point ──────────────────────────────────────────────

    public static void launch(Context activity) {
        activity.startActivity(new Intent(activity, ActividadOldElementsCleaner.class));
    }

    @Override
    public Integer[] getClickableViewIds() {return new Integer[]{R.id.menuBack};}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_old_elements_cleaner);

        // The overlay stays up until setupSlider hides it after the oldest message is found.
        updateProgressVisibility(true);

        new Thread(() -> loadOldestAndSetup()).start();
    }

    private void loadOldestAndSetup() {
        final long oldest = findOldestTime();
        final long diff = System.currentTimeMillis() - oldest;
        // This is the age of the oldest message in whole days plus 10. With no older message,
        // oldest is about now and maxDays is 10. The +10 keeps maxDays at 10 or more, so its log10
        // is at least 1 and the exponent stays positive.
        final long maxDays = (diff / 86400000L) + 10;
        if (this.getUiHelper().isActivityAlive())
            runOnUiThread(() -> setupSlider(maxDays));
    }

    private void setupSlider(long maxDays) {
        // Scale exponent derived from the max days
        final double expMax = 400.0;
        // Position p shows round((p+1)^e) days, so when p+1 reaches 400 the label shows exactly
        // maxDays. For example, maxDays 20 gives e = log10 20 / log10 400 = 0.5, so position 15
        // shows 4 days and position 399 shows 20.
        scaleExponent = Math.log10(maxDays) / Math.log10(expMax);

        // Initial position
        final int initialPos = 15;

        this.getUiHelper().setSeekBarListener(R.id.seekBar2, initialPos, new color.dev.com.whatsremoved.ui.settings.DaysSliderListener(this));
        // The label must be written before refreshCount(true), which parses it to build the first
        // cutoff.
        updateDaysLabel(initialPos);

        refreshCount(true);

        // The clean button gets its listener only after the first cutoff has been set.
        getUiHelper().setClickListener(R.id.btnClean, (v) -> onConfirmClick(v));

        updateProgressVisibility(false);
    }

    /** Iterates all tables and returns the oldest message timestamp. */
    private long findOldestTime() {
        ArrayList<AppEntry> apps = AppSelection.getSelectedApps(getActivity());
        ArrayList<String> tablas = new ArrayList<>();
        for (int i = 0; i < apps.size(); i++) tablas.add(apps.get(i).getPackageName());
        tablas.add(0, "null");
        long oldest = System.currentTimeMillis(); // fallback = now
        try {
            for (int i = 0; i < tablas.size(); i++) {
                long t;
                if (i == 0) {
                    MessageStore db = MessageStore.ofDefault(getActivity());
                    t = db.getOldestTime();
                    db.release();
                } else {
                    MessageStore db = MessageStore.of(tablas.get(i), getActivity());
                    t = db.getOldestTime();
                    db.release();
                }
                // Only a smaller timestamp replaces the running minimum, so the result never rises
                // above the starting time.
                if (t < oldest) oldest = t;
            }
        } catch (Exception ignore) {}
        return oldest;
    }

    private void onConfirmClick(View v) {showConfirmDialog();}
}
