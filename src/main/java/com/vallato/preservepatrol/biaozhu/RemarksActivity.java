/*
 * Shows a list of remark entries for one BiaoZhu record, lets the user add entries and returns the
 * edited record to the caller. onCreate binds the views, seeds the list with one blank entry, then
 * reads the record from the intent. Its stored remark replaces the list when it parses as JSON;
 * otherwise the whole text becomes the first entry's text. The right title button writes the
 * adapter's data back into the record as JSON and finishes with result 1. Back, from the left
 * title button or the back key, asks for confirmation and then finishes with result 0 and no
 * record.
 */
package com.vallato.preservepatrol.biaozhu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonSyntaxException;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.adapter.RemarksAdapter;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.model.RemarkersBean;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：备注页面
 */
public class RemarksActivity extends Activity {

    /**
     * Equal to Activity.RESULT_CANCELED, so a caller checking for cancel also catches this.
     */
    private final int RESULT_ERROR = 0;
    /**
     * Equal to Activity.RESULT_FIRST_USER, so the caller must compare against 1, not RESULT_OK,
     * which is -1.
     */
    private final int BEIZHU_SUCCESS = 1;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_right)
    ImageView titleRight;
    @BindView(R.id.lv_remarks)
    ListView lvRemarks;
    private BiaoZhu biaoZhu;
    private String remark;
    List<RemarkersBean> remarksList = new ArrayList<>();
    private RemarksAdapter remarksAdapter;
    private String TAG = "tag";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks);
        ButterKnife.bind(this);
        initView();
        setInitDataContent();
    }

    private void initView() {
        //初始化控件
        titleText.setText("备注信息");
        titleRight.setVisibility(View.VISIBLE);
        // The seed entry, with empty key and text, guarantees that index 0 exists; the plain-text
        // fallback in setInitDataContent relies on it.
        RemarkersBean remarkersBean = new RemarkersBean();
        remarkersBean.setBzdBZkey("");
        remarkersBean.setBzdBZtext("");
        remarksList.add(remarkersBean);
        remarksAdapter = new RemarksAdapter(this, remarksList);
        lvRemarks.setAdapter(remarksAdapter);

    }

    /**
     * 数据初始化
     */
    private void setInitDataContent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The record is read from the "biaozhu" extra. remark stays null when there is no
            // bundle, and that skips the parsing below.
            biaoZhu = (BiaoZhu) bundle.getSerializable("biaozhu");
            remark = biaoZhu.getBz_beizhu();
        }
        if (!TextUtils.isEmpty(remark)) {
            try {
                // When parsing succeeds, remarksList is replaced by a new list, so later addItem
                // calls append to the parsed list, not to the seed.
                remarksList = JsonUtils.jsonToList(remark, RemarkersBean.class);
            } catch (JsonSyntaxException e) {
                // BeiZhuActivity 保存的文字备注：作为第一条的内容
                remarksList.get(0).setBzdBZtext(remark);
            }
            // Example: a stored value that makes jsonToList throw JsonSyntaxException ends up as
            // one entry whose text is the whole string and whose key stays empty.
            remarksAdapter.refreshUi(remarksList);
        }

    }

    @OnClick({R.id.title_left, R.id.title_right, R.id.iv_remarks_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //返回键
            case R.id.title_left:
                dialog();
                break;
            case R.id.title_right:
                // The save reads whatever the adapter returns rather than remarksList directly.
                List<RemarkersBean> data = remarksAdapter.getData();
                Log.e(TAG, "onViewClicked: " + data.toString());
                String json = JsonUtils.toJson(data);
                BaseUtils.closeKeyboard(this);
                // Overwrites the record's remark with the JSON of those entries before the record
                // is sent back under the same "biaozhu" key it arrived with.
                biaoZhu.setBz_beizhu(json);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("biaozhu", biaoZhu);
                intent.putExtras(bundle);
                setResult(BEIZHU_SUCCESS, intent);
                finish();
                break;
            case R.id.iv_remarks_add:
                addItem();
                break;
            default:

                break;
        }
    }

    private void addItem() {
        RemarkersBean remarkersBean = new RemarkersBean();
        // Adds a bean with no fields set, then hands the same list back to the adapter so the new
        // row is shown.
        remarksList.add(remarkersBean);
        remarksAdapter.refreshUi(remarksList);
    }

    /**
     * 返回时弹出确认放弃未保存备注的对话框
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
/*
让用户确保对于未保存添加的信息放弃操作
 */
        builder.setView(LayoutInflater.from(this).inflate(R.layout.beizhu_dialog_title, null));
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseUtils.closeKeyboard(RemarksActivity.this);
                Toast.makeText(RemarksActivity.this, "未保存备注信息", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                Intent intent = new Intent();
                // The empty intent means the caller gets result code 0 and no "biaozhu" extra, so
                // its own copy of the record stays as it was.
                setResult(RESULT_ERROR, intent);
                finish();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Creates a new binding and unbinds it straight away, which nulls the bound view fields
        // and removes their click listeners.
        ButterKnife.bind(this).unbind();

    }

    /**
     * 类描述：按下返回键时弹出确认放弃未保存备注的对话框
     * *
     *
     * @param keyCode 返回键值
     * @param event   键盘事件
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press opens the dialog. Auto-repeat events and all
        // other keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
