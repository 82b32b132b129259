/*
 * Stand-in for the LFilePicker library's picker screen. It lists one folder of the external
 * storage (folders first, hidden entries left out); a tap on a folder enters it, Back goes up, and
 * a tap on a file chooses it: RESULT_OK with Constant.RESULT_INFO, the chosen absolute path.
 * Views are built in code, so it needs no resources.
 */
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.leon.lfilepickerlibrary.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LFilePickerActivity extends Activity {

    public static final String EXTRA_TITLE = "com.leon.lfilepickerlibrary.title";

    private File root;
    private File current;
    private TextView pathText;
    private ListView listView;
    private final List<File> entries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView titleText = new TextView(this);
        titleText.setText(getIntent().getStringExtra(EXTRA_TITLE));
        titleText.setTextSize(18);
        content.addView(titleText);
        pathText = new TextView(this);
        content.addView(pathText);
        listView = new ListView(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClick(entries.get(position));
            }
        });
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
        root = Environment.getExternalStorageDirectory();
        show(root);
    }

    /** Lists a folder: its folders, then its files, each by name. */
    private void show(File dir) {
        current = dir;
        pathText.setText(dir.getAbsolutePath());
        entries.clear();
        File[] children = dir.listFiles();   // null when unreadable (e.g. no storage permission)
        if (children != null) {
            for (File child : children) {
                if (!child.getName().startsWith(".")) {
                    entries.add(child);
                }
            }
        }
        File[] sorted = entries.toArray(new File[0]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        entries.clear();
        entries.addAll(Arrays.asList(sorted));
        List<String> names = new ArrayList<>();
        for (File entry : entries) {
            names.add(entry.isDirectory() ? entry.getName() + "/" : entry.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void onEntryClick(File entry) {
        if (entry.isDirectory()) {
            show(entry);
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(entry.getAbsolutePath());
        Intent data = new Intent();
        data.putStringArrayListExtra(Constant.RESULT_INFO, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Back goes up one folder, and closes the picker (no result) at the start folder. */
    @Override
    public void onBackPressed() {
        File parent = current.getParentFile();
        if (!current.equals(root) && parent != null) {
            show(parent);
        } else {
            super.onBackPressed();
        }
    }
}
