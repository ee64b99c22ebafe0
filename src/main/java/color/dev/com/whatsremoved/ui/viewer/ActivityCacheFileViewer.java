/*
 * Shows one cached image or video, the time left in its three-day window, and a button to save it.
 * onCreate reads the file path from the extras, formats the countdown from the file's modification
 * time, and picks a zoomable Fresco view or an ExoPlayer view by file type. The save button moves
 * the file through FileRestorer and closes the screen when the move reports completion. The player
 * made in onCreate is paused and resumed with the activity and released in onDestroy. If setup
 * throws, the path goes to ActivityViewerBase.openFile and this screen closes.
 */
package color.dev.com.whatsremoved.ui.viewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import account.helper.WRActivity;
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
import app.restore.FileRestorer;
import app.storage2.FileDeleter;
import listeners.ClickListener;
import logging.AppLogger;
import analytics.AnalyticsEvent;

import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase;

import es.torrivex.api.application.ApplicationBase;

public class ActivityCacheFileViewer extends WRActivity {

    /**
     * Extra key that holds the absolute path of the file to show.
     */
    static final String EXTRA_FILE = "FILE";

    private File cacheFile = null;
    /**
     * Both the player and its view stay null unless the file is a video, so every lifecycle method
     * checks them before use.
     */
    private ExoPlayer player = null;
    /**
     * Whether playback was running when the screen paused; onResume restarts playback only in that
     * case.
     */
    private boolean resumePlayback = false;
    private StyledPlayerView playerView = null;

    /**
     * file must not be null. Only its absolute path travels in the intent.
     */
    public static Intent createIntent(File file, Context context){
        Intent intent = new Intent(context, ActivityCacheFileViewer.class);
        intent.putExtra(EXTRA_FILE, file.getAbsolutePath());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_viewer_cache_file);

            // Without extras, or with no path, cacheFile stays null and all viewer setup below is
            // skipped, leaving only the bare layout.
            if(hasExtras()){
                try{
                    cacheFile = getArguments().getString(EXTRA_FILE) != null ? new File( getArguments().getString(EXTRA_FILE)) : null;
                }catch (Exception ex){
                    AppLogger.log(ex);
                }
            }

