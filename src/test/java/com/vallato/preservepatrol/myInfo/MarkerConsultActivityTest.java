/*
 * Covers reference points from the map screens: saving one at the current location or at typed
 * coordinates, the connect toggle on a point's info window, rejecting non-numeric coordinates, and
 * searching imagery by province. State is read through private fields by reflection with field,
 * and the map's info-window listener is pulled out of the map object the same way.
 * searchAndLayImagery, popup, searchInProvince, resume and markers are also used by other test
 * classes, so their steps and assertions have to suit every screen that calls them.
 */
package com.vallato.preservepatrol.myInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BaseOverlay;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.TileOverlay;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;
import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.MainActivity;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.TestServer;
import com.vallato.preservepatrol.adapter.InfoWinAdapter;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.model.MarkerConsult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MarkerConsultActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void pickedAndTypedPointsAreSavedAndShownOnTheMainMap() {
        // No login happens here; the saved points are read back for user "-1".
        MainActivity main = TestServer.launch();
        TestServer.fix(30.49, 114.29);
        addPoint(main, "水源地", null);
        // The six strings are latitude degrees, minutes, seconds, then longitude degrees, minutes,
        // seconds.
        addPoint(main, "瞭望塔", new String[]{"30", "30", "36", "114", "18", "0"});

        List<MarkerConsult> saved = new DBManager(TestServer.app()).getAllMarkerConsults("-1");
        // The later point comes first: 30°30′36″ is 30 + 30/60 + 36/3600 = 30.51 and 114°18′0″ is
        // 114.3, at index 0, with the first point at index 1.
        assertEquals(2, saved.size());
        // WGS-84 as stored: the fix, and 30°30′36″ 114°18′0″
        assertNear(30.49, 114.29, saved.get(1));
        assertNear(30.51, 114.3, saved.get(0));
        Map<String, Marker> markers = markers(main);
        assertEquals(2, markers.size());
        // The marker map is keyed by the point id as a string.
        Marker typed = markers.get(saved.get(0).getId() + "");
        assertEquals("瞭望塔", typed.getTitle());
        // The snippet must end with the stored latitude and longitude, each after a comma.
        assertTrue(typed.isVisible() && typed.getSnippet().endsWith("," + saved.get(0).getLat() + "," + saved.get(0).getLon()));
    }

    @Test
    public void infoWindowClickConnectsAndDisconnects() throws Exception {
        DBManager db = new DBManager(TestServer.app());
        // Inserted before launch, so the main map has the point when it starts.
        MarkerConsult point = db.insertMarkerConsult(new MarkerConsult(0, "水源地", "-1", "30.5", "114.3", "", "1",
                "0", "1", "", "0", "0", "", "", "1"));
        MainActivity main = TestServer.launch();
        TestServer.fix(30.49, 114.29);
        Marker marker = markers(main).get(point.getId() + "");
        AMap.OnInfoWindowClickListener click = infoWindowClick(main);

        // The first click connects: the static fields of LocationApplication are set and
        // consultLine is drawn with the marker's position as its second point.
        click.onInfoWindowClick(marker);
        assertTrue(LocationApplication.isLX);
        assertEquals(marker.getId(), LocationApplication.markerId);
        assertEquals(point.getId() + "", LocationApplication.consultId);
        Polyline line = field(main, "consultLine");
        assertEquals(marker.getPosition(), line.getPoints().get(1));
        assertEquals("取消连接", daohang(marker));

        // A second click on the same marker undoes it: the flag and id are cleared and consultLine
        // is set to null.
        click.onInfoWindowClick(marker);
        assertFalse(LocationApplication.isLX);
        assertEquals("", LocationApplication.consultId);
        assertNull(field(main, "consultLine"));
        assertEquals("连接到此", daohang(marker));
    }

    @Test
    public void theFixIsShownAndTypedCoordinatesMustBeNumbers() {
        MainActivity main = TestServer.launch();
        main.findViewById(R.id.main_cankao).performClick();
        MarkerConsultActivity pick = TestServer.next(main, MarkerConsultActivity.class);
        // The location arrives after the picker screen has opened, and its map's location layer
        // must have received it.
        TestServer.fix(30.49, 114.29);
        // the map's location layer is given the fix
        assertNotNull(((MapView) pick.findViewById(R.id.aMap_main)).getMap().getMyLocation());
        pick.findViewById(R.id.main_cankao).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.et_lat1, R.id.et_lat2, R.id.et_lat3, R.id.et_lon1, R.id.et_lon2, R.id.et_lon3};
        // "." as the latitude seconds is not a number, so pressing OK only shows the toast.
        String[] dms = {"30", "30", ".", "114", "18", "0"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(dms[i]);
        }
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入正确的经纬度", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageryIsSearchedInAProvinceAndReplacesTheLayerShown() throws Exception {
        // The second reserve is added before login and launch, so the lists loaded at startup
        // include 白鹭洲.
        BorderManageActivityTest.addReserve(server);
        TestServer.loggedIn();
        MainActivity main = TestServer.launch();
        TileManageActivityTest.downloadImagery(main);
        main.findViewById(R.id.main_cankao).performClick();
        searchAndLayImagery(TestServer.next(main, MarkerConsultActivity.class), R.id.main_map, R.id.aMap_main);
    }

    /**
     * On a map screen with the imagery of 青山湾 downloaded and 白鹭洲 added: a search in 湖北省 lists
     * 白鹭洲 with its own code, and imagery laid after the Google map takes its place.
     */
    static void searchAndLayImagery(Activity screen, int mapTypeButton, int mapView) {
        mapType(screen, mapTypeButton, 2);
        mapType(screen, mapTypeButton, 4);
        // Row 4 leaves the chooser popup open, where the search in the province finds 白鹭洲 with
        // code 102.
        assertEquals("102", searchInProvince(popup(), "白鹭", R.id.tv_border_name));
        // 全部 → 青山湾 → 2023年影像
        mapType(screen, mapTypeButton, 4);
        // The chooser is opened again and row 0 of its reserve list taken, then the first entry of
        // the dialog that follows.
        shadowOf(popup().getContentView().<ListView>findViewById(R.id.lv_dg_border)).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // One tile layer after laying imagery means it replaced the layer before it instead of
        // adding to it.
        assertEquals(1, tileOverlays(screen, mapView));
    }

    /** 图层 on a map screen, then the row of that type. */
    private static void mapType(Activity screen, int mapTypeButton, int row) {
        screen.findViewById(mapTypeButton).performClick();
        // The dialog is shown through the main looper, so it is drained before the dialog is
        // fetched.
        ShadowLooper.idleMainLooper();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().<ListView>findViewById(R.id.lv_map_type)).performItemClick(row);
    }

    /** The chooser popup, laid out. */
    static PopupWindow popup() {
        // The looper is drained so the popup has been shown and laid out before it is taken.
        ShadowLooper.idleMainLooper();
        return shadowOf(TestServer.app()).getLatestPopupWindow();
    }

    /** In a chooser popup: the first province, then a search; returns the code (the tag of codeView) of the one row found. */
    static String searchInProvince(PopupWindow popup, String text, int codeView) {
        ExpandableListView provinces = popup.getContentView().findViewById(R.id.lv_dg_pro);
        shadowOf(provinces).performItemClick(provinces.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)));
        ((EditText) popup.getContentView().findViewById(R.id.et_content)).setText(text);
        popup.getContentView().findViewById(R.id.btn_search).performClick();
        ListView rows = popup.getContentView().findViewById(R.id.lv_dg_border);
        // The search must leave exactly one row, whose code is then read.
        assertEquals(1, rows.getAdapter().getCount());
        // getView builds a fresh row for position 0, and the code is the tag set on codeView.
        return rows.getAdapter().getView(0, null, rows).findViewById(codeView).getTag().toString();
    }

    /** The tile layers on a screen's map (the SDK's GlOverlayLayer keeps its overlays by id in h). */
    @SuppressWarnings("unchecked")
    private static long tileOverlays(Activity screen, int mapView) {
        // The tile layers are counted from the overlay layer behind the map view's map object,
        // read by reflection.
        Object layer = ((IAMapDelegate) field(((MapView) screen.findViewById(mapView)).getMap(), "mapDelegate")).getGlOverlayLayer();
        return ((Map<String, BaseOverlay>) field(layer, "h")).values().stream().filter(o -> o instanceof TileOverlay).count();
    }

    /** 参考点 on the main map, then either the point the map opens at or typed coordinates, then 保存. */
    private static void addPoint(MainActivity main, String name, String[] dms) {
        main.findViewById(R.id.main_cankao).performClick();
        MarkerConsultActivity pick = TestServer.next(main, MarkerConsultActivity.class);
        if (dms != null) {
            pick.findViewById(R.id.main_cankao).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            int[] ids = {R.id.et_lat1, R.id.et_lat2, R.id.et_lat3, R.id.et_lon1, R.id.et_lon2, R.id.et_lon3};
            for (int i = 0; i < ids.length; i++) {
                ((EditText) dialog.findViewById(ids[i])).setText(dms[i]);
            }
            dialog.findViewById(R.id.btn_ok).performClick();
            // The map reports the end of the camera move (nothing is drawn here, so it never does).
            pick.onCameraChangeFinish(null);
        }
        pick.findViewById(R.id.btn_marker_consult).performClick();
        AddMarkerActivity add = TestServer.next(pick, AddMarkerActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        add.findViewById(R.id.btn_save).performClick();
        // Saving closes both the add screen and the picker.
        assertTrue(add.isFinishing() && pick.isFinishing());
        // The main map is brought back to the front before the next point is added or the markers
        // are read.
        resume(main);
    }

    private static void assertNear(double lat, double lon, MarkerConsult point) {
        // A tolerance of 1e-5 degrees, about a metre, allows for the conversion between coordinate
        // systems.
        assertEquals(lat, Double.parseDouble(point.getLat()), 1e-5);
        assertEquals(lon, Double.parseDouble(point.getLon()), 1e-5);
    }

    private static String daohang(Marker marker) {
        // A new InfoWinAdapter builds the window for the marker, and its tv_daohang label shows
        // whether the point is connected.
        return ((TextView) new InfoWinAdapter().getInfoWindow(marker).findViewById(R.id.tv_daohang)).getText().toString();
    }

    /** The main map comes back to the front. */
    static void resume(MainActivity main) {
        // Pause then resume through the instrumentation, as when the main map returns to the
        // front.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
    }

    /** The reference point markers on the main map, by point id. */
    static Map<String, Marker> markers(MainActivity main) {
        return field(main, "consultMarkers");
    }

    /** The listener the map calls on an info window click (the map SDK keeps it by the type's hash). */
    @SuppressWarnings("unchecked")
    private static AMap.OnInfoWindowClickListener infoWindowClick(MainActivity main) throws Exception {
        AMap aMap = ((MapView) main.findViewById(R.id.aMap_main)).getMap();
        Object listeners = field(field(aMap, "mapDelegate"), "v");
        List<AMap.OnInfoWindowClickListener> list = (List<AMap.OnInfoWindowClickListener>) listeners.getClass()
                .getMethod("a", int.class).invoke(listeners, AMap.OnInfoWindowClickListener.class.hashCode());
        // The main map's listener is taken as the first one registered for the type.
        return list.get(0);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            // getDeclaredField searches only the object's own class, so the field must be declared
            // on its runtime class, not a superclass.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test as an AssertionError, so callers need
            // no checked exceptions.
            throw new AssertionError(e);
        }
    }
}
