/*
 * Shows an error screen after a crash has been captured, with a button that calls releaseResources
 * and an optional button that drafts an email report. sendErrorReport puts the error text and
 * recipient into the "ERROR" and "EMAIL" extras and starts the screen through the
 * "es.renlarel.error" action, limited to this package. onCreate reads both values back through
 * getArguments. It shows the send button only when both values are non-empty. Pressing back
 * launches the app's launcher activity and then finishes this screen.
 */
package es.renlarel.activity.error;

import app.ids.ResourceIds;
import app.ids.LayoutIds;
import app.ids.StringIds;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;

import es.renlarel.activity.AppCompatActivity0;

import listeners.ClickListener;

import java.util.Locale;

public class ActivityErrorCaptured extends AppCompatActivity0 {

	@Override
	public boolean isHapticEnabled() {
		return false;
	}

	@Override
	public void configure() {
		
	}

	private void openApp(View view) {
		// The open-app button does nothing else here: it starts no activity and does not finish
		// this screen.
		releaseResources();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.app_activity_error_captured_2);

		setClickListener(ResourceIds.button_open_app, this::openApp);

		ClickListener clickSendEmail;

		int send = ResourceIds.button_informar;

		// The button is hidden before the arguments are read, so it stays hidden if reading them
		// throws and the outer catch swallows the error.
		hideView(send);

		try {
			String error = getArguments().getString("ERROR");
			String email = getArguments().getString("EMAIL");
			// Empty strings count as absent. sendErrorReport stores "" for a null error or mail,
			// so a null in either one keeps the button hidden.
			if (error == null || email == null || error.length() <= 0 || email.length() <= 0) {
				hideView(send);
			} else {
				showView(send);
				clickSendEmail = new ClickListener() {

					@Override
					public void onClick(View v) {
						final StringBuilder text = new StringBuilder();
						final String mailEmail = email;
						text.append("\n\n-----------------------------------------------------------------------------------------\n");
						// The device details are best effort. If getPackageInfo throws, nothing
						// from this block is appended, but the error section below is still added.
						try {
							PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
							text.append("⚙️ APP: ").append(pinfo.versionName).append("\n");
							text.append("⚙️ Android: ").append(Build.VERSION.RELEASE).append("\n");
							text.append("⚙️ Language: ").append(Locale.getDefault().toString()).append("\n");
							text.append("⚙️ Brand: ").append(Build.BRAND).append("\n");
							text.append("⚙️ Model: ").append(Build.MODEL).append("\n");
						} catch (Throwable ignore) {
						}
						text.append("\n\n")
								.append("❌ Error: ").append("\n")
								.append(error)
								.append("\n\n-----------------------------------------------------------------------------------------\n");
						Intent intentTarget = new Intent(Intent.ACTION_SENDTO);
						intentTarget.setData(Uri.parse("mailto:"));
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailEmail});
						intent.putExtra(Intent.EXTRA_SUBJECT, getThemeContext().getResources().getString(StringIds.send_feedback));
						intent.putExtra(Intent.EXTRA_TEXT, text.toString());

						// The mailto SENDTO intent acts only as a selector, so just email apps
						// handle the SEND intent, which carries the recipient, subject and body.
						intent.setSelector(intentTarget);
						try {
							// A launch failure, such as no email app being installed, is ignored,
							// so the tap has no visible effect.
							ActivityErrorCaptured.this.getActivityInstance().startActivity(intent);
						} catch (Exception ignore) {
						}

					}
				};

				setClickListener(send, clickSendEmail);
			}
		} catch (Throwable ignore) {
		}

		addBackCallback(new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				try {
					// If no launch intent exists, getComponent throws. The exception is printed,
					// and the screen still finishes.
					Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
					Intent intentStart = new Intent(Intent.ACTION_MAIN);
					intentStart.addCategory(Intent.CATEGORY_LAUNCHER);
					// Only the component is copied, so any flags set on the package's launch
					// intent are not reused.
					intentStart.setComponent(mStartActivity.getComponent());
					startActivity(intentStart);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});
	}

	/**
	 * Inicia la {@link ActivityErrorCaptured}, aquí se va a ver cómo informar el error al desarrollador
	 *
	 * @param e       el error o null si no hay
	 * @param mail    el mail donde se enviará el resultado o null si no hay uno
	 * @param context el contexto donde iniciarla
	 */
	public static void sendErrorReport(Throwable e, String mail, Context context) {
		Intent sintent = new Intent();
		sintent.setPackage(context.getPackageName());
		// toString gives the exception class and its message, not the stack trace.
		sintent.putExtra("ERROR", e == null ? "" : e.toString());
		sintent.putExtra("EMAIL", (mail == null ? "" : mail));
		sintent.setAction("es.renlarel.error");
		// NEW_TASK allows the start from a context that is not an activity, such as the
		// Application.
		sintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(sintent);
	}
}
