package com.norrebex.cloudvideo.common.bean;

/**
 * Description:消息中心数据传递
 */

public class Message<T> {

    /**
     * These int constants are instance fields, not static, and nothing here ties them to MsgId;
     * their values happen to match the MsgId ordinals.
     */
    public int MSG_SCAN_HEALTHWALK = 0; // 扫码
    public int CALL_VIDEO = 1; // 开启视频通话了
    public int TIP_VIDEO = 2; // 设备状态改变
    public int CANEL_COLLECT = 3; // 取消收藏
    public int COLLECT_FRIDENT = 4; // 好友添加/删除
    public int REFRESH_FRIDENT = 5; // 好友消息刷新
    public int REFRESH_FRIDENT_RED = 6; // 消息界面红点刷新

    public int REFRESH_WEB = 7; // web界面刷新

    public int MODIFY_NAME = 8; // 修改手机昵称
    public int MODIFY_HEAD = 9; // 修改头像

    public int RED_POINT = 10; //左上角人头 有红点
    public int RED_POINT_GONE = 11; //左上角人头 无红点
    public int RED_POINT_MAIN = 12; //显示底部是否有未查看的告警
    public int POINT_MAIN_UN = 13; //隐藏底部红点

    public int HIDE_BOTTOM_TAB = 14; //隐藏底部bottomTab
    public int SHOW_BOTTOM_TAB = 15; //显示底部bottomTab

    public int REFRESE_QQT_REDPOINT = 16; //更新亲情通界面机顶盒的告警

    public int REFRESE_QQT_BINGSTB = 17; //绑定机顶盒后需要通知之前的消息界面更新数据

    public int REFRESE_QQT_FAMILYDATA = 18; //绑定后 更新主界面数据

    public int REFRESE_QQT_MESSAGELIST = 19; //收到系统消息 刷新消息列表

    public int REFRESE_QQT_CAMERA = 20; //相机预览更新名称

    public int LOAD_QQT_MAINAPP = 21; //皮肤下载完触发亲情通主页加载数据


    public int CANEL_CALLS = 22; //通话的请求ID

    public int UPLOAD_VIDEO_CALL_MP4 = 23; //上传录像 录像成功了

    public int MODIFY_GUID = 24; //修改guid

    public int MODIFY_REDTIPS = 25; //修改红点提示

    public int H5_UPDATE_PAGE = 26; //H5 更新页面 一般为导入日程 需求优惠卷


    /**
     * Messages are keyed by this enum, so the int fields above are not consulted when routing.
     */
    private MsgId msg_id;
    private T data;

    public Message() {

    }

    public MsgId getMsg_id() {
        return msg_id;
    }

    /**
     * Returns this so id and payload can be chained; the raw return type drops the generic T.
     */
    public Message setMsg_id(MsgId msg_id) {
        this.msg_id = msg_id;
        return this;
    }

    public T getData() {
        return data;
    }

    public Message setData(T data) {
        this.data = data;
        return this;
    }


    /**
     * If anything persists or compares ordinal values, add new ids only at the end so existing
     * ordinals, which currently line up with the int constants, stay the same.
     */
    public enum MsgId {

        MSG_SCAN_HEALTHWALK, //扫码
        CALL_VIDEO,//开启视频通话了
        TIP_VIDEO,//设备状态改变
        CANEL_COLLECT,//取消收藏
        COLLECT_FRIDENT,//好友添加/删除
        REFRESH_FRIDENT,//好友消息刷新
        REFRESH_FRIDENT_RED,//消息界面红点刷新
        REFRESH_WEB, //web界面刷新
        MODIFY_NAME, //修改手机昵称
        MODIFY_HEAD,  //修改头像
        RED_POINT,  //左上角人头 有红点
        RED_POINT_GONE, //左上角人头 无红点
        RED_POINT_MAIN, //显示底部是否有未查看的告警
        POINT_MAIN_UN, //隐藏底部红点
        HIDE_BOTTOM_TAB, //隐藏底部bottomTab
        SHOW_BOTTOM_TAB, //显示底部bottomTab
        REFRESE_QQT_REDPOINT, //更新亲情通界面机顶盒的告警
        REFRESE_QQT_BINGSTB, //绑定机顶盒后需要通知之前的消息界面更新数据
        REFRESE_QQT_FAMILYDATA, //绑定后 更新主界面数据
        REFRESE_QQT_MESSAGELIST, //收到系统消息 刷新消息列表
        REFRESE_QQT_CAMERA, //相机预览更新名称
        LOAD_QQT_MAINAPP, //皮肤下载完触发亲情通主页加载数据
        CANEL_CALLS, //通话的请求ID
        UPLOAD_VIDEO_CALL_MP4, //上传录像 录像成功了
        MODIFY_GUID,
        MODIFY_REDTIPS,
        H5_UPDATE_PAGE //H5 更新页面 一般为导入日程 需求优惠卷
    }
}
