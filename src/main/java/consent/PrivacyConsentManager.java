/*
 * Stores privacy choices in the ad_privacy_preferences store and decides when the consent dialog
 * appears. Analytics consent is one int: 0 means never answered, 50 declined and 100 granted. A
 * timestamp of the last dialog spaces out repeats. showConsentIfNeeded is the entry point: it may
 * show PrivacyDialog, and on either path it ends by passing the ad flags to applyConsent and, when
 * asked, restarting the activity. The constructor and setAnalyticsEnabled copy the analytics
 * choice into the logger.
 */
package consent;

import prefs.Preferences;
import prefs.PreferencesStore;

import android.app.Activity;

import ads.control.AdsManager;
import app.device.NetworkUtils;
import app.text.TimeConstants;
import es.torrivex.sdk.activity.ActivityThemed;

import core.BaseModule;
import privacy.ConsentStates;
import ui2.UiHelper;

public abstract class PrivacyConsentManager extends BaseModule
{
	private static final String PREFERENCES_NAME = "ad_privacy_preferences";
	private static final String PRIVACY_ANALYTICS_STATE = "privacy_analytics_state";
	private static final String IS_EEA = "is_eea";
	private static final String PRIVACY_ANALYTICS_TIME_LAST_DIALOG_SHOWED = "privacy_analytics_time_dialog_showed";
	private static final String PRIVACY_ADMOB_TIME_LAST_DIALOG_SHOWED = "privacy_admob_time_dialog_showed";

	public PrivacyConsentManager(AdsManager control)
	{
		super(control);
		// Copies the stored choice into the logger on each construction, so the logger matches
		// preferences before any dialog is shown.
		getLogger().putBoolean(PRIVACY_ANALYTICS_STATE, isAnalyticsEnabled());
	}

	private static PreferencesStore getPrivacyPrefs()
	{
		// Each call builds a new Preferences over the same named store, so callers keep no shared
		// instance.
		return new Preferences(PREFERENCES_NAME);
	}

	public static boolean isAnalyticsEnabled()
	{
		int state = getPrivacyPrefs().getInt(PRIVACY_ANALYTICS_STATE, 0);
		return ConsentStates.isGranted(state);
	}

	public boolean isAnalyticsUnset()
	{
		int state = getPrivacyPrefs().getInt(PRIVACY_ANALYTICS_STATE, 0);
		return state == 0;
	}

	public final boolean isEea()
	{
		// Defaults to true, so a user whose region was never recorded is treated as in the EEA and
		// may see the dialog.
		return getPrivacyPrefs().getBoolean(IS_EEA, true);
	}

	public final boolean shouldShowAnalyticsDialog()
	{
		int state = getPrivacyPrefs().getInt(PRIVACY_ANALYTICS_STATE, 0);
		// Once analytics is granted the time check no longer makes the dialog due; only
		// restartAfter can bring it back.
		if (state == 100)
			return false;
		long last = getPrivacyPrefs().getLong(PRIVACY_ANALYTICS_TIME_LAST_DIALOG_SHOWED, 0);
		long elapsed = System.currentTimeMillis() - last;
		// A dialog never shown leaves the time at 0, so elapsed is the whole epoch time and the
		// dialog is due.
		return elapsed > TimeConstants.PERIOD_MS * 6L;
	}

	protected final void markAdmobDialogShown()
	{
		getPrivacyPrefs().putLong(PRIVACY_ADMOB_TIME_LAST_DIALOG_SHOWED, System.currentTimeMillis());
	}

	public final void showAdsPolicy(Activity context)
	{
		NetworkUtils.openLink(getLicenceInfo().getPreferences().getDescription(), context);
	}

	public final void showPrivacyPolicy(Activity context)
	{
		NetworkUtils.openLink(getLicenceInfo().getPreferences().getUrl(), context);
	}

	public final void setAnalyticsEnabled(boolean enabled)
	{
		int currentState = getPrivacyPrefs().getInt(PRIVACY_ANALYTICS_STATE, 0);
		int targetState = enabled ? 100 : 50;
		// Writing only on change keeps repeat values from reaching the logger; true maps to 100
		// and false to 50.
		if (currentState != targetState)
		{
			getPrivacyPrefs().putInt(PRIVACY_ANALYTICS_STATE, targetState);
			getLogger().putBoolean(PRIVACY_ANALYTICS_STATE, enabled);
		}
	}

	public final void setEea(boolean eea)
	{
		getPrivacyPrefs().putBoolean(IS_EEA, eea);
	}

	public final void showConsentIfNeeded(final Activity originActivity, final boolean restartAfter, final boolean adsAllowed, final boolean personalized)
	{
		// restartAfter forces the dialog past the time check, but outside the EEA no dialog is
		// shown either way.
		if ((restartAfter || shouldShowAnalyticsDialog()) && isEea())
		{
			// The time is saved before the dialog opens, so another call during the wait period
			// takes the else branch.
			getPrivacyPrefs().putLong(PRIVACY_ANALYTICS_TIME_LAST_DIALOG_SHOWED, System.currentTimeMillis());
			PrivacyDialog dialog = new PrivacyDialog(getAdsManager(), originActivity);
			dialog.show(new PrivacyDialog.Callback()
			{
				@Override
				public void onClosed()
				{
					applyConsent(adsAllowed, personalized);
					// The activity may have been destroyed while the dialog was open, so it is
					// checked before a restart.
					if (restartAfter && UiHelper.isActivityAlive(originActivity))
					{
						if (originActivity instanceof ActivityThemed)
							((ActivityThemed) originActivity).onRestartRequested();
					}
				}
			});
		}
		else
		{
			applyConsent(adsAllowed, personalized);
			if (restartAfter && UiHelper.isActivityAlive(originActivity))
			{
				if (originActivity instanceof ActivityThemed)
					((ActivityThemed) originActivity).onRestartRequested();
			}
		}
	}

	/**
	 * Brings the ad consent up to date for a screen with these placement flags; called on each
	 * resume.
	 */
	public abstract void checkConsentUpdate(int featureFlags, Activity activity);

	public void applyConsent(boolean adsAllowed, boolean personalized)
	{
		try
		{
			// Any failure from the ads manager is swallowed so consent handling does not break the
			// caller.
			getAdsManager().setSplashVisible(adsAllowed, personalized);
		}
		catch (Throwable ignored)
		{
		}
	}

}
