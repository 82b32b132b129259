/*
 * Imports a GPX file chosen with a file picker and puts its waypoints and track points in static
 * fields of LocationApplication. selectFile starts the picker with request code 1000, and
 * onActivityResult takes the first returned path. parseGPX checks the extension and parses the
 * file; on success it sets jzgpx, fills wpts and tpts, then closes this screen and MyInfoActivity.
 */
package com.vallato.preservepatrol.myInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.leon.lfilepickerlibrary.utils.Constant;

import io.ticofab.androidgpxparser.parser.GPXParser;
import io.ticofab.androidgpxparser.parser.domain.Gpx;
import io.ticofab.androidgpxparser.parser.domain.Track;
import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.TrackSegment;
import io.ticofab.androidgpxparser.parser.domain.WayPoint;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class GPXManageActivity extends Activity implements View.OnClickListener {

    static final String TAG = "GPXManageActivity";

    /**
     * One parser instance is reused for every file loaded on this screen.
     */
    GPXParser mParser = new GPXParser();

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_gpx);
        initView ();
    }

    private void initView () {
        findViewById (R.id.title_left).setOnClickListener (this);
        ((TextView) findViewById (R.id.title_text)).setText ("GPX文件管理");
        findViewById (R.id.btn_input_gpx).setOnClickListener (this);
    }

    @Override
    public void onClick (View view) {
        switch (view.getId ()){
            case R.id.title_left:
                finish ();
                break;
            case  R.id.btn_input_gpx:
                selectFile ();
                break;
        }
    }

    private void selectFile () {
        // The request code 1000 set here is the one onActivityResult checks; the picker runs in
        // single-selection, file-choosing mode.
        new LFilePicker ().withActivity (this).withRequestCode (1000).withTitle ("文件选择")
                .withIconStyle (0).withBackIcon (2)
                .withMutilyMode (false).withMaxNum (2).withNotFoundBooks ("至少选择一个文件").withChooseMode (true)
                .start ();
    }

    private void parseGPX (String path) {
        Gpx parsedGpx = null;
        try {
            // Only the last three characters are compared, and the match is case-sensitive:
            // "/sdcard/a.gpx" yields "gpx" and passes, while "a.GPX" yields "GPX" and is rejected
            // with a toast.
            String hz = path.substring (path.length ()-3,path.length ());
            if(!"gpx".equals (hz)){
                BaseUtils.showToast (GPXManageActivity.this , "请选择gpx文件");
                return;
            }
            FileInputStream in = new FileInputStream (path);
            parsedGpx = mParser.parse (in);
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace ();
        }

        if (parsedGpx == null) {
            Log.e (TAG, "gpx文件格式错误!");
            // error in parsing (mmm you should make sure your file is actually a gpx document)
        } else {
            LocationApplication.jzgpx = true;
            List< WayPoint > wpts = parsedGpx.getWayPoints ();
            // The parser's waypoint list is shared as is; the loop after it only logs each point.
            LocationApplication.wpts = wpts;
            for (int i = 0; i < wpts.size (); i++) {
                WayPoint wpt = wpts.get (i);
                Log.d (TAG, "wayPoint " + i + ":");
                Log.d (TAG, "    point: lat " + wpt.getLatitude () + ", lon " + wpt.getLongitude ());
            }
            List< Track > tracks = parsedGpx.getTracks ();
            // A fresh list replaces any points left from an earlier import before this file's
            // points are added.
            LocationApplication.tpts = new ArrayList<> ();
            for (int i = 0; i < tracks.size (); i++) {
                Track track = tracks.get (i);
                Log.d (TAG, "track " + i + ":");
                List< TrackSegment > segments = track.getTrackSegments ();
                for (int j = 0; j < segments.size (); j++) {
                    TrackSegment trackSegment = segments.get (j);
                    // The points of every segment of every track are kept, in file order.
                    LocationApplication.tpts.addAll (trackSegment.getTrackPoints ());
                    Log.d (TAG, "  segment " + j + ":");
                    for (TrackPoint trackPoint : trackSegment.getTrackPoints ()) {
                        Log.d (TAG, "    point: lat " + trackPoint.getLatitude () + ", lon " + trackPoint
                                .getLongitude ());
                    }
                }
            }
            BaseUtils.showToast (GPXManageActivity.this , "加载成功");
            finish ();
            // The info screen is also closed through its static reference, so the user returns
            // past it.
            MyInfoActivity.infoActivity.finish ();
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Only results for request code 1000 that carry an intent are handled; if the path list is
        // missing or empty, nothing is parsed.
        if (requestCode == 1000 && data != null) {
            List< String > list = data.getStringArrayListExtra (Constant.RESULT_INFO);
            if (list != null && list.size () > 0) {
                parseGPX (list.get (0));
            }
        }
    }
}
