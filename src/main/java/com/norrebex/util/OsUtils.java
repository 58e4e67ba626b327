/*
 * Reads Android build properties and probes the kernel's /proc entries to classify the set-top box
 * chip vendor. All members are static, and no state is kept between calls.
 */
package com.norrebex.util;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

@SuppressWarnings("ALL")
public class OsUtils {
	public static final int STB_CHIP_TYPE_UNKNOWN = 0;
	/**
	 * 华为海思
	 */
	public static final int STB_CHIP_TYPE_HISI = 1;
	/**
	 * 晶晨
	 */
	public static final int STB_CHIP_TYPE_AMLOGIC = 2;

    /**
     * 获取系统版本号
     */
    public static String getSystemVersion(){
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     */
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取手机品牌
     */
    public static String getSystemBrand() {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * 获取手机别名。这个信息不是Android本身提供的，而是由系统厂商另外设置的。
     */
    public static String getSystemAlias(){
        // Always returns null; no alias source is read here.
        return null;
    }

	public static int getStbChipType(){
        int result = STB_CHIP_TYPE_UNKNOWN;
        // 芯片型号见 /proc/cpuinfo，海思芯片存在 /proc/hisi/ 目录
        BufferedReader br = null;
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fileReader);
            String line;
            // Scans /proc/cpuinfo line by line and stops at the first line containing "Amlogic";
            // an IOException leaves the result unknown.
            while ((line = br.readLine()) != null) {
                if (line.contains("Amlogic")) {
                    result = STB_CHIP_TYPE_AMLOGIC;
                    break;
                }
            }
        } catch (IOException e) {
        }

        // The HiSilicon directory is checked only when cpuinfo gave no Amlogic match, so Amlogic
        // wins when both signs are present.
        if(result == STB_CHIP_TYPE_UNKNOWN){
            File hisiFolder = new File("/proc/hisi/");
            if(hisiFolder.exists()){
                result = STB_CHIP_TYPE_HISI;
            }
        }
        return result;
    }
}
