/*
 * The main map screen: AMap location fixes go to the map's own position dot, to the static
 * coordinates MyService saves from, to the coordinate label and to the line joining the ranger to
 * a chosen reference point. A patrol is one route record in DBManager split into segments: resting
 * closes the open segment, resuming opens a new one, and ending writes the route's length and
 * stops RRService. Each onResume takes up what other screens left in LocationApplication (GPX,
 * lines, areas, deleted points, reference points) and clears it, so those screens must fill it
 * before returning. The screen also switches base layers and draws reserve borders parsed off the
 * UI thread.
 */
package com.vallato.preservepatrol;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;

import com.vallato.preservepatrol.adapter.BorderAdapter;
import com.vallato.preservepatrol.adapter.InfoWinAdapter;
import com.vallato.preservepatrol.adapter.MapTypeAdapter;
import com.vallato.preservepatrol.adapter.ProAdapter;
import com.vallato.preservepatrol.adapter.TileManageAdapter;
import com.vallato.preservepatrol.biaozhu.BiaoZhuActivity;
import com.vallato.preservepatrol.biaozhu.EditBiaoZhuActivity;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.entity.Border;
import com.vallato.preservepatrol.entity.gisborder.RawBorder;
import com.vallato.preservepatrol.entity.gisborder.SingleBorder;
import com.vallato.preservepatrol.locationService.MyService;
import com.vallato.preservepatrol.manager.LayerManager;
import com.vallato.preservepatrol.manager.MyFileManager;
import com.vallato.preservepatrol.model.ControlRealTimeData;
import com.vallato.preservepatrol.model.DrawLineData;
import com.vallato.preservepatrol.model.MarkerConsult;
import com.vallato.preservepatrol.myInfo.MarkerConsultActivity;
import com.vallato.preservepatrol.myInfo.MyInfoActivity;
import com.vallato.preservepatrol.myInfo.PolygonActivity;
import com.vallato.preservepatrol.myInfo.SurfacePolygonActivity;
import com.vallato.preservepatrol.service.RRService;
import com.vallato.preservepatrol.shezhi.SheZhiActivity;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.CollectionData;
import com.vallato.preservepatrol.utils.FileUtils;
import com.vallato.preservepatrol.utils.HttpUtils;
import com.vallato.preservepatrol.utils.SpUitlsInfo;
import com.vallato.preservepatrol.utils.UrlPath;

import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.WayPoint;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.json.JSONObject;

/**
 * The main map: the ranger's position from AMapLocationClient through the map's LocationSource,
 * and the controls that open the other screens.
 */
