/*
 * Lists the current user's reference points from a local database, filtered by a reserve choice in
 * tv_bhq and a year choice in tv_date. On creation it loads the stored points, builds the choice
 * lists, then posts the user id to the server and merges the returned points into the database. A
 * sync button posts every stored code and inserts the points the server sends back. Two dialogs
 * let the user pick points whose show flag is changed, or which are deleted. Each change is
 * written to the database, queued in static lists on LocationApplication with isEdit set, and then
 * selectMarker reloads the list from the two text views.
 */
package com.vallato.preservepatrol.myInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.adapter.DialogMarkerListAdapter;
import com.vallato.preservepatrol.adapter.MarkerListAdapter;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.model.MarkerConsult;
import com.vallato.preservepatrol.model.MarkerNet;
import com.vallato.preservepatrol.model.MarkerNet2;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.HttpUtils;
import com.vallato.preservepatrol.utils.UrlPath;
import com.vallato.preservepatrol.view.SpinerPopWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkerConsultListActivity extends Activity implements View.OnClickListener {

    /**
     * tv_state is made visible only when the filtered list is empty. selectMarker reads the text
     * of tv_bhq and tv_date as the current filter.
     */
    private TextView tv_state, tv_bhq, tv_date;
    private ListView mListView;
    /**
     * Holds whatever the last load returned. Both dialogs are built from it, so they offer only
     * the points that pass the current filter.
     */
    private List<MarkerConsult> consultList;
    private MarkerListAdapter markerAdapter;
    /**
     * Read from shared preferences in onCreate. It is "-1" when nothing usable is stored, and
     * tbMarkerData treats that value as not logged in.
     */
    private String userId;
    /**
     * bhqList starts with two fixed entries, then the stored reserve names. dateList starts with
     * one fixed entry, then the stored years. A popup item position indexes whichever list matches
     * clickView.
     */
    private List<String> bhqList, dateList;
    /**
     * Rebuilt on every tap of tv_bhq or tv_date, so the popup always shows the lists as they are
     * at that moment.
     */
    private SpinerPopWindow<String> mSpinerPopWindow;
    private CheckBox cb_del, cb_show;
    /**
     * Created before any query. initData, the network callbacks and every filter path depend on
     * it.
     */
    private DBManager db;
    private LinearLayout ll_ok;
    /**
     * Set only when the title-right button starts a sync, so the login toast appears for that tap
     * alone. It is cleared once a sync response has been handled or has failed to parse.
     */
    private boolean isClickTB = false;

    /**
     * setTextImage and the popup item listener both branch on this value, so it must be set before
     * the popup is shown.
     */
    private int clickView = 1; //1代表保护区，2代表年度

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marker_list);
        db = new DBManager(this);
        // Must run before initData, which sets the adapter on mListView and so needs the views
        // bound first.
        initView();
        SharedPreferences sp = getSharedPreferences("myinfo", MODE_PRIVATE);
        userId = sp.getString("sp_userid", "");
        // An absent value, an empty value or the literal text "null" all become "-1". That id is
        // still passed to every database query and request.
        if (userId == null || "null".equals(userId) || "".equals(userId)) {
            userId = "-1";
        }
        // initData loads synchronously, while getMarkerData returns at once and merges the
        // server's points later from its callback. onResume then calls selectMarker, which
        // replaces the list loaded here.
        initData();
        getMarkerData();
    }

    //获取注册用户参考点更新过后的信息并本地存储参考点
    private void getMarkerData() {
        // Back can cancel the dialog but an outside touch cannot. The failure path, the response
        // path and the JSONException path each dismiss it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在获取数据...");
        dialog.show();
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("uid", userId);
        // The body has the single key "uid", for example {"uid":"-1"} when no user is stored.
        JSONObject jsonObject = new JSONObject(keyMap);
        String jsonStr = jsonObject.toString();
        // UI work in both callbacks is wrapped in runOnUiThread. The database writes in onResponse
        // run on whichever thread delivers the callback.
        HttpUtils.doPost(UrlPath.PUSHREFERENCEPOINT, jsonStr, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(()->{
                    dialog.dismiss();
                    BaseUtils.showToast(MarkerConsultListActivity.this,"网络连接异常");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Log.e("TAG", "参考点列表信息" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // getInt and getString throw JSONException when the key is missing, so a reply
                    // without "msg" skips all merging and only dismisses the dialog. A suc other
                    // than 0, 1 or 2 does nothing.
                    int suc = jsonObject.getInt("suc");
                    jsonObject.getString("msg"); //错误信息
                    if (suc == 0) { //成功
                        // The same text is parsed a second time, with fastjson, into MarkerNet2 to
                        // read the point list.
                        MarkerNet2 marker = JSON.parseObject(responseData, MarkerNet2.class);
                        List<MarkerNet2.DataBean> data = marker.getData();
                        for (MarkerNet2.DataBean dataBean : data) {
                            MarkerConsult markerConsult = new MarkerConsult();
                            //远程更新过来的用户编号就是我们当前用户编号
                            markerConsult.setUserId(userId);
                            markerConsult.setLat(dataBean.getRp_lat());
                            markerConsult.setLon(dataBean.getRp_lon());
                            // Concatenating with "" gives the text "null" for a null value, so
                            // these fields store that text instead of null. Numeric ids and times
                            // become their decimal text.
                            markerConsult.setContent(dataBean.getRp_explain() + "");
                            markerConsult.setMarkerType(dataBean.getRp_rpt_id() + "");
                            markerConsult.setName(dataBean.getRp_name() + "");
                            markerConsult.setCreateDate(dataBean.getRp_addtime() + "");
                            // Flags are kept as "0"/"1" strings. Each fetched point starts with
                            // its show and title flags at "1" and its upload flag at "0".
                            markerConsult.setIsShowMap("1");
                            markerConsult.setIsShowTitle("1");
                            markerConsult.setYearD(dataBean.getRp_year());
                            // A point without a code is stored with an empty one, which the
                            // database lookups by coordinates and code can take.
                            markerConsult.setSign(dataBean.getRp_code() == null ? "" : dataBean.getRp_code());
                            markerConsult.setIsUpload("0");
                            markerConsult.setIsNet("1");
                            markerConsult.setMarkerSource("1");
                            markerConsult.setQuestionInfo(dataBean.getRp_question());
                            markerConsult.setInBhq(dataBean.getB_name());
                            // With a code, existing rows are matched by it and updated in place,
                            // and only new rows are queued in addMarList. Without a code, a point
                            // is matched by its coordinates, and inserted only if none is stored
                            // there.
                            if (dataBean.getRp_code() != null) { //有标识码的
                                //已经存在，跟新
                                if (db.isExistenceSign(dataBean.getRp_code())) {
                                    db.updateMarker(markerConsult);
                                } else { //新的，插入
                                    MarkerConsult resultMarker = db.insertMarkerConsult(markerConsult);
                                    // The row returned by insertMarkerConsult is queued, not the
                                    // object built above.
                                    LocationApplication.addMarList.add(resultMarker);
                                }
                            }else if (db.getConsult(dataBean.getRp_lat(), dataBean.getRp_lon(), "") == null){ //没有标识码，未存过的新增
                                MarkerConsult resultMarker = db.insertMarkerConsult(markerConsult);
                                LocationApplication.addMarList.add(resultMarker);
                            }

                        }
                        // The current filter runs again and the reserve and year choices are read
                        // again, so the fetched points can be filtered, shown, hidden and deleted.
                        runOnUiThread(()->{
                            // selectMarker reloads from the current text of tv_bhq and tv_date, so
                            // the user's chosen filter is kept. initCondition then picks up any
                            // reserve or year that was new in the fetched points.
                            selectMarker();
                            initCondition();
                        });
                    } else if (1 == suc) { //传输参数异常

                    } else if (2 == suc) { //服务器异常
                        BaseUtils.showToastUI(MarkerConsultListActivity.this, "服务器异常");
                    }
                    // Runs for every suc value, so the dialog closes even when no point was
                    // merged.
                    dialog.dismiss();
                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        // Loads the same query selectMarker uses for "我添加的参考点". The adapter is created only here,
        // and every later change goes through refreshUI.
        consultList = db.getMarkerConsults(userId);
        markerAdapter = new MarkerListAdapter(this, consultList);
        mListView.setAdapter(markerAdapter);
        initCondition();
    }

    private void initCondition() {
        // The fixed first entries must stay identical to the strings compared in selectMarker, or
        // choosing them would be treated as a reserve or year name.
        bhqList = new ArrayList<>();
        bhqList.add("全部参考点");
        bhqList.add("我添加的参考点");
        List<String> lists = db.getMarkerBhqList(userId);
        bhqList.addAll(lists);
        dateList = new ArrayList<>();
        dateList.add("全部年度");
        List<String> listYear = db.getMarkerYearDList(userId);
        dateList.addAll(listYear);

        // onClick builds a new popup before each display anyway. This one is replaced before it is
        // ever shown from there.
        mSpinerPopWindow = new SpinerPopWindow<>(this, bhqList, itemClickListener);
        mSpinerPopWindow.setOnDismissListener(dismissListener);
    }

    private void initView() {
        // Every click is routed to onClick. A view whose id has no case there does nothing.
        tv_state = findViewById(R.id.tv_state);
        TextView tv_text = findViewById(R.id.title_text);
        tv_text.setText("我的参考点");

        findViewById(R.id.title_left).setOnClickListener(this);
        mListView = findViewById(R.id.lv_consult);
        findViewById(R.id.title_right).setOnClickListener(this);
        ll_ok = findViewById(R.id.ll_ok);
        ll_ok.setOnClickListener(this);
        findViewById(R.id.title_edit).setOnClickListener(this);

        tv_bhq = findViewById(R.id.tv_bhq);
        tv_date = findViewById(R.id.tv_date);
        tv_date.setOnClickListener(this);
        tv_bhq.setOnClickListener(this);

        cb_del = findViewById(R.id.cb_del);
        cb_show = findViewById(R.id.cb_show);
        cb_del.setOnClickListener(this);
        cb_show.setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_show).setOnClickListener(this);
        findViewById(R.id.btn_tshow).setOnClickListener(this);
        findViewById(R.id.btn_tdelete).setOnClickListener(this);
    }

    //选择参考点
    private void selectMarker() {
        // The empty list created here is replaced in each of the six branches. Two year states
        // (all, or one year) are crossed with three reserve states (all, mine, or one reserve
        // name). For example, a reserve name R with a year Y calls getMarkerToYearAndBhqs(Y, R,
        // userId).
        consultList = new ArrayList<>();
        consultList.clear();
        if ("全部年度".equals(tv_date.getText().toString())) {
            //参考点是我添加的
            if ("我添加的参考点".equals(tv_bhq.getText().toString())) {
                consultList = db.getMarkerConsults(userId);
                markerAdapter.refreshUI(consultList);
            } else if ("全部参考点".equals(tv_bhq.getText().toString())) { //全部参考点
                consultList = db.getAllMarkerConsults(userId);
                markerAdapter.refreshUI(consultList);
            } else {
                //根据保护区查找参考点列表
                consultList = db.getMarkerToBhqs(tv_bhq.getText().toString(), userId);
                markerAdapter.refreshUI(consultList);
            }
        } else {
            //参考点是我添加的
            if ("我添加的参考点".equals(tv_bhq.getText().toString())) {
                consultList = db.getMarkerToYears(tv_date.getText().toString(), userId);
                markerAdapter.refreshUI(consultList);
            } else if ("全部参考点".equals(tv_bhq.getText().toString())) { //全部参考点
                consultList = db.getAllMarkerToYear(tv_date.getText().toString(), userId);
                markerAdapter.refreshUI(consultList);
            }else{
                //根据年度和保护区查询参考点
                consultList = db.getMarkerToYearAndBhqs(tv_date.getText().toString(), tv_bhq.getText().toString(), userId);
                markerAdapter.refreshUI(consultList);
            }
        }

        // The empty-state text follows the size of the list just loaded.
        if (consultList.size() > 0) {
            tv_state.setVisibility(View.GONE);
        } else {
            tv_state.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 传入向上或者向下的箭头
     *
     * @param imgResource
     */
    private void setTextImage(int imgResource) {
        // The arrow is drawn to the right of whichever text view clickView selects.
        Drawable drawable = getResources().getDrawable(imgResource);
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        if (clickView == 1) {
            tv_bhq.setCompoundDrawables(null, null, drawable, null);
        } else {
            tv_date.setCompoundDrawables(null, null, drawable, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so the list always reflects the
        // database and the current filter.
        selectMarker();
    }

    /**
     * Any dismissal, including one caused by picking an item, turns the arrow back down.
     */
    private PopupWindow.OnDismissListener dismissListener = () -> setTextImage(R.drawable.img_arrow_down);

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // Dismissing first fires dismissListener, which resets the arrow while clickView still
            // points at the tapped view. The position is valid because onClick built the popup
            // from the list that matches clickView.
            mSpinerPopWindow.dismiss();
            if (clickView == 1) {
                tv_bhq.setText(bhqList.get(pos));
                selectMarker();
            } else {
                tv_date.setText(dateList.get(pos));
                selectMarker();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                // Set before tbMarkerData, so its login check shows the toast for this tap.
                isClickTB = true;
                //同步参考点
                cb_show.setChecked(false);
                tbMarkerData();
                break;
            case R.id.tv_bhq:
                clickView = 1;
                // The popup is rebuilt so it holds the lists as initCondition last made them.
                mSpinerPopWindow = new SpinerPopWindow<>(this, bhqList, itemClickListener);
                mSpinerPopWindow.setOnDismissListener(dismissListener);
                showPopWindow(tv_bhq);
                break;
            case R.id.tv_date:
                clickView = 2;
                mSpinerPopWindow = new SpinerPopWindow<>(this, dateList, itemClickListener);
                mSpinerPopWindow.setOnDismissListener(dismissListener);
                showPopWindow(tv_date);
                break;
            case R.id.btn_tshow:
                // Type 1 opens the show dialog and type 2 the delete dialog, each over the
                // currently filtered points.
                clqkDialog(1, "选择要显示的参考点");
                break;
            case R.id.btn_tdelete:
                clqkDialog(2, "选择要删除的参考点");
                break;
            default:
                break;
        }
    }

    //type为1时显示参考点，type为2时删除参考点
    private void clqkDialog(int type, String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_marker_show_delete, null);
        ListView lv_marker = ButterKnife.findById(view, R.id.lv_marker);
        CheckBox cb_all = ButterKnife.findById(view, R.id.cb_all);
        // The adapter works on consultList from the last selectMarker call, so only filtered
        // points appear.
        DialogMarkerListAdapter adapter = new DialogMarkerListAdapter(this, consultList);
        adapter.changeState(type, consultList);
        lv_marker.setAdapter(adapter);
        // In delete mode every row starts unselected.
        if (type == 2) {
            adapter.changedDelData(false);
        }
        // The select-all box sets the show choice in type 1 and the delete choice in type 2 for
        // every row in the adapter.
        cb_all.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (type == 1) { //显示
                adapter.changedShowData(isChecked, true);
            } else {//删除
                adapter.changedDelData(isChecked);
            }
        });

        TextView tv_title = ButterKnife.findById(view, R.id.tv_title);
        tv_title.setText(title);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
                .setPositiveButton("确定", (dialog1, which) -> {
                    if (type == 1) { //显示
                        List<String> showList = adapter.getShowIdList();
                        List<String> misList = adapter.getMisList();
                        // Showing proceeds when either list has an id, since one confirmation can
                        // both set and clear flags.
                        if (showList.size() < 1 && misList.size() < 1) {
                            BaseUtils.showToast(this, "请选择要显示的参考点");
                            return;
                        }
                        // showMarker and deleteMarker each end with selectMarker, so the list
                        // reloads after the change.
                        showMarker(showList, misList);
                    } else {
                        List<String> delList = adapter.getDelIdList();
                        if (delList.size() < 1) {
                            BaseUtils.showToast(this, "请选择要删除的参考点");
                            return;
                        }
                        deleteMarker(delList);
                    }
                }).setNegativeButton("取消", null).show();
    }

    //显示或隐藏参考点
    private void showMarker(List<String> showList, List<String> misList) {
        // Ids in showList get the flag "0" and are queued in visMarList. Ids in misList get "1"
        // and are queued in misMarList. Each row is read back after its update, so the queued
        // object carries the new flag.
        if (showList.size() > 0) {
            for (String id : showList) {
                db.updateShowMap(id, "0");
                MarkerConsult consult = db.getMarkerConsult(id);
                LocationApplication.visMarList.add(consult);
                LocationApplication.isEdit = true;
            }
        }
        if (misList.size() > 0) {
            for (String id : misList) {
                db.updateShowMap(id, "1");
                MarkerConsult consult = db.getMarkerConsult(id);
                LocationApplication.misMarList.add(consult);
                LocationApplication.isEdit = true;
            }
        }
        selectMarker();
    }

    //删除参考点
    private void deleteMarker(List<String> delList) {
        // Only the id strings are queued in deMarList, since the rows no longer exist once
        // deleted. isEdit is set once per id.
        for (int i = 0; i < delList.size(); i++) {
            db.deleteMarkerConsult(delList.get(i));
            LocationApplication.deMarList.add(delList.get(i));
            LocationApplication.isEdit = true;
        }
        selectMarker();
    }

    /**
     * 显示popUpWindow
     *
     * @param parent
     */
    private void showPopWindow(TextView parent) {
        // The popup width matches its anchor view. A height beyond the screen's pixel height is
        // cut to half the screen. The popup opens one pixel up so it overlaps the anchor's bottom
        // edge.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mSpinerPopWindow.setWidth(parent.getWidth());
        if (mSpinerPopWindow.getHeight() > metrics.heightPixels) {
            mSpinerPopWindow.setHeight(metrics.heightPixels / 2);
        }
        mSpinerPopWindow.showAsDropDown(parent, 0, -1);
        setTextImage(R.drawable.img_arrow_up);

    }

    //同步参考点数据
    private void tbMarkerData() {
        // With no logged-in user the sync stops before any dialog or request.
        if ("-1".equals(userId)) {
            if (isClickTB) {
                BaseUtils.showToast(this, "请登录后再同步参考点");
            }
            return;
        }

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("正在获取数据...");
        dialog.show();

        //获取全部标识码
        String code = "";
        // Stored codes are joined with commas and the trailing comma is removed. For example,
        // codes A and B give "A,B", and no codes give "".
        List<String> codeList = db.getSignAll(userId);
        if (codeList.size() > 0) {
            for (int i = 0; i < codeList.size(); i++) {
                code += codeList.get(i) + ",";
            }
            code = code.substring(0, code.length() - 1);
        }

        // The body carries "uid" and "codes", so the server can tell which points the device
        // already holds.
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("uid", userId);
        keyMap.put("codes", code);
        JSONObject jsonObject = new JSONObject(keyMap);
        String jsonStr = jsonObject.toString();
        HttpUtils.doPost(UrlPath.SYNCREFERENCEPOINTDATA_V, jsonStr, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        BaseUtils.showToast(MarkerConsultListActivity.this, "网络连接异常");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Log.e("TAG", "同步参考点信息" + responseData);
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    int suc = jsonObject.getInt("suc");
                    jsonObject.getString("msg"); //错误信息
                    if (suc == 0) { //成功
                        MarkerNet marker = JSON.parseObject(responseData, MarkerNet.class);
                        // get throws JSONException when "download" is missing, which ends the sync
                        // through the catch. A JSON array turns into text such as "[]", never an
                        // empty string, so the size check that follows decides whether anything is
                        // inserted.
                        if (!TextUtils.isEmpty(jsonObject.get("download").toString())) {
                            if (marker.getDownload().size() > 0) { //下载
                                List<MarkerNet.DownloadBean> download = marker.getDownload();
                                for (MarkerNet.DownloadBean downloadBean : download) {
                                    MarkerConsult markerConsult = new MarkerConsult();
                                    markerConsult.setUserId(userId);
                                    markerConsult.setLat(downloadBean.getRp_lat());
                                    markerConsult.setLon(downloadBean.getRp_lon());
                                    markerConsult.setContent(downloadBean.getRp_explain() == null ? "" : downloadBean.getRp_explain());
                                    markerConsult.setMarkerType(downloadBean.getRp_rpt_id() + "");
                                    markerConsult.setName(downloadBean.getRp_name());
                                    markerConsult.setCreateDate(downloadBean.getRp_addtime() + "");
                                    markerConsult.setIsShowMap("1");
                                    markerConsult.setIsShowTitle("1");
                                    markerConsult.setIsUpload("1");
                                    markerConsult.setSign(downloadBean.getRp_code() == null ? "" : downloadBean.getRp_code());
                                    markerConsult.setQuestionInfo(downloadBean.getRp_question());
                                    markerConsult.setInBhq(downloadBean.getB_name());
                                    markerConsult.setYearD(downloadBean.getRp_year());
                                    //用户类型
                                    if (downloadBean.getRp_user_type() == 0) {
                                        markerConsult.setIsNet("1");
                                        markerConsult.setMarkerSource("1");
                                    } else {
                                        markerConsult.setIsNet("0");
                                        markerConsult.setMarkerSource("0");
                                    }

                                    // Downloaded items are inserted without the code lookup used
                                    // in getMarkerData. The server sends a point without a code on
                                    // every sync, so it is skipped once stored at its coordinates.
                                    if (downloadBean.getRp_code() == null && db.getConsult(downloadBean.getRp_lat(), downloadBean.getRp_lon(), "") != null) {
                                        continue;
                                    }
                                    MarkerConsult resultMarker = db.insertMarkerConsult(markerConsult);
                                    LocationApplication.addMarList.add(resultMarker);
                                }
                                // The list and choice lists are refreshed only when at least one
                                // download item arrived.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        selectMarker();
                                        initCondition();
                                    }
                                });

                            }

                        }
                    } else if (1 == suc) { //传输参数异常

                    } else if (2 == suc) { //服务器异常
                        BaseUtils.showToastUI(MarkerConsultListActivity.this, "服务器异常");
                    }
                    // Cleared before the dialog closes, so a later automatic call would not show
                    // the login toast.
                    isClickTB = false;
                    dialog.dismiss();
                } catch (JSONException e) {
                    isClickTB = false;
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        });
    }
}
