/*
 * Keeps one writable SQLite connection, opened in the constructor and shared by all methods
 * through db, and moves app data between table rows and entity objects, maps, strings and LatLng
 * lists. Tracks, their segments and GPS points are linked by ids: createLuXian writes a track
 * whose xh_id getRouteId or getLuLuDuanNum finds by start time, createLuDuan returns a segment id,
 * saveLuDuanPoint needs both, and updateRoteEndTime sets the end that getHistoryRecord requires.
 * Other methods cover annotations, reference routes, per-user border and tile strings, provinces,
 * markers and drawn lines. closeDB closes the shared connection.
 */
package com.vallato.preservepatrol.datebase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.model.LatLng;
import com.vallato.preservepatrol.entity.BiaoZhu;
import com.vallato.preservepatrol.entity.Border;
import com.vallato.preservepatrol.entity.Province;
import com.vallato.preservepatrol.entity.RecordEntity;
import com.vallato.preservepatrol.model.BorderLoadData;
import com.vallato.preservepatrol.model.BorderProvince;
import com.vallato.preservepatrol.model.BorderReserve;
import com.vallato.preservepatrol.model.BorderSH;
import com.vallato.preservepatrol.model.BorderTile;
import com.vallato.preservepatrol.model.DrawLineData;
import com.vallato.preservepatrol.model.MarkerConsult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance owns the helper and the connection it opens, and each method below reads or writes
 * through that same db field, so no method opens or closes a connection for itself.
 */
public class DBManager {
    /**
     * 数据库帮助类的对象
     */
    private DatabaseHelper helper;
    /**
     * 数据库
     */
    private SQLiteDatabase db;
    private final String TAG = "DBManager";


