/*
 * Shows a user profile passed in as launch extras, lets the user edit it in place and save it to a
 * server, and offers a password change. Tapping tv_edit swaps the read-only labels for EditTexts
 * prefilled from them. Tapping tv_save opens a progress dialog and posts the EditText values, and
 * the labels come back through setTextInfo only when the reply has suc 0. The m_* fields hold the
 * current values and feed onStart. A successful password change blanks the stored login keys and
 * opens LoginActivity.
 */
package com.vallato.preservepatrol.myInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.HttpUtils;
import com.vallato.preservepatrol.utils.UrlPath;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GeRenActivity extends Activity implements View.OnClickListener {
    /**
     * setTextInfo and logOut both write to this preferences file, and LishiActivity reads the same
     * "myinfo" file by its literal name.
     */
    private final String FILENAME = "myinfo";
    //用户id 用户名 密码 真实名 联系方式 单位 备注 工作单位 职务类型
    private String m_userid, m_username ,m_password, m_realname ,m_phone, m_department, m_remark, m_workUnit, m_duty, m_type;

    /**
     * These are the read-mode labels. gr_phone has no matching EditText and is never hidden, so
     * the phone number cannot be edited on this screen.
     */
    private TextView gr_realname, gr_phone, gr_department, tv_leixing, tv_danwei, tv_zhiwu, tv_beizhu;
    /**
     * In edit mode each input takes the place of one label above, in the same order, except
     * gr_phone.
     */
    private EditText et_realname, et_department,et_leixing, et_danwei, et_zhiwu, et_beizhu;
    /**
     * Only one of these two is visible at a time. An edit tap shows tv_save, and a save with suc 0
     * shows tv_edit again.
     */
    private TextView tv_edit, tv_save;
    private Button btn_xgmm;

    /**
     * onClick creates this on each save tap, and the callbacks in saveInfo dismiss it, so saveInfo
     * must run only after it exists.
     */
    private ProgressDialog dialog;
    /**
     * This holds the password dialog so that the callbacks in xgmm can close it.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, because window features must be
        // requested before any content is added.
        setContentView(R.layout.activity_ge_ren);

        gr_realname = findViewById(R.id.gr_realname);
        gr_phone = findViewById(R.id.gr_phone);
        gr_department = findViewById(R.id.gr_department);

        tv_leixing = findViewById(R.id.tv_leixing);
        tv_danwei =findViewById(R.id.tv_danwei);
        tv_zhiwu =findViewById(R.id.tv_zhiwu);
        tv_beizhu = findViewById(R.id.tv_beizhu);

        et_realname = findViewById(R.id.et_realname);
        et_department = findViewById(R.id.et_department);
        et_leixing = findViewById(R.id.et_leixing);
        et_danwei =findViewById(R.id.et_danwei);
        et_zhiwu =findViewById(R.id.et_zhiwu);
        et_beizhu = findViewById(R.id.et_beizhu);

        tv_edit = findViewById(R.id.tv_edit);
        tv_save = findViewById(R.id.tv_save);

        tv_edit.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        btn_xgmm = findViewById(R.id.btn_xgmm);

        // The extras are read once per creation. Later edits overwrite the m_* fields but not the
        // intent, and a missing extra leaves its field null.
        Intent intent = getIntent();
        m_userid = intent.getStringExtra("m_userid");
        m_username = intent.getStringExtra("m_username");
        m_password = intent.getStringExtra("m_password");
        m_realname = intent.getStringExtra("m_realname");
        m_phone = intent.getStringExtra("m_phone");
        m_department = intent.getStringExtra("m_department");
        m_remark = intent.getStringExtra("m_remark");
        m_workUnit = intent.getStringExtra("m_workUnit");
        m_duty = intent.getStringExtra("m_duty");
        m_type = intent.getStringExtra("m_type");
        findViewById(R.id.btn_xgmm).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible. The labels are set from the launch extras,
        // which setTextInfo replaces with the values saved during this visit.
        gr_realname.setText(m_realname);
        gr_phone.setText(m_phone);
        gr_department.setText(m_department);
        tv_leixing.setText(m_type);
        tv_danwei.setText(m_workUnit);
        tv_zhiwu.setText(m_duty);
        tv_beizhu.setText(m_remark);
    }

    /**
     * uid:用户id
     * realName：真实名
     * deparment：单位
     * remark：备注
     */
    private void saveInfo(){
        // Each edited value is turned into a String with +"", so an empty input is sent as ""
        // rather than being left out.
        Map<String, String> map = new HashMap<>();
        map.put("uid", m_userid);
        map.put("realName", et_realname.getText()+"");
        map.put("remark", et_beizhu.getText()+"");
        map.put("workUnit", et_danwei.getText()+"");
        map.put("deparment", et_department.getText()+"");
        map.put("duty", et_zhiwu.getText()+"");
        map.put("type", et_leixing.getText()+"");

        String json = new JSONObject(map).toString();
        Log.e("TAG", "json:" + json);
        // Every UI change in these callbacks is wrapped in runOnUiThread, so the callbacks can run
        // off the main thread.
        HttpUtils.doPost(UrlPath.UPDATEUSERINFOFORAPP, json, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // When the network fails, the screen stays in edit mode with the inputs intact, so
                // the user can tap save again.
                runOnUiThread(() -> {
                    BaseUtils.showToast(GeRenActivity.this, "网络连接异常");
                    dialog.dismiss();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply is expected to be a JSON object with an int "suc" and a string "msg".
                // If either is missing, the catch below runs.
                String ret = response.body().string();
                Log.e("TAG", "--------" + ret);
                try {
                    JSONObject jsonObject = new JSONObject(ret);
                    int suc = jsonObject.getInt("suc");
                    String msg = jsonObject.getString("msg");
                    // Only suc 0 leaves edit mode. For example, suc 1 keeps the inputs and tv_save
                    // visible, and only the server's msg is shown.
                    if(suc == 0) {
                        runOnUiThread(() -> {
                            tv_edit.setVisibility(View.VISIBLE);
                            tv_save.setVisibility(View.GONE);
                            setTextInfo();
                        });
                    }
                    // This runs for every reply that parses, success or not, so the progress
                    // dialog always closes and msg is always shown.
                    runOnUiThread(() -> {
                        dialog.dismiss();
                        Toast.makeText(GeRenActivity.this, msg, Toast.LENGTH_SHORT).show();
                    });
                } catch (JSONException e) {
                    runOnUiThread(() -> {
                        dialog.dismiss();
                        Toast.makeText(GeRenActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The inputs are prefilled from the labels rather than from the m_* fields, so editing always
     * starts from the text currently on screen.
     */
    private void editInfo(){
        gr_realname.setVisibility(View.GONE);
        gr_department.setVisibility(View.GONE);

        tv_leixing.setVisibility(View.GONE);
        tv_danwei.setVisibility(View.GONE);
        tv_zhiwu.setVisibility(View.GONE);
        tv_beizhu.setVisibility(View.GONE);

        et_realname.setText(gr_realname.getText().toString());
        et_department.setText(gr_department.getText()+"");

        et_leixing.setText(tv_leixing.getText()+"");
        et_danwei.setText(tv_danwei.getText()+"");
        et_zhiwu.setText(tv_zhiwu.getText()+"");
        et_beizhu.setText(tv_beizhu.getText()+"");

        et_realname.setVisibility(View.VISIBLE);
        et_department.setVisibility(View.VISIBLE);

        et_leixing.setVisibility(View.VISIBLE);
        et_danwei.setVisibility(View.VISIBLE);
        et_zhiwu.setVisibility(View.VISIBLE);
        et_beizhu.setVisibility(View.VISIBLE);

    }

    /**
     * Leaves edit mode: copies the edited text to the labels and to the fields onStart shows, and
     * saves the six editable fields under sp_* keys. Phone, user name and password keys are not
     * touched.
     */
    private void setTextInfo(){
        gr_realname.setVisibility(View.VISIBLE);
        gr_department.setVisibility(View.VISIBLE);
        tv_leixing.setVisibility(View.VISIBLE);
        tv_danwei.setVisibility(View.VISIBLE);
        tv_zhiwu.setVisibility(View.VISIBLE);
        tv_beizhu.setVisibility(View.VISIBLE);

        gr_realname.setText(m_realname = et_realname.getText()+"");
        gr_department.setText(m_department = et_department.getText()+"");
        tv_leixing.setText(m_type = et_leixing.getText()+"");
        tv_danwei.setText(m_workUnit = et_danwei.getText()+"");
        tv_zhiwu.setText(m_duty = et_zhiwu.getText()+"");
        tv_beizhu.setText(m_remark = et_beizhu.getText()+"");

        // Hiding the inputs does not clear their text, and the preference writes below read it
        // again.
        et_realname.setVisibility(View.GONE);
        et_department.setVisibility(View.GONE);
        et_leixing.setVisibility(View.GONE);
        et_danwei.setVisibility(View.GONE);
        et_zhiwu.setVisibility(View.GONE);
        et_beizhu.setVisibility(View.GONE);

        SharedPreferences sharedPreferences = getSharedPreferences(FILENAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sp_realname",et_realname.getText()+"");
        editor.putString("sp_department",et_department.getText()+"");
        editor.putString("sp_remark", et_beizhu.getText()+"");
        editor.putString("sp_workUnit", et_danwei.getText()+"");
        editor.putString("sp_duty", et_zhiwu.getText()+"");
        editor.putString("sp_type", et_leixing.getText()+"");
        editor.commit();
    }

    /**
     * Each tap builds a new dialog from the chenge_password layout. All checks run locally before
     * any request is sent.
     */
    private void showPasswordDailog(){
        alertDialog =  new AlertDialog.Builder(GeRenActivity.this).create();

        View view = View.inflate(GeRenActivity.this,R.layout.chenge_password,null);

        EditText et_ymm = view.findViewById(R.id.et_ymm);
        EditText et_xmm = view.findViewById(R.id.et_xmm);
        EditText et_qrmm = view.findViewById(R.id.et_qrmm);

        // Zero spacing lets the custom layout fill the dialog.
        alertDialog.setView(view,0,0,0,0);

        view.findViewById(R.id.btn_cancel).setOnClickListener(view1 -> alertDialog.dismiss());

        // The checks run in order, and the first one that fails shows a toast and returns with the
        // dialog still open. For example, entries "a", "b", "c" pass the empty checks but fail the
        // match check.
        view.findViewById(R.id.btn_ok).setOnClickListener(view1 -> {
            String ymm = et_ymm.getText().toString();
            String xmm = et_xmm.getText().toString();
            String qrmm = et_qrmm.getText().toString();

            if (ymm  == null || "".equals(ymm)){
                Toast.makeText(GeRenActivity.this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (xmm  == null || "".equals(xmm)){
                Toast.makeText(GeRenActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (qrmm  == null || "".equals(qrmm)){
                Toast.makeText(GeRenActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            // The comparison is exact and case-sensitive, so spaces also count.
            if (!xmm.equals(qrmm)){
                Toast.makeText(GeRenActivity.this, "两次新密码输入不一致", Toast.LENGTH_SHORT).show();
                return;
            }

            // The dialog stays open while the request runs, and only the callbacks in xgmm close
            // it.
            xgmm(ymm, xmm);

        });

        alertDialog.show();

    }

    /**
     * This posts the user id from the launch extras together with both passwords as one JSON
     * object.
     */
    private void xgmm(String oldPassword, String newPassword){
        Map<String, String> map = new HashMap<>();
        map.put("uid", m_userid);
        map.put("oldPassword", oldPassword);
        map.put("newPassword", newPassword);
        String json = new JSONObject(map).toString();
        HttpUtils.doPost(UrlPath.UPDATEPASSWORDFORAPP, json, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure closes the dialog, so the entered passwords are lost and the
                // user must reopen it.
                runOnUiThread(() -> {
                    BaseUtils.showToast(GeRenActivity.this, "网络连接异常");
                    alertDialog.dismiss();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ret = response.body().string();
                Log.e("TAG", "--------" + ret);
                try {
                    JSONObject jsonObject = new JSONObject(ret);
                    int suc = jsonObject.getInt("suc");
                    String msg = jsonObject.getString("msg");

                    // msg is shown for every reply that parses. When suc is not 0 the dialog stays
                    // open for another try.
                    runOnUiThread(() -> {
                        Toast.makeText(GeRenActivity.this, msg, Toast.LENGTH_SHORT).show();
                    });

                    // A successful change makes the user log in again with the new password.
                    if(suc == 0) {
                        runOnUiThread(() -> {
                            alertDialog.dismiss();
                            logOut();
                        });
                    }
                } catch (JSONException e) {
                    runOnUiThread(() -> {
                        alertDialog.dismiss();
                        Toast.makeText(GeRenActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * This blanks only these five keys in the shared file. Other keys such as sp_userid and the
     * ones setTextInfo wrote are kept. It then opens LoginActivity and finishes this screen.
     */
    private void logOut(){
        SharedPreferences sharedPreferences = getSharedPreferences(FILENAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sp_username","");
        editor.putString("sp_password","");
        editor.putString("sp_realname","");
        editor.putString("sp_phone","");
        editor.putString("sp_department","");
        editor.commit();

        Intent intent = new Intent(GeRenActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit:
                tv_edit.setVisibility(View.GONE);
                tv_save.setVisibility(View.VISIBLE);
                editInfo();
                break;
            case R.id.tv_save:
                // A new dialog is made on every save. It can be cancelled with back but not by
                // touching outside it, and cancelling it does not stop the request.
                dialog = new ProgressDialog(GeRenActivity.this);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage("正在保存...");
                dialog.show();
                saveInfo();
                break;
            case R.id.btn_xgmm:
                showPasswordDailog();
                break;
        }
    }
}
