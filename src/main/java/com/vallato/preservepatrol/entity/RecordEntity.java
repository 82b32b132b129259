package com.vallato.preservepatrol.entity;

import java.io.Serializable;

/**
 * 巡护记录
 * <p>
 * One row of t_xunhu_jilu as the history list shows it. Every value is kept as the text the
 * column holds, so numbers such as the id or the length stay Strings. It is Serializable because
 * the history screen hands a record to the detail screen through a Bundle.
 */
public class RecordEntity implements Serializable {

    private String recordId;//xh_id 巡护id
    private String recordName;//xh_name 巡护名称
    private String startTime;//xh_begin 开始时间
    private String endTime;//xh_end 结束时间
    private String type;//xh_type 巡护方式
    private String course;//xh_length 巡护里程
    private String spend;//xh_time 巡护用时
    private String sendState;//xh_tijiao 提交状态
    private String isZDTJ;//xh_isZDTJ 是否自动提交
    private String xh_route_type;//xh_route_type 路线或轨迹

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getSpend() {
        return spend;
    }

    public void setSpend(String spend) {
        this.spend = spend;
    }

    public String getSendState() {
        return sendState;
    }

    public void setSendState(String sendState) {
        this.sendState = sendState;
    }

    public String getIsZDTJ() {
        return isZDTJ;
    }

    public void setIsZDTJ(String isZDTJ) {
        this.isZDTJ = isZDTJ;
    }

    public String getXh_route_type() {
        return xh_route_type;
    }

    public void setXh_route_type(String xh_route_type) {
        this.xh_route_type = xh_route_type;
    }
}
