/*
 * Lets the user edit the human-activity part of one BiaoZhu marker that arrives as the "biaozhu"
 * extra. onCreate reads the marker, ticks the check boxes by splitting its stored activity string,
 * and shows its remark. Saving with title_right rebuilds that string in getRenLeiInfo, writes it
 * and the remark into the same marker object, and returns the marker with result code 1. Back or
 * title_left asks first and returns code 0 with no marker. A problem-check screen opened for
 * result can store its own string on the marker; that change reaches the caller only if the user
 * saves afterwards.
 */
package com.vallato.preservepatrol.biaozhu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.utils.BaseUtils;

import java.util.ArrayList;
import java.util.List;

public class RenLeiActivity extends Activity implements View.OnClickListener {
    /**
     * 日志标签
     */
    private final String TAG = RenLeiActivity.class.getSimpleName();
    /**
     * 成功时候的结果码
     */
    private final int RENLEI_SUCCESS = 1;
    /**
     * 失败之后的结果码
     */
    private final int RENLEI_ERROR = 0;
    /**
     * 从前一个页面传递过来的数据
     */
    private String humanActivity, humanRemark;
    /**
     * CheckBox
     */
    private CheckBox rl_cb_hd_1, rl_cb_hd_2, rl_cb_hd_3, rl_cb_hd_4, rl_cb_hd_5,
            rl_cb_hd_6, rl_cb_hd_7, rl_cb_hd_8, rl_cb_hd_9, rl_cb_hd_10;
    /**
     * Free-text box for the "其他人工设施" entry. Its text is saved after the "其他人工设施:" prefix and
     * restored from it by setInitDataContent.
     */
    private EditText et_rl_other;
    /**
     * 备注
     */
    private TextView rl_et_beizhu;
    /**
     * 标注
     */
    private BiaoZhu biaoZhu;
    /**
     * 人类活动,人类活动备注
     */
    private String rl_hd = "", rl_beizhu = "";
    /**
     * 失败状态
     */
    private final int RESULT_ERROR = 0;
    /*
     * 使用Java中的List存储所有的多选框控件
     */
    private List<CheckBox> hdCheckBoxList = new ArrayList<CheckBox>();


