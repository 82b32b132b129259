/*
 * Draws colored border polylines on an AMap and moves the camera to frame them. `drawBorder` takes
 * coordinates already in map form in three fixed colors. `drawBorders` takes four groups of raw
 * `[longitude, latitude]` pairs, each line with its own color string. It converts every point from
 * GPS to AMap coordinates through `convert`, adds the groups in D, C, B, A order, and decides
 * which groups set the camera bounds. The polylines it adds are collected in a list kept on the
 * instance and returned.
 */
package com.vallato.preservepatrol.manager;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.vallato.preservepatrol.entity.gisborder.RawBorder;

import java.util.ArrayList;
import java.util.List;

/**
 * 图层管理类
 */

public class LayerManager {
    private Context context;
    private AMap aMap;
    private RawBorder rawBorder;
    /**
     * Grows with every `drawBorders` call and is returned by reference, so callers see lines from
     * earlier calls as well.
     */
    private List<Polyline> polylineList = new ArrayList<>();

    public LayerManager(Context context, AMap aMap) {
        this.context = context;
        this.aMap = aMap;
    }

    /**
     * 绘制界碑
     *
     * @param red
     * @param yellow
     * @param green
     */
    public void drawBorder(List<List<LatLng>> red, List<List<LatLng>> yellow, List<List<LatLng>> green) {

        // Only the green lines feed the bounds, so the camera frames the green borders even when
        // yellow or red lines extend further.
        LatLngBounds.Builder bc = new LatLngBounds.Builder();
        for (int i = 0; i < green.size(); i++) {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(green.get(i));
            polylineOptions.width(5).zIndex(8).color(Color.GREEN);
            aMap.addPolyline(polylineOptions);

            //聚焦
            for (LatLng latLng : green.get(i)) {
                bc.include(latLng);
            }
        }
        for (int i = 0; i < yellow.size(); i++) {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(yellow.get(i));
            polylineOptions.width(5).zIndex(8).color(Color.YELLOW);
            aMap.addPolyline(polylineOptions);

        }
        for (int i = 0; i < red.size(); i++) {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.addAll(red.get(i));
            polylineOptions.width(5).zIndex(8).color(Color.RED);
            aMap.addPolyline(polylineOptions);

        }

        LatLngBounds bounds = bc.build();
        // The 10 is padding in pixels between the framed lines and the map edge.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
    }

