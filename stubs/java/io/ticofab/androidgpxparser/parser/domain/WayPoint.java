/*
 * Stand-in for the androidgpxparser library's WayPoint: one <wpt>.
 */
package io.ticofab.androidgpxparser.parser.domain;

public class WayPoint extends Point {
    public WayPoint(Double latitude, Double longitude) {
        super(latitude, longitude);
    }
}
