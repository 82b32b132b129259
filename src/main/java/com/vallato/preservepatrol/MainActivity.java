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
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.location.DPoint;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.WayPoint;

import com.vallato.preservepatrol.myInfo.MyInfoActivity;
import com.vallato.preservepatrol.shezhi.SheZhiActivity;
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
    /** The waypoints and the track of the imported GPX file on the map. */
    private List<Marker> gpxMarkers = new ArrayList<>();
    private Polyline gpxLine;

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
