/*
 * Describes a drawn line or one of its points: ids for the record, user and task, a longitude and
 * latitude pair as strings, and name, date, content, type and show-on-map text. Five constructors
 * fill different subsets and leave the rest null, or 0 for lineId, while public fields sit beside
 * matching getters and setters.
 */
package com.vallato.preservepatrol.model;

public class DrawLineData {
    /**
     * The only int field; each constructor that does not take it leaves it 0.
     */
    public int lineId;
    public String lineUId; // 用户ID
    public String lineTaskId; // 任务ID
    /**
     * Coordinates are kept as text, so a caller must parse them before numeric use, and a null or
     * malformed value only shows up at that point.
     */
    public String lineLng; //经度
    public String lineLat; //纬度
    public String lineName; // 轨迹线的名字
    public String lineDate; //日期
    public String lineContent;
    public String lineType;
    public String lineShowMap; //是否地图上显示

    public DrawLineData() {
    }

    /**
     * Sets only the coordinate pair, longitude first; every other field stays null and lineId
     * stays 0.
     */
    public DrawLineData(String lineLng, String lineLat) {
        this.lineLng = lineLng;
        this.lineLat = lineLat;
    }

    /**
     * Fills the descriptive fields only, with no ids or coordinates.
     */
    public DrawLineData(String lineName, String lineDate, String lineContent, String lineType, String lineShowMap) {
        this.lineName = lineName;
        this.lineDate = lineDate;
        this.lineContent = lineContent;
        this.lineType = lineType;
        this.lineShowMap = lineShowMap;
    }

    /**
     * Same as the five-argument form plus lineId and lineUId; task id and coordinates stay null.
     */
    public DrawLineData(int lineId, String lineUId, String lineName, String lineDate, String lineContent, String lineType, String lineShowMap) {
        this.lineId = lineId;
        this.lineUId = lineUId;
        this.lineName = lineName;
        this.lineDate = lineDate;
        this.lineContent = lineContent;
        this.lineType = lineType;
        this.lineShowMap = lineShowMap;
    }

    /**
     * Sets all ten fields in declaration order; since nine arguments are Strings, swapping two of
     * them still compiles and silently stores values in the wrong fields.
     */
    public DrawLineData(int lineId, String lineUId, String lineTaskId, String lineLng, String lineLat, String lineName, String lineDate, String lineContent, String lineType, String lineShowMap) {
        this.lineId = lineId;
        this.lineUId = lineUId;
        this.lineTaskId = lineTaskId;
        this.lineLng = lineLng;
        this.lineLat = lineLat;
        this.lineName = lineName;
        this.lineDate = lineDate;
        this.lineContent = lineContent;
        this.lineType = lineType;
        this.lineShowMap = lineShowMap;
    }

    /**
     * Same as the two-argument form with lineTaskId also set.
     */
    public DrawLineData(String lineTaskId, String lineLng, String lineLat) {
        this.lineTaskId = lineTaskId;
        this.lineLng = lineLng;
        this.lineLat = lineLat;
    }


    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public String getLineUId() {
        return lineUId;
    }

    public void setLineUId(String lineUId) {
        this.lineUId = lineUId;
    }

    public String getLineTaskId() {
        return lineTaskId;
    }

    public void setLineTaskId(String lineTaskId) {
        this.lineTaskId = lineTaskId;
    }

    public String getLineLng() {
        return lineLng;
    }

    public void setLineLng(String lineLng) {
        this.lineLng = lineLng;
    }

    public String getLineLat() {
        return lineLat;
    }

    public void setLineLat(String lineLat) {
        this.lineLat = lineLat;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getLineDate() {
        return lineDate;
    }

    public void setLineDate(String lineDate) {
        this.lineDate = lineDate;
    }

    public String getLineContent() {
        return lineContent;
    }

    public void setLineContent(String lineContent) {
        this.lineContent = lineContent;
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public String getLineShowMap() {
        return lineShowMap;
    }

    public void setLineShowMap(String lineShowMap) {
        this.lineShowMap = lineShowMap;
    }


}
