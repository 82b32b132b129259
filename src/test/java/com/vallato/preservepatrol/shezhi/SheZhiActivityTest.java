/*
 * Robolectric tests of the settings screen's update of reference routes. Pressing 更新参考路线 fetches
 * the routes from the test server on a worker thread and lists them. A long press on a row
 * downloads that route's points into the local SQLite table. The tests read the list through its
 * row views and the table with a raw query. They also check that for an unknown user the screen
 * shows a toast and the worker thread ends.
 */
package com.vallato.preservepatrol.shezhi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallato.preservepatrol.MainActivity;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.TestServer;
import com.vallato.preservepatrol.datebase.DatabaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SheZhiActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void fetchesTheRoutesAndDownloadsARoutesPoints() {
        TestServer.loggedIn();
        ListView list = open().findViewById(R.id.sz_lv_cankao_luxian);
        // The fetch runs off the main thread, so the test waits for the adapter to hold the one
        // route.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("北岸水鸟调查线 1 长按下载", row(list));

        // Calls the long-click listener directly, with the first row's view, position 0 and id 0.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        TestServer.waitFor(() -> row(list).equals("北岸水鸟调查线 1 已下载"));
        // ckp_ckid is the route id shown in the row, 1.
        Cursor c = new DatabaseHelper(TestServer.app()).getReadableDatabase().rawQuery(
                "SELECT ckp_sjid, ckp_lng, ckp_lat FROM t_cankao_luxian_point WHERE ckp_ckid=?", new String[]{"1"});
        assertEquals(5, c.getCount());
        c.moveToLast();
        // The last of the five points, read back as strings.
        assertEquals(Arrays.asList("5", "114.3550", "30.5450"), Arrays.asList(c.getString(0), c.getString(1), c.getString(2)));
        c.close();
    }

    @Test
    public void anUnknownUserIsToldAndTheFetchEnds() {
        // A user id the test server does not know; the fetch sends the id stored under sp_userid.
        TestServer.app().getSharedPreferences("myinfo", Context.MODE_PRIVATE).edit().putString("sp_userid", "99").commit();
        open();
        TestServer.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // the worker thread ends (it used to stay in Looper.loop() for good)
        TestServer.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().startsWith(SheZhiActivity.class.getName() + "$")));
    }

    /** Opens 设置 from the main map and presses 更新参考路线. */
    private static SheZhiActivity open() {
        MainActivity main = TestServer.launch();
        main.findViewById(R.id.main_shezhi).performClick();
        SheZhiActivity shezhi = TestServer.next(main, SheZhiActivity.class);
        shezhi.findViewById(R.id.sz_update).performClick();
        return shezhi;
    }

    /** The texts of the list's first row. */
    private static String row(ListView list) {
        // populateItems makes the list build its child views, without which getChildAt(0) is null.
        shadowOf(list).populateItems();
        View item = list.getChildAt(0);
        // The three texts of the row joined by single spaces, as the assertions expect.
        return ((TextView) item.findViewById(R.id.cklx_tv_item)).getText() + " "
                + ((TextView) item.findViewById(R.id.cklx_tv_item_id)).getText() + " "
                + ((TextView) item.findViewById(R.id.cklx_tv_item_state)).getText();
    }
}
