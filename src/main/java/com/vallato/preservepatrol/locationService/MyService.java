/*
 * Records a patrol track while the service runs and wraps the platform's foreground-service calls.
 * `saveLngLat` looks up the patrol and segment ids for today's date through `DBManager`. It then
 * starts a static `Handler` loop whose runnable stores the current `mLongitude`/`mLatitude` as a
 * point of that segment every 3 s, until `stopSaveLngLat` removes it. The database handle, ids and
 * last-saved position are static, shared by these methods, and `dbManager` only exists after
 * `onCreate`, so the service must be created before `saveLngLat` is called. The compat methods
 * pick `startForeground`/`stopForeground` or `setForeground` at runtime, either through reflection
 * or by SDK level.
 */
package com.vallato.preservepatrol.locationService;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.vallato.preservepatrol.datebase.DBManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * 保存经纬度
 */
public class MyService extends Service {

    private static final String TAG = "MyService";
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
    /**
     * Written from outside this class and only read by the runnable, which treats null or values
     * of 0.1 and below as "no fix yet".
     */
    public static Double mLatitude,
            mLongitude;

    /**
     * Position last written to the database; the runnable skips a fix unless both coordinates
     * differ from these.
     */
    private static Double lastLongitude,
            lastLatitude;//上一个存储的经纬度

    /**
     * Static so the static save methods can reach it; it stays null until `onCreate` has run.
     */
    private static DBManager dbManager;
    private static Integer xhid_s = -1; //巡护编号
    public static Integer xhlid_s = -1; //路段编号

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Looked up reflectively so the class still loads where these methods are absent; only
            // the reflection branch of the compat wrappers uses the results.
            mStartForeground = MyService.class.getMethod("startForeground",
                    mStartForegroundSignature);
            mStopForeground = MyService.class.getMethod("stopForeground",
                    mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            mStartForeground = mStopForeground = null;
        }
        try {
            // setForeground is needed only where startForeground is missing; if neither can be
            // found, onCreate throws and the service is never created.
            mSetForeground = getClass().getMethod("setForeground",
                    mSetForegroundSignature);
        } catch (NoSuchMethodException e) {
            if (mStartForeground == null) {
                throw new IllegalStateException(
                        "OS doesn't have Service.startForeground OR Service.setForeground!");
            }
        }

