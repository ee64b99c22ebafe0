/*
 * Gates entry to the app behind a lock screen, then forwards the user to the next activity.
 * onCreate reads the stored security type and shows a PIN pad, a fingerprint panel, or both; with
 * no lock it goes straight to delayedNavigate. Every successful path ends in navigateNext, which
 * hides both panels and picks the next screen from launchTarget. authenticate chooses between
 * BiometricPrompt, a keystore-backed FingerprintManagerCompat flow, or letting the user in when
 * neither is usable. The PIN digits, pinCount and launchTarget are instance fields shared by the
 * key listeners and the navigation code.
 */
package color.dev.com.whatsremoved;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import color.dev.com.whatsremoved.ui.KeyFeedback;
import logging.AppLogger;

public class ActividadSplashSeguro extends WhatsActivity {

    /**
     * Holds the four entered PIN digits. The value 99 only marks a slot not yet written, and each
     * slot is overwritten on the next entry at that position.
     */
    private int firstDigit = 99, secondDigit = 99, thirdDigit = 99, fourthDigit = 99;
    /**
     * pinCount is how many PIN digits are entered, from 0 to 4. launchTarget is copied from the
     * "ACTIVIDAD" extra in onCreate: 0 leads to the main or installation screen and 1 leads to
     * ActividadSeguridad.
     */
    int pinCount = 0, launchTarget = 0;

