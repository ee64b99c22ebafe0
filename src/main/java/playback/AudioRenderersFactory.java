package playback;

import android.content.Context;

import androidx.media3.common.audio.AudioProcessor;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.audio.TeeAudioProcessor;

/**
 * The player's renderers, with one change: the audio output passes through a TeeAudioProcessor,
 * which hands every decoded PCM buffer to the sink given here (the audio viewer's bar
 * visualizer) while the audio plays on unchanged.
 */
public class AudioRenderersFactory extends DefaultRenderersFactory {

    /**
     * It receives every PCM buffer on the playback thread, not the main thread.
     */
    private final TeeAudioProcessor.AudioBufferSink bufferSink;

    public AudioRenderersFactory(Context context, TeeAudioProcessor.AudioBufferSink bufferSink) {
        super(context);
        this.bufferSink = bufferSink;
    }

    @Override
    protected AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams) {
        // Both flags are passed through, so float output and playback speed settings still take
        // effect with the tee in place.
        return new DefaultAudioSink.Builder(context)
                .setEnableFloatOutput(enableFloatOutput)
                .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
                .setAudioProcessors(new AudioProcessor[]{new TeeAudioProcessor(bufferSink)})
                .build();
    }
}
