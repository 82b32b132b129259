/*
 * Signs a user in with phone and password against the server, stores the returned profile locally
 * and hands the user id back to the calling activity. onCreate wires the views and reads the
 * device id once, and onStart refills the fields from the "myinfo" preferences. Tapping the login
 * button runs requestPower, then a network check, then Login, which sends the request through
 * login_post. The response callback parses the "suc" code; on "0" it saves the profile, queues
 * that user's markers, sets the push alias and finishes with RESULT_SUCCESS.
 */
package com.vallato.preservepatrol.myInfo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.jpush.TagAliasOperatorHelper;
import com.vallato.preservepatrol.model.MarkerConsult;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.DeviceUtil;
import com.vallato.preservepatrol.utils.HttpUtils;
import com.vallato.preservepatrol.utils.UrlPath;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for both the title-bar back view and the login button itself.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private final String TAG = "LoginActivity";
    /**
     * Result code 1 returned to the starting activity on success, with the "sp_userid" and
     * "sp_realname" extras.
     */
    private final int RESULT_SUCCESS = 1;
    private final int RESULT_ERROR = 0;

    //用户信息
    private String m_userid;//用户id
    private String m_username;//账号
    private String m_password;//密码
    private String m_realname;//真实姓名
    private String m_phone;//手机号
    private String m_duty;//职务
    private String m_department;//部门
    private String m_userLevel;//用户权限等级
    private String m_remark;//备注
    private String m_workUnit;//所属工作点
    private String m_type;//类型
    private String m_stopTime;//到期时间
    /**
     * Read once in onCreate and sent as "imei" with every login request.
     */
    private String imei;
    private String m_bhq;//保护区

    //controls
    private EditText l_username;
    private EditText l_password;
    private CheckBox l_loginauto;
    private LinearLayout l_loginbutton;
    //保存信息的XML文件名
    private final String FILENAME = "myinfo";

    private DBManager dbManager;

    private String login_username = "";
    private String login_password = "";
    //是否自动登录
    private Boolean m_autologin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        dbManager = new DBManager(this);
        findViewById(R.id.title_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("登录");
        l_username = findViewById(R.id.l_username);
        l_password = findViewById(R.id.l_password);
        l_loginbutton = findViewById(R.id.l_loginbutton);
        l_loginbutton.setOnClickListener(this);
        imei = DeviceUtil.getDeviceId(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not just the first, so returning to this screen resets both
        // fields to the stored phone and password and replaces anything typed.
        LoadData();
    }

    @Override
    public void onClick(View v) {
        // The title-bar view breaks out to finish(), closing the screen. The login button returns
        // early once permission is granted, so the screen stays open while the request runs.
        // Unknown ids return without finishing.
        switch (v.getId()) {
            case R.id.title_left:
                break;
            case R.id.l_loginbutton:
                if (requestPower()) {
                    if (BaseUtils.isNetworkAvailable(this)) {
                        Login();
                    } else {
                        Toast.makeText(this, "请检测网络连接！", Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                // Reached only when requestPower returns false; the break that follows then closes
                // the activity.
                Toast.makeText(this, "请打开应用网络权限！", Toast.LENGTH_LONG).show();
                break;
            default:
                return;
        }
        finish();
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it shows the rationale
     * dialog or starts a system request, and returns false at once without waiting for the user's
     * answer.
     */
    public boolean requestPower() {
        boolean result = false;
//1.判断权限是否已经授权
        int checkSelfPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
//已经允许该权限，在这里执行方法
            result = true;
        } else {
//2.若权限没有开启，是否点击了拒绝权限，没有点击不再提示。
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.INTERNET)) {
                //3.自定义提示用户的对话框
                View tipDialogView = getLayoutInflater().inflate(R.layout.dialog_title, null);
                ((TextView) tipDialogView.findViewById(R.id.tv_title)).setText("温馨提示");
                new AlertDialog.Builder(this)
                        .setCustomTitle(tipDialogView)
                        .setMessage("请允许应用连接网络，否则将会影响正常使用")
                        .setPositiveButton("确定", (dialog, which) -> requestPower())
                        .setNegativeButton("取消", null).show();
            } else {
//4.申请权限，这里是一个权限数组
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_SETTINGS}, 1);
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only delegates to the superclass, so a grant here does not start a login by itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Each empty field gets its own toast, so two empty fields give two toasts. The request is
     * sent only when both are non-empty. Example: username "138" and password "" shows only the
     * password toast and sends nothing.
     */
    public void Login() {
        login_username = l_username.getText().toString();
        login_password = l_password.getText().toString();
        if (TextUtils.equals("", login_username)) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
        }

        if (TextUtils.equals("", login_password)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        }

        if (!TextUtils.equals("", login_username) && !TextUtils.equals("", login_password)) {
            Log.i(TAG, "发起向服务器请求数据");
            login_post(login_username, login_password);
        }
    }

    /***
     *登录接口
     */
    public void login_post(String PhoneNumber, String Password) {
        // Becomes a body like {"phone":…,"password":…,"imei":…}. The username field is sent under
        // the "phone" key.
        Map<String, String> params = new HashMap<>();
        params.put("phone", PhoneNumber);
        params.put("password", Password);
        params.put("imei", imei);
        JSONObject jsonObject = new JSONObject(params);
        String jsonString = jsonObject.toString();
        Log.e("TAG", "json request for phone:" + PhoneNumber);
        // UI work in these callbacks is wrapped in runOnUiThread or showToastUI rather than done
        // directly.
        HttpUtils.doPost(UrlPath.LOGIN_PATH, jsonString, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseUtils.showToast(LoginActivity.this, "网络连接异常");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read into a string once and then parsed from that string.
                final String responseBody = response.body().string();
                Log.e("TAG", "登录之后返回信息");

                try {
                    JSONObject responseObject = new JSONObject(responseBody);
                    // A missing "suc" or "msg" key throws JSONException, which is caught below and
                    // shown as the generic retry toast. A suc value outside "0" to "4" matches no
                    // branch and shows nothing.
                    String resultStr = responseObject.getString("suc");//获取suc
                    String msg = responseObject.getString("msg");

                    if ("0".equals(resultStr)) {
                        // "data" is read as a string and parsed again, so it must hold a JSON
                        // array. Only its first element is used; an empty array throws and lands
                        // in the catch.
                        JSONArray jsonArray = new JSONArray(responseObject.getString("data"));
                        JSONObject object = jsonArray.getJSONObject(0);
                        m_userid = object.getString("xhryid");
                        m_username = object.getString("username");
                        m_password = object.getString("pass");
                        m_realname = object.getString("name");
                        m_phone = object.getString("phonenumber");
                        m_department = object.getString("department");
                        m_bhq = object.getString("bhq");
                        m_remark = object.getString("remark");
                        m_workUnit = object.getString("workUnit");
                        m_duty = object.getString("duty");
                        m_type = object.getString("type");

                        //保存获取到的用户信息
                        SharedPreferences.Editor myInfo = getSharedPreferences(FILENAME,
                                MODE_PRIVATE).edit();
                        Log.i(TAG, m_userid + "---" + m_username);
                        myInfo.putString("sp_userid", m_userid);
                        myInfo.putString("sp_username", m_username);
                        myInfo.putString("sp_password", m_password);
                        myInfo.putString("sp_realname", m_realname);
                        myInfo.putString("sp_phone", m_phone);
                        myInfo.putString("sp_department", m_department);
                        myInfo.putString("sp_bhq", m_bhq);
                        myInfo.putString("sp_remark", m_remark);
                        myInfo.putString("sp_workUnit", m_workUnit);
                        myInfo.putString("sp_duty", m_duty);
                        myInfo.putString("sp_type", m_type);
                        myInfo.commit();
                        //登录成功后更新该用户的点信息
                        updataMarkerState();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Registers the server-returned phone number as the push alias for
                                // this device, on the UI thread.
                                TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
                                tagAliasBean.setAlias(m_phone);
                                tagAliasBean.setAliasAction(true);
                                tagAliasBean.setAction(TagAliasOperatorHelper.ACTION_SET);
                                TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
                            }
                        });
                        Intent intent = new Intent();
                        intent.putExtra("sp_userid", m_userid);
                        intent.putExtra("sp_realname", m_realname);
                        // Only the id and real name travel in the Intent; the caller reads the
                        // rest from the "myinfo" preferences.
                        LoginActivity.this.setResult(RESULT_SUCCESS, intent);
                        finish();
                    } else if ("1".equals(resultStr)) {
                        if (TextUtils.isEmpty(msg)) {
                            BaseUtils.showToastUI(LoginActivity.this, "用户名或密码错误！");
                        } else {
                            BaseUtils.showToastUI(LoginActivity.this, msg);
                        }
                    } else if ("2".equals(resultStr)) {
                        if (TextUtils.isEmpty(msg)) {
                            BaseUtils.showToastUI(LoginActivity.this, "当前用户未授权！");
                        } else {
                            BaseUtils.showToastUI(LoginActivity.this, msg);
                        }
                    } else if ("3".equals(resultStr)) {
                        if (TextUtils.isEmpty(msg)) {
                            BaseUtils.showToastUI(LoginActivity.this, "当前用户授权已超时！");
                        } else {
                            BaseUtils.showToastUI(LoginActivity.this, msg);
                        }
                    } else if ("4".equals(resultStr)) {
                        if (TextUtils.isEmpty(msg)) {
                            BaseUtils.showToastUI(LoginActivity.this, "登陆异常！");
                        } else {
                            BaseUtils.showToastUI(LoginActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    // Reached for malformed JSON, missing keys or an empty data array.
                    runOnUiThread(() -> Toast.makeText(LoginActivity.this, "数据请求异常，请稍后重试！", Toast.LENGTH_SHORT).show());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据用户信息，更新界面点信息
     */
    private void updataMarkerState() {
        // An empty id or "-1" skips the lookup. For any other id, each stored consult whose
        // isShowMap is "0" is appended to the shared LocationApplication.addMarList and isEdit is
        // set, so other screens can pick up markers pending display.
        if (!m_userid.isEmpty() && !"-1".equals(m_userid)) {
            List<MarkerConsult> list = dbManager.getMarkerConsults(m_userid);
            for (MarkerConsult consult : list) {
                if ("0".equals(consult.getIsShowMap())) {
                    LocationApplication.isEdit = true;
                    LocationApplication.addMarList.add(consult);
                }
            }
        }
    }


    /**
     * Missing keys default to empty strings, so on a first run both fields show blank. The other
     * values only fill the member fields.
     */
    public void LoadData() {
        SharedPreferences myInfo = getSharedPreferences(FILENAME, MODE_PRIVATE);
        m_autologin = myInfo.getBoolean("sp_autologin", true);
        m_userid = myInfo.getString("sp_userid", "");
        m_username = myInfo.getString("sp_username", "");
        m_password = myInfo.getString("sp_password", "");
        m_realname = myInfo.getString("sp_realname", "");
        m_phone = myInfo.getString("sp_phone", "");
        m_department = myInfo.getString("sp_department", "");
        // The username field is filled with the stored phone, because login_post sends that field
        // as "phone".
        l_username.setText(m_phone);
        l_password.setText(m_password);
    }
}
