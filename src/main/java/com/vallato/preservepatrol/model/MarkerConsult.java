/*
 * Stores one marker record: name, owner, position as lat and lon strings, date, type, display
 * flags and content, plus network, upload, in-reserve, question, sign, source and yearD fields.
 * The five constructors that take arguments build on each other, each adding parameters to the
 * previous one and leaving fields it does not take null, or id at 0. getMarkerSource alone alters
 * what it returns; every other accessor reads or writes the field as stored.
 */
package com.vallato.preservepatrol.model;

import android.text.TextUtils;

/**
 * 标记占位消息的集合
 */

public class MarkerConsult {
    /**
     * Stays 0 when the nine-argument constructor is used, since that one takes no id.
     */
    private int id; //id
    private String name; //名字
    private String userId; //用户ID
    /**
     * Latitude and longitude are strings, so numeric use needs parsing; every constructor takes
     * lat before lon, and swapping them still compiles.
     */
    private String lat; //纬度
    private String lon; //经度
    private String createDate; //时间
    private String markerType; //类型
    /**
     * Flags are held as strings rather than booleans, and whatever text the caller passes is kept
     * unchanged.
     */
    private String isShowMap; //地图上显示(是/否)
    private String isShowTitle; //标题显示(是/否)
    private String content; //内容
    private String isNet; //是否是网络的点
    private String isUpload; //是否已上传？
    private String inBhq; //是否在保护区内
    private String questionInfo; //问题描述
    private String sign; //数据标识(唯一标识)
    /**
     * Only the seventeen-argument constructor or setMarkerSource sets this; every other
     * constructor leaves it null.
     */
    private String markerSource; //录入渠道(来源)
    /**
     * Only the sixteen- and seventeen-argument constructors or setYearD set this.
     */
    private String yearD;

    /**
     * Leaves every String null and id 0 until setters run.
     */
    public MarkerConsult() {
    }

    /**
     * Takes no id, so id stays 0, and isNet through markerSource stay null.
     */
    public MarkerConsult(String name, String userId, String lat, String lon, String createDate, String markerType, String isShowMap, String isShowTitle, String content) {
        this.name = name;
        this.userId = userId;
        this.lat = lat;
        this.lon = lon;
        this.createDate = createDate;
        this.markerType = markerType;
        this.isShowMap = isShowMap;
        this.isShowTitle = isShowTitle;
        this.content = content;
    }

    public MarkerConsult(int id, String name, String userId, String lat, String lon, String createDate, String markerType, String isShowMap, String isShowTitle, String content) {
        this.id = id;
        this.name = name;
        this.userId = userId;
        this.lat = lat;
        this.lon = lon;
        this.createDate = createDate;
        this.markerType = markerType;
        this.isShowMap = isShowMap;
        this.isShowTitle = isShowTitle;
        this.content = content;
    }

    /**
     * Adds isNet, isUpload, inBhq, questionInfo and sign to the ten-argument form; yearD and
     * markerSource stay null.
     */
    public MarkerConsult(int id, String name, String userId, String lat, String lon, String createDate, String markerType, String isShowMap, String isShowTitle, String content, String isNet, String isUpload, String inBhq, String questionInfo, String sign) {
        this.id = id;
        this.name = name;
        this.userId = userId;
        this.lat = lat;
        this.lon = lon;
        this.createDate = createDate;
        this.markerType = markerType;
        this.isShowMap = isShowMap;
        this.isShowTitle = isShowTitle;
        this.content = content;
        this.isNet = isNet;
        this.isUpload = isUpload;
        this.inBhq = inBhq;
        this.questionInfo = questionInfo;
        this.sign = sign;
    }

    /**
     * Same as the fifteen-argument form plus yearD; markerSource stays null.
     */
    public MarkerConsult(int id, String name, String userId, String lat, String lon, String createDate, String markerType, String isShowMap, String isShowTitle, String content, String isNet, String isUpload, String inBhq, String questionInfo, String sign, String yearD) {
        this.id = id;
        this.name = name;
        this.userId = userId;
        this.lat = lat;
        this.lon = lon;
        this.createDate = createDate;
        this.markerType = markerType;
        this.isShowMap = isShowMap;
        this.isShowTitle = isShowTitle;
        this.content = content;
        this.isNet = isNet;
        this.isUpload = isUpload;
        this.inBhq = inBhq;
        this.questionInfo = questionInfo;
        this.sign = sign;
        this.yearD = yearD;
    }

    /**
     * Sets all seventeen fields; markerSource is the last argument even though it is declared
     * before yearD, so argument order does not follow field order here.
     */
    public MarkerConsult(int id, String name, String userId, String lat, String lon, String createDate, String markerType, String isShowMap, String isShowTitle, String content, String isNet, String isUpload, String inBhq, String questionInfo, String sign, String yearD, String markerSource) {
        this.id = id;
        this.name = name;
        this.userId = userId;
        this.lat = lat;
        this.lon = lon;
        this.createDate = createDate;
        this.markerType = markerType;
        this.isShowMap = isShowMap;
        this.isShowTitle = isShowTitle;
        this.content = content;
        this.isNet = isNet;
        this.isUpload = isUpload;
        this.inBhq = inBhq;
        this.questionInfo = questionInfo;
        this.sign = sign;
        this.yearD = yearD;
        this.markerSource = markerSource;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so either case returns "" and this getter
     * never yields null. Any non-empty value, including whitespace such as " ", is returned
     * exactly as stored.
     */
    public String getMarkerSource() {
        if (!TextUtils.isEmpty(markerSource)) {
            return markerSource;
        } else {
            return "";
        }
    }

    /**
     * Stores null as given; only the getter turns an unset source into "".
     */
    public void setMarkerSource(String markerSource) {
        this.markerSource = markerSource;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getMarkerType() {
        return markerType;
    }

    public void setMarkerType(String markerType) {
        this.markerType = markerType;
    }

    public String getIsShowMap() {
        return isShowMap;
    }

    public void setIsShowMap(String isShowMap) {
        this.isShowMap = isShowMap;
    }

    public String getIsShowTitle() {
        return isShowTitle;
    }

    public void setIsShowTitle(String isShowTitle) {
        this.isShowTitle = isShowTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsNet() {
        return isNet;
    }

    public void setIsNet(String isNet) {
        this.isNet = isNet;
    }

    public String getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(String isUpload) {
        this.isUpload = isUpload;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getInBhq() {
        return inBhq;
    }

    public void setInBhq(String inBhq) {
        this.inBhq = inBhq;
    }

    public String getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(String questionInfo) {
        this.questionInfo = questionInfo;
    }

    public String getYearD() {
        return yearD;
    }

    public void setYearD(String yearD) {
        this.yearD = yearD;
    }
}