    /**
     * 程序入口
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ren_lei);
        initView();
        setInitDataContent();
    }

    // 初始化控件
    private void initView() {
        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.title_right).setOnClickListener(this);
        findViewById(R.id.title_right).setVisibility(View.VISIBLE);
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("人类活动");
        findViewById(R.id.rl_wthc).setOnClickListener(this);

        et_rl_other=findViewById(R.id.et_rl_other);

        rl_cb_hd_1 = findViewById(R.id.rl_cb_hd_1);
        rl_cb_hd_2 = findViewById(R.id.rl_cb_hd_2);
        rl_cb_hd_3 = findViewById(R.id.rl_cb_hd_3);
        rl_cb_hd_4 = findViewById(R.id.rl_cb_hd_4);
        rl_cb_hd_5 = findViewById(R.id.rl_cb_hd_5);
        rl_cb_hd_6=findViewById(R.id.rl_cb_hd_6);
        rl_cb_hd_7=findViewById(R.id.rl_cb_hd_7);
        rl_cb_hd_8=findViewById(R.id.rl_cb_hd_8);
        rl_cb_hd_9=findViewById(R.id.rl_cb_hd_9);
        rl_cb_hd_10=findViewById(R.id.rl_cb_hd_10);
        // The tenth box toggles the text box by its current visibility, not by its checked state.
        // An INVISIBLE box is shown with focus and keyboard; any other visibility is turned
        // INVISIBLE and the keyboard closed.
        rl_cb_hd_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(et_rl_other.getVisibility()==View.INVISIBLE){
                    et_rl_other.setVisibility(View.VISIBLE);
                    et_rl_other.setFocusable(true);
                    et_rl_other.setFocusableInTouchMode(true);
                    et_rl_other.requestFocus();
                    BaseUtils.showKeyboard(RenLeiActivity.this,et_rl_other);
                }else {
                    et_rl_other.setVisibility(View.INVISIBLE);
                    BaseUtils.closeKeyboard(RenLeiActivity.this);
                }
            }
        });

        // The list order is the order in which getRenLeiInfo writes labels. The restore loop also
        // scans every box in this order.
        hdCheckBoxList.add(rl_cb_hd_1);
        hdCheckBoxList.add(rl_cb_hd_2);
        hdCheckBoxList.add(rl_cb_hd_3);
        hdCheckBoxList.add(rl_cb_hd_4);
        hdCheckBoxList.add(rl_cb_hd_5);
        hdCheckBoxList.add(rl_cb_hd_6);
        hdCheckBoxList.add(rl_cb_hd_7);
        hdCheckBoxList.add(rl_cb_hd_8);
        hdCheckBoxList.add(rl_cb_hd_9);
        hdCheckBoxList.add(rl_cb_hd_10);

        rl_et_beizhu = findViewById(R.id.rl_et_beizhu);
        findViewById(R.id.rl_bz).setOnClickListener(this);
    }

    /**
     * 设置界面显示的内容
     */
    private void setInitDataContent() {
        // Without extras the marker and both strings stay null. The split below then throws inside
        // its try, and the remark check skips a null remark.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            biaoZhu = (BiaoZhu) bundle.getSerializable("biaozhu");
            humanActivity = biaoZhu.getBz_renlei();
            humanRemark = biaoZhu.getBz_renlei_beizhu();
        }
        // 初始化时设置复选框数据
        try {
            // The tokens must match the format getRenLeiInfo writes: checkbox labels separated by
            // single spaces, the other facility last, its description kept whole with any spaces
            // in it. If no extras arrived, humanActivity is null, the next line throws, and the
            // catch leaves every box unchecked.
            String[] hd = humanActivity.split(humanActivity.contains("其他人工设施:") ? " (?=.*其他人工设施:)" : " ");
            // For a stored "A B 其他人工设施:x y", the lookahead split cuts only at spaces that still
            // have the other-facility prefix after them. It yields "A", "B" and "其他人工设施:x y", so
            // spaces inside the description survive.
            for(int j=0;j<hd.length;j++) {
                for (CheckBox checkBox : hdCheckBoxList) {
                    if(hd[j].equals(checkBox.getText())){
                        checkBox.setChecked(true);
                    }else if(hd[j].contains("其他")){
                        rl_cb_hd_10.setChecked(true);
                        et_rl_other.setVisibility(View.VISIBLE);
                        // 去掉"其他人工设施:"前缀
                        et_rl_other.setText(hd[j].substring(7,hd[j].length()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 初始化时设置备注
        if (!TextUtils.equals("", humanRemark) && humanRemark != null) {
            rl_et_beizhu.setText(humanRemark);
        }
    }

    /**
     * 提示未保存框
     */
    protected void dialog() {
        // Confirming discards the edits: it closes the keyboard, returns code 0 with an empty
        // intent and finishes. Cancelling only closes the dialog and leaves the user on the page.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.renlei_dialog_title,
                null);
        builder.setView(textEntryView);
        builder.setPositiveButton("确认",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseUtils.closeKeyboard(RenLeiActivity.this);
                        Toast.makeText(RenLeiActivity.this, "未保存人类活动信息",
                                Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        Intent itent = new Intent();
                        setResult(RENLEI_ERROR, itent);
                        RenLeiActivity.this.finish();
                    }

                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Checked boxes are written as their labels, each followed by a space. The other-facility box
     * is written as "其他人工设施:" plus its text. For example, "A" plus other text "x" builds "A
     * 其他人工设施:x ", and the trailing space is cut to give "A 其他人工设施:x".
     */
    public void getRenLeiInfo() {
        // 获取所有选择框
        StringBuffer hb = new StringBuffer();
        for (CheckBox checkBox : hdCheckBoxList) {
            if(checkBox.isChecked()){
                if("其他人工设施".equals(checkBox.getText().toString())){
                    hb.append("其他人工设施:"+et_rl_other.getText()+" ");
                }else{
                    hb.append(checkBox.getText() + " ");
                }
            }
        }
        // With nothing checked the buffer is empty, so rl_hd keeps its initial "" and the marker's
        // activity is cleared.
        if(hb.length()>0) {
            rl_hd = hb.substring(0, hb.length() - 1);
        }
        rl_beizhu = rl_et_beizhu.getText().toString();
        // These setters change the marker object that onClick puts into the result bundle, so they
        // must run before the bundle is built.
        biaoZhu.setBz_renlei(rl_hd);
        biaoZhu.setBz_renlei_beizhu(rl_beizhu);
        Toast.makeText(this, "人类活动信息保存成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is taken, so holding the key does not stack dialogs. Returning
        // true stops the default back handling from finishing the activity without the prompt.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            dialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                dialog();
                break;
            case R.id.rl_wthc:
                // The problem screen receives the marker's current check string under "check", or
                // "" when there is no marker. Its answer arrives in onActivityResult.
                String wthc = "";
                if (biaoZhu != null) {
                    wthc = biaoZhu.getBz_renlei_check();
                }
                // 跳转到问题核查界面
                Intent iintent = new Intent(RenLeiActivity.this,
                        ProblemVerificationActivity.class);
                iintent.putExtra("check", wthc);
                startActivityForResult(iintent, 1);
                break;
            case R.id.title_right:
                // The order matters: close the keyboard, copy the UI into the marker, then return
                // the marker with code 1 and finish.
                BaseUtils.closeKeyboard(this);
                getRenLeiInfo();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("biaozhu", biaoZhu);
                intent.putExtras(bundle);
                setResult(RENLEI_SUCCESS, intent);
                Log.i(TAG, "保存人类活动信息");
                finish();
                break;
            case R.id.rl_bz:
                clqkDialog("备注", rl_et_beizhu.getText().toString());
                break;
        }

    }

    /**
     * Edits the remark in a dialog and puts the cursor at the end of the existing text. OK copies
     * the text back into rl_et_beizhu, which getRenLeiInfo reads on save. Cancel leaves the remark
     * as it was.
     */
    private void clqkDialog(String title, String content) {
        View dv = LayoutInflater.from(this).inflate(R.layout.dialog_clqk, null);
        final EditText edit = ButterKnife.findById(dv, R.id.et_content);
        ((TextView) ButterKnife.findById(dv, R.id.tv_title)).setText(title);
        edit.setText(content);
        if (edit.getText().length() > 0) {
            edit.setSelection(edit.getText().length());
        }
        new AlertDialog.Builder(this).setView(dv)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseUtils.hidenBoard(edit);
                        rl_et_beizhu.setText(edit.getText().toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseUtils.hidenBoard(edit);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, not requestCode. The returned "wthc" string replaces
        // the marker's check string in memory; it is kept only if the user then saves.
        if (resultCode == RENLEI_SUCCESS) {
            String wthc = data.getStringExtra("wthc");
            biaoZhu.setBz_renlei_check(wthc);
        }

    }
}
