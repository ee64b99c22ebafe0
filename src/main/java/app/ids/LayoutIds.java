/*
 * Exposes 32 layout resource ids as named int constants, each copied from R.layout when the class
 * loads. Callers refer only to these fields, so if a layout resource is renamed or removed,
 * compilation fails at its line here and not at every caller. Each value equals its R counterpart,
 * for example app_webview == R.layout.app_webview, so ids from either source compare equal.
 */
package app.ids;

import color.dev.com.whatsremoved.R;

/**
 * Layout resource ids of the app, by name. Each field is the app's R.layout value, so a
 * screen or view can name its layout here without importing R.
 */
public final class LayoutIds {

    /**
     * Dialog layouts carry several prefixes (alertsdk_, dialog_, promosdk_, app_dialog_,
     * app_basic_dialog_), so a prefix does not reliably group a layout with others.
     */
    public static final int alertsdk_dialog = R.layout.alertsdk_dialog;
    /**
     * Two distinct resources, suffixed 3 and _2; each is a separate id, and either can be
     * inflated.
     */
    public static final int app_activity_error_captured3 = R.layout.app_activity_error_captured3;
    public static final int app_activity_error_captured_2 = R.layout.app_activity_error_captured_2;
    public static final int app_activity_file_promo = R.layout.app_activity_file_promo;
    public static final int app_activity_licenses = R.layout.app_activity_licenses;
    public static final int app_activity_licenses_offline = R.layout.app_activity_licenses_offline;
    /**
     * Likewise two separate layouts, the plain one and the one suffixed 2.
     */
    public static final int app_activity_not_original = R.layout.app_activity_not_original;
    public static final int app_activity_not_original2 = R.layout.app_activity_not_original2;
    public static final int app_activity_thanks_donation_burger = R.layout.app_activity_thanks_donation_burger;
    public static final int app_basic_activity_autostart_permi = R.layout.app_basic_activity_autostart_permi;
    public static final int app_basic_activity_donations = R.layout.app_basic_activity_donations;
    public static final int app_basic_activity_help = R.layout.app_basic_activity_help;
    public static final int app_basic_activity_help_item = R.layout.app_basic_activity_help_item;
    /**
     * The ads and purchases variants are separate layouts with separate ids.
     */
    public static final int app_basic_activity_not_playable_ads = R.layout.app_basic_activity_not_playable_ads;
    public static final int app_basic_activity_not_playable_purchases = R.layout.app_basic_activity_not_playable_purchases;
    public static final int app_basic_activity_powermanager_permi = R.layout.app_basic_activity_powermanager_permi;
    public static final int app_basic_activity_privacy_and_licenses = R.layout.app_basic_activity_privacy_and_licenses;
    public static final int app_basic_activity_purchases_e = R.layout.app_basic_activity_purchases_e;
    public static final int app_basic_activity_temporal_premium = R.layout.app_basic_activity_temporal_premium;
    public static final int app_basic_dialog_purchases_promo = R.layout.app_basic_dialog_purchases_promo;
    /**
     * Layouts of views rather than screens, inflated into a parent instead of set as an activity's
     * content.
     */
    public static final int app_basic_view_billing_buttons = R.layout.app_basic_view_billing_buttons;
    public static final int app_basic_view_button2 = R.layout.app_basic_view_button2;
    public static final int app_basic_view_developer_mode_options = R.layout.app_basic_view_developer_mode_options;
    public static final int app_basic_view_developer_socials3 = R.layout.app_basic_view_developer_socials3;
    public static final int app_dialog_rate_us = R.layout.app_dialog_rate_us;
    public static final int app_view_banner_holder = R.layout.app_view_banner_holder;
    public static final int app_webview = R.layout.app_webview;
    public static final int appbasic_webview_activity = R.layout.appbasic_webview_activity;
    public static final int banner_view = R.layout.banner_view;
    public static final int dialog_migration_alert = R.layout.dialog_migration_alert;
    public static final int dialog_update_alert = R.layout.dialog_update_alert;
    public static final int promosdk_dialog = R.layout.promosdk_dialog;

    /**
     * A private constructor, so the class only serves its constants and is never instantiated.
     */
    private LayoutIds() {
    }
}
