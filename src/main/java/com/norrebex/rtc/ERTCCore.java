/*
 * Polls a notification service about once a second on a background thread and turns each status
 * snapshot into listener callbacks, media play and upload, and join and keep-alive requests for a
 * two-party video call and a multi-party meeting. After init creates the singleton,
 * startGetNotification stores the caller's identity and starts the loop, and stopGetNotification
 * ends it. Serial-number marker fields let each invite, accept or reject, join and stop be acted
 * on once per call serial even though the same status is seen on every poll. The previous meeting
 * snapshot is kept so speech requests, speech state and attendance can be diffed between polls.
 * Timestamps pace the keep requests to roughly every 15 seconds.
 */
package com.norrebex.rtc;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norrebex.ertcsdk.R;
import com.norrebex.rtc.csInteractive.cpns.CPNSInteractive;
import com.norrebex.rtc.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.rtc.csInteractive.cpns.entity.GetNotificationResult.MeetingCallStatus;
import com.norrebex.rtc.csInteractive.cpns.entity.GetNotificationResult.UserStatus;
import com.norrebex.rtc.csInteractive.csm.CSMInteractive;
import com.norrebex.util.ACache;
import com.norrebex.util.WaSuUserBean;
import com.norrebex.util.view.EvmPlayerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide singleton that owns the polling thread and all per-call state; every field below is
 * read and written from the polling thread, and the video keep-alive time is also written from a
 * short-lived worker thread.
 */
class ERTCCore {
  private final String TAG = "ertcCore";
  private static ERTCCore instance;
  /**
   * Last snapshot kept for the service's change tracking; whether it is null is sent as the second
   * argument of each getNotification call, and it is cleared when the snapshot hash changes.
   */
  private GetNotificationResult lastGetNotificationResult;
  private String userId;
  private String terminalType;
  private String deviceToken;
  private String stbId;
  private Thread getNotificationThread;
  private GetNotificationTask getNotificationTask;
  private String currentVideoCallSerialNumber;
  private String currentMeetingCallSerialNumber;
  /**
   * Passed straight to ERTCMedia.startUpload for both video calls and meetings, so it must be set
   * before a call reaches the joined state to take effect.
   */
  protected boolean enableVideo;
  /**
   * Accept or reject of a video call is reported to the listener only when its serial equals this
   * value; other serials are marked as handled silently.
   */
  protected String restartVideoCallNumber;
  private boolean processingMeetingCallMedia;
  private boolean processingVideoCallMedia;
  /**
   * Upload mode for the current meeting: 0 when this user is an interactive user, 1 when not, and
   * 2 as the not-yet-set value it returns to whenever the meeting ends.
   */
  private int interactiveMode=2;
  /**
   * Time of the last successful video-call keep request; null means none yet, so the first keep is
   * sent on the next poll that has a current serial.
   */
  private Date lastHBTOfVideoCall;
  private Date lastHBTOfMeetingCall;
  private String invokedJoinOfVideoCallSerialNumber; //Determine whether join is invoked for video call
  private String invokedJoinOfMeetingCallSerialNumber; //Determine whether join is invoked for meeting call
  private String notifiedNewInviteOfVideoCallSerialNumber; //Determine whether new invite has been notified for video call
  private String notifiedNewInviteOfMeetingCallSerialNumber; //Determine whether new invite has been notified for meeting call
  private String notifiedAcceptOrRejectOfVideoCallSerialNumber; //Determine whether accept or reject has been notified for video call
  private String notifiedStopOfVideoCallSerialNumber; //Determine whether stop has been notified for video call
  private String notifiedStopOfMeetingCallSerialNumber; //Determine whether stop has been notified for meeting call
  private Context context;
  /**
   * Meeting status from the previous poll, used as the baseline for detecting new speech requests,
   * speech changes and attendance changes; null until the first meeting snapshot arrives.
   */
  private GetNotificationResult.MeetingCallStatus currentMeetingStatus;
    WaSuUserBean waSuUserBean = new WaSuUserBean();
  /**
   * Snapshot of the current poll; it is set to null after a failed host join or a failed meeting
   * keep, which makes the later stages of that pass skip their work.
   */
  GetNotificationResult result;
    /**
     * Private so the only instance is the one made by init.
     */
    private ERTCCore() {
    super();
  }

  /**
   * First call wins: the lock is taken on the ERTCEventMonitor class, and later calls keep the
   * first instance and ignore their context argument.
   */
  protected static void init(Context context) {
    synchronized(ERTCEventMonitor.class) {
      if(instance == null) {
        instance = new ERTCCore();
        instance.context = context;
      }
    }
  }

  /**
   * Returns null until init has run, so callers must init first.
   */
  protected static ERTCCore getInstance() {
    return instance;
  }

