/*
 * Wraps one lazily built, shared OkHttpClient with helpers that send asynchronous GET, form POST
 * and multipart upload requests, save a downloaded body to a file, and shrink a photo into a JPEG
 * on external storage. Every request helper builds a Request and enqueues it on the client from
 * getInstance, so results arrive on OkHttp's threads, not the caller's. The upload takes its part
 * type from judgeType, and compressImage picks its decode downsampling from calculateInSampleSize
 * before lowering JPEG quality until the data fits.
 */
package com.vallato.preservepatrol.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    /**
     * Stays null until the first getInstance call builds it; every request after that reuses the
     * same client.
     */
    private static OkHttpClient client;

    private HttpUtils() {
    }

    public static OkHttpClient getInstance() {
        // The outer check skips the lock once the client exists; the inner check stops two threads
        // that both saw null from each building a client.
        if (null == client) {
            synchronized (HttpUtils.class) {
                if (null == client) {
                    // Timeouts are 15 seconds to connect, 30 seconds to write a request body and
                    // 20 seconds between reads.
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    /*
    Http的get请求
    * */
    public static void doGet(String url, Callback callback) {
        Request request = new Request.Builder().url(url).build();
        // enqueue returns at once, and the callback later gets onResponse or onFailure on an
        // OkHttp worker thread.
        getInstance().newCall(request).enqueue(callback);
    }
    /*
    Http的post请求（表单数据）
    * */
    public static void doPost(String url,String data, Callback callback) {
        // The whole payload travels as one url-encoded form field named data.
        RequestBody body = new FormBody.Builder().add("data", data).build();
        Request request = new Request.Builder().url(url).post(body).build();
        getInstance().newCall(request).enqueue(callback);
    }
/*
图片上传
* */
    public static void doFile(String url, String filePath,String name,String names, Callback callback){
        // For a path the map knows as image/png, mediaType.type() below is image, so the file
        // part's field name is image.
        MediaType mediaType = MediaType.parse(judgeType(filePath));
        // The file part's field name is the MIME top-level type and name is its filename, while
        // names is sent alongside as a plain form field called data.
        RequestBody requestFile=  new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(mediaType.type(),name,RequestBody.create(mediaType, new File(filePath))) //这里就是图片
                .addFormDataPart("data",names)  // 参数
                .build();
        Request request = new Request.Builder()
                .header("Authorization", "Client-ID YOUR_CLIENT_ID")
                .url(url)
                .post(requestFile)
                .build();
        getInstance().newCall(request).enqueue(callback);
    }

    /**
     * Guesses a MIME type from the path through the JDK file name map, and falls back to the
     * generic binary type when the map has no match.
     */
    private static String judgeType(String filePath) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(filePath);
        if (contentTypeFor == null) {
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }
    /*
    文件下载
    * */
    public static void downFile(final Context context, String url, final String outFilePath, final String fileName, final Handler handler) {
        Request request = new Request.Builder().url(url).build();
        // The callback runs on an OkHttp worker thread, so the result reaches the caller only
        // through handler. On a network failure, an error status or a caught IOException, no
        // message is sent.
        getInstance().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    FileUtils.isExist(outFilePath);
                    File file = new File(outFilePath, fileName);
                    fos = new FileOutputStream(file);
                    response.body().contentLength();
                    // Copies the body in chunks of at most 2048 bytes until read reports end of
                    // stream.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    // The caller receives the written file's Uri as obj of a message whose what is
                    // 10.
                    Uri resultUri = Uri.fromFile(file);
                    Message message = new Message();
                    message.what = 10;
                    message.obj = resultUri;
                    handler.sendMessage(message);
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Both streams are closed even when the copy throws; an IOException from close
                    // propagates out of onResponse.
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }

            }
        });
    }

   /*
   图片压缩
   * */
    public static String compressImage(String photoPath) {
        // 缩放图片的尺寸
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // Decodes the photo with a sample factor, re-encodes it as JPEG at falling quality until
        // it is 100 KB or less, and writes the bytes to a file named by the current time in
        // milliseconds under ystp on external storage, returning its absolute path.
        newOpts.inJustDecodeBounds = false;
        int scale = calculateInSampleSize(photoPath);

        // The factor comes from the file's size on disk, so larger files decode at fewer pixels.
        newOpts.inSampleSize = scale;
        Bitmap bitmapPhoto = BitmapFactory.decodeFile(photoPath, newOpts);
        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        bitmapPhoto.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;

        // Integer division: a first encode of 250,000 bytes gives 244 KB, so it re-encodes at
        // quality 90, then 80 and so on; 102,400 bytes gives exactly 100 and stops the loop.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();// 重置baos即清空baos
            bitmapPhoto.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        String folderPath = Environment.getExternalStorageDirectory() + "/ystp/";  //保存路径

        Date date = new Date();  //用日期对照片命名
        String timeName = String.valueOf(date.getTime());

        File folder = new File(folderPath);
        // mkdir creates only the last directory level.
        if (!folder.exists()) {
            folder.mkdir();
        }
        File mediaFile=new File(folderPath + timeName+".jpg");
        BufferedOutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(mediaFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Null tells the caller that nothing was written because the file could not be opened.
            return null;
        }
        try {
            // Write errors are only logged, so the path is still returned afterwards.
            baos.writeTo(out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mediaFile.getAbsolutePath();
    }

    /**
     * Maps file size in bytes to a sample factor: above 3,024,000 gives 8, above 1,024,000 gives
     * 5, above 502,400 gives 3, above 102,400 gives 2, otherwise 1; a missing file has length 0
     * and gets 1.
     */
    private  static  int  calculateInSampleSize(String photoPath) {
        int inSampleSize;
        File file = new File(photoPath);
        if (file.length()> 3024000){
            inSampleSize=8;
        }else if (file.length()>1000*1024){
            inSampleSize=5;
        }else if (file.length()>502400){
            inSampleSize=3;
        }else if (file.length()>100*1024){
            inSampleSize=2;
        } else {
            inSampleSize=1;
        }
        return inSampleSize;
    }

}
