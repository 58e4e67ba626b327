package com.norrebex.cloudvideo.common.bean;

/**
 * 通讯录中的一位联系人
 */
public class PhoneInfo {
}
