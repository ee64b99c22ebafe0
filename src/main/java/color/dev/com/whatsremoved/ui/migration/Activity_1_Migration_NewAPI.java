/*
 * Screen shown while stored data is migrated. It starts a DataMigration on creation, mirrors its
 * progress in a bar and a percent label, and reveals a continue button once migration finishes or
 * fails. Continue marks migration done and routes on. With file detection on, it goes to folder
 * selection if all-files access is granted, or to the permission screen if not; with detection
 * off, it restarts through Splash.
 */
package color.dev.com.whatsremoved.ui.migration;

import migration.DataMigration;
import migration.MigrationChecker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.prefs.SettingsStore;
import app.storage2.AllFilesAccess;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import color.dev.com.whatsremoved.ui.onboarding.Activity_9_FolderSelection;
import color.dev.com.whatsremoved.ui.splash.Splash;

import flow.DialogType;

import listeners.ClickListener;

public class Activity_1_Migration_NewAPI extends ActivityNormal {

	/**
	 * NEW_TASK allows the intent to be started from a non-activity Context.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, Activity_1_Migration_NewAPI.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private ProgressBar progressBar;
	private TextView progressText;

	/**
	 * Called from both onFinished and onFailed, so the user gets a way forward after either
	 * outcome.
	 */
	private void setupContinueButton() {
		getUiHelper().setVisible(R.id.txt_folder_selection, false);
		getUiHelper().show(R.id.btn_folder_selection);
		getUiHelper().setClickListener(R.id.btn_folder_selection, new ClickListener() {
			@Override
			public void onClick(View v) {
				// Set on the failure path too, since onFailed also leads here, so migration is
				// recorded as done either way.
				MigrationChecker.setMigrated(true,getActivity());
				if( SettingsStore.isDetectFiles(getActivity())){
					if( AllFilesAccess.hasAccess(getActivity()) ){
						Activity_9_FolderSelection.launch(getActivity(), DialogType.DIALOG);
					}else{
						Activity_6_FolderPerm_NewAPI_Migration.launch(getActivity());
					}
				} else {
					Splash.startSplash(1, getActivity());
				}

				// Finishes after launching the next screen so this one is not left behind it.
				finish();
			}
		});
	}




	@Override
	public void goBackToPrevious() {

	}

	@Override
	public String getScreenName() {
		return "Activity_1_Migration_NewAPI";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_migration_loading);

		progressBar = findViewById(R.id.progress_bar);
		progressText = findViewById(R.id.progress_text);

		// Continue stays hidden until a DataMigration callback calls setupContinueButton.
		getUiHelper().hide(R.id.btn_folder_selection);
		new DataMigration(getActivity(),new DataMigration.Callback() {
			@Override
			public void onFinished() {
				setupContinueButton();
			}

			@Override
			public void onFailed() {
				setupContinueButton();
			}

			@Override
			public void onProgress(int progress) {
				// Skips updates once the activity is gone. The posted Runnable also swallows
				// exceptions if the views can no longer be updated.
				if( getUiHelper().isActivityAlive() ) {
					runOnUiThread(new Runnable() {
						@SuppressLint("SetTextI18n")
						@Override
						public void run() {
							try {
								progressBar.setProgress(progress);
								// The label is the raw progress value plus "%", e.g. 42 gives
								// "42%".
								progressText.setText(progress + "%");
							} catch (Exception e) {

							}
						}
					});
				}
			}
		});

	}
}
