/*
 * Stand-in for the LFilePicker library's picker screen. It lists one folder of the external
 * storage (folders first, hidden entries left out), a tap on a folder enters it and Back goes up.
 * A file tap chooses it (single mode) or ticks it (multi mode, confirmed with the top-right
 * button). Views are built in code, so it needs no resources. The result is RESULT_OK with
 * Constant.RESULT_INFO, the chosen absolute paths.
 */
package com.leon.lfilepickerlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.leon.lfilepickerlibrary.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LFilePickerActivity extends Activity {

    public static final String EXTRA_TITLE = "com.leon.lfilepickerlibrary.title";
    public static final String EXTRA_NOT_FOUND = "com.leon.lfilepickerlibrary.notFound";
    public static final String EXTRA_MULTI = "com.leon.lfilepickerlibrary.multi";
    public static final String EXTRA_MAX_NUM = "com.leon.lfilepickerlibrary.maxNum";
    public static final String EXTRA_CHOOSE_FILE = "com.leon.lfilepickerlibrary.chooseFile";

    private File root;
    private File current;
    private boolean multi;
    private int maxNum;
    private boolean chooseFile;
    private String notFound;

    private TextView pathText;
    private ListView listView;
    private final List<File> entries = new ArrayList<>();
    /** Files ticked in multi mode, kept while moving between folders. */
    private final Set<String> ticked = new LinkedHashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        notFound = intent.getStringExtra(EXTRA_NOT_FOUND);
        multi = intent.getBooleanExtra(EXTRA_MULTI, false);
        maxNum = intent.getIntExtra(EXTRA_MAX_NUM, Integer.MAX_VALUE);
        chooseFile = intent.getBooleanExtra(EXTRA_CHOOSE_FILE, true);

        int pad = dp(12);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleText = new TextView(this);
        titleText.setText(title != null ? title : "");
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setPadding(pad, pad, pad, pad);
        bar.addView(titleText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (multi || !chooseFile) {
            TextView confirm = new TextView(this);
            confirm.setText("确定");
            confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            confirm.setPadding(pad, pad, pad, pad);
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm();
                }
            });
            bar.addView(confirm);
        }
        content.addView(bar);

        pathText = new TextView(this);
        pathText.setPadding(pad, 0, pad, pad / 2);
        content.addView(pathText);

        listView = new ListView(this);
        listView.setChoiceMode(multi && chooseFile ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onEntryClick(position);
            }
        });
        content.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);

        root = Environment.getExternalStorageDirectory();
        show(root);
    }

    /** Lists a folder: its folders, then (when choosing files) its files, each by name. */
    private void show(File dir) {
        current = dir;
        pathText.setText(dir.getAbsolutePath());
        entries.clear();
        File[] children = dir.listFiles();   // null when unreadable (e.g. no storage permission)
        if (children != null) {
            for (File child : children) {
                if (!child.getName().startsWith(".") && (child.isDirectory() || chooseFile)) {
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
        int row = multi && chooseFile ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1;
        listView.clearChoices();
        listView.setAdapter(new ArrayAdapter<>(this, row, names));
        if (multi) {
            for (int i = 0; i < entries.size(); i++) {
                if (ticked.contains(entries.get(i).getAbsolutePath())) {
                    listView.setItemChecked(i, true);
                }
            }
        }
    }

    private void onEntryClick(int position) {
        File entry = entries.get(position);
        if (entry.isDirectory()) {
            if (multi && chooseFile) {
                listView.setItemChecked(position, false);   // folders are entered, never ticked
            }
            show(entry);
        } else if (!multi) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(entry.getAbsolutePath());
            finishWith(paths);
        } else {
            String path = entry.getAbsolutePath();
            if (ticked.contains(path)) {
                ticked.remove(path);
                listView.setItemChecked(position, false);
            } else if (ticked.size() >= maxNum) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "最多可选择" + maxNum + "个文件", Toast.LENGTH_SHORT).show();
            } else {
                ticked.add(path);
                listView.setItemChecked(position, true);
            }
        }
    }

    /** The confirm button: the ticked files, or the folder shown when choosing a folder. */
    private void confirm() {
        ArrayList<String> paths = new ArrayList<>();
        if (chooseFile) {
            paths.addAll(ticked);
        } else {
            paths.add(current.getAbsolutePath());
        }
        if (paths.isEmpty()) {
            if (notFound != null && notFound.length() > 0) {
                Toast.makeText(this, notFound, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        finishWith(paths);
    }

    private void finishWith(ArrayList<String> paths) {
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

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
