/*
 * Covers the marking screen's two media inputs under Robolectric: a camera photo and a sound
 * recording. The camera is not run. The test reads the capture intent, writes the picture file
 * itself at the uri's path and then delivers the result. Two tests keep an ActivityController so
 * that the screen can be recreated, or taken through pause, stop and destroy. They check that the
 * photo count survives recreation and that the recorder is released.
 */
package com.vallato.preservepatrol.biaozhu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.TestServer;
import com.vallato.preservepatrol.marker.SoundRecord;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Marking the current position with a photo from the camera and a recorded sound. */
@RunWith(RobolectricTestRunner.class)
public class MarkMediaTest {
    @Rule
    public TestServer server = new TestServer();

    /**
     * Root of the app's files, used both to place the camera's picture and to check where saved
     * files end up.
     */
    private final String root = ((LocationApplication) TestServer.app()).getRootPath();

    @Test
    public void photoTakenWithTheCamera() throws Exception {
        Patrol patrol = new Patrol();
        BiaoZhuActivity bz = patrol.mark();
        bz.findViewById(R.id.bz_imb_photo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_camer).performClick();
        Intent capture = shadowOf(bz).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera writes the picture where the FileProvider uri points: "images" is <root>/images
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Only a uri of the app's own FileProvider authority maps onto the images directory used
        // below.
        assertEquals("cn.vallato.preservepatrol.fileprovider", output.getAuthority());
        // These bytes must be read back unchanged from the saved photo path at the end.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        Files.write(Paths.get(root + output.getPath()), jpeg);
        // The result for the capture intent is delivered only after the file exists, as a real
        // camera would have written it first.
        shadowOf(bz).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertEquals("1", ((TextView) bz.findViewById(R.id.tv_photo_num)).getText().toString());
        String photo = patrol.save(bz).getBz_tupian();
        // The saved path lies under images/biaozhu plus the patrol id, so pictures are kept per
        // patrol.
        assertTrue(photo, photo.startsWith(root + "/images/biaozhu" + patrol.xhId + "/"));
        assertArrayEquals(jpeg, Files.readAllBytes(Paths.get(photo)));
    }

    @Test
    public void aPhotoTakenWhileTheScreenIsRecreated() {
        Patrol patrol = new Patrol();
        patrol.main.get().findViewById(R.id.btn_biaozhu).performClick();
        // A controller is kept instead of using TestServer.next, since recreate needs it.
        ActivityController<BiaoZhuActivity> screen = Robolectric.buildActivity(BiaoZhuActivity.class,
                shadowOf(patrol.main.get()).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.bz_imb_photo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_camer).performClick();
        // The request code is read from the first instance and later delivered to the recreated
        // one; a count of 1 shows the pending photo survived recreation.
        int camera = shadowOf(screen.get()).getNextStartedActivityForResult().requestCode;
        // the system recreates the screen while the camera is open
        screen.recreate();
        shadowOf(screen.get()).callOnActivityResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals("1", ((TextView) screen.get().findViewById(R.id.tv_photo_num)).getText().toString());
    }

    @Test
    public void soundRecorded() {
        Patrol patrol = new Patrol();
        BiaoZhuActivity bz = patrol.mark();
        bz.findViewById(R.id.bz_imb_sound).performClick();
        SoundRecord record = TestServer.next(bz, SoundRecord.class);
        record.findViewById(R.id.btn_record_start).performClick();
        assertEquals("开始录音", ((TextView) record.findViewById(R.id.tv_record_isrecord)).getText().toString());
        record.findViewById(R.id.btn_record_stop).performClick();
        record.findViewById(R.id.btn_record_save).performClick();
        Patrol.returnTo(bz, record);
        assertEquals("1", ((TextView) bz.findViewById(R.id.tv_sound_num)).getText().toString());
        String sound = patrol.save(bz).getBz_luyin();
        // The sound is saved under sounds/biaozhu plus the patrol id, with a name of fourteen
        // digits and .amr.
        assertTrue(sound, sound.matches(root + "/sounds/biaozhu" + patrol.xhId + "/\\d{14}\\.amr"));
    }

    @Test
    public void aRecordingIsEndedWhenTheScreenIsLeft() {
        BiaoZhuActivity bz = new Patrol().mark();
        bz.findViewById(R.id.bz_imb_sound).performClick();
        ActivityController<SoundRecord> screen = Robolectric.buildActivity(SoundRecord.class,
                shadowOf(bz).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.btn_record_start).performClick();
        // The recorder is taken by reflection while it records, so its state can still be checked
        // once the screen is gone.
        MediaRecorder recorder = ReflectionHelpers.getField(screen.get(), "recorder");
        // Back is pressed mid-recording and the lifecycle is then run to destroy; the recorder
        // must end released.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }
}
