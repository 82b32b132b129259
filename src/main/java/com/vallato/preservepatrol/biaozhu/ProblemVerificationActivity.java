/*
 * Shows a problem-verification form, lets the user edit each field through a small dialog, and
 * returns the result as JSON to the screen that started it. onCreate binds the views, and initData
 * fills them from a ProblemVerificationData record decoded with Gson from the "check" intent
 * extra. onViewClicked sends each row tap to a dialog: free text, long text, area with a unit
 * drop-down, date picker, single-choice boxes, or the multi-choice facility-type list. Each dialog
 * writes its answer back into the row's TextView, so those views hold the form state, with the
 * sslx field as the one extra copy. Submitting runs getViewData, which turns the placeholder texts
 * into empty strings, and returns the JSON under "wthc" with RESULT_FIRST_USER; backing out
 * returns RESULT_CANCELED.
 */
package com.vallato.preservepatrol.biaozhu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.model.ProblemVerificationData;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.view.SpinerPopWindow;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProblemVerificationActivity extends AppCompatActivity {

    /**
     * These value views are the form's data store: getViewData reads them back, treating the
     * placeholder texts 点击输入 (typed fields) and 点击选择 (chosen fields) as empty.
     */
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_left)
    ImageView titleLeft;
    @BindView(R.id.title_right)
    ImageView titleRight;
    @BindView(R.id.tv_question)
    TextView tvQuestion;
    @BindView(R.id.tv_bianhao)
    TextView tvBianhao;
    @BindView(R.id.tv_sbmc)
    TextView tvSbmc;
    @BindView(R.id.tv_sblx)
    TextView tvSblx;
    @BindView(R.id.tv_gnq)
    TextView tvGnq;
    @BindView(R.id.tv_mj)
    TextView tvMj;
    @BindView(R.id.tv_bhlx)
    TextView tvBhlx;
    @BindView(R.id.tv_ssxz)
    TextView tvSsxz;
    @BindView(R.id.tv_jssj)
    TextView tvJssj;
    @BindView(R.id.tv_hpsx)
    TextView tvHpsx;
    @BindView(R.id.tv_yswh)
    TextView tvYswh;
    @BindView(R.id.tv_hjyx)
    TextView tvHjyx;
    @BindView(R.id.tv_clqk)
    TextView tvClqk;
    @BindView(R.id.tv_hcdw)
    TextView tvHcdw;
    @BindView(R.id.tv_hcsj)
    TextView tvHcsj;
    @BindView(R.id.tv_hcr)
    TextView tvHcr;
    @BindView(R.id.tv_lxfs)
    TextView tvLxfs;
    @BindView(R.id.tv_tbr)
    TextView tvTbr;
    @BindView(R.id.tv_shr)
    TextView tvShr;
    /**
     * Row containers whose clicks onViewClicked routes to the dialog for each field; hpsxDialog
     * also shows or hides rlYswh, depending on whether the chosen option is "有".
     */
    @BindView(R.id.rl_wt)
    RelativeLayout rlWt;
    @BindView(R.id.rl_bh)
    RelativeLayout rlBh;
    @BindView(R.id.rl_ssmc)
    RelativeLayout rlSsmc;
    @BindView(R.id.rl_sslx)
    RelativeLayout rlSslx;
    @BindView(R.id.rl_gnq)
    RelativeLayout rlGnq;
    @BindView(R.id.rl_mj)
    RelativeLayout rlMj;
    @BindView(R.id.rl_bhlx)
    RelativeLayout rlBhlx;
    @BindView(R.id.rl_ssxz)
    RelativeLayout rlSsxz;
    @BindView(R.id.rl_jssj)
    RelativeLayout rlJssj;
    @BindView(R.id.rl_hpsx)
    RelativeLayout rlHpsx;
    @BindView(R.id.rl_yswh)
    RelativeLayout rlYswh;
    @BindView(R.id.rl_sthjyx)
    RelativeLayout rlSthjyx;
    @BindView(R.id.rl_clqk)
    RelativeLayout rlClqk;
    @BindView(R.id.rl_hcdw)
    RelativeLayout rlHcdw;
    @BindView(R.id.rl_hcsj)
    RelativeLayout rlHcsj;
    @BindView(R.id.rl_hcr)
    RelativeLayout rlHcr;
    @BindView(R.id.rl_lxfs)
    RelativeLayout rlLxfs;
    @BindView(R.id.rl_tbr)
    RelativeLayout rlTbr;
    @BindView(R.id.rl_shr)
    RelativeLayout rlShr;


    /**
     * Unit drop-down for the area dialog. mjDialog builds a new one on every call and stores it
     * here, and its item and dismiss listeners reach it through this field, so they act on the
     * latest instance.
     */
    private SpinerPopWindow<String> mSpinerPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_verification);
        // Binding must come before initView and initData, because both write to bound views.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initData() {
        // The extra holds a ProblemVerificationData record as JSON. When it is null or empty,
        // nothing is filled in, every view keeps its layout text and sslx stays null.
        String check=getIntent().getStringExtra("check");
        if (!TextUtils.isEmpty(check)) {
            // Gson throws on malformed JSON, and nothing here catches it, so a bad extra stops
            // onCreate.
            ProblemVerificationData problemVerificationData = new Gson().fromJson(check, ProblemVerificationData.class);
            tvQuestion.setText(problemVerificationData.getTqv_question());
            tvBianhao.setText(problemVerificationData.getTqv_serival_number());
            tvSbmc.setText(problemVerificationData.getTqv_facility_name());
            tvSblx.setText(problemVerificationData.getTqv_facility_type());
            tvGnq.setText(problemVerificationData.getTqv_sectorization());
            tvMj.setText(problemVerificationData.getTqv_area());
            tvBhlx.setText(problemVerificationData.getTqv_change_type());
            tvSsxz.setText(problemVerificationData.getTqv_facility_status());
            tvJssj.setText(problemVerificationData.getTqv_build_time());
            tvHpsx.setText(problemVerificationData.getTqv_formalities());
            tvYswh.setText(problemVerificationData.getTqv_proof());
            tvHjyx.setText(problemVerificationData.getTqv_influence());
            tvClqk.setText(problemVerificationData.getTqv_result());
            tvHcdw.setText(problemVerificationData.getTqv_check_unit());
            tvHcsj.setText(problemVerificationData.getTqv_check_time());
            tvHcr.setText(problemVerificationData.getTqv_check_people());
            tvLxfs.setText(problemVerificationData.getTqv_contact_way());
            tvTbr.setText(problemVerificationData.getTqv_preparer());
            tvShr.setText(problemVerificationData.getTqv_verifier());
            // Keeps the raw facility-type string, because sslxDialog parses sslx, not the
            // TextView, to tick its boxes again.
            sslx = problemVerificationData.getTqv_facility_type();
        }
    }

    private void initView() {
        titleText.setText("问题核查处理情况表");
        // The right title button is the submit action handled in onViewClicked.
        titleRight.setVisibility(View.VISIBLE);
    }

    /**
     * 选择时间dialog
     *
     * @param mTextView
     * @param title
     */
    private void chooseRecordTime(final TextView mTextView, String title) {
        View view = getLayoutInflater().inflate(R.layout.activity_time, null);//获得自定义布局
        // Tapping outside closes the dialog without writing anything, so mTextView keeps its old
        // text.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        dlg.setView(view);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();

        // Single-element arrays let the anonymous date listener below change values that the
        // confirm listener later reads, which plain local ints captured by inner classes could not
        // allow.
        final int[] mYear = new int[1];
        final int[] mMonth = new int[1];
        final int[] mDay = new int[1];
        final DatePicker datePicker = view.findViewById(R.id.dp_test_date);
        datePicker.setCalendarViewShown(false);
        final Calendar calendar = Calendar.getInstance();
        mYear[0] = calendar.get(Calendar.YEAR);
        // Calendar months run from 0 to 11, which is why the confirm handler adds one before
        // formatting.
        mMonth[0] = calendar.get(Calendar.MONTH);
        mDay[0] = calendar.get(Calendar.DAY_OF_MONTH);
        datePicker.init(mYear[0], mMonth[0], mDay[0], new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                mYear[0] = year;
                mMonth[0] = monthOfYear;
                mDay[0] = dayOfMonth;
            }
        });
        // Set after init so that the picker starts on today and no later day can be chosen.
        datePicker.setMaxDate(calendar.getTimeInMillis());
        Button button_sure = view.findViewById(R.id.button_test_sure);
        Button button_cancel = view.findViewById(R.id.button_test_cancel);
        //绑定dlg事件监听
        button_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds year-MM-DD with two-digit month and day: month index 2 and day 5 give the
                // year followed by "-03-05", while month index 10 and day 21 give "-11-21".
                String date = mYear[0] + "";
                date += (mMonth[0] + 1) < 10 ? "-0" + (mMonth[0] + 1) : "-" + (mMonth[0] + 1);
                date += mDay[0] < 10 ? "-0" + mDay[0] : "-" + mDay[0];
                mTextView.setText(date);
                dlg.dismiss();
            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * 返回重新编辑不保存进行提示
     */
    protected void dialog() {
        // Confirmation shown when the user leaves by the back title button; only the positive
        // button closes the screen.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.wthc_dialog_title, null);
        builder.setView(dialogView);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The keyboard is closed before finish so that it does not stay up over the
                // previous screen.
                BaseUtils.closeKeyboard(ProblemVerificationActivity.this);
                Toast.makeText(ProblemVerificationActivity.this, "未保存问题核查情况处理表", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                Intent intent = new Intent();
                // An empty Intent with RESULT_CANCELED carries no "wthc" extra, so the caller gets
                // no form data on this path.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only closes the prompt, leaving the activity and its edited values in place.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * ButterKnife wires every listed id to this one handler, and the switch picks the action by
     * view id.
     */
    @OnClick({R.id.title_left, R.id.title_right, R.id.rl_wt, R.id.rl_bh, R.id.rl_ssmc, R.id.rl_sslx, R.id.rl_gnq, R.id.rl_mj, R.id.rl_bhlx, R.id.rl_ssxz, R.id.rl_jssj, R.id.rl_hpsx, R.id.rl_yswh, R.id.rl_sthjyx, R.id.rl_clqk, R.id.rl_hcdw, R.id.rl_hcsj, R.id.rl_hcr, R.id.rl_lxfs, R.id.rl_tbr, R.id.rl_shr})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                //返回键
                dialog();
                break;
            case R.id.title_right:
                //提交完成
                String wthcString = getViewData();
                Intent intent = new Intent();
                intent.putExtra("wthc", wthcString);
                setResult(RESULT_FIRST_USER, intent);
                finish();
                break;
            case R.id.rl_wt:
                // Of the type numbers passed to EditDialog, only 2 (number) and 15 (contact)
                // change the input behaviour; the rest leave the field as plain text.
                EditDialog(tvQuestion, 1, "问题");
                //问题
                break;
            case R.id.rl_bh:
                EditDialog(tvBianhao, 2, "编号");
                //编号
                break;
            case R.id.rl_ssmc:
                //设施名称
                EditDialog(tvSbmc, 3, "活动/设施名称");
                break;
            case R.id.rl_sslx:
                //设施类型
                sslxDialog();
                break;
            case R.id.rl_gnq:
                //功能区
                gnqDialog();
                break;
            case R.id.rl_mj:
                //面积
                mjDialog(tvMj, "面积");
                break;
            case R.id.rl_bhlx:
                //变化类型
                bhlxDialog();
                break;
            case R.id.rl_ssxz:
                //设施性质
                ssxzDialog();
                break;
            case R.id.rl_jssj:
                //建设时间
                chooseRecordTime(tvJssj, "建设时间");
                break;
            case R.id.rl_hpsx:
                //环评手续
                hpsxDialog();
                break;
            case R.id.rl_yswh:
                //验收文号
                EditDialog(tvYswh, 11, "批复及验收文号");
                break;
            case R.id.rl_sthjyx:
                //主要生态环境影响
                clqkDialog(tvHjyx, "存在问题及主要生态环境影响");
                break;
            case R.id.rl_clqk:
                //处理情况
                clqkDialog(tvClqk, "处理情况");
                break;
            case R.id.rl_hcdw:
                //核查单位
                EditDialog(tvHcdw, 14, "核查单位");
                break;
            case R.id.rl_hcsj:
                //核查时间
                chooseRecordTime(tvHcsj, "核查时间");
                break;
            case R.id.rl_hcr:
                //核查人
                EditDialog(tvHcr, 18, "核查人");
                break;
            case R.id.rl_lxfs:
                //联系方式
                EditDialog(tvLxfs, 15, "联系方式");
                break;
            case R.id.rl_tbr:
                //填表人
                EditDialog(tvTbr, 17, "填表人");
                break;
            case R.id.rl_shr:
                //审核人
                EditDialog(tvShr, 19, "审核人");
                break;
        }
    }

    /**
     * 处理情况  问题成文
     *
     * @param tvClqk
     * @param clqk_title
     */
    private void clqkDialog(final TextView tvClqk, String clqk_title) {
        // Long-text editor: it edits a copy of the view's text in a dialog, and only the confirm
        // button writes it back.
        android.app.AlertDialog.Builder builder;
        android.app.AlertDialog myDialog;
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_clqk, null);
        final EditText et_content = ButterKnife.findById(dialogView, R.id.et_content);
        TextView tv_title = ButterKnife.findById(dialogView, R.id.tv_title);
        // The placeholder is shown as an empty box so that the user does not edit the hint text
        // itself.
        et_content.setText(tvClqk.getText().toString().equals("点击输入") ? "" : tvClqk.getText().toString());
        tv_title.setText(clqk_title);
        BaseUtils.KeyBoard(et_content);
        // Puts the cursor after the existing text so that typing appends to it.
        if (et_content.getText().length() > 0) {
            et_content.setSelection(et_content.getText().length());
        }
        builder = new android.app.AlertDialog.Builder(this);
        myDialog = builder
                .setView(dialogView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseUtils.hidenBoard(et_content);
                        // An empty confirm stores "", which getViewData then sends as empty, the
                        // same as an untouched placeholder.
                        tvClqk.setText(et_content.getText().toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseUtils.hidenBoard(et_content);
                    }
                })
                .show();
    }

    /**
     * 环评手续
     */
    private void hpsxDialog() {
        // Single-choice picker built from checkboxes: the first box checked sets the value and
        // closes the dialog.
        android.app.AlertDialog myDialog;
        android.app.AlertDialog.Builder builder;
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.dialog_hpsx, null);
        final CheckBox cb1 = ButterKnife.findById(dialogView, R.id.cb1);
        final CheckBox cb2 = ButterKnife.findById(dialogView, R.id.cb2);
        final List<CheckBox> list = new ArrayList<>();
        list.add(cb1);
        list.add(cb2);

        //回写数据
        for (CheckBox cb : list) {
            if (cb.getText().toString().equals(tvHpsx.getText().toString())) {
                cb.setChecked(true);
            }
        }

        builder = new android.app.AlertDialog.Builder(this)
                .setView(dialogView)
                .setNegativeButton("取消", null);
        // The dialog is shown and assigned before the listeners are created, because each listener
        // captures myDialog to dismiss it.
        myDialog = builder.show();
        for (CheckBox cb : list) {
            cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Choosing "有" shows the approval-number row, and any other choice hides it.
                    // Unticking the pre-ticked box resets the value to 点击选择, hides the row and
                    // keeps the dialog open. getViewData then clears the number when the value is
                    // "无" or empty.
                    if (isChecked) {
                        tvHpsx.setText(buttonView.getText().toString());
                        if (buttonView.getText().toString().equals("有")) {
                            rlYswh.setVisibility(View.VISIBLE);
                        } else {
                            rlYswh.setVisibility(View.GONE);
                        }
                        myDialog.dismiss();
                    } else {
                        tvHpsx.setText("点击选择");
                        rlYswh.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 核定性质
     */
    private void ssxzDialog() {
        // Same single-choice pattern as hpsxDialog, over four boxes, writing to tvSsxz with no
        // other row affected.
        android.app.AlertDialog myDialog;
        android.app.AlertDialog.Builder builder;
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.dialog_hdxz, null);
        final CheckBox cb1 = ButterKnife.findById(dialogView, R.id.cb1);
        final CheckBox cb2 = ButterKnife.findById(dialogView, R.id.cb2);
        final CheckBox cb3 = ButterKnife.findById(dialogView, R.id.cb3);
        final CheckBox cb4 = ButterKnife.findById(dialogView, R.id.cb4);

        final List<CheckBox> list = new ArrayList<>();
        list.add(cb1);
        list.add(cb2);
        list.add(cb3);
        list.add(cb4);

        //回写数据
        for (CheckBox cb : list) {
            if (cb.getText().toString().equals(tvSsxz.getText().toString())) {
                cb.setChecked(true);
            }
        }

        builder = new android.app.AlertDialog.Builder(this)
                .setView(dialogView)
                .setNegativeButton("取消", null);
        myDialog = builder.show();
        for (CheckBox cb : list) {
            cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A tick stores the label and closes the dialog; an untick puts the 点击选择
                    // placeholder back.
                    if (isChecked) {
                        tvSsxz.setText(buttonView.getText().toString());
                        myDialog.dismiss();
                    } else {
                        tvSsxz.setText("点击选择");
                    }
                }
            });
        }
    }

    /**
     * 变化类型
     */
    private void bhlxDialog() {
        // Same single-choice pattern over three boxes, writing to tvBhlx.
        android.app.AlertDialog myDialog;
        android.app.AlertDialog.Builder builder;
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.dialog_bhlx, null);
        final CheckBox cb1 = ButterKnife.findById(dialogView, R.id.cb1);
        final CheckBox cb2 = ButterKnife.findById(dialogView, R.id.cb2);
        final CheckBox cb3 = ButterKnife.findById(dialogView, R.id.cb3);

        final List<CheckBox> list = new ArrayList<>();
        list.add(cb1);
        list.add(cb2);
        list.add(cb3);

        //回写数据
        for (CheckBox cb : list) {
            if (cb.getText().toString().equals(tvBhlx.getText().toString())) {
                cb.setChecked(true);
            }
        }

        builder = new android.app.AlertDialog.Builder(this)
                .setView(dialogView)
                .setNegativeButton("取消", null);
        myDialog = builder.show();
        for (CheckBox cb : list) {
            cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // As in the other pickers, the first new tick decides the value and ends the
                    // dialog.
                    if (isChecked) {
                        tvBhlx.setText(buttonView.getText().toString());
                        myDialog.dismiss();
                    } else {
                        tvBhlx.setText("点击选择");
                    }
                }
            });
        }
    }

    /**
     * Space-joined labels of the chosen facility types. initData sets it from the record, and the
     * confirm button of sslxDialog rebuilds it; the dialog reads it to restore ticks.
     */
    private String sslx;

    /**
     * 设施类型
     */
    private void sslxDialog() {
        // Multi-choice facility-type picker: any number of the ten boxes may be ticked, the tenth
        // with a free-text box, and nothing is saved until the confirm button is pressed.
        android.app.AlertDialog myDialog;
        android.app.AlertDialog.Builder builder;
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.dialog_sslx, null);
        final CheckBox cb1 = ButterKnife.findById(dialogView, R.id.cb1);
        final CheckBox cb2 = ButterKnife.findById(dialogView, R.id.cb2);
        final CheckBox cb3 = ButterKnife.findById(dialogView, R.id.cb3);
        final CheckBox cb4 = ButterKnife.findById(dialogView, R.id.cb4);
        final CheckBox cb5 = ButterKnife.findById(dialogView, R.id.cb5);
        final CheckBox cb6 = ButterKnife.findById(dialogView, R.id.cb6);
        final CheckBox cb7 = ButterKnife.findById(dialogView, R.id.cb7);
        final CheckBox cb8 = ButterKnife.findById(dialogView, R.id.cb8);
        final CheckBox cb9 = ButterKnife.findById(dialogView, R.id.cb9);
        final CheckBox cb10 = ButterKnife.findById(dialogView, R.id.cb10);
        final EditText et_rl_other = ButterKnife.findById(dialogView, R.id.et_rl_other);
        // Toggles the free-text box on each tap of the tenth checkbox by looking at the box's
        // visibility, not the checkbox state. When it is shown, it takes focus and the keyboard
        // opens; when hidden, the keyboard closes.
        cb10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_rl_other.getVisibility() == View.INVISIBLE) {
                    et_rl_other.setVisibility(View.VISIBLE);
                    et_rl_other.setFocusable(true);
                    et_rl_other.setFocusableInTouchMode(true);
                    et_rl_other.requestFocus();
                    BaseUtils.showKeyboard(ProblemVerificationActivity.this, et_rl_other);
                } else {
                    et_rl_other.setVisibility(View.INVISIBLE);
                    BaseUtils.closeKeyboard(ProblemVerificationActivity.this);
                }
            }
        });
        // List order fixes the order of labels in sslx, and the free-text entry is always added
        // last, which the split below relies on.
        final List<CheckBox> list = new ArrayList<>();
        list.add(cb1);
        list.add(cb2);
        list.add(cb3);
        list.add(cb4);
        list.add(cb5);
        list.add(cb6);
        list.add(cb7);
        list.add(cb8);
        list.add(cb9);
        list.add(cb10);
        //回写数据
        try {
            // sslx holds the checked labels joined by single spaces, in the form the confirm
            // button below builds, the other facility last with its text kept whole. It is null
            // when no record was passed in. Then the split line throws, and the catch leaves every
            // box unchecked.
            String sslxSp[] = sslx.split(sslx.contains("其他人工设施:") ? " (?=.*其他人工设施:)" : " ");
            for (int i = 0; i < sslxSp.length; i++) {
                for (CheckBox cb : list) {
                    // A part that matches a label ticks that box. A part containing 其他 ticks the
                    // tenth box and shows its text box.
                    if (sslxSp[i].equals(cb.getText())) {
                        cb.setChecked(true);
                    } else if (sslxSp[i].contains("其他")) {
                        cb10.setChecked(true);
                        et_rl_other.setVisibility(View.VISIBLE);
                        // Drops the seven-character prefix 其他人工设施: so that the text box gets only
                        // the typed text, for example "其他人工设施:x y" gives "x y".
                        et_rl_other.setText(sslxSp[i].substring(7, sslxSp[i].length()));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        builder = new android.app.AlertDialog.Builder(this)
                .setView(dialogView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebuilds sslx from the ticked boxes, each followed by a space, with the
                        // tenth written as 其他人工设施: plus the typed text. Ticking A and C plus the
                        // tenth with "x" gives "A C 其他人工设施:x ".
                        StringBuffer sb = new StringBuffer();
                        for (CheckBox cb : list) {
                            if (cb.isChecked()) {
                                if ("其他人工设施".equals(cb.getText().toString())) {
                                    sb.append("其他人工设施:" + et_rl_other.getText() + " ");
                                } else sb.append(cb.getText() + " ");
                            }
                        }
                        // Drops the trailing space, so the example becomes "A C 其他人工设施:x". With
                        // nothing ticked, sb is empty and sslx keeps its previous value, which is
                        // shown again.
                        if (sb.length() > 0) {
                            sslx = sb.substring(0, sb.length() - 1);
                        }
                        tvSblx.setText(sslx);
                    }
                })
                .setNegativeButton("取消", null);
        myDialog = builder.show();
    }

    /**
     * 功能区
     */
    private void gnqDialog() {
        // Same single-choice pattern over three boxes, writing to tvGnq.
        android.app.AlertDialog myDialog;
        android.app.AlertDialog.Builder builder;
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.dialog_gnq, null);
        final CheckBox cb1 = ButterKnife.findById(dialogView, R.id.cb1);
        final CheckBox cb2 = ButterKnife.findById(dialogView, R.id.cb2);
        final CheckBox cb3 = ButterKnife.findById(dialogView, R.id.cb3);

        final List<CheckBox> list = new ArrayList<>();
        list.add(cb1);
        list.add(cb2);
        list.add(cb3);

        //回写数据
        for (CheckBox cb : list) {
            if (cb.getText().toString().equals(tvGnq.getText().toString())) {
                cb.setChecked(true);
            }
        }

        builder = new android.app.AlertDialog.Builder(this)
                .setView(dialogView)
                .setNegativeButton("取消", null);
        myDialog = builder.show();
        for (CheckBox cb : list) {
            cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A tick stores the label and closes the dialog; an untick restores 点击选择.
                    if (isChecked) {
                        tvGnq.setText(buttonView.getText().toString());
                        myDialog.dismiss();
                    } else {
                        tvGnq.setText("点击选择");
                    }
                }
            });
        }
    }

    /**
     * 普通输入dialog
     *
     * @param textView
     * @param type     0空 1：问题 2：编号 3：设施名称 4：设施类型 5：功能区 6：面积 7：变化类型 8：设施性质 9：建设时间日期
     *                 10：环评手续 11：批复及验收文号 12：主要生态环境影响 13：处理情况  14：核查单位 15：联系方式 16：核查时间选择 17：填表人 18：核查人 19:审核人
     * @param title
     */
    private void EditDialog(TextView textView, int type, String title) {
        // Single-line editor shared by the plain text rows. It edits a copy of the view's text,
        // and only the confirm button writes the copy back.
        android.app.AlertDialog myDialog;
        android.app.AlertDialog.Builder builder;
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_edit, null);
        final EditText et_content = ButterKnife.findById(dialogView, R.id.et_content);
        TextView tv_title = ButterKnife.findById(dialogView, R.id.tv_title);
        tv_title.setText(title);
        // The placeholder becomes an empty box, and any real value is loaded so that it can be
        // edited.
        et_content.setText(textView.getText().toString().equals("点击输入") ? "" : textView.getText().toString());
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." is wiped as soon as it is typed, so the entry cannot start with a
                // decimal point; a dot after other characters is kept.
                String str = et_content.getText().toString();
                if (str.length() == 1 && str.equals(".")) {
                    et_content.setText("");
                }
            }
        });
        BaseUtils.KeyBoard(et_content);
        if (et_content.getText().length() > 0) {
            // Cursor goes to the end so that typing extends the loaded value.
            et_content.setSelection(et_content.getText().length());
        }
        // Number row gets the postal-address text variation, and the contact row gets a phone
        // keypad with an 11-character limit; other types keep the layout's input settings.
        if (type == 2) {
            et_content.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
        } else if (type == 15) {
            et_content.setInputType(InputType.TYPE_CLASS_PHONE);
            InputFilter[] filters = {new InputFilter.LengthFilter(11)}; //限制文本长度
            et_content.setFilters(filters);
        }
        builder = new android.app.AlertDialog.Builder(this);
        myDialog = builder
                .setView(dialogView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseUtils.hidenBoard(et_content);
                        // Confirming stores the typed text as is, even when empty; cancelling only
                        // hides the keyboard and leaves the view unchanged.
                        textView.setText(et_content.getText().toString());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseUtils.hidenBoard(et_content);
                    }
                })
                .show();
    }

    /**
     * 面积dialog
     *
     * @param textView
     */
    private void mjDialog(final TextView textView, String title) {
        // Area editor: a decimal number plus a unit picked from a drop-down, joined into one
        // string on confirm.
        android.app.AlertDialog myDialog;
        android.app.AlertDialog.Builder builder;
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_mj, null);
        final EditText et_content = ButterKnife.findById(dialogView, R.id.et_content);
        TextView tv_title = ButterKnife.findById(dialogView, R.id.tv_title);
        final TextView tv_mj = ButterKnife.findById(dialogView, R.id.tv_mj);
        tv_title.setText(title);

        // Number keypad that allows a decimal point, so values such as "0.5" can be typed.
        et_content.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The stored area text ends with its unit, as the spinner below labels it. "120平方米" and
        // "5公　顷" each lose their last three characters and become "120" and "5".
        if (textView.getText().toString().contains("平方米")) {
            String area = textView.getText().toString();
            et_content.setText(area.equals("点击输入") ? "" : area.substring(0, area.length() - 3));
        } else if (textView.getText().toString().contains("公　顷")) {
            String area = textView.getText().toString();
            et_content.setText(area.equals("点击输入") ? "" : area.substring(0, area.length() - 3));
        } else
            et_content.setText(textView.getText().toString().equals("点击输入") ? "" : textView.getText().toString());
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The same lone-dot guard as EditDialog, so a value cannot begin with ".".
                String str = et_content.getText().toString();
                if (str.length() == 1 && str.equals(".")) {
                    et_content.setText("");
                }
            }
        });
        BaseUtils.KeyBoard(et_content);
        // Chosen unit, starting empty. If the user confirms without picking one, the number is
        // stored bare: reopening "120平方米" and confirming at once stores "120".
        final String[] danwei = {""};
        if (et_content.getText().length() > 0) {
            et_content.setSelection(et_content.getText().length());
        }
        // Both units are three characters long, which is what lets the unit stripping above cut
        // exactly three characters.
        final List<String> units = new ArrayList<>();
        units.add("平方米");
        units.add("公　顷");
        mSpinerPopWindow = new SpinerPopWindow<String>(this, units, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the picked unit, shows it in tv_mj and closes the drop-down.
                danwei[0] = units.get(position);
                tv_mj.setText(danwei[0]);
                mSpinerPopWindow.dismiss();
            }
        });
        mSpinerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mSpinerPopWindow.dismiss();
            }
        });
        tv_mj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drop-down takes tv_mj's width and opens just under it, shifted up one pixel.
                mSpinerPopWindow.setWidth(tv_mj.getWidth());
                mSpinerPopWindow.setHeight(tv_mj.getWidth() + 5);
                mSpinerPopWindow.showAsDropDown(tv_mj, 0, -1);
            }
        });
        builder = new android.app.AlertDialog.Builder(this);
        myDialog = builder
                .setView(dialogView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseUtils.hidenBoard(et_content);
                        textView.setText(et_content.getText().toString() + danwei[0]);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseUtils.hidenBoard(et_content);
                    }
                })
                .show();
    }

    /**
     * 返回json串
     *
     * @return
     */
    private String getViewData() {
        // Copies every view into a new record. Placeholder texts become empty strings: 点击输入 for
        // typed fields and 点击选择 for chosen and date fields.
        ProblemVerificationData problemVerificationData = new ProblemVerificationData();
        problemVerificationData.setTqv_question(tvQuestion.getText().toString().equals("点击输入") ? "" : tvQuestion.getText().toString());
        problemVerificationData.setTqv_serival_number(tvBianhao.getText().toString().equals("点击输入") ? "" : tvBianhao.getText().toString());
        problemVerificationData.setTqv_facility_name(tvSbmc.getText().toString().equals("点击输入") ? "" : tvSbmc.getText().toString());
        problemVerificationData.setTqv_facility_type(tvSblx.getText().toString().equals("点击选择") ? "" : tvSblx.getText().toString());
        problemVerificationData.setTqv_sectorization(tvGnq.getText().toString().equals("点击选择") ? "" : tvGnq.getText().toString());
        problemVerificationData.setTqv_area(tvMj.getText().toString().equals("点击输入") ? "" : tvMj.getText().toString());
        problemVerificationData.setTqv_change_type(tvBhlx.getText().toString().equals("点击选择") ? "" : tvBhlx.getText().toString());
        problemVerificationData.setTqv_facility_status(tvSsxz.getText().toString().equals("点击选择") ? "" : tvSsxz.getText().toString());
        problemVerificationData.setTqv_build_time(tvJssj.getText().toString().equals("点击选择") ? "" : tvJssj.getText().toString());
        problemVerificationData.setTqv_formalities(tvHpsx.getText().toString().equals("点击选择") ? "" : tvHpsx.getText().toString());
        problemVerificationData.setTqv_proof(tvYswh.getText().toString().equals("点击输入") ? "" : tvYswh.getText().toString());
        problemVerificationData.setTqv_influence(tvHjyx.getText().toString().equals("点击输入") ? "" : tvHjyx.getText().toString());
        problemVerificationData.setTqv_result(tvClqk.getText().toString().equals("点击输入") ? "" : tvClqk.getText().toString());
        problemVerificationData.setTqv_check_unit(tvHcdw.getText().toString().equals("点击输入") ? "" : tvHcdw.getText().toString());
        problemVerificationData.setTqv_check_time(tvHcsj.getText().toString().equals("点击选择") ? "" : tvHcsj.getText().toString());
        problemVerificationData.setTqv_check_people(tvHcr.getText().toString().equals("点击输入") ? "" : tvHcr.getText().toString());
        problemVerificationData.setTqv_contact_way(tvLxfs.getText().toString().equals("点击输入") ? "" : tvLxfs.getText().toString());
        problemVerificationData.setTqv_preparer(tvTbr.getText().toString().equals("点击输入") ? "" : tvTbr.getText().toString());
        problemVerificationData.setTqv_verifier(tvShr.getText().toString().equals("点击输入") ? "" : tvShr.getText().toString());
        // Clears the approval number when environmental formalities is "无" or unset. This matches
        // hpsxDialog hiding that row for any choice but "有".
        if (problemVerificationData.getTqv_formalities().equals("无") || problemVerificationData.getTqv_formalities().equals("")) {
            problemVerificationData.setTqv_proof("");
        }
        String json = new Gson().toJson(problemVerificationData);
        // Logs the outgoing JSON at error level under the tag "TAG" before it is returned to
        // onViewClicked.
        Log.e("TAG", "---------------" + json);
        return json;
    }


}
