/*
 * Shared constants for camera screens: navigation flags, activity request, response and permission
 * codes, intent extra keys, and codes for main-stream and sub-stream audio and video settings. All
 * integer codes from 16 to 34 are distinct, so a received code maps to a single meaning.
 */
package com.solvetra.family.config.camera.util

class CameraConstant {
    companion object {

        //view跳转标志
        const val DEVICE_CHOSE_CAMERA_FLAG = "camera"
        const val DEVICE_CHOSE_CONSTRUCT_CAMERA_CREATE_FLAG = "cameraCreateConfig"
        const val DEVICE_CHOSE_CAMERA_CAMERA_CONFIG_FLAG = "cameraConfig"

        //请求请求码
        const val REQUEST_SCANNER_All_CODE = 16
        /**
         * The three scanner request codes, 16 to 18, all share the single response code 19.
         */
        const val REQUEST_SCANNER_DEVICE_TYPE_CODE = 17
        const val REQUEST_SCANNER_DEVICE_SN_CODE = 18
        /**
         * Each create request pairs with the response code one above it: 21 to 22, 23 to 24 and 25
         * to 26.
         */
        const val REQUEST_CREATE_USER = 21
        const val REQUEST_CREATE_OR_EDIT_STB = 23
        const val REQUEST_CREATE_CAMERA = 25

        //响应回来的响应码
        const val RESPONSE_SCANNER_CODE = 19
        const val RESPONSE_CREATE_USER = 22
        const val RESPONSE_CREATE_OR_EDIT_STB = 24
        const val RESPONSE_CREATE_CAMERA = 26

        //请求时权限的请求码
        const val PERMISSION_REQUEST_CODE = 20

        // 设备类型key
        const val DEVICE_NET_CONFIG_TYPE_KEY = "netConfigType"

        /**
         * These keys name the extras that carry scan results back to the caller.
         */
        const val SCANNER_RESULT_DEVICE_TYPE_KEY = "deviceType"
        const val SCANNER_RESULT_DEVICE_SN_KEY = "deviceSn"
        const val SCANNER_RESULT_PASSWORD_KEY = "password"
        const val RESPONSE_RESULT_KEY = "result"

        //主流
        const val CAMERA_AV_MAIN_AUDIO_ENC = 27
        /**
         * Main-stream codes run from 27 to 30, and each sub-stream code is the main one plus 4,
         * for example audio encoding 27 to 31.
         */
        const val CAMERA_AV_MAIN_VIDEO_BITRATE = 28
        const val CAMERA_AV_MAIN_VIDEO_ENC = 29
        const val CAMERA_AV_MAIN_FRAME_RATE = 30

        //子流
        const val CAMERA_AV_CHILD_AUDIO_ENC = 31
        const val CAMERA_AV_CHILD_VIDEO_BITRATE = 32
        const val CAMERA_AV_CHILD_VIDEO_ENC = 33
        const val CAMERA_AV_CHILD_FRAME_RATE = 34
    }
}
