/*
 * Fetches, for the user id passed in the intent, a list of protected areas grouped by city
 * together with their imagery entries, and shows cities on the left and areas on the right.
 * getTileData posts the user id and inserts or updates the parsed reply through DBManager. setData
 * then reads that row back and splits its delimited strings into per-city maps and flat lists that
 * share indices, then builds both adapters on the UI thread. Group clicks, child clicks and the
 * search button rebuild or refresh the area list from those collections. Tapping an area offers
 * its images; the chosen one is downloaded as a zip into a tile folder on external storage and
 * unpacked on a background thread.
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
import com.vallato.preservepatrol.adapter.ProAdapter;
import com.vallato.preservepatrol.adapter.TileManageAdapter;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.entity.Border;
import com.vallato.preservepatrol.model.BorderLoadData;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.FileUtils;
import com.vallato.preservepatrol.utils.HttpUtils;
import com.vallato.preservepatrol.utils.UrlPath;
import com.vallato.preservepatrol.utils.ZipUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.exception.ZipException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the title bar's back view; every other listener is a lambda
 * set in initView.
 */
public class TileManageActivity extends Activity implements View.OnClickListener {

    /**
     * Left list of cities. Group 0 is the whole-list entry that setData adds before any city.
     */
    private ExpandableListView proListView;
    private ProAdapter proAdapter;
    private ListView borderListView;
    private TileManageAdapter tileAdapter;
    /*
    用户ID
     */
    private String userId;
    /**
     * codeList, editList and stateList are cleared together each time a new area adapter is set on
     * borderListView.
     */
    private List<String> codeList = new ArrayList<>();
    private List<String> editList = new ArrayList<>();
    private List<String> stateList = new ArrayList<>();
    /**
     * Progress dialog for the initial load. It is created and shown only when still null, and both
     * response paths of getTileData dismiss it.
     */
    private ProgressDialog dialog;
    /*市级名称*/
    private List<String> cityNameList = new ArrayList<>();
    /*保护区名称*/
    private List<String> borderNameList = new ArrayList<>();
    /**
     * Working lists for setData. In the multi-city branches each one is replaced per city, so
     * every map entry gets its own list and the field keeps the last city's list.
     */
    private List<String> tileCodeList = new ArrayList<>();
    private List<String> tileEditList = new ArrayList<>();
    private List<String> borderCodeList = new ArrayList<>();
    private List<String> borderBcidList = new ArrayList<>();
    /*
    保护区map
     */
    private Map<String, List<String>> borderInfo = new HashMap<>();
    /**
     * Keyed by city name like borderInfo. For one city, index i in each of these lists describes
     * the same area as index i in its borderInfo list.
     */
    private Map<String, List<String>> tileCodes = new HashMap<>();
    private Map<String, List<String>> tileEdits = new HashMap<>();
    private Map<String, List<String>> borderCode = new HashMap<>();
    private Map<String, List<String>> borderBcid = new HashMap<>();
    /*
    保护区集合
     */
    private List<String> borderNameAllList = new ArrayList<>();
    /**
     * Flat lists of every area across all cities, appended in city order. They are index-aligned
     * with borderNameAllList and back the whole-list entry and whole-list searches.
     */
    private List<String> borderCodeAllList = new ArrayList<>();
    private List<String> borderBcidAllList = new ArrayList<>();
    private List<String> borderEditAllList = new ArrayList<>();
    private List<String> tileCodeAllList = new ArrayList<>();
    /*
    DB管理
     */
    private DBManager dbManager;
    private EditText searchContent;
    /**
     * City name of the last clicked group, empty until a group is clicked. searchBhq treats both
     * an empty value and the whole-list entry as a search over all areas.
     */
    private String proName = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_border_manage);
        // May be null if the intent lacks the extra. It is used both as the request's uid and as
        // the database key.
        userId = getIntent().getStringExtra("userid");
        // Must exist before getTileData, because the response handler reads and writes the
        // database through it.
        dbManager = new DBManager(this);
        initView();
        getTileData();
    }

    /**
     * 下载保护区图片数据
     */
    private void getTileData() {
        // The dialog is built only once. A later call with a non-null dialog does not show it
        // again, but still dismisses it when the reply arrives.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("正在获取数据，请稍候...");
            dialog.show();
        }

        // The request body is a JSON object with the single key uid, for example {"uid":"42"}.
        Map<String, String> map = new HashMap<>();
        map.put("uid", userId);
        final JSONObject json = new JSONObject(map);
        Log.e("TAG", "json:" + json.toString());

        // The callbacks run on a background thread, so every view and toast access inside them
        // goes through runOnUiThread.
        HttpUtils.doPost(UrlPath.BHQMAPLISTFORAPP, json.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TileManageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseUtils.showToast(TileManageActivity.this, "网络连接异常");
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so the same string feeds both the JSONObject
                // check and the Gson parse.
                String responseStr = response.body().string();
                Log.e("TAG", "----getTileData----" + responseStr);
                // The existing row is fetched first, so that a later success either updates it or
                // inserts a new one.
                Border tileData = dbManager.getTileData(userId);
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // getString throws JSONException when result or msg is missing. That sends the
                    // reply to the data-error toast instead of storing it.
                    String result = jsonObject.getString("result");
                    String msg = jsonObject.getString("msg");
                    // Only result "0" stores data and rebuilds the lists. Any other result just
                    // dismisses the dialog and shows the server's msg.
                    if ("0".equals(result)) {
                        // The returned value is discarded. A success reply without a data key
                        // throws JSONException here and is never stored.
                        jsonObject.getString("data");
                        Gson gson = new Gson();
                        // Gson maps the whole reply, not just data, onto BorderLoadData, which is
                        // then passed to the database.
                        BorderLoadData mapInfo = gson.fromJson(responseStr, BorderLoadData.class);
                        if (tileData != null) {
                            //更新数据操作
                            dbManager.updataTile(userId, mapInfo);
                        } else {
                            //插入数据操作
                            dbManager.insertTileData(userId, mapInfo);
                        }
                        // Runs on the callback thread. setData re-reads the stored row and posts
                        // only its adapter work to the UI thread.
                        setData();
                    }
                    // Runs for every parsed reply, success or not, so the dialog always closes and
                    // the server message is always shown.
                    TileManageActivity.this.runOnUiThread(() -> {
                        dialog.dismiss();
                        Toast.makeText(TileManageActivity.this, msg, Toast.LENGTH_SHORT).show();
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    TileManageActivity.this.runOnUiThread(() -> {
                        dialog.dismiss();
                        Toast.makeText(TileManageActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }

    /**
     * Must run before setData's posted block. That block sets adapters on proListView and
     * borderListView, which are only looked up here.
     */
    private void initView() {

        //全选隐藏
        findViewById(R.id.ll_quanxuan).setVisibility(View.GONE);
        TextView titleText = findViewById(R.id.title_text);//标题文本
        titleText.setText("保护区影像管理");
        findViewById(R.id.title_left).setOnClickListener(this);

        proListView = findViewById(R.id.lv_dg_pro);
        // Passing null removes the group expand arrow drawn by ExpandableListView.
        proListView.setGroupIndicator(null);//去掉默认箭头
        borderListView = findViewById(R.id.lv_dg_border);
        //设置单选模式
        borderListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        //点击下载按钮隐藏
        findViewById(R.id.btn_dg_sure).setVisibility(View.GONE);

        //市级选择
        proListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            // Highlights the group and records its name in proName before branching. Child clicks
            // and searches in a city read their lists by that name.
            proAdapter.setSelectItemGroup(groupPosition);
            proName = cityNameList.get(groupPosition);
            //全部市区
            if (groupPosition == 0) {
                // Group 0 is the whole-list entry, so the area list is rebuilt from the flat
                // lists.
                proAdapter.setSelectItemGroup(groupPosition);
                tileAdapter = new TileManageAdapter(this, borderNameAllList, borderCodeAllList, tileCodeAllList, borderEditAllList);
                //清除所有选择
                stateList.clear();
                codeList.clear();
                editList.clear();
                borderListView.setAdapter(tileAdapter);
            } else {
                // Other groups look up their four lists by city name. Each is the list setData
                // stored for that city.
                tileAdapter = new TileManageAdapter(this, borderInfo.get(proName), borderCode.get(proName), tileCodes.get(proName), tileEdits.get(proName));
                //清除所有选择
                stateList.clear();
                codeList.clear();
                editList.clear();
                borderListView.setAdapter(tileAdapter);
            }
            // Returning false leaves expanding and collapsing to the list itself. The expand
            // listener below then closes any other open group.
            return false;
        });

        //县市区点选
        proListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // Fresh lists on every click, filled by filtrateData and handed to the new adapter.
            // They shadow the fields of the same names only inside this lambda.
            List<String> nameList = new ArrayList<>();
            List<String> codeList = new ArrayList<>();
            List<String> tileCodeList = new ArrayList<>();
            List<String> editList = new ArrayList<>();
            proAdapter.setSelectItemChild(groupPosition, childPosition);
            // Collapsing and re-expanding the clicked group rebuilds its child rows with the new
            // selection while leaving it open.
            proListView.collapseGroup(groupPosition);
            proListView.expandGroup(groupPosition);

            // Child positions 0, 1 and 2 filter on bcid "2", "1" and "11". Any other child changes
            // nothing. Group 0 filters the flat lists, other groups the lists of the city in
            // proName.
            if (groupPosition == 0) {
                if (childPosition == 0) {
                    filtrateData("2", nameList, codeList, tileCodeList, editList, borderBcidAllList, borderNameAllList, borderCodeAllList, borderEditAllList, tileCodeAllList);
                } else if (childPosition == 1) {
                    filtrateData("1", nameList, codeList, tileCodeList, editList, borderBcidAllList, borderNameAllList, borderCodeAllList, borderEditAllList, tileCodeAllList);
                } else if (childPosition == 2) {
                    filtrateData("11", nameList, codeList, tileCodeList, editList, borderBcidAllList, borderNameAllList, borderCodeAllList, borderEditAllList, tileCodeAllList);
                }
            } else {
                if (childPosition == 0) {
                    // filtrateData takes the edit list before the tile code list, so tileEdits is
                    // passed ahead of tileCodes here.
                    filtrateData("2", nameList, codeList, tileCodeList, editList, borderBcid.get(proName), borderInfo.get(proName), borderCode.get(proName), tileEdits.get(proName), tileCodes.get(proName));
                } else if (childPosition == 1) {
                    filtrateData("1", nameList, codeList, tileCodeList, editList, borderBcid.get(proName), borderInfo.get(proName), borderCode.get(proName), tileEdits.get(proName), tileCodes.get(proName));
                } else if (childPosition == 2) {
                    filtrateData("11", nameList, codeList, tileCodeList, editList, borderBcid.get(proName), borderInfo.get(proName), borderCode.get(proName), tileEdits.get(proName), tileCodes.get(proName));
                }
            }
            // Returning true marks the child click as handled.
            return true;
        });

        //市级选择展开一个
        proListView.setOnGroupExpandListener(groupPosition -> {
            // Keeps at most one group open: expanding any group collapses all the others.
            int groupCount = proListView.getExpandableListAdapter().getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                if (i != groupPosition) {
                    proListView.collapseGroup(i);
                }
            }
        });

        //保护区搜索
        searchContent = findViewById(R.id.et_content);
        findViewById(R.id.btn_search).setOnClickListener(v -> {
            searchBhq();
        });

        /**
         * 保护区点击
         */
        borderListView.setOnItemClickListener((parent, view, position, id) -> {
            // The area's imagery choices come from the tag on its status view, which the adapter
            // sets on each row.
            TextView borderName = view.findViewById(R.id.tv_border_name);
            TextView tileState = view.findViewById(R.id.tv_border_status);
            String stateText = tileState.getText().toString();
            String code = borderName.getTag().toString();
            // Appending an empty string turns the tag into text. An empty result means the area
            // has no imagery, so only a toast is shown.
            String tileInfo = tileState.getTag() + "";
            if (tileInfo.equals("")) {
                Toast.makeText(this, "暂无影像数据", Toast.LENGTH_SHORT).show();
            } else {
                // 标签格式：影像名称（以|分隔）;影像编号（以|分隔）
                String[] split = tileInfo.split(";");
                // Parses the tag "names;codes" into parallel arrays. For example, "A|B;101|102"
                // gives names [A, B] and codes [101, 102], and picking B downloads 102. The tag
                // must contain a ';', or split[1] does not exist.
                String[] names = null;
                String[] codes = null;
                if (split[0].contains("|")) {
                    names = split[0].split("\\|");
                } else {
                    names = new String[]{split[0]};
                }
                if (split[1].contains("|")) {
                    codes = split[1].split("\\|");

                } else {
                    codes = new String[]{split[1]};
                }
                // Effectively final copy so the dialog's item lambda can index the code of the
                // picked name.
                final String[] finalCodes = codes;
                new AlertDialog.Builder(this).setTitle("选择要下载的影像")
                        .setItems(names, (dialog, which) -> {
                            // A code equal to the no-imagery placeholder is ignored, so choosing
                            // that item only closes the dialog.
                            if ("暂无影像数据".equals(finalCodes[which])) {
                                //不做操作
                            } else {
                                downAsyncFile(finalCodes[which]);
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });
    }

    /**
     * 匹配数据
     */
    private void filtrateData(String type, List<String> nameList, List<String> codeList, List<String> tileCodeList, List<String> editList, List<String> allBcidList, List<String> allNameList, List<String> allCodeList, List<String> allEditList, List<String> allTileCodeList) {
        // Clears the output lists, then copies every row whose bcid equals type. For example, bcid
        // [2, 1, 2], names [A, B, C] and type "2" give [A, C]. All input lists must be
        // index-aligned and at least as long as allBcidList.
        nameList.clear();
        codeList.clear();
        tileCodeList.clear();
        editList.clear();
        for (int i = 0; i < allBcidList.size(); i++) {
            String bcid = allBcidList.get(i);
            if (type.equals(bcid)) {
                nameList.add(allNameList.get(i));
                codeList.add(allCodeList.get(i));
                tileCodeList.add(allTileCodeList.get(i));
                editList.add(allEditList.get(i));
            }
        }
        // Replaces the area adapter rather than refreshing it, so later searches refresh this
        // filtered adapter.
        tileAdapter = new TileManageAdapter(this, nameList, codeList, tileCodeList, editList);
        //清除所有选择
        stateList.clear();
        // this is needed because the codeList and editList parameters shadow the fields.
        this.codeList.clear();
        this.editList.clear();
        borderListView.setAdapter(tileAdapter);
    }

    /**
     * 搜索保护区
     */
    private void searchBhq() {
        // Only an exactly empty box is rejected. Spaces pass and are matched literally.
        String value = searchContent.getText().toString();
        if ("".equals(value)) {
            Toast.makeText(this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> nameList = new ArrayList<>();
        List<String> codeList = new ArrayList<>();
        List<String> tileCodeList = new ArrayList<>();
        List<String> editList = new ArrayList<>();
        List<String> proBorderNames = new ArrayList<>();
        // The whole-list entry is reset to an empty proName, so this and later searches use the
        // flat lists until another city is clicked.
        if (!proName.equals("全部")) {
            proBorderNames = borderInfo.get(proName);
        } else {
            proName = "";
        }

        // Empty either because no group was clicked yet or because the whole-list entry was
        // chosen.
        if (proName.isEmpty()) {
            //全部市区搜索
            for (int i = 0; i < borderNameAllList.size(); i++) {
                String name = borderNameAllList.get(i);
                // A case-sensitive substring match. For example, typing "湖" keeps every area whose
                // name contains it.
                if (name.contains(searchContent.getText().toString())) {
                    nameList.add(name);
                    codeList.add(borderCodeAllList.get(i));
                    editList.add(borderEditAllList.get(i));
                    tileCodeList.add(tileCodeAllList.get(i));
                }
            }
            // With no match, the list is cleared rather than left showing stale rows.
            if (nameList.size() == 0) {
                Toast.makeText(TileManageActivity.this, "暂无相关保护区！", Toast.LENGTH_SHORT).show();
                // With no match, the list is emptied through refreshUI with null lists. There is no
                // adapter when the area list could not be loaded.
                if (tileAdapter != null) {
                    tileAdapter.refreshUI(null, null, null, null);
                }
                return;
            }
            // refreshUI updates the current adapter in place instead of setting a new one.
            tileAdapter.refreshUI(nameList, codeList, tileCodeList, editList);

        } else {
            //根据市搜保护区
            for (int i = 0; i < proBorderNames.size(); i++) {
                String name = proBorderNames.get(i);
                if (name.contains(searchContent.getText().toString())) {
                    nameList.add(name);
                    codeList.add(borderCode.get(proName).get(i));
                    tileCodeList.add(tileCodes.get(proName).get(i));
                    editList.add(tileEdits.get(proName).get(i));
                }
            }
            if (nameList.size() == 0) {
                Toast.makeText(TileManageActivity.this, "暂无相关保护区！", Toast.LENGTH_SHORT).show();
                tileAdapter.refreshUI(null, null, null, null);
                return;
            }
            tileAdapter.refreshUI(nameList, codeList, tileCodeList, editList);
        }

    }

    /**
     * 数据填充
     */
    private void setData() {
        // The whole-list entry goes first, so the city for segment i of every delimited string
        // sits at index i + 1.
        cityNameList.add("全部");
        // Reads back the row just written in getTileData's response handler. Its city, name, code,
        // tile code, edit and bcid strings share one layout.
        Border tileData = dbManager.getTileData(userId);
        String cityNameStr = tileData.getCityName();
        String cityName = "";
        // ';' separates cities. Without one, the whole string is treated as a single city.
        if (cityNameStr.contains(";")) {
            String[] cityStr = cityNameStr.split(";");
            for (int i = 0; i < cityStr.length; i++) {
                cityName = cityStr[i];
                cityNameList.add(cityName);
            }

        } else {
            cityName = cityNameStr;
            cityNameList.add(cityName);
        }
        // The five strings are split the same way: ';' between cities and ',' between areas of a
        // city. For example, names "A,B;C" give borderInfo {city1: [A, B], city2: [C]} and a flat
        // list [A, B, C].
        String allBorderName = tileData.getBorderName();//保护区名称
        String alltileCode = tileData.getTileCode();//状态码
        String alltileEdit = tileData.getTileEdit();//编辑时间
        String allBorderCode = tileData.getBorderCode();//保护区编号
        String allBorderBcid = tileData.getBorderBcid();//保护区等级

        String borderName;//保护区名称 展示数据
        String tileCodes;//状态码 展示数据
        String tileEdits;//编辑时间 展示数据
        String borderCodes;//保护区编号 展示数据
        String borderBcids;//保护区等级 展示数据

        //处理名称
        if (allBorderName.contains(";")) {
            //不止有一个市级
            String[] borderNameStr = allBorderName.split(";");
            // Segment i is stored under cityNameList.get(i + 1), so the name string needs no more
            // segments than there are cities, or that lookup fails.
            for (int i = 0; i < borderNameStr.length; i++) {
                borderNameList = new ArrayList<>();
                borderName = borderNameStr[i];
                if (borderName.contains(",")) {
                    //市级下面存在多个保护区
                    String[] borders = borderName.split(",");
                    for (int j = 0; j < borders.length; j++) {
                        borderName = borders[j];
                        borderNameList.add(borderName);
                        borderNameAllList.add(borderName);
                    }
                } else {
                    //市级下面只有一个保护区
                    borderName = borderNameStr[i];
                    borderNameList.add(borderName);
                    borderNameAllList.add(borderName);
                }
                //数据封装
                borderInfo.put(cityNameList.get(i + 1), borderNameList);
            }
        } else if (allBorderName.contains(",")) {
            //如果只有一个市级  但是市级下存在多个保护区
            String[] borderNameStr = allBorderName.split(",");
            // Single city with several areas: appends to the field's current list and keys it
            // under the only city at index 1.
            for (int j = 0; j < borderNameStr.length; j++) {
                borderName = borderNameStr[j];
                borderNameList.add(borderName);
                borderNameAllList.add(borderName);
            }
            borderInfo.put(cityNameList.get(1), borderNameList);
        } else {
            //如果只有一个市级  并且市级下面只有一个保护区
            borderName = allBorderName;
            borderNameList.add(borderName);
            borderNameAllList.add(borderName);
            borderInfo.put(cityNameList.get(1), borderNameList);
        }
        //处理保护区等级
        if (allBorderBcid.contains(";")) {
            //不止有一个市级
            String[] borderBcidStr = allBorderBcid.split(";");
            // Area levels are split exactly like names. Matching segment and item counts keep each
            // level at the same index as its area.
            for (int i = 0; i < borderBcidStr.length; i++) {
                borderBcidList = new ArrayList<>();
                borderBcids = borderBcidStr[i];
                if (borderBcids.contains(",")) {
                    //市级下面存在多个保护区
                    String[] borders = borderBcids.split(",");
                    for (int j = 0; j < borders.length; j++) {
                        borderBcids = borders[j];
                        borderBcidList.add(borderBcids);
                        borderBcidAllList.add(borderBcids);
                    }
                } else {
                    //市级下面只有一个保护区
                    borderBcids = borderBcidStr[i];
                    borderBcidList.add(borderBcids);
                    borderBcidAllList.add(borderBcids);
                }
                //数据封装
                borderBcid.put(cityNameList.get(i + 1), borderBcidList);
            }
        } else if (allBorderBcid.contains(",")) {
            //如果只有一个市级  但是市级下存在多个保护区
            String[] borderBcidStr = allBorderBcid.split(",");
            for (int j = 0; j < borderBcidStr.length; j++) {
                borderBcids = borderBcidStr[j];
                borderBcidList.add(borderBcids);
                borderBcidAllList.add(borderBcids);
            }
            borderBcid.put(cityNameList.get(1), borderBcidList);
        } else {
            //如果只有一个市级  并且市级下面只有一个保护区
            borderBcids = allBorderBcid;
            borderBcidList.add(borderBcids);
            borderBcidAllList.add(borderBcids);
            borderBcid.put(cityNameList.get(1), borderBcidList);
        }
        //处理保护区编号
        if (allBorderCode.contains(";")) {
            //不止有一个市级
            String[] borderCodeStr = allBorderCode.split(";");
            // Area codes follow the same split, filling borderCode and borderCodeAllList.
            for (int i = 0; i < borderCodeStr.length; i++) {
                borderCodeList = new ArrayList<>();
                borderCodes = borderCodeStr[i];
                if (borderCodes.contains(",")) {
                    //市级下面存在多个保护区
                    String[] borders = borderCodes.split(",");
                    for (int j = 0; j < borders.length; j++) {
                        borderCodes = borders[j];
                        borderCodeList.add(borderCodes);
                        borderCodeAllList.add(borderCodes);
                    }
                } else {
                    //市级下面只有一个保护区
                    borderCodes = borderCodeStr[i];
                    borderCodeList.add(borderCodes);
                    borderCodeAllList.add(borderCodes);
                }
                //数据封装
                borderCode.put(cityNameList.get(i + 1), borderCodeList);
            }
        } else if (allBorderCode.contains(",")) {
            //如果只有一个市级  但是市级下存在多个保护区
            String[] borderCodeStr = allBorderCode.split(",");
            for (int j = 0; j < borderCodeStr.length; j++) {
                borderCodes = borderCodeStr[j];
                borderCodeList.add(borderCodes);
                borderCodeAllList.add(borderCodes);
            }
            borderCode.put(cityNameList.get(1), borderCodeList);
        } else {
            //如果只有一个市级  并且市级下面只有一个保护区
            borderCodes = allBorderCode;
            borderCodeList.add(borderCodes);
            borderCodeAllList.add(borderCodes);
            borderCode.put(cityNameList.get(1), borderCodeList);
        }
        //处理状态码
        if (alltileCode.contains(";")) {
            //不止有一个市级
            String[] alltileCodeStr = alltileCode.split(";");
            // Inside this method the local String tileCodes hides the map field, so the map is
            // reached as this.tileCodes.
            for (int i = 0; i < alltileCodeStr.length; i++) {
                tileCodeList = new ArrayList<>();
                tileCodes = alltileCodeStr[i];
                if (tileCodes.contains(",")) {
                    //市级下面存在多个保护区
                    String[] borders = tileCodes.split(",");
                    for (int j = 0; j < borders.length; j++) {
                        tileCodes = borders[j];
                        tileCodeList.add(tileCodes);
                        tileCodeAllList.add(tileCodes);
                    }
                } else {
                    //市级下面只有一个保护区
                    tileCodes = alltileCodeStr[i];
                    tileCodeList.add(tileCodes);
                    tileCodeAllList.add(tileCodes);
                }
                //数据封装
                this.tileCodes.put(cityNameList.get(i + 1), tileCodeList);
            }
        } else if (alltileCode.contains(",")) {
            //如果只有一个市级  但是市级下存在多个保护区
            String[] alltileCodeStr = alltileCode.split(",");
            for (int j = 0; j < alltileCodeStr.length; j++) {
                tileCodes = alltileCodeStr[j];
                tileCodeList.add(tileCodes);
                tileCodeAllList.add(tileCodes);
            }
            this.tileCodes.put(cityNameList.get(1), tileCodeList);
        } else {
            //如果只有一个市级  并且市级下面只有一个保护区
            tileCodes = alltileCode;
            tileCodeList.add(tileCodes);
            tileCodeAllList.add(tileCodes);
            this.tileCodes.put(cityNameList.get(1), tileCodeList);
        }
        //处理编辑时间
        if (alltileEdit.contains(";")) {
            //不止有一个市级
            String[] alltileEditStr = alltileEdit.split(";");
            // Edit times follow the same split. Their flat list is borderEditAllList, and the map
            // is reached as this.tileEdits because of the local tileEdits.
            for (int i = 0; i < alltileEditStr.length; i++) {
                tileEditList = new ArrayList<>();
                tileEdits = alltileEditStr[i];
                if (tileEdits.contains(",")) {
                    //市级下面存在多个保护区
                    String[] borders = tileEdits.split(",");
                    for (int j = 0; j < borders.length; j++) {
                        tileEdits = borders[j];
                        tileEditList.add(tileEdits);
                        borderEditAllList.add(tileEdits);
                    }
                } else {
                    //市级下面只有一个保护区
                    tileEdits = alltileEditStr[i];
                    tileEditList.add(tileEdits);
                    borderEditAllList.add(tileEdits);
                }
                //数据封装
                this.tileEdits.put(cityNameList.get(i + 1), tileEditList);
            }
        } else if (alltileEdit.contains(",")) {
            //如果只有一个市级  但是市级下存在多个保护区
            String[] alltileEditStr = alltileEdit.split(",");
            // A for-each loop, with the same effect as the indexed loops in the other branches.
            for (String s : alltileEditStr) {
                tileEdits = s;
                tileEditList.add(tileEdits);
                borderEditAllList.add(tileEdits);
            }
            this.tileEdits.put(cityNameList.get(1), tileEditList);
        } else {
            //如果只有一个市级  并且市级下面只有一个保护区
            tileEdits = alltileEdit;
            tileEditList.add(tileEdits);
            borderEditAllList.add(tileEdits);
            this.tileEdits.put(cityNameList.get(1), tileEditList);
        }
        // setData runs on the network thread, so the adapters are created and attached on the UI
        // thread. Group 0 starts expanded and selected, and all areas are listed.
        runOnUiThread(() -> {
            proAdapter = new ProAdapter(TileManageActivity.this, cityNameList);
            proListView.setAdapter(proAdapter);
            proListView.expandGroup(0);
            proAdapter.setSelectItemGroup(0);
            tileAdapter = new TileManageAdapter(TileManageActivity.this, borderNameAllList, borderCodeAllList, tileCodeAllList, borderEditAllList);
            borderListView.setAdapter(tileAdapter);
        });
    }


    /**
     * Separate from the load dialog. A new one is created unless one is still showing, so a
     * download started during another download reuses the visible dialog.
     */
    private ProgressDialog mDialog;

    /**
     * 下载压缩包
     */
    public void downAsyncFile(final String tileCode) {
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new ProgressDialog(this);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setMessage("正在下载，请稍候...");
            mDialog.show();
        }
        Map<String, String> map = new HashMap<>();
        // The body carries the chosen image code under tbm_id.
        map.put("tbm_id", tileCode);
        final JSONObject json = new JSONObject(map);
        Log.e("TAG", "json:" + json.toString());

        HttpUtils.doPost(UrlPath.DOWNLOADMAPFORAPP, json.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TileManageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        Toast.makeText(TileManageActivity.this, "影像图下载异常，请联系后台人员！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                int len = 0;
                FileOutputStream fos = null;
                // The response stream is copied to the file in chunks of up to 2048 bytes.
                byte[] bytes = new byte[2048];
                is = response.body().byteStream();

                try {
                    FileUtils.isExist(Environment.getExternalStorageDirectory() + "/tile");
                    File tileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "tile");
                    // The zip is written to tile/<tileCode>.zip. A code such as "../x" resolves
                    // outside tile and is rejected before any file is opened.
                    File zipFile = new File(tileDir, tileCode + ".zip");
                    if (!isInsideDir(tileDir, zipFile)) {
                        // Thrown inside the try, so rejection takes the same error-toast path as
                        // any write failure.
                        throw new IOException("invalid tile code: " + tileCode);
                    }
                    // Opening the stream replaces any earlier zip with the same code.
                    fos = new FileOutputStream(zipFile);
                    while ((len = is.read(bytes)) != -1) {
                        fos.write(bytes, 0, len);
                    }
                    fos.flush();
                    // Success is reported once the zip is written, before unpacking, which then
                    // runs on its own thread.
                    TileManageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            Toast.makeText(TileManageActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
                        }
                    });
                    // The zip is named after tileCode and unpacks into a folder of the same name
                    // inside tile.
                    parseZip(tileCode + ".zip", tileCode);
                } catch (IOException e) {
                    // Any IOException here, including a failed read or a rejected code, closes the
                    // dialog and shows the imagery error toast.
                    TileManageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            Toast.makeText(TileManageActivity.this, "影像图异常，请联系管理人员！", Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.e("wang ", "downAsyncFile-------" + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks that both the zip and its target folder resolve inside tile, then unpacks on a new
     * thread and returns at once. A ZipException is only printed, so the user gets no message for
     * it.
     */
    public void parseZip(String fileName, String tileCode) {
        Log.e("ZIP", "开始解压文件");
        // tileCode：本地zip项目唯一值
        final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File tileDir = new File(filePath + File.separator + "tile");
        try {
            // getCanonicalPath can throw IOException. Both that and a failed check end the call
            // without unpacking.
            if (!isInsideDir(tileDir, new File(tileDir, fileName)) || !isInsideDir(tileDir, new File(tileDir, tileCode))) {
                Log.e("ZIP", "invalid tile code: " + tileCode);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // 解压zip文件
        Thread zipThread = new Thread(() -> {
            try {
                // Unpacks tile/<fileName> into tile/<tileCode>/ with a fixed password string. The
                // target path ends with a separator.
                ZipUtils.unzip(filePath + File.separator + "tile" + File.separator + fileName, filePath + File.separator + "tile" + File.separator + tileCode + File.separator, "ZIP_PASSWORD");
            } catch (ZipException e) {
                e.printStackTrace();
            }
        });
        // The thread is not joined, so the unpacked files may not exist yet when parseZip returns.
        zipThread.start();
    }

    /**
     * Canonical paths resolve ".." and links before comparing. Adding the separator keeps a
     * sibling such as tile2 from matching the prefix tile. For example, tile/../x.zip becomes the
     * storage root's x.zip and fails the check. The base folder itself also fails, because its
     * path lacks the trailing separator.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String base = baseDir.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(base);
    }


    @Override
    public void onClick(View v) {
        // Only the title's left view is handled, and it finishes the activity. Other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }
}
