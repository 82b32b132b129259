/*
 * Manages reference routes: it shows the routes stored in the local database, downloads a user's
 * route list from the server, and downloads the points of one route. Background threads do the
 * network and database work, and the szHandler messages bring the results back to the main thread,
 * where load_items_cklx rebuilds the ListView. The update button reads the saved user id, POSTs
 * it, saves the parsed routes through DBManager and reloads the list. A long press on a row posts
 * that row's route id, saves the returned points under that id and reloads the list. The fields
 * success and msg are shared and are overwritten by whichever download parses a response last.
 */
package com.vallato.preservepatrol.shezhi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.UrlPath;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SheZhiActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "SheZhiActivity";
    private ActionBar actionBar;
    /**
     * Name of the private SharedPreferences file that holds the logged-in user id under the key
     * "sp_userid".
     */
    private final String FILENAME = "myinfo"; //文件名

    private DBManager dbManager;
    private ListView sz_lv_cankao_luxian;
    private Button sz_update;

    /**
     * Set from the "success" and "msg" fields of the last parsed server response, by either
     * download thread, and read later in that same thread.
     */
    private Boolean success = false;
    private String msg = "";
    /**
     * The load thread replaces this whole list, and the main thread binds it to the adapter
     * through the handler, so the adapter holds whichever list instance was current at bind time.
     */
    private List<Map<String, Object>> listItem_cklx = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_she_zhi);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Must be created before load_cklx_history, because that thread calls dbManager straight
        // away.
        dbManager = new DBManager(this);  // 创建读写对象
        initViews();
        // Shows the routes already stored locally, with no network request.
        load_cklx_history();
    }

    private void initViews() {
        sz_lv_cankao_luxian = findViewById(R.id.sz_lv_cankao_luxian);
        sz_update = findViewById(R.id.sz_update);
        sz_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the update button is handled; clicks from any other view id fall through and are
        // ignored.
        switch (view.getId()) {
            case R.id.sz_update:
                getCKLXPost();
                break;
        }
    }

    /**
     * Created with the no-argument constructor during field initialisation on the main thread, so
     * handleMessage runs there and may touch views; what 0 rebuilds the list, what 1 shows a
     * no-data toast, and other values are ignored.
     */
    Handler szHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    load_items_cklx();// 加载参考路线数据
                    break;
                case 1:
                    Toast.makeText(SheZhiActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * getString falls back to "" when no id is stored, so the request is sent only when a
     * non-empty user id has been saved.
     */
    public void getCKLXPost() {// 读取参考路线
        SharedPreferences sp = getSharedPreferences(FILENAME, MODE_PRIVATE);
        String userid = sp.getString("sp_userid", "");
        Log.i(TAG, userid);
        if (!TextUtils.equals("", userid) && userid != null) {
            getCKLX(userid);
        }
    }

    /**
     * The request runs on a new thread because Android does not allow network calls on the main
     * thread; the body is the form pair "userid=<encoded id>".
     */
    public void getCKLX(final String u_id) {// 获取参考路线
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = UrlPath.CANKAO_PATH;
                Log.i(TAG, path);
                try {
                    URL http = new URL(path);
                    HttpURLConnection connection = (HttpURLConnection) http.openConnection();
                    connection.setDoInput(true);  // 设置是否从HttpURLConnection读入
                    connection.setDoOutput(true); // 设置是否向HttpURLConnection输出，POST方式必须设置为true
                    connection.setRequestMethod("POST");// 连接POST方式，并设置参数
                    connection.setUseCaches(false);  // POST方式不能使用缓存
                    // 设置请求头，urlencoded表示发送的是普通的键值对
                    connection.setRequestProperty("Connect-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    connection.connect();
                    // 拼装发送的参数键值对
                    String params = "userid=" + URLEncoder.encode(u_id, "UTF-8");
                    // After URL encoding the string is pure ASCII, so the platform default charset
                    // used by getBytes gives the same bytes as UTF-8.
                    byte[] data = params.getBytes();
                    // 发送传递参数
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    os.write(data);
                    os.flush();
                    os.close();
                    // A non-200 status is only logged; the user sees nothing and the list is not
                    // refreshed.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {// 如果服务器返回连接成功
                        Log.i(TAG, "Post请求方式成功，返回数据如下：");
                        // 获取服务器返回的数据（只读取第一行）并存储到json对象中
                        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                        String jsons = "";
                        // Only the first line is parsed, so the whole JSON reply must be on one
                        // line; a reply split over lines fails to parse and ends in the catch
                        // block.
                        String line = in.readLine();
                        if (line != null) {
                            JSONObject json = new JSONObject(line);
                            success = json.getBoolean("success");
                            msg = json.getString("msg");
                            if (success) {// 如果获取数据成功
                                Log.i(TAG, msg);
                                // Reading "data" as a string and parsing it again accepts both a
                                // JSON array and a string that contains array JSON.
                                JSONArray array = new JSONArray(json.getString("data"));
                                List<Map<String, Object>> listItem = new ArrayList<>();
                                if (array != null) {
                                    // For example, data
                                    // [{"rwid":"7","rwname":"A","rwcontent":"B","rwremark":"C"}]
                                    // gives one map with those four string values; a missing key
                                    // throws JSONException and nothing is saved.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        String rwname = jsonObject.getString("rwname");
                                        String rwcontent = jsonObject.getString("rwcontent");
                                        String rwremark = jsonObject.getString("rwremark");
                                        String rwid = jsonObject.getString("rwid");
                                        Log.i(TAG, "" + rwname + "<>" + rwcontent + "<>" + rwremark + "<>" + rwid);

                                        Map<String, Object> map = new HashMap<>();
                                        map.put("rwid", rwid);
                                        map.put("rwname", rwname);
                                        map.put("rwcontent", rwcontent);
                                        map.put("rwremark", rwremark);
                                        listItem.add(map);
                                    }
                                    // Saving comes before the reload so the reload reads the new
                                    // rows; the save is stamped with the current time in
                                    // yyyy-MM-dd HH:mm:ss form.
                                    dbManager.saveCanKaoLuXian(listItem, BaseUtils.getTime("yyyy-MM-dd HH:mm:ss"));
                                    load_cklx_history();// 加载参考路线数据
                                }
                            } else {// 如果获取数据失败
                                // On failure nothing is saved, and the server's msg text goes to
                                // BaseUtils.showToastUI.
                                BaseUtils.showToastUI(SheZhiActivity.this, msg);
                            }
                            jsons = line;
                        }
                        in.close();
                        connection.disconnect();// 断开网络连接
                        Log.i(TAG, jsons);
                    } else {
                        Log.i(TAG, "登录失败，请检查网络状态");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 加载参考路线
     */
    public void load_items_cklx() {
        // 创建适配器
        SimpleAdapter simpleAdapter_cklx = new SimpleAdapter(this,
                listItem_cklx, R.layout.layout_cklx_item,
                new String[]{"ck_name", "ck_id", "ck_state"},
                new int[]{R.id.cklx_tv_item, R.id.cklx_tv_item_id, R.id.cklx_tv_item_state});

        // 显示在ListView上
        sz_lv_cankao_luxian.setAdapter(simpleAdapter_cklx);
        // Runs from the handler on the main thread. The adapter fills its three TextViews from the
        // keys ck_name, ck_id and ck_state, so the maps from getCanKaoLuXian need those keys for
        // text to appear. Both listeners are attached again each time, and a short tap only logs
        // the position.
        sz_lv_cankao_luxian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.i(TAG, "" + position);
            }
        });
        // The route id is read back from the row's id TextView instead of from listItem_cklx;
        // returning true consumes the long press.
        sz_lv_cankao_luxian.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long rowId) {
                TextView name = itemView.findViewById(R.id.cklx_tv_item);
                TextView id = itemView.findViewById(R.id.cklx_tv_item_id);
                String ck_id = "";
                // A null or blank id, such as "  " after trimming, gives the error toast and no
                // download.
                if (id.getText() == null) {
                    ck_id = "";
                } else {
                    ck_id = id.getText().toString().trim();
                }
                if (!TextUtils.equals("", ck_id)) {// 如果数据正确
                    getCKLX_points(ck_id);
                } else {// 如果数据错误
                    Toast.makeText(SheZhiActivity.this, "此数据有误，无法下载", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    /**
     * Same request and parsing flow as getCKLX, but it posts "rwid=<encoded id>", and the returned
     * points are stored under that route id.
     */
    public void getCKLX_points(final String cklxid) {// 获取参考路线的点
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = UrlPath.REFERENCE_ROUTE_POINT;
                Log.i(TAG, path);
                try {
                    URL http = new URL(path);
                    HttpURLConnection connection = (HttpURLConnection) http.openConnection();
                    connection.setDoInput(true);  // 设置是否从HttpURLConnection读入
                    connection.setDoOutput(true); // 设置是否向HttpURLConnection输出，POST方式必须设置为true
                    connection.setRequestMethod("POST");// 连接POST方式，并设置参数
                    connection.setUseCaches(false);  // POST方式不能使用缓存
                    // 设置请求头，urlencoded表示发送的是普通的键值对
                    connection.setRequestProperty("Connect-Type", "application/x-www-form-urlencoded;charset=utf-8");
                    connection.connect();
                    // 拼装发送的参数键值对
                    String params = "rwid=" + URLEncoder.encode(cklxid, "UTF-8");
                    byte[] data = params.getBytes();
                    // 发送传递参数
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    os.write(data);
                    os.flush();
                    os.close();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {// 如果服务器返回连接成功
                        Log.i(TAG, "Post请求方式成功，返回数据如下：");
                        // 获取服务器返回的数据（只读取第一行）并存储到json对象中
                        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
                        String jsons = "";
                        String line = in.readLine();
                        if (line != null) {
                            JSONObject json = new JSONObject(line);
                            success = json.getBoolean("success");
                            msg = json.getString("msg");
                            if (success) {// 如果获取数据成功
                                Log.i(TAG, msg);
                                JSONArray array = new JSONArray(json.getString("data"));
                                List<Map<String, Object>> listItem = new ArrayList<>();
                                if (array != null) {
                                    // For example,
                                    // [{"sjgjid":"1","sjid":"7","lon":"116.3","lat":"39.9"}] gives
                                    // one map, with lon and lat kept as strings, not numbers.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        String sjgjid = jsonObject.getString("sjgjid");
                                        String sjid = jsonObject.getString("sjid");
                                        String lon = jsonObject.getString("lon");
                                        String lat = jsonObject.getString("lat");
                                        Log.i(TAG, "" + sjgjid + "<>" + sjid + "<>" + lon + "<>" + lat);

                                        Map<String, Object> map = new HashMap<>();
                                        map.put("sjgjid", sjgjid);
                                        map.put("sjid", sjid);
                                        map.put("lon", lon);
                                        map.put("lat", lat);
                                        listItem.add(map);
                                    }
                                    // Points are saved under cklxid, and then the route list is
                                    // reloaded from the database.
                                    dbManager.saveCanKaoLuXianPoints(cklxid, listItem);
                                    load_cklx_history();// 加载参考路线数据
                                }
                            } else {// 如果获取数据失败
                                BaseUtils.showToastUI(SheZhiActivity.this, msg);
                            }
                            jsons = line;
                        }
                        in.close();
                        connection.disconnect();// 断开网络连接
                        Log.i(TAG, jsons);
                    } else {
                        Log.i(TAG, "登录失败，请检查网络状态");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 读取历史参考路线
     */
    public void load_cklx_history() {
        // The database is read off the main thread, and the result reaches the UI only through
        // szHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                listItem_cklx = dbManager.getCanKaoLuXian();
                if (listItem_cklx.size() > 0) {
                    // A Message built with new Message() has what 0, so both messages sent here
                    // reach case 0, and the adapter is built twice for one load.
                    szHandler.sendEmptyMessage(0);
                    Message message = new Message();
                    message.obj = "数据";
                    szHandler.sendMessage(message);
                } else {
                    // An empty table gives what 1, so a no-data toast shows and the old adapter
                    // stays in place.
                    szHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * 设置中的返回键
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow returns result code 1 with an empty Intent and then finishes the
        // activity; super is still called for every item.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            setResult(1, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
