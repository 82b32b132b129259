/*
 * Edits the wildlife part of a BiaoZhu received under the "biaozhu" extra: name, count, sex, age
 * stage, a set of trace labels with free text for the other trace, and a remark. onCreate looks up
 * the views and attaches listeners, then copies the received values into them; checking boxes
 * there goes through onCheckedChanged, which keeps dw_xingbie and dw_nianling in step with the
 * boxes. The right title button calls getDongWuInfo, which writes the form back into the same
 * object and sets result code 1, then finishes. Back or the left title button asks in a dialog
 * and, if confirmed, returns code 0 without data.
 */
package com.vallato.preservepatrol.biaozhu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 野生动物标注
 */
public class DongWuActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private final String TAG = DongWuActivity.class.getSimpleName();
    /**
     * 野生动物标注完成跳转成功
     */
    private final int DONGWURESULT_SUCCESS = 1;
    /**
     * 野生动物标注完成跳转失败
     */
    private final int DONGWURESULT_ERROR = 2;
    private ActionBar actionBar;

    /**
     * 野生动物名称
     */
    private EditText et_dw_name;
    /**
     * 野生动物名称
     */
    private String dw_name = "";
    /**
     * 野生动物数量
     */
    private EditText et_dw_num;
    /**
     * 野生动物数量
     */
    private String dw_num = "";
    /**
     * 雌性
     */
    private CheckBox cb_dw_ci;
    /**
     * 雄性
     */
    private CheckBox cb_dw_xiong;
    /**
     * 雌雄不清
     */
    private CheckBox cb_dw_bq;

    /**
     * 野生动物性别
     */
    private String dw_xingbie = "";
    /**
     * 成体
     */
    private CheckBox cb_dw_ct;
    /**
     * 亚成体
     */
    private CheckBox cb_dw_yct;
    /**
     * 幼体
     */
    private CheckBox cb_dw_yt;
    /**
     * 野生动物年龄
     */
    private String dw_nianling = "";
    /**
     * 野生动物遗留线索
     */
    private CheckBox cb_dw_hj_1;
    private CheckBox cb_dw_hj_2;
    private CheckBox cb_dw_hj_3;
    private CheckBox cb_dw_hj_4;
    private CheckBox cb_dw_hj_5;
    private CheckBox cb_dw_hj_6;
    private CheckBox cb_dw_hj_7;
    private CheckBox cb_dw_hj_8;
    private CheckBox cb_dw_hj_9;
    private CheckBox cb_dw_hj_10;
    /**
     * 其他
     */
    private CheckBox cb_dw_hj_11;
    /**
     * 填写其他线索可见
     */
    private EditText et_dw_other;
    private String dw_hj_1;
    private String dw_hj_2;
    private String dw_hj_3;
    private String dw_hj_4;
    private String dw_hj_5;
    private String dw_hj_6;
    private String dw_hj_7;
    private String dw_hj_8;
    private String dw_hj_9;
    private String dw_hj_10;
    /**
     * 野生动物遗留线索
     */
    private String dw_hengji = "";
    /**
     * 野生动物遗留线索备注
     */
    private EditText et_dw_beizhu;
    /**
     * 野生动物线索备注
     */
    private String dw_beizhu = "";
    /**
     * 标注类对象
     */
    private BiaoZhu biaoZhu;
    /**
     * 野生动物名称
     */
    private String animalName;
    /**
     * 野生动物数量
     */
    private String animalCount;
    /**
     * 野生动物性别
     */
    private String animalGender;
    /**
     * 野生动物年龄
     */
    private String animalAge;
    /**
     * 野生动物遗留线索
     */
    private String animalTrace;
    /**
     * 野生动物备注
     */
    private String animalRemark;

    /**
     * 0 is the value Android defines as RESULT_CANCELED, so the caller sees an abandoned edit the
     * same way as a plain cancel.
     */
    private final int RESULT_ERROR = 0;

    /**
     * All eleven trace boxes in layout order with the other box last; saving and restoring both
     * walk this list, so saved labels appear in this order.
     */
    private List<CheckBox> hjCheckBoxList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dong_wu);
        // initView must come first: setInitDataContent writes into the views it finds and relies
        // on the check listeners it attaches to fill dw_xingbie and dw_nianling while restoring.
        initView();
        setInitDataContent();
    }

    /**
     * 显示野生动物数据
     */
    private void setInitDataContent() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The object is kept and later updated in place, so fields this page does not edit go
            // back exactly as received.
            biaoZhu = (BiaoZhu) extras.getSerializable("biaozhu");
            animalName = biaoZhu.getBz_dongwu();
            animalCount = biaoZhu.getBz_dongwu_shuliang();
            animalGender = biaoZhu.getBz_dongwu_xingbie();
            animalAge = biaoZhu.getBz_dongwu_nianling();
            animalTrace = biaoZhu.getBz_dongwu_henji();
            animalRemark = biaoZhu.getBz_dongwu_beizhu();
        }
        // Name and count are written only when non-empty; otherwise the boxes are left as the
        // layout made them.
        if (!TextUtils.isEmpty(animalName)) {
            et_dw_name.setText(animalName);
        }
        if (!TextUtils.isEmpty(animalCount)) {
            et_dw_num.setText(animalCount);
        }

        if (TextUtils.equals("", animalGender) || animalGender == null) {

        } else {
            // Sex is matched by substring, female label tested first; checking a box here fires
            // onCheckedChanged, which records the box label in dw_xingbie and unchecks the other
            // two.
            if (animalGender.contains("雌性")) {
                cb_dw_ci.setChecked(true);
            } else if (animalGender.contains("雄性")) {
                cb_dw_xiong.setChecked(true);
            } else if (animalGender.contains("不清")) {
                cb_dw_bq.setChecked(true);
            }
        }

        //年龄显示
        if (TextUtils.equals("", animalAge) || animalAge == null) {

        } else {
            // Age must equal a label exactly; any other stored value leaves all three age boxes
            // unchecked and dw_nianling empty.
            if (TextUtils.equals("成体", animalAge)) {
                cb_dw_ct.setChecked(true);
            } else if (TextUtils.equals("亚成体", animalAge)) {
                cb_dw_yct.setChecked(true);
            } else if (TextUtils.equals("幼体", animalAge)) {
                cb_dw_yt.setChecked(true);
            }
        }

        //野生动物遗留线索
        try {
            // Saved traces are labels joined by single spaces, with the other entry last, written
            // as "其他:" plus its text, which is kept whole with any spaces in it. A null
            // animalTrace throws here, and the catch leaves every trace box unchecked.
            String[] split = animalTrace.split(animalTrace.contains("其他:") ? " (?=.*其他:)" : " ");
            for (int i = 0; i < split.length; i++) {
                for (CheckBox cb : hjCheckBoxList) {
                    // Each piece is compared against every box label: a piece equal to a label
                    // checks that box, while one containing "其他" that does not equal a label
                    // checks the other box and shows its text box.
                    if (split[i].equals(cb.getText())) {
                        cb.setChecked(true);
                    }else if (split[i].contains("其他")){
                        cb_dw_hj_11.setChecked(true);
                        et_dw_other.setVisibility(View.VISIBLE);
                        // substring(3) drops the three-character prefix "其他:", so "其他:x y"
                        // restores "x y" into the text box.
                        et_dw_other.setText(split[i].substring(3,split[i].length()));
                    }
                }
            }
        } catch (Exception e) {
            // A failure while restoring traces is only printed; boxes already checked stay checked
            // and the remark below is still restored.
            e.printStackTrace();
        }

        //备注信息显示
        if (TextUtils.equals("", animalRemark) || animalRemark == null) {

        } else {
            et_dw_beizhu.setText(animalRemark);
        }
    }


    /**
     * 控件初始化
     */
    private void initView() {
        //返回上一层
        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.title_right).setOnClickListener(this);
        findViewById(R.id.title_right).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_text)).setText("野生动物");
        //填写其他线索
        et_dw_other = findViewById(R.id.et_dw_other);
        //动物名称
        et_dw_name = findViewById(R.id.et_dw_name);
        et_dw_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The name is drawn black once it has text and gray when emptied.
                if (!s.toString().equals("")) {
                    et_dw_name.setTextColor(Color.BLACK);
                } else {
                    et_dw_name.setTextColor(Color.parseColor("#b5b5b5"));
                }
            }

        });
        //动物数量
        et_dw_num = findViewById(R.id.et_dw_num);
        et_dw_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // A lone "0" is cleared as soon as it is entered, so typing a leading zero into an
                // empty box has no effect; "10" is kept since its length is 2.
                if (s.toString().length() == 1) {
                    if (str.equals("0")) {
                        s.clear();
                    }
                }
                if (!str.equals("")) {
                    et_dw_num.setTextColor(Color.BLACK);
                } else {
                    et_dw_num.setTextColor(Color.parseColor("#b5b5b5"));
                }
            }
        });

        //野生动物性别
        //雄
        cb_dw_xiong = findViewById(R.id.cb_dw_xiong);
        // The six sex and age boxes share onCheckedChanged, which makes each group of three behave
        // like radio buttons.
        cb_dw_xiong.setOnCheckedChangeListener(this);
        //雌
        cb_dw_ci = findViewById(R.id.cb_dw_ci);
        cb_dw_ci.setOnCheckedChangeListener(this);
        //不清
        cb_dw_bq = findViewById(R.id.cb_dw_bq);
        cb_dw_bq.setOnCheckedChangeListener(this);
        //成体
        cb_dw_ct = findViewById(R.id.cb_dw_ct);
        cb_dw_ct.setOnCheckedChangeListener(this);
        //亚成体
        cb_dw_yct = findViewById(R.id.cb_dw_yct);
        cb_dw_yct.setOnCheckedChangeListener(this);
        //幼体
        cb_dw_yt = findViewById(R.id.cb_dw_yt);
        cb_dw_yt.setOnCheckedChangeListener(this);

        //野生动物遗留线索
        cb_dw_hj_1 = findViewById(R.id.cb_dw_hj_1);
        cb_dw_hj_2 = findViewById(R.id.cb_dw_hj_2);
        cb_dw_hj_3 = findViewById(R.id.cb_dw_hj_3);
        cb_dw_hj_4 = findViewById(R.id.cb_dw_hj_4);
        cb_dw_hj_5 = findViewById(R.id.cb_dw_hj_5);
        cb_dw_hj_6 = findViewById(R.id.cb_dw_hj_6);
        cb_dw_hj_7 = findViewById(R.id.cb_dw_hj_7);
        cb_dw_hj_8 = findViewById(R.id.cb_dw_hj_8);
        cb_dw_hj_9 = findViewById(R.id.cb_dw_hj_9);
        cb_dw_hj_10 = findViewById(R.id.cb_dw_hj_10);
        cb_dw_hj_11 = findViewById(R.id.cb_dw_hj_11);

        // The other box uses a click listener instead of onCheckedChanged and toggles its text box
        // between INVISIBLE and VISIBLE, focusing it and opening the keyboard when shown; any
        // visibility other than INVISIBLE, including GONE, takes the hide branch.
        cb_dw_hj_11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_dw_other.getVisibility() == View.INVISIBLE){
                    et_dw_other.setVisibility(View.VISIBLE);
                    et_dw_other.setFocusable(true);
                    et_dw_other.setFocusableInTouchMode(true);
                    et_dw_other.requestFocus();
                    BaseUtils.showKeyboard(DongWuActivity.this, et_dw_other);
                }else {
                    et_dw_other.setVisibility(View.INVISIBLE);
                    BaseUtils.closeKeyboard(DongWuActivity.this);
                }
            }
        });
        //获取所有得复选框内容
        hjCheckBoxList.add(cb_dw_hj_1);
        hjCheckBoxList.add(cb_dw_hj_2);
        hjCheckBoxList.add(cb_dw_hj_3);
        hjCheckBoxList.add(cb_dw_hj_4);
        hjCheckBoxList.add(cb_dw_hj_5);
        hjCheckBoxList.add(cb_dw_hj_6);
        hjCheckBoxList.add(cb_dw_hj_7);
        hjCheckBoxList.add(cb_dw_hj_8);
        hjCheckBoxList.add(cb_dw_hj_9);
        hjCheckBoxList.add(cb_dw_hj_10);
        hjCheckBoxList.add(cb_dw_hj_11);
        //备注信息
        et_dw_beizhu = findViewById(R.id.et_dw_beizhu);
    }

    /**
     * 返回时弹出警示框
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View customTitle = inflater.inflate(R.layout.dongwu_dialog_title, null);
        builder.setView(customTitle);
        // Confirming drops every edit: biaoZhu is left untouched and code 0 goes back with an
        // empty intent.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseUtils.closeKeyboard(DongWuActivity.this);
                Toast.makeText(DongWuActivity.this, "未保存野生动物信息", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                Intent i = new Intent();
                setResult(RESULT_ERROR, i);
                finish();//退出当前Activity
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
     * 获得野生动物数据
     */
    public void getDongWuInfo() {
        dw_name = et_dw_name.getText().toString();
        dw_num = et_dw_num.getText() == null ? "" : et_dw_num.getText().toString();
        //遗留线索
        StringBuffer sb = new StringBuffer();
        for (CheckBox checkBox : hjCheckBoxList) {
            if (checkBox.isChecked()) {
                if ("其他".equals(checkBox.getText().toString())){
                    // The other box is recognised by its label "其他" and saved as "其他:" followed by
                    // its typed text; every entry is followed by one space.
                    sb.append("其他:" + et_dw_other.getText()+" ");
                }else {
                    sb.append(checkBox.getText()+" ");
                }
            }
        }
        // The trailing space is cut, so two checked boxes give "A B"; with no box checked
        // dw_hengji keeps its current value, the initial empty string on a first call.
        if (sb.length() > 0) {
            dw_hengji = sb.substring(0, sb.length() - 1);
        }
        dw_beizhu = et_dw_beizhu.getText() == null ? "" : et_dw_beizhu.getText().toString();

        // dw_nianling and dw_xingbie come from the last box checked in onCheckedChanged. A group
        // left with no box checked is saved empty.
        if (!cb_dw_ci.isChecked() && !cb_dw_xiong.isChecked() && !cb_dw_bq.isChecked()) {
            dw_xingbie = "";
        }
        if (!cb_dw_ct.isChecked() && !cb_dw_yct.isChecked() && !cb_dw_yt.isChecked()) {
            dw_nianling = "";
        }
        // All six wildlife fields are overwritten, empty strings included, so clearing a box
        // clears the stored value.
        biaoZhu.setBz_dongwu(dw_name);
        biaoZhu.setBz_dongwu_shuliang(dw_num);
        biaoZhu.setBz_dongwu_nianling(dw_nianling);
        biaoZhu.setBz_dongwu_xingbie(dw_xingbie);
        biaoZhu.setBz_dongwu_henji(dw_hengji);
        biaoZhu.setBz_dongwu_beizhu(dw_beizhu);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("biaozhu", biaoZhu);
        intent.putExtras(bundle);
        // The result is set here, but finishing the activity is left to onClick.
        setResult(DONGWURESULT_SUCCESS, intent);
        Toast.makeText(DongWuActivity.this, "野生动物信息保存成功", Toast.LENGTH_SHORT).show();
    }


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


    /**
     * 野生动物复选框内容
     *
     * @param buttonView 状态改变的复选框
     * @param isChecked  选中和取消
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            // Checking a box records its label and unchecks its two siblings; those uncheck calls
            // re-enter this method with isChecked false and change nothing. Unchecking the box
            // that is on leaves the recorded label in place, which getDongWuInfo clears when the
            // whole group is off.
            case R.id.cb_dw_ci:
                if (isChecked) {
                    dw_xingbie = buttonView.getText().toString();
                    cb_dw_xiong.setChecked(false);
                    cb_dw_bq.setChecked(false);
                }
                break;
            case R.id.cb_dw_xiong:
                if (isChecked) {
                    dw_xingbie = buttonView.getText().toString();
                    cb_dw_ci.setChecked(false);
                    cb_dw_bq.setChecked(false);
                }
                break;
            case R.id.cb_dw_bq:
                if (isChecked) {
                    dw_xingbie = buttonView.getText().toString();
                    cb_dw_ci.setChecked(false);
                    cb_dw_xiong.setChecked(false);
                }
                break;
            case R.id.cb_dw_ct:
                if (isChecked) {
                    dw_nianling = buttonView.getText().toString();
                    cb_dw_yct.setChecked(false);
                    cb_dw_yt.setChecked(false);
                }
                break;
            case R.id.cb_dw_yct:
                if (isChecked) {
                    dw_nianling = buttonView.getText().toString();
                    cb_dw_ct.setChecked(false);
                    cb_dw_yt.setChecked(false);
                }
                break;
            case R.id.cb_dw_yt:
                if (isChecked) {
                    dw_nianling = buttonView.getText().toString();
                    cb_dw_yct.setChecked(false);
                    cb_dw_ct.setChecked(false);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        /**
         * 返回到方法选择页面，并把野生动物数据传回去
         */
        switch (v.getId()) {
            case R.id.title_left:
                dialog();
                break;
            case R.id.title_right:
                // The keyboard is closed first, then the result is written and the page finishes.
                BaseUtils.closeKeyboard(this);
                getDongWuInfo();//获取野生动物数据
                finish();
                break;
        }
    }
}
