/*
 * Process-wide singleton that takes each push notification result, turns its outcome into a global
 * event, and passes changed values on to monitors registered with Android Handlers.
 * updateNotification stores the latest result; a null or error result only posts a global event,
 * while any other result posts GLOBAL_EVENT_PNS_CONNECT_OK and then walks the four monitor lists,
 * each under its own lock. A monitor's Handler gets a Message only when the new value differs from
 * the one that monitor last received. Adding a monitor at once replays the stored notification to
 * it, so a late subscriber still gets current state. The class also counts foreground activities,
 * holds a call-mode flag and the current call serial numbers, and starts or stops the notification
 * service.
 */
package com.norrebex.cloudvideo.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult.CustomGroupModification;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult.MeetingCallStatus;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult.VideoCallStatus;
import com.norrebex.cloudvideo.services.GetNotificationService;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.List;

public class StateMachine {
	private static final String TAG = "StateMachine";
	/**
	 * reset swaps in a new object, so a reference obtained earlier from getInstance keeps pointing
	 * at the old one.
	 */
	private static StateMachine instance;
	
	/**
	 * Event codes are sent to the global Handler as an int in the Message bundle under the key
	 * "data".
	 */
	public final static int GLOBAL_EVENT_DISCONNECT_FROM_PNS_SERVER = 1;
	public final static int GLOBAL_EVENT_ACCOUNT_LOGIN_ON_OTHER_DEVICE = 2;
	public final static int GLOBAL_EVENT_UNKOWN_ERROR_FROM_PNS = 3;
	public final static int GLOBAL_EVENT_PNS_CONNECT_OK = 4;
	
	
	/**
	 * Null before the first update and after a null update; the add methods replay from this value
	 * to new monitors.
	 */
	private GetNotificationResult lastNotification;
	private Handler globalMonitor;
	/**
	 * Zero means the app is in the background; it is the only state that reset carries over.
	 */
	private int activeActivityCount;
	private boolean inCallMode;
	private String currentVideoCallSerialNumber;
	private String currentMeetingCallSerialNumber;
	/**
	 * Each list stays in the order set by addToArrayByPriority, and each list object is the lock
	 * for its own reads and writes.
	 */
	private ArrayList<FriendShipModificationMonitor> friendShipModificationMonitors = new ArrayList<>();
	private ArrayList<CustomGroupStatusMonitor> customGroupModificationMonitors = new ArrayList<>();
	private ArrayList<VideoCallStatusMonitor> videoCallStatusMonitors = new ArrayList<>();
	private ArrayList<MeetingCallStatusMonitor> meetingCallStatusMonitors = new ArrayList<>();
	
	
	/**
	 * Creation is lazy and happens under the class lock, so concurrent first calls build only one
	 * instance.
	 */
	public static StateMachine getInstance(){
		synchronized(StateMachine.class){
			if(instance == null){
				instance = new StateMachine();
			}
		}
		return instance;
	}
	
	private StateMachine(){	
		activeActivityCount = 0;
		inCallMode = false;
		ELog.i(TAG, "new instance");
	}
	
	/**
	 * Builds a fresh instance, so monitors, the global Handler, the last notification, call mode
	 * and serial numbers are all dropped. Only activeActivityCount is copied, so foreground or
	 * background tracking survives. The count is read from the static instance, not from this
	 * object.
	 */
	public void reset(){
		synchronized(StateMachine.class){
			StateMachine instance = new StateMachine();
			instance.activeActivityCount = StateMachine.instance.activeActivityCount;
			StateMachine.instance = instance;
		}
	}
	
