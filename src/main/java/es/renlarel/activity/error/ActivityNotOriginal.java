/*
 * Shows a screen whose single button opens a Play Store details page, and start launches it in a
 * new task. The page targets the package passed in the "PAQUETE" argument, or this app's own
 * package when that argument is missing.
 */
package es.renlarel.activity.error;

import app.ids.ResourceIds;
import app.ids.LayoutIds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import es.renlarel.activity.AppCompatActivity0;

public class ActivityNotOriginal extends AppCompatActivity0 {
	@Override
	public boolean isHapticEnabled() {
		return true;
	}

	@Override
	public void configure() {

	}

	/**
	 * This stays null when the argument is absent or reading it throws, and openPlayStore then
	 * falls back to getThemeContext().getPackageName().
	 */
	private String packageName = null;

	private void openUrl(String url) {
		// Any failure to resolve or launch the URL is swallowed, so the button simply does
		// nothing.
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception ignore) {
		}
	}

	private void openPlayStore(View view) {
		openUrl("https://play.google.com/store/apps/details?id=" + (packageName == null ? getThemeContext().getPackageName() : packageName));
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, ActivityNotOriginal.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.app_activity_not_original);
		try {

			packageName = getArguments().getString("PAQUETE");
		} catch (Exception ignore) {
		}

		setClickListener(ResourceIds.button_google_play, this::openPlayStore);

		// Back is swallowed so the screen cannot be dismissed
		addBackCallback(new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
			}
		});
	}
}