        dbManager = new DBManager(this);
    }


    /**
     * Returns 0 when either id is missing, which leaves the save loop unscheduled, and 1 once the
     * loop is scheduled.
     */
    public static int saveLngLat() {
        Date date = new Date(System.currentTimeMillis());
        String time = formatter.format(date);
        Map<String, Integer> maps;
        // Passes only the date portion of the formatted time, so the lookup is per day.
        maps = dbManager.getLuLuDuanNum(time.split(" ")[0]);
        xhid_s = (maps.get("xh_id") == null) ? -1 : maps.get("xh_id");
        xhlid_s = (maps.get("xhl_id") == null) ? -1 : maps.get("xhl_id");
        Log.e("DRAW_TRACE!!!", "保存路段编号：" + xhlid_s);

        // -1 is the "not found" value set just above for a missing map entry.
        if (xhid_s == -1 || xhlid_s == -1) {
            return 0;
        } else {
            // Clearing the last position lets the first fix of the new segment be saved even if
            // the device has not moved.
            lastLongitude = lastLatitude = null;//新路段从当前位置开始
            // Calling `saveLngLat` again while a loop is running posts a second copy of the same
            // runnable; `removeCallbacks` in `stopSaveLngLat` clears every pending copy.
            handler.postDelayed(runnable, 1000);//延迟1s执行,保存当前的定位信息

        }
        return 1;
    }

    public static void stopSaveLngLat() {
        handler.removeCallbacks(runnable);//关闭定时执行操作
    }

    /**
     * Created during class initialization with no Looper argument, so it is bound to the Looper of
     * the thread that first loads `MyService`, and the runnable runs there.
     */
    static Handler handler = new Handler();//首先用post执行一段runnable
    static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Date date = new Date(System.currentTimeMillis());// 当前时间
            String time = formatter.format(date);
            // Both coordinates must change: a move along one axis only, with the other value
            // unchanged, is not stored.
            if (mLongitude != null && mLatitude != null && mLongitude > 0.1 && mLatitude > 0.1 &&
                    !mLongitude.equals(lastLongitude) && !mLatitude.equals(lastLatitude)) {
                Log.e("LOCATIONS!!!", "mLatitude/lastLatitude" + mLatitude + "/" + String.valueOf(lastLatitude)
                        + "||mLongitude/lastLongitude" + mLongitude + "/" + String.valueOf(lastLongitude));
                dbManager.saveLuDuanPoint(xhid_s, xhlid_s, mLongitude, mLatitude, time);
                lastLongitude = mLongitude;
                lastLatitude = mLatitude;
            }
            // Reposts itself whether or not a point was saved, so the loop runs until
            // `stopSaveLngLat` removes it.
            handler.postDelayed(this, 3000);//每3s执行一次,保存当前的定位信息
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d(TAG, "onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        stopForegroundCompat(NOTIFICATION_ID);
    }

    /**
     * This is a wrapper around the new startForeground method, using the older
     * APIs if it is not available.
     */
    void startForegroundCompat(int id, Notification notification) {
        // In reflection mode, use the startForeground method found in onCreate.
        if (mReflectFlg) {
            // Argument arrays are fields reused on every call, so concurrent calls would overwrite
            // each other's values.
            if (mStartForeground != null) {
                mStartForegroundArgs[0] = Integer.valueOf(id);
                mStartForegroundArgs[1] = notification;
                invokeMethod(mStartForeground, mStartForegroundArgs);
                return;
            }

            // Fall back on the old API.
            mSetForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(mSetForeground, mSetForegroundArgs);
            mNM.notify(id, notification);
        } else {
            // Without reflection, the platform level alone decides: ECLAIR and later use
            // `startForeground`, older levels use `setForeground` plus a manual notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                startForeground(id, notification);
            } else {
                // Fall back on the old API.
                mSetForegroundArgs[0] = Boolean.TRUE;
                invokeMethod(mSetForeground, mSetForegroundArgs);
                mNM.notify(id, notification);
            }
        }
    }

    /**
     * This is a wrapper around the new stopForeground method, using the older
     * APIs if it is not available.
     */
    void stopForegroundCompat(int id) {
        // In reflection mode, use the stopForeground method found in onCreate.
        if (mReflectFlg) {
            if (mStopForeground != null) {
                mStopForegroundArgs[0] = Boolean.TRUE;
                invokeMethod(mStopForeground, mStopForegroundArgs);
                return;
            }

            // Fall back on the old API, cancelling the notification first.
            mNM.cancel(id);
            // On the old API the notification is cancelled before foreground status is dropped,
            // the reverse of the start order.
            mSetForegroundArgs[0] = Boolean.FALSE;
            invokeMethod(mSetForeground, mSetForegroundArgs);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                stopForeground(true);
            } else {
                // Fall back on the old API, cancelling the notification first.
                mNM.cancel(id);
                mSetForegroundArgs[0] = Boolean.FALSE;
                invokeMethod(mSetForeground, mSetForegroundArgs);
            }
        }
    }

    /**
     * Exceptions from the invoked method or from access checks are logged and swallowed, so
     * callers go on as if the call had worked.
     */
    void invokeMethod(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        } catch (IllegalAccessException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        }
    }

    private static final Class<?>[] mSetForegroundSignature = new Class[]{boolean.class};
    private static final Class<?>[] mStartForegroundSignature = new Class[]{
            int.class, Notification.class};
    private static final Class<?>[] mStopForegroundSignature = new Class[]{boolean.class};
    private NotificationManager mNM;
    private Method mSetForeground;
    private Method mStartForeground;
    private Method mStopForeground;
    private Object[] mSetForegroundArgs = new Object[1];
    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];
    private static final int NOTIFICATION_ID = 1;
    /**
     * When false, both compat methods skip the reflected `Method` objects and branch on
     * `Build.VERSION.SDK_INT`.
     */
    private boolean mReflectFlg = false;
}
