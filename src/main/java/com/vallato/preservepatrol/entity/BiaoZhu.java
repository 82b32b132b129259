/*
 * Holds one annotation record as a plain bean. All twenty-six of its fields are Strings, each read
 * and written through its own getter and setter pair, and one positional constructor fills
 * twenty-five of them. Nothing is validated or converted, so counts, coordinates, altitude and
 * yes/no flags all travel as text, and the code that reads them must parse them. The class is
 * Serializable but declares no serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or retyping a field changes that value, and copies serialized earlier no longer
 * read back.
 */
package com.vallato.preservepatrol.entity;

import java.io.Serializable;

//标注
public class BiaoZhu implements Serializable {

    /*bz_id:标注id
    bz_xhid:巡护id
    bz_xhlid:巡护路id
    bz_didian:地点
    bz_tianqi:天气
    bz_time:时间
    bz_dongwu:是否发现“陆生脊椎动物”
    bz_dongwu_shuliang:动物数量
    bz_dongwu_nianling:年龄
    bz_dongwu_xingbie	性别
    bz_dongwu_henji	痕迹
    bz_dongwu_beizhu	备注
    bz_zhiwu	是否发现“植物”
    bz_zhiwu_num	发现数量
    bz_zhiwu_beizhu	备注
    bz_renlei	是否“人类活动”
    bz_renlei_beizhu	人类活动备注
    bz_lng	经度
    bz_lat	纬度
    bz_haiba	海拔
    bz_tupian	图片
    bz_luyin	录音
    bz_beizhu	备注
    bz_tijiao	是否提交
    */

    private String bz_id;
    /**
     * The ids in bz_xhid and bz_xhlid are kept as text, and nothing in this class checks that they
     * match an existing record.
     */
    private String bz_xhid;
    private String bz_xhlid;
    private String bz_didian;
    private String bz_tianqi;
    /**
     * bz_shengjing sits between bz_tianqi and bz_time, and the full constructor takes it in that
     * same slot, sixth of twenty-five.
     */
    private String bz_shengjing;
    private String bz_time;
    /**
     * The yes/no fields bz_dongwu, bz_zhiwu, bz_renlei and bz_tijiao are Strings, so the value
     * that means yes is whatever text the writer stores, and comparisons must use equals rather
     * than ==.
     */
    private String bz_dongwu;
    /**
     * bz_dongwu_shuliang and bz_zhiwu_num hold counts as text. Integer.parseInt("3") gives 3, but
     * "3.5" or null makes it throw, so readers must check before converting.
     */
    private String bz_dongwu_shuliang;
    private String bz_dongwu_nianling;
    private String bz_dongwu_xingbie;
    private String bz_dongwu_henji;
    private String bz_dongwu_beizhu;
    private String bz_zhiwu;
    private String bz_zhiwu_num;
    private String bz_zhiwu_beizhu;
    private String bz_renlei;
    /**
     * bz_renlei_check has no parameter in the full constructor, so it stays null there until
     * setBz_renlei_check is called.
     */
    private String bz_renlei_check;
    private String bz_renlei_beizhu;
    /**
     * Longitude, latitude and altitude are text. Double.parseDouble("116.4") yields 116.4, while a
     * null value throws NullPointerException, so readers must check before parsing.
     */
    private String bz_lng;
    private String bz_lat;
    private String bz_haiba;
    /**
     * bz_tupian and bz_luyin each hold a single String, so the writer and the reader must agree on
     * how several photo or recording references are packed into it.
     */
    private String bz_tupian;
    private String bz_luyin;
    private String bz_beizhu;
    private String bz_tijiao;


    /**
     * Leaves every field null; values are then filled one by one through the setters.
     */
    public BiaoZhu() {
    }

    /**
     * Assigns by position only. Because all twenty-five parameters are Strings, swapping two
     * arguments compiles and silently stores them in the wrong fields. The order follows the field
     * declarations except that bz_renlei_check is skipped, so the argument after bz_renlei goes to
     * bz_renlei_beizhu.
     */
    public BiaoZhu(String bz_id, String bz_xhid, String bz_xhlid, String bz_didian, String bz_tianqi, String bz_shengjing, String bz_time, String bz_dongwu, String bz_dongwu_shuliang, String bz_dongwu_nianling, String bz_dongwu_xingbie, String bz_dongwu_henji, String bz_dongwu_beizhu, String bz_zhiwu, String bz_zhiwu_num, String bz_zhiwu_beizhu, String bz_renlei, String bz_renlei_beizhu, String bz_lng, String bz_lat, String bz_haiba, String bz_tupian, String bz_luyin, String bz_beizhu, String bz_tijiao) {
        this.bz_id = bz_id;
        this.bz_xhid = bz_xhid;
        this.bz_xhlid = bz_xhlid;
        this.bz_didian = bz_didian;
        this.bz_tianqi = bz_tianqi;
        this.bz_shengjing = bz_shengjing;
        this.bz_time = bz_time;
        this.bz_dongwu = bz_dongwu;
        this.bz_dongwu_shuliang = bz_dongwu_shuliang;
        this.bz_dongwu_nianling = bz_dongwu_nianling;
        this.bz_dongwu_xingbie = bz_dongwu_xingbie;
        this.bz_dongwu_henji = bz_dongwu_henji;
        this.bz_dongwu_beizhu = bz_dongwu_beizhu;
        this.bz_zhiwu = bz_zhiwu;
        this.bz_zhiwu_num = bz_zhiwu_num;
        this.bz_zhiwu_beizhu = bz_zhiwu_beizhu;
        this.bz_renlei = bz_renlei;
        this.bz_renlei_beizhu = bz_renlei_beizhu;
        this.bz_lng = bz_lng;
        this.bz_lat = bz_lat;
        this.bz_haiba = bz_haiba;
        this.bz_tupian = bz_tupian;
        this.bz_luyin = bz_luyin;
        this.bz_beizhu = bz_beizhu;
        this.bz_tijiao = bz_tijiao;
    }

