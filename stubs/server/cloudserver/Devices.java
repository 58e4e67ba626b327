// Stand-in for the platform's camera side: set-top boxes and cameras from devices.json, ipc sessions, alarms, shares, DMS lists and the camera-config API.
package cloudserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Devices {
    private Devices() {
    }

    static final class Camera {
        String sn;
        String guid;
        String name;
        String stb; // owning set-top box GUID
        String sipAddress = "";
        String imageUrl = "";
        boolean online = true;
        boolean isPublic;
        String region = "";
        int storageStatus;
        long storageCapacity = 32L * 1024; // MB, as the client shows it
        long storageUsed = 1024L;
        int rotation;
        int trackType;
        String recordType = "Record";
        String recordMode = "all";
        String recordStream = "main";
        int recordPower = 1;
        boolean alarmOn;
        int keepAlives; // keep-alives its play sessions received
        String model = "IPC-1";
        String manufacturer = "stand-in";
        String firmware = "1.0.0";
        long created = System.currentTimeMillis();
        final Set<String> sharedWith = new LinkedHashSet<String>();
        boolean publicShare;
        String shareSequenceId = "";
        long shareExpire;
    }

    static final class Alarm {
        long id;
        String sn;
        int type;
        long date = System.currentTimeMillis();
        final Set<String> readBy = new LinkedHashSet<String>();
        final Set<String> deletedFor = new LinkedHashSet<String>();
        String image = "";
    }

    static final class Offline {
        int id;
        String sn;
        long date = System.currentTimeMillis();
        boolean online;
        final Set<String> deletedFor = new LinkedHashSet<String>();
    }

    static final Map<String, Camera> cameras = new LinkedHashMap<String, Camera>();
    static final Map<String, String[]> sessions = new LinkedHashMap<String, String[]>(); // id -> {sn, state, user, kind, scale, mobile}
    static final List<Alarm> alarms = new ArrayList<Alarm>();
    static final List<Offline> offlines = new ArrayList<Offline>();
    static final List<Map<String, Object>> firmware = new ArrayList<Map<String, Object>>();
    static long nextAlarm = 1;
    static int nextOffline = 1;

    @SuppressWarnings("unchecked")
    static void load(File f) {
        Ums.makeAvatars();
        if (f == null) {
            return;
        }
        Map<String, Object> root;
        try {
            root = (Map<String, Object>) Json.parse(new String(CloudServer.readFile(f), StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.out.println("cloudserver: cannot read " + f + ": " + e);
            return;
        }
        for (Object o : list(root.get("stbs"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            State.User u = State.addUser(str(m, "stbNum", ""), str(m, "name", "机顶盒"), str(m, "password", null), 0);
            if (m.get("guid") != null) {
                State.users.remove(u.guid);
                u.guid = str(m, "guid", u.guid);
                State.users.put(u.guid, u);
            }
            u.stbNum = str(m, "stbNum", "");
            u.bossAddr = str(m, "bossAddr", "");
        }
        for (Object o : list(root.get("users"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            State.User u = State.addUser(str(m, "tel", ""), str(m, "name", ""), str(m, "password", "123456"), 1);
            if (m.get("guid") != null) {
                State.users.remove(u.guid);
                u.guid = str(m, "guid", u.guid);
                State.users.put(u.guid, u);
            }
        }
        for (Object o : list(root.get("cameras"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            Camera c = new Camera();
            c.sn = str(m, "serialNum", "");
            c.guid = str(m, "deviceGUID", c.sn);
            c.name = str(m, "name", c.sn);
            State.User stb = State.find(str(m, "stb", ""));
            c.stb = stb == null ? "" : stb.guid;
            c.sipAddress = str(m, "sipAddress", "");
            c.online = !Boolean.FALSE.equals(m.get("online"));
            c.isPublic = Boolean.TRUE.equals(m.get("public"));
            c.region = str(m, "region", "");
            c.storageStatus = ((Number) (m.get("storageStatus") == null ? 0.0 : m.get("storageStatus"))).intValue();
            c.model = str(m, "model", c.model);
            c.manufacturer = str(m, "manufacturer", c.manufacturer);
            c.firmware = str(m, "firmware", c.firmware);
            cameras.put(c.sn, c);
            if (!c.online) {
                Offline off = new Offline();
                off.id = nextOffline++;
                off.sn = c.sn;
                offlines.add(off);
            }
        }
        for (Object o : list(root.get("alarms"))) {
            Map<String, Object> m = (Map<String, Object>) o;
            raise(str(m, "serialNum", ""), ((Number) (m.get("type") == null ? 1.0 : m.get("type"))).intValue());
        }
        for (Object o : list(root.get("firmware"))) {
            firmware.add((Map<String, Object>) o);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
    }

    private static String str(Map<String, Object> m, String k, String def) {
        Object v = m.get(k);
        if (v == null) {
            return def;
        }
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v.toString();
    }

    /** A camera reports an alarm (as a device would); returns its id. */
    static long raise(String sn, int type) {
        Camera c = cameras.get(sn);
        if (c == null) {
            return -1;
        }
        Alarm a = new Alarm();
        a.id = nextAlarm++;
        a.sn = sn;
        a.type = type;
        String img = Ums.squarePng(new java.awt.Color(0xB71C1C));
        if (img != null) {
            a.image = img.substring("http://".length());
        }
        alarms.add(a);
        return a.id;
    }

    /** A camera goes on or off line (as a device would). */
    static void setOnline(String sn, boolean online) {
        Camera c = cameras.get(sn);
        if (c == null || c.online == online) {
            return;
        }
        c.online = online;
        Offline o = new Offline();
        o.id = nextOffline++;
        o.sn = sn;
        o.online = online;
        offlines.add(o);
    }

    static Camera camera(String key) {
        if (key == null) {
            return null;
        }
        Camera c = cameras.get(key);
        if (c != null) {
            return c;
        }
        for (Camera x : cameras.values()) {
            if (key.equals(x.guid)) {
                return x;
            }
        }
        return null;
    }

    /** Cameras a user sees: those of its set-top box, and those shared with it. */
    static List<Camera> camerasOf(State.User u) {
        List<Camera> l = new ArrayList<Camera>();
        if (u == null) {
            return l;
        }
        State.User stb = Ums.stbOf(u);
        for (Camera c : cameras.values()) {
            if ((stb != null && c.stb.equals(stb.guid)) || c.sharedWith.contains(u.guid)) {
                l.add(c);
            }
        }
        return l;
    }

    private static boolean owns(State.User u, Camera c) {
        State.User stb = Ums.stbOf(u);
        return stb != null && c.stb.equals(stb.guid);
    }

    private static Map<String, Object> ipcItem(State.User u, Camera c) {
        int own = owns(u, c) ? 1 : 0;
        return Json.o("serialNum", c.sn, "reviewPower", 1, "controlPower", own, "deviceGUID", c.guid,
                "sipAddress", c.sipAddress, "recordPower", c.recordPower, "startRecord", c.recordPower,
                "deviceName", c.name, "imageUrl", c.imageUrl, "sharePower", own, "shareSequenceId", c.shareSequenceId,
                "shoutPower", own, "sdPower", own, "versionGUID", c.model, "versionName", c.firmware,
                "online", c.online);
    }

    static Object handle(String route, Req r) {
        if (route.startsWith("/TAPI/ipcAlarm/") || route.equals("/TAPI/ipc/getOfflineList") || route.equals("/TAPI/ipc/delOffline")) {
            return alarms(route, r);
        }
        if (route.startsWith("/TAPI/ipc/")) {
            return ipc(route, r);
        }
        if (route.startsWith("/inf/")) {
            return dms(route, r);
        }
        return ums(route, r);
    }

    // ---- UMS camera endpoints ----

    private static Object ums(String route, Req r) {
        Camera c = camera(r.p("cameraGUID", r.p("guid", r.p("serialNum"))));
        switch (route) {
            case "/getMonitorCameraInfo": {
                State.User u = r.user("userGUID");
                List<Object> data = new ArrayList<Object>();
                for (Camera x : camerasOf(u)) {
                    data.add(ipcItem(u, x));
                }
                return Json.o("errCode", u == null ? 0 : 1, "dataSize", data.size(), "data", data);
            }
            case "/updateMonitorCameraInfo":
                if (c == null) {
                    return Json.o("isSuccess", 0);
                }
                c.name = r.p("cameraName", c.name);
                return Json.o("isSuccess", 1);
            case "/updateCameraLogo": {
                Object[] f = r.file(null);
                if (c == null || f == null) {
                    return Json.o("isSuccess", 0);
                }
                c.imageUrl = State.keepFile(f);
                return Json.o("isSuccess", 1, "imageUrl", c.imageUrl);
            }
            case "/controlRecord":
                if (c == null) {
                    return Json.o("isSuccess", 0, "errorMessage", "摄像头不存在");
                }
                c.recordPower = r.i("recordPower", c.recordPower);
                return Json.o("isSuccess", 1);
            case "/getValidReviewRange": {
                c = camera(r.p("guid"));
                if (c == null) {
                    return Json.o("success", false, "errorMessage", "摄像头不存在");
                }
                List<Object> slice = new ArrayList<Object>();
                for (String[] s : recordedSlices(c, r.p("starttime"), false)) {
                    slice.add(Json.o("validStartTime", s[0], "validEndTime", s[1], "sig", Integer.toHexString((c.sn + s[0]).hashCode())));
                }
                return Json.o("success", true, "count", slice.size(), "slice", slice,
                        "baseUrl", State.url("/media/review/" + c.sn + "?guid=" + c.sn));
            }
            case "/controlShare": {
                List<Object> seqs = new ArrayList<Object>();
                String seq = "";
                for (String sn : State.split(r.p("serialNums", r.p("serialNum")))) {
                    Camera x = camera(sn);
                    if (x == null) {
                        continue;
                    }
                    if (r.i("type", 0) == 1) {
                        x.publicShare = true;
                        x.shareSequenceId = State.nextSerial();
                        x.shareExpire = r.l("shareExpireTime", 0);
                    } else {
                        x.publicShare = false;
                    }
                    seq = x.shareSequenceId;
                    seqs.add(seq);
                }
                if (seqs.isEmpty()) {
                    return Json.o("isSuccess", 0, "errorMessage", "摄像头不存在");
                }
                return Json.o("isSuccess", 1, "sequenceId", seq);
            }
            case "/getSharePage":
                if (c == null || !c.publicShare || !c.shareSequenceId.equals(r.p("sequenceId"))) {
                    return Json.o("isSuccess", 0, "errorMessage", "分享不存在");
                }
                return Json.o("isSuccess", 1, "sharePageUrl", State.url("/media/share/" + c.sn + "/" + c.shareSequenceId));
            case "/getShareStatus":
                return Json.o("isSuccess", c == null ? 0 : 1, "isShare", c != null && c.publicShare
                        && c.shareSequenceId.equals(r.p("sequenceId")), "serialNum", c == null ? "" : c.sn);
            case "/getCameraShareStatus": {
                List<Object> rows = new ArrayList<Object>();
                for (String id : State.split(r.p("userGUIDs"))) {
                    State.User u = State.find(id);
                    if (u != null) {
                        rows.add(Json.o("isShare", c != null && c.sharedWith.contains(u.guid), "userGUID", u.guid, "name", u.name));
                    }
                }
                return Json.o("isSuccess", c == null ? 0 : 1, "rows", rows);
            }
            case "/getCameraShareUser": {
                State.User me = r.user("userGUID");
                List<Object> users = new ArrayList<Object>();
                Set<String> ids = new LinkedHashSet<String>();
                if (c != null) {
                    ids.addAll(c.sharedWith);
                } else {
                    for (Camera x : camerasOf(me)) {
                        if (owns(me, x)) {
                            ids.addAll(x.sharedWith);
                        }
                    }
                }
                for (String id : ids) {
                    State.User u = State.users.get(id);
                    if (u != null) {
                        users.add(Json.o("callPower", 1, "customerType", u.customerType, "districtCode", u.regionId,
                                "type", u.customerType == 0 ? 1 : 0, "monitorPower", 1, "regionGUID", u.regionId,
                                "GUID", u.guid, "shortGUID", u.shortGUID, "startMeeting", 1, "TEL", u.tel, "name", u.name));
                    }
                }
                return Json.o("isSuccess", me == null ? 0 : 1, "errorMessage", "", "total", users.size(), "users", users);
            }
            case "/controlCameraShare":
                return controlCameraShare(r);
            case "/getUserCameraShareDetail": {
                State.User u = r.user("userBGUID", "userGUID");
                List<Object> list = new ArrayList<Object>();
                for (Camera x : cameras.values()) {
                    if (u == null || !x.sharedWith.contains(u.guid)) {
                        continue;
                    }
                    State.User stb = State.users.get(x.stb);
                    State.User sharer = stb == null || stb.mainClient == null ? stb : State.users.get(stb.mainClient);
                    list.add(Json.o("cameraGUID", x.guid, "controlPower", 0, "imageUrl", x.imageUrl, "networkType", "wifi",
                            "nickName", x.name, "password", "", "recordPower", x.recordPower, "serialNum", x.sn,
                            "shareUserGUID", sharer == null ? "" : sharer.guid, "shareUserTel", sharer == null ? "" : sharer.tel,
                            "shareUserName", sharer == null ? "" : sharer.name, "tel", u.tel, "userGUID", u.guid,
                            "type", 1, "sipAddress", x.sipAddress, "reviewPower", 1));
                }
                return Json.o("isSuccess", u == null ? 0 : 1, "errorMessage", "", "cameras", list);
            }
            default:
                return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Object controlCameraShare(Req r) {
        List<Object> items = new ArrayList<Object>();
        if (r.p("param") != null) {
            Object p = Json.parse(r.p("param"));
            if (p instanceof List) {
                items.addAll((List<Object>) p);
            } else if (p instanceof Map) {
                items.add(p);
            }
        } else {
            items.add(Json.o("userAGUID", r.p("userAGUID"), "userBGUID", r.p("userBGUID"), "cameraGUID", r.p("cameraGUID"),
                    "type", r.p("type")));
        }
        int done = 0;
        for (Object o : items) {
            Map<String, Object> m = (Map<String, Object>) o;
            Camera c = camera(m.get("cameraGUID") == null ? null : m.get("cameraGUID").toString());
            State.User b = State.find(m.get("userBGUID") == null ? null : m.get("userBGUID").toString());
            if (c == null || b == null) {
                continue;
            }
            String type = m.get("type") == null ? "1" : m.get("type").toString();
            if (type.startsWith("1")) {
                c.sharedWith.add(b.guid);
            } else {
                c.sharedWith.remove(b.guid);
            }
            done++;
        }
        return done > 0 ? Json.o("isSuccess", 1, "errorMessage", "") : Json.o("isSuccess", 0, "errorMessage", "摄像头或用户不存在");
    }

    /**
     * The stand-in's recordings: every full hour of the asked day up to now. start begins with the
     * day (yyyyMMdd or yyyy-MM-dd); dashed asks for "yyyy-MM-ddTHH:mm:ss" times, else "yyyyMMddTHHmmss".
     */
    private static List<String[]> recordedSlices(Camera c, String start, boolean dashed) {
        List<String[]> l = new ArrayList<String[]>();
        String digits = start == null ? "" : start.replaceAll("[^0-9]", "");
        if (digits.length() < 8) {
            return l;
        }
        String day = digits.substring(0, 8);
        java.util.Calendar now = java.util.Calendar.getInstance();
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(now.getTime());
        int lastHour = day.equals(today) ? now.get(java.util.Calendar.HOUR_OF_DAY) : day.compareTo(today) < 0 ? 24 : 0;
        String d = dashed ? day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6) : day;
        String f = dashed ? "%sT%02d:%s" : "%sT%02d%s";
        for (int h = 0; h < lastHour; h++) {
            l.add(new String[] {String.format(f, d, h, dashed ? "00:00" : "0000"), String.format(f, d, h, dashed ? "59:59" : "5959")});
        }
        return l;
    }

    // ---- CSM ipc sessions and camera control (also the camera-config API) ----

    private static Object ipc(String route, Req r) {
        String[] s = sessions.get(r.p("sessionId"));
        Camera c = camera(r.p("sn", r.p("guid", r.p("deviceSn"))));
        switch (route) {
            case "/TAPI/ipc/startPlay": {
                if (c == null) {
                    return Json.o("result", false, "errorDeviceBusy", false, "errorDeviceOffLine", false, "errorDetail", "摄像头不存在");
                }
                if (!c.online) {
                    return Json.o("result", false, "errorDeviceBusy", false, "errorDeviceOffLine", true, "errorDetail", "设备离线");
                }
                String id = State.newGuid();
                boolean review = r.p("startTime") != null && !r.p("startTime").isEmpty();
                sessions.put(id, new String[] {c.sn, "playing", r.p("viewUserId", ""), review ? "review" : "live", "1", r.p("mobile", "true")});
                return Json.o("result", true, "errorDeviceBusy", false, "errorDeviceOffLine", false, "errorDetail", "",
                        "sessionId", id, "playUrl", State.url("/media/" + (review ? "review/" : "live/") + c.sn + "/" + id));
            }
            case "/TAPI/ipc/stopPlay":
                return Json.o("result", sessions.remove(r.p("sessionId")) != null);
            case "/TAPI/ipc/keep":
                if (s != null && cameras.get(s[0]) != null) {
                    cameras.get(s[0]).keepAlives++;
                }
                return Json.o("result", s != null);
            case "/TAPI/ipc/pause":
            case "/TAPI/ipc/resume":
                if (s == null) {
                    return Json.o("result", false);
                }
                s[1] = route.endsWith("pause") ? "paused" : "playing";
                return Json.o("result", true);
            case "/TAPI/ipc/jump":
            case "/TAPI/ipc/reviewScale":
                if (s == null || !"review".equals(s[3])) {
                    return Json.o("result", false);
                }
                if (route.endsWith("reviewScale")) {
                    s[4] = r.p("scale", "1");
                }
                return Json.o("result", true);
            case "/TAPI/ipc/isEof":
                return Json.o("result", s != null || r.p("sessionId") != null, "isEof", s == null);
            case "/TAPI/ipc/startTalk": {
                if (s == null) {
                    return Json.o("result", false);
                }
                String up = State.newGuid();
                return Json.o("result", true, "uploadSessionId", up, "uploadUrl", State.url("/media/talk/" + s[0] + "/" + up));
            }
            case "/TAPI/ipc/stopTalk":
                return Json.o("result", s != null);
            case "/TAPI/ipc/getReviewRange": {
                if (c == null) {
                    return Json.o("result", false, "errorCode", 1);
                }
                List<Object> slice = new ArrayList<Object>();
                for (String[] x : recordedSlices(c, r.p("startTime"), true)) {
                    slice.add(Json.o("startTime", x[0], "endTime", x[1]));
                }
                return Json.o("result", true, "errorCode", 0, "sliceCount", slice.size(), "storageStatus", c.storageStatus,
                        "slice", slice);
            }
            case "/TAPI/ipc/getReviewPlayUrl":
                return Json.o("result", r.p("rawFilePath") != null, "fullURL",
                        State.url("/media/record/" + r.p("serverId", "") + "/" + r.p("rawFilePath", "")));
            case "/TAPI/ipc/isOnline":
                return Json.o("result", c != null, "online", c != null && c.online);
            case "/TAPI/ipc/ipcLocalInfoQuery":
                return ipcLocalInfoQuery(r);
            default:
                break;
        }
        if (c == null) {
            return Json.o("result", false, "errorDetail", "摄像头不存在");
        }
        switch (route) {
            case "/TAPI/ipc/getDeviceStatus":
                return Json.o("result", c.online, "storageStatus", c.storageStatus, "rotation", c.rotation,
                        "trackType", c.trackType, "recordType", c.recordType, "recordMode", c.recordMode,
                        "recordStream", c.recordStream, "storageCapacity", c.storageCapacity,
                        "storageUsedSize", c.storageUsed, "videoMainBitRate", 2048L, "videoSubBitRate", 512L);
            case "/TAPI/ipc/deviceCtrl":
                if (!c.online) {
                    return Json.o("result", false, "errorDetail", "设备离线");
                }
                if (r.p("trackType") != null) {
                    c.trackType = r.i("trackType", c.trackType);
                }
                if (r.p("rotation") != null) {
                    c.rotation = r.i("rotation", c.rotation);
                }
                if (r.p("recordStream") != null) {
                    c.recordStream = r.p("recordStream");
                }
                if (r.p("recordMode") != null) {
                    c.recordMode = r.p("recordMode");
                }
                if (r.p("recordType") != null) {
                    c.recordType = r.p("recordType");
                }
                if ("1".equals(r.p("storageFormat"))) {
                    if (c.storageStatus == 1) {
                        return Json.o("result", false, "errorDetail", "未插入SD卡");
                    }
                    c.storageStatus = 0;
                    c.storageUsed = 0;
                }
                return Json.o("result", true);
            case "/TAPI/ipc/ptzCtrl":
                return Json.o("result", c.online && r.p("action") != null);
            case "/TAPI/ipc/ipcDeviceInfoQuery":
                return Json.o("result", c.online, "errorDetail", c.online ? "" : "设备离线", "resultJson",
                        Json.o("firmware", c.firmware, "model", c.model, "manufacturer", c.manufacturer, "success", c.online));
            case "/TAPI/ipc/ipcUpgrade": {
                if (!c.online) {
                    return Json.o("result", false, "errorDetail", "设备离线");
                }
                c.firmware = r.p("firmwareVersion", c.firmware);
                return Json.o("result", true);
            }
            default:
                return null;
        }
    }

    /** The newest firmware the stand-in holds for a hardware version (camera-config API). */
    static Object ipcLocalInfoQuery(Req r) {
        String hard = r.p("hardVersion", "");
        Map<String, Object> best = null;
        for (Map<String, Object> f : firmware) {
            if (hard.equals(String.valueOf(f.get("hardVersion")))
                    && (best == null || String.valueOf(f.get("softVersion")).compareTo(String.valueOf(best.get("softVersion"))) > 0)) {
                best = f;
            }
        }
        if (best == null) {
            return Json.o("result", false, "errorDetail", "没有该硬件的版本");
        }
        return Json.o("result", true, "errorDetail", "", "cameraVersion", Json.o("downLoadAddress",
                String.valueOf(best.get("downLoadAddress")), "softVersion", String.valueOf(best.get("softVersion")),
                "hardVersion", hard));
    }

    // ---- alarms and offline events ----

    private static boolean sees(State.User u, String sn) {
        for (Camera c : camerasOf(u)) {
            if (c.sn.equals(sn)) {
                return true;
            }
        }
        return false;
    }

    /** A time as the client sends it (yyyy-MM-dd HH:mm:ss, with T, compact, or a bare day); a bare day ends at its last second when end is set. */
    private static long parseTime(String t, long def, boolean end) {
        String d = t == null ? "" : t.replaceAll("[^0-9]", "");
        try {
            if (d.length() >= 14) {
                return new java.text.SimpleDateFormat("yyyyMMddHHmmss").parse(d.substring(0, 14)).getTime();
            }
            if (d.length() >= 8) {
                long day = new java.text.SimpleDateFormat("yyyyMMdd").parse(d.substring(0, 8)).getTime();
                return end ? day + 24L * 3600 * 1000 - 1 : day;
            }
        } catch (java.text.ParseException e) {
            return def;
        }
        return def;
    }

    private static Object alarms(String route, Req r) {
        State.User u = r.user("userGUID", "userId", "userGuid");
        long from = parseTime(r.p("startTime"), 0, false);
        long to = parseTime(r.p("endTime"), Long.MAX_VALUE, true);
        switch (route) {
            case "/TAPI/ipcAlarm/getAlarmList": {
                List<Alarm> mine = new ArrayList<Alarm>();
                for (Alarm a : alarms) {
                    if (u != null && sees(u, a.sn) && !a.deletedFor.contains(u.guid) && a.date >= from && a.date <= to
                            && (!"0".equals(r.p("readed")) || !a.readBy.contains(u.guid))) {
                        mine.add(a);
                    }
                }
                Collections.reverse(mine);
                long last = parseTime(r.p("pageByLastTime"), 0, false);
                int size = r.i("pageSize", 20);
                int index = Math.max(1, r.i("pageIndex", 1));
                List<Object> list = new ArrayList<Object>();
                int skip = last > 0 ? 0 : (index - 1) * size;
                String lastTime = "";
                for (Alarm a : mine) {
                    if (last > 0 && a.date >= last) {
                        continue;
                    }
                    if (skip-- > 0) {
                        continue;
                    }
                    if (list.size() >= size) {
                        break;
                    }
                    Camera c = cameras.get(a.sn);
                    list.add(Json.o("sn", a.sn, "devcieGuid", c == null ? "" : c.guid, "alarmImg", a.image, "id", a.id,
                            "type", a.type, "recordStatus", 1, "serverId", State.base(), "rawFilePath", a.sn + "/" + a.id,
                            "readed", a.readBy.contains(u.guid) ? 1 : 0, "date", State.time(a.date)));
                    lastTime = State.time(a.date);
                }
                return Json.o("result", u != null, "totalSize", mine.size(), "pageByLastTime", lastTime, "alarmList", list);
            }
            case "/TAPI/ipcAlarm/setAlarmInfoReaded":
            case "/TAPI/ipcAlarm/delAlarm": {
                boolean read = route.endsWith("setAlarmInfoReaded");
                List<String> ids = State.split(r.p("ids"));
                int n = 0;
                for (Alarm a : alarms) {
                    boolean hit = ids.isEmpty() ? u != null && sees(u, a.sn) && a.date >= from && a.date <= to
                            : ids.contains(String.valueOf(a.id));
                    State.User who = u != null ? u : State.lastLogin;
                    if (hit && who != null) {
                        Set<String> marks = read ? a.readBy : a.deletedFor;
                        marks.add(who.guid);
                        Camera cam = cameras.get(a.sn);
                        if (cam != null && !cam.stb.isEmpty()) {
                            marks.add(cam.stb); // the box's list, which the app asks for by the box's GUID
                        }
                        n++;
                    }
                }
                return Json.o("result", true, "count", n);
            }
            case "/TAPI/ipcAlarm/notReadAlarmCount": {
                int n = 0;
                for (Alarm a : alarms) {
                    if (u != null && sees(u, a.sn) && !a.readBy.contains(u.guid) && !a.deletedFor.contains(u.guid)) {
                        n++;
                    }
                }
                return Json.o("result", u != null, "count", n, "notReadCount", n);
            }
            case "/TAPI/ipcAlarm/setAlarmDevice": {
                Camera c = camera(r.p("deviceSn"));
                if (c == null || !c.online) {
                    return Json.o("result", false, "errorDeviceOffLine", c != null, "errorDetail", c == null ? "摄像头不存在" : "设备离线");
                }
                c.alarmOn = r.i("open", 0) == 1;
                return Json.o("result", true, "errorDeviceOffLine", false, "errorDetail", "");
            }
            case "/TAPI/ipcAlarm/getAlarmDeviceStatus": {
                List<Object> data = new ArrayList<Object>();
                List<Object> devices = new ArrayList<Object>();
                for (Camera c : camerasOf(u)) {
                    data.add(ipcItem(u, c));
                    devices.add(Json.o("devcieGuid", c.guid, "alarm", c.alarmOn ? 1 : 0, "sn", c.sn));
                }
                return Json.o("result", u != null, "errCode", u == null ? 0 : 1, "dataSize", data.size(), "data", data,
                        "totalSize", devices.size(), "deviceList", devices);
            }
            case "/TAPI/ipc/getOfflineList": {
                String only = r.p("deviceSn");
                List<Offline> mine = new ArrayList<Offline>();
                for (Offline o : offlines) {
                    if (u != null && sees(u, o.sn) && !o.deletedFor.contains(u.guid) && (only == null || only.equals(o.sn))
                            && o.date >= from && o.date <= to) {
                        mine.add(o);
                    }
                }
                Collections.reverse(mine);
                int size = r.i("pageSize", 20);
                int start = (Math.max(1, r.i("pageIndex", 1)) - 1) * size;
                List<Object> list = new ArrayList<Object>();
                for (int i = start; i < mine.size() && i < start + size; i++) {
                    Offline o = mine.get(i);
                    // the client names the records' device by its serial number (the screens' sn-to-name maps)
                    list.add(Json.o("guid", o.sn, "sn", o.sn, "id", o.id,
                            "offlineDate", State.time(o.date), "online", o.online));
                }
                return Json.o("result", u != null, "total", mine.size(), "list", list);
            }
            case "/TAPI/ipc/delOffline": {
                List<String> ids = State.split(r.p("ids"));
                State.User who = u != null ? u : State.lastLogin;
                for (Offline o : offlines) {
                    boolean hit = ids.isEmpty() ? u != null && sees(u, o.sn) && o.date >= from && o.date <= to
                            : ids.contains(String.valueOf(o.id));
                    if (hit && who != null) {
                        o.deletedFor.add(who.guid);
                    }
                }
                return Json.o("result", true);
            }
            default:
                return null;
        }
    }

    // ---- DMS camera lists ----

    private static Map<String, Object> dmsItem(Camera c) {
        return Json.o("FGUID", c.guid, "FName", c.name, "liveIP", "127.0.0.1", "liveRtspPort", String.valueOf(State.port),
                "imageUrl", c.imageUrl, "FRegionCode", c.region);
    }

    private static Object dms(String route, Req r) {
        State.User stb = State.find(r.p("caCard"));
        switch (route) {
            case "/inf/getIPCRelByTVN":
            case "/inf/getCustomerIPCRelByArea": {
                List<Object> ipc = new ArrayList<Object>();
                for (Camera c : cameras.values()) {
                    if (stb != null && c.stb.equals(stb.guid)
                            && (r.p("FRegionCode") == null || r.p("FRegionCode").equals(c.region))) {
                        ipc.add(dmsItem(c));
                    }
                }
                return Json.o("success", stb == null ? 1 : 0, "IPC", ipc);
            }
            case "/inf/getCustomerIPCArea": {
                Set<String> regions = new LinkedHashSet<String>();
                for (Camera c : cameras.values()) {
                    if (stb != null && c.stb.equals(stb.guid)) {
                        regions.add(c.region);
                    }
                }
                List<Object> area = new ArrayList<Object>();
                for (String reg : regions) {
                    area.add(Json.o("FRegionCode", reg, "FName", reg));
                }
                return Json.o("success", stb == null ? 1 : 0, "Area", area);
            }
            case "/inf/getPublicIPCListByArea": {
                List<Object> ipc = new ArrayList<Object>();
                for (Camera c : cameras.values()) {
                    if (c.isPublic) {
                        ipc.add(dmsItem(c));
                    }
                }
                return Json.o("success", 0, "IPC", ipc);
            }
            default:
                return null;
        }
    }
}
