/*
 * Plays a recovered video with ExoPlayer in a PlayerView, after binding the shared file details
 * and buttons. The player is built in onCreate, paused and resumed with the activity, and stopped
 * and released in onDestroy; resumePlayback carries the play state from onPause to onResume. Setup
 * errors fall back to ActivityGenericViewer.openWithExternal and close the screen.
 */
package color.dev.com.whatsremoved.ui.principal3.viewer3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import app.list.DeletedItem;
import app.storage2.FileDirs;

import color.dev.com.whatsremoved.R;
import color.dev.com.whatsremoved.ui.principal3.viewer3.classes.ActivityViewerBase;

import java.io.File;

import androidx.media3.common.MediaItem;

public class ActivityVideoViewer extends ActivityViewerBase {

    private PlayerView playerView;
    /**
     * Null before setup and after onDestroy releases it; each lifecycle callback checks for that.
     */
    private ExoPlayer player;
    /**
     * Records whether playback was wanted when the activity paused, so onResume restarts only a
     * video that was playing.
     */
    private boolean resumePlayback = false;

    public static void start(DeletedItem element, String app, int viewMode, Activity activity) {
        Intent intent = new Intent(activity, ActivityVideoViewer.class);
        intent = ActivityViewerBase.putViewerExtras(element, app, viewMode, intent);
        activity.startActivity(intent);
    }

    @Override
    public String getScreenName() {
        return "ActivityVideoViewer";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            applyTheme(1);
            setContentView(R.layout.activity_video_viewer);

            File file = FileDirs.findExistingFile(getElement().getDirectory(), this);
            bindFileDetails(getElement(), file);
            setupButtons(getElement(), getPath(), file);
            bindTimestamps(file != null ? file.getName() : "", null, Long.parseLong(getElement().getDeletedTimeText()));

            this.playerView = findViewById(R.id.playerView);
            this.player = new ExoPlayer.Builder(this).build();
            // Playback starts by itself once prepare has loaded the media.
            this.player.setPlayWhenReady(true);
            this.playerView.setPlayer(this.player);
            this.playerView.setControllerHideOnTouch(true);
            // The controls appear on start and hide after 2000 ms without interaction, and a touch
            // on the video hides them.
            this.playerView.setControllerShowTimeoutMs(2000);
            this.playerView.setControllerAutoShow(true);
            this.playerView.setUseController(true);
            this.playerView.showController();
            // A missing file makes Uri.fromFile throw, which sends the item to the external
            // fallback.
            this.player.setMediaItem(MediaItem.fromUri(Uri.fromFile(file)));
            this.player.prepare();
        } catch (Throwable e) {
            getLogger().log(null, null, e);
            ActivityGenericViewer.openWithExternal(getExtrasBundle(), getActivity());
            finish();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // stop and release free the player's resources; setting the field to null keeps pause
            // and resume away from a released player.
            if (this.player != null) {
                this.player.stop();
                this.player.release();
                this.player = null;
            }
        } catch (Throwable e) {
            getLogger().log(null, null, e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (this.playerView != null) {
                this.playerView.onPause();
            }
            if (this.player != null) {
                // The flag is read before pause, because pause sets playWhenReady to false.
                this.resumePlayback = this.player.getPlayWhenReady();
                this.player.pause();
            }
        } catch (Throwable e) {
            getLogger().log(null, null, e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (this.playerView != null) {
                this.playerView.onResume();
            }
            if (this.player != null && this.resumePlayback) {
                this.player.play();
            }
        } catch (Throwable e) {
            getLogger().log(null, null, e);
        }
    }

}
