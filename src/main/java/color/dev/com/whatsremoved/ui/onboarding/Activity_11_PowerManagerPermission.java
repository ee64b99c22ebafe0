/*
 * Power-manager permission step, the last screen of the permission chain here. In non-SETTINGS,
 * non-DIALOG modes, launch goes straight to the splash when checkPowerManagerPermission(false,
 * ...) returns false; otherwise it opens this screen with the start mode. finishFlow always
 * restarts the splash. goBackToPrevious, in INSTALLER mode, returns to folder selection or to the
 * file-detection question depending on the stored detect-files setting.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.Splash;

import es.torrivex.utils.batterysaver.ActivityPowerManagerPermission;

import app.prefs.SettingsStore;

import flow.DialogType;

public class Activity_11_PowerManagerPermission extends ActivityPowerManagerPermission {
	
	private DialogType startMode = DialogType.INSTALLER;
	
	public static void launch(final Activity activity, final DialogType startMode) {
		boolean startedActivity = false;
		
		// SETTINGS and DIALOG always open the screen, skipping the permission check.
		if(startMode != DialogType.SETTINGS &&
				startMode != DialogType.DIALOG) {
			
			if(!checkPowerManagerPermission(false, activity)) {
				Splash.startSplash(1, activity);
				startedActivity = true;
				
				return;
			}
		}
		
		if(!startedActivity) {
			Intent startIntent = new Intent(activity, Activity_11_PowerManagerPermission.class);
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startIntent.putExtra(DialogType.EXTRA_DIALOG_TYPE, startMode.getName());
			
			activity.startActivity(startIntent);
		}
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		startMode = DialogType.fromIntent(getIntent());
	}
	
	@Override
	public void goBackToPrevious() {
		switch (startMode) {
			case INSTALLER:
				// Back goes to folder selection when file detection is on, otherwise to the
				// detection question.
				if(SettingsStore.isDetectFiles(getActivity())) {
					Activity_9_FolderSelection.launch(getActivity(), startMode);
				} else {
					Activity_7_FileDetection_Question.launch(getActivity(), startMode);
				}
				
				this.setUiState(false);
				break;
			case SETTINGS:
				ActivitySettings.start(getActivity());
				finish();
				break;
			case DIALOG:
				Splash.startSplash(1, getActivity());
				finish();
				break;
			// Any mode not listed ignores the back action.
			default:
				break;
		}
	}
	
	@Override
	public void finishFlow() {
		Splash.startSplash(1, getActivity());
		this.setUiState(true);
	}
}
