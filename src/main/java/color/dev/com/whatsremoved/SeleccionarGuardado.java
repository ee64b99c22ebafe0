/*
 * Lets the user choose what gets saved: a seek bar sets a save level and five switches turn audio,
 * video, images, notes and "all" on or off. Each change is written through AppSettings straight
 * away, and each switch change also runs CacheCleaner.clean. onCreate must run checkAuthenticity
 * before anything else and stops if that check finished the activity. Back and "atras" return to
 * ActividadSeleccionarCarpetas, while "siguiente" opens ActividadPrincipal with the launch key as
 * the "KEY" extra.
 */
package color.dev.com.whatsremoved;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import color.dev.com.whatsremoved.ui.ButtonAnimator;

public class SeleccionarGuardado extends WhatsActivity {

    /**
     * Set in onCreate and read by the switch listeners, which need a Context after onCreate has
     * returned.
     */
    Context context;

    /**
     * Replaces the default back step. The activity opens the folder selection screen and finishes,
     * so this screen is not kept on the back stack.
     */
    @Override
    public void onBackPressed(){
        Intent intent = new Intent(this, ActividadSeleccionarCarpetas.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_seleccionar_guardado_opc);
        checkAuthenticity();

        // checkAuthenticity can call finish() without returning early, so the views are not set up
        // for an activity that is already closing.
        if(isFinishing()) return;

        context = this;

        SeekBar mySeekBar = findViewById(R.id.simpleSeekBar);
        // This runs before the listener is attached, so neither the label nor the stored level
        // changes here. The bar starts at position 2 whatever level is stored.
        mySeekBar.setProgress(2);

        mySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last shown level. It stays 0 until onProgressChanged runs; the stored level
            // is read from the seek bar itself.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                // Shown level is position + 1, so position 0 shows 1 and position 2 shows 3.
                progress = progresValue + 1;
                TextView progressLabel = findViewById(R.id.progreso);
                progressLabel.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            // Saves only when the touch ends, so intermediate drag positions update the label but
            // are never stored. It uses the same +1 offset as the label.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AppSettings.setSaveLevel(seekBar.getProgress() + 1,SeleccionarGuardado.this);
            }
        });

        ((TextView)findViewById(R.id.siguiente)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeleccionarGuardado.this,ActividadPrincipal.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The launch key goes with the intent so that ActividadPrincipal receives it as
                // the "KEY" extra.
                intent.putExtra("KEY", AppSettings.getLaunchKey(SeleccionarGuardado.this));

                startActivity(intent);
                finish();
            }
        });

        ((TextView)findViewById(R.id.atras)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SeleccionarGuardado.this, ActividadSeleccionarCarpetas.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
                finish();
            }
        });


        final Switch switchAudio = findViewById(R.id.audio);
        final Switch switchVideo = findViewById(R.id.video);
        final Switch switchImagenes = findViewById(R.id.imagen);
        final Switch switchNotas = findViewById(R.id.nota);
        Switch switchTodo = findViewById(R.id.todo);

        // Initial states are set before the listeners are attached, so loading them does not write
        // the settings back or clear the cache.
        switchAudio.setChecked(AppSettings.isAudioEnabled(context));
        switchVideo.setChecked(AppSettings.isVideoEnabled(context));
        switchImagenes.setChecked(AppSettings.isImageEnabled(context));
        switchNotas.setChecked(AppSettings.isNoteEnabled(context));
        switchTodo.setChecked(AppSettings.isAllEnabled(context));

        switchAudio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppSettings.setAudioEnabled(b,context);
                // Every toggle clears the cache right after the new flag is stored. The other four
                // switches follow the same order.
                CacheCleaner.clean(context);
            }
        });

        switchVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppSettings.setVideoEnabled(b,context);
                CacheCleaner.clean(context);

            }
        });

        switchImagenes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppSettings.setImageEnabled(b,context);
                CacheCleaner.clean(context);
            }
        });

        switchNotas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppSettings.setNoteEnabled(b,context);
                CacheCleaner.clean(context);
            }
        });

        switchTodo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The "all" switch stores only its own flag. It does not change the four
                // individual switches on screen.
                AppSettings.setAllEnabled(b,context);
                CacheCleaner.clean(context);
            }
        });


        ButtonAnimator.apply(findViewById(R.id.siguiente), this, 0);
        ButtonAnimator.apply(findViewById(R.id.atras), this, 1);

    }

}
