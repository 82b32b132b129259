/*
 * Shows one patrol record, identified by the intent extra xh_id, on an AMap map. It draws the
 * record's route segments as textured polylines, adds start and end markers, and adds annotation
 * markers that open a detail screen when tapped. It also adds the user's stored consult markers.
 * onCreate sets up the map, reads the user id and the saved base-map choice, then starts a
 * background database read. That read signals slxHandler, which does all drawing on the main
 * thread. The user can switch base maps (AMap vector or satellite, Google URL tiles, or local tile
 * folders). addBorder and addTile unpack semicolon- and comma-packed strings from a Border row
 * into per-city maps and flat parallel lists, which the ChooseBorder and ChooseTile popups read to
 * list, filter, search and then draw borders or load imagery. tileOverlay and polylineList are
 * shared across these paths, so each new overlay or border draw removes the previous one first.
 */
package com.vallato.preservepatrol.myInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.LocationTileProvider;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.adapter.BorderAdapter;
import com.vallato.preservepatrol.adapter.InfoWinAdapterB;
import com.vallato.preservepatrol.adapter.MapTypeAdapter;
import com.vallato.preservepatrol.adapter.ProAdapter;
import com.vallato.preservepatrol.adapter.TileManageAdapter;
import com.vallato.preservepatrol.biaozhu.ShowBiaoZhuActivity;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.entity.Border;
import com.vallato.preservepatrol.entity.gisborder.RawBorder;
import com.vallato.preservepatrol.entity.gisborder.SingleBorder;
import com.vallato.preservepatrol.manager.LayerManager;
import com.vallato.preservepatrol.manager.MyFileManager;
import com.vallato.preservepatrol.model.MarkerConsult;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 显示地图
 */
public class InfoInMapActivity extends Activity implements View.OnClickListener, AMap.OnMarkerClickListener{
	/**
	 * The map widget needs the activity's lifecycle calls forwarded to it; onCreate passes it the
	 * saved state before initAMap calls getMap.
	 */
	private MapView mapView;
	/**
	 * Taken from mapView once in initAMap; every drawing method uses it without a null check, so
	 * initAMap must run before any of them.
	 */
	private AMap aMap;
	private Button borderButton, bigButton, smallButton;
	/**
	 * Serves only as the anchor view for showAtLocation when either chooser popup is shown
	 * centered.
	 */
	protected Button main_overlay;
	
	/**
	 * Segment ids of the record, loaded in initData; load_luxian_map draws one trace per id and
	 * draws nothing more when this is null or empty.
	 */
	private List<Integer> luduans;
	/**
	 * The annotation passed in the intent under "biaozhu"; it is drawn when slxHandler receives
	 * message 2.
	 */
	private BiaoZhu biaoZhu;

	/**
	 * Holds only the most recently added trace polyline, because each addPolyLinesWithTexture call
	 * overwrites it.
	 */
	private Polyline polyLine;
	/**
	 * Progress dialog opened by ChooseBorder's confirm button; the border-drawing thread dismisses
	 * it on the UI thread whether drawing succeeds or fails.
	 */
	protected ProgressDialog dialog;
	/**
	 * Border lines currently on the map. Each new border draw removes and clears these first, and
	 * drawRHBorders then appends the lines it adds.
	 */
	protected List<Polyline> polylineList = new ArrayList<>();
	
	/**
	 * state is an intent extra forwarded unchanged to ShowBiaoZhuActivity; userId comes from
	 * SharedPreferences and is empty when no user is saved.
	 */
	private String state, userId;
	
	private DBManager dbManager;
	private List<BiaoZhu> biaoZhuList = new ArrayList<>();
	/**
	 * Maps an AMap marker id to a bz_id for every marker placed by addMarker; onMarkerClick uses
	 * it to find which annotation a tapped marker stands for.
	 */
	private HashMap<String, String> markerMapped = new HashMap<>();

	/**
	 * After addTile or addBorder, index 0 always holds "全部", so the i-th ';' segment of any packed
	 * field belongs to cityNameList.get(i + 1).
	 */
	private List<String> cityNameList = new ArrayList<>(), cityCodesList = new ArrayList<>();       // 保存城市名称和城市编码
	private List<String> borderNameList = new ArrayList<>(), borderCodeList = new ArrayList<>(), borderEditList = new ArrayList<>(), borderBcidList = new ArrayList<>();
	/**
	 * Flat parallel lists: index k in names, codes, edits, bcids and tile codes all describe the
	 * same border, and the filters and searches depend on that alignment.
	 */
	private List<String> borderNameAllList = new ArrayList<>(), borderCodeAllList = new ArrayList<>(), borderEditAllList = new ArrayList<>(), tileCodeAllList = new ArrayList<>(), borderBcidAllList = new ArrayList<>();       // 保存所有边界

	/**
	 * Keyed by city name; each value lists that city's borders in the same order in every map, so
	 * one index picks name, code, edit and bcid together.
	 */
	private Map<String, List<String>> borderInfo = new HashMap<>(), borderCode = new HashMap<>(), borderEdit = new HashMap<>(), borderBcid = new HashMap<>();

	private InfoWinAdapterB adapter;


	/**
	 * Index into the five options of changeMapType. Values 0–3 are fixed base maps, and any other
	 * value goes to the local-imagery case. initData reads it from LocationApplication, and it is
	 * updated after each pick.
	 */
	private int mapType = 0;

	/**
	 * Starts as an empty string and is replaced by the intent extra in initData.
	 */
	private String xh_id = "";

