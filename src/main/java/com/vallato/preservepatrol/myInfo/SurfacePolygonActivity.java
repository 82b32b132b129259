/*
 * Lets the user trace a polygon on a map by panning it: each camera change stores the map center
 * in target and shows its converted coordinates, and the add button drops a marker there and
 * appends it as a vertex. At three vertices a polygon is drawn, and later vertices reshape that
 * same polygon. Confirm destroys the vertex markers, passes the vertex list to the static list on
 * LocationApplication and starts an empty one. Tapping inside any drawn polygon places one note
 * marker and opens a description dialog. A second dialog switches the base map between AMap's own
 * types and a Google tile overlay.
 */
package com.vallato.preservepatrol.myInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.UrlTileProvider;
import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.adapter.MapTypeAdapter;
import com.vallato.preservepatrol.utils.BaseUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Description:绘制面
 */

public class SurfacePolygonActivity extends AppCompatActivity implements View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnMapClickListener {

    private MapView mapView;
    private AMap aMap;
    /**
     * Latest camera center, written by onCameraChange and used as the new vertex by the add
     * button; it stays null until the first camera callback.
     */
    private LatLng target = null;
    /**
     * Set only once, to the first camera target seen.
     */
    private LatLng pos = null;
    private TextView tv_jwd;
    /**
     * Vertices of the shape being drawn. On confirm this same list object is stored in
     * LocationApplication and then replaced, so later vertices never change a saved shape.
     */
    private List<LatLng> vertices = new ArrayList<>();
    private List<Polyline> lines = new ArrayList<>();
    /**
     * Vertex markers of the current shape, destroyed on confirm.
     */
    private List<Marker> markerList = new ArrayList<Marker>();
    private PolygonOptions polygonOptions;
    /**
     * Index of the last chosen base map entry (0 to 3), used to highlight that row the next time
     * the dialog opens; it starts at 0, the AMap vector map.
     */
    private int mapType;
    /**
     * Google tile overlay currently on the map; every switch in the dialog removes it first.
     */
    private TileOverlay tileOverlay;
    /**
     * Every polygon drawn so far, including confirmed ones, which onMapClick tests for taps.
     */
    private List<Polygon> polygonList = new ArrayList<Polygon>();
    /**
     * Polygon being built: null until the third vertex and again after confirm.
     */
    private Polygon openPolygon;
    /**
     * The one note marker; a new one is created only while this is null.
     */
    private Marker noteMarker = null;
    private Polyline polyline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surface_polygon);
        mapView = findViewById(R.id.aMap_polygon);
        // MapView needs its own onCreate with the saved state before getMap is used in initAMap.
        mapView.onCreate(savedInstanceState);
        initView();
        initAMap();
    }

    private void initAMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        setUpMap();
    }

    private void initView() {
        tv_jwd = findViewById(R.id.tv_jwd);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.main_xiao).setOnClickListener(this);
        findViewById(R.id.main_map).setOnClickListener(this);
        findViewById(R.id.main_da).setOnClickListener(this);
        findViewById(R.id.title_left).setOnClickListener(this);

        ((TextView) findViewById(R.id.title_text)).setText("绘制面");
    }

    private void setUpMap() {
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示，非必需设置。
        uiSettings.setZoomControlsEnabled(false);//设置大地图默认缩放按钮是否显示，非必需设置。
        uiSettings.setRotateGesturesEnabled(false); // 禁止使用旋转手势
        uiSettings.setTiltGesturesEnabled(false); //禁止使用倾斜手势
        // Zoom is kept in 4 to 20 and the add button needs at least 17, so vertices can only be
        // placed at levels 17 to 20.
        aMap.setMaxZoomLevel(20);
        aMap.setMinZoomLevel(4);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.main_da:
                changeCamera(CameraUpdateFactory.zoomIn(), null);
                break;
            case R.id.main_xiao:
                changeCamera(CameraUpdateFactory.zoomOut(), null);
                break;
            case R.id.main_map:
                changeMapType();
                break;
            case R.id.btn_add:
                // For example, at zoom 16.5 only the toast shows; at 17.0 a vertex is added at
                // target.
                if (aMap.getCameraPosition().zoom < 17) {
                    Toast.makeText(this, "请放大地图到17层级", Toast.LENGTH_SHORT).show();
                } else {
                    addPolygon(target);
                }
                break;
            case R.id.btn_ok:
                for (Marker marker : markerList) {
                    marker.destroy();
                }
                // Confirming with fewer than three vertices still stores the list, even an empty
                // one.
                LocationApplication.facePolygonLists.add(vertices);
                vertices = new ArrayList<>();
                // With openPolygon cleared, the next shape's third vertex creates a new polygon
                // instead of reshaping the saved one.
                openPolygon = null;
                break;
            default:
                break;
        }
    }

    private void changeMapType() {
        ArrayList<String> mapTypeLists = new ArrayList<>();
        mapTypeLists.add("矢量地图（高德）");
        mapTypeLists.add("卫星地图（高德）");
        mapTypeLists.add("矢量地图（谷歌）");
        mapTypeLists.add("卫星地图（谷歌）");
        View contentView = getLayoutInflater().inflate(
                R.layout.dialog_map_type, null);
        ListView lv_map_type = contentView
                .findViewById(R.id.lv_map_type);
        final MapTypeAdapter mapTypeAdapter = new MapTypeAdapter(this, mapTypeLists);
        lv_map_type.setAdapter(mapTypeAdapter);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(contentView)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        // Positions 0 to 3 match the order of mapTypeLists, so the stored index selects the same
        // label again.
        mapTypeAdapter.setSelectItem(mapType);

        lv_map_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For positions 2 and 3 the AMap base type is left as it was, and the Google tiles
                // are drawn over it.
                switch (position) {
                    case 0:
                        aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 矢量地图模式
                        if (tileOverlay != null) {
                            tileOverlay.remove();
                        }
                        break;
                    case 1:
                        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);// 卫星地图模式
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
                }
                // Stored only after a row is chosen, so cancelling keeps the previous highlight.
                mapType = position;
                dialog.dismiss();
            }
        });

    }

    // 谷歌图层切换
    private void ProcessGoogleMap(final String type) {
        // Tiles are 256 by 256 pixels, and the map asks for one URL per tile at column x, row y
        // and zoom z.
        UrlTileProvider tileProvider = new UrlTileProvider(256, 256) {

            @Override
            public URL getTileUrl(int x, int y, int z) {
                URL url = null;
                Random random = new Random();
                // nextInt(3) gives 0, 1 or 2, which spreads tile requests over the hosts mt0 to
                // mt2. With s = 1, x = 3, y = 5 and z = 4, the host is mt1 and the query holds
                // x=3&y=5&z=4.
                int s = random.nextInt(3);
                // The type is "m" from the vector entry or "y" from the satellite entry, and it is
                // placed after lyrs=.
                String mUrlFormat = "http://mt" + s + ".google.cn/vt/lyrs=" + type + "@142&hl=zh-CN&gl=cn&x=%d&y=%d&z=%d&s=Galil";

                String imgUrl = String.format(mUrlFormat, x, y, z);
                try {
                    url = new URL(imgUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return url;
            }
        };
        // Tiles are cached both on disk at a fixed path and in memory.
        tileOverlay = aMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider)
                .diskCacheEnabled(true)
                .diskCacheDir("/storage/emulated/0/googleMap/cache")
                .diskCacheSize(100000)
                .memoryCacheEnabled(true)
                .memCacheSize(100000));
    }

    /**
     * The callback is not used: moveCamera applies the zoom step at once, and the camera listener
     * then updates target.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        aMap.moveCamera(update);

    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        target = cameraPosition.target;
        // The shown longitude and latitude are the "lon" and "lat" values that BaseUtils.delta
        // returns for the center, not the raw target.
        HashMap hashMap = BaseUtils.delta(cameraPosition.target.latitude, cameraPosition.target.longitude);
        if (lines.size() > 0) {
            tv_jwd.setText("经度：" + BaseUtils.formatLatLng(String.valueOf(hashMap.get("lon"))) + "\n" +
                    "纬度：" + BaseUtils.formatLatLng(String.valueOf(hashMap.get("lat"))));
        } else {
            tv_jwd.setText("经度：" + BaseUtils.formatLatLng(String.valueOf(hashMap.get("lon"))) + "\n" +
                    "纬度：" + BaseUtils.formatLatLng(String.valueOf(hashMap.get("lat"))));
        }
        if (pos == null) {
            pos = target;
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    /**
     * Example trace: the first two calls only add markers, the third creates the polygon from
     * three points, and the fourth calls setPoints with all four. The check for exactly three
     * builds one polygon per shape, because vertices is only reset on confirm.
     */
    private void addPolygon(LatLng latLng) {

        Marker marker = aMap.addMarker(new MarkerOptions().position(latLng));
        markerList.add(marker);

        vertices.add(latLng);

        if (vertices.size() == 3) {
            polygonOptions = new PolygonOptions();
            polygonOptions.strokeWidth(5)
                    .strokeColor(Color.argb(50, 200, 0, 0))
                    .fillColor(Color.argb(30, 1, 1, 1));
            for (LatLng l : vertices) {
                polygonOptions.add(l);
            }
            openPolygon = aMap.addPolygon(polygonOptions);
            polygonList.add(openPolygon);
        }
        // From the fourth vertex on, the existing polygon is reshaped with the whole list instead
        // of a new one being added. This relies on openPolygon having been set when the size
        // reached 3.
        if (vertices.size() > 3) {
            openPolygon.setPoints(vertices);

        }

    }

    /**
     * Each lifecycle step is passed to MapView so it can resume, pause and free the map together
     * with the activity.
     */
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
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Every polygon in the list is tested. Inside a polygon with no note marker yet, a marker is
     * created and the description dialog opens. If the marker already exists, its info window is
     * shown when hidden.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        for (Polygon polygon : polygonList) {
            boolean inside = polygon.contains(latLng);
            if (inside) {
                if (null == noteMarker) {
                    noteMarker = aMap.addMarker(new MarkerOptions().position(latLng));
                    // A newly added marker has no title yet, so the dialog opens for it.
                    if (TextUtils.isEmpty(noteMarker.getTitle())) {
                        clqkDialog("填写描述", noteMarker);
                    }
                } else  if(!noteMarker.isInfoWindowShown()){
                    noteMarker.showInfoWindow();
                }

            }
        }
    }
    /**
     * The dialog text starts from the marker's snippet, so an existing description can be edited.
     */
    private void clqkDialog(String title, final Marker marker) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clqk, null);


        final EditText edit = ButterKnife.findById(view, R.id.et_content);
        TextView tvTitle = ButterKnife.findById(view, R.id.tv_title);

        edit.setText(marker.getSnippet() == null ? "" : marker.getSnippet());
        tvTitle.setText(title);
        BaseUtils.KeyBoard(edit);
        // The cursor goes to the end of any prefilled text.
        if (edit.getText().length() > 0) {
            edit.setSelection(edit.getText().length());
        }

        new AlertDialog.Builder(this).setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BaseUtils.hidenBoard(edit);
                        // Confirming gives the marker a title and the typed snippet, then stores
                        // it in LocationApplication.polygonMarker, where it stays on the map.
                        marker.setTitle("问题描述");
                        marker.setSnippet(edit.getText().toString());
                        LocationApplication.polygonMarker = marker;
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseUtils.hidenBoard(edit);
                // Cancel removes the marker, so the next tap inside a shape asks again.
                marker.destroy();
                noteMarker = null;
            }
        }).show();
    }
}
