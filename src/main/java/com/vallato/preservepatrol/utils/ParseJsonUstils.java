/*
 * Turns server replies shaped as an object with success, msg and data into Gson-mapped lists of
 * reference routes or points, or pulls out only the success value. The list parsers log msg when
 * success is not "true" and log an id from each parsed item otherwise. Parse errors are caught and
 * printed, never thrown to the caller.
 */
package com.vallato.preservepatrol.utils;

import android.util.Log;

import com.vallato.preservepatrol.entity.ReferPointEntity;
import com.vallato.preservepatrol.entity.ReferRouteEntity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonUstils {
    //参考路线的解析
    public static List<ReferRouteEntity> ParseRoute(String json) {
        List<ReferRouteEntity> referRouteList = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Both keys must exist even on success, since getString throws on a missing key and
            // the catch then leaves the list null; getString also turns a JSON boolean true into
            // "true".
            String success = jsonObject.getString("success");
            String msg = jsonObject.getString("msg");
            if ("true".equals(success)) {

                // getJSONArray throws unless data is a list; its JSON text is then mapped by Gson to
                // the entity list.
                String data = jsonObject.getJSONArray("data").toString();
                Log.i("参考路线ARRAY", data);
                referRouteList = new Gson().fromJson(data, new TypeToken<List<ReferRouteEntity>>() {
                }.getType());

                // An empty data array gives an empty list, not null, so the loop simply logs
                // nothing.
                for (int i = 0; i < referRouteList.size(); i++) {
                    Log.i("参考路线信息", referRouteList.get(i).getRwid());
                }

            } else {
                Log.i("错误信息", msg);
            }
        } catch (JSONException | JsonParseException e) {
            e.printStackTrace();
        }

        // Null stands for an unsuccessful reply or a parse failure, so callers must check before
        // use.
        return referRouteList;

    }

    //参考点的解析
    public static List<ReferPointEntity> ParsePoint(String json) {
        // Same rules as ParseRoute: null on missing keys, bad JSON, data that is not a list of
        // points or a success value other than "true".
        List<ReferPointEntity> referPointList = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String success = jsonObject.getString("success");
            String msg = jsonObject.getString("msg");
            // Only the exact text "true" counts as success; "TRUE" or 1 does not.
            if ("true".equals(success)) {

                String data = jsonObject.getJSONArray("data").toString();
                Log.i("参考路线ARRAY", data);
                referPointList = new Gson().fromJson(data, new TypeToken<List<ReferPointEntity>>() {
                }.getType());

                for (int i = 0; i < referPointList.size(); i++) {
                    Log.i("参考路线信息", referPointList.get(i).getSjgjid());
                }

            } else {
                Log.i("错误信息", msg);
            }
        } catch (JSONException | JsonParseException e) {
            e.printStackTrace();
        }

        return referPointList;

    }

    /**
     * Returns the success value as text, or an empty string when the reply is not JSON or lacks
     * the key.
     */
    public static String parseResult(String resultStr) {
        String result = "";
        try {
            JSONObject successObject = new JSONObject(resultStr);
            result = successObject.getString("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
