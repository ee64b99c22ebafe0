/*
 * Fills a panel of application options when the view is built, using the services object and the
 * AdsManager that ApplicationBase finds for this context. Each constructor calls setupButtons once
 * after the layout is inflated. It sets visibility and click handling group by group: developer
 * options when isPaidVersion is true, purchase, donation and temporary premium buttons, a promo
 * code button, help, contact and privacy links, theme radio buttons, a haptic feedback checkbox
 * and a share button. Buttons that need the AdsManager are hidden when it is null.
 */
package es.torrivex.view.base;

import app.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import es.torrivex.api.application.ApplicationBase;
import es.torrivex.sdk.activity.ActivityThemed;

import java.util.ArrayList;
import java.util.Arrays;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;

import ui2.UiHelper;

import theme.ThemeMode;
import theme.ThemeManager;

import listeners.ClickListener;

import menu.MenuAction;

import app.support2.SupportBase;

import app.settings2.IconSpec;

import ads.control.AdsManager;

import device.DeviceCheck;

import events.LogEvent;

/**
 * Set of buttons with the general options of the application: developer mode options,
 * billing, promo code, help, contact, privacy, theme, haptic feedback and sharing the app.
 */
public class ViewBillingButtons extends ViewBase {

    public ViewBillingButtons(Context context) {
        super(LayoutIds.app_basic_view_billing_buttons, context); this.setupButtons();
    }

    public ViewBillingButtons(Context context, AttributeSet attrs) {
        super(LayoutIds.app_basic_view_billing_buttons, context, attrs); this.setupButtons();
    }

