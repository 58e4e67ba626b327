/*
 * Issues HTTP GET requests to the DMS server and turns each JSON reply into a typed result object.
 * The base URL comes from ServerConfigure, and EHttpMethod fetches and parses the reply. Each
 * method builds a query URL, fetches one JSONObject and sets an integer result code: 2 when no
 * JSON object came back, 3 when reading a field throws JSONException, 1 for a server-reported
 * failure and 0 for success. The account methods bind, unbind, list bindings, and read or change
 * the main number. getDMSCameras chains up to three camera endpoints into named groups, and no
 * state is kept between calls apart from the singleton instance.
 */
package com.norrebex.cloudvideo.csInteractive.dms;

import android.util.Log;

import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.dms.entity.BindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.BindedDMSAccountItem;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetMainBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.UnBindDMSAccountResult;
import com.norrebex.util.EHttpMethod;
import com.norrebex.util.ELog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DMSInteractive {
    private static final String TAG = "DMSInteractive";

    /**
     * Created lazily by getInstance and never replaced once set.
     */
    private static DMSInteractive instance = null;

    private DMSInteractive() {
    }

    /**
     * The class-level lock is taken on every call, so concurrent first callers still create
     * exactly one instance.
     */
    public static DMSInteractive getInstance() {
        synchronized (DMSInteractive.class) {
            if (instance == null) {
                instance = new DMSInteractive();
            }
            return instance;
        }
    }

    /**
     * String.valueOf turns a null argument into the text "null", which is then encoded and sent as
     * that literal; for example "a b&c" becomes "a+b%26c". UTF-8 support is required on Java
     * platforms, so the fallback that returns the raw text is not expected to run.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Maps the reply's "status" field to result 0 for zero and 1 for any other value, with an
     * error message chosen by the status. A null reply gives 2, and a missing or non-numeric
     * "status" gives 3.
     */
    public BindDMSAccountResult bindDMSAccount(String ClientUserCardNum, String STBUserCardNum, String userName) {
        BindDMSAccountResult bindDMSAccountResult = new BindDMSAccountResult();
        // All three values are URL-encoded before being placed in the query.
        String url = ServerConfigure.getInstance().getDMSURL() + "/inf/bindUser?STBUserCardNum=" + encodeQueryValue(STBUserCardNum) + "&ClientUserCardNum=" + encodeQueryValue(ClientUserCardNum) + "&ClientUserName=" + encodeQueryValue(userName);
        // A null JSONObject is treated as a failed request and reported as result 2, without
        // touching the error message.
        JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (jsonObject == null) {
            bindDMSAccountResult.setResult(2);
            ELog.e(TAG, "bindDMSAccount fail");
        } else {
            try {
                // getInt throws JSONException when "status" is absent or not a number, which skips
                // to the catch and yields result 3.
                if (0 != jsonObject.getInt("status")) {
                    bindDMSAccountResult.setResult(1);
                    // Status 4 gets the message that one number can bind only one terminal; every
                    // other non-zero status gets the generic failed-rebinding message.
                    if (4 == jsonObject.getInt("status")) {
                        bindDMSAccountResult.setErrorMessage("一个号码只能绑定一个终端");
                    } else {
                        bindDMSAccountResult.setErrorMessage("更换绑定失败");
                    }

                    ELog.e(TAG, "bindDMSAccount fail");
                } else {
                    bindDMSAccountResult.setResult(0);
                    ELog.i(TAG, "bindDMSAccount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                bindDMSAccountResult.setResult(3);
            }
        }

        return bindDMSAccountResult;
    }

    /**
     * Follows the same code scheme as bindDMSAccount, but takes the failure text from the server's
     * "errorMessage" field instead of a fixed message. Both card numbers are concatenated into the
     * query exactly as given.
     */
    public UnBindDMSAccountResult unBindDMSAccount(String ClientUserCardNum, String STBUserCardNum) {
        UnBindDMSAccountResult unBindDMSAccountResult = new UnBindDMSAccountResult();
        String url = ServerConfigure.getInstance().getDMSURL() + "/inf/unbindUser?STBUserCardNum=" + STBUserCardNum + "&ClientUserCardNum=" + ClientUserCardNum;
        JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (jsonObject == null) {
            unBindDMSAccountResult.setResult(2);
            ELog.e(TAG, "unBindDMSAccount fail");
        } else {
            try {
                if (0 != jsonObject.getInt("status")) {
                    unBindDMSAccountResult.setResult(1);

                    // getString throws when "errorMessage" is missing, so a failure reply without
                    // that field ends with result 3, overwriting the 1 set just above.
                    String errorMsg = jsonObject.getString("errorMessage");
                    // An empty server message leaves the result's error message at whatever the
                    // new object started with.
                    if (errorMsg!= null && errorMsg.length()>0) {
                        unBindDMSAccountResult.setErrorMessage(errorMsg);
                    }

                    ELog.e(TAG, "unBindDMSAccount fail");
                } else {
                    unBindDMSAccountResult.setResult(0);
                    ELog.i(TAG, "unBindDMSAccount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                unBindDMSAccountResult.setResult(3);
            }
        }

        return unBindDMSAccountResult;
    }

    /**
     * Reads "isSuccess" rather than "status". A value of -1 gives 1, 0 gives URSER_UN_BINDED, and
     * 1 gives 0 with the bound card number. Any other value leaves the result at the initial value
     * of a new GetBindedDMSAccountResult.
     */
    public GetBindedDMSAccountResult getBindedDMSAccount(String ClientUserCardNum) {
        GetBindedDMSAccountResult getBindedDMSAccountResult = new GetBindedDMSAccountResult();
        String url = ServerConfigure.getInstance().getDMSURL() + "/inf/getBindUser?ClientUserCardNum=" + ClientUserCardNum;

        Log.i("dms", url);

        JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (jsonObject == null) {
            getBindedDMSAccountResult.setResult(2);
            ELog.e(TAG, "getBindedDMSAccount fail");
        } else {
            try {
                int status = jsonObject.getInt("isSuccess");
                if (-1 == status) {
                    getBindedDMSAccountResult.setResult(1);
                    ELog.e(TAG, "getBindedDMSAccount fail");
                } else {
                    if(status==0)
                        getBindedDMSAccountResult.setResult(GetBindedDMSAccountResult.URSER_UN_BINDED);
                    if (1 == status) {
                        // The account is read before the result is set to 0, so a reply missing
                        // "userCardNum" ends with result 3 rather than a success with no account.
                        getBindedDMSAccountResult.setBindedAccount(jsonObject.getString("userCardNum"));
                        getBindedDMSAccountResult.setResult(0);
                    }
                    // Logged as success for every status other than -1, including the unbound
                    // case.
                    ELog.i(TAG, "getBindedDMSAccount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                getBindedDMSAccountResult.setResult(3);
            }
        }

        return getBindedDMSAccountResult;
    }

    /**
     * Same status mapping as the single-argument overload, but status 1 also parses the "data"
     * array into a list of BindedDMSAccountItem entries. The lookup is narrowed by the set-top box
     * card number as well.
     */
    public GetBindedDMSAccountResult getBindedDMSAccount(String ClientUserCardNum, String STBUserCardNum) {
        GetBindedDMSAccountResult getBindedDMSAccountResult = new GetBindedDMSAccountResult();
        String url = ServerConfigure.getInstance().getDMSURL() + "/inf/getBindUser?STBUserCardNum=" + STBUserCardNum + "&ClientUserCardNum=" + ClientUserCardNum;

        Log.i("dms", url);

        JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (jsonObject == null) {
            getBindedDMSAccountResult.setResult(2);
            ELog.e(TAG, "getBindedDMSAccount fail");
        } else {
            try {
                int status = jsonObject.getInt("isSuccess");
                if (-1 == status) {
                    getBindedDMSAccountResult.setResult(1);
                    ELog.e(TAG, "getBindedDMSAccount fail");
                } else {
                    if(status==0)
                        getBindedDMSAccountResult.setResult(GetBindedDMSAccountResult.URSER_UN_BINDED);
                    if (1 == status) {
                        // Result 0 is set before the array is parsed; if any element fails to
                        // parse, the catch replaces it with 3 and setItems is never reached.
                        getBindedDMSAccountResult.setResult(0);
                        JSONArray items = jsonObject.getJSONArray("data");

                        List<BindedDMSAccountItem> bindedAccountList = new ArrayList<BindedDMSAccountItem>();
                        // Each element must carry "userName", "userCardNum" and an integer
                        // "isMainClient". An empty array gives result 0 with an empty list.
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            BindedDMSAccountItem bindedDMSAccountItem = new BindedDMSAccountItem();
                            bindedDMSAccountItem.setUserName(item.getString("userName"));
                            bindedDMSAccountItem.setUserCardNum(item.getString("userCardNum"));
                            bindedDMSAccountItem.setIsMainClient(item.getInt("isMainClient"));
                            bindedAccountList.add(bindedDMSAccountItem);
                        }
                        getBindedDMSAccountResult.setItems(bindedAccountList);

                    }
                    ELog.i(TAG, "getBindedDMSAccount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                getBindedDMSAccountResult.setResult(3);
            }
        }

        return getBindedDMSAccountResult;
    }

        /**
         * Maps "isSuccess" to a result code and a readable message. A value of -1 gives 1 with the
         * server's "errorMessage", and 1 gives 0 with the main user's phone and name. Values 0 and
         * 2 both give 7, with messages meaning the main number could not be fetched and the main
         * number is not set. Any other value leaves the initial result and message.
         */
        public GetMainBindedDMSAccountResult getMainBindedDMSAccount(String ClientUserCardNum) {
        GetMainBindedDMSAccountResult mainBindedDMSAccountResult = new GetMainBindedDMSAccountResult();
        String url = ServerConfigure.getInstance().getDMSURL() + "/./getMainBindUser?ClientUserCardNum=" + ClientUserCardNum;

        Log.i("dms", url);

        JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (jsonObject == null) {
            mainBindedDMSAccountResult.setResult(2);
            mainBindedDMSAccountResult.setMessageResult("getMainBindedDMSAccount fail");
            ELog.e(TAG, "getMainBindedDMSAccount fail");
        } else {
            try {
                int status = jsonObject.getInt("isSuccess");
                if (-1 == status) {
                    mainBindedDMSAccountResult.setResult(1);
                    // If the failure reply has no "errorMessage", getString throws and the catch
                    // turns the result into 3.
                    mainBindedDMSAccountResult.setMessageResult(jsonObject.getString("errorMessage"));
                    ELog.e(TAG, "getMainBindedDMSAccount fail");
                } else {
                    if(status==0) {
                        mainBindedDMSAccountResult.setResult(7);
                        mainBindedDMSAccountResult.setMessageResult("获取主号码失败");
                    }
                    if (1 == status) {
                        // Both fields are read before the result is set to 0, so a missing
                        // "mainUserTel" or "mainUserName" yields 3 rather than a partial success.
                        mainBindedDMSAccountResult.setMainUserTel(jsonObject.getString("mainUserTel"));
                        mainBindedDMSAccountResult.setMainUserName(jsonObject.getString("mainUserName"));
                        mainBindedDMSAccountResult.setResult(0);

                    }
                    if (2 == status) {
                        mainBindedDMSAccountResult.setResult(7);
                        mainBindedDMSAccountResult.setMessageResult("未设置主号码");
                    }
                    ELog.i(TAG, "getBindedDMSAccount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                mainBindedDMSAccountResult.setResult(3);
                // The exception text is appended, so callers showing the message see which key or
                // type was wrong.
                mainBindedDMSAccountResult.setMessageResult("JSON format error" + e.getMessage());
            }
        }

        return mainBindedDMSAccountResult;
    }

    /**
     * Changes which binding is the main one and reports the outcome in a
     * GetMainBindedDMSAccountResult, setting only the result and message. The reply's "status"
     * maps as follows: -1 gives 1 with the server's "errorMessage", 1 gives 0 with a success
     * message, and any other value gives 1 with a changing-the-main-number-failed message.
     */
    public GetMainBindedDMSAccountResult setMainBindedDMSAccount(String ClientUserCardNum, String STBUserCardNum) {
        GetMainBindedDMSAccountResult mainBindedDMSAccountResult = new GetMainBindedDMSAccountResult();
        String url = ServerConfigure.getInstance().getDMSURL() + "/inf/updateBindUser?ClientUserCardNum=" + ClientUserCardNum + "&STBUserCardNum="+STBUserCardNum;

        Log.i("dms", url);

        JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

        if (jsonObject == null) {
            mainBindedDMSAccountResult.setResult(2);
            mainBindedDMSAccountResult.setMessageResult("getMainBindedDMSAccount fail");
            ELog.e(TAG, "getMainBindedDMSAccount fail");
        } else {
            try {
                int status = jsonObject.getInt("status");
                if (-1 == status) {
                    mainBindedDMSAccountResult.setResult(1);
                    mainBindedDMSAccountResult.setMessageResult(jsonObject.getString("errorMessage"));
                    ELog.e(TAG, "getMainBindedDMSAccount fail");
                } else {
                    if (1 == status) {
                        mainBindedDMSAccountResult.setMessageResult("更换主号码成功");
                        mainBindedDMSAccountResult.setResult(0);
                    } else {
                        mainBindedDMSAccountResult.setMessageResult("更换主号码失败");
                        mainBindedDMSAccountResult.setResult(1);
                    }
                    ELog.i(TAG, "getBindedDMSAccount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                mainBindedDMSAccountResult.setResult(3);
                mainBindedDMSAccountResult.setMessageResult("JSON format error" + e.getMessage());
            }
        }

        return mainBindedDMSAccountResult;
    }

    // type selects one group ("family", "private", "public"); null loads all of them in turn until one fails
    public GetDMSCamerasResult getDMSCameras(String CACard, String type) {
        // The result starts at 0 with an empty group list, and each later stage runs only while
        // the result is still 0. The first stage that fails therefore stops the rest, and any
        // groups added before the failure stay in the list. A type other than null, "family",
        // "private" or "public" runs no stage and returns 0 with an empty list.
        GetDMSCamerasResult getDMSCamerasResult = new GetDMSCamerasResult();
        getDMSCamerasResult.setResult(0);
        getDMSCamerasResult.setList(new ArrayList<GetDMSCamerasResult.DMSCameraGroup>());

        if (type == null || type.equals("family")) {
            String url = ServerConfigure.getInstance().getDMSURL() + "/inf/getIPCRelByTVN?caCard=" + CACard;
            Log.i("url", "family getDMSCameras=" + url);
            JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

            if (jsonObject == null) {
                getDMSCamerasResult.setResult(2);
                ELog.e(TAG, "getDMSCameras fail");
            } else {
                try {
                    // Zero in "success" means failure (result 1); any non-zero value is treated as
                    // success.
                    int status = jsonObject.getInt("success");
                    if (0 == status) {
                        getDMSCamerasResult.setResult(1);

                        ELog.e(TAG, "getDMSCameras fail");
                    } else {
                        // A successful reply without an "IPC" key adds no family group and keeps
                        // result 0.
                        if (jsonObject.has("IPC")) {
                            GetDMSCamerasResult.DMSCameraGroup group = new GetDMSCamerasResult.DMSCameraGroup();
                            group.setGroupName("family");
                            group.setCameras(new ArrayList<GetDMSCamerasResult.DMSCamera>());

                            // The group is added to the list before its cameras are read, so a
                            // parse error partway through leaves a partly filled family group in
                            // the result alongside code 3.
                            getDMSCamerasResult.getList().add(group);

                            JSONArray jsonArray = jsonObject.getJSONArray("IPC");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);

                                GetDMSCamerasResult.DMSCamera camera = new GetDMSCamerasResult.DMSCamera();
                                // The camera is added before its fields are set, so a missing
                                // "FGUID" or "FName" leaves an empty camera at the end of the
                                // group.
                                group.getCameras().add(camera);
                                camera.setGUID(json.getString("FGUID"));
                                camera.setName(json.getString("FName"));
                                camera.setPlayUrl("rtsp://" + json.getString("liveIP") + ":" + json.getString("liveRtspPort") + "/" + json.getString("FGUID")+"_2");
                                // optString returns an empty string when "imageUrl" is absent, so
                                // the icon URL is never null here.
                                camera.setIconUrl(json.optString("imageUrl"));
                            }

                        }
                    }
                } catch (JSONException e) {
                    ELog.e(TAG, "JSON format error" + e);
                    getDMSCamerasResult.setResult(3);
                }
            }
        }


        if ((type == null || type.equals("private"))&& getDMSCamerasResult.getResult() == 0) {
            // Two-level lookup: first the customer's areas (page 1, five per page), then one
            // request per area for its cameras. All area cameras are collected into a single
            // "private" group.
            String url = ServerConfigure.getInstance().getDMSURL() + "/inf/getCustomerIPCArea?caCard=" + CACard + "&curPage=1&pageSize=5";
            Log.i("url", "private getDMSCameras=" + url);
            JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

            if (jsonObject == null) {
                getDMSCamerasResult.setResult(2);
                ELog.e(TAG, "getDMSCameras fail");
            } else {
                try {
                    // This first reply has no "success" check; optJSONArray yields null when
                    // "Area" is missing or not an array, in which case no private group is added
                    // and the result stays 0.
                    JSONArray areas = jsonObject.optJSONArray("Area");
                    if (areas != null) {
                        GetDMSCamerasResult.DMSCameraGroup group = new GetDMSCamerasResult.DMSCameraGroup();
                        group.setGroupName("private");
                        group.setCameras(new ArrayList<GetDMSCamerasResult.DMSCamera>());

                        getDMSCamerasResult.getList().add(group);

                        for (int j = 0; j < areas.length(); j++) {
                            // getString throws if an area lacks "FRegionCode", which aborts the
                            // remaining areas and sets result 3.
                            String FRegionCode = areas.getJSONObject(j).getString("FRegionCode");

                            String url2 = ServerConfigure.getInstance().getDMSURL() + "/inf/getCustomerIPCRelByArea?caCard=" + CACard + "&FRegionCode=" + FRegionCode + "&curPage=1&pageSize=5";

                            // A failed area request sets result 2 or 1 but does not stop the loop.
                            // Later areas are still fetched and their cameras appended, and the
                            // final code is that of the last failing area.
                            JSONObject jsonObject2 = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url2);
                            if (jsonObject2 == null) {
                                getDMSCamerasResult.setResult(2);
                                ELog.e(TAG, "getDMSCameras fail");
                            } else {
                                // This getInt runs inside the outer try, so a missing "success" in
                                // any area reply abandons the remaining areas with result 3.
                                int status2 = jsonObject2.getInt("success");
                                if (0 == status2) {
                                    getDMSCamerasResult.setResult(1);
                                    ELog.e(TAG, "getDMSCameras fail");
                                } else if (jsonObject2.has("IPC")) {
                                    JSONArray jsonArray = jsonObject2.getJSONArray("IPC");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);

                                        GetDMSCamerasResult.DMSCamera camera = new GetDMSCamerasResult.DMSCamera();
                                        group.getCameras().add(camera);

                                        camera.setName(json.getString("FName"));
                                        camera.setPlayUrl("rtsp://" + json.getString("liveIP") + ":" + json.getString("liveRtspPort") + "/" + json.getString("FGUID")+"_2");
                                        camera.setGUID(json.getString("FGUID"));
                                        camera.setIconUrl(json.optString("imageUrl"));
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    ELog.e(TAG, "JSON format error" + e);
                    getDMSCamerasResult.setResult(3);
                }
            }
        }

        if ((type == null || type.equals("public"))&& getDMSCamerasResult.getResult() == 0) {
            // Public cameras are not tied to the card, so only fixed paging (page 1, ten per page)
            // is sent.
            String url = ServerConfigure.getInstance().getDMSURL() + "/inf/getPublicIPCListByArea?curPage=1&pageSize=10";
            Log.i("url", "Public getDMSCameras=" + url);
            JSONObject jsonObject = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);

            if (jsonObject == null) {
                getDMSCamerasResult.setResult(2);
                ELog.e(TAG, "getDMSCameras fail");
            } else {
                try {
                    int status = jsonObject.getInt("success");
                    if (0 == status) {
                        getDMSCamerasResult.setResult(1);

                        ELog.e(TAG, "getDMSCameras fail");
                    } else {
                        // As with the family stage, a successful reply without "IPC" adds no
                        // public group and keeps result 0.
                        if (jsonObject.has("IPC")) {

                            GetDMSCamerasResult.DMSCameraGroup group = new GetDMSCamerasResult.DMSCameraGroup();
                            group.setGroupName("public");
                            group.setCameras(new ArrayList<GetDMSCamerasResult.DMSCamera>());

                            getDMSCamerasResult.getList().add(group);

                            JSONArray jsonArray = jsonObject.getJSONArray("IPC");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);

                                GetDMSCamerasResult.DMSCamera camera = new GetDMSCamerasResult.DMSCamera();
                                group.getCameras().add(camera);
                                // Public cameras get only a name, play URL and icon; no "FGUID" is
                                // copied into the GUID field, though it is still required to build
                                // the URL.
                                camera.setName(json.getString("FName"));
                                camera.setPlayUrl("rtsp://" + json.getString("liveIP") + ":" + json.getString("liveRtspPort") + "/" + json.getString("FGUID")+"_2");
                                camera.setIconUrl(json.optString("imageUrl"));
                            }

                        }
                    }
                } catch (JSONException e) {
                    ELog.e(TAG, "JSON format error" + e);
                    getDMSCamerasResult.setResult(3);
                }
            }
        }

        // Callers should check the result code and still expect partial groups, since groups
        // gathered before a failing stage are returned with it.
        return getDMSCamerasResult;
    }


}
