/*
 * Drives the User Messaging Platform consent flow on top of PrivacyConsentManager.
 * checkConsentUpdate uses the feature flags to decide whether to act and requests a consent info
 * update. It then shows a form, hands off to the inherited applyConsent or showConsentIfNeeded, or
 * schedules itself again after a growing delay. showConsentForm and loadConsentForm call each
 * other: a missing form is loaded, stored, then shown, and each dismissal drops it. Callbacks in
 * checkConsentUpdate and loadConsentForm are posted to the main thread before they touch shared
 * state.
 */
package consentform;

import app.util.ActivityFeatures;

import ads.control.AdsManager;

import consent.PrivacyConsentManager;

import threading.BackgroundExecutor;

import android.app.Activity;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import logging.LogLevel;

import privacy.ConsentChecker;

import ui2.UiHelper;

public class ConsentManager extends PrivacyConsentManager {

    /**
     * Fetched once in the constructor; every status read and info request in this class uses it.
     */
    final ConsentInformation consentInformation;
    /**
     * Backoff counter for both retry paths in checkConsentUpdate. The delay is min(5000 *
     * retryCount, 120000) ms, so 5 s, then 10 s, then 2 minutes from the 24th retry on. It is
     * reset to 0 on each successful info update in checkConsentUpdate.
     */
    int retryCount = 0;
    /**
     * Loaded form not yet shown; null makes showConsentForm load one first.
     */
    ConsentForm form;
    /**
     * Guards against showing the form twice; cleared in the dismiss listener.
     */
    private boolean formShowing = false;

    public ConsentManager(AdsManager adsManager) {
        super(adsManager);
        consentInformation = UserMessagingPlatform.getConsentInformation(getContext());
    }

    /**
     * Debug settings are built with no option added, and the under-age tag is set to false.
     */
    private ConsentRequestParameters createRequestParameters() {
        return new ConsentRequestParameters.Builder().setConsentDebugSettings(new ConsentDebugSettings.Builder(getContext()).build()).setTagForUnderAgeOfConsent(false).build();
    }

