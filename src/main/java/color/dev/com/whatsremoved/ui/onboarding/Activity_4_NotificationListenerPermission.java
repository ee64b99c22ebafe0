/*
 * Notification-listener access step. launch skips to the listener check step when ComponentToggler
 * reports the listener enabled, and otherwise shows this screen. A retry tap with the listener
 * still off posts an install notification that points back here, starts a RetryTimer, and opens
 * the system listener settings. The first of the timer, onResume or a retry tap to find the
 * listener enabled calls proceed, which removes the notification and routes by start mode. After a
 * failed attempt, or on a low-end device, onResume marks the error box.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import timing.RetryTimer;

import logging.LogLevel;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;

import color.dev.com.whatsremoved.NotificationListenerWhite;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import color.dev.com.whatsremoved.ui.settings.ActivitySettings;
import color.dev.com.whatsremoved.ui.splash.Splash;

import es.torrivex.api.application.ApplicationBase;

import app.device.DeviceUtils;

import app.install.InstallPolicy;

import components.ComponentToggler;

import listeners.ClickListener;

import flow.DialogType;

public class Activity_4_NotificationListenerPermission extends ActivityNormal {
	
	/**
	 * Counts retry taps that found the listener still off; any value above zero lets onResume show
	 * the error state.
	 */
	private int attemptCount = 0;
	private DialogType startMode = DialogType.INSTALLER;
	
	/**
	 * Tries three settings intents in turn, each inside the previous one's catch. First the
	 * per-listener detail page on Android 11+ (the listener list on older versions), then the
	 * plain listener list, then general application settings. An error is logged only when all
	 * three fail. Each intent carries the flattened ComponentName of NotificationListenerWhite.
	 */
	public static void openListenerSettings(final Context context) {
		try {
			Intent intent;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				//android 11+
				intent = new Intent("android.settings.NOTIFICATION_LISTENER_DETAIL_SETTINGS");
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
			} else {
				intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			}
			
			ComponentName componentName = new ComponentName(context, NotificationListenerWhite.class);
			// NEW_TASK is set because the Context passed in need not be an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				intent.putExtra("android.provider.extra.NOTIFICATION_LISTENER_COMPONENT_NAME",
						componentName.flattenToString());
			} else {
				intent.putExtra(":settings:fragment_args_key", componentName.flattenToString());
			}
			
			context.startActivity(intent);
		} catch (Throwable exc) {
			try {
				Intent intent;
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
					intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
				} else {
					intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
				}
				
				ComponentName componentName = new ComponentName(context, NotificationListenerWhite.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(":settings:fragment_args_key", componentName.flattenToString());
				
				context.startActivity(intent);
			} catch (Throwable ignored) {
				try {
					ComponentName componentName = new ComponentName(context, NotificationListenerWhite.class);
					context.startActivity(
							new Intent(Settings.ACTION_APPLICATION_SETTINGS)
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
									.putExtra(":settings:fragment_args_key", componentName.flattenToString()));
				} catch (Throwable settingsExc) {
					ApplicationBase.findReporter(context).log(LogLevel.ERROR, null, settingsExc);
				}
			}
		}
	}
	
	public static void launch(final Activity activity, final DialogType startMode) {
		boolean startedActivity = false;
		
		if(ComponentToggler.isListenerEnabled(activity)) {
			if (startMode == DialogType.INSTALLER) {
				Activity_5_NotificationListenerCheck.launch(activity, startMode);
			} else {
				Activity_5_NotificationListenerCheck.launch(activity, startMode);
			}
			
			startedActivity = true;
		}
		
		if(!startedActivity) {
			Intent startIntent = new Intent(activity, Activity_4_NotificationListenerPermission.class);
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startIntent.putExtra(DialogType.EXTRA_DIALOG_TYPE, startMode.getName());
			
			activity.startActivity(startIntent);
		}
	}
	
	public Activity_4_NotificationListenerPermission() {
		super();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onboarding_4);
		
		startMode = DialogType.fromIntent(getIntent());
		// All three boxes start unchecked each time the screen is created.
		setChecked(R.id.checkStep4, false);
		setChecked(R.id.checkStep5, false);
		setChecked(R.id.checkStepError, false);
		
		getUiHelper().setClickListener(R.id.rowStep4, new ClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a row toggles its check box; these boxes are read only here.
				setChecked(R.id.checkStep4, !isChecked(R.id.checkStep4));
			}
		});
		
		getUiHelper().setClickListener(R.id.rowStep5, new ClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(R.id.checkStep5, !isChecked(R.id.checkStep5));
			}
		});
		
		final ClickListener retryListener = new ClickListener() {
			@Override
			public void onClick(View v) {
				// When the listener is already enabled the tap just proceeds. Otherwise the
				// counter rises before settings open, so the next onResume can show the error
				// mark.
				if (!ComponentToggler.isListenerEnabled(getActivity())) {
					attemptCount++;
					
					String message = "2 - " + getResources().getString(R.string.onboarding_4_message_1) +
							"\n\n3 - " + getResources().getString(R.string.onboarding_4_message_2);
					
					showInstallNotification(message, new Intent(getActivity(), Activity_4_NotificationListenerPermission.class));
					
					// Started before settings open so that polling is already running; onResume
					// later calls resume on it.
					if(retryTimer != null) {
						retryTimer.start();
					}
					
					//Open notification access settings
					openListenerSettings(getActivity());
				} else {
					proceed();
				}
			}
		};
		
		getUiHelper().setClickListener(R.id.btnNotActive, retryListener);
		getUiHelper().setClickListener(R.id.btnRetryNotification, retryListener);
	}
	
	/**
	 * Removes the install notification posted by a retry on every exit from this step, before
	 * routing by mode.
	 */
	private void proceed() {
		dismissNotification();
		
		// INSTALLER and SETTINGS both go to the check step; a mode not listed only dismisses the
		// notification.
		switch (startMode) {
			case INSTALLER:
			case SETTINGS:
				Activity_5_NotificationListenerCheck.launch(getActivity(), startMode);
				this.setUiState(true);
				
				break;
			case DIALOG:
				Splash.startSplash(1, getActivity());
				finish();
				
				break;
		}
	}
	
	/**
	 * onTick returns false once it has proceeded or logged an error, and true while the listener
	 * is still off. The field is built with the activity, so the null checks below always find it.
	 */
	private final RetryTimer retryTimer = new RetryTimer(500l) {
		@Override
		public boolean onTick() {
			try {
				if (ComponentToggler.isListenerEnabled(getActivity())) {
					proceed();
					
					return false;
				}
			} catch (Throwable exc) {
				getLogger().log(LogLevel.ERROR, null, exc);
				
				return false;
			}
			
			return true;
		};
	};
	
	@Override
	public void goBackToPrevious() {
		switch (startMode) {
			case INSTALLER:
				Activity_3_HistoryMode.launch(getActivity(), startMode);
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
	public String getScreenName() {
		return "Activity_4_NotificationListenPermission";
	}
	
	@Override
	public Integer[] getClickableViewIds() {
		return new Integer[] {
				R.id.btnOk
		};
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(retryTimer != null) {
			retryTimer.resume();
		}
		
		// Skipped while finishing, so a screen that is closing does not navigate again.
		if(!isFinishing()) {
			if (!ComponentToggler.isListenerEnabled(getActivity())) {
				// The error state shows only after at least one retry tap or on a low-end device.
				// On a first open, with attemptCount at 0 on an ordinary device, nothing is
				// marked.
				if (attemptCount > 0 || DeviceUtils.isLowEndDevice(getActivity())) {
					setChecked(R.id.rowStep4, !InstallPolicy.isInstallAllowed(getActivity()));
					setChecked(R.id.checkStepError, true);
				}
			} else {
				proceed();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Stops polling so the timer no longer calls proceed once the activity is destroyed.
		if(retryTimer != null) {
			retryTimer.stop();
		}
	}

	/**
	 * Checks or unchecks a check box (or any other two-state button) of the layout; an id that is
	 * missing or of another kind is ignored.
	 */
	private void setChecked(int viewId, boolean checked) {
		View view = findViewById(viewId);
		if (view instanceof CompoundButton) {
			((CompoundButton) view).setChecked(checked);
		}
	}
	
	/**
	 * False when the id is missing or the view is not a two-state button.
	 */
	private boolean isChecked(int viewId) {
		View view = findViewById(viewId);
		return view instanceof CompoundButton && ((CompoundButton) view).isChecked();
	}
}
