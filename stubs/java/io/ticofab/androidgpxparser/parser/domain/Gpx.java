/*
 * Stand-in for the androidgpxparser library's Gpx: what GPXParser read from one GPX document.
 */
package io.ticofab.androidgpxparser.parser.domain;

import java.util.List;

public class Gpx {
    private final List<WayPoint> wayPoints;
    private final List<Track> tracks;

    public Gpx(List<WayPoint> wayPoints, List<Track> tracks) {
        this.wayPoints = wayPoints;
        this.tracks = tracks;
    }

    public List<WayPoint> getWayPoints() {
        return wayPoints;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
