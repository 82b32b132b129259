/*
 * Describes one region as a mutable bean that mixes numeric keys (region id, province code,
 * version) with text for owner, city, codes, tile data and category. The four constructors fill
 * different subsets: one pair is keyed by ids and province, the other pair by user, city and
 * codes. Any field a constructor skips keeps its default of 0 or null until a setter runs.
 * toString prints every field except borderBcid and borderType.
 */
package com.vallato.preservepatrol.entity;

public class Border {

    private int borderId;//区域主键
    private int provinceId;//省级区域码
    /**
     * provinceName is protected rather than private, so subclasses and other classes in this
     * package can read and write it directly, bypassing the setter.
     */
    protected String provinceName;//省级区域名称
    private String borderName;//区域名称
    /**
     * borderVersion is set only by the five-argument constructor and its setter, and otherwise
     * stays 0.
     */
    private int borderVersion;
    private String userId;
    private String cityName;
    private String cityCode;
    private String borderCode;
    private String tileCode;
    private String tileEdit;
    private String borderBcid;
    private String borderType;//区域类别

    public Border() {
    }

    /**
     * Sets only id, name and province code, in the call order (id, name, provinceId); every other
     * field keeps 0 or null.
     */
    public Border(int borderId, String borderName, int provinceId) {
        this.borderId = borderId;
        this.borderName = borderName;
        this.provinceId = provinceId;
    }

    /**
     * borderVersion and provinceId are adjacent int parameters, so swapping them compiles without
     * error. For example, Border(7, "A", 3, 11, "P") stores version 3 and province 11.
     */
    public Border(int borderId, String borderName, int borderVersion, int provinceId, String provinceName) {
        this.borderId = borderId;
        this.borderName = borderName;
        this.borderVersion = borderVersion;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
    }

    /**
     * In this eight-String form tileCode is the sixth argument. The seven-String form below is
     * told apart from it only by the argument count.
     */
    public Border(String userId, String borderName, String cityName, String cityCode, String borderCode, String tileCode, String tileEdit, String borderBcid) {
        this.userId = userId;
        this.borderName = borderName;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.borderCode = borderCode;
        this.tileCode = tileCode;
        this.tileEdit = tileEdit;
        this.borderBcid = borderBcid;
    }

    /**
     * Leaves tileCode null and shifts the last two parameters up one slot: here tileEdit is sixth
     * and borderBcid seventh, against seventh and eighth in the eight-argument form.
     */
    public Border(String userId, String borderName, String cityName, String cityCode, String borderCode, String tileEdit, String borderBcid) {
        this.userId = userId;
        this.borderName = borderName;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.borderCode = borderCode;
        this.tileEdit = tileEdit;
        this.borderBcid = borderBcid;
    }

    public String getBorderBcid() {
        return borderBcid;
    }

    public void setBorderBcid(String borderBcid) {
        this.borderBcid = borderBcid;
    }

    public String getBorderType() {
        return borderType;
    }

    public void setBorderType(String borderType) {
        this.borderType = borderType;
    }

    public int getBorderId() {
        return borderId;
    }

    public void setBorderId(int borderId) {
        this.borderId = borderId;
    }


    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getBorderName() {
        return borderName;
    }

    public void setBorderName(String borderName) {
        this.borderName = borderName;
    }

    public int getBorderVersion() {
        return borderVersion;
    }

    public void setBorderVersion(int borderVersion) {
        this.borderVersion = borderVersion;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getBorderCode() {
        return borderCode;
    }

    public void setBorderCode(String borderCode) {
        this.borderCode = borderCode;
    }

    public String getTileCode() {
        return tileCode;
    }

    public void setTileCode(String tileCode) {
        this.tileCode = tileCode;
    }

    public String getTileEdit() {
        return tileEdit;
    }

    public void setTileEdit(String tileEdit) {
        this.tileEdit = tileEdit;
    }

    @Override
    public String toString() {
        // borderBcid and borderType are left out of this text, so two Borders that differ only in
        // those fields print the same.
        return "Border{" +
                "borderId=" + borderId +
                ", provinceId=" + provinceId +
                ", provinceName='" + provinceName + '\'' +
                ", borderName='" + borderName + '\'' +
                ", borderVersion=" + borderVersion +
                ", userId='" + userId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", borderCode='" + borderCode + '\'' +
                ", tileCode='" + tileCode + '\'' +
                ", tileEdit='" + tileEdit + '\'' +
                '}';
    }
}
