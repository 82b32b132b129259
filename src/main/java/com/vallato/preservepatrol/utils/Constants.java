package com.vallato.preservepatrol.utils;

/**
 * 全局常量类
 */
public class Constants {

    /**
     * 版本更新
     */
    public static boolean updateFlag;

    /**
     * 秘钥
     */
    public static final String secretKey = "ABCDEFG0123456789ABCDEFG";

    /**
     * 向量
     */
    public static final String iv = "12345678";

    /**
     *  字符集
     */
    public static final String encoding = "utf-8";

    /**
     * 加密方式
     */
    public static final String algorithm = "desede";

    /**
     * 指南针控件标志
     */
    public static boolean compassBackground;
}
