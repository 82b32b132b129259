/*
 * Records a patrol on the main map through PatrolTest.patrol(), or stores one directly through
 * DBManager. It then opens the patrol from the history list and checks its detail page, its rename
 * and upload, and its route map under Robolectric against the TestServer rule. openPatrol takes a
 * step that runs on the main activity after recording and before opening, used to add a marker
 * with media files, a reserve, imagery or a reference point. openHistory expects exactly one
 * patrol, whose name ends in 巡护1, and returns its LuDuanActivity. Uploads are checked by what the
 * rule writes under its dataDir.
 */
package com.vallato.preservepatrol.myInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.Polyline;
import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.MainActivity;
import com.vallato.preservepatrol.PatrolTest;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.TestServer;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.model.MarkerConsult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A recorded patrol in the history (MyInfoActivity → LishiActivity), its page (LuDuanActivity):
 * times, length, rename, upload, and its map (InfoInMapActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolHistoryTest {
    @Rule
    public TestServer server = new TestServer();

    /** Records a patrol on the main map, then opens it from 我的 → 巡护记录. */
    private static LuDuanActivity openPatrol(Consumer<MainActivity> beforeOpening) {
        // The patrol is recorded before the step runs, so what the step adds is present when the
        // history is opened.
        MainActivity main = PatrolTest.patrol();
        beforeOpening.accept(main);
        return openHistory(main);
    }

    /** From the main map: 我的 → 巡护记录, its one patrol. */
    private static LuDuanActivity openHistory(MainActivity main) {
        main.findViewById(R.id.main_info).performClick();
        MyInfoActivity info = TestServer.next(main, MyInfoActivity.class);
        info.findViewById(R.id.mi_ll_xunhujilu).performClick();
        LishiActivity lishi = TestServer.next(info, LishiActivity.class);
        ListView list = lishi.findViewById(R.id.lv_lishi);
        // The history fills its list later, so the wait holds until the adapter exists and has
        // exactly one row.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Builds row 0 directly from the adapter, without relying on the list having laid out its
        // children.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_recorditem_name);
        assertTrue(name.getText().toString(), name.getText().toString().endsWith("巡护1"));
        list.performItemClick(null, 0, 0);
        return TestServer.next(lishi, LuDuanActivity.class);
    }

    private static String text(LuDuanActivity luduan, int id) {
        return ((TextView) luduan.findViewById(id)).getText().toString();
    }

    @Test
    public void historyShowsThePatrolWithItsTimesAndLength() {
        LuDuanActivity luduan = openPatrol(main -> { });
        // A four-digit year, then month and day of two digits in Chinese form, then hours, minutes
        // and seconds of two digits each.
        String time = "\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d:\\d\\d";
        assertTrue(text(luduan, R.id.tv_lx_begin).matches(time));
        assertTrue(text(luduan, R.id.tv_lx_end).matches(time));
        assertEquals("徒步", text(luduan, R.id.tv_lx_type));
        // The recorded track measures from 210 to 229 metres; on failure the message shows the
        // actual text.
        assertTrue(text(luduan, R.id.tv_lx_licheng), text(luduan, R.id.tv_lx_licheng).matches("2[12]\\d（m）"));
        assertTrue(text(luduan, R.id.tv_xuncha_sc).endsWith("分钟"));
        assertTrue(text(luduan, R.id.tv_xiuxi_sc).endsWith("分钟"));
    }

    @Test
    public void patrolAndRestTimesCarryOver() {
        // 10:00 to 11:30, on patrol 10:00 to 10:40 and 10:50 to 11:30
        TestServer.loggedIn();
        DBManager db = new DBManager(TestServer.app());
        String day = "2026年12月17日 ";
        db.createLuXian("巡护1", "1", day + "10:00:00", day + "11:30:00", "徒步", "0", "0", "未提交", "0", "0");
        // The route's id is looked up by its start time and then ties both segments to it.
        Integer xhId = Integer.valueOf(db.getRouteId(day + "10:00:00"));
        db.createLuDuan(xhId, "路段1", day + "10:00:00", day + "10:40:00", "巡护", "未提交");
        db.createLuDuan(xhId, "路段2", day + "10:50:00", day + "11:30:00", "巡护", "未提交");
        LuDuanActivity luduan = openHistory(TestServer.launch());
        // Patrol time is 40 + 40 = 80 minutes, shown as 1 小时 20 分钟; rest is the 90-minute span
        // less 80, or 10 minutes, the gap between the segments.
        assertEquals("1 小时 20 分钟", text(luduan, R.id.tv_xuncha_sc));
        assertEquals("10 分钟", text(luduan, R.id.tv_xiuxi_sc));
    }

    @Test
    public void renameThePatrol() throws IOException {
        TestServer.loggedIn();
        LuDuanActivity luduan = openPatrol(main -> { });
        // The edit icon opens a rename dialog with a name field.
        luduan.findViewById(R.id.iv_lx_modify).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_name)).setText("青山湾晨巡");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("青山湾晨巡", text(luduan, R.id.tv_lx_name));
        DBManager db = new DBManager(TestServer.app());
        // The new name is in the stored history record, not only on screen.
        assertEquals("青山湾晨巡", db.getHistoryRecord("1").get(0).getRecordName());
        // 未登录时上传先去登录，登录后再上传
        TestServer.app().getSharedPreferences("myinfo", Context.MODE_PRIVATE).edit().putString("sp_phone", "").commit();
        // With sp_phone emptied, uploading opens the login page instead; commit writes the change
        // before the click reads it.
        luduan.findViewById(R.id.title_shangchuan).performClick();
        TestServer.next(luduan, LoginActivity.class);
        // Logged in again, the same button now uploads.
        TestServer.loggedIn();
        // 上传的是新名称
        luduan.findViewById(R.id.title_shangchuan).performClick();
        // A send state of "1" marks the upload as finished.
        TestServer.waitFor(() -> "1".equals(db.getHistoryRecord("1").get(0).getSendState()));
        // The rule writes each uploaded patrol as a file under patrols.
        File patrol = new File(server.dataDir, "patrols").listFiles()[0];
        assertTrue(new String(Files.readAllBytes(patrol.toPath()), "UTF-8").contains("青山湾晨巡"));
    }

    @Test
    public void uploadThePatrolWithItsPhotoAndSound() throws IOException {
        TestServer.loggedIn();
        LuDuanActivity luduan = openPatrol(main -> {
            // 巡护中保存的标注点，带一张照片和一段录音（BiaoZhuActivity 保存的样子）
            String root = ((LocationApplication) TestServer.app()).getRootPath();
            File photo = new File(root + "/images/biaozhu1/20261217100000.jpg");
            File sound = new File(root + "/sounds/biaozhu1/20261217100001.amr");
            try {
                // Both files are written with real contents under the app's root path, so the
                // upload has bytes to send.
                photo.getParentFile().mkdirs();
                sound.getParentFile().mkdirs();
                Files.write(photo.toPath(), new byte[]{1, 2, 3});
                Files.write(sound.toPath(), new byte[]{4, 5});
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            Map<String, String> marker = new HashMap<>();
            marker.put("bz_xhid", "1");
            marker.put("bz_didian", "标注点1");
            marker.put("bz_lng", "114.3");
            marker.put("bz_lat", "30.5");
            // 第二张照片已从存储中删去：服务器再要它时，已无文件可传
            marker.put("bz_tupian", photo.getPath() + "," + root + "/images/biaozhu1/20261217100002.jpg");
            marker.put("bz_luyin", sound.getPath());
            marker.put("bz_tijiao", "未提交");
            new DBManager(TestServer.app()).saveBiaoZhuInfo(marker);
        });
        luduan.findViewById(R.id.title_shangchuan).performClick();
        DBManager db = new DBManager(TestServer.app());
        // The upload still finishes despite the missing photo, once the send state reaches "1".
        TestServer.waitFor(() -> "1".equals(db.getHistoryRecord("1").get(0).getSendState()));
        String[] patrols = new File(server.dataDir, "patrols").list();
        // Exactly one patrol file is written, and it carries both the patrol's name and the
        // marker's.
        assertEquals(1, patrols.length);
        String patrol = new String(Files.readAllBytes(new File(server.dataDir, "patrols/" + patrols[0]).toPath()), "UTF-8");
        assertTrue(patrol, patrol.contains("巡护1") && patrol.contains("标注点1"));
        // The photo and the sound each reach the rule's files folder under their own file names.
        assertTrue(new File(server.dataDir, "files/20261217100000.jpg").exists());
        assertTrue(new File(server.dataDir, "files/20261217100001.amr").exists());
    }

    @Test
    public void theRouteMapDrawsTheTrack() throws Exception {
        LuDuanActivity luduan = openPatrol(main -> { });
        luduan.findViewById(R.id.title_guiji).performClick();
        InfoInMapActivity map = TestServer.next(luduan, InfoInMapActivity.class);
        // polyLine is private, so it is read by reflection, and the wait lasts until the map has
        // drawn one.
        Field line = InfoInMapActivity.class.getDeclaredField("polyLine");
        line.setAccessible(true);
        TestServer.waitFor(() -> {
            try {
                return line.get(map) != null;
            } catch (IllegalAccessException e) {
                // IllegalAccessException is checked, so it is wrapped to fit the lambda.
                throw new AssertionError(e);
            }
        });
        // 最后画的是第二个路段
        assertEquals(2, ((Polyline) line.get(map)).getPoints().size());
    }

    @Test
    public void theRouteMapsChoosersSearchInAProvinceAndLayOneImagery() throws IOException {
        // The reserve is added to the server's data before the patrol is recorded, ready for the
        // border screen opened in the step.
        BorderManageActivityTest.addReserve(server);
        TestServer.loggedIn();
        LuDuanActivity luduan = openPatrol(main -> {
            BorderManageActivityTest.open(main);
            TileManageActivityTest.downloadImagery(main);
            // a reference point of a type with no icon of its own
            new DBManager(TestServer.app()).insertMarkerConsult(new MarkerConsult(0, "瞭望塔", "1", "30.5", "114.3", "", "4",
                    "0", "1", "", "0", "0", "", "", "1"));
        });
        // Opens the route map, whose choosers are checked below.
        luduan.findViewById(R.id.title_guiji).performClick();
        InfoInMapActivity map = TestServer.next(luduan, InfoInMapActivity.class);
        // 边界 → 湖北省, 白鹭: the row is 白鹭洲's own
        map.findViewById(R.id.main_map).performClick();
        // The border chooser's province search for 白鹭 must return the expected row's id.
        assertEquals("102", MarkerConsultActivityTest.searchInProvince(MarkerConsultActivityTest.popup(), "白鹭", R.id.cb_border_choose));
        // The imagery chooser is reached through this map's own view ids, searched, and one
        // imagery laid.
        MarkerConsultActivityTest.searchAndLayImagery(map, R.id.main_maptype, R.id.aMap_info);
    }
}
