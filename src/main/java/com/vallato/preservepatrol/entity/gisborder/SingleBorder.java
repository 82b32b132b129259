package com.vallato.preservepatrol.entity.gisborder;

import java.util.List;

/**
 * 单条边界
 * <p>
 * One feature of a border file: its attributes (which zone it outlines and in what colour) and
 * its geometry (the rings of points). Either part is null when the feature lacks that key.
 */
public class SingleBorder {
    private Attributes attributes;
    private Geometry geometry;

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }

    /**
     * 边界属性
     */
    public static class Attributes {
        /**
         * The zone name, such as "核心区", "缓冲区" or "实验区".
         */
        private String area;
        /**
         * A colour such as "#ff0000"; callers fall back to their own colour unless it has 7
         * characters.
         */
        private String lineColor;

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getLineColor() {
            return lineColor;
        }

        public void setLineColor(String lineColor) {
            this.lineColor = lineColor;
        }
    }

    /**
     * 边界几何
     */
    public static class Geometry {
        /**
         * Each ring is a closed line of points, and each point is [lon, lat].
         */
        private List<List<List<Double>>> rings;

        public List<List<List<Double>>> getRings() {
            return rings;
        }

        public void setRings(List<List<List<Double>>> rings) {
            this.rings = rings;
        }
    }
}
