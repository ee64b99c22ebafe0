/*
 * Version of the notification-listener permission onboarding screen that adds a three-page
 * swipeable tutorial with dot indicators. Each permission-button tap is counted, posts a
 * notification with steps 2 and 3 that reopens this screen, and opens the system listener
 * settings. onResume cancels the notification, then either shows help or moves on according to the
 * mode from the launch intent. setupTutorial builds the pages, fills the indicator row through
 * createIndicators, and keeps the active dot in step with the pager through a page-change
 * callback.
 */
package color.dev.com.whatsremoved.ui.onboarding;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import pages.OnboardingAdapter;
import pages.OnboardingSlide;

import pager.PagerIndicator;

import color.dev.com.whatsremoved.NotificationListenerWhite;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.onboarding.classes.OnBoardingWhatsActivity;
import color.dev.com.whatsremoved.ui.splash.ActividadSplashSeguro;

import flow.DialogType;
import navigation.ActivityTarget;

import listeners.ClickListener;

import logging.AppLogger;

import app.device.DeviceUtils;

import components.ComponentToggler;

import java.util.ArrayList;

public class Activity_4_NotificationPermission_deprecated_animated extends OnBoardingWhatsActivity
{
    /**
     * Counts permission-button taps; onResume shows help once it passes 3, which is on the fourth
     * tap. It starts again at 0 when the activity is recreated.
     */
    private int clickCount = 0;
    /**
     * Set in onCreate from the launch intent; INSTALLER holds only until then.
     */
    private DialogType mode = DialogType.INSTALLER;

