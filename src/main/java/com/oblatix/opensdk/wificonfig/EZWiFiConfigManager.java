/*
 * Exposes Wi-Fi provisioning and LAN device discovery as static calls that each forward to one
 * shared EZWiFiConfigApi held in a static field. initEZWiFiConfigManager must run first to fill
 * that field from EZWiFiConfig.getInstance. Until then, every other method dereferences null.
 * Found devices reach the caller through the listener or callback it passes in, and each start
 * call has a matching stop call.
 */
package com.oblatix.opensdk.wificonfig;

import android.content.Context;

public class EZWiFiConfigManager {

	private static final String TAG = "EZWiFiConfigManager";
	
	/**
	 * Shared by every method below. It stays null until initEZWiFiConfigManager runs, so calling
	 * any other method first throws NullPointerException.
	 */
	private static EZWiFiConfigApi mEZWiFiConfigApi;
	
	public static void initEZWiFiConfigManager(Context context){
		 // Calling this again replaces the instance that all later calls use with whatever
		 // getInstance returns for the new context.
		 mEZWiFiConfigApi= 	EZWiFiConfig.getInstance(context);
	}
	
	/**
	 * 设置参数,供后面Config方法调用前调用
	 * 
	 * @param ssid
	 *            WiFi的ssid
	 * @param pwd
	 *            WiFi的pwd
	 * @param deviceList
	 *            手机添加的设备列表
	 */
	public static boolean setParams(String ssid, String pwd, String deviceList){
		return mEZWiFiConfigApi.setParams(ssid, pwd, deviceList);
	}
	
	/**
	 * 开始智能配置方法
	 */
	public static int startSmartConfig(){
 
		// The int status comes straight from the API. This class does not interpret or check it.
		return mEZWiFiConfigApi.startSmartConfig();
	}
	
	/**
	 * 停止智能配置方法
	 */
	public static int stopSmartConfig(){
		
		return mEZWiFiConfigApi.stopSmartConfig();
	}
	
	/**
	 * 开始声波配置方法
	 */
	public static void startSoundWaveConfig(){
		
		mEZWiFiConfigApi.startSoundWaveConfig();
	}
	
	/**
	 * 停止声波配置方法
	 */
	public static void stopSoundWaveConfig(){
		
		mEZWiFiConfigApi.stopSoundWaveConfig();
	}
	
	//以下是局域网SADP搜索设备
	//1增加一个用于监听的Listener接口，用于把搜索到的设备传递回来
	public static boolean startSADPSearchResult(EZWiFiConfigApi.SadpDeviceFoundListener iSadpDeviceFoundListener){
		
		return mEZWiFiConfigApi.startSADPSearchResult(iSadpDeviceFoundListener);
	}
	
	//2开始AP配置设备搜索，通过回调返回结果
	public static boolean startAPConfigSearchResult(APWifiConfig.APConfigCallback callback){
		
		return mEZWiFiConfigApi.startAPConfigSearchResult(callback);
	}
	
	//3关闭SADP搜索
	public static boolean stopSADPSearch(){
		
		return mEZWiFiConfigApi.stopSADPSearch();
	}
	
	
	//以下是Bonjour搜索局域网设备的方法
	//1增加一个用于监听的Listener接口，用于把搜索到的设备传递回来
	public static void startBonjourResult(EZWiFiConfigApi.BanjourDeviceFoundListener bonjourListener){
		
		mEZWiFiConfigApi.startBonjourResult(bonjourListener);
	}
	

	//2关闭Bonjour搜索
	public static void stopBonjour(){
		
		mEZWiFiConfigApi.stopBonjour();
		
	}
	          		
	 //发起AP配置的方法
   	public static void startAPConfig(Context context,final String routerPwd){
   		// Unlike the five-argument overload, this one passes no router SSID, phone IP or 5G flag.
   		mEZWiFiConfigApi.startAPConfig(context, routerPwd);
   	}
	          		
	/**
	  * AP配置方法
	  * 
	  * @param routerSsid
	  *            配置时需要提供路由器的SSID
	  * @param routerPwd
	  *            路由器密码
	  * @param strPhoneIp
	  *            当前手机IP
	  * @param bIs5GPhoneWifi 是否wifi,若是5G , 该值为true
	  *
	  */

    public static void startAPConfig(Context context, String routerSsid, String routerPwd, String strPhoneIp, boolean bIs5GPhoneWifi) {
    	mEZWiFiConfigApi.startAPConfig(context, routerSsid, routerPwd, strPhoneIp, bIs5GPhoneWifi);
	}
	          		
	//结束AP配置设备
   	public static void stopAPConfig(){
   		// This single stop call serves both startAPConfig overloads.
   		mEZWiFiConfigApi.stopAPConfig();    		
   	}
   	
}
