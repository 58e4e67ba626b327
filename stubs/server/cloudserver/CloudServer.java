// Stand-in for the platform's HTTP servers (CPNS, UMS, CSM, DMS, AUMS, ENAV/OKAS, voice API, camera-config API, update service).
package cloudserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP/1.1 server on 127.0.0.1 for every path prefix of the platform. It reads requests itself
 * (plain sockets) because the client sends raw UTF-8 text, spaces and braces in its query strings,
 * which the JDK's com.sun.net.httpserver turns away with 400.
 */
public class CloudServer {
    public static final int DEFAULT_PORT = 18080;
    private static final String JSON = "application/json;charset=UTF-8";
    private static ServerSocket server;
    private static ExecutorService executor;
    private static final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("cloudserver listening on http://127.0.0.1:" + port);
        // the acceptor is a daemon thread so that tests end without stop(); the command waits here
        Object forever = new Object();
        synchronized (forever) {
            forever.wait();
        }
    }

    /** Starts listening and returns at once; the state (accounts, calls...) lives as long as the JVM. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        State.port = port;
        synchronized (State.LOCK) {
            if (State.users.isEmpty()) {
                Devices.load(findDevicesFile());
            }
        }
        final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        final ExecutorService ex = Executors.newCachedThreadPool();
        server = ss;
        executor = ex;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!ss.isClosed()) {
                    try {
                        final Socket s = ss.accept();
                        open.add(s);
                        ex.execute(new Runnable() {
                            @Override
                            public void run() {
                                connection(s);
                            }
                        });
                    } catch (IOException e) {
                        break;
                    }
                }
            }
        }, "cloudserver-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        try {
            server.close();
        } catch (IOException e) {
            // closing anyway
        }
        synchronized (open) {
            for (Socket s : open) {
                try {
                    s.close();
                } catch (IOException e) {
                    // closing anyway
                }
            }
            open.clear();
        }
        executor.shutdownNow();
        server = null;
        executor = null;
    }

    /** The last verification code "sent" by SMS to this phone number, or null. */
    public static String lastCode(String tel) {
        synchronized (State.LOCK) {
            String[] c = State.codes.get(tel);
            return c == null ? null : c[0];
        }
    }

    /** The GUID of the user with this phone number (or GUID, or set-top-box number), or null. */
    public static String userGuid(String tel) {
        synchronized (State.LOCK) {
            State.User u = State.find(tel);
            return u == null ? null : u.guid;
        }
    }

    /** A camera of the start data reports an alarm, as the device would; gives the alarm id or -1. */
    public static long raiseAlarm(String serialNum, int type) {
        synchronized (State.LOCK) {
            return Devices.raise(serialNum, type);
        }
    }

    /** A camera goes on or off line, as the device would (recorded as an offline event). */
    public static void setCameraOnline(String serialNum, boolean online) {
        synchronized (State.LOCK) {
            Devices.setOnline(serialNum, online);
        }
    }

    /** How many keep-alives the play sessions of this camera of the start data have received. */
    public static int keepAlives(String serialNum) {
        synchronized (State.LOCK) {
            Devices.Camera c = Devices.cameras.get(serialNum);
            return c == null ? 0 : c.keepAlives;
        }
    }

    /** The titles of the short videos this user (phone number or GUID) published, oldest first. */
    public static List<String> shortVideoTitles(String tel) {
        synchronized (State.LOCK) {
            List<String> titles = new ArrayList<String>();
            State.User u = State.find(tel);
            for (Others.ShortVideo v : Others.shortVideos) {
                if (u != null && v.user.equals(u.guid)) {
                    titles.add(v.title);
                }
            }
            return titles;
        }
    }

    /** The newest app version the update service holds. */
    public static void setNewestVersion(String versionName, int versionCode) {
        synchronized (State.LOCK) {
            Others.newestVersionName = versionName;
            Others.newestVersionCode = versionCode;
        }
    }

    private static File findDevicesFile() {
        String prop = System.getProperty("cloudserver.devices");
        String[] candidates = {prop, "stubs/server/cloudserver/devices.json"};
        for (String c : candidates) {
            if (c != null && new File(c).isFile()) {
                return new File(c);
            }
        }
        return null;
    }

    // ---- HTTP ----

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            if (b != '\r') {
                bo.write(b);
            }
        }
        if (b == -1 && bo.size() == 0) {
            return null;
        }
        return new String(bo.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String size = readLine(in);
                if (size == null) {
                    break;
                }
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    readLine(in);
                    break;
                }
                copy(in, bo, n);
                readLine(in);
            }
        } else if (headers.get("content-length") != null) {
            copy(in, bo, Integer.parseInt(headers.get("content-length").trim()));
        }
        return bo.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream bo, int n) throws IOException {
        byte[] buf = new byte[8192];
        while (n > 0) {
            int r = in.read(buf, 0, Math.min(buf.length, n));
            if (r < 0) {
                throw new IOException("body cut short");
            }
            bo.write(buf, 0, r);
            n -= r;
        }
    }

    private static void connection(Socket s) {
        try {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null) {
                    break;
                }
                if (line.isEmpty()) {
                    continue;
                }
                int first = line.indexOf(' ');
                int last = line.lastIndexOf(' ');
                if (first < 0 || last <= first) {
                    break;
                }
                String method = line.substring(0, first);
                String target = line.substring(first + 1, last);
                String version = line.substring(last + 1);
                Map<String, String> headers = new HashMap<String, String>();
                String h;
                while ((h = readLine(in)) != null && !h.isEmpty()) {
                    int c = h.indexOf(':');
                    if (c > 0) {
                        headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
                    }
                }
                byte[] body = readBody(in, headers);
                if (target.startsWith("http://")) {
                    int p = target.indexOf('/', 7);
                    target = p < 0 ? "/" : target.substring(p);
                }
                boolean close = "close".equalsIgnoreCase(headers.get("connection")) || version.equals("HTTP/1.0");
                respond(out, new Req(method, target, headers, body), close);
                if (close) {
                    break;
                }
            }
        } catch (SocketException e) {
            // client went away
        } catch (IOException e) {
            // client went away or timed out
        } finally {
            open.remove(s);
            try {
                s.close();
            } catch (IOException e) {
                // closed anyway
            }
        }
    }

    private static void respond(OutputStream out, Req r, boolean close) throws IOException {
        int code = 200;
        String type = JSON;
        byte[] body;
        try {
            String path = r.path.replace("/./", "/").replaceAll("/+", "/");
            if (path.startsWith("/files/")) {
                Object[] f;
                synchronized (State.LOCK) {
                    f = State.files.get(path.substring(7));
                }
                if (f == null) {
                    code = 404;
                    body = "{}".getBytes(StandardCharsets.UTF_8);
                } else {
                    type = contentType((String) f[0]);
                    body = (byte[]) f[1];
                }
            } else {
                Object result = null;
                synchronized (State.LOCK) {
                    for (String route : routes(path)) {
                        result = dispatch(route, r);
                        if (result != null) {
                            break;
                        }
                    }
                }
                if (result == null) {
                    System.out.println("cloudserver: no endpoint for " + r.method + " " + r.path);
                    code = 404;
                    result = Json.o("result", false, "isSuccess", 0, "errorMessage", "no such endpoint");
                }
                body = Json.write(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = "{}".getBytes(StandardCharsets.UTF_8);
        }
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(code).append(code == 200 ? " OK" : code == 404 ? " Not Found" : " Internal Server Error")
                .append("\r\nContent-Type: ").append(type)
                .append("\r\nContent-Length: ").append(body.length)
                .append("\r\nConnection: ").append(close ? "close" : "keep-alive").append("\r\n");
        if (r.setCookie != null) {
            head.append("Set-Cookie: ").append(r.setCookie).append("\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static Object dispatch(String route, Req r) {
        Object o = Cpns.handle(route, r);
        if (o == null) {
            o = Ums.handle(route, r);
        }
        if (o == null) {
            o = Csm.handle(route, r);
        }
        if (o == null) {
            o = Devices.handle(route, r);
        }
        if (o == null) {
            o = Others.handle(route, r);
        }
        return o;
    }

    /** The path itself, then the path without its leading segments (the servers' project names). */
    private static List<String> routes(String path) {
        List<String> l = new ArrayList<String>();
        String p = path;
        while (p.length() > 1) {
            l.add(p);
            int i = p.indexOf('/', 1);
            if (i < 0) {
                break;
            }
            p = p.substring(i);
        }
        return l;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (n.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    static byte[] readFile(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }
}
