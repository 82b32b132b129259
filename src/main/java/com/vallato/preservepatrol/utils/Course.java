/*
 * Sums straight-line distances between consecutive track points into a track length in whole
 * meters.
 */
package com.vallato.preservepatrol.utils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Course {

    /**
     * 传递轨迹点坐标集合，计算每相邻点之间距离
     * @param pointList 轨迹点坐标集合
     * @return 轨迹总长度
     */
    public static int computeCourse(List<LatLng> pointList){
        //求两点间距离
        List<Integer> list = new ArrayList<>();
        int sum = 0;
        // Empty or one-point lists skip this loop and return 0.
        for (int i=0;i<pointList.size()-1;i++){
            // Each leg is truncated first: legs of 10.7 and 5.6 give 15.
            list.add((int) AMapUtils.calculateLineDistance(pointList.get(i), pointList.get(i + 1)));
        }
        for (int m=0;m<list.size();m++){
            sum += list.get(m);
        }

        return sum;
    }
}
