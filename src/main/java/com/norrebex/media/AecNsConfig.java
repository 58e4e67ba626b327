/*
 * Decides whether the running device supports AEC and NS by matching its brand, model and Android
 * version against a JSON list of ANConfigBean entries. checkSupportAecNs first parses the cached
 * file at DOWN_FILE_PATH. If no entry matches, a background thread fetches the list from
 * AEC_NS_CONFIG_DOWN_PATH and tries the match again; on a hit it overwrites the cache with the
 * downloaded text. A match posts both results through mHandler to the thread that built the
 * singleton, while a miss reports false directly on the calling thread. Both passes share the
 * beans field, and each read replaces it wholesale.
 */
package com.norrebex.media;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.norrebex.ertcsdk.R;
import com.norrebex.util.OsUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

public class AecNsConfig{

    /**
     * The first getInstance call fixes the context and download path; path arguments in later
     * calls are ignored.
     */
    private static AecNsConfig instance;

    private static String TAG = "AecNsConfig";
    private List<ANConfigBean> beans;
    private static Gson gson = new Gson();
    private static Context mContext;
    //下载文件路径
    private static String AEC_NS_CONFIG_DOWN_PATH;

    /**
     * Local copy of the last downloaded list that contained this device; it is read before any
     * network request.
     */
    private static String DOWN_FILE_PATH = Environment.getExternalStorageDirectory()+ File.separator+"AecNsConfig.json";

    //用于回调的 handler，绑定创建时所在线程
    private Handler mHandler;


    {
        // new Handler() binds to the Looper of the thread running the constructor, so that thread
        // needs one; matched results are delivered there.
        mHandler = new Handler();
    }

    public static AecNsConfig getInstance(Context context) {
        if (null == instance) {
            instance = new AecNsConfig(context,null);
        }

        return instance;
    }
    /**
     * A non-empty path replaces the URL from the string resource, but only if no instance exists
     * yet.
     */
    public static AecNsConfig getInstance(Context context,String path)
    {
        if (null == instance) {
            instance = new AecNsConfig(context,path);
        }

        return instance;
    }

    private AecNsConfig(Context cxt,String path) {
        mContext = cxt;
        setDownLoadPath(path);
    }

    private void setDownLoadPath(String path)
    {
        // A null or empty path falls back to the R.string resource value.
        if(TextUtils.isEmpty(path)){
            AEC_NS_CONFIG_DOWN_PATH = mContext.getResources().getString(R.string.AEC_NS_CONFIG_DOWN_PATH);
        }else {
            AEC_NS_CONFIG_DOWN_PATH = path;
        }
    }


