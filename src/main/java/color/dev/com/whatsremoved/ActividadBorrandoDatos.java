/*
 * Confirmation screen for erasing stored message data: Yes deletes messages for a feed key and for
 * each app listed in AppSettings, resets the counter and the settings data, and then leaves.
 * Leaving always goes through onBackPressed, which starts ActividadSplashSeguro and finishes. A
 * CrashHandler is installed as the default uncaught-exception handler for the life of the activity
 * and removed in onDestroy.
 */
package color.dev.com.whatsremoved;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import color.dev.com.whatsremoved.util.CrashHandler;
import color.dev.com.whatsremoved.ui.ActivityUtils;

public class ActividadBorrandoDatos extends WhatsActivity {

	Context context;
	CrashHandler crashHandler;

	public static void start(Context contextCallback){

		// FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context.
		Intent i = new Intent(contextCallback,ActividadBorrandoDatos.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		contextCallback.startActivity(i);

	}

	/**
	 * Deletes messages for the feed key and then for every stored app package. A placeholder is
	 * inserted at index 0 so the first loop pass handles the feed key. For apps [A, B] the list is
	 * ["null", A, B], giving three calls: feed, A, B. The placeholder text itself is never passed
	 * on.
	 */
	void clearFeedData(){

		ArrayList<AppSettings.AppInfo> apps = AppSettings.getApps(context);

		ArrayList<String> appsPackageName = new ArrayList<>();

		for (int i = 0; i < apps.size(); i++) {

			appsPackageName.add(apps.get(i).getPackageName());

		}

		appsPackageName.add(0,"null");

		for (int i = 0; i < appsPackageName.size(); i++) {

			if(i == 0){

				MessageDatabase.deleteMessages(false,"FEED_BORRADO",context);

			}else{

				MessageDatabase.deleteMessages(true,appsPackageName.get(i),context);

			}

		}

	}

	@Override
	public void onBackPressed() {

		// Replaces the usual back behaviour: super is not called, and the splash screen is started
		// before this one finishes.
		ActividadSplashSeguro.start(this,0);

		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if(AppSettings.isDarkTheme(this)){

			setTheme(R.style.AppTheme_Dark);

		}

		setContentView(R.layout.actividad_borrar_datos);

		Window window = getWindow();

		WindowStyler.style(window,window.getDecorView(),this);

		boolean dark = AppSettings.isDarkTheme(this);

		context = this;

		CrashHandler.CrashCallback callback = new CrashHandler.CrashCallback() {
			@Override
			public void onCrash() {}
		};

		// Replaces the process-wide handler for uncaught exceptions until onDestroy.
		crashHandler = new CrashHandler(callback,this);
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);



		checkAuthenticity();

		if(isFinishing()) return;



		RelativeLayout volver = (RelativeLayout) findViewById(R.id.volver);

		volver.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ActivityUtils.playClickFeedback(ActividadBorrandoDatos.this);

				onBackPressed();

			}

		});

		final TextView quitarAnuncios = (TextView) findViewById(R.id.boton_si3);

		TextView siguiente = (TextView) findViewById(R.id.boton_no2);

		quitarAnuncios.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ActivityUtils.playClickFeedback(ActividadBorrandoDatos.this);

				// Order matters: the stored app list is read inside clearFeedData before resetData
				// runs.
				clearFeedData();

				AppSettings.setCount(0,ActividadBorrandoDatos.this);

				AppSettings.resetData(ActividadBorrandoDatos.this);

				onBackPressed();

			}

		});

		siguiente.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();

			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		crashHandler.uninstall();
	}

}
