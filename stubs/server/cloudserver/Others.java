// Stand-in for the platform's DMS binding, AUMS/AUMSI (live rooms, guests), ENAV/OKAS alarm processing, the meeting push PHP and the update service.
package cloudserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Others {
    private Others() {
    }

    static final class Room {
        String id;
        long hostKeep = System.currentTimeMillis();
        boolean stopped;
        final Map<Long, String> watchers = new LinkedHashMap<Long, String>();
    }

    static final class Processing {
        int id;
        String user;
        String stb;
        String typeCode;
        int status; // 0 waiting, 1 processed
        long time = System.currentTimeMillis();
        String processor = "";
    }

    static final class ShortVideo {
        int id;
        String user;
        String title;
        int duration;
        boolean landscape;
        String columnId;
        String areaId;
        String url;
        String stbUrl;
        String coverUrl;
    }

    static final List<ShortVideo> shortVideos = new ArrayList<ShortVideo>();
    static int nextShortVideo = 1;
    static final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
    static long nextWatch = 1;
    static final List<Processing> processing = new ArrayList<Processing>();
    static final Map<String, String> processors = new LinkedHashMap<String, String>(); // id -> user GUID
    static int nextProcessing = 1;
    static final Set<String> uncheckedGuests = new LinkedHashSet<String>();
    /** The newest app version the update service holds. */
    static String newestVersionName = "1.0.0";
    static int newestVersionCode = 1;

    static Object handle(String route, Req r) {
        if (route.startsWith("/inf/") || route.equals("/getMainBindUser")) {
            return dms(route, r);
        }
        if (route.startsWith("/live/") || route.startsWith("/guest") || route.startsWith("/phone/")
                || route.startsWith("/shortVideo/")) {
            return aums(route, r);
        }
        if (route.startsWith("/OKAS/") || route.equals("/easynav/epg")) {
            return okas(route, r);
        }
        switch (route) {
            case "/php/meetingManagerNewVersion.php": {
                Object p = Json.parse(r.p("param", "{}"));
                boolean ok = false;
                if (p instanceof Map && ((Map<?, ?>) p).get("videoMeeting") instanceof Map) {
                    Map<?, ?> vm = (Map<?, ?>) ((Map<?, ?>) p).get("videoMeeting");
                    Csm.Meeting m = Csm.meetings.get(String.valueOf(vm.get("sessionId")));
                    String user = String.valueOf(vm.get("userId"));
                    if (m != null && m.end == 0 && m.attendance.containsKey(user) && "speechRequest".equals(vm.get("type"))) {
                        m.speechRequests.add(user);
                        ok = true;
                    }
                }
                return Json.o("result", ok);
            }
            case "/update/latest":
                return Json.o("version", newestVersionName, "versionCode", newestVersionCode,
                        "url", State.url("/update/newest.apk"));
            case "/update/newest.apk":
                return Json.o("result", false, "errorMessage", "no package held");
            default:
                return null;
        }
    }

    // ---- DMS binding, by card numbers (set-top-box number, client phone number) ----

    private static Object dms(String route, Req r) {
        State.User stb = State.find(r.p("STBUserCardNum"));
        State.User c = State.find(r.p("ClientUserCardNum"));
        switch (route) {
            case "/inf/bindUser":
                if (stb == null || stb.customerType != 0) {
                    return Json.o("status", 1);
                }
                if (c == null) {
                    return Json.o("status", 2);
                }
                if (!stb.boundClients.contains(c.guid)) {
                    stb.boundClients.add(c.guid);
                }
                if (stb.mainClient == null) {
                    stb.mainClient = c.guid;
                }
                stb.friendshipTime = System.currentTimeMillis();
                c.friendshipTime = stb.friendshipTime;
                return Json.o("status", 0);
            case "/inf/unbindUser":
                if (stb == null || c == null || !stb.boundClients.remove(c.guid)) {
                    return Json.o("status", 1, "errorMessage", "未绑定");
                }
                if (c.guid.equals(stb.mainClient)) {
                    stb.mainClient = stb.boundClients.isEmpty() ? null : stb.boundClients.get(0);
                }
                return Json.o("status", 0);
            case "/inf/getBindUser": {
                if (c == null) {
                    return Json.o("isSuccess", -1);
                }
                State.User bound = Ums.stbOf(c);
                if (stb == null) {
                    if (bound == null) {
                        return Json.o("isSuccess", 0);
                    }
                    return Json.o("isSuccess", 1, "userCardNum", bound.stbNum);
                }
                if (stb.boundClients.isEmpty()) {
                    return Json.o("isSuccess", 0);
                }
                List<Object> data = new ArrayList<Object>();
                for (String id : stb.boundClients) {
                    State.User x = State.users.get(id);
                    if (x != null) {
                        data.add(Json.o("userName", x.name, "userCardNum", x.tel, "isMainClient", id.equals(stb.mainClient) ? 1 : 0));
                    }
                }
                return Json.o("isSuccess", 1, "userCardNum", stb.stbNum, "data", data);
            }
            case "/getMainBindUser": {
                if (c == null) {
                    return Json.o("isSuccess", -1, "errorMessage", "用户不存在");
                }
                State.User bound = Ums.stbOf(c);
                if (bound == null) {
                    return Json.o("isSuccess", 0, "errorMessage", "未绑定");
                }
                if (c.guid.equals(bound.mainClient)) {
                    return Json.o("isSuccess", 2, "errorMessage", "");
                }
                State.User main = State.users.get(bound.mainClient);
                return Json.o("isSuccess", 1, "mainUserTel", main == null ? "" : main.tel,
                        "mainUserName", main == null ? "" : main.name, "errorMessage", "");
            }
            case "/inf/updateBindUser":
                if (stb == null || c == null || !stb.boundClients.contains(c.guid)) {
                    return Json.o("status", -1, "errorMessage", "未绑定");
                }
                stb.mainClient = c.guid;
                return Json.o("status", 1, "errorMessage", "");
            default:
                return null;
        }
    }

    // ---- AUMS / AUMSI ----

    private static Room room(String id) {
        Room room = rooms.get(id);
        if (room == null && id != null) {
            room = new Room();
            room.id = id;
            rooms.put(id, room);
        }
        return room;
    }

    private static Object aums(String route, Req r) {
        switch (route) {
            case "/phone/getPhoneUserInfo": {
                State.User u = State.find(r.p("userId"));
                return Json.o("success", u != null, "remainingTime", u == null ? 0 : u.remainingMinutes);
            }
            case "/shortVideo/getShortVideoUserInfo": {
                State.User u = State.find(r.p("userId"));
                if (u == null) {
                    return Json.o("success", 0, "errCode", "10001");
                }
                return Json.o("success", 1, "errCode", "", "name", u.name, "areaId", u.regionId, "userStatus", 1,
                        "imageUrl", u.imageUrl, "checkPower", 1, "devicePublishPower", 1, "durationLimit", 60, "shareLevel", 1);
            }
            case "/shortVideo/uploadShortVideo": {
                State.User u = State.find(r.p("userId"));
                if (u == null || u.password == null || !u.password.equals(r.p("password"))) {
                    return Json.o("success", 0, "errCode", "10001");
                }
                Object[] video = r.file("file");
                if (video == null || r.p("title", "").isEmpty()) {
                    return Json.o("success", 0, "errCode", "10002");
                }
                ShortVideo v = new ShortVideo();
                v.id = nextShortVideo++;
                v.user = u.guid;
                v.title = r.p("title");
                v.duration = r.i("duration", 0);
                v.landscape = r.b("landscape");
                v.columnId = r.p("columnId", "");
                v.areaId = r.p("areaId", u.regionId);
                v.url = State.keepFile(video);
                v.stbUrl = State.keepFile(r.file("stbFile"));
                v.coverUrl = State.keepFile(r.file("cutImage"));
                shortVideos.add(v);
                return Json.o("success", 1, "errCode", "", "id", v.id, "url", v.url);
            }
            case "/live/keepLive":
            case "/live/stopLive": {
                Map<String, Object> denied = authFailure(r);
                if (denied != null) {
                    return denied;
                }
                Room room = room(r.p("roomId"));
                if (room == null) {
                    return Json.o("success", false);
                }
                if (route.endsWith("stopLive")) {
                    room.stopped = true;
                    room.watchers.clear();
                } else {
                    room.stopped = false;
                    room.hostKeep = System.currentTimeMillis();
                }
                return Json.o("success", true);
            }
            case "/live/getLiveRoomStatus": {
                Room room = rooms.get(r.p("roomId"));
                boolean online = room != null && !room.stopped && System.currentTimeMillis() - room.hostKeep < 60000;
                return Json.o("success", room != null, "online", online, "guestCount", room == null ? 0 : room.watchers.size());
            }
            case "/live/joinLive": {
                Room room = rooms.get(r.p("roomId"));
                if (room == null || room.stopped) {
                    return Json.o("success", false);
                }
                long id = nextWatch++;
                room.watchers.put(id, r.p("guestId", ""));
                return Json.o("success", true, "id", id);
            }
            case "/live/leftLive": {
                Room room = rooms.get(r.p("roomId"));
                boolean ok = room != null && room.watchers.remove(r.l("id", -1)) != null;
                return Json.o("success", ok);
            }
            case "/guest/getGuests": {
                String area = r.p("areaId", "");
                List<Object> guests = new ArrayList<Object>();
                int waiting = 0;
                for (State.User u : State.users.values()) {
                    if (!area.isEmpty() && !u.regionId.startsWith(area)) {
                        continue;
                    }
                    // userType 2: mobile users, 6: set-top boxes
                    String type = r.p("userType", "");
                    if (type.equals("2") && u.customerType != 1 || type.equals("6") && u.customerType != 0) {
                        continue;
                    }
                    if (uncheckedGuests.contains(u.guid)) {
                        waiting++;
                    }
                    guests.add(Json.o("userId", u.guid, "userName", u.name, "userTypeName", u.customerType == 0 ? "机顶盒" : "手机"));
                }
                return Json.o("code", 1, "data", Json.o("guests", guests, "waitCheckCount", String.valueOf(waiting)));
            }
            case "/guest/getGuest": {
                State.User u = State.find(r.p("userId"));
                if (u == null) {
                    return Json.o("code", 3);
                }
                List<Object> data = new ArrayList<Object>();
                data.add(Json.o("userId", u.guid, "checkFlag", uncheckedGuests.contains(u.guid) ? "0" : "1"));
                return Json.o("code", 1, "data", data);
            }
            case "/guestServer/getServerAddress": {
                Set<String> regions = new LinkedHashSet<String>();
                for (State.User u : State.users.values()) {
                    regions.add(u.regionId);
                }
                List<Object> data = new ArrayList<Object>();
                for (String reg : regions) {
                    data.add(Json.o("regionId", reg, "path", State.url("/aums_terminal_interface")));
                }
                return Json.o("code", 1, "data", data);
            }
            default:
                return null;
        }
    }

    /** Checks authCode = MD5(userId#tm#password) and a tm near the server's clock; null when it passes. */
    private static Map<String, Object> authFailure(Req r) {
        long now = System.currentTimeMillis() / 1000;
        long tm = r.l("tm", 0);
        if (Math.abs(now - tm) > 300) {
            return Json.o("success", false, "authTmInvalid", true, "timeDiff", (int) (now - tm));
        }
        State.User u = State.find(r.p("userId"));
        if (u == null || u.password == null || !md5(r.p("userId") + "#" + tm + "#" + u.password).equals(r.p("authCode"))) {
            return Json.o("success", false, "errorMessage", "authCode error");
        }
        return null;
    }

    private static String md5(String s) {
        try {
            byte[] hash = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- ENAV / OKAS ----

    private static Object okas(String route, Req r) {
        switch (route) {
            case "/OKAS/processorTerminalLogin": {
                State.User u = State.find(r.p("userName"));
                if (u == null || u.password == null || !u.password.equals(r.p("password"))) {
                    return Json.o("isSuccess", 0, "errorMessage", "用户名或密码错误");
                }
                String id = u.shortGUID;
                processors.put(id, u.guid);
                return Json.o("isSuccess", 1, "id", id);
            }
            case "/OKAS/alarmDetail/wsyCreateAlarmDetail": {
                State.User u = State.find(r.p("userGUID"));
                if (u == null) {
                    return Json.o("isSuccess", 0, "errorMessage", "用户不存在");
                }
                Processing p = new Processing();
                p.id = nextProcessing++;
                p.user = u.guid;
                State.User stb = State.find(r.p("STBUserGUID"));
                p.stb = stb == null ? "" : stb.guid;
                p.typeCode = r.p("typeCode", "");
                processing.add(p);
                return Json.o("isSuccess", 1, "id", p.id);
            }
            case "/OKAS/alarmDetail/getAlarmDetail": {
                String status = r.p("status", "");
                List<Object> rows = new ArrayList<Object>();
                for (Processing p : processing) {
                    if (status.isEmpty() || status.equals(String.valueOf(p.status))) {
                        State.User u = State.users.get(p.user);
                        rows.add(Json.o("id", p.id, "typeName", p.typeCode, "areaName", u == null ? "" : u.regionId,
                                "responseTime", State.time(p.time), "userName", u == null ? "" : u.name));
                    }
                }
                return Json.o("isSuccess", 1, "total", rows.size(), "rows", rows);
            }
            case "/OKAS/alarmDetail/processAlarm":
                for (Processing p : processing) {
                    if (String.valueOf(p.id).equals(r.p("id")) && p.status == 0) {
                        p.status = 1;
                        return Json.o("isSuccess", 1);
                    }
                }
                return Json.o("isSuccess", 0, "errorMessage", "警情不存在或已处理");
            case "/easynav/epg": {
                Object p = Json.parse(r.p("param", "{}"));
                Object data = p instanceof Map ? ((Map<?, ?>) p).get("data") : null;
                String guid = data instanceof Map ? String.valueOf(((Map<?, ?>) data).get("guid")) : "";
                Devices.Camera c = Devices.camera(guid);
                if (c == null) {
                    return Json.o("status", "ERROR", "errorMessage", "摄像头不存在");
                }
                return Json.o("status", "OK", "timeshift_duration", "7200",
                        "url", State.url("/media/review/" + c.sn + "/" + ((Map<?, ?>) data).get("start")));
            }
            default:
                return null;
        }
    }
}
