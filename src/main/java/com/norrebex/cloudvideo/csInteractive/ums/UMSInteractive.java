/*
 * Wraps the user-management (UMS) server's HTTP endpoints as plain methods that return result
 * entities. Each public method builds a request URL from ServerConfigure's UMS base URL, or in a
 * few cases the central UMS URL or a fixed monitor host. It sends the request through the shared
 * EHttpMethod instance as a GET or a multipart POST and maps the returned JSONObject onto the
 * entity. A null response becomes CS_INTERACTIVE_ERROR, and a JSONException from a missing or
 * mistyped key becomes SERVER_RESPONSE_FORMAT_ERROR. The server's own status flag (isSuccess,
 * status, errCode, success or code, depending on the endpoint) chooses between SUCCESS and an
 * error code. The class keeps no state between calls beyond its lazily created singleton, so calls
 * can be made in any order; a few methods also read MainApp's package name or the AppConfig
 * singleton to pick a URL or filter results.
 */
package com.norrebex.cloudvideo.csInteractive.ums;

import android.util.Log;
import android.util.Pair;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.activity.kanjiabao.UserCameraShareDetailEntity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.CameraShareUserEntity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.ControlShareEntity;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.SharePageEntity;
import com.norrebex.cloudvideo.common.activity.meeting.bean.GuestsResult;
import com.norrebex.cloudvideo.common.bean.GetUmsBindSTBAccountResult;
import com.norrebex.cloudvideo.common.bean.GetUmsBindedAccountResult;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.JsonAnalyzer;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.dms.entity.BindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetMainBindedDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.UnBindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.BindAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CancleCollectUserResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangePasswordResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangeUserIconResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangeUserNameResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CheckTelResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CloudRows;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CollectUserResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CreateCustomGroupResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CustomGroupEntity;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CustomGroupInviteMemberResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.DeleteFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.FriendItemEntity;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetBindedAccountResultTV;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetDeviceTokenResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListToken;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetImageListBean;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetImageListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetInvitedCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetRequestedCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetRequestedMemberOfCustomGroupResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserCloudListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetValidReviewRangeResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GroupRowsBean;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ProcessCustomGroupInviteResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ProcessCustomGroupRequestResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ProcessFriendRequestResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.RequestJoinCustomGroupResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.STBRegionInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.SaveDeviceTokenResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.SearchUserResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ServerAddressEntity;
import com.norrebex.cloudvideo.csInteractive.ums.entity.SetReceiveBindedUserMessageResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ShareStateResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.TerminalLoginToken;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UnbindAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UpdateCustomGroupInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UpdateNickNameInCustomGroupResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.VxShareStateResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.getGroupListResult;
import com.norrebex.cloudvideo.util.PinyinUtils;
import com.norrebex.util.EHttpMethod;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless façade over the UMS endpoints; obtain it through getInstance, since the constructor is
 * private.
 */
public class UMSInteractive {

    /**
     * Log tag used by most methods; a few calls log instead under the literal tags "ums", "url",
     * "json" or "text", so filter on all of them when tracing a request.
     */
    private String TAG = UMSInteractive.class.getSimpleName();

    /**
     * Created on the first getInstance call and then reused for the life of the process; nothing
     * ever resets it to null.
     */
    private static UMSInteractive instance = null;

    private UMSInteractive() {
    }

    /**
     * Lazy singleton accessor: the null check and the creation both happen inside a block locked
     * on the class object, so two threads racing on the first call still end up sharing one
     * instance.
     */
    public static UMSInteractive getInstance() {
        synchronized (UMSInteractive.class) {
            if (null == instance) {
                instance = new UMSInteractive();
            }
        }
        return instance;
    }