    public List<Polyline> drawBorders(List<List<List<Double>>> listsA, List<List<List<Double>>> listsB, List<List<List<Double>>> listsC, List<List<List<Double>>> listsD
            , List<String> colorsA, List<String> colorsB, List<String> colorsC, List<String> colorsD) {
        List<List<LatLng>> latLngsListA = new ArrayList<>();
        List<List<LatLng>> latLngsListB = new ArrayList<>();
        List<List<LatLng>> latLngsListC = new ArrayList<>();
        List<List<LatLng>> latLngsListD = new ArrayList<>();

        /**
         * 转化坐标点
         */
        for (int i = 0; i < listsA.size(); i++) {
            List<LatLng> latLngsA = new ArrayList<>();
            for (int j = 0; j < listsA.get(i).size(); j++) {
                // Each point is stored as `[longitude, latitude]`, which is why index 1 becomes
                // the latitude argument; for example `[116.4, 39.9]` yields LatLng(39.9, 116.4)
                // before conversion.
                latLngsA.add(convert(new LatLng(listsA.get(i).get(j).get(1), listsA.get(i).get(j).get(0))
                        , CoordinateConverter.CoordType.GPS));
            }
            latLngsListA.add(latLngsA);
        }
        /**
         * 转化坐标点
         */
        for (int i = 0; i < listsB.size(); i++) {
            List<LatLng> latLngsB = new ArrayList<>();
            for (int j = 0; j < listsB.get(i).size(); j++) {
                latLngsB.add(convert(new LatLng(listsB.get(i).get(j).get(1), listsB.get(i).get(j).get(0))
                        , CoordinateConverter.CoordType.GPS));
            }
            latLngsListB.add(latLngsB);
        }

        /**
         * 转化坐标点
         */
        for (int i = 0; i < listsC.size(); i++) {
            List<LatLng> latLngsC = new ArrayList<>();
            for (int j = 0; j < listsC.get(i).size(); j++) {
                latLngsC.add(convert(new LatLng(listsC.get(i).get(j).get(1), listsC.get(i).get(j).get(0))
                        , CoordinateConverter.CoordType.GPS));
            }
            latLngsListC.add(latLngsC);
        }

        /**
         * 转化坐标点
         */
        for (int i = 0; i < listsD.size(); i++) {
            List<LatLng> latLngsD = new ArrayList<>();
            for (int j = 0; j < listsD.get(i).size(); j++) {
                latLngsD.add(convert(new LatLng(listsD.get(i).get(j).get(1), listsD.get(i).get(j).get(0))
                        , CoordinateConverter.CoordType.GPS));
            }
            latLngsListD.add(latLngsD);
        }

        LatLngBounds.Builder bc = new LatLngBounds.Builder();

        // Colors are matched to lines by index, so each colors list needs at least as many entries
        // as its group has lines, and each entry must be a string `Color.parseColor` accepts, such
        // as "#FF0000".
        for (int i = 0; i < latLngsListD.size(); i++) {
            Polyline polyline = aMap.addPolyline(new PolylineOptions().addAll(latLngsListD.get(i)).width(5).zIndex(8).color(Color.parseColor(colorsD.get(i))));
            polylineList.add(polyline);
            //聚焦
            for (LatLng latLng : latLngsListD.get(i)) {
                bc.include(latLng);
            }
        }
        for (int i = 0; i < latLngsListC.size(); i++) {
            Polyline polyline = aMap.addPolyline(new PolylineOptions().addAll(latLngsListC.get(i)).width(5).zIndex(8).color(Color.parseColor(colorsC.get(i))));
            polylineList.add(polyline);
            //聚焦
            for (LatLng latLng : latLngsListC.get(i)) {
                bc.include(latLng);
            }
        }
        for (int i = 0; i < latLngsListB.size(); i++) {
            Polyline polyline = aMap.addPolyline(new PolylineOptions().addAll(latLngsListB.get(i)).width(5).zIndex(8).color(Color.parseColor(colorsB.get(i))));

            polylineList.add(polyline);
            //聚焦
            if (latLngsListC.size() < 1) {
                for (LatLng latLng : latLngsListB.get(i)) {
                    bc.include(latLng);
                }
            }
        }
        for (int i = 0; i < latLngsListA.size(); i++) {
            Polyline polyline = aMap.addPolyline(new PolylineOptions().addAll(latLngsListA.get(i)).width(5).zIndex(8).color(Color.parseColor(colorsA.get(i))));

            polylineList.add(polyline);
            //聚焦
            if (latLngsListC.size() < 1 && latLngsListB.size() < 1) {
                for (LatLng latLng : latLngsListA.get(i)) {
                    bc.include(latLng);
                }
            }
        }


        LatLngBounds bounds = bc.build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));

        // The same list object on every call.
        return polylineList;
    }


    /**
     * 坐标转化
     *
     * @param sourceLatLng
     * @param gpsType
     * @return
     */
    private LatLng convert(LatLng sourceLatLng, CoordinateConverter.CoordType gpsType) {
        // A new converter is built for each point, so conversion cost grows with the total number
        // of points.
        CoordinateConverter converter = new CoordinateConverter(context);
        converter.from(gpsType);
        // sourceLatLng待转换坐标
        converter.coord(sourceLatLng);
        return converter.convert();
    }

    private List<LatLng> converterLatLngs() {
        return null;
    }

}
