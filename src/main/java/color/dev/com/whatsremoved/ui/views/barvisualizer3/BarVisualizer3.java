/*
 * Plays a media URI through ExoPlayer and draws 30 rounded bars from the decoded audio.
 * startPlayback() builds the player with an AudioRenderersFactory given this view and links an
 * optional control view. It also registers the view for media source events, whose format callback
 * records the channel count. handleBuffer() downmixes each PCM buffer to one channel, keeps it in
 * samples and posts a redraw at most once per twice the slowest frame time; onDraw() averages
 * those samples into bar heights and updates that frame time. pause(), resume() and stop() forward
 * to a PlaybackController and the player, and nothing is drawn until startPlayback() has set
 * playing.
 */
package color.dev.com.whatsremoved.ui.views.barvisualizer3;

import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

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

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerControlView;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.Arrays;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;

import androidx.media3.datasource.DefaultDataSource;

import playback.AudioRenderersFactory;
import playback.PlaybackController;

import androidx.media3.exoplayer.audio.TeeAudioProcessor;

/**
 * Draws live amplitude bars from the PCM buffers the audio renderer passes to handleBuffer(), and owns the
 * ExoPlayer used for playback.
 */
public class BarVisualizer3 extends View implements MediaSourceEventListener, TeeAudioProcessor.AudioBufferSink
{
    private ExoPlayer player;
    AudioRenderersFactory audioListener;
    /**
     * Latest single-channel block from handleBuffer(), replaced by a new array each time and read
     * by onDraw().
     */
    protected short[] samples;
    /**
     * Set only by startPlayback(); until then onDraw() draws nothing.
     */
    private volatile boolean playing = false;
    /**
     * Starts at 20 ms and only grows when a frame renders slower. It sets the redraw throttle in
     * handleBuffer().
     */
    long maxFrameTimeMs = 20;
    private int barCount = 30;
    /**
     * -1 means not yet computed; onDraw() sets it from getWidth() on the first draw and keeps that
     * value afterwards, even if the view is resized.
     */
    private float barWidth = -1;
    private float[] barLevels = new float[barCount];
    PlaybackController controller;
    int strokeColor;
    int fillColor;

    Paint strokePaint = new Paint();
    Paint fillPaint = new Paint();
    protected boolean renderEnabled = true;

    public BarVisualizer3(Context context) {
        super(context);
        initAttributes(context,null);
    }

