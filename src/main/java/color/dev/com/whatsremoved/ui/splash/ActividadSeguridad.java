/*
 * Lets the user pick how the app is locked: no lock, a fingerprint or a four-digit PIN. Skipping
 * stores method 0, a recognised fingerprint stores method 2 through SecurityAuthCallback, and
 * confirming a full PIN stores the encoded PIN plus method 1. Each choice then relaunches Splash,
 * whose routing reads the new setting. PIN entry keeps the digits in four fields plus a count of
 * how many are set. onDigito, onDeleteDigitClick and digitRefresh must agree on that count, which
 * stays between 0 and 4 because the digit keys are hidden once four are entered.
 */
package color.dev.com.whatsremoved.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.biometric.BiometricAuthenticator;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.themed.ActivityNormal;
import security.SecuritySettings;

public class ActividadSeguridad extends ActivityNormal {

    /**
     * Digits of the PIN being created. 99 marks a slot not yet filled; it is never shown, because
     * the display only prints slots below the count.
     */
    private int pinDigit1 = 99, pinDigit2 = 99, pinDigit3 = 99, pinDigit4 = 99;

    /**
     * Number of PIN slots filled, from 0 to 4; it selects which slot the next digit goes into.
     */
    int cuantasDigitados = 0;

    // Maps every digit through the first table, then every digit of that result through the second
    public static String encodePin(String pin) {

        // For example, PIN "1" gives "0789" after the first loop. The second loop turns its
        // characters 0, 7, 8 and 9 into "00011", "00013", "00026" and "00056", so the result is
        // "00011000130002600056". Input must hold only decimal digits, or Integer.parseInt throws.
        // ActividadSplashPin compares against this same encoding, so a change here stops stored
        // PINs from matching.
        int[] table1 = new int[]{123, 789, 554, 213, 999, 12, 45, 66, 73, 29, 888};
        int[] table2 = new int[]{11, 56, 27, 88, 567, 33, 22, 13, 26, 56, 456};
        String result = "";

        for (int i = 0; i < pin.length(); i++) {
            result += "0" + table1[Integer.parseInt(pin.charAt(i) + "")];
        }
        String phase2 = result;
        result = "";
        for (int i = 0; i < phase2.length(); i++) {
            result += "000" + table2[Integer.parseInt(phase2.charAt(i) + "")];
        }
        return result;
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


    /**
     * Steps the count back and redraws the remaining digits. The old value stays in its slot and
     * is overwritten by the next digit; at count 0 the prompt text returns.
     */
    private void onDeleteDigitClick(View v) {
        TextView digito1 = findViewById(R.id.digito_1);
        if (cuantasDigitados > 0) cuantasDigitados--;
        if (cuantasDigitados == 0) {
            digito1.setText(getResources().getString(R.string.createpin_text));
        } else if (cuantasDigitados == 1) {
            digito1.setText(pinDigit1 + "");
        } else if (cuantasDigitados == 2) {
            digito1.setText(pinDigit1 + "" + pinDigit2 + "");
        } else if (cuantasDigitados == 3) {
            digito1.setText(pinDigit1 + "" + pinDigit2 + "" + pinDigit3 + "");
        } else if (cuantasDigitados == 4) {
            digito1.setText(pinDigit1 + "" + pinDigit2 + "" + pinDigit3 + "" + pinDigit4 + "");
        }
        digitRefresh();
    }


    /**
     * Does nothing until all four digits are set. protection is the value setupKeypad was given (1
     * from digitPin), and it becomes the stored lock method.
     */
    private void onConfirmPinClick(int protection, View v) {
        if (cuantasDigitados == 4) {
            // For example, digits 1, 2, 3, 4 give the token "1234", which is encoded and saved.
            String token = pinDigit1 + "" + pinDigit2 + "" + pinDigit3 + "" + pinDigit4 + "";
            String encodedPin = encodePin(token);
            SecuritySettings.setSecurityPin(encodedPin, ActividadSeguridad.this);
            SecuritySettings.setSecurityMethod(protection, ActividadSeguridad.this);
            returnToSplash();
        }
    }

    private void onDigit0Click(View v) {
        onDigito(0);
    }

    private void onDigit1Click(View v) {
        onDigito(1);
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


    private void showFingerprintFailedToast() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_huella), Toast.LENGTH_LONG).show();
    }

    private void onSkipSecurityClick(View v) {
        // do not use security
        SecuritySettings.setSecurityMethod(0, ActividadSeguridad.this);
        returnToSplash();
    }

    /**
     * The authenticator reports back through SecurityAuthCallback, which stores method 2 on
     * success and calls onAuthFailed otherwise.
     */
    private void onFingerprintClick(View v) {
        new BiometricAuthenticator(ActividadSeguridad.this, new SecurityAuthCallback(ActividadSeguridad.this));
    }

    /**
     * Reveals the keypad overlay and binds its keys for method 1. The digit count is not reset, so
     * reopening after back continues the earlier entry.
     */
    private void digitPin(View v) {
        RelativeLayout digitPinView = findViewById(R.id.creating_pin_layout);
        digitPinView.setVisibility(View.VISIBLE);
        setupKeypad(1);
    }

    private void onCancelClick(View v) {
        returnToSplash();
    }

    /**
     * NEW_TASK lets the intent be started from a non-activity context, such as the one
     * Splash.getStartIntent receives.
     */
    public static Intent newIntent(Context context) {
        Intent startIntent = new Intent(context, ActividadSeguridad.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startIntent;
    }

    /**
     * Called from the biometric callback. The toast is posted to the UI thread and skipped once
     * the activity is gone.
     */
    final void onAuthFailed() {
        if (getUiHelper().isActivityAlive())
            runOnUiThread(() -> showFingerprintFailedToast());
    }

    @Override
    public void goBackToPrevious() {
        // Back first closes the PIN overlay, and leaves for Splash only when the overlay is
        // already hidden.
        if (findViewById(R.id.creating_pin_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.creating_pin_layout).setVisibility(View.GONE);
        } else {
            returnToSplash();
        }
    }

    @Override
    public String getScreenName() {
        return "ActivitySeguridad";
    }

    @Override
    public void onImmersiveContent() {
        LinearLayout env_layout = findViewById(R.id.env_layout);
        env_layout.setBackgroundResource(R.drawable.immersive_background);
    }

    public void setupKeypad(int protection) {
        TextView titleTV = findViewById(R.id.title_txt);
        // The title shows only for protection 3; digitPin passes 1, so it stays hidden on that
        // path.
        titleTV.setVisibility(protection == 3 ? View.VISIBLE : View.GONE);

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

        getUiHelper().setClickListener(R.id.num_done_layout, v -> onConfirmPinClick(protection, v));
    }

    /**
     * Stores the digit in the slot the count selects, then shows all digits entered so far. At
     * count 4 no slot is written, but digitRefresh has already hidden the digit keys by then.
     */
    void onDigito(int digit) {
        getUiHelper().performHaptic();
        TextView digito1 = findViewById(R.id.digito_1);
        if (cuantasDigitados == 0) {
            pinDigit1 = digit;
            digito1.setText(pinDigit1 + "");
        } else if (cuantasDigitados == 1) {
            pinDigit2 = digit;
            digito1.setText(pinDigit1 + "" + pinDigit2 + "");
        } else if (cuantasDigitados == 2) {
            pinDigit3 = digit;
            digito1.setText(pinDigit1 + "" + pinDigit2 + "" + pinDigit3 + "");
        } else if (cuantasDigitados == 3) {
            pinDigit4 = digit;
            digito1.setText(pinDigit1 + "" + pinDigit2 + "" + pinDigit3 + "" + pinDigit4 + "");
        }
        cuantasDigitados++;
        digitRefresh();
    }

    void digitRefresh() {
        RelativeLayout pinHint = findViewById(R.id.num_abajo);
        RelativeLayout key0 = findViewById(R.id.num_0_layout);
        RelativeLayout key1 = findViewById(R.id.num_1_layout);
        RelativeLayout key2 = findViewById(R.id.num_2_layout);
        RelativeLayout key3 = findViewById(R.id.num_3_layout);
        RelativeLayout key4 = findViewById(R.id.num_4_layout);
        RelativeLayout key5 = findViewById(R.id.num_5_layout);
        RelativeLayout key6 = findViewById(R.id.num_6_layout);
        RelativeLayout key7 = findViewById(R.id.num_7_layout);
        RelativeLayout key8 = findViewById(R.id.num_8_layout);
        RelativeLayout key9 = findViewById(R.id.num_9_layout);
        RelativeLayout doneKey = findViewById(R.id.num_done_layout);

        // With four digits, hide the digit keys and hint and show only the confirm key; otherwise
        // do the reverse, so confirm cannot be pressed early.
        if (cuantasDigitados == 4) {
            pinHint.setVisibility(View.INVISIBLE);
            key0.setVisibility(View.INVISIBLE);
            key1.setVisibility(View.INVISIBLE);
            key2.setVisibility(View.INVISIBLE);
            key3.setVisibility(View.INVISIBLE);
            key4.setVisibility(View.INVISIBLE);
            key5.setVisibility(View.INVISIBLE);
            key6.setVisibility(View.INVISIBLE);
            key7.setVisibility(View.INVISIBLE);
            key8.setVisibility(View.INVISIBLE);
            key9.setVisibility(View.INVISIBLE);
            doneKey.setVisibility(View.VISIBLE);
        } else {
            pinHint.setVisibility(View.VISIBLE);
            key0.setVisibility(View.VISIBLE);
            key1.setVisibility(View.VISIBLE);
            key2.setVisibility(View.VISIBLE);
            key3.setVisibility(View.VISIBLE);
            key4.setVisibility(View.VISIBLE);
            key5.setVisibility(View.VISIBLE);
            key6.setVisibility(View.VISIBLE);
            key7.setVisibility(View.VISIBLE);
            key8.setVisibility(View.VISIBLE);
            key9.setVisibility(View.VISIBLE);
            doneKey.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Relaunches Splash as a new task and closes this screen, so back does not return here.
     */
    void returnToSplash() {
        Intent appSelectionIntent = new Intent(this, Splash.class);
        appSelectionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(appSelectionIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ta_activity_seguridad);
        // The fingerprint button appears only from API 23 upward.
        getUiHelper().setVisible(R.id.digitPinView_button, Build.VERSION.SDK_INT >= 23);

        getUiHelper().setClickListener(R.id.skip_layout, v -> onSkipSecurityClick(v));

        getUiHelper().setClickListener(R.id.digitPinView_button, v -> onFingerprintClick(v));

        getUiHelper().setClickListener(R.id.pin_layout, v -> digitPin(v));

        getUiHelper().setClickListener(R.id.dpc_layout, v -> onCancelClick(v));
    }
}
