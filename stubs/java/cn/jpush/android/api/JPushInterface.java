/*
 * Stand-in for the JPush SDK's JPushInterface. There is no push service behind it: it keeps the
 * alias the app sets for this device (in the app's shared preferences) so it survives restarts.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ALIAS = "alias";

    /** Sets (or with an empty alias clears) this device's alias; sequence identifies the request. */
    public static void setAlias(Context context, int sequence, String alias) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (alias == null || alias.length() == 0) {
            app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_ALIAS).apply();
        } else {
            app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ALIAS, alias).apply();
        }
        Log.d(TAG, "setAlias sequence " + sequence + ": " + alias);
    }
}
