/*
 * Tests a saved point after it leaves the marking screen. The point is shown from the patrol
 * record, its sounds are played and removed, and it is edited with a new scene and remarks. It is
 * also recreated during a photo and deleted from the main map. stored() writes a row straight to
 * the database with a real image file and reads it back, and show() opens the display screen with
 * it. Other screens are reached by clicks and TestServer.next, or by an ActivityController where
 * the lifecycle must be driven. Results are checked both on screen and in rows from patrol.db.
 */
package com.vallato.preservepatrol.biaozhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.TestServer;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.marker.CheckPhoto;
import com.vallato.preservepatrol.marker.CheckSound;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** A saved point: opened from the patrol record, edited, and deleted from the main map. */
@RunWith(RobolectricTestRunner.class)
public class MarkerLifecycleTest {
    @Rule
    public TestServer server = new TestServer();

    /** A point as BiaoZhuActivity stores it, with a photo, a sound, a problem check and a remark. */
    private BiaoZhu stored(Patrol patrol) throws Exception {
        String root = ((LocationApplication) TestServer.app()).getRootPath();
        // The photo is a real 4×4 JPEG written with ImageIO, so a screen that loads it gets a
        // decodable image; the sound path points at no file.
        File photo = new File(root, "images/biaozhu" + patrol.xhId + "/20240501102030.jpg");
        photo.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Map<String, String> row = new HashMap<>();
        row.put("bz_xhid", patrol.xhId);
        row.put("bz_didian", "标注点1");
        row.put("bz_lat", "30.5");
        row.put("bz_lng", "114.3");
        row.put("bz_haiba", "20.0");
        row.put("bz_tupian", photo.getPath());
        row.put("bz_luyin", root + "/sounds/biaozhu" + patrol.xhId + "/20240501102040.amr");
        // The problem check is JSON; its tqv_question value is what
        // ShowProblemVerificationActivity shows in tv_question.
        row.put("bz_renlei_check", "{\"tqv_question\":\"私开采石场\"}");
        row.put("bz_beizhu", "溪边见到脚印");
        // The submission state is also passed as the state extra by show().
        row.put("bz_tijiao", "未提交");
        // saveBiaoZhuInfo returns the new id, and the row is read back by that id, so tests get it
        // as the database returns it.
        return patrol.db.getBiaozhu(String.valueOf(patrol.db.saveBiaoZhuInfo(row)));
    }

    /** ShowBiaoZhuActivity as LuDuanActivity opens it for a row of the patrol record. */
    private ShowBiaoZhuActivity show(BiaoZhu biaoZhu) {
        Intent intent = new Intent(TestServer.app(), ShowBiaoZhuActivity.class);
        intent.putExtra("biaozhu", biaoZhu);
        intent.putExtra("state", biaoZhu.getBz_tijiao());
        return Robolectric.buildActivity(ShowBiaoZhuActivity.class, intent).setup().get();
    }

    @Test
    public void openWithItsPhotosSoundsAndProblemCheck() throws Exception {
        ShowBiaoZhuActivity show = show(stored(new Patrol()));
        assertEquals("标注点1", ((TextView) show.findViewById(R.id.s_luduan)).getText().toString());
        assertEquals("溪边见到脚印", ((TextView) show.findViewById(R.id.s_beizhu)).getText().toString());
        show.findViewById(R.id.title_photo).performClick();
        CheckPhoto photos = TestServer.next(show, CheckPhoto.class);
        // 1/1: the one stored photo is the only page.
        assertEquals("1/1", ((TextView) photos.findViewById(R.id.tv_photo_page)).getText().toString());
        show.findViewById(R.id.title_yuyin).performClick();
        CheckSound sounds = TestServer.next(show, CheckSound.class);
        // One path in bz_luyin gives one row in the sound list.
        assertEquals(1, ((ListView) sounds.findViewById(R.id.lv_sound_record)).getAdapter().getCount());
        show.findViewById(R.id.rl_wthc).performClick();
        ShowProblemVerificationActivity check = TestServer.next(show, ShowProblemVerificationActivity.class);
        assertEquals("私开采石场", ((TextView) check.findViewById(R.id.tv_question)).getText().toString());
    }

