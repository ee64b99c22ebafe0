/*
 * Autostart-permission step whose screen and button handling come from
 * ActivityAutostartPermission. In INSTALLER mode, or any mode other than SETTINGS and DIALOG,
 * launch skips this screen and goes to the power-manager step when checkAutostartPermission(false,
 * ...) returns false. Otherwise it opens this screen with the mode as an extra. The base class
 * calls goBackToPrevious and finishFlow, which route by the mode read in onCreate.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.Splash;

import es.torrivex.utils.batterysaver.ActivityAutostartPermission;

import flow.DialogType;

public class Activity_10_AutostartPermission extends ActivityAutostartPermission {
	
	private DialogType startMode = DialogType.INSTALLER;
	
	public static void launch(final Activity activity, final DialogType startMode) {
		boolean startedActivity = false;
		
		// SETTINGS and DIALOG always open the screen, whatever the check would say.
		if(startMode != DialogType.SETTINGS &&
				startMode != DialogType.DIALOG) {
			
			if(!checkAutostartPermission(false, activity)) {
				Activity_11_PowerManagerPermission.launch(activity, startMode);
				startedActivity = true;
				
				return;
			}
		}
		
		if(!startedActivity) {
			Intent startIntent = new Intent(activity, Activity_10_AutostartPermission.class);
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
			// The default case is listed first but still catches INSTALLER and any unlisted mode;
			// SETTINGS and DIALOG match their own cases.
			default:
				Activity_9_FolderSelection.launch(getActivity(), startMode);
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
		}
	}
	
	@Override
	public void finishFlow() {
		if(startMode != DialogType.SETTINGS &&
				startMode != DialogType.DIALOG) {
			
			Activity_11_PowerManagerPermission.launch(getActivity(), startMode);
		} else {
			Splash.startSplash(1, getActivity());
		}
		// Called after either branch, so it runs whether the flow continued or restarted the
		// splash.
		this.setUiState(true);
	}
}
