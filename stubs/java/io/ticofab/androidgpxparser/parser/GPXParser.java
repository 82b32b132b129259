/*
 * Stand-in for the androidgpxparser library's GPXParser. It reads a GPX document with Android's
 * XmlPullParser and keeps the waypoints (<wpt lat lon>) and the tracks (<trk><trkseg><trkpt lat
 * lon>); everything else in the file is skipped.
 */
package io.ticofab.androidgpxparser.parser;

import android.util.Xml;

import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.Track;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.TrackSegment;
import io.ticofab.androidgpxparser.parser.domain.WayPoint;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GPXParser {

    /** Parses a GPX document; throws XmlPullParserException when it is not one (root not <gpx>). */
    public Gpx parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces on, getName() gives the local name also for prefixed tags.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, null);
            parser.nextTag();
            if (!"gpx".equals(parser.getName())) {
                throw new XmlPullParserException("not a gpx document, root is <" + parser.getName() + ">",
                        parser, null);
            }
            return readGpx(parser);
        } finally {
            in.close();
        }
    }

    private Gpx readGpx(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<WayPoint> wayPoints = new ArrayList<>();
        List<Track> tracks = new ArrayList<>();
        List<TrackSegment> segments = null;   // of the <trk> being read
        List<TrackPoint> points = null;       // of the <trkseg> being read
        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if ("wpt".equals(name)) {
                    wayPoints.add(new WayPoint(readCoordinate(parser, "lat"), readCoordinate(parser, "lon")));
                } else if ("trk".equals(name)) {
                    segments = new ArrayList<>();
                } else if ("trkseg".equals(name) && segments != null) {
                    points = new ArrayList<>();
                } else if ("trkpt".equals(name) && points != null) {
                    points.add(new TrackPoint(readCoordinate(parser, "lat"), readCoordinate(parser, "lon")));
                }
            } else if (event == XmlPullParser.END_TAG) {
                if ("trkseg".equals(name) && points != null) {
                    segments.add(new TrackSegment(points));
                    points = null;
                } else if ("trk".equals(name) && segments != null) {
                    tracks.add(new Track(segments));
                    segments = null;
                }
            }
            event = parser.next();
        }
        return new Gpx(wayPoints, tracks);
    }

    /** The lat or lon attribute of a point, which GPX requires to be a decimal number. */
    private Double readCoordinate(XmlPullParser parser, String attribute) throws XmlPullParserException {
        String value = parser.getAttributeValue(null, attribute);
        if (value == null) {
            throw new XmlPullParserException("<" + parser.getName() + "> without " + attribute, parser, null);
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw new XmlPullParserException("bad " + attribute + " \"" + value + "\"", parser, e);
        }
    }
}
