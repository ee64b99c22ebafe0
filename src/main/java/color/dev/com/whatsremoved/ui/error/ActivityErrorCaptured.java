/*
 * Error screen with two exits, and both finish it. The open-app button and Back relaunch the app
 * through ActividadSplashSeguro with the NORMAL_ACTIVITY target. The mail button opens
 * ActivityHelp. broadcastError does not name this class; it starts whatever activity handles its
 * action.
 */
package color.dev.com.whatsremoved.ui.error;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.helpers.WhatsActivity;
import color.dev.com.whatsremoved.ui.settings.ActivityHelp;
import color.dev.com.whatsremoved.ui.splash.ActividadSplashSeguro;

import listeners.ClickListener;

import navigation.ActivityTarget;

public class ActivityErrorCaptured extends WhatsActivity {

    /**
     * Finishing after the launch keeps the error screen out of the back stack.
     */
    private void onOpenAppClicked(View view) {
    	ActividadSplashSeguro.launch(this.getActivityContext(), ActivityTarget.NORMAL_ACTIVITY);
		this.finish();
    }

	/**
	 * Starts whatever activity handles the "es.renlarel.error" action, not this class directly.
	 * NEW_TASK lets a non-Activity context launch it.
	 */
	public static void broadcastError(Context c) {
		Intent intent = new Intent();
		intent.setAction("es.renlarel.error");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back does the same as the open-app button rather than the default back navigation.
		ActividadSplashSeguro.launch(this.getActivityContext(), ActivityTarget.NORMAL_ACTIVITY);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_error_captured_2);
		setClickListener(R.id.button_open_app, this::onOpenAppClicked);
		setClickListener(R.id.button_mail_developers, new ClickListener() {
			@Override
			public void onClick(View view) {
				ActivityHelp.launch(getActivityContext());
				// Closed here too, so returning from help does not land on the error screen.
				finish();
			}
		});
	}
}
