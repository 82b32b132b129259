/*
 * Checks that a reference point saved on the phone and then opened in edit mode is uploaded. A
 * point named 水源地 is saved at the current location through MarkerConsultActivity and
 * AddMarkerActivity, reopened from the 我的参考点 list, and the title's right button is pressed. The
 * test then polls the database until the point's upload flag reads "1" and reads points.json in
 * the test server's data folder, which must hold the point's sign and name. TestServer.next
 * follows the activity each click started, so the steps only work in this order.
 */
package com.vallato.preservepatrol.myInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.vallato.preservepatrol.MainActivity;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.TestServer;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.model.MarkerConsult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AddMarkerActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void editModeUploadsThePoint() throws IOException {
        // Logging in comes before launch; the later lookups read the points of user "1".
        TestServer.loggedIn();
        MainActivity main = TestServer.launch();
        TestServer.fix(30.49, 114.29);
        main.findViewById(R.id.main_cankao).performClick();
        MarkerConsultActivity pick = TestServer.next(main, MarkerConsultActivity.class);
        pick.findViewById(R.id.btn_marker_consult).performClick();
        AddMarkerActivity add = TestServer.next(pick, AddMarkerActivity.class);
        ((EditText) add.findViewById(R.id.et_name)).setText("水源地");
        add.findViewById(R.id.btn_save).performClick();

        // 我的 → 我的参考点 → the point's row → 修改参考点 → 上传
        main.findViewById(R.id.main_info).performClick();
        MyInfoActivity info = TestServer.next(main, MyInfoActivity.class);
        info.findViewById(R.id.mi_ll_marker).performClick();
        MarkerConsultListActivity list = TestServer.next(info, MarkerConsultListActivity.class);
        ListView lv = list.findViewById(R.id.lv_consult);
        int row = 0;
        // Rows are matched by name, since the list may hold the server's own point ahead of the
        // one just saved.
        while (!"水源地".equals(((MarkerConsult) lv.getAdapter().getItem(row)).getName())) {
            row++; // the server's point may be listed first
        }
        // getView builds a row view whose own click handler opens the editor; clicking it does not
        // go through the ListView's item click.
        lv.getAdapter().getView(row, null, lv).performClick();
        AddMarkerActivity edit = TestServer.next(list, AddMarkerActivity.class);
        edit.findViewById(R.id.title_right).performClick();

        DBManager db = new DBManager(TestServer.app());
        MarkerConsult point = db.getMarkerConsults("1").get(0);
        // The upload runs in the background, so the flag is polled instead of read once.
        TestServer.waitFor(() -> "1".equals(db.getMarkerConsult(point.getId() + "").getIsUpload()));
        String points = new String(Files.readAllBytes(new File(server.dataDir, "points.json").toPath()), StandardCharsets.UTF_8);
        assertEquals("水源地", point.getName());
        // The sign is checked inside quotes, so it has to appear as a JSON string in the uploaded
        // data.
        assertTrue(points.contains("\"" + point.getSign() + "\"") && points.contains("水源地"));
    }
}
