package com.vallato.preservepatrol.entity;

/**
 * 坐标点
 * <p>
 * One named point read from a KML Placemark. X is the longitude and Y the latitude, in the order
 * KML writes them ("lon,lat").
 */
public class CoordinateAlterSample {
    private double coordinateX;//经度
    private double coordinateY;//纬度
    private String name;//名称

    public CoordinateAlterSample(double coordinateX, double coordinateY, String name) {
        this.coordinateX = coordinateX;
        this.coordinateY = coordinateY;
        this.name = name;
    }
}
