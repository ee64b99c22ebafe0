/*
 * Base for track selectors: init stores a Listener and a BandwidthMeter, release drops both, and
 * subclasses reach the listener through invalidate or notifyTracksChanged, which do nothing while
 * no listener is set. The other non-abstract members are defaults a subclass may override.
 */
package app.track;

import androidx.media3.exoplayer.j_2;
import androidx.media3.exoplayer.u0_2;
import androidx.media3.exoplayer.v0_2;

import bandwidth.BandwidthMeter;

import common.AudioAttributes;
import common.PagingConfig;
import common.Timeline;

import source.MediaSource;
import source.TrackGroupArray;

import util.Assertions;

public abstract class TrackSelector {
    private Listener listener;
    private BandwidthMeter bandwidthMeter;

    public interface Listener {
        void onTrackSelectionInvalidated();

        void onTracksChanged(u0_2 tracks);
    }

    /**
     * Passes the meter from init through Assertions.checkNotNull; before init or after release the
     * field is null.
     */
    protected final BandwidthMeter getBandwidthMeter() {
        return Assertions.checkNotNull(bandwidthMeter);
    }

    public PagingConfig getParameters() {
        return PagingConfig.DEFAULT;
    }

    public v0_2.a_2 getRendererCapabilities() {
        return null;
    }

    public void init(Listener listener, BandwidthMeter bandwidthMeter) {
        this.listener = listener;
        this.bandwidthMeter = bandwidthMeter;
    }

    protected final void invalidate() {
        if (listener != null) {
            listener.onTrackSelectionInvalidated();
        }
    }

    protected final void notifyTracksChanged(u0_2 tracks) {
        if (listener != null) {
            listener.onTracksChanged(tracks);
        }
    }

    public void onLoadedState(AudioAttributes state) {}

    public boolean requiresPlayerSetup() {
        return false;
    }

    /**
     * After this, invalidate and notifyTracksChanged do nothing until init runs again.
     */
    public void release() {
        listener = null;
        bandwidthMeter = null;
    }

    public void setParameters(PagingConfig parameters) {}

    public abstract void setConfigValue(Object config);

    public abstract TrackSelectorResult selectTracks(
            v0_2[] renderers,
            TrackGroupArray trackGroups,
            MediaSource.MediaPeriodId mediaPeriodId,
            Timeline timeline)
            throws j_2;
}
