/*
 * Forwards a click on the export-mode back button to the activity's goBackToPrevious, reaching the
 * activity through its DataLoadTask.
 */
package color.dev.com.whatsremoved.ui.principal3;

import android.view.View;

import listeners.ClickListener;

class BackButtonListener implements ClickListener {
    final DataLoadTask task;

    BackButtonListener(DataLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.activity.goBackToPrevious();
    }
}
