/*
 * Pairs a province name with its id, both kept as text.
 */
package com.vallato.preservepatrol.entity;

public class Province {
    private String provinceName;
    /**
     * Unlike the int provinceId in Border and Borders, this id is a String, so comparing the two
     * needs a conversion. For example, Integer.parseInt("11") gives 11, and non-numeric text
     * throws NumberFormatException.
     */
    private String provinceId;

    public Province() {
    }

    /**
     * Takes the name first and the id second; since both are Strings, swapped arguments still
     * compile.
     */
    public Province(String provinceName, String provinceId) {
        this.provinceName = provinceName;
        this.provinceId = provinceId;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {

        return provinceName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    @Override
    public String toString() {
        return "Province{" +
                "provinceName='" + provinceName + '\'' +
                ", provinceId='" + provinceId + '\'' +
                '}';
    }
}
