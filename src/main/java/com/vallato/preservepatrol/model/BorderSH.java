package com.vallato.preservepatrol.model;

import java.util.List;

/**
 * The whole reply of the reserve list grouped by reserve type, {result, msg, data}, as Gson reads
 * it: data is a list of provinces, each with its reserve types, each with its reserves. Callers
 * check result and msg on the raw JSON first, so only data is kept here. The field names are the
 * JSON keys.
 */
public class BorderSH {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 省份: {p_name, p_id, bhq_type}
     */
    public static class DataBean {
        private String p_name;
        private String p_id;
        private List<BhqTypeBean> bhq_type;

        public String getP_name() {
            return p_name;
        }

        public String getP_id() {
            return p_id;
        }

        public List<BhqTypeBean> getBhq_type() {
            return bhq_type;
        }

        /**
         * 保护区类型: {bc_name, bhq}
         */
        public static class BhqTypeBean {
            private String bc_name;
            private List<BhqBean> bhq;

            public String getBc_name() {
                return bc_name;
            }

            public List<BhqBean> getBhq() {
                return bhq;
            }

            /**
             * 保护区: {b_name, b_id, borderVersion}. Unlike BorderReserve it has no bc_id and no
             * b_map.
             */
            public static class BhqBean {
                private String b_name;
                private String b_id;
                private String borderVersion;

                public String getB_name() {
                    return b_name;
                }

                public String getB_id() {
                    return b_id;
                }

                public String getBorderVersion() {
                    return borderVersion;
                }
            }
        }
    }
}
