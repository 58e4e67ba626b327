/*
 * Keeps the app's settings and login/session values in one private SharedPreferences file, behind
 * a single AppConfig instance built from the application context. The constructor copies most
 * stored strings into fields. Their setters write a new value to the file only when it differs
 * from the field, then update the field. A few getters read the file again instead of using the
 * field. At startup the constructor also replaces the platform addresses with MainApp's built-in
 * ones when those are set, and picks service project names from the package name and the built-in
 * DMS address. Static helpers read video size and bitrate settings without an instance.
 * getInstance returns null until it has been called once with a non-null context.
 */
package com.norrebex.cloudvideo.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norrebex.cloudvideo.app.MainApp;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AppConfig {
    public static final int SCAN_REQUEST_SC_H5 = 1001;//扫码返回码

    /**
     * Package-name strings for the app's variants. The constructor compares MainApp.mPackageNanme
     * with string literals equal to APP_TAG_GUANGXI, APP_TAG_HNCW and APP_TAG_JIYUAN, not with
     * these constants, so renaming a constant does not change that check.
     */
    public static final String APP_TAG_DEFALUT = "com.norrebex.cloudvideo.common";
    public static final String APP_TAG_VAL = "com.norrebex.cloudvideo.village";
    public static final String APP_TAG_COMM = "com.norrebex.cloudvideo.community";
    public static final String APP_TAG_HUAILAI_VAL = "com.norrebex.cloudvideo.huailai.village";
    public static final String APP_TAG_HUAILAI_JIANDANG = "com.norrebex.cloudvideo.huailai.jiandang";
    public static final String APP_TAG_SC = "com.norrebex.cloudvideo.sicuang";
    public static final String APP_TAG_DAICUN = "com.norrebex.cloudvideo.daicun";
    public static final String APP_TAG_XINGCUN = "com.norrebex.cloudvideo.xingcun";
    public static final String APP_TAG_XINGCUN_JIALING = "com.norrebex.cloudvideo.xingcun.jialing";
    public static final String APP_TAG_XIN = "com.norrebex.cloudvideo.xin";
    public static final String APP_TAG_YOUERYUAN = "com.norrebex.cloudvideo.youeryuan";
    public static final String APP_TAG_YOUERYUAN_XINXIANG = "com.norrebex.cloudvideo.youeryuan.xinxiang";
    public static final String APP_TAG_WUJIN = "com.norrebex.cloudvideo.wujin";
    public static final String APP_TAG_HUAILAI = "com.norrebex.cloudvideo.huailai";
    public static final String APP_TAG_TANGSHAN = "com.norrebex.cloudvideo.tangshan";
    public static final String APP_TAG_DAICUN_ZHIHUI = "com.norrebex.cloudvideo.daicunzhihui";
    public static final String APP_TAG_XINGCUN_JIALING_JZ = "com.norrebex.cloudvideo.xingcun.jialing.jz";

    public static final String APP_TAG_SCPRO = "com.norrebex.cloudvideo.scpro";

    public static final String APP_TAG_ALARM = "com.norrebex.cloudvideo.alarm";

    public static final String APP_TAG_YIBIN = "com.norrebex.cloudvideo.yibin";
    public static final String APP_TAG_JILIN = "com.norrebex.cloudvideo.jilin";
    public static final String APP_TAG_LIAONING = "com.norrebex.cloudvideo.liaoning";
    public static final String APP_TAG_SHANXI = "com.norrebex.cloudvideo.shanxi";
    public static final String APP_TAG_ZHONGYUAN = "com.norrebex.cloudvideo.zhongyuan";
    //河南
    public static final String APP_TAG_HNCW = "com.norrebex.cloudvideo.henan.cw";
    public static final String APP_TAG_HNXW = "com.norrebex.cloudvideo.henan.xw";
    public static final String APP_TAG_WASU = "com.norrebex.cloudvideo.wasu";

    public static final String APP_TAG_LINYI = "com.norrebex.cloudvideo.linyi";

    public static final String APP_TAG_CHANGZHI = "com.norrebex.cloudvideo.changzhi";


    public static final String APP_TAG_ZHEJIANG = "com.norrebex.cloudvideo.zhejiang";
    public static final String APP_TAG_ZHEJIANG2 = "com.norrebex.cloudvideo.zhejiang2";

    public static final String APP_TAG_JIYUAN = "com.norrebex.cloudvideo.jiyuan";

    public static final String APP_TAG_DAYI = "com.norrebex.cloudvideo.dayi";

    public static final String APP_TAG_GUANGXI = "com.norrebex.cloudvideo.guangxi";

    public static final String APP_TAG_BAODING = "com.norrebex.cloudvideo.baoding";

    public static boolean APP_IS_RED;
    /**
     * Every read and write in this class goes to this one file, so all keys share a namespace. A
     * new key must not collide with existing names, including the per-STB keys built as
     * "LastCheckCodeTime" followed by an STB id.
     */
    private static final String CONFIG_FILE_NAME = "sys_config";

    public static final String startHLMainAppActivity = "com.norrebex.cloudvideo.HUAILAI.MAIN";

    private Context mContext;

    /**
     * Holds the time last read or written for whichever STB was touched most recently, not one
     * value per STB. The per-STB values live only in the config file.
     */
    private long lastCheckCodeTime = 0;

    /**
     * Used as a set of STB ids: only the keys matter, and every value put here is "". It is not
     * persisted, so it holds only the STBs read or set since the process started. That limits what
     * cleanLastCheckCodeTime can reset.
     */
    private Map<String, String> STBGUIDMap = new HashMap<String, String>();

    /**
     * Created once inside getInstance under the class lock and never replaced afterwards.
     */
    private static AppConfig instance = null;

    /**
     * userGUID, stbGUID, userLoginName and userLoginPassword are filled from storage by the
     * constructor with "" for absent keys, so their setters' equals checks do not meet null.
     * userName is kept only in memory.
     */
    private String userGUID ;
    private String stbGUID ;
    private String userLoginName ;
    private String userLoginPassword ;
    private String userName;

    /**
     * groupType, customGroupType, VideoDeviceID and grpGUID are not loaded by the constructor.
     * They start null and live only in memory.
     */
    private String groupType;
    private String customGroupType;

    private String VideoDeviceID;

    private String grpGUID;

    private String pnsAddress ;
    private String hostKey ;
    private String dmsAddress ;
    private String AUMSURL ;
    private String umsAddress ;
    private String pnsProjectName ;
    private String csmProjectName ;
    private String umsProjectName ;
    private String dmsProjectName ;
    private String deviceToken ;
    private String adminUserId ;
    private String adminUserPass ;
    private String aumsUser ;
    private String skippedUpdateVersion;
    private String areaId ;
    private String pointTime ;
    private String LocLongitude ;
    private String LocLatitude ;
    private String headPic ;
    public static String phpAppRoot = "TVcom4SichuanNew4";
    public static String apacheServer = "192.168.0.8:80";
    private String haveClipboard ;
    /**
     * userTel is not loaded by the constructor and stays null until getUserTel or setUserTel
     * assigns it. setUserTel guards for this.
     */
    private String userTel ;
    private  String callPower;
    private  String messagePower;
/**
 * 群组权限
 */
    private  String groupPower;
    /**
     * Held only in memory and reset to null on each new process.
     */
    private String userIcon;

    private static final String DEFAULT_PNS_PROJECT_NAME = "cpns_v3";
    private static final String DEFAULT_CSM_PROJECT_NAME = "csm_v3";
    private static final String DEFAULT_DMS_PROJECT_NAME = "easydms";

    private static final String DEFAULT_UMS_PROJECT_NAME = "ums_v3";
    private static final String DEFAULT_AUMS_PROJECT_NAME = "aums_server_interface";
 private static final String DEFAULT_AUMSI_PROJECT_NAME = "aums_server_interface";
    private static final String DEFAULT_AUMSI_TERMINAL_NAME = "aums_terminal_interface";
    /**
     * Defaults for getVideoPara. Sizes must be width, an uppercase X, then height. Rates must be
     * digits followed by exactly one suffix character, which getVideoPara drops before multiplying
     * by 1000.
     */
    private static String videocallVideoSize = "640X480";
    private static String videocallUploadRate = "512K";


    private static String meetingVideoSize = "640X480";
    private static String meetingUploadRate = "512K";
    private static String cameraVideoSize = "640X480";
    private static String cameraUploadRate = "2048K";

    /**
     * The static field of the same name is only the default for an absent key. The stored boolean
     * under "useSoftwareEncoder" wins, and this method never writes that field.
     */
    public boolean useSoftwareEncoder() {
        return loadFromConfigFile(mContext, "useSoftwareEncoder", useSoftwareEncoder);
    }

    public static boolean useSoftwareEncoder = true;

    /**
     * Static so callers without an instance can read the shared config file. It returns defValue
     * when the key is absent.
     */
    public static String readString(Context context,String key, String defValue){
        return context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).getString(key,defValue);
    }


    /**
     * Returns {width, height, bitsPerSecond} for "meeting", "videocall" or "camera", each branch
     * reading its own keys with the class defaults as fallbacks. type must be non-null because
     * type.equals is called on it. A stored string outside the expected format makes parseInt
     * throw NumberFormatException.
     */
    public static int[] getVideoPara(Context context,String type){
        int []arr = new int[3];
        if (type.equals("meeting")){
            //会议

            String str = readString    (context,"meetingUploadVideoSize", AppConfig.meetingVideoSize);
            // For the default "640X480" the split gives ["640", "480"], so arr becomes {640, 480,
            // ...}. A lowercase x would leave one element and make split[1] throw.
            String[] split = str.split("X");
            int video_w = Integer.parseInt(split[0]);
            int video_h = Integer.parseInt(split[1]);
            arr[0] = video_w;
            arr[1] = video_h;



            str = readString(context,"meetingUploadRate",AppConfig.meetingUploadRate);
            // Removes the one-character suffix before parsing. "512K" becomes 512 and then 512000;
            // the camera default "2048K" becomes 2048000.
            str = str.substring(0,str.length()-1);
            int video_rate = Integer.parseInt(str)*1000;
            arr[2] = video_rate;


        }else if(type.equals("videocall")){
            //视频电话


            String str = readString    (context,"videocallUploadVideoSize", AppConfig.videocallVideoSize);
            String[] split = str.split("X");
            int video_w = Integer.parseInt(split[0]);
            int video_h = Integer.parseInt(split[1]);
            arr[0] = video_w;
            arr[1] = video_h;



            str = readString(context,"videocallUploadRate",AppConfig.videocallUploadRate);
            str = str.substring(0,str.length()-1);
            int video_rate = Integer.parseInt(str)*1000;
            arr[2] = video_rate;


        }else if(type.equals("camera")){
            //终端直播

            String str = readString    (context,"cameraUploadVideoSize", AppConfig.cameraVideoSize);
            String[] split = str.split("X");
            int video_w = Integer.parseInt(split[0]);
            int video_h = Integer.parseInt(split[1]);
            arr[0] = video_w;
            arr[1] = video_h;



            str = readString(context,"cameraUploadRate",AppConfig.cameraUploadRate);
            str = str.substring(0,str.length()-1);
            int video_rate = Integer.parseInt(str)*1000;
            arr[2] = video_rate;

        }
        // Any other type skips every branch and returns {0, 0, 0}.
        return arr;

    }

    public String getGrpGUID() {
        return grpGUID;
    }

    public void setGrpGUID(String grpGUID) {
        this.grpGUID = grpGUID;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    /**
     * With a null context it returns at once and leaves every field null. getInstance never calls
     * it that way, because it only constructs when a context is given.
     */
    private AppConfig(Context context) {
        if (context == null) {
            return;
        }

        // Keeping the application context rather than the one passed in means the singleton does
        // not hold on to a short-lived activity.
        mContext = context.getApplicationContext();

        userGUID = loadFromConfigFile(mContext, "userGUID");
        userLoginName = loadFromConfigFile(mContext, "userLoginName");
        userLoginPassword = loadFromConfigFile(mContext, "userLoginPassword");

        pnsAddress = loadFromConfigFile(mContext, "pnsAddress");
        dmsAddress = loadFromConfigFile(mContext, "dmsAddress");
        AUMSURL=loadFromConfigFile(mContext, "AUMSURL","");
        umsAddress = loadFromConfigFile(mContext, "umsAddress");
        pnsProjectName = loadFromConfigFile(mContext, "pnsProjectName");
        csmProjectName = loadFromConfigFile(mContext, "csmProjectName");
        umsProjectName = loadFromConfigFile(mContext, "umsProjectName");
        dmsProjectName = loadFromConfigFile(mContext, "dmsProjectName");

        deviceToken = loadFromConfigFile(mContext, "deviceToken");

        adminUserId = loadFromConfigFile(mContext, "adminUserId");
        adminUserPass = loadFromConfigFile(mContext, "adminUserPass");

        aumsUser = loadFromConfigFile(mContext, "aumsUser");
        skippedUpdateVersion = loadFromConfigFile(mContext, "skippedUpdateVersion");
        areaId = loadFromConfigFile(mContext, "areaId");

        pointTime = loadFromConfigFile(mContext, "pointTime");
        LocLongitude = loadFromConfigFile(mContext, "LocLongitude");
        LocLatitude = loadFromConfigFile(mContext, "LocLatitude");

        headPic = loadFromConfigFile(mContext, "headPic");

        hostKey = loadFromConfigFile(mContext, "hostKey");

        haveClipboard = loadFromConfigFile(mContext, "haveClipboard");
        stbGUID = loadFromConfigFile(mContext, "stbGUID");
        callPower=loadFromConfigFile(mContext,"callPower");
        messagePower=loadFromConfigFile(mContext,"messagePower");
        groupPower=loadFromConfigFile(mContext,"groupPower");

        // A built-in address from MainApp replaces the stored one on every start; an empty one keeps
        // the stored (scanned) address. The setters write only when the value differs.
        if (!MainApp.mDEFAULT_PNS_ADDRESS.isEmpty()) {
            setPnsAddress(MainApp.mDEFAULT_PNS_ADDRESS);
        }
        if (!MainApp.mDEFAULT_DMS_ADDRESS.isEmpty()) {
            setDmsAddress(MainApp.mDEFAULT_DMS_ADDRESS);
        }
        if (!MainApp.mDEFAULT_UMS_ADDRESS.isEmpty()) {
            setUmsAddress(MainApp.mDEFAULT_UMS_ADDRESS);
        }

        // Project names start at the defaults and may be changed by the package check, then by the
        // DMS address check below. Only the final values are written.
        String dmsProjectName = "easydms";
        String umsName = "ums_v3";
        String csmName = "csm_v3";
        String pnsName = "cpns_v3";
        // The Guangxi package uses its own variant name for all four services.
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.guangxi")) {
            //广西
            dmsProjectName = "easydms_boss";
            csmName = "csm_v3_jiake";
            umsName = "ums_v3_jiake";
            pnsName = "cpns_v3_jiake";
        } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")
	      ||  MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jiyuan")){
            //使用默认项目名
        }
        // 这些平台地址使用默认项目名
        if (MainApp.mDEFAULT_DMS_ADDRESS.equals("203.0.113.10:1202")||
                MainApp.mDEFAULT_DMS_ADDRESS.equals("203.0.113.10:1581")||
                MainApp.mDEFAULT_DMS_ADDRESS.equals("203.0.113.11:8080") ||
                MainApp.mDEFAULT_DMS_ADDRESS.equals("203.0.113.12:8080")
        ){
            // This check runs after the package check, so a match here also undoes the Guangxi
            // names and restores the defaults.
            pnsName = "cpns_v3";
            csmName = "csm_v3";
            dmsProjectName = "easydms";
            umsName = "ums_v3";
        }

        // These setters compare with the names just loaded from storage. On a first run, when the
        // stored names are "", all four are written; on later runs only changed names are.
        setPnsProjectName(pnsName);
        setCsmProjectName(csmName);
        setUmsProjectName(umsName);
        setDmsProjectName(dmsProjectName);
    }

    /**
     * The lock makes sure only one instance is constructed. A call with a null context before any
     * successful call returns null, and later calls return the same object whatever context they
     * pass.
     */
    public static AppConfig getInstance(Context context) {
        synchronized (AppConfig.class) {
            if (instance == null && context != null) {
                instance = new AppConfig(context);
            }
        }
        return instance;
    }

    /**
     * Absent keys read as "", which keeps the cached string fields non-null.
     */
    private String loadFromConfigFile(Context context, String field) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(field, "");
    }

    private String loadFromConfigFile(Context context, String field, String defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(field, defValue);
    }

    /**
     * Returns a boxed Boolean built from getBoolean, so the value is never null. A key stored with
     * another type makes SharedPreferences throw ClassCastException.
     */
    private Boolean loadFromConfigFile(Context context, String field, boolean defVal) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(field, defVal);
    }

    private int loadFromConfigFile(Context context, String field, int defVal) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        return sharedPreferences.getInt(field, defVal);
    }

    /**
     * commit writes to disk synchronously on the calling thread. Its success result is ignored, so
     * a failed write leaves the in-memory field updated by the caller anyway.
     */
    private void saveToConfigFile(Context context, String field, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(field, value);
        editor.commit();
    }

    /**
     * putLong takes a primitive, so a null Long throws NullPointerException while unboxing, before
     * anything is written.
     */
    private void saveToConfigFile(Context context, String field, Long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(field, value);
        editor.commit();
    }

    private void saveToConfigFile(Context context, String field, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(field, value);
        editor.commit();
    }

    /**
     * The caller chooses the preference key: value is written under field, and the key name itself
     * is kept in VideoDeviceID.
     */
    public void setVideoDeviceID(Context context, String field, String value) {
        VideoDeviceID = field;
        saveToConfigFile(context, field, value);
    }

    /**
     * Reads the string under the caller's key, returning "" when it is absent.
     */
    public String getVideoDeviceID(Context context, String field) {
        return loadFromConfigFile(context, field);
    }

    /**
     * An absent key reads as 0, which is what getMeetingStartTime returns before any start time
     * was saved.
     */
    private Long loadFromConfigFileLong(Context context, String field) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_FILE_NAME,
                Context.MODE_PRIVATE);
        return sharedPreferences.getLong(field, 0);
    }

    public String getUserGUID() {
        return userGUID;
    }

    /**
     * Same pattern as the setters below: compare with the cached field, save only on change, then
     * update the field. Passing null throws from the file write, not from equals, because the
     * cached value is the receiver of equals.
     */
    public void setUserGUID(String userGUID) {
        if (!this.userGUID.equals(userGUID)) {
            saveToConfigFile(mContext, "userGUID", userGUID);
            this.userGUID = userGUID;
        }
    }

    //stbGUID
    public String getStbGUID() {
        return stbGUID;
    }

    public void setStbGUID(String stbGUID) {


        if (!this.stbGUID.equals(stbGUID)) {
            saveToConfigFile(mContext, "stbGUID", stbGUID);
            this.stbGUID = stbGUID;
        }
    }
  //callPower
    public String getCallPower() {
        return callPower;
    }

    public void setCallPower(String callPower) {
        if (!this.callPower.equals(callPower)) {
            saveToConfigFile(mContext, "callPower", callPower);
            this.callPower = callPower;

        }
    }
  //messagePower
    public String getMessagePower() {
        return messagePower;
    }

    public void setMessagePower(String messagePower) {
        if (!this.messagePower.equals(messagePower)) {
            saveToConfigFile(mContext, "messagePower", messagePower);
            this.messagePower = messagePower;
        }
    }

    public String getGroupPower() {
        return groupPower;
    }

    public void setGroupPower(String groupPower) {
        if (!this.groupPower.equals(groupPower)) {
            saveToConfigFile(mContext, "groupPower", groupPower);
            this.groupPower = groupPower;
        }
    }


    public String getAdminUserId() {
        return adminUserId;
    }

    public void setAdminUserId(String adminUserId) {
        if (!this.adminUserId.equals(adminUserId)) {
            saveToConfigFile(mContext, "adminUserId", adminUserId);
            this.adminUserId = adminUserId;
        }
    }


    public String getAdminUserPass() {
        return adminUserPass;
    }

    public void setAdminUserPass(String adminUserPass) {
        if (!this.adminUserPass.equals(adminUserPass)) {
            saveToConfigFile(mContext, "adminUserPass", adminUserPass);
            this.adminUserPass = adminUserPass;
        }
    }

    //Longitude
    public String getLongitude() {
        return LocLongitude;
    }

    public void setLongitude(String LocLongitude) {
        if (!this.LocLongitude.equals(LocLongitude)) {
            saveToConfigFile(mContext, "LocLongitude", LocLongitude);
            this.LocLongitude = LocLongitude;
        }
    }

    //Latitude
    public String getLatitude() {
        return LocLatitude;
    }

    public void setLatitude(String LocLatitude) {
        if (!this.LocLatitude.equals(LocLatitude)) {
            saveToConfigFile(mContext, "LocLatitude", LocLatitude);
            this.LocLatitude = LocLatitude;
        }
    }

    public String getUserLoginName() {
        // Re-reads storage on each call and refreshes the field, so a value written by another
        // code path through the same file is picked up here.
        userLoginName = loadFromConfigFile(mContext, "userLoginName", "");
        return userLoginName;
    }

    public void setUserLoginName(String userLoginName) {
        if (!this.userLoginName.equals(userLoginName)) {
            saveToConfigFile(mContext, "userLoginName", userLoginName);
            this.userLoginName = userLoginName;
        }
    }

    // userTel
    public String getUserTel() {
        userTel = loadFromConfigFile(mContext, "userTel", "");
        return userTel;
    }

    public void setUserTel(String userTel) {
        // Treating a null field as "" means any non-empty first value gets saved, while an empty
        // first value is skipped.
        if(this.userTel==null){
            this.userTel="";
        }
        if (!this.userTel.equals(userTel)) {
            saveToConfigFile(mContext, "userTel", userTel);
            this.userTel = userTel;
        }
    }

    //MeetingTitle  会议主题
    public void setMeetingTitle(String MeetingTitle) {
        saveToConfigFile(mContext, "MeetingTitle", MeetingTitle);
    }

    public String getMeetingTitle() {
        return loadFromConfigFile(mContext, "MeetingTitle", "");
    }

    public void setMeetingPass(String MeetingPassword) {
        saveToConfigFile(mContext, "MeetingPassword", MeetingPassword);
    }

    public String getMeetingPass() {
        return loadFromConfigFile(mContext, "MeetingPassword", "");
    }

