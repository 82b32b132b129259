/*
 * Adds a new reference point or edits a stored one, using the local DBManager store and an
 * optional upload to the server. Intent extras choose the mode: an empty consultId means add mode,
 * which converts markerLat and markerLon with BaseUtils.delta and inserts a new MarkerConsult. A
 * consultId means edit mode, which loads that record, fills the views, and lets the user update it
 * or post it as JSON through HttpUtils.doPost. The switch listener and the type dialog write
 * showMap, showName and typeCode, and the save and upload paths read them. Changes reach the map
 * screen through static lists and flags on LocationApplication.
 */
package com.vallato.preservepatrol.myInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.model.MarkerConsult;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.HttpUtils;
import com.vallato.preservepatrol.utils.UrlPath;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMarkerActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private String time;
	/**
	 * Holds the record loaded in edit mode and stays null in add mode, so onClick uses its
	 * nullness to choose between updating and inserting.
	 */
	private MarkerConsult markerConsult;
	private DBManager dbManager;
	/**
	 * Set to "-1" when no user is stored, and uploadMarker refuses to post in that case.
	 */
	private String userid;
	/**
	 * Coordinate strings from the intent. In add mode both must be present, because they go
	 * straight into Double.parseDouble.
	 */
	private String markerLat;
	private String markerLon;
	private TextView tv_time;
	private TextView tv_yswt;
	private EditText et_beizhu;
	private TextView tv_bz;
	private EditText et_name;
	private EditText et_bhq;
	private SwitchCompat s_map;
	private SwitchCompat s_name;
	private TextView tv_type;
	private TextView tv_weizhi;
	/**
	 * An empty or absent value selects add mode, both in initView and in baseDialog.
	 */
	private String consultId;
	/**
	 * Receives the record returned by insertMarkerConsult, which is then published in
	 * LocationApplication.consult.
	 */
	private MarkerConsult consult;
	private String showMap = "0";// 是否在地图上显示
	private String showName = "1";// 是否显示名称
	/**
	 * Normally "1" to "3", one more than the position picked in showType. editData can also set
	 * "0" from a stored record.
	 */
	private String typeCode = "1";// 参考点类型
	private List<String> typeNames = new ArrayList<String>();
	/**
	 * Only zero versus non-zero matters: it picks the final "0" or "1" argument when a new record
	 * is built.
	 */
	private int markerType = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// dbManager must exist before initView, which reads the record in edit mode. initData must
		// run first because editData reads typeNames.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_marker);
		dbManager = new DBManager(this);
		initData();
		initView();
	}

	/**
	 * Reads the user id from the "myinfo" preferences. A missing value, an empty one or the
	 * literal text "null" all become "-1".
	 */
	private void initData() {
		SharedPreferences sp = getSharedPreferences("myinfo",
				Context.MODE_PRIVATE);
		userid = sp.getString("sp_userid", "");
		if (userid == null || "null".equals(userid) || "".equals(userid)) {
			userid = "-1";
		}
		// List order is the type code order: index i is shown for typeCode i+1, so inserting a
		// label here shifts every code.
		typeNames.add("环保督查点");			//  1
		typeNames.add("基础设施");				//  2
		typeNames.add("其他");					//  3

	}

	private void initView() {
		markerLon = getIntent().getStringExtra("markerLon");
		markerLat = getIntent().getStringExtra("markerLat");
		consultId = getIntent().getStringExtra("consultId");
		markerType = getIntent().getIntExtra("markerType", 0);// 点击类型
		findViewById(R.id.title_left).setOnClickListener(this);
		TextView tv = findViewById(R.id.title_text);
		findViewById(R.id.rl_yswt).setOnClickListener(this);
		findViewById(R.id.rl_bz).setOnClickListener(this);
		tv_bz = findViewById(R.id.tv_bz);
		tv_yswt = findViewById(R.id.tv_yswt);
		et_name = findViewById(R.id.et_name);
		et_beizhu = findViewById(R.id.et_beizhu);
		et_bhq = findViewById(R.id.et_bhq);
		s_map = findViewById(R.id.s_map);
		s_name = findViewById(R.id.s_name);
		tv_type = findViewById(R.id.tv_type);
		tv_weizhi = findViewById(R.id.tv_weizhi);
		findViewById(R.id.btn_save).setOnClickListener(this);
		// The listeners are attached before editData runs. editData's setChecked calls therefore
		// reach onCheckedChanged whenever they change a switch's state, and that is how showMap
		// and showName take the stored values.
		s_map.setOnCheckedChangeListener(this);
		s_name.setOnCheckedChangeListener(this);
		tv_type.setOnClickListener(this);
		tv_time = findViewById(R.id.tv_time);// 时间
		if (!TextUtils.isEmpty(consultId)) {// 修改参考点
			tv.setText("修改参考点");
			findViewById(R.id.title_right).setVisibility(View.VISIBLE);
			findViewById(R.id.title_right).setOnClickListener(this);
			markerConsult = dbManager.getMarkerConsult(consultId);
			findViewById(R.id.rl_time).setVisibility(View.VISIBLE);
			editData();
		} else {// 添加参考点
			tv.setText("添加参考点");
			// Both branches convert the intent coordinates with BaseUtils.delta, read the "lat"
			// and "lon" keys of the result, and show longitude first.
			if (markerType == 0) {
				HashMap map = BaseUtils.delta(Double.parseDouble(markerLat), Double.parseDouble(markerLon));
				tv_weizhi.setText("经度：" + BaseUtils.formatLatLng((map.get("lon")) + "") + "    纬度：" + BaseUtils.formatLatLng((map.get("lat")) + ""));
			} else {
				HashMap map = BaseUtils.delta(Double.parseDouble(markerLat), Double.parseDouble(markerLon));
				tv_weizhi.setText("经度：" + BaseUtils.formatLatLng((map.get("lon")) + "") + "    纬度：" + BaseUtils.formatLatLng((map.get("lat")) + ""));

			}

		}
	}

	/**
	 * Fills the form from the loaded record. A record flagged as networked or uploaded becomes
	 * read-only: its inputs are disabled and the upload and save buttons are hidden, so it can't
	 * be changed from here.
	 */
	private void editData() {
		if ("1".equals(markerConsult.getIsNet()) || "1".equals(markerConsult.getIsUpload())) {// 联网变灰色显示
			et_name.setEnabled(false);
			et_bhq.setEnabled(false);
			tv_type.setEnabled(false);
			et_beizhu.setEnabled(false);
			findViewById(R.id.title_right).setVisibility(View.GONE);
			findViewById(R.id.btn_save).setVisibility(View.GONE);
		}
		et_name.setText(markerConsult.getName());
		tv_bz.setText(markerConsult.getContent());
		tv_yswt.setText(markerConsult.getQuestionInfo());
		tv_time.setText(markerConsult.getCreateDate());
		et_bhq.setText(markerConsult.getInBhq());
		// Stored types "0" and "1" both show the first label. For example, a stored "2" gives
		// typeCode "2" and the second label.
		if ("0".equals(markerConsult.getMarkerType())) {
			typeCode = "0";
			tv_type.setText(typeNames.get(0));// 	1
		} else if ("1".equals(markerConsult.getMarkerType())){
			typeCode = "1";
			tv_type.setText(typeNames.get(0));// 	1
		} else if ("2".equals(markerConsult.getMarkerType())){
			typeCode = "2";
			tv_type.setText(typeNames.get(1));// 	2
		} else {
			typeCode = "3";
			tv_type.setText(typeNames.get(2));// 	3
		}
		// The switches use an inverted encoding: "0" means shown and checked, and "1" means hidden
		// and unchecked. The defaults showMap = "0" and showName = "1" therefore start with the
		// marker on the map and its name hidden.
		if ("0".equals(markerConsult.getIsShowMap())) {
			s_map.setChecked(true);
		} else {
			s_map.setChecked(false);
		}
		if ("0".equals(markerConsult.getIsShowTitle())) {
			s_name.setChecked(true);
		} else {
			s_name.setChecked(false);
		}
		// No delta call is made here, because saveMarker stored the coordinates already converted,
		// so they are shown as they are.
		if ("0".equals(markerConsult.getMarkerSource())) {
			tv_weizhi.setText("经度：" + BaseUtils.formatLatLng(markerConsult.getLon()) + "    纬度：" + BaseUtils.formatLatLng(markerConsult.getLat()));
		} else {
			tv_weizhi.setText("经度：" + BaseUtils.formatLatLng(markerConsult.getLon()) + "    纬度：" + BaseUtils.formatLatLng(markerConsult.getLat()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// markerConsult is non-null only in edit mode, so an existing record is updated and a new
		// one is inserted.
		case R.id.btn_save:// 保存
			if (markerConsult != null) {
				updataMarker();
			} else {
				saveMarker();
			}
			break;
		case R.id.rl_bz:// 添加备注
			baseDialog(tv_bz, "备注");
			break;
		case R.id.rl_yswt:// 添加疑似问题
			baseDialog(tv_yswt, "存在的疑似问题");
			break;
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:// 参考点上传
			// If the name or remark field differs from the stored record, the user confirms a save
			// before the upload. Otherwise the stored record is uploaded at once.
			if (checkDataChange()) {
				new AlertDialog.Builder(AddMarkerActivity.this).setTitle("确定保存数据后上传吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the name comes from the form. The remark and question are
								// taken back from the stored record, so those setters leave them
								// unchanged.
								String etname = et_name.getText().toString();
								String etbzs = markerConsult.getContent();
								String etysywt = markerConsult.getQuestionInfo();
								if (TextUtils.isEmpty(etname)) {
									BaseUtils.showToast(AddMarkerActivity.this, "请输入参考点名称");
									return;
								}
								// 修改前的值，用于判断是否有变化
								String oldShowMap = markerConsult.getIsShowMap();
								String oldType = markerConsult.getMarkerType();
								markerConsult.setName(etname);
								markerConsult.setContent(etbzs);
								markerConsult.setIsShowMap(showMap);
								markerConsult.setQuestionInfo(etysywt);
								markerConsult.setIsShowTitle(showName);
								markerConsult.setMarkerType(typeCode);
								// updateMarker returns a row count, and zero is treated as
								// failure, in which case nothing is uploaded.
								int updatedRows = dbManager.updateMarker(markerConsult);
								Log.e("tag", "-----" + updatedRows);
								if (updatedRows > 0) {
									// A visibility change queues the record in misMarList and
									// raises isEditMap, and a type change raises isEditType. Every
									// successful update is queued in updMarList.
									if (!oldShowMap.equals(showMap)) {
										LocationApplication.misMarList.add(markerConsult);
										LocationApplication.isEditMap = true;
									}
									if (!oldType.equals(typeCode)) {
										LocationApplication.isEditType = true;
									}
									LocationApplication.updMarList.add(markerConsult);
									LocationApplication.isEdit = true;
									BaseUtils.showToast(AddMarkerActivity.this, "上传成功");
									uploadMarker(markerConsult);
								} else {
									BaseUtils.showToast(AddMarkerActivity.this, "上传失败");
								}
							}

						}).setNegativeButton("取消", null).show();

			} else {
				uploadMarker(markerConsult);
			}
			break;
		case R.id.tv_type:// 类型
			showType();
			break;
		}
	}

	/**
	 * Edits the text of the given TextView in a popup. The placeholder "点击编辑" counts as empty, so
	 * it is not copied into the editor.
	 */
	private void baseDialog(final TextView textView, String title) {
		View view = LayoutInflater.from(this).inflate(R.layout.marker_dialog, null);
		final EditText edit = ButterKnife.findById(view, R.id.et_content);
		TextView tv_title = ButterKnife.findById(view, R.id.tv_title);
		edit.setText(textView.getText().toString().equals("点击编辑") ? "" : textView.getText().toString());
		tv_title.setText(title);
		BaseUtils.KeyBoard(edit);
		// Puts the caret after any existing text, so typing appends to it.
		if (edit.getText().length() > 0) {
			edit.setSelection(edit.getText().length());
		}
		// For a networked or uploaded record the editor is disabled, but the dialog still opens,
		// so confirming writes back the same text.
		if (!TextUtils.isEmpty(consultId)) {
			if ("1".equals(markerConsult.getIsNet()) || "1".equals(markerConsult.getIsUpload())) {// 联网变灰色显示
				edit.setEnabled(false);
			}
		}

		new AlertDialog.Builder(this).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BaseUtils.hidenBoard(edit);
				// Only the TextView changes here. The text reaches the database when updataMarker
				// or saveMarker reads tv_bz and tv_yswt.
				textView.setText(edit.getText().toString());
			}

		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BaseUtils.hidenBoard(edit);
			}

		}).show();

	}

	/**
	 * Returns true on the first difference between the name field or the et_beizhu field and the
	 * stored record. Type and switch changes are not compared.
	 */
	private boolean checkDataChange() {
		if (!et_name.getText().toString().equals(markerConsult.getName())) {// 名字
			Log.e("TAG", et_name.getText().toString());
			return true;
		}
		if (!et_beizhu.getText().toString().equals(markerConsult.getContent())) {// 备注
			return true;
		}
		return false;
	}

	/**
	 * Posts one record as JSON to UrlPath.EXPORTREFERENCEPOINT behind a cancellable progress
	 * dialog. Each callback path, including a JSON parse error, dismisses that dialog.
	 */
	private void uploadMarker(final MarkerConsult marker) {
		if (userid.equals("-1")) {
			BaseUtils.showToast(this, "请登录后上传数据");
			return;
		}
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在上传数据...");
		dialog.show();
		Map<String, Object> mapData = new HashMap<>();
		mapData.put("addTime", marker.getCreateDate());
		mapData.put("rpExplain", marker.getContent());
		mapData.put("rpLat", marker.getLat());
		mapData.put("rpLon", marker.getLon());
		mapData.put("rpName", marker.getName());
		// The server receives the displayed type label, not typeCode.
		mapData.put("rptName", tv_type.getText().toString());
		mapData.put("rpUid", userid);
		mapData.put("rpCode", marker.getSign());
		mapData.put("rpBid", marker.getInBhq());
		mapData.put("rpQuestion", marker.getQuestionInfo());
		mapData.put("rpYear", marker.getYearD());
		JSONObject jsonObjectParam = new JSONObject(mapData);
		final String json = jsonObjectParam.toString();
		Log.e("TAG", "json:" + json);
		HttpUtils.doPost(UrlPath.EXPORTREFERENCEPOINT, json, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// The failure path wraps its UI work in runOnUiThread and the response path uses
				// showToastUI, so both can run off the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BaseUtils.showToast(AddMarkerActivity.this, "网络连接异常");
						dialog.dismiss();
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String data = response.body().string();
				Log.e("TAG", "--------" + data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					// A response without "suc" throws JSONException and only dismisses the dialog.
					// Codes 0 and 3 mark the row uploaded ("1"), 2 and 4 only show a message, and
					// any other code does neither.
					int suc = jsonObject.getInt("suc");
					if (suc == 0) {
						dbManager.updateIsUpload(marker.getId()+"", "1");
						BaseUtils.showToastUI(AddMarkerActivity.this, "上传成功");
					} else if (3 == suc) {// 已经上传
						dbManager.updateIsUpload(marker.getId()+"", "1");
						BaseUtils.showToastUI(AddMarkerActivity.this, "参考点已经上传");
					} else if (2 == suc) {
						BaseUtils.showToastUI(AddMarkerActivity.this, "服务器异常");
					} else if (4 == suc) {// 缺少标识
						BaseUtils.showToastUI(AddMarkerActivity.this, "上传失败，该参考点缺少唯一标识");
					}

					dialog.dismiss();
				} catch (JSONException e) {
					dialog.dismiss();
					e.printStackTrace();
				}

			}
		});
	}

	private void deleteMarker() {
		if (LocationApplication.consultId.equals(consultId)) {
			BaseUtils.showToast(this, "请取消连接线后再删除");
			return;
		}
		int deletedRows = dbManager.deleteMarkerConsult(consultId);
		if (deletedRows > 0) {
			LocationApplication.deMarList.add(consultId);
			LocationApplication.isEdit = true;
			BaseUtils.showToast(this, "删除成功");
			finish();
		} else {
			BaseUtils.showToast(this, "删除失败");
		}

	}

	/**
	 * Builds a replacement MarkerConsult that keeps the loaded record's id, user, coordinates,
	 * creation date, net and upload flags and sign, but takes the form's name, remark,
	 * protected-area text, question, type and switch codes.
	 */
	private void updataMarker() {
		String etname = et_name.getText().toString();
		String etbzs = tv_bz.getText().toString();
		String etbhq = et_bhq.getText().toString();
		String etysywt = tv_yswt.getText().toString();
		if (TextUtils.isEmpty(etname)) {
			BaseUtils.showToast(this, "请输入参考点名称");
			return;
		}
		MarkerConsult consult = null;
		if (!TextUtils.isEmpty(consultId)) {
			consult = new MarkerConsult(markerConsult.getId(), etname, markerConsult.getUserId(),
					markerConsult.getLat(), markerConsult.getLon(), markerConsult.getCreateDate(),
					typeCode, showMap, showName, etbzs, markerConsult.getIsNet(),
					markerConsult.getIsUpload(), etbhq, etysywt
					, markerConsult.getSign());
		} else {
			if (markerType == 0) {
				consult = new MarkerConsult(markerConsult.getId(), etname, markerConsult.getUserId(),
						markerConsult.getLat(), markerConsult.getLon(), markerConsult.getCreateDate(),
						typeCode, showMap, showName, etbzs, markerConsult.getIsNet(),
						markerConsult.getIsUpload(), etbhq, etysywt
						, markerConsult.getSign(), markerConsult.getYearD(), "0");
			} else {
				consult = new MarkerConsult(markerConsult.getId(), etname, markerConsult.getUserId(),
						markerConsult.getLat(), markerConsult.getLon(), markerConsult.getCreateDate(),
						typeCode, showMap, showName, etbzs, markerConsult.getIsNet(),
						markerConsult.getIsUpload(), etbhq, etysywt
				, markerConsult.getSign(), markerConsult.getYearD(), "1");
			}

		}
		int updatedRows = dbManager.updateMarker(consult);
		Log.e("tag", "-----" + updatedRows);
		if (updatedRows > 0) {
			// markerConsult is still the unmodified loaded record, so these comparisons detect
			// visibility and type changes made in this session.
			if (!markerConsult.getIsShowMap().equals(showMap)) {
				LocationApplication.misMarList.add(consult);
			}
			if (!markerConsult.getMarkerType().equals(typeCode)) {
				LocationApplication.isEditType = true;
			}
			LocationApplication.updMarList.add(consult);
			LocationApplication.isEdit = true;
			BaseUtils.showToast(this, "修改成功");
			finish();
		} else {
			BaseUtils.showToast(this, "修改失败");
		}

	}

	/**
	 * Lists typeNames through CustomAdapter. Picking position which sets typeCode to which+1, so
	 * choosing "其他" at position 2 stores "3".
	 */
	private void showType() {
		View titleView = getLayoutInflater().inflate(R.layout.dialog_title, null);
		TextView tv = titleView.findViewById(R.id.tv_title);
		CustomAdapter adapter = new CustomAdapter(typeNames, AddMarkerActivity.this);
		tv.setText("选择参考点类型");
		new AlertDialog.Builder(this).setCustomTitle(titleView).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tv_type.setText(typeNames.get(which));
				typeCode = which + 1 + "";
			}
		}).create().show();
	}

	/**
	 * Inserts a new record after requiring a name. Coordinates are converted the same way initView
	 * converts them for display, so the stored values match what was shown.
	 */
	private void saveMarker() {
		String etname = et_name.getText().toString();
		String etbzs = tv_bz.getText().toString();
		String etbhq = et_bhq.getText().toString();
		String etysywt = tv_yswt.getText().toString();
		if (TextUtils.isEmpty(etname)) {
			BaseUtils.showToast(this, "请输入参考点名称");
			return;
		}
		String time = BaseUtils.getTime("yyyy年MM月dd日 HH:mm:ss");
		long millis = System.currentTimeMillis();
		Random rand = new Random();
		// nextDouble() lies in [0,1), so the product truncates to 0 to 89999, and adding 10000
		// gives 10000 to 99999, which is always five digits. For example, 0.5 gives 45000 + 10000
		// = 55000.
		int random = (int) (rand.nextDouble() * (99999 - 10000 + 1)) + 10000;// 5位随机数

		HashMap map = BaseUtils.delta(Double.parseDouble(markerLat), Double.parseDouble(markerLon));
		MarkerConsult consult = null;
		if (markerType == 0) {
			// The sign is the millisecond time with the five-digit number appended as text. Net
			// and upload flags start at "0", so the record stays editable. The year argument is
			// the first four characters of the time string, which are the year digits of that
			// pattern.
			consult = new MarkerConsult(1, etname, userid, map.get("lat") + "", (map.get("lon")) + "", time, typeCode, showMap, showName,
					etbzs, "0", "0", etbhq, etysywt, "" + millis+random, time.substring(0, 4)
					,"0");
		} else {
			consult = new MarkerConsult(1, etname, userid, map.get("lat") + "", (map.get("lon")) + "", time, typeCode, showMap, showName,
					etbzs, "0", "0", etbhq, etysywt, "" + millis+random, time.substring(0, 4)
					,"1");
		}

		// insertMarkerConsult returns the stored record, or null on failure. Success also finishes
		// the activity held in MarkerConsultActivity.instance before this one closes.
		this.consult = dbManager.insertMarkerConsult(consult);
		if (this.consult != null) {
			MarkerConsultActivity.instance.finish();
			LocationApplication.consult = this.consult;
			BaseUtils.showToast(this, "保存成功");
			finish();
		} else {
			BaseUtils.showToast(this, "保存失败");
		}

	}

	/**
	 * Translates each switch state into the inverted codes: checked gives "0" and unchecked gives
	 * "1".
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.s_map:
			// A marker that is the current connecting-line target cannot be hidden.
			// setChecked(true) fires this listener once more, but the switch is then already
			// checked, so the second call changes nothing and showMap keeps its value.
			if (LocationApplication.consultId.equals(consultId)) {
				BaseUtils.showToast(this, "请取消连接线后再隐藏");
				buttonView.setChecked(true);
				return;
			}
			if (isChecked) {
				showMap = "0";
			} else {
				showMap = "1";
			}
			break;
		case R.id.s_name:
			if (isChecked) {
				showName = "0";
			} else {
				showName = "1";
			}
			break;

		}

	}

	/**
	 * Builds the rows of the type dialog, each with a label and a coloured icon chosen by
	 * position: red for 0, blue for 1 and green for 2.
	 */
	private class CustomAdapter extends BaseAdapter {
		private List<String> items;
		private LayoutInflater inflater;
		private ImageView image;
		private TextView text;

		public CustomAdapter(List<String> items, Context context) {
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, which matches the index that showType turns into
			// typeCode.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (convertView == null) {
				view = inflater.inflate(R.layout.item_marker_type, null);
				image = view.findViewById(R.id.id_image);
				text = view.findViewById(R.id.id_text);
			}

			text.setText(items.get(position));
			switch (position) {
			case 0:
				image.setImageResource(R.drawable.m_red);
				break;
			case 1:
				image.setImageResource(R.drawable.m_blue);
				break;
			case 2:
				image.setImageResource(R.drawable.m_green);
				break;
			case 3:
				image.setImageResource(R.drawable.m_green);
				break;
			case 4:
				image.setImageResource(R.drawable.m_ql);
				break;
			default:
				break;
			}
			return view;
		}

	}
}
