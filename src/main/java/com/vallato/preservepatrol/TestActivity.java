/*
 * Lets the user pick one protected area and hands its code and edit value back to the screen that
 * opened this one. On creation it posts a form request for the user's border data with OkHttp. A
 * successful reply is parsed with Gson and stored through DBManager, and addBorder then reads that
 * record back and splits its delimited strings into nested per-province lists and flat lists
 * covering every province. An expandable list shows a "全部" group followed by the city names, and
 * its clicks change which lists the border list shows, while a search box filters reserve names by
 * substring. Tapping a row keeps one selection in nCode and nEdit, which the confirm button
 * returns through setResult.
 */
package com.vallato.preservepatrol;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.preservepatrol.adapter.BorderAdapter;
import com.vallato.preservepatrol.adapter.ProvinceAdapterSH;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.entity.Border;
import com.vallato.preservepatrol.model.BorderSH;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the child-click, group-click and group-expand listener of the province list,
 * so those three callbacks at the end of the class decide what the border list shows.
 */
public class TestActivity extends AppCompatActivity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener{
    private EditText searchContent;//搜索保护区名称
    private ExpandableListView proListView;
    private ListView borderListView;
    private ProvinceAdapterSH proAdapter;
    private BorderAdapter borderAdapter;
    private Button sureButton;
    /**
     * Code and edit value of the row last tapped in the border list; both start empty and are what
     * the confirm button returns as the nCode and nEdit extras.
     */
    private String nCode="";
    private String nEdit="";
    /**
     * Province that the search works within; while it is empty, searchBhq searches the flat lists
     * of every province.
     */
    private String proName="";

    private Context mContext;
    private DBManager dbManager;
    private ProgressDialog dialog;


    /**
     * Key passed to DBManager both to read the stored border record and to decide between update
     * and insert.
     */
    private String userId = "9";

    /**
     * Group labels for the expandable list; addBorder puts "全部" at index 0, so province groups
     * start at index 1.
     */
    private List<String> cityNameList = new ArrayList<>();
    private List<String> cityCodesList = new ArrayList<>();

    private List<String> borderNameList = new ArrayList<>();
    private List<String> borderCodeList = new ArrayList<>();
    private List<String> borderEditList = new ArrayList<>();

    private List<String> borderTypeList = new ArrayList<>();
    private List<List<String>> borderTypeAllList = new ArrayList<>();

    //省
    private List<List<List<String>>> borderNameListSH = new ArrayList<>();
    /**
     * Three-level lists indexed as [province][city][item]. The name, code and edit structures are
     * built with the same '#', ';' and ',' splitting, so onChildClick reads all three at the same
     * two indexes.
     */
    private List<List<List<String>>> borderCodeListSH = new ArrayList<>();
    private List<List<List<String>>> borderEditListSH = new ArrayList<>();

    //全部
    private List<String> borderNameAllList = new ArrayList<>();
    /**
     * Every reserve of every province in one flat list, filled in the order the strings are split;
     * name, code and edit are read at the same index.
     */
    private List<String> borderCodeAllList = new ArrayList<>();
    private List<String> borderEditAllList = new ArrayList<>();

    private List<String> tileCodeAllList = new ArrayList<>();
    /**
     * Per-province lists keyed by province name, which searchBhq reads when proName is set.
     */
    private Map<String, List<String>> borderInfo = new HashMap<>();
    private Map<String, List<String>> borderCode = new HashMap<>();
    private Map<String, List<String>> borderEdit = new HashMap<>();


    private int borderId;



