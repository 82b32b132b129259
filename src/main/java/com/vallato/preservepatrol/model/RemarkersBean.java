/*
 * Pairs a key with its text as two mutable Strings; nothing links or checks them, and unset fields
 * read null.
 */
package com.vallato.preservepatrol.model;

public class RemarkersBean {

    private String bzdBZkey;
    private String bzdBZtext;

    public String getBzdBZkey() {
        return bzdBZkey;
    }

    public void setBzdBZkey(String bzdBZkey) {
        this.bzdBZkey = bzdBZkey;
    }

    public String getBzdBZtext() {
        return bzdBZtext;
    }

    public void setBzdBZtext(String bzdBZtext) {
        this.bzdBZtext = bzdBZtext;
    }
}
