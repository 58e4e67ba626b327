package com.oblatix.opensdk.wificonfig;

/**
 * 配网方式类，各方式的值可用|运算组合
 */
public class EZWiFiConfigMode {
	 
	/**
	 * 智能配置
	 */
	public static int EZWiFiConfigSmart = 1;

	/**
	 * 声波配置
	 */
	public static int EZWiFiConfigWave = 2;
}
