/*
 * Displays licence text passed in the "TEXT" extra in a single TextView. start builds an explicit
 * new-task intent, so it can be launched from any context, as LicenciaOSS.open does for content
 * that is not a link.
 */
package es.renlarel.activity.license;

import app.ids.ResourceIds;
import app.ids.LayoutIds;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import es.renlarel.activity.AppCompatActivity0;

public class ActivityLicensesOffline extends AppCompatActivity0 {
	@Override
	public boolean isHapticEnabled() {
		return false;
	}

	/**
	 * Inicia la activity
	 *
	 * @param response el texto de la licencia
	 * @param context  el contexto donde se inicia la activity
	 */
	public static void start(String response, Context context) {
		Intent sintent = new Intent();
		sintent.setClass(context, ActivityLicensesOffline.class);
		// This key must match the one onCreate reads back.
		sintent.putExtra("TEXT", response);
		sintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(sintent);
	}

	public void configure() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.app_activity_licenses_offline);

		String text = getArguments().getString("TEXT");
		TextView textView = findTextView(ResourceIds.textView);
		// A null text leaves whatever text the layout defines.
		if (text != null) {
			textView.setText(text);
		}
	}
}
