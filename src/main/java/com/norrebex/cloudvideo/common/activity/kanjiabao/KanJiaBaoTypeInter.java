/*
 * Shared integer constants used as message IDs for screens in this package, grouped by area:
 * recording, direction and volume controls, look-back playback, alarm and offline lists, and the
 * main screen. Classes that implement or reference the interface compare these values against
 * Message.what.
 */
package com.norrebex.cloudvideo.common.activity.kanjiabao;

public interface KanJiaBaoTypeInter {
    int KEEP_MESSAGE_ID = 1;
    int SEND_RECORD_START_MESSAGE_ID = 2;
    int SEND_RECORD_STOP_MESSAGE_ID = 3;
    int SEND_RECORD_KEEP_MESSAGE_ID = 4;
    //开启高清
    int SEND_HD_SWITCH_ON_MESSAGE_ID = 6;
    int SEND_VOLUME_SWITCH_ON_MESSAGE_ID = 5;
    int SEND_TOAST_STRING_MESSAGE_ID = 7;
    //开始播放
    int SEND_START_PLAY_MESSAGE_ID = 8;
    int MES_WHAT_INCREASE = 9;
    int MES_WHAT_DECREASE = 10;
    int MES_WHAT_UP = 11;
    int MES_WHAT_DOWN = 12;
    int MES_WHAT_LEFT = 13;
    int MES_WHAT_RIGHT = 14;
    int LOOK_BACK_KEEP_MESSAGE_ID = 15;
    int LOOK_BACK_KEEP_TIME_RUL_ID = 16;
    int LOOK_BACK_MORE_START_ID = 17;
    int LOOK_BACK_PLAY_NEXT_ID = 18;
    int LOOK_BACK_SWITCH_SOURCE = 19;
    int LOOK_BACK_SEND_PLAY_VIDEO = 20;

    //告警模块
    int ALARM_UPDATE_UI = 21;
    int ALARM_UPDATE_REFRESH_TYPE = 22;
    int ALARM_UPDATE_LOAD_MORE_TYPE = 23;
    int ALARM_UPDATE_INIT_TYPE = 24;
    int ALARM_START_VIDEO_PLAYER_ACTIVITY = 25;
    int ALARM_START_ALARM_INFO_READ = 26;
    int ALARM_START_ALARM_INFO_DELETE = 27;

    int KAN_JIA_BAO_MAIN_SEND_NOT_BIND_UI = 28;
    int KAN_JIA_BAO_MAIN_SEND_TOAST_INFO = 29;
    int KAN_JIA_BAO_MAIN_SEND_UPDATE_ADAPTER = 30;
    int KAN_JIA_BAO_MAIN_SEND_UPDATE_PROGRESS = 31;
    int KAN_JIA_BAO_ALARM_UPDATE_DATE_TEXT = 32;
    int ALARM_START_ALARM_BATCH_INFO_READ = 33;
    int ALARM_SEND_OPERATE_DIALOG_TYPE = 34;
    int ALARM_SEND_OFFLINE_DIALOG_TYPE = 35;
    int OFFLINE_UPDATE_UI = 36;
    int OFFLINE_START_ALARM_INFO_DELETE = 37;
    int OFFLINE_START_ALARM_BATCH_INFO_READ = 38;

    int KAN_JIA_BAO_OFFLINE_UPDATE_DATE_TEXT = 39;
    int SEND_IS_PLAY_MESSAGE_ID = 40;

    /**
     * Each value from 1 to 41 appears once. A new ID should take an unused value such as 42 so
     * that handlers which switch on these IDs keep distinct cases.
     */
    int ALARM_START_ALARM_SELECT_NUM_UPDATE = 41;
}
