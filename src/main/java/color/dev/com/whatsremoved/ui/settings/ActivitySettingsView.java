/*
 * Shows the display settings screen: three switches bound to stored preferences and a radio group
 * that picks the light, dark or automatic theme. onCreate loads each switch from SettingsStore and
 * hands it a setter that writes the new state back, then marks the radio matching the
 * ThemeManager's current mode. Choosing a theme saves it, then opens a fresh instance of this
 * screen and closes the current one. Going back, by key or the return button, opens
 * ActivitySettings and finishes this activity.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.prefs.SettingsStore;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.helpers.WhatsActivity;

import theme.ThemeManager;

/**
 * Actividad para los ajustes de visualización del usuario
 */
public class ActivitySettingsView extends WhatsActivity {

    /** Método para lanzar la actividad
     * @param context contexto
     */
    public static void launchSettingsView(Context context) {
        Intent intent = new Intent(context, ActivitySettingsView.class);
        // The flag lets this start from a context that is not an Activity, which Android otherwise
        // rejects.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        ActivitySettings.start(getActivityContext());
        finish();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.actividad_ajustes_visualizacion_2);

        setupSwitch(R.id.notificacion_archivo,R.id.notif_arch, SettingsStore.isNotificationFiles(getActivityContext()), this::setNotifFileEnabled);
        setupSwitch(R.id.formato_hora,R.id.formato_24, SettingsStore.is24HoursFormat(getActivityContext()), this::setHourFormat24);
        setupSwitch(R.id.vibrar_pulsar,R.id.vibracion_haptica, SettingsStore.isHapticFeedback(getActivityContext()), this::setHapticVibration);

        // The automatic option is shown only from API level 29 upward.
        setViewVisible(R.id.rauto, Build.VERSION.SDK_INT >= 29);

        ThemeManager themeManager = getThemeManager(this);

        setRadioChecked(R.id.rauto, themeManager.isAuto());
        setRadioChecked(R.id.rclaro, themeManager.isLight());
        setRadioChecked(R.id.roscuro, themeManager.isDark());
        setOnRadioChanged(R.id.grupo, checkedId -> applyTheme(themeManager, checkedId));

        setOnClick(R.id.volver, this::onReturnClicked);
    }

    private void setNotifFileEnabled(boolean checked) {
        SettingsStore.setNotificationFiles(checked, getActivityContext());
    }

    private void setHourFormat24(boolean checked) {
        SettingsStore.set24HoursFormat(checked, getActivityContext());
    }

    private void setHapticVibration(boolean checked) {
        SettingsStore.setHapticFeedback(checked, getActivityContext());
    }

    private void applyTheme(ThemeManager themeManager, int checkedId) {
        if (checkedId == R.id.rauto) {
            themeManager.setAuto();
        } else if (checkedId == R.id.rclaro) {
            themeManager.setLight();
        } else if (checkedId == R.id.roscuro) {
            themeManager.setDark();
        }
        // Reopening the screen rebuilds it under the newly stored theme; an unrecognised id
        // changes nothing but still reopens it.
        launchSettingsView(getActivityContext());
        finish();
    }

    private void onReturnClicked(View v) {
        // The return button takes the same path as the system back key.
        onBackPressed();
    }
}