    /**
     * The target goes into the "ACTIVIDAD" extra that onCreate reads. FLAG_ACTIVITY_NEW_TASK lets
     * a non-activity context, such as a service, start this screen.
     */
    public static void start(final Context context, final int target) {
        final Intent launchIntent = new Intent(context, ActividadSplashSeguro.class);
        launchIntent.putExtra("ACTIVIDAD", target);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

    /**
     * Returns false only when key or cipher setup fails in the FingerprintManagerCompat branch.
     * Every other path returns true, including the ones that let the user in without a check.
     */
    private boolean authenticate() {
        // Below API 23 there is no fingerprint API, so the lock is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            navigateNext(false);
            return true;
        }
        // A device without a usable fingerprint sensor passes straight through rather than being
        // locked out.
        if (!(ActividadSeguridad.isFingerprintSupported(this) && ActividadSeguridad.isFingerprintAvailable(this))) {
            navigateNext(false);
            return true;
        }
        if (ActividadSeguridad.useBiometricPrompt()) {
            try {
                // The prompt's callbacks run on this executor thread, not the UI thread. That is
                // why navigateNext posts its view work with runOnUiThread.
                final ExecutorService executor = Executors.newSingleThreadExecutor();
                final BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor,
                        new BiometricPrompt.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationFailed() {
                                super.onAuthenticationFailed();
                            }

                            @Override
                            public void onAuthenticationError(int errorCode, CharSequence errString) {
                                super.onAuthenticationError(errorCode, errString);
                                // 13: negative button pressed, nothing to do
                                if (errorCode != 13) {
                                    boolean retry = true;
                                    // 11: no biometrics enrolled, let the user in
                                    if (errorCode == 11) {
                                        navigateNext(false);
                                        retry = false;
                                    }
                                    if (retry) {
                                        authenticate();
                                    }
                                }
                            }

                            @Override
                            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                                navigateNext(false);
                                super.onAuthenticationSucceeded(result);
                            }
                        });
                final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                        .setTitle(getResources().getString(R.string.app_name))
                        .setNegativeButtonText(getResources().getString(R.string.cancelar))
                        .build();
                // authenticate can be re-entered from the error callback on the executor thread,
                // so the prompt is always shown from the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            biometricPrompt.authenticate(promptInfo);
                        } catch (Exception e) {
                            AppLogger.log(e);
                        }
                    }
                });
            } catch (Exception e) {
                AppLogger.log(e);
            }
        } else {
            if (ActividadSeguridad.useFingerprintManager(this)) {
                KeyStore keyStore;
                KeyGenerator keyGenerator;
                try {
                    // The key is regenerated under the alias "whatsremoved" on each call. It is
                    // AES/CBC/PKCS7 and requires user authentication, so the cipher can only be
                    // used once a fingerprint has been accepted.
                    keyStore = KeyStore.getInstance("AndroidKeyStore");
                    // AndroidKeyStore must be loaded with a null parameter before it can be used.
                    keyStore.load(null);
                    keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                    keyGenerator.init(new KeyGenParameterSpec.Builder("whatsremoved", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(
                                    KeyProperties.ENCRYPTION_PADDING_PKCS7)
                            .build());
                    keyGenerator.generateKey();
                } catch (KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
                    AppLogger.log(exc);
                    return false;
                }

                Cipher cipher;
                try {
                    cipher = Cipher.getInstance(
                            KeyProperties.KEY_ALGORITHM_AES + "/"
                                    + KeyProperties.BLOCK_MODE_CBC + "/"
                                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {

                    return false;
                }

                try {
                    // The same keystore is loaded again before the key just generated is fetched
                    // by its alias.
                    keyStore.load(null);
                    final SecretKey key = (SecretKey) keyStore.getKey("whatsremoved", null);
                    // A cipher initialised with an authentication-bound key is what
                    // FingerprintManagerCompat unlocks through the CryptoObject. If init fails, no
                    // fingerprint scan is started.
                    cipher.init(Cipher.ENCRYPT_MODE, key);
                } catch (KeyStoreException
                        | CertificateException | UnrecoverableKeyException | IOException
                        | NoSuchAlgorithmException | InvalidKeyException e) {

                    return false;
                }

                FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(getApplicationContext());
                FingerprintAuthenticator.AuthCallback authCallback = new FingerprintAuthenticator.AuthCallback() {
                    @Override
                    public void onResult(int result) {
                        // Only a result of 0 opens the app. Any other result leaves the lock
                        // screen showing.
                        if (result == 0) {
                            navigateNext(false);
                        }
                    }
                };
                FingerprintManagerCompat.CryptoObject cryptoObject = new FingerprintManagerCompat.CryptoObject(cipher);
                final FingerprintAuthenticator authenticator = new FingerprintAuthenticator(this, authCallback);
                authenticator.start(fingerprintManager, cryptoObject);
            } else {
                // With neither API usable, the user is let in.
                navigateNext(false);
            }
        }
        return true;
    }

    /**
     * Runs after any successful check or when no lock is set. The panels are hidden first so they
     * do not flash during the transition. A launchTarget other than 0 or 1 only hides the panels
     * and does not move on. The immediately flag is not read here.
     */
    void navigateNext(boolean immediately) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout pulsos = findViewById(R.id.pulsos);
                RelativeLayout huella = findViewById(R.id.huella);
                pulsos.setVisibility(View.GONE);
                huella.setVisibility(View.GONE);
            }
        });
        if (launchTarget == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no stored accounts, the installation flow starts instead of the main
                    // screen.
                    final boolean noCuentas = AppSettings.getAccounts(ActividadSplashSeguro.this).size() == 0;
                    if (!noCuentas) {
                        // The stored start key is passed to ActividadPrincipal as the "KEY" extra.
                        final int key = AppSettings.getStartKey(ActividadSplashSeguro.this);
                        final Intent i = new Intent(ActividadSplashSeguro.this, ActividadPrincipal.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("KEY", key);
                        startActivity(i);
                        // Disables the transition animation so the splash is replaced without a
                        // visible switch.
                        overridePendingTransition(0, 0);
                    } else {
                        ActividadInstalacion.start(ActividadSplashSeguro.this);
                    }
                    // finish removes the lock screen from the back stack, so Back cannot return to
                    // it.
                    finish();
                }
            });
        }
        if (launchTarget == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final Intent intent = new Intent(ActividadSplashSeguro.this, ActividadSeguridad.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // For target 1, the security settings screen replaces this one once the user
                    // is verified.
                    finish();
                }
            });
        }
    }

    /**
     * Stores the digit at slot pinCount and then advances. After the fourth digit it checks the
     * PIN right away. The delete key only lowers pinCount, so for example 5, 7, delete, 9 writes 9
     * over secondDigit and gives "59". Each tap also plays key feedback.
     */
    void enterPinDigit(final int digit) {
        KeyFeedback.play(this);
        if (pinCount == 0) {
            firstDigit = digit;
        } else if (pinCount == 1) {
            secondDigit = digit;
        } else if (pinCount == 2) {
            thirdDigit = digit;
        } else if (pinCount == 3) {
            fourthDigit = digit;
        }
        pinCount++;
        updatePinDots();
        if (pinCount == 4) {
            // The digits are joined as text, so 0, 4, 2, 7 becomes "0427" with the leading zero
            // kept.
            final String entered = "" + firstDigit + secondDigit + thirdDigit + fourthDigit;
            // Only the hash of the entered PIN is compared with the stored PIN hash.
            final String hashed = MachineLearning.hash(entered);
            if (hashed.equals(AppSettings.getPinHash(this))) {
                navigateNext(false);
            } else {
                // A wrong PIN is reported through ErrorReporter. Then the counter resets to an
                // empty entry and the forgot-PIN link is shown.
                ErrorReporter.report(new ChatMessage("", "", "", "color.dev.com.whatsremoved.error.pin",
                        "" + System.currentTimeMillis(), 2), ActividadSplashSeguro.this);
                pinCount = 0;
                updatePinDots();
                showForgotPin();
            }
        }
    }

    /**
     * Used when no lock is set. Navigation runs from a worker thread and is posted back to the UI
     * thread. For target 0 a 10 ms sleep comes first, so onCreate has returned before navigateNext
     * runs.
     */
    void delayedNavigate() {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (launchTarget == 0) {
                        Thread.sleep(10);
                    }
                } catch (final InterruptedException ex) {
                    ex.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        navigateNext(true);
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature and setTheme must be called before setContentView, or they do not
        // affect the inflated layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (AppSettings.isDarkTheme(this)) {
            this.setTheme(R.style.AppTheme_Dark);
        }
        setContentView(R.layout.splash_seguro_new);
        WindowStyler.applyStyle(getWindow(), getWindow().getDecorView(), this);
        if (AppSettings.isDarkTheme(this)) {
            ((LinearLayout) findViewById(R.id.pulsos)).setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
        }
        // Cache cleanup runs here only when ActividadPrincipal.needsCleanup says so.
        if (ActividadPrincipal.needsCleanup(this)) {
            CacheCleaner.clean();
        }
        final String test = "Hola: Mundo: Cruel: tentacruel";
        for (String yeah : MachineLearning.tokenize(test)) {
        }

        if (AppSettings.isDarkTheme(this)) {
            ((ImageView) findViewById(R.id.imageView8)).setImageResource(R.drawable.whatsremoved);
            ((ImageView) findViewById(R.id.icono_huella)).setImageResource(R.drawable.huella_blanco);
        }

        // checkAuthenticity may finish the activity. The isFinishing check below stops the lock
        // from being set up in that case.
        checkAuthenticity();

        if (isFinishing()) {
            return;
        }
        launchTarget = getIntent().getIntExtra("ACTIVIDAD", 0);
        // Security type 1 shows the PIN pad and 2 shows the fingerprint panel. Type 3 shows the
        // fingerprint panel with a switch to the PIN pad. Any other value skips the lock.
        int securityType = AppSettings.getSecurityType(this);
        if (securityType == 1) {
            showPinPad();
            return;
        }
        if (securityType == 2) {
            showFingerprint();
            return;
        }
        if (securityType == 3) {
            showFingerprintWithPin();
            return;
        }
        delayedNavigate();
    }

    /**
     * Each number key feeds its digit to enterPinDigit. The na key is the delete key: it steps
     * pinCount back but never below zero. Calling this again, as the switch from the fingerprint
     * panel does, only re-registers the same listeners.
     */
    void showPinPad() {
        LinearLayout numeros = findViewById(R.id.pulsos);
        numeros.setVisibility(View.VISIBLE);
        RelativeLayout n0 = findViewById(R.id.n0), n1 = findViewById(R.id.n1),
                n2 = findViewById(R.id.n2), n3 = findViewById(R.id.n3),
                n4 = findViewById(R.id.n4), n5 = findViewById(R.id.n5),
                n6 = findViewById(R.id.n6), n7 = findViewById(R.id.n7),
                n8 = findViewById(R.id.n8), n9 = findViewById(R.id.n9),
                na = findViewById(R.id.na);
        n0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPinDigit(0);
            }
        });
        n1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPinDigit(1);
            }
        });
        n2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPinDigit(2);
            }
        });
        n3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPinDigit(3);
            }
        });
        n4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPinDigit(4);
            }
        });
        n5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPinDigit(5);
            }
        });
        n6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPinDigit(6);
            }
        });
        n7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPinDigit(7);
            }
        });
        n8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPinDigit(8);
            }
        });
        n9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPinDigit(9);
            }
        });
        na.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pinCount > 0) {
                    pinCount--;
                }
                updatePinDots();
            }
        });
    }

    /**
     * With no digits entered, the prompt text is shown. Otherwise the first pinCount dots are
     * filled blue and the rest grey: for example, pinCount 2 fills pin0 and pin1.
     */
    void updatePinDots() {
        final TextView pin = findViewById(R.id.pin);
        final RelativeLayout valores = findViewById(R.id.valores);
        if (pinCount == 0) {
            valores.setVisibility(View.GONE);
            pin.setVisibility(View.VISIBLE);
            pin.setText(getResources().getString(R.string.escribe_un_pin));
        } else {
            valores.setVisibility(View.VISIBLE);
            pin.setVisibility(View.GONE);
            final ImageView pin0 = findViewById(R.id.pin0),
                    pin1 = findViewById(R.id.pin1),
                    pin2 = findViewById(R.id.pin2),
                    pin3 = findViewById(R.id.pin3);
            pin0.setImageResource(pinCount >= 1 ? R.drawable.xml_circulo_azul : R.drawable.xml_circulo_gris_azulado);
            pin1.setImageResource(pinCount >= 2 ? R.drawable.xml_circulo_azul : R.drawable.xml_circulo_gris_azulado);
            pin2.setImageResource(pinCount >= 3 ? R.drawable.xml_circulo_azul : R.drawable.xml_circulo_gris_azulado);
            pin3.setImageResource(pinCount >= 4 ? R.drawable.xml_circulo_azul : R.drawable.xml_circulo_gris_azulado);
        }
    }

    /**
     * Shown only after a wrong PIN. Tapping it starts ActividadBorrandoDatos and closes the lock
     * screen.
     */
    void showForgotPin() {
        final TextView olvidado = findViewById(R.id.olvidado_pin);
        olvidado.setVisibility(View.VISIBLE);
        olvidado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActividadBorrandoDatos.start(ActividadSplashSeguro.this);
                finish();
            }
        });
    }

    /**
     * On API 23 and above the check starts as soon as the panel appears. Tapping the panel starts
     * it again, for example after a cancelled prompt.
     */
    void showFingerprint() {
        final RelativeLayout huella = findViewById(R.id.huella);
        huella.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            authenticate();
        }
        huella.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authenticate();
            }
        });
    }

    /**
     * Like showFingerprint, but it also shows a link that opens the PIN pad. Both checks can then
     * be active, and whichever passes first calls navigateNext.
     */
    void showFingerprintWithPin() {
        final RelativeLayout huella = findViewById(R.id.huella);
        huella.setVisibility(View.VISIBLE);
        huella.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authenticate();
            }
        });
        // On API 23 and above the fingerprint check starts at once. The tap listener above was
        // registered first, so the panel can still be tapped to retry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            authenticate();
        }
        final TextView usarPin = findViewById(R.id.huella_usar_pin);
        usarPin.setVisibility(View.VISIBLE);
        usarPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPinPad();
            }
        });
    }
}
