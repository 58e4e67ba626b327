/*
 * Exposes real-time call, meeting and call-center operations through a singleton whose public
 * Mobile and STB facades forward to private methods on the enclosing instance. The Mobile variants
 * pass no device id, and the STB variants pass the device id kept from the device-id login. A
 * successful login stores currentUserId and starts notification retrieval in ERTCCore; most later
 * operations first check that id and return null or report failure while it is unset, and logout
 * clears it. Requests go to the CPNS, UMS and CSM interactive singletons, and several calls set
 * ERTCCore fields such as enableVideo first. Two background threads exist: one retries starting a
 * video call every second, the other polls a call-center queue every five seconds to report the
 * user's position.
 */
package com.norrebex.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norrebex.rtc.csInteractive.cpns.CPNSInteractive;
import com.norrebex.rtc.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.rtc.csInteractive.cpns.entity.LoginResult;
import com.norrebex.rtc.csInteractive.csm.CSMInteractive;
import com.norrebex.rtc.csInteractive.csm.entity.CallCenterPickGuest;
import com.norrebex.rtc.csInteractive.csm.entity.CallCenterStatus;
import com.norrebex.rtc.csInteractive.csm.entity.StartMeetingResult;
import com.norrebex.rtc.csInteractive.csm.entity.StartVideoCallResult;
import com.norrebex.rtc.csInteractive.csm.entity.UserQueue;
import com.norrebex.rtc.csInteractive.ums.UMSInteractive;
import com.norrebex.rtc.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.util.ACache;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding the login state and background-task handles shared by all facades; its
 * constructor is private, and init is the only place an instance is created.
 */
public final class ERTCCommand {
    /**
     * Receives the outcome of each attempt in the retrying start loop. result is non-null only
     * together with EVENT_INVOKE_FINISH, and EVENT_INVOKE_FAIL or EVENT_GUEST_BUSY may arrive
     * several times before the loop ends.
     */
    public interface AsyncStartVideoCallListener {
        int EVENT_INVOKE_FAIL = 0;
        int EVENT_GUEST_BUSY = 1;
        int EVENT_INVOKE_FINISH = 2;
        void onResult(int event, StartVideoCallResult result);
    }

    /**
     * onQueueUpdate gets the zero-based index of the user in the polled queue. onInvokeFail is
     * sent when CSM refuses the enqueue, and by the poller when the returned queue is null, empty
     * or lacks the user.
     */
    public interface AsyncStartVideoCallToCallCenterListener {
        void onQueueUpdate(int position);
        void onInvokeFail();
    }

    public interface CallCenterQueueUserStatusListener {

