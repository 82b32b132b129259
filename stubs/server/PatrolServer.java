/*
 * Stand-in for the patrol server (the "NaturalReserve" web service) that the app syncs with: login
 * and profile, patrol upload with its photos and recordings, real-time positions, reference
 * points, reserve borders and imagery, reference routes, the update check and the real-time
 * control record. The real server can't be had, so this one answers every address in
 * utils/UrlPath with the request and reply shapes of the app's callers, from the plain files in a
 * data folder, and writes what the app sends back into that folder.
 *
 * Run:   java stubs/server/PatrolServer.java stubs/server/data [port]   (port 8765 by default)
 * Tests: PatrolServer.start(port, dataDir) returns the started server; stop it with stop(0).
 *
 * Only the JDK is used (com.sun.net.httpserver); it listens on 127.0.0.1 only.
 */
package patrolserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PatrolServer {

    public static final int DEFAULT_PORT = 8765;

    /**
     * Every address lives under this folder, as in UrlPath.
     */
    static final String ROOT = "/NaturalReserve/";

    /**
     * Request bodies larger than this are refused (413), so a runaway upload can't fill memory.
     */
    static final int MAX_BODY = 256 * 1024 * 1024;

    /**
     * positions.json keeps at most this many reports, dropping the oldest.
     */
    static final int MAX_POSITIONS = 10000;

    private final Store store;

    private PatrolServer(Store store) {
        this.store = store;
    }

    public static void main(String[] args) throws IOException {
        File dataDir = new File(args.length > 0 ? args[0] : "stubs/server/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        HttpServer server = start(port, dataDir);
        System.out.println("patrol server listening on http://127.0.0.1:" + server.getAddress().getPort()
                + "/ with data in " + dataDir.getAbsolutePath());
    }

    /**
     * Loads the data folder and starts serving on 127.0.0.1:port (0 picks a free port; read it back
     * from getAddress()). The request threads are daemons, so stop(0) is all a test has to do.
     */
    public static HttpServer start(int port, File dataDir) throws IOException {
        Store store = new Store(dataDir);
        store.load();
        PatrolServer app = new PatrolServer(store);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", app::handle);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "patrol-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
        return server;
    }

    // ------------------------------------------------------------------------------------------
    // dispatch

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status;
        try {
            Request req = Request.read(ex);
            status = route(path, req, ex);
        } catch (TooLarge e) {
            status = send(ex, 413, errorBody("请求数据过大"));
        } catch (Exception e) {
            e.printStackTrace();
            status = send(ex, 500, errorBody("服务器异常：" + e));
        } finally {
            ex.close();
        }
        System.out.println(ex.getRequestMethod() + " " + path + " -> " + status);
    }

    private int route(String path, Request req, HttpExchange ex) throws IOException {
        if (!path.startsWith(ROOT)) {
            return send(ex, 404, errorBody("没有这个地址：" + path));
        }
        String name = path.substring(ROOT.length());
        if (name.startsWith("apk/")) {
            return sendApk(ex, name.substring(4));
        }
        switch (name) {
            case "loginForApp.do":
                return send(ex, 200, login(req));
            case "updateUserInfoForApp.do":
                return send(ex, 200, updateUserInfo(req));
            case "updatePasswordForApp.do":
                return send(ex, 200, updatePassword(req));
            case "submitPatrolForApp.do":
                return send(ex, 200, submitPatrol(req));
            case "uploadPatrolFilesForApp.do":
                return send(ex, 200, uploadPatrolFiles(req));
            case "realTimeMarkForApp.do":
                return send(ex, 200, realTimeMark(req));
            case "exportReferencePointForApp.do":
                return send(ex, 200, exportReferencePoint(req));
            case "pushReferencePointForApp.do":
                return send(ex, 200, pushReferencePoint(req));
            case "syncReferencePointData_v.do":
                return send(ex, 200, syncReferencePoint(req));
            case "borderFileUrl_v.do":
                return send(ex, 200, borderList(req.form.get("xhryid"), false));
            case "bhqMapListForApp.do":
                return send(ex, 200, borderList(str(req.data().get("uid")), true));
            case "borderFileUrl_v_shanghai.do":
                return send(ex, 200, borderListByType(req.form.get("xhryid")));
            case "downloadBorderForApp.do":
                return downloadBorder(ex, req);
            case "downloadMapForApp.do":
                return downloadMap(ex, req);
            case "referenceRouteList.do":
                return send(ex, 200, referenceRoutes(req));
            case "referenceRoutePoint.do":
                return send(ex, 200, referenceRoutePoints(req));
            case "checkVersionForApp.do":
                return send(ex, 200, checkVersion(ex));
            case "getControlRealTimeForApp.do":
                return send(ex, 200, controlRealTime(req));
            default:
                return send(ex, 404, errorBody("没有这个地址：" + path));
        }
    }

    /**
     * A failure reply that every caller can read: each one looks at its own status field (suc,
     * success or result), and all of them say "2", the app's code for a server fault.
     */
    private static Map<String, Object> errorBody(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("suc", 2);
        m.put("success", "2");
        m.put("result", "2");
        m.put("msg", msg);
        m.put("message", msg);
        return m;
    }

    // ------------------------------------------------------------------------------------------
    // users

    /**
     * LoginActivity: data={phone, password, imei}. suc is a string, "0" logged in, "1" wrong phone
     * or password, "2" not authorised, "3" authorisation ended, "4" a malformed request. data is
     * the JSON text of a one-element array holding the user.
     */
    private Map<String, Object> login(Request req) {
        Map<String, Object> data = req.dataOrNull();
        if (data == null) {
            return reply("suc", "4", "msg", "登录请求数据异常！");
        }
        String phone = str(data.get("phone"));
        String password = str(data.get("password"));
        if (phone.isEmpty() || password.isEmpty()) {
            return reply("suc", "1", "msg", "用户名或密码不能为空！");
        }
        synchronized (store) {
            Map<String, Object> user = null;
            for (Map<String, Object> u : store.users()) {
                if (phone.equals(str(u.get("phonenumber")))) {
                    user = u;
                    break;
                }
            }
            if (user == null || !password.equals(str(user.get("pass")))) {
                return reply("suc", "1", "msg", "用户名或密码错误！");
            }
            if (Boolean.FALSE.equals(user.get("authorized"))) {
                return reply("suc", "2", "msg", "当前用户未授权！");
            }
            String until = str(user.get("authUntil"));
            if (!until.isEmpty() && LocalDate.parse(until).isBefore(LocalDate.now())) {
                return reply("suc", "3", "msg", "当前用户授权已超时！");
            }
            user.put("lastImei", str(data.get("imei")));
            user.put("lastLogin", now());
            store.save("users.json", store.usersList);

            Map<String, Object> shown = new LinkedHashMap<>();
            for (String key : new String[]{"xhryid", "username", "pass", "name", "phonenumber", "department",
                    "bhq", "remark", "workUnit", "duty", "type"}) {
                shown.put(key, str(user.get(key)));
            }
            List<Object> array = new ArrayList<>();
            array.add(shown);
            return reply("suc", "0", "msg", "登录成功", "data", Json.write(array));
        }
    }

    /**
     * GeRenActivity.saveInfo: data={uid, realName, remark, workUnit, deparment (sic), duty, type}.
     */
    private Map<String, Object> updateUserInfo(Request req) {
        Map<String, Object> data = req.data();
        synchronized (store) {
            Map<String, Object> user = store.user(str(data.get("uid")));
            if (user == null) {
                return reply("suc", 1, "msg", "用户不存在");
            }
            copyIfPresent(data, "realName", user, "name");
            copyIfPresent(data, "deparment", user, "department");
            copyIfPresent(data, "department", user, "department");
            copyIfPresent(data, "remark", user, "remark");
            copyIfPresent(data, "workUnit", user, "workUnit");
            copyIfPresent(data, "duty", user, "duty");
            copyIfPresent(data, "type", user, "type");
            store.save("users.json", store.usersList);
            return reply("suc", 0, "msg", "修改成功");
        }
    }

    /**
     * GeRenActivity.xgmm: data={uid, oldPassword, newPassword}.
     */
    private Map<String, Object> updatePassword(Request req) {
        Map<String, Object> data = req.data();
        String newPassword = str(data.get("newPassword"));
        synchronized (store) {
            Map<String, Object> user = store.user(str(data.get("uid")));
            if (user == null) {
                return reply("suc", 1, "msg", "用户不存在");
            }
            if (newPassword.isEmpty()) {
                return reply("suc", 1, "msg", "新密码不能为空");
            }
            if (!str(data.get("oldPassword")).equals(str(user.get("pass")))) {
                return reply("suc", 3, "msg", "原密码错误");
            }
            user.put("pass", newPassword);
            store.save("users.json", store.usersList);
            return reply("suc", 0, "msg", "密码修改成功，请重新登录");
        }
    }

    // ------------------------------------------------------------------------------------------
    // patrols and their files

    /**
     * The fields LuDuanActivity and RRService run through URLEncoder before FormBody encodes them
     * again, so they are decoded twice. xhryid, imei, xh_route_type, photonames and soundnames go
     * out encoded once.
     */
    private static final String[] TWICE_ENCODED = {"xh_id", "xh_name", "xh_end", "xh_begin", "xh_type",
            "xh_length", "xh_time", "xh_tijiao", "json_luduan", "json_biaozhu"};

    /**
     * LuDuanActivity / RRService: the finished patrol as form fields. Stored as
     * patrols/<xhryid>_<imei>_<xh_id>.json (a second submit of the same patrol replaces it).
     * Reply success "0" when stored.
     */
    private Map<String, Object> submitPatrol(Request req) {
        Map<String, Object> patrol = new LinkedHashMap<>();
        String xhryid = req.form.getOrDefault("xhryid", "");
        String imei = req.form.getOrDefault("imei", "");
        patrol.put("xhryid", xhryid);
        patrol.put("imei", imei);
        for (String key : TWICE_ENCODED) {
            if (!key.startsWith("json_")) {
                patrol.put(key, decodeAgain(req.form.getOrDefault(key, "")));
            }
        }
        String xhId = str(patrol.get("xh_id"));
        if (xhryid.isEmpty() || xhId.isEmpty()) {
            return reply("success", "1", "msg", "缺少巡护人员或巡护编号");
        }
        if (req.form.containsKey("xh_route_type")) {
            patrol.put("xh_route_type", req.form.get("xh_route_type"));
        }
        Object luduan;
        Object biaozhu;
        try {
            luduan = parseOrEmpty(decodeAgain(req.form.getOrDefault("json_luduan", "")));
            biaozhu = parseOrEmpty(decodeAgain(req.form.getOrDefault("json_biaozhu", "")));
        } catch (IllegalArgumentException e) {
            return reply("success", "1", "msg", "巡护数据格式错误");
        }
        if (!(luduan instanceof List) || !(biaozhu instanceof List)) {
            return reply("success", "1", "msg", "巡护数据格式错误");
        }
        patrol.put("luduan", luduan);
        patrol.put("biaozhu", biaozhu);
        patrol.put("photonames", splitNames(req.form.get("photonames")));
        patrol.put("soundnames", splitNames(req.form.get("soundnames")));
        patrol.put("submitTime", now());
        synchronized (store) {
            if (store.user(xhryid) == null) {
                return reply("success", "1", "msg", "用户不存在");
            }
            String file = safe(xhryid) + "_" + safe(imei) + "_" + safe(xhId) + ".json";
            store.patrols.put(file, patrol);
            store.save("patrols/" + file, patrol);
        }
        return reply("success", "0", "msg", "提交成功");
    }

    /**
     * LuDuanActivity.sendFiles: multipart parts "image" and "sound", each a file named by its base
     * name. The files go to files/<name>. The request does not say which patrol the files belong
     * to, so the patrols are found by name: every stored patrol that expects one of the uploaded
     * names (in its photonames/soundnames or its markers' bz_tupian/bz_luyin). photoNames and
     * soundNames list, comma-joined, the device paths those patrols expect that are still not
     * here; LuDuanActivity sends exactly those again, and stops when both are empty.
     */
    private Map<String, Object> uploadPatrolFiles(Request req) throws IOException {
        Set<String> uploaded = new LinkedHashSet<>();
        synchronized (store) {
            for (Part part : req.parts) {
                if (part.fileName == null || !("image".equals(part.name) || "sound".equals(part.name))) {
                    continue;
                }
                String name = baseName(part.fileName);
                if (name.isEmpty()) {
                    continue;
                }
                store.writeFile("files/" + name, part.content);
                uploaded.add(name);
            }
            if (uploaded.isEmpty()) {
                return reply("success", "1", "message", "没有收到文件", "photoNames", "", "soundNames", "");
            }
            Set<String> missingPhotos = new LinkedHashSet<>();
            Set<String> missingSounds = new LinkedHashSet<>();
            for (Map<String, Object> patrol : store.patrols.values()) {
                List<String> photos = expectedFiles(patrol, "photonames", "bz_tupian");
                List<String> sounds = expectedFiles(patrol, "soundnames", "bz_luyin");
                boolean concerned = false;
                for (String p : photos) {
                    concerned |= uploaded.contains(baseName(p));
                }
                for (String s : sounds) {
                    concerned |= uploaded.contains(baseName(s));
                }
                if (!concerned) {
                    continue;
                }
                for (String p : photos) {
                    if (!store.file("files/" + baseName(p)).isFile()) {
                        missingPhotos.add(p);
                    }
                }
                for (String s : sounds) {
                    if (!store.file("files/" + baseName(s)).isFile()) {
                        missingSounds.add(s);
                    }
                }
            }
            String msg = missingPhotos.isEmpty() && missingSounds.isEmpty() ? "上传成功" : "还有文件未上传";
            return reply("success", "0", "message", msg,
                    "photoNames", String.join(",", missingPhotos),
                    "soundNames", String.join(",", missingSounds));
        }
    }

    private static List<String> expectedFiles(Map<String, Object> patrol, String listKey, String markerKey) {
        Set<String> names = new LinkedHashSet<>();
        if (patrol.get(listKey) instanceof List) {
            for (Object o : (List<?>) patrol.get(listKey)) {
                names.add(str(o));
            }
        }
        if (patrol.get("biaozhu") instanceof List) {
            for (Object o : (List<?>) patrol.get("biaozhu")) {
                if (o instanceof Map) {
                    names.addAll(splitNames(str(((Map<?, ?>) o).get(markerKey))));
                }
            }
        }
        names.remove("");
        return new ArrayList<>(names);
    }

    /**
     * RRService.uploading: data={rt_xhryid, rt_lng, rt_lat, rt_type}, appended to positions.json.
     */
    private Map<String, Object> realTimeMark(Request req) {
        Map<String, Object> data = req.data();
        String lng = str(data.get("rt_lng"));
        String lat = str(data.get("rt_lat"));
        try {
            Double.parseDouble(lng);
            Double.parseDouble(lat);
        } catch (NumberFormatException e) {
            return reply("suc", 1, "msg", "坐标格式错误");
        }
        Map<String, Object> position = new LinkedHashMap<>();
        position.put("rt_xhryid", str(data.get("rt_xhryid")));
        position.put("rt_lng", lng);
        position.put("rt_lat", lat);
        position.put("rt_type", str(data.get("rt_type")));
        position.put("rt_time", now());
        synchronized (store) {
            store.positions.add(position);
            while (store.positions.size() > MAX_POSITIONS) {
                store.positions.remove(0);
            }
            store.save("positions.json", store.positions);
        }
        return reply("suc", 0, "msg", "上报成功");
    }

    // ------------------------------------------------------------------------------------------
    // reference points

    /**
     * AddMarkerActivity.uploadMarker: data={addTime, rpExplain, rpLat, rpLon, rpName, rptName,
     * rpUid, rpCode, rpBid, rpQuestion, rpYear} (org.json drops null values, so any may be absent).
     * suc 0 stored, 3 a point with that rpCode is already here, 4 no rpCode, 1 unknown user.
     */
    private Map<String, Object> exportReferencePoint(Request req) {
        Map<String, Object> data = req.data();
        String code = str(data.get("rpCode"));
        if (code.isEmpty()) {
            return reply("suc", 4, "msg", "缺少唯一标识");
        }
        synchronized (store) {
            String uid = str(data.get("rpUid"));
            if (store.user(uid) == null) {
                return reply("suc", 1, "msg", "用户不存在");
            }
            long maxId = 0;
            for (Map<String, Object> p : store.pointList()) {
                if (code.equals(str(p.get("rp_code")))) {
                    return reply("suc", 3, "msg", "参考点已经上传");
                }
                maxId = Math.max(maxId, num(p.get("rp_id")));
            }
            String typeName = str(data.get("rptName"));
            long typeId = 0;
            for (Map<String, Object> t : store.pointTypes()) {
                if (typeName.equals(str(t.get("rpt_name")))) {
                    typeId = num(t.get("rpt_id"));
                }
            }
            String reserveName = str(data.get("rpBid"));
            Map<String, Object> reserve = store.reserveByName(reserveName);
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("rp_id", maxId + 1);
            point.put("rp_rpt_id", typeId);
            point.put("rp_uid", num(uid));
            point.put("rp_addtime", str(data.get("addTime")));
            point.put("rp_lat", str(data.get("rpLat")));
            point.put("rp_lon", str(data.get("rpLon")));
            point.put("rp_explain", str(data.get("rpExplain")));
            point.put("rp_user_type", 1);
            point.put("rp_is_del", 0);
            point.put("rp_name", str(data.get("rpName")));
            point.put("rp_code", code);
            point.put("b_name", reserveName);
            point.put("rp_bid", reserve == null ? 0 : num(reserve.get("b_id")));
            point.put("rp_year", str(data.get("rpYear")));
            point.put("rp_question", str(data.get("rpQuestion")));
            point.put("rp_upd_state", 0);
            store.addPoint(point);
            store.save("points.json", store.points);
            return reply("suc", 0, "msg", "上传成功");
        }
    }

    /**
     * MarkerConsultListActivity.getMarkerData: data={uid}; data = the user's stored points
     * (MarkerNet2.DataBean).
     */
    private Map<String, Object> pushReferencePoint(Request req) {
        String uid = str(req.data().get("uid"));
        synchronized (store) {
            if (store.user(uid) == null) {
                return reply("suc", 1, "msg", "用户不存在");
            }
            return reply("suc", 0, "msg", "获取成功", "data", userPoints(uid));
        }
    }

    /**
     * MarkerConsultListActivity sync: data={uid, codes (comma-joined)}; download = the user's
     * points whose rp_code is not among codes (MarkerNet.DownloadBean), upload = the codes the app
     * has that the server does not hold for the user.
     */
    private Map<String, Object> syncReferencePoint(Request req) {
        Map<String, Object> data = req.data();
        String uid = str(data.get("uid"));
        Set<String> codes = new LinkedHashSet<>(splitNames(str(data.get("codes"))));
        synchronized (store) {
            if (store.user(uid) == null) {
                return reply("suc", 1, "msg", "用户不存在");
            }
            List<Object> download = new ArrayList<>();
            Set<String> held = new LinkedHashSet<>();
            for (Map<String, Object> p : userPoints(uid)) {
                String code = str(p.get("rp_code"));
                held.add(code);
                if (!codes.contains(code)) {
                    download.add(p);
                }
            }
            List<Object> upload = new ArrayList<>();
            for (String c : codes) {
                if (!held.contains(c)) {
                    upload.add(c);
                }
            }
            return reply("suc", 0, "msg", "同步成功", "upload", upload, "download", download);
        }
    }

    private List<Map<String, Object>> userPoints(String uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : store.pointList()) {
            if (uid.equals(str(p.get("rp_uid"))) && num(p.get("rp_is_del")) == 0) {
                list.add(p);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------------------------------
    // reserves, borders, imagery

    /**
     * BorderManageActivity (form xhryid) and TileManageActivity (data={uid}): result "0" with
     * data = [{p_name, p_id, bhq:[{b_id, b_name, bc_id, borderVersion, b_map:[{tbm_id,
     * tbm_edition}]}]}] (BorderLoadData), "1" without a user id, "2" when no reserve is visible.
     */
    private Map<String, Object> borderList(String userId, boolean withMaps) {
        if (userId == null || userId.isEmpty()) {
            return reply("result", "1", "msg", "缺少用户编号");
        }
        List<Object> data = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> province : store.provinces()) {
                List<Object> bhq = new ArrayList<>();
                for (Map<String, Object> r : store.visibleReserves(userId, province)) {
                    Map<String, Object> b = new LinkedHashMap<>();
                    b.put("b_id", str(r.get("b_id")));
                    b.put("b_name", str(r.get("b_name")));
                    b.put("bc_id", str(r.get("bc_id")));
                    b.put("borderVersion", str(r.get("borderVersion")));
                    List<Object> maps = new ArrayList<>();
                    for (Map<String, Object> m : maps(r)) {
                        Map<String, Object> tile = new LinkedHashMap<>();
                        tile.put("tbm_id", str(m.get("tbm_id")));
                        tile.put("tbm_edition", str(m.get("tbm_edition")));
                        maps.add(tile);
                    }
                    b.put("b_map", maps);
                    bhq.add(b);
                }
                if (!bhq.isEmpty()) {
                    Map<String, Object> p = new LinkedHashMap<>();
                    p.put("p_name", str(province.get("p_name")));
                    p.put("p_id", str(province.get("p_id")));
                    p.put("bhq", bhq);
                    data.add(p);
                }
            }
        }
        if (data.isEmpty()) {
            return reply("result", "2", "msg", "您当前还没有管辖区域！", "data", data);
        }
        return reply("result", "0", "msg", withMaps ? "影像数据获取成功" : "边界数据获取成功", "data", data);
    }

    /**
     * TestActivity (form xhryid): the same reserves grouped by reserve type, as
     * DBManager.insertBorderDataSH walks them: data = [{p_name, p_id, bhq_type:[{bc_id, bc_name,
     * bhq:[{b_id, b_name, borderVersion}]}]}].
     */
    private Map<String, Object> borderListByType(String userId) {
        if (userId == null || userId.isEmpty()) {
            return reply("result", "1", "msg", "缺少用户编号");
        }
        List<Object> data = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> province : store.provinces()) {
                Map<String, List<Object>> byType = new LinkedHashMap<>();
                for (Map<String, Object> r : store.visibleReserves(userId, province)) {
                    Map<String, Object> b = new LinkedHashMap<>();
                    b.put("b_id", str(r.get("b_id")));
                    b.put("b_name", str(r.get("b_name")));
                    b.put("borderVersion", str(r.get("borderVersion")));
                    byType.computeIfAbsent(str(r.get("bc_id")), k -> new ArrayList<>()).add(b);
                }
                if (byType.isEmpty()) {
                    continue;
                }
                List<Object> types = new ArrayList<>();
                for (Map.Entry<String, List<Object>> e : byType.entrySet()) {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("bc_id", e.getKey());
                    t.put("bc_name", store.categoryName(e.getKey()));
                    t.put("bhq", e.getValue());
                    types.add(t);
                }
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("p_name", str(province.get("p_name")));
                p.put("p_id", str(province.get("p_id")));
                p.put("bhq_type", types);
                data.add(p);
            }
        }
        if (data.isEmpty()) {
            return reply("result", "2", "msg", "您当前还没有管辖区域！", "data", data);
        }
        return reply("result", "0", "msg", "数据获取成功", "data", data);
    }

    /**
     * BorderManageActivity.downBorderLine: data={bid}; the body is borders/<bid>.json as it is (the
     * app writes it straight to a file and reads it as RawBorder).
     */
    private int downloadBorder(HttpExchange ex, Request req) throws IOException {
        String bid = str(req.data().get("bid"));
        File file;
        synchronized (store) {
            Map<String, Object> reserve = store.reserveById(bid);
            file = reserve == null ? null : store.file("borders/" + safe(bid) + ".json");
        }
        if (file == null || !file.isFile()) {
            return send(ex, 404, reply("result", "1", "msg", "边界文件不存在"));
        }
        return sendFile(ex, file, "application/json;charset=utf-8");
    }

    /**
     * TileManageActivity.downAsyncFile: data={tbm_id}; the body is tiles/<tbm_id>.zip, entries laid
     * out <z>/<x>/<y>.png (XYZ numbering).
     */
    private int downloadMap(HttpExchange ex, Request req) throws IOException {
        String id = str(req.data().get("tbm_id"));
        File file = null;
        synchronized (store) {
            for (Map<String, Object> province : store.provinces()) {
                for (Map<String, Object> r : list(province.get("bhq"))) {
                    for (Map<String, Object> m : maps(r)) {
                        if (!id.isEmpty() && id.equals(str(m.get("tbm_id")))) {
                            file = store.file("tiles/" + safe(id) + ".zip");
                        }
                    }
                }
            }
        }
        if (file == null || !file.isFile()) {
            return send(ex, 404, reply("result", "1", "msg", "影像文件不存在"));
        }
        return sendFile(ex, file, "application/zip");
    }

    private static List<Map<String, Object>> maps(Map<String, Object> reserve) {
        return list(reserve.get("b_map"));
    }

    // ------------------------------------------------------------------------------------------
    // reference routes

    /**
     * SheZhiActivity.getCKLX: body userid=...; success (boolean), msg, data [{rwid, rwname,
     * rwcontent, rwremark}] for the routes given to that user (a route without xhryids is given to
     * everyone). The reply is one line: the app reads only the first.
     */
    private Map<String, Object> referenceRoutes(Request req) {
        String userId = req.form.getOrDefault("userid", "");
        synchronized (store) {
            if (store.user(userId) == null) {
                return reply("success", false, "msg", "用户不存在", "data", new ArrayList<>());
            }
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> route : store.routes) {
                List<Object> users = route.get("xhryids") instanceof List ? asList(route.get("xhryids")) : null;
                boolean given = users == null || users.isEmpty();
                if (users != null) {
                    for (Object u : users) {
                        given |= userId.equals(str(u));
                    }
                }
                if (given) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("rwid", str(route.get("rwid")));
                    r.put("rwname", str(route.get("rwname")));
                    r.put("rwcontent", str(route.get("rwcontent")));
                    r.put("rwremark", str(route.get("rwremark")));
                    data.add(r);
                }
            }
            return reply("success", true, "msg", data.isEmpty() ? "暂无参考路线" : "获取成功", "data", data);
        }
    }

    /**
     * SheZhiActivity.getCKLX_points: body rwid=...; data [{sjgjid (the route), sjid (the point),
     * lon, lat}].
     */
    private Map<String, Object> referenceRoutePoints(Request req) {
        String rwid = req.form.getOrDefault("rwid", "");
        synchronized (store) {
            for (Map<String, Object> route : store.routes) {
                if (!rwid.isEmpty() && rwid.equals(str(route.get("rwid")))) {
                    List<Object> data = new ArrayList<>();
                    for (Map<String, Object> p : list(route.get("points"))) {
                        Map<String, Object> point = new LinkedHashMap<>();
                        point.put("sjgjid", rwid);
                        point.put("sjid", str(p.get("sjid")));
                        point.put("lon", str(p.get("lon")));
                        point.put("lat", str(p.get("lat")));
                        data.add(point);
                    }
                    return reply("success", true, "msg", "获取成功", "data", data);
                }
            }
        }
        return reply("success", false, "msg", "参考路线不存在", "data", new ArrayList<>());
    }

    // ------------------------------------------------------------------------------------------
    // update check and real-time control

    /**
     * The update check: {suc 0, msg, versionCode, versionName, url} from version.json. When
     * version.json names an "apk", url points at this server's apk/<name>, served from the data
     * folder's apk/; otherwise url is version.json's own "url".
     */
    private Map<String, Object> checkVersion(HttpExchange ex) {
        synchronized (store) {
            Map<String, Object> v = store.version;
            if (v == null) {
                return reply("suc", 1, "msg", "暂无版本信息");
            }
            String url = str(v.get("url"));
            String apk = str(v.get("apk"));
            if (!apk.isEmpty()) {
                String host = ex.getRequestHeaders().getFirst("Host");
                if (host == null) {
                    host = "127.0.0.1:" + ex.getLocalAddress().getPort();
                }
                url = "http://" + host + ROOT + "apk/" + apk;
            }
            return reply("suc", 0, "msg", str(v.get("msg")), "versionCode", num(v.get("versionCode")),
                    "versionName", str(v.get("versionName")), "url", url);
        }
    }

    private int sendApk(HttpExchange ex, String name) throws IOException {
        File file = store.file("apk/" + safe(name));
        if (name.isEmpty() || !file.isFile()) {
            return send(ex, 404, errorBody("安装包不存在"));
        }
        return sendFile(ex, file, "application/vnd.android.package-archive");
    }

    /**
     * The real-time control record (ControlRealTimeData): data={uid}; {suc 0, msg, stop, back:
     * {rtc_id, rtc_state, rtc_time, rtc_net, rtc_xhryid, rtc_upload, rtc_uploadnet}} from the
     * user's record in controls.json; suc 1 when there is none.
     */
    private Map<String, Object> controlRealTime(Request req) {
        String uid = str(req.data().get("uid"));
        synchronized (store) {
            for (Map<String, Object> c : store.controls) {
                if (!uid.isEmpty() && uid.equals(str(c.get("rtc_xhryid")))) {
                    Map<String, Object> back = new LinkedHashMap<>();
                    for (String key : new String[]{"rtc_id", "rtc_state", "rtc_time", "rtc_net", "rtc_xhryid",
                            "rtc_upload", "rtc_uploadnet"}) {
                        back.put(key, num(c.get(key)));
                    }
                    return reply("suc", 0, "msg", "获取成功", "stop", str(c.get("stop")), "back", back);
                }
            }
        }
        return reply("suc", 1, "msg", "没有该用户的实时定位控制信息", "stop", "");
    }

    // ------------------------------------------------------------------------------------------
    // helpers

    private static Map<String, Object> reply(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /**
     * Replies are written compact, on one line (SheZhiActivity reads only the first line).
     */
    private static int send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    private static int sendFile(HttpExchange ex, File file, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = ex.getResponseBody()) {
            in.transferTo(out);
        }
        return 200;
    }

    private static void copyIfPresent(Map<String, Object> from, String fromKey, Map<String, Object> to, String toKey) {
        if (from.containsKey(fromKey)) {
            to.put(toKey, str(from.get(fromKey)));
        }
    }

    static String str(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Double && (Double) o == Math.rint((Double) o) && !((Double) o).isInfinite()) {
            return String.valueOf(((Double) o).longValue());
        }
        return String.valueOf(o);
    }

    static long num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return Long.parseLong(str(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        List<Map<String, Object>> result = new ArrayList<>();
        if (o instanceof List) {
            for (Object item : (List<Object>) o) {
                if (item instanceof Map) {
                    result.add((Map<String, Object>) item);
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static List<Object> asList(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    /**
     * Splits a comma list, dropping blanks: "a.jpg,,b.jpg," gives [a.jpg, b.jpg].
     */
    static List<String> splitNames(String s) {
        List<String> names = new ArrayList<>();
        if (s != null) {
            for (String part : s.split(",")) {
                if (!part.trim().isEmpty()) {
                    names.add(part.trim());
                }
            }
        }
        return names;
    }

    /**
     * The last path element of a device path or an upload's file name, without anything that could
     * climb out of files/.
     */
    static String baseName(String path) {
        String name = path.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1).trim();
        if (name.equals(".") || name.equals("..")) {
            return "";
        }
        return name;
    }

    /**
     * A string made safe to use as (part of) a file name.
     */
    static String safe(String s) {
        String out = s.replaceAll("[^A-Za-z0-9_.\\-]", "_");
        return out.replace("..", "__");
    }

    static String decodeAgain(String value) {
        try {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    static Object parseOrEmpty(String text) {
        return text.trim().isEmpty() ? new ArrayList<>() : Json.parse(text);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ------------------------------------------------------------------------------------------
    // request reading

    static class TooLarge extends IOException {
        private static final long serialVersionUID = 1L;

        TooLarge() {
            super("request body too large");
        }
    }

    static class Part {
        String name;
        String fileName;
        byte[] content;
    }

    /**
     * One request: its form fields (query string plus an url-encoded body, whatever the
     * Content-Type says, since SheZhiActivity sets "Connect-Type" instead) or its multipart parts.
     */
    static class Request {
        final Map<String, String> form = new LinkedHashMap<>();
        final List<Part> parts = new ArrayList<>();

        static Request read(HttpExchange ex) throws IOException {
            Request req = new Request();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                parseForm(query, req.form);
            }
            byte[] body = readBody(ex.getRequestBody());
            Headers headers = ex.getRequestHeaders();
            String type = headers.getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/")) {
                String boundary = param(type, "boundary");
                if (boundary != null) {
                    parseMultipart(body, boundary, req);
                }
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), req.form);
            }
            return req;
        }

        /**
         * The JSON object in the form field "data" (HttpUtils.doPost), or an empty one.
         */
        Map<String, Object> data() {
            Map<String, Object> d = dataOrNull();
            return d == null ? new LinkedHashMap<>() : d;
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> dataOrNull() {
            String text = form.get("data");
            if (text == null) {
                return null;
            }
            try {
                Object o = Json.parse(text);
                return o instanceof Map ? (Map<String, Object>) o : null;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        private static byte[] readBody(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                if (out.size() > MAX_BODY) {
                    throw new TooLarge();
                }
            }
            return out.toByteArray();
        }

        private static void parseForm(String text, Map<String, String> form) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(decodeAgain(key), decodeAgain(value));
            }
        }

        private static String param(String header, String name) {
            for (String piece : header.split(";")) {
                String p = piece.trim();
                if (p.toLowerCase().startsWith(name + "=")) {
                    String v = p.substring(name.length() + 1).trim();
                    if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                        v = v.substring(1, v.length() - 1);
                    }
                    return v;
                }
            }
            return null;
        }

        /**
         * multipart/form-data: parts separated by "--boundary", each with its headers, a blank line
         * and its content; "--boundary--" ends the body.
         */
        private static void parseMultipart(byte[] body, String boundary, Request req) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                pos += delimiter.length;
                if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                    return;
                }
                if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') {
                    pos += 2;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
                if (headerEnd < 0) {
                    return;
                }
                String headerText = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
                int contentStart = headerEnd + 4;
                int contentEnd = indexOf(body, nextDelimiter, contentStart);
                if (contentEnd < 0) {
                    return;
                }
                Part part = new Part();
                for (String line : headerText.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-disposition:")) {
                        part.name = param(line, "name");
                        part.fileName = param(line, "filename");
                    }
                }
                part.content = Arrays.copyOfRange(body, contentStart, contentEnd);
                req.parts.add(part);
                if (part.fileName == null && part.name != null) {
                    req.form.put(part.name, new String(part.content, StandardCharsets.UTF_8));
                }
                pos = contentEnd + 2;
            }
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    // ------------------------------------------------------------------------------------------
    // the data folder

    /**
     * What the server holds, read from the data folder at start and written back on every change
     * (each file replaced whole, through a temporary file).
     */
    static class Store {
        final File dir;
        List<Object> usersList;
        Map<String, Object> reserves;
        Map<String, Object> points;
        List<Object> positions;
        List<Map<String, Object>> routes;
        List<Map<String, Object>> controls;
        Map<String, Object> version;
        final Map<String, Map<String, Object>> patrols = new LinkedHashMap<>();

        Store(File dir) {
            this.dir = dir;
        }

        @SuppressWarnings("unchecked")
        void load() throws IOException {
            if (!dir.isDirectory()) {
                throw new IOException("no data folder: " + dir.getAbsolutePath());
            }
            usersList = asList(read("users.json", new ArrayList<>()));
            reserves = (Map<String, Object>) read("reserves.json", new LinkedHashMap<>());
            points = (Map<String, Object>) read("points.json", new LinkedHashMap<>());
            points.putIfAbsent("types", new ArrayList<>());
            points.putIfAbsent("points", new ArrayList<>());
            positions = asList(read("positions.json", new ArrayList<>()));
            routes = list(read("routes.json", new ArrayList<>()));
            controls = list(read("controls.json", new ArrayList<>()));
            Object v = read("version.json", null);
            version = v instanceof Map ? (Map<String, Object>) v : null;
            File[] files = new File(dir, "patrols").listFiles((d, name) -> name.endsWith(".json"));
            if (files != null) {
                Arrays.sort(files);
                for (File f : files) {
                    Object p = Json.parse(Files.readString(f.toPath(), StandardCharsets.UTF_8));
                    if (p instanceof Map) {
                        patrols.put(f.getName(), (Map<String, Object>) p);
                    }
                }
            }
        }

        private Object read(String name, Object fallback) throws IOException {
            File f = new File(dir, name);
            if (!f.isFile()) {
                return fallback;
            }
            return Json.parse(Files.readString(f.toPath(), StandardCharsets.UTF_8));
        }

        File file(String relative) {
            return new File(dir, relative);
        }

        void save(String relative, Object value) {
            try {
                writeFile(relative, (Json.writePretty(value) + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("cannot write " + relative, e);
            }
        }

        void writeFile(String relative, byte[] content) throws IOException {
            File target = file(relative);
            target.getParentFile().mkdirs();
            File tmp = new File(target.getParentFile(), "." + target.getName() + ".tmp");
            Files.write(tmp.toPath(), content);
            Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        }

        List<Map<String, Object>> users() {
            return list(usersList);
        }

        Map<String, Object> user(String xhryid) {
            if (xhryid == null || xhryid.isEmpty()) {
                return null;
            }
            for (Map<String, Object> u : users()) {
                if (xhryid.equals(str(u.get("xhryid")))) {
                    return u;
                }
            }
            return null;
        }

        List<Map<String, Object>> provinces() {
            return list(reserves.get("provinces"));
        }

        /**
         * The reserves of a province that a user sees: those named in the user's "reserves" list
         * when the user has one, otherwise all of them.
         */
        List<Map<String, Object>> visibleReserves(String userId, Map<String, Object> province) {
            Map<String, Object> u = user(userId);
            List<Object> only = u != null && u.get("reserves") instanceof List ? asList(u.get("reserves")) : null;
            List<Map<String, Object>> result = new ArrayList<>();
            for (Map<String, Object> r : list(province.get("bhq"))) {
                boolean visible = only == null;
                if (only != null) {
                    for (Object id : only) {
                        visible |= str(id).equals(str(r.get("b_id")));
                    }
                }
                if (visible) {
                    result.add(r);
                }
            }
            return result;
        }

        Map<String, Object> reserveById(String bid) {
            for (Map<String, Object> p : provinces()) {
                for (Map<String, Object> r : list(p.get("bhq"))) {
                    if (!bid.isEmpty() && bid.equals(str(r.get("b_id")))) {
                        return r;
                    }
                }
            }
            return null;
        }

        Map<String, Object> reserveByName(String name) {
            for (Map<String, Object> p : provinces()) {
                for (Map<String, Object> r : list(p.get("bhq"))) {
                    if (!name.isEmpty() && name.equals(str(r.get("b_name")))) {
                        return r;
                    }
                }
            }
            return null;
        }

        String categoryName(String bcId) {
            for (Map<String, Object> c : list(reserves.get("categories"))) {
                if (bcId.equals(str(c.get("bc_id")))) {
                    return str(c.get("bc_name"));
                }
            }
            return bcId;
        }

        List<Map<String, Object>> pointList() {
            return list(points.get("points"));
        }

        void addPoint(Map<String, Object> point) {
            asList(points.get("points")).add(point);
        }

        List<Map<String, Object>> pointTypes() {
            return list(points.get("types"));
        }
    }

    // ------------------------------------------------------------------------------------------
    // JSON

    /**
     * A small JSON reader and writer: objects become LinkedHashMap (key order kept), arrays
     * ArrayList, whole numbers Long, other numbers Double.
     */
    static class Json {

        static Object parse(String text) {
            Reader r = new Reader(text);
            r.skipSpace();
            Object value = r.value();
            r.skipSpace();
            if (r.pos != text.length()) {
                throw r.error("unexpected text after the value");
            }
            return value;
        }

        static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(value, sb, null, "");
            return sb.toString();
        }

        static String writePretty(Object value) {
            StringBuilder sb = new StringBuilder();
            write(value, sb, "  ", "");
            return sb.toString();
        }

        private static void write(Object value, StringBuilder sb, String indent, String current) {
            if (value == null) {
                sb.append("null");
            } else if (value instanceof String) {
                quote((String) value, sb);
            } else if (value instanceof Boolean || value instanceof Long || value instanceof Integer) {
                sb.append(value);
            } else if (value instanceof Number) {
                double d = ((Number) value).doubleValue();
                if (Double.isNaN(d) || Double.isInfinite(d)) {
                    sb.append("null");
                } else {
                    sb.append(value);
                }
            } else if (value instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) value;
                if (map.isEmpty()) {
                    sb.append("{}");
                    return;
                }
                String inner = indent == null ? null : current + indent;
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    if (inner != null) {
                        sb.append('\n').append(inner);
                    }
                    quote(String.valueOf(e.getKey()), sb);
                    sb.append(inner == null ? ":" : ": ");
                    write(e.getValue(), sb, indent, inner);
                }
                if (inner != null) {
                    sb.append('\n').append(current);
                }
                sb.append('}');
            } else if (value instanceof List) {
                List<?> list = (List<?>) value;
                if (list.isEmpty()) {
                    sb.append("[]");
                    return;
                }
                String inner = indent == null ? null : current + indent;
                sb.append('[');
                boolean first = true;
                for (Object item : list) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    if (inner != null) {
                        sb.append('\n').append(inner);
                    }
                    write(item, sb, indent, inner);
                }
                if (inner != null) {
                    sb.append('\n').append(current);
                }
                sb.append(']');
            } else {
                quote(String.valueOf(value), sb);
            }
        }

        private static void quote(String s, StringBuilder sb) {
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"':
                        sb.append("\\\"");
                        break;
                    case '\\':
                        sb.append("\\\\");
                        break;
                    case '\n':
                        sb.append("\\n");
                        break;
                    case '\r':
                        sb.append("\\r");
                        break;
                    case '\t':
                        sb.append("\\t");
                        break;
                    default:
                        if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }

        static class Reader {
            final String s;
            int pos;

            Reader(String s) {
                this.s = s;
            }

            IllegalArgumentException error(String what) {
                return new IllegalArgumentException("bad JSON at " + pos + ": " + what);
            }

            void skipSpace() {
                while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                    pos++;
                }
            }

            Object value() {
                if (pos >= s.length()) {
                    throw error("unexpected end");
                }
                char c = s.charAt(pos);
                switch (c) {
                    case '{':
                        return object();
                    case '[':
                        return array();
                    case '"':
                        return string();
                    case 't':
                        return word("true", Boolean.TRUE);
                    case 'f':
                        return word("false", Boolean.FALSE);
                    case 'n':
                        return word("null", null);
                    default:
                        if (c == '-' || (c >= '0' && c <= '9')) {
                            return number();
                        }
                        throw error("unexpected '" + c + "'");
                }
            }

            private Object word(String w, Object v) {
                if (!s.startsWith(w, pos)) {
                    throw error("expected " + w);
                }
                pos += w.length();
                return v;
            }

            private Map<String, Object> object() {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                skipSpace();
                if (pos < s.length() && s.charAt(pos) == '}') {
                    pos++;
                    return map;
                }
                while (true) {
                    skipSpace();
                    if (pos >= s.length() || s.charAt(pos) != '"') {
                        throw error("expected a key");
                    }
                    String key = string();
                    skipSpace();
                    if (pos >= s.length() || s.charAt(pos) != ':') {
                        throw error("expected ':'");
                    }
                    pos++;
                    skipSpace();
                    map.put(key, value());
                    skipSpace();
                    if (pos < s.length() && s.charAt(pos) == ',') {
                        pos++;
                    } else if (pos < s.length() && s.charAt(pos) == '}') {
                        pos++;
                        return map;
                    } else {
                        throw error("expected ',' or '}'");
                    }
                }
            }

            private List<Object> array() {
                List<Object> list = new ArrayList<>();
                pos++;
                skipSpace();
                if (pos < s.length() && s.charAt(pos) == ']') {
                    pos++;
                    return list;
                }
                while (true) {
                    skipSpace();
                    list.add(value());
                    skipSpace();
                    if (pos < s.length() && s.charAt(pos) == ',') {
                        pos++;
                    } else if (pos < s.length() && s.charAt(pos) == ']') {
                        pos++;
                        return list;
                    } else {
                        throw error("expected ',' or ']'");
                    }
                }
            }

            private String string() {
                StringBuilder sb = new StringBuilder();
                pos++;
                while (true) {
                    if (pos >= s.length()) {
                        throw error("unterminated string");
                    }
                    char c = s.charAt(pos++);
                    if (c == '"') {
                        return sb.toString();
                    }
                    if (c != '\\') {
                        sb.append(c);
                        continue;
                    }
                    if (pos >= s.length()) {
                        throw error("unterminated escape");
                    }
                    char e = s.charAt(pos++);
                    switch (e) {
                        case '"':
                        case '\\':
                        case '/':
                            sb.append(e);
                            break;
                        case 'b':
                            sb.append('\b');
                            break;
                        case 'f':
                            sb.append('\f');
                            break;
                        case 'n':
                            sb.append('\n');
                            break;
                        case 'r':
                            sb.append('\r');
                            break;
                        case 't':
                            sb.append('\t');
                            break;
                        case 'u':
                            if (pos + 4 > s.length()) {
                                throw error("short \\u escape");
                            }
                            try {
                                sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                            } catch (NumberFormatException ex) {
                                throw error("bad \\u escape");
                            }
                            pos += 4;
                            break;
                        default:
                            throw error("bad escape \\" + e);
                    }
                }
            }

            private Object number() {
                int start = pos;
                if (s.charAt(pos) == '-') {
                    pos++;
                }
                boolean whole = true;
                while (pos < s.length()) {
                    char c = s.charAt(pos);
                    if (c >= '0' && c <= '9') {
                        pos++;
                    } else if (c == '.' || c == 'e' || c == 'E' || c == '+' || c == '-') {
                        whole = false;
                        pos++;
                    } else {
                        break;
                    }
                }
                String text = s.substring(start, pos);
                try {
                    if (whole) {
                        try {
                            return Long.parseLong(text);
                        } catch (NumberFormatException tooBig) {
                            return Double.parseDouble(text);
                        }
                    }
                    return Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    throw error("bad number " + text);
                }
            }
        }
    }
}
