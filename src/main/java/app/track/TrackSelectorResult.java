/*
 * Holds one selection outcome: a configuration and a selection per renderer, the Tracks built from
 * them and an info object, with per-renderer equivalence checks.
 */
package app.track;

import common.Tracks;

import renderer.RendererConfiguration;

import util.Assertions;
import util.MediaUtil;

public final class TrackSelectorResult {
    public final int rendererCount;
    public final RendererConfiguration[] rendererConfigurations;
    public final ExoTrackSelection[] selections;
    public final Tracks tracks;
    public final Object info;

    /**
     * selections is cloned, a shallow copy, so later writes to the caller's array don't show here;
     * rendererConfigurations is kept as passed.
     */
    public TrackSelectorResult(RendererConfiguration[] rendererConfigurations, ExoTrackSelection[] selections, Tracks tracks, Object info) {
        Assertions.checkArgument(rendererConfigurations.length == selections.length);
        this.rendererConfigurations = rendererConfigurations;
        this.selections = selections.clone();
        this.tracks = tracks;
        this.info = info;
        this.rendererCount = rendererConfigurations.length;
    }

    public boolean isEquivalent(TrackSelectorResult other) {
        if (other == null || other.selections.length != selections.length) {
            return false;
        }
        for (int i = 0; i < selections.length; i++) {
            if (!isRendererEquivalent(other, i)) {
                return false;
            }
        }
        return true;
    }

    public boolean isRendererEnabled(int index) {
        // A null configuration marks the renderer as disabled.
        return rendererConfigurations[index] != null;
    }

    /**
     * other's arrays need at least index + 1 entries; a null other is never equivalent.
     */
    public boolean isRendererEquivalent(TrackSelectorResult other, int index) {
        if (other == null) {
            return false;
        }
        return MediaUtil.areEqual(rendererConfigurations[index], other.rendererConfigurations[index])
                && MediaUtil.areEqual(selections[index], other.selections[index]);
    }
}
