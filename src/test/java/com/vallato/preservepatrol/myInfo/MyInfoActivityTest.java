/*
 * Walks the 我的 hub of a launched app and the screens it opens under Robolectric, against the
 * TestServer rule: logging in and out, editing the profile, changing the password, the about and
 * offline-map pages and the update check. Results are checked on screen, in the "myinfo" shared
 * preferences and, for writes, in the users.json file the rule keeps in its dataDir. hub() reaches
 * the hub from the main screen; geRen() logs in first and goes on to the profile page.
 */
package com.vallato.preservepatrol.myInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.TestServer;
import com.vallato.preservepatrol.offlinemap.OfflineMapActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void logInFromTheHubAfterARefusal() {
        MyInfoActivity hub = hub();
        // Logged out, the hub's button opens the login page.
        hub.findViewById(R.id.mi_loginbutton).performClick();
        LoginActivity login = TestServer.next(hub, LoginActivity.class);
        type(login, R.id.l_username, "13800000000");
        type(login, R.id.l_password, "000000");
        login.findViewById(R.id.l_loginbutton).performClick();
        // A wrong password only shows a toast, and the page stays open for another try.
        TestServer.waitFor(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.l_password, "123456");
        login.findViewById(R.id.l_loginbutton).performClick();
        // A good login stores the user id "1" and finishes the page; the wait covers both before
        // the result is passed on.
        TestServer.waitFor(() -> "1".equals(prefs().getString("sp_userid", "")) && login.isFinishing());
        // The login page's result is handed to the hub by hand, after which the hub shows the
        // user's name and the log-out label.
        shadowOf(hub).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals("张三", text(hub, R.id.mi_tv_name));
        assertEquals("退出登录", text(hub, R.id.tv_login));
    }

    @Test
    public void logOut() {
        TestServer.loggedIn();
        MyInfoActivity hub = hub();
        hub.findViewById(R.id.mi_loginbutton).performClick();
        // Logged in, the same button asks for confirmation, and its positive button logs out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The id is set to an empty string rather than removed, since a removed key would return
        // the null default here.
        assertEquals("", prefs().getString("sp_userid", null));
        assertEquals("立即登录", text(hub, R.id.tv_login));
    }

    @Test
    public void editTheProfile() {
        GeRenActivity geRen = geRen();
        geRen.findViewById(R.id.tv_edit).performClick();
        type(geRen, R.id.et_realname, "李四");
        type(geRen, R.id.et_zhiwu, "站长");
        geRen.findViewById(R.id.tv_save).performClick();
        // Waits until both the server's users.json and the preferences hold the new name; users()
        // throws no checked exception, so it can run inside the lambda.
        TestServer.waitFor(() -> users().contains("\"李四\"") && "李四".equals(prefs().getString("sp_realname", "")));
        assertTrue(users().contains("\"站长\""));
        assertEquals("站长", prefs().getString("sp_duty", ""));
        assertEquals("李四", text(geRen, R.id.gr_realname));

        // Away from the app and back: the saved values stay on the screen
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // A full pause-to-resume cycle checks that restarting and resuming the page do not
        // overwrite the shown fields with values from before the save.
        instrumentation.callActivityOnPause(geRen);
        instrumentation.callActivityOnStop(geRen);
        instrumentation.callActivityOnRestart(geRen);
        instrumentation.callActivityOnStart(geRen);
        instrumentation.callActivityOnResume(geRen);
        assertEquals("李四", text(geRen, R.id.gr_realname));
        assertEquals("站长", text(geRen, R.id.tv_zhiwu));
    }

    @Test
    public void changeThePassword() {
        GeRenActivity geRen = geRen();
        geRen.findViewById(R.id.btn_xgmm).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_ymm)).setText("123456");
        ((EditText) dialog.findViewById(R.id.et_xmm)).setText("654321");
        ((EditText) dialog.findViewById(R.id.et_qrmm)).setText("654321");
        // The last two fields hold the same value; on success the page finishes and the login page
        // comes next.
        dialog.findViewById(R.id.btn_ok).performClick();
        TestServer.waitFor(geRen::isFinishing);
        // The server's users.json now holds the new value.
        assertTrue(users().contains("\"654321\""));
        TestServer.next(geRen, LoginActivity.class);
    }

    @Test
    public void aboutAndOfflineMapsOpen() {
        MyInfoActivity hub = hub();
        hub.findViewById(R.id.mi_ll_about).performClick();
        AboutActivity about = TestServer.next(hub, AboutActivity.class);
        assertEquals("巡护", text(about, R.id.tv_app_name));
        assertEquals("版本 1.0", text(about, R.id.tv_version));
        hub.findViewById(R.id.mi_ll_offmap).performClick();
        OfflineMapActivity offline = TestServer.next(hub, OfflineMapActivity.class);
        // 地图 SDK 自带的城市列表
        ListAdapter cities = offline.<ListView>findViewById(R.id.lv_offline_city).getAdapter();
        // The city list comes from the map SDK, so only its size, over 300, and the first row's
        // not-downloaded suffix are checked.
        assertTrue(cities.getCount() > 300);
        assertTrue(cities.getItem(0).toString(), cities.getItem(0).toString().endsWith("未下载"));
    }

    @Test
    public void checkForAnUpdate() {
        MyInfoActivity hub = hub();
        hub.findViewById(R.id.rl_check_update).performClick();
        // The update check's dialog appears later, so the test waits for it first.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's title names the version the server offers.
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
    }

    private static MyInfoActivity hub() {
        // Launches the main screen anew and taps its 我的 entry.
        Activity main = TestServer.launch();
        main.findViewById(R.id.main_info).performClick();
        return TestServer.next(main, MyInfoActivity.class);
    }

    private static GeRenActivity geRen() {
        TestServer.loggedIn();
        MyInfoActivity hub = hub();
        hub.findViewById(R.id.mi_ll_gerenxinxi).performClick();
        return TestServer.next(hub, GeRenActivity.class);
    }

    private static SharedPreferences prefs() {
        // The preferences file where the screens keep sp_userid, sp_realname and sp_duty.
        return TestServer.app().getSharedPreferences("myinfo", Context.MODE_PRIVATE);
    }

    private String users() {
        // Reads the rule's users.json fresh on each call; an IOException becomes an AssertionError
        // so callers, lambdas included, need no throws clause.
        try {
            return new String(Files.readAllBytes(server.dataDir.toPath().resolve("users.json")), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