  /**
   * Runnable driven by the polling thread; requestedToExit is checked once per pass, so a stop
   * takes effect only after the current pass and its one-second sleep finish.
   */
  private class GetNotificationTask implements Runnable {
    private boolean requestedToExit;
    @Override
    public void run() {
      lastGetNotificationResult = null;

      while(!requestedToExit) {
        String currentApp = null;
        // When the resource flag asks to suspend in the background, the foreground package is
        // looked up each pass; otherwise it stays null and is not needed.
        if(context.getResources().getBoolean(R.bool.SUSPEND_GET_NOTIFICATION_WHEN_BACKGROUND)) {
          currentApp = getForegroundApp();
        }
        // Polls only when suspension is off or the top task's package equals the SDK's application
        // id; other passes just log and sleep.
        if(!context.getResources().getBoolean(R.bool.SUSPEND_GET_NOTIFICATION_WHEN_BACKGROUND) || (currentApp != null && currentApp.equals(ERTCSDK.getInstance().getApplicationId()))) {
          result = CPNSInteractive.getInstance().getNotification(userId, lastGetNotificationResult != null, terminalType, "main", deviceToken);
            Log.d("ertcCore", "run: onAccountLoginOnOtherDevice listener11:"+result.getLastFriendshipModifyTime());
            // The friendship modify time is forwarded on every successful poll, not only when it
            // changes.
            if(ERTCEventMonitor.getInstance().lastModifyTimeListener != null) {
             ERTCEventMonitor.getInstance().lastModifyTimeListener.onLastModifyTime(result.getLastFriendshipModifyTime());
           }
            //如果账户在其它设备上被登录
            if(result.getResult() == GetNotificationResult.ACCOUNT_LOGIN_OTHER_PLACE) {
            // The listener is told first, then polling is stopped; the rest of this pass still
            // runs on the same snapshot before the loop exits.
            if(ERTCEventMonitor.getInstance().commonEventListener != null) {
                Log.d("ertcCore", "run: onAccountLoginOnOtherDevice listener");
              ERTCEventMonitor.getInstance().commonEventListener.onAccountLoginOnOtherDevice();
            }
                Log.d("ertcCore", "run: onAccountLoginOnOtherDevice");
              stopGetNotification();
            requestedToExit = true;
          }
          if(result.getVideoCallStatus() != null) {
              // Case where the guest is the cached user guid, the host is the cached set-top-box
              // guid, the current terminal type is 1 and the guest is still calling: a worker
              // thread logs out and logs back in with cached credentials, and the return ends this
              // polling thread while its thread and task fields stay set.
              if(result.getVideoCallStatus().getCurrentTerminalType() == 1 && result.getVideoCallStatus().getGuestId().equals(ACache.get(context).getAsString("userGuid")) && result.getVideoCallStatus().getHostId().equals(ACache.get(context).getAsString("stbGuid")) && result.getVideoCallStatus().getGuestStatus().equals("calling") ) {
                  Thread thread = new Thread(new Runnable() {
                  @Override
                  public void run(){

                      ERTCCommand.getInstance().mobile.common.logout();
                      ERTCCommand.getInstance().mobile.common.login(ACache.get(context).getAsString("userLogin"), ACache.get(context).getAsString("userPass"), "asdadasdadadadsada");

                  }
              });

                  thread.start();
                  return;
              }
            if(result.getVideoCallStatus() != null) {
              // Media starts only while the call has no end time and this user's own side is
              // joined, picking the host status when this user is the host and the guest status
              // otherwise; both start calls repeat on every such poll.
              if(TextUtils.isEmpty(result.getVideoCallStatus().getEndTime()) && "joined".equals(result.getVideoCallStatus().getHostId().equals(userId) ? result.getVideoCallStatus().getHostStatus() : result.getVideoCallStatus().getGuestStatus())) {
                //download
                if(!TextUtils.isEmpty(result.getVideoCallStatus().getPlayUrl())) {
                  ERTCMedia.getInstance().startPlay(result.getVideoCallStatus().getPlayUrl());
                  processingVideoCallMedia = true;
                }
                //upload
                if(!TextUtils.isEmpty(result.getVideoCallStatus().getUploadUrl())) {
                    Log.d("ertcCore", "run: start upload");
                  ERTCMedia.getInstance().startUpload(result.getVideoCallStatus().getUploadUrl(), enableVideo,true);
                  processingVideoCallMedia = true;
                }
              }
              // Host branch: this user created the call, so it reacts to the guest's answer and
              // joins once its own host status is accept.
              if(result.getVideoCallStatus().getHostId().equals(userId)) {
                //if not done yet, notify accept or reject of video call
                if((TextUtils.isEmpty(result.getVideoCallStatus().getEndTime()) && result.getVideoCallStatus().getGuestStatus().equals("accept")
                ||result.getVideoCallStatus().getGuestStatus().equals("joined"))
                ||result.getVideoCallStatus().getGuestStatus().equals("reject")) {
                  // Fires once per serial. The test above reads (no end time and guest accept) or
                  // guest joined or guest reject, so a joined or rejected guest is reported even
                  // after the call has ended.
                  if(notifiedAcceptOrRejectOfVideoCallSerialNumber == null || (! notifiedAcceptOrRejectOfVideoCallSerialNumber.equals(result.getVideoCallStatus().getVideoCallSerialNumber()))) {
                      Log.d("ertcCore", "run: restartVideoCallNumber>>>"+restartVideoCallNumber+","+result.getVideoCallStatus().getGuestStatus());
                    if(ERTCEventMonitor.getInstance().videoCallEventListener != null) {
                      // For a matching serial, any status other than accept or joined is reported
                      // as a reject.
                      if(result.getVideoCallStatus().getVideoCallSerialNumber().equals(restartVideoCallNumber))
                      {
                          if(!result.getVideoCallStatus().getGuestStatus().equals("accept") && !result.getVideoCallStatus().getGuestStatus().equals("joined")) {
                              Log.i(TAG, "onOtherReject");
                              ERTCEventMonitor.getInstance().videoCallEventListener.onOtherReject(result.getVideoCallStatus().getVideoCallSerialNumber());
                          }else {
                              Log.i(TAG, "onOtherAccept");
                              ERTCEventMonitor.getInstance().videoCallEventListener.onOtherAccept(result.getVideoCallStatus().getVideoCallSerialNumber());
                          }
                      }
                    }
                      // The marker is set even when no listener is registered or the serial does
                      // not match, so the answer is never reported later for that serial.
                      notifiedAcceptOrRejectOfVideoCallSerialNumber = result.getVideoCallStatus().getVideoCallSerialNumber();
                  }
                }
                //if not done yet, host executes join
                if(TextUtils.isEmpty(result.getVideoCallStatus().getEndTime()) && result.getVideoCallStatus().getHostStatus().equals("accept") && (invokedJoinOfVideoCallSerialNumber == null || (! invokedJoinOfVideoCallSerialNumber.equals(result.getVideoCallStatus().getVideoCallSerialNumber())))) {
                  // Joins once per serial while the host status is accept and the call has not
                  // ended; the third argument is true when no set-top-box id was given. The join
                  // marker and current serial, which starts heartbeats, are set only on success.
                  if(CSMInteractive.getInstance().joinVideoCall(userId, result.getVideoCallStatus().getVideoCallSerialNumber(), TextUtils.isEmpty(stbId), stbId).getResult() == BaseResult.SUCCESS) {
                    invokedJoinOfVideoCallSerialNumber = result.getVideoCallStatus().getVideoCallSerialNumber();
                    currentVideoCallSerialNumber = invokedJoinOfVideoCallSerialNumber;
                      Log.w(TAG, "join video call success");
                  } else {
                      Log.w(TAG, "join video call failed");
                      // Clearing the snapshot skips the ended check, all meeting handling and the
                      // hash update for this pass; the join is retried next poll because its
                      // marker was not set.
                      result = null;
                  }
                }
              } else {
                //if not done yet, notify new video call invitation
                if(result.getVideoCallStatus().getGuestStatus().equals("calling")  ) {
                    // Guest branch: invite and cancel are tracked only while the guest status is
                    // still calling.
                    Log.d("ertcCore", "run: >>>>"+notifiedNewInviteOfVideoCallSerialNumber+",,,,?????"+result.getVideoCallStatus().getVideoCallSerialNumber());
                    Log.d("ertcCore", "run:time："+result.getVideoCallStatus().getEndTime());
                  // Example: serial S arrives with no end time and the marker is null, so
                  // onNewInvite fires once and the marker becomes S; later polls of S while
                  // calling fire nothing.
                  if((notifiedNewInviteOfVideoCallSerialNumber == null || (! notifiedNewInviteOfVideoCallSerialNumber.equals(result.getVideoCallStatus().getVideoCallSerialNumber())))
                          &&TextUtils.isEmpty(result.getVideoCallStatus().getEndTime()))
                  {
                      Log.d("ertcCore", "run:videoCallEventListener："+ERTCEventMonitor.getInstance().videoCallEventListener);
                      if(ERTCEventMonitor.getInstance().videoCallEventListener != null) {
                          Log.i(TAG, "_onNewInvite");
                          ERTCEventMonitor.getInstance().videoCallEventListener.onNewInvite(result.getVideoCallStatus().getHostName(), result.getVideoCallStatus().getVideoCallSerialNumber(),result.getVideoCallStatus());
                      }
                      Log.d("ertcCore", "run:111");
                      notifiedNewInviteOfVideoCallSerialNumber = result.getVideoCallStatus().getVideoCallSerialNumber();
                  }
                  // If serial S, already announced, now carries an end time while the guest is
                  // still calling, the invite was withdrawn; the marker is cleared so that a new
                  // call is announced.
                  if(notifiedNewInviteOfVideoCallSerialNumber != null
                          && notifiedNewInviteOfVideoCallSerialNumber.equals(result.getVideoCallStatus().getVideoCallSerialNumber())
                          &&!TextUtils.isEmpty(result.getVideoCallStatus().getEndTime()))
                  {
                      if(ERTCEventMonitor.getInstance().videoCallEventListener != null) {
                          Log.d("ertcCore", "run: onInviteCancel");
                          ERTCEventMonitor.getInstance().videoCallEventListener.onInviteCancel(result.getVideoCallStatus().getVideoCallSerialNumber());
                      }
                      Log.d("ertcCore", "run:222");
                      notifiedNewInviteOfVideoCallSerialNumber=null;
                  }
                }
                //if not done yet, guest executes join
                if(TextUtils.isEmpty(result.getVideoCallStatus().getEndTime()) && result.getVideoCallStatus().getGuestStatus().equals("accept") && (invokedJoinOfVideoCallSerialNumber == null || (! invokedJoinOfVideoCallSerialNumber.equals(result.getVideoCallStatus().getVideoCallSerialNumber())))) {
                      // Guest joins once per serial after its own status becomes accept; a failed
                      // join leaves the marker unset, so the next poll retries, and the snapshot
                      // is kept.
                      if(CSMInteractive.getInstance().joinVideoCall(userId, result.getVideoCallStatus().getVideoCallSerialNumber(), TextUtils.isEmpty(stbId), stbId).getResult() == BaseResult.SUCCESS) {
                    invokedJoinOfVideoCallSerialNumber = result.getVideoCallStatus().getVideoCallSerialNumber();
                    currentVideoCallSerialNumber = invokedJoinOfVideoCallSerialNumber;
                      Log.w(TAG, "join video call success");

                  } else {
                      Log.w(TAG, "join video call failed");

                  }

                }
                Log.i(TAG, "getGuestStatus："+result.getVideoCallStatus().getGuestStatus());
                 Log.i(TAG, "getGuestTerminalType："+result.getVideoCallStatus().getGuestTerminalType());
                // This callback fires only when a video call listener is registered and the guest
                // accepted on terminal type 1.
                if(result.getVideoCallStatus().getGuestStatus().equals("accept")&& result.getVideoCallStatus().getGuestTerminalType()==1 && ERTCEventMonitor.getInstance().videoCallEventListener != null){
                    ERTCEventMonitor.getInstance().videoCallEventListener.onOtherSTBAccept();
                }

              }

              // A null snapshot here means the host join failed during this pass, so the end
              // handling waits for the next poll.
              if(result != null && result.getVideoCallStatus() != null && !TextUtils.isEmpty(result.getVideoCallStatus().getEndTime())) {
               //For video call ended
                currentVideoCallSerialNumber = null;
                // Clearing the current serial first stops further video keep requests; onStop
                // fires once per serial.
                if(notifiedStopOfVideoCallSerialNumber == null || (! notifiedStopOfVideoCallSerialNumber.equals(result.getVideoCallStatus().getVideoCallSerialNumber()))) {
                  if(ERTCEventMonitor.getInstance().videoCallEventListener != null) {
                    Log.i(TAG, "onStop");
                    ERTCEventMonitor.getInstance().videoCallEventListener.onStop(result.getVideoCallStatus().getVideoCallSerialNumber(),result.getVideoCallStatus());
                  }
                  notifiedStopOfVideoCallSerialNumber = result.getVideoCallStatus().getVideoCallSerialNumber();
                }
                // Media is stopped only if this class started it for a video call, and the flag is
                // reset so that later polls of the same ended call do not stop it again.
                if(processingVideoCallMedia)
                {
                    Log.i(TAG, "onStop upload");
                    Log.i("stopUpload", "stopUpload22:");
                    ERTCMedia.getInstance().stopPlay();
                    ERTCMedia.getInstance().stopUpload();
                    processingVideoCallMedia = false;
                }
              }
            }
          }
            //reply HBT of video call
            Log.i(TAG, "currentVideoCallSerialNumber="+currentVideoCallSerialNumber);
            // Keep-alive is due when none has succeeded yet or more than 15000 ms have passed
            // since the last success; with the one-second loop it is sent about every 15 to 16
            // seconds.
            if(currentVideoCallSerialNumber != null && (lastHBTOfVideoCall == null || lastHBTOfVideoCall.getTime() + 15000 < new Date().getTime())) {
                new Thread(new Runnable() {


                    public void run() {
                        // Runs on its own thread so the poll is not delayed; the timestamp is
                        // written only on success and from that thread.
                        if(CSMInteractive.getInstance().keepVideoCall(userId, currentVideoCallSerialNumber).getResult() == BaseResult.SUCCESS) {
                            Log.i(TAG, "keep video call success");
                            lastHBTOfVideoCall = new Date();
                        } else {
                            Log.w(TAG, "keep video call fail");
                        }
                    }
                }).start();

            }
          // result is null here after a failed host join.
          if(result != null && result.getMeetingCallStatus() != null) {
            //if call not ended and download and upload afterwards
            if(TextUtils.isEmpty(result.getMeetingCallStatus().getEndTime()) && result.getMeetingCallStatus().getMainStatus().equals("joined")) {
              //download
              if(!TextUtils.isEmpty(result.getMeetingCallStatus().getPlayUrl())) {
                  // While joined and not ended with a play URL, onMeetingResume and startPlay run
                  // on every such poll, not only on the first.
                  String meetingSn=result.getMeetingCallStatus().getMeetingSerialNumber();
                  Log.d(TAG, "run:meetingSn= "+meetingSn);
                  if(ERTCEventMonitor.getInstance().meetingCallEventListener != null)
                  {
                      ERTCEventMonitor.getInstance().meetingCallEventListener.onMeetingResume(meetingSn,result.getMeetingCallStatus());
                  }
                  Log.d(EvmPlayerView.class.getName(), "core:stopplay");
                  ERTCMedia.getInstance().startPlay(result.getMeetingCallStatus().getPlayUrl());
                processingMeetingCallMedia = true;
              }
              // Example: a non-interactive user gets mode 1; if interactiveMode is still 2 it
              // becomes 1, and if a later poll gives 0 the change is seen below.
              int mode=result.getMeetingCallStatus().isInteractUser()?0:1;
              Log.i(TAG, "mode:"+mode);
              if(interactiveMode==2)
              {
                  interactiveMode=mode;
              }
              //upload
              if(!TextUtils.isEmpty(result.getMeetingCallStatus().getUploadUrl())) {
                  // On a mode change the running upload is stopped before it is restarted, so the
                  // new mode applies to a fresh upload.
                  if(interactiveMode!=mode)
                  {
                      Log.i("yyyy1", "interactiveMode33:"+interactiveMode);
                      Log.i("stopUpload", "stopUpload11:");
                      interactiveMode=mode;
                      ERTCMedia.getInstance().stopUpload();
                  }
                  Log.d(TAG, "run:startUpload= "+result.getMeetingCallStatus().getUploadUrl());
                  ERTCMedia.getInstance().startUpload(result.getMeetingCallStatus().getUploadUrl(), enableVideo, true);
                processingMeetingCallMedia = true;
              }else {
                  if(interactiveMode!=mode)
                  {
                      interactiveMode=mode;
                  }
              }
                // Publishes whether meeting media is running; before any media starts this is
                // false.
                ERTCNotificationState.instance.setMeeting(processingMeetingCallMedia);
            }
            //If host, and if not done yet, and if someone requests speeching, notify
            if(result.getMeetingCallStatus().getHostId().equals(userId)) {
                // Host state is republished on every poll that has a meeting status.
                Log.d(TAG, "run: is host");
                ERTCNotificationState.instance.setHost(true);
              // Speech requests are gathered only while the meeting is running and a user list is
              // present.
              if(TextUtils.isEmpty(result.getMeetingCallStatus().getEndTime()) && result.getMeetingCallStatus().getUserStatusArr() != null) {
                Iterator<UserStatus> itr = result.getMeetingCallStatus().getUserStatusArr().iterator();
                ArrayList<String> requestingSpeechUserIds = new ArrayList<>();
                while(itr.hasNext()) {
                  UserStatus us = itr.next();
                  // A joined user with a raised request is reported unless the previous snapshot
                  // has the same user with the same attendance and a request already raised.
                  // Example: user A joined with no request, then joined with a request: reported
                  // once; on the next poll both snapshots show the request, so it is skipped. A
                  // user missing from the previous snapshot is always reported.
                  if("joined".equals(us.getAttendanceStatus()) && us.isSpeechRequest()) {
                    if(currentMeetingStatus != null && currentMeetingStatus.getUserStatusArr() != null) {
                      Iterator<UserStatus> previousItr = currentMeetingStatus.getUserStatusArr().iterator();
                      boolean recentlyRequested = true;
                      while(previousItr.hasNext()) {
                        UserStatus previousUser = previousItr.next();
                        if(previousUser.getUserId().equals(us.getUserId())) {
                          if(previousUser.getAttendanceStatus().equals(us.getAttendanceStatus())) {
                            if(previousUser.isSpeechRequest()) {
                              recentlyRequested = false;
                            }
                          }
                          break;
                        }
                      }
                      if(!recentlyRequested) {
                        continue;
                      }
                    }
                    requestingSpeechUserIds.add(us.getUserId());
                  }
                }
                // Requests are gathered even with no listener; they are simply not delivered, and
                // the baseline still moves forward at the end of the pass.
                if(requestingSpeechUserIds.size() > 0) {
                  if(ERTCEventMonitor.getInstance().meetingCallEventListener != null) {
                    for(String requestingSpeechUserId: requestingSpeechUserIds) {
                      Log.i(TAG, "onNewSpeechRequest "+requestingSpeechUserId);
                      ERTCEventMonitor.getInstance().meetingCallEventListener.onNewSpeechRequest(requestingSpeechUserId);
                    }
                  }
                }
              }
            }
            else {
                Log.d(TAG, "run: mainStatus="+result.getMeetingCallStatus().getMainStatus());
                ERTCNotificationState.instance.setHost(false);
              //if not ended yet, if notification of new invitation has not not been sent yet
              if(result.getMeetingCallStatus().getMainStatus().equals("calling")) {
                // Fires onNewInvite once per meeting serial while the main status is calling and
                // no end time is set, passing title, group id and the full status.
                if((notifiedNewInviteOfMeetingCallSerialNumber == null || (! notifiedNewInviteOfMeetingCallSerialNumber.equals(result.getMeetingCallStatus().getMeetingSerialNumber())))
                     &&TextUtils.isEmpty(result.getMeetingCallStatus().getEndTime())) {
                  if(ERTCEventMonitor.getInstance().meetingCallEventListener != null) {
                    ERTCEventMonitor.getInstance().meetingCallEventListener.onNewInvite(result.getMeetingCallStatus().getHostName(), result.getMeetingCallStatus().getMeetingTitle(), result.getMeetingCallStatus().getMeetingSerialNumber(), result.getMeetingCallStatus().getGroupId(),result.getMeetingCallStatus());
                  }
                  notifiedNewInviteOfMeetingCallSerialNumber = result.getMeetingCallStatus().getMeetingSerialNumber();
                }
                // Same cancel rule as for video: an announced serial that gains an end time while
                // still calling reports onInviteCancel and clears the marker.
                if(notifiedNewInviteOfMeetingCallSerialNumber != null
                        && notifiedNewInviteOfMeetingCallSerialNumber.equals(result.getMeetingCallStatus().getMeetingSerialNumber())
                        &&!TextUtils.isEmpty(result.getMeetingCallStatus().getEndTime()))
                {
                    if(ERTCEventMonitor.getInstance().meetingCallEventListener != null) {
                        Log.i(TAG, "onInviteCancel");
                        ERTCEventMonitor.getInstance().meetingCallEventListener.onInviteCancel(result.getMeetingCallStatus().getMeetingSerialNumber());
                    }
                    notifiedNewInviteOfMeetingCallSerialNumber=null;
                }
              }
              // Speech state is compared only when a previous snapshot exists, so the first
              // meeting snapshot never fires onSpeechStatusChanged.
              if(currentMeetingStatus != null) {
                if(result.getMeetingCallStatus().isSpeeching() != currentMeetingStatus.isSpeeching()) {
                  if(ERTCEventMonitor.getInstance().meetingCallEventListener != null) {
                    Log.i(TAG, "onSpeechStatusChanged "+result.getMeetingCallStatus().isSpeeching());
                    ERTCEventMonitor.getInstance().meetingCallEventListener.onSpeechStatusChanged(result.getMeetingCallStatus().isSpeeching());
                  }
                }
              }


              if (result.getMeetingCallStatus() != null) {
                  List<UserStatus> statusList = result.getMeetingCallStatus()
                          .getUserStatusArr();
                  if (statusList != null && !statusList.isEmpty()) {
                      for (int i = 0; i < statusList.size(); i++) {
                          String status = statusList.get(i).getAttendanceStatus();
                          String id = statusList.get(i).getUserId();
                          // If this user's own entry shows reject, the invite marker is cleared so
                          // that a new calling state for the same serial is announced again.
                          if("reject".equals(status)&&id.equals(userId))
                          {
                              Log.d(TAG, "run: reject");
                              notifiedNewInviteOfMeetingCallSerialNumber=null;
                              break;
                          }
                      }
                  }
              }
            }
            //If call hasn't ended, if not done yet, guest executes join
            if(TextUtils.isEmpty(result.getMeetingCallStatus().getEndTime())) {
                // Guest join for meetings, keyed on the main status being accept and done once per
                // serial; it also runs for the host when the main status is accept. The host id,
                // the set-top-box flag and the id go to joinMeeting.
                Log.d(TAG, "getMainStatus():"+result.getMeetingCallStatus().getMainStatus());
              if(TextUtils.isEmpty(result.getMeetingCallStatus().getEndTime()) && result.getMeetingCallStatus().getMainStatus().equals("accept") && (invokedJoinOfMeetingCallSerialNumber == null || (! invokedJoinOfMeetingCallSerialNumber.equals(result.getMeetingCallStatus().getMeetingSerialNumber())))) {
                if(CSMInteractive.getInstance().joinMeeting(userId, result.getMeetingCallStatus().getHostId(), null, result.getMeetingCallStatus().getMeetingSerialNumber(), TextUtils.isEmpty(stbId), stbId).getResult() == BaseResult.SUCCESS) {
                  invokedJoinOfMeetingCallSerialNumber = result.getMeetingCallStatus().getMeetingSerialNumber();
                  currentMeetingCallSerialNumber = invokedJoinOfMeetingCallSerialNumber;
                    Log.w(TAG, "join meeting call success");
                } else {
                    Log.w(TAG, "join meeting call failed");

                }
              }
            }
            //if call ended yet, stop download and upload
            if(!TextUtils.isEmpty(result.getMeetingCallStatus().getEndTime()) || result.getMeetingCallStatus().getMainStatus().equals("left") || result.getMeetingCallStatus().getMainStatus().equals("kickOff") || result.getMeetingCallStatus().getMainStatus().equals("disconnect")) {

                // The meeting counts as over on an end time or on main status left, kickOff or
                // disconnect; teardown runs only if media was started, and it also resets the
                // mode, the heartbeat serial and the invite marker.
                if(processingMeetingCallMedia)
                {
                    Log.d(TAG, "setnull");
                    Log.i("stopUpload", "stopUpload33:");
                    interactiveMode=2;
                    ERTCMedia.getInstance().stopPlay();
                    ERTCMedia.getInstance().stopUpload();
                    Log.d(TAG, "meeting stop Upload ");
                    currentMeetingCallSerialNumber = null;
                    notifiedNewInviteOfMeetingCallSerialNumber=null;
                    processingMeetingCallMedia = false;
                }
                ERTCNotificationState.instance.setMeeting(processingMeetingCallMedia);
            }
            //if meeting status updates
            if(TextUtils.isEmpty(result.getMeetingCallStatus().getEndTime()) && result.getMeetingCallStatus().getMainStatus().equals("joined") && checkMeetingStatusChange(currentMeetingStatus, result.getMeetingCallStatus())) {
              // Reported when joined, not ended and checkMeetingStatusChange finds a difference
              // from the previous snapshot, which is true on the first snapshot.
              if(ERTCEventMonitor.getInstance().meetingCallEventListener != null) {
                Log.i(TAG, "onMeetingStatusUpdate");
                ERTCEventMonitor.getInstance().meetingCallEventListener.onMeetingStatusUpdate(result.getMeetingCallStatus());
              }
            }
            //if call ended
            if(!TextUtils.isEmpty(result.getMeetingCallStatus().getEndTime())) {
              // Stops meeting heartbeats. onStop fires once per serial, and the mode reset and the
              // cleared meeting state happen only when a listener is registered.
              currentMeetingCallSerialNumber = null;
              if(notifiedStopOfMeetingCallSerialNumber == null || (! notifiedStopOfMeetingCallSerialNumber.equals(result.getMeetingCallStatus().getMeetingSerialNumber()))) {
                if(ERTCEventMonitor.getInstance().meetingCallEventListener != null) {
                    Log.i(TAG, "onStop");
                    interactiveMode=2;
                    ERTCNotificationState.instance.setMeeting(false);
                  ERTCEventMonitor.getInstance().meetingCallEventListener.onStop(result.getMeetingCallStatus().getMeetingSerialNumber());
                }
                notifiedStopOfMeetingCallSerialNumber = result.getMeetingCallStatus().getMeetingSerialNumber();
              }

            }
            // The snapshot becomes the baseline for the next poll's diffs; this happens only when
            // the snapshot is non-null and has a meeting status.
            currentMeetingStatus = result.getMeetingCallStatus();
          }
          //reply HBT of meeting call
          if(currentMeetingCallSerialNumber != null && (lastHBTOfMeetingCall == null || lastHBTOfMeetingCall.getTime() + 15000 < new Date().getTime())) {
            // Unlike the video keep, this runs synchronously on the polling thread. A failure
            // clears the snapshot, so the hash update below is skipped and the cached result stays
            // as it was.
            if(CSMInteractive.getInstance().keepMeetingCall(userId, currentMeetingCallSerialNumber).getResult() == BaseResult.SUCCESS) {
                Log.i(TAG, "keep meeting call success");
                lastHBTOfMeetingCall = new Date();
            } else {
                Log.w(TAG, "keep meeting call fail");

                result = null;
            }
          }
          // Example: first poll stores the result because nothing is cached; if the next hash
          // equals it, the result is stored again; if it differs, the cache is cleared so the
          // following request passes false, and the poll after that stores again. A null hash
          // always stores.
          if(result != null) {
            Log.i(TAG, "getHashCode()"+result.getHashCode());
            if(result.getHashCode() != null && lastGetNotificationResult != null && !result.getHashCode().equals(lastGetNotificationResult.getHashCode())) {
              lastGetNotificationResult = null;
            } else {
              lastGetNotificationResult = result;
            }
          }
        } else {
          Log.d(TAG, "application is in background");
        }
        // Sets the poll rate to about once a second, and an interrupt from stopGetNotification
        // wakes it early; the loop then checks requestedToExit.
        try {
          Thread.sleep(1*1000);
        } catch (InterruptedException e) {
            Thread.currentThread().isInterrupted();
        }
      }
    }
  }

