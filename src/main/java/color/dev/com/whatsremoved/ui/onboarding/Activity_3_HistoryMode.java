/*
 * History-mode step. Either button stores the chosen history setting, has ListenerBinder reload
 * preferences with the application context, and then routes by start mode. INSTALLER continues to
 * the notification-listener step, SETTINGS returns to settings, and DIALOG restarts the splash.
 * launch always opens the screen, with no skip check.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.Splash;

import app.prefs.SettingsStore;

import app.reload.ListenerBinder;

import flow.DialogType;

/**
 * Lets the user turn the message history on or off.
 */
public class Activity_3_HistoryMode extends ActivityNormal {
	
	private DialogType startMode = DialogType.INSTALLER;
	
	public static void launch(final Activity activity, final DialogType startMode) {
		Intent startIntent = new Intent(activity, Activity_3_HistoryMode.class);
		startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startIntent.putExtra(DialogType.EXTRA_DIALOG_TYPE, startMode.getName());
		
		activity.startActivity(startIntent);
	}
	
	public Activity_3_HistoryMode() {
		super();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onboarding_3);
		
		startMode = DialogType.fromIntent(getIntent());
		
		getUiHelper().setClickListener(R.id.btnHistoryModeOff, view -> onDisableHistory(view));
		getUiHelper().setClickListener(R.id.btnHistoryModeOn, view -> onEnableHistory(view));
	}
	
	/**
	 * Enables or disables history saving
	 */
	private void applyHistoryMode(final boolean enabled) {
		SettingsStore.setHistoryRecord(enabled, getActivity());
		// The reload runs after the write, so it picks up the value just stored.
		new ListenerBinder().reloadPreferences(getApplicationContext());
		
		// The setting is saved before routing, so a mode not listed still keeps the choice but
		// navigates nowhere.
		switch (startMode) {
			case INSTALLER:
				Activity_4_NotificationListenerPermission.launch(getActivity(), startMode);
				this.setUiState(true);
				break;
			case SETTINGS:
				ActivitySettings.start(getActivity());
				finish();
				
				break;
			// Unlike the other branches and the DIALOG branch of goBackToPrevious, this one starts
			// the splash without calling finish.
			case DIALOG:
				Splash.startSplash(1, getActivity());
	
				break;
		}
	}
	
	private void onDisableHistory(View view) {
		this.applyHistoryMode(false);
	}
	
	private void onEnableHistory(View view) {
		this.applyHistoryMode(true);
	}
	
	@Override
	public String getScreenName() {
		return "Activity_3_HistoryMode";
	}
	
	@Override
	public void goBackToPrevious() {
		// Back in INSTALLER mode goes to the start screen rather than the notification-permission
		// step.
		switch (startMode) {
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
}
