// Stand-in for the Tencent XG push SDK's notification click result.
package com.tencent.android.tpush;

import android.os.Bundle;

public class XGPushClickedResult {

    private final String title;
    private final String content;
    private final String activityName;
    private final String customContent;
    private final int pushChannel;
    private final long msgId;
    private final long actionType;

    XGPushClickedResult(Bundle extras) {
        title = extras.getString("title");
        content = extras.getString("content");
        activityName = extras.getString("activity");
        customContent = extras.getString("custom_content");
        pushChannel = extras.getInt("push_channel");
        msgId = extras.getLong("msg_id");
        actionType = extras.getLong("action_type");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getCustomContent() {
        return customContent;
    }

    public int getPushChannel() {
        return pushChannel;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getActionType() {
        return actionType;
    }
}
