/*
 * Drives the marking screen's content forms under Robolectric: animal, plant, human activity with
 * its problem check, and remark. Each test builds a Patrol, gets a BiaoZhuActivity from mark(),
 * opens a form by clicking, builds the started screen with TestServer.next and fills it in. It
 * then confirms with title_right and goes back through Patrol.returnTo before saving and checking
 * the stored BiaoZhu row. Dialog fields are driven through ShadowAlertDialog, with the main looper
 * idled after each button. Several tests reopen a form to check that typed text containing a space
 * comes back whole.
 */
package com.vallato.preservepatrol.biaozhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.TestServer;
import com.vallato.preservepatrol.entity.BiaoZhu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Marking the current position with an animal, a plant, human activity or a remark. */
@RunWith(RobolectricTestRunner.class)
public class MarkContentTest {
    /**
     * TestServer gives each test a server on a fresh copy of the example data, Wi-Fi as the active
     * network and the needed permissions, and it stops the server afterwards.
     */
    @Rule
    public TestServer server = new TestServer();

    @Test
    public void animalWithTheWeatherOfTheMainMap() {
        Patrol patrol = new Patrol();
        // The weather is chosen on the main map before the marking screen opens; item 1 of its
        // dialog is the value the saved row must report as 阴 at the end.
        patrol.main.get().findViewById(R.id.tv_weather).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        BiaoZhuActivity bz = patrol.mark();
        bz.findViewById(R.id.rl_shengjing).performClick();
        AlertDialog habitat = ShadowAlertDialog.getLatestAlertDialog();
        habitat.findViewById(R.id.rl_cb_hd_7).performClick();
        ((EditText) habitat.findViewById(R.id.et_rl_other)).setText("溪边 石滩");
        habitat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's dismissal and its effect on the screen run before the same row
        // is clicked again.
        ShadowLooper.idleMainLooper();
        // reopened, the other habitat keeps all its words
        bz.findViewById(R.id.rl_shengjing).performClick();
        habitat = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("溪边 石滩", ((EditText) habitat.findViewById(R.id.et_rl_other)).getText().toString());
        habitat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        bz.findViewById(R.id.bz_dongwu).performClick();
        // next fails the test unless the click started DongWuActivity, then builds that screen
        // from the started intent.
        DongWuActivity dw = TestServer.next(bz, DongWuActivity.class);
        ((EditText) dw.findViewById(R.id.et_dw_name)).setText("野猪");
        ((EditText) dw.findViewById(R.id.et_dw_num)).setText("2");
        dw.findViewById(R.id.cb_dw_xiong).performClick();
        dw.findViewById(R.id.cb_dw_hj_11).performClick();
        ((EditText) dw.findViewById(R.id.et_dw_other)).setText("折断 的树枝");
        dw.findViewById(R.id.title_right).performClick();
        Patrol.returnTo(bz, dw);
        // reopened, the other trace keeps all its words
        bz.findViewById(R.id.bz_dongwu).performClick();
        dw = TestServer.next(bz, DongWuActivity.class);
        assertEquals("折断 的树枝", ((EditText) dw.findViewById(R.id.et_dw_other)).getText().toString());
        // save returns the BiaoZhu row for this point; its getters give strings, hence the string
        // comparisons and the parsed latitude below.
        BiaoZhu row = patrol.save(bz);
        assertEquals("阴", row.getBz_tianqi());
        // The name field was not touched, so the stored name is the one the marking screen filled
        // in by itself.
        assertEquals("标注点1", row.getBz_didian());
        assertEquals("野猪", row.getBz_dongwu());
        assertEquals("2", row.getBz_dongwu_shuliang());
        assertEquals("雄性", row.getBz_dongwu_xingbie());
        // With only rl_cb_hd_7 checked, the stored habitat is the prefix 其他: followed by the typed
        // text, its space kept.
        assertEquals("其他:溪边 石滩", row.getBz_shengjing());
        // The latitude is stored as a string, so it is parsed and compared with a tolerance of
        // 0.01.
        assertEquals(30.5, Double.parseDouble(row.getBz_lat()), 0.01);
    }

    @Test
    public void plant() {
        Patrol patrol = new Patrol();
        BiaoZhuActivity bz = patrol.mark();
        bz.findViewById(R.id.bz_zhiwu).performClick();
        ZhiWuActivity zw = TestServer.next(bz, ZhiWuActivity.class);
        ((EditText) zw.findViewById(R.id.zw_mc_tx)).setText("珙桐");
        ((EditText) zw.findViewById(R.id.zw_et_num)).setText("3");
        zw.findViewById(R.id.title_right).performClick();
        Patrol.returnTo(bz, zw);
        BiaoZhu row = patrol.save(bz);
        assertEquals("珙桐", row.getBz_zhiwu());
        assertEquals("3", row.getBz_zhiwu_num());
    }

