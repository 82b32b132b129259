/*
 * Lets the user draw reference polylines on an AMap map by panning it. The camera centre is the
 * moving end of the open segment, and the add button starts a new segment at the current centre.
 * The base layer is chosen from intent extras at start and can be switched in a dialog: AMap
 * vector or satellite, two URL tile layers, or a local imagery folder picked through the nested
 * ChooseTile popup. addTile parses the stored Border record into per-city lists, which ChooseTile
 * filters and searches. onCameraChange refreshes the coordinate label and the summed length, and
 * the confirm button publishes the segments to LocationApplication.lineList before opening
 * AddPolygoActivity.
 */
package com.vallato.preservepatrol.myInfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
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
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.Course;
import com.vallato.preservepatrol.utils.FileUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The activity is its own click handler for every button and its own camera listener, so each
 * camera move both redraws the open segment and rewrites the label.
 */
public class PolygonActivity extends Activity implements View.OnClickListener, AMap.OnCameraChangeListener {

    private Button main_da;
    /**
     * Index of the current base layer, matching the dialog rows: 0 and 1 are AMap vector and
     * satellite, 2 and 3 are the URL tile layers with lyrs "m" and "y", and any other value means
     * the local imagery folder.
     */
    private int mapType;//切换地图的type;
    private double lat;
    private double lon;
    private Polyline polyline;
    /**
     * Latest camera centre, written by onCameraChange; btn_add starts a new segment at this point.
     */
    private LatLng target = null;
    /**
     * Keyed by city name and filled by addTile; each value list is aligned by index with that
     * city's border names in borderInfo.
     */
    private Map<String, List<String>> tileCodes;
    private Map<String, List<String>> tileEdits;
    /**
     * addTile puts "全部" at index 0 of cityNameList before any city, so the city for parsed group j
     * sits at index j + 1.
     */
    private List<String> tileEditList, cityNameList = new ArrayList<>();
    private List<String> tileCodeList;
    private MapView mapView;
    private AMap aMap;
    private TextView tv_jwd;
    /**
     * linePoints is the open segment being drawn; lines keeps every segment, including the open one.
     */
    private List<LatLng> linePoints = new ArrayList<>();
    private List<Polyline> lines = new ArrayList<>();
    /**
     * Holds the most recently created instance, set in onCreate, so it can be reached statically.
     */
    public static Activity instance = null;
    private List<String> borderNameList = new ArrayList<>();
    private List<String> borderCodeList = new ArrayList<>();
    private List<String> borderBcidList = new ArrayList<>();
    /**
     * Every *AllList field holds entries in parse order across all cities. Entries at the same
     * index in these lists describe the same protected area, and the "全部" group, filtering and
     * search depend on that alignment.
     */
    private List<String> borderNameAllList = new ArrayList<>();
    private List<String> borderCodeAllList = new ArrayList<>();
    private List<String> borderEditAllList = new ArrayList<>();
    private List<String> tileCodeAllList = new ArrayList<>();
    private List<String> borderBcidAllList = new ArrayList<>();

