// Stand-in for the platform's servers: one request (query, form and multipart fields, uploaded files).
package cloudserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<String, String>();
    /** field name -> uploaded files (file name, bytes) */
    public final Map<String, List<Object[]>> files = new LinkedHashMap<String, List<Object[]>>();
    public String session;
    public String setCookie;
    public String rawBody = "";

    /**
     * target is the request target as sent, read byte for byte (ISO-8859-1): the client puts
     * unencoded UTF-8 text, spaces and braces into its query strings.
     */
    Req(String method, String target, Map<String, String> headers, byte[] body) {
        this.method = method;
        int q = target.indexOf('?');
        path = q < 0 ? target : target.substring(0, q);
        parseQuery(q < 0 ? null : target.substring(q + 1));
        String cookie = headers.get("cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("CSSESSION")) {
                    session = kv[1];
                }
            }
        }
        if ("POST".equalsIgnoreCase(method) && body != null) {
            String ct = headers.get("content-type");
            if (ct != null && ct.startsWith("multipart/form-data")) {
                parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).trim());
            } else {
                rawBody = new String(body, StandardCharsets.ISO_8859_1);
                parseQuery(rawBody);
            }
        }
    }

    private void parseQuery(String q) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            params.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
    }

    /** Percent-decoding over the raw bytes, then UTF-8. */
    static String decode(String s) {
        byte[] out = new byte[s.length()];
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                out[n++] = (byte) Integer.parseInt(s.substring(i + 1, i + 3), 16);
                i += 2;
            } else if (c == '+') {
                out[n++] = ' ';
            } else {
                out[n++] = (byte) c;
            }
        }
        return new String(out, 0, n, StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) {
                break;
            }
            int end = next - 2;
            byte[] content = new byte[Math.max(0, end - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    List<Object[]> l = files.get(name);
                    if (l == null) {
                        l = new ArrayList<Object[]>();
                        files.put(name, l);
                    }
                    l.add(new Object[] {fileName, content});
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        String k = " " + key + "=\"";
        int i = headers.indexOf(k);
        if (i < 0) {
            k = ";" + key + "=\"";
            i = headers.indexOf(k);
        }
        if (i < 0) {
            return null;
        }
        int s = i + k.length();
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public String p(String key) {
        return params.get(key);
    }

    public String p(String key, String def) {
        String v = params.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    public int i(String key, int def) {
        try {
            return Integer.parseInt(params.get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public long l(String key, long def) {
        try {
            return Long.parseLong(params.get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public boolean b(String key) {
        String v = params.get(key);
        return v != null && (v.equals("1") || v.equalsIgnoreCase("true") || v.equalsIgnoreCase("on"));
    }

    /** The first parameter among keys that names a known user (GUID, TEL or login name), else the session's user. */
    public State.User user(String... keys) {
        for (String k : keys) {
            State.User u = State.find(params.get(k));
            if (u != null) {
                return u;
            }
        }
        State.User u = session == null ? null : State.sessions.get(session);
        return u != null ? u : State.lastLogin;
    }

    /** First file of a field (or of any field when name is null): {fileName, bytes}. */
    public Object[] file(String name) {
        for (Map.Entry<String, List<Object[]>> e : files.entrySet()) {
            if (name == null || e.getKey().equals(name)) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public List<Object[]> allFiles() {
        List<Object[]> l = new ArrayList<Object[]>();
        for (List<Object[]> v : files.values()) {
            l.addAll(v);
        }
        return l;
    }
}
