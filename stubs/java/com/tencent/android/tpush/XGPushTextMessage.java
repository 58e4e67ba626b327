// Stand-in for the Tencent XG push SDK's pass-through message.
package com.tencent.android.tpush;

import android.os.Bundle;

public class XGPushTextMessage {

    private final String title;
    private final String content;
    private final String customContent;
    private final int pushChannel;

    XGPushTextMessage(Bundle extras) {
        title = extras.getString("title");
        content = extras.getString("content");
        customContent = extras.getString("custom_content");
        pushChannel = extras.getInt("push_channel");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public int getPushChannel() {
        return pushChannel;
    }
}
