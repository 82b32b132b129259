/*
 * Lets the user edit the free-text remark of a BiaoZhu passed in under the "biaozhu" extra, and
 * hands the edited object back. The right title button copies the text into the object and returns
 * it with result code 1. Back, or the left title button, asks for confirmation and, if confirmed,
 * returns code 0 with no data, so the edit is dropped.
 */
package com.vallato.preservepatrol.biaozhu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.utils.BaseUtils;

/**
 * 备注信息填写
 */
public class BeiZhuActivity extends Activity implements View.OnClickListener {
    private final String TAG = BeiZhuActivity.class.getSimpleName();
    /**
     * 备注信息标注完成跳转返回成功
     */
    private final int BEIZHU_SUCCESS = 1;
    /**
     * 备注信息标注完成跳转返回失败
     */
    private final int BEIZHU_ERROR = 0;
    /**
     * 其他的标注填写备注信息
     */
    private EditText bz_et_bz;
    /**
     * 其他备注信息
     */
    private String bz_bz = "";
    /**
     * 获取备注类对象
     */
    private BiaoZhu biaoZhu;
    /**
     * 备注信息
     */
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bei_zhu);
        // initView must run before setInitDataContent, because the latter writes into bz_et_bz,
        // which is null until initView looks it up.
        initView();
        setInitDataContent();
    }

    /**
     * 备注信息内容显示
     */
    private void setInitDataContent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The same object is later changed in place and sent back, so every field the caller
            // set other than the remark goes back unchanged.
            biaoZhu = (BiaoZhu) extras.getSerializable("biaozhu");
            remark = biaoZhu.getBz_beizhu();
        }
        if (TextUtils.equals("", remark) || remark == null) {

        } else {
        }
        bz_et_bz.setText(remark);
    }

    /**
     * 控件初始化
     */
    private void initView() {
        //返回上一层
        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.title_right).setOnClickListener(this);
        findViewById(R.id.title_right).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_text)).setText("备注信息");
        bz_et_bz = findViewById(R.id.bz_et_bz);


    }

    /**
     * 获取备注信息
     */
    public void getBeiZhuInfo() {
        // The text is stored exactly as typed, so an empty box overwrites the remark with an empty
        // string.
        bz_bz = bz_et_bz.getText().toString();
        biaoZhu.setBz_beizhu(bz_bz);
    }

    /**
     * 返回时弹出警示框
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View customTitle = inflater.inflate(R.layout.beizhu_dialog_title, null);
        builder.setView(customTitle);
        // Confirming discards the typed remark: biaoZhu is not touched, and code 0, the value
        // Android defines as RESULT_CANCELED, goes back with an empty intent.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseUtils.closeKeyboard(BeiZhuActivity.this);
                Toast.makeText(BeiZhuActivity.this, "未保存备注信息", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                Intent i = new Intent();
                setResult(RESULT_ERROR, i);
                finish();//退出当前Activity
            }
        });

        // Cancel only closes the dialog, leaving the user on the page with the typed text kept.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private final int RESULT_ERROR = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event opens the dialog and is consumed; repeated events from a held
        // key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        /**
         * 返回到方法选择页面，并把备注信息数据传回去
         */
        switch (v.getId()) {
            case R.id.title_left:
                dialog();
                break;
            // Saving path: result code 1 with the updated BiaoZhu under the same "biaozhu" key the
            // caller used to send it.
            case R.id.title_right:
                BaseUtils.closeKeyboard(this);
                getBeiZhuInfo();//获取备注信息数据
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("biaozhu", biaoZhu);
                intent.putExtras(bundle);
                setResult(BEIZHU_SUCCESS, intent);
                finish();
        }
    }

}
