/*
 * Robolectric tests that drive the app's reference-line and area screens by clicks, then check two
 * things: the rows in DBManager's tables and the overlays the main map's AMap actually holds. Each
 * flow starts from MainActivity and moves screen to screen with TestServer.next. The helpers draw
 * and save replay the user's steps. camera stands in for a map pan by setting the map's zoom and
 * then calling the screen's camera listener. resume pauses and resumes a screen so it reloads.
 * shown and lines read the drawn overlays through reflection into the map SDK.
 */
package com.vallato.preservepatrol.myInfo;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BaseOverlay;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;
import com.vallato.preservepatrol.MainActivity;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.TestServer;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.model.DrawLineData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reference lines and areas, from the main map: draw, save, list, rename, hide, show, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class PolygonTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Four points 0.01° apart in both coordinates; the tests draw segments A–B and C–D from them.
     */
    private static final LatLng A = new LatLng(30.51, 114.31), B = new LatLng(30.52, 114.32),
            C = new LatLng(30.53, 114.33), D = new LatLng(30.54, 114.34);

    @Test
    public void drawAndSaveTwoLines() throws Exception {
        MainActivity main = TestServer.launch();
        TestServer.fix(30.5, 114.3);
        AddPolygoActivity add = draw(main, A, B);
        // The drawing screen opened by draw was given the position set by fix as its target, with
        // zoom 10; the 0.01° tolerance allows for a shifted coordinate.
        Intent extras = PolygonActivity.instance.getIntent();
        assertEquals(30.5, extras.getDoubleExtra("tarLat", 0), 0.01);
        assertEquals(114.3, extras.getDoubleExtra("tarLon", 0), 0.01);
        assertEquals(10f, extras.getFloatExtra("zoom", 0), 0);
        // 没有名称：不保存
        save(add, "");
        assertEquals("请填写参考线名称", ShadowToast.getTextOfLatestToast());
        // An empty name leaves the save screen open and writes no line.
        assertFalse(add.isFinishing());
        DBManager db = new DBManager(TestServer.app());
        assertTrue(db.getLineInfos("-1").isEmpty());
        save(add, "线一");
        // Pausing and resuming the main map makes it pick up the newly saved line before the next
        // draw starts from it.
        resume(main);
        save(draw(main, C, D), "线二");
        resume(main);
        List<DrawLineData> lines = db.getLineInfos("-1");
        // The list comes back newest first, so index 0 is the line saved second; its points are
        // stored in drawing order.
        assertEquals("线二", lines.get(0).getLineName());
        assertEquals(asList(C, D), db.getLineDataLatLngs(lines.get(0).getLineId() + ""));
        assertEquals(asList(A, B), db.getLineDataLatLngs(lines.get(1).getLineId() + ""));
        // A set of point lists, so the order in which the map holds its polylines does not matter.
        assertEquals(new HashSet<>(asList(asList(A, B), asList(C, D))), lines(main));
        // 重新启动：从数据库画出
        assertEquals(lines(main), lines(TestServer.launch()));
    }

    @Test
    public void listRenameHideShowAndDeleteALine() throws Exception {
        MainActivity main = TestServer.launch();
        save(draw(main, A, B), "线一");
        resume(main);
        save(draw(main, C, D), "线二");
        resume(main);
        main.findViewById(R.id.main_info).performClick();
        MyInfoActivity info = TestServer.next(main, MyInfoActivity.class);
        info.findViewById(R.id.mi_ll_polygon).performClick();
        PolygonListActivity list = TestServer.next(info, PolygonListActivity.class);
        // 最新的在前：第 1 行是线一
        row(list, 1).performClick();
        // Tapping a row reopens the save screen for that line; saving there under a new name
        // renames the row rather than adding one.
        save(TestServer.next(list, AddPolygoActivity.class), "线一改");
        resume(list);
        DBManager db = new DBManager(TestServer.app());
        // Index 1 of the newest-first list is the first line drawn, the same one as row 1.
        String id = db.getLineInfos("-1").get(1).getLineId() + "";
        assertEquals("线一改", db.getLineInfo(id).getLineName());
        // The same row view is clicked twice below: the first click hides the line on the main map
        // and the second shows it again. The main map changes only after resume.
        View s_map = row(list, 1).findViewById(R.id.s_map);
        s_map.performClick();
        resume(main);
        assertEquals(new HashSet<>(asList(asList(C, D))), lines(main));
        s_map.performClick();
        resume(main);
        assertEquals(new HashSet<>(asList(asList(A, B), asList(C, D))), lines(main));
        assertEquals("线一改", db.getLineInfo(id).getLineName());
        row(list, 1).performClick();
        // Delete asks for confirmation; idling the main looper runs the work the positive button
        // posts.
        TestServer.next(list, AddPolygoActivity.class).findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        resume(main);
        assertNull(db.getLineInfo(id));
        // Deleting removes both the line's info and its points, and only that line's polyline
        // leaves the map.
        assertTrue(db.getLineDataLatLngs(id).isEmpty());
        assertEquals(new HashSet<>(asList(asList(C, D))), lines(main));
    }

    @Test
    public void drawAnAreaWithAProblemNote() throws Exception {
        MainActivity main = TestServer.launch();
        // The area screen needs zoom 17 or more to add a point, so each corner is added after a
        // camera move at zoom 18.
        main.findViewById(R.id.main_face).performClick();
        SurfacePolygonActivity face = TestServer.next(main, SurfacePolygonActivity.class);
        // 17 级以下不加点
        face.findViewById(R.id.btn_add).performClick();
        assertEquals("请放大地图到17层级", ShadowToast.getTextOfLatestToast());
        List<LatLng> corners = asList(A, new LatLng(30.51, 114.32), B, new LatLng(30.52, 114.31));
        for (LatLng corner : corners) {
            camera(face, R.id.aMap_polygon, corner, 18);
            face.findViewById(R.id.btn_add).performClick();
        }
        face.findViewById(R.id.btn_ok).performClick();
        // 取消, then a second tap asks again
        face.onMapClick(new LatLng(30.515, 114.315));
        AlertDialog cancelled = ShadowAlertDialog.getLatestAlertDialog();
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // 30.515, 114.315 lies inside the four corners; a tap inside the area asks for a problem
        // note.
        face.onMapClick(new LatLng(30.515, 114.315));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Each tap builds a fresh dialog, so the cancelled one is not reused.
        assertNotSame(cancelled, dialog);
        ((EditText) dialog.findViewById(R.id.et_content)).setText("有人砍伐");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // After the area screen closes and the main map resumes, it shows one polygon with the
        // corners in click order and a marker titled 问题描述 whose snippet is the note.
        face.finish();
        resume(main);
        List<Polygon> areas = shown(main, Polygon.class);
        assertEquals(1, areas.size());
        assertEquals(corners, areas.get(0).getPoints());
        assertTrue(shown(main, Marker.class).stream().anyMatch(marker -> "问题描述".equals(marker.getTitle())
                && "有人砍伐".equals(marker.getSnippet())));
    }

    @Test
    public void imageryIsSearchedInAProvinceAndReplacesTheLayerShown() throws Exception {
        // Sets up a reserve, a login and downloaded imagery, then runs the shared imagery
        // search-and-lay check on the line-drawing screen's map.
        BorderManageActivityTest.addReserve(server);
        TestServer.loggedIn();
        MainActivity main = TestServer.launch();
        TileManageActivityTest.downloadImagery(main);
        main.findViewById(R.id.main_line).performClick();
        MarkerConsultActivityTest.searchAndLayImagery(TestServer.next(main, PolygonActivity.class), R.id.main_map, R.id.aMap_main);
    }

    /** Draws one segment from a to b on a new drawing screen and confirms it; returns the save screen. */
    private static AddPolygoActivity draw(MainActivity main, LatLng a, LatLng b) throws Exception {
        // Both ends are set at zoom 16; the line screen does not enforce the area screen's zoom-17
        // limit.
        main.findViewById(R.id.main_line).performClick();
        PolygonActivity polygon = TestServer.next(main, PolygonActivity.class);
        camera(polygon, R.id.aMap_main, a, 16);
        polygon.findViewById(R.id.btn_add).performClick();
        camera(polygon, R.id.aMap_main, b, 16);
        polygon.findViewById(R.id.btn_ok).performClick();
        return TestServer.next(polygon, AddPolygoActivity.class);
    }

    private static void save(AddPolygoActivity add, String name) {
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        add.findViewById(R.id.btn_save).performClick();
    }

    /**
     * getView with a null convertView builds a new row each call; the row is not attached to the
     * list, and its clicks work through the listeners the adapter set.
     */
    private static View row(PolygonListActivity list, int position) {
        ListView lv = list.findViewById(R.id.lv_polygon);
        return lv.getAdapter().getView(position, null, lv);
    }

    /** Back on the screen: it pauses and resumes. */
    private static void resume(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Instrumentation runs the real onPause and onResume callbacks, which is where a screen
        // reloads what it shows.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
    }

    private static IAMapDelegate map(Activity screen, int mapViewId) throws Exception {
        // AMap keeps its delegate in the private field mapDelegate; a renamed field fails here
        // with NoSuchFieldException.
        Field delegate = AMap.class.getDeclaredField("mapDelegate");
        delegate.setAccessible(true);
        return (IAMapDelegate) delegate.get(((MapView) screen.findViewById(mapViewId)).getMap());
    }

    /** The camera moved by the user, as the map's renderer reports it: zoom kept, screen told. */
    private static void camera(Activity screen, int mapViewId, LatLng target, float zoom) throws Exception {
        // Setting the zoom in the map config first means a screen that reads the zoom from the map
        // sees the new value. The camera position carries tilt 0 and bearing 0. The screen must
        // implement the camera listener, or the cast throws.
        map(screen, mapViewId).getMapConfig().setSZ(zoom);
        ((AMap.OnCameraChangeListener) screen).onCameraChange(new CameraPosition(target, zoom, 0, 0));
    }

    /** The overlays of a type on the main map (the SDK's GlOverlayLayer keeps them by id in h). */
    @SuppressWarnings("unchecked")
    private static <T> List<T> shown(MainActivity main, Class<T> type) throws Exception {
        Object layer = map(main, R.id.aMap_main).getGlOverlayLayer();
        Field overlays = layer.getClass().getDeclaredField("h");
        overlays.setAccessible(true);
        List<T> found = new ArrayList<>();
        // Filters every overlay the layer holds by type; the list keeps the map's value order,
        // which the tests do not rely on.
        for (BaseOverlay overlay : ((Map<String, BaseOverlay>) overlays.get(layer)).values()) {
            if (type.isInstance(overlay)) {
                found.add((T) overlay);
            }
        }
        return found;
    }

    private static Set<List<LatLng>> lines(MainActivity main) throws Exception {
        Set<List<LatLng>> points = new HashSet<>();
        for (Polyline line : shown(main, Polyline.class)) {
            points.add(line.getPoints());
        }
        return points;
    }
}
