package com.vallato.preservepatrol.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备信息工具类
 */
public class DeviceUtil {

    /**
     * Used when the device gives neither an IMEI nor an Android id.
     */
    private static final String DEFAULT_DEVICE_ID = "000000000000000";

    /**
     * 获取设备号(IMEI)
     * <p>
     * The IMEI when the app holds READ_PHONE_STATE on a system that still hands it out (before
     * Android 10); otherwise the Android id; otherwise a fixed id. Never null, since the result
     * is posted as a form field.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DEFAULT_DEVICE_ID;
        }
        return deviceId;
    }
}
