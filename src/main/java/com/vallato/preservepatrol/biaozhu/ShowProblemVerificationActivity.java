/*
 * Displays a stored problem verification record. onCreate inflates the layout and binds the views,
 * then initData decodes the "check" extra with Gson and copies its nineteen text values into the
 * matching TextViews. Taps reach onViewClicked. The two long-text rows pass their TextView to
 * showFullText, which reads back whatever initData wrote and shows it in a dialog, so the dialogs
 * depend on initData having run first.
 */
package com.vallato.preservepatrol.biaozhu;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.model.ProblemVerificationData;
import com.google.gson.Gson;

/**
 * Read-only view of one problem verification record. It shows the ProblemVerificationData JSON
 * passed in the "check" extra in the same fields ProblemVerificationActivity edits, and returns
 * nothing. Only the back icon and the two long-text rows react to taps.
 */
public class ShowProblemVerificationActivity extends AppCompatActivity {

    @BindView(R.id.title_left)
    ImageView titleLeft;
    @BindView(R.id.title_text)
    TextView titleText;
    /**
     * The TextViews from here to tvShr each get one getter's value in initData. The pairing is by
     * getter, not by declaration order: tvLxfs gets the contact way and tvHcr the check people.
     */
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
    @BindView(R.id.tv_lxfs)
    TextView tvLxfs;
    @BindView(R.id.tv_hcsj)
    TextView tvHcsj;
    @BindView(R.id.tv_tbr)
    TextView tvTbr;
    @BindView(R.id.tv_hcr)
    TextView tvHcr;
    @BindView(R.id.tv_shr)
    TextView tvShr;
    @BindView(R.id.title_right)
    ImageView titleRight;
    @BindView(R.id.iv10)
    ImageView iv10;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.rl_wt)
    RelativeLayout rlWt;
    @BindView(R.id.iv11)
    ImageView iv11;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.rl_bh)
    RelativeLayout rlBh;
    @BindView(R.id.iv1)
    ImageView iv1;
    @BindView(R.id.rl_ssmc)
    RelativeLayout rlSsmc;
    @BindView(R.id.iv2)
    ImageView iv2;
    @BindView(R.id.rl_sslx)
    RelativeLayout rlSslx;
    @BindView(R.id.iv3)
    ImageView iv3;
    @BindView(R.id.rl_gnq)
    RelativeLayout rlGnq;
    @BindView(R.id.iv4)
    ImageView iv4;
    @BindView(R.id.rl_mj)
    RelativeLayout rlMj;
    @BindView(R.id.iv5)
    ImageView iv5;
    @BindView(R.id.rl_bhlx)
    RelativeLayout rlBhlx;
    @BindView(R.id.iv7)
    ImageView iv7;
    @BindView(R.id.rl_ssxz)
    RelativeLayout rlSsxz;
    @BindView(R.id.iv6)
    ImageView iv6;
    @BindView(R.id.rl_jssj)
    RelativeLayout rlJssj;
    @BindView(R.id.iv8)
    ImageView iv8;
    @BindView(R.id.rl_hpsx)
    RelativeLayout rlHpsx;
    @BindView(R.id.iv9)
    ImageView iv9;
    @BindView(R.id.rl_yswh)
    RelativeLayout rlYswh;
    @BindView(R.id.iv12)
    ImageView iv12;
    @BindView(R.id.iv_que)
    ImageView ivQue;
    @BindView(R.id.rl_sthjyx)
    RelativeLayout rlSthjyx;
    @BindView(R.id.iv13)
    ImageView iv13;
    @BindView(R.id.iv_qk)
    ImageView ivQk;
    @BindView(R.id.rl_clqk)
    RelativeLayout rlClqk;
    @BindView(R.id.iv14)
    ImageView iv14;
    @BindView(R.id.rl_hcdw)
    RelativeLayout rlHcdw;
    @BindView(R.id.iv15)
    ImageView iv15;
    @BindView(R.id.rl_lxfs)
    RelativeLayout rlLxfs;
    @BindView(R.id.iv16)
    ImageView iv16;
    @BindView(R.id.rl_hcsj)
    RelativeLayout rlHcsj;
    @BindView(R.id.iv17)
    ImageView iv17;
    @BindView(R.id.rl_tbr)
    RelativeLayout rlTbr;
    @BindView(R.id.iv18)
    ImageView iv18;
    @BindView(R.id.rl_hcr)
    RelativeLayout rlHcr;
    @BindView(R.id.iv19)
    ImageView iv19;
    @BindView(R.id.rl_shr)
    RelativeLayout rlShr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_problem_verification);
        // Binding has to follow setContentView, because the views are looked up in the layout it
        // inflates. initData has to follow binding, because it writes into the bound fields, which
        // are null until then.
        ButterKnife.bind(this);
        titleText.setText("问题核查处理情况表");
        initData();
    }

    private void initData() {
        // "check" is the JSON ProblemVerificationActivity returned under "wthc". When it is absent
        // or empty, every value stays blank.
        String check = getIntent().getStringExtra("check");
        if (TextUtils.isEmpty(check)) {
            return;
        }
        // Malformed JSON makes fromJson throw, and nothing here catches it, so the activity fails
        // during creation rather than showing blanks.
        ProblemVerificationData problemVerificationData = new Gson().fromJson(check, ProblemVerificationData.class);
        // A field absent from the JSON comes back null, and TextView.setText(null) shows empty
        // text, so that row looks unfilled.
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
    }

    /**
     * Only these three ids are wired to clicks, so every other row, icon and the right title icon
     * ignore taps.
     */
    @OnClick({R.id.title_left, R.id.rl_sthjyx, R.id.rl_clqk})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                //返回键
                finish();
                break;
            case R.id.rl_sthjyx:
                //主要生态环境影响
                showFullText(tvHjyx, "存在问题及主要生态环境影响");
                break;
            case R.id.rl_clqk:
                //处理情况
                showFullText(tvClqk, "处理情况");
                break;
        }
    }

    /**
     * Shows the whole text of a long-text row in a dialog, since the row itself is cramped beside
     * its label. An empty row only gets a toast.
     *
     * @param textView the row's value
     * @param title    the row's label, used as the dialog title
     */
    private void showFullText(TextView textView, String title) {
        // The text is taken from the view, not from the parsed data. When initData returned early,
        // every row is empty and only the toast appears.
        String content = textView.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "未填写" + title, Toast.LENGTH_SHORT).show();
            return;
        }
        // A positive button with a null listener just dismisses the dialog; nothing is saved or
        // returned.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确定", null)
                .show();
    }
}
