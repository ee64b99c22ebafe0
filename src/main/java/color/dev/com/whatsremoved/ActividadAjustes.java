/*
 * Runs the app's settings screen. onCreate applies the theme, installs a process-wide crash
 * handler that relaunches the screen, and starts two worker threads. One thread records a
 * blacklist flag. The other reads stored settings and then posts back to the UI thread to wire
 * each row's click and checkbox listeners. Rows that finish this screen after launching another
 * differ from rows that leave it open, which rely on onResume restarting the activity on every
 * resume after the first. Static helpers build a short status code from stored flags and measure
 * the temp cache directory in whole megabytes.
 */
package color.dev.com.whatsremoved;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import color.dev.com.whatsremoved.compras.BillingManager;
import color.dev.com.whatsremoved.util.CrashHandler;
import logging.AppLogger;
import color.dev.com.whatsremoved.helpers.DonationManager;
import color.dev.com.whatsremoved.ui.ActivityUtils;
import color.dev.com.whatsremoved.ui.ButtonAnimator;
import color.dev.com.whatsremoved.ui.licenses.ActivityLicensesShow;
import color.dev.com.whatsremoved.ui.settings.ActividadOldElementsCleaner;
import color.dev.com.whatsremoved.ui.settings.ActivitySettingsView;
import color.dev.com.whatsremoved.ui.splash.ActividadSplashSeguro;
import navigation.ActivityTarget;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import java.io.File;

public class ActividadAjustes extends WhatsActivity {

    /**
     * Set to this activity in onCreate before any listener or worker thread reads it, so every
     * later use passes the activity itself as the Context.
     */
    Context context;
    CrashHandler crashHandler;
    /**
     * purchaseDialog is assigned only inside checkPurchase; either field may still be null when
     * disposeDialogs runs, which is why each dispose call sits in its own try.
     */
    BillingManager purchaseDialog, secondPurchaseDialog;
    /**
     * Stays false until the first onResume; from then on each resume makes onResume start a fresh
     * instance instead of reusing this one.
     */
    boolean resumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setTheme must come before setContentView, because the theme is read when the layout is
        // inflated; calling it later would not restyle views that already exist.
        if (AppSettings.isDarkTheme(ActividadAjustes.this))
            setTheme(R.style.AppTheme_Dark);
        setContentView(R.layout.actividad_ajustes_new);
        final ActividadAjustes activity = ActividadAjustes.this;
        context = activity;

        // ================= HANDLE CRASH =================
        CrashHandler.CrashCallback callback = new CrashHandler.CrashCallback() {
            @Override
            public void onCrash() {
                // Runs when the installed handler catches an uncaught exception; relaunch starts a
                // new instance of this screen and finishes the current one.
                relaunch();
            }
        };
        // Sets the default uncaught-exception handler for every thread in the process, not just
        // this screen, until onDestroy. Each onCreate replaces it with one bound to this instance.
        crashHandler = new CrashHandler(callback, context);
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        // ================================================

        Window window = getWindow();
        View decorView = window.getDecorView();
        WindowStyler.apply(window, decorView, this);

        // The five block containers get the dark shadow background only in dark theme; in light
        // theme they keep whatever background the layout gives them.
        if (AppSettings.isDarkTheme(ActividadAjustes.this)) {
            LinearLayout ll_bloque_1 = findViewById(R.id.bloque_1);
            LinearLayout ll_bloque_2 = findViewById(R.id.bloque_2);
            LinearLayout ll_bloque_3 = findViewById(R.id.bloque_3);
            LinearLayout ll_bloque_4 = findViewById(R.id.bloque_4);
            LinearLayout ll_bloque_5 = findViewById(R.id.bloque_5);
            ll_bloque_1.setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
            ll_bloque_2.setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
            ll_bloque_3.setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
            ll_bloque_4.setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
            ll_bloque_5.setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
        }