    /**
     * Row that createIndicators fills with one ImageView per page. updateIndicators casts every
     * child to ImageView, so the row must hold nothing else.
     */
    private LinearLayout indicatorLayout;
    /**
     * Holds the three tutorial pages; its item count sets how many dots createIndicators adds.
     */
    private OnboardingAdapter adapter;



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_4_notificationpermission_c);

        mode = DialogType.fromIntent(getIntent());

        setViewVisible(R.id.container_help, false);

        setClickListener(R.id.button_return, v -> onReturnClicked(v));

        ClickListener permissionClickListener = new ClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;

                String msg = "2 - " + getResources().getString(R.string.permiso_de_notificaciones_tutorial2) + "\n\n" +
                        "3 - " + getResources().getString(R.string.permiso_de_notificaciones_tutorial3);
                showNotification(msg, new Intent(getActivity(), Activity_4_NotificationPermission_deprecated_animated.class));

                openNotificationSettings(getActivity());
            }
        };

        setClickListener(R.id.button_accept, permissionClickListener);
        setClickListener(R.id.button_notification_permission, permissionClickListener);

        // Runs after setContentView, because it looks up the pager and indicator row in that
        // layout.
        setupTutorial();
    }


    private void setupTutorial()
    {
        indicatorLayout = findViewById(R.id.layoutOnboardingIndicators);

        ArrayList<OnboardingSlide> itemList = new ArrayList<>();

        OnboardingSlide tutorialPageStep1 = new OnboardingSlide();
        tutorialPageStep1.setTitle("Paso 1");
        tutorialPageStep1.setDescription(getThemeContext().getResources().getString(R.string.permiso_de_notificaciones_tutorial1));

        OnboardingSlide tutorialPageStep2 = new OnboardingSlide();
        tutorialPageStep2.setTitle("Paso 2");
        tutorialPageStep2.setDescription(getThemeContext().getResources().getString(R.string.permiso_de_notificaciones_tutorial2));
        // Only step 2 is given its own layout; steps 1 and 3 have none set.
        tutorialPageStep2.setLayout(R.layout.inflate_tutorial_notificaciones_step_2);

        OnboardingSlide tutorialPageStep3 = new OnboardingSlide();
        tutorialPageStep3.setTitle("Paso 3");
        tutorialPageStep3.setDescription(getThemeContext().getResources().getString(R.string.permiso_de_notificaciones_tutorial3));

        itemList.add(tutorialPageStep1);
        itemList.add(tutorialPageStep2);
        itemList.add(tutorialPageStep3);

        adapter = new OnboardingAdapter(itemList);
        ViewPager2 tutorialViewPager = findViewById(R.id.onboardingViewPager);
        tutorialViewPager.setAdapter(adapter);

        // createIndicators must run first, because updateIndicators only restyles existing
        // children and would otherwise find no dots to update.
        createIndicators();
        updateIndicators(0);

        // Moves the active dot whenever the pager selects another page, including swipes.
        tutorialViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                updateIndicators(position);
            }
        });

        new PagerIndicator(tutorialViewPager).setEnabled(true);
    }

    /**
     * Gives the child at index active the active drawable and every other child the inactive one.
     * With three dots and active 1, dot 1 is active and dots 0 and 2 are inactive; an index
     * outside the range leaves all dots inactive.
     */
    private void updateIndicators(int active)
    {
        final int count = indicatorLayout.getChildCount();

        for(int i = 0; i < count ; i++)
        {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageDrawable(
                    ContextCompat.getDrawable(getApplicationContext(),
                            i == active ? R.drawable.viewpager_indicator_active_two: R.drawable.viewpager_indicator_inactive_two));
        }
    }

    /**
     * Adds one dot per adapter item, three here, and each call appends a new set. The dots start
     * with a different inactive drawable from the one updateIndicators uses, and the
     * updateIndicators(0) call right after replaces it.
     */
    private void createIndicators()
    {
        final int length = adapter.getItemCount();
        final ImageView[] indicators = new ImageView[length];

        // One LayoutParams instance is shared by every dot, so changing it affects all of them.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // setMargins takes pixels, so the 8 px side gaps vary in physical size with screen
        // density.
        layoutParams.setMargins(8, 0, 8, 0);

        for (int i = 0; i < length; i++)
        {
            indicators[i] = new ImageView(getApplicationContext());
            indicators[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.viewpager_indicator_inactive));
            indicators[i].setLayoutParams(layoutParams);

            indicatorLayout.addView(indicators[i]);
        }
    }



    private void onReturnClicked(final View v)
    {
        onBackPressed();
    }


    @Override
    public void onBackPressed()
    {
        switch (this.mode)
        {
            case INSTALLER:

                // In INSTALLER mode, back returns to the low-RAM screen on low-RAM devices,
                // otherwise to the terms of use.
                if (Activity_3_LowRAM.isLowRamDevice(getActivity()))
                {
                    Activity_3_LowRAM.start(getActivity(), mode);
                }
                else
                {
                    Activity_2_TermsOfUse.launchFrom(getActivity(), mode);
                }

                finishWithSlide(false);

                break;

            case SETTINGS:
            case DIALOG:

                ActividadSplashSeguro.launch(getActivity(), ActivityTarget.NORMAL_ACTIVITY);
                finish();

                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        cancelNotification();


        // Checked on every resume, so access granted in system settings advances the flow as soon
        // as the user comes back.
        if (!ComponentToggler.hasListenerAccess(getActivity()))
        {
            if (clickCount > 3 || DeviceUtils.isLowEndDevice(getActivity()))
            {
                setViewVisible(R.id.container_help, true);
            }
        }
        else
        {
            // SETTINGS and INSTALLER continue to app selection, while DIALOG returns to the splash
            // screen.
            switch (this.mode)
            {
                case SETTINGS:
                case INSTALLER:
                    Activity_5_AppSelection.start(getActivity(), mode);
                    finishWithSlide(true);

                    break;

                case DIALOG:

                    ActividadSplashSeguro.launch(getActivity(), ActivityTarget.NORMAL_ACTIVITY);
                    finish();

                    break;
            }
        }
    }

    /**
     * Opens the listener settings with this app's listener component flattened under the
     * ":settings:fragment_args_key" extra. If that throws, it retries with the application
     * settings action and the same extra, and only logs when the retry also fails.
     */
    static void openNotificationSettings(Context context)
    {
        try
        {
            Intent intent;

            if (Build.VERSION.SDK_INT >= 22)
            {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            }
            else
            {
                intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            }

            ComponentName cn = new ComponentName(context, NotificationListenerWhite.class);

            // NEW_TASK allows the launch from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(":settings:fragment_args_key", cn.flattenToString());

            context.startActivity(intent);
        }
        catch (Exception e)
        {
            try
            {
                ComponentName cn = new ComponentName(context, NotificationListenerWhite.class);

                Intent intent = new Intent("android.settings.APPLICATION_SETTINGS")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(":settings:fragment_args_key", cn.flattenToString());

                context.startActivity(intent);
            }
            catch (Exception e2)
            {
                AppLogger.log(e2);
            }
        }
    }

}