    public BarVisualizer3(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public BarVisualizer3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Fallback colors are set before the theme lookup, so any failure there still leaves usable
     * colors; the TypedArray is recycled in finally and errors are printed.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
         strokeColor =  Color.parseColor("#e2d8fd");
         fillColor = Color.parseColor("#b197fb");
        try {
            Resources.Theme theme = context.getTheme();
            if (theme != null) {
                // Theme attributes for the stroke and fill colors
                TypedArray ta = theme.obtainStyledAttributes(attrs, new int[] {
                        2130968866,
                        2130968868
                }, 0, 0);
                if (ta != null && ta.length() > 0) {
                    try {
                        strokeColor = ta.getColor(0, strokeColor);
                        fillColor = ta.getColor(1, fillColor);
                    } finally {
                        ta.recycle();
                    }
                }
            }
        } catch (Throwable whatever) {
            whatever.printStackTrace();
        }

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
    }
    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        MediaSourceEventListener.super.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled);
    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        MediaSourceEventListener.super.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    /**
     * The controller is told before the player pauses; either may still be null before
     * startPlayback(), and errors are printed, not thrown.
     */
    public void pause(){
        try {
            if (controller != null) controller.onPause();
            if (player != null) player.pause();
        }catch (Throwable whatever){
            whatever.printStackTrace();
        }

    }

    /**
     * Written by onDownstreamFormatChanged() and read by handleBuffer(); channelCount stays 0
     * until an audio format arrives.
     */
    public int sampleRate;
    public int channelCount;
    /**
     * Stores the channel count and sample rate from the media format, for the downmix in handleBuffer().
     */
    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        if(mediaLoadData!=null){
            try {
                androidx.media3.common.Format format = mediaLoadData.trackFormat;
                // Only the audio track's format is taken; a video track reports no channel count.
                if(format!=null && mediaLoadData.trackType == C.TRACK_TYPE_AUDIO){
                    channelCount = format.channelCount;
                    sampleRate = format.sampleRate;
                }
            }catch (Throwable whatever){
                whatever.printStackTrace();
            }
        }
    }

    /**
     * Unlike pause(), this calls only the controller and leaves the player untouched.
     */
    public void resume(){
        try {
            if (controller != null) controller.onResume();
        }catch (Throwable whatever){
            whatever.printStackTrace();
        }
    }
    @Override
    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        MediaSourceEventListener.super.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    public void enableRendering() {
        renderEnabled = true;
    }

    /**
     * True while a buffer is being handled; a buffer that arrives meanwhile is skipped, not
     * queued.
     */
    public volatile boolean processing = false;
    @Override
    public void handleBuffer(ByteBuffer byteBuffer) {
        if(!processing){
            processing = true;
            try {
                // Zero, before any audio format is known, is treated as one channel for the result
                // length and the divisor.
                int vChannelCount = channelCount;
                if (vChannelCount == 0)
                    vChannelCount = 1;

                // Reads the remaining bytes as 16-bit samples in the buffer's byte order; only the
                // short view advances, not byteBuffer.
                ShortBuffer samplesShortBuffer = byteBuffer.asShortBuffer();
                int shortCount = samplesShortBuffer.limit();

                short[] samples = new short[shortCount];
                samplesShortBuffer.get(samples);

                // One value per interleaved frame: 1024 stereo shorts give 512 results.
                short[] results = new short[shortCount / vChannelCount];
                for (int i = 0; i < results.length; i++) {
                    // get the average values for every channel
                    long average = 0;
                    for (int cnt = 0; cnt < channelCount; cnt++) {
                        // Adding 32768 shifts each sample to 0..65535 before averaging, and the
                        // (short) cast on the average wraps values above 32767. Silence (0, 0)
                        // ends as -32768, full scale of either sign as 0 or -1, and mono 1000 as
                        // -31768.
                        average += samples[i * channelCount + cnt] + 32768;
                    }
                    results[i] = (short) (average / vChannelCount);
                }

                samples = results;

                this.samples = samples.clone();

                // Throttle redraws to twice the slowest frame time
                if (System.currentTimeMillis() - lastInvalidateTime > maxFrameTimeMs * 2) {
                    // With maxFrameTimeMs at 20, a redraw is posted only once more than 40 ms have
                    // passed since the last one; postInvalidate() may be called from a non-UI
                    // thread.
                    lastInvalidateTime = System.currentTimeMillis();
                    postInvalidate();
                }
            }catch (Throwable whatever){
                whatever.printStackTrace();
            }
            // Reset after the catch, so a buffer that threw does not block later ones.
            processing = false;
        }
    }

    private long lastInvalidateTime = 0;

    @Override
    public void flush(int sampleRateHz, int channels, int encoding) {

    }

    /**
     * Each call builds a new player and controller and replaces the stored references, so pause(),
     * resume() and stop() act only on the latest pair.
     */
    public void startPlayback(Context context, PlayerControlView playerControlView, Uri uri) {
        audioListener = new AudioRenderersFactory(context,this);
        this.player = new ExoPlayer.Builder(context)
                .setRenderersFactory(audioListener)
                .build();

        controller = new PlaybackController(player,context);
        if(playerControlView!=null){
            // A timeout of 0 keeps the controls visible instead of hiding them after a delay.
            playerControlView.setShowTimeoutMs(0);
            playerControlView.show();
            playerControlView.setPlayer(player);
        }

        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context);
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));

        // new Handler() binds to the calling thread's Looper, so this must run on a Looper thread,
        // where the event callbacks are then delivered. The listener is added before prepare() so
        // format events from loading reach it.
        mediaSource.addEventListener(new Handler(),this);
        // Set before prepare(), so playback starts as soon as the source is ready.
        player.setPlayWhenReady(true);
        player.setMediaSource(mediaSource);
        player.prepare();

        playing = true;
    }

    /**
     * The controller is told first; after release() the player cannot be reused, so playing again
     * needs another startPlayback().
     */
    public void stop(){
        try {
            if (controller != null) controller.onStop();
            if (player != null) {
                player.stop();
                player.setPlayWhenReady(false);
                player.seekTo(0);
                player.release();
            }
        } catch (Throwable whatever) {
            whatever.printStackTrace();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (playing) {
            long startRenderTime = System.currentTimeMillis();
            Arrays.fill(barLevels, 0);

            if (barWidth == -1)
                barWidth = (float) getWidth() / barCount;
            // One bar width is kept as the top and bottom margin: a 120 px view with barWidth 10
            // gives start 10 and max 100.
            int start = (int) barWidth;
            int max = getHeight() - (int) barWidth * 2;

            if (renderEnabled && samples != null && samples.length > 0) {
                // With more samples than bars, runs of colsPerAvg samples are summed per bar, and
                // each position i reads samples[i + 1] (0 at the last i). With 1024 samples
                // colsPerAvg is 34: bar 0 gets 33 values, bars 1 to 29 get 34 each, and the rowNum
                // guard drops positions 1019 to 1023.
                if (samples.length > barLevels.length) {
                    int colsPerAvg = samples.length / barLevels.length;
                    int avgColCount = 0;
                    int rowNum = 0;
                    for (int i = 0; i < samples.length; i++) {
                        float value = 0;
                        int roundedUpIndex = (int) Math.ceil(i + 1);
                        if (roundedUpIndex < samples.length)
                            value = 1.0f - Math.abs(samples[roundedUpIndex]) / 32768.0f;
                        avgColCount++;

                        if (avgColCount == colsPerAvg) {
                            rowNum++;
                            avgColCount = 0;
                        }
                        if(rowNum < barLevels.length)
                            barLevels[rowNum] += value;
                    }
                    // Sums become averages in 0..1; the edge bars are then zeroed.
                    for(int i=0;i<barLevels.length;i++)
                        barLevels[i] /= colsPerAvg;
                    barLevels[0] = 0;
                    barLevels[barLevels.length-1] = 0;
                } else {
                    // With no more samples than bars, each sample fills one bar from the left, and
                    // the rest keep the 0 from the fill above.
                    int i = 0;
                    for (short currenSample : samples) {
                        float value = (1.0f - Math.abs(currenSample) / 32768.0f);
                        barLevels[i] = value;
                        i++;
                    }
                }

                // The stroke is 6 px narrower than a slot, leaving a 6 px gap between bars; the
                // end circles use the same diameter, which rounds the bar ends.
                strokePaint.setStrokeWidth(barWidth - 6);
                for (int i = 0; i < barLevels.length; i++) {
                    float currentLevel = barLevels[i];
                    float x = (barWidth / 2) + i * barWidth + 3;
                    float yCenter = start + max / 2f;
                    // max 100 and level 0.25 give (int) 25 / 2 = 12, so the line spans yCenter -
                    // 12 to yCenter + 12.
                    int farthestYPoint = (int) (currentLevel * max) / 2;
                    float y1 = yCenter - farthestYPoint;
                    float y2 = yCenter + farthestYPoint;
                    canvas.drawLine(x, y1, x, y2, strokePaint);
                    //Draw ends
                    canvas.drawCircle(x, y1, (barWidth - 6) / 2, fillPaint);
                    canvas.drawCircle(x, y2, (barWidth - 6) / 2, fillPaint);
                }
            }

            // Records the slowest frame so handleBuffer() throttles invalidation to twice that time.
            long totalRenderTime = System.currentTimeMillis() - startRenderTime;
            if (totalRenderTime > maxFrameTimeMs)
                maxFrameTimeMs = totalRenderTime;
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, int retryCount) {
        MediaSourceEventListener.super.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, retryCount);
    }
}
