/*
 * Stand-in for the androidgpxparser library's TrackPoint: one <trkpt> with its lat and lon (WGS-84 degrees).
 */
package io.ticofab.androidgpxparser.parser.domain;

public class TrackPoint {
    private final Double latitude;
    private final Double longitude;

    public TrackPoint(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
