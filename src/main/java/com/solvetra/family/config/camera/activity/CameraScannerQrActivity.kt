/*
 * Shows a camera preview that scans a QR code. It hands the decoded text back to the calling
 * activity in the extra "result", with result code CameraConstant.RESPONSE_SCANNER_CODE, and then
 * closes. initData registers this activity as the scanner's delegate and asks for any missing
 * camera and vibrate permissions. Scanning starts in onStart, and starts again once the
 * permissions are granted. It stops in onStop, and the scanner is released in onDestroy.
 */
package com.solvetra.family.config.camera.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import com.bingoogolapple.qrcode.core.QRCodeView
import com.bingoogolapple.qrcode.zxing.ZXingView
import com.solvetra.family.config.R
import com.solvetra.family.config.camera.base.CameraConfigBaseActivity
import com.solvetra.family.config.camera.util.CameraConstant
import com.solvetra.family.config.camera.util.ToastUtils
import com.solvetra.family.config.camera.util.VibrateUtils

class CameraScannerQrActivity : CameraConfigBaseActivity(), QRCodeView.Delegate {
    /**
     * Both permissions are checked together, and if any is missing the whole array is requested in
     * one batch.
     */
    var permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.VIBRATE
    )

    val TAG: String = "CameraScannerQrActivity"
    /**
     * Request code sent with the permission request.
     */
    val permissionRequestCode = 1

    override fun initContent(savedInstanceState: Bundle?) {
        setContentView(com.solvetra.family.config.R.layout.camera_activity_scanner)
    }

    override fun initData() {
        initQr()
        accessPermissions()
        findViewById<ImageView>(R.id.iv_scanner_back).setOnClickListener {
            finish()
        }

    }

    private fun initQr() {
        // Decode results and camera-open failures reach onScanQRCodeSuccess and
        // onScanQRCodeOpenCameraError only after this registration.
        findViewById<ZXingView>(R.id.zxingview).setDelegate(this)
    }

    override fun onStart() {
        super.onStart()
        findViewById<ZXingView>(R.id.zxingview).startCamera() // 打开后置摄像头开始预览，但是并未开始识别
        findViewById<ZXingView>(R.id.zxingview).showScanRect()
        // Starts recognition, which the preview alone does not do; a decoded code arrives in
        // onScanQRCodeSuccess.
        findViewById<ZXingView>(R.id.zxingview).startSpot()
    }

    override fun onStop() {
        super.onStop()
        findViewById<ZXingView>(R.id.zxingview).stopCamera() // 关闭摄像头预览，并且隐藏扫描框
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the scanner view's own resources after the camera has already been stopped in
        // onStop.
        findViewById<ZXingView>(R.id.zxingview).onDestroy()
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtils.showShort("打开相机出错！")
    }


    override fun onScanQRCodeSuccess(result: String?) {
        Log.d(TAG, "onScanQRCodeSuccess{" + result + "}")
        // A null result is ignored, so the activity stays open and keeps scanning.
        if (result != null) {
            var resultIntent = Intent()
            resultIntent.putExtra("result", result)
            setResult(CameraConstant.RESPONSE_SCANNER_CODE, resultIntent)
            finish()
            vibrate()
        }
    }

    private fun vibrate() {
        VibrateUtils.vibrate(200)
    }


    fun accessPermissions() {
        // Runtime permissions exist only from API 23 (M); below that nothing is checked or
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            var granted = true
            // Every permission is checked; a single missing one causes the full array to be
            // requested, including ones already granted.
            permissions.forEach {
                val grantedResult: Int =
                    checkSelfPermission(it)
                if (grantedResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false
                    android.util.Log.d("TAG", "permission ungranted")
                }
            }
            if (!granted) {
                requestPermissions(permissions, permissionRequestCode)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // success stays true only when every returned entry is PERMISSION_GRANTED.
        var success = true
        grantResults.forEach {
            if (it != PackageManager.PERMISSION_GRANTED) success = false

        }
        if (!success) {
            ToastUtils.showShort("没有获取到权限")
        } else if (grantResults.isNotEmpty()) {
            // The onStart call may have run before the grant, so preview and recognition are
            // started again here.
            findViewById<ZXingView>(R.id.zxingview).startCamera()
            findViewById<ZXingView>(R.id.zxingview).showScanRect()
            findViewById<ZXingView>(R.id.zxingview).startSpot()
        }
    }

}
