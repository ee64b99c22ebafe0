/*
 * Shows bundled license pages. The static launchers start this activity with a TIPO extra of "1",
 * "2" or "3", and onCreate maps that value to an HTML asset loaded into the WebView.
 * ShowLicenseExo and showExoplayerLicense both pass "1" and so show the same page.
 * showUndrawLicense does not use this activity; it sends a VIEW intent for an external URL.
 */
package color.dev.com.whatsremoved.ui.licenses;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import color.dev.com.whatsremoved.R;
import account.helper.WRActivity;

public class ActivityLicensesShow extends WRActivity {
	public static void ShowLicenseExo(Context context) {
		Intent show = new Intent();
		show.setClass(context, ActivityLicensesShow.class);
		show.putExtra("TIPO", "1");
		show.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(show);
	}

	public static void showAdsConsentLicense(Context c) {
		Intent show = new Intent();
		show.setClass(c, ActivityLicensesShow.class);
		show.putExtra("TIPO", "3");
		show.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(show);
	}

	public static void showExoplayerLicense(Context c) {
		Intent show = new Intent();
		show.setClass(c, ActivityLicensesShow.class);
		show.putExtra("TIPO", "1");
		show.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(show);
	}

	public static void showDesignLicense(Context c) {
		Intent show = new Intent();
		show.setClass(c, ActivityLicensesShow.class);
		show.putExtra("TIPO", "2");
		show.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(show);
	}

	/**
	 * Whatever app handles VIEW for this URL opens it; nothing here catches a failure to start it.
	 */
	public static void showUndrawLicense(Context c) {
		Intent i;
		i = new Intent("android.intent.action.VIEW");
		i.setData(Uri.parse("https://undraw.co/license"));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(i);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.webview);
		WebView wv = this.findViewById(R.id.webView1);
		Bundle instance = this.getArguments();
		// TIPO is read from the Bundle that getArguments returns; the launchers above always put
		// it in as a string.
		String element = instance.getString("TIPO");

		// A null or unrecognised TIPO loads no page, so the WebView stays empty.
		if (element != null) {
			// The values are digits, so equalsIgnoreCase matches exactly as equals would; at most
			// one of the three branches loads a page.
			if (element.equalsIgnoreCase("1")) {
				wv.loadUrl("file:///android_asset/licencia_exoplayer.html");
			}

			if (element.equalsIgnoreCase("2")) {
				wv.loadUrl("file:///android_asset/licencia_design.html");
			}

			if (element.equalsIgnoreCase("3")) {
				wv.loadUrl("file:///android_asset/licencia_google_mobile_ads_consent.html");
			}
		}

		// The atras button goes through onBackPressed, so it behaves exactly like the system Back
		// key.
		setClickListener(R.id.atras, this::onBackClicked);
	}

	private void onBackClicked(View view) {
		this.onBackPressed();
	}
}
