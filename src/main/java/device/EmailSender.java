package device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import logging.AppLogger;

/**
 * Hands a mail to the user's mail app.
 */
public final class EmailSender {

    private EmailSender() {
    }

    /**
     * Opens a mail app with the recipients, subject and body filled in; the selector limits the
     * choice to mail apps. Without a mail app nothing happens.
     */
    public static void sendEmail(String[] recipients, String subject, String body, Context context) {
        try {
            Intent mailClient = new Intent(Intent.ACTION_SENDTO);
            mailClient.setData(Uri.parse("mailto:"));

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.setSelector(mailClient);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable e) {
            AppLogger.logException(e);
        }
    }
}
