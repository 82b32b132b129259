package com.vallato.preservepatrol;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.model.DrawLineData;
import com.vallato.preservepatrol.myInfo.MyInfoActivity;
import com.vallato.preservepatrol.myInfo.PolygonActivity;
import com.vallato.preservepatrol.myInfo.SurfacePolygonActivity;
import com.vallato.preservepatrol.shezhi.SheZhiActivity;
import com.vallato.preservepatrol.utils.BaseUtils;

import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.WayPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main map: the ranger's position from AMapLocationClient through the map's LocationSource,
 * and the controls that open the other screens.
 */
public class MainActivity extends AppCompatActivity implements LocationSource, AMapLocationListener,
        View.OnClickListener {

    private static final int[] CONTROLS = {R.id.main_info, R.id.tv_weather, R.id.main_maptype, R.id.main_border,
            R.id.main_test, R.id.main_cankao, R.id.main_line, R.id.main_face, R.id.main_shezhi, R.id.main_da,
            R.id.main_xiao, R.id.main_me, R.id.btn_xunhu, R.id.btn_xiuxi, R.id.btn_jieshu, R.id.btn_biaozhu};

    private MapView mapView;
    private AMap aMap;
    private TextView tv_jwd;
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    /** The last usable fix (GCJ-02). */
    private AMapLocation lastLocation;
    /** The waypoints and the track of the imported GPX file on the map. */
    private List<Marker> gpxMarkers = new ArrayList<>();
    private Polyline gpxLine;
    /** The reference lines on the map, by line id. */
    private Map<String, Polyline> lineMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1);
        mapView = findViewById(R.id.aMap_main);
        mapView.onCreate(savedInstanceState);
        tv_jwd = findViewById(R.id.tv_jwd);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setLocationSource(this);
        aMap.setMyLocationStyle(new MyLocationStyle().myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER));
        aMap.setMyLocationEnabled(true);
        for (int id : CONTROLS) {
            findViewById(id).setOnClickListener(this);
        }
        initLines();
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
                openPolygon();
                break;
            case R.id.main_face:
                startActivity(new Intent(this, SurfacePolygonActivity.class));
                break;
            case R.id.main_da:
                aMap.moveCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.main_xiao:
                aMap.moveCamera(CameraUpdateFactory.zoomOut());
                break;
            case R.id.main_me:
                if (lastLocation != null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 16));
                }
                break;
        }
    }

    /**
     * Opens the line drawing screen at the last fix, or at the map's centre before any fix, with
     * the map's zoom, type and imagery.
     */
    private void openPolygon() {
        CameraPosition camera = aMap.getCameraPosition();
        LatLng target = lastLocation != null
                ? new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()) : camera.target;
        Intent intent = new Intent(this, PolygonActivity.class);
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
        String userId = getSharedPreferences("myinfo", MODE_PRIVATE).getString("sp_userid", "");
        if (userId == null || "null".equals(userId) || "".equals(userId)) {
            //未登录状态
            userId = "-1";
        }
        DBManager dbManager = new DBManager(this);
        for (DrawLineData line : dbManager.getLineInfos(userId)) {
            showLine(dbManager, line.getLineId() + "");
        }
    }

    /**
     * Takes up what the line and area screens left: the new, changed, hidden, shown and deleted
     * lines, the drawn areas and the problem note, then clears them.
     */
    private void updatePolygons() {
        DBManager dbManager = new DBManager(this);
        if (LocationApplication.isPolygon) {
            showLine(dbManager, LocationApplication.addPolygonId);
            LocationApplication.isPolygon = false;
        }
        if (LocationApplication.isLineEdit) {
            for (String id : LocationApplication.misLineList) {
                showLine(dbManager, id);
            }
            for (String id : LocationApplication.updLineList) {
                showLine(dbManager, id);
            }
            LocationApplication.isLineEdit = false;
        }
        LocationApplication.misLineList.clear();
        LocationApplication.updLineList.clear();
        // 已保存或放弃的参考线段
        LocationApplication.lineList.clear();
        // 问题面
        for (List<LatLng> face : LocationApplication.facePolygonLists) {
            aMap.addPolygon(new PolygonOptions().strokeWidth(5).strokeColor(Color.argb(50, 200, 0, 0))
                    .fillColor(Color.argb(30, 1, 1, 1)).addAll(face));
        }
        LocationApplication.facePolygonLists.clear();
        Marker marker = LocationApplication.polygonMarker;
        if (marker != null) {
            aMap.addMarker(new MarkerOptions().position(marker.getPosition()).title(marker.getTitle())
                    .snippet(marker.getSnippet()));
            LocationApplication.polygonMarker = null;
        }
    }

    /**
     * Draws the reference line with this id from the database in place of the one on the map; a
     * hidden or deleted line is only removed.
     */
    private void showLine(DBManager dbManager, String id) {
        Polyline old = lineMap.remove(id);
        if (old != null) {
            old.remove();
        }
        DrawLineData line = dbManager.getLineInfo(id);
        // "0" 表示在地图上显示
        if (line != null && "0".equals(line.getLineShowMap())) {
            lineMap.put(id, aMap.addPolyline(new PolylineOptions().width(5f).color(Color.argb(255, 255, 3, 3))
                    .zIndex(30).addAll(dbManager.getLineDataLatLngs(id))));
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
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
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            return;
        }
        lastLocation = aMapLocation;
        if (mListener != null) {
            mListener.onLocationChanged(aMapLocation);
        }
        // 显示 WGS-84 经纬度
        Map map = BaseUtils.delta(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        tv_jwd.setText("经度:" + BaseUtils.formatLatLng(String.valueOf(map.get("lon")))
                + "  纬度:" + BaseUtils.formatLatLng(String.valueOf(map.get("lat"))));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        showGpx();
        updatePolygons();
    }

    /**
     * Shows the waypoints and the track of the GPX file loaded by GPXManageActivity (WGS-84) in
     * place of those shown before.
     */
    private void showGpx() {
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

    @Override
    protected void onPause() {
        super.onPause();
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
        deactivate();
        mapView.onDestroy();
    }
}