public class MainActivity extends AppCompatActivity implements LocationSource, AMapLocationListener,
        View.OnClickListener {

    /**
     * onCreate makes this activity the click listener of every view listed here, and each id has a
     * case in onClick; a new button needs an entry in both places.
     */
    private static final int[] CONTROLS = {R.id.main_info, R.id.tv_weather, R.id.main_maptype, R.id.main_border,
            R.id.main_test, R.id.main_cankao, R.id.main_line, R.id.main_face, R.id.main_shezhi, R.id.main_da,
            R.id.main_xiao, R.id.main_me, R.id.btn_xunhu, R.id.btn_xiuxi, R.id.btn_jieshu, R.id.btn_biaozhu};

    private MapView mapView;
    private AMap aMap;
    private TextView tv_jwd;
    /**
     * The map's callback, given in activate and dropped in deactivate; fixes reach the map's
     * position dot only while it is set.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created in activate only when null and nulled in deactivate, so a repeated activate never
     * starts a second client.
     */
    private AMapLocationClient mlocationClient;
    /** The last usable fix (GCJ-02). */
    private AMapLocation lastLocation;
    /** The waypoints and the track of the imported GPX file on the map. */
    private List<Marker> gpxMarkers = new ArrayList<>();
    /**
     * Replaced on every showGpx pass that has a GPX loaded.
     */
    private Polyline gpxLine;
    /** The reference lines on the map, by line id. */
    private Map<String, Polyline> lineMap = new HashMap<>();

    // 巡护记录：当前巡护、当前路段、是否休息中
    private static final String TIME_FORMAT = "yyyy年MM月dd日 HH:mm:ss";
    /**
     * Written as the type of every route and segment this screen creates.
     */
    private static final String XUNHU_TYPE = "徒步";
    private DBManager dbManager;
    /**
     * Null when no patrol is running. It is volatile because startRRService reads it on OkHttp's
     * callback thread while the buttons set and clear it on the UI thread.
     */
    private volatile String routeId;
    /**
     * Id returned by createLuDuan for the open segment, or for the last one closed by a rest; -1
     * before the first patrol.
     */
    private long luduanId = -1;
    /**
     * True between a rest and the next resume; endXunHu checks it so a segment already closed by
     * the rest does not get its end time written again.
     */
    private boolean isRest;
    /** Request code of BiaoZhuActivity, which answers 1 with the saved marker. */
    private static final int REQUEST_BIAOZHU = 7;
    /** Request code of TestActivity, which answers RESULT_OK with the chosen reserve (nCode, nEdit). */
    private static final int REQUEST_BORDER = 8;
    /** The markers of saved points (their object is the BiaoZhu). */
    private List<Marker> biaoZhuMarkers = new ArrayList<>();
    /** The reference points on the map, by their id. */
    private Map<String, Marker> consultMarkers = new HashMap<>();
    /**
     * Kept so connectMarkerConsult can relabel the info window's button after connecting or
     * disconnecting.
     */
    private InfoWinAdapter infoWinAdapter;
    /** The line from the current position to the connected reference point. */
    private Polyline consultLine;
    /** The web or imagery layer over the map, and the lines of the border drawn. */
    private TileOverlay tileOverlay;
    /**
     * The border lines now drawn; drawRHBorders removes them and replaces the whole list.
     */
    private List<Polyline> polylineList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Asks for location, storage and phone-state permissions with request code 1; setup goes
        // on at once without waiting for the answer.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1);
        mapView = findViewById(R.id.aMap_main);
        // The MapView gets the saved state before its AMap is fetched and configured below.
        mapView.onCreate(savedInstanceState);
        tv_jwd = findViewById(R.id.tv_jwd);
        dbManager = new DBManager(this);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // As the map's LocationSource, this activity receives activate and deactivate; enabling
        // the position layer two lines down is what makes the map call activate.
        aMap.setLocationSource(this);
        // The dot turns with the heading but the camera is not moved to it; the main_me button
        // recentres by hand.
        aMap.setMyLocationStyle(new MyLocationStyle().myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER));
        aMap.setMyLocationEnabled(true);
        for (int id : CONTROLS) {
            findViewById(id).setOnClickListener(this);
        }
        // Reads the reference lines from the database, so it must run after dbManager is created
        // above.
        initLines();
        // 保存轨迹点的服务，先启动，它的 onCreate 准备好数据库
        startService(new Intent(this, MyService.class));
        // Only saved points (markers whose object is a BiaoZhu) are handled; for the rest
        // onMarkerClick returns false and the map shows their info window.
        aMap.setOnMarkerClickListener(this::onMarkerClick);
        initMarkerConsult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_info:
                startActivity(new Intent(this, MyInfoActivity.class));
                break;
            case R.id.main_shezhi:
                startActivity(new Intent(this, SheZhiActivity.class));
                break;
            case R.id.main_line:
                openMapScreen(PolygonActivity.class);
                break;
            case R.id.main_face:
                startActivity(new Intent(this, SurfacePolygonActivity.class));
                break;
            case R.id.btn_biaozhu:
                startBiaoZhu();
                break;
            case R.id.tv_weather:
                CollectionData.showWeatherDialog(this, (TextView) v);
                break;
            case R.id.main_maptype:
                changeMapType();
                break;
            case R.id.main_border:
                // A new chooser on every click, because show() appends to its city list and a
                // reused instance would list the provinces twice.
                new ChooseReserve(false).show();
                break;
            case R.id.main_test:
                // The reserve chosen there is drawn in onActivityResult under REQUEST_BORDER.
                startActivityForResult(new Intent(this, TestActivity.class), REQUEST_BORDER);
                break;
            case R.id.main_da:
                aMap.moveCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.main_xiao:
                aMap.moveCamera(CameraUpdateFactory.zoomOut());
                break;
            case R.id.main_cankao:
                openMapScreen(MarkerConsultActivity.class);
                break;
            case R.id.main_me:
                // Before the first usable fix this button does nothing.
                if (lastLocation != null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 16));
                }
                break;
            case R.id.btn_xunhu:
                startXunHu();
                break;
            case R.id.btn_xiuxi:
                restOrGoOn();
                break;
            case R.id.btn_jieshu:
                endXunHu();
                break;
        }
    }

    /**
     * 开始巡护：新建巡护记录和第一个路段，开始保存轨迹点和实时上报位置。
     */
    private void startXunHu() {
        String startTime = BaseUtils.getTime(TIME_FORMAT);
        // The date part of the start time, which is the text before the space in TIME_FORMAT.
        String day = startTime.split(" ")[0];
        String userId = getSharedPreferences("myinfo", MODE_PRIVATE).getString("sp_userid", "");
        // The route is named by date and the day's count plus one: with two routes already stored
        // for that day, this one ends in "巡护3".
        dbManager.createLuXian(day + "巡护" + (dbManager.getLuXianNum(day) + 1), userId, startTime, "",
                XUNHU_TYPE, "0", "0", "0", "0", "0");
        // The new record's id is found again by its start time string, the only value this screen
        // knows about it.
        routeId = dbManager.getRouteId(startTime);
        // The route id and the not-ended flag are saved through SpUitlsInfo so they outlive this
        // activity.
        SpUitlsInfo.putString(this, "routeId", routeId);
        SpUitlsInfo.putBoolean(this, "isEnd", false);
        // startLuDuan parses routeId, so it must come after the id is looked up.
        startLuDuan();
        isRest = false;
        findViewById(R.id.btn_xunhu).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btn_xiuxi)).setText("休息");
        findViewById(R.id.btn_xiuxi).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_jieshu).setVisibility(View.VISIBLE);
        // Live reporting starts last, once routeId is set, because a late reply checks routeId
        // before starting RRService.
        startRealTime(userId);
    }

    /**
     * 新建一个路段并开始保存轨迹点
     */
    private void startLuDuan() {
        // routeId must be a numeric string here. The segment is named by the route's existing
        // segment count plus one, so after two segments this one is "路段3"; the id returned is kept
        // for closing it later.
        luduanId = dbManager.createLuDuan(Integer.valueOf(routeId), "路段" + (dbManager.getAllLuduan(routeId).size() + 1),
                BaseUtils.getTime(TIME_FORMAT), "", XUNHU_TYPE, "0");
        // Starts MyService's saving of track points, which uses the coordinates onLocationChanged
        // writes into MyService.
        MyService.saveLngLat();
    }

    /**
     * 休息：结束当前路段；继续：新建路段
     */
    private void restOrGoOn() {
        Button btn_xiuxi = findViewById(R.id.btn_xiuxi);
        // Resuming opens a fresh segment rather than reopening the old one, so the route keeps a
        // separate segment for each walk between rests.
        if (isRest) {
            startLuDuan();
            btn_xiuxi.setText("休息");
        } else {
            // Saving stops before the end time is written, so no point is added to a segment after
            // its end.
            MyService.stopSaveLngLat();
            dbManager.updataLuDuanETime(String.valueOf(luduanId), BaseUtils.getTime(TIME_FORMAT));
            btn_xiuxi.setText("继续");
        }
        isRest = !isRest;
    }

    /**
     * 结束巡护：结束路段和巡护记录（写入里程），停止保存轨迹点和实时上报。
     */
    private void endXunHu() {
        String endTime = BaseUtils.getTime(TIME_FORMAT);
        MyService.stopSaveLngLat();
        // When resting, restOrGoOn has already written this segment's end time.
        if (!isRest) {
            dbManager.updataLuDuanETime(String.valueOf(luduanId), endTime);
        }
        // The length is summed from the stored track points before routeId is cleared, since
        // getLength needs the route id.
        dbManager.updateRoteEndTime(routeId, endTime, getLength(routeId));
        SpUitlsInfo.putBoolean(this, "isEnd", true);
        // Clearing the id stops startRRService from starting the service if the control reply
        // arrives after this point.
        routeId = null;
        stopService(new Intent(this, RRService.class));
        findViewById(R.id.btn_xunhu).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_xiuxi).setVisibility(View.GONE);
        findViewById(R.id.btn_jieshu).setVisibility(View.GONE);
    }

    /**
     * 巡护里程（米）：各路段相邻轨迹点距离之和
     */
    private String getLength(String xhId) {
        float length = 0;
        // last is reset for every segment, so the gap walked between a rest and the next resume is
        // not counted.
        for (Integer xhlId : dbManager.getAllLuduan(xhId)) {
            LatLng last = null;
            // getTrace returns the points in pages; last is carried across pages so the step
            // between two pages still counts. Three points 100 m and 50 m apart give 150.
            for (List<LatLng> page : dbManager.getTrace(xhlId)) {
                for (LatLng point : page) {
                    if (last != null) {
                        length += AMapUtils.calculateLineDistance(last, point);
                    }
                    last = point;
                }
            }
        }
        // Rounded to whole metres and returned as text: 150.4 m becomes "150".
        return String.valueOf(Math.round(length));
    }

    /**
     * 开始实时上报位置：已登录时先取该用户的实时定位控制信息（rtc_time 为上报间隔），再启动 RRService。
     */
    private void startRealTime(String userId) {
        // With no logged-in user there is no control info to fetch, and RRService starts at once
        // with the current rtcTime.
        if (TextUtils.isEmpty(userId)) {
            startService(new Intent(this, RRService.class));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", userId);
        // The body is the JSON object {"uid": userId}; the answer comes on OkHttp's thread, not
        // the UI thread.
        HttpUtils.doPost(UrlPath.GETCONTROLREALTIME, new JSONObject(map).toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request still starts reporting, using whatever rtcTime already holds
                // (10 seconds unless a reply changed it).
                startRRService();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply is stored in LocationApplication whatever its status.
                ControlRealTimeData data = new Gson().fromJson(response.body().string(), ControlRealTimeData.class);
                LocationApplication.realTimeData = data;
                // Only a reply with suc 0 changes the reporting interval.
                if (data.getSuc() == 0) {
                    LocationApplication.rtcTime = data.getBack().getRtc_time();
                }
                startRRService();
            }
        });
    }

    /**
     * 巡护未结束时启动 RRService（控制信息的回复可能在结束之后才到）
     */
    private void startRRService() {
        if (routeId != null) {
            startService(new Intent(this, RRService.class));
        }
    }

    /**
     * Opens a map screen (reference points or lines) at the last fix, or at the map's centre
     * before any fix, with the map's zoom, type and imagery.
     */
    private void openMapScreen(Class<?> screen) {
        CameraPosition camera = aMap.getCameraPosition();
        // Before any fix the other screen opens at the map's current centre instead.
        LatLng target = lastLocation != null
                ? new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()) : camera.target;
        Intent intent = new Intent(this, screen);
        intent.putExtra("tarLat", target.latitude);
        intent.putExtra("tarLon", target.longitude);
        intent.putExtra("zoom", camera.zoom);
        intent.putExtra("mapType", LocationApplication.mapType);
        intent.putExtra("tileId", LocationApplication.mapId);
        startActivity(intent);
    }

    /**
     * Draws the user's reference lines that are set to be shown.
     */
    private void initLines() {
        // userId() gives "-1" when nobody is logged in, so lines saved without a login are drawn
        // then.
        for (DrawLineData line : dbManager.getLineInfos(userId())) {
            showLine(line.getLineId() + "");
        }
    }

    /** The logged-in user's id, "-1" when nobody is logged in. */
    private String userId() {
        String userId = getSharedPreferences("myinfo", MODE_PRIVATE).getString("sp_userid", "");
        // A stored literal "null" counts as logged out too.
        return TextUtils.isEmpty(userId) || "null".equals(userId) ? "-1" : userId;
    }

    /**
     * Takes up what the line and area screens left: the new, changed, hidden, shown and deleted
     * lines, the drawn areas and the problem note, then clears them.
     */
    private void updatePolygons() {
        // A line just added on the line screen is drawn from the database by its id.
        if (LocationApplication.isPolygon) {
            showLine(LocationApplication.addPolygonId);
            LocationApplication.isPolygon = false;
        }
        if (LocationApplication.isLineEdit) {
            // Hidden, shown and changed lines are all redrawn through showLine, which reads the
            // database to decide whether each stays on the map.
            for (String id : LocationApplication.misLineList) {
                showLine(id);
            }
            for (String id : LocationApplication.updLineList) {
                showLine(id);
            }
            LocationApplication.isLineEdit = false;
        }
        // Cleared even when isLineEdit was not set, so no id carries over to the next resume.
        LocationApplication.misLineList.clear();
        LocationApplication.updLineList.clear();
        // 已保存或放弃的参考线段
        LocationApplication.lineList.clear();
        // 问题面
        for (List<LatLng> face : LocationApplication.facePolygonLists) {
            // Each area left by the area screen is drawn once as a faint polygon; the list is then
            // cleared, so it is not drawn twice.
            aMap.addPolygon(new PolygonOptions().strokeWidth(5).strokeColor(Color.argb(50, 200, 0, 0))
                    .fillColor(Color.argb(30, 1, 1, 1)).addAll(face));
        }
        LocationApplication.facePolygonLists.clear();
        Marker marker = LocationApplication.polygonMarker;
        if (marker != null) {
            // Only position, title and snippet of the stored marker are copied into a new marker
            // on this map.
            aMap.addMarker(new MarkerOptions().position(marker.getPosition()).title(marker.getTitle())
                    .snippet(marker.getSnippet()));
            LocationApplication.polygonMarker = null;
        }
    }

    /**
     * Draws the reference line with this id from the database in place of the one on the map; a
     * hidden or deleted line is only removed.
     */
    private void showLine(String id) {
        // The old polyline is removed first, so drawing the same id again never leaves two copies
        // on the map.
        Polyline old = lineMap.remove(id);
        if (old != null) {
            old.remove();
        }
        DrawLineData line = dbManager.getLineInfo(id);
        // "0" 表示在地图上显示
        if (line != null && "0".equals(line.getLineShowMap())) {
            // Opaque red at zIndex 30, the same style as the line to a connected reference point.
            lineMap.put(id, aMap.addPolyline(new PolylineOptions().width(5f).color(Color.argb(255, 255, 3, 3))
                    .zIndex(30).addAll(dbManager.getLineDataLatLngs(id))));
        }
    }

    /**
     * The map type dialog. The position chosen is stored in LocationApplication.mapType, which the
     * other map screens read: 0 and 1 are AMap layers, 2 and 3 Google layers, and 4 the imagery
     * chosen in the imagery popup (its folder name in LocationApplication.mapId).
     */
    private void changeMapType() {
        View view = getLayoutInflater().inflate(R.layout.dialog_map_type, null);
        ListView lv_map_type = view.findViewById(R.id.lv_map_type);
        MapTypeAdapter mapTypeAdapter = new MapTypeAdapter(this, Arrays.asList("矢量地图（高德）", "卫星地图（高德）",
                "矢量地图（谷歌）", "卫星地图（谷歌）", "保护地影像"));
        lv_map_type.setAdapter(mapTypeAdapter);
        // Highlights the type now in use.
        mapTypeAdapter.setSelectItem(LocationApplication.mapType);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).setNegativeButton("取消", null).show();
        lv_map_type.setOnItemClickListener((parent, v, position, id) -> {
            // Positions 0 to 3 drop the Google or imagery overlay; for position 4 chooseTile
            // removes it itself once a new imagery is picked, so cancelling keeps the current
            // layer.
            if (position < 4 && tileOverlay != null) {
                tileOverlay.remove();
            }
            if (position < 2) {
                aMap.setMapType(position == 0 ? AMap.MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE);
            } else if (position < 4) {
                // processGoogleMap stores its overlay in tileOverlay, so the next type change can
                // remove it.
                processGoogleMap(position == 2 ? "m" : "y");   // 谷歌地图、谷歌影像
            } else {
                // mapType becomes 4 only in chooseTile, after an imagery is loaded; cancelling the
                // chooser leaves the old type in place.
                new ChooseReserve(true).show();    // 4：加载影像后才设置
            }
            if (position < 4) {
                LocationApplication.mapType = position;
            }
            // The dialog closes on every choice, including 4, whose chooser is a separate popup.
            alertDialog.dismiss();
        });
    }

    /**
     * Lays Google's tiles over the map: lyrs "m" for the vector map, "y" for imagery.
     */
    private void processGoogleMap(final String lyrs) {
        UrlTileProvider provider = new UrlTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int z) {
                try {
                    // Each tile picks one of three hosts, mt0 to mt2, at random; x, y and z fill
                    // the three %d slots in that order.
                    return new URL(String.format("http://mt" + new Random().nextInt(3) + ".google.cn/vt/lyrs=" + lyrs
                            + "@142&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d&s=Galil", x, y, z));
                } catch (MalformedURLException e) {
                    // Returns null when the URL cannot be built.
                    return null;
                }
            }
        };
        // Tiles are cached in memory and in a fixed folder on external storage.
        tileOverlay = aMap.addTileOverlay(new TileOverlayOptions().tileProvider(provider).diskCacheEnabled(true)
                .diskCacheDir("/storage/emulated/0/googleMap/cache").diskCacheSize(100000).memoryCacheEnabled(true)
                .memCacheSize(100000));
    }

    /**
     * One list per province of a packed t_border_data / t_tile_data column: ";" between
     * provinces, "," between the reserves of one.
     */
    private static List<List<String>> split(String packed) {
        // Example: "a,b;c" gives [[a, b], [c]], so names.get(1).get(0) is the first reserve of the
        // second province.
        List<List<String>> groups = new ArrayList<>();
        for (String group : packed.split(";")) {
            groups.add(Arrays.asList(group.split(",")));
        }
        return groups;
    }

    /**
     * The border (or imagery) chooser over the reserves that the border (imagery) screen stored
     * for the user, in a popup: 全部 and one group per province, whose children filter by reserve
     * type, and a search by name in the chosen group. A lone border is drawn at once.
     */
    private class ChooseReserve {
        /**
         * True for the imagery chooser, false for the border chooser; it decides which stored
         * record is read, which adapter lists the rows and what a row click does.
         */
        private final boolean tile;
        /**
         * "全部" at index 0, then one entry per province, so group p + 1 here matches index p of the
         * lists below.
         */
        private final List<String> cities = new ArrayList<>();
        /**
         * Parallel lists indexed [province][reserve], all split from the same stored record; for
         * borders tileCodes is simply edits.
         */
        private List<List<String>> names, codes, bcids, edits, tileCodes;
        private PopupWindow popup;
        private ListView borderListView;
        private BorderAdapter borderAdapter;
        /**
         * The chosen group in the province list; 0 means all provinces.
         */
        private int group = 0;
        /**
         * The reserve chosen for drawing; showRows clears nCode whenever the rows change.
         */
        private String nCode = "", nEdit = "";

        ChooseReserve(boolean tile) {
            this.tile = tile;
        }

        void show() {
            String userId = getSharedPreferences("myinfo", MODE_PRIVATE).getString("sp_userid", "");
            // Without a logged-in user nothing is read and the no-data message is shown.
            Border border = TextUtils.isEmpty(userId) ? null : tile ? dbManager.getTileData(userId) : dbManager.getBorderData(userId);
            if (border == null) {
                Toast.makeText(MainActivity.this, tile ? "本地无保护区影像数据！" : "本地无保护区边界数据！", Toast.LENGTH_LONG).show();
                return;
            }
            // For example a city field "A;B" gives the groups 全部, A and B.
            cities.addAll(Arrays.asList(("全部;" + border.getCityName()).split(";")));
            names = split(border.getBorderName());
            codes = split(border.getBorderCode());
            bcids = split(border.getBorderBcid());
            edits = split(border.getTileEdit());    // 边界版本；影像为影像名称
            tileCodes = tile ? split(border.getTileCode()) : edits;
            // With exactly one reserve the border is drawn at once and no popup opens.
            if (!tile && codes.size() == 1 && codes.get(0).size() == 1) {
                drawRHBorders(codes.get(0).get(0), edits.get(0).get(0));
                return;
            }
            View view = getLayoutInflater().inflate(R.layout.dg_border_add, null, false);
            // Focusable, so it takes touches and the back key while open.
            popup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            // A touch that reaches the root view, outside the list and buttons, closes the popup;
            // returning false lets the touch go on.
            view.setOnTouchListener((v, event) -> {
                popup.dismiss();
                return false;
            });
            final ExpandableListView proListView = view.findViewById(R.id.lv_dg_pro);
            final ProAdapter proAdapter = new ProAdapter(MainActivity.this, cities);
            proListView.setGroupIndicator(null);
            proListView.setAdapter(proAdapter);
            // The chooser opens on 全部, expanded and selected.
            proListView.expandGroup(0);
            proAdapter.setSelectItemGroup(0);
            // A group click lists every reserve of that province; returning false lets the list
            // still expand or collapse the group.
            proListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
                proAdapter.setSelectItemGroup(groupPosition);
                group = groupPosition;
                showRows(null, "");
                return false;
            });
            // 子项按保护区类型筛选：国家公园、自然保护区、自然公园
            proListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                proAdapter.setSelectItemChild(groupPosition, childPosition);
                group = groupPosition;
                // childPosition indexes this three-entry array, so the adapter's children must be
                // these three types in this order.
                showRows(new String[]{"2", "1", "11"}[childPosition], "");
                return true;
            });
            // Keeps only one province open at a time.
            proListView.setOnGroupExpandListener(groupPosition -> {
                for (int i = 0; i < cities.size(); i++) {
                    if (i != groupPosition) {
                        proListView.collapseGroup(i);
                    }
                }
            });
            final EditText searchContent = view.findViewById(R.id.et_content);
            // The search runs over the chosen province, any type, matching names that contain the
            // text.
            view.findViewById(R.id.btn_search).setOnClickListener(v -> {
                if ("".equals(searchContent.getText().toString())) {
                    Toast.makeText(MainActivity.this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
                } else if (!showRows(null, searchContent.getText().toString())) {
                    Toast.makeText(MainActivity.this, "暂无相关保护区！", Toast.LENGTH_SHORT).show();
                }
            });
            borderListView = view.findViewById(R.id.lv_dg_border);
            borderListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            borderListView.setOnItemClickListener((parent, v, position, id) -> {
                if (tile) {
                    // For imagery, the status view's tag holds the "names;ids" text of the
                    // reserve's imagery.
                    chooseTile(v.findViewById(R.id.tv_border_status).getTag().toString());
                    return;
                }
                // 单选：行的名称带版本，复选框带编码
                nEdit = v.findViewById(R.id.tv_border_name).getTag().toString();
                nCode = v.findViewById(R.id.cb_border_choose).getTag().toString();
                // Marks only the clicked row, so one reserve is chosen at a time.
                HashMap<Integer, Boolean> isSelected = borderAdapter.getIsSelected();
                for (Map.Entry<Integer, Boolean> entry : isSelected.entrySet()) {
                    entry.setValue(entry.getKey() == position);
                }
                borderAdapter.notifyDataSetChanged();
            });
            View sureButton = view.findViewById(R.id.btn_dg_sure);
            // Imagery rows act as soon as they are tapped, so only the border chooser needs the
            // confirm button.
            sureButton.setVisibility(tile ? View.GONE : View.VISIBLE);
            // When the border file is not downloaded, the popup stays open for another choice.
            sureButton.setOnClickListener(v -> {
                if (TextUtils.isEmpty(nCode)) {
                    Toast.makeText(MainActivity.this, "未选择保护区！", Toast.LENGTH_SHORT).show();
                } else if (drawDownloadedBorder(nCode, nEdit)) {
                    popup.dismiss();
                }
            });
            // Fills the list with all reserves before the popup is shown.
            showRows(null, "");
            popup.showAtLocation((View) findViewById(R.id.main_overlay), Gravity.CENTER, 0, 0);
        }

        /**
         * Lists the reserves of the chosen group (0: all) of type bcid (null: any) whose name holds
         * text; false if there are none.
         */
        private boolean showRows(String bcid, String text) {
            List<String> rowNames = new ArrayList<>(), rowCodes = new ArrayList<>(), rowEdits = new ArrayList<>(),
                    rowTileCodes = new ArrayList<>();
            for (int p = 0; p < names.size(); p++) {
                for (int i = 0; i < names.get(p).size(); i++) {
                    // group 0 matches every province and group p + 1 only province p; an empty
                    // text is contained in any name, so it matches all.
                    if ((group == 0 || group == p + 1) && (bcid == null || bcid.equals(bcids.get(p).get(i)))
                            && names.get(p).get(i).contains(text)) {
                        rowNames.add(names.get(p).get(i));
                        rowCodes.add(codes.get(p).get(i));
                        rowEdits.add(edits.get(p).get(i));
                        rowTileCodes.add(tileCodes.get(p).get(i));
                    }
                }
            }
            // The previous choice may not be among the new rows, so it is dropped and confirm asks
            // for a new one.
            nCode = "";
            if (tile) {
                borderListView.setAdapter(new TileManageAdapter(MainActivity.this, rowNames, rowCodes, rowTileCodes, rowEdits));
            } else {
                // The new adapter is kept because the row click handler updates its selection map.
                borderListView.setAdapter(borderAdapter = new BorderAdapter(MainActivity.this, rowNames, rowCodes, rowEdits));
            }
            return !rowNames.isEmpty();
        }

        /**
         * The imagery of a reserve ("names;ids", each '|'-separated): the one picked is laid over
         * the map if it was downloaded and unpacked under tile/&lt;id&gt;/.
         */
        private void chooseTile(String tag) {
            // "n1|n2;id1|id2" gives labels [n1, n2] and ids [id1, id2], paired by index.
            final String[] labels = tag.split(";")[0].split("\\|"), ids = tag.split(";")[1].split("\\|");
            String[] items = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                // Imagery that FileUtils finds under tile/ is marked as downloaded.
                items[i] = FileUtils.isFile("/tile/", ids[i], "") ? labels[i] + "  (已下载)" : labels[i];
            }
            new AlertDialog.Builder(MainActivity.this).setTitle("选择要加载的影像").setItems(items, (dialog, which) -> {
                // Checked again when picked; imagery not downloaded only brings a message and
                // leaves the popup open.
                if (!FileUtils.isFile("/tile/", ids[which], "")) {
                    Toast.makeText(MainActivity.this, "请先到影像管理下载影像数据！", Toast.LENGTH_SHORT).show();
                    return;
                }
                popup.dismiss();
                if (tileOverlay != null) {
                    tileOverlay.remove();
                }
                // Tiles are read from the unpacked folder of the picked imagery on external
                // storage.
                LocationTileProvider provider = new LocationTileProvider(Environment.getExternalStorageDirectory() + "/tile/" + ids[which] + "/");
                tileOverlay = aMap.addTileOverlay(new TileOverlayOptions().tileProvider(provider).diskCacheDir("/natural")
                        .diskCacheEnabled(true).diskCacheSize(50 * 1024).memoryCacheEnabled(true).zIndex(0));
                // Only here does the map type become 4, with the folder id that openMapScreen
                // passes on as tileId.
                LocationApplication.mapType = 4;
                LocationApplication.mapId = ids[which];
            }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * Draws a chosen reserve's border if its file was downloaded; false, saying so, if not.
     */
    private boolean drawDownloadedBorder(String code, String edit) {
        if (!FileUtils.isFile("/tline/", code + "_" + edit, ".json")) {
            Toast.makeText(this, "请先到边界管理下载边界数据！", Toast.LENGTH_SHORT).show();
            return false;
        }
        drawRHBorders(code, edit);
        return true;
    }

    /**
     * Draws the downloaded border file tline/&lt;code&gt;_&lt;edit&gt;.json (&lt;code&gt;.json without an edit)
     * in place of the border drawn before: 核心区/保护区 red, 缓冲区 yellow, 实验区/过渡区/边界 green,
     * others grey, unless the file gives a line colour. Its path is kept in LocationApplication.ISBJ
     * for the other map screens. A file that can't be read is deleted, to be downloaded again.
     */
    private void drawRHBorders(String code, String edit) {
        final String path = Environment.getExternalStorageDirectory() + "/tline/" + code
                + (TextUtils.isEmpty(edit) ? "" : "_" + edit) + ".json";
        // Not cancellable, so the screen waits until the border is parsed or rejected.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("正在绘制边界，请稍候...");
        dialog.show();
        // The file is read and parsed on a new thread; every change to the map and the dialog is
        // posted back with runOnUiThread.
        new Thread(() -> {
            // Four buckets by zone, 0 core or reserve, 1 buffer, 2 experimental, transition or
            // boundary, 3 any other; colors holds one colour per ring in the same order.
            final List<List<List<List<Double>>>> rings = Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            final List<List<String>> colors = Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            String[] defaults = {"#ff0000", "#FFFF00", "#00ff00", "#333333"};
            try {
                // Any exception while reading or parsing, including a feature with no area, sends
                // the whole file to the catch below.
                for (SingleBorder border : JSON.parseObject(MyFileManager.readFile(path), RawBorder.class).getFeatures()) {
                    String area = border.getAttributes().getArea();
                    String lineColor = border.getAttributes().getLineColor();
                    int zoneIndex = area.equals("核心区") || area.equals("保护区") ? 0 : area.equals("缓冲区") ? 1
                            : area.equals("实验区") || area.equals("过渡区") || area.equals("边界") ? 2 : 3;
                    if (border.getGeometry() != null && border.getGeometry().getRings() != null) {
                        for (List<List<Double>> ring : border.getGeometry().getRings()) {
                            rings.get(zoneIndex).add(ring);
                            // A line colour is used only when it is exactly seven characters, such
                            // as "#00ff00"; otherwise the zone's default applies, so a grey ring
                            // stays grey.
                            colors.get(zoneIndex).add(lineColor == null || lineColor.length() != 7 ? defaults[zoneIndex] : lineColor);
                        }
                    }
                }
            } catch (Exception e) {
                // The bad file is deleted, so drawDownloadedBorder will report it as not
                // downloaded next time.
                MyFileManager.deleteFile(path);
                runOnUiThread(() -> {
                    dialog.dismiss();
                    Toast.makeText(this, "边界数据异常，请重新下载！", Toast.LENGTH_LONG).show();
                });
                return;
            }
            runOnUiThread(() -> {
                // The old border goes only after a successful parse, so a bad file leaves the
                // previous border on the map.
                for (Polyline line : polylineList) {
                    line.remove();
                }
                // LayerManager returns the lines it drew; they are kept so the next border can
                // remove them.
                polylineList = new LayerManager(this, aMap).drawBorders(rings.get(0), rings.get(1), rings.get(2), rings.get(3),
                        colors.get(0), colors.get(1), colors.get(2), colors.get(3));
                LocationApplication.ISBJ = path;
                dialog.dismiss();
                Toast.makeText(this, "绘制完成！", Toast.LENGTH_LONG).show();
            });
        }).start();
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // A new fix every 2000 ms in high-accuracy mode.
            option.setInterval(2000);
            mlocationClient = new AMapLocationClient(this);
            mlocationClient.setLocationOption(option);
            mlocationClient.setLocationListener(this);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            // The client is destroyed and nulled so a later activate builds a new one.
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes with an error are dropped, so lastLocation always holds the last good fix.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            return;
        }
        lastLocation = aMapLocation;
        // 供 MyService 保存轨迹点
        MyService.mLongitude = aMapLocation.getLongitude();
        MyService.mLatitude = aMapLocation.getLatitude();
        if (mListener != null) {
            mListener.onLocationChanged(aMapLocation);
        }
        // 显示 WGS-84 经纬度
        Map map = BaseUtils.delta(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        tv_jwd.setText("经度:" + BaseUtils.formatLatLng(String.valueOf(map.get("lon")))
                + "  纬度:" + BaseUtils.formatLatLng(String.valueOf(map.get("lat"))));
        // Runs after lastLocation is set, so moveConsultLine always has a fix.
        moveConsultLine();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Each call below reads what other screens left in LocationApplication and then clears it;
        // on the first start the lists are empty.
        showGpx();
        updatePolygons();
        removeDeletedBiaoZhu();
        updateMarkerConsults();
    }

    /**
     * Shows the waypoints and the track of the GPX file loaded by GPXManageActivity (WGS-84) in
     * place of those shown before.
     */
    private void showGpx() {
        // jzgpx is not reset here, so each resume draws the loaded file again, replacing the
        // markers and track shown before.
        if (!LocationApplication.jzgpx) {
            return;
        }
        for (Marker marker : gpxMarkers) {
            marker.remove();
        }
        gpxMarkers.clear();
        if (gpxLine != null) {
            gpxLine.remove();
        }
        // GPX 为 WGS-84 坐标，转为高德坐标显示
        for (WayPoint wpt : LocationApplication.wpts) {
            // Each GPX point is converted by BaseUtils.gpsToAmap before it is placed on the map.
            DPoint p = BaseUtils.gpsToAmap(this, new DPoint(wpt.getLatitude(), wpt.getLongitude()));
            gpxMarkers.add(aMap.addMarker(new MarkerOptions().position(new LatLng(p.getLatitude(), p.getLongitude()))));
        }
        List<LatLng> track = new ArrayList<>();
        for (TrackPoint tpt : LocationApplication.tpts) {
            DPoint p = BaseUtils.gpsToAmap(this, new DPoint(tpt.getLatitude(), tpt.getLongitude()));
            track.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        gpxLine = aMap.addPolyline(new PolylineOptions().addAll(track).width(8).color(Color.BLUE));
    }

    /**
     * Marks the current position: BiaoZhuActivity with the last fix as Strings.
     */
    private void startBiaoZhu() {
        if (lastLocation == null) {
            Toast.makeText(this, "正在定位，请稍候", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, BiaoZhuActivity.class);
        // Sent as text; addBiaoZhuMarker parses the returned values back with parseDouble.
        intent.putExtra("latitude", String.valueOf(lastLocation.getLatitude()));
        intent.putExtra("longitude", String.valueOf(lastLocation.getLongitude()));
        intent.putExtra("altitude", String.valueOf(lastLocation.getAltitude()));
        startActivityForResult(intent, REQUEST_BIAOZHU);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called for every result; it returns at once unless the request is REQUEST_BIAOZHU and
        // the result is 1.
        addBiaoZhuMarker(requestCode, resultCode, data);
        if (requestCode == REQUEST_BORDER && resultCode == RESULT_OK) {
            // Only the RESULT_OK answer carries nCode and nEdit.
            drawDownloadedBorder(data.getStringExtra("nCode"), data.getStringExtra("nEdit"));
        }
    }

    /**
     * Shows the point BiaoZhuActivity saved (result 1: latitude, longitude, bzId) on the map.
     */
    private void addBiaoZhuMarker(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_BIAOZHU || resultCode != 1) {
            return;
        }
        // The returned latitude and longitude must be numeric text, or parseDouble throws.
        LatLng latLng = new LatLng(Double.parseDouble(data.getStringExtra("latitude")),
                Double.parseDouble(data.getStringExtra("longitude")));
        Marker marker = aMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        // The BiaoZhu set as the object is what onMarkerClick and removeDeletedBiaoZhu use to
        // recognise saved points.
        marker.setObject(dbManager.getBiaozhu(data.getStringExtra("bzId")));
        biaoZhuMarkers.add(marker);
    }

    /**
     * A tapped point opens EditBiaoZhuActivity with "main", so that it can be deleted; other
     * markers are left to the map (their info window).
     */
    public boolean onMarkerClick(Marker marker) {
        // Reference point markers hold their id and GPX markers hold nothing, so both fall through
        // to the map's default.
        if (!(marker.getObject() instanceof BiaoZhu)) {
            return false;
        }
        // 重新读取，显示上次修改后的数据
        BiaoZhu biaoZhu = dbManager.getBiaozhu(((BiaoZhu) marker.getObject()).getBz_id());
        Intent intent = new Intent(this, EditBiaoZhuActivity.class);
        intent.putExtra("biaozhu", biaoZhu);
        // The "main" extra tells EditBiaoZhuActivity it was opened from this screen.
        intent.putExtra("main", "1");
        startActivity(intent);
        return true;
    }

    /**
     * Takes the points deleted in EditBiaoZhuActivity (LocationApplication.delBiaoZhuList) off the map.
     */
    private void removeDeletedBiaoZhu() {
        // Iterates over a copy, because markers are removed from biaoZhuMarkers inside the loop.
        for (Marker marker : new ArrayList<>(biaoZhuMarkers)) {
            if (LocationApplication.delBiaoZhuList.contains(((BiaoZhu) marker.getObject()).getBz_id())) {
                marker.remove();
                biaoZhuMarkers.remove(marker);
            }
        }
        // Cleared so the same ids are not checked again on the next resume.
        LocationApplication.delBiaoZhuList.clear();
    }

    /**
     * Draws the user's reference points ("-1" with no login) with their info window, which
     * connects to or disconnects from the point.
     */
    private void initMarkerConsult() {
        aMap.setInfoWindowAdapter(infoWinAdapter = new InfoWinAdapter());
        // A tap on a point's info window toggles the line to it.
        aMap.setOnInfoWindowClickListener(this::connectMarkerConsult);
        for (MarkerConsult consult : dbManager.getAllMarkerConsults(userId())) {
            showMarkerConsult(consult);
        }
    }

    /**
     * Adds the point's marker, or updates it in place: icon by markerType, title the name, snippet
     * "question,lat,lon" (WGS-84, as stored), hidden when isShowMap is "1", the id as its object.
     */
    private void showMarkerConsult(MarkerConsult consult) {
        if (consult.getLat() == null || consult.getLon() == null) return; // 如果标注坐标不存在，不使用
        // Markers are keyed by the id as text, so an update reuses the marker already on the map
        // instead of adding another.
        Marker marker = consultMarkers.get(consult.getId() + "");
        if (marker == null) {
            // Stored coordinates are converted before placing; a stored value that is not numeric
            // makes parseDouble throw.
            DPoint gcjPoint = BaseUtils.gpsToAmap(this, new DPoint(Double.parseDouble(consult.getLat()), Double.parseDouble(consult.getLon())));
            marker = aMap.addMarker(new MarkerOptions().position(new LatLng(gcjPoint.getLatitude(), gcjPoint.getLongitude())));
            marker.setObject(consult.getId());   // 设置标注的ID
            consultMarkers.put(consult.getId() + "", marker);
        }
        // "2" is blue and "3" green; any other type, null included, is red.
        int icon = "2".equals(consult.getMarkerType()) ? R.drawable.m_blue
                : "3".equals(consult.getMarkerType()) ? R.drawable.m_green : R.drawable.m_red;
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), icon)));
        marker.setTitle(consult.getName() == null ? "" : consult.getName());
        // A missing question becomes a single space: question "x", lat "30.1", lon "120.2" give
        // "x,30.1,120.2".
        marker.setSnippet((consult.getQuestionInfo() == null ? " " : consult.getQuestionInfo())
                + "," + consult.getLat() + "," + consult.getLon());
        marker.setVisible(!"1".equals(consult.getIsShowMap()));
    }

    /**
     * Applies what the reference point screens left in LocationApplication, then clears it.
     * Removals go first; every other point is read again, so the map shows its stored state.
     */
    private void updateMarkerConsults() {
        // Deletions go first, so a deleted point that is also listed as changed is redrawn only if
        // the database still returns it.
        for (String id : LocationApplication.deMarList) {
            Marker marker = consultMarkers.remove(id);
            if (marker != null) marker.destroy();
            // 删除的点正在连接，取消连接
            if (id.equals(LocationApplication.consultId)) disconnectMarkerConsult();
        }
        List<MarkerConsult> changed = new ArrayList<>(LocationApplication.addMarList);
        changed.addAll(LocationApplication.updMarList);
        changed.addAll(LocationApplication.visMarList);
        changed.addAll(LocationApplication.misMarList);
        // The point just saved on the add screen is redrawn with the rest.
        if (LocationApplication.consult != null) changed.add(LocationApplication.consult);
        for (MarkerConsult consult : changed) {
            // Each listed point is read again by id, so only the stored state reaches the map.
            MarkerConsult stored = dbManager.getMarkerConsult(consult.getId() + "");
            if (stored != null) showMarkerConsult(stored);
        }
        // Every list and flag is cleared, so the next resume starts empty.
        LocationApplication.deMarList.clear();
        LocationApplication.addMarList.clear();
        LocationApplication.updMarList.clear();
        LocationApplication.visMarList.clear();
        LocationApplication.misMarList.clear();
        LocationApplication.consult = null;
        LocationApplication.isEdit = false;
        LocationApplication.isEditMap = false;
        LocationApplication.isEditType = false;
    }

    /**
     * Info window click on a reference point: draws the line from the current position to it, or
     * removes the line when it is the point already connected.
     */
    private void connectMarkerConsult(Marker marker) {
        String id = String.valueOf(marker.getObject());
        // Only a marker registered in consultMarkers under its own id is handled; info window taps
        // on any other marker are ignored.
        if (!marker.equals(consultMarkers.get(id))) return;
        // Connected means the tapped marker is the one the line already points to; a tap on it
        // removes the line.
        boolean connected = LocationApplication.isLX && marker.getId().equals(LocationApplication.markerId);
        // Always disconnects first, so connecting to another point moves the line rather than
        // adding a second one.
        disconnectMarkerConsult();
        if (!connected) {
            // Without a fix nothing is drawn and the point stays unconnected.
            if (lastLocation == null) {
                BaseUtils.showToast(this, "正在定位，请稍候");
                return;
            }
            consultLine = aMap.addPolyline(new PolylineOptions().width(5f).color(Color.argb(255, 255, 3, 3)).zIndex(30)
                    .add(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), marker.getPosition()));
            LocationApplication.isLX = true;
            LocationApplication.markerId = marker.getId();
            LocationApplication.consultId = id;
        }
        // The button reads "取消连接" while a line is drawn and "连接到此" otherwise.
        infoWinAdapter.refershButton(LocationApplication.isLX ? "取消连接" : "连接到此");
    }

    private void disconnectMarkerConsult() {
        // Also resets the shared connection fields in LocationApplication.
        if (consultLine != null) consultLine.remove();
        consultLine = null;
        LocationApplication.isLX = false;
        LocationApplication.markerId = "";
        LocationApplication.consultId = "";
    }

    /** Keeps the connecting line starting at the current position. */
    private void moveConsultLine() {
        // After a disconnect consultId is "" and matches no marker, so nothing moves.
        Marker marker = consultMarkers.get(LocationApplication.consultId);
        if (consultLine != null && marker != null) {
            consultLine.setPoints(Arrays.asList(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
                    marker.getPosition()));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView follows the activity's lifecycle, here and in the two methods below.
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Location updates stop before the map is destroyed.
        deactivate();
        mapView.onDestroy();
    }
}
