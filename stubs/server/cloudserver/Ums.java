// Stand-in for the platform's UMS server (users, friends, family circles, set-top-box binding, cloud storage).
package cloudserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class Ums {
    private Ums() {
    }

    static final class Cloud {
        String id;
        String userId;
        String fileType;
        String sourceFile;
        String url;
        String uploadTime;
        double size;
    }

    static final List<String[]> avatars = new ArrayList<String[]>(); // {GUID, url}
    static final Map<String, Cloud> cloud = new LinkedHashMap<String, Cloud>();
    static int cloudId = 1;

    /** Avatars the stand-in offers, plain coloured squares. */
    static void makeAvatars() {
        Color[] colors = {new Color(0x3F51B5), new Color(0xE91E63), new Color(0x4CAF50), new Color(0xFF9800)};
        for (int i = 0; i < colors.length; i++) {
            String url = squarePng(colors[i]);
            if (url != null) {
                avatars.add(new String[] {"avatar" + (i + 1), url});
            }
        }
    }

    /** Keeps a plain coloured square image (an avatar, a camera snapshot) and gives its URL. */
    static String squarePng(Color color) {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bo);
        } catch (IOException e) {
            return null;
        }
        return State.keepFile(new Object[] {"image.png", bo.toByteArray()});
    }

    static Object handle(String route, Req r) {
        switch (route) {
            case "/terminalLogin":
                return terminalLogin(r);
            case "/terminalLoginWithoutPwd": {
                State.User u = State.find(r.p("loginName"));
                if (u == null) {
                    return Json.o("isSuccess", 0, "errorMessage", "用户不存在");
                }
                return Json.o("isSuccess", 1, "GUID", u.guid, "TEL", u.tel, "name", u.name, "imageUrl", u.imageUrl,
                        "meetingPower", "1", "password", u.password);
            }
            case "/checkTel":
                return Json.o("status", State.find(r.p("TEL")) != null ? 2 : 0);
            case "/getUserInfo":
                return userInfo(r);
            case "/STBGetUserInfo": {
                State.User u = State.find(r.p("terminalSerialNum", r.p("userGUID")));
                return Json.o("customerGUID", u == null ? "" : u.guid);
            }
            case "/changePassword": {
                State.User u = r.user("userGUID");
                if (u == null || u.password == null || !u.password.equals(r.p("oldPassword"))) {
                    return Json.o("isSuccess", 0, "errorMessage", "PE");
                }
                u.password = r.p("newPassword");
                return Json.o("isSuccess", 1);
            }
            case "/updateUserInfo": {
                State.User u = r.user("GUID", "userGUID");
                if (u == null) {
                    return Json.o("isSuccess", 0);
                }
                if (r.p("name") != null) {
                    u.name = r.p("name");
                }
                Object[] f = r.file(null);
                if (f != null) {
                    u.imageUrl = State.keepFile(f);
                } else if (r.p("imageGUID") != null) {
                    for (String[] a : avatars) {
                        if (a[0].equals(r.p("imageGUID"))) {
                            u.imageUrl = a[1];
                        }
                    }
                }
                touchFriendsOf(u);
                return Json.o("isSuccess", 1, "imageUrl", u.imageUrl);
            }
            case "/image/getImageList": {
                List<Object> rows = new ArrayList<Object>();
                for (String[] a : avatars) {
                    rows.add(Json.o("extension", "png", "GUID", a[0], "imageUrl", a[1], "miniImageUrl", a[1], "type", "1"));
                }
                return Json.o("isSuccess", 1, "total", rows.size(), "rows", rows);
            }
            case "/getMultipleUserInfo":
            case "/getMultipleUserInfoBySTBNum": {
                List<Object> data = new ArrayList<Object>();
                for (String id : State.split(r.p("userIds", r.p("STBNums")))) {
                    State.User u = State.find(id);
                    data.add(u == null ? Json.o("isExisted", false, "GUID", id, "name", "")
                            : Json.o("isExisted", true, "GUID", u.guid, "name", u.name));
                }
                return Json.o("isSuccess", 1, "userData", data);
            }
            case "/getUserDeviceToken": {
                State.User u = r.user("userGUID");
                if (u == null) {
                    return Json.o("isSuccess", 0);
                }
                if (r.p("deviceToken") != null) {
                    u.deviceToken = r.p("deviceToken");
                }
                return Json.o("isSuccess", 1, "deviceToken", u.deviceToken);
            }
            case "/deleteUserByAPP": {
                int n = 0;
                for (String id : State.split(r.p("GUIDs"))) {
                    State.User u = State.find(id);
                    if (u != null) {
                        removeUser(u);
                        n++;
                    }
                }
                return Json.o("isSuccess", n > 0 ? 1 : 0);
            }
            default:
                break;
        }
        Object o = friends(route, r);
        if (o == null) {
            o = groups(route, r);
        }
        if (o == null) {
            o = binding(route, r);
        }
        if (o == null) {
            o = storage(route, r);
        }
        return o;
    }

    private static Object terminalLogin(Req r) {
        State.User u = State.find(r.p("loginName"));
        if (u == null) {
            u = r.user("userGUID");
        }
        if (u == null || (u.password != null && !u.password.equals(r.p("password")) && u.customerType != 0)) {
            return Json.o("isSuccess", 0, "errorMessage", "PE");
        }
        String token = State.newGuid();
        State.sessions.put(token, u);
        State.lastLogin = u;
        r.setCookie = "CSSESSION=" + token + "; Path=/";
        return Json.o("isSuccess", 1, "name", u.name, "GUID", u.guid, "imageUrl", u.imageUrl, "TEL", u.tel,
                "userType", u.customerType == 0 ? 1 : 0, "customerType", u.customerType,
                "meetingPower", 1, "callPower", 1, "monitorPower", 1);
    }

    private static Object userInfo(Req r) {
        State.User u = State.find(r.p("userId"));
        if (u == null) {
            u = State.find(r.p("userGUID"));
        }
        if (u == null) {
            return Json.o("isSuccess", 0, "errorMessage", "用户不存在");
        }
        State.User own = State.find(r.p("ownUserId"));
        List<Object> custom = new ArrayList<Object>();
        for (State.Group g : State.groups.values()) {
            if (g.members.containsKey(u.guid) && (own == null || g.members.containsKey(own.guid))) {
                custom.add(Json.o("customGroup", g.guid));
            }
        }
        String remark = own == null ? null : own.remarks.get(u.guid);
        return Json.o("isSuccess", 1, "callPower", "1", "messagePower", "1", "customGroupPower", "1",
                "name", u.name, "GUID", u.guid, "remarks", remark == null ? "" : remark, "TEL", u.tel,
                "customerType", u.customerType, "userType", u.customerType == 0 ? 1 : 0,
                "imageUrl", u.imageUrl, "CustomGroup", custom);
    }

    private static void touchFriendsOf(State.User u) {
        long t = System.currentTimeMillis();
        u.friendshipTime = t;
        for (String f : u.friends) {
            State.User x = State.users.get(f);
            if (x != null) {
                x.friendshipTime = t;
            }
        }
    }

    private static void removeUser(State.User u) {
        for (State.User x : State.users.values()) {
            x.friends.remove(u.guid);
            x.collected.remove(u.guid);
            x.friendRequests.remove(u.guid);
            x.boundClients.remove(u.guid);
        }
        for (State.Group g : State.groups.values()) {
            g.members.remove(u.guid);
        }
        State.users.remove(u.guid);
        Iterator<Map.Entry<String, State.User>> it = State.sessions.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == u) {
                it.remove();
            }
        }
        if (State.lastLogin == u) {
            State.lastLogin = null;
        }
    }

    /** The set-top box a user is bound to, or the user itself when it is a set-top box. */
    static State.User stbOf(State.User u) {
        if (u == null) {
            return null;
        }
        if (u.customerType == 0) {
            return u;
        }
        for (State.User x : State.users.values()) {
            if (x.customerType == 0 && x.boundClients.contains(u.guid)) {
                return x;
            }
        }
        return null;
    }

    static boolean boundTogether(State.User a, State.User b) {
        return (a.customerType == 0 && a.boundClients.contains(b.guid))
                || (b.customerType == 0 && b.boundClients.contains(a.guid));
    }

    // ---- friends ----

    private static Map<String, Object> friendItem(State.User me, State.User f) {
        Map<String, Object> m = f.brief();
        String remark = me.remarks.get(f.guid);
        m.put("remark", remark == null ? "" : remark);
        m.put("isCollected", me.collected.contains(f.guid) ? 1 : 0);
        m.put("fromBindedUser", boundTogether(me, f));
        return m;
    }

    private static Object friends(String route, Req r) {
        switch (route) {
            case "/getUserFriends": {
                State.User me = r.user("userGUID", "currentUserGUID");
                if (me == null) {
                    return Json.o("isSuccess", 0, "friendshipLastModifyTime", 0L, "hasUnconfirmedFriend", false);
                }
                List<Object> users = new ArrayList<Object>();
                for (String id : me.friends) {
                    State.User f = State.users.get(id);
                    if (f != null) {
                        users.add(friendItem(me, f));
                    }
                }
                State.User stb = stbOf(me);
                if (stb != null && stb != me && !me.friends.contains(stb.guid)) {
                    users.add(friendItem(me, stb));
                }
                for (String id : me.boundClients) {
                    State.User f = State.users.get(id);
                    if (f != null && !me.friends.contains(id)) {
                        users.add(friendItem(me, f));
                    }
                }
                return Json.o("isSuccess", 1, "friendshipLastModifyTime", me.friendshipTime,
                        "hasUnconfirmedFriend", !me.friendRequests.isEmpty(), "users", users);
            }
            case "/getUnprocessFriends": {
                State.User me = r.user("currentUserGUID", "userGUID");
                List<Object> users = new ArrayList<Object>();
                if (me != null) {
                    for (Map.Entry<String, String> e : me.friendRequests.entrySet()) {
                        State.User f = State.users.get(e.getKey());
                        if (f != null) {
                            Map<String, Object> m = f.brief();
                            m.put("type", 1);
                            m.put("verification", e.getValue());
                            users.add(m);
                        }
                    }
                    for (String id : me.refusedBy) {
                        State.User f = State.users.get(id);
                        if (f != null) {
                            Map<String, Object> m = f.brief();
                            m.put("type", 3);
                            m.put("verification", "");
                            users.add(m);
                        }
                    }
                    for (State.User f : State.users.values()) {
                        if (f.friendRequests.containsKey(me.guid)) {
                            Map<String, Object> m = f.brief();
                            m.put("type", 0);
                            m.put("verification", f.friendRequests.get(me.guid));
                            users.add(m);
                        }
                    }
                }
                return Json.o("isSuccess", 1, "users", users);
            }
            case "/searchUser": {
                State.User me = r.user("currentUserGUID", "userGUID");
                String kw = r.p("keyword", "");
                List<Object> users = new ArrayList<Object>();
                for (State.User f : State.users.values()) {
                    if (f == me || kw.isEmpty()) {
                        continue;
                    }
                    if (kw.equals(f.tel) || kw.equals(f.guid) || kw.equals(f.shortGUID) || kw.equals(f.stbNum)
                            || (f.name != null && f.name.contains(kw))) {
                        Map<String, Object> m = f.brief();
                        boolean friend = me != null && me.friends.contains(f.guid);
                        m.put("isFriend", friend);
                        m.put("type", f.customerType == 0 ? 1 : 0);
                        users.add(m);
                    }
                }
                // the keyword-only form reads isFriend as a number
                if (r.p("currentUserGUID") == null) {
                    for (Object o : users) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> m = (Map<String, Object>) o;
                        m.put("isFriend", Boolean.TRUE.equals(m.get("isFriend")) ? 1 : 0);
                    }
                }
                return Json.o("isSuccess", 1, "users", users);
            }
            case "/applyFriend": {
                State.User me = r.user("currentUserGUID", "userGUID");
                State.User other = State.find(r.p("opposingUserGUID"));
                if (me == null || other == null) {
                    return Json.o("isSuccess", 0, "errorMessage", "用户不存在");
                }
                if (me.friends.contains(other.guid)) {
                    return Json.o("isSuccess", 0, "errorMessage", "已经是好友");
                }
                if (State.list(other, "0").contains(me.guid)) {
                    return Json.o("isSuccess", 0, "errorMessage", "对方拒绝添加好友");
                }
                if (me.friendRequests.containsKey(other.guid)) {
                    State.befriend(me, other);
                } else {
                    other.friendRequests.put(me.guid, r.p("verification", ""));
                    me.refusedBy.remove(other.guid);
                    other.friendshipTime = System.currentTimeMillis();
                }
                return Json.o("isSuccess", 1);
            }
            case "/processFriend": {
                State.User me = r.user("currentUserGUID", "userGUID");
                State.User other = State.find(r.p("opposingUserGUID"));
                if (me == null || other == null || !me.friendRequests.containsKey(other.guid)) {
                    return Json.o("isSuccess", 0);
                }
                if (r.b("pass")) {
                    State.befriend(me, other);
                } else {
                    me.friendRequests.remove(other.guid);
                    other.refusedBy.add(me.guid);
                    me.friendshipTime = System.currentTimeMillis();
                    other.friendshipTime = me.friendshipTime;
                }
                return Json.o("isSuccess", 1);
            }
            case "/deleteFriend": {
                State.User me = r.user("currentUserGUID", "userGUID");
                State.User other = State.find(r.p("opposingUserGUID"));
                if (me == null || other == null || !me.friends.contains(other.guid)) {
                    return Json.o("isSuccess", 0);
                }
                me.friends.remove(other.guid);
                other.friends.remove(me.guid);
                me.collected.remove(other.guid);
                other.collected.remove(me.guid);
                me.friendshipTime = System.currentTimeMillis();
                other.friendshipTime = me.friendshipTime;
                return Json.o("isSuccess", 1);
            }
            case "/collectUser":
            case "/cancleCollectUser": {
                State.User me = r.user("userGUID", "currentUserGUID");
                State.User other = State.find(r.p("targetUserGUID"));
                if (me == null || other == null) {
                    return Json.o("status", 1);
                }
                if (route.equals("/collectUser")) {
                    me.collected.add(other.guid);
                } else {
                    me.collected.remove(other.guid);
                }
                me.friendshipTime = System.currentTimeMillis();
                return Json.o("status", 0);
            }
            case "/updateRemarks": {
                State.User me = r.user("userAGUID");
                State.User other = State.find(r.p("userBGUID"));
                if (me == null || other == null) {
                    return Json.o("isSuccess", 0);
                }
                me.remarks.put(other.guid, r.p("remarks", ""));
                me.friendshipTime = System.currentTimeMillis();
                return Json.o("isSuccess", 1);
            }
            case "/getBlackList": {
                State.User me = r.user("userGUID");
                List<Object> users = new ArrayList<Object>();
                if (me != null) {
                    for (String id : State.list(me, r.p("blackListType", "1"))) {
                        State.User f = State.users.get(id);
                        if (f != null) {
                            Map<String, Object> m = f.brief();
                            String remark = me.remarks.get(f.guid);
                            m.put("remark", remark == null ? "" : remark);
                            users.add(m);
                        }
                    }
                }
                return Json.o("isSuccess", 1, "users", users);
            }
            case "/addBlackList":
            case "/removeBlackList": {
                State.User me = r.user("currentUserGUID");
                State.User other = State.find(r.p("opposingUserGUID"));
                if (me == null || other == null) {
                    return Json.o("status", 0, "errorMessage", "用户不存在");
                }
                if (route.equals("/addBlackList")) {
                    State.list(me, r.p("blackListType", "1")).add(other.guid);
                } else {
                    State.list(me, r.p("blackListType", "1")).remove(other.guid);
                }
                return Json.o("status", 1);
            }
            case "/macthTELNumber":
            case "/macthTELAddressBook": {
                State.User me = r.user("userGUID");
                State.Group g = State.groups.get(r.p("groupGUID"));
                List<Object> data = new ArrayList<Object>();
                for (String tel : State.split(r.p("TELs"))) {
                    State.User f = State.find(tel);
                    if (f == null) {
                        data.add(Json.o("isRegist", 0, "TEL", tel));
                    } else {
                        boolean in = g != null && g.members.containsKey(f.guid);
                        data.add(Json.o("isRegist", 1, "TEL", f.tel, "name", f.name, "GUID", f.guid,
                                "isFriend", me != null && me.friends.contains(f.guid) ? 1 : 0, "imageUrl", f.imageUrl,
                                "legal", 1, "isInclude", in ? 1 : 0));
                    }
                }
                return Json.o("isSuccess", 1, "data", data);
            }
            default:
                return null;
        }
    }

    // ---- family circles (custom groups) ----

    private static Map<String, Object> memberItem(State.Group g, State.User viewer, State.User m) {
        return Json.o("memGUID", m.guid, "memName", m.name, "memNickName", g.members.get(m.guid),
                "memImageUrl", m.imageUrl, "memBind", viewer != null && boundTogether(viewer, m) ? 1 : 0,
                "customerType", m.customerType, "isFriend", viewer != null && viewer.friends.contains(m.guid) ? 1 : 0,
                "memTEL", m.tel);
    }

    private static Map<String, Object> groupItem(State.Group g, State.User viewer, boolean withMembers) {
        Map<String, Object> m = Json.o("memCount", g.members.size(), "groupGUID", g.guid, "groupName", g.name,
                "groupType", g.type, "groupDescription", g.description, "groupImageUrl", g.imageUrl,
                "groupAdminGUID", g.admin, "isAdmin", viewer != null && viewer.guid.equals(g.admin) ? 1 : 0,
                "groupUpdateTime", g.updateTime, "groupApplicationTime", g.applicationTime);
        if (withMembers) {
            List<Object> mem = new ArrayList<Object>();
            for (String id : g.members.keySet()) {
                State.User u = State.users.get(id);
                if (u != null) {
                    mem.add(memberItem(g, viewer, u));
                }
            }
            m.put("memData", mem);
        }
        return m;
    }

    private static void addMembers(State.Group g, String guids, String tels) {
        for (String id : State.split(guids)) {
            State.User u = State.find(id);
            if (u != null && !g.members.containsKey(u.guid)) {
                g.invitations.add(u.guid);
            }
        }
        for (String tel : State.split(tels)) {
            State.User u = State.find(tel);
            if (u != null && !g.members.containsKey(u.guid)) {
                g.invitations.add(u.guid);
            }
        }
        g.updateTime = System.currentTimeMillis();
    }

    private static Object groups(String route, Req r) {
        State.Group g = State.groups.get(r.p("groupGUID"));
        switch (route) {
            case "/createCustomGroup": {
                State.User admin = r.user("GUID", "userGUID");
                if (admin == null || r.p("name", "").isEmpty()) {
                    return Json.o("isSuccess", 0, "errorMessage", "参数错误");
                }
                State.Group n = new State.Group();
                n.guid = State.newGuid();
                n.name = r.p("name");
                n.type = r.p("type", "1");
                n.description = r.p("description", "");
                n.admin = admin.guid;
                n.members.put(admin.guid, admin.name);
                Object[] f = r.file(null);
                if (f != null) {
                    n.imageUrl = State.keepFile(f);
                }
                addMembers(n, r.p("memGUIDS"), r.p("memTELS"));
                State.groups.put(n.guid, n);
                return Json.o("isSuccess", 1, "groupGUID", n.guid);
            }
            case "/updateCustomGroupInfo": {
                State.Group x = State.groups.get(r.p("GUID", r.p("groupGUID")));
                if (x == null) {
                    return Json.o("isSuccess", 0);
                }
                // a field that comes empty is one the caller does not change
                if (!r.p("name", "").isEmpty()) {
                    x.name = r.p("name");
                }
                if (!r.p("description", "").isEmpty()) {
                    x.description = r.p("description");
                }
                Object[] f = r.file(null);
                if (f != null) {
                    x.imageUrl = State.keepFile(f);
                }
                x.updateTime = System.currentTimeMillis();
                return Json.o("isSuccess", 1);
            }
            case "/getCustomGroupList": {
                State.User me = r.user("GUID", "userGUID");
                String type = r.p("customGroupType");
                List<Object> data = new ArrayList<Object>();
                for (State.Group x : State.groups.values()) {
                    if (me != null && x.members.containsKey(me.guid) && (type == null || type.isEmpty() || type.equals(x.type))) {
                        data.add(groupItem(x, me, r.b("needMem")));
                    }
                }
                return Json.o("isSuccess", 1, "groupSize", data.size(), "data", data);
            }
            case "/getRequestedCustomGroups":
            case "/getCustomGroupInvitation": {
                State.User me = r.user("GUID", "userGUID");
                String type = r.p("customGroupType");
                List<Object> data = new ArrayList<Object>();
                for (State.Group x : State.groups.values()) {
                    boolean hit = me != null && (route.equals("/getCustomGroupInvitation")
                            ? x.invitations.contains(me.guid) : x.applications.contains(me.guid));
                    if (hit && (type == null || type.isEmpty() || type.equals(x.type))) {
                        State.User admin = State.users.get(x.admin);
                        data.add(Json.o("groupGUID", x.guid, "groupName", x.name, "groupType", x.type,
                                "groupDescription", x.description, "groupImageUrl", x.imageUrl,
                                "groupAdminGUID", x.admin, "groupAdminName", admin == null ? "" : admin.name));
                    }
                }
                return Json.o("isSuccess", 1, "data", data);
            }
            case "/getCustomGroupApplication": {
                if (g == null) {
                    return Json.o("isSuccess", 0, "data", new ArrayList<Object>());
                }
                List<Object> data = new ArrayList<Object>();
                for (String id : g.applications) {
                    State.User u = State.users.get(id);
                    if (u != null) {
                        data.add(Json.o("userGUID", u.guid, "userName", u.name, "imageUrl", u.imageUrl));
                    }
                }
                return Json.o("isSuccess", 1, "data", data);
            }
            case "/getCustomGroupInfo": {
                if (g == null) {
                    return Json.o("isSuccess", 0);
                }
                Map<String, Object> m = groupItem(g, r.user("userGUID", "GUID"), r.b("needMem"));
                m.put("isSuccess", 1);
                return m;
            }
            case "/dissolveCustomGroup": {
                State.User me = r.user("userGUID", "GUID");
                if (g == null || me == null || !me.guid.equals(g.admin)) {
                    return Json.o("status", 0, "errorMessage", "只有管理员可以解散");
                }
                State.groups.remove(g.guid);
                Csm.groupGone(g.guid);
                return Json.o("status", 1);
            }
            case "/updateCustomGroupUser": {
                if (g == null) {
                    return Json.o("isSuccess", 0, "errorMessage", "家庭圈不存在");
                }
                if ("1".equals(r.p("type", "1"))) {
                    addMembers(g, r.p("memGUIDs"), r.p("TELs"));
                } else {
                    for (String id : State.split(r.p("memGUIDs"))) {
                        if (!id.equals(g.admin)) {
                            g.members.remove(id);
                        }
                    }
                    g.updateTime = System.currentTimeMillis();
                }
                return Json.o("isSuccess", 1);
            }
            case "/customGroupApplicationConfirm": {
                State.User u = State.find(r.p("userGUID"));
                if (g == null || u == null || !g.applications.remove(u.guid)) {
                    return Json.o("isSuccess", 0);
                }
                if (r.i("type", 0) == 1) {
                    g.members.put(u.guid, u.name);
                }
                g.updateTime = System.currentTimeMillis();
                g.applicationTime = g.updateTime;
                return Json.o("isSuccess", 1);
            }
            case "/customGroupInvitationConfirm": {
                State.User u = r.user("userGUID");
                if (g == null || u == null || !g.invitations.remove(u.guid)) {
                    return Json.o("isSuccess", 0);
                }
                if (r.i("type", 0) == 1) {
                    g.members.put(u.guid, r.p("nickName", u.name));
                }
                g.updateTime = System.currentTimeMillis();
                return Json.o("isSuccess", 1);
            }
            case "/customGroupUserApplication": {
                State.User u = r.user("userGUID");
                if (g == null || u == null) {
                    return Json.o("isSuccess", 0);
                }
                if (r.i("type", 1) == 2) {
                    // type 2: the member leaves the circle (the administrator dissolves it instead)
                    if (u.guid.equals(g.admin) || g.members.remove(u.guid) == null) {
                        return Json.o("isSuccess", 0);
                    }
                    g.updateTime = System.currentTimeMillis();
                    return Json.o("isSuccess", 1);
                }
                if (g.members.containsKey(u.guid)) {
                    return Json.o("isSuccess", 9);
                }
                if (r.i("noCheck", 0) == 1 || g.invitations.remove(u.guid)) {
                    g.members.put(u.guid, r.p("nickName", u.name));
                    g.updateTime = System.currentTimeMillis();
                } else {
                    g.applications.add(u.guid);
                    g.applicationTime = System.currentTimeMillis();
                }
                return Json.o("isSuccess", 1);
            }
            case "/updateCustomGroupUserNickName": {
                State.User u = r.user("userGUID");
                if (g == null || u == null || !g.members.containsKey(u.guid)) {
                    return Json.o("isSuccess", 0);
                }
                g.members.put(u.guid, r.p("nickName", u.name));
                g.updateTime = System.currentTimeMillis();
                return Json.o("isSuccess", 1);
            }
            case "/group/getGroupList": {
                List<Object> rows = new ArrayList<Object>();
                int id = 1;
                for (State.Group x : State.groups.values()) {
                    rows.add(Json.o("id", id++, "deleteFlag", 0, "GUID", x.guid, "imageGUID", x.imageUrl,
                            "name", x.name, "regionGUID", r.p("regionGUID", ""), "regionName", "", "unit", x.type,
                            "useParentGUID", ""));
                }
                return Json.o("isSuccess", 1, "total", rows.size(), "rows", rows);
            }
            case "/getUserGroups": {
                State.User me = r.user("userGUID");
                List<Object> list = new ArrayList<Object>();
                for (State.Group x : State.groups.values()) {
                    if (me != null && x.members.containsKey(me.guid)) {
                        list.add(Json.o("GUID", x.guid, "name", x.name));
                    }
                }
                return Json.o("isSuccess", 1, "groups", list);
            }
            case "/group/addMember":
            case "/group/deleteMember": {
                if (g == null) {
                    return Json.o("isSuccess", 0);
                }
                for (String id : State.split(r.p("userGUIDs"))) {
                    State.User u = State.find(id);
                    if (u == null) {
                        continue;
                    }
                    if (route.equals("/group/addMember")) {
                        g.members.put(u.guid, u.name);
                    } else if (!u.guid.equals(g.admin)) {
                        g.members.remove(u.guid);
                    }
                }
                g.updateTime = System.currentTimeMillis();
                return Json.o("isSuccess", 1);
            }
            default:
                return null;
        }
    }

    // ---- set-top-box binding ----

    private static Map<String, Object> clientItem(State.User stb, State.User c) {
        Boolean receive = c.receiveBindedMessage.get(stb.guid);
        return Json.o("name", c.name, "GUID", c.guid, "imageUrl", c.imageUrl, "TEL", c.tel,
                "isMainClient", c.guid.equals(stb.mainClient) ? 1 : 0,
                "receiveMessageWhenOffline", receive == null || receive ? 1 : 0);
    }

    private static Object binding(String route, Req r) {
        switch (route) {
            case "/bindUser": {
                State.User stb = State.find(r.p("STBUserGUID"));
                State.User c = State.find(r.p("clientUserGUID"));
                if (stb == null || stb.customerType != 0) {
                    return Json.o("status", 1);
                }
                if (c == null || c.customerType == 0) {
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
            }
            case "/unbindUserInfo":
            case "/unbindUser": {
                State.User stb = State.find(r.p("STBUserGUID", r.p("STBUserCardNum")));
                State.User c = State.find(r.p("userGUID", r.p("clientUserGUID")));
                if (stb == null && c != null) {
                    stb = stbOf(c);
                }
                if (stb == null || c == null || !stb.boundClients.remove(c.guid)) {
                    return Json.o("status", 1, "errorMessage", "未绑定");
                }
                if (c.guid.equals(stb.mainClient)) {
                    stb.mainClient = stb.boundClients.isEmpty() ? null : stb.boundClients.get(0);
                }
                stb.friendshipTime = System.currentTimeMillis();
                c.friendshipTime = stb.friendshipTime;
                return Json.o("status", 0);
            }
            case "/updateMainBindUser": {
                State.User stb = State.find(r.p("STBUserGUID"));
                State.User c = State.find(r.p("ClientUserGUID", r.p("clientUserGUID")));
                if (stb == null || c == null || !stb.boundClients.contains(c.guid)) {
                    return Json.o("status", -1, "errorMessage", "未绑定");
                }
                stb.mainClient = c.guid;
                return Json.o("status", 0);
            }
            case "/getBindedUser": {
                State.User stb = State.find(r.p("STBUserGUID"));
                if (stb == null) {
                    stb = stbOf(State.find(r.p("userGUID")));
                }
                if (stb == null || stb.boundClients.isEmpty()) {
                    return Json.o("isSuccess", 0, "ClientUserArray", new ArrayList<Object>());
                }
                List<Object> clients = new ArrayList<Object>();
                for (String id : stb.boundClients) {
                    State.User c = State.users.get(id);
                    if (c != null) {
                        clients.add(clientItem(stb, c));
                    }
                }
                return Json.o("isSuccess", 1, "STBUserJson", Json.o("name", stb.name, "GUID", stb.guid,
                        "imageUrl", stb.imageUrl), "ClientUserArray", clients);
            }
            case "/getBindedUserInfo": {
                State.User stb = State.find(r.p("STBUserGUID"));
                State.User client = stb == null ? State.find(r.p("userGUID")) : null;
                if (client != null && client.customerType != 0) {
                    // a phone user asks: its rows are the boxes it is bound to
                    List<Object> boxes = new ArrayList<Object>();
                    for (State.User x : State.users.values()) {
                        if (x.customerType == 0 && x.boundClients.contains(client.guid)) {
                            Map<String, Object> row = clientItem(x, client);
                            row.putAll(Json.o("name", x.name, "GUID", x.guid, "imageUrl", x.imageUrl, "TEL", x.tel));
                            boxes.add(row);
                        }
                    }
                    if (boxes.isEmpty()) {
                        return Json.o("isSuccess", 0);
                    }
                    return Json.o("isSuccess", 1, "userJson", Json.o("name", client.name, "GUID", client.guid,
                            "imageUrl", client.imageUrl), "bindUserArray", boxes);
                }
                if (stb == null) {
                    stb = client;
                }
                if (stb == null) {
                    return Json.o("isSuccess", 0);
                }
                Map<String, Object> m = Json.o("isSuccess", 1, "userJson",
                        Json.o("name", stb.name, "GUID", stb.guid, "imageUrl", stb.imageUrl));
                if (!stb.boundClients.isEmpty()) {
                    List<Object> clients = new ArrayList<Object>();
                    for (String id : stb.boundClients) {
                        State.User c = State.users.get(id);
                        if (c != null) {
                            clients.add(clientItem(stb, c));
                        }
                    }
                    m.put("bindUserArray", clients);
                }
                return m;
            }
            case "/setReceiveBindedUserMessage": {
                State.User c = r.user("userGUID");
                State.User stb = stbOf(c);
                if (c == null || stb == null) {
                    return Json.o("isSuccess", 0);
                }
                c.receiveBindedMessage.put(stb.guid, r.b("receive"));
                return Json.o("isSuccess", 1);
            }
            case "/getSTBRegionInfoSichuan":
            case "/terminal/getTerminalList": {
                State.User stb = stbOf(State.find(r.p("STBUserGuid", r.p("userGUID"))));
                return Json.o("isSuccess", stb == null ? 0 : 1, "bossAddr", stb == null ? "" : stb.bossAddr);
            }
            case "/getServerAddress": {
                List<Object> data = new ArrayList<Object>();
                data.add(Json.o("hostName", "本地平台", "enable", true, "host", State.base(),
                        "cpnspath", "cpns_v3", "csmpath", "csm_v3", "umspath", "ums_v3"));
                return Json.o("code", 200, "data", data);
            }
            default:
                return null;
        }
    }

    // ---- cloud storage ----

    private static Object storage(String route, Req r) {
        switch (route) {
            case "/cloudUpload": {
                State.User u = r.user("userId", "userGUID");
                List<Object[]> fs = r.allFiles();
                if (u == null || fs.isEmpty()) {
                    return Json.o("isSuccess", 0, "errorMessage", "没有文件");
                }
                for (Object[] f : fs) {
                    Cloud c = new Cloud();
                    c.id = String.valueOf(cloudId++);
                    c.userId = u.guid;
                    c.fileType = r.p("uploadType", "1");
                    c.sourceFile = (String) f[0];
                    c.url = State.keepFile(f);
                    c.size = ((byte[]) f[1]).length;
                    c.uploadTime = State.now();
                    cloud.put(c.id, c);
                }
                return Json.o("isSuccess", 1);
            }
            case "/getUserCloudStorageList": {
                State.User u = r.user("userId", "userGUID");
                String type = r.p("fileType");
                List<Object> rows = new ArrayList<Object>();
                for (Cloud c : cloud.values()) {
                    if (u != null && c.userId.equals(u.guid) && (type == null || type.isEmpty() || type.equals(c.fileType))) {
                        rows.add(Json.o("id", c.id, "fileType", c.fileType, "sourceFile", c.sourceFile,
                                "userId", c.userId, "uploadTime", c.uploadTime, "cloudFile", c.url, "fileSize", c.size));
                    }
                }
                return Json.o("isSuccess", 1, "total", rows.size(), "rows", rows);
            }
            case "/cloudDel": {
                State.User u = r.user("userId");
                int n = 0;
                for (String id : State.split(r.p("storageIds"))) {
                    Cloud c = cloud.get(id);
                    if (c != null && u != null && c.userId.equals(u.guid)) {
                        cloud.remove(id);
                        State.files.remove(State.fileIdOf(c.url));
                        n++;
                    }
                }
                return Json.o("isSuccess", n > 0 ? 1 : 0, "errorMessage", n > 0 ? "" : "文件不存在");
            }
            default:
                return null;
        }
    }
}
