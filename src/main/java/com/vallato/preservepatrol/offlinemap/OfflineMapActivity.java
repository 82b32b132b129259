/*
 * Lists the map SDK's offline cities and downloads one when its row is tapped. refresh keeps the
 * city list and the adapter's text rows index for index, so a tapped position picks the matching
 * city. The SDK reports progress and removals through this listener, and each report rebuilds the
 * whole list; onDestroy releases the manager.
 */
package com.vallato.preservepatrol.offlinemap;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.vallato.preservepatrol.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline maps: the city list kept by the map SDK's {@link OfflineMapManager}, each row with its
 * size and download state. Opening the screen only reads the SDK's local list; a download starts
 * when a city is tapped, and the SDK fetches it from AMap's servers.
 */
public class OfflineMapActivity extends Activity implements OfflineMapManager.OfflineMapDownloadListener {

    private OfflineMapManager manager;
    /**
     * Same order as the adapter rows; refresh fills both together, or a tap would download the
     * wrong city.
     */
    private final List<OfflineMapCity> cities = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_map);
        ((TextView) findViewById(R.id.title_text)).setText("离线地图");
        findViewById(R.id.title_left).setOnClickListener(v -> finish());

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView listView = findViewById(R.id.lv_offline_city);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> download(cities.get(position)));

        // Created after the adapter exists, since refresh right after and the listener callbacks
        // both write to it.
        manager = new OfflineMapManager(this, this);
        refresh();
    }

    /**
     * 刷新城市列表
     */
    private void refresh() {
        cities.clear();
        List<OfflineMapCity> list = manager.getOfflineMapCityList();
        if (list != null) {
            cities.addAll(list);
        }
        adapter.clear();
        for (OfflineMapCity city : cities) {
            // getSize is taken as bytes, so 52428800 gives 52428800/1024/1024 = 50.0M, with one
            // decimal.
            adapter.add(city.getCity() + "  " + String.format("%.1fM", city.getSize() / 1024f / 1024f)
                    + "  " + stateText(city));
        }
        adapter.notifyDataSetChanged();
        findViewById(R.id.tv_offline_empty).setVisibility(cities.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private String stateText(OfflineMapCity city) {
        switch (city.getState()) {
            case OfflineMapStatus.SUCCESS:
                return "已下载";
            case OfflineMapStatus.LOADING:
                // getcompleteCode is the percent done, e.g. 37 shows 下载中 37%.
                return "下载中 " + city.getcompleteCode() + "%";
            case OfflineMapStatus.WAITING:
                return "等待下载";
            case OfflineMapStatus.PAUSE:
                return "暂停";
            case OfflineMapStatus.UNZIP:
                return "解压中";
            case OfflineMapStatus.NEW_VERSION:
                return "有更新";
            // Every other state, including never downloaded, reads as 未下载.
            default:
                return "未下载";
        }
    }

    /**
     * 下载城市离线地图（由地图SDK完成）
     */
    private void download(OfflineMapCity city) {
        try {
            manager.downloadByCityCode(city.getCode());
            Toast.makeText(this, "开始下载" + city.getCity(), Toast.LENGTH_SHORT).show();
        } catch (AMapException e) {
            Toast.makeText(this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownload(int status, int completeCode, String name) {
        refresh();
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
    }

    @Override
    public void onRemove(boolean success, String name, String msg) {
        refresh();
    }

    @Override
    protected void onDestroy() {
        // 退出页面时停止下载
        manager.destroy();
        super.onDestroy();
    }
}
