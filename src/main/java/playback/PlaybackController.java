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
        if (player != null && resumeOnResume) {
            resumeOnResume = false;
            player.play();
        }
    }

    /**
     * The player is being released: nothing is resumed any more.
     */
    public void onStop() {
        resumeOnResume = false;
        player = null;
    }
}