    public ViewBillingButtons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(LayoutIds.app_basic_view_billing_buttons, context, attrs, defStyleAttr); this.setupButtons();
    }

    /**
     * Maps the checked radio id to a ThemeMode, then restarts the host activity when it is an
     * ActivityThemed that UiHelper reports alive; an id matching none of the three leaves the
     * theme as it was but still reaches the restart.
     */
    private void applyThemeChoice(ThemeManager helper, int viewId) {
        if (viewId == ResourceIds.rauto) {
            helper.setTheme(ThemeMode.AUTO);
        } else if (viewId == ResourceIds.rclaro)
            helper.setTheme(ThemeMode.CLARO);
        else if (viewId == ResourceIds.roscuro)
            helper.setTheme(ThemeMode.OSCURO);


        Activity activity = this.getActivity();
        if(UiHelper.isActivityAlive(activity)) {
            if(activity instanceof ActivityThemed) {
                ((ActivityThemed)activity).restartActivity();
            }
        }
    }

    private static void setHapticEnabled(boolean isEnabled) {
        DeviceCheck.setHapticEnabled(isEnabled);
    }

    private void setupButtons() {
        // Used without a null check, so setupButtons requires findServices to return a services
        // object for this context.
        SupportBase app = ApplicationBase.findServices(getContext());

        IconSpec icon = app.getScreens();
        // May be null; each ads-related button below checks it before use.
        AdsManager advertisable = ApplicationBase.findComponent(getContext());

        // isPaidVersion alone decides whether the developer options container is shown.
        boolean isPremium = app.isPaidVersion();

        // Developer mode options
        if (isPremium) {
            this.getUI().show(ResourceIds.container_developer_mode);

            ViewGroup containerView = (LinearLayout) this.getUI().findView(ResourceIds.list_developer_mode);
            // Clearing first leaves the list holding exactly the buttons added below.
            containerView.removeAllViews();

            MenuAction[] customOptions = app.getMenuItems();

            // Inflate the individual button layouts and add them to the container
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The app's own menu items come first, then four built-in options in fixed order; a
            // null array adds nothing.
            ArrayList<MenuAction> operations = new ArrayList<>();
            if(customOptions != null)
                operations.addAll(Arrays.asList(customOptions));

            // Clicking throws a RuntimeException tagged with a random id, raising a crash on
            // demand.
            operations.add(new MenuAction() {
                @Override
                public String getTitle() { return "Generar crash"; }

                @Override
                public void perform(Activity activity) { throw new RuntimeException("Ejemplo de crash #" + StringUtils.generateRandomId()); }
            });

            // This and the next two options look up the AdsManager again on click, change a banner
            // manager setting and restart an ActivityThemed host; with no AdsManager the click
            // does nothing.
            operations.add(new MenuAction() {
                @Override
                public String getTitle() { return "Terminar premium temporal"; }

                @Override
                public void perform(Activity activity) {
                    // Temporary premium ends and the activity is reloaded
                    AdsManager advertisable = ApplicationBase.findComponent(getContext());
                    if(advertisable != null) {
                        advertisable.getBannerManager().setTemporalPremium(false, 0);

                        // Way to reload the activity
                        if(activity instanceof ActivityThemed) {
                            ((ActivityThemed)activity).restartActivity();
                        }
                    }
                }
            });

            operations.add(new MenuAction() {
                @Override
                public String getTitle() { return "Empezar promoción menos anuncios (50%)"; }

                @Override
                public void perform(Activity activity) {
                    // The promotion starts and the activity is reloaded
                    AdsManager advertisable = ApplicationBase.findComponent(getContext());
                    if(advertisable != null) {
                        advertisable.getBannerManager().setAdsProbability(50, 10);
                        // Way to reload the activity
                         if(activity instanceof ActivityThemed) {
                            ((ActivityThemed)activity).restartActivity();
                        }
                    }
                }
            });

            operations.add(new MenuAction() {
                @Override
                public String getTitle() { return "Terminar promoción menos anuncios"; }

                @Override
                public void perform(Activity activity) {
                    // The promotion ends and the activity is reloaded
                    AdsManager advertisable = ApplicationBase.findComponent(getContext());
                    if(advertisable != null) {
                        advertisable.getBannerManager().setAdsProbability(100, 0);
                        // Way to reload the activity
                        if(activity instanceof ActivityThemed) {
                            ((ActivityThemed)activity).restartActivity();
                        }
                    }
                }
            });

            // One button per option
            for (int i = 0; i < operations.size(); i++) {
                // Inflated with a null parent, so the row's root layout params are not applied and
                // addView gives it default ones.
                View view = inflater.inflate(LayoutIds.app_basic_view_developer_mode_options, null);
                MaterialButton btn = view.findViewById(ResourceIds.button_basic);
                btn.setText(operations.get(i).getTitle());

                // Copied into a final local so that each listener, which runs later, keeps its own
                // position in the list.
                final int index = i;
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Haptic feedback is requested before the option runs.
                        UiHelper.performHaptic(getContext());
                        // getActivity walks the context wrappers and may return null, which is
                        // passed on to the option as is.
                        operations.get(index).perform(getActivity());
                    }
                });

                containerView.addView(view);
            }
        }
        else {
            this.getUI().hide(ResourceIds.container_developer_mode);
        }

        // Records whether any billing button became visible; if none did, the billing container
        // shown above is hidden again.
        boolean donationAvailable = false;
        if(icon.hasAssets()) {
            this.getUI().show(ResourceIds.container_billing);

            // Purchases and donation are shown or hidden together, based on isAdAvailable of the
            // interstitial manager.
            if (advertisable != null && advertisable.getInterstitialManager().isAdAvailable()) {
                this.getUI().show(ResourceIds.button_purchases);
                this.getUI().show(ResourceIds.button_donate);
                donationAvailable = true;

                this.getUI().setClickListener(ResourceIds.button_purchases, new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        advertisable.getInterstitialManager().launchPurchases(getActivity());
                    }
                });
                this.getUI().setClickListener(ResourceIds.button_donate, new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        advertisable.getInterstitialManager().openDonations(getActivity());
                    }
                });
            }
            else {
                this.getUI().hide(ResourceIds.button_purchases);
                this.getUI().hide(ResourceIds.button_donate);
            }

            // Example: a flagged screens spec with an inactive banner manager shows the temporary
            // premium button and counts as a billing option.
            if(advertisable != null && icon.isFlagged() && !advertisable.getBannerManager().isActive()) {
                this.getUI().show(ResourceIds.button_temporal_premium);
                donationAvailable = true;
                this.getUI().setClickListener(ResourceIds.button_temporal_premium, new ClickListener() {
                    @Override
                    public void onClick(View view) {
                        advertisable.getInterstitialManager().openTemporalPremium(getActivity());
                    }
                });
            }
            else {
                this.getUI().hide(ResourceIds.button_temporal_premium);
            }

            if(!donationAvailable) {
                this.getUI().hide(ResourceIds.container_billing);
            }
        }
        else {
            this.getUI().hide(ResourceIds.container_billing);
        }

        // Each click builds a new promo code dialog from the banner manager and shows it at once.
        if (advertisable != null) {
            this.getUI().show(ResourceIds.button_promo_code);

            this.getUI().setClickListener(ResourceIds.button_promo_code, new ClickListener() {
                @Override
                public void onClick(View view) {
                    advertisable.getBannerManager().createPromoCodeDialog(getActivity()).show();
                }
            });
        }
        else {
            this.getUI().hide(ResourceIds.button_promo_code);
        }

        // Help, contact and privacy buttons are always wired, and they look up the services object
        // again on each click instead of reusing app.
        this.getUI().setClickListener(ResourceIds.button_open_help, new ClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationBase.findServices(getContext()).openHelp(getActivity());
            }
        });

        this.getUI().setClickListener(ResourceIds.button_email_developers, new ClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationBase.findServices(getContext()).sendSupportEmail("Help", null, getContext());
            }
        });

        this.getUI().setClickListener(ResourceIds.button_privacy_and_licenses, new ClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationBase.findServices(getContext()).openPrivacyAndLicenses(getActivity());
            }
        });

        // Theme selection; the automatic mode needs Android 10
        ThemeManager helper = ActivityThemed.getThemeManager();
        // Below that level the auto radio is hidden yet still gets its checked state, so a stored
        // AUTO theme leaves no visible radio checked there.
        this.getUI().setVisible(ResourceIds.rauto, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
        this.getUI().setRadioChecked(ResourceIds.rauto, helper.getTheme() == ThemeMode.AUTO);
        this.getUI().setRadioChecked(ResourceIds.rclaro, helper.getTheme() == ThemeMode.CLARO);
        this.getUI().setRadioChecked(ResourceIds.roscuro, helper.getTheme() == ThemeMode.OSCURO);
        // The listener is attached after the checked states are set, so this setup does not
        // trigger applyThemeChoice and its restart.
        this.getUI().setRadioGroupListener(ResourceIds.grupo, (i) -> applyThemeChoice(helper, i));

        // The checkbox starts from DeviceCheck's stored state and passes each change to
        // setHapticEnabled.
        this.getUI().setCheckBoxListener(ResourceIds.vibrar_pulsar, ResourceIds.vibracion_haptica, DeviceCheck.isHapticEnabled(), (v) -> setHapticEnabled(v));

        // The share button is shown only when there are store links
        if(!app.getStoreUrls().isEmpty()) {
            // Only the first store URL is put into the shared text.
            this.getUI().show(ResourceIds.button_share_app);

            this.getUI().setClickListener(ResourceIds.button_share_app, new ClickListener() {
                @Override
                public void onClick(View view) {
                    // Logged before the try block, so the event is recorded even when building or
                    // starting the share intent fails.
                    getServer().log(new LogEvent("tr_ui_share_app_link"));
                    try {
                        Context context = getContext();

                        Resources resources = context.getResources();
                        // Example: with the app name MyApp, the text is the template with each
                        // RenlaRel replaced by MyApp, then a space and the first store URL.
                        String template = resources.getString(StringIds.app_basic_try_this_app3);
                        // "RenlaRel" in the template string is replaced by the app name.
                        String link = template.replace("RenlaRel", app.getName()) + " " + app.getStoreUrls().get(0);

                        // A plain text send intent goes through a chooser titled from string
                        // resources; any Throwable along the way is swallowed without feedback.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, link);

                        String chooserTitle = context.getResources().getString(StringIds.app_basic_share_with);
                        context.startActivity(Intent.createChooser(intent, chooserTitle));

                    } catch (Throwable ignore) {}
                }
            });
        }
        else {
            // Without store URLs the button is hidden, and its click listener is never set.
            this.getUI().hide(ResourceIds.button_share_app);
        }
    }
}
