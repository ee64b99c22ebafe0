/*
 * First onboarding screen. It pages through intro content in a ViewPager2 and keeps a row of dot
 * indicators and the action button's label in step with the selected page. When the intro ends, it
 * hands off according to the start mode read from the launching intent. launch and createIntent
 * write that mode as an extra, createIntent always using INSTALLER, and onCreate reads it back.
 * Only the INSTALLER path marks onboarding as done and goes on to the low-RAM step; SETTINGS and
 * DIALOG restart the splash and close this screen.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import pages.OnboardingAdapter;

import state.OnboardingStore;

import analytics.AnalyticsEvent;

import flow.DialogType;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import color.dev.com.whatsremoved.ui.splash.Splash;

import com.google.android.material.button.MaterialButton;

import listeners.ClickListener;

public class Activity_0_Start extends ActivityNormal {
	
	private OnboardingAdapter onboardingPager;
	private LinearLayout indicatorLayout;
	private MaterialButton actionButton;
	
	/**
	 * Placeholder until onCreate reads the mode from the intent; proceed switches on it.
	 */
	private DialogType startMode = DialogType.INSTALLER;
	
	public static void launch(final Activity activity, final DialogType startMode) {
		Intent startIntent = new Intent(activity, Activity_0_Start.class);
		startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startIntent.putExtra(DialogType.EXTRA_DIALOG_TYPE, startMode.getName());
		
		activity.startActivity(startIntent);
	}
	
	public static Intent createIntent(final Context context) {
		Intent startIntent = new Intent(context, Activity_0_Start.class);
		// FLAG_ACTIVITY_NEW_TASK is required for Android to start the returned intent from a
		// Context that is not an activity.
		startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startIntent.putExtra(DialogType.EXTRA_DIALOG_TYPE, DialogType.INSTALLER.getName());
		
		return startIntent;
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onboarding_0);
		
		startMode = DialogType.fromIntent(getIntent());
		indicatorLayout = this.findViewById(R.id.indicatorLayout);
		actionButton = this.findViewById(R.id.btnNextOrProceed);
		
		onboardingPager = new OnboardingAdapter(getActivity());
		ViewPager2 viewPager = findViewById(R.id.onboardingPager);
		viewPager.setAdapter(onboardingPager);
		
		// The dots must exist before updateIndicators, which only restyles children already in
		// indicatorLayout; the first call styles page 0 because the page callback is registered
		// afterwards.
		createIndicators();
		updateIndicators(0);
		
		viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				updateIndicators(position);
			}
		});
		
		getUiHelper().setClickListener(R.id.btnProceed, new ClickListener() {
			@Override
			public void onClick(View v) {
				proceed();
			}
		});
		
		getUiHelper().setClickListener(R.id.btnNextOrProceed, new ClickListener() {
			@Override
			public void onClick(View v) {
				// Advances while a later page exists. For example, with 3 pages item 1 moves to
				// item 2, and a tap on item 2 (the last) proceeds instead.
				if(viewPager.getCurrentItem() + 1 < onboardingPager.getItemCount()) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				} else {
					proceed();
				}
			}
		});
	}
	/**
	 * Marks the dot at position as selected and every other dot as unselected, casting each child
	 * to ImageView as createIndicators adds them. On the last page it shows btnProceed and labels
	 * the action button continue; elsewhere it hides btnProceed and shows next.
	 */
	private void updateIndicators(int position) {
		int count = indicatorLayout.getChildCount();
		for(int i = 0; i < count; i++) {
			ImageView dot = (ImageView) indicatorLayout.getChildAt(i);
			if (i == position) {
				dot.setImageDrawable(
					androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.indicator_selected)
				);
			} else {
				dot.setImageDrawable(
					androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.indicator_unselected)
				);
			}
		}

		// With a single page, position 0 is already the last, so the proceed button shows from the
		// start.
		if(position == onboardingPager.getItemCount() - 1) {
			getUiHelper().show(R.id.btnProceed);
			actionButton.setText(getActivity().getResources().getString(R.string.continue_str));
		} else {
			getUiHelper().hide(R.id.btnProceed);
			actionButton.setText(getActivity().getResources().getString(R.string.next));
		}
	}
	/**
	 * Appends one dot per adapter page to indicatorLayout, all sharing one params object with 8 px
	 * side margins; the count is taken once, when this runs.
	 */
	private void createIndicators() {
		int count = onboardingPager.getItemCount();
		ImageView[] indicators = new ImageView[count];

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params.setMargins(8, 0, 8, 0);

		for (int i = 0; i < count; i++) {
			indicators[i] = new ImageView(getApplicationContext());
			indicators[i].setImageDrawable(
					androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.indicator_default));

			indicators[i].setLayoutParams(params);
			indicatorLayout.addView(indicators[i]);
		}
	}
	/**
	 * Ends the intro for the current start mode; a mode not listed does nothing.
	 */
	private void proceed() {
		switch (startMode) {
			case INSTALLER:
				getLogger().logEvent(AnalyticsEvent.ONBOARDING_COMPLETE);
				// Onboarding is recorded as done here, at the end of the intro pages, before any
				// of the later permission steps run.
				OnboardingStore.setOnboardingDone(true, getActivity());
				
				// This may not show the low-RAM screen: on devices that are not low-RAM it goes
				// straight to the notification-permission step.
				Activity_1_LowRAM.launch(getActivity(), startMode);
				this.setUiState(true);
				
				break;
			case SETTINGS:
				Splash.startSplash(1, getActivity());
				finish();
				
				break;
			case DIALOG:
				Splash.startSplash(1, getActivity());
				finish();
				
				break;
			default:
				break;
		}
	}

	@Override
	public String getScreenName() {
		return "Activity_0_Start";
	}
}