    /**
     * Calls getWritableDatabase at construction rather than on first use, so the connection is
     * ready before any query method runs and an error while opening the database is thrown from
     * this constructor.
     */
    public DBManager(Context context) {
        Log.d(TAG, "DBManager --> Constructor");
        helper = new DatabaseHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * 获取历史轨迹条数
     *
     * @param time 创建时间
     * @return 轨迹条数
     */
    public int getLuXianNum(String time) {
        // Counts track rows whose xh_begin contains time anywhere, since the argument is wrapped
        // as %time%. For time "12", begin values "08:12:30" and "12:00:00" both count; an empty
        // time becomes "%%" and counts every row with a non-null xh_begin. A % or _ inside time
        // also acts as a wildcard.
        Cursor c = db.rawQuery("SELECT * FROM t_xunhu_jilu where xh_begin like ?  ", new String[]{"%" + time + "%"});
        // The value is the size of the whole matching row set, with no LIMIT, so it counts every
        // track that matches, not only the latest one.
        return c.getCount();
    }

    /**
     * 创建轨迹
     *
     * @param name      任务名称
     * @param userId    userId
     * @param startTime 创建时间
     * @param end       结束时间
     * @param type      任务类型
     * @param course    行程距离
     * @param spend     任务时长
     * @param sendState 上传状态
     * @param isZDTJ    是否自动提交
     * @param routeType 航迹类型
     */
    public void createLuXian(String name, String userId, String startTime, String end, String type,
                             String course, String spend, String sendState, String isZDTJ, String routeType) {
        // Each argument is stored as given, including length and duration as text;
        // ContentValues.put with a null value writes SQL NULL into that column.
        ContentValues cv = new ContentValues();
        cv.put("xh_name", name);
        cv.put("xh_userId", userId);
        cv.put("xh_begin", startTime);
        cv.put("xh_end", end);
        cv.put("xh_type", type);
        cv.put("xh_length", course);
        cv.put("xh_time", spend);
        cv.put("xh_tijiao", sendState);
        cv.put("xh_isZDTJ", isZDTJ);
        cv.put("xh_route_type", routeType);
        // The row id from insert is not returned, so callers learn the new xh_id afterwards
        // through getRouteId or getLuLuDuanNum, both of which find the row by its start time;
        // startTime has to be distinct for those lookups to pick this track.
        db.insert("t_xunhu_jilu", null, cv);
    }

    /**
     * 获取轨迹id
     *
     * @param startTime 创建时间
     * @return 轨迹id
     */
    public String getRouteId(String startTime) {
        // Finds the track by an exact xh_begin match, unlike the LIKE matching in getLuXianNum and
        // getLuLuDuanNum, so the start time must be passed exactly as createLuXian stored it.
        Cursor cursor = db.query("t_xunhu_jilu", new String[]{"xh_id"},
                "xh_begin = ?", new String[]{startTime},
                null, null, null, null);
        String route_trace_id = "";
        // The loop overwrites route_trace_id on each row, so when several tracks share a start
        // time the value from the last row the cursor returns is kept; with no match the empty
        // string set above is returned.
        while (cursor.moveToNext()) {
            route_trace_id = cursor.getString(cursor.getColumnIndex("xh_id"));
        }
        return route_trace_id;
    }

    /**
     * 获取批次号轨迹条数
     *
     * @param starttime 创建时间
     * @return 轨迹条数
     */
    public Map<String, Integer> getLuLuDuanNum(String starttime) {
        // Collects keys xh_id, luduan_num and, only when the track has segments, xhl_id. A track 7
        // with segments 20 and 21 gives {xh_id=7, luduan_num=2, xhl_id=21}; no matching track
        // gives an empty map, so a caller unboxing an Integer from it must handle null.
        Map<String, Integer> map = new HashMap<String, Integer>();
        // Sorting by xh_id descending puts the newest matching track first, and the isFirst test
        // below limits the work to that row; later rows are stepped over without use.
        Cursor c = db.rawQuery("SELECT * FROM t_xunhu_jilu where xh_begin like ? order by xh_id desc  ", new String[]{"%" + starttime + "%"});
        while (c.moveToNext()) {
            if (c.isFirst()) {
                int xh_id = c.getInt(c.getColumnIndex("xh_id"));
                // Segments are sorted by xhl_id descending, so the first row read below holds the
                // highest xhl_id, the most recently inserted segment of the track.
                Cursor cursor = db.rawQuery("SELECT * FROM t_xunhu_jilu_luduan where xhl_xhid = " + xh_id + " order by xhl_id desc  ", null);
                int luduan_num = cursor.getCount();
                map.put("xh_id", xh_id);
                map.put("luduan_num", luduan_num);
                if (luduan_num > 0) {
                    // moveToNext moves from before the first row onto row 0, so isFirst is always
                    // true here once luduan_num is above zero; the effect is to read the newest
                    // segment only.
                    if (cursor.moveToNext() && cursor.isFirst()) {
                        int xhl_id = cursor.getInt(cursor.getColumnIndex("xhl_id"));
                        map.put("xhl_id", xhl_id);
                        Log.i(TAG, "getLuLuDuanNum:" + xh_id + "--" + xhl_id);
                    }
                }
            }
        }
        return map;
    }

    /**
     * 创建路段
     *
     * @param xhId   轨迹id
     * @param name   路段名称
     * @param begin  路段开始时间
     * @param end    路段结束时间
     * @param type   路段类型
     * @param tijiao 提交状态
     * @return 路段id
     */
    public long createLuDuan(Integer xhId, String name, String begin, String end, String type, String tijiao) {
        // Returns the new xhl_id, or -1 when SQLite rejects the insert; that id together with xhId
        // is the pair saveLuDuanPoint needs for each point.
        Log.i("HISTORY_LOCATIONS!!!", "创建路段");
        ContentValues cv = new ContentValues();
        cv.put("xhl_xhid", xhId);
        cv.put("xhl_name", name);
        cv.put("xhl_begin", begin);
        cv.put("xhl_end", end);
        cv.put("xhl_type", type);
        cv.put("xhl_tijiao", tijiao);
        return db.insert("t_xunhu_jilu_luduan", null, cv);
    }

    /**
     * 更新当前路段的结束时间
     *
     * @param xhlId     路段id
     * @param xhl_end   结束时间
     * @return 更新的行数
     */
    public int updataLuDuanETime(String xhlId, String xhl_end) {
        // Only xhl_end changes; an xhlId that matches no row updates nothing and the method
        // returns 0.
        ContentValues cv = new ContentValues();
        cv.put("xhl_end", xhl_end);
        String[] whereArgs = {xhlId};
        return db.update("t_xunhu_jilu_luduan", cv, "xhl_id=? ", whereArgs);
    }

    /**
     * 获取当前路段的id
     *
     * @param xhId 轨迹id
     * @return 当前路段id
     */
    public int getLuDuanId(Integer xhId) {
        // Gives the same segment id that getLuLuDuanNum stores under xhl_id, but for a known track
        // id: rows sorted by xhl_id descending, the first one read, and -1 when the track has no
        // segments.
        Log.i(TAG, "获取路段id");
        Cursor c = db.rawQuery("SELECT * FROM t_xunhu_jilu_luduan where xhl_xhid = " + xhId + " order by xhl_id desc  ", null);
        int xhlId = -1;
        while (c.moveToNext()) {
            if (c.isFirst()) {
                xhlId = c.getInt(c.getColumnIndex("xhl_id"));
            }
        }
        return xhlId;
    }

    /**
     * 保存当前路段点
     *
     * @param xhId      轨迹id
     * @param xhlId     路段id
     * @param lng       当前点经度
     * @param lat       当前点纬度
     * @param xhlp_time 当前点时间
     */
    public void saveLuDuanPoint(Integer xhId, Integer xhlId, Double lng, Double lat, String xhlp_time) {
        // Each point carries both the track id and the segment id: deleteLocations and
        // getLuXianStartAndEndPoint select points by xhlp_xhid, while getLuDuanPoints, getTrace
        // and getXunHuLuDuanHistory select them by xhlp_xhlid.
        Log.e("DELETE_POINTS!!!", "保存当前点");
        ContentValues cv = new ContentValues();
        cv.put("xhlp_xhid", xhId);
        cv.put("xhlp_xhlid", xhlId);
        cv.put("xhlp_lng", lng);
        cv.put("xhlp_lat", lat);
        cv.put("xhlp_time", xhlp_time);
        db.insert("t_xunhu_jilu_luduan_point", null, cv);
    }

    /**
     * 获取路段的采集点
     *
     * @param xhlId 路段Id
     * @return 采集点
     */
    public List<LatLng> getLuDuanPoints(Integer xhlId) {
        // 保存路段的具体点
        List<LatLng> list = new ArrayList<>();
        // No ORDER BY is given, so points come back in the order SQLite returns them. Coordinates
        // are read as text and parsed, so a stored value that is not a number makes Double.valueOf
        // throw NumberFormatException.
        Cursor cursor = db.rawQuery("SELECT xhlp_lng,xhlp_lat FROM t_xunhu_jilu_luduan_point where xhlp_xhlid = " + xhlId + " ", null);
        while (cursor.moveToNext()) {
            String lng = cursor.getString(cursor.getColumnIndex("xhlp_lng"));
            String lat = cursor.getString(cursor.getColumnIndex("xhlp_lat"));
            // Rows with a null longitude or latitude are skipped rather than failing the whole
            // read, so the returned list can be shorter than the number of stored points.
            if (lng != null && lat != null) {
                Double lng_d = Double.valueOf(cursor.getString(cursor.getColumnIndex("xhlp_lng")));
                Double lat_d = Double.valueOf(cursor.getString(cursor.getColumnIndex("xhlp_lat")));
                // LatLng takes latitude first, so the arguments are swapped relative to the column
                // order in the SELECT.
                LatLng point = new LatLng(lat_d, lng_d);
                list.add(point);
            }
        }

        Log.i("DBManager", "获取坐标点数量>>>" + list.size());

        return list;
    }


    /**
     * 分段获取路段的轨迹点，每段3000个点
     *
     * @param xhlId 路段id
     */
    public List<List<LatLng>> getTrace(int xhlId) {
        // Splits one segment's points into pages of base_num rows so no single cursor holds them
        // all, and returns one inner list per page in page order.
        List<List<LatLng>> latLng_list = new ArrayList<>();

        // This first query fetches the matching rows only so that getCount gives the total, which
        // decides how many pages the loop below runs.
        Cursor countCursor = db.query("t_xunhu_jilu_luduan_point", null,
                "xhlp_xhlid = ?", new String[]{"" + xhlId},
                null, null,
                null);
        int num = countCursor.getCount();
        int base_num = 3000;
        // Rounds up so a partial last page is still read: 7001 points gives 7001 / 3000 = 2.33,
        // which becomes 3 pages with limits 0,3000 then 3000,3000 then 6000,3000, the last
        // returning 1001 points. Zero points gives 0 pages and an empty outer list.
        double pages = Math.ceil((float) num / (float) base_num);
        for (int i = 0; i < pages; i++) {
            // 分段加载
            int one_base = base_num * i;
            // SQLite reads a limit of the form "offset,count" as skip offset rows, then return up
            // to count rows; with no ORDER BY in the page query, which points fall into which page
            // follows SQLite's row order.
            String limit = one_base + "," + base_num;
            Log.e("POINTS!!!", limit);
            Cursor cursor = db.query("t_xunhu_jilu_luduan_point", null,
                    "xhlp_xhlid = ?", new String[]{"" + xhlId},
                    null, null,
                    null, limit);
            List<LatLng> list = new ArrayList<>();

            while (cursor.moveToNext()) {
                String lng = cursor.getString(cursor.getColumnIndex("xhlp_lng"));
                String lat = cursor.getString(cursor.getColumnIndex("xhlp_lat"));
                Log.e("POINTS!!!", lng + "||" + lat);
                if (lng != null && lat != null) {
                    Double lng_d = Double.valueOf(cursor.getString(cursor.getColumnIndex("xhlp_lng")));
                    Double lat_d = Double.valueOf(cursor.getString(cursor.getColumnIndex("xhlp_lat")));
                    LatLng point = new LatLng(lat_d, lng_d);
                    list.add(point);
                }

            }
            // Each page cursor is closed before the next page is queried, so at most the count
            // cursor and one page cursor are open at the same time.
            cursor.close();
            latLng_list.add(list);
        }

        countCursor.close();

        return latLng_list;
    }

    /**
     * 获取当前批次所有路段ID
     * 用于绘制所有路段
     *
     * @param xhId 轨迹id
     * @return 路段id的集合
     */
    public List<Integer> getAllLuduan(String xhId) {
        // 保存所有路段id
        List<Integer> lines = new ArrayList<>();
        // 获取所有路段id
        Cursor cursor = db.rawQuery("SELECT xhl_id FROM t_xunhu_jilu_luduan where xhl_xhid = ?", new String[]{String.valueOf(xhId)});
        // Returns the segment ids of the track in the order SQLite yields them, as the query has
        // no ORDER BY; an unknown track gives an empty list. String.valueOf leaves a String xhId
        // unchanged, except that null becomes the text "null".
        while (cursor.moveToNext()) {
            int luduanId = cursor.getInt(cursor.getColumnIndex("xhl_id"));
            lines.add(luduanId);
        }
        cursor.close();
        return lines;
    }


    /**
     * 获取路段起始时间和结束时间
     *
     * @param xhlId 路段id
     * @return 路段的开始和结束时间，存放在 map 里面
     */
    public Map<String, String> getLuduanTime(int xhlId) {
        Map<String, String> map_luduan_time = new HashMap<>();
        // xhlId is an int, so concatenating it into the SQL yields a plain number. An unknown id
        // leaves the map empty, and a segment with no end time stored maps xhl_end to null.
        Cursor cursor = db.rawQuery("SELECT xhl_begin,xhl_end FROM t_xunhu_jilu_luduan where xhl_id = " + xhlId, null);
        while (cursor.moveToNext()) {

            String xhl_begin = cursor.getString(cursor.getColumnIndex("xhl_begin"));
            String xhl_end = cursor.getString(cursor.getColumnIndex("xhl_end"));
            // 保存路段的起止时间
            map_luduan_time.put("xhl_begin", xhl_begin);
            map_luduan_time.put("xhl_end", xhl_end);
        }
        cursor.close();
        return map_luduan_time;
    }

    /**
     * 获取当前正在采集的路段
     *
     * @param xhId 轨迹id
     * @return 路段Id
     */
    public Integer getCurrentLuduan(String xhId) {
        // Binds the id as text; unlike getLuDuanId, which sorts by xhl_id, this query has no ORDER
        // BY before the moveToLast below.
        Cursor cursor = db.query("t_xunhu_jilu_luduan", null,
                "xhl_xhid = ?", new String[]{"" + xhId},
                null, null,
                null);
        // The segment read is the last row of an unordered result. If the track has no segment,
        // the result is null.
        Integer xhl_id = null;
        if (cursor.moveToLast()) {
            xhl_id = cursor.getInt(cursor.getColumnIndex("xhl_id"));
        }
        cursor.close();
        return xhl_id;
    }

    /**
     * 根据轨迹id删除所有采集点
     *
     * @param xhId 轨迹Id
     * @return 删除的行数
     */
    public int deleteLocations(String xhId) {
        // Removes only point rows, chosen by the track id that saveLuDuanPoint stored in
        // xhlp_xhid; segment rows and the track row are not touched here, while deleteRecord
        // removes the track row and deleteRecordMarker its annotations.
        return db.delete("t_xunhu_jilu_luduan_point", "xhlp_xhid=?", new String[]{xhId});
    }

    /**
     * 获取最新任务及其最新路段的信息
     *
     * @param time 与任务开始时间模糊匹配的值
     * @return 任务信息
     */
    public Map<String, String> getLuDuanInfo(String time) {
        Map<String, String> dataMap = new HashMap<>();
        // Picks the newest track whose xh_begin contains time, plus its newest segment. The
        // map keys are the ones saveBiaoZhuInfo reads for bz_xhid and bz_xhlid.
        Cursor c = db.rawQuery("SELECT * FROM t_xunhu_jilu where xh_begin like ? order by xh_id desc  ", new String[]{"%" + time + "%"});
        while (c.moveToNext()) {
            // Only the first row of the descending sort, the highest xh_id among the matches, is
            // used; an empty time still matches every track with a non-null xh_begin, which yields
            // the newest track overall.
            if (c.isFirst()) {
                String bz_xhid = c.getString(c.getColumnIndex("xh_id"));
                String bz_xhname = c.getString(c.getColumnIndex("xh_name"));
                dataMap.put("bz_xhid", bz_xhid);
                dataMap.put("bz_xhname", bz_xhname);
                Cursor cursor = db.rawQuery("SELECT * FROM t_xunhu_jilu_luduan where xhl_xhid = ? order by xhl_id desc  ", new String[]{String.valueOf(bz_xhid)});
                // When the track has no segments, bz_xhlid and bz_xhlname stay out of the map, and
                // saveBiaoZhuInfo then stores NULL in bz_xhlid.
                if (cursor.moveToNext()) {
                    if (cursor.isFirst()) {
                        String bz_xhlid = cursor.getString(cursor.getColumnIndex("xhl_id"));
                        String bz_xhlname = cursor.getString(cursor.getColumnIndex("xhl_name"));
                        dataMap.put("bz_xhlid", bz_xhlid);
                        dataMap.put("bz_xhlname", bz_xhlname);
                    }
                }
            }
        }
        // Returns an empty map when no track matches time; the ids come back as text because
        // getString reads them.
        return dataMap;
    }

    /**
     * 保存标注信息
     *
     * @param dataMap 标注数据
     * @return 新插入的行id
     */
    public long saveBiaoZhuInfo(Map<String, String> dataMap) {
        // Each key read here that is absent from dataMap yields null, which put stores as SQL
        // NULL. bz_id is neither read nor written; the table gives the row its id, and getBiaozhu,
        // updateBiaoZhuInfo and deleteMarker address the row by that column later.
        String bz_xhid = dataMap.get("bz_xhid");
        String bz_xhlid = dataMap.get("bz_xhlid");
        String bz_didian = dataMap.get("bz_didian");
        String bz_tianqi = dataMap.get("bz_tianqi");
        String bz_shengjing = dataMap.get("bz_shengjing");
        String bz_haiba = dataMap.get("bz_haiba");
        String bz_time = dataMap.get("bz_time");
        String bz_dongwu = dataMap.get("bz_dongwu");
        String bz_dongwu_shuliang = dataMap.get("bz_dongwu_shuliang");
        String bz_dongwu_nianling = dataMap.get("bz_dongwu_nianling");
        String bz_dongwu_xingbie = dataMap.get("bz_dongwu_xingbie");
        String bz_dongwu_henji = dataMap.get("bz_dongwu_henji");
        String bz_dongwu_beizhu = dataMap.get("bz_dongwu_beizhu");
        String bz_zhiwu = dataMap.get("bz_zhiwu");
        String bz_zhiwu_num = dataMap.get("bz_zhiwu_num");
        String bz_zhiwu_beizhu = dataMap.get("bz_zhiwu_beizhu");
        String bz_renlei = dataMap.get("bz_renlei");
        String bz_renlei_beizhu = dataMap.get("bz_renlei_beizhu");
        String bz_renlei_check = dataMap.get("bz_renlei_check");
        String bz_beizhu = dataMap.get("bz_beizhu");
        String bz_lng = dataMap.get("bz_lng");
        String bz_lat = dataMap.get("bz_lat");
        String bz_tupian = dataMap.get("bz_tupian");
        String bz_luyin = dataMap.get("bz_luyin");
        String bz_tijiao = dataMap.get("bz_tijiao");
        ContentValues cv = new ContentValues();
        cv.put("bz_xhid", bz_xhid);//任务Id
        cv.put("bz_xhlid", bz_xhlid);//批次Id
        cv.put("bz_didian", bz_didian);//地点名称
        cv.put("bz_tianqi", bz_tianqi);//天气;
        cv.put("bz_shengjing", bz_shengjing);//土壤墒情
        cv.put("bz_haiba", bz_haiba);//海拔高度
        cv.put("bz_time", bz_time);//保存时间
        cv.put("bz_dongwu", bz_dongwu);//野生动物
        cv.put("bz_dongwu_shuliang", bz_dongwu_shuliang);//动物数量
        cv.put("bz_dongwu_nianling", bz_dongwu_nianling);//动物年龄
        cv.put("bz_dongwu_xingbie", bz_dongwu_xingbie);//动物性别
        cv.put("bz_dongwu_henji", bz_dongwu_henji);//动物痕迹
        cv.put("bz_dongwu_beizhu", bz_dongwu_beizhu);//备注
        cv.put("bz_renlei_check", bz_renlei_check);//人类活动性
        cv.put("bz_zhiwu", bz_zhiwu);//野生植物
        cv.put("bz_zhiwu_num", bz_zhiwu_num);//数量
        cv.put("bz_zhiwu_beizhu", bz_zhiwu_beizhu);//备注
        cv.put("bz_renlei", bz_renlei);//人类活动
        cv.put("bz_renlei_beizhu", bz_renlei_beizhu);//备注
        cv.put("bz_beizhu", bz_beizhu);//文字备注
        cv.put("bz_lng", bz_lng);//保存时经度
        cv.put("bz_lat", bz_lat);//保存时纬度
        cv.put("bz_tupian", bz_tupian);//图片路径
        cv.put("bz_luyin", bz_luyin);//录音路径
        cv.put("bz_tijiao", bz_tijiao);//提交状态
        // insert returns the new row id, or -1 if the row was rejected; the same value is logged
        // and returned.
        long ret = db.insert("t_xunhu_biaozhu", null, cv);
        Log.e("tag", "" + ret);
        return ret;
    }

    /**
     * 根据标注id查询标注信息
     *
     * @param bz_id 标注id
     * @return 标注实体类
     */
    public BiaoZhu getBiaozhu(String bz_id) {
        // Always returns a BiaoZhu: with no matching bz_id the object is left as its no-argument
        // constructor made it, so callers have to check a field such as the id rather than compare
        // the result with null. If several rows matched, the last one read would fill the object.
        Cursor c = db.rawQuery("SELECT * FROM t_xunhu_biaozhu where bz_id = ?", new String[]{String.valueOf(bz_id)});
        BiaoZhu bz_info = new BiaoZhu();
        while (c.moveToNext()) {
            bz_info.setBz_id(c.getString(c.getColumnIndex("bz_id")));
            bz_info.setBz_xhid(c.getString(c.getColumnIndex("bz_xhid")));
            bz_info.setBz_xhlid(c.getString(c.getColumnIndex("bz_xhlid")));
            bz_info.setBz_didian(c.getString(c.getColumnIndex("bz_didian")));
            bz_info.setBz_tianqi(c.getString(c.getColumnIndex("bz_tianqi")));
            bz_info.setBz_shengjing(c.getString(c.getColumnIndex("bz_shengjing")));
            bz_info.setBz_lng(c.getString(c.getColumnIndex("bz_lng")));
            bz_info.setBz_lat(c.getString(c.getColumnIndex("bz_lat")));
            bz_info.setBz_haiba(c.getString(c.getColumnIndex("bz_haiba")));
            bz_info.setBz_time(c.getString(c.getColumnIndex("bz_time")));
            bz_info.setBz_dongwu(c.getString(c.getColumnIndex("bz_dongwu")));
            bz_info.setBz_dongwu_shuliang(c.getString(c.getColumnIndex("bz_dongwu_shuliang")));
            bz_info.setBz_dongwu_nianling(c.getString(c.getColumnIndex("bz_dongwu_nianling")));
            bz_info.setBz_dongwu_xingbie(c.getString(c.getColumnIndex("bz_dongwu_xingbie")));
            bz_info.setBz_dongwu_henji(c.getString(c.getColumnIndex("bz_dongwu_henji")));
            bz_info.setBz_dongwu_beizhu(c.getString(c.getColumnIndex("bz_dongwu_beizhu")));
            bz_info.setBz_zhiwu(c.getString(c.getColumnIndex("bz_zhiwu")));
            bz_info.setBz_zhiwu_num(c.getString(c.getColumnIndex("bz_zhiwu_num")));
            bz_info.setBz_zhiwu_beizhu(c.getString(c.getColumnIndex("bz_zhiwu_beizhu")));
            bz_info.setBz_renlei(c.getString(c.getColumnIndex("bz_renlei")));
            bz_info.setBz_renlei_beizhu(c.getString(c.getColumnIndex("bz_renlei_beizhu")));
            bz_info.setBz_renlei_check(c.getString(c.getColumnIndex("bz_renlei_check")));
            bz_info.setBz_tupian(c.getString(c.getColumnIndex("bz_tupian")));
            bz_info.setBz_luyin(c.getString(c.getColumnIndex("bz_luyin")));
            bz_info.setBz_beizhu(c.getString(c.getColumnIndex("bz_beizhu")));
            bz_info.setBz_tijiao(c.getString(c.getColumnIndex("bz_tijiao")));
        }
        return bz_info;
    }

    /**
     * 根据任务Id获取文件路径
     *
     * @param bz_xhid 任务Id
     * @return 逗号分隔的图片路径和录音路径 (tupian,luyin)
     */
    public Map<String, String> getFilePaths(String bz_xhid) {
        // Collects the media values of every annotation on one track into two comma-joined strings
        // under the keys tupian and luyin, and both keys are always present in the returned map.
        Cursor c = db.rawQuery("SELECT bz_tupian,bz_luyin FROM t_xunhu_biaozhu where bz_xhid = ?", new String[]{String.valueOf(bz_xhid)});
        Map<String, String> map = new HashMap<>();
        String bz_tupian = "";
        String bz_luyin = "";
        while (c.moveToNext()) {
            String tupian = c.getString(c.getColumnIndex("bz_tupian"));
            String luyin = c.getString(c.getColumnIndex("bz_luyin"));
            // Empty or null values are skipped, so rows without media add nothing and no empty
            // item appears between commas.
            if (!TextUtils.isEmpty(tupian)) {

                bz_tupian += tupian + ",";

            }
            if (!TextUtils.isEmpty(luyin)) {

                bz_luyin += luyin + ",";

            }
        }
        // Each appended value ends with a comma, so the last character is dropped. Values a.jpg
        // and b.jpg build "a.jpg,b.jpg," and end as "a.jpg,b.jpg"; with nothing appended the
        // string stays empty, and the shortest non-empty form is two characters, so the check
        // passes whenever anything was added.
        if (bz_tupian.length() > 1) {
            bz_tupian = bz_tupian.substring(0, bz_tupian.length() - 1);
        }
        if (bz_luyin.length() > 1) {
            bz_luyin = bz_luyin.substring(0, bz_luyin.length() - 1);
        }
        map.put("tupian", bz_tupian);
        map.put("luyin", bz_luyin);
        return map;
    }

    /**
     * 根据图片和录音名模糊查询标注的图片和录音数据
     *
     * @param bz_tupian 逗号分隔的图片名
     * @param bz_luyin 逗号分隔的录音名
     * @return map集合   (tupian,luyin)
     */
    public Map<String, String> likeFilePaths(String bz_tupian, String bz_luyin) {
        // One OR clause is built per name, and the clauses are appended after "1=0", which is
        // false, so the WHERE holds exactly when at least one of the LIKE tests does.
        String bz_tupian_clauses = "";
        String bz_luyin_clauses = "";
        List<String> args = new ArrayList<>();

        if (!TextUtils.isEmpty(bz_tupian)) {
            String[] tupianArray = bz_tupian.split(",");
            // split drops trailing empty items, so "a,b," gives a and b; an empty item in the
            // middle, as in "a,,b", becomes "%%" and matches any row whose column is not null.
            for (String name : tupianArray) {
                bz_tupian_clauses += " or bz_tupian like ?";
                // Names are bound as arguments rather than pasted into the SQL, so a quote in a
                // file name cannot change the statement; % and _ inside a name still act as
                // wildcards.
                args.add("%" + name + "%");
            }
        }
        if (!TextUtils.isEmpty(bz_luyin)) {
            String[] luyinArray = bz_luyin.split(",");
            for (String name : luyinArray) {
                bz_luyin_clauses += " or bz_luyin like ?";
                args.add("%" + name + "%");
            }
        }

        // For tupian "a,b" and an empty luyin the statement ends with "where 1=0 or bz_tupian like
        // ? or bz_tupian like ?" and the arguments %a% and %b%. With both inputs empty it is just
        // "where 1=0" with no arguments and returns no rows.
        Cursor c = db.rawQuery("SELECT bz_tupian,bz_luyin FROM t_xunhu_biaozhu where 1=0 " + bz_tupian_clauses + bz_luyin_clauses, args.toArray(new String[0]));
        Map<String, String> map = new HashMap<>();

        // Only the first matching row is read, and its full bz_tupian and bz_luyin values are
        // returned as stored, not only the names that matched; with no match the map stays empty.
        if (c.moveToNext()) {
            String bz_tupian_like = c.getString(c.getColumnIndex("bz_tupian"));
            String bz_luyin_like = c.getString(c.getColumnIndex("bz_luyin"));
            map.put("tupian", bz_tupian_like);
            map.put("luyin", bz_luyin_like);
            return map;
        }


        return map;
    }

    /**
     * 更新标注信息
     *
     * @param dataMap 标注数据
     * @return 更新的行数
     */
    public int updateBiaoZhuInfo(Map<String, String> dataMap) {
        // Rewrites every column saveBiaoZhuInfo writes except bz_time, which keeps its saved
        // value. A key missing from dataMap sets its column to NULL instead of leaving it
        // unchanged, so the map has to hold the complete record, not only the changed fields.
        String bz_id = dataMap.get("bz_id");
        String bz_xhid = dataMap.get("bz_xhid");
        String bz_xhlid = dataMap.get("bz_xhlid");
        String bz_didian = dataMap.get("bz_didian");
        String bz_tianqi = dataMap.get("bz_tianqi");
        String bz_shengjing = dataMap.get("bz_shengjing");
        String bz_haiba = dataMap.get("bz_haiba");

        String bz_dongwu = dataMap.get("bz_dongwu");
        String bz_dongwu_shuliang = dataMap.get("bz_dongwu_shuliang");
        String bz_dongwu_nianling = dataMap.get("bz_dongwu_nianling");
        String bz_dongwu_xingbie = dataMap.get("bz_dongwu_xingbie");
        String bz_dongwu_henji = dataMap.get("bz_dongwu_henji");
        String bz_dongwu_beizhu = dataMap.get("bz_dongwu_beizhu");

        String bz_zhiwu = dataMap.get("bz_zhiwu");
        String bz_zhiwu_num = dataMap.get("bz_zhiwu_num");
        String bz_zhiwu_beizhu = dataMap.get("bz_zhiwu_beizhu");

        String bz_renlei = dataMap.get("bz_renlei");
        String bz_renlei_beizhu = dataMap.get("bz_renlei_beizhu");
        String bz_beizhu = dataMap.get("bz_beizhu");

        String bz_renlei_check = dataMap.get("bz_renlei_check");
        String bz_lng = dataMap.get("bz_lng");
        String bz_lat = dataMap.get("bz_lat");
        String bz_tupian = dataMap.get("bz_tupian");
        String bz_luyin = dataMap.get("bz_luyin");
        String bz_tijiao = dataMap.get("bz_tijiao");


        ContentValues cv = new ContentValues();
        cv.put("bz_xhid", bz_xhid);//任务Id
        cv.put("bz_xhlid", bz_xhlid);//批次Id
        cv.put("bz_didian", bz_didian);//地点名称
        cv.put("bz_tianqi", bz_tianqi);//天气;
        cv.put("bz_shengjing", bz_shengjing);//土壤墒情
        cv.put("bz_haiba", bz_haiba);//海拔高度

        cv.put("bz_dongwu", bz_dongwu);//野生动物
        cv.put("bz_dongwu_shuliang", bz_dongwu_shuliang);//动物数量
        cv.put("bz_dongwu_nianling", bz_dongwu_nianling);//动物年龄
        cv.put("bz_dongwu_xingbie", bz_dongwu_xingbie);//动物性别
        cv.put("bz_dongwu_henji", bz_dongwu_henji);//动物痕迹
        cv.put("bz_dongwu_beizhu", bz_dongwu_beizhu);//备注

        cv.put("bz_zhiwu", bz_zhiwu);//野生植物
        cv.put("bz_zhiwu_num", bz_zhiwu_num);//数量
        cv.put("bz_zhiwu_beizhu", bz_zhiwu_beizhu);//备注

        cv.put("bz_renlei", bz_renlei);//人类活动
        cv.put("bz_renlei_beizhu", bz_renlei_beizhu);//备注
        cv.put("bz_beizhu", bz_beizhu);//文字备注

        cv.put("bz_renlei_check", bz_renlei_check);//人类活动性
        cv.put("bz_lng", bz_lng);//保存时经度
        cv.put("bz_lat", bz_lat);//保存时纬度
        cv.put("bz_tupian", bz_tupian);//图片路径
        cv.put("bz_luyin", bz_luyin);//录音路径
        cv.put("bz_tijiao", bz_tijiao);//提交状态
        String[] whereArgs = {bz_id};
        // Returns the number of rows whose bz_id matched, which is 0 when none did.
        return db.update("t_xunhu_biaozhu", cv, "bz_id=? ", whereArgs);
    }

    /**
     * 获取历史任务
     *
     * @param userId userId
     * @return 历史任务列表
     */
    public List<RecordEntity> getHistoryRecord(String userId) {
        List<RecordEntity> dataList = new ArrayList<>();
        // Reads every track newest first and filters in Java, so the end-time and user rules below
        // are applied row by row rather than in the SQL.
        Cursor c = db.rawQuery("SELECT  xh_id,xh_name,xh_userId, xh_begin, xh_end,xh_type,xh_length,xh_time,xh_tijiao,xh_isZDTJ,xh_route_type FROM t_xunhu_jilu ORDER BY xh_id desc ", null);
        while (c.moveToNext()) {
            RecordEntity recordEntity = new RecordEntity();
            recordEntity.setRecordId(c.getString(c.getColumnIndex("xh_id")));
            recordEntity.setRecordName(c.getString(c.getColumnIndex("xh_name")));
            recordEntity.setStartTime(c.getString(c.getColumnIndex("xh_begin")));
            recordEntity.setEndTime(c.getString(c.getColumnIndex("xh_end")));
            recordEntity.setType(c.getString(c.getColumnIndex("xh_type")));
            recordEntity.setCourse(c.getString(c.getColumnIndex("xh_length")));
            recordEntity.setSpend(c.getString(c.getColumnIndex("xh_time")));
            recordEntity.setSendState(c.getString(c.getColumnIndex("xh_tijiao")));
            recordEntity.setIsZDTJ(c.getString(c.getColumnIndex("xh_isZDTJ")));
            String xh_userId = c.getString(c.getColumnIndex("xh_userId"));
            recordEntity.setXh_route_type(c.getString(c.getColumnIndex("xh_route_type")));
            // A track whose xh_end is empty, null or the four-letter text "null" is left out, so a
            // track appears here only once createLuXian or updateRoteEndTime has stored a real end
            // value for it.
            if (TextUtils.isEmpty(recordEntity.getEndTime()) || "null".equals(recordEntity.getEndTime())) {
                continue;
            }
            // An empty userId lists only tracks with no owner. Any other userId lists that user's
            // tracks plus ownerless ones: for userId "u1", rows owned by u1 or with an empty
            // xh_userId pass and rows owned by u2 do not. A null userId skips the first branch and
            // throws NullPointerException at userId.equals once the first finished track is
            // reached.
            if ("".equals(userId)) {
                if (TextUtils.isEmpty(xh_userId)) {
                    dataList.add(recordEntity);
                }
            } else {
                if (userId.equals(xh_userId) || TextUtils.isEmpty(xh_userId)) {
                    dataList.add(recordEntity);
                }
            }
        }
        return dataList;
    }

    /**
     * 根据任务Id删除任务
     *
     * @param xhId 任务id
     * @return 删除的行数
     */
    public int deleteRecord(String xhId) {
        // Deletes only the track row; its points, segments and annotations live in other tables
        // and remain, with deleteLocations and deleteRecordMarker clearing the points and
        // annotations.
        return db.delete("t_xunhu_jilu", "xh_id=?", new String[]{xhId});
    }

    /**
     * 获取所有任务
     *
     * @return 任务列表
     */
    public List<Map<String, Object>> getXunHuHistory() {
        // Unlike getHistoryRecord, returns every track with no user or end-time filter, each as a
        // map keyed by column name; xh_userId, xh_isZDTJ and xh_route_type are not included.
        List<Map<String, Object>> dataList = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT  xh_id,xh_name, xh_begin, xh_end,xh_type,xh_length,xh_time,xh_tijiao FROM t_xunhu_jilu ORDER BY xh_id desc ", null);
        while (c.moveToNext()) {
            Map<String, Object> xunhu_map = new HashMap<String, Object>();
            xunhu_map.put("xh_id", c.getString(c.getColumnIndex("xh_id")));
            xunhu_map.put("xh_name", c.getString(c.getColumnIndex("xh_name")));
            xunhu_map.put("xh_begin", c.getString(c.getColumnIndex("xh_begin")));
            xunhu_map.put("xh_end", c.getString(c.getColumnIndex("xh_end")));
            xunhu_map.put("xh_type", c.getString(c.getColumnIndex("xh_type")));
            xunhu_map.put("xh_length", c.getString(c.getColumnIndex("xh_length")));
            xunhu_map.put("xh_time", c.getString(c.getColumnIndex("xh_time")));
            xunhu_map.put("xh_tijiao", c.getString(c.getColumnIndex("xh_tijiao")));
            dataList.add(xunhu_map);
        }
        return dataList;
    }

    /**
     * 根据任务id 获取任务的批次及批次上的点
     *
     * @param xhId 任务id
     * @return 每条路段的点集合，每个点为 "纬度##经度"
     */
    public List<List<String>> getXunHuLuDuanHistory(String xhId) {
        // 存储每条路段
        List<List<String>> lines = new ArrayList<>();
        // Segments are read in ascending xhl_id order and, for each one, its points in ascending
        // xhlp_id order, so the result is ordered by id segment by segment.
        Cursor c = db.rawQuery("SELECT  xhl_id, xhl_xhid,xhl_name,xhl_begin,xhl_end,xhl_type,xhl_tijiao, xhl_tijiao FROM t_xunhu_jilu_luduan where xhl_xhid = ? ORDER BY xhl_id ", new String[]{String.valueOf(xhId)});
        while (c.moveToNext()) {
            String xhl_id = c.getString(c.getColumnIndex("xhl_id"));
            Cursor cl = db.rawQuery("SELECT  xhlp_lng, xhlp_lat FROM t_xunhu_jilu_luduan_point where xhlp_xhlid = ? ORDER BY xhlp_id ", new String[]{String.valueOf(xhl_id)});
            // 保存每条路段的点集合
            List<String> points = new ArrayList<>();
            while (cl.moveToNext()) {
                // Each point is the latitude text, then "##", then the longitude text: 30.5 and
                // 120.1 give "30.5##120.1", and a null column shows up as "null" in the string. A
                // segment without points still adds an empty inner list, so the outer list has one
                // entry per segment.
                String point = cl.getString(cl.getColumnIndex("xhlp_lat")) + "##" +
                        cl.getString(cl.getColumnIndex("xhlp_lng"));
                points.add(point);
            }
            cl.close();
            lines.add(points);
        }
        c.close();
        return lines;
    }

    /**
     * 根据任务id获取轨迹的起始点坐标
     *
     * @param xhId 任务id
     * @return map存储起始点坐标 startLat startLng endLat endLng
     */
    public Map<String, String> getLuXianStartAndEndPoint(String xhId) {
        // 保存起始点
        Map<String, String> startAndEndPoint = new HashMap<>();
        // Points are selected by track id across all its segments with no ORDER BY, so start and
        // end are the first and last rows SQLite returns.
        Cursor c = db.rawQuery("SELECT  xhlp_lng, xhlp_lat FROM t_xunhu_jilu_luduan_point where xhlp_xhid = ?", new String[]{String.valueOf(xhId)});
        while (c.moveToNext()) {
            if (c.isFirst()) {
                String lng = c.getString(c.getColumnIndex("xhlp_lng"));
                String lat = c.getString(c.getColumnIndex("xhlp_lat"));
                // 保存起始点
                startAndEndPoint.put("startLat", lat);
                startAndEndPoint.put("startLng", lng);
            }
            // This is a separate if rather than an else, so with a single point that row is both
            // first and last and start and end hold the same coordinates; with no points the map
            // is empty.
            if (c.isLast()) {
                String lng = c.getString(c.getColumnIndex("xhlp_lng"));
                String lat = c.getString(c.getColumnIndex("xhlp_lat"));
                // 保存终点
                startAndEndPoint.put("endLat", lat);
                startAndEndPoint.put("endLng", lng);
            }
        }
        return startAndEndPoint;
    }

    /**
     * 根据任务id获取所有采集点
     *
     * @param xhId 任务id
     * @return 所有采集点的集合
     */
    public List<LatLng> getAllPoi(String xhId) {
        // Flattens every segment of the track into one list, segments by ascending xhl_id and the
        // points of each by ascending xhlp_id.
        List<LatLng> points = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT  xhl_id, xhl_xhid,xhl_name,xhl_begin,xhl_end,xhl_type,xhl_tijiao, xhl_tijiao FROM t_xunhu_jilu_luduan where xhl_xhid = ? ORDER BY xhl_id ", new String[]{String.valueOf(xhId)});
        while (c.moveToNext()) {
            String xhl_id = c.getString(c.getColumnIndex("xhl_id"));
            Cursor cl = db.rawQuery("SELECT  xhlp_lng, xhlp_lat FROM t_xunhu_jilu_luduan_point where xhlp_xhlid = ? ORDER BY xhlp_id ", new String[]{String.valueOf(xhl_id)});
            while (cl.moveToNext()) {
                String lat = cl.getString(cl.getColumnIndex("xhlp_lat"));
                String lng = cl.getString(cl.getColumnIndex("xhlp_lng"));
                // Unlike getLuDuanPoints, null coordinates are not skipped: Double.parseDouble
                // throws NullPointerException on null and NumberFormatException on text that is
                // not a number.
                LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                points.add(latLng);
            }
            cl.close();
        }
        c.close();
        return points;
    }

    /**
     * 根据任务id 获取所有采集的标注点
     *
     * @param xhId 任务id
     * @return 标注点的集合
     */
    public List<BiaoZhu> getBiaoZhuList(String xhId) {
        // 保存多个标注信息
        List<BiaoZhu> dataList = new ArrayList<>();
        // One BiaoZhu per annotation of the track, lowest bz_id first, filled with the same
        // column-to-setter mapping as getBiaozhu; a track with no annotations gives an empty list.
        Cursor c = db.rawQuery("SELECT * FROM t_xunhu_biaozhu where bz_xhid = ? ORDER BY bz_id  ", new String[]{String.valueOf(xhId)});
        while (c.moveToNext()) {
            BiaoZhu biaoZhu = new BiaoZhu();
            biaoZhu.setBz_id(c.getString(c.getColumnIndex("bz_id")));
            biaoZhu.setBz_xhid(c.getString(c.getColumnIndex("bz_xhid")));
            biaoZhu.setBz_xhlid(c.getString(c.getColumnIndex("bz_xhlid")));
            biaoZhu.setBz_didian(c.getString(c.getColumnIndex("bz_didian")));
            biaoZhu.setBz_tianqi(c.getString(c.getColumnIndex("bz_tianqi")));
            biaoZhu.setBz_shengjing(c.getString(c.getColumnIndex("bz_shengjing")));
            biaoZhu.setBz_lng(c.getString(c.getColumnIndex("bz_lng")));
            biaoZhu.setBz_lat(c.getString(c.getColumnIndex("bz_lat")));
            biaoZhu.setBz_haiba(c.getString(c.getColumnIndex("bz_haiba")));
            biaoZhu.setBz_time(c.getString(c.getColumnIndex("bz_time")));
            biaoZhu.setBz_dongwu(c.getString(c.getColumnIndex("bz_dongwu")));
            biaoZhu.setBz_dongwu_shuliang(c.getString(c.getColumnIndex("bz_dongwu_shuliang")));
            biaoZhu.setBz_dongwu_nianling(c.getString(c.getColumnIndex("bz_dongwu_nianling")));
            biaoZhu.setBz_dongwu_xingbie(c.getString(c.getColumnIndex("bz_dongwu_xingbie")));
            biaoZhu.setBz_dongwu_henji(c.getString(c.getColumnIndex("bz_dongwu_henji")));
            biaoZhu.setBz_dongwu_beizhu(c.getString(c.getColumnIndex("bz_dongwu_beizhu")));
            biaoZhu.setBz_zhiwu(c.getString(c.getColumnIndex("bz_zhiwu")));
            biaoZhu.setBz_zhiwu_num(c.getString(c.getColumnIndex("bz_zhiwu_num")));
            biaoZhu.setBz_zhiwu_beizhu(c.getString(c.getColumnIndex("bz_zhiwu_beizhu")));
            biaoZhu.setBz_renlei(c.getString(c.getColumnIndex("bz_renlei")));
            biaoZhu.setBz_renlei_beizhu(c.getString(c.getColumnIndex("bz_renlei_beizhu")));
            biaoZhu.setBz_renlei_check(c.getString(c.getColumnIndex("bz_renlei_check")));
            biaoZhu.setBz_tupian(c.getString(c.getColumnIndex("bz_tupian")));
            biaoZhu.setBz_luyin(c.getString(c.getColumnIndex("bz_luyin")));
            biaoZhu.setBz_beizhu(c.getString(c.getColumnIndex("bz_beizhu")));
            biaoZhu.setBz_tijiao(c.getString(c.getColumnIndex("bz_tijiao")));
            dataList.add(biaoZhu);
        }
        return dataList;
    }


    /**
     * 根据标注id删除标注
     *
     * @param id 标注id
     * @return 删除的行数
     */
    public int deleteMarker(String id) {
        // Removes the row only; the media names in bz_tupian and bz_luyin are not acted on here,
        // so getFilePaths has to read them before the row is gone if they are still needed.
        return db.delete("t_xunhu_biaozhu", "bz_id=?", new String[]{id});
    }

    /**
     * 根据任务id删除标注数据
     *
     * @param id 任务id
     * @return 删除的行数
     */
    public int deleteRecordMarker(String id) {
        // Removes every annotation row of one track, the per-track counterpart of deleteMarker;
        // deleteRecord removes the track row itself.
        return db.delete("t_xunhu_biaozhu", "bz_xhid=?", new String[]{id});
    }

    /**
     * 获取任务的标注信息
     *
     * @param xhId 任务Id
     * @return 标注数据集合
     */
    public List<Map<String, Object>> getXunHuBiaoZhuHistory(String xhId) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        // Returns the same annotations as getBiaoZhuList, in the same order, as maps keyed by
        // column name; bz_time is not selected, so no map holds it.
        Cursor c = db.rawQuery("SELECT bz_id,bz_xhid,bz_xhlid, bz_didian,bz_tianqi, bz_shengjing,bz_haiba,bz_dongwu,bz_dongwu_shuliang, bz_dongwu_nianling,bz_dongwu_xingbie, bz_dongwu_henji,bz_dongwu_beizhu, bz_zhiwu,bz_zhiwu_num,bz_zhiwu_beizhu,bz_renlei,bz_renlei_beizhu,bz_renlei_check, bz_beizhu,bz_lng,bz_lat,bz_tupian,bz_luyin,bz_tijiao FROM t_xunhu_biaozhu where bz_xhid = ? ORDER BY bz_id  ", new String[]{String.valueOf(xhId)});
        while (c.moveToNext()) {
            Map<String, Object> biaozhu_map = new HashMap<String, Object>();
            biaozhu_map.put("bz_id", c.getString(c.getColumnIndex("bz_id")));
            biaozhu_map.put("bz_xhid", c.getString(c.getColumnIndex("bz_xhid")));
            biaozhu_map.put("bz_xhlid", c.getString(c.getColumnIndex("bz_xhlid")));

            biaozhu_map.put("bz_didian", c.getString(c.getColumnIndex("bz_didian")));
            biaozhu_map.put("bz_tianqi", c.getString(c.getColumnIndex("bz_tianqi")));
            biaozhu_map.put("bz_shengjing", c.getString(c.getColumnIndex("bz_shengjing")));
            biaozhu_map.put("bz_haiba", c.getString(c.getColumnIndex("bz_haiba")));

            biaozhu_map.put("bz_dongwu", c.getString(c.getColumnIndex("bz_dongwu")));
            biaozhu_map.put("bz_dongwu_shuliang", c.getString(c.getColumnIndex("bz_dongwu_shuliang")));
            biaozhu_map.put("bz_dongwu_nianling", c.getString(c.getColumnIndex("bz_dongwu_nianling")));
            biaozhu_map.put("bz_dongwu_xingbie", c.getString(c.getColumnIndex("bz_dongwu_xingbie")));
            biaozhu_map.put("bz_dongwu_henji", c.getString(c.getColumnIndex("bz_dongwu_henji")));
            biaozhu_map.put("bz_dongwu_beizhu", c.getString(c.getColumnIndex("bz_dongwu_beizhu")));

            biaozhu_map.put("bz_zhiwu", c.getString(c.getColumnIndex("bz_zhiwu")));
            biaozhu_map.put("bz_zhiwu_num", c.getString(c.getColumnIndex("bz_zhiwu_num")));
            biaozhu_map.put("bz_zhiwu_beizhu", c.getString(c.getColumnIndex("bz_zhiwu_beizhu")));

            biaozhu_map.put("bz_renlei", c.getString(c.getColumnIndex("bz_renlei")));
            biaozhu_map.put("bz_renlei_beizhu", c.getString(c.getColumnIndex("bz_renlei_beizhu")));
            biaozhu_map.put("bz_renlei_check", c.getString(c.getColumnIndex("bz_renlei_check")));
            biaozhu_map.put("bz_beizhu", c.getString(c.getColumnIndex("bz_beizhu")));
            biaozhu_map.put("bz_lng", c.getString(c.getColumnIndex("bz_lng")));

            biaozhu_map.put("bz_lat", c.getString(c.getColumnIndex("bz_lat")));

            biaozhu_map.put("bz_tupian", c.getString(c.getColumnIndex("bz_tupian")));
            biaozhu_map.put("bz_luyin", c.getString(c.getColumnIndex("bz_luyin")));

            biaozhu_map.put("bz_tijiao", c.getString(c.getColumnIndex("bz_tijiao")));

            dataList.add(biaozhu_map);
        }
        return dataList;
    }