    /**
     * Order matters: initView finds the list views, initData attaches adapters to them, and only
     * then does getBorderData start the request whose callback refreshes those adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        mContext = this;
        dbManager = new DBManager(this);

        getSharedPreferences("myinfo", MODE_PRIVATE);

        initView();
        initData();
        getBorderData();
    }

    /**
     * Finds the views and wires the search button, the confirm button and taps on border rows.
     */
    private void initView() {
        proListView = findViewById(R.id.lv_dg_pro);
        proListView.setOnChildClickListener(this);
        proListView.setOnGroupClickListener(this);
        proListView.setOnGroupExpandListener(this);
        proListView.setGroupIndicator(null);//取消默认的箭头


        borderListView = findViewById(R.id.lv_dg_border);
        // Single choice mode lets the list itself keep at most one row checked; onItemClick keeps
        // the adapter's own selection map matching that rule.
        borderListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        sureButton = findViewById(R.id.btn_dg_sure);

        searchContent = findViewById(R.id.et_content);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBhq();
            }
        });

        //保护区确认
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("" == nCode){
                    Toast.makeText(mContext, "未选择保护区！",Toast.LENGTH_SHORT).show();
                }else {
                    //选中的保护区交给主地图绘制边界
                    setResult(RESULT_OK, new Intent().putExtra("nCode", nCode).putExtra("nEdit", nEdit));
                    // With RESULT_OK and the extras set, finish returns to the caller, which
                    // receives the selected code and edit value.
                    finish();
                }
            }
        });

        //保护区选项监听
        borderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's map from row position to checked state. The loop below clears
                // every true entry before the tapped position is set, so at most one row stays
                // checked.
                HashMap<Integer, Boolean> state = borderAdapter.getIsSelected();
                CheckBox cb = view.findViewById(R.id.cb_border_choose);
                TextView tv = view.findViewById(R.id.tv_border_name);
                // The row's edit value and code are read from tags on its TextView and CheckBox,
                // not from the lists by position.
                String edit= tv.getTag().toString();  //Edit
                String code= cb.getTag().toString();  //Code
                for (Map.Entry<Integer, Boolean> entry : state.entrySet()) {
                    if (entry.getValue()) {
                        // Putting an existing key is not a structural change to a HashMap, so this
                        // write inside the entry-set loop does not throw
                        // ConcurrentModificationException.
                        state.put(entry.getKey(), false);
                    }
                }
                nEdit=edit;
                nCode=code;
                state.put(position, true);
                borderAdapter.setIsSelected(state);
                // Redraws the rows so the checkboxes follow the updated map.
                borderAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Filters reserve names by plain substring match on the search box text and shows the matches
     * in the border list. When nothing matches, a toast is shown and the list keeps its current
     * rows. For example, with names ["East Lake", "West Hill", "South Lake"] and the text "Lake",
     * the matches are indexes 0 and 2, and the codes and edits at those indexes are copied along
     * with the names.
     */
    private void searchBhq(){
        final List<String> foundNames=new ArrayList<>();
        final List<String> foundCodes=new ArrayList<>();
        final List<String> foundEdits=new ArrayList<>();
        List<String> proBorderNames = new ArrayList<>();
        // "全部" stands for every province, so proName is cleared and the search below runs over the
        // flat lists.
        if (!proName.equals("全部")) {
            proBorderNames = borderInfo.get(proName);
        }else {
            proName="";
        }
        if(proName.isEmpty()){
            //为空，遍历全部省的保护区数据
            for (int i = 0; i < borderNameAllList.size(); i++) {
                // All three flat lists are read at the same index, so each matched name keeps its
                // own code and edit value. Empty search text matches every name, since every
                // string contains the empty string.
                String bhqName=borderNameAllList.get(i);
                if(bhqName.contains(searchContent.getText().toString())){
                    foundNames.add(bhqName);
                    foundCodes.add(borderCodeAllList.get(i));
                    foundEdits.add(borderEditAllList.get(i));
                }
            }
            if(foundNames.size()==0){
                Toast.makeText(mContext, "暂无相关保护区！",Toast.LENGTH_SHORT).show();
                return;
            }
            borderAdapter.refreshUI(foundNames,foundCodes,foundEdits);
        }else {
            //不为空，在当前省数据中搜索
            if (TextUtils.isEmpty(searchContent.getText().toString())){
                // With no search text the province's lists are shown unfiltered.
                borderAdapter.refreshUI(foundNames, borderCode.get(proName), proBorderNames);
            }else {
                //不为空,搜索保护区
                for (int i = 0; i < proBorderNames.size(); i++) {
                    String bhqName=proBorderNames.get(i);
                    if(bhqName.contains(searchContent.getText().toString())){
                        foundNames.add(bhqName);
                    }
                }
                if(foundNames.size()==0){
                    Toast.makeText(mContext, "暂无相关保护区！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passes the matched names together with the province's full code and edit lists
                // from borderCode and borderEdit.
                borderAdapter.refreshUI(foundNames,borderCode.get(proName),borderEdit.get(proName));
            }
        }

    }

    /**
     * Builds both adapters on the current, still empty, list objects. addBorder later replaces
     * those fields with new lists and passes them on through refreshAdapter and refreshUI.
     */
    private void initData(){
        proAdapter = new ProvinceAdapterSH(mContext,cityNameList,borderTypeAllList);
        proListView.setAdapter(proAdapter);
        borderAdapter = new BorderAdapter(mContext,borderNameAllList,borderCodeAllList,borderEditAllList);
        borderListView.setAdapter(borderAdapter);
    }

    /**
     * 加载保护区边界
     */
    private void addBorder() {
        //每次进来清空所有数据表列表,防止重复添加
        cityNameList = new ArrayList<>();
        cityCodesList = new ArrayList<>();
        borderNameList = new ArrayList<>();
        borderCodeList = new ArrayList<>();
        borderEditList = new ArrayList<>();
        borderTypeList = new ArrayList<>();
        // "全部" is added first so it becomes group 0 of the expandable list, which onGroupClick
        // handles by showing the flat lists of every province.
        cityNameList.add("全部");
        borderNameAllList = new ArrayList<>();
        borderCodeAllList = new ArrayList<>();
        borderEditAllList = new ArrayList<>();
        borderNameListSH = new ArrayList<>();
        // Reads the record that onResponse has just stored for this user; a null result skips all
        // parsing and reaches the toast in the final else.
        Border border = dbManager.getBorderDataSH(userId);
        if (border!=null) {
            String cityName = border.getCityName();
            String cityCode = border.getCityCode();
            // City names and codes are ';'-separated; a value without ';' is taken as a single
            // entry.
            if (cityName.contains(";")) {
                String[] cn = cityName.split(";");
                for (String s : cn) {
                    cityNameList.add(s);
                }
            } else {
                cityNameList.add(cityName);
            }
            if (cityCode.contains(";")) {
                String[] cc = cityCode.split(";");
                for (String s : cc) {
                    cityCodesList.add(s);
                }
            } else {
                cityCodesList.add(cityCode);
            }

            String borderName = border.getBorderName();
            String borderCode = border.getBorderCode();
            String tileEdit = border.getTileEdit();
            // Names use three delimiters: '#' between provinces, ';' between cities of a province
            // and ',' between reserves of a city. For example, "A,B;C#D" gives borderNameListSH
            // [[[A,B],[C]],[[D]]] and borderNameAllList [A,B,C,D].
            if (borderName.contains("#")) {
                String[] pros = borderName.split("#");
                for (int i = 0; i < pros.length; i++) {
                    List<List<String>> provinceLists = new ArrayList<>();
                    // A fresh list for each province, replaced again for each city in the ';'
                    // case, so no list object is shared between provinces or cities.
                    borderNameList = new ArrayList<>();
                    String s = pros[i];
                    if (s.contains(";")) {
                        String[] city = s.split(";");
                        for (int j = 0; j < city.length; j++) {
                            borderNameList = new ArrayList<>();
                            String cityPart = city[j];
                            if (cityPart.contains(",")) {
                                String[] bor = cityPart.split(",");
                                for (String b : bor) {
                                    borderNameList.add(b);
                                    borderNameAllList.add(b);
                                }
                            } else {
                                borderNameList.add(cityPart);
                                borderNameAllList.add(cityPart);
                            }
                            provinceLists.add(borderNameList);
                        }
                    } else {
                        if (s.contains(",")) {
                            String[] bor = s.split(",");
                            for (String b : bor) {
                                borderNameList.add(b);
                                borderNameAllList.add(b);
                            }
                            provinceLists.add(borderNameList);
                        } else {
                            borderNameAllList.add(s);
                            borderNameList.add(s);
                            provinceLists.add(borderNameList);
                        }
                    }

                    borderNameListSH.add(provinceLists);
                }
            } else {
                // Without '#' there is one province, and each ';' piece is one of its types. For
                // example, "A,B;C" gives [[A,B],[C]].
                if (borderName.contains(";")) {
                    String[] pros = borderName.split(";");
                    List<List<String>> provinceLists = new ArrayList<>();
                    for (int i = 0; i < pros.length; i++) {
                        borderNameList = new ArrayList<>();
                        String s = pros[i];
                        if (s.contains(",")) {
                            String[] bor = s.split(",");
                            for (String b : bor) {
                                borderNameList.add(b);
                                borderNameAllList.add(b);
                            }
                        } else {
                            borderNameList.add(s);
                            borderNameAllList.add(s);
                        }
                        provinceLists.add(borderNameList);
                    }
                    borderNameListSH.add(provinceLists);
                } else {
                    // Without '#' or ';' the whole string is one province with one city; for
                    // example, "A,B" gives [[[A,B]]].
                    if (borderName.contains(",")) {
                        String[] bor = borderName.split(",");
                        for (String b : bor) {
                            borderNameList.add(b);
                            borderNameAllList.add(b);
                        }
                        List<List<String>> provinceLists = new ArrayList<>();
                        provinceLists.add(borderNameList);
                        borderNameListSH.add(provinceLists);
                    } else {
                        borderNameList.add(borderName);
                        borderNameAllList.add(borderName);
                        List<List<String>> provinceLists = new ArrayList<>();
                        provinceLists.add(borderNameList);
                        borderNameListSH.add(provinceLists);
                    }
                }
            }

            // Codes follow the same '#', ';' and ',' layout as names and fill borderCodeListSH and
            // borderCodeAllList. split without a limit drops trailing empty pieces, so "x,,"
            // yields only [x] here.
            if (borderCode.contains("#")) {
                String[] pros = borderCode.split("#");
                for (int i = 0; i < pros.length; i++) {
                    List<List<String>> provinceLists = new ArrayList<>();
                    borderCodeList = new ArrayList<>();
                    String s = pros[i];
                    if (s.contains(";")) {
                        String[] city = s.split(";");
                        for (int j = 0; j < city.length; j++) {
                            borderCodeList = new ArrayList<>();
                            String cityPart = city[j];
                            if (cityPart.contains(",")) {
                                String[] bor = cityPart.split(",");
                                for (String b : bor) {
                                    borderCodeList.add(b);
                                    borderCodeAllList.add(b);
                                }
                            } else {
                                borderCodeList.add(cityPart);
                                borderCodeAllList.add(cityPart);
                            }
                            provinceLists.add(borderCodeList);
                        }
                    } else {
                        if (s.contains(",")) {
                            String[] bor = s.split(",");
                            for (String b : bor) {
                                borderCodeList.add(b);
                                borderCodeAllList.add(b);
                            }
                            provinceLists.add(borderCodeList);
                        } else {
                            borderCodeList.add(s);
                            borderCodeAllList.add(s);
                            provinceLists.add(borderCodeList);
                        }
                    }

                    borderCodeListSH.add(provinceLists);
                }
            } else {
                if (borderCode.contains(";")) {
                    String[] pros = borderCode.split(";");
                    List<List<String>> provinceLists = new ArrayList<>();
                    for (int i = 0; i < pros.length; i++) {
                        borderCodeList = new ArrayList<>();
                        String s = pros[i];
                        if (s.contains(",")) {
                            String[] bor = s.split(",");
                            for (String b : bor) {
                                borderCodeList.add(b);
                                borderCodeAllList.add(b);
                            }
                        } else {
                            borderCodeList.add(s);
                            borderCodeAllList.add(s);
                        }
                        provinceLists.add(borderCodeList);
                    }
                    borderCodeListSH.add(provinceLists);
                } else {
                    if (borderCode.contains(",")) {
                        String[] bor = borderCode.split(",");
                        for (String b : bor) {
                            borderCodeList.add(b);
                            borderCodeAllList.add(b);
                        }
                        List<List<String>> provinceLists = new ArrayList<>();
                        provinceLists.add(borderCodeList);
                        borderCodeListSH.add(provinceLists);
                    } else {
                        borderCodeList.add(borderCode);
                        borderCodeAllList.add(borderCode);
                        List<List<String>> provinceLists = new ArrayList<>();
                        provinceLists.add(borderCodeList);
                        borderCodeListSH.add(provinceLists);
                    }
                }
            }

            // Parsed as the names are, but an empty version (a reserve without one) stays an
            // empty value, so the edit lists keep in step with the names.
            if (tileEdit != null) {
                if (tileEdit.contains("#")) {
                    // The -1 limit keeps trailing empty pieces, so "v1,," splits into [v1, "", ""]
                    // rather than [v1].
                    String[] pros = tileEdit.split("#", -1);
                    for (int i = 0; i < pros.length; i++) {
                        borderEditList = new ArrayList<>();
                        List<List<String>> provinceLists = new ArrayList<>();
                        String s = pros[i];
                        if (s.contains(";")) {
                            String[] city = s.split(";", -1);
                            for (int j = 0; j < city.length; j++) {
                                borderEditList = new ArrayList<>();
                                String cityPart = city[j];
                                if (cityPart.contains(",")) {
                                    String[] bor = cityPart.split(",", -1);
                                    for (String b : bor) {
                                        borderEditList.add(b);
                                        borderEditAllList.add(b);
                                    }
                                } else {
                                    borderEditList.add(cityPart);
                                    borderEditAllList.add(cityPart);
                                }
                                provinceLists.add(borderEditList);
                            }
                        } else {
                            if (pros[i].contains(",")) {
                                String[] bor = pros[i].split(",", -1);
                                for (String b : bor) {
                                    borderEditList.add(b);
                                    borderEditAllList.add(b);
                                }
                            } else {
                                borderEditList.add(pros[i]);
                                borderEditAllList.add(pros[i]);
                            }
                        }
                        provinceLists.add(borderEditList);
                        borderEditListSH.add(provinceLists);
                    }
                } else {
                    // Without '#', the ';' pieces become the cities of a single province, as they
                    // do for names.
                    if (tileEdit.contains(";")) {
                        String[] pros = tileEdit.split(";", -1);
                        List<List<String>> provinceLists = new ArrayList<>();
                        for (int i = 0; i < pros.length; i++) {
                            borderEditList = new ArrayList<>();
                            String s = pros[i];
                            if (s.contains(",")) {
                                String[] bor = s.split(",", -1);
                                for (String b : bor) {
                                    borderEditList.add(b);
                                    borderEditAllList.add(b);
                                }
                            } else {
                                borderEditList.add(s);
                                borderEditAllList.add(s);
                            }
                            provinceLists.add(borderEditList);
                        }
                        borderEditListSH.add(provinceLists);
                    } else {
                        if (tileEdit.contains(",")) {
                            String[] bor = tileEdit.split(",", -1);
                            for (String b : bor) {
                                borderEditList.add(b);
                                borderEditAllList.add(b);
                            }
                            List<List<String>> provinceLists = new ArrayList<>();
                            provinceLists.add(borderEditList);
                            borderEditListSH.add(provinceLists);
                        } else {
                            borderEditList.add(tileEdit);
                            borderEditAllList.add(tileEdit);
                            List<List<String>> provinceLists = new ArrayList<>();
                            provinceLists.add(borderEditList);
                            borderEditListSH.add(provinceLists);
                        }
                    }
                }

            }

            // Types use ';' between groups and ',' between the labels of a group. Each group
            // becomes one list in borderTypeAllList, which the province adapter receives along
            // with cityNameList; for example, "a,b;c" adds [a,b] and then [c].
            String borderType=border.getBorderType();
            if (borderType.contains(";")){
                String[] pros = borderType.split(";");
                for (int i = 0; i < pros.length; i++) {
                    borderTypeList = new ArrayList<>();
                    String s = pros[i];
                    if (s.contains(",")) {
                        String[] bor = s.split(",");
                        for (String b : bor) {
                            borderTypeList.add(b);
                        }
                    } else {
                        borderTypeList.add(s);
                    }
                    borderTypeAllList.add(borderTypeList);
                }
            }else{
                if (borderType.contains(",")) {
                    String[] bor = borderType.split(",");
                    for (String b : bor) {
                        borderTypeList.add(b);
                    }
                    borderTypeAllList.add(borderTypeList);
                } else {
                    borderTypeList.add(borderType);
                    borderTypeAllList.add(borderTypeList);
                }
            }

            // addBorder is called from the OkHttp callback thread, so the adapter refresh is
            // posted to the UI thread; both adapters receive the new list objects built above.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    proAdapter.refreshAdapter(cityNameList,borderTypeAllList);
                    borderAdapter.refreshUI(borderNameAllList,borderCodeAllList,borderEditAllList);
                }
            });

        }else {
            Toast.makeText(mContext, "本地无保护区边界数据！",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the border data asynchronously; the progress dialog blocks the screen until one of
     * the callback branches dismisses it.
     */
    private void getBorderData() {
        // A new dialog is created only when none is showing, so a repeat call does not stack a
        // second dialog on top.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ProgressDialog(mContext);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("正在获取数据，请稍候...");
            dialog.show();
        }
        // All three timeouts are set to 1000 seconds; onFailure runs when one of them expires or
        // the call fails in another way.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(1000, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(1000, TimeUnit.SECONDS)//设置写入超时时间
                .readTimeout(1000, TimeUnit.SECONDS) //设置读取数据超时时间
                .build();
        FormBody body = null;
        try {
            body = new FormBody.Builder()
                    .add("xhryid", "9")
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Request request = new Request.Builder()
                .url(com.vallato.preservepatrol.utils.UrlPath.BORDER_URL_SH)
                .post(body)
                .build();
        // enqueue runs the call on OkHttp's own threads, so each callback posts its toasts and
        // dialog dismissal through runOnUiThread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call only shows a toast and dismisses the dialog; no stored data is
                // loaded in this branch.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "网络连接超时！", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp response body can be read only once, so the text is kept in ret and
                // reused for both org.json and Gson.
                final String ret = response.body().string();
                // The stored record is looked up before parsing so the success branch can choose
                // between update and insert.
                Border border = dbManager.getBorderDataSH(userId);
                try {
                    JSONObject jsonObject = new JSONObject(ret);
                    // getString throws JSONException when "result" or "msg" is missing or the body
                    // is not a JSON object, and that case is handled by the catch below.
                    String result = jsonObject.getString("result");
                    final String msg = jsonObject.getString("msg");
                    // A result of "0" is success, "2" shows a message that the user has no area in
                    // charge yet, and any other value shows the server's own msg.
                    if ("0".equals(result)) {
                        String jsonData = jsonObject.getString("data");
                        Log.e("wang", jsonData);
                        Gson gson = new Gson();
                        // Gson maps the whole response onto BorderSH, not only the data field; the
                        // data string is only logged.
                        BorderSH borderSH = gson.fromJson(ret, BorderSH.class);
                        if (border != null) {
                            //数据表中有本身，更新数据
                            dbManager.updataBorderSH(userId, borderSH);
                        } else {
                            //数据表中无本身，插入数据
                            dbManager.insertBorderDataSH(userId, borderSH);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "数据获取成功！", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        });

                        // Runs on the callback thread after the dismissal has been posted, and
                        // reads back the record just written.
                        addBorder();

                    } else if ("2".equals(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "您当前还没有管辖区域！", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // msg was read before the branches, which is why it can be captured as
                        // final by this Runnable.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        });

                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing field ends here; the dialog is still dismissed
                    // so the screen does not stay blocked.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "服务器数据异常,请稍候重试！", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Shows the reserves of one city of one province by taking the matching inner lists from the
     * three SH structures; returning true marks the click as handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        //省
        Log.e("TAG","-------------------------------------");
        // groupPosition counts the "全部" group at 0, so a province's SH index is groupPosition-1.
        // childPosition selects the city list inside that province.
        borderAdapter.refreshUI(borderNameListSH.get(groupPosition-1).get(childPosition), borderCodeListSH.get(groupPosition-1).get(childPosition),
                borderEditListSH.get(groupPosition-1).get(childPosition));
        return true;
    }

    /**
     * Group 0 collapses every group, shows the flat lists of every province and returns true, so
     * it never expands. Any other group returns false and the list expands or collapses it as
     * usual.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (groupPosition == 0) { //点击全部按钮
            //收起所有
            int groupCount = proListView.getExpandableListAdapter().getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                proListView.collapseGroup(i);
            }
            borderAdapter.refreshUI(borderNameAllList,borderCodeAllList,borderEditAllList);
            return true;
        }
        return false;
    }

    /**
     * Collapses every group except the one just expanded, so at most one province is open at a
     * time.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        int groupCount = proListView.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (i != groupPosition) {
                proListView.collapseGroup(i);
            }
        }

    }
}
