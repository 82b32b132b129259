/*
 * Carries one problem-verification record as nineteen independent String fields, each reached
 * through a matching getter and setter, with toString joining them all for display. Nothing is
 * computed, parsed or checked: values go in through setters and come back out unchanged, so any
 * order of calls works and a field never set reads as null. Even measures and times, such as the
 * area and the build and check times, stay as raw text, leaving any format rules to the code that
 * fills or reads the record.
 */
package com.vallato.preservepatrol.model;

/**
 * Mutable and unsynchronized; an instance shared between threads needs outside coordination if
 * setters run while others read.
 */
public class ProblemVerificationData {

    /**
     * tqv_question : 问题分类
     * tqv_serival_number : 序列号
     * tqv_facility_name : 线路名称
     * tqv_facility_type : 设备规格型号
     * tqv_sectorization : 定义到线路组段
     * tqv_area : 面积
     * tqv_change_type : 根据问题类型不同
     * tqv_facility_status : 线路状态
     * tqv_build_time : 用地、构筑物实际建设时间
     * tqv_formalities : 办理用地、建设、采矿等审批手续情况
     * tqv_proof : 是否有收回土地、禁止施工等有效证明
     * tqv_influence : 对线路的影响程度
     * tqv_result : 查证结果
     * tqv_check_unit : 查证单位
     * tqv_check_time : 查证时间
     * tqv_check_people : 查证人员
     * tqv_contact_way : 联系方式
     * tqv_preparer : 编制人
     * tqv_verifier : 复核人
     */



    private String tqv_question;
    /**
     * JavaBeans-style introspection turns getTqv_serival_number into the property name
     * tqv_serival_number, matching the field; renaming the field without its accessors, or the
     * reverse, makes the two names differ.
     */
    private String tqv_serival_number;
    private String tqv_facility_name;
    private String tqv_facility_type;
    private String tqv_sectorization;
    /**
     * Kept as text rather than a number, so no unit or rounding is applied; a value like 12.5 is
     * stored exactly as the characters given.
     */
    private String tqv_area;
    private String tqv_change_type;
    private String tqv_facility_status;
    /**
     * A String with no date type behind it, so the setter accepts any format, an empty string or
     * null alike.
     */
    private String tqv_build_time;
    private String tqv_formalities;
    private String tqv_proof;
    private String tqv_influence;
    private String tqv_result;
    private String tqv_check_unit;
    /**
     * Like the build time, stored as free text; comparing two check times means parsing them
     * first, since string order only matches time order for fixed-width formats.
     */
    private String tqv_check_time;
    private String tqv_check_people;
    private String tqv_contact_way;
    private String tqv_preparer;
    private String tqv_verifier;

    public String getTqv_question() {
        return tqv_question;
    }

    /**
     * Setters assign the reference directly with no trimming or null check, so
     * setTqv_question(null) clears the field and a later toString shows it as 'null'.
     */
    public void setTqv_question(String tqv_question) {
        this.tqv_question = tqv_question;
    }

    public String getTqv_serival_number() {
        return tqv_serival_number;
    }

    public void setTqv_serival_number(String tqv_serival_number) {
        this.tqv_serival_number = tqv_serival_number;
    }

    public String getTqv_facility_name() {
        return tqv_facility_name;
    }

    public void setTqv_facility_name(String tqv_facility_name) {
        this.tqv_facility_name = tqv_facility_name;
    }

    public String getTqv_facility_type() {
        return tqv_facility_type;
    }

    public void setTqv_facility_type(String tqv_facility_type) {
        this.tqv_facility_type = tqv_facility_type;
    }

    public String getTqv_sectorization() {
        return tqv_sectorization;
    }

    public void setTqv_sectorization(String tqv_sectorization) {
        this.tqv_sectorization = tqv_sectorization;
    }

    public String getTqv_area() {
        return tqv_area;
    }

    public void setTqv_area(String tqv_area) {
        this.tqv_area = tqv_area;
    }

    public String getTqv_change_type() {
        return tqv_change_type;
    }

