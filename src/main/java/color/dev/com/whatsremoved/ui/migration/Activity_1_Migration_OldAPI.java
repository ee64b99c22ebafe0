/*
 * Migration screen that runs no background work: it shows a fixed layout whose continue button
 * marks migration done and routes on. With file detection on, it opens folder selection when
 * storage can be used, or the file-detection question in INSTALLER mode when it cannot. With
 * detection off, it restarts through Splash. Each branch finishes this activity after launching
 * the next one.
 */
package color.dev.com.whatsremoved.ui.migration;

import migration.MigrationChecker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.prefs.SettingsStore;
import app.storage2.FileDirs;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import color.dev.com.whatsremoved.ui.onboarding.Activity_7_FileDetection_Question;
import color.dev.com.whatsremoved.ui.onboarding.Activity_9_FolderSelection;
import color.dev.com.whatsremoved.ui.splash.Splash;

import flow.DialogType;

import listeners.ClickListener;

public class Activity_1_Migration_OldAPI extends ActivityNormal {

	/**
	 * NEW_TASK allows the intent to be started from a non-activity Context.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, Activity_1_Migration_OldAPI.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public void goBackToPrevious() {

	}

	@Override
	public String getScreenName() {
		return "Activity_1_Migration_OldAPI";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_2_data_migration);

		getUiHelper().setClickListener(R.id.btn_folder_selection, new ClickListener() {
				@Override
				public void onClick(View v) {
					// Marked before routing, so leaving through any branch counts as migrated.
					MigrationChecker.setMigrated(true, getActivity());
					if (SettingsStore.isDetectFiles(getActivity())) {
						if (FileDirs.canUseStorage(getActivity())) {
							Activity_9_FolderSelection.launch(getActivity(), DialogType.DIALOG);
						} else {
							// Here missing storage leads to a question screen, while the NewAPI
							// screen sends the user straight to a permission screen.
							Activity_7_FileDetection_Question.launch(getActivity(), DialogType.INSTALLER);
						}
					} else {
						Splash.startSplash(1, getActivity());
					}
					finish();
				}
			});
	}
}
