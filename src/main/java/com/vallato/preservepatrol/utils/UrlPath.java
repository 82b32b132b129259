package com.vallato.preservepatrol.utils;

/**
 * 服务器接口地址
 *
 * Every address is built from one base address, read from the system property "patrol.server".
 * Without it the base is the patrol server stand-in on this machine (stubs/server, port 8765), so
 * running with -Dpatrol.server=http://127.0.0.1:9000/ moves all addresses at once. A base given
 * without a trailing "/" gets one.
 */
public class UrlPath {

    /**
     * 服务器根地址
     */
    public static final String BASE_URL = base(System.getProperty("patrol.server", "http://127.0.0.1:8765/"));

    /**
     * 接口所在目录
     */
    private static final String ROOT = BASE_URL + "NaturalReserve/";

    /**
     * 登录（表单 data={phone, password, imei}）
     */
    public static final String LOGIN_PATH = ROOT + "loginForApp.do";

    /**
     * 修改个人信息（表单 data={uid, realName, remark, workUnit, deparment, duty, type}）
     */
    public static final String UPDATEUSERINFOFORAPP = ROOT + "updateUserInfoForApp.do";

    /**
     * 修改密码（表单 data={uid, oldPassword, newPassword}）
     */
    public static final String UPDATEPASSWORDFORAPP = ROOT + "updatePasswordForApp.do";

    /**
     * 提交巡护数据（表单 xhryid, imei, xh_id, xh_name ... json_luduan, json_biaozhu, photonames, soundnames）
     */
    public static final String TIJIAO_PATH = ROOT + "submitPatrolForApp.do";

    /**
     * 上传巡护照片、录音（multipart，image / sound）
     */
    public static final String UPLOAD_FILE_PATH = ROOT + "uploadPatrolFilesForApp.do";

    /**
     * 实时位置上报（表单 data={rt_xhryid, rt_lng, rt_lat, rt_type}）
     */
    public static final String REALTIMEMARK = ROOT + "realTimeMarkForApp.do";

    /**
     * 上传参考点（表单 data={addTime, rpExplain, rpLat, rpLon, rpName, rptName, rpUid, rpCode, rpBid, rpQuestion, rpYear}）
     */
    public static final String EXPORTREFERENCEPOINT = ROOT + "exportReferencePointForApp.do";

    /**
     * 获取用户参考点（表单 data={uid}）
     */
    public static final String PUSHREFERENCEPOINT = ROOT + "pushReferencePointForApp.do";

    /**
     * 同步参考点（表单 data={uid, codes}）
     */
    public static final String SYNCREFERENCEPOINTDATA_V = ROOT + "syncReferencePointData_v.do";

    /**
     * 保护区边界列表（表单 xhryid）
     */
    public static final String BORDER_URL = ROOT + "borderFileUrl_v.do";

    /**
     * 按保护区类型分组的边界列表（表单 xhryid），TestActivity 使用
     */
    public static final String BORDER_URL_SH = ROOT + "borderFileUrl_v_shanghai.do";

    /**
     * 保护区影像列表（表单 data={uid}）
     */
    public static final String BHQMAPLISTFORAPP = ROOT + "bhqMapListForApp.do";

    /**
     * 下载保护区边界文件（表单 data={bid}）
     */
    public static final String DOWNLOADBORDERFORAPP = ROOT + "downloadBorderForApp.do";

    /**
     * 下载保护区影像压缩包（表单 data={tbm_id}）
     */
    public static final String DOWNLOADMAPFORAPP = ROOT + "downloadMapForApp.do";

    /**
     * 参考路线列表（请求体 userid=...）
     */
    public static final String CANKAO_PATH = ROOT + "referenceRouteList.do";

    /**
     * 参考路线的点（请求体 rwid=...）
     */
    public static final String REFERENCE_ROUTE_POINT = ROOT + "referenceRoutePoint.do";

    /**
     * 版本更新检查
     */
    public static final String CHECKVERSION = ROOT + "checkVersionForApp.do";

    /**
     * 实时定位控制信息（表单 data={uid}）
     */
    public static final String GETCONTROLREALTIME = ROOT + "getControlRealTimeForApp.do";

    private UrlPath() {
    }

    /**
     * Makes sure the base ends with "/", so "http://127.0.0.1:8765" and "http://127.0.0.1:8765/"
     * give the same addresses.
     */
    private static String base(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