    @Test
    public void humanActivityWithItsProblemCheck() {
        Patrol patrol = new Patrol();
        BiaoZhuActivity bz = patrol.mark();
        bz.findViewById(R.id.bz_renlei).performClick();
        RenLeiActivity rl = TestServer.next(bz, RenLeiActivity.class);
        // Two facility boxes plus the typed other text make up the stored human activity checked
        // at the end.
        rl.findViewById(R.id.rl_cb_hd_4).performClick();
        rl.findViewById(R.id.rl_cb_hd_10).performClick();
        ((EditText) rl.findViewById(R.id.et_rl_other)).setText("废弃 瞭望塔");
        rl.findViewById(R.id.rl_wthc).performClick();
        ProblemVerificationActivity pv = TestServer.next(rl, ProblemVerificationActivity.class);
        pv.findViewById(R.id.rl_wt).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("私开采石场");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes the next click once the main thread has run
        pv.findViewById(R.id.rl_sslx).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.cb10).performClick();
        ((EditText) dialog.findViewById(R.id.et_rl_other)).setText("废弃 围栏");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        pv.findViewById(R.id.rl_sslx).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("废弃 围栏", ((EditText) dialog.findViewById(R.id.et_rl_other)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        pv.findViewById(R.id.rl_mj).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("5");
        // tv_mj opens a popup list of units; item 1 is picked, and its text follows the number in
        // the stored check.
        dialog.findViewById(R.id.tv_mj).performClick();
        ((ListView) shadowOf(TestServer.app()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // reopened, the area's number is shown without its unit
        pv.findViewById(R.id.rl_mj).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The reopened area dialog holds only 5, while the stored check holds the number with the
        // unit appended.
        assertEquals("5", ((EditText) dialog.findViewById(R.id.et_content)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The problem check is confirmed and returned to its human activity form first, then that
        // form to the marking screen: the reverse of the order they were opened in.
        pv.findViewById(R.id.title_right).performClick();
        Patrol.returnTo(rl, pv);
        rl.findViewById(R.id.title_right).performClick();
        Patrol.returnTo(bz, rl);
        // reopened, the other facility keeps all its words
        bz.findViewById(R.id.bz_renlei).performClick();
        rl = TestServer.next(bz, RenLeiActivity.class);
        assertEquals("废弃 瞭望塔", ((EditText) rl.findViewById(R.id.et_rl_other)).getText().toString());
        BiaoZhu row = patrol.save(bz);
        // Boxes 4 and 10 give 采石场 and 其他人工设施, joined by a space, with the other text after a
        // colon.
        assertEquals("采石场 其他人工设施:废弃 瞭望塔", row.getBz_renlei());
        // The check is stored as one string, so the problem text and the area with its unit are
        // looked for inside it; the message shows the whole string on failure.
        assertTrue(row.getBz_renlei_check(), row.getBz_renlei_check().contains("私开采石场"));
        assertTrue(row.getBz_renlei_check(), row.getBz_renlei_check().contains("5公　顷"));
    }

    @Test
    public void remark() {
        Patrol patrol = new Patrol();
        BiaoZhuActivity bz = patrol.mark();
        bz.findViewById(R.id.bz_beizhu).performClick();
        BeiZhuActivity beiZhu = TestServer.next(bz, BeiZhuActivity.class);
        ((EditText) beiZhu.findViewById(R.id.bz_et_bz)).setText("溪边见到脚印");
        beiZhu.findViewById(R.id.title_right).performClick();
        Patrol.returnTo(bz, beiZhu);
        assertEquals("溪边见到脚印", patrol.save(bz).getBz_beizhu());
    }

    @Test
    public void anEmptyNameIsRefused() {
        Patrol patrol = new Patrol();
        BiaoZhuActivity bz = patrol.mark();
        ((TextView) bz.findViewById(R.id.bz_tv_luduan)).setText("");
        bz.findViewById(R.id.title_right).performClick();
        assertEquals("请填写标注名称", ShadowToast.getTextOfLatestToast());
        // A refused save keeps the screen open and stores no row for this patrol.
        assertFalse(bz.isFinishing());
        assertTrue(patrol.db.getBiaoZhuList(patrol.xhId).isEmpty());
    }
}
