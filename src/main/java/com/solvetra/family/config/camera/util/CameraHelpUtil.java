/*
 * Sends camera management requests through the API that CameraRetrofitFactory returns for an ip
 * and project, and turns each JSON string reply into a callback call. Every request runs on the
 * RxJava io scheduler and delivers on the Android main thread, so callbacks run on the UI thread.
 * A firmware upgrade chains three requests: it reads the device's firmware, manufacturer and
 * model, fetches the server's version for that model, and sends the upgrade only if the local
 * version compares lower. Storage formatting first reads the storage status and formats only when
 * that status is 0; image reversal and reset share one endpoint and differ only in the flag they
 * send.
 */
package com.solvetra.family.config.camera.util;

import android.text.TextUtils;
import android.util.Log;

import com.solvetra.family.config.camera.callback.ICameraUpdateState;
import com.solvetra.family.config.camera.callback.IVersionCamerWebCallBack;
import com.solvetra.family.config.camera.callback.IVersionCameraUpdate;
import com.solvetra.family.config.camera.javabean.CameraState;
import com.solvetra.family.config.camera.javabean.CameraStateResult;
import com.solvetra.family.config.camera.javabean.VersionCameraDevice;
import com.solvetra.family.config.camera.javabean.VersionCameraWeb;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stateless apart from the log tag: each method works only from its arguments and the replies it
 * receives, so calls do not share data with each other.
 */
public class CameraHelpUtil {

    private static String TAG = "CameraHelpUtil";

