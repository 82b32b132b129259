/*
 * Static helpers that read whole files into strings or write strings out, from app assets,
 * app-private storage or plain paths, plus deletion and an asset existence check. Every reader
 * sizes one buffer from `available()`, fills it with one `read` and decodes it, nearly always as
 * UTF-8. Error handling differs: most helpers print the exception and return an empty string or
 * nothing. `readAssetsFile` rethrows as RuntimeException, while `readFile` and `writeFile` let
 * IOException reach the caller.
 */
package com.vallato.preservepatrol.manager;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * 本地文件管理类
 */
public class MyFileManager {
    /**
     * Paths that no longer exist are skipped, and a failed delete is not reported.
     */
    public static void deleteFiles(List<String> syncedFiles) {
        for (String fileName : syncedFiles) {
            deleteFile(fileName);
        }
    }

    public static void deleteFile(String file) {
        File mFile = new File(file);
        if (mFile.exists())
            mFile.delete();
    }

    private String readRawFile(Context context) throws IOException {
        String res = "";
        try{
            InputStream inputStream = null;
            int length =inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            // Decodes as BIG5, unlike the other readers; any exception is printed and the empty
            // string returned.
            res = new String(buffer,"BIG5");
            inputStream.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        return res;
    }


    /**
     * `file` is a path relative to the assets root; an IOException is rethrown unchecked, so
     * callers get a RuntimeException.
     */
    public static String readAssetsFile(Context context, String file) throws IOException

    {
        try {
            //获得输入流
            InputStream is = context.getAssets().open(file);

            //获取文件的字节数
            int length = is.available();

            //创建byte数组
            byte[] buffer = new byte[length];

            //将文件中的数据写入到字节数组中
            is.read(buffer);

            is.close();

            return new String(buffer, "utf-8");

        }

        catch (IOException e) {
            throw new RuntimeException(e);

        }

    }
    /**
     * 判断assets中的文件是否存在
     */
    public static boolean isFileExist(Context context,String fileName){
        boolean findit=false;
        AssetManager assetManager = context.getAssets();
        String [] assetFile = null;
        try{
            // Only the assets root is listed, so names in subfolders are never matched; the match
            // is exact and case-sensitive after trimming `fileName`, and a listing error gives
            // false.
            assetFile = assetManager.list("");         //返回assets根目录下所有文件的文件名列表
            for (int i = 0; i < assetFile.length; i++) {   //遍历文件名列表，用于判断该文件是否存在
                if(assetFile[i].equals(fileName.trim())){

                    findit=true;
                    break;
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return findit;
    }

    /**
     * 读手机内存数据
     */
    private String readPrivateFile(Context context, String file) {
        String res = "";
        try {
            // Opens by name inside the app's private files directory; any failure yields the empty
            // string.
            FileInputStream fis = context.openFileInput(file);
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            res = new String(buffer, "UTF-8");
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 写手机内存数据
     * */

    public static void writeBorderFile(Context context, String filename,String content){

        try {
            // MODE_PRIVATE replaces any existing file of that name; the string is encoded with the
            // platform default charset.
            FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(content.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(Context context, String filename) {
        File file = new File(filename);

    }
    /**
     * 读取SDCard文件
     */
    public static String readSDCardFile(String file) {
        String res = "";
        try {
            // Takes a full path; any failure yields the empty string.
            FileInputStream fis = new FileInputStream(file);
            int length = fis.available();
            byte[] buffer = new byte[length];
            fis.read(buffer);
            res = new String(buffer, "UTF-8");
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 写SD卡文件
     */
    private void writeSDCardFile(String file, String write_str) {
        try {
            // Creates the file or truncates an existing one; errors are printed and swallowed.
            FileOutputStream fos = new FileOutputStream(file);
            byte[] bytes = write_str.getBytes();
            fos.write(bytes);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String readFile(String file) throws IOException {
        String res ;
        FileInputStream fis;
        File mFile = new File(file);
        // Unlike the SD card reader, a missing file or read error is thrown to the caller.
        fis = new FileInputStream(mFile);
        int length = fis.available();
        byte[] buffer = new byte[length];
        fis.read(buffer);
        res = new String(buffer, "UTF-8");
        fis.close();
        return res;
    }

    public void writeFile(String file, String text) throws IOException {
        FileOutputStream fos;
        File mFile = new File(file);
        fos = new FileOutputStream(mFile);
        byte[] buffer = text.getBytes();
        fos.write(buffer);
        fos.close();

    }

    /**
     * 获取文档下所有的文件名称
     * */
    private List<String> getFileNames(File mFile, final String type) {
        // Keeps names by suffix only; `mFile` must be a readable directory, since `list` returns
        // null otherwise and `Arrays.asList` would then fail.
        String[] names = mFile.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (name.endsWith(type)) {
                    return true;
                }
                return false;
            }
        });
        // `Arrays.asList` gives a fixed-size list, so callers cannot add or remove names.
        return Arrays.asList(names);
    }

}
