// Stand-in for the Tencent XG push SDK's receiver: turns the SDK's broadcast (action ACTION_PUSH, kind in extra "type") into the callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH = "com.tencent.android.tpush.action.PUSH";

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_NAME = "name";

    public static final int TYPE_TEXT_MESSAGE = 1;
    public static final int TYPE_NOTIFICATION_CLICKED = 2;
    public static final int TYPE_NOTIFICATION_SHOWED = 3;
    public static final int TYPE_REGISTER = 4;
    public static final int TYPE_UNREGISTER = 5;
    public static final int TYPE_SET_TAG = 6;
    public static final int TYPE_DELETE_TAG = 7;
    public static final int TYPE_SET_ACCOUNT = 8;
    public static final int TYPE_DELETE_ACCOUNT = 9;
    public static final int TYPE_SET_ATTRIBUTE = 10;
    public static final int TYPE_DELETE_ATTRIBUTE = 11;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!ACTION_PUSH.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        int errorCode = extras.getInt(EXTRA_ERROR_CODE);
        String name = extras.getString(EXTRA_NAME);
        switch (extras.getInt(EXTRA_TYPE)) {
            case TYPE_TEXT_MESSAGE:
                onTextMessage(context, new XGPushTextMessage(extras));
                break;
            case TYPE_NOTIFICATION_CLICKED:
                onNotificationClickedResult(context, new XGPushClickedResult(extras));
                break;
            case TYPE_NOTIFICATION_SHOWED:
                onNotificationShowedResult(context, new XGPushShowedResult(extras));
                break;
            case TYPE_REGISTER:
                onRegisterResult(context, errorCode, new XGPushRegisterResult());
                break;
            case TYPE_UNREGISTER:
                onUnregisterResult(context, errorCode);
                break;
            case TYPE_SET_TAG:
                onSetTagResult(context, errorCode, name);
                break;
            case TYPE_DELETE_TAG:
                onDeleteTagResult(context, errorCode, name);
                break;
            case TYPE_SET_ACCOUNT:
                onSetAccountResult(context, errorCode, name);
                break;
            case TYPE_DELETE_ACCOUNT:
                onDeleteAccountResult(context, errorCode, name);
                break;
            case TYPE_SET_ATTRIBUTE:
                onSetAttributeResult(context, errorCode, name);
                break;
            case TYPE_DELETE_ATTRIBUTE:
                onDeleteAttributeResult(context, errorCode, name);
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String accountName);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String accountName);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);
}
