/*
 * Lets the user choose how the app is locked: no lock (mode 0), a four-digit PIN (the mode passed
 * to updatePinDisplay, 1 from onCreate) or a fingerprint check (mode 2). Each choice is stored
 * through AppSettings.setSecurityMode before goToSplash opens ActividadSplashSeguro and finishes
 * this screen. The PIN option opens the marcador panel and calls updatePinDisplay, which wires the
 * keypad. addDigit and the delete key keep the four digit fields, digitCount and the textopin
 * label in step, and updatePadVisibility swaps the keys for the save button. The fingerprint
 * option runs startFingerprintAuth, which picks a prompt path on Android P and later or a keystore
 * cipher path below it, and only a successful result stores mode 2.
 */
package color.dev.com.whatsremoved;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import logging.AppLogger;
import color.dev.com.whatsremoved.ui.ActivityUtils;
import color.dev.com.whatsremoved.ui.ButtonAnimator;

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

public class ActividadSeguridad extends WhatsActivity {
    /**
     * The four digit fields start at 99 and are overwritten by addDigit. Only the first digitCount
     * of them are shown, and all four are hashed only when digitCount is 4.
     */
    private int firstDigit = 99;
    private int secondDigit = 99;
    private int thirdDigit = 99;
    private int fourthDigit = 99;
    /**
     * Number of digits entered, 0 to 4 in normal use. It picks which field addDigit writes, what
     * the delete key redraws and whether updatePadVisibility shows the keys or the save button.
     */
    int digitCount = 0;
    /**
     * startFingerprintAuth requires this to be true, together with the permission check, before
     * trying either prompt path.
     */
    public static boolean hasEnrolledFingerprints(Context context) {
       return androidx.core.a.a.a.a(context).b();
    }

