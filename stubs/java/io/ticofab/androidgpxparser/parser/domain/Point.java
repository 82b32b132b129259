/*
 * Stand-in for the androidgpxparser library's points: a lat and lon in WGS-84 degrees.
 */
package io.ticofab.androidgpxparser.parser.domain;

public class Point {
    private final Double latitude;
    private final Double longitude;

    Point(Double latitude, Double longitude) {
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
