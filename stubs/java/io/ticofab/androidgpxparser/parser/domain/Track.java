/*
 * Stand-in for the androidgpxparser library's Track: one <trk> and its segments.
 */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class Track {
    private final List<TrackSegment> trackSegments;

    public Track(List<TrackSegment> trackSegments) {
        this.trackSegments = trackSegments;
    }

    public List<TrackSegment> getTrackSegments() {
        return trackSegments;
    }
}
