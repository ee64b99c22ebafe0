/*
 * Asks which messages to export, and gates the export behind either a rewarded ad or, for ad-free
 * users, a direct button. onCreate shows a loading indicator, requests the rewarded ad from the
 * application object and registers callbacks that hide the indicator when the ad loads, or 15
 * seconds after loading fails. Both buttons read the radio_todo choice and launch
 * ActivityExportHTML; the ad path launches only if a reward arrived before the ad closed.
 * onDestroy releases the ad and cancels any pending hide.
 */
package color.dev.com.whatsremoved.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import account.helper.WRActivity;
import color.WRApplication;
import color.dev.com.whatsremoved.R;

import listeners.ClickListener;

import ads.RewardedAdListener;

import rewards.RewardListener;

import logging.AppLogger;

public class ActivityExportQuestion extends WRActivity {

    /**
     * rewardEarned is set by the reward callback and read when the ad closes; each new instance
     * starts with false.
     */
    private boolean rewardEarned = false,
        adClosed = false, adFree = false;

    private void goBack(View v){
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_question);
        final View loading = findViewById(R.id.loading_ad);
        loading.setVisibility(View.VISIBLE);
        // Read before the ad is requested; below, it decides which of the two export buttons is
        // shown and whether the spinner is hidden at once.
        adFree = ((WRApplication)getApplication()).isAdFree();
        ((WRApplication)getApplication()).loadRewardedAd(getThemeContext());
        ((WRApplication)getApplication()).setRewardedAdListener(new RewardedAdListener() {
            @Override
            public void onAdShown() {
            }

            @Override
            public void onRewardedAdLoaded() {
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onAdDismissed() {
            }

            @Override
            public void onAdFailedToLoad() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the spinner stays visible for 15000 ms before the delayed
                        // task hides it. The handler is kept so onDestroy can cancel that task.
                        handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(hideLoadingAdTask, 15000);
                    }
                });
            }
        });
        // When the integrity check fails, neither button gets a listener.
        if(isIntegrityOk()){
            if(isFinishing()) {
                return;
            }
            setClickListener(R.id.volver, this::goBack);
            setViewVisible(R.id.anuncio_exportar, !adFree);
            setViewVisible(R.id.exportar_sin_anuncio, adFree);
            if(adFree){
                loading.setVisibility(View.GONE);
            }
            setClickListener(R.id.exportar_sin_anuncio, new ClickListener() {
                @Override
                public void onClick(View v) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag passed is the negation of radio_todo: when it is checked,
                            // ExportOnlyFeed is false, so every tab is exported.
                            RadioButton exportFeed = findViewById(R.id.radio_todo);
                            ActivityExportHTML.launch(!exportFeed.isChecked(), getThemeContext());
                            finish();
                        }
                    });

                }
            });
            setClickListener(R.id.anuncio_exportar, new ClickListener() {
                @Override
                public void onClick(View v) {
                    ((WRApplication)getApplication()).showRewardedAd(getThemeContext(), new RewardListener() {
                        @Override
                        public void onRewarded() {
                            rewardEarned = true;
                        }

                        @Override
                        public void onAdClosed() {
                            adClosed = true;
                            // Only a reward received before closing leads to the export. Otherwise
                            // the screen is started anew and this one finished, which also resets
                            // rewardEarned for the next attempt.
                            if(rewardEarned){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RadioButton exportFeed = findViewById(R.id.radio_todo);
                                        ActivityExportHTML.launch(!exportFeed.isChecked(), getThemeContext());
                                        finish();
                                    }
                                });
                            } else {
                                ActivityExportQuestion.start(getThemeContext());
                                finish();
                            }
                        }
                    });
                }
            });
        }
    }

    private Handler handler;

    /**
     * Posted from the load-failure callback; hides the ad spinner.
     */
    private final Runnable hideLoadingAdTask = new Runnable() {
        @Override
        public void run() {
            setViewVisible(R.id.loading_ad, false);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            ((WRApplication)getApplication()).destroyRewardedAd();
            // Removing the callback stops the delayed hide from touching views after this activity
            // is destroyed.
            if(handler != null){
                handler.removeCallbacks(hideLoadingAdTask);
                handler = null;
            }
        } catch (Exception e){
            AppLogger.log(e);
        }
    }

    public static void start(Context c){
        c.startActivity(new Intent(c, ActivityExportQuestion.class));
    }
}
