/*
 * Turns a pushed notification broadcast into a screen launch, and does nothing while the app is in
 * call mode. A meeting status of "calling" with no end time opens the incoming-call tip, at most
 * once for each serial number stored in the StateMachine singleton. A status of "accept" or
 * "joined" with no end time opens the meeting call screen. The GetNotificationResult is read from
 * the "data" extra.
 */
package com.norrebex.cloudvideo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrebex.cloudvideo.common.activity.meeting.MeetingCallActivity;
import com.norrebex.cloudvideo.common.activity.monitor.CallTipActivity;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.util.ELog;

/**
 * This BaseReceiver is used to process the notifications for all activities
 *
 */
public class BaseNotificationReceiver extends BroadcastReceiver {
	private final String TAG = "BaseNotificationReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// GetNotificationService.sendNotification puts the result under this same key. Its
		// sendNotification(null) call after repeated poll failures therefore arrives here as null
		// and stops at the next line.
		GetNotificationResult notification = intent.getParcelableExtra("data");
		
		if(notification == null) return;
		
		ELog.i(TAG, "get new notification");
		
		// While a call is in progress, every notification is dropped, including new meeting
		// invitations.
		if(StateMachine.getInstance().isInCallMode() == false)
		{
			if(notification.getMeetingCallStatus()!=null && "calling".equals(notification.getMeetingCallStatus().getMainStatus()) && (notification.getMeetingCallStatus().getEndTime()==null || notification.getMeetingCallStatus().getEndTime().isEmpty()))
			{
				// If the stored serial number matches this meeting's, the tip was already shown,
				// so a re-sent "calling" status does not open it again.
				if((StateMachine.getInstance().getCurrentMeetingCallSerialNumber()
						!= null) 
					&&
				(StateMachine.getInstance().getCurrentMeetingCallSerialNumber()
			.equals(notification.getMeetingCallStatus().getMeetingSerialNumber())))
					return;
				// The serial number is stored before the activity starts, so a second broadcast
				// for the same meeting is caught by the check above.
				StateMachine.getInstance().setCurrentMeetingCallSerialNumber
				(notification.getMeetingCallStatus().getMeetingSerialNumber());
				
				Intent intent1 = new Intent(context, CallTipActivity.class);
				intent1.putExtra("callType", "meetingCall");
				intent1.putExtra("host",notification.getMeetingCallStatus().getHostName());
				intent1.putExtra("serialNumber", notification.getMeetingCallStatus().getMeetingSerialNumber());
				intent1.putExtra("meetingTitle", notification.getMeetingCallStatus().getMeetingTitle());

				// A BroadcastReceiver's context is not an Activity, so starting an activity from
				// it needs a new task.
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				
				ELog.i(TAG, "show call tip activity " + notification.getMeetingCallStatus().getHostName() + " " + notification.getMeetingCallStatus().getMeetingSerialNumber() );
				
				context.startActivity(intent1);
				
			}
			else if(notification.getMeetingCallStatus() != null && (notification.getMeetingCallStatus().getEndTime() == null|| notification.getMeetingCallStatus().getEndTime().isEmpty()))
			{
				String mainStatus = notification.getMeetingCallStatus().getMainStatus();
				if(mainStatus != null && (mainStatus.equals("accept")|| mainStatus.equals("joined"))) // meeting accepted or joined
				{
					Intent intent1 = new Intent(context, MeetingCallActivity.class);
	
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					ELog.i(TAG, "show meeting call activity");
					
					context.startActivity(intent1);			
				}
				
			}
			
		}
	}
}
