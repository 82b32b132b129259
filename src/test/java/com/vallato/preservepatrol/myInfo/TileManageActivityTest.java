package com.vallato.preservepatrol.myInfo;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.ListView;

import com.vallato.preservepatrol.MainActivity;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TileManageActivityTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * From the main map, logged in: 我的 → 影像管理, first row → its imagery; returns a tile of the
     * unpacked zip once it is there.
     */
    public static File downloadImagery(MainActivity main) {
        main.findViewById(R.id.main_info).performClick();
        MyInfoActivity info = TestServer.next(main, MyInfoActivity.class);
        info.findViewById(R.id.mi_ll_tile).performClick();
        TileManageActivity screen = TestServer.next(info, TileManageActivity.class);
        ListView rows = screen.findViewById(R.id.lv_dg_border);
        TestServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        shadowOf(rows).performItemClick(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"2023年影像"}, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(0);
        File tile = new File(Environment.getExternalStorageDirectory(), "tile/201/12/3348/1683.png");
        TestServer.waitFor(() -> tile.length() == 760);
        return tile;
    }

    private static int pngs(File dir) {
        int n = 0;
        for (File f : dir.listFiles()) {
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
}
