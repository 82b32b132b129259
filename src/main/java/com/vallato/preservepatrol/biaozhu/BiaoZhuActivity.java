/*
 * Collects one marker point for the current patrol day and writes it as a database row through
 * DBManager. initData finds today's route ids by the date part of the current time and loads that
 * route's existing markers, which are used to number the new one. It also seeds a BiaoZhu with
 * those ids and the coordinates passed in the launching intent. Child screens for animals, plants,
 * human activity and remarks each return an updated BiaoZhu, while photo paths, sound paths,
 * weather and habitat are kept in fields beside it. Saving, from the title button or the leave
 * dialog, flattens everything into a map, stores it, and returns the new row id and the
 * coordinates with result 1.
 */
package com.vallato.preservepatrol.biaozhu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.marker.PreViewPhoto;
import com.vallato.preservepatrol.marker.PreviewSound;
import com.vallato.preservepatrol.marker.SoundRecord;
import com.vallato.preservepatrol.utils.BaseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener for the title buttons and the four category rows, and as checked-change
 * listener for every weather checkbox in the weather dialog.
 */
public class BiaoZhuActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private final String TAG = BiaoZhuActivity.class.getSimpleName();
    private LinearLayout photoButton;//拍照按钮
    private LinearLayout soundButton;//声音录制按钮
    /**
     * Set by takePhoto to a timestamp down to the second plus ".jpg", for example fourteen digits
     * followed by ".jpg".
     */
    private String fileName; // 拍照文件名
    private File photoFile, soundFile;//照片文件，音频文件
    private RelativeLayout bz_dongwu,bz_zhiwu,bz_renlei,bz_beizhu,rl_shengjing;//标注点位信息
    /**
     * Result 1 is what this screen returns on save and what it expects from its category screens.
     * Activity.RESULT_OK is -1, so camera and gallery replies are tested against RESULT_OK
     * instead.
     */
    private final int RESULT_SUCCESS = 1;
    private final int RESULT_ERROR = 0;
    private static final int CAMERA_REQUEST_CODE = 256;
    /**
     * Used by both the recorder and the sound preview, so a reply from either one replaces
     * soundPaths.
     */
    private static final int SOUND_REQUEST_CODE = 257;
    private static final int PHOTO_REQUEST_CODE = 258;
    private final int DONGWU_REQUEST = 1;
    private final int ZHIWU_REQUEST = 2;
    private final int RENLEI_REQUEST = 3;
    private final int BEIZHU_REQUEST = 4;
    private final int PHOTO_EDIT_REQUEST = 259;
    private final int SOUND_EDIT_REQUEST = 260;

    private List<BiaoZhu> biaoZhuList;
    private String photoDescription; // 照片描述
    /**
     * Comma-joined recording paths as handed back by the sound screens, stored as is under
     * bz_luyin; null until the first sound reply.
     */
    private String soundPaths; // 声音文件路经
    private DBManager dbManager;
    private String bz_xhid, bz_xhname, bz_xhlid, bz_xhlname;
    /**
     * Replaced wholesale whenever a category screen replies with result 1, so each of those
     * screens must return the complete object it was given.
     */
    private BiaoZhu biaoZhu;
    private String latitude; // 纬度
    private String longitude; // 经度
    private String altitude; // 海拔

    private EditText bz_tv_luduan;//标注点名称
    /**
     * Row id returned by dbManager.saveBiaoZhuInfo, sent back to the caller as a string.
     */
    private long bzId;//标注点ID

    private RelativeLayout weatherButton;
    private TextView tv_sound_num;
    private TextView tv_photo_num;
    /**
     * Absolute paths of camera photos and gallery picks in the order added, or the list returned
     * by the photo preview, which replaces it. Joined with commas when saving.
     */
    private List<String> photoNames = new ArrayList<String>();//存放照片名称
    private TextView bz_et_tianqi;//天气

    /**
     * Weather checkboxes, appended to each time showTianqiDialog builds its view.
     */
    private List<CheckBox> tqList = new ArrayList<>();
    /**
     * Chosen weather label; starts from the "weather" shared preference and is used to pre-check
     * the matching box.
     */
    private String tiqnqi;//天气
    private TextView tv_shegnjing;//生境描述
    /**
     * Space-separated habitat labels, with the free-text option saved last as "其他:" plus the typed
     * text. Null until the habitat dialog is confirmed, and an empty string when it is confirmed
     * with nothing checked.
     */
    private String shengjing;//生境


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biao_zhu);
        // initData must run first because initView reads biaoZhuList to build the default marker
        // name.
        initData();
        initView();
        // The camera may outlast this screen: its file comes back with the saved state.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the path goes into the bundle directly; it is null when no
        // photo has been started yet.
        outState.putSerializable("photoFile", photoFile);
    }

    private void initData() {
        dbManager = new DBManager(BiaoZhuActivity.this);
        // The part before the space is the year-month-day in the same lettered format, and it is
        // the key that getLuDuanInfo looks up.
        String timeInfo = BaseUtils.getTime("yyyy年MM月dd日 HH:mm:ss");
        String date = timeInfo.split(" ")[0];
        Map<String, String> luduanInfo = dbManager.getLuDuanInfo(date);
        bz_xhid = luduanInfo.get("bz_xhid");
        bz_xhname = luduanInfo.get("bz_xhname");
        bz_xhlid = luduanInfo.get("bz_xhlid");
        bz_xhlname = luduanInfo.get("bz_xhlname");
        // Only the size of this list is used here, to number the new marker.
        biaoZhuList = dbManager.getBiaoZhuList(bz_xhid);
        Intent intent = getIntent();
        // Coordinates arrive as strings from the caller, are copied unchanged into the BiaoZhu,
        // and are sent back unchanged in the save result.
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
        altitude = intent.getStringExtra("altitude");
        biaoZhu = new BiaoZhu();
        biaoZhu.setBz_xhid(bz_xhid);
        biaoZhu.setBz_xhlid(bz_xhlid);
        biaoZhu.setBz_lng(longitude);
        biaoZhu.setBz_lat(latitude);
        biaoZhu.setBz_haiba(altitude);
    }

    /**
     * 拍照的对话框
     */
    private void photoSelect(){
        final View photoview = LayoutInflater.from(BiaoZhuActivity.this).inflate(R.layout.photo_dialog,null);
        // Each option below dismisses this dialog before it starts the next screen.
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(photoview).setNegativeButton("取消",null).show();
        //拍照按钮
        photoview.findViewById(R.id.btn_camer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                takePhoto();
            }
        });
        //选择照片
        photoview.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The gallery replies with a content Uri under PHOTO_REQUEST_CODE, and
                // onActivityResult resolves that Uri to a file path.
                Intent photoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoIntent, PHOTO_REQUEST_CODE);
            }
        });




    }

    private void initView() {
        bz_dongwu = findViewById(R.id.bz_dongwu);
        bz_zhiwu = findViewById(R.id.bz_zhiwu);
        bz_renlei = findViewById(R.id.bz_renlei);
        bz_beizhu = findViewById(R.id.bz_beizhu);
        photoButton = findViewById(R.id.bz_imb_photo);
        soundButton = findViewById(R.id.bz_imb_sound);
        rl_shengjing = findViewById(R.id.rl_shengjing);
        tv_shegnjing = findViewById(R.id.tv_shegnjing);

        //生境点击事件
        rl_shengjing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiChoiceDialog();
            }
        });

        weatherButton = findViewById(R.id.button_marker_weather);
        tv_sound_num = findViewById(R.id.tv_sound_num);
        tv_photo_num = findViewById(R.id.tv_photo_num);

        findViewById(R.id.title_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("标注点信息");
        findViewById(R.id.title_right).setVisibility(View.VISIBLE);
        findViewById(R.id.title_right).setOnClickListener(this);

        //拍照点击事件
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoSelect();
            }
        });
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundRecord();
            }
        });
        //预览声音数据
        findViewById(R.id.ck_ll_shengyin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preSound();
            }
        });
        findViewById(R.id.ck_ll_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preViewPhoto(photoNames);
            }
        });

        bz_dongwu.setOnClickListener(this);
        bz_zhiwu.setOnClickListener(this);
        bz_renlei.setOnClickListener(this);
        bz_beizhu.setOnClickListener(this);
        bz_tv_luduan = findViewById(R.id.bz_tv_luduan);
        bz_tv_luduan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Black text once the name has content and grey when it is empty, so an empty
                // field looks like a hint.
                int lenth = s.length();
                if (lenth > 0) {
                    bz_tv_luduan.setTextColor(Color.parseColor("#000000"));
                } else {
                    bz_tv_luduan.setTextColor(Color.parseColor("#b5b5b5"));
                }
            }
        });

        //天气
        bz_et_tianqi = findViewById(R.id.bz_et_tianqi);
        // Default name is the count of this route's markers plus one; with 3 saved markers it
        // becomes "标注点4".
        String biaoZhuPointName = "标注点" + (biaoZhuList.size() + 1);
        bz_tv_luduan.setText(biaoZhuPointName);
        //天气点击事件
        weatherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTianqiDialog();
            }
        });
        // This screen only reads the remembered weather, with an empty string as the default when
        // none is stored.
        SharedPreferences weather = getSharedPreferences("weather",MODE_PRIVATE);
        tiqnqi = weather.getString("weather", "");
        bz_et_tianqi.setText(tiqnqi);


    }

    /**
     * 天气选择对话框
     */
    private AlertDialog alertDialog;

    /**
     * Builds the 23 weather checkboxes, registers this activity as their listener, and pre-checks
     * the box whose text equals the current weather. The dialog is kept in a field so that
     * onCheckedChanged can close it after a pick.
     */
    private void showTianqiDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_tianqi, null);
        CheckBox rl_cb_hd_1 = view.findViewById(R.id.rl_cb_hd_1);
        CheckBox rl_cb_hd_2 = view.findViewById(R.id.rl_cb_hd_2);
        CheckBox rl_cb_hd_3 = view.findViewById(R.id.rl_cb_hd_3);
        CheckBox rl_cb_hd_4 = view.findViewById(R.id.rl_cb_hd_4);
        CheckBox rl_cb_hd_5 = view.findViewById(R.id.rl_cb_hd_5);
        CheckBox rl_cb_hd_6 = view.findViewById(R.id.rl_cb_hd_6);
        CheckBox rl_cb_hd_7 = view.findViewById(R.id.rl_cb_hd_7);
        CheckBox rl_cb_hd_8 = view.findViewById(R.id.rl_cb_hd_8);
        CheckBox rl_cb_hd_9 = view.findViewById(R.id.rl_cb_hd_9);
        CheckBox rl_cb_hd_10 = view.findViewById(R.id.rl_cb_hd_10);
        CheckBox rl_cb_hd_11 = view.findViewById(R.id.rl_cb_hd_11);
        CheckBox rl_cb_hd_12 = view.findViewById(R.id.rl_cb_hd_12);
        CheckBox rl_cb_hd_13 = view.findViewById(R.id.rl_cb_hd_13);
        CheckBox rl_cb_hd_14 = view.findViewById(R.id.rl_cb_hd_14);
        CheckBox rl_cb_hd_15 = view.findViewById(R.id.rl_cb_hd_15);
        CheckBox rl_cb_hd_16 = view.findViewById(R.id.rl_cb_hd_16);
        CheckBox rl_cb_hd_17 = view.findViewById(R.id.rl_cb_hd_17);
        CheckBox rl_cb_hd_18 = view.findViewById(R.id.rl_cb_hd_18);
        CheckBox rl_cb_hd_19 = view.findViewById(R.id.rl_cb_hd_19);
        CheckBox rl_cb_hd_20 = view.findViewById(R.id.rl_cb_hd_20);
        CheckBox rl_cb_hd_21 = view.findViewById(R.id.rl_cb_hd_21);
        CheckBox rl_cb_hd_22 = view.findViewById(R.id.rl_cb_hd_22);
        CheckBox rl_cb_hd_23 = view.findViewById(R.id.rl_cb_hd_23);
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
            for (CheckBox e : tqList) {//勾选当前天气
                if (tiqnqi.equals(e.getText())) {
                    e.setChecked(true);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Stored in the field read by onCheckedChanged.
        alertDialog = new AlertDialog.Builder(this).setView(view).setNegativeButton("取消", null).show();
    }

    /***
     *
     * 生境的多选框
     */
    private void showMultiChoiceDialog() {
        // Seven habitat options; the seventh is the free-text option and has its own input field.
        final View view = getLayoutInflater().inflate(R.layout.dialog_shengjing, null);
        //其他输入框
        EditText et_rl_other = view.findViewById(R.id.et_rl_other);
        final List<CheckBox> sjList = new ArrayList<>();
        CheckBox rl_sj_cb_hd_1 = view.findViewById(R.id.rl_cb_hd_1);
        CheckBox rl_sj_cb_hd_2 = view.findViewById(R.id.rl_cb_hd_2);
        CheckBox rl_sj_cb_hd_3 = view.findViewById(R.id.rl_cb_hd_3);
        CheckBox rl_sj_cb_hd_4 = view.findViewById(R.id.rl_cb_hd_4);
        CheckBox rl_sj_cb_hd_5 = view.findViewById(R.id.rl_cb_hd_5);
        CheckBox rl_sj_cb_hd_6 = view.findViewById(R.id.rl_cb_hd_6);
        CheckBox rl_sj_cb_hd_7 = view.findViewById(R.id.rl_cb_hd_7);

        //其他按钮选中弹出文本框
        rl_sj_cb_hd_7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_rl_other.setVisibility(View.VISIBLE);
                    BaseUtils.showKeyboard(BiaoZhuActivity.this, et_rl_other);
                } else {
                    et_rl_other.setVisibility(View.INVISIBLE);
                    BaseUtils.closeKeyboard(BiaoZhuActivity.this);
                }

            }
        });
        sjList.add(rl_sj_cb_hd_1);
        sjList.add(rl_sj_cb_hd_2);
        sjList.add(rl_sj_cb_hd_3);
        sjList.add(rl_sj_cb_hd_4);
        sjList.add(rl_sj_cb_hd_5);
        sjList.add(rl_sj_cb_hd_6);
        sjList.add(rl_sj_cb_hd_7);

        // While shengjing is still null, the split line throws and is caught here, so the dialog
        // opens with nothing checked.
        try {
            // Habitats are stored space-separated, so splitting on spaces gives one saved option
            // per item; the other habitat comes last, its text kept whole with any spaces in it.
            String[] option = shengjing.split(shengjing.contains("其他:") ? " (?=.*其他:)" : " ");
            //将已选的生境回显在页面上
            for (int a = 0; a < option.length; a++) {
                for (CheckBox e : sjList) {
                    if (option[a].equals(e.getText())) {
                        e.setChecked(true);
                    } else if (option[a].contains("其他")) {
                        rl_sj_cb_hd_7.setChecked(true);
                        et_rl_other.setVisibility(View.VISIBLE);
                        // Skips the three characters of "其他:", so "其他:林缘" puts "林缘" back into the
                        // field.
                        et_rl_other.setText(option[a].substring(3, option[a].length()));
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        new AlertDialog.Builder(this).setView(view).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Appends each checked label in list order followed by a space, with the
                        // free-text option written as "其他:" plus the typed text. Unchecked labels
                        // go to listRe.
                        StringBuffer sb = new StringBuffer();
                        List<String> listRe = new ArrayList<>();
                        for (CheckBox e : sjList) {
                            if (e.isChecked()) {
                                if ("其他".equals(e.getText().toString())) {
                                    sb.append("其他:" + et_rl_other.getText() + " ");
                                } else {
                                    sb.append(e.getText() + " ");
                                }
                            } else {
                                listRe.add(e.getText().toString());
                            }
                        }
                        // Only when all seven boxes are unchecked does listRe match sjList in
                        // size, and then the habitat is cleared to an empty string.
                        if (listRe.size() == sjList.size()) {
                            sb.setLength(0);
                            shengjing = "";
                        }
                        if (sb.length() > 0) {
                            // Drops the trailing space. For example, the first option plus free
                            // text "溪流" gives "<first label> 其他:溪流".
                            shengjing = sb.substring(0, sb.length() - 1);
                        }
                        tv_shegnjing.setText(shengjing);
                    }
                }).setNegativeButton("取消", null).show();

    }

    /**
     * 预览声音
     */
    private void preSound(){
        // Splits the stored paths on commas into a list for PreviewSound. Its reply comes under
        // SOUND_REQUEST_CODE, so the list it returns replaces soundPaths.
        Intent intent = new Intent(this, PreviewSound.class);
        if (soundPaths == null||"".equals(soundPaths)) {
            Toast.makeText(this, "没有录音文件", Toast.LENGTH_SHORT).show();
        } else {
            List<String> soundPathList = new ArrayList<String>();
            String[] split = soundPaths.split(",");
            for (int i = 0; i < split.length; i++) {
                soundPathList.add(split[i]);
            }
            intent.putStringArrayListExtra("soundrecord", (ArrayList<String>) soundPathList);
            startActivityForResult(intent, SOUND_REQUEST_CODE);
        }
    }
    /**
     * 声音录制
     */
    private void soundRecord() {
        // Passes the current BiaoZhu and the current path string so the recorder starts from the
        // recordings already taken.
        Intent intent = new Intent(BiaoZhuActivity.this, SoundRecord.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("biaozhu", biaoZhu);
        bundle.putString("files", soundPaths);
        intent.putExtras(bundle);
        startActivityForResult(intent, SOUND_REQUEST_CODE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 调取相机进行拍照，照片名称yyyyMMddHHmmss
     */
    protected void takePhoto() {
        Intent intent;
        Uri uri;
        fileName = BaseUtils.getTime("yyyyMMddHHmmss") + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File rootFile = new File(((LocationApplication) getApplication()).getRootPath() + "/images/");
            // mkdir creates only one level, so images/ is made before the per-route biaozhu<xhid>/
            // folder inside it.
            if (!rootFile.exists()) {
                rootFile.mkdir();
            }
            File biaozhuFile = new File(rootFile.getAbsolutePath() + "/biaozhu" + bz_xhid + "/");
            if (!biaozhuFile.exists()) {
                biaozhuFile.mkdir();
            }
            photoFile = new File(biaozhuFile, fileName);
            // The authority string must match a FileProvider declared for this app, otherwise
            // getUriForFile throws.
            uri = FileProvider.getUriForFile(this, "cn.vallato.preservepatrol.fileprovider", photoFile);
            intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            // Below API 24 a plain file Uri is passed to the camera.
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File rootFile = new File(((LocationApplication) getApplication()).getRootPath() + "/images/");
            if (!rootFile.exists()) {
                rootFile.mkdir();
            }
            File biaozhuFile = new File(rootFile.getAbsolutePath() + "/biaozhu" + bz_xhid + "/");
            if (!biaozhuFile.exists()) {
                biaozhuFile.mkdir();
            }
            Log.i("PHOT_FILE_PATH!!!!!!", biaozhuFile.getAbsolutePath());
            photoFile = new File(biaozhuFile, fileName);
            uri = Uri.fromFile(photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        }
    }

    @Override
    public void onClick(View v) {
        // One bundle holding the current BiaoZhu serves whichever category row was tapped.
        Bundle bundle = new Bundle();
        bundle.putSerializable("biaozhu", biaoZhu);
        switch (v.getId()) {
            case R.id.bz_dongwu:
                Intent dongwuIntent = new Intent();
                dongwuIntent.setClass(BiaoZhuActivity.this, DongWuActivity.class);
                dongwuIntent.putExtras(bundle);
                startActivityForResult(dongwuIntent, DONGWU_REQUEST);
                break;
            case R.id.bz_zhiwu:
                Intent zhiwuIntent = new Intent();
                zhiwuIntent.setClass(BiaoZhuActivity.this, ZhiWuActivity.class);
                zhiwuIntent.putExtras(bundle);
                startActivityForResult(zhiwuIntent, ZHIWU_REQUEST);
                break;
            case R.id.bz_renlei:
                Intent renleiIntent = new Intent();
                renleiIntent.setClass(BiaoZhuActivity.this, RenLeiActivity.class);
                renleiIntent.putExtras(bundle);
                startActivityForResult(renleiIntent, RENLEI_REQUEST);
                break;

            case R.id.bz_beizhu:
                Intent beizhuIntent = new Intent();
                beizhuIntent.setClass(BiaoZhuActivity.this, BeiZhuActivity.class);
                beizhuIntent.putExtras(bundle);
                startActivityForResult(beizhuIntent, BEIZHU_REQUEST);
                break;
            case R.id.title_left:
                dialog();
                break;
            case R.id.title_right:
                // Only an exactly empty name is refused; the check uses the untrimmed text, while
                // saveBiaoZhuInfo stores it trimmed.
                if ("".equals(bz_tv_luduan.getText().toString())) {
                    Toast.makeText(this, "请填写标注名称", Toast.LENGTH_SHORT).show();
                } else {
                    BaseUtils.closeKeyboard(this);
                    saveBiaoZhuInfo();
                    Intent data = new Intent();
                    data.putExtra("latitude", latitude);
                    data.putExtra("longitude", longitude);
                    data.putExtra("bzId", bzId + "");
                    // Result 1 carries latitude, longitude and the new row id as strings back to
                    // the caller.
                    BiaoZhuActivity.this.setResult(RESULT_SUCCESS, data);
                    BiaoZhuActivity.this.finish();
                    Log.i("BiaoZhuActivity", "保存点位数据并跳转到主界面");
                    Toast.makeText(BiaoZhuActivity.this, "保存标注信息成功", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Category screens reply with 1 and a full BiaoZhu. Any other result code leaves biaoZhu
        // as it was, so backing out of a category keeps earlier edits.
        if (resultCode == RESULT_SUCCESS) {
            if (requestCode == DONGWU_REQUEST) {
                biaoZhu = (BiaoZhu) data.getExtras().getSerializable("biaozhu");
            } else if (requestCode == ZHIWU_REQUEST) {
                biaoZhu = (BiaoZhu) data.getExtras().getSerializable("biaozhu");
            } else if (requestCode == RENLEI_REQUEST) {
                biaoZhu = (BiaoZhu) data.getExtras().getSerializable("biaozhu");
            } else if (requestCode == BEIZHU_REQUEST) {
                biaoZhu = (BiaoZhu) data.getExtras().getSerializable("biaozhu");
            }
        }
        // Any sound reply with data replaces the paths, and the count shown is the number of
        // comma-separated parts; for example "a.amr,b.amr" shows 2.
        if (requestCode == SOUND_REQUEST_CODE && data != null) {
            soundPaths = data.getExtras().getString("files");
            String[] spilt = soundPaths.split(",");
            int soundNum = spilt.length;
            tv_sound_num.setText(soundNum + "");
        }
        // On API 24 and above the path is added without checking the file. Below that, it is added
        // only if the file exists and is not empty. Either way the media scanner broadcast makes
        // the new photo visible to gallery apps.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = Uri.fromFile(photoFile);
                    photoNames.add(photoFile.getAbsolutePath());
                    int photoeNum = photoNames.size();
                    tv_photo_num.setText(photoeNum + "");
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    scanIntent.setData(uri);
                    sendBroadcast(scanIntent);
                } else {
                    if (photoFile.exists() && photoFile.length() != 0) {
                        photoNames.add(photoFile.getAbsolutePath());//照片路径集合
                        int photoeNum = photoNames.size();
                        tv_photo_num.setText(photoeNum + "");
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scanIntent.setData(Uri.fromFile(photoFile));
                        sendBroadcast(scanIntent);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
        //系统相册
        if(requestCode == PHOTO_REQUEST_CODE&& resultCode == RESULT_OK && data != null){
            //广播提示系统刷新文件
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = data.getData();
            scanIntent.setData(uri);
            sendBroadcast(scanIntent);
            // Reads the MediaStore DATA column to turn the picked content Uri into a file path, so
            // gallery picks are kept as paths like camera photos.
            String[] filePath = {MediaStore.Images.Media.DATA}; //从系统表中查询指定Uri对应的照片
            Cursor cursor = getContentResolver().query(uri,filePath,null,null,null);
            // The path is read from the first row of the query result.
            cursor.moveToFirst();
            //获取照片路径
            String photoPath = cursor.getString(cursor.getColumnIndex(filePath[0]));
            Log.e("TAG", "---------" + photoPath);
            photoNames.add(photoPath);//照片路径集合
           //设置照片数量
            int photoeNum = photoNames.size();
            tv_photo_num.setText(photoeNum + "");

        }
        // The preview returns the edited list, which replaces photoNames wholesale, and the count
        // is refreshed from it.
        if (requestCode == PHOTO_EDIT_REQUEST && data != null) {
            photoNames = data.getStringArrayListExtra("photoList");
            int photoeNum = photoNames.size();
            tv_photo_num.setText(photoeNum + "");
        }


    }

    /**
     * Copies the name, weather and habitat into biaoZhu, then flattens every field into a map
     * keyed by column name and hands it to DBManager. The row id is kept in bzId. The method
     * returns false in every case, and both callers ignore the result.
     */
    public boolean saveBiaoZhuInfo() {
        String bz_didian = bz_tv_luduan.getText() == null ? "" : bz_tv_luduan.getText().toString().trim();
        String bz_tianqi = bz_et_tianqi.getText() == null ? "" : bz_et_tianqi.getText().toString().trim();
        // Same pattern as the date key used in initData.
        String bz_time = BaseUtils.getTime("yyyy年MM月dd日 HH:mm:ss");

        biaoZhu.setBz_shengjing(shengjing);
        biaoZhu.setBz_didian(bz_didian);
        biaoZhu.setBz_tianqi(bz_tianqi);

        Map<String, String> mapBiaoZhu = new HashMap<String, String>();
        mapBiaoZhu.put("bz_xhid", biaoZhu.getBz_xhid());
        mapBiaoZhu.put("bz_xhlid", biaoZhu.getBz_xhlid());

        mapBiaoZhu.put("bz_didian", biaoZhu.getBz_didian());
        mapBiaoZhu.put("bz_tianqi", biaoZhu.getBz_tianqi());
        mapBiaoZhu.put("bz_shengjing", biaoZhu.getBz_shengjing());
        mapBiaoZhu.put("bz_lng", biaoZhu.getBz_lng());
        mapBiaoZhu.put("bz_lat", biaoZhu.getBz_lat());
        mapBiaoZhu.put("bz_haiba", biaoZhu.getBz_haiba());
        mapBiaoZhu.put("bz_time", bz_time);

        mapBiaoZhu.put("bz_dongwu", biaoZhu.getBz_dongwu());
        mapBiaoZhu.put("bz_dongwu_shuliang", biaoZhu.getBz_dongwu_shuliang());
        mapBiaoZhu.put("bz_dongwu_nianling", biaoZhu.getBz_dongwu_nianling());
        mapBiaoZhu.put("bz_dongwu_xingbie", biaoZhu.getBz_dongwu_xingbie());
        mapBiaoZhu.put("bz_dongwu_henji", biaoZhu.getBz_dongwu_henji());
        mapBiaoZhu.put("bz_dongwu_beizhu", biaoZhu.getBz_dongwu_beizhu());

        mapBiaoZhu.put("bz_zhiwu", biaoZhu.getBz_zhiwu());
        mapBiaoZhu.put("bz_zhiwu_num", biaoZhu.getBz_zhiwu_num());
        mapBiaoZhu.put("bz_zhiwu_beizhu", biaoZhu.getBz_zhiwu_beizhu());

        mapBiaoZhu.put("bz_renlei", biaoZhu.getBz_renlei());
        mapBiaoZhu.put("bz_renlei_beizhu", biaoZhu.getBz_renlei_beizhu());
        mapBiaoZhu.put("bz_renlei_check", biaoZhu.getBz_renlei_check());

        mapBiaoZhu.put("bz_beizhu", biaoZhu.getBz_beizhu());

        // Joins the photo paths without a trailing comma; ["a.jpg", "b.jpg"] gives "a.jpg,b.jpg",
        // and no photos gives "".
        int size = photoNames.size();
        String filename = "";
        for (int i = 0; i < size; i++) {
            if (i == size - 1) {//最后一张的时候不加逗号
                filename = filename + photoNames.get(i);
            } else {
                filename = filename + photoNames.get(i) + ",";
            }

        }
        mapBiaoZhu.put("bz_tupian", filename);
        mapBiaoZhu.put("bz_luyin", soundPaths);
        // Every new row starts with this fixed status string in bz_tijiao.
        mapBiaoZhu.put("bz_tijiao", "未提交");
        bzId = dbManager.saveBiaoZhuInfo(mapBiaoZhu);

        return false;


    }

    /**
     * Leave dialog with three choices. Cancel only closes it. Don't-save finishes with result 0
     * and no extras. Save follows the same steps as the title's right button.
     */
    protected void dialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_mess_biaozhu, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(BiaoZhuActivity.this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        dialogView.findViewById(R.id.tv_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        dialogView.findViewById(R.id.tv_bubaocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BiaoZhuActivity.this, "未保存标注点信息", Toast.LENGTH_SHORT).show();
                Intent data = new Intent();
                BiaoZhuActivity.this.setResult(RESULT_ERROR, data);
                alertDialog.dismiss();
                BiaoZhuActivity.this.finish();

            }
        });

        dialogView.findViewById(R.id.tv_baocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same empty-name check as the title button; nothing is saved until it passes.
                if ("".equals(bz_tv_luduan.getText().toString())) {
                    Toast.makeText(BiaoZhuActivity.this, "请填写标注名称", Toast.LENGTH_SHORT).show();
                } else {
                    BaseUtils.closeKeyboard(BiaoZhuActivity.this);
                    saveBiaoZhuInfo();
                    Intent data = new Intent();
                    data.putExtra("latitude", latitude);
                    data.putExtra("longitude", longitude);
                    data.putExtra("bzId", bzId + "");
                    BiaoZhuActivity.this.setResult(RESULT_SUCCESS, data);
                    Toast.makeText(BiaoZhuActivity.this, "保存标注点信息成功", Toast.LENGTH_SHORT).show();
                    BiaoZhuActivity.this.finish();
                }
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of back, with repeat count 0, opens the leave dialog; held-key repeats
        // do nothing. The method returns false in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            dialog();

        }
        return false;
    }

    /**
     * 预览照片
     * @param photoNames 照片路径
     */
    private void preViewPhoto(List<String> photoNames) {
        // Opens the preview only when there is at least one path; its reply arrives under
        // PHOTO_EDIT_REQUEST.
        if (photoNames != null&&photoNames.size()!=0) {
            Intent intent = new Intent(this, PreViewPhoto.class);
            intent.putStringArrayListExtra("photofiles", (ArrayList<String>) photoNames);
            startActivityForResult(intent, PHOTO_EDIT_REQUEST);
        } else {
            Toast.makeText(this, "没有照片文件", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any state change on a weather box, checked or unchecked, takes that box's label as the
        // weather. The dialog then closes, so each visit records one pick.
        tiqnqi = buttonView.getText().toString();
        bz_et_tianqi.setText(tiqnqi);
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

    }
}
