/*
 * Lists the reserves tied to the user id passed in the intent, grouped by province, and downloads
 * their boundary files. onCreate posts that id to the border endpoint. On success the reply is
 * saved through DBManager, and setData reads the record back and splits its delimited strings into
 * per-province maps and combined lists. Those feed the province adapter and the border list
 * adapter. Tapping a province or a filter child replaces the border adapter and clears the
 * selection. Tapping rows fills the parallel codeList, editList and stateList, and the confirm
 * button turns them into one downBorderLine call per selected code, each writing a bid_edit.json
 * file under /tline on external storage.
 */
package com.vallato.preservepatrol.myInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.adapter.BorderManageAdapter;
import com.vallato.preservepatrol.adapter.ProAdapter;
import com.vallato.preservepatrol.adapter.ProtectAdapter;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.entity.Border;
import com.vallato.preservepatrol.manager.MyFileManager;
import com.vallato.preservepatrol.model.BorderLoadData;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.FileUtils;
import com.vallato.preservepatrol.utils.HttpUtils;
import com.vallato.preservepatrol.utils.JsonUtils;
import com.vallato.preservepatrol.utils.UrlPath;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保护区边界管理界面
 */
public class BorderManageActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "BorderManageActivity";

    //搜索框
    private EditText searchContent;

    //listview控件
    private ExpandableListView proListView;
    private ListView borderListView;


    /************************ 数据库保护区名称和id **********************/
    private List<String> codeList = new ArrayList<>(); //所选的保护区的code
    /**
     * Holds the status text of each selected row, added and removed together with codeList in the
     * row click listener. The confirm button only checks whether it contains "已下载" before asking
     * the user to confirm.
     */
    private List<String> stateList = new ArrayList<>(); //所选的保护区的状态
    /**
     * Index-aligned with codeList: the confirm button downloads codeList.get(i) with
     * editList.get(i), so every add and remove must touch both lists.
     */
    private List<String> editList = new ArrayList<>(); //所选的保护区的edit

    //省份
    private List<String> cityNameList = new ArrayList<>();

    //某个省保护区名称
    private List<String> borderNameList = new ArrayList<>();
    /**
     * Scratch lists, together with borderNameList above, used while setData parses. Each province
     * gets a fresh list that is stored in the matching map, so afterwards these fields refer to
     * the last province's lists.
     */
    private List<String> borderCodeList = new ArrayList<>();
    private List<String> borderEditList = new ArrayList<>();
    private List<String> borderBcidList = new ArrayList<>();

    //列表所有保护区名称
    private List<String> borderNameAllList = new ArrayList<>();
    /**
     * Holds every reserve of every province in province order. The four All lists are
     * index-aligned, so position i describes the same reserve in each, which filtrateData,
     * searchBhq and select-all rely on.
     */
    private List<String> borderCodeAllList = new ArrayList<>();
    private List<String> borderEditAllList = new ArrayList<>();
    private List<String> borderBcidAllList = new ArrayList<>();

    //对应省切换保护区
    private Map<String,List<String>> borderInfo = new HashMap<>();

    //对应省切换保护区code
    private Map<String,List<String>> borderCode = new HashMap<>();

    //对应省切换保护区edit
    private Map<String,List<String>> borderEdit = new HashMap<>();

    //对应省切换保护区bcid
    private Map<String,List<String>> borderBcid = new HashMap<>();


    private List<Map<String,List<String>>> mapList = new ArrayList<>();
    //省 adapter
    private ProAdapter proAdapter;
    private ProtectAdapter protectAdapter;
    //边界adapter
    private BorderManageAdapter borderAdapter;

    //批量取消,全选id
    private TextView mTvQuxiao,mTvQuanxuan;

    //当前用户Id(主要用于查询保护区)
    private String userId;
    //选择的省的名称
    private String proName = "全部";

    //dialog
    private ProgressDialog mDialog;

    //本地数据库
    private DBManager dbManager;

    //bid
    private int borderId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_border_manage);
        // The id is sent to the server as xhryid and is also the key of the local border record,
        // so it must be read before getBorderData runs.
        userId = getIntent().getStringExtra("userid");
        dbManager = new DBManager(this);
        // initView must run before the request so the list views already exist when setData's UI
        // task sets their adapters.
        initView();

        getBorderData();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        //返回键
        findViewById(R.id.title_left).setOnClickListener(this);
        //标题
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText("保护区边界管理");

        searchContent = findViewById(R.id.et_content);

        proListView = findViewById(R.id.lv_dg_pro);
        // Passing null hides the default expand arrow drawn beside each province group.
        proListView.setGroupIndicator(null);
        borderListView = findViewById(R.id.lv_dg_border);
        //是否多选
        borderListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.btn_dg_sure).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(view -> searchBhq());

        // Group click: records the chosen province in proName and shows all of its reserves in a
        // new border adapter.
        proListView.setOnGroupClickListener((parent, view, groupPosition, id) -> {
            Log.d(TAG, "initView: " + id);
            proAdapter.setSelectItemGroup(groupPosition);
            // Group positions index cityNameList, whose entry 0 is the "全部" (all) entry added in
            // setData. Group 0 therefore shows the combined lists, and every other group looks up
            // its lists by name.
            proName = cityNameList.get(groupPosition);
            if (groupPosition == 0) {
                proAdapter.setSelectItemGroup(groupPosition);
                borderAdapter = new BorderManageAdapter(this,borderNameAllList,borderCodeAllList,borderEditAllList);
                // A new adapter renumbers the rows, so the selection lists are emptied to keep
                // them matching what is on screen.
                stateList.clear();
                codeList.clear();
                editList.clear();
                borderListView.setAdapter(borderAdapter);
            } else {
                proAdapter.setSelectItemGroup(groupPosition);
                borderAdapter = new BorderManageAdapter(this,borderInfo.get(proName),borderCode.get(proName),borderEdit.get(proName));
                stateList.clear();
                codeList.clear();
                editList.clear();
                borderListView.setAdapter(borderAdapter);
            }
            // Returning false lets the view expand or collapse the group as usual, which in turn
            // fires the expand listener below.
            return false;
        });

        // Child click: children 0, 1 and 2 of the open group filter its reserves to bcid "2", "1"
        // and "11". Any other child only moves the highlight.
        proListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            //改变条目的状态
            List<String> list = new ArrayList<>();
            List<String> codeList = new ArrayList<>();
            List<String> editList = new ArrayList<>();
            proAdapter.setSelectItemChild(groupPosition, childPosition);
            //刷新二级界面
            proListView.collapseGroup(groupPosition);
            proListView.expandGroup(groupPosition);
            if(groupPosition == 0){
                if(childPosition == 0){
                    filtrateData("2",list,codeList,editList,borderBcidAllList,borderNameAllList,borderCodeAllList,borderEditAllList);
                }else if(childPosition == 1){
                    filtrateData("1",list,codeList,editList,borderBcidAllList,borderNameAllList,borderCodeAllList,borderEditAllList);
                }else if(childPosition == 2){
                    filtrateData("11",list,codeList,editList,borderBcidAllList,borderNameAllList,borderCodeAllList,borderEditAllList);
                }
            }else{
                if(childPosition == 0){
                    // proName was set by the group click, so the maps return the lists of the
                    // province whose child was tapped.
                    filtrateData("2",list,codeList,editList,borderBcid.get(proName),borderInfo.get(proName),borderCode.get(proName),borderEdit.get(proName));
                }else if(childPosition == 1){
                    filtrateData("1",list,codeList,editList,borderBcid.get(proName),borderInfo.get(proName),borderCode.get(proName),borderEdit.get(proName));
                }else if(childPosition == 2){
                    filtrateData("11",list,codeList,editList,borderBcid.get(proName),borderInfo.get(proName),borderCode.get(proName),borderEdit.get(proName));
                }
            }
            // Returning true marks the child click as handled.
            return true;
        });

        //保证一个省展开时,其他省处于合并状态
        proListView.setOnGroupExpandListener(groupPosition -> {
            // The count comes from the adapter, so the loop covers every province, including the
            // "全部" entry.
            int count = proListView.getExpandableListAdapter().getGroupCount();
            for (int i = 0; i < count; i++) {
                if (i != groupPosition) {
                    proListView.collapseGroup(i);
                }
            }
        });

        // Row click toggles one reserve in or out of the selection and mirrors the change into the
        // adapter's position-to-flag map.
        borderListView.setOnItemClickListener((parent, view, position, id) -> {
            HashMap<Integer, Boolean> isSelected = borderAdapter.getIsSelected();
            View tvBorderName = view.findViewById(R.id.tv_border_name);
            TextView tvBorderStatus = view.findViewById(R.id.tv_border_status);
            String borderStatus = tvBorderStatus.getText().toString();
            // The row view carries its data in tags: the reserve code on the name view and the
            // edit value on the status view. The status text is the visible label.
            String borderEdit = tvBorderStatus.getTag().toString();
            String borderId = tvBorderName.getTag().toString();
            // A selected row is removed from all three lists. An unselected row is appended to all
            // three, so codeList and editList grow in step.
            if (isSelected.get(position)) {
                stateList.remove(borderStatus);
                // The row's code is unique, so its place in codeList is also the place of its
                // edit value; removing the first equal edit could drop another row's.
                editList.remove(codeList.indexOf(borderId));
                // The code is removed only after its index was taken for editList; removing it
                // first would make indexOf return -1.
                codeList.remove(borderId);
                isSelected.put(position, false);
            } else {
                stateList.add(borderStatus);
                codeList.add(borderId);
                editList.add(borderEdit);
                isSelected.put(position, true);
            }
            // The updated map is handed back to the adapter so the rows show their new check
            // state.
            borderAdapter.setIsSelected(isSelected);
        });

        mTvQuxiao = findViewById(R.id.tv_quxiao);
        mTvQuxiao.setOnClickListener(this);
        mTvQuanxuan = findViewById(R.id.tv_quanxuan);
        mTvQuanxuan.setOnClickListener(this);

    }

    /**
     * 筛选
     */
    private void filtrateData(String state,List<String> list,List<String> codeList,List<String> editList,
                List<String> bcidList,List<String> borderNameList,List<String> borderCodeList,
                List<String> borderEditList){
        // The three output lists are emptied, then refilled with the name, code and edit of each
        // kept row, so they stay index-aligned for the adapter.
        list.clear();
        codeList.clear();
        editList.clear();
        // Rows are kept where the bcid equals state. Example: bcid [2,1,2] with state "2" keeps
        // rows 0 and 2.
        for (int i = 0; i < bcidList.size(); i++) {
            if(state.equals(bcidList.get(i))){
                list.add(borderNameList.get(i));
                codeList.add(borderCodeList.get(i));
                editList.add(borderEditList.get(i));
            }
        }
        // A new adapter over the filtered rows changes which reserve sits at each position.
        borderAdapter = new BorderManageAdapter(BorderManageActivity.this,list,codeList,editList);
        // The prefix "this." is needed because the parameters codeList and editList hide the
        // selection fields; the fields are cleared since the old positions no longer apply.
        this.stateList.clear();
        this.codeList.clear();
        this.editList.clear();
        borderListView.setAdapter(borderAdapter);

    }


    //根据所选的省搜索对应的保护区
    private void searchBhq() {
        // An empty box only shows a message and leaves the list as it is.
        if ("".equals(searchContent.getText().toString())) {
            Toast.makeText(BorderManageActivity.this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> borderName = new ArrayList<>();
        List<String> borderCode = new ArrayList<>();
        List<String> borderEdit = new ArrayList<>();
        //所选Pro保护区集合
        List<String> proBorderName = new ArrayList<>();

        //未选择具体省份时搜索全部
        boolean searchAll = proName.equals("全部") || proName.isEmpty();
        // For a single province, names come from borderInfo, while codes and edits are read from
        // borderCode and borderEdit at the same index.
        if (!searchAll) {
            proBorderName = borderInfo.get(proName);
        }
        if (searchAll) {
            //搜索所有保护区
            for (int i = 0; i < borderNameAllList.size(); i++) {
                String allBorderName = borderNameAllList.get(i);
                // Matching is a plain substring test on the typed text. Example: names [A湖, B山]
                // with text 湖 keep only A湖 with its code and edit.
                if (allBorderName.contains(searchContent.getText().toString())) {
                    borderName.add(allBorderName);
                    borderCode.add(borderCodeAllList.get(i));
                    borderEdit.add(borderEditAllList.get(i));
                }
            }
            if (borderName.size() == 0) {
                Toast.makeText(this, "暂无相关保护区！", Toast.LENGTH_SHORT).show();
                // When nothing matches, the adapter is refreshed with nulls. There is none when the
                // reserve list could not be loaded.
                if (borderAdapter != null) {
                    borderAdapter.refreshUI(null, null, null);
                }
                return;
            }
            // Matches go to the existing adapter through refreshUI rather than a new adapter, and
            // the selection lists are not changed here.
            borderAdapter.refreshUI(borderName, borderCode, borderEdit);
        } else {

            //根据所选省搜索保护区
            for (int i = 0; i < proBorderName.size(); i++) {
                String allBorderName = proBorderName.get(i);
                if (allBorderName.contains(searchContent.getText().toString())) {
                    borderName.add(allBorderName);
                    // Index i points into the province's name list, which setData built in the
                    // same order as its code and edit lists.
                    borderCode.add(this.borderCode.get(proName).get(i));
                    borderEdit.add(this.borderEdit.get(proName).get(i));
                }
            }
            if (borderName.size() == 0) {
                Toast.makeText(this, "暂无相关保护区！", Toast.LENGTH_SHORT).show();
                borderAdapter.refreshUI(null, null, null);
                return;
            }
            borderAdapter.refreshUI(borderName, borderCode, borderEdit);
        }
    }


    /**
     * 数据解析
     */
    private void setData() {
        // Reads back the record stored for this user. Each field is a string with ";" between
        // provinces and "," between the reserves of one province.
        Border border = dbManager.getBorderData(userId);
        String cityList = border.getCityName();
        // "全部" takes index 0, so the province at split position i is cityNameList.get(i + 1).
        cityNameList.add("全部");
        if (cityList.contains(";")) {
            for (String s : cityList.split(";")) {
                cityNameList.add(s);
            }
        } else {
            cityNameList.add(cityList);
        }

        String borderNameList = border.getBorderName();
        String borderCodeList = border.getBorderCode();
        String borderEditList = border.getTileEdit();
        String borderBcidList = border.getBorderBcid();
        // Example: cityName "A;B" with names "x,y;z" gives borderInfo {A=[x,y], B=[z]} and
        // borderNameAllList [x,y,z]. The names string must not have more ";" parts than cityName
        // has provinces.
        if (borderNameList.contains(";")) {
            String[] splitList = borderNameList.split(";");
            for (int i = 0; i < splitList.length; i++) {
                // A new list for each province, so each map entry keeps only that province's
                // reserves while the All list collects every one.
                this.borderNameList = new ArrayList<>();
                if (splitList[i].contains(",")) {
                    String[] borderNameArr = splitList[i].split(",");
                    for (String s : borderNameArr) {
                        this.borderNameList.add(s);
                        this.borderNameAllList.add(s);
                    }
                } else {
                    this.borderNameList.add(splitList[i]);
                    this.borderNameAllList.add(splitList[i]);
                }
                borderInfo.put(this.cityNameList.get(i + 1), this.borderNameList);
            }
        } else if (borderNameList.contains(",")) {
            for (String s : borderNameList.split(",")) {
                this.borderNameList.add(s);
                this.borderNameAllList.add(s);
            }
            borderInfo.put(this.cityNameList.get(1), this.borderNameList);
        } else {
            this.borderNameList.add(borderNameList);
            this.borderNameAllList.add(borderNameList);
            borderInfo.put(this.cityNameList.get(1), this.borderNameList);
        }

//		code
        if (borderCodeList.contains(";")) {
            String[] splitList = borderCodeList.split(";");
            for (int i = 0; i < splitList.length; i++) {
                this.borderCodeList = new ArrayList<>();
                if (splitList[i].contains(",")) {
                    String[] borderCodeArr = splitList[i].split(",");
                    for (String s : borderCodeArr) {
                        this.borderCodeList.add(s);
                        this.borderCodeAllList.add(s);
                    }
                } else {
                    this.borderCodeList.add(splitList[i]);
                    this.borderCodeAllList.add(splitList[i]);
                }
                borderCode.put(cityNameList.get(i + 1), this.borderCodeList);
            }
        } else if (borderCodeList.contains(",")) {
            for (String s : borderCodeList.split(",")) {
                this.borderCodeList.add(s);
                this.borderCodeAllList.add(s);
            }
            borderCode.put(cityNameList.get(1), this.borderCodeList);

        } else {
            this.borderCodeList.add(borderCodeList);
            this.borderCodeAllList.add(borderCodeList);
            borderCode.put(cityNameList.get(1), this.borderCodeList);
        }

//		edit
        if (borderEditList.contains(";")) {
            String[] splitList = borderEditList.split(";");
            for (int i = 0; i < splitList.length; i++) {
                this.borderEditList = new ArrayList<>();
                if (splitList[i].contains(",")) {
                    String[] borderEditArr = splitList[i].split(",");
                    for (String s : borderEditArr) {
                        this.borderEditList.add(s);
                        this.borderEditAllList.add(s);
                    }
                } else {
                    this.borderEditList.add(splitList[i]);
                    this.borderEditAllList.add(splitList[i]);
                }
                borderEdit.put(cityNameList.get(i + 1), this.borderEditList);

            }
        } else if (borderEditList.contains(",")) {
            for (String s : borderEditList.split(",")) {
                this.borderEditList.add(s);
                this.borderEditAllList.add(s);
            }
            borderEdit.put(cityNameList.get(1), this.borderEditList);
        } else {
            this.borderEditList.add(borderEditList);
            this.borderEditAllList.add(borderEditList);
            borderEdit.put(cityNameList.get(1), this.borderEditList);
        }
//		bcid
        if (borderBcidList.contains(";")) {
            String[] splitList = borderBcidList.split(";");
            for (int i = 0; i < splitList.length; i++) {
                this.borderBcidList = new ArrayList<>();
                if (splitList[i].contains(",")) {
                    String[] borderBcidArr = splitList[i].split(",");
                    for (String s : borderBcidArr) {
                        this.borderBcidList.add(s);
                        this.borderBcidAllList.add(s);
                    }
                } else {
                    this.borderBcidList.add(splitList[i]);
                    this.borderBcidAllList.add(splitList[i]);
                }
                borderBcid.put(cityNameList.get(i + 1), this.borderBcidList);

            }
        } else if (borderBcidList.contains(",")) {
            for (String s : borderBcidList.split(",")) {
                this.borderBcidList.add(s);
                this.borderBcidAllList.add(s);
            }
            borderBcid.put(cityNameList.get(1), this.borderBcidList);
        } else {
            this.borderBcidList.add(borderBcidList);
            this.borderBcidAllList.add(borderBcidList);
            borderBcid.put(cityNameList.get(1), this.borderBcidList);
        }

        // setData runs on the OkHttp callback thread, and only the UI thread may touch views, so
        // the adapters are created and attached inside runOnUiThread.
        runOnUiThread(() -> {
            proAdapter = new ProAdapter(BorderManageActivity.this, cityNameList);
            //省显示适配器
            proListView.setAdapter(proAdapter);
            //初始选中状态
            proListView.expandGroup(0);
            proAdapter.notifyDataSetChanged();
            proAdapter.setSelectItemGroup(0);

            borderAdapter = new BorderManageAdapter(BorderManageActivity.this, borderNameAllList, borderCodeAllList, borderEditAllList);
            //初始显示全部
            borderListView.setAdapter(borderAdapter);

        });
    }


    /**
     * 获取保护区边界数据
     */
    private void getBorderData() {
        // getBorderData is called from onCreate on the UI thread, so the dialog setup runs at
        // once. A dialog that is already showing is kept.
        runOnUiThread(() -> {
            if (mDialog == null || !mDialog.isShowing()) {
                mDialog = new ProgressDialog(this);
                mDialog.setCancelable(false);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setMessage("正在获取数据，请稍候...");
                mDialog.show();
            }
        });

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1000, TimeUnit.SECONDS)
                .writeTimeout(1000, TimeUnit.SECONDS)
                .readTimeout(1000, TimeUnit.SECONDS)
                .build();

        FormBody formBody;
        try {
            // The form carries only the user id as xhryid. If building it throws, the method
            // returns without sending a request.
            formBody = new FormBody.Builder()
                    .add("xhryid", userId)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        //创建请求
        Request request = new Request.Builder()
                .url(UrlPath.BORDER_URL)
                .post(formBody)
                .build();
        //提交请求并处理响应
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(() -> {
                    Toast.makeText(BorderManageActivity.this, "网络连接超时！", Toast.LENGTH_SHORT).show();
                    mDialog.dismiss();
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string, then parsed twice: by JSONObject for result
                // and msg, and by Gson into BorderLoadData.
                final String responseStr = response.body().string();
                // The existing record is fetched only to choose between update and insert.
                Border border = dbManager.getBorderData(userId);
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    String result = jsonObject.getString("result");
                    String msg = jsonObject.getString("msg");

                    // Only result "0" stores the data and builds the lists. Any other value just
                    // shows the server's msg and dismisses the dialog.
                    if ("0".equals(result)) {
                        Log.e("dev", jsonObject.getString("data"));
                        Gson gson = new Gson();
                        BorderLoadData borderLoadData = gson.fromJson(responseStr, BorderLoadData.class);
                        if (border != null) {
                            dbManager.updataBorder(userId, borderLoadData);

                        } else {
                            dbManager.insertBorderData(userId, borderLoadData);
                        }

                        runOnUiThread(() -> {
                            Toast.makeText(BorderManageActivity.this, msg, Toast.LENGTH_SHORT).show();
                            mDialog.dismiss();
                        });

                        //数据追加
                        setData();
                    } else {
                        runOnUiThread(() -> {
                            Toast.makeText(BorderManageActivity.this, msg, Toast.LENGTH_SHORT).show();
                            mDialog.dismiss();
                        });

                    }

                } catch (JSONException e) {

                    runOnUiThread(() -> {
                        Toast.makeText(BorderManageActivity.this, "数据异常,请稍候重试！", Toast.LENGTH_SHORT).show();
                        mDialog.dismiss();
                    });
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 下载边界线数据
     */
    private void downBorderLine(String bId, String edit) {
        // From the confirm button the progress dialog is usually already showing, so all downloads
        // started together share one mDialog.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new ProgressDialog(this);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("正在下载，请稍候...");
            mDialog.show();
        }

        // The request body is the JSON object {"bid": code}. The edit value is not sent and is
        // used only in the file name.
        Map<String, String> map = new HashMap<>();
        map.put("bid", bId);

        String json = JsonUtils.toJson(map);

        HttpUtils.doPost(UrlPath.DOWNLOADBORDERFORAPP, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    BaseUtils.showToastTT(BorderManageActivity.this, "网络连接失败，请检查网络！");
                    mDialog.dismiss();
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is streamed to disk in chunks rather than read into memory as a whole.
                InputStream inputStream = response.body().byteStream();
                int len = 0;
                try {
                    // The /tline folder under external storage is passed to FileUtils.isExist
                    // before its file names are listed.
                    FileUtils.isExist(Environment.getExternalStorageDirectory() + "/tline");
                    List<String> fileNames = FileUtils.getFileNameList(new File(Environment.getExternalStorageDirectory() + "/tline/"));
                    //删除该保护区已有的边界文件
                    for (String name : fileNames) {
                        // The last five characters, the length of ".json", are dropped. For
                        // "123_4.json" the base is "123_4", its bid is "123", and it is deleted
                        // when bId is "123". A name without "_", such as "123.json", is matched on
                        // its whole base.
                        String baseName = name.substring(0, name.length() - 5);
                        if (baseName.contains("_")) {
                            String fileBid = baseName.split("_")[0];
                            if (fileBid.equals(bId)) {
                                MyFileManager.deleteFile(Environment.getExternalStorageDirectory() + "/tline/" + name);
                            }
                        } else {
                            if (baseName.equals(bId)) {
                                MyFileManager.deleteFile(Environment.getExternalStorageDirectory() + "/tline/" + name);
                            }
                        }
                    }

                    // The new file is named bid_edit.json, e.g. "123_4.json" for code 123 and edit
                    // 4. The loop above removes it again the next time that reserve is downloaded.
                    FileOutputStream fileOutputStream = new FileOutputStream
                            (new File(Environment.getExternalStorageDirectory() + File.separator + "tline"
                                    + File.separator + bId + "_" + edit + ".json"));
                    // Copies 2048 bytes at a time until read returns -1 at the end of the stream.
                    byte[] b = new byte[2048];
                    while ((len = inputStream.read(b)) != -1) {
                        fileOutputStream.write(b, 0, len);
                    }
                    fileOutputStream.flush();
                    // Puts a downloaded marker at the front of the selection status list, from
                    // this worker thread.
                    stateList.add(0, "已下载");

                    runOnUiThread(() -> {
                        BaseUtils.showToastTT(BorderManageActivity.this, "边界数据下载完成!");
                        // Every download callback dismisses the one shared dialog.
                        borderAdapter.notifyDataSetChanged();
                        mDialog.dismiss();
                    });

                } catch (IOException e) {
                    // An IOException while listing, deleting or copying shows a message asking the
                    // user to download again.
                    runOnUiThread(() -> {
                        BaseUtils.showToastTT(BorderManageActivity.this, "数据不完整，请重新下载！");
                        mDialog.dismiss();
                    });
                    Log.e("downBorderLine", "-------" + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view: back, confirm download, clear selection or select all.
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.btn_dg_sure:
                // Downloads start only when at least one code is selected; otherwise a message is
                // shown.
                if (codeList.size() != 0) {
                    // If any selected row's status is "已下载", the user confirms first. Both paths
                    // then show the dialog and start one download per selected code.
                    if (stateList.contains("已下载")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("温馨提示：");
                        builder.setMessage("选择数据包含已下载的，是否继续？");
                        builder.setNegativeButton("取消",
                                (dialog, which) -> dialog.dismiss());
                        builder.setPositiveButton("确定",
                                (dialog, which) -> {
                                    dialog.dismiss();
                                    if (mDialog == null || !mDialog.isShowing()) {
                                        mDialog = new ProgressDialog(this);
                                        mDialog.setCancelable(false);
                                        mDialog.setCanceledOnTouchOutside(false);
                                        mDialog.setMessage("正在下载边界数据，请稍候...");
                                        mDialog.show();
                                    }
                                    // codeList and editList are read at the same index, so each
                                    // call gets a code with its own edit value.
                                    for (int i = 0; i < codeList.size(); i++) {
                                        downBorderLine(codeList.get(i), editList.get(i));
                                    }
                                });
                        builder.create().show();
                    } else {
                        if (mDialog == null || !mDialog.isShowing()) {
                            mDialog = new ProgressDialog(this);
                            mDialog.setCancelable(false);
                            mDialog.setCanceledOnTouchOutside(false);
                            mDialog.setMessage("正在下载边界数据，请稍候...");
                            mDialog.show();
                        }
                        for (int i = 0; i < codeList.size(); i++) {
                            downBorderLine(codeList.get(i), editList.get(i));
                        }
                    }
                } else {
                    BaseUtils.showToastTT(this, "未选择保护区边界！");
                }
                break;
            case R.id.tv_quxiao:
                // There is no adapter, and nothing is listed, when the reserve list could not be
                // loaded.
                if (borderAdapter == null) {
                    break;
                }
                //清空选择，界面刷新
                HashMap<Integer, Boolean> isSelected0 = borderAdapter.getIsSelected();
                stateList.clear();
                // stateList is replaced by the adapter's status list before the rows are unmarked.
                stateList = borderAdapter.getStateList();
                // The row count comes from the full list for "全部" and from the province list
                // otherwise. Positions 0 to count minus one are set to false.
                if ("全部".equals(proName)) {
                    //改变状态
                    for (int i = 0; i < borderNameAllList.size(); i++) {
                        isSelected0.put(i, false);
                    }
                    borderAdapter.setIsSelected(isSelected0);
                } else {
                    for (int i = 0; i < borderInfo.get(proName).size(); i++) {
                        isSelected0.put(i, false);
                    }
                    borderAdapter.setIsSelected(isSelected0);
                }
                stateList.clear();
                codeList.clear();
                editList.clear();
                break;
            case R.id.tv_quanxuan:
                // As with clearing, there is nothing to select when no adapter was built.
                if (borderAdapter == null) {
                    break;
                }
                HashMap<Integer, Boolean> isSelected = borderAdapter.getIsSelected();
                stateList.clear();
                stateList = borderAdapter.getStateList();
                // Positions 0 to n-1 are marked, where n is the size of the full list or of the
                // province list.
                if ("全部".equals(proName)) {
                    stateList.clear();
                    codeList.clear();
                    editList.clear();
                    //改变状态
                    for (int i = 0; i < borderNameAllList.size(); i++) {
                        isSelected.put(i, true);
                    }
                    // Selecting all copies the code and edit lists of the rows shown, in row
                    // order, so reserves that a filter or search hides stay unselected.
                    codeList.addAll(borderAdapter.getCodeList());
                    editList.addAll(borderAdapter.getEditList());
                    borderAdapter.setIsSelected(isSelected);
                } else {
                    stateList.clear();
                    codeList.clear();
                    editList.clear();
                    // Within a province, the loop bound comes from borderInfo for proName, while
                    // the codes and edits still come from the adapter's current rows.
                    for (int i = 0; i < borderInfo.get(proName).size(); i++) {
                        isSelected.put(i, true);
                    }
                    codeList.addAll(borderAdapter.getCodeList());
                    editList.addAll(borderAdapter.getEditList());
                    borderAdapter.setIsSelected(isSelected);
                }
                break;
        }
    }
}
