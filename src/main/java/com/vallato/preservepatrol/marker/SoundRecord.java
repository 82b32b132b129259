/*
 * Records voice notes for a marker point as AMR files and keeps their absolute paths in one
 * comma-separated string. The string starts from the "files" extra or, when that is empty, from
 * the marker's own stored value, and each successful start appends the new file's path. A non-null
 * recorder marks a recording in progress: start creates it only after the RECORD_AUDIO permission
 * is held, and stop, save, cancel and onDestroy all end it through stopRecord. Save returns the
 * whole path string under "files" with result code 0x101; cancel closes the screen without setting
 * a result.
 */
package com.vallato.preservepatrol.marker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.utils.BaseUtils;

import java.io.File;
import java.io.IOException;

/**
 * 标注点录音
 */
public class SoundRecord extends Activity {

    private static final int SOUND_REQUEST_CODE = 0x101;

    private Button startButton;
    private Button endButton;
    private Button cancelButton;
    private Button saveButton;
    private TextView isRecordText;
    private Chronometer timeChron;
    private MediaRecorder recorder;
    /**
     * Meaningful only while recorder is non-null; stopRecord deletes it when the recording could
     * not be stopped properly.
     */
    private File soundFile;//当前录音文件
    /**
     * Comma-separated absolute paths; addSoundPath appends to it and stopRecord drops the last
     * entry when a recording fails.
     */
    private String soundPahts = "";

    private String routeId;//标注点的巡河id
    private BiaoZhu biaozhu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_record_sound);
        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            biaozhu = (BiaoZhu) bundle.getSerializable("biaozhu");
            // The "files" extra takes precedence; the marker's stored recordings are used only
            // when it is null or empty.
            soundPahts = bundle.getString("files");
            if(TextUtils.isEmpty(soundPahts)){
                soundPahts = biaozhu.getBz_luyin();
            }
            // routeId names the per-marker subfolder the recordings are written into.
            routeId = biaozhu.getBz_xhid();
        }
    }

    private void initView() {
        startButton = findViewById(R.id.btn_record_start);
        endButton = findViewById(R.id.btn_record_stop);
        cancelButton = findViewById(R.id.btn_record_cancel);
        saveButton = findViewById(R.id.btn_record_save);
        timeChron = findViewById(R.id.ct_record_time);
        isRecordText = findViewById(R.id.tv_record_isrecord);

        // Each button gets its own listener instance; onClick decides what to do by comparing the
        // clicked view with the button fields.
        startButton.setOnClickListener(new AudioListerner());
        endButton.setOnClickListener(new AudioListerner());
        cancelButton.setOnClickListener(new AudioListerner());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePaths();
            }
        });
    }

    /**
     * 保存录音
     */
    private void savePaths() {
        // A recording still running is finished first, so its file is complete before the paths
        // are returned.
        if (recorder != null) {
            stopRecord();
        }
        // Nothing is returned while the string is empty, whether or not recordings were passed in;
        // a toast is shown and the screen stays open.
        if (soundPahts != null && !"".equals(soundPahts)) {
            Intent intent = new Intent();
            intent.putExtra("files", soundPahts);
            setResult(SOUND_REQUEST_CODE, intent);
            finish();
        } else {
            Toast.makeText(this, "没有录音文件", Toast.LENGTH_SHORT).show();
        }
    }

    class AudioListerner implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (view == startButton) {
                if (ContextCompat.checkSelfPermission(SoundRecord.this,
                        Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Without the permission this press only asks for it and records nothing.
                    ActivityCompat.requestPermissions(SoundRecord.this,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            1);
                } else {
                    initializeAudio();
                }
            }
            // stopRecord clears recorder, which lets the next start create a new file, so each
            // start/stop pair produces its own recording.
            if (view == endButton && recorder != null) {
                stopRecord();
                isRecordText.setText("按录音键开始录音");
                timeChron.stop();
                timeChron.setBase(SystemClock.elapsedRealtime());
            }
            /**取消录音并退出*/
            if (view == cancelButton) {
                if (recorder != null) {
                    stopRecord();
                }
                finish();
            }
        }

        private void initializeAudio() {
            // A second start while recording does nothing, so at most one recorder and one open
            // file exist at a time.
            if (recorder != null) {
                return;
            }
            // The file name is the current time in yyyyMMddHHmmss form plus ".amr".
            String fileName = BaseUtils.getTime("yyyyMMddHHmmss");
            fileName += ".amr";
            recorder = new MediaRecorder();
            // MediaRecorder needs the source, then the output format, then the encoder, and the
            // output file before prepare; the calls follow that order.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            LocationApplication application = (LocationApplication) SoundRecord.this.getApplication();
            // mkdir creates a single level, so "sounds" is made before the per-marker folder
            // inside it.
            File filepath = new File(application.getRootPath() + "/sounds/");
            if (!filepath.exists()) {
                filepath.mkdir();
            }
            File bzpath = new File(filepath.getAbsolutePath() + "/biaozhu" + routeId + "/");
            if (!bzpath.exists()) {
                bzpath.mkdir();
            }

            soundFile = new File(bzpath, fileName);
            recorder.setOutputFile(soundFile.getAbsolutePath());
            try {
                recorder.prepare();
                recorder.start();
                // The path is added only once recording has started, so a failed start leaves the
                // string unchanged, and the newest path is always the last entry, which stopRecord
                // relies on.
                addSoundPath(soundFile.getAbsolutePath());
                isRecordText.setText("开始录音");
                timeChron.setBase(SystemClock.elapsedRealtime());
                timeChron.start();
            } catch (RuntimeException | IOException e) {
                // The microphone is busy or the file can't be made: nothing is recorded.
                e.printStackTrace();
                recorder.release();
                recorder = null;
            }

        }
    }

    /**
     * 结束当前录音：停止并释放录音器，停止计时器
     */
    private void stopRecord() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any sound came in: the empty file and its path, added last, are dropped.
            soundFile.delete();
            // For example "/a.amr,/b.amr" becomes "/a.amr"; a single "/b.amr" has no comma,
            // lastIndexOf gives -1, Math.max turns it into 0, and the string becomes "".
            soundPahts = soundPahts.substring(0, Math.max(0, soundPahts.lastIndexOf(",")));
        }
        // Release and reset run whether or not stop threw, so recorder is always null afterwards.
        recorder.release();
        recorder = null;
        timeChron.stop();
    }

    @Override
    protected void onDestroy() {
        // A recording still running when the screen goes (back, or the system) is finished, so
        // the microphone is freed and the file closed.
        if (recorder != null) {
            stopRecord();
        }
        super.onDestroy();
    }

    /**
     * 新增录音地址
     *
     * @param path
     */
    private void addSoundPath(String path) {
        // The first path is stored alone and later ones are joined with a comma: "/a.amr" plus
        // "/b.amr" gives "/a.amr,/b.amr".
        if (TextUtils.isEmpty(soundPahts)) {
            soundPahts = path;
        } else {
            soundPahts = soundPahts + "," + path;
        }
        Log.e("录音文件绝对路径！！！！", soundPahts);
    }

}
