package com.vallato.preservepatrol;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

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
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.vallato.preservepatrol.adapter.BorderAdapter;
import com.vallato.preservepatrol.adapter.MapTypeAdapter;
import com.vallato.preservepatrol.adapter.ProAdapter;
import com.vallato.preservepatrol.adapter.TileManageAdapter;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.entity.Border;
import com.vallato.preservepatrol.entity.gisborder.RawBorder;
import com.vallato.preservepatrol.entity.gisborder.SingleBorder;
import com.vallato.preservepatrol.manager.LayerManager;
import com.vallato.preservepatrol.manager.MyFileManager;
import com.vallato.preservepatrol.myInfo.MyInfoActivity;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.FileUtils;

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
    /** The web or imagery layer over the map, and the lines of the border drawn. */
    private TileOverlay tileOverlay;
    private List<Polyline> polylineList = new ArrayList<>();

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
            case R.id.main_maptype:
                changeMapType();
                break;
            case R.id.main_border:
                new ChooseReserve(false).show();
                break;
            case R.id.main_test:
                startActivity(new Intent(this, TestActivity.class));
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
        mapTypeAdapter.setSelectItem(LocationApplication.mapType);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).setNegativeButton("取消", null).show();
        lv_map_type.setOnItemClickListener((parent, v, position, id) -> {
            if (position < 4 && tileOverlay != null) {
                tileOverlay.remove();
            }
            if (position < 2) {
                aMap.setMapType(position == 0 ? AMap.MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE);
            } else if (position < 4) {
                processGoogleMap(position == 2 ? "m" : "y");   // 谷歌地图、谷歌影像
            } else {
                new ChooseReserve(true).show();
            }
            LocationApplication.mapType = position;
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
                    return new URL(String.format("http://mt" + new Random().nextInt(3) + ".google.cn/vt/lyrs=" + lyrs
                            + "@142&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d&s=Galil", x, y, z));
                } catch (MalformedURLException e) {
                    return null;
                }
            }
        };
        tileOverlay = aMap.addTileOverlay(new TileOverlayOptions().tileProvider(provider).diskCacheEnabled(true)
                .diskCacheDir("/storage/emulated/0/googleMap/cache").diskCacheSize(100000).memoryCacheEnabled(true)
                .memCacheSize(100000));
    }

    /**
     * One list per province of a packed t_border_data / t_tile_data column: ";" between
     * provinces, "," between the reserves of one.
     */
    private static List<List<String>> split(String packed) {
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
        private final boolean tile;
        private final List<String> cities = new ArrayList<>();
        private List<List<String>> names, codes, bcids, edits, tileCodes;
        private PopupWindow popup;
        private ListView borderListView;
        private BorderAdapter borderAdapter;
        private int group = 0;
        private String nCode = "", nEdit = "";

        ChooseReserve(boolean tile) {
            this.tile = tile;
        }

        void show() {
            String userId = getSharedPreferences("myinfo", MODE_PRIVATE).getString("sp_userid", "");
            DBManager dbManager = new DBManager(MainActivity.this);
            Border border = TextUtils.isEmpty(userId) ? null : tile ? dbManager.getTileData(userId) : dbManager.getBorderData(userId);
            if (border == null) {
                Toast.makeText(MainActivity.this, tile ? "本地无保护区影像数据！" : "本地无保护区边界数据！", Toast.LENGTH_LONG).show();
                return;
            }
            cities.addAll(Arrays.asList(("全部;" + border.getCityName()).split(";")));
            names = split(border.getBorderName());
            codes = split(border.getBorderCode());
            bcids = split(border.getBorderBcid());
            edits = split(border.getTileEdit());    // 边界版本；影像为影像名称
            tileCodes = tile ? split(border.getTileCode()) : edits;
            if (!tile && codes.size() == 1 && codes.get(0).size() == 1) {
                drawRHBorders(codes.get(0).get(0), edits.get(0).get(0));
                return;
            }
            View view = getLayoutInflater().inflate(R.layout.dg_border_add, null, false);
            popup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            view.setOnTouchListener((v, event) -> {
                popup.dismiss();
                return false;
            });
            final ExpandableListView proListView = view.findViewById(R.id.lv_dg_pro);
            final ProAdapter proAdapter = new ProAdapter(MainActivity.this, cities);
            proListView.setGroupIndicator(null);
            proListView.setAdapter(proAdapter);
            proListView.expandGroup(0);
            proAdapter.setSelectItemGroup(0);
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
                showRows(new String[]{"2", "1", "11"}[childPosition], "");
                return true;
            });
            proListView.setOnGroupExpandListener(groupPosition -> {
                for (int i = 0; i < cities.size(); i++) {
                    if (i != groupPosition) {
                        proListView.collapseGroup(i);
                    }
                }
            });
            final EditText searchContent = view.findViewById(R.id.et_content);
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
                    chooseTile(((TextView) v.findViewById(R.id.tv_border_status)).getTag().toString());
                    return;
                }
                // 单选：行的名称带版本，复选框带编码
                nEdit = v.findViewById(R.id.tv_border_name).getTag().toString();
                nCode = v.findViewById(R.id.cb_border_choose).getTag().toString();
                HashMap<Integer, Boolean> isSelected = borderAdapter.getIsSelected();
                for (Map.Entry<Integer, Boolean> entry : isSelected.entrySet()) {
                    entry.setValue(entry.getKey() == position);
                }
                borderAdapter.notifyDataSetChanged();
            });
            View sureButton = view.findViewById(R.id.btn_dg_sure);
            sureButton.setVisibility(tile ? View.GONE : View.VISIBLE);
            sureButton.setOnClickListener(v -> {
                if (TextUtils.isEmpty(nCode)) {
                    Toast.makeText(MainActivity.this, "未选择保护区！", Toast.LENGTH_SHORT).show();
                } else if (FileUtils.isFile("/tline/", nCode + "_" + nEdit, ".json")) {
                    popup.dismiss();
                    drawRHBorders(nCode, nEdit);
                } else {
                    Toast.makeText(MainActivity.this, "请先到边界管理下载边界数据！", Toast.LENGTH_SHORT).show();
                }
            });
            showRows(null, "");
            popup.showAtLocation((View) findViewById(R.id.main_overlay), Gravity.CENTER, 0, 0);
        }

        /**
         * Lists the reserves of the chosen group (0: all) of type bcid (null: any) whose name holds
         * text; false if there are none.
         */
        private boolean showRows(String bcid, String text) {
            List<String> n = new ArrayList<>(), c = new ArrayList<>(), e = new ArrayList<>(), t = new ArrayList<>();
            for (int p = 0; p < names.size(); p++) {
                for (int i = 0; i < names.get(p).size(); i++) {
                    if ((group == 0 || group == p + 1) && (bcid == null || bcid.equals(bcids.get(p).get(i)))
                            && names.get(p).get(i).contains(text)) {
                        n.add(names.get(p).get(i));
                        c.add(codes.get(p).get(i));
                        e.add(edits.get(p).get(i));
                        t.add(tileCodes.get(p).get(i));
                    }
                }
            }
            nCode = "";
            if (tile) {
                borderListView.setAdapter(new TileManageAdapter(MainActivity.this, n, c, t, e));
            } else {
                borderListView.setAdapter(borderAdapter = new BorderAdapter(MainActivity.this, n, c, e));
            }
            return !n.isEmpty();
        }

        /**
         * The imagery of a reserve ("names;ids", each '|'-separated): the one picked is laid over
         * the map if it was downloaded and unpacked under tile/&lt;id&gt;/.
         */
        private void chooseTile(String tag) {
            final String[] labels = tag.split(";")[0].split("\\|"), ids = tag.split(";")[1].split("\\|");
            String[] items = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                items[i] = FileUtils.isFile("/tile/", ids[i], "") ? labels[i] + "  (已下载)" : labels[i];
            }
            new AlertDialog.Builder(MainActivity.this).setTitle("选择要加载的影像").setItems(items, (dialog, which) -> {
                if (!FileUtils.isFile("/tile/", ids[which], "")) {
                    Toast.makeText(MainActivity.this, "请先到影像管理下载影像数据！", Toast.LENGTH_SHORT).show();
                    return;
                }
                popup.dismiss();
                if (tileOverlay != null) {
                    tileOverlay.remove();
                }
                LocationTileProvider provider = new LocationTileProvider(Environment.getExternalStorageDirectory() + "/tile/" + ids[which] + "/");
                tileOverlay = aMap.addTileOverlay(new TileOverlayOptions().tileProvider(provider).diskCacheDir("/natural")
                        .diskCacheEnabled(true).diskCacheSize(50 * 1024).memoryCacheEnabled(true).zIndex(0));
                LocationApplication.mapId = ids[which];
            }).setNegativeButton("取消", null).show();
        }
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
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("正在绘制边界，请稍候...");
        dialog.show();
        new Thread(() -> {
            final List<List<List<List<Double>>>> rings = Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            final List<List<String>> colors = Arrays.asList(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            String[] defaults = {"#ff0000", "#FFFF00", "#00ff00", "#333333"};
            try {
                for (SingleBorder border : JSON.parseObject(MyFileManager.readFile(path), RawBorder.class).getFeatures()) {
                    String area = border.getAttributes().getArea();
                    String lineColor = border.getAttributes().getLineColor();
                    int k = area.equals("核心区") || area.equals("保护区") ? 0 : area.equals("缓冲区") ? 1
                            : area.equals("实验区") || area.equals("过渡区") || area.equals("边界") ? 2 : 3;
                    if (border.getGeometry() != null && border.getGeometry().getRings() != null) {
                        for (List<List<Double>> ring : border.getGeometry().getRings()) {
                            rings.get(k).add(ring);
                            colors.get(k).add(lineColor == null || lineColor.length() != 7 ? defaults[k] : lineColor);
                        }
                    }
                }
            } catch (Exception e) {
                MyFileManager.deleteFile(path);
                runOnUiThread(() -> {
                    dialog.dismiss();
                    Toast.makeText(this, "边界数据异常，请重新下载！", Toast.LENGTH_LONG).show();
                });
                return;
            }
            runOnUiThread(() -> {
                for (Polyline line : polylineList) {
                    line.remove();
                }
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
