package com.norrebex.rtc;

import android.content.Context;

import com.norrebex.rtc.csInteractive.cpns.entity.GetNotificationResult;

/**
 * 视讯事件监听类
 * 
 *
 */
public class ERTCEventMonitor {
	/**
	 * Set once by init and never cleared. getInstance returns null until ERTCSDK.init has run.
	 */
	private static ERTCEventMonitor instance;
	
	private Context context;
	
	private final String TAG = "ertcEventMonitor";
	
	/**
	 * 视频通话事件监听接口
	 * @see VideoCallEventListener
	 */
	protected VideoCallEventListener videoCallEventListener;
	/**
	 * 会议通话事件监听接口
	 * @see MeetingCallEventListener
	 */
	protected MeetingCallEventListener meetingCallEventListener;
	
	/**
	 * 通用事件监听
	 */
	protected CommonEventListener commonEventListener;
	
	/**
	 * 最后更新时间监听
	 */
	protected LastModifyTimeListener lastModifyTimeListener;
	
	private ERTCEventMonitor(){
		
	}
	
	/**
	 * 初始化
	 */
	protected static void init(Context context) {
		// The class lock makes concurrent init calls create at most one instance. Later calls keep
		// the first context and ignore their own.
		synchronized (ERTCEventMonitor.class) {
			if (instance == null) {
				instance = new ERTCEventMonitor();
				instance.context = context;
			}
		}
	}

	/**
	 * 获取视讯事件监听实例
	 */
	public static ERTCEventMonitor getInstance() {
		return instance;
	}
	
	/**
	 * 为视频通话事件添加监听接口，当视频通话事件发生时系统将通过该接口进行通知
	 * @param videoCallEventListener	视频通话事件监听接口
	 * @see VideoCallEventListener
	 */
	public void setVideoCallEventListener(VideoCallEventListener videoCallEventListener) {
		// Only one listener is kept per event type. Setting a new one replaces the old one, and
		// passing null removes it.
		this.videoCallEventListener = videoCallEventListener;
	}
	
	/**
	 * 为会议通话事件添加监听接口，当会议通话事件发生时系统将通过该接口进行通知
	 * @param meetingCallEventListener	会议通话事件监听接口
	 * @see MeetingCallEventListener
	 */
	public void setMeetingCallEventListener(MeetingCallEventListener meetingCallEventListener) {
		this.meetingCallEventListener = meetingCallEventListener;
	}
	
	/**
	 * 为通用事件添加监听接口，当发生通用事件时系统将通过该接口进行通知
	 * @param commonEventListener	通用事件监听接口
	 * @see CommonEventListener
	 */
	public void setCommonEventListener(CommonEventListener commonEventListener) {
		this.commonEventListener = commonEventListener;
	}
	
	/**
	 * 最后更新时间
	 * @param lastModifyTimeListener 最后更新时间监听接口
	 */
	public void setLastModifyTimeListener(LastModifyTimeListener lastModifyTimeListener){
		this.lastModifyTimeListener = lastModifyTimeListener;
	}
	
	/**
	 * 视频通话状态接口
	 */
	public interface VideoCallEventListener {
		/**
		 * 有新的视频通话邀请时触发此事件，用云视讯界面提示用户接收或拒绝。<br>
		 * 备注：在此事件触发后，建议一段时间之后，用视频通话状态查询接口查询视频呼叫状态是否发生改变，以免状态未能及时处理
		 * @param hostName 邀请人名称
		 * @param callId 视频通话ID
		 * @param status 视频通话状态
		 */
		void onNewInvite(String hostName, String callId, GetNotificationResult.VideoCallStatus status);
		/**
		 * 邀请者取消视频通话时触发此事件，用于提示用户视频通话邀请已被取消
		 * @param callId 视频通话ID
		 */
		void onInviteCancel(String callId);
		/**
		 * 通话结束触发此事件
		 * @param callId 视频通话ID
		 */
		void onStop(String callId, GetNotificationResult.VideoCallStatus status);
		/**
		 * 视频通话状态发生变化时触发此事件<br>
		 * 备注：在此事件触发后，有三种可能性:<br>
		 * 1. 其他人接受视频通话  2. 其他机顶盒接受视频通话。  3. 某个机顶盒已接受视频通话<br>
		 * 以上可能性发生后，可使用对应的手段进行处理。
		 * @param status 视频通话状态{@link GetNotificationResult.VideoCallStatus}
		 */
		void onVideoCallStateUpdate(GetNotificationResult.VideoCallStatus status);
		
