/*
 * Builds and shows a themed, cancelable dialog over the given activity: accepting launches
 * ActivityPossibleMessages, and the negative button just cancels. Each step runs inside a
 * try/catch that sends any Throwable to the application's reporter at ERROR level, so failures in
 * building, showing, launching or cancelling never reach the caller.
 */
package app.dialog2;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.settings.ActivityPossibleMessages;

import es.torrivex.api.application.ApplicationBase;

import logging.LogLevel;

public class PossibleMessagesDialog {
	/**
	 * Negative-button handler. The int argument only matches the listener shape and is unused. A
	 * failing cancel is reported, not thrown, because this runs inside a UI callback.
	 */
	private static void cancelDialog(Activity activity, DialogInterface dialog, int i) {
		try {
			dialog.cancel();
		} catch (Throwable ignored) {
			ApplicationBase.findReporter(activity)
					.log(LogLevel.ERROR, null, ignored);
		}
	}

	/**
	 * Needs a live activity: its resources supply the title, message and button labels, and the
	 * dialog attaches to its window.
	 */
	public static void showPossibleMessagesDialog(final Activity activity) {
		try {
			// Wrapping the activity in the dialog style applies that theme to this dialog only.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.dialog));
			dialogBuilder.setTitle(activity.getResources().getString(R.string.titulo_dialogo));

			dialogBuilder.setMessage(activity.getResources().getString(R.string.dialogo_posibles_mensajes));

			dialogBuilder.setCancelable(true).setPositiveButton(activity.getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The launch has its own catch because this listener runs later, outside the
					// surrounding try.
					try {
						ActivityPossibleMessages.start(activity);
					} catch (Throwable ignored) {
						ApplicationBase.findReporter(activity)
								.log(LogLevel.ERROR, null, ignored);
					}
				}
			}).setNegativeButton(activity.getResources().getString(R.string.cancelar), (dialog, which) -> cancelDialog(activity, dialog, which));
			AlertDialog alertDialog = dialogBuilder.create();
			alertDialog.show();
		} catch (Throwable ignored) {
			ApplicationBase.findReporter(activity)
					.log(LogLevel.ERROR, null, ignored);
		}
	}
}
