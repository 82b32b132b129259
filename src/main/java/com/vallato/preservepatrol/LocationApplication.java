package com.vallato.preservepatrol;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.vallato.preservepatrol.model.ControlRealTimeData;
import com.vallato.preservepatrol.model.MarkerConsult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.ticofab.androidgpxparser.parser.domain.TrackPoint;
import io.ticofab.androidgpxparser.parser.domain.WayPoint;

/**
 * The application. Besides the context, it holds what the other screens leave for the main map:
 * reference points to add, hide, show, update or remove, drawn lines and areas, the imported GPX
 * track, and the map type, imagery and border chosen for the map screens.
 */
public class LocationApplication extends Application {

    public static Context mContext;

    // 参考点：新增、隐藏、显示、修改、删除
    public static List<MarkerConsult> addMarList = new ArrayList<>();
    public static List<MarkerConsult> misMarList = new ArrayList<>();
    public static List<MarkerConsult> visMarList = new ArrayList<>();
    public static List<MarkerConsult> updMarList = new ArrayList<>();
    public static List<String> deMarList = new ArrayList<>();
    public static boolean isEdit = false;
    public static boolean isEditMap = false;
    public static boolean isEditType = false;
    /** The point just saved by AddMarkerActivity. */
    public static MarkerConsult consult;
    /** Id of the reference point the connecting line points to, and of its map marker. */
    public static String consultId = "";
    public static String markerId = "";
    /** True while the connecting line is drawn. */
    public static boolean isLX = false;

    // 参考线
    public static List<Polyline> lineList = new ArrayList<>();
    public static boolean isPolygon = false;
    public static String addPolygonId = "";
    public static boolean isLineEdit = false;
    public static List<String> misLineList = new ArrayList<>();
    public static List<String> updLineList = new ArrayList<>();
    // 问题面
    public static List<List<LatLng>> facePolygonLists = new ArrayList<>();
    public static Marker polygonMarker;

    // GPX 导入
    public static boolean jzgpx = false;
    public static List<WayPoint> wpts = new ArrayList<>();
    public static List<TrackPoint> tpts = new ArrayList<>();

    // 标注点：已删除的 bz_id
    public static List<String> delBiaoZhuList = new ArrayList<>();

    // 地图类型、影像、边界
    public static int mapType = 0;
    public static String mapId = "";
    public static String ISBJ = "";

    // 实时位置：控制信息、上传间隔（秒）、巡护类型
    public static ControlRealTimeData realTimeData;
    public static long rtcTime = 10;
    public static int xhType = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
    }

    /**
     * The app's folder under external storage, created when missing.
     */
    public String getRootPath() {
        File root = new File(Environment.getExternalStorageDirectory(), "xunhu");
        if (!root.exists()) {
            root.mkdirs();
        }
        return root.getAbsolutePath();
    }
}
