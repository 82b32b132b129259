/*
 * Stand-in for the LFilePicker library's builder: opens ui.LFilePickerActivity for a result.
 * The app picks one file (single mode, files), so that is the mode the stand-in has; the icon
 * style, back icon and the multi-mode options are accepted and not used.
 */
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {
    private Activity activity;
    private int requestCode;
    private String title;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker withTitle(String title) {
        this.title = title;
        return this;
    }

    public LFilePicker withIconStyle(int iconStyle) {
        return this;
    }

    public LFilePicker withBackIcon(int backIcon) {
        return this;
    }

    public LFilePicker withMutilyMode(boolean mutilyMode) {
        return this;
    }

    public LFilePicker withMaxNum(int maxNum) {
        return this;
    }

    public LFilePicker withNotFoundBooks(String notFoundBooks) {
        return this;
    }

    public LFilePicker withChooseMode(boolean chooseMode) {
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, LFilePickerActivity.class);
        intent.putExtra(LFilePickerActivity.EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }
}