    /**
     * 查询本地摄像头软件版本，低于服务端版本时升级
     */
    public static void updateCameraSoft(final String ip, final String project,
                                        final String guid, final IVersionCameraUpdate versionCameraUpdate) {
        Log.d(TAG, "updateCameraSoft: guid=" + guid);
        // When validation fails, the method shows a toast and returns without calling
        // versionCameraUpdate, so the caller gets no failure callback for bad arguments.
        if (TextUtils.isEmpty(guid) || versionCameraUpdate == null || TextUtils.isEmpty(ip) || TextUtils.isEmpty(project)) {
            ToastUtils.showShort("参数错误，无法升级！");
            return;
        }
        // The guid is URL-encoded as UTF-8 before it goes into the request; the reply arrives as a
        // raw string and is parsed here with Gson rather than by the API layer.
        CameraRetrofitFactory.Companion.getInstance().getApi(ip, project).getCameraDeviceVersion(enCodeString(guid)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String s) {
                // An empty body is reported as a failure before parsing, because Gson returns null
                // for empty input.
                if (TextUtils.isEmpty(s)) {
                    versionCameraUpdate.onFailVersionUpdate("无法查询当前版本！");
                    return;
                }
                Log.d(TAG, "onNext: >>>>");
                VersionCameraDevice versionCameraDevice = new Gson().fromJson(s, VersionCameraDevice.class);
                Log.d(TAG, "onNext: versionCameraDevice " + versionCameraDevice.toString());
                // resultJson.success picks the branch; on success, firmware, manufacturer and
                // model are kept in final locals so the nested callback can still read them after
                // the second request returns.
                if (versionCameraDevice.resultJson.success) {
                    final String localSoftVersion = versionCameraDevice.resultJson.firmware;
                    final String localManufacturer = versionCameraDevice.resultJson.manufacturer;
                    final String localHardVersion = versionCameraDevice.resultJson.model;

                    // The local model is the lookup key for the server version, and the server
                    // reply must name that same hardware before any version comparison happens.
                    getWebCameraSoftVersion(ip, project, localHardVersion, new IVersionCamerWebCallBack() {
                        @Override
                        public void onSuccessVersionCameraWeb(String softVersionWeb, String downLoadAddress) {
                            Log.d(TAG, "onSuccessVersionCameraWeb: >>>>>");
                            // Only a negative result starts an upgrade, while 0 or above is
                            // treated as already current; the model is passed along so the
                            // comparison can depend on the hardware.
                            int compare = VersionUtil.compareSoftVersionByHardVersion(localSoftVersion, softVersionWeb, localHardVersion);
                            if (compare >= 0) {
                                versionCameraUpdate.onFailVersionUpdate("已经是最新版本");
                                return;
                            }
                            Log.d(TAG, "onSuccessVersionCameraWeb: start upgrade");
                            // The upgrade request carries the server's software version and
                            // download address together with the local guid, model and
                            // manufacturer.
                            upDateCameraSoft(ip, project, guid, localHardVersion, localManufacturer, softVersionWeb, downLoadAddress, versionCameraUpdate);
                        }

                        @Override
                        public void onFailVersionCameraWeb(String errorMessage) {
                            versionCameraUpdate.onFailVersionUpdate(errorMessage);
                        }
                    });
                } else {
                    // A false success flag ends the chain here with the device's errorDetail
                    // appended, and no server version request is made.
                    versionCameraUpdate.onFailVersionUpdate("查询本地摄像头软件版本失败，"
                            + versionCameraDevice.errorDetail);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.d(TAG, "onError: " + e.getMessage());
                // Any stream error ends here with the throwable's message appended to the fixed
                // text.
                versionCameraUpdate.onFailVersionUpdate("查询本地摄像头软件版本超时，" + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 获取服务端摄像头版本
     */
    private static void getWebCameraSoftVersion(String ip, String project, final String localHardVersion,
                                                final IVersionCamerWebCallBack versionCameraWebCallBack) {
        // The local model is URL-encoded and sent as the query; failures from this request reach
        // the user through updateCameraSoft, which forwards onFailVersionCameraWeb as
        // onFailVersionUpdate.
        CameraRetrofitFactory.Companion.getInstance().getApi(ip, project).getWebCameraVersion(enCodeString(localHardVersion))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        VersionCameraWeb versionCameraWeb = new Gson().fromJson(s.toString(), VersionCameraWeb.class);
                        // A false result ends with the server's errorDetail in the message, and no
                        // version is handed back.
                        if (versionCameraWeb.result) {
                            // The model must match exactly under case-sensitive String.equals; for
                            // example, a local model "X1" against a server reply for "x1" fails
                            // with the hardware-differs message instead of comparing versions.
                            if (versionCameraWeb.cameraVersion.hardVersion.equals(localHardVersion)) {
                                versionCameraWebCallBack.onSuccessVersionCameraWeb(versionCameraWeb.cameraVersion.softVersion,
                                        versionCameraWeb.cameraVersion.downLoadAddress);
                            } else {
                                versionCameraWebCallBack.onFailVersionCameraWeb("硬件不同，无法比较！");
                            }
                        } else {
                            versionCameraWebCallBack.onFailVersionCameraWeb("查询服务端软件版本失败，" + versionCameraWeb.errorDetail);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        versionCameraWebCallBack.onFailVersionCameraWeb("查询服务端软件版本异常：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 升级摄像头软件
     */
    private static void upDateCameraSoft(String ip, String project, String guid, String hardVersion,
                                         String manufacturer, String softVersion, String downloadAddress,
                                         final IVersionCameraUpdate versionCameraUpdate) {
        Log.d(TAG, "private upDateCameraSoft: " + downloadAddress);
        // Each of the five values goes through enCodeString, so spaces become "+" and reserved
        // characters become percent escapes before they reach the request.
        CameraRetrofitFactory.Companion.getInstance().getApi(ip, project).upDateCameraDevice(
                enCodeString(guid), enCodeString(hardVersion), enCodeString(manufacturer),
                enCodeString(softVersion), enCodeString(downloadAddress))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Log.d(TAG, "upDateCameraSoft onNext: " + s);
                        // A response whose body reports a false result counts as failure; any
                        // other emitted response counts as success.
                        CameraStateResult updateResult = new Gson().fromJson(s, CameraStateResult.class);
                        if (updateResult != null && !updateResult.result) {
                            versionCameraUpdate.onFailVersionUpdate("升级失败！");
                            return;
                        }
                        versionCameraUpdate.onSuccessVersionUpdate();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "upDateCameraSoft onError: ");
                        // Any error counts as an upgrade failure, with the throwable's message
                        // appended to the same fixed text used for a false result.
                        versionCameraUpdate.onFailVersionUpdate("升级失败！" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Form-encodes str as UTF-8 with URLEncoder; for example, "V1.0 beta" becomes "V1.0+beta" and
     * "/" becomes "%2F". If the charset is rejected, the exception is printed and "" is returned,
     * so the request would carry an empty parameter.
     */
    private static String enCodeString(String str) {
        String encodeResult = "";
        try {
            encodeResult = URLEncoder.encode(str, "utf-8");
            Log.d(TAG, "enCodeString: " + encodeResult);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeResult;
    }

    /**
     * tf卡格式化
     */
    public static void formatCameraStorage(String ip, String project, final String guid,
                                           final ICameraUpdateState iCameraUpdateState) {
        Log.d(TAG, "formatCameraStorage: guid=" + guid);
        // Same rule as the upgrade entry point: bad arguments show a toast and return without
        // calling iCameraUpdateState.
        if (TextUtils.isEmpty(guid) || iCameraUpdateState == null || TextUtils.isEmpty(ip) || TextUtils.isEmpty(project)) {
            ToastUtils.showShort("参数错误，无法格式化！");
            return;
        }
        // Here the guid is passed as-is rather than through enCodeString; the same holds for every
        // storage, reverse and reset request below.
        CameraRetrofitFactory.Companion.getInstance().getApi(ip, project).getCameraState(guid).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        CameraState cameraState = new Gson().fromJson(s, CameraState.class);
                        // Gson returns null for an empty body, and that case is reported as bad
                        // server data.
                        if (cameraState != null) {
                            // Only status 0 leads to the format request, while 1 to 4 each map to
                            // their own failure message and any other value to the unknown-status
                            // message; for example, storageStatus 3 yields the
                            // formatting-in-progress failure and sends no format request.
                            switch (cameraState.storageStatus) {
                                case 0:
                                    // The format request is issued from inside onNext, so it
                                    // starts only after the status reply has been read on the main
                                    // thread.
                                    formatCameraStorageStatus(ip, project, guid, iCameraUpdateState);
                                    break;
                                case 1:
                                    iCameraUpdateState.onFailCameraUpdateState("未插入SD卡！");
                                    break;
                                case 2:
                                    iCameraUpdateState.onFailCameraUpdateState("检测到SD卡异常！");
                                    break;
                                case 3:
                                    iCameraUpdateState.onFailCameraUpdateState("SD卡正在格式化！");
                                    break;
                                case 4:
                                    iCameraUpdateState.onFailCameraUpdateState("SD卡文件系统不对，需要格式化！");
                                    break;
                                default:
                                    iCameraUpdateState.onFailCameraUpdateState("SD卡未知状态！");
                                    break;
                            }
                        } else {
                            iCameraUpdateState.onFailCameraUpdateState("服务器返回数据异常！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        iCameraUpdateState.onFailCameraUpdateState("获取摄像头SD卡状态失败！" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static void formatCameraStorageStatus(String ip, String project, String guid, final ICameraUpdateState iCameraUpdateState) {
        Log.d(TAG, "formatCameraStorageStatus: guid=" + guid);
        // Repeats the caller's argument check; when this is reached from formatCameraStorage, the
        // values have already passed the same check.
        if (TextUtils.isEmpty(guid) || iCameraUpdateState == null || TextUtils.isEmpty(ip) || TextUtils.isEmpty(project)) {
            ToastUtils.showShort("参数错误，无法格式化！");
            return;
        }
        // The flag "1" is sent with the format request, and a reply whose result is true is
        // reported as success.
        CameraRetrofitFactory.Companion.getInstance().getApi(ip, project).formatCameraState(guid, "1")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        CameraStateResult stateResult = new Gson().fromJson(s, CameraStateResult.class);
                        if (stateResult != null) {
                            if (stateResult.result) {
                                iCameraUpdateState.onSuccessCameraUpdateState();
                            } else {
                                iCameraUpdateState.onFailCameraUpdateState("SD卡格式化失败！");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request error uses the same text as a false result, followed by the
                        // throwable's message.
                        iCameraUpdateState.onFailCameraUpdateState("SD卡格式化失败！" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 反转图象
     */
    public static void reverseCamera(String ip, String project, final String guid,
                                     final ICameraUpdateState iCameraUpdateState) {
        Log.d(TAG, "reverseCamera: guid=" + guid);
        if (TextUtils.isEmpty(guid) || iCameraUpdateState == null || TextUtils.isEmpty(ip) || TextUtils.isEmpty(project)) {
            ToastUtils.showShort("参数错误，无法反转摄像头！");
            return;
        }
        // Sends flag "1" to reverseCameraState; resetCamera calls the same endpoint with "0", so
        // the flag alone separates the two operations.
        CameraRetrofitFactory.Companion.getInstance().getApi(ip, project).reverseCameraState(guid, "1")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Log.d(TAG, "reverseCamera onNext: " + s);
                        CameraStateResult cameraStateResult = new Gson().fromJson(s, CameraStateResult.class);
                        // A null parse, as from an empty body, gets its own message, separate from
                        // the one for a false result.
                        if (cameraStateResult != null) {
                            if (cameraStateResult.result) {
                                iCameraUpdateState.onSuccessCameraUpdateState();
                            } else {
                                iCameraUpdateState.onFailCameraUpdateState("反转摄像头失败！");
                            }
                        } else {
                            iCameraUpdateState.onFailCameraUpdateState("反转摄像头失败！获取参数异常！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        iCameraUpdateState.onFailCameraUpdateState("反转摄像头失败！" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 摄像头复位
     */
    public static void resetCamera(String ip, String project, final String guid,
                                   final ICameraUpdateState iCameraUpdateState) {
        Log.d(TAG, "reverseCamera: guid=" + guid);
        if (TextUtils.isEmpty(guid) || iCameraUpdateState == null || TextUtils.isEmpty(ip) || TextUtils.isEmpty(project)) {
            ToastUtils.showShort("参数错误，无法复位摄像头！");
            return;
        }
        // Same endpoint and reply handling as reverseCamera, but with flag "0" and reset wording
        // in the messages.
        CameraRetrofitFactory.Companion.getInstance().getApi(ip, project).reverseCameraState(guid, "0")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        Log.d(TAG, "resetCamera onNext: " + s);
                        CameraStateResult cameraStateResult = new Gson().fromJson(s, CameraStateResult.class);
                        if (cameraStateResult != null) {
                            if (cameraStateResult.result) {
                                iCameraUpdateState.onSuccessCameraUpdateState();
                            } else {
                                iCameraUpdateState.onFailCameraUpdateState("复位摄像头失败！");
                            }
                        } else {
                            iCameraUpdateState.onFailCameraUpdateState("复位摄像头失败！获取参数异常！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        iCameraUpdateState.onFailCameraUpdateState("复位摄像头失败！" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取摄像头SD卡状态
     */
    public static void getCameraStorageStatus(String ip, String project, final String guid,
                                              final ICameraUpdateState iCameraUpdateState) {
        Log.d(TAG, "getCameraStorageStatus: guid=" + guid);
        if (TextUtils.isEmpty(guid) || iCameraUpdateState == null || TextUtils.isEmpty(ip) || TextUtils.isEmpty(project)) {
            ToastUtils.showShort("参数错误，无法格式化！");
            return;
        }

        // Same status request as formatCameraStorage, but nothing further is sent afterwards;
        // success here only means the reported storageStatus was 0.
        CameraRetrofitFactory.Companion.getInstance().getApi(ip, project).getCameraState(guid).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        CameraState cameraState = new Gson().fromJson(s, CameraState.class);
                        Log.d(TAG, "onNext: " + cameraState);
                        if (cameraState != null) {
                            // The status codes map to the same failure messages as in
                            // formatCameraStorage, so when a code or its meaning changes, both
                            // switches need the same edit.
                            switch (cameraState.storageStatus) {
                                case 0:
                                    iCameraUpdateState.onSuccessCameraUpdateState();
                                    break;
                                case 1:
                                    iCameraUpdateState.onFailCameraUpdateState("未插入SD卡！");
                                    break;
                                case 2:
                                    iCameraUpdateState.onFailCameraUpdateState("检测到SD卡异常！");
                                    break;
                                case 3:
                                    iCameraUpdateState.onFailCameraUpdateState("SD卡正在格式化！");
                                    break;
                                case 4:
                                    iCameraUpdateState.onFailCameraUpdateState("SD卡文件系统不对，需要格式化！");
                                    break;
                                default:
                                    iCameraUpdateState.onFailCameraUpdateState("SD卡未知状态！");
                                    break;
                            }
                        } else {
                            iCameraUpdateState.onFailCameraUpdateState("服务器返回数据异常！");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        iCameraUpdateState.onFailCameraUpdateState("获取摄像头SD卡状态失败！" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
