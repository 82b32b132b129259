package com.vallato.preservepatrol.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 目录不存在时创建（含上级目录）
     */
    public static void isExist(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 获取目录下所有文件的文件名
     * <p>
     * Bare names such as "123_4.json", files only, without sub-folders. A folder that is missing
     * or empty gives an empty list.
     */
    public static List<String> getFileNameList(File dir) {
        List<String> names = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    /**
     * 外部存储中的文件或目录是否存在
     * <p>
     * The path is the external storage folder + dir + name + suffix, so dir starts and ends with
     * "/": ("/tline/", "123_4", ".json") checks a border file, ("/tile/", "56", "") an imagery
     * folder.
     */
    public static boolean isFile(String dir, String name, String suffix) {
        File file = new File(Environment.getExternalStorageDirectory() + dir + name + suffix);
        return file.exists();
    }
}
