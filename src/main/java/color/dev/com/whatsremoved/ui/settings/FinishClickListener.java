package color.dev.com.whatsremoved.ui.settings;

import android.view.View;

import listeners.ClickCallback;

class FinishClickListener implements ClickCallback {
    final ActivityExportHTML activity;
    FinishClickListener(final ActivityExportHTML activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
