/*
 * Starts the camera and `MainActivity` for media stored in one marker folder. `takePhoto` picks a
 * timestamped JPEG path in that folder and asks the camera app to write there. It returns the path
 * immediately, so the caller can match it against the result delivered with `CAMERA_REQUEST_CODE`.
 * The other three methods launch `MainActivity` with the folder's absolute path in the
 * "markerfolder" extra.
 */
package com.vallato.preservepatrol.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.vallato.preservepatrol.MainActivity;
import com.vallato.preservepatrol.utils.BaseUtils;

import java.io.File;

/**
 * 相机,录音管理类
 */

public class MyMediaManager {
    /**
     * Request codes that results arriving in the launching Activity are matched against.
     */
    public static final int CAMERA_REQUEST_CODE = 0X101;
    public static final int SOUND_REQUEST_CODE = 0X102;

    private File markerFolder;
    private Context context;

    public MyMediaManager(Context context, File markerFolder) {
        this.markerFolder = markerFolder;
        this.context = context;
    }

    /**
     * 拍照返回图片地址
     *
     * @return
     */
    public File takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String name = BaseUtils.getTime("yyyyMMddHHmmss") + ".jpg";
        File file = new File(markerFolder, name);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        ((Activity) context).startActivityForResult(intent, CAMERA_REQUEST_CODE);

        // The file exists only after the camera app succeeds, so callers should check the result
        // before reading it.
        return file;
    }

    /**
     * 录音
     */
    public void soundRecord() {
        // Recording, photo preview and sound preview all send the same intent; any difference in
        // behavior must come from `MainActivity` itself.
        Intent intent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("markerfolder", markerFolder.getAbsolutePath());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 预览照片
     */
    public void previewPhoto() {
        Intent intent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("markerfolder", markerFolder.getAbsolutePath());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 播放录音
     */
    public void previewSound() {
        Intent intent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("markerfolder", markerFolder.getAbsolutePath());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
