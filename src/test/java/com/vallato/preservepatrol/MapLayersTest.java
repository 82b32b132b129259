package com.vallato.preservepatrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.TileProvider;
import com.vallato.preservepatrol.myInfo.BorderManageActivity;
import com.vallato.preservepatrol.myInfo.BorderManageActivityTest;
import com.vallato.preservepatrol.myInfo.MarkerConsultActivity;
import com.vallato.preservepatrol.myInfo.TileManageActivityTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** The main map's border and map type choices, and what the other map screens take from them. */
@RunWith(RobolectricTestRunner.class)
public class MapLayersTest {
    @Rule
    public TestServer server = new TestServer();

    /** The choices are static: later tests start from the app's own. */
    @After
    public void resetChoices() {
        LocationApplication.mapType = 0;
        LocationApplication.mapId = "";
        LocationApplication.ISBJ = "";
    }

    /** Opens the map type dialog; returns its list. */
    private static ListView mapTypes(MainActivity main) {
        main.findViewById(R.id.main_maptype).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_map_type);
    }

    /** The chooser popup, laid out. */
    private static PopupWindow popup() {
        ShadowLooper.idleMainLooper();
        return shadowOf(TestServer.app()).getLatestPopupWindow();
    }

    @Test
    public void showsADownloadedBorderAndImageryThatTheOtherMapsThenShow() throws IOException {
        BorderManageActivityTest.addReserve(server);
        TestServer.loggedIn();
        MainActivity main = TestServer.launch();
        // the border of 青山湾 (101, version 1) and its imagery (201) downloaded
        BorderManageActivity borders = BorderManageActivityTest.open(main);
        ListView borderRows = borders.findViewById(R.id.lv_dg_border);
        shadowOf(borderRows).performItemClick(0);
        borders.findViewById(R.id.btn_dg_sure).performClick();
        File border = new File(Environment.getExternalStorageDirectory(), "tline/101_1.json");
        TestServer.waitFor(() -> border.length() == new File(server.dataDir, "borders/101.json").length());
        TileManageActivityTest.downloadImagery(main);

        // 边界: two reserves, so the chooser; 白鹭洲's border is not there, 青山湾's is drawn
        main.findViewById(R.id.main_border).performClick();
        ListView rows = popup().getContentView().findViewById(R.id.lv_dg_border);
        assertEquals(2, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(1);
        popup().getContentView().findViewById(R.id.btn_dg_sure).performClick();
        assertEquals("请先到边界管理下载边界数据！", ShadowToast.getTextOfLatestToast());
        // 全部 → 自然保护区: the type is marked, its reserve listed
        ExpandableListView types = popup().getContentView().findViewById(R.id.lv_dg_pro);
        int type = types.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        shadowOf(types).performItemClick(type);
        popup();
        assertTrue(((CheckedTextView) types.getChildAt(type).findViewById(R.id.tv_pro_name)).isChecked());
        assertEquals(1, rows.getAdapter().getCount());
        shadowOf(rows).performItemClick(0);
        popup().getContentView().findViewById(R.id.btn_dg_sure).performClick();
        TestServer.waitFor(() -> "绘制完成！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(border.getPath(), LocationApplication.ISBJ);

        // 图层 → 保护地影像 → 青山湾 → 2023年影像
        shadowOf(mapTypes(main)).performItemClick(4);
        shadowOf(popup().getContentView().<ListView>findViewById(R.id.lv_dg_border)).performItemClick(0);
        AlertDialog imagery = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"2023年影像  (已下载)"}, shadowOf(imagery).getItems());
        shadowOf(imagery).clickOnItem(0);
        assertEquals(4, LocationApplication.mapType);
        assertEquals("201", LocationApplication.mapId);
        // the tiles at the folder the map screens read
        assertNotSame(TileProvider.NO_TILE, new LocationTileProvider(Environment.getExternalStorageDirectory()
                + "/tile/" + LocationApplication.mapId + "/").getTile(3348, 1683, 12));

        // a map screen started with them draws the same border
        ShadowToast.reset();
        Intent intent = new Intent(main, MarkerConsultActivity.class)
                .putExtra("mapType", LocationApplication.mapType).putExtra("tileId", LocationApplication.mapId);
        Robolectric.buildActivity(MarkerConsultActivity.class, intent).setup();
        TestServer.waitFor(() -> "绘制完成！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void switchesMapTypes() {
        MainActivity main = TestServer.launch();
        AMap aMap = ((MapView) main.findViewById(R.id.aMap_main)).getMap();
        shadowOf(mapTypes(main)).performItemClick(1);
        assertEquals(AMap.MAP_TYPE_SATELLITE, aMap.getMapType());
        assertEquals(1, LocationApplication.mapType);

        // the dialog marks the type in use
        ListView types = mapTypes(main);
        assertTrue(((CheckedTextView) types.getChildAt(1).findViewById(R.id.tv_pro_name)).isChecked());
        shadowOf(types).performItemClick(0);
        assertEquals(AMap.MAP_TYPE_NORMAL, aMap.getMapType());
        assertEquals(0, LocationApplication.mapType);

        // imagery needs the reserves of a logged-in user; the type stays until an imagery is laid
        shadowOf(mapTypes(main)).performItemClick(4);
        assertEquals("本地无保护区影像数据！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LocationApplication.mapType);
    }
}
