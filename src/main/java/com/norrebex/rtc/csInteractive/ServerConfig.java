/*
 * Holds the server addresses and app credentials in one shared instance created by init, and signs
 * user identities with the app's secret key. Address getters fall back to string resources read
 * through the stored Context, and getInstance returns null until init has run. generateAppSign
 * builds a JSON token carrying an HMAC-SHA256 signature, then Base64-encodes it.
 */
package com.norrebex.rtc.csInteractive;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.norrebex.ertcsdk.R;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class ServerConfig {

    private String TAG = "ertcServerConfig";

    private String rootCpnsAddress;
    private String umsAddress;
    private String csmAddress;
    private String payloadCpnsAddress;
    private String appId;
    private String secretKey;
    private Context context;

    private static ServerConfig instance = null;

    private ServerConfig(){
        Log.i(TAG,"ServerConfig{" +
                "rootCpnsAddress='" + rootCpnsAddress + '\'' +
                ", umsAddress='" + umsAddress + '\'' +
                ", csmAddress='" + csmAddress + '\'' +
                '}');

    }

    public static void init(Context context,String appId,String secretKey){
        synchronized (ServerConfig.class){
            // Only the first init call takes effect; later calls, whatever their arguments, are
            // ignored once the instance exists.
            if(instance==null){
                ServerConfig config = new ServerConfig();
                config.context = context;
                ServerConfig.instance = config;
                instance.appId = appId;
                instance.secretKey = secretKey;
            }
        }
    }

    /**
     * Same as the three-argument init but also sets the three base addresses; a null address still
     * falls back to its resource.
     */
    public static void init(Context context,String appId,String secretKey,String rootCpnsAddress,String umsAddress,String csmAddress){
        synchronized (ServerConfig.class){
            if(instance==null){
                ServerConfig config = new ServerConfig();
                config.context = context;
                ServerConfig.instance = config;
                instance.appId = appId;
                instance.secretKey = secretKey;
                instance.rootCpnsAddress = rootCpnsAddress;
                instance.umsAddress = umsAddress;
                instance.csmAddress = csmAddress;
            }
        }
    }

    public static ServerConfig getInstance()
    {
        return instance;
    }

    public String getRootCpnsAddress() {
        // A null field selects the CPNS_BASE_ADDRESS resource; setting the field back to null
        // restores that fallback.
        return rootCpnsAddress==null?context.getResources().getString(R.string.CPNS_BASE_ADDRESS):rootCpnsAddress;
    }

    public void setRootCpnsAddress(String rootCpnsAddress) {
        this.rootCpnsAddress = rootCpnsAddress;
    }

    public String getUmsAddress() {
        return umsAddress==null?context.getResources().getString(R.string.UMS_BASE_ADDRESS):umsAddress;
    }

    public void setUmsAddress(String umsAddress) {
        this.umsAddress = umsAddress;
    }

    public String getCsmAddress() {
        return csmAddress==null?context.getResources().getString(R.string.CSM_BASE_ADDRESS):csmAddress;
    }

    public void setCsmAddress(String csmAddress) {
        this.csmAddress = csmAddress;
    }

    /**
     * Unlike the other addresses, this one has no resource fallback and stays null until set.
     */
    public String getPayloadCpnsAddress() {
        return payloadCpnsAddress;
    }

    public void setPayloadCpnsAddress(String payloadCpnsAddress) {
        this.payloadCpnsAddress = payloadCpnsAddress;
    }

    public String generateAppSign(String userId, String extend) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("userId", userId);
            obj.put("appId", appId);
            obj.put("extra", extend);
            // The signed text is one newline-terminated key:value line per field, so userId u1,
            // appId a1 and extra x give the lines userId:u1, appId:a1 and extra:x.
            String stringToSign = "userId:" + userId + "\n" + "appId:" + appId + "\n"
                    + "extra:" + extend + "\n";
            byte[] keyBytes = secretKey.getBytes("UTF-8");
            Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA256");
            mac.init(signingKey);
            byte[] hash = mac.doFinal(stringToSign.getBytes("UTF-8"));
            String s = Base64.encodeToString(hash, Base64.DEFAULT);
            // Base64.DEFAULT inserts line breaks, so all whitespace is stripped to get a
            // single-line signature.
            s = s.replaceAll("\\s*", "");
            obj.put("sig", s);
            byte[] data = obj.toString().getBytes("UTF-8");
            // The token is the Base64 of the JSON text holding userId, appId, extra and sig, again
            // stripped of line breaks.
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            base64 = base64.replaceAll("\\s*", "");
            return base64;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as a null secretKey or an unavailable HMAC algorithm, yields null
        // rather than an exception.
        return null;
    }

}
