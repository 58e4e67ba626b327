// Stand-in for the Tencent XG push SDK's notification shown result.
package com.tencent.android.tpush;

import android.os.Bundle;

public class XGPushShowedResult {

    private final String title;
    private final String content;
    private final long msgId;
    private final int notificationActionType;
    private final String customContent;
    private final int pushChannel;
    private final int notifactionId;

    XGPushShowedResult(Bundle extras) {
        title = extras.getString("title");
        content = extras.getString("content");
        msgId = extras.getLong("msg_id");
        notificationActionType = extras.getInt("notification_action_type");
        customContent = extras.getString("custom_content");
        pushChannel = extras.getInt("push_channel");
        notifactionId = extras.getInt("notification_id");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    public int getPushChannel() {
        return pushChannel;
    }

    public int getNotifactionId() {
        return notifactionId;
    }
}
