/*
 * Pairs a tile id with an edition string, both public and mirrored by getters and setters;
 * toString quotes both values and is what appears when a BorderReserve prints its b_map list.
 */
package com.vallato.preservepatrol.model;

    public class BorderTile {
        public String tbm_id ;
        public String tbm_edition;

        public String getTbm_id() {
            return tbm_id;
        }

        public void setTbm_id(String tbm_id) {
            this.tbm_id = tbm_id;
        }

        public String getTbm_edition() {
            return tbm_edition;
        }

        public void setTbm_edition(String tbm_edition) {
            this.tbm_edition = tbm_edition;
        }

        @Override
        public String toString() {
            return "BorderTile{" +
                    "tbm_id='" + tbm_id + '\'' +
                    ", tbm_edition='" + tbm_edition + '\'' +
                    '}';
        }
    }
