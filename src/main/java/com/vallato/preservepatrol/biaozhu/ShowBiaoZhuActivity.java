/*
 * Shows one marker, which arrives as the serialized "biaozhu" extra, read-only in text views. A
 * "state" extra decides whether editing is allowed. The toolbar passes the marker on to the photo,
 * sound and problem-check screens, which are plain starts. Editing is started for result with
 * request code 1. When the editor returns code 1, its marker replaces the current one and
 * setwidgetContent fills the views again.
 */
package com.vallato.preservepatrol.biaozhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.marker.CheckPhoto;
import com.vallato.preservepatrol.marker.CheckSound;
import com.vallato.preservepatrol.model.RemarkersBean;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.JsonUtils;

import java.util.Map;

/**
 * 显示标注信息
 */
public class ShowBiaoZhuActivity extends Activity implements View.OnClickListener {
	
	/**
	 * 日志标签
	 */
	private final String TAG = ShowBiaoZhuActivity.class.getSimpleName();
	/**
	 * 活动传递的标识数
	 */
	private final int REQUEST_CODE = 1;
	/**
	 * 标记
	 */
	private String state;
	/**
	 * 操作完成的结果码
	 */
	private final int RESULT_SUCCESS = 1;
	/**
	 * 出错之后的结果码
	 */
	private final int RESULT_FALSE = 0;
	/**
	 * 标注中详细的属性内容
	 */
	private TextView s_luduan, s_tianqi, s_shengjing, s_lng, s_lat, s_haiba,
			s_dw_mingcheng, s_dw_shuliang, s_dw_xingbie, s_dw_nianling, s_dw_henji,
			s_dw_beizhu,s_zw_mingcheng, s_zw_num, s_zw_beizhu,s_rl_huodong,
			s_rl_beizhu,s_beizhu,s_time;
	/**
	 * 当前显示的标注
	 */
	private BiaoZhu biaoZhu;

