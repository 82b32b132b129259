/*
 * Shows a compass screen. The orientation sensor's readings rotate a CompassView, while an AMap
 * location client fills in latitude, longitude and the accuracy radius. onCreate first binds the
 * views, then starts location and registers the sensor listener. onDestroy unregisters that
 * listener and destroys the client.
 */
package com.vallato.preservepatrol.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.utils.BaseUtils;

import java.util.Map;

public class CompassActivity extends AppCompatActivity {
    private CompassView compassView;
    private SensorManager mSensorManager;
    private SensorEventListener mSensorEventListener;
    /**
     * Holds the latest first value of the orientation event, the azimuth in degrees, which the
     * compass view is turned by.
     */
    private float val;
    private TextView tv_Latitude,tv_longitude,tv_deviation;
    private ImageView title_left;
    private AMapLocationClient mLocationClient;

    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Only results with error code 0 reach the views; a null or failed result leaves the
            // last shown text in place.
            if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                float dwpc = aMapLocation.getAccuracy();//偏差范围（误差范围）
                // The raw coordinates pass through BaseUtils.delta, and the views show its "lat"
                // and "lon" entries, each formatted by BaseUtils.formatLatLng.
                Map map = BaseUtils.delta(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                tv_longitude.setText(BaseUtils.formatLatLng(String.valueOf(map.get("lon"))));
                // The accuracy is in metres, so a value of 12.5 is shown as "12.5m".
                tv_deviation.setText(String.valueOf(dwpc)+"m");
                tv_Latitude.setText(BaseUtils.formatLatLng(String.valueOf(map.get("lat"))));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        // Must run before getLocation, because the location listener writes into the text views
        // that initView looks up.
        initView();
        // 开始定位，显示经纬度和误差范围
        getLocation(this);
        // 获取SensorManager
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        mSensorEventListener = new SensorEventListener() {

            public void onSensorChanged(SensorEvent event) {
                // 设置罗盘的旋转角度
                val = event.values[0];
                // This is called for every sensor event at game delay rate, so the view gets each
                // new heading as it arrives.
                compassView.setVal(val);
            }

            //传感器精度发生变化时回调该函数
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };  // 注册方向传感器
        // The listener stays registered from here until onDestroy.
        mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    private void initView() {
        tv_longitude = findViewById(R.id.tv_longitude);
        tv_deviation = findViewById(R.id.tv_deviation);
        tv_Latitude = findViewById(R.id.tv_Latitude);
        title_left = findViewById(R.id.title_left);
        ((TextView) findViewById(R.id.title_text)).setText("指南针");
        compassView = findViewById(R.id.ccv);
        title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity leads to onDestroy, which stops both the sensor listener
                // and the location client.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both mSensorManager and mLocationClient are assigned in onCreate, so this cleanup relies
        // on onCreate having finished.
        mSensorManager.unregisterListener(mSensorEventListener);
        // The same for the location client started in onCreate.
        mLocationClient.onDestroy();
    }

    /**
     * Builds options for continuous high-accuracy fixes every 2000 ms and stores the new client in
     * mLocationClient for onDestroy. It attaches mAMapLocationListener, then starts the client, so
     * results arrive in onLocationChanged.
     */
    private synchronized void getLocation(Context context) {
        Log.e("TAG", "正在执行获取getLocation方法");
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //单次定位时获取最近的定位结果
        if (mLocationOption.isOnceLocation()) {
            // This is never reached here, since setOnceLocation(false) above makes isOnceLocation
            // false.
            mLocationOption.setOnceLocationLatest(true);
        }
        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(true);
        //设置发送定位请求的时间间隔
        mLocationOption.setInterval(2000);
        //初始化定位
        mLocationClient = new AMapLocationClient(context);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //设置定位监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        //启动定位
        mLocationClient.startLocation();
    }
}
