/*
 * Lists the current user's stored patrol records from a local database and lets the user open or
 * delete them. The user id comes from the "myinfo" preferences. initData loads the records on a
 * background thread, then mHandler builds a new adapter on the main thread. initData runs in both
 * onCreate and onResume, so the list loads twice on first start and reloads whenever the screen
 * returns. A confirmed long press deletes the record, its marker files and rows, and its location
 * points.
 */
package com.vallato.preservepatrol.myInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.adapter.RecordAdapter;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.entity.RecordEntity;
import com.vallato.preservepatrol.manager.MyFileManager;

import java.util.Arrays;
import java.util.List;

public class LishiActivity extends Activity implements View.OnClickListener{

    private ImageView emptyImage;
    private ListView lv;
    private List<RecordEntity> recordList;
    private RecordAdapter adapter;
    private TextView tv_state;

    /**
     * onCreate creates this before initView and initData, and both depend on it.
     */
    private DBManager dbManager;

    private String userId;

    // 在主线程刷新记录列表
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if(msg.what==1){
                //实例化adapter
                adapter = new RecordAdapter(LishiActivity.this, recordList);
                lv.setAdapter(adapter);
                // When the list is empty, tv_state is shown together with emptyImage, which
                // setEmptyView shows on its own.
                if(recordList.size() > 0){
                    tv_state.setVisibility(View.GONE);
                }else{
                    tv_state.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lishi);
        SharedPreferences sharedPreferences = getSharedPreferences("myinfo", MODE_PRIVATE);
        // If no user id is stored, the query runs with "".
        userId = sharedPreferences.getString("sp_userid","");
        dbManager = new DBManager(this);
        initView();
        initData();

    }

    // 对象初始化
    private void initView() {
        tv_state = findViewById(R.id.tv_state);
        findViewById(R.id.title_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("巡查记录");
        emptyImage = findViewById(R.id.iv_lishi_empty);

        lv = findViewById(R.id.lv_lishi);
        lv.setEmptyView(emptyImage);
        lv.setOnItemClickListener((adapterView, view, position, id) -> {
            Intent intent = new Intent(LishiActivity.this, LuDuanActivity.class);

            Bundle bundle = new Bundle();
            // The tapped record goes to LuDuanActivity as a Serializable under the key "record".
            bundle.putSerializable("record",recordList.get(position));
            intent.putExtras(bundle);
            startActivity(intent);
        });
        lv.setOnItemLongClickListener((adapterView, view, position, id) -> {
            showDeleteDialog(recordList.get(position).getRecordId());
            // Returning true consumes the long press, so the item click does not also fire.
            return true;
        });
    }

    // 展示删除记录对话框
    private void showDeleteDialog(String recordId) {
        View dialogTitle = getLayoutInflater().inflate(R.layout.dialog_title, null);
        TextView tv_title = dialogTitle.findViewById(R.id.tv_title);
        tv_title.setText("提示");

        new AlertDialog.Builder(this).setCustomTitle(dialogTitle).setMessage("是否删除该条巡查记录？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteTask(recordId);
                    }
                }).setNegativeButton("取消",null).show();
    }

    // 删除记录
    private void deleteTask(String recordId) {
        // The record row is deleted and the list refreshed first, and the marker rows are read
        // next because they supply the file paths to delete.
        dbManager.deleteRecord(recordId);
        // 刷新历史记录List
        recordList = dbManager.getHistoryRecord(userId);
        adapter.setmData(recordList);

        // 删除record中关联的图片、录音
        List<BiaoZhu> biaoZhuList = dbManager.getBiaoZhuList(recordId);
        for (int i = 0; i < biaoZhuList.size(); i++) {
            BiaoZhu biaoZhu = biaoZhuList.get(i);
            String bz_tupian = biaoZhu.getBz_tupian();
            String bz_luyin = biaoZhu.getBz_luyin();
            if(bz_tupian != null && !"".equals(bz_tupian)){
                // Each marker field holds comma-separated paths. For example, "a.jpg,b.jpg" splits
                // into two files.
                List<String> paths = Arrays.asList(bz_tupian.split(","));
                MyFileManager.deleteFiles(paths);
            }
            if(bz_luyin != null && !"".equals(bz_luyin)){
                List<String> paths = Arrays.asList(bz_luyin.split(","));
                MyFileManager.deleteFiles(paths);
            }
        }
        // 删除巡查关联的标注
        dbManager.deleteRecordMarker(recordId);
        // 删除巡查关联的坐标点
        int deleteLocationNumber = dbManager.deleteLocations(recordId);
        // This logs how many location rows were removed.
        Log.e("DELETE_POINTS!!!","删除坐标点个数："+deleteLocationNumber);
    }

    // 数据初始化
    public void initData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // recordList is assigned on the worker thread and read by the handler only after
                // message 1 arrives.
                recordList = dbManager.getHistoryRecord(userId);
                mHandler.sendEmptyMessage(1);
            }
        }).start();
    }


    @Override
    protected void onResume() {
        // Reloading here makes changes made in other screens show up when the user returns.
        initData();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.title_left:
                finish();
                break;
        }
    }
}
