/*
 * Runs a six-page walkthrough in a ViewPager2, with a row of dot indicators and one action button.
 * onCreate builds the slide list and adapter, attaches the adapter, adds one indicator per adapter
 * item, then highlights page 0. A page-change callback keeps the indicators and the button label
 * in step with the current page. The button moves forward one page, or closes the activity from
 * the last page. The order matters: addIndicators and updatePageState both read pageAdapter, so
 * setupSlides must run first.
 */
package color.dev.com.whatsremoved.ui.explanation;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import account.helper.WRActivity;
import color.dev.com.whatsremoved.R;

import com.google.android.material.button.MaterialButton;

import pages.OnboardingAdapter;
import pages.OnboardingSlide;

import java.util.ArrayList;
import java.util.List;

import listeners.ClickListener;

public class Activity_Explanation extends WRActivity {

    /**
     * Holds one ImageView per page, added by addIndicators; updatePageState casts every child to
     * ImageView, so no other view type may be added here.
     */
    private LinearLayout indicatorLayout;
    private MaterialButton actionButton;
    /**
     * Null until setupSlides runs; its item count sets the number of indicators and which page
     * counts as last.
     */
    private OnboardingAdapter pageAdapter;

    /**
     * Highlights the indicator at index position and labels the action button for that page.
     * Assumes addIndicators has run, so the child count equals the adapter's item count.
     */
    private void updatePageState(int position) {

        // The loop counts layout children rather than adapter items; for position 2 of 6, child 2
        // gets the active drawable and the other five get the inactive one.
        int itemCount = indicatorLayout.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
            imageView.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),i == position ? R.drawable.viewpager_indicator_active_two : R.drawable.viewpager_indicator_inactive_two));
        }

        // The last page turns the action button into "finish"
        if(position == pageAdapter.getItemCount() - 1) {
            actionButton.setText(getThemeContext().getResources().getString(R.string.terminar));
        }
        else {
            // With six slides only position 5 takes the finish label, and positions 0 to 4 take
            // this one.
            actionButton.setText(getThemeContext().getResources().getString(R.string.siguiente));
        }


    }

    /**
     * Appends one inactive indicator per adapter item, so calling it twice would double the row;
     * one LayoutParams instance is shared by every indicator.
     */
    private void addIndicators() {
        int itemCount = pageAdapter.getItemCount();

        ImageView[] imageViews = new ImageView[itemCount];
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // LinearLayout margins are in raw pixels, so the 8 here is not scaled by screen density.
        layoutParams.setMargins(8, 0, 8, 0);
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i] = new ImageView(getApplicationContext());
            imageViews[i]
                    .setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.viewpager_indicator_inactive));
            imageViews[i].setLayoutParams(layoutParams);
            indicatorLayout.addView(imageViews[i]);

        }
    }

    /**
     * Builds six slides from string and drawable resources; the order of the add calls below fixes
     * the page order and makes the last added slide the final page.
     */
    private void setupSlides() {
        List<OnboardingSlide> onboardingSlideList = new ArrayList<>();


        OnboardingSlide onboardingSlide = new OnboardingSlide();
        onboardingSlide.setTitle(getThemeContext().getResources().getString(R.string.explanation_title_1));
        onboardingSlide.setDescription(getThemeContext().getResources().getString(R.string.explanation_description_1));
        onboardingSlide.setImage(R.drawable.ilustra_ajustes_opciones);

        OnboardingSlide onboardingSlide2 = new OnboardingSlide();
        onboardingSlide2.setTitle(getThemeContext().getResources().getString(R.string.explanation_title_2));
        onboardingSlide2.setDescription(getThemeContext().getResources().getString(R.string.explanation_description_2));
        onboardingSlide2.setImage(R.drawable.ilustra_notification_in);

        OnboardingSlide onboardingSlide3 = new OnboardingSlide();
        onboardingSlide3.setTitle(getThemeContext().getResources().getString(R.string.explanation_title_3));
        onboardingSlide3.setDescription(getThemeContext().getResources().getString(R.string.explanation_description_3));
        onboardingSlide3.setImage(R.drawable.ilustra_notification_out);

        OnboardingSlide onboardingSlide4 = new OnboardingSlide();
        onboardingSlide4.setTitle(getThemeContext().getResources().getString(R.string.explanation_title_4));
        onboardingSlide4.setDescription(getThemeContext().getResources().getString(R.string.explanation_description_4));
        onboardingSlide4.setImage(R.drawable.ilustra_notification_for_file);

        OnboardingSlide onboardingSlide5 = new OnboardingSlide();
        onboardingSlide5.setTitle(getThemeContext().getResources().getString(R.string.explanation_title_5));
        onboardingSlide5.setDescription(getThemeContext().getResources().getString(R.string.explanation_description_5));
        onboardingSlide5.setImage(R.drawable.ilustra_notification_silent);

        OnboardingSlide onboardingSlide6 = new OnboardingSlide();
        onboardingSlide6.setTitle(getThemeContext().getResources().getString(R.string.explanation_title_6));
        onboardingSlide6.setDescription(getThemeContext().getResources().getString(R.string.explanation_description_6));
        onboardingSlide6.setImage(R.drawable.ilustra_enjoy_app);

        onboardingSlideList.add(onboardingSlide);
        onboardingSlideList.add(onboardingSlide2);
        onboardingSlideList.add(onboardingSlide3);
        onboardingSlideList.add(onboardingSlide4);
        onboardingSlideList.add(onboardingSlide5);
        onboardingSlideList.add(onboardingSlide6);

        pageAdapter = new OnboardingAdapter(onboardingSlideList);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.explanation_activity);

        indicatorLayout = findViewById(R.id.layoutOnboardingIndicators);
        actionButton = findViewById(R.id.buttonOnBoardingAction);

        setupSlides();

        final ViewPager2 viewPager = findViewById(R.id.onboardingViewPager);
        viewPager.setAdapter(pageAdapter);
        // Indicators are added only after the adapter exists, and updatePageState(0) runs
        // afterwards so the first page is highlighted before any swipe.
        addIndicators();
        updatePageState(0);

        // Fires for swipes and for setCurrentItem calls alike, so the button and indicators follow
        // either kind of page change.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updatePageState(position);
            }
        });

        setClickListener(R.id.buttonOnBoardingAction, new ClickListener() {
            @Override
            public void onClick(View v) {
                int currentPage = viewPager.getCurrentItem();
                // On page 4 of 6, 5 is less than 6 and the pager advances; on page 5, 6 is not
                // less than 6 and the activity finishes.
                if(currentPage + 1 < pageAdapter.getItemCount()) {
                    viewPager.setCurrentItem(currentPage + 1);
                }
                else {
                    finish();
                }
            }
        });



    }
}
