/*
 * Lock screen that asks for the stored four-digit PIN before moving on. Each digit fills the next
 * of four slots and redraws the dots. On the fourth digit the PIN is encoded with
 * ActividadSeguridad.encodePin and compared with the stored value. A match opens the screen
 * Splash.getStartIntent picks for the "back" extra. A mismatch records a security alert, clears
 * the entry and reveals a reset-data button. For method 3, a link switches to the fingerprint
 * screen.
 */
package color.dev.com.whatsremoved.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import color.dev.com.whatsremoved.ui.settings.ActividadBorrandoDatos;
import records.RecordFactory;
import alerts.AlertStore;
import security.SecuritySettings;

public class ActividadSplashPin extends ActivityNormal {

    private int backTo = 1;
    private int securityMethod = 1;
    /**
     * Digits typed so far; only the first cuantasDigitados slots are meaningful.
     */
    private int pinDigit1 = 99, pinDigit2 = 99, pinDigit3 = 99, pinDigit4 = 99;
    /**
     * Number of slots filled, from 0 to 4; it is reset to 0 after a wrong PIN.
     */
    private int cuantasDigitados = 0;

    private void setupResetButton() {
        getUiHelper().setVisible(R.id.reset_data, true);
        getUiHelper().setClickListener(R.id.reset_data, v -> resetAppData(v));
    }

    /**
     * Hands over to ActividadBorrandoDatos and closes this lock screen.
     */
    private void resetAppData(View view) {
        ActividadBorrandoDatos.start(this);
        finish();
    }

    private void onDigit0Click(View v) {
        onDigito(0);
    }

    private void onDigit1Click(View v) {
        onDigito(1);
    }

    /**
     * Only the count drops. The old digit stays in its slot and is overwritten by the next one
     * typed.
     */
    private void onDeleteDigitClick(View v) {
        if (cuantasDigitados > 0) cuantasDigitados--;
        refreshDigits();
    }

    private void onDigit2Click(View v) {
        onDigito(2);
    }

    private void onDigit3Click(View v) {
        onDigito(3);
    }

    private void onDigit4Click(View v) {
        onDigito(4);
    }

    private void onDigit5Click(View v) {
        onDigito(5);
    }

    private void onDigit6Click(View v) {
        onDigito(6);
    }

    private void onDigit7Click(View v) {
        onDigito(7);
    }

    private void onDigit8Click(View v) {
        onDigito(8);
    }

    private void onDigit9Click(View v) {
        onDigito(9);
    }


    private void onDigito(int digit) {
        getUiHelper().performHaptic();
        if (cuantasDigitados == 0) {
            pinDigit1 = digit;
        } else if (cuantasDigitados == 1) {
            pinDigit2 = digit;
        } else if (cuantasDigitados == 2) {
            pinDigit3 = digit;
        } else if (cuantasDigitados == 3) {
            pinDigit4 = digit;
        }
        cuantasDigitados++;
        refreshDigits();
        // The check runs as soon as the fourth digit arrives, with no confirm key. For example,
        // typing 1, 2, 3, 4 builds "1234", whose encoding must equal the stored string exactly.
        if (cuantasDigitados == 4) {
            String token = pinDigit1 + "" + pinDigit2 + "" + pinDigit3 + "" + pinDigit4 + "";
            String encodedPin = ActividadSeguridad.encodePin(token);
            if (encodedPin.equals(SecuritySettings.getSecurityPin(ActividadSplashPin.this))) {
                openNextScreen();
            } else {
                // Record the failed attempt, clear the input and offer a data reset
                new AlertStore(getContentResolver()).write(null, RecordFactory.create("ALERT.SECURITY", System.currentTimeMillis(), 1));
                // Resetting the count makes the next tap start a fresh attempt in slot one.
                cuantasDigitados = 0;
                refreshDigits();
                // Nothing hides the reset button again, so it stays visible for the rest of this
                // screen's life.
                setupResetButton();
            }
        }
    }

