/*
 * Runs a promo-code redemption screen. It wires both buttons to restart the app and close, and
 * shows the host service's logo and name when the application provides them. It then reads JSON
 * promo data from the intent's URI on a background thread. A code meant for this package (or for
 * no package), or else a "CODE" extra, is passed to the banner manager's presenter, and each
 * PromoCallback outcome swaps the title, subtitle and buttons. A code naming another package shows
 * an error and forwards the code to that app's copy of this same activity class.
 */
package es.torrivex.sdk.activity.types;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.R;
import com.google.gson.Gson;

import es.torrivex.api.activity.ActivityBaseSDK;
import es.torrivex.api.application.ApplicationBase;

import java.io.InputStream;
import java.net.URL;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.promo.PromoCallback;
import promo.PromoData;
import app.support2.SupportBase;
import app.device.NetworkUtils;
import app.util.StringUtils;
import threading.BackgroundExecutor;
import listeners.ClickListener;

public class ActivityPromo extends ActivityBaseSDK {

    @Override
    public String getScreenName() {
        return "ActivityPromo";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the layout inflates with it; setting it
        // afterwards would not restyle views that already exist.
        setTheme(R.style.Theme_AppCompat_DayNight_NoActionBar);
        setContentView(LayoutIds.app_activity_file_promo);

        // Continue and cancel do the same thing, restarting the app and then finishing this
        // activity, so leaving the screen always relaunches whatever result was shown.
        getUiHelper().setClickListener(ResourceIds.button_continuar, new ClickListener() {
            @Override
            public void onClick(View v) {
                getUiHelper().restartApp();
                finish();
            }
        });

        getUiHelper().setClickListener(ResourceIds.button_cancelar, new ClickListener() {
            @Override
            public void onClick(View v) {
                getUiHelper().restartApp();
                finish();
            }
        });

        // Continue stays hidden while loading; every result path shows it and hides cancel, so
        // until a result arrives cancel is the only way out.
        getUiHelper().hide(ResourceIds.button_continuar);

        // bService stays null when the application is not an ApplicationBase or getServices
        // throws, and the null case hides the logo block.
        SupportBase bService = null;
        try {
            Application application = getApplication();
            if (application instanceof ApplicationBase)
                bService = ((ApplicationBase) application).getServices();
        } catch (Throwable error) {
        }
        // A separate try lets a failure while setting the logo or name leave the rest of onCreate
        // running.
        try {
            if (bService != null) {
                getUiHelper().show(ResourceIds.container_logo);
                getUiHelper().setImageResource(ResourceIds.imageview_logo, bService.getLogoRes());
                getUiHelper().setText(ResourceIds.text_logo, bService.getName());
            } else {
                getUiHelper().hide(ResourceIds.container_logo);
            }
        } catch (Throwable error) {
        }

        // Reading the URI may hit the network, so it runs off the main thread; later UI work
        // checks liveness because the activity may be gone by then.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                PromoData enlace = null;
                String code = null;
                // Promo data comes as JSON from the intent's URI, either remote or a local content URI
                try {
                    Uri data = getIntent().getData();
                    if (data != null) {
                        // URIs with a prefix that NetworkUtils recognises are opened as a URL
                        // stream; any other URI goes through the content resolver.
                        InputStream inputStream = NetworkUtils.hasKnownPrefix(data.toString()) ? new URL(data.toString()).openStream() : getContentResolver().openInputStream(data);
                        String contents = StringUtils.readStream(inputStream);
                        Gson gson = new Gson();
                        enlace = gson.fromJson(contents, PromoData.class);
                    }
                }
                catch (Throwable error) {
                    // Any failure while opening, reading or parsing leaves enlace null, so the
                    // "CODE" extra becomes the only source of a code.
                    enlace = null;
                }
                // The code is used here only if it has no target package or targets this app
                try {
                    // Example: code "ABC" with an empty target package, or with a target equal to
                    // this package, sets code to "ABC" and clears enlace, marking it consumed. A
                    // target of another package leaves code null and keeps enlace for the
                    // forwarding branch.
                    if (enlace != null && StringUtils.isNotEmpty(enlace.getCode())
                            && (!StringUtils.isNotEmpty(enlace.getTargetPackage()) || getActivity().getPackageName().equals(enlace.getTargetPackage()))) {
                        code = enlace.getCode();
                        enlace = null;
                    }
                }
                catch (Throwable error) {}
                try {
                    // The extra is read only when the URI gave no usable code, so URI data takes
                    // priority; a forwarded intent from another app carries its code here.
                    if (code == null)
                        code = getIntent().getStringExtra("CODE");
                }
                catch (Throwable error) {}

                // If the activity died during the read, nothing further happens, not even
                // redemption.
                if (getUiHelper().isActivityAlive()) {

                    // Forwarding also needs code to be null. If the extra supplied a code, that
                    // code is redeemed here even when the URI pointed to another package.
                    if (code == null && enlace != null && StringUtils.isNotEmpty(enlace.getCode()) && StringUtils.isNotEmpty(enlace.getTargetPackage()) && !getActivity().getPackageName().equals(enlace.getTargetPackage())) {

                        // An effectively final copy is needed so the anonymous Runnable can
                        // capture it.
                        final PromoData errorEnlace = enlace;

                        getUiHelper().runOnUiThreadIfAlive(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (getUiHelper().isActivityAlive()) {
                                        getUiHelper().setTextRes(ResourceIds.text_title, StringIds.app_basic_file_promo_error_app_title);
                                        getUiHelper().setTextRes(ResourceIds.text_subtitle, StringIds.app_basic_file_promo_error_app_subtitle);
                                        getUiHelper().show(ResourceIds.button_continuar);
                                        getUiHelper().hide(ResourceIds.button_cancelar);
                                        getUiHelper().hide(ResourceIds.progress_bar);

                                        // Hand the code over to the app it belongs to
                                        Intent intent = new Intent();
                                        // The target is this same class name inside the other
                                        // package, so that app must ship the activity under the
                                        // same name; the code travels in the "CODE" extra.
                                        intent.setClassName(errorEnlace.getTargetPackage(), ActivityPromo.this.getClass().getName());
                                        // NEW_TASK lets the other app's activity start in a task
                                        // of its own rather than this one.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("CODE", errorEnlace.getCode());

                                        // resolveActivity returns null when no installed component
                                        // matches, and then nothing is launched and only the error
                                        // text remains.
                                        if (intent.resolveActivity(getPackageManager()) != null)
                                            startActivity(intent);
                                    }
                                } catch (Throwable error) {
                                }
                            }
                        });
                    } else {
                        // code can still be null here when neither the URI nor the extra supplied
                        // one; it is passed to redeemCode as is.
                        getAdManager().getBannerManager().createPresenter(getActivity()).redeemCode(code, new PromoCallback() {
                            @Override
                            public void showInvalidCode() {
                                // Invalid, expired, already-redeemed and general-error outcomes
                                // all show the same error strings; only showShare uses the valid
                                // strings.
                                try {
                                    if (getUiHelper().isActivityAlive()) {
                                        getUiHelper().setTextRes(ResourceIds.text_title, StringIds.app_basic_file_promo_error_title);
                                        getUiHelper().setTextRes(ResourceIds.text_subtitle, StringIds.app_basic_file_promo_error_subtitle);
                                        getUiHelper().show(ResourceIds.button_continuar);
                                        getUiHelper().hide(ResourceIds.button_cancelar);
                                        getUiHelper().hide(ResourceIds.progress_bar);
                                    }
                                } catch (Throwable error) {
                                }
                            }

                            @Override
                            public void showExpiredCode() {
                                try {
                                    if (getUiHelper().isActivityAlive()) {
                                        getUiHelper().setTextRes(ResourceIds.text_title, StringIds.app_basic_file_promo_error_title);
                                        getUiHelper().setTextRes(ResourceIds.text_subtitle, StringIds.app_basic_file_promo_error_subtitle);
                                        getUiHelper().show(ResourceIds.button_continuar);
                                        getUiHelper().hide(ResourceIds.button_cancelar);
                                        getUiHelper().hide(ResourceIds.progress_bar);
                                    }
                                } catch (Throwable error) {
                                }
                            }

                            @Override
                            public void showShare() {
                                try {
                                    if (getUiHelper().isActivityAlive()) {
                                        // This is the only outcome that shows the valid-code title
                                        // and subtitle.
                                        getUiHelper().setTextRes(ResourceIds.text_title, StringIds.app_basic_file_promo_valid_title);
                                        getUiHelper().setTextRes(ResourceIds.text_subtitle, StringIds.app_basic_file_promo_valid_subtitle);
                                        getUiHelper().show(ResourceIds.button_continuar);
                                        getUiHelper().hide(ResourceIds.button_cancelar);
                                        getUiHelper().hide(ResourceIds.progress_bar);
                                    }
                                } catch (Throwable error) {
                                }
                            }

                            @Override
                            public void showAlreadyRedeemed() {
                                try {
                                    if (getUiHelper().isActivityAlive()) {
                                        getUiHelper().setTextRes(ResourceIds.text_title, StringIds.app_basic_file_promo_error_title);
                                        getUiHelper().setTextRes(ResourceIds.text_subtitle, StringIds.app_basic_file_promo_error_subtitle);
                                        getUiHelper().show(ResourceIds.button_continuar);
                                        getUiHelper().hide(ResourceIds.button_cancelar);
                                        getUiHelper().hide(ResourceIds.progress_bar);
                                    }
                                } catch (Throwable error) {
                                }
                            }

                            @Override
                            public void onError() {
                                try {
                                    // The liveness check guards against the presenter answering
                                    // after the activity was destroyed.
                                    if (getUiHelper().isActivityAlive()) {
                                        getUiHelper().setTextRes(ResourceIds.text_title, StringIds.app_basic_file_promo_error_title);
                                        getUiHelper().setTextRes(ResourceIds.text_subtitle, StringIds.app_basic_file_promo_error_subtitle);
                                        getUiHelper().show(ResourceIds.button_continuar);
                                        getUiHelper().hide(ResourceIds.button_cancelar);
                                        getUiHelper().hide(ResourceIds.progress_bar);
                                    }
                                } catch (Throwable error) {
                                }
                            }
                        });
                    }
                }
            }
        });
    }
}