	public void updateNotification(GetNotificationResult notification){
		// Stored before the checks, so a null notification also clears what new monitors are
		// replayed.
		this.lastNotification = notification;
		if(notification == null){
			notifyGlobalMonitor(GLOBAL_EVENT_DISCONNECT_FROM_PNS_SERVER);
		}else if(notification.getResult() == GetNotificationResult.ACCOUNT_LOGIN_OTHER_PLACE){
			notifyGlobalMonitor(GLOBAL_EVENT_ACCOUNT_LOGIN_ON_OTHER_DEVICE);
		}else if(notification.getResult() == 5){
			notifyGlobalMonitor(GLOBAL_EVENT_UNKOWN_ERROR_FROM_PNS);
		}else{
			// Only this branch reaches the monitors. They keep their last values through error
			// results, so after reconnecting only values that really changed are sent again.
			notifyGlobalMonitor(GLOBAL_EVENT_PNS_CONNECT_OK);
			synchronized (friendShipModificationMonitors) {
				for(FriendShipModificationMonitor monitor:friendShipModificationMonitors){
					notifyMonitorFriendShipModified(monitor, notification.getLastFriendshipModifyTime());
				}
			}
			synchronized (customGroupModificationMonitors) {
				for(CustomGroupStatusMonitor monitor:customGroupModificationMonitors){
					notifyMonitorCustomGroupModified(monitor, notification.getCustomGroupModifications());
				}
			}
			synchronized (videoCallStatusMonitors) {
				for(VideoCallStatusMonitor monitor:videoCallStatusMonitors){
					notifyMonitorVideoCallStatusChanged(monitor, notification.getVideoCallStatus());
				}
			}
			synchronized (meetingCallStatusMonitors) {
				for(MeetingCallStatusMonitor monitor:meetingCallStatusMonitors){
					notifyMonitorMeetingCallStatusChanged(monitor, notification.getMeetingCallStatus());
				}
			}
		}
	}
	
	/**
	 * Starts the service only if it is not already running. The running check uses the class name
	 * as a string, which must match GetNotificationService's full name.
	 */
	public void startNotificationMonitor(Context context){
		ELog.i(TAG, "startNotificationMonitor");
		if(!BuildUtils.isServiceExisted(context, "com.norrebex.cloudvideo.services.GetNotificationService")){
			context.startService(new Intent(context, GetNotificationService.class));
		}
	}
	
	public void stopNotificationMonitor(Context context){
		ELog.i(TAG, "stopNotificationMonitor");
		if(BuildUtils.isServiceExisted(context, "com.norrebex.cloudvideo.services.GetNotificationService")){
			context.stopService(new Intent(context, GetNotificationService.class));
		}
	}
	
	/**
	 * Nothing is sent while no global Handler is set, so events raised before setGlobalMonitor are
	 * not queued.
	 */
	private void notifyGlobalMonitor(int event){
		if(globalMonitor != null){
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("data", event);
			msg.setData(bundle);
			globalMonitor.sendMessage(msg);
		}
	}

	public void setGlobalMonitor(Handler globalMonitor){
		this.globalMonitor = globalMonitor;
	}
	
	public void removeGlobalMonitor(){
		this.globalMonitor = null;
	}
	
	/**
	 * A new monitor starts with lastModifyTime -1. With no stored notification, the replay passes
	 * 0, which differs from -1, so the Handler receives 0. An identical time later sends nothing.
	 */
	private void notifyMonitorFriendShipModified(FriendShipModificationMonitor monitor, long lastFriendshipModifyTime){
		if(monitor.getLastModifyTime() != lastFriendshipModifyTime){
			monitor.setLastModifyTime(lastFriendshipModifyTime);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putLong("data", lastFriendshipModifyTime);
			msg.setData(bundle);
			monitor.getHandler().sendMessage(msg);
		}
	}
	
	/**
	 * Returns false only when the monitor is reserved and a reserved monitor already sits at index
	 * 0. On success the new monitor alone gets the current friendship time.
	 */
	public boolean addMonitorOfFriendShipModification(Handler handler, int priority, boolean isReserved){
		synchronized (friendShipModificationMonitors) {
			FriendShipModificationMonitor monitor = new FriendShipModificationMonitor();
			monitor.setHandler(handler);
			monitor.setPriority(priority);
			monitor.setReserved(isReserved);
			if(!BaseMonitor.addToArrayByPriority(monitor, friendShipModificationMonitors)){
				return false;
			}else{
				notifyMonitorFriendShipModified(monitor, lastNotification==null?0:lastNotification.getLastFriendshipModifyTime());
				return true;
			}
		}
	}
	
	/**
	 * Matches by Handler identity and removes only the first match. The break is needed because
	 * going on with the for-each after remove would throw ConcurrentModificationException.
	 */
	public void removeMonitorOfFriendShipModification(Handler handler){
		synchronized(friendShipModificationMonitors) {
			for(FriendShipModificationMonitor monitor:friendShipModificationMonitors){
				if(monitor.getHandler() == handler){
					friendShipModificationMonitors.remove(monitor);
					break;
				}
			}
		}
	}
	
