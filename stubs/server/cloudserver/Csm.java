// Stand-in for the platform's CSM server (video calls, meetings, voice messages, family-circle album, call center).
package cloudserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Csm {
    private Csm() {
    }

    static final long IDLE_END_MS = 90000;
    static final long SHOW_ENDED_MS = 60000;

    static final class Call {
        String sn;
        String host;
        String guest;
        String hostStatus = "calling";
        String guestStatus = "calling";
        int hostTerm;
        int guestTerm;
        long start = System.currentTimeMillis();
        long end;
        boolean connected;
        String circleGUID = "";
        String circleType = "";
        boolean recording;
        boolean hasRecord;
        String screenMode = "";
        long lastActivity = System.currentTimeMillis();
        final Set<String> deletedFor = new HashSet<String>();
    }

    static final class Meeting {
        String sn;
        String host;
        String title = "";
        String interactPwd = "";
        String watchPwd = "";
        String groupId = "";
        String speakerMode = "";
        long start = System.currentTimeMillis();
        long end;
        long lastActivity = System.currentTimeMillis();
        final Map<String, String> attendance = new LinkedHashMap<String, String>();
        final Set<String> watchers = new LinkedHashSet<String>();
        final Set<String> speechRequests = new LinkedHashSet<String>();
        final Set<String> speaking = new LinkedHashSet<String>();
        boolean fullScreen;
        long recordStart;
        final List<long[]> records = new ArrayList<long[]>();
    }

    static final class Message {
        String id;
        String from;
        String to;
        String fileUrl;
        int seconds;
        long sendTime = System.currentTimeMillis();
        boolean unread = true;
        final Set<String> deletedFor = new HashSet<String>();
    }

    static final class Post {
        int id;
        String applyUUID;
        String user;
        String circleGUID;
        int circleType;
        int uploadType;
        String description;
        int tagId;
        long saveDate = System.currentTimeMillis();
        final List<String> images = new ArrayList<String>();
        String video;
        final Set<String> fabulous = new LinkedHashSet<String>();
    }

    static final Map<String, Call> calls = new LinkedHashMap<String, Call>();
    static final Map<String, Meeting> meetings = new LinkedHashMap<String, Meeting>();
    static final Map<String, Message> messages = new LinkedHashMap<String, Message>();
    static final Map<String, String> uploads = new LinkedHashMap<String, String>(); // sessionId -> url
    static final Set<String> tops = new HashSet<String>(); // "user|other"
    static final Map<String, String[]> uploadServers = new LinkedHashMap<String, String[]>(); // uuid -> {user, circle}
    static final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
    static int nextPost = 1;
    static final Map<String, Set<String>> onDuty = new LinkedHashMap<String, Set<String>>();
    static final Map<String, List<String>> queues = new LinkedHashMap<String, List<String>>();

    static int termOf(State.User u) {
        return u != null && u.customerType == 0 ? 1 : 0;
    }

    private static String name(String guid) {
        State.User u = State.users.get(guid);
        return u == null ? "" : u.name;
    }

    private static void expire() {
        long now = System.currentTimeMillis();
        for (Call c : calls.values()) {
            if (c.end == 0 && now - c.lastActivity > IDLE_END_MS) {
                endCall(c);
            }
        }
        for (Meeting m : meetings.values()) {
            if (m.end == 0 && now - m.lastActivity > IDLE_END_MS) {
                m.end = now;
            }
        }
    }

    private static void endCall(Call c) {
        c.end = System.currentTimeMillis();
        if (c.recording) {
            c.recording = false;
            c.hasRecord = true;
        }
        State.Group g = State.groups.get(c.circleGUID);
        if (g != null) {
            g.callTime = c.end;
            if (!c.connected) {
                g.missCallTime = c.end;
            }
        }
    }

    static void groupGone(String groupGUID) {
        for (Call c : calls.values()) {
            if (groupGUID.equals(c.circleGUID) && c.end == 0) {
                endCall(c);
            }
        }
    }

    private static boolean busy(String user) {
        for (Call c : calls.values()) {
            if (c.end == 0 && (user.equals(c.host) || user.equals(c.guest))) {
                return true;
            }
        }
        return false;
    }

    static Map<String, Object> callStatusFor(State.User u, int currentTerminalType) {
        expire();
        Call found = null;
        long now = System.currentTimeMillis();
        for (Call c : calls.values()) {
            if ((u.guid.equals(c.host) || u.guid.equals(c.guest)) && !c.deletedFor.contains(u.guid)
                    && (c.end == 0 || now - c.end < SHOW_ENDED_MS)) {
                found = c;
            }
        }
        if (found == null) {
            return null;
        }
        Call c = found;
        boolean isHost = u.guid.equals(c.host);
        String mine = isHost ? c.hostStatus : c.guestStatus;
        String other = isHost ? c.guest : c.host;
        Map<String, Object> m = Json.o("hostId", c.host, "hostName", name(c.host), "guestId", c.guest,
                "guestName", name(c.guest), "startTime", State.slashTime(c.start), "currentTime", State.slashTime(now),
                "hostStatus", c.hostStatus, "guestStatus", c.guestStatus, "isHost", isHost,
                "videoCallSerialNumber", c.sn, "currentTerminalType", currentTerminalType,
                "hostTerminalType", c.hostTerm, "guestTerminalType", c.guestTerm, "multiScreenForClient", false,
                "screenMode", c.screenMode);
        if (c.end != 0) {
            m.put("endTime", State.slashTime(c.end));
        }
        if (c.end == 0 && "joined".equals(mine)) {
            m.put("playUrl", State.url("/media/call/" + c.sn + "/" + other));
            m.put("uploadUrl", State.url("/media/call/" + c.sn + "/" + u.guid));
        } else {
            m.put("playUrl", "");
            m.put("uploadUrl", "");
        }
        return m;
    }

    static Map<String, Object> meetingStatusFor(State.User u) {
        expire();
        Meeting found = null;
        long now = System.currentTimeMillis();
        for (Meeting m : meetings.values()) {
            if (m.attendance.containsKey(u.guid) && (m.end == 0 || now - m.end < SHOW_ENDED_MS)) {
                found = m;
            }
        }
        if (found == null) {
            return null;
        }
        Meeting m = found;
        String mine = m.attendance.get(u.guid);
        List<Object> userStatus = new ArrayList<Object>();
        for (Map.Entry<String, String> e : m.attendance.entrySet()) {
            userStatus.add(Json.o("userId", e.getKey(), "userName", name(e.getKey()),
                    "interactUser", !m.watchers.contains(e.getKey()),
                    "speechRequest", m.speechRequests.contains(e.getKey()),
                    "speeching", m.speaking.contains(e.getKey()), "attendanceStatus", e.getValue()));
        }
        Map<String, Object> o = Json.o("hostId", m.host, "identify", u.guid, "mainStatus", mine,
                "interactUser", !m.watchers.contains(u.guid),
                "meetingSerialNumber", m.sn, "meetingTitle", m.title, "groupId", m.groupId,
                "speakerMode", m.speakerMode, "currentTerminalType", u.customerType == 0 ? termOf(u) : 20, // phones: the meeting calls' terminalType=20
                "hostName", name(m.host),
                "interactModePasword", m.interactPwd, "watchModePasword", m.watchPwd,
                "startTime", State.slashTime(m.start), "currentTime", State.slashTime(now), "speakerFullScreen", m.fullScreen,
                "userStatus", userStatus);
        if (m.end == 0 && "joined".equals(mine)) {
            o.put("playUrl", State.url("/media/meeting/" + m.sn));
            o.put("uploadUrl", State.url("/media/meeting/" + m.sn + "/" + u.guid));
        } else {
            o.put("playUrl", "");
            o.put("uploadUrl", "");
        }
        if (m.end != 0) {
            o.put("endTime", State.slashTime(m.end));
        }
        return o;
    }

    static Object handle(String route, Req r) {
        if (route.startsWith("/TAPI/videoCall/") || route.startsWith("/TAPI/common/")
                || route.startsWith("/TAPI/room/") || route.startsWith("/room/")) {
            return calls(route, r);
        }
        if (route.startsWith("/TAPI/meeting/")) {
            return meetings(route, r);
        }
        if (route.startsWith("/TAPI/videoMessage/") || route.equals("/TAPI/messageUpload")) {
            return messages(route, r);
        }
        if (route.startsWith("/circle/") || route.startsWith("/fabulous/")) {
            return album(route, r);
        }
        if (route.startsWith("/TAPI/center/")) {
            return center(route, r);
        }
        if (route.startsWith("/media/")) {
            // a play session's stream: the camera's sub stream for a phone (mobile=true), else its main stream
            String[] s = Devices.sessions.get(route.substring(route.lastIndexOf('/') + 1));
            if (s != null) {
                boolean sub = !"false".equals(s[5]);
                return Json.o("result", true, "stream", route, "width", sub ? 640 : 1280, "height", sub ? 360 : 720);
            }
            return Json.o("result", true, "stream", route);
        }
        return null;
    }

    // ---- video calls ----

    private static Object calls(String route, Req r) {
        expire();
        Call c = calls.get(r.p("videoCallSerialNumber"));
        State.User u = State.find(r.p("userId"));
        switch (route) {
            case "/TAPI/videoCall/startVideoCall": {
                State.User guest = State.find(r.p("guestUserId"));
                if (u == null || guest == null) {
                    return Json.o("result", false, "errorCode", 5000001);
                }
                if (busy(guest.guid)) {
                    return Json.o("result", false, "errorCode", 5000007);
                }
                for (Call x : calls.values()) {
                    if (x.end == 0 && (u.guid.equals(x.host) || u.guid.equals(x.guest))) {
                        endCall(x);
                    }
                }
                Call n = new Call();
                n.sn = State.nextSerial();
                n.host = u.guid;
                n.guest = guest.guid;
                n.hostTerm = "0".equals(r.p("terminalType")) || u.customerType == 0 ? 1 : 0;
                n.guestTerm = termOf(guest);
                n.circleGUID = r.p("circleGUID", "");
                n.circleType = r.p("circleType", "");
                if ("null".equals(n.circleGUID)) {
                    n.circleGUID = "";
                }
                calls.put(n.sn, n);
                State.Group g = State.groups.get(n.circleGUID);
                if (g != null) {
                    g.callTime = n.start;
                }
                return Json.o("result", true, "videoCallSerialNumber", n.sn);
            }
            case "/TAPI/videoCall/acceptVideoCall":
            case "/TAPI/videoCall/rejectVideoCall":
            case "/TAPI/videoCall/joinVideoCall":
            case "/TAPI/videoCall/keepVideoCall":
            case "/TAPI/videoCall/stopVideoCall": {
                if (c == null || c.end != 0) {
                    return Json.o("result", false, "errorCode", 5000002);
                }
                if (u == null) {
                    u = State.lastLogin;
                }
                State.User stbSide = State.find(r.p("stbId"));
                if (stbSide != null && (u == null || !(u.guid.equals(c.host) || u.guid.equals(c.guest)))) {
                    // a phone answering for its set-top box
                    u = stbSide;
                }
                boolean isHost = u != null && u.guid.equals(c.host);
                boolean isGuest = u != null && u.guid.equals(c.guest);
                if (!isHost && !isGuest) {
                    return Json.o("result", false, "errorCode", 5000003);
                }
                c.lastActivity = System.currentTimeMillis();
                if (route.endsWith("acceptVideoCall")) {
                    if (!isGuest || !"calling".equals(c.guestStatus)) {
                        return Json.o("result", false);
                    }
                    c.guestStatus = "accept";
                    c.hostStatus = "accept";
                    if ("0".equals(r.p("terminalType"))) {
                        c.guestTerm = 1;
                    }
                } else if (route.endsWith("rejectVideoCall")) {
                    if (!isGuest) {
                        return Json.o("result", false);
                    }
                    c.guestStatus = "reject";
                    endCall(c);
                } else if (route.endsWith("joinVideoCall")) {
                    if (isHost) {
                        c.hostStatus = "joined";
                    } else {
                        c.guestStatus = "joined";
                    }
                    if ("joined".equals(c.hostStatus) && "joined".equals(c.guestStatus)) {
                        c.connected = true;
                    }
                } else if (route.endsWith("stopVideoCall")) {
                    if (isHost) {
                        c.hostStatus = "left";
                    } else {
                        c.guestStatus = "left";
                    }
                    endCall(c);
                }
                return Json.o("result", true);
            }
            case "/TAPI/videoCall/switchScreenMode":
                if (c == null || c.end != 0) {
                    return Json.o("result", false);
                }
                c.screenMode = r.p("screenMode", "");
                return Json.o("result", true);
            case "/TAPI/videoCall/startVideoCallRecord":
            case "/TAPI/videoCall/keepVideoCallRecord":
            case "/TAPI/videoCall/stopVideocCallRecord":
                if (c == null || c.end != 0) {
                    return Json.o("result", false);
                }
                if (route.endsWith("startVideoCallRecord")) {
                    c.recording = true;
                } else if (route.endsWith("stopVideocCallRecord")) {
                    if (c.recording) {
                        c.hasRecord = true;
                    }
                    c.recording = false;
                } else if (!c.recording) {
                    return Json.o("result", false);
                }
                c.lastActivity = System.currentTimeMillis();
                return Json.o("result", true);
            case "/TAPI/videoCall/getHistoryVideoCallInfo":
                return history(r, u);
            case "/TAPI/videoCall/delHistoryVideoCallInfo": {
                int n = 0;
                State.User who = u != null ? u : State.lastLogin;
                for (String sn : State.split(r.p("sn"))) {
                    Call x = calls.get(sn);
                    if (x != null && x.end != 0) {
                        if (who != null) {
                            x.deletedFor.add(who.guid);
                        } else {
                            x.deletedFor.add(x.host);
                            x.deletedFor.add(x.guest);
                        }
                        n++;
                    }
                }
                return Json.o("result", n > 0);
            }
            case "/TAPI/videoCall/delAllCallLogByGuid": {
                State.User other = State.find(r.p("guestId"));
                if (u == null) {
                    return Json.o("result", false);
                }
                for (Call x : calls.values()) {
                    boolean involves = u.guid.equals(x.host) || u.guid.equals(x.guest);
                    boolean withOther = other == null || other.guid.equals(x.host) || other.guid.equals(x.guest);
                    if (x.end != 0 && involves && withOther) {
                        x.deletedFor.add(u.guid);
                    }
                }
                return Json.o("result", true);
            }
            case "/TAPI/common/updateOrCreateRefeshTime": {
                State.Group g = State.groups.get(r.p("circleGUID"));
                if (g == null || u == null) {
                    return Json.o("result", false);
                }
                g.refreshTimes.put(u.guid + "|" + r.p("refreshType", "1"), System.currentTimeMillis());
                return Json.o("result", true);
            }
            case "/TAPI/room/checkUserOnline":
            case "/room/checkUserOnline": {
                List<Object> users = new ArrayList<Object>();
                boolean all = true;
                Matcher mt = Pattern.compile("userId\"?\\s*:\\s*\"?([^,}\"\\s]+)").matcher(r.p("json", ""));
                while (mt.find()) {
                    State.User x = State.find(mt.group(1));
                    boolean on = State.online(x);
                    all &= on;
                    users.add(Json.o("userId", mt.group(1), "online", on));
                }
                if ("GET".equals(r.method)) {
                    return Json.o("result", all && !users.isEmpty(), "users", users);
                }
                return Json.o("result", true, "users", users);
            }
            default:
                return null;
        }
    }

    private static Object history(Req r, State.User u) {
        if (u == null) {
            return Json.o("result", false);
        }
        String circle = r.p("circleGUID", "");
        if ("null".equals(circle)) {
            circle = "";
        }
        List<Call> mine = new ArrayList<Call>();
        for (Call x : calls.values()) {
            boolean inCircle = !circle.isEmpty() && circle.equals(x.circleGUID);
            boolean involves = u.guid.equals(x.host) || u.guid.equals(x.guest);
            if (x.end != 0 && !x.deletedFor.contains(u.guid) && (circle.isEmpty() ? involves : inCircle)) {
                mine.add(x);
            }
        }
        Collections.reverse(mine);
        int size = r.i("pageSize", 30);
        int from = (Math.max(1, r.i("pageIndex", 1)) - 1) * size;
        List<Object> list = new ArrayList<Object>();
        for (int i = from; i < mine.size() && i < from + size; i++) {
            Call x = mine.get(i);
            list.add(Json.o("sn", x.sn, "hostId", x.host, "hostName", name(x.host), "guestId", x.guest,
                    "guestName", name(x.guest), "guestFinalStatus", x.connected ? 1 : 0,
                    "guestTerminalType", String.valueOf(x.guestTerm), "hostTerminalType", String.valueOf(x.hostTerm),
                    "hasRecord", x.hasRecord, "remark", "", "startTime", State.slashTime(x.start),
                    "endTime", State.slashTime(x.end)));
        }
        State.Group g = State.groups.get(circle);
        Long fresh = g == null ? null : g.refreshTimes.get(u.guid + "|1");
        return Json.o("result", true, "lastGroupCallTime", g == null ? 0L : g.callTime,
                "lastFreshGroupCallTime", fresh == null ? 0L : fresh,
                "lastGroupMissCallTime", g == null ? 0L : g.missCallTime, "total", mine.size(), "list", list);
    }

    // ---- meetings ----

    private static State.User actor(Req r) {
        State.User u = State.find(r.p("userId"));
        if (u == null) {
            u = State.find(r.p("identify"));
        }
        return u != null ? u : State.lastLogin;
    }

    private static Object meetings(String route, Req r) {
        expire();
        Meeting m = meetings.get(r.p("meetingSerialNumber", r.p("meetingSn")));
        State.User u = actor(r);
        switch (route) {
            case "/TAPI/meeting/start": {
                if (u == null) {
                    return Json.o("result", false);
                }
                Meeting n = new Meeting();
                n.sn = State.nextSerial();
                n.host = u.guid;
                n.title = r.p("meetingTitle", name(u.guid));
                n.interactPwd = r.p("interactModePassword", "");
                n.watchPwd = r.p("watchModePassword", "");
                n.groupId = r.p("groupId", "");
                n.speakerMode = r.p("speakerMode", "");
                n.attendance.put(u.guid, "accept");
                for (String id : State.split(r.p("guests"))) {
                    State.User g = State.find(id);
                    if (g != null && !g.guid.equals(u.guid)) {
                        n.attendance.put(g.guid, "calling");
                    }
                }
                for (String id : State.split(r.p("watchGuests"))) {
                    State.User g = State.find(id);
                    if (g != null && !g.guid.equals(u.guid)) {
                        n.attendance.put(g.guid, "calling");
                        n.watchers.add(g.guid);
                    }
                }
                meetings.put(n.sn, n);
                return Json.o("result", true, "meetingSerialNumber", n.sn);
            }
            case "/TAPI/meeting/getAllRunningMeeting":
            case "/TAPI/meeting/getHistoryMeetingInfo":
            case "/TAPI/meeting/getMeetingRecord":
                return meetingLists(route, r, u);
            default:
                break;
        }
        if (m == null) {
            return Json.o("result", false, "errorMessage", "会议不存在");
        }
        if (route.equals("/TAPI/meeting/getRecordInfo")) {
            List<Object> list = new ArrayList<Object>();
            for (long[] rec : m.records) {
                list.add(Json.o("endTime", State.time(rec[1]), "meetingSn", m.sn, "startTime", State.time(rec[0]),
                        "vssAddress", State.base(), "vssToken", m.sn + "-" + rec[0],
                        "recordPath", State.url("/media/record/" + m.sn + "/" + rec[0]),
                        "recordLength", String.valueOf((rec[1] - rec[0]) / 1000)));
            }
            return Json.o("result", true, "meetingRecordInfos", list);
        }
        if (m.end != 0) {
            return Json.o("result", false, "errorMessage", "会议已结束");
        }
        m.lastActivity = System.currentTimeMillis();
        boolean isHost = u != null && u.guid.equals(m.host);
        switch (route) {
            case "/TAPI/meeting/join": {
                if (u == null) {
                    return Json.o("result", false);
                }
                if (!m.attendance.containsKey(u.guid)) {
                    String pwd = r.p("password", "");
                    if (pwd.equals(m.interactPwd)) {
                        m.watchers.remove(u.guid);
                    } else if (pwd.equals(m.watchPwd)) {
                        m.watchers.add(u.guid);
                    } else {
                        return Json.o("result", false, "errorMessage", "密码错误");
                    }
                }
                m.attendance.put(u.guid, "joined");
                return Json.o("result", true);
            }
            case "/TAPI/meeting/accept":
            case "/TAPI/meeting/reject": {
                if (u == null || !m.attendance.containsKey(u.guid)) {
                    return Json.o("result", false);
                }
                m.attendance.put(u.guid, route.endsWith("accept") ? "accept" : "reject");
                return Json.o("result", true);
            }
            case "/TAPI/meeting/leave":
                if (u == null || !m.attendance.containsKey(u.guid)) {
                    return Json.o("result", false);
                }
                m.attendance.put(u.guid, "left");
                m.speaking.remove(u.guid);
                m.speechRequests.remove(u.guid);
                return Json.o("result", true);
            case "/TAPI/meeting/keep":
                return Json.o("result", u != null && m.attendance.containsKey(u.guid));
            case "/TAPI/meeting/stop":
                if (!isHost) {
                    return Json.o("result", false);
                }
                m.end = System.currentTimeMillis();
                if (m.recordStart != 0) {
                    m.records.add(new long[] {m.recordStart, m.end});
                    m.recordStart = 0;
                }
                return Json.o("result", true);
            case "/TAPI/meeting/kickoff":
                if (!isHost) {
                    return Json.o("result", false);
                }
                for (String id : State.split(r.p("guests"))) {
                    if (m.attendance.containsKey(id) && !id.equals(m.host)) {
                        m.attendance.put(id, "kickOff");
                        m.speaking.remove(id);
                    }
                }
                return Json.o("result", true);
            case "/TAPI/meeting/invite":
                if (!isHost) {
                    return Json.o("result", false);
                }
                for (String id : State.split(r.p("guests"))) {
                    State.User g = State.find(id);
                    if (g != null) {
                        m.attendance.put(g.guid, "calling");
                    }
                }
                return Json.o("result", true);
            case "/TAPI/meeting/speechRequest":
                if (u == null || !m.attendance.containsKey(u.guid)) {
                    return Json.o("result", false);
                }
                if (r.b("enable")) {
                    m.speechRequests.add(u.guid);
                } else {
                    m.speechRequests.remove(u.guid);
                }
                return Json.o("result", true);
            case "/TAPI/meeting/switchSpeech": {
                boolean enable = r.b("enable");
                for (String id : State.split(r.p("hostId"))) {
                    if (!m.attendance.containsKey(id)) {
                        continue;
                    }
                    m.speechRequests.remove(id);
                    if (enable) {
                        m.speaking.add(id);
                    } else {
                        m.speaking.remove(id);
                    }
                }
                return Json.o("result", true);
            }
            case "/TAPI/meeting/speakerFullScreen":
                m.fullScreen = r.b("enable");
                return Json.o("result", true);
            case "/TAPI/meeting/startRecord":
                if (m.recordStart != 0) {
                    return Json.o("result", false);
                }
                m.recordStart = System.currentTimeMillis();
                return Json.o("result", true);
            case "/TAPI/meeting/stopRecord":
                if (m.recordStart == 0) {
                    return Json.o("result", false);
                }
                m.records.add(new long[] {m.recordStart, System.currentTimeMillis()});
                m.recordStart = 0;
                return Json.o("result", true);
            default:
                return null;
        }
    }

    private static Object meetingLists(String route, Req r, State.User u) {
        List<Meeting> mine = new ArrayList<Meeting>();
        for (Meeting m : meetings.values()) {
            if (u != null && m.attendance.containsKey(u.guid)) {
                mine.add(m);
            }
        }
        Collections.reverse(mine);
        List<Object> list = new ArrayList<Object>();
        for (Meeting m : mine) {
            if (route.endsWith("getAllRunningMeeting") && m.end == 0) {
                list.add(Json.o("hostId", m.host, "hostName", name(m.host), "interactMode", !m.watchers.contains(u.guid),
                        "meetingSn", m.sn, "myStatus", m.attendance.get(u.guid), "schdule", false,
                        "meetingTitle", m.title, "startTime", State.time(m.start)));
            } else if (route.endsWith("getHistoryMeetingInfo") && m.end != 0) {
                List<Object> guests = new ArrayList<Object>();
                for (String id : m.attendance.keySet()) {
                    if (!id.equals(m.host)) {
                        guests.add(Json.o("guestId", id, "guestName", name(id)));
                    }
                }
                list.add(Json.o("hostId", m.host, "hostName", name(m.host), "watchModePassword", m.watchPwd,
                        "interactModePassword", m.interactPwd, "endTime", State.time(m.end), "sn", m.sn,
                        "meetingTitle", m.title, "startTime", State.time(m.start), "guests", guests));
            } else if (route.endsWith("getMeetingRecord") && !m.records.isEmpty()) {
                list.add(Json.o("hostName", name(m.host), "endTime", State.time(m.end != 0 ? m.end : m.records.get(m.records.size() - 1)[1]),
                        "sn", m.sn, "meetingTitle", m.title, "startTime", State.time(m.start), "share", !u.guid.equals(m.host)));
            }
        }
        int size = r.i("pageSize", 30);
        int from = (Math.max(1, r.i("pageIndex", 1)) - 1) * size;
        List<Object> page = new ArrayList<Object>();
        for (int i = from; i < list.size() && i < from + size; i++) {
            page.add(list.get(i));
        }
        String key = route.endsWith("getMeetingRecord") ? "meetingRecordInfos" : "meetingInfos";
        return Json.o("result", true, "total", list.size(), key, page);
    }

    // ---- voice messages ----

    private static String threadKey(String a, String b) {
        return a + "|" + b;
    }

    private static Object messages(String route, Req r) {
        switch (route) {
            case "/TAPI/messageUpload": {
                Object[] f = r.file(null);
                if (f == null) {
                    return Json.o("result", false);
                }
                String sessionId = State.newGuid();
                uploads.put(sessionId, State.keepFile(f));
                return Json.o("result", true, "sessionId", sessionId);
            }
            case "/TAPI/videoMessage/send": {
                String url = uploads.get(r.p("recordSessionId"));
                State.User from = State.find(r.p("fromUserId"));
                State.User to = State.find(r.p("toUserId"));
                if (url == null || from == null || to == null) {
                    return Json.o("result", false);
                }
                Message m = new Message();
                m.id = State.nextSerial();
                m.from = from.guid;
                m.to = to.guid;
                m.fileUrl = url;
                m.seconds = r.i("timeInSecond", 0);
                messages.put(m.id, m);
                return Json.o("result", true, "messageId", m.id);
            }
            case "/TAPI/videoMessage/getThreads": {
                State.User u = State.find(r.p("userId"));
                if (u == null) {
                    return Json.o("result", false);
                }
                Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
                Map<String, Long> last = new LinkedHashMap<String, Long>();
                for (Message m : messages.values()) {
                    if (m.deletedFor.contains(u.guid) || !(u.guid.equals(m.from) || u.guid.equals(m.to))) {
                        continue;
                    }
                    String other = u.guid.equals(m.from) ? m.to : m.from;
                    int[] c = counts.get(other);
                    if (c == null) {
                        c = new int[2];
                        counts.put(other, c);
                    }
                    c[0]++;
                    if (m.unread && u.guid.equals(m.to)) {
                        c[1]++;
                    }
                    last.put(other, m.sendTime);
                }
                List<Object> threads = new ArrayList<Object>();
                for (Map.Entry<String, int[]> e : counts.entrySet()) {
                    threads.add(Json.o("otherUserId", e.getKey(), "totalCount", e.getValue()[0],
                            "isTop", tops.contains(threadKey(u.guid, e.getKey())) ? 1 : 0,
                            "lastMessageTime", State.time(last.get(e.getKey())), "unreadCount", e.getValue()[1]));
                }
                return Json.o("result", true, "total", threads.size(), "threads", threads);
            }
            case "/TAPI/videoMessage/getMessagesByThread": {
                State.User u = State.find(r.p("currentUserId"));
                State.User o = State.find(r.p("otherUserId"));
                if (u == null || o == null) {
                    return Json.o("result", false);
                }
                List<Object> list = new ArrayList<Object>();
                for (Message m : messages.values()) {
                    boolean between = (u.guid.equals(m.from) && o.guid.equals(m.to))
                            || (o.guid.equals(m.from) && u.guid.equals(m.to));
                    if (between && !m.deletedFor.contains(u.guid)) {
                        list.add(Json.o("messageId", m.id, "fromUserId", m.from, "toUserId", m.to, "sessionId", m.id,
                                "shortCutImage", "", "unread", m.unread, "timeInSecond", m.seconds,
                                "sendTime", State.time(m.sendTime), "processed", m.unread ? 0 : 1));
                    }
                }
                return Json.o("result", true, "total", list.size(), "messages", list);
            }
            case "/TAPI/videoMessage/videoMessagePlay": {
                Message m = messages.get(r.p("messageId"));
                State.User u = State.find(r.p("userId"));
                if (m == null) {
                    return Json.o("result", false);
                }
                if (r.b("markRead") && u != null && u.guid.equals(m.to)) {
                    m.unread = false;
                }
                return Json.o("result", true, "fullURL", m.fileUrl);
            }
            case "/TAPI/videoMessage/markMessage": {
                State.User u = State.find(r.p("userId"));
                int n = 0;
                for (String id : State.split(r.p("messageId"))) {
                    Message m = messages.get(id);
                    if (m == null || u == null) {
                        continue;
                    }
                    if (r.p("read") != null && u.guid.equals(m.to)) {
                        m.unread = !r.b("read");
                    }
                    if (r.b("delete")) {
                        m.deletedFor.add(u.guid);
                    }
                    n++;
                }
                return Json.o("result", n > 0);
            }
            case "/TAPI/videoMessage/markThread": {
                State.User u = State.find(r.p("fromUserId"));
                State.User o = State.find(r.p("toUserId"));
                if (u == null || o == null) {
                    return Json.o("result", false);
                }
                for (Message m : messages.values()) {
                    boolean between = (u.guid.equals(m.from) && o.guid.equals(m.to))
                            || (o.guid.equals(m.from) && u.guid.equals(m.to));
                    if (!between) {
                        continue;
                    }
                    // allRead: what fromUserId sent to toUserId is read (the voice screen passes the sender first)
                    if (r.b("allRead") && u.guid.equals(m.from)) {
                        m.unread = false;
                    }
                    if (r.b("delete")) {
                        m.deletedFor.add(u.guid);
                    }
                }
                return Json.o("result", true);
            }
            case "/TAPI/videoMessage/updateThreadsTop": {
                State.User u = State.find(r.p("userId"));
                State.User o = State.find(r.p("toUserId"));
                if (u == null || o == null) {
                    return Json.o("result", false, "errorMessage", "用户不存在");
                }
                if (r.b("isTop")) {
                    tops.add(threadKey(u.guid, o.guid));
                } else {
                    tops.remove(threadKey(u.guid, o.guid));
                }
                return Json.o("result", true);
            }
            default:
                return null;
        }
    }

    // ---- family-circle album ----

    private static Object album(String route, Req r) {
        switch (route) {
            case "/circle/getUploadServer": {
                State.User u = State.find(r.p("userId"));
                State.Group g = State.groups.get(r.p("circleGUID"));
                if (u == null || g == null || !g.members.containsKey(u.guid)) {
                    return Json.o("success", false);
                }
                String uuid = State.newGuid();
                uploadServers.put(uuid, new String[] {u.guid, g.guid});
                return Json.o("success", true, "serverIp", State.base(), "uuid", uuid);
            }
            case "/circle/uploadFamilyCircleImage":
            case "/circle/uploadFamilyCircleVideo": {
                String[] grant = uploadServers.get(r.p("uuid"));
                List<Object[]> fs = r.allFiles();
                if (grant == null || fs.isEmpty()) {
                    return Json.o("code", 1002, "success", false);
                }
                Post p = new Post();
                p.id = nextPost++;
                p.applyUUID = r.p("uuid");
                p.user = grant[0];
                p.circleGUID = grant[1];
                p.circleType = r.i("circleType", 1);
                p.description = r.p("description", "");
                p.tagId = r.i("tagId", 0);
                boolean video = route.endsWith("Video");
                p.uploadType = video ? 2 : 1;
                for (int i = 0; i < fs.size(); i++) {
                    String url = State.keepFile(fs.get(i));
                    if (video && ((String) fs.get(i)[0]).endsWith(".mp4")) {
                        p.video = url;
                    } else {
                        p.images.add(url);
                    }
                }
                posts.put(p.id, p);
                uploadServers.remove(p.applyUUID);
                State.Group g = State.groups.get(p.circleGUID);
                if (g != null) {
                    g.uploadTime = p.saveDate;
                }
                return Json.o("code", 1001, "success", true);
            }
            case "/circle/getFamilyCircleInfo": {
                String circle = r.p("circleGUID", "");
                List<Post> list = new ArrayList<Post>();
                for (Post p : posts.values()) {
                    if (circle.equals(p.circleGUID)) {
                        list.add(p);
                    }
                }
                Collections.reverse(list);
                int size = r.i("pageSize", 20);
                int from = (Math.max(1, r.i("pageIndex", 1)) - 1) * size;
                List<Object> items = new ArrayList<Object>();
                for (int i = from; i < list.size() && i < from + size; i++) {
                    Post p = list.get(i);
                    List<Object> fab = new ArrayList<Object>();
                    for (String f : p.fabulous) {
                        fab.add(Json.o("userId", f, "userName", name(f)));
                    }
                    Map<String, Object> o = Json.o("FabulousList", fab, "tagId", p.tagId, "FabulousCount", p.fabulous.size(),
                            "uploadUserId", p.user, "uploadUserName", name(p.user), "circleGUID", p.circleGUID, "id", p.id,
                            "saveDate", State.time(p.saveDate), "circleType", p.circleType, "applyUUID", p.applyUUID,
                            "uploadType", p.uploadType, "description", p.description);
                    List<Object> imgs = new ArrayList<Object>();
                    for (String img : p.images) {
                        imgs.add(Json.o("rawImageUrl", img, "minImageUrl", img));
                    }
                    o.put("imageInfo", imgs);
                    if (p.video != null) {
                        o.put("videoInfo", Json.o("playUrl", p.video, "posterName", p.images.isEmpty() ? "" : p.images.get(0)));
                    }
                    items.add(o);
                }
                State.Group g = State.groups.get(circle);
                State.User u = State.find(r.p("userId"));
                Long fresh = g == null || u == null ? null : g.refreshTimes.get(u.guid + "|2");
                return Json.o("success", true, "lastFreshGroupUploadTime", fresh == null ? 0L : fresh,
                        "lastGroupUploadTime", g == null ? 0L : g.uploadTime, "currentCount", items.size(),
                        "currentStartIndex", from, "totalCount", list.size(), "familyCircleInfo", items);
            }
            case "/circle/delFamilyCircleInfo": {
                Post p = null;
                try {
                    p = posts.remove(Integer.valueOf(r.p("id", "")));
                } catch (NumberFormatException e) {
                    p = null;
                }
                if (p == null) {
                    return Json.o("success", false);
                }
                for (String img : p.images) {
                    State.files.remove(State.fileIdOf(img));
                }
                if (p.video != null) {
                    State.files.remove(State.fileIdOf(p.video));
                }
                return Json.o("success", true);
            }
            case "/fabulous/addFamilyFabulous":
            case "/fabulous/delFamilyFabulous": {
                State.User u = State.find(r.p("userId"));
                Post found = null;
                for (Post p : posts.values()) {
                    if (p.applyUUID.equals(r.p("applyUUID"))) {
                        found = p;
                    }
                }
                if (found == null || u == null) {
                    return Json.o("success", false);
                }
                if (route.endsWith("addFamilyFabulous")) {
                    found.fabulous.add(u.guid);
                } else {
                    found.fabulous.remove(u.guid);
                }
                return Json.o("success", true);
            }
            default:
                return null;
        }
    }

    // ---- call center (ERTC SDK) ----

    private static Object center(String route, Req r) {
        String type = r.p("businessType", "");
        Set<String> duty = onDuty.get(type);
        if (duty == null) {
            duty = new LinkedHashSet<String>();
            onDuty.put(type, duty);
        }
        List<String> queue = queues.get(type);
        if (queue == null) {
            queue = new ArrayList<String>();
            queues.put(type, queue);
        }
        switch (route) {
            case "/TAPI/center/setOnDuty": {
                State.User u = State.find(r.p("userId"));
                if (u == null) {
                    return Json.o("result", false);
                }
                if (r.b("onDuty")) {
                    duty.add(u.guid);
                } else {
                    duty.remove(u.guid);
                }
                return Json.o("result", true);
            }
            case "/TAPI/center/getCallCenterStatus": {
                List<Object> users = new ArrayList<Object>();
                for (String id : duty) {
                    users.add(Json.o("userId", id, "onDuty", 1, "status", busy(id) ? "busy" : "idle"));
                }
                return Json.o("result", true, "users", users);
            }
            case "/TAPI/center/joinCustomerQueue":
            case "/TAPI/center/cancelCustomerQueue": {
                String id = r.p("customerUserId");
                if (id == null) {
                    return Json.o("result", false);
                }
                queue.remove(id);
                if (route.endsWith("joinCustomerQueue")) {
                    queue.add(id);
                }
                return Json.o("result", true);
            }
            case "/TAPI/center/getCustomerQueue": {
                List<Object> users = new ArrayList<Object>();
                for (String id : queue) {
                    users.add(Json.o("customerUserId", id));
                }
                return Json.o("result", true, "customerUsers", users);
            }
            case "/TAPI/center/pickCustomer":
                if (queue.isEmpty()) {
                    return Json.o("result", false);
                }
                return Json.o("result", true, "customerUser", Json.o("customerUserId", queue.remove(0)));
            default:
                return null;
        }
    }
}
