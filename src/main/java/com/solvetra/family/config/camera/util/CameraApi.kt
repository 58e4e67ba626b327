/*
 * Retrofit GET declarations for the camera backend. Each path is relative, so it is joined to the
 * base URL built in CameraRetrofitFactory.getApi. Each call returns the raw body as an Observable
 * String, which matches the scalars converter and RxJava2 adapter set there. With encoded set to
 * true, values are sent as given and not percent-encoded, so callers must pass them already
 * encoded.
 */
package com.solvetra.family.config.camera.util

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface CameraApi {

    @GET("TAPI/ipc/getDeviceStatus")
    fun getCameraState(@Query(value = "guid", encoded = true) cameraSn: String): Observable<String>

    /**
     * This and reverseCameraState hit the same deviceCtrl path and differ only in whether
     * storageFormat or rotation is sent.
     */
    @GET("TAPI/ipc/deviceCtrl")
    fun formatCameraState(@Query(value = "guid", encoded = true) cameraSn: String,
                          @Query(value = "storageFormat", encoded = true) format: String): Observable<String>

    @GET("TAPI/ipc/deviceCtrl")
    fun reverseCameraState(@Query(value = "guid", encoded = true) cameraSn: String,
                           @Query(value = "rotation", encoded = true) rotation: String): Observable<String>

    //查询web升级版本
    @GET("TAPI/ipc/ipcLocalInfoQuery")
    fun getWebCameraVersion(@Query(value = "hardVersion", encoded = true) cameraSn: String): Observable<String>

    //下发升级版本
    @GET("TAPI/ipc/ipcUpgrade")
    fun upDateCameraDevice(@Query(value = "guid", encoded = true) cameraSn: String,
                           @Query(value = "deviceType", encoded = true) deviceType: String,
                           @Query(value = "manufacturer", encoded = true) manufacturer: String,
                           @Query(value = "firmwareVersion", encoded = true) firmwareVersion: String,
                           @Query(value = "httpPath", encoded = true) httpPath: String): Observable<String>

    //查询硬件版本
    @GET("TAPI/ipc/ipcDeviceInfoQuery")
    fun getCameraDeviceVersion(@Query(value = "guid", encoded = true) guid: String): Observable<String>

}