    public void setTqv_change_type(String tqv_change_type) {
        this.tqv_change_type = tqv_change_type;
    }

    public String getTqv_facility_status() {
        return tqv_facility_status;
    }

    public void setTqv_facility_status(String tqv_facility_status) {
        this.tqv_facility_status = tqv_facility_status;
    }

    public String getTqv_build_time() {
        return tqv_build_time;
    }

    public void setTqv_build_time(String tqv_build_time) {
        this.tqv_build_time = tqv_build_time;
    }

    public String getTqv_formalities() {
        return tqv_formalities;
    }

    public void setTqv_formalities(String tqv_formalities) {
        this.tqv_formalities = tqv_formalities;
    }

    public String getTqv_proof() {
        return tqv_proof;
    }

    public void setTqv_proof(String tqv_proof) {
        this.tqv_proof = tqv_proof;
    }

    public String getTqv_influence() {
        return tqv_influence;
    }

    public void setTqv_influence(String tqv_influence) {
        this.tqv_influence = tqv_influence;
    }

    public String getTqv_result() {
        return tqv_result;
    }

    public void setTqv_result(String tqv_result) {
        this.tqv_result = tqv_result;
    }

    public String getTqv_check_unit() {
        return tqv_check_unit;
    }

    public void setTqv_check_unit(String tqv_check_unit) {
        this.tqv_check_unit = tqv_check_unit;
    }

    public String getTqv_check_time() {
        return tqv_check_time;
    }

    public void setTqv_check_time(String tqv_check_time) {
        this.tqv_check_time = tqv_check_time;
    }

    public String getTqv_check_people() {
        return tqv_check_people;
    }

    public void setTqv_check_people(String tqv_check_people) {
        this.tqv_check_people = tqv_check_people;
    }

    public String getTqv_contact_way() {
        return tqv_contact_way;
    }

    public void setTqv_contact_way(String tqv_contact_way) {
        this.tqv_contact_way = tqv_contact_way;
    }

    public String getTqv_preparer() {
        return tqv_preparer;
    }

    public void setTqv_preparer(String tqv_preparer) {
        this.tqv_preparer = tqv_preparer;
    }

    public String getTqv_verifier() {
        return tqv_verifier;
    }

    public void setTqv_verifier(String tqv_verifier) {
        this.tqv_verifier = tqv_verifier;
    }

    /**
     * Builds one line naming every field in declaration order, each value between single quotes; a
     * null prints as 'null', so tqv_area unset gives tqv_area='null', the same output as the text
     * null.
     */
    @Override
    public String toString() {
        // Values are not escaped, so an apostrophe inside one ends its quotes early in the output.
        return "ProblemVerificationData{" +
                "tqv_question='" + tqv_question + '\'' +
                ", tqv_serival_number='" + tqv_serival_number + '\'' +
                ", tqv_facility_name='" + tqv_facility_name + '\'' +
                ", tqv_facility_type='" + tqv_facility_type + '\'' +
                ", tqv_sectorization='" + tqv_sectorization + '\'' +
                ", tqv_area='" + tqv_area + '\'' +
                ", tqv_change_type='" + tqv_change_type + '\'' +
                ", tqv_facility_status='" + tqv_facility_status + '\'' +
                ", tqv_build_time='" + tqv_build_time + '\'' +
                ", tqv_formalities='" + tqv_formalities + '\'' +
                ", tqv_proof='" + tqv_proof + '\'' +
                ", tqv_influence='" + tqv_influence + '\'' +
                ", tqv_result='" + tqv_result + '\'' +
                ", tqv_check_unit='" + tqv_check_unit + '\'' +
                ", tqv_check_time='" + tqv_check_time + '\'' +
                ", tqv_check_people='" + tqv_check_people + '\'' +
                ", tqv_contact_way='" + tqv_contact_way + '\'' +
                ", tqv_preparer='" + tqv_preparer + '\'' +
                ", tqv_verifier='" + tqv_verifier + '\'' +
                '}';
    }
}