    @Test
    public void playASoundAfterAnEarlierOneIsRemoved() throws Exception {
        BiaoZhu biaoZhu = stored(new Patrol());
        String first = biaoZhu.getBz_luyin();
        // The second path replaces the ending 40.amr with 50.amr, so both sit in the same folder,
        // and bz_luyin lists them comma-separated.
        String second = first.replace("40.amr", "50.amr");
        biaoZhu.setBz_luyin(first + "," + second);
        for (String path : new String[]{first, second}) {
            // ShadowMediaPlayer needs media info registered for each data source it plays; here
            // each is 1000 ms long with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        ShowBiaoZhuActivity show = show(biaoZhu);
        show.findViewById(R.id.title_yuyin).performClick();
        ActivityController<CheckSound> screen = Robolectric.buildActivity(CheckSound.class,
                shadowOf(show).getNextStartedActivity()).setup();
        ListView list = screen.get().findViewById(R.id.lv_sound_record);
        // Item 1, the second sound, is selected first; then item 0, the first sound, is removed by
        // long click and confirmation.
        list.performItemClick(null, 1, 1);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        // After the removal the list holds one row, and playback must start on the second file
        // that was selected, not the deleted one.
        screen.get().findViewById(R.id.btn_sound_start).performClick();
        MediaPlayer player = ReflectionHelpers.getField(screen.get(), "player");
        assertEquals(DataSource.toDataSource(second), shadowOf(player).getDataSource());
        // paused, then the screen is left: the player is released
        screen.get().findViewById(R.id.btn_sound_pause).performClick();
        screen.pause().stop().destroy();
        // END is the state ShadowMediaPlayer reports after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void editNameAndRemarks() throws Exception {
        Patrol patrol = new Patrol();
        ShowBiaoZhuActivity show = show(stored(patrol));
        show.findViewById(R.id.title_bianji).performClick();
        EditBiaoZhuActivity edit = TestServer.next(show, EditBiaoZhuActivity.class);
        // Opened from the display screen, the edit screen hides its delete button; opened from the
        // main map it shows it.
        assertEquals(View.GONE, edit.findViewById(R.id.btn_del).getVisibility());
        ((EditText) edit.findViewById(R.id.bz_edit_tv_mingcheng)).setText("溪边标注");
        edit.findViewById(R.id.rl_shengjing).performClick();
        AlertDialog scene = ShadowAlertDialog.getLatestAlertDialog();
        scene.findViewById(R.id.rl_cb_hd_7).performClick();
        ((EditText) scene.findViewById(R.id.et_rl_other)).setText("溪边 石滩");
        scene.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // reopened, the other scene keeps all its words
        edit.findViewById(R.id.rl_shengjing).performClick();
        scene = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("溪边 石滩", ((EditText) scene.findViewById(R.id.et_rl_other)).getText().toString());
        scene.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        edit.findViewById(R.id.bz_edit_beizhu).performClick();
        RemarksActivity remarks = TestServer.next(edit, RemarksActivity.class);
        remarks.findViewById(R.id.iv_remarks_add).performClick();
        // The added row is read by child position below, so the looper is run first.
        ShadowLooper.idleMainLooper();
        ListView rows = remarks.findViewById(R.id.lv_remarks);
        // The old plain remark becomes the first row's value, with an empty key.
        assertEquals("溪边见到脚印", ((EditText) rows.getChildAt(0).findViewById(R.id.et_remarks_value)).getText().toString());
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_remarks_key)).setText("物种");
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_remarks_value)).setText("野猪");
        remarks.findViewById(R.id.title_right).performClick();
        Patrol.returnTo(edit, remarks);
        edit.findViewById(R.id.title_right).performClick();
        // The edit screen is confirmed and returned to the display screen, which then shows the
        // new name and remarks.
        Patrol.returnTo(show, edit);
        assertEquals("溪边标注", ((TextView) show.findViewById(R.id.s_luduan)).getText().toString());
        // On screen each remark is one line: a keyed one as key, full-width colon, value, while an
        // empty key shows the value alone.
        assertEquals("溪边见到脚印\n物种：野猪", ((TextView) show.findViewById(R.id.s_beizhu)).getText().toString());
        BiaoZhu row = patrol.db.getBiaoZhuList(patrol.xhId).get(0);
        assertEquals("溪边标注", row.getBz_didian());
        // In the database the remarks become a JSON array of bzdBZkey and bzdBZtext pairs in row
        // order, where the plain string was before.
        assertEquals("[{\"bzdBZkey\":\"\",\"bzdBZtext\":\"溪边见到脚印\"},{\"bzdBZkey\":\"物种\",\"bzdBZtext\":\"野猪\"}]", row.getBz_beizhu());
    }

    @Test
    public void aPhotoTakenWhileTheEditScreenIsRecreated() throws Exception {
        ShowBiaoZhuActivity show = show(stored(new Patrol()));
        show.findViewById(R.id.title_bianji).performClick();
        ActivityController<EditBiaoZhuActivity> screen = Robolectric.buildActivity(EditBiaoZhuActivity.class,
                shadowOf(show).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.bz_imb_photo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_camer).performClick();
        int camera = shadowOf(screen.get()).getNextStartedActivityForResult().requestCode;
        // the system recreates the screen while the camera is open
        screen.recreate();
        shadowOf(screen.get()).callOnActivityResult(camera, Activity.RESULT_OK, new Intent());
        // 2 counts the stored photo plus the one taken across recreation.
        assertEquals("2", ((TextView) screen.get().findViewById(R.id.tv_photo_num)).getText().toString());
    }

    @Test
    public void deleteFromTheMainMap() {
        Patrol patrol = new Patrol();
        // mark then save stores one point, which the main map shows as its first marker.
        patrol.save(patrol.mark());
        // Clicking that marker on the main screen opens the edit screen for the point.
        patrol.main.get().onMarkerClick(patrol.markers().get(0));
        EditBiaoZhuActivity edit = TestServer.next(patrol.main.get(), EditBiaoZhuActivity.class);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btn_del).getVisibility());
        edit.findViewById(R.id.btn_del).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the confirmation has been idled through, the edit screen finishes and the patrol
        // has no rows left.
        ShadowLooper.idleMainLooper();
        assertTrue(edit.isFinishing());
        assertTrue(patrol.db.getBiaoZhuList(patrol.xhId).isEmpty());
        // The main screen is paused and resumed, as when coming back from the edit screen, before
        // its markers are checked.
        patrol.main.pause().resume();
        assertTrue(patrol.markers().isEmpty());
        // LocationApplication's static delete list must also be empty at the end.
        assertTrue(LocationApplication.delBiaoZhuList.isEmpty());
    }
}
