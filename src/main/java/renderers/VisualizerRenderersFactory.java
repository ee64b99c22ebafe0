package renderers;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.audio.TeeAudioProcessor;

/**
 * The renderers of an ExoPlayer (com.google.android.exoplayer2) whose audio output passes
 * through a TeeAudioProcessor: every decoded PCM buffer goes to the given sink (the bar
 * visualizer) while the audio plays on unchanged.
 */
public class VisualizerRenderersFactory extends DefaultRenderersFactory {

    private final TeeAudioProcessor.AudioBufferSink bufferSink;

    public VisualizerRenderersFactory(Context context, TeeAudioProcessor.AudioBufferSink bufferSink) {
        super(context);
        this.bufferSink = bufferSink;
    }

    /**
     * Replaces the sink every audio renderer gets, so the tee sees the same buffers that are
     * played.
     */
    @Override
    protected AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams, boolean enableOffload) {
        return new DefaultAudioSink.Builder(context)
                .setEnableFloatOutput(enableFloatOutput)
                .setEnableAudioTrackPlaybackParams(enableAudioTrackPlaybackParams)
                .setOffloadMode(enableOffload ? DefaultAudioSink.OFFLOAD_MODE_ENABLED_GAPLESS_REQUIRED : DefaultAudioSink.OFFLOAD_MODE_DISABLED)
                .setAudioProcessors(new AudioProcessor[]{new TeeAudioProcessor(bufferSink)})
                .build();
    }
}
