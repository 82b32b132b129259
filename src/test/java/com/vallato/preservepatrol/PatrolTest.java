/*
 * Robolectric tests that drive a patrol through the main screen's buttons, with the TestServer
 * rule supplying the server and GPS fixes. patrol() is the shared script: start, two fixes, rest,
 * two fixes, resume, one fix, end. The checks read three places: the local record and its segments
 * through DBManager, positions.json in the server's data folder for real-time reports, and its
 * patrols folder for uploaded patrols.
 */
package com.vallato.preservepatrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.entity.RecordEntity;
import com.vallato.preservepatrol.locationService.MyService;
import com.vallato.preservepatrol.service.RRService;
import com.vallato.preservepatrol.utils.BaseUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.List;

/**
 * The patrol on the main map: start, rest, resume and end; the track saved by MyService; the
 * position sent by RRService while the patrol runs.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {
    @Rule
    public TestServer server = new TestServer();

    /** Creates the service the app started last, as the system would. */
    public static <T extends android.app.Service> ServiceController<T> startedService(Class<T> type) {
        // Pops the next intent queued by startService and checks its class; only create() runs,
        // not onStartCommand.
        Intent intent = shadowOf(TestServer.app()).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(type, intent).create();
    }

    /** A fix, then the ranger walks on for a few seconds (MyService saves every 3 s). */
    static void walk(double lat, double lon) {
        TestServer.fix(lat, lon);
        // Four seconds of main-looper time lets MyService's 3 s save run once after each fix.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    /**
     * Starts the app, starts a patrol, walks due north, rests, walks about and back, resumes where
     * it rested, walks and ends it.
     */
    public static MainActivity patrol() {
        MainActivity main = TestServer.launch();
        startedService(MyService.class);
        main.findViewById(R.id.btn_xunhu).performClick();
        walk(30.5, 114.3);
        // Second fix 0.001° north of the first, so this segment holds two saved points.
        walk(30.501, 114.3);
        // First press rests: the button turns to 继续 and the two fixes that follow are not saved.
        main.findViewById(R.id.btn_xiuxi).performClick();
        assertEquals("继续", ((Button) main.findViewById(R.id.btn_xiuxi)).getText().toString());
        walk(30.502, 114.3);
        walk(30.501, 114.3);
        // Second press resumes; the idle lets a save run before the next fix, which starts the
        // second segment at the resting place.
        main.findViewById(R.id.btn_xiuxi).performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        walk(30.502, 114.3);
        main.findViewById(R.id.btn_jieshu).performClick();
        return main;
    }

    @Test
    public void patrolIsRecordedWithItsSegmentsPointsAndLength() {
        patrol();
        DBManager db = new DBManager(TestServer.app());
        List<RecordEntity> records = db.getHistoryRecord("");
        assertEquals(1, records.size());
        RecordEntity record = records.get(0);
        assertTrue(record.getRecordName(), record.getRecordName().endsWith("巡护1"));
        // 两个路段，休息时的点不保存；正北方向行走的每个点都保存，第二段从休息处开始
        List<List<String>> segments = db.getXunHuLuDuanHistory(record.getRecordId());
        assertEquals(2, segments.size());
        // Segment one: 30.5 and 30.501; segment two: 30.501 and 30.502.
        assertEquals(2, segments.get(0).size());
        assertEquals(2, segments.get(1).size());
        for (Integer xhlId : db.getAllLuduan(record.getRecordId())) {
            assertTrue(db.getLuduanTime(xhlId).get("xhl_end").matches("\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d:\\d\\d"));
        }
        // 0.001° 纬度约 111 m，两个路段各一段
        int length = Integer.parseInt(record.getCourse());
        // Two steps of 0.001° latitude at about 111 m each give about 222 m, hence the 215–230
        // window.
        assertTrue(record.getCourse(), length > 215 && length < 230);
    }

    @Test
    public void positionIsSentWhilePatrollingOnly() throws IOException {
        TestServer.loggedIn();
        // Cleared so the check below proves rtcTime came from the control record fetched after
        // login.
        LocationApplication.rtcTime = 0;
        MainActivity main = TestServer.launch();
        startedService(MyService.class);
        main.findViewById(R.id.btn_xunhu).performClick();
        // RRService starts once the user's real-time control record has arrived
        TestServer.waitFor(() -> shadowOf(TestServer.app()).peekNextStartedService() != null);
        assertEquals(10, LocationApplication.rtcTime);
        ServiceController<RRService> rr = startedService(RRService.class);
        TestServer.fix(30.5, 114.3);
        TestServer.waitFor(() -> positions() == 1);
        main.findViewById(R.id.btn_jieshu).performClick();
        assertEquals(RRService.class.getName(),
                shadowOf(TestServer.app()).getNextStoppedService().getComponent().getClassName());
        rr.destroy();
        // 上报间隔（10 s）之后的下一个位置不再上报
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        TestServer.fix(30.6, 114.4);
        try {
            // Real time for any HTTP request the fix might have started to reach the server before
            // counting.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertEquals(1, positions());
    }

    @Test
    public void anEndedPatrolIsUploadedWithItsPhotoAndSoundNames() throws IOException {
        TestServer.loggedIn();
        patrol();
        // 标注点的照片和录音（BiaoZhuActivity、SoundRecord 保存的位置）
        String root = ((LocationApplication) TestServer.app()).getRootPath();
        // Today's date plus a fixed suffix, the name the uploaded patrol is expected to list.
        String name = BaseUtils.getTime("yyyyMMdd") + "100000";
        new File(root + "/images/biaozhu1").mkdirs();
        new File(root + "/sounds/biaozhu1").mkdirs();
        Files.write(new File(root + "/images/biaozhu1/" + name + ".jpg").toPath(), new byte[]{1});
        Files.write(new File(root + "/sounds/biaozhu1/" + name + ".amr").toPath(), new byte[]{2});
        // 下次 RRService 启动时自动上报未提交的巡护记录
        TestServer.waitFor(() -> LocationApplication.realTimeData != null);
        Robolectric.buildService(RRService.class).create();
        File patrols = new File(server.dataDir, "patrols");
        TestServer.waitFor(() -> patrols.list() != null && patrols.list().length == 1);
        String patrol = new String(Files.readAllBytes(patrols.listFiles()[0].toPath()), "UTF-8");
        assertTrue(patrol, patrol.contains(name + ".jpg") && patrol.contains(name + ".amr"));
    }

    private int positions() {
        try {
            String json = new String(Files.readAllBytes(new File(server.dataDir, "positions.json").toPath()), "UTF-8");
            // Counts "rt_lng" keys: n occurrences split into n+1 parts, and the -1 limit keeps a
            // trailing empty part. Example: two reports give 3 parts, so 2.
            return json.split("\"rt_lng\"", -1).length - 1;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