            if(cacheFile != null){
                String dias = this.getResources().getString(R.string.time_1_day);
                String diasS = this.getResources().getString(R.string.time_3_days);
                String horas = this.getResources().getString(R.string.time_1_hour);
                String horasS = this.getResources().getString(R.string.time_3_hours);
                String minutos = this.getResources().getString(R.string.time_1_minute);
                String minutosS = this.getResources().getString(R.string.time_3_minutes);
                String segundos = this.getResources().getString(R.string.time_1_second);
                String segundosS = this.getResources().getString(R.string.time_3_seconds);

                // Remaining part of a three-day window counted from the file's last modification
                long gracia = 3L * 24L * 60L * 60L * 1000L;
                // For a file modified 50 hours ago, this gives 72 h minus 50 h = 22 h = 79,200,000
                // ms.
                long restantes = gracia - (System.currentTimeMillis() - cacheFile.lastModified());

                // Each unit comes from the one before by integer division, so values are
                // truncated: 79,200 s gives 1,320 min, 22 h and 0 days.
                int segs = (int) (restantes/1000);
                int mins = (segs/60);
                int horas_restante = (mins/60);
                int dias_restantes = (horas_restante/24);
                // The largest non-zero unit picks the string. A count above one uses the plural
                // resource with every "3" replaced by the count; a count of one uses the singular
                // resource with every "1" replaced. For example, 22 hours turns the "3" in
                // time_3_hours into "22". Once the window has passed, every unit is zero or
                // negative, so the singular seconds string is used with that count.
                String restantes_texto =
                        dias_restantes > 0 ?
                                (dias_restantes > 1 ? diasS.replace("3", dias_restantes+"" ) : dias.replace("1", dias_restantes+"")) :
                                (horas_restante > 0 ?
                                        (horas_restante > 1 ? horasS.replace("3", horas_restante+"" ) : horas.replace("1", horas_restante+"")) :
                                        (mins > 0 ?
                                                (mins > 1 ? minutosS.replace("3", mins+"" ) : minutos.replace("1", mins+"")) :
                                                (segs > 1 ? segundosS.replace("3", segs+"" ) : segundos.replace("1", segs+""))));
                this.setText(R.id.countdown, restantes_texto);

                // The type is judged from the absolute path. A file that is neither an image nor a
                // video gets no preview but still gets the countdown and the save button.
                if(FileDeleter.isImage(cacheFile.getAbsolutePath())){
                    showView(R.id.container_player_image);
                    hideView(R.id.container_player_video);

                    ZoomableDraweeView imageView = this.findViewById(R.id.playImagen);
                    // onCreate already runs on the UI thread, so this runnable runs at once.
                    // disableDiskCache stops Fresco from writing a copy of the image to its disk
                    // cache.
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) imageView.getHierarchy();
                            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
                            imageView.setController(Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(cacheFile)).disableDiskCache().build())
                                    .build());
                        }
                    });
                }else if(FileDeleter.isVideo(cacheFile.getAbsolutePath())){
                    showView(R.id.container_player_video);
                    hideView(R.id.container_player_image);

                    playerView = findViewById(R.id.video_view);

                    // With play-when-ready set, playback starts as soon as prepare() has loaded
                    // the item.
                    player = new ExoPlayer.Builder(this).build();
                    player.setPlayWhenReady(true);

                    playerView.setPlayer(player);
                    playerView.setControllerHideOnTouch(true);
                    // The controls show at start, hide after 2000 ms without interaction, and
                    // toggle on touch.
                    playerView.setControllerShowTimeoutMs(2000);
                    playerView.setControllerAutoShow(true);
                    playerView.setUseController(true);
                    playerView.showController();

                    MediaItem mediaItem = MediaItem.fromUri(Uri.fromFile(cacheFile));
                    player.setMediaItem(mediaItem);
                    player.prepare();
                }

                setClickNoop(R.id.loading_intersticial);
                // The loading overlay starts hidden and is shown only once a save begins.
                hideView(R.id.loading_intersticial);

                setClickListener(R.id.button_save, new ClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            showView(R.id.loading_intersticial);
                            // The screen closes only from onComplete, so the overlay stays up
                            // until FileRestorer reports the move done. The analytics event is
                            // logged once the call has returned.
                            FileRestorer.moveFileWithCallback(
                                    cacheFile,
                                    new AlertStore(getContentResolver()),
                                    getActivityInstance(),
                                    new FileRestorer.CompletionListener() {
                                @Override
                                public void onComplete() {
                                    finish();
                                }
                            });
                            ApplicationBase.findReporter(getActivityInstance()).logEvent(AnalyticsEvent.CACHE_FILE_SAVED);
                        }catch (Throwable th){

                        }
                    }
                });
            }
        }catch (Exception ex){
            // Fallback path: the raw path from the extras is opened by ActivityViewerBase in VIEW
            // mode, and the screen closes even if that also fails.
            AppLogger.log(ex);
            try {
                ActivityViewerBase.openFile(getArguments().getString(EXTRA_FILE), null, ActivityViewerBase.ViewMode.VIEW, getActivityInstance());
            } catch (Exception ex2) {
                AppLogger.log(ex2);
            }
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Stops and releases the player, then drops the reference so a second call does nothing.
        super.onDestroy();
        try{
            if(player != null){
                player.stop();
                player.release();
                player = null;
            }
        }catch (Exception exe){

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            if(playerView != null)
                playerView.onPause();
            if(player != null) {
                // Saves whether playback was wanted before pausing, so onResume does not restart a
                // video the user had paused.
                resumePlayback = player.getPlayWhenReady();
                player.pause();
            }
        }catch (Exception exe){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            if(playerView != null)
                playerView.onResume();
            if(player != null && resumePlayback)
                player.play();
        }catch (Exception exe){

        }
    }
}
