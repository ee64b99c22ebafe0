/*
 * Read access to one selection's group, its tracks' formats, support values and types.
 */
package app.track;

import common.TrackGroup;

public interface TrackSelection {
    int length();

    androidx.media3.common.a_2 getFormat(int index);

    TrackGroup getTrackGroup();

    int getSupport(int index);

    int getTrackType(int index);
}
