/*
 * Exposes 39 string resource ids as named int constants, each copied from R.string when the class
 * first loads. Callers use these names in place of the R fields, and a string resource that is
 * removed or renamed breaks compilation at its own line here. Each constant equals its R value,
 * for example send_feedback == R.string.send_feedback, so an id taken from either place can be
 * passed to getString or compared with the other.
 */
package app.ids;

import color.dev.com.whatsremoved.R;

/**
 * String resource ids of the app, by name. Each field is the app's R.string value.
 */
public final class StringIds {

    /**
     * Three donation button texts, numbered 1 to 3 as their resources are, each a separate id.
     */
    public static final int app_basic_button_purchase_donation_1 = R.string.app_basic_button_purchase_donation_1;
    public static final int app_basic_button_purchase_donation_2 = R.string.app_basic_button_purchase_donation_2;
    public static final int app_basic_button_purchase_donation_3 = R.string.app_basic_button_purchase_donation_3;
    /**
     * Purchase and subscription each have their own not_active text, so they can be shown apart.
     */
    public static final int app_basic_button_purchase_not_active = R.string.app_basic_button_purchase_not_active;
    /**
     * The temporal premium button has a second id for its _active state, and the caller picks
     * which of the two to show.
     */
    public static final int app_basic_button_purchases_temporal_premium = R.string.app_basic_button_purchases_temporal_premium;
    public static final int app_basic_button_purchases_temporal_premium_active = R.string.app_basic_button_purchases_temporal_premium_active;
    public static final int app_basic_button_subscription_not_active = R.string.app_basic_button_subscription_not_active;
    public static final int app_basic_email_intro = R.string.app_basic_email_intro;
    /**
     * The file promo texts come in title and subtitle pairs, for the error, error_app and valid
     * cases, six ids in all.
     */
    public static final int app_basic_file_promo_error_app_subtitle = R.string.app_basic_file_promo_error_app_subtitle;
    public static final int app_basic_file_promo_error_app_title = R.string.app_basic_file_promo_error_app_title;
    public static final int app_basic_file_promo_error_subtitle = R.string.app_basic_file_promo_error_subtitle;
    public static final int app_basic_file_promo_error_title = R.string.app_basic_file_promo_error_title;
    public static final int app_basic_file_promo_valid_subtitle = R.string.app_basic_file_promo_valid_subtitle;
    public static final int app_basic_file_promo_valid_title = R.string.app_basic_file_promo_valid_title;
    /**
     * The default help title and content are used together as one title and content pair.
     */
    public static final int app_basic_help_default_content = R.string.app_basic_help_default_content;
    public static final int app_basic_help_default_title = R.string.app_basic_help_default_title;
    public static final int app_basic_presiona_atras_otra_vez = R.string.app_basic_presiona_atras_otra_vez;
    public static final int app_basic_purchases_compra_unica_comenzar = R.string.app_basic_purchases_compra_unica_comenzar;
    /**
     * The loading texts are split into a purchase variant and a subscription variant.
     */
    public static final int app_basic_purchases_loading_purchase = R.string.app_basic_purchases_loading_purchase;
    public static final int app_basic_purchases_loading_sub = R.string.app_basic_purchases_loading_sub;
    /**
     * The seguir texts also come in a one-time purchase variant and a subscription variant.
     */
    public static final int app_basic_purchases_seguir_compra_unica = R.string.app_basic_purchases_seguir_compra_unica;
    public static final int app_basic_purchases_seguir_sub = R.string.app_basic_purchases_seguir_sub;
    public static final int app_basic_purchases_sub_free_trial = R.string.app_basic_purchases_sub_free_trial;
    public static final int app_basic_purchases_sub_manage = R.string.app_basic_purchases_sub_manage;
    public static final int app_basic_purchases_sub_suscripcion = R.string.app_basic_purchases_sub_suscripcion;
    public static final int app_basic_purchases_sub_suscripcion_normal_comenzar = R.string.app_basic_purchases_sub_suscripcion_normal_comenzar;
    public static final int app_basic_report_an_error_with_ads_privacy = R.string.app_basic_report_an_error_with_ads_privacy;
    public static final int app_basic_share_with = R.string.app_basic_share_with;
    public static final int app_basic_try_this_app3 = R.string.app_basic_try_this_app3;
    public static final int app_review_dialog_content = R.string.app_review_dialog_content;
    public static final int license_app_title = R.string.license_app_title;
    /**
     * por_mes and por_siempre are kept as two separate ids.
     */
    public static final int por_mes = R.string.por_mes;
    public static final int por_siempre = R.string.por_siempre;
    /**
     * The promosdk_ texts are looked up by these ids, just like the app's other strings.
     */
    public static final int promosdk_code_expired = R.string.promosdk_code_expired;
    public static final int promosdk_codigo_already_redeemed = R.string.promosdk_codigo_already_redeemed;
    public static final int promosdk_codigo_invalido = R.string.promosdk_codigo_invalido;
    public static final int promosdk_share = R.string.promosdk_share;
    public static final int promosdk_share_message = R.string.promosdk_share_message;
    public static final int send_feedback = R.string.send_feedback;

    /**
     * A private constructor, so the class only serves its constants and is never instantiated.
     */
    private StringIds() {
    }
}
