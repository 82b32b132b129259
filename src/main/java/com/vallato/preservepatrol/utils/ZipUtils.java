package com.vallato.preservepatrol.utils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * 解压工具类(zip4j)
 */
public class ZipUtils {

    /**
     * 解压zip文件到指定目录
     * <p>
     * The password is used only when the archive is encrypted; a plain archive ignores it. The
     * destination folder is created as needed.
     *
     * @param zipPath  zip文件路径
     * @param destDir  解压目录
     * @param password 解压密码
     */
    public static void unzip(String zipPath, String destDir, String password) throws ZipException {
        ZipFile zipFile = new ZipFile(zipPath);
        if (zipFile.isEncrypted()) {
            zipFile.setPassword(password);
        }
        zipFile.extractAll(destDir);
    }
}