		/**
		 * 其他人接受视频通话<br>
		 * 备注：在此事件触发后，可用提示信息先提示用户正在加入通话
		 * @param callId 视频通话ID
		 */
		void onOtherAccept(String callId);
		/**
		 * 其他人拒绝视频通话<br>
		 * 备注：在此事件触发后，一般用该事件表示，其他人对于混合加入通话，如未执行混合加入操作，该事件将没有任何意义。该事件可作为业务扩展使用。
		 * @param callId 视频通话ID
		 */
		void onOtherReject(String callId);
		/**
		 * 其他机顶盒接受视频通话<br>
		 * 备注：在此事件触发后，可使用cs通道，将当前发起的视频通话结束，自动切换到接受视频通话的机顶盒
		 */
		void onOtherSTBAccept();
	}
	
	/**
	 * 会议通话事件接口
	 */
	public interface MeetingCallEventListener{
		/**
		 * 当有新的会议邀请时触发此事件，用云视讯界面提示用户接收或拒绝。
		 * @param hostName 邀请人名称
		 * @param meetingTitle 会议标题
		 * @param meetingId 会议ID
		 * @param groupId 群组ID
		 */
		void onNewInvite(String hostName, String meetingTitle, String meetingId, String groupId, GetNotificationResult.MeetingCallStatus status);
		/**
		 * 会议方取消会议邀请后触发此事件
		 * @param meetingId 取消的会议ID
		 */
		void onInviteCancel(String meetingId);
		/**
		 * 当前会议被结束触发此事件。<br>
		 * 备注：当前参与的会议结束后需调用ERTCCore.getInstance().cancelInvite()，以通知会议结束
		 * @param meetingId 结束的会议ID
		 */
		void onStop(String meetingId);
		/**
		 * 会议状态发生变化时触发此事件，比如会议人员发生变化、会话类型发生变化等。
		 * @param status 会议状态
		 * @see GetNotificationResult.MeetingCallStatus
		 */
		void onMeetingStatusUpdate(GetNotificationResult.MeetingCallStatus status);
		/**
		 * 当收到服务器端提示准备收看或收听资源时触发此事件。
		 * @param meetingId 当前会议ID
		 * @param mediaUrl 资源URL
		 */
		void onResourcePrepared(String meetingId, String mediaUrl);
		/**
		 * 当收到有人举手发言时触发此事件
		 * @param peopleId 举手发言人
		 */
		void onNewSpeechRequest(String peopleId);
		/**
		 * 会议被恢复时触发此事件
		 * @param meetingId 被恢复的会议ID
		 * @param status 会议状态
		 */
		void onMeetingResume(String meetingId, GetNotificationResult.MeetingCallStatus status);
		/**
		 * 会议发言权限变化时触发此事件
		 * @param canSpeech 是否可以发言
		 */
		void onSpeechStatusChanged(boolean canSpeech);
	}
	
	/**
	 * 通用事件接口
	 */
	public interface CommonEventListener{
		/**
		 * 帐号在其它设备登录时触发此事件
		 */
		void onAccountLoginOnOtherDevice();
	}
	
	/**
	 * 最后更新时间接口
	 */
	public interface LastModifyTimeListener{
		void onLastModifyTime(final long time);
	}
}
