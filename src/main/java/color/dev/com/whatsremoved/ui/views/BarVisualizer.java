/*
 * Plays an audio URI through ExoPlayer and draws the decoded PCM as a row of vertical bars with
 * round end caps. prepare builds the player from a renderers factory that is handed this view, an
 * AudioBufferSink, so decoded audio arrives in handleBuffer and its format in flush.
 * onDownstreamFormatChanged also records the channel count and sample rate. handleBuffer mixes
 * each buffer down to one channel, stores it in samples and posts a redraw at a throttled rate.
 * onDraw then buckets samples into barHeights on the UI thread. Nothing is drawn until prepare has
 * run and set the prepared flag.
 */
package color.dev.com.whatsremoved.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import color.dev.com.whatsremoved.R;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.audio.TeeAudioProcessor;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import playback.PlaybackController;
import renderers.VisualizerRenderersFactory;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;

public class BarVisualizer extends View implements MediaSourceEventListener, TeeAudioProcessor.AudioBufferSink {
    /**
     * Null until prepare builds it, which is why release and pause check it first.
     */
    private ExoPlayer player;
    PlaybackController controller;

    /**
     * When false, onDraw still runs and clears the bars but paints none of them.
     */
    protected boolean drawEnabled;
    /**
     * Latest mono buffer, written whole by handleBuffer and read by onDraw; null until the first
     * buffer arrives.
     */
    protected short[] samples;

    /**
     * Fixed at 30 by initAttributes; barHeights is sized from it once, so changing it later does
     * not resize the array.
     */
    private int barCount;
    private float[] barHeights;
    /**
     * -1 is a sentinel for "not yet measured"; the first prepared onDraw sets it to the view width
     * divided by barCount and keeps that value afterwards.
     */
    private float barWidth;

    int primaryColor;
    int primaryDarkColor;

    /**
     * Set while handleBuffer converts a buffer; any buffer that arrives while it is true is
     * dropped rather than queued.
     */
    public volatile boolean processing;
    private volatile boolean prepared = false;

    /**
     * Starts at 20 and only grows to the slowest measured onDraw; handleBuffer waits twice this
     * long between invalidations.
     */
    long maxDrawTimeMs = 20;
    private long lastInvalidateTime = 0;

    Paint strokePaint = new Paint();
    Paint fillPaint = new Paint();

    /**
     * Written by both flush and onDownstreamFormatChanged; handleBuffer uses channelCount to split
     * interleaved frames.
     */
    public int channelCount;
    public int sampleRate;