	/**
	 * Compares as unordered collections with equals: both null counts as equal, one null does not,
	 * and the sizes must match. Each element must then be found in the other list. Duplicates are
	 * not counted, so [a, a, b] and [a, b, b] compare equal.
	 */
	public boolean isCustomGroupModificationEqual(ArrayList<CustomGroupModification> modification1,
			ArrayList<CustomGroupModification> modification2){
		if(modification1 == null && modification2 == null){
			return true;
		}
		if(modification1 == null || modification2 ==null){
			return false;
		}
		if(modification1.size() != modification2.size()){
			return false;
		}
		for(CustomGroupModification item1:modification1){
			boolean find = false;
			for(CustomGroupModification item2:modification2){
				if(item1.equals(item2)){
					find = true;
					break;
				}
			}
			if(!find){
				return false;
			}
		}
		for(CustomGroupModification item2:modification2){
			boolean find = false;
			for(CustomGroupModification item1:modification1){
				if(item1.equals(item2)){
					find = true;
					break;
				}
			}
			if(!find){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * A null list returns early, so the monitor keeps its previous modifications and no message is
	 * sent.
	 */
	private void notifyMonitorCustomGroupModified(CustomGroupStatusMonitor monitor, List<CustomGroupModification> customGroupModifications){
		if(customGroupModifications == null){
			return;
		}
		ArrayList<CustomGroupModification> modifications = new ArrayList<CustomGroupModification>();
		for(CustomGroupModification item:customGroupModifications){
			// A null group type or GUID on the monitor matches anything. For example, a monitor
			// with type "x" and GUID null collects every item whose group type is "x".
			if(!(monitor.getGroupType()==null || monitor.getGroupType().equals(item.getGroupType()))){
				continue;
			}
			if(!(monitor.getGroupGUID()==null || monitor.getGroupGUID().equals(item.getGroupId()))){
				continue;
			}
			modifications.add(item);
		}
		// The monitor starts with an empty list, so a first delivery with no matching items equals
		// it and sends nothing. The filtered list is stored as the new value and also sent in the
		// bundle.
		if(!isCustomGroupModificationEqual(monitor.getModifications(), modifications)){
			monitor.setModifications(modifications);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("data", modifications);
			msg.setData(bundle);
			monitor.getHandler().sendMessage(msg);
		}
	}
	
	public boolean addMonitorOfCustomGroupStatus(String groupType, String groupGUID, Handler handler, int priority, boolean isReserved){
		synchronized (customGroupModificationMonitors) {
			CustomGroupStatusMonitor monitor = new CustomGroupStatusMonitor();
			monitor.setGroupGUID(groupGUID);
			monitor.setGroupType(groupType);
			monitor.setHandler(handler);
			monitor.setPriority(priority);
			monitor.setReserved(isReserved);
			if(!BaseMonitor.addToArrayByPriority(monitor, customGroupModificationMonitors)){
				return false;
			}else{
				notifyMonitorCustomGroupModified(monitor,lastNotification!=null?lastNotification.getCustomGroupModifications():null);
				return true;
			}
		}
	}
	
	public void removeMonitorOfCustomGroupStatus(Handler handler){
		synchronized(customGroupModificationMonitors) {
			for(CustomGroupStatusMonitor monitor:customGroupModificationMonitors){
				if(monitor.getHandler() == handler){
					customGroupModificationMonitors.remove(monitor);
					break;
				}
			}
		}
	}
	
	/**
	 * A null status is ignored. Because the monitor's status starts null, the first non-null
	 * status is always sent, and later ones only if they are not equal to it.
	 */
	public void notifyMonitorVideoCallStatusChanged(VideoCallStatusMonitor monitor, VideoCallStatus videoCallStatus){
		if(videoCallStatus != null && (monitor.getVideoCallStatus()==null||!monitor.getVideoCallStatus().equals(videoCallStatus))){
			monitor.setVideoCallStatus(videoCallStatus);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", videoCallStatus);
			msg.setData(bundle);
			monitor.getHandler().sendMessage(msg);
		}
	}
	
	/**
	 * Same registration rules as the friendship monitor. The replay passes null when no
	 * notification is stored, which sends nothing.
	 */
	public boolean addMonitorOfVideoCallStatus(Handler handler, int priority, boolean isReserved){
		synchronized (videoCallStatusMonitors) {
			VideoCallStatusMonitor monitor = new VideoCallStatusMonitor();
			monitor.setHandler(handler);
			monitor.setPriority(priority);
			monitor.setReserved(isReserved);
			if(!BaseMonitor.addToArrayByPriority(monitor, videoCallStatusMonitors)){
				return false;
			}else{
				notifyMonitorVideoCallStatusChanged(monitor,lastNotification!=null?lastNotification.getVideoCallStatus():null);
				return true;
			}
		}
	}
	
	/**
	 * Removes only the first monitor with the same Handler; the break avoids iterating the list
	 * after it has been changed.
	 */
	public void removeMonitorOfVideoCallStatus(Handler handler){
		synchronized(videoCallStatusMonitors) {
			for(VideoCallStatusMonitor monitor:videoCallStatusMonitors){
				if(monitor.getHandler() == handler){
					videoCallStatusMonitors.remove(monitor);
					break;
				}
			}
		}
	}
	
	/**
	 * Same rule as for video call status: null is skipped, and a status equal to the stored one is
	 * not sent again.
	 */
	public void notifyMonitorMeetingCallStatusChanged(MeetingCallStatusMonitor monitor, MeetingCallStatus meetingCallStatus){
		if(meetingCallStatus != null && (monitor.getMeetingCallStatus()==null||!monitor.getMeetingCallStatus().equals(meetingCallStatus))){
			monitor.setMeetingCallStatus(meetingCallStatus);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putParcelable("data", meetingCallStatus);
			msg.setData(bundle);
			monitor.getHandler().sendMessage(msg);
		}
	}
	
	/**
	 * Replays the stored meeting status to the new monitor only; other monitors in the list are
	 * not notified.
	 */
	public boolean addMonitorOfMeetingCallStatus(Handler handler, int priority, boolean isReserved){
		synchronized (meetingCallStatusMonitors) {
			MeetingCallStatusMonitor monitor = new MeetingCallStatusMonitor();
			monitor.setHandler(handler);
			monitor.setPriority(priority);
			monitor.setReserved(isReserved);
			if(!BaseMonitor.addToArrayByPriority(monitor, meetingCallStatusMonitors)){
				return false;
			}else{
				notifyMonitorMeetingCallStatusChanged(monitor,lastNotification!=null?lastNotification.getMeetingCallStatus():null);
				return true;
			}
		}
	}
	
	/**
	 * Matches by Handler identity, so a monitor added with a different Handler object stays
	 * registered.
	 */
	public void removeMonitorOfMeetingCallStatus(Handler handler){
		synchronized(meetingCallStatusMonitors) {
			for(MeetingCallStatusMonitor monitor:meetingCallStatusMonitors){
				if(monitor.getHandler() == handler){
					meetingCallStatusMonitors.remove(monitor);
					break;
				}
			}
		}
	}
	
	/**
	 * Calls must be paired with removeActiveActivity. The count is not bounded and has no lock.
	 */
	public void addActiveActivity(){
		activeActivityCount++;
		ELog.i(TAG, "enter foreground");
	}
	
	/**
	 * The background log line appears only when the count lands exactly on zero.
	 */
	public void removeActiveActivity(){
		activeActivityCount--;
		if(activeActivityCount==0){
			ELog.i(TAG, "enter background");
		}
	}
	
	/**
	 * True only at exactly zero, which includes the state right after construction.
	 */
	public boolean isBackground(){
		return activeActivityCount==0;
	}
	
	/**
	 * The call-mode flag is only set here and in leaveCallMode. Nothing else in this class reads
	 * or changes it.
	 */
	public void enterCallMode(){
		inCallMode = true;
	}
	
	public void leaveCallMode(){
		inCallMode = false;
	}
	
	public boolean isInCallMode(){
		return this.inCallMode;
	}

	public String getCurrentVideoCallSerialNumber() {
		return currentVideoCallSerialNumber;
	}

	public void setCurrentVideoCallSerialNumber(
			String currentVideoCallSerialNumber) {
		this.currentVideoCallSerialNumber = currentVideoCallSerialNumber;
	}
	
	public String getCurrentMeetingCallSerialNumber() {
		return currentMeetingCallSerialNumber;
	}

	public void setCurrentMeetingCallSerialNumber(
			String currentMeetingCallSerialNumber) {
		this.currentMeetingCallSerialNumber = currentMeetingCallSerialNumber;
	}
	
	/**
	 * Holds the fields shared by all monitor kinds. The monitor lists are walked in stored order,
	 * so a higher-priority Handler receives its message earlier in each pass.
	 */
	private static class BaseMonitor{
		private int priority;
		private boolean reserved;
		private Handler handler;

		public int getPriority() {
			return priority;
		}
		
		public void setPriority(int priority) {
			this.priority = priority;
		}
		
		public boolean isReserved() {
			return reserved;
		}
		
		public void setReserved(boolean reserved) {
			this.reserved = reserved;
		}
		
		public Handler getHandler() {
			return handler;
		}
		
		public void setHandler(Handler handler) {
			this.handler = handler;
		}
		
		// A reserved monitor always goes first (only one allowed); others are kept in descending priority order.
		@SuppressWarnings({ "rawtypes", "unchecked" })
		static boolean addToArrayByPriority(BaseMonitor monitor, List list){
			if(monitor.isReserved()){
				if(list.size()>0 && ((BaseMonitor) list.get(0)).isReserved()){
					ELog.e(TAG, "reserved monitor has been added");
					return false;
				}else{
					list.add(0, monitor);
					return true;
				}
			}else{
				// Insertion comes before the first item with a strictly lower priority, so equal
				// priorities keep the order they were added. A reserved monitor at index 0 is
				// skipped. For example, adding priority 5 to [reserved p0, 7, 3]
				// gives [reserved, 7, 5, 3].
				for(int i=0; i<list.size(); i++){
					BaseMonitor item = (BaseMonitor) list.get(i);
					if(!item.isReserved() && monitor.getPriority() > item.getPriority()){
						list.add(i, monitor);
						return true;
					}
				}
				list.add(monitor);
				return true;
			}
		}
	}
	
	private static class FriendShipModificationMonitor extends BaseMonitor {
		/**
		 * The -1 start value differs from any replayed time, including 0, so the first friendship
		 * delivery is always sent.
		 */
		private long lastModifyTime = -1;
		
		public long getLastModifyTime() {
			return lastModifyTime;
		}

		public void setLastModifyTime(long lastModifyTime) {
			this.lastModifyTime = lastModifyTime;
		}
		
	}
	
	private static class CustomGroupStatusMonitor extends BaseMonitor{
		/**
		 * Starts empty rather than null, which isCustomGroupModificationEqual treats as different
		 * from a null list.
		 */
		private ArrayList<CustomGroupModification> modifications = new ArrayList<>();
		private String groupType;
		private String groupGUID;
		
		public String getGroupType() {
			return groupType;
		}
		
		public void setGroupType(String groupType) {
			this.groupType = groupType;
		}
		
		public String getGroupGUID() {
			return groupGUID;
		}
		
		public void setGroupGUID(String groupGUID) {
			this.groupGUID = groupGUID;
		}
		
		public ArrayList<CustomGroupModification> getModifications() {
			return modifications;
		}
		
		public void setModifications(ArrayList<CustomGroupModification> modifications) {
			this.modifications = modifications;
		}
		
	}
	
	private static class VideoCallStatusMonitor extends BaseMonitor {
		/**
		 * Null until the first non-null status is delivered to this monitor.
		 */
		private VideoCallStatus videoCallStatus;

		public VideoCallStatus getVideoCallStatus() {
			return videoCallStatus;
		}

		public void setVideoCallStatus(VideoCallStatus videoCallStatus) {
			this.videoCallStatus = videoCallStatus;
		}
		
	}
	
	private static class MeetingCallStatusMonitor extends BaseMonitor {
		/**
		 * Null until the first non-null meeting status reaches this monitor, so that first status
		 * is always sent.
		 */
		private MeetingCallStatus meetingCallStatus;

		public MeetingCallStatus getMeetingCallStatus() {
			return meetingCallStatus;
		}

		public void setMeetingCallStatus(MeetingCallStatus meetingCallStatus) {
			this.meetingCallStatus = meetingCallStatus;
		}
		
	}
}
