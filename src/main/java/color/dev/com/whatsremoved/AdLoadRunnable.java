/*
 * Loads the activity's interstitial ad and attaches a listener that keeps it loaded. A successful
 * load resets the retry multiplier, and a failure other than code 2 reloads on a background thread
 * after a wait that keeps growing. Closing the ad runs the activity's pending action and loads the
 * next ad. Each load result is reported to MachineLearning.updateLastCheck.
 */
package color.dev.com.whatsremoved;

class AdLoadRunnable implements Runnable
{
    /**
     * Gives access to the activity through task.screen.
     */
    final InitTask task;

    AdLoadRunnable(InitTask task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.screen.miSplashAd.loadAd(task.screen.createAdRequest());
        task.screen.miSplashAd.setAdListener(new com.google.android.gms.ads.AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                task.screen.retrys_ad = 1;
                MachineLearning.updateLastCheck(true, task.screen.activity.getApplicationContext());
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                // Every error except code 2 retries with a growing delay
                if (errorCode != 2)
                {
                    // The wait happens on a separate thread so the UI thread is not blocked; the
                    // reload is posted back to the UI thread.
                    Thread t = new Thread(new Runnable()
                    {
                        public void run()
                        {
                            MachineLearning.updateLastCheck(false, task.screen.activity.getApplicationContext());
                            // Starting at 5000 ms with multiplier 1, the waits are 5000, then
                            // 10000 (×2), then 30000 (×3) ms, because delayMillis keeps its
                            // previous product.
                            task.screen.delayMillis = task.screen.delayMillis * task.screen.retrys_ad;
                            task.screen.retrys_ad = task.screen.retrys_ad + 1;

                            try
                            {
                                Thread.sleep(task.screen.delayMillis);
                            }
                            catch (InterruptedException e)
                            {

                            }
                            task.screen.runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    task.screen.miSplashAd.loadAd(task.screen.createAdRequest());
                                }
                            });
                        }
                    });
                    t.start();
                }
                else {
                    // Code 2 is recorded as a failed check and is not retried.
                    MachineLearning.updateLastCheck(false, task.screen.activity.getApplicationContext());
                }
            }

            @Override
            public void onAdLeftApplication()
            {
            }

            @Override
            public void onAdOpened()
            {
            }

            @Override
            public void onAdClosed()
            {
                // The stored action runs after the ad is dismissed, then the next ad starts
                // loading.
                task.screen.showPendingAction();
                task.screen.miSplashAd.loadAd(task.screen.createAdRequest());
            }
        });
    }
}
