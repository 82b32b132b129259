/*
 * Lets the user edit the wild-plant part of a BiaoZhu record: name, count and remark. onCreate
 * builds the views, then fills them from the "biaozhu" extra. The title_right button copies the
 * field text into that same object and returns it under "biaozhu" with result code 1. title_left
 * or the back key opens a confirmation dialog; confirming finishes with result code 0 and no data.
 * Saving writes into the received object, so callers are expected to start this screen with that
 * extra.
 */
package com.vallato.preservepatrol.biaozhu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.utils.BaseUtils;

/**
 * 野生植物
 */
public class ZhiWuActivity extends Activity implements View.OnClickListener {
    private final String TAG = "ZhiWuActivity";

    /**
     * Result codes seen by the caller: 1 for saved, 0 for discarded. 0 equals
     * Activity.RESULT_CANCELED, while 1 is not RESULT_OK (-1), so the caller has to compare
     * against 1.
     */
    private final int ZHIWURESULT_SUCCESS = 1;
    private final int ZHIWURESULT_ERROR = 0;
    private final int RESULT_ERROR = 0;

    private TextView zw_et_beizhu;
    private LinearLayout ll_zw_name;

    private BiaoZhu biaoZhu;

    private EditText zw_mc_tx;
    private EditText zw_et_num;

    /**
     * Values from the incoming record, used only to prefill the fields.
     */
    private String plantName;
    private String plantCount;
    private String plantRemark;

    /**
     * Last text read from the fields at save time; they start empty and change only in
     * getZhiWuInfo.
     */
    private String zw_name = "";
    private String zw_num = "";
    private String zw_beizhu = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView because findViewById searches it, and initView
        // must run before setInitDataContent, which writes into those views.
        setContentView(R.layout.activity_zhi_wu);

        initView();
        setInitDataContent();
    }

    private void setInitDataContent() {
        Bundle dataBundle = getIntent().getExtras();
        if (dataBundle != null) {
            // The same "biaozhu" key is used for the returned record, so caller and this screen
            // share one key for both directions.
            biaoZhu = (BiaoZhu) dataBundle.getSerializable("biaozhu");
            plantName = biaoZhu.getBz_zhiwu();
            plantCount = biaoZhu.getBz_zhiwu_num();
            plantRemark = biaoZhu.getBz_zhiwu_beizhu();
        }
        // 如果有备注填充备注数据，如果没有则显示野生植物初始化界面
        if (!TextUtils.isEmpty(plantName)) {
            zw_mc_tx.setText(plantName);
        }
        // This count check accepts the same values as TextUtils.isEmpty rejects: a non-null,
        // non-empty string.
        if (!TextUtils.equals("", plantCount) && plantCount != null) {
            zw_et_num.setText(plantCount);
        }

        zw_et_beizhu.setText(plantRemark);
    }

    private void initView() {

        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.title_right).setOnClickListener(this);
        findViewById(R.id.title_right).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.title_text)).setText("野生植物");

        zw_mc_tx = findViewById(R.id.zw_mc_tx);
        zw_mc_tx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text turns black once there is content and light grey (#b5b5b5) when the field
                // is empty.
                String str = s.toString();
                if (str.length() > 0) {
                    zw_mc_tx.setTextColor(Color.BLACK);
                } else {
                    zw_mc_tx.setTextColor(Color.parseColor("#b5b5b5"));
                }
            }
        });

        zw_et_num = findViewById(R.id.zw_et_num);
        zw_et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                int len = s.toString().length();
                // 数量不能以单个 0 开头
                if (len == 1 && str.equals("0")) {
                    s.clear();
                }
                if (len > 0) {
                    zw_et_num.setTextColor(Color.BLACK);
                } else {
                    zw_et_num.setTextColor(Color.parseColor("#b5b5b5"));
                }
            }
        });

        zw_et_beizhu = findViewById(R.id.zw_et_beizhu);
    }

    /**
     * Confirmation before leaving without saving. Confirm closes the keyboard, shows a not-saved
     * toast, sets result 0 with an empty intent and finishes; cancel only dismisses, keeping the
     * edits on screen.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ZhiWuActivity.this);
        builder.setView(LayoutInflater.from(ZhiWuActivity.this)
                .inflate(R.layout.zhiwu_dialog_title, null));
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseUtils.closeKeyboard(ZhiWuActivity.this);
                Toast.makeText(ZhiWuActivity.this, "未保存野生植物信息", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                Intent mIntent = new Intent();
                ZhiWuActivity.this.setResult(ZHIWURESULT_ERROR, mIntent);
                ZhiWuActivity.this.finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 获取野生植物信息
     */
    public void getZhiWuInfo() {
        // Reads all three fields and stores them into the received BiaoZhu object itself, not a
        // copy, so the record sent back is the same instance with its plant values replaced.
        zw_name = zw_mc_tx.getText().toString();
        zw_num = zw_et_num.getText().toString();
        zw_beizhu = zw_et_beizhu.getText().toString();

        biaoZhu.setBz_zhiwu(zw_name);
        biaoZhu.setBz_zhiwu_num(zw_num);
        biaoZhu.setBz_zhiwu_beizhu(zw_beizhu);
        Toast.makeText(this, "野生植物信息保存成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press opens the dialog, and returning true stops the
        // default back behaviour from closing the screen; repeat events from a held key go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                dialog();
                break;
            case R.id.title_right:
                // Closing the keyboard before reading the fields and finishing keeps the soft
                // keyboard from staying up over the previous screen.
                BaseUtils.closeKeyboard(this);
                getZhiWuInfo();
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                // The updated record travels back under "biaozhu" together with result code 1.
                mBundle.putSerializable("biaozhu", biaoZhu);
                mIntent.putExtras(mBundle);
                setResult(ZHIWURESULT_SUCCESS, mIntent);
                finish();
                break;
        }
    }
}
