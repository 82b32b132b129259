package com.vallato.preservepatrol.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.amap.api.location.DPoint;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 通用工具类：坐标转换、经纬度显示、时间、提示、软键盘、网络状态
 */
public class BaseUtils {

    private static final double PI = 3.14159265358979324;
    /**
     * Semi-major axis of the Krasovsky 1940 ellipsoid, which the GCJ-02 offset is built on.
     */
    private static final double A = 6378245.0;
    /**
     * First eccentricity squared of the same ellipsoid.
     */
    private static final double EE = 0.00669342162296594323;

    /**
     * One toast shared by showToastTT, so a new message replaces the one still showing.
     */
    private static Toast toast;

    /**
     * 火星坐标(GCJ-02)转GPS坐标(WGS-84)
     * <p>
     * The GCJ-02 offset has no closed inverse, so the WGS-84 point is found by iteration: start at
     * the given point, and each pass subtracts the offset of the current guess from the given
     * point. The offset changes slowly with position, so a few passes bring the guess within
     * 1e-9 degrees. Points outside China carry no offset and come back unchanged.
     *
     * @param lat GCJ-02 latitude
     * @param lon GCJ-02 longitude
     * @return a map with the WGS-84 point as Double values under "lat" and "lon"
     */
    public static HashMap delta(double lat, double lon) {
        HashMap<String, Double> map = new HashMap<>();
        double wgsLat = lat;
        double wgsLon = lon;
        if (!outOfChina(lat, lon)) {
            for (int i = 0; i < 30; i++) {
                double[] offset = gcjOffset(wgsLat, wgsLon);
                double nextLat = lat - offset[0];
                double nextLon = lon - offset[1];
                boolean done = Math.abs(nextLat - wgsLat) < 1e-9 && Math.abs(nextLon - wgsLon) < 1e-9;
                wgsLat = nextLat;
                wgsLon = nextLon;
                if (done) {
                    break;
                }
            }
        }
        map.put("lat", wgsLat);
        map.put("lon", wgsLon);
        return map;
    }

    /**
     * GPS坐标(WGS-84)转高德坐标(GCJ-02)，由地图SDK的坐标转换完成
     */
    public static DPoint gpsToAmap(Context context, DPoint sourcePoint) {
        CoordinateConverter converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(sourcePoint.getLatitude(), sourcePoint.getLongitude()));
        LatLng latLng = converter.convert();
        return new DPoint(latLng.latitude, latLng.longitude);
    }

    /**
     * 经纬度显示为度分秒
     * <p>
     * Turns decimal degrees into degrees, minutes and seconds with the seconds to two decimals,
     * e.g. "116.391275" gives "116°23′28.59″". The value is rounded to hundredths of a second
     * first, so seconds never show as 60. A negative value keeps its minus sign in front.
     *
     * @param latLng decimal degrees as text
     */
    public static String formatLatLng(String latLng) {
        double value = Double.parseDouble(latLng);
        long hundredths = Math.round(Math.abs(value) * 360000);
        long degree = hundredths / 360000;
        long minute = hundredths % 360000 / 6000;
        double second = hundredths % 6000 / 100.0;
        return String.format(Locale.US, "%s%d°%d′%.2f″", value < 0 ? "-" : "", degree, minute, second);
    }

    /**
     * 度分秒转十进制度
     */
    public static double convertToDecimal(double degree, double minute, double second) {
        return degree + minute / 60 + second / 3600;
    }

    /**
     * 按指定格式获取当前时间，如 "yyyy年MM月dd日 HH:mm:ss"
     */
    public static String getTime(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(new Date());
    }

    /**
     * 提示信息，须在主线程调用
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 提示信息，可在子线程调用：提示交给该页面的主线程显示
     */
    public static void showToastUI(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 提示信息，须在主线程调用；新的提示替换正在显示的提示，连续多条时不排队
     */
    public static void showToastTT(Context context, String msg) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * 隐藏软键盘
     */
    public static void closeKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * 输入框获取焦点并弹出软键盘
     */
    public static void showKeyboard(Activity activity, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * 弹出软键盘
     * <p>
     * Called while the dialog holding the field is still being built, so the keyboard is asked
     * for a moment later, once the field is on screen and can take the focus.
     */
    public static void KeyBoard(final EditText editText) {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        }, 300);
    }

    /**
     * 隐藏输入框的软键盘
     */
    public static void hidenBoard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型：1 为 WiFi，0 为移动网络，-1 为无网络
     * <p>
     * The values are ConnectivityManager's TYPE_WIFI (1) and TYPE_MOBILE (0); other connection
     * types come back as their own ConnectivityManager number.
     */
    public static int getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    /**
     * The GCJ-02 offset is applied only inside this box around China.
     */
    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * The GCJ-02 offset in degrees {dLat, dLon} at a WGS-84 point: GCJ-02 = WGS-84 + offset.
     */
    private static double[] gcjOffset(double lat, double lon) {
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLat, dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