    public String getBz_id() {
        return bz_id;
    }

    public void setBz_id(String bz_id) {
        this.bz_id = bz_id;
    }

    public String getBz_xhid() {
        return bz_xhid;
    }

    public void setBz_xhid(String bz_xhid) {
        this.bz_xhid = bz_xhid;
    }

    public String getBz_xhlid() {
        return bz_xhlid;
    }

    public void setBz_xhlid(String bz_xhlid) {
        this.bz_xhlid = bz_xhlid;
    }

    public String getBz_didian() {
        return bz_didian;
    }

    public void setBz_didian(String bz_didian) {
        this.bz_didian = bz_didian;
    }

    public String getBz_tianqi() {
        return bz_tianqi;
    }

    public void setBz_tianqi(String bz_tianqi) {
        this.bz_tianqi = bz_tianqi;
    }

    public String getBz_shengjing() {
        return bz_shengjing;
    }

    public void setBz_shengjing(String bz_shengjing) {
        this.bz_shengjing = bz_shengjing;
    }

    public String getBz_time() {
        return bz_time;
    }

    public void setBz_time(String bz_time) {
        this.bz_time = bz_time;
    }

    public String getBz_dongwu() {
        return bz_dongwu;
    }

    public void setBz_dongwu(String bz_dongwu) {
        this.bz_dongwu = bz_dongwu;
    }

    public String getBz_dongwu_shuliang() {
        return bz_dongwu_shuliang;
    }

    public void setBz_dongwu_shuliang(String bz_dongwu_shuliang) {
        this.bz_dongwu_shuliang = bz_dongwu_shuliang;
    }

    public String getBz_dongwu_nianling() {
        return bz_dongwu_nianling;
    }

    public void setBz_dongwu_nianling(String bz_dongwu_nianling) {
        this.bz_dongwu_nianling = bz_dongwu_nianling;
    }

    public String getBz_dongwu_xingbie() {
        return bz_dongwu_xingbie;
    }

    public void setBz_dongwu_xingbie(String bz_dongwu_xingbie) {
        this.bz_dongwu_xingbie = bz_dongwu_xingbie;
    }

    public String getBz_dongwu_henji() {
        return bz_dongwu_henji;
    }

    public void setBz_dongwu_henji(String bz_dongwu_henji) {
        this.bz_dongwu_henji = bz_dongwu_henji;
    }

    public String getBz_dongwu_beizhu() {
        return bz_dongwu_beizhu;
    }

    public void setBz_dongwu_beizhu(String bz_dongwu_beizhu) {
        this.bz_dongwu_beizhu = bz_dongwu_beizhu;
    }

    public String getBz_zhiwu() {
        return bz_zhiwu;
    }

    public void setBz_zhiwu(String bz_zhiwu) {
        this.bz_zhiwu = bz_zhiwu;
    }

    public String getBz_zhiwu_num() {
        return bz_zhiwu_num;
    }

    public void setBz_zhiwu_num(String bz_zhiwu_num) {
        this.bz_zhiwu_num = bz_zhiwu_num;
    }

    public String getBz_zhiwu_beizhu() {
        return bz_zhiwu_beizhu;
    }

    public void setBz_zhiwu_beizhu(String bz_zhiwu_beizhu) {
        this.bz_zhiwu_beizhu = bz_zhiwu_beizhu;
    }

    public String getBz_renlei() {
        return bz_renlei;
    }

    public void setBz_renlei(String bz_renlei) {
        this.bz_renlei = bz_renlei;
    }

    public String getBz_renlei_beizhu() {
        return bz_renlei_beizhu;
    }

    public void setBz_renlei_beizhu(String bz_renlei_beizhu) {
        this.bz_renlei_beizhu = bz_renlei_beizhu;
    }

    public String getBz_lng() {
        return bz_lng;
    }

    public void setBz_lng(String bz_lng) {
        this.bz_lng = bz_lng;
    }

    public String getBz_lat() {
        return bz_lat;
    }

    public void setBz_lat(String bz_lat) {
        this.bz_lat = bz_lat;
    }

    public String getBz_haiba() {
        return bz_haiba;
    }

    public void setBz_haiba(String bz_haiba) {
        this.bz_haiba = bz_haiba;
    }

    public String getBz_tupian() {
        return bz_tupian;
    }

    public void setBz_tupian(String bz_tupian) {
        this.bz_tupian = bz_tupian;
    }

    public String getBz_luyin() {
        return bz_luyin;
    }

    public void setBz_luyin(String bz_luyin) {
        this.bz_luyin = bz_luyin;
    }

    public String getBz_beizhu() {
        return bz_beizhu;
    }

    public void setBz_beizhu(String bz_beizhu) {
        this.bz_beizhu = bz_beizhu;
    }

    public String getBz_tijiao() {
        return bz_tijiao;
    }

    public void setBz_tijiao(String bz_tijiao) {
        this.bz_tijiao = bz_tijiao;
    }

    public String getBz_renlei_check() {
        return bz_renlei_check;
    }

    /**
     * The only way to give bz_renlei_check a value, since neither constructor assigns it.
     */
    public void setBz_renlei_check(String bz_renlei_check) {
        this.bz_renlei_check = bz_renlei_check;
    }
}
