package com.norrebex.download.config;

/**
 * Holds only static state. The flag is cleared by UpdateFunGO.init, not here.
 */
public class DownloadKey {
    /**
     * 用户手动检查更新：没有新版本时也提示。The next UpdateFunGO.init uses it and resets it.
     */
    public static boolean ISManual = false;
}
