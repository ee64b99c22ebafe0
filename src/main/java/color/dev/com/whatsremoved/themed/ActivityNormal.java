/*
 * Gives activities one lazily built notification helper, used to post an "install needed"
 * notification and later cancel it by the same fixed id. The static factory builds a
 * NotificationBase whose tap intent is the supplied intent, or one opening Splash when that is
 * null, and forces task-clearing flags on it. showInstallNotification and dismissNotification
 * share the single helper field. Whichever of them runs first builds the helper, so the intent it
 * captures then stays for the life of the activity.
 */
package color.dev.com.whatsremoved.themed;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import notifications.NotificationBase;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.splash.Splash;

import es.torrivex.api.activity.ActivityBaseNormal;

public abstract class ActivityNormal extends ActivityBaseNormal {

	/**
	 * The returned helper keeps a reference to intent, so each createContentIntent call reuses
	 * that same Intent object and overwrites its flags.
	 */
	public static NotificationBase createNotificationHelper(final Intent intent, Context context) {
		return new NotificationBase(context) {
			@Override
			public Intent createContentIntent(Context context) {
				Intent contentIntent = intent;
				if( contentIntent == null ){
					contentIntent = new Intent(context, Splash.class);
				}
				// setFlags replaces any flags the caller already set. CLEAR_TASK together with
				// NEW_TASK clears the existing task before the target activity starts.
				contentIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

				return contentIntent;
			}

			@Override
			public void customizeBuilder(NotificationCompat.Builder builder) {
				builder.setSmallIcon(R.drawable.ic_history);
			}
		};
	}

	/**
	 * Built at most once per activity instance; once it exists, the intent passed to later
	 * initNotificationHelper paths is never used.
	 */
	private NotificationBase notificationHelper;

	private void initNotificationHelper(Intent intent) {
		notificationHelper = createNotificationHelper(intent,getActivity());
	}

	/**
	 * When nothing was shown yet, the helper is built with a null intent only so cancel can run.
	 * Any exception from cancel is swallowed.
	 */
	protected void dismissNotification(){
		if( notificationHelper == null ){
			initNotificationHelper(null);
		}
		try {
			notificationHelper.cancel(987622);
		} catch (Exception e) {
		}
	}

	protected void showInstallNotification(String message,Intent intent){
		if( notificationHelper == null ){
			initNotificationHelper(intent);
		}
		try {
			// Uses the same id, 987622, that dismissNotification cancels. The channel id and
			// channel name are passed as literal strings, and any failure to show is swallowed.
			notificationHelper.show(987622, getResources().getString(R.string.install_needed), message, "whatsremoved.notifications.channel.install", "Install");
		} catch (Exception e) {
		}
	}

}
