/*
 * Onboarding notice shown only on low-RAM devices. launch opens this screen only when
 * isLowRamDevice reports true; otherwise it passes straight on to the notification-permission step
 * with the same mode. The continue button moves on to that step, while the skip button only calls
 * setUiState(false) and launches nothing.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import color.dev.com.whatsremoved.ui.splash.Splash;

import flow.DialogType;

/**
 * Onboarding step that is only shown on low-RAM devices
 */
public class Activity_1_LowRAM extends ActivityNormal {
	
	private DialogType startMode = DialogType.INSTALLER;
	
	public static void launch(final Activity activity, final DialogType startMode) {
		if(!isLowRamDevice(activity)) {
			Activity_2_ShowNotificationPermission.launch(activity, startMode);
		} else {
			Intent startIntent = new Intent(activity, Activity_1_LowRAM.class);
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startIntent.putExtra(DialogType.EXTRA_DIALOG_TYPE, startMode.getName());
			
			activity.startActivity(startIntent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onboarding_1);
		
		startMode = DialogType.fromIntent(getIntent());
		
		getUiHelper().setClickListener(R.id.btnNextOrProceed, view -> onContinue(view));
		getUiHelper().setClickListener(R.id.btnSDisable, view -> onSkip(view));
	}
	
	private void onContinue(View view) {
		Activity_2_ShowNotificationPermission.launch(getActivity(), startMode);
		this.setUiState(true);
	}
	private void onSkip(View view) {
		this.setUiState(false);
	}
	
	@Override
	public String getScreenName() {
		return "Activity_1_LowRAM";
	}
	
	/**
	 * Returns false below Android 10 (API 29) without asking the system, and also when the
	 * ActivityManager service is unavailable. Such devices never see this screen.
	 */
	public static boolean isLowRamDevice(final Context context) {
		boolean result = false;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ActivityManager amanager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
			
			if(amanager != null) {
				result = amanager.isLowRamDevice();
			}
		}
		
		return result;
	}
	
	@Override
	public void goBackToPrevious() {
		// INSTALLER and SETTINGS both return to the start screen; there is no default case, so a
		// mode not listed does nothing.
		switch(startMode) {
			case INSTALLER:
			case SETTINGS:
				Activity_0_Start.launch(getActivity(), startMode);
				this.setUiState(false);
				
				break;
			case DIALOG:
				Splash.startSplash(1, getActivity());
				finish();
				
				break;
		}
	}
}