    /**
     * 参考路线获取
     *
     * @return 路线数据的集合
     */
    public List getCanKaoLuXian() {
        // Returns a raw List of raw Maps with keys ck_id, ck_name, ck_time and ck_state, in the
        // order SQLite returns the rows.
        List dataList = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT  ck_id,ck_name,ck_time,ck_state   FROM  t_cankao_luxian", null);
        while (c.moveToNext()) {
            Map map = new HashMap<>();
            String ck_state = c.getString(c.getColumnIndex("ck_state"));
            // The stored state "未下载" is replaced by "长按下载" only in the returned map; the row keeps
            // "未下载", and any other state, such as the "已下载" set by saveCanKaoLuXianPoints, passes
            // through as stored.
            if (TextUtils.equals("未下载", ck_state)) {
                ck_state = "长按下载";
            }
            map.put("ck_id", c.getString(c.getColumnIndex("ck_id")));
            map.put("ck_name", c.getString(c.getColumnIndex("ck_name")));
            map.put("ck_time", c.getString(c.getColumnIndex("ck_time")));
            map.put("ck_state", ck_state);
            dataList.add(map);
        }
        return dataList;
    }

    /**
     * Stores the reference routes fetched from the server, each with its route id as ck_id and the
     * state "未下载". A route stored before keeps its row and state.
     *
     * @param routes  maps with the keys rwid and rwname
     * @param ck_time the time they were fetched
     */
    public void saveCanKaoLuXian(List<Map<String, Object>> routes, String ck_time) {
        for (Map<String, Object> route : routes) {
            ContentValues cv = new ContentValues();
            // The route values are cast to String, so a value of another type in the map throws
            // ClassCastException, while a missing key stores NULL.
            cv.put("ck_id", (String) route.get("rwid"));
            cv.put("ck_name", (String) route.get("rwname"));
            cv.put("ck_time", ck_time);
            cv.put("ck_state", "未下载");
            // With CONFLICT_IGNORE a row that breaks a table constraint is skipped without error
            // instead of replacing the stored one, which is how an earlier route keeps its state
            // and ck_time; insertWithOnConflict returns -1 for such a row and the value is not
            // used.
            db.insertWithOnConflict("t_cankao_luxian", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * Stores the downloaded points of a reference route in place of those stored before, and marks
     * the route "已下载".
     *
     * @param ck_id  the route id
     * @param points maps with the keys sjid, lon and lat
     */
    public void saveCanKaoLuXianPoints(String ck_id, List<Map<String, Object>> points) {
        // Old points for the route are deleted before the new ones go in, so downloading the same
        // route twice leaves one set of points, not two; an empty points list therefore just
        // clears the stored points.
        db.delete("t_cankao_luxian_point", "ckp_ckid=?", new String[]{ck_id});
        for (Map<String, Object> point : points) {
            ContentValues cv = new ContentValues();
            cv.put("ckp_ckid", ck_id);
            cv.put("ckp_sjid", (String) point.get("sjid"));
            cv.put("ckp_lng", (String) point.get("lon"));
            cv.put("ckp_lat", (String) point.get("lat"));
            db.insert("t_cankao_luxian_point", null, cv);
        }
        // The route is marked "已下载" after the inserts regardless of how many points were written,
        // even none.
        ContentValues cv = new ContentValues();
        cv.put("ck_state", "已下载");
        db.update("t_cankao_luxian", cv, "ck_id=?", new String[]{ck_id});
    }

    /**
     * 更新任务结束时间
     *
     * @param xh_id     任务Id
     * @param xh_end    结束时间
     * @param xh_length 任务长度
     */
    public void updateRoteEndTime(String xh_id, String xh_end, String xh_length) {
        // Writing xh_end is what lets getHistoryRecord list this track, since it skips tracks
        // whose end is empty or "null"; the length is stored as text beside it.
        ContentValues cv = new ContentValues();
        cv.put("xh_end", xh_end);
        cv.put("xh_length", xh_length);
        db.update("t_xunhu_jilu", cv, "xh_id=?", new String[]{xh_id});
    }

    /**
     * 更新任务的名称
     *
     * @param xh_id   任务Id
     * @param xh_name 任务名称
     */
    public void updateRoteTaskName(String xh_id, String xh_name) {
        ContentValues cv = new ContentValues();
        cv.put("xh_name", xh_name);
        db.update("t_xunhu_jilu", cv, "xh_id=?", new String[]{xh_id});
    }

    /**
     * 更新任务提交状态
     *
     * @param xh_id     任务Id
     * @param xh_tijiao 提交状态
     */
    public void updateRouteTijiao(String xh_id, String xh_tijiao) {
        // Stores the upload state as given; getHistoryRecord returns it as sendState and
        // getXunHuHistory under the key xh_tijiao.
        ContentValues cv = new ContentValues();
        cv.put("xh_tijiao", xh_tijiao);
        db.update("t_xunhu_jilu", cv, "xh_id=?", new String[]{xh_id});
    }

    /**
     * 更新任务是否自动提交
     *
     * @param xh_id     任务Id
     * @param xh_isZDTJ 自动提交状态
     */
    public void updateIsZDTJ(String xh_id, String xh_isZDTJ) {
        // Read back by getHistoryRecord as isZDTJ; getXunHuHistory does not select this column.
        ContentValues cv = new ContentValues();
        cv.put("xh_isZDTJ", xh_isZDTJ);
        db.update("t_xunhu_jilu", cv, "xh_id=?", new String[]{xh_id});
    }


    /**
     * 关闭数据库
     */
    public void closeDB() {
        Log.d(TAG, "DBManager --> closeDB");
        // Closes the shared connection without clearing db, so any later call on this DBManager
        // works on a closed database and SQLite throws IllegalStateException.
        db.close();
    }

    /**
     * 插入界限数据
     *
     * @param userId         用户id
     * @param borderLoadData 界限数据
     */
    public void insertBorderData(String userId, BorderLoadData borderLoadData) {
        // Flattens the province and reserve tree into parallel delimited strings and writes them
        // as one new row. Provinces are separated by ";" and reserves inside a province by ",", so
        // one reserve sits at the same position in borderName, borderCode, tileEdit and
        // borderBcid.
        long ret;
        List<BorderProvince> provinces = borderLoadData.getData();
        List<List<BorderReserve>> bhqInfos = new ArrayList<>();
        StringBuffer p_names = new StringBuffer();
        StringBuffer p_ids = new StringBuffer();
        StringBuffer b_ids = new StringBuffer();
        StringBuffer b_names = new StringBuffer();
        StringBuffer b_edit = new StringBuffer();
        StringBuffer bc_id = new StringBuffer();
        // First pass: province names and ids are joined with ";", and each province's reserve list
        // is kept in bhqInfos for the second pass.
        for (int i = 0; i < provinces.size(); i++) {
            if (i > 0) {
                p_names.append(";");
                p_ids.append(";");
            }
            p_names.append(provinces.get(i).getP_name());
            p_ids.append(provinces.get(i).getP_id());
            List<BorderReserve> bhq = provinces.get(i).getBhq();
            bhqInfos.add(bhq);
        }
        for (int i = 0; i < bhqInfos.size(); i++) {
            List<BorderReserve> bhqInfo = bhqInfos.get(i);
            if (i > 0) {
                b_names.append(";");
                b_ids.append(";");
                b_edit.append(";");
                bc_id.append(";");
            }
            // Province P1 with reserves r1 and r2 and province P2 with r3 give cityName "P1;P2"
            // and a borderCode shaped "r1,r2;r3" from their ids; a province with no reserves
            // leaves an empty slot, as in "r1;;r3".
            for (int j = 0; j < bhqInfo.size(); j++) {
                if (j > 0) {
                    b_names.append(",");
                    b_ids.append(",");
                    b_edit.append(",");
                    bc_id.append(",");
                }
                b_ids.append(bhqInfo.get(j).getB_id());
                b_names.append(bhqInfo.get(j).getB_name());
                // tileEdit in t_border_data holds each reserve's border version, whereas
                // insertTileData writes tile editions into the tileEdit column of t_tile_data.
                b_edit.append(bhqInfo.get(j).getBorderVersion());
                bc_id.append(bhqInfo.get(j).getBc_id());
            }
        }
        String p_names_str = "" + p_names;
        String p_ids_str = "" + p_ids;
        String b_names_str = "" + b_names;
        String b_ids_str = "" + b_ids;
        String b_edit_str = "" + b_edit;
        String b_bc_id_str = "" + bc_id;
        ContentValues cv = new ContentValues();
        cv.put("userId", userId);
        cv.put("borderName", b_names_str);
        cv.put("cityName", p_names_str);
        cv.put("cityCode", p_ids_str);
        cv.put("borderCode", b_ids_str);
        cv.put("tileEdit", b_edit_str);
        cv.put("borderBcid", b_bc_id_str);
        // Inserts a new row on each call and does not replace an existing row for the user;
        // updataBorder is the method that rewrites that row.
        ret = db.insert("t_border_data", null, cv);
        Log.e("TAG", "插入结果：" + ret);

    }

    /**
     * 更新界限
     *
     * @param userId         用户id
     * @param borderLoadData 界限数据
     */
    public void updataBorder(String userId, BorderLoadData borderLoadData) {
        // Builds the same strings as insertBorderData and writes them over the user's row. An
        // update that matches no userId changes nothing, so insertBorderData must have created the
        // row first.
        List<BorderProvince> provinces = borderLoadData.getData();
        List<List<BorderReserve>> bhqInfos = new ArrayList<>();
        StringBuffer p_names = new StringBuffer();
        StringBuffer p_ids = new StringBuffer();
        StringBuffer b_ids = new StringBuffer();
        StringBuffer b_names = new StringBuffer();
        StringBuffer b_edit = new StringBuffer();
        StringBuffer bc_id = new StringBuffer();
        for (int i = 0; i < provinces.size(); i++) {
            if (i > 0) {
                p_names.append(";");
                p_ids.append(";");
            }
            p_names.append(provinces.get(i).getP_name());
            p_ids.append(provinces.get(i).getP_id());
            List<BorderReserve> bhq = provinces.get(i).getBhq();
            bhqInfos.add(bhq);
        }
        for (int i = 0; i < bhqInfos.size(); i++) {
            List<BorderReserve> bhqInfo = bhqInfos.get(i);
            if (i > 0) {
                b_names.append(";");
                b_ids.append(";");
                b_edit.append(";");
                bc_id.append(";");
            }
            for (int j = 0; j < bhqInfo.size(); j++) {
                if (j > 0) {
                    b_names.append(",");
                    b_ids.append(",");
                    b_edit.append(",");
                    bc_id.append(",");
                }
                b_ids.append(bhqInfo.get(j).getB_id());
                b_names.append(bhqInfo.get(j).getB_name());
                b_edit.append(bhqInfo.get(j).getBorderVersion());
                bc_id.append(bhqInfo.get(j).getBc_id());
            }
        }
        String p_names_str = "" + p_names;
        String p_ids_str = "" + p_ids;
        String b_names_str = "" + b_names;
        String b_ids_str = "" + b_ids;
        String b_edit_str = "" + b_edit;
        String b_bc_id_str = "" + bc_id;

        ContentValues cv = new ContentValues();
        cv.put("userId", userId);
        cv.put("borderName", b_names_str);
        cv.put("cityName", p_names_str);
        cv.put("cityCode", p_ids_str);
        cv.put("borderCode", b_ids_str);
        cv.put("tileEdit", b_edit_str);
        cv.put("borderBcid", b_bc_id_str);
        db.update("t_border_data", cv, "userId=?", new String[]{userId});

    }


    /**
     * 插入按保护区类型分组的界限数据
     *
     * @param userId           用户id
     * @param borderSH         界限数据
     */
    public void insertBorderDataSH(String userId, BorderSH borderSH) {
        // Encodes a three-level tree, province to reserve type to reserve, with "#" between
        // provinces, ";" between types and "," between reserves in borderName, borderCode and
        // tileEdit. borderType holds only the type names, with ";" between provinces and ","
        // between types.
        List<BorderSH.DataBean> provinces = borderSH.getData();

        List<List<BorderSH.DataBean.BhqTypeBean>> bhc_info = new ArrayList<>();
        StringBuffer p_names = new StringBuffer();
        StringBuffer p_ids = new StringBuffer();
        StringBuffer b_ids = new StringBuffer();
        StringBuffer b_names = new StringBuffer();
        StringBuffer b_edit = new StringBuffer();
        StringBuffer bc_names = new StringBuffer();
        for (int i = 0; i < provinces.size(); i++) {
            if (i > 0) {
                p_names.append(";");
                p_ids.append(";");
            }
            p_names.append(provinces.get(i).getP_name());
            p_ids.append(provinces.get(i).getP_id());
            List<BorderSH.DataBean.BhqTypeBean> bhcbeans = provinces.get(i).getBhq_type();

            bhc_info.add(bhcbeans);
        }
        // Worked case: province P with types T1 (reserves a, b) and T2 (c), then province Q with
        // T3 (d), gives borderCode "a,b;c#d" and borderType "T1,T2;T3", so the i-th ";" group of
        // borderType lines up with the i-th "#" group of borderCode.
        for (int i = 0; i < bhc_info.size(); i++) {
            List<BorderSH.DataBean.BhqTypeBean> typeBeanList = bhc_info.get(i);
            if (i > 0) {
                bc_names.append(";");
                b_ids.append("#");
                b_names.append("#");
                b_edit.append("#");
            }
            for (int j = 0; j < typeBeanList.size(); j++) {
                if (j > 0) {
                    bc_names.append(",");
                    b_ids.append(";");
                    b_names.append(";");
                    b_edit.append(";");
                }
                bc_names.append(typeBeanList.get(j).getBc_name());
                List<BorderSH.DataBean.BhqTypeBean.BhqBean> bhqInfo = typeBeanList.get(j).getBhq();
                for (int k = 0; k < bhqInfo.size(); k++) {
                    if (k > 0) {
                        b_ids.append(",");
                        b_names.append(",");
                        b_edit.append(",");
                    }
                    b_names.append(bhqInfo.get(k).getB_name());
                    b_ids.append(bhqInfo.get(k).getB_id());
                    b_edit.append(bhqInfo.get(k).getBorderVersion());
                }
            }
        }
        String p_names_str = "" + p_names;
        String p_ids_str = "" + p_ids;
        String b_names_str = "" + b_names;
        String b_ids_str = "" + b_ids;
        String b_edit_str = "" + b_edit;
        String bc_names_str = "" + bc_names;
        ContentValues cv = new ContentValues();
        cv.put("userId", userId);
        cv.put("borderName", b_names_str);
        cv.put("cityName", p_names_str);
        cv.put("cityCode", p_ids_str);
        cv.put("borderCode", b_ids_str);
        cv.put("tileEdit", b_edit_str);
        // t_border_data_sh stores borderType and no borderBcid, the reverse of t_border_data.
        cv.put("borderType", bc_names_str);
        db.insert("t_border_data_sh", null, cv);

    }

    /**
     * 更新按保护区类型分组的界限数据
     *
     * @param userId           用户id
     * @param borderSH         界限数据
     */
    public void updataBorderSH(String userId, BorderSH borderSH) {
        // Same encoding as insertBorderDataSH, written over the existing row for userId; nothing
        // changes if that row does not exist.
        List<BorderSH.DataBean> provinces = borderSH.getData();
        List<List<BorderSH.DataBean.BhqTypeBean>> bhc_info = new ArrayList<>();
        StringBuffer p_names = new StringBuffer();
        StringBuffer p_ids = new StringBuffer();
        StringBuffer b_ids = new StringBuffer();
        StringBuffer b_names = new StringBuffer();
        StringBuffer b_edit = new StringBuffer();
        StringBuffer bc_names = new StringBuffer();
        for (int i = 0; i < provinces.size(); i++) {
            if (i > 0) {
                p_names.append(";");
                p_ids.append(";");
            }
            p_names.append(provinces.get(i).getP_name());
            p_ids.append(provinces.get(i).getP_id());
            List<BorderSH.DataBean.BhqTypeBean> bhcbeans = provinces.get(i).getBhq_type();
            bhc_info.add(bhcbeans);
        }
        for (int i = 0; i < bhc_info.size(); i++) {
            List<BorderSH.DataBean.BhqTypeBean> typeBeanList = bhc_info.get(i);
            if (i > 0) {
                bc_names.append(";");
                b_ids.append("#");
                b_names.append("#");
                b_edit.append("#");
            }
            for (int j = 0; j < typeBeanList.size(); j++) {
                if (j > 0) {
                    bc_names.append(",");
                    b_ids.append(";");
                    b_names.append(";");
                    b_edit.append(";");
                }
                bc_names.append(typeBeanList.get(j).getBc_name());
                List<BorderSH.DataBean.BhqTypeBean.BhqBean> bhqInfo = typeBeanList.get(j).getBhq();
                for (int k = 0; k < bhqInfo.size(); k++) {
                    if (k > 0) {
                        b_ids.append(",");
                        b_names.append(",");
                        b_edit.append(",");
                    }
                    b_names.append(bhqInfo.get(k).getB_name());
                    b_ids.append(bhqInfo.get(k).getB_id());
                    b_edit.append(bhqInfo.get(k).getBorderVersion());
                }
            }
        }
        String p_names_str = "" + p_names;
        String p_ids_str = "" + p_ids;
        String b_names_str = "" + b_names;
        String b_ids_str = "" + b_ids;
        String b_edit_str = "" + b_edit;
        String bc_names_str = "" + bc_names;
        ContentValues cv = new ContentValues();
        cv.put("userId", userId);
        cv.put("borderName", b_names_str);
        cv.put("cityName", p_names_str);
        cv.put("cityCode", p_ids_str);
        cv.put("borderCode", b_ids_str);
        cv.put("tileEdit", b_edit_str);
        cv.put("borderType", bc_names_str);
        db.update("t_border_data_sh", cv, "userId=?", new String[]{userId});

    }

    /**
     * 获取按保护区类型分组的界限数据
     *
     * @param userId 用户id
     * @return 界限
     */
    public Border getBorderDataSH(String userId) {
        // Returns null when the user has no row, and with several rows the last one read wins.
        // Only this getter sets borderType, through its setter, while getBorderData builds its
        // Border with a constructor that carries borderBcid instead.
        Border border = null;
        Cursor cursor = db.rawQuery("SELECT * FROM t_border_data_sh where userId = ?", new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            border = new Border();
            String border_borderName = cursor.getString(cursor.getColumnIndex("borderName"));
            String border_cityName = cursor.getString(cursor.getColumnIndex("cityName"));
            String border_cityCode = cursor.getString(cursor.getColumnIndex("cityCode"));
            String border_borderCode = cursor.getString(cursor.getColumnIndex("borderCode"));
            String border_Edit = cursor.getString(cursor.getColumnIndex("tileEdit"));
            String border_Type = cursor.getString(cursor.getColumnIndex("borderType"));

            border.setBorderName(border_borderName);
            border.setCityName(border_cityName);
            border.setCityCode(border_cityCode);
            border.setBorderCode(border_borderCode);
            border.setTileEdit(border_Edit);
            border.setBorderType(border_Type);
        }
        return border;
    }

    /**
     * 获取界限数据
     *
     * @param userId 用户id
     * @return 界限
     */
    public Border getBorderData(String userId) {
        // Returns null when no row exists for userId, otherwise a Border built from the last row
        // read, with the flattened strings left as stored for the caller to split.
        Border border = null;
        Cursor cursor = db.rawQuery("SELECT * FROM t_border_data where userId = ?", new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            String border_borderName = cursor.getString(cursor.getColumnIndex("borderName"));
            String border_cityName = cursor.getString(cursor.getColumnIndex("cityName"));
            String border_cityCode = cursor.getString(cursor.getColumnIndex("cityCode"));
            String border_borderCode = cursor.getString(cursor.getColumnIndex("borderCode"));
            String border_Edit = cursor.getString(cursor.getColumnIndex("tileEdit"));
            String bhcId = cursor.getString(cursor.getColumnIndex("borderBcid"));
            border = new Border(userId, border_borderName, border_cityName, border_cityCode, border_borderCode, border_Edit, bhcId);
        }

        return border;
    }

    /**
     * 插入影像数据
     *
     * @param userId         用户id
     * @param borderLoadData 界限数据
     */
    public void insertTileData(String userId, BorderLoadData borderLoadData) {
        // Encodes names and ids the same way as insertBorderData, but also gathers each reserve's
        // tile list so that a third, tile-level list can be encoded.
        List<BorderProvince> provinces = borderLoadData.getData();
        List<List<BorderReserve>> bhqInfos = new ArrayList<>();
        List<List<List<BorderTile>>> tilesData = new ArrayList<>();

        StringBuffer p_names = new StringBuffer();
        StringBuffer p_ids = new StringBuffer();
        StringBuffer b_ids = new StringBuffer();
        StringBuffer b_names = new StringBuffer();
        StringBuffer bc_id = new StringBuffer();

        StringBuffer tbm_id = new StringBuffer();
        StringBuffer tbm_edition = new StringBuffer();

        for (int i = 0; i < provinces.size(); i++) {
            if (i > 0) {
                p_names.append(";");
                p_ids.append(";");
            }
            p_names.append(provinces.get(i).getP_name());
            p_ids.append(provinces.get(i).getP_id());
            List<BorderReserve> bhq = provinces.get(i).getBhq();
            bhqInfos.add(bhq);

        }

        for (int i = 0; i < bhqInfos.size(); i++) {
            List<BorderReserve> bhqInfo = bhqInfos.get(i);

            List<List<BorderTile>> provinceTiles = new ArrayList<>();

            if (i > 0) {
                b_names.append(";");
                b_ids.append(";");
                bc_id.append(";");
            }
            for (int j = 0; j < bhqInfo.size(); j++) {
                if (j > 0) {
                    b_names.append(",");
                    b_ids.append(",");
                    bc_id.append(",");
                }
                b_ids.append(bhqInfo.get(j).getB_id());
                b_names.append(bhqInfo.get(j).getB_name());
                bc_id.append(bhqInfo.get(j).getBc_id());
                //获取对应的影像
                provinceTiles.add(bhqInfo.get(j).getB_map());
            }
            // provinceTiles holds the tile lists of one province's reserves in reserve order, so
            // tile entries line up with the positions in borderCode.
            tilesData.add(provinceTiles);
        }

        if (tilesData.size() > 0) {
            for (int i = 0; i < tilesData.size(); i++) {
                List<List<BorderTile>> provinceTiles = tilesData.get(i);
                if (i > 0) {
                    tbm_id.append(";");
                    tbm_edition.append(";");
                }
                for (int j = 0; j < provinceTiles.size(); j++) {
                    List<BorderTile> tiles = provinceTiles.get(j);
                    if (j > 0) {
                        tbm_id.append(",");
                        tbm_edition.append(",");
                    }
                    // Tiles of one reserve are joined with "|", reserves with "," and provinces
                    // with ";". A reserve with tiles t1 and t2 beside one with no tiles gives
                    // "t1|t2,暂无影像数据", so the placeholder keeps the empty reserve's slot in both
                    // tileCode and tileEdit.
                    if (tiles.size() > 0) {
                        for (int k = 0; k < tiles.size(); k++) {
                            if (k > 0) {
                                tbm_id.append("|");
                                tbm_edition.append("|");
                            }
                            tbm_id.append(tiles.get(k).getTbm_id());
                            tbm_edition.append(tiles.get(k).getTbm_edition());
                        }
                    } else {
                        tbm_id.append("暂无影像数据");
                        tbm_edition.append("暂无影像数据");
                    }
                }
            }
        }
        String p_names_str = "" + p_names;
        String p_ids_str = "" + p_ids;
        String b_names_str = "" + b_names;
        String b_ids_str = "" + b_ids;
        String b_bc_id_str = "" + bc_id;
        String b_tbm_id = "" + tbm_id;
        String b_tbm_edition = "" + tbm_edition;

        ContentValues cv = new ContentValues();
        cv.put("userId", userId);
        cv.put("borderName", b_names_str);             //界限名称
        cv.put("cityName", p_names_str);               //省名称
        cv.put("cityCode", p_ids_str);                 //省id
        cv.put("borderCode", b_ids_str);               //界限id
        cv.put("tileCode", b_tbm_id);                  //影像id
        cv.put("tileEdit", b_tbm_edition);             //影像版本
        cv.put("borderBcid", b_bc_id_str);             //bc_id
        // Each call inserts a new row; updataTile rewrites the user's existing row instead.
        db.insert("t_tile_data", null, cv);
    }

    /**
     * 更新影像数据
     *
     * @param userId         用户id
     * @param borderLoadData 界限数据
     */
    public void updataTile(String userId, BorderLoadData borderLoadData) {
        // Same encoding as insertTileData, applied as an update of the user's row in t_tile_data;
        // if that row is missing nothing is written.
        List<BorderProvince> provinces = borderLoadData.getData();  //每个省份
        List<List<BorderReserve>> bhqInfos = new ArrayList<>();     //界限数据（按照省份分类）
        List<List<List<BorderTile>>> tilesData = new ArrayList<>(); //所有影像数据
        StringBuffer p_names = new StringBuffer();
        StringBuffer p_ids = new StringBuffer();
        StringBuffer b_ids = new StringBuffer();
        StringBuffer b_names = new StringBuffer();
        StringBuffer bc_id = new StringBuffer();

        StringBuffer tbm_id = new StringBuffer();
        StringBuffer tbm_edition = new StringBuffer();

        for (int i = 0; i < provinces.size(); i++) {
            if (i > 0) {
                p_names.append(";");
                p_ids.append(";");
            }
            p_names.append(provinces.get(i).getP_name());
            p_ids.append(provinces.get(i).getP_id());
            List<BorderReserve> bhq = provinces.get(i).getBhq();
            bhqInfos.add(bhq);

        }
        for (int i = 0; i < bhqInfos.size(); i++) {
            List<BorderReserve> bhqInfo = bhqInfos.get(i);
            List<List<BorderTile>> provinceTiles = new ArrayList<>();
            if (i > 0) {
                b_names.append(";");
                b_ids.append(";");
                bc_id.append(";");
            }
            for (int j = 0; j < bhqInfo.size(); j++) {
                if (j > 0) {
                    b_names.append(",");
                    b_ids.append(",");
                    bc_id.append(",");
                }
                b_ids.append(bhqInfo.get(j).getB_id());
                b_names.append(bhqInfo.get(j).getB_name());
                bc_id.append(bhqInfo.get(j).getBc_id());
                //获取对应的影像
                provinceTiles.add(bhqInfo.get(j).getB_map());
            }

            tilesData.add(provinceTiles);
        }
        if (tilesData.size() > 0) {
            for (int i = 0; i < tilesData.size(); i++) {
                List<List<BorderTile>> provinceTiles = tilesData.get(i);
                if (i > 0) {
                    tbm_id.append(";");
                    tbm_edition.append(";");
                }
                for (int j = 0; j < provinceTiles.size(); j++) {
                    List<BorderTile> tiles = provinceTiles.get(j);
                    if (j > 0) {
                        tbm_id.append(",");
                        tbm_edition.append(",");
                    }
                    if (tiles.size() > 0) {
                        for (int k = 0; k < tiles.size(); k++) {
                            if (k > 0) {
                                tbm_id.append("|");
                                tbm_edition.append("|");
                            }
                            tbm_id.append(tiles.get(k).getTbm_id());
                            tbm_edition.append(tiles.get(k).getTbm_edition());
                        }
                    } else {
                        tbm_id.append("暂无影像数据");
                        tbm_edition.append("暂无影像数据");
                    }
                }
            }
        }
        String p_names_str = "" + p_names;
        String p_ids_str = "" + p_ids;
        String b_names_str = "" + b_names;
        String b_ids_str = "" + b_ids;
        String b_bc_id_str = "" + bc_id;
        String b_tbm_id = "" + tbm_id;
        String b_tbm_edition = "" + tbm_edition;
        ContentValues cv = new ContentValues();
        cv.put("userId", userId);
        cv.put("borderName", b_names_str);             //界限名称
        cv.put("cityName", p_names_str);               //省名称
        cv.put("cityCode", p_ids_str);                 //省id
        cv.put("borderCode", b_ids_str);               //界限id
        cv.put("tileCode", b_tbm_id);                  //影像id
        cv.put("tileEdit", b_tbm_edition);             //影像版本
        cv.put("borderBcid", b_bc_id_str);             //bc_id
        db.update("t_tile_data", cv, "userId=?", new String[]{userId});
    }

    /**
     * 获取影像数据
     *
     * @param userId 用户id
     * @return 界限数据
     */
    public Border getTileData(String userId) {
        // Returns null without a row for userId; this Border constructor takes tileCode as an
        // extra argument compared with the one used in getBorderData.
        Border border = null;
        Cursor cursor = db.rawQuery("SELECT * FROM t_tile_data where userId = ?", new String[]{String.valueOf(userId)});
        while (cursor.moveToNext()) {
            String border_borderName = cursor.getString(cursor.getColumnIndex("borderName"));
            String border_cityName = cursor.getString(cursor.getColumnIndex("cityName"));
            String border_cityCode = cursor.getString(cursor.getColumnIndex("cityCode"));
            String border_borderCode = cursor.getString(cursor.getColumnIndex("borderCode"));
            String border_tileCode = cursor.getString(cursor.getColumnIndex("tileCode"));
            String border_Edit = cursor.getString(cursor.getColumnIndex("tileEdit"));
            String bhcId = cursor.getString(cursor.getColumnIndex("borderBcid"));
            border = new Border(userId, border_borderName, border_cityName, border_cityCode, border_borderCode, border_tileCode, border_Edit, bhcId);
        }
        return border;
    }

    /**
     * 获取所有的省份信息
     *
     * @return 省份集合
     */
    public List<Province> getProvinces() {
        // Reads every province with no ORDER BY; the getCount check only skips a loop that would
        // also do nothing on an empty cursor.
        Cursor cursor = db.query("t_province",      // 表名
                null, null, null,
                null, null, null);
        List<Province> dataList = new ArrayList<>();
        if (cursor.getCount() != 0) {

            while (cursor.moveToNext()) {
                String provinceId = cursor.getString(cursor.getColumnIndex("provinceId"));
                String provinceName = cursor.getString(cursor.getColumnIndex("provinceName"));
                Province province = new Province(provinceName, provinceId);
                dataList.add(province);
            }
        }
        return dataList;
    }

    /**
     * Inserts the province as given, with no check for an existing provinceId, and returns the new
     * row id or -1.
     */
    public long insertProvince(Province province) {
        ContentValues cv = new ContentValues();
        cv.put("provinceId", province.getProvinceId());
        cv.put("provinceName", province.getProvinceName());

        return db.insert("t_province", null, cv);
    }


    /**
     * 根据省份id 获取所有对应的界限数据
     *
     * @param provinceId 省份id
     * @return 界限集合
     */
    public List<Border> getBorders(int provinceId) {
        // Borders of one province, with provinceId bound as text; each Border is built with the
        // same provinceId that was passed in.
        Cursor cursor = db.query("t_border",      // 表名
                null, "provinceId=?", new String[]{"" + provinceId},
                null, null, null);
        List<Border> dataList = new ArrayList<>();
        while (cursor.moveToNext()) {
            int borderId = cursor.getInt(cursor.getColumnIndex("borderId"));
            String borderName = cursor.getString(cursor.getColumnIndex("borderName"));
            Border border = new Border(borderId, borderName, provinceId);
            dataList.add(border);
        }
        return dataList;
    }

    /**
     * 插入标注数据
     *
     * @param markerConsult 标注实体类
     * @return 插入成功后查询到的标注，失败为null
     */
    public MarkerConsult insertMarkerConsult(MarkerConsult markerConsult) {
        // After the insert the row is found again by latitude, longitude and sign, so the returned
        // object carries the markerId assigned by the table. insert returns -1 on failure, which
        // the id > 0 test turns into a null result.
        ContentValues cv = new ContentValues();
        cv.put("name", markerConsult.getName());
        cv.put("userId", markerConsult.getUserId());
        cv.put("markerLat", markerConsult.getLat());
        cv.put("markerLon", markerConsult.getLon());
        cv.put("createDate", markerConsult.getCreateDate());
        cv.put("markerType", markerConsult.getMarkerType());
        cv.put("isShowMap", markerConsult.getIsShowMap());
        cv.put("isShowTitle", markerConsult.getIsShowTitle());
        cv.put("content", markerConsult.getContent());
        cv.put("isNet", markerConsult.getIsNet());
        Log.e("TAG", "-------------isNet=" + markerConsult.getIsNet());
        cv.put("isUpload", markerConsult.getIsUpload());
        cv.put("inBhq", markerConsult.getInBhq());
        cv.put("questionInfo", markerConsult.getQuestionInfo());
        cv.put("sign", markerConsult.getSign());
        cv.put("yearD", markerConsult.getYearD());
        cv.put("markerSource", markerConsult.getMarkerSource());

        long id = db.insert("t_marker_consult", null, cv);
        MarkerConsult consult = null;
        if (id > 0) {
            // If other rows share the same latitude, longitude and sign, getConsult returns
            // whichever of them the cursor yields last, which need not be the row just inserted.
            consult = getConsult(markerConsult.getLat(), markerConsult.getLon(), markerConsult.getSign());
        }
        return consult;
    }

    /**
     * 根据坐标和标注标识获取标注
     *
     * @param lat  纬度
     * @param lon  经度
     * @param sign 标注标识
     * @return 标注
     */
    public MarkerConsult getConsult(String lat, String lon, String sign) {
        // Compares coordinates as stored text, so "30.1" does not find a row saved as "30.10".
        // Returns null when nothing matches, and the last row read when several do.
        Cursor cursor = db.query(
                "t_marker_consult",      // 表名
                null,
                "markerLat = ? and markerLon = ? and sign = ?",
                new String[]{lat, lon, sign},
                null, null, null);
        MarkerConsult consult = null;
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("markerId"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            String lati = cursor.getString(cursor.getColumnIndex("markerLat"));
            String lng = cursor.getString(cursor.getColumnIndex("markerLon"));
            String date = cursor.getString(cursor.getColumnIndex("createDate"));
            String type = cursor.getString(cursor.getColumnIndex("markerType"));
            String isShowMap = cursor.getString(cursor.getColumnIndex("isShowMap"));
            String isShowTitle = cursor.getString(cursor.getColumnIndex("isShowTitle"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String isNet = cursor.getString(cursor.getColumnIndex("isNet"));
            String isUpload = cursor.getString(cursor.getColumnIndex("isUpload"));
            String markerSign = cursor.getString(cursor.getColumnIndex("sign"));
            String inBhq = cursor.getString(cursor.getColumnIndex("inBhq"));
            String questionInfo = cursor.getString(cursor.getColumnIndex("questionInfo"));
            String yearD = cursor.getString(cursor.getColumnIndex("yearD"));
            String markerSource = cursor.getString(cursor.getColumnIndex("markerSource"));


            consult = new MarkerConsult(id, name, userId, lati, lng, date, type, isShowMap, isShowTitle, content, isNet, isUpload, inBhq, questionInfo, markerSign, yearD, markerSource);
        }
        return consult;
    }

    /**
     * 根据用户id 获取用户的所有未联网标注
     *
     * @param userId 用户id
     * @return 标注集合
     */
    public List<MarkerConsult> getMarkerConsults(String userId) {
        // Rows owned by userId or by -1, restricted to isNet = 0, highest markerId first;
        // getMyMarkerList runs the same query.
        Cursor cursor = db.rawQuery("SELECT * FROM t_marker_consult where ( userId = ? or userId = -1 ) and isNet = 0 ORDER BY markerId DESC", new String[]{String.valueOf(userId)});
        List<MarkerConsult> dataList = new ArrayList<>();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("markerId"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String user_id = cursor.getString(cursor.getColumnIndex("userId"));
            String lati = cursor.getString(cursor.getColumnIndex("markerLat"));
            String lng = cursor.getString(cursor.getColumnIndex("markerLon"));
            String date = cursor.getString(cursor.getColumnIndex("createDate"));
            String type = cursor.getString(cursor.getColumnIndex("markerType"));
            String isShowMap = cursor.getString(cursor.getColumnIndex("isShowMap"));
            String isShowTitle = cursor.getString(cursor.getColumnIndex("isShowTitle"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String isNet = cursor.getString(cursor.getColumnIndex("isNet"));
            String isUpload = cursor.getString(cursor.getColumnIndex("isUpload"));
            String sign = cursor.getString(cursor.getColumnIndex("sign"));
            String inBhq = cursor.getString(cursor.getColumnIndex("inBhq"));
            String questionInfo = cursor.getString(cursor.getColumnIndex("questionInfo"));
            String yearD = cursor.getString(cursor.getColumnIndex("yearD"));
            String markerSource = cursor.getString(cursor.getColumnIndex("markerSource"));
            MarkerConsult consult = new MarkerConsult(id, name, user_id, lati, lng, date, type, isShowMap, isShowTitle, content, isNet, isUpload, inBhq, questionInfo, sign, yearD, markerSource);
            dataList.add(consult);
        }
        return dataList;
    }

    /**
     * 获取用户的所有标注数据
     *
     * @param userId 用户id
     * @return 标注集合
     */
    public List<MarkerConsult> getAllMarkerConsults(String userId) {
        // Same owner rule as getMarkerConsults, userId or -1, but without the isNet filter, so
        // markers in both isNet states are returned.
        Cursor cursor = db.rawQuery("SELECT * FROM t_marker_consult where userId = ? or userId = -1 ORDER BY markerId DESC", new String[]{String.valueOf(userId)});
        List<MarkerConsult> dataList = new ArrayList<>();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("markerId"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String user_id = cursor.getString(cursor.getColumnIndex("userId"));
            String lati = cursor.getString(cursor.getColumnIndex("markerLat"));
            String lng = cursor.getString(cursor.getColumnIndex("markerLon"));
            String date = cursor.getString(cursor.getColumnIndex("createDate"));
            String type = cursor.getString(cursor.getColumnIndex("markerType"));
            String isShowMap = cursor.getString(cursor.getColumnIndex("isShowMap"));
            String isShowTitle = cursor.getString(cursor.getColumnIndex("isShowTitle"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String isNet = cursor.getString(cursor.getColumnIndex("isNet"));
            String isUpload = cursor.getString(cursor.getColumnIndex("isUpload"));
            String sign = cursor.getString(cursor.getColumnIndex("sign"));
            String inBhq = cursor.getString(cursor.getColumnIndex("inBhq"));
            String questionInfo = cursor.getString(cursor.getColumnIndex("questionInfo"));
            String yearD = cursor.getString(cursor.getColumnIndex("yearD"));
            String markerSource = cursor.getString(cursor.getColumnIndex("markerSource"));
            MarkerConsult consult = new MarkerConsult(id, name, user_id, lati, lng, date, type, isShowMap, isShowTitle, content, isNet, isUpload, inBhq, questionInfo, sign, yearD, markerSource);
            dataList.add(consult);
        }
        return dataList;
    }

    /**
     * Every marker row of every user, in the order SQLite returns them, built the same way as in
     * the filtered getters.
     */
    public List<MarkerConsult> getAllUsersMarkerConsults() {
        Cursor cursor = db.rawQuery("SELECT * FROM t_marker_consult", null);
        List<MarkerConsult> dataList = new ArrayList<>();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("markerId"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            String lati = cursor.getString(cursor.getColumnIndex("markerLat"));
            String lng = cursor.getString(cursor.getColumnIndex("markerLon"));
            String date = cursor.getString(cursor.getColumnIndex("createDate"));
            String type = cursor.getString(cursor.getColumnIndex("markerType"));
            String isShowMap = cursor.getString(cursor.getColumnIndex("isShowMap"));
            String isShowTitle = cursor.getString(cursor.getColumnIndex("isShowTitle"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String isNet = cursor.getString(cursor.getColumnIndex("isNet"));
            String isUpload = cursor.getString(cursor.getColumnIndex("isUpload"));
            String sign = cursor.getString(cursor.getColumnIndex("sign"));
            String inBhq = cursor.getString(cursor.getColumnIndex("inBhq"));
            String questionInfo = cursor.getString(cursor.getColumnIndex("questionInfo"));
            String yearD = cursor.getString(cursor.getColumnIndex("yearD"));
            String markerSource = cursor.getString(cursor.getColumnIndex("markerSource"));
            MarkerConsult consult = new MarkerConsult(id, name, userId, lati, lng, date, type, isShowMap, isShowTitle, content, isNet, isUpload, inBhq, questionInfo, sign, yearD, markerSource);
            dataList.add(consult);
        }
        return dataList;
    }

    /**
     * 根据标注标识集合获取所有相关标注
     *
     * @param signs 标注标识集合
     * @return 标注集合
     */
    public List<MarkerConsult> getMarkerToSigns(List<String> signs) {
        List<MarkerConsult> dataList = new ArrayList<>();
        // Runs one query per sign and appends the results in the order of the signs list, highest
        // markerId first within each sign. Empty or null signs are skipped, and a sign listed
        // twice adds its rows twice.
        for (String sign : signs) {
            if (TextUtils.isEmpty(sign)) {
                continue;
            }
            Cursor cursor = db.rawQuery("SELECT * FROM t_marker_consult where sign = ? ORDER BY markerId DESC", new String[]{sign});
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("markerId"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String userId = cursor.getString(cursor.getColumnIndex("userId"));
                String lati = cursor.getString(cursor.getColumnIndex("markerLat"));
                String lng = cursor.getString(cursor.getColumnIndex("markerLon"));
                String date = cursor.getString(cursor.getColumnIndex("createDate"));
                String type = cursor.getString(cursor.getColumnIndex("markerType"));
                String isShowMap = cursor.getString(cursor.getColumnIndex("isShowMap"));
                String isShowTitle = cursor.getString(cursor.getColumnIndex("isShowTitle"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String isNet = cursor.getString(cursor.getColumnIndex("isNet"));
                String isUpload = cursor.getString(cursor.getColumnIndex("isUpload"));
                String markerSign = cursor.getString(cursor.getColumnIndex("sign"));
                String inBhq = cursor.getString(cursor.getColumnIndex("inBhq"));
                String questionInfo = cursor.getString(cursor.getColumnIndex("questionInfo"));
                String yearD = cursor.getString(cursor.getColumnIndex("yearD"));
                String markerSource = cursor.getString(cursor.getColumnIndex("markerSource"));
                MarkerConsult consult = new MarkerConsult(id, name, userId, lati, lng, date, type, isShowMap, isShowTitle, content, isNet, isUpload, inBhq, questionInfo, markerSign, yearD, markerSource);
                dataList.add(consult);
            }
            cursor.close();
        }
        return dataList;
    }

    /**
     * 获取用户所有标注标识
     *
     * @param userId 用户id
     * @return 标注标识集合
     */
    public List<String> getSignAll(String userId) {
        // Signs of the user's and the -1 markers, highest markerId first; empty ones are skipped
        // but repeats are kept, unlike getMarkerYearDList, which drops duplicates.
        Cursor cursor = db.rawQuery("SELECT * FROM t_marker_consult where userId = ? or userId = -1 ORDER BY markerId DESC", new String[]{String.valueOf(userId)});
        List<String> dataList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String sign = cursor.getString(cursor.getColumnIndex("sign"));
            if (TextUtils.isEmpty(sign)) {
                continue;
            }
            dataList.add(sign);
        }
        return dataList;
    }

    /**
     * 获取指定辖区下的标注信息
     *
     * @param inBhq  辖区
     * @param userId 用户id
     * @return 标注集合
     */
    public List<MarkerConsult> getMarkerToBhqs(String inBhq, String userId) {
        List<MarkerConsult> dataList = new ArrayList<>();

        // inBhq matches as a substring, so "A" also picks markers whose inBhq is "AB"; an empty
        // inBhq becomes "%%" and matches any non-null value.
        Cursor cursor = db.rawQuery("SELECT * FROM t_marker_consult where inBhq like ? and ( userId = ? or userId = -1 ) ORDER BY markerId DESC",
                new String[]{"%" + inBhq + "%", String.valueOf(userId)});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("markerId"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String user_id = cursor.getString(cursor.getColumnIndex("userId"));
            String lati = cursor.getString(cursor.getColumnIndex("markerLat"));
            String lng = cursor.getString(cursor.getColumnIndex("markerLon"));
            String date = cursor.getString(cursor.getColumnIndex("createDate"));
            String type = cursor.getString(cursor.getColumnIndex("markerType"));
            String isShowMap = cursor.getString(cursor.getColumnIndex("isShowMap"));
            String isShowTitle = cursor.getString(cursor.getColumnIndex("isShowTitle"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String isNet = cursor.getString(cursor.getColumnIndex("isNet"));
            String isUpload = cursor.getString(cursor.getColumnIndex("isUpload"));
            String sign = cursor.getString(cursor.getColumnIndex("sign"));
            String inBhqValue = cursor.getString(cursor.getColumnIndex("inBhq"));
            String questionInfo = cursor.getString(cursor.getColumnIndex("questionInfo"));
            String yearD = cursor.getString(cursor.getColumnIndex("yearD"));
            String markerSource = cursor.getString(cursor.getColumnIndex("markerSource"));
            MarkerConsult consult = new MarkerConsult(id, name, user_id, lati, lng, date, type, isShowMap, isShowTitle, content, isNet, isUpload, inBhqValue, questionInfo, sign, yearD, markerSource);
            dataList.add(consult);
        }
        return dataList;
    }

    /**
     * 根据批次获取未联网标注
     *
     * @param yearD  批次
     * @param userId 用户id
     * @return 标注集合
     */
    public List<MarkerConsult> getMarkerToYears(String yearD, String userId) {
        List<MarkerConsult> dataList = new ArrayList<>();
        // Matches userId exactly, leaving out the -1 rows that the other getters include, and
        // keeps only isNet = 0 markers of the given yearD.
        Cursor cursor = db.rawQuery("SELECT * FROM t_marker_consult where yearD = ? and userId = ? and isNet = 0 ORDER BY markerId DESC",
                new String[]{String.valueOf(yearD), String.valueOf(userId)});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("markerId"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String user_id = cursor.getString(cursor.getColumnIndex("userId"));
            String lati = cursor.getString(cursor.getColumnIndex("markerLat"));
            String lng = cursor.getString(cursor.getColumnIndex("markerLon"));
            String date = cursor.getString(cursor.getColumnIndex("createDate"));
            String type = cursor.getString(cursor.getColumnIndex("markerType"));
            String isShowMap = cursor.getString(cursor.getColumnIndex("isShowMap"));
            String isShowTitle = cursor.getString(cursor.getColumnIndex("isShowTitle"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String isNet = cursor.getString(cursor.getColumnIndex("isNet"));
            String isUpload = cursor.getString(cursor.getColumnIndex("isUpload"));
            String sign = cursor.getString(cursor.getColumnIndex("sign"));
            String inBhq = cursor.getString(cursor.getColumnIndex("inBhq"));
            String questionInfo = cursor.getString(cursor.getColumnIndex("questionInfo"));
            String yeard = cursor.getString(cursor.getColumnIndex("yearD"));
            String markerSource = cursor.getString(cursor.getColumnIndex("markerSource"));
            MarkerConsult consult = new MarkerConsult(id, name, user_id, lati, lng, date, type, isShowMap, isShowTitle, content, isNet, isUpload, inBhq, questionInfo, sign, yeard, markerSource);
            dataList.add(consult);
        }
        return dataList;
    }

    /**
     * 根据批次和辖区获取指定标注数据
     *
     * @param yearD  批次
     * @param inBhq  辖区
     * @param userId 用户id
     * @return 标注集合
     */
    public List<MarkerConsult> getMarkerToYearAndBhqs(String yearD, String inBhq, String userId) {
        List<MarkerConsult> dataList = new ArrayList<>();
        // Combines an exact yearD, the userId-or--1 owner rule and a substring match on inBhq,
        // with no isNet filter.
        Cursor cursor = db.rawQuery("SELECT * FROM t_marker_consult where yearD = ? and ( userId = ? or userId = -1 ) and inBhq like ? ORDER BY markerId DESC",
                new String[]{String.valueOf(yearD), String.valueOf(userId), "%" + inBhq + "%"});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("markerId"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String user_id = cursor.getString(cursor.getColumnIndex("userId"));
            String lati = cursor.getString(cursor.getColumnIndex("markerLat"));
            String lng = cursor.getString(cursor.getColumnIndex("markerLon"));
            String date = cursor.getString(cursor.getColumnIndex("createDate"));
            String type = cursor.getString(cursor.getColumnIndex("markerType"));
            String isShowMap = cursor.getString(cursor.getColumnIndex("isShowMap"));
            String isShowTitle = cursor.getString(cursor.getColumnIndex("isShowTitle"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String isNet = cursor.getString(cursor.getColumnIndex("isNet"));
            String isUpload = cursor.getString(cursor.getColumnIndex("isUpload"));
            String sign = cursor.getString(cursor.getColumnIndex("sign"));
            String inBhqStr = cursor.getString(cursor.getColumnIndex("inBhq"));
            String questionInfo = cursor.getString(cursor.getColumnIndex("questionInfo"));
            String yearId = cursor.getString(cursor.getColumnIndex("yearD"));
            String markerSource = cursor.getString(cursor.getColumnIndex("markerSource"));
            MarkerConsult consult = new MarkerConsult(id, name, user_id, lati, lng, date, type, isShowMap, isShowTitle, content, isNet, isUpload, inBhqStr, questionInfo, sign, yearId, markerSource);
            dataList.add(consult);
        }
        return dataList;
    }

    /**
     * 根据批次获取所有标注
     *
     * @param yearD  批次
     * @param userId 用户id
     * @return 标注集合
     */
    public List<MarkerConsult> getAllMarkerToYear(String yearD, String userId) {
        List<MarkerConsult> dataList = new ArrayList<>();
        // Like getMarkerToYears but with the -1 rows included and markers in both isNet states
        // returned.
        Cursor cursor = db.rawQuery("SELECT * FROM t_marker_consult where yearD = ? and ( userId = ? or userId = -1 ) ORDER BY markerId DESC",
                new String[]{String.valueOf(yearD), String.valueOf(userId)});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("markerId"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String user_id = cursor.getString(cursor.getColumnIndex("userId"));
            String lati = cursor.getString(cursor.getColumnIndex("markerLat"));
            String lng = cursor.getString(cursor.getColumnIndex("markerLon"));
            String date = cursor.getString(cursor.getColumnIndex("createDate"));
            String type = cursor.getString(cursor.getColumnIndex("markerType"));
            String isShowMap = cursor.getString(cursor.getColumnIndex("isShowMap"));
            String isShowTitle = cursor.getString(cursor.getColumnIndex("isShowTitle"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String isNet = cursor.getString(cursor.getColumnIndex("isNet"));
            String isUpload = cursor.getString(cursor.getColumnIndex("isUpload"));
            String sign = cursor.getString(cursor.getColumnIndex("sign"));
            String inBhq = cursor.getString(cursor.getColumnIndex("inBhq"));
            String questionInfo = cursor.getString(cursor.getColumnIndex("questionInfo"));
            String yearId = cursor.getString(cursor.getColumnIndex("yearD"));
            String markerSource = cursor.getString(cursor.getColumnIndex("markerSource"));
            MarkerConsult consult = new MarkerConsult(id, name, user_id, lati, lng, date, type, isShowMap, isShowTitle, content, isNet, isUpload, inBhq, questionInfo, sign, yearId, markerSource);
            dataList.add(consult);
        }
        return dataList;
    }

    /**
     * 根据id获取标注
     *
     * @param markerId 标注id
     * @return 标注
     */
    public MarkerConsult getMarkerConsult(String markerId) {
        // Returns null when markerId matches no row; updateShowMap relies on this to hand back the
        // row after its update.
        Cursor cursor = db.query(
                "t_marker_consult",      // 表名
                null,
                " markerId = ? ",
                new String[]{markerId},
                null, null, null);
        MarkerConsult consult = null;
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("markerId"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            String lati = cursor.getString(cursor.getColumnIndex("markerLat"));
            String lng = cursor.getString(cursor.getColumnIndex("markerLon"));
            String date = cursor.getString(cursor.getColumnIndex("createDate"));
            String type = cursor.getString(cursor.getColumnIndex("markerType"));
            String isShowMap = cursor.getString(cursor.getColumnIndex("isShowMap"));
            String isShowTitle = cursor.getString(cursor.getColumnIndex("isShowTitle"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String isNet = cursor.getString(cursor.getColumnIndex("isNet"));
            String isUpload = cursor.getString(cursor.getColumnIndex("isUpload"));
            String sign = cursor.getString(cursor.getColumnIndex("sign"));
            String inBhq = cursor.getString(cursor.getColumnIndex("inBhq"));
            String questionInfo = cursor.getString(cursor.getColumnIndex("questionInfo"));
            String yearD = cursor.getString(cursor.getColumnIndex("yearD"));
            String markerSource = cursor.getString(cursor.getColumnIndex("markerSource"));
            consult = new MarkerConsult(id, name, userId, lati, lng, date, type, isShowMap, isShowTitle, content, isNet, isUpload, inBhq, questionInfo, sign, yearD, markerSource);
        }
        return consult;
    }

    /**
     * 根据用户id获取所有标注批次id集合
     *
     * @param userId 用户id
     * @return 批次id集合
     */
    public List<String> getMarkerYearDList(String userId) {
        List<String> dataList = new ArrayList<>();
        // Distinct yearD values of the user's and the -1 markers in first-seen order; with no
        // ORDER BY that order follows SQLite's row order. contains scans the list for each row, so
        // the work grows with rows times distinct values.
        Cursor cursor = db.query(
                "t_marker_consult",      // 表名
                null,
                " userId = ? or userId = -1 ",
                new String[]{userId},
                null, null, null);
        while (cursor.moveToNext()) {
            String yearD = cursor.getString(cursor.getColumnIndex("yearD"));
            if (TextUtils.isEmpty(yearD)) {
                continue;
            }
            if (dataList.contains(yearD)) {
                continue;
            }
            dataList.add(yearD);
        }
        return dataList;
    }

    /**
     * 获取所有标注的辖区
     *
     * @param userId 用户id
     * @return 辖区集合
     */
    public List<String> getMarkerBhqList(String userId) {
        List<String> dataList = new ArrayList<>();
        String[] columns = {"inBhq"};
        // SQL binds AND tighter than OR, so this selects rows owned by userId in any isNet state,
        // plus rows owned by -1 only when their isNet is 1.
        Cursor cursor = db.query(
                "t_marker_consult",      // 表名
                columns,
                " userId = ? or userId = -1 and isNet = 1",
                new String[]{userId},
                null, null, null);
        while (cursor.moveToNext()) {
            String inBhq = cursor.getString(cursor.getColumnIndex("inBhq"));
            // Null, empty and repeated inBhq values are dropped, so each area value appears once,
            // in first-seen order.
            if (inBhq == null || inBhq.isEmpty()) {
                continue;
            }
            if (dataList.contains(inBhq)) {
                continue;
            }
            dataList.add(inBhq);
        }
        return dataList;
    }

    /**
     * 获取我的标注数据
     *
     * @param userId 用户id
     * @return 标注数据集合
     */
    public List<MarkerConsult> getMyMarkerList(String userId) {
        // Identical query and mapping to getMarkerConsults: owner userId or -1, isNet = 0, highest
        // markerId first.
        Cursor cursor = db.rawQuery("SELECT * FROM t_marker_consult where ( userId = ? or userId = -1 ) and isNet = 0 ORDER BY markerId DESC", new String[]{String.valueOf(userId)});
        List<MarkerConsult> dataList = new ArrayList<>();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("markerId"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String user_id = cursor.getString(cursor.getColumnIndex("userId"));
            String lati = cursor.getString(cursor.getColumnIndex("markerLat"));
            String lng = cursor.getString(cursor.getColumnIndex("markerLon"));
            String date = cursor.getString(cursor.getColumnIndex("createDate"));
            String type = cursor.getString(cursor.getColumnIndex("markerType"));
            String isShowMap = cursor.getString(cursor.getColumnIndex("isShowMap"));
            String isShowTitle = cursor.getString(cursor.getColumnIndex("isShowTitle"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            String isNet = cursor.getString(cursor.getColumnIndex("isNet"));
            String isUpload = cursor.getString(cursor.getColumnIndex("isUpload"));
            String sign = cursor.getString(cursor.getColumnIndex("sign"));
            String inBhq = cursor.getString(cursor.getColumnIndex("inBhq"));
            String questionInfo = cursor.getString(cursor.getColumnIndex("questionInfo"));
            String yearD = cursor.getString(cursor.getColumnIndex("yearD"));
            String markerSource = cursor.getString(cursor.getColumnIndex("markerSource"));
            MarkerConsult consult = new MarkerConsult(id, name, user_id, lati, lng, date, type, isShowMap, isShowTitle, content, isNet, isUpload, inBhq, questionInfo, sign, yearD, markerSource);
            dataList.add(consult);
        }
        return dataList;
    }

    /**
     * 测试标注表中是否存在此标注
     *
     * @param sign 标注标识
     * @return 存在true 不存在false
     */
    public boolean isExistenceSign(String sign) {
        Cursor cursor = db.query(
                "t_marker_consult",      // 表名
                null,
                " sign = ? ",
                new String[]{sign},
                null, null, null);
        // Returns true at the first matching row whose markerId is positive, and false when no row
        // has the sign.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("markerId"));
            if (id > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新标注是否上传
     *
     * @param id       标注id
     * @param isUpload 是否上传
     * @return 更新的行数
     */
    public int updateIsUpload(String id, String isUpload) {
        // Returns the count of rows whose markerId matched, which is 0 for an unknown id.
        ContentValues cv = new ContentValues();
        cv.put("isUpload", isUpload);
        String[] whereArgs = {id};
        return db.update("t_marker_consult", cv, "markerId=? ", whereArgs);
    }

    /**
     * 根据标注id删除标注
     *
     * @param markerId 标注id
     * @return 删除的行数
     */
    public int deleteMarkerConsult(String markerId) {
        // Returns 0 rather than throwing when db is null; otherwise the number of rows deleted.
        int count = 0;
        if (null != db) {
            count = db.delete("t_marker_consult", "markerId = ? ", new String[]{markerId});
        }
        return count;
    }

    /**
     * 单纯的更新标注参数（不修改标注的在线状态信息）
     *
     * @param consult 标注实体类
     * @return 更新的行数
     */
    public int updateMarker(MarkerConsult consult) {
        // Rewrites name, date, type, both display flags, content, questionInfo, inBhq and sign;
        // userId, coordinates, isNet, isUpload, yearD and markerSource keep their stored values,
        // and coordinates change only through updateMarkerLatLng.
        ContentValues cv = new ContentValues();
        cv.put("name", consult.getName());
        cv.put("createDate", consult.getCreateDate());
        cv.put("markerType", consult.getMarkerType());
        cv.put("isShowMap", consult.getIsShowMap());
        cv.put("isShowTitle", consult.getIsShowTitle());
        cv.put("content", consult.getContent());
        cv.put("questionInfo", consult.getQuestionInfo());
        cv.put("inBhq", consult.getInBhq());
        cv.put("sign", consult.getSign());
        String[] whereArgs = {"" + consult.getId()};
        return db.update("t_marker_consult", cv, "markerId=? ", whereArgs);
    }

    /**
     * Writes only the coordinates of the row with this markerId; since getConsult finds markers by
     * coordinates and sign, later lookups of this marker must use the new values.
     */
    public int updateMarkerLatLng(MarkerConsult consult) {
        ContentValues cv = new ContentValues();
        cv.put("markerLat", consult.getLat());
        cv.put("markerLon", consult.getLon());
        String[] whereArgs = {"" + consult.getId()};
        return db.update("t_marker_consult", cv, "markerId=? ", whereArgs);
    }

    /**
     * 更新标注是否在地图上显示
     *
     * @param markerId  标注id
     * @param isShowMap 新的 是否在地图上显示 状态
     * @return 更新后的标注
     */
    public MarkerConsult updateShowMap(String markerId, String isShowMap) {
        ContentValues cv = new ContentValues();
        cv.put("isShowMap", isShowMap);
        String[] markerIds = {markerId};

        // The update count is not used; the row is read back through getMarkerConsult, so the
        // result is null when markerId matches nothing.
        db.update("t_marker_consult", cv, "markerId=? ", markerIds);

        return getMarkerConsult(markerId);
    }

    /**
     * 更新标注是否显示标注名称
     *
     * @param markerId    标注id
     * @param isShowTitle 新的 是否显示标注名称 状态
     * @return 更新的行数
     */
    public int updateShowTitle(String markerId, String isShowTitle) {
        ContentValues cv = new ContentValues();
        cv.put("isShowTitle", isShowTitle);
        String[] whereArgs = {markerId};
        // Only isShowTitle changes; the method returns the number of rows updated.
        return db.update("t_marker_consult", cv, "markerId=? ", whereArgs);
    }


    /**
     * 修改画线信息
     *
     * @param drawLineData 画线信息实体类
     * @return 更新的行数
     */
    public long updateLine(DrawLineData drawLineData) {
        // Keyed by info_id and touches only the name, isShowMap and content; the int row count
        // from update is widened to long.
        ContentValues cv = new ContentValues();
        cv.put("info_name", drawLineData.getLineName());
        cv.put("info_isShowMap", drawLineData.getLineShowMap());
        cv.put("info_content", drawLineData.getLineContent());
        String[] whereArgs = {"" + drawLineData.getLineId()};
        return db.update("t_line_info", cv, "info_id=? ", whereArgs);
    }

    /**
     * 按info_uid修改画线是否在地图上显示
     *
     * @param uid     画线的info_uid
     * @param showMap 画线在地图上显示 状态
     * @return 更新的行数
     */
    public long updateLineShowMap(String uid, String showMap) {
        ContentValues cv = new ContentValues();
        cv.put("info_isShowMap", showMap);
        String[] whereArgs = {uid};
        // Keyed by info_uid rather than info_id, so each line stored under that uid gets the same
        // isShowMap value in one call.
        return db.update("t_line_info", cv, "info_uid=? ", whereArgs);
    }


    /**
     * 插入绘制的线坐标点
     *
     * @param taskId 任务id
     * @param latLng 坐标点
     * @return 新插入的行id
     */
    public long insertDrawLineLatLng(String taskId, LatLng latLng) {
        ContentValues cv = new ContentValues();
        cv.put("line_taskId", taskId);
        // Coordinates are stored as text built by string concatenation, 120.5 becoming "120.5",
        // and parsed back in getLineDataLatLngs; rows carry taskId so deleteLine can remove one
        // task's points.
        cv.put("line_lng", "" + latLng.longitude);
        cv.put("line_lat", "" + latLng.latitude);
        long ret = db.insert("t_huizhi_line", null, cv);
        return ret;
    }

    /**
     * 插入画线信息
     *
     * @param drawLineData 画线信息实体类
     * @return 新插入的行id
     */
    public long insertDrawLineData(DrawLineData drawLineData) {
        ContentValues cv = new ContentValues();
        cv.put("info_uid", drawLineData.getLineUId());
        cv.put("info_name", drawLineData.getLineName());
        cv.put("info_createDate", drawLineData.getLineDate());
        cv.put("info_content", drawLineData.getLineContent());
        cv.put("info_markerType", drawLineData.getLineType());
        cv.put("info_isShowMap", drawLineData.getLineShowMap());
        // Returns the new row id, or -1 if the insert fails; info_uid is what getLineInfos and
        // updateLineShowMap later select by.
        long ret = db.insert("t_line_info", null, cv);
        return ret;
    }

    /**
     * 清空所有线坐标点后插入一个坐标点
     *
     * @param latLng 坐标点
     * @return 新插入的行id
     */
    public long insertLineLatLng(LatLng latLng) {
        // deleteAllLine empties the whole t_huizhi_line table, points of every task included,
        // before this single point goes in. The new row has no line_taskId, and
        // getLineDataLatLngs, which matches line_taskId = ?, does not return it.
        deleteAllLine();
        ContentValues cv = new ContentValues();
        cv.put("line_lng", "" + latLng.longitude);
        cv.put("line_lat", "" + latLng.latitude);
        long ret = db.insert("t_huizhi_line", null, cv);
        return ret;
    }

    /**
     * 获取画线信息
     *
     * @param uid 用户id
     * @return 画线信息集合
     */
    public List<DrawLineData> getLineInfos(String uid) {
        List<DrawLineData> dataList = new ArrayList<>();
        // Lines stored under uid or under -1, highest info_id first.
        Cursor cursor = db.rawQuery("SELECT * FROM t_line_info where info_uid = ? or info_uid = -1 ORDER BY info_id DESC", new String[]{String.valueOf(uid)});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("info_id"));
            String lineUId = cursor.getString(cursor.getColumnIndex("info_uid"));
            String name = cursor.getString(cursor.getColumnIndex("info_name"));
            String date = cursor.getString(cursor.getColumnIndex("info_createDate"));
            String content = cursor.getString(cursor.getColumnIndex("info_content"));
            String type = cursor.getString(cursor.getColumnIndex("info_markerType"));
            String showMap = cursor.getString(cursor.getColumnIndex("info_isShowMap"));
            DrawLineData drawLineData = new DrawLineData(
                    id, lineUId, name, date, content, type, showMap);
            dataList.add(drawLineData);
        }
        return dataList;
    }

    /**
     * 根据id获取画线信息
     *
     * @param lineId 画线id
     * @return 画线信息实体类
     */
    public DrawLineData getLineInfo(String lineId) {
        // Returns null when lineId matches nothing; with several matches the last row read would
        // be returned.
        Cursor cursor = db.rawQuery("SELECT * FROM t_line_info where info_id = ?", new String[]{String.valueOf(lineId)});
        DrawLineData drawLineData = null;
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("info_id"));
            String lineUId = cursor.getString(cursor.getColumnIndex("info_uid"));
            String name = cursor.getString(cursor.getColumnIndex("info_name"));
            String date = cursor.getString(cursor.getColumnIndex("info_createDate"));
            String content = cursor.getString(cursor.getColumnIndex("info_content"));
            String type = cursor.getString(cursor.getColumnIndex("info_markerType"));
            String showMap = cursor.getString(cursor.getColumnIndex("info_isShowMap"));
            drawLineData = new DrawLineData(
                    id, lineUId, name, date, content, type, showMap);
        }
        return drawLineData;
    }

    /**
     * 获取指定任务id的线坐标点
     *
     * @param taskId 任务id
     * @return 坐标点集合
     */
    public List<LatLng> getLineDataLatLngs(String taskId) {
        // No ORDER BY, so points come back in SQLite's row order; a null or non-numeric coordinate
        // makes parseDouble throw.
        Cursor cursor = db.query(
                "t_huizhi_line",      // 表名
                null, "line_taskId = ?",
                new String[]{taskId},
                null, null, null);
        List<LatLng> dataList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String lng = cursor.getString(cursor.getColumnIndex("line_lng"));
            String lat = cursor.getString(cursor.getColumnIndex("line_lat"));
            dataList.add(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
        }
        return dataList;
    }

    /**
     * 删除指定任务的线坐标点
     *
     * @param taskId 任务id
     * @return 删除的行数
     */
    public int deleteLine(String taskId) {
        // Removes one task's points and returns how many rows went; rows written by
        // insertLineLatLng have no task id and are not removed here.
        return db.delete("t_huizhi_line", "line_taskId = ?", new String[]{taskId});
    }

    /**
     * Deletes only the t_line_info row; points kept in t_huizhi_line are removed separately by
     * deleteLine or deleteAllLine.
     */
    public int deleteLineInfo(String lineId) {
        return db.delete("t_line_info", "info_id = ?", new String[]{lineId});
    }

    public void deleteAllLine() {
        // execSQL with no WHERE removes every row of t_huizhi_line and reports no count, unlike
        // deleteLine.
        db.execSQL("DELETE FROM t_huizhi_line;");
    }

}
