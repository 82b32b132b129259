package com.vallato.preservepatrol;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.location.DPoint;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.vallato.preservepatrol.adapter.InfoWinAdapter;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.model.MarkerConsult;
import com.vallato.preservepatrol.myInfo.MarkerConsultActivity;
import com.vallato.preservepatrol.myInfo.MyInfoActivity;
import com.vallato.preservepatrol.utils.BaseUtils;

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
    /** The reference points on the map, by their id. */
    private Map<String, Marker> consultMarkers = new HashMap<>();
    private InfoWinAdapter infoWinAdapter;
    /** The line from the current position to the connected reference point. */
    private Polyline consultLine;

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
        initMarkerConsult();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_info:
                startActivity(new Intent(this, MyInfoActivity.class));
                break;
            case R.id.main_da:
                aMap.moveCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.main_xiao:
                aMap.moveCamera(CameraUpdateFactory.zoomOut());
                break;
            case R.id.main_cankao:
                openMarkerConsult();
                break;
            case R.id.main_me:
                if (lastLocation != null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 16));
                }
                break;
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
        moveConsultLine();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        updateMarkerConsults();
    }

    /**
     * Opens MarkerConsultActivity at the last fix, or at the camera target before the first fix.
     */
    private void openMarkerConsult() {
        LatLng target = lastLocation != null
                ? new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude())
                : aMap.getCameraPosition().target;
        Intent intent = new Intent(this, MarkerConsultActivity.class);
        intent.putExtra("tarLat", target.latitude);
        intent.putExtra("tarLon", target.longitude);
        intent.putExtra("zoom", aMap.getCameraPosition().zoom);
        intent.putExtra("mapType", LocationApplication.mapType);
        intent.putExtra("tileId", LocationApplication.mapId);
        startActivity(intent);
    }

    /**
     * Draws the user's reference points ("-1" with no login) with their info window, which
     * connects to or disconnects from the point.
     */
    private void initMarkerConsult() {
        aMap.setInfoWindowAdapter(infoWinAdapter = new InfoWinAdapter());
        aMap.setOnInfoWindowClickListener(this::connectMarkerConsult);
        String userId = getSharedPreferences("myinfo", MODE_PRIVATE).getString("sp_userid", "");
        if (userId == null || "null".equals(userId) || "".equals(userId)) {
            userId = "-1";
        }
        for (MarkerConsult consult : new DBManager(this).getAllMarkerConsults(userId)) {
            showMarkerConsult(consult);
        }
    }

    /**
     * Adds the point's marker, or updates it in place: icon by markerType, title the name, snippet
     * "question,lat,lon" (WGS-84, as stored), hidden when isShowMap is "1", the id as its object.
     */
    private void showMarkerConsult(MarkerConsult consult) {
        if (consult.getLat() == null || consult.getLon() == null) return; // 如果标注坐标不存在，不使用
        Marker marker = consultMarkers.get(consult.getId() + "");
        if (marker == null) {
            DPoint gcjPoint = BaseUtils.gpsToAmap(this, new DPoint(Double.parseDouble(consult.getLat()), Double.parseDouble(consult.getLon())));
            marker = aMap.addMarker(new MarkerOptions().position(new LatLng(gcjPoint.getLatitude(), gcjPoint.getLongitude())));
            marker.setObject(consult.getId());   // 设置标注的ID
            consultMarkers.put(consult.getId() + "", marker);
        }
        int icon = "2".equals(consult.getMarkerType()) ? R.drawable.m_blue
                : "3".equals(consult.getMarkerType()) ? R.drawable.m_green : R.drawable.m_red;
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), icon)));
        marker.setTitle(consult.getName() == null ? "" : consult.getName());
        marker.setSnippet((consult.getQuestionInfo() == null ? " " : consult.getQuestionInfo())
                + "," + consult.getLat() + "," + consult.getLon());
        marker.setVisible(!"1".equals(consult.getIsShowMap()));
    }

    /**
     * Applies what the reference point screens left in LocationApplication, then clears it.
     * Removals go first; every other point is read again, so the map shows its stored state.
     */
    private void updateMarkerConsults() {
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
        if (LocationApplication.consult != null) changed.add(LocationApplication.consult);
        DBManager db = new DBManager(this);
        for (MarkerConsult consult : changed) {
            MarkerConsult stored = db.getMarkerConsult(consult.getId() + "");
            if (stored != null) showMarkerConsult(stored);
        }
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
        if (!marker.equals(consultMarkers.get(id))) return;
        boolean connected = LocationApplication.isLX && marker.getId().equals(LocationApplication.markerId);
        disconnectMarkerConsult();
        if (!connected) {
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
        infoWinAdapter.refershButton(LocationApplication.isLX ? "取消连接" : "连接到此");
    }

    private void disconnectMarkerConsult() {
        if (consultLine != null) consultLine.remove();
        consultLine = null;
        LocationApplication.isLX = false;
        LocationApplication.markerId = "";
        LocationApplication.consultId = "";
    }

    /** Keeps the connecting line starting at the current position. */
    private void moveConsultLine() {
        Marker marker = consultMarkers.get(LocationApplication.consultId);
        if (consultLine != null && marker != null) {
            consultLine.setPoints(Arrays.asList(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()),
                    marker.getPosition()));
        }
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