        /**
         * Entry delivered by startMonitorCallCenterQueueUserStatus; only userId is filled there,
         * so userName stays null.
         */
        class QueueUser {
            String userId;
            String userName;

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }
        }
        void onQueueUserUpdate(List<QueueUser> users);
    }

    /**
     * The status getters in this class return only OFFLINE or ONLINE, chosen by whether
     * currentUserId is set.
     */
    public enum UserGlobalStatus {
        OFFLINE,
        ONLINE,
        CALLING
    }

    /**
     * Facade whose calls pass null as the device id, so the CSM flag derived from
     * TextUtils.isEmpty is true for them.
     */
    public Mobile mobile;
    /**
     * Facade whose calls pass the deviceId field; it adds call-center and video-call recording
     * operations that the Mobile facade lacks.
     */
    public STB stb;
    /**
     * Set once by init and read only by setWaSuBean to reach ACache.
     */
    private Context context;

    private final String TAG = "ertcCommand";

    /**
     * Set by a successful login and cleared by logout; null means not logged in, which makes most
     * operations log a warning and return null.
     */
    private String currentUserId;
    /**
     * Set only by the device-id login and reset to null only by loginForStbByUserId; logout leaves
     * it as it is. Whether it is null decides the boolean sent with rejectVideoCall and
     * startRecordVideoCall, and the STB facade passes it as the device id.
     */
    private String deviceId;

    /**
     * Checked at the top of each retry iteration; cancelAsyncStartVideoCall sets it, and
     * asyncStartVideoCallCsm resets it before starting a new thread.
     */
    private boolean asyncStartVideoCallThreadShouldStop = false;
    /**
     * Non-null while a retry thread runs; the thread clears it itself on exit, and a new async
     * start is refused while it is set.
     */
    private Thread asyncStartVideoCallThread = null;
    /**
     * The retry thread reads this through the enclosing instance on every event, so it always sees
     * the listener of the latest accepted start.
     */
    private AsyncStartVideoCallListener asyncStartVideoCallListener = null;


    /**
     * Business type of the last successful enqueue or pickup; the cancel and move operations rely
     * on it.
     */
    private String businessType;
    /**
     * Customer id from the last successful pickup; moveUserToOtherBusinessType(String) re-queues
     * this user.
     */
    private String guestId;
    /**
     * Handle of the queue poller thread, paired with its runnable below. Both are non-null from
     * startGetCallQueue until stopGetCallQueue clears them, and a non-null thread blocks a second
     * poller.
     */
    private Thread getCallThread;
    private GetCallQueue getCallQueue;

    /**
     * Builds both facades up front so their fields are never null once an instance exists.
     */
    private ERTCCommand(){
        stb  = new STB();
        mobile = new Mobile();
    }


    private BaseResult regist(String userName, String password, String appKey) {

        return null;
    }
    /**
     * Stores the four arguments under fixed keys in the ACache obtained for the context saved by
     * init.
     */
    private void setWaSuBean(String userGuid, String stbGuid, String userPass, String userLogin) {
        ACache.get(context).put("userGuid",userGuid);
        ACache.get(context).put("stbGuid",stbGuid);
        ACache.get(context).put("userPass",userPass);
        ACache.get(context).put("userLogin",userLogin);
    }

    /**
     * Delegates to ERTCCore with no login check.
     */
    private GetNotificationResult RefreshNotification() {
        return ERTCCore.getInstance().RefreshNotification();
    }
    /**
     * On SUCCESS this stores the returned user GUID and starts ERTCCore notification retrieval
     * tagged "mobile" with the device token. The result is returned whatever its code, and
     * deviceId is left untouched. loginForMobile must return a non-null result, since its code is
     * read directly.
     */
    private BaseResult login(String userName, String password, String deviceToken) {
        Log.d("yyy", "run: login33"      );
        LoginResult result = CPNSInteractive.getInstance().loginForMobile(userName, password, deviceToken);
        if (result.getResult() == BaseResult.SUCCESS ) {
            currentUserId = result.getUserGUID();
            ERTCCore.getInstance().startGetNotification(currentUserId, "mobile", deviceToken);
        }
        Log.d("yyy", "run: login66"      );
        return result;
    }

    /**
     * UMS maps the device id to a user id, and CPNS then logs that user in. If the lookup yields a
     * null or empty id, CPNS is skipped and a new LoginResult carrying its default code is
     * returned.
     */
    private BaseResult login(String deviceId) {

        String userId = UMSInteractive.getInstance().getStbUserId(deviceId);
        BaseResult result = new LoginResult();
        if (!TextUtils.isEmpty(userId)) {
            result = CPNSInteractive.getInstance().loginForSTB(userId);
        }
        // On success both the user id and the device id are kept, and notifications start with
        // type "stb", an empty token and the device id.
        if (result.getResult() == BaseResult.SUCCESS ) {
            currentUserId = userId;
            this.deviceId = deviceId;
            Log.d(TAG, "login: currentUserId=" + currentUserId + ",deviceId=" + deviceId);
            ERTCCore.getInstance().startGetNotification(currentUserId, "stb",  "", deviceId);
        }
        return result;
    }

    /**
     * Logs in as an STB user by id alone. On success deviceId is reset to null, so later calls
     * send the same device flags as the Mobile facade.
     */
    private BaseResult loginForStbByUserId(String userId) {

        BaseResult result;
        result = CPNSInteractive.getInstance().loginForSTB(userId);
        if (result.getResult() == BaseResult.SUCCESS ) {
            currentUserId = userId;
            deviceId = null;
            Log.d(TAG, "login: currentUserId=" + currentUserId + ",deviceId=" + deviceId);
            ERTCCore.getInstance().startGetNotification(currentUserId, "stb",  "", deviceId);
        }
        return result;
    }

    /**
     * Starts the queue poller only if none exists, and returns false otherwise. The poller gets
     * its own copies of the user id and business type, so later changes to these fields do not
     * reach it.
     */
    private boolean startGetCallQueue(String currentUserId, String businessType, AsyncStartVideoCallToCallCenterListener listener) {
        if (getCallThread != null ) {
            Log.w(TAG, "task is running");
            return false;
        }
        getCallQueue = new GetCallQueue(listener, currentUserId, businessType);
        getCallThread = new Thread(getCallQueue);
        getCallThread.start();
        return true;
    }

    /**
     * Interrupting cuts the poller's five-second sleep short, and the loop exits when it next
     * checks requestedToExit or the nulled listener. The poller tests the listener for null before
     * each callback, so clearing it suppresses further reports.
     */
    private void stopGetCallQueue() {
        if (getCallThread != null) {
            getCallThread.interrupt();
            getCallThread = null;
        }
        if (getCallQueue != null) {
            getCallQueue.requestedToExit = true;
            getCallQueue.listener = null;
            getCallQueue = null;
        }
    }

    /**
     * Returns null when nobody is logged in. Otherwise it clears the user id, stops ERTCCore
     * notification retrieval and returns a locally built SUCCESS without any server request;
     * deviceId and call-center state are kept.
     */
    private BaseResult logout() {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        currentUserId = null;
        ERTCCore.getInstance().stopGetNotification();
        BaseResult result = new BaseResult();
        result.setResult(BaseResult.SUCCESS);
        return result;
    }

    /**
     * Reflects login state only, so CALLING never comes from here.
     */
    public UserGlobalStatus getUserGlobalStatus() {
        if (currentUserId == null) {
            return UserGlobalStatus.OFFLINE;
        } else {
            return UserGlobalStatus.ONLINE;
        }
    }

    /**
     * Passes null as the second argument to UMS.
     */
    private GetFriendListResult getFriendList() {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        return UMSInteractive.getInstance().getFriendList(currentUserId, null);
    }

    /**
     * Both overloads funnel into startVideoCallCsm; this one sends no service type.
     */
    private StartVideoCallResult startVideoCall(String guestUserId, boolean enableVideo, String guestDeviceId) {
        return startVideoCallCsm(guestUserId, enableVideo, guestDeviceId, null);
    }


    private StartVideoCallResult startVideoCall(String guestUserId, boolean enableVideo, String guestDeviceId, String serviceType) {
        return startVideoCallCsm(guestUserId, enableVideo, guestDeviceId, serviceType);
    }

    /**
     * Sets ERTCCore.enableVideo before the request, so the value is in place whatever the outcome,
     * then asks CSM to start the call. The boolean argument is true when guestDeviceId is null or
     * empty, as in every Mobile call and in STB calls after loginForStbByUserId.
     */
    private StartVideoCallResult startVideoCallCsm(String guestUserId, boolean enableVideo, String guestDeviceId, String serviceType) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        ERTCCore.getInstance().enableVideo = enableVideo;

        StartVideoCallResult result = CSMInteractive.getInstance().startVideoCall(
                currentUserId,
                guestUserId,
                "",
                null,
                TextUtils.isEmpty(guestDeviceId),
                guestDeviceId,
                serviceType);
        // The serial number is stored for any non-null result, including one with a failure code,
        // and overwrites the previous value.
        if (result != null ) {
            ERTCCore.getInstance().restartVideoCallNumber = result.getVideoCallSerialNumber();
        }
        return result;
    }

    private void asyncStartVideoCall(String guestUserId, boolean enableVideo, String guestDeviceId, AsyncStartVideoCallListener listener, String serviceType){
        asyncStartVideoCallCsm(guestUserId, enableVideo, guestDeviceId, listener, serviceType);
    }
    private void asyncStartVideoCall(String guestUserId, boolean enableVideo, String guestDeviceId, AsyncStartVideoCallListener listener){
        asyncStartVideoCallCsm(guestUserId, enableVideo, guestDeviceId, listener, null);
    }

    /**
     * Runs startVideoCall on a new thread and retries until it succeeds, returns null or is
     * cancelled. Only one such thread may exist. A second call while one runs, or a call before
     * login, reports EVENT_INVOKE_FAIL synchronously on the caller's thread and starts nothing.
     */
    private void asyncStartVideoCallCsm(final String guestUserId, final boolean enableVideo, final String guestDeviceId, AsyncStartVideoCallListener asyncStartVideoCallListener, final String serviceType) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            if (asyncStartVideoCallListener != null) {
                asyncStartVideoCallListener.onResult(AsyncStartVideoCallListener.EVENT_INVOKE_FAIL, null);
            }
            return;
        }
        if (asyncStartVideoCallThread != null) {
            Log.w(TAG, "last async start thread still exist");
            if (asyncStartVideoCallListener != null) {
                asyncStartVideoCallListener.onResult(AsyncStartVideoCallListener.EVENT_INVOKE_FAIL, null);
            }
            return;
        }
        // The listener and the stop flag are set before the thread starts, because the thread
        // reads both from its first iteration.
        this.asyncStartVideoCallListener = asyncStartVideoCallListener;
        asyncStartVideoCallThreadShouldStop = false;
        asyncStartVideoCallThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // retry every second until the call starts or the attempt is cancelled
                while (!asyncStartVideoCallThreadShouldStop) {
                    // A logout during retries makes this return null, which ends the loop with
                    // EVENT_INVOKE_FAIL.
                    StartVideoCallResult result = startVideoCall(guestUserId, enableVideo, guestDeviceId, serviceType);
                    if (result == null) {
                        if (ERTCCommand.this.asyncStartVideoCallListener != null) {
                            ERTCCommand.this.asyncStartVideoCallListener.onResult(AsyncStartVideoCallListener.EVENT_INVOKE_FAIL, null);
                        }
                        Log.i(TAG, "startVideoCall returned no result");
                        break;
                    }
                    // A busy guest is not final: it is reported, and then the loop sleeps and
                    // tries again. Example: three busy answers followed by success give BUSY,
                    // BUSY, BUSY, FINISH over roughly three seconds plus request time.
                    if (result.getResult() == StartVideoCallResult.GUEST_BUSY_ERROR) {
                        if (ERTCCommand.this.asyncStartVideoCallListener != null) {
                            ERTCCommand.this.asyncStartVideoCallListener.onResult(AsyncStartVideoCallListener.EVENT_GUEST_BUSY, null);
                        }
                        Log.i(TAG, "guest busy");
                    } else if (result.getResult() == BaseResult.SUCCESS) {
                        if (ERTCCommand.this.asyncStartVideoCallListener != null) {
                            ERTCCommand.this.asyncStartVideoCallListener.onResult(AsyncStartVideoCallListener.EVENT_INVOKE_FINISH, result);
                        }
                        Log.i(TAG, "start video call success");
                        break;
                    } else {
                        // Any other code is reported as a failure but retried, so a listener can
                        // see EVENT_INVOKE_FAIL several times before EVENT_INVOKE_FINISH.
                        if (ERTCCommand.this.asyncStartVideoCallListener != null) {
                            ERTCCommand.this.asyncStartVideoCallListener.onResult(AsyncStartVideoCallListener.EVENT_INVOKE_FAIL, null);
                        }
                        Log.i(TAG, "startVideoCall fail");
                    }
                    // The interrupt from cancelAsyncStartVideoCall is swallowed here; it only
                    // shortens the one-second wait, and the stop flag ends the loop at the next
                    // check.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
                // Clearing the handle here lets a new async start be accepted once this thread has
                // finished.
                asyncStartVideoCallThread = null;
            }
        });
        asyncStartVideoCallThread.start();
    }

    /**
     * A request already in flight is not stopped, so its outcome may still be reported once before
     * the loop sees the flag. The listener is not cleared.
     */
    private void cancelAsyncStartVideoCall() {
        asyncStartVideoCallThreadShouldStop = true;
        if (asyncStartVideoCallThread != null) {
            asyncStartVideoCallThread.interrupt();
        }
    }

    private BaseResult stopVideoCall(String dialogSerialNo) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        return CSMInteractive.getInstance().stopVideoCall(currentUserId, dialogSerialNo);
    }

    /**
     * Sets ERTCCore.enableVideo before accepting. The device flag is true when guestDeviceId is
     * null or empty.
     */
    private BaseResult acceptVideoCall(String dialogSerialNo, String guestDeviceId, boolean enableVideo) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        ERTCCore.getInstance().enableVideo = enableVideo;
        return CSMInteractive.getInstance().acceptVideoCall(currentUserId, dialogSerialNo, TextUtils.isEmpty(guestDeviceId), guestDeviceId);
    }

    /**
     * The third argument is true whenever no device id is stored, which holds before any device-id
     * login and after loginForStbByUserId.
     */
    private BaseResult startRecordVideoCall(String dialogSerialNo) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        return CSMInteractive.getInstance().startVideoCallRecord(currentUserId, dialogSerialNo, deviceId == null);
    }

    private BaseResult stopVideoCallRecord(String dialogSerialNo) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        return CSMInteractive.getInstance().stopVideoCallRecord(currentUserId, dialogSerialNo);
    }

    private BaseResult rejectVideoCall(String dialogSerialNo) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        // Same rule as for recording: a null deviceId counts as mobile, including after
        // loginForStbByUserId.
        boolean isMobileDevice = deviceId == null;
        return CSMInteractive.getInstance().rejectVideoCall(currentUserId, dialogSerialNo, isMobileDevice);
    }

    /**
     * Unlike accepting, joining leaves ERTCCore.enableVideo unchanged.
     */
    private BaseResult joinVideoCall(String dialogSerialNo, String guestDeviceId) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        return CSMInteractive.getInstance().joinVideoCall(currentUserId, dialogSerialNo, TextUtils.isEmpty(guestDeviceId), guestDeviceId);
    }

    /**
     * The overloads differ only in the service type forwarded. The Mobile facade passes a null
     * device id, and the STB facade passes its stored one.
     */
    private StartMeetingResult startFreeDiscussMeeting(String topic, String meetingUsers, String guestOrder, String scrData, String pwd, String callTime, String guestDeviceId) {
        return startFreeDiscussMeetingCsm(topic, meetingUsers, guestOrder, scrData, pwd, callTime, guestDeviceId, null);
    }

    private StartMeetingResult startFreeDiscussMeeting(String topic, String meetingUsers, String guestOrder, String scrData, String pwd, String callTime, String guestDeviceId, String serviceType) {
        return startFreeDiscussMeetingCsm(topic, meetingUsers, guestOrder, scrData, pwd, callTime, guestDeviceId, serviceType);
    }

    /**
     * The logged-in user is sent as both the first and second arguments, together with the mode
     * string "multipleSpeaker" and the fixed strings "1" and "5000". Unlike the host-controlled
     * start, this leaves ERTCCore.enableVideo as it was.
     */
    private StartMeetingResult startFreeDiscussMeetingCsm(String topic, String meetingUsers, String guestOrder, String scrData, String pwd, String callTime, String guestDeviceId, String serviceType) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        // guestOrder and meetingUsers must be non-null, because toString is called on them here
        // before the request.
        Log.d(TAG, "startFreeDiscussMeeting: guestOrder=" + guestOrder.toString() + ">>>>guests=" + meetingUsers.toString() + ",serviceType=" + serviceType);

        return CSMInteractive.getInstance().meetingStart(
                currentUserId,
                currentUserId,
                "multipleSpeaker",
                "1",
                scrData,
                "5000",
                topic,
                meetingUsers.toString(),
                guestOrder.toString(),
                pwd,
                callTime,
                null,
                null,
                TextUtils.isEmpty(guestDeviceId),
                guestDeviceId,
                serviceType
        );
}

    /**
     * Same request shape as the free-discussion start, but with null as the second argument,
     * "singleSpeaker" as the mode and no service type. It also forces ERTCCore.enableVideo to true
     * first.
     */
    private StartMeetingResult startHostControlMeeting(String topic, String meetingUsers, String guestOrder, String scrData, String pwd, String callTime, String guestDeviceId) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        Log.d(TAG, "startFreeDiscussMeeting: guestOrder=" + guestOrder.toString() + ">>>>guests=" + meetingUsers.toString());

        ERTCCore.getInstance().enableVideo = true;
        return CSMInteractive.getInstance().meetingStart(
                currentUserId,
                null,
                "singleSpeaker",
                "1",
                scrData,
                "5000",
                topic,
                meetingUsers.toString(),
                guestOrder.toString(),
                pwd,
                callTime,
                null,
                null,
                TextUtils.isEmpty(guestDeviceId),
                guestDeviceId,
                null
        );
    }

    /**
     * Passes null as the middle argument to CSM.
     */
    private BaseResult stopMeetingCall(String confId) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        return CSMInteractive.getInstance().stopMeeting(currentUserId, null, confId);
    }

    /**
     * Accepting a meeting always turns video on in ERTCCore, whatever the caller wants.
     */
    private BaseResult acceptMeetingCall(String confId, String guestDeviceId) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        ERTCCore.getInstance().enableVideo = true;
        return CSMInteractive.getInstance().acceptMeeting(currentUserId, confId, TextUtils.isEmpty(guestDeviceId), guestDeviceId);
    }

    private BaseResult rejectMeetingCall(String confId) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        return CSMInteractive.getInstance().rejectMeeting(currentUserId, confId);
    }

    private BaseResult leaveMeeting(String confId) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        return CSMInteractive.getInstance().leaveMeeting(currentUserId, confId);
    }

    /**
     * Both facades call this with isSpeech set to true.
     */
    private BaseResult requestSpeechForMeeting(String confId, boolean isSpeech) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        return CSMInteractive.getInstance().requestSpeech(currentUserId, null, confId, isSpeech);
    }

    /**
     * The argument order differs from the other meeting calls: the target guest goes first and the
     * logged-in user fourth.
     */
    private BaseResult controlSpeechForMeeting(String confId, String guest, boolean enable) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        return CSMInteractive.getInstance().controlSpeech(guest, null, confId, currentUserId, enable);
    }

    private BaseResult startRecordMeeting(String confId) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        // The last argument is the fixed product 6*60*60*1000, which is 21,600,000.
        return CSMInteractive.getInstance().startRecord(currentUserId, confId, null, 6 * 60 * 60 * 1000);
    }

    private BaseResult stopRecordMeeting(String confId) {
        if (currentUserId == null) {
            Log.w(TAG, "has not login");
            return null;
        }
        return CSMInteractive.getInstance().stopRecord(currentUserId, confId);
    }
    /**
     * There is no login check, so a null currentUserId is forwarded as is. CSM receives the
     * meeting number before the invited number, the reverse of this method's parameter order.
     */
    private StartMeetingResult inviteMeeting(String number,String meetingNumber) {

        return CSMInteractive.getInstance().inviteMeeting(currentUserId,meetingNumber,number);

    }
    /**
     * Enqueues the logged-in user under businessType and, if CSM accepts, starts the poller that
     * reports the user's queue position. When the user is not logged in or businessType is null,
     * this only logs, and the listener gets no callback. If a poller already runs,
     * startGetCallQueue refuses, and the old poller keeps its original listener.
     */
    private void asyncStartVideoCallToCallCenter(final String businessType, boolean enableVideo, AsyncStartVideoCallToCallCenterListener listener) {
        if (currentUserId == null || businessType == null) {
            Log.w(TAG, "asyncStartVideoCallToCallCenter has not login");
        } else {
            boolean result = CSMInteractive.getInstance().asyncStartVideoCallToCallCenter(businessType, currentUserId);
            if (result) {
                this.businessType = businessType;
                startGetCallQueue(currentUserId, businessType, listener);
            } else {
                if (listener != null) {
                    listener.onInvokeFail();
                }
            }
        }
    }

    /**
     * Stops the local poller first, even when not logged in, then asks CSM to cancel using the
     * stored business type.
     */
    private void cancelAsyncStartVideoCallToCallCenter() {
        stopGetCallQueue();
        if (currentUserId == null || businessType == null) {
            Log.w(TAG, "cancelAsyncStartVideoCallToCallCenter has not login");
        } else {
            CSMInteractive.getInstance().cancelAsyncStartVideoCallToCallCenter(businessType, currentUserId);
        }
    }

    /**
     * Returns null without calling CSM when the user is not logged in or businessType is null.
     */
    private BaseResult callCenterSetOnDuty(String businessType, boolean onDuty) {
        if (currentUserId == null || businessType == null) {
            Log.w(TAG, "cancelAsyncStartVideoCallToCallCenter has not login");
            return null;
        } else {
            return CSMInteractive.getInstance().callCenterSetOnDuty(businessType, currentUserId, onDuty);
        }
    }

    /**
     * There is no login check, so the status can be queried in any login state.
     */
    private CallCenterStatus getCallCenterStatus(String businessType) {
        return CSMInteractive.getInstance().getCallCenterStatus(businessType);
    }

    private StartVideoCallResult callCenterWorkerPickupQueueUser(String businessType, String guestId) {
        return null;
    }

    /**
     * Asks CSM which customer to pick next for the business type, then calls that customer. On
     * success it records guestId and businessType for moveUserToOtherBusinessType and forces video
     * on. Any other pick result returns a new StartVideoCallResult marked UNKNOWN_ERROR instead of
     * calling. getPickGuestId must return a non-null result, with customerUser set on success.
     */
    private StartVideoCallResult callCenterWorkerPickupQueueUser(String businessType) {
        if (currentUserId == null || businessType == null) {
            Log.w(TAG, "cancelAsyncStartVideoCallToCallCenter has not login");
            return null;
        } else {
            CallCenterPickGuest result = CSMInteractive.getInstance().getPickGuestId(businessType);
            if (result.getResult() == BaseResult.SUCCESS) {
                guestId = result.customerUser.customerUserId;
                this.businessType = businessType;
                ERTCCore.getInstance().enableVideo = true;
                // Passes the stored deviceId, plus a flag that is true when that id is null or
                // empty.
                return CSMInteractive.getInstance().pickQueueAndCallUser(currentUserId, guestId, deviceId, TextUtils.isEmpty(deviceId));
            } else {
                StartVideoCallResult temp = new StartVideoCallResult();
                temp.setResult(BaseResult.UNKNOWN_ERROR);
                return temp;
            }
        }
    }

    private BaseResult callCenterMoveUserToOtherBusinessType(String businessType, String guestId, String targetBusinessType) {
        return null;
    }

    /**
     * Re-queues the last picked customer under targetBusinessType through the same enqueue call
     * used for a user's own request. It never returns null: a missing login, business type or
     * picked guest yields UNKNOWN_ERROR. Example: after pickupQueueUser("A") picked customer G,
     * moveUserToOtherBusinessType("B") sends ("B", G) to CSM and maps its boolean to SUCCESS or
     * UNKNOWN_ERROR.
     */
    private BaseResult callCenterMoveUserToOtherBusinessType(String targetBusinessType) {
        BaseResult result = new BaseResult();
        Log.d(TAG, "callCenterMoveUserToOtherBusinessType: " + businessType + "guestId=" + guestId);
        if (currentUserId == null || businessType == null || guestId == null) {
            Log.w(TAG, "callCenterMoveUserToOtherBusinessType has not login");
            result.setResult(BaseResult.UNKNOWN_ERROR);
            return result;
        } else {
            boolean ret = CSMInteractive.getInstance().asyncStartVideoCallToCallCenter(targetBusinessType, guestId);
            if (ret) {
                result.setResult(BaseResult.SUCCESS);
            } else {
                result.setResult(BaseResult.UNKNOWN_ERROR);
            }
            return result;
        }
    }

    /**
     * Takes one snapshot: it fetches the queue once and calls the listener once, on the caller's
     * thread. A null businessType returns with no callback. Otherwise the listener must be
     * non-null and is always called, with an empty list when the request fails or the queue is
     * empty.
     */
    private void startMonitorCallCenterQueueUserStatus(String businessType, CallCenterQueueUserStatusListener listener) {
        if (businessType == null) {
            return;
        }
        List<CallCenterQueueUserStatusListener.QueueUser> queueUsers = new ArrayList<>();
        UserQueue result = CSMInteractive.getInstance().getUserInQueue(businessType);
        if (result.getResult() == BaseResult.SUCCESS && result.customerUsers != null && !result.customerUsers.isEmpty()) {
            List<UserQueue.User> userList = result.customerUsers;
            CallCenterQueueUserStatusListener.QueueUser tmp;
            if (userList != null) {
                for (int i = 0; i < userList.size(); i++) {
                    tmp = new CallCenterQueueUserStatusListener.QueueUser();
                    Log.d(TAG, "startMonitorCallCenterQueueUserStatus: !!!!!");
                    // Entries with a null or empty id are dropped; for example, ids [u1, "", u2]
                    // give two QueueUsers.
                    if (!TextUtils.isEmpty(userList.get(i).customerUserId)) {
                        tmp.setUserId(userList.get(i).customerUserId);
                        queueUsers.add(tmp);
                    }

                }
            }
        }
        listener.onQueueUserUpdate(queueUsers);
    }

    private void stopMonitorCallCenterQueueUserStatus() {
    }

    /**
     * Groups mobile operations into videoCall, meetingCall and common, and every method forwards
     * to the enclosing instance.
     */
    public class Mobile {
        private final String TAG = "ertcMobileCommand";

        public VideoCall videoCall;
        public MeetingCall meetingCall;
        public Common common;

        private Mobile() {
            common = new Common();
            videoCall = new VideoCall();
            meetingCall = new MeetingCall();
        }

        public class VideoCall {
            private VideoCall() {

            }

            public GetFriendListResult getFriendList() {
                return ERTCCommand.this.getFriendList();
            }

            /**
             * Passes null as the device id, so CSM gets the empty-device flag.
             */
            public StartVideoCallResult startVideoCall(String guest, boolean enableVideo) {
                return ERTCCommand.this.startVideoCall(guest, enableVideo, null);
            }

            public StartVideoCallResult startVideoCall(String guest, boolean enableVideo, String serviceType) {
                return ERTCCommand.this.startVideoCall(guest, enableVideo, null, serviceType);
            }

            public void asyncStartVideoCall(String guest, boolean enableVideo, AsyncStartVideoCallListener listener, String serviceType){
                ERTCCommand.this.asyncStartVideoCall(guest, enableVideo, null, listener, serviceType);
            }
            public void asyncStartVideoCall(String guest, boolean enableVideo, AsyncStartVideoCallListener listener){
                ERTCCommand.this.asyncStartVideoCall(guest, enableVideo, null, listener);
            }

            public void cancelAsyncStartVideoCall() {
                ERTCCommand.this.cancelAsyncStartVideoCall();
            }

            public BaseResult stopVideoCall(String dialogSerialNo) {
                return ERTCCommand.this.stopVideoCall(dialogSerialNo);
            }

            public BaseResult acceptVideoCall(String dialogSerialNo, boolean enableVideo) {
                return ERTCCommand.this.acceptVideoCall(dialogSerialNo, null, enableVideo);
            }

            public BaseResult rejectVideoCall(String dialogSerialNo) {
                return ERTCCommand.this.rejectVideoCall(dialogSerialNo);
            }

            public BaseResult joinVideoCall(String dialogSerialNo) {
                return ERTCCommand.this.joinVideoCall(dialogSerialNo, null);
            }

        }

        public class MeetingCall {
            private MeetingCall() {

            }

            public StartMeetingResult startFreeDiscussMeeting(String topic, String meetingUsers, String guestOrder, String scrData, String pwd, String callTime) {
                return ERTCCommand.this.startFreeDiscussMeeting(topic, meetingUsers, guestOrder, scrData, pwd, callTime, null);
            }
            public StartMeetingResult startFreeDiscussMeeting(String topic, String meetingUsers, String guestOrder, String scrData, String pwd, String callTime, String serviceType) {
                return ERTCCommand.this.startFreeDiscussMeeting(topic, meetingUsers, guestOrder, scrData, pwd, callTime, null, serviceType);
            }

            public StartMeetingResult startHostControlMeeting(String topic, String meetingUsers, String guestOrder, String scrData, String pwd, String callTime) {
                return ERTCCommand.this.startHostControlMeeting(topic, meetingUsers, guestOrder, scrData, pwd, callTime, null);
            }

            public BaseResult stopMeetingCall(String meetingSerialNo) {
                return ERTCCommand.this.stopMeetingCall(meetingSerialNo);
            }

            public BaseResult acceptMeetingCall(String meetingSerialNo) {
                return ERTCCommand.this.acceptMeetingCall(meetingSerialNo, null);
            }

            public BaseResult rejectMeetingCall(String meetingSerialNo) {
                return ERTCCommand.this.rejectMeetingCall(meetingSerialNo);
            }

            public BaseResult leaveMeetingCall(String meetingSerialNo) {
                return ERTCCommand.this.leaveMeeting(meetingSerialNo);
            }

            public BaseResult requestSpeechForMeeting(String meetingSerialNo) {
                return ERTCCommand.this.requestSpeechForMeeting(meetingSerialNo, true);
            }

            public BaseResult controlSpeechForMeeting(String meetingSerialNo, String guest, boolean enable) {
                return ERTCCommand.this.controlSpeechForMeeting(meetingSerialNo, guest, enable);
            }

            public BaseResult startRecordMeeting(String meetingSerialNo) {
                return ERTCCommand.this.startRecordMeeting(meetingSerialNo);
            }

            public BaseResult stopRecordMeeting(String meetingSerialNo) {
                return ERTCCommand.this.stopRecordMeeting(meetingSerialNo);
            }

            public StartMeetingResult inviteMeeting(String number,String meetingNumber) {

                return ERTCCommand.this.inviteMeeting(number,meetingNumber);

            }
        }

        public class Common {
            private Common() {

            }

            /**
             * Goes through getInstance(), which returns the same object as the enclosing one
             * because init is the only place an instance is made.
             */
            public GetNotificationResult RefreshNotification() {
                return ERTCCommand.getInstance().RefreshNotification();
            }
            public void setWasuBean(String userGuid, String stbGuid, String userPass, String userLogin) {
                ERTCCommand.getInstance().setWaSuBean(userGuid,stbGuid,userPass,userLogin);
            }

            public BaseResult login(String userName, String password, String deviceToken) {
                return ERTCCommand.getInstance().login(userName, password, deviceToken);
            }

            public BaseResult loginForStbByUserId(String userId) {
                return ERTCCommand.getInstance().loginForStbByUserId(userId);
            }

            public BaseResult logout() {
                return ERTCCommand.getInstance().logout();
            }

            /**
             * Uses the same test as the outer getUserGlobalStatus and reads the enclosing
             * currentUserId.
             */
            public UserGlobalStatus getUserGlobalStatus() {
                if (currentUserId == null) {
                    return UserGlobalStatus.OFFLINE;
                } else {
                    return UserGlobalStatus.ONLINE;
                }
            }
        }

    }

    /**
     * Groups operations that pass the device id from the device-id login. After
     * loginForStbByUserId that id is null, and these calls send the same device flags as the
     * Mobile ones.
     */
    public class STB {
        private final String TAG = "ertcSTBCommand";

        public VideoCall videoCall;
        public MeetingCall meetingCall;
        public Common common;
        public CallCenter callCenter;

        private STB() {
            common = new Common();
            videoCall = new VideoCall();
            meetingCall = new MeetingCall();
            callCenter  = new CallCenter();
        }

        public class VideoCall {
            private VideoCall() {

            }

            public GetFriendListResult getFriendList() {
                return ERTCCommand.this.getFriendList();
            }

            public StartVideoCallResult startVideoCall(String guestId, boolean enableVideo) {
                // Passes the stored deviceId as the guest device id argument.
                return ERTCCommand.this.startVideoCall(guestId, enableVideo, deviceId);
            }

            public void asyncStartVideoCall(String guestId, boolean enableVideo, AsyncStartVideoCallListener listener) {
                ERTCCommand.this.asyncStartVideoCall(guestId, enableVideo, deviceId, listener);
            }

            public void cancelAsyncStartVideoCall() {
                ERTCCommand.this.cancelAsyncStartVideoCall();
            }

            public BaseResult stopVideoCall(String dialogSerialNo) {
                return ERTCCommand.this.stopVideoCall(dialogSerialNo);
            }

            public BaseResult acceptVideoCall(String dialogSerialNo, boolean enableVideo) {
                return ERTCCommand.this.acceptVideoCall(dialogSerialNo, deviceId, enableVideo);
            }

            public BaseResult rejectVideoCall(String dialogSerialNo) {
                return ERTCCommand.this.rejectVideoCall(dialogSerialNo);
            }

            public BaseResult startRecordVideoCall(String dialogSerialNo) {
                return ERTCCommand.this.startRecordVideoCall(dialogSerialNo);
            }

            public BaseResult stopVideoCallRecord(String dialogSerialNo) {
                return ERTCCommand.this.stopVideoCallRecord(dialogSerialNo);
            }
        }

        public class MeetingCall {
            private MeetingCall() {

            }

            public StartMeetingResult startFreeDiscussMeeting(String topic, String meetingUsers, String guestOrder, String scrData, String pwd, String callTime) {
                return ERTCCommand.this.startFreeDiscussMeeting(topic, meetingUsers, guestOrder, scrData, pwd, callTime, deviceId);
            }

            public StartMeetingResult startHostControlMeeting(String topic, String meetingUsers, String guestOrder, String scrData, String pwd, String callTime) {
                return ERTCCommand.this.startHostControlMeeting(topic, meetingUsers, guestOrder, scrData, pwd, callTime, deviceId);
            }

            public BaseResult stopMeetingCall(String meetingSerialNo) {
                return ERTCCommand.this.stopMeetingCall(meetingSerialNo);
            }

            public BaseResult acceptMeetingCall(String meetingSerialNo) {
                return ERTCCommand.this.acceptMeetingCall(meetingSerialNo, deviceId);
            }

            public BaseResult rejectMeetingCall(String meetingSerialNo) {
                return ERTCCommand.this.rejectMeetingCall(meetingSerialNo);
            }

            public BaseResult leaveMeetingCall(String meetingSerialNo) {
                return ERTCCommand.this.leaveMeeting(meetingSerialNo);
            }
            public StartMeetingResult inviteMeeting(String number,String meetingNumber) {

                return ERTCCommand.this.inviteMeeting(number,meetingNumber);

            }

            public BaseResult requestSpeechForMeeting(String meetingSerialNo) {
                return ERTCCommand.this.requestSpeechForMeeting(meetingSerialNo, true);
            }

            public BaseResult controlSpeechForMeeting(String meetingSerialNo, String guest, boolean enable) {
                return ERTCCommand.this.controlSpeechForMeeting(meetingSerialNo, guest, enable);
            }

            public BaseResult startRecordMeeting(String meetingSerialNo) {
                return ERTCCommand.this.startRecordMeeting(meetingSerialNo);
            }

            public BaseResult stopRecordMeeting(String meetingSerialNo) {
                return ERTCCommand.this.stopRecordMeeting(meetingSerialNo);
            }
        }

        public class Common {
            private Common() {

            }

            /**
             * Resolves the device to a user through UMS before logging in, and on success keeps
             * the device id for later calls.
             */
            public BaseResult login(String deviceId) {
                return ERTCCommand.this.login(deviceId);
            }

            public BaseResult loginForStbByUserId(String userId) {
                return ERTCCommand.this.loginForStbByUserId(userId);
            }

            public BaseResult logout() {
                return ERTCCommand.this.logout();
            }

            public UserGlobalStatus getUserGlobalStatus() {
                if (currentUserId == null) {
                    return UserGlobalStatus.OFFLINE;
                } else {
                    return UserGlobalStatus.ONLINE;
                }
            }
            public BaseResult regist(String userName, String password, String appKey) {
                return ERTCCommand.this.regist(userName, password, appKey);
            }

        }

        /**
         * Call-center operations. Queue requests use the logged-in user, and the single-argument
         * move relies on state left by the last pickup.
         */
        public class CallCenter {
            private CallCenter() {
            }

            /**
             * Enqueues the user and starts position polling through
             * asyncStartVideoCallToCallCenter.
             */
            public void asyncStartVideoCall(String businessType, boolean enableVideo, AsyncStartVideoCallToCallCenterListener listener) {
                ERTCCommand.this.asyncStartVideoCallToCallCenter(businessType, enableVideo, listener);
            }

            public void cancelAsyncStartVideoCall() {
                ERTCCommand.this.cancelAsyncStartVideoCallToCallCenter();
            }

            public BaseResult setOnDuty(String businessType, boolean onDuty) {
                return ERTCCommand.this.callCenterSetOnDuty(businessType, onDuty);
            }

            public CallCenterStatus getCallCenterStatus(String businessType) {
                return ERTCCommand.this.getCallCenterStatus(businessType);
            }

            public StartVideoCallResult pickupQueueUser(String businessType, String guestId) {
                return ERTCCommand.this.callCenterWorkerPickupQueueUser(businessType, guestId);
            }

            public StartVideoCallResult pickupQueueUser(String businessType) {
                return ERTCCommand.this.callCenterWorkerPickupQueueUser(businessType);
            }

            public BaseResult moveUserToOtherBusinessType(String businessType, String guestId, String targetBusinessType) {
                return ERTCCommand.this.callCenterMoveUserToOtherBusinessType(businessType, guestId, targetBusinessType);
            }

            /**
             * Uses the guestId and businessType remembered by the last successful
             * pickupQueueUser(String).
             */
            public BaseResult moveUserToOtherBusinessType(String targetBusinessType) {
                return ERTCCommand.this.callCenterMoveUserToOtherBusinessType(targetBusinessType);
            }

            public void startMonitorCallCenterQueueUserStatus(String businessType, CallCenterQueueUserStatusListener listener) {
                ERTCCommand.this.startMonitorCallCenterQueueUserStatus(businessType, listener);
            }

            public void stopMonitorCallCenterQueueUserStatus() {
                ERTCCommand.this.stopMonitorCallCenterQueueUserStatus();
            }
        }
    }

    /**
     * Every five seconds this asks CSM for the queue and reports where the logged-in user stands.
     * It holds its own copies of the user id and business type, and stopGetCallQueue ends it
     * through requestedToExit and a null listener.
     */
    private class GetCallQueue implements Runnable {
        private AsyncStartVideoCallToCallCenterListener listener;
        private String businessType;
        private String currentUserId;
        /**
         * Volatile, so the value written by stopGetCallQueue on the caller's thread is seen by the
         * poller.
         */
        private volatile boolean requestedToExit;

        public GetCallQueue(AsyncStartVideoCallToCallCenterListener listener, String currentUserId, String businessType) {
            this.listener = listener;
            this.businessType = businessType;
            this.currentUserId = currentUserId;
        }

        @Override
        public void run() {
            // poll the queue every five seconds and report this user's position
            while (requestedToExit == false && listener != null) {
                // A non-SUCCESS response reports nothing for that round; the poller just waits and
                // asks again.
                UserQueue result = CSMInteractive.getInstance().getUserInQueue(businessType);
                if (result.getResult() == BaseResult.SUCCESS) {
                    if (result.customerUsers != null) {
                        if (!result.customerUsers.isEmpty()) {
                            int i;
                            // Linear search for this user with a zero-based index: a queue [a, b,
                            // c] with user b reports 1. Each entry's customerUserId must be
                            // non-null, since equals is called on it.
                            for (i = 0; i < result.customerUsers.size(); i++) {
                                if (result.customerUsers.get(i).customerUserId.equals(currentUserId)) {
                                    if (listener != null) {
                                        listener.onQueueUpdate(i);
                                    }
                                    break;
                                }
                            }
                            // Reaching the end without a break means the user is absent from the
                            // queue, and that is reported as onInvokeFail every round until the
                            // poller is stopped.
                            if (i == result.customerUsers.size()) {
                                if (listener != null) {
                                    listener.onInvokeFail();
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onInvokeFail();
                            }
                        }
                    } else {
                        if (listener != null) {
                            listener.onInvokeFail();
                        }
                    }
                }
                // The interrupt is swallowed; it only ends the wait early, and the loop condition
                // decides whether to continue.
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Creates the singleton under the class lock, so concurrent first calls produce one instance.
     * Later calls keep the first context and ignore their own.
     */
    protected static void init(Context context) {
        synchronized (ERTCCommand.class) {
            if (instance == null) {
                instance = new ERTCCommand();
                instance.context = context;
            }
        }
    }

    private static ERTCCommand instance;
    /**
     * Returns null until init has run.
     */
    public static ERTCCommand getInstance() {
        return instance;
    }

}
