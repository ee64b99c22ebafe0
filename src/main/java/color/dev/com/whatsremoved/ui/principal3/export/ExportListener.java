/*
 * Forwards DocumentExporter callbacks to the export screen. Each progress value is posted to the
 * UI thread as a ProgressUpdater, and a finished Uri is handed to ResultPoster after a 1500 ms
 * delay.
 */
package color.dev.com.whatsremoved.ui.principal3.export;

import app.export.DocumentExporter;

import android.net.Uri;

class ExportListener implements DocumentExporter.ExportCallback {
    final ActivityExportMessages activity;

    ExportListener(ActivityExportMessages activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(final int percentage) {
        // Progress that arrives after the screen is gone is dropped.
        if (this.activity.getUiHelper().isActivityAlive()) {
            this.activity.runOnUiThread(new ProgressUpdater(this, percentage));
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onComplete(final Uri uri) {
        try {
            this.activity.getUiHelper().postDelayed(1500, new ResultPoster(this, uri));

        } catch (Throwable ignored) {

        }
    }
}
