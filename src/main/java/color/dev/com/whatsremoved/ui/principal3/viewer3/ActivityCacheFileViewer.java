/*
 * Shows one cached media file, whose path comes in the "FILE" extra, along with how long it has
 * left before it expires. onCreate works out the time remaining from the file's last-modified time
 * and shows it in the largest whole unit. It then shows either a zoomable image or a video player,
 * depending on the detected file type. Any exception during setup is logged and the activity hands
 * off to ActivityGenericViewer. A save button stores the file and closes the viewer through a
 * callback, and the player is released in onDestroy.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import color.WRActivity;
import color.dev.com.whatsremoved.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.samples.zoomable.ZoomableDraweeView;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.io.File;

import alerts.AlertStore;
import saving.MediaSaver;
import app.storage2.FileDeleter;
import listeners.ClickListener;
import logging.AppLogger;
import analytics.AnalyticsEvent;

public class ActivityCacheFileViewer extends WRActivity {

    /**
     * Created only for video files; null for images and after onDestroy.
     */
    private ExoPlayer player;
    private StyledPlayerView playerView;
    private File mediaFile;

    public ActivityCacheFileViewer() {
        mediaFile = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "FILE" extra makes new File(null) throw NullPointerException, which lands in
        // the catch below and takes the generic-viewer fallback.
        try {

            setWindowMode(1);
            setScreenLayout(R.layout.activity_viewer_cache_file);
            // The path comes in the "FILE" extra, as the other cache viewer's createIntent writes
            // it; it is used for the expiry countdown and for media type detection.
            mediaFile = new File(getIntent().getStringExtra("FILE"));

            // Counts are filled in by String.replace, so each plural string must contain the digit
            // 3 and each singular string the digit 1.
            String day = getResources().getString(R.string.time_1_day);
            String days = getResources().getString(R.string.time_3_days);

            String hour = getResources().getString(R.string.time_1_hour);
            String hours = getResources().getString(R.string.time_3_hours);

            String minute = getResources().getString(R.string.time_1_minute);
            String minutes = getResources().getString(R.string.time_3_minutes);

            String second = getResources().getString(R.string.time_1_second);
            String secods = getResources().getString(R.string.time_3_seconds);

            // Cached files expire three days after their last modification
            long time_1_day_in_milis = 1000 * 60 * 60 * 24 * 3;
            // For a file modified one day ago: 259,200,000 - 86,400,000 = 172,800,000 ms left.
            long expires_in = time_1_day_in_milis - (System.currentTimeMillis() - mediaFile.lastModified());

            int seconds = (int) (expires_in / 1000);
            int secondsInAnMinute = 60;
            int minutesInAnHour = 60;
            int hoursInADay = 24;


            // Continuing that example: 172,800 seconds, 2,880 minutes, 48 hours and 2 days, so the
            // plural day string is used with 2.
            int minutesFormatted = seconds / secondsInAnMinute;
            int hoursFormatted = minutesFormatted / minutesInAnHour;
            int daysFormatted = hoursFormatted / hoursInADay;


            String s_res = "";

            // Only the largest non-zero unit is shown; 90 minutes left gives 1 hour. A file older
            // than three days gives negative counts and falls through to the seconds branch.
            if (daysFormatted > 0) {
                s_res = daysFormatted > 1 ? days.replace("3", "" + daysFormatted) : day.replace("1", "" + daysFormatted);
            } else if(hoursFormatted > 0){
                s_res = hoursFormatted > 1 ? hours.replace("3", "" + hoursFormatted) : hour.replace("1", "" + hoursFormatted);
            }
            else if(minutesFormatted > 0){
                s_res = minutesFormatted > 1 ? minutes.replace("3", "" + minutesFormatted) : minute.replace("1", "" + minutesFormatted);
            }
            else {
                s_res = seconds > 1 ? secods.replace("3", "" + seconds) : second.replace("1", "" + seconds);
            }

            setViewText(R.id.countdown,s_res);


            // If the file is neither an image nor a video, neither branch runs and only the
            // countdown is set.
            if (FileDeleter.isImage(mediaFile.getAbsolutePath())) {
                showView(R.id.container_player_image);
                hideView(R.id.container_player_video);
                final ZoomableDraweeView imageView = (ZoomableDraweeView) findViewById(R.id.playImagen);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((GenericDraweeHierarchy) imageView.getHierarchy()).u(ScalingUtils.ScaleType.h);
                        imageView.setController(Fresco.g().z(ImageRequestBuilder
                                .v(Uri.fromFile(mediaFile))
                                .b()
                                .a()).build());
                    }
                });
            } else if (FileDeleter.isVideo(mediaFile.getAbsolutePath())) {
                showView(R.id.container_player_video);
                hideView(R.id.container_player_image);
                // playerView is assigned only here, so the onPause and onResume null checks skip
                // it for images.
                playerView = (StyledPlayerView) findViewById(R.id.video_view);
                player = new ExoPlayer.Builder(this).e();
                player.n(true);
                playerView.setPlayer(player);
                playerView.setControllerHideOnTouch(true);
                // The controller shows for 2000 ms before hiding itself.
                playerView.setControllerShowTimeoutMs(2000);
                playerView.setControllerAutoShow(true);
                playerView.setUseController(true);
                playerView.H();
                player.H(MediaItem.e(Uri.fromFile(mediaFile)));
            }

            // Apagamos intersticial
            resetView(R.id.loading_intersticial);
            hideView(R.id.loading_intersticial);


            setOnClick(R.id.button_save, new ClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        showView(R.id.loading_intersticial);

                        // The onSaved callback closes the viewer, and the loading overlay stays
                        // visible until then.
                        MediaSaver.save(mediaFile, new AlertStore(getContentResolver()), getScreenActivity(), new MediaSaver.MediaSaveCallback() {
                            @Override
                            public void onSaved() {
                                finish();
                            }
                        });

                        // Logged as soon as save returns, before onSaved has necessarily run.
                        getEventLogger().log(AnalyticsEvent.CACHE_FILE_SAVED);

                    } catch (Throwable t1) {
                    }
                }
            });

        } catch (Exception e) {
            // Any setup failure, including an unreadable extra, reopens the content in the generic
            // viewer and closes this one.
            AppLogger.log(e);
            ActivityGenericViewer.open(getViewerSource(), getScreenActivity());
            finish();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            // Stop and release run only if a video player was created, and nulling the field keeps
            // a second call from touching the released player.
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {

            if (playerView != null) {
                playerView.B();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            if (playerView != null) {
                playerView.C();
            }
        } catch (Exception e) {
        }
    }
}
