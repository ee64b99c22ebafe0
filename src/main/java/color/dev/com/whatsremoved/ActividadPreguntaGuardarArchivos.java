/*
 * Asks whether files should be saved. Yes stores true and runs a setup chain: storage permission
 * through a runtime request, then notification-listener access through a dialog that opens system
 * settings, then a folder check on a background thread. That check leads to the settings screen,
 * the main screen or the folder picker. No stores false and opens ActividadPrincipal with the
 * launch key. The AJUSTES extra, kept in fromSettings, decides where back and a finished setup
 * lead; once the folder check starts, back does nothing.
 */
package color.dev.com.whatsremoved;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import color.dev.com.whatsremoved.dialogs.HelpDialogs;
import color.dev.com.whatsremoved.ui.ActivityUtils;
import color.dev.com.whatsremoved.ui.ButtonAnimator;
import color.dev.com.whatsremoved.util.PathUtils;

public class ActividadPreguntaGuardarArchivos extends WhatsActivity {

    /**
     * listenerActive holds the storage-permission check and listenerEnabled whether this package
     * is an enabled notification listener; refreshPermissionState rewrites both.
     */
    boolean listenerActive = false, listenerEnabled = false;
    boolean fromSettings = false;
    /**
     * Only ever set to true, so once the folder check begins back stays disabled for the rest of
     * this activity's life.
     */
    boolean loading = false;

