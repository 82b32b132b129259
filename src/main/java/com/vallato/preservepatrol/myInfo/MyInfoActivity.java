/*
 * Shows the user's info screen: LoadData copies the saved login fields from the "myinfo"
 * SharedPreferences into the member strings and sets the login button label. onResume and a
 * successful login result both call LoadData. onClick sends each row to its own screen, and some
 * rows first check m_userid, either showing a toast or opening LoginActivity when it is empty.
 * Logging out blanks the stored keys, runs updateMarkerState while m_userid still holds the old
 * id, and then reloads through LoadData. The login button decides between logging in and logging
 * out from the label that LoadData last wrote.
 */
package com.vallato.preservepatrol.myInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.compass.CompassActivity;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.model.MarkerConsult;
import com.vallato.preservepatrol.offlinemap.OfflineMapActivity;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.Constants;
import com.vallato.preservepatrol.utils.UpdateManager;

import java.util.List;

public class MyInfoActivity extends Activity implements View.OnClickListener {

    private ImageView mi_iv_touxiang;
    private TextView mi_tv_name;
    private RelativeLayout mi_ll_xunhujilu;
    private RelativeLayout mi_ll_gerenxinxi;
    private RelativeLayout mi_ll_offmap, mi_ll_border, mi_ll_tile;
    private TextView tvLogin;
    private LinearLayout mi_loginbutton;
    /**
     * Static reference to the most recently created instance, assigned in onCreate and never
     * cleared here.
     */
    public static Activity infoActivity;
    /**
     * Filled only by LoadData from the preference keys of the same names (with an sp_ prefix);
     * empty strings when absent, and passed on as extras to GeRenActivity.
     */
    private String m_userid, m_username, m_password, m_realname, m_phone, m_department, m_remark, m_workUnit, m_duty, m_type;
    private DBManager dbManager;
    private final String TAG = "MyInfoActivity";
    private final String FILENAME = "myinfo"; //配置文件的名称
    /**
     * Request codes for startActivityForResult; onActivityResult only acts on REQUEST_LOGIN.
     */
    private final int REQUEST_LOGIN = 1, REQUEST_LISHI = 2, REQUEST_GEREN = 3;//【获取】返回数据类型
    /**
     * RESULT_SUCCESS is 1, which differs from Activity.RESULT_OK (-1), so a reload happens only
     * when the login screen returns exactly 1.
     */
    private final int RESULT_SUCCESS = 1, RESULT_ERROR = 0;//返回结果
    private RelativeLayout rl_check_update;
    private RelativeLayout rl_compass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        // Views are bound here but filled later by LoadData in onResume, which always runs before
        // the user can click.
        infoActivity = this;
        dbManager = new DBManager(this);
        mi_iv_touxiang = findViewById(R.id.mi_iv_touxiang);
        mi_tv_name = findViewById(R.id.mi_tv_name);
        mi_ll_xunhujilu = findViewById(R.id.mi_ll_xunhujilu);
        mi_ll_gerenxinxi = findViewById(R.id.mi_ll_gerenxinxi);
        mi_ll_offmap = findViewById(R.id.mi_ll_offmap);

        mi_ll_border = findViewById(R.id.mi_ll_border);
        mi_ll_tile = findViewById(R.id.mi_ll_tile);

