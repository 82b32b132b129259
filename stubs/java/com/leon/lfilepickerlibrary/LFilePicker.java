/*
 * Stand-in for the LFilePicker library's builder: collects the options and opens
 * ui.LFilePickerActivity for a result. The icon style and back icon pick drawables of the real
 * library; this stand-in has no resources, so they are accepted and not used.
 */
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {
    private Activity activity;
    private int requestCode;
    private String title;
    private boolean mutilyMode;
    private int maxNum = Integer.MAX_VALUE;
    private String notFoundBooks;
    private boolean chooseMode = true;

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

    /** True: tick several files and confirm; false: tapping a file chooses it. */
    public LFilePicker withMutilyMode(boolean mutilyMode) {
        this.mutilyMode = mutilyMode;
        return this;
    }

    /** Most files that can be ticked in multi mode. */
    public LFilePicker withMaxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    /** Shown when confirming with nothing chosen. */
    public LFilePicker withNotFoundBooks(String notFoundBooks) {
        this.notFoundBooks = notFoundBooks;
        return this;
    }

    /** True: choose files; false: choose a folder (the one shown when confirming). */
    public LFilePicker withChooseMode(boolean chooseMode) {
        this.chooseMode = chooseMode;
        return this;
    }

    public void start() {
        if (activity == null) {
            throw new IllegalStateException("LFilePicker needs withActivity()");
        }
        Intent intent = new Intent(activity, LFilePickerActivity.class);
        intent.putExtra(LFilePickerActivity.EXTRA_TITLE, title);
        intent.putExtra(LFilePickerActivity.EXTRA_NOT_FOUND, notFoundBooks);
        intent.putExtra(LFilePickerActivity.EXTRA_MULTI, mutilyMode);
        intent.putExtra(LFilePickerActivity.EXTRA_MAX_NUM, maxNum);
        intent.putExtra(LFilePickerActivity.EXTRA_CHOOSE_FILE, chooseMode);
        activity.startActivityForResult(intent, requestCode);
    }
}
