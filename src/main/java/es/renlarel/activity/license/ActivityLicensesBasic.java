/*
 * Base screen that lists licences in a RecyclerView through LicenseAdapter. It merges entries that
 * subclasses supply through getLicenses with open-source entries loaded by OssLicenseLoader. Both
 * the header back button and system back finish the screen.
 */
package es.renlarel.activity.license;

import app.ids.ResourceIds;
import app.ids.LayoutIds;

import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.RecyclerView;

import license.LicenseAdapter;

import es.renlarel.activity.AppCompatActivity0;
import es.renlarel.activity.license.oss.LicenciaOSS;
import es.renlarel.activity.license.oss.OssLicenseLoader;
import es.torrivex.sdk.ui.views.LinearLayoutManagerFixed;

import licenses.LicenseItem;
import listeners.ClickListener;

import java.util.ArrayList;

public abstract class ActivityLicensesBasic extends AppCompatActivity0 {

	@Override
	public boolean isHapticEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.app_activity_licenses);

		setClickListener(ResourceIds.licenses_back, new ClickListener() {
			@Override
			public void onClick(View v) {
				// onBackPressed goes to the callback registered at the end of onCreate, which
				// calls finish.
				onBackPressed();
			}
		});

		// List
		RecyclerView rvOSSLicenses = findViewById(ResourceIds.licenses_list);

		// Obtener licencias para el RecyclerView
		ArrayList<LicenseItem> ossLicenses = new ArrayList<LicenseItem>();
		ArrayList<LicenciaOSS> licencias = OssLicenseLoader.loadLicenses(getThemeContext());
		// The loader may return null, and the list then holds only the subclass's entries.
		if (licencias != null) {
			ossLicenses.addAll(licencias);
		}
		// Each entry is inserted at index 0, so subclass entries come first but in reverse order.
		// For example, [A, B] becomes B, A, followed by the OSS entries.
		for (LicenseItem appLicense : getLicenses()) {
			ossLicenses.add(0, appLicense);
		}

		// Mostrar resultado
		LicenseAdapter aLicenses = new LicenseAdapter(getThemeContext(), ossLicenses);

		rvOSSLicenses.setLayoutManager(new LinearLayoutManagerFixed(getThemeContext()));
		rvOSSLicenses.setAdapter(aLicenses);

		addBackCallback(new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				finish();
			}
		});
	}

	/**
	 * Called on every onCreate and iterated directly, so it must return a list, not null.
	 */
	public abstract ArrayList<LicenseItem> getLicenses();

	public void configure() {

	}
}
