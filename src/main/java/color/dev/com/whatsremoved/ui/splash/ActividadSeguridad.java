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

    private int ad1 = 99, ad2 = 99, ad3 = 99, ad4 = 99;

    int cuantasDigitados = 0;

    // Maps every digit through the first table, then every digit of that result through the second
    public static String encodePin(String pin) {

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

    private void adp6(View v) {
        onDigito(6);
    }

    private void adp7(View v) {
        onDigito(7);
    }

    private void adp8(View v) {
        onDigito(8);
    }


    private void adp9(View v) {
        onDigito(9);
    }


    private void adDel(View v) {
        TextView digito1 = (TextView) findViewById(R.id.digito_1);
        if (cuantasDigitados > 0) cuantasDigitados--;
        if (cuantasDigitados == 0) {
            digito1.setText(getResources().getString(R.string.createpin_text));
        } else if (cuantasDigitados == 1) {
            digito1.setText(ad1 + "");
        } else if (cuantasDigitados == 2) {
            digito1.setText(ad1 + "" + ad2 + "");
        } else if (cuantasDigitados == 3) {
            digito1.setText(ad1 + "" + ad2 + "" + ad3 + "");
        } else if (cuantasDigitados == 4) {
            digito1.setText(ad1 + "" + ad2 + "" + ad3 + "" + ad4 + "");
        }
        digitRefresh();
    }


    private void digitAOK(int protection, View v) {
        if (cuantasDigitados == 4) {
            String token = ad1 + "" + ad2 + "" + ad3 + "" + ad4 + "";
            String token2 = encodePin(token);
            SecuritySettings.setSecurityPin(token2, ActividadSeguridad.this);
            SecuritySettings.setSecurityMethod(protection, ActividadSeguridad.this);
            returntoSplash();
        }
    }

    private void adp0(View v) {
        onDigito(0);
    }

    private void adp1(View v) {
        onDigito(1);
    }

    private void adp2(View v) {
        onDigito(2);
    }

    private void adp3(View v) {
        onDigito(3);

    }

    private void adp4(View v) {
        onDigito(4);
    }

    private void adp5(View v) {
        onDigito(5);
    }


    private void adpcancel() {
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_huella), Toast.LENGTH_LONG).show();
    }

    private void penterminal(View v) {
        // do not use security
        SecuritySettings.setSecurityMethod(0, ActividadSeguridad.this);
        returntoSplash();
    }

    private void digithuella(View v) {
        new BiometricAuthenticator(ActividadSeguridad.this, new SecurityAuthCallback(ActividadSeguridad.this));
    }

    private void digitPin(View v) {
        RelativeLayout digitPinView = (RelativeLayout) findViewById(R.id.creating_pin_layout);
        digitPinView.setVisibility(View.VISIBLE);
        setupKeypad(1);
    }

    private void digitcancel(View v) {
        returntoSplash();
    }

    public static Intent newIntent(Context context) {
        Intent startIntent = new Intent(context, ActividadSeguridad.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return startIntent;
    }

    final void onAuthFailed() {
        if (getUiHelper().isActivityAlive())
            runOnUiThread(() -> adpcancel());
    }

    @Override
    public void goBackToPrevious() {
        if (findViewById(R.id.creating_pin_layout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.creating_pin_layout).setVisibility(View.GONE);
        } else {
            returntoSplash();
        }
    }

    @Override
    public String getScreenName() {
        return "ActivitySeguridad";
    }

    @Override
    public void onImmersiveContent() {
        LinearLayout env_layout = (LinearLayout) findViewById(R.id.env_layout);
        env_layout.setBackgroundResource(R.drawable.immersive_background);
    }

    public void setupKeypad(int protection) {
        TextView titleTV = findViewById(R.id.title_txt);
        titleTV.setVisibility(protection == 3 ? View.VISIBLE : View.GONE);

        getUiHelper().setClickListener(R.id.num_0_layout, v -> adp0(v));

        getUiHelper().setClickListener(R.id.num_1_layout, v -> adp1(v));

        getUiHelper().setClickListener(R.id.num_2_layout, v -> adp2(v));

        getUiHelper().setClickListener(R.id.num_3_layout, v -> adp3(v));

        getUiHelper().setClickListener(R.id.num_4_layout, v -> adp4(v));

        getUiHelper().setClickListener(R.id.num_5_layout, v -> adp5(v));

        getUiHelper().setClickListener(R.id.num_6_layout, v -> adp6(v));

        getUiHelper().setClickListener(R.id.num_7_layout, v -> adp7(v));

        getUiHelper().setClickListener(R.id.num_8_layout, v -> adp8(v));

        getUiHelper().setClickListener(R.id.num_9_layout, v -> adp9(v));

        getUiHelper().setClickListener(R.id.num_back_layout, v -> adDel(v));

        getUiHelper().setClickListener(R.id.num_done_layout, v -> digitAOK(protection, v));
    }

    void onDigito(int digit) {
        getUiHelper().performHaptic();
        TextView digito1 = (TextView) findViewById(R.id.digito_1);
        if (cuantasDigitados == 0) {
            ad1 = digit;
            digito1.setText(ad1 + "");
        } else if (cuantasDigitados == 1) {
            ad2 = digit;
            digito1.setText(ad1 + "" + ad2 + "");
        } else if (cuantasDigitados == 2) {
            ad3 = digit;
            digito1.setText(ad1 + "" + ad2 + "" + ad3 + "");
        } else if (cuantasDigitados == 3) {
            ad4 = digit;
            digito1.setText(ad1 + "" + ad2 + "" + ad3 + "" + ad4 + "");
        }
        cuantasDigitados++;
        digitRefresh();
    }

    void digitRefresh() {
        RelativeLayout num1 = (RelativeLayout) findViewById(R.id.num_abajo);
        RelativeLayout num2_1 = (RelativeLayout) findViewById(R.id.num_0_layout);
        RelativeLayout num3_1 = (RelativeLayout) findViewById(R.id.num_1_layout);
        RelativeLayout num4_1 = (RelativeLayout) findViewById(R.id.num_2_layout);
        RelativeLayout num5_1 = (RelativeLayout) findViewById(R.id.num_3_layout);
        RelativeLayout num2_2 = (RelativeLayout) findViewById(R.id.num_4_layout);
        RelativeLayout num3_2 = (RelativeLayout) findViewById(R.id.num_5_layout);
        RelativeLayout num4_2 = (RelativeLayout) findViewById(R.id.num_6_layout);
        RelativeLayout num5_2 = (RelativeLayout) findViewById(R.id.num_7_layout);
        RelativeLayout num2_3 = (RelativeLayout) findViewById(R.id.num_8_layout);
        RelativeLayout num3_3 = (RelativeLayout) findViewById(R.id.num_9_layout);
        RelativeLayout num1_ok = (RelativeLayout) findViewById(R.id.num_done_layout);

        if (cuantasDigitados == 4) {
            num1.setVisibility(View.INVISIBLE);
            num2_1.setVisibility(View.INVISIBLE);
            num3_1.setVisibility(View.INVISIBLE);
            num4_1.setVisibility(View.INVISIBLE);
            num5_1.setVisibility(View.INVISIBLE);
            num2_2.setVisibility(View.INVISIBLE);
            num3_2.setVisibility(View.INVISIBLE);
            num4_2.setVisibility(View.INVISIBLE);
            num5_2.setVisibility(View.INVISIBLE);
            num2_3.setVisibility(View.INVISIBLE);
            num3_3.setVisibility(View.INVISIBLE);
            num1_ok.setVisibility(View.VISIBLE);
        } else {
            num1.setVisibility(View.VISIBLE);
            num2_1.setVisibility(View.VISIBLE);
            num3_1.setVisibility(View.VISIBLE);
            num4_1.setVisibility(View.VISIBLE);
            num5_1.setVisibility(View.VISIBLE);
            num2_2.setVisibility(View.VISIBLE);
            num3_2.setVisibility(View.VISIBLE);
            num4_2.setVisibility(View.VISIBLE);
            num5_2.setVisibility(View.VISIBLE);
            num2_3.setVisibility(View.VISIBLE);
            num3_3.setVisibility(View.VISIBLE);
            num1_ok.setVisibility(View.INVISIBLE);
        }
    }

    void returntoSplash() {
        Intent appSelectionIntent = new Intent(this, Splash.class);
        appSelectionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(appSelectionIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ta_activity_seguridad);
        getUiHelper().setVisible(R.id.digitPinView_button, Build.VERSION.SDK_INT >= 23);

        getUiHelper().setClickListener(R.id.skip_layout, v -> penterminal(v));

        getUiHelper().setClickListener(R.id.digitPinView_button, v -> digithuella(v));

        getUiHelper().setClickListener(R.id.pin_layout, v -> digitPin(v));

        getUiHelper().setClickListener(R.id.dpc_layout, v -> digitcancel(v));
    }
}
