/*
 * Holds one point as longitude and latitude text, together with two id strings, sjgjid and sjid,
 * that tie it to other data.
 */
package com.vallato.preservepatrol.entity;

public class ReferPointEntity {
    /**
     * lon is X and lat is Y, both Strings. They need parsing, for example with Double.parseDouble,
     * before any distance or map calculation, and a null value throws there.
     */
    private String lon;//经度X
    private String lat;//纬度Y
    private String sjgjid;
    private String sjid;//对应表数据ID

    public ReferPointEntity() {
    }

    /**
     * All four parameters are Strings taken in field order, lon before lat, so a swapped pair
     * compiles and flips the point.
     */
    public ReferPointEntity(String lon, String lat, String sjgjid, String sjid) {
        this.lon = lon;
        this.lat = lat;
        this.sjgjid = sjgjid;
        this.sjid = sjid;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getSjgjid() {
        return sjgjid;
    }

    public void setSjgjid(String sjgjid) {
        this.sjgjid = sjgjid;
    }

    public String getSjid() {
        return sjid;
    }

    public void setSjid(String sjid) {
        this.sjid = sjid;
    }
}
