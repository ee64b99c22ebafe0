package color.dev.com.whatsremoved.ui.onboarding.classes;

import account.helper.WRActivity;

import es.renlarel.activity.AppCompatActivity0;
import es.torrivex.api.application.ApplicationBase;

import analytics.AnalyticsLogger;

/**
 * Base for onboarding screens that finish with a slide animation.
 */
public abstract class OnBoardingWhatsActivity extends WRActivity {

    @Override
    public void finishWithSlide(boolean forward) {
        // Finish comes first so the override applies to the outgoing transition.
        super.finish();
        AppCompatActivity0.overridePendingSlide(getActivityInstance(), forward);
    }

    /**
     * The app's analytics reporter, never null (a silent sink when the app has none).
     */
    public AnalyticsLogger getTracker() {
        return ApplicationBase.findReporter(getActivityInstance());
    }
}