    //保护区
    private Map<String, List<String>> borderInfo = new HashMap<>();
    /**
     * Like borderInfo, these map each city name to a list aligned by index with that city's names:
     * borderCode holds codes and borderBcid holds the values that filtrateDataImage matches
     * against.
     */
    private Map<String, List<String>> borderCode = new HashMap<>();
    private Map<String, List<String>> borderBcid = new HashMap<>();
    /**
     * The overlay currently stacked over the base map, either URL tiles or local imagery; it is
     * kept so a layer switch can remove it before adding another.
     */
    private TileOverlay tileOverlay;
    /**
     * Set once, to the first camera centre reported to onCameraChange, and left unchanged after
     * that.
     */
    private LatLng pos = null;//录制初始点

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polygon);
        mapView = findViewById(R.id.aMap_main);
        // The MapView must receive onCreate with the saved state before initAMap calls getMap on
        // it.
        mapView.onCreate(savedInstanceState);
        instance = this;
        // initAMap must run before initView, because initView sets the map type and moves the
        // camera through aMap.
        initAMap();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //标题栏返回
        findViewById(R.id.title_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("绘制参考线");
        findViewById(R.id.main_me).setOnClickListener(this);
        //缩放地图大小
        main_da = findViewById(R.id.main_da);
        main_da.setOnClickListener(this);
        findViewById(R.id.main_xiao).setOnClickListener(this);
        //切换地图类型
        findViewById(R.id.main_map).setOnClickListener(this);
        //经纬度
        lat = getIntent().getDoubleExtra("tarLat", 0);
        lon = getIntent().getDoubleExtra("tarLon", 0);
        float zoom = getIntent().getFloatExtra("zoom", 0);
        mapType = getIntent().getIntExtra("mapType", 0);
        String tileId = getIntent().getStringExtra("tileId");
        // Picks the starting layer from mapType, using the same numbering as the dialog rows in
        // changeMapType.
        if (mapType == 0) {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        } else if (mapType == 1) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);

        } else if (mapType == 2) {
            ProcessGoogleMap("m");
        } else if (mapType == 3) {
            ProcessGoogleMap("y");
        } else {
            //影像
            if (TextUtils.isEmpty(tileId)) {
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            } else {
                LocationTileProvider tileProvider = new LocationTileProvider(Environment.getExternalStorageDirectory() + "/tile/" + tileId + "/");
                // The local imagery overlay uses zIndex 0 with disk and memory caching, which
                // keeps it below the drawn lines at zIndex 30.
                TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().tileProvider(tileProvider).diskCacheDir("/natural").diskCacheEnabled(true).diskCacheSize(50 * 1024).memoryCacheEnabled(true).zIndex(0);
                tileOverlay = aMap.addTileOverlay(tileOverlayOptions);
            }

        }
        /*--------**绘制**---------*/
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        tv_jwd = findViewById(R.id.tv_jwd);
        try {
            // BaseUtils.delta returns a map with "lat" and "lon" entries that only feed the label;
            // the camera is moved with the raw extras.
            HashMap delta = BaseUtils.delta(lat, lon);
            tv_jwd.setText("经度：" + BaseUtils.formatLatLng(String.valueOf(delta.get("lon"))) + "\n纬度：" + BaseUtils.formatLatLng(String.valueOf(delta.get("lat"))));
            LatLng latLng = new LatLng(lat, lon);
            // A zoom of 0 means the extra was missing. For example, an intent with no "zoom" extra
            // opens at zoom 10.
            if(zoom==0){
                zoom=10;
            }
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    //创建地图
    private void initAMap() {
        // Keeps an existing aMap and only fetches it from the MapView the first time.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        setUpMap();
    }

    //地图基础设置
    private void setUpMap() {
        // Rotation and tilt are turned off so the map stays flat and north-up while the user pans
        // to place points.
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setLogoBottomMargin(-30);
        // The 4 to 20 zoom range also bounds the zoom-in and zoom-out buttons.
        aMap.setMaxZoomLevel(20);
        aMap.setMinZoomLevel(4);
        // Registering this listener is what drives drawing: without it, segments would never grow
        // past their start point.
        aMap.setOnCameraChangeListener(this);
    }
/*--------**绘制**---------*/
    //初始化线段
    private void addPolyline(LatLng latLng) {
        // Each segment gets a fresh list, so updateLineEnd only changes the newest segment and
        // earlier lists are left as they were.
        linePoints = new ArrayList<>();
        linePoints.add(latLng);
        PolylineOptions options = new PolylineOptions();
        // Opaque red, 5 pixels wide, solid; zIndex 30 keeps the lines above the tile overlays,
        // which use zIndex 0.
        options.width(5f).color(Color.argb(255, 255, 3, 3));
        options.setDottedLine(false);
        options.zIndex(30);
        options.setPoints(linePoints);
        //生成轨迹
        polyline = aMap.addPolyline(options);
        polyline.setPoints(linePoints);
        // The new polyline joins lines at once, so the open segment is counted in the total length
        // straight away.
        lines.add(polyline);
    }

    //更新当前线段的终点
    private void updateLineEnd(LatLng latlng) {
        // Worked example: adding at A gives [A]; panning to B gives [A, B]; panning on to C
        // removes index 1 and gives [A, C]. Each segment therefore holds at most two points: a
        // fixed start and the camera centre.
        if (linePoints.size() < 2) {
            linePoints.add(latlng);
        } else {
            linePoints.remove(1);
            linePoints.add(latlng);
        }
        // The list is pushed to the polyline again so the drawn line shows the new end point.
        polyline.setPoints(linePoints);
    }

    //点击
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.main_map:
                changeMapType();
                break;
            case R.id.main_da:
                // Zoom steps are applied instantly and stay within the 4 to 20 limits set in
                // setUpMap.
                changeCamera(CameraUpdateFactory.zoomIn(), null);
                break;
            case R.id.main_xiao:
                changeCamera(CameraUpdateFactory.zoomOut(), null);
                break;
            case R.id.btn_ok:
                // This screen's segments are handed over only when the shared list is empty. The
                // main map empties it when it is shown again, so a list held there is this screen's.
                if (LocationApplication.lineList.size() < 1) {
                    LocationApplication.lineList = lines;
                }
                // The assignment shares the lines object itself, so segments added here after
                // confirming also appear in lineList for as long as it still refers to this list.
                startActivity(new Intent(this, AddPolygoActivity.class));
                break;
            case R.id.btn_add:
                // The previous segment's end already follows the camera centre, so the new segment
                // starts exactly where the old one ends, which gives a connected chain.
                addPolyline(target);
                break;


        }
    }

    //切换地图类型
    private void changeMapType() {
        // Row order must match the case numbers below and the mapType values used in initView.
        List<String> mapTypes = new ArrayList<>();
        mapTypes.add("矢量地图（高德）");
        mapTypes.add("卫星地图（高德）");
        mapTypes.add("矢量地图（谷歌）");
        mapTypes.add("卫星地图（谷歌）");
        mapTypes.add("保护地影像");
        View view = getLayoutInflater().inflate(R.layout.dialog_map_type, null);
        ListView lv_map_type = view.findViewById(R.id.lv_map_type);
        MapTypeAdapter mapTypeAdapter = new MapTypeAdapter(PolygonActivity.this, mapTypes);
        lv_map_type.setAdapter(mapTypeAdapter);
        AlertDialog dialog = new AlertDialog.Builder(PolygonActivity.this)
                .setView(view)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        // Highlights the row for the current layer when the dialog opens.
        mapTypeAdapter.setSelectItem(mapType);
        lv_map_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Cases 0 to 3 first remove any overlay, so only one overlay is stacked at a time.
                // Cases 0 and 1 switch the AMap base type, and cases 2 and 3 add a URL tile
                // overlay on top.
                switch (i) {
                    case 0:
                        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                        if (tileOverlay != null) {
                            tileOverlay.remove();
                        }
                        break;
                    case 1:
                        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                        if (tileOverlay != null) {
                            tileOverlay.remove();
                        }
                        break;
                    case 2:
                        if (tileOverlay != null) {
                            tileOverlay.remove();
                        }
                        ProcessGoogleMap("m");
                        break;
                    case 3:
                        if (tileOverlay != null) {
                            tileOverlay.remove();
                        }
                        ProcessGoogleMap("y");
                        break;
                    case 4:
                        //影像
                        String userId = getSharedPreferences("myinfo", MODE_PRIVATE).getString("sp_userid", "");
                        if (!TextUtils.isEmpty(userId)) {
                            DBManager dbManager = new DBManager(PolygonActivity.this);
                            addTile(dbManager, userId);
                        } else {
                            Toast.makeText(PolygonActivity.this, "本地无保护区影像数据！", Toast.LENGTH_LONG).show();
                        }

                        break;

                }
                // mapType is set to the clicked row in every case, including case 4 when no
                // imagery loads.
                mapType = i;
                dialog.dismiss();
            }
        });
    }
    /**
     * 加载谷歌图层
     *
     * @param lyrs 矢量或者影像
     */
    private void ProcessGoogleMap(final String lyrs) {
        // Tiles are 256 by 256 pixels. Each request picks host mt0, mt1 or mt2 at random,
        // spreading requests over three hosts. A malformed URL yields null for that tile. lyrs
        // is "m" or "y", as passed by the callers.
        UrlTileProvider tileProvider = new UrlTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int z) {
                URL url = null;
                try {
                    String s = String.format("http://mt" + new Random().nextInt(3) + ".google.cn/vt/lyrs=" + lyrs + "@142&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d&s=Galil",
                            x, y, z);
                    url = new URL(s);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return url;
            }
        };
        // The new overlay replaces the reference in tileOverlay, so the next layer switch removes
        // this one.
        tileOverlay = aMap.addTileOverlay(new
                TileOverlayOptions().tileProvider(tileProvider)
                .diskCacheEnabled(true)
                .diskCacheDir("/storage/emulated/0/googleMap/cache")
                .diskCacheSize(100000)
                .memoryCacheEnabled(true)
                .memCacheSize(100000));
    }

    //影像
    private void addTile(DBManager dbManager, String userId) {
        // Every collection is recreated, so repeated loads start empty and do not mix with earlier
        // results; cityNameList then restarts with "全部" at index 0.
        borderInfo = new HashMap<>();
        tileCodes = new HashMap<>();
        tileEdits = new HashMap<>();

        borderCode = new HashMap<>();
        borderBcid = new HashMap<>();

        tileEditList = new ArrayList<>();

        cityNameList = new ArrayList<>();
        tileCodeList = new ArrayList<>();
        borderNameList = new ArrayList<>();
        borderBcidList = new ArrayList<>();
        borderCodeList = new ArrayList<>();

        borderNameAllList = new ArrayList<>();
        borderCodeAllList = new ArrayList<>();
        borderEditAllList = new ArrayList<>();
        tileCodeAllList = new ArrayList<>();
        borderBcidAllList = new ArrayList<>();
        cityNameList.add("全部");
        // A null result means no imagery record exists for this user, and the else branch shows a
        // toast instead of the popup.
        Border dbData = dbManager.getTileData(userId);
        if (dbData != null) {
            String cityName = dbData.getCityName();
            // Each Border field uses ';' between cities and ',' between the entries of one city.
            if (cityName.contains(";")) {
                String[] cities = cityName.split(";");
                for (String str : cities) {
                    cityNameList.add(str);
                }
            } else {
                cityNameList.add(cityName);
            }

            String getNames = dbData.getBorderName();
            String getTileCode = dbData.getTileCode();
            String getTileDate = dbData.getTileEdit();
            String getCodes = dbData.getBorderCode();
            String getBcids = dbData.getBorderBcid();
            // Worked example: cityName "A;B" with bcids "2,1;11" gives borderBcid {A: [2, 1], B:
            // [11]} and borderBcidAllList [2, 1, 11]. Group j goes to cityNameList.get(j + 1), so
            // a field needs no more ';' groups than there are cities.
            if (getBcids.contains(";")) {
                String[] bcidGroups = getBcids.split(";");
                for (int j = 0; j < bcidGroups.length; j++) {
                    // A fresh list for each group gives every city key its own list instead of one
                    // list shared by all.
                    borderBcidList = new ArrayList<>();
                    if (bcidGroups[j].contains(",")) {
                        String[] strBcid = bcidGroups[j].split(",");
                        for (String bcid : strBcid) {
                            borderBcidList.add(bcid);
                            borderBcidAllList.add(bcid);
                        }
                    } else {
                        borderBcidList.add(bcidGroups[j]);
                        borderBcidAllList.add(bcidGroups[j]);

                    }
                    borderBcid.put(cityNameList.get(j + 1), borderBcidList);
                }
            } else {
                if (getBcids.contains(",")) {
                    String[] bcids = getBcids.split(",");
                    for (String getBcid : bcids) {

                        borderBcidList.add(getBcid);
                        borderBcidAllList.add(getBcid);
                    }
                    borderBcid.put(cityNameList.get(1), borderBcidList);
                } else {
                    borderBcidList.add(getBcids);
                    borderBcidAllList.add(getBcids);
                    borderBcid.put(cityNameList.get(1), borderBcidList);
                }
            }
            //保护地名称
            if (getNames.contains(";")) {
                String[] nameGroups = getNames.split(";");
                for (int j = 0; j < nameGroups.length; j++) {
                    borderNameList = new ArrayList<>();
                    if (nameGroups[j].contains(",")) {
                        String[] strName = nameGroups[j].split(",");
                        for (String name : strName) {
                            borderNameList.add(name);
                            borderNameAllList.add(name);
                        }
                    } else {
                        borderNameAllList.add(nameGroups[j]);
                        borderNameList.add(nameGroups[j]);
                    }
                    borderInfo.put(cityNameList.get(j + 1), borderNameList);
                }
            } else {
                if (getNames.contains(",")) {
                    String[] names = getNames.split(",");
                    for (String getName : names) {

                        borderNameList.add(getName);
                        borderNameAllList.add(getName);
                    }
                    borderInfo.put(cityNameList.get(1), borderNameList);
                } else {
                    borderNameList.add(getNames);
                    borderNameAllList.add(getNames);
                    borderInfo.put(cityNameList.get(1), borderNameList);
                }
            }
            //保护地编码
            if (getCodes.contains(";")) {
                String[] codeGroups = getCodes.split(";");
                for (int j = 0; j < codeGroups.length; j++) {
                    borderCodeList = new ArrayList<>();
                    if (codeGroups[j].contains(",")) {
                        String[] strCode = codeGroups[j].split(",");
                        for (String code : strCode) {
                            borderCodeList.add(code);
                            borderCodeAllList.add(code);
                        }
                    } else {
                        borderCodeList.add(codeGroups[j]);
                        borderCodeAllList.add(codeGroups[j]);

                    }
                    borderCode.put(cityNameList.get(j + 1), borderCodeList);
                }
            } else {
                if (getCodes.contains(",")) {
                    String[] codes = getCodes.split(",");
                    for (String getCode : codes) {

                        borderCodeList.add(getCode);
                        borderCodeAllList.add(getCode);
                    }
                    borderCode.put(cityNameList.get(1), borderCodeList);
                } else {
                    borderCodeList.add(getCodes);
                    borderCodeAllList.add(getCodes);
                    borderCode.put(cityNameList.get(1), borderCodeList);
                }
            }
            //影像码
            if (getTileCode.contains(";")) {
                String[] tileCodeGroups = getTileCode.split(";");
                for (int j = 0; j < tileCodeGroups.length; j++) {
                    tileCodeList = new ArrayList<>();
                    if (tileCodeGroups[j].contains(",")) {
                        String[] strTileCode = tileCodeGroups[j].split(",");
                        for (String tileCode : strTileCode) {
                            tileCodeList.add(tileCode);
                            tileCodeAllList.add(tileCode);
                        }
                    } else {
                        tileCodeList.add(tileCodeGroups[j]);
                        tileCodeAllList.add(tileCodeGroups[j]);
                    }
                    tileCodes.put(cityNameList.get(j + 1), tileCodeList);
                }
            } else {
                if (getTileCode.contains(",")) {
                    String[] tileCodeArr = getTileCode.split(",");
                    for (String tileCode : tileCodeArr) {
                        tileCodeList.add(tileCode);
                        tileCodeAllList.add(tileCode);

                    }
                    tileCodes.put(cityNameList.get(1), tileCodeList);
                } else {
                    tileCodeList.add(getTileCode);
                    tileCodeAllList.add(getTileCode);
                    tileCodes.put(cityNameList.get(1), tileCodeList);
                }
            }
            //影像时间
            if (getTileDate.contains(";")) {
                String[] tileDateGroups = getTileDate.split(";");
                for (int j = 0; j < tileDateGroups.length; j++) {
                    tileEditList = new ArrayList<>();
                    if (tileDateGroups[j].contains(",")) {
                        String[] strTileDate = tileDateGroups[j].split(",");
                        for (String tileDate : strTileDate) {
                            tileEditList.add(tileDate);
                            borderEditAllList.add(tileDate);
                        }
                    } else {
                        tileEditList.add(tileDateGroups[j]);
                        borderEditAllList.add(tileDateGroups[j]);
                    }
                    tileEdits.put(cityNameList.get(j + 1), tileEditList);
                }
            } else {
                if (getTileDate.contains(",")) {
                    String[] getTileDateArr = getTileDate.split(",");
                    for (String timeStr : getTileDateArr) {

                        tileEditList.add(timeStr);
                        borderEditAllList.add(timeStr);
                    }
                    tileEdits.put(cityNameList.get(1), tileEditList);
                } else {
                    tileEditList.add(getTileDate);
                    borderEditAllList.add(getTileDate);
                    tileEdits.put(cityNameList.get(1), tileEditList);
                }
            }
            // Showing the popup is posted to the UI thread, anchored to main_da's window but
            // centred in it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChooseTile chooseTile = new ChooseTile();
                    chooseTile.newInstance().showAtLocation(main_da, Gravity.CENTER, 0, 0);
                }
            });

        } else {
            Toast.makeText(PolygonActivity.this, "本地无保护区影像数据！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies the update instantly with moveCamera, without animation.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        aMap.moveCamera(update);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home item closes the screen, just as the title back button does.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // This fires repeatedly while the camera moves, so target and the open segment follow the
        // pan continuously.
        this.target = cameraPosition.target;
        HashMap delta = BaseUtils.delta(cameraPosition.target.latitude, cameraPosition.target.longitude);
        // The open segment is updated only after btn_add has started one; before that linePoints
        // is the empty list from field initialisation.
        if (linePoints.size()>0){
            updateLineEnd(target);
        }

        // The total is the sum of Course.computeCourse over the points of every polyline in lines,
        // the open one included, and is shown as a whole number followed by 米.
        if (lines.size()>0){
            int course=0;
            for (Polyline line:lines) {
                course=course+ Course.computeCourse(line.getPoints());
            }
            tv_jwd.setText("经度：" + BaseUtils.formatLatLng(String.valueOf(delta.get("lon"))) + "\n纬度：" + BaseUtils.formatLatLng(String.valueOf(delta.get("lat")))+"\n总长度："+course+"米");
        }else {
            // With no lines yet, linePoints is still empty here, so the length comes from an empty
            // point list.
            int course = Course.computeCourse(linePoints);
            tv_jwd.setText("经度：" + BaseUtils.formatLatLng(String.valueOf(delta.get("lon"))) + "\n纬度：" + BaseUtils.formatLatLng(String.valueOf(delta.get("lat")))+"\n总长度："+course+"米");
        }

        if (pos == null) {
            pos = target;
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs each lifecycle call forwarded from the activity to resume, pause and
        // release the map.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Builds a popup with an expandable city list, a search box and a border list, all fed from
     * the outer activity's parsed fields. newInstance builds the views, fills the adapters and
     * returns the window, which the caller shows.
     */
    public class ChooseTile {
        private View borderView;
        private PopupWindow chooseBorderView;
        private TileManageAdapter tileAdapter;
        private ListView borderListView;
        private ExpandableListView proListView;
        private ProAdapter proAdapter;
        private EditText searchContent;
        /**
         * proName stays "" until a city group is clicked; searchBhq treats both "" and "全部" as
         * searching every entry.
         */
        private String nCode = "";
        private String proNo = "";
        private String proName = "";
        public PopupWindow newInstance() {
            initView();
            initData();
            return chooseBorderView;
        }

        private void initView() {
            borderView = getLayoutInflater().inflate(R.layout.dg_border_add, null, false);
            // The confirm button of the shared layout is hidden, because a choice here is made by
            // tapping a border row.
            borderView.findViewById(R.id.btn_dg_sure).setVisibility(View.GONE);
            // The final true makes the popup focusable, so the search box can take keyboard input.
            chooseBorderView = new PopupWindow(borderView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);//窗口属性
            proListView = borderView.findViewById(R.id.lv_dg_pro);
            proListView.setGroupIndicator(null);
            searchContent = borderView.findViewById(R.id.et_content);
            borderListView = borderView.findViewById(R.id.lv_dg_border);
            borderListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            //展开省份
            proListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
                proAdapter.setSelectItemGroup(groupPosition);
                // Group positions index cityNameList directly, because ProAdapter is built from
                // that same list.
                proName = cityNameList.get(groupPosition);
                if (groupPosition == 0) {
                    proAdapter.setSelectItemGroup(groupPosition);
                    tileAdapter = new TileManageAdapter(PolygonActivity.this, borderNameAllList, borderCodeAllList, tileCodeAllList, borderEditAllList);
                    borderListView.setAdapter(tileAdapter);
                } else {
                    tileAdapter = new TileManageAdapter(PolygonActivity.this, borderInfo.get(proName), borderCode.get(proName), tileCodes.get(proName), tileEdits.get(proName));
                    borderListView.setAdapter(tileAdapter);
                }
                return false;
            });
            //点击选择全国保护区影像数据
            proListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                List<String> nameList = new ArrayList<>();
                List<String> codeList = new ArrayList<>();
                List<String> tileCodeList = new ArrayList<>();
                List<String> editList = new ArrayList<>();
                proAdapter.setSelectItemChild(groupPosition, childPosition);
                // Collapsing and expanding the group again rebuilds its child rows after the
                // selection change.
                proListView.collapseGroup(groupPosition);
                proListView.expandGroup(groupPosition);
                // Children 0, 1 and 2 filter by bcid "2", "1" and "11". Group 0 filters the
                // all-entries lists, and other groups filter the clicked city's lists.
                if (groupPosition == 0) {
                    if (childPosition == 0) {
                        filtrateDataImage("2", nameList, codeList, tileCodeList, editList, borderBcidAllList, borderNameAllList, borderCodeAllList, borderEditAllList, tileCodeAllList);
                    } else if (childPosition == 1) {
                        filtrateDataImage("1", nameList, codeList, tileCodeList, editList, borderBcidAllList, borderNameAllList, borderCodeAllList, borderEditAllList, tileCodeAllList);
                    } else if (childPosition == 2) {
                        filtrateDataImage("11", nameList, codeList, tileCodeList, editList, borderBcidAllList, borderNameAllList, borderCodeAllList, borderEditAllList, tileCodeAllList);
                    }
                } else {
                    if (childPosition == 0) {
                        filtrateDataImage("2", nameList, codeList, tileCodeList, editList, borderBcid.get(proName), borderInfo.get(proName), borderCode.get(proName), tileEdits.get(proName), tileCodes.get(proName));
                    } else if (childPosition == 1) {
                        filtrateDataImage("1", nameList, codeList, tileCodeList, editList, borderBcid.get(proName), borderInfo.get(proName), borderCode.get(proName), tileEdits.get(proName), tileCodes.get(proName));
                    } else if (childPosition == 2) {
                        filtrateDataImage("11", nameList, codeList, tileCodeList, editList, borderBcid.get(proName), borderInfo.get(proName), borderCode.get(proName), tileEdits.get(proName), tileCodes.get(proName));
                    }
                }
                // Returning true marks the child click as handled.
                return true;
            });
            //只展开点击的省份
            proListView.setOnGroupExpandListener(groupPosition -> {
                int count = proListView.getExpandableListAdapter().getGroupCount();
                for (int j = 0; j < count; j++) {
                    if (j != groupPosition) {
                        proListView.collapseGroup(j);
                    }
                }

            });

            borderView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchBhq();
                }
            });
            borderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    TextView borderNameView = view.findViewById(R.id.tv_border_name);
                    TextView tileStatusView = view.findViewById(R.id.tv_border_status);
                    tileStatusView.getText().toString();
                    borderNameView.getTag().toString();
                    // The status view's tag is read as "names;folders", each part split on '|'.
                    // For example, "T1|T2;f1|f2" gives names [T1, T2] and folders [f1, f2].
                    final String tileTag = "" + tileStatusView.getTag();
                    if ("".equals(tileTag)) {
                        Toast.makeText(PolygonActivity.this, "暂无影像数据", Toast.LENGTH_SHORT).show();
                    } else {
                        String[] tagParts = tileTag.split(";");
                        String[] tileNames;
                        if (tagParts[0].contains("|")) {
                            tileNames = tagParts[0].split("\\|");
                        } else {
                            tileNames = new String[]{tagParts[0]};
                        }
                        String[] tileFolders;
                        List<String> labels = new ArrayList<>();
                        if (tagParts[1].contains("|")) {
                            tileFolders = tagParts[1].split("\\|");
                        } else {
                            tileFolders = new String[]{tagParts[1]};
                        }
                        // One label per folder: tileNames[j] is paired with tileFolders[j] and
                        // gets "(已下载)" appended when the folder exists under /tile/.
                        for (int j = 0; j < tileFolders.length; j++) {
                            String label = FileUtils.isFile("/tile/", tileFolders[j], "") ? tileNames[j] + "  (已下载)" : tileNames[j];
                            labels.add(label);
                        }
                        final String[] items = labels.toArray(new String[labels.size()]);
                        AlertDialog.Builder builder = new AlertDialog.Builder(PolygonActivity.this);
                        builder.setTitle("选择要加载的影像")
                                .setItems(items, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The chosen row index i selects the folder at the same
                                        // position as its label.
                                        String path = tileFolders[i];
                                        boolean isFile = FileUtils.isFile("/tile/", path, "");
                                        if (isFile) {
                                            // The popup is dismissed and its reference cleared
                                            // before the imagery loads.
                                            if (chooseBorderView != null && chooseBorderView.isShowing()) {
                                                chooseBorderView.dismiss();
                                                chooseBorderView = null;
                                            }
                                            LocationTileProvider tileProvider = new LocationTileProvider(Environment.getExternalStorageDirectory() + "/tile/" + path + "/");
                                            TileOverlayOptions tileOverlayOptions = new TileOverlayOptions().tileProvider(tileProvider).diskCacheDir("/natural").diskCacheEnabled(true).diskCacheSize(50 * 1024).memoryCacheEnabled(true).zIndex(0);
                                            // Any previous overlay is removed before the new one
                                            // is added, so only one imagery or URL overlay stays
                                            // on the map.
                                            if (tileOverlay != null) {
                                                tileOverlay.remove();
                                            }
                                            tileOverlay = aMap.addTileOverlay(tileOverlayOptions);
                                        } else {
                                            Toast.makeText(PolygonActivity.this, "请先到影像管理下载影像数据！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                                .setNegativeButton("取消", null).show();
                    }
                }
            });
            // Any touch that reaches the popup's root view dismisses the popup and clears its
            // reference; returning false lets the event carry on.
            borderView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (chooseBorderView != null && chooseBorderView.isShowing()) {
                        chooseBorderView.dismiss();
                        chooseBorderView = null;
                    }
                    return false;
                }
            });

        }

        //选择影像保护区
        private void filtrateDataImage(String bcid, List<String> nameList, List<String> codeList, List<String> tileCodeList, List<String> editList, List<String> borderBcid, List<String> borderInfo, List<String> borderCode, List<String> tileEdits, List<String> tileCodes) {
            nameList.clear();
            codeList.clear();
            tileCodeList.clear();
            editList.clear();
            // The source lists are read at the same index k as borderBcid, so all five must be
            // aligned and at least as long as borderBcid. The output lists are cleared first, so
            // only matches for bcid remain.
            for (int k = 0; k < borderBcid.size(); k++) {
                if (bcid.equals(borderBcid.get(k))) {
                    nameList.add(borderInfo.get(k));
                    codeList.add(borderCode.get(k));
                    tileCodeList.add(tileCodes.get(k));
                    editList.add(tileEdits.get(k));
                }
            }
            tileAdapter = new TileManageAdapter(PolygonActivity.this, nameList, codeList, tileCodeList, editList);
            borderListView.setAdapter(tileAdapter);
        }

        //查找保护地
        private void searchBhq() {
            // Empty search text only shows a toast and leaves the list as it is.
            if ("".equals(searchContent.getText().toString())) {
                Toast.makeText(PolygonActivity.this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
            } else {
                List<String> nameList = new ArrayList<>();
                List<String> codeList = new ArrayList<>();
                List<String> tileCodeList = new ArrayList<>();
                List<String> editList = new ArrayList<>();
                List<String> nameALLList = new ArrayList<>();
                // Choosing "全部" resets proName to "", so that search and any later search use the
                // all-entries lists until another city is clicked.
                if (!proName.equals("全部")) {
                    nameALLList = borderInfo.get(proName);
                } else {
                    proName = "";
                }
                // Matching is a plain substring check on the name, and i keeps codes, dates and
                // imagery codes aligned with each matched name.
                if (proName.isEmpty()) {
                    for (int i = 0; i < borderNameAllList.size(); i++) {
                        String name = borderNameAllList.get(i);
                        if (name.contains(searchContent.getText().toString())) {
                            nameList.add(name);
                            codeList.add(borderCodeAllList.get(i));
                            editList.add(borderEditAllList.get(i));
                            tileCodeList.add(tileCodeAllList.get(i));
                        }
                    }
                    if (nameList.size() == 0) {
                        Toast.makeText(PolygonActivity.this, "暂无相关保护区！", Toast.LENGTH_SHORT).show();
                        // When nothing matches, refreshUI receives nulls for every list.
                        tileAdapter.refreshUI(null, null, null, null);
                    } else {
                        tileAdapter.refreshUI(nameList, codeList, tileCodeList, editList);
                    }
                } else {
                    // A city search filters that city's names, keeping each one's code, imagery and date.
                    for (int i = 0; i < nameALLList.size(); i++) {
                        String name = nameALLList.get(i);
                        if (name.contains(searchContent.getText().toString())) {
                            nameList.add(name);
                            codeList.add(borderCode.get(proName).get(i));
                            tileCodeList.add(tileCodes.get(proName).get(i));
                            editList.add(tileEdits.get(proName).get(i));
                        }
                    }
                    if (nameList.size() == 0) {
                        Toast.makeText(PolygonActivity.this, "暂无相关保护区！", Toast.LENGTH_SHORT).show();
                        tileAdapter.refreshUI(null, null, null, null);
                    } else {
                        tileAdapter.refreshUI(nameList, codeList, tileCodeList, editList);
                    }
                }


            }
        }

        private void initData() {
            // ProAdapter receives cityNameList, so group 0 is always "全部".
            proAdapter = new ProAdapter(PolygonActivity.this, cityNameList);
            proListView.setAdapter(proAdapter);
            // The popup opens with group 0 expanded and selected, and the border list shows every
            // entry.
            proListView.expandGroup(0);
            proAdapter.setSelectItemGroup(0);
            tileAdapter = new TileManageAdapter(PolygonActivity.this, borderNameAllList, borderCodeAllList, tileCodeAllList, borderEditAllList);
            borderListView.setAdapter(tileAdapter);
        }

    }
}
