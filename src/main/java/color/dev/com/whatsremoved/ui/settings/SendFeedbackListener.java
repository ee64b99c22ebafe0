/*
 * Send handler for the feedback dialog. Non-empty text is given to FeedbackSender together with
 * the owner's checkbox preferences, then the dialog closes and the help screen finishes. Empty
 * text shows a long toast instead.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import color.dev.com.whatsremoved.R;

class SendFeedbackListener implements View.OnClickListener {

    final ActivityHelp owner;
    final Dialog dialog;

    SendFeedbackListener(ActivityHelp help, Dialog dialog) {
        owner = help;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        try {
            EditText editText = dialog.findViewById(R.id.feedback_contents);
            // Only the length is checked, so a single space counts as feedback and is sent.
            if (editText.getText().toString().length() > 0) {

                FeedbackSender feedbackSender = new FeedbackSender(owner.preferences, editText.getText().toString(), owner.getActivityInstance());
                feedbackSender.send();

                dialog.dismiss();
                owner.finish();

            } else {
                Toast.makeText(owner.getApplicationContext(), owner.getResources().getString(R.string.message_blank_feedback), Toast.LENGTH_LONG).show();
            }
        } catch (Throwable th) {
        }
    }
}
