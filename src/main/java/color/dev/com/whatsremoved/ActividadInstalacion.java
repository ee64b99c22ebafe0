/*
 * Asks the user for notification access before the older setup goes on. onCreate picks the dark
 * theme if set, inflates the layout, styles the window and runs checkAuthenticity, which may
 * finish the activity; only if it does not is the button wired to open the listener settings. Each
 * onResume checks the access again, so coming back from the settings with access granted starts
 * ActividadSeleccionApps and closes this screen.
 */
package color.dev.com.whatsremoved;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import color.dev.com.whatsremoved.ui.ActivityUtils;

/**
 * First step of the older setup: asks for notification access. Once access is on, the setup
 * goes on to picking the apps (ActividadSeleccionApps).
 */
public class ActividadInstalacion extends WhatsActivity {

    public static void launchInstallFlow(Context context) {
        Intent intent = new Intent(context, ActividadInstalacion.class);
        // The context may not be an Activity, and starting an activity from any other context
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        return ActividadPreguntaGuardarArchivos.isNotificationListenerEnabled(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme has to come before setContentView, or the layout would be inflated with the
        // default theme.
        if (AppSettings.isDarkTheme(this)) {
            setTheme(R.style.AppTheme_Dark);
        }
        setContentView(R.layout.actividad_instalacion);
        Window window = getWindow();
        WindowStyler.apply(window, window.getDecorView(), this);
        checkAuthenticity();
        // Stops here if checkAuthenticity finished the activity, so no click listener is set.
        if (isFinishing()) {
            return;
        }
        ((TextView) findViewById(R.id.instalacion_boton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.playClickFeedback(ActividadInstalacion.this);
                openListenerSettings();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again when the user returns from the settings screen, so granting access moves on
        // without another tap. The isFinishing check keeps a finished activity from launching the
        // next step.
        if (!isFinishing() && isNotificationListenerEnabled(this)) {
            ActividadSeleccionApps.start(this);
            finish();
        }
    }

    void openListenerSettings() {
        try {
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        } catch (Exception e) {
            // Falls back to the general settings if the listener screen cannot be opened. A
            // failure here too is ignored, leaving the user on this screen.
            try {
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
            } catch (Exception ignored) {
            }
        }
    }
}
