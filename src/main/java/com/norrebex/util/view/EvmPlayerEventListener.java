package com.norrebex.util.view;

/**
 * 播放事件回调
 */

public interface EvmPlayerEventListener {
    /**
     * Event codes passed as eventCode to eventListener.
     */
    int START_PLAY_SUCCESS = 0;//开始成功
    /**
     * Non-zero codes report a failure or the end of playback.
     */
    int START_ERROR = 1;//启动失败
    int PLAY_END = 2;//播放结束
    int UNKNOWN_ERROR = 3;//未知错误

    //事件回调
    void eventListener(int eventCode, String msg);
}