        rl_check_update = findViewById(R.id.rl_check_update);
        TextView mi_title =  findViewById(R.id.title_text);
        mi_title.setText("我的信息");
        mi_loginbutton = findViewById(R.id.mi_loginbutton);
        rl_compass = findViewById(R.id.rl_compass);

        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.mi_ll_about).setOnClickListener(this);
        findViewById(R.id.mi_ll_gpx).setOnClickListener(this);
        findViewById(R.id.mi_ll_polygon).setOnClickListener(this);
        mi_loginbutton.setOnClickListener(this);
        mi_ll_xunhujilu.setOnClickListener(this);
        mi_ll_gerenxinxi.setOnClickListener(this);
        mi_ll_offmap.setOnClickListener(this);

        mi_ll_border.setOnClickListener(this);
        mi_ll_tile.setOnClickListener(this);
        rl_compass.setOnClickListener(this);
        rl_check_update.setOnClickListener(this);
        findViewById(R.id.mi_ll_marker).setOnClickListener(this);

        tvLogin = findViewById(R.id.tv_login);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left://返回键
                finish();
                break;
            case R.id.mi_ll_gerenxinxi://个人信息
                // An empty id means not logged in; TextUtils.equals treats a null id as unequal to
                // "", so it would pass this check.
                if (TextUtils.equals("", m_userid)) {
                    Toast.makeText(this, "请先登录再查看信息", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(this, GeRenActivity.class);
                intent.putExtra("m_userid", m_userid);
                intent.putExtra("m_username", m_username);
                intent.putExtra("m_password", m_password);
                intent.putExtra("m_realname", m_realname);
                intent.putExtra("m_phone", m_phone);
                intent.putExtra("m_department", m_department);
                intent.putExtra("m_remark", m_remark);
                intent.putExtra("m_workUnit",m_workUnit);
                intent.putExtra("m_duty", m_duty);
                intent.putExtra("m_type", m_type);
                startActivityForResult(intent, REQUEST_GEREN);
                break;
            case R.id.mi_ll_xunhujilu://巡护记录
                Intent lishiIntent = new Intent();
                lishiIntent.setClass(this, LishiActivity.class);
                startActivityForResult(lishiIntent, REQUEST_LISHI);
                break;
            case R.id.mi_loginbutton://立即登录
                // The label is "立即登录" only when LoadData found an empty user id, so this branch
                // means logged out; any other label opens the logout confirmation.
                if (tvLogin.getText().toString().trim().contains("立即登")) {
                    Intent loginIntent = new Intent();
                    loginIntent.setClass(this, LoginActivity.class);
                    startActivityForResult(loginIntent, REQUEST_LOGIN);
                } else {
                    View v = LayoutInflater.from(this).inflate(R.layout.exit_dialog_title, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(v);
                    builder.setPositiveButton("确定", (dialog, which) -> {
                        // Blanks six keys, so LoadData reads an empty sp_userid afterwards and
                        // switches the label back to the login text.
                        SharedPreferences.Editor editor = getSharedPreferences(FILENAME, MODE_PRIVATE).edit();
                        editor.putString("sp_userid", "");
                        editor.putString("sp_username", "");
                        editor.putString("sp_password", "");
                        editor.putString("sp_realname", "");
                        editor.putString("sp_phone", "");
                        editor.putString("sp_department", "");
                        // commit writes synchronously, so the LoadData call two lines below
                        // already reads the blanked values.
                        editor.commit();
                        // Must run before LoadData, because LoadData overwrites m_userid with the
                        // now-empty id and updateMarkerState would then skip the user's markers.
                        updateMarkerState();
                        LoadData();
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create().show();
                }
                break;
            case R.id.mi_ll_gpx://gpx文件管理
                startActivity(new Intent(this, GPXManageActivity.class));
                break;
            case R.id.mi_ll_polygon://参考线管理
                startActivity(new Intent(this,PolygonListActivity.class));
                break;
            case R.id.mi_ll_about://关于
                startActivity(new Intent(this,AboutActivity.class));
                break;
            case R.id.mi_ll_offmap://离线地图下载
                startActivity(new Intent(this, OfflineMapActivity.class));
                break;
            case R.id.rl_compass://指南针
                Constants.compassBackground = false;
                startActivity(new Intent(this, CompassActivity.class));
                break;
            case R.id.mi_ll_border://其他地图-矢量
                // Requires both a non-empty user id and a network connection; the tile row below
                // checks only the user id.
                if (!TextUtils.isEmpty(m_userid)) {
                    if (BaseUtils.isNetworkAvailable(this)) {
                        Intent borderIntent = new Intent(this, BorderManageActivity.class);
                        borderIntent.putExtra("userid", m_userid);
                        startActivity(borderIntent);
                    } else {
                        Toast.makeText(this, "请检测网络连接！", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Not logged in: opens login without a request code, so the label is refreshed
                    // by onResume rather than onActivityResult.
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.mi_ll_tile://其他地图-栅格
                if (!TextUtils.isEmpty(m_userid)) {
                    Intent tileIntent = new Intent(this, TileManageActivity.class);
                    tileIntent.putExtra("userid", m_userid);
                    startActivity(tileIntent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.rl_check_update:
                requestCheckVersion();//检查更新
                break;
            case R.id.mi_ll_marker:
                startActivity(new Intent(this, MarkerConsultListActivity.class));
                break;
        }
    }

    /**
     * 检查更新
     */
    private void requestCheckVersion() {
        // The flag is set before each manual check; any exception from the update check is only
        // printed, so the screen stays open.
        Constants.updateFlag = true;
        try {
            new UpdateManager().checkUpdateInfo(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改本地显示状态
     */
    private void updateMarkerState() {
        // Skips the empty id and the placeholder "-1". For each of the user's markers whose
        // isShowMap is "0", it sets the edit flag and adds the id as text (id 42 becomes "42") to
        // the shared list in LocationApplication.
        if (!m_userid.isEmpty() && !"-1".equals(m_userid)) {
            List<MarkerConsult> deMaList = dbManager.getMarkerConsults(m_userid);
            for (MarkerConsult marker : deMaList) {
                if ("0".equals(marker.getIsShowMap())) {
                    LocationApplication.isEdit = true;
                    LocationApplication.deMarList.add("" + marker.getId());
                }
            }
        }
    }

    /**
     * 刷新数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult is delivered before onResume, so after a successful login LoadData runs
        // twice; this call also picks up changes made by screens started without a result.
        LoadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login result code of 1 reloads; a result code of 0 is just logged, and other
        // codes are ignored.
        if (resultCode == RESULT_SUCCESS) {//RESULT_SUCCESS
            switch (requestCode) {
                case REQUEST_LOGIN:
                    LoadData();
                    Log.i(TAG, "从登录界面返回：requestCode:" + requestCode + ".resultCode:" + resultCode);
                    break;
            }
        } else if (resultCode == RESULT_ERROR) {
            if (requestCode == REQUEST_LOGIN) {
                Log.i(TAG, "从动物信息页面返回标注页面：requestCode:" + requestCode + ".resultCode:" + resultCode);
            }
        }
    }

    /**
     * 根据登录后保存的userid判断是否已经登录
     */
    public void LoadData() {
        SharedPreferences sp = getSharedPreferences(FILENAME, MODE_PRIVATE);
        m_userid = sp.getString("sp_userid", "");
        m_username = sp.getString("sp_username", "");
        m_password = sp.getString("sp_password", "");
        m_realname = sp.getString("sp_realname", "");
        m_phone = sp.getString("sp_phone", "");
        m_department = sp.getString("sp_department", "");
        m_remark = sp.getString("sp_remark", "");
        m_workUnit = sp.getString("sp_workUnit","");
        m_duty = sp.getString("sp_duty", "");
        m_type = sp.getString("sp_type", "");

        // The fallback text shows only when the key is missing; after logout the key holds "", so
        // the name view becomes empty.
        mi_tv_name.setText(sp.getString("sp_realname", "未登录..."));
        // A null or absent id reads as "" through the default, so only a stored non-empty id shows
        // the logout label.
        if (TextUtils.equals("", m_userid)) {
            tvLogin.setText("立即登录");
        } else {
            tvLogin.setText("退出登录");
        }
    }
}