	/**
	 * Keys are startLat, startLng, endLat and endLng. The loader thread writes it before sending
	 * message 1, and the handler reads it only after receiving that message.
	 */
	private Map<String,String> SEPoint = new HashMap<>();
	/**
	 * Filled by the loader thread; whether each list is empty decides which handler messages are
	 * sent.
	 */
	private List<List<String>> list_luxian;
	private List<Map<String, Object>> list_biaozhu;
	/**
	 * The order matters. mapView.onCreate must precede getMap in initAMap. initView reads userId,
	 * which setMarkerConsult needs. initData sets the map type on aMap and creates dbManager,
	 * which setMarkerConsult queries.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_in_map);
		mapView = findViewById(R.id.aMap_info);
		mapView.onCreate(savedInstanceState);
		initAMap();
		initView();
		initData();
		setMarkerConsult();
	}

	/**
	 * Adds one marker per stored MarkerConsult of the user; records missing either coordinate are
	 * skipped and the loop moves on to the next one.
	 */
	private void setMarkerConsult() {
		if (TextUtils.isEmpty(userId)) userId = "-1";
		// After the "-1" fallback the id is never empty, so this block always runs.
		if (!TextUtils.isEmpty(userId)) {
			MarkerOptions markerOptions = null;

			List<MarkerConsult> markerConsults = dbManager.getAllMarkerConsults(userId);       // 得到所有的标注信息
			for (int i = 0; i < markerConsults.size(); i++) {
				MarkerConsult markerConsult = markerConsults.get(i);

				if (markerConsult.getLat() == null || markerConsult.getLon() == null) continue; // 如果标注坐标不存在，不使用
				LatLng markerLocal;
				// Both branches pass the stored coordinate through BaseUtils.gpsToAmap, so
				// markerSource does not change where the marker lands.
				if (markerConsult.getMarkerSource() != null && markerConsult.getMarkerSource().equals("0")) {
					DPoint gcjPoint  = BaseUtils.gpsToAmap(this, new DPoint(Double.parseDouble(markerConsult.getLat()), Double.parseDouble(markerConsult.getLon())));
					markerLocal = new LatLng(gcjPoint.getLatitude(), gcjPoint.getLongitude());
				} else {
					DPoint gcjPoint  = BaseUtils.gpsToAmap(this, new DPoint(Double.parseDouble(markerConsult.getLat()), Double.parseDouble(markerConsult.getLon())));
					markerLocal = new LatLng(gcjPoint.getLatitude(), gcjPoint.getLongitude());
				}

				// Icon by marker type: "2" is blue, "3" is green, and "0", "1" or any other value
				// is red.
				if ("0".equals(markerConsult.getMarkerType())) {
					Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.m_red);
					markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(image)).position(markerLocal);
				} else if ("1".equals(markerConsult.getMarkerType())) {
					Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.m_red);
					markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(image)).position(markerLocal);
				} else if ("2".equals(markerConsult.getMarkerType())) {
					Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.m_blue);
					markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(image)).position(markerLocal);
				} else if ("3".equals(markerConsult.getMarkerType())) {
					Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.m_green);
					markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(image)).position(markerLocal);
				} else {
					Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.m_red);
					markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(image)).position(markerLocal);
				}
				Marker locationMarker = aMap.addMarker(markerOptions);
				// A non-empty title makes onMarkerClick show this marker's info window. An empty
				// name sends the tap to the annotation lookup, which has no entry for it in
				// markerMapped.
				locationMarker.setTitle(markerConsult.getName() == null ? "" : markerConsult.getName());   // 设置标注的标题信息
				// The snippet packs "answer,lat,lon" using the raw stored coordinates, not the
				// converted position. A missing answer becomes a single space so there are still
				// three fields; for example "ok", "30.1", "120.2" gives "ok,30.1,120.2".
				if (markerConsult.getQuestionInfo() == null) {
					if (markerConsult.getMarkerSource().equals("0")) {
						locationMarker.setSnippet(" " + "," + markerConsult.getLat() + "," + markerConsult.getLon());     // 设置标注的参数信息（答案+坐标（WGS84））
					} else {
						locationMarker.setSnippet(" " + "," + markerConsult.getLat() + "," + markerConsult.getLon());
					}
				} else {
					if (markerConsult.getMarkerSource().equals("0")) {
						locationMarker.setSnippet(markerConsult.getQuestionInfo() + "," + markerConsult.getLat() + "," + markerConsult.getLon()); // 设置标注的参数信息（答案+坐标（WGS84））
					} else {
						locationMarker.setSnippet(markerConsult.getQuestionInfo() + "," + markerConsult.getLat() + "," + markerConsult.getLon());
					}
				}
				// With isShowMap "1" the marker is still added, but hidden.
				if ("1".equals(markerConsult.getIsShowMap())) {
					locationMarker.setVisible(false);
				}
				// Stores the consult id on the marker object so it can be read back from the
				// marker later.
				locationMarker.setObject(markerConsult.getId());   // 设置标注的ID
			}
		}
	}

	/**
	 * Sets up the title bar and the zoom, map-type and border buttons, and reads the saved user
	 * id.
	 */
	private void initView() {
		// 设置标题栏
		findViewById(R.id.title_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_text)).setText("展示地图");
		
		// Reads an empty string when no user is saved. That empty value hides the border button
		// and makes setMarkerConsult fall back to "-1".
		SharedPreferences sharedPreferences = getSharedPreferences("myinfo", Context.MODE_PRIVATE);
		userId = sharedPreferences.getString("sp_userid", "");

		// 设置地图类型按钮
		borderButton = findViewById(R.id.main_map);
		bigButton = findViewById(R.id.main_da);
		smallButton = findViewById(R.id.main_xiao);
		findViewById(R.id.main_maptype).setOnClickListener(this);
		main_overlay = findViewById(R.id.main_overlay);  // 保护地
		borderButton.setOnClickListener(this);
		bigButton.setOnClickListener(this);
		smallButton.setOnClickListener(this);
		// Without a user there is no border data to show, so the button is hidden; onClick checks
		// userId again anyway.
		if (TextUtils.isEmpty(userId)) borderButton.setVisibility(View.GONE);
	}
	
	/**
	 * Configures the map once: the info window adapter for titled markers, an initial zoom of 14,
	 * marker taps routed to onMarkerClick, and gestures and controls limited.
	 */
	private void initAMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		adapter = new InfoWinAdapterB();
		aMap.setInfoWindowAdapter(adapter);   // 设置标注窗口的适配器
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
		aMap.setOnMarkerClickListener(this);
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setMyLocationButtonEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setRotateGesturesEnabled(false);   // 禁止双指所屏幕旋转
		uiSettings.setTiltGesturesEnabled(false);
		uiSettings.setScaleControlsEnabled(true);
		uiSettings.setLogoBottomMargin(-30);
		// Caps zoom at level 20.
		aMap.setMaxZoomLevel(20);
		MyLocationStyle myLocationStyle = new MyLocationStyle ();
		myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER);
		aMap.setMyLocationStyle (myLocationStyle);
	}
	
	/**
	 * Applies the saved base map, creates dbManager, reads the intent extras and starts loading
	 * the record.
	 */
	private void initData() {
		// These cases use the same codes as the positions in changeMapType's list, so the last
		// choice is restored on entry.
		mapType = LocationApplication.mapType;
		switch (mapType) {
		case 0:
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			break;
		case 1:
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			break;
		case 2:   // 谷歌地图
			ProcessGoogleMap("m");
			break;
		case 3:   // 谷歌影像
			ProcessGoogleMap("y");
			break;
		default:
			// In the default case, an empty mapId falls back to the AMap vector map. Otherwise
			// tiles are read from the mapId folder under /tile/ on external storage, at zIndex 0.
			if (TextUtils.isEmpty(LocationApplication.mapId)) {
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			} else {
				LocationTileProvider provider = new LocationTileProvider(Environment.getExternalStorageDirectory() + "/tile/" + LocationApplication.mapId + "/");
				// 定义tileOverlay对象,参数MaxZoomLevel一般和瓦片地图一致
				TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().tileProvider(provider).diskCacheDir("/natural").diskCacheEnabled(true).diskCacheSize(50 * 1024).memoryCacheEnabled(true).zIndex(0);
				// 添加tileOverlay到地图
				tileOverlay = aMap.addTileOverlay(tileOverlayOptions);
			}
			
			break;
		}
		// Must exist before the queries below and before setMarkerConsult runs.
		dbManager = new DBManager(this);

		Intent intent = getIntent();

		state = intent.getStringExtra("state");
		xh_id = intent.getStringExtra("xh_id");
		// Segment ids and annotations are read here on the main thread; the route history,
		// start/end points and annotation history are read in load_xunhuluxian's thread.
		luduans = dbManager.getAllLuduan(xh_id);
		biaoZhuList = dbManager.getBiaoZhuList(xh_id);

		// Only an empty string skips loading and shows the "no data" toast.
		if(!TextUtils.equals("",xh_id)){
			load_xunhuluxian();
		}else{
			Toast.makeText(InfoInMapActivity.this, "未查到相关数据", Toast.LENGTH_SHORT).show();
		}
		// This runs after the loader thread starts. Handler messages are handled on the main
		// thread only after onCreate returns, so message 2 sees this biaoZhu.
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			biaoZhu = (BiaoZhu) bundle.getSerializable("biaozhu");
		}
	}

	/**
	 * Runs three database reads on a new thread so they do not block the UI, stores the results in
	 * fields, then signals slxHandler.
	 */
	public void load_xunhuluxian(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				list_luxian = dbManager.getXunHuLuDuanHistory(xh_id);
				SEPoint = dbManager.getLuXianStartAndEndPoint(xh_id);
				list_biaozhu = dbManager.getXunHuBiaoZhuHistory(xh_id);
				// Message 1 is sent only when the route history has at least one entry, and
				// message 2 only when the annotation history does; both may be sent, and they are
				// handled in that order.
				if(!list_luxian.isEmpty()){
					slxHandler.sendEmptyMessage(1);
				}
				if(!list_biaozhu.isEmpty()){
					slxHandler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs there, where map objects may be touched.
	 */
	Handler slxHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 1:
					load_luxian_map();
					break;
				case 2:
					// Message 2 draws only the annotation passed in the intent, not the rows of
					// list_biaozhu.
					if (biaoZhu != null) {
						addMarker(biaoZhu);
					}
					break;
			}
		}
	};

	/**
	 * Draws start/end markers, then annotation markers, then every segment's trace. Each step
	 * moves the camera, so the last drawTrace sets the final view.
	 */
	public void load_luxian_map(){
		// A missing start or end value makes Double.parseDouble throw NullPointerException;
		// catching it lets the segments and annotations still draw.
		try {
			addSEMarker();
		}catch (NullPointerException e){
			e.printStackTrace();
		}
		// When there are no segments the method ends here, so the annotations in biaoZhuList are
		// not drawn either.
		if(luduans == null  || luduans.size()  == 0) return;
		if(biaoZhuList != null && biaoZhuList.size()!=0){
			// Each addMarker call recenters on its annotation; the drawTrace calls that follow
			// replace that view.
			for(int b = 0;b < biaoZhuList.size();b++){
				addMarker(biaoZhuList.get(b));
			}
		}
		// Every drawTrace call fits the camera to the same POI bounds, so the final view covers
		// all POIs of the record.
		for(int i = 0;i < luduans.size();i++){
			drawTrace(luduans.get(i));
		}
	}

	/**
	 * 添加起始点坐标标注
	 */
	private void addSEMarker() throws NullPointerException{
		// The coordinates are used as stored, without the gpsToAmap conversion applied to consult
		// markers.
		String startLat = SEPoint.get("startLat");
		String startLng = SEPoint.get("startLng");
		String endLat = SEPoint.get("endLat");
		String endLng = SEPoint.get("endLng");
		LatLng startPoint = new LatLng(Double.parseDouble(startLat),Double.parseDouble(startLng));
		LatLng endPoint = new LatLng(Double.parseDouble(endLat),Double.parseDouble(endLng));
		MarkerOptions startMarker = new MarkerOptions().position(startPoint).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.img_line_start)));
		MarkerOptions endMarker = new MarkerOptions().position(endPoint).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.img_line_end)));

		// These markers have no title and no markerMapped entry, so tapping them opens nothing.
		aMap.addMarker(startMarker);
		aMap.addMarker(endMarker);
	}

	/**
	 * 绘制路段轨迹
	 * @param luduan 路段ID
	 */
	private void drawTrace(int luduan) {
		// Each inner list is one run of points in the segment. Runs with fewer than two points are
		// skipped, because a polyline needs at least two.
		List<List<LatLng>> trace = dbManager.getTrace(luduan);
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (List<LatLng> each : trace) {
			if (each.size() > 1) {
				addPolyLinesWithTexture(each);
			}
		}

		// Bounds come from all POIs of the whole record, not from this segment, and the camera is
		// padded by 13 pixels around them.
		List<LatLng> pois = dbManager.getAllPoi(xh_id);
		for (LatLng latlng : pois) {
			b.include(latlng);
		}
		final LatLngBounds bounds = b.build();
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 13));

	}

	/**
	 * 绘制路段轨迹
	 * @param list 轨迹点
	 */
	private void addPolyLinesWithTexture(List<LatLng> list) {
		// One texture at index 0 means the whole line is drawn with the same texture.
		List<BitmapDescriptor> texture = new ArrayList<BitmapDescriptor>();

		texture.add(BitmapDescriptorFactory.fromResource(R.drawable.map_alr_night));
		List<Integer> index = new ArrayList<Integer>();

		index.add(0);

		PolylineOptions options = new PolylineOptions();
		// A width of 30 and zIndex 30 draw the trace above tile overlays, which are added at
		// zIndex 0.
		options.width(30);

		options.addAll(list);
		options.zIndex(30);
		options.setCustomTextureList(texture);
		options.setCustomTextureIndex(index);

		// Only the latest polyline is kept in the field; earlier ones stay on the map without a
		// reference here.
		polyLine = aMap.addPolyline(options);
	}
	
	// 绘制标注(从查询处点击定位到的标注)
	private void addMarker(BiaoZhu biaoZhu) {
		// bz_lat and bz_lng must hold parseable numbers, because Double.parseDouble throws on
		// anything else.
		LatLng latLng = new LatLng(Double.parseDouble(biaoZhu.getBz_lat()),Double.parseDouble(biaoZhu.getBz_lng()));
		// The default azure icon and the lack of a title send taps on this marker to the
		// annotation branch of onMarkerClick.
		MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)).position(latLng);
		Marker locationMarker = aMap.addMarker(markerOptions);
		// The AMap marker id is the key and the annotation's bz_id the value, so onMarkerClick can
		// go from the tapped marker back to its row.
		markerMapped.put(locationMarker.getId(), biaoZhu.getBz_id());
		// Centers on the annotation at zoom 13; a later camera move in the same pass replaces this
		// view.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Forwarded so the map view pauses and resumes its rendering along with the activity.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map view store its own state for the next mapView.onCreate.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map view's resources when the activity ends.
		mapView.onDestroy();
	}

	// 移动地图
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		// moveCamera applies at once without animation, so the callback is never used; the callers
		// pass null.
		aMap.moveCamera(update);
	}

	@Override
	public void onClick(View view) {
		// Routes taps on the back, zoom in, zoom out, map type and border buttons.
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.main_da:
			changeCamera(CameraUpdateFactory.zoomIn(), null);
			break;
		case R.id.main_xiao:
			changeCamera(CameraUpdateFactory.zoomOut(), null);
			break;
		case R.id.main_maptype:
			changeMapType();
			break;
		case R.id.main_map:
			// A second guard, because the button is hidden only when userId was empty at initView.
			if (!TextUtils.isEmpty(userId)) {
				addBorder();
			} else {
				Toast.makeText(this, "本地无保护区边界数据！", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	// 切换地图类型
	private void changeMapType() {

		// The order of these labels sets positions 0–4, which are stored in mapType and match the
		// cases in initData.
		List<String> list = new ArrayList<String>();
		list.add("矢量地图（高德）");
		list.add("卫星地图（高德）");
		list.add("矢量地图（谷歌）");
		list.add("卫星地图（谷歌）");
		list.add("保护地影像");
		
		View view = getLayoutInflater().inflate(R.layout.dialog_map_type, null);
		ListView lv_map_type = view.findViewById(R.id.lv_map_type);

		final MapTypeAdapter mapTypeAdapter = new MapTypeAdapter(this, list);
		lv_map_type.setAdapter(mapTypeAdapter);

		final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();

		// Highlights the current map type in the list.
		mapTypeAdapter.setSelectItem(mapType);
		
		lv_map_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Each fixed choice removes the current overlay first. tileOverlay holds only one
				// reference, and a new Google overlay overwrites it.
				switch (position) {
				case 0:
					aMap.setMapType(AMap.MAP_TYPE_NORMAL);
					if (tileOverlay != null) tileOverlay.remove();
					break;
				case 1:
					aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
					if (tileOverlay != null) tileOverlay.remove();
					break;
				case 2:
					if (tileOverlay != null) tileOverlay.remove();
					ProcessGoogleMap("m");
					break;
				case 3:
					if (tileOverlay != null) tileOverlay.remove();
					ProcessGoogleMap("y");
					break;
				case 4:
					// Reads the user id from preferences again rather than from the field.
					String spUserId = getSharedPreferences("myinfo", Context.MODE_PRIVATE).getString("sp_userid", "");
					if (!TextUtils.isEmpty(spUserId)) {
						DBManager manager = new DBManager(InfoInMapActivity.this);
						// For this choice the current overlay stays on the map until an image is
						// picked in ChooseTile, which removes it then.
						addTile(manager, spUserId);
					} else {
						Toast.makeText(InfoInMapActivity.this, "本地无保护区影像数据！", Toast.LENGTH_LONG).show();
					}
					break;
				}
				// Recorded even when position 4 found no imagery, so the dialog then highlights
				// that choice.
				mapType = position;
				
				alertDialog.dismiss();
			}
			
			
		});

	}
	/**
	 * lyrs is the Google layer letter: "m" for the vector map
	 * and "y" for imagery.
	 */
	private void ProcessGoogleMap(final String lyrs){
		//创建URL Tile Provider 对象
		UrlTileProvider provider = new UrlTileProvider(256, 256) {
			// The map calls this for every 256-pixel tile it needs, passing that tile's x, y and
			// zoom.
			@Override
			public URL getTileUrl(int x, int y, int z){
				URL url = null;
				// A random host mt0 to mt2 is picked for each request, spreading tile fetches
				// across servers.
				Random rdm = new Random();
				try {
					// lyrs is inserted into the template, and %d is filled with x, y and z; if URL
					// construction fails, null is returned for that tile.
					url = new URL(String.format("http://mt"+rdm.nextInt(3)+".google.cn/vt/lyrs="+lyrs+"@142&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d&s=Galil",x, y,z));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				return url;
			}
		};
		// The new overlay replaces the reference in tileOverlay and caches tiles both on disk and
		// in memory.
		tileOverlay = aMap.addTileOverlay(new TileOverlayOptions()
				.tileProvider(provider)  //设置瓦片图层的提供者
				.diskCacheEnabled(true)
				.diskCacheDir("/storage/emulated/0/googleMap/cache")
				.diskCacheSize(100000)
				.memoryCacheEnabled(true)
				.memCacheSize(100000)
				);
	}

	/**
	 * One reference shared by initData, changeMapType, ProcessGoogleMap and ChooseTile; code that
	 * adds an overlay removes the old one through it first.
	 */
	private TileOverlay tileOverlay; // 保护地
	/**
	 * Per-city tile code and edit lists; addTile rebuilds them.
	 */
	private List<String> tileCodeList, tileEditList;  // 保存影像的code、edit

	/**
	 * Keyed by city name, like borderInfo, and aligned by index with that city's border lists.
	 */
	private Map<String, List<String>> tileCodes, tileEdits;     // 保存影像code和edit，键为城市名称

	/**
	 * Loads the user's imagery row and unpacks its fields into per-city maps and flat lists, then
	 * shows the tile chooser; without a row it shows a toast.
	 */
	private void addTile(DBManager manager, String userId) {
		// 重新定义保存区名称和影像的变量
		borderInfo = new HashMap<>();
		borderCode = new HashMap<>();
		tileCodes = new HashMap<>();
		tileEdits = new HashMap<>();
		borderBcid = new HashMap<>();
		tileCodeList = new ArrayList<>();
		cityNameList = new ArrayList<>();
		tileEditList = new ArrayList<>();

		borderNameList = new ArrayList<>();
		borderBcidList = new ArrayList<>();
		borderCodeList = new ArrayList<>();
		borderNameAllList = new ArrayList<>();
		borderCodeAllList = new ArrayList<>();
		borderEditAllList = new ArrayList<>();
		tileCodeAllList = new ArrayList<>();
		borderBcidAllList = new ArrayList<>();

		// Slot 0 is the "all" group; real cities start at index 1.
		cityNameList.add("全部");
		Border border = manager.getTileData(userId);
		if (border != null) {
			// These locals shadow the fields, so the fields are reached through this.borderCode
			// and this.borderBcid.
			String cityName, borderName, borderCode, tileCode, tileEdit, borderBcid;
			cityName = border.getCityName();
			// Cities are ';'-separated, so "A;B" gives ["全部", "A", "B"].
			if (cityName.contains(";")) {
				String[] cityNameTemp = cityName.split(";");
				for (String string : cityNameTemp) {
					cityNameList.add(string);
				}
			} else {
				cityNameList.add(cityName);
			}

			borderName = border.getBorderName();
			tileCode = border.getTileCode();
			tileEdit = border.getTileEdit();
			borderCode = border.getBorderCode();
			borderBcid = border.getBorderBcid();
			// Fields use ';' between cities and ',' between borders. For example, bcid "2,1;11"
			// with cities A and B gives A: ["2", "1"] and B: ["11"], and the flat list ["2", "1",
			// "11"].
			if (borderBcid.contains(";")) {
				String[] borderBcidTemp = borderBcid.split(";");
				for (int i = 0; i < borderBcidTemp.length; i++) {
					borderBcidList = new ArrayList<>();
					if (borderBcidTemp[i].contains(",")) {
						for (String bcid : borderBcidTemp[i].split(",")) {
							borderBcidList.add(bcid);
							borderBcidAllList.add(bcid);
						}
					} else {
						borderBcidList.add(borderBcidTemp[i]);
						borderBcidAllList.add(borderBcidTemp[i]);
					}
					// The field must have no more ';' segments than there are cities, or
					// cityNameList.get(i + 1) throws IndexOutOfBoundsException.
					this.borderBcid.put(cityNameList.get(i + 1), borderBcidList);
				}
			} else {
				if (borderBcid.contains(",")) {
					for (String bcid: borderBcid.split(",")) {
						borderBcidList.add(bcid);
						borderBcidAllList.add(bcid);
					}
					// Without ';', the whole field belongs to the single city at index 1.
					this.borderBcid.put(cityNameList.get(1), borderBcidList);
				} else {
					borderBcidList.add(borderBcid);
					borderBcidAllList.add(borderBcid);
					this.borderBcid.put(cityNameList.get(1), borderBcidList);
				}
			}

			// 边界名称
			if (borderName.contains(";")) {
				String[] borderNameTemp = borderName.split(";");
				for (int i = 0; i < borderNameTemp.length; i++) {
					borderNameList = new ArrayList<>();
					if (borderNameTemp[i].contains(",")) {
						for (String bName :
								borderNameTemp[i].split(",")) {
							borderNameList.add(bName);
							borderNameAllList.add(bName);
						}
					} else {
						borderNameAllList.add(borderNameTemp[i]);
						borderNameList.add(borderNameTemp[i]);
					}
					borderInfo.put(cityNameList.get(i + 1), borderNameList);
				}
			} else {
				if (borderName.contains(",")) {
					for (String bName :
							borderName.split(",")) {
						borderNameList.add(bName);
						borderNameAllList.add(bName);
					}
					borderInfo.put(cityNameList.get(1), borderNameList);
				} else {
					borderNameList.add(borderName);
					borderNameAllList.add(borderName);
					borderInfo.put(cityNameList.get(1), borderNameList);
				}
			}

			// 边界Code
			if (borderCode.contains(";")) {
				String[] borderCodeTemp = borderCode.split(";");
				for (int i = 0; i < borderCodeTemp.length; i++) {
					borderCodeList = new ArrayList<>();
					if (borderCodeTemp[i].contains(",")) {
						for (String bCode :
								borderCodeTemp[i].split(",")) {
							borderCodeList.add(bCode);
							borderCodeAllList.add(bCode);
						}
					} else {
						borderCodeList.add(borderCodeTemp[i]);
						borderCodeAllList.add(borderCodeTemp[i]);
					}
					this.borderCode.put(cityNameList.get(i + 1), borderCodeList);
				}
			} else {
				if (borderCode.contains(",")) {
					for (String bCode : borderCode.split(",")) {
						borderCodeList.add(bCode);
						borderCodeAllList.add(bCode);
					}
					this.borderCode.put(cityNameList.get(1), borderCodeList);
				} else {
					borderCodeList.add(borderCode);
					borderCodeAllList.add(borderCode);
					this.borderCode.put(cityNameList.get(1), borderCodeList);
				}
			}

			// 影像Code
			if (tileCode.contains(";")) {
				String[] tileCodeTemp = tileCode.split(";");
				for (int i = 0; i < tileCodeTemp.length; i++) {
					tileCodeList = new ArrayList<>();
					if (tileCodeTemp[i].contains(",")) {
						for (String tCode :
								tileCodeTemp[i].split(",")) {
							tileCodeList.add(tCode);
							tileCodeAllList.add(tCode);
						}
					} else {
						tileCodeList.add(tileCodeTemp[i]);
						tileCodeAllList.add(tileCodeTemp[i]);
					}
					tileCodes.put(cityNameList.get(i + 1), tileCodeList);
				}
			} else {
				if (tileCode.contains(",")) {
					for (String tCode : tileCode.split(",")) {
						tileCodeList.add(tCode);
						tileCodeAllList.add(tCode);
					}
					tileCodes.put(cityNameList.get(1), tileCodeList);
				} else {
					tileCodeList.add(tileCode);
					tileCodeAllList.add(tileCode);
					tileCodes.put(cityNameList.get(1), tileCodeList);
				}
			}

			// 影像Edit
			if (tileEdit.contains(";")) {
				String[] tileEditTemp = tileEdit.split(";");
				for (int i = 0; i < tileEditTemp.length; i++) {
					tileEditList = new ArrayList<>();
					if (tileEditTemp[i].contains(",")) {
						for (String tEdit :
								tileEditTemp[i].split(",")) {
							tileEditList.add(tEdit);
							borderEditAllList.add(tEdit);
						}
					} else {
						tileEditList.add(tileEditTemp[i]);
						borderEditAllList.add(tileEditTemp[i]);
					}
					tileEdits.put(cityNameList.get(i + 1), tileEditList);
				}
			} else {
				if (tileEdit.contains(",")) {
					for (String tEdit : tileEdit.split(",")) {
						tileEditList.add(tEdit);
						borderEditAllList.add(tEdit);
					}
					tileEdits.put(cityNameList.get(1), tileEditList);
				} else {
					tileEditList.add(tileEdit);
					borderEditAllList.add(tileEdit);
					tileEdits.put(cityNameList.get(1), tileEditList);
				}
			}
			// addTile runs from the dialog's item click on the UI thread, so this runnable
			// executes right away.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 弹出影像选择对话框
					new ChooseTile().newInstance().showAtLocation(main_overlay, Gravity.CENTER, 0, 0);
				}
			});
		} else {
			// Reached when getTileData found no imagery row for the user.
			Toast.makeText(this, "本地无保护区影像数据！", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Annotation markers (empty title) open the detail screen; titled markers show their info
	 * window.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		// An empty title marks markers from addMarker, as well as the start and end markers.
		if(TextUtils.isEmpty(marker.getTitle())){
			
			if (aMap != null) {
				// The list is reloaded from the database, so the detail screen gets the current
				// row.
				biaoZhuList = dbManager.getBiaoZhuList(xh_id);
				String info = markerMapped.get(marker.getId());
				for (BiaoZhu bz : biaoZhuList) {
					// Starts a ShowBiaoZhuActivity for every row whose bz_id matches the tapped
					// marker's entry; markers with no entry start nothing.
					if (info != null && info.equals(bz.getBz_id())) {
						Intent intent = new Intent(this, ShowBiaoZhuActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("biaozhu", bz);
						intent.putExtras(bundle);
						intent.putExtra("state",state);
						startActivity(intent);
					}
				}
			}
		}else{
			marker.showInfoWindow();
		}

		// Returning true marks the tap as handled, so the map's own default marker-click handling
		// does not run.
		return true;
	}

	/**
	 * Border chooser popup, built fresh each time it is used. newInstance builds the views and
	 * then fills the lists; the caller shows the returned window.
	 */
	public class ChooseBorder {
		private PopupWindow chooseBorderView;  // 边界选择界面
		private View borderView;
		private ListView borderListView;
		private ExpandableListView proListView;
		private int borderId;
		private String proNo;

		private ProAdapter proAdapter;
		private BorderAdapter borderAdapter;
		/**
		 * Code and edit of the picked border row, read by the confirm button.
		 */
		private String nCode = "", nEdit = "";
		private EditText searchContent;
		private Button sureButton;

		/**
		 * City name of the last clicked group; it is "" before any click and "全部" for group 0.
		 */
		private String proName = "";

		public PopupWindow newInstance() {
			initView();
			initData();
			return chooseBorderView;
		}
		
		private void initView() {
			borderView = getLayoutInflater().inflate(R.layout.dg_border_add, null, false);
			// A focusable popup that takes touch and key input while it is shown.
			chooseBorderView = new PopupWindow(borderView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
			proListView = borderView.findViewById(R.id.lv_dg_pro);
			proListView.setGroupIndicator(null);
			proListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			borderListView = borderView.findViewById(R.id.lv_dg_border);
			borderListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			sureButton = borderView.findViewById(R.id.btn_dg_sure);
			searchContent = borderView.findViewById(R.id.et_content);
			borderView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchBhq();
				}
			});

			// Confirm: requires a pick, removes the previous border lines, shows progress, then
			// draws the chosen border.
			sureButton.setOnClickListener(v -> {
				// nCode keeps its initial "" literal until a border row is clicked, so this stops
				// a confirm with nothing picked.
				if ("" == nCode) {
					Toast.makeText(InfoInMapActivity.this,"未选择保护区！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Removes the previous border lines so only the new border remains.
				if (polylineList != null && polylineList.size() != 0) {
					for (int i = 0; i < polylineList.size(); i++) {
						polylineList.get(i).remove();
					}
					polylineList.clear();
				}
				// The border file must exist under /tline/ as code_edit.json; otherwise the user
				// is sent to download it first.
				if (FileUtils.isFile("/tline/", nCode + "_" + nEdit, ".json")) {
					// Reuses a dialog that is already showing rather than stacking a second one.
					if (dialog == null || (dialog != null && !dialog.isShowing())) {
						dialog = new ProgressDialog(InfoInMapActivity.this);
						dialog.setCancelable(false);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setMessage("正在绘制边界，请稍候...");
						dialog.show();
					}
					drawRHBorders(nCode, nEdit);
				} else {
					Toast.makeText(InfoInMapActivity.this,"请先到边界管理下载边界数据！", Toast.LENGTH_SHORT).show();
				}

			});

			// Selecting a city shows that city's borders; group 0 shows all borders from the flat
			// lists.
			proListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
				proAdapter.setSelectItemGroup(groupPosition);
				proName = cityNameList.get(groupPosition);
				if (groupPosition == 0) {
					proAdapter.setSelectItemGroup(groupPosition);                        // 设置当前组
					borderAdapter = new BorderAdapter(InfoInMapActivity.this, borderNameAllList, borderCodeAllList,borderEditAllList);
					borderListView.setAdapter(borderAdapter);	
				} else {
					proAdapter.setSelectItemGroup(groupPosition);                        // 设置当前组
					borderAdapter = new BorderAdapter(InfoInMapActivity.this, borderInfo.get(proName), borderCode.get(proName),borderEdit.get(proName));
					borderListView.setAdapter(borderAdapter);					
				}
				// Returning false lets the list expand or collapse the group as usual; the expand
				// listener then closes the others.
				return false;
			});

			// Children 0, 1 and 2 filter the selected group's borders by bcid "2", "1" and "11"
			// respectively.
			proListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
				ArrayList<String> borderNames = new ArrayList<>(), borderCodes = new ArrayList<>(), borderEdits = new ArrayList<>();
				proAdapter.setSelectItemChild(groupPosition, childPosition);   // 选中当前项
				// Collapsing and expanding again redraws the children so the new selection shows.
				proListView.collapseGroup(groupPosition);                      // 展开当前分组
				proListView.expandGroup(groupPosition);

				if (groupPosition == 0) {
					if (childPosition == 0) {
						// 一级边界
						filtrateData("2", borderNames, borderCodes, borderEdits, borderBcidAllList, borderNameAllList, borderCodeAllList,borderEditAllList);
					} else if (childPosition == 1) {
						// 二级边界
						filtrateData("1", borderNames, borderCodes, borderEdits, borderBcidAllList, borderNameAllList, borderCodeAllList,borderEditAllList);
					} else if (childPosition == 2){
						// 流域边界
						filtrateData("11", borderNames, borderCodes, borderEdits, borderBcidAllList, borderNameAllList, borderCodeAllList,borderEditAllList);
					}
				}
				else {
					if (childPosition == 0) {
						// 一级边界
						filtrateData("2", borderNames, borderCodes, borderEdits, borderBcid.get(proName),borderInfo.get(proName), borderCode.get(proName),borderEdit.get(proName));
					} else if (childPosition == 1){
						// 二级边界
						filtrateData("1", borderNames, borderCodes, borderEdits, borderBcid.get(proName),borderInfo.get(proName), borderCode.get(proName),borderEdit.get(proName));
					}else if (childPosition == 2) {
						// 流域边界
						filtrateData("11", borderNames, borderCodes, borderEdits, borderBcid.get(proName),borderInfo.get(proName), borderCode.get(proName),borderEdit.get(proName));
					}
				}
				return true;
			});

			// Keeps at most one group open by collapsing every other group when one expands.
			proListView.setOnGroupExpandListener(groupPosition -> {
				int len = proListView.getExpandableListAdapter().getGroupCount();
				for (int i = 0; i < len; i++) {
					if (i != groupPosition) {
						proListView.collapseGroup(i);
					}
				}
			});

			// Single selection: clears every row's flag, marks the tapped row, and stores its code
			// and edit for confirm.
			borderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					HashMap<Integer, Boolean> isSelected = borderAdapter.getIsSelected();

					// The code and edit come from tags that BorderAdapter set on the row's views.
					CheckBox checkBox = view
							.findViewById(R.id.cb_border_choose);
					String nEdit = view
							.findViewById(R.id.tv_border_name).getTag().toString();
					String nCode = checkBox.getTag().toString();

					for (Map.Entry<Integer, Boolean> entry : isSelected
							.entrySet()) {
						// 将所有item的isSelected状态置为false
						if (entry.getValue()) {
							isSelected.put(entry.getKey(), false);
						}
					}

					ChooseBorder.this.nEdit = nEdit;
					ChooseBorder.this.nCode = nCode;
					isSelected.put(position, true);

					borderAdapter.setIsSelected(isSelected);
					borderAdapter.notifyDataSetChanged();
				}
			});

			// A touch that reaches the popup's root view dismisses the popup and drops the
			// reference.
			borderView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (chooseBorderView != null && chooseBorderView.isShowing()) {
						borderId = 0;
						chooseBorderView.dismiss();       // 关闭窗体
						chooseBorderView = null;          // 将窗体置空
					}
					return false;
				}
			});
		}

		/**
		 * 按边界类型筛选边界
		 *
		 * @param bcidFilter  边界类型
		 * @param borderNames 边界名称List
		 * @param borderCodes 边界Code
		 * @param borderEdits 边界Edit
		 */
		private void filtrateData(String bcidFilter, List<String> borderNames, List<String> borderCodes, List<String> borderEdits,
								  List<String> borderBcids, List<String> allBorderNames, List<String> allBorderCodes, List<String> allBorderEdits) {
			// The output lists are cleared first, so each filter starts from an empty result.
			borderNames.clear();
			borderCodes.clear();
			borderEdits.clear();
			// Filters by index. For example, bcids ["2", "1", "2"] with names ["a", "b", "c"] and
			// filter "2" give ["a", "c"]. The name, code and edit lists must be at least as long
			// as the bcid list.
			for (int i = 0; i < borderBcids.size(); i++) {
				if (bcidFilter.equals(borderBcids.get(i))) {
					borderNames.add(allBorderNames.get(i));
					borderCodes.add(allBorderCodes.get(i));
					borderEdits.add(allBorderEdits.get(i));
				}
			}
			// A new adapter is built on the filtered lists, which replaces any earlier selection
			// state.
			borderAdapter = new BorderAdapter(InfoInMapActivity.this, borderNames, borderCodes, borderEdits);
			borderListView.setAdapter(borderAdapter);
		}

		//按行政区 名称搜索
		private void searchBhq(){
			// Substring search over border names, limited to the selected city unless the group is
			// "all" or none has been picked.
			if("".equals(searchContent.getText().toString())){
				Toast.makeText(InfoInMapActivity.this,"搜索内容不能为空！",Toast.LENGTH_SHORT).show();
				return;
			}else{
				List<String> searchNameList = new ArrayList<>();
				List<String> searchCodeList = new ArrayList<>();
				List<String> searchEditList = new ArrayList<>();
				List<String> nameList = new ArrayList<>();

				// The "all" group and the never-set "" both end up as "", which selects the search
				// over the flat lists.
				if(!proName.equals("全部")){
					nameList = borderInfo.get(proName);
				}else{
					proName = "";
				}
				if(proName.isEmpty()){
					for(int i=0;i<borderNameAllList.size();i++){
						String name = borderNameAllList.get(i);
						// Matching uses contains, so any part of the name matches, for example "山"
						// matches "泰山".
						if(name.contains(searchContent.getText().toString())){
							searchNameList.add(name);
							searchCodeList.add(borderCodeAllList.get(i));
							searchEditList.add(borderEditAllList.get(i));
						}
					}
					if(searchNameList.size() == 0){
						Toast.makeText(InfoInMapActivity.this,"暂无相关保护区！",Toast.LENGTH_SHORT).show();
						// With no match the adapter is refreshed with null lists and the toast
						// explains it.
						borderAdapter.refreshUI(null,null,null);
						return;
					}else{
						borderAdapter.refreshUI(searchNameList,searchCodeList,searchEditList);
					}

				}else{
					for(int i=0;i<nameList.size();i++){
						String name = nameList.get(i);
						if(name.contains(searchContent.getText().toString())){
							searchNameList.add(name);
							// i indexes the city's lists, which line up with nameList.
							searchCodeList.add(borderCode.get(proName).get(i));
							searchEditList.add(borderEdit.get(proName).get(i));
						}
					}
					if(searchNameList.size() == 0){
						Toast.makeText(InfoInMapActivity.this,"暂无相关保护区！",Toast.LENGTH_SHORT).show();
						borderAdapter.refreshUI(null,null,null);
						return;
					}else{
						borderAdapter.refreshUI(searchNameList,searchCodeList,searchEditList);
					}
				}
			}
		}


		/**
		 * Opens on the "all" group with every border listed.
		 */
		private void initData() {
			proAdapter = new ProAdapter(InfoInMapActivity.this, cityNameList);
			proListView.setAdapter(proAdapter);
			proListView.expandGroup(0);                                         // 默认展开第一个
			proAdapter.setSelectItemGroup(0);                                   // 设置默认选中项为未选择项
			borderAdapter = new BorderAdapter(InfoInMapActivity.this, borderNameAllList, borderCodeAllList ,borderEditAllList);
			borderListView.setAdapter(borderAdapter);
		}

		// 确定按钮调用地图绘制
		public void drawRHBorders(String borderCode, String borderEdit) {
			// 调用地图方法绘制边界
			LayerManager layerManager = new LayerManager(InfoInMapActivity.this, aMap);

			// Dismisses the chooser before drawing; when called from addBorder, no popup was
			// created, so this is skipped.
			if (chooseBorderView != null && chooseBorderView.isShowing()) {
				chooseBorderView.dismiss();       // 关闭窗体
				chooseBorderView = null;
			}

			// Final copies so the worker thread's inner class can read the parameters.
			final String finalCode = borderCode;
			final String finalEdit = borderEdit;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// With an edit the file is code_edit.json; with an empty edit it is code.json.
					String fileDir =Environment.getExternalStorageDirectory() + "/tline/";
					File disBorderDir = new File(fileDir);
					String borderFile;
					if (!TextUtils.isEmpty(finalEdit)) {
						borderFile = Environment.getExternalStorageDirectory() + "/tline/" + finalCode + "_" + finalEdit + ".json";
					} else {
						borderFile = Environment.getExternalStorageDirectory() + "/tline/" + finalCode + ".json";
					}
					try {
						// The JSON text is parsed with fastjson into RawBorder, whose features are
						// the individual borders.
						RawBorder rawBorder = JSON.parseObject(MyFileManager.readFile(borderFile), RawBorder.class);
						List<SingleBorder> singleBorderList = rawBorder.getFeatures();   // 得到边界列表
						List<List<List<Double>>> coordHeList = new ArrayList<>();
						List<List<List<Double>>> coordBuffer = new ArrayList<>();
						List<List<List<Double>>> coordTestOrTrans = new ArrayList<>();
						List<List<List<Double>>> coordOthers = new ArrayList<>();

						List<String> colorHeList = new ArrayList<>();
						List<String> colorBufferList = new ArrayList<>();
						List<String> colorTestTransList = new ArrayList<>();
						List<String> colorOthers = new ArrayList<>();

						// Each feature's rings are sorted by its area attribute into four groups,
						// each with its own color list.
						for (int i = 0; i < singleBorderList.size(); i ++) {
							SingleBorder border = singleBorderList.get(i);
							String lineColor = border.getAttributes().getLineColor();
							String area = border.getAttributes().getArea();
							int coordSize = 0;
							if (area.equals("核心区")) {
								// 核心区
								if (border != null && border.getGeometry() != null && border.getGeometry().getRings() != null) {
									coordHeList.addAll(border.getGeometry().getRings());
									coordSize = border.getGeometry().getRings().size();
									// A lineColor is kept only when it has 7 characters, as in
									// "#RRGGBB"; otherwise the core default red is used.
									if (lineColor == null || lineColor.length() != 7) lineColor = "#ff0000";
									for (int k = 0; k < coordSize; k++) {
										// One color is added per ring, so the color list stays
										// aligned by index with the ring list passed to
										// drawBorders.
										colorHeList.add(lineColor);
									}
								}
							} else if (area.equals("保护区")) {
								// 保护区
								if (border != null && border.getGeometry() != null && border.getGeometry().getRings() != null) {
									// 保护区 shares the core group and its red default.
									coordHeList.addAll(border.getGeometry().getRings());
									coordSize = border.getGeometry().getRings().size();
									if (lineColor == null || lineColor.length() != 7) lineColor = "#ff0000";
									for (int k = 0; k < coordSize; k++) {
										colorHeList.add(lineColor);
									}
								}
							} else if (area.equals("缓冲区")) {
								// 缓冲区
								if (border != null && border.getGeometry() != null && border.getGeometry().getRings() != null) {
									// Buffer rings default to yellow.
									coordSize = border.getGeometry().getRings().size();
									coordBuffer.addAll(border.getGeometry().getRings());
									if (lineColor == null || lineColor.length() != 7) lineColor = "#FFFF00";
									for (int k = 0; k < coordSize; k++) {
										colorBufferList.add(lineColor);
									}
								}
							} else if (area.equals("实验区")) {
								// 实验区
								if (border != null && border.getGeometry() != null && border.getGeometry().getRings() != null) {
									// 实验区, 过渡区 and 边界 share one group with a green default.
									coordSize = border.getGeometry().getRings().size();
									coordTestOrTrans.addAll(border.getGeometry().getRings());
									if (lineColor == null || lineColor.length() != 7) lineColor = "#00ff00";
									for (int k = 0; k < coordSize; k++) {
										colorTestTransList.add(lineColor);
									}
								}
							} else if (area.equals("过渡区")) {
								// 过渡区
								if (border != null && border.getGeometry() != null && border.getGeometry().getRings() != null) {
									coordSize = border.getGeometry().getRings().size();
									coordTestOrTrans.addAll(border.getGeometry().getRings());
									if (lineColor == null || lineColor.length() != 7) lineColor = "#00ff00";
									for (int k = 0; k < coordSize; k++) {
										colorTestTransList.add(lineColor);
									}
								}
							} else if (area.equals("边界")) {
								// 边界
								if (border != null && border.getGeometry() != null && border.getGeometry().getRings() != null) {
									coordTestOrTrans.addAll(border.getGeometry().getRings());
									coordSize = border.getGeometry().getRings().size();
									if (lineColor == null || lineColor.length() != 7) lineColor = "#00ff00";
									for (int k = 0; k < coordSize; k++) {
										colorTestTransList.add(lineColor);
									}
								}
							} else {
								// 其他
								if (border != null && border.getGeometry() != null && border.getGeometry().getRings() != null) {
									// Any other area value goes into the last group, with a dark
									// gray default.
									coordSize = border.getGeometry().getRings().size();
									coordOthers.addAll(border.getGeometry().getRings());
									if (lineColor == null || lineColor.length() != 7) lineColor = "#333333";
									for (int k = 0; k < coordSize; k++) {
										colorOthers.add(lineColor);
									}
								}
							}
						}

						// Lines from the previous draw were removed before this one. These
						// polylines are kept so the next draw can remove them in turn.
						List<Polyline> list = layerManager.drawBorders(coordHeList, coordBuffer, coordTestOrTrans, coordOthers, colorHeList, colorBufferList, colorTestTransList, colorOthers);
						polylineList.addAll(list);
						// The dialog and toast must be handled on the UI thread, because this code
						// runs on the worker thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (dialog != null && dialog.isShowing()) dialog.dismiss();
								Toast.makeText(InfoInMapActivity.this, "绘制完成！", Toast.LENGTH_LONG).show();
							}
						});
					} catch (IOException e) {
						// A file that failed to read or parse is deleted, so the user must
						// download it again before drawing.
						MyFileManager.deleteFile(borderFile);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (dialog != null && dialog.isShowing()) dialog.dismiss();
								Toast.makeText(InfoInMapActivity.this, "边界数据异常，请重新下载！", Toast.LENGTH_LONG).show();
							}
						});
						e.printStackTrace();
					} catch (NullPointerException e) {
						// Raised when features, attributes, area or the file text are missing.
						MyFileManager.deleteFile(borderFile);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (dialog != null && dialog.isShowing()) dialog.dismiss();
								Toast.makeText(InfoInMapActivity.this, "边界数据异常，请重新下载！", Toast.LENGTH_LONG).show();
							}
						});
					} catch (Exception e) {
						// Any other error is handled the same way: the file is deleted and the
						// user is told to download it again.
						MyFileManager.deleteFile(borderFile);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (dialog != null && dialog.isShowing()) dialog.dismiss();
								Toast.makeText(InfoInMapActivity.this, "边界数据异常，请重新下载！", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
		}
	}
	/**
	 * Imagery chooser built on the same layout as ChooseBorder. It has no confirm step; tapping a
	 * row offers that border's images to load.
	 */
	public class ChooseTile {
		private PopupWindow chooseBorderView;  // 影像选择界面
		private View borderView;
		private ListView borderListView;
		private ExpandableListView proListView;
		private String proNo;

		private ProAdapter proAdapter;
		private TileManageAdapter tileAdapter;
		private String nCode = "";
		private EditText searchContent;

		private String proName = "";

		/**
		 * Builds the views, then the lists, and returns the window for the caller to show.
		 */
		public PopupWindow newInstance() {
			initView();
			initData();
			return chooseBorderView;
		}
		private void initView() {
			borderView = getLayoutInflater().inflate(R.layout.dg_border_add, null, false);
			// The confirm button is hidden because imagery loads directly from a row tap.
			borderView.findViewById(R.id.btn_dg_sure).setVisibility(View.GONE);
			chooseBorderView = new PopupWindow(borderView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
			searchContent = borderView.findViewById(R.id.et_content);
			proListView = borderView.findViewById(R.id.lv_dg_pro);
			proListView.setGroupIndicator(null);
			borderListView = borderView.findViewById(R.id.lv_dg_border);
			borderListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			// Selecting a city lists its borders with their tile codes and edits; group 0 uses the
			// flat lists.
			proListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
				proAdapter.setSelectItemGroup(groupPosition);
				proName = cityNameList.get(groupPosition);
				if (groupPosition == 0) {
					proAdapter.setSelectItemGroup(groupPosition);                        // 设置当前组
					tileAdapter = new TileManageAdapter(InfoInMapActivity.this, borderNameAllList, borderCodeAllList,tileCodeAllList, borderEditAllList);
					borderListView.setAdapter(tileAdapter);
				} else {
					tileAdapter = new TileManageAdapter(InfoInMapActivity.this, borderInfo.get(proName), borderCode.get(proName), tileCodes.get(proName),tileEdits.get(proName));
					borderListView.setAdapter(tileAdapter);
				}
				// Returning false lets the list expand or collapse the group, and the expand
				// listener closes the others.
				return false;
			});

			// Children 0, 1 and 2 filter by bcid "2", "1" and "11", as in ChooseBorder.
			proListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
				ArrayList<String> tileNames = new ArrayList<>(), borderCodes = new ArrayList<>(), borderEdits = new ArrayList<>(), borderTcodes=new ArrayList<>();
				proAdapter.setSelectItemChild(groupPosition, childPosition);   // 选中当前项
				proListView.collapseGroup(groupPosition);                      // 展开当前分组
				proListView.expandGroup(groupPosition);

				if (groupPosition == 0) {
					if (childPosition == 0) {
						// 一级边界
						filtrateDataImage("2", tileNames, borderCodes, borderEdits,borderTcodes, borderBcidAllList, borderNameAllList, borderCodeAllList, borderEditAllList, tileCodeAllList);
					} else if (childPosition == 1) {
						// 二级边界
						filtrateDataImage("1", tileNames, borderCodes,borderEdits, borderTcodes, borderBcidAllList, borderNameAllList, borderCodeAllList, borderEditAllList, tileCodeAllList);
					} else if (childPosition == 2){
						// 流域边界
						filtrateDataImage("11", tileNames, borderCodes,borderEdits, borderTcodes, borderBcidAllList, borderNameAllList, borderCodeAllList, borderEditAllList, tileCodeAllList);
					}
				}
				else {
					if (childPosition == 0) {
						// 一级边界
						filtrateDataImage("2", tileNames, borderCodes,borderEdits, borderTcodes, borderBcid.get(proName), borderInfo.get(proName), borderCode.get(proName), tileEdits.get(proName), tileCodes.get(proName));
					} else if (childPosition == 1){
						// 二级边界
						filtrateDataImage("1", tileNames, borderCodes,borderEdits, borderTcodes, borderBcid.get(proName), borderInfo.get(proName), borderCode.get(proName), tileEdits.get(proName), tileCodes.get(proName));
					}else if (childPosition == 2) {
						// 流域边界
						filtrateDataImage("11", tileNames, borderCodes, borderEdits,borderTcodes, borderBcid.get(proName), borderInfo.get(proName), borderCode.get(proName), tileEdits.get(proName), tileCodes.get(proName));
					}
				}
				return true;
			});

			// Keeps only one group expanded.
			proListView.setOnGroupExpandListener(groupPosition -> {
				int len = proListView.getExpandableListAdapter().getGroupCount();
				for (int i = 0; i < len; i++) {
					if (i != groupPosition) {
						proListView.collapseGroup(i);
					}
				}
			});
			borderView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					searchBhq();
				}
			});

			// Reads the row's packed image tag, marks images already downloaded, and offers them
			// in a dialog.
			borderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					TextView borderName = view.findViewById(R.id.tv_border_name);
					TextView statusView = view.findViewById(R.id.tv_border_status);
					String tcode2 = statusView.getText().toString();

					borderName.getTag().toString();
					// The tag set by TileManageAdapter packs "labels;folders", with '|' between
					// several entries.
					String tileTag = statusView.getTag()+"";
					// An empty tag means the border has no imagery.
					if("".equals(tileTag)){
						Toast.makeText(InfoInMapActivity.this, "暂无影像数据",Toast.LENGTH_SHORT).show();
						return;
					}

					// For example, "L1|L2;d1|d2" gives the labels ["L1", "L2"] and the folders
					// ["d1", "d2"]; a single entry has no '|'.
					String[] tagParts = tileTag.split(";");

					String[] tileLabels=null,tileDirs=null;
					if (tagParts[0].contains("|")) {
						tileLabels = tagParts[0].split("\\|");
					} else {
						String[] temp;
						temp = new String[1];
						temp[0] = tagParts[0];
						tileLabels = temp;
					}

					// The tag must contain ';', because tagParts[1] is read here.
					if (tagParts[1].contains("|")) {
						tileDirs = tagParts[1].split("\\|");
					} else {
						String[] temp;
						temp = new String[1];
						temp[0] = tagParts[1];
						tileDirs = temp;
					}

					List<String> buttonList = new ArrayList<>();
					// Labels and folders are paired by index, so the tag needs at least as many
					// labels as folders.
					for (int i = 0; i < tileDirs.length; i++) {
						String path = "/tile/";
						String suffix = "";
						// Folders that already exist under /tile/ are marked as downloaded.
						if (FileUtils.isFile(path, tileDirs[i], suffix)) {
							buttonList.add(tileLabels[i] + "  (已下载)");
						} else {
							buttonList.add(tileLabels[i]);
						}
					}
					final String[] tItems = buttonList.toArray(new String[buttonList.size()]);
					final String[] tIds = tileDirs;
					new AlertDialog.Builder(InfoInMapActivity.this).setTitle("选择要加载的影像")
							.setItems(tItems, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 查看对应的影像是否已下载
									final String tileDir = tIds[which];
									// Checked again at pick time; a missing folder shows a toast
									// instead of loading.
									if (FileUtils.isFile("/tile/", tileDir, "")) {
										// 调用地图方法加载影像
										if (chooseBorderView != null && chooseBorderView.isShowing()) {
											chooseBorderView.dismiss();
											chooseBorderView = null;
										}
										
										// Tiles are read from the chosen folder under /tile/ on
										// external storage.
										LocationTileProvider provider = new LocationTileProvider(Environment.getExternalStorageDirectory() + "/tile/" + tileDir + "/");
										// 定义tileOverlay对象,参数MaxZoomLevel一般和瓦片地图一致
										TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().tileProvider(provider).diskCacheDir("/natural").diskCacheEnabled(true).diskCacheSize(50 * 1024).memoryCacheEnabled(true).zIndex(0);
										// 添加tileOverlay到地图
										if (tileOverlay != null) tileOverlay.remove();
										// The previous overlay was removed just above, so
										// tileOverlay again holds the only imagery overlay, at
										// zIndex 0 below the trace.
										tileOverlay = aMap.addTileOverlay(tileOverlayOptions);
									} else {
										Toast.makeText(InfoInMapActivity.this,"请先到影像管理下载影像数据！", Toast.LENGTH_SHORT).show();
									}
								}
							}).setNegativeButton("取消", null).show();
				}
			});

			// A touch that reaches the popup's root view dismisses it.
			borderView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (chooseBorderView != null && chooseBorderView.isShowing()) {
						chooseBorderView.dismiss();       // 关闭窗体
						chooseBorderView = null;          // 将窗体置空
					}
					return false;
				}
			});
		}

		// 点击子项时筛选对应字段
		private void filtrateDataImage(String bcidFilter, List<String> tileNames, List<String> borderCodes, List<String> tileEdits,List<String> tileCodes, List<String> borderBcids, List<String> allBorderNames, List<String> allBorderCodes, List<String> allBorderEdits, List<String> allTileCodes) {
			// Keeps entries whose bcid equals the filter, taking the same index from every input
			// list; all lists must be at least as long as borderBcids.
			tileNames.clear();
			borderCodes.clear();
			tileCodes.clear();
			tileEdits.clear();
			for (int i = 0; i < borderBcids.size(); i++) {
				if (bcidFilter.equals(borderBcids.get(i))) {
					tileNames.add(allBorderNames.get(i));
					borderCodes.add(allBorderCodes.get(i));
					tileCodes.add(allTileCodes.get(i));
					tileEdits.add(allBorderEdits.get(i));
				}
			}
			// Argument order is names, codes, tile codes, edits, matching how the other adapters
			// here are built.
			tileAdapter = new TileManageAdapter(InfoInMapActivity.this,  tileNames, borderCodes, tileCodes,tileEdits);
			borderListView.setAdapter(tileAdapter);
		}

		//按行政区 名称搜索
		private void searchBhq(){
			// Same search as in ChooseBorder, also collecting the tile code at each matching
			// index.
			if("".equals(searchContent.getText().toString())){
				Toast.makeText(InfoInMapActivity.this,"搜索内容不能为空！",Toast.LENGTH_SHORT).show();
				return;
			}else{
				List<String> searchNameList = new ArrayList<>();
				List<String> searchCodeList = new ArrayList<>();
				List<String> searchEditList = new ArrayList<>();
				List<String> searchTcodeList = new ArrayList<>();
				List<String> nameList = new ArrayList<>();
				if(!proName.equals("全部")){
					nameList = borderInfo.get(proName);
				}else{
					proName = "";
				}
				if(proName.isEmpty()){
					for(int i = 0;i < borderNameAllList.size();i++){
						String name = borderNameAllList.get(i);
						if(name.contains(searchContent.getText().toString())){
							searchNameList.add(name);
							searchCodeList.add(borderCodeAllList.get(i));
							searchEditList.add(borderEditAllList.get(i));
							searchTcodeList.add(tileCodeAllList.get(i));
						}
					}
					if(searchNameList.size() == 0){
						Toast.makeText(InfoInMapActivity.this,"暂无相关保护区！",Toast.LENGTH_SHORT).show();
						// No match refreshes the adapter with four null lists.
						tileAdapter.refreshUI(null,null,null,null);
						return;
					}else{
						tileAdapter.refreshUI(searchNameList,searchCodeList,searchTcodeList,searchEditList);
					}

				}else{
					for(int i=0;i<nameList.size();i++){
						String name = nameList.get(i);
						if(name.contains(searchContent.getText().toString())){
							searchNameList.add(name);
							searchCodeList.add(borderCode.get(proName).get(i));
							searchTcodeList.add(tileCodes.get(proName).get(i));
							searchEditList.add(tileEdits.get(proName).get(i));
						}
					}
					if(searchNameList.size() == 0){
						Toast.makeText(InfoInMapActivity.this,"暂无相关保护区！",Toast.LENGTH_SHORT).show();
						tileAdapter.refreshUI(null,null,null,null);
						return;
					}else{
						tileAdapter.refreshUI(searchNameList,searchCodeList,searchTcodeList,searchEditList);
					}
				}
			}
		}

		/**
		 * Opens on the "all" group, listing every border with its imagery fields.
		 */
		private void initData() {
			proAdapter = new ProAdapter(InfoInMapActivity.this, cityNameList);
			proListView.setAdapter(proAdapter);
			proListView.expandGroup(0);                                         // 默认展开第一个
			proAdapter.setSelectItemGroup(0);                                   // 设置默认选中项为未选择项
			tileAdapter = new TileManageAdapter(InfoInMapActivity.this, borderNameAllList, borderCodeAllList,tileCodeAllList, borderEditAllList);
			borderListView.setAdapter(tileAdapter);
		}
	}

	/**
	 * 添加边界
	 */
	private void addBorder() {

		// Rebuilds the city and border lists from the user's border row. With more than one border
		// it opens ChooseBorder; with exactly one it draws that border straight away.
		cityNameList = new ArrayList<>();
		cityCodesList = new ArrayList<>();
		borderNameList = new ArrayList<>();
		borderCodeList = new ArrayList<>();
		borderEditList = new ArrayList<>();
		borderBcidList = new ArrayList<>();
		cityNameList.add("全部");
		borderNameAllList = new ArrayList<>();
		borderCodeAllList = new ArrayList<>();
		borderEditAllList = new ArrayList<>();

		borderBcidAllList = new ArrayList<>();

		// The row's fields must be non-null, because contains is called on each.
		Border border = dbManager.getBorderData(userId);
		if (border != null) {
			String cityName, cityCode, borderName, borderCode, tileEdit, borderBcid;
			cityName = border.getCityName();
			cityCode = border.getCityCode();
			// Cities are parsed as in addTile, with "全部" already in slot 0.
			if (cityName.contains(";")) {
				String[] cityNameTemp = cityName.split(";");
				for (String string : cityNameTemp) {
					cityNameList.add(string);
				}
			} else {
				cityNameList.add(cityName);
			}

			// City codes are split the same way, one per city.
			if (cityCode.contains(";")) {
				String[] cityCodeTemp = cityCode.split(";");
				for (String string : cityCodeTemp) {
					cityCodesList.add(string);
				}
			} else {
				cityCodesList.add(cityCode);
			}

			borderName = border.getBorderName();
			borderCode = border.getBorderCode();
			tileEdit = border.getTileEdit();
			borderBcid = border.getBorderBcid();
			// Same ';'/',' layout as in addTile; a field with more segments than cities throws on
			// cityNameList.get(i + 1).
			if (borderBcid.contains(";")) {
				String[] borderBcidTemp = borderBcid.split(";");
				for (int i = 0; i < borderBcidTemp.length; i++) {
					borderBcidList = new ArrayList<>();
					if (borderBcidTemp[i].contains(",")) {
						for (String bcid : borderBcidTemp[i].split(",")) {
							borderBcidList.add(bcid);
							borderBcidAllList.add(bcid);
						}
					} else {
						borderBcidList.add(borderBcidTemp[i]);
						borderBcidAllList.add(borderBcidTemp[i]);
					}
					this.borderBcid.put(cityNameList.get(i + 1), borderBcidList);
				}
			} else {
				if (borderBcid.contains(",")) {
					for (String bcid: borderBcid.split(",")) {
						borderBcidList.add(bcid);
						borderBcidAllList.add(bcid);
					}
					this.borderBcid.put(cityNameList.get(1), borderBcidList);
				} else {
					borderBcidList.add(borderBcid);
					borderBcidAllList.add(borderBcid);
					this.borderBcid.put(cityNameList.get(1), borderBcidList);
				}
			}

			// 边界名称
			if (borderName.contains(";")) {
				String[] borderNameTemp = borderName.split(";");
				for (int i = 0; i < borderNameTemp.length; i++) {
					borderNameList = new ArrayList<>();
					if (borderNameTemp[i].contains(",")) {
						for (String bName :
								borderNameTemp[i].split(",")) {
							borderNameList.add(bName);
							borderNameAllList.add(bName);
						}
					} else {
						borderNameList.add(borderNameTemp[i]);
						borderNameAllList.add(borderNameTemp[i]);
					}
					borderInfo.put(cityNameList.get(i + 1), borderNameList);
				}
			} else {
				if (borderName.contains(",")) {
					for (String bName :
							borderName.split(",")) {
						borderNameList.add(bName);
						borderNameAllList.add(bName);
					}
					borderInfo.put(cityNameList.get(1), borderNameList);
				} else {
					borderNameList.add(borderName);
					borderNameAllList.add(borderName);
					borderInfo.put(cityNameList.get(1), borderNameList);
				}
			}

			// 边界Code
			if (borderCode.contains(";")) {
				String[] borderCodeTemp = borderCode.split(";");
				for (int i = 0; i < borderCodeTemp.length; i++) {
					borderCodeList = new ArrayList<>();
					if (borderCodeTemp[i].contains(",")) {
						for (String bCode : borderCodeTemp[i].split(",")) {
							borderCodeList.add(bCode);
							borderCodeAllList.add(bCode);
						}
					} else {
						borderCodeList.add(borderCodeTemp[i]);
						borderCodeAllList.add(borderCodeTemp[i]);
					}
					this.borderCode.put(cityNameList.get(i + 1), borderCodeList);
				}
			} else {
				if (borderCode.contains(",")) {
					for (String bCode : borderCode.split(",")) {
						borderCodeList.add(bCode);
						borderCodeAllList.add(bCode);
					}
					this.borderCode.put(cityNameList.get(1), borderCodeList);
				} else {
					borderCodeList.add(borderCode);
					borderCodeAllList.add(borderCode);
					this.borderCode.put(cityNameList.get(1), borderCodeList);
				}
			}

			// 影像Edit
			if (!TextUtils.isEmpty(tileEdit)) {
				if (tileEdit.contains(";")) {
					String[] tileEditTemp = tileEdit.split(";");
					for (int i = 0; i < tileEditTemp.length; i++) {
						borderEditList = new ArrayList<>();
						if (tileEditTemp[i].contains(",")) {
							for (String bEdit :
									tileEditTemp[i].split(",")) {
								borderEditList.add(bEdit);
								borderEditAllList.add(bEdit);
							}
						} else {
							borderEditList.add(tileEditTemp[i]);
							borderEditAllList.add(tileEditTemp[i]);
						}
						this.borderEdit.put(cityNameList.get(i + 1), borderEditList);
					}
				} else {
					if (tileEdit.contains(",")) {
						for (String bEdit: tileEdit.split(",")) {
							borderEditList.add(bEdit);
							borderEditAllList.add(bEdit);
						}
						this.borderEdit.put(cityNameList.get(1), borderEditList);
					} else {
						borderEditList.add(tileEdit);
						borderEditAllList.add(tileEdit);
						this.borderEdit.put(cityNameList.get(1), borderEditList);
					}
				}
			}
			// A ';' or ',' in the codes means there is more than one border, so the user picks one
			// in the chooser.
			if (borderCode.contains(";") || borderCode.contains(",")) {
				// addBorder runs from onClick on the UI thread, so this runnable executes right
				// away.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 弹出边界选择对话框
						new ChooseBorder().newInstance().showAtLocation(main_overlay, Gravity.CENTER, 0, 0);
					}
				});
			} else {
				// The lines of the previous draw go first, as the chooser's confirm does.
				for (Polyline line : polylineList) line.remove();
				polylineList.clear();
				// Draws the only border directly without the popup or the progress dialog;
				// drawRHBorders dismisses a dialog only if one is already showing.
				new ChooseBorder().drawRHBorders(borderCodeList.get(0), borderEditList.isEmpty() ? "" : borderEditList.get(0));
			}
		} else {
			Toast.makeText(this, "本地无保护区边界数据！", Toast.LENGTH_LONG).show();
		}
	}

}
