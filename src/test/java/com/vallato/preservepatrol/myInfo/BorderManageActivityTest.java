/*
 * Tests the border download screen against the file-backed test server. addReserve and noReserves
 * rewrite reserves.json and users.json in the server's data folder and call reload so later
 * requests see the change; open walks 我的 → 边界管理 and waits for the reserve list to fill. The tests
 * then choose rows, search by name, select all, and check which border files land under tline in
 * external storage, polling because downloads are asynchronous. Other test classes reuse
 * addReserve and open, so a change to what they set up affects those tests too.
 */
package com.vallato.preservepatrol.myInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallato.preservepatrol.MainActivity;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.TestServer;
import com.vallato.preservepatrol.utils.HttpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class BorderManageActivityTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Adds a second reserve of 湖北省, 白鹭洲自然保护区 (b_id 102, a 国家公园, border version 2, no imagery),
     * with its border file, and gives it to the example user.
     */
    public static void addReserve(TestServer server) throws IOException {
        addReserve(server, "102", "白鹭洲自然保护区", "2", "2");
    }

    /** Adds a reserve of 湖北省 without imagery, with its border file, and gives it to the example user. */
    static void addReserve(TestServer server, String id, String name, String bcId, String version) throws IOException {
        Path reserves = new File(server.dataDir, "reserves.json").toPath();
        // The whole reserves file is read, changed as a JSON tree and written back.
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(reserves), StandardCharsets.UTF_8)).getAsJsonObject();
        // The new reserve is appended to the bhq array of the first province. The text is spliced
        // in unescaped, with single quotes that Gson's lenient parser accepts, so id and name must
        // not contain a quote.
        data.getAsJsonArray("provinces").get(0).getAsJsonObject().getAsJsonArray("bhq").add(new JsonParser().parse(
                "{b_id:'" + id + "', b_name:'" + name + "', bc_id:'" + bcId + "', borderVersion:'" + version + "', b_map:[]}"));
        Files.write(reserves, data.toString().getBytes(StandardCharsets.UTF_8));
        Path users = new File(server.dataDir, "users.json").toPath();
        // Example: ["101"] becomes ["101", "102"]; a later call for 103 turns that into ["101",
        // "103", "102"], since each new id goes straight after 101. If no list starts with "101",
        // nothing changes and the user never gets the reserve.
        Files.write(users, new String(Files.readAllBytes(users), StandardCharsets.UTF_8).replace("[\"101\"", "[\"101\", \"" + id + "\"")
                .getBytes(StandardCharsets.UTF_8));
        // Every added reserve gets a copy of reserve 101's border, so all border files have the
        // same size, which the download test relies on.
        Files.copy(new File(server.dataDir, "borders/101.json").toPath(), new File(server.dataDir, "borders/" + id + ".json").toPath());
        server.reload();
    }

    /** Takes the example user's reserves away, so that the reserve lists come back empty (result "2"). */
    static void noReserves(TestServer server) throws IOException {
        Path users = new File(server.dataDir, "users.json").toPath();
        // Only the exact list ["101"] is replaced, so this has to run before any addReserve, which
        // would lengthen that list.
        Files.write(users, new String(Files.readAllBytes(users), StandardCharsets.UTF_8).replace("[\"101\"]", "[]")
                .getBytes(StandardCharsets.UTF_8));
        server.reload();
    }

    /** From the main map, logged in: 我的 → 边界管理, once the reserves are listed. */
    public static BorderManageActivity open(MainActivity main) {
        main.findViewById(R.id.main_info).performClick();
        MyInfoActivity info = TestServer.next(main, MyInfoActivity.class);
        info.findViewById(R.id.mi_ll_border).performClick();
        BorderManageActivity screen = TestServer.next(info, BorderManageActivity.class);
        ListView rows = screen.findViewById(R.id.lv_dg_border);
        // The reserve list is filled asynchronously; waiting for at least one row keeps callers
        // from reading an empty adapter.
        TestServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        return screen;
    }

    private static String[] names(ListView rows) {
        // Names come from the child views, so only rows that have been laid out are read.
        String[] names = new String[rows.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) rows.getChildAt(i).findViewById(R.id.tv_border_name)).getText().toString();
        }
        return names;
    }

    @Test
    public void listsTheReservesAndDownloadsTwoBorderFiles() throws IOException {
        addReserve(server);
        addReserve(server, "103", "鹤鸣洲自然保护区", "1", "1");
        TestServer.loggedIn();
        BorderManageActivity screen = open(TestServer.launch());
        ListView rows = screen.findViewById(R.id.lv_dg_border);
        assertArrayEquals(new String[]{"青山湾湿地自然保护区", "白鹭洲自然保护区", "鹤鸣洲自然保护区"}, names(rows));

        // The third row, of the same border version as the first, is chosen and left again
        shadowOf(rows).performItemClick(0);
        shadowOf(rows).performItemClick(1);
        shadowOf(rows).performItemClick(2);
        shadowOf(rows).performItemClick(2);
        screen.findViewById(R.id.btn_dg_sure).performClick();
        File first = new File(Environment.getExternalStorageDirectory(), "tline/101_1.json");
        File second = new File(Environment.getExternalStorageDirectory(), "tline/102_2.json");
        // Each download is complete once its file reaches the size of the source border file; both
        // are polled because they finish independently.
        long size = new File(server.dataDir, "borders/101.json").length();
        TestServer.waitFor(() -> first.length() == size && second.length() == size);
    }

    @Test
    public void searchesAReserveByNameInTheChosenProvince() throws IOException {
        addReserve(server);
        TestServer.loggedIn();
        BorderManageActivity screen = open(TestServer.launch());
        ExpandableListView provinces = screen.findViewById(R.id.lv_dg_pro);
        // performItemClick takes a flat list position, so the packed position of group 1 is
        // converted first.
        shadowOf(provinces).performItemClick(provinces.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)));
        ((EditText) screen.findViewById(R.id.et_content)).setText("白鹭");
        screen.findViewById(R.id.btn_search).performClick();
        ListView rows = screen.findViewById(R.id.lv_dg_border);
        // The search result replaces the list asynchronously; one row is the expected filtered
        // result.
        TestServer.waitFor(() -> rows.getChildCount() == 1);
        assertArrayEquals(new String[]{"白鹭洲自然保护区"}, names(rows));

        // The row found downloads its own border.
        shadowOf(rows).performItemClick(0);
        screen.findViewById(R.id.btn_dg_sure).performClick();
        File tline = new File(Environment.getExternalStorageDirectory(), "tline");
        TestServer.waitFor(() -> tline.list() != null && tline.list().length > 0);
        // Only 102_2.json appears although row 0 of the unfiltered list was 青山湾, so the choice
        // follows the row shown after the search.
        assertArrayEquals(new String[]{"102_2.json"}, tline.list());
    }

    @Test
    public void selectAllTakesOnlyTheReservesShown() throws IOException {
        addReserve(server);
        TestServer.loggedIn();
        BorderManageActivity screen = open(TestServer.launch());
        ((EditText) screen.findViewById(R.id.et_content)).setText("白鹭");
        screen.findViewById(R.id.btn_search).performClick();
        screen.findViewById(R.id.tv_quanxuan).performClick();
        screen.findViewById(R.id.btn_dg_sure).performClick();
        File tline = new File(Environment.getExternalStorageDirectory(), "tline");
        // Waiting also for the HTTP client's running calls to reach zero lets any extra download
        // finish before the folder is listed.
        TestServer.waitFor(() -> new File(tline, "102_2.json").exists() && HttpUtils.getInstance().dispatcher().runningCallsCount() == 0);
        // Only 白鹭洲's file exists, so select all took only the row left by the search.
        assertArrayEquals(new String[]{"102_2.json"}, tline.list());
    }

    @Test
    public void withNoReserveListedSearchAndSelectionChangeNothing() throws IOException {
        noReserves(server);
        TestServer.loggedIn();
        MainActivity main = TestServer.launch();
        main.findViewById(R.id.main_info).performClick();
        MyInfoActivity info = TestServer.next(main, MyInfoActivity.class);
        info.findViewById(R.id.mi_ll_border).performClick();
        BorderManageActivity screen = TestServer.next(info, BorderManageActivity.class);
        // With no reserves the screen reports so in a toast; the test waits for it before typing.
        TestServer.waitFor(() -> "您当前还没有管辖区域！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.et_content)).setText("青山");
        screen.findViewById(R.id.btn_search).performClick();
        assertEquals("暂无相关保护区！", ShadowToast.getTextOfLatestToast());
        // Select all and cancel on an empty list are only required not to throw.
        screen.findViewById(R.id.tv_quanxuan).performClick();
        screen.findViewById(R.id.tv_quxiao).performClick();
    }
}
