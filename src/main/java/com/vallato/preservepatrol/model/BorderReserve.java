/*
 * Carries a border record with its ids, name, a version string and a list of BorderTile entries.
 * Fields are public and also reachable through getters and setters, so both paths read and write
 * the same value.
 */
package com.vallato.preservepatrol.model;

import java.util.List;

public class BorderReserve {
    public String bc_id;
    public String b_name;
    public String b_id;
    /**
     * Null until assigned; toString prints it through List.toString, which calls each BorderTile's
     * own toString.
     */
    public List<BorderTile> b_map;
    public String borderVersion;

    public String getBc_id() {
        return bc_id;
    }

    public void setBc_id(String bc_id) {
        this.bc_id = bc_id;
    }

    public String getB_id() {
        return b_id;
    }

    public void setB_id(String b_id) {
        this.b_id = b_id;
    }

    public String getB_name() {
        return b_name;
    }

    public void setB_name(String b_name) {
        this.b_name = b_name;
    }

    public List<BorderTile> getB_map() {
        return b_map;
    }

    public void setB_map(List<BorderTile> b_map) {
        this.b_map = b_map;
    }

    public String getBorderVersion() {
        return borderVersion;
    }

    public void setBorderVersion(String borderVersion) {
        this.borderVersion = borderVersion;
    }

    @Override
    public String toString() {
        // bc_id is not part of this text, so two records that differ only in bc_id print
        // identically.
        return "BorderReserve{" +
                "b_id='" + b_id + '\'' +
                ", b_name='" + b_name + '\'' +
                ", borderVersion='" + borderVersion + '\'' +
                ", b_map=" + b_map +
                '}';
    }

}