    /**
     * Logs in with a phone number and password through terminalLogin and builds a UMSUser plus
     * three capability flags. isSuccess 1 gives SUCCESS, any other value UNKNOWN_ERROR, and a body
     * without one of the required keys SERVER_RESPONSE_FORMAT_ERROR.
     */
    public GetUserInfoResult getUserInfo(String tel, String password) {
        GetUserInfoResult result = new GetUserInfoResult();
        // Both values are appended straight after their keys; for example tel T and password P
        // give .../terminalLogin?loginName=T&password=P.
        String url = ServerConfigure.getInstance().getUMSURL() + "/terminalLogin?" + "loginName=" + tel + "&password=" + password;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal login fail");
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 == status) {
                    UMSUser user = new UMSUser();
                    // The user is attached to the result before its fields are read. If a later
                    // getString throws, the returned result holds a partly filled user alongside
                    // SERVER_RESPONSE_FORMAT_ERROR, so callers must test the result code before
                    // trusting the user.
                    result.setUser(user);
                    user.setUserName(json.getString("name"));
                    user.setUserGUID(json.getString("GUID"));
                    user.setIconUrl(json.getString("imageUrl"));
                    user.setTEL(json.getString("TEL"));
                    // userType is the only optional profile key here; without the has check,
                    // getInt would throw on a body that lacks it and the whole login would become
                    // a format error.
                    if (json.has("userType")) {
                        user.setUserType(json.getInt("userType"));
                    }
                    // A user that has just logged in is never marked as a friend or as a friend
                    // through a bound account.
                    user.setFriend(false);
                    user.setFriendFromBindedUser(false);
                    // Each power flag is true only for the integer 1; for example meetingPower 0
                    // or 2 gives false. All three keys are required, and a missing one fails the
                    // login with SERVER_RESPONSE_FORMAT_ERROR even though isSuccess was 1.
                    result.setMeetingCallSupport(json.getInt("meetingPower") == 1);
                    result.setVideoCallSupport(json.getInt("callPower") == 1);
                    result.setMonitorSupport(json.getInt("monitorPower") == 1);
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "terminal login success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "terminal login fail");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * 获取图片列表
     */
    public GetImageListResult getImageList() {
        GetImageListResult result = new GetImageListResult();
        // Asks for a fixed first page of at most 30 images; no later page is ever requested, so a
        // larger library is cut off at 30 entries.
        String url = ServerConfigure.getInstance().getUMSURL() + "/image/getImageList?" + "page=1&" + "rows=30";
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal login fail");
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 == status) {
                    // rows is required once isSuccess is 1; a missing array throws, and the result
                    // becomes SERVER_RESPONSE_FORMAT_ERROR.
                    JSONArray array = json.getJSONArray("rows");
                    for (int i = 0; i < array.length(); i++) {
                        GetImageListBean getImageListBean = new GetImageListBean();
                        JSONObject object = array.getJSONObject(i);
                        // All five keys are required on every image entry; one missing key stops
                        // the loop, but beans handed over before it stay in the result.
                        getImageListBean.setExtension(object.getString("extension"));
                        getImageListBean.setGUID(object.getString("GUID"));
                        getImageListBean.setImageUrl(object.getString("imageUrl"));
                        getImageListBean.setMiniImageUrl(object.getString("miniImageUrl"));
                        getImageListBean.setType(object.getString("type"));
                        // Beans go to the result one at a time, in server order, through
                        // setImageListBeanList; how they are stored is up to GetImageListResult.
                        result.setImageListBeanList(getImageListBean);

                    }
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "terminal login success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "terminal login fail");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Fetches another user's profile through getUserInfo. It passes the caller's own GUID as
     * ownUserId, so the response can also carry the remark the caller has set for that user. name,
     * GUID, TEL and imageUrl are required; the three power values and remarks are optional.
     */
    public GetUserInfoResult getCallUserInfoByMessage(String linkCode, String ownUserId) {
        GetUserInfoResult result = new GetUserInfoResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getUserInfo?" + "userId=" + linkCode + "&&ownUserId=" + ownUserId;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal login fail");
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 == status) {
                    UMSUser user = new UMSUser();
                    result.setUser(user);
                    // The power values are copied as strings only when present; an absent key
                    // leaves that field as UMSUser initialises it, rather than setting an explicit
                    // default.
                    if (json.has("callPower")) {
                        user.setCallPower(json.getString("callPower"));
                    }
                    if (json.has("messagePower")) {
                        user.setMessagePower(json.getString("messagePower"));
                    }
                    if (json.has("customGroupPower")) {
                        user.setGroupPower(json.getString("customGroupPower"));
                    }
                    user.setUserName(json.getString("name"));
                    user.setUserGUID(json.getString("GUID"));
                    // A missing remarks key stores an empty string, so the remark is non-null
                    // whenever the call succeeds.
                    if (json.has("remarks")) {
                        user.setRemark(json.getString("remarks"));
                    } else {
                        user.setRemark("");
                    }
                    user.setTEL(json.getString("TEL"));
                    user.setIconUrl(json.getString("imageUrl"));
                    // isNull is true both for a missing key and for a JSON null, so either case
                    // gives a null array. The loop bound then collapses to zero and the user gets
                    // an empty, non-null list. For example "CustomGroup": null gives size 0, and
                    // [{"customGroup":"g1"}] gives one entity named g1.
                    JSONArray jsonArray = json.isNull("CustomGroup") ? null : json.getJSONArray("CustomGroup");
                    user.setCustomGroup(new ArrayList<CustomGroupEntity>());
                    for (int i = 0; i < (jsonArray == null ? 0 : jsonArray.length()); i++) {
                        CustomGroupEntity entity = new CustomGroupEntity();
                        // Each entity is added before its name is read, so an entry without
                        // customGroup leaves an empty entity in the list when the format error is
                        // reported.
                        user.getCustomGroup().add(entity);
                        JSONObject jsonOb = jsonArray.getJSONObject(i);
                        entity.setCustomGroup(jsonOb.getString("customGroup"));
                    }
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "terminal login success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "terminal login fail");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Same lookup as getCallUserInfoByMessage without ownUserId, so no remark is read. Unlike that
     * method it requires customerType and userType: a body lacking either ends as
     * SERVER_RESPONSE_FORMAT_ERROR with a partly filled user attached.
     */
    public GetUserInfoResult getCallUserInfo(String linkCode) {
        GetUserInfoResult result = new GetUserInfoResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getUserInfo?userId=" + linkCode;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal login fail");
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 == status) {
                    UMSUser user = new UMSUser();
                    result.setUser(user);
                    if (json.has("callPower")) {
                        user.setCallPower(json.getString("callPower"));
                    }
                    if (json.has("messagePower")) {
                        user.setMessagePower(json.getString("messagePower"));
                    }
                    if (json.has("customGroupPower")) {
                        user.setGroupPower(json.getString("customGroupPower"));
                    }
                    user.setUserName(json.getString("name"));
                    user.setUserGUID(json.getString("GUID"));
                    user.setCustomerType(json.getInt("customerType"));
                    user.setTEL(json.getString("TEL"));
                    user.setUserType(json.getInt("userType"));
                    user.setIconUrl(json.getString("imageUrl"));
                    JSONArray jsonArray = json.isNull("CustomGroup") ? null : json.getJSONArray("CustomGroup");
                    user.setCustomGroup(new ArrayList<CustomGroupEntity>());
                    for (int i = 0; i < (jsonArray == null ? 0 : jsonArray.length()); i++) {
                        CustomGroupEntity entity = new CustomGroupEntity();
                        user.getCustomGroup().add(entity);
                        JSONObject jsonOb = jsonArray.getJSONObject(i);
                        entity.setCustomGroup(jsonOb.getString("customGroup"));
                    }
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "terminal login success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "terminal login fail");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Sends the user GUID with the old and new password in one GET. Only isSuccess is read, so a
     * rejected change comes back as UNKNOWN_ERROR with no server message for the caller to show.
     */
    public ChangePasswordResult changePassword(String userGUID, String oldPassword, String newPassword) {
        ChangePasswordResult result = new ChangePasswordResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/changePassword?" + "userGUID=" + userGUID + "&oldPassword=" + oldPassword +
                "&newPassword=" + newPassword;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "change password fail");
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 == status) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "change password success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "change password fail");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Renames the user through updateUserInfo, sending only GUID and name. The result carries a
     * code and nothing from the body beyond isSuccess.
     */
    public ChangeUserNameResult changeUserName(String GUID, String TEL, String name) {
        ChangeUserNameResult result = new ChangeUserNameResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/updateUserInfo?" + "GUID=" + GUID + "&name=" + name;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "url=" + url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "change user name fail");
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 == status) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "change user name success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "change user name fail");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Changes the avatar through a multipart POST to updateUserInfo. The package name of the
     * running app picks the form. One specific build sends an already chosen imageGUID as a text
     * field with an empty file map; every other build uploads the raw bytes as a file part.
     */
    public ChangeUserIconResult changeUserIcon(String GUID, String imageGUID, String imageExtension, byte[] imageBytes) {
        ChangeUserIconResult result = new ChangeUserIconResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/updateUserInfo";
        HashMap<String, String> param = new HashMap<>();
        HashMap<String, Pair<String, byte[]>> file = new HashMap<>();
        param.put("GUID", GUID);
        // The constant is the receiver of equals, so a null package name falls into the upload
        // branch instead of throwing.
        if ("com.norrebex.cloudvideo.wasu".equals(MainApp.mPackageNanme)) {

            // In this branch imageExtension and imageBytes are not sent at all; only the GUID of
            // an image the server already holds is sent.
            param.put("imageGUID", imageGUID);
        } else {
            // The part is named imgFile and its filename is built from the extension; for example
            // "jpg" gives imgFile.jpg. The extension must be passed without a leading dot, or the
            // filename becomes imgFile..jpg.
            file.put("imgFile", new Pair<String, byte[]>("imgFile." + imageExtension, imageBytes));

        }
        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, param, file);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "change user icon fail  CS_INTERACTIVE_ERROR");
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 == status) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "change user icon success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "change user icon fail UNKNOWN_ERROR");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);

                ELog.i(TAG, "change user icon SERVER_RESPONSE_FORMAT_ERROR");
            }
        }
        return result;
    }


    /**
     * Uploads several images in one multipart POST to cloudUpload, with userId and uploadType as
     * text fields. The mapping of the response onto the result code is the same as in
     * changeUserIcon.
     */
    public BaseResult cloudUploadArray(String userId, String uploadType, String imageExtension, List<byte[]> imageBytes) {
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/cloudUpload";
        HashMap<String, String> param = new HashMap<>();
        HashMap<String, Pair<String, byte[]>> file = new HashMap<>();
        param.put("userId", userId);
        param.put("uploadType", uploadType);
        // Part keys and filenames carry the list index. For example two arrays with extension
        // "png" become uploadFile0 → imgFile0.png and uploadFile1 → imgFile1.png. An empty list
        // sends only the text fields, and a null list throws NullPointerException here before any
        // request is made.
        for (int i = 0; i < imageBytes.size(); i++) {
            file.put("uploadFile" + i, new Pair<String, byte[]>("imgFile" + i + "." + imageExtension, imageBytes.get(i)));
        }
        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, param, file);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "change user icon fail  CS_INTERACTIVE_ERROR");
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 == status) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "change user icon success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "change user icon fail UNKNOWN_ERROR");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);

                ELog.i(TAG, "change user icon SERVER_RESPONSE_FORMAT_ERROR");
            }
        }
        return result;
    }

    /**
     * Single-image form of cloudUploadArray: one part keyed uploadFile with the filename
     * imgFile.<extension>, and the same result mapping.
     */
    public BaseResult cloudUpload(String userId, String uploadType, String imageExtension, byte[] imageBytes) {
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/cloudUpload";
        HashMap<String, String> param = new HashMap<>();
        HashMap<String, Pair<String, byte[]>> file = new HashMap<>();
        param.put("userId", userId);
        param.put("uploadType", uploadType);
        file.put("uploadFile", new Pair<String, byte[]>("imgFile." + imageExtension, imageBytes));
        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, param, file);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "change user icon fail  CS_INTERACTIVE_ERROR");
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 == status) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "change user icon success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "change user icon fail UNKNOWN_ERROR");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
                ELog.i(TAG, "change user icon SERVER_RESPONSE_FORMAT_ERROR");
            }
        }
        return result;
    }

    /**
     * Loads the caller's friends through getUserFriends. Unlike most calls in this class it never
     * reads isSuccess: SUCCESS only means the body carried the two header fields and every user
     * entry parsed.
     */
    public GetFriendListResult getFriendList(String GUID, String TEL) {
        GetFriendListResult result = new GetFriendListResult();
        String url = "";
        // equals is called on the package name itself, so MainApp.mPackageNanme must be set before
        // this call. For the one matching build the query gains friendsType=1; every other build
        // sends only userGUID.
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wasu")) {
            url = ServerConfigure.getInstance().getUMSURL() + "/getUserFriends?" + "userGUID=" + GUID + "&friendsType=1";
        } else {
            url = ServerConfigure.getInstance().getUMSURL() + "/getUserFriends?" + "userGUID=" + GUID;
        }
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i("ums", "getFriendList url=" + url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get friend list fail");
        } else {
            Log.i("ums", "getFriendList json=" + json);
            try {
                // Both header fields are mandatory. If either is missing the whole call is a
                // format error, even when a users array is present.
                result.setFriendshipLastModifyTime(json.getLong("friendshipLastModifyTime"));
                result.setHasUnconfirmedFriend(json.getBoolean("hasUnconfirmedFriend"));
                // A body without users still ends as SUCCESS, but this method then never assigns a
                // list, so callers must treat an unset list as "no friends".
                if (json.has("users")) {
                    JSONArray jsonArray = json.getJSONArray("users");
                    result.setList(new ArrayList<UMSUser>());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        UMSUser user = new UMSUser();
                        result.getList().add(user);
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        user.setUserName(jsonObject.getString("name"));
                        user.setUserGUID(jsonObject.getString("GUID"));
                        user.setIconUrl(jsonObject.getString("imageUrl"));
                        user.setTEL(jsonObject.getString("TEL"));
                        // The key here is remark, singular, while getCallUserInfoByMessage reads
                        // remarks; an absent key stores an empty string.
                        if (jsonObject.has("remark")) {
                            user.setRemark(jsonObject.getString("remark"));
                        } else {
                            user.setRemark("");
                        }
                        // optInt returns 0 for a missing or non-numeric customerType, so such
                        // entries count as STB users; only a nonzero value clears the flag. For
                        // example customerType 1 gives false, and an absent key gives true.
                        user.setSTBUser(jsonObject.optInt("customerType") == 0);
                        user.setFriend(true);
                        // isCollected and fromBindedUser are required on every entry; one entry
                        // without them fails the whole list with SERVER_RESPONSE_FORMAT_ERROR.
                        user.setIsCollected(jsonObject.getInt("isCollected"));
                        user.setFriendFromBindedUser(jsonObject.getBoolean("fromBindedUser"));
                    }
                }
                result.setResult(BaseResult.SUCCESS);
                ELog.i(TAG, "get friend list success");
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Lists the users that userGUID's cameras are shared with, through getCameraShareUser. A non-1
     * isSuccess returns at once with UNKNOWN_ERROR and the server's errorMessage. If that key is
     * absent, getString throws and the caller gets SERVER_RESPONSE_FORMAT_ERROR instead.
     */
    public CameraShareUserEntity getCameraShareUser(String userGUID) {
        CameraShareUserEntity result = new CameraShareUserEntity();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getCameraShareUser?" + "userGUID=" + userGUID;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i("ums", "getCameraShareUser url=" + url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get getCameraShareUser list fail");
        } else {
            Log.i("ums", "getCameraShareUser json=" + json);
            try {
                int status = json.getInt("isSuccess");
                if (1 != status) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    result.setErrorMessage(json.getString("errorMessage"));
                    return result;
                }
                // SUCCESS and total are set before the users are parsed. A missing field in any
                // entry then overwrites the code with SERVER_RESPONSE_FORMAT_ERROR, while the
                // users added so far remain in the list.
                result.setResult(BaseResult.SUCCESS);
                result.setTotal(json.getInt("total"));
                result.setUsers(new ArrayList<CameraShareUserEntity.UsersBean>());
                JSONArray usersJson = json.getJSONArray("users");
                for (int i = 0; i < usersJson.length(); i++) {
                    // All eleven fields are required and read with strict getters.
                    // getJSONObject(i) is fetched again for each field and returns the same entry
                    // every time, so the repetition has no effect on the values.
                    CameraShareUserEntity.UsersBean user = new CameraShareUserEntity.UsersBean();
                    user.setCallPower(usersJson.getJSONObject(i).getInt("callPower"));
                    user.setCustomerType(usersJson.getJSONObject(i).getInt("customerType"));
                    user.setDistrictCode(usersJson.getJSONObject(i).getString("districtCode"));
                    user.setType(usersJson.getJSONObject(i).getInt("type"));
                    user.setMonitorPower(usersJson.getJSONObject(i).getInt("monitorPower"));
                    user.setRegionGUID(usersJson.getJSONObject(i).getString("regionGUID"));
                    user.setGUID(usersJson.getJSONObject(i).getString("GUID"));
                    user.setShortGUID(usersJson.getJSONObject(i).getString("shortGUID"));
                    user.setStartMeeting(usersJson.getJSONObject(i).getInt("startMeeting"));
                    user.setTEL(usersJson.getJSONObject(i).getString("TEL"));
                    user.setName(usersJson.getJSONObject(i).getString("name"));
                    result.getUsers().add(user);
                }

                ELog.i(TAG, "get friend list success");
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Same request and parsing as the one-argument overload, narrowed to a single cameraGUID;
     * result codes, early return and the required fields are identical.
     */
    public CameraShareUserEntity getCameraShareUser(String userGUID, String cameraGUID) {
        CameraShareUserEntity result = new CameraShareUserEntity();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getCameraShareUser?" + "userGUID=" + userGUID + "&cameraGUID=" + cameraGUID;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i("ums", "getCameraShareUser url=" + url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get getCameraShareUser list fail");
        } else {
            Log.i("ums", "getCameraShareUser json=" + json);
            try {
                int status = json.getInt("isSuccess");
                if (1 != status) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    result.setErrorMessage(json.getString("errorMessage"));
                    return result;
                }
                result.setResult(BaseResult.SUCCESS);
                result.setTotal(json.getInt("total"));
                result.setUsers(new ArrayList<CameraShareUserEntity.UsersBean>());
                JSONArray usersJson = json.getJSONArray("users");
                for (int i = 0; i < usersJson.length(); i++) {
                    CameraShareUserEntity.UsersBean user = new CameraShareUserEntity.UsersBean();
                    user.setCallPower(usersJson.getJSONObject(i).getInt("callPower"));
                    user.setCustomerType(usersJson.getJSONObject(i).getInt("customerType"));
                    user.setDistrictCode(usersJson.getJSONObject(i).getString("districtCode"));
                    user.setType(usersJson.getJSONObject(i).getInt("type"));
                    user.setMonitorPower(usersJson.getJSONObject(i).getInt("monitorPower"));
                    user.setRegionGUID(usersJson.getJSONObject(i).getString("regionGUID"));
                    user.setGUID(usersJson.getJSONObject(i).getString("GUID"));
                    user.setShortGUID(usersJson.getJSONObject(i).getString("shortGUID"));
                    user.setStartMeeting(usersJson.getJSONObject(i).getInt("startMeeting"));
                    user.setTEL(usersJson.getJSONObject(i).getString("TEL"));
                    user.setName(usersJson.getJSONObject(i).getString("name"));
                    result.getUsers().add(user);
                }

                ELog.i(TAG, "get friend list success");
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Calls controlShare for a device serial number and share type. On success it keeps the
     * optional sequenceId from the body; getSharePage and getVxShareState each take a serial
     * number together with a sequenceId.
     */
    public ControlShareEntity controlShare(String serialNum, int type, String userGUIDs) {
        ControlShareEntity result = new ControlShareEntity();
        String url = ServerConfigure.getInstance().getUMSURL() + "/controlShare?" + "serialNums=" + serialNum + "&type=" + type + "&shareExpireTime=" + userGUIDs;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i("ums", "controlShare url=" + url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get controlShare list fail");
        } else {
            Log.i("ums", "controlShare json=" + json);
            try {
                int status = json.getInt("isSuccess");
                // Any isSuccess other than 1 returns early with UNKNOWN_ERROR, and errorMessage is
                // then required; without it the outcome becomes SERVER_RESPONSE_FORMAT_ERROR.
                if (1 != status) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);

                    result.setErrorMessage(json.getString("errorMessage"));
                    return result;
                }
                result.setResult(BaseResult.SUCCESS);
                ELog.i(TAG, "get controlShare list success");
                // sequenceId is optional, so a success body without it still ends as SUCCESS, with
                // the field left unset.
                if (json.has("sequenceId")) {
                    result.setSequenceId(json.getString("sequenceId"));
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Fetches the share page URL for a serial number and sequenceId. sharePageUrl is read after
     * SUCCESS is set, so a body with isSuccess 1 but no sharePageUrl ends as
     * SERVER_RESPONSE_FORMAT_ERROR.
     */
    public SharePageEntity getSharePage(String serialNum, String sequenceId) {
        SharePageEntity result = new SharePageEntity();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getSharePage?" + "serialNum=" + serialNum + "&sequenceId=" + sequenceId;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i("ums", "getSharePage url=" + url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get getSharePage list fail");
        } else {
            Log.i("ums", "getSharePage json=" + json);
            try {
                int status = json.getInt("isSuccess");
                if (1 != status) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    result.setErrorMessage(json.getString("errorMessage"));
                    return result;
                }
                result.setResult(BaseResult.SUCCESS);
                ELog.i(TAG, "get getSharePage list success");
                result.setSharePageUrl(json.getString("sharePageUrl"));
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Variant of getFriendList that never adds friendsType and logs neither URL nor body. Per user
     * it copies only name, GUID, imageUrl, the STB flag and fromBindedUser: no TEL, remark or
     * isCollected. The header fields are required and isSuccess is not read, as in getFriendList.
     */
    public GetFriendListResult getFriendListIsCollected(String GUID, String TEL) {
        GetFriendListResult result = new GetFriendListResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getUserFriends?" + "userGUID=" + GUID;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get friend list fail");
        } else {
            try {
                result.setFriendshipLastModifyTime(json.getLong("friendshipLastModifyTime"));
                result.setHasUnconfirmedFriend(json.getBoolean("hasUnconfirmedFriend"));
                if (json.has("users")) {
                    JSONArray jsonArray = json.getJSONArray("users");
                    result.setList(new ArrayList<UMSUser>());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        UMSUser user = new UMSUser();
                        result.getList().add(user);
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        user.setUserName(jsonObject.getString("name"));
                        user.setUserGUID(jsonObject.getString("GUID"));
                        user.setIconUrl(jsonObject.getString("imageUrl"));
                        user.setSTBUser(jsonObject.optInt("customerType") == 0);
                        user.setFriend(true);
                        user.setFriendFromBindedUser(jsonObject.getBoolean("fromBindedUser"));
                    }
                }
                result.setResult(BaseResult.SUCCESS);
                ELog.i(TAG, "get friend list success");
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Shared body of getRequestedFriendList, getNewFriendList and getUmFriendList. It fetches all
     * unprocessed friend entries and keeps only those whose type equals the argument. For example
     * type 1 over entries of types 0, 1, 1 and 3 yields the two type-1 users, in server order.
     * isSuccess is not read; a body without users gives SUCCESS with no list assigned.
     */
    private GetFriendListResult getUnprocessedFriendList(String currentUserGUID, String currentUserTEL, int type) {
        GetFriendListResult result = new GetFriendListResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getUnprocessFriends?" + "currentUserGUID=" + currentUserGUID;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get friend list fail");
        } else {
            try {
                if (json.has("users")) {
                    JSONArray jsonArray = json.getJSONArray("users");
                    result.setList(new ArrayList<UMSUser>());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // type is required on every entry, even on the ones filtered out, so a
                        // single entry without it fails the whole call.
                        if (type == jsonObject.getInt("type")) {
                            UMSUser user = new UMSUser();
                            result.getList().add(user);
                            user.setUserName(jsonObject.getString("name"));
                            user.setUserGUID(jsonObject.getString("GUID"));
                            user.setIconUrl(jsonObject.getString("imageUrl"));
                            // verification is optional and defaults to an empty string.
                            if (jsonObject.has("verification")) {
                                user.setVerification(jsonObject.getString("verification"));
                            } else {
                                user.setVerification("");
                            }
                            // As in getFriendList, a missing customerType reads as 0 and marks the
                            // entry as an STB user.
                            user.setSTBUser(jsonObject.optInt("customerType") == 0);
                            user.setFriend(false);
                            user.setFriendFromBindedUser(false);
                        }
                    }
                }
                result.setResult(BaseResult.SUCCESS);
                ELog.i(TAG, "get friend list success");
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Keeps the unprocessed entries whose type is 0.
     */
    public GetFriendListResult getRequestedFriendList(String currentUserGUID, String currentUserTEL) {
        return getUnprocessedFriendList(currentUserGUID, currentUserTEL, 0);
    }

    /**
     * Keeps the unprocessed entries whose type is 1.
     */
    public GetFriendListResult getNewFriendList(String currentUserGUID, String currentUserTEL) {
        return getUnprocessedFriendList(currentUserGUID, currentUserTEL, 1);
    }

    /**
     * Keeps the unprocessed entries whose type is 3.
     */
    public GetFriendListResult getUmFriendList(String currentUserGUID, String currentUserTEL) {
        return getUnprocessedFriendList(currentUserGUID, currentUserTEL, 3);
    }

    /**
     * Searches users by keyword on behalf of currentUserGUID; each hit's isFriend flag comes from
     * the server, relative to that user. Unlike the friend lists, customerType is read with
     * getInt, so a hit without it fails the whole search with SERVER_RESPONSE_FORMAT_ERROR.
     */
    public SearchUserResult searchUser(String currentUserGUID, String currentUserTEL, final String keyword) {
        SearchUserResult result = new SearchUserResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/searchUser?" + "currentUserGUID=" + currentUserGUID + "&keyword=" + keyword;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "search user fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    if (json.has("users")) {
                        JSONArray jsonArray = json.getJSONArray("users");
                        // The list is created only when users is present; a success body without
                        // it gives SUCCESS with no list assigned.
                        result.setList(new ArrayList<UMSUser>());

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            UMSUser user = new UMSUser();
                            result.getList().add(user);
                            user.setUserName(jsonObject.getString("name"));
                            user.setUserGUID(jsonObject.getString("GUID"));
                            user.setIconUrl(jsonObject.getString("imageUrl"));
                            user.setSTBUser(jsonObject.getInt("customerType") == 0);
                            user.setFriend(jsonObject.getBoolean("isFriend"));
                            user.setFriendFromBindedUser(false);
                        }
                    }
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "search user success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "search user fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Sends a friend application through applyFriend. isSuccess 1 gives SUCCESS. 0 gives the
     * literal result code 5 with the server's errorMessage, and a missing message turns this into
     * a format error. Any other value gives UNKNOWN_ERROR.
     */
    public AddFriendResult addFriend(String currentUserGUID, String opposingUserGUID, String currentUserTEL) {
        AddFriendResult result = new AddFriendResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/applyFriend?" + "currentUserGUID=" + currentUserGUID + "&opposingUserGUID=" + opposingUserGUID;
        Log.i("ums", "addFriend url=" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "add friend request fail");
        } else {
            try {
                Log.i("ums", "addFriend json=" + json);
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "add friend request success");
                } else if (json.getInt("isSuccess") == 0) {
                    result.setResult(5);
                    result.setErrorMessage(json.getString("errorMessage"));
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "add friend request fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * addFriend with a verification text appended to the query; for example "hi" adds
     * &verification=hi. The mapping of isSuccess to 1, code 5 or UNKNOWN_ERROR is identical.
     */
    public AddFriendResult addFriendWithCode(String currentUserGUID, String opposingUserGUID, String verification) {
        AddFriendResult result = new AddFriendResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/applyFriend?" + "currentUserGUID=" + currentUserGUID + "&opposingUserGUID=" + opposingUserGUID + "&verification=" + verification;
        Log.i("ums", "addFriend url=" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "add friend request fail");
        } else {
            try {
                Log.i("ums", "addFriend json=" + json);
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "add friend request success");
                } else if (json.getInt("isSuccess") == 0) {
                    result.setResult(5);
                    result.setErrorMessage(json.getString("errorMessage"));
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "add friend request fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Accepts or rejects a pending friend request. The boolean is concatenated as text, so accept
     * true gives pass=true and false gives pass=false. Only isSuccess is checked.
     */
    public ProcessFriendRequestResult processFriendRequest(String currentUserGUID, String opposingUserGUID, String currentUserTEL, boolean accept) {
        ProcessFriendRequestResult result = new ProcessFriendRequestResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/processFriend?" + "currentUserGUID=" + currentUserGUID + "&opposingUserGUID=" + opposingUserGUID + "&pass=" + accept;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "process friend request fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "process friend request success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "process friend request fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Lists custom groups of customGroupType for GUID. needDetail sends needMem=1 and also makes
     * the parser require memData on every group. Asking for members without the server returning
     * them therefore fails the whole call, while needDetail false skips member parsing entirely.
     */
    public GetCustomGroupListResult getCustomGroupList(String GUID, String customGroupType, boolean needDetail, String access_token) {
        GetCustomGroupListResult result = new GetCustomGroupListResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getCustomGroupList?" + "GUID=" + GUID + "&customGroupType=" + customGroupType
                + "&needMem=" + (needDetail ? 1 : 0);
        Log.i("url", "getCustomGroupList" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get custom group list fail");
        } else {
            Log.e("json:", "getCustomGroupList=" + json.toString());
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    // A missing or null groupSize becomes 0 instead of throwing.
                    result.setGroupSize(json.isNull("groupSize") ? 0 : json.getInt("groupSize"));
                    JSONArray dataArray = json.getJSONArray("data");
                    result.setGroupList(new ArrayList<UMSCustomGroup>());
                    for (int i = 0; i < dataArray.length(); i++) {
                        UMSCustomGroup group = new UMSCustomGroup();
                        JSONObject groupJson = dataArray.getJSONObject(i);
                        // memCount falls back to 0 in the same way; groupGUID, groupName and
                        // groupType are required.
                        group.setMemCount(groupJson.isNull("memCount") ? 0 : groupJson.getInt("memCount"));
                        group.setGroupGUID(groupJson.getString("groupGUID"));
                        group.setGroupName(groupJson.getString("groupName"));
                        group.setGroupType(groupJson.getString("groupType"));
                        // groupDescription and groupAdminGUID are optional, but isAdmin,
                        // groupUpdateTime and groupApplicationTime are required; isAdmin 1 marks
                        // the caller as admin, and any other value does not.
                        if (groupJson.has("groupDescription")) {
                            group.setGroupDescription(groupJson.getString("groupDescription"));
                        }
                        if (groupJson.has("groupAdminGUID")) {
                            group.setAdminGUID(groupJson.getString("groupAdminGUID"));
                        }
                        group.setAdmin(groupJson.getInt("isAdmin") == 1);
                        group.setUpdateTime(groupJson.getLong("groupUpdateTime"));
                        group.setMemberRequestTime(groupJson.getLong("groupApplicationTime"));
                        if (needDetail) {
                            JSONArray memberArray = groupJson.getJSONArray("memData");
                            group.setMembers(new ArrayList<UMSUser>());
                            for (int j = 0; j < memberArray.length(); j++) {
                                UMSUser user = new UMSUser();
                                group.getMembers().add(user);
                                JSONObject userJson = memberArray.getJSONObject(j);
                                user.setUserGUID(userJson.getString("memGUID"));
                                user.setUserName(userJson.getString("memName"));
                                user.setNickName(userJson.getString("memNickName"));
                                user.setIconUrl(userJson.getString("memImageUrl"));
                                // memBind 1 sets the bound-user flag. Members listed here are
                                // never marked as friends or STB users, whatever the server knows.
                                user.setFriendFromBindedUser(userJson.getInt("memBind") == 1);
                                user.setFriend(false);
                                user.setSTBUser(false);
                            }
                        }
                        // The group is appended only after its fields and members have all parsed,
                        // so a format error never leaves a half-built group in the list; groups
                        // already appended stay.
                        result.getGroupList().add(group);
                    }
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "get custom group list success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "get custom group list fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Lists the groups the user has applied to join. Each group is added before its fields are
     * read. groupDescription and groupImageUrl are required here, whereas getCustomGroupList
     * treats the description as optional and reads no image.
     */
    public GetRequestedCustomGroupListResult getRequestedCustomGroupList(String GUID, String customGroupType, String access_token) {
        GetRequestedCustomGroupListResult result = new GetRequestedCustomGroupListResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getRequestedCustomGroups?" + "GUID=" + GUID + "&customGroupType=" + customGroupType;
        Log.i("url", "getRequestedCustomGroupList" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get requested custom group list fail");
        } else {
            Log.e("json", "getRequestedCustomGroupList=" + json.toString());
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    JSONArray dataArray = json.getJSONArray("data");
                    result.setGroupList(new ArrayList<UMSCustomGroup>());
                    for (int i = 0; i < dataArray.length(); i++) {
                        UMSCustomGroup group = new UMSCustomGroup();
                        result.getGroupList().add(group);
                        JSONObject groupJson = dataArray.getJSONObject(i);
                        group.setGroupGUID(groupJson.getString("groupGUID"));
                        group.setGroupName(groupJson.getString("groupName"));
                        group.setGroupType(groupJson.getString("groupType"));
                        group.setGroupDescription(groupJson.getString("groupDescription"));
                        group.setIconUrl(groupJson.getString("groupImageUrl"));
                    }
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "get requested custom group list success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "get requested custom group list fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Lists the groups that have invited clientUserGUID. Parsing matches
     * getRequestedCustomGroupList field for field, with extra debug logging under the "json" and
     * "text" tags. The body is logged twice before parsing.
     */
    public GetInvitedCustomGroupListResult getInvitedCustomGroupList(String clientUserGUID, String customGroupType, String accessToken) {
        GetInvitedCustomGroupListResult result = new GetInvitedCustomGroupListResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getCustomGroupInvitation?" + "GUID=" + clientUserGUID + "&customGroupType=" + customGroupType;
        Log.i("url", "getInvitedCustomGroupList" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json != null) {
            Log.e("json", json.toString());
        }
        if (null == json) {
            ELog.i("text", "json==null1");
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get requested custom group list fail");
        } else {
            Log.i("json", "getInvitedCustomGroupList=" + json.toString());
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    JSONArray dataArray = json.getJSONArray("data");
                    ELog.i("text", "is isSuccess=" + dataArray.toString() + "length is" + dataArray.length());
                    result.setGroupList(new ArrayList<UMSCustomGroup>());
                    for (int i = 0; i < dataArray.length(); i++) {
                        UMSCustomGroup group = new UMSCustomGroup();
                        result.getGroupList().add(group);
                        ELog.i("text", "123=");
                        JSONObject groupJson = dataArray.getJSONObject(i);
                        ELog.i("text", "groupJson=" + groupJson);
                        group.setGroupGUID(groupJson.getString("groupGUID"));
                        group.setGroupName(groupJson.getString("groupName"));
                        group.setGroupType(groupJson.getString("groupType"));
                        group.setGroupDescription(groupJson.getString("groupDescription"));
                        group.setIconUrl(groupJson.getString("groupImageUrl"));
                        ELog.i("text", "33333333333333333333333=" + groupJson.getString("groupGUID"));
                    }
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "get requested custom group list success");
                } else {
                    ELog.i("text", "isSuccess");
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "get requested custom group list fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Lists users waiting to join groupGUID, as seen by GUID. userGUID, userName and imageUrl are
     * required; the friend, bound-user and STB flags are all cleared on every member.
     */
    public GetRequestedMemberOfCustomGroupResult getRequestedMemberOfCustomGroup(String GUID, String groupGUID, String access_token) {
        GetRequestedMemberOfCustomGroupResult result = new GetRequestedMemberOfCustomGroupResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getCustomGroupApplication?" + "userGUID=" + GUID + "&groupGUID=" + groupGUID;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get requested member of custom group list fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    JSONArray dataArray = json.getJSONArray("data");
                    result.setMembers(new ArrayList<UMSUser>());
                    for (int i = 0; i < dataArray.length(); i++) {
                        UMSUser member = new UMSUser();
                        result.getMembers().add(member);
                        JSONObject userJson = dataArray.getJSONObject(i);
                        member.setUserGUID(userJson.getString("userGUID"));
                        member.setUserName(userJson.getString("userName"));
                        member.setIconUrl(userJson.getString("imageUrl"));
                        member.setFriendFromBindedUser(false);
                        member.setFriend(false);
                        member.setSTBUser(false);
                    }
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "get requested member of custom group list success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "get requested member of custom group list fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Loads one group; unlike the list calls, its fields sit at the top level of the body.
     * groupDescription, groupImageUrl and groupAdminGUID are all required here. needMem controls
     * both the query flag and whether memData must be present.
     */
    public GetCustomGroupInfoResult getCustomGroupInfo(String adminGUID, String groupGUID, boolean needMem, String access_token) {
        GetCustomGroupInfoResult result = new GetCustomGroupInfoResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getCustomGroupInfo?" + "userGUID=" + adminGUID + "&groupGUID=" + groupGUID + "&needMem=" + (needMem ? 1 : 0);
        Log.i(TAG, "getCustomGroupInfo" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get custom group info fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    UMSCustomGroup group = new UMSCustomGroup();
                    result.setGroup(group);
                    group.setGroupGUID(json.getString("groupGUID"));
                    group.setGroupName(json.getString("groupName"));
                    group.setGroupType(json.getString("groupType"));
                    group.setGroupDescription(json.getString("groupDescription"));
                    group.setIconUrl(json.getString("groupImageUrl"));
                    group.setAdminGUID(json.getString("groupAdminGUID"));
                    group.setAdmin(json.getInt("isAdmin") == 1);
                    group.setUpdateTime(json.getLong("groupUpdateTime"));
                    group.setMemberRequestTime(json.getLong("groupApplicationTime"));
                    if (needMem) {
                        JSONArray memArray = json.getJSONArray("memData");
                        group.setMembers(new ArrayList<UMSUser>());
                        for (int i = 0; i < memArray.length(); i++) {
                            UMSUser member = new UMSUser();
                            group.getMembers().add(member);
                            JSONObject userJson = memArray.getJSONObject(i);
                            member.setUserGUID(userJson.getString("memGUID"));
                            member.setUserName(userJson.getString("memName"));
                            member.setNickName(userJson.getString("memNickName"));
                            member.setIconUrl(userJson.getString("memImageUrl"));
                            // memBind is kept both raw and as a boolean (true only for 1).
                            // customerType is required per member, and 0 marks an STB user.
                            member.setMemBind(userJson.getInt("memBind"));
                            member.setFriendFromBindedUser(userJson.getInt("memBind") == 1);
                            member.setSTBUser(userJson.getInt("customerType") == 0);
                            // isFriend is optional; when it is missing or null the member's friend
                            // flag is left as UMSUser initialises it, otherwise 1 means friend.
                            if (!userJson.isNull("isFriend")) {
                                member.setFriend(userJson.getInt("isFriend") == 1);
                            }
                        }
                    }
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "get custom group info success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "get custom group info fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Dissolves a group. This endpoint reports through status rather than isSuccess, with 1
     * meaning success; errorMessage is copied only when present and non-null, so a bare failure
     * still ends as UNKNOWN_ERROR.
     */
    public BaseResult dissolveCustomGroup(String adminGUID, String groupGUID) {
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/dissolveCustomGroup?" + "userGUID=" + adminGUID + "&groupGUID=" + groupGUID;
        Log.i(TAG, "dissolveCustomGroup" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "dissolveCustomGroup info fail");
        } else {
            try {
                int temp = json.getInt("status");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "dissolveCustomGroup success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    if (!json.isNull("errorMessage")) {
                        result.setErrorMessage(json.getString("errorMessage"));
                    }
                    ELog.e(TAG, "dissolveCustomGroup fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "dissolveCustomGroup JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Matches a batch of phone numbers against registered users through a multipart POST to
     * macthTELNumber, spelled as the server path is. The numbers are joined with commas, so
     * ["a","b","c"] gives "a,b,c" and an empty array gives "". A null array throws
     * NullPointerException at the first log line.
     */
    public MultiTELSearchResult multiTELSearch(String currentUserGUID, String groupGUID, String[] TELs, String accessToken) {
        MultiTELSearchResult result = new MultiTELSearchResult();
        ELog.i(TAG, "TELs.length=" + TELs.length);
        String value = "";
        for (int i = 0; i < TELs.length; i++) {
            if (i != 0) {
                value += ",";
            }
            value += TELs[i];
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userGUID", currentUserGUID);
        paramsMap.put("TELs", value);
        String url = ServerConfigure.getInstance().getUMSURL() + "/macthTELNumber";
        ELog.i(TAG, "TELString=" + value);
        // The file map is passed as null, so only the two text fields are sent.
        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, paramsMap, null);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "multi TEL search fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setList(new ArrayList<MultiTELSearchResult.User>());
                    JSONArray dataArray = json.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        MultiTELSearchResult.User user = new MultiTELSearchResult.User();
                        result.getList().add(user);
                        JSONObject arrayJson = dataArray.getJSONObject(i);
                        // isRegist 1 marks a registered number. Only registered entries must carry
                        // name, GUID, isFriend, imageUrl and legal; an unregistered entry needs
                        // only TEL.
                        user.setRegist(arrayJson.getInt("isRegist") == 1);
                        if (user.isRegist()) {
                            user.setTEL(arrayJson.getString("TEL"));
                            user.setUserName(arrayJson.getString("name"));
                            user.setUserGUID(arrayJson.getString("GUID"));
                            user.setFriend(arrayJson.getInt("isFriend") == 1);
                            user.setIconUrl(arrayJson.getString("imageUrl"));
                            // legal 1 marks the number as already in the group, and the groupGUID
                            // argument, not a server value, is stamped on it; other entries leave
                            // their group GUID unset.
                            user.setInGroup(arrayJson.getInt("legal") == 1);
                            if (user.isInGroup()) {
                                user.setGroupGUID(groupGUID);
                            }
                        } else {
                            user.setTEL(arrayJson.getString("TEL"));
                        }
                    }
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "multi TEL search success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "multi TEL search fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Single-number GET form on macthTELAddressBook. The loop bound is 1, so only TELs[0] is sent
     * and the array must hold at least one element, or ArrayIndexOutOfBoundsException is thrown.
     * Group membership comes from isInclude instead of legal.
     */
    public MultiTELSearchResult multiTELSearchSingle(String currentUserGUID, String groupGUID, String[] TELs, String accessToken) {
        MultiTELSearchResult result = new MultiTELSearchResult();
        ELog.i(TAG, "TELs.length=" + TELs.length);
        String value = "";
        for (int i = 0; i < 1; i++) {
            if (i != 0) {
                value += ",";
            }
            value += TELs[i];
        }
        ELog.i(TAG, "TELString=" + value);
        String url = ServerConfigure.getInstance().getUMSURL() + "/macthTELAddressBook?" +
                "userGUID=" + currentUserGUID + "&groupGUID=" + groupGUID + "&TELs=" + value;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "multi TEL search fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setList(new ArrayList<MultiTELSearchResult.User>());
                    JSONArray dataArray = json.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        MultiTELSearchResult.User user = new MultiTELSearchResult.User();
                        result.getList().add(user);
                        JSONObject arrayJson = dataArray.getJSONObject(i);
                        user.setRegist(arrayJson.getInt("isRegist") == 1);
                        if (user.isRegist()) {
                            user.setTEL(arrayJson.getString("TEL"));
                            user.setUserName(arrayJson.getString("name"));
                            user.setUserGUID(arrayJson.getString("GUID"));
                            user.setFriend(arrayJson.getInt("isFriend") == 1);
                            user.setIconUrl(arrayJson.getString("imageUrl"));
                            user.setInGroup(arrayJson.getInt("isInclude") == 1);
                            if (user.isInGroup()) {
                                user.setGroupGUID(groupGUID);
                            }
                        } else {
                            user.setTEL(arrayJson.getString("TEL"));
                        }
                    }
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "multi TEL search success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "multi TEL search fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Invites members by phone number, by GUID, or both, through updateCustomGroupUser with
     * type=1. A null array becomes an empty value; for example TELs ["t1","t2"] with null GUIDs
     * gives memGUIDs=&TELs=t1,t2.
     */
    public CustomGroupInviteMemberResult customGroupInviteMember(String adminGUID, String groupGUID, String[] memberTELs, String[] memberUserGUIDs, String accessToken) {
        CustomGroupInviteMemberResult result = new CustomGroupInviteMemberResult();
        String inviteGUIDs = "";
        String inviteTELs = "";
        if (null != memberTELs) {
            for (int i = 0; i < memberTELs.length; i++) {
                if (i != 0) {
                    inviteTELs += ",";
                }
                inviteTELs += memberTELs[i];
            }
        }
        if (null != memberUserGUIDs) {
            for (int i = 0; i < memberUserGUIDs.length; i++) {
                if (i != 0) {
                    inviteGUIDs += ",";
                }
                inviteGUIDs += memberUserGUIDs[i];
            }
        }
        String url = ServerConfigure.getInstance().getUMSURL() +
                "/updateCustomGroupUser?" +
                "type=1&" +
                "GUID=" + adminGUID + "&" +
                "groupGUID=" + groupGUID + "&" +
                "memGUIDs=" + inviteGUIDs + "&" +
                "TELs=" + inviteTELs;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.e("UMSInteractive", "UMSInteractive" + json);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "custom group invite member fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "custom group invite member success");
                } else {
                    // On failure errorMessage is required; without it the result becomes
                    // SERVER_RESPONSE_FORMAT_ERROR rather than UNKNOWN_ERROR.
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    result.setErrorMessage(json.getString("errorMessage"));
                    ELog.e(TAG, "custom group invite member fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }


    /**
     * The admin answers a join request: type=1 accepts and 0 rejects. The applicant goes in
     * userGUID and the admin in GUID, so swapping the two arguments answers on the wrong user's
     * behalf.
     */
    public ProcessCustomGroupRequestResult processCustomGroupRequest(String adminGUID, String groupGUID, String clientUserGUID, boolean accept, String accessToken) {
        ProcessCustomGroupRequestResult result = new ProcessCustomGroupRequestResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/customGroupApplicationConfirm?" +
                "userGUID=" + clientUserGUID + "&" +
                "groupGUID=" + groupGUID + "&" +
                "GUID=" + adminGUID + "&" +
                "type=" + (accept ? 1 : 0);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "process custom group request fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "process custom group request success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "process custom group request fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * The invitee answers an invitation: type=1 accepts and 0 declines. nickName is sent in both
     * cases, and only isSuccess is checked.
     */
    public ProcessCustomGroupInviteResult processCustomGroupInvite(String clientUserGUID, String groupGUID, boolean accept, String nickName, String accessToken) {
        ProcessCustomGroupInviteResult result = new ProcessCustomGroupInviteResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/customGroupInvitationConfirm?" +
                "userGUID=" + clientUserGUID + "&" +
                "groupGUID=" + groupGUID + "&" +
                "type=" + (accept ? 1 : 0) + "&" +
                "nickName=" + nickName;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "process custom group invite fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "process custom group invite success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "process custom group invite fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Creates a group through a multipart POST. It sends GUID, type, name and description, the
     * members joined with commas under the keys memTELS and memGUIDS (upper-case S), and an
     * optional icon. On failure the server's errorMessage is required.
     */
    public CreateCustomGroupResult createCustomGroup(String GUID, String groupType, String groupName, String groupDes,
                                                     String imageExtension, byte[] imageBytes, String[] memTELs, String[] memGUIDs, String accessToken) {
        CreateCustomGroupResult result = new CreateCustomGroupResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/createCustomGroup";
        Log.d("url", "url=" + url);
        HashMap<String, String> param = new HashMap<>();
        param.put("GUID", GUID);
        param.put("type", groupType);
        param.put("name", groupName);
        param.put("description", groupDes);
        String memGUIDsString = "";
        String memTELsString = "";
        if (null != memTELs) {
            for (int i = 0; i < memTELs.length; i++) {
                if (i != 0) {
                    memTELsString += ",";
                }
                memTELsString += memTELs[i];
            }
        }
        // memTELS is always sent, as an empty string when no numbers were given; memGUIDS below is
        // handled the same way.
        param.put("memTELS", memTELsString);
        if (null != memGUIDs) {
            memGUIDsString = "";
            for (int i = 0; i < memGUIDs.length; i++) {
                if (i != 0) {
                    memGUIDsString += ",";
                }
                memGUIDsString += memGUIDs[i];
            }
        }
        param.put("memGUIDS", memGUIDsString);
        HashMap<String, Pair<String, byte[]>> file = new HashMap<>();
        // The icon part is added only when bytes are given, so a group can be created without an
        // icon and imageExtension is then ignored.
        if (null != imageBytes) {
            file.put("imgFile", new Pair<String, byte[]>("imgFile." + imageExtension, imageBytes));
        }
        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, param, file);
        Log.d("url", "json=" + json);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "create custom group fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "create custom group success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    result.setErrorMessage(json.getString("errorMessage"));
                    ELog.e(TAG, "create custom group fail");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Edits a group's name, description or icon through a multipart POST; the form's GUID field
     * carries the group GUID. A null name or description is left out of the form, and null bytes
     * add no file part.
     */
    public UpdateCustomGroupInfoResult updateCustomGroupInfo(String clientUserGUID, String groupGUID, String name,
                                                             String description, String imageExtension, byte[] imageBytes, String accessToken) {
        UpdateCustomGroupInfoResult result = new UpdateCustomGroupInfoResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/updateCustomGroupInfo";
        HashMap<String, String> param = new HashMap<>();
        param.put("GUID", groupGUID);
        if (null != name) {
            param.put("name", name);
        }
        if (null != description) {
            param.put("description", description);
        }
        HashMap<String, Pair<String, byte[]>> file = new HashMap<>();
        if (null != imageBytes) {
            file.put("imgFile", new Pair<String, byte[]>("imgFile." + imageExtension, imageBytes));
        }
        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, param, file);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "update custom group fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "update custom group success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "update custom group fail UNKNOWN_ERROR");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Applies to join a group, sending groupAccess as type. isSuccess 1 gives SUCCESS, 9 gives
     * SUCCESS_JOINED, and anything else UNKNOWN_ERROR. nickName is not part of the query.
     */
    public RequestJoinCustomGroupResult requestJoinCustomGroup(String clientUserGUID, String groupGUID, String nickName, int groupAccess) {
        RequestJoinCustomGroupResult result = new RequestJoinCustomGroupResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/customGroupUserApplication?" +
                "userGUID=" + clientUserGUID + "&" +
                "groupGUID=" + groupGUID + "&" +
                "type=" + groupAccess;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "request to join custom group fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "request to join custom group success");
                } else if (json.getInt("isSuccess") == 9) {
                    result.setResult(BaseResult.SUCCESS_JOINED);
                    ELog.e(TAG, "request to join custom group fail");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "request to join custom group fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }


    /**
     * Overload of the join request that adds noCheck from the status argument and takes no
     * nickname; the outcome mapping, including 9 → SUCCESS_JOINED, is identical.
     */
    public RequestJoinCustomGroupResult requestJoinCustomGroup(String clientUserGUID, String groupGUID, int groupAccess, int status) {
        RequestJoinCustomGroupResult result = new RequestJoinCustomGroupResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/customGroupUserApplication?" +
                "userGUID=" + clientUserGUID + "&" +
                "groupGUID=" + groupGUID + "&" +
                "type=" + groupAccess + "&" +
                "noCheck=" + status;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "request to join custom group fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "request to join custom group success");
                } else if (json.getInt("isSuccess") == 9) {
                    result.setResult(BaseResult.SUCCESS_JOINED);
                    ELog.e(TAG, "request to join custom group fail");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "request to join custom group fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Renames a monitor camera: cameraSN goes in as cameraGUID and nickName as cameraName. Only
     * isSuccess is read.
     */
    public BaseResult updateMonitorCameraInfo(String cameraSN, String nickName) {
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/updateMonitorCameraInfo?" +
                "cameraGUID=" + cameraSN + "&" +
                "cameraName=" + nickName;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "request to updateMonitorCameraInfo fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "request to updateMonitorCameraInfo success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "request to updateMonitorCameraInfo fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Changes the caller's nickname inside one group; only isSuccess is read.
     */
    public UpdateNickNameInCustomGroupResult updateNickNameInCustomGroup(String clientUserGUID, String groupGUID, String nickName, String accessToken) {
        UpdateNickNameInCustomGroupResult result = new UpdateNickNameInCustomGroupResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/updateCustomGroupUserNickName?" +
                "userGUID=" + clientUserGUID + "&" +
                "groupGUID=" + groupGUID + "&" +
                "nickName=" + nickName;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "request to update nick name in custom group fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "request to update nick name in custom group success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "request to update nick name in custom group fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Reads which client accounts are bound to an STB user. The special STBUserGUID "public"
     * (except in one specific build) switches to a fixed monitor-host URL with a fixed userGUID
     * value; anything else queries the configured server. STBUserGUID must be non-null, because
     * equals is called on it.
     */
    public GetUmsBindedAccountResult getBindedAccount(String STBUserGUID, String clientUserGUID) {
        GetUmsBindedAccountResult result = new GetUmsBindedAccountResult();
        String url = "";
        if (STBUserGUID.equals("public") && !"com.norrebex.cloudvideo.daicunzhihui".equals(MainApp.mPackageNanme)) {
            url = "http://monitor.ums.example:9554//ums_v3/getBindedUser?userGUID=41000000000178";
        } else {
            url = ServerConfigure.getInstance().getUMSURL() + "/getBindedUser?" + "userGUID=" + STBUserGUID;
        }
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "getBindedAccount=" + json);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "getBindedAccount fail");
        } else {
            try {
                int status = json.getInt("isSuccess");
                // status -1 means failure; 0 means SUCCESS with no binding. Any other value is
                // treated as bound, which requires STBUserJson and ClientUserArray to be present.
                if (-1 == status) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "getBindedAccount fail");
                } else if (0 == status) {
                    result.setHasBindedAccount(false);
                    result.setResult(BaseResult.SUCCESS);
                    ELog.e(TAG, "has no binded accout");
                } else {
                    GetUmsBindedAccountResult.STBUserJsonBean sTBUserJson = new GetUmsBindedAccountResult.STBUserJsonBean();
                    sTBUserJson.setName(json.getJSONObject("STBUserJson").getString("name"));
                    sTBUserJson.setGUID(json.getJSONObject("STBUserJson").getString("GUID"));
                    sTBUserJson.setImageUrl(json.getJSONObject("STBUserJson").getString("imageUrl"));
                    result.setSTBUserJson(sTBUserJson);
                    result.setHasBindedAccount(true);
                    JSONArray jsonArray = json.getJSONArray("ClientUserArray");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Only the entry whose TEL equals the phone stored in AppConfig is
                            // kept. The list is created at that first match and the loop breaks,
                            // so it holds at most one entry; with no match, this method never
                            // assigns clientUserArray. The stored phone must be non-null.
                            if (AppConfig.getInstance(null).getUserTel().equals(jsonArray.getJSONObject(i).getString("TEL"))) {
                                GetUmsBindedAccountResult.ClientUserArrayBean arrayBean = new GetUmsBindedAccountResult.ClientUserArrayBean();
                                arrayBean.setTEL(jsonArray.getJSONObject(i).getString("TEL"));
                                arrayBean.setIsMainClient(jsonArray.getJSONObject(i).getInt("isMainClient"));
                                arrayBean.setReceiveMessageWhenOffline(jsonArray.getJSONObject(i).getInt("receiveMessageWhenOffline"));
                                result.setClientUserArray(new ArrayList<GetUmsBindedAccountResult.ClientUserArrayBean>());
                                result.getClientUserArray().add(arrayBean);
                                break;
                            }
                        }
                    }
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "rgetBindedAccount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Fetches the bound STB user and its client accounts through getBindedUserInfo. clientUserGUID
     * must be non-null, because equals and length are called on it. "public" selects the fixed
     * monitor host; a non-empty GUID queries by userGUID; an empty one falls back to STBUserGUID.
     */
    public GetUmsBindSTBAccountResult getBindSTBAccount(String clientUserGUID, String STBUserGUID) {
        GetUmsBindSTBAccountResult result = new GetUmsBindSTBAccountResult();
        String url;
        if (clientUserGUID.equals("public")) {
            url = "http://monitor.ums.example:9554/ums_v3/getBindedUserInfo?userGUID=41000000000178";
        } else if (clientUserGUID.length() > 0) {
            url = ServerConfigure.getInstance().getUMSURL() + "/getBindedUserInfo?" + "userGUID=" + clientUserGUID;
        } else {
            // For example clientUserGUID "" with STBUserGUID S gives
            // .../getBindedUserInfo?STBUserGUID=S.
            url = ServerConfigure.getInstance().getUMSURL() + "/getBindedUserInfo?" + "STBUserGUID=" + STBUserGUID;
        }
        Log.i(TAG, "getBindSTBAccount: " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "getBindedAccount=" + json);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "getBindedAccount fail");
        } else {
            try {
                int status = json.getInt("isSuccess");
                // status -1 is failure and 0 is SUCCESS without a binding; any other value
                // requires userJson and fills it before looking at the client list.
                if (-1 == status) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "getBindedAccount fail");
                } else if (0 == status) {
                    result.setHasBindedAccount(false);
                    result.setResult(BaseResult.SUCCESS);
                    ELog.e(TAG, "has no binded accout");
                } else {
                    GetUmsBindSTBAccountResult.UserJsonBean userJson = new GetUmsBindSTBAccountResult.UserJsonBean();
                    userJson.setName(json.getJSONObject("userJson").getString("name"));
                    userJson.setGUID(json.getJSONObject("userJson").getString("GUID"));
                    userJson.setImageUrl(json.getJSONObject("userJson").getString("imageUrl"));
                    result.setUserJson(userJson);
                    // Without bindUserArray the result is SUCCESS with hasBindedAccount false,
                    // even though status reported a binding and userJson was filled.
                    if (json.has("bindUserArray")) {
                        result.setHasBindedAccount(true);
                        JSONArray jsonArray = json.getJSONArray("bindUserArray");
                        if (jsonArray != null) {
                            // The list is created before the loop, and each entry requires GUID,
                            // name, isMainClient, imageUrl and receiveMessageWhenOffline.
                            result.setBindUserArray(new ArrayList<GetUmsBindSTBAccountResult.BindUserArrayBean>());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GetUmsBindSTBAccountResult.BindUserArrayBean arrayBean = new GetUmsBindSTBAccountResult.BindUserArrayBean();
                                arrayBean.setGUID(jsonArray.getJSONObject(i).getString("GUID"));
                                arrayBean.setName(jsonArray.getJSONObject(i).getString("name"));
                                arrayBean.setIsMainClient(jsonArray.getJSONObject(i).getInt("isMainClient"));
                                arrayBean.setImageUrl(jsonArray.getJSONObject(i).getString("imageUrl"));
                                arrayBean.setReceiveMessageWhenOffline(jsonArray.getJSONObject(i).getInt("receiveMessageWhenOffline"));
                                result.getBindUserArray().add(arrayBean);
                            }
                        }
                    } else {
                        result.setHasBindedAccount(false);
                    }
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "rgetBindedAccount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * TV-side binding lookup; unlike getBindSTBAccount it checks for null before comparing with
     * "public". No status flag is read: SUCCESS is set first and is only overwritten by a format
     * error while ClientUserArray is parsed.
     */
    public GetBindedAccountResultTV getBindedAccountByTV(String clientUserGUID, String STBUserGUID) {
        GetBindedAccountResultTV result = new GetBindedAccountResultTV();
        String url;
        if (clientUserGUID != null && clientUserGUID.equals("public")) {
            // The fixed monitor host is queried with an empty userGUID and the STB GUID.
            url = "http://monitor.ums.example:9554/ums_v3/getBindedUser?userGUID=&STBUserGUID=" + STBUserGUID;
        } else {
            url = ServerConfigure.getInstance().getUMSURL() + "/getBindedUser?userGUID=" + clientUserGUID + "&STBUserGUID=" + STBUserGUID;
        }
        Log.d(TAG, "getBindedAccountByTV: " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "getBindedAccount fail");
        } else {
            try {
                result.setResult(BaseResult.SUCCESS);
                if (json.has("ClientUserArray")) {
                    JSONArray jsonArray = json.getJSONArray("ClientUserArray");
                    result.setList(new ArrayList<UMSUser>());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        UMSUser user = new UMSUser();
                        result.getList().add(user);
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        user.setUserName(jsonObject.getString("name"));
                        user.setUserGUID(jsonObject.getString("GUID"));
                        user.setIconUrl(jsonObject.getString("imageUrl"));
                        user.setIsMainClient(jsonObject.getInt("isMainClient"));
                        // TEL is optional per client; name, GUID, imageUrl and isMainClient are
                        // required.
                        if (jsonObject.has("TEL")) {
                            user.setTEL(jsonObject.getString("TEL"));
                        }
                    }
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }


    /**
     * Binds a client account to an STB account through bindUser; status 0 is success. On failure
     * the status code is turned into a fixed Chinese message for display.
     */
    public BindAccountResult bindAccount(String clientUserGUID, String clientUserTEL, String STBUserGUID) {
        BindAccountResult result = new BindAccountResult();
        Log.i(TAG, "result22:bindUser22");
        String url = ServerConfigure.getInstance().getUMSURL() + "/bindUser?STBUserGUID=" + STBUserGUID + "&clientUserGUID=" + clientUserGUID;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "bindAccount fail");
        } else {
            try {
                int status = json.getInt("status");
                if (0 != status) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "bindAccount fail");
                    String errorMsg = "";
                    // -1 means access failed or system error; 1 means wrong STB number; 2 means
                    // wrong non-STB number; 3 means the STB is already bound to another user; 4
                    // means the non-STB user is already bound to another user. Any other nonzero
                    // status leaves the message empty.
                    switch (json.getInt("status")) {
                        case -1:
                            errorMsg = "访问失败或系统错误";
                            break;
                        case 1:
                            errorMsg = "机顶盒编号错误";
                            break;
                        case 2:
                            errorMsg = "非机顶盒编号错误";
                            break;
                        case 3:
                            errorMsg = "机顶盒已经和其他用户绑定";
                            break;
                        case 4:
                            errorMsg = "非机顶盒用户已和其他用户绑定";
                            break;
                    }
                    result.setErrorMessage(errorMsg);
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "bindAccount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }


    /**
     * Removes a binding through unbindUserInfo; status 0 is success and any other value
     * UNKNOWN_ERROR, with no message read.
     */
    public UnbindAccountResult unbindAccount(String clientUserGUID, String STBUserGUID) {
        UnbindAccountResult result = new UnbindAccountResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/unbindUserInfo?" + "userGUID=" + clientUserGUID + "&STBUserGUID=" + STBUserGUID;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "unbindAccount fail");
        } else {
            try {
                int status = json.getInt("status");
                if (0 != status) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "unbindAccount fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "unbindAccount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Turns forwarding of bound-user messages on or off; receive true is sent as 1 and false as 0.
     * Only isSuccess is checked.
     */
    public SetReceiveBindedUserMessageResult setReceiveBindedUserMessage(String GUID, String TEL, boolean receive) {
        SetReceiveBindedUserMessageResult result = new SetReceiveBindedUserMessageResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/setReceiveBindedUserMessage?" +
                "userGUID=" + GUID + "&" +
                "receive=" + (receive ? 1 : 0);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "setReceiveBindedUserMessage fail");
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 != status) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "setReceiveBindedUserMessage fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "setReceiveBindedUserMessage success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }


    /**
     * Unbinds by STB card number through unbindUser; status 0 is success. On failure errorMessage
     * is required, since getString throws without it and turns the outcome into a format error; an
     * empty message is not stored.
     */
    public UnBindDMSAccountResult unBindUMSAccount(String clientUserGUID, String STBUserCardNum) {
        UnBindDMSAccountResult result = new UnBindDMSAccountResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/unbindUser?" + "STBUserCardNum=" + STBUserCardNum + "&userGUID=" + clientUserGUID;
        Log.i(TAG, "UnBindDMSAccountResult url=" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "UnBindDMSAccountResult json=" + json);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "unBindDMSAccount fail");
        } else {
            try {
                int status = json.getInt("status");
                if (0 != status) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    //解绑失败错误消息
                    String errorMessage = json.getString("errorMessage");
                    if (errorMessage != null && errorMessage.length() > 0) {
                        result.setErrorMessage(errorMessage);
                    }
                    ELog.e(TAG, "unBindDMSAccount fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "unBindDMSAccount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Reads the device token stored for the user; deviceToken is required once isSuccess is 1.
     */
    public GetDeviceTokenResult getDeviceToken(String clientUserGUID, String clientUserTEL) {
        GetDeviceTokenResult result = new GetDeviceTokenResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getUserDeviceToken?" + "userGUID=" + clientUserGUID;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "getDeviceToken fail");
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 != status) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "getDeviceToken fail");
                } else {
                    result.setCurrentDeviceToken(json.getString("deviceToken"));
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "getDeviceToken success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Maps isSuccess onto the result code; no field of the body is copied into the result.
     */
    public SaveDeviceTokenResult saveDeviceTokenResult(String clientUserGUID, String clientUserTEL, String deviceToken) {
        SaveDeviceTokenResult result = new SaveDeviceTokenResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getUserDeviceToken?" + "userGUID=" + clientUserGUID;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "saveDeviceTokenResult fail");
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 != status) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "saveDeviceTokenResult fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "saveDeviceTokenResult success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }


    /**
     * SUCCESS here only means the server answered with a readable status. The server's actual
     * verdict is in the status copied next, which callers must inspect themselves.
     */
    public CollectUserResult collectUser(String userGUID, String targetUserGUID) {
        CollectUserResult result = new CollectUserResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/collectUser?" + "userGUID=" + userGUID + "&targetUserGUID=" + targetUserGUID;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "saveDeviceTokenResult fail");
        } else {
            try {

                result.setResult(BaseResult.SUCCESS);
                result.setStatus(json.getInt("status"));
                ELog.i(TAG, "saveDeviceTokenResult success");
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Same pattern as collectUser: SUCCESS means the body carried a status, and that status holds
     * the server's answer.
     */
    public CancleCollectUserResult cancelCollectUser(String userGUID, String targetUserGUID) {
        CancleCollectUserResult result = new CancleCollectUserResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/cancleCollectUser?" + "userGUID=" + userGUID + "&targetUserGUID=" + targetUserGUID;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "saveDeviceTokenResult fail");
        } else {
            try {

                result.setResult(BaseResult.SUCCESS);
                result.setStatus(json.getInt("status"));
                ELog.i(TAG, "saveDeviceTokenResult success");
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }


    /**
     * Removes a friendship between the two users; only isSuccess is read.
     */
    public DeleteFriendResult deleteFriend(String currentUserGUID, String opposingUserGUID) {
        DeleteFriendResult result = new DeleteFriendResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/deleteFriend?" + "currentUserGUID=" + currentUserGUID + "&opposingUserGUID=" + opposingUserGUID;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "getDeviceToken fail");
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 != status) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "getDeviceToken fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "getDeviceToken success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Keyword-only search that builds FriendItemEntity rows with pinyin, so callers can group and
     * sort them alphabetically. isSuccess 1 is required; after that, SUCCESS is set before the
     * users are parsed.
     */
    public GetFriendListToken searchUser(String keyword) {
        GetFriendListToken result = new GetFriendListToken();
        // String.format replaces %s with the keyword; for example "li" gives
        // .../searchUser?keyword=li.
        String url = String.format(ServerConfigure.getInstance().getUMSURL() + "/searchUser?keyword=%s", keyword);
        ELog.i("ums", "searchUser url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal searchUser fail");
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 == status) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "terminal searchUser success");
                    JSONArray jsonArray = json.getJSONArray("users");
                    List<FriendItemEntity> list = new ArrayList<>();


                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            FriendItemEntity items = new FriendItemEntity();
                            String phoneName = jsonObject.getString("name");
                            String pinYinString = PinyinUtils.getPinYin(phoneName);
                            items.setPinYin(pinYinString);
                            // The first pinyin character is upper-cased and kept only if it is
                            // A–Z, otherwise it becomes "#". For example "wangwei" gives "W" and
                            // "3li" gives "#". An empty pinyin string makes substring throw
                            // StringIndexOutOfBoundsException, which this method does not catch.
                            String firstPinYin = pinYinString.substring(0, 1).toUpperCase();
                            if (firstPinYin.matches("[A-Z]")) {
                                items.setFirstPinYin(firstPinYin);
                            } else {
                                items.setFirstPinYin("#");
                            }
                            items.setName(jsonObject.getString("name"));
                            items.setTel(jsonObject.getString("TEL"));
                            items.setGuid(jsonObject.getString("GUID"));
                            items.setType(jsonObject.getInt("type"));
                            items.setImageUrl(jsonObject.getString("imageUrl"));
                            // isFriend 1 marks a friend; type, TEL and imageUrl are required per
                            // entry.
                            items.setFriend(jsonObject.getInt("isFriend") == 1);
                            list.add(items);
                        }
                    }
                    // The list is set even when it is empty.
                    result.setItems(list);
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, " searchUser fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "searchUser JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * 获取群组中所有人的名字
     *
     * @param guids 以逗号分隔的用户GUID
     */
    public GuestsResult getMultipleUserInfo(String guids) {
        // Resolves several user GUIDs to names in one multipart POST with the text field userIds.
        // On success an empty list is always created first, so a null or missing userData gives
        // SUCCESS with no guests.
        GuestsResult guestsResult = new GuestsResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getMultipleUserInfo";
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userIds", guids);
        JSONObject jsonObject = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, paramsMap, null);
        Log.i(TAG, "getMultipleUserInfo json=" + jsonObject);
        if (null == jsonObject) {
            guestsResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "getMultipleUserInfo fail");
        } else {
            try {
                int status = jsonObject.getInt("isSuccess");
                if (1 != status) {
                    guestsResult.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "getMultipleUserInfo fail");
                    return guestsResult;
                } else {
                    guestsResult.setGuestsItems(new ArrayList<GuestsResult.GuestsItem>());
                    guestsResult.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "getMultipleUserInfo success");
                    if (jsonObject.isNull("userData")) return guestsResult;
                    JSONArray userDatas = jsonObject.getJSONArray("userData");
                    for (int i = 0; i < userDatas.length(); i++) {
                        GuestsResult.GuestsItem guestsItem = new GuestsResult.GuestsItem();
                        JSONObject userDatasJson = userDatas.getJSONObject(i);
                        // An entry is skipped only when isExisted is explicitly false. For example
                        // [{GUID:a,isExisted:false},{GUID:b,name:B}] keeps only b. Kept guests are
                        // tagged with type "2".
                        if (userDatasJson.isNull("isExisted") || userDatasJson.getBoolean("isExisted")) {
                            guestsItem.setUid(userDatasJson.getString("GUID"));
                            guestsItem.setuName(userDatasJson.getString("name"));
                            guestsItem.setType("2");
                            guestsResult.getGuestsItems().add(guestsItem);
                        }
                    }
                }
            } catch (JSONException e) {
                ELog.e(TAG, "getMultipleUserInfo JSON format error" + e);
                guestsResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return guestsResult;
    }

    public GuestsResult getMultipleUserInfoBySTBNum(String STBNum) {
        // Same idea keyed by STB numbers, sent as STBNums. Values are read through
        // JsonAnalyzer.getJsonString; a guest is kept only when its GUID is non-empty and is
        // tagged with type "6". The success log is written only after the loop ends.
        GuestsResult guestsResult = new GuestsResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getMultipleUserInfoBySTBNum";
        HashMap<String, String> param = new HashMap<>();
        param.put("STBNums", STBNum);
        JSONObject jsonObject = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, param, null);
        Log.i(TAG, "json=" + jsonObject);
        if (null == jsonObject) {
            guestsResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "getMultipleUserInfoBySTBNum fail");
        } else {
            try {
                int status = jsonObject.getInt("isSuccess");
                if (1 != status) {
                    guestsResult.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "getMultipleUserInfoBySTBNum fail");
                    return guestsResult;
                } else {
                    guestsResult.setGuestsItems(new ArrayList<GuestsResult.GuestsItem>());
                    guestsResult.setResult(BaseResult.SUCCESS);
                    if (jsonObject.isNull("userData")) return guestsResult;
                    JSONArray userDatas = jsonObject.getJSONArray("userData");
                    for (int i = 0; i < userDatas.length(); i++) {
                        GuestsResult.GuestsItem guestsItem = new GuestsResult.GuestsItem();
                        JSONObject userDatasJson = userDatas.getJSONObject(i);
                        if (userDatasJson.isNull("isExisted") || userDatasJson.getBoolean("isExisted")) {
                            guestsItem.setUid(JsonAnalyzer.getInstance().getJsonString(userDatasJson, "GUID"));
                            guestsItem.setuName(JsonAnalyzer.getInstance().getJsonString(userDatasJson, "name"));
                            if (guestsItem.getUid().length() > 0) {
                                guestsItem.setType("6");
                                guestsResult.getGuestsItems().add(guestsItem);
                            }
                        }
                    }
                }
                ELog.i(TAG, "getMultipleUserInfoBySTBNum success");
            } catch (JSONException e) {
                ELog.e(TAG, "getMultipleUserInfoBySTBNum JSON format error" + e);
                guestsResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return guestsResult;
    }

    /**
     * Lists the monitor cameras (IPCs) for guid. The host depends only on whether AppConfig holds
     * a non-empty user GUID: the configured server if so, the fixed monitor host if not. guid
     * itself is always the query value.
     */
    public UMSGetIpcInfoResult getIpcInfo(String guid) {
        String url;
        UMSGetIpcInfoResult result = new UMSGetIpcInfoResult();
        String userGUID = AppConfig.getInstance(null).getUserGUID();
        if (userGUID != null && userGUID.length() > 0) {
            url = ServerConfigure.getInstance().getUMSURL() + "/getMonitorCameraInfo?" + "userGUID=" + guid;
        } else {
            url = "http://monitor.ums.example:9554/ums_v3/getMonitorCameraInfo?userGUID=" + guid;
        }
        Log.i(TAG, url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "getIpcInfo fail");
        } else {
            try {
                // This endpoint reports through errCode, where 1 is success; anything else is
                // UNKNOWN_ERROR.
                int status = json.getInt("errCode");
                if (1 != status) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "getIpcInfo fail");
                } else {
                    result.setCount(json.getInt("dataSize"));
                    JSONArray array = json.getJSONArray("data");
                    // dataSize must equal the array length. For example dataSize 2 with 2 entries
                    // is parsed, while dataSize 3 with 2 entries is SERVER_RESPONSE_FORMAT_ERROR,
                    // and no IPC array is set.
                    if (array.length() == result.getCount()) {
                        UMSGetIpcInfoResult.Ipc[] ipcArray = new UMSGetIpcInfoResult.Ipc[result.getCount()];
                        for (int i = 0; i < result.getCount(); i++) {
                            UMSGetIpcInfoResult.Ipc ipc = new UMSGetIpcInfoResult.Ipc();
                            JSONObject obj = array.getJSONObject(i);
                            ipc.setSn(obj.getString("serialNum"));
                            // reviewPower and controlPower fall back to false when missing or
                            // null; only the value 1 grants either.
                            if (!obj.isNull("reviewPower")) {
                                ipc.setReviewPower(obj.getInt("reviewPower") == 1);
                            } else {
                                ipc.setReviewPower(false);
                            }
                            if (!obj.isNull("controlPower")) {
                                ipc.setControlPower(obj.getInt("controlPower") == 1);
                            } else {
                                ipc.setControlPower(false);
                            }
                            ipc.setDeviceGUID(obj.getString("deviceGUID"));
                            // The remaining fields are optional: an absent key leaves the Ipc
                            // field as constructed; shoutPower and sdPower become true only for 1.
                            if (obj.has("sipAddress")) {
                                ipc.setSipAddress(obj.getString("sipAddress"));
                            }
                            if (obj.has("recordPower")) {
                                ipc.setRecordPower(obj.getInt("recordPower"));
                            }
                            if (obj.has("startRecord")) {
                                ipc.setStartRecord(obj.getInt("startRecord"));
                            }
                            if (obj.has("deviceName")) {
                                ipc.setDeviceName(obj.getString("deviceName"));
                            }
                            if (obj.has("imageUrl")) {
                                ipc.setImageUrl(obj.getString("imageUrl"));
                            }
                            if (obj.has("sharePower")) {
                                ipc.setSharePower(obj.getInt("sharePower"));
                            }
                            if (obj.has("shareSequenceId")) {
                                ipc.setShareSequenceId(obj.getString("shareSequenceId"));
                            }
                            if (obj.has("shoutPower")) {
                                ipc.setShoutPower(obj.getInt("shoutPower") == 1);
                            }
                            if (obj.has("sdPower")) {
                                ipc.setSdPower(obj.getInt("sdPower") == 1);
                            }
                            if (obj.has("versionGUID")) {
                                ipc.setVersionGUID(obj.getString("versionGUID"));
                            }
                            if (obj.has("versionName")) {
                                ipc.setVersionName(obj.getString("versionName"));
                            }
                            // Each parsed camera is passed to CSMInteractive.getDeviceStatus, and
                            // the object it returns is what is stored, so one further call is made
                            // per camera before this method returns.
                            ipcArray[i] = CSMInteractive.getInstance().getDeviceStatus(ipc);

                        }
                        result.setIpc(ipcArray);
                        result.setResult(BaseResult.SUCCESS);
                        ELog.i(TAG, "getIpcInfo success");
                    } else {
                        ELog.e(TAG, "ipc count not match json array");
                        result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
                    }
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }


    /**
     * Asks for the recorded ranges of one device on one date, sending the serial number as guid.
     * The date string gets T000000 appended for the start and T240000 for the end; for example
     * date D gives starttime=DT000000&endtime=DT240000.
     */
    public GetValidReviewRangeResult getValidReviewRange(String serialNum, String date) {
        GetValidReviewRangeResult result = new GetValidReviewRangeResult();
        String url;
        url = ServerConfigure.getInstance().getUMSURL() + "/getValidReviewRange?" +
                "guid=" + serialNum + "&starttime=" + date + "T000000" + "&endtime=" + date + "T240000";
        Log.i(TAG, "getValidReviewRange url:" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null != json) {
            Log.i(TAG, "getValidReviewRange url:" + json.toString());
        }
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "getValidReviewRange fail");
        } else {
            try {
                Log.i(TAG, "getValidReviewRange json:" + json);
                // This endpoint uses the boolean key success; false gives UNKNOWN_ERROR with the
                // optional errorMessage and returns at once.
                boolean isSuccess = json.getBoolean("success");
                if (!isSuccess) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "getValidReviewRange fail");
                    if (!json.isNull("errorMessage")) {
                        result.setErrorMessage(json.getString("errorMessage"));
                    }
                    return result;
                }
                result.setResult(BaseResult.SUCCESS);
                ELog.i(TAG, "getValidReviewRange success");
                result.setCount(json.getInt("count"));
                // A count of zero or less returns SUCCESS with neither slices nor baseUrl set.
                if (result.getCount() <= 0) {
                    return result;
                }
                JSONArray slice = json.getJSONArray("slice");
                List<GetValidReviewRangeResult.SliceBean> sliceBeanList = new ArrayList<>();
                for (int i = 0; i < slice.length(); i++) {
                    GetValidReviewRangeResult.SliceBean sliceBean = new GetValidReviewRangeResult.SliceBean();
                    JSONObject jo = (JSONObject) slice.get(i);
                    // Each slice requires validStartTime, validEndTime and sig, kept in server
                    // order.
                    sliceBean.setValidEndTime(jo.getString("validEndTime"));
                    sliceBean.setSig(jo.getString("sig"));
                    sliceBean.setValidStartTime(jo.getString("validStartTime"));
                    sliceBeanList.add(sliceBean);
                }
                result.setSlice(sliceBeanList);
                // baseUrl is read after the slices are stored, so a body without it ends as a
                // format error while the slice list stays set.
                result.setBaseUrl(json.getString("baseUrl"));
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            } catch (IllegalArgumentException illegalArgument) {
                ELog.e(TAG, "IllegalArgumentException JSON format error" + illegalArgument);
            }
        }
        return result;
    }

    /**
     * 获取共享详情
     */
    public UserCameraShareDetailEntity getUserCameraShareDetailEntity(String userGUID) {
        // Lists the cameras shared with userGUID, one CamerasBean per camera. A non-1 isSuccess
        // copies the required errorMessage and returns UNKNOWN_ERROR.
        UserCameraShareDetailEntity userCameraShareDetailEntity = new UserCameraShareDetailEntity();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getUserCameraShareDetail?" + "userBGUID=" + userGUID;
        Log.i(TAG, url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            userCameraShareDetailEntity.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "getUserCameraShareDetailEntity fail");
        } else {
            try {
                // the response carries camera passwords, so its body is not logged
                Log.i(TAG, "getUserCameraShareDetailEntity json received");
                boolean isSuccess = 1 == json.getInt("isSuccess");
                if (!isSuccess) {
                    userCameraShareDetailEntity.setErrorMessage(json.getString("errorMessage"));
                    userCameraShareDetailEntity.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "JSON format error" + json.getString("errorMessage"));
                    return userCameraShareDetailEntity;
                }
                // SUCCESS is set before the cameras are parsed; the list is assigned only after
                // every camera has parsed.
                userCameraShareDetailEntity.setResult(BaseResult.SUCCESS);
                List<UserCameraShareDetailEntity.CamerasBean> cameras = new ArrayList<>();
                JSONArray camerasArray = json.getJSONArray("cameras");
                for (int i = 0; i < camerasArray.length(); i++) {
                    UserCameraShareDetailEntity.CamerasBean camerasBean = new UserCameraShareDetailEntity.CamerasBean();
                    camerasBean.setCameraGUID(camerasArray.getJSONObject(i).getString("cameraGUID"));
                    camerasBean.setControlPower(camerasArray.getJSONObject(i).getInt("controlPower"));
                    // imageUrl is the one optional camera field: optString yields an empty string
                    // when it is absent, while every other field is required.
                    camerasBean.setImageUrl(camerasArray.getJSONObject(i).optString("imageUrl"));
                    camerasBean.setNetworkType(camerasArray.getJSONObject(i).getString("networkType"));
                    camerasBean.setNickName(camerasArray.getJSONObject(i).getString("nickName"));
                    camerasBean.setPassword(camerasArray.getJSONObject(i).getString("password"));
                    camerasBean.setRecordPower(camerasArray.getJSONObject(i).getInt("recordPower"));
                    camerasBean.setSerialNum(camerasArray.getJSONObject(i).getString("serialNum"));
                    camerasBean.setShareUserGUID(camerasArray.getJSONObject(i).getString("shareUserGUID"));
                    camerasBean.setShareUserTel(camerasArray.getJSONObject(i).getString("shareUserTel"));
                    camerasBean.setShareUserName(camerasArray.getJSONObject(i).getString("shareUserName"));
                    camerasBean.setTel(camerasArray.getJSONObject(i).getString("tel"));
                    camerasBean.setUserGUID(camerasArray.getJSONObject(i).getString("userGUID"));
                    camerasBean.setType(camerasArray.getJSONObject(i).getInt("type"));
                    camerasBean.setSipAddress(camerasArray.getJSONObject(i).getString("sipAddress"));
                    camerasBean.setReviewPower(camerasArray.getJSONObject(i).getInt("reviewPower"));
                    cameras.add(camerasBean);
                }
                userCameraShareDetailEntity.setCameras(cameras);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userCameraShareDetailEntity;

    }

    /**
     * Binds an STB GUID to a client GUID through bindUser, like bindAccount but with a shorter
     * message set. status 4 gives a Chinese message meaning one number can bind only one terminal;
     * any other nonzero status gives one meaning bind failed.
     */
    public BindDMSAccountResult bindUMSAccount(String STBUserGuid, String clientUserGUID) {
        BindDMSAccountResult result = new BindDMSAccountResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/bindUser?STBUserGUID=" + STBUserGuid +
                "&clientUserGUID=" + clientUserGUID;
        Log.i(TAG, "BindDMSAccountResult url:" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null != json) {
            Log.i(TAG, "BindDMSAccountResult url:" + json.toString());
        }
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "bindDMSAccount fail");
        } else {
            try {
                int status = json.getInt("status");
                if (0 != status) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    if ((4 == json.getInt("status"))) {
                        result.setErrorMessage("一个号码只能绑定一个终端");
                    } else {
                        result.setErrorMessage("绑定失败");
                    }
                    ELog.e(TAG, "bindDMSAccount fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "bindDMSAccount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Makes ClientUserGUID the main account bound to STBUserGUID. status -1 copies the server's
     * errorMessage; 0 gives SUCCESS with a Chinese "main number changed" message; any other value
     * gives UNKNOWN_ERROR with a "change failed" message. messageResult is set on every path,
     * including network failure and format errors.
     */
    public GetMainBindedDMSAccountResult setMainBindedUMSAccount(String ClientUserGUID, String STBUserGUID) {
        GetMainBindedDMSAccountResult result = new GetMainBindedDMSAccountResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/updateMainBindUser?" +
                "ClientUserGUID=" + ClientUserGUID + "&STBUserGUID=" + STBUserGUID;
        Log.i("ums", url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            result.setMessageResult("getMainBindedDMSAccount fail");
            ELog.e(TAG, "getMainBindedDMSAccount fail");
        } else {
            try {
                int msg = json.getInt("status");
                if (-1 == msg) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    result.setMessageResult(json.getString("errorMessage"));
                    ELog.e(TAG, "getMainBindedDMSAccount fail");
                } else {
                    if (0 == msg) {
                        result.setMessageResult("更换主号码成功");
                        result.setResult(BaseResult.SUCCESS);
                    } else {
                        result.setMessageResult("更换主号码失败");
                        result.setResult(BaseResult.UNKNOWN_ERROR);
                    }
                    ELog.i(TAG, "getBindedDMSAccount success");
                }


            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
                result.setMessageResult("JSON format error" + e.getMessage());
            }
        }

        return result;
    }


    /**
     * Grants or changes camera sharing from user A to user B with the given type. isSuccess -1 or
     * 0 gives UNKNOWN_ERROR and requires errorMessage; 1 gives SUCCESS. Any other value sets no
     * result code here, leaving the one BaseResult starts with.
     */
    public BaseResult controlCameraShare(String userAGUID, String userBGUID, String cameraGUID, int type) {
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/controlCameraShare?userAGUID=" + userAGUID +
                "&userBGUID=" + userBGUID + "&cameraGUID=" + cameraGUID + "&type=" + type;
        Log.i("ums", url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            // On network failure a fixed Chinese message saying communication with the server
            // failed is stored for display.
            result.setErrorMessage("和服务端通讯失败");
            ELog.e(TAG, "getMainBindedDMSAccount fail");
        } else {
            try {
                int msg = json.getInt("isSuccess");
                if (-1 == msg) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    result.setErrorMessage(json.getString("errorMessage"));
                } else if (0 == msg) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    result.setErrorMessage(json.getString("errorMessage"));
                } else if (1 == msg) {
                    result.setResult(BaseResult.SUCCESS);
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
                result.setErrorMessage("JSON format error" + e.getMessage());
            }
        }

        return result;
    }

    /**
     * POST form of controlCameraShare: the caller-built payload goes in a single text field named
     * param, and the result mapping matches the four-argument overload.
     */
    public BaseResult controlCameraShare(String param) {
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/controlCameraShare";
        Map<String, String> maps = new HashMap<>();
        maps.put("param", param);
        Log.i("ums", url + "param=" + param);
        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, maps, null);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            result.setErrorMessage("和服务端通讯失败");
            ELog.e(TAG, "getMainBindedDMSAccount fail");
        } else {
            try {
                Log.i("ums", "controlCameraShare=" + json.toString());
                int msg = json.getInt("isSuccess");
                if (-1 == msg) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    result.setErrorMessage(json.getString("errorMessage"));
                } else if (0 == msg) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    result.setErrorMessage(json.getString("errorMessage"));
                } else if (1 == msg) {
                    result.setResult(BaseResult.SUCCESS);
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
                result.setErrorMessage("JSON format error" + e.getMessage());
            }
        }

        return result;
    }

    /**
     * 获取ums所有的服务器地址
     */
    public ServerAddressEntity getServerAddress() {
        // Fetches the list of UMS server addresses from the central UMS URL instead of the
        // configured one. When code is 1, each entry must carry all six fields, or the call
        // becomes a format error.
        ServerAddressEntity result = new ServerAddressEntity();
        String url = ServerConfigure.getInstance().getCenterUMSURL() + "/getServerAddress";
        Log.i("ums", url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "getServerAddress fail");
        } else {
            ELog.i("ums", "getServerAddress json=" + json);
            try {
                int code = json.getInt("code");
                if (1 == code) {
                    JSONArray dataArray = json.getJSONArray("data");
                    result.setData(new ArrayList<ServerAddressEntity.DataBean>());
                    for (int i = 0; i < dataArray.length(); i++) {
                        ServerAddressEntity.DataBean dataBean = new ServerAddressEntity.DataBean();
                        JSONObject dataJson = (JSONObject) dataArray.get(i);
                        dataBean.setHostName(dataJson.getString("hostName"));
                        dataBean.setEnable(dataJson.getBoolean("enable"));
                        dataBean.setCpnspath(dataJson.getString("cpnspath"));
                        dataBean.setHost(dataJson.getString("host"));
                        dataBean.setCsmpath(dataJson.getString("csmpath"));
                        dataBean.setUmspath(dataJson.getString("umspath"));
                        result.getData().add(dataBean);
                    }
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Reads the region billing address for an STB user. The host is chosen as in getIpcInfo, by
     * whether AppConfig holds a user GUID. No status flag is read: SUCCESS holds whenever bossAddr
     * is present.
     */
    public STBRegionInfoResult getSTBRegionInfoSichuan(String clientUserGUID) {
        STBRegionInfoResult result = new STBRegionInfoResult();
        String url = "";
        String userGUID = AppConfig.getInstance(null).getUserGUID();
        if (userGUID != null && userGUID.length() > 0) {
            url = ServerConfigure.getInstance().getUMSURL() + "/getSTBRegionInfoSichuan?STBUserGuid=" + clientUserGUID;
        } else {
            url = "http://monitor.ums.example:9554/ums_v3/getSTBRegionInfoSichuan?STBUserGuid=" + clientUserGUID;

        }
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "saveDeviceTokenResult fail");
        } else {
            try {

                result.setResult(BaseResult.SUCCESS);
                result.setBossAddr(json.getString("bossAddr"));
                ELog.i(TAG, "saveDeviceTokenResult success");
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Calls terminal/getTerminalList but parses the body exactly like getSTBRegionInfoSichuan,
     * into the same result type with only bossAddr.
     */
    public STBRegionInfoResult getTerminalList(String clientUserGUID) {
        STBRegionInfoResult result = new STBRegionInfoResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/terminal/getTerminalList?userGUID=" + clientUserGUID;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "saveDeviceTokenResult fail");
        } else {
            try {

                result.setResult(BaseResult.SUCCESS);
                result.setBossAddr(json.getString("bossAddr"));
                ELog.i(TAG, "saveDeviceTokenResult success");
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Uploads a camera logo as a multipart part keyed imageFile, named imageFile.<extension>, with
     * cameraGUID as the text field; only isSuccess is read.
     */
    public BaseResult updateCameraLogo(String cameraGUID, String imageExtension, byte[] imageBytes) {
        Log.d(TAG, "updateCameraLogo: >>>");
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/updateCameraLogo";
        HashMap<String, String> param = new HashMap<>();
        param.put("cameraGUID", cameraGUID);
        HashMap<String, Pair<String, byte[]>> file = new HashMap<>();
        file.put("imageFile", new Pair<String, byte[]>("imageFile." + imageExtension, imageBytes));
        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, param, file);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "change  updateCameraLogo fail  CS_INTERACTIVE_ERROR");
        } else {
            ELog.e(TAG, " updateCameraLogo  json=" + json);
            try {
                int status = json.getInt("isSuccess");
                if (1 == status) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "change updateCameraLogo icon success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "change updateCameraLogo icon fail UNKNOWN_ERROR");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
                ELog.i(TAG, "change user updateCameraLogo SERVER_RESPONSE_FORMAT_ERROR");
            }
        }
        return result;
    }

    /**
     * Reports, for one camera, which of the given users it is shared with. The users go in the
     * userGUIDs query value as passed.
     */
    public ShareStateResult getShareState(String camearGUID, String clientUserGUID) {
        ShareStateResult result = new ShareStateResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getCameraShareStatus?" +
                "cameraGUID=" + camearGUID + "&userGUIDs=" + clientUserGUID;
        Log.d(TAG, "getShareState: " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "getShareState fail");
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 != status) {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "getShareState fail");
                    return result;
                }
                result.setResult(BaseResult.SUCCESS);
                JSONArray rows = json.optJSONArray("rows");
                for (int i = 0; i < rows.length(); i++) {
                    ShareStateResult.Row row = new ShareStateResult.Row();
                    JSONObject rowJS = (JSONObject) rows.get(i);
                    // The opt getters never throw: a missing isShare reads false, and missing
                    // userGUID or name read as empty strings.
                    row.isShare = rowJS.optBoolean("isShare");
                    row.userGUID = rowJS.optString("userGUID");
                    row.name = rowJS.optString("name");
                    Log.d(TAG, "getShareState: " + row.toString());
                    // Only rows whose isShare is true reach the result, so an unshared user is
                    // simply absent rather than listed as false.
                    if (row.isShare)
                        result.rows.add(row);
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Reads the share state of a device by serial number and sequenceId. No status flag is read,
     * and the opt getters default to false and an empty string, so any non-null body yields
     * SUCCESS.
     */
    public VxShareStateResult getVxShareState(String serialNum, String sequenceId) {
        VxShareStateResult result = new VxShareStateResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getShareStatus?" +
                "serialNum=" + serialNum + "&sequenceId=" + sequenceId;
        Log.d(TAG, "getVxShareState: " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "getVxShareState fail");
        } else {
            try {

                result.setResult(BaseResult.SUCCESS);
                result.isShare = json.optBoolean("isShare");
                result.serialNum = json.optString("serialNum");

            } catch (Exception e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }


    /**
     * Logs in by phone number without a password. isSuccess 1 copies the profile fields through
     * JsonAnalyzer.getJsonString, including a password value from the server. Any other value
     * gives the literal code 5 with errorMessage.
     */
    public TerminalLoginToken terminalLoginWithoutPwd(String phone) {
        TerminalLoginToken token = new TerminalLoginToken();
        Log.d(TAG, "enter checkUSer");
        String url = String.format(ServerConfigure.getInstance().getUMSURL() + "/terminalLoginWithoutPwd?loginName=%s", phone);
        ELog.i("ums", "terminalLoginWithoutPwd url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminalLoginWithoutPwd fail");
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 == status) {
                    token.setResult(BaseResult.SUCCESS);
                    token.setGUID(JsonAnalyzer.getInstance().getJsonString(json, "GUID"));
                    token.setTelephone(JsonAnalyzer.getInstance().getJsonString(json, "TEL"));
                    token.setName(JsonAnalyzer.getInstance().getJsonString(json, "name"));
                    token.setImageUrl(JsonAnalyzer.getInstance().getJsonString(json, "imageUrl"));
                    token.setMeetingPower(JsonAnalyzer.getInstance().getJsonString(json, "meetingPower"));
                    token.setPassword(JsonAnalyzer.getInstance().getJsonString(json, "password"));
                    ELog.i(TAG, "terminalLoginWithoutPwd success");
                } else {
                    token.setResult(5);
                    token.setErrorMessage(JsonAnalyzer.getInstance().getJsonString(json, "errorMessage"));
                    ELog.e(TAG, "terminalLoginWithoutPwd fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }

    /**
     * Checks a phone number through checkTel. Any status of zero or more is SUCCESS and the status
     * is kept for the caller to interpret: 0 gives SUCCESS with status 0, and -1 gives
     * UNKNOWN_ERROR with a fixed Chinese message meaning fetching data failed.
     */
    public CheckTelResult checkTel(String TEL) {
        CheckTelResult result = new CheckTelResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/checkTel?TEL=" + TEL;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
        } else {
            try {
                int status = json.getInt("status");
                if (status >= 0) {
                    result.setResult(BaseResult.SUCCESS);
                    result.setStatus(json.getInt("status"));
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    result.setErrorMessage("获取数据失败");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Switches recording for a camera to recordPower; on failure errorMessage is copied only when
     * the key exists.
     */
    public BaseResult controlRecord(String CameraGUID, int recordPower) {
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/controlRecord?cameraGUID=" + CameraGUID + "&recordPower=" + recordPower;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 == status) {
                    result.setResult(BaseResult.SUCCESS);
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    if (json.has("errorMessage")) {
                        result.setErrorMessage(json.getString("errorMessage"));
                    }
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * 获取黑名单列表
     */
    public GetFriendListResult getWhiteBlackList(String userGUID, String blackListType) {
        // Lists the users on the caller's list of the given blackListType. No status flag is read:
        // a body without users is SUCCESS with no list assigned. remark falls back to an empty
        // string, while name, GUID, imageUrl and TEL are required.
        GetFriendListResult result = new GetFriendListResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getBlackList?userGUID=" + userGUID + "&blackListType=" + blackListType;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i("ums", "getFriendList url=" + url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get friend list fail");
        } else {
            Log.i("ums", "getFriendList json=" + json);
            try {
                if (json.has("users")) {
                    JSONArray jsonArray = json.getJSONArray("users");
                    result.setList(new ArrayList<UMSUser>());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        UMSUser user = new UMSUser();
                        result.getList().add(user);
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.has("remark")) {
                            user.setRemark(jsonObject.getString("remark"));
                        } else {
                            user.setRemark("");
                        }
                        user.setUserName(jsonObject.getString("name"));
                        user.setUserGUID(jsonObject.getString("GUID"));
                        user.setIconUrl(jsonObject.getString("imageUrl"));
                        user.setTEL(jsonObject.getString("TEL"));
                    }
                }
                result.setResult(BaseResult.SUCCESS);
                ELog.i(TAG, "get friend list success");
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * 添加黑名单
     */
    public BaseResult addWhiteBlackList(String currentUserGUID, String blackListUserGUID, String type) {
        // Adds a user to the list of the given type; status 1 is success, and errorMessage is
        // copied only when present and non-null.
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/addBlackList?currentUserGUID=" + currentUserGUID +
                "&opposingUserGUID=" + blackListUserGUID + "&blackListType=" + type;
        Log.i(TAG, "dissolveCustomGroup" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "dissolveCustomGroup info fail");
        } else {
            try {
                int temp = json.getInt("status");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "dissolveCustomGroup success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    if (!json.isNull("errorMessage")) {
                        result.setErrorMessage(json.getString("errorMessage"));
                    }
                    ELog.e(TAG, "dissolveCustomGroup fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "dissolveCustomGroup JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * 删除黑名单
     */
    public BaseResult removeWhiteBlackList(String currentUserGUID, String blackListUserGUID, String type) {
        // Removes a user from the list of the given type, with the same status-1 rule and optional
        // errorMessage as addWhiteBlackList.
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/removeBlackList?currentUserGUID=" + currentUserGUID +
                "&opposingUserGUID=" + blackListUserGUID + "&blackListType=" + type;
        Log.i(TAG, "dissolveCustomGroup" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "dissolveCustomGroup info fail");
        } else {
            try {
                int temp = json.getInt("status");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "dissolveCustomGroup success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    if (!json.isNull("errorMessage")) {
                        result.setErrorMessage(json.getString("errorMessage"));
                    }
                    ELog.e(TAG, "dissolveCustomGroup fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "dissolveCustomGroup JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * @param userId     用户的id,登录成功之后返回的
     * @param storageIds 云存储ID,云存储集合时，根据，分割
     */
    public BaseResult cloudDel(String userId, String storageIds) {
        // Deletes stored cloud files; isSuccess 1 is success, and errorMessage is optional on
        // failure.
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/cloudDel?userId=" + userId +
                "&storageIds=" + storageIds;
        Log.i(TAG, "dissolveCustomGroup" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "dissolveCustomGroup info fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "dissolveCustomGroup success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    if (!json.isNull("errorMessage")) {
                        result.setErrorMessage(json.getString("errorMessage"));
                    }
                    ELog.e(TAG, "dissolveCustomGroup fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "dissolveCustomGroup JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Sets the remark userA keeps for userB through updateRemarks; it reuses ChangeUserNameResult
     * as its return type, and only isSuccess is read.
     */
    public ChangeUserNameResult changeUserRemarks(String userAGUID, String userBGUID, String remarks) {
        ChangeUserNameResult result = new ChangeUserNameResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/updateRemarks?userAGUID=" + userAGUID + "&userBGUID=" + userBGUID + "&remarks=" + remarks;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "url=" + url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "change user name fail");
        } else {
            try {
                int status = json.getInt("isSuccess");
                if (1 == status) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "change user name success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "change user name fail");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * @param userId 用户的id,登录成功之后返回的
     */
    public GetUserCloudListResult getUserCloudStorageList(String userId, String fileType) {
        // Lists cloud files of fileType for userId. total is required; rows is optional. Each row
        // requires id, fileSize (read as a double), fileType, sourceFile, userId, uploadTime and
        // cloudFile.
        GetUserCloudListResult result = new GetUserCloudListResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getUserCloudStorageList?" +
                "userId=" + userId + "&fileType=" + fileType + "&page=1&page=50";
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i("ums", "getUserCloudStorageList url=" + url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get friend list fail");
        } else {
            Log.i("ums", "getUserCloudStorageList json=" + json);
            try {
                result.setTotal(json.getInt("total"));
                if (json.has("rows")) {
                    JSONArray jsonArray = json.getJSONArray("rows");
                    result.setList(new ArrayList<CloudRows>());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        CloudRows cloudRows = new CloudRows();
                        result.getList().add(cloudRows);
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        cloudRows.setId(jsonObject.getString("id"));
                        cloudRows.setFileSize(jsonObject.getDouble("fileSize"));
                        cloudRows.setFileType(jsonObject.getString("fileType"));
                        cloudRows.setSourceFile(jsonObject.getString("sourceFile"));
                        cloudRows.setUserId(jsonObject.getString("userId"));
                        cloudRows.setUploadTime(jsonObject.getString("uploadTime"));
                        cloudRows.setCloudFile(jsonObject.getString("cloudFile"));

                    }
                }
                result.setResult(BaseResult.SUCCESS);
                ELog.i(TAG, "get friend list success");
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * 获取群组列表
     */
    public getGroupListResult getGroupList() {
        // Lists groups for a fixed regionGUID, first page of 20 rows. total is required, rows
        // optional, and every row field is required; no status flag is read.
        getGroupListResult result = new getGroupListResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/group/getGroupList?" +
                "regionGUID=510000" + "&page=1&rows=20";
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i("ums", "getGroupListResult url=" + url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get friend list fail");
        } else {
            Log.i("ums", "getGroupListResult json=" + json);
            try {
                result.setTotal(json.getInt("total"));
                if (json.has("rows")) {
                    JSONArray jsonArray = json.getJSONArray("rows");
                    result.setList(new ArrayList<GroupRowsBean>());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        GroupRowsBean groupRowsBean = new GroupRowsBean();
                        result.getList().add(groupRowsBean);
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        groupRowsBean.setId(jsonObject.getInt("id"));
                        groupRowsBean.setDeleteFlag(jsonObject.getInt("deleteFlag"));
                        groupRowsBean.setGUID(jsonObject.getString("GUID"));
                        groupRowsBean.setImageGUID(jsonObject.getString("imageGUID"));
                        groupRowsBean.setName(jsonObject.getString("name"));
                        groupRowsBean.setRegionGUID(jsonObject.getString("regionGUID"));
                        groupRowsBean.setRegionName(jsonObject.getString("regionName"));
                        groupRowsBean.setUnit(jsonObject.getString("unit"));
                        groupRowsBean.setUseParentGUID(jsonObject.getString("useParentGUID"));

                    }
                }
                result.setResult(BaseResult.SUCCESS);
                ELog.i(TAG, "get friend list success");
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }

        return result;
    }

    //根据用户GUID查询用户所属的群组信息
    public getGroupListResult getUserGroups(String userId) {
        // Lists the groups a user belongs to, reading only GUID and name from each entry of
        // groups; a body without groups is SUCCESS with no list assigned.
        getGroupListResult result = new getGroupListResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/getUserGroups?" +
                "userGUID=" + userId;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i("ums", "getGroupListResult url=" + url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get friend list fail");
        } else {
            Log.i("ums", "getGroupListResult json=" + json);
            try {
                if (json.has("groups")) {
                    JSONArray jsonArray = json.getJSONArray("groups");
                    result.setList(new ArrayList<GroupRowsBean>());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        GroupRowsBean groupRowsBean = new GroupRowsBean();
                        result.getList().add(groupRowsBean);
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        groupRowsBean.setGUID(jsonObject.getString("GUID"));
                        groupRowsBean.setName(jsonObject.getString("name"));

                    }
                }
                result.setResult(BaseResult.SUCCESS);
                ELog.i(TAG, "get friend list success");
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }

        return result;
    }

    //添加群员到指定的群id中去
    public BaseResult addMember(String userId, String groupGUID) {
        // Adds the user, or users, given in userId to groupGUID through group/addMember; only
        // isSuccess is read.
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/group/addMember?" +
                "userGUIDs=" + userId + "&groupGUID=" + groupGUID;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "request to updateMonitorCameraInfo fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "request to updateMonitorCameraInfo success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "request to updateMonitorCameraInfo fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    //从指定的群id中删除群员
    public BaseResult deleteMember(String userId, String groupGUID) {
        // Removes the given user, or users, from groupGUID through group/deleteMember; the result
        // mapping matches addMember.
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/group/deleteMember?" +
                "userGUIDs=" + userId + "&groupGUID=" + groupGUID;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "request to updateMonitorCameraInfo fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "request to updateMonitorCameraInfo success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "request to updateMonitorCameraInfo fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    //删除指定GUID的用户
    public BaseResult deleteUserByAPP(String GUIDs) {
        // Deletes the users whose GUIDs are passed as they are in the GUIDs query value; only
        // isSuccess is read.
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getUMSURL() + "/deleteUserByAPP?" +
                "GUIDs=" + GUIDs;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (null == json) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "request to updateMonitorCameraInfo fail");
        } else {
            try {
                int temp = json.getInt("isSuccess");
                if (1 == temp) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "request to updateMonitorCameraInfo success");
                } else {
                    result.setResult(BaseResult.UNKNOWN_ERROR);
                    ELog.e(TAG, "request to updateMonitorCameraInfo fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

}
