/*
 * Exercises DBManager directly on the test application's SQLite database, with no screens: a
 * patrol route with two segments and their points, an animal marker, a reference point, and the
 * upgrade of a hand-built version 100 database. Each round trip writes through DBManager's create
 * or save methods, reads back through its queries, then updates or deletes and reads again. The
 * route test also pins the order the history depends on: the route is absent from getHistoryRecord
 * until updateRoteEndTime has run, and points come back grouped per segment in insertion order.
 */
package com.vallato.preservepatrol.datebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.amap.api.maps.model.LatLng;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.entity.RecordEntity;
import com.vallato.preservepatrol.model.MarkerConsult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {
    private final DBManager db = new DBManager(RuntimeEnvironment.getApplication());

    @Test
    public void patrolRecordRoundTrip() {
        String begin = "2024-05-01 08:00:00";
        db.createLuXian("巡护1", "1", begin, "", "日常巡护", "0", "0", "未提交", "0", "0");
        // The route id is looked up by the start time passed to createLuXian, so that time has to
        // identify one route.
        String xhId = db.getRouteId(begin);
        // 两个路段（休息后继续），每段两个点
        int first = (int) db.createLuDuan(Integer.valueOf(xhId), "路段1", begin, "", "0", "0");
        // Longitude is passed before latitude here, while getXunHuLuDuanHistory returns
        // "lat##lng": 114.30, 30.50 comes back as "30.5##114.3".
        db.saveLuDuanPoint(Integer.valueOf(xhId), first, 114.30, 30.50, "08:00:01");
        db.saveLuDuanPoint(Integer.valueOf(xhId), first, 114.31, 30.51, "08:00:04");
        db.updataLuDuanETime("" + first, "2024-05-01 08:30:00");
        int second = (int) db.createLuDuan(Integer.valueOf(xhId), "路段2", "2024-05-01 09:00:00", "", "0", "0");
        db.saveLuDuanPoint(Integer.valueOf(xhId), second, 114.32, 30.52, "09:00:01");
        db.saveLuDuanPoint(Integer.valueOf(xhId), second, 114.33, 30.53, "09:00:04");
        // 未结束的巡护不在历史中
        assertTrue(db.getHistoryRecord("1").isEmpty());
        // The return value is the number of rows changed, 1 for the single segment id given.
        assertEquals(1, db.updataLuDuanETime("" + second, "2024-05-01 09:30:00"));
        db.updateRoteEndTime(xhId, "2024-05-01 09:30:00", "3.2");

        List<RecordEntity> history = db.getHistoryRecord("1");
        assertEquals(1, history.size());
        assertEquals(xhId, history.get(0).getRecordId());
        assertEquals("巡护1", history.get(0).getRecordName());
        assertEquals("2024-05-01 09:30:00", history.get(0).getEndTime());
        assertEquals("3.2", history.get(0).getCourse());
        // The history is kept per user, the second argument of createLuXian; user "2" has no
        // routes.
        assertTrue(db.getHistoryRecord("2").isEmpty());
        assertEquals("2024-05-01 08:30:00", db.getLuduanTime(first).get("xhl_end"));
        // One inner list per segment, in the order the segments and their points were saved.
        assertEquals(Arrays.asList(Arrays.asList("30.5##114.3", "30.51##114.31"), Arrays.asList("30.52##114.32", "30.53##114.33")),
                db.getXunHuLuDuanHistory(xhId));
        // getAllPoi flattens both segments: 4 points, the first being 路段1's first point (lat 30.5)
        // and the last 路段2's last (lng 114.33).
        List<LatLng> all = db.getAllPoi(xhId);
        assertEquals(4, all.size());
        assertEquals(30.5, all.get(0).latitude, 1e-9);
        assertEquals(114.33, all.get(3).longitude, 1e-9);
    }

    @Test
    public void markerRoundTrip() {
        // Keys are the column names of the marker row; bz_xhid "7" is the route the list is read
        // back by.
        Map<String, String> data = new HashMap<>();
        data.put("bz_xhid", "7");
        data.put("bz_xhlid", "9");
        data.put("bz_time", "2024-05-01 08:10:00");
        data.put("bz_lng", "114.3");
        data.put("bz_lat", "30.5");
        data.put("bz_dongwu", "白鹭");
        data.put("bz_dongwu_shuliang", "3");
        data.put("bz_tupian", "/sdcard/a.jpg");
        // The returned value is the new bz_id, compared as a string against the row read back.
        long bzId = db.saveBiaoZhuInfo(data);

        List<BiaoZhu> list = db.getBiaoZhuList("7");
        assertEquals(1, list.size());
        assertEquals("" + bzId, list.get(0).getBz_id());
        assertEquals("9", list.get(0).getBz_xhlid());
        assertEquals("白鹭", list.get(0).getBz_dongwu());
        assertEquals("3", list.get(0).getBz_dongwu_shuliang());
        assertEquals("/sdcard/a.jpg", list.get(0).getBz_tupian());

        // The update finds its row by bz_id; bz_time is set to "changed" only to show that editing
        // leaves the saved time alone.
        data.put("bz_id", "" + bzId);
        data.put("bz_dongwu_shuliang", "5");
        data.put("bz_time", "changed");
        assertEquals(1, db.updateBiaoZhuInfo(data));
        BiaoZhu edited = db.getBiaoZhuList("7").get(0);
        assertEquals("5", edited.getBz_dongwu_shuliang());
        // 编辑不改保存时间
        assertEquals("2024-05-01 08:10:00", edited.getBz_time());

        // deleteMarker returns the number of rows removed, 1 here.
        assertEquals(1, db.deleteMarker("" + bzId));
        assertTrue(db.getBiaoZhuList("7").isEmpty());
    }

    @Test
    public void referencePointRoundTrip() {
        MarkerConsult point = new MarkerConsult(1, "观测点", "1", "30.5", "114.3", "2024年05月01日 08:00:00", "1", "1", "1",
                "备注", "0", "0", "青山湾", "", "171450000000012345", "2024", "0");
        // The stored copy carries the id the database assigned, which every later lookup uses
        // rather than the 1 passed to the constructor.
        MarkerConsult stored = db.insertMarkerConsult(point);
        assertNotNull(stored);
        String id = "" + stored.getId();
        MarkerConsult read = db.getMarkerConsult(id);
        assertEquals("观测点", read.getName());
        assertEquals("30.5", read.getLat());
        assertEquals("114.3", read.getLon());
        assertEquals("171450000000012345", read.getSign());
        assertEquals("2024", read.getYearD());
        // The listing for user "1" finds the point and the listing for "2" finds nothing.
        assertEquals(1, db.getAllMarkerConsults("1").size());
        assertTrue(db.getAllMarkerConsults("2").isEmpty());

        // updateShowMap returns the updated point; a fresh read confirms the change was written,
        // not just set on the returned object.
        assertEquals("0", db.updateShowMap(id, "0").getIsShowMap());
        assertEquals("0", db.getMarkerConsult(id).getIsShowMap());

        assertEquals(1, db.deleteMarkerConsult(id));
        // After deletion the lookup gives null rather than throwing.
        assertNull(db.getMarkerConsult(id));
        assertTrue(db.getAllMarkerConsults("1").isEmpty());
    }

    @Test
    public void upgradesAVersion100Database() {
        Context app = RuntimeEnvironment.getApplication();
        // The database handle of the db field is closed first, so the file can be deleted and
        // rebuilt in the old layout.
        db.closeDB();
        app.deleteDatabase("xunhu.db");
        // The tables that the 101 step alters, as they were before it
        SQLiteDatabase old = app.openOrCreateDatabase("xunhu.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE t_xunhu_jilu(xh_id INTEGER PRIMARY KEY AUTOINCREMENT, xh_name VARCHAR(32))");
        old.execSQL("CREATE TABLE t_xunhu_biaozhu(bz_id INTEGER PRIMARY KEY AUTOINCREMENT, bz_xhid INTEGER)");
        old.execSQL("CREATE TABLE t_border_data(userId VARCHAR(32) PRIMARY KEY, borderName VARCHAR(2048))");
        // Version 100 makes the next DBManager opening run the upgrade steps from 100 onwards.
        old.setVersion(100);
        old.close();

        // Opening a new DBManager triggers the upgrade; the two queries pass only if the tables
        // they read are usable after it.
        DBManager upgraded = new DBManager(app);
        assertNull(upgraded.getBorderDataSH("1"));
        assertTrue(upgraded.getAllMarkerConsults("1").isEmpty());
    }
}
