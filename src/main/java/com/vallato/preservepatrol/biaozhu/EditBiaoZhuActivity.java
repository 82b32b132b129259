/*
 * Edits one saved marker record (BiaoZhu), which arrives in the launching intent under "biaozhu",
 * and writes it back through DBManager. initDataContent fills the views from the record. Weather
 * and scene are picked in checkbox dialogs. Photos come from the camera or the gallery, and
 * recordings come from the sound screens; both are kept as comma-joined path strings. The animal,
 * plant, human-activity and remark screens get the record and hand back an edited copy, which
 * onActivityResult puts in place of biaoZhu. Saving merges the view values into the record,
 * updates the row and returns the record with result code 1. Backing out after a prompt returns 0,
 * and deleting removes the row.
 */
package com.vallato.preservepatrol.biaozhu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.marker.CheckSound;
import com.vallato.preservepatrol.marker.PreViewPhoto;
import com.vallato.preservepatrol.marker.SoundRecord;
import com.vallato.preservepatrol.utils.BaseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditBiaoZhuActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private final String TAG = "EditBiaoZhuActivity";
    /**
     * Result code for a saved record; it equals Activity.RESULT_FIRST_USER, so it is distinct from
     * RESULT_OK (-1), which the camera and gallery results are tested against.
     */
    private final int RESULT_SUCCESS = 1;
    private final int REQUEST_DELBIAOZHU = 101;
    private final int RESULT_ERROR = 0;

    private DBManager dbManager;
    private TextView bz_et_tianqi;
    private EditText bz_edit_tv_mingcheng;

    private RelativeLayout bz_edit_dongwu, bz_edit_zhiwu, bz_edit_renlei, bz_edit_beizhu;
    private BiaoZhu biaoZhu;
    private AlertDialog alertDialog;
    /**
     * Request codes 1 to 4 for the detail screens cannot clash with the hex codes below, which are
     * 256 to 259.
     */
    private final int DONGWU_REQUEST = 1;
    private final int ZHIWU_REQUEST = 2;
    private final int RENLEI_REQUEST = 3;
    private final int BEIZHU_REQUEST = 4;
    private TextView tv_sound_num, tv_photo_num;
    /**
     * Absolute photo paths, joined with commas when saving; the preview screen's result replaces
     * the whole list.
     */
    private List<String> photoNames = new ArrayList<>();
    private static final int SOUND_REQUEST_CODE = 0x101;
    private static final int CAMERA_REQUEST_CODE = 0x100;
    private static final int PHOTO_REQUEST_CODE = 0x102;
    private static final int PHOTO_EDIT_REQUEST = 0x103;
    private String fileName;
    private LinearLayout photoButton, soundButton;
    private File photoFile;
    private String bz_xhid;
    private ImageButton bz_edit_ib_shenying, bz_edit_ib_zhaopian;
    /**
     * Comma-joined recording paths as last returned by a sound screen; stays null until one
     * returns, in which case updateBiaoZhu keeps the record's own bz_luyin.
     */
    private String soundPaths;
    /**
     * 音频文件集合
     */
    private List<String> soundPathList = new ArrayList<>();
    /**
     * Current weather text: first the "weather" preference, then the record's value, then whatever
     * box is checked in the weather dialog.
     */
    private String tiqnqi;
    /**
     * Space-separated scene labels, with any free-text entry stored as "其他:" plus its text.
     */
    private String shengjing;
    private TextView tv_shegnjing;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_biaozhu_new);

        // initView must run first: initDataContent writes into the views it finds, and the
        // record's weather must overwrite the preference default set there.
        initView();
        initDataContent();
        // The camera may outlast this screen: its file comes back with the saved state.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera's target file across recreation so the CAMERA_REQUEST_CODE branch can
        // still read it.
        outState.putSerializable("photoFile", photoFile);
    }

    private void initView() {
        this.findViewById(R.id.title_left).setOnClickListener(this);
        // The right title button is the save action and is hidden by default in the layout's title
        // bar.
        findViewById(R.id.title_right).setVisibility(View.VISIBLE);
        findViewById(R.id.title_right).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("修改标注信息");

        tv_shegnjing = findViewById(R.id.tv_shegnjing);
        findViewById(R.id.button_marker_weather).setOnClickListener(this);
        findViewById(R.id.rl_shengjing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiChoiceDialog();
            }
        });
        tv_sound_num = findViewById(R.id.tv_sound_num);
        tv_photo_num = findViewById(R.id.tv_photo_num);
        photoButton = findViewById(R.id.bz_imb_photo);
        soundButton = findViewById(R.id.bz_imb_sound);

        //删除按钮
        findViewById(R.id.btn_del).setOnClickListener(this);
        //查看已有的照片
        findViewById(R.id.ck_ll_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已拍摄照片文件数组
                Intent intent = new Intent(EditBiaoZhuActivity.this, PreViewPhoto.class);
                // The cast holds because every value assigned to photoNames is an ArrayList.
                intent.putStringArrayListExtra("photofiles", (ArrayList<String>) photoNames);
                // The preview screen returns the kept paths under "photoList"; see the
                // PHOTO_EDIT_REQUEST branch.
                startActivityForResult(intent, PHOTO_EDIT_REQUEST);
            }
        });
        //查看已有录音
        findViewById(R.id.ck_ll_shengyin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditBiaoZhuActivity.this, CheckSound.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("biaozhu", biaoZhu);
                intent.putExtras(bundle);
                // Viewing and recording share SOUND_REQUEST_CODE, so either result is read through
                // the same "files" branch in onActivityResult.
                startActivityForResult(intent, SOUND_REQUEST_CODE);
            }
        });

        //点击拍照录音
        //进入拍照
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoSelect();
            }
        });
        //进入录音
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundRecord();
            }
        });

        bz_edit_tv_mingcheng = findViewById(R.id.bz_edit_tv_mingcheng);

        bz_et_tianqi = findViewById(R.id.bz_edit_et_tianqi);

        bz_edit_dongwu = findViewById(R.id.bz_edit_dongwu);
        bz_edit_zhiwu = findViewById(R.id.bz_edit_zhiwu);
        bz_edit_renlei = findViewById(R.id.bz_edit_renlei);
        bz_edit_beizhu = findViewById(R.id.bz_edit_beizhu);

        bz_edit_dongwu.setOnClickListener(this);
        bz_edit_zhiwu.setOnClickListener(this);
        bz_edit_renlei.setOnClickListener(this);
        bz_edit_beizhu.setOnClickListener(this);

        //默认的标注位当前的天气
        SharedPreferences weather = getSharedPreferences("weather", MODE_PRIVATE);
        // Empty string when no weather has been stored yet.
        tiqnqi = weather.getString("weather", "");
        bz_et_tianqi.setText(tiqnqi);
    }

    /**
     * Offers camera or gallery; the chooser dialog is dismissed before either screen starts.
     */
    private void photoSelect() {
        View photoVi = LayoutInflater.from(EditBiaoZhuActivity.this).inflate(R.layout.photo_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(EditBiaoZhuActivity.this).setView(photoVi).setNegativeButton("取消", null).show();
        photoVi.findViewById(R.id.btn_camer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                takePhoto();
            }
        });
        photoVi.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //跳转到相册，并回调当前的图片路径
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PHOTO_REQUEST_CODE);
            }
        });
    }

    private void soundRecord() {
        Intent intent = new Intent(EditBiaoZhuActivity.this, SoundRecord.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("biaozhu", biaoZhu);
        // Passes the current joined list, which is null until a sound screen has returned here.
        bundle.putString("files", soundPaths);
        intent.putExtras(bundle);
        startActivityForResult(intent, SOUND_REQUEST_CODE);

    }

    /**
     * Builds the scene dialog, pre-checks boxes from shengjing, and on confirm rebuilds shengjing
     * from the checked boxes.
     */
    private void showMultiChoiceDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_shengjing, null);
        final EditText et_rl_other = dialogView.findViewById(R.id.et_rl_other);
        final List<CheckBox> sjList = new ArrayList<>();

        final CheckBox rl_cb_hd_1 = dialogView.findViewById(R.id.rl_cb_hd_1);
        final CheckBox rl_cb_hd_2 = dialogView.findViewById(R.id.rl_cb_hd_2);
        final CheckBox rl_cb_hd_3 = dialogView.findViewById(R.id.rl_cb_hd_3);
        final CheckBox rl_cb_hd_4 = dialogView.findViewById(R.id.rl_cb_hd_4);
        final CheckBox rl_cb_hd_5 = dialogView.findViewById(R.id.rl_cb_hd_5);
        final CheckBox rl_cb_hd_6 = dialogView.findViewById(R.id.rl_cb_hd_6);
        final CheckBox rl_cb_hd_7 = dialogView.findViewById(R.id.rl_cb_hd_7);
        // The seventh box toggles the free-text field and the soft keyboard with it.
        rl_cb_hd_7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_rl_other.setVisibility(View.VISIBLE);
                    BaseUtils.showKeyboard(EditBiaoZhuActivity.this, et_rl_other);
                } else {
                    et_rl_other.setVisibility(View.INVISIBLE);
                    BaseUtils.closeKeyboard(EditBiaoZhuActivity.this);
                }
            }
        });
        sjList.add(rl_cb_hd_1);
        sjList.add(rl_cb_hd_2);
        sjList.add(rl_cb_hd_3);
        sjList.add(rl_cb_hd_4);
        sjList.add(rl_cb_hd_5);
        sjList.add(rl_cb_hd_6);
        sjList.add(rl_cb_hd_7);

        // A null shengjing makes the split line throw. The catch then leaves every box unchecked
        // instead of stopping the dialog. The other scene comes last, its text kept whole with any
        // spaces in it.
        try {
            // Example: "林地 河流 其他:山 顶" contains "其他:", so it splits only at spaces that have "其他:"
            // somewhere after them, giving "林地", "河流" and "其他:山 顶".
            String[] arr = shengjing.split(shengjing.contains("其他:") ? " (?=.*其他:)" : " ");
            for (int i = 0; i < arr.length; i++) {
                for (CheckBox checkBox : sjList) {
                    // A token equal to a box label checks that box; a token containing "其他" checks
                    // the seventh box and fills the field with the text after the three-character
                    // prefix, so "其他:山 顶" gives "山 顶".
                    if (arr[i].equals(checkBox.getText())) {
                        checkBox.setChecked(true);
                    } else if (arr[i].contains("其他")) {
                        rl_cb_hd_7.setChecked(true);
                        et_rl_other.setVisibility(View.VISIBLE);
                        et_rl_other.setText(arr[i].substring(3, arr[i].length()));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        new AlertDialog.Builder(this).setView(dialogView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each checked box adds its label plus a space, and the trailing space is then
                // dropped; boxes "林地" and "其他" with text "x" give "林地 其他:x".
                StringBuffer sb = new StringBuffer();
                for (CheckBox checkbox : sjList) {
                    if (checkbox.isChecked()) {
                        if ("其他".equals(checkbox.getText().toString())) {
                            sb.append("其他:" + et_rl_other.getText() + " ");
                        } else {
                            sb.append(checkbox.getText() + " ");
                        }
                    }
                }
                // With nothing checked shengjing keeps its previous value, so unchecking every box
                // does not clear it.
                if (sb.length() > 0) {
                    shengjing = sb.substring(0, sb.length() - 1);
                }
                tv_shegnjing.setText(shengjing);
            }
        }).setNegativeButton("取消", null).show();
    }

    // 初始化数据
    private void initDataContent() {
        // The helper is created before anything that saves or deletes can run.
        dbManager = new DBManager(this);

        final Intent intent = this.getIntent();
        final Bundle bundle = intent.getExtras();
        //没有main参数时隐藏删除按钮
        String main = intent.getStringExtra("main");
        // The delete button shows only when the launcher passes a non-empty "main" extra.
        if (TextUtils.isEmpty(main)) {
            this.findViewById(R.id.btn_del).setVisibility(View.GONE);
        }

        // Without extras biaoZhu stays null and the views keep their defaults.
        if (bundle != null) {
            this.biaoZhu = (BiaoZhu) bundle.getSerializable("biaozhu");
            // 开始赋值
            this.bz_edit_tv_mingcheng.setText(biaoZhu.getBz_didian());
            shengjing = biaoZhu.getBz_shengjing();
            tiqnqi = biaoZhu.getBz_tianqi();
            this.bz_xhid = biaoZhu.getBz_xhid();
            bz_et_tianqi.setText(tiqnqi);
            tv_shegnjing.setText(shengjing);

            if (!TextUtils.isEmpty(biaoZhu.getBz_tupian())) {
                // Copied into an ArrayList because Arrays.asList returns a fixed-size list and
                // photoNames is appended to later.
                String tupians[] = biaoZhu.getBz_tupian().split(",");
                List<String> photos = Arrays.asList(tupians);
                photoNames = new ArrayList<>(photos);
                int photonum = photoNames.size();
                tv_photo_num.setText(photonum + "");
            }
            if (!TextUtils.isEmpty(biaoZhu.getBz_luyin())) {
                // Only the count and list are set here; soundPaths is left null, so saving falls
                // back to this same bz_luyin value.
                String[] sounds = biaoZhu.getBz_luyin().split(",");
                List<String> soundpaths = Arrays.asList(sounds);
                soundPathList = new ArrayList<>(soundpaths);
                int length = sounds.length;
                tv_sound_num.setText(length + "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One bundle serves every case; each detail case puts the current biaoZhu under "biaozhu"
        // and starts its screen with its own request code.
        Bundle b = new Bundle();
        switch (v.getId()) {
            case R.id.title_left:
                dialog();
                break;
            case R.id.title_right:
                updateBiaoZhu();
                break;
            case R.id.btn_del:
                // Deletion runs only after the user confirms.
                new AlertDialog.Builder(this).setTitle("确定要删除参考点吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delMarker();
                    }
                }).setNegativeButton("取消", null).show();
                break;
            // 弹出选择天气的提示框
            case R.id.button_marker_weather:
                showTianqiDialog();
                break;
            // 进入动物页面获取数据
            case R.id.bz_edit_dongwu:
                final Intent i = new Intent();
                i.setClass(this, DongWuActivity.class);
                b.putSerializable("biaozhu", biaoZhu);
                i.putExtras(b);
                startActivityForResult(i, DONGWU_REQUEST);
                break;
            case R.id.bz_edit_zhiwu:
                // 进入植物页面获取数据
                Intent zi = new Intent();
                zi.setClass(this, ZhiWuActivity.class);
                b.putSerializable("biaozhu", biaoZhu);
                zi.putExtras(b);
                startActivityForResult(zi, ZHIWU_REQUEST);
                break;
            case R.id.bz_edit_renlei:
                // 进入人类活动页面获取页面数据
                Intent rl = new Intent();
                rl.setClass(this, RenLeiActivity.class);
                b.putSerializable("biaozhu", biaoZhu);
                rl.putExtras(b);
                startActivityForResult(rl, RENLEI_REQUEST);
                break;
            case R.id.bz_edit_beizhu:
                // 进入备注页面获取数据
                Intent bz = new Intent();
                bz.setClass(this, RemarksActivity.class);
                b.putSerializable("biaozhu", biaoZhu);
                bz.putExtras(b);
                startActivityForResult(bz, BEIZHU_REQUEST);
                break;
        }
    }

    /**
     * Removes the row by bz_id and adds the id to the application-wide delBiaoZhuList; finish()
     * does not stop this method, so the add still runs.
     */
    private void delMarker() {
        String bz_id = biaoZhu.getBz_id();
        dbManager.deleteMarker(bz_id);
        finish();
        LocationApplication.delBiaoZhuList.add(bz_id);
    }

    private List<CheckBox> tqList = new ArrayList<>();

    // 弹出选择天气的提示框
    private void showTianqiDialog() {
        View layout = this.getLayoutInflater().inflate(R.layout.dialog_tianqi, null);
        CheckBox rl_cb_hd_1 = layout.findViewById(R.id.rl_cb_hd_1);
        CheckBox rl_cb_hd_2 = layout.findViewById(R.id.rl_cb_hd_2);
        CheckBox rl_cb_hd_3 = layout.findViewById(R.id.rl_cb_hd_3);
        CheckBox rl_cb_hd_4 = layout.findViewById(R.id.rl_cb_hd_4);
        CheckBox rl_cb_hd_5 = layout.findViewById(R.id.rl_cb_hd_5);
        CheckBox rl_cb_hd_6 = layout.findViewById(R.id.rl_cb_hd_6);
        CheckBox rl_cb_hd_7 = layout.findViewById(R.id.rl_cb_hd_7);
        CheckBox rl_cb_hd_8 = layout.findViewById(R.id.rl_cb_hd_8);
        CheckBox rl_cb_hd_9 = layout.findViewById(R.id.rl_cb_hd_9);
        CheckBox rl_cb_hd_10 = layout.findViewById(R.id.rl_cb_hd_10);
        CheckBox rl_cb_hd_11 = layout.findViewById(R.id.rl_cb_hd_11);
        CheckBox rl_cb_hd_12 = layout.findViewById(R.id.rl_cb_hd_12);
        CheckBox rl_cb_hd_13 = layout.findViewById(R.id.rl_cb_hd_13);
        CheckBox rl_cb_hd_14 = layout.findViewById(R.id.rl_cb_hd_14);
        CheckBox rl_cb_hd_15 = layout.findViewById(R.id.rl_cb_hd_15);
        CheckBox rl_cb_hd_16 = layout.findViewById(R.id.rl_cb_hd_16);
        CheckBox rl_cb_hd_17 = layout.findViewById(R.id.rl_cb_hd_17);
        CheckBox rl_cb_hd_18 = layout.findViewById(R.id.rl_cb_hd_18);
        CheckBox rl_cb_hd_19 = layout.findViewById(R.id.rl_cb_hd_19);
        CheckBox rl_cb_hd_20 = layout.findViewById(R.id.rl_cb_hd_20);
        CheckBox rl_cb_hd_21 = layout.findViewById(R.id.rl_cb_hd_21);
        CheckBox rl_cb_hd_22 = layout.findViewById(R.id.rl_cb_hd_22);
        CheckBox rl_cb_hd_23 = layout.findViewById(R.id.rl_cb_hd_23);

        tqList.add(rl_cb_hd_1);
        tqList.add(rl_cb_hd_2);
        tqList.add(rl_cb_hd_3);
        tqList.add(rl_cb_hd_4);
        tqList.add(rl_cb_hd_5);
        tqList.add(rl_cb_hd_6);
        tqList.add(rl_cb_hd_7);
        tqList.add(rl_cb_hd_8);
        tqList.add(rl_cb_hd_9);
        tqList.add(rl_cb_hd_10);
        tqList.add(rl_cb_hd_11);
        tqList.add(rl_cb_hd_12);
        tqList.add(rl_cb_hd_13);
        tqList.add(rl_cb_hd_14);
        tqList.add(rl_cb_hd_15);
        tqList.add(rl_cb_hd_16);
        tqList.add(rl_cb_hd_17);
        tqList.add(rl_cb_hd_18);
        tqList.add(rl_cb_hd_19);
        tqList.add(rl_cb_hd_20);
        tqList.add(rl_cb_hd_21);
        tqList.add(rl_cb_hd_22);
        tqList.add(rl_cb_hd_23);

        for (int i = 0; i < tqList.size(); i++) {
            tqList.get(i).setOnCheckedChangeListener(this);
        }

        try {
            // Pre-checks the box whose label equals the current weather; any exception is printed
            // and the dialog still opens.
            for (CheckBox checkBox : tqList) {
                if (tiqnqi.equals(checkBox.getText())) {
                    checkBox.setChecked(true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        alertDialog = new AlertDialog.Builder(this).setView(layout).setNegativeButton("取消", null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 from a detail screen means it returned an edited copy, which replaces biaoZhu;
        // other codes keep the current record.
        if (resultCode == RESULT_SUCCESS) {
            // 看requestCode是哪个页面返回的。
            if (requestCode == DONGWU_REQUEST) {
                biaoZhu = (BiaoZhu) data.getExtras().getSerializable("biaozhu");
                Log.i(TAG, "从动物信息页面返回标注页面：" + "requestCode:" + requestCode + ".resultCode:" + resultCode);
            } else if (requestCode == ZHIWU_REQUEST) {
                biaoZhu = (BiaoZhu) data.getExtras().getSerializable("biaozhu");
                Log.i(TAG, "从植物信息页面返回标注页面：" + "requestCode:" + requestCode + ".resultCode:" + resultCode);
            } else if (requestCode == RENLEI_REQUEST) {
                biaoZhu = (BiaoZhu) data.getExtras().getSerializable("biaozhu");
                Log.i(TAG, "从人类活动信息页面返回标注页面：" + "requestCode:" + requestCode + ".resultCode:" + resultCode);
            } else if (requestCode == BEIZHU_REQUEST) {
                biaoZhu = (BiaoZhu) data.getExtras().getSerializable("biaozhu");
                Log.i(TAG, "从备注信息页面返回标注页面：" + "requestCode:" + requestCode + ".resultCode:" + resultCode);
            }
        } else if (resultCode == RESULT_ERROR && requestCode == DONGWU_REQUEST) {// 从列表页进来，点返回都是0
            Log.i(TAG, "从动物信息页面返回标注页面：" + "requestCode:" + requestCode + ".resultCode:" + resultCode);
        }

        // Read whenever data is present, whatever the result code; "a.amr,b.amr" gives a count of
        // 2, and the string is also written into biaoZhu at once.
        if (requestCode == SOUND_REQUEST_CODE && data != null) {
            soundPaths = data.getExtras().getString("files");
            biaoZhu.setBz_luyin(soundPaths);
            int length = soundPaths.split(",").length;
            tv_sound_num.setText(length + "");
        }
        // RESULT_OK is -1, unlike RESULT_SUCCESS; the camera writes into photoFile, which
        // takePhoto chose beforehand.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = Uri.fromFile(photoFile);
                    photoNames.add(photoFile.getAbsolutePath());
                    int length = photoNames.size();
                    tv_photo_num.setText(length + "");
                    // The scan broadcast makes the new image visible to the media store and
                    // gallery apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    sendBroadcast(intent);
                } else {
                    // Only this pre-N branch checks that the camera left a non-empty file before
                    // counting it.
                    if (!photoFile.exists() || photoFile.length() == 0) {
                        return;
                    }
                    photoNames.add(photoFile.getAbsolutePath());
                    int length = photoNames.size();
                    tv_photo_num.setText(length + "");
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(photoFile));
                    sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = data.getData();
            intent.setData(uri);
            sendBroadcast(intent);
            // Looks up the file path behind the picked content Uri through the MediaStore DATA
            // column and appends it to the list.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);

            Log.e("TAG", "---------" + picturePath);
            photoNames.add(picturePath);
            int length = photoNames.size();
            tv_photo_num.setText(length + "");
        }
        if (requestCode == PHOTO_EDIT_REQUEST && data != null) {
            // The preview's list replaces the current one wholesale, and the count follows its
            // size.
            photoNames = data.getStringArrayListExtra("photoList");
            int length = photoNames.size();
            tv_photo_num.setText(length + "");
        }
    }

    // 点击拍照获取图片
    protected void takePhoto() {
        // File name is the current time to the second plus ".jpg".
        fileName = BaseUtils.getTime("yyyyMMddHHmmss") + ".jpg";

        File dir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent getImageByCamera = new Intent();
            Uri photoUri;
            // Photos go in images/biaozhu<bz_xhid>/ under the application root; mkdir makes one
            // level only, so the parent directory is created first.
            dir = new File(((LocationApplication) this.getApplication()).getRootPath() + "/images/");
            if (!dir.exists()) {
                dir.mkdir();
            }

            File parentdir = new File(dir.getAbsolutePath() + "/biaozhu" + bz_xhid + "/");
            if (!parentdir.exists()) {
                parentdir.mkdir();
            }


            photoFile = new File(parentdir, fileName);


            // From Android N a file Uri cannot be handed to another app, so a FileProvider content
            // Uri is built; the authority must match the provider declared for the app.
            String authority = "cn.vallato.preservepatrol.fileprovider";
            photoUri = FileProvider.getUriForFile(this, authority, photoFile);
            // Grants the camera app access to the content Uri it writes to.
            getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getImageByCamera.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            dir = new File(((LocationApplication) this.getApplication()).getRootPath() + "/images/");
            if (!dir.exists()) {
                dir.mkdir();
            }

            File parentdir = new File(dir.getAbsolutePath() + "/biaozhu" + bz_xhid + "/");
            if (!parentdir.exists()) {
                parentdir.mkdir();
            }


            Log.i("PHOT_FILE_PATH!!!!!!", parentdir.getAbsolutePath());


            photoFile = new File(parentdir, fileName);

            // Below N the camera gets a plain file Uri.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }
    }

    public void updateBiaoZhu() {
        // Empty views give "" rather than null; other text is trimmed.
        String didian = TextUtils.isEmpty(bz_edit_tv_mingcheng.getText()) ? "" : bz_edit_tv_mingcheng.getText().toString().trim();
        String tianqi = TextUtils.isEmpty(bz_et_tianqi.getText()) ? "" : bz_et_tianqi.getText().toString().trim();
        String sj = tv_shegnjing.getText().toString();

        biaoZhu.setBz_didian(didian);
        biaoZhu.setBz_tianqi(tianqi);
        biaoZhu.setBz_shengjing(sj);

        StringBuffer photoFiles = new StringBuffer();
        String tupian = "";
        // Joins paths with commas and drops the last one: ["a.jpg","b.jpg"] gives "a.jpg,b.jpg",
        // and an empty list gives "".
        if (photoNames.size() > 0) {
            for (String path : photoNames) {
                photoFiles.append(path);
                photoFiles.append(",");
            }
        }

        if (photoFiles != null && photoFiles.length() > 0) {
            tupian = photoFiles.toString().substring(0, photoFiles.length() - 1);
        }

        biaoZhu.setBz_tupian(tupian);
        // When no sound screen returned during this edit, the record's stored recordings are kept
        // unchanged.
        if (soundPaths == null || soundPaths.length() < 1) {
            soundPaths = biaoZhu.getBz_luyin();
        }
        biaoZhu.setBz_luyin(soundPaths);

        // Carries every column of the record, including those edited on the detail screens and
        // returned into biaoZhu.
        final Map<String, String> updateMap = new HashMap<String, String>();
        updateMap.put("bz_id", biaoZhu.getBz_id());
        updateMap.put("bz_xhid", biaoZhu.getBz_xhid());
        updateMap.put("bz_xhlid", biaoZhu.getBz_xhlid());
        updateMap.put("bz_didian", biaoZhu.getBz_didian());
        updateMap.put("bz_tianqi", biaoZhu.getBz_tianqi());
        updateMap.put("bz_shengjing", sj);
        updateMap.put("bz_haiba", biaoZhu.getBz_haiba());
        updateMap.put("bz_dongwu", biaoZhu.getBz_dongwu());
        updateMap.put("bz_dongwu_shuliang", biaoZhu.getBz_dongwu_shuliang());
        updateMap.put("bz_dongwu_nianling", biaoZhu.getBz_dongwu_nianling());
        updateMap.put("bz_dongwu_xingbie", biaoZhu.getBz_dongwu_xingbie());
        updateMap.put("bz_dongwu_henji", biaoZhu.getBz_dongwu_henji());
        updateMap.put("bz_dongwu_beizhu", biaoZhu.getBz_dongwu_beizhu());
        updateMap.put("bz_zhiwu", biaoZhu.getBz_zhiwu());
        updateMap.put("bz_zhiwu_num", biaoZhu.getBz_zhiwu_num());
        updateMap.put("bz_zhiwu_beizhu", biaoZhu.getBz_zhiwu_beizhu());
        updateMap.put("bz_renlei", biaoZhu.getBz_renlei());
        updateMap.put("bz_renlei_beizhu", biaoZhu.getBz_renlei_beizhu());
        updateMap.put("bz_renlei_check", biaoZhu.getBz_renlei_check());
        updateMap.put("bz_beizhu", biaoZhu.getBz_beizhu());
        updateMap.put("bz_lng", biaoZhu.getBz_lng());
        updateMap.put("bz_lat", biaoZhu.getBz_lat());
        updateMap.put("bz_tupian", tupian);
        updateMap.put("bz_luyin", soundPaths);
        updateMap.put("bz_tijiao", biaoZhu.getBz_tijiao()); // 是否已经提交了网络

        dbManager.updateBiaoZhuInfo(updateMap);

        Toast.makeText(EditBiaoZhuActivity.this, "修改成功", Toast.LENGTH_SHORT).show();

        // 返回修改后的标注
        Intent i = getIntent();
        Bundle b = new Bundle();
        b.putSerializable("biaozhu", biaoZhu);
        i.putExtras(b);
        setResult(RESULT_SUCCESS, i);
        EditBiaoZhuActivity.this.finish();
    }

    /**
     * Asks before leaving; confirming returns RESULT_ERROR (0) with the launching intent and saves
     * nothing.
     */
    protected void dialog() {
        View titleView = this.getLayoutInflater().inflate(R.layout.dialog_title, null);
        ((TextView) titleView.findViewById(R.id.tv_title)).setText("提示");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("标注信息还未保存，确认退出吗？");
        builder.setCustomTitle(titleView);

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(EditBiaoZhuActivity.this, "未保存标注信息", Toast.LENGTH_SHORT).show();
                Intent i = getIntent();
                setResult(RESULT_ERROR, i);
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs for any weather box that changes, including the pre-check in showTianqiDialog; the
     * changed box's label becomes the weather and the dialog closes if still shown.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        tiqnqi = buttonView.getText().toString();
        bz_et_tianqi.setText(tiqnqi);
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