	/**
	 * 程序入口
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_biaozhu_new);
		initView();
		setInitDataContent();
	}

	// 读取传入的标注数据并显示
	private void setInitDataContent() {
		Intent intent = getIntent();
		state = intent.getStringExtra("state");
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			biaoZhu = (BiaoZhu) bundle.getSerializable("biaozhu");
			// Views are filled only when the latitude is present, because setwidgetContent parses
			// it as a double. Otherwise the layout's own text stays.
			if (biaoZhu != null && biaoZhu.getBz_lat() != null && !"".equals(biaoZhu.getBz_lat())) {
				setwidgetContent();
			}
		}
	}

	/**
	 * 显示界面的内容
	 */
	private void setwidgetContent() {
		// Any exception, such as an unparsable coordinate, is printed and stops the filling there.
		// Views already set keep their new text and later views keep what they had.
		try {
			s_luduan.setText(biaoZhu.getBz_didian());
			s_tianqi.setText(biaoZhu.getBz_tianqi());
			s_shengjing.setText(biaoZhu.getBz_shengjing());
			// delta receives latitude first, then longitude. The views read its "lon" and "lat"
			// entries, and String.valueOf turns a missing entry into "null".
			Map<String, Object> map = BaseUtils.delta(Double.parseDouble(biaoZhu.getBz_lat()), Double.parseDouble(biaoZhu.getBz_lng()));
			s_lng.setText("经度：" + BaseUtils.formatLatLng(String.valueOf(map.get("lon"))));
			s_lat.setText("纬度：" + BaseUtils.formatLatLng(String.valueOf(map.get("lat"))));
			s_haiba.setText(biaoZhu.getBz_haiba() + "(米)");
			s_time.setText(biaoZhu.getBz_time());
			s_dw_shuliang.setText(biaoZhu.getBz_dongwu_shuliang());
			s_dw_xingbie.setText(biaoZhu.getBz_dongwu_xingbie());
			s_dw_nianling.setText(biaoZhu.getBz_dongwu_nianling());
			s_dw_henji.setText(biaoZhu.getBz_dongwu_henji());
			s_dw_beizhu.setText(biaoZhu.getBz_dongwu_beizhu());
			s_zw_num.setText(biaoZhu.getBz_zhiwu_num());
			s_zw_beizhu.setText(biaoZhu.getBz_zhiwu_beizhu());

			// 文本框
			s_rl_huodong.setText(biaoZhu.getBz_renlei());
			s_rl_beizhu.setText(biaoZhu.getBz_renlei_beizhu());
			s_beizhu.setText(remarksText(biaoZhu.getBz_beizhu()));
			// 有则设置
			if (!TextUtils.isEmpty(biaoZhu.getBz_dongwu())) {
				s_dw_mingcheng.setText(biaoZhu.getBz_dongwu());
			}
			if (!TextUtils.isEmpty(biaoZhu.getBz_zhiwu())) {
				s_zw_mingcheng.setText(biaoZhu.getBz_zhiwu());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 备注：RemarksActivity 保存的列表每条一行（名称：内容，无名称只显示内容），BeiZhuActivity 保存的文字原样显示
	 */
	private String remarksText(String remark) {
		// A null or empty remark is returned unchanged.
		if (TextUtils.isEmpty(remark)) {
			return remark;
		}
		try {
			StringBuilder text = new StringBuilder();
			// The remark is parsed as a JSON list of RemarkersBean, one entry per line. An entry
			// with key "a" and text "b" followed by one with an empty key and text "c" gives
			// "a：b\nc".
			for (RemarkersBean bean : JsonUtils.jsonToList(remark, RemarkersBean.class)) {
				if (text.length() > 0) {
					text.append("\n");
				}
				if (!TextUtils.isEmpty(bean.getBzdBZkey())) {
					text.append(bean.getBzdBZkey()).append("：");
				}
				text.append(bean.getBzdBZtext());
			}
			return text.toString();
		} catch (JsonSyntaxException e) {
			// Text that is not valid JSON is shown as it was stored.
			return remark;
		}
	}

	// 初始化的时候调用的函数
	private void initView() {
		findViewById(R.id.title_photo).setOnClickListener(this);
		findViewById(R.id.title_yuyin).setOnClickListener(this);
		findViewById(R.id.title_bianji).setOnClickListener(this);
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.rl_wthc).setOnClickListener(this);
		s_luduan = findViewById(R.id.s_luduan);
		s_tianqi = findViewById(R.id.s_tianqi);
		s_shengjing = findViewById(R.id.s_shengjing);
		s_lng = findViewById(R.id.s_lng);
		s_lat = findViewById(R.id.s_lat);
		s_haiba = findViewById(R.id.s_haiba);
		s_dw_mingcheng = findViewById(R.id.s_dw_mingcheng);
		s_dw_shuliang = findViewById(R.id.s_dw_shuliang);
		s_dw_xingbie = findViewById(R.id.s_dw_xingbie);
		s_dw_nianling = findViewById(R.id.s_dw_nianling);
		s_dw_henji = findViewById(R.id.s_dw_henji);
		s_dw_beizhu = findViewById(R.id.s_dw_beizhu);
		s_zw_mingcheng = findViewById(R.id.s_zw_mingcheng);
		s_zw_num = findViewById(R.id.s_zw_num);
		s_zw_beizhu = findViewById(R.id.s_zw_beizhu);
		s_rl_huodong=findViewById(R.id.s_rl_huodong);
		s_rl_beizhu=findViewById(R.id.s_rl_beizhu);
		s_beizhu=findViewById(R.id.s_beizhu);
		s_time=findViewById(R.id.s_time);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 编辑完成返回结果显示界面
		if (resultCode == RESULT_SUCCESS) {
			if (requestCode == REQUEST_CODE) {
				biaoZhu = (BiaoZhu) data.getExtras().getSerializable("biaozhu");
				setwidgetContent();
			}
		} else if (resultCode == RESULT_FALSE) {
			if (requestCode == REQUEST_CODE) {
				Log.i(TAG, "从动物信息页面返回标注页面："
						+ "requestCode:" + requestCode + ".resultCode:" + resultCode);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_photo:
			Intent intent_p = new Intent(this, CheckPhoto.class);
			Bundle bundles = new Bundle();
			bundles.putSerializable("biaozhu", biaoZhu);
			intent_p.putExtras(bundles);
			intent_p.putExtra("fromShowBiaozhu", "1");
			startActivity(intent_p);
			break;
		case R.id.title_yuyin:
			Intent intent_s = new Intent(this, CheckSound.class);
			Bundle bundles_s = new Bundle();
			bundles_s.putSerializable("biaozhu", biaoZhu);
			intent_s.putExtras(bundles_s);
			startActivity(intent_s);
			break;
		case R.id.title_bianji:
			// A state of "1" blocks editing with a toast. Any other value, including a missing
			// one, opens the editor.
			if ("1".equals(state)) {
				Toast.makeText(ShowBiaoZhuActivity.this, "数据已提交,已不能修改！",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent_b = new Intent();
				intent_b.setClass(ShowBiaoZhuActivity.this,
						EditBiaoZhuActivity.class);
				Bundle bundle_b = new Bundle();
				bundle_b.putSerializable("biaozhu", biaoZhu);
				intent_b.putExtras(bundle_b);
				startActivityForResult(intent_b, REQUEST_CODE);
			}
			break;
		case R.id.rl_wthc:
			Intent checkIntent = new Intent(ShowBiaoZhuActivity.this,
					ShowProblemVerificationActivity.class);
			// The problem-check display receives the marker's check string under the same "check"
			// key that RenLeiActivity uses.
			checkIntent.putExtra("check",biaoZhu.getBz_renlei_check());
			startActivity(checkIntent);
			
			break;
		default:
			break;
		}
	}

}
