/*
 * Holds the names of the local database tables, the SQL text that creates each one, and the ALTER
 * TABLE statements that bring older tables up to the current column layout. Each CREATE statement
 * builds its table name from one of the T_ constants, so a table's name and its schema stay in
 * step. Rows in the patrol tables are linked only by integer columns that hold the parent row's
 * key; no foreign keys are declared. Every ALTER statement adds, drops, renames or retypes a
 * column so the table matches its CREATE statement, so these statements matter only for tables
 * made under an earlier layout. None of the statements is run here.
 */
package com.vallato.preservepatrol.datebase;

/**
 * The class has only static final String fields built from literals and other constants, so each
 * one is a compile-time constant that Java inlines into the code that uses it. After changing a
 * value, every class that uses it must be recompiled. The class does not fix which statements run
 * or in what order.
 */
public class SQL {
    /**
     * CREATE_TABLE_USER uses IF NOT EXISTS, which matches on this name. If the string is renamed,
     * existing databases keep their old table, and the statement then creates a new empty table
     * instead of reusing it.
     */
    public static final String T_USER = "t_person";
    /**
     * Parent table for a patrol, keyed by xh_id. The report, route-part, marker and track-point
     * tables point back to it through bg_xhid, xhl_xhid, bz_xhid and xhlp_xhid. Deleting a record
     * here leaves those rows in place unless the caller deletes them too.
     */
    public static final String T_PATROL_RECORD = "t_xunhu_jilu";
    /**
     * Each row is one leg of a patrol and is tied to its record through xhl_xhid. Markers and
     * track points carry the leg's xhl_id in bz_xhlid and xhlp_xhlid, which places them inside one
     * leg and not just one patrol.
     */
    public static final String T_ROUTE_PART = "t_xunhu_jilu_luduan";
    /**
     * Report rows copy the begin, end, type, length and time fields from the record as their own
     * text columns, so changing the record later does not change a report that was already
     * written.
     */
    public static final String T_PATROL_REPORT = "t_xunhu_baogao";
    /**
     * Marker columns, including longitude, latitude and altitude, are all declared as text.
     * Callers must parse them before doing any numeric comparison, because sorting these columns
     * sorts them as strings.
     */
    public static final String T_MARKER = "t_xunhu_biaozhu";
    /**
     * One row per recorded track point, tied to both a patrol and a leg. Coordinates and time are
     * stored as strings, so the order of the points has to come from xhlp_id or from parsing
     * xhlp_time.
     */
    public static final String T_LOCATION = "t_xunhu_jilu_luduan_point";
    //参考路线临时表
    public static final String T_REFERENCE_ROUTE = "t_cankao_luxian";

    //标注点保存
    public static final String T_MARKER_CONSULT = "t_marker_consult";

    //标注的线保存
    public static final String T_LINE_INFO = "t_line_info";

    //绘制的线保存
    public static final String T_HUIZHI_LINE = "t_huizhi_line";

    //省信息保存
    public static final String T_PROVINCE = "t_province";

    //子流域保存
    public static final String T_BORDER = "t_border";

    //边界保存
    public static final String T_BORDER_DATA = "t_border_data";

    //切片保存
    public static final String T_TILE_DATA = "t_tile_data";
    //上海边界保存
    public static final String T_BORDER_DATA_SH = "t_border_data_sh";
    //上海切片保存
    public static final String T_TILE_DATA_SH = "t_tile_data_sh";

