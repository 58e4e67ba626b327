// Stand-in for the platform's servers: the in-memory state every endpoint reads and changes.
package cloudserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class State {
    private State() {
    }

    static final Object LOCK = new Object();
    static final Random RANDOM = new Random();
    static int port = 18080;

    public static class User {
        String guid;
        String tel;
        String name;
        String password;
        String imageUrl = "";
        int customerType = 1; // 0: set-top box, 1: mobile
        String shortGUID;
        String regionId = "";
        String deviceToken = "";
        long lastPoll;
        long friendshipTime = System.currentTimeMillis();
        final Set<String> friends = new LinkedHashSet<String>();
        final Set<String> collected = new LinkedHashSet<String>();
        final Map<String, String> remarks = new HashMap<String, String>();
        /** applicant GUID -> verification text, for requests to this user */
        final Map<String, String> friendRequests = new LinkedHashMap<String, String>();
        /** GUIDs of the users who refused this user's friend request */
        final Set<String> refusedBy = new LinkedHashSet<String>();
        final Map<String, Set<String>> lists = new HashMap<String, Set<String>>();
        // set-top box side
        final List<String> boundClients = new ArrayList<String>();
        String mainClient;
        String stbNum = "";
        String bossAddr = "";
        // client side
        final Map<String, Boolean> receiveBindedMessage = new HashMap<String, Boolean>();
        int remainingMinutes = 100;

        Map<String, Object> brief() {
            return Json.o("name", name, "GUID", guid, "imageUrl", imageUrl, "TEL", tel,
                    "customerType", customerType);
        }
    }

    public static class Group {
        String guid;
        String name;
        String type;
        String description = "";
        String imageUrl = "";
        String admin;
        final Map<String, String> members = new LinkedHashMap<String, String>(); // GUID -> nickname
        final Set<String> invitations = new LinkedHashSet<String>();
        final Set<String> applications = new LinkedHashSet<String>();
        long updateTime = System.currentTimeMillis();
        long applicationTime = System.currentTimeMillis();
        long callTime;
        long missCallTime;
        long uploadTime;
        final Map<String, Long> refreshTimes = new HashMap<String, Long>();
    }

    static final Map<String, User> users = new LinkedHashMap<String, User>();
    static final Map<String, User> sessions = new HashMap<String, User>();
    static User lastLogin;
    static final Map<String, String[]> codes = new HashMap<String, String[]>(); // TEL -> {code, uuid}
    static final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    /** id -> {fileName, bytes} */
    static final Map<String, Object[]> files = new HashMap<String, Object[]>();
    static int nextShort = 100001;
    static long serial = 1000;

    static String newGuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static String nextSerial() {
        return String.valueOf(++serial);
    }

    static String base() {
        return "127.0.0.1:" + port;
    }

    static String url(String path) {
        return "http://" + base() + path;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** The call history's time form. */
    static String slashTime(long ms) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(ms));
    }

    /** A user by GUID, TEL, short GUID or set-top-box number. */
    static User find(String key) {
        if (key == null || key.isEmpty()) {
            return null;
        }
        User u = users.get(key);
        if (u != null) {
            return u;
        }
        for (User x : users.values()) {
            if (key.equals(x.tel) || key.equals(x.shortGUID) || key.equals(x.stbNum)) {
                return x;
            }
        }
        return null;
    }

    static User addUser(String tel, String name, String password, int customerType) {
        User u = new User();
        u.guid = newGuid();
        u.tel = tel;
        u.name = name == null || name.isEmpty() ? tel : name;
        u.password = password;
        u.customerType = customerType;
        u.shortGUID = String.valueOf(nextShort++);
        users.put(u.guid, u);
        return u;
    }

    /** Keeps an uploaded file and gives the URL the stand-in serves it under. */
    static String keepFile(Object[] file) {
        if (file == null) {
            return "";
        }
        String name = (String) file[0];
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
        String id = newGuid() + ext;
        files.put(id, file);
        return url("/files/" + id);
    }

    static String fileIdOf(String url) {
        int i = url == null ? -1 : url.indexOf("/files/");
        return i < 0 ? null : url.substring(i + 7);
    }

    static boolean online(User u) {
        return u != null && System.currentTimeMillis() - u.lastPoll < 30000;
    }

    static Set<String> list(User u, String type) {
        Set<String> s = u.lists.get(type);
        if (s == null) {
            s = new LinkedHashSet<String>();
            u.lists.put(type, s);
        }
        return s;
    }

    static void befriend(User a, User b) {
        a.friends.add(b.guid);
        b.friends.add(a.guid);
        a.friendRequests.remove(b.guid);
        b.friendRequests.remove(a.guid);
        a.refusedBy.remove(b.guid);
        b.refusedBy.remove(a.guid);
        a.friendshipTime = System.currentTimeMillis();
        b.friendshipTime = a.friendshipTime;
    }

    static String join(Iterable<String> items) {
        StringBuilder sb = new StringBuilder();
        for (String s : items) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    static List<String> split(String s) {
        List<String> l = new ArrayList<String>();
        if (s == null) {
            return l;
        }
        for (String x : s.split("[,;|]")) {
            if (!x.trim().isEmpty()) {
                l.add(x.trim());
            }
        }
        return l;
    }
}
