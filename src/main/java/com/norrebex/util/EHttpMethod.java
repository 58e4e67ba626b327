/*
 * Sends HTTP GET and POST requests through HttpURLConnection from one shared instance and returns
 * the body as text or parsed JSON. Every request attaches the cookies ECookieManager holds for its
 * URL. getTextFromHttpConnection saves the response's Set-Cookie headers back before reading the
 * body, so cookies carry from one call to the next. Only HTTP 200 bodies are decoded. Malformed or
 * non-http URLs, other status codes and I/O errors come back as null rather than as exceptions.
 * The JSON helpers call the text methods with the 15-second default timeout.
 */
package com.norrebex.util;

import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class EHttpMethod {
    private String TAG = "EHttpMethod";
    /**
     * Connect timeout in milliseconds for the JSON helpers. It reaches only setConnectTimeout, and
     * no read timeout is set anywhere in this class.
     */
    private int connectionTimeout = 15*1000;

    private EHttpMethod() {
    }

    private static EHttpMethod instance = null;
    /**
     * Creates the instance lazily under the class lock. Once set, it never changes, so the return
     * outside the block sees the same object.
     */
    public static  EHttpMethod getInstance() {
        synchronized(EHttpMethod.class) {
            if (instance == null) {
                instance = new EHttpMethod();
            }
        }

        return instance;
    }

    // Has no effect; the default timeout is always used.
    public void setConnectionTimeout(int timeout) {
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1. The result is empty for an empty
     * body and never null. The caller closes the input stream.
     */
    private byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
        } finally {
            outStream.close();
        }
        return outStream.toByteArray();
    }

    /**
     * Cookies are saved before the status is checked, so they are kept even from error responses.
     * Any code other than 200, including other 2xx codes, is logged and gives null.
     */
    private String getTextFromHttpConnection(String httpUrl, HttpURLConnection conn) throws IOException {
        ECookieManager.setCookies(httpUrl, conn.getHeaderFields());
        int code = conn.getResponseCode();

        if(HttpURLConnection.HTTP_OK == code) {
            ////200正确返回
            InputStream is = null;
            try {
                is = conn.getInputStream();
                byte[] data = readStream(is);
                if(data != null) {
                    // Takes the charset from Content-Type up to the next whitespace; for example,
                    // "text/html; charset=utf-8" gives "utf-8", and UTF-8 is used when none is
                    // found. A null Content-Type or an unknown charset name throws inside the try,
                    // so null is returned.
                    Pattern pattern = Pattern.compile("charset=\\S*");
                    Matcher matcher = pattern.matcher(conn.getContentType());
                    String charset = "UTF-8";
                    if(matcher.find()) {
                        charset = matcher.group().replace("charset=", "");
                    }
                    return new String(data,charset);
                }
                else {
                    ELog.e(TAG, " http response data is null");
                }
            }catch(Exception e) {
                e.getStackTrace();
            }
            finally {
                if(is != null) {
                    is.close();
                }
            }
            return null;
        }
        else {
            ////其他
            ELog.e(TAG, " http response code is " + code);
        }
        return null;
    }

    /**
     * The timeout is in milliseconds and applies only to connecting. Malformed URLs and schemes
     * other than http or https return null before any connection is opened.
     */
    public String httpGet(String url, int timeout) {
        URL urlAddr = null;
        try {
            urlAddr = new URL(url);
        } catch (MalformedURLException e) {
            ELog.e(TAG,"url "+url+" not support");
            return null;
        }
        ELog.d(TAG, "http get "+url);

        HttpURLConnection conn = null;
        if(urlAddr.getProtocol().equalsIgnoreCase("http") || urlAddr.getProtocol().equalsIgnoreCase("https")) {
            ////http
            try {
                conn = (HttpURLConnection) urlAddr.openConnection();
                conn.setConnectTimeout(timeout);
                conn.setRequestMethod("GET");
                String cs = ECookieManager.getCookie(url);
                conn.setRequestProperty("Cookie", cs);
                String text = getTextFromHttpConnection(url, conn);
                ELog.d(TAG, "http get text " + text);
                return text;
            }catch(Exception e) {
                ELog.e(TAG, "url "+url+" http connection error "+e);
            }
        }
        else {
            ELog.e(TAG,"url "+url+" is not http");
            return null;
        }
        return null;
    }

    /**
     * Unlike the JSONObject variant, this does not check for null text first. Whatever the
     * constructor throws for null or non-array text is caught, and null is returned.
     */
    public JSONArray httpGetAndReturnJSONArray(String url) {
        String text = httpGet(url, connectionTimeout);
        try {
            return new JSONArray(text);
        } catch (Exception e) {
            ELog.e(TAG, "url "+url+" parse JSON text "+text+" failed");
        }
        return null;
    }

    public JSONObject httpGetAndReturnJSONObject(String url) {
        String text = httpGet(url, connectionTimeout);
        if(text != null) {
            try {
                return new JSONObject(text);
            } catch (Exception e) {
                ELog.e(TAG, "url " + url + " parse JSON text " + text + " failed");
            }
        }
        return null;
    }

    /**
     * Each text field, then each file, becomes a part opened by "--" plus the boundary.
     * mapFormData must not be null, because its entries are read directly; mapFile may be null.
     * Each Pair holds the file name first and the raw bytes second.
     */
    public String httpMultipartPost(String url,
                                    int timeout,
                                    Map<String, String> mapFormData,
                                    Map<String, Pair<String, byte[]> > mapFile) {
        URL urlAddr = null;
        try {
            urlAddr = new URL(url);
        } catch (MalformedURLException e) {
            ELog.e(TAG,"url "+url+" not support");
            return null;
        }

        if( ! (urlAddr.getProtocol().equalsIgnoreCase("http") || urlAddr.getProtocol().equalsIgnoreCase("https")) ) {
            ELog.e(TAG,"url "+url+" is not http");
            return null;
        }

        // Eight dashes plus the current time in milliseconds. The same string must appear in the
        // Content-Type header and in every delimiter line, so both are built from this value.
        String BOUNDARY = "--------" + (new Date()).getTime();
        String PREFIX = "--";
        String LINE_END = "\r\n";
        try {
            HttpURLConnection conn = (HttpURLConnection) urlAddr.openConnection();
            conn.setConnectTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept-Charset", "UTF-8");

            String cs = ECookieManager.getCookie(url);
            conn.setRequestProperty("Cookie", cs);

            DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());

            // 发送文本参数
            Set<Map.Entry<String, String>> sets = mapFormData.entrySet();
            Iterator<Map.Entry<String, String>> iterator = sets.iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                StringBuilder sb = new StringBuilder();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                sb.append("Content-Disposition: form-data; name=\""+entry.getKey()+"\"");
                sb.append(LINE_END);
                sb.append(LINE_END);
                Log.d("meth","entry.getValue()="+entry.getKey());
                Log.d("meth","entry.getValue()="+entry.getValue());
                // writeBytes keeps only the low 8 bits of each char, so field names need to be
                // ASCII, while the value is written as UTF-8. A text part is the delimiter line,
                // the Content-Disposition line, a blank line, then the value and CRLF.
                outStream.writeBytes(sb.toString());
                outStream.write((entry.getValue()+LINE_END).getBytes(StandardCharsets.UTF_8));
            }

            // 发送文件参数
            if(mapFile != null) {
                Set<Map.Entry<String, Pair<String, byte[]>>> sets2 = mapFile.entrySet();
                Iterator<Map.Entry<String, Pair<String, byte[]>>> iterator2 = sets2.iterator();
                while (iterator2.hasNext()) {
                    Map.Entry<String, Pair<String, byte[]>> entry = iterator2.next();
                    StringBuilder sb = new StringBuilder();
                    sb.append(PREFIX);
                    sb.append(BOUNDARY);
                    sb.append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"");
                    sb.append("; filename=\"" + entry.getValue().first + "\"" + LINE_END);
                    sb.append("Content-Type: application/octet-stream" + LINE_END);
                    sb.append(LINE_END);

                    // The file name also goes through writeBytes. The file bytes that follow are
                    // written unchanged, then CRLF.
                    outStream.writeBytes(sb.toString());
                    outStream.write(entry.getValue().second);
                    outStream.writeBytes(LINE_END);
                }
            }
            {
                // 数据结束标志
                StringBuilder sb = new StringBuilder();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                // The closing delimiter has "--" on both sides of the boundary, which marks that
                // no parts follow.
                sb.append(PREFIX);
                sb.append(LINE_END);
                outStream.writeBytes(sb.toString());
            }

            String text = getTextFromHttpConnection(url, conn);
            ELog.d(TAG, "http post return text " + text);
            return text;
        }catch(Exception e) {
            ELog.e(TAG, "url "+url+" http connection error "+e);
        }
        return null;
    }

    /**
     * Despite its name, this sends an application/x-www-form-urlencoded body of key=value pairs
     * from getRequestData, and the boundary in Content-Type is not used in the body. The body is
     * built before the URL is checked.
     */
    public String httpMultipartPostData(String url,
                                    int timeout,
                                    Map<String, String> mapFormData) {

        // getBytes uses the platform default charset. Values are already percent-encoded ASCII, so
        // only non-ASCII keys depend on it.
        byte[] body = getRequestData(mapFormData,"UTF-8").toString().getBytes();
        URL urlAddr = null;
        try {
            urlAddr = new URL(url);
        } catch (MalformedURLException e) {
            ELog.e(TAG,"url "+url+" not support");
            return null;
        }

        if( ! (urlAddr.getProtocol().equalsIgnoreCase("http") || urlAddr.getProtocol().equalsIgnoreCase("https")) ) {
            ELog.e(TAG,"url "+url+" is not http");
            return null;
        }

        String BOUNDARY = "--------" + (new Date()).getTime();
        try {
            HttpURLConnection conn = (HttpURLConnection) urlAddr.openConnection();
            conn.setConnectTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; boundary=" + BOUNDARY);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept-Charset", "UTF-8");

            String cs = ECookieManager.getCookie(url);
            conn.setRequestProperty("Cookie", cs);

            OutputStream  outStream = conn.getOutputStream();
            outStream.write(body);
            // Closing the stream ends the body before the response is read.
            outStream.close();
            String text = getTextFromHttpConnection(url, conn);
            ELog.d(TAG, "http post return text " + text);
            return text;
        }catch(Exception e) {
            ELog.e(TAG, "url "+url+" http connection error "+e);
        }
        return null;
    }
    /**
     * Joins entries as key=value& with only the values URL-encoded in the given charset, then
     * drops the last "&"; for example, {a="x y", b="1"} gives "a=x+y&b=1" in map order. An empty
     * map makes deleteCharAt(-1) throw, and a null map or value throws too. Each case is caught,
     * and the buffer keeps what was appended before the failure.
     */
    public static StringBuffer getRequestData(Map<String, String> params, String encode) {
        StringBuffer stringBuffer = new StringBuffer();        //存储封装好的请求体信息
        try {
            for(Map.Entry<String, String> entry : params.entrySet()) {
                stringBuffer.append(entry.getKey())            //生成实体参数，如：{param1=value1}
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), encode))
                        .append("&");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);    //删除最后的一个"&";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }
    /**
     * Null text from a failed request goes straight to the constructor. Any exception is caught,
     * and null is returned.
     */
    public JSONObject httpMultipartPostAndReturnJSONObjectData(String url, Map<String, String> mapFormData) {
        String text = httpMultipartPostData(url, connectionTimeout, mapFormData);
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            ELog.e(TAG, "url " + url + " parse JSON text " + text + " failed");
        }
        return null;
    }
    /**
     * Uses the default timeout and returns null when the request or the parse fails.
     */
    public JSONObject httpMultipartPostAndReturnJSONObject(String url, Map<String, String> mapFormData, Map<String, Pair<String, byte[]> > mapFile) {
        String text = httpMultipartPost(url, connectionTimeout, mapFormData, mapFile);
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            ELog.e(TAG, "url "+url+" parse JSON text "+text+" failed");
        }
        return null;
    }
}
