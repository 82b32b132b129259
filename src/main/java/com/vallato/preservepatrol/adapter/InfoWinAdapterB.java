/*
 * Builds the AMap marker pop-up the same way as InfoWinAdapter, except that the navigation row is
 * always hidden and the snippet is always read as description, latitude and longitude.
 * getInfoWindow saves the marker, initData copies the title and snippet, and initView inflates a
 * new layout and fills it from those fields. refershButton and missButton change the button of the
 * most recently built window only.
 */
package com.vallato.preservepatrol.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.utils.BaseUtils;

/**
 * 自定义标点弹窗；
 *
 */

public class InfoWinAdapterB implements AMap.InfoWindowAdapter, View.OnClickListener {
    private TextView nameTV,tv_daohang;
    private String agentName;
    private String snippet;
    private Context mContext;
    private Marker mMarker;
    private LatLng latLng;
    private LinearLayout navigation;

    public InfoWinAdapterB(){
        mContext= LocationApplication.mContext;
    }

    //使用自定义布局view渲染窗口信息
    @Override
    public View getInfoWindow(Marker marker) {
        mMarker=marker;
        initData(marker);

        return initView();
    }

    //初始化相关数据；
    private void initData(Marker marker) {
        latLng = marker.getPosition();
        snippet = marker.getSnippet();
        agentName = marker.getTitle();

    }


    @NonNull
    private View initView() {
        View infoWindow = LayoutInflater.from(mContext).inflate(R.layout.view_infowindow, null);
        navigation = infoWindow.findViewById(R.id.navigation_LL);
        navigation.setVisibility(View.GONE);
        nameTV =infoWindow. findViewById(R.id.name);
        TextView problemTV = infoWindow.findViewById(R.id.tv_time);
        TextView addrTV = infoWindow.findViewById(R.id.addr);
        tv_daohang=infoWindow.findViewById(R.id.tv_daohang);
        nameTV.setText("名　　称：" + agentName);
        // There is no comma check, so every snippet must have at least three comma-separated
        // parts, because indexes 1 and 2 are read below.
        String[] strings = snippet.split(",");
        // A description longer than 7 characters wraps after the 7th, and beyond 18 characters
        // only the first 18 are kept. For example, 25 characters give characters 0 to 6, a break,
        // characters 7 to 17 and "...".
        if (strings[0].length()>7){//问题描述超过7个文字，换行；
            if (strings[0].length()<=18){//问题描述不超过18个文字；重新拆分
                problemTV.setText("问题描述：" + strings[0].substring(0, 7)+
                        "\n"+strings[0].substring(7, strings[0].length())+"...");
            }else {//问题描述大于18个文字；截取其前18个文字；
                problemTV.setText("问题描述：" + strings[0].substring(0, 7)+
                        "\n"+strings[0].substring(7, 18)+"...");
            }
        }else {
            problemTV.setText("问题描述：" + strings[0]);
        }
        addrTV.setText("经　　度：" + BaseUtils.formatLatLng(strings[2]) + "\n纬　　度：" + BaseUtils.formatLatLng(strings[1]));
        // Shows the cancel label only when this marker's id equals LocationApplication.markerId
        // and isLX is true; markerId must not be null.
        if(LocationApplication.markerId.equals(mMarker.getId())){
            if(LocationApplication.isLX){
                tv_daohang.setText("取消连接");
            }else{
                tv_daohang.setText("连接到此");
            }
        }else{
            tv_daohang.setText("连接到此");
        }
        return infoWindow;
    }

    public void refershButton(String content){
        if(tv_daohang!=null){
            tv_daohang.setText(content);
        }
    }

    public void missButton(){
        // Has no null check, so it needs getInfoWindow to have run at least once.
        tv_daohang.setVisibility(View.GONE);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_daohang:

                break;
        }
    }
}
