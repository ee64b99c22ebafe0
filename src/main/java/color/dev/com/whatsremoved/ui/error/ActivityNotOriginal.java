/*
 * Screen that cannot be left with Back. Its three buttons either open ActivityHelp or open a store
 * listing through whatever app handles a VIEW intent for the URL. The screen is not finished in
 * any of these cases.
 */
package color.dev.com.whatsremoved.ui.error;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.helpers.WhatsActivity;
import color.dev.com.whatsremoved.ui.settings.ActivityHelp;

public class ActivityNotOriginal extends WhatsActivity {

	private void onEmailDevelopersClicked(View view) {
		// Unlike ActivityErrorCaptured, this screen stays open beneath the help screen.
		ActivityHelp.launch(this.getActivityContext());
	}

	private void onGooglePlayClicked(View view) {
		this.openUrl("https://play.google.com/store/apps/details?id=color.dev.com.whatsremoved");
	}

	private void onAppGalleryClicked(View view) {
		this.openUrl("https://appgallery.cloud.huawei.com/ag/n/app/C102366917");
	}

	private void openUrl(String url) {
		try {
			// NEW_TASK is added to the VIEW intent before it is started.
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Any failure to start it, for example when no app can handle the URL, is swallowed,
			// and the tap does nothing.
			this.startActivity(intent);
		} catch (Exception _ex) {

		}
	}

	@Override
	public void onBackPressed() {
		// el botón atrás no hace nada en esta pantalla
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_not_original);
		setClickListener(R.id.button_email_developers, this::onEmailDevelopersClicked);
		setClickListener(R.id.button_google_play, this::onGooglePlayClicked);
		setClickListener(R.id.button_app_gallery, this::onAppGalleryClicked);
	}
}
