/*
 * Shows one stored patrol route and lets the user rename it, browse or delete its markers, and
 * upload it. The route arrives as a serialized RecordEntity extra, and its id (xh_id) keys every
 * DBManager query and upload field. onCreate binds views, reads the record, loads markers on a
 * worker thread and computes patrol and rest durations from segment times. Uploading posts the
 * route, segments and markers as a form, or skips that step when the record was auto-submitted. It
 * then sends photo and sound files in multipart requests, repeating while the server names files
 * still missing. uploadState, isButtonEnable and the shared progress dialog tie these steps
 * together across OkHttp callback threads and the main thread.
 */
package com.vallato.preservepatrol.myInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.adapter.MarkerAdapter;
import com.vallato.preservepatrol.biaozhu.ShowBiaoZhuActivity;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.entity.RecordEntity;
import com.vallato.preservepatrol.entity.ResponseApi;
import com.vallato.preservepatrol.manager.MyFileManager;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.DeviceUtil;
import com.vallato.preservepatrol.utils.ParseJsonUstils;
import com.vallato.preservepatrol.utils.SpUitlsInfo;
import com.vallato.preservepatrol.utils.UrlPath;
import com.vallato.preservepatrol.utils.webUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/*
巡护记录详情&上传
 */
public class LuDuanActivity extends Activity implements MarkerAdapter.Callback, View.OnClickListener {
    private final String TAG = "LuDuanActivity";
    /**
     * Name of the SharedPreferences file read for the logged-in user id in initData and the stored
     * phone number in onClick.
     */
    private final String FILENAME = "myinfo";
    private ProgressDialog dialog;
    private DBManager dbManager;
    private boolean isUploadFile;
    //路线表数据
    private RecordEntity record;
    /**
     * Route id, empty until initData copies it from the record; every marker, segment, file-path
     * and submit-state lookup is keyed by it.
     */
    private String xh_id = "";
    //路段表数据
    private TextView tv_xuncha_sc;
    private TextView tv_xiuxi_sc;
    //标注表数据
    private ListView lv_biaozhus;
    private List<BiaoZhu> biaoZhuList;//查找数据用
    //初始化相关信息
    private TextView tv_lx_name, tv_lx_begin, tv_lx_end, tv_lx_type, tv_lx_licheng;//界面数据相关
    private String m_userid, imei;
    /**
     * Copied from the record's send state; "1" means uploaded, while "0" and "未提交" are the states
     * that allow renaming and uploading. Success paths set it to "1" in memory after writing the
     * same value to the DB.
     */
    private String uploadState;//上传状态
    // 标注数据适配器相关
    private MarkerAdapter adapter;
    /**
     * Holds the long-pressed marker until the confirm dialog's callback runs, since that callback
     * receives no list position.
     */
    private BiaoZhu deleteMarker;//标注数据删除用
    //修状态下的名字相关
    private EditText nameEditText;
    private ImageView modifyImage;
    //防止重复提交
    private boolean isButtonEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must bind the TextViews before initData writes to them, and
        // initData must set record and xh_id before getDBData queries segments with them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luduan_new);
        dbManager = new DBManager(this);
        initView();
        initData();
        try {
            // A ParseException from a time string that does not match the date pattern is caught
            // here, leaving the two duration views without text.
            getDBData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 界面数据初始化
     */
    private void initData() {
        // Only the user id is read here; an empty default means no user is stored and is posted as
        // an empty xhryid.
        SharedPreferences sp = getSharedPreferences(FILENAME, MODE_PRIVATE);
        m_userid = sp.getString("sp_userid", "");
        //获取imei号
        imei = DeviceUtil.getDeviceId(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            record = (RecordEntity) extras.getSerializable("record");
            tv_lx_name.setText(record.getRecordName());
            tv_lx_begin.setText(record.getStartTime());
            tv_lx_end.setText(record.getEndTime());
            tv_lx_type.setText(record.getType());
            tv_lx_licheng.setText(record.getCourse() + "（m）");
            xh_id = record.getRecordId();
            uploadState = record.getSendState();
            // Hiding the edit icon once the record is uploaded keeps the name fixed after it has
            // been sent.
            if (uploadState.equals("1")) {//已上传
                modifyImage.setVisibility(View.GONE);
            }
        }
        // Markers are loaded only when the record supplied a non-empty id; otherwise the list
        // stays without an adapter.
        if (!TextUtils.equals("", xh_id) && xh_id != null) {

            load_lx_biaozhu(xh_id);
        }


    }

    private void initView() {
        // One dialog instance is reused by every upload path, which checks isShowing before
        // showing or dismissing it.
        dialog = new ProgressDialog(this);
        //路线数据
        modifyImage = findViewById(R.id.iv_lx_modify);
        tv_lx_name = findViewById(R.id.tv_lx_name);
        tv_lx_begin = findViewById(R.id.tv_lx_begin);
        tv_lx_end = findViewById(R.id.tv_lx_end);
        tv_lx_type = findViewById(R.id.tv_lx_type);
        tv_lx_licheng = findViewById(R.id.tv_lx_licheng);
        //点击事件绑定
        findViewById(R.id.title_guiji).setOnClickListener(this);
        findViewById(R.id.title_shangchuan).setOnClickListener(this);
        findViewById(R.id.title_left).setOnClickListener(this);
        //标注数据
        lv_biaozhus = findViewById(R.id.lv_biaozhus);
        //计算时长
        tv_xuncha_sc = findViewById(R.id.tv_xuncha_sc);
        tv_xiuxi_sc = findViewById(R.id.tv_xiuxi_sc);
        //修改巡护名
        modifyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the two pending states open the rename dialog; a tap in any other state
                // does nothing.
                if (uploadState.equals("0")) {
                    showNameDialog();
                } else if (uploadState.equals("未提交")) {
                    showNameDialog();
                }
            }
        }); //添加listview 条目点击事件
        // Opens the marker detail screen with the marker and the current upload state; the
        // position indexes biaoZhuList, which the worker thread filled before the adapter was set.
        lv_biaozhus.setOnItemClickListener((adapterView, itemView, position, id) -> {
            BiaoZhu biaoZhu = biaoZhuList.get(position);
            Intent intent = new Intent(this, ShowBiaoZhuActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("biaozhu", biaoZhu);
            intent.putExtra("state", uploadState);
            intent.putExtras(bundle);
            startActivity(intent);
        });
        //标注点条目长按事件
        lv_biaozhus.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Stored in a field for the confirm dialog; returning true consumes the long press
                // so no item click also fires.
                deleteMarker = biaoZhuList.get(position);
                showDeleteMarkerDialog();
                return true;
            }
        });
    }

    /**
     * 巡护路线名称修改
     */
    private void showNameDialog() {
        // A fresh view and EditText are inflated on every call, so nameEditText always refers to
        // the dialog currently shown.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_record_name, null);
        nameEditText = dialogView.findViewById(R.id.et_dialog_name);
        nameEditText.setText(tv_lx_name.getText().toString());
        // Places the cursor after the prefilled name; with an empty name the selection call is
        // skipped.
        if (tv_lx_name.getText().toString().length() > 0)
            nameEditText.setSelection(tv_lx_name.getText().toString().length());
        new AlertDialog.Builder(this)
                .setView(dialogView)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String name = nameEditText.getText().toString().trim();
                        // A blank name shows a toast and returns, but the AlertDialog button still
                        // closes the dialog, so the old name stays and nothing is saved.
                        if (name.isEmpty()) {
                            BaseUtils.showToast(LuDuanActivity.this, "巡查任务名称不能为空");
                            return;
                        } else {
                            tv_lx_name.setText(name);
                        }
                        // Persisting first and then updating the in-memory record makes a later
                        // upload post the new name, since postAsynHttp reads it from record.
                        dbManager.updateRoteTaskName(xh_id, name);
                        record.setRecordName(name);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 是否删除标注点对话框
     */
    private void showDeleteMarkerDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否删除该标注点？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteMarker(deleteMarker);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 删除标注点
     */
    private void deleteMarker(BiaoZhu biaoZhu) {
        // Photo and sound paths are stored as comma-separated strings; the files they name are
        // deleted before the DB row goes.
        String tupian = biaoZhu.getBz_tupian();
        String luyin = biaoZhu.getBz_luyin();
        if (!TextUtils.isEmpty(tupian))
            MyFileManager.deleteFiles(Arrays.asList(tupian.split(",")));
        if (!TextUtils.isEmpty(luyin))
            MyFileManager.deleteFiles(Arrays.asList(luyin.split(",")));
        dbManager.deleteMarker(biaoZhu.getBz_id());
        // The list is reloaded from the DB rather than edited in place, so positions used by the
        // click handlers match the adapter's new data.
        biaoZhuList = dbManager.getBiaoZhuList(xh_id);
        adapter.setmData(biaoZhuList);

    }

    /**
     * 界面数据获取渲染（巡护数据）
     */
    private void getDBData() throws Exception {
        // Patrol time is the sum of each segment's end minus start; rest time is the whole route
        // span minus that sum. Both are shown in days, hours and minutes.
        long s_begin, s_end, shijianchuo;
        long day_bg = 0, hour_bg = 0, minute_bg = 0;
        long day_ed, hour_ed, minute_ed;
        long day_xx, hour_xx, minute_xx;
        // Stored times must match this pattern (year, month and day with Chinese unit characters,
        // then 24-hour time); otherwise parse throws and the exception reaches onCreate.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        List<Integer> luduanIds = dbManager.getAllLuduan(xh_id);
        // Each segment's span is split into whole days, hours and minutes, dropping seconds; e.g.
        // 5,430,000 ms (90.5 min) gives 0 days, 1 hour, 30 minutes.
        for (int i = 0; i < luduanIds.size(); i++) {
            Map<String, String> data = dbManager.getLuduanTime(luduanIds.get(i));
            String xhl_begin = data.get("xhl_begin");
            String xhl_end = data.get("xhl_end");
            //路段没有结束时间时取路线结束时间
            if (TextUtils.isEmpty(xhl_end)) {
                xhl_end = record.getEndTime();
            }
            s_begin = simpleDateFormat.parse(xhl_begin).getTime();
            s_end = simpleDateFormat.parse(xhl_end).getTime();
            shijianchuo = s_end - s_begin;

            // The divisors fit in an int (86,400,000 ms per day), and long division truncates, so
            // each part is a whole count.
            day_ed = (shijianchuo / (1000 * 60 * 60 * 24));
            hour_ed = ((shijianchuo / (1000 * 60 * 60))) - (day_ed * 24);
            minute_ed = (shijianchuo / (1000 * 60)) - (day_ed * 24 * 60) - (hour_ed * 60);
            //累计巡查时长
            day_bg += day_ed;
            hour_bg += hour_ed;
            minute_bg += minute_ed;
        }
        // The sums carry over, so two segments of 40 minutes give 1 hour 20 minutes.
        hour_bg += minute_bg / 60;
        minute_bg %= 60;
        day_bg += hour_bg / 24;
        hour_bg %= 24;

        // The route's own start and end give the total span that rest time is derived from.
        s_begin = simpleDateFormat.parse(record.getStartTime()).getTime();
        s_end = simpleDateFormat.parse(record.getEndTime()).getTime();
        shijianchuo = s_end - s_begin;//相差的毫秒数

        //换成天,时，分
        day_xx = (shijianchuo / (1000 * 60 * 60 * 24));
        hour_xx = ((shijianchuo / (1000 * 60 * 60))) - (day_xx * 24);
        minute_xx = (shijianchuo / (1000 * 60)) - (day_xx * 24 * 60) - (hour_xx * 60);
        //停留时间
        // Taken as a difference in minutes and split again, so no part comes out negative.
        minute_xx = ((day_xx - day_bg) * 24 + hour_xx - hour_bg) * 60 + minute_xx - minute_bg;
        // Example: a route of 2 h 10 min with 1 h 20 min of patrol gives (0*24 + 2 - 1)*60 + 10 -
        // 20 = 50 minutes, shown as 0 days, 0 hours, 50 minutes.
        day_xx = minute_xx / (60 * 24);
        hour_xx = minute_xx / 60 % 24;
        minute_xx = minute_xx % 60;

        // The largest non-zero unit decides the format, so 50 minutes shows only "50 分钟" and 1 day
        // 0 hours keeps the zero hours.
        if (day_xx > 0) {
            tv_xiuxi_sc.setText(day_xx + " 天 " + hour_xx + " 小时 " + minute_xx + " 分钟");
        } else if (hour_xx > 0) {
            tv_xiuxi_sc.setText(hour_xx + " 小时 " + minute_xx + " 分钟");

        } else {
            tv_xiuxi_sc.setText(minute_xx + " 分钟");
        }

        // Same formatting rule as the rest time, applied to the carried patrol sums.
        if (day_bg > 0) {
            tv_xuncha_sc.setText(day_bg + " 天 " + hour_bg + " 小时 " + minute_bg + " 分钟");
        } else if (hour_bg > 0) {
            tv_xuncha_sc.setText(hour_bg + " 小时 " + minute_bg + " 分钟");
        } else {
            tv_xuncha_sc.setText(minute_bg + " 分钟");
        }
    }


    /**
     * Nothing is refreshed on resume; markers are reloaded only in initData and after a delete.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载标注点数据
     */
    public void load_lx_biaozhu(final String xhid) {

        // The DB read runs off the main thread; the list is handed over through ldHandler, whose
        // no-argument Handler was built on the main thread, so the adapter is created there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                biaoZhuList = dbManager.getBiaoZhuList(xhid);
                ldHandler.sendEmptyMessage(1);
            }
        }).start();
    }

    /**
     * 将巡查数据加载到 ListView 里，并处理上传结果
     */
    Handler ldHandler = new Handler() {
        // Message 1 comes from load_lx_biaozhu once biaoZhuList is filled; message 2 comes from
        // sendFiles when none of the listed files exists on disk.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A new adapter is built on each load, with this activity as the callback that
                // receives the row button clicks in click().
                adapter = new MarkerAdapter(LuDuanActivity.this, biaoZhuList, LuDuanActivity.this);
                lv_biaozhus.setAdapter(adapter);
            }

            // Ends the upload as a success: the button is re-enabled, the route is marked "1" in
            // the DB and in memory, and the rename icon is hidden.
            if (msg.what == 2) {
                isButtonEnable = true;
                dialog.dismiss();
                Toast.makeText(LuDuanActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
                dbManager.updateRouteTijiao(xh_id, "1");
                uploadState = "1";
                modifyImage.setVisibility(View.GONE);
            }

            if (msg.what == 3) {

                // The success toast and state change happen here only while isUploadFile is false.
                if (!isUploadFile) {//文件没有上传直接显示上传成功
                    Toast.makeText(LuDuanActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
                    dbManager.updateRouteTijiao(xh_id, "1");
                    uploadState = "1";
                    modifyImage.setVisibility(View.GONE);
                }
            }

            // Dismisses the dialog only if it is showing, then reports the failure.
            if (msg.what == 4) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(LuDuanActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
            }
        }

    };

    /**
     * 遍历照片文件地址数据
     *
     * @param XhID
     * @return
     */
    private List<String> traverPhoto(String XhID) {
        // The route's photo paths come from one comma-joined string; null or empty gives an empty
        // list. String.split drops trailing empty pieces, so "a.jpg,b.jpg," yields two entries.
        List<String> data = new ArrayList<>();
        Map<String, String> paths = dbManager.getFilePaths(XhID);
        String tupian = paths.get("tupian");
        if (!TextUtils.isEmpty(tupian)) {//空判断
            String[] photos = tupian.split(",");
            for (String photo : photos) {
                data.add(photo);
            }
        }
        return data;
    }

    /**
     * 遍历录音文件地址
     *
     * @param XhID
     * @return
     */
    private List<String> traverSound(String XhID) {
        // Same as traverPhoto but for the "luyin" recording paths.
        List<String> data = new ArrayList<>();
        Map<String, String> paths = dbManager.getFilePaths(XhID);
        String luyin = paths.get("luyin");
        if (!TextUtils.isEmpty(luyin)) {
            String[] sounds = luyin.split(",");
            for (String sound : sounds) {
                data.add(sound);
            }
        }
        return data;
    }

    /**
     * 标注点条目按钮回调，在地图中查看标注点
     *
     * @param view
     */
    @Override
    public void click(View view) {
        // The view tag is cast to Integer and used as the index into biaoZhuList, so the adapter
        // must tag each row button with its position.
        BiaoZhu bz = biaoZhuList.get((Integer) view.getTag());
        Intent intent = new Intent(LuDuanActivity.this, InfoInMapActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("biaozhu", bz);
        intent.putExtra("xh_id", xh_id);
        intent.putExtra("state", uploadState);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //发送地址空默认空字符串
    private void doSendFiles() {
        // Two empty strings make sendFiles read both path lists from the DB on this first call.
        String photoNames = "";
        String soundNames = "";
        sendFiles(photoNames, soundNames);
    }

    /**
     * 文件上传服务器
     *
     * @param photoNames
     * @param soundNames
     */
    private void sendFiles(String photoNames, String soundNames) {
        // A new client is built on each call, including each repeat call made from a server
        // response.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(2000, TimeUnit.SECONDS)
                .writeTimeout(2000, TimeUnit.SECONDS)
                .readTimeout(2000, TimeUnit.SECONDS).build();
        // Only when both lists are empty are the stored paths used; a repeat call passes the names
        // the server reported as still missing.
        if (TextUtils.isEmpty(photoNames) && TextUtils.isEmpty(soundNames)) {
            Map<String, String> paths = dbManager.getFilePaths(xh_id);
            photoNames = paths.get("tupian");
            soundNames = paths.get("luyin");
        }
        // Empty arrays by default mean a null or empty path string skips its loop.
        String[] fileData = new String[0];
        String[] fileSoundData = new String[0];
        if (!TextUtils.isEmpty(photoNames)) {
            fileData = photoNames.split(",");//照片地址集合
        }
        if (!TextUtils.isEmpty(soundNames)) {
            fileSoundData = soundNames.split(",");//录音地址集合
        }
        // The request is built only if either list's first entry is non-empty; otherwise the
        // method ends with no request and no handler message.
        if ((fileData != null && fileData.length != 0 && !fileData[0].equals(""))
                || (fileSoundData != null && fileSoundData.length != 0 && !fileSoundData[0].equals(""))) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            boolean hasPart = false;
            // Each path that exists becomes an "image" part named after the file; missing files
            // are skipped but do not stop the others.
            if (fileData != null && fileData.length != 0) {
                for (int i = 0; i < fileData.length; i++) {
                    File file = new File(fileData[i]);

                    if (file.exists()) {
                        hasPart = true;
                        builder.addFormDataPart(
                                "image",// 服务器按 image 字段接收照片
                                file.getName(),
                                RequestBody.create(MediaType.parse("image/jpg"), file));
                    }
                }
            }
            // Recordings go the same way under the "sound" field with an audio/amr-style media
            // type.
            if (fileSoundData != null && fileSoundData.length != 0) {
                for (int i = 0; i < fileSoundData.length; i++) {
                    File file = new File(fileSoundData[i]);

                    if (file.exists()) {
                        hasPart = true;
                        builder.addFormDataPart(
                                "sound",// 服务器按 sound 字段接收录音
                                file.getName(),
                                RequestBody.create(MediaType.parse("sound/amr"), file));
                    }
                }
            }
            // When none of the files is left on disk there is nothing to send (a body needs a
            // part), and the upload ends as one without photos or recordings does.
            if (!hasPart) {
                ldHandler.sendEmptyMessage(2);
                return;
            }
            MultipartBody requestbody = builder.build();
            // The request runs on OkHttp's background threads, so the callbacks below reach UI
            // objects through runOnUiThread.
            okHttpClient.newCall(new Request.Builder()
                    .header("Authorization", "Client-ID " + "...")
                    .url(UrlPath.UPLOAD_FILE_PATH)
                    .post(requestbody)
                    .build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {// 当提交请求失败，回调此方法
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isButtonEnable = true;
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                            Toast.makeText(LuDuanActivity.this,
                                    "网络连接异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response)
                        throws IOException {
                    // The body can be read only once, so it is kept in a string for parsing.
                    final String body = response.body().string();
                    Log.e("TAG", "-------------" + body);
                    try {
                        // fastjson maps the reply onto ResponseApi; success "0" means the server
                        // accepted the files.
                        final ResponseApi responseApi = JSON.parseObject(body, ResponseApi.class);
                        final String success = responseApi.getSuccess();
                        String photoNames = responseApi.getPhotoNames();
                        String soundNames = responseApi.getSoundNames();
                        if (success.equals("0")) {
                            //服务器返回剩余未上传的文件时继续上传
                            if ((photoNames != null && !"".equals(photoNames)) || (soundNames != null && !"".equals(soundNames))) {
                                // The server lists any files it still lacks; calling sendFiles
                                // again with those names repeats the upload until a reply lists
                                // none or returns a non-zero code.
                                sendFiles(photoNames, soundNames);
                            } else {//照片上传完成
                                // No files left to send: the route is marked uploaded on the main
                                // thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        isButtonEnable = true;
                                        if (dialog != null && dialog.isShowing())
                                            dialog.dismiss();
                                        Toast.makeText(LuDuanActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
                                        dbManager.updateRouteTijiao(xh_id, "1");
                                        uploadState = "1";
                                        modifyImage.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } else {//服务器返回异常，
                            // A non-zero code is shown to the user, and the route stays pending so
                            // it can be uploaded again.
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isButtonEnable = true;
                                    Toast.makeText(LuDuanActivity.this,
                                            "文件上传服务器异常！errCode=" + success, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A reply that is not valid JSON, or has no success field, ends here; only
                        // the dialog is dismissed.
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        Log.e("TAG", e.getMessage() + "---------");
                        e.printStackTrace();
                    }
                }
            });

        }
    }//sendFiles(...)方法结束


    /**
     * 用 OkHttp 异步提交巡护数据
     */
    private void postAsynHttp() {
        // Back can cancel the dialog, but an outside touch cannot.
        if (!dialog.isShowing()) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("数据上传中...");
            dialog.show();
        }
        //路段信息
        List<List<String>> loudans = dbManager.getXunHuLuDuanHistory(xh_id);
        //标注点
        List<Map<String, Object>> biaozhus = dbManager.getXunHuBiaoZhuHistory(xh_id);
        Gson gson = new Gson();
        String road = gson.toJson(loudans);
        String marker = gson.toJson(biaozhus);
        List<String> photoNames = traverPhoto(xh_id);
        List<String> soundNames = traverSound(xh_id);
        StringBuffer bufferPhotoNames = new StringBuffer();
        StringBuffer bufferSoundNames = new StringBuffer();
        // The paths are rejoined with commas and no trailing comma; e.g. ["a", "b"] gives "a,b".
        for (int i = 0; i < photoNames.size(); i++) {
            if (i == photoNames.size() - 1) {
                bufferPhotoNames.append(photoNames.get(i));
            } else {
                bufferPhotoNames.append(photoNames.get(i) + ",");
            }
        }
        for (int i = 0; i < soundNames.size(); i++) {
            if (i == soundNames.size() - 1) {
                bufferSoundNames.append(soundNames.get(i));
            } else {
                bufferSoundNames.append(soundNames.get(i) + ",");
            }
        }

        // A separate client with 1000-second timeouts is used for the form post.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1000, TimeUnit.SECONDS)
                .writeTimeout(1000, TimeUnit.SECONDS)
                .readTimeout(1000, TimeUnit.SECONDS).build();
        RequestBody requestBody = null;
        try {
            // Most fields go through URLEncoder before FormBody applies its own form encoding;
            // xhryid, imei, xh_route_type, photonames and soundnames are added as plain strings.
            requestBody = new FormBody.Builder()
                    .add("xhryid", m_userid)
                    .add("imei", imei)
                    .add("xh_route_type", record.getXh_route_type())
                    .add("xh_id", URLEncoder.encode(xh_id, "UTF-8"))
                    .add("xh_name", URLEncoder.encode(record.getRecordName() == null ? "" : record.getRecordName(), "UTF-8"))
                    .add("xh_end", URLEncoder.encode(record.getEndTime() == null ? "" : record.getEndTime(), "UTF-8"))
                    .add("xh_begin", URLEncoder.encode(record.getStartTime() == null ? "" : record.getStartTime(), "UTF-8"))
                    .add("xh_type", URLEncoder.encode(record.getType() == null ? "" : record.getType(), "UTF-8"))
                    .add("xh_length", URLEncoder.encode(record.getCourse() == null ? "" : record.getCourse(), "UTF-8"))
                    .add("xh_time", URLEncoder.encode(record.getSpend() == null ? "" : record.getSpend(), "UTF-8"))
                    .add("xh_tijiao", URLEncoder.encode(record.getSendState() == null ? "" : record.getSendState(), "UTF-8"))
                    .add("json_luduan", URLEncoder.encode(road == null ? "" : road, "UTF-8"))
                    .add("json_biaozhu", URLEncoder.encode(marker == null ? "" : marker, "UTF-8"))
                    .add("photonames", bufferPhotoNames.toString())
                    .add("soundnames", bufferSoundNames.toString())
                    .build();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        okHttpClient.newCall(new Request.Builder()
                .url(UrlPath.TIJIAO_PATH)
                .post(requestBody)
                .build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {// 当提交请求失败，回调此方法
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isButtonEnable = true;
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                        Toast.makeText(LuDuanActivity.this, "网络异常,请稍候重试！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //收到响应，请求成功
                String body = response.body().string();
                // ret "0" means the server stored the route data.
                String ret = ParseJsonUstils.parseResult(body);//获取响应中的ret字段
                if (ret.equals("0")) {
                    // The form step succeeded, so the files follow; doSendFiles runs on this
                    // callback thread, which is fine because sendFiles only queues another
                    // request.
                    List<String> photos = traverPhoto(xh_id);
                    List<String> sounds = traverSound(xh_id);
                    if ((photos != null && photos.size() != 0) || (sounds != null && sounds.size() != 0)) {
                        doSendFiles();
                    } else {//没有照片、录音，json上传完成
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing())
                                    dialog.dismiss();

                                isButtonEnable = true;
                                Toast.makeText(LuDuanActivity.this, "上传成功！", Toast.LENGTH_SHORT).show();
                                dbManager.updateRouteTijiao(xh_id, "1");
                                uploadState = "1";
                                modifyImage.setVisibility(View.GONE);
                            }
                        });
                    }

                } else {
                    // A non-zero ret leaves the route pending and shows the code.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing())
                                dialog.dismiss();

                            isButtonEnable = true;
                            Toast.makeText(LuDuanActivity.this, "服务器异常！errCode=" + ret, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });
    }

    //页面点击响应
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_shangchuan://上传
                //当巡护未结束，不能上传
                if (xh_id.equals(SpUitlsInfo.getString(this, "routeId", ""))
                        && !SpUitlsInfo.getBoolean(this, "isEnd", false)) {
                    Toast.makeText(this, "请先结束巡护后再上传！", Toast.LENGTH_SHORT).show();
                    return;
                }
                //防止连续点击导致多次网络请求
                if (!isButtonEnable) {
                    return;
                }
                isButtonEnable = false;
                SharedPreferences sp = getSharedPreferences(FILENAME, MODE_PRIVATE);
                String sp_phone = sp.getString("sp_phone", "");
                // Only the pending states upload; an already-uploaded record just gets a toast.
                if (uploadState.equals("未提交") || uploadState.equals("0")) {
                    // A non-empty stored phone number counts as being logged in; otherwise the
                    // login screen opens.
                    if (!TextUtils.equals("", sp_phone) && sp_phone != null) {//已登录的操作,未登录跳登录界面

                        String type = webUtils.GetNetworkType(this);
                        if (!BaseUtils.isNetworkAvailable(this)) {
                            Toast.makeText(this, "当前无可用网络！", Toast.LENGTH_SHORT).show();
                            isButtonEnable = true;
                            return;
                        } else if (type.equals("2G")) {
                            Toast.makeText(this, "当前网络为2G网络，不建议上传文件！", Toast.LENGTH_SHORT).show();
                            isButtonEnable = true;
                            return;
                        } else {
                            if ("1".equals(record.getIsZDTJ())) {
                                //已自动提交过巡护数据，只需上传文件
                                List<String> photos = traverPhoto(xh_id);
                                List<String> sounds = traverSound(xh_id);
                                // With files, only the multipart upload runs and its callbacks
                                // finish the job.
                                if ((photos != null && photos.size() != 0) || (sounds != null && sounds.size() != 0)) {
                                    if (!dialog.isShowing()) {
                                        dialog.setCancelable(true);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setMessage("数据上传中...");
                                        dialog.show();
                                    }
                                    doSendFiles();
                                } else {//没有照片、录音，json上传完成
                                    if (!dialog.isShowing()) {
                                        dialog.setCancelable(true);
                                        dialog.setCanceledOnTouchOutside(false);
                                        dialog.setMessage("数据上传中...");
                                        dialog.show();
                                    }
                                    // Without files no request is made: the record is marked
                                    // submitted in the DB, and the dialog is shown and then
                                    // dismissed at once.
                                    Toast.makeText(this, "上传成功！", Toast.LENGTH_SHORT).show();
                                    dbManager.updateRouteTijiao(xh_id, "1");
                                    dialog.dismiss();
                                }
                            } else {
                                // Not auto-submitted, so the full form upload runs; it moves on to
                                // the files itself when the server accepts it.
                                postAsynHttp();
                            }
                        }

                    } else {//跳转重新登录
                        isButtonEnable = true;
                        startActivity(new Intent(this, LoginActivity.class));
                    }

                } else {
                    Toast.makeText(this, "数据已上传", Toast.LENGTH_SHORT).show();
                    isButtonEnable = true;
                }
                break;
            case R.id.title_guiji://跳转地图轨迹界面,显示轨迹和标注点
                Toast.makeText(this, "展示地图", Toast.LENGTH_SHORT).show();
                // The map screen gets the route id and upload state; it is started for a result
                // with request code 1.
                Intent intent = new Intent(this, InfoInMapActivity.class);
                intent.putExtra("xh_id", xh_id);
                intent.putExtra("state", uploadState);
                startActivityForResult(intent, 1);
                break;
            case R.id.title_left://返回
                finish();
                break;
        }
    }

}
