/*
 * Names the progress states of AP device setup: hotspot joining, platform registration, or a setup
 * timeout.
 */
package com.oblatix.opensdk.wificonfig;

public enum EZWifiConfigStatus {
	/**
	 * 设备从wifi网络断开，使用当前wifi作为热点，连接设备
	 */
	DEVICE_WIFI_CONNECTING,
	/**
	 * 已连接设备热点，继续配置
	 */
	DEVICE_WIFI_CONNECTED,
	/**
	 * 设备已经将热点切换为配置的wifi，连接上萤石云，等待用户通知结束发现
	 */
	DEVICE_PLATFORM_REGISTED,
	/**
	 * 配置超时，设备未进入配网模式
	 */
	TIME_OUT
}