        // Blacklist lookup runs off the UI thread, and its result is saved by posting back with
        // runOnUiThread; a failure in either step is only logged and does not affect the rest of
        // onCreate.
        new Thread() {
            @Override
            public void run() {
                try {
                    // z is true when isNotBlacklisted returns false, so the saved state is
                    // "blacklisted" rather than its negation.
                    final boolean z = !MachineLearning.isNotBlacklisted(activity);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AppSettings.saveBlacklistState(z, activity);
                            } catch (Exception e) {
                                AppLogger.logError(e);
                            }
                        }
                    });

                } catch (Exception e) {
                    AppLogger.logError(e);
                }

            }
        }.start();

        // checkAuthenticity can end this activity, so the isFinishing test right after it stops
        // setup before the loading overlay or the settings thread start.
        checkAuthenticity();
        if (ActividadAjustes.this.isFinishing())
            return;

        // Shows the loading overlay on the UI thread; it is hidden again only after all listeners
        // are wired at the end of the posted runnable below.
        showLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // All stored values the UI needs are read here on the worker thread, then captured
                // as finals so the UI-thread runnable can use them without reading storage itself.
                final boolean isHistoryEnabled = AppSettings.isHistoryEnabled(context);
                final boolean isPermanentNotificationEnabled = AppSettings.isPermanentNotificationEnabled(context);
                MachineLearning.runAdCheck(context);
                MachineLearning.randomOffset();
                // The status code is computed now so the version field can show it once the UI
                // runnable runs.
                final String codigoError = buildErrorCode(context);
                final boolean flagSetupComplete = AppSettings.isSetupComplete(context);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final CheckBox enabled_checkbox = findViewById(R.id.notificacion);
                        final CheckBox checkbox = findViewById(R.id.historial);
                        final RelativeLayout permanent_notification = findViewById(R.id.notificacion_permanente);
                        final RelativeLayout layout_historial = findViewById(R.id.guardar_historial);
                        RelativeLayout layout_ajustes = findViewById(R.id.configuracion);
                        RelativeLayout layout_seguridad = findViewById(R.id.seguridad);
                        RelativeLayout layout_cache = findViewById(R.id.vaciar_cache);
                        RelativeLayout layout_cleaner = findViewById(R.id.limpiador);
                        final RelativeLayout layout_ah = findViewById(R.id.inapp);
                        final RelativeLayout layout_ah_errored = findViewById(R.id.felicidad);
                        final RelativeLayout layout_ah_donation = findViewById(R.id.inappnodisponible);
                        final RelativeLayout layout_ah_donation_postpone = findViewById(R.id.cafenocomprado);
                        RelativeLayout layout_export = findViewById(R.id.exportar_historial);
                        RelativeLayout layout_help = findViewById(R.id.ayuda);
                        RelativeLayout layout_settings_files = findViewById(R.id.configuracion_archivos);
                        RelativeLayout layout_select_files = findViewById(R.id.seleccionado_archivos);
                        RelativeLayout back_button = findViewById(R.id.volver);
                        RelativeLayout borrar_all = findViewById(R.id.borrar);
                        RelativeLayout politica = findViewById(R.id.politica);
                        RelativeLayout licencia_exoplayer = findViewById(R.id.exoplayer);
                        RelativeLayout licencia_icons = findViewById(R.id.icons);
                        RelativeLayout licencia_ads = findViewById(R.id.ads);
                        RelativeLayout licencia_design = findViewById(R.id.design);
                        RelativeLayout licencia_opensource = findViewById(R.id.otraslicencias);
                        RelativeLayout additional_permission = findViewById(R.id.permiso_adicional);
                        RelativeLayout layout_visualizacion = findViewById(R.id.ajustes_visualizacion);

                        // The three purchase-related rows start hidden; the code further down
                        // decides which of them becomes visible.
                        layout_ah_donation.setVisibility(View.GONE);
                        layout_ah.setVisibility(View.GONE);
                        layout_ah_errored.setVisibility(View.GONE);

                        // Exactly one of the two file rows is visible: the settings row once setup
                        // is complete, the selection row before that. setupMenuItems later checks
                        // this visibility when numbering the animated rows.
                        if (flagSetupComplete) {
                            layout_settings_files.setVisibility(View.VISIBLE);
                            layout_select_files.setVisibility(View.GONE);

                            layout_settings_files.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                    // The file screen is launched and this one finished, so going
                                    // back from it does not return to a stale settings screen.
                                    ActividadSeleccionarCarpetas.launch(activity);
                                    ActividadAjustes.this.finish();
                                }
                            });
                        } else {
                            layout_select_files.setVisibility(View.VISIBLE);
                            layout_settings_files.setVisibility(View.GONE);

                            layout_select_files.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                    ActividadPreguntaGuardarArchivos.launchFromSettings(context);
                                    ActividadAjustes.this.finish();
                                }
                            });
                        }

                        // Runs after CacheCleaner.clear finishes. It recomputes the cache size and
                        // rewrites the label, and any exception, for example a view that no longer
                        // exists, is swallowed.
                        final CacheCleaner.Callback cacheCallback = new CacheCleaner.Callback() {
                            @Override
                            public void onDone() {
                                try {
                                    int size = getCacheSizeMb(context);
                                    TextView texto = findViewById(R.id.vaciar_cache_texto);
                                    texto.setText(getResources().getString(R.string.vaciar_cache) + "  (" + size + " Mb.)");
                                } catch (Exception e) {

                                }
                            }
                        };

                        // getCacheSizeMb returns -1 without setup or storage permission and 0 for
                        // less than 1 MB. Only a positive size makes the row clickable, so both
                        // cases show "(0 Mb.)" with no click action.
                        int _size = getCacheSizeMb(context);
                        if (_size > 0) {
                            final TextView texto = findViewById(R.id.vaciar_cache_texto);
                            texto.setText(getResources().getString(R.string.vaciar_cache) + "  (" + _size + " Mb.)");
                            layout_cache.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityUtils.playClickFeedback(ActividadAjustes.this);

                                    // The label is set to "( ... Mb.)" right after starting the
                                    // clear; the callback above replaces it with the new size once
                                    // clearing reports done.
                                    CacheCleaner.clear(cacheCallback, activity);
                                    texto.setText(getResources().getString(R.string.vaciar_cache) + "  ( ... Mb.)");
                                }
                            });

                        } else {
                            TextView texto = findViewById(R.id.vaciar_cache_texto);
                            texto.setText(getResources().getString(R.string.vaciar_cache) + "  (0 Mb.)");
                        }

                        layout_cleaner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                ActividadOldElementsCleaner.launch(ActividadAjustes.this);
                                ActividadAjustes.this.finish();
                            }
                        });

                        // The saved value is applied before the change listener is attached, so
                        // restoring the initial state does not write the setting back to storage.
                        checkbox.setChecked(isHistoryEnabled);
                        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Reads checkbox.isChecked() instead of the isChecked argument;
                                // both hold the new state by the time this listener fires.
                                AppSettings.setHistoryEnabled(checkbox.isChecked(), context);
                            }
                        });
                        // Tapping the whole row flips the checkbox and saves the new value.
                        // setChecked also fires the change listener above, so the same value is
                        // written by both paths.
                        layout_historial.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                if (checkbox.isChecked()) {
                                    checkbox.setChecked(false);
                                    AppSettings.setHistoryEnabled(false, context);
                                } else {
                                    checkbox.setChecked(true);
                                    AppSettings.setHistoryEnabled(true, context);
                                }
                            }
                        });

                        // The checkbox is set before its listener exists, so opening the screen
                        // neither saves the setting nor shows the help toast.
                        enabled_checkbox.setChecked(isPermanentNotificationEnabled);
                        enabled_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Every change, whether from tapping the box or the row, saves the
                                // setting and shows the long help toast.
                                AppSettings.setPermanentNotification(isChecked, context);
                                Toast.makeText(context, getResources().getString(R.string.ayuda_notificacion_permanente), Toast.LENGTH_LONG).show();
                            }
                        });
                        // The row only flips the checkbox; saving and the toast come from the
                        // change listener that setChecked triggers.
                        permanent_notification.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                if (enabled_checkbox.isChecked()) {
                                    enabled_checkbox.setChecked(false);
                                } else {
                                    enabled_checkbox.setChecked(true);
                                }
                            }
                        });

                        // Help, export, privacy policy and license rows open their screens without
                        // finishing this one; on return, onResume sees resumed already true and
                        // restarts this screen.
                        layout_help.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                Intent i = new Intent(context, ErroresFrecuentes.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                            }
                        });

                        layout_ajustes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                ActividadInstalacion.launchInstallFlow(context);
                                ActividadAjustes.this.finish();
                            }
                        });

                        layout_seguridad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                // Opens the secure splash with a target value, then finishes this
                                // screen, as the file, cleaner, install and display rows also do.
                                ActividadSplashSeguro.launch(context, ActivityTarget.SECURED_ACTIVITY);
                                ActividadAjustes.this.finish();
                            }
                        });

                        layout_export.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                Intent i = new Intent(context, ActividadExportar.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            }
                        });

                        layout_visualizacion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.playClickFeedback(ActividadAjustes.this);

                                ActivitySettingsView.launchSettingsView(context);
                                ActividadAjustes.this.finish();
                            }
                        });

                        back_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                onBackPressed();
                            }
                        });

                        politica.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                Intent i = new Intent(context, ActividadPoliticaPrivacidad.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);
                            }
                        });

                        additional_permission.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                DonationManager.openDonation(activity);
                            }
                        });
                        // The additional-permission row is shown for any donation state other than
                        // 0 and hidden only when the state is exactly 0.
                        if (DonationManager.getDonationState(context) != 0) {
                            additional_permission.setVisibility(View.VISIBLE);
                        } else {
                            additional_permission.setVisibility(View.GONE);
                        }

                        licencia_exoplayer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                ActivityLicensesShow.showExoplayerLicense(context);
                            }
                        });
                        licencia_design.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                ActivityLicensesShow.showDesignLicense(context);
                            }
                        });
                        licencia_icons.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                ActivityLicensesShow.ShowLicenseExo(context);
                            }
                        });

                        licencia_ads.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                ActivityLicensesShow.showAdsConsentLicense(context);
                            }
                        });

                        licencia_opensource.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                Intent intent = new Intent(activity, OssLicensesMenuActivity.class);
                                // The title is set on the library's menu activity before the
                                // intent is started, so the opened menu shows the localized "other
                                // licenses" string.
                                OssLicensesMenuActivity.setActivityTitle(ActividadAjustes.this.getString(R.string.otras_licencias));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });

                        // Donation state is fixed: the purchase entry is always shown
                        final boolean flag = false;

                        if (flag) {
                            layout_ah_errored.setVisibility(View.VISIBLE);
                            layout_ah.setVisibility(View.GONE);
                        } else {
                            layout_ah.setVisibility(View.VISIBLE);
                            layout_ah.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                    checkPurchase();
                                }
                            });
                            layout_ah_errored.setVisibility(View.GONE);
                        }
                        // The inappnodisponible row is hidden here again; only the first branch of
                        // checkPurchase makes it visible later.
                        layout_ah_donation.setVisibility(View.GONE);
                        // The postpone row always has a click action, choosing between the
                        // donation dialog and the purchase check by the same fixed flag as the
                        // rows above.
                        layout_ah_donation_postpone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityUtils.playClickFeedback(ActividadAjustes.this);
                                if (flag)
                                    showDonationDialog();
                                else
                                    checkPurchase();
                            }
                        });

                        try {
                            TextView version = findViewById(R.id.version);
                            // The status code from buildErrorCode is shown in the version field; a
                            // missing view is ignored so the rest of the setup still runs.
                            version.setText("" + codigoError);
                        } catch (Exception e) {
                        }

                        // The overlay is hidden only after every row has its final visibility and
                        // listeners.
                        showLoading(false);
                        // Must run after all visibilities above are settled, because
                        // setupMenuItems gives animation positions only to rows that are visible
                        // at that moment.
                        setupMenuItems();

                        // Opening the screen with the boolean extra "COMPRA" set to true starts
                        // the purchase check as soon as the rows are ready.
                        if (getIntent().getBooleanExtra("COMPRA", false))
                            checkPurchase();
                    }
                });

            }
        }).start();

    }

    /**
     * Builds an 8-character status code, 2 subscription characters then 6 digits, one per stored
     * check. Example: not subscribed, history on, listener on, storage and setup ok, permanent
     * notification off, last update recent gives "00" + "917362" = "00917362".
     */
    static String buildErrorCode(Context context) {
        String errorCode = "";

        // Nested choice: not subscribed gives "00", subscribed but not active gives "*0", and
        // subscribed and active gives "**".
        errorCode += isSubscribed(context) ? isSubscriptionActive(context) ? "**" : "*0" : "00";

        String code1 = "";
        // Each check has its own pair of digits, so any position in the code can be read back to a
        // single true or false result.
        code1 += isHistorySaved(context) ? "9" : "0";
        code1 += isListenerEnabled(context) ? "1" : "0";
        code1 += hasSetupPermissions(context) ? "7" : "8";
        code1 += isSetupComplete(context) ? "3" : "4";
        code1 += isPermanentNotificationOn(context) ? "5" : "6";
        code1 += isTimestampRecent(context) ? "2" : "1";

        errorCode += code1;
        return errorCode;
    }

    static boolean isHistorySaved(Context context) {
        boolean flag = AppSettings.isHistoryEnabled(context);
        return flag;
    }

    static boolean isListenerEnabled(Context context) {
        boolean flag = ActividadInstalacion.isNotificationListenerEnabled(context);
        return flag;
    }

    /**
     * True only when storage permission is granted and setup is complete; if either is missing the
     * status code gets "8" and the cache size is not measured.
     */
    static boolean hasSetupPermissions(Context context) {
        boolean flag_files_allowed = NotificationListenerMensaje.hasStoragePermissions(context);
        boolean flag_notifications_allowed = AppSettings.isSetupComplete(context);
        boolean result = flag_files_allowed && flag_notifications_allowed;
        return result;
    }

    static boolean isTimestampRecent(Context context) {
        long time = AppSettings.getLastUpdateTime(context);
        // 280800000 ms is 78 hours, so the stored last-update time counts as recent only if it
        // falls within the last 78 hours before now.
        long time_ago = System.currentTimeMillis() - 280800000L;
        return time > time_ago;
    }

    static boolean isSubscribed(Context context) {
        boolean flag_donated = AppSettings.isFeatureUnlocked(context);
        return flag_donated;
    }

    static boolean isSubscriptionActive(Context context) {
        boolean flag_donated = AppSettings.isPremiumActive(context);
        return flag_donated;
    }

    static boolean isSetupComplete(Context context) {
        boolean enabled = AppSettings.isSetupComplete(context);
        return enabled;
    }

    static boolean isPermanentNotificationOn(Context context) {
        boolean enabled = AppSettings.isPermanentNotificationEnabled(context);
        return enabled;
    }

    /**
     * Open purchase dialogs are disposed before the main screen is started and this one finished,
     * so the main screen is always shown on back instead of whatever lies below in the stack.
     */
    @Override
    public void onBackPressed() {
        disposeDialogs();
        ActividadPrincipal.launch(context);
        finish();
        super.onBackPressed();
    }

    /**
     * Shared restart path used by the crash callback and by cleanupAndFinish: it starts a new
     * instance with NEW_TASK through launch, then finishes this one.
     */
    void relaunch() {

        launch(this);
        finish();
    }

    /**
     * Opens a mail composer addressed to a recipient built from a fixed local part plus
     * buildSupportSuffix, with the status code in the subject, for example "ERROR [00917362K]".
     * Without a mail app the ActivityNotFoundException is caught and nothing happens.
     */
    static final void sendErrorReport(Context context) {
        String error = buildErrorCode(context);

        final Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "support" + buildSupportSuffix(context) + "@mail.example", null));
        email.putExtra(Intent.EXTRA_SUBJECT, "ERROR [" + error + "K]");
        email.putExtra(Intent.EXTRA_TEXT, "");

        email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(email);
        } catch (ActivityNotFoundException exception) {
        }
    }

    /**
     * Picks a 3-digit suffix by precedence: a disabled listener wins ("377"), then incomplete
     * setup or missing permission ("195"), then a recent update ("252"), else the default "075".
     * It then prefixes a type word chosen from a string resource.
     */
    static String buildSupportSuffix(Context context) {
        boolean flag_setup_complete = isSetupComplete(context);
        boolean flag_setup_permissions = hasSetupPermissions(context);
        boolean flag_listener_enabled = isListenerEnabled(context);
        boolean flag_last_ping = isTimestampRecent(context);
        String suffix = "075";

        if (!flag_listener_enabled)
            suffix = "377";
        else if (!flag_setup_complete || !flag_setup_permissions)
            suffix = "195";
        else if (flag_last_ping)
            suffix = "252";
        String anuncio_estatico = context.getResources().getString(R.string.anuncio_estatico);

        // Case-insensitive check: any resource text containing "true" selects "fallo_", anything
        // else selects "error_". Example: listener on, setup ok, recent update and no "true" give
        // "+error_252".
        boolean disabled = anuncio_estatico.toLowerCase().contains("true");
        String type = "fallo_";
        if (!disabled)
            type = "error_";

        suffix = "+" + type + suffix;
        return suffix;
    }

    /**
     * Returns -1 when setup or storage permission is missing, without touching the filesystem;
     * otherwise it returns the total size of the temp directory under external storage in whole
     * megabytes.
     */
    public static int getCacheSizeMb(Context context) {
        boolean flag_setup_permission = NotificationListenerMensaje.hasStoragePermissions(context);
        boolean flag_setup = AppSettings.isSetupComplete(context);
        if (flag_setup && flag_setup_permission) {
            File cache = new File(Environment.getExternalStorageDirectory() + "/WhatsRemoved/temp");
            long bytes = calculateSize(cache);
            // bytesToMb truncates, so 1,572,864 bytes (1.5 MB) gives 1 and anything under
            // 1,048,576 bytes gives 0.
            int size = (int) bytesToMb(bytes);
            return size;
        }
        return -1;
    }

    /**
     * Sums file lengths recursively through subdirectories. If listFiles returns null for an
     * unreadable directory, the resulting exception is caught and that call returns what it had
     * summed so far, which is 0 at the top level.
     */
    public static long calculateSize(File file) {
        long length = 0;
        try {
            if (file.isDirectory()) {
                for (File doc : file.listFiles()) {
                    if (doc.isFile())
                        length += doc.length();
                    else
                        length += calculateSize(doc);
                }
            } else if (file.isFile()) {
                length += file.length();
            }
        } catch (Exception e) {

        }
        // A path that does not exist is neither a directory nor a file, so it contributes 0.
        return length;
    }

    public static long bytesToMb(long bytes) {
        // Integer division by 1024 twice, so the result is whole mebibytes rounded down.
        long mb = bytes / 1024 / 1024;
        return mb;
    }

    /**
     * Returns 0 if the package manager cannot find this package.
     */
    public static int getVersionCode(Context context) {
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    static int getSdkVersion() {
        int version = Build.VERSION.SDK_INT;
        return version;
    }

    /**
     * Called when a purchase flow reports completion: dialogs are released first, then the screen
     * restarts so rows are rebuilt from the updated state.
     */
    private void cleanupAndFinish() {
        disposeDialogs();
        relaunch();
    }

    /**
     * Each dispose runs in its own try, so a null field or a failing dispose on the first manager
     * does not stop the second from being disposed.
     */
    private void disposeDialogs() {
        try {
            purchaseDialog.dispose();
        } catch (Exception e) {

        }
        try {
            secondPurchaseDialog.dispose();
        } catch (Exception e) {

        }
    }

    /**
     * NEW_TASK lets callers start this screen from a non-activity Context, such as the crash
     * callback path or other screens.
     */
    public static void launch(Context context) {
        Intent i = new Intent(context, ActividadAjustes.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Posts to the UI thread so it can be called from any thread; called on the UI thread itself,
     * runOnUiThread runs the change immediately.
     */
    void showLoading(final boolean visible) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout loading = findViewById(R.id.cargando_menu);
                loading.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Removes the handler that onCreate installed before disposing dialogs; every onCreate
     * installs its own handler, and each instance removes its own one here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        crashHandler.uninstall();
        disposeDialogs();
    }

    /**
     * The first resume comes right after onCreate and only sets the flag. Every later resume, for
     * example after returning from help or export, starts a fresh instance and finishes this one,
     * so settings and cache size are read again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (resumed) {
            launch(this);
            finish();
        } else resumed = true;
    }

    /**
     * Opens a billing flow whose completion shows the thanks screen; the manager is not kept in a
     * field, so disposeDialogs does not reach it.
     */
    void showDonationDialog() {
        BillingManager.BillingListener callback = new BillingManager.BillingListener() {
            @Override
            public void onComplete() {
                ActividadGraciasDonacion.openThanksScreen(context);
            }
        };
        new BillingManager(this, null, callback, 3);
    }

    /**
     * Billing state is read on a new thread, and every view change or dialog creation is posted
     * back to the UI thread.
     */
    void checkPurchase() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean couldNotInitBilling = AppSettings.isBillingConnected(context);
                // When billing is connected, the result is whether the purchase is verified; when
                // it is not, the result is true. Example: connected and not verified gives false,
                // so a BillingManager opens; not connected gives true, so the "not available" row
                // is shown.
                boolean flag = couldNotInitBilling ? AppSettings.isPurchaseVerified(context) : !couldNotInitBilling;
                if (flag) {
                    ActividadAjustes.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RelativeLayout ah = findViewById(R.id.inapp);
                            RelativeLayout corazon = findViewById(R.id.felicidad);
                            RelativeLayout nodisponible = findViewById(R.id.inappnodisponible);
                            // Shows the "not available" row and hides both the purchase row and
                            // the heart row in its place; this visibility change happens after
                            // setupMenuItems has already run.
                            nodisponible.setVisibility(View.VISIBLE);
                            ah.setVisibility(View.GONE);
                            corazon.setVisibility(View.GONE);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BillingManager.BillingListener callback = new BillingManager.BillingListener() {
                                @Override
                                public void onComplete() {
                                    cleanupAndFinish();
                                }
                            };
                            // Stored in purchaseDialog so back, destroy or cleanupAndFinish can
                            // dispose it; on completion the callback releases dialogs and restarts
                            // the screen.
                            purchaseDialog = new BillingManager(ActividadAjustes.this, null, callback, 1);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Animates the rows in layout order, passing each one its position index. Conditional rows are
     * counted only when visible, so hidden rows leave no gap: with the permanent notification row
     * hidden, guardar_historial gets 1 instead of 2.
     */
    void setupMenuItems() {

        // A single try wraps all the calls, so the first exception, such as a missing view, stops
        // animation for every row after it.
        int i = 0;
        try {
             ButtonAnimator.animate(findViewById(R.id.textView42), context, i);
            i++;

            View item = findViewById(R.id.notificacion_permanente);
            if (item.getVisibility() == View.VISIBLE) {
                 ButtonAnimator.animate(findViewById(R.id.notificacion_permanente), context, i);
                i++;
            }

             ButtonAnimator.animate(findViewById(R.id.guardar_historial), context, i);
            i++;

             ButtonAnimator.animate(findViewById(R.id.ajustes_visualizacion), context, i);
            i++;

             ButtonAnimator.animate(findViewById(R.id.exportar_historial), context, i);
            i++;

             ButtonAnimator.animate(findViewById(R.id.configuracion), context, i);
            i++;

            View item_settings = findViewById(R.id.configuracion_archivos);
            if (item_settings.getVisibility() == View.VISIBLE) {
                 ButtonAnimator.animate(findViewById(R.id.configuracion_archivos), context, i);
                i++;
            }

            View item_select = findViewById(R.id.seleccionado_archivos);
            if (item_select.getVisibility() == View.VISIBLE) {
                 ButtonAnimator.animate(findViewById(R.id.seleccionado_archivos), context, i);
                i++;
            }

             ButtonAnimator.animate(findViewById(R.id.seguridad), context, i);
            i++;

            View view_item = findViewById(R.id.vaciar_cache);
            if (view_item.getVisibility() == View.VISIBLE) {
                 ButtonAnimator.animate(findViewById(R.id.vaciar_cache), context, i);
                i++;
            }

             ButtonAnimator.animate(findViewById(R.id.limpiador), context, i);
            i++;

            View view_felicidad = findViewById(R.id.felicidad);
            if (view_felicidad.getVisibility() == View.VISIBLE) {
                 ButtonAnimator.animate(findViewById(R.id.felicidad), context, i);
                i++;
            }

            View view_compra = findViewById(R.id.inapp);
            if (view_compra.getVisibility() == View.VISIBLE) {
                 ButtonAnimator.animate(findViewById(R.id.inapp), context, i);
                i++;
            }

            View view_compra2 = findViewById(R.id.inappnodisponible);
            if (view_compra2.getVisibility() == View.VISIBLE) {
                 ButtonAnimator.animate(findViewById(R.id.inappnodisponible), context, i);
                i++;
            }

             ButtonAnimator.animate(findViewById(R.id.cafenocomprado), context, i);
            i++;

             ButtonAnimator.animate(findViewById(R.id.ayuda), context, i);
            i++;

            View view_permiso = findViewById(R.id.permiso_adicional);
            if (view_permiso.getVisibility() == View.VISIBLE) {
                 ButtonAnimator.animate(findViewById(R.id.permiso_adicional), context, i);
                i++;
            }

             ButtonAnimator.animate(findViewById(R.id.politica), context, i);
            i++;

             ButtonAnimator.animate(findViewById(R.id.exoplayer), context, i);
            i++;

             ButtonAnimator.animate(findViewById(R.id.icons), context, i);
            i++;

             ButtonAnimator.animate(findViewById(R.id.design), context, i);
            i++;

             ButtonAnimator.animate(findViewById(R.id.ads), context, i);
            i++;

             ButtonAnimator.animate(findViewById(R.id.otraslicencias), context, i);
            i++;


        } catch (Exception e) {
        }
    }

}
