/*
 * Imports a GPX file through 我的 → GPX管理 and checks what the main map draws from it. Files are
 * written to external storage, and pick stands in for the file picker by checking the started
 * activity and handing its result back through the shadow activity. A .txt file is rejected with a
 * toast and the screen stays open; route.gpx, with two waypoints and two tracks, closes both
 * screens, after which the main map's markers and line are read by reflection and converted from
 * GCJ-02 with BaseUtils.delta. The @After method clears the static import flag that the import
 * leaves set.
 */
package com.vallato.preservepatrol.myInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;
import com.leon.lfilepickerlibrary.utils.Constant;
import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.MainActivity;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.TestServer;
import com.vallato.preservepatrol.utils.BaseUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GPXManageActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @After
    public void forgetImport() {
        LocationApplication.jzgpx = false;   // static: keep it from other tests' main maps
    }

    @Test
    public void importedWaypointsAndTrackShowOnTheMainMap() throws IOException {
        // Its content is GPX markup; only the .txt name sets it apart from a GPX file.
        File notGpx = write("notes.txt", "<gpx/>");
        File gpxFile = write("route.gpx", "<gpx><wpt lat=\"30.51\" lon=\"114.31\"/><wpt lat=\"30.52\" lon=\"114.32\"/>"
                + "<trk><trkseg><trkpt lat=\"30.50\" lon=\"114.30\"/></trkseg><trkseg><trkpt lat=\"30.53\" lon=\"114.33\"/></trkseg></trk>"
                + "<trk><trkseg><trkpt lat=\"30.54\" lon=\"114.35\"/></trkseg></trk></gpx>");
        MainActivity main = TestServer.launch();
        main.findViewById(R.id.main_info).performClick();
        MyInfoActivity info = TestServer.next(main, MyInfoActivity.class);
        info.findViewById(R.id.mi_ll_gpx).performClick();
        GPXManageActivity gpx = TestServer.next(info, GPXManageActivity.class);

        pick(gpx, notGpx);
        assertEquals("请选择gpx文件", ShadowToast.getTextOfLatestToast());
        assertFalse(gpx.isFinishing());

        pick(gpx, gpxFile);
        assertTrue(gpx.isFinishing() && info.isFinishing());
        // The main map is paused and resumed, as when it comes back to the front after the two
        // screens finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // shown in GCJ-02: converted back to WGS-84 they are the file's points (within a metre)
        List<Marker> markers = ReflectionHelpers.getField(main, "gpxMarkers");
        // Two wpt elements give two markers, in file order, so index 1 is the second waypoint.
        assertEquals(2, markers.size());
        assertWgs(30.52, 114.32, markers.get(1).getPosition());
        // the points of both tracks and all their segments, in file order
        List<LatLng> track = ReflectionHelpers.<Polyline>getField(main, "gpxLine").getPoints();
        // One trkpt in each of the three segments gives 3 points: 30.50, 30.53, then 30.54 from
        // the second track.
        assertEquals(3, track.size());
        assertWgs(30.50, 114.30, track.get(0));
        assertWgs(30.54, 114.35, track.get(2));
    }

    private static void assertWgs(double lat, double lon, LatLng shown) {
        // delta takes the shown GCJ-02 position and returns a raw Map with "lat" and "lon", hence
        // the casts.
        Map wgs = BaseUtils.delta(shown.latitude, shown.longitude);
        assertEquals(lat, (Double) wgs.get("lat"), 2e-5);
        assertEquals(lon, (Double) wgs.get("lon"), 2e-5);
    }

    /** Presses 导入 and returns the file as the picker does. */
    private static void pick(GPXManageActivity gpx, File file) {
        gpx.findViewById(R.id.btn_input_gpx).performClick();
        // The import button starts the picker for a result; the assertion checks it is
        // LFilePickerActivity before faking the reply.
        ShadowActivity.IntentForResult started = shadowOf(gpx).getNextStartedActivityForResult();
        assertEquals(LFilePickerActivity.class.getName(), started.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getAbsolutePath());
        // The reply is matched by the request intent and carries the path list under the picker's
        // RESULT_INFO key.
        shadowOf(gpx).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Constant.RESULT_INFO, paths));
    }

    private static File write(String name, String text) throws IOException {
        // Files go to the external storage root of the current test; FileWriter's default charset
        // is enough for this ASCII text.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }
}
