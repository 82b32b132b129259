/*
 * Stand-in for the androidgpxparser library's WayPoint: one <wpt> with its lat and lon (WGS-84 degrees).
 */
package io.ticofab.androidgpxparser.parser.domain;

public class WayPoint {
    private final Double latitude;
    private final Double longitude;

    public WayPoint(Double latitude, Double longitude) {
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