  /**
   * Returns false, changing nothing, while a thread reference exists, so a new poll needs
   * stopGetNotification first; the identity fields are set before the thread starts so the first
   * pass sees them.
   */
  protected boolean startGetNotification(String userId, String terminalType, String deviceToken) {
    if(getNotificationThread != null) {
        Log.w(TAG, "task is running");
      return false;
    }
      Log.d("yyy", "run: login55");
    this.userId = userId;
    this.terminalType = terminalType;
    this.deviceToken = deviceToken;
    getNotificationTask = new GetNotificationTask();
    getNotificationThread = new Thread(getNotificationTask);
    getNotificationThread.start();
    return true;
  }

  /**
   * The set-top-box id is stored even when the start is refused, and its emptiness later decides
   * the flag passed to the join calls.
   */
  protected boolean startGetNotification(String userId, String terminalType, String deviceToken, String stbId) {
    this.stbId = stbId;
    return startGetNotification(userId, terminalType, deviceToken);
  }

  protected void stopGetNotification() {
    if(getNotificationThread != null) {
      // Interrupt cuts the current sleep short; both references are dropped so a later start can
      // create a fresh thread and task.
      getNotificationThread.interrupt();
      getNotificationThread = null;
    }
    if(getNotificationTask != null) {
      // The exit flag goes on the old task object, whose loop stops after finishing any pass in
      // progress.
      getNotificationTask.requestedToExit = true;
      getNotificationTask = null;
    }
  }

