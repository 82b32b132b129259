/*
 * Asks the server for its newest version and, on the main thread, compares the returned
 * versionCode with the installed one, offering a download dialog when the server's is higher.
 * HttpUtils.doPost answers on an OkHttp callback, so every toast and dialog is posted through a
 * main-looper handler. The static Constants.updateFlag is shared with whoever starts the check:
 * report only toasts while it is set, and report and the update dialog path both clear it.
 */
package com.vallato.preservepatrol.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Version check: asks the server for the newest version and compares its versionCode with the
 * installed one. A newer version is offered in a dialog whose button opens the download address;
 * "up to date" and failures are only shown when the user asked for the check
 * ({@link Constants#updateFlag}), which is reset afterwards.
 */
public class UpdateManager {

    /**
     * Bound to the main looper so posted lambdas can touch the UI; the OkHttp callbacks below do
     * not run there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 检查更新
     */
    public void checkUpdateInfo(final Context context) {
        // The body is an empty JSON object; the result comes back asynchronously in one of the two
        // callbacks.
        HttpUtils.doPost(UrlPath.CHECKVERSION, "{}", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure: report decides whether the user sees it.
                handler.post(() -> report(context, "检查更新失败，请检查网络连接"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once; everything below parses this string.
                String ret = response.body().string();
                try {
                    JSONObject json = new JSONObject(ret);
                    // A nonzero "suc" is a server-side refusal; its "msg" is shown, or the default
                    // text when absent. A missing "suc" throws JSONException and lands in the
                    // catch below.
                    if (json.getInt("suc") != 0) {
                        String msg = json.optString("msg", "检查更新失败");
                        handler.post(() -> report(context, msg));
                        return;
                    }
                    // versionCode is required (getInt throws if absent); the other fields fall
                    // back to "" via optString, and an empty msg drops that line from the dialog.
                    int versionCode = json.getInt("versionCode");
                    String versionName = json.optString("versionName");
                    String msg = json.optString("msg");
                    String url = json.optString("url");
                    handler.post(() -> {
                        // Example: server 12, installed 11 opens the dialog; 11 against 11 reports
                        // up to date. A failed local lookup gives 0, so any positive server code
                        // then counts as newer.
                        if (versionCode > localVersionCode(context)) {
                            showUpdateDialog(context, versionName, msg, url);
                            // The dialog is shown even when the flag is off, i.e. for checks the
                            // user did not ask for.
                            Constants.updateFlag = false;
                        } else {
                            report(context, "已是最新版本");
                        }
                    });
                } catch (JSONException e) {
                    handler.post(() -> report(context, "检查更新失败：数据异常"));
                }
            }
        });
    }

    /**
     * Toasts only for a check the user asked for, then clears the flag.
     */
    private void report(Context context, String msg) {
        // With the flag off the outcome is silent; the flag is cleared either way.
        if (Constants.updateFlag) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
        Constants.updateFlag = false;
    }

    /**
     * 本地版本号，取不到时为 0
     */
    private int localVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 makes the comparison above treat any positive server version as newer.
            return 0;
        }
    }

    /**
     * 新版本提示框，"下载"交给浏览器打开下载地址
     */
    private void showUpdateDialog(final Context context, String versionName, String msg, final String url) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + versionName)
                .setMessage((msg.isEmpty() ? "" : msg + "\n") + "下载地址：" + url)
                .setPositiveButton("下载", (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Needed because the context may not be an Activity, and starting an activity
                    // from a non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
