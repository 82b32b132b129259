/*
 * Builds and migrates the single local SQLite file used for patrol data. Its tables hold reference
 * routes and their points, patrol records split into segments with track points and annotations,
 * people, border and tile data, consultation markers, and drawn lines with their info.
 * SQLiteOpenHelper calls onCreate when the file does not yet exist and onUpgrade when the stored
 * version is below DATABASE_VERSION, so both paths must end with the same tables and columns. The
 * public name constants let other code build queries, while several tables are named here only by
 * literal strings. The kept Context is used only by one upgrade step, which writes a preference.
 */
package com.vallato.preservepatrol.datebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.vallato.preservepatrol.utils.SpUitlsInfo;

/**
 * The file is opened lazily by getWritableDatabase or getReadableDatabase. onCreate or onUpgrade
 * runs during that first open, not when the constructor runs.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Assigned only in onCreate, so it holds a reference only on the instance that created the
     * file. On an existing or upgraded database it stays null.
     */
    private SQLiteDatabase sqLiteDatabase;
    private static final String DATABASE_NAME = "xunhu.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored number as oldVersion.
     * Lowering it below a stored version triggers the default onDowngrade, which throws. onCreate
     * must build the schema of this exact version, because fresh installs skip every upgrade step.
     */
    private static final int DATABASE_VERSION = 110;//数据版本号
    /**
     * These names are concatenated directly into SQL. Changing one affects only statements built
     * afterwards, while tables already on disk keep the name they were created with.
     */
    public final static String T_CANKAO_LUXIAN = "t_cankao_luxian";//参考路线
    public final static String T_CANKAO_LUXIAN_POINT = "t_cankao_luxian_point";//参考路线点数据
    public final static String T_XUNHU_JILU = "t_xunhu_jilu";//巡护记录
    public final static String T_XUNHU_JILU_LUDUAN = "t_xunhu_jilu_luduan";//每次巡护分为几个路段
    public final static String T_XUNHU_JILU_LUDUAN_POINT = "t_xunhu_jilu_luduan_point";//巡护路段中所包含的点  有多个点
    public final static String T_XUNHU_BIAOZHU = "t_xunhu_biaozhu";//巡护每个路段中的标注
    public final static String T_PERSON = "t_person";//查询人员信息
    public final static String T_BORDER_DATA = "t_border_data";//存储管辖边界数据信息
    public final static String T_MARKER_CONSULT = "t_marker_consult";//存储会商标注信息

    /**
     * Read only in onUpgrade, where it is passed to the preference writer.
     */
    private Context context;

    /**
     * The name, cursorFactory and version arguments are ignored. The file is always DATABASE_NAME
     * at DATABASE_VERSION with no cursor factory, same as the one-argument constructor.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
    }
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
    }

    /**
     * Runs once, for a file that has no schema yet. The helper then records version 110, so none
     * of the onUpgrade steps run for such a file. IF NOT EXISTS makes each statement a no-op if
     * its table is already there.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        this.sqLiteDatabase=sqLiteDatabase;
        // Logged at error level, so it shows under default log filters each time the database is
        // first built.
        Log.e("TAG","数据onCreate");

        //参考路线和路线名称
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + T_CANKAO_LUXIAN + "(ck_id INTEGER PRIMARY KEY AUTOINCREMENT, ck_name VARCHAR(32), ck_time VARCHAR(32), ck_state VARCHAR(32))");
        //参考路线的点
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + T_CANKAO_LUXIAN_POINT + "(ckp_id INTEGER PRIMARY KEY AUTOINCREMENT, ckp_ckid INTEGER, ckp_sjid VARCHAR(32), ckp_lng VARCHAR(32), ckp_lat VARCHAR(32))");
        //人员信息表
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + T_PERSON + "(userid INTEGER PRIMARY KEY AUTOINCREMENT, username VARCHAR(32), phone VARCHAR(32), password VARCHAR(32), department VARCHAR(32), duty VARCHAR(32))");
        //巡护 报告
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_xunhu_baogao(bg_id INTEGER PRIMARY KEY AUTOINCREMENT, bg_xhid INTEGER, bg_biaoti VARCHAR(64), bg_riqi VARCHAR(64), bg_begin VARCHAR(64), bg_end VARCHAR(64), bg_type VARCHAR(64), bg_length VARCHAR(64), bg_time VARCHAR(64), bg_neirong VARCHAR(256))");
        // 巡护标注
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + T_XUNHU_BIAOZHU + "(bz_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                                                                                            "bz_xhid INTEGER, "+
                                                                                            "bz_xhlid INTEGER, "+
                                                                                            "bz_didian VARCHAR(64), "+//地点（所在村）
                                                                                            "bz_tianqi VARCHAR(64), "+//天气
                                                                                            "bz_shengjing VARCHAR(64),"+
                                                                                            "bz_lng VARCHAR(64), "+
                                                                                            "bz_lat VARCHAR(64), "+
                                                                                            "bz_haiba VARCHAR(64), "+
                                                                                            "bz_time VARCHAR(64), "+
                                                                                            "bz_dongwu VARCHAR(256),"+//动物
                                                                                            "bz_dongwu_shuliang  VARCHAR(8),"+//数量
                                                                                            "bz_dongwu_nianling VARCHAR(8),"+//年龄
                                                                                            "bz_dongwu_xingbie VARCHAR(8),"+//性别
                                                                                            "bz_dongwu_henji VARCHAR(128),"+//痕迹
                                                                                            "bz_dongwu_beizhu VARCHAR(512), "+//备注
                                                                                            "bz_zhiwu VARCHAR(128),"+//资源名称
                                                                                            "bz_zhiwu_num VARCHAR(128),"+//类型
                                                                                            "bz_zhiwu_beizhu  VARCHAR(512),"+//编号
                                                                                            "bz_renlei varchar(128),"+//类型
                                                                                            "bz_renlei_beizhu VARCHAR(512),"+//备注
                                                                                            "bz_renlei_check VARCHAR(2048),"+//多选选中
                                                                                            "bz_beizhu VARCHAR(512), "+//备注
                                                                                            "bz_tupian VARCHAR(1000), "+
                                                                                            "bz_luyin VARCHAR(1000),"+
                                                                                            "bz_tijiao VARCHAR(64))");
        //巡护记录  xh_isZDTJ:是否自动同步
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + T_XUNHU_JILU + "(xh_id INTEGER PRIMARY KEY AUTOINCREMENT, xh_name VARCHAR(32), xh_userId VARCHAR(32), xh_begin VARCHAR(32), xh_end VARCHAR(32), xh_type VARCHAR(32), xh_length VARCHAR(32),xh_time VARCHAR(32), xh_tijiao VARCHAR(32), xh_borderid VARCHAR(32), xh_isZDTJ VARCHAR(32), xh_route_type VARCHAR(32) )");
        //一次巡护记录的轨迹路段
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + T_XUNHU_JILU_LUDUAN + "(xhl_id INTEGER PRIMARY KEY AUTOINCREMENT,xhl_xhid INTEGER, xhl_name VARCHAR(32), xhl_begin VARCHAR(32), xhl_end VARCHAR(32), xhl_type VARCHAR(32),xhl_tijiao VARCHAR(32))");
        //一次巡护记录的点轨迹的点 多个点
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + T_XUNHU_JILU_LUDUAN_POINT + "(xhlp_id INTEGER PRIMARY KEY AUTOINCREMENT,xhlp_xhid INTEGER, xhlp_xhlid INTEGER, xhlp_lng VARCHAR(32), xhlp_lat VARCHAR(32), xhlp_time VARCHAR(32))");
        // userId is the primary key, so this table holds at most one row per userId. A second
        // plain insert for the same id fails rather than adding a row.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + T_BORDER_DATA + "(userId VARCHAR(32) PRIMARY KEY,borderName VARCHAR(2048), cityName VARCHAR(2048),cityCode VARCHAR(1024),borderCode VARCHAR(1024),tileCode VARCHAR(1024),tileEdit VARCHAR(2048),borderBcid VARCHAR(2048))");
        // Databases older than 101 get this table in a ten-column form and gain the rest in steps
        // 104 to 106. The upgraded column order (isNet, isUpload, sign, inBhq, questionInfo,
        // yearD, markerSource) differs from this one. Cursor reads must therefore look up columns
        // by name, not by fixed index.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + T_MARKER_CONSULT + "(markerId INTEGER PRIMARY KEY AUTOINCREMENT,userId VARCHAR(32), createDate VARCHAR(32), name VARCHAR(128),markerLat VARCHAR(32),markerLon VARCHAR(32),content VARCHAR(1024),markerType VARCHAR(32),isShowMap VARCHAR(32),isShowTitle VARCHAR(32),isNet VARCHAR(32),isUpload VARCHAR(32),inBhq VARCHAR(32),questionInfo VARCHAR(1024),sign VARCHAR(32),yearD VARCHAR(32),markerSource VARCHAR(32))");
        // Same columns as T_BORDER_DATA but referenced only by this literal name. Upgraded files
        // get borderBcid through step 107 instead of here.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_tile_data(userId VARCHAR(32) PRIMARY KEY,borderName VARCHAR(2048), cityName VARCHAR(2048),cityCode VARCHAR(1024),borderCode VARCHAR(1024),tileCode VARCHAR(1024),tileEdit VARCHAR(2048),borderBcid VARCHAR(2048))");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_huizhi_line(line_id INTEGER PRIMARY KEY AUTOINCREMENT,line_uid VARCHAR(32), line_taskId VARCHAR(32), line_lng VARCHAR(32), line_lat VARCHAR(32) )");
        // Identical to the statement in step 102, so upgraded and fresh files match.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_line_info(info_id INTEGER PRIMARY KEY AUTOINCREMENT,info_uid VARCHAR(32), info_name VARCHAR(64), info_createDate VARCHAR(32), info_content VARCHAR(1024), info_markerType VARCHAR(32), info_isShowMap VARCHAR(32) )");

        //省会边界表，市县边界表
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "t_border_data_sh" + "(userId VARCHAR(32) PRIMARY KEY,borderName VARCHAR(2048), cityName VARCHAR(2048),cityCode VARCHAR(1024),borderCode VARCHAR(1024),tileCode VARCHAR(1024),tileEdit VARCHAR(2048),borderType VARCHAR(2048))");
        // Unlike the two tables above, these _sh tables carry borderType in place of borderBcid.
        // Older files receive them in step 110.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "t_tile_data_sh" + "(userId VARCHAR(32) PRIMARY KEY,borderName VARCHAR(2048), cityName VARCHAR(2048),cityCode VARCHAR(1024),borderCode VARCHAR(1024),tileCode VARCHAR(1024),tileEdit VARCHAR(2048),borderType VARCHAR(2048))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The checks run in ascending order and each one records the version it reaches. A
        // database at version N therefore runs every step above N, in order, within one call. For
        // example, a database at 103 runs the 104 through 110 steps. SQLiteOpenHelper wraps
        // onUpgrade in a transaction, so a failing statement such as ADD COLUMN on a column that
        // already exists rolls back the whole upgrade.
        if (oldVersion < 101) {
            // These ALTERs assume pre-101 tables that lack the added columns. On upgraded files
            // the new columns sit at the end of each table, not in the positions onCreate gives
            // them.
            database.execSQL("ALTER TABLE " + T_XUNHU_JILU + " ADD COLUMN xh_userId VARCHAR(32)");
            database.execSQL("ALTER TABLE " + T_BORDER_DATA + " ADD COLUMN tileCode VARCHAR(1024)");
            database.execSQL("ALTER TABLE " + T_BORDER_DATA + " ADD COLUMN tileEdit VARCHAR(2048)");
            // Created here with only ten columns. If the table already exists, IF NOT EXISTS skips
            // this statement and steps 104 to 106 add the missing columns.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + T_MARKER_CONSULT + "(markerId INTEGER PRIMARY KEY AUTOINCREMENT,userId VARCHAR(32), createDate VARCHAR(32), name VARCHAR(128),markerLat VARCHAR(32),markerLon VARCHAR(32),content VARCHAR(1024),markerType VARCHAR(32),isShowMap VARCHAR(32),isShowTitle VARCHAR(32))");
            // Created without borderBcid. Step 107 adds it, which only works because this step
            // runs first for files below 101.
            database.execSQL("CREATE TABLE IF NOT EXISTS t_tile_data(userId VARCHAR(32) PRIMARY KEY,borderName VARCHAR(2048), cityName VARCHAR(2048),cityCode VARCHAR(1024),borderCode VARCHAR(1024),tileCode VARCHAR(1024),tileEdit VARCHAR(2048))");
            // Matches the onCreate definition exactly.
            database.execSQL("CREATE TABLE IF NOT EXISTS t_huizhi_line(line_id INTEGER PRIMARY KEY AUTOINCREMENT,line_uid VARCHAR(32), line_taskId VARCHAR(32), line_lng VARCHAR(32), line_lat VARCHAR(32) )");
            // Both T_XUNHU_JILU ALTERs in this step append at the end. For example, xh_userId
            // lands after xh_time-era columns rather than right after xh_name as in onCreate.
            database.execSQL("ALTER TABLE "+T_XUNHU_JILU+ " ADD COLUMN xh_isZDTJ VARCHAR(32)");
            database.execSQL("ALTER TABLE "+T_XUNHU_BIAOZHU+ " ADD COLUMN bz_time VARCHAR(64)");
            oldVersion=101;
        }
        // Creates only t_line_info, with the same definition onCreate uses.
        if(oldVersion<102){
            database.execSQL("CREATE TABLE IF NOT EXISTS t_line_info(info_id INTEGER PRIMARY KEY AUTOINCREMENT,info_uid VARCHAR(32), info_name VARCHAR(64), info_createDate VARCHAR(32), info_content VARCHAR(1024), info_markerType VARCHAR(32), info_isShowMap VARCHAR(32) )");
            oldVersion=102;
        }
        // A file at 102 runs this step and every later one, ending with bz_renlei_check added
        // after bz_time.
        if (oldVersion < 103) {//增加多选选中字段
            database.execSQL("ALTER TABLE "+T_XUNHU_BIAOZHU+ " ADD COLUMN bz_renlei_check VARCHAR(2048)");
            oldVersion=103;
        }
        // Five marker columns added in one step. If any of them already exists, ADD COLUMN fails
        // and the whole upgrade rolls back.
        if (oldVersion < 104) {//补充数据库表字段
            database.execSQL("ALTER TABLE "+T_MARKER_CONSULT+ " ADD COLUMN isNet VARCHAR(32)");
            database.execSQL("ALTER TABLE "+T_MARKER_CONSULT+ " ADD COLUMN isUpload VARCHAR(32)");
            database.execSQL("ALTER TABLE "+T_MARKER_CONSULT+ " ADD COLUMN sign VARCHAR(32)");
            database.execSQL("ALTER TABLE "+T_MARKER_CONSULT+ " ADD COLUMN inBhq VARCHAR(32)");
            database.execSQL("ALTER TABLE "+T_MARKER_CONSULT+ " ADD COLUMN questionInfo VARCHAR(1024)");
            oldVersion=104;
        }
        if (oldVersion < 105) {
            database.execSQL("ALTER TABLE "+T_MARKER_CONSULT+ " ADD COLUMN yearD VARCHAR(32)");
            oldVersion=105;
        }
        if (oldVersion < 106) {
            database.execSQL("ALTER TABLE "+T_MARKER_CONSULT+ " ADD COLUMN markerSource VARCHAR(32)");
            oldVersion=106;
        }
        if (oldVersion < 107) {
            // t_tile_data must already exist here. For files that started below 101 it was created
            // in the first step of this same call.
            database.execSQL("ALTER TABLE "+T_BORDER_DATA+ " ADD COLUMN  borderBcid VARCHAR(2048)");
            database.execSQL("ALTER TABLE t_tile_data ADD COLUMN  borderBcid VARCHAR(2048)");
            oldVersion=107;
        }
        // Appended after xh_isZDTJ, which is also where onCreate places it.
        if (oldVersion < 108) {//是否区分路线和轨迹
            database.execSQL("ALTER TABLE " + T_XUNHU_JILU + " ADD COLUMN xh_route_type VARCHAR(32)");
            oldVersion=108;
        }
        // This step changes no schema. It only sets the preference updataFlag to true. Fresh
        // installs go through onCreate and never get this flag.
        if (oldVersion < 109) {//标记数据需要更新
            Log.e("TAG","数据onUpgrade");
            // The preference write happens outside SQLite. If a later step fails and the schema
            // rolls back, this flag stays set, and the next open reruns this step and sets it
            // again.
            SpUitlsInfo.putBoolean(context,"updataFlag",true);
            oldVersion=109;
        }
        if (oldVersion < 110) {//参考路线的点
            // IF NOT EXISTS keeps this step harmless on files that already have any of these
            // tables.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + T_CANKAO_LUXIAN_POINT + "(ckp_id INTEGER PRIMARY KEY AUTOINCREMENT, ckp_ckid INTEGER, ckp_sjid VARCHAR(32), ckp_lng VARCHAR(32), ckp_lat VARCHAR(32))");
            //省会边界表，市县边界表
            database.execSQL("CREATE TABLE IF NOT EXISTS " + "t_border_data_sh" + "(userId VARCHAR(32) PRIMARY KEY,borderName VARCHAR(2048), cityName VARCHAR(2048),cityCode VARCHAR(1024),borderCode VARCHAR(1024),tileCode VARCHAR(1024),tileEdit VARCHAR(2048),borderType VARCHAR(2048))");
            database.execSQL("CREATE TABLE IF NOT EXISTS " + "t_tile_data_sh" + "(userId VARCHAR(32) PRIMARY KEY,borderName VARCHAR(2048), cityName VARCHAR(2048),cityCode VARCHAR(1024),borderCode VARCHAR(1024),tileCode VARCHAR(1024),tileEdit VARCHAR(2048),borderType VARCHAR(2048))");
            // Leaves oldVersion equal to DATABASE_VERSION. The helper stores newVersion itself
            // once this method returns without an exception.
            oldVersion=110;
        }

    }
}