//----------------------------------解码方式设置---------------------------------------
 //0-硬解码 ，1-软解码

    public void setDecodeType(int decodeType) {

        saveToConfigFile(mContext, "decodetype", decodeType);

    }

    //true-软解码，false-硬解码
    public Boolean getDecodeType() {

                 // Missing key reads as 0, which means hardware decoding (false). Any non-zero
                 // stored value, not only 1, returns true.
                 if (loadFromConfigFile(mContext, "decodetype", 0)==0)
        {
            Log.i("yqy","getDecodeType:"+0+"-硬解码");
            return false;
        } else {
            Log.i("yqy","getDecodeType:"+1+"-软解码");
            return true;
        }
    }

    //MeetingStartTime  会议开始时间
    public void setMeetingStartTime(Long MeetingStartTime) {
        // Stored as a long under "MeetingStartTime". getMeetingStartTime yields 0 until this has
        // been called.
        saveToConfigFile(mContext, "MeetingStartTime", MeetingStartTime);
    }

    public Long getMeetingStartTime() {
        return loadFromConfigFileLong(mContext, "MeetingStartTime");
    }

    public String getUserLoginPassword() {
        return userLoginPassword;
    }

    public void setUserLoginPassword(String userLoginPassword) {
        if (!this.userLoginPassword.equals(userLoginPassword)) {
            saveToConfigFile(mContext, "userLoginPassword", userLoginPassword);
            this.userLoginPassword = userLoginPassword;
        }
    }

    public String getPnsAddress() {
        Log.i("AppConfig","getPnsAddress="+pnsAddress);
        return pnsAddress;
    }

    /**
     * Reads the file rather than the AUMSURL field and returns "" when the key is absent. The
     * setter still compares against the field.
     */
    public String getCurrentAUMSURL() {
        return loadFromConfigFile(mContext,"AUMSURL");
    }

    public void setCurrentAUMSURL(String currentAUMSURL) {
        if (!this.AUMSURL.equals(currentAUMSURL)) {
            Log.i("AppConfig", "AUMSURL=" + currentAUMSURL);
            saveToConfigFile(mContext, "AUMSURL", currentAUMSURL);
            this.AUMSURL = currentAUMSURL;
        }

    }

    public void setPnsAddress(String pnsAddress) {

        if (!this.pnsAddress.equals(pnsAddress)) {
            Log.i("AppConfig","setPnsAddress="+pnsAddress);
            saveToConfigFile(mContext, "pnsAddress", pnsAddress);
            this.pnsAddress = pnsAddress;
        }
    }

    public String getHostAddress() {
        return hostKey;
    }

    /**
     * The host value is stored under the key "hostKey", the same key the constructor loads into
     * this field.
     */
    public void setHostAddress(String hostKey) {

        if (!this.hostKey.equals(hostKey)) {
            saveToConfigFile(mContext, "hostKey", hostKey);
            this.hostKey = hostKey;
        }
    }

    //getUpdateApkAddress
    public String getUpdateApkAddress() {
        return loadFromConfigFile(mContext,"UpdateApkAddress","");
    }

    public void setUpdateApkAddress(String UpdateApkAddress) {
        saveToConfigFile(mContext, "UpdateApkAddress", UpdateApkAddress);
    }



    public String getDmsAddress() {
        return dmsAddress;
    }

    public String getUmsAddress() {
        return umsAddress;
    }


    public void setDmsAddress(String dmsAddress) {
        if (!this.dmsAddress.equals(dmsAddress)) {
            saveToConfigFile(mContext, "dmsAddress", dmsAddress);
            this.dmsAddress = dmsAddress;
        }
    }

    public void setUmsAddress(String umsAddress) {
        if (!this.umsAddress.equals(umsAddress)) {
            saveToConfigFile(mContext, "umsAddress", umsAddress);
            this.umsAddress = umsAddress;
        }
    }

    public String getPnsProjectName() {
        return pnsProjectName;
    }

    public void setPnsProjectName(String pnsProjectName) {
        if (!this.pnsProjectName.equals(pnsProjectName)) {
            saveToConfigFile(mContext, "pnsProjectName", pnsProjectName);
            this.pnsProjectName = pnsProjectName;
        }
    }

    public String getCsmProjectName() {
        return csmProjectName;
    }

    public void setCsmProjectName(String csmProjectName) {
        if (!this.csmProjectName.equals(csmProjectName)) {
            saveToConfigFile(mContext, "csmProjectName", csmProjectName);
            this.csmProjectName = csmProjectName;
        }
    }

    public String getUmsProjectName() {
        return umsProjectName;
    }

    public void setUmsProjectName(String umsProjectName) {
        if (!this.umsProjectName.equals(umsProjectName)) {
            saveToConfigFile(mContext, "umsProjectName", umsProjectName);
            this.umsProjectName = umsProjectName;
        }
    }

    public String getDmsProjectName() {
        return dmsProjectName;
    }

    public void setDmsProjectName(String dmsProjectName) {
        if (!this.dmsProjectName.equals(dmsProjectName)) {
            saveToConfigFile(mContext, "dmsProjectName", dmsProjectName);
            this.dmsProjectName = dmsProjectName;
        }
    }


    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        if (!this.deviceToken.equals(deviceToken)) {
            saveToConfigFile(mContext, "deviceToken", deviceToken);
            this.deviceToken = deviceToken;
        }
    }

    /**
     * Reads storage each time with "undefined" as the absent default, while the field the setter
     * compares against was loaded with "". So with no stored key, a first setAumsUser("") writes
     * nothing and this still returns "undefined".
     */
    public String getAumsUser() {
        return loadFromConfigFile(mContext, "aumsUser", "undefined");
    }

    public void setAumsUser(String aumsUser) {
        if (!this.aumsUser.equals(aumsUser)) {
            saveToConfigFile(mContext, "aumsUser", aumsUser);
            this.aumsUser = aumsUser;
        }
    }

    /**
     * Reads storage each time. The setter's comparison uses the field loaded at startup or last
     * set.
     */
    public String getAreaId() {
        return loadFromConfigFile(mContext, "areaId");
    }

    public void setAreaId(String areaId) {
        if (!this.areaId.equals(areaId)) {
            saveToConfigFile(mContext, "areaId", areaId);
            this.areaId = areaId;
        }
    }

    //point time
    public String getPointTime() {
        return pointTime ;
    }

    public void setPointTime(String pointTime) {
        if (!this.pointTime.equals(pointTime)) {
            saveToConfigFile(mContext, "pointTime", pointTime);
            this.pointTime= pointTime;
        }
    }

    /**
     * Resets to 0 only the STBs recorded in STBGUIDMap during this process. The put inside
     * setlastCheckCodeTime hits a key that already exists, so it replaces a value without changing
     * the map's structure, and the keySet loop does not fail.
     */
    public void cleanLastCheckCodeTime(){
        Set<String> jectSet =  STBGUIDMap.keySet();
        for(String STB:jectSet) {
            setlastCheckCodeTime(STB,0);
        }
    }

    /**
     * Each STB has its own key, "LastCheckCodeTime" + STB, holding the time as a decimal string.
     * The single lastCheckCodeTime field holds the last value set or read for any STB, and the
     * skip-if-equal check compares against the value stored for that STB.
     */
    public void setlastCheckCodeTime(String STB,long checkCodeTime){

        // Records the STB so cleanLastCheckCodeTime can find it later.
        STBGUIDMap.put(STB,"");

        // getLastCheckCodeTime reads the stored value, so a write happens only when it differs.
        // Setting 0 for an STB with no stored key writes nothing, because the absent key reads as
        // 0.
        if (getLastCheckCodeTime(STB) != checkCodeTime){
            saveToConfigFile(mContext, "LastCheckCodeTime"+STB,""+checkCodeTime);
            this.lastCheckCodeTime = checkCodeTime;
        }
    }

    public long getLastCheckCodeTime(String STB){
        STBGUIDMap.put(STB,"");
        // For STB "a1" the key is "LastCheckCodeTimea1". An absent key parses "0", but a stored
        // non-numeric string throws NumberFormatException.
        lastCheckCodeTime = Long.parseLong(loadFromConfigFile(mContext,"LastCheckCodeTime"+STB,"0"));
        return lastCheckCodeTime;
    }

    //最近跳过的版本信息
    public String getSkippedUpdateVersion() {
        // Refreshes the field from storage with "" as the default. The setter then compares
        // against whatever was last read or set.
        skippedUpdateVersion = loadFromConfigFile(mContext,"skippedUpdateVersion");
        return skippedUpdateVersion;
    }

    public void setSkippedUpdateVersion(String skippedUpdateVersion) {
        // The field is null only when the constructor never loaded it. In that case the value is
        // written but the field stays null, so each call writes again.
        if(this.skippedUpdateVersion == null){
            saveToConfigFile(mContext, "skippedUpdateVersion", skippedUpdateVersion);
        }else{
            if (!this.skippedUpdateVersion.equals(skippedUpdateVersion)) {
                saveToConfigFile(mContext, "skippedUpdateVersion", skippedUpdateVersion);
                this.skippedUpdateVersion = skippedUpdateVersion;
            }
        }
    }

    public String getClipboard() {
        return haveClipboard;
    }

    public void setClipboard(String haveClipboard) {

        if (!this.haveClipboard.equals(haveClipboard)) {
            saveToConfigFile(mContext, "haveClipboard", haveClipboard);
            this.haveClipboard = haveClipboard;
        }
    }

    /**
     * Shortens an id to its last six characters, then drops up to two leading zeros of that tail.
     * userID must have at least six characters, or substring throws
     * StringIndexOutOfBoundsException.
     */
    public String cutUserID(String userID) {

        String tmpID = userID.substring(userID.length() - 6);
        String tmp = tmpID;
        // Example: "12000123" gives the tail "000123", which starts with "00", so the result is
        // "0123". "1012345" gives "012345", which becomes "12345". "8801234" gives "801234", which
        // is unchanged.
        if(tmpID.substring(0,2).equals("00")){
            tmp = userID.substring(userID.length() - 4);
        }
        else if(tmpID.substring(0,1).equals("0")){
            tmp = userID.substring(userID.length() - 5);
        }

        return tmp;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    /**
     * These addresses come straight from MainApp's built-in values each call and are never stored
     * in the config file.
     */
    public String getAUMSAddress() {
        return MainApp.mDEFAULT_AUMS_ADDRESS;
    }

    public String getAUMSIAddress() {
        return MainApp.mDEFAULT_AUMSI_ADDRESS;
    }

    public String getAUMSIProjectName() {
        return DEFAULT_AUMSI_PROJECT_NAME;
    }

    public String getAUMSProjectName() {
        return DEFAULT_AUMS_PROJECT_NAME;
    }

    public String getAUMSTERMINALName() {
        return DEFAULT_AUMSI_TERMINAL_NAME;
    }

    /**
     * Returns the STB GUID when it is non-empty, otherwise the user GUID. It goes through
     * getInstance, which returns the existing singleton. A null STB GUID throws on length().
     */
    public String getUserIDOrSTBID() {

       return    AppConfig.getInstance(mContext).getStbGUID().length()==0 ?AppConfig.getInstance(mContext).getUserGUID():AppConfig.getInstance(mContext).getStbGUID();

    }
}
