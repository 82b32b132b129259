/*
 * Drives the reference-point list screen of a launched app through its own buttons and dialogs
 * under Robolectric, against the TestServer rule's replies. It checks results both in the list's
 * adapter and in the records DBManager reads back. Every test opens the list through openList,
 * which logs in, walks from the main screen through the 我的 hub and waits for the fetch's progress
 * dialog to close. pick and choose work the header popups and the show or delete dialogs, and
 * names reads the rows back in list order.
 */
package com.vallato.preservepatrol.myInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.MainActivity;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.TestServer;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.model.MarkerConsult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarkerConsultListActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own rule; its dataDir holds
     * the JSON files it answers with, which aPointWithoutACodeIsStoredOnce edits before reloading.
     */
    @Rule
    public TestServer server = new TestServer();

    /** The example server's point. */
    private static final String CODE = "171452700000012345";
    /**
     * Opened on the test application so the tests can read back what the screens stored, or remove
     * a record behind the list's back.
     */
    private final DBManager db = new DBManager(TestServer.app());

    @Test
    public void fetchesAndSyncsTheServersPoints() {
        // openList returns only after the fetch's progress dialog closes, so the server's point is
        // already stored and get(0) finds it.
        MarkerConsultListActivity list = openList(TestServer.launch());
        MarkerConsult fetched = db.getAllMarkerConsults("1").get(0);
        assertEquals("北岸管护站", fetched.getName());
        assertEquals(Arrays.asList("北岸管护站"), names(list));

        // Lost here, the sync brings it back
        db.deleteMarkerConsult(fetched.getId() + "");
        // The title's right button asks the server again, and the deleted record has to be stored
        // anew from the reply.
        list.findViewById(R.id.title_right).performClick();
        awaitReply();
        MarkerConsult synced = db.getAllMarkerConsults("1").get(0);
        // The re-created record carries the server's point code and an upload flag of "1", and the
        // list still shows one row, not two.
        assertEquals(CODE, synced.getSign());
        assertEquals("1", synced.getIsUpload());
        assertEquals(Arrays.asList("北岸管护站"), names(list));
    }

    @Test
    public void aPointWithoutACodeIsStoredOnce() throws IOException {
        // Puts a second point at the head of the server's points array; it has no code field, and
        // the trailing comma keeps the existing points after it.
        Path points = new File(server.dataDir, "points.json").toPath();
        Files.write(points, new String(Files.readAllBytes(points), StandardCharsets.UTF_8).replace("\"points\": [",
                "\"points\": [{\"rp_id\": 2, \"rp_rpt_id\": 3, \"rp_uid\": 1, \"rp_lat\": \"30.4980\", \"rp_lon\": \"114.3050\", "
                        + "\"rp_user_type\": 0, \"rp_is_del\": 0, \"rp_name\": \"南岸哨所\", \"rp_year\": \"2024\"},")
                .getBytes(StandardCharsets.UTF_8));
        // Makes the rule read the edited file before the app asks for points.
        server.reload();
        MainActivity main = TestServer.launch();
        // The list is opened twice and then synced, each step waiting on a reply; a count of 2,
        // the new point plus the original one, shows the codeless point was stored only once.
        openList(main);
        MarkerConsultListActivity list = openList(main);
        list.findViewById(R.id.title_right).performClick();
        awaitReply();
        assertEquals(2, db.getAllMarkerConsults("1").size());
    }

    @Test
    public void filtersByReserveAndYear() {
        // Added logged out (user -1) in 2023, and by the user in 2024, both in another reserve
        db.insertMarkerConsult(new MarkerConsult(0, "旧点", "-1", "30.4", "114.2", "", "1", "0", "1", "", "0", "0",
                "其他保护区", "", "1", "2023", "0"));
        db.insertMarkerConsult(new MarkerConsult(0, "外区", "1", "30.6", "114.4", "", "1", "0", "1", "", "0", "0",
                "其他保护区", "", "2", "2024", "0"));
        MarkerConsultListActivity list = openList(TestServer.launch());

        // Picking the server's reserve leaves only the fetched point.
        pick(list, R.id.tv_bhq, "青山湾湿地自然保护区");
        assertEquals(Arrays.asList("北岸管护站"), names(list));
        // Picking 2024 on top of the reserve filter keeps the same single row.
        pick(list, R.id.tv_date, "2024");
        assertEquals(Arrays.asList("北岸管护站"), names(list));
        // Resetting the reserve to 全部参考点 while 2024 stays picked brings in 外区, from 2024, but not
        // 旧点, from 2023, so the year filter outlives the reserve change.
        pick(list, R.id.tv_bhq, "全部参考点");
        assertEquals(Arrays.asList("北岸管护站", "外区"), names(list));
    }

    @Test
    public void hidesShowsAndDeletesPointsOnTheMainMap() {
        MainActivity main = TestServer.launch();
        MarkerConsultListActivity list = openList(main);
        // The fetched point's id as a string, the key markers(main) uses for its marker.
        String id = db.getAllMarkerConsults("1").get(0).getId() + "";
        // Each visibility check below follows a resume of the main activity, made after the list
        // changed the stored records.
        MarkerConsultActivityTest.resume(main);
        Marker marker = MarkerConsultActivityTest.markers(main).get(id);
        // A fetched point starts hidden on the main map.
        assertFalse(marker.isVisible());

        // Checking every row in the show dialog makes the marker visible, and the record's show
        // flag is then stored as "0".
        choose(list, R.id.btn_tshow, true);
        MarkerConsultActivityTest.resume(main);
        assertTrue(marker.isVisible());
        assertEquals("0", db.getMarkerConsult(id).getIsShowMap());

        // 全选 passes over the point that the connecting line uses, as its own box does
        LocationApplication.consultId = id;
        // With consultId set to this point, unchecking all for showing and checking all for
        // deleting both leave it alone: its flag stays "0" and getMarkerConsult still finds it.
        choose(list, R.id.btn_tshow, false);
        choose(list, R.id.btn_tdelete, true);
        // Cleared again, so the steps below act on the point.
        LocationApplication.consultId = "";
        assertEquals("0", db.getMarkerConsult(id).getIsShowMap());

        choose(list, R.id.btn_tshow, false);
        MarkerConsultActivityTest.resume(main);
        assertFalse(marker.isVisible());

        // Deleting all removes both the marker and every stored record.
        choose(list, R.id.btn_tdelete, true);
        MarkerConsultActivityTest.resume(main);
        assertTrue(MarkerConsultActivityTest.markers(main).isEmpty());
        assertTrue(db.getAllMarkerConsults("1").isEmpty());
    }

    @Test
    public void deletesThePointsCheckedOneByOne() {
        // Twelve local points plus the fetched one make thirteen rows, enough that the dialog's
        // list has to scroll.
        for (int i = 0; i < 12; i++) {
            db.insertMarkerConsult(new MarkerConsult(0, "点" + i, "1", "30.6", "114.4", "", "1", "1", "1", "", "0", "0",
                    "", "", "code" + i));
        }
        MarkerConsultListActivity list = openList(TestServer.launch());
        list.findViewById(R.id.btn_tdelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView rows = dialog.findViewById(R.id.lv_marker);
        // Lets the dialog's list lay out its rows before getChildAt reads them.
        ShadowLooper.idleMainLooper();
        String first = ((TextView) rows.getChildAt(0).findViewById(R.id.id_text)).getText().toString();
        rows.getChildAt(0).findViewById(R.id.cb_del).performClick();
        // scrolled to the end and back, the rows are bound again
        rows.scrollListBy(2000);
        ShadowLooper.idleMainLooper();
        rows.scrollListBy(-2000);
        ShadowLooper.idleMainLooper();
        assertTrue(((CheckBox) rows.getChildAt(0).findViewById(R.id.cb_del)).isChecked());
        assertFalse(((CheckBox) rows.getChildAt(1).findViewById(R.id.cb_del)).isChecked());
        // After confirming, 13 − 1 = 12 rows remain, and the first row's point is the one gone.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(12, names(list).size());
        assertFalse(names(list).contains(first));
    }

    /** 我的 → 我的参考点, logged in, once the server's points are stored. */
    private MarkerConsultListActivity openList(MainActivity main) {
        // Logs in first, so the hub opened next starts in the logged-in state.
        TestServer.loggedIn();
        main.findViewById(R.id.main_info).performClick();
        MyInfoActivity info = TestServer.next(main, MyInfoActivity.class);
        info.findViewById(R.id.mi_ll_marker).performClick();
        MarkerConsultListActivity list = TestServer.next(info, MarkerConsultListActivity.class);
        // Waits for the fetch started by opening the list.
        awaitReply();
        return list;
    }

    /** The progress dialog closes once the server's reply is stored and shown. */
    private static void awaitReply() {
        // The dialog is captured before waiting, so the condition polls that same dialog rather
        // than whichever dialog is latest later.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestServer.waitFor(() -> !progress.isShowing());
    }

    /** Opens a header's popup and picks the label. */
    private static void pick(MarkerConsultListActivity list, int header, String label) {
        list.findViewById(header).performClick();
        // The header click leaves its popup as the app's latest PopupWindow, whose content is the
        // ListView of choices.
        PopupWindow popup = shadowOf(TestServer.app()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are compared by equals, so the adapter must hold the labels as strings; the
            // click passes the position as both position and id.
            if (label.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        // Failing here keeps a missing choice from passing silently.
        throw new AssertionError(label + " not offered");
    }

    /** 显示/隐藏 or 删除: all of the listed points checked (or, for showing, all unchecked), 确定. */
    private static void choose(MarkerConsultListActivity list, int button, boolean all) {
        list.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CheckBox cbAll = dialog.findViewById(R.id.cb_all);
        // Checking first and then setting the wanted state makes asking for all unchecked a real
        // change from checked, so the check box's change listener still fires.
        cbAll.setChecked(true);
        cbAll.setChecked(all);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirm button posted before the caller reads the list or the map.
        ShadowLooper.idleMainLooper();
    }

    private static List<String> names(MarkerConsultListActivity list) {
        // Names come from the adapter in its order, so list comparisons also check the order.
        ListAdapter adapter = ((ListView) list.findViewById(R.id.lv_consult)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((MarkerConsult) adapter.getItem(i)).getName());
        }
        return names;
    }
}
