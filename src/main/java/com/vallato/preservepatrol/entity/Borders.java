/*
 * Bundles a province code and name with the list of Border objects under it. toString prints all
 * three, turning the list into text through the list's own toString and so through each Border's.
 */
package com.vallato.preservepatrol.entity;

import java.util.List;

public class Borders {
    /**
     * provinceId is an int here, as in Border, while Province keeps its id as a String, so moving
     * between them needs a conversion such as Integer.parseInt. Nothing checks that each Border's
     * provinceId equals this one.
     */
    private int provinceId;//省级区域码
    private String provinceName;//省
    private List<Border> borders;


    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setBorders(List<Border> borders) {
        this.borders = borders;
    }

    public int getProvinceId() {

        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public List<Border> getBorders() {
        return borders;
    }

    public Borders(int provinceId, String provinceName, List<Border> borders) {
        this.provinceId = provinceId;
        this.provinceName = provinceName;
        this.borders = borders;
    }

    public Borders() {
    }


    @Override
    public String toString() {
        return "Borders{" +
                "provinceId=" + provinceId +
                ", provinceName='" + provinceName + '\'' +
                ", borders=" + borders +
                '}';
    }
}
