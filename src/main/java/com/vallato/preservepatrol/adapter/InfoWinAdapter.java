/*
 * Builds the custom pop-up view that the AMap SDK shows for a tapped marker. getInfoWindow stores
 * the marker, initData copies its title and snippet into fields, and initView inflates a fresh
 * layout from them, so these steps must run in that order. A snippet with a comma is read as
 * description, latitude and longitude. One without a comma is shown as plain content, with the
 * coordinate and navigation rows hidden. refershButton and missButton act on the button of the
 * most recently built window.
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

public class InfoWinAdapter implements AMap.InfoWindowAdapter, View.OnClickListener {
    private TextView nameTV,tv_daohang;
    private String agentName;
    private String snippet;
    private Context mContext;
    private Marker mMarker;
    private LatLng latLng;
    private LinearLayout navigation;

    public InfoWinAdapter(){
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
        nameTV =infoWindow. findViewById(R.id.name);
        TextView problemTV = infoWindow.findViewById(R.id.tv_time);
        TextView addrTV = infoWindow.findViewById(R.id.addr);
        tv_daohang=infoWindow.findViewById(R.id.tv_daohang);
        nameTV.setText("名　　称：" + agentName);
        if (snippet.contains(",")){//如果snippet是经纬度类型
            String[] strings = snippet.split(",");
            // Example: a 10-character description shows 7 characters, a line break, the other 3
            // and "..."; a 25-character one shows characters 0 to 6, a break, characters 7 to 17
            // and "...". Descriptions of up to 7 characters are shown whole.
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
            // Index 2 fills the longitude row and index 1 the latitude row, so a snippet such as
            // "text,lat,lng" needs at least three parts.
            addrTV.setText("经　　度：" + BaseUtils.formatLatLng(strings[2]) + "\n纬　　度：" + BaseUtils.formatLatLng(strings[1]));
        }else {
            addrTV.setVisibility(View.GONE);
            navigation.setVisibility(View.GONE);
            problemTV.setText("内　　容：" + snippet);
        }
        // The cancel label appears only for the marker whose id LocationApplication.markerId
        // holds, and only while isLX is true; markerId must not be null here.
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
        // The button exists only after a window has been built; before that this call does
        // nothing.
        if(tv_daohang!=null){
            tv_daohang.setText(content);
        }
    }

    public void missButton(){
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