    //用户表
    public static final String CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS " + T_USER + "(userid INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "username VARCHAR(32), " +
            "phone VARCHAR(32), " +
            "password VARCHAR(32), " +
            "department VARCHAR(32), " +
            "duty VARCHAR(32))";
    //省信息表
    public static final String CREATE_TABLE_PROVINCE = "CREATE TABLE IF NOT EXISTS " + T_PROVINCE + "(" +
            "provinceId VARCHAR(16) PRIMARY KEY," +
            "provinceName VARCHAR(32))";
    //子流域信息
    public static final String CREATE_TABLE_BORDER = "CREATE TABLE IF NOT EXISTS " + T_BORDER + "(" +
            "borderId VARCHAR(16) PRIMARY KEY," +
            "borderName VARCHAR(32), " +
            "provinceId VARCHAR(16))";
    //巡护记录
    public static final String CREATE_TABLE_PATROL_RECORD = "CREATE TABLE IF NOT EXISTS " + T_PATROL_RECORD + "(xh_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "xh_name VARCHAR(32), " +
            "xh_userId VARCHAR(32), " +
            "xh_begin VARCHAR(32), " +
            "xh_end VARCHAR(32), " +
            "xh_type VARCHAR(32), " +
            "xh_length VARCHAR(32)," +
            "xh_time VARCHAR(32), " +
            "xh_tijiao VARCHAR(32), " +
            "xh_borderid VARCHAR(32), " +
            "xh_isZDTJ VARCHAR(32), " +
            "xh_route_type VARCHAR(32) )";

    //巡护报告
    public static final String CREATE_TABLE_PATROL_REPORT = "CREATE TABLE IF NOT EXISTS " + T_PATROL_REPORT + "(bg_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "bg_xhid INTEGER, " +
            "bg_biaoti VARCHAR(64), " +
            "bg_riqi VARCHAR(64), " +
            "bg_begin VARCHAR(64), " +
            "bg_end VARCHAR(64), " +
            "bg_type VARCHAR(64), " +
            "bg_length VARCHAR(64), " +
            "bg_time VARCHAR(64), " +
            "bg_neirong VARCHAR(256))";

    //巡护路段表
    public static final String CREATE_TABLE_ROUTE_PART = "CREATE TABLE IF NOT EXISTS " + T_ROUTE_PART + "(xhl_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "xhl_xhid INTEGER, " +
            "xhl_name VARCHAR(32), " +
            "xhl_begin VARCHAR(32), " +
            "xhl_end VARCHAR(32), " +
            "xhl_type VARCHAR(32)," +
            "xhl_tijiao VARCHAR(32))";
    //标注信息表
    public static final String CREATE_TABLE_MARKER = "CREATE TABLE IF NOT EXISTS " + T_MARKER + "(bz_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "bz_xhid INTEGER, " +
            "bz_xhlid INTEGER, " +
            "bz_didian VARCHAR(64), " +
            "bz_tianqi VARCHAR(64), " +
            "bz_shengjing VARCHAR(64)," +
            "bz_lng VARCHAR(64), " +
            "bz_lat VARCHAR(64), " +
            "bz_haiba VARCHAR(64), " +
            "bz_time VARCHAR(64), " +
            "bz_dongwu VARCHAR(256)," +

            "bz_dongwu_shuliang  VARCHAR(8)," +
            "bz_dongwu_nianling VARCHAR(8)," +
            "bz_dongwu_xingbie VARCHAR(8)," +
            "bz_dongwu_henji VARCHAR(128)," +
            "bz_dongwu_beizhu VARCHAR(512), " +

            "bz_zhiwu VARCHAR(128)," +
            "bz_zhiwu_num VARCHAR(128), " +
            "bz_zhiwu_beizhu  VARCHAR(512), " +

            "bz_renlei varchar(128), " +
            "bz_renlei_beizhu VARCHAR(512)," +
            "bz_renlei_check VARCHAR(2048)," +
            "bz_beizhu VARCHAR(512), " +

            "bz_tupian VARCHAR(1000), " +
            "bz_luyin VARCHAR(1000)," +
            "bz_tijiao VARCHAR(64))";
    //标注轨迹点集表
    public static final String CREATE_TABLE_USER_LOCATION = "CREATE TABLE IF NOT EXISTS " + T_LOCATION + "(xhlp_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "xhlp_xhid INTEGER, " +
            "xhlp_xhlid INTEGER, " +
            "xhlp_lng VARCHAR(32), " +
            "xhlp_lat VARCHAR(32), " +
            "xhlp_time VARCHAR(32))";

    //参考路线临时表
    public static final String CREATE_TABLE_REFERENCE_ROUTE = "CREATE TABLE IF NOT EXISTS " + T_REFERENCE_ROUTE + "(ck_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "ck_name VARCHAR(32), " +
            "ck_time VARCHAR(32), " +
            "ck_state VARCHAR(32))";

    //创建标注和线的表
    public static final String CREATE_TABLE_MARKER_CONSULT = "CREATE TABLE IF NOT EXISTS " + T_MARKER_CONSULT + "(markerId INTEGER PRIMARY KEY AUTOINCREMENT," +
            "userId VARCHAR(32), " +
            "createDate VARCHAR(32), " +
            "name VARCHAR(128)," +
            "markerLat VARCHAR(32)," +
            "markerLon VARCHAR(32)," +
            "content VARCHAR(1024)," +
            "markerType VARCHAR(32)," +
            "isShowMap VARCHAR(32)," +
            "isShowTitle VARCHAR(32)," +
            "isNet VARCHAR(32)," +
            "isUpload VARCHAR(32)," +
            "inBhq VARCHAR(32)," +
            "questionInfo VARCHAR(1024)," +
            "sign VARCHAR(32)," +
            "yearD VARCHAR(32)," +
            "markerSource VARCHAR(32))";

    //创建标注和线的表
    public static final String CREATE_TABLE_LINE_INFO = "CREATE TABLE IF NOT EXISTS " + T_LINE_INFO + "(info_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "info_uid VARCHAR(32), " +
            "info_name VARCHAR(64), " +
            "info_createDate VARCHAR(32), " +
            "info_content VARCHAR(1024), " +
            "info_markerType VARCHAR(32), " +
            "info_isShowMap VARCHAR(32) )";

    //创建绘制的线的表
    public static final String CREATE_TABLE_HUIZHI_LINE = "CREATE TABLE IF NOT EXISTS " + T_HUIZHI_LINE + "(line_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "line_uid VARCHAR(32), " +
            "line_taskId VARCHAR(32), " +
            "line_lng VARCHAR(32), " +
            "line_lat VARCHAR(32) )";
    //创建存储子流域边界数据表
    public static final String CREATE_TABLE_BORDER_DATA = "CREATE TABLE IF NOT EXISTS " + T_BORDER_DATA + "(userId VARCHAR(32) PRIMARY KEY," +
            "borderName VARCHAR(2048), " +
            "cityName VARCHAR(2048)," +
            "cityCode VARCHAR(1024)," +
            "borderCode VARCHAR(1024)," +
            "tileCode VARCHAR(1024)," +
            "tileEdit VARCHAR(2048)," +

            "borderBcid VARCHAR(2048))";
    //创建存储子流域边界数据表
    public static final String CREATE_TABLE_BORDER_DATA_SH = "CREATE TABLE IF NOT EXISTS " + T_BORDER_DATA_SH + "(userId VARCHAR(32) PRIMARY KEY," +
            "borderName VARCHAR(2048), " +
            "cityName VARCHAR(2048)," +
            "cityCode VARCHAR(1024)," +
            "borderCode VARCHAR(1024)," +
            "tileCode VARCHAR(1024)," +
            "tileEdit VARCHAR(2048)," +

            "borderType VARCHAR(2048))";

    //创建存储瓦片数据表
    public static final String CREATE_TABLE_TILE_DATA = "CREATE TABLE IF NOT EXISTS " + T_TILE_DATA + "(userId VARCHAR(32) PRIMARY KEY," +
            "borderName VARCHAR(2048), " +
            "cityName VARCHAR(2048)," +
            "cityCode VARCHAR(1024)," +
            "borderCode VARCHAR(1024)," +
            "tileCode VARCHAR(1024)," +
            "tileEdit VARCHAR(2048)," +

            "borderBcid VARCHAR(2048))";
    //创建存储瓦片数据表
    public static final String CREATE_TABLE_TILE_DATA_SH = "CREATE TABLE IF NOT EXISTS " + T_TILE_DATA_SH + "(userId VARCHAR(32) PRIMARY KEY," +
            "borderName VARCHAR(2048), " +
            "cityName VARCHAR(2048)," +
            "cityCode VARCHAR(1024)," +
            "borderCode VARCHAR(1024)," +
            "tileCode VARCHAR(1024)," +
            "tileEdit VARCHAR(2048)," +

            "borderType VARCHAR(2048))";


    //升级 T_MARKER_CONSULT
    public static final String ADD_T_MARKER_SIGN = "ALTER TABLE " + T_MARKER_CONSULT + " ADD COLUMN sign VARCHAR(32)";
    /**
     * CREATE_TABLE_MARKER_CONSULT already declares isNet, so running this on a newly created table
     * fails with a duplicate-column error. The same holds for the ADD COLUMN statements that
     * follow for isUpload, inBhq, questionInfo and yearD. Callers should run these only on a table
     * made before these columns existed.
     */
    public static final String ADD_T_MARKER_ISNET = "ALTER TABLE " + T_MARKER_CONSULT + " ADD COLUMN isNet VARCHAR(32)";
    /**
     * Adds isUpload to an older marker table. New rows from then on can set it, while existing
     * rows read it as null until they are updated.
     */
    public static final String ADD_T_MARKER_ISUPLOAD = "ALTER TABLE " + T_MARKER_CONSULT + " ADD COLUMN isUpload VARCHAR(32)";
    /**
     * Adds inBhq. Like the other added columns it has no default, so rows that already exist hold
     * null in it.
     */
    public static final String ADD_T_MARKER_INBHQ = "ALTER TABLE " + T_MARKER_CONSULT + " ADD COLUMN inBhq VARCHAR(32)";
    /**
     * Gives questionInfo the same 1024 length that CREATE_TABLE_MARKER_CONSULT declares, so old
     * and new tables end up with matching column definitions.
     */
    public static final String ADD_T_MARKER_QUESTIONINFO = "ALTER TABLE " + T_MARKER_CONSULT + " ADD COLUMN questionInfo VARCHAR(1024)";
    /**
     * Adds yearD to an older marker table. A table created from the current CREATE statement
     * already has this column.
     */
    public static final String ADD_T_MARKER_YEARD = "ALTER TABLE " + T_MARKER_CONSULT + " ADD COLUMN yearD VARCHAR(32)";
    //增加一列标注的数据来源
    public static final String ADD_T_MARKER_MARKERSOURCE = "ALTER TABLE " + T_MARKER_CONSULT + " ADD COLUMN markerSource VARCHAR(32)";

    //修改字段
    public static final String CHANGE_T_MARKER_CONSULT_NAME = "ALTER TABLE t_marker_consult RENAME COLUMN " + "markerName" + " TO " + "name";
    /**
     * The current schema names this column createDate, so this rename applies only to a table that
     * still has a taskId column. On a table that has already been renamed, it fails because taskId
     * is not there.
     */
    public static final String CHANGE_T_MARKER_CONSULT_TASKID = "ALTER TABLE t_marker_consult RENAME COLUMN " + "taskId" + " TO " + "createDate";
    /**
     * Renames markerInfo to content, the name that CREATE_TABLE_MARKER_CONSULT uses. The three
     * renames are independent of each other, and each one needs its old column name to still
     * exist.
     */
    public static final String CHANGE_T_MARKER_CONSULT_MARKERINFO = "ALTER TABLE t_marker_consult RENAME COLUMN " + "markerInfo" + " TO " + "content";

    //升级 T_BORDER_DATA
    public static final String UPDATE_TABLE_BORDER_DATA = "ALTER TABLE " + T_BORDER_DATA + " ADD COLUMN  borderBcid VARCHAR(2048)";
    //升级 T_TILE_DATA
    public static final String UPDATE_TABLE_TILE_DATA = "ALTER TABLE " + T_TILE_DATA + " ADD COLUMN  borderBcid VARCHAR(2048)";

    //修改字段
    public static final String CHANGE_T_MARKER_CONSULT_MARKERID = "ALTER TABLE t_marker_consult ALTER  COLUMN " + "markerId" + " TYPE " + "INTEGER";

    //增加字段
    public static final String ADD_T_MARKER_ISSHOWMAP =  "ALTER TABLE " + T_MARKER_CONSULT + " ADD COLUMN isShowMap VARCHAR(32)";
    /**
     * Adds isShowTitle. It goes together with isShowMap above and markerType below to bring an
     * older marker table up to the display columns of the current layout.
     */
    public static final String ADD_T_MARKER_ISSHOWTITLE = "ALTER TABLE " + T_MARKER_CONSULT + " ADD COLUMN isShowTitle VARCHAR(32)";
    /**
     * Adds markerType. Because ADD COLUMN appends columns at the end, an upgraded table can list
     * its columns in a different order from a new one, so code should read columns by name rather
     * than by position.
     */
    public static final String ADD_T_MARKER_MARKERTYPE =  "ALTER TABLE " + T_MARKER_CONSULT + " ADD COLUMN markerType VARCHAR(32)";


    //增加和删除字段
    public static final String ADD_T_BORDER_DATA_TILECODE =  "ALTER TABLE " + T_BORDER_DATA + " ADD COLUMN tileCode VARCHAR(1024)";
    /**
     * borderUrl does not appear in CREATE_TABLE_BORDER_DATA, so this drop applies only to a border
     * table made under an earlier layout. On a current table it fails because there is no such
     * column.
     */
    public static final String DELETE_T_BORDER_DATA_BORDERURL = "ALTER TABLE " + T_BORDER_DATA + " DROP COLUMN borderUrl";
    /**
     * Adds tileEdit with the same 2048 length that the CREATE statement declares. Together with
     * the tileCode addition above, this brings an older border table up to the current columns.
     */
    public static final String ADD_T_BORDER_DATA_TILEEDIT =  "ALTER TABLE " + T_BORDER_DATA + " ADD COLUMN tileEdit VARCHAR(2048)";
    /**
     * Drops imageUrl, another column that is not in the current CREATE statement. Like the
     * borderUrl drop, it expects the column to still be present.
     */
    public static final String DELETE_T_BORDER_DATA_IMAGEURL = "ALTER TABLE " + T_BORDER_DATA + " DROP COLUMN imageUrl";
    /**
     * xh_isZDTJ is already in CREATE_TABLE_PATROL_RECORD, so this can only succeed on a table
     * made by an earlier schema.
     */
    public static final String ADD_TABLE_T_PATROL_RECORD_ISZDTJ = "ALTER TABLE " + T_PATROL_RECORD + " ADD COLUMN xh_isZDTJ VARCHAR(32)";
    /**
     * Adds bz_time to an older marker table. The current CREATE_TABLE_MARKER already declares it
     * as VARCHAR(64), and this statement uses the same type.
     */
    public static final String ADD_T_MARKER_DATA_BZ_TIME = "ALTER TABLE " + T_MARKER + " ADD COLUMN bz_time VARCHAR(64)";
    /**
     * Adds xh_userId, which ties a patrol record to its user as text, even though t_person keys
     * its rows with an integer userid.
     */
    public static final String ADD_TABLE_T_PATROL_RECORD_USERID = "ALTER TABLE " + T_PATROL_RECORD + " ADD COLUMN xh_userId VARCHAR(32)";
    /**
     * Adds xh_route_type, the last column of the current patrol record layout. Older rows hold
     * null in it until they are updated.
     */
    public static final String ADD_TABLE_T_PATROL_RECORD_ROUTE_TYPE = "ALTER TABLE " + T_PATROL_RECORD + " ADD COLUMN xh_route_type VARCHAR(32)";
    /**
     * Adds bz_renlei_check with the same 2048 length that CREATE_TABLE_MARKER declares. It fails
     * with a duplicate-column error if the column is already present.
     */
    public static final String ADD_T_MARKER_DATA_BZ_RENLEI_CHECK = "ALTER TABLE " + T_MARKER + " ADD COLUMN bz_renlei_check VARCHAR(2048)";
}
