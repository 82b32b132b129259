/*
 * Robolectric tests of the imagery screen reached through 我的. It loads the user's reserves into
 * one list, with provinces in an expandable list beside it. Picking a reserve offers its imagery
 * in a dialog, and choosing an item downloads and unpacks tiles under external storage.
 * downloadImagery is public and static so other test classes can reach a state with imagery
 * downloaded. The tests wait on the list adapter, toasts and the tile files with
 * TestServer.waitFor.
 */
package com.vallato.preservepatrol.myInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.vallato.preservepatrol.MainActivity;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class TileManageActivityTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * From the main map, logged in: 我的 → 影像管理, first row → its imagery; returns a tile of the
     * unpacked zip once it is there.
     */
    public static File downloadImagery(MainActivity main) {
        TileManageActivity screen = open(main);
        ListView rows = screen.findViewById(R.id.lv_dg_border);
        // The rows arrive from the server after the screen opens, so the click waits for a
        // non-empty adapter.
        TestServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        shadowOf(rows).performItemClick(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists the reserve's imagery by name; this reserve has exactly one item.
        assertArrayEquals(new CharSequence[]{"2023年影像"}, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(0);
        File tile = new File(Environment.getExternalStorageDirectory(), "tile/201/12/3348/1683.png");
        // A missing file has length 0, so this waits until the tile is unpacked at its full 760
        // bytes.
        TestServer.waitFor(() -> tile.length() == 760);
        return tile;
    }

    /** From the main map: 我的 → 影像管理. */
    private static TileManageActivity open(MainActivity main) {
        main.findViewById(R.id.main_info).performClick();
        MyInfoActivity info = TestServer.next(main, MyInfoActivity.class);
        info.findViewById(R.id.mi_ll_tile).performClick();
        return TestServer.next(info, TileManageActivity.class);
    }

    private static int pngs(File dir) {
        int n = 0;
        for (File f : dir.listFiles()) {
            // Recurses into folders and counts only files ending in .png; other files add 0.
            n += f.isDirectory() ? pngs(f) : f.getName().endsWith(".png") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void downloadsAndUnpacksTheImageryZip() {
        TestServer.loggedIn();
        downloadImagery(TestServer.launch());
        // 17 tiles of zooms 10-12, laid out <z>/<x>/<y>.png
        File dir = new File(Environment.getExternalStorageDirectory(), "tile/201");
        TestServer.waitFor(() -> pngs(dir) == 17);
    }

    @Test
    public void searchesAReserveByNameInTheChosenProvince() throws IOException {
        BorderManageActivityTest.addReserve(server);
        TestServer.loggedIn();
        TileManageActivity screen = open(TestServer.launch());
        ListView rows = screen.findViewById(R.id.lv_dg_border);
        // With the added reserve the list holds two rows.
        TestServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        ExpandableListView provinces = screen.findViewById(R.id.lv_dg_pro);
        // getPackedPositionForGroup(1) names the second province, and getFlatListPosition turns
        // that into the row index the click needs; the result depends on which groups are
        // expanded.
        shadowOf(provinces).performItemClick(provinces.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)));
        ((EditText) screen.findViewById(R.id.et_content)).setText("白鹭");
        screen.findViewById(R.id.btn_search).performClick();
        // A search on part of a name, 白鹭, leaves the one matching reserve.
        TestServer.waitFor(() -> rows.getChildCount() == 1);
        // 白鹭洲 has no imagery of its own
        shadowOf(rows).performItemClick(0);
        assertArrayEquals(new CharSequence[]{"暂无影像数据"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
    }

    @Test
    public void withNoReserveListedASearchFindsNothing() throws IOException {
        BorderManageActivityTest.noReserves(server);
        TestServer.loggedIn();
        TileManageActivity screen = open(TestServer.launch());
        TestServer.waitFor(() -> "您当前还没有管辖区域！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.et_content)).setText("青山");
        screen.findViewById(R.id.btn_search).performClick();
        // This is checked right after the click with no wait, so an empty list gives its toast at
        // once.
        assertEquals("暂无相关保护区！", ShadowToast.getTextOfLatestToast());
    }
}
