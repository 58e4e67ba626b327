package com.solvetra.family.config.camera.util

import android.util.Log
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class CameraRetrofitFactory private constructor() {

    private val TAG = "CameraRetrofitUtils"
    /**
     * The timeout is in seconds and is used for connect, read and write alike.
     */
    private val mTimeOut = 15L
    private var retrofit: Retrofit? = null
    private var baseUrl: String? = null

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first accesses share one instance.
         */
        val instance: CameraRetrofitFactory by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CameraRetrofitFactory()
        }
    }

    private fun initOkHttpClient(): OkHttpClient {
        //日志显示级别
        val level = HttpLoggingInterceptor.Level.NONE
        //新建log拦截器
        val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->

            Log.i("RetrofitUtil", "retrofitBack = $message")
        })
        // NONE keeps request and response bodies, which can include device serials and other
        // query values, out of the log.
        loggingInterceptor.level = level
        return OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .connectTimeout(mTimeOut, TimeUnit.SECONDS)
            .readTimeout(mTimeOut, TimeUnit.SECONDS)
            .writeTimeout(mTimeOut, TimeUnit.SECONDS)
            .build()
    }

    private fun httpHead(ip: String, project: String): String {
        val sb = StringBuffer("http://")
        sb.append(ip)
        sb.append("/")
        sb.append(project)
        sb.append("/")
        Log.d(TAG, "HttpHead: $sb")
        return sb.toString()
    }

    fun getApi(ip: String, project: String): CameraApi {
        // The Retrofit is rebuilt whenever the ip or project gives a different base URL.
        // The null check is not synchronized.
        val head = httpHead(ip, project)
        if (null == retrofit || head != baseUrl) {
            baseUrl = head
            retrofit = Retrofit.Builder()
                .baseUrl(head)
                .client(initOkHttpClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        // Retrofit is non-null here because the branch above assigns it whenever it was null.
        return retrofit!!.create(CameraApi::class.java)
    }
}