    /**
     * On success the form is stored and shown on the main thread. On failure it retries after a
     * fixed 2000 ms while consent is still needed and the activity is alive, and these retries do
     * not touch retryCount. If consent is no longer needed, consent is applied with (true, true)
     * instead.
     */
    final void loadConsentForm(final Activity activity) {
        if (!UiHelper.isActivityAlive(activity))
            return;

        UserMessagingPlatform.loadConsentForm(activity, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
            public void onConsentFormLoadSuccess(final ConsentForm consentForm) {
                BackgroundExecutor.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Must be set first: with form still null, showConsentForm would load
                        // again instead of showing.
                        form = consentForm;
                        showConsentForm(activity);
                    }
                });
            }
        }, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
            public void onConsentFormLoadFailure(FormError formError) {
                BackgroundExecutor.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Retry loading the form later while consent is still needed
                        if (isConsentNeeded()) {
                            if (UiHelper.isActivityAlive(activity))
                                BackgroundExecutor.executeDelayed(2000, new Runnable() {
                                    @Override
                                    public void run() {
                                        loadConsentForm(activity);
                                    }
                                });
                        }
                        else
                            applyConsent(true, true);
                    }
                });
            }
        });
    }

    /**
     * Flags 128, 32, 8 or 512 always run the check. Flags 16, 64, 4 or 256 run it only when ads
     * are not free, and otherwise just apply consent with (false, false); other flags do nothing.
     * An info update is requested only if consent is needed or a refresh is due. Otherwise
     * analytics may be switched on by default and showConsentIfNeeded runs directly.
     */
    @Override
    public void checkConsentUpdate(final int featureFlags, final Activity activity) {
        if (!UiHelper.isActivityAlive(activity))
            return;

        boolean orientationChange = false;
        boolean applyConfiguration = false;
        if (ActivityFeatures.containsAny(featureFlags, 128, 32, 8, 512)) {
            applyConfiguration = true;
        }
        else if (ActivityFeatures.containsAny(featureFlags, 16, 64, 4, 256)) {
            if (!getAdsManager().isAdsFree())
                applyConfiguration = true;
            else
                orientationChange = true;
        }
        if (applyConfiguration) {
            final boolean configurationApplied = applyConfiguration;
            final boolean refreshNeeded;
            final boolean consentNeeded = isConsentNeeded();
            // Refresh age is only checked when consent is not already needed.
            if (!consentNeeded)
                refreshNeeded = ConsentChecker.isConsentRefreshNeeded(getAdsManager(), activity);
            else
                refreshNeeded = false;
            if (consentNeeded || refreshNeeded) {
                consentInformation.requestConsentInfoUpdate(activity, createRequestParameters(), new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        BackgroundExecutor.executeOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                retryCount = 0;
                                try {
                                    // Any status other than NOT_REQUIRED marks the user as in the
                                    // EEA; if reading the status throws, the previous value stays.
                                    setEea(consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED);
                                }
                                catch (Throwable ignore) {
                                }
                                try {
                                    // Flag 16384, 256 or 512 keeps the check silent: consent is
                                    // applied only when nothing is needed, and otherwise no form
                                    // is shown and no retry is scheduled.
                                    if (ActivityFeatures.containsAny(featureFlags, 16384, 256, 512)) {
                                        if (!isConsentNeeded() && !refreshNeeded)
                                            applyConsent(configurationApplied, false);
                                    }
                                    else {
                                        if (isConsentNeeded() || refreshNeeded) {
                                            // If a form is available it is shown. Otherwise the
                                            // whole check is re-run after a delay, which repeats
                                            // the info request.
                                            if (consentInformation.isConsentFormAvailable()) {
                                                showConsentForm(activity);
                                            }
                                            else {
                                                retryCount++;
                                                BackgroundExecutor.executeDelayed(Math.min(5000L * retryCount, 2 * 60000L), new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        checkConsentUpdate(featureFlags, activity);
                                                    }
                                                });
                                            }
                                        }
                                        else {
                                            // Analytics is switched on by default only when no
                                            // choice is stored and the user is outside the EEA.
                                            if (isAnalyticsUnset() && !isEea())
                                                setAnalyticsEnabled(true);
                                            showConsentIfNeeded(activity, false, true, true);
                                        }
                                    }
                                }
                                catch (Throwable ignore) {
                                }
                            }
                        });
                    }
                }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        BackgroundExecutor.executeOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getAdsManager().getConfig().log(LogLevel.SDK, "Consent info update mandatory failure (" + (isConsentNeeded() ? "needed" : "not needed") + ")", new Throwable(formError.getMessage()));
                                // Uses the same backoff as the missing-form case; when consent is
                                // not needed, the failure is only logged and consent is applied
                                // with (true, true).
                                if (isConsentNeeded()) {
                                    retryCount++;
                                    long timeout = Math.min(5000L * retryCount, 2 * 60000L);
                                    BackgroundExecutor.executeDelayed(timeout, new Runnable() {
                                        @Override
                                        public void run() {
                                            checkConsentUpdate(featureFlags, activity);
                                        }
                                    });
                                }
                                else {
                                    applyConsent(true, true);
                                }
                            }
                        });
                    }
                });
            }
            else {
                if (!isEea() && isAnalyticsUnset())
                    setAnalyticsEnabled(true);
                showConsentIfNeeded(activity, false, true, false);
            }
        }
        // Only the ads-free branch sets this, so it never runs together with the check above.
        if (orientationChange)
            applyConsent(false, false);
    }

    /**
     * Makes one info update with no retry: the form is shown if available, and a failure, an
     * exception or no available form falls back to showAdsPolicy. These listeners call straight
     * through without posting to the main thread.
     */
    public void requestConsentUpdate(final Activity activity) {
        try {
            consentInformation.requestConsentInfoUpdate(activity, createRequestParameters(), new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                @Override
                public void onConsentInfoUpdateSuccess() {
                    if (consentInformation.isConsentFormAvailable())
                        showConsentForm(activity);
                    else
                        showAdsPolicy(activity);
                }
            }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                @Override
                public void onConsentInfoUpdateFailure(FormError formError) {
                    getAdsManager().getConfig().log(LogLevel.SDK, "Consent info update forced failure", new Throwable(formError.getMessage()));
                    showAdsPolicy(activity);
                }
            });
        }
        catch (Throwable e1) {
            showAdsPolicy(activity);
        }
    }

    /**
     * Only NOT_REQUIRED and OBTAINED count as settled; any other status, a null consentInformation
     * or an exception yields true.
     */
    public boolean isConsentNeeded() {
        if (consentInformation != null) {
            try {
                final int consentStatus = this.consentInformation.getConsentStatus();
                return (consentStatus != ConsentInformation.ConsentStatus.NOT_REQUIRED && consentStatus != ConsentInformation.ConsentStatus.OBTAINED);
            }
            catch (Throwable ignore) {
            }
            return true;
        }
        else
            return true;
    }

    /**
     * A null form is loaded first, and loadConsentForm calls back here once it arrives. After
     * dismissal the form is dropped in both branches. While consent is still needed the form is
     * shown again at once, which reloads it; otherwise showConsentIfNeeded takes over.
     */
    protected void showConsentForm(final Activity activity) {
        if (!UiHelper.isActivityAlive(activity))
            return;

        if (form != null) {
            if (!formShowing) {
                formShowing = true;
                markAdmobDialogShown();
                form.show(activity, new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError formError) {
                        // Cleared before the reshow below, which the guard would otherwise block.
                        formShowing = false;
                        if (isConsentNeeded()) {
                            // Show again while consent is still needed
                            form = null;
                            if (UiHelper.isActivityAlive(activity))
                                showConsentForm(activity);
                        }
                        else {
                            form = null;
                            showConsentIfNeeded(activity, true, true, true);
                        }
                    }
                });
            }
        }
        else
            loadConsentForm(activity);
    }
}
