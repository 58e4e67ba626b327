package com.norrebex.cloudvideo.common.bean;

/**
 * 我的直播列表中的一项
 */
public class MyLiveList {
}
