/*
 * Stand-in for the androidgpxparser library's TrackPoint: one <trkpt>.
 */
package io.ticofab.androidgpxparser.parser.domain;

public class TrackPoint extends Point {
    public TrackPoint(Double latitude, Double longitude) {
        super(latitude, longitude);
    }
}
