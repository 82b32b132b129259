/*
 * Tests the border picker that MainActivity's main_test button opens: it loads provinces with
 * reserve types as children from the server, lists the matching reserves, and returns the chosen
 * one as a result intent. BorderManageActivityTest.addReserve adds a second reserve, and
 * dropVersions rewrites the server's reserves.json and reloads it, so each test changes the served
 * data before launching. The result is fed back to MainActivity, which draws a border only when
 * its file is on the device.
 */
package com.vallato.preservepatrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallato.preservepatrol.myInfo.BorderManageActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Idles before so the list is laid out and the packed position maps to a flat one, and after
     * so expand or filter changes settle.
     */
    private static void click(ExpandableListView list, long packedPosition) {
        ShadowLooper.idleMainLooper();
        shadowOf(list).performItemClick(list.getFlatListPosition(packedPosition));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsTheBordersOfAProvinceByTypeAndChoosesOne() throws IOException {
        // 湖北省 then holds a 自然保护区 (青山湾) and a 国家公园 (白鹭洲)
        BorderManageActivityTest.addReserve(server);
        MainActivity main = TestServer.launch();
        main.findViewById(R.id.main_test).performClick();
        TestActivity picker = TestServer.next(main, TestActivity.class);
        ExpandableListView provinces = picker.findViewById(R.id.lv_dg_pro);
        // The groups load asynchronously; two groups means the server's answer has arrived.
        TestServer.waitFor(() -> provinces.getExpandableListAdapter().getGroupCount() == 2);
        // 全部 is shown at once
        ListView rows = picker.findViewById(R.id.lv_dg_border);
        assertEquals(2, rows.getAdapter().getCount());

        // Confirming with nothing checked only toasts; the picker stays open.
        picker.findViewById(R.id.btn_dg_sure).performClick();
        assertEquals("未选择保护区！", ShadowToast.getTextOfLatestToast());

        // Expands group 1, then picks its second child type, which narrows the rows to the one
        // reserve of that type.
        click(provinces, ExpandableListView.getPackedPositionForGroup(1));
        click(provinces, ExpandableListView.getPackedPositionForChild(1, 1));
        assertEquals(1, rows.getChildCount());
        assertEquals("白鹭洲自然保护区", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_border_name)).getText().toString());
        shadowOf(rows).performItemClick(0);
        ShadowLooper.idleMainLooper();
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.cb_border_choose)).isChecked());

        // 确定：主地图绘制白鹭洲（102，版本 2）已下载的边界，未下载时提示
        picker.findViewById(R.id.btn_dg_sure).performClick();
        assertTrue(picker.isFinishing());
        // Hands the picker's result to the main map; border file tline/102_2.json (code_version)
        // is not there yet, so it only toasts.
        shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("请先到边界管理下载边界数据！", ShadowToast.getTextOfLatestToast());
        File border = new File(Environment.getExternalStorageDirectory(), "tline/102_2.json");
        border.getParentFile().mkdirs();
        Files.copy(new File(server.dataDir, "borders/102.json").toPath(), border.toPath());
        // Same result again, now with the file copied in, so the border is drawn and its path
        // stored.
        shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestServer.waitFor(() -> "绘制完成！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(border.getPath(), LocationApplication.ISBJ);
        // ISBJ is static; cleared so later tests start without a drawn border.
        LocationApplication.ISBJ = "";
    }

    @Test
    public void choosesReservesThatHaveNoBorderVersion() throws IOException {
        dropVersions();
        // With only the base data, the first type's reserve comes back with an empty nEdit once
        // versions are dropped.
        assertEquals("", choose(0).getStringExtra("nEdit"));
        // two reserves, neither with a version
        BorderManageActivityTest.addReserve(server);
        // Run again because addReserve rewrote reserves.json after the first drop.
        dropVersions();
        Intent chosen = choose(1);
        assertEquals("102", chosen.getStringExtra("nCode"));
        assertEquals("", chosen.getStringExtra("nEdit"));
    }

    /** The server then lists its reserves without a border version. */
    private void dropVersions() throws IOException {
        Path reserves = new File(server.dataDir, "reserves.json").toPath();
        // Example: "borderVersion":"2" or "borderVersion": "2" both become "borderVersion": "".
        Files.write(reserves, new String(Files.readAllBytes(reserves), StandardCharsets.UTF_8)
                .replaceAll("\"borderVersion\": ?\"\\d+\"", "\"borderVersion\": \"\"").getBytes(StandardCharsets.UTF_8));
        // Makes the running server serve the rewritten file.
        server.reload();
    }

    /** 选边界: a type of 湖北省, its first reserve, 确定; what the picker hands back. */
    private static Intent choose(int type) {
        MainActivity main = TestServer.launch();
        main.findViewById(R.id.main_test).performClick();
        TestActivity picker = TestServer.next(main, TestActivity.class);
        ExpandableListView provinces = picker.findViewById(R.id.lv_dg_pro);
        TestServer.waitFor(() -> provinces.getExpandableListAdapter().getGroupCount() == 2);
        click(provinces, ExpandableListView.getPackedPositionForGroup(1));
        click(provinces, ExpandableListView.getPackedPositionForChild(1, type));
        shadowOf((ListView) picker.findViewById(R.id.lv_dg_border)).performItemClick(0);
        picker.findViewById(R.id.btn_dg_sure).performClick();
        // The result intent is read straight from the picker; nothing is sent back to MainActivity
        // here.
        return shadowOf(picker).getResultIntent();
    }
}
