package com.norrebex.cloudvideo.csInteractive.aums.bean;

/**
 * 直播间嘉宾列表中的一项
 */
public class Guests {
}
