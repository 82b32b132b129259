/*
 * Lets the user pick a reference point on a map and hands it, with a markerType flag, to
 * AddMarkerActivity. onCreate builds the map and then initView, which reads the launch extras to
 * choose a base layer and starting camera, and may start a worker thread that parses a border file
 * and draws it through LayerManager. The camera callbacks, the coordinate dialog and location
 * fixes all write the same markerLat/markerLon fields. tileOverlay holds the current custom tile
 * layer, and the layer switches remove it before adding another. The inner ChooseTile panel lists
 * local imagery by region, from the lists that addTile fills.
 */
package com.vallato.preservepatrol.myInfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.LocationTileProvider;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.adapter.MapTypeAdapter;
import com.vallato.preservepatrol.adapter.ProAdapter;
import com.vallato.preservepatrol.adapter.TileManageAdapter;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.entity.Border;
import com.vallato.preservepatrol.entity.gisborder.RawBorder;
import com.vallato.preservepatrol.entity.gisborder.SingleBorder;
import com.vallato.preservepatrol.manager.LayerManager;
import com.vallato.preservepatrol.manager.MyFileManager;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.FileUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Acts as its own camera, click, location and location-source listener, so the map and the
 * location client call back into this instance for camera moves, button taps and fixes.
 */
public class MarkerConsultActivity extends Activity implements AMap.OnCameraChangeListener,View.OnClickListener,
		AMapLocationListener,LocationSource{

	private Button main_da;
	private MapView mapView;
	private AMap aMap;
	private LatLng target;
	private TextView tv_jwd;
	private TileOverlay tileOverlay;
	private MyLocationStyle myLocationStyle;
	/**
	 * The point sent to AddMarkerActivity. Camera moves, the coordinate dialog and the first
	 * location fix all write it, and it stays 0.0 until one of them runs.
	 */
	private double markerLat,markerLon;
	public static Activity instance;
	/**
	 * 0 while the point comes from the camera centre, 1 after a typed coordinate has been applied.
	 * It is passed unchanged to AddMarkerActivity.
	 */
	private int markerType=0;
	/**
	 * Index of the current base layer, matching the list order in changeMapType: 0 and 1 are the
	 * AMap normal and satellite layers, 2 and 3 are Google vector and satellite tiles, and 4 is
	 * local imagery.
	 */
	private int mapType =0;
	/**
	 * Holds a typed point from the camera move it triggers until onCameraChangeFinish, which takes
	 * it and clears it.
	 */
	private LatLng enteredPoint =null;
	//定位需要的声明
	private AMapLocationClient mlocationClient;//定位发起端
	private AMapLocationClientOption mLocationOption;//定位参数
	private OnLocationChangedListener mListener;//定位监听器
	private LatLng currentLatLng;
	/**
	 * Formatted text of the point after BaseUtils.delta, shown in tv_jwd. It is empty until the
	 * first camera or location callback.
	 */
	private String showLat ="";
	private String showLon ="";
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_marker_consult);
		mapView = findViewById(R.id.aMap_main);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		instance = this;
		// initAMap must run before initView, because initView sets the map type, adds overlays and
		// moves the camera through aMap.
		initAMap();// 初始化地图控制器对象
		initView();
	}

	private void initAMap() {
		// getMap is read only while aMap is unset, but setUpMap runs on every call.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		setUpMap();
	}

	/**
	 * Keeps the map flat and north-up with zoom limited to 4 through 20, and registers this
	 * activity as the location source and camera listener.
	 */
	private void setUpMap() {
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setMyLocationButtonEnabled(false);//隐藏默认的定位按钮
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setRotateGesturesEnabled(false);//关闭地图旋转手势
		uiSettings.setTiltGesturesEnabled(false);//关闭地图倾斜手势
		uiSettings.setScaleControlsEnabled(true);
		uiSettings.setLogoBottomMargin(-30);//隐藏logo
		aMap.setMaxZoomLevel(20);//最大放大等级
		aMap.setMinZoomLevel(4);//最小缩小等级

		// The source is set before the location layer is enabled, and enabling that layer is what
		// makes the map call activate on this source.
		aMap.setLocationSource(this);//设置了定位的监听
		// 显示定位层
		aMap.setMyLocationEnabled(true);
		// 监听地图视角变化
		aMap.setOnCameraChangeListener(this);
		setupLocationStyle();
	}

	/**
	 * 设置自定义定位图标
	 */
	private void setupLocationStyle(){
		// 自定义系统定位蓝点
		myLocationStyle = new MyLocationStyle();
		//设置定位蓝点的Style
		myLocationStyle.showMyLocation(true);
		// FOLLOW_NO_CENTER moves the location dot with each fix without recentring the camera, so
		// the camera centre, and with it the chosen point, stays where the user put it.
		myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER);
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置定位圈颜色透明
		myLocationStyle.radiusFillColor(Color.argb(0, 0,0,0));//设置定位蓝点精度圆圈透明
		// 将自定义的 myLocationStyle 对象添加到地图上
		aMap.setMyLocationStyle(myLocationStyle);
	}

	private void initView() {
		((TextView) findViewById(R.id.title_text)).setText("添加参考点");
		findViewById(R.id.title_left).setOnClickListener(this);
		tv_jwd = findViewById(R.id.tv_jwd);
		// Missing extras read as 0, and a 0 in either coordinate skips the initial camera move
		// further down.
		double tarLat = getIntent().getDoubleExtra("tarLat",0);
		double tarLon = getIntent().getDoubleExtra("tarLon",0);
		float zoom = getIntent().getFloatExtra("zoom",0);
		mapType = getIntent().getIntExtra("mapType",0);
		String tileId = getIntent().getStringExtra("tileId");

		if (mapType ==0){
			//调用amap的API函数，设置地图视图显示地图
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		}else if (mapType ==1){
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		}else if (mapType ==2){
			//谷歌矢量地图
			ProcessGoogleMap("m");
		}else if (mapType ==3){
			//谷歌地图视图
			ProcessGoogleMap("y");
		}else{
			// Local imagery without a tileId falls back to the normal AMap layer, while mapType
			// keeps the value passed in.
			if (TextUtils.isEmpty(tileId)){
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			}else{
				// Tiles are read from tile/<tileId>/ under external storage by
				// LocationTileProvider, with disk and memory caching turned on for the overlay.
				String tileDir = Environment.getExternalStorageDirectory()+"/tile/"+tileId+"/";
				LocationTileProvider tp = new LocationTileProvider(tileDir);
				TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
						.tileProvider(tp)
						.diskCacheDir("/natural")
						.diskCacheEnabled(true)
						.diskCacheSize(51200)
						.memoryCacheEnabled(true)
						.zIndex(0);
				tileOverlay = aMap.addTileOverlay(tileOverlayOptions);
			}
		}

		// A 0 latitude or longitude counts as no target. A missing zoom defaults to 10: for
		// example, tarLat 30.5 and tarLon 114.3 with no zoom extra open centred there at level 10.
		if (tarLat!=0 && tarLon!=0){
			LatLng target = new LatLng(tarLat,tarLon);
			if (zoom==0){
				zoom =10;
			}
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target,zoom));
		}
		// Every button on the screen routes to onClick, which switches on the view id.
		findViewById(R.id.btn_marker_consult).setOnClickListener(this);
		main_da = findViewById(R.id.main_da);
		main_da.setOnClickListener(this);
		findViewById(R.id.main_xiao).setOnClickListener(this);
		findViewById(R.id.main_me).setOnClickListener(this);
		findViewById(R.id.main_map).setOnClickListener(this);
		findViewById(R.id.main_cankao).setOnClickListener(this);

		//画边界
		if (!TextUtils.isEmpty(LocationApplication.ISBJ)){
			// LocationApplication.ISBJ names the border file passed to MyFileManager.readFile.
			// When it is empty, no border is drawn.
			drawRHBorders(LocationApplication.ISBJ);
		}
	}

	//画多个边界
	public void drawRHBorders(final String borderNames){
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCancelable(false);// 设置进度条是否可以按退回键取消
		dialog.setCanceledOnTouchOutside(false);//设置点击进度对话框外的区域对话框不消失
		dialog.setMessage("正在绘制边界，请稍候...");
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String jsonString = MyFileManager.readFile(borderNames);
					RawBorder border = JSON.parseObject(jsonString,RawBorder.class);
					List<SingleBorder> features = border.getFeatures();

					List<List<List<Double>>> hexinList = new ArrayList<>();
					List<List<List<Double>>> baoList = new ArrayList<>();
					List<List<List<Double>>> shiList = new ArrayList<>();
					List<List<List<Double>>> otherList = new ArrayList<>();

					List<String> hexinColor = new ArrayList<>();
					List<String> baoColor = new ArrayList<>();
					List<String> shiColor = new ArrayList<>();
					List<String> otherColor = new ArrayList<>();
					// Rings and colours are added in step: a feature with three rings adds three
					// copies of its colour, so ring i of a group pairs with colour i of the same
					// group.
					for (int i = 0; i < features.size(); i++) {
						SingleBorder singleBorder = features.get(i);
						String lineColor = singleBorder.getAttributes().getLineColor();
						// Attributes and area are read before the null checks below, so a feature
						// without them throws NullPointerException and ends in the handler that
						// deletes the file.
						String area = singleBorder.getAttributes().getArea();

						// 核心区 and 保护区 both fill the first group, with red as the default. 缓冲区
						// fills the second, with yellow. 实验区, 过渡区 and 边界 share the third, with
						// green. Any other area fills the fourth, with dark grey.
						if (area.equals("核心区")) {
							if (singleBorder != null && singleBorder.getGeometry() != null && singleBorder.getGeometry().getRings() != null) {
								hexinList.addAll(singleBorder.getGeometry().getRings());
								int size = singleBorder.getGeometry().getRings().size();
								// A colour that is null or not exactly 7 characters, such as
								// "#f00" or "#80ff0000", is replaced by the group default. Any
								// 7-character string is kept as given.
								if (lineColor==null || lineColor.length()!=7){
									lineColor="#ff0000";
								}
								for (int j = 0; j < size; j++) {
									hexinColor.add(lineColor);
								}
							}
						}else if (area.equals("保护区")){
							if (singleBorder != null && singleBorder.getGeometry() != null && singleBorder.getGeometry().getRings() != null) {
								hexinList.addAll(singleBorder.getGeometry().getRings());
								int size = singleBorder.getGeometry().getRings().size();
								if (lineColor==null || lineColor.length()!=7){
									lineColor="#ff0000";
								}
								for (int j = 0; j < size; j++) {
									hexinColor.add(lineColor);
								}
							}
						}else if (area.equals("缓冲区")){
							if (singleBorder != null && singleBorder.getGeometry() != null && singleBorder.getGeometry().getRings() != null) {
								int size = singleBorder.getGeometry().getRings().size();
								baoList.addAll(singleBorder.getGeometry().getRings());
								if (lineColor==null || lineColor.length()!=7){
									lineColor="#FFFF00";
								}
								for (int j = 0; j < size; j++) {
									baoColor.add(lineColor);
								}
							}
						} else if (area.equals("实验区")){
							if (singleBorder != null && singleBorder.getGeometry() != null && singleBorder.getGeometry().getRings() != null) {
								int size = singleBorder.getGeometry().getRings().size();
								shiList.addAll(singleBorder.getGeometry().getRings());
								if (lineColor==null || lineColor.length()!=7){
									lineColor="#00ff00";
								}
								for (int j = 0; j < size; j++) {
									shiColor.add(lineColor);
								}
							}
						}else if (area.equals("过渡区")){
							if (singleBorder != null && singleBorder.getGeometry() != null && singleBorder.getGeometry().getRings() != null) {
								int size = singleBorder.getGeometry().getRings().size();
								shiList.addAll(singleBorder.getGeometry().getRings());
								if (lineColor==null || lineColor.length()!=7){
									lineColor="#00ff00";
								}
								for (int j = 0; j < size; j++) {
									shiColor.add(lineColor);
								}
							}
						}else if (area.equals("边界")){
							if (singleBorder != null && singleBorder.getGeometry() != null && singleBorder.getGeometry().getRings() != null) {
								shiList.addAll(singleBorder.getGeometry().getRings());
								int size = singleBorder.getGeometry().getRings().size();
								if (lineColor==null || lineColor.length()!=7){
									lineColor="#00ff00";
								}
								for (int j = 0; j < size; j++) {
									shiColor.add(lineColor);
								}
							}
						}
						else{
							if (singleBorder != null && singleBorder.getGeometry() != null && singleBorder.getGeometry().getRings() != null) {
								int size = singleBorder.getGeometry().getRings().size();
								otherList.addAll(singleBorder.getGeometry().getRings());
								if (lineColor==null || lineColor.length()!=7){
									lineColor = "#333333";
								}
								for (int j = 0; j < size; j++) {
									otherColor.add(lineColor);
								}
							}
						}
					}

					// The LayerManager is built and drawBorders is called on the worker thread,
					// with this activity and the shared aMap.
					LayerManager layerManager = new LayerManager(MarkerConsultActivity.this,aMap);
					layerManager.drawBorders(hexinList,baoList,shiList,otherList,hexinColor,baoColor,shiColor,otherColor);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							Toast.makeText(MarkerConsultActivity.this, "绘制完成！", Toast.LENGTH_LONG).show();
						}
					});
				}catch (IOException e){
					// IOException, NullPointerException and any other exception all take the same
					// path: the border file is deleted so the next attempt must fetch it again,
					// the dialog closes, and a toast asks for a new download.
					MyFileManager.deleteFile(borderNames);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							Toast.makeText(MarkerConsultActivity.this, "边界数据异常，请重新下载！", Toast.LENGTH_LONG).show();
						}
					});
					e.printStackTrace();
				}catch (NullPointerException e){
					MyFileManager.deleteFile(borderNames);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							Toast.makeText(MarkerConsultActivity.this, "边界数据异常，请重新下载！", Toast.LENGTH_LONG).show();
						}
					});
				} catch (Exception e) {
					MyFileManager.deleteFile(borderNames);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							Toast.makeText(MarkerConsultActivity.this, "边界数据异常，请重新下载！", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	//代码实现activity的生命周期管理接口方法
	protected void onResume() {
		// Each lifecycle call is forwarded to mapView, which needs these calls to run and save its
		// own state.
		super.onResume();
		mapView.onResume();
	}

	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Runs as the camera moves. Each call takes the new centre as the marker point, so after
		// any drag the point is wherever the map is centred.
		target = cameraPosition.target;
		markerLat = target.latitude;
		markerLon = target.longitude;
		// Only the shown text goes through delta and formatLatLng. markerLat/markerLon keep the
		// map's own coordinates.
		HashMap<String, Double> delta = BaseUtils.delta(markerLat, markerLon);
		showLat = BaseUtils.formatLatLng(String.valueOf(delta.get("lat")));
		showLon = BaseUtils.formatLatLng(String.valueOf(delta.get("lon")));
		tv_jwd.setText("经度："+showLon+"\n"+"纬度："+showLat);
		// This reset also happens during the move caused by a typed point; onCameraChangeFinish
		// then sets 1 again along with the typed values.
		markerType = 0;
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// A non-null enteredPoint means the move came from the coordinate dialog. It overwrites
		// the centre values that onCameraChange wrote, then is cleared so later moves use the
		// centre again.
		if (enteredPoint!=null){
			markerType = 1;
			markerLat = enteredPoint.latitude;
			markerLon = enteredPoint.longitude;
			HashMap<String, Double> delta = BaseUtils.delta(markerLat, markerLon);
			showLat = BaseUtils.formatLatLng(String.valueOf(delta.get("lat")));
			showLon = BaseUtils.formatLatLng(String.valueOf(delta.get("lon")));
			tv_jwd.setText("经度："+showLon+"\n"+"纬度："+showLat);
			enteredPoint = null;
		}
	}

	/**
	 * 度分秒
	 */
	private void showMarkerDailog() {
		// Builds a dialog where the point is typed either as decimal degrees or as degree, minute
		// and second fields. The radio group toggles which layout is visible and records the
		// choice in isDu.
		alertDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.dialog_marker_info, null);
		// A one-element array, so the radio listener can change it from the inner class. It starts
		// false, so the six-field form is read until rb_du is checked.
		final boolean[] isDu = {false};
		RadioGroup rgb_dfm = view.findViewById(R.id.rgb_dfm);
		final EditText et_lat = view.findViewById(R.id.et_lat);
		final EditText et_lon = view.findViewById(R.id.et_lon);

		final EditText et_lat1 = view.findViewById(R.id.et_lat1);
		final EditText et_lat2 = view.findViewById(R.id.et_lat2);
		final EditText et_lat3 = view.findViewById(R.id.et_lat3);
		final EditText et_lon1 = view.findViewById(R.id.et_lon1);
		final EditText et_lon2 = view.findViewById(R.id.et_lon2);
		final EditText et_lon3 = view.findViewById(R.id.et_lon3);

		LinearLayout ll_du = view.findViewById(R.id.ll_du);
		LinearLayout ll_dfm = view.findViewById(R.id.ll_dfm);
		rgb_dfm.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group,@IdRes int checkedId) {
				switch (checkedId){
					case R.id.rb_du:
						ll_du.setVisibility(View.VISIBLE);
						ll_dfm.setVisibility(View.GONE);
						isDu[0] = true;
						break;
					case R.id.rb_dfm:
						ll_du.setVisibility(View.GONE);
						ll_dfm.setVisibility(View.VISIBLE);
						isDu[0] = false;
						break;
				}
			}
		});

		alertDialog.setView(view,0,0,0,0);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both sets of fields are read, but only the set chosen by isDu is checked and
				// parsed.
				String lat = et_lat.getText().toString();
				String lat1 = et_lat1.getText().toString();
				String lat2 = et_lat2.getText().toString();
				String lat3 = et_lat3.getText().toString();
				String lon = et_lon.getText().toString();
				String lon1 = et_lon1.getText().toString();
				String lon2 = et_lon2.getText().toString();
				String lon3 = et_lon3.getText().toString();
				// A field that is no number leaves the last point as it was.
				final double lastLat = markerLat, lastLon = markerLon;
				try {
					if (isDu[0]){
						// Empty fields show a toast and return before any marker field changes.
						if (TextUtils.isEmpty(lat)|| TextUtils.isEmpty(lon)){
							BaseUtils.showToast(MarkerConsultActivity.this,"请输入经纬度");
							return;
						}
						markerLat = Double.parseDouble(lat);
						markerLon = Double.parseDouble(lon);
					}else{
						// All six fields must be filled; one empty field rejects the whole entry.
						if (TextUtils.isEmpty(lat1)|| TextUtils.isEmpty(lat2)|| TextUtils.isEmpty(lat3)
								||TextUtils.isEmpty(lon1)|| TextUtils.isEmpty(lon2)|| TextUtils.isEmpty(lon3)){
							BaseUtils.showToast(MarkerConsultActivity.this,"请输入完整的经纬度");
							return;
						}
						// Both coordinates go through BaseUtils.convertToDecimal from three parsed
						// fields. A field that is no number throws NumberFormatException, caught
						// below.
						markerLat = BaseUtils.convertToDecimal(Double.parseDouble(et_lat1.getText().toString()),
								Double.parseDouble(et_lat2.getText().toString()),Double.parseDouble(et_lat3.getText().toString()));
						markerLon = BaseUtils.convertToDecimal(Double.parseDouble(et_lon1.getText().toString()),
								Double.parseDouble(et_lon2.getText().toString()),Double.parseDouble(et_lon3.getText().toString()));
					}
				} catch (NumberFormatException e) {
					markerLat = lastLat;
					markerLon = lastLon;
					BaseUtils.showToast(MarkerConsultActivity.this,"请输入正确的经纬度");
					return;
				}
				// Typed values are treated as GPS coordinates and converted by
				// BaseUtils.gpsToAmap. markerLat/markerLon hold the unconverted values until
				// onCameraChangeFinish replaces them with the converted point.
				DPoint sourceDPoint = new DPoint(markerLat,markerLon);
				DPoint amapPoint = BaseUtils.gpsToAmap(MarkerConsultActivity.this, sourceDPoint);
				// Storing the converted point in enteredPoint makes onCameraChangeFinish take
				// this exact point as the marker and set markerType to 1.
				enteredPoint =new LatLng(amapPoint.getLatitude(),amapPoint.getLongitude());
				// The camera moves to the point at zoom 16. markerType is set to 1 at once; the
				// camera callbacks reset it to 0 during the move, and onCameraChangeFinish sets it
				// back to 1.
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(enteredPoint,16));
				markerType = 1;
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.title_left:
				finish();
				break;
			case R.id.btn_marker_consult:
				// Coordinates go as strings built by concatenation, so an untouched point is sent
				// as "0.0". markerType goes as an int.
				Intent intent = new Intent(MarkerConsultActivity.this,AddMarkerActivity.class);
				intent.putExtra("markerLat",""+markerLat);
				intent.putExtra("markerLon",""+markerLon);
				intent.putExtra("markerType",markerType);
				startActivity(intent);
				break;
			case R.id.main_da://放大
				changeCamera(CameraUpdateFactory.zoomIn(), null);
				break;
			case R.id.main_xiao://缩小
				changeCamera(CameraUpdateFactory.zoomOut(), null);
				break;
			case R.id.main_me:
				//定位
				getLocate();
				break;
			case R.id.main_map:
				//地图
				changeMapType();
				break;
			case R.id.main_cankao:
				//参考点
				showMarkerDailog();
				break;
		}
	}

	/**
	 * Applies the update at once, without animation.
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		aMap.moveCamera(update);
	}

	/**
	 * Shows the five base layers with the current mapType highlighted. The list order is the
	 * position the click handler uses and stores in mapType.
	 */
	private void changeMapType() {
		List<String> mapTypes= new ArrayList<>();
		mapTypes.add("矢量地图（高德）");
		mapTypes.add("卫星地图（高德）");
		mapTypes.add("矢量地图（谷歌）");
		mapTypes.add("卫星地图（谷歌）");
		mapTypes.add("保护地影像");
		View inflate = getLayoutInflater().inflate(R.layout.dialog_map_type, null);
		ListView lv_map_type = inflate.findViewById(R.id.lv_map_type);
		final MapTypeAdapter mapTypeAdapter = new MapTypeAdapter(this,mapTypes);
		lv_map_type.setAdapter(mapTypeAdapter);
		final android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this)
				.setView(inflate)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
		mapTypeAdapter.setSelectItem(mapType);
		lv_map_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position){
					case 0://高德地图矢量地图
						// For the AMap layers only the map type changes, and the custom tile layer
						// is removed so it no longer covers them.
						aMap.setMapType(AMap.MAP_TYPE_NORMAL);
						if (tileOverlay!=null){
							tileOverlay.remove();
						}
						break;
					case 1://高德地图卫星地图
						aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
						if (tileOverlay!=null){
							tileOverlay.remove();
						}
						break;
					case 2://谷歌地图矢量地图
						// The old overlay is removed first because ProcessGoogleMap overwrites
						// tileOverlay, and without this step the reference to the old layer would
						// be lost while it stays on the map.
						if (tileOverlay!=null){
							tileOverlay.remove();
						}
						ProcessGoogleMap("m");
						break;
					case 3://谷歌地图卫星地图
						if (tileOverlay!=null){
							tileOverlay.remove();
						}
						ProcessGoogleMap("y");
						break;
					case 4://保护区影像
						// Local imagery needs a stored user id to look up tile data. addTile then
						// opens ChooseTile, and the overlay changes only after a tile is picked
						// there.
						SharedPreferences myinfo = getSharedPreferences("myinfo", Context.MODE_PRIVATE);
						String sp_userid = myinfo.getString("sp_userid", "");
						if (TextUtils.isEmpty(sp_userid)){
							Toast.makeText(MarkerConsultActivity.this, "本地无保护区影像数据！", Toast.LENGTH_LONG).show();
						}else{
							DBManager manager = new DBManager(MarkerConsultActivity.this);
							addTile(manager, sp_userid);
						}
						break;
				}
				// mapType records the chosen position even when no local imagery is found.
				mapType = position;
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Adds a tile layer of 256-pixel tiles whose URLs point at Google's tile hosts. The type
	 * string is the lyrs value ("m" for the vector case, "y" for the satellite case), and the new
	 * layer is stored in tileOverlay.
	 */
	private void ProcessGoogleMap(final String type) {
		UrlTileProvider urlTileProvider = new UrlTileProvider(256,256) {
			@Override
			public URL getTileUrl(int x, int y, int zoom) {
				// Each tile request picks one of the hosts mt0 to mt2 at random. The three %d
				// slots get x, y and zoom, so x 13, y 6, zoom 4 yields x=13&y=6&z=4.
				String s = "http://mt"+ new Random().nextInt(3)+".google.cn/vt/lyrs="+type+"@142&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d&s=Galil";
				String url = String.format(s,x,y,zoom);
				URL tileUrl= null;
				try {
					tileUrl = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				return tileUrl;
			}
		};
		TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
				.tileProvider(urlTileProvider)
				.diskCacheEnabled(true)//打开硬盘缓存
				.diskCacheDir("/storage/emulated/0/googleMap/cache")//设置硬盘缓存地址
				.diskCacheSize(100000)//设置硬盘缓存的大小
				.memoryCacheEnabled(true)//打开内存缓存
				.memCacheSize(100000);//设置内存缓存的大小
		tileOverlay = aMap.addTileOverlay(tileOverlayOptions);
	}

	/**
	 * Per-region maps keyed by the names in cityNameList from index 1 on. For a given region, the
	 * lists in the different maps are index-aligned.
	 */
	private Map<String, List<String>> borderInfo=new HashMap<String, List<String>>(),tileCodes=new HashMap<String, List<String>>(),
			tileEdits=new HashMap<String, List<String>>(),borderCode=new HashMap<String, List<String>>(),borderBcid=new HashMap<>();
	/**
	 * cityNameList holds 全部 at index 0, the entry that stands for all regions, and region names
	 * after it.
	 */
	private List<String> cityNameList =new ArrayList<String>(),tileCodeList,tileEditList,borderNameList=new ArrayList<String>(),
			borderBcidList=new ArrayList<String>(),borderCodeList=new ArrayList<String>();
	//全部地区的数据，用于过滤和搜索
	private List<String> borderNameAllList = new ArrayList<String>(),borderCodeAllList = new ArrayList<String>(),
			borderEditAllList = new ArrayList<String>(),tileCodeAllList = new ArrayList<String>(),
			borderBcidAllList = new ArrayList<String>();

	/**
	 * Rebuilds every list and map from the user's single Border row, then opens ChooseTile on the
	 * UI thread. Each stored column is split on ';' into one group per region and then on ',' into
	 * items. Group i belongs to the region at cityNameList index i+1, because index 0 is 全部.
	 */
	private void addTile(DBManager dbManager,String sp_userId){
		borderInfo=new HashMap<>();
		tileCodes=new HashMap<>();
		tileEdits=new HashMap<>();
		borderCode=new HashMap<>();
		borderBcid=new HashMap<>();
		tileEditList =new ArrayList<>();
		cityNameList=new ArrayList<>();
		tileCodeList=new ArrayList<>();
		borderNameList=new ArrayList<>();
		borderBcidList=new ArrayList<>();
		borderCodeList=new ArrayList<>();
		borderNameAllList = new ArrayList<String>();
		borderCodeAllList = new ArrayList<String>();
		borderEditAllList = new ArrayList<String>();
		tileCodeAllList = new ArrayList<String>();
		borderBcidAllList = new ArrayList<String>();
		cityNameList.add("全部");
		Border tiledata = dbManager.getTileData(sp_userId);
		if (tiledata != null) {
			String cityName = tiledata.getCityName();
			String[] cityNames;
			if (cityName.contains(";")){
				cityNames = cityName.split(";");
				for (String s : cityNames) {
					cityNameList.add(s);
				}
			}else{
				cityNameList.add(cityName);
			}
			String borderName = tiledata.getBorderName();
			String tileCode = tiledata.getTileCode();
			String tileEdit = tiledata.getTileEdit();
			String borderCode = tiledata.getBorderCode();
			String borderBcid = tiledata.getBorderBcid();
			// For example, cityName "A;B" with borderBcid "2,1;11" gives A→[2,1], B→[11] and
			// borderBcidAllList [2,1,11]. A column without ';' is filed entirely under the first
			// region.
			if (borderBcid.contains(";")) {
				String[] groups = borderBcid.split(";");
				for (int i = 0; i < groups.length; i++) {
					// A fresh list for each group gives every region its own list instead of one
					// shared list.
					borderBcidList = new ArrayList<String>();
					if (groups[i].contains(",")) {
						String[] entries = groups[i].split(",");
						for (String s : entries) {
							borderBcidList.add(s);
							borderBcidAllList.add(s);
						}
					} else {
						borderBcidList.add(groups[i]);
						borderBcidAllList.add(groups[i]);
					}
					// A column with more ';' groups than there are region names throws
					// IndexOutOfBoundsException here.
					this.borderBcid.put(cityNameList.get(i + 1), borderBcidList);//加1，因为是从1开始(0是全部)
				}
			} else if (borderBcid.contains(",")) {
				String[] entries = borderBcid.split(",");
				for (String s : entries) {
					borderBcidList.add(s);
					borderBcidAllList.add(s);
				}
				this.borderBcid.put(cityNameList.get(1), borderBcidList);//加1，因为是从1开始(0是全部)
			} else {
				borderBcidList.add(borderBcid);
				borderBcidAllList.add(borderBcid);
				this.borderBcid.put(cityNameList.get(1), borderBcidList);//加1，因为是从1开始(0是全部)
			}
			// Names, codes, tile codes and edits are split the same way. Item i lines up across
			// columns only when all columns have the same group and item counts.
			if (borderName.contains(";")) {
				String[] groups = borderName.split(";");
				for (int i = 0; i < groups.length; i++) {
					borderNameList = new ArrayList<String>();
					if (groups[i].contains(",")) {
						String[] entries = groups[i].split(",");
						for (String s : entries) {
							borderNameList.add(s);
							borderNameAllList.add(s);
						}
					} else {
						borderNameAllList.add(groups[i]);
						borderNameList.add(groups[i]);
					}
					this.borderInfo.put(cityNameList.get(i + 1), borderNameList);//加1，因为是从1开始(0是全部)
				}
			} else if (borderName.contains(",")) {
				String[] entries = borderName.split(",");
				for (String s : entries) {
					borderNameList.add(s);
					borderNameAllList.add(s);
				}
				this.borderInfo.put(cityNameList.get(1), borderNameList);//加1，因为是从1开始(0是全部)
			} else {
				borderNameList.add(borderName);
				borderNameAllList.add(borderName);
				this.borderInfo.put(cityNameList.get(1), borderNameList);//加1，因为是从1开始(0是全部)
			}
			if (borderCode.contains(";")) {
				String[] groups = borderCode.split(";");
				for (int i = 0; i < groups.length; i++) {
					borderCodeList = new ArrayList<String>();
					if (groups[i].contains(",")) {
						String[] entries = groups[i].split(",");
						for (String s : entries) {
							borderCodeList.add(s);
							borderCodeAllList.add(s);
						}
					} else {
						borderCodeList.add(groups[i]);
						borderCodeAllList.add(groups[i]);
					}
					this.borderCode.put(cityNameList.get(i + 1), borderCodeList);//加1，因为是从1开始(0是全部)
				}
			} else if (borderCode.contains(",")) {
				String[] entries = borderCode.split(",");
				for (String s : entries) {
					borderCodeList.add(s);
					borderCodeAllList.add(s);
				}
				this.borderCode.put(cityNameList.get(1), borderCodeList);//加1，因为是从1开始(0是全部)
			} else {
				borderCodeList.add(borderCode);
				borderCodeAllList.add(borderCode);
				this.borderCode.put(cityNameList.get(1), borderCodeList);//加1，因为是从1开始(0是全部)
			}
			if (tileCode.contains(";")) {
				String[] groups = tileCode.split(";");
				for (int i = 0; i < groups.length; i++) {
					tileCodeList = new ArrayList<String>();
					if (groups[i].contains(",")) {
						String[] entries = groups[i].split(",");
						for (String s : entries) {
							tileCodeList.add(s);
							tileCodeAllList.add(s);
						}
					} else {
						tileCodeList.add(groups[i]);
						tileCodeAllList.add(groups[i]);
					}
					this.tileCodes.put(cityNameList.get(i + 1), tileCodeList);
				}
			} else if (tileCode.contains(",")) {
				String[] entries = tileCode.split(",");
				for (String s : entries) {
					tileCodeList.add(s);
					tileCodeAllList.add(s);
				}
				this.tileCodes.put(cityNameList.get(1), tileCodeList);//加1，因为是从1开始(0是全部)
			} else {
				tileCodeList.add(tileCode);
				tileCodeAllList.add(tileCode);
				this.tileCodes.put(cityNameList.get(1), tileCodeList);//加1，因为是从1开始(0是全部)
			}
			// Edits collect in borderEditAllList, which ChooseTile passes as the adapter's fourth
			// column.
			if (tileEdit.contains(";")) {
				String[] groups = tileEdit.split(";");
				for (int i = 0; i < groups.length; i++) {
					tileEditList = new ArrayList<String>();
					if (groups[i].contains(",")) {
						String[] entries = groups[i].split(",");
						for (String s : entries) {
							tileEditList.add(s);
							borderEditAllList.add(s);
						}
					} else {
						tileEditList.add(groups[i]);
						borderEditAllList.add(groups[i]);
					}
					this.tileEdits.put(cityNameList.get(i + 1), tileEditList);//加1，因为是从1开始(0是全部)
				}
			} else if (tileEdit.contains(",")) {
				String[] entries = tileEdit.split(",");
				for (String s : entries) {
					tileEditList.add(s);
					borderEditAllList.add(s);
				}
				this.tileEdits.put(cityNameList.get(1), tileEditList);//加1，因为是从1开始(0是全部)
			} else {
				tileEditList.add(tileEdit);
				borderEditAllList.add(tileEdit);
				this.tileEdits.put(cityNameList.get(1), tileEditList);//加1，因为是从1开始(0是全部)
			}

			// main_da only supplies the window token; Gravity.CENTER with offsets 0,0 centres the
			// popup on screen.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new MarkerConsultActivity.ChooseTile().newInstance().showAtLocation(main_da,Gravity.CENTER,0,0);
				}
			});
		}else{
			Toast.makeText(MarkerConsultActivity.this, "本地无保护区影像数据！", Toast.LENGTH_LONG).show();
		}
	}

	//选择影像瓦片
	public class ChooseTile {
		private View borderView;
		private TileManageAdapter adapter;
		private String nCode ="";
		private ListView border_lv;
		private ExpandableListView lv_dg_pro;
		private ProAdapter proAdapter;
		private PopupWindow chooseBorderView;//下载面板
		private EditText searchContent;
		/**
		 * Region of the last clicked group; 全部 or empty means all regions.
		 */
		private String proName = "";
		private String proNo;


		/**
		 * Builds the views, then loads the data, and returns the popup. Each call creates a new
		 * PopupWindow.
		 */
		public PopupWindow newInstance() {
			initView();
			initData();
			return chooseBorderView;
		}

		private void initView() {
			borderView = getLayoutInflater().inflate(R.layout.dg_border_add, null, false);
			borderView.findViewById(R.id.btn_dg_sure).setVisibility(View.GONE);
			// Passing true makes the popup focusable, so the search field can receive keyboard
			// input.
			chooseBorderView = new PopupWindow(borderView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			searchContent = borderView.findViewById(R.id.et_content);//空间搜索内容
			lv_dg_pro = borderView.findViewById(R.id.lv_dg_pro);
			lv_dg_pro.setGroupIndicator(null);
			border_lv = borderView.findViewById(R.id.lv_dg_border);
			border_lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			lv_dg_pro.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
					// Group 0 (全部) shows the all-lists, and any other group shows that region's
					// lists. Returning false lets the list still expand or collapse the group.
					proAdapter.setSelectItemGroup(groupPosition);
					proName = cityNameList.get(groupPosition);
					if (groupPosition == 0) {
						proAdapter.setSelectItemGroup(groupPosition);
						adapter = new TileManageAdapter(MarkerConsultActivity.this, borderNameAllList, borderCodeAllList, tileCodeAllList, borderEditAllList);
						border_lv.setAdapter(adapter);
					} else {
						adapter = new TileManageAdapter(MarkerConsultActivity.this, borderInfo.get(proName),
								borderCode.get(proName), tileCodes.get(proName), tileEdits.get(proName));
						border_lv.setAdapter(adapter);
					}
					return false;
				}
			});
			lv_dg_pro.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
					List<String> proborderNameList = new ArrayList<>();
					List<String> proborderCodeList = new ArrayList<>();
					List<String> protileCodeList = new ArrayList<>();
					List<String> proborderEditList = new ArrayList<>();
					proAdapter.setSelectItemChild(groupPosition,childPosition);
					lv_dg_pro.collapseGroup(groupPosition);
					lv_dg_pro.expandGroup(groupPosition);
					if (groupPosition == 0) {
						if (childPosition == 0) {
							filtrateDataImage("2",proborderNameList,proborderCodeList,protileCodeList,proborderEditList,borderBcidAllList,
									borderNameAllList,borderCodeAllList,borderEditAllList,tileCodeAllList);
						}else if (childPosition == 1) {
							filtrateDataImage("1",proborderNameList,proborderCodeList,protileCodeList,proborderEditList,borderBcidAllList,
									borderNameAllList,borderCodeAllList,borderEditAllList,tileCodeAllList);
						}else if (childPosition == 2) {
							filtrateDataImage("11",proborderNameList,proborderCodeList,protileCodeList,proborderEditList,borderBcidAllList,
									borderNameAllList,borderCodeAllList,borderEditAllList,tileCodeAllList);
						}
					}else{
						if (childPosition==0) {
							filtrateDataImage("2",proborderNameList,proborderCodeList,protileCodeList,proborderEditList,borderBcid.get(proName),
									borderInfo.get(proName),borderCode.get(proName),tileEdits.get(proName),tileCodes.get(proName));
						}else if (childPosition==1){
							filtrateDataImage("1",proborderNameList,proborderCodeList,protileCodeList,proborderEditList,borderBcid.get(proName),
									borderInfo.get(proName),borderCode.get(proName),tileEdits.get(proName),tileCodes.get(proName));
						}else if (childPosition==2){
							filtrateDataImage("11",proborderNameList,proborderCodeList,protileCodeList,proborderEditList,borderBcid.get(proName),
									borderInfo.get(proName),borderCode.get(proName),tileEdits.get(proName),tileCodes.get(proName));
						}
					}
					// Returning true marks the child click as handled.
					return true;
				}
			});

			lv_dg_pro.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					//设置全部只能展开一个，即互斥展开
					int groupCount = lv_dg_pro.getExpandableListAdapter().getGroupCount();
					for (int i = 0; i < groupCount; i++) {
						if (i != groupPosition) {
							lv_dg_pro.collapseGroup(i);
						}
					}
				}
			});
			borderView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchBhq();
				}
			});
			border_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TextView tv_border_name =view.findViewById(R.id.tv_border_name);
					TextView tv_border_status =view.findViewById(R.id.tv_border_status);
					String name =tv_border_status.getText().toString();
					// The status tag must have the form "names;ids", with '|' between items, for
					// example "n1|n2;t1|t2". names[i] labels ids[i]. A tag without ';' leaves
					// tagParts[1] missing and throws.
					String tag =tv_border_name.getTag().toString();
					// Concatenating with "" turns a missing tag into the string "null", which
					// passes the empty check below.
					String status =tv_border_status.getTag()+"";

					if ("".equals(status)){
						Toast.makeText(MarkerConsultActivity.this,"暂无影像数据",Toast.LENGTH_SHORT).show();
						return;
					}
					String[] tagParts = status.split(";");
					String[] names;
					String[] ids;
					if (tagParts[0].contains("|")) {
						names = tagParts[0].split("\\|");
					}else{
						names = new String[]{tagParts[0]};
					}
					if (tagParts[1].contains("|")) {
						ids = tagParts[1].split("\\|");
					}else{
						ids = new String[]{tagParts[1]};
					}
					List<String> labels = new ArrayList<>();
					// Each id is checked under tile/ for a downloaded set, and downloaded sets get
					// a marker in their label. names must have at least as many entries as ids.
					for (int i = 0; i < ids.length; i++) {
						String itemPath = "/tile/";
						String tileId = ids[i];
						boolean file = FileUtils.isFile(itemPath, tileId, "");
						if (file){
							labels.add(names[i]+"  (已下载)");
						}else{
							labels.add(names[i]);
						}
					}

					final String[] items = labels.toArray(new String[labels.size()]);
					new android.app.AlertDialog.Builder(MarkerConsultActivity.this).setTitle("选择要加载的影像").setItems(items,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which indexes items, and items was built in the same order as ids.
							String tileId = ids[which];
							String itemPath = "/tile/";
							// The file is checked again when a set is picked, so a set that is
							// missing by then only shows a toast.
							boolean file = FileUtils.isFile(itemPath, tileId, "");
							if (file){
								// The popup is closed and cleared before the overlay is added.
								if (chooseBorderView != null && chooseBorderView.isShowing()){
									chooseBorderView.dismiss();
									chooseBorderView=null;
								}
								String tileDir = Environment.getExternalStorageDirectory()+itemPath+tileId+"/";
								LocationTileProvider tp = new LocationTileProvider(tileDir);
								TileOverlayOptions tileOverlayOptions = new TileOverlayOptions()
										.tileProvider(tp)
										.diskCacheDir("/natural")
										.diskCacheEnabled(true)
										.diskCacheSize(51200)
										.memoryCacheEnabled(true)
										.zIndex(0);
								// The old overlay is removed first so only one custom tile layer
								// remains.
								if (tileOverlay != null) {
									tileOverlay.remove();
								}
								tileOverlay = aMap.addTileOverlay(tileOverlayOptions);
							}else{
								Toast.makeText(MarkerConsultActivity.this,"请先到影像管理下载影像数据！",Toast.LENGTH_SHORT).show();
							}
						}
					}).setNegativeButton("取消", null).show();
				}
			});
			// A touch that reaches the panel's root view closes the popup. Returning false does
			// not consume the touch.
			borderView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (chooseBorderView != null && chooseBorderView.isShowing()){
						chooseBorderView.dismiss();
						chooseBorderView=null;
					}
					return false;
				}
			});
		}

		/**
		 * borderBcids is the bcid column that gets filtered. The four all-lists must be
		 * index-aligned with it. The outputs are cleared first. The all-lists come with edits before
		 * tile codes, and the outputs follow the adapter's order of names, codes, tile codes,
		 * edits. Example: bcid [2,1,2] with names [a,b,c] and bcidFilter "2" gives [a,c].
		 */
		private void filtrateDataImage(String bcidFilter,List<String> borderNames,List<String> borderCodes,List<String> tileCodes,List<String> tileEdits,
									   List<String> borderBcids,List<String> allBorderNames,List<String> allBorderCodes,List<String> allTileEdits,List<String> allTileCodes){
			borderNames.clear();
			borderCodes.clear();
			tileCodes.clear();
			tileEdits.clear();
			// The loop runs over borderBcids, so each other input list must have at least that
			// many items.
			for (int i =0;i<borderBcids.size();i++){
				if (bcidFilter.equals(borderBcids.get(i))){
					borderNames.add(allBorderNames.get(i));
					borderCodes.add(allBorderCodes.get(i));
					tileCodes.add(allTileCodes.get(i));
					tileEdits.add(allTileEdits.get(i));
				}
			}
			// A new adapter replaces the old one, and searchBhq later refreshes whichever adapter
			// is current.
			adapter = new TileManageAdapter(MarkerConsultActivity.this, borderNames, borderCodes, tileCodes, tileEdits);
			border_lv.setAdapter(adapter);
		}

		/**
		 * Matches the search text as a substring of border names: across all regions when proName
		 * is 全部 or empty, otherwise within that region. It refreshes the current adapter with the
		 * matches, or with nulls when nothing matches.
		 */
		private void searchBhq() {
			if ("".equals(searchContent.getText().toString())) {
				Toast.makeText(MarkerConsultActivity.this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			List<String> searchNameList = new ArrayList<>();
			List<String> searchCodeList = new ArrayList<>();
			List<String> searchTileCodeList = new ArrayList<>();
			List<String> searchEditList = new ArrayList<>();
			List<String> borderNameList = new ArrayList<>();
			if (!proName.equals("全部")) {
				borderNameList = borderInfo.get(proName);
			}else{
				// 全部 becomes the empty string, so later searches also treat it as all regions.
				proName ="";
			}
			if (proName.isEmpty()) {
				for (int i=0;i<borderNameAllList.size();i++){
					String s = borderNameAllList.get(i);
					// contains matches case-sensitively anywhere in the name, so "ab" finds "cab"
					// but not "AB".
					if (s.contains(searchContent.getText().toString())) {
						searchNameList.add(s);
						searchCodeList.add(borderCodeAllList.get(i));
						searchEditList.add(borderEditAllList.get(i));
						searchTileCodeList.add(tileCodeAllList.get(i));
					}
				}
				if (searchNameList.size() == 0) {
					Toast.makeText(MarkerConsultActivity.this, "暂无相关保护区！", Toast.LENGTH_SHORT).show();
					adapter.refreshUI(null,null,null,null);
				}else{
					adapter.refreshUI(searchNameList,searchCodeList,searchTileCodeList,searchEditList);
				}
			}else{
				for (int i = 0; i < borderNameList.size(); i++) {
					String s = borderNameList.get(i);
					if (s.contains(searchContent.getText().toString())) {
						searchNameList.add(s);
						// Codes, tile codes and edits are looked up by the name's index i in the
						// region's lists, which relies on those lists being aligned.
						searchCodeList.add(borderCode.get(proName).get(i));
						searchTileCodeList.add(tileCodes.get(proName).get(i));
						searchEditList.add(tileEdits.get(proName).get(i));
					}
				}
				if (searchNameList.size() == 0) {
					Toast.makeText(MarkerConsultActivity.this, "暂无相关保护区！", Toast.LENGTH_SHORT).show();
					adapter.refreshUI(null,null,null,null);
				} else {
					adapter.refreshUI(searchNameList,searchCodeList,searchTileCodeList,searchEditList);
				}
			}
		}

		private void initData() {
			// Group 0 starts expanded and selected, and the item list shows every region, matching
			// the 全部 entry.
			proAdapter = new ProAdapter(MarkerConsultActivity.this,cityNameList);
			lv_dg_pro.setAdapter(proAdapter);
			lv_dg_pro.expandGroup(0);
			proAdapter.setSelectItemGroup(0);
			adapter = new TileManageAdapter(MarkerConsultActivity.this, borderNameAllList, borderCodeAllList, tileCodeAllList, borderEditAllList);
			border_lv.setAdapter(adapter);
		}
	}

	/**
	 * currentLatLng stays null until the first location fix arrives; until then the camera stays.
	 */
	private void getLocate() {
		if (currentLatLng != null) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng,16));
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Every fix updates currentLatLng and, while activate's listener is set, passes the fix on
		// to the map's location dot.
		currentLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
		if (mListener != null) {
			mListener.onLocationChanged(amapLocation);
		}
		// The fix becomes the marker point only while that point is still 0.0 (the text Java makes
		// of an unset double), so the first fix fills it and later fixes leave it alone.
		if (("0.0").equals(""+markerLat)||("0.0").equals(""+markerLon)){
			markerLat = currentLatLng.latitude;
			markerLon = currentLatLng.longitude;
			HashMap<String, Double> delta = BaseUtils.delta(markerLat, markerLon);
			showLat = BaseUtils.formatLatLng(String.valueOf(delta.get("lat")));
			showLon = BaseUtils.formatLatLng(String.valueOf(delta.get("lon")));
			tv_jwd.setText("经度："+showLon+"\n"+"纬度："+showLat);
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// The location client is created and started only while none exists. The 2000 ms interval
		// in high-accuracy mode asks for a fix about every two seconds.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(MarkerConsultActivity.this);
			//初始化定位参数
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			//设置定位间隔,单位毫秒
			mLocationOption.setInterval(2000);
			// 设置定位模式为 AMapLocationMode.Hight_Accuracy，高精度模式。
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			//启动定位
			mlocationClient.startLocation();
		}
	}

	@Override
	public void deactivate() {
		// Clearing mListener stops forwarding to the map. The client is stopped and dropped, so
		// the next activate creates a new one.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
		}
		mlocationClient = null;
	}
}