    @Override
    public String getScreenName() {
        return "ActivitySplashPin";
    }

    void openNextScreen() {
        // getStartIntent returns null for codes other than 1 and 10, and the screen then just
        // closes.
        Intent nextIntent = Splash.getStartIntent(backTo, this.getActivity());
        if (nextIntent != null) {
            startActivity(nextIntent);
        }
        finish();
    }

    /**
     * Count 0 shows the prompt text in place of the dots. Otherwise the first count dots are
     * filled and the rest left empty; for example, count 2 fills one and two and leaves three and
     * four empty.
     */
    void refreshDigits() {
        TextView pinPrompt = findViewById(R.id.pin_layout);
        RelativeLayout pinDots = findViewById(R.id.num_4);
        if (cuantasDigitados == 0) {
            pinDots.setVisibility(View.GONE);
            pinPrompt.setVisibility(View.VISIBLE);
            pinPrompt.setText(getResources().getString(R.string.createpin_text));
        } else {
            pinDots.setVisibility(View.VISIBLE);
            pinPrompt.setVisibility(View.GONE);
            ImageView one = findViewById(R.id.splash_one);
            ImageView two = findViewById(R.id.splash_two);
            ImageView three = findViewById(R.id.splash_three);
            ImageView four = findViewById(R.id.splash_four);
            one.setImageResource(cuantasDigitados >= 1 ? R.drawable.pin_one : R.drawable.topin_one);
            two.setImageResource(cuantasDigitados >= 2 ? R.drawable.pin_one : R.drawable.topin_one);
            three.setImageResource(cuantasDigitados >= 3 ? R.drawable.pin_one : R.drawable.topin_one);
            four.setImageResource(cuantasDigitados >= 4 ? R.drawable.pin_one : R.drawable.topin_one);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ta_activity_splash_pin);
        try {
            backTo = getExtrasBundle().getInt("back", 1);
        } catch (Exception e) {
        }
        try {
            securityMethod = getExtrasBundle().getInt("secure", 1);
        } catch (Exception e) {
            // If reading the lock method throws, the screen restarts itself.
            restartActivity();
        }
        if (securityMethod == 3) {
            getUiHelper().show(R.id.digitHuella);
            getUiHelper().setClickListener(R.id.digitHuella, new listeners.ClickListener() {
                @Override
                public void onClick(View v) {
                    // Without forcePin, createSplashIntent sends methods 2 and 3 to the
                    // fingerprint screen with the same destination code.
                    Intent fingerprintIntent = Splash.createSplashIntent(backTo, false, getActivity());
                    if (fingerprintIntent != null) {
                        startActivity(fingerprintIntent);
                    }
                    finish();
                }
            });
        } else {
            getUiHelper().hide(R.id.digitHuella);
        }
        getUiHelper().setClickListener(R.id.num_0_layout, v -> onDigit0Click(v));
        getUiHelper().setClickListener(R.id.num_1_layout, v -> onDigit1Click(v));
        getUiHelper().setClickListener(R.id.num_2_layout, v -> onDigit2Click(v));
        getUiHelper().setClickListener(R.id.num_3_layout, v -> onDigit3Click(v));
        getUiHelper().setClickListener(R.id.num_4_layout, v -> onDigit4Click(v));
        getUiHelper().setClickListener(R.id.num_5_layout, v -> onDigit5Click(v));
        getUiHelper().setClickListener(R.id.num_6_layout, v -> onDigit6Click(v));
        getUiHelper().setClickListener(R.id.num_7_layout, v -> onDigit7Click(v));
        getUiHelper().setClickListener(R.id.num_8_layout, v -> onDigit8Click(v));
        getUiHelper().setClickListener(R.id.num_9_layout, v -> onDigit9Click(v));
        getUiHelper().setClickListener(R.id.num_back_layout, v -> onDeleteDigitClick(v));
    }
}
