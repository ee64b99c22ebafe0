/*
 * Click listener for the open-folder button; it only finishes the export activity it was given.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.view.View;

import listeners.ClickListener;

class FinishClickListener implements ClickListener {
    final ActivityExportHTML activity;
    FinishClickListener(final ActivityExportHTML activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