    /**
     * Consulted only on the path for devices below Android P.
     */
    public static boolean isHardwareDetected(Context context) {
        return androidx.core.a.a.a.a(context).a();
    }
    /**
     * True when the USE_FINGERPRINT permission is granted to this app.
     */
    public static boolean hasFingerprintPermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * API 28 or later selects the prompt-object path in startFingerprintAuth instead of the
     * keystore cipher path.
     */
    public static boolean isAndroidPOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
    /**
     * Returns true once an authentication attempt has been started, not when it succeeds; success
     * is handled in the callbacks, which store mode 2 and leave. It returns false below API 23,
     * without the permission or enrolled fingerprints, below P without detected hardware, or when
     * key or cipher setup fails.
     */
    private boolean startFingerprintAuth(){
        if (Build.VERSION.SDK_INT >= 23) {
            if (hasFingerprintPermission(this) && hasEnrolledFingerprints(this)) {
                if (isAndroidPOrLater()) {
                    try {
                        // A new single-thread executor is created on every call and handed to the
                        // prompt object along with the callback.
                        ExecutorService mExecutor = Executors.newSingleThreadExecutor();
                        final androidx.biometric.c mBiometricPrompt = new androidx.biometric.c(this, mExecutor,  new androidx.biometric.c.a() {
                            @Override
                            public void a() {
                                super.a();
                                showUnavailableToast();
                            }
                            @Override
                            public void a(int errorCode, @NonNull CharSequence errString) {
                                super.a(errorCode, errString);
                                // Every error code except 13 shows the unavailable toast; code 13
                                // ends silently.
                                if(errorCode != 13) {
                                    showUnavailableToast();
                                }
                            }
                            @Override
                            public void a(@NonNull androidx.biometric.c.b result) {
                                // Success stores mode 2 first, so the splash started by goToSplash
                                // already sees the new mode.
                                AppSettings.setSecurityMode(2,ActividadSeguridad.this);
                                goToSplash();
                                super.a(result);
                            }
                        });

                        // The prompt info is built from the app name, the confirmation text and
                        // the cancel label.
                        final androidx.biometric.c.d promptInfo = new androidx.biometric.c.d.a()
                                .a(getResources().getString(R.string.app_name))
                                .b(getResources().getString(R.string.confirma_sensor_funciona))
                                .c(getResources().getString(R.string.cancelar))
                                .a();
                        // The prompt is started on the UI thread; a failure there is logged and
                        // toasted, while this method has already returned true.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                             try {
                                 mBiometricPrompt.a(promptInfo);
                             }
                             catch (Exception e) {
                                 AppLogger.log(e);
                                 showUnavailableToast();
                             }
                            }
                        });
                        return true;
                    }
                    catch (Exception ex) {
                        AppLogger.log(ex);
                        showUnavailableToast();
                    }
                } else if(isHardwareDetected(this)) {
                    KeyStore mKeyStore;
                    try {
                        // Generates the AES key under the alias "whatsremoved" in the Android
                        // keystore on each call. It uses CBC with PKCS7 padding and is usable only
                        // after user authentication.
                        mKeyStore = KeyStore.getInstance("AndroidKeyStore");
                        mKeyStore.load(null);
                        KeyGenerator mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                        mKeyGenerator.init(new KeyGenParameterSpec.Builder("whatsremoved", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
                        mKeyGenerator.generateKey();
                    } catch (KeyStoreException | NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException | CertificateException | IOException exc) {
                        AppLogger.log(exc);
                        return false;
                    }
                    Cipher cipher;
                    try {
                        // The transformation "AES/CBC/PKCS7Padding" matches the block mode and
                        // padding the key was generated with.
                        cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
                    } catch (NoSuchAlgorithmException | NoSuchPaddingException exception) {
                        return false;
                    }
                    try {
                        mKeyStore.load(null);
                        SecretKey key = (SecretKey) mKeyStore.getKey("whatsremoved", null);
                        // Reads back the key just generated and sets the cipher up for encryption;
                        // any failure returns false.
                        cipher.init(Cipher.ENCRYPT_MODE, key);
                    } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
                        return false;
                    }
                    androidx.core.a.a.a mFingerprintManager = androidx.core.a.a.a.a(getApplicationContext());

                    FingerprintAuthenticator.AuthCallback callback = new FingerprintAuthenticator.AuthCallback() {
                        @Override
                        public void onResult(int result) {
                            // Only result 0 stores mode 2 and leaves; any other value leaves the
                            // stored mode unchanged.
                            if (result == 0) {
                                AppSettings.setSecurityMode(2,ActividadSeguridad.this);
                                goToSplash();
                            }
                        }
                    };
                    androidx.core.a.a.a.c mCryptoObject = new androidx.core.a.a.a.c(cipher);
                    new FingerprintAuthenticator(this, callback).authenticate(mFingerprintManager, mCryptoObject);
                    // After authentication starts, the huellas_api_vieja panel is shown. Its empty
                    // click listener makes it clickable, so taps on it are consumed and do not
                    // reach views beneath.
                    RelativeLayout tabErrorHuellas = (RelativeLayout) findViewById(R.id.huellas_api_vieja);
                    tabErrorHuellas.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    tabErrorHuellas.setVisibility(View.VISIBLE);
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Posts the toast to the UI thread, so it can be called from the prompt callbacks as well as
     * from click handlers.
     */
    private void showUnavailableToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.funcion_no_disponible), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * nuevoEstado is the security mode stored when the PIN is saved. onCreate passes 1, and the
     * textopinhuella label is shown only for 3. Each call attaches the keypad listeners again,
     * replacing the previous ones.
     */
    public void updatePinDisplay(int nuevoEstado) {
        TextView t = findViewById(R.id.textopinhuella);
        if (nuevoEstado == 3) {
            t.setVisibility(View.VISIBLE);
        } else {
            t.setVisibility(View.GONE);
        }

        final RelativeLayout n0 = findViewById(R.id.n0);
        final RelativeLayout n1 = findViewById(R.id.n1);
        final RelativeLayout n2 = findViewById(R.id.n2);
        final RelativeLayout n3 = findViewById(R.id.n3);
        final RelativeLayout n4 = findViewById(R.id.n4);
        final RelativeLayout n5 = findViewById(R.id.n5);
        final RelativeLayout n6 = findViewById(R.id.n6);
        final RelativeLayout n7 = findViewById(R.id.n7);
        final RelativeLayout n8 = findViewById(R.id.n8);
        final RelativeLayout n9 = findViewById(R.id.n9);
        final RelativeLayout na = findViewById(R.id.na);
        final RelativeLayout guardar = findViewById(R.id.guardar);

        // Every digit key goes through addDigit with its own value.
        n0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDigit(0);
            }
        });
        n1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDigit(1);
            }
        });
        n2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDigit(2);
            }
        });
        n3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDigit(3);
            }
        });
        n4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDigit(4);
            }
        });
        n5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDigit(5);
            }
        });
        n6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDigit(6);
            }
        });
        n7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDigit(7);
            }
        });
        n8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDigit(8);
            }
        });
        n9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDigit(9);
            }
        });
        // Removes the last entered digit
        na.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.clickFeedback(ActividadSeguridad.this);
                TextView t = findViewById(R.id.textopin);
                // digitCount never drops below 0, and the label is redrawn from the remaining
                // digits. For example, after 4, 0, 7 it drops to 2 and shows "40", and at 0 it
                // shows the "enter a PIN" text. Removed fields keep their old value until addDigit
                // overwrites them.
                if (digitCount > 0) {
                    digitCount--;
                }
                if (digitCount == 0) {
                    t.setText(getResources().getString(R.string.escribe_un_pin));
                } else if (digitCount == 1) {
                    t.setText(firstDigit + "");
                } else if (digitCount == 2) {
                    t.setText(firstDigit + "" + secondDigit);
                } else if (digitCount == 3) {
                    t.setText(firstDigit + "" + secondDigit + "" + thirdDigit);
                } else if (digitCount == 4) {
                    t.setText(firstDigit + "" + secondDigit + "" + thirdDigit + "" + fourthDigit);
                }
                updatePadVisibility();
            }
        });
        guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs exactly four digits. For example, 1, 2, 3, 4 are joined to "1234",
                // passed to MachineLearning.hash and stored, then nuevoEstado is stored and the
                // screen leaves.
                if (digitCount == 4) {
                    AppSettings.setPinHash(MachineLearning.hash("" + firstDigit + secondDigit + thirdDigit + fourthDigit), ActividadSeguridad.this);
                    AppSettings.setSecurityMode(nuevoEstado, ActividadSeguridad.this);
                    goToSplash();
                }
            }
        });
    }

    /**
     * Writes i into the field at position digitCount and redraws all entered digits. For example,
     * with digitCount 1 and firstDigit 7, pressing 3 sets secondDigit to 3, shows "73" and raises
     * digitCount to 2.
     */
    void addDigit(int i) {
        ActivityUtils.clickFeedback(ActividadSeguridad.this);
        TextView t = findViewById(R.id.textopin);
        if (digitCount == 0) {
            firstDigit = i;
            t.setText("" + firstDigit);
        } else if (digitCount == 1) {
            secondDigit = i;
            t.setText(firstDigit + "" + secondDigit);
        } else if (digitCount == 2) {
            thirdDigit = i;
            t.setText(firstDigit + "" + secondDigit + "" + thirdDigit);
        } else if (digitCount == 3) {
            fourthDigit = i;
            t.setText(firstDigit + "" + secondDigit + "" + thirdDigit + "" + fourthDigit);
        }
        digitCount++;
        updatePadVisibility();
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK plus finish() means this screen is removed and back navigation from
     * the splash does not return here.
     */
    void goToSplash(){
        Intent mIntent = new Intent(this, ActividadSplashSeguro.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
        finish();
    }
    @Override
    public void onBackPressed() {
        // Back first closes the open PIN panel and stays on this screen; otherwise it leaves
        // through goToSplash.
        if (this.findViewById(R.id.marcador).getVisibility() == View.VISIBLE) {
            this.findViewById(R.id.marcador).setVisibility(View.GONE);
            return;
        }
        else {
            goToSplash();
        }
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with the dark theme.
        if (AppSettings.isDarkTheme(this)) {
            setTheme(R.style.AppTheme_Dark);
        }
        setContentView(R.layout.actividad_seguridad_new);
        Window window = this.getWindow();
        WindowStyler.styleWindow(window, window.getDecorView(), this);
        if (AppSettings.isDarkTheme(this)) {
            ((LinearLayout)findViewById(R.id.bloque_1)).setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
        }
        final RelativeLayout huella = findViewById(R.id.huella);
        final RelativeLayout nada = findViewById(R.id.nada);
        final RelativeLayout pin = findViewById(R.id.pin);
        final RelativeLayout pedirPermiso = findViewById(R.id.volver);
        // The fingerprint option is hidden below API 23, where startFingerprintAuth would always
        // return false.
        final boolean soporteHuella = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (!soporteHuella) {
            huella.setVisibility(View.GONE);
        }
        nada.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.clickFeedback(ActividadSeguridad.this);
                // "No lock" stores mode 0.
                AppSettings.setSecurityMode(0, ActividadSeguridad.this);
                goToSplash();
            }
        });
        huella.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.clickFeedback(ActividadSeguridad.this);
                // A false result shows the unavailable toast; true only means an attempt was
                // started.
                if (!startFingerprintAuth()) {
                    showUnavailableToast();
                }
            }
        });
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.clickFeedback(ActividadSeguridad.this);
                // Animates the marcador panel in and prepares the keypad to store mode 1 on save.
                ButtonAnimator.animate((RelativeLayout) findViewById(R.id.marcador),ActividadSeguridad.this,0);
                updatePinDisplay(1);
            }
        });
        pedirPermiso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.clickFeedback(ActividadSeguridad.this);
                // Leaves without changing the stored security mode.
                goToSplash();
            }
        });

    }
    // With four digits entered only the save button is shown
    void updatePadVisibility() {
        final RelativeLayout nm = findViewById(R.id.nm);
        final RelativeLayout n0 = findViewById(R.id.n0);
        final RelativeLayout n1 = findViewById(R.id.n1);
        final RelativeLayout n2 = findViewById(R.id.n2);
        final RelativeLayout n3 = findViewById(R.id.n3);
        final RelativeLayout n4 = findViewById(R.id.n4);
        final RelativeLayout n5 = findViewById(R.id.n5);
        final RelativeLayout n6 = findViewById(R.id.n6);
        final RelativeLayout n7 = findViewById(R.id.n7);
        final RelativeLayout n8 = findViewById(R.id.n8);
        final RelativeLayout n9 = findViewById(R.id.n9);
        final RelativeLayout guardar = findViewById(R.id.guardar);
        if (digitCount == 4) {
            // INVISIBLE rather than GONE keeps each key's space, so the layout does not shift when
            // the save button appears.
            nm.setVisibility(View.INVISIBLE);
            n0.setVisibility(View.INVISIBLE);
            n1.setVisibility(View.INVISIBLE);
            n2.setVisibility(View.INVISIBLE);
            n3.setVisibility(View.INVISIBLE);
            n4.setVisibility(View.INVISIBLE);
            n5.setVisibility(View.INVISIBLE);
            n6.setVisibility(View.INVISIBLE);
            n7.setVisibility(View.INVISIBLE);
            n8.setVisibility(View.INVISIBLE);
            n9.setVisibility(View.INVISIBLE);
            guardar.setVisibility(View.VISIBLE);
        } else {
            nm.setVisibility(View.VISIBLE);
            n0.setVisibility(View.VISIBLE);
            n1.setVisibility(View.VISIBLE);
            n2.setVisibility(View.VISIBLE);
            n3.setVisibility(View.VISIBLE);
            n4.setVisibility(View.VISIBLE);
            n5.setVisibility(View.VISIBLE);
            n6.setVisibility(View.VISIBLE);
            n7.setVisibility(View.VISIBLE);
            n8.setVisibility(View.VISIBLE);
            n9.setVisibility(View.VISIBLE);
            guardar.setVisibility(View.INVISIBLE);
        }
    }
}
