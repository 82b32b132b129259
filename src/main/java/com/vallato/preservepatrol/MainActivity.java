package com.vallato.preservepatrol;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.vallato.preservepatrol.biaozhu.BiaoZhuActivity;
import com.vallato.preservepatrol.biaozhu.EditBiaoZhuActivity;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.myInfo.MyInfoActivity;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.CollectionData;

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
    /** Request code of BiaoZhuActivity, which answers 1 with the saved marker. */
    private static final int REQUEST_BIAOZHU = 7;
    /** The markers of saved points (their object is the BiaoZhu). */
    private List<Marker> biaoZhuMarkers = new ArrayList<>();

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
        aMap.setOnMarkerClickListener(this::onMarkerClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_info:
                startActivity(new Intent(this, MyInfoActivity.class));
                break;
            case R.id.btn_biaozhu:
                startBiaoZhu();
                break;
            case R.id.tv_weather:
                CollectionData.showWeatherDialog(this, (TextView) v);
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
        removeDeletedBiaoZhu();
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
        intent.putExtra("latitude", String.valueOf(lastLocation.getLatitude()));
        intent.putExtra("longitude", String.valueOf(lastLocation.getLongitude()));
        intent.putExtra("altitude", String.valueOf(lastLocation.getAltitude()));
        startActivityForResult(intent, REQUEST_BIAOZHU);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        addBiaoZhuMarker(requestCode, resultCode, data);
    }

    /**
     * Shows the point BiaoZhuActivity saved (result 1: latitude, longitude, bzId) on the map.
     */
    private void addBiaoZhuMarker(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_BIAOZHU || resultCode != 1) {
            return;
        }
        LatLng latLng = new LatLng(Double.parseDouble(data.getStringExtra("latitude")),
                Double.parseDouble(data.getStringExtra("longitude")));
        Marker marker = aMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        marker.setObject(new DBManager(this).getBiaozhu(data.getStringExtra("bzId")));
        biaoZhuMarkers.add(marker);
    }

    /**
     * A tapped point opens EditBiaoZhuActivity with "main", so that it can be deleted; other
     * markers are left to the map (their info window).
     */
    public boolean onMarkerClick(Marker marker) {
        if (!(marker.getObject() instanceof BiaoZhu)) {
            return false;
        }
        // 重新读取，显示上次修改后的数据
        BiaoZhu biaoZhu = new DBManager(this).getBiaozhu(((BiaoZhu) marker.getObject()).getBz_id());
        Intent intent = new Intent(this, EditBiaoZhuActivity.class);
        intent.putExtra("biaozhu", biaoZhu);
        intent.putExtra("main", "1");
        startActivity(intent);
        return true;
    }

    /**
     * Takes the points deleted in EditBiaoZhuActivity (LocationApplication.delBiaoZhuList) off the map.
     */
    private void removeDeletedBiaoZhu() {
        for (Marker marker : new ArrayList<>(biaoZhuMarkers)) {
            if (LocationApplication.delBiaoZhuList.contains(((BiaoZhu) marker.getObject()).getBz_id())) {
                marker.remove();
                biaoZhuMarkers.remove(marker);
            }
        }
        LocationApplication.delBiaoZhuList.clear();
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
