/*
 * Shows the about screen: a title bar whose left button closes it, the application label, and the
 * version name looked up in the package manager, shown as 未知 when it can't be read.
 */
package com.vallato.preservepatrol.myInfo;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallato.preservepatrol.R;

/**
 * About screen: the app's name (the application label) and the installed version name.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.title_text)).setText("关于");
        findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//返回
            }
        });

        ((TextView) findViewById(R.id.tv_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        // 版本号取自清单的 versionName
        String version;
        // getPackageInfo throws a checked exception for an unknown package, so it must be caught
        // even for the app's own name; a null versionName ends up as the same 未知 text.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        ((TextView) findViewById(R.id.tv_version)).setText("版本 " + (version == null ? "未知" : version));
    }
}
