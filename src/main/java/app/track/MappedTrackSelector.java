/*
 * Maps each incoming track group to one renderer, records the support that renderer gives each
 * track, and hands the result to the subclass's selectTracksInternal. selectTracks builds arrays
 * with one extra row past the last renderer for groups no renderer takes, fills them through
 * findBestRenderer and getTrackSupport, trims them, and wraps them in a MappedTrackInfo. That
 * info, the support arrays and the per-renderer values from getAdaptiveSupport go to the subclass.
 * Its configurations and selections are turned into Tracks by MappedTracksUtil and returned as a
 * TrackSelectorResult. MappedTrackInfo later answers support queries from the stored arrays.
 */
package app.track;

import android.util.Pair;

import androidx.media3.exoplayer.j_2;
import androidx.media3.exoplayer.v0_2;

import common.Timeline;
import common.TrackGroup;
import common.Tracks;

import java.util.Arrays;

import renderer.FormatSupport;
import renderer.RendererConfiguration;

import source.MediaSource;
import source.TrackGroupArray;

import util.MediaUtil;

public abstract class MappedTrackSelector extends TrackSelector{
    /**
     * Picks the renderer with the highest support for any track in the group, where a track's
     * support is FormatSupport.getFormatSupport of renderer.a(format); rendererIndices holds how
     * many groups each renderer already has. Only a strictly higher priority wins, so ties keep
     * the earlier renderer, except that under mixedMimeTypeAdaptationSupported a tied renderer
     * with no groups yet replaces one that has some. Example: priorities 4 and 4 with counts 1 and
     * 0 take index 0 first, then index 1 by the tie rule.
     */
    private static int findBestRenderer(v0_2[] renderers, TrackGroup group, int[] rendererIndices, boolean mixedMimeTypeAdaptationSupported)
            throws j_2 {
        // With every priority 0 this index, the unmapped row, is returned.
        int bestRendererIndex = renderers.length;
        int bestRendererIndexPriority = 0;
        // Starting as true blocks the tie rule until a renderer is chosen, so zero-priority
        // renderers never displace the unmapped index.
        boolean bestRendererIndexIsClear = true;
        for (int rendererIndex = 0; rendererIndex < renderers.length; rendererIndex++) {
            v0_2 renderer = renderers[rendererIndex];
            int priority = 0;
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                priority = Math.max(priority, FormatSupport.getFormatSupport(renderer.a(group.getFormat(trackIndex))));
            }
            boolean isRendererClear = rendererIndices[rendererIndex] == 0;
            if (priority > bestRendererIndexPriority
                    || (priority == bestRendererIndexPriority
                    && mixedMimeTypeAdaptationSupported
                    && !bestRendererIndexIsClear
                    && isRendererClear)) {
                bestRendererIndex = rendererIndex;
                bestRendererIndexPriority = priority;
                bestRendererIndexIsClear = isRendererClear;
            }
        }
        return bestRendererIndex;
    }

    /**
     * One raw value per track, in group order, straight from renderer.a; MappedTrackInfo reduces
     * these later through FormatSupport.
     */
    private static int[] getTrackSupport(v0_2 renderer, TrackGroup group) throws j_2 {
        int[] trackSupport = new int[group.length];
        for (int i = 0; i < group.length; i++) {
            trackSupport[i] = renderer.a(group.getFormat(i));
        }
        return trackSupport;
    }

    /**
     * One renderer.C() value per renderer, indexed like the renderers array;
     * getSupportForTrackIndices caps mixed-mime results with it.
     */
    private static int[] getAdaptiveSupport(v0_2[] rendererCapabilities) {
        int[] adaptiveSupport = new int[rendererCapabilities.length];
        for (int i = 0; i < adaptiveSupport.length; i++) {
            adaptiveSupport[i] = rendererCapabilities[i].C();
        }
        return adaptiveSupport;
    }

    private MappedTrackInfo info;

    /**
     * Read-only view of one mapping: index r of each array is renderer r, and supports[r][g][t] is
     * the raw support of track t in group g of that renderer. The arrays are stored as passed, not
     * copied.
     */
    public static final class MappedTrackInfo {
        private final String[] rendererNames;
        private final int[] rendererTrackTypes;
        private final TrackGroupArray[] trackGroups;
        private final int[][][] supports;
        private final int[] adaptiveSupport;
        private final TrackGroupArray unmappedTrackGroups;
        private final int rendererCount;

        MappedTrackInfo(
                String[] rendererNames,
                int[] rendererTrackTypes,
                TrackGroupArray[] trackGroups,
                int[] adaptiveSupport,
                int[][][] supports,
                TrackGroupArray unmappedTrackGroups) {
            this.rendererNames = rendererNames;
            this.rendererTrackTypes = rendererTrackTypes;
            this.trackGroups = trackGroups;
            this.supports = supports;
            this.adaptiveSupport = adaptiveSupport;
            this.unmappedTrackGroups = unmappedTrackGroups;
            this.rendererCount = rendererTrackTypes.length;
        }

        /**
         * Packs the indices of tracks whose format support is 4, or also 3 when
         * includeCueBindingSubtypesIfSelectable is set, at the front of tracksToCheck and trims to
         * that count with Arrays.copyOf. With no such track the list is empty and the result is
         * the other method's starting value, 16.
         */
        public int getSupportForTracks(
                int rendererIndex, int groupIndex, boolean includeCueBindingSubtypesIfSelectable) {
            TrackGroup group = trackGroups[rendererIndex].get(groupIndex);
            int[] tracksToCheck = new int[group.length];
            int selectableTracks = 0;
            for (int i=0; i < tracksToCheck.length; i++) {
                int trackSupport = getTrackFormatSupport(rendererIndex, groupIndex, i);
                if (trackSupport == 4 ||
                        (includeCueBindingSubtypesIfSelectable && trackSupport == 3)) {
                    tracksToCheck[selectableTracks++] = i;
                }
            }
            return getSupportForTrackIndices(rendererIndex, groupIndex, Arrays.copyOf(tracksToCheck, selectableTracks));
        }

        /**
         * Returns the lowest FormatSupport.getAdaptiveSupport value over the given tracks; if
         * their sample mime types (format field o) differ, the result is also capped by this
         * renderer's adaptiveSupport. Example: values 16 and 8 with one mime type give 8; with two
         * mime types and a renderer value of 0 they give 0.
         */
        public int getSupportForTrackIndices(int rendererIndex, int groupIndex, int[] trackIndices) {
            int bestRemainingSupport = 16;
            boolean setIncludesMultipleSampleMimeTypes = false;
            String firstSampleMimeType = null;
            for (int i=0; i<trackIndices.length; i++) {
                int trackIndex = trackIndices[i];
                String sampleMimeType = trackGroups[rendererIndex]
                        .get(groupIndex)
                        .getFormat(trackIndex)
                        .o;
                int trackRemainingSupport = supports[rendererIndex][groupIndex][trackIndex];
                if (i == 0) {
                    firstSampleMimeType = sampleMimeType;
                } else if (!MediaUtil.areEqual(firstSampleMimeType, sampleMimeType)) {
                    setIncludesMultipleSampleMimeTypes = true;
                }
                bestRemainingSupport = Math.min(bestRemainingSupport, FormatSupport.getAdaptiveSupport(trackRemainingSupport));
            }
            return setIncludesMultipleSampleMimeTypes
                    ? Math.min(bestRemainingSupport, adaptiveSupport[rendererIndex])
                    : bestRemainingSupport;
        }

        public int getRawTrackSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return supports[rendererIndex][groupIndex][trackIndex];
        }

        public int getRendererCount() { return rendererCount; }

        public int getRendererTrackType(int rendererIndex) {
            return rendererTrackTypes[rendererIndex];
        }

        public TrackGroupArray getRendererTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        public int getTrackFormatSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return FormatSupport.getFormatSupport(getRawTrackSupport(rendererIndex, groupIndex, trackIndex));
        }

        public TrackGroupArray getUnmappedTrackGroups() { return unmappedTrackGroups;}
    }

    /**
     * config must be a MappedTrackInfo or the cast throws ClassCastException; null is accepted.
     */
    @Override
    public final void setConfigValue(Object config) {
        info = (MappedTrackInfo) config;
    }

    @Override
    public final TrackSelectorResult selectTracks(
            v0_2[] renderers,
            TrackGroupArray trackGroups,
            MediaSource.MediaPeriodId mediaPeriodId,
            Timeline timeline)
            throws j_2 {
        // Each row has room for every group, since all of them may go to one renderer;
        // rendererTrackGroupCounts is both each row's fill level and the count findBestRenderer
        // reads.
        int[] rendererTrackGroupCounts = new int[renderers.length + 1];
        TrackGroup[][] rendererTrackGroups = new TrackGroup[renderers.length + 1][];
        int[][][] rendererSupports = new int[renderers.length + 1][][];
        for (int i = 0; i < rendererTrackGroups.length; i++) {
            rendererTrackGroups[i] = new TrackGroup[trackGroups.length];
            rendererSupports[i] = new int[trackGroups.length][];
        }

        // Determine the extent to which each renderer supports mixed mimeType adaptation.
        int[] mixedMimeTypeAdaptationSupport = getAdaptiveSupport(renderers);

        // Associate each track group to a preferred renderer, and evaluate the support that the
        // renderer provides for each track in the group.
        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup trackGroup = trackGroups.get(groupIndex);
            // Associate the group to a preferred renderer.
            boolean mixedMimeTypeSupport = trackGroup.type == 5;
            // Because the running counts are passed in, earlier groups sway where later ones go
            // under the tie rule, which only groups of type 5 enable.
            int rendererIndex =
                    findBestRenderer(
                            renderers,
                            trackGroup,
                            rendererTrackGroupCounts,
                            mixedMimeTypeSupport);
            // Evaluate the support that the renderer provides for each track in the group.
            int[] rendererTrackSupport =
                    rendererIndex == renderers.length
                            ? new int[trackGroup.length]
                            : getTrackSupport(renderers[rendererIndex], trackGroup);

            // Stash the results.
            int rendererTrackGroupCount = rendererTrackGroupCounts[rendererIndex];
            // Stores at the row's next free position; unmapped groups carry an all-zero support
            // array of the group's length, since there is no renderer to ask.
            rendererTrackGroups[rendererIndex][rendererTrackGroupCount] = trackGroup;
            rendererSupports[rendererIndex][rendererTrackGroupCount] = rendererTrackSupport;
            rendererTrackGroupCounts[rendererIndex]++;
        }

        // Create a track group array for each renderer, and trim each rendererTrackGroups array to
        // the correct size. Also create an array of renderer names and an array of renderer track
        // types for the MappedTrackInfo.
        TrackGroupArray[] rendererTrackGroupArrays = new TrackGroupArray[renderers.length];
        String[] rendererNames = new String[renderers.length];
        int[] rendererTrackTypes = new int[renderers.length];
        // Only real renderer rows are trimmed; the unmapped row of rendererSupports keeps its full
        // length and is passed on with the rest.
        for (int i = 0; i < renderers.length; i++) {
            int rendererTrackGroupCount = rendererTrackGroupCounts[i];
            rendererTrackGroupArrays[i] =
                    new TrackGroupArray(
                            MediaUtil.nullSafeArrayCopy(rendererTrackGroups[i], rendererTrackGroupCount));
            // The trimmed row replaces the original in place, so MappedTrackInfo and
            // selectTracksInternal see the same arrays.
            rendererSupports[i] = MediaUtil.nullSafeArrayCopy(rendererSupports[i], rendererTrackGroupCount);
            rendererNames[i] = renderers[i].getName();
            rendererTrackTypes[i] = renderers[i].h();
        }
        // Trim the trackGroups array for the unmapped group in the same way.
        int unmappedTrackGroupCount = rendererTrackGroupCounts[renderers.length];
        TrackGroupArray unmappedTrackGroups =
                new TrackGroupArray(
                        MediaUtil.nullSafeArrayCopy(
                                rendererTrackGroups[renderers.length], unmappedTrackGroupCount));

        // Package up the track information and selections.
        MappedTrackInfo mappedTrackInfo =
                new MappedTrackInfo(
                        rendererNames,
                        rendererTrackTypes,
                        rendererTrackGroupArrays,
                        mixedMimeTypeAdaptationSupport,
                        rendererSupports,
                        unmappedTrackGroups);

        // The two returned arrays must have equal length, which the TrackSelectorResult
        // constructor checks.
        Pair<RendererConfiguration[], ExoTrackSelection[]> rendererConfigurationsAndSelections =
                selectTracksInternal(
                        mappedTrackInfo, rendererSupports, mixedMimeTypeAdaptationSupport, mediaPeriodId, timeline);

        // createTracks reads one selection per renderer of mappedTrackInfo, so the array needs at
        // least that many entries.
        Tracks tracks =
                MappedTracksUtil.createTracks(mappedTrackInfo, rendererConfigurationsAndSelections.second);

        return new TrackSelectorResult(
                rendererConfigurationsAndSelections.first, rendererConfigurationsAndSelections.second, tracks, mappedTrackInfo);
    }

    protected abstract Pair<RendererConfiguration[], ExoTrackSelection[]> selectTracksInternal(
            MappedTrackInfo mappedTrackInfo,
            int[][][] rendererFormatSupports,
            int[] mixedMimeTypeAdaptationSupport,
            MediaSource.MediaPeriodId mediaPeriodId,
            Timeline timeline);
}
