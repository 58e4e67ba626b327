/*
 * Wraps the server's HTTP API for video calls, video messages, family-circle albums, camera
 * playback and control, alarms, offline records and meetings as methods on one lazily created
 * instance. Each method builds a URL from the base address in ServerConfigure, sends it through
 * EHttpMethod as a GET or multipart POST, and turns the JSON reply into a result object. Most
 * methods map the reply the same way: null gives CS_INTERACTIVE_ERROR, a false result or success
 * flag gives DATA_BASE_ERROR, and a JSONException gives SERVER_RESPONSE_FORMAT_ERROR. The class
 * keeps no state besides the instance. Callers link calls through identifiers the server hands
 * out, such as upload uuid and server IP, call serial numbers and playback session ids.
 */
package com.norrebex.cloudvideo.csInteractive.csm;

import android.util.Log;
import android.util.Pair;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.activity.kanjiabao.entity.OfflineListEntity;
import com.norrebex.cloudvideo.common.activity.meeting.bean.MeetingHistoryRecordItem;
import com.norrebex.cloudvideo.common.activity.meeting.bean.MeetingHistoryRecordToken;
import com.norrebex.cloudvideo.common.activity.meeting.bean.newMeetingBean;
import com.norrebex.cloudvideo.common.bean.AlarmDevice;
import com.norrebex.cloudvideo.common.bean.ReviewPlayUrlBean;
import com.norrebex.cloudvideo.common.bean.StartVideoCallToken;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.csInteractive.csm.entity.AcceptVideoCallResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.AlarmDeviceStatusResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMAlarmInfoEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMAlarmListResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMBaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMFamilyCircleEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMImageInfoEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcGetReviewRangeResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcStartPlayResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMMessageEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMVideoCallHistoryEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMVideoInfoEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMVideoMessagePlayResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CheckUserOnlineResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.DelHistoryVideoCallInfo;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetCSMMessageResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetFamilyAlbumResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetMeetingRecord;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetRecordInfo;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetVideoCallHistoryResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.IpcDeviceInfoResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.JoinVideoCallResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.KeepVideoCallResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MeetingMyMeetingItem;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MeetingMyMeetingItemToken;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MessageThreadEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MessageThreadListResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.RejectVideoCallResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.RequestUploadResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.StartTalkResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.StartVideoCallResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.StopVideoCallResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.UpdateLastRequestTimeResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.UploadMessageResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.UploadResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.notReadAlarmCountResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.util.EHttpMethod;
import com.norrebex.util.ELog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSMInteractive   {
    private static final String TAG = "CSMInteractive";
    /**
     * Holds the single instance; it stays null until the first getInstance call creates it.
     */
    private static CSMInteractive instance = null;

    /**
     * Returns the shared instance. The null check and the construction both run under a lock on
     * the class object, so two threads that call this at the same time for the first time still
     * get a single instance.
     */
    public static CSMInteractive getInstance() {
        synchronized (CSMInteractive.class) {
            if (instance == null) {
                instance = new CSMInteractive();
            }
        }
        return instance;
    }

    /**
     * The private constructor forces every caller through getInstance, so only one instance
     * exists.
     */
    private CSMInteractive() {
    }

    /**
     * Fetches one page of video call history for a user, optionally limited to one circle. The
     * reply's three group timestamps and its list of calls are copied into a
     * GetVideoCallHistoryResult. Each entry's start and end times are parsed from text into epoch
     * milliseconds.
     */
    public GetVideoCallHistoryResult getVideoCallHistory(String userGUID, String circleType,
                                                         String circleGUID, int PageIndex, int PageSize) {
        GetVideoCallHistoryResult getVideoCallHistoryResult = new GetVideoCallHistoryResult();
        String param = "";
        // circleGUID must be non-null, because length() is called on it. When it is empty the URL
        // carries no circle filter and always asks for page 1 with 30 entries, whatever PageIndex
        // and PageSize hold.
        if (circleGUID.length() == 0) {
            param = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoCall/getHistoryVideoCallInfo?userId="
                    + userGUID + "&pageIndex=1&pageSize=" + 30;
        } else {
            // With a circle given, the circle GUID, circle type and the caller's paging values are
            // all sent. For example, index 2 and size 20 become pageIndex=2&pageSize=20.
            param = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoCall/getHistoryVideoCallInfo?userId="
                    + userGUID + "&circleGUID=" + circleGUID
                    + "&circleType=" + circleType
                    + "&pageIndex=" + PageIndex + "&pageSize=" + PageSize;
        }

        Log.i(TAG, param);
        // A null reply means no usable JSON came back, which this class reports as
        // CS_INTERACTIVE_ERROR rather than a server-side failure.
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(param);
        if (json == null) {
            getVideoCallHistoryResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get video call history fail");
        } else {
            try {
                // getBoolean throws JSONException when the key is missing, so a reply without
                // "result" ends in SERVER_RESPONSE_FORMAT_ERROR, not DATA_BASE_ERROR.
                if (!json.getBoolean("result")) {
                    getVideoCallHistoryResult.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "get video call history fail");
                } else {
                    // SUCCESS is set before the fields are read. If any required key below is
                    // missing, the catch replaces it with SERVER_RESPONSE_FORMAT_ERROR, so a
                    // result that is only partly filled never reports success.
                    getVideoCallHistoryResult.setResult(BaseResult.SUCCESS);
                    // The request's circle GUID and type are echoed into the result so the caller
                    // can tell which group this page belongs to.
                    getVideoCallHistoryResult.setCustomGroupGUID(circleGUID);
                    getVideoCallHistoryResult.setCustomGroupType(circleType);
                    // All three group timestamps are required longs. If any one is absent, the
                    // whole reply is treated as a format error.
                    getVideoCallHistoryResult.setLastCallTime(json.getLong("lastGroupCallTime"));
                    getVideoCallHistoryResult.setLastValidRequestTime(json.getLong("lastFreshGroupCallTime"));
                    getVideoCallHistoryResult.setLastMissedCallTime(json.getLong("lastGroupMissCallTime"));
                    // The call list is optional. Without it the result's list is never set.
                    if (json.has("list")) {
                        JSONArray list = json.getJSONArray("list");
                        List<CSMVideoCallHistoryEntity> listEntities = new ArrayList<>();
                        // The list is attached before it is filled, so if parsing fails midway the
                        // result still holds the entries read so far. The result code is a format
                        // error in that case.
                        getVideoCallHistoryResult.setList(listEntities);
                        for (int i = 0; i < list.length(); i++) {
                            CSMVideoCallHistoryEntity entity = new CSMVideoCallHistoryEntity();
                            listEntities.add(entity);
                            JSONObject info = list.getJSONObject(i);
                            // Every string, int and boolean field of an entry is required. A
                            // missing one aborts the whole page through the outer catch.
                            entity.setSn(info.getString("sn"));
                            entity.setHostId(info.getString("hostId"));
                            entity.setHostName(info.getString("hostName"));
                            entity.setGuestId(info.getString("guestId"));
                            entity.setGuestName(info.getString("guestName"));
                            entity.setFinalStatus(info.getInt("guestFinalStatus"));
                            entity.setGuestTerminalType(info.getString("guestTerminalType"));
                            entity.setHostTerminalType(info.getString("hostTerminalType"));
                            entity.setHasRecord(info.getBoolean("hasRecord"));
                            // A JSON null remark is stored as an empty string. A remark key that
                            // is missing entirely is also null under isNull.
                            String remark = info.isNull("remark") ? "" : info.getString("remark");
                            entity.setRemark(remark);
                            // Call times use slashes, as in yyyy/MM/dd HH:mm:ss, which differs
                            // from the dash format in the alarm lists. A new formatter is built
                            // for each entry and parses in the device's default time zone.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            // A badly formatted start time is only logged. The entry keeps its
                            // default start time, and the rest of the page still parses.
                            try {
                                entity.setStartTime(dateFormat.parse(info.getString("startTime")).getTime());
                            } catch (ParseException e) {
                                ELog.e(TAG, "start time format error");
                            }
                            // The end time is parsed separately, so a bad end time does not
                            // discard a good start time.
                            try {
                                entity.setEndTime(dateFormat.parse(info.getString("endTime")).getTime());
                            } catch (ParseException e) {
                                ELog.e(TAG, "end time format error");
                            }
                        }
                    }

                    ELog.i(TAG, "get video call history success");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                getVideoCallHistoryResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return getVideoCallHistoryResult;
    }

    /**
     * Asks the server to update or create the stored refresh time for one user and circle.
     * refreshType is always 1. Only the result flag of the reply is checked.
     */
    public UpdateLastRequestTimeResult updateCustomGroupCallInfoRequestTime(String userGUID, String circleType,
                                                                            String circleGUID) {
        UpdateLastRequestTimeResult updateCustomGroupCallInfoRequestTimeResult = new UpdateLastRequestTimeResult();
        String param = ServerConfigure.getInstance().getCSMURL() + "/TAPI/common/updateOrCreateRefeshTime?userId="
                + userGUID + "&circleGUID=" + circleGUID
                + "&circleType=" + circleType
                + "&refreshType=1";
        //{"result":true}
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(param);
        if (json == null) {
            updateCustomGroupCallInfoRequestTimeResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "updateCustomGroupCallInfoRequestTime fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    updateCustomGroupCallInfoRequestTimeResult.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "updateCustomGroupCallInfoRequestTime fail");
                } else {
                    updateCustomGroupCallInfoRequestTimeResult.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "updateCustomGroupCallInfoRequestTime success");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                updateCustomGroupCallInfoRequestTimeResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return updateCustomGroupCallInfoRequestTimeResult;
    }

    /**
     * Asks which upload server to use for a family-circle upload of fileSumSize bytes. On success
     * the result carries serverIp and uuid, which UploadPhoto and UploadVideo take as their first
     * two arguments.
     */
    public RequestUploadResult RequestUpload(String userId, String circleGUID, int circleType, Long fileSumSize) {
        RequestUploadResult result = new RequestUploadResult();
        // fileSumSize is concatenated as an object, so a null Long goes into the query as the text
        // "null".
        String param = ServerConfigure.getInstance().getCSMURL() + "/circle/getUploadServer?fileSumSize=" + fileSumSize + "&userId=" + userId +
                "&circleGUID=" + circleGUID +
                "&circleType="+ circleType ;


        //{  "uuid":"7e9ca074-a0f6-4",  "serverIp": "203.0.113.10" }
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(param);

        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "change user name fail");
        } else {
            try {
                // This endpoint reports its outcome under "success", not "result". A reply that
                // only has "result" becomes a format error.
                if (!json.getBoolean("success")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "change user name fail");
                } else {

                    result.setResult(BaseResult.SUCCESS);
                    // serverIp and uuid are both required. If either is missing, the SUCCESS just
                    // set is replaced by the format error in the catch.
                    result.setServerIp(json.getString("serverIp"));
                    result.setUuid(json.getString("uuid"));
                    ELog.i(TAG, "change user name success");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Uploads one or more images to the upload server named by serverIP. The images are sent in a
     * multipart form together with the uuid returned by RequestUpload and the circle fields. The
     * URL is built from serverIP and the project name, not from the CSM base URL.
     */
    public UploadResult UploadPhoto(String serverIP,
                                        String uuid,
                                        String userId,
                                        String circleGUID,
                                        String circleType,
                                        String desc,
                                        String tagId,
                                        List<byte[]> file) {
        UploadResult result = new UploadResult();

        // The scheme is always plain http, and serverIP is inserted as given, so it may include a
        // port.
        String param = "http://" + serverIP + "/" + ServerConfigure.getInstance().getCSMProjectName() + "/circle/uploadFamilyCircleImage";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("uuid", uuid);
        params.put("circleGUID",circleGUID);
        params.put("circleType",circleType);
        params.put("description",desc);
        params.put("tagId",tagId);

        Log.i("csm", param);

        HashMap<String, Pair<String, byte[]>> files = new HashMap<>();
        // Part names follow the list order. For three images the keys are file, file_1 and file_2,
        // and the file names are imgFile0.png, imgFile1.png and imgFile2.png. An empty list sends
        // no file parts at all.
        for (int i = 0; i < file.size(); i++) {
            files.put((i == 0 ? "file" : "file_" + i), new Pair<>("imgFile" + i +".png", file.get(i)));
        }
        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(param, params, files);
        if(json!=null){
            Log.i("csm",json.toString());
        }

        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "change user icon fail  CS_INTERACTIVE_ERROR");
        } else {
            try {
                // Upload success is signalled by code 1001 instead of a boolean. Any other code
                // gives UPLOAD_FAIL, and a missing code gives a format error.
                if (json.getInt("code")!=1001) {
                    result.setResult(BaseResult.UPLOAD_FAIL);
                    ELog.i(TAG, "upload photo fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "upload photo success");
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
     * Uploads a video plus optional images to the upload server in the same multipart form as
     * UploadPhoto. Only the first part's file extension differs.
     */
    public UploadResult UploadVideo(String serverIP,
                                        String uuid,
                                        String userId,
                                        String circleGUID,
                                        String circleType,
                                        String desc,
                                        String tagId,
                                        List<byte[]> file) {
        UploadResult result = new UploadResult();

        String param = "http://" + serverIP + "/" + ServerConfigure.getInstance().getCSMProjectName() + "/circle/uploadFamilyCircleVideo";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("uuid", uuid);
        params.put("circleGUID",circleGUID);
        params.put("circleType",circleType);
        params.put("description",desc);
        params.put("tagId",tagId);

        Log.i("csm", param);

        // the first file is the video, the rest are images
        HashMap<String, Pair<String, byte[]>> files = new HashMap<>();
        for (int i = 0; i < file.size(); i++) {
            // With a video and two poster images the parts are file as imgFile0.mp4, file_1 as
            // imgFile1.png and file_2 as imgFile2.png. The caller must put the video first,
            // because index 0 is always named .mp4.
            files.put((i == 0 ? "file" : "file_" + i), i == 0 ? new Pair<>("imgFile" + i +".mp4", file.get(i)) :new Pair<>("imgFile" + i +".png", file.get(i)));
        }
        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(param, params, files);
        if(json!=null){
            Log.i("csm",json.toString());
        }

        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "change user icon fail  CS_INTERACTIVE_ERROR");
        } else {
            try {
                // Same 1001 success code as UploadPhoto. The reply carries nothing else that is
                // read.
                if (json.getInt("code")!=1001) {
                    result.setResult(BaseResult.UPLOAD_FAIL);
                    ELog.i(TAG, "upload photo fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "upload photo success");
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
     * Uploads one audio file for a message in a multipart POST. The file part is named messageFile
     * and its file name is fileName with ".mp3" appended. On success the server's sessionId is
     * returned.
     */
    public UploadMessageResult UploadMessageFile(String userId, String fileName, byte[] file) {
        UploadMessageResult result = new UploadMessageResult();

        String param = ServerConfigure.getInstance().getCSMURL() + "/TAPI/messageUpload";
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);

        Log.i("csm", param);

        HashMap<String, Pair<String, byte[]>> files = new HashMap<>();
        files.put("messageFile", new Pair<>(fileName + ".mp3", file));
        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(param, params, files);
        if(json!=null){
            Log.i("csm",json.toString());
        }

        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "change user icon fail  CS_INTERACTIVE_ERROR");
        } else {
            try {
                // Unlike the family-circle uploads, this endpoint uses the boolean "result" flag.
                // A false flag still maps to UPLOAD_FAIL.
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.UPLOAD_FAIL);
                    ELog.i(TAG, "upload photo fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    // sessionId is required on success. Without it the result becomes a format
                    // error even though the upload was accepted.
                    result.setSessionId(json.getString("sessionId"));
                    ELog.i(TAG, "upload photo success");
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
     * Fetches one page of messages exchanged between two users. In the signature PageSize comes
     * before PageIndex, but the query sends pageIndex first, so callers must pass the size as the
     * third argument.
     */
    public GetCSMMessageResult getCallMessageList(String currentUserId, String otherUserId, int PageSize, int PageIndex){

        GetCSMMessageResult getFamilyAlbumResult=new GetCSMMessageResult();

        String param = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoMessage/getMessagesByThread?currentUserId=" + currentUserId + "&otherUserId=" +otherUserId+
                "&pageIndex="+PageIndex+
                "&pageSize="+PageSize;
        Log.i("csm", param);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(param);
        if (json == null) {
            getFamilyAlbumResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "GetFamilyAlbum fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    getFamilyAlbumResult.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "GetFamilyAlbum fail");
                } else {
                    // "messages" is required once the flag is true. A reply without it is a format
                    // error, not an empty page.
                    JSONArray array = json.getJSONArray("messages");

                    List<CSMMessageEntity> entityList = new ArrayList<>();
                    // The list is attached first, so it exists even when the page is empty. On a
                    // mid-loop failure it holds only the messages parsed before the failure.
                    getFamilyAlbumResult.setCsmMessageEntityList(entityList);
                    for (int j = 0; j < array.length(); j++) {
                        CSMMessageEntity fullCircleInfoEntity = new CSMMessageEntity();
                        JSONObject line = array.getJSONObject(j);
                        fullCircleInfoEntity.setMessageId(line.getString("messageId"));
                        fullCircleInfoEntity.setFromUserId(line.getString("fromUserId"));
                        fullCircleInfoEntity.setToUserId(line.getString("toUserId"));
                        fullCircleInfoEntity.setSessionId(line.getString("sessionId"));
                        fullCircleInfoEntity.setShortCutImage(line.getString("shortCutImage"));
                        // unread is a boolean while processed is an int, so the two flags must be
                        // read with different getters. A type mismatch raises JSONException.
                        fullCircleInfoEntity.setUnread(line.getBoolean("unread"));
                        fullCircleInfoEntity.setTimeInSecond(line.getInt("timeInSecond"));
                        fullCircleInfoEntity.setSendTime(line.getString("sendTime"));
                        fullCircleInfoEntity.setProcessed(line.getInt("processed"));
                        entityList.add(fullCircleInfoEntity);
                    }

                    getFamilyAlbumResult.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "get custom group list success");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                getFamilyAlbumResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return getFamilyAlbumResult;
    }

    /**
     * Fetches one page of message threads for a user, giving one entry per other user with counts,
     * pin state and last message time. As in getCallMessageList, PageSize is the second argument
     * even though the query lists pageIndex first.
     */
    public MessageThreadListResult getCallMessageThreads(String userId, int PageSize, int PageIndex){

        MessageThreadListResult getFamilyAlbumResult=new MessageThreadListResult();

        String param = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoMessage/getThreads?userId=" + userId +
                "&pageIndex="+PageIndex+
                "&pageSize="+PageSize;
        Log.i("csm", param);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(param);
        if (json == null) {
            getFamilyAlbumResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "GetFamilyAlbum fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    getFamilyAlbumResult.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "GetFamilyAlbum fail");
                } else {
                    // "threads" is required on success. Every thread field below must be present,
                    // or the whole page becomes a format error.
                    JSONArray array = json.getJSONArray("threads");

                    List<MessageThreadEntity> entityList = new ArrayList<>();
                    getFamilyAlbumResult.setCsmMessageEntityList(entityList);
                    for (int j = 0; j < array.length(); j++) {
                        MessageThreadEntity fullCircleInfoEntity = new MessageThreadEntity();
                        JSONObject line = array.getJSONObject(j);
                        fullCircleInfoEntity.setOtherUserId(line.getString("otherUserId"));
                        fullCircleInfoEntity.setTotalCount(line.getInt("totalCount"));
                        // isTop is kept as the server's int rather than turned into a boolean.
                        // updateThreadsTop sends it back as a string.
                        fullCircleInfoEntity.setIsTop(line.getInt("isTop"));
                        fullCircleInfoEntity.setLastMessageTime(line.getString("lastMessageTime"));
                        fullCircleInfoEntity.setUnreadCount(line.getInt("unreadCount"));

                        entityList.add(fullCircleInfoEntity);
                    }

                    getFamilyAlbumResult.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "get custom group list success");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                getFamilyAlbumResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return getFamilyAlbumResult;
    }

    /**
     * Requests a playable URL for one stored message. markRead=true, mediaTransport=10 and
     * minorStream=false are fixed in the query, so callers cannot change them.
     */
    public CSMVideoMessagePlayResult videoMessagePlay(String userId, String messageId){

        CSMVideoMessagePlayResult getFamilyAlbumResult=new CSMVideoMessagePlayResult();

        String param = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoMessage/videoMessagePlay?userId=" + userId +
                "&messageId="+messageId+ "&markRead=true&mediaTransport=10&minorStream=false";

        Log.i("csm", param);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(param);
        if (json == null) {
            getFamilyAlbumResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "GetFamilyAlbum fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    getFamilyAlbumResult.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "GetFamilyAlbum fail");
                } else {
                    // fullURL is read before SUCCESS is set, so a missing URL leaves the result as
                    // a format error.
                    getFamilyAlbumResult.setFullURL(json.getString("fullURL"));

                    getFamilyAlbumResult.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "get custom group list success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                getFamilyAlbumResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return getFamilyAlbumResult;
    }

    /**
     * Asks the server to send a recorded message from one user to another. It passes the
     * recording's session id and its length in seconds. Only the result flag is checked.
     */
    public BaseResult getVideoMessageSend(String recordSessionId , String fromUserId, String toUserId, int timeInSecond){

        BaseResult getFamilyAlbumResult=new BaseResult();

        String param = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoMessage/send?recordSessionId=" + recordSessionId +
                "&fromUserId="+fromUserId+ "&toUserId="+toUserId+ "&timeInSecond="+timeInSecond;

        Log.i("csm", param);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(param);
        if (json == null) {
            getFamilyAlbumResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "GetFamilyAlbum fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    getFamilyAlbumResult.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "GetFamilyAlbum fail");
                } else {
                    getFamilyAlbumResult.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "get custom group list success");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                getFamilyAlbumResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return getFamilyAlbumResult;
    }

    /**
     * Sets the read state of one message. isRead is sent as the read value, and delete=true is
     * always appended to the query.
     */
    public BaseResult markMessage(String userGUID , String messageId, int isRead){

        BaseResult getFamilyAlbumResult=new BaseResult();

        String param = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoMessage/markMessage?userId=" + userGUID +
                "&messageId="+messageId+ "&read="+isRead+ "&delete=true";

        Log.i("csm", param);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(param);
        if (json == null) {
            getFamilyAlbumResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "GetFamilyAlbum fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    getFamilyAlbumResult.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "GetFamilyAlbum fail");
                } else {
                    getFamilyAlbumResult.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "get custom group list success");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                getFamilyAlbumResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return getFamilyAlbumResult;
    }
    /**
     * Fetches one page of family-circle posts for a circle, with like lists, images and an
     * optional video per post. pageSize is taken as a String and pageIndex as an int. Both are
     * appended as text.
     */
    public GetFamilyAlbumResult getFamilyAlbum(String userGUID, String circleGUID, String circleType, String pageSize, int pageIndex){

        GetFamilyAlbumResult getFamilyAlbumResult=new GetFamilyAlbumResult();

        String param = ServerConfigure.getInstance().getCSMURL() + "/circle/getFamilyCircleInfo?&circleGUID=" + circleGUID +
                "&circleType=" + circleType + "&pageSize=" + pageSize + "&pageIndex=" + pageIndex;

        Log.i("csm", param);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(param);
        if (json == null) {
            getFamilyAlbumResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "GetFamilyAlbum fail");
        } else {
            try {
                // This circle endpoint signals its outcome under "success".
                if (!json.getBoolean("success")) {
                    getFamilyAlbumResult.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "GetFamilyAlbum fail");
                } else {
                    getFamilyAlbumResult.setResult(BaseResult.SUCCESS);
                    // The five paging and timestamp counters are all required, and they are read
                    // before the optional post list.
                    getFamilyAlbumResult.setLastFreshGroupUploadTime(json.getLong("lastFreshGroupUploadTime"));
                    getFamilyAlbumResult.setLastGroupUploadTime(json.getLong("lastGroupUploadTime"));
                    getFamilyAlbumResult.setCurrentCount(json.getInt("currentCount"));
                    getFamilyAlbumResult.setCurrentStartIndex(json.getInt("currentStartIndex"));
                    getFamilyAlbumResult.setTotalCount(json.getInt("totalCount"));
                    if (json.has("familyCircleInfo")) {
                        JSONArray array = json.getJSONArray("familyCircleInfo");

                        List<CSMFamilyCircleEntity> entityList = new ArrayList<>();
                        getFamilyAlbumResult.setFamilyCircleInfo(entityList);
                        for (int j = 0; j < array.length(); j++) {
                            CSMFamilyCircleEntity fullCircleInfoEntity = new CSMFamilyCircleEntity();
                            entityList.add(fullCircleInfoEntity);
                            JSONObject line = array.getJSONObject(j);
                            // FabulousList is optional. When present, each element must be an
                            // object with a userId, and only those ids are kept, in server order.
                            if (line.has("FabulousList")) {
                                JSONArray array2 = line.getJSONArray("FabulousList");
                                List<String> list = new ArrayList<>();
                                for (int i = 0; i < array2.length(); i++) {
                                    list.add(array2.getJSONObject(i).getString("userId"));
                                }
                                fullCircleInfoEntity.setFabuList(list);
                            }
                            // These post fields are required. Any missing key ends the parse with
                            // a format error, leaving the posts read so far in the list.
                            fullCircleInfoEntity.setTagId(line.getInt("tagId"));
                            fullCircleInfoEntity.setFabulousCount(line.getInt("FabulousCount"));
                            fullCircleInfoEntity.setUploadUserId(line.getString("uploadUserId"));
                            fullCircleInfoEntity.setCircleGUID(line.getString("circleGUID"));
                            fullCircleInfoEntity.setId(line.getInt("id"));
                            fullCircleInfoEntity.setSaveDate(line.getString("saveDate"));
                            fullCircleInfoEntity.setCircleType(line.getInt("circleType"));
                            fullCircleInfoEntity.setApplyUUID(line.getString("applyUUID"));
                            fullCircleInfoEntity.setUploadType(line.getInt("uploadType"));
                            fullCircleInfoEntity.setDescription(line.getString("description"));
                            // imageInfo is an array. Each element gives one raw and one smaller
                            // image URL, passed to the constructor in that order.
                            if (line.has("imageInfo")) {
                                List<CSMImageInfoEntity> list = new ArrayList<>();
                                JSONArray imageArray = line.getJSONArray("imageInfo");
                                for (int i = 0; i < imageArray.length(); i++) {
                                    JSONObject imageObject = imageArray.getJSONObject(i);
                                    list.add(new CSMImageInfoEntity(
                                            imageObject.getString("rawImageUrl")
                                            , imageObject.getString("minImageUrl")
                                    ));
                                }
                                fullCircleInfoEntity.setImageInfo(list);
                            }
                            // videoInfo is a single object, not an array, and is wrapped into a
                            // one-element list. get().toString() accepts values that are not
                            // strings, such as numbers, and turns them into their text.
                            if (line.has("videoInfo")) {
                                List<CSMVideoInfoEntity> list = new ArrayList<>();
                                JSONObject videoInfoObject = line.getJSONObject("videoInfo");
                                list.add(new CSMVideoInfoEntity(
                                        videoInfoObject.get("playUrl").toString()
                                        , videoInfoObject.get("posterName").toString()
                                ));
                                fullCircleInfoEntity.setVideoInfo(list);
                            }

                        }
                    }
                    ELog.i(TAG, "GetFamilyAlbum success");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                getFamilyAlbumResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return getFamilyAlbumResult;
    }

    /**
     * Starts a call to a guest identified by user id and device sn, passing the caller's terminal
     * type. The notification monitor is started before the request, whether or not the call then
     * succeeds. On success the result holds the call's serial number; on failure it holds the
     * server's errorCode.
     */
    public StartVideoCallToken StartVideoCall(String userId, String hostTerminalType, String guestId, String sn) {
        StateMachine.getInstance().startNotificationMonitor(MainApp.getContext());
        StartVideoCallToken alarmPageResult = new StartVideoCallToken();
        // The base URL is joined into the format pattern itself. The four %s slots are then filled
        // in order: userId, hostTerminalType, guestId and sn, which goes out as stbId.
        String url = String.format(ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoCall/startVideoCall" +
                        "?userId=%s&terminalType=%s&guestUserId=%s&stbId=%s",
                userId, hostTerminalType, guestId, sn);
        ELog.i(TAG, "StartVideoCall url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, String.valueOf(json));
        if (json == null) {
            alarmPageResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal StartVideoCall fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    alarmPageResult.setResult(BaseResult.DATA_BASE_ERROR);
                    // errorCode is required on failure. If it is missing, the catch replaces
                    // DATA_BASE_ERROR with SERVER_RESPONSE_FORMAT_ERROR.
                    alarmPageResult.setErrorCode(json.getInt("errorCode"));
                    ELog.e(TAG, "StartVideoCall  fail");
                } else {
                    String videoCallSerialNumber = json.getString("videoCallSerialNumber");
                    alarmPageResult.setResult(BaseResult.SUCCESS);
                    alarmPageResult.setSn(videoCallSerialNumber);
                }
            } catch (JSONException e) {
                ELog.e(TAG, "StartVideoCall JSON format error" + e);
                alarmPageResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return alarmPageResult;
    }

    /**
     * Starts a call to another user within a circle, always as terminal type 20. The notification
     * monitor is started first. The returned serial number is the kind of value that
     * stopVideoCall, acceptVideoCall, rejectVideoCall, joinVideoCall and keepVideoCall send as
     * videoCallSerialNumber.
     */
    public StartVideoCallResult startVideoCall(String userGUID, String callUserId, String customGroupType, String customGroupGUID) {
        StateMachine.getInstance().startNotificationMonitor(MainApp.getContext());
        StartVideoCallResult result = new StartVideoCallResult();
        String param = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoCall/startVideoCall" +
                "?userId=" + userGUID + "&guestUserId=" + callUserId +
                "&circleGUID=" + customGroupGUID +
                "&circleType=" + customGroupType +
                "&terminalType=20";
        Log.i("csm", param);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(param);
        if (json!=null){
            Log.i("csm", json.toString());
        }
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "startVideoCall fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "startVideoCall fail");
                } else {
                    // The serial number is read before SUCCESS is set, so a reply without it never
                    // reports success.
                    result.setVideoCallSerialNumber(json.getString("videoCallSerialNumber"));
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "startVideoCall success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }
    /**
     * Queries online state by putting a JSON-like user list straight into the query string, with
     * terminalType 0 for the one user. Only whether the request succeeded is recorded; no online
     * value is read from the reply.
     */
    public CheckUserOnlineResult  CheckUserOnline(String userGUID,String friendGUID){
        CheckUserOnlineResult checkUserOnlineResult=new CheckUserOnlineResult();

        String param = ServerConfigure.getInstance().getCSMURL() + "/TAPI/room/checkUserOnline?json={users:[{userId:"+userGUID+",terminalType:0}]}";
        Log.i("csm", param);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(param);
        if(json!=null){
            Log.i("csm",json.toString());
        }
        if (json == null) {
            checkUserOnlineResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "CheckUserOnline json=null");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    checkUserOnlineResult.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "CheckUserOnline fail");
                } else {
                    checkUserOnlineResult.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "CheckUserOnline success");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                checkUserOnlineResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return checkUserOnlineResult;
    }

    /**
     * Asks for a user's online state by posting the same JSON-like user list as a multipart form
     * field. This goes to /room/checkUserOnline without the TAPI prefix. On success it also
     * records the first user's online state.
     */
    public CheckUserOnlineResult  CheckUserOnlineByArray(String userGUID,String friendGUID){
        CheckUserOnlineResult checkUserOnlineResult=new CheckUserOnlineResult();

        String param = ServerConfigure.getInstance().getCSMURL() + "/room/checkUserOnline";
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("json", "{users:[{userId:"+userGUID+",terminalType:0}]}");
        Log.i("csm", param);
        // The null file map means the multipart POST carries only the json text field.
        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(param,params,null);
        if(json!=null){
            Log.i("csm",json.toString());
        }
        if (json == null) {
            checkUserOnlineResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "CheckUserOnline json=null");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    checkUserOnlineResult.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "CheckUserOnline fail");
                } else {
                    checkUserOnlineResult.setResult(BaseResult.SUCCESS);
                    // "0" 表示在线，"1" 表示不在线
                    if (json.getJSONArray("users").length()>0){
                        // The online value is compared as the string "true". Anything else,
                        // including "false", maps to "1".
                        if (json.getJSONArray("users").getJSONObject(0).getString("online").equals("true")){
                            checkUserOnlineResult.setOnline("0");
                        }else {
                            checkUserOnlineResult.setOnline("1");
                        }
                    }
                    ELog.i(TAG, "CheckUserOnline success");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                checkUserOnlineResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return checkUserOnlineResult;
    }

    /**
     * Ends a video call identified by its serial number, always as terminal type 20. Only the
     * result flag is read.
     */
    public StopVideoCallResult stopVideoCall(String userGUID, String sn) {
        StopVideoCallResult result = new StopVideoCallResult();
        String param = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoCall/stopVideoCall" +
                "?userId=" + userGUID + "&videoCallSerialNumber=" + sn +
                "&terminalType=20";
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(param);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "stopVideoCall fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "stopVideoCall fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "stopVideoCall success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }
    /**
     * Accepts an incoming call by serial number as terminal type 20. Both the URL and the raw
     * reply are logged under the "csm" tag.
     */
    public AcceptVideoCallResult acceptVideoCall(String userId, String sn) {
        AcceptVideoCallResult result = new AcceptVideoCallResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoCall/acceptVideoCall" +
                "?userId=" + userId + "&videoCallSerialNumber=" + sn +
                "&terminalType=20";
        Log.i("csm", "url=" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "acceptVideoCall fail");
        } else {
            try {
                // The reply is logged inside the try. The logging cannot throw, so a failed parse
                // is still caught below.
                Log.i("csm", "json=" + json.toString());
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "acceptVideoCall fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "acceptVideoCall success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }
    /**
     * Rejects an incoming call by serial number. The request shape is the same as acceptVideoCall,
     * with a different path.
     */
    public RejectVideoCallResult rejectVideoCall(String userId, String sn) {
        RejectVideoCallResult result = new RejectVideoCallResult();
        String param = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoCall/rejectVideoCall" +
                "?userId=" + userId + "&videoCallSerialNumber=" + sn +
                "&terminalType=20";
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(param);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "rejectVideoCall fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "rejectVideoCall fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "rejectVideoCall success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }
    /**
     * Joins an existing call by serial number as terminal type 20. Only the result flag is read.
     */
    public JoinVideoCallResult joinVideoCall(String userGUID, String sn) {
        JoinVideoCallResult result = new JoinVideoCallResult();
        String param = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoCall/joinVideoCall" +
                "?userId=" + userGUID + "&videoCallSerialNumber=" + sn +
                "&terminalType=20";
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(param);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "joinVideoCall fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "joinVideoCall fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "joinVideoCall success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }
    /**
     * Sends a keep request for an active call by serial number. Each call is a single request, so
     * any repeating has to be done by the caller.
     */
    public KeepVideoCallResult keepVideoCall(String userGUID, String sn) {
        KeepVideoCallResult result = new KeepVideoCallResult();
        String param = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoCall/keepVideoCall" +
                "?userId=" + userGUID + "&videoCallSerialNumber=" + sn +
                "&terminalType=20";
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(param);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "keepVideoCall fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "keepVideoCall fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "keepVideoCall success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Deletes a single history record identified by sn. The sn goes into the query as given.
     */
    public DelHistoryVideoCallInfo delHistoryVideoCallInfo(String sn){
        DelHistoryVideoCallInfo result = new DelHistoryVideoCallInfo();
        String param = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoCall/delHistoryVideoCallInfo?sn=" + sn;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(param);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "stopVideoCall fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "stopVideoCall fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "stopVideoCall success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }
    /**
     * Deletes all call-log records between a user and another party. The second argument is sent
     * under the guestId key, despite its name sn.
     */
    public DelHistoryVideoCallInfo delAllCallLogByGuid(String userGuid, String sn){
        DelHistoryVideoCallInfo result = new DelHistoryVideoCallInfo();
        String param = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoCall/delAllCallLogByGuid?userId=" + userGuid +
                "&guestId="+sn;

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(param);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "stopVideoCall fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "stopVideoCall fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "stopVideoCall success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Fetches one page of alarms using page-index paging. The query's userGUID parameter is filled
     * from alarmGUID, and the userGUID argument is not put into the URL. pageSize is a String and
     * is appended as text.
     */
    public CSMAlarmListResult getAlarmList(String userGUID, String alarmGUID, int pageIndex, String pageSize) {
        CSMAlarmListResult alarmPageResult = new CSMAlarmListResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipcAlarm/getAlarmList?userGUID=" + alarmGUID +
                "&pageIndex=" + pageIndex +
                "&pageSize=" + pageSize;
        Log.i(TAG, "url" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "getAlarmList json=" + json);
        if (json == null) {
            alarmPageResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get alarmlist fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    alarmPageResult.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "get alarmlist fail");
                } else {
                    alarmPageResult.setResult(BaseResult.SUCCESS);
                    alarmPageResult.setTotalSize(json.getInt("totalSize"));
                    // alarmList is optional. Without it the result has a total size but no list.
                    if (json.has("alarmList")) {
                        JSONArray array = json.getJSONArray("alarmList");
                        List<CSMAlarmInfoEntity> entityList = new ArrayList<>();
                        alarmPageResult.setAlarmList(entityList);
                        for (int j = 0; j < array.length(); j++) {
                            CSMAlarmInfoEntity entity = new CSMAlarmInfoEntity();
                            entityList.add(entity);
                            JSONObject jsonObject = array.getJSONObject(j);
                            entity.setSn(jsonObject.getString("sn"));
                            // The key is spelled devcieGuid as the server sends it. A null or
                            // missing value is stored as an empty string.
                            entity.setDeviceGuid(jsonObject.isNull("devcieGuid") ? "" : jsonObject.getString("devcieGuid"));
                            entity.setAlarmImg(jsonObject.getString("alarmImg"));
                            entity.setId(jsonObject.getLong("id"));
                            entity.setType(jsonObject.getInt("type"));
                            // STBGUID is copied from the request argument, not from the reply, so
                            // every entry on the page carries the same value.
                            entity.setSTBGUID(alarmGUID);

                            // This inner try catches any Exception, so a missing or invalid
                            // recordStatus is only logged and does not fail the page. serverId and
                            // rawFilePath are read only when recordStatus is 1; getReviewPlayUrl
                            // takes a server id and a raw file path.
                            try{
                                entity.setRecordStatus(jsonObject.getInt("recordStatus"));
                                if (entity.getRecordStatus() == 1){
                                    entity.setServerId(jsonObject.getString("serverId"));
                                    entity.setRawFilePath(jsonObject.getString("rawFilePath"));
                                }
                            }catch (Exception e){
                                ELog.i(TAG,"recordStatus 解析错误");
                            }
                            // readed must be present as an int. Only 1 means read; 0, 2 or any
                            // other value means unread.
                            entity.setRead(jsonObject.getInt("readed") == 1 ? true : false);
                            // Alarm dates use dashes, as in yyyy-MM-dd HH:mm:ss. A date that
                            // cannot be parsed is only logged, and the entry keeps its default
                            // date.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                entity.setDate(dateFormat.parse(jsonObject.getString("date")).getTime());
                            } catch (ParseException e) {
                                ELog.e(TAG, " alarmlist date format error");
                            }
                        }
                    }
                    ELog.i(TAG, "get alarmlist success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                alarmPageResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return alarmPageResult;
    }

    /**
     * Fetches alarms with a POST form instead of a GET. It supports a time window, an optional
     * readed filter, and either index or last-time paging. The reply's parsing matches the
     * index-only overload, plus a required pageByLastTime value.
     */
    public CSMAlarmListResult getAlarmList( String alarmGUID,  Object pageByLastTime, String pageSize ,String startTime , String endTime , boolean readed) {
        CSMAlarmListResult alarmPageResult = new CSMAlarmListResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipcAlarm/getAlarmList" ;
        Map<String,String> maps = new HashMap<String,String>();
        maps.put("userGUID",alarmGUID);
        maps.put("pageSize",pageSize);
        maps.put("startTime",startTime);
        maps.put("endTime",endTime);
        // readed=true adds the form field readed=0. false leaves the field out entirely, so the
        // server applies no read filter.
        if (readed == true){
            maps.put("readed","0");
        }
        // an Integer pages by index, a String pages by the last alarm time
        if(pageByLastTime != null){
            // A null cursor, or one that is neither Integer nor String (for example a Long), adds
            // no paging field at all.
            if (pageByLastTime instanceof Integer){
                maps.put("pageIndex",Integer.toString((Integer)pageByLastTime));
                // This log line only rebuilds a GET-style URL for reading. The request itself
                // sends the map as a POST form.
                Log.i("csm","param=" +ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipcAlarm/getAlarmList?userGUID=" + alarmGUID +
                        "&pageIndex=" + pageByLastTime +
                        "&pageSize=" + pageSize + "&startTime=" + startTime + "&endTime=" + endTime +"&readed=" + (readed == true ? "0" : ""));
            }
            if (pageByLastTime instanceof String){
                // Only spaces are changed, each to %20. For example "a b c" becomes "a%20b%20c".
                // Other characters are placed in the form as given.
                maps.put("pageByLastTime",((String)pageByLastTime).replace(" ","%20"));
                Log.i("csm","param=" +ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipcAlarm/getAlarmList?userGUID=" + alarmGUID +
                        "&pageByLastTime=" + pageByLastTime +
                        "&pageSize=" + pageSize + "&readed=" + (readed == true ? "0" : "") + "&startTime=" + startTime + "&endTime=" + endTime);
            }
        }

        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObjectData(url,maps);
        Log.i(TAG, "url" + url);
        Log.i(TAG, " json=" + json);
        if (json == null) {
            alarmPageResult.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get alarmlist fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    alarmPageResult.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "get alarmlist fail");
                } else {
                    alarmPageResult.setResult(BaseResult.SUCCESS);
                    alarmPageResult.setTotalSize(json.getInt("totalSize"));
                    // pageByLastTime is required in the reply and stored on the result. A reply
                    // without it ends in a format error.
                    alarmPageResult.setPageByLastTime(json.getString("pageByLastTime"));
                    if (json.has("alarmList")) {
                        JSONArray array = json.getJSONArray("alarmList");
                        List<CSMAlarmInfoEntity> entityList = new ArrayList<>();
                        alarmPageResult.setAlarmList(entityList);
                        for (int j = 0; j < array.length(); j++) {
                            CSMAlarmInfoEntity entity = new CSMAlarmInfoEntity();
                            entityList.add(entity);
                            JSONObject jsonObject = array.getJSONObject(j);
                            entity.setSn(jsonObject.getString("sn"));
                            // The entry parsing here repeats the index-paged overload: devcieGuid
                            // may be null, the record fields are only read when recordStatus is 1,
                            // and readed must be an int.
                            entity.setDeviceGuid(jsonObject.isNull("devcieGuid") ? "" : jsonObject.getString("devcieGuid"));
                            entity.setAlarmImg(jsonObject.getString("alarmImg"));
                            entity.setId(jsonObject.getLong("id"));
                            entity.setType(jsonObject.getInt("type"));
                            entity.setSTBGUID(alarmGUID);

                            try{
                                entity.setRecordStatus(jsonObject.getInt("recordStatus"));
                                if (entity.getRecordStatus() == 1){
                                    entity.setServerId(jsonObject.getString("serverId"));
                                    entity.setRawFilePath(jsonObject.getString("rawFilePath"));
                                }
                            }catch (Exception e){
                                ELog.i(TAG,"recordStatus 解析错误");
                            }
                            entity.setRead(jsonObject.getInt("readed") == 1 ? true : false);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                entity.setDate(dateFormat.parse(jsonObject.getString("date")).getTime());
                            } catch (ParseException e) {
                                ELog.e(TAG, " alarmlist date format error");
                            }
                        }
                    }
                    ELog.i(TAG, "get alarmlist success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                alarmPageResult.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return alarmPageResult;
    }

    /**
     * Fetches one page of offline records and appends them to the given entity's list, creating
     * the entity and the list when they are null. Passing the same entity for each page builds up
     * the rows of several pages.
     */
    public OfflineListEntity getOfflineList(String guid, String isOnLine, String pageIndex, String pageSize, OfflineListEntity entity) {
        if (entity == null){
                entity = new OfflineListEntity();
        }
        String url;
        // With guid null, the query asks by user only and sends isOnLine as userGuid. Otherwise
        // guid goes out as deviceSn and isOnLine as userGUID. The key's case differs between the
        // two branches.
        if (guid == null){
                url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/getOfflineList?userGuid=" + isOnLine +
                        "&pageIndex=" + pageIndex +
                        "&pageSize=" + pageSize;
        } else {
                url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/getOfflineList?deviceSn=" + guid +
                        "&userGUID=" + isOnLine +
                        "&pageIndex=" + pageIndex +
                        "&pageSize=" + pageSize;
        }
        Log.i(TAG, "url=" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
                    entity.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get getOfflineList fail");
        } else {
            try {
                        if (!json.getBoolean("result")) {
                            entity.setResult(BaseResult.DATA_BASE_ERROR);
                } else {
                            entity.setResult(BaseResult.SUCCESS);
                            // "list" is required once the result flag is true.
                            JSONArray list = json.getJSONArray("list");
                            // An existing list is kept and extended rather than replaced. For
                            // example, 20 rows already held plus 10 in the reply leaves 30 rows,
                            // with the new ones at indexes 20 to 29.
                            if (entity.getList() == null) {
                                entity.setList(new ArrayList<OfflineListEntity.ListBean>());
                            }
                            Log.i(TAG,"jsonArray.length()=="+ list.length());
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject info = list.getJSONObject(i);
                                // The new row is added first and then filled through the last
                                // index, which is always the row just added.
                                entity.getList().add(new OfflineListEntity.ListBean());
                                entity.getList().get(entity.getList().size() - 1).setGuid(info.getString("guid"));
                                entity.getList().get(entity.getList().size() - 1).setOfflineDate(info.getString("offlineDate"));
                                entity.getList().get(entity.getList().size() - 1).setOnline(info.getBoolean("online"));
                            }
                        }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The full reply is logged once the flag has been handled, whatever branch was taken.
            ELog.e(TAG, "getOfflineList json=" + json.toString());
        }
        return entity;
    }

    /**
     * The same as the offline-list call above but with a time window. startTime and enTime are
     * always appended, so a null goes out as the text "null". Each row also reads a required
     * integer id.
     */
    public OfflineListEntity getOfflineList(String guid, String isOnLine, String pageIndex, String pageSize, OfflineListEntity entity,String startTime,String enTime) {
        if (entity == null){
            entity = new OfflineListEntity();
        }
        String url;
        if (guid == null){
            url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/getOfflineList?userGuid=" + isOnLine +
                    "&pageIndex=" + pageIndex +
                    "&pageSize=" + pageSize+
                    "&startTime="+startTime+
                    "&endTime="+enTime;
        } else {
            url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/getOfflineList?deviceSn=" + guid +
                    "&userGUID=" + isOnLine +
                    "&pageIndex=" + pageIndex +
                    "&pageSize=" + pageSize+
                    "&startTime="+startTime+
                    "&endTime="+enTime;
        }
        Log.i(TAG, "url=" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            entity.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "get getOfflineList fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    entity.setResult(BaseResult.DATA_BASE_ERROR);
                } else {
                    entity.setResult(BaseResult.SUCCESS);
                    JSONArray list = json.getJSONArray("list");
                    if (entity.getList() == null) {
                        entity.setList(new ArrayList<OfflineListEntity.ListBean>());
                    }
                    Log.i(TAG,"jsonArray.length()=="+ list.length());
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject info = list.getJSONObject(i);
                        entity.getList().add(new OfflineListEntity.ListBean());
                        entity.getList().get(entity.getList().size() - 1).setGuid(info.getString("guid"));
                        // id is read here but not in the overload without a time window, so
                        // replies to this request must include it.
                        entity.getList().get(entity.getList().size() - 1).setId(info.getInt("id"));
                        entity.getList().get(entity.getList().size() - 1).setOfflineDate(info.getString("offlineDate"));
                        entity.getList().get(entity.getList().size() - 1).setOnline(info.getBoolean("online"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ELog.e(TAG, "getOfflineList json=" + json.toString());
        }
        return entity;
    }

    /**
     * Marks alarms as read by an ids string, which is passed into the query as given.
     */
    public CSMBaseResult setAlarmInfoReaded(String ids){
        CSMBaseResult result = new CSMBaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipcAlarm/setAlarmInfoReaded?ids="+ids;
        Log.i(TAG, "url=" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "setAlarmInfoReaded fail");
        } else {
            Log.i("setAlarmInfoReaded","json=" + json.toString());
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "setAlarmInfoReaded fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "setAlarmInfoReaded success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Marks a user's alarms as read, optionally only within a time range. The range is sent only
     * when starTime is non-null and non-empty. In that case endTime is appended as given, so a
     * null endTime becomes "null".
     */
    public CSMBaseResult setAlarmInfoReaded(String userGUID,String starTime,String endTime){
        CSMBaseResult result = new CSMBaseResult();
        String url = "";
        if (starTime != null && starTime.length() > 0){
            url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipcAlarm/setAlarmInfoReaded?userId="+ userGUID
                    + "&startTime=" + starTime + "&endTime=" + endTime;
        } else {
            url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipcAlarm/setAlarmInfoReaded?userId="+ userGUID;
        }
        Log.i(TAG, "url=" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "setAlarmInfoReaded fail");
        } else {
            Log.i("setAlarmInfoReaded","json=" + json.toString());
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "setAlarmInfoReaded fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "setAlarmInfoReaded success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Sends a control command to a camera identified by sn, setting its trackType. Only the result
     * flag is read. The result object is a CSMBaseResult returned through its BaseResult type.
     */
    public BaseResult deviceCtrl(String sn,int trackType){
        BaseResult result = new CSMBaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/deviceCtrl?guid=" + sn +
        "&trackType=" + trackType;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "url=" + url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "deviceCtrl fail");
        } else {
            Log.i("deviceCtrl","json=" + json.toString());
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "deviceCtrl fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "deviceCtrl success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Same request as the two-argument deviceCtrl, with recordType=Record added in front of guid.
     */
    public BaseResult deviceCtrl(String sn,int trackType, String addSn){
        BaseResult result = new CSMBaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/deviceCtrl?recordType=Record&guid=" + sn +
                "&trackType=" + trackType;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "url=" + url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "deviceCtrl fail");
        } else {
            Log.i("deviceCtrl","json=" + json.toString());
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "deviceCtrl fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "deviceCtrl success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Adds the user's like to a family-circle post identified by applyUUID. Like the other circle
     * endpoints, it checks "success" rather than "result".
     */
    public BaseResult addFabulous(String applyUUID, String userId){
        BaseResult result = new CSMBaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/fabulous/addFamilyFabulous?applyUUID=" + applyUUID +
        "&userId=" + userId;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "url=" + url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "deviceCtrl fail");
        } else {
            Log.i("deviceCtrl","json=" + json.toString());
            try {
                if (!json.getBoolean("success")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "deviceCtrl fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "deviceCtrl success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Removes the user's like from a post. The request mirrors addFabulous with a different path.
     */
    public BaseResult delFabulous(String applyUUID, String userId){
        BaseResult result = new CSMBaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/fabulous/delFamilyFabulous?applyUUID=" + applyUUID +
                "&userId=" + userId;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "url=" + url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "deviceCtrl fail");
        } else {
            Log.i("deviceCtrl","json=" + json.toString());
            try {
                if (!json.getBoolean("success")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "deviceCtrl fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "deviceCtrl success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Updates a whole message thread between two users. markRead and deleteThrad are appended as
     * "true" or "false", as allRead and delete.
     */
    public BaseResult markThread(String userGUID,String otherGuid,boolean markRead,boolean deleteThrad){
        BaseResult result = new CSMBaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoMessage/markThread?fromUserId=" + userGUID +
                "&toUserId=" + otherGuid + "&allRead="+markRead +"&delete="+deleteThrad;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "url=" + url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "deviceCtrl fail");
        } else {
            Log.i("deviceCtrl","json=" + json.toString());
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "deviceCtrl fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "deviceCtrl success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Sends one arbitrary setting to a camera as name=value after the guid. For example name
     * "trackType" and value "1" add &trackType=1. The caller supplies both parts as raw query
     * text.
     */
    public BaseResult deviceCtrl(String sn,String name, String value){
        BaseResult result = new CSMBaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/deviceCtrl?recordType=Record&guid=" + sn
                + "&" + name + "=" +value;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "url=" + url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "deviceCtrl fail");
        } else {
            Log.i("deviceCtrl","json=" + json.toString());
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "deviceCtrl fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "deviceCtrl success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Sets a camera's recording stream, mode and type in one request. Each value is appended as
     * given.
     */
    public BaseResult deviceCtrl(String sn,String recordStream, String recordMode, String recordType){
        BaseResult result = new CSMBaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/deviceCtrl?guid=" + sn +
                "&recordStream=" + recordStream+
                "&recordMode=" + recordMode+
                "&recordType=" + recordType;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "url=" + url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "deviceCtrl fail");
        } else {
            Log.i("deviceCtrl","json=" + json.toString());
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "deviceCtrl fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "deviceCtrl success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Requests a playable URL for a stored file on a given media server. The transport number is
     * sent under the key mediaTransprt, spelled as the server expects it. On success the result
     * carries fullURL.
     */
    public ReviewPlayUrlBean getReviewPlayUrl(String serverIP,String rawFilePath,int mediaTransport){
        ReviewPlayUrlBean result = new ReviewPlayUrlBean();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/getReviewPlayUrl?serverId=" + serverIP +
                "&rawFilePath=" + rawFilePath +
                "&mediaTransprt=" + mediaTransport ;

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "getReviewPlayUrl fail");
        } else {
            Log.i("getReviewPlayUrl","json=" + json.toString());
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "getReviewPlayUrl fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    // fullURL is read after SUCCESS is set, so if it is missing the catch turns
                    // the result into a format error.
                    result.setFullURL(json.getString("fullURL"));
                    ELog.i(TAG, "getReviewPlayUrl success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Queries the unread alarm endpoint for a user. Only the result flag of the reply is read into
     * the result.
     */
    public notReadAlarmCountResult notReadAlarmCount(String userGUID){
        notReadAlarmCountResult result = new notReadAlarmCountResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipcAlarm/notReadAlarmCount?userId=" + userGUID;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "notReadAlarmCount fail");
        } else {
            Log.i("notReadAlarmCount","json=" + json.toString());
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "notReadAlarmCount fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "notReadAlarmCount success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Deletes a user's alarms, optionally within a time range. As in setAlarmInfoReaded, the range
     * is included only when starTime is non-empty.
     */
    public CSMBaseResult delAlarm(String userGUID,String starTime,String endTime){
        CSMBaseResult result = new CSMBaseResult();
        String url = "";
        if (starTime != null && starTime.length() > 0){
            url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipcAlarm/delAlarm?userId="+ userGUID
                    + "&startTime=" + starTime + "&endTime=" + endTime;
        } else {
            url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipcAlarm/delAlarm?userId="+ userGUID;
        }
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "delAlarm fail");
        } else {
            Log.i("delAlarm","json=" + json.toString());
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "delAlarm fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "delAlarm success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Deletes alarms by an ids string, which goes into the query as given.
     */
    public CSMBaseResult delAlarm(String ids){
        CSMBaseResult result = new CSMBaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipcAlarm/delAlarm?ids="+ids;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "delAlarm fail");
        } else {
            Log.i("delAlarm","json=" + json.toString());
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "delAlarm fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "delAlarm success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Deletes offline records by an ids string, which goes into the query as given.
     */
    public CSMBaseResult delOffline(String ids){
        CSMBaseResult result = new CSMBaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/delOffline?ids="+ids;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "delOffline fail");
        } else {
            Log.i("delOffline","json=" + json.toString());
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "delAlarm fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "delOffline success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Deletes a user's offline records within a time range. Both times are always appended, with
     * no empty check.
     */
    public CSMBaseResult delOffline(String userGUID,String starTime,String endTime){
        CSMBaseResult result = new CSMBaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/delOffline?userId="+ userGUID
                + "&startTime=" + starTime + "&endTime=" + endTime;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "delOffline fail");
        } else {
            Log.i("delOffline","json=" + json.toString());
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "delOffline fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "delOffline success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Starts camera playback and returns a session id and play URL. viewUserId carries customerId
     * and hostUserId carries userId. A time range is included only when both ends are given.
     * rotation is sent as interactiveMode.
     */
    public CSMIpcStartPlayResult ipcStartPlay(String deviceSN, String customerId, String userId, String startTime, String endTime,Boolean isMobile,boolean rotation) {
        CSMIpcStartPlayResult result = new CSMIpcStartPlayResult();

        // without a logged-in user the fixed fallback server is used
        String url;
        String temp= AppConfig.getInstance(null).getUserGUID();
        if (temp!=null&&temp.length()>0){
            url = ServerConfigure.getInstance().getCSMURL();
        }else {
            url="http://fallback-server.example:9554/csm_v3/";
        }
        // isMobile is a Boolean compared with false, so it is unboxed, and a null isMobile throws
        // NullPointerException before any request is sent.
        if(isMobile==false){
            url =  url+ "/TAPI/ipc/startPlay?sn=" + deviceSN
                    + "&viewUserId=" + customerId
                    + "&hostUserId=" + userId
                    + "&mobile=false"
                    + "&interactiveMode="+rotation;
        }
        else{
            url =  url+ "/TAPI/ipc/startPlay?sn=" + deviceSN
                    + "&viewUserId=" + customerId
                    + "&hostUserId=" + userId
                    + "&mobile=true"
                    + "&interactiveMode="+rotation;
        }
        // This log line is written before the optional time range is added, so the logged URL may
        // be shorter than the one requested.
        Log.d("CSMInteractive", "ipcStartPlay: " + url);
        // Both ends must be non-null for either to be sent. With one null, the request goes out
        // with no time range at all.
        if(startTime != null && endTime != null) {
            url = url + "&startTime=" + startTime;
            url = url + "&endTime=" + endTime;
        }

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "ipcStartPlay fail");
        } else {
            Log.i("litao","startPlay" + "=" + json);
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    // On failure the busy and offline flags are both required. If either is
                    // missing, the catch replaces DATA_BASE_ERROR with a format error.
                    result.setErrorDeviceBusy(json.getBoolean("errorDeviceBusy"));
                    result.setErrorDeviceOffLine(json.getBoolean("errorDeviceOffLine"));
                    ELog.e(TAG, "ipcStartPlay fail");
                } else {
                    // sessionId names the playback session that ipcStopPlay, ipcKeepPlay,
                    // ipcPausePlay, ipcResumePlay, startTalk and setSpeed take. playUrl is what a
                    // player opens.
                    result.setSessionId(json.getString("sessionId"));
                    result.setPlayUrl(json.getString("playUrl"));
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "ipcStartPlay success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }

        return result;
    }

    /**
     * Same playback start as the overload above, without interactiveMode. On failure it also keeps
     * the server's optional errorDetail as the error message.
     */
    public CSMIpcStartPlayResult ipcStartPlay(String deviceSN, String customerId, String userId, String startTime, String endTime,Boolean isMobile) {
        CSMIpcStartPlayResult result = new CSMIpcStartPlayResult();

        String url;
        String temp= AppConfig.getInstance(null).getUserGUID();
        if (temp!=null&&temp.length()>0){
            url = ServerConfigure.getInstance().getCSMURL();
        }else {
            url="http://fallback-server.example:9554/csm_v3/";
        }
        if(isMobile==false){
            url =  url+ "/TAPI/ipc/startPlay?sn=" + deviceSN
                    + "&viewUserId=" + customerId
                    + "&hostUserId=" + userId
                    + "&mobile=false";
        }
        else{
            url =  url+ "/TAPI/ipc/startPlay?sn=" + deviceSN
                    + "&viewUserId=" + customerId
                    + "&hostUserId=" + userId
                    + "&mobile=true";
        }
        if(startTime != null && endTime != null) {
            url = url + "&startTime=" + startTime;
            url = url + "&endTime=" + endTime;
        }

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "ipcStartPlay fail");
        } else {
            Log.i("litao","startPlay" + "=" + json);
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    result.setErrorDeviceBusy(json.getBoolean("errorDeviceBusy"));
                    result.setErrorDeviceOffLine(json.getBoolean("errorDeviceOffLine"));
                    // errorDetail is optional, unlike the busy and offline flags read just before
                    // it.
                    if (json.has("errorDetail")){
                        result.setErrorMessage(json.getString("errorDetail"));
                    }
                    ELog.e(TAG, "ipcStartPlay fail");
                } else {
                    result.setSessionId(json.getString("sessionId"));
                    result.setPlayUrl(json.getString("playUrl"));
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "ipcStartPlay success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }

        return result;
    }

    /**
     * Ends a playback session by its session id. The reply and URL are logged together once a
     * reply arrives.
     */
    public BaseResult ipcStopPlay(String sessionId) {
        BaseResult result = new BaseResult();
        String url;
        url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/stopPlay?sessionId=" + sessionId;

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "ipcStopPlay fail");
        } else {
            ELog.i(TAG, "ipcStopPlay json=" + json + "   url="+ url);
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "ipcStopPlay fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "ipcStopPlay success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }

        return result;
    }

    /**
     * Starts two-way audio within a playback session. On success the result carries
     * uploadSessionId and uploadUrl, the target for the audio the client sends.
     */
    public StartTalkResult startTalk(String sessionId){
        StartTalkResult result = new StartTalkResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/startTalk?sessionId=" + sessionId;
        Log.i(TAG, "url=" + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "startTalk fail");
        } else {
            Log.i("litao","json=" + json);
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "startTalk fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    result.setUploadSessionId(json.getString("uploadSessionId"));
                    result.setUploadUrl(json.getString("uploadUrl"));
                    ELog.i(TAG, "startTalk success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Stops two-way audio for a session. The log messages are the same as ipcStopPlay's.
     */
    public BaseResult stopTalk(String sessionId){
        BaseResult result = new BaseResult();
        String url;
        url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/stopTalk?sessionId=" + sessionId;

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "ipcStopPlay fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "ipcStopPlay fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "ipcStopPlay success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }

        return result;
    }

    /**
     * Sends a keep request for a playback session. Each call is a single request, so any repeating
     * is up to the caller.
     */
    public BaseResult ipcKeepPlay(String sessionId) {
        BaseResult result = new BaseResult();

        String url;

        url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/keep?sessionId=" + sessionId;



        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "ipcKeepPlay fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "ipcKeepPlay fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "ipcKeepPlay success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }

        return result;
    }

    /**
     * Pauses playback of a session. The token argument is sent as sessionId.
     */
    public BaseResult ipcPausePlay(String token) {
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/pause?sessionId=" + token;
        Log.i(TAG, "url=" + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "json=" + json);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "ipcPausePlay fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "ipcPausePlay fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "ipcPausePlay success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Resumes a paused session. The token is sent as sessionId, as in ipcPausePlay.
     */
    public BaseResult ipcResumePlay(String token) {
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/resume?sessionId=" + token;
        Log.i(TAG, "url=" + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.i(TAG, "json=" + json);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "ipcResumePlay fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "ipcResumePlay fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "ipcResumePlay success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Moves playback of a session to seekTime, which is sent as an int as given.
     */
    public BaseResult ipcJumpPlay(String sessionId, int seekTime) {
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/csm/TAPI/ipc/jump?sessionId=" + sessionId + "&seekTime=" +seekTime;

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "ipcJumpPlay fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "ipcJumpPlay fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "ipcJumpPlay success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Asks which time slices a camera has recorded between two times. Both times are required:
     * with either null it returns PARAMETER_ERROR without sending a request. sipAddress is sent as
     * hostUserId.
     */
    public CSMIpcGetReviewRangeResult ipcGetReviewRange(String deviceSN, String sipAddress, String startTime, String endTime) {
        CSMIpcGetReviewRangeResult result = new CSMIpcGetReviewRangeResult();
        String url;
        String temp= AppConfig.getInstance(null).getUserGUID();
        if (temp!=null&&temp.length()>0){
            url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/getReviewRange?sn=" + deviceSN + "&hostUserId="
                    + sipAddress;
        }else {
            url = "http://fallback-server.example:9554/csm_v3/TAPI/ipc/getReviewRange?sn=" + deviceSN + "&hostUserId="
                    + sipAddress;
        }

        if(startTime != null && endTime != null) {
            url = url + "&startTime=" + startTime;
            url = url + "&endTime=" + endTime;
            Log.d("CSMInteractive", "ipcGetReviewRange: " + url);
            JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
            if (json == null) {
                result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
                ELog.e(TAG, "ipcGetReviewRange fail");
            } else {
                ELog.i("litao", "ipcGetReviewRange" + "=" + json.toString());
                try {
                    if (!json.getBoolean("result")) {
                        result.setResult(BaseResult.DATA_BASE_ERROR);
                        ELog.e(TAG, "ipcGetReviewRange fail");
                        // errorCode is read after DATA_BASE_ERROR is set. If it is missing, the
                        // broad catch turns the result into a format error.
                        result.setErrorCode(json.getInt("errorCode"));
                    } else {
                        result.setSliceCount(json.getInt("sliceCount"));
                        result.setStorageStatus(json.getInt("storageStatus"));
                        // Slices are built only for a positive count. With zero slices the result
                        // is still SUCCESS and carries no slice array.
                        if (result.getSliceCount() > 0) {

                            CSMIpcGetReviewRangeResult.Slice[] slice_list = new CSMIpcGetReviewRangeResult.Slice[result.getSliceCount()];
                            JSONArray sliceJsonArray = json.getJSONArray("slice");
                            // The count and the array must agree. For example sliceCount 3 with a
                            // slice array of 2 returns SERVER_RESPONSE_FORMAT_ERROR at once and
                            // sets no slices.
                            if (sliceJsonArray.length() != result.getSliceCount()) {
                                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
                                ELog.e(TAG, "ipcGetReviewRange fail, slice count not match array");
                                return result;
                            }
                            for (int j = 0; j < result.getSliceCount(); j++) {
                                CSMIpcGetReviewRangeResult.Slice slice = new CSMIpcGetReviewRangeResult.Slice();
                                JSONObject sliceJson = sliceJsonArray.getJSONObject(j);
                                slice.setStartTime(sliceJson.getString("startTime"));
                                slice.setEndTime(sliceJson.getString("endTime"));
                                slice_list[j] = slice;
                            }
                            result.setSlices(slice_list);
                        }

                        result.setResult(BaseResult.SUCCESS);
                        ELog.i(TAG, "ipcGetReviewRange success");
                    }
                } catch (Exception e) {
                    ELog.e(TAG, "JSON format error" + e);
                    result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
                }

            }
        } else {
            result.setResult(BaseResult.PARAMETER_ERROR);
            ELog.e(TAG, "ipcGetReviewRange fail, param error");
        }


        return result;
    }

    /**
     * Asks whether playback of a session has reached its end. Every failure, including no reply, a
     * false flag or bad JSON, returns false, the same value as not at the end.
     */
    public boolean ipcIsEofOfPlay(String sessionId) {
        String url = ServerConfigure.getInstance().getCSMURL() + "/csm/TAPI/ipc/isEof?sessionId=" + sessionId;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            ELog.e(TAG, "ipcIsEofOfPlay fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    ELog.e(TAG, "ipcIsEofOfPlay fail");
                } else {
                    ELog.i(TAG, "ipcIsEofOfPlay success");
                    return json.getBoolean("isEof");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
            }
        }
        return false;
    }

    /**
     * Asks whether a camera is online. It uses the configured base URL when a user GUID is stored,
     * otherwise a fixed host. sipAddress is added only when sipId is non-null. As in
     * ipcIsEofOfPlay, any failure returns false, the same value as offline.
     */
    public boolean ipcIsOnline(String deviceSn ,String sipId){
        String url;
        if(AppConfig.getInstance(null).getUserGUID()!=null && AppConfig.getInstance(null).getUserGUID().length()>0) {
            url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/isOnline?sn=" + deviceSn;
        }else {
            url = "http://fallback-server.example:9554/csm_v3/TAPI/ipc/isOnline?sn=" + deviceSn;
        }
        if(sipId!=null){
            url = url + "&sipAddress=" + sipId;
        }
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        ELog.e(TAG, "url==" + url);
        if (json == null) {
            ELog.e(TAG, "ipcIsOnline fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    ELog.e(TAG, "ipcIsOnline fail");
                } else {
                    ELog.i(TAG, "ipcIsOnline success");
                    return json.getBoolean("online");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
            }
        }
        return false;
    }

    /**
     * Fetches one page of past meetings for a user. Each meeting's guest list is flattened into
     * two comma-joined strings: guest ids, and their 1-based positions. isMobile is sent as
     * compactMode.
     */
    public MeetingHistoryRecordToken getHistoryMeetingInfo(String userId, int pageIndex, int pageSize,String isMobile) {
        MeetingHistoryRecordToken token=new MeetingHistoryRecordToken();
        // %d requires the page values to be ints, and %s renders a null userId or isMobile as
        // "null".
        String param = String.format("userId=%s&pageIndex=%d&pageSize=%d&compactMode=%s", userId, pageIndex, pageSize,isMobile);
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/meeting/getHistoryMeetingInfo?" + param;
        ELog.i(TAG, "getHistoryMeetingInfo url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal getHistoryMeetingInfo fail");
        } else {
            try {
                if (json.getBoolean("result")) {
                    token.setResult(BaseResult.SUCCESS);
                    JSONArray meetingInfos=json.getJSONArray("meetingInfos");
                    List<MeetingHistoryRecordItem> meetingHistoryRecordItems=new ArrayList<MeetingHistoryRecordItem>();
                    for(int j=0;j<meetingInfos.length();j++){
                        JSONObject jsonItem= meetingInfos.getJSONObject(j);
                        MeetingHistoryRecordItem meetingHistoryRecordItem=new MeetingHistoryRecordItem();
                        meetingHistoryRecordItem.setHostId(jsonItem.getString("hostId"));
                        meetingHistoryRecordItem.setHostName(jsonItem.getString("hostName"));
                        meetingHistoryRecordItem.setWatchModePassword(jsonItem.getString("watchModePassword"));
                        meetingHistoryRecordItem.setInteractModePassword(jsonItem.getString("interactModePassword"));
                        meetingHistoryRecordItem.setEndTime(jsonItem.getString("endTime"));
                        meetingHistoryRecordItem.setSn(jsonItem.getString("sn"));
                        meetingHistoryRecordItem.setMeetingTitle(jsonItem.getString("meetingTitle"));
                        meetingHistoryRecordItem.setStartTime(jsonItem.getString("startTime"));
                        JSONArray guests = jsonItem.getJSONArray("guests");
                        // For guests A, B and C, sbGUID becomes "A,B,C" and sbGuestOrder becomes
                        // "1,2,3". A comma is added after every guest but the last, and an empty
                        // guest array gives two empty strings.
                        StringBuffer sbGUID = new StringBuffer(), sbGuestOrder = new StringBuffer();
                        for(int i=0;i<guests.length();i++){
                            sbGUID.append(guests.getJSONObject(i).getString("guestId"));
                            sbGuestOrder.append(i+1);
                            if(i!=guests.length()-1){
                                sbGuestOrder.append(",");
                                sbGUID.append(",");
                            }
                        }
                        meetingHistoryRecordItem.setSbGuestOrder(sbGuestOrder.toString());
                        meetingHistoryRecordItem.setSbGUID(sbGUID.toString());
                        meetingHistoryRecordItems.add(meetingHistoryRecordItem);
                    }
                    token.setMeetingHistoryRecordItems(meetingHistoryRecordItems);

                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "getHistoryMeetingInfo  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "getHistoryMeetingInfo JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }

    /**
     * Fetches one page of meeting recordings and returns them in a map keyed by sn. A later entry
     * with the same sn replaces an earlier one, and the HashMap does not keep the server's order.
     */
    public GetMeetingRecord getMeetingRecord(String userId, int pageIndex, int pageSize) {
        GetMeetingRecord token=new GetMeetingRecord();
        String param = String.format("userId=%s&pageIndex=%d&pageSize=%d", userId, pageIndex, pageSize);
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/meeting/getMeetingRecord?" + param;
        ELog.i(TAG, "getMeetingRecord url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal getMeetingRecord fail");
        } else {
            try {
                if (json.getBoolean("result")) {
                    token.setResult(BaseResult.SUCCESS);
                    JSONArray meetingRecordInfos = json.getJSONArray("meetingRecordInfos");
                    Map<String, GetMeetingRecord.MeetingRecordInfos> mapItems=new HashMap<String, GetMeetingRecord.MeetingRecordInfos>();
                    for(int j=0;j<meetingRecordInfos.length();j++){
                        JSONObject jsonItem= meetingRecordInfos.getJSONObject(j);
                        GetMeetingRecord.MeetingRecordInfos meetingHistoryRecordItem=new GetMeetingRecord.MeetingRecordInfos();
                        meetingHistoryRecordItem.setHostName(jsonItem.getString("hostName"));
                        meetingHistoryRecordItem.setEndTime(jsonItem.getString("endTime"));
                        meetingHistoryRecordItem.setSn(jsonItem.getString("sn"));
                        meetingHistoryRecordItem.setMeetingTitle(jsonItem.getString("meetingTitle"));
                        meetingHistoryRecordItem.setStartTime(jsonItem.getString("startTime"));
                        meetingHistoryRecordItem.setShare(jsonItem.getBoolean("share"));
                        // The key is read from the JSON again rather than from the item, so it
                        // matches the item's sn.
                        mapItems.put(jsonItem.getString("sn"),meetingHistoryRecordItem);
                    }
                    token.setMeetingRecordInfos(mapItems);

                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "getMeetingRecord  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "getMeetingRecord JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }

    /**
     * 开始录像
     */
    public BaseResult startRecord(String userId, String sn,String customerGUID,int customType) {
        // Asks the server to start recording a meeting. customerGUID is sent as groupId and
        // customType as expect; %s formats the int as plain decimal. A GetMeetingRecord object
        // carries the result code back through the BaseResult return type.
        GetMeetingRecord token=new GetMeetingRecord();
        String param = String.format("userId=%s&meetingSerialNumber=%s&groupId=%s&expect=%s", userId, sn, customerGUID,customType);
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/meeting/startRecord?" + param;
        ELog.i(TAG, "startRecord url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal startRecord fail");
        } else {
            try {
                if (json.getBoolean("result")) {
                    token.setResult(BaseResult.SUCCESS);


                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "startRecord  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "startRecord JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }

    /**
     * 停止录像
     */
    public BaseResult stopRecord(String userId, String sn) {
        // Asks the server to stop recording a meeting. It uses the same result mapping as
        // startRecord.
        GetMeetingRecord token=new GetMeetingRecord();
        String param = String.format("userId=%s&meetingSerialNumber=%s", userId, sn);
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/meeting/stopRecord?" + param;
        ELog.i(TAG, "startRecord url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal startRecord fail");
        } else {
            try {
                if (json.getBoolean("result")) {
                    token.setResult(BaseResult.SUCCESS);


                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "startRecord  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "startRecord JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }
    /**
     * 开始录像
     */
    public BaseResult startVideoCallRecord(String userId, String sn,int customType) {
        // Asks the server to start recording a video call. customType is sent as terminalType and
        // must be an int, since it fills a %d slot.
        BaseResult token=new BaseResult();
        String param = String.format("userId=%s&videoCallSerialNumber=%s&terminalType=%d", userId, sn,customType);
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoCall/startVideoCallRecord?" + param;
        ELog.i(TAG, "startRecord url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal startRecord fail");
        } else {
            try {
                if (json.getBoolean("result")) {
                    token.setResult(BaseResult.SUCCESS);


                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "startRecord  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "startRecord JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }
    /**
     * 保持录像
     */
    public BaseResult keepVideoCallRecord(String userId, String sn) {
        // Sends a keep request for a video call recording identified by user and serial number.
        BaseResult token=new BaseResult();
        String param = String.format("userId=%s&videoCallSerialNumber=%s", userId, sn);
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoCall/keepVideoCallRecord?" + param;
        ELog.i(TAG, "startRecord url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal startRecord fail");
        } else {
            try {
                if (json.getBoolean("result")) {
                    token.setResult(BaseResult.SUCCESS);


                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "startRecord  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "startRecord JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }
    /**
     * 停止录像
     */
    public BaseResult stopVideoCallRecord(String userId, String sn) {
        // Asks the server to stop recording a video call. The path is used exactly as the server
        // names it.
        BaseResult token=new BaseResult();
        String param = String.format("userId=%s&videoCallSerialNumber=%s", userId, sn);
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoCall/stopVideocCallRecord?" + param;
        ELog.i(TAG, "startRecord url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal startRecord fail");
        } else {
            try {
                if (json.getBoolean("result")) {
                    token.setResult(BaseResult.SUCCESS);


                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "startRecord  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "startRecord JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }

    /**
     * 显示录像
     */
    public GetRecordInfo GetRecordInfo(String userId, String sn, int pageIndex, int pageSize) {
        // Fetches one page of recordings for a meeting. isMobile=true is always sent. Each
        // record's address, token, path and length are kept as strings.
        GetRecordInfo token=new GetRecordInfo();
        String param = String.format("userId=%s&meetingSn=%s&pageIndex=%d&pageSize=%d&isMobile=true", userId, sn, pageIndex, pageSize);
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/meeting/getRecordInfo?" + param;
        ELog.i(TAG, "GetRecordInfo url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal GetRecordInfo fail");
        } else {
            try {
                if (json.getBoolean("result")) {
                    token.setResult(BaseResult.SUCCESS);
                    JSONArray meetingInfos=json.getJSONArray("meetingRecordInfos");
                    List<GetRecordInfo.MeetingRecordInfos> meetingHistoryRecordItems=new ArrayList<GetRecordInfo.MeetingRecordInfos>();
                    for(int j=0;j<meetingInfos.length();j++){
                        JSONObject jsonItem= meetingInfos.getJSONObject(j);
                        GetRecordInfo.MeetingRecordInfos meetingHistoryRecordItem=new GetRecordInfo.MeetingRecordInfos();
                        meetingHistoryRecordItem.setEndTime(jsonItem.getString("endTime"));
                        meetingHistoryRecordItem.setMeetingSn(jsonItem.getString("meetingSn"));
                        meetingHistoryRecordItem.setStartTime(jsonItem.getString("startTime"));
                        meetingHistoryRecordItem.setVssAddress(jsonItem.getString("vssAddress"));
                        meetingHistoryRecordItem.setVssToken(jsonItem.getString("vssToken"));
                        meetingHistoryRecordItem.setRecordPath(jsonItem.getString("recordPath"));
                        meetingHistoryRecordItem.setRecordLength(jsonItem.getString("recordLength"));
                        meetingHistoryRecordItems.add(meetingHistoryRecordItem);
                    }
                    token.setMeetingRecordInfos(meetingHistoryRecordItems);

                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "GetRecordInfo  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "GetRecordInfo JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }

    /**
     * 加入会议
     * @param userId 自己的猫眼号
     * @param hostId 会议发起者id
     * @param passworld 加入会议的密码
     * @param sn 会议id
     */
    public BaseResult joinMeeting(String userId,String hostId,String passworld,String sn) {
        BaseResult token=new BaseResult();
        // The four %s slots are filled in order: sn, userId, hostId and passworld.
        String url=String.format(ServerConfigure.getInstance().getCSMURL() +
                "/TAPI/meeting/join?meetingSerialNumber=%s&terminalType=20&userId=%s&hostId=%s&password=%s",
                sn, userId, hostId,passworld);
        // The password is replaced with *** before logging, so the logged URL does not contain it.
        // The request itself still carries it.
        ELog.i(TAG, "joinMeeting url= " + url.replace("password=" + passworld, "password=***"));

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal joinMeeting fail");
        } else {
            try {
                if (json.getBoolean("result")) {
                    token.setResult(BaseResult.SUCCESS);


                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "joinMeeting  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "joinMeeting JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }

    /**
     * 接受会议
     * @param userId 自己的猫眼号
     * @param sn 会议id
     */
    public BaseResult acceptMeeting(String userId,String sn) {
        // Accepts a meeting invitation as terminal type 20. Only the result flag is read.
        BaseResult token=new BaseResult();

        String url=String.format(ServerConfigure.getInstance().getCSMURL() +
                "/TAPI/meeting/accept?meetingSerialNumber=%s&terminalType=20&userId=%s",
                sn, userId);
        ELog.i(TAG, "acceptMeeting url= " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal acceptMeeting fail");
        } else {
            try {
                if (json.getBoolean("result")) {
                    token.setResult(BaseResult.SUCCESS);


                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "acceptMeeting  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "acceptMeeting JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }

    /**
     * 拒绝会议
     * @param userId 自己的猫眼号
     * @param sn 会议id
     */
    public BaseResult rejectMeeting(String userId,String sn) {
        // Declines a meeting invitation. The request shape is the same as acceptMeeting with a
        // different path.
        BaseResult token=new BaseResult();

        String url=String.format(ServerConfigure.getInstance().getCSMURL() +
                "/TAPI/meeting/reject?meetingSerialNumber=%s&terminalType=20&userId=%s",
                sn, userId);
        ELog.i(TAG, "rejectMeeting url= " + url);

        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal rejectMeeting fail");
        } else {
            try {
                if (json.getBoolean("result")) {
                    token.setResult(BaseResult.SUCCESS);
                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "rejectMeeting  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "rejectMeeting JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }

    /**
     * getAllRunningMeeting
     * @param userId 自己的猫眼号
     */
    public MeetingMyMeetingItemToken getAllRunningMeeting(String userId, int pageIndex, int pageSize) {
        // Fetches one page of meetings that are running or scheduled for the user. Each item also
        // gets Chinese display labels for the meeting state and for the user's own state.
        MeetingMyMeetingItemToken token=new MeetingMyMeetingItemToken();
        String param = String.format("userId=%s&pageIndex=%d&pageSize=%d", userId, pageIndex, pageSize);
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/meeting/getAllRunningMeeting?" + param;
        ELog.i(TAG, "getAllRunningMeeting url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal getAllRunningMeeting fail");
        } else {
            ELog.i(TAG, "getAllRunningMeeting json= " + json);
            try {
                if (json.getBoolean("result")) {
                    token.setResult(BaseResult.SUCCESS);
                    JSONArray meetingInfos=json.getJSONArray("meetingInfos");
                    List<MeetingMyMeetingItem> meetingHistoryRecordItems=new ArrayList<MeetingMyMeetingItem>();
                    for(int j=0;j<meetingInfos.length();j++){
                        JSONObject jsonItem= meetingInfos.getJSONObject(j);
                        MeetingMyMeetingItem item=new MeetingMyMeetingItem();
                        item.setHostId(jsonItem.getString("hostId"));
                        item.setHostName(jsonItem.getString("hostName"));
                        item.setInteractMode(jsonItem.getBoolean("interactMode"));
                        item.setMeetingSn(jsonItem.getString("meetingSn"));
                        item.setMyStatus(jsonItem.getString("myStatus"));
                        item.setSchdule(jsonItem.getBoolean("schdule"));
                        item.setMeetingTitle(jsonItem.getString("meetingTitle"));
                        item.setStartTime(jsonItem.getString("startTime"));
                        // schdule true gives the "not started" label ("会议未开始"), false gives the
                        // "in progress" label ("会议进行中").
                        String meetingStatus = item.isSchdule() ? "会议未开始" : "会议进行中";
                        item.setMeetingStatusCH(meetingStatus);
                        // myStatus is always non-null here because getString succeeded. "calling"
                        // is matched here and again falls to the final else below, which gives the
                        // same label, so only "busy" and "left" get different labels.
                        if(item.getMyStatus().equals("calling")){
                            item.setMyStatusCH("未加入");
                        }
                        if(item.getMyStatus().equals("busy")){
                            item.setMyStatusCH("忙碌");
                        }else if(item.getMyStatus().equals("left")){
                            item.setMyStatusCH("已离开");
                        }else{
                            item.setMyStatusCH("未加入");
                        }
                        meetingHistoryRecordItems.add(item);
                    }
                    token.setList(meetingHistoryRecordItems);

                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "getAllRunningMeeting  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "getAllRunningMeeting JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }

    /**
     * 创建会议
     * @param userId 自己的猫眼号
     * @param externalCallerId 呼叫的外部猫眼号
     * @param speakerMode 会议模式
     * @param mainViewNumber 主画面数
     * @param grid_list 宫格数
     * @param screenWatchTime 屏幕切换时间
     * @param title 会议主题
     * @param guest guest列表中间用“，”拼接
     * @param guestOrder guestOrder列表中间用“，”拼接
     * @param interactPassworld 交互模式密码
     * @param watchPassworld 观看密码
     * @param watchGuest 未使用
     * @param watchGuestOrder 未使用
     */
    public newMeetingBean meetingStart(String userId, String externalCallerId,
                                       String speakerMode, String mainViewNumber,
                                       String grid_list, String screenWatchTime,
                                       String title, String guest,
                                       String guestOrder, String interactPassworld,
                                       String watchPassworld,String watchGuest,
                                       String watchGuestOrder) {
        newMeetingBean token=new newMeetingBean();
        // Starts a meeting with a multipart POST, not a GET. On success it returns the server's
        // meetingSerialNumber, the sn that stopMeeting, kickoffMeeting and the other meeting
        // controls send.
        String url=ServerConfigure.getInstance().getCSMURL() + "/TAPI/meeting/start";

        HashMap<String,String> params = new HashMap<String, String>();
        params.put("userId", userId);
        // The keys follow the server's names: externalCallerId goes out as externlDisplayUserId,
        // grid_list as gridNumber, and screenWatchTime as screenSwitchTime.
        params.put("externlDisplayUserId", externalCallerId);
        params.put("speakerMode", speakerMode);
        params.put("mainViewNumber", mainViewNumber);
        params.put("gridNumber", grid_list);
        params.put("screenSwitchTime",  screenWatchTime);
        params.put("meetingTitle", title);
        params.put("guests", guest);
        params.put("guestOrder", guestOrder);
        // The watch lists are always sent empty, and rotation, groupId and terminalType are fixed
        // values that callers cannot set.
        params.put("watchOrder", "");
        params.put("watchGuests", "");

        params.put("rotation", "false");
        params.put("groupId", "11111");
        params.put("interactModePassword", interactPassworld);
        params.put("watchModePassword", watchPassworld);
        params.put("terminalType", "20");

        // The null file map means the POST carries only these text fields.
        JSONObject json = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url,params,null);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "meetingStart fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "meetingStart fail");
                } else {
                    token.setResult(BaseResult.SUCCESS);
                    token.setMeetingSerialNumber(json.getString("meetingSerialNumber"));
                    ELog.i(TAG, "meetingStart success");
                }

            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }

    /**
     * 停止会议
     * @param userId 自己的猫眼号
     * @param hostId 会议发起者
     * @param sn 会议序列号id
     */
    public BaseResult stopMeeting(String userId, String hostId, String sn) {
        // Ends a meeting. hostId is sent under the identify key.
        BaseResult token=new BaseResult();
        String param = String.format("userId=%s&identify=%s&meetingSerialNumber=%s", userId, hostId, sn);
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/meeting/stop?" + param;
        ELog.i(TAG, "stopMeeting url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal stopMeeting fail");
        } else {
            ELog.i(TAG, "stopMeeting url= " + json);
            try {
                if (json.getBoolean("result")) {
                    token.setResult(BaseResult.SUCCESS);
                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "stopMeeting  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "stopMeeting JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }

    /**
     * 踢人
     * @param userId 自己的猫眼号
     * @param hostId 会议发起者
     * @param sn 会议序列号id
     * @param guests 用逗号拼接的猫眼号
     */
    public BaseResult kickoffMeeting(String userId, String hostId, String sn,String guests) {
        // Removes guests from a meeting. guests is placed into the query as given, and hostId goes
        // out as identify.
        BaseResult token=new BaseResult();
        String param = String.format("userId=%s&identify=%s&meetingSerialNumber=%s&guests=%s", userId, hostId, sn,guests);
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/meeting/kickoff?" + param;
        ELog.i(TAG, "stopMeeting url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal stopMeeting fail");
        } else {
            ELog.i(TAG, "stopMeeting url= " + json);
            try {
                if (json.getBoolean("result")) {
                    token.setResult(BaseResult.SUCCESS);
                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "stopMeeting  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "stopMeeting JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }

    /**
     * 发言控制
     * @param userId 自己的猫眼号
     * @param hostId 会议发起者
     * @param sn 会议序列号id
     * @param guests guests
     * @param isAllow 是否允许发言
     */
    public BaseResult controlSpeech(String userId, String hostId, String sn,String guests,boolean isAllow) {
        BaseResult token=new BaseResult();
        // The slots are filled in order, so userId is sent as userId, hostId as identify, sn as
        // meetingSerialNumber, guests under the hostId key, and isAllow as "true" or "false".
        String param = String.format("userId=%s&identify=%s&meetingSerialNumber=%s&hostId=%s&enable=%s", userId, hostId, sn,guests,isAllow);
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/meeting/switchSpeech?" + param;
        ELog.i(TAG, "controlSpeech url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal controlSpeech fail");
        } else {
            ELog.i(TAG, "controlSpeech url= " + json);
            try {
                if (json.getBoolean("result")) {
                    token.setResult(BaseResult.SUCCESS);
                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "controlSpeech  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "controlSpeech JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }

    /**
     * 切全屏、多宫格
     * @param userId 自己的猫眼号
     * @param hostId 会议发起者
     * @param sn 会议序列号id
     * @param isFullScreen 是否全屏  true全屏  false多宫格
     */
    public BaseResult speakerFullScreen(String userId, String hostId, String sn, Boolean isFullScreen) {
        BaseResult token=new BaseResult();
        // userId fills the hostId slot and hostId fills identify. A null isFullScreen is formatted
        // as "null".
        String param = String.format("hostId=%s&identify=%s&meetingSerialNumber=%s&enable=%s", userId, hostId, sn,isFullScreen);
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/meeting/speakerFullScreen?" + param;
        ELog.i(TAG, "speakerFullScreen url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal speakerFullScreen fail");
        } else {
            ELog.i(TAG, "speakerFullScreen url= " + json);
            try {
                if (json.getBoolean("result")) {
                    token.setResult(BaseResult.SUCCESS);
                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "speakerFullScreen  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "speakerFullScreen JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }

    /**
     * 切换屏幕模式
     * @param userId 自己的猫眼号
     * @param sn 视频通话序列号
     * @param mode 屏幕模式
     */
    public BaseResult switchScreenMode(String userId, String sn, String mode) {
        // Sets the screen mode of a video call by serial number. The mode is passed as given.
        BaseResult token=new BaseResult();
        String param = String.format("userId=%s&videoCallSerialNumber=%s&screenMode=%s", userId, sn, mode);
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoCall/switchScreenMode?" + param;
        ELog.i(TAG, "switchScreenMode url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal switchScreenMode fail");
        } else {
            ELog.i(TAG, "switchScreenMode url= " + json);
            try {
                if (json.getBoolean("result")) {
                    token.setResult(BaseResult.SUCCESS);
                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "switchScreenMode  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "switchScreenMode JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }

    /**
     * 删除家庭圈内容
     * @param id 内容id
     */
    public BaseResult delFamilyCircleInfo(String id) {
        // Deletes one family-circle post by id. Like the other circle endpoints, it checks the
        // "success" flag.
        BaseResult token=new BaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/circle/delFamilyCircleInfo?id=" + id;
        ELog.i(TAG, "delFamilyCircleInfo url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            token.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal speakerFullScreen fail");
        } else {
            ELog.i(TAG, "delFamilyCircleInfo url= " + json);
            try {
                if (json.getBoolean("success")) {
                    token.setResult(BaseResult.SUCCESS);
                } else {
                    token.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "delFamilyCircleInfo  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "delFamilyCircleInfo JSON format error" + e);
                token.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return token;
    }

    public UMSGetIpcInfoResult getIpcInfo(String userGUID) {
        // Lists the user's cameras and then fetches each camera's status. A list of N cameras
        // therefore costs N+1 requests, made one after another before this method returns.
        UMSGetIpcInfoResult result = new UMSGetIpcInfoResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipcAlarm/getAlarmDeviceStatus?userGUID=" + userGUID;
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "getIpcInfo fail");
        } else {
            try {
                // Success here is errCode equal to 1, not a boolean flag. Any other value gives
                // DATA_BASE_ERROR.
                if (json.getInt("errCode") != 1) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "getIpcInfo fail");
                } else {
                    result.setCount(json.getInt("dataSize"));
                    JSONArray ipc_list = json.getJSONArray("data");
                    // dataSize must match the array length. For example dataSize 2 with three
                    // entries returns a format error before any status request is made.
                    if (ipc_list.length() != result.getCount()) {
                        ELog.e(TAG, "ipc count not match json array");
                        result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
                        return result;
                    }
                    UMSGetIpcInfoResult.Ipc[] ipcs = new UMSGetIpcInfoResult.Ipc[result.getCount()];
                    for (int i = 0; i < result.getCount(); i++) {
                        UMSGetIpcInfoResult.Ipc ipc = new UMSGetIpcInfoResult.Ipc();
                        JSONObject ipc_json = ipc_list.getJSONObject(i);
                        ipc.setSn(ipc_json.getString("serialNum"));
                        // isNull is true for a missing key as well as for a JSON null, so an
                        // absent reviewPower counts as false. Only the value 1 counts as true.
                        if (!ipc_json.isNull("reviewPower")) {
                            ipc.setReviewPower(ipc_json.getInt("reviewPower") == 1 ? true : false);
                        } else {
                            ipc.setReviewPower(false);
                        }
                        if (!ipc_json.isNull("controlPower")) {
                            ipc.setControlPower(ipc_json.getInt("controlPower") == 1 ? true : false);
                        } else {
                            ipc.setControlPower(false);
                        }
                        ipc.setDeviceGUID(ipc_json.getString("deviceGUID"));
                        // sipAddress and deviceName are optional, so they stay unset when the
                        // reply leaves them out.
                        if (ipc_json.has("sipAddress")) {
                            ipc.setSipAddress(ipc_json.getString("sipAddress"));
                        }
                        if (ipc_json.has("deviceName")) {
                            ipc.setDeviceName(ipc_json.getString("deviceName"));
                        }
                        // getDeviceStatus fills the same Ipc object in place and returns it, so a
                        // failed status request still stores the basic device fields.
                        ipcs[i] = getDeviceStatus(ipc);
                    }
                    result.setIpc(ipcs);
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "getIpcInfo success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);

            }

        }
        return result;
    }

    public UMSGetIpcInfoResult.Ipc getDeviceStatus(UMSGetIpcInfoResult.Ipc ipc) {
        // Fetches one camera's storage, recording, rotation and bitrate settings by its sn, and
        // copies them onto the given Ipc. No request failure is thrown or reported; a null reply
        // leaves the Ipc's result flag as it was.
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/getDeviceStatus?guid=" + ipc.getSn();
        Log.d(TAG, "getDeviceStatus: " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        Log.d(TAG, "getDeviceStatus: json=" + json);
        if (json == null) {
            ELog.e(TAG, "getDeviceStatus fail");
        } else {
            try {
                if (!json.getBoolean("result")) {
                    ELog.e(TAG, "getDeviceStatus fail");
                    ipc.setResult(false);
                } else {
                    // The result flag is set true before the fields are read. If one is missing,
                    // the catch only logs, so the Ipc keeps true with only part of its fields set.
                    ipc.setResult(true);
                    ipc.setStorageStatus(json.getInt("storageStatus"));
                    ipc.setRotation(json.getInt("rotation"));
                    ipc.setTrackType(json.getInt("trackType"));
                    ipc.setRecordType(json.getString("recordType"));
                    ipc.setRecordMode(json.getString("recordMode"));
                    ipc.setRecordStream(json.getString("recordStream"));
                    ipc.setStorageCapacity(json.getLong("storageCapacity"));
                    ipc.setStorageUsedSize(json.getLong("storageUsedSize"));
                    ipc.setVideoMainBitRate(json.getLong("videoMainBitRate"));
                    ipc.setVideoSubBitRate(json.getLong("videoSubBitRate"));
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
            } catch (NullPointerException e) {
                ELog.e(TAG, "JSON format error" + e);
            }
        }

        return ipc;
    }
    /**
     * 云台控制
     */
    public BaseResult ptzCtrl(String guid, String action){
        // Sends a pan-tilt control action to a camera. action is passed as raw query text.
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/ptzCtrl?guid=" + guid +
        "&action=" + action;
        ELog.i(TAG, "ptzCtrl url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal ptzCtrl fail");
        } else {
            ELog.i(TAG, "ptzCtrl url= " + json);
            try {
                if (json.getBoolean("result")) {
                    result.setResult(BaseResult.SUCCESS);
                } else {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "ptzCtrl  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "ptzCtrl JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Switches alarms on or off for a device, sending open as given. Success needs both result
     * true and errorDeviceOffLine false.
     */
    public AlarmDevice setAlarmDevice(String guid, int open){
        AlarmDevice result = new AlarmDevice();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipcAlarm/setAlarmDevice?deviceSn=" + guid +
                "&open=" + open;
        ELog.i(TAG, "setAlarmDevice url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal setAlarmDevice fail");
        } else {
            ELog.i(TAG, "setAlarmDevice url= " + json);
            try {
                boolean resultLogic = json.getBoolean("result");
                // errorDeviceOffLine is required even on success and is stored before the
                // decision. For example, result true with offline true still gives
                // DATA_BASE_ERROR.
                boolean offLine = json.getBoolean("errorDeviceOffLine");
                result.setErrorDeviceOffLine(offLine);
                if (resultLogic && !offLine) {
                    result.setResult(BaseResult.SUCCESS);
                } else {
                    // errorDetail is required on failure. If it is missing, the catch turns the
                    // result into a format error.
                    result.setErrorDetail(json.getString("errorDetail"));
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "setAlarmDevice  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "setAlarmDevice JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    public AlarmDeviceStatusResult getAlarmDeviceStatus( String userGUID) {
        // Fetches the alarm on/off state of every device for a user. It uses the fixed host when
        // no user GUID is stored.
        AlarmDeviceStatusResult result = new AlarmDeviceStatusResult();
        String url;
        String temp= AppConfig.getInstance(null).getUserGUID();
        if (temp!=null&&temp.length()>0){
            url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipcAlarm/getAlarmDeviceStatus?userGUID=" + userGUID;
        }else {
            url = "http://fallback-server.example:9554/csm_v3/TAPI/ipcAlarm/getAlarmDeviceStatus?userGUID=" + userGUID;
        }
        ELog.i(TAG, "getAlarmDeviceStatus url= " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal getAlarmDeviceStatus fail");
        } else {
            ELog.i(TAG, "getAlarmDeviceStatus url= " + json);
            try {
                if (json.getBoolean("result")) {
                    result.setResult(BaseResult.SUCCESS);
                    result.setTotalSize(json.getInt("totalSize"));
                    if(result.getTotalSize()>0) {
                        JSONArray contentList = json.getJSONArray("deviceList");
                        result.setDeviceList(new ArrayList<AlarmDeviceStatusResult.DeviceListBean>());
                        // The loop runs to totalSize instead of the array length. A deviceList
                        // shorter than totalSize raises JSONException, and the SUCCESS already set
                        // is replaced by a format error.
                        for(int i = 0; i<result.getTotalSize();i++){
                            JSONObject content = contentList.getJSONObject(i);
                            AlarmDeviceStatusResult.DeviceListBean bean = new AlarmDeviceStatusResult.DeviceListBean();
                            // devcieGuid is spelled as the server sends it. A null or missing
                            // value is stored as an empty string.
                            bean.setDevcieGuid(content.isNull("devcieGuid") ? "" : content.getString("devcieGuid"));
                            bean.setAlarm(content.getInt("alarm"));
                            bean.setSn(content.getString("sn"));
                            result.getDeviceList().add(bean);
                        }

                    }
                } else {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "getAlarmDeviceStatus  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "setAlarmDevice JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    public BaseResult notifyAtBackground(String userId){
        // Tells the push-notification server that the user's app is in the background, and reads
        // its "success" flag.
        BaseResult result = new BaseResult();
        String url;
        // One specific package name uses the current CPNS address when it is set, else a fixed
        // host. All other packages use the root CPN URL.
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhongyuan")){
            if (ServerConfigure.getInstance().getCurrentCPNSAddress() != null && !ServerConfigure.getInstance().getCurrentCPNSAddress().isEmpty()){
                url = "http://"+ServerConfigure.getInstance().getCurrentCPNSAddress()+"/cpns_v3/TAPI/notifyAtBackground?userId=" + userId;
            }else {
                url = "http://fallback-server.example:9554/cpns_v3/TAPI/notifyAtBackground?userId=" + userId;
            }

        } else {
            url = ServerConfigure.getInstance().getRootCPNURL() + "/TAPI/notifyAtBackground?userId=" + userId;
        }
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "terminal notifyAtBackground fail");
        } else {
            ELog.i(TAG, "notifyAtBackground url= " + json);
            try {
                if (json.getBoolean("success")) {
                    result.setResult(BaseResult.SUCCESS);
                } else {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "notifyAtBackground  fail");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "notifyAtBackground JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    public IpcDeviceInfoResult getIpcDeviceInfo(String guid){
        // Fetches a camera's firmware, model and manufacturer. They arrive inside a nested
        // resultJson object.
        IpcDeviceInfoResult result = new IpcDeviceInfoResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/ipcDeviceInfoQuery?guid=" + guid;
        Log.d(TAG, "getIpcDeviceInfo: " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "ipcJumpPlay fail");
        } else {
            try {
                Log.d(TAG, "getIpcDeviceInfo: " + json);
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "ipcJumpPlay fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                    // optJSONObject returns null instead of throwing when the key is missing or is
                    // not an object.
                    JSONObject resultJson = json.optJSONObject("resultJson");
                    result.setFirmware(resultJson.getString("firmware"));
                    result.setModel(resultJson.getString("model"));
                    result.setManufacturer(resultJson.getString("manufacturer"));
                    ELog.i(TAG, "ipcJumpPlay success");
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    /**
     * Changes the playback speed of a session. scale is passed as a string as given.
     */
    public BaseResult setSpeed(String sessionId,String scale){
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/ipc/reviewScale?sessionId=" + sessionId + "&scale=" + scale;
        Log.d(TAG, "setSpeed: " + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "setSpeed fail");
        } else {
            try {
                Log.d(TAG, "setSpeed: " + json);
                if (!json.getBoolean("result")) {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    ELog.e(TAG, "setSpeed fail");
                } else {
                    result.setResult(BaseResult.SUCCESS);
                }
            } catch (JSONException e) {
                ELog.e(TAG, "JSON format error" + e);
                result.setResult(BaseResult.SERVER_RESPONSE_FORMAT_ERROR);
            }
        }
        return result;
    }

    public BaseResult updateThreadsTop(String fromUserGUID, String isTop , String toUserGuid){
        // Pins or unpins a message thread between two users. isTop is sent as a string, and on
        // failure the server's optional errorMessage is kept.
        BaseResult result = new BaseResult();
        String url = ServerConfigure.getInstance().getCSMURL() + "/TAPI/videoMessage/updateThreadsTop?userId=" + fromUserGUID +
                "&isTop=" + isTop + "&toUserId=" + toUserGuid;

        Log.i(TAG, "dissolveCustomGroup" + url);
        JSONObject json = EHttpMethod.getInstance().httpGetAndReturnJSONObject(url);
        if (json == null) {
            result.setResult(BaseResult.CS_INTERACTIVE_ERROR);
            ELog.e(TAG, "dissolveCustomGroup info fail");
        } else {
            try {
                if (json.getBoolean("result")) {
                    result.setResult(BaseResult.SUCCESS);
                    ELog.i(TAG, "dissolveCustomGroup success");
                } else {
                    result.setResult(BaseResult.DATA_BASE_ERROR);
                    // errorMessage is optional, so a reply without it still maps cleanly to
                    // DATA_BASE_ERROR.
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

}
