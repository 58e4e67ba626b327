package com.norrebex.util;

/**
 * 当前登录用户的信息；ERTCCore 持有一个实例，登录数据本身由 ERTCCommand 存在 ACache 中。
 */
public class WaSuUserBean {
}
