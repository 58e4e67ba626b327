package com.norrebex.util.view;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Player settings, kept in the "evmPlayerConfig" preferences; init must run before getInstance.
 */
public class EvmPlayerConfig {
    /**
     * Null until init runs; getInstance returns it as is.
     */
    private static EvmPlayerConfig instance;
    private SharedPreferences sharedPreferences;

    /**
     * 视频解码方式：1 硬解码，2 软解码，3 软解码并跳过环路滤波
     */
    private static final String VIDEO_DECODE_TYPE_CONFIG_KEY = "videoDecodeTypeConfig";
    private static final int VIDEO_DECODE_TYPE_CONFIG_DEFAULT = 1;
    /**
     * 解码加速：0 不加速，1 按机顶盒芯片类型选择，2、3 指定加速方式
     */
    private static final String VIDEO_DECODE_ACCELERATE_CONFIG_KEY = "videoDecodeAccelerateConfig";
    private static final int VIDEO_DECODE_ACCELERATE_CONFIG_DEFAULT = 0;

    private EvmPlayerConfig() {
    }

    /**
     * Only the first call creates the instance; later calls change nothing.
     */
    public static void init(Context context) {
        // The class lock keeps two concurrent init calls from creating two instances.
        synchronized (EvmPlayerConfig.class) {
            if (instance == null) {
                instance = new EvmPlayerConfig();
                instance.sharedPreferences = context.getSharedPreferences("evmPlayerConfig", Context.MODE_PRIVATE);
            }
        }
    }

    public static EvmPlayerConfig getInstance() {
        return instance;
    }

    /**
     * A key that was never stored gives the default, 1 (hard decoding); nothing here writes it.
     */
    public int getVideoDecodeTypeConfig() {
        return sharedPreferences.getInt(VIDEO_DECODE_TYPE_CONFIG_KEY, VIDEO_DECODE_TYPE_CONFIG_DEFAULT);
    }

    /**
     * Defaults to 0, no acceleration.
     */
    public int getVideoDecodeAccelerateConfig() {
        return sharedPreferences.getInt(VIDEO_DECODE_ACCELERATE_CONFIG_KEY, VIDEO_DECODE_ACCELERATE_CONFIG_DEFAULT);
    }
}
