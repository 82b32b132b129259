/*
 * Runs as a started Android service that can first submit the signed-in user's unsent patrol
 * records and then posts the device's position each time an accurate enough fix arrives. Record
 * upload runs from onCreate through autoUpload, which picks records from DBManager and hands each
 * to postAsynHttp. postAsynHttp posts one form per record with Gson-serialized segments and
 * markers, plus comma-joined photo and recording names found by traverPhoto and traverSound. A
 * server result of "0" marks that record as auto-submitted. Position reporting runs from the AMap
 * client through onLocationChanged into uploading until deactivate, which onDestroy calls, stops
 * the client.
 */
package com.vallato.preservepatrol.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.vallato.preservepatrol.LocationApplication;
import com.vallato.preservepatrol.datebase.DBManager;
import com.vallato.preservepatrol.entity.RecordEntity;
import com.vallato.preservepatrol.utils.BaseUtils;
import com.vallato.preservepatrol.utils.DeviceUtil;
import com.vallato.preservepatrol.utils.HttpUtils;
import com.vallato.preservepatrol.utils.ParseJsonUstils;
import com.vallato.preservepatrol.utils.UrlPath;
import com.google.gson.Gson;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class RRService extends Service implements LocationSource,  AMapLocationListener{
    //声明AMapLocationClient类对象，定位发起端
    private AMapLocationClient mlocationClient;
    //声明mLocationOption对象，定位参数
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Set in onCreate before autoUpload runs; postAsynHttp and its network callback read and
     * update records through it.
     */
    private DBManager dbManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported: a bind attempt throws, so callers must start this service
        // rather than bind to it.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must exist before the auto-upload check below, which reads records through it.
        dbManager = new DBManager(LocationApplication.mContext);//初始化操作数据库类

        SharedPreferences sp_login = getSharedPreferences("myinfo", Context.MODE_PRIVATE);
        // Falls back to an empty string when no user is stored, and then the whole auto-upload
        // step is skipped.
        String xhryid = sp_login.getString("sp_userid", "");
// 获取当前用户的未上报的巡护信息
        if (TextUtils.isEmpty(xhryid)) {
        } else {

            // Upload gate: realTimeData must be loaded with suc 0 and rtc_upload 1; rtc_uploadnet
            // 0 uploads regardless of network, any other value uploads only when
            // BaseUtils.getNetType returns 1.
            if (LocationApplication.realTimeData != null && LocationApplication.realTimeData.getSuc() == 0) {
                if (LocationApplication.realTimeData.getBack().getRtc_upload() == 1) {
                    if (LocationApplication.realTimeData.getBack().getRtc_uploadnet() == 0) {
                        autoUpload(xhryid);
                    } else if (BaseUtils.getNetType(LocationApplication.mContext) == 1) {
                        autoUpload(xhryid);
                    }
                }
            }
        }

        //初始化定位
        if (mlocationClient == null) {
            // A client is built only while the field is null; deactivate clears it, so it can be
            // built again.
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);

            // rtcTime is taken as seconds and scaled to milliseconds for setInterval, so an
            // rtcTime of 10 gives 10000.
            //设置定位间隔，定位模式为Hight_Accuracy高精度模式
            mLocationOption.setInterval(LocationApplication.rtcTime * 1000);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // From here fixes arrive periodically at onLocationChanged on this service.
            mlocationClient.startLocation();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, which runs onCreate
        // again and so repeats the auto-upload check and restarts location.
        return START_STICKY;
    }

    /**
     * The listener passed here is not stored, so fixes from this service go only to uploading and
     * never to a map.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {
        // The null check lets this run when the client was never built or was already released, as
        // when onDestroy follows an earlier deactivate.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // A fix is posted only with error code 0, accuracy under 30 metres and location
                // type other than 6; an accuracy of 25 goes out, one of exactly 30 does not.
                if (aMapLocation.getAccuracy() < 30 && !(aMapLocation.getLocationType()==6) ) {// 精度小于30米就上报

                    Double lon = aMapLocation.getLongitude();
                    Double lat = aMapLocation.getLatitude();

                    uploading(lon, lat);
                }
            } else {
                return;
            }
        }
    }

    /**
     * 上传位置
     */
    private void uploading(Double lon, Double lat) {
        // Read on every post, so each point carries the type current at send time.
        int type = LocationApplication.xhType;
        SharedPreferences sp_login = getSharedPreferences("myinfo", Context.MODE_PRIVATE);
        String sp_userid = sp_login.getString("sp_userid", "");
        String xhryid;
        if (TextUtils.isEmpty(sp_userid)) {
            // Without a stored user the position is still posted, under the id "-1".
            xhryid = "-1";
        } else {
            xhryid = sp_userid;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("rt_xhryid",xhryid);
        map.put("rt_lng",""+lon);
        map.put("rt_lat",""+lat);
        map.put("rt_type",""+type);

        // All four values go as JSON strings; the coordinates are built by string concatenation of
        // the Double values.
        String jsonObj=new JSONObject(map).toString();

        // The reply is only logged; on failure the point is neither retried nor stored.
        HttpUtils.doPost(UrlPath.REALTIMEMARK,jsonObj, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Log.e("TAG","上传位置接口的结果"+string);
            }
        });

    }

    @Override
    public void onDestroy() {
        deactivate();//停止定位，结束位置上报
        // Removes this service's foreground notification, if one was shown, together with the
        // foreground state.
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * 提交Post请求
     */
    private void postAsynHttp(String xhryid, String imeiString, final String xh_id,RecordEntity recordInfo) {
        //巡护路段信息
        List<List<String>> xuhuLudan = dbManager.getXunHuLuDuanHistory(xh_id);
        //巡护标注信息
        List<Map<String, Object>> xunHuBiaoZhu = dbManager
                .getXunHuBiaoZhuHistory(xh_id);

        // Segment and marker history for this record are serialized here and URL-encoded into the
        // form below.
        Gson gson = new Gson();
        String luduanJson = gson.toJson(xuhuLudan);
        String biaozhuJson = gson.toJson(xunHuBiaoZhu);

        // 初始化请求客户端，并设置超时时间
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(1000, TimeUnit.SECONDS)
                .writeTimeout(1000, TimeUnit.SECONDS)
                .readTimeout(1000, TimeUnit.SECONDS)
                .build();


        //  获取到所有的数据项
        List<String> photoNames = traverPhoto(xh_id,recordInfo);
        List<String> soundNames = traverSound(xh_id,recordInfo);

        //   照片相关的数据结果
        StringBuffer bufferPhoto = new StringBuffer();
        // Joins names with commas and no trailing comma: ["a.jpg","b.jpg"] gives "a.jpg,b.jpg",
        // and an empty list gives an empty string.
        for (int i = 0; i < photoNames.size(); i++) {
            if (i == photoNames.size() - 1) {
                bufferPhoto.append(photoNames.get(i));
            } else {
                bufferPhoto.append(photoNames.get(i) + ",");
            }
        }
        //   声音相关的数据结果
        StringBuffer bufferSound = new StringBuffer();
        for (int i = 0; i < soundNames.size(); i++) {
            if (i == soundNames.size() - 1) {
                bufferSound.append(soundNames.get(i));
            } else {
                bufferSound.append(soundNames.get(i) + ",");
            }
        }


        // 生成请求体builder
        RequestBody body = null;
        // Text fields are URL-encoded as UTF-8 before being added to the form, and a null record
        // field becomes ""; xhryid, imei and the two name lists are added without that step.
        try {
            body = new FormBody.Builder()
                    .add("xhryid", xhryid)
                    .add("imei", imeiString)
                    .add("xh_id", URLEncoder.encode(xh_id, "UTF-8"))
                    .add("xh_name", URLEncoder.encode(recordInfo.getRecordName() == null ? "" : recordInfo.getRecordName(), "UTF-8"))
                    .add("xh_end", URLEncoder.encode(recordInfo.getEndTime() == null ? "" : recordInfo.getEndTime(), "UTF-8"))
                    .add("xh_begin", URLEncoder.encode(recordInfo.getStartTime() == null ? "" : recordInfo.getStartTime(), "UTF-8"))
                    .add("xh_type", URLEncoder.encode(recordInfo.getType() == null ? "" : recordInfo.getType(), "UTF-8"))
                    .add("xh_length", URLEncoder.encode(recordInfo.getCourse() == null ? "" : recordInfo.getCourse(), "UTF-8"))
                    .add("xh_time", URLEncoder.encode(recordInfo.getSpend() == null ? "" : recordInfo.getSpend(), "UTF-8"))
                    .add("xh_tijiao", URLEncoder.encode(recordInfo.getSendState() == null ? "" : recordInfo.getSendState(), "UTF-8"))
                    .add("json_luduan", URLEncoder.encode(luduanJson == null ? "" : luduanJson, "UTF-8"))
                    .add("json_biaozhu", URLEncoder.encode(biaozhuJson == null ? "" : biaozhuJson, "UTF-8"))
                    .add("photonames", bufferPhoto.toString())
                    .add("soundnames", bufferSound.toString())
                    .build();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //创建请求对象
        Request request = null;
        // If encoding threw, body stays null and no request is sent for this record.
        if (body != null) {
            request = new Request.Builder()
                    .url(UrlPath.TIJIAO_PATH)
                    .post(body)
                    .build();
        }
        //提交请求
        if (request != null) {
            okHttpClient.newCall(request).enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String string = response.body().string();
                    String result = ParseJsonUstils.parseResult(string);
                    // Only a result of "0" sets isZDTJ to "1", so autoUpload skips the record
                    // afterwards; any other result leaves it eligible on the next service start.
                    if (result.equals("0")) {
                        dbManager.updateIsZDTJ(xh_id, "1");
                    }
                }
            });
        }
    }

    /**
     * 遍历指定目录下的图片文件
     */
    private List<String> traverPhoto(String xh_id,RecordEntity recordInfo) {
        //图片相关
        List<String> xucai = new ArrayList<String>();

        // Holds the names that pass the date filter below; this is what the method returns.
        List<String> xucaipicture = new ArrayList<String>();

        // The record's photos are where BiaoZhuActivity takes them: images/biaozhu<xh_id>/.
        File xucaiFile = new File(((LocationApplication) this.getApplication())
                .getRootPath() + "/images/biaozhu" + xh_id + "/");

        // With no folder the list stays empty; the ".jpg" suffix match is case-sensitive.
        if (xucaiFile.exists()) {
            // 限定筛选的类型
            xucai = Arrays.asList(xucaiFile.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    if (name.endsWith(".jpg")) {
                        return true;
                    } else {
                        return false;
                    }

                }
            }));
        }

        try {
            // Date filter: a start time "<y>年<m>月<d>日 <time>" becomes "<y><m><d> <time>", and only
            // file names containing "<y><m><d>" are kept.
            String startTime = recordInfo.getStartTime().replace("年", "")
                    .replace("月", "").replace("日", "");

            String[] split = startTime.split(" ");

            for (String str : xucai
            ) {
                if (str.contains(split[0])) {
                    xucaipicture.add(str);
                }
            }

        } catch (Exception e) {
            // A null start time throws above and lands here, so the method returns an empty list
            // and no photo names are sent.
            e.printStackTrace();
        }
        return xucaipicture;
    }
    /**
     * 遍历指定目录下的录音文件
     */
    private List<String> traverSound(String xh_id,RecordEntity recordInfo) {
        //录音相关
        List<String> xucai = new ArrayList<String>();

        // Same date filter as traverPhoto, applied to ".amr" recordings; the returned list holds
        // only matching names.
        List<String> xucaipicture = new ArrayList<String>();

        // The record's recordings are where SoundRecord makes them: sounds/biaozhu<xh_id>/.
        File xucaiFile = new File(((LocationApplication) this.getApplication())
                .getRootPath() + "/sounds/biaozhu" + xh_id + "/");

        // With no folder the list stays empty; the ".amr" suffix match is case-sensitive.
        if (xucaiFile.exists()) {
            // 限定筛选的类型
            xucai = Arrays.asList(xucaiFile.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    if (name.endsWith(".amr")) {
                        return true;
                    } else {
                        return false;
                    }

                }
            }));
        }

        try {
            // As in traverPhoto, a null start time is caught below and yields an empty list.
            String startTime = recordInfo.getStartTime().replace("年", "")
                    .replace("月", "").replace("日", "");

            String[] split = startTime.split(" ");

            for (String str : xucai
            ) {
                if (str.contains(split[0])) {
                    xucaipicture.add(str);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return xucaipicture;
    }

    // 自动上报：提交未自动提交过且未手动提交的巡护记录
    public void autoUpload(String xhryid) {

        // Read once and sent with every record posted in this pass.
        String imeiString = DeviceUtil.getDeviceId(LocationApplication.mContext);
        // The records come from dbManager for this user; each qualifying one gets its own
        // asynchronous request, with no waiting between them.
        List<RecordEntity> historyRecord = dbManager.getHistoryRecord(xhryid);
        for (int i = 0; i < historyRecord.size(); i++) {
            RecordEntity xuHuJiLu = historyRecord.get(i);
            // 巡护记录的 xh_id
            String xh_id = xuHuJiLu.getRecordId();
            // 是否自动提交过了
            String isZDTJ = xuHuJiLu.getIsZDTJ();
            // 是否手动提交过
            String xh_tijiao = xuHuJiLu.getSendState();

            // Records with isZDTJ "1" are skipped; of the rest, only those whose send state is
            // exactly "0" are posted, so a null or any other value is skipped too.
            if ("1".equals(isZDTJ)) {
            } else if ("0".equals(xh_tijiao)) {
                postAsynHttp(xhryid, imeiString, xh_id, xuHuJiLu);
            }
        }
    }
}
