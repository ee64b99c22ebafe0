/*
 * Dismisses the dialog it was built with; ActivityHelp attaches it to the row click area of the
 * feedback dialog.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    final ActivityHelp owner;
    final Dialog dialog;

    DismissDialogListener(ActivityHelp help, Dialog dialog) {
        owner = help;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
