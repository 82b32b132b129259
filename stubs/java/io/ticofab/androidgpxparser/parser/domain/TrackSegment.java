/*
 * Stand-in for the androidgpxparser library's TrackSegment: one <trkseg> and its points.
 */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class TrackSegment {
    private final List<TrackPoint> trackPoints;

    public TrackSegment(List<TrackPoint> trackPoints) {
        this.trackPoints = trackPoints;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }
}