    /**
     * One-off request with the same arguments as a poll; it does not update the cached result,
     * marker fields or listeners.
     */
    public GetNotificationResult RefreshNotification()
    {
        return CPNSInteractive.getInstance().getNotification(userId, lastGetNotificationResult != null, terminalType, "main", deviceToken);
    }


  /**
   * Returns the package of the top activity in the most recent running task, or null when the task
   * list or its first entry is null.
   */
  private String getForegroundApp() {
    ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
    if (null == taskList) {
        Log.e(TAG, "running task is null, ams is abnormal!!!");
      return null;
    }
    ActivityManager.RunningTaskInfo taskInfo = taskList.get(0);
    if(taskInfo == null) {
        Log.e(TAG, "failed to get RunningTaskInfo");
      return null;
    }
    return taskInfo.topActivity.getPackageName();
  }

  /**
   * True when the two meeting snapshots differ in main status, in user-list presence or size, or
   * in any user's attendance, speech request or speeching state; a null previous snapshot counts
   * as a change, and two null lists count as the same.
   */
  private boolean checkMeetingStatusChange(MeetingCallStatus previous, MeetingCallStatus current) {
    if(previous == null) {
      return true;
    }
    if(! previous.getMainStatus().equals(current.getMainStatus())) {
      return true;
    }
    if(previous.getUserStatusArr() == null && current.getUserStatusArr() == null) {
      return false;
    }
    if(previous.getUserStatusArr() == null && current.getUserStatusArr() != null) {
      return true;
    }
    if(previous.getUserStatusArr() != null && current.getUserStatusArr() == null) {
      return true;
    }
    // Equal sizes let the loop below only look up each previous user in the current list; a
    // previous user with no match there counts as a change.
    if(previous.getUserStatusArr().size() != current.getUserStatusArr().size()) {
      return true;
    }

    Iterator<UserStatus> itr = previous.getUserStatusArr().iterator();

    while(itr.hasNext()) {
      UserStatus previousUser = itr.next();
      Iterator<UserStatus> currentItr = current.getUserStatusArr().iterator();
      boolean isTheSame = false;
      while(currentItr.hasNext()) {
        UserStatus currentUser = currentItr.next();
        if(currentUser.getUserId().equals(previousUser.getUserId())) {
          // Example: previous A joined without a request, current A joined with a request: the
          // flag stays false and the method returns true.
          if(currentUser.getAttendanceStatus().equals(previousUser.getAttendanceStatus()) && currentUser.isSpeechRequest() == previousUser.isSpeechRequest() && currentUser.getSpeeching() == previousUser.getSpeeching()) {
            isTheSame = true;
          }
          break;
        }
      }
      if(! isTheSame) {
        return true;
      }
    }
    return false;
  }
}