    /**
     * Each call delivers exactly one AEC/NS pair to a non-null listener: the matched flags from
     * the cache, the matched flags from the download, or false for both.
     */
    public void checkSupportAecNs(final AecNsConfigListener<Boolean> aecNsListener)
    {
        final String brand = OsUtils.getSystemBrand();
        final String model = OsUtils.getSystemModel();
        final String version = OsUtils.getSystemVersion();
        // alias is used only in the log line below.
        String alias = OsUtils.getSystemAlias();

        Log.d(TAG, "checkSupportAecNs: "+alias);

        final PhoneModel phoneModel = new PhoneModel(model, version);

        beans = readStream();

        boolean found = false;

        // found is false here, so isFoundPhone scans the whole cached list.
        if (!isFoundPhone(aecNsListener, brand, phoneModel, found)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The 5000 ms limit applies only to connecting; reads keep the connection's
                    // default timeout.
                    String content = httpGet(AEC_NS_CONFIG_DOWN_PATH,5000);
                    Log.d(TAG, "run: "+content);
                    if(null != content){
                        try {
                            // Replaces the cached list, so the second match checks only the
                            // downloaded entries.
                            beans = gson.fromJson(content,new TypeToken<List<ANConfigBean>>() {}.getType());
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                            callBack2NoFound(aecNsListener);
                            return;
                        }
                        if(isFoundPhone(aecNsListener, brand, phoneModel, false)){
                            Log.d(TAG, "run: write");
                            // The cache is rewritten only when the downloaded list contains this
                            // device.
                            writeStream(content);
                        }else {
                            callBack2NoFound(aecNsListener);
                        }

                    }else{
                        callBack2NoFound(aecNsListener);
                    }
                }
            }).start();
        }
    }

    /**
     * Runs on the caller's thread, which is the worker thread in the download path, unlike the
     * matched path that posts to mHandler.
     */
    private void callBack2NoFound(final AecNsConfigListener<Boolean> aecNsListener)
    {
        if(null != aecNsListener){
            aecNsListener.callAecBack(false);
            aecNsListener.callNsBack(false);
        }
    }


    /**
     * Matches on exact brand, then on model and version via PhoneModel.equals; found stops the
     * outer loop after the first hit, and the found callback is posted, not called inline.
     */
    private boolean isFoundPhone(final AecNsConfigListener<Boolean> aecNsConfigListener, String brand, PhoneModel phoneModel, boolean found) {
        if(null != beans && !beans.isEmpty()){
            for (int i = 0, length = beans.size(); i < length && !found; i++) {
                ANConfigBean anConfigBean = beans.get(i);
                if (brand != null && anConfigBean.phoneBrand.equals(brand)) {
                    final List<PhoneModel> phoneModeList = anConfigBean.phoneModeList;
                    if (null != phoneModeList && !phoneModeList.isEmpty()) {
                        for (int k = 0; k < phoneModeList.size(); k++) {
                            final PhoneModel phoneModel1 = phoneModeList.get(k);
                            // For example, a device with model "A1" and version "10" matches an
                            // entry with the same two strings, whatever that entry's alias or
                            // flags.
                            if (phoneModel.equals(phoneModel1)) {
                                if (aecNsConfigListener != null) {
                                    // The listener runs later on the handler's thread, after
                                    // isFoundPhone has already returned true.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (null != aecNsConfigListener) {
                                                aecNsConfigListener.callAecBack(phoneModel1.isSupportAec);
                                                aecNsConfigListener.callNsBack(phoneModel1.isSupportNs);
                                            }
                                        }
                                    });
                                }
                                found = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return found;
    }

    //手机型号
    public class PhoneModel {
        public String model;
        //安卓系统版本号
        public String version;
        public String alias;//手机型号可读
        /**
         * These flags come from the parsed JSON; the device-side PhoneModel built in
         * checkSupportAecNs leaves them false.
         */
        public boolean isSupportAec;
        public boolean isSupportNs;

        public PhoneModel(String model, String version) {
            this.model = model;
            this.version = version;
        }

        @Override
        public String toString() {
            return "PhoneModel{" +
                    "model='" + model + '\'' +
                    ", version='" + version + '\'' +
                    ", alias='" + alias + '\'' +
                    ", isSupportAec=" + isSupportAec +
                    ", isSupportNs=" + isSupportNs +
                    '}';
        }

        @Override
        public boolean equals(Object obj) {
            if (null == obj) {
                return false;
            }
            if (obj instanceof PhoneModel) {
                PhoneModel other = (PhoneModel) obj;
                // A null model or version on either side never matches, so an entry missing its
                // version is skipped.
                if (other.model == null || other.version == null) {
                    return false;
                }
                return (model != null && version != null)
                        && model.equals(other.model) && version.equals(other.version);
            }
            return false;
        }

    }

    /**
     * One brand's block in the JSON list; phoneBrand must equal OsUtils.getSystemBrand() exactly,
     * including case.
     */
    public class ANConfigBean {
        public String phoneBrand;
        public List<PhoneModel> phoneModeList;
    }


    /**
     * Reads the whole cache file as one UTF-8 string; an IOException is only logged and leaves
     * data as the empty string.
     */
    private List<ANConfigBean> readStream(){
        FileInputStream in = null;
        String data = "";
        try {

            Log.d(TAG, "readStream: "+DOWN_FILE_PATH);

            in = new FileInputStream(new File(DOWN_FILE_PATH));
            // The buffer is sized from available(), the file's remaining byte count at open.
            byte[] bfile = new byte[in.available()];
            in.read(bfile);
            data = new String(bfile, "utf-8");
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // Parsing sits outside the try, so a JsonParseException from a malformed cache reaches
        // checkSupportAecNs uncaught.
        return gson.fromJson(data,new TypeToken<List<ANConfigBean>>() {}.getType());

    }


    /**
     * getBytes() uses the platform default charset, which on Android is UTF-8, matching the
     * decoding in readStream.
     */
    private void writeStream(String content){

        File file = new File(DOWN_FILE_PATH);
        if(!file.exists()){
            try {
                // A failure here is only logged; opening the stream below then fails and is logged
                // too.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            byte[] buf = content.getBytes();
            output.write(buf);
            output.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(output != null){
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }


    /**
     * Returns the body as UTF-8 text only on HTTP 200; any other status or exception yields null,
     * which the caller treats as not found.
     */
    private String httpGet(String url,final int timeout) {
        URL realUrl;
        HttpURLConnection conn;
        InputStream in = null;
        ByteArrayOutputStream pos = null;
        String text = null;
        try {
            realUrl = new URL(url);
            Log.d(TAG, "http get " + url);
            conn = (HttpURLConnection) realUrl.openConnection();
            conn.setConnectTimeout(timeout);
            conn.setRequestMethod("GET");

            if (200 == conn.getResponseCode()) {
                in = conn.getInputStream();
                pos = new ByteArrayOutputStream();
                int limit;
                byte[] bytes = new byte[1024];
                // Copies the body in 1024-byte chunks until read returns -1 at end of stream.
                while ((limit = in.read(bytes)) != -1) {
                    pos.write(bytes, 0, limit);
                }
                byte[] data = pos.toByteArray();
                if (data != null) {
                    text = new String(data, "UTF-8");
                    return text;
                } else {
                    Log.e(TAG, " http response data is null");
                    return null;
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pos != null) {
                try {
                    pos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Reached only after a non-200 status or a caught exception, so text is still null.
        Log.d(TAG, "http get text " + text);
        return text;
    }

}