    public BarVisualizer(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BarVisualizer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Sets the hard-coded defaults first, so the colours fall back to them if the theme lookup
     * fails or throws.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.barCount = 30;
        this.drawEnabled = true;

        this.barWidth = -1;
        this.barHeights = new float[barCount];

        primaryColor = Color.parseColor("#e2d8fd");
        primaryDarkColor = Color.parseColor("#b197fb");

        TypedArray typedArray;

        try {
            Resources.Theme theme = context.getTheme();
            if (theme != null) {
                typedArray = theme.obtainStyledAttributes(attrs, new int[]{R.attr.colorPrimary, R.attr.colorPrimaryDark}, 0, 0);
                // getColor returns the given default when an attribute is unset, so each theme
                // colour is optional on its own.
                if (typedArray != null && typedArray.length() > 0) {
                    try {
                        primaryColor = typedArray.getColor(0, primaryColor);
                        primaryDarkColor = typedArray.getColor(1, primaryDarkColor);
                    } finally {
                        // Recycled in finally so the TypedArray is returned even if reading a
                        // colour throws.
                        typedArray.recycle();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The stroke paint draws each bar's body in primaryColor, and the fill paint draws its end
        // caps in primaryDarkColor.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(primaryColor);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(primaryDarkColor);

    }

    public void prepare(Context context, PlayerControlView controlView, Uri uri) {
        VisualizerRenderersFactory visualizerRenderersFactory = new VisualizerRenderersFactory(context, BarVisualizer.this);
        player = new ExoPlayer.Builder(context, visualizerRenderersFactory).build();

        this.controller = new PlaybackController(player, context);

        // A show timeout of 0 keeps the control view on screen permanently instead of letting it
        // auto-hide.
        if (!(controlView == null)) {
            controlView.setShowTimeoutMs(0);
            controlView.show();
            controlView.setPlayer(player);
        }

        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context);

        BaseMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));

        // A no-argument Handler binds to the calling thread's Looper, so the media source events
        // are delivered on the thread that called prepare.
        mediaSource.addEventListener(new Handler(), this);

        // playWhenReady is set before prepare, so playback starts as soon as the source is ready.
        player.setPlayWhenReady(true);
        player.setMediaSource(mediaSource);
        player.prepare();

        // Set only after the player exists, which lets onDraw start painting from this point on.
        prepared = true;
    }

    public void release() {
        try {
            if (this.controller != null) {
                controller.release();
            }

            if (player != null) {
                // The player is stopped, paused and rewound before release; any exception from
                // these calls is printed and swallowed.
                player.stop();
                player.setPlayWhenReady(false);
                player.seekTo(0);
                player.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void pause() {
        try {
            if (this.controller != null) {
                this.controller.pause();
            }

            if (player != null) {
                player.pause();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the controller is stopped here; the player keeps its state until pause or release is
     * called.
     */
    public void stop() {
        try {
            if (this.controller != null) {
                this.controller.stop();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (prepared) {
            long timeMsStart = System.currentTimeMillis();

            // Zeroed on every frame, so bars that receive no samples are drawn at zero height.
            Arrays.fill(barHeights, 0);

            if (this.barWidth == -1) {
                this.barWidth = (float) getWidth() / this.barCount;
            }

            // One bar width is reserved above and below for the caps; for example, height 300 and
            // width 600 give barWidth 20 and v = 300 - 40 = 260.
            int v = getHeight() - (((int) this.barWidth) * 2);

            if (drawEnabled && this.samples != null && this.samples.length > 0) {
                if (this.samples.length > this.barHeights.length) {
                    // Walk samples and add them to their respective buckets
                    int samplesPerBar = this.samples.length / this.barHeights.length;

                    int sampleCount = 0;
                    int sampleIndex = 0;

                    for (int i = 0; i < this.samples.length; i++) {
                        int index = (int) Math.ceil((double) (i + 1));
                        float level = 0;

                        // The loop reads the sample after i, so on the last iteration there is
                        // none and that step adds 0.
                        if (index < this.samples.length) {
                            // Level is 1 minus the normalised magnitude: a sample of 0 gives 1.0
                            // and one of ±16384 gives 0.5.
                            level = (1 - (Math.abs(this.samples[index]) / 32768.0F));
                        }

                        if (++sampleCount == samplesPerBar) {
                            sampleIndex++;
                            sampleCount = 0;
                        }

                        if (sampleIndex < this.barHeights.length) {
                            this.barHeights[sampleIndex] += level;
                        }
                    }

                    for (int i = 0; i < this.barHeights.length; i++) {
                        this.barHeights[i] /= samplesPerBar;
                    }

                    // The first and last bars are always forced flat.
                    this.barHeights[0] = 0;
                    this.barHeights[this.barHeights.length - 1] = 0;
                } else {
                    // Distribute samples evenly
                    for (int i = 0; i < this.samples.length; i++) {
                        // When there are no more than 30 samples, each sample fills one bar from
                        // the left, and the remaining bars stay at zero from the earlier fill.
                        float level = (1 - (Math.abs(this.samples[i]) / 32768.0F));
                        this.barHeights[i] = level;
                    }
                }

                // A stroke 6 px narrower than the slot leaves a gap between neighbouring bars.
                this.strokePaint.setStrokeWidth(this.barWidth - 6);

                for (int i = 0; i < this.barHeights.length; i++) {
                    float t = this.barHeights[i];

                    // t * v is truncated before halving; with t = 0.5 and v = 260 this gives 65.
                    float halfHeight = ((int) (t * v)) / 2;
                    float x = (i * this.barWidth) + (this.barWidth / 2) + 3;
                    // barWidth + v / 2 equals half the view height, so each bar is centred
                    // vertically; with height 300 and half-height 65 the bar runs from 85 to 215.
                    float y_1 = (((int) this.barWidth) + (v / 2.0F)) - halfHeight;
                    float y_2 = (((int) this.barWidth) + (v / 2.0F)) + halfHeight;

                    canvas.drawLine(x, y_1, x, y_2, this.strokePaint);

                    // The cap radius is half the stroke width, for example 7 for barWidth 20, so
                    // the circles round off the line ends.
                    canvas.drawCircle(x, y_1, (this.barWidth - 6) / 2, this.fillPaint);
                    canvas.drawCircle(x, y_2, (this.barWidth - 6) / 2, this.fillPaint);
                }
            }

            long timeMsEnd = System.currentTimeMillis() - timeMsStart;

            // Only a slower frame raises the limit, so the throttle in handleBuffer never speeds
            // up again.
            if (timeMsEnd > maxDrawTimeMs) {
                maxDrawTimeMs = timeMsEnd;
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public void handleBuffer(ByteBuffer buffer) {
        if (!processing) {
            processing = true;

            // The tee hands over a read-only view, which reads big-endian; the PCM samples are
            // little-endian.
            ShortBuffer shortBuffer = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();

            // Copies every short between position and limit, so each buffer produces a new array.
            short[] shorts = new short[shortBuffer.limit()];
            shortBuffer.get(shorts);

            int chCount = this.channelCount;

            // flush sets channelCount from the processor's format before the first buffer.
            int mag = shorts.length / chCount;
            short[] mono = new short[mag];

            for (int i = 0; i < mag; i++) {
                long v = 0;
                for (int j = 0; j < chCount; j++) {
                    v += shorts[(chCount * i) + j] + 32768;
                }

                // The frame's channel values are averaged into one mono value.
                mono[i] = (short) (v / chCount);
            }

            this.samples = mono.clone();

            // With maxDrawTimeMs at 20, a redraw is posted at most once every 40 ms;
            // postInvalidate is used because it may be called from a thread other than the UI
            // thread.
            if ((System.currentTimeMillis() - this.lastInvalidateTime) > (maxDrawTimeMs * 2)) {
                this.lastInvalidateTime = System.currentTimeMillis();
                postInvalidate();
            }

            // Cleared so the next buffer is accepted.
            processing = false;
        }
    }

    public void enableDrawing() {
        this.drawEnabled = true;
    }

    /*
     * ExoPlayer MediaSourceEventListener and AudioBufferSink Impl
     * */

    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        // Load lifecycle callbacks only forward to the interface's default implementations.
        MediaSourceEventListener.super.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException e, boolean wasCanceled) {
        MediaSourceEventListener.super.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, e, wasCanceled);
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        if (mediaLoadData != null) {
            Format format = mediaLoadData.trackFormat;

            // Track type 1 is ExoPlayer's audio type, so formats of other track types leave
            // channelCount and sampleRate unchanged.
            if (format != null && mediaLoadData.trackType == 1) {
                channelCount = format.channelCount;
                sampleRate = format.sampleRate;
            }
        }

    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        MediaSourceEventListener.super.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        MediaSourceEventListener.super.onUpstreamDiscarded(windowIndex, mediaPeriodId, mediaLoadData);
    }

    @Override
    public void flush(int sampleRateHz, int channels, int encoding) {
        // The encoding argument is not stored; handleBuffer always reads the data as 16-bit
        // values.
        channelCount = channels;
        sampleRate = sampleRateHz;
    }

    @Override
    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        MediaSourceEventListener.super.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    public void setFile() {

    }
}
