package playback;

import android.content.Context;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * Follows the screen's life for one player: playback takes the audio focus and stops when the
 * headphones are unplugged, pauses when the screen is paused, and goes on when it comes back if
 * it was playing before. The context is the one the player was built with.
 */
public class PlaybackController {

    private ExoPlayer player;
    private boolean resumeOnResume = false;

    /**
     * A player of the older ExoPlayer library (com.google.android.exoplayer2), used by the middle
     * generation's bar visualizer; null when this controller follows a media3 player.
     */
    private com.google.android.exoplayer2.ExoPlayer legacyPlayer;

    public PlaybackController(com.google.android.exoplayer2.ExoPlayer player, Context context) {
        this.legacyPlayer = player;
        // true lets the player request and give up audio focus itself.
        player.setAudioAttributes(new com.google.android.exoplayer2.audio.AudioAttributes.Builder()
                .setUsage(com.google.android.exoplayer2.C.USAGE_MEDIA)
                .setContentType(com.google.android.exoplayer2.C.AUDIO_CONTENT_TYPE_MUSIC)
                .build(), true);
        // The player pauses when the output becomes noisy, such as when headphones are unplugged.
        player.setHandleAudioBecomingNoisy(true);
    }

    public PlaybackController(ExoPlayer player, Context context) {
        this.player = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .build(), true);
        player.setHandleAudioBecomingNoisy(true);
    }

    /**
     * Remembers whether the player was meant to be playing, and pauses it.
     */
    public void onPause() {
        if (legacyPlayer != null) {
            // Each constructor sets only one of the two players, so only one of these branches
            // applies.
            resumeOnResume = legacyPlayer.getPlayWhenReady();
            legacyPlayer.pause();
        }
        if (player == null) {
            return;
        }
        resumeOnResume = player.getPlayWhenReady();
        player.pause();
    }

    /**
     * Plays again if the player was playing when the screen was paused.
     */
    public void onResume() {
        if (legacyPlayer != null && resumeOnResume) {
            // The flag is cleared before playing, so a second resume without a pause does nothing.
            resumeOnResume = false;
            legacyPlayer.play();
        }
        if (player != null && resumeOnResume) {
            resumeOnResume = false;
            player.play();
        }
    }

    /**
     * The player is being released: nothing is resumed any more.
     */
    public void onStop() {
        // After this, onPause, onResume, pause and stop no longer touch the media3 player.
        resumeOnResume = false;
        player = null;
    }

    /**
     * Pauses playback, whichever player this controller follows.
     */
    public void pause() {
        if (legacyPlayer != null) {
            legacyPlayer.pause();
        }
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Stops playback; the player may be prepared again.
     */
    public void stop() {
        resumeOnResume = false;
        if (legacyPlayer != null) {
            legacyPlayer.stop();
        }
        if (player != null) {
            player.stop();
        }
    }

    /**
     * The player is being released: the controller lets go of it.
     */
    public void release() {
        // Once both references are dropped, every later call does nothing.
        onStop();
        legacyPlayer = null;
    }
}
