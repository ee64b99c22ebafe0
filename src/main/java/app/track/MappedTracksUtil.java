/*
 * Turns a MappedTrackInfo plus chosen selections into a Tracks list, and fits a video size to a
 * display's aspect ratio. createTracks wraps each renderer's selection as a one-item or empty list
 * for buildTracks, which emits one Tracks.Group per renderer group, followed by one per unmapped
 * group.
 */
package app.track;

import android.graphics.Point;

import com.google.common.collect.ImmutableList;

import common.TrackGroup;
import common.Tracks;

import java.util.Arrays;
import java.util.List;

import source.TrackGroupArray;

import util.MediaUtil;

public final class MappedTracksUtil {
    /**
     * A null entry becomes an empty list, so every track of that renderer is marked unselected.
     */
    public static Tracks createTracks(MappedTrackSelector.MappedTrackInfo mappedTrackInfo, TrackSelection[] trackSelections) {
        // Treat all track selections belonging to a renderer as a group for creation of tracks
        List<TrackSelection>[] perRendererSelections = new List[trackSelections.length];
        for (int i = 0; i < trackSelections.length; i++) {
            TrackSelection selection = trackSelections[i];
            perRendererSelections[i] =
                    selection != null ? ImmutableList.of(selection) : ImmutableList.of();
        }
        return buildTracks(mappedTrackInfo, perRendererSelections);
    }

    public static Tracks buildTracks(MappedTrackSelector.MappedTrackInfo mappedTrackInfo, List<? extends TrackSelection>[] rendererTrackSelections) {
        ImmutableList.Builder<Tracks.Group> trackGroups = new ImmutableList.Builder<>();
        for (int groupIndex = 0; groupIndex < mappedTrackInfo.getRendererCount(); ++groupIndex) {
            TrackGroupArray rendererTrackGroups = mappedTrackInfo.getRendererTrackGroups(groupIndex);
            List<? extends TrackSelection> rendererTrackSelection = rendererTrackSelections[groupIndex];

            for (int trackIndex = 0; trackIndex < rendererTrackGroups.length; ++trackIndex) {
                TrackGroup trackGroup = rendererTrackGroups.get(trackIndex);
                // The group counts as adaptive-supported when getSupportForTracks, with
                // cue-binding subtypes left out, gives anything other than 0.
                boolean trackGroupSupported =
                        mappedTrackInfo.getSupportForTracks(groupIndex, trackIndex, /* includeCueBindingSubtypesIfSelectable= */ false)
                                != 0;
                int[] trackSupport = new int[trackGroup.length];
                boolean[] trackSelected = new boolean[trackGroup.length];

                for (int trackGroupIndex = 0; trackGroupIndex < trackGroup.length; ++trackGroupIndex) {
                    boolean selected = false;
                    for (int i = 0; i < rendererTrackSelection.size(); i++) {
                        TrackSelection trackSelection = rendererTrackSelection.get(i);
                        // A track is selected when some selection for an equal group gives
                        // getSupport other than -1 for its index; the first match ends the search.
                        if (trackSelection.getTrackGroup().equals(trackGroup)
                                && trackSelection.getSupport(trackGroupIndex) != -1) {
                            selected = true;
                            break;
                        }
                    }
                    trackSelected[trackGroupIndex] = selected;
                    trackSupport[trackGroupIndex] =
                            mappedTrackInfo.getTrackFormatSupport(groupIndex, trackIndex, trackGroupIndex);
                }

                trackGroups.add(
                        new Tracks.Group(
                                trackGroup,
                                /* adaptiveSupported= */ trackGroupSupported,
                                trackSupport,
                                trackSelected));
            }
        }
        // Groups no renderer took come last, with support 0 for every track, nothing selected and
        // adaptiveSupported false.
        TrackGroupArray unassociatedTrackGroups = mappedTrackInfo.getUnmappedTrackGroups();
        for (int i = 0; i < unassociatedTrackGroups.length; i++) {
            TrackGroup trackGroup = unassociatedTrackGroups.get(i);
            int[] trackSupport = new int[trackGroup.length];
            Arrays.fill(trackSupport, 0);
            boolean[] trackSelected = new boolean[trackGroup.length];
            trackGroups.add(
                    new Tracks.Group(
                            trackGroup, /* adaptiveSupported= */ false, trackSupport, trackSelected));
        }
        return new Tracks(trackGroups.build());
    }

    /**
     * Keeps one video dimension and derives the other from the display's aspect ratio, after
     * swapping video width and height when isRotated and the orientations differ.
     * Cross-multiplying compares ratios without division: display 2000x1000 and video 1000x1000
     * give 2,000,000 >= 1,000,000, so width stays 1000 and height is 1000*1000/2000 = 500.
     */
    public static Point getFittedSize(boolean isRotated, int videoWidth, int videoHeight, int displayWidth, int displayHeight) {
        int tmp;
        if (isRotated && (displayWidth > displayHeight) != (videoWidth > videoHeight)) {
            tmp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = tmp;
        }
        if (displayWidth * videoHeight >= displayHeight * videoWidth) {
            return new Point(videoWidth, MediaUtil.ceilDivide(displayHeight * videoWidth, displayWidth));
        } else {
            return new Point(MediaUtil.ceilDivide(displayWidth * videoHeight, displayHeight), videoHeight);
        }
    }
}
