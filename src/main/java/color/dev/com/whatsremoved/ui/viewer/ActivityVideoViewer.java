/*
 * Plays a media file in an ExoPlayer. createVideoIntent stores the file's absolute path along with
 * the text, time, feed flag and record. onCreate reads them, fills the shared info sections of
 * ActivityViewer, then creates the player, attaches it to the StyledPlayerView and loads the file.
 * Any failure in that setup sends the same extras to the generic viewer and closes this one.
 * onPause and onResume forward to the player view, and onDestroy stops and releases the player.
 */
package color.dev.com.whatsremoved.ui.viewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import color.dev.com.whatsremoved.R;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.io.File;

import app.install.BundleUtils;

import logging.AppLogger;

import y1.MessageRecord;

public class ActivityVideoViewer extends ActivityViewer {

    private File mediaFile = null;
    /**
     * Created in onCreate and released in onDestroy. It stays null when setup fails before it is
     * built, which the null checks in the lifecycle methods allow for.
     */
    private ExoPlayer exoPlayer;
    private StyledPlayerView playerView;
    /**
     * app keeps its empty value because createVideoIntent stores no app extra, so setupActions
     * receives an empty string.
     */
    private String text = "", app = "";
    private long timestamp = 0;
    private boolean fromFeed = false;
    private MessageRecord message = null;

    public static Intent createVideoIntent(MessageRecord messageRecord, String text, File file, Long timestamp, boolean feed, Context context) {
        Intent intent = new Intent(context, ActivityVideoViewer.class);
        // file must be non-null here; createViewerIntent only routes non-null files to this
        // method.
        intent.putExtra(EXTRA_FILE, file.getAbsolutePath());
        intent.putExtra(EXTRA_MESSAGE, text);
        intent.putExtra(EXTRA_DATE, timestamp);
        intent.putExtra(EXTRA_FEED, feed);
        intent.putExtra(EXTRA_ELEMENT, messageRecord);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentLayout(R.layout.activity_viewer_video4);

            if (hasExtras()) {
                try {
                    text = getExtras().getString(EXTRA_MESSAGE);

                    timestamp = getExtras().getLong(EXTRA_DATE);
                    // A missing path extra leaves mediaFile null, and the source, menu and hint
                    // helpers then treat the message as having no file.
                    mediaFile = getExtras().getString(EXTRA_FILE) != null ? new File(getExtras().getString(EXTRA_FILE)) : null;
                    fromFeed = getExtras().getBoolean(EXTRA_FEED);
                    message = BundleUtils.getExtra(getExtras(), EXTRA_ELEMENT, MessageRecord.class);
                } catch (Exception ex) {
                    AppLogger.log(ex);
                }
            }

            showData(text);
            showSource(message, mediaFile);
            setupActions(text, message, app, mediaFile);
            showMediaHint(mediaFile, text, fromFeed);
            // Only the file name is shown; passing null for the app hides the app row.
            showInfo(mediaFile != null ? mediaFile.getName() : "", null, timestamp);

            playerView = (StyledPlayerView) findViewById(R.id.video_view);
            exoPlayer = new ExoPlayer.Builder(this).e();

            exoPlayer.n(true);

            playerView.setPlayer(exoPlayer);
            playerView.setControllerHideOnTouch(true);
            playerView.setControllerShowTimeoutMs(2000);
            playerView.setControllerAutoShow(true);
            playerView.setUseController(true);
            playerView.H();

            // With a null mediaFile or any player error, the outer catch reopens the generic
            // viewer, so this line must stay inside the try.
            exoPlayer.H(MediaItem.e(Uri.fromFile(mediaFile)));
        } catch (Exception ex) {
            AppLogger.log(ex);
            // Restarting with the same extras lets the generic viewer show the file without the
            // player.
            ActivityGenericViewer.restartViewer(getExtras(), getActivity());
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // exoPlayer is cleared after release, so a second call does nothing.
            if (exoPlayer != null) {
                exoPlayer.stop();
                exoPlayer.release();
                exoPlayer = null;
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
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (playerView != null) {
                playerView.C();
            }
        } catch (Exception ignored) {

        }
    }
}
