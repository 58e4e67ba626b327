/*
 * Sends HTTP GET, url-encoded POST and multipart POST requests through HttpURLConnection and
 * returns the response as text, raw bytes or parsed org.json values, with most failures logged and
 * reported as null. Each request method first parses the URL and rejects schemes other than http
 * and https. It then sends the stored cookies from ECookieManager and hands the response headers
 * back to it. Text responses pass through getTextFromHttpConnection, which accepts only status 200
 * and decodes using the charset named in Content-Type. The JSON helpers share one default timeout,
 * connectionTimeout, held by the single instance that getInstance returns.
 */
package com.norrebex.util.http;

import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class EHttpMethod {
    private String TAG = "EHttpMethod";
    /**
     * Default connect timeout in milliseconds (15 seconds), used by httpGetBinaryData and by every
     * JSON helper; methods that take a timeout argument use that argument instead.
     */
    private int connectionTimeout = 15000;
    /**
     * Created lazily on the first getInstance call and shared by all callers after that.
     */
    private static EHttpMethod instance = null;

    private EHttpMethod() {
    }

    public static EHttpMethod getInstance() {
        // The class-level lock stops two threads that call this at the same time on first use from
        // each creating an instance.
        synchronized (EHttpMethod.class) {
            if (instance == null) {
                instance = new EHttpMethod();
            }
        }
        return instance;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
    }

    /**
     * Copies the whole stream into memory in 1024-byte chunks until read returns -1, so even an
     * empty body yields a zero-length array. The caller still owns the input stream and must close
     * it.
     */
    private byte[] readStream(InputStream istream) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            int i;
            byte[] buffer = new byte[1024];
            while ((i = istream.read(buffer)) != -1) {
                bo.write(buffer, 0, i);
            }
        } finally {
            bo.close();
        }

        return bo.toByteArray();
    }

    private String getTextFromHttpConnection(String urlString, HttpURLConnection urlConn) throws IOException {
        // Reading the header fields makes the connection send the request and wait for the
        // response, so a POST body must already be written. Cookies are stored before the status
        // is checked, so non-200 responses also update the cookie store.
        ECookieManager.setCookies(urlString, urlConn.getHeaderFields());

        int responseCode = urlConn.getResponseCode();
        // Only exactly 200 counts as success; 204, 404 or any other code is logged and ends in the
        // null return.
        if (200 == responseCode) {
            InputStream istream = null;
            try {
                istream = urlConn.getInputStream();
                byte[] bytes = readStream(istream);
                if (bytes != null) {
                    String charset = "UTF-8";
                    if (urlConn.getContentType() != null) {
                        String patternStr = "charset=\\S*";
                        // Example: Content-Type "application/json;charset=utf-8" matches
                        // "charset=utf-8", which leaves "utf-8"; with no charset parameter the
                        // UTF-8 default stays.
                        Matcher m = Pattern.compile(patternStr).matcher(urlConn.getContentType());
                        if (m.find()) {
                            charset = m.group().replace("charset=", "");
                        }
                    }
                    // An unknown charset name throws UnsupportedEncodingException, an IOException,
                    // which the calling request method catches and turns into null.
                    return new String(bytes, charset);
                } else {
                    Log.e(TAG, " http response data is null");
                }
            } finally {
                // Runs even when decoding throws, so the response stream is closed on every path.
                if (istream != null) {
                    istream.close();
                }
            }
        } else {
            Log.e(TAG, " http response code is " + responseCode);
        }
        return null;
    }

    /**
     * Returns the decoded body of a 200 response, or null for a malformed or non-http(s) URL, any
     * other status, or any exception; exceptions are logged with their full stack trace.
     */
    public String httpGet(String url, int timeout) {
        URL urlObj;
        try {
            urlObj = new URL(url);
        } catch (MalformedURLException e) {
            Log.e(TAG, "url " + url + " not support");
            return null;
        }
        Log.d(TAG, "SDK http get " + url);
        if (!isHttpProtocol(urlObj)) {
            Log.e(TAG, "url " + url + " is not http");
            return null;
        }
        try {
            HttpURLConnection urlConn = (HttpURLConnection) urlObj.openConnection();
            // The timeout limits only connection setup, not the wait while the body is read.
            urlConn.setConnectTimeout(timeout);
            urlConn.setRequestMethod("GET");
            urlConn.setRequestProperty("Cookie", ECookieManager.getCookie(url));

            String text = getTextFromHttpConnection(url, urlConn);
            Log.d(TAG, "http get text " + text);
            return text;

        } catch (Exception e) {
            Log.e(TAG, "url " + url + " http connection error " + getErrorInfoFromException(e));
        }
        return null;
    }

    public byte[] httpGetBinaryData(String url) {
        URL urlObj;
        try {
            urlObj = new URL(url);
        } catch (MalformedURLException e) {
            Log.e(TAG, "url " + url + " not support");
            return null;
        }
        Log.d(TAG, "sdk http get " + url);
        if (!isHttpProtocol(urlObj)) {
            Log.e(TAG, "url " + url + " is not http");
            return null;
        }
        try {
            HttpURLConnection urlConn = (HttpURLConnection) urlObj.openConnection();
            urlConn.setConnectTimeout(connectionTimeout);
            urlConn.setRequestMethod("GET");
            urlConn.setRequestProperty("Cookie", ECookieManager.getCookie(url));
            // getHeaderFields sends the request here, before the status is known, so cookies are
            // saved whatever the response code is.
            ECookieManager.setCookies(url, urlConn.getHeaderFields());

            int responseCode = urlConn.getResponseCode();
            if (200 == responseCode) {
                InputStream istream = null;
                try {
                    istream = urlConn.getInputStream();
                    // Bytes are returned as received, with no charset decoding, which suits images
                    // or other binary payloads.
                    return readStream(istream);
                } finally {
                    if (istream != null) {
                        istream.close();
                    }
                }
            } else {
                Log.e(TAG, " http response code is " + responseCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "url " + url + " http connection error " + e);
        }
        return null;
    }

    /**
     * Any parse failure, including one caused by a failed request, is logged together with the
     * text and gives null.
     */
    public JSONArray httpGetAndReturnJSONArray(String url) {
        String text = httpGet(url, connectionTimeout);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(text);
        } catch (Exception e) {
            Log.e(TAG, "url " + url + " parse JSON text " + text + " failed");
            return null;
        }
        return jsonArray;
    }

    public JSONObject httpGetAndReturnJSONObject(String url) {
        String text = httpGet(url, connectionTimeout);
        JSONObject jsonObject = null;
        // A failed request returns null without logging a parse error.
        if (text != null) {
            try {
                jsonObject = new JSONObject(text);
            } catch (Exception e) {
                Log.e(TAG, "url " + url + " parse JSON text " + text + " failed");
                return null;
            }
        }
        return jsonObject;
    }

    /**
     * Encodes params as an application/x-www-form-urlencoded body. Only values are URL-encoded,
     * while keys are written unchanged, and a null value is sent as an empty string.
     */
    public String httpPost(String url, int timeout, Map<String, String> params) {

        URL urlObj;
        try {
            urlObj = new URL(url);
        } catch (MalformedURLException e) {
            Log.e(TAG, "url " + url + " not support");
            return null;
        }
        if (!isHttpProtocol(urlObj)) {
            Log.e(TAG, "url " + url + " is not http");
            return null;
        }

        // Ensures that "&" goes only between pairs. Example: {a="x y", b=null} is sent as
        // "a=x+y&b=", in map iteration order.
        boolean isFirst = true;
        try {
            HttpURLConnection urlConn = (HttpURLConnection) urlObj.openConnection();
            urlConn.setConnectTimeout(timeout);
            urlConn.setRequestMethod("POST");
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            urlConn.setRequestProperty("Charset", "UTF-8");
            urlConn.setRequestProperty("Accept-Charset", "UTF-8");
            urlConn.setRequestProperty("Cookie", ECookieManager.getCookie(url));

            DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());

            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value;
                if (entry.getValue() == null) {
                    value = "";
                } else {
                    value = entry.getValue();
                }
                String separator = isFirst ? "" : "&";
                isFirst = false;
                String str = separator + entry.getKey() + "=" + URLEncoder.encode(value, "UTF-8");
                out.write(str.getBytes(StandardCharsets.UTF_8));
            }
            // The body has to be fully written before this call, because reading the response ends
            // the request phase of the connection.
            String text = getTextFromHttpConnection(url, urlConn);
            Log.d(TAG, "http post return text " + text);
            return text;

        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Combines the form POST with JSON object parsing; a failed request or unparsable text gives
     * null.
     */
    public JSONObject httpPostAndReturnJSONObject(String url, Map<String, String> params) {
        String text = httpPost(url, connectionTimeout, params);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(text);
        } catch (Exception e) {
            Log.e(TAG, "url " + url + " parse JSON text " + text + " failed");
            return null;
        }
        return jsonObject;
    }

    /**
     * Sends postData exactly as given under the form content type, so the caller must already have
     * encoded it, for example with getRequestData.
     */
    public String httpPost(String url, int timeout, String postData) {

        URL urlObj;
        try {
            urlObj = new URL(url);
        } catch (MalformedURLException e) {
            Log.e(TAG, "url " + url + " not support");
            return null;
        }
        if (!isHttpProtocol(urlObj)) {
            Log.e(TAG, "url " + url + " is not http");
            return null;
        }
        try {
            HttpURLConnection urlConn = (HttpURLConnection) urlObj.openConnection();
            urlConn.setConnectTimeout(timeout);
            urlConn.setRequestMethod("POST");
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            urlConn.setRequestProperty("Charset", "UTF-8");
            urlConn.setRequestProperty("Accept-Charset", "UTF-8");
            urlConn.setRequestProperty("Cookie", ECookieManager.getCookie(url));

            DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());
            out.write(postData.getBytes(StandardCharsets.UTF_8));
            String text = getTextFromHttpConnection(url, urlConn);
            Log.d(TAG, "http post return text " + text);
            return text;
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Same as the map overload, but the body is a string that is already encoded.
     */
    public JSONObject httpPostAndReturnJSONObject(String url, String postData) {
        String text = httpPost(url, connectionTimeout, postData);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(text);
        } catch (Exception e) {
            Log.e(TAG, "url " + url + " parse JSON text " + text + " failed");
            return null;
        }
        return jsonObject;
    }

    /**
     * Builds a multipart/form-data body: one part per text field, then one part per file, then the
     * closing boundary. Any exception is logged and gives null.
     */
    public String httpMultipartPost(String url, int timeout, Map<String, String> params,
                             Map<String, Pair<String, byte[]>> files) {
        URL urlObj;
        try {
            urlObj = new URL(url);
        } catch (MalformedURLException e) {
            Log.e(TAG, "url " + url + " not support");
            return null;
        }
        if (!isHttpProtocol(urlObj)) {
            Log.e(TAG, "url " + url + " is not http");
            return null;
        }

        // The boundary is the current time in milliseconds after eight dashes, for example
        // "--------123"; each part line then starts with "--" plus this string.
        final String BOUNDARY = "--------" + new Date().getTime();
        try {
            HttpURLConnection urlConn = (HttpURLConnection) urlObj.openConnection();
            urlConn.setConnectTimeout(timeout);
            urlConn.setRequestMethod("POST");
            urlConn.setDoOutput(true);
            urlConn.setUseCaches(false);
            urlConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            urlConn.setRequestProperty("Charset", "UTF-8");
            urlConn.setRequestProperty("Accept-Charset", "UTF-8");
            urlConn.setRequestProperty("Cookie", ECookieManager.getCookie(url));

            DataOutputStream out = new DataOutputStream(urlConn.getOutputStream());

            for (Map.Entry<String, String> entry : params.entrySet()) {
                // writeBytes keeps only the low byte of each char, so boundaries, field names and
                // file names go out one byte per char, while values are encoded as UTF-8.
                out.writeBytes("--" + BOUNDARY + "\r\n");
                out.writeBytes("Content-Disposition: form-data; name=\""
                        + entry.getKey() + "\"\r\n");
                out.writeBytes("\r\n");
                Log.d("meth", "entry.getValue()=" + entry.getKey());
                Log.d("meth", "entry.getValue()=" + entry.getValue());
                // Values are encoded as UTF-8; a null value is written as the text "null" because
                // of string concatenation.
                out.write((entry.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
            }

            // files may be null for a request with text fields only, but params is iterated with
            // no null check.
            if (files != null) {
                // The map key is the form field name, Pair.first is the file name sent in the
                // header, and Pair.second holds the file content.
                for (Map.Entry<String, Pair<String, byte[]>> file : files.entrySet()) {
                    out.writeBytes("--" + BOUNDARY + "\r\n");
                    out.writeBytes("Content-Disposition: form-data; name=\""
                            + file.getKey() + "\"; filename=\""
                            + file.getValue().first + "\"\r\n");
                    out.writeBytes("Content-Type: application/octet-stream\r\n");
                    out.writeBytes("\r\n");
                    out.write(file.getValue().second);
                    out.writeBytes("\r\n");

                }
            }
            // The terminating delimiter has "--" after the boundary, which marks the end of the
            // multipart body.
            out.writeBytes("--" + BOUNDARY + "--\r\n");

            String text = getTextFromHttpConnection(url, urlConn);
            Log.d(TAG, "http post return text " + text);
            return text;
        } catch (Exception e) {
            Log.e(TAG, "url " + url + " http connection error " + e);
        }

        return null;
    }

    /**
     * Sends the multipart request with the default timeout and parses the reply as a JSON object,
     * returning null on any failure.
     */
    public JSONObject httpMultipartPostAndReturnJSONObject(String url, Map<String, String> params,
                                                      Map<String, Pair<String, byte[]>> files) {
        String text = httpMultipartPost(url, connectionTimeout, params, files);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(text);
        } catch (Exception e) {
            Log.e(TAG, "url " + url + " parse JSON text " + text + " failed");
            return null;
        }
        return jsonObject;
    }

    /**
     * Despite its name, this overload sends params through the url-encoded httpPost, not as
     * multipart, and parses the reply as a JSON object.
     */
    public JSONObject httpMultipartPostAndReturnJSONObject(String url, Map<String, String> params) {
        String text = httpPost(url, connectionTimeout, params);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(text);
        } catch (Exception e) {
            Log.e(TAG, "url " + url + " parse JSON text " + text + " failed");
            return null;
        }
        return jsonObject;
    }

    /**
     * Joins params into a query-style string using the given encoding for values. Example: {a="1",
     * b="x y"} with "UTF-8" gives "a=1&b=x+y". The order follows the map's iteration order.
     */
    public static StringBuffer getRequestData(Map<String, String> params, String encode) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value becomes an empty string before encoding.
                String value = entry.getValue();
                if (entry.getValue() == null) {
                    value = "";
                }
                try {
                    stringBuffer.append(entry.getKey()).append("=").append(URLEncoder.encode(value, encode)).append("&");
                } catch (NullPointerException e) {
                    Log.e("tag", e.getMessage());
                }
            }
            // With an empty map the buffer is empty, so deleteCharAt(-1) throws; the outer catch
            // handles it and an empty buffer is returned.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1); //删除最后的一个"&"
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    private static boolean isHttpProtocol(URL url) {
        String protocol = url.getProtocol();
        return "http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol);
    }

    /**
     * Turns a throwable's full stack trace into a string for logging; of the methods here, only
     * httpGet uses it.
     */
    private static String getErrorInfoFromException(Throwable e) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            // The surrounding CRLFs make the trace start on its own line within the log message.
            return "\r\n" + sw.toString() + "\r\n";
        } catch (Exception e2) {
            return "bad getErrorInfoFromException";
        }
    }

}
