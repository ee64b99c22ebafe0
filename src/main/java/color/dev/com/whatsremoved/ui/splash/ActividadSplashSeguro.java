/*
 * Locks the app behind a PIN or a biometric check and then routes the user onward. onCreate works
 * on one background thread: it reads the target mode from the launch extras and the stored lock
 * method. It then posts to the UI thread to show the PIN pad, a biometric prompt, a biometric
 * prompt with a PIN fallback, or nothing at all. Digit buttons feed enterDigit, which fills four
 * slots and compares the encoded entry with the stored PIN. A PIN match, a biometric success and
 * the no-lock case all call openNextScreen, which chooses the next activity in the background and
 * starts it on the UI thread.
 */
package color.dev.com.whatsremoved.ui.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import account.helper.WRActivity;
import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.migration.Activity_1_Migration_NewAPI;
import color.dev.com.whatsremoved.ui.migration.Activity_1_Migration_OldAPI;
import color.dev.com.whatsremoved.ui.onboarding.Activity_0_Start;
import color.dev.com.whatsremoved.ui.principal.ActivityMain;
import color.dev.com.whatsremoved.ui.settings.ActividadBorrandoDatos;
import color.dev.com.whatsremoved.ui.settings.ActivityPurchases;

import app.biometric.AuthCallback;
import app.biometric.BiometricAuthenticator;
import listeners.ClickListener;
import alerts.AlertStore;
import records.RecordFactory;
import logging.AppLogger;
import app.prefs.AppSelection;
import app.restore.FileRestorer;
import app.storage2.FileDirs;
import migration.MigrationChecker;
import security.SecuritySettings;
import navigation.ActivityTarget;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActividadSplashSeguro extends WRActivity {

    /**
     * Set when a biometric prompt is created so that onResume creates it again when the screen
     * returns; only startBiometricAuth assigns it.
     */
    private boolean biometricPending = false;

    /**
     * Digits of the current entry, by position. Only the first pinLength of them count, so values
     * left over from a rejected try are overwritten on the next one.
     */
    private int pinDigit1 = 99;
    private int pinDigit2 = 99;
    private int pinDigit3 = 99;
    private int pinDigit4 = 99;

    /**
     * Number of digits typed so far; enterDigit and onBackspaceClick change it, and updatePinDots
     * draws it.
     */
    private int pinLength = 0;
    /**
     * Where to go after unlocking. The onCreate task replaces it with the code from the launch
     * extras and leaves NORMAL_ACTIVITY in place if reading that code throws.
     */
    private ActivityTarget splashMode = ActivityTarget.NORMAL_ACTIVITY;

    /**
     * A single worker thread, so the onCreate setup task and any later openNextScreen task run one
     * after another in the order they were submitted.
     */
    private final ExecutorService backgroundExecutor = Executors.newFixedThreadPool(1);

    /**
     * Puts the digit in the next free slot. On the fourth digit it builds the PIN string, encodes
     * it with ActividadSeguridad.encodePin and compares the result with the value from
     * SecuritySettings.getSecurityPin.
     */
    private void enterDigit(int digit) {
        onUserInteraction();
        int length = this.pinLength;
        if (length == 0) {
            this.pinDigit1 = digit;
        } else if (length == 1) {
            this.pinDigit2 = digit;
        } else if (length == 2) {
            this.pinDigit3 = digit;
        } else if (length == 3) {
            this.pinDigit4 = digit;
        }
        this.pinLength++;
        updatePinDots();
        if (this.pinLength == 4) {
            // The concatenation starts from an empty string so the ints are appended as text:
            // digits 1, 0, 2, 9 give "1029" rather than the sum 12.
            String enteredPin = "" + this.pinDigit1 + this.pinDigit2 + this.pinDigit3 + this.pinDigit4;
            if (ActividadSeguridad.encodePin(enteredPin).equals(SecuritySettings.getSecurityPin(this))) {
                openNextScreen();
            } else {
                // On a mismatch, an ALERT.SECURITY record stamped with the current time is
                // written. The count is then reset so the next digit lands in the first slot, and
                // the forgot-PIN option is shown.
                new AlertStore(getContentResolver()).write(null, RecordFactory.create("ALERT.SECURITY", System.currentTimeMillis(), 1));
                this.pinLength = 0;
                updatePinDots();
                showForgotPin();
            }
        }
    }

    /**
     * Creates a BiometricAuthenticator for this screen. Only onSuccess acts, by continuing through
     * openNextScreen. Failure, error and cancel do nothing, which leaves the buttons on screen for
     * another try.
     */
    private void startBiometricAuth() {
        this.biometricPending = true;
        new BiometricAuthenticator(this, new AuthCallback() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onSuccess() {
                openNextScreen();
            }

            @Override
            public void onError() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Passes the target as its code in the extras. FLAG_ACTIVITY_NEW_TASK lets a context that is
     * not an Activity, such as the application context, start this screen.
     */
    public static void launch(Context context, ActivityTarget target) {
        Intent intent = new Intent(context, ActividadSplashSeguro.class);
        intent.putExtra(ActivityTarget.EXTRA_TARGET, target.getCode());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showForgotPin() {
        setViewVisible(R.id.olvidado_pin, true);
        setClickListener(R.id.olvidado_pin, this::onForgotPinClick);
    }

    /**
     * Giving up on the PIN opens ActividadBorrandoDatos and finishes this screen, so it is no
     * longer on the back stack.
     */
    private void onForgotPinClick(View view) {
        ActividadBorrandoDatos.start(this);
        finish();
    }

    /**
     * Runs once unlocking succeeds. It hides the keypad and turns the fingerprint button into a
     * disabled view with an empty click handler, so nothing can start authentication again while
     * the next screen loads. Any lookup failure is swallowed.
     */
    private void setupFingerprintView() {
        try {
            hideView(R.id.pulsos);
            findView(R.id.huella).setEnabled(false);
            setClickListener(R.id.huella, new ClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } catch (Exception unused) {
        }
    }

    private void showFingerprintIcon() {
        ((ImageView) findViewById(R.id.icono_huella)).setImageResource(R.drawable.huella_blanco);
    }

    private void onFingerprintClick(View view) {
        startBiometricAuth();
    }

    private void onFingerprintRetryClick(View view) {
        startBiometricAuth();
    }

    private void onUsePinClick(View view) {
        showPinPad();
    }

    private void onDigit8Click(View view) {
        enterDigit(8);
    }

    private void onDigit9Click(View view) {
        enterDigit(9);
    }

    /**
     * Removes the last digit by shrinking the count only; the stored digit stays until it is
     * overwritten. At zero the count does not change, but the dots are redrawn anyway.
     */
    private void onBackspaceClick(View view) {
        int length = this.pinLength;
        if (length > 0) {
            this.pinLength = length - 1;
        }
        updatePinDots();
    }

    private void onDigit0Click(View view) {
        enterDigit(0);
    }

    private void onDigit1Click(View view) {
        enterDigit(1);
    }

    private void onDigit2Click(View view) {
        enterDigit(2);
    }

    private void onDigit3Click(View view) {
        enterDigit(3);
    }

    private void onDigit4Click(View view) {
        enterDigit(4);
    }

    private void onDigit5Click(View view) {
        enterDigit(5);
    }

    private void onDigit6Click(View view) {
        enterDigit(6);
    }

    private void onDigit7Click(View view) {
        enterDigit(7);
    }

    /**
     * With no digits, this shows the prompt string instead of the dots. Otherwise the first
     * pinLength dots use xml_circulo_azul and the rest use xml_circulo_gris_azulado; a length of 2
     * gives two of each.
     */
    void updatePinDots() {
        TextView pinText = findViewById(R.id.pin);
        RelativeLayout pinLayout = findViewById(R.id.valores);

        if (this.pinLength == 0) {
            pinLayout.setVisibility(View.GONE);
            pinText.setVisibility(View.VISIBLE);
            pinText.setText(getResources().getString(R.string.escribe_un_pin));
        } else {
            pinLayout.setVisibility(View.VISIBLE);
            pinText.setVisibility(View.GONE);

            ImageView dot1 = findViewById(R.id.pin0);
            ImageView dot2 = findViewById(R.id.pin1);
            ImageView dot3 = findViewById(R.id.pin2);
            ImageView dot4 = findViewById(R.id.pin3);

            dot1.setImageResource(this.pinLength >= 1 ? R.drawable.xml_circulo_azul : R.drawable.xml_circulo_gris_azulado);
            dot2.setImageResource(this.pinLength >= 2 ? R.drawable.xml_circulo_azul : R.drawable.xml_circulo_gris_azulado);
            dot3.setImageResource(this.pinLength >= 3 ? R.drawable.xml_circulo_azul : R.drawable.xml_circulo_gris_azulado);
            dot4.setImageResource(this.pinLength >= 4 ? R.drawable.xml_circulo_azul : R.drawable.xml_circulo_gris_azulado);
        }
    }

    /**
     * Prompts immediately, and the fingerprint button prompts again. This mode has no PIN
     * fallback.
     */
    void showFingerprintMode() {

        startBiometricAuth();
        setViewVisible(R.id.huella, true);
        setClickListener(R.id.huella, this::onFingerprintClick);
    }

    /**
     * Same as showFingerprintMode, plus a use-PIN button that reveals the keypad.
     */
    void showFingerprintWithPinMode() {

        startBiometricAuth();
        setViewVisible(R.id.huella, true);
        setClickListener(R.id.huella, this::onFingerprintRetryClick);
        setViewVisible(R.id.huella_usar_pin, true);
        setClickListener(R.id.huella_usar_pin, this::onUsePinClick);
    }

    /**
     * Reached when the lock method is not 1, 2 or 3: authentication is skipped and the app
     * continues straight away.
     */
    void showPinEntry() {
        openNextScreen();
    }


    /**
     * Shows the keypad, binds n0 to n9 to their digits and binds na to backspace. Typing does
     * nothing until this has run.
     */
    void showPinPad() {
        setViewVisible(R.id.pulsos, true);
        setClickListener(R.id.n0, this::onDigit0Click);
        setClickListener(R.id.n1, this::onDigit1Click);
        setClickListener(R.id.n2, this::onDigit2Click);
        setClickListener(R.id.n3, this::onDigit3Click);
        setClickListener(R.id.n4, this::onDigit4Click);
        setClickListener(R.id.n5, this::onDigit5Click);
        setClickListener(R.id.n6, this::onDigit6Click);
        setClickListener(R.id.n7, this::onDigit7Click);
        setClickListener(R.id.n8, this::onDigit8Click);
        setClickListener(R.id.n9, this::onDigit9Click);
        setClickListener(R.id.na, this::onBackspaceClick);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        setContentView(R.layout.splash_seguro_new); showFingerprintIcon();
        // Logger setup, notification cancelling, storage cleanup and the reads of the extras and
        // lock method stay off the UI thread; only the view changes are posted back.
        this.backgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                AppLogger.initialize();
                cancelNotification();
                // Directory cleanup runs only when FileDirs reports storage access.
                if (FileDirs.hasStorageAccess(ActividadSplashSeguro.this)) {
                    FileRestorer.cleanDirectories(getActivityInstance());
                }
                // A missing extra gives the NORMAL_ACTIVITY code as the default. If reading or
                // converting the code throws, splashMode keeps its initial value.
                try {
                    splashMode = ActivityTarget.fromCode(getArguments().getInt(ActivityTarget.EXTRA_TARGET, ActivityTarget.NORMAL_ACTIVITY.getCode()));
                } catch (Exception unused) {
                }
                final int lockMode = SecuritySettings.getSecurityMethod(getApplicationContext());
                // No views are touched once the activity has started finishing.
                if (!ActividadSplashSeguro.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // 1: PIN pad, 2: fingerprint, 3: fingerprint with PIN fallback, otherwise no lock
                            if (lockMode == 1) {
                                showPinPad();
                            } else if (lockMode != 2) {
                                if (lockMode != 3) {
                                    showPinEntry();
                                } else {
                                    showFingerprintWithPinMode();
                                }
                            } else {
                                showFingerprintMode();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Creates the prompt again each time the screen resumes after authentication has been
        // started, for example after the user left the app mid-prompt.
        if (this.biometricPending) {
            startBiometricAuth();
        }
    }

    /**
     * Disables the lock UI and then picks the next screen on the worker thread. In NORMAL_ACTIVITY
     * mode, with no selected apps it goes to Activity_0_Start, otherwise to a migration screen
     * when MigrationChecker says one is needed, otherwise to the last branch. SECURED_ACTIVITY
     * opens ActividadSeguridad. Any other mode starts nothing and leaves this screen open.
     */
    void openNextScreen() {
        runOnUiThread(this::setupFingerprintView);

        this.backgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (ActividadSplashSeguro.this.splashMode == ActivityTarget.NORMAL_ACTIVITY) {
                    Runnable nextScreen;
                    // The checks run in this order, so an empty selection wins over a pending
                    // migration.
                    if (AppSelection.getSelectedApps(getActivityInstance()).size() <= 0) {
                        nextScreen = new Runnable() {
                            @Override
                            public void run() {
                                getActivityInstance().startActivity(Activity_0_Start.createIntent(getActivityInstance()));
                                finish();
                            }
                        };
                    } else if (MigrationChecker.isMigrationNeeded(getActivityInstance())) {
                        nextScreen = new Runnable() {
                            @Override
                            public void run() {
                                // API level 30 and above get Activity_1_Migration_NewAPI; older
                                // releases get the OldAPI variant.
                                if (Build.VERSION.SDK_INT >= 30) {
                                    getActivityInstance().startActivity(Activity_1_Migration_NewAPI.createIntent(getActivityInstance()));
                                } else {
                                    getActivityInstance().startActivity(Activity_1_Migration_OldAPI.createIntent(getActivityInstance()));
                                }
                                finish();
                            }
                        };
                    } else {
                        nextScreen = new Runnable() {
                            @Override
                            public void run() {
                                if (!ActivityPurchases.isPurchased(getActivityInstance())) {
                                    ActivityMain.launchWithoutAnimation(getActivityInstance());
                                }
                                finish();
                            }
                        };
                    }
                    // Only the chosen runnable is posted, so starting the activity and finish()
                    // run on the UI thread.
                    ActividadSplashSeguro.this.runOnUiThread(nextScreen);
                }
                if (ActividadSplashSeguro.this.splashMode == ActivityTarget.SECURED_ACTIVITY) {
                    ActividadSplashSeguro.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(ActividadSeguridad.newIntent(ActividadSplashSeguro.this));
                            ActividadSplashSeguro.this.finish();
                        }
                    });
                }
            }
        });
    }
}
