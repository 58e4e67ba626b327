// Stand-in for the platform's CPNS server (login, verification codes, notifications) and the voice PHP API.
package cloudserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Cpns {
    private Cpns() {
    }

    static Object handle(String route, Req r) {
        switch (route) {
            case "/TAPI/queryIdentifyCode":
                return queryIdentifyCode(r);
            case "/TAPI/checkIdentifyCode": {
                String[] c = State.codes.get(r.p("TEL"));
                int result = c == null ? 2 : c[0].equals(r.p("code")) ? 1 : 3;
                return Json.o("result", result);
            }
            case "/TAPI/isUserRegistered":
                return Json.o("result", State.find(r.p("TEL")) != null ? 1 : 0);
            case "/TAPI/registerUser":
                return register(r);
            case "/TAPI/resetPassword": {
                State.User u = State.find(r.p("TEL"));
                if (u == null) {
                    return Json.o("result", 2);
                }
                if (!codeMatches(r.p("TEL"), r.p("identifyCode"))) {
                    return Json.o("result", 1);
                }
                u.password = r.p("password");
                State.codes.remove(r.p("TEL"));
                return Json.o("result", 0);
            }
            case "/TAPI/loginForMobile":
            case "/TAPI/login":
                return login(r);
            case "/TAPI/getNotification":
                return notification(r);
            case "/TAPI/sendSMS":
                System.out.println("cloudserver SMS to " + r.p("TEL") + ": " + r.p("content"));
                return Json.o("isSuccess", r.p("TEL") == null ? 0 : 1);
            case "/TAPI/notifyRelativeUser":
                return Json.o("result", State.find(r.p("guestId")) == null);
            case "/TAPI/notifyTerminalThirdPartLogin": {
                State.User u = State.find(r.p("loginName"));
                boolean ok = u != null && u.password != null && u.password.equals(r.p("password"));
                return Json.o("result", ok, "errorMessage", ok ? "" : "PE");
            }
            case "/TAPI/notifyAtBackground": {
                State.User u = r.user("userId");
                if (u != null) {
                    u.lastPoll = System.currentTimeMillis();
                }
                return Json.o("success", u != null);
            }
            // the voice PHP API
            case "/wst/9hua/call/startcall.php": {
                State.User u = State.find(r.p("userId"));
                if (u == null) {
                    u = State.find(r.p("caller"));
                }
                boolean ok = r.p("callee") != null && (u == null || u.remainingMinutes > 0);
                if (ok && u != null) {
                    u.remainingMinutes--;
                }
                return Json.o("result", ok ? 0 : 101, "callid", ok ? State.nextSerial() : "");
            }
            case "/wst/9hua/call/getRemain.php": {
                State.User u = State.find(r.p("caller"));
                return Json.o("result", u == null ? 101 : 0, "remain", String.valueOf(u == null ? 0 : u.remainingMinutes));
            }
            case "/other_interface/GetUrlInfoByArea.php":
                return Json.o("result", "200", "downloadUrl", State.url("/update/newest.apk"),
                        "packageName", "com.norrebex.cloudvideo.wasu", "ModuleName", r.p("type", "ad"));
            case "/wst/tmpInterface/getSMSNumber.php": {
                List<Object> phones = new ArrayList<Object>();
                for (State.User u : State.users.values()) {
                    if (u.customerType != 0 && u.tel != null) {
                        phones.add(u.tel);
                    }
                }
                return Json.o("sendphone", phones);
            }
            default:
                return null;
        }
    }

    private static Object queryIdentifyCode(Req r) {
        String tel = r.p("TEL");
        if (tel == null || tel.isEmpty()) {
            return Json.o("result", false);
        }
        String code = String.valueOf(100000 + State.RANDOM.nextInt(900000));
        State.codes.put(tel, new String[] {code, r.p("uuid")});
        System.out.println("cloudserver SMS code for " + tel + ": " + code);
        return Json.o("result", true);
    }

    private static boolean codeMatches(String tel, String code) {
        String[] c = State.codes.get(tel);
        return c != null && c[0].equals(code);
    }

    private static Object register(Req r) {
        String tel = r.p("TEL");
        if (tel == null || tel.isEmpty() || r.p("password") == null) {
            return Json.o("result", 2);
        }
        if (!codeMatches(tel, r.p("identifyCode"))) {
            return Json.o("result", 1);
        }
        if (State.find(tel) != null) {
            return Json.o("result", 2);
        }
        State.User u = State.addUser(tel, r.p("userName"), r.p("password"), 1);
        u.regionId = r.p("regionId", "");
        u.imageUrl = Ums.avatars.isEmpty() ? "" : Ums.avatars.get(0)[1];
        State.codes.remove(tel);
        return Json.o("result", 0);
    }

    private static Object login(Req r) {
        State.User u = State.find(r.p("userId"));
        if (u == null) {
            return Json.o("result", false, "errorMessage", "UE");
        }
        boolean stb = "STB".equalsIgnoreCase(r.p("terminalType"));
        if (!(stb && u.customerType == 0) && (u.password == null || !u.password.equals(r.p("password")))) {
            return Json.o("result", false, "errorMessage", "PE");
        }
        u.deviceToken = r.p("deviceToken", u.deviceToken);
        u.lastPoll = System.currentTimeMillis();
        String token = State.newGuid();
        State.sessions.put(token, u);
        State.lastLogin = u;
        r.setCookie = "CSSESSION=" + token + "; Path=/";
        return Json.o("result", true, "PNSServer", State.base(), "CSMServer", State.base(), "UMSServer", State.base(),
                "userGUID", u.guid, "name", u.name, "imageUrl", u.imageUrl);
    }

    private static Object notification(Req r) {
        State.User u = State.find(r.p("userId"));
        if (u == null) {
            return Json.o("result", false, "errorCode", "1000001");
        }
        // the account signed in again on another device (another push token) after this one
        String token = r.p("deviceToken", "");
        if (!"STB".equalsIgnoreCase(r.p("terminalType")) && !token.isEmpty() && !u.deviceToken.isEmpty()
                && !token.equals(u.deviceToken)) {
            return Json.o("result", false, "errorCode", "1000003");
        }
        u.lastPoll = System.currentTimeMillis();
        Map<String, Object> data = Json.o();
        data.put("friendshipLastModifyTime", u.friendshipTime);
        data.put("meetingStatus", Csm.meetingStatusFor(u));
        Map<String, Object> call = Csm.callStatusFor(u, "STB".equalsIgnoreCase(r.p("terminalType")) ? 1 : 0);
        if (call != null) {
            data.put("videoCallStatus", call);
        }
        List<Object> groupStatus = new ArrayList<Object>();
        for (State.Group g : State.groups.values()) {
            if (g.members.containsKey(u.guid) || g.invitations.contains(u.guid)) {
                groupStatus.add(Json.o("groupGUID", g.guid, "groupType", g.type, "updateTime", g.updateTime,
                        "applicationTime", g.applicationTime));
            }
        }
        data.put("groupStatus", groupStatus);
        // currentTime changes every poll; the hash covers everything else
        String hash = Integer.toHexString(Json.write(withoutTimes(data)).hashCode());
        return Json.o("result", true, "hashCode", hash, "data", data);
    }

    @SuppressWarnings("unchecked")
    private static Object withoutTimes(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = Json.o();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet()) {
                if (!e.getKey().equals("currentTime")) {
                    m.put(e.getKey(), withoutTimes(e.getValue()));
                }
            }
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<Object>();
            for (Object x : (List<Object>) o) {
                l.add(withoutTimes(x));
            }
            return l;
        }
        return o;
    }
}