    public static void launch(final Context context) {
        Intent i = new Intent(context, ActividadPreguntaGuardarArchivos.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void launchFromSettings(final Context context) {
        Intent i = new Intent(context, ActividadPreguntaGuardarArchivos.class);
        i.putExtra("AJUSTES", true);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * The secure setting is a colon-separated list of flattened component names such as
     * "com.a/.S:com.b/.T"; the result is true when any entry's package equals this app's. A null
     * or empty setting gives false, and entries that fail to parse are skipped.
     */
    public static boolean isNotificationListenerEnabled(Context context) {

        String pkgName = context.getPackageName();

        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private AlertDialog createNotificationAccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setTitle(R.string.notification_listener_service);
        builder.setMessage(R.string.notification_listener_service_explanation);
        // If the listener settings screen cannot be started, the handler falls back to the general
        // application settings, and a failure there is ignored; the negative button only closes
        // the dialog.
        builder.setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            startActivity(new Intent(
                                    "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                        } catch (Exception e) {
                            try {
                                startActivity(new Intent(
                                        "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                            } catch (Exception ex) {
                                try {
                                    startActivity(new Intent("android.settings.APPLICATION_SETTINGS"));
                                } catch (Exception ij) {
                                }
                            }
                        }
                    }
                }
        );

        builder.setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );

        return builder.create();
    }

    /**
     * The stop is wrapped because the background is set to the animation only when shown, so the
     * cast can fail if the overlay never appeared.
     */
    void setLoading(final boolean visible) {
        RelativeLayout cargando = ((RelativeLayout) findViewById(R.id.layout_carga));

        cargando.setVisibility(visible ? View.VISIBLE : View.GONE);

        ImageView view = ((ImageView) findViewById(R.id.animacion_cargando));
        if (visible) {
            view.setBackgroundResource(R.drawable.animacion_loading);
            AnimationDrawable animation = (AnimationDrawable) view.getBackground();
            animation.start();
        } else {

            try {
                AnimationDrawable animation = (AnimationDrawable) view.getBackground();
                animation.stop();
            } catch (Exception e) {
            }
        }

        if (visible == true) {
            loading = true;
        }
    }

    void continueSetup() {

        // State is re-read on every call, so changes made in system settings while away are picked
        // up.
        refreshPermissionState();

        // Storage permission comes first, then listener access, then finishSetup.
        if (listenerActive) {
            if (listenerEnabled) {
                finishSetup();
            } else {
                showNotificationAccessDialog();
            }
        } else {
            requestStoragePermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the first result, WRITE_EXTERNAL_STORAGE, is checked; an empty array or a denial
        // leaves the user on this screen.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listenerActive = true;

            if (!isNotificationListenerEnabled(ActividadPreguntaGuardarArchivos.this)) {
                showNotificationAccessDialog();
            } else {
                finishSetup();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back leads to ActividadSeleccionApps on first run or ActividadAjustes when opened from
        // settings.
        if (!loading) {
            if (fromSettings == false) {
                Intent intent = new Intent(this, ActividadSeleccionApps.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                ActividadAjustes.launch(this);
            }

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppSettings.isDarkMode(this)) {
            this.setTheme(R.style.AppTheme_Dark);
        }

        setContentView(R.layout.actividad_pregunta_guardar_archivos_new);

        Window window = getWindow();

        WindowStyler.styleWindow(window, window.getDecorView(), ActividadPreguntaGuardarArchivos.this);

        if (AppSettings.isDarkMode(this)) {
            ((LinearLayout) findViewById(R.id.bloque_1)).setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
        }

        checkAuthenticity();

        if (isFinishing()) {
            return;
        }

        Intent myIntent = getIntent(); // gets the previously created intent
        fromSettings = myIntent.getBooleanExtra("AJUSTES", false);

        TextView siButton = findViewById(R.id.boton_si);
        TextView noButton = findViewById(R.id.boton_no);
        TextView masInfo = findViewById(R.id.mas_informacion);

        siButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityUtils.onButtonPressed(ActividadPreguntaGuardarArchivos.this);
                AppSettings.setSaveFiles(true, ActividadPreguntaGuardarArchivos.this);
                continueSetup();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ActivityUtils.onButtonPressed(ActividadPreguntaGuardarArchivos.this);

                AppSettings.setSaveFiles(false, ActividadPreguntaGuardarArchivos.this);

                // Declining skips the setup chain and passes the stored launch key as the KEY
                // extra.
                Intent intent = new Intent(ActividadPreguntaGuardarArchivos.this, ActividadPrincipal.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("KEY", AppSettings.getLaunchKey(ActividadPreguntaGuardarArchivos.this));
                startActivity(intent);

                finish();
            }
        });

        masInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityUtils.onButtonPressed(ActividadPreguntaGuardarArchivos.this);
                HelpDialogs.showInfo(getVigilanceMessage(), ActividadPreguntaGuardarArchivos.this);
            }
        });

        ButtonAnimator.animate(findViewById(R.id.boton_no), this, 0);
        ButtonAnimator.animate(findViewById(R.id.boton_si), this, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void refreshPermissionState() {
        listenerActive = NotificationListenerMensaje.hasStoragePermissions(this);
        listenerEnabled = isNotificationListenerEnabled(this);
    }

    void finishSetup() {

        // Showing the overlay also sets loading, disabling back until this activity finishes.
        setLoading(true);

        // The folder check runs on a background thread.
        Thread miThread = new Thread(new Runnable() {
            public void run() {

                // Check if there's a problem.
                final int result = PathUtils.checkFolders(ActividadPreguntaGuardarArchivos.this);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result of 1 means the folders are ready; otherwise the user picks them.
                        if (result == 1) {

                            if (fromSettings == true) {
                                ActividadAjustes.launch(ActividadPreguntaGuardarArchivos.this);
                            } else {
                                // Setup is marked finished only on the first-run path; from
                                // settings the user simply returns to ActividadAjustes.
                                AppSettings.markSetupFinished(ActividadPreguntaGuardarArchivos.this);
                                ActividadPrincipal.launch(ActividadPreguntaGuardarArchivos.this);
                            }
                        } else {
                            ActividadSeleccionarCarpetas.launch(ActividadPreguntaGuardarArchivos.this);
                        }

                        // Every outcome closes this screen.
                        finish();
                    }
                });
            }
        });
        miThread.start();
    }

    void requestStoragePermission() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };

        // The answer arrives in onRequestPermissionsResult, which does not look at the request
        // code.
        ActivityCompat.requestPermissions(ActividadPreguntaGuardarArchivos.this, permissions, 123);
    }

    void showNotificationAccessDialog() {
        try {
            AlertDialog dialog = createNotificationAccessDialog();
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Text shown by the more-info button.
     */
    String getVigilanceMessage() {
        return getResources().getString(R.string.la_aplicacion_puede_vigilar_carpetas_avanzado_new);
    }
}
