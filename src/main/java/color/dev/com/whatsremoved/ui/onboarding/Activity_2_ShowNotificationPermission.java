/*
 * Notification-permission step. launch skips straight to the history-mode step when the permission
 * is already held, and otherwise opens this screen. The first button tap requests the permission.
 * A later tap asks again only when the system says a rationale should be shown; otherwise it
 * proceeds without the permission. The flow moves on either from a grant in
 * onRequestPermissionsResult or from onResume finding the permission held, and proceededFromResult
 * stops both from firing for the same grant.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.Splash;

import app.install.NotificationHelper;

import flow.DialogType;

public class Activity_2_ShowNotificationPermission extends ActivityNormal {
	
	private DialogType startMode = DialogType.INSTALLER;
	/**
	 * Set by the first request; after that, a tap with no rationale due proceeds instead of asking
	 * again.
	 */
	private boolean permissionRequested = false;
	/**
	 * Set when the permission result has already moved the flow on, so the resume that follows
	 * the system dialog does not move it on again.
	 */
	private boolean proceededFromResult = false;
	
	public static void launch(final Activity activity, final DialogType startMode) {
		boolean startedActivity = false;
		
		if(NotificationHelper.hasNotificationPermission(activity)) {
			Activity_3_HistoryMode.launch(activity, startMode);
			
			startedActivity = true;
		}
		
		if(!startedActivity) {
			Intent startIntent = new Intent(activity, Activity_2_ShowNotificationPermission.class);
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startIntent.putExtra(DialogType.EXTRA_DIALOG_TYPE, startMode.getName());
			
			activity.startActivity(startIntent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onboarding_2);
		
		startMode = DialogType.fromIntent(getIntent());
		getUiHelper().setClickListener(R.id.btnNotActive, view -> onRequestPermission(view));
	}
	
	private void proceed() {
		Activity_3_HistoryMode.launch(getActivity(), startMode);
		this.setUiState(true);
	}
	
	/**
	 * Android 13 (API 33) introduced the runtime notification permission, so on older versions
	 * this always returns false.
	 */
	private boolean shouldShowRationale() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS);
		}
		
		return false;
	}
	
	private void onRequestPermission(View view) {
		if(!NotificationHelper.hasNotificationPermission(getActivity())) {
			// First tap: permissionRequested is false, so it asks. A tap after a denial asks again
			// only if shouldShowRationale is true; otherwise it proceeds.
			if(!permissionRequested || shouldShowRationale()) {
				permissionRequested = true;
				NotificationHelper.requestNotificationPermission(getActivity());
			} else {
				proceed();
			}
		} else {
			proceed();
		}
	}
	
	@Override
	public void goBackToPrevious() {
		switch(startMode) {
			case INSTALLER:
				Activity_0_Start.launch(getActivity(), startMode);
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
	public Integer[] getClickableViewIds() {
		return new Integer[] {
				R.id.btnOk
		};
	}
	
	@Override
	public String getScreenName() {
		return "Activity_2_ShowNotificationPermission";
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Only the first result entry is checked. A denial leaves the user on this screen to tap
		// again.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			proceededFromResult = true;
			proceed();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Covers a grant made in system settings. When the result callback has just moved the
		// flow on, this resume does not do it again.
		if(proceededFromResult) {
			// Clears the flag so that later resumes check the permission again.
			proceededFromResult = false;
		} else if(NotificationHelper
			   .hasNotificationPermission(getActivity())) {
			proceed();
		}
	}
}
